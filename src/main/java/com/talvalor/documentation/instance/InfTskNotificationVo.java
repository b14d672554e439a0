/*
 * Renders one task notification setting as a table row. For each column, or each member of a group
 * column, getInformation opens a cell and writeNotificationField fills it. The destination column
 * becomes a label looked up from a key built from the destination value. Each event column passes
 * that event's pool level to formatPoolLevel, which turns the level into text. The helper-driven
 * getInformation writes nothing and getDetailsName returns null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.TskNotificationVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Wraps a task notification vo for the documentation
 */
public class InfTskNotificationVo extends InfBasicVo {

    /** Nombres de las columnas */
    public final String TSK_NOT_DEST = "tskNotDest";
    public final String TSK_EVT_ASI = "tskEvtAsi";
    public final String TSK_EVT_ADQ = "tskEvtAdq";
    public final String TSK_EVT_REL = "tskEvtRel";
    public final String TSK_EVT_COM = "tskEvtCom";
    public final String TSK_EVT_ALE = "tskEvtAle";
    public final String TSK_EVT_OVE = "tskEvtOve";
    public final String TSK_EVT_ELE = "tskEvtEle";
    public final String TSK_EVT_DEL = "tskEvtDel";
    
    /** Notificacion de la tarea */
    private TskNotificationVo notification;

    /**
     * Constructor
     * */
    public InfTskNotificationVo() {
        super();
    }

    /**
     * Constructor
     */
    public InfTskNotificationVo(TskNotificationVo not) {
        super();
        // The notification may be null; every field cell is then written with null content.
        this.notification = not;
    }

    /***************************************
     * Metodos
     ***************************************/

    /**
     * Devuelve el texto que describe el nivel de notificacion al pool.
     * @param level
     */
    private String formatPoolLevel(Integer level){
        
        // Null, -1 and any value below -4 give empty text.
        if(level!=null){
            // -1, -2, -3 and -4 each select a fixed result, and 0 or more appends the number, e.g.
            // 2 gives the lblNotPoolLevel label followed by ": 2".
            if (level == -1){
            	return "";
            }
            else if (level == -2){
            	return getLabel("lblNotPoolYes");
            }
            else if (level == -3){
            	return getLabel("lblNotPoolFat");
            }
            else if (level == -4){
            	return getLabel("lblNotPoolAnc");
            }
            else if (level >= 0){
            	return getLabel("lblNotPoolLevel") + ": " + level;
            }
        }
        
        return "";
    }
    
    /**
     * Escribe en una celda el valor de la columna 'fieldName' obtenido de la
     * notificacion.
     * 
     * @param fieldName
     * @param doc
     */
    private void writeNotificationField(String fieldName, DocumentWrapper doc) {
        // Stays null with no notification or a column name matching none of the nine constants.
        String val = null;

        if (notification != null) {
            if (TSK_NOT_DEST.equals(fieldName)) {
                // The key is the prefix plus the destination value, e.g. a value of 1 looks up
                // "lblTskNot1"; a null value gives "lblTskNotnull".
                val = getLabel("lblTskNot" + notification.getTskNotTo());
            }
            else if (TSK_EVT_ASI.equals(fieldName)) {
               // Each event column shows that event's pool level formatted by formatPoolLevel.
               val = formatPoolLevel(notification.getTskNotOnAsigned()); 
            }
            else if (TSK_EVT_ADQ.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnAcquired());
            }
            else if (TSK_EVT_REL.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnRelease());
            }
            else if (TSK_EVT_COM.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnComplete());
            }
            else if (TSK_EVT_ALE.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnAlarm());
            }
            else if (TSK_EVT_OVE.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnOverdue());
            }
            else if (TSK_EVT_ELE.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnElevate());
            }
            else if (TSK_EVT_DEL.equals(fieldName)) {
                val = formatPoolLevel(notification.getTskNotOnDelegate());
            }
        }

        // Runs for every call, so each column yields exactly one content cell.
        doc.createContentCell(val);
    }

    /**
     * Escribe cada elemento de la colleccion en una celda distinta
     * 
     * @param strs
     * @param doc
     */
    private void writeParagraphs(Collection<String> strs, DocumentWrapper doc) {

        // Writes the notification's value for each column of the group, one new cell each.
        for (String str : strs) {
        
            doc.createCell();
            writeNotificationField(str, doc);
        }
    }

    /***************************************
     * Metodos Heredados
     ***************************************/
    @Override
    public void getInformation(Collection<ColumnVo> columns, DocumentWrapper doc) {

        // One row per notification; a group column contributes one cell per member name.
        doc.createRow();
        for (ColumnVo c : columns) {
            
            if (!c.isGroup()) {
                doc.createCell();
                writeNotificationField(c.getName(), doc);

            } else {
                writeParagraphs(c.getColumns(), doc);
            }
        }
    }

    /**
     * Produces no detail output for a notification.
     */
    @Override
    public void getInformation(IDocumentationHelper helper, DocumentWrapper doc) throws BadElementException {}
 
    @Override
    public String getDetailsName() {
        // No detail heading for a notification.
        return null;
    }

}
