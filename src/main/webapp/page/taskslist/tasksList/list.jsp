<%-- Tasks List: the page of the forward "list" of TasksListAction (TasksListAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.taskslist.TasksListAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Tasks List - list</title></head><body>
<h1>Tasks List - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adquireTasks", true, vo, "id") %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "confirmModalColumns", false, vo, "columns") %>
<%= form(url, ids, "createModalExport", true, vo) %>
<%= form(url, ids, "doExport", true, vo, "fileType") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtPriority", "txtTskName", "txtTskTitle", "txtProIdNum", "txtEntIdNum", "txtProName", "txtProTitle", "txtProType", "txtTskGroup", "txtTskDte", "txtProDte", "txtProUser", "txtEntStatus", "txtUser", "txtProInstAtt1", "txtProInstAtt2", "txtProInstAtt3", "txtProInstAtt4", "txtProInstAtt5", "txtProInstAttNum1", "txtProInstAttNum2", "txtProInstAttNum3", "txtProInstAttDte1", "txtProInstAttDte2", "txtProInstAttDte3", "txtEntInstAtt1", "txtEntInstAtt2", "txtEntInstAtt3", "txtEntInstAtt4", "txtEntInstAtt5", "txtEntInstAtt6", "txtEntInstAtt7", "txtEntInstAtt8", "txtEntInstAtt9", "txtEntInstAtt10", "txtEntInstAttNum1", "txtEntInstAttNum2", "txtEntInstAttNum3", "txtEntInstAttNum4", "txtEntInstAttNum5", "txtEntInstAttNum6", "txtEntInstAttNum7", "txtEntInstAttNum8", "txtEntInstAttDte1", "txtEntInstAttDte2", "txtEntInstAttDte3", "txtEntInstAttDte4", "txtEntInstAttDte5", "txtEntInstAttDte6", "txtWorkMode", "txtProStatus", "txtTskStatus") %>
<%= form(url, ids, "getNotVisibleFiltersXml", true, vo) %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadColumnsForModal", true, vo) %>
<%= form(url, ids, "loadImage", false, vo, "image") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "releaseTasks", true, vo, "id") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startWorkTasks", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
