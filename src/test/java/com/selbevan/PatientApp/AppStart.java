/*
 * Calls AppRunner's helpers in the order they need. The server starts first so the URLs point at
 * it. launch builds the splash, runClock fires the splash's delayed start, and next builds the
 * screen it queued. The server stops last.
 */
package com.selbevan.PatientApp;

import server.AppServer;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The app's start under Robolectric (README): launches the launcher activity, lets the splash's
 * clock run out, prints the screen the user then sees and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppRunner.startServer();
        System.out.println("Server replacement at " + server.url());
        Activity splash = AppRunner.launch(null);
        System.out.println("Screen: " + AppRunner.describe(splash));
        // Six seconds is past the splash's delay, which SplashActivityTest places between 4.9 and
        // 5.1 seconds.
        AppRunner.runClock(Duration.ofSeconds(6));
        Activity screen = AppRunner.next(splash);
        System.out.println("Screen: " + AppRunner.describe(screen));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // when that directory has no target folder.
        AppRunner.savePng(screen, "target/start-screen.png");
        System.out.println("Saved target/start-screen.png");
        server.stop();
    }
}
