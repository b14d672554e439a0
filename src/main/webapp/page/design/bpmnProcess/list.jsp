<%-- BPMN Process: the page of the forward "list" of BPMNProcessAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BPMNProcessAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>BPMN Process - list</title></head><body>
<h1>BPMN Process - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtDesc", "cmbType", "cmbAction", "prjName", "selPrj", "selIsBpmn", "txtTitle", "cubeType", "txtRegUser", "txtRegDate", "cmbLock", "txtLockUsr", "txtAdtSql") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "proName", "chkCloneCbe") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "createAttribute", true, vo) %>
<%= form(url, ids, "debug", false, vo, "id", "readOnly", "disabled", "debug") %>
<%= form(url, ids, "downloadDoc", false, vo) %>
<%= form(url, ids, "endAddDimension", true, vo, "nextName") %>
<%= form(url, ids, "genDocStatus", false, vo) %>
<%= form(url, ids, "genDocStatusStart", true, vo) %>
<%= form(url, ids, "importXPDL", true, vo) %>
<%= form(url, ids, "loadDimensions", true, vo) %>
<%= form(url, ids, "loadVersions", true, vo, "id", "readOnly", "disabled", "debug") %>
<%= form(url, ids, "saveDimsRestrictions", true, vo, "prfName", "cbeName", "result") %>
<%= form(url, ids, "setEntity", true, vo, "busEntId") %>
<%= form(url, ids, "startMdlDimensionRestricted", true, vo, "prfName", "cbeName", "dimNames") %>
<%= form(url, ids, "xmlEventsDefinition", true, vo) %>
</body></html>
