/*
 * Shows one "Goodmorning" category picked by the "videocategory" intent extra. GIFs come from the
 * fixed arrgif resource array. Video status, wallpaper and tattoo lists are downloaded by the
 * loadvideos task and shown in the grid through VideoAdapter. onCreate picks the layout, feed
 * address and flag from the category text, starts the download, then sets up a banner ad, the back
 * button and the like button. The like icon shows whether that category's favourites set in
 * SharedPreferences is empty, and onRestart checks it again. Results sit in static fields, and
 * FavoriteActivity reads Catagoriestype, so onCreate must run here before that screen opens.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesSub extends AppCompatActivity {

    GridView gridview_imagetext;
    /**
     * Assigned only when a tattoo list finishes loading (flag 2). Because it is static, it keeps
     * the adapter from an earlier tattoo screen until the next tattoo load replaces it.
     */
    public static VideoAdapter tattooAdapter;
    public static Gifadapter gifad;
    public static ImageView like,back;
    String url;
    /**
     * pos is the cursor over the five placeholder thumbnails in doInBackground. flag is 1 for
     * wallpaper and 2 for tattoo; otherwise it stays at its default 0. onPostExecute uses flag to
     * choose the adapter kind.
     */
    int pos,flag;
    /**
     * Holds the "AllDetails" array of the latest wallpaper or tattoo download. It is set to null
     * when each such download starts, so it stays null if the download or parse fails.
     */
    public static JSONArray allDetails;
    /**
     * For video status it holds the URL strings of the first inner array of the reply. For
     * wallpaper and tattoo, onPostExecute replaces it with a new list of the string form of each
     * "AllDetails" element.
     */
    public static ArrayList<String> videolist=new ArrayList<String>();
    /**
     * Filled with one placeholder drawable per entry of videolist, in the same order, so index i
     * of both lists belongs to the same video.
     */
    public static ArrayList<Integer> imgarr=new ArrayList<Integer>();
    /**
     * The category text from the intent, compared by exact string everywhere in this class and in
     * FavoriteActivity; static so that screen can read which category was last opened.
     */
    public static String Catagoriestype;
    ProgressDialog dialog;


  /**
   * The 28 raw resources shown by Gifadapter for the GIF category; that category needs no
   * download.
   */
  public  static int[] arrgif={R.raw.s1,R.raw.s2,R.raw.s3,R.raw.s4,R.raw.s5,R.raw.s6,R.raw.s7,R.raw.s8,R.raw.s9,R.raw.s10,R.raw.s11,R.raw.s12,R.raw.s13,R.raw.s14,R.raw.s15,R.raw.s16,R.raw.s17,R.raw.s18,R.raw.s19,R.raw.s20,R.raw.s21,R.raw.s22,R.raw.s23,R.raw.s24,R.raw.s25,R.raw.s26,R.raw.s27,R.raw.s28};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=getIntent();
        // This exact text decides everything below: the layout, the feed address, the flag value
        // and which favourites store the like icon reads.
        Catagoriestype=i.getStringExtra("videocategory");
        // GIF category: no url is set, no task is started and flag stays 0. The grid adapter is
        // set further down from arrgif.
        if (Catagoriestype.equals("Goodmorning Gif")) {
            setContentView(R.layout.activity_categories_sub1);
        }
        else if(Catagoriestype.equals("Goodmorning Wallpaper")) {
            flag=1;
            setContentView(R.layout.activity_categories_sub1);
            url="http://news.example/desi_girl/goodmorning.php";
            // The task starts before gridview_imagetext is assigned below. This works because
            // onPostExecute is posted to the main thread, which is busy running onCreate, so it
            // can only run after onCreate has finished.
            new CategoriesSub.loadvideos().execute();
        }
        else if(Catagoriestype.equals("Goodmorning Tattoo")){
            flag=2;
            setContentView(R.layout.activity_categories_sub1);
            url="http://news.example/desi_girl/smalltattoo.php";
            new CategoriesSub.loadvideos().execute();

        }
        else {
            // Every other text, including "Goodmorning Video status", gets the other layout and
            // the video feed, with flag left at 0.
            setContentView(R.layout.activity_categories_sub);
            url="http://files.example/ZZ_Inmportant/directory/Files/00/00/00/00/00/00/00/Good_Morning_Video/Goood_Morning.php";
            new CategoriesSub.loadvideos().execute();
        }
        // Both layouts must hold a RelativeLayout with id adMobView, since the view is cast to it.
        // The banner unit id comes from Splash.gbanner.
        View adContainer=findViewById(R.id.adMobView);
        AdView mAdView1 = new AdView(this);
        mAdView1.setAdSize(AdSize.BANNER);
        mAdView1.setAdUnitId(Splash.gbanner);
        ((RelativeLayout)adContainer).addView(mAdView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        getSupportActionBar().hide();
        gridview_imagetext=(GridView)findViewById(R.id.gridview_imagetexts);
        back=(ImageView)findViewById(R.id.back);
        like=(ImageView)findViewById(R.id.img_like);
        if (Catagoriestype.equals("Goodmorning Gif")) {
            this.gifad=new Gifadapter(CategoriesSub.this,arrgif);
            gridview_imagetext.setAdapter(gifad);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the framework back handling directly; the onBackPressed override below
                // adds nothing to it.
                CategoriesSub.super.onBackPressed();
            }
        });



        // For each category the icon is "like" when its saved set is absent or empty, and
        // "dislike" tinted black with MULTIPLY when it holds at least one entry. Each category
        // uses its own preference file and key; the same pairs are read in FavoriteActivity.
        if (Catagoriestype.equals("Goodmorning Video status")) {
            SharedPreferences favouritesPref = getSharedPreferences("url", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("DATE_LIST", null);
            if (favourites == null || favourites.size() == 0) {
                like.setImageResource(R.drawable.like);
            } else {
                like.setImageResource(R.drawable.dislike);
                like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }
        }else if(Catagoriestype.equals("Goodmorning Wallpaper")){
            SharedPreferences favouritesPref = getSharedPreferences("fvritwall", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("userwall", null);
            if (favourites == null || favourites.size() == 0) {
                like.setImageResource(R.drawable.like);
            } else {
                like.setImageResource(R.drawable.dislike);
                like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }

        } else if(Catagoriestype.equals("Goodmorning Tattoo")){
        SharedPreferences favouritesPref = getSharedPreferences("fvrittattoo", MODE_PRIVATE);
        Set<String> favourites = favouritesPref.getStringSet("usertattoo", null);
        if (favourites == null || favourites.size() == 0) {
            like.setImageResource(R.drawable.like);
        } else {
            like.setImageResource(R.drawable.dislike);
            like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
        }
    }
        else if(Catagoriestype.equals("Goodmorning Gif")){
        SharedPreferences favouritesPref = getSharedPreferences("fvrit", MODE_PRIVATE);
        Set<String> favourites = favouritesPref.getStringSet("user", null);
        if (favourites == null || favourites.size() == 0) {
            like.setImageResource(R.drawable.like);
        } else {
            like.setImageResource(R.drawable.dislike);
            like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
        }
    }

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so it blocks the screen until checkads or the else branch
                // dismisses it.
                dialog = new ProgressDialog(CategoriesSub.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                // Splash.increment counts presses. When it equals Splash.counter it resets to 1
                // and checkads opens the screen; otherwise it grows by one and the favourites
                // screen opens directly.
                if(Splash.counter==Splash.increment)
                {
                    Splash.increment=1;
                    // checkads may keep the dialog up and retry every 500 ms until an interstitial
                    // is ready.
                    checkads();
                }
                else {
                    Splash.increment++;
                    dialog.dismiss();
                    Intent i=new Intent(CategoriesSub.this,FavoriteActivity.class);
                    // With CLEAR_TOP, if a FavoriteActivity is already in the task, the activities
                    // above it are closed instead of piling another copy on top of them.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            }
        });
    }

    @Override
    public void onRestart() {
        // Runs when this screen comes back after being stopped, for example on return from
        // FavoriteActivity. It re-reads the same stores so the icon follows favourites changed on
        // other screens.
        if (Catagoriestype.equals("Goodmorning Video status")) {
            SharedPreferences favouritesPref = getSharedPreferences("url", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("DATE_LIST", null);
            if (favourites == null || favourites.size() == 0) {
                like.setImageResource(R.drawable.like);
            } else {
                like.setImageResource(R.drawable.dislike);
            }
        }else if(Catagoriestype.equals("Goodmorning Gif")){
            SharedPreferences favouritesPref = getSharedPreferences("fvrit", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("user", null);
            if (favourites == null || favourites.size() == 0)
            {
                like.setImageResource(R.drawable.like);
            } else
            {
                like.setImageResource(R.drawable.dislike);
                like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }
        }else if(Catagoriestype.equals("Goodmorning Wallpaper")){
            SharedPreferences favouritesPref = getSharedPreferences("fvritwall", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("userwall", null);
            if (favourites == null || favourites.size() == 0) {
                like.setImageResource(R.drawable.like);
            } else {
                like.setImageResource(R.drawable.dislike);
                like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }

        } else if(Catagoriestype.equals("Goodmorning Tattoo")){
            SharedPreferences favouritesPref = getSharedPreferences("fvrittattoo", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("usertattoo", null);
            if (favourites == null || favourites.size() == 0) {
                like.setImageResource(R.drawable.like);
            } else {
                like.setImageResource(R.drawable.dislike);
                like.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }
        }
        // The icon is updated before the framework's onRestart runs; nothing here depends on that
        // order.
        super.onRestart();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * The dialog opens in onPreExecute. doInBackground does the network call on a worker thread
     * and fills the shared fields. onPostExecute, on the main thread, closes the dialog and sets
     * the grid adapter. The params are unused and the result is always null.
     */
    private class loadvideos extends AsyncTask<String,String,String>{
        private ProgressDialog pDialogs;
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogs = new ProgressDialog(CategoriesSub.this);
            pDialogs.setMessage("Loading images please wait it takes some time.....");
            // Not cancelable, so the grid cannot be used before onPostExecute closes it.
            pDialogs.setCancelable(false);
            pDialogs.show();

        }
        public String doInBackground(String... params) {
            // The video feed is sent as a POST with no body. The reply must be a JSON array whose
            // first element is an array of strings. For example [["a.mp4","b.mp4"]] gives
            // videolist [a.mp4, b.mp4].
            if(Catagoriestype.equals("Goodmorning Video status")){
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse httpresponse = null;
                try {
                    // On an IOException httpresponse stays null and parsing is skipped, so
                    // videolist and imgarr keep what they held before.
                    httpresponse = httpclient.execute(httppost);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                if(httpresponse!=null){
                    HttpEntity entity = httpresponse.getEntity();
                    try {
                        String jsonstring = EntityUtils.toString(entity).trim();
                        JSONArray jsonobj = new JSONArray(jsonstring).getJSONArray(0);
                        // The lists are cleared only after the reply parsed and its first inner
                        // array was found, so a malformed reply also leaves the old lists in
                        // place.
                        videolist.clear();
                        imgarr.clear();
                        for (int i = 0; i < jsonobj.length(); i++) {
                            String url = jsonobj.getString(i);
                            videolist.add(url);
                        }

                        // cycle through the five placeholder thumbnails, one per video
                        for( int i=0;i<videolist.size();i++){
                            // Restarting at 0 makes every download begin at b1. For 7 videos the
                            // result is b1, b2, b3, b4, b5, b1, b2.
                            if(i==0){
                                pos=0;
                            }
                            if(pos==0){
                                imgarr.add(R.drawable.b1);
                            }
                            if(pos==1){
                                imgarr.add(R.drawable.b2);
                            }
                            if(pos==2){
                                imgarr.add(R.drawable.b3);
                            }
                            if(pos==3){
                                imgarr.add(R.drawable.b4);
                            }
                            if(pos==4){
                                imgarr.add(R.drawable.b5);
                                // -1 so the pos++ just below brings it back to 0, and the next
                                // video gets b1 again.
                                pos=-1;
                            }
                            pos++;
                        }



                    } catch (IOException e) { e.printStackTrace(); } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }

            }
            else{
                // A failed download leaves no array, not the one of the category opened before.
                allDetails=null;
                // Wallpaper and tattoo use the same body-less POST, but expect a JSON object
                // rather than an array.
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse httpresponse = null;
                try {
                    httpresponse = httpclient.execute(httppost);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                if(httpresponse!=null){
                    HttpEntity entity = httpresponse.getEntity();
                    // Cleared before parsing; onPostExecute builds a fresh list from allDetails
                    // anyway.
                    videolist.clear();
                    try {
                        String jsonstring = EntityUtils.toString(entity).trim();
                        JSONObject jsonobj = new JSONObject(jsonstring);
                        // Wallpaper and tattoo feeds are a JSON object. Its "AllDetails" array is
                        // kept in the static allDetails and turned into strings in
                        // onPostExecute.
                        allDetails=jsonobj.getJSONArray("AllDetails");


                    } catch (IOException e) { e.printStackTrace(); } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // The result is not used; onPostExecute reads the shared fields filled above.
            return null;
        }
        protected void onPostExecute(String msg){
            if(Catagoriestype.equals("Goodmorning Video status")){
                super.onPostExecute(msg);
                // pDialogs is set to null after dismissing, so a second dismiss is skipped.
                if (pDialogs != null && pDialogs.isShowing()) {
                    pDialogs.dismiss();
                    pDialogs = null;
                }

                // The video grid uses the "video" mode of VideoAdapter over the URL list filled in
                // doInBackground.
                VideoAdapter adapter = new VideoAdapter(CategoriesSub.this, videolist,"video");
                gridview_imagetext.setAdapter(adapter);


            }
            else{
                super.onPostExecute(msg);
                if (pDialogs != null && pDialogs.isShowing()) {
                    pDialogs.dismiss();
                    pDialogs = null;
                }
                // A fresh list, not a cleared one, and empty when the download failed. Each
                // "AllDetails" element is added through toString, so an element that is itself an
                // object becomes its JSON text.
                videolist=new ArrayList<String>();
                for(int i=0;allDetails!=null&&i<allDetails.length();i++){
                    String img=null;
                    try {
                        img=allDetails.get(i).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If get fails, img stays null and null is still added, so positions keep
                    // matching the "AllDetails" indexes.
                    videolist.add(img);
                    Log.e("ok",img);
                }
                // Flag 2 (tattoo) keeps its adapter in the static tattooAdapter. Flag 1
                // (wallpaper) gets a local adapter in "image" mode.
                if(flag==2){
                    tattooAdapter = new VideoAdapter(CategoriesSub.this, videolist,"tattoo");
                     gridview_imagetext.setAdapter(tattooAdapter);
                }
                else {
                    VideoAdapter adapter = new VideoAdapter(CategoriesSub.this, videolist, "image");
                    gridview_imagetext.setAdapter(adapter);
                }

            }}

    }
    /**
     * If Splash.ads is false, favourites open at once. If the interstitial is loaded, favourites
     * open and the ad is shown right after the start call. Otherwise the method reposts itself
     * every 500 ms, with the dialog still showing, until one of the first two cases holds.
     */
    public void checkads(){
        if(!Splash.ads){
            dialog.dismiss();
            Intent i=new Intent(CategoriesSub.this,FavoriteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else
        if(Splash.interstitialAd.isLoaded()){
            dialog.dismiss();
            Intent i=new Intent(CategoriesSub.this,FavoriteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // Called right after FavoriteActivity is started, so the ad appears while that screen
            // is opening.
            Splash.interstitialAd.show();
        }
        else
        {
            if(Splash.ads) {
                Handler h = new Handler();
                // The Handler is created on the main thread, because checkads starts from a click.
                // Each retry reruns all checks, so if Splash.ads becomes false the loop ends in
                // the first branch.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkads();
                    }
                }, 500);
            }
            else {
                dialog.dismiss();
                Intent i=new Intent(CategoriesSub.this,FavoriteActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
          }
        }



}
