<%-- Data warehouse functionalities (analitic.DatawareAction): the cubes, views and score cards that the data warehouse offers as functionalities. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.analitic.DatawareBean" %><% Screen s = new Screen(request, "analitic.DatawareAction"); DatawareBean b = (DatawareBean) s.bean; %>
<html><head><title>Data warehouse functionalities</title></head><body>
<%= s.top("Data warehouse functionalities") %>
<h2>Functionalities</h2><%= rows(b.getFunctionalities()) %>
<h2>Cubes and views</h2><%= rows(b.getCubesAndViews()) %>
<h2>Score cards</h2><%= rows(b.getScoreCards()) %>
</body></html>
