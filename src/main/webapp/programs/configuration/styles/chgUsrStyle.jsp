<%-- The user's style (configuration.StylesAction changeUsrStyle, confirmUsrStyle: selStyle, one of the styles). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.StylesAction"); %>
<html><head><title>My style</title></head><body>
<%= s.top("My style") %>
<%= rows(((com.talvalor.bean.configuration.StylesBean) s.bean).loadStyles()) %>
<%= s.op("confirmUsrStyle", "selStyle") %>
</body></html>
