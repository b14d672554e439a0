<%-- Data warehouse (analitic.DatawareAction): the data warehouse's attributes (text, numeric, date) and connection parameters, their saving (change) and the connection test that DatawareBean.testConfiguration reads (prmtDwSrvName, prmtDwSrvPort, prmtDwSrvHost, prmtDwLicPath, prmtDwLogUsr, prmtDwLogPas). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.analitic.DatawareBean" %><% Screen s = new Screen(request, "analitic.DatawareAction"); DatawareBean b = (DatawareBean) s.bean; %>
<html><head><title>Data warehouse</title></head><body>
<%= s.top("Data warehouse") %>
<h2>Text attributes</h2><%= rows(b.getStringAttribute()) %>
<h2>Numeric attributes</h2><%= rows(b.getNumericAttribute()) %>
<h2>Date attributes</h2><%= rows(b.getDateAttribute()) %>
<h2>Connection</h2><%= rows(b.getConnectionParams()) %>
<%= s.op("change") %>
<%= s.op("test", "prmtDwSrvName", "prmtDwSrvPort", "prmtDwSrvHost", "prmtDwLicPath", "prmtDwLogUsr", "prmtDwLogPas") %>
</body></html>
