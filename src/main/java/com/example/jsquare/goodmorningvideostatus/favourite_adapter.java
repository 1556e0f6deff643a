/*
 * Shows one placeholder cell per saved favourite video and opens the video player for a tapped
 * cell, marked with the "favourites" extra. Taps use the same Splash.increment and Splash.counter
 * pacing as the main grid: a due tap shows a progress dialog and checkads polls until the
 * interstitial loads or ads are off, and any other tap opens the player directly.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Grid over saved favourites. urls only sets the cell count, while the video url comes
 * from ActivityVideoPlay.favouriteVideos by position, so that list must be at least as long.
 */
public class favourite_adapter extends BaseAdapter {
    private Context mContext;
    private final ArrayList<String> urls;
    /**
     * Created on each tap and dismissed either right away or by checkads once the player is
     * opened.
     */
    ProgressDialog dialog;

    public favourite_adapter(Context c, ArrayList<String> urls) {
        this.mContext = c;
        this.urls = urls;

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder caches the two views this adapter changes, so recycled cells skip the
        // lookups.
        GridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_layoutsec, parent, false);
            holder = new GridHolder();
            holder.gridimage = (ImageView) convertView.findViewById(R.id.gridview_image1);
            holder.llbackgroud = (RelativeLayout) convertView.findViewById(R.id.llbackgrouds);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // Both drawables are set on every bind, so every cell looks the same whatever the grid
        // recycled.
        holder.llbackgroud.setBackgroundResource(R.drawable.b1);
        holder.gridimage.setImageResource(R.drawable.imagebackgroud);
        holder.gridimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the pacing check, so a tap that opens the player
                // directly dismisses it at once.
                dialog = new ProgressDialog(mContext);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setCancelable(false);
                dialog.show();
                // When increment has reached counter, it resets to 1 and the tap goes through ads;
                // otherwise increment grows by one and the player opens without an ad.
                if (Splash.increment == Splash.counter) {
                    Splash.increment = 1;
                    checkads(position);
                } else {
                    Splash.increment++;
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                    intent.putExtra("pos", position);

                    intent.putExtra("url", ActivityVideoPlay.favouriteVideos.get(position));
                    intent.putExtra("fav", "favourites");
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private void checkads(final int position) {
        // With ads off, the player opens at once and no interstitial is checked.
        if (!Splash.ads) {
            dialog.dismiss();
            Intent intent = new Intent(mContext, ActivityVideoPlay.class);
            intent.putExtra("pos", position);

            intent.putExtra("url", ActivityVideoPlay.favouriteVideos.get(position));
            intent.putExtra("fav", "favourites");
            mContext.startActivity(intent);
        } else {
            if (Splash.interstitialAd.isLoaded()) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                intent.putExtra("pos", position);

                intent.putExtra("url", ActivityVideoPlay.favouriteVideos.get(position));
                intent.putExtra("fav", "favourites");
                mContext.startActivity(intent);
                // The player is started before the ad is shown, so closing the ad reveals it.
                Splash.interstitialAd.show();

            } else if (Splash.ads) {
                // Retry until the interstitial has loaded
                Handler handler = new Handler();
                // Each retry waits 500 ms on the current thread's handler and re-enters checkads
                // with the same position.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkads(position);
                    }
                }, 500);
            } else {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                intent.putExtra("pos", position);

                intent.putExtra("url", ActivityVideoPlay.favouriteVideos.get(position));
                intent.putExtra("fav", "favourites");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Only the background layout and the image are used here, although the shared cell layout
     * holds more views.
     */
    public class GridHolder {
        RelativeLayout llbackgroud;
        ImageView gridimage;

    }
}
