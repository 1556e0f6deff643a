package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void launchAppliesTheAdConfiguration() throws Exception {
        Splash splash = launch();
        assertEquals(3, Splash.counter);
        assertEquals("admob", Splash.adtype);
        assertEquals("banner-stand-in", Splash.gbanner);
        assertTrue(Splash.ads);
        assertTrue(Splash.interstitialAd.isLoaded());
        RelativeLayout adMobView = splash.findViewById(R.id.adMobView);
        assertTrue(adMobView.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.isimage).getVisibility());
    }
}
