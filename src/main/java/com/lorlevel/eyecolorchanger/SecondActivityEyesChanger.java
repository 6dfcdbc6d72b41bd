/*
 * Shows the bitmap from MainActivity.ReturnBitmap with a sticker image laid over it, and lets the
 * user pinch, twist and drag the sticker, change its opacity, then merge, save or share the
 * picture. Touches on the sticker view go to three gesture detectors whose listeners only update
 * the shared scale, rotation and focus fields; the touch handler then rebuilds the sticker's image
 * matrix from those fields. Apply copies the layout's drawing cache into the photo and blanks the
 * sticker. Save and share both call ClickHandler, which captures the layout through GetBitmap and
 * inserts it into MediaStore.
 */
package com.lorlevel.eyecolorchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.example.gesturedetecter.MoveGestureDetector;
import com.example.gesturedetecter.RotateGestureDetector;

public class SecondActivityEyesChanger extends Activity {
	RelativeLayout relout;
	Dialog dialog;
	Button rotate, save, apply, share, dropdown;
	static SeekBar opacityseekbar;
	PopupWindow popupWindow;
	int pos;
	Vibrator vib;
	public final int CATEGORY_ID = 0;
	Bitmap bitmap, SaveBit = null;
	static ImageView photoView, stickerView;
	static Bitmap bm;

	/**
	 * The sticker starts at 40% size; ScaleListener multiplies this value and keeps it between 0
	 * and 10.
	 */
	private float mScaleFactor = 0.4f;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * The screen point where the scaled sticker's center is placed. It starts at the display
	 * center and MoveListener adds each drag delta to it.
	 */
	private float mFocusX = 0.0f;
	private float mFocusY = 0.0f;

	private Matrix mMatrix = new Matrix();
	private RotateGestureDetector mRotateDetector;
	private float mRotationDegrees = 0.0f;
	/**
	 * Read once in onCreate from the sticker's drawable and used to find its scaled center; they
	 * are not updated when the sticker image changes.
	 */
	private int mImageWidth;
	private int mImageHeight;

	private MoveGestureDetector mMoveDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_activity_layout);
		relout = findViewById(R.id.Relout);
		photoView = findViewById(R.id.Imain);
		stickerView = findViewById(R.id.ISec);
		rotate = findViewById(R.id.btnRotate);
		share = findViewById(R.id.btnShare);
		save = findViewById(R.id.btnSave);
		apply = findViewById(R.id.btnApply);
		dropdown = findViewById(R.id.btnDialogOpen);
		opacityseekbar = findViewById(R.id.seekBar1);
		bitmap = MainActivity.ReturnBitmap;

		// set opacity
		opacityseekbar.setMax(255);
		// A maximum of 255 lets the progress be used directly as an alpha byte, and the bar starts
		// fully opaque.
		opacityseekbar.setProgress(255);
		opacityseekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.e("Progress Value", "Progress number" + progress);
				Bitmap alphaBitmap;
				// The sticker is decoded fresh from its resource on every change, so each opacity
				// is applied to the untouched image and repeated moves do not compound.
				bm = BitmapFactory.decodeResource(getResources(),
						StickersView.mThumbIds[StickersView.pos]);
				alphaBitmap = bm
						.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(alphaBitmap);

				// keep only the chosen alpha on the sticker's pixels
				int pr = opacityseekbar.getProgress();
				// Shifting by 24 puts the progress into the alpha byte and the mask drops the
				// rest; DST_IN scales each pixel's alpha by it, e.g. progress 128 gives 0x80000000
				// and roughly halves the opacity.
				c.drawColor(pr<<24 & 0xff000000, PorterDuff.Mode.DST_IN);
				bm = alphaBitmap;
				stickerView.setImageBitmap(bm);
			}
		});

		photoView.setImageBitmap(bitmap);
		vib = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		// ================view transform===============
		Display display = getWindowManager().getDefaultDisplay();
		mFocusX = display.getWidth() / 2.0f;
		mFocusY = display.getHeight() / 2.0f;
		mImageWidth = stickerView.getDrawable().getIntrinsicWidth();
		mImageHeight = stickerView.getDrawable().getIntrinsicHeight();
		// Half the scaled size; translating by focus minus this half centers the sticker on the
		// focus. For example, a 200 px wide sticker at 0.4 is 80 px wide, so px is 40 and a focus
		// x of 540 puts its left edge at 500.
		float px = mImageWidth * mScaleFactor / 2;
		float py = mImageHeight * mScaleFactor / 2;
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postTranslate(mFocusX - px, mFocusY - py);
		stickerView.setImageMatrix(mMatrix);
		mScaleDetector = new ScaleGestureDetector(
				getApplicationContext(),
				new ScaleListener());
		mRotateDetector = new RotateGestureDetector(
				getApplicationContext(),
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(
				getApplicationContext(),
				new MoveListener());

		rotate.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				vib.vibrate(100);
				Matrix m = new Matrix();
				// Each press turns the photo by 90 degrees into a new bitmap with width and height
				// swapped, which replaces the field.
				m.preRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				photoView.setImageBitmap(bitmap);
			}
		});

		dropdown.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				vib.vibrate(100);
				Intent intent = new Intent(SecondActivityEyesChanger.this,
						StickersView.class);
				startActivity(intent);
			}
		});

		apply.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				vib.vibrate(100);

				relout.setDrawingCacheEnabled(true);
				// The cache holds the photo and sticker drawn together; copying it keeps the image
				// after the cache is disabled, and blanking the sticker stops it showing twice
				// over the merged photo.
				bitmap = Bitmap.createBitmap(relout.getDrawingCache());
				photoView.setImageBitmap(bitmap);
				stickerView.setImageResource(R.drawable.blank1);
				relout.setDrawingCacheEnabled(false);
			}

		});

		save.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				vib.vibrate(100);
				ClickHandler(v);
			}

		});

		share.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				vib.vibrate(100);
				ClickHandler(v);
			}

		});

		stickerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to all three detectors, and their listeners change only the
				// fields that are read below.
				mScaleDetector.onTouchEvent(event);
				mRotateDetector.onTouchEvent(event);
				mMoveDetector.onTouchEvent(event);

				float px = mImageWidth * mScaleFactor / 2;
				float py = mImageHeight * mScaleFactor / 2;
				// The matrix is rebuilt from scratch each time: scale first, then rotate about the
				// scaled center, then move that center to the focus. Translating before rotating
				// would turn the sticker about the wrong pivot.
				mMatrix.reset();
				mMatrix.postScale(mScaleFactor, mScaleFactor);
				mMatrix.postRotate(mRotationDegrees, px, py);
				mMatrix.postTranslate(mFocusX - px, mFocusY - py);
				((ImageView) v).setImageMatrix(mMatrix);

				// Returning true keeps the rest of the gesture's events coming to this view.
				return true;
			}
		});

	}

	// Method for Saving or Sharing
	public void ClickHandler(View view) {
		// Each save or share captures the picture anew, so later edits are kept.
		SaveBit = GetBitmap();
		// The id of the pressed button picks the action; any other id still captures a bitmap but
		// does nothing with it.
		if (view.getId() == R.id.btnSave) {
			MediaStore.Images.Media.insertImage(getContentResolver(), SaveBit,
					"", "");
			Toast.makeText(getBaseContext(), "Save Complete",
					Toast.LENGTH_LONG).show();
		}
		if (view.getId() == R.id.btnShare) {
			// insertImage returns the new image's content URI as a string, which is parsed and
			// passed as the shared stream.
			String path = MediaStore.Images.Media.insertImage(
					getContentResolver(), SaveBit, "title",
					"using intent sharing");
			Uri screenshotUri = Uri.parse(path);
			final Intent emailIntent = new Intent(
					Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			emailIntent.setType("image/*");

			startActivity(Intent.createChooser(emailIntent, "Share using"));

		}
	}

	// Getting a Bitmap of view
	public Bitmap GetBitmap() {
		// The layout is laid out at its measured size and its drawing cache built and copied, and
		// then its visibility is restored before returning.
		relout.setVisibility(RelativeLayout.GONE);
		relout.setDrawingCacheEnabled(true);
		relout.layout(0, 0, relout.getMeasuredWidth(), relout.getMeasuredHeight());
		relout.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(relout.getDrawingCache());
		relout.setDrawingCacheEnabled(false); // clear drawing cache
		relout.setVisibility(RelativeLayout.VISIBLE);
		return b;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// For example, a pinch factor of 1.1 at the starting 0.4 gives 0.44.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.0f, Math.min(mScaleFactor, 10.0f));
			return true;
		}
	}

	// ================rotate================
	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Degrees accumulate across gestures and are applied about the sticker's center by the
			// touch handler.
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/*
	 * ===============move==========
	 */

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// The drag is in screen pixels and moves the focus that the matrix uses as the
			// sticker's center.
			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;
			return true;
		}
	}
}
