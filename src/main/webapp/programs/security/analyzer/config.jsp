<%-- The log analyzer (security.AnalyzerAction init, analyze): its configuration (formats, dates, the time over which each type is reported: time<type>) and the report it wrote. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.AnalyzerAction"); Object conf = s.call("getConfiguration"); java.util.List<String> in = new java.util.ArrayList<String>(java.util.Arrays.asList("anaTimeFromat", "anaDateFrom", "anaDateTo")); if (conf != null) for (Object t : ((com.talvalor.vo.analyzer.AnalyzerConfiguration) conf).getExcedeTimes().keySet()) in.add("time" + t); String[] times = in.toArray(new String[0]); %>
<html><head><title>Log analyzer</title></head><body>
<%= s.top("Log analyzer") %>
<%= table(conf) %>
<%= s.op("analyze", times) %>
<p id="report"><%= esc(s.call("getFileLocation")) %></p>
</body></html>
