/*
 * Vibrates the phone for 500 ms when the accelerometer shows a sharp shake. start looks up the
 * sensor and vibrator services and registers this listener, and stop unregisters it, so stop only
 * works after start. Readings closer than 70 ms to the last accepted one are ignored.
 */
package com.example.lctx.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 手机晃动监听处理
 */
public class ShakeListener implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private Vibrator vibrator;
	private Context con;
	private int UPDATE_INTERVAL_TIME = 70;// 检测间隔（毫秒），感应器适应器的敏感程度
	private int SPEED_THRESHOLD = 3000;// 值越小，晃动的就则小。
	private long lastDate;
	private float lastx;
	private float lasty;
	private float lastz;

	public ShakeListener(Context con) {
		this.con = con;
	}

	public void start() {
		sensorManager = (SensorManager) con
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		vibrator = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager.registerListener(this,sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		long currentTime = System.currentTimeMillis();

		long timeDate = currentTime - lastDate;
		// lastDate starts at 0, so the first reading passes with a huge elapsed time and mainly
		// seeds the last x, y and z.
		if (timeDate >= UPDATE_INTERVAL_TIME) {
			lastDate = currentTime;
			float x = e.values[0];
			float y = e.values[1];
			float z = e.values[2];
			float deltaX = x - lastx;
			float deltaY = y - lasty;
			float deltaZ = z - lastz;
			lastx=x;
			lasty=y;
			lastz=z;
			// Change in acceleration per millisecond, scaled by 10000 so it can be compared with
			// SPEED_THRESHOLD.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ) / timeDate * 10000;

			// Example: a change of 25 across the axes within 80 ms gives 25 / 80 * 10000 = 3125,
			// above 3000, so the phone vibrates.
			if (speed > SPEED_THRESHOLD) {

				vibrator.vibrate(500);// 震动500毫秒
			}
		}
	}

}
