<%-- The instance's process drawn as XML (query.MonitorProcessesAction xmlProDefinition; format and the
     view's visMonDebug, visMonShuffle, visMonOrder): MonitorProcessesBean.getProInstXML with its tasks. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.talvalor.bean.query.MonitorProcessesBean" %><%
Object bean = session.getAttribute("dBean");
if (bean instanceof MonitorProcessesBean) {
	MonitorProcessesBean m = (MonitorProcessesBean) bean;
	out.print(m.getProInstXML(m.getEnvId(request), m.getProInstId(), request.getParameter("format"), m.getProInstTasks(), "true".equals(request.getParameter("visMonDebug")), "true".equals(request.getParameter("visMonShuffle")), "true".equals(request.getParameter("visMonOrder"))));
}
%>
