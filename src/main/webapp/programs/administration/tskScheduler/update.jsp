<%-- Task scheduler (administration.TaskSchedulerAction): its values and weeks (canModify: whether the user may change it), the confirm that TaskSchedulerBean reads (txtName, txtTitle, txtDesc; the week shown, monday dd/MM/yyyy, is saved first), the week's grid (getGridHTML with fracc, calId, monday), saving it (saveGrid), the templates (loadTemplate tempId, saveTemplate txtTemplateName, deleteTemplate tempId), copying the week (applyWeek applyFor months), deleting it (deleteActualWeek) and the permission check (checkUserPerm tskSchId, permCheck). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.vo.TaskSchedulerVo" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); TaskSchedulerVo vo = (TaskSchedulerVo) s.call("getTskSchedulerVo"); %>
<html><head><title>Task scheduler</title></head><body>
<%= s.top("Task scheduler") %>
<p>canModify: <%= esc(request.getParameter("canModify")) %></p>
<%= table(vo) %>
<h2>Weeks</h2><%= rows(vo == null ? null : vo.getTskSchWeeks()) %>
<%= s.opFor("confirm", vo, "txtName", "txtTitle", "txtDesc", "monday") %>
<%= s.op("getGridHTML", "fracc", "calId", "monday") %>
<%= s.op("saveGrid", "monday") %>
<%= s.op("loadTemplate", "tempId", "txtWeekSel") %>
<%= s.op("saveTemplate", "txtTemplateName", "monday", "calId", "msgComplete") %>
<%= s.op("deleteTemplate", "tempId") %>
<%= s.op("applyWeek", "monday", "applyFor") %>
<%= s.op("deleteActualWeek", "fracc", "calId", "monday") %>
<%= s.op("checkUserPerm", "tskSchId", "permCheck") %>
<%= s.op("backToList") %>
</body></html>
