<%-- A grid row's form (ViewEntityFormsAction showGridMdl: parent, frmParent, frmId, modalReadOnly): the form of the session's xBean (getFormBean, frmId), its values posted by updateAtts. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "ViewEntityFormsAction"); Object xb = session.getAttribute("xBean"); com.talvalor.bean.ViewEntityFormsBean x = xb instanceof com.talvalor.bean.ViewEntityFormsBean ? (com.talvalor.bean.ViewEntityFormsBean) xb : null; s.bean = x; %>
<html><head><title>Grid form</title></head><body>
<%= s.top("Grid form") %>
<%= table(x == null ? null : x.getFormBean(request)) %>
<%= s.op("updateAtts", "frmId") %>
</body></html>
