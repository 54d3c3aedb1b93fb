// Stand-in for the DynamicPDF library's Page: a page size, orientation and margin and the labels on it.
package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.util.ArrayList;
import java.util.List;

public class Page {

    final PageSize size;
    final float margin;
    private final List<Label> elements = new ArrayList<>();

    public Page(PageSize size, PageOrientation orientation, float margin) {
        this.size = size;
        this.margin = margin;
    }

    public List<Label> getElements() {
        return elements;
    }
}
