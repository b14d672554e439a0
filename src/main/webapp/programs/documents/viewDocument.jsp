<%-- A document of the screen's bean shown in the browser (DocumentAction view, docId). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.DocumentBean,com.talvalor.vo.DocumentVo" %><%
DocumentBean doc = dBean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) dBean).getDocumentBean(request) : null;
DocumentVo d = doc == null ? null : doc.getDocumentDownload(request);
if (d == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else { String type = application.getMimeType(d.getDocName()); send(response, d.getTmpFilePath(), d.getDocName(), type == null ? "application/octet-stream" : type, "inline"); }
%>