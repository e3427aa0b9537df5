/*
 * Works like PDFViewActivity, except that the "fname" extra is used directly as the file's path
 * and the PDF is opened with a password produced by MyApplication.decrypt. All setup runs in one
 * try block whose exceptions are ignored. If setup fails, the activity stays open without a loaded
 * document. A load error deletes the file, shows a toast and closes the screen.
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

public class PDFViewActivitySup extends AppCompatActivity implements OnErrorListener {

    PDFView pdfView;
    String fileName, title;
    ActionBar actionBar;
    File datafile;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdfactivity);
        try {
            prefs = new Prefs(this);
            fileName = getIntent().getStringExtra("fname");
            title = getIntent().getStringExtra("title");

            actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);

            pdfView = findViewById(R.id.pdfView);

            // Unlike PDFViewActivity, no base directory is added, so the caller must pass a full
            // path.
            datafile = new File(fileName);

            if (prefs.getNightMode()) {
                // The password is decrypted at each load and passed to the viewer to open the
                // document. Both branches use the same password.
                pdfView.fromFile(datafile).password(MyApplication.decrypt("YpraWSywA_fET1LxrpFoyT==")).onError(this).nightMode(true).load();
            } else {
                pdfView.fromFile(datafile).password(MyApplication.decrypt("YpraWSywA_fET1LxrpFoyT==")).onError(this).load();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Throwable t) {

        // Deleting the unreadable file means the next attempt has to start from a fresh download.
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
