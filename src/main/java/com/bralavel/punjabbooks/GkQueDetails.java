/*
 * Fetches the questions of one exam with a single POST and shows each one as a numbered text row
 * with its four options and its answer. onCreate reads the endpoint from MyApplication's settings
 * and the eid, cat and type extras, builds the list over questionList and starts the request. The
 * response listener dismisses the loading dialog and hands the body to setResponse, which fills
 * questionList in place. A failed request only shows a toast. The queue uses ListChapterActivity's
 * TLS socket factory and is stopped in onDestroy.
 */
package com.bralavel.punjabbooks;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the questions of the exam in the "eid" extra, each with its options and answer.
 */
public class GkQueDetails extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * Set once in onCreate. eID, cat and type go unchanged into the POST parameters, so an extra
     * missing from the intent leaves a null in the parameter map.
     */
    String questionUrl, eID, cat, type;
    RequestQueue requestQueue;
    HurlStack stack;
    AlertDialog spotsDialog;
    ListView listView;
    /**
     * Backing list of the ArrayAdapter set in onCreate. setResponse adds to this same object, so
     * it must exist before the adapter is built and must not be replaced afterwards.
     */
    ArrayList<String> questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gkquedetails);

        // decrypt only looks this key up in the bundled settings. With no entry, the key text
        // itself comes back as the URL.
        questionUrl = MyApplication.decrypt("questionUrl");
        eID = getIntent().getStringExtra("eid");
        cat = getIntent().getStringExtra("cat");
        type = getIntent().getStringExtra("type");

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Questions");

        listView = findViewById(R.id.listQue);
        questionList = new ArrayList<>();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, questionList));

        spotsDialog = new SpotsDialog.Builder().setContext(this)
                .build();
        spotsDialog.setMessage("loading....");

        // Uses the socket factory built by ListChapterActivity, so both screens open their
        // connections the same way.
        stack = new HurlStack(null, ListChapterActivity.createSslSocketFactory());
        requestQueue = Volley.newRequestQueue(this, stack);
        startTaskQuestions();
    }

    public void startTaskQuestions() {
        // Shown before the request is queued. Each listener dismisses it, so it stays up until
        // Volley delivers either a response or an error.
        spotsDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, questionUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                spotsDialog.dismiss();
                setResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                Toast.makeText(GkQueDetails.this, "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("eid", eID);
                params.put("cat", cat);
                params.put("type", type);
                return params;
            }
        };
        // The first attempt times out at 15000 ms. Volley's default single retry with a backoff
        // multiplier of 1 then waits 15000 + 15000 × 1 = 30000 ms before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Expects status "true" and an array at data.question of {"question","optA".."optD","answer"};
     * any other status leaves the list empty.
     */
    void setResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // equalsIgnoreCase also accepts "True" or "TRUE". Any other status skips the loop and
            // adds no rows.
            if (jObj.getString("status").equalsIgnoreCase("true")) {
                JSONArray queArr = jObj.getJSONObject("data").getJSONArray("question");
                for (int i = 0; i < queArr.length(); i++) {
                    JSONObject objQue = queArr.getJSONObject(i);
                    // The numbering is 1-based. Entry 0 with question "Q" becomes "1. Q", followed
                    // by one line each for A) to D) and a final "Answer:" line. The adapter shares
                    // this list, so the notify call after the loop is all it takes to show the new
                    // rows.
                    questionList.add((i + 1) + ". " + objQue.getString("question")
                            + "\nA) " + objQue.getString("optA") + "\nB) " + objQue.getString("optB")
                            + "\nC) " + objQue.getString("optC") + "\nD) " + objQue.getString("optD")
                            + "\nAnswer: " + objQue.getString("answer"));
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Malformed JSON or a missing key ends the parse here. Only the stack trace is
            // printed, and the user sees no message.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in onCreate by closing this screen.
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
