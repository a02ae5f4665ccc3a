/*
 * Shows a list of TeamPlayer entries in a RecyclerView, one row per player with photo, name and
 * jersey number, and reports which player was tapped. onCreateViewHolder inflates a row, looks up
 * its child views once and registers the adapter itself as the row's click listener.
 * onBindViewHolder stores the bound player as the row's tag, which onClick reads back and hands to
 * the listener from setOnRecyclerListener. The adapter holds the caller's list, so clear and
 * addList change that same list before refreshing every row.
 */
package com.tortelix.statistic.ui.statistic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.fresco.SHCircleImageView;

import java.util.List;

public class AllMemberAdapter extends RecyclerView.Adapter<AllMemberAdapter.ViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<TeamPlayer> matchTeamPlayers;
    private OnRecyclerListener mOnRecyclerListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SHCircleImageView pic;
        TextView name, number;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public AllMemberAdapter(Context context, List<TeamPlayer> players) {
        mInflater = LayoutInflater.from(context);
        matchTeamPlayers = players;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_add_member, parent, false);
        // The adapter is the one click listener for all rows; which player was tapped comes only
        // from the row's tag.
        view.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.member_name);
        viewHolder.number = (TextView) view.findViewById(R.id.member_number);
        viewHolder.pic = (SHCircleImageView) view.findViewById(R.id.member_pic);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is reset on every bind because a recycled row view moves to another position,
        // and onClick would otherwise report the old player.
        holder.itemView.setTag(matchTeamPlayers.get(position));
        holder.name.setText(matchTeamPlayers.get(position).getRealName());
        // Appending "" makes a String; an int passed to setText would be taken as a string
        // resource id.
        holder.number.setText(matchTeamPlayers.get(position).getJerseyNo() + "");
        holder.pic.setWrapContentEnable(true);
        holder.pic.setImageUrl(matchTeamPlayers.get(position).getPictureUrl());
    }

    @Override
    public int getItemCount() {
        return matchTeamPlayers == null ? 0 : matchTeamPlayers.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnRecyclerListener != null) {
            // Taps are ignored until a listener has been set.
            mOnRecyclerListener.OnRecyclerListener(v, (TeamPlayer) v.getTag());

        }
    }

    public void clear() {
        if (matchTeamPlayers != null) {
            // This empties the list object passed to the constructor, so the caller's list becomes
            // empty as well.
            matchTeamPlayers.clear();
            notifyDataSetChanged();
        }
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public void addList(List<TeamPlayer> datas) {
            if (datas != null) {
                if (matchTeamPlayers == null) {
                    // The first list given to an adapter without one is adopted by reference, and
                    // later lists are appended into it.
                    matchTeamPlayers = datas;
                } else {
                    matchTeamPlayers.addAll(datas);
                }
                notifyDataSetChanged();
            }
    }

    public interface OnRecyclerListener {
        void OnRecyclerListener(View view, TeamPlayer player);
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        mOnRecyclerListener = onRecyclerListener;
    }
}
