/*
 * Renders and saves a weekly inactivity schedule with one start hour and one duration per weekday.
 * generateHtml draws a seven-row table from the InactivityPeriod singleton, whose data is keyed 1
 * (Sunday) through 7 (Saturday) with "start-lapse" strings. generateJavaScript adds browser checks
 * bound to the same fourteen field ids. Each field must be an hour from 0 to 23 or empty, and a
 * day's start plus duration may not exceed 24. setValue reads those fields back into a
 * "day_start_lapse;..." string and keeps it only if a fresh InactivityPeriod loaded with it
 * reports active. The field ids are the contract between all three methods, so renaming one means
 * changing every place it appears.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.InactivityPeriod;
import com.talvalor.UserData;

/**
 * Concrete class for "inactivity period" parameter. Allow to arrange the control
 * of system inactivity by calendar.<br>
 */
public class ParameterInactivityPeriod extends GlobalParameterVo {
	
	private static final long serialVersionUID = -2625399788040313658L;

	/**
	 * Constructor. Pass the name &amp; label and delegate in the master constructor.
	 */
	public ParameterInactivityPeriod(String name, String label, UserData userData) {
		super(name, label, userData);
		addLabel = false;
		isField = false;
	}
	
	/**
	 * Returns a script that attaches two change handlers to the element with the given id. The
	 * first clears the field and shows the start-error message when the value is neither empty nor
	 * a valid hour. The second calls checkMaxInactivity, so that function must exist in the same
	 * emitted script.
	 */
	private String buildStartValidationScript(String fieldName){
		StringBuffer buffer = new StringBuffer();
		buffer.append("$('" + fieldName + "').addEvent('change', function(evt) {" + "\r\n");
		// Accepts one or two digits forming 0 to 23: "7", "07" and "23" match, while "24", "7a"
		// and "123" do not.
		buffer.append("var re =/^([0-1]?[0-9]|2[0-3])$/;\r\n");
		buffer.append("var s = this.value;\r\n");
		buffer.append("if (s!='' && !s.match(re)) {\r\n");
		// The label text lands inside a double-quoted JavaScript string literal in the generated
		// code.
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityStart") + "\");" + "\r\n");
		buffer.append("this.value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("});\r\n");
		buffer.append("$('" + fieldName + "').addEvent('change', checkMaxInactivity);" + "\r\n");
		return buffer.toString();
	}
	
	/**
	 * Identical to the start builder except for the error message key, so durations are also held
	 * to 0–23 by the same pattern.
	 */
	private String buildLapseValidationScript(String fieldName){
		StringBuffer buffer = new StringBuffer();
		buffer.append("$('" + fieldName + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("var re =/^([0-1]?[0-9]|2[0-3])$/;\r\n");
		buffer.append("var s = this.value;\r\n");
		buffer.append("if (s!='' && !s.match(re)) {\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapse") + "\");" + "\r\n");
		buffer.append("this.value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("});\r\n");
		buffer.append("$('" + fieldName + "').addEvent('change', checkMaxInactivity);" + "\r\n");
		return buffer.toString();
	}
	
	/**
	 * Returns the global checkMaxInactivity function, which is wired to every start and lapse
	 * field. For each day in turn it compares start plus lapse against 24. Reusing val1 and val2
	 * per block is legal because JavaScript var redeclaration only reassigns.
	 */
	private String buildMaxInactivityScript(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("function checkMaxInactivity(){\r\n");
		// SUNDAY
		buffer.append("var val1 = $('inactSundayStart').value;\r\n");
		buffer.append("var val2 = $('inactSundayLapse').value;\r\n");		
		// The sum is checked only when both fields of the day are filled, so one empty field skips
		// that day entirely.
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		// For example, start 22 and lapse 3 gives 25 > 24 and is rejected, while start 20 and
		// lapse 4 gives exactly 24 and is allowed.
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		// The lapse field is the one cleared, even when the user just edited the start field.
		buffer.append("$('inactSundayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// MONDAY
		buffer.append("var val1 = $('inactMondayStart').value;\r\n");
		buffer.append("var val2 = $('inactMondayLapse').value;\r\n");		
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactMondayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// TUESDAY		
		buffer.append("var val1 = $('inactTuesdayStart').value;\r\n");
		buffer.append("var val2 = $('inactTuesdayLapse').value;\r\n");	
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactTuesdayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// WEDNESDAY		
		buffer.append("var val1 = $('inactWednesdayStart').value;\r\n");
		buffer.append("var val2 = $('inactWednesdayLapse').value;\r\n");	
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactWednesdayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// THURSDAY		
		buffer.append("var val1 = $('inactThursdayStart').value;\r\n");
		buffer.append("var val2 = $('inactThursdayLapse').value;\r\n");	
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactThursdayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// FRIDAY		
		buffer.append("var val1 = $('inactFridayStart').value;\r\n");
		buffer.append("var val2 = $('inactFridayLapse').value;\r\n");	
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactFridayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// SATURDAY
		buffer.append("var val1 = $('inactSaturdayStart').value;\r\n");
		buffer.append("var val2 = $('inactSaturdayLapse').value;\r\n");	
		buffer.append("if (val1!=null && val1!='' && val2!=null && val2!='' ) {\r\n");
		buffer.append("if(parseInt(val1)+parseInt(val2)>24){\r\n");
		buffer.append("showMessage(\"" + getLabelName("msgErrorInactivityLapseMax") + "\");" + "\r\n");
		buffer.append("$('inactSaturdayLapse').value='';\r\n");
		buffer.append("}\r\n");
		buffer.append("}\r\n");
		// Closes the checkMaxInactivity function opened at the top of this builder.
		buffer.append("}\r\n");
		return buffer.toString();
	}
	
	/**
	 * Create the JavaScript that validates the inactivity start and duration fields of every day.
	 * @return JavaScript String to be generate and sent to browser.
	 */
	@Override
	public String generateJavaScript(){
		// The checkMaxInactivity definition is emitted ahead of the per-field registrations that
		// pass it by reference. Those registrations then follow day by day, Sunday to Saturday.
		StringBuffer buffer = new StringBuffer();
		// MAX INACTIVITY	
		buffer.append(buildMaxInactivityScript());
		// SUNDAY
		buffer.append(buildStartValidationScript("inactSundayStart"));
		buffer.append(buildLapseValidationScript("inactSundayLapse"));
		// MONDAY
		buffer.append(buildStartValidationScript("inactMondayStart"));
		buffer.append(buildLapseValidationScript("inactMondayLapse"));
		// TUESDAY
		buffer.append(buildStartValidationScript("inactTuesdayStart"));
		buffer.append(buildLapseValidationScript("inactTuesdayLapse"));
		// WEDNESDAY
		buffer.append(buildStartValidationScript("inactWednesdayStart"));
		buffer.append(buildLapseValidationScript("inactWednesdayLapse"));
		// THURSDAY
		buffer.append(buildStartValidationScript("inactThursdayStart"));
		buffer.append(buildLapseValidationScript("inactThursdayLapse"));
		// FRIDAY
		buffer.append(buildStartValidationScript("inactFridayStart"));
		buffer.append(buildLapseValidationScript("inactFridayLapse"));
		// SATURDAY
		buffer.append(buildStartValidationScript("inactSaturdayStart"));
		buffer.append(buildLapseValidationScript("inactSaturdayLapse"));
		
		return buffer.toString();
	}
	
	/**
	 * Create the HTML table with the inactivity start and duration fields of every day.<br>
	 * @return String with the HTML code of the table.
	 */
	@Override
	public String generateHtml() {
		// Builds one row per day. Each row holds the day label, a start input, a hidden cell
		// repeating the label, and a lapse input. Inputs are prefilled from the singleton's stored
		// data, or left empty when that day has no entry.
		StringBuffer buffer= new StringBuffer();
		buffer.append("<div class='fieldGroup'><div class='field'>");
		buffer.append("<table>");

		// Header row
		buffer.append("<tr>");
		buffer.append("<th style='width:100px'>" + getLabelName("lblDia") + "</th>");
		buffer.append("<th style='width:50px'>" + getLabelName("lblHoraIni") + "</th>");
		// Zero-width hidden header cell; each day row carries a matching hidden cell so the
		// columns line up.
		buffer.append("<th style='width:0px;display:none'></th>");
		buffer.append("<th style='width:50px'>" + getLabelName("lblInactDur") + "</th>");
		buffer.append("</tr>");
		
		// Sunday row
		String sundayData = InactivityPeriod.getInstance().getData().get(1);
		String sundayStart = "";
		String sundayLapse = "";
		// A non-null entry must hold text on both sides of a "-". For example, "22-5" yields start
		// "22" and lapse "5". Without the second part, index [1] is out of range.
		if (sundayData!=null){
			sundayStart = sundayData.split("-")[0];
			sundayLapse = sundayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblDomingo") + "</td>");
		// maxlength 2 matches the at-most-two-digit hour accepted by the client-side pattern.
		buffer.append("<td><input type='text' name='inactSundayStart' id='inactSundayStart'  size='2' maxlength='2' value='" + sundayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblDomingo") + "</td>");
		buffer.append("<td><input type='text' name='inactSundayLapse' id='inactSundayLapse' size='2' maxlength='2' value='" + sundayLapse + "'></td>");
		buffer.append("</tr>");

		// Monday row
		String mondayData = InactivityPeriod.getInstance().getData().get(2);
		String mondayStart = "";
		String mondayLapse = "";
		if (mondayData!=null){
			mondayStart = mondayData.split("-")[0];
			mondayLapse = mondayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblLunes") + "</td>");
		buffer.append("<td><input type='text' name='inactMondayStart' id='inactMondayStart' size='2' maxlength='2' value='" + mondayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblLunes") + "</td>");
		buffer.append("<td><input type='text' name='inactMondayLapse' id='inactMondayLapse' size='2' maxlength='2' value='" + mondayLapse + "'></td>");
		buffer.append("</tr>");

		// Tuesday row
		String tuesdayData = InactivityPeriod.getInstance().getData().get(3);
		String tuesdayStart = "";
		String tuesdayLapse = "";
		if (tuesdayData!=null){
			tuesdayStart = tuesdayData.split("-")[0];
			tuesdayLapse = tuesdayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblMartes") + "</td>");
		buffer.append("<td><input type='text' name='inactTuesdayStart' id='inactTuesdayStart' size='2' maxlength='2' value='" + tuesdayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblMartes") + "</td>");
		buffer.append("<td><input type='text' name='inactTuesdayLapse' id='inactTuesdayLapse' size='2' maxlength='2' value='" + tuesdayLapse + "'></td>");
		buffer.append("</tr>");

		// Wednesday row
		String wednesdayData = InactivityPeriod.getInstance().getData().get(4);
		String wednesdayStart = "";
		String wednesdayLapse = "";
		if (wednesdayData!=null){
			wednesdayStart = wednesdayData.split("-")[0];
			wednesdayLapse = wednesdayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblMiercoles") + "</td>");
		buffer.append("<td><input type='text' name='inactWednesdayStart' id='inactWednesdayStart' size='2' maxlength='2' value='" + wednesdayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblMiercoles") + "</td>");
		buffer.append("<td><input type='text' name='inactWednesdayLapse' id='inactWednesdayLapse' size='2' maxlength='2' value='" + wednesdayLapse + "'></td>");
		buffer.append("</tr>");

		// Thursday row
		String thursdayData = InactivityPeriod.getInstance().getData().get(5);
		String thursdayStart = "";
		String thursdayLapse = "";
		if (thursdayData!=null){
			thursdayStart = thursdayData.split("-")[0];
			thursdayLapse = thursdayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblJueves") + "</td>");
		buffer.append("<td><input type='text' name='inactThursdayStart' id='inactThursdayStart' size='2' maxlength='2' value='" + thursdayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblJueves") + "</td>");
		buffer.append("<td><input type='text' name='inactThursdayLapse' id='inactThursdayLapse' size='2' maxlength='2' value='" + thursdayLapse + "'></td>");
		buffer.append("</tr>");
		
		// Friday row
		String fridayData = InactivityPeriod.getInstance().getData().get(6);
		String fridayStart = "";
		String fridayLapse = "";
		if (fridayData!=null){
			fridayStart = fridayData.split("-")[0];
			fridayLapse = fridayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblViernes") + "</td>");
		buffer.append("<td><input type='text' name='inactFridayStart' id='inactFridayStart' size='2' maxlength='2' value='" + fridayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblViernes") + "</td>");
		buffer.append("<td><input type='text' name='inactFridayLapse' id='inactFridayLapse' size='2' maxlength='2' value='" + fridayLapse + "'></td>");
		buffer.append("</tr>");
		
		// Saturday row
		String saturdayData = InactivityPeriod.getInstance().getData().get(7);
		String saturdayStart = "";
		String saturdayLapse = "";
		if (saturdayData!=null){
			saturdayStart = saturdayData.split("-")[0];
			saturdayLapse = saturdayData.split("-")[1];
		}
		buffer.append("<tr>");
		buffer.append("<td>" + getLabelName("lblSabado") + "</td>");
		buffer.append("<td><input type='text' name='inactSaturdayStart' id='inactSaturdayStart' size='2' maxlength='2' value='" + saturdayStart + "'></td>");
		buffer.append("<td style='width:0px;display:none'>" + getLabelName("lblSabado") + "</td>");
		buffer.append("<td><input type='text' name='inactSaturdayLapse' id='inactSaturdayLapse' size='2' maxlength='2' value='" + saturdayLapse + "'></td>");
		buffer.append("</tr>");
		
		// Closes the table and the two wrapper divs opened at the start of this method.
		buffer.append("</table>");
		buffer.append("</div></div>");
		return buffer.toString();
	}

	/**
	 * Set into <code>value</code> member the value entered in the field. The value are be added 
	 * on next format:<br>
	 * "DayNumber_StartInactivity_DurationInactivity" Ej:<br> 
	 * "1_23_10;2_22_5;3_21_3;4_22_8;5_8_12;6_22_8;7_22_12"
	 * @param response The entered parameter's values.
	 */
	@Override
	public void setValue(HttpServletRequestResponse response) {
		// Kept so the stored value can be put back if the submitted schedule fails validation.
		String previousValue = value;
		// Sunday
		String parameterValue = "";
		// Each day adds "number_start_lapse;", so Sunday start 22 with lapse 5 gives "1_22_5;".
		// This uses "_" and ";" rather than the "start-lapse" form that generateHtml reads from
		// getData().
		parameterValue+=1+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactSundayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactSundayLapse")+";";
		// Monday
		parameterValue+=2+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactMondayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactMondayLapse")+";";
		// Tuesday
		parameterValue+=3+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactTuesdayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactTuesdayLapse")+";";
		// Wednesday
		parameterValue+=4+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactWednesdayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactWednesdayLapse")+";";
		// Thursday
		parameterValue+=5+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactThursdayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactThursdayLapse")+";";
		// Friday
		parameterValue+=6+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactFridayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactFridayLapse")+";";
		// Saturday
		parameterValue+=7+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactSaturdayStart")+"_"+BasicBeanStatic.getStaticParameterAsString(response, "inactSaturdayLapse")+"";
		
		// The candidate string is loaded into a new instance rather than the getInstance()
		// singleton that generateHtml reads.
		InactivityPeriod test = new InactivityPeriod();
		test.load(parameterValue);
		// On rejection, value reverts and every one of the fourteen fields is flagged as not
		// saved, with a single message added. Otherwise the new string replaces value.
		if (!test.isActive()) {
			value = previousValue;
			addNoSaved("inactSundayStart");
			addNoSaved("inactSundayLapse");
			addNoSaved("inactMondayStart");
			addNoSaved("inactMondayLapse");
			addNoSaved("inactTuesdayStart");
			addNoSaved("inactTuesdayLapse");
			addNoSaved("inactWednesdayStart");
			addNoSaved("inactWednesdayLapse");
			addNoSaved("inactThursdayStart");
			addNoSaved("inactThursdayLapse");
			addNoSaved("inactFridayStart");
			addNoSaved("inactFridayLapse");
			addNoSaved("inactSaturdayStart");
			addNoSaved("inactSaturdayLapse");
			addMessage(getLabelName("lblCantSetInactivityPeriod"));
		} else value = parameterValue;
	}
}
