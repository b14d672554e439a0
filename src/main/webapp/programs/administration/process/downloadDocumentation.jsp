<%-- The process's documentation (administration.ProcessAction genDoc, genDocStatus, genDocStatusStart,
     downloadDocumentation; BPMNAction downloadDocumentation): do=status whether it is being built, do=na none was
     made, else the file filePath under the temporary folder. --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="java.io.File,com.talvalor.Parameters" %><%
String doWhat = request.getParameter("do");
String filePath = request.getParameter("filePath");
if ("status".equals(doWhat) || "na".equals(doWhat) || filePath == null) {
	Object building = null;
	try { building = dBean.getClass().getMethod("isBuildProcessDocumentation").invoke(dBean); } catch (Exception e) { building = null; }
	response.setContentType("text/html; charset=UTF-8");
	out.print("<!DOCTYPE html><html><head><title>Documentation</title></head><body><p id=\"result\">" + ("na".equals(doWhat) ? "na" : String.valueOf(building)) + "</p></body></html>");
	return;
}
File file = new File(filePath);
if (!file.isAbsolute()) file = new File(Parameters.TMP_FILE_STORAGE, filePath);
out.clear();
send(response, file.getCanonicalPath().startsWith(new File(Parameters.TMP_FILE_STORAGE).getCanonicalPath()) ? file.getPath() : null, file.getName(), "application/octet-stream");
%>