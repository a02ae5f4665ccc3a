/*
 * Exercises DidaGetPictureUtilActivity's ways of getting a picture: from the camera or the
 * chooser, with a crop step or without, and several at once through PictureFromAlbumActivity. Each
 * test writes real image files with Bitmap and replays results with Robolectric's receiveResult.
 * It then reads the saved path, or the picture list, from the activity's result intent. Media is a
 * ContentProvider registered under the MediaStore authority, so the album screen reads a fixed set
 * of pictures. One test also checks that file sizes read the same under a German locale.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.statistic.ui.LoginActivity;
import com.tortelix.statistic.ui.album.PhotoUpImageItem;
import com.tortelix.statistic.ui.album.PictureFromAlbumActivity;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaGetPictureUtilActivity;
import com.tortelix.statistic.util.DidaStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: getting a picture from the camera or the device, cropped or not, or several from the
 * album.
 */
public class PictureTest extends AppTest {
    /**
     * Activity started before each test; it shows the picture dialog, and its files directory
     * holds the test pictures.
     */
    private Activity host;

    @Before
    public void openHost() {
        host = start(LoginActivity.class, null);
    }

    private static File jpeg(File file) throws IOException {
        // Uses a 300 by 200 picture for flows where the output size is not checked.
        return jpeg(file, 300, 200);
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a JPEG at quality 90, so the file decodes
     * and has a non-zero length.
     */
    private static File jpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps an option of the app's picture dialog and starts the picture screen it asks for. */
    private DidaGetPictureUtilActivity option(int position) {
        // Shows the dialog on the host and taps an item: position 0 leads to the camera and
        // position 1 to the chooser, as the two tests that call this show. The request for a
        // result that the host then made is started as a new DidaGetPictureUtilActivity.
        DidaDialogUtils.showGetCropImageOptionDialog(host);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvArrayItems);
        shadowOf(options).performItemClick(position);
        return start(DidaGetPictureUtilActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
    }

    private static String savedPath(DidaGetPictureUtilActivity get) {
        // Checks first that the activity finished with RESULT_OK, so a cancelled flow fails here
        // rather than through a null path.
        assertTrue(get.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        return shadowOf(get).getResultIntent().getStringExtra(DidaGetPictureUtilActivity.RESULT_KEY_SAVED_FILE_PATH);
    }

    @Test
    public void cameraWithCropReturnsTheSavedCrop() throws Exception {
        DidaGetPictureUtilActivity get = option(0);
        IntentForResult camera = shadowOf(get).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to the EXTRA_OUTPUT uri, so the test writes the shot there
        // itself and then returns RESULT_OK with an empty intent.
        File shot = jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(get).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        IntentForResult crop = shadowOf(get).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked for an output width of 200, and the crop result returned here is a 200
        // by 200 bitmap in the data extra.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        shadowOf(get).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The crop is saved to a non-empty file and the temporary camera shot is deleted.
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
        // The crop is asked to work on the picked file's own uri.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // This crop returns RESULT_OK with no data bitmap, so the activity must resize the picked
        // file into a new file. The picked file itself must stay in place.
        shadowOf(get).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        String path = savedPath(get);
        assertNotEquals(picked.getPath(), path);
        assertTrue(new File(path).length() > 0);
        assertTrue(picked.exists());
    }

    /** The device's media store: its pictures as path, id and date added, with no thumbnails. */
    public static class Media extends ContentProvider {
        /**
         * Each entry is a path and a Long. The Long fills the _ID column and is also the value
         * sorted on when date-added order is asked for.
         */
        final List<Object[]> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA and _ID columns are returned, whatever projection the caller asks for.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            // Any uri whose path contains thumbnails gets an empty cursor, so no picture has a
            // thumbnail.
            if (!uri.getPath().contains("thumbnails")) {
                List<Object[]> sorted = new ArrayList<>(pictures);
                // Only the exact order DATE_ADDED + " desc" sorts, largest Long first; any other
                // order keeps insertion order. Example: Longs 1, 2, 3, 4 come back as 4, 3, 2, 1.
                if ((MediaStore.Images.Media.DATE_ADDED + " desc").equals(order)) {
                    sorted.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
                }
                for (Object[] picture : sorted) {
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

    /**
     * Writes the six-byte GIF89a signature followed by size zero bytes, so the file is a GIF by
     * its header and its length is size + 6.
     */
    private static File bytes(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("GIF89a".getBytes());
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Starts the activity directly with a request type and a picture limit. Tests pass 0 for a
     * single picture and 2 for the album.
     */
    private static DidaGetPictureUtilActivity request(int type, int maxCount) {
        return start(DidaGetPictureUtilActivity.class, new Intent()
                .putExtra(DidaGetPictureUtilActivity.PARRMETER_REQUEST_TYPE, type)
                .putExtra(DidaGetPictureUtilActivity.PARAM_ADD_PICTURE_MAX_COUNT, maxCount));
    }

    @Test
    public void cameraAndPickWithoutCropReturnACompressedCopy() throws Exception {
        DidaGetPictureUtilActivity camera = request(DidaGetPictureUtilActivity.REQUSET_CAMERA, 0);
        IntentForResult shoot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        File shot = jpeg(new File(((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(camera).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(new File(savedPath(camera)).length() > 0);
        // The compressed copy replaces the camera shot, which is removed.
        assertFalse(shot.exists());

        DidaGetPictureUtilActivity pick = request(DidaGetPictureUtilActivity.REQUEST_PICK, 0);
        IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 2400 by 1800 picture is large enough to be scaled. The copy comes back 600 wide under
        // cache_image and smaller than the source, and the source stays.
        File picked = jpeg(new File(host.getFilesDir(), "picked.jpg"), 2400, 1800);
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String path = savedPath(pick);
        assertTrue(path.contains("cache_image"));
        assertEquals(600, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(new File(path).length() < picked.length());
        assertTrue(picked.exists());
    }

    @Test
    public void aPickedFileThatIsGoneCancels() throws Exception {
        DidaGetPictureUtilActivity pick = request(DidaGetPictureUtilActivity.REQUEST_PICK, 0);
        IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
        // The chooser returns a file uri for a file that was never written.
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(host.getFilesDir(), "gone.jpg"))));
        // A missing file shows the deleted-image message and ends the request as RESULT_CANCELED.
        assertEquals(host.getString(R.string.msg_image_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());

        // There are two album choices, but only the first is written to disk. One missing file
        // cancels the whole result.
        ArrayList<PhotoUpImageItem> chosen = new ArrayList<>();
        for (String name : new String[]{"here.jpg", "gone.jpg"}) {
            PhotoUpImageItem item = new PhotoUpImageItem();
            item.setImagePath(new File(host.getFilesDir(), name).getPath());
            chosen.add(item);
        }
        jpeg(new File(chosen.get(0).getImagePath()));
        DidaGetPictureUtilActivity several = request(DidaGetPictureUtilActivity.REQUEST_PICK, 2);
        IntentForResult album = shadowOf(several).getNextStartedActivityForResult();
        shadowOf(several).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureFromAlbumActivity.INTENT_RESULT_SELECTED_PICTURE_LIST, chosen));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(several).getResultCode());
    }

    @Test
    public void fileSizesReadTheSameWhereTheDecimalMarkIsAComma() throws Exception {
        File file = new File(host.getCacheDir(), "size.bin");
        // 1536 bytes is 1.5 KB at 1024 bytes per KB.
        Files.write(file.toPath(), new byte[1536]);
        Locale before = Locale.getDefault();
        // German formatting uses a comma as the decimal mark, and the size must still come out as
        // exactly 1.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5, DidaStorageUtils.getFileOrFilesSize(file.getPath(), DidaStorageUtils.SIZETYPE_KB), 0);
        } finally {
            // Restores the default locale so later tests are not affected.
            Locale.setDefault(before);
        }
    }

    @Test
    public void albumListsNewestFirstKeepsToTheLimitAndReturnsTheChosen() throws Exception {
        File old = jpeg(new File(host.getFilesDir(), "old.jpg"));
        File small = bytes(new File(host.getFilesDir(), "small.gif"), 1000);
        File big = bytes(new File(host.getFilesDir(), "big.gif"), 2 * 1048576);
        File recent = jpeg(new File(host.getFilesDir(), "recent.jpg"));
        // Registers Media under MediaStore.AUTHORITY so the album's queries reach this list. Longs
        // 1 to 4 make recent the newest and old the oldest.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        media.pictures.add(new Object[]{old.getPath(), 1L});
        media.pictures.add(new Object[]{small.getPath(), 2L});
        media.pictures.add(new Object[]{big.getPath(), 3L});
        media.pictures.add(new Object[]{recent.getPath(), 4L});

        DidaGetPictureUtilActivity get = request(DidaGetPictureUtilActivity.REQUEST_PICK, 2);
        IntentForResult albumIntent = shadowOf(get).getNextStartedActivityForResult();
        PictureFromAlbumActivity album = start(PictureFromAlbumActivity.class, albumIntent.intent);
        GridView grid = album.findViewById(R.id.gv_pictures);
        // The grid gets an adapter only once the pictures are loaded.
        waitFor(() -> grid.getAdapter() != null);
        // newest first, and the GIF of 2 MB left out
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(recent.getPath(), ((PhotoUpImageItem) grid.getAdapter().getItem(0)).getImagePath());
        assertEquals(small.getPath(), ((PhotoUpImageItem) grid.getAdapter().getItem(1)).getImagePath());

        // Cells are bound straight from the adapter in order: recent, small, old.
        View[] cells = new View[3];
        for (int i = 0; i < 3; i++) {
            cells[i] = grid.getAdapter().getView(i, null, grid);
        }
        TextView count = album.findViewById(R.id.tv_choose_num);
        // Choosing recent and old fills the limit of 2, so tapping small is refused with a message
        // dialog and the count stays 2.
        cells[0].performClick();
        cells[2].performClick();
        cells[1].performClick();
        assertEquals("最多只能选择2张照片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("2", count.getText().toString());
        // Deselecting old frees a place, and small is then taken, leaving recent and small chosen.
        cells[2].performClick();
        assertEquals("1", count.getText().toString());
        cells[1].performClick();
        assertEquals("2", count.getText().toString());
        click(album, R.id.llSubmit);

        // Passes the album's own result back to the requesting activity, as returning from it
        // would.
        shadowOf(get).receiveResult(albumIntent.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        @SuppressWarnings("unchecked")
        List<PhotoUpImageItem> pictures = (List<PhotoUpImageItem>) shadowOf(get).getResultIntent()
                .getSerializableExtra(DidaGetPictureUtilActivity.RESULT_KEY_PICTURE_LIST);
        // Recent, a JPEG, comes back as a non-empty compressed copy under cache_image.
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0).getImagePath().contains("cache_image"));
        assertTrue(new File(pictures.get(0).getImagePath()).length() > 0);
        // a GIF is returned as it is
        assertEquals(small.getPath(), pictures.get(1).getImagePath());
    }
}
