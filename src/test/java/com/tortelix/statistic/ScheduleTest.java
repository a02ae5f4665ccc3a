/*
 * Checks the schedule list of MatchActivity, run under Robolectric against the server data the
 * tests use: what the first page holds, which row headers and buttons each row shows, paging on
 * scroll, pull-to-refresh and where a row's button leads. Each test logs in through loggedIn and
 * opens the activity with open. It then waits for the asynchronous load and reads the list only
 * through its adapter, using count, item and row. Rows come from getView with no view to reuse, so
 * each assertion sees the row as drawn from the current data and stored state.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.bean.StatisticConfig;
import com.tortelix.statistic.ui.GameRollCall.GameRollCallActivity;
import com.tortelix.statistic.ui.match.MatchActivity;
import com.tortelix.statistic.ui.statistic.StatisticActivity;
import com.tortelix.statistic.util.SPUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: a game's schedules.
 */
public class ScheduleTest extends AppTest {

    @Before
    public void loggedIn() {
        // Runs before every test, so each activity below opens with a logged-in session.
        login();
    }

    private static MatchActivity open(String gameId, int mine) {
        // The mine flag goes in as MATCH_MY: 1 marks the caller's own game, and with 0 the row's
        // start button is hidden, as the last test checks.
        Intent intent = new Intent().putExtra(MatchActivity.MATCH_ID, gameId)
                .putExtra(MatchActivity.MATCH_TITLE, "赛事").putExtra(MatchActivity.MATCH_MY, mine);
        return start(MatchActivity.class, intent);
    }

    private static ListView list(MatchActivity activity) {
        return activity.findViewById(R.id.lv_match_schedule);
    }

    /** The number of schedules listed (the footer aside). */
    private static int count(MatchActivity activity) {
        // Once the list has a footer, the adapter's count includes it, so it is taken off: ten
        // schedules with the loading footer give an adapter count of 11 and a result of 10.
        return list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount();
    }

    private static MatchSchedule item(MatchActivity activity, int position) {
        return (MatchSchedule) list(activity).getAdapter().getItem(position);
    }

    /** The row the app draws for a position. */
    private static View row(MatchActivity activity, int position) {
        // A null view to reuse forces a fresh row, so a row read after SPUtil changes shows the
        // new state.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden views give null instead of their text, so assertEquals(null, ...) means the view
        // is not shown, not that it is empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The list comes to rest with its last row shown. */
    private static void scrollToBottom(MatchActivity activity) {
        ListView list = list(activity);
        // Calls the activity's own scroll callbacks instead of scrolling. First visible 0 and a
        // visible count equal to the total mark every row as on screen, the last one included, and
        // the idle state follows, in the order a real scroll reports them.
        activity.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void upcomingSchedulesPageByPageWithPastOnesPulledOnTop() {
        MatchActivity match = open("1", 1);
        waitFor(() -> count(match) > 0);
        assertEquals(10, count(match));
        assertEquals("2026-12-18 19:00", item(match, 0).getScheduleDate());

        // headers only where the stage or the date changes
        assertEquals("小组赛", text(row(match, 0), R.id.tv_stageName));
        assertEquals("2026-12-18", text(row(match, 0), R.id.tv_level_name_title));
        assertEquals(null, text(row(match, 1), R.id.tv_stageName));
        assertEquals(null, text(row(match, 1), R.id.tv_level_name_title));
        assertEquals("2026-12-19", text(row(match, 2), R.id.tv_level_name_title));
        assertEquals("半决赛", text(row(match, 8), R.id.tv_stageName));
        assertEquals("VS", text(row(match, 0), R.id.tv_center_VS));
        assertEquals("开始技术统计", text(row(match, 0), R.id.tv_center_bottom));

        scrollToBottom(match);
        // The second page adds two schedules: 10 + 2 = 12.
        waitFor(() -> count(match) == 12);
        // the footer's 正在加载… goes once the page is in
        assertEquals(View.GONE, match.findViewById(R.id.tvListInfo).getVisibility());
        scrollToBottom(match);
        // With no further page, a second scroll only shows the toast.
        assertEquals(match.getString(R.string.msg_data_load_full), ShadowToast.getTextOfLatestToast());

        match.onRefresh();
        // A pull puts the five finished games above the rest: 12 + 5 = 17.
        waitFor(() -> count(match) == 17);
        // the finished games come on top, oldest first
        assertEquals("2026-12-03 19:00", item(match, 0).getScheduleDate());
        assertEquals("2026-12-05 19:00", item(match, 4).getScheduleDate());

        click(match, R.id.match_refresh);
        waitFor(() -> count(match) == 10);
        assertEquals("2026-12-18 19:00", item(match, 0).getScheduleDate());
        // the refresh button starts over: a pull brings the finished games back
        match.onRefresh();
        // Only the first page was loaded before this pull: 10 + 5 = 15.
        waitFor(() -> count(match) == 15);
        assertEquals("2026-12-03 19:00", item(match, 0).getScheduleDate());
        click(match, R.id.title);
        assertTrue(match.isFinishing());
    }

    @Test
    public void finishedGamesShowScoreAndPointsOrWinner() {
        MatchActivity match = open("1", 1);
        waitFor(() -> count(match) > 0);
        match.onRefresh();
        waitFor(() -> count(match) == 15);
        // 13: 78:65 by points; 14: 70:70 a tie; 15: 55:60; 16: 88:80
        View points = row(match, 0), tie = row(match, 1), away = row(match, 2), home = row(match, 3);
        assertEquals("78:65", text(points, R.id.tv_center_VS));
        // Only the game decided by points shows points on both sides; a tie shows neither, and
        // otherwise only the winning side shows 胜出.
        assertEquals("积2分", text(points, R.id.tv_homeTeam_integral));
        assertEquals("积1分", text(points, R.id.tv_awayTeam_integral));
        assertEquals("比赛结束", text(points, R.id.tv_center_bottom));
        assertEquals(null, text(tie, R.id.tv_homeTeam_integral));
        assertEquals(null, text(tie, R.id.tv_awayTeam_integral));
        assertEquals(null, text(away, R.id.tv_homeTeam_integral));
        assertEquals("胜出", text(away, R.id.tv_awayTeam_integral));
        assertEquals("胜出", text(home, R.id.tv_homeTeam_integral));
        assertEquals(null, text(home, R.id.tv_awayTeam_integral));

        // a finished game has nothing to start
        row(match, 0).findViewById(R.id.tv_center_bottom).performClick();
        assertEquals(null, nextStarted(match));
    }

    @Test
    public void aTeamWithoutAPictureShowsThePlaceholderInAReusedRow() {
        MatchActivity match = open("1", 1);
        waitFor(() -> count(match) > 0);
        // row 0: 猛龙队, who have a picture, at home; row 2: 雷霆队, who have none
        View row = row(match, 0);
        // Row 0 is handed back as the view to reuse, so the home image must switch to the
        // placeholder rather than keep the previous team's picture. Drawables are compared by
        // constant state because each getDrawable call may return a new instance.
        View reused = list(match).getAdapter().getView(2, row, list(match));
        assertEquals(match.getDrawable(R.mipmap.my_portrait).getConstantState(),
                ((ImageView) reused.findViewById(R.id.sdv_homeTeam)).getDrawable().getConstantState());
    }

    @Test
    public void fallsBackToAllSchedulesThenToNoData() {
        // Game 2 lists three schedules, the earliest on 2026-11-05.
        MatchActivity finishedOnly = open("2", 1);
        waitFor(() -> count(finishedOnly) == 3);
        assertEquals("2026-11-05 18:30", item(finishedOnly, 0).getScheduleDate());

        MatchActivity empty = open("3", 1);
        // Game 3 has none: the no-data view shows and the refresh button is hidden.
        waitFor(() -> empty.findViewById(R.id.tv_match_schedule_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(empty));
        assertEquals(View.GONE, empty.findViewById(R.id.match_refresh).getVisibility());
    }

    @Test
    public void ownUnfinishedGamesStartRollCallOrContinueStatistics() {
        MatchActivity match = open("1", 1);
        waitFor(() -> count(match) > 0);
        row(match, 0).findViewById(R.id.tv_center_bottom).performClick();
        Intent rollCall = nextStarted(match);
        assertEquals(GameRollCallActivity.class.getName(), rollCall.getComponent().getClassName());
        // The whole schedule goes to roll call as the param_team extra.
        assertEquals("1", ((MatchSchedule) rollCall.getSerializableExtra("param_team")).getId());

        StatisticConfig saved = new StatisticConfig();
        saved.setHomeMatchTeamMember(new ArrayList<>());
        saved.setAwayMatchTeamMember(new ArrayList<>());
        saved.setHomeColor(R.color.cloth_color_red);
        // A page saved under the schedule id followed by RecordPage turns the row's button into
        // 继续技术统计. The click then opens statistics with the saved home colour and param_go_on set.
        SPUtil.putObject("1RecordPage", saved);
        View row = row(match, 0);
        assertEquals("继续技术统计", text(row, R.id.tv_center_bottom));
        row.findViewById(R.id.tv_center_bottom).performClick();
        Intent resume = nextStarted(match);
        assertEquals(StatisticActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("1", resume.getStringExtra("param_schedule_id"));
        assertEquals(R.color.cloth_color_red, resume.getIntExtra("param_home_team_color", 0));
        assertTrue(resume.getBooleanExtra("param_go_on", false));

        MatchActivity notMine = open("1", 0);
        waitFor(() -> count(notMine) > 0);
        assertEquals(null, text(row(notMine, 0), R.id.tv_center_bottom));
    }
}
