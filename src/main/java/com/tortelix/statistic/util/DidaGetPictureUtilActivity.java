/*
 * A headless activity that fetches images for a caller, taking them from the camera, the system
 * picker or an in-app album, with optional cropping. It returns the result through setResult and
 * then finishes. onCreate reads the request type and sizing extras, then launches one external
 * activity. onActivityResult handles that activity's reply, and in the two crop modes it chains a
 * second launch through doCrop, whose reply arrives as REQUEST_TO_CROP. The fields imageFileUri
 * and tmpImageFile carry the image location and the temporary file across these asynchronous
 * steps, so they must be set before each launch that later reads them.
 */
package com.tortelix.statistic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.ui.album.PhotoUpImageItem;
import com.tortelix.statistic.ui.album.PictureFromAlbumActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DidaGetPictureUtilActivity extends Activity {
    /**
     * Used as the log tag for the picked-path debug lines in onActivityResult.
     */
    private static String TAG = DidaGetPictureUtilActivity.class.getSimpleName();

    /**
     * The first four codes serve both as the caller's PARRMETER_REQUEST_TYPE value and as the
     * request code of the launch that type starts, so onActivityResult can switch on them
     * directly.
     */
    public static final int REQUSET_CAMERA = 1000;
    public static final int REQUEST_CAMERA_CROP = 1001;
    public static final int REQUEST_PICK = 1002;
    public static final int REQUEST_PICK_CROP = 1003;
    /**
     * Private because only doCrop starts a request with this code; callers never pass it as a
     * request type.
     */
    private static final int REQUEST_TO_CROP = 2000;

    /**
     * Keys of the extras this activity puts into its result Intent for the caller.
     */
    public static final String RESULT_KEY_SAVED_FILE_PATH = "result_saved_file_path";
    public static final String RESULT_KEY_PREVIEW_BITMAP = "result_preview_bitmap";
    public static final String RESULT_KEY_PICTURE_LIST = "result_key_picture_list";

    /**
     * Keys of the extras the caller puts into the Intent that starts this activity.
     */
    public static final String PARRMETER_REQUEST_TYPE = "param_type";
    public static final String PARAMETER_PREVIEW_TARGET_WIDTH = "param_target_width";
    public static final String PRRAMETER_PREVIEW_TARGET_HEIGHT = "param_target_height";
    public static final String PRRAMETER_CROP_WIDTH = "param_crop_width";
    public static final String PRRAMETER_CROP_HEIGHT = "param_crop_height";
    public static final String PARAM_ADD_PICTURE_MAX_COUNT = "param_add_picture_max_count";

    /**
     * Used for both crop dimensions when the caller omits them, giving a 200x200 crop;
     * fallbackCropToResizeAndReturn also scales to these dimensions.
     */
    private static final int DEFAULT_CROP_SIZE = 200;
    private static final int POSTER_CROP_WIDTH = 720;
    private static final int POSTER_CROP_HEIGHT = 360;
    /**
     * A limit of 0 makes pickImage use the system single-image chooser instead of the in-app
     * album.
     */
    private static final int DEFAULT_ADD_PICTURE_MAX_COUNT = 0;

    /**
     * Set before the camera or crop launch and read again in onActivityResult, because the camera
     * writes its full image here rather than into the result Intent.
     */
    private Uri imageFileUri; // 摄像头取的图片的uri
    /**
     * Path of a temporary image that the REQUEST_TO_CROP branch deletes once cropping ends; it
     * stays null when the crop runs directly on a picked Uri.
     */
    public String tmpImageFile;
    /**
     * -1 by default; a preview bitmap is produced only when both preview dimensions are greater
     * than 0.
     */
    private int previewWidth;  //预览图缩放宽度
    private int previewHeight; //预览图缩放高度
    private int cropWidth;     //裁剪宽度
    private int cropHeight;    //裁剪高度
    private int addPictureMaxCount;  //添加照片最大限制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing type falls back to a plain camera capture.
            int requestType = getIntent().getIntExtra(PARRMETER_REQUEST_TYPE, REQUSET_CAMERA);
            previewWidth = getIntent().getIntExtra(PARAMETER_PREVIEW_TARGET_WIDTH, -1);
            previewHeight = getIntent().getIntExtra(PRRAMETER_PREVIEW_TARGET_HEIGHT, -1);
            cropWidth = getIntent().getIntExtra(PRRAMETER_CROP_WIDTH, DEFAULT_CROP_SIZE);
            cropHeight = getIntent().getIntExtra(PRRAMETER_CROP_HEIGHT, DEFAULT_CROP_SIZE);
            addPictureMaxCount = getIntent().getIntExtra(PARAM_ADD_PICTURE_MAX_COUNT, DEFAULT_ADD_PICTURE_MAX_COUNT);

            // Each case starts an external activity and returns, and the rest of the flow
            // continues in onActivityResult. An unknown type launches nothing and does not finish
            // this activity.
            switch (requestType) {
                case REQUSET_CAMERA:  //照相
                    captureCamera();
                    break;
                case REQUEST_CAMERA_CROP://照相裁剪
                    captureCameraAndCrop();
                    break;
                case REQUEST_PICK://图库选择
                    pickImage();
                    break;
                case REQUEST_PICK_CROP://图库选择并裁剪
                    pickImageAndCrop();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 照相
     */
    private void captureCamera() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size image to this Uri, which is stored in
        // the field so the result handler can find it.
        imageFileUri = DidaStorageUtils.getNewCacheImageFileUri(this);// 创建临时文件取摄像头图片
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(takeIntent, REQUSET_CAMERA);
    }

    /**
     * 照相并裁剪
     */
    private void captureCameraAndCrop() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFileUri = DidaStorageUtils.getNewCacheImageFileUri(this);// 创建临时文件取摄像头图片
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(takeIntent, REQUEST_CAMERA_CROP);
    }

    /**
     * 图库获取照片，可能是DocumentProvider或MTP，最后数据库里的_data列可能没有值。
     * 需要进行判断，如果为空则手动转义
     */
    private void pickImage() {
        // A positive limit opens the in-app album for multi-select; otherwise the system chooser
        // returns a single image Uri in data.getData().
        if (addPictureMaxCount > 0) {
            Intent intent = new Intent(this, PictureFromAlbumActivity.class);
            intent.putExtra(PARAM_ADD_PICTURE_MAX_COUNT, addPictureMaxCount);
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Asks content providers to offer only items that are already on the device.
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(pickIntent, getText(R.string.str_pick_image)), REQUEST_PICK);
        }

    }

    /**
     * 从图库选择并裁剪
     */
    private void pickImageAndCrop() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Same picker as pickImage, but under REQUEST_PICK_CROP, so the reply is sent on to
        // cropping.
        startActivityForResult(Intent.createChooser(pickIntent, getText(R.string.str_pick_image)), REQUEST_PICK_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both dimensions must be positive. For example, width 300 with height -1 gives false, so
        // no preview bitmap is attached.
        boolean isNeedPreview = (previewWidth > 0 && previewHeight > 0) ? true : false;

        // The label lets the missing-file check inside the for loop of the REQUEST_PICK case leave
        // the whole switch, not just the loop.
        resultSwitch:
        switch (requestCode) {

            case REQUSET_CAMERA:  //拍照
                if (resultCode == RESULT_OK) {// 如果拍摄成功
                    Intent res = new Intent();
                    // 对摄像出来的图片进行生成和缓存
                    try {
                        // Compresses the captured file and returns the path of the saved copy. If
                        // this fails, the caller gets RESULT_CANCELED with an empty Intent.
                        String path = DidaStorageUtils
                                .shrinkAndSaveCompressedImage(this,
                                        imageFileUri);
                        res.putExtra(RESULT_KEY_SAVED_FILE_PATH, path);
                        setResult(RESULT_OK, res);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setResult(RESULT_CANCELED, res);
                    }
                } else {
                    setResult(resultCode);
                }
                // 操作结束后结束该Activity
                tmpImageFile = this.imageFileUri.getPath();
                if (tmpImageFile != null) {
                    (new File(tmpImageFile)).delete();  //删除临时文件
                }
                this.finish();
                break;
            case REQUEST_CAMERA_CROP:     //拍照裁剪
                if ((resultCode) == RESULT_OK) {// 如果拍摄成功
                    // 进行图像裁剪
                    tmpImageFile = this.imageFileUri.getPath();
                    this.doCrop();
                } else {
                    setResult(resultCode);
                    this.finish();
                }
                break;
            case REQUEST_PICK:      //图库选择
                if (resultCode == RESULT_OK) {
                    if (addPictureMaxCount > 0) {
                        // Each item's path is rewritten in place to its compressed copy, and then
                        // the same list is returned under RESULT_KEY_PICTURE_LIST.
                        ArrayList<PhotoUpImageItem> list = (ArrayList<PhotoUpImageItem>) data.getSerializableExtra(PictureFromAlbumActivity.INTENT_RESULT_SELECTED_PICTURE_LIST);
                        for (PhotoUpImageItem item : list) {
                            String path = item.getImagePath();
                            Uri pickedImageUri = Uri.parse(path);
                            boolean pickedImageIsExist = (path != null && (new File(path)).exists()) ? true : false;
                            // Only on API 21 and above, a single missing file cancels the entire
                            // multi-pick, discarding the items already processed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (!pickedImageIsExist) {
                                    Toast.makeText(App.getInstance().getContext(), R.string.msg_image_deleted, Toast.LENGTH_SHORT).show();
                                    this.setResult(RESULT_CANCELED);
                                    this.finish();
                                    break resultSwitch;
                                }
                            }
                            String fileName = new File(path).getName();
                            // For example, "photo.GIF" gives "GIF", which matches
                            // case-insensitively. Because dotIdx must be above 0, a name such as
                            // ".gif" yields an empty extension and is compressed.
                            int dotIdx = fileName.lastIndexOf(".");
                            String extension = "";
                            if (dotIdx > 0) {
                                extension = fileName.substring(dotIdx + 1);
                            }
                            // GIF items keep their original path and are not compressed.
                            if ("gif".equalsIgnoreCase(extension)) { //如果是GIF不进行压缩操作
                            } else {
                                // Content that needs caching is compressed from its Uri, and other
                                // content from its file path. If compression throws, the item
                                // keeps its original path and the loop continues.
                                if (DidaImageUtils.isPickedImageNeedCache(this, pickedImageUri)) {
                                    try {
                                        String localPath = DidaStorageUtils.shrinkAndSaveCompressedImage(this, pickedImageUri);
                                        item.setImagePath(localPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        String localPath = DidaStorageUtils.shrinkAndSaveCompressedImage(this, path);
                                        item.setImagePath(localPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        Intent res = new Intent();
                        res.putExtra(RESULT_KEY_PICTURE_LIST, list);
                        setResult(RESULT_OK, res);
                    } else {
                        Intent res = new Intent();
                        Uri pickedImageUri = data.getData();
                        // The path can be null when the provider exposes no file path; the
                        // existence check below then yields false.
                        String path = DidaImageUtils.getPickedImageFilePath(this, pickedImageUri); //保存的地址，可能为null
                        boolean pickedImageIsExist = (path != null && (new File(path)).exists()) ? true : false;
                        Log.d(TAG, "pick image path = " + path + " exist: " + pickedImageIsExist);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (!pickedImageIsExist) {
                                Toast.makeText(this, R.string.msg_image_deleted, Toast.LENGTH_SHORT).show();
                                this.setResult(RESULT_CANCELED);
                                this.finish();
                                break;
                            }
                        }
                        // If the picked content can't be compressed and saved, the pick is
                        // cancelled.
                        if (DidaImageUtils.isPickedImageNeedCache(this, pickedImageUri)) {
                            try {
                                String localPath = DidaStorageUtils
                                        .shrinkAndSaveCompressedImage(
                                                this, pickedImageUri);
                                res.putExtra(RESULT_KEY_SAVED_FILE_PATH, localPath);
                                if (isNeedPreview) {
                                    Bitmap pickedImage = DidaImageUtils.getResizedBitmap(this, pickedImageUri, previewWidth, previewHeight);
                                    res.putExtra(RESULT_KEY_PREVIEW_BITMAP, pickedImage);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                this.setResult(RESULT_CANCELED);
                                this.finish();
                                break;
                            }
                        } else {
                            try {
                                String localPath = DidaStorageUtils.shrinkAndSaveCompressedImage(this, path);
                                res.putExtra(RESULT_KEY_SAVED_FILE_PATH, localPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (isNeedPreview) {
                                // The preview is decoded from the file path here, whereas the
                                // cached branch decodes it from the Uri.
                                Bitmap pickedImage = DidaImageUtils.getResizedBitmap(path, previewWidth, previewHeight);
                                res.putExtra(RESULT_KEY_PREVIEW_BITMAP, pickedImage);
                            }
                        }
                        setResult(RESULT_OK, res);
                    }
                } else {
                    setResult(resultCode);
                }
                this.finish();
                break;
            case REQUEST_PICK_CROP:  //图库选择并裁剪
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Content that needs caching is first written to a local file at quality 100,
                    // so the crop activity receives a file Uri. Other content is cropped directly
                    // from the picked Uri.
                    if (DidaImageUtils.isPickedImageNeedCache(this, uri)) {
                        try {
                            // As in REQUEST_PICK, a missing file cancels the request only on API
                            // 21 and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                String path = DidaImageUtils.getPickedImageFilePath(this, uri);
                                boolean pickedImageIsExist = (path != null && (new File(path)).exists()) ? true : false;
                                Log.d(TAG, "pick image path = " + path + " exist: " + pickedImageIsExist);
                                if (!pickedImageIsExist) {
                                    Toast.makeText(this, R.string.msg_image_deleted, Toast.LENGTH_SHORT).show();
                                    this.setResult(RESULT_CANCELED);
                                    this.finish();
                                    break;
                                }
                            }
                            Bitmap bitmap = DidaImageUtils.getBitmapFromUri(this, uri);
                            // The copy becomes tmpImageFile, so it is deleted after cropping.
                            tmpImageFile = DidaStorageUtils.saveCompressedImage(this, bitmap, 100);
                            // imageFileUri must point at the new copy before doCrop reads it.
                            imageFileUri = Uri.fromFile(new File(tmpImageFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the local copy fails, crop is skipped and the fallback resizes
                            // the picked image and returns at once.
                            imageFileUri = uri;
                            fallbackCropToResizeAndReturn();
                            break;
                        }
                    } else {
                        // tmpImageFile remains unset on this path, so the picked original is not
                        // deleted after the crop.
                        imageFileUri = uri;
                    }

                    // 裁剪
                    this.doCrop();
                } else {
                    setResult(resultCode);
                    this.finish();
                }
                break;
            // Reply from doCrop. Because doCrop sets return-data, the cropped bitmap arrives in
            // the extras under "data".
            case REQUEST_TO_CROP:
                Logger.i("裁剪4");
                if (resultCode == RESULT_OK) {
                    Logger.i("裁剪5");
                    Bundle extras = data.getExtras();
                    Bitmap photo = null;
                    if (extras != null) {
                        photo = extras.getParcelable("data");
                    }
                    // If no bitmap came back, the image is resized to the crop size instead. The
                    // fallback sets the result and finishes by itself, so the break skips the
                    // shared cleanup below.
                    if (photo == null) {
                        fallbackCropToResizeAndReturn();
                        break;
                    } else {
                        try {
                            Logger.i("裁剪6");
                            // The cropped bitmap is saved at quality 100, and its path becomes the
                            // caller's result.
                            String path = DidaStorageUtils.saveCompressedImage(this, photo, 100);
                            Intent res = new Intent();
                            res.putExtra(RESULT_KEY_SAVED_FILE_PATH, path);
                            setResult(RESULT_OK, res);
                        } catch (IOException e) {
                            e.printStackTrace();
                            setResult(RESULT_CANCELED);
                        }
                    }
                } else {
                    Logger.i("裁剪7");
                    setResult(resultCode);
                }
                // Removes the capture file or the local picker copy that was made for cropping.
                if (tmpImageFile != null) {
                    (new File(tmpImageFile)).delete();  //删除临时文件
                }

                this.finish();
                break;
            default:
                break;
        }
    }


    private void doCrop() {
        // Reads the image from imageFileUri, which both crop flows set before calling this method.
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageFileUri, "image/*");
        cropIntent.putExtra("crop", "true");
        // aspectY is always 1, so only aspectX switches between a 1:1 and a 2:1 ratio.
        cropIntent.putExtra("aspectY", 1);

        // When the stored flag KEY_STORE_CROP_TO_POSTER is set, the crop is fixed at 2:1 and
        // 720x360, ignoring the caller's crop size. Otherwise it is 1:1 at cropWidth x cropHeight.
        if (SPUtil.getBoolean(SPUtil.KEY_STORE_CROP_TO_POSTER)) {
            cropIntent.putExtra("aspectX", 2);
            cropIntent.putExtra("outputX", POSTER_CROP_WIDTH);
            cropIntent.putExtra("outputY", POSTER_CROP_HEIGHT);
        } else {
            cropIntent.putExtra("outputX", cropWidth);
            cropIntent.putExtra("outputY", cropHeight);
            cropIntent.putExtra("aspectX", 1);
        }

        // Asks the crop activity to return the bitmap in its result extras, which the
        // REQUEST_TO_CROP branch reads.
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("scale", true);
        this.startActivityForResult(cropIntent, REQUEST_TO_CROP);
    }

    /**
     * Used when cropping cannot run or returns no bitmap. It decodes imageFileUri and scales it to
     * exactly cropWidth x cropHeight without keeping the aspect ratio, so a 1200x800 image becomes
     * 200x200 by default. It saves the result at quality 100, and the finally block always closes
     * the activity.
     */
    private void fallbackCropToResizeAndReturn() {
        try {
            Bitmap bitmap = DidaImageUtils.getBitmapFromUri(this, imageFileUri);
            Bitmap cropped = Bitmap.createScaledBitmap(bitmap, cropWidth, cropHeight, true);
            String path = DidaStorageUtils.saveCompressedImage(this, cropped, 100);

            Intent res = new Intent();
            res.putExtra(RESULT_KEY_SAVED_FILE_PATH, path);
            setResult(RESULT_OK, res);
        }
        catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        } finally {
            finish();
        }
    }

    /**
     * Selection Adapter
     */
    public class CropOptionAdapter extends ArrayAdapter<CropOption> {
        /**
         * Holds the same list that is passed to the ArrayAdapter superclass, and getView reads
         * rows from it.
         */
        private ArrayList<CropOption> mOptions;
        private LayoutInflater mInflater;
        public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
            super(context, R.layout.list_array_item_crop_selector, options);
            mOptions = options;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reuses convertView when it is given, otherwise inflates the row layout, then fills in
         * the icon and title from the option at this position. A null option returns null instead
         * of a row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_array_item_crop_selector, null);
            }
            CropOption item = mOptions.get(position);
            if (item != null) {
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
                return convertView;
            }
            return null;
        }
    }

    /**
     * Plain holder for one crop option row: its label, icon and the Intent that goes with it.
     */
    public class CropOption {
        public CharSequence title;
        public Drawable icon;
        public Intent appIntent;
    }
}
