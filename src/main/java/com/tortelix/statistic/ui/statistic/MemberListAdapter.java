/*
 * Shows team members in a list row by row with foul count, name and jersey number, highlights one
 * selected row and reorders players by horizontal swipe. Row content is built by getConverView
 * through the base adapter's view holder; each bind installs a fresh touch listener that captures
 * that row's position and player. On release the listener measures horizontal travel: more than 10
 * px moves the player between the first five rows and the rest, otherwise the tap goes to the
 * ItemClick callback. setClick picks the highlighted row and refreshes all rows.
 */
package com.tortelix.statistic.ui.statistic;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.util.ViewHolder;

public class MemberListAdapter extends BaseListAdapter<TeamPlayer> {
    /**
     * Shared by every row's touch listener: written on ACTION_DOWN and read on the following
     * ACTION_UP.
     */
    int downX;  //手指按下时的位置
    /**
     * -1 matches no position, so no row is highlighted until setClick is called.
     */
    private int pos = -1;
    private int isHome;

    public MemberListAdapter(Activity activity, int itemViewId, int isHome) {
        super(activity, itemViewId);
        this.isHome = isHome;
    }

    @Override
    protected void getConverView(final int position, ViewHolder holder, TeamPlayer item) {
        TextView foul = holder.getView(R.id.member_foul);
        TextView name = holder.getView(R.id.member_name);
        TextView number = holder.getView(R.id.member_no);
        RelativeLayout relativeLayout = holder.getView(R.id.relative_layout);
        if (item.getFoul() >= 4) {
            foul.setTextColor(getActivity().getResources().getColor(R.color.orangle));
        } else {
            foul.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        // Only 1 keeps fouls in member_foul and the jersey number in member_no. Any other value
        // swaps the two contents. Either way the jersey number is orange, and so are four or more
        // fouls.
        if (isHome == 1) {
            foul.setText(item.getFoul() + "");
            number.setText(item.getJerseyNo() + "");
            foul.setTextColor(getActivity().getResources().getColor(item.getFoul() >= 4 ? R.color.orangle : R.color.black));
            number.setTextColor(getActivity().getResources().getColor(R.color.orangle));
        } else {
            foul.setText(item.getJerseyNo() + "");
            number.setText(item.getFoul() + "");
            number.setTextColor(getActivity().getResources().getColor(item.getFoul() >= 4 ? R.color.orangle : R.color.black));
            foul.setTextColor(getActivity().getResources().getColor(R.color.orangle));
        }
        name.setText(item.getRealName());
        // The comparison is by list position, so after a swipe reorders rows the highlight stays
        // on the index, not on the player.
        if (pos == position) {
            relativeLayout.setBackgroundResource(R.color.color_backgroud_yellow);
        } else {
            relativeLayout.setBackgroundResource(R.color.color_backgroud_gray);
        }
        //点击事件添加要先于滑动，在onTouch事件中判断是点击事件还是滑动事件
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = true; //设置监听事件的返回值，true-不会处理滑动事件，直接消费点击事件。false-交给父布局处理该事件
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getRawX(); //手指按下时的x坐标
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Raw screen coordinates, so the distance does not depend on where the row
                        // sits inside the list.
                        int moveX_distance = Math.abs(downX - (int) event.getRawX()); //和手指松开时的x坐标作差取绝对值
                        if (moveX_distance > 10) { //x偏移量大于10，认定为是滑动事件
                            // Positions 0 to 4 are the first five. Example with 7 rows: swiping
                            // row 6 inserts that player at index 0 and shifts rows 0 to 4 down, so
                            // the former row 4 becomes row 5.
                            if (position > 4) {
                                deleteItem(item);
                                addItem(0, item);
                            } else if (getCount() > 5) {
                                deleteItem(item);
                                addItem(5, item);
                            }
                        } else { //x偏移量不大于10，认定为是点击事件
                            // The callback is called without a null check, so setItemClick has to
                            // be called before the first tap.
                            itemClick.itemClick(position);
                            flag = false;
                        }
                        break;
                    }
                }
                return flag;
            }
        });
    }

    /**
     * Any value that is not a row position, such as -1, clears the highlight.
     */
    public void setClick(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    interface ItemClick {
        void itemClick(int position);
    }
}
