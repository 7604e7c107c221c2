package com.fenrirel.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (not a test): puts the sample pictures on the emulated storage, registers the
 * media-store stand-in, starts the app from its manifest, prints what the screen shows and writes
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.putSamplePictures("DCIM");
        AppHost.registerMediaStore();
        final ImageCastActivity activity = AppHost.launch();
        AppHost.idleUntil(() -> {
            GridView grid = (GridView) activity.findViewById(R.id.gridviewImages);
            return grid != null && grid.getChildCount() > 0;
        });
        Thread.sleep(500); // the image loader's threads decode the thumbnails
        AppHost.idle();

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        AppHost.texts(screen, texts);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Screen: " + texts);
        GridView grid = (GridView) activity.findViewById(R.id.gridviewImages);
        System.out.println("Pictures in the grid: " + grid.getCount());

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
