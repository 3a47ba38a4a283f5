package com.zenmevio.empireofbases.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store under Robolectric, which has none: inserted rows keep their values and
 * the bytes written to them, and can be queried, updated and deleted. mInstall() puts it in place
 * for the current test.
 */
public class HostMediaStore extends ContentProvider {

    private final Map<Uri, ContentValues> mRows = new LinkedHashMap<>();
    private final Map<Uri, ByteArrayOutputStream> mData = new LinkedHashMap<>();
    private long mNextId = 1;

    public static HostMediaStore mInstall() {
        return Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The bytes written to a row, or null when it is not there. */
    public byte[] mGetData(Uri mUri) {
        ByteArrayOutputStream mBytes = mData.get(mUri);
        return mBytes == null ? null : mBytes.toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri mUri, ContentValues mValues) {
        Uri mRow = ContentUris.withAppendedId(mUri, mNextId++);
        mRows.put(mRow, new ContentValues(mValues));
        ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
        mData.put(mRow, mBytes);
        // Robolectric's own file descriptors cannot be closed on this JVM, so the row's stream is
        // handed out directly.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStreamSupplier(mRow, () -> mBytes);
        return mRow;
    }

    @Override
    public int update(Uri mUri, ContentValues mValues, String mSelection, String[] mArgs) {
        ContentValues mRow = mRows.get(mUri);
        if (mRow == null) {
            return 0;
        }
        mRow.putAll(mValues);
        return 1;
    }

    @Override
    public int delete(Uri mUri, String mSelection, String[] mArgs) {
        mData.remove(mUri);
        return mRows.remove(mUri) == null ? 0 : 1;
    }

    /**
     * Unlike the device's store, ignores projection, selection and order: every row under the URI
     * comes back, with _ID, DISPLAY_NAME and MIME_TYPE only.
     */
    @Override
    public Cursor query(Uri mUri, String[] mProjection, String mSelection, String[] mArgs, String mOrder) {
        MatrixCursor mCursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
        for (Map.Entry<Uri, ContentValues> mEntry : mRows.entrySet()) {
            Uri mRow = mEntry.getKey();
            if (mRow.equals(mUri) || mRow.toString().startsWith(mUri + "/")) {
                ContentValues mValues = mEntry.getValue();
                mCursor.addRow(new Object[] {ContentUris.parseId(mRow),
                        mValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                        mValues.getAsString(MediaStore.MediaColumns.MIME_TYPE)});
            }
        }
        return mCursor;
    }

    @Override
    public String getType(Uri mUri) {
        ContentValues mRow = mRows.get(mUri);
        return mRow == null ? null : mRow.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
