<%-- The groups to choose after the task (execution.TaskAction confirm or confirmPath answered 3): each
     next task that has several groups and none set (task, its identifier) with its choice (pool + the
     identifier), posted with confirmPool. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.TaskBean,com.talvalor.vo.custom.ExtProEleInstanceVo,com.talvalor.vo.custom.ExtProEleDepInstanceVo,com.talvalor.vo.PoolVo" %><%!
static void pools(ExtProEleInstanceVo e, StringBuilder sb) {
	if (e == null) return;
	if (e.getPoolId() == null && e.getPools() != null && e.getPools().size() > 1) {
		String id = e.getEleStrIdentifier();
		sb.append("<p><input type=\"hidden\" name=\"task\" value=\"").append(esc(id)).append("\" />").append(esc(e.getTskTitle())).append(": <select name=\"pool").append(esc(id)).append("\">");
		for (PoolVo p : e.getPools()) sb.append("<option value=\"").append(p.getPoolId()).append("\">").append(esc(p.getPoolName())).append("</option>");
		sb.append("</select></p>");
	}
	if (e.getDependencies() != null) for (ExtProEleDepInstanceVo d : e.getDependencies())
		if (!"F".equals(d.getProEleDepInstStatus())) pools(d.getToElement(), sb);
}
%><% Screen s = new Screen(request, "execution.TaskAction");
StringBuilder choices = new StringBuilder();
if (s.bean instanceof TaskBean) pools(((TaskBean) s.bean).getEvalPath(), choices); %>
<html><head><title>Groups</title></head><body>
<%= s.top("Groups") %>
<%= s.op("confirmPool").replace("<input type=\"submit\"", choices + "<input type=\"submit\"") %>
<%= s.op("reload") %>
</body></html>
