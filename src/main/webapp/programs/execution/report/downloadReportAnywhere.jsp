<%-- A generated report by its direct link (DownloadReportAction: name, type, path): the file at path, when it lies in the temporary files' folder where reports are written. --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.Parameters" %><%
String path = request.getParameter("path");
File f = path == null ? null : new File(path).getCanonicalFile();
if (f == null || !f.getPath().startsWith(new File(Parameters.TMP_FILE_STORAGE).getCanonicalPath() + File.separator)) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else send(response, f.getPath(), String.valueOf(request.getParameter("name")).replaceAll("[^A-Za-z0-9_.-]", "_") + String.valueOf(request.getParameter("type")).replaceAll("[^A-Za-z0-9_.-]", "_"), "application/octet-stream");
%>