/*
 * Renders one attribute as a single table row of a documentation document, with the cells chosen
 * by a list of column descriptors. getInformation(columns, doc) opens the row and walks the
 * columns, flattening each group column into its sub-columns; writeAttributeCell then maps each
 * column name to a value of the wrapped attribute. Common attribute keys are checked first, then
 * keys that exist only on form, process or business-entity attribute subclasses. Process and
 * business-entity slot labels depend on the parent set through setParent. Label text comes from
 * the element's label set and language.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.BusEntAttributeVo;
import com.talvalor.documentation.common.vo.FrmAttributeVo;
import com.talvalor.documentation.common.vo.ProAttributeVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.ProcessVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Entity bean de wrapper de <code>AttributeVo</code> para elementos de informacion
 */
public class InfAttributeVo extends InfBasicVo {

    /**
     * Column keys: a column whose name equals one of these strings gets the matching value in
     * writeAttributeCell, and the keys further down apply only to attribute subclasses.
     */
    public final String ATT_NAME = "attName";
    public final String ATT_DESC = "attDesc";
    public final String ATT_LABEL = "attLabel";
    public final String ATT_TYPE = "attType";
    public final String ATT_LENGTH = "attLength";
    public final String ATT_MASK = "attMask";
    public final String ATT_REG_EXP = "attRegExp";

    public final String FRM_ATT_POS_X = "frmAttPosX";
    public final String FRM_ATT_POS_Y = "frmAttPosY";
    public final String FRM_FLD_TYPE = "frmFldType";
    public final String FRM_FLD_IN_GRID = "frmFldInGrid";
    public final String BUS_ENT_NAME = "busEntName";
    public final String BUS_ATT_NAME = "busAttName";

    public final String FRM_NAME = "frmName";
    public final String PRO_ATT = "proAtt";

    public final String BUS_ENT_ATT = "busEntAtt";

    public final String BUS_ENT_ATT_CMB = "busEntAttCmb";

    /**
     * atributo
     */
    private AttributeVo attribute;

    /**
     * With this constructor the attribute stays null, so every cell this object writes is empty.
     */
    public InfAttributeVo() {
    }

    /**
     * constructor
     *
     * @param vo atributo
     */
    public InfAttributeVo(AttributeVo vo) {
        this.attribute = vo;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getDetailsName()
     */
    public String getDetailsName() {
        // An attribute has no details heading, and the detailed getInformation variant writes
        // nothing.
        return null;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getInformation(com.talvalor.documentation.IDocumentationHelper, com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(IDocumentationHelper helper, DocumentWrapper doc) throws BadElementException { }

    /**
     * @see com.talvalor.documentation.IInformation#getInformation(java.util.Collection, com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper doc) {
        // One row per attribute; the columns' order decides the cells' order, and a group column
        // contributes one cell per sub-column name rather than a single cell.
        doc.createRow();
        for (ColumnVo column : columns) {
            if (!column.isGroup()) {
                doc.createCell();
                writeAttributeCell(column.getName(), doc);
            } else {
                writeAttributeCells(column.getColumns(), doc);
            }
        }
    }

    /**
     * Escribe un conjunto de celdas de atributo
     *
     * @param cells Conjunto de celdas
     * @param doc Instancia de escritura de documento
     */
    private void writeAttributeCells(Collection<String> cells, DocumentWrapper doc) {
        for (String cell : cells) {
            doc.createCell();
            writeAttributeCell(cell, doc);
        }
    }

    /**
     * Escribe una celda de atributo
     *
     * @param cell Nombre de la celda
     */
    private void writeAttributeCell(String cell, DocumentWrapper doc) {

        // Stays null when the attribute is missing or the cell name matches no branch; a content
        // cell is still written so the row keeps one cell per column.
        String data = null;
        if (attribute != null) {
            // Common keys are tested before the subclass checks, so a form, process or
            // business-entity attribute answers these keys from its base fields.
            if (ATT_NAME.equals(cell)) {
                data = attribute.getAttName();
            } else if (ATT_DESC.equals(cell)) {
                data = attribute.getAttDesc();
            } else if (ATT_LABEL.equals(cell)) {
                data = attribute.getAttLabel();
            } else if (ATT_TYPE.equals(cell)) {
                // Only the date, numeric and string type constants get a label; any other type
                // leaves the cell empty.
                if (AttributeVo.TYPE_DATE.equals(attribute.getAttType())) {
                    data = getLabel("lblFec");
                } else if (AttributeVo.TYPE_NUMERIC.equals(attribute.getAttType())) {
                    data = getLabel("lblNum");
                } else if (AttributeVo.TYPE_STRING.equals(attribute.getAttType())) {
                    data = getLabel("lblStr");
                }
            } else if (ATT_LENGTH.equals(cell)) {
                // A missing length gives an empty cell rather than the text null.
                data = attribute.getAttLength() == null ? null : attribute.getAttLength().toString();
            } else if (ATT_MASK.equals(cell)) {
                data = attribute.getAttMask();
            } else if (ATT_REG_EXP.equals(cell)) {
                data = attribute.getAttRegExp();
            } else if (attribute instanceof FrmAttributeVo) {
                FrmAttributeVo frmAtt = (FrmAttributeVo) attribute;
                if (FRM_ATT_POS_X.equals(cell)) {
                    data = frmAtt.getFrmAttPosX();
                } else if (FRM_ATT_POS_Y.equals(cell)) {
                    data = frmAtt.getFrmAttPosY();
                } else if (FRM_FLD_TYPE.equals(cell)) {
                    data = frmAtt.getFrmFldType();
                } else if (FRM_FLD_IN_GRID.equals(cell)) {
                    // Writes true when getFrmFldIdFather returns a non-null value and false
                    // otherwise, in the lower-case words Boolean.toString produces.
                    data = Boolean.toString(frmAtt.getFrmFldIdFather() != null);
                } else if (BUS_ENT_NAME.equals(cell)) {
                    data = frmAtt.getBusEntName();
                } else if (BUS_ATT_NAME.equals(cell)) {
                    data = frmAtt.getBusAttName();
                }
            } else if (attribute instanceof ProAttributeVo) {
                if (PRO_ATT.equals(cell)) {
                    data = getProAttLabel(attribute);
                } else if (FRM_NAME.equals(cell)) {
                    if (((ProAttributeVo) attribute).getFrmNames() != null) {
                        // The form names go straight to createContentCell and the method returns,
                        // so the final content call does not add a second cell; with no form names
                        // the flow falls through and writes an empty cell.
                        doc.createContentCell(((ProAttributeVo) attribute).getFrmNames());
                        return;
                    }
                }
            } else if (attribute instanceof BusEntAttributeVo) {
                if (BUS_ENT_ATT.equals(cell)) {
                    data = getBusEntAttLabel(attribute);
                } else if (BUS_ENT_ATT_CMB.equals(cell)) {
                    // The text is true when this attribute's id equals the id the parent business
                    // entity reports from getAttIdTextCmb; with no such parent the comparison is
                    // against null and gives false.
                    data = Boolean.toString(attribute.getAttId().equals(getBusEntAttIdCmb()));
                }
            }

        }
        doc.createContentCell(data);
    }

    /**
     * Looks up the attribute's position through the parent business entity's getAttTextCmbIndex
     * and turns it into a slot label: positions 0 to 4, 10 to 12 and 18 to 20 each have one label,
     * for example 11 gives lblAttNum2EntNeg. Any other position, or a parent that is not an
     * InfBusEntityVo, gives an empty string.
     */
    private String getBusEntAttLabel(AttributeVo att) {
        if (getParent() instanceof InfBusEntityVo) {
            InfBusEntityVo busEnt = (InfBusEntityVo) getParent();
            int index = busEnt.getBusEntVo().getAttTextCmbIndex(att);
            switch (index) {
                case 0: return getLabel("lblAtt1EntNeg");
                case 1: return getLabel("lblAtt2EntNeg");
                case 2: return getLabel("lblAtt3EntNeg");
                case 3: return getLabel("lblAtt4EntNeg");
                case 4: return getLabel("lblAtt5EntNeg");

                case 10: return getLabel("lblAttNum1EntNeg");
                case 11: return getLabel("lblAttNum2EntNeg");
                case 12: return getLabel("lblAttNum3EntNeg");

                case 18: return getLabel("lblAttDte1EntNeg");
                case 19: return getLabel("lblAttDte2EntNeg");
                case 20: return getLabel("lblAttDte3EntNeg");
            }
        }
        return "";
    }

    /**
     * Returns the parent business entity's getAttIdTextCmb value, or null when the parent is not
     * an InfBusEntityVo.
     */
    private Integer getBusEntAttIdCmb() {
        if (getParent() instanceof InfBusEntityVo) {
            InfBusEntityVo busEnt = (InfBusEntityVo) getParent();
            return busEnt.getBusEntVo().getAttIdTextCmb();
        }
        return null;
    }

    /**
     * Retorna el label de un atributo propio de un proceso
     *
     * @param att Atributo del cual se desea conocer el nombre
     * @return El nombre del atributo
     */
    private String getProAttLabel(AttributeVo att) {
        // The attribute id is compared with each of the process's eleven attribute slots in turn
        // and the first match wins, so an id held in two slots takes the earlier slot's label; an
        // id equal only to getAttIdNum1 gives lblAttNum1Pro.
        if (getParent() instanceof InfProcessVo) {
            InfProcessVo infPro = (InfProcessVo) getParent();
            ProcessVo proVo = infPro.getProVo();
            if (att.getAttId().equals(proVo.getAttId1())) {
                return getLabel("lblAtt1Pro");
            } else if (att.getAttId().equals(proVo.getAttId2())) {
                return getLabel("lblAtt2Pro");
            } else if (att.getAttId().equals(proVo.getAttId3())) {
                return getLabel("lblAtt3Pro");
            } else if (att.getAttId().equals(proVo.getAttId4())) {
                return getLabel("lblAtt4Pro");
            } else if (att.getAttId().equals(proVo.getAttId5())) {
                return getLabel("lblAtt5Pro");
            } else if (att.getAttId().equals(proVo.getAttIdNum1())) {
                return getLabel("lblAttNum1Pro");
            } else if (att.getAttId().equals(proVo.getAttIdNum2())) {
                return getLabel("lblAttNum2Pro");
            } else if (att.getAttId().equals(proVo.getAttIdNum3())) {
                return getLabel("lblAttNum3Pro");
            } else if (att.getAttId().equals(proVo.getAttIdDte1())) {
                return getLabel("lblAttDte1Pro");
            } else if (att.getAttId().equals(proVo.getAttIdDte2())) {
                return getLabel("lblAttDte2Pro");
            } else if (att.getAttId().equals(proVo.getAttIdDte3())) {
                return getLabel("lblAttDte3Pro");
            }
        }
        // No matching slot, or a parent that is not an InfProcessVo, yields an empty label.
        return "";
    }
}
