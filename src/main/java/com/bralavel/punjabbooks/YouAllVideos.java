/*
 * Lists videos from the YouTube Data API in a RecyclerView, loading more as the user scrolls, and
 * opens YouVideoPlay for a tapped video. The "from" extra picks the path: "subject" runs
 * initSubject, which splits ids from the "oprop" JSON into chunks fetched by the two-argument
 * getData and setResponseVideo; anything else runs init, which pages a playlist with the
 * one-argument getData and setResponse. Both share vList, size and a Footer row: a scroll near the
 * end appends the Footer, the request records its index in size, and the response or error handler
 * removes it. An interstitial ad may play before some taps.
 */
package com.bralavel.punjabbooks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.bralavel.punjabbooks.adapter.ViewVideosAdapter;
import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.Item;
import com.bralavel.punjabbooks.model.VideoModel;
import com.bralavel.punjabbooks.utill.Prefs;
import com.bralavel.punjabbooks.utill.VideoItemClick;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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

public class YouAllVideos extends AppCompatActivity implements VideoItemClick {


    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Rows given to the adapter: VideoModel entries plus a trailing Footer while a
     * scroll-triggered request is pending.
     */
    ArrayList<Item> vList;
    RecyclerView recyclerView;
    String apiKey;
    ViewVideosAdapter viewVideosAdapter;
    Prefs prefs;
    HurlStack stack;
    RequestQueue requestQueue;
    AlertDialog spotsDialog;
    ActionBar actionBar;
    /**
     * Set while another chunk or page remains; the scroll listeners only load more while it is
     * true.
     */
    private boolean hasMore = false;
    /**
     * Stays empty until a playlist response carries nextPageToken; setResponse and the playlist
     * error listener treat an empty value as the first page.
     */
    String pageToken = "";
    String gPlayListUrl;
    String playId,vidStr="";
    /**
     * vList size when the latest request was made; for a scroll-triggered request this includes
     * the just-added Footer, so size - 1 is the Footer's index.
     */
    int size;
    String type, oProp;
    /**
     * page is the index of the last id chunk in vidStrList, count the index of the chunk most
     * recently requested; they match once the final chunk has been asked for.
     */
    int page = 0,count=0;
    ArrayList<String> vidStrList;
    AdRequest adRequest;
    /**
     * Id and list position of the last tap, kept so the ad dismissal callback can open that video.
     */
    String mId;
    int mPos;
    InterstitialAd mInterstitialAd;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityyouviewall);
        initImageLoader();
        prefs = new Prefs(this);
        // setDefaultNightMode applies to the whole app, so the stored choice is reapplied each
        // time this screen is created.
        if (prefs.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The stored key goes through MyApplication.decrypt and is appended as the key parameter
        // of every API URL.
        apiKey = MyApplication.decrypt(prefs.getApiKey());
        setAds();
        type = getIntent().getStringExtra("from");
        if (type.equalsIgnoreCase("subject")) {
            initSubject();
        } else {
            init();
        }
    }

    void setAds() {
        try{
            // One AdRequest is built here and reused by every later loadAds call; exceptions are
            // swallowed so the list still loads.
            adRequest = new AdRequest.Builder().build();
            loadAds();
        }
        catch (Exception e){

        }
    }
    void loadAds(){
        try {
            // The ad unit id is the Prefs value passed through MyApplication.decrypt. Loading is
            // asynchronous, so taps open videos directly until onAdLoaded stores an ad.
            InterstitialAd.load(this, MyApplication.decrypt(prefs.getAds1()), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Called when fullscreen content failed to show. The tapped
                                    // video opens as after a dismissal, and this ad is replaced.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    mInterstitialAd = null;
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                    // Cleared once the ad shows, so later taps open videos
                                    // directly until loadAds delivers a new ad after dismissal.
                                    mInterstitialAd = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                    // mId was set by onClickVideos before the ad was shown, so the
                                    // tapped video opens now and the next ad is requested.
                                    Intent it = new Intent(YouAllVideos.this, YouVideoPlay.class);
                                    it.putExtra("videoid", mId);
                                    startActivity(it);
                                    loadAds();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // This callback makes no new load attempt, so taps keep opening videos
                            // directly.
                            mInterstitialAd = null;
                        }
                    });
        }
        catch (Exception e){

        }
    }

    void initSubject() {
        // oprop must be a JSON object with an item_list array of objects carrying "id"; any parse
        // failure jumps to the catch at the end and leaves the list unloaded.
        try {
            vidStrList = new ArrayList<>();
            actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Videos");
            vList = new ArrayList<>();
            oProp = getIntent().getStringExtra("oprop");
            JSONObject jsonObject = new JSONObject(oProp);
            JSONArray jsonArray = jsonObject.getJSONArray("item_list");
            // Video ids are grouped into comma separated chunks, one request per chunk
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String id = obj.getString("id")+",";
                vidStr =vidStr +id;
                // A chunk closes at index 40, 80, 120 and so on unless that index is the last, so
                // the first chunk holds 41 ids and later ones 40; the else branch closes the
                // remainder. For 100 items: i = 40 closes ids 0-40, i = 80 closes 41-80, i = 99
                // closes 81-99, giving three chunks and page = 2. For exactly 41 items, i = 40 is
                // the last index, so only the else branch runs and one chunk is made.
                if(i % 40 == 0 && i > 0 && i < jsonArray.length() - 1) {
                    // substring drops the comma appended after the last id of the chunk.
                    vidStrList.add(vidStr.substring(0,vidStr.length()-1));
                    page++;
                    vidStr="";
                    // At least one more chunk will follow, since this index was not the last one.
                    hasMore = true;
                }
                else if (i == jsonArray.length() - 1) {
                    vidStrList.add(vidStr.substring(0,vidStr.length()-1));
                }
            }
            stack = new HurlStack(null, createSslSocketFactory());

            requestQueue = Volley.newRequestQueue(this, stack);
            spotsDialog = new SpotsDialog.Builder()
                    .setContext(this)
                    .build();
            spotsDialog.setMessage("loading....");
            recyclerView = findViewById(R.id.recycleViewList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The first chunk is fetched with count 0, which makes setResponseVideo create the
            // adapter. An empty item_list adds no chunk, so get(0) throws and the catch skips
            // adding the scroll listener.
            getData(pageToken, vidStrList.get(count));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {



                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // hasFooter blocks a second request while one is pending, because the Footer
                    // stays last until the response or error handler removes it.
                    if (hasMore && !hasFooter()) {
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                        // Fires when the second-to-last row becomes the last fully visible one,
                        // e.g. row 39 of 41.
                        if (layoutManager
                                .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 2) {
                            // Placeholder row removed by setResponseVideo at index size - 1 once
                            // the chunk arrives, or by the error listener if the request fails.
                            vList.add(new Footer());
                            // The insert notification is posted to run after this scroll callback
                            // returns rather than inside it.
                            new Handler().post(new Runnable() {


                                @Override
                                public void run() {
                                    recyclerView.getAdapter().notifyItemInserted(vList.size() - 1);
                                }
                            });
                            // count advances before the request, and getData records size after
                            // the Footer was added.
                            count++;
                            getData(pageToken, vidStrList.get(count));

                            // Requesting chunk index page, the last one, stops further loading;
                            // the error listener turns it back on if that request fails.
                            if(count==page){
                                hasMore=false;
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void init() {
        vList = new ArrayList<>();
        // The playid and title extras feed the playlist request and the action bar title.
        playId = getIntent().getStringExtra("playid");
        title = getIntent().getStringExtra("title");
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        stack = new HurlStack(null, createSslSocketFactory());

        requestQueue = Volley.newRequestQueue(this, stack);
        spotsDialog = new SpotsDialog.Builder()
                .setContext(this)
                .build();
        spotsDialog.setMessage("loading....");
        recyclerView = findViewById(R.id.recycleViewList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {



            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasMore && !hasFooter()) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                    if (layoutManager
                            .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 2) {
                        // Placeholder row removed by setResponse once the next page arrives, or
                        // by the error listener if the request fails.
                        vList.add(new Footer());
                        new Handler().post(new Runnable() {


                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyItemInserted(vList.size() - 1);
                            }
                        });

                        // pageToken holds the token from the last successful response, so this
                        // asks for the page after those shown.
                        getData(pageToken);
                    }
                }

            }
        });
        // The first request goes out with the empty pageToken, which setResponse treats as the
        // first page.
        getData(pageToken);
    }

    /**
     * Sets up the ImageLoader singleton and the options handed to ViewVideosAdapter: one
     * placeholder for loading, missing and failed images, with memory and disk caching.
     */
    void initImageLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(configuration);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.placeholder_184x104)
                .showImageForEmptyUri(R.mipmap.placeholder_184x104)
                .showImageOnFail(R.mipmap.placeholder_184x104)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Fetches up to 50 playlist entries; ptoken selects the page and an empty token the first one.
     * size is taken before sending so both result paths know where the Footer sits.
     */
    public void getData(String ptoken) {
        spotsDialog.show();
        size = vList.size();
        gPlayListUrl = "https://www.googleapis.com/youtube/v3/playlistItems?playlistId=" + playId + "&key=" + apiKey + "&part=snippet,contentDetails&maxResults=50&pageToken=" + ptoken;
        final StringRequest strRequest = new StringRequest(Request.Method.GET, gPlayListUrl.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    spotsDialog.dismiss();
                    setResponse(response);
                } catch (Exception ex) {
                    spotsDialog.dismiss();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                // A failed next page drops its footer; pageToken still names that page.
                if (!pageToken.equalsIgnoreCase("")) {
                    vList.remove(size - 1);
                    recyclerView.getAdapter().notifyItemRemoved(size - 1);
                }
                Toast.makeText(YouAllVideos.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strRequest);
    }
    /**
     * Fetches details for the comma-separated ids in vids from the videos endpoint; on this path
     * ptoken is the untouched empty pageToken, since only setResponse updates it.
     */
    public void getData(String ptoken,String vids) {
        spotsDialog.show();
        size = vList.size();
        gPlayListUrl = "https://www.googleapis.com/youtube/v3/videos?id=" + vids + "&key=" + apiKey + "&part=snippet,contentDetails&maxResults=50&pageToken=" + ptoken;
        final StringRequest strRequest = new StringRequest(Request.Method.GET, gPlayListUrl.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    spotsDialog.dismiss();
                    setResponseVideo(response);
                } catch (Exception ex) {
                    spotsDialog.dismiss();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                // A failed later chunk drops its footer and steps count back, so the next scroll
                // asks for the same chunk.
                if (count > 0) {
                    vList.remove(size - 1);
                    recyclerView.getAdapter().notifyItemRemoved(size - 1);
                    count--;
                    // Re-enabled because requesting the last chunk had cleared it.
                    hasMore = true;
                }
                Toast.makeText(YouAllVideos.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strRequest);
    }

    /**
     * Builds a socket factory from a fresh TLS SSLContext; if the context can't be created or
     * initialised, null is returned.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate validation is used
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {

        }
        return sslSocketFactory;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Appends one VideoModel per item of a videos-endpoint response, where the video id is the
     * item's own "id".
     */
    void setResponseVideo(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject snippet = obj.getJSONObject("snippet");
                String title = snippet.getString("title");
                JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                JSONObject high = thumbnails.getJSONObject("high");
                String imUrl = high.getString("url");
                JSONObject contentDetails = obj.getJSONObject("contentDetails");
                String vid = obj.getString("id");
                VideoModel video = new VideoModel();
                video.setvId(vid);
                video.setvImgUrl(imUrl);
                video.setvTitle(title);
                vList.add(video);

            }
            // count 0 means the first chunk, so the adapter is created over vList; later chunks
            // replace the Footer with the new rows.
            if (count == 0) {
                viewVideosAdapter = new ViewVideosAdapter(vList, this, imageLoader, options, this,"");
                recyclerView.setAdapter(viewVideosAdapter);

            } else {

                // With 41 videos plus the Footer, size is 42; 40 new videos make vList 82,
                // removing index 41 leaves 81, and the range insert covers positions 41 to 80, 40
                // rows.
                vList.remove(size - 1);
                recyclerView.getAdapter().notifyItemRemoved(size - 1);
                recyclerView.getAdapter().notifyItemRangeInserted(size - 1, vList.size() - (size - 1));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a playlistItems response like setResponseVideo, except the video id sits under
     * contentDetails.videoId, and then updates the paging state.
     */
    void setResponse(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject snippet = obj.getJSONObject("snippet");
                String title = snippet.getString("title");
                JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                JSONObject high = thumbnails.getJSONObject("high");
                String imUrl = high.getString("url");
                JSONObject contentDetails = obj.getJSONObject("contentDetails");
                String vid = contentDetails.getString("videoId");
                VideoModel video = new VideoModel();
                video.setvId(vid);
                video.setvImgUrl(imUrl);
                video.setvTitle(title);
                vList.add(video);

            }
            // Must run before pageToken is updated below: with the steps swapped, the first page
            // would take the later-page branch with size 0 and fail on index -1.
            if (pageToken.equalsIgnoreCase("")) {
                viewVideosAdapter = new ViewVideosAdapter(vList, this, imageLoader, options, this,"");
                recyclerView.setAdapter(viewVideosAdapter);

            } else {

                vList.remove(size - 1);
                recyclerView.getAdapter().notifyItemRemoved(size - 1);
                recyclerView.getAdapter().notifyItemRangeInserted(size - 1, vList.size() - (size - 1));
            }
            // Without nextPageToken the playlist is exhausted and scrolling stops loading;
            // pageToken keeps its last value.
            if (jsonObject.has("nextPageToken")) {
                pageToken = jsonObject.getString("nextPageToken");
                hasMore = true;
            } else {
                hasMore = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when the last row is the Footer, which marks a scroll-triggered request still in
     * flight.
     */
    private boolean hasFooter() {
        if (vList.size() > 0) {
            return vList.get(vList.size() - 1) instanceof Footer;
        } else {
            return false;
        }
    }

    /**
     * Stores the tap for the ad callbacks. A loaded ad is shown for positions 3, 6, 9 and so on;
     * position 0, other positions and any tap while no ad is loaded open the player at once.
     */
    @Override
    public void onClickVideos(String vid,int pos) {
        mId=vid;
        mPos=pos;
        if (mInterstitialAd != null && (mPos>0 && mPos %3==0)) {
            mInterstitialAd.show(this);
        } else {
            Intent it = new Intent(YouAllVideos.this, YouVideoPlay.class);
            it.putExtra("videoid", vid);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue's threads are stopped with the screen; init may have failed before the queue.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
