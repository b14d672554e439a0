<%-- The tasks of the instance (execution.ProRollbackAction tasks): the task to go back from is the one
     checked (selected<i> on, its element instance in chkSel<i>), sent with rollback, loopback or adhoc. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.MonitorTaskVo" %><% Screen s = new Screen(request, "execution.ProRollbackAction");
StringBuilder tasks = new StringBuilder("<table border=\"1\">");
int i = 0;
Collection<?> list = (Collection<?>) s.call("getProInstTasks");
if (list != null) for (Object o : list) {
	tasks.append("<tr><td><input type=\"checkbox\" name=\"selected").append(i).append("\" /><input type=\"hidden\" name=\"chkSel").append(i).append("\" value=\"").append(esc(((MonitorTaskVo) o).getProEleInstId())).append("\" /></td><td>").append(table(o)).append("</td></tr>");
	i++;
}
tasks.append("</table>"); %>
<html><head><title>Rollback</title></head><body>
<%= s.top("Tasks of the instance") %>
<%= s.open("tasks", s.url, false) %><%= tasks %>
<button type="submit" name="action" value="rollback">rollback</button> <button type="submit" name="action" value="loopback">loopback</button> <button type="submit" name="action" value="adhoc">adhoc</button> <label><input type="checkbox" name="adhoc" /> adhoc</label>
</fieldset></form>
<%= s.op("backToList") %>
</body></html>
