<%-- Artifacts (administration.ArtifactAction): the bean's page of BPMN artifacts with the selection that update, remove and viewDeps read (chkSel<i>, hidStatusId<i>, hidEnvId<i>), new, the filter (ArtifactFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ArtifactAction"); %>
<html><head><title>Artifacts</title></head><body>
<%= s.top("Artifacts") %>
<%= s.list("hidStatusId=artId,hidEnvId=envId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtType") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
