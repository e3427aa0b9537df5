/*
 * Shows a splash screen, records launch data in Prefs, then fetches a settings document over HTTPS
 * with Volley before moving on to MainActivity. onCreate styles the three labels, bumps the launch
 * count, builds the request queue, works out the settings URL and app version, and calls
 * startTaskSettings last, since the request needs requestQueue and settingsUrl already set. The
 * response listener writes the parsed settings into the same Prefs instance, while a network
 * failure finishes this screen without opening MainActivity.
 */
package com.bralavel.punjabbooks;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bralavel.punjabbooks.utill.Prefs;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class StartScreen extends AppCompatActivity{


    private static int SPLASH_TIME_OUT = 2000;
    TextView txtNcert;
    public static Typeface custom_font;
	TextView txtLblCbse,txtLblJEE;
    HurlStack stack;
    RequestQueue requestQueue;
    Prefs prefs;
    String settingsUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        txtNcert = findViewById(R.id.txtLblNCERT);
        txtLblJEE = findViewById(R.id.txtLblJEE);
        txtLblCbse = findViewById(R.id.txtLblCbse);

        custom_font = Typeface.createFromAsset(this.getAssets(), "coolvetica.ttf");
        txtNcert.setTypeface(custom_font);
        txtLblJEE.setTypeface(custom_font);
        txtLblCbse.setTypeface(custom_font);

        prefs=new Prefs(this);
        prefs.setAds1();
        prefs.setAds2();
        prefs.setAdsTest();
        // Read, incremented and written back on each onCreate, recreation included, so a stored 4
        // becomes 5.
        prefs.setAppCount(prefs.getAppCount()+1);
        // The null first argument means no URL rewriter; the socket factory comes from
        // createSslSocketFactory.
        stack = new HurlStack(null, createSslSocketFactory());

        requestQueue = Volley.newRequestQueue(this, stack);
        // The literal goes through MyApplication.decrypt and the result is the settings URL,
        // trimmed later in startTaskSettings.
        settingsUrl= MyApplication.decrypt("UcHfKAScExvJVLDAyoryiTnFoYXQn80zD3cGOiuQ4TOAjXWt3e1ELTWIaZuo0nTEdXvWpp9cqSOTpIk-ap2AMA==");
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName must parse as a float, e.g. "2.5" is stored as 2.5f; otherwise it is not
            // stored.
            prefs.setAppVersion(Float.parseFloat(pInfo.versionName));
        }
        catch (Exception e){

        }
        startTaskSettings();

    }

    public void startTaskSettings() {
        // POST with an empty parameter map; the URL is set in onCreate.
        final StringRequest strRequest = new StringRequest(Request.Method.POST, settingsUrl.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fields are read and stored one at a time in this order, so a missing or
                    // unparsable one stops the rest: a non-numeric "curVersion" leaves minversion
                    // saved and nothing after it written.
                    JSONObject jsonObject=new JSONObject(response);
                    prefs.setMinVersion(Float.parseFloat(jsonObject.getString("minversion")));
                    prefs.setCurVersion(Float.parseFloat(jsonObject.getString("curVersion")));
                    prefs.setDownloadUrl1(jsonObject.getString("downloadU1"));
                    prefs.setDownloadUrl2(jsonObject.getString("downloadU2"));
                    prefs.setDownloadUrl3(jsonObject.getString("downloadU3"));
                    prefs.setAuth(jsonObject.getString("auth"));
                    prefs.setType(Integer.parseInt(jsonObject.getString("type")));

                    Intent it = new Intent(StartScreen.this, MainActivity.class);
                    startActivity(it);
                    finish();

                } catch (Exception ex) {
                    // A bad or incomplete settings response still leads to MainActivity; only a
                    // Volley error stops here.
                    Intent it = new Intent(StartScreen.this, MainActivity.class);
                    startActivity(it);
                    finish();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on no connection, a timeout after all retries, or an HTTP error status;
                // the screen finishes and MainActivity is never started.
                Toast.makeText(StartScreen.this, "Turn on internet", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // 15 s timeout, with Volley's default retry count and backoff multiplier.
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
    protected void onDestroy() {
        // The queue's threads are stopped with the screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
