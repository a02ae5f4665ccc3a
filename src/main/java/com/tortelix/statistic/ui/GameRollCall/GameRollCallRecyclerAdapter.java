/*
 * Shows a list of drawable resource ids as the backgrounds of clickable tiles and marks at most
 * one selected tile with a check image. The selected index lives in pos, where -1 means nothing is
 * selected. Tapping a tile stores its position in pos, reports it to the registered listener and
 * rebinds every row so the old mark disappears. setColor changes the selection from outside
 * without calling the listener. addList and clear change the backing list, which is the same list
 * object the caller passed in.
 */
package com.tortelix.statistic.ui.GameRollCall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelix.statistic.R;

import java.util.List;

public class GameRollCallRecyclerAdapter extends RecyclerView.Adapter<GameRollCallRecyclerAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Integer> mDatas;
    private OnRecyclerListener mOnRecyclerListener;
    private Context mContext;
    /**
     * -1 matches no adapter position, because positions start at 0, so no check is shown until a
     * tile is tapped or setColor is called.
     */
    private int pos = -1;

    public GameRollCallRecyclerAdapter(Context context, List<Integer> colors) {
        mInflater = LayoutInflater.from(context);
        mDatas = colors;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的Holder
        View view = mInflater.inflate(R.layout.item_game_roll_call_recycler, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.textView = (TextView) view.findViewById(R.id.text_background);
        viewHolder.right = (ImageView) view.findViewById(R.id.right);
        return viewHolder;
    }

    // 绑定
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each list entry is used directly as a background resource id, not as a color value.
        holder.textView.setBackgroundResource(mDatas.get(position));
        // The else branch is needed because recycled holders can still show VISIBLE from the row
        // they held before.
        if (pos == position) {
            holder.right.setVisibility(View.VISIBLE);
        } else {
            holder.right.setVisibility(View.GONE);
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection; setOnRecyclerListener
                // must be called before the first tap.
                pos = position;
                mOnRecyclerListener.OnRecyclerListener(position);
                // A full refresh rebinds every row, which hides the check on the row that was
                // selected before.
                notifyDataSetChanged();
            }
        });

    }

    // 获取创建的视图数量
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    // Holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView right;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void addList(List<Integer> datas) {
        if (datas != null) {
            // With no list yet, the given list itself is adopted, so later addList and clear calls
            // also change the caller's list.
            if (mDatas == null) {
                mDatas = datas;
            } else {
                mDatas.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清空集合
     */
    public void clear() {
        if (null != mDatas) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        mOnRecyclerListener = onRecyclerListener;
    }

    public interface OnRecyclerListener {
        void OnRecyclerListener(int position);
    }

    /**
     * For example, setColor(2) marks the third tile; -1 or an index past the end matches no row,
     * so every mark is hidden.
     */
    public void setColor(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

}
