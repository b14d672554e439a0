<%-- The business monitor's initial filters (query.MonitorBusinessAction init): each visible filter's value
     (fil_ + its name), posted with setFilters. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.vo.MonBusFilterVo" %><% Screen s = new Screen(request, "query.MonitorBusinessAction");
java.util.List<String> inputs = new java.util.ArrayList<String>();
Collection<?> filters = (Collection<?>) s.call("getInitFilters");
if (filters != null) for (Object f : filters) inputs.add("fil_" + ((MonBusFilterVo) f).getMonBusFilName()); %>
<html><head><title>Business monitor</title></head><body>
<%= s.top("Business monitor filters") %>
<%= rows(filters) %>
<%= s.op("setFilters", inputs.toArray(new String[0])) %>
</body></html>
