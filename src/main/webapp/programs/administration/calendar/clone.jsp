<%-- Clone of the selected calendar (administration.CalendarAction clone): its values and the new name and
     description that confClone reads (txtName, txtDesc). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.CalendarAction"); Object vo = s.call("getCalendarVo"); %>
<html><head><title>Clone calendar</title></head><body>
<%= s.top("Clone calendar") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
