// Stand-in for the DynamicPDF library's PageOrientation.
package com.cete.dynamicpdf;

public enum PageOrientation {
    PORTRAIT
}
