package com.example.jsquare.goodmorningvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** Starts the stand-in servers, resets the app's statics and waits for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
    }

    @Before
    public void resetStatics() {
        Splash.counter = 2;
        Splash.increment = 1;
        Splash.ads = true;
        Splash.interstitialAd = null;
        Splash.gbanner = Splash.ginter = Splash.tc = null;
        Splash.isimage = Splash.redirect_url = Splash.adtype = "";
        CategoriesSub.videolist.clear();
        CategoriesSub.imgarr.clear();
        ActivityVideoPlay.arrPackage.clear();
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

    /** Runs the main looper, letting background threads post to it, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return splash;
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
