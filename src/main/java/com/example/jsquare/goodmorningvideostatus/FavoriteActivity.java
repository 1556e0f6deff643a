/*
 * Lists the saved favourites of the category last opened in CategoriesSub, read from
 * CategoriesSub.Catagoriestype. Each category reads its own SharedPreferences string set (the same
 * file and key pairs CategoriesSub checks) and passes it to a matching adapter. favourite_adapter
 * gets video URLs, Favourite gets GIF resource ids parsed from strings, and FavouriteWall gets
 * mode 0 for wallpapers and 1 for tattoos. A missing or empty set shows the nodata text instead.
 * onRestart sets the adapter again, and both back paths open CategoriesSub with the same category
 * extra.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoriteActivity extends AppCompatActivity {

    GridView gridview_imagetext;
    ImageView heart,back,img_like;
    public static TextView nodata;
    /**
     * Holds the GIF resource ids parsed from the saved strings. Starts empty, so the emptiness
     * check below works even when nothing was saved.
     */
    ArrayList<Integer> strs=new ArrayList<Integer>();
    /**
     * The primitive copy of strs that the Favourite adapter receives.
     */
    public static int[] fvrtimgid;
    /**
     * Favourites for the wallpaper or tattoo category, built in onCreate and reused by onRestart
     * without re-reading preferences.
     */
    public static ArrayList<String> fvimages = new ArrayList<String>();
    public static ArrayList<String> fvtattoo = new ArrayList<String>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Video status uses its own layout; the other three categories share the second one.
        if (CategoriesSub.Catagoriestype.equals("Goodmorning Video status")) {
            setContentView(R.layout.activity_favorite);
        }else {
            setContentView(R.layout.activity_favorites);
        }
        View adContainer=findViewById(R.id.adMobView);
        AdView mAdView1 = new AdView(this);
        mAdView1.setAdSize(AdSize.BANNER);
        mAdView1.setAdUnitId(Splash.gbanner);
        ((RelativeLayout)adContainer).addView(mAdView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        getSupportActionBar().hide();
        heart=(ImageView)findViewById(R.id.img_like);
        nodata=(TextView)findViewById(R.id.nodata);
        // The like button is hidden on this screen.
        heart.setVisibility(View.GONE);
        gridview_imagetext=(GridView)findViewById(R.id.gridview_imagetext);
        if (CategoriesSub.Catagoriestype.equals("Goodmorning Video status")) {
            SharedPreferences favouritesPref = getSharedPreferences("url", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("DATE_LIST", null);
            if (favourites == null || favourites.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                // The saved set is copied into ActivityVideoPlay.favouriteVideos. The adapter gets that
                // list, and onRestart reuses it.
                ActivityVideoPlay.favouriteVideos.clear();
                ActivityVideoPlay.favouriteVideos.addAll(favourites);
                favourite_adapter fav_adapter=new favourite_adapter(FavoriteActivity.this,ActivityVideoPlay.favouriteVideos);
                gridview_imagetext.setAdapter(fav_adapter);
            }
        }

       else if (CategoriesSub.Catagoriestype.equals("Goodmorning Gif")) {
            SharedPreferences favouritesPref = getSharedPreferences("fvrit", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("user", null);
            // Only a missing set is checked here; an empty set leaves strs empty, and the check
            // below shows nodata for it.
            if (favourites == null) {
                nodata.setVisibility(View.VISIBLE);
            } else {

                strs=new ArrayList<Integer>(favourites.size());
                for (String item : favourites)
                {
                    // Every saved string must be a decimal int, since Integer.valueOf throws
                    // otherwise. The set's iteration order decides the grid order.
                    strs.add(Integer.valueOf(item));

                }
            }


            if(strs==null|| strs.size()==0){
                nodata.setVisibility(View.VISIBLE);
            }else{
                fvrtimgid=null;
                fvrtimgid=convertIntegers(strs);
                Favourite fv=new Favourite(FavoriteActivity.this,fvrtimgid);
                gridview_imagetext.setAdapter(fv);

            }

        }else if (CategoriesSub.Catagoriestype.equals("Goodmorning Wallpaper")) {

            SharedPreferences favouritesPref = getSharedPreferences("fvritwall", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("userwall", null);
            if (favourites == null || favourites.size()==0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                fvimages.clear();
                // fvimages becomes a new list copied from the set, so the grid does not hold the
                // set returned by preferences.
                fvimages=new ArrayList<String>(favourites);
                gridview_imagetext=(GridView)findViewById(R.id.gridview_imagetext);
                FavouriteWall fv_w=new FavouriteWall(FavoriteActivity.this,fvimages,0);
                gridview_imagetext.setAdapter(fv_w);

            }

        } else if (CategoriesSub.Catagoriestype.equals("Goodmorning Tattoo")) {

            SharedPreferences favouritesPref = getSharedPreferences("fvrittattoo", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("usertattoo", null);
            if (favourites == null || favourites.size()==0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                fvimages.clear();
                fvimages=new ArrayList<String>(favourites);
                gridview_imagetext=(GridView)findViewById(R.id.gridview_imagetext);
              // Mode 1 marks tattoo favourites in FavouriteWall; the wallpaper branch above passes
              // 0.
              FavouriteWall fv_w=new FavouriteWall(FavoriteActivity.this,fvimages,1);
                gridview_imagetext.setAdapter(fv_w);

            }

        }


       back= (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CategoriesSub again with the same category extra. With CLEAR_TOP, screens
                // above an existing CategoriesSub in the task are closed.
                Intent i = new Intent(FavoriteActivity.this, CategoriesSub.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("videocategory",CategoriesSub.Catagoriestype);
                startActivity(i);
            }
        });

    }
    @Override
    protected void onRestart() {
        super.onRestart();

        // Video, wallpaper and tattoo reuse the lists filled in onCreate without reading
        // preferences again. Only the GIF branch re-reads its store.
        if (CategoriesSub.Catagoriestype.equals("Goodmorning Video status")) {
            favourite_adapter fav_adapter=new favourite_adapter(FavoriteActivity.this,ActivityVideoPlay.favouriteVideos);
            gridview_imagetext.setAdapter(fav_adapter);
        }
        else if (CategoriesSub.Catagoriestype.equals("Goodmorning Wallpaper")) {
            FavouriteWall fav_adapter=new FavouriteWall(FavoriteActivity.this,fvimages,0);
            gridview_imagetext.setAdapter(fav_adapter);
        }
        else if (CategoriesSub.Catagoriestype.equals("Goodmorning Tattoo")) {
            FavouriteWall fav_adapter=new FavouriteWall(FavoriteActivity.this,fvimages,1);
            gridview_imagetext.setAdapter(fav_adapter);
        }
        else if (CategoriesSub.Catagoriestype.equals("Goodmorning Gif")) {
            SharedPreferences favouritesPref = getSharedPreferences("fvrit", MODE_PRIVATE);
            Set<String> favourites = favouritesPref.getStringSet("user", null);
            if (favourites == null) {
                nodata.setVisibility(View.VISIBLE);
            } else {

                strs=new ArrayList<Integer>(favourites.size());
                for (String item : favourites)
                {
                    strs.add(Integer.valueOf(item));
                }
            }


            if(strs==null||strs.size()==0){
                nodata.setVisibility(View.VISIBLE);
            }else{
                fvrtimgid=convertIntegers(strs);
                Favourite fv=new Favourite(FavoriteActivity.this,fvrtimgid);
                gridview_imagetext.setAdapter(fv);
            }
        }
    }



    /**
     * Unboxes each element in order, for example [3, 7] gives {3, 7}. An empty list gives an empty
     * array, and a null element throws.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = integers.get(i).intValue();
        }
        return ret;
    }

    @Override
    public void onBackPressed(){
            Intent i = new Intent(FavoriteActivity.this, CategoriesSub.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("videocategory",CategoriesSub.Catagoriestype);
            startActivity(i);
    }
}
