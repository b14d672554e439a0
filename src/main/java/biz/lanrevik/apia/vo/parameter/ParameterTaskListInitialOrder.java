/*
 * Renders a required select for the task list's initial sort column, pairing each label key with a
 * numeric code and selecting the code that equals value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

public class ParameterTaskListInitialOrder extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterTaskListInitialOrder(String name, String value, UserData uData) {
		super(name, value, uData);
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<select " + getHtmlIdName() + " class=\"validate['required']\" >");
		int valueToShow = 0;
		// value must be null or an integer string, because parseInt throws on anything else; null
		// becomes 0, which matches no code, so no option is selected.
		if (value != null) {
			valueToShow = Integer.parseInt(value) ;
		}
		String[] labels = {"lblTskTit",
				"lblEjeInsEntNum",
				"lblEjeInsProNum",
				"lblProTit",
				"lblEjeGruTar",
				"lblEjeTipProTar",
				"lblEjeFecCreTar",
				"lblEjeFecCreProTar",
				"lblEjeUsuCreProTar",
				"lblEjeStaEnt",
				"lblEjeUseAdq",
				"lblAtt1Pro",
				"lblAtt2Pro",
				"lblAtt3Pro",
				"lblAtt4Pro",
				"lblAtt5Pro",
				"lblAttNum1Pro",
				"lblAttNum2Pro",
				"lblAttNum3Pro",
				"lblAttDte1Pro",
				"lblAttDte2Pro",
				"lblAttDte3Pro",
				"lblAtt1EntNeg",
				"lblAtt2EntNeg",
				"lblAtt3EntNeg",
				"lblAtt4EntNeg",
				"lblAtt5EntNeg",
				"lblAtt6EntNeg",
				"lblAtt7EntNeg",
				"lblAtt8EntNeg",
				"lblAtt9EntNeg",
				"lblAtt10EntNeg",
				"lblAttNum1EntNeg",
				"lblAttNum2EntNeg",
				"lblAttNum3EntNeg",
				"lblAttNum4EntNeg",
				"lblAttNum5EntNeg",
				"lblAttNum6EntNeg",
				"lblAttNum7EntNeg",
				"lblAttNum8EntNeg",
				"lblAttDte1EntNeg",
				"lblAttDte2EntNeg",
				"lblAttDte3EntNeg",
				"lblAttDte4EntNeg",
				"lblAttDte5EntNeg",
				"lblAttDte6EntNeg"};
		// Paired with labels by index, so both arrays must keep the same length (46) and order;
		// for example, value "7" selects the third option, lblEjeInsProNum.
		int[] values = {50,10,7,51,3,2,4,5,12,13,14,15,16,17,18,19,20,21,22,23,24,49,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48};
		for (int i = 0; i < labels.length; i++) {
			html.append("<option value='" + values[i] + "' " + (values[i] == valueToShow ? "selected" : "") + " >" + LabelManager.getName(uData, labels[i]) + "</option>");
		}
		html.append("</select>");
		return html.toString();
	}
	

}
