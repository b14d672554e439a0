<%-- Hierarchical Structure: the page of the forward "tree" of HierarchicalStructureAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.HierarchicalStructureAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Hierarchical Structure - tree</title></head><body>
<h1>Hierarchical Structure - tree</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "xmlTree") %>
<%= form(url, ids, "createModalExport", true, vo) %>
<%= form(url, ids, "doExport", true, vo, "fileType", "onlyEnv") %>
<%= form(url, ids, "loadEnvironments", true, vo, "poolId") %>
<%= form(url, ids, "loadStructure", true, vo) %>
<%= form(url, ids, "loadUsers", true, vo, "poolId", "envId") %>
</body></html>
