<%-- A result of an off-line query shown in the browser (openResult, openResultPage: its HTML page). --%><%@ page import="biz.lanrevik.apia.web.bean.query.OffLineBean,com.talvalor.vo.custom.QryResultFileVo" %><%@ include file="/page/generic/file.jspf" %><%
BasicBean qryBean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
QryResultFileVo result = qryBean instanceof OffLineBean ? ((OffLineBean) qryBean).getResultFileVo() : null;
java.io.File file = result == null || result.getFilePath() == null ? null : new java.io.File(result.getFilePath());
if (file == null || !file.isFile()) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	response.setContentType("text/html; charset=UTF-8");
	response.setContentLength((int) file.length());
	java.nio.file.Files.copy(file.toPath(), response.getOutputStream());
}
%>