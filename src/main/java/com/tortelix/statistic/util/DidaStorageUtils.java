/*
 * Picks a storage root for the app, creates its child folders once per process, and writes images,
 * copies and size reports under it. getRootFileFolder prefers a folder inside the app's external
 * files directory when external storage is mounted and otherwise uses a private internal
 * directory. Two static flags record whether each root's folders were made, so later calls skip
 * the mkdirs work. The image methods build time-stamped JPEG names in the image cache folder and
 * hand a bitmap from DidaImageUtils to saveCompressedImage. The size methods walk files or folders
 * and convert the byte total through formatFileSize.
 */
package com.tortelix.statistic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 存储的相关辅助函数
 */
public class DidaStorageUtils {
	/**
	 * Set once mkdirs has run for the external root and its child folders; static, so it holds for
	 * the whole process. A folder deleted later is not recreated while this stays true.
	 */
	private static boolean isExternalCreated = false;
	/**
	 * Same role as isExternalCreated, for the internal root.
	 */
	private static boolean isInternalCreated = false;

	/**
	 * 检查外部存储是否可读写
	 * @return - true：外部存储可读写；false：外部存储不可用或者不可写
	 */
	public static boolean isExternalStorageWritable()
	{
		// Only MEDIA_MOUNTED counts as writable; read-only mounts and every other state return
		// false, which sends getRootFileFolder to internal storage.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	/**
	 * 根据情况创建和获取文件存储根目录
	 * @param context - 上下文对象
	 * @return - 文件存储根目录
	 */
	public static String getRootFileFolder(Context context)
	{
		String rootFolder = null;
		// Both child folders are made under whichever root is chosen, so cache images and user
		// files have a folder on either storage.
		String[] needChildFolders = {StorageConfig.IMAGE_CACHE_FOLDER, StorageConfig.USER_FOLDER};
		if (isExternalStorageWritable())
		{
			// getExternalFilesDir can return null; then rootFolder stays null and the method
			// returns null instead of trying internal storage.
			File fileFolder = context.getExternalFilesDir(null);
			if (fileFolder != null)
			{
				rootFolder = fileFolder.getAbsolutePath() + File.separator + StorageConfig.EXTERNAL_DIR;
				// mkdirs results are not checked and the flag is set anyway, so creation is tried
				// once per process.
				if (!isExternalCreated)
				{
					new File(rootFolder).mkdirs();
					for (int i = 0; i < needChildFolders.length; ++i)
					{
						new File(rootFolder + File.separator + needChildFolders[i]).mkdirs();
					}

					isExternalCreated = true;
				}
			}
		}
		else
		{
			// getDir creates the directory if it is missing, and MODE_PRIVATE keeps it to this
			// app.
			File fileFolder = context.getDir(StorageConfig.INTERNAL_DIR, Context.MODE_PRIVATE);
			if (fileFolder != null)
			{
				rootFolder = fileFolder.getAbsolutePath();
				if (!isInternalCreated)
				{
					new File(rootFolder).mkdirs();
					for (int i = 0; i < needChildFolders.length; ++i)
					{
						new File(rootFolder + File.separator + needChildFolders[i]).mkdirs();
					}

					isInternalCreated = true;
				}
			}
		}
		// Null only when the chosen storage gave no directory.
		return rootFolder;
	}

	/**
	 * 获取一个新的用于存储缓存图片的路径
	 * @param context - 上下文对象
	 * @return - 文件路径
	 */
	public static Uri getNewCacheImageFileUri(Context context)
	{
		// The millisecond timestamp keeps names apart across calls; two calls in the same
		// millisecond get the same name.
		String tmpFileName = "tmp_camera_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		// Returns a file Uri inside the image cache folder that getRootFileFolder creates.
		return Uri.fromFile(new File(getRootFileFolder(context) + File.separator + StorageConfig.IMAGE_CACHE_FOLDER, tmpFileName));
	}

    public static Uri uri;

    /**
     * 获取保存的文件路径
     *
     * @return - 保存的文件路径
     */
    private static String getStoredImageFilePath(Context context) {
        // The "stored_" prefix keeps saved results apart from the "tmp_camera_" files in the same
        // cache folder.
        String tmpFileName = "stored_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        return getRootFileFolder(context) + File.separator + StorageConfig.IMAGE_CACHE_FOLDER + File.separator + tmpFileName;
    }

    /**
     * 获取经过压缩并存储过的图片文件路径
     *
     * @param context - 上下文对象
     * @param imageUri - 源图片资源路径信息
     * @return - 图片路径
     */
    public static String shrinkAndSaveCompressedImage(Context context, Uri imageUri) throws IOException{
        // Unlike the String overload, nothing is caught here: an IOException from saving reaches
        // the caller, and a null bitmap gives a null path.
        return saveCompressedImage(context, DidaImageUtils.getResizedBitmap(context, imageUri, 600, 600), 80);
    }


    public static String shrinkAndSaveCompressedImage(Context context, String path) throws IOException{
        // On any failure, including a picture that can't be decoded, the original path is
        // returned unchanged.
        String result = path;
        try {
            Bitmap targetBitmap = DidaImageUtils.getResizedBitmap(path, 600, 600);
            String saved = saveCompressedImage(context, targetBitmap, 85);
            targetBitmap.recycle();
            // result changes only after both the save and the recycle succeed; a null bitmap makes
            // recycle throw, so the input path is kept.
            result = saved;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return result;
    }

    /**
     * 保存压缩后的图片
     * @param context - 上下文对象
     * @param bitmap - 待保存的图片内容对象
     * @param quality - 压缩等级
     * @return - 保存的文件路径
     */
    public static String saveCompressedImage(Context context, Bitmap bitmap, int quality) throws IOException {
        // A fresh time-stamped path in the image cache folder is generated on each call.
        String filePath = getStoredImageFilePath(context);
        return saveCompressedImage(context, bitmap, quality, filePath);
    }

    /**
     * 保存压缩后的图片
     * @param context - 上下文对象
     * @param bitmap - 待保存的图片内容对象
     * @param quality - 压缩等级
     * @param filePath - 指定的存储路径
     * @return - 保存的文件路径
     */
    public static String saveCompressedImage(Context context, Bitmap bitmap, int quality, String filePath) throws IOException {
        // A null bitmap returns before any file is opened, so no empty file is created.
        if (bitmap == null)
        {
            return null;
        }

        // Opening the stream creates or truncates the file; if it cannot be opened the
        // FileNotFoundException reaches the caller as an IOException.
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        try {
            // The boolean result of compress is not checked; only a thrown exception yields null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        } catch (Exception e){
            return null;
        } finally {
            // Runs on both paths, including the return inside the catch.
            CloseUtil.closeQuietly(fileOutputStream);
        }
        return filePath;
    }

    /**
     * 直接拷贝文件
     *
     * @param fromPath - 源文件路径
     * @param toPath - 目标文件路径
     * @return - 源文件不存在或拷贝失败时返回 false，否则返回 true
     */
    public static boolean copyFile(String fromPath, String toPath){

        // 检查文件的合法性
        File fromFile = new File(fromPath);
        // A missing source returns false before the target is touched.
        if (!fromFile.exists()) {
            return false;
        }

        // 检查文件的目标路径是否存在，如存在，则删除旧文件
        File toFile = new File(toPath);
        // An existing target is removed first, so if the copy then fails the old file is gone too.
        if (toFile.exists()) {
            toFile.delete();
        }

        // Creates any missing parent folders so the output stream can open.
        toFile.getParentFile().mkdirs();

        int byteread = 0;
        InputStream fs = null;
        FileOutputStream os = null;
        try {
            byte[] buffer = new byte[1024];

            fs = new FileInputStream(fromPath);
            os = new FileOutputStream(toPath);

            // Copies in 1024-byte chunks; read returns -1 at end of file and write uses only the
            // bytes read, so a 2500-byte file goes over as 1024, 1024 and 452 bytes.
            while ( (byteread = fs.read(buffer)) != -1) {
                os.write(buffer, 0, byteread);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether the copy worked or not; either may still be null if
            // opening failed.
            CloseUtil.closeQuietly(fs);
            CloseUtil.closeQuietly(os);
        }
        return true;
    }

    /**
     * 根据指定路径的图片文件，生成指定大小的预览图
     * @param context - 上下文对象
     * @param filePath - 图片路径
     * @return - 预览文件的路径
     */
    public static String createPreviewFile(Context context, String filePath) throws IOException {
        String result = filePath;
        // The do-while(false) runs once, and break leaves it on any failure so result keeps the
        // input path.
        do {
            try {
                // Same pattern as the String overload of shrinkAndSaveCompressedImage, with one
                // size argument and quality 100.
                Bitmap previewBitmap = DidaImageUtils.getResizedBitmap(filePath, 51200);
                String saved = saveCompressedImage(context, previewBitmap, 100);
                previewBitmap.recycle();
                // Recycled only after saving, since compress still reads the pixels.
                result = saved;
            } catch (Throwable err) {
                err.printStackTrace();
                break;
            }
        } while (false);
        return result;
    }
   /**
    * These pick the unit formatFileSize divides by. Any other value yields 0.
    */
   public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
   public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
   public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
   public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 获取指定文件或文件夹中所有文件的大小
     * @param filePath - 文件路径
     * @return - 返回指定sizeType的size
     */
    public static double getFileOrFilesSize(String filePath,int sizeType){
        File file=new File(filePath);
        long blockSize = 0;
        try {
            // Folders are summed recursively; plain files and missing paths both go through
            // getFileSize.
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            // blockSize is assigned only when the size call returns, so any failure leaves it at 0
            // and the result is 0 in every unit.
            e.printStackTrace();
            Logger.e("获取文件大小","获取失败!");
        }
        return formatFileSize(blockSize, sizeType);
    }
    /**
     * 获取指定文件大小
     * @throws Exception
     */
    private static long getFileSize(File file) throws Exception
    {
        long size = 0;
        if (file.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // The byte count comes from available() on a stream opened on the file; the stream
                // is closed in finally.
                size = fis.available();
            } finally {
                CloseUtil.closeQuietly(fis);
            }
        }else{
            // A missing file is created empty, so after this call the path exists and its size
            // reports as 0.
            file.createNewFile();
            Logger.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹
     * @param f
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        // An exception on any entry ends the whole walk, and getFileOrFilesSize then reports 0.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                // Recursion counts files at any depth, and sizes add up as a long.
                size = size + getFileSizes(flist[i]);
            }else{
                size =size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     * @param fileS
     */
    private static double formatFileSize(long fileS,int sizeType) {
        // The value is rounded to two decimals, then parsed back. For example, 1536 bytes in KB
        // gives 1.5, formatted "1.50". Zero formats as ".00" and parses to 0.0. The decimal mark
        // is always a point, whatever the device's language, so the text parses back.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double size = 0;
        // Divisors are powers of 1024: KB 1024, MB 1048576, GB 1073741824. For example, 3145728
        // bytes with SIZETYPE_MB gives 3.0.
        switch (sizeType) {
            case SIZETYPE_B:
                size = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                size = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                size = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                size = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return size;
    }
    /**
     * 获取webView缓存
     */
    public static String getWebViewCache(Context context) {
        // A path under the app's internal files directory; the folder is not created here.
        return context.getFilesDir().getAbsolutePath()+"/huoxinglanqiu/web";
    }
}
