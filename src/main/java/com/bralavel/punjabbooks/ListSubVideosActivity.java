/*
 * Shows the playlists attached to one subject entry and opens a playlist's videos when one is
 * tapped. onCreate first decodes the stored key and sets up the shared image loader and its
 * display options. init then parses the playid extra as JSON, takes out its video_playlist_ids,
 * builds the list, loading dialog and Volley queue, and fires startTaskPlayLists. The GET response
 * goes to setResponse, which turns each returned item into a PlaylistItems entry and installs a
 * PlayListDataAdapter. The activity is itself the click callback, so onClickPlayList starts
 * YouAllVideos for the chosen playlist.
 */
package com.bralavel.punjabbooks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralavel.punjabbooks.adapter.PlayListDataAdapter;
import com.bralavel.punjabbooks.model.PlaylistItems;
import com.bralavel.punjabbooks.utill.PlayListItemClick;
import com.bralavel.punjabbooks.utill.Prefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dmax.dialog.SpotsDialog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSubVideosActivity extends AppCompatActivity implements PlayListItemClick {
    ActionBar actionBar;
    Prefs prefs;

    /**
     * gPlayListUrl is rebuilt on every fetch. subID holds the sid extra. oProp is the raw JSON
     * string from the playid extra, and playIDs is the id list taken out of it. apiKey is the
     * decoded key appended to each request URL.
     */
    String gPlayListUrl, subID, playIDs, apiKey, oProp;

    /**
     * Created empty in init and appended to by setResponse; the same list object is handed to the
     * adapter.
     */
    ArrayList<PlaylistItems> playlistItemsArrayList;

    RequestQueue requestQueue;
    HurlStack stack;
    AlertDialog spotsDialog;

    RecyclerView recyclerView;
    PlayListDataAdapter playListAdapter;
    JSONObject jsonPlayList;

    ImageLoader imageLoader;
    DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        prefs = new Prefs(this);

        // Decoded once here, before init starts the request that embeds it.
        apiKey = MyApplication.decrypt(prefs.getApiKey());


        //imageLoader
        initImageLoader();

        // initImageLoader runs first so that imageLoader and options are already set when
        // setResponse passes both to the adapter.
        init();
        initActionbar();


    }

    /**
     * Initializes the library-wide ImageLoader singleton with default settings. The options show
     * one placeholder while loading, for an empty URI and on failure, cache in memory and on disk,
     * and decode images downsampled by a whole-number factor.
     */
    void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(config);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.placeholder_320x180)
                .showImageForEmptyUri(R.mipmap.placeholder_320x180)
                .showImageOnFail(R.mipmap.placeholder_320x180)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Any exception here is printed and the remaining steps are skipped, so no request is made and
     * requestQueue can stay null. Causes include a missing or malformed playid extra or JSON
     * without video_playlist_ids.
     */
    void init() {
        try {

            playlistItemsArrayList = new ArrayList<>();
            subID = getIntent().getStringExtra("sid");
            oProp = getIntent().getStringExtra("playid");

            // The extra is the otherProperties JSON that ListSubjectActivity forwards under the
            // playid key.
            jsonPlayList = new JSONObject(oProp);
            playIDs = jsonPlayList.getString("video_playlist_ids");

            recyclerView = findViewById(R.id.recyclePlayList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            spotsDialog = new SpotsDialog.Builder().setContext(this)
                    .build();
            spotsDialog.setMessage("loading....");
            // HurlStack gets no URL rewriter and the TLS factory built below; the queue it backs
            // is stopped in onDestroy.
            stack = new HurlStack(null, createSslSocketFactory());
            requestQueue = Volley.newRequestQueue(this, stack);

            // Called last because it shows spotsDialog and adds to requestQueue, both created just
            // above.
            startTaskPlayLists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void initActionbar() {

        actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Video List");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up finishes this screen, returning to whatever activity started it.
            case android.R.id.home: // Press Back Icon
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the dialog and queues one GET for all playlist ids at once. playIDs is inserted as is,
     * so a value like A,B asks for both playlists. maxResults=50 caps the single page requested.
     * Both listeners dismiss the dialog.
     */
    public void startTaskPlayLists() {
        spotsDialog.show();
        gPlayListUrl = "https://www.googleapis.com/youtube/v3/playlists?id=" + playIDs + "&key=" + apiKey + "&part=snippet,contentDetails&maxResults=50";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                gPlayListUrl.trim(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    spotsDialog.dismiss();
                    setResponse(response);
                } catch (Exception e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                // Every Volley error, including timeouts and HTTP error codes, shows this same
                // message.
                Toast.makeText(ListSubVideosActivity.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
        };
        // Sets a 15000 ms first timeout with Volley's default retry count and backoff multiplier.
        // With one retry and a multiplier of 1, the retry waits up to 15000 + 15000 = 30000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);
    }

    /**
     * Builds a TLS socket factory from a fresh context seeded with SecureRandom; returns null when
     * the context cannot be created or initialized.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers keep the platform's default certificate checks
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {

        }
        return sslSocketFactory;

    }

    /**
     * Reads each element of items for its id, snippet title, channel title, high thumbnail URL and
     * contentDetails itemCount, all as strings. A missing key throws and skips the adapter step,
     * so nothing is shown even for items already parsed. An empty array installs an adapter over
     * an empty list.
     */
    void setResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);

            JSONArray listarry = jObj.getJSONArray("items");
            for (int i = 0; i < listarry.length(); i++) {

                JSONObject jobjVideos = listarry.getJSONObject(i);

                String pid = jobjVideos.getString("id");
                JSONObject snippetobj = jobjVideos.getJSONObject("snippet");
                String title = snippetobj.getString("title");
                JSONObject thumbnailobj = snippetobj.getJSONObject("thumbnails");
                JSONObject highobj = thumbnailobj.getJSONObject("high");

                String thumbUrl = highobj.getString("url");

                String chTitle = snippetobj.getString("channelTitle");

                JSONObject contentobj = jobjVideos.getJSONObject("contentDetails");
                String count = contentobj.getString("itemCount");


                PlaylistItems playlistItems = new PlaylistItems();

                playlistItems.setpID(pid);
                playlistItems.setChTitle(chTitle);
                playlistItems.setpCount(count);
                playlistItems.setPtitle(title);
                playlistItems.setpUrl(thumbUrl);


                playlistItemsArrayList.add(playlistItems);

            }
            // The activity is passed twice, as a Context and as the PlayListItemClick whose
            // onClickPlayList handles taps.
            playListAdapter = new PlayListDataAdapter(playlistItemsArrayList, this, this, imageLoader, options);
            recyclerView.setAdapter(playListAdapter);

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }


    /**
     * pos is not used. The extras carry the playlist id with from=playlist, unlike the
     * from=subject launch in ListSubjectActivity, which sends an oprop JSON instead.
     */
    @Override
    public void onClickPlayList(String pid, int pos) {
        Intent intentSelectPlayList = new Intent(this, YouAllVideos.class);
        intentSelectPlayList.putExtra("playid", pid);
        intentSelectPlayList.putExtra("title", "Videos");
        intentSelectPlayList.putExtra("from", "playlist");
        startActivity(intentSelectPlayList);


    }

    @Override
    protected void onDestroy() {
        // The queue's threads are stopped with the screen; init may have failed before the queue.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
