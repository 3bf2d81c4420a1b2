// Stand-in for barteksc's PDFView (android-pdf-viewer), which draws pages through the native pdfium
// library that cannot load on the JVM. It draws no pages: load() reads the page count, page size
// and outline of the file with Apache PDFBox and calls back as the real viewer does once a
// document is shown. A file that is not a readable PDF calls back nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

public class PDFView extends RelativeLayout {

    private PdfDocument.Meta documentMeta;
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Zoom is a matter of drawing, which the stand-in does not do. */
    public void fitToWidth() {
    }

    public PdfDocument.Meta getDocumentMeta() {
        return documentMeta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    private static List<PdfDocument.Bookmark> bookmarks(PDDocument document, PDOutlineNode node) throws IOException {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        if (node != null) {
            for (PDOutlineItem item : node.children()) {
                PDPage page = item.findDestinationPage(document);
                PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark(item.getTitle(),
                        page == null ? -1 : document.getPages().indexOf(page));
                bookmark.getChildren().addAll(bookmarks(document, item));
                list.add(bookmark);
            }
        }
        return list;
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private boolean annotationRendering = false;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            int pageCount;
            PDRectangle pageSize;
            try (PDDocument document = Loader.loadPDF(file)) {
                pageCount = document.getNumberOfPages();
                if (pageCount == 0 || defaultPage >= pageCount) {
                    return;
                }
                pageSize = document.getPage(defaultPage).getMediaBox();
                tableOfContents = bookmarks(document, document.getDocumentCatalog().getDocumentOutline());
                documentMeta = new PdfDocument.Meta();
            } catch (IOException e) {
                Log.e("PDFView", "Cannot load " + file + ": " + e.getMessage());
                return;
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onRenderListener != null) {
                onRenderListener.onInitiallyRendered(pageCount, pageSize.getWidth(), pageSize.getHeight());
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(defaultPage, pageCount);
            }
        }
    }
}
