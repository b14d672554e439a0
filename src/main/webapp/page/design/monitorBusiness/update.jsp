<%-- Monitor Business: the page of the forward "update" of MonitorBusinessAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.MonitorBusinessAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Monitor Business - update</title></head><body>
<h1>Monitor Business - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "monBusName", "monBusDesc", "monBusTitle", "monBusProject", "selAllowEle", "selAllowEntInst", "selAllowProInst", "selShowAsTree", "selNotCheckedShowEntRel", "selNotCheckedShowProRel", "selNotCheckedShowTskRel", "selNotCheckedGroupEntInst", "selNotCheckedGroupProInst", "selDontShowVis", "selDontShowHis", "selDontShowInst", "prjId", "busEntId", "proId", "busEntInstId", "proInstId", "eleViewType", "eleViewId", "qryNameQ1", "qryNameQ2", "qryNameQ3", "qryNameQ4", "qryNameQ5", "qryNameQ6", "qryIdQ1", "qryIdQ2", "qryIdQ3", "qryIdQ4", "qryIdQ5", "qryIdQ6", "monBusFilId", "monBusFilName", "monBusFilTitle", "monBusFilType", "monBusFilValue", "monBusFilFlag0", "monBusFilFlag1") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadExtraInformation", true, vo) %>
</body></html>
