<%-- The chat monitor (query.MonitorChatAction; a MonitorChatBean): the page of conversations, each viewed
     (view: file), the filter (MonitorChatFilterVo) and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorChatAction"); %>
<html><head><title>Chat monitor</title></head><body>
<%= s.top("Chat monitor") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "file=file", "view") %>
<%= s.op("filter", "txtFrom", "txtTo", "txtSubject", "txtParticipant", "txtMsg") %>
<%= s.op("search") %>
<%= s.paging() %>
</body></html>
