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

import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.VideoModel;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J11-J14: playlists, playlist videos, id-list videos and playing a video. */
public class VideoTest extends AppTest {

    static YouAllVideos videos(Intent intent) {
        YouAllVideos screen = start(YouAllVideos.class, intent);
        waitFor(() -> !screen.spotsDialog.isShowing());
        return screen;
    }

    static YouAllVideos playlist(String id) {
        return videos(new Intent().putExtra("playid", id).putExtra("title", "Videos").putExtra("from", "playlist"));
    }

    /** Scrolls to the end and waits for the loading row to give way to the next rows. */
    static void loadMore(YouAllVideos screen, RecyclerView list) {
        scrollToEnd(list);
        assertTrue(screen.vList.get(screen.vList.size() - 1) instanceof Footer);
        waitFor(() -> !(screen.vList.get(screen.vList.size() - 1) instanceof Footer));
    }

    static String videoId(YouAllVideos screen, int position) {
        return ((VideoModel) screen.vList.get(position)).getvId();
    }

    @Test
    public void playlistsOpenTheirVideos() {
        Intent intent = new Intent().putExtra("sid", "9101")
                .putExtra("playid", "{\"video_playlist_ids\":\"PLphys9all,PLphys9rev\",\"item_list\":[]}");
        ListSubVideosActivity playlists = start(ListSubVideosActivity.class, intent);
        waitFor(() -> !playlists.spotsDialog.isShowing());
        RecyclerView list = playlists.findViewById(R.id.recyclePlayList);
        assertEquals(2, rows(list));
        assertEquals("Physics 9 Revision", ((TextView) row(list, 1).findViewById(R.id.txtTitle)).getText());
        assertEquals("Punjab Books Lessons", ((TextView) row(list, 1).findViewById(R.id.txtChannel)).getText());
        assertEquals("5 videos", ((TextView) row(list, 1).findViewById(R.id.txtCount)).getText());

        row(list, 0).performClick();
        Intent videos = next(playlists);
        assertEquals(YouAllVideos.class.getName(), videos.getComponent().getClassName());
        assertEquals("PLphys9all", videos.getStringExtra("playid"));
        assertEquals("playlist", videos.getStringExtra("from"));
    }

    @Test
    public void playlistVideosPageUntilTheEnd() {
        YouAllVideos screen = playlist("PLphys9all");
        RecyclerView list = screen.findViewById(R.id.recycleViewList);
        assertEquals(50, rows(list));

        loadMore(screen, list);
        assertEquals(60, rows(list));
        assertEquals("phys9-60", videoId(screen, 59));

        scrollToEnd(list);
        assertEquals(60, screen.vList.size());
    }

    @Test
    public void idListVideosLoadInChunks() throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 1; i <= 45; i++) {
            ids.put(new JSONObject().put("id", String.format("phys9-%02d", i)));
        }
        String oprop = new JSONObject().put("video_playlist_ids", "").put("item_list", ids).toString();
        YouAllVideos screen = videos(new Intent().putExtra("from", "subject").putExtra("oprop", oprop));
        RecyclerView list = screen.findViewById(R.id.recycleViewList);
        assertEquals(41, rows(list));

        loadMore(screen, list);
        assertEquals(45, rows(list));
        assertEquals("phys9-45", videoId(screen, 44));

        scrollToEnd(list);
        assertEquals(45, screen.vList.size());
    }

    @Test
    public void tappedVideoPlaysAfterTheInterstitialOnEveryThirdRow() {
        YouAllVideos screen = playlist("PLphys9rev");
        RecyclerView list = screen.findViewById(R.id.recycleViewList);

        InterstitialAd ad = screen.mInterstitialAd;
        row(list, 1).performClick();
        assertSame(ad, screen.mInterstitialAd);
        YouVideoPlay player = follow(screen, YouVideoPlay.class);
        assertEquals("https://www.youtube.com/embed/phys9-02", shadowOf(player.webView).getLastLoadedUrl());
        assertTrue((player.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        row(list, 3).performClick();
        assertNotSame(ad, screen.mInterstitialAd);
        assertEquals("phys9-04", next(screen).getStringExtra("videoid"));
        assertFalse(screen.isFinishing());
    }
}
