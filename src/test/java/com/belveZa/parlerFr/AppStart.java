/*
 * Starts MainActivity under Robolectric, drawing natively at xhdpi density, and waits for the
 * formations list to receive its adapter. It then reads every row's item, prints its two titles,
 * and draws the decor view into a bitmap that is saved as a PNG. Everything runs on the test
 * thread: the main looper moves only when the test idles it.
 */
package com.belveZa.parlerFr;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.lesson.FormationsFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here (see README, "Start"): runs MainActivity in Robolectric, prints the
 * formations that the first screen lists and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_formations);
        // Each of up to 100 tries sleeps 50 ms and then runs the main looper's pending work, so
        // the wait lasts at most about five seconds. If the adapter is still null after that, the
        // getCount call below throws.
        for (int wait = 0; wait < 100 && list.getAdapter() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FormationsFragment.FormationItem item = (FormationsFragment.FormationItem) list.getAdapter().getItem(i);
            System.out.println(item.titleOriginal + " - " + item.titleTraduct);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height. The PNG is lossless, so the
        // quality of 100 has no effect, and FileOutputStream throws if the target folder does not
        // exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
