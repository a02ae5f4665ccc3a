/*
 * Fills each row of an event's schedule list from a MatchSchedule: stage and date headers, team
 * pictures and names, court, time, and a centre area that shows either the result or a statistics
 * button. Consecutive rows share headers, so each row compares itself with the item before it. For
 * unfinished games of the user's own event (isMy 1), the button checks SPUtil for progress saved
 * under the game id plus "RecordPage" or "Record". It then either resumes StatisticActivity or
 * opens GameRollCallActivity for roll call, taking the event id from MatchActivity's static id.
 */
package com.tortelix.statistic.ui.match;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.bean.SpStatistic;
import com.tortelix.statistic.bean.StatisticConfig;
import com.tortelix.statistic.fresco.SHImageView;
import com.tortelix.statistic.ui.GameRollCall.GameRollCallActivity;
import com.tortelix.statistic.ui.statistic.StatisticActivity;
import com.tortelix.statistic.util.DidaTimeUtils;
import com.tortelix.statistic.util.SPUtil;
import com.tortelix.statistic.util.ViewHolder;

import java.io.Serializable;

public class MatchScheduleListAdapter extends BaseListAdapter<MatchSchedule> {
    /**
     * A value of 1 marks the event as the user's own, which shows the statistics button on
     * unfinished games; any other value hides it there.
     */
    private int isMy;
    public MatchScheduleListAdapter(Activity context, int itemViewId,int isMy) {
        super(context, itemViewId);
        this.isMy = isMy;
    }

    @Override
    protected void getConverView(int position, ViewHolder holder, final MatchSchedule item) {
        final TextView tvStageName,tvDate,tvHomeTeamName,tvTime,tvAwayTeamName,tvHomeTeamIntegral
                ,tvAwayTeamIntegral,tvCenterGym,tvCenterVS,tvCenterBottom;
        SHImageView sdvHomeTeam,sdvAwayTeam;
        tvStageName = holder.getView(R.id.tv_stageName); //赛事
        tvDate = holder.getView(R.id.tv_level_name_title);//比赛日期

        sdvHomeTeam = holder.getView(R.id.sdv_homeTeam);//主队
        tvHomeTeamName = holder.getView(R.id.tv_homeTeam_name);//队名

        tvTime = holder.getView(R.id.tv_center_time);//比赛时间
        sdvAwayTeam = holder.getView(R.id.sdv_awayTeam);//客队
        tvAwayTeamName = holder.getView(R.id.tv_awayTeam_name);//队名

        tvHomeTeamIntegral = holder.getView(R.id.tv_homeTeam_integral);//主队得分
        tvAwayTeamIntegral = holder.getView(R.id.tv_awayTeam_integral);//客队得分

        tvCenterGym = holder.getView(R.id.tv_center_gym);//比赛地点
        tvCenterVS = holder.getView(R.id.tv_center_VS);//比分
        tvCenterBottom = holder.getView(R.id.tv_center_bottom);//技术统计按钮
        // The stage name shows only on the first row of each run of equal stage ids: stages 5, 5,
        // 7 show it on rows 0 and 2.
        if(position == 0||!item.getGameStageId().equals(getItem(position-1).getGameStageId())) {
            tvStageName.setVisibility(View.VISIBLE);
            tvStageName.setText(item.getStageName());
        }else{
            tvStageName.setVisibility(View.GONE);
        }

           String date = DidaTimeUtils.getDateFormat(item.getScheduleDate(), "yyyy-MM-dd");

        // Dates are grouped the same way: the date line shows only when this row's formatted date
        // differs from the previous item's.
        if(position == 0||!date.equals(DidaTimeUtils.getDateFormatYearToDay(getItem(position-1).getScheduleDate()))) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        }else{
            tvDate.setVisibility(View.GONE);

        }
        tvCenterGym.setText(item.getGameCourt());

        // Status 1 shows the final score in orange with a fixed label on a white background; any
        // other status shows VS in black.
        if(item.getStatus() == 1){
            // Game type 0 shows both sides' points. Type 1 labels only the side with the higher
            // score (3:1 marks home) and neither on a tie; other types show no labels. Every
            // branch sets both labels' visibility, so a reused row never keeps the previous item's
            // labels.
            if(item.getGameType() == 0){
                tvAwayTeamIntegral.setVisibility(View.VISIBLE);
                tvHomeTeamIntegral.setVisibility(View.VISIBLE);
                tvHomeTeamIntegral.setText("积"+item.getHomeTeamPoint()+"分");
                tvAwayTeamIntegral.setText("积"+item.getAwayTeamPoint()+"分");
            }else if(item.getGameType() == 1){
                if (item.getHomeTeamScore() == item.getAwayTeamScore()){
                    tvHomeTeamIntegral.setVisibility(View.INVISIBLE);
                    tvAwayTeamIntegral.setVisibility(View.INVISIBLE);
                }else if(item.getHomeTeamScore() > item.getAwayTeamScore()){
                    tvHomeTeamIntegral.setVisibility(View.VISIBLE);
                    tvHomeTeamIntegral.setText("胜出");
                    tvAwayTeamIntegral.setVisibility(View.INVISIBLE);
                }else{
                    tvHomeTeamIntegral.setVisibility(View.INVISIBLE);
                    tvAwayTeamIntegral.setVisibility(View.VISIBLE);
                    tvAwayTeamIntegral.setText("胜出");
                }

            }else{
                tvAwayTeamIntegral.setVisibility(View.INVISIBLE);
                tvHomeTeamIntegral.setVisibility(View.INVISIBLE);
            }
            tvCenterVS.setText(item.getHomeTeamScore()+":"+ item.getAwayTeamScore());
            tvCenterVS.setTextColor(getActivity().getResources().getColor( R.color.orangle));
            tvCenterBottom.setVisibility(View.VISIBLE);
            tvCenterBottom.setText("比赛结束");
            tvCenterBottom.setTextColor(getActivity().getResources().getColor( R.color.text_color_1));
            tvCenterBottom.setBackgroundResource(R.color.white);
        }else{
            tvAwayTeamIntegral.setVisibility(View.INVISIBLE);
            tvHomeTeamIntegral.setVisibility(View.INVISIBLE);
            tvCenterVS.setText( "VS");
            tvCenterVS.setTextColor(getActivity().getResources().getColor( R.color.black));
            if(isMy == 1){
                tvCenterBottom.setVisibility(View.VISIBLE);
                // Either saved object means statistics were already started, so the button offers
                // to continue them.
                if(SPUtil.getObject(item.getId()+"RecordPage", StatisticConfig.class) != null || SPUtil.getObject(item.getId()+"Record", SpStatistic.class) != null)
                    tvCenterBottom.setText("继续技术统计");
                else
                    tvCenterBottom.setText("开始技术统计");
                tvCenterBottom.setTextColor(getActivity().getResources().getColor( R.color.white));
                tvCenterBottom.setBackgroundResource(R.drawable.bg_edit_org);
            }else{
                tvCenterBottom.setVisibility(View.GONE);
            }
        }
        // A listener is attached on every row, but it acts only when the game is unfinished and
        // isMy is 1. On finished games the visible label does nothing when tapped.
        tvCenterBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getStatus() != 1&&isMy == 1){
                    if(SPUtil.getObject(item.getId()+"RecordPage", StatisticConfig.class) != null || SPUtil.getObject(item.getId()+"Record", SpStatistic.class) != null){
                        tvCenterBottom.setText("继续技术统计");
                        // A saved StatisticConfig holds the rosters and colours needed to resume
                        // directly in StatisticActivity with PARAM_GO_ON true. When only the
                        // SpStatistic record exists, the flow restarts at roll call.
                        StatisticConfig statisticConfig = SPUtil.getObject(item.getId()+"RecordPage", StatisticConfig.class);
                        if(statisticConfig != null){
                            Intent intent = new Intent(getActivity(), StatisticActivity.class);
                            intent.putExtra(GameRollCallActivity.PARAM_HOME_TEAM_MEMBER, (Serializable) statisticConfig.getHomeMatchTeamMember());
                            intent.putExtra(GameRollCallActivity.PARAM_AWAY_TEAM_MEMBER, (Serializable)statisticConfig.getAwayMatchTeamMember());
                            intent.putExtra(GameRollCallActivity.PARAM_SCHEDULE_ID, item.getId());
                            intent.putExtra(GameRollCallActivity.PARAM_HOME_TEAM_COLOR, statisticConfig.getHomeColor());
                            intent.putExtra(GameRollCallActivity.PARAM_AWAY_TEAM_COLOR, statisticConfig.getAwayColor());
                            intent.putExtra(GameRollCallActivity.PARAM_HOME_TEAM_NAME, item.getHomeTeamName());
                            intent.putExtra(GameRollCallActivity.PARAM_AWAY_TEAM_NAME, item.getAwayTeamName());
                            intent.putExtra(GameRollCallActivity.PARAM_GO_ON, true);
                            getActivity().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), GameRollCallActivity.class);
                            intent.putExtra(GameRollCallActivity.PARAM_TEAM, item);
                            // MatchActivity.id is static, so this passes the id of the most
                            // recently created MatchActivity.
                            intent.putExtra(GameRollCallActivity.PARAM_GAME_ID, MatchActivity.id);
                            getActivity().startActivity(intent);

                        }

                    }else{
                        tvCenterBottom.setText("开始技术统计");
                        Intent intent = new Intent(getActivity(), GameRollCallActivity.class);
                        intent.putExtra(GameRollCallActivity.PARAM_TEAM, item);
                        intent.putExtra(GameRollCallActivity.PARAM_GAME_ID, MatchActivity.id);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        sdvAwayTeam.setWrapContentEnable(true);
        // A null or empty picture URL falls back to the default portrait resource, for either
        // team.
        if(!TextUtils.isEmpty(item.getHomeTeamPicture())){
            sdvHomeTeam.setImageUrl(item.getHomeTeamPicture());
        }else{
            sdvHomeTeam.setImageRes(R.mipmap.my_portrait);
        }
        if(!TextUtils.isEmpty(item.getAwayTeamPicture())){
            sdvAwayTeam.setImageUrl(item.getAwayTeamPicture());
        }else{
            sdvAwayTeam.setImageRes(R.mipmap.my_portrait);
        }
        tvHomeTeamName.setText(item.getHomeTeamName());

        tvTime.setText(DidaTimeUtils.getDateFormatHourToMinute(item.getScheduleDate()));
        tvAwayTeamName.setText(item.getAwayTeamName());
    }
}
