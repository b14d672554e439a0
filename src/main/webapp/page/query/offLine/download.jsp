<%-- The export of the query (doExport: format pdf, excel, excelx, cvs, txt or html; amount all or current),
     built by the query bean (slot queryBean), or the result file of an off-line run (downloadResult, downloadFromPanel). --%><%@ page import="biz.lanrevik.apia.web.bean.query.QueryExecutionBean,biz.lanrevik.apia.web.bean.query.generic.GenericQueryExportBean" %><%@ include file="/page/generic/stream.jspf" %><%
BasicBean qryBean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
if (!"doExport".equals(request.getParameter("action"))) {
	com.talvalor.vo.custom.QryResultFileVo result = qryBean instanceof biz.lanrevik.apia.web.bean.query.OffLineBean ? ((biz.lanrevik.apia.web.bean.query.OffLineBean) qryBean).getResultFileVo() : null;
	if (result == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
	else send(response, result.getFilePath(), result.getFileNameDownload(), "application/octet-stream");
} else if (!(qryBean instanceof GenericQueryExportBean)) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	GenericQueryExportBean qry = (GenericQueryExportBean) qryBean;
	String format = String.valueOf(qry.getExportFormat());
	if (QueryExecutionBean.EXPORT_FORMAT_PDF.equals(format)) {
		java.io.ByteArrayOutputStream pdf = qry.generateQueryPdf(hsrr);
		sendBytes(response, pdf == null ? null : pdf.toByteArray(), "query.pdf", "application/pdf");
	} else if (QueryExecutionBean.EXPORT_FORMAT_EXCEL.equals(format)) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		jxl.write.WritableWorkbook book = xlsBook(bytes);
		qry.generateQueryExcel(hsrr, book);
		sendBytes(response, xlsBytes(book, bytes), "query.xls", "application/vnd.ms-excel");
	} else if (QueryExecutionBean.EXPORT_FORMAT_EXCELX.equals(format)) {
		org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
		qry.generateQueryExcelX(hsrr, book);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		book.write(bytes);
		sendBytes(response, bytes.toByteArray(), "query.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	} else if (QueryExecutionBean.EXPORT_FORMAT_HTML.equals(format)) {
		sendText(response, qry.generateQueryHtml(hsrr), "query.html", "text/html");
	} else if (QueryExecutionBean.EXPORT_FORMAT_TXT.equals(format)) {
		sendText(response, qry.generateQueryCsv(hsrr), "query.txt", "text/plain");
	} else {
		sendText(response, qry.generateQueryCsv(hsrr), "query.csv", "text/csv");
	}
}
%>