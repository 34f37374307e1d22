/*
 * Does the host app's part and opens the player page. addVideo registers media info for the local
 * file that the stub player opens for a vid. launch stores the login values, makes bindService
 * hand back a binder of a real service instance, and builds the activity through its full setup.
 * PolyvDianBoActivityTest reuses both helpers. start is a runnable demo: it reads its values from
 * system properties, runs three seconds of looper time, prints the page's state and saves a
 * picture of the window.
 */
package com.pribetec.certification.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pribetec.certification.R;
import com.pribetec.certification.ali.SharedPreferencesUtils;
import com.pribetec.certification.service.PolyvBackgroundDianBoPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, {@code mvn test -Dtest=StartPage}: does the host's part and opens the page by an intent (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPage {
    /**
     * Static so tests can inspect the service of the last launch. Each launch replaces it.
     */
    static PolyvBackgroundDianBoPlayService service;

    /** Registers the player's local file for vid with the host's MediaPlayer. */
    static void addVideo(String vid, int lengthMs) {
        Application app = RuntimeEnvironment.getApplication();
        // This must match the path the stub's setVid builds: the files dir, then polyv, then
        // vid.mp4.
        String path = new File(app.getFilesDir(), "polyv/" + vid + ".mp4").getPath();
        // The second argument is the preparation delay. At 0, onPrepared fires as soon as the
        // looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
    }

    /** Stores the user as the app's login does, connects the service binding and launches the page. */
    static ActivityController<PolyvDianBoActivity> launch(String vid, String title, String image,
                                                          String phone, String userName, String runningText) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the page finds the values when it reads them during its
        // creation.
        app.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("UserName", userName).putString("RunningText", runningText).commit();
        Intent bind = new Intent(app, PolyvBackgroundDianBoPlayService.class);
        // setupService creates the service and runs its onCreate.
        service = Robolectric.setupService(PolyvBackgroundDianBoPlayService.class);
        // bindService calls for this component now deliver this binder, so the page's PlayBinder
        // acts on the service kept in the static field.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        Intent intent = new Intent(app, PolyvDianBoActivity.class)
                .putExtra("vid", vid).putExtra("title", title).putExtra("image", image);
        // setup drives the page through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(PolyvDianBoActivity.class, intent).setup();
    }

    @Test
    public void start() throws Exception {
        String vid = System.getProperty("vid", "demo_vid");
        // Integer.getInteger reads the system property length and falls back to 90000 ms when it
        // is absent or not a number.
        addVideo(vid, Integer.getInteger("length", 90000));
        PolyvDianBoActivity page = launch(vid, System.getProperty("title", "Demo course"),
                System.getProperty("image", "https://example.com/course.png"), System.getProperty("phone", "13800000000"),
                System.getProperty("UserName", "student"), System.getProperty("RunningText", "studying")).get();
        // Three seconds covers the prepare callback and several 500 ms bar refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("title: " + ((TextView) page.findViewById(R.id.title_text)).getText()
                + "\ntime: " + page.landPlayerTimeTv.getText() + " / " + page.land_player_time_tv_stop.getText()
                + "\nseek bar: " + page.landPlayerSeek.getProgress() + " of " + page.landPlayerSeek.getMax()
                + "\nspeed: " + page.landPlayerBs.getText() + "\nmarquee: " + page.polyvMarqueeView.getText()
                + "\nweb view: " + shadowOf(page.details_web).getLastLoadedUrl()
                + "\ncontrols shown: " + (page.controller_player.getVisibility() == View.VISIBLE)
                + ", back arrow shown: " + (page.landVideoBack.getVisibility() == View.VISIBLE));
        View window = page.getWindow().getDecorView();
        // The class runs in NATIVE graphics mode, which is why drawing into this bitmap yields
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
