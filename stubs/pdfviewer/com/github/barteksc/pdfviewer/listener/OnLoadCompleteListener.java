// Stand-in for the PDF viewer library (barteksc android-pdf-viewer): see PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
