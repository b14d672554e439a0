<%-- Languages: the page of the forward "update" of LanguagesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.LanguagesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Languages - update</title></head><body>
<h1>Languages - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "langName", "langTitle", "langDesc", "langCode", "transColIdx", "copyPrevTrans", "clearPrevTrans", "updAction", "iniDteUpdate", "iniTimeUpdate") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "doConfirm", true, vo, "copyPrevTrans", "clearPrevTrans", "updAction", "iniDteUpdate", "iniTimeUpdate") %>
</body></html>
