<%-- Clone entity (administration.EntitiesAction): the selected entity (cubeId of its cube) and the confClone that EntitiesBean.clone reads. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); Object vo = s.call("getBusinessEntityVo"); %>
<html><head><title>Clone entity</title></head><body>
<%= s.top("Clone entity") %>
<p>cubeId: <%= esc(request.getParameter("cubeId")) %></p>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtTitle", "chkCloneCbe", "txtCbeName", "txtCbeTitle") %>
<%= s.op("backToList") %>
</body></html>
