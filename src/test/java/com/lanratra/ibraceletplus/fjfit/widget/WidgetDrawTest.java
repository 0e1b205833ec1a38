/*
 * Native-graphics draw tests for DrawCG's battery bitmap and RunningTargetProgressBar, counting or
 * sampling pixels of colours taken from the resources.
 */
package com.lanratra.ibraceletplus.fjfit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanratra.ibraceletplus.fjfit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetDrawTest {

	private final Context context = RuntimeEnvironment.getApplication();

	// pixels of the middle row in the battery colour
	private int coloured(DrawCG cg, double fraction, int color) {
		Bitmap bmp = cg.drawRect(fraction);
		int n = 0;
		// Only exact colour matches on the middle row count, so blended edge pixels are left out.
		for (int x = 0; x < bmp.getWidth(); x++) {
			if (bmp.getPixel(x, bmp.getHeight() / 2) == color) n++;
		}
		return n;
	}

	@Test
	public void batteryFillsTheShareItIsGiven() {
		int color = context.getResources().getColor(R.color.battery_full_color);
		DrawCG cg = new DrawCG(context, 58, 40);
		// outline and terminal alone; a full battery colours the whole row
		int empty = coloured(cg, 0, color);
		// At fraction 0 only the outline and terminal are coloured, fewer than half of the 58 px.
		assertTrue(empty > 0 && empty < 29);
		double[] fractions = {0, 0.1, 0.5, 0.75, 1};
		for (double f : fractions) {
			// The count must grow linearly from empty to 58 within 1 px; for example, 0.5 adds
			// half of 58 - empty.
			assertEquals(empty + f * (58 - empty), coloured(cg, f, color), 1.0);
		}
	}

	@Test
	public void barDrawsItsProgressShareCapped() {
		RunningTargetProgressBar bar = new RunningTargetProgressBar(context, null);
		bar.setBarBgColor(R.color.dup_goal_steps_bar_bg_color);
		bar.setBarColor(R.color.dup_goal_steps_bar_color);
		bar.setProgress(40);
		bar.layout(0, 0, 200, 10);
		Bitmap bmp = Bitmap.createBitmap(300, 10, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bmp));
		int barColor = context.getResources().getColor(R.color.dup_goal_steps_bar_color);
		// Progress 40 on the 200 px bar fills 80 px, so pixel 75 is bar colour and 85 background.
		assertEquals(barColor, bmp.getPixel(75, 5));
		assertEquals(context.getResources().getColor(R.color.dup_goal_steps_bar_bg_color), bmp.getPixel(85, 5));

		bar.setProgress(150);
		bar.draw(new Canvas(bmp));
		// 150 is capped at the full 200 px, and pixel 250, outside the laid-out width, stays
		// transparent.
		assertEquals(barColor, bmp.getPixel(199, 5));
		assertEquals(0, bmp.getPixel(250, 5));
	}
}
