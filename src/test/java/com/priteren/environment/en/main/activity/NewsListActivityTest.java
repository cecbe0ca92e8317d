/*
 * Exercises the alarm news screen against a CloudServer that each test starts in setUp and stops
 * in tearDown. One test reaches the list through the home menu and checks three things: a first
 * page of twenty alarms, more alarms loaded by dragging past the end, and a refresh back to the
 * first page by dragging down at the top. The other test builds the screen directly from a stored
 * token. It checks the empty-list tip, then checks the return to login once the cloud forgets its
 * tokens. drag feeds the gestures that start each load, and Host.until waits for the results.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.Devices;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    /**
     * A fresh server per test, so alarms, tokens and users never leak between tests.
     */
    CloudServer cloud;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A finger moved slowly over the list from one height to another (fractions of its height). */
    public static void drag(View list, float from, float to) {
        long start = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float height = list.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, height * from, 0));
        for (int i = 1; i <= 10; i++) {
            // For example, from 0.8 to 0.2 at i = 5 gives 0.8 + (-0.6) * 5 / 10 = 0.5, half way
            // down. At i = 10 y reaches exactly height * to.
            float y = height * (from + (to - from) * i / 10);
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP lands 100 ms after the last MOVE, at the target point.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1100, MotionEvent.ACTION_UP, x, height * to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsAlarmsPageByPageLoadsMoreAtEndAndRefreshesOnPull() throws Exception {
        CloudServer.User user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        Devices.Device kitchen = cloud.devices.addNewDevice(user, "M15", "Kitchen");
        // High readings are two minutes apart and each normal reading comes one minute after its
        // high one, so the readings alternate. Each high reading follows a normal one, as the
        // comment above requires.
        long time = 1700000000000L;
        // 25 alarms: each high reading after a normal one crosses the PM2.5 upper limit.
        for (int i = 0; i < 25; i++) {
            cloud.devices.addReading(kitchen, "PM2.5", 50 + i, time + i * 120000L);
            cloud.devices.addReading(kitchen, "PM2.5", 10, time + i * 120000L + 60000L);
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Host.next();
        main.findViewById(R.id.iv_left_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_news).performClick();
        NewsListActivity news = Host.next();
        Host.until(() -> news.arrays.size() > 0);
        // Only one page of 20 arrives, although 25 alarms exist. The newest comes first: i = 24
        // gives 50 + 24 = 74.
        assertEquals(20, news.arrays.size());
        assertEquals("PM2.5 74μg/m³ is above the upper limit 35μg/m³", news.arrays.get(0).getAlarmMessage());
        assertTrue(Host.texts(news.mRvList).contains("Kitchen PM2.5 alarm"));

        XRecyclerView list = news.mRvList;
        // Scrolls until the bottom is reached. The extra drag below then pulls past the end, which
        // starts loading the next page.
        while (list.canScrollVertically(1)) {
            drag(list, 0.8f, 0.2f);
        }
        drag(list, 0.8f, 0.2f);
        Host.until(() -> news.arrays.size() > 20);
        assertEquals(25, news.arrays.size());
        // The oldest alarm, i = 0 with 50 + 0 = 50, ends the list.
        assertEquals("PM2.5 50μg/m³ is above the upper limit 35μg/m³", news.arrays.get(24).getAlarmMessage());

        // Timed after every earlier reading, including the last normal one, so it is the newest
        // alarm.
        cloud.devices.addReading(kitchen, "PM2.5", 99, time + 100 * 120000L);
        while (list.canScrollVertically(-1)) {
            drag(list, 0.2f, 0.8f);
        }
        drag(list, 0.2f, 0.8f);
        // The refresh replaces the list with the first page rather than adding to it, so the size
        // is 20 and not 26.
        Host.until(() -> news.arrays.size() == 20);
        assertEquals("PM2.5 99μg/m³ is above the upper limit 35μg/m³", news.arrays.get(0).getAlarmMessage());

        // Back both finishes the list and starts MainActivity.
        news.onBackPressed();
        assertTrue(news.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAlarmsShowsTipAndLapsedTokenSendsToLogin() throws Exception {
        CloudServer.User user = cloud.addUser("ann@example.com", "secret1");
        // A token is stored directly instead of going through StartActivity, so the screen opens
        // on its own.
        PreferenceUtil.putString(app, "token", cloud.newToken(user));
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        Host.until(() -> news.nullTip.isShown());
        assertEquals(app.getString(R.string.no_data), news.nullTip.getText().toString());

        // With every token gone, the pull-to-refresh below is refused. The test expects the
        // token-expired toast and a started LoginActivity.
        cloud.tokens.clear();
        drag(news.mRvList, 0.2f, 0.8f);
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(app.getString(R.string.token_outline), ShadowToast.getTextOfLatestToast());
    }
}
