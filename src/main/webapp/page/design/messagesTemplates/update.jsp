<%-- Messages Templates: the page of the forward "update" of MessagesTemplatesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.MessagesTemplatesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Messages Templates - update</title></head><body>
<h1>Messages Templates - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "mesTemName", "mesTemDesc", "defLang", "cmbProject", "mesTemFlagAttachEnt", "mesTemFlagAttachPro", "isPlainText") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "confirmSend", true, vo, "usuarios", "grupos", "idiomaEnvio") %>
<%= form(url, ids, "loadTranslations", true, vo) %>
<%= form(url, ids, "prepareEmailSending", true, vo, "id", "isInside") %>
<%= form(url, ids, "reloadPreviewMessage", true, vo, "value") %>
</body></html>
