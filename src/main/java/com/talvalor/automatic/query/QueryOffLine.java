/*
 * Runs a stored query for one environment and saves its result as a file in a per-query storage
 * directory. executeClass reads the run parameters, loads the query definition and its rows
 * through CoreFacade, deletes the oldest stored result when the limit is reached, translates
 * titles in headers and rows, then passes the rows to the HTML, PDF, CSV or Excel writer chosen by
 * the save code. HTML output is split into page files that share one header. Excel output is split
 * into workbooks for as long as OffLineBean.queryDataToExcel returns a position other than -1.
 * Exceptions raised during the run are logged and rethrown wrapped in BusClassException.
 */
package com.talvalor.automatic.query;

import biz.lanrevik.apia.utils.FormatUtils;
import biz.lanrevik.apia.web.bean.query.OffLineBean;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.PdfGenerator;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Business class run through executeClass; all state is local to a run, apart from the sheet-name
 * constant.
 */
public class QueryOffLine extends ApiaAbstractClass {

	/**
	 * Sheet titles longer than this are cut to 28 characters, so a "_n" suffix still fits. A
	 * 40-character title becomes 28 characters, and the second sheet's name "…_1" is 30.
	 */
	private static final int MAX_SHEET_NAME_LENGTH = 30;

	@Override
	protected void executeClass() throws BusClassException {

		// Declared outside the try so both catch blocks can log it; it is still empty if the
		// failure comes before the query is loaded.
		String queryName = "";
		
		try {
			
			Parameter paramEnvId = this.getParameter("paramEnvId");
			Parameter paramQryId = this.getParameter("paramQryId");
			Parameter paramSave = this.getParameter("paramSave");
			Parameter paramPag = this.getParameter("paramPag");
			Parameter paramPagNum = this.getParameter("paramPagNum");
			Parameter paramMax = this.getParameter("paramMax");
			Parameter paramMaxNum = this.getParameter("paramMaxNum");
			Parameter paramRes = this.getParameter("paramRes");
			
			
			// Both ids must be numeric; a NumberFormatException falls into the generic catch and
			// is wrapped.
			Integer envId = Integer.valueOf(paramEnvId.getValueAsString());
			Integer qryId = Integer.valueOf(paramQryId.getValueAsString());
			
			// The row limit is set only when both the flag and the number are non-empty: paramMax
			// "" with paramMaxNum "100" still gives null, which the writers treat as no limit.
			Integer maxReg = null;
			if (!"".equals(paramMax.getValueAsString()) && !"".equals(paramMaxNum.getValueAsString())){
				maxReg = Integer.valueOf(paramMaxNum.getValueAsString());
			}
			
			// Follows the same rule; a null page length makes writeHtml put all rows into a single
			// page.
			Integer pageLen = null;
			if (!"".equals(paramPag.getValueAsString()) && !"".equals(paramPagNum.getValueAsString())){
				pageLen = Integer.valueOf(paramPagNum.getValueAsString());
			}
			
			// The query is loaded and run with the current user's login inside the target
			// environment.
			UserData userData = new UserData();
			userData.setEnvironmentId(envId);
			userData.setUserId(this.getCurrentUser().getLogin());
			
			QueryVo queryVo = CoreFacade.getInstance().getQueryFor(7, null, null, envId, qryId, userData);
			queryName = queryVo.getQryName();
			
			Log.debug("Executing offline query " + queryName);
			
			// Cleared so the execution call below fills the rows afresh; they are read back from
			// the same QueryVo.
			queryVo.setData(null);
			CoreFacade.getInstance().getQueryExecutionData(new ArrayList(), null, queryVo, envId, maxReg, userData);
			
			Collection data = queryVo.getData();
			
			
			// Maximum number of stored results for this query; it must be numeric.
			Integer resultsCount = Integer.valueOf(paramRes.getValueAsString());
			// One directory per environment and query, for example envId 3 and qryId 12 give
			// QUERY_STORAGE/3_12.
			String queryStoragePath = Parameters.QUERY_STORAGE + "/" + envId.toString() + "_" + qryId.toString();
			File queryStorageDir = new File(queryStoragePath);
			
			if (!queryStorageDir.exists()){
				queryStorageDir.mkdirs();
			}
			
			// listFiles returns null when the path cannot be listed, so nFiles is 0 and pruning is
			// skipped.
			File[] file = queryStorageDir.listFiles();
			int nFiles = file!=null?file.length:0;
			File oldFile = null;
			
			// Eliminamos los resultados mas antiguos si se supera el limite establecido.
			if (file!=null && nFiles >= resultsCount.intValue()){
				// Page files ending in _p.html or _p.xls are taken off the count and can never be
				// picked as the oldest. With a limit of 3 and the files a.html, a_2_p.html, b.csv
				// and c.pdf, nFiles goes from 4 to 3, so the oldest main file is removed.
				for (int i=0; i<file.length; i++){
					File f = file[i];
					if (!f.getName().endsWith("_p.html") && !f.getName().endsWith("_p.xls") && (oldFile==null || f.lastModified()<oldFile.lastModified())){
						oldFile = f;
					}
					if (f.getName().endsWith("_p.html") || f.getName().endsWith("_p.xls")){
						nFiles--;
					}
				}
				// Checked again after page files are discounted; at most one result is removed per
				// run.
				if (nFiles >= resultsCount.intValue()){
					// For HTML and Excel results, every file that QueryOffLineFileFilter accepts
					// for the oldest file's name is deleted, so its page files go with it.
					if (oldFile.getName().endsWith(".html") || oldFile.getName().endsWith(".xls")){
						File[] pageToDel = queryStorageDir.listFiles(new QueryOffLineFileFilter(oldFile.getName()));
						for (int i=0; i<pageToDel.length; i++){
							pageToDel[i].delete();
						}
					} else {
						oldFile.delete();
					}
					oldFile = null;
				}
			}
			
			
			// Base name without an extension, taken from the current time in milliseconds; each
			// writer adds its extension and any page suffix.
			String fileName = queryStoragePath + "/" + Long.toString(new Date().getTime());
			
			// Runs before any writer, so all formats get the translated headers and values.
			this.translateColumns(queryVo, envId);
			
			// The save codes are H, P, C and E; any other value writes no file, although pruning
			// has already run.
			if ("H".equals(paramSave.getValueAsString())){
				this.writeHtml(queryVo, data, fileName, pageLen, maxReg);
			} else if ("P".equals(paramSave.getValueAsString())){
				this.writePdf(queryVo, data, fileName, maxReg);
			} else if ("C".equals(paramSave.getValueAsString())){
				this.writeCsv(queryVo, data, fileName, maxReg);
			} else if ("E".equals(paramSave.getValueAsString())){
				this.writeExcel(queryVo, data, fileName, maxReg);
			}
			
			
		} catch (DogmaException de) {
			
			Log.debug("Error executing offline query  " + queryName + " : " + de.getMessage());
			de.printStackTrace();
			throw new BusClassException(de);
			
		} catch (Exception e) {
			
			Log.debug("Error executing offline query  " + queryName + " : " + e.getMessage());
			e.printStackTrace();
			throw new BusClassException(e);
		}

	}


	/**
	 * Finds the position of each name and title column, then rewrites title values in every row
	 * through TranslationManager. Each title is keyed by its matching name column in the
	 * environment's language. Any index stays -1 when its column is absent, and a title is
	 * translated only if its name column was found. Attribute column headers are translated as
	 * well.
	 */
	private void translateColumns(QueryVo queryVo, Integer envId) throws DogmaException{
		int iColProTitle = -1;
		int iColTskTitle = -1;
		int iColProName = -1;
		int iColTskName = -1;
		int iColAttName = -1;
		int iColAttLabel = -1;
		int iColAttDesc = -1;
		int iColBusEntTitle = -1;
		int iColBusEntName = -1;
		int iColFrmTitle = -1;
		int iColFrmName = -1;
		
		Integer langId = CoreFacade.getInstance().getEnvironment(envId).getLangId();
		
		Iterator itRowShowVO = null;
		Iterator itColShowVO = null;
		
		// i also counts hidden columns, because it is incremented outside the if, so the positions
		// line up with full row lists. Hidden columns are never matched. Names are upper-cased
		// here but compared as-is in the else branch.
		if (queryVo.getShowColumns().size() > 0) {
			itColShowVO = queryVo.getAllShowColumns().iterator();
			int i = 0;
			if (queryVo.getData()!=null){
				itRowShowVO = queryVo.getData().iterator();
			}
			while (itColShowVO.hasNext()) {
				QryColumnVo colVO = (QryColumnVo) itColShowVO.next();
				if (!colVO.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN)) {
					
					if (colVO.isAtt()){
						colVO.setQryColHeadName(TranslationManager.getAttTitle(colVO.getQryColName(), colVO.getQryColHeadName(), envId, langId));
					}
					
					String colName = colVO.getQryColName().toUpperCase();
					if (QueryColumns.COLUMN_PRO_TITLE.equals(colName)){ iColProTitle = i; }
					if (QueryColumns.COLUMN_TSK_TITLE.equals(colName)){ iColTskTitle = i; }
					if (QueryColumns.COLUMN_PRO_NAME.equals(colName)){ iColProName = i; }
					if (QueryColumns.COLUMN_TSK_NAME.equals(colName)){ iColTskName = i; }
					if (QueryColumns.COLUMN_ATT_NAME.equals(colName)){ iColAttName = i; }
					if (QueryColumns.COLUMN_ATT_LABEL.equals(colName)){ iColAttLabel = i; }
					if (QueryColumns.COLUMN_ATT_DESC.equals(colName)){ iColAttDesc = i; }
					if (QueryColumns.COLUMN_BUS_ENT_TITLE.equals(colName)){ iColBusEntTitle = i; }
					if (QueryColumns.COLUMN_BUS_ENT_NAME.equals(colName)){ iColBusEntName = i; }
					if (QueryColumns.COLUMN_FRM_TITLE.equals(colName)){ iColFrmTitle = i; }
					if (QueryColumns.COLUMN_FRM_NAME.equals(colName)){ iColFrmName = i; }
				}
				i++;
			}
		} else {
			// Without defined show columns, the first row holds the column names. Reading it also
			// moves the shared iterator past it, so the translation loop below starts with the
			// first data row.
			if (queryVo.getData()!=null){
				itRowShowVO = queryVo.getData().iterator();
				if (itRowShowVO.hasNext()) {
					int i = 0;
					ArrayList columns = ((QryRowShowVo) itRowShowVO.next()).getColumnas();
					for (String colName : (ArrayList<String>)columns) {
						if (QueryColumns.COLUMN_PRO_TITLE.equals(colName)){ iColProTitle = i; }
						if (QueryColumns.COLUMN_TSK_TITLE.equals(colName)){ iColTskTitle = i; }
						if (QueryColumns.COLUMN_PRO_NAME.equals(colName)){ iColProName = i; }
						if (QueryColumns.COLUMN_TSK_NAME.equals(colName)){ iColTskName = i; }
						if (QueryColumns.COLUMN_ATT_NAME.equals(colName)){ iColAttName = i; }
						if (QueryColumns.COLUMN_ATT_LABEL.equals(colName)){ iColAttLabel = i; }
						if (QueryColumns.COLUMN_ATT_DESC.equals(colName)){ iColAttDesc = i; }
						if (QueryColumns.COLUMN_BUS_ENT_TITLE.equals(colName)){ iColBusEntTitle = i; }
						if (QueryColumns.COLUMN_BUS_ENT_NAME.equals(colName)){ iColBusEntName = i; }
						if (QueryColumns.COLUMN_FRM_TITLE.equals(colName)){ iColFrmTitle = i; }
						if (QueryColumns.COLUMN_FRM_NAME.equals(colName)){ iColFrmName = i; }						
						i++;
					}
				}
			}
		}
		
		// Walks each row position by position. Because of the else-if chain, a position matching
		// several indexes is handled by the first branch only. For example, with the process name
		// at 0 and the process title at 1, the value at 1 is replaced by getProcTitle(name,
		// title). set replaces an element without changing the list's size, so iteration continues
		// normally.
		if (itRowShowVO != null){
			int i = 0;
			Iterator it;
			QryRowShowVo rowShowVo;
			String nVal = null;
			String sVal = null;
			while (itRowShowVO.hasNext()) {
				rowShowVo = (QryRowShowVo) itRowShowVO.next();
				it = rowShowVo.getColumnas().iterator();
				i = 0;
				while (it.hasNext()) {
					Object value = it.next();
					if (i == iColProTitle){
						if (iColProName!=-1){
							nVal = rowShowVo.getColumnas().get(iColProName).toString();
							rowShowVo.getColumnas().set(iColProTitle, TranslationManager.getProcTitle(nVal, value.toString(), envId, langId));
						}
					} else if (i == iColTskTitle){
						if (iColTskName!=-1){
							nVal = rowShowVo.getColumnas().get(iColTskName).toString();
							rowShowVo.getColumnas().set(iColTskTitle, TranslationManager.getTaskTitle(nVal, value.toString(), envId, langId));
						}
					} else if (i == iColBusEntTitle){
						if (iColBusEntName!=-1){
							nVal = rowShowVo.getColumnas().get(iColBusEntName).toString();
							rowShowVo.getColumnas().set(iColBusEntTitle, TranslationManager.getBusEntTitle(nVal, value.toString(), envId, langId));
						}
					} else if (i == iColFrmTitle){
						if (iColFrmName!=-1){
							nVal = rowShowVo.getColumnas().get(iColFrmName).toString();
							rowShowVo.getColumnas().set(iColFrmTitle, TranslationManager.getFrmTitle(nVal, value.toString(), envId, langId));
						}
					} else if (i == iColAttLabel){
						if (iColAttName!=-1){
							nVal = rowShowVo.getColumnas().get(iColAttName).toString();
							rowShowVo.getColumnas().set(iColAttLabel, TranslationManager.getAttTitle(nVal, value.toString(), envId, langId));
						}
					} else if (i == iColAttDesc){
						// The attribute name column serves both the label and the description; a
						// null description is passed as an empty string.
						if (iColAttName!=-1){
							nVal = rowShowVo.getColumnas().get(iColAttName).toString();
							sVal = "";
							if (value!=null){
								sVal = value.toString();
							}
							rowShowVo.getColumnas().set(iColAttDesc, TranslationManager.getAttDesc(nVal, sVal, envId, langId));
						}
					}
					i++;
				}
			}
		}
	}
	
	
	/**
	 * Builds the header once, then collects rows into body and writes a page each time pageLen
	 * rows have been gathered or the rows run out. When there are no rows, no page file is
	 * written. The head buffer is shared by every page.
	 */
	private void writeHtml(QueryVo queryVo, Collection data, String fileName, Integer pageLen, Integer maxReg) throws DogmaException{
		StringBuffer buffer = new StringBuffer();
		StringBuffer head = new StringBuffer();
		StringBuffer tail = new StringBuffer();
		StringBuffer body = new StringBuffer();
		
		Collection hideColumns = new ArrayList();
		Iterator it = data.iterator();
		QryRowShowVo rowVO = null;
		Iterator itColumns = null;
		ArrayList alColSizes = new ArrayList();
		
		int i = 0;
		boolean b[] = null;
		// Holds the FLAG_SHOW_AS_INTEGER value for each show column, and is used only when show
		// columns exist and query flag 4 is not set.
		if (queryVo.getShowColumns().size() > 0 && !queryVo.getFlagValue(4)) {
			itColumns = queryVo.getAllShowColumns().iterator();
			QryColumnVo collumnVo;
			b = new boolean[queryVo.getAllShowColumns().size()];
			while (itColumns.hasNext()) {
				collumnVo = (QryColumnVo) itColumns.next();
				b[i++] = collumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
			}
		}
		
		// writeHtmlHeader shares the row iterator: without show columns it consumes the
		// column-name row. It also fills hideColumns and alColSizes and returns the per-column
		// time flags passed to each row.
		boolean bHeader[] = this.writeHtmlHeader(head, queryVo, it, hideColumns, alColSizes);
		// Without integer flags, an all-false array of the header's length is used, so
		// writeHtmlRows can index bColNumber safely.
		if (bHeader!=null && b==null){
			b = new boolean[bHeader.length];
		}
		
		int indxHide[] = null;
		// Hidden positions are copied into an int array for OffLineBean.arrayHas.
		if (hideColumns.size() > 0) {
			Object array[] = hideColumns.toArray();
			indxHide = new int[array.length];
			for (int y = 0; y < indxHide.length; y++) {
				indxHide[y] = ((Integer) array[y]).intValue();
			}
		}
		
		int cont = 0;
		int n = 0;
		int page = 1;
		// cont counts rows against maxReg and n counts rows on the current page. With pageLen 50
		// and 120 rows, pages 1 and 2 hold 50 rows each and page 3 holds 20 rows when the iterator
		// runs out.
		while (it.hasNext() && (maxReg == null || maxReg.intValue() > cont)) {
			
			rowVO = (QryRowShowVo) it.next();
			this.writeHtmlRows(queryVo, body, rowVO.getColumnas(), indxHide, bHeader, alColSizes, b);
			
			n++;
			cont++;
			
			if ((pageLen != null && n >= pageLen.intValue()) || !it.hasNext()) {
				// The next-page flag uses the same test as the loop condition, so it is true only
				// when another row will actually be written.
				this.writeHtmlPage(fileName, head, buffer, body, tail, page, it.hasNext() && (maxReg == null || maxReg.intValue() > cont));
				page++;
				n = 0;
				body = new StringBuffer();
			}
		}
		buffer.append("</html>");
	}
	
	
	/**
	 * Writes the page head, the query title and description, the filter list and the header row.
	 * Labels come from the default label set and language. In the show-column case it records
	 * hidden positions and the widths of visible columns, and returns each column's
	 * FLAG_SHOW_TIME. Otherwise it returns an all-false array the length of the first row.
	 */
	private boolean[] writeHtmlHeader(StringBuffer strB, QueryVo queryVO, Iterator it, Collection cHideColumns, Collection alColSizes){
		
		Integer labelSet = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		
		QryRowShowVo rVO = null;
		Object element = null;
		strB.append("<html>");
		strB.append("<head>");
		strB.append("<title>" + LabelManager.getName(labelSet, langId, "titSys") + " - " + LabelManager.getName(labelSet, langId, "sbtStaRep") + "</title>");
		strB.append("<style type=\"text/css\">");
		strB.append("body { font-family: verdana; font-size: 10px; }");
		strB.append("td { font-family: verdana; font-size: 10px; }");
		strB.append("</style>");
		strB.append("</head>");

		strB.append("<body>");
		strB.append("<b>" + LabelManager.getName(labelSet, langId, "sbtQryInfo") + "</b><br>");
		strB.append("<hr>");
		strB.append("<table cellpadding=\"0\" cellspacing=\"6\" border=\"0\">");
		strB.append("<tr>");
		strB.append("<td style=\"font-weight: bold;\">" + LabelManager.getName(labelSet, langId, "lblTit") + ":</td><td>" + DogmaAbstractBean.FmtHTML(queryVO.getQryTitle()) + "</td>");
		strB.append("<td style=\"font-weight: bold;\">" + LabelManager.getName(labelSet, langId, "lblDes") + ":</td><td>" + DogmaAbstractBean.FmtHTML(queryVO.getQryDesc()) + "</td>");
		strB.append("</tr>");
		strB.append("</table>");
		strB.append("<br>");

        if (queryVO.getWhereColumns() != null && queryVO.getWhereColumns().size() > 0) {
            strB.append("<div class=\"clear\"></div>\r\n");
			strB.append("<div class=\"fieldGroup\">\r\n");
            strB.append("\t<div class=\"title\">").append(LabelManager.getName(labelSet, langId, "sbtFil")).append("</div>").append("\r\n");
            Iterator iter = queryVO.getWhereColumns().iterator();
            Object element1 = null;
			while (iter.hasNext()) {
                element1 = iter.next();
				QryColumnVo qVO = (QryColumnVo) element1;
				strB.append("\t<div class=\"field\">\r\n");
				strB.append("\t\t<label>").append(FormatUtils.FmtHTML(queryVO.getEnvId(), qVO.getQryColName())).append(":&nbsp;</label>").append("\r\n");
				strB.append("\t\t<span>").append(FormatUtils.FmtHTML(queryVO.getEnvId(), qVO.getQryColValue())).append("</span>").append("\r\n");
				strB.append("\t</div>\r\n");
			}
			strB.append("</div>\r\n");
		}
        strB.append("<div class=\"clear\"></div>\r\n");
		strB.append("<div class=\"fieldGroup\">\r\n");
		strB.append("\t<div class=\"title\"> <b>").append(LabelManager.getName(labelSet, langId, "sbtRes")).append("</b> <hr></div>").append("\r\n");
		strB.append("</div>\r\n");

        strB.append("\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"1\">\r\n");
        strB.append("\t\t\t<tr id=\"trOrderBy\" class=\"header\">\r\n");

        boolean bHeadName[] = null;
		// A replacement list is only local, so the caller sees widths only when it passes a
		// non-null collection.
		if (alColSizes==null){
			alColSizes = new ArrayList();
		}
		QryColumnVo colVO = null;
		Iterator itColumns = null;
		if (queryVO.getShowColumns().size() > 0 && !queryVO.getFlagValue(4)) {
			itColumns = queryVO.getAllShowColumns().iterator();
			bHeadName = new boolean[queryVO.getAllShowColumns().size()];
			int cont = 0;
			while (itColumns.hasNext()) {
				colVO = (QryColumnVo) itColumns.next();
				if (colVO.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN)) {
					cHideColumns.add(Integer.valueOf(cont));
				} else {
					strB.append("\t\t\t\t<td align=\"center\" title=\"\" style=\"width:").append(colVO.getQryColWidth()).append("px\"><b>").append(FormatUtils.FmtHTML(queryVO.getEnvId(), colVO.getQryColHeadName())).append("</b></td>").append("\r\n");
					alColSizes.add(colVO.getQryColWidth());
				}
				// The time flag is stored for every position, hidden or not, so the array indexes
				// like a full row.
				bHeadName[cont++] = colVO.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
			}
		} else {
			// Consumes the first row, which carries the column names, so the caller's row loop
			// starts at the data.
			if (it.hasNext()) {
				rVO = (QryRowShowVo) it.next();
				ArrayList requiereColumns = QueryColumns.getInstance().getRequiereColumns(queryVO);
				Iterator itCols = rVO.getColumnas().iterator();
				bHeadName = new boolean[rVO.getColumnas().size()];
				boolean bHide[] = new boolean[rVO.getColumnas().size()];
				int cont = 0;
				String colName = null;
				while (itCols.hasNext()) {
					colName = (String) itCols.next();
					
					// Columns that canShowColumn accepts get a header cell and a default width of
					// 150.
					bHide[cont] = OffLineBean.canShowColumn(colName, requiereColumns);
					if (bHide[cont]){
						strB.append("<td align=\"center\" title=\"" + DogmaAbstractBean.FmtHTML(colName) + "\" style=\"width:width:150px;\">" + DogmaAbstractBean.FmtHTML(colName) + "</td>");
						alColSizes.add(150);
					}
					cont++;
				}
			}
		}
        strB.append("\t\t\t</tr>\r\n");

		
		return bHeadName;
	}

	
	/**
	 * Appends one table row. Positions listed in indxHide are skipped, and a cell's width is taken
	 * from aSizes at its position, or 150 when the list is shorter. Here b holds the time flags
	 * and bColNumber holds the integer flags.
	 */
	private void writeHtmlRows(QueryVo queryVO, StringBuffer strB, Collection data,
			int indxHide[], boolean[] b, Collection alColSizes, boolean[] bColNumber) {
		int cont = 0;
		Iterator itCols = data.iterator();
		Object colValue = null;
		
		if (alColSizes==null){
			alColSizes = new ArrayList();
		}
		ArrayList aSizes = (ArrayList)alColSizes;
		
		strB.append("\t\t\t<tr>\r\n");
		while (itCols.hasNext()) {
			colValue = itCols.next();

			if (!OffLineBean.arrayHas(indxHide, cont)) {
				
				Integer width = 150;
				if (aSizes.size()>cont){
					width = (Integer)aSizes.get(cont);
				}
				
				// A Double flagged as an integer is truncated by intValue, so 12.7 prints as 12.
				if (colValue != null && (colValue instanceof Double) && bColNumber[cont]) {
					strB.append("\t\t\t\t<td style=\"width:").append(width).append("px\">").append(String.valueOf(((Double)colValue).intValue())).append("</td>").append("\r\n");
					
				} else if (b[cont] && (colValue instanceof Date || colValue instanceof Timestamp)) {
					strB.append("\t\t\t\t<td style=\"width:").append(width).append("px\">").append(DogmaAbstractBean.FmtDateTime((Date) colValue, "&nbsp;")).append("</td>").append("\r\n");
					
				} else {
					// Any other value goes through FmtHTMLObject, which is given &nbsp; as its
					// fallback text.
					strB.append("\t\t\t\t<td style=\"width:").append(width).append("px\">").append(DogmaAbstractBean.FmtHTMLObject(queryVO.getEnvId(), colValue, "&nbsp;")).append("</td>").append("\r\n");
				}
			}
			
			cont++;
		}
		
		strB.append("\t\t\t</tr>\r\n");
	}
	
	
	/**
	 * Builds the page from head, buffer and body, adds hidden navigation inputs, and closes the
	 * table. Page 1 is written to base.html, and page n above 1 to base_n_p.html, the suffix that
	 * pruning excludes from the stored-result count.
	 */
	private void writeHtmlPage(String fileName, StringBuffer head, StringBuffer buffer, StringBuffer body, StringBuffer tail, int n, boolean hasNextPage) throws DogmaException {
		try {
			
			Integer labelSet = Parameters.DEFAULT_LABEL_SET;
			Integer langId = Parameters.DEFAULT_LANG;
			
			StringBuffer sbHtml = new StringBuffer();
			sbHtml.append(head.toString());
			sbHtml.append(buffer.toString());
			sbHtml.append(body.toString());
			// pAnt is true from page 2 on, pSig comes from the caller, and pNumber is the page
			// number, with a floor of 1.
			sbHtml.append("\t\t\t<input type=\"hidden\" id=\"pAnt\" value=\"" + (n > 1 ? "true" : "false") + "\" >").append("\r\n");
			sbHtml.append("\t\t\t<input type=\"hidden\" id=\"pSig\" value=\"" + (hasNextPage ? "true" : "false") + "\" >").append("\r\n");
			sbHtml.append("\t\t\t<input type=\"hidden\" id=\"pNumber\" value=\"" + (n > 0 ? n : 1) + "\" >").append("\r\n");
			
			sbHtml.append("\t</table>\r\n");
			if (n > 1){
				fileName += ("_" + n) + "_p";
			}

			File f = new File(fileName + ".html");
			// FileWriter uses the platform's default character encoding.
			FileWriter fw = new FileWriter(f);
			fw.write(sbHtml.toString());
			fw.close();

		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Fills one map with labels, the query title and description, and a "filtros" list of
	 * name/value maps, one per filter column. The same map goes to OffLineBean.queryDataToPdf and
	 * then to PdfGenerator, so anything that call adds reaches the XML template.
	 */
	private void writePdf(QueryVo queryVO, Collection data, String fileName, Integer maxReg) throws DogmaException {
		Map mapFilters = new HashMap();
		
		Integer labelSet = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		
		mapFilters.put("titQry", LabelManager.getName(labelSet, langId, "titQry"));
		mapFilters.put("sbtQryInfo", LabelManager.getName(labelSet, langId, "sbtQryInfo"));
		mapFilters.put("lblNom", LabelManager.getName(labelSet, langId, "lblTit"));
		mapFilters.put("lblDes", LabelManager.getName(labelSet, langId, "lblDes"));
		mapFilters.put("sbtFil", LabelManager.getName(labelSet, langId, "sbtFil"));
		mapFilters.put("sbtRes", LabelManager.getName(labelSet, langId, "sbtRes"));
		
		mapFilters.put("consultaNombre", queryVO.getQryTitle());
		mapFilters.put("consultaDescripcion", queryVO.getQryDesc());
		
		if (queryVO.getWhereColumns()!=null){
			Collection c = new ArrayList();
			Iterator it = queryVO.getWhereColumns().iterator();
			while (it.hasNext()){
				QryColumnVo colVO = (QryColumnVo)it.next();
				Map mapFiltro = new HashMap();
				mapFiltro.put("nombre", colVO.getQryColName());
				mapFiltro.put("valor", colVO.getQryColValue());
				c.add(mapFiltro);
			}
			mapFilters.put("filtros", c);
		}
		
		OffLineBean.queryDataToPdf(data, queryVO, Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, mapFilters, maxReg);
		
		String xmlTemplate = Parameters.APP_PATH + "/templates/queryOffLineTemplate.xml";
		PdfGenerator.toFile(fileName + ".pdf", xmlTemplate, null, mapFilters);
	}
	
	
	
	/**
	 * Builds the whole CSV text in memory through OffLineBean.queryDataToCsv and writes it to
	 * base.csv.
	 */
	private void writeCsv(QueryVo queryVO, Collection data, String fileName, Integer maxReg) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(OffLineBean.queryDataToCsv(data, queryVO, Parameters.DEFAULT_LABEL_SET, maxReg));
			File f = new File(fileName + ".csv");
			FileWriter fw = new FileWriter(f);
			fw.write(sb.toString());
			fw.close();

		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Writes one or more .xls workbooks with one sheet each, looping until queryDataToExcel
	 * returns -1. The position it returns becomes firstPos for the next workbook. The first
	 * workbook is base.xls and later ones are base_1_p.xls, base_2_p.xls and so on, so their
	 * numbering starts at 1, unlike the HTML pages.
	 */
	private void writeExcel(QueryVo queryVO, Collection data, String fileName, Integer maxReg) throws DogmaException{
		try {
			WritableWorkbook workbook = null;
			WritableSheet sheet = null;
			WorkbookSettings wbSettings = new WorkbookSettings();
			wbSettings.setLocale(new Locale("en", "EN"));
			// Initial workbook buffer of 1048576 bytes, which is 1 MiB.
			wbSettings.setInitialFileSize(1048576);
			
	        // cf, bold and underlined, marks section headings; rCf right-aligns the field labels.
	        WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10);
	        headerFont.setBoldStyle(WritableFont.BOLD);
	        headerFont.setUnderlineStyle(UnderlineStyle.SINGLE);
	        WritableCellFormat cf = new WritableCellFormat(headerFont);
			
	        WritableFont rFont = new WritableFont(WritableFont.ARIAL, 10);
	        WritableCellFormat rCf = new WritableCellFormat(rFont);
			rCf.setAlignment(Alignment.RIGHT);
			
			int nSheet = 0;
			
			int i = 0;
			boolean newFile = true;
			int firstPos = 0;
			
			
			do{
				if (newFile){
					workbook = Workbook.createWorkbook(new File(fileName + ".xls"), wbSettings);
					newFile = false;
				} else {
					workbook = Workbook.createWorkbook(new File(fileName + "_" + i + "_p.xls"), wbSettings);
				}
				i++;
					
				String title = queryVO.getQryTitle();
				if (title.length()>MAX_SHEET_NAME_LENGTH){
					title = title.substring(0, MAX_SHEET_NAME_LENGTH-2);
				}
				
				// nSheet keeps growing across workbooks, so the sheet in the second workbook is
				// named title_1 and gets index 1.
				if (nSheet!=0){
					title = title + "_" + Integer.toString(nSheet);
				}
				
				sheet = workbook.createSheet(title, nSheet++);
	            
	            int y = 0;
	            
	            // Layout: row 0 is the info heading, rows 1 and 2 hold title and description, and
	            // row 4 is the filter heading. Filters follow one per row, then one blank row, the
	            // results heading and the data. With 2 filters these sit in rows 5 and 6, the
	            // results heading in row 8, and data from row 9.
	            sheet.addCell(new Label(0, y, LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, "sbtQryInfo"), cf));
	            y++;
	            
	            
	            sheet.addCell(new Label(1, y, LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, "lblTit") + ":", rCf));
	            sheet.addCell(new Label(2, y, queryVO.getQryTitle()));
	            y++;
	            sheet.addCell(new Label(1, y, LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, "lblDes") + ":", rCf));
	            sheet.addCell(new Label(2, y, queryVO.getQryDesc()));
	            
	            y++;
	            y++;
	            sheet.addCell(new Label(0, y, LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, "sbtFil"), cf));
	            y++;
	            
	            int nWhereCols = 0;
	            if (queryVO.getWhereColumns()!=null){
		            Iterator it = queryVO.getWhereColumns().iterator();
		            while (it.hasNext()){
		            	QryColumnVo colVO = (QryColumnVo)it.next();
		            	sheet.addCell(new Label(0, y, colVO.getQryColName() + ":"));
			            sheet.addCell(new Label(1, y, colVO.getQryColValue()));
			            y++;
			            nWhereCols++;
		            }
	            }
	            
	            y++;
	            sheet.addCell(new Label(0, y, LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, "sbtRes"), cf));
	            y ++;
	            
	            // Receives the start position, the first data row, the row limit and the filter
	            // count, and returns where the next workbook must resume, or -1.
	            firstPos = OffLineBean.queryDataToExcel(firstPos, (ArrayList) data, queryVO, Parameters.DEFAULT_LABEL_SET, sheet, y, maxReg, nWhereCols);
				
				// Each workbook is written and closed before the next one is created.
				workbook.write();
				workbook.close();
					
			} while (firstPos!=-1);
			

		} catch (IOException e) {
			throw new DogmaException(e);
			
		} catch (WriteException e) {
			throw new DogmaException(e);
			
		}
	}
	
}
