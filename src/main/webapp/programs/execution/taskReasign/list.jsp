<%-- Tasks to reassign (execution.TaskReasignAction): the selection that reasign reads (chkSel<i>,
     hidProInstId<i>, hidProEleInst<i>) with its mode, the filter (TaskReleaseFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.TaskReasignAction"); %>
<html><head><title>Reassign</title></head><body>
<%= s.top("Task reassignment") %>
<%= s.list("hidProInstId=procInstId,hidProEleInst=proEleInstId", "reasign").replace("</table>", "</table><label>mode <input name=\"mode\" /></label> ") %>
<%= s.op("setFilter", "txtUsu", "datAcqSta", "datAcqEnd", "txtTskName", "txtTskTit", "filProNamPre", "filProNamNum", "filProNamPos", "filEntNamPre", "filEntNamNum", "filEntNamPos", "txtPool", "txtProName", "txtProTit", "cmbProAct") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
