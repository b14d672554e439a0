<%-- A document of a query's row (query.QueryAction download; docId): the file that the query bean's
     DocumentBean prepares (getDocumentDownload). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.DocumentBean,com.talvalor.vo.DocumentVo" %><%
Object qb = session.getAttribute("qBean");
DocumentBean doc = qb instanceof DogmaAbstractBean ? ((DogmaAbstractBean) qb).getDocumentBean(request) : null;
DocumentVo d = doc == null ? null : doc.getDocumentDownload(request);
if (d == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else send(response, d.getTmpFilePath(), d.getDocName(), "application/octet-stream");
%>
