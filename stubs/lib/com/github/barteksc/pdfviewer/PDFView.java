// Stand-in for the AndroidPdfViewer library's PDFView (pages of a PDF drawn by Android's PdfRenderer).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a PDF file one below the other, each drawn at the screen's width, scrolled
 * to the default page (counted from 0).
 */
public class PDFView extends ScrollView {

    private final LinearLayout mPages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.VERTICAL);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File mFile;
        private int mDefaultPage;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public void load() {
            mPages.removeAllViews();
            try {
                renderPages(mFile);
            } catch (IOException | RuntimeException | LinkageError e) {
                // LinkageError: a host without Android's native PDF renderer (Robolectric)
                Log.w("PDFView", "cannot open " + mFile, e);
                TextView error = new TextView(getContext());
                error.setText("无法打开文件");
                mPages.addView(error);
                return;
            }
            final int page = Math.max(0, Math.min(mDefaultPage, mPages.getChildCount() - 1));
            post(new Runnable() {
                @Override
                public void run() {
                    View child = mPages.getChildAt(page);
                    if (child != null) {
                        scrollTo(0, child.getTop());
                    }
                }
            });
        }
    }

    private void renderPages(File file) throws IOException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(fd);
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = gap;
                mPages.addView(image, lp);
            }
        } finally {
            renderer.close();
            fd.close();
        }
    }
}
