package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.statistic.ui.LoginActivity;
import com.tortelix.statistic.ui.album.PhotoUpImageItem;
import com.tortelix.statistic.ui.album.PictureFromAlbumActivity;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaGetPictureUtilActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22: getting a picture from the camera or the album, cropped or several at once.
 */
public class PictureTest extends AppTest {
    private Activity host;

    @Before
    public void openHost() {
        host = start(LoginActivity.class, null);
    }

    private static File jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps an option of the app's picture dialog and starts the picture screen it asks for. */
    private DidaGetPictureUtilActivity option(int position) {
        DidaDialogUtils.showGetCropImageOptionDialog(host);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvArrayItems);
        shadowOf(options).performItemClick(position);
        return start(DidaGetPictureUtilActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
    }

    private static String savedPath(DidaGetPictureUtilActivity get) {
        assertTrue(get.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        return shadowOf(get).getResultIntent().getStringExtra(DidaGetPictureUtilActivity.RESULT_KEY_SAVED_FILE_PATH);
    }

    @Test
    public void cameraWithCropReturnsTheSavedCrop() throws Exception {
        DidaGetPictureUtilActivity get = option(0);
        IntentForResult camera = shadowOf(get).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(get).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        IntentForResult crop = shadowOf(get).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        shadowOf(get).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(savedPath(get)).length() > 0);
        assertFalse(shot.exists());
    }

    @Test
    public void pickWithCropFallsBackToAResizeWhenTheCropGivesNothing() throws Exception {
        DidaGetPictureUtilActivity get = option(1);
        IntentForResult chooser = shadowOf(get).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = jpeg(new File(get.getFilesDir(), "picked.jpg"));
        shadowOf(get).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(get).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        shadowOf(get).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        String path = savedPath(get);
        assertNotEquals(picked.getPath(), path);
        assertTrue(new File(path).length() > 0);
        assertTrue(picked.exists());
    }

    /** The device's media store: the album screen lists its pictures, with no thumbnails. */
    public static class Media extends ContentProvider {
        final List<Object[]> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            if (!uri.getPath().contains("thumbnails")) {
                for (Object[] picture : pictures) {
                    rows.addRow(picture);
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void severalFromTheAlbumComeBackCompressed() throws Exception {
        File a = jpeg(new File(host.getFilesDir(), "a.jpg"));
        File b = jpeg(new File(host.getFilesDir(), "b.jpg"));
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        media.pictures.add(new Object[]{a.getPath(), 1L});
        media.pictures.add(new Object[]{b.getPath(), 2L});

        DidaGetPictureUtilActivity get = start(DidaGetPictureUtilActivity.class, new Intent()
                .putExtra(DidaGetPictureUtilActivity.PARRMETER_REQUEST_TYPE, DidaGetPictureUtilActivity.REQUEST_PICK)
                .putExtra(DidaGetPictureUtilActivity.PARAM_ADD_PICTURE_MAX_COUNT, 2));
        IntentForResult albumIntent = shadowOf(get).getNextStartedActivityForResult();
        PictureFromAlbumActivity album = start(PictureFromAlbumActivity.class, albumIntent.intent);
        GridView grid = album.findViewById(R.id.gv_pictures);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("2", ((TextView) album.findViewById(R.id.tv_choose_num)).getText().toString());
        click(album, R.id.llSubmit);

        shadowOf(get).receiveResult(albumIntent.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        @SuppressWarnings("unchecked")
        List<PhotoUpImageItem> pictures = (List<PhotoUpImageItem>) shadowOf(get).getResultIntent()
                .getSerializableExtra(DidaGetPictureUtilActivity.RESULT_KEY_PICTURE_LIST);
        assertEquals(2, pictures.size());
        for (PhotoUpImageItem picture : pictures) {
            assertTrue(picture.getImagePath().contains("cache_image"));
            assertTrue(new File(picture.getImagePath()).length() > 0);
        }
    }
}
