<%-- The answer of a grid form's submit (ViewEntityFormsAction updateAtts): the xBean's messages. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "ViewEntityFormsAction"); Object xb = session.getAttribute("xBean"); com.talvalor.bean.ViewEntityFormsBean x = xb instanceof com.talvalor.bean.ViewEntityFormsBean ? (com.talvalor.bean.ViewEntityFormsBean) xb : null; s.bean = x; %>
<html><head><title>Submitted</title></head><body>
<%= s.top("Submitted") %>
</body></html>
