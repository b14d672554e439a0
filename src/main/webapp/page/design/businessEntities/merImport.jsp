<%-- Business Entities: the page of the forward "merImport" of BusinessEntitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BusinessEntitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Business Entities - merImport</title></head><body>
<h1>Business Entities - merImport</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "setParamsMER", false, vo, "connectionsCombo", "loadFrom", "txtSep", "txtTemEnt", "txtTemPro", "txtNomTar", "txtNomRol", "txtAttPre", "chkAddCrePro", "chkAddAltPro", "chkAddQry", "cmbTipAdmDef", "cmbBindDefVal") %>
<%= form(url, ids, "ajaxUploadStartMER", true, vo) %>
<%= form(url, ids, "ajaxUploadFileMER", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatusMER", true, vo) %>
<%= form(url, ids, "showModalMER", true, vo, "pool", "isSave") %>
<%= form(url, ids, "saveParams", true, vo, "id", "count", "chkCreation", "selTypeAdm", "chkIgnoreNumPK", "chkCreateModal", "cmbFinder", "entNewName", "entPrefix", "txtPoolName", "chkFrm", "chkQry", "chkProCre", "chkProAlt", "cmbAdmHij", "txtRelNameChild", "chkCard", "cmbAdmPad", "txtRelNamePad") %>
<%= form(url, ids, "testConnection", true, vo, "id") %>
<%= form(url, ids, "readMERState", true, vo) %>
<%= form(url, ids, "list", true, vo) %>
</body></html>
