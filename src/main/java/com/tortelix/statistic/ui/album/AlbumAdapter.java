/*
 * Shows device photos in a grid of square cells, each with a checkbox, and tracks which photos the
 * user picks, up to a cap. getView sizes every cell to a third of the screen width less a 10dp
 * margin and loads the photo path. It ticks the checkbox only when the item is already in
 * selectList, so a recycled cell never keeps an old tick. A click listener made at bind time
 * toggles the selection: it removes or adds the item, sets the item's selected flag and reports
 * the new count through Callback. When the cap is reached, a dialog appears instead of a
 * selection. The owner reads the result through getSelectPhotosList.
 */
package com.tortelix.statistic.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.fresco.SHImageView;
import com.tortelix.statistic.util.DeviceUtils;
import com.tortelix.statistic.util.DidaDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：相片选择 Adapter
 */
public class AlbumAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The owner's list, stored as given; getView and the click listener both index it by grid
     * position.
     */
    private List<PhotoUpImageItem> list;
    //记录选中的相片
    private ArrayList<PhotoUpImageItem> selectList;
    private Context context;
    //最多选择多少张相片
    private int addPicturesMaxAmount;
    /**
     * Told the new selection size after every successful toggle.
     */
    private Callback callback;

    public AlbumAdapter(List<PhotoUpImageItem> list, Context context, int addPicturesMaxAmount, Callback callback) {
        this.callback = callback;
        this.list = list;
        this.context = context;
        this.addPicturesMaxAmount = addPicturesMaxAmount;
        this.layoutInflater = LayoutInflater.from(context);
        // Each new adapter starts with nothing selected.
        selectList = new ArrayList<>();
    }


    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // For example, on a 1080px-wide screen where dp2px gives 30px for 10dp, each cell is (1080
        // - 30) / 3 = 350px square.
        int width = (DeviceUtils.getWidthPixels() - DeviceUtils.dp2px(App.getInstance().getContext(), 10)) / 3;
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_album_image_view, parent, false);
            holder = new Holder();
            holder.imageView = (SHImageView) convertView.findViewById(R.id.image_item);
            // The inflated layout params are reused when present, otherwise new ones are made;
            // width and height are both forced to the cell size so the image is square.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(width, width);
            }
            lp.width = width;
            lp.height = width;
            holder.imageView.setLayoutParams(lp);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
            convertView.setTag(holder);

        } else {
            // A recycled view already carries its holder, so no lookups are repeated.
            holder = (Holder) convertView.getTag();
        }

        String path = list.get(position).getImagePath();
        holder.imageView.setImageUrl(path, width, width);
        // A fresh listener is set on every bind because a recycled view now stands for a different
        // position.
        convertView.setOnClickListener(new PictureOnClickListener(holder.checkBox, position, callback));
        // Selection is decided by membership in selectList, not by the old checkbox state of a
        // reused view.
        if (null != selectList && selectList.contains(list.get(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public ArrayList<PhotoUpImageItem> getSelectPhotosList() {
        return selectList;
    }

    class Holder {
        SHImageView imageView;
        CheckBox checkBox;
    }


    /**
     * Captures the checkbox and position of one bound cell and toggles that item's selection.
     */
    private class PictureOnClickListener implements View.OnClickListener {
        int position;
        private CheckBox checkBox;
        private Callback mCallback;
        public PictureOnClickListener(CheckBox checkBox, int position, Callback callback) {
            this.mCallback = callback;
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The checkbox's current state decides whether this click removes or adds the item.
            if (checkBox.isChecked()) { // chickbox已经选中，
                checkBox.setChecked(false);
                if (null != selectList && null != list) {
                    selectList.remove(list.get(position));
                    list.get(position).setSelected(false);
                    mCallback.setCurrentChooseNum(selectList.size());
                }
            } else { // chickbox没有选中，
                // Adding is refused once the cap is met; with a cap of 9 and 9 selected, a tenth
                // click only shows the dialog. Unchecking is never blocked.
                if (selectList != null && selectList.size() >= addPicturesMaxAmount) {
                    String maxPicsFormat = App.getInstance().getContext().getString(R.string.album_adapter_max_selected_pictures_amount);
                    // The cap is passed as text into the resource format string.
                    String maxPicsMsg = String.format(maxPicsFormat, String.valueOf(addPicturesMaxAmount));
                    DidaDialogUtils.showAlertWithConfirm(context, maxPicsMsg);
                    return;
                }

                checkBox.setChecked(true);
                if (null != selectList && null != list) {
                    selectList.add(list.get(position));
                    list.get(position).setSelected(true);
                    mCallback.setCurrentChooseNum(selectList.size());
                }
            }
        }
    }

    /**
     * Lets the hosting screen show how many photos are currently chosen.
     */
    public interface Callback{
        void setCurrentChooseNum(int currentChooseNum);
    }

}
