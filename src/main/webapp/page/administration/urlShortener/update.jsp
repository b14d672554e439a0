<%-- Url Shortener: the page of the forward "update" of UrlShortenerAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.UrlShortenerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Url Shortener - update</title></head><body>
<h1>Url Shortener - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "confirmCreate", true, vo) %>
<%= form(url, ids, "confirmUpdate", true, vo) %>
<%= form(url, ids, "deleteUrl", true, vo) %>
<%= form(url, ids, "startCreateURL", true, vo) %>
<%= form(url, ids, "startUpdate", true, vo) %>
</body></html>
