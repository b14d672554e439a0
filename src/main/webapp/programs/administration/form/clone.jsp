<%-- Clone form (administration.FormAction): the selected form and the confClone that FormBean.clone reads (txtName; a view, createview, prefixes the name with view). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.FormAction"); Object vo = s.call("getFormVo"); %>
<html><head><title>Clone form</title></head><body>
<%= s.top("Clone form") %>
<p>view: <%= esc(request.getParameter("view")) %></p>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "view") %>
<%= s.op("backToList") %>
</body></html>
