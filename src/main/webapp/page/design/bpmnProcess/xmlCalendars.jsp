<%-- BPMN Process: the XML of the forward "xmlCalendars" of BPMNProcessAction, as BPMNProcessBean.getTaskSchedulers builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/design/xml.jspf" %><%
BPMNProcessBean b = bean instanceof BPMNProcessBean ? (BPMNProcessBean) bean : null;
out.print(b == null ? xml(null) : rows("schedulers", "scheduler", b.getTaskSchedulers(request, response)));
%>