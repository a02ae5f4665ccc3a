package com.tortelix.statistic.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures at a bounded size, from a file path or a picked Uri, and finds where a picked Uri
 * lies on the device.
 */
public class DidaImageUtils {

    private DidaImageUtils() {
    }

    /**
     * The picture at uri, decoded with a sample size and scaled down to fit width x height.
     */
    public static Bitmap getResizedBitmap(Context context, Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = sampleSize(options, (long) width * height);
        options.inJustDecodeBounds = false;
        return fit(decode(context, uri, options), width, height);
    }

    /**
     * The picture at path scaled down to fit width x height; null when it can't be decoded.
     */
    public static Bitmap getResizedBitmap(String path, int width, int height) {
        return fit(decodeFile(path, (long) width * height), width, height);
    }

    /**
     * The picture at path scaled down to at most maxPixels pixels, keeping its shape.
     */
    public static Bitmap getResizedBitmap(String path, int maxPixels) {
        Bitmap bitmap = decodeFile(path, maxPixels);
        if (bitmap == null) {
            return null;
        }
        double scale = Math.sqrt((double) maxPixels / ((long) bitmap.getWidth() * bitmap.getHeight()));
        return fit(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        return decode(context, uri, new BitmapFactory.Options());
    }

    /**
     * The file path of a picked picture: the path of a file Uri, or the data column of a content
     * Uri; null when the provider has none.
     */
    public static String getPickedImageFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * True when the picked picture has no readable file, so it must be read through the resolver
     * and copied before it can be used as a file.
     */
    public static boolean isPickedImageNeedCache(Context context, Uri uri) {
        String path = getPickedImageFilePath(context, uri);
        return path == null || !new File(path).canRead();
    }

    /**
     * The picture at path decoded with the sample size for maxPixels; null when it can't be decoded.
     */
    private static Bitmap decodeFile(String path, long maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null && !options.inJustDecodeBounds) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        } finally {
            CloseUtil.closeQuietly(in);
        }
    }

    /**
     * The largest power of two that keeps the decoded picture at maxPixels pixels or more.
     */
    private static int sampleSize(BitmapFactory.Options options, long maxPixels) {
        int sample = 1;
        while ((long) (options.outWidth / (sample * 2)) * (options.outHeight / (sample * 2)) >= maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
