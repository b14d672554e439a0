<%-- BI: the page of the forward "errorBI" of BIAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.BIAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>BI - errorBI</title></head><body>
<h1>BI - errorBI</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "generateViewAndLoad", false, vo, "schemaId", "cubeId", "mode", "viewId", "envId", "entityCube", "processCube", "envApiaGenCube", "allEnvApiaGenCube") %>
<%= form(url, ids, "openNavigator", false, vo, "viewId", "mode") %>
<%= form(url, ids, "openViewer", false, vo, "mode") %>
<%= form(url, ids, "testCube", true, vo, "schemaId", "cubeId", "viewId", "entityCube", "processCube", "envId", "envApiaGenCube", "allEnvApiaGenCube") %>
<%= form(url, ids, "updateEntCube", false, vo, "envId", "cubeId", "mode", "schemaId", "viewId", "entityCube", "processCube", "envApiaGenCube", "allEnvApiaGenCube") %>
</body></html>
