package crl.android.pdfwriter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a PDF-writer library, which no registry serves: it builds a PDF 1.4 document as a
 * String. Every page has the size given in points; addImage(x, y, bitmap) places a bitmap on the
 * current page at its own size in points, (x, y) being its top-left corner measured from the page's
 * top-left, as an RGB image in ASCII hex, so the whole document is plain ASCII.
 */
public class PDFWriter {

    private static class Page {
        final StringBuilder content = new StringBuilder();
        final List<String> images = new ArrayList<>();
    }

    private final int pageWidth;
    private final int pageHeight;
    private final List<Page> pages = new ArrayList<>();

    public PDFWriter(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        newPage();
    }

    private static String stream(String dictionary, String data) {
        return "<< " + dictionary + "/Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
    }

    public void addImage(int x, int y, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        StringBuilder hex = new StringBuilder(pixels.length * 6 + 1);
        for (int pixel : pixels) {
            hex.append(Integer.toHexString(0x1000000 | (pixel & 0xFFFFFF)), 1, 7);
        }
        hex.append('>');
        Page page = pages.get(pages.size() - 1);
        page.content.append("q ").append(width).append(" 0 0 ").append(height).append(' ').append(x).append(' ')
                .append(pageHeight - y - height).append(" cm /Im").append(page.images.size()).append(" Do Q\n");
        page.images.add(stream("/Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /ASCIIHexDecode ", hex.toString()));
    }

    public void newPage() {
        pages.add(new Page());
    }

    public String asString() {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("");
        StringBuilder kids = new StringBuilder();
        for (Page page : pages) {
            int number = objects.size() + 1;
            kids.append(number).append(" 0 R ");
            StringBuilder images = new StringBuilder();
            for (int i = 0; i < page.images.size(); i++) {
                images.append("/Im").append(i).append(' ').append(number + 2 + i).append(" 0 R ");
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pageWidth + " " + pageHeight + "] /Contents "
                    + (number + 1) + " 0 R /Resources << /XObject << " + images + ">> >> >>");
            objects.add(stream("", page.content.toString()));
            objects.addAll(page.images);
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n").toString();
    }
}
