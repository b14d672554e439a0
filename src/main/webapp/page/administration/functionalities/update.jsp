<%-- Functionalities: the page of the forward "update" of FunctionalitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.FunctionalitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Functionalities - update</title></head><body>
<h1>Functionalities - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "confirmTree", "fncsTree", "fncTitle", "fncTooltip", "fncURL", "fncFather", "fncType", "fncOrder", "fncTypeEje", "txtFncImg", "flagNotShowMenu", "fncRecommended") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadTreeXml", true, vo) %>
<%= form(url, ids, "tree", false, vo) %>
</body></html>
