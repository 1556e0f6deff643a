/*
 * Robolectric tests of the home screen Catagoriesmain: its four-category grid, the category name
 * each tap passes on, the interstitial gate on every counter-th tap, and the exit overlay.
 * Launching applies the served ad configuration, which sets Splash.counter to 3, and the gate
 * tests depend on that value together with the per-test reset of Splash.increment to 1.
 */
package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees only what was
     * started since the previous one; it returns null when nothing was started.
     */
    static String opened(Catagoriesmain home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("videocategory");
    }

    @Test
    public void gridShowsTheFourCategoriesAndOpensTheTappedOne() throws Exception {
        Catagoriesmain home = home();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Expected icons in grid order.
        int[] icons = {R.drawable.shivavideo, R.drawable.shivaimage, R.drawable.tattoo, R.drawable.shivagif};
        for (int i = 0; i < 4; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(home.catagories[i], ((TextView) cell.findViewById(R.id.txtcatname)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        }
        tap(home, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoriesSub.class.getName(), intent.getComponent().getClassName());
        assertEquals("Goodmorning Tattoo", intent.getStringExtra("videocategory"));
    }

    @Test
    public void everyCounterthTapWaitsForTheInterstitial() throws Exception {
        Catagoriesmain home = home();
        // Replaces the ad Splash loaded with a fresh, unloaded one, so the gated tap has nothing
        // ready to show.
        Splash.interstitialAd = new InterstitialAd(home);
        tap(home, 0);
        assertEquals("Goodmorning Video status", opened(home));
        tap(home, 1);
        assertEquals("Goodmorning Wallpaper", opened(home));
        // Worked count: increment starts at 1 and each direct opening adds 1, so after two taps it
        // is 3, equal to counter.
        assertEquals(3, Splash.increment);

        tap(home, 3);
        // Even 2 s later nothing has opened while the ad is unloaded, and increment is already
        // back to 1.
        later(2000);
        assertNull(opened(home));
        assertEquals(1, Splash.increment);
        // Loading the ad releases the wait, and the category held back by the gated tap then
        // opens.
        Splash.interstitialAd.setAdUnitId("interstitial");
        Splash.interstitialAd.loadAd(new AdRequest.Builder().build());
        later(600);
        assertEquals("Goodmorning Gif", opened(home));
    }

    @Test
    public void withoutAnInterstitialKeyTheCounterthTapOpensDirectly() throws Exception {
        Catagoriesmain home = home();
        Splash.interstitialAd = new InterstitialAd(home);
        // The test relies on this load failing, so that the listener turns Splash.ads off before
        // the tap.
        Splash.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Splash.ads = false;
            }
        });
        Splash.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Puts increment at counter, so the very next tap is the gated one.
        Splash.increment = Splash.counter;
        tap(home, 3);
        // With ads off, the gated tap opens the category at once and still resets increment to 1.
        assertEquals("Goodmorning Gif", opened(home));
        assertEquals(1, Splash.increment);
    }

    @Test
    public void backAsksBeforeExitingAndYesClosesTheApp() throws Exception {
        Catagoriesmain home = home();
        View overlay = home.findViewById(R.id.rlexit);
        GridView grid = home.findViewById(R.id.gridview);
        // Back shows the rlexit overlay and disables the grid instead of finishing the activity.
        home.onBackPressed();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(grid.isEnabled());
        assertFalse(home.isFinishing());

        // No hides the overlay and enables the grid again.
        home.findViewById(R.id.btnno).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(grid.isEnabled());

        home.onBackPressed();
        home.findViewById(R.id.btnyes).performClick();
        // Yes starts ExitActvity, which finishes the whole task as it is created.
        ExitActvity exit = next(home, ExitActvity.class);
        assertTrue(exit.isFinishing());
    }
}
