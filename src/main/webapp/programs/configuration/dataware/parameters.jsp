<%-- Data warehouse (analitic.DatawareAction): the data warehouse's attributes (text, numeric, date) and connection parameters, their saving (change: per type S, N and D and position i, txtNam<type><i>, hidAttId<type><i>, txtAttNam<type><i> and cmbAttFrom<type><i>, P or E, and the connection parameters, as DatawareBean.getRequestData reads them) and the connection test that DatawareBean.testConfiguration reads (prmtDwSrvName, prmtDwSrvPort, prmtDwSrvHost, prmtDwLicPath, prmtDwLogUsr, prmtDwLogPas). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.analitic.DatawareBean,com.talvalor.vo.EnvDwAttributeVo" %><% Screen s = new Screen(request, "analitic.DatawareAction"); DatawareBean b = (DatawareBean) s.bean; %>
<html><head><title>Data warehouse</title></head><body>
<%= s.top("Data warehouse") %>
<h2>Text attributes</h2><%= rows(b.getStringAttribute()) %>
<h2>Numeric attributes</h2><%= rows(b.getNumericAttribute()) %>
<h2>Date attributes</h2><%= rows(b.getDateAttribute()) %>
<h2>Connection</h2><%= rows(b.getConnectionParams()) %>
<% StringBuilder more = new StringBuilder("<table border=\"1\"><tr><th>type, position</th><th>txtNam</th><th>hidAttId</th><th>txtAttNam</th><th>cmbAttFrom (P/E)</th></tr>");
for (String t : new String[] { EnvDwAttributeVo.TYPE_STRING, EnvDwAttributeVo.TYPE_NUMERIC, EnvDwAttributeVo.TYPE_DATE }) {
	java.util.List<?> l = t.equals(EnvDwAttributeVo.TYPE_STRING) ? b.getStringAttribute() : t.equals(EnvDwAttributeVo.TYPE_NUMERIC) ? b.getNumericAttribute() : b.getDateAttribute();
	int n = t.equals(EnvDwAttributeVo.TYPE_STRING) ? EnvDwAttributeVo.TYPE_STRING_COUNT : t.equals(EnvDwAttributeVo.TYPE_NUMERIC) ? EnvDwAttributeVo.TYPE_NUMERIC_COUNT : EnvDwAttributeVo.TYPE_DATE_COUNT;
	for (int i = 0; i < n; i++) {
		EnvDwAttributeVo a = l == null ? new EnvDwAttributeVo() : (EnvDwAttributeVo) l.get(i);
		more.append("<tr><td>").append(t).append(i).append("</td><td><input name=\"txtNam").append(t).append(i).append("\" value=\"").append(esc(a.getEnvDwName()))
			.append("\" /></td><td><input name=\"hidAttId").append(t).append(i).append("\" value=\"").append(esc(a.getAttId()))
			.append("\" /></td><td><input name=\"txtAttNam").append(t).append(i).append("\" value=\"").append(esc(a.getAttName()))
			.append("\" /></td><td><input name=\"cmbAttFrom").append(t).append(i).append("\" value=\"").append(esc(a.getEnvDwAttFrom())).append("\" /></td></tr>");
	}
}
more.append("</table>");
for (String p : new String[] { "prmtDwSrvName", "prmtDwSrvPort", "prmtDwSrvHost", "prmtDwLicPath", "prmtDwLogUsr", "prmtDwLogPas" })
	more.append("<label>").append(p).append(p.endsWith("Pas") ? " <input type=\"password\" name=\"" : " <input name=\"").append(p).append("\" value=\"").append(esc(com.talvalor.Parameters.getParameter(p, ""))).append("\" /></label> "); %>
<%= formWith(s, "change", null, more.toString()) %>
<%= s.op("test", "prmtDwSrvName", "prmtDwSrvPort", "prmtDwSrvHost", "prmtDwLicPath", "prmtDwLogUsr", "prmtDwLogPas") %>
</body></html>
