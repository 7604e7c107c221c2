// Stand-in for Android's media store (part of the host; Robolectric has none). A ContentProvider
// for authority "media" that answers the Images query from the picture files on the external
// storage: DATA, DISPLAY_NAME, DATE_ADDED (seconds) and BUCKET_DISPLAY_NAME (the folder's name),
// in the order that the sort order "date_added ASC|DESC" asks. Folders holding .nomedia are left
// out, as the media scanner does. The host registers it (the start example and the tests).
package android.provider.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> pictures = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), pictures);
        final boolean descending = sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC");
        Collections.sort(pictures, new Comparator<File>() {
            public int compare(File a, File b) {
                int c = Long.compare(a.lastModified() / 1000, b.lastModified() / 1000);
                return descending ? -c : c;
            }
        });
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File picture : pictures) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (MediaStore.Images.Media.DATA.equals(projection[i])) {
                    row[i] = picture.getAbsolutePath();
                } else if (MediaStore.Images.Media.DISPLAY_NAME.equals(projection[i])) {
                    row[i] = picture.getName();
                } else if (MediaStore.Images.Media.DATE_ADDED.equals(projection[i])) {
                    row[i] = picture.lastModified() / 1000;
                } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                    row[i] = picture.getParentFile().getName();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File folder, List<File> pictures) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pictures);
            } else {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type != null && type.startsWith("image/")) {
                    pictures.add(file);
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }
}
