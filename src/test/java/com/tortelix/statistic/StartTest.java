/*
 * Checks that Robolectric builds the application named in the manifest and that its set-up ran. It
 * also checks that the manifest's launch intent opens LoginActivity with its user name, password
 * and login views showing.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.base.BaseApplication;
import com.tortelix.statistic.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

    @Test
    public void appStartsFromItsManifestAtTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // App hands out the very Application object Robolectric created as its context.
        assertSame(app, App.getInstance().getContext());
        // the hot-fix query went through the stand-in to the app's listener
        assertTrue(ShadowLog.getLogsForTag("BaseApplication").stream().anyMatch(l -> l.msg.startsWith("onLoad: 错误")));
        // the main-process set-up started the image loader
        waitFor(Glide::isSetup);

        // The launcher activity is read from the manifest through the package manager, so changing
        // it there makes this test fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist for the
        // checks below.
        Activity login = Robolectric.buildActivity(type, launch).setup().get();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_user_name).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_pass_word).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());
    }
}
