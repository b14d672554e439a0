<%-- Monitor Documents: the page of the forward "list" of MonitorDocumentsAction (MonitorDocumentsAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.old.MonitorDocumentsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Monitor Documents - list</title></head><body>
<h1>Monitor Documents - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtDesc", "txtSizeFrom", "txtSizeTo", "txtUser", "txtCreate", "txtContent", "txtFol", "selType", "txtRelTitle", "txtRelNamePre", "txtRelNameNum", "txtRelNamePos", "txtInst", "txtCreateFrom", "txtCreateTo", "txtDocTypeId", "strDocMetadata", "strDocFreeMetadata") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "history", true, vo, "id") %>
<%= form(url, ids, "information", true, vo, "id") %>
<%= form(url, ids, "init", false, vo, "unlock") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "unlock", true, vo, "id") %>
</body></html>
