<%-- Menu: the page of the forward "init" of MenuAction (MenuAction). The bean that the action left (slot None of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.splash.MenuAction.run";
BasicBean bean = null;
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Menu - init</title></head><body>
<h1>Menu - init</h1>
<%= table(bean) %><%= table(vo) %>
<%@ include file="/page/splash/menu.jspf" %>
<%= form(url, ids, "filterFunctionality", true, vo, "search") %>
<%= form(url, ids, "filterMenu", true, vo, "fncId") %>
<%= form(url, ids, "gotoSplash", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "removeTab", true, vo) %>
<%= form(url, ids, "toggleFavorite", true, vo, "favFncId") %>
</body></html>
