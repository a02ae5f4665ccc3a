/*
 * Resolves the app's standard storage directories through the App singleton's context or through
 * Environment, and runs file operations on them: recursive deletion, stream copying and JPEG
 * saving of bitmaps. Every context-based accessor reads App.getInstance() at call time, so it
 * needs that instance to hold a context. saveBitmap builds its target folder under getFileDir
 * through getImageDirectory. No state is kept between calls.
 */
package com.tortelix.statistic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.tortelix.statistic.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDUtil {

    /**
     * Writes thirteen numbered storage locations into one log line so their resolved paths can be
     * compared on a device; getDir creates its sample directory if it is absent.
     */
    private static void logFilePaths() {
        Logger.i("1、" + Environment.getRootDirectory() + ";2、" + Environment.getDataDirectory() + ";3、" + Environment.getDownloadCacheDirectory() + ";4、"
                + Environment.getExternalStorageDirectory() + ";5、" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + ";6、"
                + App.getInstance().getContext().getExternalFilesDir(null) + ";7、" + App.getInstance().getContext().getFilesDir() + ";8、" +
                App.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + ";9、"
                + App.getInstance().getContext().getExternalCacheDir() + ";10、" + App.getInstance().getContext().getCacheDir() + ";11、"
                + App.getInstance().getContext().getFileStreamPath("custom1") + ";12、" + App.getInstance().getContext().getObbDir() + ";13、" +
                App.getInstance().getContext().getDir("custom2", Context.MODE_PRIVATE));
    }

    public static File getCacheFile() {
        return App.getInstance().getContext().getCacheDir();
    }

    public static File getVideoFile() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /**
     * getExternalFilesDir(null) can return null when shared storage is unavailable, so callers
     * should check the result.
     */
    public static File getSdCardPackageFile() {
        return App.getInstance().getContext().getExternalFilesDir(null);
    }

    public static File getFileDir() {
        return App.getInstance().getContext().getFilesDir();
    }

    public static File getSdCardFile() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Deletes depth-first: a file is removed directly, and a directory has each child removed by a
     * recursive call before the directory itself. Null, empty or nonexistent paths return without
     * effect, and the boolean results of delete are ignored, so a failed removal goes unreported.
     */
    public static void deleteFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        File file = new File(filepath);//删除文件或者文件夹
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {//如果文件不存在，或者文件夹的路径不存在，不走这里
            File[] children = file.listFiles();
            // listFiles gives null when the directory cannot be read; the delete then succeeds
            // only if the directory is in fact empty.
            if (children == null || children.length == 0) {
                file.delete();
                return;
            }

            for (File child : children) {
                deleteFile(child.getPath());
            }
            file.delete();
            return;
        }
    }

    /**
     * Copies source byte for byte through a 1024-byte buffer and overwrites dest if it exists; a
     * 2500-byte file takes reads of 1024, 1024 and 452 bytes. The finally block closes whichever
     * streams were opened, even when a read or write throws.
     */
    public static void copyFileUsingFileStreams(File source, File dest)
            throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    public static File getDownload() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }


    /**
     * Saves the bitmap as a JPEG at quality 100 into the folder from getImageDirectory(fileSrc)
     * and returns its absolute path, or null when mBitmap is null. A file with the same name is
     * overwritten, because createNewFile leaves it in place and the output stream truncates it.
     */
    public static String saveBitmap(String fileName, Bitmap mBitmap, String fileSrc) throws IOException {
        if (mBitmap == null) {
            return null;
        }

        String folder = getImageDirectory(fileSrc);
        File folderFile = new File(folder);
        // mkdir creates only the last path segment, so the folder's parent must already exist.
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }

        File imagefiles = new File(folder + File.separator + fileName);
        imagefiles.createNewFile();
        FileOutputStream fOut = new FileOutputStream(imagefiles);
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
        return imagefiles.getAbsolutePath();
    }


    /**
     * Joins the two parts without a separator, so fileSrc must begin with one: "/img" turns
     * ".../files" into ".../files/img".
     */
    private static String getImageDirectory(String fileSrc) {
        return getFileDir().getPath() + fileSrc;
    }
}
