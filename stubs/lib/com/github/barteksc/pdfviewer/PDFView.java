// Stand-in for the AndroidPdfViewer library's PDFView (whose renderer needs native PDFium): a plain view that
// opens the PDF asset it is given and shows its name and page count as text, or why it could not be opened.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** Reads the asset and shows its name and page count; a missing or unreadable asset is shown and logged. */
        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                String pdf = bytes.toString(StandardCharsets.ISO_8859_1.name());
                if (!pdf.startsWith("%PDF")) throw new IOException(assetName + " is not a PDF file");
                int pages = 0;
                for (Matcher m = PAGE.matcher(pdf); m.find(); ) pages++;
                setText(assetName + "\n" + pages + (pages == 1 ? " page" : " pages"));
            } catch (IOException e) {
                Log.e("PDFView", "cannot open asset " + assetName, e);
                setText("Cannot open " + assetName + ": " + e.getMessage());
            }
        }
    }
}
