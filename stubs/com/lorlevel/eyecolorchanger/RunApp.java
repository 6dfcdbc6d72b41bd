/*
 * The start, as the phone's launcher and gallery: answers MainActivity's pick with -Dphoto=FILE
 * and writes the editor's screen to target/screen.png.
 */
package com.lorlevel.eyecolorchanger;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		MediaStoreStub.register();
		ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		// The pick is answered with a file: URI from the photo property, where a real gallery
		// picker returns a content URI.
		main.receiveResult(main.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
		View screen = Robolectric.buildActivity(SecondActivityEyesChanger.class,
				main.getNextStartedActivity()).setup().get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
