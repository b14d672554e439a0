<%-- A form as the preview loaded it into the session's xBean (ViewEntityFormsAction previewForm). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "ViewEntityFormsAction"); Object xb = session.getAttribute("xBean"); com.talvalor.bean.ViewEntityFormsBean x = xb instanceof com.talvalor.bean.ViewEntityFormsBean ? (com.talvalor.bean.ViewEntityFormsBean) xb : null; s.bean = x; %>
<html><head><title>Form preview</title></head><body>
<%= s.top("Form preview") %>
<% if (x != null && x.getFormBeans() != null) for (Object f : x.getFormBeans()) { %><%= table(f) %><% } %>
</body></html>
