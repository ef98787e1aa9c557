/*
 * Opens the PDF whose file path arrives in the path extra, titles the screen with the file name
 * and loads the document with defaultPage set to 1.
 */
package com.norveno.im.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norveno.im.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * pdf浏览
 */

public class BAPdfActivity extends BABaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_pdf);

        initTitleView(findViewById(R.id.pdfTitle));
        PDFView pdfView = (PDFView)findViewById(R.id.pdfView);

        String path = getIntent().getStringExtra("path");
        // The title is the text after the last slash, e.g. /a/b.pdf shows b.pdf; a path with no
        // slash shows in full, because lastIndexOf returns -1.
        int index = path.lastIndexOf("/");
        titleName.setText(path.substring(index + 1));

        pdfView.fromFile(new File(path)).defaultPage(1).load();
    }
}
