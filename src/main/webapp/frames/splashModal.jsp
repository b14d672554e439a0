<%-- A query modal that could not be opened (query.ModalAction viewModal when ModalBean.getQuery fails): the
     messages that the session's dBeanModal left. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.ModalAction");
s.bean = session.getAttribute("dBeanModal"); %>
<html><head><title>Query</title></head><body>
<%= s.top("Query") %>
</body></html>
