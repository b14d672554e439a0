<%-- The documents that loadDownloadDocument prepared (MonitorDocumentBean.getDocTmpPathNdName): one document as
     itself, several as a zip. --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.MonitorDocumentBean,java.util.Map,java.util.zip.ZipEntry,java.util.zip.ZipOutputStream" %><%@ include file="/page/generic/stream.jspf" %><%
Map<String, String> docs = bean instanceof MonitorDocumentBean ? ((MonitorDocumentBean) bean).getDocTmpPathNdName() : null;
if (docs == null || docs.isEmpty()) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else if (docs.size() == 1) {
	Map.Entry<String, String> doc = docs.entrySet().iterator().next();
	send(response, doc.getKey(), doc.getValue(), "application/octet-stream");
} else {
	response.setContentType("application/zip");
	response.setHeader("Content-Disposition", "attachment; filename=\"documents.zip\"");
	ZipOutputStream zip = new ZipOutputStream(response.getOutputStream());
	for (Map.Entry<String, String> doc : docs.entrySet()) {
		zip.putNextEntry(new ZipEntry(doc.getValue()));
		java.nio.file.Files.copy(new java.io.File(doc.getKey()).toPath(), zip);
		zip.closeEntry();
	}
	zip.finish();
}
%>