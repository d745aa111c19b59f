/*
 * Starts the launcher screen under Robolectric with native graphics and draws its decor view into
 * a bitmap, then writes it as a PNG file under target.
 */
package com.zenmebex.auto.network.refresher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenmebex.auto.network.refresher.Activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the host would (its launcher, StartActivity) and saves a
 * screenshot of it: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(StartActivity.class).setup().get().getWindow().getDecorView();
        // The view has the size of its last layout pass; if width or height is zero,
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the start screen: " + png.getAbsolutePath());
    }
}
