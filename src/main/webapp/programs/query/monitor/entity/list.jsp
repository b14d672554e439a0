<%-- The entity monitor (query.MonitorEntityAction; a MonitorEntityBean): the page of instances, each one's
     history (history: the checked chkSel<i> with busEntInstId<i>), the filter (MonitorEntityFilterVo),
     order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.MonitorEntityAction"); %>
<html><head><title>Entity monitor</title></head><body>
<%= s.top("Entity monitor") %>
<%= s.list("busEntInstId=busEntInstId", "history") %>
<%= s.op("filter", "busEntId", "usrLogin", "dateFrom", "dateTo", "identPre", "identNum", "identPost", "dateCreatedFrom", "dateCreatedTo", "usrLoginCreated", "txtFilAttVal1", "txtFilAttValNum1", "txtFilAttValDte1I", "txtFilAttValDte1F") %>
<%= s.op("search") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
