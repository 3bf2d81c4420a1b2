// Stand-in for the PDF viewer library (barteksc android-pdf-viewer): see PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
