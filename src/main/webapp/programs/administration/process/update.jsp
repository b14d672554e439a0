<%-- Process (administration.ProcessAction): its values and definition, and the confirm (a new version with version, or notVersion; comment), save and validate that the bean reads: the main values (txtName, txtTitle, txtDesc...), the designer's map txtMap (the process's definition), the calendar, project and permissions; the designer's XML feeds; the notification pools and messages (addPools, alterMessage: event, txtPool, idPool, txtSub, txtMes); the lock (lockUnlockProcess lock 1 or 0), the documentation (genDoc) and the image of the map (processImageUpload mode, width, height, bitmapString). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.ProcessBean" %><% Screen s = new Screen(request, "administration.ProcessAction"); ProcessBean b = (ProcessBean) s.bean; Object vo = b.getProcessVo(); %>
<html><head><title>Process</title></head><body>
<%= s.top("Process") %>
<p>filePath: <%= esc(request.getParameter("filePath")) %></p>
<%= table(vo) %>
<% String more = "<label>txtMap <textarea name=\"txtMap\">" + esc(b.getProDefinitionXML(request)) + "</textarea></label>" + perms(b.getColPermissions(), false); %>
<%= formWith(s, "confirm", vo, more, "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkMsgProc", "chkMsgEnt", "chkMsgCustom", "txtCustomMsg", "txtProAction", "txtProType", "chkCat", "chkHidFun", "chkCreateFun", "txtPerDel", "chkDontAllowCalChange", "txtBusEnt", "qryId", "txtCusTemplate", "txtTemplate", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "txtProDurMaxD", "txtProDurMaxH", "txtProDurAleD", "txtProDurAleH", "proCre", "proEnd", "proAle", "proOve", "chkNotEma", "chkNotMes", "chkNotChat", "selCal", "selPrj", "chkLibTas", "chkReaGru", "reaGroups", "txtDocID", "txtEvtCre", "txtEvtFin", "txtEvtCan", "txtEvtSus", "txtEvtRea", "txtEvtAtr", "txtEvtVen", "txtEvtRol", "txtEvtDet", "firstConf", "chkCreateCbe", "txtCbeName", "txtCbeTitle", "txtCbeDesc", "comment", "version", "notVersion") %>
<%= formWith(s, "save", vo, more, "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkMsgProc", "chkMsgEnt", "chkMsgCustom", "txtCustomMsg", "txtProAction", "txtProType", "chkCat", "chkHidFun", "chkCreateFun", "txtPerDel", "chkDontAllowCalChange", "txtBusEnt", "qryId", "txtCusTemplate", "txtTemplate", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "txtProDurMaxD", "txtProDurMaxH", "txtProDurAleD", "txtProDurAleH", "proCre", "proEnd", "proAle", "proOve", "chkNotEma", "chkNotMes", "chkNotChat", "selCal", "selPrj", "chkLibTas", "chkReaGru", "reaGroups", "txtDocID", "txtEvtCre", "txtEvtFin", "txtEvtCan", "txtEvtSus", "txtEvtRea", "txtEvtAtr", "txtEvtVen", "txtEvtRol", "txtEvtDet", "firstConf", "chkCreateCbe", "txtCbeName", "txtCbeTitle", "txtCbeDesc", "comment", "version") %>
<%= formWith(s, "validate", vo, more, "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkMsgProc", "chkMsgEnt", "chkMsgCustom", "txtCustomMsg", "txtProAction", "txtProType", "chkCat", "chkHidFun", "chkCreateFun", "txtPerDel", "chkDontAllowCalChange", "txtBusEnt", "qryId", "txtCusTemplate", "txtTemplate", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "txtProDurMaxD", "txtProDurMaxH", "txtProDurAleD", "txtProDurAleH", "proCre", "proEnd", "proAle", "proOve", "chkNotEma", "chkNotMes", "chkNotChat", "selCal", "selPrj", "chkLibTas", "chkReaGru", "reaGroups", "txtDocID", "txtEvtCre", "txtEvtFin", "txtEvtCan", "txtEvtSus", "txtEvtRea", "txtEvtAtr", "txtEvtVen", "txtEvtRol", "txtEvtDet", "firstConf", "chkCreateCbe", "txtCbeName", "txtCbeTitle", "txtCbeDesc", "comment", "version") %>
<% for (String feed : new String[] { "xmlProDefinition", "xmlAttributes", "xmlWebServiceAttributes", "xmlClasses", "xmlBindings", "xmlEntForms", "xmlEvents", "xmlStates", "xmlPools", "xmlProForms", "xmlProcesses", "xmlRoles", "xmlTasks", "xmlCustomTasks", "xmlCalendars", "xmlValCondition" }) { %><%= s.op(feed) %><% } %>
<%= s.op("xmlProcTasks", "proc_id") %>
<%= s.op("addPools", "event", "txtPool", "idPool") %>
<%= s.op("alterMessage", "event", "txtSub", "txtMes") %>
<%= s.op("checkWarning", "txtMap") %>
<%= s.op("lockUnlockProcess", "lock") %>
<%= s.op("canModifyProcess") %>
<%= s.op("getUsrLockProcess", "proId") %>
<%= s.op("genDoc") %>
<%= s.op("processImageUpload", "mode", "width", "height", "bitmapString") %>
<%= s.op("sqlTest", "sql", "dbConId") %>
<%= s.op("loadDims", "prfName", "txtDimName", "after") %>
<%= s.op("saveDimsRestrictions", "prfName", "hidDims", "removeRow", "after") %>
<%= s.op("versions") %>
<%= s.op("backToList") %>
</body></html>
