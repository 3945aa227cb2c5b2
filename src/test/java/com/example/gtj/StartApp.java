/*
 * Runs the app from its launcher through the guide to a loaded 首页 and records the result for a
 * person to look at, not for asserts. The test fails if the new goods grid never fills.
 */
package com.example.gtj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.gtj.activity.GuideActivity;
import com.example.gtj.activity.LauncherActivity;
import com.example.gtj.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a first-time user would (the README's start command): the guide, a tap on its
 * last page, then 首页 loaded from the shop stand-in. Saves target/screen.png and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

	@Test
	public void run() throws Exception {
		GuideActivity guide = follow(launch(LauncherActivity.class), GuideActivity.class);
		tapLastGuidePage(guide);
		main = follow(guide, MainActivity.class);
		GridView goods = (GridView) main.findViewById(R.id.new_goods_gridview);
		waitUntil("new goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		// Gives work on other threads real time to finish, then runs the main looper so its
		// results are drawn.
		Thread.sleep(1500);
		idle();
		View root = main.getWindow().getDecorView();
		// The bitmap matches the decor view's size; createBitmap throws if the view has not been
		// laid out and has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png; texts shown:");
		// Empty texts are skipped so only visible words are printed.
		for (TextView t : texts(main, "")) {
			if (t.getText().length() > 0) {
				System.out.println("  " + t.getText());
			}
		}
	}
}
