<%-- Business Entities: the page of the forward "confMerImport" of BusinessEntitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BusinessEntitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Business Entities - confMerImport</title></head><body>
<h1>Business Entities - confMerImport</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "continueMER", false, vo) %>
<%= form(url, ids, "processMER", true, vo) %>
<%= form(url, ids, "confirmMER", true, vo) %>
<%= form(url, ids, "saveMERState", true, vo, "str") %>
<%= form(url, ids, "reloadAfterReload", true, vo) %>
<%= form(url, ids, "showModalMER", true, vo, "pool", "isSave") %>
<%= form(url, ids, "list", true, vo) %>
</body></html>
