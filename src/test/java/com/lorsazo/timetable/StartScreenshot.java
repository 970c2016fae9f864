package com.lorsazo.timetable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorsazo.testsupport.CourseServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run: its name matches no test pattern):
 * {@code mvn -B -q test -Dtest=StartScreenshot} starts the program at its launcher, with the course
 * server replacement running, and saves what shows as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenshot {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	@Test
	public void start() throws Exception {
		RegisterOrLoginActivity start = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
		View root = start.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
