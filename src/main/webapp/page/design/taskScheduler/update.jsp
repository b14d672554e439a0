<%-- Task Scheduler: the page of the forward "update" of TaskSchedulerAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.TaskSchedulerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Task Scheduler - update</title></head><body>
<h1>Task Scheduler - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "tskSchName", "tskSchTitle", "tskSchDesc", "selPrj", "selCal", "txtActPrev", "selFrec", "txtOthFrec", "txtOvrAsign", "day", "attId", "attName", "chkAttType", "chkAttReq", "chkSeeDisp", "chkAllowCit", "txtDefOvrAsgn", "selDefSubHor", "txtDefOthFrec", "chkNotify", "txtEmails", "usePrjPerms", "selPerAllPoolPermRW", "selPerAllPoolPermQR", "hidPerPoolId", "selPerPoolPermRW", "selPerPoolPermQR") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "applyWeekConf", true, vo, "monday", "months", "disp", "frec") %>
<%= form(url, ids, "deleteAllWeeks", true, vo) %>
<%= form(url, ids, "getExclusionDays", true, vo) %>
<%= form(url, ids, "getExecutionSchedulerWeek", true, vo, "weekDay", "schId", "proId", "proVerId", "tskId") %>
<%= form(url, ids, "getSchedulerWeek", true, vo, "weekDay", "forceFrecChange", "calId", "frec") %>
<%= form(url, ids, "getTskSchAtts", true, vo) %>
<%= form(url, ids, "loadTskSchPermissions", true, vo) %>
<%= form(url, ids, "setDisponibility", true, vo, "monday", "horIni", "horFin", "dayIni", "dayFin", "disp", "frec") %>
<%= form(url, ids, "setWeekOverassign", true, vo, "monday", "overassign") %>
</body></html>
