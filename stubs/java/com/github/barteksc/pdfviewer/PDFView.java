/*
 * Stand-in for AndroidPdfViewer's PDFView, which renders through native PDFium that can't load
 * here: it opens the document with Apache PDFBox, password included, and draws no pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private String password = "";
        private OnErrorListener onErrorListener;
        private boolean nightMode;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        /** Opens the document; a failure goes to the OnErrorListener. */
        public void load() {
            setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
            // Unlike the library, which decodes on a background thread, this opens and closes the
            // file on the calling thread, so onError runs before load returns.
            try (PDDocument document = Loader.loadPDF(file, password)) {
                document.getNumberOfPages();
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
