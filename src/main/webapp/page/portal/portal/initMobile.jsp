<%-- Portal: the page of the forward "initMobile" of PortalAction (PortalAction). The bean that the action left (slot portalBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.portal.PortalAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "portalBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Portal - initMobile</title></head><body>
<h1>Portal - initMobile</h1>
<%= table(bean) %><%= table(vo) %>
<%= ((biz.lanrevik.apia.web.bean.portal.PortalBean) bean).drawHTML(hsrr) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "initExternal", false, vo) %>
<%= form(url, ids, "initMobile", false, vo) %>
<%= form(url, ids, "panelAction", false, vo, "pnlId") %>
<%= form(url, ids, "panelRefresh", true, vo, "pnlId") %>
<%= form(url, ids, "panelRss", true, vo, "pnlTooltip", "pnlTitle", "pnlId") %>
<%= form(url, ids, "refresh", false, vo) %>
</body></html>
