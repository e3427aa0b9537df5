/*
 * Lists exams for one category in pages fetched by POST, and opens the chosen exam in
 * GkQueDetails. initViews decrypts the endpoint, builds the request queue and requests the first
 * page. Scrolling near the bottom adds a Footer row and requests the next page. setResponse turns
 * each JSON reply into ExamModel rows appended to contentList, the list the ViewAllAdapter shows,
 * and advances offset by 10. A click on an even position above 0 shows a loaded interstitial
 * first. The ad's dismissal callback then opens the exam using the position that onClickExam
 * stored in pos.
 */
package com.bralavel.punjabbooks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralavel.punjabbooks.adapter.ViewAllAdapter;
import com.bralavel.punjabbooks.model.ExamClickListner;
import com.bralavel.punjabbooks.model.ExamModel;
import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.Item;
import com.bralavel.punjabbooks.utill.Prefs;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadDetailList extends AppCompatActivity implements ExamClickListner {

    ActionBar actionBar;
    public ProgressBar progressBar;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    int[] catArry;
    ArrayList<Item> contentList;
    /**
     * pos is the row last clicked, read later by the ad callbacks. size is contentList's size
     * taken in startTaskNextPage after the Footer was added, so size - 1 is the Footer's index.
     */
    int pos, size;
    private List<String> items;
    ViewAllAdapter viewAllAdapter;
    private static final int NUMBER_OF_ITEMS = 100;
    private static final int MAX_ITEMS_PER_REQUEST = 20;
    /**
     * Starts true in initViews and turns false once the server reports a non-true status, which
     * stops the scroll listener from asking for more pages.
     */
    boolean hasMore;
    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    /**
     * Both the page position sent to the server and the first-page flag in setResponse: 0 means no
     * page has arrived yet. Each successful reply adds 10.
     */
    private int offset = 0;

    RequestQueue requestQueue;
    HurlStack stack;
    String catType, arrCategory[];

    /**
     * Holds an encrypted value until initViews replaces it with the MyApplication.decrypt result.
     * Requests must not be built before that.
     */
    String examsUrl = "UcHfKAScExvJVLDAyoryiTnFoYXQn80zD3cGOiuQ4TOMETC1Nqc12d-aQ0FWj227_FdCvmSVGH4z6O4O4Vz2Rg==";
    /**
     * Null whenever no ad is ready. onClickExam then opens the exam without an ad.
     */
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    Wave wave;
    ProgressDialog pDialog;
    Prefs prefs;
    String eId;
    Spinner spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewallactivity);

        prefs = new Prefs(this);
        // The stored night-mode preference is applied before any views are initialised or filled.
        if (prefs.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        contentList = new ArrayList<>();
        setActionBar();
        initViews();
        setAds();
    }

    void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("All Exam");
    }

    /**
     * initViews must call this before any request, because both request listeners dereference
     * pDialog.
     */
    void initProgress() {
        wave = new Wave();
        wave.setColor(Color.BLACK);
        pDialog = new ProgressDialog(this, R.style.Theme_MyDialog);
        pDialog.setMessage("Wait loading...");
        pDialog.setCancelable(true);
        pDialog.setIndeterminateDrawable(wave);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One AdRequest is built here and reused by every later loadAds call. Any exception is
     * swallowed so that ad setup cannot stop the screen from loading.
     */
    void setAds() {

        try {
            adRequest = new AdRequest.Builder().build();
            loadAds();
        } catch (Exception ignored) {

        }
    }

    void loadAds() {
        try {
            // The ad unit id is read from prefs and decrypted. The callbacks are attached only
            // after a successful load, so a null ad never has them.
            InterstitialAd.load(this, MyApplication.decrypt(prefs.getAds1()), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // The held-back click opens its exam as after a dismissal, and this
                            // ad is replaced.
                            mInterstitialAd = null;
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Cleared once shown so the same ad is never shown twice. Until a new
                            // one loads, onClickExam opens exams directly.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(LoadDetailList.this, GkQueDetails.class);
                            // The cast assumes the row at pos is an ExamModel and not a Footer, as
                            // it was when onClickExam stored pos.
                            intent.putExtra("eid", ((ExamModel) contentList.get(pos)).geteId());
                            intent.putExtra("cat", ((ExamModel) contentList.get(pos)).geteCat());
                            intent.putExtra("type", "que");
                            startActivity(intent);
                            // Requests a fresh ad so that a later even-position click can show
                            // one.
                            loadAds();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // A null ad makes onClickExam skip the ad and open the exam directly.
                    mInterstitialAd = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True while a next-page request is in flight. The footer stays the last row until setResponse,
     * or the error listener of a failed request, removes it.
     */
    private boolean hasFooter() {
        // An empty list has no last row, so it reports no footer.
        if (contentList.size() > 0) {
            return contentList.get(contentList.size() - 1) instanceof Footer;
        }
        return false;
    }

    private void initViews() {

        try {
            // If the extra is absent, catType is null, and `catType + ""` then sends the text
            // "null" as the category.
            catType = getIntent().getStringExtra("cattype");
            hasMore = true; // inital value;
            initProgress();
            // The dialog stays up until the first page's request succeeds or fails.
            if (!pDialog.isShowing())
                pDialog.show();
            // Must run before startTaskFirstPage, because both request builders read examsUrl.
            examsUrl = MyApplication.decrypt(examsUrl);
            contentList = new ArrayList<>();
            stack = new HurlStack(null, createSslSocketFactory());
            requestQueue = Volley.newRequestQueue(this, stack);

            recyclerView = findViewById(R.id.recycle_list);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // A Footer at the end means a page request is in flight, so this check stops
                    // the same page being requested twice.
                    if (hasMore && !hasFooter()) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Near the bottom of the list: append a loading footer and fetch the next page.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 2) {
                            contentList.add(new Footer());
                            // The insert notification is posted to run later because RecyclerView
                            // does not accept adapter changes from inside a scroll callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.getAdapter().notifyItemInserted(contentList.size() - 1);
                                }
                            });
                            // Runs after the Footer is added, so the size it records includes the
                            // Footer.
                            startTaskNextPage();
                        }
                    }
                }
            });

            startTaskFirstPage();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends offset (0 on first use) and catid. The progress dialog is dismissed whether the
     * request succeeds or fails. A failure only shows a toast and is not retried.
     */
    public void startTaskFirstPage() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, examsUrl.trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        try {

                            setResponse(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        Toast.makeText(LoadDetailList.this, "Turn on internet Connection", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("offset", offset + "");
                params.put("catid", catType + "");


                return params;
            }
        };

        // Allows 15 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Expects a reply of the form {"status":"true","data":{"test":[{testID, testTitle, testCat},
     * ...]}}. status is compared as text, ignoring case. New rows are appended after any Footer
     * and only then is the Footer removed.
     */
    void setResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                JSONObject data = jsonObject.getJSONObject("data");

                //return test  data
                JSONArray testArray = data.getJSONArray("test");
                for (int i = 0; i < testArray.length(); i++) {
                    JSONObject test = testArray.getJSONObject(i);
                    ExamModel examModel = new ExamModel();
                    examModel.seteId(test.getString("testID"));
                    examModel.seteTitle(test.getString("testTitle"));
                    examModel.seteCat(test.getString("testCat"));
                    contentList.add(examModel);
                }

                // For the first page, the adapter is built over contentList itself, so rows added
                // later become visible through the notify calls alone.
                if (offset == 0) {
                    viewAllAdapter = new ViewAllAdapter(contentList, this, LoadDetailList.this, "videos");
                    recyclerView.setAdapter(viewAllAdapter);
                    // offset moves by 10 per page, whatever number of rows arrived.
                    offset += 10;

                } else {

                    //remove loading item
                    contentList.remove(size - 1);
                    recyclerView.getAdapter().notifyItemRemoved(size - 1);
                    recyclerView.getAdapter().notifyItemRangeInserted(size - 1, contentList.size() - (size - 1));
                    offset += 10;
                }
            } else {
                //remove loading item
                contentList.remove(size - 1);
                recyclerView.getAdapter().notifyDataSetChanged();
                hasMore = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTaskNextPage() {

        // Captured before the request is queued, while the Footer is the last row.
        size = contentList.size();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, examsUrl.trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            setResponse(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismisses the first-page dialog in case it is still showing.
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        //remove loading item; offset is unchanged, so the next scroll asks again
                        contentList.remove(size - 1);
                        recyclerView.getAdapter().notifyItemRemoved(size - 1);
                        Toast.makeText(LoadDetailList.this, "Turn on internet connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("offset", offset + "");
                params.put("cat", catType + "");


                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Returns a TLS factory built with default key managers, or null if the context cannot be
     * created or initialised.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Default trust managers, so server certificates are verified
            sslContext.init(null, null, new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }
        return null;
    }

    @Override
    public void onClickExam(String id, int position) {

        // pos and eId are stored first, because when an ad is shown, the ad callbacks open the
        // exam later using pos.
        pos = position;
        eId = id;
        // Only even positions above 0 can show an ad. Position 0 opens directly, position 2 shows
        // an ad if one is loaded, and position 3 opens directly.
        if (position % 2 == 0) {
            if (mInterstitialAd != null && position > 0) {
                mInterstitialAd.show(this);
            } else {
                // GkQueDetails receives the exam id as "eid", its category as "cat", and "que" as
                // "type", the same extras the ad callback sends.
                Intent intent = new Intent(this, GkQueDetails.class);
                intent.putExtra("eid", ((ExamModel) contentList.get(pos)).geteId());
                intent.putExtra("cat", ((ExamModel) contentList.get(pos)).geteCat());
                intent.putExtra("type", "que");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, GkQueDetails.class);
            intent.putExtra("eid", ((ExamModel) contentList.get(pos)).geteId());
            intent.putExtra("cat", ((ExamModel) contentList.get(pos)).geteCat());
            intent.putExtra("type", "que");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue's threads are stopped with the screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
