/*
 * Opens the system image picker on start, decodes the chosen image into the static ReturnBitmap
 * and starts SecondActivityEyesChanger. The activity closes whatever the outcome.
 */
package com.lorlevel.eyecolorchanger;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {
	static Bitmap ReturnBitmap;
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// The bitmap travels in this static field, not in the intent that starts the
				// editor.
				ReturnBitmap = BitmapFactory.decodeStream(in);
				in.close();
				startActivity(new Intent(this, SecondActivityEyesChanger.class));
			} catch (IOException e) {
				Log.e("Pick", "Cannot read the picked image", e);
			}
		}
		// This also runs on a cancel and on a read failure, so only a successful pick leads on to
		// the editor.
		finish();
	}
}
