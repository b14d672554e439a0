<%-- KPI zones (biDesigner.WidgetAction): the KPI widget's zones and the kpiConfirm that WidgetBean reads per zone (zneName, zneDesc, zneHiddenMin, zneMax, txtColor, selZone, hidZne, selAction, hidZneBusClaId, hidZneBusClaParams, zneRepTimes, hidZneBusClaParBndId) with the permissions; the way back to the first step. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); Object vo = s.call("getWidgetVo"); %>
<html><head><title>KPI zones</title></head><body>
<%= s.top("KPI zones") %>
<%= table(vo) %>
<%= formWith(s, "kpiConfirm", vo, editRows("zones", null, "zneName", "zneDesc", "zneHiddenMin=zneHiddenMin=0", "zneMax=zneMax=100", "txtColor=txtColor=#00FF00", "selZone", "hidZne", "selAction", "hidZneBusClaId", "hidZneBusClaParams", "zneRepTimes=zneRepTimes=0", "hidZneBusClaParBndId")
	+ perms((Collection<ObjAccessVo>) s.call("getColPermissions"), true)) %>
<%= s.op("backFirst") %>
<%= s.op("backToList") %>
</body></html>
