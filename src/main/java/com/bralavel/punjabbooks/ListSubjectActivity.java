/*
 * Lists the subjects, or video categories, under one class and routes a tap to the next screen.
 * init applies the stored night mode and adds a banner ad. It chooses an endpoint by decoding one
 * of three encoded strings according to the book id from Prefs, titles the bar, reads the cid and
 * type extras, and builds the list, dialog, queue and tap listener. Book ids 19237 and 19238 take
 * the video path, where startTaskSubVideos leads to setResponseSubVideos filling subVideoList.
 * Every other id takes startTaskSubjects, leading to setResponse filling subList. The tap handler
 * repeats the same book-id tests to pick which list to read, so fetch path and tap branch must
 * stay in step.
 */
package com.bralavel.punjabbooks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.bralavel.punjabbooks.adapter.SubListAdapter;
import com.bralavel.punjabbooks.adapter.SubVideoListAdapter;
import com.bralavel.punjabbooks.model.SubVideo;
import com.bralavel.punjabbooks.model.SubjectModel;
import com.bralavel.punjabbooks.utill.Prefs;
import com.bralavel.punjabbooks.utill.RecyclerItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dmax.dialog.SpotsDialog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSubjectActivity extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * Encoded endpoint strings; init passes the one chosen by book id to MyApplication.decrypt,
     * and a third string for the video books is written inline there.
     */
    String subjectUrl1 = "UcHfKAScExvJVLDAyoryiRejfvKSGEKa_Cf8ojf-AgHLe1dSpA1yH9Zr5459IqIO";
    String subjectUrl2 = "UcHfKAScExvJVLDAyoryiTnFoYXQn80zD3cGOiuQ4TMzwTLMR8ZUouBKRMNYJi330XOdq2zpNv62agwTP4wEMg==";

    /**
     * subjectUrl is the decoded endpoint. sendID comes from the cid extra and is the POST
     * parameter. type is only forwarded to nested subject screens. bID comes from Prefs, not from
     * the bid extra that taps put on the intents.
     */
    String subjectUrl, sendID, title, bID, type;
    RequestQueue requestQueue;
    HurlStack stack;
    RecyclerView recyclerView;
    AlertDialog spotsDialog;
    /**
     * Filled only on the subject path; the tap handler reads it for every book id outside 19237
     * and 19238.
     */
    ArrayList<SubjectModel> subList;
    SubListAdapter subListAdapter;
    SubVideoListAdapter subVideoListAdapter;
    /**
     * Filled only on the video path, for book ids 19237 and 19238.
     */
    ArrayList<SubVideo> subVideoList;


    Prefs prefs;

    RelativeLayout rlContainer;
    AdView mAdView;
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listsubjectactivity);

        init();
    }

    void init() {
        try {
            prefs = new Prefs(this);

            // setDefaultNightMode is global to the app and may recreate started activities when
            // the mode changes; it is applied here before the rest of the screen is built.
            if (prefs.getNightMode()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            adRequest = new AdRequest.Builder().build();
            // The banner is made in code: its unit id is decoded from Prefs, then it is added to
            // rlAdContainer and its request loaded. onDestroy releases it.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(MyApplication.decrypt(prefs.getAds2()));

            mAdView.setAdSize(AdSize.SMART_BANNER);
            rlContainer = findViewById(R.id.rlAdContainer);

            rlContainer.addView(mAdView);
            mAdView.loadAd(adRequest);

            bID = prefs.getBookId();
            // Picks the endpoint by book id: 387 uses subjectUrl1, 19238 the inline string, and 42
            // falls through to subjectUrl2. The first group of four ids is tested again in
            // setResponse, where it skips the isContent field.
            if (bID.equalsIgnoreCase("18091") || bID.equalsIgnoreCase("387") || bID.equalsIgnoreCase("1002") || bID.equalsIgnoreCase("505")) {
                subjectUrl = MyApplication.decrypt(subjectUrl1);
            } else if (bID.equalsIgnoreCase("19237") || bID.equalsIgnoreCase("19238")) {

                subjectUrl = MyApplication.decrypt("UcHfKAScExvJVLDAyoryiTnFoYXQn80zD3cGOiuQ4TMzwTLMR8ZUouBKRMNYJi330V7L9HF4w0svOQWnshk8YQ==");
            } else {
                subjectUrl = MyApplication.decrypt(subjectUrl2);
            }

            // A null title makes contains below throw; the outer catch swallows it and no list is
            // loaded.
            title = getIntent().getStringExtra("title");

            actionBar = getSupportActionBar();
            // Enable the Up button
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Adds a Class suffix unless the title already holds lass, which matches both Class
            // and class. For example, 5 becomes 5 Class, while Class 5 stays as is.
            if (!title.contains("lass")) {
                actionBar.setTitle(title + " Class");
            } else {
                actionBar.setTitle(title);
            }

            sendID = getIntent().getStringExtra("cid");

            type = getIntent().getStringExtra("type");


            recyclerView = findViewById(R.id.recyclerSubject);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            spotsDialog = new SpotsDialog.Builder().setContext(this)
                    .build();
            spotsDialog.setMessage("loading....");

            stack = new HurlStack(null, createSslSocketFactory());
            requestQueue = Volley.newRequestQueue(this, stack);

            // Taps are matched to rows by position, so each branch must read the list filled by
            // the path chosen at the end of init.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Book 19242 goes through the subject path, so its rows are SubjectModel
                    // entries; the row id is sent as cattype to LoadDetailList.
                    if (bID.equalsIgnoreCase("19242")) {
                        Log.e("Quiz", "Quiz");
                        Intent quizintent = new Intent(ListSubjectActivity.this, LoadDetailList.class);
                        quizintent.putExtra("cattype", subList.get(position).getSubID());
                        startActivity(quizintent);
                    } else if (bID.equalsIgnoreCase("19237") || bID.equalsIgnoreCase("19238")) {
                        try {
                            // otherProperties is a JSON string. An empty video_playlist_ids sends
                            // the whole JSON to YouAllVideos as oprop. Otherwise
                            // ListSubVideosActivity gets it under playid and parses the ids out
                            // again. Bad JSON or a missing key is printed and the tap does
                            // nothing.
                            JSONObject jsonObject = new JSONObject(subVideoList.get(position).getOtherProperties());
                            String checkPlaylist = jsonObject.getString("video_playlist_ids");
                            if (checkPlaylist.equalsIgnoreCase("")) {
                                Intent intentSubVideo = new Intent(ListSubjectActivity.this, YouAllVideos.class);
                                intentSubVideo.putExtra("oprop", subVideoList.get(position).getOtherProperties());
                                intentSubVideo.putExtra("from", "subject");
                                startActivity(intentSubVideo);

                            } else {
                                Intent listSubVideo = new Intent(ListSubjectActivity.this, ListSubVideosActivity.class);
                                listSubVideo.putExtra("sid", subVideoList.get(position).getClassId());
                                listSubVideo.putExtra("playid", subVideoList.get(position).getOtherProperties());
                                startActivity(listSubVideo);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {

                        // An isContent of 1 opens the chapter list. Any other value opens another
                        // ListSubjectActivity with the row's id as cid and the same type, so
                        // subject lists can nest to any depth.
                        if (subList.get(position).getIsContent() == 1) {
                            Intent listChapter = new Intent(ListSubjectActivity.this, ListChapterActivity.class);
                            listChapter.putExtra("sid", subList.get(position).getSubID());
                            listChapter.putExtra("bid", bID);
                            listChapter.putExtra("title", subList.get(position).getSubName());
                            startActivity(listChapter);
                        } else {
                            Intent listSubject = new Intent(ListSubjectActivity.this, ListSubjectActivity.class);
                            listSubject.putExtra("cid", subList.get(position).getSubID());
                            listSubject.putExtra("type", type);
                            listSubject.putExtra("bid", bID);
                            listSubject.putExtra("title", subList.get(position).getSubName());
                            startActivity(listSubject);
                        }
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));


            // Uses the same book-id test as the tap handler; changing one without the other leaves
            // taps reading a list that was never filled.
            if (bID.equalsIgnoreCase("19237") || bID.equalsIgnoreCase("19238")) {
                startTaskSubVideos();
            } else {
                startTaskSubjects();
            }
        } catch (Exception e) {

        }


    }

    /**
     * Resets subList, shows the dialog and queues a POST with the class id under cid. Both
     * listeners dismiss the dialog, and the retry policy matches the video request.
     */
    public void startTaskSubjects() {

        subList = new ArrayList<>();
        spotsDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                subjectUrl.trim(), new Response.Listener<String>() {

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
                Toast.makeText(ListSubjectActivity.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when building the POST body and form-encodes the returned map.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cid", sendID);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);

    }

    /**
     * Works like startTaskSubjects, but resets subVideoList and sends the id under parentid.
     */
    public void startTaskSubVideos() {

        subVideoList = new ArrayList<>();
        spotsDialog.show();
        Log.e("subjectUrl: ", "-->" + subjectUrl.trim());
        StringRequest strReq = new StringRequest(Request.Method.POST,
                subjectUrl.trim(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    spotsDialog.dismiss();
                    setResponseSubVideos(response);
                } catch (Exception e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                Toast.makeText(ListSubjectActivity.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("parentid", sendID);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);

    }

    /**
     * Parses only when status is true in any letter case. Any other status leaves the screen empty
     * with no adapter and no message, and so does a missing data.sublist. Each row's fields,
     * including otherProperties, are read as strings, and one missing key aborts the whole list.
     */
    void setResponseSubVideos(String response) {
        try {

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            if (status.equalsIgnoreCase("true")) {
                JSONObject objData = jObj.getJSONObject("data");

                JSONArray subjectarr = objData.getJSONArray("sublist");
                for (int i = 0; i < subjectarr.length(); i++) {
                    JSONObject objSub = subjectarr.getJSONObject(i);
                    String classId = objSub.getString("classId");
                    String classTitle = objSub.getString("classTitle");
                    String parentId = objSub.getString("parentId");
                    String categoryType = objSub.getString("categoryType");
                    String viewCount = objSub.getString("viewCount");
                    String otherProperties = objSub.getString("otherProperties");

                    SubVideo subVideo = new SubVideo();
                    subVideo.setClassId(classId);
                    subVideo.setClassTitle(classTitle);
                    subVideo.setCategoryType(categoryType);
                    subVideo.setParentId(parentId);
                    subVideo.setOtherProperties(otherProperties);
                    subVideo.setViewCount(viewCount);

                    subVideoList.add(subVideo);

                }
                subVideoListAdapter = new SubVideoListAdapter(subVideoList, this);
                recyclerView.setAdapter(subVideoListAdapter);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Uses the same status rule as setResponseSubVideos, reading data.subject instead. For the
     * four ids of the first endpoint group isContent stays 1, so every tap opens chapters. For
     * other ids the string field is parsed: 0 leads to a nested subject list, and a non-numeric
     * value throws and drops the whole list.
     */
    void setResponse(String response) {

        try {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            if (status.equalsIgnoreCase("true")) {


                JSONObject objData = jObj.getJSONObject("data");
                JSONArray subjectarr = objData.getJSONArray("subject");
                for (int i = 0; i < subjectarr.length(); i++) {
                    JSONObject objSub = subjectarr.getJSONObject(i);
                    String sId = objSub.getString("sId");
                    String sName = objSub.getString("sName");

                    int isContent = 1;

                    if (!bID.equalsIgnoreCase("18091") && !bID.equalsIgnoreCase("387") && !bID.equalsIgnoreCase("1002") && !bID.equalsIgnoreCase("505")) {
                        isContent = Integer.parseInt(objSub.getString("isContent"));
                    }
                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.setSubID(sId);
                    subjectModel.setSubName(sName);
                    subjectModel.setIsContent(isContent);

                    subList.add(subjectModel);
                }

                subListAdapter = new SubListAdapter(subList, this);
                recyclerView.setAdapter(subListAdapter);
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }


    }

    /**
     * Same TLS factory helper as in ListSubVideosActivity; returns null if the context cannot be
     * created or initialized.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up finishes this screen, so nested subject lists unwind one level at a time.
            case android.R.id.home: // Press Back Icon
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The banner and the queue's threads are released with the screen; init may have failed
        // before the queue.
        mAdView.destroy();
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
