<%-- Panels: the page of the forward "update" of PanelsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.PanelsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Panels - update</title></head><body>
<h1>Panels - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "pnlName", "pnlTitle", "pnlDesc", "pnlType", "pnlCode", "pnlExecutable", "pnlActive", "pnlCanRefresh", "pnlRefreshOnFocus", "pnlHeight", "strParams") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "checkDashboardsDeps", true, vo) %>
<%= form(url, ids, "test", true, vo, "fromList", "id", "pnlName", "pnlTitle", "pnlDesc", "pnlType", "pnlCode", "pnlExecutable", "pnlActive", "pnlCanRefresh", "pnlRefreshOnFocus", "pnlHeight", "strParams") %>
</body></html>
