/*
 * Fills one grid position with nothing: a non-breaking-space cell in browser and portlet HTML, and
 * a single borderless empty cell in the PDF table, so neighbouring fields keep their columns.
 */
package com.talvalor.bean.execution.formHelpers;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

public class HTMLEmpty extends HTMLTag {

    private static final long serialVersionUID = -2716450239591076405L;

    public HTMLEmpty() {
        this.rows = 1;
        this.cols = 1;
        this.tagType = 0;
    }

    @Override
    public String getHtml() {
        StringBuffer retZul = new StringBuffer();
        retZul.append("<TD>");
        retZul.append("&nbsp;");
        retZul.append("</TD>");
        return retZul.toString();
    }

    @Override
    public void getHtmlPrint(PdfPTable table) throws BadElementException {
        // Adds exactly one cell, matching the 1 by 1 span set in the constructor.
        PdfPCell pdfCell = new PdfPCell();
        pdfCell.setBorder(0);
        table.addCell(pdfCell);
    }

    @Override
    public String getHtmlPortlet(String suffix) {
        return this.getHtml();
    }
}
