/*
 * Runs as a standalone program rather than under a test suite. main starts StubServer before JUnit
 * runs the single test, prints each failure's trace, and exits with 0 only if the run succeeded.
 * The test prints the splash screen, calls Screens.later(3000) so the splash can move on, and
 * follows it to the next activity before drawing that activity.
 */
package com.branomex.finance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.branomex.finance.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command: starts the stub server, then the launcher screen under Robolectric, and
 * prints each screen it reaches with its texts; the last one is also written as a PNG.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        StubServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The task watch is set up before the activity is built, ahead of Screens.follow.
        Screens.watchTasks();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + Screens.texts(splash));
        Screens.later(3000);
        Activity main = Screens.follow(splash);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + Screens.texts(main));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the screen.png system property, with target/start.png as the
        // default.
        String png = System.getProperty("screen.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
