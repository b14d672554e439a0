/*
 * Shows the BI status as one of three colored labels: not installed, installed and correctly set
 * up, or installed with a faulty setup. Its script hides the btnVer button and, only in the
 * faulty-setup case, shows it again, wired to a warning dialog with the setup error message for
 * the current user.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;

public class ParameterBiStatus extends GlobalParameterVo {
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBiStatus(String name, String resourceName, UserData uData) {
		super(name, resourceName, uData);
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		
		html.append("<div>");
		if (Parameters.BI_INSTALLED){
			if (BIEngine.biCorrectlyInstalled()) {
				html.append("<span style=\"color:green\">" + getLabelName("lblBIStatusOk") + "</span>");
			} else {
				html.append("<span style=\"color:red\">" + getLabelName("lblBIStatusNOk") + "</span>");
			}
		}else{
			html.append("<span style=\"color:red\">" + getLabelName("lblBINotInstalled") + "</span>");
		}
		
		html.append("</div>");
		
		return html.toString();
	}

	@Override
	public String generateJavaScript() {		
		StringBuffer js = new StringBuffer();
		
		// Hidden first so the button stays hidden unless BI is installed but not correctly set up.
		js.append("$('btnVer').addClass('hidden'); \r\n");
		
		if (Parameters.BI_INSTALLED) {
			if (!BIEngine.biCorrectlyInstalled()) {
				js.append("$('btnVer').addEvent('click', function(evt) { showMessage(\"" + BIEngine.getBIConfErrorMsgByUserData(uData) + "\", 'Apia', 'modalWarning'); });" + "\r\n");
				js.append("$('btnVer').removeClass('hidden'); \r\n");
			}
		}
		
		return js.toString();
	}	

}
