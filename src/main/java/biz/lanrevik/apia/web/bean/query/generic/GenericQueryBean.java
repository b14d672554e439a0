/*
 * Turns query result rows into a PDF data map, .xls and .xlsx sheets, an HTML page and CSV text,
 * and moves filter values between HTTP requests, cookies and the query's filter objects. Every
 * exporter picks its columns the same way: from the query's column definitions when it has show
 * columns and query flag 4 is off, otherwise from the first row, which then holds column names and
 * is consumed before any data is read. The per-column boolean arrays built in that step are
 * indexed by source column, while output cells are counted separately, so the two indexes differ
 * whenever a column is skipped. Filter values enter through setQueryFilter, the URL, external and
 * cookie loaders, and leave through saveCookieFilters. Both cookie paths derive the cookie name
 * with createCookieName, so load and save must be given the same prefix and query for the hashed
 * names to match.
 */
package biz.lanrevik.apia.web.bean.query.generic;

import static com.talvalor.bean.DogmaAbstractBean.FmtDateTime;
import static com.talvalor.bean.DogmaAbstractBean.FmtHTML;
import static com.talvalor.bean.DogmaAbstractBean.FmtHTMLObject;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HtmlUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.DownloadUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Static export helpers need no instance, while the filter and cookie methods rely on request,
 * user and cookie-identity helpers inherited from BasicFavoriteBean.
 */
public abstract class GenericQueryBean extends BasicFavoriteBean {

	private static final long serialVersionUID = 6097151078373129848L;
	/**
	 * Used only by the .xls exporter to cap data rows per sheet, keeping each sheet below the
	 * 65,536-row limit of the .xls format, header row included.
	 */
	public static final int MAX_ROWS_PER_SHEET = 65000;

	/**
	 * Prefixes are hashed together with the rest of the cookie name in createCookieName, so they
	 * never appear literally in the cookie name. These fields are static and not final, so any
	 * reassignment affects every bean.
	 */
	protected static String COOKIE_NAME = "qry_";
	protected static String COOKIE_NAME_OPTION = "qry_opt_";
	/**
	 * A saved cookie value has the form id=v1=v2=mode for each filter, with entries joined by this
	 * delimiter, for example "F1=10=20=1^F2=abc==0".
	 */
	protected static String COOKIE_FILTER_DELIM = "^";
	protected static String COOKIE_VALUE_DELIM = "=";
    /**
     * Despite its name, this is a limit on the number of characters in one cell's text, applied by
     * toExcelCellText rather than on rows.
     */
    protected static int MAX_EXCEL_ROWS_LENGTH = 10000;

	/**
	 * Returns false when the name matches, ignoring case, any column in the list, so the columns
	 * passed in are the ones hidden. A null or empty list hides nothing, so every column is shown.
	 */
	public static boolean canShowColumn(String qryColumnName, Collection<QryColumnVo> columnsToSkip) {
		if (columnsToSkip != null && columnsToSkip.size() > 0) {
			for (QryColumnVo colSkip : columnsToSkip) {
				if (colSkip.getQryColName().equalsIgnoreCase(qryColumnName))
					return false;
			}
		}
		return true;
	}

	/**
	 * Linear search over the whole array. A null or empty array always yields false.
	 */
	public static boolean arrayHas(int[] arrayDoc, int currentDocId) {
		if (arrayDoc != null && arrayDoc.length > 0) {
			for (int j = 0; j < arrayDoc.length; j++) {
				if (arrayDoc[j] == currentDocId) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Fills exportData instead of returning a value. "columns" holds the header count, "headers"
	 * the header names and "celdas" one flat list of cell strings for all rows in row order;
	 * "moreData" or "noData" hold localized labels. A null result collection produces only
	 * "noData".
	 */
	public static void queryDataToPdf(Collection<QryRowShowVo> queryVos, QueryVo qry, Integer labelSet, Integer langId, Map<Object, Object> exportData, Integer maxRows) 	{
		if (queryVos != null) {
			Iterator<QryRowShowVo> rows = queryVos.iterator();
			Collection<String> columnas = new ArrayList<String>();
			ArrayList<String> columnasSql = null;
			boolean[] dates = null;
			boolean[] documents = null;
			boolean[] isInteger = null;
			boolean[] specialCharset = null;
			int contColumns = 0;
			// Headers come from the column definitions in this branch. Rows must list their values
			// in the same order as getAllShowColumns, and never more of them, because every array
			// here is sized by that list and indexed by source position.
			if (qry.getShowColumns().size() > 0 && !qry.getFlagValue(4)) {
				int i = 0;
				dates = new boolean[qry.getAllShowColumns().size()];
				specialCharset =  new boolean[qry.getAllShowColumns().size()];
				documents= new boolean[qry.getAllShowColumns().size()];
				isInteger= new boolean[qry.getAllShowColumns().size()];
				boolean[] isAlwaysUpper = new boolean[qry.getAllShowColumns().size()];
				for (QryColumnVo column : qry.getAllShowColumns()) {
					// A column is exported only when it is not flagged as not-for-export and has a
					// non-empty header. Otherwise its specialCharset entry stays false and its
					// values are dropped.
					if (!column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)) {
						if (column.getQryColHeadName() != null && !"".equals(column.getQryColHeadName())) {
							columnas.add(column.getQryColHeadName());
							contColumns++;
							specialCharset[i] = true;
						}
					}
					// These flags are recorded for every column, exported or not, so that index i
					// stays aligned with the row's value positions.
					dates[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
					documents[i] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
            		isInteger[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
                    isAlwaysUpper[i] = column.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
					i++;
				}
			} else 	{
				dates = new boolean[queryVos.size()];
				// When no definitions apply, the first row carries column names instead of data.
				// Taking it here means the data loop below starts at the second row.
				if (rows.hasNext()) {
					QryRowShowVo columnName = rows.next();
					ArrayList<QryColumnVo> requiereColumns = QueryColumns.getInstance().getRequiereColumns(qry);
					int ix = 0;
					dates = new boolean[columnName.getColumnas().size()];
					specialCharset = new boolean[columnName.getColumnas().size()];
					isInteger = new boolean[columnName.getColumnas().size()];
					for (Object o : columnName.getColumnas()) {
						// Names listed in the query's required columns are hidden, and every other
						// name becomes both a header and an exported column.
						specialCharset[ix] = canShowColumn((String) o, requiereColumns);
						if (specialCharset[ix]) {
							columnas.add((String) o);
						}
						ix++;
					}
				}
			}
			// The header count put here equals the number of cells added per row below, because
			// both use the same specialCharset test.
			exportData.put("columns", columnas.size());
			exportData.put("headers", columnas.toArray());
			Collection<String> celdas = new ArrayList<String>();
			Collection<String> celdasstr = null;
			int contRow = 0;
			Object obj = null;
			// These environment formats are joined with a space and used only for columns flagged
			// to show time.
			String dateFormat = EnvParameters.getEnvParameter(qry.getEnvId(), "prmtEnvFmtDate");
			String timeFormat = EnvParameters.getEnvParameter(qry.getEnvId(), "prmtEnvFmtTime");
			while (rows.hasNext()) {
				QryRowShowVo row = rows.next();
				int i = 0;
				// Allocated lazily when headers came from the name row, so every entry is false
				// and document values in that mode fall through to the empty cell.
				if (documents == null) {
					documents = new boolean[row.getColumnas().size()];
				}
				for (Object o : row.getColumnas()) {
					if (specialCharset[i]) {
						// A time-flagged column with a date value gets the environment date and
						// time formats joined by a space. Other dates use only the environment's
						// date rendering.
						if (dates[i] && ((o instanceof Date) || (o instanceof Timestamp))) {
							celdas.add(DateUtil.dateToString((Date) o, dateFormat + " " + timeFormat));
						} else if (o instanceof Date || o instanceof Timestamp) {
							celdas.add(DogmaUtil.dateToString(ThreadData.getUserData().getEnvironmentId(),(Date) o));
						} else if (documents[i] && o instanceof DocumentVo) {
							UserData userData = ThreadData.getUserData();
							DocumentVo docTemp = (DocumentVo)o;
							docTemp.setEnvId(userData.getEnvironmentId());
							try {
								// When the lookup throws, the exception is printed and the
								// unresolved DocumentVo is still used for its name.
								docTemp = DocumentService.getInstance().getDocument(docTemp.getEnvId(), docTemp.getDocId(),	userData);
							} catch (DogmaException e) {
								e.printStackTrace();
							}
							celdas.add("(D) " + docTemp.getDocName());
						} else if ((o != null) && (o instanceof Double) && isInteger[i]) {
							// Truncation toward zero, not rounding: 3.9 becomes "3" and -2.7
							// becomes "-2".
							celdas.add(String.valueOf(((Double) o).intValue()));
						} else if ((o != null) && (o instanceof Double) && !isInteger[i]) {
							celdas.add(String.valueOf((Double) o));
						} else if (o instanceof String) {
							celdas.add(HtmlUtil.removeTags(o.toString()).toString());
						} else {
							// Nulls and unhandled types still add an empty string. celdas is flat,
							// so exactly one entry per exported column is what lets rows be
							// recovered by dividing by the "columns" count.
							celdas.add("");
						}
					}	
					i++;
				}
				contRow++;
				// Counts data rows only, since the name row was consumed earlier. With maxRows
				// 100, the loop stops right after the 100th row is added.
				if (maxRows != null && contRow == maxRows) {
					break;
				}
			}
			exportData.put("celdas", celdas);
			// The label is added whenever the count reaches maxRows, whether or not further rows
			// remain in the iterator.
			if (maxRows != null && contRow == maxRows) {
				String moreData = LabelManager.getName(labelSet, langId, "lblMoreData");
				exportData.put("moreData", moreData);
			}
		}else {
			// Only a null collection reaches this branch. An empty collection still yields
			// "columns", "headers" and an empty "celdas".
			String noData = LabelManager.getName(labelSet, langId, "lblNoData");
			exportData.put("noData", noData);
		}
	}

	/**
	 * Writes a header row at maxRow and the data rows below it, starting at the 1-based data row
	 * rowPointer. It returns the number of the next unwritten row when the sheet filled up and
	 * rows remain, and -1 when everything was written or maxRows was reached.
	 */
	public static int queryDataToExcel(int rowPointer, ArrayList<QryRowShowVo> queryVos, QueryVo qry, Integer userId,	WritableSheet sheet, int maxRow, Integer maxRows, Integer maxRowsXlt) throws DogmaException {
        try {
            Iterator<QryRowShowVo> rows = queryVos.iterator();
            int htmlpointer = 0;
            // Gray background shared by all header cells of this call.
            WritableCellFormat textBold = new WritableCellFormat();
            textBold.setBackground(Colour.GRAY_25);
            String dateFormat;
            String timeFormat;
			int[] maxColumnWidth = null;
            boolean[] dates = null;
			boolean[] specialCharset = null;
			boolean[] documents = null;
			boolean[] isInteger = null;
			ArrayList<String> columnasSql = null;
			// The header row index is kept fixed, while maxRow advances as data rows are written.
			int columnsStartRow = maxRow;
			Label celda;
			// Cabeceras
			if ((qry.getShowColumns().size() > 0)
					&& (!qry.getFlagValue(4))) {
				int i = 0;
				maxColumnWidth = new int[qry.getAllShowColumns().size()];
				dates = new boolean[qry.getAllShowColumns().size()];
				specialCharset = new boolean[qry.getAllShowColumns().size()];
				documents = new boolean[qry.getAllShowColumns().size()];
				isInteger = new boolean[qry.getAllShowColumns().size()];
				boolean[] isAlwaysUpper = new boolean[qry.getAllShowColumns().size()];
				for (QryColumnVo column : qry.getAllShowColumns()) {
					dates[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
					if (!column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)) {
						if (column.getQryColHeadName() != null && !"".equals(column.getQryColHeadName())) {
							// Ends up true exactly when the column is exportable and has a header
							// name, because the outer test already excludes the not-for-export
							// flag.
							specialCharset[i] = !column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
						}
					}
					documents[i] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
            		isInteger[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
                    isAlwaysUpper[i] = column.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
					if (specialCharset[i]) {
						// htmlpointer counts output columns, so skipped columns leave no gap in
						// the sheet. Header names defined on the query pass through
						// formula-injection protection.
						sheet.addCell(new Label(htmlpointer, columnsStartRow, StringUtil.fixFormulaInjection(column.getQryColHeadName()), textBold));
						htmlpointer++;
					}
					i++;
				}
				// Procesar el ancho aproximado de cada columna para asignarlo al final de la ejecución
				maxColumnWidth = processMaxColumnWidth(new int[htmlpointer], sheet, columnsStartRow);
			} else { 
				// The first row holds names in this branch and is consumed here. In this mode the
				// documents array stays null, which the data loop tests before use.
				if (rows.hasNext()) {
					QryRowShowVo columnName = rows.next();
					ArrayList<QryColumnVo> requiereColumns = QueryColumns.getInstance().getRequiereColumns(qry);
					int ix = 0;
					dates = new boolean[columnName.getColumnas().size()];
					specialCharset = new boolean[columnName.getColumnas().size()];
					isInteger = new boolean[columnName.getColumnas().size()];
					maxColumnWidth = new int[columnName.getColumnas().size()];
					for (String cname : (ArrayList<String>) (ArrayList) columnName.getColumnas()) {
						specialCharset[ix] = canShowColumn(cname, requiereColumns);
						if (specialCharset[ix]) {
							sheet.addCell(new Label(htmlpointer, columnsStartRow, cname, textBold));
							// Header text length seeds the width for this column.
							if (maxColumnWidth[ix] < sheet.getCell(htmlpointer, columnsStartRow).getContents().length()) {
								maxColumnWidth[ix] = sheet.getCell(htmlpointer, columnsStartRow).getContents().length();
							}
							htmlpointer++;
						}
						ix++;
					}
				}
			}
			// Congelar panel de encabezados si el límite de filas es inferior a 10
			if (maxRowsXlt < 10) {
				// maxRowsXlt is unboxed here, so it must be non-null. The freeze keeps every row
				// up to and including the header row in view while scrolling.
				sheet.getSettings().setVerticalFreeze(maxRow + 1);
			}
			// Datos
			htmlpointer = 0;
			// Data starts on the row just below the header.
			maxRow++;
			int startMaxRow = maxRow;
			int line = 0;
			boolean limitExceeded = false;
			// Two cell formats are shared by all date cells: one with time down to milliseconds
			// for time-flagged columns, and one of jxl's predefined date formats for the rest.
			DateFormat dt1 = new DateFormat("dd/MM/yyyy HH:mm:ss.000");
			WritableCellFormat customDateFormat = new WritableCellFormat(dt1);
			WritableCellFormat defaultDateFormat = new WritableCellFormat(DateFormats.FORMAT1);
			while (rows.hasNext()) {
				QryRowShowVo row = rows.next();
				Object obj = null;
				line++;
				// line numbers rows from 1 across the whole result. Rows before rowPointer are
				// read but not written, which is how a later call continues on a new sheet.
				if (line >= rowPointer) {
					if (row != null) {
						// Stops once this call has written 65,000 rows. The row just taken is left
						// unwritten, and its number is what the method returns.
						if ((maxRow - startMaxRow) >= MAX_ROWS_PER_SHEET) {
							break;
						}
						// maxRows is compared with the absolute row number, not with the rows on
						// this sheet, so it caps the whole export across sheets.
						if (maxRows != null && line > maxRows) {
							limitExceeded = true;
							break;
						}
						int i = 0;
						for (Object o : row.getColumnas()) {
							if (specialCharset[i]) {
								if (o instanceof Double) {
									if (isInteger[i]) {
										// Numbers stay numeric cells. Integer-flagged values are
										// truncated, so 7.8 is written as 7.
										sheet.addCell(new jxl.write.Number(htmlpointer, maxRow, ((Double) o).intValue()));		
									} else {
										sheet.addCell(new jxl.write.Number(htmlpointer, maxRow, ((Double) o).doubleValue()));		
									}	
								} else if (o instanceof String) {
									String htmlstr = "";
									htmlstr = HtmlUtil.removeTags(o.toString());
									// Tags are removed, the text is cut to the character limit and
									// formula-injection protection is applied.
									celda = new Label(htmlpointer, maxRow, toExcelCellText(htmlstr));
									sheet.addCell(celda);
								} else if (documents!=null && documents[i] && o instanceof DocumentVo) {
									UserData userData = ThreadData.getUserData();
									DocumentVo docTemp = (DocumentVo)o;
									docTemp.setEnvId(userData.getEnvironmentId());
									try {
										docTemp = DocumentService.getInstance().getDocument(docTemp.getEnvId(), docTemp.getDocId(),	userData);
									} catch (DogmaException e) {
										e.printStackTrace();
									}
									// When the lookup fails, the name of the unresolved DocumentVo
									// is written.
									sheet.addCell(new Label(htmlpointer,maxRow, "(D) " + docTemp.getDocName()));
								} else if (o instanceof Date || o instanceof Timestamp) {
									if (dates[i]) {
										sheet.addCell(new DateTime(htmlpointer,maxRow,(Date) o	, customDateFormat));
									} else {
										sheet.addCell(new DateTime(htmlpointer, maxRow, (Date) o, defaultDateFormat));
									}
								}

								// Widths are tracked by output column, as the character length of
								// the cell's displayed contents.
								if (sheet.getCell(htmlpointer, maxRow).getContents() != null) {
									if (maxColumnWidth[htmlpointer] < sheet.getCell(htmlpointer, maxRow).getContents().length()) {
										maxColumnWidth[htmlpointer] = sheet.getCell(htmlpointer, maxRow).getContents().length();
									}
								}
								htmlpointer++;
							}	
							i++;
						}
						htmlpointer = 0;
						maxRow++;
						// Moves forward in step with line, so the line >= rowPointer test keeps
						// passing for the rest of this call.
						rowPointer++;
					}
				}
			}
			// Anchos de columnas
			for (int i = 0; i < maxColumnWidth.length; i++) {
				// The first three columns keep the sheet's default width, and only columns from
				// index 3 on are sized from content length.
				if (i > 2) {
					sheet.setColumnView(i, maxColumnWidth[i]);
				}
			}
			boolean moreDataAvailable = rows.hasNext();
			// Example: with 70,000 rows, rowPointer 1 and no maxRows, rows 1–65,000 are written
			// and line reaches 65,001. A row remains, so 65,001 is returned, and a call on a new
			// sheet with rowPointer 65,001 continues there.
			return (!limitExceeded && moreDataAvailable ? line : -1);
		} catch (RowsExceededException e) {
			// jxl write failures are rethrown as DogmaException, so callers handle a single
			// exception type.
			throw new DogmaException(e);
		} catch (WriteException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Writes a header row at maxRow and the data rows below it into an .xlsx sheet. It uses the
	 * same column selection, rowPointer skipping and return contract as queryDataToExcel, but has
	 * no per-sheet row cap, so it only stops on maxRows or the end of the rows.
	 */
	public static int queryDataToExcelX(int rowPointer, ArrayList<QryRowShowVo> queryVos, QueryVo qry, Integer userId,	XSSFSheet sheet, XSSFWorkbook wb, int maxRow, Integer maxRows, Integer maxRowsXlt) throws DogmaException {
        try {
            Iterator<QryRowShowVo> rows = queryVos.iterator();
            int htmlpointer = 0;
            // The cell style belongs to wb, so wb must be the workbook that owns sheet.
            XSSFCellStyle textBold = wb.createCellStyle();
            textBold.setFillForegroundColor(new XSSFColor(Color.LIGHT_GRAY));
            textBold.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            String dateFormat;
            String timeFormat;
			int[] maxColumnWidth = null;
            boolean[] dates = null;
			boolean[] specialCharset = null;
			boolean[] documents = null;
			boolean[] isInteger = null;
			ArrayList<String> columnasSql = null;
			int columnsStartRow = maxRow;
			// Cabeceras
			XSSFRow rowHeaders = sheet.createRow(columnsStartRow); // CREAR FILA DE CABECERAS PRIMERO POR SI NO HUBIERA DATOS
			XSSFCell celda = null;
			// Header cells are added to the pre-created row in the same way as in the .xls
			// exporter, with htmlpointer counting output columns.
			if ((qry.getShowColumns().size() > 0) && (!qry.getFlagValue(4))) {
				int i = 0;
				maxColumnWidth = new int[qry.getAllShowColumns().size()];
				dates = new boolean[qry.getAllShowColumns().size()];
				specialCharset = new boolean[qry.getAllShowColumns().size()];
				documents = new boolean[qry.getAllShowColumns().size()];
				isInteger = new boolean[qry.getAllShowColumns().size()];
				boolean[] isAlwaysUpper = new boolean[qry.getAllShowColumns().size()];
				for (QryColumnVo column : qry.getAllShowColumns()) {
					dates[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
					if (!column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)) {
						if (column.getQryColHeadName() != null && !"".equals(column.getQryColHeadName())) {
							specialCharset[i] = !column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
						}
					}
					documents[i] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
            		isInteger[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
                    isAlwaysUpper[i] = column.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
					if (specialCharset[i]) {
						celda = rowHeaders.createCell(htmlpointer);
						celda.setCellStyle(textBold);
						celda.setCellValue(column.getQryColHeadName());
						htmlpointer++;
					}
					i++;
				}
			} else { 
				if (rows.hasNext()) {
					QryRowShowVo columnName = rows.next();
					ArrayList<QryColumnVo> requiereColumns = QueryColumns.getInstance().getRequiereColumns(qry);
					int ix = 0;
					dates = new boolean[columnName.getColumnas().size()];
					specialCharset = new boolean[columnName.getColumnas().size()];
					isInteger = new boolean[columnName.getColumnas().size()];
					maxColumnWidth = new int[columnName.getColumnas().size()];
					for (String cname : (ArrayList<String>) (ArrayList) columnName.getColumnas()) {
						specialCharset[ix] = canShowColumn(cname, requiereColumns);
						if (specialCharset[ix]) {
							celda = rowHeaders.createCell(htmlpointer);
							celda.setCellStyle(textBold);
							celda.setCellValue(cname);
							htmlpointer++;
						}
						ix++;
					}
				}
			}
			// Congelar panel de encabezados si el límite de filas es inferior a 10
			if (maxRowsXlt < 10) {
				// maxRowsXlt is unboxed here, so it must be non-null. The freeze holds all rows up
				// to the header row.
				sheet.createFreezePane(0, maxRow + 1);
			}
			// Datos
			String dateFormatStr = EnvParameters.getEnvParameter(qry.getEnvId(), "prmtEnvFmtDate");
            String timeFormatStr = EnvParameters.getEnvParameter(qry.getEnvId(), "prmtEnvFmtTime");
            // Both date styles come from the environment's formats: dates in time-flagged columns
            // use date + " " + time (for example "dd/MM/yyyy HH:mm"), and other dates use the date
            // format alone.
            XSSFCellStyle customDateFormat = wb.createCellStyle();
            XSSFCellStyle defaultDateFormat = wb.createCellStyle();
			htmlpointer = 0;
			maxRow++;
			int startMaxRow = maxRow;
			int line = 0;
			boolean limitExceeded = false;
            XSSFDataFormat df = wb.createDataFormat();
            customDateFormat.setDataFormat(df.getFormat(dateFormatStr + " " + timeFormatStr));
            defaultDateFormat.setDataFormat(df.getFormat(dateFormatStr));
            XSSFRow currentRow = null;
            int val = 0;
			// Unlike the .xls exporter, nothing here limits rows per sheet, so maxRows is the only
			// cap.
			while (rows.hasNext()) {
				QryRowShowVo row = rows.next();
				Object obj = null;
				line++;
				if (line >= rowPointer) {
					if (row != null) {
						if (maxRows != null && line > maxRows) {
							limitExceeded = true;
							break;
						}
						int i = 0;
						// A row is created for every written data row, even when none of its
						// values produce a cell.
						currentRow = sheet.createRow(maxRow);
						for (Object o : row.getColumnas()) {
							if (specialCharset[i]) {
								if (o instanceof Double) {
									// val is the output column. It advances for each exported
									// column even when no cell is created, for example for a null
									// value, which leaves that cell blank.
									celda = currentRow.createCell(val);
									if (isInteger[i]) {
										celda.setCellValue(((Double) o).intValue()); 
									} else {
										celda.setCellValue(((Double) o).doubleValue());
									}
								} else if (o instanceof String) {
									String htmlstr = "";
									htmlstr = HtmlUtil.removeTags(o.toString());
									currentRow.createCell(val).setCellValue(toExcelCellText(htmlstr));
								} else if (documents!=null && documents[i] && o instanceof DocumentVo) {
									UserData userData = ThreadData.getUserData();
									DocumentVo docTemp = (DocumentVo)o;
									docTemp.setEnvId(userData.getEnvironmentId());
									try {
										docTemp = DocumentService.getInstance().getDocument(docTemp.getEnvId(), docTemp.getDocId(),	userData);
									} catch (DogmaException e) {
										e.printStackTrace();
									}
									currentRow.createCell(val).setCellValue("(D) " + docTemp.getDocName());
								} else if (o instanceof Date || o instanceof Timestamp) {
									if (dates[i]) {
										celda = currentRow.createCell(val);
										celda.setCellStyle(customDateFormat);
										celda.setCellValue((Date)o);
										
									} else {
										celda = currentRow.createCell(val);
										celda.setCellStyle(defaultDateFormat);
										celda.setCellValue((Date)o);
									}
								}
								htmlpointer++;
								val++;
							}	
							i++;
						}
						val = 0;
						htmlpointer = 0;
						maxRow++;
						rowPointer++;
					}
				}
			}
			// Anchos de columnas
			for (int i = 0; i < maxColumnWidth.length; i++) {
				// Auto-sizes one column per entry of maxColumnWidth, whose length is the source
				// column count. The widths stored in that array are not used in this method.
				sheet.autoSizeColumn(i);
			}
			boolean moreDataAvailable = rows.hasNext();
			return (!limitExceeded && moreDataAvailable ? line : -1);
		} catch (Exception e) {
            throw new DogmaException(e);
		}
	}

    /**
     * Extrae la parte del texto que Excel puede mostrar adecuadamente
     * y además se asegura de que no tenga fórmulas que inyectar.
     */
    private static String toExcelCellText(String text)
    {
        // Example: a 12,000-character string keeps its first 10,000 characters.
        if (text.length() > MAX_EXCEL_ROWS_LENGTH)
        {
            text = text.substring(0, MAX_EXCEL_ROWS_LENGTH);
        }
        return StringUtil.fixFormulaInjection(text);
    }	

    /**
     * Extrae las máximas longitudes de las columnas mediante el contenido y el número de columnas del sheet
     */
	protected static int[] processMaxColumnWidth(int[] maxColumnSizeArr, WritableSheet sheet, int columnsRow) 
	{
		// Only the row columnsRow is inspected, for as many columns as the array's length. Each
		// entry keeps the larger of its current value and the cell text length.
		for (int i = 0; i < maxColumnSizeArr.length; i++) {
			if (sheet.getCell(i, columnsRow) != null) {
				if (sheet.getCell(i, columnsRow).getContents() != null) {
					if (sheet.getCell(i, columnsRow).getContents().length() > maxColumnSizeArr[i]) {
						maxColumnSizeArr[i] = sheet.getCell(i, columnsRow).getContents().length();
					}
				}
			}

		}
		return maxColumnSizeArr;
	}

	/**
	 * Builds a complete standalone HTML page in one string: a query info table, the visible
	 * filters, then a result table of up to maxRows data rows. Labels come from the user's label
	 * set and language.
	 */
	public static String queryDataToHtml(GenericQueryBean genQry, Collection<QryRowShowVo> queryVos, QueryVo qry, Integer maxRows, UserData userData) {
		StringBuilder html = new StringBuilder();
		Iterator<QryRowShowVo> rows = queryVos.iterator();
		Integer label = userData.getLabelSetId();
		Integer lang = userData.getLangId();
		html.append("<html>");
		html.append("<head>");
		html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+Parameters.APP_ENCODING+"\">");
		// The environment name is escaped with FmtHTML, and labels are inserted as returned.
		html.append("<title>"+LabelManager.getName(label, lang, "titSys")+" - "+LabelManager.getName(label, lang, "sbtStaRep")+" - "+FmtHTML(userData.getEnvironmentName())+"</title>");
		html.append("<style type=\"text/css\">");
		html.append("body { font-family: verdana; font-size: 10px; }");
		html.append("table { border: 0px; }");
		html.append("table.tableB { width: 100%; }");
		html.append("table.tableC { border: 1px; }");
		html.append("td { font-family: verdana; font-size: 10px; padding: 0px;}");
		html.append("</style>");
		html.append("</head>");
		html.append("<body>");
		html.append("<b>"+LabelManager.getName(label, lang, "sbtQryInfo")+"</b><br>");
		html.append("<hr>");
		html.append("<table>");
		// Primera fila
		html.append("<tr>");
		html.append("<td style=\"font-weight: bold; padding: 6px;\">"+LabelManager.getName(label, lang, "lblAmb")+":</td><td>"+FmtHTML(userData.getEnvironmentName())+"</td>");
		html.append("<td></td><td></td>");
		html.append("</tr>");
		// Segunda fila
		html.append("<tr>");
		html.append("<td style=\"font-weight: bold;\">"+LabelManager.getName(label, lang, "lblTit")+":</td><td>"+FmtHTML(qry.getQryTitle())+"</td>");
		html.append("<td style=\"font-weight: bold;\">"+LabelManager.getName(label, lang, "lblDes")+":</td><td>"+FmtHTML(qry.getQryDesc())+"</td>");
		html.append("</tr>");
		// Tercera fila
		html.append("<tr>");
		html.append("<td style=\"font-weight: bold;\">"+LabelManager.getName(label, lang, "lblDate")+":</td><td>"+FmtHTML(userData.getEnvironmentId(), new Date())+"</td>");
		html.append("<td style=\"font-weight: bold;\">"+LabelManager.getName(label, lang, "lblConUsu")+":</td><td>"+FmtHTML(userData.getUserName())+"</td>");
		html.append("</tr>");
		html.append("</table>");
		html.append("<br>");
		// Mostrar filtros si tenemos
		if (qry.getFilters()!=null) {
			html.append("<b>"+LabelManager.getName(label, lang, "sbtFil")+"</b><br>");
			html.append("<hr>");
			html.append("<table class='tableB'>");
			html.append("<tr><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td></tr>");
			String strCriterio = "&nbsp;";
			int contFilters = 0;
			for (QryColumnFilterVo filter : qry.getFilters()) {
				// Each filter takes two cells, so two filters share a table row. Example: filters
				// at counts 0 and 1 form one row, and count 2 opens the next one.
				if (filter.getFunction()==QryColumnVo.FUNCTION_NONE && !filter.isHidden()) { // Tan sólo los que no son funciones
					if (contFilters % 2 == 0) {
						html.append("<tr>"); 
					}
					html.append("<td title=\""+FmtHTML(filter.getQryColumnVo().getQryColTooltip())+"\">"+FmtHTML(filter.getQryColumnVo().getQryColHeadName())+":</td>");
					// Filter text that is empty is replaced with a non-breaking space by the
					// FmtHTML fallback argument.
					html.append("<td>"+FmtHTML(filter.getText(label, lang), strCriterio)+"</td>");
					if (contFilters % 2 != 0) {
						html.append("</tr>");
					}
					contFilters++;
				}
			}
			html.append("</table>");
			html.append("<br>");
		}
		// Resultados
		boolean[] dates = null;
		boolean[] documents = null;
		boolean[] isInteger = null;
		boolean[] specialCharset = null;
		Object obj = null;
		html.append("<b>"+LabelManager.getName(label, lang, "sbtRes")+"</b><br>");
		html.append("<hr>");
		html.append("<table class='tableC'>");
		html.append("<tr>");
		if ((qry.getShowColumns().size() > 0) && (!qry.getFlagValue(4))) {
			dates = new boolean[qry.getAllShowColumns().size()];
			specialCharset = new boolean[qry.getAllShowColumns().size()];
			documents = new boolean[qry.getAllShowColumns().size()];
			isInteger = new boolean[qry.getAllShowColumns().size()];
			boolean[] isAlwaysUpper = new boolean[qry.getAllShowColumns().size()];
			int i = 0;
			for (QryColumnVo column : qry.getAllShowColumns()) {
				if (!column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)) {
					if (column.getQryColHeadName() != null && !"".equals(column.getQryColHeadName())) {
						specialCharset[i] = !column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
					}
				}
				if (specialCharset[i]) {
					// The header width comes from the column definition, in pixels.
					html.append("<td align=\"center\" title=\""+FmtHTML(column.getQryColTooltip())+"\" style=\"width:"
							+column.getQryColWidth()+"px;\"><b>"+FmtHTML(column.getQryColHeadName())+"</b></td>");
				}
				dates[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
				documents[i] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
        		isInteger[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
                isAlwaysUpper[i] = column.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
				i++;
			}
		} else {
			// Name-row mode: documents, isInteger and dates stay all false, so every data value
			// goes through the FmtHTMLObject branch below.
			if (rows.hasNext()) {
				ArrayList<QryColumnVo> requiereColumns = QueryColumns.getInstance().getRequiereColumns(qry);
				QryRowShowVo columnName = rows.next();
				dates = new boolean[columnName.getColumnas().size()];
				documents = new boolean[columnName.getColumnas().size()];
				specialCharset = new boolean[columnName.getColumnas().size()];
				isInteger = new boolean[columnName.getColumnas().size()];
				int i = 0;
				for (String cname : (ArrayList<String>) (ArrayList) columnName.getColumnas()) {
					specialCharset[i] = canShowColumn(cname, requiereColumns);
					if (specialCharset[i]) {
						html.append("<td align=\"center\" title=\""+FmtHTML(cname)+"\" style=\"width:width:150px;\">"+FmtHTML(cname)+"</td>");
					}
					i++;
				}
			}
		}
		html.append("</tr>");
		int contRow = 0;
		int linenumber = 0;
		// Rows are read from where the header step left the iterator, so a name row is never
		// printed as data.
		while (rows.hasNext()) {
			QryRowShowVo row = rows.next();
			obj = null;
			int i = 0;
			html.append("<tr>");
			for (Object o : row.getColumnas()) {
				// Skipped columns produce no cell, keeping data cells aligned with the header
				// cells.
				if (specialCharset[i]) {
					String td = "<td>&nbsp;</td>";
					String b = "";
					String slash = "";
					// Document-flagged text is stripped of tags and then escaped, so stored markup
					// shows as plain text.
					if (documents[i] && o instanceof String) {
					    td = "<td>" + FmtHTML(HtmlUtil.removeTags(o.toString()).toString()) + "</td>";
					} else if (documents[i] && o instanceof DocumentVo) {
						DocumentVo dv = (DocumentVo) o;
						dv.setEnvId(userData.getEnvironmentId());
						try {
							dv = DocumentService.getInstance().getDocument(dv.getEnvId(), dv.getDocId(), userData);
						} catch (DogmaException e) {
							e.printStackTrace();
						}
					    // On lookup failure the name comes from the unresolved DocumentVo.
					    td = "<td> (D) " + FmtHTML(dv.getDocName()) + "</td>";
					} else if ((o != null) && (o instanceof Double) && isInteger[i]) {
						td = "<td>" + String.valueOf(((Double) o).intValue()) + "</td>";
					} else {
						String value = "";
						// Date-flagged columns get date and time. Everything else goes through
						// FmtHTMLObject with "&nbsp;" as the fallback.
						if (dates[i] && (o != null) && (o instanceof Date)) {
							// Date-flagged dates bypass the environment formatter and use
							// FmtDateTime with an empty fallback.
							value = FmtDateTime((Date) o, "");
						} else {
							 value = FmtHTMLObject(userData.getEnvironmentId(), o, "&nbsp;");
					    }
						td = "<td>"+b+value+slash+"</td>";
					}
					html.append(td);
				}
				

				i++;
			}
			html.append("</tr>");
			contRow++;
			// Stops once maxRows data rows have been written. A null maxRows writes every row.
			if (maxRows != null && contRow == maxRows)
				break;
		}
		html.append("</table>");
		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}

	/**
	 * Builds CSV text where every field, headers included, is followed by
	 * Parameters.CSV_FIELD_SEPARATOR and each line ends with CRLF. labelSet is not read here.
	 */
	public static String queryDataToCsv(Collection<QryRowShowVo> queryVos, QueryVo qry, Integer labelSet, Integer maxRows) {
		StringBuilder csv = new StringBuilder();
		Iterator<QryRowShowVo> rows = queryVos.iterator();

		boolean[] dates = null;
		boolean[] documents = null;
		boolean[] isInteger = null;
		boolean[] specialCharset = null;
		ArrayList<String> columnasSql = null;
		Object obj = null;

		if ((qry.getShowColumns().size() > 0) && (!qry.getFlagValue(4))) {
			dates = new boolean[qry.getAllShowColumns().size()];
			specialCharset =  new boolean[qry.getAllShowColumns().size()];
			documents = new boolean[qry.getAllShowColumns().size()];
			isInteger= new boolean[qry.getAllShowColumns().size()];
			boolean[] isAlwaysUpper = new boolean[qry.getAllShowColumns().size()];
			int i = 0;
			for (QryColumnVo column : qry.getAllShowColumns()) {
				if (!column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)) {
					if (column.getQryColHeadName() != null && !"".equals(column.getQryColHeadName())) {
						specialCharset[i] = !column.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
					}
				}

				if (specialCharset[i]) {
					// The separator follows every header, so each line ends with a separator
					// before the line break.
					csv.append(DownloadUtil.fmtStr(column.getQryColHeadName(),true));
					csv.append(Parameters.CSV_FIELD_SEPARATOR);
				}

				dates[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
				documents[i] = column.getFlagValue(QryColumnVo.FLAG_IS_HTML);
				isInteger[i] = column.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
				isAlwaysUpper[i] = column.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
				i++;
			}

		} else {
			if (rows.hasNext()) {
				ArrayList<QryColumnVo> requiereColumns = QueryColumns.getInstance().getRequiereColumns(qry);
				QryRowShowVo columnName = rows.next();
				dates = new boolean[columnName.getColumnas().size()];
				specialCharset = new boolean[columnName.getColumnas().size()];
				isInteger = new boolean[columnName.getColumnas().size()];
				Object o = null;
				int i = 0;
				for (String cname : (ArrayList<String>) (ArrayList) columnName.getColumnas()) {
					specialCharset[i] = canShowColumn(cname, requiereColumns);
					if (specialCharset[i]) {
						csv.append(DownloadUtil.fmtStr(cname,true));
						csv.append(Parameters.CSV_FIELD_SEPARATOR);
					}
					i++;
				}
			}
		}
		csv.append("\r\n");
		int contRow = 0;
		int linenumber=0;
		while (rows.hasNext()) {
			QryRowShowVo row = rows.next();
			obj = null;
			int i = 0;
			// i is the source position, and only columns marked in specialCharset produce a field.
			for (Object obj1: row.getColumnas()) {
				if(specialCharset[i]){
					if (obj1 instanceof Double) {
						if (isInteger[i]) {
							// Integer-flagged doubles are truncated before formatting, so 4.6 is
							// written as 4.
							csv.append(DownloadUtil.fmtInt(((Double) obj1).intValue()));
						} else {
							// Non-integer doubles use the query environment's object formatting,
							// not a CSV-specific one.
							csv.append(FmtHTMLObject(qry.getEnvId(), obj1));
						}
					} else if (obj1 instanceof String) {
						csv.append(DownloadUtil.fmtStr(HtmlUtil.removeTags(obj1.toString())));
					} else if (documents!=null && documents[i] && obj1 instanceof DocumentVo) {
						UserData userData = ThreadData.getUserData();
						DocumentVo docTemp = (DocumentVo) obj1;
						docTemp.setEnvId(userData.getEnvironmentId());
						try {
							docTemp = DocumentService.getInstance().getDocument(docTemp.getEnvId(), docTemp.getDocId(),	userData);
						} catch (DogmaException e) {
							e.printStackTrace();
						}
						csv.append("(D) " + docTemp.getDocName());
					} else if (obj1 instanceof Date || obj1 instanceof Timestamp) {
						// Time-flagged columns use the date-time form, and others the date-only
						// form.
						if (dates[i]) {
							csv.append(DownloadUtil.fmtDateTime((Date) obj1));
						} else {
							csv.append(DownloadUtil.fmtDate((Date)obj1));
						}
					}
					// Appended even when the value produced nothing (null or unhandled type), so a
					// skipped value becomes an empty field and columns stay aligned.
					csv.append(Parameters.CSV_FIELD_SEPARATOR);
				}
				i++;
			}
			csv.append("\r\n");
			contRow++;
			// Counts data rows only. maxRows 50 yields 50 data lines after the header.
			if (maxRows != null && contRow == maxRows) {
				break;
			}
		}
		return csv.toString();
	}

	
	/**
	 * For each filter, reads the request parameters named by its id plus the suffixes "", "h",
	 * "i", "ih" and "t", which give two values, two temporary values and an integer mode. Every
	 * filter is overwritten, so a missing parameter clears that value.
	 */
	protected void setQueryFilter(HttpServletRequestResponse servletReqResp, QueryVo qry) {
		for (QryColumnFilterVo columnFilter : qry.getFilters()) {
			String filterValue = this.getParameterAsString(servletReqResp,columnFilter.getFilterId());
			String filterValue2 = this.getParameterAsString(servletReqResp,columnFilter.getFilterId() + "h");
			String filterValueTemp = this.getParameterAsString(servletReqResp,columnFilter.getFilterId() + "i");
			String filterValue2Temp = this.getParameterAsString(servletReqResp,columnFilter.getFilterId() + "ih");
			Integer filterMode = this.getParameterAsInteger(servletReqResp,columnFilter.getFilterId() + "t");

			// Columns with flag 10 set take every value of the id parameter as an array, and the
			// suffixed parameters are ignored.
			if (!columnFilter.getQryColumnVo().getFlagValue(10)) {
				columnFilter.setFilterValue(filterValue, filterValue2, filterValueTemp, filterValue2Temp, filterMode);
			} else {
				String valueArray[] = this.getParameterAsArray(servletReqResp,columnFilter.getFilterId());
				columnFilter.setFilterValues(valueArray);
			}
		}
	}

	/**
	 * Builds the filter cookie name, which is never the option cookie's.
	 */
	protected String createCookieName(HttpServletRequestResponse servletReqResp, String prefix, QueryVo qry) {
		return createCookieName(servletReqResp, prefix, qry, false);
	}

	protected String createCookieName(HttpServletRequestResponse servletReqResp, String prefix, QueryVo qry, boolean optionCookie) {
		if (prefix == null)
			prefix = "";
		// The name is the decimal hashCode of prefix constant + prefix + "_" + envId + "_" +
		// qryName + "_" + user id, with spaces turned into underscores. For example "qry__1_My
		// Query_7" becomes "qry__1_My_Query_7" before hashing, so the result may be negative.
		return String.valueOf(StringUtil.replaceAll((optionCookie ? COOKIE_NAME_OPTION : COOKIE_NAME) + prefix + "_" + qry.getEnvId().toString() + "_" + qry.getQryName() 
				+ "_" + getUserIdForCookie(servletReqResp), " ", "_").hashCode());
	}

	/**
	 *	Carga los filtros guardados en la cookie de la consulta, si se deben recordar sus valores
	 */
	protected void loadCookieFilters(HttpServletRequestResponse servletReqResp, QueryVo qry) {
		// Uses the same conditions that make saveCookieFilters return early without forceRemember,
		// so filters are loaded only when they would also be saved.
		if (!Parameters.FORGET_QUERY_COOKIE_FILTERS && !qry.getFlagValue(18)) { 
			loadCookieFilters(servletReqResp, "", qry);
		}
	}

	/**
	 * Método para cargar los filtros definidos como url enviados desde la petición http  
	 */
	protected void loadURLFilters(HttpServletRequestResponse servletReqResp, QueryVo qry) {
		// Each filter takes at most one matching request parameter, matched to its column name
		// ignoring case. Filters with no match keep their current values.
		Collection<QryColumnFilterVo> filterVos = qry.getFilters();
		if (filterVos != null) {
			for (QryColumnFilterVo filter : filterVos) {
				String urlName = filter.getFilterColumnName();
				@SuppressWarnings("unchecked")
				Enumeration<String> paramNames = servletReqResp.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String param = paramNames.nextElement();
					// Parameter names are compared in upper case, so "status" and "STATUS" both
					// match a column named Status.
					if (param != null && urlName != null && param.toUpperCase().equals(urlName.toUpperCase())) {
						if (filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {// pueden venir dos fechas
							String[] valores = servletReqResp.getRequest().getParameterValues(param);
							String valor1 = "" ;      
							// Date filters read up to two values: the first is passed as the first
							// value, and the second, when present, as the temporary value. With a
							// single value that slot gets an empty string.
							if (valores.length > 1) {
								valor1 = valores[1];        
							}    
							filter.setFilterValue(valores[0], "", valor1, "", null);
							break;
						} else {
							// Other filters take only the first parameter value as default value 0
							// and clear value 1.
							filter.setDefaultValue(0,servletReqResp.getRequest().getParameter(param));
							filter.setValue(1,null);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Método para cargar los filtros enviados en la petición http con el prefijo FILTER_
	 */
	protected void loadExternalFilters(HttpServletRequestResponse servletReqResp, QueryVo qry) {
		// Same matching as loadURLFilters, except the parameter name must be "FILTER_" followed by
		// the column name, for example "filter_status" for a column named STATUS.
		Collection<QryColumnFilterVo> filterVos = qry.getFilters();
		if (filterVos != null) {
			for (QryColumnFilterVo filter : filterVos) {
				String urlName = filter.getFilterColumnName();
				// Comprobar si viene de fuera
				@SuppressWarnings("unchecked")
				Enumeration<String> paramNames = servletReqResp.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String param = paramNames.nextElement();
					if (param != null && urlName != null && param.toUpperCase().equals("FILTER_" + urlName.toUpperCase())) {
						if (filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {// pueden venir dos fechas
							String[] valores = servletReqResp.getRequest().getParameterValues(param);
							String valor1 = "" ;      
							if (valores.length > 1) {
								valor1 = valores[1];        
							}   
							filter.setFilterValue(valores[0], "", valor1, "", null);
							break;
						} else {
							filter.setDefaultValue(0,servletReqResp.getRequest().getParameter(param));
							filter.setValue(1,null);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the cookie whose name matches createCookieName for this prefix and query, URL-decodes
	 * it and applies each entry to the filter with that id. When no usable value is found, it
	 * writes the current filters back through saveCookieFilters.
	 */
	protected void loadCookieFilters(HttpServletRequestResponse servletReqResp, String prefix, QueryVo qry) {
		Cookie cookies[] = servletReqResp.getCookies();
		String cookieName = createCookieName(servletReqResp, prefix, qry);
		String cookieValue = null;
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				// Only the first cookie with this name is used.
				if (cookie.getName().equals(cookieName)) {
					try {
						if (URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING) == null) {
							cookieValue = "";
							break;
						}
						// A decoding failure is logged and the search continues, leaving
						// cookieValue null if no other cookie matches.
						cookieValue = new String(URLDecoder.decode(cookie.getValue(),	Parameters.APP_ENCODING));						// Deshacer la codificación URL
						break;
					} catch (UnsupportedEncodingException e) {
						Log.error(StringUtil.toString(e));
					}
				}
			}
		}
		if (cookieValue != null) {
			String[] filters = StringUtil.split(cookieValue, COOKIE_FILTER_DELIM);
			for (int i = 0; filters != null && i < filters.length; i++) {
				// Each entry is split on "=" into id, value 1, value 2 and mode. An entry with
				// fewer parts, an unknown id or a non-numeric mode throws, and only that entry is
				// skipped.
				String[] keyPair = StringUtil.split(filters[i], COOKIE_VALUE_DELIM, true);
				try {
					QryColumnFilterVo filter = QueryUtil.getFilterById(qry, keyPair[0]);
					String strv1 = keyPair[1];
					String strv2 = keyPair[2];
					Integer filterMode = Integer.valueOf(keyPair[3]);
					// Value 1 is unescaped and passed as the first value, while value 2 is passed
					// unchanged as the temporary value.
					filter.setFilterValue(StringUtil.unEscapeCookie2(strv1), null,	strv2, null, filterMode);
				} catch (Exception ignored) {
					// cookie corrupto
				}
			}
		}
		// Si no tiene valores almacenamos para quitar los filtros de la ejecución anterior
		if (StringUtil.isEmpty(cookieValue)) {
			// Also runs when the cookie was absent, so with no filter values the response carries
			// a deleting cookie.
			this.saveCookieFilters(servletReqResp, prefix, servletReqResp.getResponse(), qry, false);
		}
	}

	/**
	 * Serializes every non-empty, non-special filter as id=v1=v2=type, joined by "^", and writes
	 * the result as the query's cookie. Without forceRemember, nothing is written when cookie
	 * filters are globally forgotten or query flag 18 is set.
	 */
	protected void saveCookieFilters(HttpServletRequestResponse servletReqResp, String prefix, HttpServletResponse servletResponse, QueryVo qry, boolean forceRemember) {
		if (!forceRemember && (Parameters.FORGET_QUERY_COOKIE_FILTERS || qry.getFlagValue(18))) {
			return;
		}
		StringBuilder newCookieValue = new StringBuilder();
		// With no filters the value stays empty, and writeFilterCookie deletes the cookie.
		if (CollectionUtil.notEmpty(qry.getFilters())) {
			UserData ud = this.getUserData(servletReqResp);
			for (QryColumnFilterVo filter : qry.getFilters()) {
                // Si el filtro está vacio o no debe guardarse en la cookie se evita su ingreso
                if (!filter.isEmpty() && !filter.isSpecial())
                {
                    // The delimiter goes only between entries, never before the first one.
                    if (newCookieValue.length() > 0) {
                        newCookieValue.append(COOKIE_FILTER_DELIM);
                    }
                    newCookieValue.append(filter.getFilterId());
                    newCookieValue.append(COOKIE_VALUE_DELIM);
                    Object val1 = filter.getValue(0);
                    String strv1 = "";
                    // Doubles are written in the environment's numeric format with its decimal and
                    // thousands separators, where '\0' stands in for an unset separator. Integers
                    // use toString, and everything else uses FmtHTMLObject.
                    if (val1 != null && val1 instanceof Double) {
                        String fmtnumber = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtNumeric");
                        char dec = '\0';
                        if (EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null) {
                            dec = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
                        }
                        char thousands = '\0';
                        if (EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0) {
                            thousands = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
                        }
                        strv1 = ApiaTranslator.getDouble((Double) val1, fmtnumber, dec, thousands);
                    } else if (val1 != null && val1 instanceof Integer) {
                        strv1 = val1.toString();
                    } else {
                        strv1 = FmtHTMLObject(ud.getEnvironmentId(), val1);
                    }
                    // A null value writes nothing between the delimiters, so it is read back as an
                    // empty field.
                    if (filter.getValue(0) != null) {
                        newCookieValue.append(StringUtil.escapeCookie2(strv1));
                    }
                    newCookieValue.append(COOKIE_VALUE_DELIM);
                    Object val2 = filter.getValue(1);
                    String strv2 = "";
                    // Unlike value 1, a Double here uses plain toString with no environment number
                    // format.
                    if (val2 != null && val2 instanceof Double) {
                        strv2 = val2.toString();
                    } else {
                        strv2 = FmtHTMLObject(ud.getEnvironmentId(), val2);
                    }
                    if (filter.getValue(1) != null) {
                        newCookieValue.append(StringUtil.escapeCookie2(strv2));
                    }
                    newCookieValue.append(COOKIE_VALUE_DELIM);
                    // The trailing field is the filter type, which loadCookieFilters parses back
                    // as the filter mode.
                    newCookieValue.append(filter.getFilterType().intValue());
                }
			}
		}
		// The cookie name is derived from the same prefix and query as the one loadCookieFilters
		// looks for.
		writeFilterCookie(servletResponse, createCookieName(servletReqResp, prefix, qry), newCookieValue);
	}

	/**
	 * An empty value deletes the cookie with max age 0. Otherwise it stores the URL-encoded value
	 * for 9,999,999 seconds, about 115 days, marked secure when SSL is configured.
	 */
	private void writeFilterCookie(HttpServletResponse servletResponse, String cookieName, StringBuilder newCookieValue) {
		Cookie cookie = new Cookie(cookieName, null);
		if (StringUtil.isEmpty(newCookieValue.toString())) {
			// The path matches the one used when the cookie is stored, so the deletion replaces
			// that cookie.
			cookie.setPath(Parameters.WEB_ROOT_PATH);
			cookie.setMaxAge(0); // Si no hay valor borramos el cookie
		} else {
			try {
				// If encoding fails, the error is logged and the cookie is still sent with a null
				// value and the long max age.
				cookie.setValue(URLEncoder.encode(newCookieValue.toString(), Parameters.APP_ENCODING)); // Codificación URL
				if(Configuration.SSL) {
					cookie.setSecure(true);
				}
			} catch (UnsupportedEncodingException e) {
				Log.error(StringUtil.toString(e));
			}
			cookie.setPath(Parameters.WEB_ROOT_PATH);
			cookie.setMaxAge(9999999);
		}
		servletResponse.addCookie(cookie);
	}
	
	/**
	 * Returns the first filter whose column name matches, ignoring case, or null when none does.
	 */
	private QryColumnFilterVo findFilterByColumnName(String colName, QueryVo qry) {
		QryColumnFilterVo filterFound = null;
		for (QryColumnFilterVo qryColumnFilter : qry.getFilters()) {
			if (colName.equalsIgnoreCase(qryColumnFilter.getQryColumnVo().getQryColName())) {
				filterFound = qryColumnFilter;
				break;
			}
		}
		return filterFound;
	}

	/**
	 * hidColName and hidValue are parallel arrays, so hidValue must have at least as many entries
	 * as hidColName. Names with no matching filter are skipped, and matched filters get the value
	 * with mode 1.
	 */
	protected void setQueryFilterByReq(HttpServletRequestResponse servletReqResp, QueryVo qry) {
		String hidColName[] = this.getParameterAsArray(servletReqResp,"hidColName");
		String hidValue[] = this.getParameterAsArray(servletReqResp,"hidValue");
		for (int i = 0; i < hidColName.length; i++) {
			QryColumnFilterVo filter = findFilterByColumnName(hidColName[i], qry);
			if (filter != null) {
				filter.setFilterValue(hidValue[i], null, null, null, 1);
			}
		}
	}

}
