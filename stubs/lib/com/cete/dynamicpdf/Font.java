// Stand-in for the DynamicPDF library's Font: one of the PDF standard fonts, named by its base font.
package com.cete.dynamicpdf;

public class Font {

    private static final Font HELVETICA = new Font("Helvetica", 1f);
    private static final Font HELVETICA_BOLD = new Font("Helvetica-Bold", 1.06f);

    final String baseFont;
    private final float widthFactor;

    private Font(String baseFont, float widthFactor) {
        this.baseFont = baseFont;
        this.widthFactor = widthFactor;
    }

    public static Font getHelvetica() {
        return HELVETICA;
    }

    public static Font getHelveticaBold() {
        return HELVETICA_BOLD;
    }

    /** Approximate width of the text in points (narrow, normal and wide letters), used for alignment. */
    float widthOf(String text, float size) {
        float em = 0;
        for (char ch : text.toCharArray()) {
            if ("ijlI.,:;'|!ft ".indexOf(ch) >= 0) em += 0.28f;
            else if ("mwMW@".indexOf(ch) >= 0) em += 0.83f;
            else if (Character.isUpperCase(ch)) em += 0.67f;
            else em += 0.55f;
        }
        return em * size * widthFactor;
    }
}
