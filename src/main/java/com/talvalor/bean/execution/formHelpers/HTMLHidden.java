/*
 * Renders a hidden input that carries a field's value, optionally followed by a second input
 * holding a row id. In a grid, the value comes from the row at index and the surrounding cell is
 * hidden. Outside a grid, the row id is emitted only when the bean's populatePagedGrid is set, and
 * it uses the row at getMultipliedIndex() minus one. getHtmlPortlet repeats getHtml with a
 * suffixed id and the portlet script, and the PDF gets one blank cell so the column counts still
 * match.
 */
package com.talvalor.bean.execution.formHelpers;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

public class HTMLHidden extends HTMLTag {

    private static final long serialVersionUID = -9193814017386652755L;

    public HTMLHidden() {
        this.rows = 1;
        this.cols = 1;
        this.tagType = 11;
    }

    @Override
    public String getHtml() {
        StringBuffer retZul = new StringBuffer();
        // Inside a grid, the cell itself is hidden with display:none. Elsewhere it stays a normal
        // cell, so the layout keeps its column.
        if (!this.forGrid) {
            retZul.append("<TD>");
        } else {
            retZul.append("<TD style='display:none'>");
        }
        retZul.append("<INPUT type='hidden' name='");
        retZul.append(this.getInputName());
        retZul.append("' ");
        retZul.append("id='");
        retZul.append(this.getInputId());
        retZul.append("' ");
        retZul.append(" attid='" + this.getAttId() + "' ");
        retZul.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
        retZul.append("value=\"");
        if (!this.forGrid) {
            retZul.append(this.getTagValue());
        } else {
            retZul.append(this.getTagValue(this.index));
        }
        retZul.append("\" ");
        retZul.append(this.addScript());
        if (this.forGrid) {
            retZul.append(" rowIdInputName='" + this.getRowIdInputName() + "' ");
        }
        retZul.append(" >");
        // The row-id input is named by getRowIdInputName, the same name the grid variant stores on
        // the main input as rowIdInputName.
        if (this.forGrid || this.fBean.populatePagedGrid != null) {
            if (this.forGrid) {
                retZul.append("<input type=hidden name='" + this.getRowIdInputName() + "' value=\"" + this.getRowId(this.index) + "\">");
            } else {
                retZul.append("<input type=hidden name='" + this.getRowIdInputName() + "' value=\"" + this.getRowId(this.fBean.getMultipliedIndex() - 1) + "\">");
            }
        }
        retZul.append("</TD>");
        return retZul.toString();
    }

    @Override
    protected String escapeTagValue(String value) {
        // Editable forms and grids escape the value with escapeStr. If either the form or the grid
        // is read-only, escapeHTML is used instead.
        if (!this.formReadOnly && !this.gridReadOnly) {
            return StringUtil.escapeStr(value);
        }
        return StringUtil.escapeHTML(value);
    }

    @Override
    public void getHtmlPrint(PdfPTable table) throws BadElementException {
        // One empty borderless cell keeps the PDF table's column count unchanged.
        PdfPCell pdfCell = new PdfPCell();
        pdfCell.setBorder(0);
        table.addCell(pdfCell);
    }

    @Override
    public String getHtmlPortlet(String suffix) {
        StringBuffer retZul = new StringBuffer();
        if (!this.forGrid) {
            retZul.append("<TD>");
        } else {
            retZul.append("<TD style='display:none'>");
        }
        retZul.append("<INPUT type='hidden' name='");
        retZul.append(this.getInputName());
        retZul.append("' ");
        retZul.append("id='");
        // Only the id gets the suffix; the name stays the same as in getHtml.
        retZul.append(this.getInputId() + suffix);
        retZul.append("' ");
        retZul.append(" attid='" + this.getAttId() + "' ");
        retZul.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
        retZul.append("value=\"");
        if (!this.forGrid) {
            retZul.append(this.getTagValue());
        } else {
            retZul.append(this.getTagValue(this.index));
        }
        retZul.append("\" ");
        retZul.append(this.addScriptPortlet(suffix));
        if (this.forGrid) {
            retZul.append(" rowIdInputName='" + this.getRowIdInputName() + "' ");
        }
        retZul.append(" >");
        if (this.forGrid || this.fBean.populatePagedGrid != null) {
            if (this.forGrid) {
                retZul.append("<input type=hidden name='" + this.getRowIdInputName() + "' value=\"" + this.getRowId(this.index) + "\">");
            } else {
                retZul.append("<input type=hidden name='" + this.getRowIdInputName() + "' value=\"" + this.getRowId(this.fBean.getMultipliedIndex() - 1) + "\">");
            }
        }
        retZul.append("</TD>");
        return retZul.toString();
    }
}
