/*
 * Renders an image field. In browser HTML, the src is the application root path plus the image
 * property value, and alignment comes from the alignment property or defaults to left. In the PDF,
 * the same value names a file in the uploaded images folder under the application path. A missing
 * image property or a file that fails to load produces blank cells: one outside a grid and two
 * inside, the same count a successful load adds. Portlets get a fixed placeholder string.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;

public class HTMLImage extends HTMLTag {

    private static final long serialVersionUID = 8886178805825491843L;

    public HTMLImage() {
        this.rows = 2;
        this.cols = 2;
        this.tagType = 13;
    }

    @Override
    public String getInputName() {
        StringBuffer retZul = new StringBuffer();
        retZul.append("frm");
        retZul.append("_");
        retZul.append("img");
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
        retZul.append("img");
        retZul.append("_");
        retZul.append(StringUtil.replace(this.frmName, " ", "_"));
        retZul.append("_");
        retZul.append(this.getFldId());
        return retZul.toString();
    }

    @Override
    public String getHtml() {
        StringBuffer retZul = new StringBuffer();
        String zulCode = "";
        // The alignment property is used only when it is present and non-empty; otherwise the
        // alignment is left.
        String center = this.getProperty(IProperty.PROPERTY_ALIGNMENT) != null && !"".equals(this.getProperty(IProperty.PROPERTY_ALIGNMENT).getValue()) ? " text_align='" + this.getProperty(IProperty.PROPERTY_ALIGNMENT).getValue() + "' " : "text_align='left'";
        if (!this.forGrid) {
            retZul.append("<TD rowspan='" + this.rows + "' colspan='" + this.cols + "'" + center + ">");
        } else {
            retZul.append("<TD>");
        }
        retZul.append("<IMG ");
        retZul.append("id='");
        retZul.append(this.getInputId());
        retZul.append("' ");
        retZul.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
        retZul.append("src=\"");
        FrmFldPropertyVo propertyVo = this.getProperty(IProperty.PROPERTY_IMAGE);
        // Without the image property, src is left empty.
        if (propertyVo != null) {
            retZul.append(Parameters.ROOT_PATH + "/" + propertyVo.getValue());
        }
        retZul.append("\" ");
        retZul.append(this.addScript());
        retZul.append(">");
        retZul.append("</TD>");
        return retZul.toString();
    }

    @Override
    public void getHtmlPrint(PdfPTable table) throws BadElementException {
        if (this.hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
            PdfPCell pdfCell = new PdfPCell();
            pdfCell.setBorder(0);
            table.addCell(pdfCell);
        } else {
            try {
                Object expressionVal = null;
                FrmFldPropertyVo frmFldPropertyVo = this.getProperty(IProperty.PROPERTY_IMAGE);
                if (frmFldPropertyVo == null) {
                    this.addBlankCells(table);
                    return;
                }
                // Image.getInstance throws IOException, including MalformedURLException, when the
                // path cannot be read. Both are handled below by printing the error and adding
                // blank cells.
                Image png = Image.getInstance(Parameters.APP_PATH + "/images/uploaded/" + frmFldPropertyVo.getValue());
                png.setAlignment(1);
                PdfPCell pdfCell = new PdfPCell(png);
                pdfCell.setBorder(0);
                table.addCell(pdfCell);
                if (this.forGrid) {
                    pdfCell = new PdfPCell();
                    table.addCell(pdfCell);
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                this.addBlankCells(table);
            }
            catch (IOException e) {
                e.printStackTrace();
                this.addBlankCells(table);
            }
        }
    }

    /**
     * Adds one borderless cell, plus a second default cell in a grid, so the count matches a
     * successful load.
     */
    private void addBlankCells(PdfPTable table) {
        PdfPCell pdfCell = new PdfPCell();
        pdfCell.setBorder(0);
        table.addCell(pdfCell);
        if (this.forGrid) {
            table.addCell(new PdfPCell());
        }
    }

    @Override
    public String getHtmlPortlet(String suffix) {
        return "NOT SUPPORTED";
    }
}
