<%-- Clone process (administration.ProcessAction): the selected process (cubeId of its cube) and the confClone that the bean reads (txtName, txtTitle, chkCloneCbe with txtCbeName...). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProcessAction"); Object vo = s.call("getProcessVo"); %>
<html><head><title>Clone process</title></head><body>
<%= s.top("Clone process") %>
<p>cubeId: <%= esc(request.getParameter("cubeId")) %></p>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtTitle", "chkCloneCbe", "txtCbeName", "txtCbeTitle", "txtCbeDesc") %>
<%= s.op("backToList") %>
</body></html>
