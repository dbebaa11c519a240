/*
 * Opens the home screen, prints its title and entries, and saves a screenshot. It then taps one
 * entry and opens the screen named by the intent that the tap produced. After that it waits until
 * that screen's feed has items, gives thumbnails time to load, and prints and saves what is
 * visible. The xxhdpi qualifier gives density 3, and NATIVE graphics mode lets view.draw produce
 * real pixels.
 */
package com.mivorio.dev803101.app960659;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user does, with Robolectric as the phone: the home screen, then a tap on the
 * entry numbered by -Dscreen (0 to 9, default 0). Prints what each screen shows and writes a
 * screenshot of each to target/screens/. Not part of the test suite: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppTour {

    @Test
    public void tour() throws Exception {
        // setupActivity runs the activity through create, start and resume, so the list adapter is
        // ready.
        Activity000 home = Robolectric.setupActivity(Activity000.class);
        ListView list = home.getListView();
        System.out.println("== " + home.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + i + ": " + list.getItemAtPosition(i));
        }
        screenshot(home, "home");

        // Integer.getInteger reads the system property named screen, and falls back to 0 when it
        // is absent or not a number.
        shadowOf(list).performItemClick(Integer.getInteger("screen", 0));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // target screen itself from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The cast means that every entry chosen this way must be a YouTubeActivityBase screen.
        final YouTubeActivityBase screen = (YouTubeActivityBase) Robolectric
                .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // The first page loads on a real thread, so waitUntil must pass real time as well as
        // looper time.
        FeedScreenTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedScreenTest.itemCount(screen) > 0;
            }
        });
        // Time for the thumbnails to load.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        System.out.println("== " + screen.getTitle() + " (" + FeedScreenTest.itemCount(screen) + " videos loaded, on screen:)");
        // Only laid-out cells are children, so this prints the titles actually on screen, not
        // every loaded item.
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            View cell = screen.recyclerView.getChildAt(i);
            System.out.println("  " + ((TextView) cell.findViewById(R.id.title)).getText());
        }
        screenshot(screen, screen.getClass().getSimpleName());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already be measured
        // and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens/ on the first run.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
