/*
 * Backs the favourites grid of GIFs, where each cell is a raw GIF resource id from
 * gridViewImageId, drawn with Glide. Tapping a GIF opens GifviewActivity, but every
 * Splash.counter-th tap first goes through checkads so an interstitial can be shown; that tap
 * count lives in static Splash fields that FavouriteWall also uses. The like icon removes the id
 * from the string set stored under "fvrit"/"user", rebuilds the id array from what was saved and
 * passes it to refreshEvents. The share icon calls saveGIF, which copies the GIF to external
 * storage and sends it to WhatsApp.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Target;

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

class Favourite extends BaseAdapter {
    private final Context mContext;
    /**
     * Raw resource ids of the favourite GIFs. Its length is the row count, and refreshEvents swaps
     * in a new array after each removal.
     */
    private int[] gridViewImageId;
    /**
     * Favourites read back from preferences after a removal. It is used only to check whether the
     * list became empty.
     */
    ArrayList<String> fvrt=new ArrayList<>();

    private Resources resources;
    Intent data;
    private Intent intent;
    ProgressDialog dialog;
    int ss;
    /**
     * String form of the stored favourite ids. It is reloaded from preferences on every getView,
     * so each removal starts from the saved set.
     */
    ArrayList<String> adds=new ArrayList<>();
    private Target mTarget;
    // Gets the context so it can be used later

    public Favourite(Context mContext, int[] gridViewImageId) {
        this.mContext = mContext;
        this.gridViewImageId = gridViewImageId;
    }


    @Override
    public int getCount() {
        return gridViewImageId.length;
    }

    /**
     * Rows are looked up by position in gridViewImageId, so getItem and getItemId return
     * placeholders.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class GridHolder {
        ImageView gridimage,like,imgwhatsappg;
        TextView txtgrid;


    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The holder caches the cell's views on the view tag, so recycled cells skip findViewById.
        // Every listener is still set again on each bind because the captured position differs.
        final GridHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            view = inflater.inflate(R.layout.gif, parent, false);
            holder = new GridHolder();
            holder.gridimage = (ImageView) view.findViewById(R.id.gridview_images);
            holder.like = (ImageView) view.findViewById(R.id.imglikeg);
            holder.imgwhatsappg=(ImageView)view.findViewById(R.id.imgwhatsappg);

            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();

        }

        // DiskCacheStrategy.SOURCE keeps the original GIF data in Glide's disk cache, and asGif
        // makes the ImageView animate it.
        Glide.with(mContext).load(gridViewImageId [position]).asGif().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.gridimage);

        holder.gridimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
         dialog= new ProgressDialog(mContext);
       dialog.setMessage("Showing ads Please wait....");
       dialog.setCancelable(false);
       dialog.show();

       // Example with Splash.counter 3: the first two taps move increment from 1 to 2 and from 2
       // to 3, and each opens the viewer directly. The third tap finds 3 equal to 3, resets
       // increment to 1 and goes through checkads.
       if(Splash.counter==Splash.increment) {
            Splash.increment = 1;

                checkads(position);
            } else {
            Splash.increment++;

            dialog.dismiss();
                Intent i = new Intent(mContext, GifviewActivity.class);
                i.putExtra("bb", position);
                i.putExtra("ss", 1);
                mContext.startActivity(i);

            }
            }});


        // apply() below updates the in-memory preferences at once, so this read and the read-back
        // in the listener both see the latest set.
        SharedPreferences settings1 = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE);
        Set<String> set1 = settings1.getStringSet("user", null);

        adds =  new ArrayList<>(set1);
        holder.like.setImageResource(R.drawable.dislike);
        holder.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is removed as a string, because that is the form it is stored in. If the
                // string is absent, the set is saved unchanged.
                adds.remove(String.valueOf(gridViewImageId [position]));
                holder.like.setImageResource(R.drawable.like);
                Set<String> set = new HashSet<String>();
                set.addAll(adds);

                SharedPreferences settings = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putStringSet("user", set);
                editor.apply();
                SharedPreferences settings1 = mContext.getSharedPreferences("fvrit", Context.MODE_PRIVATE);
                Set<String> set1 = settings1.getStringSet("user", null);

                fvrt =  new ArrayList<>(set1);
                // Shows the activity's empty-state view once no favourite is left.
                if(fvrt.size()==0){
                    FavoriteActivity.nodata.setVisibility(View.VISIBLE);
                }

                // Each stored string is parsed back to an int id. Example: removing one of two ids
                // leaves an array of length 1, so getCount drops to 1. The order follows the set's
                // iteration order, which a Set does not fix.
                ArrayList<Integer> ids = new ArrayList<Integer>(set1.size());
                for (String r : set1) {
                    ids.add(Integer.valueOf(r));
                }
                int intArray[] = new int[ids.size()];
                for (int m = 0; m < intArray.length; m++) {
                    intArray[m] = ids.get(m);
                }
                refreshEvents(intArray);
            }
        });
        holder.imgwhatsappg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveGIF(position);
            }
        });

        return view;
    }

    /**
     * Keeps the non-cancelable dialog on screen until the viewer can open. With ads off, it opens
     * at once. With a loaded interstitial, it starts GifviewActivity and then shows the ad over
     * it. Otherwise it reposts itself every 500 ms on a Handler for the current thread, so it
     * keeps waiting for as long as the ad is not loaded.
     */
    private void checkads(final int position) {
        if(Splash.ads==false){
            dialog.dismiss();
            Intent i = new Intent(mContext, GifviewActivity.class);
            i.putExtra("bb", position);
            i.putExtra("ss", 1);
            mContext.startActivity(i);

        }
        else{
            if (Splash.interstitialAd.isLoaded()) {
                dialog.dismiss();
                Intent i = new Intent(mContext, GifviewActivity.class);
                i.putExtra("bb", position);
                i.putExtra("ss", 1);
                mContext.startActivity(i);
                Splash.interstitialAd.show();

            } else if(Splash.ads==true){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        checkads(position);
                    }
                }, 500);

            }
            else{
                dialog.dismiss();
                Intent i = new Intent(mContext, GifviewActivity.class);
                i.putExtra("bb", position);
                i.putExtra("ss", 1);
                mContext.startActivity(i);

            }
        }

    }

    public Intent getIntent() {
        return intent;
    }
    /**
     * Replaces the id array and notifies the grid, which then calls getCount and getView again
     * against the new length.
     */
    public void refreshEvents(int intArray[]) {
        gridViewImageId = null;
        this.gridViewImageId = intArray;
        notifyDataSetChanged();
    }
    /**
     * Copies the raw GIF to the app-named GIF folder on external storage under a timestamped name,
     * then offers it to WhatsApp through a chooser. Any failure, including unmounted storage, is
     * printed and toasted.
     */
    private void saveGIF(int position) {


        isExternalStorageWritable();
        isExternalStorageReadable();
        try {
            // The file name is precise only to the second, so two saves within the same second
            // reuse the name and the later write replaces the earlier file.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date today = new Date();
            String currentTimeStamp = df.format(today);

            File mainFolder = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/"+mContext.getResources().getString(R.string.app_name)+"/GIF/");
            mainFolder.mkdirs();
            File mFile = new File(mainFolder, currentTimeStamp + ".gif");
            Log.d("Constraints", "on do in background, url open connection");

            InputStream  in = mContext.getResources().openRawResource(gridViewImageId[position]);
            Log.d("Constraints", "on do in background, url get input stream");

            Log.d("Constraints", "on do in background, create buffered input stream");
            BufferedInputStream bis = new BufferedInputStream(in);
            // get byte array ready
            Log.d("Constraints", "on do in background, create buffered array output stream");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current;

            Log.d("Constraints", "on do in background, write byte to baos");
            // The whole resource is read into memory one byte at a time, and the output file is
            // opened only after the full GIF has been read.
            while ((current = bis.read()) != -1)
                baos.write(current);
            Log.d("Constraints", "on do in background, done write");
            Log.d("Constraints", "on do in background, create fos");
            // save file

                FileOutputStream fos = new FileOutputStream(mFile);
                fos.write(baos.toByteArray());
                Log.d("Constraints", "on do in background, write to fos");
                fos.flush();
                fos.close();
                in.close();
                Log.d("Constraints", "on do in background, done write to fos");

            // share the saved file via WhatsApp, as a content URI that the receiving app can open
            Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mFile);
            Intent whatsappVideo = new Intent(Intent.ACTION_SEND);
            whatsappVideo.setPackage("com.whatsapp");
            whatsappVideo.putExtra(Intent.EXTRA_STREAM, photoURI);
            // for all gifs
            whatsappVideo.setType("image/gif");
            // These flags let the receiving app open the content URI while it handles the share.
            whatsappVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappVideo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(whatsappVideo, "Share image File"));


        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
        }



    }
    /**
     * Both checks read Environment.getExternalStorageState(). Writable requires MEDIA_MOUNTED,
     * while readable also accepts MEDIA_MOUNTED_READ_ONLY.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
