<%-- Documentation: the page of the forward "doc" of DocumentationAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.DocumentationAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Documentation - doc</title></head><body>
<h1>Documentation - doc</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "generateDocumentation", true, vo, "selDocType", "docTemplate", "docCustTemplate", "docTitle", "docName", "docSite", "docShowEmptyTitle", "docShowEmptyList", "docAddDocs", "docAddImgs") %>
<%= form(url, ids, "downloadDocumentation", false, vo) %>
</body></html>
