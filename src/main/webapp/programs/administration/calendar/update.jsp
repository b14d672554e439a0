<%-- A calendar (administration.CalendarAction new/update): its values, working days and holidays, and the
     confirm that CalendarBean.readCalendarFields reads: hidCalId, txtName, txtDesc, one chkLabDays per checked
     day (1 Sunday .. 7 Saturday) with its selHourIniId and selHourEndId in half hours (16 = 8:00), and
     hidHolidays (dd/mm or dd/mm/yyyy separated by "-"). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.CalendarBean,com.talvalor.vo.CalendarLaboralDaysVo,com.talvalor.vo.CalendarFreeDaysVo" %><%
Screen s = new Screen(request, "administration.CalendarAction");
CalendarBean b = (CalendarBean) s.bean;
StringBuilder days = new StringBuilder("<table border=\"1\"><tr><th>chkLabDays</th><th>selHourIniId</th><th>selHourEndId</th></tr>");
for (int d = 1; d <= 7; d++) {
	CalendarLaboralDaysVo lab = null;
	if (b.getLabDays() != null) for (Object o : b.getLabDays()) if (Integer.valueOf(d).equals(((CalendarLaboralDaysVo) o).getDay())) lab = (CalendarLaboralDaysVo) o;
	days.append("<tr><td><label><input type=\"checkbox\" name=\"chkLabDays\" value=\"" + d + "\"" + (lab != null ? " checked=\"checked\"" : "") + " /> " + d + "</label></td>");
	days.append("<td><input name=\"selHourIniId\" value=\"" + (lab != null ? lab.getTimeIni() : 16) + "\" /></td><td><input name=\"selHourEndId\" value=\"" + (lab != null ? lab.getTimeFin() : 34) + "\" /></td></tr>");
}
days.append("</table>");
StringBuilder hol = new StringBuilder();
if (b.getFreeDays() != null) for (Object o : b.getFreeDays()) hol.append(hol.length() > 0 ? "-" : "").append(((CalendarFreeDaysVo) o).getDay());
String more = "<input type=\"hidden\" name=\"hidCalId\" value=\"" + (b.getCalendarVo() == null ? null : b.getCalendarVo().getCalendarId()) + "\" />" + days + "<label>hidHolidays <input name=\"hidHolidays\" value=\"" + esc(hol) + "\" /></label>";
%>
<html><head><title>Calendar</title></head><body>
<%= s.top("Calendar") %>
<%= table(b.getCalendarVo()) %>
<%-- the hours of the unchecked days are not sent: the bean pairs the i-th checked day with the i-th hours --%>
<%= formWith(s, "confirm", b.getCalendarVo(), more, "txtName", "txtDesc").replace("<form ", "<form onsubmit=\"this.querySelectorAll('tr').forEach(function(r){var c=r.querySelector('[name=chkLabDays]');if(c&&!c.checked)r.querySelectorAll('[name^=selHour]').forEach(function(i){i.disabled=true})})\" ") %>
<%= s.op("backToList") %>
</body></html>
