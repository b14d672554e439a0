/*
 * Renders one business-class parameter as a table row of a documentation document, one cell per
 * requested column. getInformation(columns, doc) opens the row and flattens group columns into
 * their sub-columns; writeParameterCell maps each column name to the parameter's name,
 * description, type label or direction label, looked up in the element's label set and language.
 * getDetailsName builds a heading from the same parameter.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.BusClaParameterVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Entity Bean de wrapper de <code>BusClaParameterVo</code> para elementos de informacion
 */
public class InfBusClaParameterVo extends InfBasicVo {

    /**
     * atributo parName
     */
    public final String PAR_NAME = "parName";

    /**
     * atributo parDesc
     */
    public final String PAR_DESC = "parDesc";

    /**
     * atributo parType
     */
    public final String PAR_TYPE = "parType";

    /**
     * atributo parRegExp
     */
    public final String PAR_IN_OUT = "parRegExp";

    /**
     * parametro
     */
    private BusClaParameterVo busClaParameter;

    /**
     * Leaves the parameter null, so every cell is written empty; getDetailsName needs a parameter.
     */
    public InfBusClaParameterVo() {
    }

    /**
     * Constructor
     *
     * @param vo
     *            parametro
     */
    public InfBusClaParameterVo(BusClaParameterVo vo) {
        this.busClaParameter = vo;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getDetailsName()
     */
    public String getDetailsName() {
        // Joins the lblPar label text and the parameter name with a colon and a space; label text
        // Param and name amount give Param: amount. It reads the parameter given to the
        // constructor.
        return this.getLabel("lblPar") + ": " + busClaParameter.getBusClaParName();
    }

    /**
     * @see com.talvalor.documentation.IInformation#getInformation(com.talvalor.documentation.IDocumentationHelper,
     *      com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(IDocumentationHelper information, DocumentWrapper doc)
            throws BadElementException {
    }

    /**
     * @see com.talvalor.documentation.IInformation#getInformation(java.util.Collection,
     *      com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper doc) {
        // One row per parameter; a group column adds one cell per sub-column name instead of a
        // single cell.
        doc.createRow();
        for (ColumnVo column : columns) {
            if (!column.isGroup()) {
                doc.createCell();
                writeParameterCell(column.getName(), doc);
            } else {
                writeParameterCells(column.getColumns(), doc);
            }
        }
    }

    /**
     * Escribe un conjunto de celdas del parametro
     *
     * @param cells
     *            Conjunto de celdas
     * @param doc
     *            Instancia de escritura de documento
     */
    private void writeParameterCells(Collection<String> cells, DocumentWrapper doc) {
        for (String cell : cells) {
            doc.createCell();
            writeParameterCell(cell, doc);
        }
    }

    /**
     * Escribe una celda de parametro
     *
     * @param cell
     *            Nombre de la celda
     */
    private void writeParameterCell(String cell, DocumentWrapper doc) {

        // Stays null for a missing parameter or an unknown cell name, yet a content cell is still
        // written so the row keeps its column count.
        String data = null;
        if (busClaParameter != null) {
            if (PAR_NAME.equals(cell)) {
                data = busClaParameter.getBusClaParName();
            } else if (PAR_DESC.equals(cell)) {
                data = busClaParameter.getBusClaParDesc();
            } else if (PAR_TYPE.equals(cell)) {
                // Type codes D, N and S map to lblFec, lblNum and lblStr; any other code leaves
                // the cell empty.
                if ("D".equals(busClaParameter.getBusClaParType())) {
                    data = getLabel("lblFec");
                } else if ("N".equals(busClaParameter.getBusClaParType())) {
                    data = getLabel("lblNum");
                } else if ("S".equals(busClaParameter.getBusClaParType())) {
                    data = getLabel("lblStr");
                }
            } else if (PAR_IN_OUT.equals(cell)) {
                // Direction codes I, Z and O map to lblIn, lblInOut and lblOut; a column gets this
                // value only when its name equals parRegExp, the text held in PAR_IN_OUT.
                if ("I".equals(busClaParameter.getBusClaParInOut())) {
                    data = getLabel("lblIn");
                } else if ("Z".equals(busClaParameter.getBusClaParInOut())) {
                    data = getLabel("lblInOut");
                } else if ("O".equals(busClaParameter.getBusClaParInOut())) {
                    data = getLabel("lblOut");
                }
            }
        }
        doc.createContentCell(data);

    }
}
