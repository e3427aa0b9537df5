/* Stand-in for AndroidPdfViewer's listener (its native PDFium can't load here). */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
