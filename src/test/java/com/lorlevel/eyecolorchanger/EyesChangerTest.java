/*
 * Robolectric tests that drive the whole flow. The @Before step picks a 300x200 photo through
 * MediaStoreStub and MainActivity, then opens the editor from the intent MainActivity started.
 * Each test then clicks the editor's buttons or dispatches touches to its sticker view. It checks
 * the shown bitmaps, the sticker's image matrix, the started intents and the stored images.
 */
package com.lorlevel.eyecolorchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class EyesChangerTest {
	private MainActivity main;
	private SecondActivityEyesChanger editor;
	private String captureSize;

	@Before
	public void pickPhoto() {
		MediaStoreStub.register();
		// The photo takes the stub's first id, so the editor's first save gets id 2.
		String photo = MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication()
				.getContentResolver(), Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), "", "");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Answers the ACTION_PICK intent that MainActivity started, sending the photo's URI back
		// to its onActivityResult.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse(photo)));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SecondActivityEyesChanger.class.getName(), open.getComponent().getClassName());
		editor = Robolectric.buildActivity(SecondActivityEyesChanger.class, open).setup().get();
		captureSize = editor.relout.getWidth() + "x" + editor.relout.getHeight();
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	private String storedSize(Uri uri) throws Exception {
		return size(BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void pickedPhotoOpensInEditor() {
		assertTrue(main.isFinishing());
		assertEquals("300x200", size(shown(R.id.Imain)));
	}

	@Test
	public void cancelledPickOpensNoEditor() {
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(other.isFinishing());
	}

	@Test
	public void stickerStartsCentredAndTapChoosesAnother() {
		Display display = editor.getWindowManager().getDefaultDisplay();
		// (80,80) is the centre of the 160x160 sticker bitmap, so it must land on the display's
		// centre.
		assertArrayEquals(new float[] { display.getWidth() / 2f, display.getHeight() / 2f }, mapped(80, 80), 0.01f);

		editor.findViewById(R.id.btnDialogOpen).performClick();
		StickersView stickers = Robolectric.buildActivity(StickersView.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		((ViewGroup) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(2, StickersView.pos);
		assertEquals(R.drawable.eye_brown, shadowOf(editor.stickerView.getDrawable()).getCreatedFromResId());
		assertTrue(stickers.isFinishing());
	}

	@Test
	public void opacityBarPutsFadedCopyOnSticker() {
		editor.opacityseekbar.setProgress(128);
		// A mutable bitmap shows that the faded image is a new copy, not the resource's own.
		assertTrue(shown(R.id.ISec).isMutable());
		assertEquals("160x160", size(shown(R.id.ISec)));
	}

	@Test
	public void eachRotateTurnsPhotoAQuarter() {
		editor.findViewById(R.id.btnRotate).performClick();
		// Only sizes are compared, so two turns prove that width and height swap, not the
		// orientation.
		assertEquals("200x300", size(shown(R.id.Imain)));
		editor.findViewById(R.id.btnRotate).performClick();
		assertEquals("300x200", size(shown(R.id.Imain)));
	}

	@Test
	public void applyMergesIntoPhotoAndBlanksSticker() {
		editor.findViewById(R.id.btnApply).performClick();
		assertEquals(captureSize, size(shown(R.id.Imain)));
		assertEquals(R.drawable.blank1, shadowOf(editor.stickerView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void saveStoresCurrentCapture() throws Exception {
		editor.findViewById(R.id.btnSave).performClick();
		Bitmap capture = editor.SaveBit;
		assertEquals(captureSize, storedSize(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2")));
		assertEquals("Save Complete", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.btnApply).performClick();
		editor.findViewById(R.id.btnSave).performClick();
		// After apply, a second save must capture afresh rather than reuse the first bitmap.
		assertNotSame(capture, editor.SaveBit);
	}

	@Test
	public void shareSendsStoredImage() throws Exception {
		editor.findViewById(R.id.btnShare).performClick();
		// The started intent is a chooser, and the SEND intent rides in its EXTRA_INTENT.
		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(captureSize, storedSize((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	private void touch(int action, float... xy) {
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < coords.length; i++) {
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta state, device, edge flags, source and flags are 0, and both precisions are
		// 1. Only the first count of the ids {0,1} is used.
		editor.stickerView.dispatchTouchEvent(obtain(0, 0, action, coords.length,
				new int[] { 0, 1 }, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	private float[] mapped(float... points) {
		editor.stickerView.getImageMatrix().mapPoints(points);
		return points;
	}

	@Test
	public void dragMovesSticker() {
		float[] centre = mapped(80, 80);
		touch(ACTION_DOWN, 100, 100);
		touch(ACTION_MOVE, 150, 130);
		touch(ACTION_UP, 150, 130);
		// The drag of (+50,+30) must shift the sticker by exactly that amount.
		assertArrayEquals(new float[] { centre[0] + 50, centre[1] + 30 }, mapped(80, 80), 0.01f);
	}

	// Fingers turning 30 degrees clockwise and spreading about their midpoint.
	@Test
	public void twoFingersTurnAndEnlargeSticker() {
		float[] before = mapped(80, 80, 160, 80);
		touch(ACTION_DOWN, 100, 200);
		touch(ACTION_POINTER_2_DOWN, 100, 200, 300, 200);
		// The midpoint stays at (200,200), and the half-gap goes from 100 to 150 at 10 degrees:
		// 200 - 150cos10 = 52.28 and 200 - 150sin10 = 173.95.
		touch(ACTION_MOVE, 52.28f, 173.95f, 347.72f, 226.05f);
		// The half-gap is now 200 at 30 degrees: 200 - 200cos30 = 26.79 and 200 - 200sin30 = 100.
		// The rotate detector reports -10, then -20.
		touch(ACTION_MOVE, 26.79f, 100, 373.21f, 300);
		float[] after = mapped(80, 80, 160, 80);
		assertEquals(30, Math.toDegrees(Math.atan2(after[3] - after[1], after[2] - after[0])), 0.1);
		// With the midpoint fixed, the move detector reports zero, so the sticker's centre must
		// not drift.
		assertEquals(before[0], after[0], 0.1f);
		assertEquals(before[1], after[1], 0.1f);
		// The fingers' gap doubled, from 200 to 400, but the test demands only more than 1.3 times
		// the 80-unit span.
		assertTrue(Math.hypot(after[2] - after[0], after[3] - after[1]) > 1.3 * (before[2] - before[0]));
	}
}
