<%-- Splash: the page of the forward "init" of SplashAction (SplashAction). The bean that the action left (slot splashBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.splash.SplashAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "splashBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Splash - init</title></head><body>
<h1>Splash - init</h1>
<%= table(bean) %><%= table(vo) %>
<%= bean instanceof biz.lanrevik.apia.web.bean.splash.SplashBean ? ((biz.lanrevik.apia.web.bean.splash.SplashBean) bean).drawHTML(hsrr) : "" %>
<%@ include file="/page/splash/menu.jspf" %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "panelAction", true, vo, "pnlId") %>
<%= form(url, ids, "panelEdit", true, vo, "pnlId") %>
<%= form(url, ids, "panelEditConfirm", true, vo, "pnlId") %>
<%= form(url, ids, "panelMove", true, vo, "containerId", "newPosition", "pnlId") %>
<%= form(url, ids, "panelRefresh", true, vo, "pnlId") %>
<%= form(url, ids, "refresh", false, vo) %>
<%= form(url, ids, "splashAbout", false, vo) %>
<%= form(url, ids, "splashChangeLang", true, vo, "openTabs") %>
<%= form(url, ids, "splashChangeStyle", true, vo, "openTabs") %>
<%= form(url, ids, "splashEdit", true, vo) %>
<%= form(url, ids, "splashEditConfirm", true, vo) %>
<%= form(url, ids, "splashEditEnv", true, vo) %>
<%= form(url, ids, "splashEditEnvConfirm", true, vo, "userEnvs") %>
<%= form(url, ids, "splashLangConfirm", true, vo) %>
<%= form(url, ids, "splashPassConfirm", true, vo) %>
<%= form(url, ids, "splashResetHome", true, vo) %>
<%= form(url, ids, "splashResetPass", true, vo) %>
<%= form(url, ids, "splashSaveUserHome", true, vo) %>
<%= form(url, ids, "splashStartDash", true, vo, "openTabs") %>
<%= form(url, ids, "splashStartDashConfirm", true, vo) %>
<%= form(url, ids, "splashStyleConfirm", true, vo) %>
<%= form(url, ids, "warningOpenTabs", true, vo, "fromAction") %>
</body></html>
