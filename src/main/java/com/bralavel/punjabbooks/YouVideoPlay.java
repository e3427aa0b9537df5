/*
 * Plays one YouTube video in a WebView, built from the videoid extra, with an up arrow that closes
 * the screen.
 */
package com.bralavel.punjabbooks;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video given in the "videoid" extra on its embed page.
 */
public class YouVideoPlay extends AppCompatActivity {

    ActionBar actionBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youvideoplay);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Video");

        webView = findViewById(R.id.webVideo);
        // Switched on before loading, since the embed player runs on script.
        webView.getSettings().setJavaScriptEnabled(true);
        // The extra is appended to the embed path as it is. For example, an id of abc loads the
        // embed page of video abc.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoid"));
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
}
