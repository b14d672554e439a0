<%-- BPMN Process: the XML of the forward "xmlData" of BPMNProcessAction, as BPMNProcessBean.getData builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/design/xml.jspf" %><%
BPMNProcessBean b = bean instanceof BPMNProcessBean ? (BPMNProcessBean) bean : null;
out.print(b == null ? xml(null) : xml(b.getData(request, response)));
%>