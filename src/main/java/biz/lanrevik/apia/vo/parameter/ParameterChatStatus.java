/*
 * Renders a read-only display of two flags stored in value as 'command-transfer' text, each shown
 * as a green yes or red no label, and emits browser script for the chat settings form. reloadValue
 * fills value from UrlParser's server command and transfer state in that format, and generateHtml
 * splits it at the first dash. The script defines a window function that redraws both labels from
 * an element holding the same dash-separated text. It also defines a change handler that enables
 * or disables dependent chat fields from four toggles, and runs it once on load. setValue ignores
 * the request, so form submission never changes value.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.bean.UrlParser;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterChatStatus extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;
	
	/**
	 * Name under which the generated script registers its label refresh function on window, so
	 * other script can call it by this name.
	 */
	public static final String AJAX_RELOAD_PARAM_VALUE = "reloadPrmtApiaChatStatusLbl";

	public ParameterChatStatus(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		
		// Example: 'true-false' gives pos 4, command 'true' and transfer 'false'; a value with no
		// dash is taken whole as the command, with transfer defaulting to 'false'.
		int pos = value.indexOf("-");
		String command = (pos==-1)? value : value.substring(0, pos);
		String transfer = (pos==-1)? "false" : value.substring(pos+1);
		
		boolean isCommand = BooleanUtils.isTrue(command);
		boolean isTransfer = BooleanUtils.isTrue(transfer);
		
		
		output.append("<div>");
			// The span ids ending in 0 and 1 are what the refresh function looks up, so they must
			// stay in step with generateJavaScript.
			if (isCommand) output.append("<span id='newPrmtApiaChatStatusLbl0' style='color:green'>" + getLabelName("lblYes") + "</span>");
			else output.append("<span id='newPrmtApiaChatStatusLbl0' style='color:red'>" + getLabelName("lblNo") + "</span> ");
			output.append(" - ");
			if (isTransfer) output.append("<span id='newPrmtApiaChatStatusLbl1' style='color:green'>" + getLabelName("lblYes") + "</span>");
			else output.append("<span id='newPrmtApiaChatStatusLbl1' style='color:red'>" + getLabelName("lblNo") + "</span> ");
		output.append("</div>");
		
		return output.toString();
	}
	
	@Override public String generateJavaScript() {
		StringBuffer js = new StringBuffer();
		
		// The refresh function reads the element 'newPrmtApiaChatStatusLbl', splits its value at
		// '-', and treats only the exact string 'true' in each part as yes, recoloring both spans
		// to match.
		js.append("window." + AJAX_RELOAD_PARAM_VALUE+" = function() {\r\n");
		js.append("\tvar newPrmtApiaChatStatusLbl = $('newPrmtApiaChatStatusLbl');\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl = newPrmtApiaChatStatusLbl.value;\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl = newPrmtApiaChatStatusLbl.split('-');\r\n");
		js.append("\tvar LBL_YES = '" + getLabelName("lblYes") + "';\r\n");
		js.append("\tvar LBL_NO = '" + getLabelName("lblNo") + "';\r\n");
		js.append("\tvar newPrmtApiaChatStatusLbl0 = $('newPrmtApiaChatStatusLbl0');\r\n");
		js.append("\tvar newPrmtApiaChatStatusLbl1 = $('newPrmtApiaChatStatusLbl1');\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl0.innerHTML = (newPrmtApiaChatStatusLbl[0] == 'true') ? LBL_YES : LBL_NO;\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl1.innerHTML = (newPrmtApiaChatStatusLbl[1] == 'true') ? LBL_YES : LBL_NO;\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl0.setStyle('color', (newPrmtApiaChatStatusLbl[0] == 'true') ? 'green' : 'red');\r\n");
		js.append("\tnewPrmtApiaChatStatusLbl1.setStyle('color', (newPrmtApiaChatStatusLbl[1] == 'true') ? 'green' : 'red');\r\n");
		js.append("}\r\n");
		
		js.append("function chatStatusChangeEvent() {\r\n");
		
		js.append("\tvar prmtApiaChatActive = $('prmtApiaChatActive');\r\n");
		// A toggle counts as on when its element exists and its value is 'true' or boolean true; a
		// missing element counts as off.
		js.append("\tvar serverActive = prmtApiaChatActive != null && (prmtApiaChatActive.value=='true' || prmtApiaChatActive.value==true);\r\n");
		js.append("\tvar prmtApiaChatEnaExt = $('prmtApiaChatEnaExt');\r\n");
		js.append("\tvar chatExternalActive = prmtApiaChatEnaExt != null && (prmtApiaChatEnaExt.value=='true' || prmtApiaChatEnaExt.value==true);\r\n");
		js.append("\tvar prmtApiaChatModeClie = $('prmtApiaChatModeClie');\r\n");
		js.append("\tvar clientActive = prmtApiaChatModeClie != null && (prmtApiaChatModeClie.value=='true' || prmtApiaChatModeClie.value==true);\r\n");
		js.append("\tvar prmtApiaChatCoreCli = $('prmtApiaChatCoreCli');\r\n");
		js.append("\tvar clientCoreActive = prmtApiaChatCoreCli != null && (prmtApiaChatCoreCli.value=='true' || prmtApiaChatCoreCli.value==true);\r\n");
		
		
		js.append("\tif (clientActive) { enableElement('prmtMaxResultNotChat'); } else { disableElement('prmtMaxResultNotChat'); }\r\n");
		// The chat URL field stays enabled while any of the four modes is on.
		js.append("\tif (serverActive || clientActive || clientCoreActive || chatExternalActive) { enableElement('prmtApiaChatUrl'); } else { disableElement('prmtApiaChatUrl'); }\r\n");
		
		
		js.append("\tif (serverActive) {\r\n");
    		js.append("\t\tenableElement('prmtApiaServerNode');\r\n");
    		js.append("\t\tenableElement('prmtApiaChatSave');\r\n");
    		js.append("\t\tenableElement('prmtApiaChatFreqCall');\r\n");
    		js.append("\t\tenableElement('prmtApiaChatIndex');\r\n");
		js.append("\t} else {\r\n");
    		js.append("\t\tdisableElement('prmtApiaServerNode');\r\n");
    		js.append("\t\tdisableElement('prmtApiaChatSave');\r\n");
    		js.append("\t\tdisableElement('prmtApiaChatFreqCall');\r\n");
    		js.append("\t\tdisableElement('prmtApiaChatIndex');\r\n");
    		js.append("\t}\r\n");
		
		js.append("\tif (clientCoreActive || chatExternalActive) { enableElement('prmtApiaChatCoreFreq'); } else { disableElement('prmtApiaChatCoreFreq'); }\r\n");
		
		
		// Fires change on prmtApiaChatSave after its enabled state is set, so any handler bound to
		// it re-runs; this assumes that element exists.
		js.append("\t$('prmtApiaChatSave').fireEvent('change');\r\n");
		js.append("}\r\n");
		
		// Binds the handler to all four toggles, then calls it once so the dependent fields match
		// the initial values before any edit.
		js.append("['prmtApiaChatActive','prmtApiaChatModeClie','prmtApiaChatCoreCli','prmtApiaChatEnaExt'].each(function(ele) { $(ele).addEvent('change', chatStatusChangeEvent); });\r\n");
		js.append("chatStatusChangeEvent();\r\n");
		
		
		return js.toString();
	}
	
	@Override
	public void setValue(HttpServletRequestResponse request) {
	}
	
	/**
	 * Example: command active and transfer inactive yields 'true-false', the format that
	 * generateHtml and the refresh script both split at the dash.
	 */
	public void reloadValue() {
		this.value = new Boolean(UrlParser.isActiveServerCommand()).toString() + "-" + new Boolean(UrlParser.isActiveServerTransfer()).toString();
	}
	
	@Override public Collection<ParametersVo> getParametersVo() {
		return null;
	}
	
}
