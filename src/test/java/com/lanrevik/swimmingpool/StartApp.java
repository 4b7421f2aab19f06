/*
 * Launches the app as the launcher would and opens the home tab's activity from the TabHost's
 * intent. It waits until the home list has rows loaded and laid out, then prints the visible text
 * tree and saves a PNG of the screen. show walks the view tree depth first. picture renders the
 * decor view into a bitmap, which is why the class asks for the native graphics mode.
 */
package com.lanrevik.swimmingpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrevik.swimmingpool.activity.main.HomeActivity;
import com.lanrevik.swimmingpool.activity.main.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as the launcher would, against the server that the JDK's
 * proxy setting names (see README), and prints what the home tab shows; target/start.png is a picture of it.
 * Not a test: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // The home tab's activity is started from the intent held by the tab spec with the shouye
        // tag.
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("shouye")).getContentAsIntent();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.xListView);
        // The adapter has data before its rows exist on screen, so the second wait is for child
        // views, which keeps the picture from being empty.
        AppRun.waitFor("the pools", () -> list.getAdapter().getCount() > 2);
        AppRun.waitFor("the rows to be laid out", () -> list.getChildCount() > 2);
        show(home.getWindow().getDecorView(), "");
        picture(home, "target/start.png");
    }

    static void show(View view, String indent) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each ListView level adds a "| " prefix to its children, so list content stands
                // out in the printout.
                show(group.getChildAt(i), view instanceof ListView ? indent + "| " : indent);
            }
        }
    }

    static void picture(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a size of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress fails; the quality of 100 has no
        // effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
