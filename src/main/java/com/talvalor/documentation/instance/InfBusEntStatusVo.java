/*
 * Renders one business-entity status as a table row of a documentation document, one cell per
 * requested column, flattening group columns into their sub-columns. Name and description come
 * from any status; event name and condition cells get values only when the status is a
 * ProTskBusEntStatusVo.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.custom.ProTskBusEntStatusVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Entity bean de wrapper de <code>BusEntStatusVo</code> para elementos de informacion
 */
public class InfBusEntStatusVo extends InfBasicVo {

    /**
     * Column keys matched against column names in writeStatusCell; the last two apply only to
     * ProTskBusEntStatusVo statuses.
     */
    public final String BUS_ENT_STATUS_NAME = "busEntStaName";
    public final String BUS_ENT_STATUS_DESC = "busEntStaDesc";
    public final String EVT_NAME = "evtName";
    public final String PRO_TSK_BUS_ENT_STA_COND = "proTskBusEntStaCond";

    /**
     * estado
     */
    private BusEntStatusVo busEntStatus;

    /**
     * With no status every cell of the row is written empty.
     */
    public InfBusEntStatusVo() {
    }

    /**
     * constructor
     *
     * @param vo estado
     */
    public InfBusEntStatusVo(BusEntStatusVo vo) {
        this.busEntStatus = vo;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getDetailsName()
     */
    public String getDetailsName() {
        // A status has no details heading, and the detailed getInformation variant writes nothing.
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
        // One row per status; each plain column adds one cell and each group column one cell per
        // sub-column name.
        doc.createRow();
        for (ColumnVo column : columns) {
            if (!column.isGroup()) {
                doc.createCell();
                writeStatusCell(column.getName(), doc);
            } else {
                writeStatusCells(column.getColumns(), doc);
            }
        }
    }

    /**
     * Escribe un conjunto de celdas de estado de la entidad de negocio
     *
     * @param cells Conjunto de celdas
     * @param doc Instancia de escritura de documento
     */
    private void writeStatusCells(Collection<String> cells, DocumentWrapper doc) {
        for (String cell : cells) {
            doc.createCell();
            writeStatusCell(cell, doc);
        }
    }

    /**
     * Escribe una celda de estado
     *
     * @param cell Nombre de la celda
     */
    private void writeStatusCell(String cell, DocumentWrapper doc) {

        // Remains null when there is no status, the name is unknown, or a task-only key is asked
        // of a plain status; the content cell is still written so every column gets a cell.
        String data = null;
        if (busEntStatus != null) {
            if (BUS_ENT_STATUS_NAME.equals(cell)) {
                data = busEntStatus.getEntStaName();
            } else if (BUS_ENT_STATUS_DESC.equals(cell)) {
                data = busEntStatus.getEntStaDesc();
            } else if (busEntStatus instanceof ProTskBusEntStatusVo) {
                ProTskBusEntStatusVo proTskBusEntStatus = (ProTskBusEntStatusVo) busEntStatus;
                if (EVT_NAME.equals(cell)) {
                    data = proTskBusEntStatus.getEvtName();
                } else if (PRO_TSK_BUS_ENT_STA_COND.equals(cell)) {
                    data = proTskBusEntStatus.getProTskBusEntStaCond();
                }
            }
        }
        doc.createContentCell(data);
    }
}
