<%-- The document that an action's bean put in the session (docToDownload), as an attachment: its WebDAV copy
     when one is being edited, else its temporary file. --%><%@ page import="com.talvalor.vo.DocumentVo" %><%@ include file="/page/generic/file.jspf" %><%
DocumentVo doc = (DocumentVo) session.getAttribute("docToDownload");
if (doc == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	String path = doc.getWebDavTmpFilePath() != null ? doc.getWebDavTmpFilePath() : doc.getTmpFilePath();
	String type = application.getMimeType(String.valueOf(doc.getDocName()));
	send(response, path, doc.getDocName(), type == null ? "application/octet-stream" : type);
}
%>