/*
 * Drives StatisticActivity under Robolectric for schedule 1, opened as roll call would open it,
 * and checks each action on screen, in the records stored through SPUtil, and on the server's
 * Store. Stored state sits under keys built from the schedule id: 1Record for logged events,
 * 1no_Record for events whose send failed, 1RecordPage for the saved page and 1addmember for
 * players whose registration failed. Tests stop and restart the server to push actions through
 * those queues. The log helpers wait until each sent event has its server id or a queued copy, so
 * later assertions do not race the server's answers.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.statistic.bean.SpStatistic;
import com.tortelix.statistic.bean.Team;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.bean.TechData;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.ui.match.MatchActivity;
import com.tortelix.statistic.ui.record.RecordActivity;
import com.tortelix.statistic.ui.statistic.StatisticActivity;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.SPUtil;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import matchserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 12 to 19: live statistics, undo, quarters, players in game, the absent list, saving,
 * resuming and the event records.
 */
public class StatisticTest extends AppTest {
    /**
     * Replaced when a test leaves statistics and comes back through the schedule list.
     */
    protected StatisticActivity stat;
    /**
     * Filled by rollCalled; tests read members' ids from these lists to look players up on the
     * server.
     */
    protected List<TeamPlayer> home;
    protected List<TeamPlayer> away;

    @Before
    public void openStatistics() {
        login();
        stat = start(StatisticActivity.class, rollCalled());
    }

    /**
     * What roll call hands on for schedule 1: the first five of each side start; 猛龙队's #14 and
     * 火箭队's #20 did not sign in; 猛龙队's #33, who has no name, signed in on the bench.
     */
    protected Intent rollCalled() {
        // Fetches schedule 1's lineups from the server and blocks for the first answer, so the
        // lists are ready before the activity starts.
        Team team = RestClient.getMeApiService(DidaLoginUtils.getToken()).getPlayer("1").toBlocking().first().getItems();
        home = team.getHomeTeam();
        away = team.getAwayTeam();
        // Marks the first five of each side as signed in and starting; home index 6 is then signed
        // in without starting.
        for (List<TeamPlayer> side : List.of(home, away)) {
            for (int i = 0; i < 5; i++) {
                side.get(i).setSignIn(1);
                side.get(i).setStarter(1);
            }
        }
        home.get(6).setSignIn(1);
        // The schedule id and team colour keys match those checked on the intent MatchActivity
        // sends when resuming.
        return new Intent().putExtra("param_schedule_id", "1")
                .putExtra("param_home_team_color", R.color.cloth_color_red)
                .putExtra("param_away_team_color", R.color.cloth_color_blue)
                .putExtra("param_home_team_member", (Serializable) home)
                .putExtra("param_away_team_member", (Serializable) away)
                .putExtra("param_home_team_name", "猛龙队").putExtra("param_away_team_name", "火箭队")
                .putExtra("param_home_team_id", "1").putExtra("param_away_team_id", "4");
    }

    protected ListView list(boolean homeSide) {
        return stat.findViewById(homeSide ? R.id.team1list : R.id.team2list);
    }

    /** Touches a player's row on court, as a finger does: down and up on the same spot. */
    protected void pick(boolean homeSide, int position) {
        // Runs main-thread work due within the next 20 ms and moves the clock on, so each pick
        // comes at a later uptime than anything before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView list = list(homeSide);
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; a row scrolled out of view gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.relative_layout);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up event is 2 pixels from the down event, within the touch slop, so the pair still
        // counts as a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 10, 0));
    }

    protected TeamPlayer onCourt(boolean homeSide, int position) {
        // Reads the adapter, so positions follow the current order on court, after any player has
        // been moved to the top.
        return (TeamPlayer) list(homeSide).getAdapter().getItem(position);
    }

    /**
     * Picks a player and logs one event for them a second after the last one, then waits, as an
     * official watching the screen would, until the app has its answer: every event sent has its
     * server id, or waits in the queue.
     */
    protected void log(boolean homeSide, int position, int button) {
        // The extra second gives each event its own second on the clock, and the wait in logNow
        // matches queued events by that second.
        passSeconds(1);
        logNow(homeSide, position, button);
    }

    /** Logs one event in the clock's current second, and waits as log does. */
    protected void logNow(boolean homeSide, int position, int button) {
        pick(homeSide, position);
        click(stat, button);
        waitFor(() -> {
            List<TechData> queued = record("1no_Record");
            // Done once nothing is stored yet, or when each stored event has techItem 0, a server
            // id, or a queued event in the same second. A failed send leaves id 0, but its copy in
            // 1no_Record ends the wait.
            return record("1Record") == null || record("1Record").stream().allMatch(t -> t.getTechItem() == 0 || t.getId() != 0
                    || queued != null && queued.stream().anyMatch(q -> q.getSeconds() == t.getSeconds()));
        });
    }

    protected String text(int id) {
        return ((TextView) stat.findViewById(id)).getText().toString();
    }

    protected static List<TechData> record(String key) {
        // Null when nothing is stored under the key, which the tests read as an empty queue or no
        // saved record.
        SpStatistic stored = SPUtil.getObject(key, SpStatistic.class);
        return stored == null ? null : stored.getItems();
    }

    protected List<Store.Event> events() {
        return server.schedule(1).events;
    }

    protected static Dialog confirmLand() {
        // Presses tvOkBtn on the newest dialog and returns it, for the confirmations before a
        // quarter change or a save.
        Dialog box = ShadowDialog.getLatestDialog();
        click(box.getWindow().getDecorView(), R.id.tvOkBtn);
        return box;
    }

    @Test
    public void logsEventsScoresAndSendsThem() {
        passSeconds(3);
        assertEquals("00:03", text(R.id.game_time));
        log(true, 0, R.id.twoPointMade);
        log(false, 1, R.id.threePointMade);
        log(true, 2, R.id.freeThrowMade);
        // a team's name stands for its first player
        passSeconds(1);
        click(stat, R.id.team2name);
        click(stat, R.id.twoPointMade);
        // Home 2 + 1 = 3, away 3 + 2 = 5.
        assertEquals("3", text(R.id.team1point));
        assertEquals("5", text(R.id.team2point));
        // None of these nine buttons scores, so the home total stays at 3, and the label ends on
        // 失误 for the last one, the turnover button.
        for (int button : new int[]{R.id.twoPointAttempts, R.id.threePointAttempts, R.id.freeThrowAttempts,
                R.id.rebounds, R.id.backcourt_rebounds, R.id.assist, R.id.blockShot, R.id.steal, R.id.turnover}) {
            log(true, 1, button);
        }
        assertEquals("3", text(R.id.team1point));
        assertEquals("失误", text(R.id.statistic));

        waitFor(() -> events().size() == 13);
        // The codes follow the clicks in order: 2, 3 and 1 for the made shots, 2 for the away
        // basket, then 5, 6 and 4 for the three attempts. After those come 7 for both rebound
        // buttons and 8 to 11 for assist, block, steal and turnover.
        assertEquals(List.of(2, 3, 1, 2, 5, 6, 4, 7, 7, 8, 9, 10, 11), events().stream().map(e -> e.techItem).toList());
        assertEquals(home.get(0).getMemberUserId(), events().get(0).memberUserId);
        // The fourth event, logged through team2name, carries the away team id 4 passed in
        // rollCalled.
        assertEquals(4, events().get(3).teamId);
        // the server's ids are written back to the stored events
        waitFor(() -> record("1Record").stream().allMatch(t -> t.getId() != 0));
        assertEquals(events().get(0).id, record("1Record").get(0).getId());
        assertEquals(3, SPUtil.getObject("1RecordPage", com.tortelix.statistic.bean.StatisticConfig.class).getHomeScore());
        assertNull(record("1no_Record"));
    }

    @Test
    public void foulsCountForTeamAndPlayerAndLongPressGivesTheFoulKinds() {
        log(true, 0, R.id.foul);
        log(true, 0, R.id.foul);
        assertEquals("2", text(R.id.team1foul));
        // Each foul counts for both the team and the player on court.
        assertEquals(2, onCourt(true, 0).getFoul());

        passSeconds(1);
        pick(false, 0);
        // A long press on foul relabels the attempt buttons with the foul kinds, and picking one
        // restores their own labels.
        stat.findViewById(R.id.foul).performLongClick();
        assertEquals("技术犯规(0)", text(R.id.twoPointAttempts));
        click(stat, R.id.twoPointAttempts);
        assertEquals("二分不中", text(R.id.twoPointAttempts));
        passSeconds(1);
        pick(false, 0);
        stat.findViewById(R.id.foul).performLongClick();
        click(stat, R.id.threePointAttempts);
        passSeconds(1);
        pick(false, 0);
        stat.findViewById(R.id.foul).performLongClick();
        click(stat, R.id.freeThrowAttempts);
        // Each kind counts once in its own tally and once as a foul, so three kinds give 3 fouls
        // for the player and for the team.
        TeamPlayer fouler = onCourt(false, 0);
        assertEquals(1, fouler.getTechnicalFoul());
        assertEquals(1, fouler.getUnsportsmanLikeFoul());
        assertEquals(1, fouler.getDisqualifyingFoul());
        assertEquals(3, fouler.getFoul());
        assertEquals("3", text(R.id.team2foul));
        waitFor(() -> events().size() == 5);
        // Two plain fouls and three kinds make 5 events, all sent with techItem 12.
        assertTrue(events().stream().allMatch(e -> e.techItem == 12));

        // without a player nothing is logged
        click(stat, R.id.foul);
        // Without a picked player the click only toasts, and the stored count stays at 5.
        assertEquals("请选择球员!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, record("1Record").size());
    }

    @Test
    public void pausesStopAtTwoBeforeHalfTimeAndThreeAfter() {
        log(true, 0, R.id.pause);
        log(true, 0, R.id.pause);
        log(true, 0, R.id.pause);
        // The third pause before half-time is refused, so only 2 count.
        assertEquals("2", text(R.id.team1pause));
        assertEquals("不能暂停！本节暂停次数已经用尽！", ShadowToast.getTextOfLatestToast());
        // pauses stay on the device: they are stored but not sent
        assertEquals(2, record("1Record").size());

        // Each quarter change asks for confirmation; quarters 2 and 3 take the game past
        // half-time.
        for (int quarter = 2; quarter <= 3; quarter++) {
            String shown = "第" + quarter + "节";
            click(stat, R.id.game_th);
            confirmLand();
            waitFor(() -> text(R.id.game_th).equals(shown));
        }
        // The pause count starts again from 0 after half-time.
        assertEquals("0", text(R.id.team1pause));
        // Of four away pauses, three are taken and the fourth is refused.
        for (int i = 0; i < 4; i++) {
            log(false, 0, R.id.pause);
        }
        assertEquals("3", text(R.id.team2pause));
        assertEquals("不能暂停！本节暂停次数已经用尽！", ShadowToast.getTextOfLatestToast());
        assertTrue(events().isEmpty());
    }

    @Test
    public void failedSendWaitsInTheQueue() {
        server.stop();
        log(true, 0, R.id.twoPointMade);
        waitFor(() -> record("1no_Record") != null);
        // With the server down, the event waits in 1no_Record and the stored copy keeps id 0, yet
        // the score still counts it.
        assertEquals(2, record("1no_Record").get(0).getTechItem());
        assertEquals(0, record("1Record").get(0).getId());
        assertEquals("2", text(R.id.team1point));
    }

    @Test
    public void undoWithdrawsTheLastEventAndRollsBack() {
        log(true, 0, R.id.threePointMade);
        log(true, 1, R.id.foul);
        log(false, 0, R.id.pause);
        // The pause is not sent, so two events reach the server; the wait also needs the foul's id
        // back before undoing it.
        waitFor(() -> events().size() == 2 && record("1Record").get(1).getId() != 0);

        // The first undo takes back only the pause, which never left the device: the pause count
        // drops and three stored events become two.
        click(stat, R.id.cancel);
        assertEquals("0", text(R.id.team2pause));
        assertEquals(2, record("1Record").size());
        click(stat, R.id.cancel);
        // On the server a withdrawn event has withdraw 0, while the kept three-pointer still has
        // 1.
        waitFor(() -> events().get(1).withdraw == 0);
        waitFor(() -> record("1Record").size() == 1);
        assertEquals("0", text(R.id.team1foul));
        assertEquals(0, onCourt(true, 1).getFoul());
        assertEquals(1, events().get(0).withdraw);

        server.stop();
        // With the server down, undoing the three-pointer is queued and the score keeps its 3.
        click(stat, R.id.cancel);
        waitFor(() -> record("1no_Record") != null);
        assertEquals("3", text(R.id.team1point));
        server.start();
        // Once the server is back, the next undo withdraws the three-pointer and the score drops
        // to 0.
        click(stat, R.id.cancel);
        waitFor(() -> events().get(0).withdraw == 0);
        waitFor(() -> text(R.id.team1point).equals("0"));
        assertTrue(record("1Record").isEmpty());
    }

    /** The position on the home court of the player with this jersey number, or -1. */
    private int home(int jerseyNo) {
        for (int i = 0; i < list(true).getAdapter().getCount(); i++) {
            if (onCourt(true, i).getJerseyNo() == jerseyNo) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eventsInOneSecondKeepTheirOwnIdsAndUndoTakesBackOnlyTheLast() {
        log(true, 0, R.id.twoPointMade);
        // The assist is logged in the same second as the basket, yet each stored event gets its
        // own server id.
        logNow(true, 1, R.id.assist);
        assertEquals(events().get(0).id, record("1Record").get(0).getId());
        assertEquals(events().get(1).id, record("1Record").get(1).getId());

        // Undo takes back only the assist; the basket keeps its id until the second undo.
        click(stat, R.id.cancel);
        waitFor(() -> events().get(1).withdraw == 0 && record("1Record").size() == 1);
        assertEquals(events().get(0).id, record("1Record").get(0).getId());
        click(stat, R.id.cancel);
        waitFor(() -> events().get(0).withdraw == 0 && record("1Record").isEmpty());
        assertEquals("0", text(R.id.team1point));
    }

    @Test
    public void answersThatComeAfterALaterEventKeepBothIds() {
        // two events logged before either answer is handled
        stat.findViewById(R.id.team1name).performClick();
        stat.findViewById(R.id.twoPointMade).performClick();
        stat.findViewById(R.id.team2name).performClick();
        stat.findViewById(R.id.rebounds).performClick();
        waitFor(() -> events().size() == 2 && record("1Record").size() == 2
                && record("1Record").stream().allMatch(t -> t.getId() != 0));
        assertNotEquals(record("1Record").get(0).getId(), record("1Record").get(1).getId());
        // Each stored id must point to a server event of the same kind, which shows the answers
        // were not swapped between the two events.
        for (TechData logged : record("1Record")) {
            assertEquals(logged.getTechItem(), server.store().event(server.schedule(1), logged.getId()).techItem);
        }
    }

    @Test
    public void undoingAQueuedEventTakesItOutOfTheQueue() {
        log(true, 0, R.id.twoPointMade);
        server.stop();
        log(true, 1, R.id.twoPointMade);
        waitFor(() -> record("1no_Record") != null);
        // Undoing the queued basket removes it from the queue, so the score goes back to 2 and the
        // save sends only the first basket.
        click(stat, R.id.cancel);
        assertEquals("2", text(R.id.team1point));
        server.start();

        click(stat, R.id.save_game);
        confirmLand();
        // The saved page is gone once the save has finished.
        waitFor(() -> SPUtil.getString("1RecordPage") == null);
        assertEquals(2, server.schedule(1).homeTeamScore);
    }

    @Test
    public void queuedEventsSentWithAnUndoGetTheirIds() {
        server.stop();
        log(true, 0, R.id.rebounds);
        waitFor(() -> record("1no_Record") != null);
        server.start();
        // Once the server is back, logging the basket sends the queued rebound too. Undoing the
        // basket leaves the rebound as the one stored event, and its server id must reach the
        // stored copy.
        log(true, 1, R.id.twoPointMade);
        click(stat, R.id.cancel);
        waitFor(() -> events().size() == 2 && record("1Record").size() == 1);
        Store.Event rebound = events().stream().filter(e -> e.techItem == 7).findFirst().get();
        waitFor(() -> record("1Record").get(0).getId() == rebound.id);
    }

    @Test
    public void nextQuarterClearsTeamFoulsAndMovesOn() {
        log(true, 0, R.id.foul);
        log(true, 0, R.id.pause);
        click(stat, R.id.game_th);
        confirmLand();
        waitFor(() -> text(R.id.game_th).equals("第2节"));
        // The server follows the quarter; team fouls reset, while the pause count and the player's
        // own foul carry on.
        assertEquals(2, server.schedule(1).quarter);
        assertEquals("0", text(R.id.team1foul));
        assertEquals("1", text(R.id.team1pause));
        assertEquals(1, onCourt(true, 0).getFoul());

        // With the server down the quarter still moves on, and past half-time the pause count
        // starts again at 0.
        server.stop();
        click(stat, R.id.game_th);
        confirmLand();
        waitFor(() -> text(R.id.game_th).equals("第3节"));
        assertEquals("0", text(R.id.team1pause));
    }

    private Dialog addPlayer(int side, String name, String number) {
        // Opens the side's add dialog, checks that its camera button is hidden, fills in name and
        // number and presses sure. The dialog is returned so callers can check whether it closed.
        click(stat, side);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.camera).getVisibility());
        ((EditText) dialog.findViewById(R.id.member_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.member_number)).setText(number);
        click(dialog.getWindow().getDecorView(), R.id.sure);
        return dialog;
    }

    @Test
    public void addsAPlayerInGameWithANewNumberOnly() {
        // 7 is already taken on the away side, so the toast shows and the dialog stays open.
        Dialog taken = addPlayer(R.id.team2addmember, "重号", "7");
        assertEquals(stat.getString(R.string.msg_validation_id_no), ShadowToast.getTextOfLatestToast());
        assertTrue(taken.isShowing());

        Dialog dialog = addPlayer(R.id.team2addmember, "替补", "8");
        // The new player joins the five on court, is registered on the server for team 4 and is
        // signed in for the schedule.
        assertEquals(6, list(false).getAdapter().getCount());
        waitFor(() -> !dialog.isShowing());
        TeamPlayer added = onCourt(false, 5);
        assertNotEquals(0, added.getMemberUserId());
        Store.Player onServer = server.player(added.getMemberUserId());
        assertEquals("替补", onServer.realName);
        assertEquals(4, onServer.teamId);
        assertEquals(1, server.schedule(1).lineup.get(added.getMemberUserId()).signIn);
    }

    @Test
    public void failedAddIsQueuedAndItsEventsSentOnceItHasAnId() {
        server.stop();
        Dialog dialog = addPlayer(R.id.team1addmember, "", "55");
        waitFor(() -> !dialog.isShowing());
        // With the server down, the player is added on court with his number as his name and waits
        // under 1addmember.
        assertEquals("55号", onCourt(true, 5).getRealName());
        assertEquals(1, SPUtil.getObject("1addmember", com.tortelix.statistic.model.AddMember.class).getTeamPlayers().size());

        server.start();
        TeamPlayer added = onCourt(true, 5);
        // His first event registers him before it is sent, so the event carries the new id and the
        // 1addmember queue is cleared.
        log(true, 5, R.id.twoPointMade);
        waitFor(() -> events().size() == 1);
        // a player logged below the first five moves to the top
        assertEquals(added, onCourt(true, 0));
        int id = added.getMemberUserId();
        assertNotEquals(0, id);
        assertEquals(id, events().get(0).memberUserId);
        assertEquals(55, server.player(id).jerseyNo);
        assertNull(SPUtil.getString("1addmember"));
        waitFor(() -> record("1no_Record") == null);
        assertEquals(events().get(0).id, record("1Record").get(0).getId());

        // the next event for the player goes straight out
        log(true, 0, R.id.rebounds);
        // Only one #55 exists on the server after the second event, so registration happens once.
        waitFor(() -> events().size() == 2);
        assertEquals(1, server.store().teams.get(1).players.stream().filter(p -> p.jerseyNo == 55).count());
    }

    @Test
    public void anotherPlayersAddLeavesTheQueuedOneToRegister() {
        server.stop();
        Dialog failed = addPlayer(R.id.team1addmember, "甲", "55");
        waitFor(() -> !failed.isShowing());
        server.start();
        Dialog added = addPlayer(R.id.team1addmember, "乙", "56");
        waitFor(() -> !added.isShowing());
        // A successful add for another player leaves the failed one in the queue.
        assertEquals(1, SPUtil.getObject("1addmember", com.tortelix.statistic.model.AddMember.class).getTeamPlayers().size());

        log(true, 5, R.id.twoPointMade);
        waitFor(() -> events().size() == 1);
        // The queued #55 is registered when his first event is logged.
        assertEquals(55, server.player(events().get(0).memberUserId).jerseyNo);
    }

    @Test
    public void saveRegistersEachQueuedPlayerOnceBeforeSendingTheirEvents() {
        server.stop();
        for (String number : List.of("55", "56")) {
            Dialog failed = addPlayer(R.id.team1addmember, "新" + number, number);
            waitFor(() -> !failed.isShowing());
        }
        log(true, 5, R.id.twoPointMade);
        log(true, 6, R.id.threePointMade);
        server.start();

        click(stat, R.id.save_game);
        confirmLand();
        waitFor(() -> SPUtil.getString("1RecordPage") == null);
        // The save registers each queued number once and sends both events: 2 + 3 = 5 for the home
        // side, each event tied to its own player.
        assertEquals(5, server.schedule(1).homeTeamScore);
        for (int number : List.of(55, 56)) {
            assertEquals(1, server.store().teams.get(1).players.stream().filter(p -> p.jerseyNo == number).count());
        }
        for (Store.Event event : events()) {
            assertEquals(event.techItem == 2 ? 55 : 56, server.player(event.memberUserId).jerseyNo);
        }
    }

    @Test
    public void absentPlayerComesOnCourt() {
        click(stat, R.id.team1nocome);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView absent = dialog.findViewById(R.id.no_sign_recycler_view);
        // Lets the dialog's RecyclerView lay out, since its view holders do not exist before
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Two home players did not sign in, and the first one listed is #14.
        assertEquals(2, absent.getAdapter().getItemCount());
        absent.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(6, list(true).getAdapter().getCount());
        TeamPlayer comes = onCourt(true, 5);
        assertEquals(14, comes.getJerseyNo());
        // The server marks him as on court in the schedule's lineup.
        waitFor(() -> server.schedule(1).lineup.containsKey(comes.getMemberUserId())
                && server.schedule(1).lineup.get(comes.getMemberUserId()).onCourt == 1);

        // back, then 继续技术统计: he is still on court
        stat.onBackPressed();
        MatchActivity match = start(MatchActivity.class, new Intent().putExtra(MatchActivity.MATCH_ID, "1").putExtra(MatchActivity.MATCH_MY, 1));
        ListView schedules = match.findViewById(R.id.lv_match_schedule);
        waitFor(() -> schedules.getAdapter().getCount() > 1);
        // The schedule row's button resumes statistics, and the intent it starts opens the
        // activity again.
        schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.tv_center_bottom).performClick();
        stat = start(StatisticActivity.class, nextStarted(match));
        assertTrue(home(14) >= 0);
    }

    @Test
    public void saveSendsTheQueueFinishesTheGameAndAsksForMissingNames() {
        log(true, 0, R.id.threePointMade);
        waitFor(() -> events().size() == 1);
        server.stop();
        log(false, 0, R.id.twoPointMade);
        waitFor(() -> record("1no_Record") != null);
        server.start();

        click(stat, R.id.save_game);
        confirmLand();
        // The save sends the queued two-pointer, finishes the game with scores of 3 and 2, and
        // removes the three stored keys.
        waitFor(() -> SPUtil.getString("1RecordPage") == null);
        assertEquals(3, server.schedule(1).homeTeamScore);
        assertEquals(2, server.schedule(1).awayTeamScore);
        assertFalse(server.schedule(1).techStats);
        assertNull(SPUtil.getString("1Record"));
        assertNull(SPUtil.getString("1no_Record"));
        // 猛龙队's #33 has no name

        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOkBtn) != null
                && "完善新增球员信息".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString()));
        confirmLand();
        Dialog names = ShadowDialog.getLatestDialog();
        RecyclerView homeNames = names.findViewById(R.id.recycler_view_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((EditText) homeNames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_name)).setText("黄河");
        click(names.getWindow().getDecorView(), R.id.add_member);
        waitFor(stat::isFinishing);
        assertEquals("黄河", server.player(home.get(6).getMemberUserId()).realName);
    }

    @Test
    public void resumesFromTheScheduleWithTheSavedPage() {
        log(true, 0, R.id.threePointMade);
        log(false, 0, R.id.foul);
        log(true, 1, R.id.pause);
        click(stat, R.id.game_th);
        confirmLand();
        waitFor(() -> text(R.id.game_th).equals("第2节"));
        log(false, 0, R.id.foul);
        passSeconds(5);
        String clock = text(R.id.game_time);
        // Back closes statistics, and the schedule row then offers to continue.
        stat.onBackPressed();
        assertTrue(stat.isFinishing());

        MatchActivity match = start(MatchActivity.class, new Intent().putExtra(MatchActivity.MATCH_ID, "1").putExtra(MatchActivity.MATCH_MY, 1));
        ListView schedules = match.findViewById(R.id.lv_match_schedule);
        waitFor(() -> schedules.getAdapter().getCount() > 1);
        TextView button = schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.tv_center_bottom);
        assertEquals("继续技术统计", button.getText().toString());
        button.performClick();
        stat = start(StatisticActivity.class, nextStarted(match));

        // Everything comes back from the saved page: clock, score, quarter and colour, the away
        // foul of the second quarter only, and the home pause taken in the first half.
        assertEquals(clock, text(R.id.game_time));
        assertEquals("3", text(R.id.team1point));
        assertEquals("1", text(R.id.team2foul));
        assertEquals("1", text(R.id.team1pause));
        assertEquals("第2节", text(R.id.game_th));
        assertEquals(stat.getColor(R.color.cloth_color_red), ((ColorDrawable) stat.findViewById(R.id.team1layout).getBackground()).getColor());
        // signed-in players on the bench are brought back on court too
        assertEquals(6, list(true).getAdapter().getCount());
        // The away player's fouls add up across quarters: one in each makes 2.
        assertEquals(2, onCourt(false, 0).getFoul());
        log(true, 0, R.id.twoPointMade);
        // Scoring goes on from the restored total: 3 + 2 = 5.
        assertEquals("5", text(R.id.team1point));
    }

    private static ListView tab(RecordActivity records, int page) {
        ViewPager pager = records.findViewById(R.id.viewpager);
        // Returns the list inside the given page's fragment; that fragment's view must already
        // exist, hence the idle before the first read.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.record_list);
    }

    /** Lets the pager's page change run its course, frame by frame, as drawing would. */
    private static void settle(ViewPager pager) {
        // 40 frames of 20 ms give the page change 800 ms, with computeScroll called each frame the
        // way drawing would drive the pager's scroll.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    private static TechData row(ListView list, int position) {
        return (TechData) list.getAdapter().getItem(position);
    }

    @Test
    public void recordsListEventsByKindAndDeletingOneRollsItBack() {
        log(true, 0, R.id.twoPointMade);
        log(false, 0, R.id.foul);
        log(true, 1, R.id.rebounds);
        waitFor(() -> record("1Record").stream().allMatch(t -> t.getId() != 0));

        click(stat, R.id.record_layout);
        RecordActivity records = start(RecordActivity.class, nextStarted(stat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tab 0 holds all three events, with the rebound, logged last, on top; tab 1 holds the
        // basket and tab 2 the foul.
        assertEquals(3, tab(records, 0).getAdapter().getCount());
        assertEquals(7, row(tab(records, 0), 0).getTechItem());
        assertEquals(2, row(tab(records, 1), 0).getTechItem());
        assertEquals(1, tab(records, 1).getAdapter().getCount());
        assertEquals(12, row(tab(records, 2), 0).getTechItem());
        assertEquals(1, tab(records, 2).getAdapter().getCount());

        ViewPager pager = records.findViewById(R.id.viewpager);
        click(records, R.id.score);
        settle(pager);
        // Choosing the score tab shows its marker and hides the one under all; paging to 2 shows
        // the foul marker.
        assertEquals(View.VISIBLE, records.findViewById(R.id.score_view).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.all_line).getVisibility());
        pager.setCurrentItem(2);
        settle(pager);
        assertEquals(View.VISIBLE, records.findViewById(R.id.foul_view).getVisibility());

        ListView scores = tab(records, 1);
        int withdrawn = row(scores, 0).getId();
        // Deleting from the records withdraws the event on the server and takes its points back on
        // the statistics screen.
        scores.getAdapter().getView(0, null, scores).findViewById(R.id.cancel).performClick();
        waitFor(() -> scores.getAdapter().getCount() == 0);
        assertEquals(0, server.store().event(server.schedule(1), withdrawn).withdraw);
        assertEquals("0", text(R.id.team1point));
        assertEquals(2, record("1Record").size());
        click(records, R.id.back);
        assertTrue(records.isFinishing());
    }
}
