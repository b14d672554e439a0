/*
 * Renders a link field whose visible text is the value property and whose target is the URL
 * property. In the browser, the link passes the target to window.open; in the PDF, only the text
 * is printed; portlets get a fixed placeholder string. Names and ids are built from the form and
 * field ids with an "lbl" marker rather than from the field name.
 */
package com.talvalor.bean.execution.formHelpers;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;
import com.talvalor.vo.IProperty;

public class HTMLHref extends HTMLTag {

    private static final long serialVersionUID = -8772082636734157984L;

    public HTMLHref() {
        this.rows = 1;
        this.cols = 1;
        this.tagType = 7;
    }

    @Override
    public String getInputName() {
        StringBuffer retZul = new StringBuffer();
        retZul.append("frm");
        retZul.append("_");
        retZul.append("lbl");
        retZul.append("_");
        retZul.append(this.fBean.getParentBeanDesc());
        retZul.append("_");
        retZul.append(this.getFrmId());
        retZul.append("_");
        retZul.append(this.getFldId());
        retZul.append("_");
        retZul.append(this.getTagType());
        if (this.forGrid) {
            retZul.append("_T");
        } else {
            retZul.append("_F");
        }
        return retZul.toString();
    }

    @Override
    public String getInputId() {
        StringBuffer retZul = new StringBuffer();
        retZul.append("lbl");
        retZul.append("_");
        retZul.append(StringUtil.replace(this.frmName, " ", "_"));
        retZul.append("_");
        retZul.append(this.getFldId());
        return retZul.toString();
    }

    @Override
    public String getHtml() {
        String href = "";
        String target = "";
        if (this.hasProperty(IProperty.PROPERTY_VALUE)) {
            href = this.getProperty(IProperty.PROPERTY_VALUE).getValue();
        }
        if (this.hasProperty(IProperty.PROPERTY_URL)) {
            target = this.getProperty(IProperty.PROPERTY_URL).getValue();
        }
        StringBuffer retZul = new StringBuffer();
        // Outside a grid, the cell spans rows by cols. In a grid, its width comes from the
        // column-width property, or 150px if that property is absent.
        if (!this.forGrid) {
            retZul.append("<TD  rowspan='" + this.rows + "' colspan='" + this.cols + "'>");
        } else if (this.getProperty(IProperty.PROPERTY_COL_WIDTH) != null) {
            retZul.append("<TD align='center' tdType='label' style='width:" + this.getProperty(IProperty.PROPERTY_COL_WIDTH).getValue() + "'>");
        } else {
            retZul.append("<TD align='center' tdType='label' style='width:150px'>");
        }
        retZul.append("<a href=\"#\" onclick=\"window.open('" + target + "')\">" + href + "</a>");
        retZul.append("</TD>");
        return retZul.toString();
    }

    @Override
    protected String escapeTagValue(String value) {
        return StringUtil.escapeHTML(value);
    }

    @Override
    public void getHtmlPrint(PdfPTable table) throws BadElementException {
        // A field hidden from print still adds one blank cell spanning cols, so the cells after it
        // stay aligned.
        if (this.hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
            PdfPCell pdfCell = new PdfPCell();
            pdfCell.setBorder(0);
            pdfCell.setColspan(this.cols);
            table.addCell(pdfCell);
        } else {
            String href = "";
            if (this.hasProperty(IProperty.PROPERTY_VALUE)) {
                href = this.getProperty(IProperty.PROPERTY_VALUE).getValue();
            }
            Paragraph p1 = new Paragraph("", RTFFormConstants.INPUT_LABEL);
            p1.add(href);
            PdfPCell pdfCell = new PdfPCell(p1);
            pdfCell.setBorder(0);
            if (!this.forGrid) {
                pdfCell.setRowspan(this.rows);
                pdfCell.setColspan(this.cols);
            }
            table.addCell(pdfCell);
            // In a grid, each link cell is followed by a second, empty cell.
            if (this.forGrid) {
                pdfCell = new PdfPCell();
                pdfCell.setBorder(0);
                table.addCell(pdfCell);
            }
        }
    }

    @Override
    public String getHtmlPortlet(String suffix) {
        return "NOT SUPPORTED";
    }
}
