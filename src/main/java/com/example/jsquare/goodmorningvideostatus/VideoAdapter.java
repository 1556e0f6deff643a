/*
 * Fills a grid of cells from a list of strings, in three modes picked by status: "image" and
 * "tattoo" load each string as a remote picture with Picasso and let the user toggle it as a
 * favourite, and any other status shows a local thumbnail for a video. Favourites for the two
 * picture modes live in separate SharedPreferences string sets, and each bind reads them to choose
 * the like or dislike icon and to tint the shared CategoriesSub.like icon. Taps on a cell go
 * through a pacing check on the shared Splash.counter and Splash.increment values. When the check
 * is due, checkads polls until the interstitial loads, or until ads are off, and then opens the
 * video or image screen.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Grid adapter with three modes chosen by status: "image" and "tattoo" load each string in
 * urls as a remote picture, and any other value shows a local thumbnail for a video.
 * Every cell's data is taken by position from urls.
 */
class VideoAdapter extends BaseAdapter {
    /**
     * Used to inflate cells, read and write preferences, start activities and build the progress
     * dialog.
     */
    private Context mContext;
    String status;
    /**
     * Working list used to build the set written when a favourite is added; it is replaced or
     * cleared on each add, so it holds no state between taps.
     */
    ArrayList<String> fvrt = new ArrayList<>();
    /**
     * Last favourites set read from preferences, used by getView to choose each cell's icon. It is
     * only replaced when the stored set is non-empty, so with nothing stored it keeps what an
     * earlier bind left in it.
     */
    ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> urls;
    Bitmap bitmap;
    /**
     * Set by each tap that needs ads and dismissed by checkads, so a later tap replaces the dialog
     * an earlier one created.
     */
    ProgressDialog dialog;

    public VideoAdapter(Context c, ArrayList<String> urls, String status) {
        this.mContext = c;
        this.urls = urls;
        this.status = status;
    }

    @Override
    public int getCount() {
        // One cell per url, so urls and, in local mode, CategoriesSub.imgarr must both cover every
        // position below this count.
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
        // Cells are inflated only when the grid has no recycled view to pass in; otherwise the
        // holder stored in the view's tag gives the child views without new lookups.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // final so the Picasso callback and the click listeners created below can reach this
        // cell's views.
        final GridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_layoutsec, parent, false);
            holder = new GridHolder();
            holder.gridimage = (ImageView) convertView.findViewById(R.id.gridview_image1);
            holder.llbackgroud = (RelativeLayout) convertView.findViewById(R.id.llbackgrouds);
            holder.txtcount = (TextView) convertView.findViewById(R.id.txtcount);
            holder.txtwait = (TextView) convertView.findViewById(R.id.txtwait);
            holder.llfav = (LinearLayout) convertView.findViewById(R.id.llfav);
            holder.imglike = (ImageView) convertView.findViewById(R.id.imglike);
            holder.frontimg = (ImageView) convertView.findViewById(R.id.frontimg);
            holder.imgwhatsapp = (ImageView) convertView.findViewById(R.id.imgwhatsappss);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.homeprogress);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }


        // Set in every mode, but the picture modes hide it next, so the 1-based number shows only
        // on local cells.
        holder.txtcount.setText(String.valueOf(position + 1));

        if (status.equals("image")) {
            holder.txtcount.setVisibility(View.GONE);
            // The spinner and wait text stay visible until Picasso reports success; onError leaves
            // them showing.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.txtwait.setVisibility(View.VISIBLE);

            Picasso.with(mContext)
                    .load(urls.get(position))
                    .into(holder.gridimage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.txtwait.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
            // CENTER_CROP fills the cell with the picture and cuts off whatever overflows, so
            // every cell keeps the same shape.
            holder.gridimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.llfav.setVisibility(View.VISIBLE);
        } else if (status.equals("tattoo")) {
            holder.txtcount.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.txtwait.setVisibility(View.VISIBLE);

            Picasso.with(mContext)
                    .load(urls.get(position))
                    .into(holder.gridimage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.txtwait.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            holder.gridimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.llfav.setVisibility(View.VISIBLE);
        } else {
            // Local mode reads CategoriesSub.imgarr by the same position, so it must hold at least
            // as many entries as urls.
            holder.frontimg.setVisibility(View.VISIBLE);
            // Local mode draws the thumbnail over a fixed placeholder background instead of
            // loading anything from urls.
            holder.frontimg.setImageResource(CategoriesSub.imgarr.get(position));
            holder.gridimage.setImageResource(R.drawable.imagebackgroud);

        }
        // A cell shows the dislike icon when its url is already in the stored favourites, so that
        // icon marks a saved item and tapping it removes the item.
        if (status.equals("image")) {
            // Picture favourites are kept in the "fvritwall" file under "userwall"; tattoos use
            // the separate "fvrittattoo" file with the "usertattoo" key.
            SharedPreferences preferences = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE);
            Set<String> set = preferences.getStringSet("userwall", null);
            if (set == null || set.size() == 0) {
            } else {
                images = new ArrayList<>(set);
                // With at least one stored favourite, the shared like icon in CategoriesSub gets a
                // black multiply tint.
                CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }
            if (images.contains(urls.get(position))) {

                holder.imglike.setImageResource(R.drawable.dislike);

            } else {
                holder.imglike.setImageResource(R.drawable.like);

            }
        } else if (status.equals("tattoo")) {
            SharedPreferences preferences = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE);
            Set<String> set = preferences.getStringSet("usertattoo", null);
            if (set == null || set.size() == 0) {

            } else {
                images = new ArrayList<>(set);

                CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);
            }
            if (images.contains(urls.get(position))) {
                holder.imglike.setImageResource(R.drawable.dislike);

            } else {
                holder.imglike.setImageResource(R.drawable.like);

            }
        }
        // Toggles this cell's url in the stored set. For example, with {A, B} stored, tapping B
        // stores {A} and tapping C stores {A, B, C}. Each write builds a new HashSet rather than
        // changing the instance getStringSet returned, since SharedPreferences does not let
        // callers change that instance.
        holder.imglike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("image")) {
                    SharedPreferences preferences = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE);
                    Set<String> set = preferences.getStringSet("userwall", null);
                    if (set == null || set.size() == 0) {

                    } else {
                        images.clear();
                        images.addAll(set);
                    }
                    // With nothing stored, fvrt is emptied and only the new item is saved, so
                    // favourites removed earlier stay removed. Tapping A stores {A}.
                    if (set == null || set.size() == 0) {
                        Set<String> set3 = new HashSet<>();
                        fvrt.clear();
                        holder.imglike.setImageResource(R.drawable.dislike);
                        fvrt.add(urls.get(position));
                        CategoriesSub.like.setImageResource(R.drawable.dislike);
                        CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);

                        set3.addAll(fvrt);
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE).edit();
                        editor.putStringSet("userwall", set3);
                        editor.apply();
                    } else {

                        // Copying into a list lets the code test and remove this url without
                        // touching the set the preferences returned.
                        images = new ArrayList<>(set);
                        if (images.contains(urls.get(position))) {
                            holder.imglike.setImageResource(R.drawable.like);

                            images.remove(urls.get(position));
                            Set<String> set2 = new HashSet<>();
                            set2.addAll(images);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE).edit();
                            editor.putStringSet("userwall", set2);
                            editor.apply();
                        } else {
                            // fvrt is rebuilt from the stored set before the new url is added.
                            // set3 takes fvrt twice, and the set drops the duplicates: with fvrt
                            // [A, B] and C added, set3 ends as {A, B, C}.
                            fvrt = new ArrayList<>(set);
                            Set<String> set3 = new HashSet<>();
                            set3.addAll(fvrt);
                            CategoriesSub.like.setImageResource(R.drawable.dislike);
                            CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);

                            holder.imglike.setImageResource(R.drawable.dislike);
                            fvrt.add(urls.get(position));
                            set3.addAll(fvrt);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE).edit();
                            editor.putStringSet("userwall", set3);
                            editor.apply();
                        }
                    }
                    // Reading back right after apply() sees the new set, because apply() updates
                    // the in-memory preferences at once. An empty set here means the last
                    // favourite was just removed, so the shared icon goes back to like.
                    SharedPreferences preferences1 = mContext.getSharedPreferences("fvritwall", Context.MODE_PRIVATE);
                    Set<String> sets = preferences1.getStringSet("userwall", null);
                    if (sets.size() == 0) {
                        CategoriesSub.like.setImageResource(R.drawable.like);
                    }

                } else if (status.equals("tattoo")) {
                    // Same toggle as the picture branch, applied to the tattoo preferences file
                    // and key.
                    SharedPreferences preferences = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE);

                    Set<String> set = preferences.getStringSet("usertattoo", null);
                    if (set == null || set.size() == 0) {

                    } else {
                        images.clear();
                        images.addAll(set);
                    }

                    if (set == null || set.size() == 0) {
                        Set<String> set3 = new HashSet<>();
                        fvrt.clear();
                        holder.imglike.setImageResource(R.drawable.dislike);
                        fvrt.add(urls.get(position));
                        CategoriesSub.like.setImageResource(R.drawable.dislike);
                        CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);

                        set3.addAll(fvrt);
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE).edit();
                        editor.putStringSet("usertattoo", set3);
                        editor.apply();
                    } else {

                        images = new ArrayList<>(set);
                        if (images.contains(urls.get(position))) {
                            holder.imglike.setImageResource(R.drawable.like);

                            images.remove(urls.get(position));
                            Set<String> set2 = new HashSet<>();
                            set2.addAll(images);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE).edit();
                            editor.putStringSet("usertattoo", set2);
                            editor.apply();
                        } else {
                            fvrt = new ArrayList<>(set);

                            Set<String> set3 = new HashSet<>();
                            set3.addAll(fvrt);
                            CategoriesSub.like.setImageResource(R.drawable.dislike);
                            CategoriesSub.like.setColorFilter(ContextCompat.getColor(mContext, R.color.uvv_black), PorterDuff.Mode.MULTIPLY);

                            holder.imglike.setImageResource(R.drawable.dislike);
                            fvrt.add(urls.get(position));
                            set3.addAll(fvrt);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE).edit();
                            editor.putStringSet("usertattoo", set3);
                            editor.apply();
                        }
                    }
                    // Resets the shared icon when the tattoo set has just become empty.
                    SharedPreferences preferences1 = mContext.getSharedPreferences("fvrittattoo", Context.MODE_PRIVATE);
                    Set<String> sets = preferences1.getStringSet("usertattoo", null);
                    if (sets.size() == 0) {
                        CategoriesSub.like.setImageResource(R.drawable.like);
                    }
                }
            }
        });

        holder.imgwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends this cell's url string to WhatsApp as a JPEG stream through a chooser. The
                // read-permission flag lets the receiving app open the stream uri.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                //this is text that will be shared
                share.putExtra(Intent.EXTRA_TEXT, "");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(urls.get(position)));
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no activity can take the share, the exception is caught and the tap does
                // nothing.
                try {
                    mContext.startActivity(Intent.createChooser(share, "Share Image"));
                } catch (ActivityNotFoundException ex) {

                }
            }

        });

        // The pacing check sends a tap through ads when Splash.increment equals Splash.counter and
        // resets increment to 1; any other tap just increments it. With counter 3 and increment 1,
        // the first two taps open the screen directly and the third shows the ad dialog.
        holder.gridimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Local cells open the video player with the position and url, while picture cells
                // open the image viewer with only the position and ss 0.
                if (!status.equals("image") && !status.equals("tattoo")) {
                    if (Splash.counter == Splash.increment) {
                        Splash.increment = 1;
                        dialog = new ProgressDialog(mContext);
                        dialog.setMessage("Showing ads Please wait....");
                        dialog.setCancelable(false);
                        dialog.show();
                        // 0 tells checkads to open the video player, and 1 (used below) the image
                        // viewer.
                        checkads(0, position);
                    } else {
                        Splash.increment++;
                        Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("url", urls.get(position));
                        intent.putExtra("fav", "list");
                        mContext.startActivity(intent);
                    }
                } else if (Splash.counter == Splash.increment) {
                    Splash.increment = 1;
                    dialog = new ProgressDialog(mContext);
                    dialog.setMessage("Showing ads Please wait....");
                    dialog.setCancelable(false);
                    dialog.show();
                    checkads(1, position);
                } else {
                    Splash.increment++;
                    Intent intent = new Intent(mContext, ImageviewActivtiy.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("ss", 0);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    // Waits for the interstitial while ads are enabled, then opens the video (0) or image (1) screen.
    private void checkads(final int status, final int position) {
        // The int parameter here hides the String field of the same name, so the branches below
        // compare the screen code 0 or 1, not the mode.
        if (Splash.interstitialAd.isLoaded()) {
            dialog.dismiss();
            if (status == 0) {
                Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                intent.putExtra("pos", position);
                intent.putExtra("url", urls.get(position));
                intent.putExtra("fav", "list");
                mContext.startActivity(intent);
            } else if (status == 1) {
                Intent intent = new Intent(mContext, ImageviewActivtiy.class);
                intent.putExtra("pos", position);
                intent.putExtra("ss", 0);
                mContext.startActivity(intent);
            }
            // The target screen is started first, so it sits under the interstitial when the ad is
            // closed.
            Splash.interstitialAd.show();
        } else if (Splash.ads) {
            // While ads are on but none has loaded, this call re-posts itself on the current
            // thread every 500 ms and the dialog stays up, so the cycle ends only once the ad
            // loads or Splash.ads turns false.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkads(status, position);
                }
            }, 500);
        } else {
            // Ads are off, so the screen opens with no interstitial.
            dialog.dismiss();
            if (status == 0) {
                Intent intent = new Intent(mContext, ActivityVideoPlay.class);
                intent.putExtra("pos", position);
                intent.putExtra("url", urls.get(position));
                intent.putExtra("fav", "list");
                mContext.startActivity(intent);
            } else if (status == 1) {
                Intent intent = new Intent(mContext, ImageviewActivtiy.class);
                intent.putExtra("pos", position);
                intent.putExtra("ss", 0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Holds each cell's child views after one lookup, kept in the cell's tag for reuse when the
     * grid recycles the view.
     */
    public class GridHolder {
        TextView txtwait, txtcount;
        ProgressBar progressBar;
        RelativeLayout llbackgroud;
        LinearLayout llfav;
        ImageView imglike, frontimg, gridimage, imgwhatsapp;
    }

}
