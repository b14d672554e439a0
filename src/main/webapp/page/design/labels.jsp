<%-- The labels that a designer asks for (forwards "labels" and "getLabelsOld" of the process and entity designers): the
     label ids of the parameter ids, separated by commas, with their names and tooltips in the user's label set and
     language. --%><%@ page import="com.st.util.labels.LabelManager,com.talvalor.UserData,biz.lanrevik.apia.web.bean.BasicBeanStatic" %><%@ include file="/page/design/xml.jspf" %><%
UserData ud = BasicBeanStatic.getUserDataStatic(hsrr);
StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><labels>");
String ids = request.getParameter("ids");
if (ids != null && ud != null) {
	for (String id : ids.split(",")) {
		id = id.trim();
		if (id.length() == 0) continue;
		sb.append("<label id=\"").append(esc(id)).append("\" name=\"").append(esc(LabelManager.getName(ud, id))).append("\" tooltip=\"").append(esc(LabelManager.getToolTip(ud, id))).append("\"/>");
	}
}
out.print(sb.append("</labels>"));
%>