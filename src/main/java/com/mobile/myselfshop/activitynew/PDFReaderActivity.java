/*
 * Displays a PDF bundled in the app's assets in a viewer, and both the back arrow and the back key
 * close the screen.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.mobile.myselfshop.R;

public class PDFReaderActivity extends Activity {

    private ImageView backarrow, imagebarcode;
    PDFView pdfView;
    private String TAG = "AddUpiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewr);
        initComponent();
    }

    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        imagebarcode = findViewById(R.id.imagebarcode);
        pdfView = findViewById(R.id.pdfv);
        // fromAsset reads training.pdf from the app's assets, and load() starts rendering it into
        // the view.
        pdfView.fromAsset("training.pdf").load();

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFReaderActivity.this.finish();
            }
        });

    }

    /**
     * Back simply finishes, matching the arrow's action.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
