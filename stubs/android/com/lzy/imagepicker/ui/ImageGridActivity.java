// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: a
// single-select picker screen that takes a photo or shows the device's images, crops the chosen
// one as ImagePicker says, and returns it under ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one image. With the boolean extra "TAKE" set it opens the camera at once; otherwise it
 * shows the device's images, newest first, with a camera cell first when ImagePicker's showCamera
 * is on. The result is RESULT_OK with one ImageItem, or RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {
    /** Boolean extra: open the camera straight away instead of showing the grid. */
    public static final String EXTRA_TAKE = "TAKE";

    private static final int REQUEST_CAMERA = 1;
    private static final int COLUMNS = 3;
    private static final int SPACING_DP = 2;
    /** Upper bound on the pixels of a decoded image, about 16 MB as ARGB_8888. */
    private static final long MAX_DECODE_PIXELS = 2048L * 2048L;
    private static final int JPEG_QUALITY = 90;

    private ImagePicker imagePicker;
    private boolean takeOnly;
    /** File the camera writes to; null while no photo is being taken. */
    private File cameraFile;
    private final List<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        takeOnly = getIntent().getBooleanExtra(EXTRA_TAKE, false);
        if (takeOnly) {
            takePicture();
            return;
        }
        imagePaths.addAll(queryImages());
        setContentView(buildGrid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        File photo = cameraFile;
        cameraFile = null;
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            deliver(photo.getAbsolutePath());
        } else {
            if (photo != null) {
                photo.delete();
            }
            cancel();
        }
    }

    /**
     * Opens the camera, which writes the photo to a new file in the cache dir.
     */
    private void takePicture() {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // No camera app, or the system refused the file Uri (Android 7 and later).
            cameraFile = null;
            if (takeOnly) {
                cancel();
            }
        }
    }

    /**
     * Paths of the device's images, newest first. Empty when they cannot be read.
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return paths;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && !path.isEmpty()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No permission to read images, or no DATA column: only the camera cell is left.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    private GridView buildGrid() {
        int spacing = Math.round(SPACING_DP * getResources().getDisplayMetrics().density);
        int width = getResources().getDisplayMetrics().widthPixels;
        final int cellSize = (width - spacing * (COLUMNS - 1)) / COLUMNS;
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setAdapter(new GridAdapter(cellSize));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCameraCell(position)) {
                    takePicture();
                } else {
                    deliver(imagePaths.get(imageIndex(position)));
                }
            }
        });
        return grid;
    }

    private boolean isCameraCell(int position) {
        return imagePicker.isShowCamera() && position == 0;
    }

    private int imageIndex(int position) {
        return imagePicker.isShowCamera() ? position - 1 : position;
    }

    /**
     * Finishes with the picked image, cropped first when ImagePicker's crop is on.
     */
    private void deliver(String path) {
        String resultPath = path;
        if (imagePicker.isCrop()) {
            try {
                resultPath = cropToFocus(path);
            } catch (IOException e) {
                cancel();
                return;
            }
        }
        ImageItem item = new ImageItem();
        item.path = resultPath;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Crops the centred focusWidth:focusHeight region of the image, scales it to outPutX x
     * outPutY and saves it to a new file in the cache dir. A CIRCLE style without saveRectangle
     * keeps only the circle (transparent outside, PNG); otherwise the rectangle is saved as JPEG.
     *
     * @return the saved file's absolute path
     */
    private String cropToFocus(String path) throws IOException {
        int outX = imagePicker.getOutPutX();
        int outY = imagePicker.getOutPutY();
        Bitmap source = decodeSampled(path, Math.max(outX, outY));
        if (source == null) {
            throw new IOException("Cannot decode " + path);
        }
        Rect region = centredRegion(source.getWidth(), source.getHeight(),
                imagePicker.getFocusWidth(), imagePicker.getFocusHeight());
        if (outX <= 0 || outY <= 0) {
            outX = region.width();
            outY = region.height();
        }
        boolean circle = imagePicker.getStyle() == CropImageView.Style.CIRCLE
                && !imagePicker.isSaveRectangle();

        Bitmap output = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            // Only the pixels inside the circle keep the image; the rest stay transparent.
            canvas.drawCircle(outX / 2f, outY / 2f, Math.min(outX, outY) / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, region, new Rect(0, 0, outX, outY), paint);
        source.recycle();

        File target = new File(getCacheDir(),
                "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try {
            save(output, circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, target);
        } finally {
            output.recycle();
        }
        return target.getAbsolutePath();
    }

    /**
     * Decodes the file with the largest power-of-two inSampleSize that keeps its shorter side at
     * least wantedSide (no bound when wantedSide is 0 or less) and its pixels under
     * MAX_DECODE_PIXELS. Returns null when the file cannot be decoded.
     */
    private static Bitmap decodeSampled(String path, int wantedSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int wanted = wantedSide > 0 ? wantedSide : Integer.MAX_VALUE;
        int shorter = Math.min(width, height);
        int sample = 1;
        while (shorter / (sample * 2) >= wanted
                || (long) (width / sample) * (height / sample) > MAX_DECODE_PIXELS) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest region centred in a width x height image with the focusWidth:focusHeight aspect
     * ratio (square when either is 0 or less).
     */
    private static Rect centredRegion(int width, int height, int focusWidth, int focusHeight) {
        if (focusWidth <= 0 || focusHeight <= 0) {
            focusWidth = 1;
            focusHeight = 1;
        }
        int regionWidth = width;
        int regionHeight = (int) ((long) width * focusHeight / focusWidth);
        if (regionHeight > height) {
            regionHeight = height;
            regionWidth = (int) ((long) height * focusWidth / focusHeight);
        }
        regionWidth = Math.max(1, regionWidth);
        regionHeight = Math.max(1, regionHeight);
        int left = (width - regionWidth) / 2;
        int top = (height - regionHeight) / 2;
        return new Rect(left, top, left + regionWidth, top + regionHeight);
    }

    private static void save(Bitmap bitmap, Bitmap.CompressFormat format, File target)
            throws IOException {
        try (FileOutputStream out = new FileOutputStream(target)) {
            // PNG ignores the quality.
            if (!bitmap.compress(format, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + target);
            }
        }
    }

    /**
     * Grid cells: the camera cell first when showCamera is on, then one cell per image, each
     * drawn through ImagePicker's image loader.
     */
    private class GridAdapter extends BaseAdapter {
        private final int cellSize;

        GridAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return imagePaths.size() + (imagePicker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return isCameraCell(position) ? null : imagePaths.get(imageIndex(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            if (isCameraCell(position)) {
                cell.setScaleType(ImageView.ScaleType.CENTER);
                cell.setImageResource(android.R.drawable.ic_menu_camera);
                return cell;
            }
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader loader = imagePicker.getImageLoader();
            if (loader != null) {
                loader.displayImage(ImageGridActivity.this, imagePaths.get(imageIndex(position)),
                        cell, cellSize, cellSize);
            }
            return cell;
        }
    }
}
