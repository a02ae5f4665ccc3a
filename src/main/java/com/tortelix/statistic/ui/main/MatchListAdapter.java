/*
 * Fills one match row: a background image, a name, and a time line. The name uses gameName when it
 * is not empty, otherwise name. The time line shows just the start date, or start and end through
 * a format resource when an end date exists.
 */
package com.tortelix.statistic.ui.main;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.bean.Match;
import com.tortelix.statistic.fresco.SHImageView;
import com.tortelix.statistic.util.ViewHolder;

public class MatchListAdapter extends BaseListAdapter<Match> {
    public MatchListAdapter(Activity activity, int itemViewId) {
        super(activity, itemViewId);
    }

    @Override
    protected void getConverView(int position, ViewHolder holder, Match item) {
        SHImageView sdvBackgroundPicture = holder.getView(R.id.sdv_background_picture);
        TextView tvMatchName = holder.getView(R.id.tv_match_name);
        TextView tvMatchTime = holder.getView(R.id.tv_match_time);
        // Lets the image view size itself to the picture's content.
        sdvBackgroundPicture.setWrapContentEnable(true);
        sdvBackgroundPicture.setImageUrl(item.getBackgroundPicture());
        // An empty or null gameName falls back to the plain name.
        if (TextUtils.isEmpty(item.getGameName())) {
            tvMatchName.setText(item.getName());
        } else {
            tvMatchName.setText(item.getGameName());
        }
        if (TextUtils.isEmpty(item.getEndDate())) {
            tvMatchTime.setText(item.getStartDate());
        } else {
            // Both dates are passed in order, start then end, into the resource format string.
            tvMatchTime.setText(String.format(App.getInstance().getString(R.string.str_discover_match_start_end_time), item.getStartDate(), item.getEndDate()));
        }
    }
}
