<%-- The signatures of a signed field (execution.FormAction viewFieldSigns; frmId, frmParent, fldId, index):
     each one verified with verifyFieldSignature or downloaded with downloadPKCS7 (signId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.FormBean" %><% Screen s = new Screen(request, "execution.FormAction");
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : s.bean;
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null;
String rowsHtml = rowForms(s, f == null ? null : f.getDocumentSignatures(request), "signId=usrSignId", "verifyFieldSignature", "downloadPKCS7");
for (String id : new String[] { "frmId", "frmParent", "fldId", "index" }) rowsHtml = hide(rowsHtml, id, request.getParameter(id)); %>
<html><head><title>Signatures</title></head><body>
<%= s.top("Field signatures") %>
<%= rowsHtml %>
</body></html>
