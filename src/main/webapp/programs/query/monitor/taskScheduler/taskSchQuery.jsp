<%-- Bookings of a task scheduler (query.TaskSchedulerMonitorAction query, selTaskSched, querySearch; a
     TaskSchedulerMonitorBean): the scheduler chosen (cmbTskSch), the search by process, dates and the
     scheduler's attributes (txtAtt_ + attribute id), and the bookings, the checked one rescheduled
     (reschedule: chkSel<i> with its ids). --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.vo.TaskSchedulerVo,com.talvalor.vo.TskSchAttributeVo" %><% Screen s = new Screen(request, "query.TaskSchedulerMonitorAction");
TaskSchedulerVo sch = (TaskSchedulerVo) s.call("getTaskSchedulerVo");
java.util.List<String> search = new java.util.ArrayList<String>(java.util.Arrays.asList("cmbTskSch", "txtProTitle", "txtInstUser", "txtStaSta", "txtStaEnd", "txtNamPre", "txtNamNum", "txtNamPos", "txtFchFrom", "txtHorFrom", "txtFchTo", "txtHorTo", "txtUsr", "txtFch", "txtHor"));
if (sch != null && sch.getTskSchAttributes() != null) for (Object a : sch.getTskSchAttributes()) search.add("txtAtt_" + ((TskSchAttributeVo) a).getAttId()); %>
<html><head><title>Task scheduler</title></head><body>
<%= s.top("Task scheduler bookings") %>
<h2>Schedulers</h2><%= rows((Collection<?>) s.call("getTaskSchedulers")) %>
<%= table(sch) %>
<%= s.op("selTaskSched", "cmbTskSch") %>
<%= s.op("querySearch", search.toArray(new String[0])) %>
<%= s.list((Collection<?>) s.call("getTskSchNumbers"), "hidTskSchId=tskSchId,hidProId=proId,hidProVerId=proVerId,hidTskId=tskId,hidProInstId=proInstId,hidTskSchNumHor=tskSchNumHor,hidTskSchNumDay=tskSchNumDay,hidTskSchNumDte=tskSchNumDte", "reschedule") %>
</body></html>
