<%-- The shell commands' log (ShellCommandsBean.downloadLog). --%><%@ page import="biz.lanrevik.apia.web.bean.design.ShellCommandsBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof ShellCommandsBean) {
	ShellCommandsBean b = (ShellCommandsBean) bean;
	send(response, b.downloadLog(hsrr), name(b.downloadLog(hsrr)), "text/plain");
}
%>