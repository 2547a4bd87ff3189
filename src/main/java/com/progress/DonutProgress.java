/*
 * Draws a percentage as a ring: a light-grey full circle, a blue arc growing clockwise from the
 * top, and the number in the centre.
 */
package com.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side and insets the ring, e.g. a 200x100 view gives
		// stroke 10 and bounds 10,10 to 190,90.
		float w = getWidth(), h = getHeight(), stroke = Math.min(w, h) / 10;
		RectF ring = new RectF(stroke, stroke, w - stroke, h - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(ring, 0, 360, false, paint);
		paint.setColor(Color.BLUE);
		// Angle 0 points right, so -90 starts at the top, and 3.6 degrees per percent turns 25
		// into a 90-degree sweep.
		canvas.drawArc(ring, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(stroke * 2);
		canvas.drawText(progress + "%", w / 2, h / 2 + stroke * 0.7f, paint);
	}
}
