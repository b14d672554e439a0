<%-- Calendars: the page of the forward "update" of CalendarsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.CalendarsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Calendars - update</title></head><body>
<h1>Calendars - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "allDayChk", "chk", "cmbSta", "cmbEnd") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadXMLFreeDays", true, vo) %>
<%= form(url, ids, "loadXMLLaboralDays", true, vo) %>
</body></html>
