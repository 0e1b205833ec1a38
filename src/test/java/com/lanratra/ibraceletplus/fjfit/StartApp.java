/*
 * Starts the main activity under Robolectric, prints every visible non-empty text of its window in
 * view-tree order and saves a PNG of the whole window. It only asserts that these steps run
 * without an exception.
 */
package com.lanratra.ibraceletplus.fjfit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.theme.dup.DupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: mvn -B -q test -Dtest=StartApp. Prints the texts on the main
 * screen and writes a picture of the window to target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<DupMainActivity> controller = Robolectric.buildActivity(DupMainActivity.class).setup();
		// Runs tasks posted during setup so the texts and the picture reflect the settled screen.
		ShadowLooper.idleMainLooper();
		View root = controller.get().getWindow().getDecorView();
		printTexts(root);
		// The picture takes the decor view's laid-out size, so it covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-app.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start-app.png");
		controller.destroy();
	}

	/**
	 * Walks the tree depth first; a view that is not visible is skipped along with all its
	 * children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
