/*
 * Starts MainActivity under Robolectric with native graphics and prints only log lines carrying
 * MainActivity's tag. It waits for the app to start its next activity, then renders the topmost
 * screen to a PNG. ShadowLog.stream is replaced before the activity starts so that all its logs go
 * through the filter. save lays the view out at a fixed 1280 by 720 and draws it into a bitmap.
 */
package com.veldevel.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sdk.game.sdk.ui.account.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The app as a player starts it, hosted by Robolectric: prints the SDK's events as the game's
 * launcher logs them, and writes the screen on top to target/app-screen.png. Run by Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Robolectric writes log lines as level/tag: message, so matching "/TAG:" keeps
                // only MainActivity's lines.
                if (line.contains("/" + MainActivity.TAG + ":")) {
                    super.println(line);
                }
            }
        };
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until some activity has been started; peek leaves it queued for nextStarted to
        // take.
        AppTestSupport.pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null, 20000);
        Activity top = AppTestSupport.nextStarted(AccountActivity.class);
        // The condition never holds, so this just gives the started page the full 3000 to bring up
        // its dialogs.
        AppTestSupport.pumpUntil(() -> false, 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog sits above the activity, so its decor view is drawn instead.
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : top.getWindow().getDecorView();
        save(view, "target/app-screen.png");
        System.out.println("[app] screen written to target/app-screen.png");
    }

    private static void save(View view, String path) throws Exception {
        int width = 1280;
        int height = 720;
        // EXACTLY specs force the view to 1280 by 720 whatever its own layout asks for, and layout
        // then places it at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
