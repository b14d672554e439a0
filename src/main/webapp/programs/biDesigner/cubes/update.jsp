<%-- Cube (biDesigner.CubeAction): its values, tables, columns, measures and profiles, and the confirm that CubeBean reads: the connection (dbConIdHid), names, the tables and columns chosen (txtTablesSelHid, txtColumnsSelHid), the fact table (radSelected, txtSelFactTable or selFactTable, hidFactTableView, txtViewAlias), the dimensions' tree (treeModel: the dimensions of getCubeXML, which xml_to_cubo.xsl hands to the bean), the measures (name, capName, selTypeMeasure, selAgregator, format, formula, visible), the profiles (chkPrf) and the permissions; the SQL test (sqlTest from btnTest, sql, dbConId, after), the columns' types (getColType tableName, dbConId; reloadTableColTypes) and the profiles' dimension restrictions (loadDims, saveDimsRestrictions). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.CubeBean" %><% Screen s = new Screen(request, "biDesigner.CubeAction"); CubeBean b = (CubeBean) s.bean; Object vo = b.getCubeVo(); %>
<html><head><title>Cube</title></head><body>
<%= s.top("Cube") %>
<%= table(vo) %>
<h2>Tables</h2><%= rows(b.getCnxTables()) %>
<h2>Columns</h2><%= rows(b.getAllColumns()) %>
<h2>Measures</h2><%= rows(b.getTmpMeasures()) %>
<h2>Profiles</h2><%= rows(b.getCubeProfiles()) %>
<%= formWith(s, "confirm", vo, editRows("measures", b.getTmpMeasures(), "name=name", "capName=caption", "selTypeMeasure=type=1", "selAgregator=aggregator=sum", "format=format", "formula=formula", "visible=visible=true")
	+ editRows("profiles", null, "chkPrf")
	+ perms(b.getColPermissions(), true) + "<label>treeModel <textarea name=\"treeModel\">" + esc(b.getCubeXML()) + "</textarea></label>", "dbConIdHid", "txtName", "txtTitle", "txtDesc", "txtTablesSelHid", "txtColumnsSelHid", "radSelected", "txtSelFactTable", "selFactTable", "hidFactTableView", "txtViewAlias", "chkLodInMemAtStart", "txtFchIni", "txtHorIni") %>
<%= s.op("sqlTest", "from=btnTest", "sql", "dbConId", "after") %>
<%= s.op("getColType", "tableName", "dbConId", "alias", "tableCol") %>
<%= s.op("reloadTableColTypes", "dbConId") %>
<%= s.op("checkExistCbeName", "cubeName") %>
<%= s.op("loadDims", "prfName", "txtDimName", "after") %>
<%= s.op("saveDimsRestrictions", "prfName", "hidDims", "removeRow", "after") %>
<%= s.op("backToList") %>
</body></html>
