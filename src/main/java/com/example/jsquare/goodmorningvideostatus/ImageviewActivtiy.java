/*
 * Shows one picture at a time from a shared static list, drawn sharp in the front view and blurred
 * behind it, with a banner ad below. onCreate picks the list and start index from the intent, then
 * show() loads the entry at position into both views through Picasso. The previous and next
 * buttons move position by one within the list bounds and call show() again. BlurTransformation
 * makes the background: it box-blurs the pixels across then down, twice, into a new bitmap. The
 * list is held by reference, not copied, so it must stay filled while the activity is open.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Shows one wallpaper or tattoo picture over a blurred copy of itself. "ss" 0 takes the pictures
 * of CategoriesSub.videolist, 1 those of FavoriteActivity.fvimages; "pos" is the index of the
 * first one shown, and previous and next step through the same list.
 */
public class ImageviewActivtiy extends AppCompatActivity {

    /**
     * Package-visible because PictureTest reads picture, background, previous, next, images and
     * position directly; hiding or renaming them breaks those tests.
     */
    ImageView picture, background, previous, next;
    ArrayList<String> images;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview_activtiy);
        getSupportActionBar().hide();
        View adContainer = findViewById(R.id.adMobView);
        // The banner is built in code, and its unit id comes from Splash.gbanner, so Splash must
        // have set that value before this screen opens.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Splash.gbanner);
        ((RelativeLayout) adContainer).addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());

        picture = (ImageView) findViewById(R.id.picture);
        background = (ImageView) findViewById(R.id.image);
        previous = (ImageView) findViewById(R.id.previous);
        next = (ImageView) findViewById(R.id.next);
        // Any ss value other than 1, including a missing extra (default 0), selects
        // CategoriesSub.videolist.
        images = getIntent().getIntExtra("ss", 0) == 1 ? FavoriteActivity.fvimages : CategoriesSub.videolist;
        // pos defaults to 0 and must be a valid index of the chosen list for show() to succeed.
        position = getIntent().getIntExtra("pos", 0);
        show();

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first picture the tap does nothing, so position never goes below 0.
                if (position != 0) {
                    position = position - 1;
                    show();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index: with 3 pictures, a tap at position 2 leaves it at 2.
                if (position != images.size() - 1) {
                    position = position + 1;
                    show();
                }
            }
        });
    }

    /**
     * Loads the same URL twice, once plain and once blurred; the transformation key keeps the two
     * results apart in Picasso's cache.
     */
    private void show() {
        Picasso.with(this).load(images.get(position)).into(picture);
        Picasso.with(this).load(images.get(position)).transform(new BlurTransformation(this)).into(background);
    }

    /**
     * Blurs a picture with a box blur over its pixels, run twice, and recycles the source.
     */
    public static class BlurTransformation implements Transformation {
        /**
         * Neighbours taken on each side, so a full window averages 2 × 8 + 1 = 17 pixels.
         */
        private static final int RADIUS = 8;

        public BlurTransformation(Context context) {
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth(), height = source.getHeight();
            int[] pixels = new int[width * height];
            // Copies the pixels as packed ARGB ints in row-major order, one row every width
            // entries.
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            // Repeating the box blur gives a smoother, tent-shaped falloff than a single pass.
            for (int pass = 0; pass < 2; pass++) {
                // Horizontal pass: each row is a line of width pixels, neighbours 1 apart, rows
                // width apart.
                pixels = blur(pixels, width, height, 1, width);
                // Vertical pass: each column is a line of height pixels, neighbours width apart,
                // columns 1 apart.
                pixels = blur(pixels, height, width, width, 1);
            }
            Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // Picasso expects a transformation that returns a new bitmap to recycle the source;
            // its pixels were already copied out.
            source.recycle();
            return blurred;
        }

        /** Averages each pixel with its RADIUS neighbours on either side along one direction. */
        private static int[] blur(int[] in, int length, int lines, int step, int lineStep) {
            // Results go to a fresh array so that later windows read only unblurred input.
            int[] out = new int[in.length];
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, count = 0;
                    // The window is clipped to the line, so edge pixels average fewer values: at i
                    // = 0 only k = 0..8 are read (count 9), while in the middle count is 17.
                    for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                        int p = in[line * lineStep + k * step];
                        // >>> keeps alpha unsigned; each other channel is shifted down and masked
                        // to 0..255.
                        a += p >>> 24;
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        count++;
                    }
                    // Each average truncates and stays within 0..255, so the four shifted channels
                    // never overlap.
                    out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
                }
            }
            return out;
        }

        @Override
        public String key() {
            // Includes the radius so a changed blur gets its own cache entry; the key must change
            // whenever the output does.
            return "blur(" + RADIUS + ")";
        }
    }
}
