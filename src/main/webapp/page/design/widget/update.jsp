<%-- Widget: the page of the forward "update" of WidgetAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.WidgetAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Widget - update</title></head><body>
<h1>Widget - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "widName", "widTitle", "widDesc", "cmbType", "chkOpenCbe", "chkOpenQry", "chkViewSons", "chkViewHist", "chkViewInfo", "chkViewComments", "chkViewUpdate", "chkOpenOthCbe", "cmbSrcOthCube", "cmbSrcOthCubeView", "chkOpenOthQry", "cmbSrcOthQry", "dshChild", "cmbKpiType", "cmbMulti", "txtKpiMin", "txtKpiMax", "cmbQryViewType", "cmbSrcQryChart", "cmbCbeViewType", "histColNumber", "cmbChartType", "cmbVwLast", "cmbStoreLast", "chkSeeMeta", "metaColNumber", "widMetaTable", "widMetaColumn", "widMetaDteColumn", "widMetaCondition", "widMetaMultiplier", "chkMetaByYear", "chkMetaByMonth", "chkMetaByDay", "chkWidLstUpdate", "chkWidSource", "widInfoType", "widInfoDesc", "visible", "hidPerPoolId", "chkPerPoolUpdate", "selPerAllPoolPerm", "radActAllways", "cmbRefPeriod", "txtHorIni", "cmbSchExec", "radExeSpecNode", "txtExeNode", "txtRefreshTime", "cmbRefType", "chkNotify", "txtEmails", "chkCustUrl", "txtCustomSrc", "cmbSrcType", "txtSqlQuery", "dbConId", "cmbSrcBusClass", "txtBusClaHidParValues", "cmbSrcQry", "txtHidUsrQryParValues", "txtHidUsrQryColumn", "cmbSrcCube", "cmbSrcCubeView", "cmbView") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "getQueryFilters", true, vo, "qryId") %>
<%= form(url, ids, "getWidgetActionZones", true, vo) %>
<%= form(url, ids, "getWidgetProperties", true, vo) %>
<%= form(url, ids, "getWidgetZones", true, vo) %>
<%= form(url, ids, "sqlTest", true, vo, "txtSqlQuery", "dbConId") %>
</body></html>
