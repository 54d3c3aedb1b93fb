// Stand-in for the DynamicPDF library's Document: holds pages and writes them as a real PDF file
// (catalog, pages, standard Type1 fonts, one content stream per page, document info, xref table).
package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * draw() turns the pages' labels into numbered PDF objects: the catalog, page tree and info first,
 * then one object per distinct base font, then a page and its content stream for each page, with
 * byte offsets kept for the xref table.
 */
public class Document {

    private final List<Page> pages = new ArrayList<>();
    private String creator = "", author = "", title = "";

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Page> getPages() {
        return pages;
    }

    /** Writes the document as a PDF file at the given path. */
    public void draw(String path) throws IOException {
        // Object numbers: 1 catalog, 2 pages, 3 info, then one per font, then page + content per page.
        Map<String, Integer> fonts = new LinkedHashMap<>();
        for (Page page : pages) {
            for (Label label : page.getElements()) {
                // Font numbers start at 4, so if Helvetica and Helvetica-Bold are both used they
                // get 4 and 5, the first page object is 6 and its content is 7.
                if (!fonts.containsKey(label.font.baseFont)) fonts.put(label.font.baseFont, 4 + fonts.size());
            }
        }
        int firstPage = 4 + fonts.size();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(firstPage + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Creator " + string(creator) + " /Author " + string(author) + " /Title " + string(title)
                + " /Producer (dynamicpdf stand-in) >>");
        StringBuilder fontRes = new StringBuilder();
        for (Map.Entry<String, Integer> f : fonts.entrySet()) {
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /" + f.getKey() + " /Encoding /WinAnsiEncoding >>");
            fontRes.append("/F").append(f.getValue()).append(' ').append(f.getValue()).append(" 0 R ");
        }
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            String content = content(page, fonts);
            objects.add(String.format(Locale.US, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f]"
                    + " /Resources << /Font << %s>> >> /Contents %d 0 R >>",
                    page.size.width, page.size.height, fontRes, firstPage + 2 * i + 1));
            objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + content + "endstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            // Offsets are byte counts of the ISO-8859-1 output, so the xref entries line up with
            // the file only because every character is written as one byte.
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 3 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        }
    }

    /** Page content: each label's text in its font, size and colour, placed and aligned in its box. */
    private static String content(Page page, Map<String, Integer> fonts) {
        StringBuilder s = new StringBuilder();
        for (Label label : page.getElements()) {
            float x = page.margin + label.x;
            if (label.align == TextAlign.CENTER) {
                x += Math.max(0, (label.width - label.font.widthOf(label.text, label.fontSize)) / 2);
            }
            float baseline = page.size.height - page.margin - label.y - label.fontSize * 0.8f;
            s.append(String.format(Locale.US, "BT %.3f %.3f %.3f rg /F%d %.2f Tf %.2f %.2f Td %s Tj ET\n",
                    label.color.red, label.color.green, label.color.blue, fonts.get(label.font.baseFont),
                    label.fontSize, x, baseline, string(label.text)));
        }
        return s.toString();
    }

    /** A PDF literal string; characters outside Latin-1 become '?'. */
    private static String string(String text) {
        StringBuilder s = new StringBuilder("(");
        for (char ch : (text == null ? "" : text).toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') s.append('\\').append(ch);
            else if (ch == '\n') s.append("\\n");
            else if (ch == '\r') s.append("\\r");
            else s.append(ch < 256 ? ch : '?');
        }
        return s.append(')').toString();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
