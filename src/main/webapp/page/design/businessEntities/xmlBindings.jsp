<%-- Business Entities: the XML of the forward "xmlBindings" of BusinessEntitiesAction, as BusEntitiesBean.getBindingsXML builds it. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BusEntitiesBean" %><%@ include file="/page/design/xml.jspf" %><%
BusEntitiesBean b = bean instanceof BusEntitiesBean ? (BusEntitiesBean) bean : null;
out.print(b == null ? xml(null) : xml(b.getBindingsXML(hsrr)));
%>