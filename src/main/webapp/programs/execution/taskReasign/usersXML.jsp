<%-- The users of a group (execution.TaskReasignAction getPoolUsers; poolId): login,name pairs as
     TaskReasignBean.getPoolUsers gives them, in XML. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.talvalor.bean.execution.TaskReasignBean,com.st.util.StringUtil" %><%
Object bean = session.getAttribute("dBean");
String users = "";
try {
	if (bean instanceof TaskReasignBean) users = ((TaskReasignBean) bean).getPoolUsers(Integer.valueOf(request.getParameter("poolId")));
} catch (NumberFormatException e) {
	// no group
}
out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><users>" + StringUtil.escapeXML(users) + "</users>");
%>
