<%-- Query: the page of the forward "list" of QueryAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.QueryAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Query - list</title></head><body>
<h1>Query - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtTitle", "txtDesc", "cmbType", "txtView", "cmbSource", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "txtName") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "addChart", false, vo, "hidShoColId", "hidShoColName", "txtShoHeadName", "cmbShoSort", "hidShoDatType", "hidShoAttId", "hidShoDbType", "txtShowHeadWidth", "cmbShoHid", "cmbShoAttFrom", "hidShoParId", "txtShoTool", "cmbShoTime", "cmbIsHTML", "cmbJoinAttValues", "cmbDontExport", "cmbBusEntIdShow", "cmbDontUseAutoFilter", "chkShowAsMoreInfo", "chkShowAsInt", "chkIsDocument", "chkDontShowInPanel", "chkAutoFitWidthTitle", "chkIsEntState", "chartId", "chtInDb") %>
<%= form(url, ids, "colorPicker", false, vo) %>
<%= form(url, ids, "confChartDesign", true, vo, "chtTitle", "chtType", "chtSubType", "chtTitleX", "chtTitleY", "chtColX", "chtColors", "chtSerColName", "chtSerColId", "chtSerAttId", "chtSerBusClaParId", "chtSerColor", "chtSerShow", "viewGrid", "viewLegend", "viewValues", "viewYLabels", "viewXLabels") %>
<%= form(url, ids, "confChartProps", true, vo, "prpId", "prpType", "prpValue") %>
<%= form(url, ids, "getChartData", true, vo) %>
<%= form(url, ids, "getColorSchemas", true, vo) %>
<%= form(url, ids, "initChart", true, vo) %>
<%= form(url, ids, "loadComboSchedulers", true, vo) %>
<%= form(url, ids, "updateData", false, vo, "selQryTyp", "uptFuncHierarchy", "usePrjPerms", "hidPoolId", "hidRead", "hidMod", "chkOraOpt", "cmbBusCla") %>
<%= form(url, ids, "updateQuery", false, vo, "back", "id", "cmbSource", "dbConId") %>
</body></html>
