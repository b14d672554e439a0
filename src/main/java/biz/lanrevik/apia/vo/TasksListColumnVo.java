/*
 * Describes one column of the task list. For a numeric column identifier it looks up, through
 * parallel switch tables, the column's internal name, label key, sort position, default pixel
 * width and filter type, and from the name it derives the ids used for the filter and order-by
 * inputs. The constructor fills all of these at once, so the tables must stay in step, while the
 * setters later change single fields without recomputing the rest. Once a TasksListBean is
 * attached with setBean, the instance reads the current filter from it to report the sort arrow
 * and the stored filter value, and to render the filter input as HTML. Labels are resolved through
 * LabelManager, using the bean's user data or, without a bean, the current thread's.
 */
package biz.lanrevik.apia.vo;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;
import biz.lanrevik.apia.web.bean.taskslist.TasksListBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Clase que contiene los datos de las columnas de la lista de tareas
 */
public class TasksListColumnVo implements Serializable {
	/**
	 * Fixed serialization id, so instances stored under this id stay readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 2850114959072325871L;

	/**
	 * Values expected in colShow. The constructor and setColShow store colShow as passed and never
	 * check it against these constants.
	 */
	public static final int NOT_SHOW_COLUMN 			= -1;
	public static final int SHOW_ADD_INFO_COLUMN 		=  0;
	public static final int SHOW_LIST_COLUMN 			=  1;
	public static final int SHOW_ADD_INFO_COLUMN_NL 	=  2;

	/**
	 * Only SHOW_COL_FILTER turns colFilter on in the constructor. "N", any other string and null
	 * all leave it false, because the comparison is made on the constant's side.
	 */
	public static final String NOT_SHOW_COL_FILTER = "N";
	public static final String SHOW_COL_FILTER = "S";

	/**
	 * Internal column names. Each starts with "col", and buildFilterName and buildOrderByName drop
	 * that first character, so renaming one also changes the generated input ids.
	 */
	public static final String NAME_COL_PRIORIDAD 	= "colPri";
	public static final String NAME_COL_TASK_NAME 	= "colNom";
	public static final String NAME_COL_TSK_TITLE 	= "colTskTit";
	public static final String NAME_COL_ENT_ID_NUM 	= "colNumEnt";
	public static final String NAME_COL_PROC_ID_NUM 	= "colNumPro";

	public static final String NAME_COL_TASK_GROUP 	= "colGru";
	public static final String NAME_COL_PROC_NAME 	= "colPro";
	public static final String NAME_COL_PROC_TITLE 	= "colProTit";
	public static final String NAME_COL_PROC_TYPE 	= "colTipPro";
	public static final String NAME_COL_TASK_DATE 	= "colCreTar";
	public static final String NAME_COL_PROC_DATE 	= "colCrePro";
	public static final String NAME_COL_PROC_USER 	= "colCreatePro";
	public static final String NAME_COL_ENT_STATUS 	= "colSta";
	public static final String NAME_COL_USER_LOGIN   = "colUseAdq";

	public static final String NAME_COL_PRO_INST_ATT_1 = "colProInstAtt1";
	public static final String NAME_COL_PRO_INST_ATT_2 = "colProInstAtt2";
	public static final String NAME_COL_PRO_INST_ATT_3 = "colProInstAtt3";
	public static final String NAME_COL_PRO_INST_ATT_4 = "colProInstAtt4";
	public static final String NAME_COL_PRO_INST_ATT_5 = "colProInstAtt5";

	public static final String NAME_COL_PRO_INST_ATT_NUM_1 = "colProInstAttNum1";
	public static final String NAME_COL_PRO_INST_ATT_NUM_2 = "colProInstAttNum2";
	public static final String NAME_COL_PRO_INST_ATT_NUM_3 = "colProInstAttNum3";

	public static final String NAME_COL_PRO_INST_ATT_DTE_1 = "colProInstAttDte1";
	public static final String NAME_COL_PRO_INST_ATT_DTE_2 = "colProInstAttDte2";
	public static final String NAME_COL_PRO_INST_ATT_DTE_3 = "colProInstAttDte3";

	public static final String NAME_COL_ENT_INST_ATT_1 = "colEntInstAtt1";
	public static final String NAME_COL_ENT_INST_ATT_2 = "colEntInstAtt2";
	public static final String NAME_COL_ENT_INST_ATT_3 = "colEntInstAtt3";
	public static final String NAME_COL_ENT_INST_ATT_4 = "colEntInstAtt4";
	public static final String NAME_COL_ENT_INST_ATT_5 = "colEntInstAtt5";
	public static final String NAME_COL_ENT_INST_ATT_6 = "colEntInstAtt6";
	public static final String NAME_COL_ENT_INST_ATT_7 = "colEntInstAtt7";
	public static final String NAME_COL_ENT_INST_ATT_8 = "colEntInstAtt8";
	public static final String NAME_COL_ENT_INST_ATT_9 = "colEntInstAtt9";
	public static final String NAME_COL_ENT_INST_ATT_10 = "colEntInstAtt10";

	public static final String NAME_COL_ENT_INST_ATT_NUM_1 = "colEntInstAttNum1";
	public static final String NAME_COL_ENT_INST_ATT_NUM_2 = "colEntInstAttNum2";
	public static final String NAME_COL_ENT_INST_ATT_NUM_3 = "colEntInstAttNum3";
	public static final String NAME_COL_ENT_INST_ATT_NUM_4 = "colEntInstAttNum4";
	public static final String NAME_COL_ENT_INST_ATT_NUM_5 = "colEntInstAttNum5";
	public static final String NAME_COL_ENT_INST_ATT_NUM_6 = "colEntInstAttNum6";
	public static final String NAME_COL_ENT_INST_ATT_NUM_7 = "colEntInstAttNum7";
	public static final String NAME_COL_ENT_INST_ATT_NUM_8 = "colEntInstAttNum8";

	public static final String NAME_COL_ENT_INST_ATT_DTE_1 = "colEntInstAttDte1";
	public static final String NAME_COL_ENT_INST_ATT_DTE_2 = "colEntInstAttDte2";
	public static final String NAME_COL_ENT_INST_ATT_DTE_3 = "colEntInstAttDte3";
	public static final String NAME_COL_ENT_INST_ATT_DTE_4 = "colEntInstAttDte4";
	public static final String NAME_COL_ENT_INST_ATT_DTE_5 = "colEntInstAttDte5";
	public static final String NAME_COL_ENT_INST_ATT_DTE_6 = "colEntInstAttDte6";

	public static final String NAME_COL_PRO_STATUS = "colProSta";
	public static final String NAME_COL_TSK_STATUS = "colTskSta";
	public static final String NAME_COL_WORK_MODE = "colWorkMode";

	/**
	 * Column identifiers used as switch keys by every lookup below. They are not contiguous: 6, 8,
	 * 9 and 11 are unused and the later columns sit at 49 to 55, so they cannot index an array.
	 * Sort positions come from getColOrder and differ from these numbers.
	 */
	public static final int NUM_COL_PRIORITY 		= 52;
	public static final int NUM_COL_TASK_NAME 		= 0;
	public static final int NUM_COL_TASK_TITLE 		= 50;
	public static final int NUM_COL_PROC_NAME 		= 1;
	public static final int NUM_COL_PROC_TITLE 		= 51;
	public static final int NUM_COL_PROC_TYPE 		= 2;
	public static final int NUM_COL_TASK_GROUP 		= 3;
	public static final int NUM_COL_TASK_DATE 		= 4;
	public static final int NUM_COL_PROC_DATE 		= 5;
	public static final int NUM_COL_PROC_ID_NUM 	= 7;
	public static final int NUM_COL_ENT_ID_NUM 		= 10;
	public static final int NUM_COL_PROC_USER 		= 12;
	public static final int NUM_COL_ENT_STATUS 		= 13;
	public static final int NUM_COL_USER_LOGIN  	= 14;

	public static final int NUM_COL_PRO_INST_ATT_1 = 15;
	public static final int NUM_COL_PRO_INST_ATT_2 = 16;
	public static final int NUM_COL_PRO_INST_ATT_3 = 17;
	public static final int NUM_COL_PRO_INST_ATT_4 = 18;
	public static final int NUM_COL_PRO_INST_ATT_5 = 19;

	public static final int NUM_COL_PRO_INST_ATT_NUM_1 = 20;
	public static final int NUM_COL_PRO_INST_ATT_NUM_2 = 21;
	public static final int NUM_COL_PRO_INST_ATT_NUM_3 = 22;

	public static final int NUM_COL_PRO_INST_ATT_DTE_1 = 23;
	public static final int NUM_COL_PRO_INST_ATT_DTE_2 = 24;
	/**
	 * Out of sequence with the other process date attributes (23, 24). getColOrder still places it
	 * at position 21, right after the position 20 of identifier 24.
	 */
	public static final int NUM_COL_PRO_INST_ATT_DTE_3 = 49;

	public static final int NUM_COL_ENT_INST_ATT_1 = 25;
	public static final int NUM_COL_ENT_INST_ATT_2 = 26;
	public static final int NUM_COL_ENT_INST_ATT_3 = 27;
	public static final int NUM_COL_ENT_INST_ATT_4 = 28;
	public static final int NUM_COL_ENT_INST_ATT_5 = 29;
	public static final int NUM_COL_ENT_INST_ATT_6 = 30;
	public static final int NUM_COL_ENT_INST_ATT_7 = 31;
	public static final int NUM_COL_ENT_INST_ATT_8 = 32;
	public static final int NUM_COL_ENT_INST_ATT_9 = 33;
	public static final int NUM_COL_ENT_INST_ATT_10 = 34;

	public static final int NUM_COL_ENT_INST_ATT_NUM_1 = 35;
	public static final int NUM_COL_ENT_INST_ATT_NUM_2 = 36;
	public static final int NUM_COL_ENT_INST_ATT_NUM_3 = 37;
	public static final int NUM_COL_ENT_INST_ATT_NUM_4 = 38;
	public static final int NUM_COL_ENT_INST_ATT_NUM_5 = 39;
	public static final int NUM_COL_ENT_INST_ATT_NUM_6 = 40;
	public static final int NUM_COL_ENT_INST_ATT_NUM_7 = 41;
	public static final int NUM_COL_ENT_INST_ATT_NUM_8 = 42;

	public static final int NUM_COL_ENT_INST_ATT_DTE_1 = 43;
	public static final int NUM_COL_ENT_INST_ATT_DTE_2 = 44;
	public static final int NUM_COL_ENT_INST_ATT_DTE_3 = 45;
	public static final int NUM_COL_ENT_INST_ATT_DTE_4 = 46;
	public static final int NUM_COL_ENT_INST_ATT_DTE_5 = 47;
	public static final int NUM_COL_ENT_INST_ATT_DTE_6 = 48;

	public static final int NUM_COL_PRO_STATUS = 53;
	public static final int NUM_COL_TSK_STATUS = 54;
	public static final int NUM_COL_WORK_MODE = 55;

	/**
	 * Label keys handed to LabelManager. The four image columns use the literal "&nbsp" instead:
	 * getColLabelTitle returns it untranslated, and getColLabelComplete swaps it for a dedicated
	 * key.
	 */
	public static final String LBL_COL_PRIORITY 	= "&nbsp";
	public static final String LBL_COL_TASK_NAME 	= "lblEjeNomTar";
	public static final String LBL_COL_TASK_TITLE 	= "lblTskTit";
	public static final String LBL_COL_PROC_NAME 	= "lblProNom";
	public static final String LBL_COL_PROC_TITLE 	= "lblProTit";
	public static final String LBL_COL_PROC_TYPE 	= "lblEjeTipProTar";
	public static final String LBL_COL_TASK_GROUP 	= "lblEjeGruTar";
	public static final String LBL_COL_TASK_DATE 	= "lblEjeFecCreTar";
	public static final String LBL_COL_PROC_DATE 	= "lblEjeFecCreProTar";
	public static final String LBL_COL_PROC_ID_NUM 	= "lblEjeInsProNum";
	public static final String LBL_COL_ENT_ID_NUM 	= "lblEjeInsEntNum";
	public static final String LBL_COL_PROC_USER 	= "lblEjeUsuCreProTar";
	public static final String LBL_COL_ENT_STATUS 	= "lblEjeStaEnt";
	public static final String LBL_COL_USER_LOGIN  	= "lblEjeUseAdq";

	public static final String LBL_COL_PRO_INST_ATT_1 = "lblAtt1Pro";
	public static final String LBL_COL_PRO_INST_ATT_2 = "lblAtt2Pro";
	public static final String LBL_COL_PRO_INST_ATT_3 = "lblAtt3Pro";
	public static final String LBL_COL_PRO_INST_ATT_4 = "lblAtt4Pro";
	public static final String LBL_COL_PRO_INST_ATT_5 = "lblAtt5Pro";

	public static final String LBL_COL_PRO_INST_ATT_NUM_1 = "lblAttNum1Pro";
	public static final String LBL_COL_PRO_INST_ATT_NUM_2 = "lblAttNum2Pro";
	public static final String LBL_COL_PRO_INST_ATT_NUM_3 = "lblAttNum3Pro";

	public static final String LBL_COL_PRO_INST_ATT_DTE_1 = "lblAttDte1Pro";
	public static final String LBL_COL_PRO_INST_ATT_DTE_2 = "lblAttDte2Pro";
	public static final String LBL_COL_PRO_INST_ATT_DTE_3 = "lblAttDte3Pro";

	public static final String LBL_COL_ENT_INST_ATT_1 = "lblAtt1EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_2 = "lblAtt2EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_3 = "lblAtt3EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_4 = "lblAtt4EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_5 = "lblAtt5EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_6 = "lblAtt6EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_7 = "lblAtt7EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_8 = "lblAtt8EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_9 = "lblAtt9EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_10 = "lblAtt10EntNeg";

	public static final String LBL_COL_ENT_INST_ATT_NUM_1 = "lblAttNum1EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_2 = "lblAttNum2EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_3 = "lblAttNum3EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_4 = "lblAttNum4EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_5 = "lblAttNum5EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_6 = "lblAttNum6EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_7 = "lblAttNum7EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_NUM_8 = "lblAttNum8EntNeg";

	public static final String LBL_COL_ENT_INST_ATT_DTE_1 = "lblAttDte1EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_DTE_2 = "lblAttDte2EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_DTE_3 = "lblAttDte3EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_DTE_4 = "lblAttDte4EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_DTE_5 = "lblAttDte5EntNeg";
	public static final String LBL_COL_ENT_INST_ATT_DTE_6 = "lblAttDte6EntNeg";

	public static final String LBL_COL_PRO_STATUS = "&nbsp";
	public static final String LBL_COL_TSK_STATUS = "&nbsp";
	public static final String LBL_COL_WORK_MODE = "&nbsp";

	/**
	 * Default widths, used when the constructor receives a null width and as the result of
	 * getColWidth. Each ends in "px", which getColWidthNumber strips.
	 */
	public static final String COL_WIDTH_PRIORITY = "30px";
	public static final String COL_WIDTH_TASK_NAME = "100px";
	public static final String COL_WIDTH_TASK_TITLE = "250px";
	public static final String COL_WIDTH_PROC_NAME = "100px";
	public static final String COL_WIDTH_PROC_TITLE = "250px";
	public static final String COL_WIDTH_PROC_TYPE = "110px";
	public static final String COL_WIDTH_TASK_GROUP = "150px";
	public static final String COL_WIDTH_TASK_DATE = "130px";
	public static final String COL_WIDTH_PROC_DATE = "130px";
	public static final String COL_WIDTH_PROC_ID_NUM = "150px";
	public static final String COL_WIDTH_ENT_ID_NUM = "150px";
	public static final String COL_WIDTH_PROC_USER = "130px";
	public static final String COL_WIDTH_ENT_STATUS = "130px";
	public static final String COL_WIDTH_USER_LOGIN = "130px";

	public static final String COL_WIDTH_PRO_INST_ATT_1 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_2 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_3 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_4 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_5 = "130px";

	public static final String COL_WIDTH_PRO_INST_ATT_NUM_1 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_NUM_2 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_NUM_3 = "130px";

	public static final String COL_WIDTH_PRO_INST_ATT_DTE_1 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_DTE_2 = "130px";
	public static final String COL_WIDTH_PRO_INST_ATT_DTE_3 = "130px";

	public static final String COL_WIDTH_ENT_INST_ATT_1 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_2 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_3 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_4 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_5 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_6 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_7 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_8 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_9 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_10 = "130px";

	public static final String COL_WIDTH_ENT_INST_ATT_NUM_1 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_2 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_3 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_4 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_5 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_6 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_7 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_NUM_8 = "130px";

	public static final String COL_WIDTH_ENT_INST_ATT_DTE_1 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_DTE_2 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_DTE_3 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_DTE_4 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_DTE_5 = "130px";
	public static final String COL_WIDTH_ENT_INST_ATT_DTE_6 = "130px";

	public static final String COL_WIDTH_PRO_STATUS = "30px";
	public static final String COL_WIDTH_TSK_STATUS = "30px";
	public static final String COL_WIDTH_WORK_MODE = "30px";



	/**
	 * Prefixes for the generated ids. Each is joined with "C" and the column name minus its first
	 * letter.
	 */
	private static String filterParam	= "filter";
	private static String orderByParam	= "orderBy";

	/**
	 * colName, colLabel, colOrder, colWidth and filterType are derived from colNum by the
	 * constructor. colFilterName and colOrderByName depend on colName, so they stay null when
	 * colName is empty.
	 */
	private String colName;
	private Integer colOrder;
	private String colWidth;
	private String colLabel;
	private Integer colNum;
	/**
	 * Visibility mode as given by the caller, one of the SHOW or NOT_SHOW constants above.
	 */
	private Integer colShow;
	/**
	 * True only when filtering was requested with "S"; isColFilterList combines it with
	 * isSpecialFilter.
	 */
	private boolean colFilter;
	private String filterType;
	private String colFilterName;
	private String colOrderByName;
	/**
	 * Set only through setBean. While it is null, getFilterValue returns "", getSortStyle returns
	 * "" and the label methods fall back to the thread's user data.
	 */
	private TasksListBean bean;




	/**
	 * Crea el objeto según los parámetros indicados
	 * @param colNum
	 * @param colShow
	 * @param colFilter
	 * @param colWidth
	 */
	public TasksListColumnVo(Integer colNum, Integer colShow, String colFilter, String colWidth) {
		super();
		this.colNum 	= colNum;
		// colNum is unboxed for these static lookups, so it must not be null.
		this.colName 	= getColName(colNum);
		this.colLabel 	= getColLabel(colNum);
		this.colOrder 	= getColOrder(colNum);
		// A caller-supplied width wins, and null falls back to the table. For example, colNum 52
		// with a null width gives "30px", and colNum 6 gives "100px".
		this.colWidth 	= colWidth != null? colWidth: getColWidth(colNum);
		this.filterType	= getFilterType(colNum);
		// Compared on the constant's side so a null colFilter simply yields false.
		this.colFilter	= SHOW_COL_FILTER.equals(colFilter);
		this.colShow 	= colShow;

		// These two calls must run after colName is assigned because both build on it. For
		// example, "colPri" yields "filterColPri" and "orderByColPri".
		buildFilterName();
		buildOrderByName();
	}



	/**
	 * Constructor vacío
	 */
	public TasksListColumnVo() {}



	/**
	 * Maps a column identifier to its internal name. Any number not listed, such as 6 or -1,
	 * returns "", which later leaves the filter and order-by ids null.
	 */
	public static String getColName(int colNum){
		switch (colNum) {
		case NUM_COL_PRIORITY:
			return NAME_COL_PRIORIDAD;
		case NUM_COL_TASK_NAME:
			return NAME_COL_TASK_NAME;
		case NUM_COL_TASK_TITLE:
			return NAME_COL_TSK_TITLE;
		case NUM_COL_PROC_NAME:
			return NAME_COL_PROC_NAME;
		case NUM_COL_PROC_TITLE:
			return NAME_COL_PROC_TITLE;
		case NUM_COL_PROC_TYPE:
			return NAME_COL_PROC_TYPE;
		case NUM_COL_TASK_GROUP:
			return NAME_COL_TASK_GROUP;
		case NUM_COL_TASK_DATE:
			return NAME_COL_TASK_DATE;
		case NUM_COL_PROC_DATE:
			return NAME_COL_PROC_DATE;
		case NUM_COL_PROC_USER:
			return NAME_COL_PROC_USER;
		case NUM_COL_ENT_STATUS:
			return NAME_COL_ENT_STATUS;
		case NUM_COL_USER_LOGIN:
			return NAME_COL_USER_LOGIN;
		case NUM_COL_PROC_ID_NUM:
			return NAME_COL_PROC_ID_NUM;
		case NUM_COL_ENT_ID_NUM:
			return NAME_COL_ENT_ID_NUM;
		case NUM_COL_PRO_INST_ATT_1:
			return NAME_COL_PRO_INST_ATT_1;
		case NUM_COL_PRO_INST_ATT_2:
			return NAME_COL_PRO_INST_ATT_2;
		case NUM_COL_PRO_INST_ATT_3:
			return NAME_COL_PRO_INST_ATT_3;
		case NUM_COL_PRO_INST_ATT_4:
			return NAME_COL_PRO_INST_ATT_4;
		case NUM_COL_PRO_INST_ATT_5:
			return NAME_COL_PRO_INST_ATT_5;
		case NUM_COL_PRO_INST_ATT_NUM_1:
			return NAME_COL_PRO_INST_ATT_NUM_1;
		case NUM_COL_PRO_INST_ATT_NUM_2:
			return NAME_COL_PRO_INST_ATT_NUM_2;
		case NUM_COL_PRO_INST_ATT_NUM_3:
			return NAME_COL_PRO_INST_ATT_NUM_3;
		case NUM_COL_PRO_INST_ATT_DTE_1:
			return NAME_COL_PRO_INST_ATT_DTE_1;
		case NUM_COL_PRO_INST_ATT_DTE_2:
			return NAME_COL_PRO_INST_ATT_DTE_2;
		case NUM_COL_PRO_INST_ATT_DTE_3:
			return NAME_COL_PRO_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_1:
			return NAME_COL_ENT_INST_ATT_1;
		case NUM_COL_ENT_INST_ATT_2:
			return NAME_COL_ENT_INST_ATT_2;
		case NUM_COL_ENT_INST_ATT_3:
			return NAME_COL_ENT_INST_ATT_3;
		case NUM_COL_ENT_INST_ATT_4:
			return NAME_COL_ENT_INST_ATT_4;
		case NUM_COL_ENT_INST_ATT_5:
			return NAME_COL_ENT_INST_ATT_5;
		case NUM_COL_ENT_INST_ATT_6:
			return NAME_COL_ENT_INST_ATT_6;
		case NUM_COL_ENT_INST_ATT_7:
			return NAME_COL_ENT_INST_ATT_7;
		case NUM_COL_ENT_INST_ATT_8:
			return NAME_COL_ENT_INST_ATT_8;
		case NUM_COL_ENT_INST_ATT_9:
			return NAME_COL_ENT_INST_ATT_9;
		case NUM_COL_ENT_INST_ATT_10:
			return NAME_COL_ENT_INST_ATT_10;
		case NUM_COL_ENT_INST_ATT_NUM_1:
			return NAME_COL_ENT_INST_ATT_NUM_1;
		case NUM_COL_ENT_INST_ATT_NUM_2:
			return NAME_COL_ENT_INST_ATT_NUM_2;
		case NUM_COL_ENT_INST_ATT_NUM_3:
			return NAME_COL_ENT_INST_ATT_NUM_3;
		case NUM_COL_ENT_INST_ATT_NUM_4:
			return NAME_COL_ENT_INST_ATT_NUM_4;
		case NUM_COL_ENT_INST_ATT_NUM_5:
			return NAME_COL_ENT_INST_ATT_NUM_5;
		case NUM_COL_ENT_INST_ATT_NUM_6:
			return NAME_COL_ENT_INST_ATT_NUM_6;
		case NUM_COL_ENT_INST_ATT_NUM_7:
			return NAME_COL_ENT_INST_ATT_NUM_7;
		case NUM_COL_ENT_INST_ATT_NUM_8:
			return NAME_COL_ENT_INST_ATT_NUM_8;
		case NUM_COL_ENT_INST_ATT_DTE_1:
			return NAME_COL_ENT_INST_ATT_DTE_1;
		case NUM_COL_ENT_INST_ATT_DTE_2:
			return NAME_COL_ENT_INST_ATT_DTE_2;
		case NUM_COL_ENT_INST_ATT_DTE_3:
			return NAME_COL_ENT_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_DTE_4:
			return NAME_COL_ENT_INST_ATT_DTE_4;
		case NUM_COL_ENT_INST_ATT_DTE_5:
			return NAME_COL_ENT_INST_ATT_DTE_5;
		case NUM_COL_ENT_INST_ATT_DTE_6:
			return NAME_COL_ENT_INST_ATT_DTE_6;
		case NUM_COL_PRO_STATUS:
			return NAME_COL_PRO_STATUS;
		case NUM_COL_TSK_STATUS:
			return NAME_COL_TSK_STATUS;
		case NUM_COL_WORK_MODE:
			return NAME_COL_WORK_MODE;

		default:
			return "";
		}
	}



	/**
	 * Same mapping, but to label keys. Unknown numbers give "", which getColLabelComplete and
	 * getColLabelTitle then pass on to LabelManager as the key.
	 */
	public static String getColLabel(int colNum){
		switch (colNum) {
		case NUM_COL_PRIORITY:
			return LBL_COL_PRIORITY;
		case NUM_COL_TASK_NAME:
			return LBL_COL_TASK_NAME;
		case NUM_COL_TASK_TITLE:
			return LBL_COL_TASK_TITLE;
		case NUM_COL_PROC_NAME:
			return LBL_COL_PROC_NAME;
		case NUM_COL_PROC_TYPE:
			return LBL_COL_PROC_TYPE;
		case NUM_COL_PROC_TITLE:
			return LBL_COL_PROC_TITLE;
		case NUM_COL_TASK_GROUP:
			return LBL_COL_TASK_GROUP;
		case NUM_COL_TASK_DATE:
			return LBL_COL_TASK_DATE;
		case NUM_COL_PROC_DATE:
			return LBL_COL_PROC_DATE;
		case NUM_COL_PROC_USER:
			return LBL_COL_PROC_USER;
		case NUM_COL_ENT_STATUS:
			return LBL_COL_ENT_STATUS;
		case NUM_COL_USER_LOGIN:
			return LBL_COL_USER_LOGIN;
		case NUM_COL_PROC_ID_NUM:
			return LBL_COL_PROC_ID_NUM;
		case NUM_COL_ENT_ID_NUM:
			return LBL_COL_ENT_ID_NUM;
		case NUM_COL_PRO_INST_ATT_1:
			return LBL_COL_PRO_INST_ATT_1;
		case NUM_COL_PRO_INST_ATT_2:
			return LBL_COL_PRO_INST_ATT_2;
		case NUM_COL_PRO_INST_ATT_3:
			return LBL_COL_PRO_INST_ATT_3;
		case NUM_COL_PRO_INST_ATT_4:
			return LBL_COL_PRO_INST_ATT_4;
		case NUM_COL_PRO_INST_ATT_5:
			return LBL_COL_PRO_INST_ATT_5;
		case NUM_COL_PRO_INST_ATT_NUM_1:
			return LBL_COL_PRO_INST_ATT_NUM_1;
		case NUM_COL_PRO_INST_ATT_NUM_2:
			return LBL_COL_PRO_INST_ATT_NUM_2;
		case NUM_COL_PRO_INST_ATT_NUM_3:
			return LBL_COL_PRO_INST_ATT_NUM_3;
		case NUM_COL_PRO_INST_ATT_DTE_1:
			return LBL_COL_PRO_INST_ATT_DTE_1;
		case NUM_COL_PRO_INST_ATT_DTE_2:
			return LBL_COL_PRO_INST_ATT_DTE_2;
		case NUM_COL_PRO_INST_ATT_DTE_3:
			return LBL_COL_PRO_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_1:
			return LBL_COL_ENT_INST_ATT_1;
		case NUM_COL_ENT_INST_ATT_2:
			return LBL_COL_ENT_INST_ATT_2;
		case NUM_COL_ENT_INST_ATT_3:
			return LBL_COL_ENT_INST_ATT_3;
		case NUM_COL_ENT_INST_ATT_4:
			return LBL_COL_ENT_INST_ATT_4;
		case NUM_COL_ENT_INST_ATT_5:
			return LBL_COL_ENT_INST_ATT_5;
		case NUM_COL_ENT_INST_ATT_6:
			return LBL_COL_ENT_INST_ATT_6;
		case NUM_COL_ENT_INST_ATT_7:
			return LBL_COL_ENT_INST_ATT_7;
		case NUM_COL_ENT_INST_ATT_8:
			return LBL_COL_ENT_INST_ATT_8;
		case NUM_COL_ENT_INST_ATT_9:
			return LBL_COL_ENT_INST_ATT_9;
		case NUM_COL_ENT_INST_ATT_10:
			return LBL_COL_ENT_INST_ATT_10;
		case NUM_COL_ENT_INST_ATT_NUM_1:
			return LBL_COL_ENT_INST_ATT_NUM_1;
		case NUM_COL_ENT_INST_ATT_NUM_2:
			return LBL_COL_ENT_INST_ATT_NUM_2;
		case NUM_COL_ENT_INST_ATT_NUM_3:
			return LBL_COL_ENT_INST_ATT_NUM_3;
		case NUM_COL_ENT_INST_ATT_NUM_4:
			return LBL_COL_ENT_INST_ATT_NUM_4;
		case NUM_COL_ENT_INST_ATT_NUM_5:
			return LBL_COL_ENT_INST_ATT_NUM_5;
		case NUM_COL_ENT_INST_ATT_NUM_6:
			return LBL_COL_ENT_INST_ATT_NUM_6;
		case NUM_COL_ENT_INST_ATT_NUM_7:
			return LBL_COL_ENT_INST_ATT_NUM_7;
		case NUM_COL_ENT_INST_ATT_NUM_8:
			return LBL_COL_ENT_INST_ATT_NUM_8;
		case NUM_COL_ENT_INST_ATT_DTE_1:
			return LBL_COL_ENT_INST_ATT_DTE_1;
		case NUM_COL_ENT_INST_ATT_DTE_2:
			return LBL_COL_ENT_INST_ATT_DTE_2;
		case NUM_COL_ENT_INST_ATT_DTE_3:
			return LBL_COL_ENT_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_DTE_4:
			return LBL_COL_ENT_INST_ATT_DTE_4;
		case NUM_COL_ENT_INST_ATT_DTE_5:
			return LBL_COL_ENT_INST_ATT_DTE_5;
		case NUM_COL_ENT_INST_ATT_DTE_6:
			return LBL_COL_ENT_INST_ATT_DTE_6;
		case NUM_COL_PRO_STATUS:
			return LBL_COL_PRO_STATUS;
		case NUM_COL_TSK_STATUS:
			return LBL_COL_TSK_STATUS;
		case NUM_COL_WORK_MODE:
			return LBL_COL_WORK_MODE;

		default:
			return "";
		}
	}



	/**
	 * Returns the sort position that getSortStyle compares with the filter's sort field. Positions
	 * run 0 to 52 except 49. They mostly follow the identifiers, but the task and process titles
	 * (50, 51) map to 46 and 47, priority (52) to 48, and the status and work mode columns (53 to
	 * 55) to 50 to 52. Unknown numbers return null.
	 */
	public static Integer getColOrder(int colNum){
		switch (colNum) {
		case NUM_COL_PRIORITY:
			return 48;
		case NUM_COL_TASK_NAME:
			return 0;
		case NUM_COL_TASK_TITLE:
			return 46;
		case NUM_COL_PROC_NAME:
			return 1;
		case NUM_COL_PROC_TITLE:
			return 47;
		case NUM_COL_PROC_TYPE:
			return 2;
		case NUM_COL_TASK_GROUP:
			return 3;
		case NUM_COL_TASK_DATE:
			return 4;
		case NUM_COL_PROC_DATE:
			return 5;
		case NUM_COL_PROC_USER:
			return 8;
		case NUM_COL_ENT_STATUS:
			return 9;
		case NUM_COL_USER_LOGIN:
			return 10;
		case NUM_COL_PROC_ID_NUM:
			return 6;
		case NUM_COL_ENT_ID_NUM:
			return 7;
		case NUM_COL_PRO_INST_ATT_1:
			return 11;
		case NUM_COL_PRO_INST_ATT_2:
			return 12;
		case NUM_COL_PRO_INST_ATT_3:
			return 13;
		case NUM_COL_PRO_INST_ATT_4:
			return 14;
		case NUM_COL_PRO_INST_ATT_5:
			return 15;
		case NUM_COL_PRO_INST_ATT_NUM_1:
			return 16;
		case NUM_COL_PRO_INST_ATT_NUM_2:
			return 17;
		case NUM_COL_PRO_INST_ATT_NUM_3:
			return 18;
		case NUM_COL_PRO_INST_ATT_DTE_1:
			return 19;
		case NUM_COL_PRO_INST_ATT_DTE_2:
			return 20;
		case NUM_COL_PRO_INST_ATT_DTE_3:
			return 21;
		case NUM_COL_ENT_INST_ATT_1:
			return 22;
		case NUM_COL_ENT_INST_ATT_2:
			return 23;
		case NUM_COL_ENT_INST_ATT_3:
			return 24;
		case NUM_COL_ENT_INST_ATT_4:
			return 25;
		case NUM_COL_ENT_INST_ATT_5:
			return 26;
		case NUM_COL_ENT_INST_ATT_6:
			return 27;
		case NUM_COL_ENT_INST_ATT_7:
			return 28;
		case NUM_COL_ENT_INST_ATT_8:
			return 29;
		case NUM_COL_ENT_INST_ATT_9:
			return 30;
		case NUM_COL_ENT_INST_ATT_10:
			return 31;
		case NUM_COL_ENT_INST_ATT_NUM_1:
			return 32;
		case NUM_COL_ENT_INST_ATT_NUM_2:
			return 33;
		case NUM_COL_ENT_INST_ATT_NUM_3:
			return 34;
		case NUM_COL_ENT_INST_ATT_NUM_4:
			return 35;
		case NUM_COL_ENT_INST_ATT_NUM_5:
			return 36;
		case NUM_COL_ENT_INST_ATT_NUM_6:
			return 37;
		case NUM_COL_ENT_INST_ATT_NUM_7:
			return 38;
		case NUM_COL_ENT_INST_ATT_NUM_8:
			return 39;
		case NUM_COL_ENT_INST_ATT_DTE_1:
			return 40;
		case NUM_COL_ENT_INST_ATT_DTE_2:
			return 41;
		case NUM_COL_ENT_INST_ATT_DTE_3:
			return 42;
		case NUM_COL_ENT_INST_ATT_DTE_4:
			return 43;
		case NUM_COL_ENT_INST_ATT_DTE_5:
			return 44;
		case NUM_COL_ENT_INST_ATT_DTE_6:
			return 45;

		case NUM_COL_PRO_STATUS:
			return 50;
		case NUM_COL_TSK_STATUS:
			return 51;
		case NUM_COL_WORK_MODE:
			return 52;

		default:
			return null;
		}
	}



	/**
	 * Unlike the other lookups, an unknown number gets a real width rather than an empty value:
	 * the task name's "100px".
	 */
	public static String getColWidth(int colNum){
		switch (colNum) {
		case NUM_COL_PRIORITY:
			return COL_WIDTH_PRIORITY;
		case NUM_COL_TASK_NAME:
			return COL_WIDTH_TASK_NAME;
		case NUM_COL_TASK_TITLE:
			return COL_WIDTH_TASK_TITLE;
		case NUM_COL_PROC_NAME:
			return COL_WIDTH_PROC_NAME;
		case NUM_COL_PROC_TITLE:
			return COL_WIDTH_PROC_TITLE;
		case NUM_COL_PROC_TYPE:
			return COL_WIDTH_PROC_TYPE;
		case NUM_COL_TASK_GROUP:
			return COL_WIDTH_TASK_GROUP;
		case NUM_COL_TASK_DATE:
			return COL_WIDTH_TASK_DATE;
		case NUM_COL_PROC_DATE:
			return COL_WIDTH_PROC_DATE;
		case NUM_COL_PROC_USER:
			return COL_WIDTH_PROC_USER;
		case NUM_COL_ENT_STATUS:
			return COL_WIDTH_ENT_STATUS;
		case NUM_COL_USER_LOGIN:
			return COL_WIDTH_USER_LOGIN;
		case NUM_COL_PROC_ID_NUM:
			return COL_WIDTH_PROC_ID_NUM;
		case NUM_COL_ENT_ID_NUM:
			return COL_WIDTH_ENT_ID_NUM;
		case NUM_COL_PRO_INST_ATT_1:
			return COL_WIDTH_PRO_INST_ATT_1;
		case NUM_COL_PRO_INST_ATT_2:
			return COL_WIDTH_PRO_INST_ATT_2;
		case NUM_COL_PRO_INST_ATT_3:
			return COL_WIDTH_PRO_INST_ATT_3;
		case NUM_COL_PRO_INST_ATT_4:
			return COL_WIDTH_PRO_INST_ATT_4;
		case NUM_COL_PRO_INST_ATT_5:
			return COL_WIDTH_PRO_INST_ATT_5;
		case NUM_COL_PRO_INST_ATT_NUM_1:
			return COL_WIDTH_PRO_INST_ATT_NUM_1;
		case NUM_COL_PRO_INST_ATT_NUM_2:
			return COL_WIDTH_PRO_INST_ATT_NUM_2;
		case NUM_COL_PRO_INST_ATT_NUM_3:
			return COL_WIDTH_PRO_INST_ATT_NUM_3;
		case NUM_COL_PRO_INST_ATT_DTE_1:
			return COL_WIDTH_PRO_INST_ATT_DTE_1;
		case NUM_COL_PRO_INST_ATT_DTE_2:
			return COL_WIDTH_PRO_INST_ATT_DTE_2;
		case NUM_COL_PRO_INST_ATT_DTE_3:
			return COL_WIDTH_PRO_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_1:
			return COL_WIDTH_ENT_INST_ATT_1;
		case NUM_COL_ENT_INST_ATT_2:
			return COL_WIDTH_ENT_INST_ATT_2;
		case NUM_COL_ENT_INST_ATT_3:
			return COL_WIDTH_ENT_INST_ATT_3;
		case NUM_COL_ENT_INST_ATT_4:
			return COL_WIDTH_ENT_INST_ATT_4;
		case NUM_COL_ENT_INST_ATT_5:
			return COL_WIDTH_ENT_INST_ATT_5;
		case NUM_COL_ENT_INST_ATT_6:
			return COL_WIDTH_ENT_INST_ATT_6;
		case NUM_COL_ENT_INST_ATT_7:
			return COL_WIDTH_ENT_INST_ATT_7;
		case NUM_COL_ENT_INST_ATT_8:
			return COL_WIDTH_ENT_INST_ATT_8;
		case NUM_COL_ENT_INST_ATT_9:
			return COL_WIDTH_ENT_INST_ATT_9;
		case NUM_COL_ENT_INST_ATT_10:
			return COL_WIDTH_ENT_INST_ATT_10;
		case NUM_COL_ENT_INST_ATT_NUM_1:
			return COL_WIDTH_ENT_INST_ATT_NUM_1;
		case NUM_COL_ENT_INST_ATT_NUM_2:
			return COL_WIDTH_ENT_INST_ATT_NUM_2;
		case NUM_COL_ENT_INST_ATT_NUM_3:
			return COL_WIDTH_ENT_INST_ATT_NUM_3;
		case NUM_COL_ENT_INST_ATT_NUM_4:
			return COL_WIDTH_ENT_INST_ATT_NUM_4;
		case NUM_COL_ENT_INST_ATT_NUM_5:
			return COL_WIDTH_ENT_INST_ATT_NUM_5;
		case NUM_COL_ENT_INST_ATT_NUM_6:
			return COL_WIDTH_ENT_INST_ATT_NUM_6;
		case NUM_COL_ENT_INST_ATT_NUM_7:
			return COL_WIDTH_ENT_INST_ATT_NUM_7;
		case NUM_COL_ENT_INST_ATT_NUM_8:
			return COL_WIDTH_ENT_INST_ATT_NUM_8;
		case NUM_COL_ENT_INST_ATT_DTE_1:
			return COL_WIDTH_ENT_INST_ATT_DTE_1;
		case NUM_COL_ENT_INST_ATT_DTE_2:
			return COL_WIDTH_ENT_INST_ATT_DTE_2;
		case NUM_COL_ENT_INST_ATT_DTE_3:
			return COL_WIDTH_ENT_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_DTE_4:
			return COL_WIDTH_ENT_INST_ATT_DTE_4;
		case NUM_COL_ENT_INST_ATT_DTE_5:
			return COL_WIDTH_ENT_INST_ATT_DTE_5;
		case NUM_COL_ENT_INST_ATT_DTE_6:
			return COL_WIDTH_ENT_INST_ATT_DTE_6;
		case NUM_COL_PRO_STATUS:
			return COL_WIDTH_PRO_STATUS;
		case NUM_COL_TSK_STATUS:
			return COL_WIDTH_TSK_STATUS;
		case NUM_COL_WORK_MODE:
			return COL_WIDTH_WORK_MODE;

		default:
			return COL_WIDTH_TASK_NAME;
		}
	}


	/**
	 * Returns the filter type constant from TaskListFilterVo. getHtmlFilter compares this value
	 * with BasicFilterVo's date, combo and text constants to choose the input. The parameter is an
	 * Integer, so a null argument fails on unboxing in the switch.
	 */
	public static String getFilterType(Integer colNum) {
		switch (colNum) {
		case NUM_COL_PRIORITY:
			return TaskListFilterVo.TYPE_FILTER_PRIORITY;
		case NUM_COL_TASK_NAME:
			return TaskListFilterVo.TYPE_FILTER_TASK_NAME;
		case NUM_COL_TASK_TITLE:
			return TaskListFilterVo.TYPE_FILTER_TASK_TITLE;
		case NUM_COL_PROC_NAME:
			return TaskListFilterVo.TYPE_FILTER_PROC_NAME;
		case NUM_COL_PROC_TYPE:
			return TaskListFilterVo.TYPE_FILTER_PROC_TYPE;
		case NUM_COL_PROC_TITLE:
			return TaskListFilterVo.TYPE_FILTER_PROC_TITLE;
		case NUM_COL_TASK_GROUP:
			return TaskListFilterVo.TYPE_FILTER_TASK_GROUP;
		case NUM_COL_TASK_DATE:
			return TaskListFilterVo.TYPE_FILTER_TASK_DATE;
		case NUM_COL_PROC_DATE:
			return TaskListFilterVo.TYPE_FILTER_PROC_DATE;
		case NUM_COL_PROC_USER:
			return TaskListFilterVo.TYPE_FILTER_PROC_USER;
		case NUM_COL_ENT_STATUS:
			return TaskListFilterVo.TYPE_FILTER_ENT_STATUS;
		case NUM_COL_USER_LOGIN:
			return TaskListFilterVo.TYPE_FILTER_USER_LOGIN;
		case NUM_COL_PROC_ID_NUM:
			return TaskListFilterVo.TYPE_FILTER_PROC_ID_NUM;
		case NUM_COL_ENT_ID_NUM:
			return TaskListFilterVo.TYPE_FILTER_ENT_ID_NUM;
		case NUM_COL_PRO_INST_ATT_1:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_1;
		case NUM_COL_PRO_INST_ATT_2:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_2;
		case NUM_COL_PRO_INST_ATT_3:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_3;
		case NUM_COL_PRO_INST_ATT_4:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_4;
		case NUM_COL_PRO_INST_ATT_5:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_5;
		case NUM_COL_PRO_INST_ATT_NUM_1:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_NUM_1;
		case NUM_COL_PRO_INST_ATT_NUM_2:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_NUM_2;
		case NUM_COL_PRO_INST_ATT_NUM_3:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_NUM_3;
		case NUM_COL_PRO_INST_ATT_DTE_1:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_DTE_1;
		case NUM_COL_PRO_INST_ATT_DTE_2:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_DTE_2;
		case NUM_COL_PRO_INST_ATT_DTE_3:
			return TaskListFilterVo.TYPE_FILTER_PRO_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_1:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_1;
		case NUM_COL_ENT_INST_ATT_2:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_2;
		case NUM_COL_ENT_INST_ATT_3:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_3;
		case NUM_COL_ENT_INST_ATT_4:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_4;
		case NUM_COL_ENT_INST_ATT_5:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_5;
		case NUM_COL_ENT_INST_ATT_6:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_6;
		case NUM_COL_ENT_INST_ATT_7:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_7;
		case NUM_COL_ENT_INST_ATT_8:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_8;
		case NUM_COL_ENT_INST_ATT_9:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_9;
		case NUM_COL_ENT_INST_ATT_10:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_10;
		case NUM_COL_ENT_INST_ATT_NUM_1:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_1;
		case NUM_COL_ENT_INST_ATT_NUM_2:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_2;
		case NUM_COL_ENT_INST_ATT_NUM_3:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_3;
		case NUM_COL_ENT_INST_ATT_NUM_4:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_4;
		case NUM_COL_ENT_INST_ATT_NUM_5:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_5;
		case NUM_COL_ENT_INST_ATT_NUM_6:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_6;
		case NUM_COL_ENT_INST_ATT_NUM_7:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_7;
		case NUM_COL_ENT_INST_ATT_NUM_8:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_NUM_8;
		case NUM_COL_ENT_INST_ATT_DTE_1:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_1;
		case NUM_COL_ENT_INST_ATT_DTE_2:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_2;
		case NUM_COL_ENT_INST_ATT_DTE_3:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_3;
		case NUM_COL_ENT_INST_ATT_DTE_4:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_4;
		case NUM_COL_ENT_INST_ATT_DTE_5:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_5;
		case NUM_COL_ENT_INST_ATT_DTE_6:
			return TaskListFilterVo.TYPE_FILTER_ENT_INST_ATT_DTE_6;
		case NUM_COL_PRO_STATUS:
			return TaskListFilterVo.TYPE_FILTER_PRO_STATUS;
		case NUM_COL_TSK_STATUS:
			return TaskListFilterVo.TYPE_FILTER_TSK_STATUS;
		case NUM_COL_WORK_MODE:
			return TaskListFilterVo.TYPE_FILTER_WORK_MODE;

		default:
			return "";
		}
	}



	/**
	 * True only for the four image columns: priority, process status, task status and work mode.
	 * Every other column, including unknown numbers, is not centred.
	 */
	public static boolean isColAlignCenter(Integer col) {
		switch (col) {
		case NUM_COL_PRIORITY:
			return true;
		case NUM_COL_PRO_STATUS:
			return true;
		case NUM_COL_TSK_STATUS:
			return true;
		case NUM_COL_WORK_MODE:
			return true;
		default:
			return false;
		}
	}



	/**
	 * True for the same four columns. isColFilterList uses this to exclude them even when
	 * colFilter is on.
	 */
	public static boolean isSpecialFilter(Integer col) {
		switch (col) {
		case NUM_COL_PRIORITY:
			return true;
		case NUM_COL_PRO_STATUS:
			return true;
		case NUM_COL_TSK_STATUS:
			return true;
		case NUM_COL_WORK_MODE:
			return true;
		default:
			return false;
		}
	}



	/**
	 * Determina si la columna indicada debe mostrar una imagen en lugar de un texto
	 */
	public static boolean isImgCol(Integer col) {
		// Yet again the same four columns. The three predicates are separate switches, so adding
		// an image column means updating each one by hand.
		switch (col) {
		case NUM_COL_PRIORITY:
			return true;
		case NUM_COL_PRO_STATUS:
			return true;
		case NUM_COL_TSK_STATUS:
			return true;
		case NUM_COL_WORK_MODE:
			return true;
		default:
			return false;
		}
	}



	/**
	 * Construye el nombre del filtro
	 */
	private void buildFilterName(){
		// Skipped when colName is empty (an unknown column), which leaves colFilterName null.
		// Otherwise "colTskTit" becomes "filter" + "C" + "olTskTit" = "filterColTskTit", so the
		// lower-case c turns upper-case.
		if (StringUtil.notEmpty(colName))
			colFilterName = filterParam + "C" + colName.substring(1);
	}



	/**
	 * Construye el nombre para order by
	 */
	private void buildOrderByName(){
		// Same rule with the order-by prefix, for example "colSta" becomes "orderByColSta". It
		// also stays null for an empty name.
		if (StringUtil.notEmpty(colName))
			colOrderByName = orderByParam + "C" + colName.substring(1);
	}



	/**
	 * Devuelve el estilo de ordenación de la columna
	 */
	public String getSortStyle(){
		// Returns "Up" when this column is the sorted one in descending order and "Down" when it
		// is sorted ascending. It returns "" without a bean, without a filter, or when another
		// field is sorted.
		if (bean != null) {
			// The bean's filter is cast, so it must be a TaskListFilterVo or this throws
			// ClassCastException.
			TaskListFilterVo filter = (TaskListFilterVo)bean.getFilter();
			if (filter != null) {
				// colOrder comes from getColOrder, so this matches on sort position, not on
				// colNum. For example, the priority column (52) is the sorted one when the sort
				// field is 48.
				if (filter.getSortByField() == colOrder)
					return filter.isSortByColumnDesc()? "Up": "Down";
			}
		}
		// Also reached for a column whose colOrder is null, such as an unknown number.
		return "";
	}



	/**
	 * Devuelve el filtro asignado a la columna
	 */
	public String getHtmlFilter(){
		// Always taken from the current thread, even when a bean is attached, unlike
		// getColLabelComplete and getColLabelTitle.
		UserData userData = ThreadData.getUserData();

		// Date columns get a text input with the datePicker class, prefilled with the encoded
		// stored value and titled with the translated label.
		if (BasicFilterVo.FILTER_DATE.equals(filterType)){
			return "<input type=\"text\" id=\"" + colFilterName + "\" value=\"" + encodeHtmlAttribute(getFilterValue()) + "\" class=\"datePicker filterInputDate\" title='" + getColLabelComplete() + "'>";

		} else if (BasicFilterVo.FILTER_COMBO.equals(filterType)){
			// The select carries the filter id, and changing the choice calls the page's
			// setFilter() script function.
			String select = "<select id=\"" + colFilterName + "\" onchange=\"setFilter()\" title='" + getColLabelComplete() + "'> ";

			// The blank first option stays in front of every list, so an empty choice is always
			// available.
			select += "<option label=' '></option>";

			// Only a few columns add options below. The many empty cases leave a select holding
			// just the blank option.
			switch (colNum) {
			case NUM_COL_PROC_TYPE:

				// Process type codes C, A and Z are shown under translated labels. An option is
				// marked selected when its code equals the stored filter value.
				select += "<option value=\"C\"" + ("C".equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblMonProActCre") + "</option>";
				select += "<option value=\"A\"" + ("A".equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblMonProActAlt") + "</option>";
				select += "<option value=\"Z\"" + ("Z".equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblMonProActCan") + "</option>";
				break;


			case NUM_COL_PRIORITY:

				// Priority values 1 to 4. For example, a stored filter "3" preselects the third
				// option.
				select += "<option value=\"1\"" + (String.valueOf(1).equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblEjePriProBaj") + "</option>";
				select += "<option value=\"2\"" + (String.valueOf(2).equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblEjePriProNor") + "</option>";
				select += "<option value=\"3\"" + (String.valueOf(3).equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblEjePriProAlt") + "</option>";
				select += "<option value=\"4\"" + (String.valueOf(4).equals(getFilterValue())? " selected ": "") + ">" + LabelManager.getName(userData,"lblEjePriProUrg") + "</option>";
				break;


			case NUM_COL_TASK_NAME:
				break;


			case NUM_COL_TASK_TITLE:
				try {
					// Titles already emitted. A task is skipped when its title, as read before
					// translation, is already in this collection.
					Collection<String> tasks 	= new ArrayList<String>();
					// Fetches every task in the user's environment, passing null as the second
					// argument.
					Collection<TaskVo> taskList	=  CoreFacade.getInstance().getAllTasks(userData.getEnvironmentId(), null);

					if (CollectionUtil.notEmpty(taskList))
						for (TaskVo task : taskList) {
							if (!tasks.contains(task.getTskTitle())) {
								tasks.add(task.getTskTitle());
								// The option value is written from the title as read before the
								// translation calls. The visible text is read again after
								// setLanguage and setTranslationByNumber have run on the same
								// object.
								select += "<option value=\"" + encodeHtmlAttribute(task.getTskTitle()) + "\"" + (task.getTskTitle().equals(getFilterValue())?	" selected ": "") + ">";
								task.setLanguage(userData.getLangId());
								TranslationManager.setTranslationByNumber(task);
								select += encodeHtmlAttribute(task.getTskTitle()) + "</option>";
							}
						}

					// Se añade también la tarea con id 2 si su título aún no está en la lista
					TaskVo task =  CoreFacade.getInstance().getTask(userData.getEnvironmentId(), Integer.valueOf(2));
					// Checked against the same collection, so this task is added only when its
					// title is not already listed. A null result adds nothing.
					if (task != null && !tasks.contains(task.getTskTitle())) {
						select += "<option value=\"" + encodeHtmlAttribute(task.getTskTitle()) + "\"" + (task.getTskTitle().equals(getFilterValue())?	" selected ": "") + ">";
						task.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(task);
						select += encodeHtmlAttribute(task.getTskTitle()) + "</option>";
					}

				} catch (DogmaException e) {
					// A DogmaException from either lookup discards the whole select, including
					// options already built, so the method returns "" rather than a partial list.
					select = "";
				}
				break;


			case NUM_COL_PROC_NAME:
				break;


			case NUM_COL_PROC_TITLE:
				try {
					// Holds process titles as read before translation and keeps duplicates out,
					// just as the task list does.
					Collection<String> procs 	= new ArrayList<String>();
					// Fetches every process in the user's environment. Each process's untranslated
					// title becomes the option value.
					Collection<ProcessVo> procList	=  CoreFacade.getInstance().getProcessAll(userData.getEnvironmentId());

					if (CollectionUtil.notEmpty(procList))
						for (ProcessVo proc : procList) {
							if (!procs.contains(proc.getProTitle())) {
								procs.add(proc.getProTitle());
								select += "<option value=\"" + encodeHtmlAttribute(proc.getProTitle()) + "\"" + (proc.getProTitle().equals(getFilterValue())?	" selected ": "") + ">";
								proc.setLanguage(userData.getLangId());
								TranslationManager.setTranslationByNumber(proc);
								select += encodeHtmlAttribute(proc.getProTitle()) + "</option>";
							}
						}


					// Se añade también el proceso DEFAULT_PROCESS si su título aún no está en la lista
					ProcessVo process =  CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), "DEFAULT_PROCESS");
					// Added only when its title is missing from the collection built above.
					// Nothing is added when the lookup returns null.
					if (process != null && !procs.contains(process.getProTitle())) {
						select += "<option value=\"" + encodeHtmlAttribute(process.getProTitle()) + "\"" + (process.getProTitle().equals(getFilterValue())?	" selected ": "") + ">";
						process.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(process);
						select += encodeHtmlAttribute(process.getProTitle()) + "</option>";
					}

				} catch (DogmaException e) {
					// On failure the select is emptied, so no closing tag is appended and "" is
					// returned.
					select = "";
				}
				break;


			case NUM_COL_TASK_GROUP:
				break;


			case NUM_COL_PROC_DATE:
				break;


			case NUM_COL_PROC_USER:
				break;


			case NUM_COL_ENT_STATUS:
				break;


			case NUM_COL_USER_LOGIN:
				break;


			case NUM_COL_PRO_INST_ATT_1:
				break;


			case NUM_COL_PRO_INST_ATT_2:
				break;


			case NUM_COL_PRO_INST_ATT_3:
				break;


			case NUM_COL_PRO_INST_ATT_4:
				break;


			case NUM_COL_PRO_INST_ATT_5:
				break;


			case NUM_COL_PRO_INST_ATT_NUM_1:
				break;


			case NUM_COL_PRO_INST_ATT_NUM_2:
				break;


			case NUM_COL_PRO_INST_ATT_NUM_3:
				break;


			case NUM_COL_PRO_INST_ATT_DTE_1:
				break;


			case NUM_COL_PRO_INST_ATT_DTE_2:
				break;


			case NUM_COL_PRO_INST_ATT_DTE_3:
				break;


			case NUM_COL_ENT_INST_ATT_1:
				break;


			case NUM_COL_ENT_INST_ATT_2:
				break;


			case NUM_COL_ENT_INST_ATT_3:
				break;


			case NUM_COL_ENT_INST_ATT_4:
				break;


			case NUM_COL_ENT_INST_ATT_5:
				break;


			case NUM_COL_ENT_INST_ATT_6:
				break;


			case NUM_COL_ENT_INST_ATT_7:
				break;


			case NUM_COL_ENT_INST_ATT_8:
				break;


			case NUM_COL_ENT_INST_ATT_9:
				break;


			case NUM_COL_ENT_INST_ATT_10:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_1:
				break;

			case NUM_COL_ENT_INST_ATT_NUM_2:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_3:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_4:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_5:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_6:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_7:
				break;


			case NUM_COL_ENT_INST_ATT_NUM_8:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_1:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_2:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_3:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_4:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_5:
				break;


			case NUM_COL_ENT_INST_ATT_DTE_6:
				break;


			case NUM_COL_PROC_ID_NUM:
				break;


			case NUM_COL_ENT_ID_NUM:
				break;


			case NUM_COL_PRO_STATUS:

				// Process status codes 0, 1 and 2, each shown with its translated label and
				// preselected when it matches the stored value.
				String p1 = "0";
				String p2 = "1";
				String p3 = "2";

				select += "<option value=\"" + p1 + "\"" + (p1.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeProAtrNone") + "</option>";
				select += "<option value=\"" + p2 + "\"" + (p2.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeProAtrAle") + "</option>";
				select += "<option value=\"" + p3 + "\"" + (p3.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeProAtrOve") + "</option>";
				break;


			case NUM_COL_TSK_STATUS:

				// Task status codes 0, 1 and 2, compared with the stored filter value the same way
				// as the process status.
				String t1 = "0";
				String t2 = "1";
				String t3 = "2";

				select += "<option value=\"" + t1 + "\"" + (t1.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeTskAtrNone") + "</option>";
				select += "<option value=\"" + t2 + "\"" + (t2.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeTskAtrAle") + "</option>";
				select += "<option value=\"" + t3 + "\"" + (t3.equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblEjeTskAtrOve") + "</option>";
				break;


			case NUM_COL_WORK_MODE:

				// Work mode codes R and I, labelled with translated keys and preselected on an
				// exact match with the stored value.
				select += "<option value=\"R\"" + ("R".equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"tabEjeTarLib") + "</option>";
				select += "<option value=\"I\"" + ("I".equals(getFilterValue())?	" selected ": "") + ">" + LabelManager.getName(userData,"lblTskAcq") + "</option>";
				break;


			default:
				select += "";
			}

			// Only a non-empty select is closed. After a caught failure it stays "" and that empty
			// string is the result.
			if (StringUtil.notEmpty(select))
				select += "</select>";

			return select;

		} else if (BasicFilterVo.FILTER_TEXT.equals(filterType)){
			// Text filters get a plain input with the encoded stored value. A filterType matching
			// none of the three constants, such as the "" of an unknown column, renders nothing.
			return "<input type=\"text\" id=\"" + colFilterName + "\" value=\"" + encodeHtmlAttribute(getFilterValue()) + "\" title='" + getColLabelComplete() + "'>";

		} else
			return "";
	}



	/**
	 * Devuelve el input hidden que contiene los filtros de las listas
	 */
	public String getHtmlHiddenFilter(){
		// Uses the same id as the visible filter input, built by buildFilterName, and holds the
		// encoded stored value, which is "" without a bean or filter.
		return "<input type=\"hidden\" id=\"" + colFilterName + "\" value=\"" + encodeHtmlAttribute(getFilterValue()) + "\">";
	}



	/**
	 * Returns "" for null and escapes ampersand, angle brackets, and double and single quotes. For
	 * example, a<b "x" becomes a&lt;b &quot;x&quot;. Each ampersand is escaped again, so "&amp;"
	 * turns into "&amp;amp;".
	 */
	private static String encodeHtmlAttribute(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}



	/**
	 * Never returns null. It asks the bean's filter for the value stored under colNum and falls
	 * back to "" when the bean, the filter or the value is missing.
	 */
	public String getFilterValue(){
		if (bean != null) {
			// Cast like getSortStyle's, so the bean must hold a TaskListFilterVo.
			TaskListFilterVo filter = (TaskListFilterVo)bean.getFilter();
			if (filter != null) {
				String filterVal = filter.getFilterValue(colNum);
				return filterVal != null? filterVal: "";
			}
		}
		return "";
	}



	public String getColLabelComplete(){
		String lbl = "";
		// Prefers the bean's user data and falls back to the current thread's, so the label
		// follows the bean's user when one is attached.
		UserData userData = bean != null? bean.getUserData(): ThreadData.getUserData();

		// The four image columns have "&nbsp" as colLabel, so each is given its own label key
		// here. Every other column translates colLabel with the user's label set and language.
		if (colNum == NUM_COL_PRIORITY)													// lbl = lblEjePriPro
			lbl = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjePriPro");

		else if (colNum == NUM_COL_PRO_STATUS)											// lbl = lblEjeStaPro
			lbl = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeStaPro");

		else if (colNum == NUM_COL_TSK_STATUS)											// lbl = lblMonProEleInstSta
			lbl = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMonProEleInstSta");

		else if (colNum == NUM_COL_WORK_MODE)											// lbl = lblWorkMod
			lbl = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblWorkMod");

		else
			lbl = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getColLabel());

		// Used as the title tooltip of the filter inputs built in getHtmlFilter.
		return lbl;
	}



	public boolean isColFilterList() {
		// True only when filtering was enabled with "S" and the column is not one of the four
		// image columns that isSpecialFilter lists.
		return colFilter && !isSpecialFilter(colNum);
	}



	/**
	 * Devuelve el número de píxeles del ancho de la columna
	 */
	public String getColWidthNumber() {
		// For example, "130px" becomes "130". replaceAll treats "px" as a pattern and removes
		// every occurrence. The result is "" only when no width is set, as with the no-argument
		// constructor.
		if (colWidth != null)
			return colWidth.replaceAll("px", "");
		else
			return "";
	}



	/**
	 * Null for an unknown column or after the no-argument constructor.
	 */
	public Integer getColOrder() {
		return colOrder;
	}



	/**
	 * Changes only the value getSortStyle compares. Nothing recomputes it from colNum afterwards.
	 */
	public void setColOrder(Integer colOrder) {
		this.colOrder = colOrder;
	}



	/**
	 * Holds either the caller's width or the table default, with its "px" suffix.
	 */
	public String getColWidth() {
		return colWidth;
	}



	/**
	 * Replaces the width as given. getColWidthNumber strips "px" only where it appears.
	 */
	public void setColWidth(String colWidth) {
		this.colWidth = colWidth;
	}



	/**
	 * Returns the label key, not translated text. Use getColLabelTitle or getColLabelComplete for
	 * display.
	 */
	public String getColLabel() {
		return colLabel;
	}



	/**
	 * Header text. The four image columns return the "&nbsp" literal untranslated, and all others
	 * translate colLabel.
	 */
	public String getColLabelTitle(){
		if (colNum == NUM_COL_PRIORITY)
			return LBL_COL_PRIORITY;

		else if (colNum == NUM_COL_PRO_STATUS)
			return LBL_COL_PRO_STATUS;

		else if (colNum == NUM_COL_TSK_STATUS)
			return LBL_COL_TSK_STATUS;

		else if (colNum == NUM_COL_WORK_MODE)
			return LBL_COL_WORK_MODE;

		else {
			// Same fallback order as getColLabelComplete: the bean's user first, then the
			// thread's.
			UserData userData = bean != null? bean.getUserData(): ThreadData.getUserData();
			return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getColLabel());
		}
	}



	/**
	 * getColLabelComplete and getColLabelTitle use this value as the LabelManager key, so it must
	 * be a key rather than display text.
	 */
	public void setColLabel(String colLabel) {
		this.colLabel = colLabel;
	}



	public Integer getColShow() {
		return colShow;
	}



	/**
	 * Stored as given, with no range check against NOT_SHOW_COLUMN and the SHOW constants.
	 */
	public void setColShow(Integer colShow) {
		this.colShow = colShow;
	}



	/**
	 * The identifier used by getHtmlFilter's switch, the label methods and getFilterValue.
	 */
	public Integer getColNum() {
		return colNum;
	}



	/**
	 * Changes only the number. Name, label, order, width, filter type and the derived ids keep the
	 * values computed for the old number, while getFilterValue, getHtmlFilter, isColFilterList and
	 * the label methods read the new one.
	 */
	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}



	/**
	 * Raw flag. Callers wanting to exclude image columns should use isColFilterList.
	 */
	public boolean isColFilter() {
		return colFilter;
	}



	/**
	 * Sets the flag directly, with no "S" or "N" conversion as the constructor does.
	 */
	public void setColFilter(boolean colFilter) {
		this.colFilter = colFilter;
	}



	/**
	 * The TaskListFilterVo constant chosen from colNum, or whatever setFilterType stored.
	 */
	public String getFilterType() {
		return filterType;
	}



	/**
	 * Controls which input getHtmlFilter renders. A value matching none of BasicFilterVo's date,
	 * combo or text constants yields "".
	 */
	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}



	/**
	 * Null when the column name was empty at construction.
	 */
	public String getColFilterName() {
		return colFilterName;
	}



	/**
	 * Becomes the id of both the visible and the hidden filter input, so both change together.
	 */
	public void setColFilterName(String colFilterName) {
		this.colFilterName = colFilterName;
	}



	/**
	 * Derived once in the constructor from colName, for example "orderByColPro" for "colPro".
	 */
	public String getColOrderByName() {
		return colOrderByName;
	}



	/**
	 * Stored as given. It is not rebuilt from colName.
	 */
	public void setColOrderByName(String colOrderByName) {
		this.colOrderByName = colOrderByName;
	}



	/**
	 * Empty for an unknown column, which is why no ids were derived.
	 */
	public String getColName() {
		return colName;
	}



	/**
	 * Does not rebuild colFilterName or colOrderByName, which keep the ids derived from the
	 * previous name.
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}



	/**
	 * Attaching the bean enables the stored filter value and the sort style, and makes the label
	 * methods use the bean's user data.
	 */
	public void setBean(TasksListBean bean) {
		this.bean = bean;
	}
}
