/*
 * Runs the launcher activity under Robolectric with native graphics as a manual smoke run. It
 * makes sure a server URL is set, starts MainActivity, prints and dismisses an update dialog if
 * one shows, and waits for a list to fill. It then prints every visible non-empty text and draws
 * the window into a 1080x1920 PNG. Apart from the timeouts in TestSupport.waitFor, it asserts
 * nothing.
 */
package com.prirarix.whistle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=AppStart): the stand-in server (or the one that
 * -Dwhistle.server.url names), then the launcher MainActivity under Robolectric. It prints what the
 * screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A URL given on the command line is kept; otherwise startServer launches the stub and
        // sets the property, so the print below shows the URL in either case.
        if (System.getProperty("whistle.server.url") == null) {
            TestSupport.startServer();
        }
        System.out.println("server: " + System.getProperty("whistle.server.url"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The update check comes first: a newer version shows its dialog, which "later" closes.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null || hasItems(decor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that has already closed, so isShowing decides
        // whether it is printed and dismissed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- update dialog ---");
            print(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
        // The list may still be loading after the dialog closes, so the wait is repeated on the
        // list alone.
        TestSupport.waitFor(() -> hasItems(decor));
        // Measured and laid out at exactly the bitmap's size, so the drawing covers all 1080x1920
        // pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        System.out.println("--- MainActivity ---");
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the process's working directory, and FileOutputStream throws if
        // no target directory exists there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * A depth-first search that returns true as soon as any RecyclerView has an adapter with at
     * least one item; a RecyclerView's own children are not searched.
     */
    private static boolean hasItems(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasItems(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A hidden or gone view cuts off its whole subtree, so text inside closed panels is never
     * printed; texts print in pre-order, following the view tree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
