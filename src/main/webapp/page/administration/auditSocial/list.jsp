<%-- Audit Social: the page of the forward "list" of AuditSocialAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.AuditSocialAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Audit Social - list</title></head><body>
<h1>Audit Social - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtObjType", "txtObjid", "txtMsgContent", "txtMsgAuthor", "txtDteFrom", "txtDteTo") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "delete", true, vo, "chkDelAllChannels", "fromModalDelConfirm", "id") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadTitleOptions", true, vo) %>
<%= form(url, ids, "viewMessage", true, vo, "id") %>
</body></html>
