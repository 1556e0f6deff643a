/*
 * Splash screen that loads a remote ad and link configuration, then sends the user on to
 * Catagoriesmain. When Wi-Fi or mobile data is connected, fads posts the app's package name on a
 * background thread and copies the JSON reply into public static fields. Back on the UI thread it
 * builds an interstitial and a banner from those fields and may show a promo image. The start
 * button shows a blocking dialog and calls checkads, which polls every 500 ms until the
 * interstitial has loaded or failed, then opens the next screen. These statics outlive this
 * activity and any class can read them.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    Button startapp;
    ProgressDialog dialog;
    TextView txt_start;
    /**
     * Filled only by fads.doInBackground from the config reply, so each stays null until a reply
     * parses; the privacy handler therefore checks tc for null as well as empty.
     */
    public static String gbanner,ginter,fbanner,fnative,finter,tc;
    /**
     * Starts true so that checkads waits for the interstitial. The ad listener sets it true on
     * load and false on failure, and false is what ends the polling.
     */
    public static Boolean ads=true;
    public static InterstitialAd interstitialAd ;
    ImageView imgurl;
    KProgressHUD hud;
    /**
     * counter starts at 2 and keeps that value when the reply has no "counter" key.
     */
    public static int counter=2,increment=1;
    private final String TAG=Splash.class.getSimpleName();
    /**
     * With these empty defaults, a failed fetch still lets onPostExecute call
     * isimage.toLowerCase(). The image branch runs because "" is not "no image", and tapping the
     * image then does nothing.
     */
    public static String isimage="",redirect_url="",adtype="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        startapp=(Button)findViewById(R.id.startapp);
        imgurl=(ImageView)findViewById(R.id.isimage);
        // Opens redirect_url as a browsable VIEW intent. An empty URL ignores the tap, and a
        // missing handler app is caught so the tap does nothing.
        imgurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redirect_url.equals("")){}
                else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });
        // Starts the config fetch as soon as the screen is created, before the user can press
        // start.
        Checkinternet();

        Button privacy=(Button)findViewById(R.id.pp);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tc is null before a reply arrives and empty when the reply lacks "tc"; both
                // cases ignore the tap.
                if(tc==null||tc.equals("")){

                }else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tc));
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });
        startapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that some network is active, which is a looser test than the
                // per-type CONNECTED check in Checkinternet.
                ConnectivityManager conMgr=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if(conMgr.getActiveNetworkInfo()==null){
                    new AlertDialog.Builder(Splash.this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage("please check internet connection")
                            .setPositiveButton("OK",null)
                            .show();
                }else {
                    // Kept in a field because checkads dismisses it on each path that leaves this
                    // screen. It is non-cancellable, so the user waits until then.
                    dialog=new ProgressDialog(Splash.this);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setCancelable(false);
                    dialog.show();
                    checkads();
                }
            }
        });
    }
    /**
     * Treats the device as online only when mobile or Wi-Fi reports CONNECTED, and then starts
     * fads. Otherwise it shows a non-cancellable dialog whose only button runs the same check
     * again.
     */
    public void Checkinternet(){
        boolean networkConnected;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio or without Wi-Fi has no NetworkInfo of that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network

            networkConnected = true;
        } else
            networkConnected = false;
        if (networkConnected)
        {
          //run async task
            new fads().execute();
        } else
        {
            final android.support.v7.app.AlertDialog dialog_failed = new android.support.v7.app.AlertDialog.Builder(Splash.this).create();
            dialog_failed.setTitle("Alert");
            dialog_failed.setCancelable(false);
            dialog_failed.setMessage("Please Check Your Internet Connection");
            dialog_failed.setButton(DialogInterface.BUTTON_NEUTRAL,
                    "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Each retry re-enters this method and builds a new dialog if still
                            // offline, with no limit on attempts.
                            Checkinternet();
                        }
                    });
            dialog_failed.show();

        }
    }
    /**
     * onPreExecute shows the HUD on the UI thread, doInBackground does the blocking POST and fills
     * the statics, and onPostExecute uses those statics on the UI thread. The String result is
     * always null and is not used.
     */
    private class fads extends AsyncTask<String,String ,String> {
        private ProgressDialog pDialogs;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hud = KProgressHUD.create(Splash.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        public String doInBackground(String... params) {
            DefaultHttpClient defaultHttpClient=new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://adconfig.example/addmob_admin/api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The form body carries a single field, package_name, which identifies this app to the
            // config endpoint.
            nameValuePairs.add(new BasicNameValuePair("package_name", getApplicationContext().getPackageName()));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Making HTTP Request
            HttpResponse response = null;
            try {
                // On an IOException response stays null, parsing is skipped, and every static
                // keeps its previous value.
                response = defaultHttpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // reading the ad configuration from the response
            if (response != null) {
                HttpEntity entity = response.getEntity();
                String responseBody= null;
                try {
                    responseBody = EntityUtils.toString(entity).trim();
                    // If the trimmed body is not a JSON object, the constructor throws before any
                    // field is assigned, so a bad reply leaves all of them unchanged.
                    JSONObject jsonObject=new JSONObject(responseBody);
                    // A missing key reads as empty (counter keeps its value) and the keys after it
                    // are still read.
                    gbanner=jsonObject.optString("banner_key");
                    ginter=jsonObject.optString("interstitial_key");
                    fbanner=jsonObject.optString("fb_banner");
                    finter=jsonObject.optString("fb_interstitial");
                    fnative=jsonObject.optString("fb_native");
                    counter=jsonObject.optInt("counter",counter);
                    isimage=jsonObject.optString("image");
                    redirect_url=jsonObject.optString("redirect_url");
                    adtype=jsonObject.optString("adtype");
                    tc=jsonObject.optString("tc");
                    // Normalises the ad network name. An empty value becomes "facebook" and "ad
                    // mob" becomes "admob", while any other value, such as "admob", is kept as
                    // sent.
                    if (adtype.equals("")){
                        adtype="facebook";
                    }
                    if (adtype.equals("ad mob")){
                        adtype="admob";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A new interstitial is created each time fads finishes, using the ginter unit from
            // the reply, or null if no reply parsed.
            interstitialAd=new InterstitialAd(Splash.this);
            interstitialAd.setAdUnitId(ginter);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ads=true;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    ads=false;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Requests a fresh ad after one is closed, so a later show has one ready.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClicked() {

                }
            });
            // The first load request. ads stays at its current value until onAdLoaded or
            // onAdFailedToLoad fires, and checkads keeps polling while it is true.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The HUD closes once the ad requests are sent, not when they finish loading.
            hud.dismiss();
            //visibility gone or visible for image
            if (isimage.toLowerCase().equals("no image"))
            {
                View mAdView = findViewById(R.id.adMobView);
                AdView adView=new AdView(Splash.this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(gbanner);
                ((RelativeLayout) mAdView).addView(adView);
                AdRequest request=new AdRequest.Builder().build();
                adView.loadAd(request);
            }
            else {
                imgurl.setVisibility(View.VISIBLE);
                Glide.with(Splash.this).load(isimage).into(imgurl);
                View mAdView = findViewById(R.id.adMobView);
                AdView adView=new AdView(Splash.this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(gbanner);
                ((RelativeLayout) mAdView).addView(adView);
                AdRequest request=new AdRequest.Builder().build();
                adView.loadAd(request);
            }
        }
    }

    /**
     * Polling loop driven by ads and isLoaded(). If the ad is loaded, it leaves the screen and
     * shows the interstitial. If ads is true but nothing has loaded yet, it checks again in 500
     * ms. If ads is false, it leaves without an ad. For example, a load that fails at 1.2 s is
     * checked at 0, 0.5 and 1.0 s, and the check at 1.5 s takes the outer else branch.
     */
    public void checkads() {
        if (ads==true){
            if (interstitialAd.isLoaded()){
                dialog.dismiss();
                Intent i=new Intent(Splash.this,Catagoriesmain.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Catagoriesmain
                // instead of stacking another copy on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // The interstitial is shown after the next activity has been requested, not
                // before.
                interstitialAd.show();

            }else if (ads==true){
                // The Handler binds to the main looper because checkads starts from a click
                // handler. Each retry therefore runs on the UI thread, and each one posts at most
                // one further retry.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkads();
                    }
                },500);

            } else{
                dialog.dismiss();
                Intent i=new Intent(Splash.this,Catagoriesmain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }else {
            dialog.dismiss();
            Intent i=new Intent(Splash.this,Catagoriesmain.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }
}
