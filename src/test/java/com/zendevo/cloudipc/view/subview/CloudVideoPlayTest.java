/*
 * Drives the cloud-recording playback screen against a local CloudServer. setUp logs an account in
 * through CloudApi, copies its tokens into AccountManager, fetches the recording token and makes
 * camera UID0001 current. Each test then seeds plans and records on the server before open()
 * builds the activity. Results arrive after setup() returns, so every check polls with waitFor on
 * what the screen shows: the time line's content description, read by drawn, and the start second
 * that playingFrom parses from the VideoView's path. drag turns a second of the day into a touch
 * gesture on the time line, network fakes connectivity broadcasts, and the server is stopped after
 * each test.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.task.CloudLoginTask;
import com.zendevo.cloudipc.util.TimeUtils;
import com.zendevo.cloudipc.view.selfdefineview.TimeLineView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Calendar;

import cloudservice.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudVideoPlayTest {
    private static final String EMAIL = "ann@example.com";
    /**
     * Every plan and record is stored under this UID; the empty second camera in the seek test
     * uses UID0002 instead.
     */
    private static final String UID = "UID0001";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    /**
     * Made current in setUp; the tests read back what the activity stores on it, such as its cloud
     * type and its record time points.
     */
    private CameraInfo camera;
    // today's midnight, epoch seconds
    private long today;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        cloud.addAccount(EMAIL, "pw", "com", true);
        // The response's data object carries openId, accessToken and refreshToken, which are
        // copied into AccountManager so the activity's later cloud calls go out as this account.
        JSONObject login = new JSONObject(CloudApi.login(Region.COM, EMAIL, "pw")).getJSONObject("data");
        AccountManager account = AccountManager.getInstance();
        account.setRegion(Region.COM);
        account.setOpenId(login.getString("openId"));
        account.setAccessToken(login.getString("accessToken"));
        account.setRefreshToken(login.getString("refreshToken"));
        // the cloud-recording token the app gets after the login
        new CloudLoginTask(app, null).run();
        camera = new CameraInfo();
        camera.setUid(UID);
        camera.setName("Hall");
        AppContext.currentCamera = camera;
        today = midnight(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Zeroes the time of day before adding days, so the result is always a local midnight in epoch
     * seconds: midnight(0) is today's, midnight(-1) yesterday's, and the division drops
     * milliseconds that are already zero.
     */
    private static long midnight(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis() / 1000;
    }

    // what the camera's row sends: the camera in AppContext.currentCamera, no extras
    private CloudVideoPlayActivity open() {
        // setup() runs create, start, resume and visible, so loading has begun when this returns,
        // but its results come later and must be polled for.
        return Robolectric.buildActivity(CloudVideoPlayActivity.class, new Intent(app, CloudVideoPlayActivity.class))
                .setup().get();
    }

    private static ShadowVideoView video(CloudVideoPlayActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    // the start second of the address playing, -1 before any
    private static long playingFrom(CloudVideoPlayActivity activity) {
        String path = video(activity).getVideoPath();
        // Everything after the first "start=" is taken as the number, so that parameter must end
        // the path: a path ending in "start=3600" gives 3600.
        return path == null ? -1 : Long.parseLong(path.substring(path.indexOf("start=") + 6));
    }

    private static String drawn(CloudVideoPlayActivity activity) {
        CharSequence text = activity.findViewById(R.id.view_timeline).getContentDescription();
        // The description counts only while the line is visible, so a hidden line reads as empty
        // text and never as a stale segment list such as "10:00-10:10".
        return activity.findViewById(R.id.view_timeline).getVisibility() == View.VISIBLE ? String.valueOf(text) : "";
    }

    // drags the time line until the cursor is at that second of the day, and lets go
    private static void drag(CloudVideoPlayActivity activity, int target) {
        TimeLineView line = (TimeLineView) activity.findViewById(R.id.view_timeline);
        float x = line.getWidth() / 2f;
        // The line's width is taken as one hour, 3600 s, with the cursor at its centre, so moving
        // the finger one width/3600 step shifts the cursor one second the other way: with width
        // 1000, cursor 36000 and target 36300, to = 500 - 300*1000/3600 ≈ 416.7, a drag to the
        // left.
        float to = x + (line.getValue() - target) * line.getWidth() / 3600f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share downTime t and are 50 ms apart, so the line sees them as one
        // gesture ending in a release at the target.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void opensWithPlanAndTodaysRecordsAndPlaysTheRecordAtTheCursor() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // end is in milliseconds, 30 days from now, the unit both setPlan and TimeUtils.formatDate
        // are given here.
        long end = (now + 30 * 86400L) * 1000;
        cloud.setPlan(UID, "30-day", end);
        // Starting at max(today, now - 600) keeps the record inside today even when the test runs
        // in the first ten minutes after midnight, so it lands on today's time line.
        cloud.addRecord(UID, Math.max(today, now - 600), now + 600);
        final CloudVideoPlayActivity activity = open();

        waitFor(() -> playingFrom(activity) > 0);
        assertEquals(app.getString(R.string.cloud_type_endtime, "30-day", TimeUtils.formatDate(end)),
                ((TextView) activity.findViewById(R.id.tv_cloud_type)).getText().toString());
        assertEquals("30-day", camera.getCloudType());
        // Exactly one segment is drawn, in the form HH:MM-HH:MM.
        assertTrue(drawn(activity).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        TimeLineView line = (TimeLineView) activity.findViewById(R.id.view_timeline);
        // The cursor value is seconds into the day, so today plus it is the epoch second the
        // player asked for: playback starts at the cursor, not necessarily at the record's start.
        assertEquals(today + line.getValue(), playingFrom(activity));
        // The shadow never prepares by itself; calling the registered listener by hand is what
        // lets isPlaying turn true.
        video(activity).getOnPreparedListener().onPrepared(null);
        assertTrue(((VideoView) activity.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void anotherDateFromTheCalendarReplacesTheRecords() throws Exception {
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Yesterday, or tomorrow on the 1st, so the other date always falls in the current month's
        // calendar grid.
        final long other = midnight(dayOfMonth > 1 ? -1 : 1);
        cloud.addRecord(UID, today + 60, today + 120);
        cloud.addRecord(UID, other + 3600, other + 4200);
        final CloudVideoPlayActivity activity = open();
        // Both days have records on the server; this waits until today's one (today+60..120, drawn
        // as 00:01-00:02) is shown and the camera holds two record time points.
        waitFor(() -> drawn(activity).equals("00:01-00:02") && camera.getRecordTimePoints().size() == 2);

        activity.findViewById(R.id.btn_date).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CalendarSetActivity.class.getName(), started.intent.getComponent().getClassName());
        CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class, started.intent).setup().get();
        GridView days = (GridView) calendar.findViewById(R.id.gv_calendar);
        // The same day as other, as a day-of-month number, which is what the adapter's items are
        // compared with.
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + (dayOfMonth > 1 ? -1 : 1);
        int cell = 0;
        // Walks the cells until an adapter item equals otherDay; cells holding anything else never
        // match the Integer.
        while (!Integer.valueOf(otherDay).equals(days.getAdapter().getItem(cell))) {
            cell++;
        }
        View view = days.getAdapter().getView(cell, null, days);
        // The day with records is drawn activated, while the cell two steps further in the same
        // direction has none and is not.
        assertTrue(view.isActivated());
        assertFalse(days.getAdapter().getView(cell + (dayOfMonth > 1 ? -1 : 1) * 2, null, days).isActivated());
        days.performItemClick(view, cell, cell);
        // The calendar finishes with result code 1 and the date in its result intent, which
        // receiveResult hands back to the player under the original request.
        assertEquals(1, shadowOf(calendar).getResultCode());
        shadowOf(activity).receiveResult(started.intent, 1, shadowOf(calendar).getResultIntent());

        // other+3600..4200 is 01:00-01:10 on that day; the player must also start inside that
        // range, so nothing of today's record is left.
        waitFor(() -> drawn(activity).equals("01:00-01:10") && playingFrom(activity) >= other + 3600
                && playingFrom(activity) <= other + 4200);
        assertEquals(TimeUtils.formatDate(other * 1000), ((TextView) activity.findViewById(R.id.btn_date)).getText().toString());
    }

    @Test
    public void seekPlaysTheCoveringOrNearestRecordAndADayWithoutRecordsSaysSo() throws Exception {
        // Two ten-minute records, 10:00-10:10 and 10:30-10:40, with a 20-minute gap between them.
        cloud.addRecord(UID, today + 10 * 3600, today + 10 * 3600 + 600);
        cloud.addRecord(UID, today + 10 * 3600 + 1800, today + 10 * 3600 + 2400);
        final CloudVideoPlayActivity activity = open();
        waitFor(() -> playingFrom(activity) > 0);

        // 10:05 lies inside the first record, so playback must start strictly within it.
        drag(activity, 10 * 3600 + 300);
        waitFor(() -> playingFrom(activity) > today + 10 * 3600 && playingFrom(activity) < today + 10 * 3600 + 600);
        // 10:20 falls in the gap, 600 s after the first record ends and 600 s before the second
        // starts; the expected start is exactly the second record's, 10:30.
        drag(activity, 10 * 3600 + 1200);
        waitFor(() -> playingFrom(activity) == today + 10 * 3600 + 1800);

        activity.findViewById(R.id.btn_navigate_left).performClick();
        CameraInfo empty = new CameraInfo();
        empty.setUid("UID0002");
        AppContext.currentCamera = empty;
        final CloudVideoPlayActivity second = open();
        // UID0002 has no records, so the tip shows and the time line's description becomes the
        // no-records text.
        waitFor(() -> second.findViewById(R.id.tv_cloud_tip).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.cloud_no_records), drawn(second));
        drag(second, 10 * 3600 + 300);
        // The sleep gives any load the drag set off time to finish, so the null path shows nothing
        // was played rather than that it came late.
        Thread.sleep(300);
        AppTestSupport.waitFor(() -> true);
        assertNull(video(second).getVideoPath());
    }

    @Test
    public void pauseSeekFullScreenNextRecordAndRefresh() throws Exception {
        final long first = today + 10 * 3600;
        // Records 10:00-10:10 and 10:20-10:30; first is the epoch second of 10:00.
        cloud.addRecord(UID, first, first + 600);
        cloud.addRecord(UID, first + 1200, first + 1800);
        final CloudVideoPlayActivity activity = open();
        waitFor(() -> playingFrom(activity) > 0);
        drag(activity, 10 * 3600);
        waitFor(() -> playingFrom(activity) == first);
        VideoView view = (VideoView) activity.findViewById(R.id.videoView);
        // 600000 ms is the first record's 600 s; once prepared, the seek bar takes its maximum
        // from this duration.
        video(activity).setDuration(600000);
        video(activity).getOnPreparedListener().onPrepared(null);
        AppTestSupport.waitFor(() -> true);

        // Each click toggles: paused after the first click, playing again after the second.
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(view.isPlaying());
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(view.isPlaying());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_player);
        assertEquals(600000, seekBar.getMax());
        seekBar.setProgress(300000);
        // setProgress alone does not seek; the seek happens when tracking stops, moving the video
        // to the bar's 300000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(300000, view.getCurrentPosition());

        // Full screen hides the bar and asks for landscape, and a second click undoes both.
        activity.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.i_cloud_video_bar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i_cloud_video_bar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // When a record ends, the day's next record plays from its own start at 10:20.
        video(activity).getOnCompletionListener().onCompletion(null);
        waitFor(() -> playingFrom(activity) == first + 1200);

        // Added after the day was loaded, so it can only appear through the refresh button.
        cloud.addRecord(UID, first + 2400, first + 3000);
        activity.findViewById(R.id.ly_navigate_right_refresh_cloud).performClick();
        waitFor(() -> drawn(activity).equals("10:00-10:10, 10:20-10:30, 10:40-10:50"));
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndTheDayReloaded() throws Exception {
        final long first = today + 10 * 3600;
        cloud.addRecord(UID, first, first + 600);
        // Kept so the test can show that the token changes after one renewal.
        String expired = AccountManager.getInstance().getAccessToken();
        cloud.expireAccessToken(EMAIL);
        final CloudVideoPlayActivity activity = open();

        // Opening with an expired token still loads the day, and AccountManager then holds a
        // different access token.
        waitFor(() -> drawn(activity).equals("10:00-10:10") && playingFrom(activity) > 0);
        assertNotEquals(expired, AccountManager.getInstance().getAccessToken());

        // expired again: not renewed a second time; the time line is emptied and the tip shows
        cloud.expireAccessToken(EMAIL);
        // The drag makes the activity ask the server again, now with a token that has expired too.
        drag(activity, 10 * 3600);
        waitFor(() -> drawn(activity).equals(app.getString(R.string.cloud_no_records))
                && activity.findViewById(R.id.tv_cloud_tip).getVisibility() == View.VISIBLE);
    }

    private void network(boolean wifi) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi is set connected or disconnected while mobile is always disconnected, so the wifi
        // flag alone decides whether a network is seen.
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? State.CONNECTED : State.DISCONNECTED));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, State.DISCONNECTED));
        // The receiver runs on the main looper, so the looper is idled to deliver the broadcast
        // before the caller asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBroadcastWhileConnectedKeepsPlayingAndALossStopsUntilTheNetworkReturns() throws Exception {
        cloud.addRecord(UID, today + 10 * 3600, today + 10 * 3600 + 600);
        final CloudVideoPlayActivity activity = open();
        waitFor(() -> playingFrom(activity) > 0);
        final VideoView view = (VideoView) activity.findViewById(R.id.videoView);
        video(activity).getOnPreparedListener().onPrepared(null);

        // A connected broadcast while already connected leaves playback running.
        network(true);
        assertTrue(view.isPlaying());
        network(false);
        assertFalse(view.isPlaying());
        // Clearing the path lets the next check tell whether the network's return loads the video
        // again.
        view.setVideoPath(null);
        network(true);
        waitFor(() -> playingFrom(activity) > 0);
        // A second connected broadcast with no loss in between must not reload: the path cleared
        // here stays null even after the sleep.
        view.setVideoPath(null);
        network(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video(activity).getVideoPath());
    }
}
