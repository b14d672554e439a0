<%-- Initialize entity (administration.EntitiesAction): the entity whose instances are initialized (its data loaded by loadInitConfirmValues) and the initEntConf that initializes them anyway. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); %>
<html><head><title>Initialize entity</title></head><body>
<%= s.top("Initialize entity") %>
<%= table(s.call("getBusinessEntityVo")) %>
<%= s.op("initEntConf") %>
<%= s.op("backToList") %>
</body></html>
