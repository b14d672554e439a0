<%-- The signatures of a form (execution.FormAction viewSigns; frmId, frmParent): each one verified with
     verifySignature or downloaded with downloadPKCS7 (signId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.FormBean" %><% Screen s = new Screen(request, "execution.FormAction");
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : s.bean;
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null; %>
<html><head><title>Signatures</title></head><body>
<%= s.top("Signatures") %>
<%= hide(hide(rowForms(s, f == null ? null : f.getFormSignatures(request), "signId=usrSignId", "verifySignature", "downloadPKCS7"), "frmId", request.getParameter("frmId")), "frmParent", request.getParameter("frmParent")) %>
</body></html>
