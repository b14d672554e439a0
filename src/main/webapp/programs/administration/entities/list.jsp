<%-- Entities (administration.EntitiesAction): the bean's page of entities with the selection that update, remove, clone, viewDeps, initEnt (initialization of the entities' instances) and regCbe (the entity cubes' tables) read (chkSel<i>, hidBusEntId<i>, hidEnvId<i>), new, the filter (BusEntityFilterVo), order, paging, the export and import of a coded entity's instances (download busEntId, upload: selected, the entity, and isCoder) and the import of an entity-relation model (uploadMER). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); %>
<html><head><title>Entities</title></head><body>
<%= s.top("Entities") %>
<%= s.list("hidBusEntId=busEntId,hidEnvId=envId", "update", "remove", "clone", "viewDeps", "initEnt", "regCbe") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "cmbType", "txtTitle", "selPrj", "prjName", "txtRegUser", "txtRegDate", "cubeType") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
<%= s.op("download", "busEntId") %>
<%= s.op("upload", "selected", "isCoder") %>
<%= s.op("uploadMER", "loadFrom", "cmbDbConId") %>
</body></html>
