/*
 * Runs as a command through main, which starts JUnit on this single test under Robolectric. The
 * test starts the activity named by the app's launcher intent, idles the main looper, prints every
 * visible non-empty text on screen, and draws the window into a PNG under target. It exits with
 * code 0 only when the test passed.
 */
package com.taldeno.touchroundwear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start command: launches the app as the launcher intent does, prints the texts on screen and
 * writes a picture of the screen to target/start-screen.png.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    public static void main(String[] args) {
        // Turned off before JUnit starts, so Robolectric loads the Android classes it instruments
        // at runtime.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exit status 0 on success and 1 on any failure, so the command can be checked from a
        // script.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Asks the package manager for the launcher intent, so the screen is whichever activity
        // the manifest marks as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
        // Runs the posted work so layout is done and the views have their final sizes and texts.
        ShadowLooper.idleMainLooper();
        View screen = controller.get().getWindow().getDecorView();
        printTexts(screen);

        // With the 360x640 dp screen at mdpi, the decor view and the bitmap are 360 by 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File picture = new File("target", "start-screen.png");
        // Creates target when it does not exist yet.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + picture.getAbsolutePath());
        // Takes the activity through its closing lifecycle steps before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * Walks the view tree depth first; a view that is not visible is skipped with all its
     * children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
