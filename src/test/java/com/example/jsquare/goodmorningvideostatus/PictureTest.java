/*
 * Robolectric tests of the wallpaper (home position 1) and tattoo (position 2) categories, whose
 * picture URLs come from a feed served over HTTP, and of the picture viewer ImageviewActivtiy.
 * They check the feed order in CategoriesSub.videolist, favourites kept as URL strings in a
 * separate preference file per category, the share that passes the picture URL as its stream, the
 * viewer's bounds and the favourites screen. Expected URLs are built with AppTestBase.url: folder
 * "wallpapers" and number 1 give the file wallpaper1.png inside that folder on the given host.
 */
package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PictureTest extends AppTestBase {

    /**
     * Returns the stored set for that file and key, or an empty set when nothing was stored.
     */
    static Set<String> stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getStringSet(key, Collections.emptySet());
    }

    /**
     * Seeds the wallpaper favourites; commit writes them synchronously, so they are in place
     * before the category opens.
     */
    static void store(String... urls) {
        RuntimeEnvironment.getApplication().getSharedPreferences("fvritwall", Context.MODE_PRIVATE).edit()
                .putStringSet("userwall", new HashSet<>(Arrays.asList(urls))).commit();
    }

    static View heart(CategoriesSub sub, int position) {
        return cell(sub, R.id.gridview_imagetexts, position).findViewById(R.id.imglike);
    }

    static void waitForPicture(final ImageView view) throws Exception {
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void wallpaperGridShowsTheFeedTogglesFavouritesSharesAndOpens() throws Exception {
        CategoriesSub sub = category(1);
        String first = url("wallpapers", "news.example", 1);
        // The wallpaper feed lists three pictures, in order.
        assertEquals(Arrays.asList(first, url("wallpapers", "news.example", 2), url("wallpapers", "news.example", 3)), CategoriesSub.videolist);
        View cell = cell(sub, R.id.gridview_imagetexts, 0);
        waitForPicture((ImageView) cell.findViewById(R.id.gridview_image1));
        // Once the picture has drawn and homeprogress is gone, the llfav row must be visible.
        waitFor(() -> cell.findViewById(R.id.homeprogress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.llfav).getVisibility());

        heart(sub, 0).performClick();
        assertEquals(Collections.singleton(first), stored("fvritwall", "userwall"));
        // The first tap stores the URL and switches the shared CategoriesSub.like view to dislike;
        // the second removes it and restores like.
        assertEquals(R.drawable.dislike, drawn(CategoriesSub.like));
        heart(sub, 0).performClick();
        assertTrue(stored("fvritwall", "userwall").isEmpty());
        assertEquals(R.drawable.like, drawn(CategoriesSub.like));

        cell.findViewById(R.id.imgwhatsappss).performClick();
        Intent share = shadowOf(sub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // Unlike the GIF share, the picture share passes the remote URL itself as the stream, not
        // a saved file.
        assertEquals(Uri.parse(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        cell.findViewById(R.id.gridview_image1).performClick();
        ImageviewActivtiy viewer = next(sub, ImageviewActivtiy.class);
        assertEquals(0, viewer.getIntent().getIntExtra("pos", -1));
        // ss 0 makes the viewer read CategoriesSub.videolist.
        assertEquals(0, viewer.getIntent().getIntExtra("ss", -1));
    }

    @Test
    public void aFailedFeedShowsAnEmptyGridNotTheLastCategory() throws Exception {
        // Loading the tattoo feed first fills videolist, so the empty grid later shows that the
        // failed wallpaper load did not fall back to the tattoo list.
        category(2);
        // Renaming the wallpapers folder under stubs/server makes that feed fail; the finally
        // restores it even if category(1) throws, so later tests see the feed again.
        File feed = new File("stubs/server/wallpapers"), away = new File("stubs/server/wallpapers-away");
        assertTrue(feed.renameTo(away));
        CategoriesSub sub;
        try {
            sub = category(1);
        } finally {
            away.renameTo(feed);
        }
        assertEquals(0, ((GridView) sub.findViewById(R.id.gridview_imagetexts)).getAdapter().getCount());
    }

    @Test
    public void tattooGridUsesItsOwnFeedAndStore() throws Exception {
        CategoriesSub sub = category(2);
        // The tattoo feed has two pictures.
        assertEquals(Arrays.asList(url("tattoos", "news.example", 1), url("tattoos", "news.example", 2)), CategoriesSub.videolist);
        heart(sub, 0).performClick();
        heart(sub, 0).performClick();
        heart(sub, 1).performClick();
        // Tattoo favourites go to "fvrittattoo" under "usertattoo", and the wallpaper store stays
        // untouched.
        assertEquals(Collections.singleton(url("tattoos", "news.example", 2)), stored("fvrittattoo", "usertattoo"));
        assertTrue(stored("fvritwall", "userwall").isEmpty());
        cell(sub, R.id.gridview_imagetexts, 1).findViewById(R.id.gridview_image1).performClick();
        assertEquals(1, next(sub, ImageviewActivtiy.class).position);
    }

    @Test
    public void removedFavouritesStayRemoved() throws Exception {
        CategoriesSub sub = category(1);
        heart(sub, 0).performClick();
        heart(sub, 0).performClick();
        heart(sub, 1).performClick();
        // Same rule as for GIFs: a removal must not be undone by the next addition.
        assertEquals(Collections.singleton(url("wallpapers", "news.example", 2)), stored("fvritwall", "userwall"));
    }

    @Test
    public void viewerStepsThroughTheListWithABlurredBackground() throws Exception {
        CategoriesSub sub = category(1);
        cell(sub, R.id.gridview_imagetexts, 1).findViewById(R.id.gridview_image1).performClick();
        ImageviewActivtiy viewer = next(sub, ImageviewActivtiy.class);
        waitForPicture(viewer.picture);
        waitForPicture(viewer.background);

        // Worked bounds with three pictures starting at 1: next moves to 2, another next stays at
        // 2, and three previous taps stop at 0.
        viewer.next.performClick();
        assertEquals(2, viewer.position);
        viewer.next.performClick();
        assertEquals(2, viewer.position);
        viewer.previous.performClick();
        viewer.previous.performClick();
        viewer.previous.performClick();
        assertEquals(0, viewer.position);
        // The picture for index 0 must load after the steps.
        waitForPicture(viewer.picture);
    }

    @Test
    public void favouritesScreenUnfavouritesSharesAndOpensTheViewer() throws Exception {
        String first = url("wallpapers", "news.example", 1), third = url("wallpapers", "news.example", 3);
        // Stores the first and third wallpapers as favourites before the category opens.
        store(first, third);
        CategoriesSub sub = category(1);
        // With favourites already stored, the like view shows dislike as soon as the grid opens.
        assertEquals(R.drawable.dislike, drawn(CategoriesSub.like));
        sub.findViewById(R.id.img_like).performClick();
        FavoriteActivity favourites = next(sub, FavoriteActivity.class);
        assertEquals(2, FavoriteActivity.fvimages.size());

        cell(favourites, R.id.gridview_imagetext, 0).findViewById(R.id.gridview_image1).performClick();
        ImageviewActivtiy viewer = next(favourites, ImageviewActivtiy.class);
        // ss 1 makes the viewer read FavoriteActivity.fvimages, the same list the favourites grid
        // shows.
        assertEquals(1, viewer.getIntent().getIntExtra("ss", -1));
        assertEquals(FavoriteActivity.fvimages, viewer.images);
        assertNotNull(viewer.images.get(viewer.position));

        cell(favourites, R.id.gridview_imagetext, 0).findViewById(R.id.imgwhatsappss).performClick();
        Intent share = shadowOf(favourites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // Checked against fvimages.get(0) rather than a fixed URL, because the stored set gives no
        // order.
        assertEquals(Uri.parse(FavoriteActivity.fvimages.get(0)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Remembers the second favourite, which must be the one left after cell 0 is removed.
        String kept = FavoriteActivity.fvimages.get(1);
        cell(favourites, R.id.gridview_imagetext, 0).findViewById(R.id.imglike).performClick();
        assertEquals(Collections.singleton(kept), stored("fvritwall", "userwall"));
        assertEquals(View.GONE, favourites.findViewById(R.id.nodata).getVisibility());
        // After the refresh, cell 0 holds the kept favourite; removing it empties the store and
        // shows nodata.
        cell(favourites, R.id.gridview_imagetext, 0).findViewById(R.id.imglike).performClick();
        assertTrue(stored("fvritwall", "userwall").isEmpty());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.nodata).getVisibility());
    }
}
