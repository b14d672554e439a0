<%-- The preview of a form (ViewEntityFormsAction previewFormFrame, frmId): the xBean's messages and the form itself (previewForm). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "ViewEntityFormsAction"); Object xb = session.getAttribute("xBean"); com.talvalor.bean.ViewEntityFormsBean x = xb instanceof com.talvalor.bean.ViewEntityFormsBean ? (com.talvalor.bean.ViewEntityFormsBean) xb : null; s.bean = x; %>
<html><head><title>Form preview</title></head><body>
<%= s.top("Form preview") %>
<%= s.op("previewForm") %>
</body></html>
