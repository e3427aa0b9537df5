/*
 * Loads the chapter list of one subject with a single POST and turns taps into PDF downloads.
 * onCreate reads the endpoint from settings and the sid, bid and title extras, then builds the
 * RecyclerView and the Volley queue. It registers the tap handler before starting the request.
 * setResponse fills two index-aligned lists, chapter names and PDF urls, and only then attaches an
 * adapter. A tap hands the matching url and name to CheckNetMainFrag. createSslSocketFactory is
 * shared with GkQueDetails.
 */
package com.bralavel.punjabbooks;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.bralavel.punjabbooks.model.SubjectModel;
import com.bralavel.punjabbooks.utill.CheckNetMainFrag;
import com.bralavel.punjabbooks.utill.RecyclerItemClickListener;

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

/**
 * Lists the chapters of the subject in the "sid" extra. A tap downloads the chapter's PDF, unless
 * it is already there, and opens it in PDFViewActivity.
 */
public class ListChapterActivity extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * title fills the action bar, and sID is the single POST parameter.
     */
    String chapterUrl, sID, bID, title;
    RequestQueue requestQueue;
    HurlStack stack;
    RecyclerView recyclerView;
    AlertDialog spotsDialog;
    /**
     * chapterList and pdfList are parallel: index i of pdfList is the PDF of chapter i. The tap
     * handler relies on this to pair a row's name with its file.
     */
    ArrayList<SubjectModel> chapterList;
    ArrayList<String> pdfList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listsubjectactivity);

        // Looked up in the bundled settings. If there is no entry, the key text is used as the
        // URL.
        chapterUrl = MyApplication.decrypt("chapterUrl");
        sID = getIntent().getStringExtra("sid");
        bID = getIntent().getStringExtra("bid");
        title = getIntent().getStringExtra("title");

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        recyclerView = findViewById(R.id.recyclerSubject);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        spotsDialog = new SpotsDialog.Builder().setContext(this)
                .build();
        spotsDialog.setMessage("loading....");

        stack = new HurlStack(null, createSslSocketFactory());
        requestQueue = Volley.newRequestQueue(this, stack);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes both lists directly. This holds because the adapter is
                // built from chapterList only after both lists are filled to the same length. The
                // chapter name becomes the viewer title, and false routes the file to
                // PDFViewActivity by bare file name. A new task is made per tap, since an
                // AsyncTask can be executed only once.
                new CheckNetMainFrag(ListChapterActivity.this, pdfList.get(position), chapterList.get(position).getSubName(), false).execute();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        startTaskChapters();
    }

    public void startTaskChapters() {
        // Fresh lists on every call, so a repeat load replaces the chapters instead of appending
        // to them. No adapter exists until the response is parsed, so no row can be tapped while
        // these lists are empty.
        chapterList = new ArrayList<>();
        pdfList = new ArrayList<>();
        spotsDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, chapterUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                spotsDialog.dismiss();
                setResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                Toast.makeText(ListChapterActivity.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sid", sID);
                return params;
            }
        };
        // Same policy as the question screen: a 15000 ms first timeout, then one retry that waits
        // 30000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Expects status "true" and an array at data.chapter of {"cId","cName","cPdf"}; any other
     * status leaves the list empty.
     */
    void setResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // The match is case-insensitive. Any other status leaves the recycler without an
            // adapter, so the screen stays blank.
            if (jObj.getString("status").equalsIgnoreCase("true")) {
                JSONArray chapterArr = jObj.getJSONObject("data").getJSONArray("chapter");
                for (int i = 0; i < chapterArr.length(); i++) {
                    JSONObject objChapter = chapterArr.getJSONObject(i);
                    SubjectModel chapter = new SubjectModel();
                    chapter.setSubID(objChapter.getString("cId"));
                    chapter.setSubName(objChapter.getString("cName"));
                    chapterList.add(chapter);
                    // Added in the same iteration as its chapter, which keeps the two lists the
                    // same length.
                    pdfList.add(objChapter.getString("cPdf"));
                }
                // A new adapter over the list just filled. Nothing else is notified, because no
                // earlier adapter showed these rows.
                recyclerView.setAdapter(new SubListAdapter(chapterList, this));
            }
        } catch (Exception ex) {
            // Bad JSON or a missing key lands here. It is only logged, and no toast is shown.
            ex.printStackTrace();
        }
    }

    /**
     * TLS context with default key and trust managers, as on the other screens. Returns null if
     * the context cannot be created or initialised.
     */
    static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Callers pass this result straight to HurlStack, so if the context fails, HurlStack
        // receives null.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads are stopped with the screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
