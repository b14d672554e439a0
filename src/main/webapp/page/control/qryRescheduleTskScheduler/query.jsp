<%-- Qry Reschedule Tsk Scheduler: the page of the forward "query" of QryRescheduleTskSchedulerAction (QryRescheduleTskSchedulerAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.QryRescheduleTskSchedulerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Qry Reschedule Tsk Scheduler - query</title></head><body>
<h1>Qry Reschedule Tsk Scheduler - query</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "canReschedule", true, vo, "id") %>
<%= form(url, ids, "confirmReschedule", true, vo, "newSchId", "hasChange", "mondayStr", "day", "hor") %>
<%= form(url, ids, "getExecutionSchedulerWeek", true, vo, "weekDay", "schId", "proId", "proVerId", "tskId") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "goToReschedulePage", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "loadAdditionalFilters", true, vo) %>
<%= form(url, ids, "loadQuery", true, vo) %>
<%= form(url, ids, "loadTaskScheduler", true, vo, "id") %>
<%= form(url, ids, "searchQuery", true, vo, "txtAtt_", "txtProTitle", "txtInstUser", "txtStaSta", "txtStaEnd", "txtNamPre", "txtNamNum", "txtNamPos", "txtFchFrom", "txtHorFrom", "txtFchTo", "txtHorTo") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
