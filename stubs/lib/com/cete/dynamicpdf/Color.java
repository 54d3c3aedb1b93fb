// Stand-in for the DynamicPDF library's Color: an RGB fill colour for text, made from a colour name.
package com.cete.dynamicpdf;

public class Color {

    public static final Color BLACK = new Color(0, 0, 0);

    final float red;
    final float green;
    final float blue;

    private Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** The colour with the given name ("blue", "red", ... or "#rrggbb"). */
    public static Color a(String name) {
        int c = android.graphics.Color.parseColor(name);
        return new Color(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f);
    }
}
