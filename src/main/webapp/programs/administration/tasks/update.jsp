<%-- Task (administration.TasksAction): its values, the notification pools and messages of each event (alterPools, alertMessage with event: C assigned, E completed, A alert, O overdue, R released, Q acquired, S reassigned, V elevated, D delegated) and the confirm that TaskBean.getRequestData reads, with the permissions. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TasksAction"); Object vo = s.call("getTskDefinitionVo"); %>
<html><head><title>Task</title></head><body>
<%= s.top("Task") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtTitle", "txtDesc", "txtTaskImg", "txtPerDel", "cmbType", "txtCusTemplate", "txtTemplate", "txtTskDurMaxD", "txtTskDurMaxH", "txtTskDurAleD", "txtTskDurAleH", "chkNotEma", "chkNotMes", "chkNotChat", "selPrj", "chkLibTas", "chkReaGru", "reaGroups", "txtDocID", "areaDescGen", "areaActMan", "areaActManAnt", "areaActManPos", "areaActManPosAlt", "areaActTar", "areaActTarAlt", "txtEvtAsi", "txtEvtTra", "txtEvtAdq", "txtEvtLib", "txtEvtCom", "txtEvtAtr", "txtEvtVen", "txtEvtSav", "txtEvtStep", "txtEvtEle", "txtEvtDel", "txtEvtRol") %>
<%= s.op("alterPools", "event") %>
<%= s.op("alertMessage", "event") %>
<%= s.op("backToList") %>
</body></html>
