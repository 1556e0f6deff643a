package com.example.jsquare.goodmorningvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts the stand-in servers, resets the app's statics and waits for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
    }

    @Before
    public void resetStatics() throws Exception {
        // Glide, Picasso and FileProvider's roots are process-wide: a load left running by an
        // earlier test would post to that test's main looper and hold up the same load here, and
        // each test has its own external storage.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Splash.counter = 2;
        Splash.increment = 1;
        Splash.ads = true;
        Splash.interstitialAd = null;
        Splash.gbanner = Splash.ginter = Splash.tc = null;
        Splash.isimage = Splash.redirect_url = Splash.adtype = "";
        CategoriesSub.videolist.clear();
        CategoriesSub.imgarr.clear();
        ActivityVideoPlay.favouriteVideos.clear();
        FavoriteActivity.fvimages.clear();
        FavoriteActivity.nodata = null;
    }

    /** The launcher activity of the manifest, as the host resolves it. */
    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return new Intent(main).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /**
     * Lets time pass, on the clock and for the background threads, running the main looper until
     * the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            later(20);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches Splash from the launcher and waits until its ad config has been applied. */
    static Splash launch() throws Exception {
        final Splash splash = (Splash) Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcherIntent().getComponent().getClassName()).asSubclass(Activity.class), launcherIntent()).setup().get();
        waitFor(() -> Splash.interstitialAd != null);
        final ImageView promo = splash.findViewById(R.id.isimage);
        waitFor(() -> promo.getVisibility() != View.VISIBLE || Splash.isimage.isEmpty() || promo.getDrawable() != null);
        return splash;
    }

    static Catagoriesmain home() throws Exception {
        Splash splash = launch();
        splash.findViewById(R.id.startapp).performClick();
        return next(splash, Catagoriesmain.class);
    }

    static void tap(Catagoriesmain home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Opens the category at that place of the home grid and waits for its grid to fill. */
    static CategoriesSub category(int position) throws Exception {
        Catagoriesmain home = home();
        tap(home, position);
        CategoriesSub sub = next(home, CategoriesSub.class);
        final GridView grid = sub.findViewById(R.id.gridview_imagetexts);
        waitFor(() -> grid.getAdapter() != null);
        later(100);
        return sub;
    }

    static View cell(Activity activity, int grid, int position) {
        later(100);
        return ((GridView) activity.findViewById(grid)).getChildAt(position);
    }

    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String url(String folder, String host, int number) {
        return "http://" + host + "/" + folder + "/" + folder.substring(0, folder.length() - 1) + number + (folder.equals("videos") ? ".mp4" : ".png");
    }

    /** The next activity the given one started, built and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return start(type, intent);
    }

    static void later(long ms) {
        SystemClock.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
