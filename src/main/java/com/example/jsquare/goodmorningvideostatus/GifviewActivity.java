/*
 * Shows GIFs in a ViewPager, paging either the stored favorites or CategoriesSub.arrgif depending
 * on the "ss" extra, and draws the selected page through ImageviewActivtiy.BlurTransformation into
 * myImage1. Previous and next step the pager. The share, WhatsApp and download buttons each set
 * action and call saveGIF, which copies the current page's raw resource to external storage and
 * then shares it or confirms the save. The static s holds the chosen mode, so the page listener
 * and saveGIF index the same array the adapter was built from.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class GifviewActivity extends AppCompatActivity {



    private static final String TAG = null;
    public static ImageView share;

    public static ImageView whatsapp;

    public static ImageView download;

    public static ViewPager mPager;
    private static int currentPage;
    public static ImageView next, previous, myImage1;

    ProgressDialog dialog;

    public final static String EXTRA_RESPONSE = "1";
    /**
     * Mode chosen at launch: 1 pages the favorites, any other value pages CategoriesSub.arrgif.
     */
    public static int s;
    /**
     * Which save button was pressed last; saveGIF reads it to pick a share, a WhatsApp share or a
     * plain save.
     */
    int action;
    Dialog mProgressDialog;
    ArrayList<String> image = new ArrayList<>();
    TextView hedar;
    private int[] ssIds = {};
    private int[] bbIds = {};
    /**
     * Favorite ids parsed from preferences; starts empty so the checks below see size 0 when
     * nothing is stored.
     */
    ArrayList<Integer> strs=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifview);
        getSupportActionBar().hide();
        RelativeLayout adView = (RelativeLayout) findViewById(R.id.adMobView);
        // The banner is built in code, and its size and ad unit are set before loadAd, as AdView
        // requires.
        AdView adView1 = new AdView(this);
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(Splash.gbanner);
        adView.addView(adView1);

        // Load ads into Banner Ads
        adView1.loadAd(new AdRequest.Builder().build());
        next = (ImageView) findViewById(R.id.next);
        mPager = (ViewPager) findViewById(R.id.pager);
        previous = (ImageView) findViewById(R.id.previous);
        share = (ImageView) findViewById(R.id.shere);
        download = (ImageView) findViewById(R.id.download);
        whatsapp = (ImageView) findViewById(R.id.whatsapp);
        myImage1 = (ImageView) findViewById(R.id.image);


        // Bundle.getInt returns 0 for a missing key, so a launch without "ss", such as the one
        // from Gifadapter, takes the category branch.
        s = getIntent().getExtras().getInt("ss");

        if (s == 1) {
            int b = getIntent().getExtras().getInt("bb");
            SharedPreferences sharedPreferences = getSharedPreferences("fvrit", MODE_PRIVATE);
            Set<String> set = sharedPreferences.getStringSet("user", null);
            if (set != null) {
                // Stored ids were written with String.valueOf, so Integer.valueOf turns each back
                // into a resource id. The pager order follows the set's iteration order, and "bb"
                // is used as an index into that order.
                strs = new ArrayList<>(set.size());
                for (String myInt : set) {
                    strs.add(Integer.valueOf(myInt));
                }
            }
            if (strs != null){
                // With no stored favorites, no adapter is set and the pager stays empty.
                if (strs.size() != 0) {


                    // The parsed ids go into FavoriteActivity.fvrtimgid so the page listener and
                    // saveGIF read the same ids the adapter shows.
                    FavoriteActivity.fvrtimgid = FavoriteActivity.convertIntegers(strs);
                    mPager = (ViewPager) findViewById(R.id.pager);
                    MyAdapter adapter = new MyAdapter(GifviewActivity.this, FavoriteActivity.fvrtimgid);
                    mPager.setAdapter(adapter);

                    mPager.setCurrentItem(b);

                }
            }

        } else {
            int c = getIntent().getExtras().getInt("share");

            mPager = (ViewPager) findViewById(R.id.pager);

            MyAdapter adapter = new MyAdapter(GifviewActivity.this, CategoriesSub.arrgif);
            mPager.setAdapter(adapter);

            mPager.setCurrentItem(c);
        }


        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                action = 0;
                saveGIF();
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = 1;
                saveGIF();

            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = 2;
                saveGIF();
            }
        });


        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps the index to its page range, so previous on the first page and
                // next on the last leave the page unchanged.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
            }
        });

        //In this function we declare the Onclick event for the Next image Button.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
        });


        // Attached after the initial setCurrentItem, so myImage1 is first filled when the user
        // changes page.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (s == 1) {
                    // i indexes the same array the adapter was given for mode s.
                    Picasso.with(GifviewActivity.this)
                            .load(FavoriteActivity.fvrtimgid[i])
                            .transform(new ImageviewActivtiy.BlurTransformation(GifviewActivity.this))
                            .into(myImage1);
                } else {
                    Picasso.with(GifviewActivity.this)
                            .load(CategoriesSub.arrgif[i])
                            .transform(new ImageviewActivtiy.BlurTransformation(GifviewActivity.this))
                            .into(myImage1);
                }

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Copies the current page's raw GIF into <external storage>/<app name>/GIF/ under a name built
     * from the time to the second. It reads the resource a byte at a time into memory and writes
     * it in one call, and then the action field decides what follows.
     */
    private void saveGIF() {

        isExternalStorageWritable();
        isExternalStorageReadable();

        try {
            // Names repeat within one second, so two saves in the same second write one file.
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF/");
            dir.mkdirs();

            File file = new File(dir, timeStamp + ".gif");

            Log.d(TAG, "on do in background, url open connection");


            // Save from the same list the pager is showing
            int[] gifs = s == 1 ? FavoriteActivity.fvrtimgid : CategoriesSub.arrgif;
            InputStream inputStream = getResources().openRawResource(gifs[mPager.getCurrentItem()]);
            Log.d(TAG, "on do in background, url get input stream");

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            Log.d(TAG, "on do in background, create buffered input stream");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log.d(TAG, "on do in background, create buffered array output stream");

            int current = 0;
            Log.d(TAG, "on do in background, write byte to baos");
            // read() returns a byte as 0 to 255 and -1 only at the end, so the loop copies the
            // whole resource.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            Log.d(TAG, "on do in background, done write");

            Log.d(TAG, "on do in background, create fos");
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(baos.toByteArray());
            Log.d(TAG, "on do in background, write to fos");
            fos.flush();
            fos.close();
            inputStream.close();
            Log.d(TAG, "on do in background, done write to fos");

            // 0 offers any app that accepts image/gif. 1 limits the targets to WhatsApp. Any other
            // value only confirms the file was saved. Shares carry a content URI that the
            // receiving app can open.
            if (action == 0) {
                // getUriForFile needs a provider declared with this authority whose paths cover
                // the GIF directory; otherwise it throws, and the catch reports the failure.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/gif");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share GIF"));

            } else if (action == 1) {

                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/gif");
                intent.setPackage("com.whatsapp");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share GIF"));
            } else {
                Toast.makeText(GifviewActivity.this, "Download successful", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any failure is logged and toasted, and no share follows.
            e.printStackTrace();
            Toast.makeText(GifviewActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only for MEDIA_MOUNTED, the state in which external storage accepts writes.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
