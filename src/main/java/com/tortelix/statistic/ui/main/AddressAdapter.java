/*
 * Binds each string item to the one text view of a list row, using the base list adapter's view
 * holder.
 */
package com.tortelix.statistic.ui.main;

import android.app.Activity;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.util.ViewHolder;

class AddressAdapter extends BaseListAdapter<String> {


    public AddressAdapter(Activity activity, int itemViewId) {
        super(activity, itemViewId);
    }

    @Override
    protected void getConverView(int position, ViewHolder holder, String item) {
        // The row layout must contain this id, or the lookup finds no view.
        TextView learnTvItem = holder.getView(R.id.popup_learn_ball_address_lv_item);
        learnTvItem.setText(item);
    }
}
