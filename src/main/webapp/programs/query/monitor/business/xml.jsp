<%-- The business monitor's XML answer (query.MonitorBusinessAction search, center, page, searchInstance,
     instanceAttributes): what the bean built (MonitorBusinessBean.getXml). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.talvalor.bean.query.MonitorBusinessBean" %><%
Object bean = session.getAttribute("dBean");
String xml = bean instanceof MonitorBusinessBean ? ((MonitorBusinessBean) bean).getXml() : null;
out.print(xml == null ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result/>" : xml);
%>
