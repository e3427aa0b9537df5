/*
 * Drives the video screens under Robolectric. ListSubVideosActivity lists playlists from ids in
 * its intent, YouAllVideos lists videos either by playlist id or from an id list in oprop, and
 * YouVideoPlay loads the chosen video in a WebView. Each screen is started from an intent, and no
 * row is read until its spotsDialog has closed. Both listing modes share pagesToTheEnd, which
 * forces one failed load by blanking the screen's apiKey. The tap test relies on an InterstitialAd
 * that loads at once and reports a failure when shown a second time.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.model.VideoModel;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Playlists, playlist videos, id-list videos and playing a video. */
public class VideoTest extends AppTest {

    /**
     * Returns only after the spotsDialog has closed, so the first page is already in vList when
     * callers assert on it.
     */
    static YouAllVideos videos(Intent intent) {
        YouAllVideos screen = start(YouAllVideos.class, intent);
        waitFor(() -> !screen.spotsDialog.isShowing());
        return screen;
    }

    /**
     * The from extra picks the playlist source, and playid names the playlist to read.
     */
    static YouAllVideos playlist(String id) {
        return videos(new Intent().putExtra("playid", id).putExtra("title", "Videos").putExtra("from", "playlist"));
    }

    /** The first page holds firstPage rows; after a failed load, one scroll to the end loads the rest, up to lastId; then loading stops. */
    static void pagesToTheEnd(YouAllVideos screen, int firstPage, int all, String lastId) {
        RecyclerView list = screen.findViewById(R.id.recycleViewList);
        assertEquals(firstPage, rows(list));

        // a failed load leaves the list as it was, and scrolling again loads the same rows
        String key = screen.apiKey;
        // A blank apiKey makes the next load fail. Restoring the key before scrolling again checks
        // that a failure adds no rows and does not stop the same page from being asked for again.
        screen.apiKey = "";
        loadMore(screen.vList, list);
        assertEquals(firstPage, rows(list));
        screen.apiKey = key;
        loadMore(screen.vList, list);
        assertEquals(all, rows(list));
        // all - 1 is the last index: 59 for the 60-video playlist, whose last id is phys9-60.
        assertEquals(lastId, ((VideoModel) screen.vList.get(all - 1)).getvId());

        // With every video loaded, another scroll to the end must not add anything to vList.
        scrollToEnd(list);
        assertEquals(all, screen.vList.size());
    }

    @Test
    public void playlistsOpenTheirVideos() {
        // Here playid holds JSON: the comma-separated video_playlist_ids gives the two rows in
        // order, and item_list is empty.
        Intent intent = new Intent().putExtra("sid", "9101")
                .putExtra("playid", "{\"video_playlist_ids\":\"PLphys9all,PLphys9rev\",\"item_list\":[]}");
        ListSubVideosActivity playlists = start(ListSubVideosActivity.class, intent);
        waitFor(() -> !playlists.spotsDialog.isShowing());
        RecyclerView list = playlists.findViewById(R.id.recyclePlayList);
        assertEquals(2, rows(list));
        // Row 1 is PLphys9rev, the second id, and its count is shown as a number followed by
        // "videos".
        assertEquals("Physics 9 Revision", ((TextView) row(list, 1).findViewById(R.id.txtTitle)).getText());
        assertEquals("Punjab Books Lessons", ((TextView) row(list, 1).findViewById(R.id.txtChannel)).getText());
        assertEquals("5 videos", ((TextView) row(list, 1).findViewById(R.id.txtCount)).getText());

        // Clicking a row opens YouAllVideos in playlist mode for that row's id.
        row(list, 0).performClick();
        Intent videos = next(playlists);
        assertEquals(YouAllVideos.class.getName(), videos.getComponent().getClassName());
        assertEquals("PLphys9all", videos.getStringExtra("playid"));
        assertEquals("playlist", videos.getStringExtra("from"));
    }

    @Test
    public void playlistVideosPageUntilTheEnd() {
        // 60 videos with 50 on the first page, so exactly one more page finishes the list.
        pagesToTheEnd(playlist("PLphys9all"), 50, 60, "phys9-60");
    }

    @Test
    public void idListVideosLoadInChunks() throws Exception {
        JSONArray ids = new JSONArray();
        // Builds phys9-01 to phys9-45; %02d pads each number to two digits.
        for (int i = 1; i <= 45; i++) {
            ids.put(new JSONObject().put("id", String.format("phys9-%02d", i)));
        }
        String oprop = new JSONObject().put("video_playlist_ids", "").put("item_list", ids).toString();
        // The first chunk shows 41 of the 45 ids and the next chunk the remaining 4. The from
        // value "subject" with oprop selects the id-list mode.
        pagesToTheEnd(videos(new Intent().putExtra("from", "subject").putExtra("oprop", oprop)), 41, 45, "phys9-45");
    }

    @Test
    public void tappedVideoPlaysAfterTheInterstitialOnEveryThirdRow() {
        YouAllVideos screen = playlist("PLphys9rev");
        RecyclerView list = screen.findViewById(R.id.recycleViewList);

        // Comparing later against this reference shows whether a tap swapped the screen's ad.
        InterstitialAd ad = screen.mInterstitialAd;
        row(list, 1).performClick();
        assertSame(ad, screen.mInterstitialAd);
        // Row 1 opens the player with no ad. Its WebView loads the embed URL for that row's id,
        // phys9-02.
        YouVideoPlay player = follow(screen, YouVideoPlay.class);
        assertEquals("https://www.youtube.com/embed/phys9-02", shadowOf(player.webView).getLastLoadedUrl());
        assertTrue((player.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        row(list, 3).performClick();
        // Row 3 goes through the ad, which reports shown and dismissed at once. The ad is
        // replaced, phys9-04 opens, and the list screen stays open.
        assertNotSame(ad, screen.mInterstitialAd);
        assertEquals("phys9-04", next(screen).getStringExtra("videoid"));
        assertFalse(screen.isFinishing());

        // an ad that fails to show, as one already shown does: the video plays all the same
        screen.mInterstitialAd = ad;
        // The ad put back has already been shown, so it reports a failure, yet the tap must still
        // replace it and open the video.
        row(list, 3).performClick();
        assertNotSame(ad, screen.mInterstitialAd);
        assertEquals("phys9-04", next(screen).getStringExtra("videoid"));
    }
}
