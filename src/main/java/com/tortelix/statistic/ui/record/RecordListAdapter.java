/*
 * Binds each TechData event to a row showing quarter, formatted time, team, jersey number, player
 * name and a label looked up from the techItem code table. Each row's cancel image withdraws its
 * event. An event with id 0 is removed at once. Any other event is first sent to the server, and
 * removed only when the call succeeds. Removal posts a Remove event on the default EventBus and
 * deletes the row at the bound position.
 */
package com.tortelix.statistic.ui.record;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.bean.SpStatistic;
import com.tortelix.statistic.bean.TechData;
import com.tortelix.statistic.eventbus.Remove;
import com.tortelix.statistic.model.RequestTech;
import com.tortelix.statistic.model.ResqonsetTech;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaTimeUtils;
import com.tortelix.statistic.util.SPUtil;
import com.tortelix.statistic.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordListAdapter extends BaseListAdapter<TechData> {
    private SpStatistic spStatistic=null;
    /**
     * Maps techItem codes 0 to 12 to display labels; any other code gives a null lookup.
     */
    private HashMap<Integer, String> statistics;
    /**
     * Used both as the prefix of the stored key (id plus "Record") and, parsed as an int, as the
     * server record id.
     */
    private String recordId;

    public RecordListAdapter(Activity activity, int itemViewId,String id) {
        super(activity, itemViewId);
        statistics=new HashMap<>();
        statistics.put(0,"暂停");
        statistics.put(1,"罚篮命中");
        statistics.put(2,"二分命中");
        statistics.put(3,"三分命中");
        statistics.put(4,"罚篮未中");
        statistics.put(5,"二分未中");
        statistics.put(6,"三分未中");
        statistics.put(7,"篮板");
        statistics.put(8,"助攻");
        statistics.put(9,"盖帽");
        statistics.put(10,"抢断");
        statistics.put(11,"失误");
        statistics.put(12,"犯规");
        this.recordId=id;
    }

    @Override
    protected void getConverView(final int position, ViewHolder holder, final TechData item) {
        TextView quarter= holder.getView(R.id.th);
        TextView time= holder.getView(R.id.time);
        TextView teamName= holder.getView(R.id.team_name);
        TextView memberNo= holder.getView(R.id.member_no);
        TextView memberName= holder.getView(R.id.member_name);
        TextView tech= holder.getView(R.id.tech);

        // The quarter number is wrapped in fixed label text on either side.
        quarter.setText("第"+item.getQuarter()+"节");
        time.setText(DidaTimeUtils.formatTime(item.getSeconds()));
        teamName.setText(item.getTeamName());
        // Appending "" passes a String, so setText treats the value as text rather than as a
        // resource id.
        memberNo.setText(item.getJerseyNo()+"");
        memberName.setText(item.getPlayer().getRealName());
        tech.setText(statistics.get(item.getTechItem()));
        ImageView cancel= holder.getView(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless a stored record exists with at least one event.
                if(SPUtil.getObject(RecordListAdapter.this.recordId + "Record", SpStatistic.class)!=null){
                    spStatistic=SPUtil.getObject(RecordListAdapter.this.recordId  + "Record", SpStatistic.class);
                    if (spStatistic.getItems().size()!=0){
                     // The withdraw flag is set on the item before either path, so the server
                     // request carries it.
                     item.setWithdraw(0);
                     // Items not yet uploaded (id 0) are removed locally; others are withdrawn on the server first
                     if(item.getId()==0){
                         Remove remove =new Remove();
                         remove.setTechData(item);
                         EventBus.getDefault().post(remove);
                         deleteItem(position);
                       }else{
                         RequestTech requestTech=new RequestTech();
                         List<TechData> techs=new ArrayList<>();
                         techs.add(item);
                         requestTech.setTechData(techs);
                         // The wait dialog stays up until the server answers, and is dismissed on
                         // both success and error.
                         final Dialog wait = DidaDialogUtils.showWait(getActivity());
                         MeApiService apiService= RestClient.getMeApiService(DidaLoginUtils.getToken());
                         // recordId must be a decimal integer string here; otherwise parseInt
                         // throws before any request is sent.
                         apiService.techStatsHistory(Integer.parseInt(recordId),requestTech)
                                 .compose(RxJavaHelper.<ResqonsetTech>observeOnMainThread())
                                 .subscribe(new RxSubscriber<ResqonsetTech>(getActivity()){
                                     @Override
                                     public void onSuccess(ResqonsetTech response) {
                                         wait.dismiss();
                                         Remove remove =new Remove();
                                         remove.setTechData(item);
                                         EventBus.getDefault().post(remove);
                                         // Removal happens only after the server confirms, using
                                         // the same EventBus post and row delete as the local
                                         // path.
                                         deleteItem(position);
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         // On failure the row stays, but the item still has its
                                         // withdraw flag set to 0.
                                         super.onError(e);
                                         wait.dismiss();
                                     }
                                 });
                       }

                    }


                }
            }
        });
    }
}
