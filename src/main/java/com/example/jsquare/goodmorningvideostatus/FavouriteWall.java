/*
 * Backs a favourites grid of image URL strings drawn with Picasso, for one of two stored lists
 * chosen by type: 0 uses "fvritwall"/"userwall" and 1 uses "fvrittattoo"/"usertattoo". Removing a
 * favourite rewrites the chosen string set, reads it back into fvrt, and refreshEvents then
 * refills urls from it. Tapping an image opens ImageviewActivtiy, going through checkads on taps
 * where Splash.counter equals the static Splash.increment shared with Favourite. The WhatsApp icon
 * shares the URL as a stream.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class FavouriteWall extends BaseAdapter {
    private final Context mContext;
    /**
     * This is the same list object the caller passed in, not a copy, so removals and refreshEvents
     * also change the caller's list.
     */
    private ArrayList<String> urls;
    /**
     * Favourites read back from preferences after a removal; refreshEvents refills urls from this
     * list.
     */
    ArrayList<String> fvrt=new ArrayList<>();
    private Resources resources;
    ProgressDialog dialog;
    private Target mTarget;
    /**
     * Chooses the preferences file and key used on removal. For any value other than 0 or 1, the
     * like icon does nothing.
     */
    int type;
    private int STORAGE_PERMISSION_CODE = 23;


    public FavouriteWall(Context mContext, ArrayList<String> urls, int type) {
        this.mContext = mContext;
        this.type = type;
        this.urls=urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class GridHolder {
        ImageView gridimage, like,whatsapp;
        TextView txtgrid;
        LinearLayout fav;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final GridHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            view = inflater.inflate(R.layout.grid_layoutsec, parent, false);
            holder = new GridHolder();
            holder.gridimage = (ImageView) view.findViewById(R.id.gridview_image1);
            holder.like = (ImageView) view.findViewById(R.id.imglike);
            holder.whatsapp = (ImageView) view.findViewById(R.id.imgwhatsappss);
            holder.fav = (LinearLayout) view.findViewById(R.id.llfav);
            view.setTag(holder);
        } else {

            holder = (GridHolder) view.getTag();
        }
        // Recycled cells keep their earlier state, so visibility is set again on every bind.
        holder.fav.setVisibility(View.VISIBLE);

        Picasso.with(mContext)
                .load(urls.get(position))
                .noFade()
                .into(holder.gridimage);
        // Every cell starts with the dislike drawable as its image. A tap also sets the like
        // drawable as the background.
        holder.like.setImageResource(R.drawable.dislike);
        holder.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(type==0) {
                    // remove(Object) drops only the first equal string, so with duplicates one
                    // copy remains. Example: with urls [a, b, c], a tap on b saves {a, c}.
                    urls.remove(urls.get(position));
                    holder.like.setBackgroundResource(R.drawable.like);
                    Set<String> set = new HashSet<String>();
                    set.addAll(urls);

                    SharedPreferences settings = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putStringSet("userwall", set);
                    editor.apply();
                    SharedPreferences settings1 = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE);
                    Set<String> set1 = settings1.getStringSet("userwall", null);

                    // The read-back sees the new set at once, because apply() updates the
                    // in-memory preferences before writing to disk.
                    fvrt = new ArrayList<>(set1);
                    if(fvrt.size()==0){
                        FavoriteActivity.nodata.setVisibility(View.VISIBLE);
                    }
                    // refreshEvents refills urls from fvrt, so the grid order becomes the set's
                    // iteration order.
                    refreshEvents(urls);
                }
                else if(type==1){
                    urls.remove(urls.get(position));
                    holder.like.setBackgroundResource(R.drawable.like);
                    Set<String> set = new HashSet<String>();
                    set.addAll(urls);

                    SharedPreferences settings = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putStringSet("usertattoo", set);
                    editor.apply();
                    SharedPreferences settings1 = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE);
                    Set<String> set1 = settings1.getStringSet("usertattoo", null);

                    fvrt = new ArrayList<>(set1);
                    if(fvrt.size()==0){
                        FavoriteActivity.nodata.setVisibility(View.VISIBLE);
                    }
                    refreshEvents(urls);
                }
            }
        });
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, "");
                // The URL string is parsed as the stream URI and typed image/jpeg. The read grant
                // matters only for content URIs.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(urls.get(position)));

                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // If no activity handles the chooser, the exception is swallowed and nothing is
                // shown.
                try {
                    mContext.startActivity(Intent.createChooser(share, "Share Image"));
                } catch (ActivityNotFoundException ex) {

                }


            }
        });

        holder.gridimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog= new ProgressDialog(mContext);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                // On a matching count the viewer opens through checkads. On any other tap the
                // counter advances and ImageviewActivtiy opens at once, with the position under
                // "pos".
                if(Splash.counter==Splash.increment) {

                    checkads(position);
                } else {

                    Splash.increment++;
                    dialog.dismiss();
                    Intent i = new Intent(mContext, ImageviewActivtiy.class);
                    i.putExtra("pos", position);
                    i.putExtra("ss", 1);
                    mContext.startActivity(i);


                }

            }});

        return view;
    }

    /**
     * With ads off, it opens the viewer directly. Once the interstitial is loaded, it opens the
     * viewer and then shows the ad. Otherwise it retries every 500 ms while the non-cancelable
     * dialog stays up.
     */
    private void checkads(final int position) {
        if(Splash.ads==false){
            dialog.dismiss();
            Intent i2 = new Intent(mContext, ImageviewActivtiy.class);
            i2.putExtra("pos", position);
            i2.putExtra("ss", 1);
            mContext.startActivity(i2);

        }
        else{
            if (Splash.interstitialAd.isLoaded()) {
                dialog.dismiss();
                Intent i2 = new Intent(mContext, ImageviewActivtiy.class);
                i2.putExtra("pos", position);
                i2.putExtra("ss", 1);
                mContext.startActivity(i2);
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
                Intent i2 = new Intent(mContext, ImageviewActivtiy.class);
                i2.putExtra("pos", position);
                i2.putExtra("ss", 1);
                mContext.startActivity(i2);

            }
        }

    }




    /**
     * Clears urls and refills it from fvrt, so this call must come after the read-back that sets
     * fvrt; called earlier, it would show the previous favourites.
     */
    public void refreshEvents(ArrayList<String> list) {
        this.urls.removeAll(this.urls);
        this.urls.addAll(fvrt);
        notifyDataSetChanged();
    }
}
