<%-- BPMN Process: the XML of the forward "xmlCustomTasksOld" of BPMNProcessAction, as BPMNProcessBean.getCustomTasksXML builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/design/xml.jspf" %><%
BPMNProcessBean b = bean instanceof BPMNProcessBean ? (BPMNProcessBean) bean : null;
out.print(b == null ? xml(null) : xml(b.getCustomTasksXML(request)));
%>