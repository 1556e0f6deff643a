/*
 * Robolectric tests of the GIF category, position 3 of the home grid: its grid of bundled raw
 * GIFs, the favourite toggle kept in the "fvrit" preferences, saving and sharing a GIF, the paging
 * viewer GifviewActivity and the favourites screen. Each test reaches the category through
 * AppTestBase.category, after AppTestBase has reset the app's statics. A saved GIF is compared
 * byte for byte with its raw resource. A share passes only if its stream, opened through the
 * content resolver, yields the same bytes as the saved file.
 */
package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GifTest extends AppTestBase {

    /**
     * Favourite GIFs are kept as the string form of their raw resource ids in the "user" set; an
     * empty set means none.
     */
    static Set<String> stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fvrit", Context.MODE_PRIVATE).getStringSet("user", Collections.emptySet());
    }

    static View gifCell(Activity activity, int grid, int position, int view) {
        return cell(activity, grid, position).findViewById(view);
    }

    /** The GIFs saved under external storage/app_name/GIF. */
    static File[] saved() {
        return new File(Environment.getExternalStorageDirectory(), "Good Morning Video Status/GIF").listFiles();
    }

    /** The GIF saved, which must be the given raw GIF. */
    static void assertSaved(int raw) throws Exception {
        File[] saved = saved();
        // Exactly one file is expected, so each test may save only once; AppTestBase gives each
        // test its own external storage.
        assertEquals(1, saved.length);
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(raw)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
    }

    /** The share the activity offered, whose stream another app must be able to open as the saved GIF. */
    static Intent offered(Activity activity) throws Exception {
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and its
        // EXTRA_STREAM uri is opened the way another app would open it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(saved()[0].toPath()), in.readAllBytes());
        }
        return share;
    }

    @Test
    public void gifGridShowsTheBundledGifsTogglesSharesAndOpens() throws Exception {
        CategoriesSub sub = category(3);
        // One cell per bundled GIF, 28 in all.
        assertEquals(28, ((android.widget.GridView) sub.findViewById(R.id.gridview_imagetexts)).getAdapter().getCount());
        View heart = gifCell(sub, R.id.gridview_imagetexts, 0, R.id.imglikeg);
        heart.performClick();
        // The first tap stores cell 0's raw id and switches the shared CategoriesSub.like view to
        // the dislike drawable; the second tap removes the id and restores like.
        assertEquals(Collections.singleton(String.valueOf(R.raw.s1)), stored());
        assertEquals(R.drawable.dislike, drawn(CategoriesSub.like));
        heart.performClick();
        assertTrue(stored().isEmpty());
        assertEquals(R.drawable.like, drawn(CategoriesSub.like));

        gifCell(sub, R.id.gridview_imagetexts, 1, R.id.imgwhatsappg).performClick();
        assertSaved(R.raw.s2);
        // The share button on cell 1 saves raw s2 and targets the com.whatsapp package.
        assertEquals("com.whatsapp", offered(sub).getPackage());

        gifCell(sub, R.id.gridview_imagetexts, 2, R.id.gridview_images).performClick();
        // The share extra carries the tapped cell's index, here 2.
        assertEquals(2, next(sub, GifviewActivity.class).getIntent().getIntExtra("share", -1));
    }

    @Test
    public void removedFavouritesStayRemoved() throws Exception {
        CategoriesSub sub = category(3);
        // Adding then removing cell 0 and then adding cell 1 must leave only s2, so a removal is
        // not undone by the next addition.
        gifCell(sub, R.id.gridview_imagetexts, 0, R.id.imglikeg).performClick();
        gifCell(sub, R.id.gridview_imagetexts, 0, R.id.imglikeg).performClick();
        gifCell(sub, R.id.gridview_imagetexts, 1, R.id.imglikeg).performClick();
        assertEquals(Collections.singleton(String.valueOf(R.raw.s2)), stored());
    }

    @Test
    public void viewerPagesBlursAndSavesTheCurrentGif() throws Exception {
        CategoriesSub sub = category(3);
        gifCell(sub, R.id.gridview_imagetexts, 2, R.id.gridview_images).performClick();
        GifviewActivity viewer = next(sub, GifviewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(28, pager.getAdapter().getCount());
        // The viewer pages through all 28 GIFs and starts on the tapped one.
        assertEquals(2, pager.getCurrentItem());
        // myImage1 has no drawable when the viewer opens; after the first page change the test
        // waits for it to get one.
        assertNull(GifviewActivity.myImage1.getDrawable());

        viewer.findViewById(R.id.next).performClick();
        // Lets the pager's page-change work run on the main looper before the current item is
        // read.
        later(500);
        assertEquals(3, pager.getCurrentItem());
        waitFor(() -> GifviewActivity.myImage1.getDrawable() != null);
        viewer.findViewById(R.id.previous).performClick();
        later(500);
        assertEquals(2, pager.getCurrentItem());

        viewer.findViewById(R.id.shere).performClick();
        Intent share = offered(viewer);
        // The general share offers image/gif with no target package, so any app may take it.
        assertEquals("image/gif", share.getType());
        assertNull(share.getPackage());
        viewer.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.whatsapp", offered(viewer).getPackage());
        viewer.findViewById(R.id.download).performClick();
        assertEquals("Download successful", ShadowToast.getTextOfLatestToast());
        // Pages are 0-based and raw names 1-based, so after paging back to page 2 the download
        // saves s3.
        assertSaved(R.raw.s3);
    }

    @Test
    public void favouritesScreenUnfavouritesSharesAndOpensTheViewer() throws Exception {
        // Seeds s1 and s5 as favourites with commit, so they are on disk before the app reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("fvrit", Context.MODE_PRIVATE).edit()
                .putStringSet("user", new HashSet<>(Arrays.asList(String.valueOf(R.raw.s1), String.valueOf(R.raw.s5)))).commit();
        CategoriesSub sub = category(3);
        sub.findViewById(R.id.img_like).performClick();
        FavoriteActivity favourites = next(sub, FavoriteActivity.class);
        assertEquals(2, FavoriteActivity.fvrtimgid.length);

        gifCell(favourites, R.id.gridview_imagetext, 1, R.id.gridview_images).performClick();
        GifviewActivity viewer = next(favourites, GifviewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Opened from favourites, the viewer pages through the two favourites only, starting at
        // the tapped cell.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        gifCell(favourites, R.id.gridview_imagetext, 0, R.id.imgwhatsappg).performClick();
        // Compared with fvrtimgid[0] rather than a fixed id, because a string set gives no order
        // for s1 and s5.
        assertSaved(FavoriteActivity.fvrtimgid[0]);
        assertEquals("com.whatsapp", offered(favourites).getPackage());

        gifCell(favourites, R.id.gridview_imagetext, 0, R.id.imglikeg).performClick();
        // After the removal the grid is rebuilt, so cell 0 now holds the other favourite and
        // nodata stays hidden.
        assertEquals(1, stored().size());
        assertEquals(View.GONE, favourites.findViewById(R.id.nodata).getVisibility());
        gifCell(favourites, R.id.gridview_imagetext, 0, R.id.imglikeg).performClick();
        // Removing the last favourite empties the store and shows the nodata view.
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.nodata).getVisibility());
    }
}
