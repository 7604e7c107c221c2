package com.fenrirel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.standin.MediaStoreStandIn;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start example: pictures on the emulated storage, the media
 * store stand-in, and the app launched from its manifest as Android launches it.
 */
public final class AppHost {

    public static final File SAMPLES = new File("stubs/samples");

    private AppHost() {
    }

    /** Copies stubs/samples/<folder>/* under <external storage>/<under>/<folder>/, oldest first. */
    public static File putSamplePictures(String under) throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), under);
        long time = System.currentTimeMillis() - 1000000;
        for (File folder : SAMPLES.listFiles()) {
            for (File picture : folder.listFiles()) {
                File copy = new File(root, folder.getName() + "/" + picture.getName());
                copy.getParentFile().mkdirs();
                Files.copy(picture.toPath(), copy.toPath());
                copy.setLastModified(time += 2000);
            }
        }
        return root;
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<A> launcher = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until it is idle. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (AsyncTasks, requests) finishes, until done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** The texts of the visible text views under view, in screen order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
