<%-- The document monitor (query.MonitorDocumentsAction; a MonitorDocumentBean): the page of documents,
     each downloaded (DocumentAction download: docId), the filter (MonitorDocumentFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorDocumentsAction"); %>
<html><head><title>Documents</title></head><body>
<%= s.top("Document monitor") %>
<%= rowForms(new Screen(request, "DocumentAction"), s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "docId=docId", "download") %>
<%= s.op("filter", "txtName", "txtDesc", "txtSizeFrom", "txtSizeTo", "txtUser", "txtCreate", "txtContent", "txtFol", "selType", "txtRelTitle", "txtRelNamePre", "txtRelNameNum", "txtRelNamePos", "txtInst", "txtCreateFrom", "txtCreateTo", "txtDocTypeId") %>
<%= s.op("search") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
