/*
 * Shows the home grid of categories and opens CategoriesSub for the tapped one. The shared
 * interstitial from Splash appears only on taps where Splash.increment has counted up to
 * Splash.counter. Pressing back does not leave. It shows an in-layout exit prompt and disables the
 * grid. "Yes" moves to ExitActvity, and "no" hides the prompt again. Both ad paths poll
 * Splash.interstitialAd every 500 ms while Splash.ads is true, and navigate without an ad once it
 * is false.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Catagoriesmain extends AppCompatActivity {

    GridView gridView;
    /**
     * Wait dialog shared by the grid and the "yes" button. Whichever path navigates dismisses it.
     */
    ProgressDialog dialog;

    RelativeLayout exitrl;
    Button btnyes, btnno;

    AnimatorSet set;
    /**
     * Parallel to categoryImages: the same index gives the label and its icon. The label is passed
     * to CategoriesSub as "videocategory".
     */
    String[] catagories = {
            "Goodmorning Video status",
            "Goodmorning Wallpaper",
            "Goodmorning Tattoo",
            "Goodmorning Gif"};
    /**
     * Same length and order as catagories, because CustomAdapter pairs them by index.
     */
    int[] categoryImages = {
            R.drawable.shivavideo,
            R.drawable.shivaimage,
            R.drawable.tattoo,
            R.drawable.shivagif};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagoriesmain);
        getSupportActionBar().hide();
        gridView = (GridView) findViewById(R.id.gridview);
        exitrl = (RelativeLayout) findViewById(R.id.rlexit);
        btnyes = (Button) findViewById(R.id.btnyes);
        btnno = (Button) findViewById(R.id.btnno);

        View adContainer = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Splash.gbanner);
        ((RelativeLayout) adContainer).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        CustomAdapter adapter = new CustomAdapter(this, categoryImages, catagories);
        gridView.setAdapter(adapter);
        gridView.setSmoothScrollbarEnabled(true);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        gridView.setLayoutAnimation(controller);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                dialog = new ProgressDialog(Catagoriesmain.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                // Example: with counter 3 and increment 1, the first two taps open the category
                // directly and raise increment to 2, then 3. The third tap matches, resets
                // increment to 1 and goes through checkads.
                if (Splash.counter == Splash.increment) {
                    Splash.increment = 1;
                    checkads(i);
                } else {
                    Splash.increment = Splash.increment + 1;
                    dialog.dismiss();
                    Intent in = new Intent(Catagoriesmain.this, CategoriesSub.class);
                    in.putExtra("videocategory", catagories[i]);

                    startActivity(in);
                }

            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog = new ProgressDialog(Catagoriesmain.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                checkad();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitrl.setVisibility(View.GONE);
                gridView.setClickable(true);
                gridView.setEnabled(true);
                gridView.setFocusable(true);
            }
        });


    }


    /**
     * Waits for the interstitial before opening ExitActvity. It re-posts itself every 500 ms while
     * the ad is not loaded and Splash.ads is true.
     */
    private void checkad() {
        if (Splash.interstitialAd.isLoaded()) {
            dialog.dismiss();
            Intent i = new Intent(Catagoriesmain.this, ExitActvity.class);
            // CLEAR_TOP removes activities above an existing ExitActvity instead of stacking a new
            // one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // The ad is shown after startActivity, so it appears over the exit screen.
            Splash.interstitialAd.show();
        } else {
            if (Splash.ads) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        checkad();
                    }
                }, 500);
            } else {
                dialog.dismiss();
                Intent i = new Intent(Catagoriesmain.this, ExitActvity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back only shows the prompt. The grid is disabled
        // so taps can't start navigation while the prompt is up.
        exitrl.setVisibility(View.VISIBLE);
        gridView.setClickable(false);
        gridView.setFocusable(false);
        gridView.setEnabled(false);
    }

    /**
     * Works like checkad but opens CategoriesSub with the label at index i. The index is captured
     * in the closure so each retry opens the same category.
     */
    private void checkads(final int i) {
        if (Splash.interstitialAd.isLoaded()) {
            dialog.dismiss();
            Intent in = new Intent(Catagoriesmain.this, CategoriesSub.class);
            in.putExtra("videocategory", catagories[i]);
            startActivity(in);
            Splash.interstitialAd.show();
        } else {
            if (Splash.ads) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        checkads(i);
                    }
                }, 500);

            } else {
                dialog.dismiss();

                Intent in = new Intent(Catagoriesmain.this, CategoriesSub.class);
                in.putExtra("videocategory", catagories[i]);
                startActivity(in);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
