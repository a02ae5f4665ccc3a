/*
 * Lets the user pick photos from the device's image store and returns the chosen items as the
 * activity result. onCreate reads the cap (9 when the extra is absent), wires the views and calls
 * getImages. getImages shows a progress dialog and scans MediaStore on a pooled background thread,
 * newest first, filling allList with each image's id, path and thumbnail path. When the scan ends,
 * the worker posts SCAN_OK. The handler then builds the AlbumAdapter over allList on the main
 * thread and dismisses the dialog. Submit puts the adapter's selection into the result intent
 * under INTENT_RESULT_SELECTED_PICTURE_LIST.
 */
package com.tortelix.statistic.ui.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.util.CloseUtil;
import com.tortelix.statistic.util.DidaGetPictureUtilActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Description：设备相册中的相片列表
 */
public class PictureFromAlbumActivity extends Activity implements View.OnClickListener, AlbumAdapter.Callback {
    /**
     * Intent 选中的相片列表
     */
    public static final String INTENT_RESULT_SELECTED_PICTURE_LIST = "intent_result_picture_list";

    private GridView gridView;

    private LinearLayout llSubmit;

    /**
     * Filled only by the scanning thread before SCAN_OK is posted, then handed to the adapter as
     * is.
     */
    private ArrayList<PhotoUpImageItem> allList;// 缓存，保存所有的照片路径]
    /**
     * Reassigned to a new object for each scanned image, so items in allList are distinct.
     */
    private PhotoUpImageItem photoUpImageItem;
    private AlbumAdapter adapter;
    private ProgressDialog mProgressDialog;
    private TextView tvChooseNum;


    private int addPicturesMaxAmount;


    /**
     * Message code the scan thread sends to the handler when allList is complete.
     */
    private final int SCAN_OK = 100;

    /**
     * Created during activity construction, so it is bound to the main thread's looper and can
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_OK:
                    // The adapter only exists after the scan; it receives this activity both as
                    // context and as the count callback.
                    adapter = new AlbumAdapter(allList, PictureFromAlbumActivity.this, addPicturesMaxAmount, PictureFromAlbumActivity.this);
                    // 将适配器与数据源绑定
                    gridView.setAdapter(adapter);
                    // 关闭进度条
                    mProgressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_from_album);
        // The caller's cap on selectable photos, 9 when no extra is given.
        addPicturesMaxAmount = getIntent().getIntExtra(DidaGetPictureUtilActivity.PARAM_ADD_PICTURE_MAX_COUNT, 9);
        init();
        getImages();
    }

    private void init() {
        gridView = (GridView) findViewById(R.id.gv_pictures);// 显示相片列表中的gridView
        tvChooseNum = (TextView) findViewById(R.id.tv_choose_num);
        llSubmit = ((LinearLayout) findViewById(R.id.llSubmit));// 确定按钮
        TextView tvBack = (TextView) findViewById(R.id.tvBack);// 返回右上角的返回按钮
        allList = new ArrayList<PhotoUpImageItem>();
        llSubmit.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }


    @Override
    public void setCurrentChooseNum(int num) {
        // Called by the adapter after each toggle with the size of its selection.
        tvChooseNum.setText(String.valueOf(num));
    }

    /**
     * 利用ContentProvider扫描手机中的相片，此方法在运行在子线程中
     */
    private void getImages() {
        String progressMsg = App.getInstance().getContext().getString(R.string.msg_waiting);
        // Stays up until the handler receives SCAN_OK.
        mProgressDialog = ProgressDialog.show(this, null, progressMsg);
        ExecutorService threadPool = App.getInstance().getCachedThreadPool();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                ContentResolver contentResolver = PictureFromAlbumActivity.this.getContentResolver();
                // Sorting by DATE_ADDED descending puts the newest photos first, and the grid
                // keeps this order.
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // 获取图片id
                    long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    //获取图片存储路径
                    File file = new File(path);
                    //文件超过1M的gif格式文件不展示
                    if (file.length() > 1048576) {
                        // Files over 1 MiB (1,048,576 bytes) reach this check. The extension is
                        // the text after the last dot, compared without case.
                        String endStr = path.substring(path.lastIndexOf(".") + 1);
                        // For example, a 2 MB "clip.GIF" is skipped, while a 2 MB jpg or a 500 KB
                        // gif is kept.
                        if (endStr.equalsIgnoreCase("gif")) {
                            continue;
                        }
                    }

                    String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
                    // Looks up the thumbnail by this image's id; thumbPath stays null when no
                    // thumbnail row exists.
                    Cursor thumbCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
                    String thumbPath = null;
                    if (thumbCursor.moveToFirst()) {
                        thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    }
                    // Each per-image thumbnail cursor is closed before the next image is read.
                    CloseUtil.closeQuietly(thumbCursor);
                    //获得相片对象，保存ID和地址
                    photoUpImageItem = new PhotoUpImageItem();
                    photoUpImageItem.setImageId(imageId);
                    photoUpImageItem.setImagePath(path);
                    photoUpImageItem.setThumbnailsPath(thumbPath);
                    allList.add(photoUpImageItem);
                }
                // The main cursor is closed before the main thread is told the scan is done.
                CloseUtil.closeQuietly(cursor);
                // 通知Handler扫描图片完成
                handler.sendEmptyMessage(SCAN_OK);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.llSubmit:
                // Colours the submit area white when it is tapped.
                llSubmit.setBackgroundColor(Color.WHITE);
                Intent intent = new Intent();
                // The list is the adapter's own selection, put into the intent as a serializable
                // extra.
                ArrayList<PhotoUpImageItem> data = adapter.getSelectPhotosList();
                intent.putExtra(INTENT_RESULT_SELECTED_PICTURE_LIST, data);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
