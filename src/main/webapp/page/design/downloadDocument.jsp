<%-- The document that DocumentAction.downloadDocument found (session attribute docToDownload, a DocumentVo): its file
     (the WebDAV copy when there is one), named as the document. --%><%@ page import="com.talvalor.vo.DocumentVo" %><%@ include file="/page/design/file.jspf" %><%
Object doc = session.getAttribute("docToDownload");
if (doc instanceof DocumentVo) {
	DocumentVo d = (DocumentVo) doc;
	send(response, d.getWebDavTmpFilePath() != null ? d.getWebDavTmpFilePath() : d.getTmpFilePath(), d.getDocName(), type(application, d.getDocName()));
} else {
	response.sendError(HttpServletResponse.SC_NOT_FOUND);
}
%>