<%-- Forms: the XML of the forward "xmlValCondition" of FormsAction, as FormsBean.evalCondXML builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.FormsBean" %><%@ include file="/page/design/xml.jspf" %><%
FormsBean b = bean instanceof FormsBean ? (FormsBean) bean : null;
out.print(b == null ? xml(null) : xml(b.evalCondXML(hsrr)));
%>