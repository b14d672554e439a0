<%-- Data dictionary (administration.DataDictionaryAction): the bean's page of attributes with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidAttrId<i>, hidEnvId<i>), new, the filter (AttributeFilterVo), order, paging, the exports and the import. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.DataDictionaryAction"); %>
<html><head><title>Data dictionary</title></head><body>
<%= s.top("Data dictionary") %>
<%= s.list("hidAttrId=attId,hidEnvId=envId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtLabel", "txtDesc", "cmbType", "noDeps", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
<%= s.op("downloadTxt") %>
<%= s.op("downloadExcel") %>
<%= s.op("upload", "loadFrom", "cmbDbConId") %>
</body></html>
