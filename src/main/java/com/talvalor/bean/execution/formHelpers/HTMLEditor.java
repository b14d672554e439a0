/*
 * Renders a rich-text form field three ways: as browser HTML, as portlet HTML and as a PDF cell.
 * getHtml puts the label on a row of its own. When the form is editable, it then emits an input
 * together with a script that attaches a TinyMCE editor to that input's id, so the script and the
 * input must share getInputId. getTagValue joins the stored values and escapes them only for
 * editable output. getHtmlPrint strips markup from that value and decodes entities through
 * unEscape before writing it into the PDF table.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Collection;

public class HTMLEditor extends HTMLTag {

    private static final long serialVersionUID = 4434202162092622545L;

    /**
     * The default span is 5 rows by 4 columns. getHtmlPrint and getHtmlPortlet read it to size
     * their cells, while getHtml hard-codes the same 4 and 5.
     */
    public HTMLEditor() {
        this.rows = 5;
        this.cols = 4;
        this.tagType = 16;
    }

    @Override
    public String getHtml() {
        StringBuffer retZul = new StringBuffer();
        String mapProp = "";
        if (this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
            mapProp = " style='visibility:hidden' ";
        }
        // This is checked after the hidden test, so when both properties are set, display:none
        // replaces visibility:hidden instead of being combined with it.
        if (this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
            mapProp = " style='display:none' ";
        }
        retZul.append("<TD " + mapProp + " colspan='4' align='center' title='" + this.getDesc() + "'>");
        retZul.append("<DIV id=\"DIV_" + this.getInputId() + "_LBL\" >");
        retZul.append(this.getLabel());
        retZul.append("</DIV>");
        retZul.append("</TD>");
        // Closing the row here leaves the label alone on its row, and the value or editor goes on
        // the new row opened below.
        retZul.append("</TR>");
        retZul.append("<TR>");
        // A read-only form shows the stored markup inside a 150px scrolling box, and getTagValue
        // skips escaping when the form is read-only.
        if (this.formReadOnly) {
            retZul.append("<TD " + mapProp + " colspan='4' rowspan='5' align='left'>");
            retZul.append("<DIV id=\"DIV_" + this.getInputId() + "_DATA\" >");
            retZul.append("<div  style='height:150px;overflow:auto;width:98%;' align='left'>");
            retZul.append(this.getTagValue());
            retZul.append("</DIV>");
            retZul.append("</DIV>");
            retZul.append("</TD>");
        } else {
            retZul.append("<TD  " + mapProp + " colspan='4' rowspan='5' align='center'>");
            // The script comes before the input it targets and finds it by getInputId(), so both
            // must produce the same id.
            retZul.append(this.getTinyMceScript());
            FrmFldPropertyVo fldProp1 = this.getProperty(IProperty.PROPERTY_SIZE);
            FrmFldPropertyVo fldProp2 = this.getProperty(IProperty.PROPERTY_ROWS);
            // These defaults of 30 columns and 3 rows apply when the size or rows property is
            // absent, and property values are inserted exactly as given.
            String strcols = "30";
            String strrows = "3";
            if (fldProp1 != null) {
                strcols = fldProp1.getValue();
            }
            if (fldProp2 != null) {
                strrows = fldProp2.getValue();
            }
            String requiredSpan = " ";
            if (this.hasProperty(IProperty.PROPERTY_REQUIRED)) {
                requiredSpan = "p_required=\"true\"";
            }
            retZul.append("<DIV id=\"DIV_" + this.getInputId() + "_DATA\" >");
            retZul.append("<INPUT " + requiredSpan + " isEditor=\"true\" req_desc=\"" + this.getLabel() + "\" cols=" + strcols + " rows=" + strrows + " name='");
            retZul.append(this.getInputName());
            retZul.append("' ");
            retZul.append("id='");
            retZul.append(this.getInputId());
            retZul.append("' ");
            retZul.append("value=\"");
            // The value sits inside a double-quoted attribute, so it passes through escapeStr on
            // top of the escaping already done in getTagValue.
            retZul.append(StringUtil.escapeStr(this.getTagValue()));
            retZul.append("\" ");
            retZul.append(" parentFormId='" + this.getFrmId() + "' ");
            retZul.append(" >");
            retZul.append("</INPUT>");
            retZul.append("</DIV>");
            retZul.append("</TD>");
        }
        return retZul.toString();
    }

    private String getTinyMceScript() {
        // Builds the script that attaches TinyMCE to this field. During an ajax refresh, nothing
        // is emitted between the script tags. Otherwise, any existing editor on the id in the
        // parent window is removed first, with errors ignored. Unless the form is also submitted
        // by ajax, a handler then adds the control once the page is ready, using DOMContentLoaded
        // where addEventListener exists and readyState complete otherwise.
        StringBuffer tinyMceHead = new StringBuffer();
        tinyMceHead.append("<script language=\"javascript\" type=\"text/javascript\">");
        if (!this.getFBean().isAjaxRefresh()) {
            tinyMceHead.append("try{window.parent.tinyMCE.execCommand('mceRemoveControl', false, \"" + this.getInputId() + "\"); }catch(e){}");
            if (!this.getFBean().isAjaxSubmit()) {
                tinyMceHead.append("if (document.addEventListener) {");
                tinyMceHead.append("document.addEventListener(\"DOMContentLoaded\", function(){");
                tinyMceHead.append("tinyMCE.execCommand('mceAddControl', false, \"" + this.getInputId() + "\");},false);");
                tinyMceHead.append("}else{");
                tinyMceHead.append("document.attachEvent(\"onreadystatechange\", function(){if(document.readyState==\"complete\"){tinyMCE.execCommand(\"mceAddControl\", false, \"" + this.getInputId() + "\");}});");
                tinyMceHead.append("}");
            }
        }
        tinyMceHead.append("</script>");
        return tinyMceHead.toString();
    }

    @Override
    protected String getTagValue() {
        // Joins every non-null value with no separator, so ["<p>a</p>", null, "b"] gives
        // "<p>a</p>b", and a null collection gives an empty string.
        StringBuffer retVal = new StringBuffer();
        Collection col = this.getTagValues();
        if (col != null) {
            Object temp = null;
            for (Object obj : col) {
                if (obj == null) continue;
                retVal.append(obj.toString());
            }
        }
        // Editable output turns each & into &amp; before escapeTagValue runs, so a stored "&lt;"
        // becomes "&amp;lt;" at that point.
        if (this.isFormReadOnly()) {
            return retVal.toString();
        }
        return this.escapeTagValue(StringUtil.replace(retVal.toString(), "&", "&amp;"));
    }

    @Override
    protected String escapeTagValue(String value) {
        return StringUtil.escapeHTML(value);
    }

    @Override
    public String getLength() {
        // An empty length is normalised to null, and getHtmlPortlet uses that null to decide
        // whether to emit maxlength.
        if (this.length == null || this.length.length() == 0) {
            return null;
        }
        return this.length;
    }

    /**
     * Decodes a fixed list of entities back to characters and returns an empty string for null.
     * The innermost replace runs first, so &amp; is handled before the rest: "&amp;lt;" becomes
     * "&lt;" and then "<". Entities not in the list, numeric ones included, are left unchanged.
     */
    public static String unEscape(String s) {
        if (s != null) {
            return StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                    StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                    StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                    StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                    StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(s, "&amp;", "&"), "&gt;", ">"), "&lt;", "<"), "&quot;", "\""), "&apos;", "'"), "&nbsp;", " "), "&ntilde;", "\u00f1"), "&Ntilde;", "\u00d1"), "&aacute;", "\u00e1"), "&Aacute;", "\u00c1"), "&Acirc;", "\u00c2"), "&Atilde;", "\u00c3"), "&acirc;", "\u00e2"), "&atilde;", "\u00e3"), "&Agrave;", "\u00c0"), "&agrave;", "\u00e0"), "&eacute;", "\u00e9"), "&Eacute;", "\u00c9"), "&Ecirc;", "\u00ca"), "&ecirc;", "\u00ea"), "&Egrave;", "\u00c8"), "&egrave;", "\u00e8"), "&igrave;", "\u00ec"), "&Igrave;", "\u00cc"), "&iacute;", "\u00ed"), "&Iacute;", "\u00cd"), "&Icirc;", "\u00ce"), "&icirc;", "\u00ee"), "&oacute;", "\u00f3"), "&Oacute;", "\u00d3"), "&Ocirc;", "\u00d4"), "&Otilde;", "\u00d5"), "&oacute;", "\u00f3"), "&ocirc;", "\u00f4"), "&otilde;", "\u00f5"), "&ograve;", "\u00f2"), "&Ograve;", "\u00d2"), "&uacute;", "\u00fa"), "&Uacute;", "\u00da"), "&Ucirc;", "\u00db"), "&ucirc;", "\u00fb"), "&uuml;", "\u00fc"), "&Ugrave;", "\u00d9"), "&ugrave;", "\u00f9"), "&iquest;", "\u00bf"), "&ccedil;", "\u00e7"), "&Ccedil;", "\u00c7");
        }
        return "";
    }

    @Override
    public void getHtmlPrint(PdfPTable table) throws BadElementException {
        try {
            // A field hidden from print still takes up its space: one empty cell, then a cell
            // spanning rows by cols minus one, so with the defaults 1 + 3 = 4 columns are filled.
            if (this.hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
                PdfPCell pdfCell = new PdfPCell();
                pdfCell.setBorder(0);
                table.addCell(pdfCell);
                pdfCell = new PdfPCell();
                pdfCell.setRowspan(this.rows);
                pdfCell.setColspan(this.cols - 1);
                pdfCell.setBorder(0);
                table.addCell(pdfCell);
            } else {
                // read the table's current position reflectively to pad the row before the editor cell
                int curColPos = 0;
                // Looks for a declared field named curPosition and uses its Point's y as the
                // number of padding cells. If no such field is found, or its value is null,
                // curColPos stays 0 and no padding is added.
                Field[] fields = table.getClass().getDeclaredFields();
                int n = fields.length;
                for (int j = 0; j < n; ++j) {
                    Object value;
                    fields[j].setAccessible(true);
                    if (!fields[j].getName().equals("curPosition") || (value = fields[j].get(table)) == null) continue;
                    curColPos = ((Point)value).y;
                    break;
                }
                for (int i = 0; i < curColPos; ++i) {
                    PdfPCell pdfCell = new PdfPCell();
                    pdfCell.setBorder(0);
                    table.addCell(pdfCell);
                }
                Paragraph p1 = new Paragraph();
                p1.add(new Chunk(this.getLabel(), RTFFormConstants.INPUT_LABEL));
                p1.add(new Chunk("\n"));
                // Each shortest <...> run becomes a space before entities are decoded, so
                // "<b>x</b>&amp;y" prints as " x &y".
                p1.add(new Chunk(HTMLEditor.unEscape(this.getTagValue().replaceAll("\\<.*?>", " ")), RTFFormConstants.INPUT_VALUE));
                PdfPCell pdfCell = new PdfPCell(p1);
                pdfCell.setColspan(this.cols);
                pdfCell.setRowspan(this.rows);
                pdfCell.setBorder(0);
                table.addCell(pdfCell);
            }
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getHtmlPortlet(String suffix) {
        String mapProp = this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) ? " style='visibility:hidden' " : "";
        String valAlign = this.formReadOnly || this.hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT) ? "top" : "middle";
        if (this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
            mapProp = " style='display:none' ";
        }
        String attLblColor = this.getPropertyValue(IProperty.PROPERTY_FONT_COLOR, "black");
        String attDataColor = this.getPropertyValue(IProperty.PROPERTY_VALUE_COLOR, "black");
        String propDesc = this.getPropertyValue(IProperty.PROPERTY_TOOLTIP, "");
        StringBuffer retZul = new StringBuffer();
        retZul.append("<TD " + mapProp + " rowspan='" + this.rows + "' valign='" + valAlign + "' title='" + this.getDesc() + "' style='color:" + attLblColor + "' >");
        retZul.append(this.getLabel());
        retZul.append("</TD>");
        if (!this.formReadOnly && !this.hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)) {
            retZul.append("<TD " + mapProp + " rowspan='" + this.rows + "' valign='top' colspan='" + (this.cols - 1) + "' title='" + propDesc + "'>");
            String strcols = this.getPropertyValue(IProperty.PROPERTY_SIZE, "30");
            String strrows = this.getPropertyValue(IProperty.PROPERTY_ROWS, "3");
            retZul.append("<TEXTAREA cols=" + strcols + " rows=" + strrows + " name='");
            retZul.append(this.getInputName());
            retZul.append("' ");
            retZul.append("id='");
            retZul.append(this.getInputId() + suffix);
            retZul.append("' ");
            if (this.getLength() != null) {
                retZul.append("p_maxlength=\"true\" maxlength=\"" + this.getLength().toString() + "\"");
            }
            if (this.hasProperty(IProperty.PROPERTY_READONLY)) {
                retZul.append(" readonly class='readonly' ");
            }
            if (this.getValueType().equals("N")) {
                retZul.append(" p_numeric='true' ");
            }
            if (this.hasProperty(IProperty.PROPERTY_DISABLED)) {
                retZul.append(" disabled ");
            }
            retZul.append(" parentFormId='" + this.getFrmId() + "' ");
            retZul.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
            // Required marking is skipped for fields hidden by either property, and when applied
            // it carries the form title.
            if (this.hasProperty(IProperty.PROPERTY_REQUIRED) && !this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) && !this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
                retZul.append(" p_required='true' formName='" + this.getFBean().getFormDef().getFrmTitle() + "' ");
            }
            retZul.append("  style='color:" + attDataColor + "' >");
            retZul.append(this.getTagValue());
            retZul.append("</TEXTAREA>");
            retZul.append("</TD>");
        } else {
            retZul.append("<TD " + mapProp + " class='readonly' rowspan='" + this.rows + "' valign='top' colspan='" + (this.cols - 1) + "' title='" + propDesc + "'");
            retZul.append(" id='");
            retZul.append(this.getInputName() + suffix);
            retZul.append("' name='");
            retZul.append(this.getInputName());
            retZul.append("'");
            retZul.append(" style='color:" + attDataColor + "' >");
            retZul.append("<pre>" + this.getTagValue() + "</pre>");
            retZul.append("</DIV>");
            retZul.append("</TD>");
        }
        return retZul.toString();
    }

    @Override
    public String getInputId() {
        StringBuffer retZul = new StringBuffer();
        retZul.append(StringUtil.replace(this.frmName, " ", "_"));
        retZul.append("_");
        retZul.append(StringUtil.replace(this.name, " ", "_"));
        retZul.append("_" + this.getFBean().getParentBeanDesc());
        if (this.hiddenRow) {
            retZul.append("_hidden");
        }
        return retZul.toString();
    }
}
