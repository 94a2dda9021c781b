package com.example.lctx;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** The device's sound pool for the tests: each play gets a stream id of its own, unlike its sound's id. */
@Implements(SoundPool.class)
public class StreamSoundPool extends ShadowSoundPool {
	/** The looping streams that play until they are stopped. */
	static final List<Integer> looping = new ArrayList<>();
	/**
	 * Stream ids start at 1001, so a stream id is not mistaken for a small sound id.
	 */
	static int lastStream = 1000;

	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		// Still records the play in the base shadow.
		super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		int stream = ++lastStream;
		// A loop of -1 repeats until stopped, so only those streams are tracked.
		if (loop == -1) {
			looping.add(stream);
		}
		return stream;
	}

	@Implementation
	protected void stop(int streamID) {
		// Removes by value; remove(int) would take the id as an index.
		looping.remove(Integer.valueOf(streamID));
	}
}
