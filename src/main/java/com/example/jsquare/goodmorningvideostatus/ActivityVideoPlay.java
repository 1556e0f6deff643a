/*
 * Plays a video from a URL list and lets the user step to neighbouring entries, share the current
 * URL, toggle it as a favourite and download it to external storage. onCreate reads the "fav",
 * "pos" and "url" extras, picks the starting video, loads favourites, wires every control and
 * loads a banner ad. The handlers share str_url, position and likeState. The arrows update all
 * three, and like, share and download act on whatever str_url holds at that moment. Favourites
 * live in the static favouriteVideos list, mirrored into the "DATE_LIST" string set of the "url"
 * preferences, and are rewritten on every like toggle.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Plays one video chosen by the "fav" extra. With "favourites" it comes from favouriteVideos, and with
 * "list" it comes from CategoriesSub.videolist. The left and right arrows step through that same
 * list.
 */
public class ActivityVideoPlay extends AppCompatActivity {

    private
    final String TAG = ActivityVideoPlay.class.getSimpleName();

    Uri uri;
    /**
     * Index into whichever list "fav" selects. The left arrow keeps it at 0 or above, and the
     * right arrow keeps it at the list's last index or below.
     */
    int position;
    /**
     * URL that the like, share and download actions use. It starts as the "url" extra and is
     * replaced by each arrow press with the entry at position.
     */
    String str_url;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    ImageView back, share, imgdownloads, imgleftplay, imgrightplay, imglike;
    TextView txtstatusname;
    String fav;

    /**
     * 1 means str_url is not a favourite, so the next tap adds it. 0 means it is a favourite, so
     * the next tap removes it.
     */
    int likeState;
    /**
     * Static, so it outlives this activity and every instance sees it. After each like toggle its
     * order is the iteration order of the HashSet it passed through, not insertion order.
     */
    public static ArrayList<String> favouriteVideos = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to resume a pending download.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().hide();
        fav = getIntent().getStringExtra("fav");
        position = getIntent().getIntExtra("pos", 0);
        str_url = getIntent().getStringExtra("url");
        // The "fav" extra must be present, or equals throws. Any value other than "favourites" or
        // "list" leaves uri null.
        if (fav.equals("favourites")) {
            uri = Uri.parse(favouriteVideos.get(position));
        } else if (fav.equals("list")) {
            uri = Uri.parse(CategoriesSub.videolist.get(position));
        }
        back = (ImageView) findViewById(R.id.back);
        imgleftplay = (ImageView) findViewById(R.id.imglefts);
        imgrightplay = (ImageView) findViewById(R.id.imgrights);
        imgdownloads = (ImageView) findViewById(R.id.imgdownloads);
        share = (ImageView) findViewById(R.id.imgshares);
        imglike = (ImageView) findViewById(R.id.imgwhatsapps);
        txtstatusname = (TextView) findViewById(R.id.txtstatusname);
        txtstatusname.setText(CategoriesSub.Catagoriestype);

        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller is attached before setVideoURI and start, so the first video already has
        // controls.
        mVideoView.setMediaController(mMediaController);

        position = (getIntent().getIntExtra("pos", 0));
        mVideoView.setVideoURI(uri);
        mVideoView.start();

        View adContainer = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Splash.gbanner);
        ((RelativeLayout) adContainer).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityVideoPlay.super.onBackPressed();
            }
        });

        imgleftplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the wait dialog, steps back one entry, refreshes the like icon against
                // favouriteVideos, loads the new video, then closes the dialog after 2000 ms.
                if (fav.equals("list")) {

                    final ProgressDialog dialog = new ProgressDialog(ActivityVideoPlay.this);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Stays at 0 on the first entry, so pressing left there reloads the same
                    // video.
                    if (position != 0)
                        position = position - 1;
                    str_url = CategoriesSub.videolist.get(position);
                    // The icon and likeState are set from the new entry, so the like button acts
                    // on the video now shown.
                    if (!favouriteVideos.contains(CategoriesSub.videolist.get(position))) {
                        imglike.setImageResource(R.drawable.like);
                        likeState = 1;
                    } else {
                        imglike.setImageResource(R.drawable.dislike);
                        likeState = 0;
                    }

                    mVideoView.setVideoURI(Uri.parse(CategoriesSub.videolist.get(position)));

                    // A one-shot Timer dismisses the dialog after the delay. It then cancels
                    // itself so its thread ends.
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            dialog.dismiss();
                            t.cancel();
                        }
                    }, 2000);
                } else if (fav.equals("favourites") && !favouriteVideos.isEmpty()) {
                    final ProgressDialog dialog = new ProgressDialog(ActivityVideoPlay.this);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    if (position != 0)
                        position = position - 1;
                    str_url = favouriteVideos.get(position);
                    // In favourites mode the item is taken from favouriteVideos itself, so this check
                    // is true and the dislike icon is shown.
                    if (!favouriteVideos.contains(favouriteVideos.get(position))) {
                        imglike.setImageResource(R.drawable.like);
                        likeState = 1;
                    } else {
                        imglike.setImageResource(R.drawable.dislike);
                        likeState = 0;
                    }
                    mVideoView.setVideoURI(Uri.parse(favouriteVideos.get(position)));

                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            dialog.dismiss();
                            t.cancel();
                        }
                    }, 2000);
                }


            }
        });

        imgrightplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow but moves forward, and keeps the dialog for 3000 ms.
                if (fav.equals("list")) {

                    final ProgressDialog dialog = new ProgressDialog(ActivityVideoPlay.this);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Example: with 5 videos and position 4, the index stays 4 and the last video
                    // reloads.
                    if (position != CategoriesSub.videolist.size() - 1)
                        position = position + 1;
                    str_url = CategoriesSub.videolist.get(position);
                    if (!favouriteVideos.contains(CategoriesSub.videolist.get(position))) {
                        imglike.setImageResource(R.drawable.like);
                        likeState = 1;
                    } else {
                        imglike.setImageResource(R.drawable.dislike);
                        likeState = 0;
                    }
                    mVideoView.setVideoURI(Uri.parse(CategoriesSub.videolist.get(position)));
                    mVideoView.setVideoURI(Uri.parse(CategoriesSub.videolist.get(position)));
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            dialog.dismiss();
                            t.cancel();
                        }
                    }, 3000);
                } else if (fav.equals("favourites") && !favouriteVideos.isEmpty()) {
                    final ProgressDialog dialog = new ProgressDialog(ActivityVideoPlay.this);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Same last-index clamp, applied to the favourites list, which shrinks when the
                    // video playing is unliked.
                    position = Math.min(position + 1, favouriteVideos.size() - 1);
                    str_url = favouriteVideos.get(position);
                    if (!favouriteVideos.contains(favouriteVideos.get(position))) {
                        imglike.setImageResource(R.drawable.like);
                        likeState = 1;
                    } else {
                        imglike.setImageResource(R.drawable.dislike);
                        likeState = 0;
                    }
                    mVideoView.setVideoURI(Uri.parse(favouriteVideos.get(position)));

                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            dialog.dismiss();
                            t.cancel();
                        }
                    }, 3000);
                }


            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the URL of the current video as plain text through the system chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                sendIntent.putExtra(Intent.EXTRA_TEXT, str_url);
                sendIntent.putExtra(Intent.EXTRA_TITLE, "titale");
                startActivity(Intent.createChooser(sendIntent, "Select your favourite network"));

            }
        });


        // This runs after uri was picked, so in favourites mode "pos" indexed favouriteVideos as it
        // stood before this reload. A missing or empty saved set leaves the in-memory list
        // untouched.
        Set<String> savedFavourites = getSharedPreferences("url", MODE_PRIVATE).getStringSet("DATE_LIST", null);
        if (savedFavourites != null && savedFavourites.size() != 0) {
            favouriteVideos.clear();
            favouriteVideos.addAll(savedFavourites);
        } else {
            imglike.setImageResource(R.drawable.like);
        }

        // At startup the like state is judged from the "url" extra, not from the entry at
        // position.
        if (favouriteVideos.contains(str_url)) {
            imglike.setImageResource(R.drawable.dislike);
            likeState = 0;
        } else {
            imglike.setImageResource(R.drawable.like);
            likeState = 1;
        }

        imglike.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                // Each tap flips likeState. The list, the preferences and both like icons (this
                // screen's and CategoriesSub.like) are updated together.
                if (likeState == 1) {


                    // CategoriesSub.like is a static view on the list screen. It must already be
                    // set when this runs, or this line throws.
                    CategoriesSub.like.setImageResource(R.drawable.dislike);
                    CategoriesSub.like.setColorFilter(ContextCompat.getColor(ActivityVideoPlay.this.getBaseContext(), R.color.uvv_black), android.graphics.PorterDuff.Mode.MULTIPLY);
                    imglike.setImageResource(R.drawable.dislike);

                    // str_url may already be present. The HashSet pass below drops the duplicate.
                    favouriteVideos.add(str_url);
                    SharedPreferences sp = getSharedPreferences("url", MODE_PRIVATE);
                    SharedPreferences.Editor Ed = sp.edit();
                    // Passing through a HashSet drops duplicate URLs. favouriteVideos is then rebuilt
                    // in the set's iteration order, so indexes into it can shift after every
                    // toggle. A fresh set instance is stored rather than editing the one returned
                    // by getStringSet.
                    Set<String> set = new HashSet<String>();
                    set.addAll(favouriteVideos);
                    favouriteVideos.clear();
                    favouriteVideos.addAll(set);
                    Ed.putStringSet("DATE_LIST", set);
                    Ed.apply();

                    Log.d("storesharedPreferences", "" + set);

                    // The next tap now takes the removal branch.
                    likeState = 0;
                } else if (likeState == 0) {
                    // The list was deduplicated on the last toggle, so removing the first match
                    // removes the URL entirely.
                    CategoriesSub.like.setImageResource(R.drawable.like);
                    imglike.setImageResource(R.drawable.like);
                    favouriteVideos.remove(str_url);
                    SharedPreferences sp = getSharedPreferences("url", MODE_PRIVATE);
                    SharedPreferences.Editor Ed = sp.edit();
                    Set<String> set = new HashSet<String>();
                    set.addAll(favouriteVideos);
                    favouriteVideos.clear();
                    favouriteVideos.addAll(set);
                    // Once the last favourite is removed, the favourites screen's empty-state view
                    // is made visible, if that screen has been opened.
                    if (favouriteVideos.size() == 0 && FavoriteActivity.nodata != null) {
                        FavoriteActivity.nodata.setVisibility(View.VISIBLE);
                    }

                    Ed.putStringSet("DATE_LIST", set);
                    Ed.apply();

                    Log.d("storesharedPreferences", "" + set);

                    // The next tap now takes the add branch.
                    likeState = 1;
                }
            }
        });

        imgdownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, the download starts only once the user grants it.
                if (!isWriteStorageAllowed()) {
                    requestStoragePermission();
                } else {
                    // The "" argument is not read by doInBackground, which downloads str_url.
                    new ProgressBack().execute("");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Downloads only when this screen's request code comes back and write access is now
        // granted. A denial does nothing.
        if (requestCode == STORAGE_PERMISSION_CODE && isWriteStorageAllowed()) {
            new ProgressBack().execute("");
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Asks for both permissions under one request code. Only the write permission is checked
        // afterwards.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                },
                STORAGE_PERMISSION_CODE);
    }

    /**
     * Shows a non-cancelable progress dialog for the whole download. onPostExecute runs on the UI
     * thread and reports whether the download was saved.
     */
    private class ProgressBack extends AsyncTask<String, String, String> {

        /**
         * Dialog created in onPreExecute and dismissed in onPostExecute, so it stays up for the
         * whole download.
         */
        ProgressDialog PD;

        @Override
        protected void onPreExecute() {
            // The final true makes the dialog indeterminate, because no byte progress is reported.
            PD = ProgressDialog.show(ActivityVideoPlay.this, null, "Video Downloading ...", true);
            PD.setCancelable(false);

            Toast.makeText(ActivityVideoPlay.this, "Your Video is Downloading......", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Downloads the video playing. The "a" argument is only logged.
            return DownloadFromUrl(str_url, "a") ? "Video is Complete Downloaded" : "Video Download Failed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Toast.makeText(ActivityVideoPlay.this, result, Toast.LENGTH_SHORT).show();
            PD.dismiss();

        }
    }

    /**
     * Runs on the AsyncTask's background thread. It saves DownloadUrl as a timestamped .mp4 in
     * "Goodmorning VideoStatus" under the app-name folder on external storage, and returns true
     * only when the file was written. The name has second precision, so two downloads in the same
     * second get the same name and the later one overwrites the earlier.
     */
    public boolean DownloadFromUrl(String DownloadUrl, String fileName) {
        File file = null;
        boolean saved = false;
        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();

            File root = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Goodmorning VideoStatus" + "/");
            // Creates any missing folders. A folder that already exists is kept.
            root.mkdirs();
            URL url = new URL(DownloadUrl);
            file = new File(root, simpleDateFormat.format(date) + ".mp4");
            long startTime = System.currentTimeMillis();
            Log.d("VideoManager", "download begining");
            Log.d("VideoManager", "download url:" + url);
            Log.d("VideoManager", "downloaded file name:" + fileName);


            // Open a connection to that URL.
            URLConnection ucon = url.openConnection();

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // current buffer
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            // Reads one byte at a time into a growing buffer, so the whole video is held in memory
            // before the file is opened.
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append(current);
            }

            // Convert the buffer to a file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
            // Set only after the write and close succeed. Any IOException before this leaves it
            // false.
            saved = true;
            Log.d("VideoManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

        } catch (IOException e) {
            // On failure the result stays false, and the caller reports "Video Download Failed".
            Log.d("VideoManager", "Error: " + e);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        }

        // Asks the media scanner to index the file so it shows up in gallery apps. This broadcast
        // is sent whether or not the download succeeded.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        return saved;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
