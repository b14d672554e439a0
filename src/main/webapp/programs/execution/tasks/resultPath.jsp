<%-- The paths to choose after the task (execution.TaskAction confirm answered 2): each dependency of the
     evaluated path (txtDependency) with its check box (chk + its identifier), posted with confirmPath. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.TaskBean,com.talvalor.vo.custom.ExtProEleInstanceVo,com.talvalor.vo.custom.ExtProEleDepInstanceVo" %><%!
static void paths(ExtProEleInstanceVo e, StringBuilder sb) {
	if (e == null || e.getDependencies() == null) return;
	sb.append("<ul>");
	for (ExtProEleDepInstanceVo d : e.getDependencies()) {
		String id = d.getDepStrIdentifier();
		sb.append("<li><input type=\"hidden\" name=\"txtDependency\" value=\"").append(esc(id)).append("\" /><label><input type=\"checkbox\" name=\"chk").append(esc(id)).append("\" /> ");
		sb.append(esc(d.getProEleDepName())).append(" ").append(esc(d.getToElement() == null ? "" : d.getToElement().getTskTitle())).append("</label>");
		paths(d.getToElement(), sb);
		sb.append("</li>");
	}
	sb.append("</ul>");
}
%><% Screen s = new Screen(request, "execution.TaskAction");
StringBuilder choices = new StringBuilder();
if (s.bean instanceof TaskBean) paths(((TaskBean) s.bean).getEvalPath(), choices); %>
<html><head><title>Path</title></head><body>
<%= s.top("Path") %>
<%= s.op("confirmPath").replace("<input type=\"submit\"", choices + "<input type=\"submit\"") %>
<%= s.op("reload") %>
</body></html>
