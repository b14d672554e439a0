package com.talvalor.documentation.instance;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.DocumentationOdtStyler;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.BusClassVo;
import com.itextpdf.text.BadElementException;
import com.st.util.FileUtil;

import java.io.IOException;
import java.util.Collection;

/**
 * Wraps a BusClassVo. It writes either a four-column detail table or one row of list cells.
 */
public class InfBusClassVo extends InfBasicVo {
    /**
     * atributo name
     */
    public final String BUS_CLA_NAME = "busClaName";

    /**
     * atributo desc
     */
    public final String BUS_CLA_DESC = "busClaDesc";

    /**
     * atributo type
     */
    public final String BUS_CLA_TYPE = "busClaType";

    /**
     * clase de negocio
     */
    private BusClassVo busClass;

    /**
     * Leaves the class null. The detail table then shows an empty name and description and no type
     * value, while getDetailsName would throw.
     */
    public InfBusClassVo() {
    }

    /**
     * Constructor
     *
     * @param vo
     *            clase de negocio
     */
    public InfBusClassVo(BusClassVo vo) {
        this.busClass = vo;
    }

    /**
     * @see com.talvalor.documentation.instance.InfBasicVo#getDetailsName()
     */
    public String getDetailsName() {
        // Requires a non-null business class.
        return getLabel("lblBusClass") + ": " + busClass.getBusClaName();
    }

    /**
     * @see com.talvalor.documentation.instance.InfBasicVo#getInformation(com.talvalor.documentation.IDocumentationHelper,
     *      com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(IDocumentationHelper ref, DocumentWrapper doc) throws BadElementException {
        //Preparamos la informacion detallada
        doc.createTable(4, false);

        //Name
        doc.createRow();
        // Each detail row is a title cell followed by a content cell. The content width depends on
        // the output format: 3 for DOCX, 2 otherwise.
        doc.createCell();
        doc.createDetailTitleCell(getLabel("lblNom"));
        doc.createCell();
        doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
        doc.createDetailContentCell(this.busClass != null ? this.busClass.getBusClaName() : "");

        //Desc
        doc.createRow();
        doc.createCell();
        doc.createDetailTitleCell(getLabel("lblDes"));
        doc.createCell();
        // The description width is 3 for every format, unlike the name row.
        doc.setCellWidth(3);
        doc.createDetailContentCell(this.busClass != null ? this.busClass.getBusClaDesc() : "");

        //Tipo Clase y Datos de Conexión / Ejecutable / URL
        doc.createRow();
        doc.createCell();
        doc.createDetailTitleCell(getLabel("lblTipCla"));
        String detailContent = "";
        if (busClass != null) {
            // For types with a second title/value pair, the type cell is narrowed to 1 in DOCX so
            // both pairs share one row: 1 + 1 + 1 + 1 = 4 columns. Types without a pair use width
            // 3 in DOCX to fill the row.
            if (BusClassVo.TYPE_DATA_BASE.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaDB"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "Conexión"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblCon"));
                // Celda con el valor de la conexión asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                // Shown when the class has no connection id. Only a non-null id triggers the
                // lookup.
                String dbConName = getLabel("lblLocalDbNom");
                try {
                    if (this.busClass.getDbConId() != null){
                        dbConName = CoreFacade.getInstance().getDbConnName(this.busClass.getEnvId(), this.busClass.getDbConId());
                    }
                } catch (DogmaException e) {
                    // A failed lookup aborts this element's detail output instead of leaving the
                    // cell blank.
                    throw new BadElementException(e);
                }
                doc.createDetailContentCell(dbConName);

                //Visualizacion
                doc.createRow();
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblVis"));
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
                doc.createDetailContentCell(this.busClass.getBusClaView());
            } else if (BusClassVo.TYPE_DATA_BASE_PROC.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaDBProc"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "Conexión"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblCon"));
                // Celda con el valor de la conexión asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                // Type D takes the connection name stored on the class itself, with no lookup.
                doc.createDetailContentCell(this.busClass.getConName());
            } else if (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaJav"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "Ejecutable"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblEje"));
                // Celda con el valor del ejecutable asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(this.busClass.getBusClaExecutable());
            } else if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaScr"));
            } else if (BusClassVo.TYPE_WEB_SERVICE.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaWS"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "Ejecutable"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblEje"));
                // Celda con el valor del ejecutable asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(this.busClass.getBusClaExecutable());
            } else if (BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaCpxWS"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "URL"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblUrl"));
                // Celda con el valor de la URL asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(this.busClass.getBusClaUrl());
            } else if (BusClassVo.TYPE_QRY_FILTER.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaQryFil"));
                // En ODT se agrega una fila nueva antes de las celdas siguientes
                if(doc.isOdtInstance()) {
                    doc.createRow();
                }
                // Celda que solo tiene el título "Ejecutable"
                doc.createCell();
                doc.createDetailTitleCell(getLabel("lblEje"));
                // Celda con el valor del ejecutable asociada a esta clase de negocio
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
                doc.createDetailContentCell(this.busClass.getBusClaExecutable());
            } else if (BusClassVo.TYPE_BUSINESS_RULE.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaBusRul"));
            } else if (BusClassVo.TYPE_SCHEDULER.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaSch"));
            } else if (BusClassVo.TYPE_QRY_OFF_LINE.equals(this.busClass.getBusClaType())) {
                doc.createCell();
                doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
                doc.createDetailContentCell(getLabel("lblTipClaQryOff"));
            }
        }
        // Si es de tipo Java Script, mostramos el contenido del archivo asociado
        if (this.busClass != null && BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(this.busClass.getBusClaType())) {
            doc.addBlankSpace();
            // The second argument is 2 for DOCX and an ODT styler constant otherwise.
            doc.addParagraph(getLabel("lblQrySource"), doc.isDocxInstance() ? 2 : DocumentationOdtStyler.FONT_DETAILS_3);
            try {
                doc.addParagraph(FileUtil.readFile(Parameters.APP_PATH + "/customScripts/" + this.busClass.getFunctionName() + ".js"), 4);
            } catch (IOException e) {
                doc.addParagraph("ERROR ADDING JAVASCRIPT SOURCE FILE", 4);
            }
        }

    }

    /**
     * @see com.talvalor.documentation.instance.InfBasicVo#getInformation(java.util.Collection, com.talvalor.documentation.DocumentWrapper)
     */
    public void getInformation(Collection<ColumnVo> cols, DocumentWrapper doc) {
        // One row per class. A plain column adds one cell and a group column adds one cell per
        // inner name.
        doc.createRow();
        for (ColumnVo col : cols) {
            if (!col.isGroup()) {
                doc.createCell();
                writeBusClassCell(col.getName(), doc);
            } else {
                writeBusClassCells(col.getColumns(), doc);
            }
        }
    }

    /**
     * Escribe un conjunto de celdas con la informacion de la clase de negocio actual
     *
     * @param cells
     *            Conjunto de celdas
     * @param doc
     *            Instancia de escritura de documento
     */
    private void writeBusClassCells(Collection<String> cells, DocumentWrapper doc) {
        for (String cell : cells) {
            doc.createCell();
            writeBusClassCell(cell, doc);
        }
    }

    /**
     * Escribe la informacion de una celda de la clase de negocio actual
     *
     * @param cell
     *            Nombre de la celda
     */
    private void writeBusClassCell(String cell, DocumentWrapper doc) {

        // A null value still writes a content cell so the row keeps its column count.
        String data = null;
        if (busClass != null) {
            if (BUS_CLA_NAME.equals(cell)) {
                data = busClass.getBusClaName();
            } else if (BUS_CLA_DESC.equals(cell)) {
                data = busClass.getBusClaDesc();

            } else if (BUS_CLA_TYPE.equals(cell)) {
                // Uses the same type codes as the detail table; a code added there needs a
                // matching branch here, or its cell stays empty.
                if (BusClassVo.TYPE_DATA_BASE.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaDB");
                } else if (BusClassVo.TYPE_DATA_BASE_PROC.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaDBProc");
                } else if (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaJav");
                } else if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaScr");
                } else if (BusClassVo.TYPE_WEB_SERVICE.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaWS");
                } else if (BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaCpxWS");
                } else if (BusClassVo.TYPE_QRY_FILTER.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaQryFil");
                } else if (BusClassVo.TYPE_BUSINESS_RULE.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaBusRul");
                } else if (BusClassVo.TYPE_SCHEDULER.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaSch");
                } else if (BusClassVo.TYPE_QRY_OFF_LINE.equals(busClass.getBusClaType())) {
                    data = getLabel("lblTipClaQryOff");
                }
            }
        }
        doc.createContentCell(data);
    }

    /**
     * Returns null when no class is wrapped, as does getBusClaId.
     */
    public Integer getEnvId(){
        if (busClass != null){
            return busClass.getEnvId();
        } else {
            return null;
        }
    }
    public Integer getBusClaId(){
        if (busClass != null){
            return busClass.getBusClaId();
        } else {
            return null;
        }
    }
}
