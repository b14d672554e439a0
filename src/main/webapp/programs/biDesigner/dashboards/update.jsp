<%-- Dashboard (biDesigner.DashboardAction): its values, widgets and profiles, and the confirm that DashboardBean.fillFromRequest reads: the layout txtXML ("undefined" keeps the widgets where they are), dshName, dshTitle, dshDesc, the profiles (chkPrf) and the permissions. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.DashboardBean,com.talvalor.vo.DashboardVo" %><% Screen s = new Screen(request, "biDesigner.DashboardAction"); DashboardBean b = (DashboardBean) s.bean; DashboardVo vo = b.getDashboardVo(); %>
<html><head><title>Dashboard</title></head><body>
<%= s.top("Dashboard") %>
<%= table(vo) %>
<h2>Widgets</h2><%= rows(vo == null ? null : vo.getWidgets()) %>
<h2>Profiles</h2><%= rows(vo == null ? null : vo.getProfiles()) %>
<%= formWith(s, "confirm", vo, "<label>txtXML <textarea name=\"txtXML\">undefined</textarea></label>" + editRows("profiles", vo == null ? null : vo.getProfiles(), "chkPrf=prfId")
	+ perms(b.getColPermissions(), true), "dshName", "dshTitle", "dshDesc") %>
<%= s.op("backToList") %>
</body></html>
