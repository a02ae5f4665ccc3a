package com.tortelix.statistic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.model.RequsetLogin;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaSecurityUtils;
import com.tortelix.statistic.util.DidaStorageUtils;
import com.tortelix.statistic.util.SPUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import matchserver.MatchServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the app runs in Robolectric from its manifest, talking over HTTP to the
 * match server stand-in, started fresh from its seed for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "abc123";
    protected MatchServer server;

    @Before
    public void startServer() throws Exception {
        // the app keeps its preferences, event bus and made folders in statics, which outlive one
        // test's app
        reset(SPUtil.class, "sharedPreferences", null);
        reset(EventBus.class, "defaultInstance", null);
        reset(DidaStorageUtils.class, "isExternalCreated", false);
        reset(DidaStorageUtils.class, "isInternalCreated", false);
        server = new MatchServer(18080, new File("stubs/server/seed.json"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until done holds, while the app's calls are answered on IO threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock and other delayed work run for the given seconds. */
    protected static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Logs in through the app's own service, as LoginActivity stores the user. */
    protected User login() {
        RequsetLogin request = new RequsetLogin();
        request.setUserName(PHONE);
        request.setPassword(DidaSecurityUtils.encryptSha(PASSWORD));
        User user = RestClient.getUserApiService().login(request).toBlocking().first().getItem();
        user.setUserName(PHONE);
        SPUtil.putObject("1019", user);
        return user;
    }

    /** The first upcoming schedule of game 1 (schedule 1, 猛龙队 at home to 火箭队), as the schedule list gets it. */
    protected static MatchSchedule firstSchedule() {
        return RestClient.getMeApiService(DidaLoginUtils.getToken()).getAppSchedule("1", 1, 10, false, true)
                .toBlocking().first().getItems().get(0);
    }

    /** The first list in a dialog's window. */
    protected static ListView listIn(Dialog dialog) {
        return findList(dialog.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            fail("no view " + id);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Taps the OK button of the latest message box. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.tvOkBtn);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
