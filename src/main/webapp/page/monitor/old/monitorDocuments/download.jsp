<%-- A document of the documents monitor (MonitorDocumentsBean.docDownload: id, version). --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.old.MonitorDocumentsBean,com.talvalor.vo.DocumentVo" %><%@ include file="/page/generic/stream.jspf" %><%
DocumentVo doc = bean instanceof MonitorDocumentsBean ? ((MonitorDocumentsBean) bean).docDownload(hsrr) : null;
if (doc == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else send(response, doc.getTmpFilePath(), doc.getDocName(), "application/octet-stream");
%>