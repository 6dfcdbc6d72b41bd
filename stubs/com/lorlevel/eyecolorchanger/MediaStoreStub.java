/*
 * Stand-in for the phone's media store, which Robolectric lacks: it keeps each inserted image in
 * a file. The tests and RunApp register it for MediaStore.AUTHORITY.
 */
package com.lorlevel.eyecolorchanger;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

public class MediaStoreStub extends ContentProvider {
	private long mNextId = 1;

	public static void register() {
		Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
	}

	private File file(Uri uri) {
		return new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ignores the values and stores no row, unlike the real media store.
		return ContentUris.withAppendedId(uri, mNextId++);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return file(uri).exists() ? 1 : 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return file(uri).delete() ? 1 : 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Always null here, where the real media store returns a cursor.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
