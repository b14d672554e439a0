<%-- Custom Parameters: the page of the forward "update" of CustomParametersAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.CustomParametersAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Custom Parameters - update</title></head><body>
<h1>Custom Parameters - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "cusPar_", "parName", "parLabel", "parDesc", "prjId", "parType", "parValDte", "parValNum", "parValCmb", "parValChk", "parValStr", "parFlagRequired", "parFlagReadonly") %>
<%= form(url, ids, "list", false, vo, "forceModeView") %>
<%= form(url, ids, "getLastUpdate", true, vo) %>
<%= form(url, ids, "goToViewMode", false, vo, "forceModeView") %>
<%= form(url, ids, "loadParametersForView", true, vo) %>
<%= form(url, ids, "reloadAfterReload", false, vo) %>
<%= form(url, ids, "reloadParameters", true, vo) %>
</body></html>
