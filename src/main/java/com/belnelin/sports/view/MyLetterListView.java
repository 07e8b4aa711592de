/*
 * Draws A to Z as an index bar and reports the letter under the finger. onDraw splits the height
 * into 26 bands and colours the selected one red. onTouchEvent maps the touch height to a band and
 * updates the hint TextView and the listener when the letter changes. On release or cancel, it
 * hides the hint.
 */
package com.belnelin.sports.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条：触摸到的字母回调给监听并显示在提示TextView里
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is selected.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 520 gives 20 px bands, a text size of 14, and A's baseline at
		// 16.
		float single = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.max(10, single * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
			canvas.drawText(LETTERS[i], x, single * (i + 1) - single * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		// y/height*26 picks the band; for example, y=130 of 520 gives 6, which is "G". The clamp
		// keeps touches above or below the view on A or Z.
		int c = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length);
		c = Math.max(0, Math.min(LETTERS.length - 1, c));
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			break;
		default:
			if (c != choose) {
				choose = c;
				if (textView != null) {
					textView.setText(LETTERS[c]);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the move and up events coming after the first down.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
