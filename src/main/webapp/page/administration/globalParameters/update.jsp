<%-- Global Parameters: the page of the forward "update" of GlobalParametersAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.GlobalParametersAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Global Parameters - update</title></head><body>
<h1>Global Parameters - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo, "prmtBIEnv_", "prmtBIDefaultVw_") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "activateChat", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "currentParamTab") %>
<%= form(url, ids, "reloadAfterConfirm", false, vo) %>
<%= form(url, ids, "reloadAfterReload", false, vo, "prmtBIEnv_", "prmtBIDefaultVw_") %>
<%= form(url, ids, "reloadParameters", true, vo) %>
<%= form(url, ids, "testEmail", true, vo, "prmtMailHost", "prmtMailSmtpHost", "prmtMailSmtpUser", "prmtMailSmtpPort", "prmtMailSmtpSec", "prmtMailAuthPassword", "prmtMailFrom", "prmtMailUser", "prmtMailRequiereAuth", "prmtMailDebug", "prmtUseMailQueue", "lblTestQueryEmail") %>
<%= form(url, ids, "testLdap", true, vo, "prmtLdapRootUser", "prmtLdapRootPwd", "prmtLdapOrganization", "prmtLdapProvider", "prmtLdapAttLogin", "prmtLdapADDomain") %>
<%= form(url, ids, "testLocDoc", true, vo, "prmtDocumentStorage") %>
<%= form(url, ids, "testLocFtp", true, vo, "prmtDocType", "prmtFTPDocStorage", "prmtFTPUser", "prmtFTPPassword", "prmtFTPHost", "prmtFTPPort") %>
<%= form(url, ids, "testLocHost", true, vo, "prmtDocCVSRep", "prmtDocCVSUsu", "prmtDocCVSPas", "prmtDocCVSHost") %>
<%= form(url, ids, "testLocIndex", true, vo, "prmtDocIndexPath") %>
<%= form(url, ids, "testLocQuery", true, vo, "prmtQryStorage") %>
</body></html>
