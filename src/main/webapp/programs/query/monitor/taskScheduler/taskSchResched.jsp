<%-- Rescheduling a booking (query.TaskSchedulerMonitorAction reschedule): the booking, the week's grid
     (getGridHTML: monday, act, proId, proVerId, tskId, actualMonday) where the new time is chosen (lastSel,
     newTskSchId), confirmed with confirmResched; back to the search (backToFilter). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.TaskSchedulerMonitorAction"); %>
<html><head><title>Task scheduler</title></head><body>
<%= s.top("Reschedule") %>
<%= table(s.call("getTskSchNumberVo")) %>
<%= s.op("getGridHTML", "monday", "act", "proId", "proVerId", "tskId", "actualMonday", "lastSel", "newTskSchId") %>
<%= s.op("confirmResched") %>
<%= s.op("backToFilter") %>
</body></html>
