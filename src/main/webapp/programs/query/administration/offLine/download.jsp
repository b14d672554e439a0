<%-- An off-line query's result file (query.OffLineAction downloadResult; the bean's QryResultFileVo). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.query.OffLineBean,com.talvalor.vo.custom.QryResultFileVo" %><%
QryResultFileVo f = dBean instanceof OffLineBean ? ((OffLineBean) dBean).getResultFileVo() : null;
if (f == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else send(response, f.getFilePath(), f.getFileNameDownload(), "application/octet-stream");
%>
