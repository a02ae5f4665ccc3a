/*
 * Lets the user edit player names in place: each row shows the jersey number and an editable field
 * prefilled with the name, and every edit is written straight into the TeamPlayer held in the
 * adapter's list. onBindViewHolder swaps the row's TextWatcher on each bind so that only the
 * watcher for the currently bound position writes back. There are no save or click callbacks, so
 * callers read the edited names from the list they passed in.
 */
package com.tortelix.statistic.ui.statistic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.TeamPlayer;

import java.util.List;

public class CommitNameAdapter extends RecyclerView.Adapter<CommitNameAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<TeamPlayer> matchTeamPlayers;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        EditText name;
        TextView number;
        // watcher of the currently bound position, removed again when the view is rebound
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CommitNameAdapter(Context context, List<TeamPlayer> players) {
        mInflater = LayoutInflater.from(context);
        matchTeamPlayers = players;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_commit_name, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (EditText) view.findViewById(R.id.member_name);
        viewHolder.number = (TextView) view.findViewById(R.id.member_number);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setTag(matchTeamPlayers.get(position));
        // This must happen before setText below: an old watcher still attached would copy the new
        // player's name into the previously bound player and would stay registered alongside the
        // new one.
        if (holder.watcher != null) {
            holder.name.removeTextChangedListener(holder.watcher);
        }
        holder.name.setText(matchTeamPlayers.get(position).getRealName());
        holder.number.setText(matchTeamPlayers.get(position).getJerseyNo() + "");
        // The watcher captures the position at bind time; with 5 rows bound to position 3, typing
        // writes into list element 3.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                matchTeamPlayers.get(position).setRealName(s.toString());
            }
        };
        // Added only after setText, so filling the field during binding does not trigger a
        // write-back.
        holder.name.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return matchTeamPlayers == null ? 0 : matchTeamPlayers.size();
    }

}
