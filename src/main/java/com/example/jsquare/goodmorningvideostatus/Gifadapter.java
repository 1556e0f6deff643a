/*
 * Fills a grid with animated GIFs from an array of raw resource ids, one row per id. Tapping a
 * row's image opens GifviewActivity at that position, and every Splash.counter-th tap first waits
 * for an interstitial ad. The like icon toggles the id in a favorites string set stored in the
 * "fvrit" preferences under "user". The third icon copies the GIF to external storage and offers
 * it to WhatsApp. The images list caches the stored favorites for all rows, and CategoriesSub.like
 * is tinted or reset as that set fills or empties.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class Gifadapter extends BaseAdapter {
    /**
     * Set anew by each image tap and dismissed by the tap handler or by checkads just before the
     * viewer opens.
     */
    ProgressDialog dialog;
    /**
     * Raw resource ids of the GIFs; an id's index here is both its row and the start position
     * handed to the viewer.
     */
    private final int[] Imageid;
    private Context mContext;

    public Gifadapter(Context c, int[] gifs) {
        mContext = c;
        Imageid = gifs;
    }


    @Override
    public int getCount() {
        return Imageid.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or distinct ids are offered, so rows are known only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridHolder holder = null;
        // A recycled row already carries its GridHolder as its tag, so view lookups run only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gif, parent, false);
            holder = new GridHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_images);
            holder.imglike = (ImageView) convertView.findViewById(R.id.imglikeg);
            holder.imgwhatsappss = (ImageView) convertView.findViewById(R.id.imgwhatsappg);
            holder.txtwait = (TextView) convertView.findViewById(R.id.giftxtwait);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.gifprogress);

            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.txtwait.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // into() on a recycled ImageView replaces the request it had for its earlier position;
        // DiskCacheStrategy.SOURCE keeps the original GIF bytes on disk rather than transformed
        // results.
        Glide
                .with(mContext)
                .load(Imageid[position])
                .asGif()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.txtwait.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog = new ProgressDialog(mContext);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                // Splash.increment counts taps since the last ad check and Splash.counter is the
                // threshold: with counter 3 and increment 1, the first two taps open the viewer
                // directly and raise increment to 3, and the third tap resets it to 1 and goes
                // through checkads.
                if (Splash.counter == Splash.increment) {
                    Splash.increment = 1;
                    checkads(position);
                } else {
                    Splash.increment++;
                    dialog.dismiss();
                    Intent i = new Intent(mContext, GifviewActivity.class);
                    // GifviewActivity reads "share" as its start page and, finding no "ss" extra,
                    // pages through CategoriesSub.arrgif, so this position is used as an index
                    // into that array.
                    i.putExtra("share", position);
                    i.putExtra("ll", 1);

                    mContext.startActivity(i);
                }

            }
        });


        SharedPreferences sharedPreferences = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet("user", null);

        // The shared images list is refreshed only when the stored set has entries; with none
        // stored it keeps whatever an earlier row or click left in it.
        if (set != null) {
            if (set.size() != 0) {
                images = new ArrayList<>(set);
                CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), android.graphics.PorterDuff.Mode.MULTIPLY);

            }
        }


        // The dislike drawable marks a favorite and like marks a non-favorite; ids are compared as
        // decimal strings, the form they are stored in.
        if (images.contains(String.valueOf(Imageid[position]))) {
            holder.imglike.setImageResource(R.drawable.dislike);
        } else {
            holder.imglike.setImageResource(R.drawable.like);
        }
        final GridHolder finalHolder2 = holder;
        holder.imglike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are re-read on each click because another row may have changed the
                // set after this row was drawn.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE);
                Set<String> set = sharedPreferences.getStringSet("user", null);
                if (set != null) {
                    if (set.size() != 0) {
                        images.clear();
                        images = new ArrayList<>(set);
                    }
                }
                if (set != null && set.size() != 0) {
                    // Removing: with stored {"5","9"} and this id 9, images becomes ["5"] and
                    // {"5"} is saved.
                    if (images.contains(String.valueOf(Imageid[position]))) {
                        finalHolder2.imglike.setImageResource(R.drawable.like);
                        images.remove(String.valueOf(Imageid[position]));
                        // A new HashSet is written, not the instance getStringSet returned, which
                        // SharedPreferences callers must not modify.
                        Set<String> sett = new HashSet<>();
                        sett.addAll(images);
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE).edit();
                        editor.putStringSet("user", sett);
                        // apply() updates the in-memory preferences at once and writes to disk
                        // later, so the read at the end of this handler already sees the new set.
                        editor.apply();
                    } else {
                        // Adding: with stored {"5","9"} and this id 3, fvrt becomes ["5","9","3"];
                        // sett already holds the stored ids and a HashSet keeps one copy of each,
                        // so {"5","9","3"} is saved.
                        fvrt = new ArrayList<>(set);
                        Set<String> sett = new HashSet<>();
                        sett.addAll(fvrt);
                        finalHolder2.imglike.setImageResource(R.drawable.dislike);
                        CategoriesSub.like.setImageResource(R.drawable.dislike);
                        CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), android.graphics.PorterDuff.Mode.MULTIPLY);
                        fvrt.add(String.valueOf(Imageid[position]));

                        sett.addAll(fvrt);
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE).edit();
                        editor.putStringSet("user", sett);
                        editor.apply();
                    }
                } else {
                    // With nothing stored, fvrt is emptied and the new set holds only this id, so
                    // ids removed earlier stay removed.
                    Set<String> sett = new HashSet<>();
                    fvrt.clear();
                    finalHolder2.imglike.setImageResource(R.drawable.dislike);
                    CategoriesSub.like.setImageResource(R.drawable.dislike);
                    CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), android.graphics.PorterDuff.Mode.MULTIPLY);
                    fvrt.add(String.valueOf(Imageid[position]));
                    sett.addAll(fvrt);
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE).edit();
                    editor.putStringSet("user", sett);
                    editor.apply();
                }

                // Removing the last favorite saves an empty set, which getStringSet returns
                // instead of null, so the size reaches zero and the category icon goes back to
                // like.
                if (mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE).getStringSet("user", null).size() == 0) {
                    CategoriesSub.like.setImageResource(R.drawable.like);
                }
            }
        });
        holder.imgwhatsappss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGIF(position);
            }
        });
        return convertView;
    }

    /**
     * Opens the viewer for position once an ad step is done. With ads off, it opens at once. With
     * a loaded interstitial, it starts the viewer and then shows the ad. Otherwise it re-posts
     * itself on a Handler, leaving the non-cancelable dialog up until one of the first two cases
     * is reached.
     */
    private void checkads(final int position) {


        if (!Splash.ads) {

            dialog.dismiss();
            Intent i = new Intent(mContext, GifviewActivity.class);
            i.putExtra("share", position);
            i.putExtra("ll", 1);
            mContext.startActivity(i);

        } else {


            if (Splash.interstitialAd.isLoaded()) {
                dialog.dismiss();
                Intent i = new Intent(mContext, GifviewActivity.class);
                i.putExtra("share", position);
                i.putExtra("ll", 1);
                mContext.startActivity(i);

                Splash.interstitialAd.show();

            } else {
                if (Splash.ads) {


                    final Handler handler = new Handler();
                    // 500 ms between checks, with no retry limit; the loop ends only when the
                    // interstitial loads or Splash.ads becomes false.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            checkads(position);
                        }
                    }, 500);
                } else {
                    dialog.dismiss();
                    Intent i = new Intent(mContext, GifviewActivity.class);
                    i.putExtra("share", position);
                    i.putExtra("ll", 1);
                    mContext.startActivity(i);

                }
            }
        }

    }


    /**
     * Holds a row's views so a recycled row skips findViewById; kept as the row view's tag.
     */
    public class GridHolder {
        ImageView imageView;
        ImageView imglike;
        ImageView imgwhatsappss;
        TextView txtwait;
        ProgressBar progressBar;
    }


    /**
     * Copies the raw GIF at position into <external storage>/<app name>/GIF/, reading it a byte at
     * a time into memory and writing it in one call, then offers the file to WhatsApp through a
     * chooser.
     */
    private void saveGIF(int position) {

        isExternalStorageWritable();
        isExternalStorageReadable();

        try {
            // The name has one-second resolution, so two saves in the same second write the same
            // file, the later one replacing the earlier.
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getResources().getString(R.string.app_name) + "/GIF/");
            dir.mkdirs();

            File file = new File(dir, timeStamp + ".gif");

            Log.d("Constraints", "on do in background, url open connection");


            InputStream inputStream = mContext.getResources().openRawResource(Imageid[position]);
            Log.d("Constraints", "on do in background, url get input stream");

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            Log.d("Constraints", "on do in background, create buffered input stream");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log.d("Constraints", "on do in background, create buffered array output stream");

            int current = 0;
            Log.d("Constraints", "on do in background, write byte to baos");
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            Log.d("Constraints", "on do in background, done write");

            Log.d("Constraints", "on do in background, create fos");
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(baos.toByteArray());
            Log.d("Constraints", "on do in background, write to fos");
            fos.flush();
            fos.close();
            inputStream.close();
            Log.d("Constraints", "on do in background, done write to fos");

            // A content URI, so that the receiving app can open the file.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // setPackage leaves WhatsApp as the only app that can receive the send.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/gif");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, "Share image File"));


        } catch (Exception e) {
            // Any failure, from storage to a missing resource, is logged and toasted.
            e.printStackTrace();
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only for MEDIA_MOUNTED, the one state in which external storage can be written.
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

    /**
     * Favorite ids as strings, shared by every row and rebuilt from preferences whenever the
     * stored set is non-empty.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Scratch list for the set to be saved; it is emptied before the first favorite goes into an
     * empty store.
     */
    private ArrayList<String> fvrt = new ArrayList<>();


}
