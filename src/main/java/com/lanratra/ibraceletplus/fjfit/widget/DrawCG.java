package com.lanratra.ibraceletplus.fjfit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.lanratra.ibraceletplus.fjfit.R;

/**
 * Draws the battery icon of the main screen: a body outline with a terminal on its right, and
 * the inside filled from the left by the given fraction.
 */
public class DrawCG {

	private int width;
	private int height;
	private Paint outlinePaint;
	private Paint fillPaint;

	public DrawCG(Context context, int width, int height) {
		this.width = width;
		this.height = height;
		int color = context.getResources().getColor(R.color.battery_full_color);
		outlinePaint = new Paint();
		outlinePaint.setColor(color);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeWidth(getStroke());
		fillPaint = new Paint();
		fillPaint.setColor(color);
		fillPaint.setStyle(Style.FILL);
	}

	private int getStroke() {
		return Math.max(1, height / 10);
	}

	/**
	 * Returns a new icon whose inside is filled by fraction (0.75 fills three quarters).
	 */
	public Bitmap drawRect(double fraction) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int stroke = getStroke();
		int tipWidth = Math.max(2, width / 10);
		int bodyRight = width - tipWidth;

		// the stroke is centred on the rectangle, so inset it by half the stroke
		float half = stroke / 2f;
		canvas.drawRect(new RectF(half, half, bodyRight - half, height - half), outlinePaint);
		canvas.drawRect(new RectF(bodyRight, height / 3f, width, height * 2 / 3f), fillPaint);

		float left = stroke;
		float right = bodyRight - stroke;
		float fillRight = (float) (left + (right - left) * fraction);
		canvas.drawRect(new RectF(left, stroke, fillRight, height - stroke), fillPaint);
		return bmp;
	}
}
