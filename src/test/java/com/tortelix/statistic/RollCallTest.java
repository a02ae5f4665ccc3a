/*
 * Drives GameRollCallActivity for schedule 1 against the test server. It covers jersey colours,
 * sign-in and starters, adding players with or without a photo, changing a listed player's photo,
 * forfeits and test mode. Each test opens the roll call with the first schedule and game id 1 and
 * waits for the home roster. It then acts through row views, the colour RecyclerView and dialogs,
 * idling the main looper by hand. Results are checked in the views and adapter items, and in the
 * server's Store records looked up by schedule or player id.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.ui.GameRollCall.GameRollCallActivity;
import com.tortelix.statistic.ui.main.MainActivity;
import com.tortelix.statistic.ui.statistic.StatisticActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import matchserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 to 11: roll call, adding a player, a player's photo, forfeit and test mode.
 */
public class RollCallTest extends AppTest {
    /**
     * Set up before each test: the schedule opened, its roll-call screen, and the home and away
     * roster lists.
     */
    private MatchSchedule schedule;
    private GameRollCallActivity rollCall;
    private ListView home;
    private ListView away;

    @Before
    public void openRollCall() {
        login();
        schedule = firstSchedule();
        // The extras pass the schedule object and game id 1; the server checks read that game as
        // schedule 1.
        rollCall = start(GameRollCallActivity.class, new Intent().putExtra("param_team", schedule).putExtra("param_game_id", "1"));
        home = rollCall.findViewById(R.id.home_member_list);
        away = rollCall.findViewById(R.id.away_member_list);
        waitFor(() -> home.getAdapter().getCount() > 0);
        // Once the roster is in, 100 ms of looper time lets posted work run before tests look for
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the adapter's own TeamPlayer object, so changes made through rows show on it.
     */
    private static TeamPlayer player(ListView list, int position) {
        return (TeamPlayer) list.getAdapter().getItem(position);
    }

    /** The row for a position: the one on screen, or one the adapter binds for it. */
    private static View row(ListView list, int position) {
        // Idles first so getChildAt reflects the screen. The child index is the position minus the
        // first visible position, so position 2 with first visible 0 is child 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A position that is off screen gets a fresh view that the adapter binds to the same item.
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    private void pickColour(int position) {
        RecyclerView colours = rollCall.findViewById(R.id.color_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Clicks the background of the colour cell at that adapter position, for whichever team is
        // selected.
        colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_background).performClick();
    }

    /**
     * Returns the index of the first colour cell whose right tick is visible, or -1 if none is,
     * which reads the selected team's colour.
     */
    private int tick() {
        RecyclerView colours = rollCall.findViewById(R.id.color_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < colours.getAdapter().getItemCount(); i++) {
            if (colours.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.right).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a picture in the picker stand-in: the app's choice dialog, then the picker's result. */
    private void pickPicture() throws Exception {
        // Item 1 of the choice dialog starts the image grid picker for a result. A 40 by 30 JPEG
        // is then returned as the only ImageItem under extra_result_items.
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 1);
        Intent picker = shadowOf(rollCall).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(rollCall.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(rollCall).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
        // Idles so the activity handles the picked picture before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsTheRollAndStartsStatistics() {
        assertEquals(7, home.getAdapter().getCount());
        assertEquals(6, away.getAdapter().getCount());
        assertEquals("猛龙队", ((TextView) rollCall.findViewById(R.id.home_team)).getText().toString());

        // Colour 4 is ticked for home, and switching to away shows no tick. After away picks 1,
        // switching back shows home's 4 again, so each team keeps its own colour.
        pickColour(4);
        assertEquals(4, tick());
        click(rollCall, R.id.away_team);
        assertEquals(View.VISIBLE, away.getVisibility());
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(-1, tick());
        pickColour(1);
        click(rollCall, R.id.home_team);
        assertEquals(4, tick());

        // Row 0 is made a starter and row 1 is only signed in.
        View first = row(home, 0);
        first.findViewById(R.id.first_issuefirst).performClick();
        row(home, 1).findViewById(R.id.sign_up).performClick();
        EditText number = first.findViewById(R.id.member_number);
        // Robolectric keeps the activity's focus apart from the window's
        shadowOf(rollCall).setCurrentFocus(number);
        // Typing 99 sets the item's jersey number at once.
        number.setText("99");
        assertEquals(99, player(home, 0).getJerseyNo());

        // Start opens statistics with the schedule id, both colours as colour resources (indexes 4
        // and 1 arrive as red and white) and all 7 home players.
        click(rollCall, R.id.start);
        waitFor(rollCall::isFinishing);
        Intent open = nextStarted(rollCall);
        assertEquals(StatisticActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("param_schedule_id"));
        assertEquals(R.color.cloth_color_red, open.getIntExtra("param_home_team_color", 0));
        assertEquals(R.color.cloth_color_white, open.getIntExtra("param_away_team_color", 0));
        assertEquals("1", open.getStringExtra("param_home_team_id"));
        assertEquals(7, ((List<?>) open.getSerializableExtra("param_home_team_member")).size());

        // The server lineup is keyed by member user id and records starter, sign-in and jersey
        // number; row 1 is signed in without starting.
        Store.Schedule onServer = server.schedule(1);
        assertTrue(onServer.techStats);
        Store.LineupEntry starter = onServer.lineup.get(player(home, 0).getMemberUserId());
        assertEquals(1, starter.starter);
        assertEquals(1, starter.signIn);
        assertEquals(99, starter.jerseyNo);
        assertEquals(1, onServer.lineup.get(player(home, 1).getMemberUserId()).signIn);
        assertEquals(0, onServer.lineup.get(player(home, 1).getMemberUserId()).starter);
    }

    @Test
    public void startNeedsBothColoursAndAtMostFiveStarters() {
        // no colour shows as chosen before one is
        assertEquals(-1, tick());
        // Start checks the home colour first and the away colour next, with a toast for the first
        // colour missing.
        click(rollCall, R.id.start);
        assertEquals("请选择主队球衣颜色", ShadowToast.getTextOfLatestToast());
        pickColour(0);
        click(rollCall, R.id.start);
        assertEquals("请选择客队球衣颜色", ShadowToast.getTextOfLatestToast());
        click(rollCall, R.id.away_team);
        pickColour(2);
        click(rollCall, R.id.home_team);

        // Six starters are one over the limit of five. Start refuses, techStats stays false on the
        // server and the screen stays open.
        for (int i = 0; i < 6; i++) {
            row(home, i).findViewById(R.id.first_issuefirst).performClick();
        }
        click(rollCall, R.id.start);
        assertEquals("首发人数不能大于五人！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.schedule(1).techStats);
        assertFalse(rollCall.isFinishing());
    }

    @Test
    public void signInAndStarterToggles() {
        View row = row(home, 2);
        TeamPlayer player = player(home, 2);
        // Sign-in toggles between 1 and 0 on each tap.
        row.findViewById(R.id.sign_up).performClick();
        assertEquals(1, player.getSignIn());
        row.findViewById(R.id.sign_up).performClick();
        assertEquals(0, player.getSignIn());
        // a starter is signed in too; taking the start back keeps the sign-in
        row.findViewById(R.id.first_issuefirst).performClick();
        assertEquals(1, player.getStarter());
        assertEquals(1, player.getSignIn());
        row.findViewById(R.id.first_issuefirst).performClick();
        assertEquals(0, player.getStarter());
        assertEquals(1, player.getSignIn());
    }

    private Dialog openAddPlayer() {
        click(rollCall, R.id.add_member);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the three fields and presses sure, then idles so the check toast or the request runs;
     * an empty idNo is accepted.
     */
    private static void fill(Dialog dialog, String name, String number, String idNo) {
        ((EditText) dialog.findViewById(R.id.member_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.member_number)).setText(number);
        ((EditText) dialog.findViewById(R.id.member_id_no)).setText(idNo);
        dialog.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsAPlayerWithAPhotoForThatPlayerOnly() throws Exception {
        // Away is selected so that the new player joins the away roster.
        click(rollCall, R.id.away_team);
        // a listed player's picture tapped, then the picker cancelled
        String before = server.player(player(away, 0).getMemberUserId()).pictureUrl;
        row(away, 0).findViewById(R.id.member_pic).performClick();
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 1);
        // The picker returns RESULT_CANCELED, which must leave row 0's picture unchanged.
        shadowOf(rollCall).receiveResult(shadowOf(rollCall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        // and tapped again, its choice dialog closed with nothing picked
        row(away, 0).findViewById(R.id.member_pic).performClick();
        // Cancelling the choice dialog closes it with nothing picked.
        ShadowDialog.getLatestDialog().cancel();

        Dialog dialog = openAddPlayer();
        dialog.findViewById(R.id.camera).performClick();
        pickPicture();
        // the compression's wait dialog closes when the photo is ready
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        fill(dialog, "新队员", "66", "");
        // The new player appears as the seventh away row, and the add dialog closes.
        waitFor(() -> away.getAdapter().getCount() == 7);
        assertFalse(dialog.isShowing());

        TeamPlayer added = player(away, 6);
        Store.Player onServer = server.player(added.getMemberUserId());
        assertEquals("新队员", onServer.realName);
        assertEquals(66, onServer.jerseyNo);
        assertEquals(4, onServer.teamId);
        assertNotNull(onServer.pictureUrl);
        assertEquals(onServer.pictureUrl, added.getPictureUrl());
        // the photo sent is the one Luban compressed, not the picked file
        File[] compressed = rollCall.getCacheDir().listFiles((dir, name) -> name.startsWith("luban_"));
        // Exactly one compressed file is in the cache, and the upload named by pictureUrl's last
        // path segment holds its bytes.
        assertEquals(1, compressed.length);
        String upload = onServer.pictureUrl.substring(onServer.pictureUrl.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), server.store().uploads.get(upload).bytes);
        // The earlier cancelled picks left row 0's picture unchanged on the server.
        assertEquals(before, server.player(player(away, 0).getMemberUserId()).pictureUrl);

        Dialog next = openAddPlayer();
        // A second player added without a photo gets no picture url, so the first player's photo
        // is not carried over.
        fill(next, "又一个", "67", "110101199003074477");
        waitFor(() -> away.getAdapter().getCount() == 8);
        assertNull(server.player(player(away, 7).getMemberUserId()).pictureUrl);
    }

    @Test
    public void aCancelledDialogsPhotoIsNotSentWithTheNextPlayer() throws Exception {
        click(rollCall, R.id.away_team);
        Dialog cancelled = openAddPlayer();
        cancelled.findViewById(R.id.camera).performClick();
        pickPicture();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the dialog after a pick must drop that photo.
        cancelled.findViewById(R.id.cancel).performClick();

        fill(openAddPlayer(), "李四", "13", "");
        waitFor(() -> away.getAdapter().getCount() == 7);
        assertNull(server.player(player(away, 6).getMemberUserId()).pictureUrl);
    }

    @Test
    public void aRecycledRowsJerseyNumberGoesToItsNewPlayerOnly() {
        // Binding position 2 into the view first made for position 0 recycles a row, and the edit
        // must then reach only player 2.
        View first = home.getAdapter().getView(0, null, home);
        home.getAdapter().getView(1, null, home);
        EditText number = home.getAdapter().getView(2, first, home).findViewById(R.id.member_number);
        int before = player(home, 0).getJerseyNo();
        shadowOf(rollCall).setCurrentFocus(number);
        number.setText("88");
        assertEquals(88, player(home, 2).getJerseyNo());
        assertEquals(before, player(home, 0).getJerseyNo());
    }

    @Test
    public void addPlayerChecks() {
        Dialog dialog = openAddPlayer();
        // Name, number and id number are checked in that order. Each failure shows its own
        // message, keeps the dialog open and adds nobody.
        fill(dialog, "", "66", "");
        assertEquals(rollCall.getString(R.string.msg_validation_no_member_name), ShadowToast.getTextOfLatestToast());
        fill(dialog, "新队员", "", "");
        assertEquals(rollCall.getString(R.string.msg_validation_no_member_number), ShadowToast.getTextOfLatestToast());
        fill(dialog, "新队员", "66", "110101199003074478");
        assertEquals(rollCall.getString(R.string.msg_validation_no_member_id_no), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(7, home.getAdapter().getCount());
    }

    @Test
    public void changesAListedPlayersPhoto() throws Exception {
        TeamPlayer player = player(home, 2);
        assertNull(server.player(player.getMemberUserId()).pictureUrl);
        row(home, 2).findViewById(R.id.member_pic).performClick();
        pickPicture();
        // The upload starts as soon as the picture is picked, and its url's last segment names a
        // stored upload with content.
        waitFor(() -> server.player(player.getMemberUserId()).pictureUrl != null);
        String url = server.player(player.getMemberUserId()).pictureUrl;
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(server.store().uploads.get(name).bytes.length > 0);
        // the player keeps the new picture for the list's next redraw
        waitFor(() -> url.equals(player.getPictureUrl()));
    }

    @Test
    public void forfeitFinishesTheGameForTheOtherTeam() {
        click(rollCall, R.id.away_team);
        // With away shown, the forfeit button belongs to the away team. Confirming it finishes the
        // game as status 1 with home ahead 20 to 0.
        assertEquals("客队弃权", ((TextView) rollCall.findViewById(R.id.give_up)).getText().toString());
        click(rollCall, R.id.give_up);
        confirm();
        waitFor(rollCall::isFinishing);
        assertEquals("弃权成功", ShadowToast.getTextOfLatestToast());
        Store.Schedule onServer = server.schedule(1);
        assertEquals(1, onServer.status);
        assertEquals(20, onServer.homeTeamScore);
        assertEquals(0, onServer.awayTeamScore);
    }

    @Test
    public void testModeUsesTheSampleRostersAndNoServer() {
        MainActivity main = start(MainActivity.class, null);
        // Tapping R.id.address starts a roll call that fills the sample rosters without the
        // server.
        click(main, R.id.address);
        GameRollCallActivity test = start(GameRollCallActivity.class, nextStarted(main));
        ListView testHome = test.findViewById(R.id.home_member_list);
        assertEquals(7, testHome.getAdapter().getCount());
        assertEquals("张庆鹏", ((TeamPlayer) testHome.getAdapter().getItem(0)).getRealName());
        assertEquals("CBA北京队", ((TextView) test.findViewById(R.id.home_team)).getText().toString());

        RecyclerView colours = test.findViewById(R.id.color_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Colours 3 and 5 are chosen. Start then opens statistics with param_test set and leaves
        // the server's schedule untouched.
        colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text_background).performClick();
        click(test, R.id.away_team);
        colours.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.text_background).performClick();
        click(test, R.id.start);
        assertTrue(test.isFinishing());
        Intent open = nextStarted(test);
        assertEquals(StatisticActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("param_test", false));
        assertFalse(server.schedule(1).techStats);
    }
}
