// Stand-in for the PDF viewer library (barteksc android-pdf-viewer): see PDFView. The stand-in
// draws no pages, so its scroll handle only keeps its context.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    private final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
