/*
 * Drives the main screen's two game lists and the search screen through Robolectric against the
 * test server held in the inherited server field, and each test begins logged in. The listing test
 * checks that the other-games list leaves out the user's own games. It also checks that this list
 * pages in more games when the scroll view reaches its bottom, reports a full load by toast, and
 * restarts from page 1 on refresh. Taps on either list are checked through the intent they record.
 * The remaining tests cover loads while the server is down, and a search that finds games or finds
 * nothing.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortelix.statistic.bean.Match;
import com.tortelix.statistic.ui.main.MainActivity;
import com.tortelix.statistic.ui.main.SreachActivity;
import com.tortelix.statistic.ui.match.MatchActivity;
import com.tortelix.statistic.view.swipe.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4 and 5: the match list and the search.
 */
public class MatchListTest extends AppTest {

    @Before
    public void loggedIn() {
        login();
    }

    /**
     * Collects the game name of every adapter item in adapter order, casting each item to Match,
     * so lists can be compared by name.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Match) list.getAdapter().getItem(i)).getGameName());
        }
        return names;
    }

    /**
     * Idles the main looper for 100 ms so pending layout runs first. It jumps to the top and then
     * to the child's full height, so the scroll view registers a move to its bottom even when it
     * already sits there. Idling again dispatches the load that this move triggers.
     */
    private static void scrollToBottom(ScrollView scroll) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMyGamesAndOtherGamesPageByPage() {
        MainActivity main = start(MainActivity.class, null);
        ListView mine = main.findViewById(R.id.my_match_list);
        ListView others = main.findViewById(R.id.other_match_list);
        // The other-games list fills only once the server answers, so its counts are read after
        // the wait.
        waitFor(() -> others.getAdapter().getCount() > 0);

        assertEquals(3, mine.getAdapter().getCount());
        // page 1 holds games 1-4 and 6-11; 1, 2 and 3 are already "my" games
        assertEquals(7, others.getAdapter().getCount());
        // No game may appear in both lists: each of the user's game names must be absent from the
        // other list.
        for (String name : names(mine)) {
            assertFalse(names(others).contains(name));
        }

        ScrollView scroll = main.findViewById(R.id.scrollview);
        scrollToBottom(scroll);
        // The second page raises the count from 7 to 11, so four more games come in.
        waitFor(() -> others.getAdapter().getCount() == 11);
        // A scroll past the last page loads nothing and shows the full-load message as a toast
        // instead.
        scrollToBottom(scroll);
        assertEquals(main.getString(R.string.msg_data_load_full), ShadowToast.getTextOfLatestToast());

        // pulling down reloads page 1, and the next page still follows it
        main.onRefresh();
        // A refresh must leave exactly seven games rather than append page 1 again, and a second
        // refresh must do the same.
        waitFor(() -> others.getAdapter().getCount() == 7);
        main.onRefresh();
        waitFor(() -> others.getAdapter().getCount() == 7);
        // After refreshes, scrolling must still fetch page 2, so the page position has been reset
        // to follow page 1.
        scrollToBottom(scroll);
        waitFor(() -> others.getAdapter().getCount() == 11);

        // The first other game is game 4 because games 1 to 3 are the user's; MATCH_MY of 0 marks
        // it as not the user's game.
        shadowOf(others).performItemClick(0);
        Intent open = nextStarted(main);
        assertEquals(MatchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra(MatchActivity.MATCH_ID));
        assertEquals(0, open.getIntExtra(MatchActivity.MATCH_MY, -1));
        // A tap on the user's own list passes that game's id and its name as MATCH_TITLE, and sets
        // MATCH_MY to 1.
        shadowOf(mine).performItemClick(0);
        open = nextStarted(main);
        assertEquals("1", open.getStringExtra(MatchActivity.MATCH_ID));
        assertEquals(names(mine).get(0), open.getStringExtra(MatchActivity.MATCH_TITLE));
        assertEquals(1, open.getIntExtra(MatchActivity.MATCH_MY, -1));
    }

    @Test
    public void aFailedLoadOfMyGamesLetsTheNextLoadThrough() {
        // The server is stopped before the screen starts, so the first load fails. It must report
        // that by toast and must not leave the loading dialog showing.
        server.stop();
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the toast so the next wait sees only the toast from the failed refresh.
        ShadowToast.reset();
        main.onRefresh();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        server.start();
        // With the server back, a refresh must fill page 1 and stop the swipe indicator, so the
        // earlier failures do not block later loads.
        main.onRefresh();
        ListView others = main.findViewById(R.id.other_match_list);
        waitFor(() -> others.getAdapter().getCount() == 7);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srlList)).isRefreshing());
    }

    @Test
    public void searchShowsMatchingGamesAndOpensOne() {
        MainActivity main = start(MainActivity.class, null);
        // Tapping the search bar only records the search screen's intent, so the test starts that
        // screen from the recorded intent itself.
        click(main, R.id.search_layout);
        Intent open = nextStarted(main);
        assertEquals(SreachActivity.class.getName(), open.getComponent().getClassName());

        SreachActivity search = start(SreachActivity.class, open);
        ListView results = search.findViewById(R.id.sreach_list);
        ((EditText) search.findViewById(R.id.sreach_edit)).setText("联赛");
        // Typing alone runs the search; the results list has no adapter until the first answer
        // arrives.
        waitFor(() -> results.getAdapter() != null);
        for (String name : names(results)) {
            assertTrue(name.contains("联赛"));
        }
        // Five server games contain the term, and the sreach_view notice is hidden while results
        // show.
        assertEquals(5, results.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.sreach_view).getVisibility());

        // Opening a result passes that item's id to MatchActivity and finishes the search screen.
        shadowOf(results).performItemClick(1);
        Intent match = nextStarted(search);
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(((Match) results.getAdapter().getItem(1)).getId(), match.getStringExtra(MatchActivity.MATCH_ID));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithNoResultSaysSoAndCancelCloses() {
        SreachActivity search = start(SreachActivity.class, null);
        ((EditText) search.findViewById(R.id.sreach_edit)).setText("没有的名字");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // With no match, a toast and the now visible sreach_view both report it. Tapping that view
        // finishes the screen, and so does the cancel button on a fresh screen.
        assertEquals("没有这个赛事", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.sreach_view).getVisibility());
        click(search, R.id.sreach_view);
        assertTrue(search.isFinishing());

        SreachActivity other = start(SreachActivity.class, null);
        click(other, R.id.sreach_cancel);
        assertTrue(other.isFinishing());
    }
}
