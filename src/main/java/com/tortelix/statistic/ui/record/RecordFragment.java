/*
 * Shows one filtered view of the events stored locally under the key formed by the record id plus
 * "Record", with the last stored event first. The filter argument chooses which events appear. The
 * list loads when the view is created, and again on every refresh, whether from a swipe or from
 * the host activity. Loading more ends at once, because every event is already shown.
 */
package com.tortelix.statistic.ui.record;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.SpStatistic;
import com.tortelix.statistic.bean.TechData;
import com.tortelix.statistic.util.SPUtil;
import com.tortelix.statistic.view.LoadListView;
import com.tortelix.statistic.view.swipe.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.onLoadListerner {

    LoadListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecordListAdapter adapter;
    /**
     * Arguments key under which newInstance stores the filter and onCreateView reads it back.
     */
    private static final String PARAM_ID = "param_id";
    private int filter;
    private String recordId;
    private int pageIndex;
    private Dialog waitingDlg;

    /**
     * filter 1 shows every event, 2 only events with techItem 1–3, 3 only techItem 12.
     */
    public static RecordFragment newInstance(int filter) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_ID, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_record, container, false);
        // With no arguments, filter stays 0. getData then matches no branch and leaves the list as
        // it is.
        if (getArguments() != null) {
            filter = getArguments().getInt(PARAM_ID);
        }
        listView= (LoadListView) view.findViewById(R.id.record_list);
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.srlList);
        // Taken from the host activity's intent, so the fragment depends on
        // RecordActivity.RECORD_ID being set there. A null id still builds a key, "nullRecord",
        // through string concatenation.
        recordId=getActivity().getIntent().getStringExtra(RecordActivity.RECORD_ID);
        adapter =new RecordListAdapter(getActivity(),R.layout.item_record,recordId);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        getData();
        return view;
    }

    private void getData() {
        // With no stored record the list is emptied; otherwise the stored events are read and
        // filtered below.
        if(SPUtil.getObject(recordId+"Record",SpStatistic.class)==null){
            adapter.clear();
        }else {
            SpStatistic spStatistic=SPUtil.getObject(recordId  + "Record", SpStatistic.class);
            List<TechData> items=spStatistic.getItems();
            // Reverses the stored order in place, so the last stored event comes first.
            Collections.reverse(items);
            // Each branch clears before adding, so repeated refreshes replace the rows rather than
            // append duplicates.
            if(filter==1){
                adapter.clear();
                adapter.addListData(items);
            }else if(filter==2){
                adapter.clear();
                List<TechData> list=new ArrayList<>();
                // Keeps only events whose techItem is 1, 2 or 3. For example, codes [2, 7, 12, 3]
                // keep the two events with codes 2 and 3, in that order.
                for (int i=0;i<items.size();i++){
                    switch (items.get(i).getTechItem()){
                        case 1:
                        case 2:
                        case 3:
                            list.add(items.get(i));
                            break;

                    }

                }
                adapter.addListData(list);
            }else if(filter==3){
                adapter.clear();
                List<TechData> list=new ArrayList<>();
                for (int i=0;i<items.size();i++){
                 // Keeps only events with techItem 12.
                 if(items.get(i).getTechItem()==12){
                     list.add(items.get(i));
                 }

                }
                adapter.addListData(list);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Posting to the view's queue runs the spinner reset and reload on the UI thread after the
        // current work finishes.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                getData();
            }
        });
    }

    @Override
    public void onLoad() {
        // No paging: the load is reported complete at once and no rows are added.
        listView.loadComplete(true);
    }
}
