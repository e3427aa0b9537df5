/*
 * Runs one PDF fetch as an AsyncTask. onPreExecute shows a loading dialog, doInBackground works
 * out the target file and downloads it only when it is not already on disk, and onPostExecute
 * dismisses the dialog and either shows a toast or starts the viewer. The paper flag set by the
 * constructor decides both the viewer class and whether the full path or the bare name is passed.
 * An AsyncTask instance executes only once, so each tap needs a new one.
 */
package com.bralavel.punjabbooks.utill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.bralavel.punjabbooks.PDFViewActivity;
import com.bralavel.punjabbooks.PDFViewActivitySup;
import com.bralavel.punjabbooks.R;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF into the app's files directory under PunjabBooks/, keeping a file that is
 * already there, then opens it: a paper of PrevPaperActivity's buttons in PDFViewActivitySup with
 * its full path, a chapter in PDFViewActivity with its bare file name.
 */
public class CheckNetMainFrag extends AsyncTask<Void, Void, File> {

    Activity activity;
    String url, title;
    /**
     * True for a previous paper and false for a chapter.
     */
    boolean paper;
    AlertDialog spotsDialog;

    /**
     * The paper of the button with this id: download url 1, 2 or 3 from Prefs, titled with the
     * button's text.
     */
    public CheckNetMainFrag(int viewId, Activity activity) {
        // viewId must name a Button in the activity's current layout, because its text is read
        // here as the title.
        this(activity, paperUrl(viewId, new Prefs(activity)), ((Button) activity.findViewById(viewId)).getText().toString(), true);
    }

    public CheckNetMainFrag(Activity activity, String url, String title, boolean paper) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.paper = paper;
    }

    private static String paperUrl(int viewId, Prefs prefs) {
        // Any id other than btnPpr1 or btnPpr2 falls through to download url 3.
        if (viewId == R.id.btnPpr1) {
            return prefs.getDownloadUrl1();
        } else if (viewId == R.id.btnPpr2) {
            return prefs.getDownloadUrl2();
        }
        return prefs.getDownloadUrl3();
    }

    @Override
    protected void onPreExecute() {
        spotsDialog = new SpotsDialog.Builder().setContext(activity).build();
        spotsDialog.setMessage("loading....");
        spotsDialog.show();
    }

    /**
     * Returns the downloaded file, or null when the download failed; a partial file is removed.
     */
    @Override
    protected File doInBackground(Void... voids) {
        File file = null;
        try {
            File dir = new File(activity.getFilesDir(), "PunjabBooks");
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output stream fails and the catch below handles it.
            dir.mkdirs();
            URL source = new URL(url);
            // The name is the last segment of the URL path, with any query dropped. For example, a
            // url ending in /papers/ch1.pdf?v=2 gives ch1.pdf, so two urls with the same last
            // segment share one file.
            file = new File(dir, new File(source.getPath()).getName());
            // An existing file is returned without any network call, which is how a PDF opens
            // offline once it has been downloaded.
            if (file.exists()) {
                return file;
            }
            HttpURLConnection connection = (HttpURLConnection) source.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 becomes an exception, so it takes the same failure path as
            // a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1. The try-with-resources closes
                // both streams before the file is returned.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A half-written file is deleted here. Left behind, the exists check above would hand
            // it to the viewer on the next attempt.
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the UI thread, so the dialog can be dismissed and the activity started directly.
        spotsDialog.dismiss();
        if (file == null) {
            // The same message covers no connection, a status other than 200 and a failed write.
            Toast.makeText(activity, "Turn on internet", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, paper ? PDFViewActivitySup.class : PDFViewActivity.class);
        // A paper gets the full path under the files directory, for example one ending in
        // PunjabBooks/ch1.pdf. A chapter gets only ch1.pdf.
        intent.putExtra("fname", paper ? file.getPath() : file.getName());
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
