/*
 * Drives the video category under Robolectric: a category screen's numbered grid, the player a
 * cell opens, the favourites screen and the header heart. The helpers reach the player by tapping
 * a grid cell's image, read and write the favourites directly in the "url" shared preferences
 * under DATE_LIST, and capture the shared text or the downloaded file's bytes. Those bytes are
 * compared with the feed's files under stubs/server/videos. Several tests read or set static
 * fields of the app's classes, such as CategoriesSub.videolist and imgarr,
 * ActivityVideoPlay.favouriteVideos and the Splash counters, rather than going through the
 * screens.
 */
package com.example.jsquare.goodmorningvideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VideoTest extends AppTestBase {

    /**
     * Taps the image of the grid cell at position and returns the ActivityVideoPlay that tap
     * started.
     */
    static ActivityVideoPlay player(CategoriesSub sub, int position) {
        cell(sub, R.id.gridview_imagetexts, position).findViewById(R.id.gridview_image1).performClick();
        return next(sub, ActivityVideoPlay.class);
    }

    /** The player's step dialogs are dismissed by a Timer after up to 3 s of real time. */
    static void timersDone() throws Exception {
        // Sleeps in real time because the Timer runs off the main looper; the extra 100 ms over
        // the 3 s bound gives its dismissals time to land before later(0).
        Thread.sleep(3100);
        later(0);
    }

    static Set<String> favourites() {
        // With nothing stored this gives an empty set, so favourites().isEmpty() also holds before
        // any like.
        return RuntimeEnvironment.getApplication().getSharedPreferences("url", Context.MODE_PRIVATE).getStringSet("DATE_LIST", Collections.emptySet());
    }

    static void storeFavourites(String... urls) {
        RuntimeEnvironment.getApplication().getSharedPreferences("url", Context.MODE_PRIVATE).edit()
                .putStringSet("DATE_LIST", new HashSet<>(Arrays.asList(urls))).commit();
    }

    static String shared(ActivityVideoPlay play) {
        play.findViewById(R.id.imgshares).performClick();
        // Sharing goes through a chooser, so the text sits in the inner intent carried under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(play).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static byte[] downloaded(ActivityVideoPlay play) throws Exception {
        final File saved = new File(Environment.getExternalStorageDirectory(), "Good Morning Video Status/Goodmorning VideoStatus");
        // Write permission is granted before the tap so the click starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        play.findViewById(R.id.imgdownloads).performClick();
        // Waits until the folder holds exactly one non-empty file, so the bytes read below come
        // from the finished download.
        waitFor(() -> saved.list() != null && saved.list().length == 1 && saved.listFiles()[0].length() > 0);
        later(0);
        return Files.readAllBytes(saved.listFiles()[0].toPath());
    }

    static byte[] served(int number) throws Exception {
        // The feed lists these files, so equal bytes show that the download fetched the playing
        // video.
        return Files.readAllBytes(new File("stubs/server/videos/video" + number + ".mp4").toPath());
    }

    @Test
    public void videoCategoryShowsTheFeedAsNumberedCells() throws Exception {
        CategoriesSub sub = category(0);
        // The feed lists the folder sorted by name, so the list is video1, video2, video3 in that
        // order.
        assertEquals(Arrays.asList(url("videos", "files.example", 1), url("videos", "files.example", 2), url("videos", "files.example", 3)), CategoriesSub.videolist);
        int[] thumbnails = {R.drawable.b1, R.drawable.b2, R.drawable.b3};
        for (int i = 0; i < 3; i++) {
            View cell = cell(sub, R.id.gridview_imagetexts, i);
            // The count label is the position plus one: cell 0 shows "1".
            assertEquals(String.valueOf(i + 1), ((TextView) cell.findViewById(R.id.txtcount)).getText().toString());
            assertEquals(thumbnails[i], drawn((ImageView) cell.findViewById(R.id.frontimg)));
        }
        ActivityVideoPlay play = player(sub, 1);
        assertEquals(1, play.getIntent().getIntExtra("pos", -1));
        assertEquals(url("videos", "files.example", 2), play.getIntent().getStringExtra("url"));
        // Tapping position 1 passes pos 1, the second URL and "list", which marks an opening from
        // the category list.
        assertEquals("list", play.getIntent().getStringExtra("fav"));
    }

    @Test
    public void thumbnailsCycleThroughB1ToB5() throws Exception {
        // Copies video1 as video4 to video7 for seven feed entries; the finally block deletes them
        // even if category(0) throws, so other tests still see three videos.
        File[] extra = new File[4];
        try {
            for (int i = 0; i < 4; i++) {
                extra[i] = new File("stubs/server/videos/video" + (i + 4) + ".mp4");
                Files.copy(new File("stubs/server/videos/video1.mp4").toPath(), extra[i].toPath());
            }
            category(0);
        } finally {
            for (File file : extra) {
                if (file != null) file.delete();
            }
        }
        // Seven cells over five thumbnails wrap around: index 5 gets b1 and index 6 gets b2.
        assertEquals(Arrays.asList(R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b1, R.drawable.b2),
                CategoriesSub.imgarr);
    }

    @Test
    public void playerPlaysStepsSharesLikesAndDownloads() throws Exception {
        ActivityVideoPlay play = player(category(0), 0);
        VideoView video = play.findViewById(R.id.videoView);
        assertEquals("Goodmorning Video status", ((TextView) play.findViewById(R.id.txtstatusname)).getText().toString());
        assertEquals(url("videos", "files.example", 1), shadowOf(video).getVideoURIString());

        play.findViewById(R.id.imgrights).performClick();
        // The URI is checked only after timersDone, once the step's Timer work has run.
        timersDone();
        assertEquals(url("videos", "files.example", 2), shadowOf(video).getVideoURIString());
        assertEquals(url("videos", "files.example", 2), shared(play));

        ImageView heart = play.findViewById(R.id.imgwhatsapps);
        // The first tap stores the playing URL and switches the heart to dislike; the second
        // removes it and switches it back to like.
        heart.performClick();
        assertEquals(Collections.singleton(url("videos", "files.example", 2)), favourites());
        assertEquals(R.drawable.dislike, drawn(heart));
        heart.performClick();
        assertTrue(favourites().isEmpty());
        assertEquals(R.drawable.like, drawn(heart));

        // After one step right, the download must match video2, the video now playing.
        assertArrayEquals(served(2), downloaded(play));
    }

    @Test
    public void leftAndRightStopAtTheEndsOfTheList() throws Exception {
        ActivityVideoPlay play = player(category(0), 0);
        play.findViewById(R.id.imglefts).performClick();
        // Left at position 0 stays at 0.
        assertEquals(0, play.position);
        assertEquals(url("videos", "files.example", 1), play.str_url);
        // Three steps right from 0 with three videos stop at position 2.
        for (int i = 0; i < 3; i++) {
            play.findViewById(R.id.imgrights).performClick();
        }
        assertEquals(2, play.position);
        assertEquals(url("videos", "files.example", 3), play.str_url);
        // Lets the Timers started by the steps finish before the test ends.
        timersDone();
    }

    @Test
    public void unlikingTheLastFavouriteWithoutTheFavouritesScreenWorks() throws Exception {
        ActivityVideoPlay play = player(category(0), 2);
        ImageView heart = play.findViewById(R.id.imgwhatsapps);
        heart.performClick();
        heart.performClick();
        assertTrue(favourites().isEmpty());
        // The static header heart in CategoriesSub is reset to like even though the favourites
        // screen was never opened.
        assertEquals(R.drawable.like, drawn(CategoriesSub.like));
    }

    @Test
    public void favouritesScreenPlaysTheFavouriteAndReturns() throws Exception {
        storeFavourites(url("videos", "files.example", 3));
        CategoriesSub sub = category(0);
        sub.findViewById(R.id.img_like).performClick();
        FavoriteActivity favourites = next(sub, FavoriteActivity.class);
        // The heart tap started the favourites screen and nothing after it.
        assertNull(shadowOf(sub).getNextStartedActivity());
        // The "no data" view is hidden because one favourite is stored.
        assertEquals(View.GONE, favourites.findViewById(R.id.nodata).getVisibility());

        View cell = cell(favourites, R.id.gridview_imagetext, 0).findViewById(R.id.gridview_image1);
        cell.performClick();
        ActivityVideoPlay play = next(favourites, ActivityVideoPlay.class);
        assertEquals("favourites", play.getIntent().getStringExtra("fav"));
        assertEquals(url("videos", "files.example", 3), shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
        // share and download act on the video playing, not on the category list's
        assertEquals(url("videos", "files.example", 3), shared(play));
        assertArrayEquals(served(3), downloaded(play));

        // Back from the favourites screen starts CategoriesSub again with the category name,
        // rather than only closing.
        favourites.onBackPressed();
        Intent back = shadowOf(favourites).getNextStartedActivity();
        assertEquals(CategoriesSub.class.getName(), back.getComponent().getClassName());
        assertEquals("Goodmorning Video status", back.getStringExtra("videocategory"));

        // the tap opens the player on the direct path and with ads off too
        Splash.increment = 1;
        cell.performClick();
        assertEquals(ActivityVideoPlay.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        Splash.ads = false;
        Splash.increment = Splash.counter;
        cell.performClick();
        assertEquals(ActivityVideoPlay.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only works after favourites are stored: it opens the favourites screen from category 0 and
     * taps the cell at position.
     */
    static ActivityVideoPlay favouritePlayer(int position) throws Exception {
        CategoriesSub sub = category(0);
        sub.findViewById(R.id.img_like).performClick();
        FavoriteActivity favourites = next(sub, FavoriteActivity.class);
        cell(favourites, R.id.gridview_imagetext, position).findViewById(R.id.gridview_image1).performClick();
        return next(favourites, ActivityVideoPlay.class);
    }

    @Test
    public void unlikedFavouritesLeaveTheArrowsInsideTheList() throws Exception {
        storeFavourites(url("videos", "files.example", 1), url("videos", "files.example", 2));
        // Opens the second of two favourites, video2.
        ActivityVideoPlay play = favouritePlayer(1);
        ImageView heart = play.findViewById(R.id.imgwhatsapps);
        heart.performClick();
        // After video2 is unliked, right must land on what favouriteVideos now holds at index 0,
        // not step past the shrunken list.
        play.findViewById(R.id.imgrights).performClick();
        assertEquals(ActivityVideoPlay.favouriteVideos.get(0), play.str_url);
        heart.performClick();
        // With the last favourite unliked too, both arrows run on an empty list and must not
        // throw.
        play.findViewById(R.id.imgrights).performClick();
        play.findViewById(R.id.imglefts).performClick();
        assertTrue(favourites().isEmpty());
        timersDone();
    }

    @Test
    public void downloadWaitsForTheWritePermissionAndTellsAFailure() throws Exception {
        // video9 is not among the served files, so the download cannot succeed.
        storeFavourites(url("videos", "files.example", 9));
        ActivityVideoPlay play = favouritePlayer(0);
        // Neither tap is granted write permission, so neither may show a toast.
        play.findViewById(R.id.imgdownloads).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        play.findViewById(R.id.imgdownloads).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        ShadowActivity.PermissionsRequest asked = shadowOf(play).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Grants every permission that was asked for, then delivers the result that the app would
        // otherwise receive from the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // a new int[] holds only PERMISSION_GRANTED (0)
        play.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The failure shows on a toast once the download attempt ends.
        waitFor(() -> "Video Download Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headerHeartFollowsTheStoredFavourites() throws Exception {
        Catagoriesmain home = home();
        tap(home, 0);
        // Builds the category screen through a controller so the test can cycle its lifecycle
        // later.
        ActivityController<CategoriesSub> controller = org.robolectric.Robolectric.buildActivity(CategoriesSub.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ImageView like = controller.get().findViewById(R.id.img_like);
        assertEquals(R.drawable.like, drawn(like));

        storeFavourites(url("videos", "files.example", 1));
        // Cycling to resume makes the screen read the stored favourites again; any stored URL
        // turns the heart to dislike.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.dislike, drawn(like));

        storeFavourites();
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.like, drawn(like));

        controller.get().findViewById(R.id.img_like).performClick();
        FavoriteActivity favourites = next(controller.get(), FavoriteActivity.class);
        // With an empty stored set, the favourites screen shows its "no data" view.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.nodata).getVisibility());
    }
}
