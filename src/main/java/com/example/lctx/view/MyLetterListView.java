/*
 * Draws the 27 index entries evenly down the view's height and turns each touch position into an
 * index into LETTERS. choose remembers the last reported index, so the listener fires only when
 * the finger crosses into a new band. It is reset to -1 on release or cancel, so the next touch
 * reports again even on the same letter.
 */
package com.example.lctx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index (# and A to Z); touching or dragging over it reports the letter under
 * the finger each time it changes.
 */
public class MyLetterListView extends View {
	static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	OnTouchingLetterChangedListener listener;
	int choose = -1;
	Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each entry gets an equal band, and its baseline sits at the band's bottom, lifted by the
		// font descent.
		float singleHeight = getHeight() * 1.0f / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2.0f, singleHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: on a 540 px tall view each band is 20 px, so y = 230 gives 230/540*27 = 11.5,
		// cast to 11, which is K.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			break;
		default:
			// Drags above or below the view give an index outside 0..26 and are ignored.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		}
		// Returning true consumes the down event too, so the following moves and the up keep
		// coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
