// Stand-in for the DynamicPDF library's TextAlign: where a label's text sits in its box.
package com.cete.dynamicpdf;

public enum TextAlign {
    LEFT, CENTER
}
