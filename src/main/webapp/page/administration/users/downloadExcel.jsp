<%-- The users of the list as an Excel file (UsersBean.exportUsersExcel). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.UsersBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof UsersBean) send(response, ((UsersBean) bean).exportUsersExcel(hsrr), "users.xls", "application/vnd.ms-excel");
%>