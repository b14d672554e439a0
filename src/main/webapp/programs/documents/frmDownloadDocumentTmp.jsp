<%-- The download of a form's document not yet saved (execution.FormAction downloadTmp: frmId, frmParent, attId,
     index), from the file uploaded to the temporary storage (FormBean.getDocumentDownloadTMP). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.execution.FormBean,com.talvalor.vo.DocumentVo" %><%
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : dBean;
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null;
DocumentVo d = f == null ? null : f.getDocumentDownloadTMP(request);
if (d == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else send(response, d.getTmpFilePath(), d.getDocName(), "application/octet-stream");
%>
