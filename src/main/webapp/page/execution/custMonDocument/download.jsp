<%-- A document of the custom document monitor (CustMonDocumentBean.docDownload: id, version). --%><%@ page import="biz.lanrevik.apia.web.bean.execution.CustMonDocumentBean,com.talvalor.vo.DocumentVo" %><%@ include file="/page/generic/stream.jspf" %><%
DocumentVo doc = bean instanceof CustMonDocumentBean ? ((CustMonDocumentBean) bean).docDownload(hsrr) : null;
if (doc == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else send(response, doc.getTmpFilePath(), doc.getDocName(), "application/octet-stream");
%>