<%-- Styles (configuration.StylesAction init): the styles of the application's styles folder with the selection that remove reads (chkSel<i>, hidStyleName<i>), create, the download of one (style) and the user's style (changeUsrStyle); notDeleteMsg=true when a style could not be removed. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.StylesAction"); %>
<html><head><title>Styles</title></head><body>
<%= s.top("Styles") %>
<% if ("true".equals(request.getParameter("notDeleteMsg"))) { %><p id="notDeleted">The style could not be removed.</p><% } %>
<%= s.list(((com.talvalor.bean.configuration.StylesBean) s.bean).loadStyles(), "hidStyleName", "remove") %>
<%= s.op("create") %>
<%= s.op("download", "style") %>
<%= s.op("changeUsrStyle") %>
</body></html>
