<%-- A document of a form's field (execution.FormAction uploadFile, updateFile: frmId, frmParent, attId, index, docId):
     the form's document (FormBean.getSelectedDocument) and confirmDoc, which posts the file (fileName), its
     description and who may read or modify it (FormBean.synchronizeDocument). --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.execution.FormBean" %><% Screen s = new Screen(request, "execution.FormAction");
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : s.bean;
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null;
StringBuilder address = new StringBuilder(s.url + "?action=confirmDoc");
for (String id : new String[] { "frmId", "frmParent", "attId", "index", "docId", "tokenId", "tabId", "windowId" })
	if (request.getParameter(id) != null) address.append("&").append(id).append("=").append(java.net.URLEncoder.encode(request.getParameter(id), "UTF-8")); %>
<html><head><title>Document</title></head><body>
<%= s.top("Document") %>
<%= table(f == null ? null : f.getSelectedDocument()) %>
<%= s.open("confirmDoc", address.toString(), true) %><%= s.inputs(null, "file:fileName", "txtDesc", "chkAllowModify", "chkAllowRead") %><input type="submit" value="confirmDoc" /></fieldset></form>
</body></html>
