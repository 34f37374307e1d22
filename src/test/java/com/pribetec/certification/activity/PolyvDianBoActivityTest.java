/*
 * Robolectric tests that drive PolyvDianBoActivity through StartPage, which stores the login
 * values, binds the background service and launches the page with vid, title and image extras.
 * Before each test two local videos get media info: v1 lasting 90 s and short lasting 700 ms. Any
 * other vid has none. The main looper is paused, so posted work runs only when a test calls idle.
 * The helpers read the page's private player and handler by reflection.
 */
package com.pribetec.certification.activity;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribetec.certification.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PolyvDianBoActivityTest {
    private ActivityController<PolyvDianBoActivity> controller;
    private PolyvDianBoActivity page;

    @Before
    public void addVideos() {
        // 90000 ms is what the 01:30 duration label in
        // preparedShowsTheDurationAndTheBarFollowsThePosition comes from.
        StartPage.addVideo("v1", 90000);
        // 700 ms is short enough for endResetsTheBarAndStopsTheRefresh to reach completion after
        // one refresh.
        StartPage.addVideo("short", 700);
    }

    private void open(String vid) {
        controller = StartPage.launch(vid, "Course", "https://example.com/d.png", "13800000000", "Tom", "hi");
        page = controller.get();
        // idle(0) runs the work already due, such as the prepare callback, without moving the
        // clock.
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs every message that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MediaPlayer player() {
        // The stub view's private player. It is null before setVid and again after destroy or a
        // play error.
        return ReflectionHelpers.getField(page.polyvVideoView, "mediaPlayer");
    }

    private Handler handler() {
        // awaitRefresh and the end and lifecycle tests use message what 0 of this handler to see
        // whether a refresh is still pending.
        return ReflectionHelpers.getField(page, "handler");
    }

    private boolean flagged(int flag) {
        return (page.getWindow().getAttributes().flags & flag) != 0;
    }

    /** Lets ms pass; the 500 ms refresh then moves the bar on, on a thread of its own, and posts the next. */
    private void awaitRefresh(long ms) throws InterruptedException {
        int before = page.landPlayerSeek.getProgress();
        idle(ms);
        // The bar moves on another thread, not on the looper, so this polls for up to 300 × 10 ms
        // = 3 s until the bar has grown and the next refresh is queued.
        for (int i = 0; i < 300 && !(page.landPlayerSeek.getProgress() > before && handler().hasMessages(0)); i++) {
            Thread.sleep(10);
        }
        assertTrue(page.landPlayerSeek.getProgress() > before);
        // The bar may lag the player but never runs ahead of it.
        assertTrue(page.landPlayerSeek.getProgress() <= player().getCurrentPosition());
        assertTrue(handler().hasMessages(0));
    }

    @Test
    public void opensThePageAndPlaysTheVideo() {
        open("v1");
        assertEquals("Course", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://example.com/d.png", shadowOf(page.details_web).getLastLoadedUrl());
        assertEquals(Color.TRANSPARENT, shadowOf(page.details_web).getBackgroundColor());
        assertEquals("Tom:hi", page.polyvMarqueeView.getText().toString());
        // The viewer id comes from the phone value that launch stored in preferences.
        assertEquals("13800000000", ReflectionHelpers.getField(page.polyvVideoView, "viewerId"));
        // FLAG_SECURE is set on the window through the stub's disableScreenCAP.
        assertTrue(flagged(WindowManager.LayoutParams.FLAG_SECURE));
        assertTrue(player().isPlaying());
    }

    @Test
    public void missingOrEmptyVidLoadsNoVideo() {
        // Both a missing extra and an empty string must skip setVid entirely, leaving the player
        // null and the state not ERROR.
        for (String vid : new String[] {null, ""}) {
            open(vid);
            assertNull(player());
            assertFalse(page.polyvVideoView.isExceptionCompleted());
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void vidWithNoFileReachesThePlayErrorAndThePageStays() {
        // No media info is registered for none, so the shadow player fails and the stub enters its
        // ERROR state.
        open("none");
        // The page registers itself as the play error listener.
        assertSame(page, ReflectionHelpers.getField(page.polyvVideoView, "onVideoPlayErrorListener"));
        assertTrue(page.polyvVideoView.isExceptionCompleted());
        assertFalse(page.isFinishing());
        // Unlike the no-video case in tapsToggleTheControlsAndTheGestureOnlyWhilePlaying, a tap on
        // the video view after an error does show the controls.
        page.polyvVideoView.performClick();
        assertEquals(View.VISIBLE, page.controller_player.getVisibility());
    }

    @Test
    public void preparedShowsTheDurationAndTheBarFollowsThePosition() throws Exception {
        open("v1");
        // The bar's max is the duration in ms. PolyvTimeUtils formats 90000 ms as 90 s, which
        // gives 01:30.
        assertEquals(90000, page.landPlayerSeek.getMax());
        assertEquals("01:30", page.land_player_time_tv_stop.getText().toString());
        awaitRefresh(500);
        // A second refresh proves that each refresh queues the next one.
        awaitRefresh(500);
    }

    @Test
    public void playButtonPausesAndResumes() {
        open("v1");
        page.landPalyerBut.performClick();
        assertFalse(player().isPlaying());
        // A selected button means playback is paused. Resuming clears the selection.
        assertTrue(page.landPalyerBut.isSelected());
        page.landPalyerBut.performClick();
        assertTrue(player().isPlaying());
        assertFalse(page.landPalyerBut.isSelected());
    }

    @Test
    public void draggingTheBarMovesTheLabelAndReleaseSeeks() throws Exception {
        open("v1");
        page.onStartTrackingTouch(page.landPlayerSeek);
        // 45000 ms is 45 s, so the label must read 00:45 while the finger is still down.
        page.landPlayerSeek.setProgress(45000);
        assertEquals("00:45", page.landPlayerTimeTv.getText().toString());
        page.onStopTrackingTouch(page.landPlayerSeek);
        // After the release, awaitRefresh needs the bar above 45000 and at or below the player
        // position, which only holds if the seek reached 45000.
        awaitRefresh(500);
    }

    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * The field is static, so it keeps the value from the last call across players.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void eachSpeedChoiceClosesTheMenuAndSetsSpeedAndLabel() {
        open("v1");
        // Each choice reopens the menu first, because choosing closes it.
        for (TextView choice : new TextView[] {page.landOneAgainBsText, page.landTwoBsText, page.landThreeBsText, page.landOneBsText}) {
            page.landPlayerBs.performClick();
            assertEquals(View.VISIBLE, page.landBeisuLayout.getVisibility());
            choice.performClick();
            assertEquals(View.GONE, page.landBeisuLayout.getVisibility());
            String label = choice.getText().toString();
            assertEquals(label, page.landPlayerBs.getText().toString());
            // Each label is a number followed by x; stripping the x must give exactly the speed
            // that was set, since the delta is 0.
            assertEquals(Float.parseFloat(label.replace("x", "")), SpeedShadow.speed, 0);
        }
    }

    @Test
    public void fullScreenAndEachWayBackThenBackLeaves() {
        open("v1");
        // null stands for the hardware back key. The other two ways back are the full-screen
        // button itself and the back arrow.
        for (View way : new View[] {page.landPalyerSciv, page.landVideoBack, null}) {
            page.landPalyerSciv.performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
            assertTrue(flagged(FLAG_FULLSCREEN));
            assertEquals(View.GONE, page.titleBarView.getVisibility());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.viewLayout.getLayoutParams().height);
            assertEquals(View.VISIBLE, page.landVideoBack.getVisibility());
            if (way != null) {
                way.performClick();
            } else {
                page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
            assertFalse(flagged(FLAG_FULLSCREEN));
            assertEquals(View.VISIBLE, page.titleBarView.getVisibility());
            assertEquals(PolyvDianBoActivity.dip2px(page, 200), page.viewLayout.getLayoutParams().height);
            assertEquals(View.GONE, page.landVideoBack.getVisibility());
            assertFalse(page.landPalyerSciv.isSelected());
            // Leaving full screen by any of the three ways must not close the page.
            assertFalse(page.isFinishing());
        }
        // In portrait the back key leaves the page instead.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapsToggleTheControlsAndTheGestureOnlyWhilePlaying() {
        // With no video, a tap on the video view changes nothing, while taps on the surrounding
        // layout toggle the controls.
        open("");
        page.polyvVideoView.performClick();
        assertEquals(View.GONE, page.controller_player.getVisibility());
        page.viewLayout.performClick();
        assertEquals(View.VISIBLE, page.controller_player.getVisibility());
        page.viewLayout.performClick();
        assertEquals(View.GONE, page.controller_player.getVisibility());
        // Reopening with v1 builds a new page and player. While it plays, taps on the video view
        // toggle the controls.
        open("v1");
        page.polyvVideoView.performClick();
        assertEquals(View.VISIBLE, page.controller_player.getVisibility());
        page.polyvVideoView.performClick();
        assertEquals(View.GONE, page.controller_player.getVisibility());
    }

    @Test
    public void endResetsTheBarAndStopsTheRefresh() throws Exception {
        open("short");
        awaitRefresh(500);
        // The clock passes the 700 ms end. Completion must reset the bar to 0, mark the play
        // button as paused and drop the pending refresh.
        idle(1000);
        // This gives a refresh thread that was already running time to finish before the checks.
        Thread.sleep(100);
        assertEquals(0, page.landPlayerSeek.getProgress());
        assertTrue(page.landPalyerBut.isSelected());
        assertFalse(handler().hasMessages(0));
    }

    @Test
    public void leavingShowsTheNotificationUntilThePageIsBackOrClosed() {
        open("v1");
        // Pausing and stopping the page sends it to the background. The page then starts the
        // service's notification.
        controller.pause().stop();
        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("正在后台播放视频", shadowOf(notification).getContentTitle());
        assertEquals("点击进入播放页面", shadowOf(notification).getContentText());
        // These are the icon and tap intent the page passed to PlayBinder.start. The tap must
        // reorder the existing page to the front.
        assertEquals(R.mipmap.icon_logo, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PolyvDianBoActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Playback goes on while the page is in the background.
        assertTrue(player().isPlaying());
        controller.restart().resume();
        // Coming back to the front removes the notification.
        assertEquals(0, shadowOf(manager).size());
        controller.pause().stop().destroy();
        assertFalse(handler().hasMessages(0));
        assertTrue(shadowOf(StartPage.service).isForegroundStopped());
        // Destroying the page must unbind its single service connection and stop the foreground
        // state.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void titleBackReleasesThePlayerAndClosesThePage() {
        open("v1");
        page.findViewById(R.id.left_img_view).performClick();
        // The title's back button releases the player, which nulls the field, and then finishes
        // the page.
        assertNull(player());
        assertTrue(page.isFinishing());
    }

    @Test
    public void rotationKeepsThePageAndFitsTheFourToThreeBox() {
        open("v1");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance after the change shows the page is not recreated on rotation.
        assertSame(page, controller.get());
        assertEquals(424, (int) ReflectionHelpers.getField(page, "m_scaleW"));
        assertEquals(320, (int) ReflectionHelpers.getField(page, "m_scaleH"));
    }

    @Test
    public void runningForegroundOnlyWhileTheAppsProcessIsInFront() {
        open("v1");
        assertTrue(page.isRunningForeground());
        // This three-argument constructor sets only the process name, pid 1 and package list, so
        // importance is not IMPORTANCE_FOREGROUND and the only process of the package counts as
        // not in front.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(page.getPackageName(), 1, null);
        shadowOf(page.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(cached));
        assertFalse(page.isRunningForeground());
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void dip2pxRoundsAtTheScreenDensity() {
        // At 440 dpi the density is 2.75, so 200 dp × 2.75 = 550 px. For 1 dp, 2.75 rounds up to
        // 3, which shows that dip2px rounds instead of truncating.
        assertEquals(550, PolyvDianBoActivity.dip2px(RuntimeEnvironment.getApplication(), 200));
        assertEquals(3, PolyvDianBoActivity.dip2px(RuntimeEnvironment.getApplication(), 1));
    }
}
