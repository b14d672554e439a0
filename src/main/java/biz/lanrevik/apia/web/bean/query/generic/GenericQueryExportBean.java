/*
 * Abstract base that exports the subclass's current query as PDF, HTML, CSV, XLS (jxl) or XLSX
 * (POI). Every generator first calls getCountToExport. That method derives a row limit and start
 * offset from exportAmount and the paging fields. It then clears the query's data and re-runs the
 * query through CoreFacade, so qryVo.getData() holds the rows to export. The two spreadsheet
 * generators write a header block on each sheet with the query info, active filters and a results
 * title. They then hand the rows to GenericQueryBean helpers, adding sheets until the helper
 * returns -1. generateQueryPdf also stores the label and state map that getProperties exposes.
 */
package biz.lanrevik.apia.web.bean.query.generic;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jxl.format.Alignment;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class GenericQueryExportBean extends GenericQueryBean{

	private static final long serialVersionUID = 8997887784189377770L;
	
	/**
	 * Accepted exportAmount values; a null exportAmount is treated as "all".
	 */
	private static final String ALL_AMOUNT = "all";
	private static final String CURRENT_AMOUNT = "current";
	
	private String exportFormat;
	private String exportAmount;

	// Campos comunes para la consulta
	private Map<Object, Object> properties;
	/**
	 * One-based page number, used with rowsPerPage to compute the start row of a current-page
	 * export.
	 */
	protected Integer currentPage = 1;
	protected Integer rowsPerPage;
	protected int totalRecords;
	/**
	 * Fallback row count, consulted only for a current-page export when rowsPerPage is null.
	 */
	protected Integer rowsAmount = null;
	
	protected abstract QueryVo getQueryVo();

	/**
	 * COmprueba el número de registros a exportar según el 
	 * filtrado y el número de registros por página.
	 */
	public Integer getCountToExport(HttpServletRequestResponse hsRequest, QueryVo qryVo) throws DogmaException {
		UserData userData = this.getUserData(hsRequest);
		
		Integer begin = null;
		
		String whatExport = exportAmount;
		if (whatExport == null)
			whatExport = ALL_AMOUNT;

		if (rowsPerPage != null && CURRENT_AMOUNT.equals(whatExport))
			begin = (currentPage - 1) * rowsPerPage;

		// Any exportAmount other than current or all keeps this limit and a null start.
		Integer numRowExecute = com.talvalor.Parameters.MAX_RESULT_QUERY; // Valor MAX de seguridad

		// Valor para el bloque de página de inicio
		if (CURRENT_AMOUNT.equalsIgnoreCase(whatExport)) {
			numRowExecute = rowsPerPage;
			// Without a page size, use rowsAmount capped at MAX_EXPORT_QUERY; if that is also
			// unknown, use the smaller of the two global limits.
			if (numRowExecute == null) {
				if (rowsAmount != null) {
					if (Parameters.MAX_EXPORT_QUERY > rowsAmount)
						numRowExecute = rowsAmount;
					else
						numRowExecute = Parameters.MAX_EXPORT_QUERY;
				} else {
					// Si no hay rowsAmount no tenemos la información bien, 
					// tomamos el mínimo entre MAX_RESULT_QUERY y MAX_EXPORT_QUERY
					if (com.talvalor.Parameters.MAX_RESULT_QUERY > Parameters.MAX_EXPORT_QUERY)
						numRowExecute = Parameters.MAX_EXPORT_QUERY;
					else 
						numRowExecute = com.talvalor.Parameters.MAX_RESULT_QUERY;
				}
			} else {
				if (numRowExecute > Parameters.MAX_EXPORT_QUERY)
					numRowExecute = Parameters.MAX_EXPORT_QUERY;
			}
		}
		
		// An all-rows export always fetches up to MAX_EXPORT_QUERY from the first row, since begin
		// stays null.
		if (ALL_AMOUNT.equalsIgnoreCase(whatExport))
			numRowExecute = Parameters.MAX_EXPORT_QUERY;
		
		// Ejecutamos con el paginador.
		qryVo.setData(null);
		CoreFacade.getInstance().getQueryExecutionData(qryVo.getFilters(), getExecutionBean(hsRequest), qryVo, userData.getEnvironmentId(), numRowExecute, this.getUserData(hsRequest), begin);
		return numRowExecute;
	}
	
	/**
	 * Genera el PDF de la consulta actual.
	 */
	public ByteArrayOutputStream generateQueryPdf(HttpServletRequestResponse hsRequest) {
		QueryVo qryVo = getQueryVo();
		ByteArrayOutputStream baos = null;
		try {
			// Defaults used when there is no user; otherwise the user's label set and language
			// drive every label.
			Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
			Integer langId = Parameters.DEFAULT_LANG;
			UserData userData = getUserData(hsRequest);
			if (userData != null) {
				labelSetId = userData.getLabelSetId();
				langId = userData.getLangId();
			}
			// The map is rebuilt on each call and stays reachable through getProperties
			// afterwards.
			properties = new HashMap<Object, Object>();
			
			/* TEXTOS ESTÁTICOS */
			properties.put("titQry", LabelManager.getName(labelSetId, langId, "titQry"));
			properties.put("sbtQryInfo", LabelManager.getName(labelSetId, langId, "sbtQryInfo"));
			properties.put("lblNom", LabelManager.getName(labelSetId, langId, "lblTit"));
			properties.put("lblDes", LabelManager.getName(labelSetId, langId, "lblDes"));
			properties.put("sbtFil", LabelManager.getName(labelSetId, langId, "sbtFil"));
			properties.put("sbtRes", LabelManager.getName(labelSetId, langId, "sbtRes"));
			properties.put("lblUsu", LabelManager.getName(labelSetId, langId, "lblUsu"));
			properties.put("lblDate", LabelManager.getName(labelSetId, langId, "lblDate"));
						
			/* ESTADO DE LA CONSULTA */
			properties.put("consultaNombre", qryVo.getQryTitle());
			properties.put("consultaDescripcion", qryVo.getQryDesc());
			properties.put("usrLogin", userData.getUserId());
			properties.put("qryDate", new Date());

			// Filrado Actual
			if (qryVo.getFilters().size() > 0) {
				Collection<Map<String, String>> filters = new ArrayList<Map<String, String>>();
				for (QryColumnFilterVo columnFilterVo : qryVo.getFilters()) {
					Map<String, String> line = new HashMap<String, String>();
					line.put("nombre", columnFilterVo.getQryColumnVo().getQryColHeadName());
					line.put("valor", columnFilterVo.getText(labelSetId, langId));
					filters.add(line);
				}
				properties.put("filtros", filters);
			}

			/* DATOS DE LA CONSULTA */
			Integer numRows = this.getCountToExport(hsRequest,qryVo);
			GenericQueryBean.queryDataToPdf(qryVo.getData(), qryVo, labelSetId, langId, properties, numRows);

			baos = new MonitorPDFGenerator(labelSetId, langId)
					.generatePDFQueries(qryVo.getData(), numRows, properties, true);
			
		} catch (DogmaException ex) {
			this.addMessage(ex.toString());
			ex.printStackTrace();
		} catch (Exception ex) {
			this.addMessage(ex.toString());
			ex.printStackTrace();
		}
		return baos;
	}

	/**
	 * Generación del html para esta consulta.
	 */
	public String generateQueryHtml(HttpServletRequestResponse hsRequest) {
		String data = "";
		QueryVo qryVo = getQueryVo();
		try {
			StringBuilder html = new StringBuilder();
			UserData userData = this.getUserData(hsRequest);
			Integer numRows = this.getCountToExport(hsRequest,qryVo);
			html.append(GenericQueryBean.queryDataToHtml(this, qryVo.getData(), qryVo, numRows, userData));
			data = html.toString();
		} catch (DogmaException ex) {
			// On failure the exception text itself becomes the returned content.
			data = ex.toString();
		}
		return data;
	}

	/**
	 * Genera el CSV cde la consula actual.
	 */
	public String generateQueryCsv(HttpServletRequestResponse hsRequest) {
		QueryVo qryVo = getQueryVo();
		String data = "";
		try {
			StringBuilder csvResult = new StringBuilder();
			Integer numRows = this.getCountToExport(hsRequest,qryVo);
			csvResult.append(GenericQueryBean.queryDataToCsv(qryVo.getData(), qryVo, getUserData(hsRequest).getLabelSetId(), numRows));
			data = csvResult.toString();
		} catch (DogmaException ex) {
			data = ex.toString();
		}
		return data;
	}

	/**
	 * Genera el Excel para la consulta actual.
	 */
	public void generateQueryExcel(HttpServletRequestResponse hsRequest, WritableWorkbook workBook) throws DogmaException {
		QueryVo qryVo = getQueryVo();
		WritableSheet sheet;
		try {
			Integer labelSetId = getUserData(hsRequest).getLabelSetId();
			Integer langId = getUserData(hsRequest).getLangId();

			WritableFont arial10font = new WritableFont(WritableFont.ARIAL,
					10);
			arial10font.setBoldStyle(WritableFont.BOLD);
			arial10font.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat arial10BoldFormat = new WritableCellFormat(
					arial10font);

			WritableFont arial10Deffont = new WritableFont(WritableFont.ARIAL,
					10);
			WritableCellFormat arial10DefFormat = new WritableCellFormat(
					arial10Deffont);
			arial10DefFormat.setAlignment(Alignment.RIGHT);

			// out counts the sheets created. The first sheet uses the plain title and later ones
			// add _1, _2 and so on.
			int out = 0;
			// Starts at 0 and is passed back to the helper on each pass; the helper returns -1
			// once all rows are written, which ends the loop.
			int datosRestantes = 0;

			Integer numRows = this.getCountToExport(hsRequest,qryVo);
			
			do {
				String sheetName = qryVo.getQryTitle();
				if (out != 0){
					sheetName += "_" + Integer.toString(out);
				}
				sheet = workBook.createSheet(sheetName, out++);
				

				sheet.setRowView(0, 0);
				int i = 0;
				// Header layout: row 0 info title, rows 1 and 2 title and description, row 3
				// blank, row 4 filter heading, then one row per filter. After that come a blank
				// row, the results heading and the data. With two filters the heading lands on row
				// 8 and data starts at row 9.
				sheet.addCell(new Label(0, i, LabelManager.getName(labelSetId,
						langId, "sbtQryInfo"), arial10BoldFormat));
				i++;
				sheet.addCell(new Label(1, i, LabelManager.getName(labelSetId,
						langId, "lblTit") + ":", arial10DefFormat));
				// Query title, description and filter texts pass through
				// StringUtil.fixFormulaInjection before being written to cells.
				sheet.addCell(new Label(2, i, StringUtil.fixFormulaInjection(qryVo.getQryTitle())));
				i++;
				sheet.addCell(new Label(1, i, LabelManager.getName(labelSetId,
						langId, "lblDes") + ":", arial10DefFormat));
				sheet.addCell(new Label(2, i, StringUtil.fixFormulaInjection(qryVo.getQryDesc())));
				i++;
				i++;
				sheet.addCell(new Label(0, i, LabelManager.getName(labelSetId,
						langId, "sbtFil"), arial10BoldFormat));
				i++;
				if (qryVo.getFilters().size() > 0) {
					for (QryColumnFilterVo columnFilterVo : qryVo.getFilters()) {
						sheet.addCell(new Label(1, i, StringUtil.fixFormulaInjection(columnFilterVo.getQryColumnVo().getQryColHeadName())
								+ ":", arial10DefFormat));
						sheet.addCell(new Label(2, i, StringUtil.fixFormulaInjection(columnFilterVo
								.getText(labelSetId, langId))));
						i++;
					}
				}
				i++;
				sheet.addCell(new Label(0, i, LabelManager.getName(labelSetId,
						langId, "sbtRes"), arial10BoldFormat));
				i++;

				// The next free row index and the filter count are handed over so the helper knows
				// where data begins.
				datosRestantes = GenericQueryBean.queryDataToExcel(datosRestantes, (ArrayList) qryVo.getData(), qryVo, getUserData(hsRequest).getLabelSetId(),
						sheet, i, numRows, qryVo.getFilters().size());
			} while (datosRestantes != -1);
		

		} catch (RowsExceededException e) {
			throw new DogmaException(e);
		} catch (WriteException e) {
			throw new DogmaException(e);
		}

	}
	
	public void generateQueryExcelX(HttpServletRequestResponse hsRequest, XSSFWorkbook workBook) throws DogmaException {
		QueryVo qryVo = getQueryVo();
		XSSFSheet sheet;
		try {
			Integer labelSetId = getUserData(hsRequest).getLabelSetId();
			Integer langId = getUserData(hsRequest).getLangId();

			// Fonts and styles are created once per workbook and shared by every sheet the loop
			// adds.
			XSSFFont boldFont = workBook.createFont();
			boldFont.setBold(true);
			boldFont.setFontHeight(10);
			boldFont.setFontName("Arial");
			// Underline value 1 is POI's single-underline style.
			boldFont.setUnderline((byte) 1);					
            XSSFCellStyle boldStyle = workBook.createCellStyle();
            boldStyle.setFont(boldFont);	
            
            XSSFFont defFont = workBook.createFont();
			defFont.setFontHeight(10);
			defFont.setFontName("Arial");
		
            XSSFCellStyle defStyle = workBook.createCellStyle();
            defStyle.setFont(defFont);
            defStyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
            
			int out = 0;
			int datosRestantes = 0;

			Integer numRows = this.getCountToExport(hsRequest,qryVo);
			
			do {
				String sheetName = qryVo.getQryTitle();
				if (out != 0){
					sheetName += "_" + Integer.toString(out);
				}
				// POI places sheets in creation order, so out is used only for the name suffix.
				sheet = workBook.createSheet(sheetName);
				
				out++;
				int i = 0;			
			
				// Same header layout as the XLS version; each row must be created with createRow
				// before its cells.
				XSSFRow row = sheet.createRow(i);
				XSSFCell cell = row.createCell(0);
				cell.setCellStyle(boldStyle);
				cell.setCellValue(LabelManager.getName(labelSetId, langId, "sbtQryInfo"));
				i++;
				row = sheet.createRow(i);
				cell = row.createCell(1);
				cell.setCellStyle(defStyle);
				cell.setCellValue(LabelManager.getName(labelSetId,	langId, "lblTit") + ":");
				cell = row.createCell(2);
				cell.setCellValue(qryVo.getQryTitle());
				i++;
				row = sheet.createRow(i);
				cell = row.createCell(1);
				cell.setCellStyle(defStyle);
				cell.setCellValue(LabelManager.getName(labelSetId,	langId, "lblDes") + ":");
				cell = row.createCell(2);
				cell.setCellValue(qryVo.getQryDesc());
				i++;
				i++;
				row = sheet.createRow(i);
				cell = row.createCell(0);
				cell.setCellStyle(boldStyle);
				cell.setCellValue(LabelManager.getName(labelSetId,	langId, "sbtFil"));
				i++;
				if (qryVo.getFilters().size() > 0) {
					for (QryColumnFilterVo columnFilterVo : qryVo.getFilters()) {
						row = sheet.createRow(i);
						cell = row.createCell(1);
						cell.setCellStyle(defStyle);
						cell.setCellValue(columnFilterVo.getQryColumnVo().getQryColHeadName()							+ ":");
						cell = row.createCell(2);
						cell.setCellValue(columnFilterVo.getText(labelSetId, langId));
						i++;
					}
				}
				i++;
				row = sheet.createRow(i);
				cell = row.createCell(0);
				cell.setCellStyle(boldStyle);
				cell.setCellValue(LabelManager.getName(labelSetId, langId, "sbtRes"));
				i++;

				datosRestantes = GenericQueryBean.queryDataToExcelX(datosRestantes, (ArrayList) qryVo.getData(), qryVo, getUserData(hsRequest).getLabelSetId(),
						sheet, workBook, i, numRows, qryVo.getFilters().size());
			} while (datosRestantes != -1);
		

		} catch (Exception e) {
			throw new DogmaException(e);
		}

	}
	

	/**
	 * Null until generateQueryPdf has run at least once on this bean.
	 */
	public Map<Object, Object> getProperties() {
		return properties;
	}

	public String getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(String exportFormat) {
		this.exportFormat = exportFormat;
	}
	
	public String getExportAmount() {
		return exportAmount;
	}


	public void setExportAmount(String exportAmount) {
		this.exportAmount = exportAmount;
	}

	

}
