<%-- Documents locked for editing (query.MonitorBlockedDocumentsAction; a MonitorBlockedDocumentBean): each
     unlocked (unLock: docId), the filter (MonitorDocumentFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorBlockedDocumentsAction"); %>
<html><head><title>Locked documents</title></head><body>
<%= s.top("Locked documents") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "docId=docId", "unLock") %>
<%= s.op("filter", "txtName", "txtDesc", "txtUser", "txtCreateFrom", "txtCreateTo") %>
<%= s.op("search") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
