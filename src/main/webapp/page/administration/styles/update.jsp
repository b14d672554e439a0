<%-- Styles: the page of the forward "update" of StylesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.StylesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Styles - update</title></head><body>
<h1>Styles - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "styleName", "prmtModFont", "prmtModHeader", "prmtModFooter", "prmtModMenu", "prmtModUserMenu", "prmtModFunct", "prmtModTables", "prmtModButtons", "prmtModLogInButtons", "prmtModSplash", "prmtModModals", "prmtNewFont", "prmtHeaderUseDegrade", "prmtHeaderColorFrom", "prmtHeaderColorTo", "prmtHeaderTabBackColor", "prmtHeaderTabFontColor", "prmtFooterBackColor", "prmtFooterFontColor", "prmtFooterLogInFontColor", "prmtMenuBackColor", "prmtMenuFontColor", "prmtMenuOpacity", "prmtUserMenuBackColor", "prmtUserMenuFontColor", "prmtUserMenuOpacity", "prmtFuncTabsFuncColor", "prmtFuncTitlesColor", "prmtTablesColumnFontColor", "prmtLgInBttnUseDegrade", "prmtLgInBttnColorFrom", "prmtLgInBttnColorTo", "prmtLgInBttnHoverFrom", "prmtLgInBttnHoverTo", "prmtLgInBttnEdgeColor", "prmtLgInBttnFontColor", "prmtSplashMarkedRowsColor", "prmtModalsHeaderColor", "prmtModalsHeaderWarningColor", "prmtModalsHeaderErrorColor", "prmtModalsHeaderFontColor", "prmtButtonsUseDegrade", "prmtButtonsColorFrom", "prmtButtonsColorTo", "prmtButtonsHoverFrom", "prmtButtonsHoverTo", "prmtButtonsEdgeColor", "prmtButtonsFontColor", "prmtButtonsSugColorFrom", "prmtButtonsSugColorTo", "prmtButtonsHoverSugColorFrom", "prmtButtonsHoverSugColorTo", "prmtButtonsEdgeSugColor", "prmtButtonsFontSugColor") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadFileStatusImage", true, vo) %>
<%= form(url, ids, "ajaxUploadImageFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "ajaxUploadStartImage", true, vo) %>
<%= form(url, ids, "confirmReplace", true, vo) %>
<%= form(url, ids, "downloadStyle", false, vo) %>
<%= form(url, ids, "synchronizeStyles", true, vo) %>
</body></html>
