<%-- The entities that doExport wrote (BusEntitiesBean.getTmpFileName, named getFileName). --%><%@ page import="biz.lanrevik.apia.web.bean.design.BusEntitiesBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof BusEntitiesBean) {
	BusEntitiesBean b = (BusEntitiesBean) bean;
	send(response, b.getTmpFileName(), b.getFileName(), type(application, b.getFileName()));
}
%>