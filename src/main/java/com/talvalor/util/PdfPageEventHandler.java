/*
 * Page event hook that iText calls at the end of each page to stamp a footer: the configured text,
 * then the current page number, in the given font.
 */
package com.talvalor.util;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class PdfPageEventHandler extends PdfPageEventHelper {

    private String footerText;
    private Font font;

    public PdfPageEventHandler(String footerText, Font font) {
        this.footerText = footerText;
        this.font = font;
    }

    /**
     * The x value is the middle of the content area. With left margin 36 and right edge 559, it is
     * (559 - 36) / 2 + 36 = 297.5.
     */
    public void onEndPage(PdfWriter writer, Document document) {
        // footer text with the page number, centered horizontally, 20 points below the bottom margin
        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_CENTER, new Phrase(footerText + " " + writer.getPageNumber(),font),
                (document.right() - document.left()) / 2 + document.leftMargin(), document.bottom() - 20, 0);
    }
}
