/*
 * A menu screen for previous-year papers, with three buttons and a banner ad. Every button click
 * creates a new CheckNetMainFrag with the clicked view's id and this activity, and runs execute on
 * it. The ad's unit id comes from prefs through MyApplication.decrypt. The Up arrow closes the
 * screen.
 */
package com.bralavel.punjabbooks;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bralavel.punjabbooks.utill.CheckNetMainFrag;
import com.bralavel.punjabbooks.utill.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PrevPaperActivity extends AppCompatActivity implements View.OnClickListener {

    ActionBar actionBar;
    AdView mAdView;
    RelativeLayout rlContainer;

    Button btnPpr1, btnPpr2, btnPprChap;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prevpaperactivity);
        init();

    }

    void init() {
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Previous Year Papers");

        prefs = new Prefs(this);
        rlContainer = findViewById(R.id.rlContainer);

        // Built in code, with its unit id read from prefs through decrypt. Loading starts before
        // it is added to rlContainer.
        mAdView = new AdView(this);
        // MEDIUM_RECTANGLE is the standard 300 by 250 dp ad size.
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(MyApplication.decrypt(prefs.getAds2()));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rlContainer.addView(mAdView);

        btnPpr1 = findViewById(R.id.btnPpr1);
        btnPpr2 = findViewById(R.id.btnPpr2);
        btnPprChap = findViewById(R.id.btnPprChap);

        btnPpr1.setOnClickListener(this);
        btnPpr2.setOnClickListener(this);
        btnPprChap.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new CheckNetMainFrag is built for every click. The view id is the only thing that
        // tells the three buttons apart.
        new CheckNetMainFrag(v.getId(), this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's Up arrow just closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
