<%-- Where the instance goes back to (execution.ProRollbackAction rollback, loopback or adhoc): the
     tasks it reaches (getEndPoints) confirmed, or for ad hoc work the tasks to work (chkSel<i> on|off,
     the element in chkSelValue<i>, their count gridRowCant) in sequence or parallel (radType 1|2). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.ProRollbackBean,com.talvalor.vo.MonitorTaskVo" %><% Screen s = new Screen(request, "execution.ProRollbackAction");
ProRollbackBean r = s.bean instanceof ProRollbackBean ? (ProRollbackBean) s.bean : null;
boolean adhoc = r != null && ProRollbackBean.TYPE_ADHOC.equals(r.getRollbackType());
StringBuilder tasks = new StringBuilder("<table border=\"1\">");
int i = 0;
if (r != null) for (Object o : adhoc ? r.getTasksForAdhoc(request) : r.getEndPoints(request)) {
	tasks.append("<tr><td>");
	if (adhoc) tasks.append("<select name=\"chkSel").append(i).append("\"><option>off</option><option>on</option></select><input type=\"hidden\" name=\"chkSelValue").append(i).append("\" value=\"").append(esc(((MonitorTaskVo) o).getProEleId())).append("\" />");
	tasks.append("</td><td>").append(table(o)).append("</td></tr>");
	i++;
}
tasks.append("</table>"); %>
<html><head><title>Rollback</title></head><body>
<%= s.top(adhoc ? "Tasks to work" : "Tasks reached") %>
<%= s.open("confirm", s.url, false) %><%= tasks %>
<input type="hidden" name="gridRowCant" value="<%= i %>" />
<% if (adhoc) { %><label><input type="radio" name="radType" value="1" checked="checked" /> sequential</label> <label><input type="radio" name="radType" value="2" /> parallel</label><% } %>
<button type="submit" name="action" value="confirm">confirm</button>
</fieldset></form>
<%= s.op("backToTasks") %>
<%= s.op("backToList") %>
</body></html>
