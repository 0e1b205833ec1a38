package com.lanratra.ibraceletplus.fjfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a goal row: the whole width in the background colour, the progress share from the
 * left in the bar colour, capped at the full width.
 */
public class RunningTargetProgressBar extends View {

	private int progress = 0;
	private Paint barPaint;
	private Paint barBgPaint;

	public RunningTargetProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barBgPaint = new Paint();
		barBgPaint.setStyle(Paint.Style.FILL);
	}

	// percent of the full width
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setBarColor(int colorResId) {
		barPaint.setColor(getResources().getColor(colorResId));
	}

	public void setBarBgColor(int colorResId) {
		barBgPaint.setColor(getResources().getColor(colorResId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, barBgPaint);
		int percent = Math.min(progress, 100);
		canvas.drawRect(0, 0, width * percent / 100f, height, barPaint);
	}
}
