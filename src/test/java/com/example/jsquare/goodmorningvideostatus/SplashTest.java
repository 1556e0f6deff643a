/*
 * Robolectric tests of the launch screen Splash: how it applies the ad configuration JSON served
 * for this package, how it behaves with no network at launch or at start, and the links behind the
 * promo image and the privacy-policy view. serveConfig swaps the served JSON for one test, and
 * restoreConfig writes the saved bytes back afterwards, so later tests see the usual config.
 * network sets the connectivity state Splash reads through ConnectivityManager. AppTestBase.launch
 * waits until Splash.interstitialAd exists, so assertions after it see the applied config.
 */
package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SplashTest extends AppTestBase {
    /**
     * The JSON the server returns for this app, in a file named after the package.
     */
    static final File CONFIG = new File("stubs/server/adconfig/com.example.jsquare.goodmorningvideostatus.json");
    /**
     * The original JSON bytes, set only once serveConfig has run; null means there is nothing to
     * restore.
     */
    byte[] storedConfig;

    /** Serves another ad configuration for this app's package until the test ends. */
    void serveConfig(String json) throws Exception {
        // Reads before overwriting; a second call in the same test would save the already-replaced
        // JSON and lose the original.
        storedConfig = Files.readAllBytes(CONFIG.toPath());
        Files.write(CONFIG.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreConfig() throws Exception {
        if (storedConfig != null) {
            Files.write(CONFIG.toPath(), storedConfig);
        }
    }

    /**
     * Marks mobile as connected or disconnected and wifi as always disconnected; when down there
     * is no active network at all.
     */
    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(cm).setActiveNetworkInfo(up ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void launchAppliesTheAdConfiguration() throws Exception {
        Splash splash = launch();
        // Values from the usual served config: counter 3, adtype "admob", both ad keys set, ads on
        // and the interstitial loaded.
        assertEquals(3, Splash.counter);
        assertEquals("admob", Splash.adtype);
        assertEquals("banner-stand-in", Splash.gbanner);
        assertEquals("interstitial-stand-in", Splash.ginter);
        assertTrue(Splash.ads);
        assertTrue(Splash.interstitialAd.isLoaded());
        RelativeLayout adMobView = splash.findViewById(R.id.adMobView);
        // The banner AdView is added as the first child of adMobView.
        assertTrue(adMobView.getChildAt(0) instanceof AdView);
        ImageView promo = splash.findViewById(R.id.isimage);
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertNotNull(promo.getDrawable());
    }

    @Test
    public void noNetworkAtLaunchAsksToTryAgain() throws Exception {
        // The network is down before the activity is built, so onCreate already shows the dialog.
        network(false);
        Robolectric.buildActivity(Splash.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please Check Your Internet Connection", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted to the main looper.
        later(0);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertNull(Splash.interstitialAd);

        // Once the network is back, the same retry goes on to load the config.
        network(true);
        ((android.support.v7.app.AlertDialog) again).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> Splash.interstitialAd != null);
        assertEquals(3, Splash.counter);
    }

    @Test
    public void wifiOnlyDeviceLoadsTheAdConfiguration() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only wifi is connected and there is no mobile entry; launch must still load the config.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        launch();
        assertEquals(3, Splash.counter);
    }

    @Test
    public void promoImageAndPrivacyPolicyOpenTheirLinks() throws Exception {
        Splash splash = launch();
        splash.findViewById(R.id.isimage).performClick();
        Intent promo = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promo.getAction());
        // Both targets are opened with ACTION_VIEW as the URLs given in the config.
        assertEquals("http://adconfig.example/promo.html", promo.getDataString());
        splash.findViewById(R.id.pp).performClick();
        assertEquals("http://adconfig.example/privacy.html", shadowOf(splash).getNextStartedActivity().getDataString());

        // With redirect_url empty and tc null, neither tap starts anything.
        Splash.redirect_url = "";
        Splash.tc = null;
        splash.findViewById(R.id.isimage).performClick();
        splash.findViewById(R.id.pp).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startOpensTheCategoriesOrAsksForTheNetwork() throws Exception {
        Splash splash = launch();
        network(false);
        // Offline, the start button shows an alert and starts nothing.
        splash.findViewById(R.id.startapp).performClick();
        assertEquals("please check internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        network(true);
        splash.findViewById(R.id.startapp).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Catagoriesmain.class.getName(), next.getComponent().getClassName());
        // the interstitial was shown on the way, and the next one is loaded again
        assertTrue(Splash.interstitialAd.isLoaded());
    }

    @Test
    public void configMissingKeysKeepsTheOthersAndTurnsAdsOff() throws Exception {
        // Omits interstitial_key, adtype, image, redirect_url and the fb keys.
        serveConfig("{\"banner_key\":\"b\",\"counter\":4,\"tc\":\"t\"}");
        Splash splash = launch();
        assertEquals("b", Splash.gbanner);
        assertEquals(4, Splash.counter);
        assertEquals("t", Splash.tc);
        // Without adtype the type falls back to "facebook", ads are off and no interstitial is
        // loaded.
        assertEquals("facebook", Splash.adtype);
        assertFalse(Splash.ads);
        assertFalse(Splash.interstitialAd.isLoaded());

        // With ads off, start opens the categories directly.
        splash.findViewById(R.id.startapp).performClick();
        assertEquals(Catagoriesmain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAdtypeMeansFacebookAndNoImageHidesThePromo() throws Exception {
        // Every key is present, but adtype is empty and image is "no image".
        serveConfig("{\"banner_key\":\"b\",\"interstitial_key\":\"i\",\"fb_banner\":\"\",\"fb_interstitial\":\"\",\"fb_native\":\"\","
                + "\"counter\":4,\"image\":\"no image\",\"redirect_url\":\"\",\"adtype\":\"\",\"tc\":\"\"}");
        Splash splash = launch();
        assertEquals("facebook", Splash.adtype);
        assertEquals(4, Splash.counter);
        // The promo is hidden, yet the AdView banner is still added even though the type is
        // "facebook".
        assertEquals(View.GONE, splash.findViewById(R.id.isimage).getVisibility());
        assertTrue(((RelativeLayout) splash.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
    }
}
