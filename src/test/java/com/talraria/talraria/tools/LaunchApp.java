/*
 * Runs the Screen test through JUnitCore, prints the trace of every failure, and exits with 0 only
 * if the run succeeded. Screen builds the launcher activity from the package's launch intent and
 * sleeps past its timer. It then builds the MainActivity that the launcher started and waits until
 * a visible feed list has rows. Next it prints the on-screen texts, indented by depth, and draws
 * the decor view into a bitmap saved as PNG.
 */
package com.talraria.talraria.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here with Robolectric as its Android host: the backend stand-in, then the
 * launcher activity; after its 3 s the main screen it opens. Prints the texts the screen shows
 * and writes target/screen.png. Run with: mvn -B -q test-compile exec:exec
 */
public class LaunchApp {

    public static void main(String[] args) {
        // The exit code lets a script tell a passing launch (0) from a failing one (1).
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw() produce real pixels. The qualifiers fix a 400x700 dp
     * window at mdpi (density 1), so the picture is 400x700 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public static class Screen extends ServerTest {

        @Test
        public void show() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
            // The splash's own timer opens the main screen after 3 s.
            Thread.sleep(3200);
            MainActivity main = startNext(start, MainActivity.class);
            View root = main.getWindow().getDecorView();
            waitFor("the first tab's feed", () -> feedRows(root) > 0);
            // Another 1500 ms of idling lets queued work finish before the tree is read and drawn.
            idleFor(1500);
            print(root, "");
            // The bitmap takes the decor view's laid-out size, so it covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        }

        private static int feedRows(View view) {
            // Each shown list with the id recyclerView adds its item count minus one. For example,
            // a list of 5 items adds 4 and a list of 1 item adds 0.
            int rows = view instanceof RecyclerView && view.getId() == com.talraria.talraria.R.id.recyclerView
                    && view.isShown() ? ((RecyclerView) view).getAdapter().getItemCount() - 1 : 0;
            // The walk goes through the whole tree, so feed lists nested inside pager pages are
            // counted as well.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    rows += feedRows(((ViewGroup) view).getChildAt(i));
                }
            }
            return rows;
        }

        private static void print(View view, String indent) {
            // A view that is not shown, or has no visible part on screen, is skipped together with
            // its whole subtree.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            // Empty texts are skipped, and each level of nesting adds two spaces of indent.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
