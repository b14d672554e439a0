<%-- The download of a form's document (execution.FormAction download: frmId, frmParent; docId, or attId and
     index; with version: that version), as the form prepared it (FormBean.getDocumentDownload). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.execution.FormBean,com.talvalor.vo.DocumentVo" %><%
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : dBean;
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null;
DocumentVo d = f == null ? null : request.getParameter("version") != null ? f.getDocumentVersionDownload(request) : f.getDocumentDownload(request);
if (d == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else send(response, d.getTmpFilePath(), d.getDocName(), "application/octet-stream");
%>
