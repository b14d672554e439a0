<%-- Calendars (administration.CalendarAction): the bean's page of calendars with the selection that update,
     remove, clone and viewDeps read (chkSel<i>, hidCalId<i>), new, the filter (CalendarFilterVo), order and
     paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.CalendarAction"); %>
<html><head><title>Calendars</title></head><body>
<%= s.top("Calendars") %>
<%= s.list("hidCalId=calendarId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
