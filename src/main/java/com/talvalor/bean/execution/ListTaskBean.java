/*
 * Keeps the task list state for one user session and turns it into list pages, spreadsheets and
 * PDF reports. The state covers the work mode, the sort order, the filter conditions, the visible
 * column preferences and the maps of translated task and process titles. gotoPage and getAllTasks
 * fetch row ranges from TasksListService. exportData fetches every matching row, which
 * generateExcel and generatePdf lay out in the order of the user's column preferences. Request
 * handlers such as setFilter, filterAuto, removeFilter and setColumn change that state and raise
 * change flags; setCookieFilter and setCookieColumn then save it in long-lived cookies that init
 * reads back on a later visit. init is expected to run first, because it sets workMode, which the
 * exports and the cookie names read, while release, acquire and acquireFromUrl hand task ids from
 * the request to the service.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.PdfPageEventHandler;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskListColumnsVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.ColumnVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * clase bean para la gestion de la lista de tareas
 */
public class ListTaskBean extends DogmaAbstractNavigationBean {

    /**
     * constantes para modo de trabajo
     */
    public static final String WORKING_MODE_READY = "R";
    /**
     * workMode holds one of these two codes once init has run. Only in the "I" mode, and only
     * while Parameters.SHOW_MY_TASKS is false, do both exports and countVisibleColumns include the
     * user login column. In any other mode that column is left out even when the user marked it
     * visible.
     */
    public static final String WORKING_MODE_INPROCESS = "I";

    /**
     * ordenes de ordenacion para la lista de tareas
     */
    public static final int ORDER_PRIORIDAD = 48;
    /**
     * Sorting codes. The bean keeps the chosen code in order and passes it unchanged to
     * TasksListService from gotoPage, exportData and getAllTasks. The codes are distinct: 0 to 45
     * run in sequence, and the task title, process title and priority codes sit at 46, 47 and 48.
     */
    public static final int ORDER_TASK_NAME = 0;
    public static final int ORDER_TASK_TITLE = 46;
    public static final int ORDER_PROC_NAME = 1;
    public static final int ORDER_PROC_TITLE = 47;
    public static final int ORDER_PROC_TYPE = 2;
    public static final int ORDER_TASK_GROUP = 3;
    public static final int ORDER_TASK_DATE = 4;
    public static final int ORDER_PROC_DATE = 5;
    public static final int ORDER_PROC_ID_NUM = 6;
    public static final int ORDER_ENT_ID_NUM = 7;
    public static final int ORDER_PROC_USER = 8;
    public static final int ORDER_ENT_STATUS = 9;
    public static final int ORDER_USER_LOGIN = 10;
    public static final int ORDER_PRO_INST_ATT_1 = 11;
    public static final int ORDER_PRO_INST_ATT_2 = 12;
    public static final int ORDER_PRO_INST_ATT_3 = 13;
    public static final int ORDER_PRO_INST_ATT_4 = 14;
    public static final int ORDER_PRO_INST_ATT_5 = 15;
    public static final int ORDER_PRO_INST_ATT_NUM_1 = 16;
    public static final int ORDER_PRO_INST_ATT_NUM_2 = 17;
    public static final int ORDER_PRO_INST_ATT_NUM_3 = 18;
    public static final int ORDER_PRO_INST_ATT_DTE_1 = 19;
    public static final int ORDER_PRO_INST_ATT_DTE_2 = 20;
    public static final int ORDER_PRO_INST_ATT_DTE_3 = 21;
    public static final int ORDER_ENT_INST_ATT_1 = 22;
    public static final int ORDER_ENT_INST_ATT_2 = 23;
    public static final int ORDER_ENT_INST_ATT_3 = 24;
    public static final int ORDER_ENT_INST_ATT_4 = 25;
    public static final int ORDER_ENT_INST_ATT_5 = 26;
    public static final int ORDER_ENT_INST_ATT_6 = 27;
    public static final int ORDER_ENT_INST_ATT_7 = 28;
    public static final int ORDER_ENT_INST_ATT_8 = 29;
    public static final int ORDER_ENT_INST_ATT_9 = 30;
    public static final int ORDER_ENT_INST_ATT_10 = 31;
    public static final int ORDER_ENT_INST_ATT_NUM_1 = 32;
    public static final int ORDER_ENT_INST_ATT_NUM_2 = 33;
    public static final int ORDER_ENT_INST_ATT_NUM_3 = 34;
    public static final int ORDER_ENT_INST_ATT_NUM_4 = 35;
    public static final int ORDER_ENT_INST_ATT_NUM_5 = 36;
    public static final int ORDER_ENT_INST_ATT_NUM_6 = 37;
    public static final int ORDER_ENT_INST_ATT_NUM_7 = 38;
    public static final int ORDER_ENT_INST_ATT_NUM_8 = 39;
    public static final int ORDER_ENT_INST_ATT_DTE_1 = 40;
    public static final int ORDER_ENT_INST_ATT_DTE_2 = 41;
    public static final int ORDER_ENT_INST_ATT_DTE_3 = 42;
    public static final int ORDER_ENT_INST_ATT_DTE_4 = 43;
    public static final int ORDER_ENT_INST_ATT_DTE_5 = 44;
    public static final int ORDER_ENT_INST_ATT_DTE_6 = 45;
    /**
     * identificadores de las columnas de la lista de tareas
     */
    public static final int COL_PRIORIDAD = 52;
    /**
     * Numeric column ids used as the column of filter conditions. filterAuto compares the incoming
     * filterId with COL_ENT_ID_NUM and COL_PROC_ID_NUM and splits identifiers into the PRE, NUM
     * and POS ids. getAllTasks filters on COL_TASK_NAME and COL_PROC_ID_NUM. These ints differ
     * from the string column names in TaskListColumnsVo that the exports match against.
     */
    public static final int COL_TASK_NAME = 0;
    public static final int COL_TASK_TITLE = 50;
    public static final int COL_PROC_NAME = 1;
    public static final int COL_PROC_TITLE = 51;
    public static final int COL_PROC_TYPE = 2;
    public static final int COL_TASK_GROUP = 3;
    public static final int COL_TASK_DATE = 4;
    public static final int COL_PROC_DATE = 5;
    /**
     * A process identifier is filtered as three separate columns, PRE, NUM and POS; filterAuto
     * fills in as many of them as the typed identifier has parts. The entity ids 9 to 11 below
     * work the same way.
     */
    public static final int COL_PROC_ID_PRE = 6;
    public static final int COL_PROC_ID_NUM = 7;
    public static final int COL_PROC_ID_POS = 8;
    public static final int COL_ENT_ID_PRE = 9;
    public static final int COL_ENT_ID_NUM = 10;
    public static final int COL_ENT_ID_POS = 11;
    public static final int COL_PROC_USER = 12;
    public static final int COL_ENT_STATUS = 13;
    public static final int COL_USER_LOGIN = 14;
    public static final int COL_PRO_INST_ATT_1 = 15;
    public static final int COL_PRO_INST_ATT_2 = 16;
    public static final int COL_PRO_INST_ATT_3 = 17;
    public static final int COL_PRO_INST_ATT_4 = 18;
    public static final int COL_PRO_INST_ATT_5 = 19;
    public static final int COL_PRO_INST_ATT_NUM_1 = 20;
    public static final int COL_PRO_INST_ATT_NUM_2 = 21;
    public static final int COL_PRO_INST_ATT_NUM_3 = 22;
    public static final int COL_PRO_INST_ATT_DTE_1 = 23;
    public static final int COL_PRO_INST_ATT_DTE_2 = 24;
    /**
     * Numbered 49, after the entity attribute block that fills 25 to 48, so it does not follow
     * COL_PRO_INST_ATT_DTE_2 = 24.
     */
    public static final int COL_PRO_INST_ATT_DTE_3 = 49;
    public static final int COL_ENT_INST_ATT_1 = 25;
    public static final int COL_ENT_INST_ATT_2 = 26;
    public static final int COL_ENT_INST_ATT_3 = 27;
    public static final int COL_ENT_INST_ATT_4 = 28;
    public static final int COL_ENT_INST_ATT_5 = 29;
    public static final int COL_ENT_INST_ATT_6 = 30;
    public static final int COL_ENT_INST_ATT_7 = 31;
    public static final int COL_ENT_INST_ATT_8 = 32;
    public static final int COL_ENT_INST_ATT_9 = 33;
    public static final int COL_ENT_INST_ATT_10 = 34;
    public static final int COL_ENT_INST_ATT_NUM_1 = 35;
    public static final int COL_ENT_INST_ATT_NUM_2 = 36;
    public static final int COL_ENT_INST_ATT_NUM_3 = 37;
    public static final int COL_ENT_INST_ATT_NUM_4 = 38;
    public static final int COL_ENT_INST_ATT_NUM_5 = 39;
    public static final int COL_ENT_INST_ATT_NUM_6 = 40;
    public static final int COL_ENT_INST_ATT_NUM_7 = 41;
    public static final int COL_ENT_INST_ATT_NUM_8 = 42;
    public static final int COL_ENT_INST_ATT_DTE_1 = 43;
    public static final int COL_ENT_INST_ATT_DTE_2 = 44;
    public static final int COL_ENT_INST_ATT_DTE_3 = 45;
    public static final int COL_ENT_INST_ATT_DTE_4 = 46;
    public static final int COL_ENT_INST_ATT_DTE_5 = 47;
    public static final int COL_ENT_INST_ATT_DTE_6 = 48;

    /**
     * prefijos para las cookies de preferencias de usuario
     */
	private static String columnsCookiePrefix = Parameters.ROOT_PATH.substring(Math.min(1, Parameters.ROOT_PATH.length())) + "columns2_";
    /**
     * The prefixes drop the first character of ROOT_PATH, the leading "/"; an application at the
     * root (an empty ROOT_PATH) gets them as they are. Example: a root path of /app gives appfilter2_.
     */
    private static String filterCookiePrefix = Parameters.ROOT_PATH.substring(Math.min(1, Parameters.ROOT_PATH.length())) + "filter2_";
    /**
     * Prefix of the cookie that stores the task-title translation map. init, setCookieFilter and
     * updateCookieFilter append workMode, the environment id and the user id for cookies to it, so
     * each user, environment and mode gets its own cookie.
     */
    private static String taskTransCookiePrefix = Parameters.ROOT_PATH.substring(Math.min(1, Parameters.ROOT_PATH.length())) + "task_trans2_";
    /**
     * Prefix of the cookie that stores the process-title translation map, completed in the same
     * way as the task prefix.
     */
    private static String procTransCookiePrefix = Parameters.ROOT_PATH.substring(Math.min(1, Parameters.ROOT_PATH.length())) + "proc_trans2_";


    // orden
    private int order = 0;

    // modo de trabajo
    private String workMode = null;

    //control de variables de cambio de estado
    private boolean columnsChanged = false;
    /**
     * Raised by setFilter, removeFilter and removeAllFilters. setCookieFilter writes the filter
     * and translation cookies only while this is true, then lowers it, so an unchanged filter is
     * not resent on every response.
     */
    private boolean filterChanged = false;

    // objeto para mantener los criterios de filtro
    private TasksListFilterVo filter = new TasksListFilterVo();

    // objeto para mantener las columnas visibles
    private TaskListColumnsVo columns = new TaskListColumnsVo();

    //estructura para mantener las traducciones de los nombres de tareas
    private HashMap taskTitleTranslations = new HashMap();

    //estructura para mantener las traducciones de los nombres de procesos
    private HashMap procTitleTranslations = new HashMap();

    /**
     * constructor por defecto
     */
    public ListTaskBean(){
         // The filter, the column preferences and both translation maps start empty; workMode
         // stays null until init or setWorkMode sets it.
         super();
    }

    /**
     * implementa el metodo de ir a una pagina en concreto
     * @param page pagina buscada
     * @param request peticion http
     * @return colleccion de datos para la pagina buscada
     */
    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {

        // Besides returning the rows, this sets inherited paging state: rowsPerPage from
        // Parameters, then reachedMax, totalRecords and fakedPage from the service result, which
        // the navigation base class reads.
        try {
           // variables
            NavigationVo data = null;
            Integer startRow = null;
            Integer endRow = null;
            // variables de filas por pagina
            rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;

            // determina la primera y la ultima fila
            endRow = page * rowsPerPage;
            // Pages are 1-based and page n covers rows (n-1)*rowsPerPage+1 to n*rowsPerPage. With
            // 20 rows per page, page 3 gives endRow 60 and startRow 41. The query reuses the
            // bean's workMode, filter and order, so a new filter or sort takes effect on the next
            // page request.
            startRow = endRow.intValue() - rowsPerPage + 1;
            // obtiene los datos
            data = TasksListService.getInstance().getTasksList(startRow,
                                                        endRow,
                                                        workMode,
                                                        getUserId(request),
                                                        getEnvId(request),
                                                        filter,
                                                        order
                                                        );
           // si hemos llegado al final
            setReachedMax(data.hasReachedMax());
            // variable para contar el numero de registros totales
            totalRecords = data.getMaxCount();
            // no se esta paginando en falso
            fakedPage = false;
            // devuelve los datos
            return data.getData();
        } catch (DogmaException ex){
            // A service error becomes a user message, and the empty list returned below lets the
            // page render without rows instead of failing.
            addMessage(ex);
        }

        return new ArrayList();
    }


    /**
     * obtiene los datos para exportar que pueden ser todos los datos en la navegacion
     * @param request peticion http
     * @return colleccion de datos para ser exportada
     */
    public Collection exportData(HttpServletRequest request) {
         // Unlike gotoPage, this asks for all matching rows with no row range, using the same
         // workMode, filter and order, so an export covers every page of the current view. On a
         // DogmaException it records the message and returns an empty list, and the exports then
         // contain headers only.
         try {
            // obtiene los datos
            return TasksListService.getInstance().getExportTasksList(
                    workMode,
                    getUserId(request),
                    getEnvId(request),
                     filter,
                    order
                                                        );
        } catch (DogmaException ex){
            addMessage(ex);
        }
        // si hay error o hay otro problema
        return new ArrayList();
    }
    
    /**
     * Fills the given sheet: row 0 holds the localized title, row 1 the headers, and each exported
     * task takes one row after that. The header pass and the data pass both walk the user's column
     * preferences in order and write one cell for each visible column they recognize. Cell i of a
     * data row therefore sits under header i only while both passes test the same conditions.
     * workMode must already be set, since it is dereferenced for the login column, and jxl's
     * WriteException is rethrown wrapped in DogmaException.
     */
    public void generateExcel(HttpServletRequest request, WritableSheet sheet)  throws DogmaException{

        try{

            // variables
            Integer labelSetId = getUserData(request).getLabelSetId();
            // Every header and value label is looked up with the user's label set and language
            // taken from the session user data.
            Integer langId = getUserData(request).getLangId();

            // contador de columnas y filas de la hoja
            int column = 0, row = 0;
            // formato de titulo
            WritableFont title = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10);
            WritableFont title2 = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10);
            // The bold, underlined format is the one applied to the title cell in row 0.
            title2.setBoldStyle(jxl.write.WritableFont.BOLD);
            title2.setUnderlineStyle(jxl.format.UnderlineStyle.SINGLE);
            WritableCellFormat titleCell = new WritableCellFormat(title2);
            // celda alineada a la derecha
            WritableFont dataFont = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10);
            WritableCellFormat dataCell = new WritableCellFormat(dataFont);
            dataCell.setAlignment(Alignment.RIGHT);
            // formato de celdas
            WritableCellFormat cellFormat = null;
           
                    // The header format sets white text on a black background, and every header
                    // cell shares it.
                    WritableFont headerFont = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10);
                    headerFont.setColour(jxl.format.Colour.WHITE);
                    cellFormat = new WritableCellFormat(headerFont);
                    cellFormat.setBackground(jxl.format.Colour.BLACK);
            
            
            // Data cells use this default format, so values keep the sheet's default font and
            // alignment.
            WritableCellFormat cellFormat2 = new WritableCellFormat();
            
            // The title goes in the top-left cell; row then moves to 1 for the header.
            sheet.addCell(new Label(column, row, LabelManager.getName(labelSetId,langId , "sbtRes"), titleCell));
            row = row + 1;

            // anchura de las celdas
            int[] autoWidth = new int[50];

            // The same preferences object is iterated again for every data row below, so its order
            // fixes the column order of the whole sheet.
            TaskListColumnsVo columnsPreferences = this.getColumns();
            
            Iterator columnsIter = columnsPreferences.iterator();
            // column counts the cells actually written, not the position in the preferences, so
            // hidden or unrecognized preferences leave no gaps.
            column = 0;
            while(columnsIter.hasNext()){
                ColumnVo currentColumn = (ColumnVo)columnsIter.next();
                // Each test pairs one column name with its header label key. A preference whose
                // isShow() is false, or whose name matches none of these tests, writes nothing and
                // does not advance column.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRIORIDAD) && currentColumn.isShow()) {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId, langId, "lblEjePriPro"), cellFormat));
                }
                // The process and task status columns get separate header labels, lblEjeStaPro and
                // lblEjeStaTsk.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_STATUS) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeStaPro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TSK_STATUS) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeStaTsk"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TSK_TITLE) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeNomTar"), cellFormat));
                }
                // The entity and process number columns show the full composed identifier in one
                // cell, not its three parts.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_NUMERO_ENTIDAD) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeInsEntNum"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_NUMERO_PROCESO) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeInsProNum"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_GRUPO) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeGruTar"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_TITLE) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblProTit"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TIPO_PROCESO) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeTipProTar"), cellFormat));
                }
                // The two creation date columns differ only in the source date: task creation and
                // process creation.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREACION_TAREA) && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeFecCreTar"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREACION_PROCESO)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeFecCreProTar"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREADOR_PROCESO)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeUsuCreProTar"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_STATUS)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeStaEntTar"), cellFormat));
                }
                // Needs three conditions besides visibility: the "I" work mode, SHOW_MY_TASKS
                // switched off, and the USER_LOGIN name. The data pass repeats exactly this test
                // so the login values stay under this header.
                if (workMode.equals(ListTaskBean.WORKING_MODE_INPROCESS) && !Parameters.SHOW_MY_TASKS && (currentColumn.getNombre().equals(TaskListColumnsVo.COL_USER_LOGIN))  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblEjeUseAdq"), cellFormat));
                }
                // The process attribute columns map one to one onto their own labels: five text
                // attributes, three numeric and three date ones.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt1Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt2Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt3Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_4)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt4Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_5)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt5Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum1Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum2Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum3Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte1Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte2Pro"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte3Pro"), cellFormat));
                }
                // The entity attribute columns follow the same pattern with ten text, eight
                // numeric and six date attributes, labelled with the EntNeg keys.
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt1EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt2EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt3EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_4)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt4EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_5)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt5EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_6)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt6EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_7)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt7EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_8)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt8EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_9)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt9EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_10)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAtt10EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum1EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum2EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum3EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_4)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum4EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_5)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum5EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_6)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum6EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_7)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum7EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_8)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttNum8EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_1)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte1EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_2)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte2EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_3)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte3EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_4)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte4EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_5)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte5EntNeg"), cellFormat));
                }
                if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_6)  && currentColumn.isShow())
                {
                    sheet.addCell(new Label(column++, row, LabelManager.getName(labelSetId,langId , "lblAttDte6EntNeg"), cellFormat));
                }

            }

            // calcula la anchura de las celdas
            autoWidth = this.calcColumnWidths(autoWidth, sheet, row);

            // incrementa la fila de la hoja
            row++;
            // congela el header
            sheet.getSettings().setVerticalFreeze(row);
            // obtiene los datos
            Collection rows = exportData(request);
            // si hay datos, comienza el bucle para recorrerlos
            if (rows!=null){
                
                // Each task becomes one sheet row, starting at row 2 right under the frozen
                // header.
                Iterator iteratorData = rows.iterator();
                TasksListVo current = null;
                column = 0;
                while (iteratorData.hasNext()){
                    current = (TasksListVo)iteratorData.next();
                    
                    // A fresh iterator per task repeats the header walk, so values land in the
                    // same column order as the headers.
                    Iterator columnsIter2 = columnsPreferences.iterator();
                    column = 0;
                    while(columnsIter2.hasNext()){
                        ColumnVo currentColumn = (ColumnVo)columnsIter2.next();
                    
                        // Priority is shown as a label: the normal, low, high and urgent codes
                        // from ProInstanceVo each select their own tooltip text, and a null or 0
                        // priority writes an empty cell.
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRIORIDAD) && currentColumn.isShow()) {
                            if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_NORMAL) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId, langId, "lblEjePriProNor"), cellFormat2));
                            }
                            if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_LOW) {
                                sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId, langId, "lblEjePriProBaj"), cellFormat2));
                            }
                            if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_HIGH) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId, langId, "lblEjePriProAlt"), cellFormat2));
                            }
                            if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_URGENT) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId, langId, "lblEjePriProUrg"), cellFormat2));
                            }
                            if (current.getPriority() == null || current.getPriority().intValue() == 0) {
                               sheet.addCell(new Label(column++, row, "", cellFormat2));
                            }
                        }
                        // Status 1 selects the lblEjeProAtrAle text, 2 selects lblEjeProAtrOve and
                        // any other value selects lblEjeProAtrNone. These cells are written
                        // without a cell format.
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_STATUS) && currentColumn.isShow()) {
                            if (current.getProStatus() == 1) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeProAtrAle")));
                            } else
                            if (current.getProStatus() == 2) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeProAtrOve")));
                            } else {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeProAtrNone")));
                            }
                        }
                        // Same three-way split on status 1, 2 and anything else, using the
                        // lblEjeTskAtr label keys.
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TSK_STATUS) && currentColumn.isShow()) {
                            if (current.getProStatus() == 1) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeTskAtrAle")));
                            } else
                            if (current.getProStatus() == 2) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeTskAtrOve")));
                            } else {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeTskAtrNone")));
                            }
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TSK_TITLE) && currentColumn.isShow()) {
                           // Task title, group, process title, creator and entity status are
                           // copied as plain text from the row object.
                           sheet.addCell(new Label(column++, row, current.getTaskTitle(), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_NUMERO_ENTIDAD) && currentColumn.isShow()) {
                            // Entity and process numbers are rebuilt from their PRE, NUM and POS
                            // parts by the static getEntityIdentification helpers of
                            // BusEntInstanceVo and ProInstanceVo.
                            sheet.addCell(new Label(column++, row, BusEntInstanceVo.getEntityIdentification(current.getEntInstIdPre(), current.getEntInstIdNum(), current.getEntInstIdPos()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_NUMERO_PROCESO) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, ProInstanceVo.getEntityIdentification(current.getProcInstIdPre(), current.getProcInstIdNum(), current.getProcInstIdPos()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_GRUPO) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, current.getGroupName(), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_TITLE) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, current.getProcessTitle(), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_TIPO_PROCESO)  && currentColumn.isShow()) {
                            // Process type codes C, A and Z each select their own tooltip label:
                            // lblEjeActCre, lblEjeActAlt and lblEjeActCan.
                            if ("C".equals(current.getProcessType())) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId ,"lblEjeActCre") ));
                            }
                            if ("A".equals(current.getProcessType())) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId , "lblEjeActAlt") ));
                            }
                            if ("Z".equals(current.getProcessType())) {
                               sheet.addCell(new Label(column++, row, LabelManager.getToolTip(labelSetId,langId ,"lblEjeActCan") ));
                            }
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREACION_TAREA) && currentColumn.isShow()) {
                           // Dates are turned into text by the inherited fmtDateAMPM, and Label
                           // writes text cells, so the sheet holds these dates as strings rather
                           // than date cells.
                           sheet.addCell(new Label(column++, row, fmtDateAMPM(current.getTaskCreationDate()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREACION_PROCESO) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtDateAMPM(current.getProcCreationDate()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_CREADOR_PROCESO) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, current.getProcCreateUser(), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_STATUS) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, current.getEntStatus(), cellFormat2));
                        }
                        // Same three-part test as the header pass, so the login cell appears
                        // exactly when its header does.
                        if (workMode.equals(ListTaskBean.WORKING_MODE_INPROCESS) && !Parameters.SHOW_MY_TASKS && currentColumn.getNombre().equals(TaskListColumnsVo.COL_USER_LOGIN) && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, current.getUserLogin(), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_1)  && currentColumn.isShow()) {
                           // Attribute values of every kind go through the inherited fmtHTMLObject
                           // and are written as text labels, so numeric and date attributes also
                           // arrive as text in the sheet.
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt1Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt2Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt3Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_4)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt4Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_5)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt5Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_1)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt1ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt2ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt3ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_1)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt1ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt2ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getProInstAtt3ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_1)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt1Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt2Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt3Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_4)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt4Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_5)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt5Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_6)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt6Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_7)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt7Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_8)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt8Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_9)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt9Value()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_10)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt10Value()), cellFormat2));
                        }
                        // The numeric entity attributes come from the ValueNum getters and are
                        // formatted like the text ones.
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_1)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt1ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt2ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt3ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_4)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt4ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_5)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt5ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_6)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt6ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_7)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt7ValueNum()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_8)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt8ValueNum()), cellFormat2));
                        }
                        // The date entity attributes come from the ValueDte getters and are also
                        // formatted by fmtHTMLObject, not fmtDateAMPM.
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_1)  && currentColumn.isShow()) {

                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt1ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_2)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt2ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_3)  && currentColumn.isShow()) {
                           sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt3ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_4)  && currentColumn.isShow()) {
                            sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt4ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_5)  && currentColumn.isShow()) {
                            sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt5ValueDte()), cellFormat2));
                        }
                        if (currentColumn.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_6)  && currentColumn.isShow()) {
                            sheet.addCell(new Label(column++, row, fmtHTMLObject(current.getEntInstAtt6ValueDte()), cellFormat2));
                        }
                    
                    }
                    // calcula la anchura de las celdas de nuevo
                    autoWidth = this.calcColumnWidths(autoWidth, sheet, row);
                   
                    // incrementa la fila de la hoja
                    row++;
                }
            }

            // Only after all rows are written is each of the 50 measured columns sized to the
            // longest text seen, in characters. For example, a 12-character header over values of
            // at most 8 characters gives a width of 12.
            for (int cursor = 0; cursor< autoWidth.length; cursor++){
                sheet.setColumnView(cursor, autoWidth[cursor]);
            }

        } catch (WriteException ex){
            // Callers only see DogmaException, so a jxl write failure arrives wrapped in the
            // application's own exception type.
            throw new DogmaException(ex);
        }

    }
    
    /**
     * metodo para incializar el vector de autodimensionado
     * @param widths vector de columnas
     * @param sheet hoja con los datos
     * @param currentRow fila dentro de la hoja
     * @return vector con el tamaño de la columnas actualizado
     */
    private int[] calcColumnWidths (int[] widths, WritableSheet sheet, int currentRow){
        // calcula la anchura de las celdas
        for (int cont=0; cont< widths.length; cont++){

            // si la celda tiene mas caracteres que la anterior
            if (sheet.getCell(cont, currentRow)!=null && sheet.getCell(cont, currentRow).getContents()!=null && sheet.getCell(cont, currentRow).getContents().length()>widths[cont]){
                // Keeps a running maximum: widths[i] grows to the text length of column i in
                // currentRow whenever that text is longer. For example, with widths[2] = 5 and a
                // cell holding "Process title" (13 characters), widths[2] becomes 13. The array is
                // changed in place and also returned, and only indices below widths.length, 50
                // here, are examined.
                widths[cont] = sheet.getCell(cont, currentRow).getContents().length();
            }

        }
        return widths;
    }
    
    /**
     * metodo para generar la informacion de la lista en PDF
     * @param request peticion http
     * @return ruta del documento pdf generado
     */
    public String generatePdf(HttpServletRequest request) {
         // Writes a landscape A4 PDF into the temporary storage folder and returns its path, or
         // null after any failure, with the exception text added as a message. The table has one
         // column per visible recognized column in preference order, a title row spanning all of
         // them, a gray header row, and then one row per task from exportData. PdfPTable fills
         // rows by cell count, so each task must add exactly visibleColumns cells or later rows
         // shift. countVisibleColumns, the header pass and the data pass therefore share the same
         // conditions.
         try{
            
            // variables
            Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
            // The defaults apply when the session has no user data; otherwise the user's label set
            // and language replace them.
            Integer langId = Parameters.DEFAULT_LANG;

            // obtiene los datos de la sesion
            UserData userData = this.getUserData(request);
            if (userData!=null){
                labelSetId = userData.getLabelSetId();
                langId = userData.getLangId();
            }

            // nombre del fichero
            String fileName = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() +"TaskList.pdf";
            // escribe el fichero en disco
            Document document = new Document(PageSize.A4.rotate());
            // The file name is the current time in milliseconds followed by TaskList.pdf, so
            // exports made in different milliseconds get different files. The writer is attached
            // before open so the document content streams into that file.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
             // fuente para la pagina
            Font dataFont = new Font(com.talvalor.Configuration.APIA_TTF_BASE_FONT, 6);
            // Data text is 6 point, page labels 9 point, column headers 7 point and the title 10
            // point, all built from the same base font in Configuration.
            Font pageLabelFont = new Font(com.talvalor.Configuration.APIA_TTF_BASE_FONT, 9);
            // fuente para el titulo
            Font titleFont = new Font(com.talvalor.Configuration.APIA_TTF_BASE_FONT, 10);
            titleFont.setStyle(Font.BOLD);
            titleFont.setStyle(Font.UNDERLINE);
            // fuente para las columnas
            Font columnFont = new Font(com.talvalor.Configuration.APIA_TTF_BASE_FONT, 7);
            // clase para tratar los numeros de pagina
            writer.setPageEvent(new PdfPageEventHandler(LabelManager.getName(labelSetId, langId, "lblPage"), pageLabelFont));

            // abre el documento PDF
            document.open();

            // celdas para meter los datos
            PdfPCell dataCell = null;
            // The count has to come first because PdfPTable fixes its column count when it is
            // built. With no visible columns, a single blank paragraph is written instead, so the
            // document still has content when it is closed.
            int visibleColumns = countVisibleColumns(this.getColumns().iterator());
            
            if(visibleColumns>0){

                // tabla para los datos
                PdfPTable table = new PdfPTable(visibleColumns);
                PdfPCell title = new PdfPCell(new Paragraph(LabelManager.getName(labelSetId, langId, "sbtRes"), titleFont));
                // The title cell spans every column, so it fills the first table row by itself.
                title.setColspan(visibleColumns);
                title.setPaddingLeft(0);
                title.setPaddingBottom(10);
                // With no border and no left padding, the title reads as a heading above the grid,
                // with 10 points of space below it.
                title.setBorder(PdfPCell.NO_BORDER);
                table.addCell(title);

                TaskListColumnsVo columnsPreferences = this.getColumns();
                                
                // estilo para el titulo de la columna
                dataCell = new PdfPCell();
                // One styled cell, centered with 0.7 gray fill and padding 3, is reused for every
                // header: each match sets its phrase and adds it.
                dataCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                dataCell.setGrayFill(0.7f);
                dataCell.setPadding(3);
                
               
                Iterator columnsIter = columnsPreferences.iterator();
                int currentColumn = 0;
                while(columnsIter.hasNext()){
                    ColumnVo column = (ColumnVo)columnsIter.next();
        
                    // currentColumn only counts the cells added; the table places each cell by its
                    // own running count.
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRIORIDAD) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjePriPro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_STATUS) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeStaPro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_STATUS) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeStaTsk"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_TITLE) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeNomTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_ENTIDAD) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeInsEntNum"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_PROCESO) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeInsProNum"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_GRUPO) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeGruTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_TITLE) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblProTit"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_TIPO_PROCESO) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeTipProTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_TAREA) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeFecCreTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_PROCESO) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeFecCreProTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_CREADOR_PROCESO) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeUsuCreProTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_STATUS) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeStaEntTar"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    // Same login test as the Excel export and countVisibleColumns; if these three
                    // ever differ, the PDF rows shift.
                    if (workMode.equals(ListTaskBean.WORKING_MODE_INPROCESS) && !Parameters.SHOW_MY_TASKS && column.getNombre().equals(TaskListColumnsVo.COL_USER_LOGIN)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeUseAdq"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt1Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt2Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt3Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_4)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt4Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_5) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt5Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    // The numeric and date process attribute headers use the AttNum and AttDte
                    // label keys, numbered like their columns.
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum1Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum2Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum3Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte1Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte2Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte3Pro"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    // The entity attribute headers use the EntNeg label keys, in the same order as
                    // the Excel export.
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt1EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt2EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt3EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_4)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt4EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_5)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt5EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_6)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt6EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_7)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt7EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_8)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt8EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_9) && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt9EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_10)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAtt10EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum1EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum2EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum3EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_4)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum4EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_5)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum5EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_6)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum6EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_7)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum7EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_8)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttNum8EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_1)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte1EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_2)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte2EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_3)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte3EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_4)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte4EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_5)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte5EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }
                    if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_6)  && column.isShow()) {
                        dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblAttDte6EntNeg"), columnFont));
                        table.addCell(dataCell);
                        currentColumn = currentColumn + 1;
                    }

                }

                // estilo para las celdas de datos
                dataCell = new PdfPCell();
                // A new cell without the gray fill and with padding 5 is shared by all data cells;
                // only its phrase changes between adds.
                dataCell.setPadding(5);
                // The same full, unpaged result the Excel export uses, so both files contain the
                // same rows.
                Collection rows = exportData(request);
                if (rows!=null){
                    Iterator iteratorData = rows.iterator();
                    TasksListVo current = null;
                    while (iteratorData.hasNext()){
                        current = (TasksListVo)iteratorData.next();
                        Iterator columnsIter2 = columnsPreferences.iterator();
                        
                       while(columnsIter2.hasNext()){
                            ColumnVo column = (ColumnVo)columnsIter2.next();
                     
                            // Priority cells use LabelManager.getName here, while the Excel export
                            // uses getToolTip for the same keys.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRIORIDAD) && column.isShow()) {
                                if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_NORMAL) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjePriProNor"), dataFont));
                                    table.addCell(dataCell);
                                }
                                if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_LOW) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjePriProBaj"), dataFont));
                                    table.addCell(dataCell);
                                }
                                if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_HIGH) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjePriProAlt"), dataFont));
                                    table.addCell(dataCell);
                                }
                                if (current.getPriority() != null && current.getPriority().intValue() == ProInstanceVo.PRO_PRIORITY_URGENT) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjePriProUrg"), dataFont));
                                    table.addCell(dataCell);
                                }
                                // A missing or 0 priority still adds an empty cell, which keeps
                                // the row at its full cell count.
                                if (current.getPriority() == null || current.getPriority().intValue() == 0) {
                                    dataCell.setPhrase(new Phrase("", dataFont));
                                    table.addCell(dataCell);
                                }
                                currentColumn = currentColumn + 1;
                            }
                            // The phrase is chosen first and the cell added once, so exactly one
                            // cell is added whatever the status value.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_STATUS) && column.isShow()) {
                                if (current.getProStatus() == 1) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeProAtrAle"), dataFont));
                                } else if (current.getProStatus() == 2) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeProAtrOve"), dataFont));
                                } else {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeProAtrNone"), dataFont));
                                }
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_STATUS) && column.isShow()) {
                                if (current.getProStatus() == 1) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeTskAtrAle"), dataFont));
                                } else if (current.getProStatus() == 2) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeTskAtrOve"), dataFont));
                                } else {
                                    dataCell.setPhrase(new Phrase(LabelManager.getName(labelSetId, langId, "lblEjeTskAtrNone"), dataFont));
                                }
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            // Text columns wrap the row value in a phrase with the 6-point data
                            // font.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_TITLE) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(current.getTaskTitle(), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            // The identifier columns use the same composition helpers as the Excel
                            // export, so both files show identical numbers.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_ENTIDAD) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(BusEntInstanceVo.getEntityIdentification(current.getEntInstIdPre(), current.getEntInstIdNum(), current.getEntInstIdPos()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_PROCESO) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(ProInstanceVo.getEntityIdentification(current.getProcInstIdPre(), current.getProcInstIdNum(), current.getProcInstIdPos()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_GRUPO) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(current.getGroupName(), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                           }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_TITLE) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(current.getProcessTitle(), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                           }
                            // Process type codes C, A and Z each select their tooltip label before
                            // the single addCell below.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_TIPO_PROCESO) && column.isShow()) {
                                if ("C".equals(current.getProcessType())) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getToolTip(labelSetId, langId, "lblEjeActCre"), dataFont));
                                }
                                if ("A".equals(current.getProcessType())) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getToolTip(labelSetId, langId, "lblEjeActAlt"), dataFont));
                                }
                                if ("Z".equals(current.getProcessType())) {
                                    dataCell.setPhrase(new Phrase(LabelManager.getToolTip(labelSetId, langId, "lblEjeActCan"), dataFont));
                                }
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            // Dates pass through fmtDateAMPM, as in the Excel export.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_TAREA) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtDateAMPM(current.getTaskCreationDate()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_PROCESO) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtDateAMPM(current.getProcCreationDate()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_CREADOR_PROCESO) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(current.getProcCreateUser(), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_STATUS) && column.isShow()) {
                                // Entity status goes through fmtHTMLObject here, while the Excel
                                // export writes it as returned.
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntStatus()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }

                            if (workMode.equals(ListTaskBean.WORKING_MODE_INPROCESS) && !Parameters.SHOW_MY_TASKS && column.getNombre().equals(TaskListColumnsVo.COL_USER_LOGIN) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(current.getUserLogin(), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            // Attribute values of every kind go through fmtHTMLObject before
                            // becoming phrases.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt1Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt2Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt3Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_4)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt4Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_5)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt5Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt1ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt2ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt3ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt1ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt2ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getProInstAtt3ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            // The entity text attributes 1 to 10 follow, then the numeric 1 to 8
                            // and the date 1 to 6, matching the header order above.
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt1Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt2Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt3Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_4)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt4Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_5)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt5Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_6)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt6Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_7)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt7Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_8)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt8Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_9) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt9Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_10)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt10Value()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt1ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt2ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt3ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_4)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt4ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_5)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt5ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_6)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt6ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_7)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt7ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_8) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt8ValueNum()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_1)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt1ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_2)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt2ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_3)  && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt3ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_4) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt4ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_5) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt5ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_6) && column.isShow()) {
                                dataCell.setPhrase(new Phrase(fmtHTMLObject(current.getEntInstAtt6ValueDte()), dataFont));
                                table.addCell(dataCell);
                                currentColumn = currentColumn + 1;
                            }
                       }
                    }
                }

                // The whole table, rows included, is added in one call after it has been filled.
                document.add(table);
            } else {

                // Reached when no preference is visible and recognized.
                document.add(new Paragraph(" "));

            }

            // cierra el documento
            document.close();

            // The file is left in temporary storage; the path tells the caller where to find it.
            return fileName;

        } catch (IOException e){
            // Input/output and document errors only become user messages; the general case below
            // also writes the stack trace to the log.
            addMessage(e.toString());
        } catch (DocumentException e) {
            addMessage( e.toString());
        } catch (Exception e){
            Log.error(StringUtil.toString(e));
            addMessage(e.toString());
        }

        // Null is the only signal of failure to the caller; the reason is in the message list.
        return null;

    }
    
     /**
     * metodo de utilidad para contar el numero de columnas visibles
     * @param columns iterador sobre las preferencias de columnas del usuario
     * @return numero de columnas visibles
     */
    private int countVisibleColumns (Iterator columns){

        // Counts the preferences that would produce a header cell: a recognized column name with
        // isShow() true, and the login column only in "I" mode with SHOW_MY_TASKS off. Example:
        // TSK_TITLE shown, GRUPO hidden and USER_LOGIN shown in "R" mode give 1. A change to the
        // column tests in the PDF passes has to be repeated here, or the table size and the cell
        // count disagree.
        int numColumns = 0;
   
        while(columns.hasNext()){
            ColumnVo column = (ColumnVo)columns.next();
        
            // Names are compared with equals against the TaskListColumnsVo constants, so a
            // preference holding any other name is not counted.
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRIORIDAD) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_STATUS) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_STATUS) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_TSK_TITLE) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_ENTIDAD) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_NUMERO_PROCESO) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_GRUPO) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_TITLE) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_TIPO_PROCESO) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_TAREA) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_CREACION_PROCESO)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_CREADOR_PROCESO)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_STATUS)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            // workMode must be non-null here as well, since it is dereferenced before the other
            // conditions.
            if (workMode.equals(ListTaskBean.WORKING_MODE_INPROCESS) && !Parameters.SHOW_MY_TASKS && column.getNombre().equals(TaskListColumnsVo.COL_USER_LOGIN)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            // The process attribute tests cover text 1 to 5, numeric 1 to 3 and date 1 to 3.
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_4)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_5) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_NUM_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_PRO_INST_ATT_DTE_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            // The entity attribute tests cover text 1 to 10, numeric 1 to 8 and date 1 to 6.
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_4)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_5)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_6)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_7)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_8)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_9) && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_10)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_4)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_5)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_6)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_7)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_NUM_8)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_1)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_2)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_3)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_4)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_5)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
            if (column.getNombre().equals(TaskListColumnsVo.COL_ENT_INST_ATT_DTE_6)  && column.isShow()) {
                numColumns = numColumns + 1;
            }
       
        }
        
        // The result is the column count of the PDF table; 0 makes generatePdf write a blank page
        // instead.
        return numColumns;
    }
    
     /**
     * metodo para guardar en memoria los criterios de filtrado elegidos por
     * el usuario
     * @param request peticion http
     */
    public void setFilter(HttpServletRequest request){

        // obtiene los objetos del filtro
        String[] op = request.getParameterValues("hidOpLog");
        // Filter rows arrive as parallel arrays: entry i of hidOpLog, hidColName, hidRel and
        // hidValue together form one condition, and the length of hidValue decides how many are
        // read. When hidValue is missing or empty, the filter is set to null; the cookie writers
        // later replace a null filter with an empty one.
        String[] field = request.getParameterValues("hidColName");
        String[] rel = request.getParameterValues("hidRel");
        String[] value = request.getParameterValues("hidValue");
        // The translation parameters are read in the same request and merged into the maps whether
        // or not filter values were sent.
        String[] taskTranslation = request.getParameterValues("hidTaskTransValue");
        String[] procTranslation = request.getParameterValues("hidProcTransValue");
       
        // variable para controlar el guardado del objeto del filtro
        filterChanged = true;

        // si hay datos de filtro
        if (value!=null && value.length>0){

            // objeto con los datos del filtro
            TasksListFilterVo filterVo = new TasksListFilterVo();

            // recorre los datos del filtro
            for (int cont = 0; cont<value.length; cont++){
                // Example: op ["", "AND"], field ["0", "7"], rel ["=", "="], value ["Review",
                // "15"] give COL_TASK_NAME = Review, then AND COL_PROC_ID_NUM = 15. Each field
                // entry must be an integer string, or parseInt throws NumberFormatException.
                filterVo.addFilter(op[cont], Integer.parseInt(field[cont]), rel[cont], value[cont]);
            }

            // guarda los datos del filtro
            this.filter = filterVo;

        } else {

            // borra el objeto filtro
            this.filter = null;

        }
       
        // Each entry has the form key·value and is split on the middle dot. Example:
        // Review·Revision maps Review to Revision, replacing any earlier value for that key and
        // leaving other keys in place. An entry without the dot has no index 1 and throws
        // ArrayIndexOutOfBoundsException.
        if (taskTranslation!=null && taskTranslation.length>0){
            for (int cont = 0; cont<taskTranslation.length; cont++){
                taskTitleTranslations.put(taskTranslation[cont].split("·")[0], taskTranslation[cont].split("·")[1]);
            }
        }
        
        if (procTranslation!=null && procTranslation.length>0){
            for (int cont = 0; cont<procTranslation.length; cont++){
                // Process title translations are merged the same way into their own map.
                procTitleTranslations.put(procTranslation[cont].split("·")[0], procTranslation[cont].split("·")[1]);
            }
        }

    }
    
    /**
     * metodo para eliminar un criterio del filtro
     * @param request peticion http
     */
    public void removeFilter(HttpServletRequest request){

        // obtiene el id del filtro a eliminar desde la peticion http
        String idToRemove = request.getParameter("filterId");

        // si existe el objeto
        if (this.filter!=null){
            // The id string goes unchanged to TasksListFilterVo.removeFilter. The flag below is
            // raised even when there was no filter, so the next setCookieFilter call still
            // rewrites the cookies.
            this.filter.removeFilter(idToRemove);
        }

        // indica que ha cambiado el filtro
        this.filterChanged = true;

    }

    /**
     * metodo para eliminar todo el filtro
     * @param request peticion http
     */
    public void removeAllFilters(HttpServletRequest request){

        // si existe el objeto
        if (this.filter!=null){
            // The conditions are cleared but the filter object is kept, unlike setFilter with no
            // values, which sets it to null.
            this.filter.removeAllFilters();
        }

        // indica que ha cambiado el filtro
        this.filterChanged = true;
    }

    /**
     * metodo para devolver el objeto del filtro
     * @return filtro
     */
    public TasksListFilterVo getFilter() {
        // May return null after setFilter received no filter values.
        return filter;
    }

    /**
     * metodo para devolver las columnas
     * @return columnas
     */
    public TaskListColumnsVo getColumns() {
        // Returns the field itself, the object both exports iterate, so changes made through it
        // show up in the next export.
        return columns;
    }

    /**
     * metodo para añadir al filtro un criterio de igualdad sobre una columna
     * @param request peticion http
     */
    public void filterAuto(HttpServletRequest request) {

        // obtenemos el id del filtro a ejecutar desde la peticion http
        String idFilter = request.getParameter("filterId");

        //obtenemos el valor del filtro a ejecutar desde la peticion http
        String valFilter = request.getParameter("filterValue");

        // Adds equality conditions for one column after a quick-filter click. If an existing
        // condition already targets that column id, nothing is added; a null filter is first
        // replaced by an empty one. filterId must be an integer string, or Integer.parseInt throws
        // NumberFormatException out of the method.
        if( filter != null ){

            //Obtiene las condiciones de filtro
            Collection filterCollection = filter.getConditions();
            
            if (filterCollection != null){

                TasksListFilterVo.Filter filterFor = null;

                //Recorre todos los filtros existentes
                for (Iterator iterator = filterCollection.iterator(); iterator.hasNext();) {
                    filterFor = (TasksListFilterVo.Filter)(iterator.next());
                    
                    //Si el filtro buscado ya existe, no se añade al cuadro de filtros
                    if( filterFor.getColumn() == Integer.parseInt(idFilter) ){
                        // Returning here leaves the filter, and filterChanged, as they were.
                        return;
                    }    
                }    
            }
        }else{
            filter = new TasksListFilterVo();
        }
        String[] datos;
        // Entity identifiers are split on Parameters.IDENTIFIER_SEPARATOR, which String.split
        // treats as a regular expression, and mapped by part count. Three parts give PRE, NUM and
        // POS. Two parts give NUM and POS when the first parses as an integer, and PRE and NUM
        // otherwise. One part gives NUM alone, and any other count adds nothing.
        if ( Integer.parseInt(idFilter) == COL_ENT_ID_NUM) {

            //recuperamos los datos necesarios para el filtro
            datos = valFilter.split(Parameters.IDENTIFIER_SEPARATOR);

            // Only the first condition of the whole filter gets an empty logical operator; when
            // conditions already exist, every new one is joined with AND.
            if (filter.getConditions()!=null && filter.getConditions().size()>0){

                if(datos.length == 3){
                    filter.addFilter("AND", COL_ENT_ID_PRE, "=" , datos[0]);
                    filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[1]);
                    filter.addFilter("AND", COL_ENT_ID_POS, "=" , datos[2]);
                }else{
                    if (datos.length == 2){
                        try{
                            // Integer.valueOf only serves as a test here. Parts ["ABC", "15"] fail
                            // the parse and become PRE = ABC and NUM = 15, while ["15", "B"]
                            // become NUM = 15 and POS = B.
                            Integer.valueOf(datos[0]);
                            filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[0]);
                            filter.addFilter("AND", COL_ENT_ID_POS, "=" , datos[1]);
                        }catch(NumberFormatException e){
                            filter.addFilter("AND", COL_ENT_ID_PRE, "=" , datos[0]);
                            filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[1]);
                        }
                    }else{
                        if (datos.length == 1){
                            filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[0]);
                        }
                    }
                }
            }else{

                if(datos.length == 3){
                    // The first of the three conditions opens the filter with an empty operator
                    // and the other two join it with AND.
                    filter.addFilter("", COL_ENT_ID_PRE, "=" , datos[0]);
                    filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[1]);
                    filter.addFilter("AND", COL_ENT_ID_POS, "=" , datos[2]);
                }else{
                    if (datos.length == 2){
                        try{
                            Integer.valueOf(datos[0]);
                            filter.addFilter("", COL_ENT_ID_NUM, "=" , datos[0]);
                            filter.addFilter("AND", COL_ENT_ID_POS, "=" , datos[1]);
                        }catch(NumberFormatException e){
                            filter.addFilter("", COL_ENT_ID_PRE, "=" , datos[0]);
                            filter.addFilter("AND", COL_ENT_ID_NUM, "=" , datos[1]);
                        }
                    }else{
                        if (datos.length == 1){
                            filter.addFilter("", COL_ENT_ID_NUM, "=" , datos[0]);
                        }
                    }
                }
            }
        } else if ( Integer.parseInt(idFilter) == COL_PROC_ID_NUM){

            //recuperamos los datos necesarios para el filtro
            datos = valFilter.split(Parameters.IDENTIFIER_SEPARATOR);

            // Process identifiers follow the same part-count rules using the COL_PROC_ID_PRE, NUM
            // and POS columns.
            if (filter.getConditions()!=null && filter.getConditions().size()>0){

                if(datos.length == 3){
                    filter.addFilter("AND", COL_PROC_ID_PRE, "=" , datos[0]);
                    filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[1]);
                    filter.addFilter("AND", COL_PROC_ID_POS, "=" , datos[2]);
                }else{
                    if (datos.length == 2){
                        try{
                            Integer.valueOf(datos[0]);
                            filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[0]);
                            filter.addFilter("AND", COL_PROC_ID_POS, "=" , datos[1]);
                        }catch(NumberFormatException e){
                            filter.addFilter("AND", COL_PROC_ID_PRE, "=" , datos[0]);
                            filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[1]);
                        }
                    }else{
                        if (datos.length == 1){
                            filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[0]);
                        }
                    }
                }
            }else{

                if(datos.length == 3){
                    filter.addFilter("", COL_PROC_ID_PRE, "=" , datos[0]);
                    filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[1]);
                    filter.addFilter("AND", COL_PROC_ID_POS, "=" , datos[2]);
                }else{
                    if (datos.length == 2){
                        try{
                            Integer.valueOf(datos[0]);
                            filter.addFilter("", COL_PROC_ID_NUM, "=" , datos[0]);
                            filter.addFilter("AND", COL_PROC_ID_POS, "=" , datos[1]);
                        }catch(NumberFormatException e){
                            filter.addFilter("", COL_PROC_ID_PRE, "=" , datos[0]);
                            filter.addFilter("AND", COL_PROC_ID_NUM, "=" , datos[1]);
                        }
                    }else{
                        if (datos.length == 1){
                            filter.addFilter("", COL_PROC_ID_NUM, "=" , datos[0]);
                        }
                    }
                }
            }
        }else{
            // Any other column gets a single condition comparing it with the raw filterValue,
            // joined with AND only when conditions already exist.
            if (filter.getConditions()!=null && filter.getConditions().size()>0){
                filter.addFilter("AND", Integer.parseInt(idFilter), "=" , valFilter);
            }else{
                filter.addFilter("", Integer.parseInt(idFilter), "=" , valFilter);
            }
        }
     
    }

    /**
     * metodo para liberar una tarea en concreto
     * @param request peticion http
     * @return true si la ejecucion ha sido correcta
     */
    public boolean release(HttpServletRequest request) {


         // proInstId and proEleInstId are parallel arrays: pair i names one task, and pairs are
         // released in order. The first DogmaException stops the loop, so earlier tasks stay
         // released while the operation is not marked complete and false is returned. Ids that are
         // not integers raise NumberFormatException, which is not caught here.
         try {
            // obtiene el proinstanceId y proEleInstanceId
            String[] proInstanceIds = request.getParameterValues("proInstId");
            String[] proEleInstanceIds = request.getParameterValues("proEleInstId");
            // recorre el array en caso de varias tareas
            for (int cont = 0; cont<proInstanceIds.length; cont++){

                TasksListService.getInstance().
                                            releaseTask(
                                                    getEnvId(request),
                                                    Integer.valueOf(proInstanceIds[cont]),
                                                    Integer.valueOf(proEleInstanceIds[cont]),
                                                    this.getUserData(request));
            }
            // marca la operacion como completada
            this.setOperationComplete();


            // true
            return true;

        } catch (DogmaException ex){
            addMessage(ex);
        }
        // False means a service error was recorded as a message.
        return false;
    }



    
    /**
     * metodo para adquirir una tarea en concreto
     * @param request peticion http
     * @param openTask true si, tras adquirir la tarea, se marca la operacion como completada
     * @return true si la ejecucion ha sido correcta
     */
    public boolean acquire(HttpServletRequest request, boolean openTask) {

        // Same pairing and stop-on-first-error behavior as release, but it calls acquireTask.
        // setOperationComplete runs only when openTask is true, so with openTask false the
        // operation stays incomplete even after success.
        try {
            // obtiene el proinstanceId y proEleInstanceId
            String[] proInstanceIds = request.getParameterValues("proInstId");
            String[] proEleInstanceIds = request.getParameterValues("proEleInstId");
            // recorre el array en caso de varias tareas
            for (int cont = 0; cont<proInstanceIds.length; cont++){

                TasksListService.getInstance().
                                            acquireTask(
                                                    getEnvId(request),
                                                    Integer.valueOf(proInstanceIds[cont]),
                                                    Integer.valueOf(proEleInstanceIds[cont]),
                                                    this.getUserData(request));
            }
            // marca la operacion como completada si se pide
            if (openTask){
                this.setOperationComplete();
            }

            // true
            return true;

        } catch (DogmaException ex){
            addMessage(ex);
        }
        return false;
    }

     /**
     * metodo para adquirir una tarea a partir de sus identificadores
     * @param request peticion http
     * @param proInstId id de la instancia del proceso
     * @param proEleInstId id de la instancia del elemento del proceso
     * @param openTask true si, al acabar, se marca la operacion como completada
     * @return true si la ejecucion ha sido correcta
     */
    public boolean acquireFromUrl(HttpServletRequest request, Integer proInstId, Integer proEleInstId, boolean openTask) {

        try {

           // Acquires a single task whose ids the caller has already parsed, so no request arrays
           // are read and no number parsing can fail here.
           TasksListService.getInstance().acquireTask(getEnvId(request), proInstId, proEleInstId, getUserData(request));

            // marca la operacion como completada si se pide
            if (openTask){
                this.setOperationComplete();
            }

            // true
            return true;

        } catch (DogmaException ex){
            addMessage(ex);
        }
        return false;
    }

    /**
     * metodo para realizar la carga de las preferencias del usuario en
     * la memoria volatil
     * @param request peticion http
     * @param workMode modo de trabajo
     */
    public void init(HttpServletRequest request, String workMode) {

        // inicializa el entorno
        super.initEnv(request);

        // inicia el modo de trabajo
        this.setWorkMode(workMode);

	// inicializa el objeto en caso de que no exista
	if (this.columns == null){
	    // The preferences can be null after setColumns(null), so an empty object is made before
	    // any cookie value is loaded into it.
	    this.columns = new TaskListColumnsVo();
	}
        
	// en caso de que haya preferencias para este usuario/entorno
	Cookie[] cookies = request.getCookies();
        // With no cookies at all, the column preferences are reset by loading an empty value; the
        // filter and the translation maps are left as they were.
        if(cookies != null){
            // obtiene el valor del entorno
            Integer envId = this.getEnvId(request);

            // obtiene los nombres de las cookies
            String columnsCookieName = ListTaskBean.columnsCookiePrefix + workMode + envId.toString() + getUserIdForCookie(request);
            // All four names append the work mode, the environment id and getUserIdForCookie to
            // their prefix. For example, prefix appfilter2_, mode R, environment 3 and user id 17
            // give appfilter2_R317, so each mode keeps separate preferences.
            String filterCookieName = ListTaskBean.filterCookiePrefix + workMode + envId.toString() + getUserIdForCookie(request);
            String taskTitleCookieName = ListTaskBean.taskTransCookiePrefix + workMode + envId.toString() + getUserIdForCookie(request);
            String procTitleCookieName = ListTaskBean.procTransCookiePrefix + workMode + envId.toString() + getUserIdForCookie(request);
            
            for(int i=0; i<cookies.length; i++){
                Cookie cookie = cookies[i];
                if(cookie.getName().equals(columnsCookieName)){
                    // The column cookie value is loaded as stored, without URL decoding, matching
                    // setCookieColumn, which writes it unencoded; the other three cookies are
                    // URL-decoded with Parameters.APP_ENCODING.
                    this.columns.setFromCookieValue(cookie.getValue());
                }
                if(cookie.getName().equals(filterCookieName)){
                    try{
                        // The filter is loaded into the existing filter object, which must be
                        // non-null at this point.
                        this.filter.setFromCookieValue(URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING));
                    }catch(UnsupportedEncodingException uee){
                        Log.error(StringUtil.toString(uee));
                    }
                }
                if(cookie.getName().equals(taskTitleCookieName)){
                    // carga las traducciones de tareas guardadas
                    try{
                        if(!"".equals(cookie.getValue())){
                            // The stored text joins entries with |·| and each entry is key·value,
                            // the format setCookieFilter writes; the separator is escaped because
                            // split takes a regular expression. Example: a·A|·|b·B restores a to A
                            // and b to B. An empty cookie is skipped, so an empty saved map
                            // restores nothing.
                            String[] fields = URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING).split("\\|\\·\\|");
                            if (taskTitleTranslations == null) {
                                taskTitleTranslations = new HashMap();
                            }
                            for (int cont = 0; cont<fields.length; cont++) {
                                taskTitleTranslations.put(fields[cont].split("·")[0], fields[cont].split("·")[1]);
                            }
                        }                
                    }catch(UnsupportedEncodingException uee){
                        Log.error(StringUtil.toString(uee));
                    }
                }
                if(cookie.getName().equals(procTitleCookieName)){
                    // carga las traducciones de procesos guardadas
                    try{
                        if(!"".equals(cookie.getValue())){
                            // Process translations use the same entry format and are merged into
                            // the process map.
                            String[] fields = URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING).split("\\|\\·\\|");
                            if (procTitleTranslations == null) {
                                procTitleTranslations = new HashMap();
                            }
                            for (int cont = 0; cont<fields.length; cont++) {
                                procTitleTranslations.put(fields[cont].split("·")[0], fields[cont].split("·")[1]);
                            }
                        }                
                    }catch(UnsupportedEncodingException uee){
                        Log.error(StringUtil.toString(uee));
                    }
                }
            }
         // si no hay cookie
        } else {

            // reinicia el objeto de las columnas
            this.columns.setFromCookieValue("");

        }
    }

    /**
     * metodo para guardar en memoria las opciones de columnas elegidas por
     * el usuario
     * @param request peticion http
     */
    public void setColumn(HttpServletRequest request){

        // borra las columnas anteriores
        this.columns.clear();
        // indica que el objeto de las columnas ha cambiado
	this.columnsChanged = true;

        // recoge los datos de las columnas
        String[] columnsOrden = request.getParameterValues("orden");
        // inserta cada uno de los datos
        if (columnsOrden!=null){
            // Order is 1-based from the position in the "orden" list, and a column counts as shown
            // when a request parameter named after it is present. Example: orden = ["TITLE",
            // "GROUP"] with only GROUP sent gives (1, TITLE, hidden) and (2, GROUP, shown).
            // Without an "orden" parameter the preferences stay empty but are still marked
            // changed.
            for (int cont = 0; cont<columnsOrden.length; cont++){

                // obtiene el orden
                Integer order = cont + 1;
                // si se ha marcado el id, es que se ha elegido
                Boolean showColumn = request.getParameter(columnsOrden[cont])!=null;

                // inserta la columna
                this.columns.addColumn(order, columnsOrden[cont], showColumn.booleanValue());

            }
        }

    }

    /**
     * metodo para guardar en una cookie la configuracion de columnas del usuario
     * @param response respuesta http
     * @param request peticion http
     */
    public void setCookieColumn(HttpServletResponse response, HttpServletRequest request) {

	// en caso de que el objeto de columnas haya cambiado
	if (this.columnsChanged) {

            // obtiene la cookie de columnas
            Cookie cookie = new Cookie(ListTaskBean.columnsCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
            // indica el valor de la cookie
            cookie.setValue(this.columns.getCookieValue());
            // fija el path
            cookie.setPath(Parameters.ROOT_PATH);
            // indica la duracion
            cookie.setMaxAge(9999999);
            // la guarda como cookie de respuesta
            response.addCookie(cookie);
            // resetea el estado de las columnas
            columnsChanged = false;
	}

    }

    /**
     * metodo para guardar en una cookie el filtro del usuario
     * @param response respuesta http
     * @param request peticion http
     */
    public void setCookieFilter(HttpServletResponse response, HttpServletRequest request){

	// en caso de que el objeto de filtro haya cambiado
        if (filterChanged) {

            // inicializa el objeto filtro si es null
            if (filter == null) {
                // An empty filter is saved instead of null, so the cookie always holds a value
                // that init can load back.
                filter = new TasksListFilterVo();
            }

            // crea la cookie de filtros
            Cookie cookie = new Cookie(ListTaskBean.filterCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
            
            // The filter text is URL-encoded with APP_ENCODING; if the encoding is unsupported,
            // the error is logged and the cookie keeps the null value it was created with. All
            // cookies here last 9999999 seconds, about 115 days, under Parameters.ROOT_PATH.
            try {
                // indica el valor de la cookie
                cookie.setValue(URLEncoder.encode(filter.getCookieValue(), Parameters.APP_ENCODING));
            }catch (UnsupportedEncodingException ex){
                Log.error(StringUtil.toString(ex));
            }
            
            // fija el path
            cookie.setPath(Parameters.ROOT_PATH);
            // indica la duracion
            cookie.setMaxAge(9999999);
            // la guarda como cookie de respuesta
            response.addCookie(cookie);
            
            //si hay mapa de traducciones
            if(taskTitleTranslations!=null){
                // The translation map is flattened into key·value entries joined by |·|, the
                // format init parses. Example: Review to Revision and Close to Closure give
                // Review·Revision|·|Close·Closure, in the iteration order of the HashMap's key
                // set. An empty map gives an empty string, which init skips.
                Cookie cookie2 = new Cookie(ListTaskBean.taskTransCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
                String value="";
                for(int i=0;i<taskTitleTranslations.keySet().size();i++){
                    // The first entry is written without a leading separator; every later one is
                    // prefixed with |·|.
                    if(value=="") value = taskTitleTranslations.keySet().toArray()[i].toString()+"·"+taskTitleTranslations.get(taskTitleTranslations.keySet().toArray()[i]);
                    else value+="|·|" + taskTitleTranslations.keySet().toArray()[i].toString()+"·"+taskTitleTranslations.get(taskTitleTranslations.keySet().toArray()[i]);
                }

                // Here an encoding failure is printed to standard error rather than logged.
                try {

                    // indica el valor de la cookie
                    cookie2.setValue(URLEncoder.encode(value, Parameters.APP_ENCODING));

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                // fija el path
                cookie2.setPath(Parameters.ROOT_PATH);
                // indica la duracion
                cookie2.setMaxAge(9999999);
                // guarda la cookie de traducciones
                response.addCookie(cookie2);
            }
            
            //si hay mapa de traducciones
            if(procTitleTranslations!=null){
                // Process translations are saved the same way under their own cookie name.
                Cookie cookie2 = new Cookie(ListTaskBean.procTransCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
                String value="";
                for(int i=0;i<procTitleTranslations.keySet().size();i++){
                    if(value=="") value = procTitleTranslations.keySet().toArray()[i].toString()+"·"+procTitleTranslations.get(procTitleTranslations.keySet().toArray()[i]);
                    else value+="|·|" + procTitleTranslations.keySet().toArray()[i].toString()+"·"+procTitleTranslations.get(procTitleTranslations.keySet().toArray()[i]);
                }

                try {

                    // indica el valor de la cookie
                    cookie2.setValue(URLEncoder.encode(value, Parameters.APP_ENCODING));

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                // fija el path
                cookie2.setPath(Parameters.ROOT_PATH);
                // indica la duracion
                cookie2.setMaxAge(9999999);
                // guarda la cookie de traducciones
                response.addCookie(cookie2);
            }
            

            // resetea el estado del filtro
            filterChanged = false;

        }

    }

    /**
     * Writes the same filter and translation cookies as setCookieFilter, but every time, without
     * checking or lowering filterChanged. The filter cookie's path here is
     * Parameters.WEB_ROOT_PATH rather than ROOT_PATH, while both translation cookies still use
     * ROOT_PATH. When the two paths differ, a browser keeps same-named cookies with different
     * paths as separate cookies.
     */
    public void updateCookieFilter(HttpServletResponse response, HttpServletRequest request){
        
        // crea la cookie de filtros
        Cookie cookie = new Cookie(ListTaskBean.filterCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);

        // inicializa el objeto filtro si es null
        if (filter==null){
            // As in setCookieFilter, a null filter is saved as an empty one.
            filter = new TasksListFilterVo();
        }

        try {
            // indica el valor de la cookie
            cookie.setValue(URLEncoder.encode(filter.getCookieValue(), Parameters.APP_ENCODING));
        }catch (UnsupportedEncodingException ex){
            Log.error(StringUtil.toString(ex));
        }

        // fija el path
        cookie.setPath(Parameters.WEB_ROOT_PATH);
        // indica la duracion
        cookie.setMaxAge(9999999);
        // la guarda como cookie de respuesta
        response.addCookie(cookie);
        
        //si hay mapa de traducciones
        if(taskTitleTranslations!=null){
            Cookie cookie2 = new Cookie(ListTaskBean.taskTransCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
            String value="";
            for(int i=0;i<taskTitleTranslations.keySet().size();i++){
                if(value=="") value = taskTitleTranslations.keySet().toArray()[i].toString()+"·"+taskTitleTranslations.get(taskTitleTranslations.keySet().toArray()[i]);
                else value+="|·|" + taskTitleTranslations.keySet().toArray()[i].toString()+"·"+taskTitleTranslations.get(taskTitleTranslations.keySet().toArray()[i]);
            }

            // indica el valor de la cookie
            try {
                cookie2.setValue(URLEncoder.encode(value, Parameters.APP_ENCODING));
            } catch (UnsupportedEncodingException ex) {
                // Unlike setCookieFilter, encoding errors here go to Log.error.
                Log.error(StringUtil.toString(ex));
            }

            // fija el path
            cookie2.setPath(Parameters.ROOT_PATH);
            // indica la duracion
            cookie2.setMaxAge(9999999);
            // guarda la cookie de traducciones
            response.addCookie(cookie2);
        }
            
        //si hay mapa de traducciones
        if(procTitleTranslations!=null){
            // Process translations are flattened in the same |·| and · format as the task map
            // above.
            Cookie cookie2 = new Cookie(ListTaskBean.procTransCookiePrefix + workMode + getEnvironmentId() + getUserIdForCookie(request), null);
            String value="";
            for(int i=0;i<procTitleTranslations.keySet().size();i++){
                if(value=="") value = procTitleTranslations.keySet().toArray()[i].toString()+"·"+procTitleTranslations.get(procTitleTranslations.keySet().toArray()[i]);
                else value+="|·|" + procTitleTranslations.keySet().toArray()[i].toString()+"·"+procTitleTranslations.get(procTitleTranslations.keySet().toArray()[i]);
            }
                
            // indica el valor de la cookie
            try {
                cookie2.setValue(URLEncoder.encode(value, Parameters.APP_ENCODING));
            } catch (UnsupportedEncodingException ex) {
                Log.error(StringUtil.toString(ex));
            }
            

            // fija el path
            cookie2.setPath(Parameters.ROOT_PATH);
            // indica la duracion
            cookie2.setMaxAge(9999999);
            // guarda la cookie de traducciones
            response.addCookie(cookie2);
        }
    }

    /**
     * metodo para devolver el modo de trabajo
     * @return modo de trabajo
     */
    public String getWorkMode() {
        // Null until init or setWorkMode runs.
        return workMode;
    }

    /**
     * metodo para definir el modo de trabajo
     * @param workMode modo de trabajo
     */
    public void setWorkMode(String workMode) {
        // The value is not checked. The exports compare it with WORKING_MODE_INPROCESS, and the
        // cookie names include it unchanged.
        this.workMode = workMode;
    }

    /**
     * metodo para devolver el orden
     * @return orden
     */
    public int getOrder() {
        return this.order;
    }

    /**
     * metodo para definir el orden
     * @param value nuevo orden
     */
    public void setOrder(int value) {
        // Takes effect on the next gotoPage, exportData or getAllTasks call; the order is not
        // saved in any cookie.
        this.order = value;
    }

    /**
     * metodo para definir las columnas
     * @param value columnas
     */
    public void setColumns(TaskListColumnsVo value) {
        // init replaces a null value with an empty preferences object.
        this.columns = value;
    }

    /**
     * metodo para devolver todas las tareas del proceso especificado
     * @param processId id del proceso del cual queremos sacar las tareas
     * @return coleccion con las tareas del proceso
     */
    public Collection<TaskVo> getAllTasks(Integer processId) {
        try {
            return CoreFacade.getInstance().getAllTasks(processId, null);
        }catch (DogmaException err1){
            addMessage(err1);
            // Unlike the list methods, a failure here gives null rather than an empty collection,
            // after the message is added.
            return null;
        }
    }

    /**
     * metodo para devolver todos los datos de un proceso
     * @param proInstId id del proceso
     * @return coleccion de datos del proceso
     */
    public Collection getAllProcess(Integer proInstId) {
        try {
            return CoreFacade.getInstance().getProcessAll(proInstId);
        }catch (DogmaException err1){
            addMessage(err1);
            // Also returns null after a failure, with the error recorded as a message.
            return null;
        }
    }
    
    /**
     * metodo para devolver una traduccion de tarea
     * @param title titulo de la tarea
     * @return traduccion de tarea
     */
    public String getTaskTranslatedTitle(String title) {
        // Falls back to the given title when no translation is stored or the stored value is null,
        // so untranslated names show unchanged.
        if (taskTitleTranslations.get(title)!=null){
            return (String)taskTitleTranslations.get(title);
        } else {
            return title;
        }
    }
    
     /**
     * metodo para devolver una traduccion de proceso
     * @param title titulo del proceso
     * @return traduccion de proceso
     */
    public String getProcTranslatedTitle(String title) {
        // Same fallback rule, using the process title map.
        if (procTitleTranslations.get(title)!=null){
            return (String)procTitleTranslations.get(title);
        } else {
            return title;
        }
    }


    /**
     * metodo para definir el orden por defecto
     */
    public void setDefaultOrder() {
        // The configured initial order applies from the next query on.
        this.setOrder(Parameters.TASK_LIST_INITIAL_ORDER);
    }
    
      /**
     * metodo para obtener todas las tareas que coinciden con un titulo
     * y un numero de registro dados
     * @param request peticion http
     * @param title titulo buscado
     * @param registry registro para acotar mas la busqueda
     * @return colleccion de datos
     */
    public Collection getAllTasks(HttpServletRequest request, String title, Integer registry) {
        // Searches apart from the user's filter: it builds its own conditions and asks for rows 1
        // to 10000 in one call with the bean's workMode and order. It sets rowsPerPage but leaves
        // totalRecords and reachedMax untouched.
        try {
                // variables
            NavigationVo data = null;
            Integer startRow = null;
            Integer endRow = null;
            
            // variables de filas por pagina
            rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;

            // rango de filas a obtener
            endRow = 10000;
            startRow = 1;
            
            // criterios de filtrado para buscar la tarea...
            TasksListFilterVo filterCrit = new TasksListFilterVo();
            
            // A title adds a COL_TASK_NAME equality as the first condition, and a registry then
            // joins it with AND on COL_PROC_ID_NUM. With only a registry, that condition comes
            // first with no operator. With both null the query carries no conditions.
            if (title!=null){
                filterCrit.addFilter("", COL_TASK_NAME, "=", title);
                
                if (registry!=null){
                    filterCrit.addFilter("AND", COL_PROC_ID_NUM, "=" , registry.toString());
                }
                
            } else {
                if (registry!=null){
                    if (registry!=null){
                        filterCrit.addFilter("", COL_PROC_ID_NUM, "=" , registry.toString());
                    }
                }
            }
            
            // obtiene los datos
            data = TasksListService.getInstance().getTasksList(startRow,
                                                        endRow,
                                                        workMode,
                                                        getUserId(request),
                                                        getEnvId(request),
                                                        filterCrit,
                                                        order
                                                        );
            
            // devuelve los datos
            return data.getData();
        } catch (DogmaException ex){
            // Errors become a message and an empty list, as in gotoPage.
            addMessage(ex);
        }

        return new ArrayList();
    }
}
