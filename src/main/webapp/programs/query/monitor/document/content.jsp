<%-- The documents found by their content (query.MonitorDocumentsAction): the page of documents, the
     content searched (searchCont: txtContent) and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.MonitorDocumentsAction"); %>
<html><head><title>Documents</title></head><body>
<%= s.top("Documents by content") %>
<%= rows(s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null) %>
<%= s.op("searchCont", "txtContent") %>
<%= s.op("backToList") %>
</body></html>
