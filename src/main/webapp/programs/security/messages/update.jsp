<%-- An environment message (security.MessagesAction new, update): its values and confirm (MessageBean.getRequestData: the environment, text, dates and groups). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.MessagesAction"); Object msg = s.call("getMessageVo"); %>
<html><head><title>Message</title></head><body>
<%= s.top("Message") %>
<%= table(msg) %>
<%= s.opFor("confirm", msg, "cmbEnv", "txtMessage", "txtFchDes", "txtFchHas", "chkAllPools", "chkPool=" + s.ids((Collection<?>) s.call("getAllPools"), "poolId"), "hidPoolName") %>
<%= s.op("backToList") %>
</body></html>
