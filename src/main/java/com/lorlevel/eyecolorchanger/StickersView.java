/*
 * Shows the four eye stickers in a two-column grid. A tap stores the sticker's index in the static
 * pos, sets that image on the editor's static stickerView, resets its opacity bar to 255 and
 * closes.
 */
package com.lorlevel.eyecolorchanger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

public class StickersView extends Activity {
	static int[] mThumbIds = { R.drawable.eye_blue, R.drawable.eye_green,
			R.drawable.eye_brown, R.drawable.eye_violet };
	static int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(2);
		for (int i = 0; i < mThumbIds.length; i++) {
			// The click listener captures this final copy of i.
			final int position = i;
			ImageView sticker = new ImageView(this);
			sticker.setImageResource(mThumbIds[i]);
			sticker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pos = position;
					SecondActivityEyesChanger.stickerView.setImageResource(mThumbIds[pos]);
					SecondActivityEyesChanger.opacityseekbar.setProgress(255);
					finish();
				}
			});
			grid.addView(sticker);
		}
		setContentView(grid);
	}
}
