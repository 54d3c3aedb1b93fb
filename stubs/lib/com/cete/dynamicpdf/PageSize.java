// Stand-in for the DynamicPDF library's PageSize: the paper sizes the app uses, in points.
package com.cete.dynamicpdf;

public enum PageSize {
    A4(595f, 842f);

    final float width;
    final float height;

    PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
