/*
 * Displays a downloaded PDF from the PunjabBooks folder in the app's private files directory. The
 * file is named by the "fname" extra and the screen is titled by "title". The stored night-mode
 * preference switches the viewer into night mode. If loading fails, the file is deleted and the
 * screen closes, so the user is asked to download it again.
 */
package com.bralavel.punjabbooks;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bralavel.punjabbooks.utill.Prefs;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;

public class PDFViewActivity extends AppCompatActivity implements OnErrorListener {

    PDFView pdfView;
    String fileName, title;
    ActionBar actionBar;
    File datafile;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfactivity);
        prefs = new Prefs(this);

        fileName = getIntent().getStringExtra("fname");
        title = getIntent().getStringExtra("title");
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        pdfView = findViewById(R.id.pdfView);

        // The "fname" extra is a bare file name resolved under filesDir. For example, "a.pdf"
        // becomes <filesDir>/PunjabBooks/a.pdf.
        datafile = new File(getFilesDir() + "/PunjabBooks/" + fileName);

        if (prefs.getNightMode()) {

            pdfView.fromFile(datafile).onError(this).nightMode(true).load();

        } else {
            pdfView.fromFile(datafile).onError(this).load();
        }
    }

    @Override
    public void onError(Throwable t) {

        // The result of the delete is ignored. The toast and finish run either way.
        datafile.delete();
        Toast.makeText(this, "Please Download Again File Corrupted", Toast.LENGTH_LONG).show();

        finish();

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
}
