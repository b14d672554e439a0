<%-- Import an entity-relation model (administration.EntitiesAction): the source of the model (loadFrom File or Db, the connection cmbDbConId) and its upload, which confMerToEntities reads as multipart (txtUpload, loadFrom, cmbDbConId, and the names txtNomRol, txtNomTar, txtSep, txtTemEnt, txtTemPro); changeDb shows another connection's tables. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.EntitiesBean,com.talvalor.vo.BusEntityVo" %><% Screen s = new Screen(request, "administration.EntitiesAction"); EntitiesBean b = (EntitiesBean) s.bean; %>
<html><head><title>Import an entity-relation model</title></head><body>
<%= s.top("Import an entity-relation model") %>
<h2>Connections</h2><%= rows(b.getDbConnections()) %>
<%= s.op("changeDb", "loadFrom", "cmbDbConId", "file:txtUpload") %>
<%= s.op("confMerToEntities", "loadFrom", "cmbDbConId", "txtNomRol", "txtNomTar", "txtSep", "txtTemEnt", "txtTemPro", "file:txtUpload") %>
<%= s.op("backToList") %>
</body></html>
