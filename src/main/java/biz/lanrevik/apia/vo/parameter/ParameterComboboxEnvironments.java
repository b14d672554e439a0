/*
 * Renders a drop-down of every environment returned by CoreFacade, sorted by stored title and
 * shown with the title translated for the user's language. If loading throws DogmaException,
 * getEnvironments discards it and returns null, which yields an empty select. No script is
 * emitted.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ParameterComboboxEnvironments extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterComboboxEnvironments(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateJavaScript() {
		StringBuffer output = new StringBuffer();
		
		return output.toString();
	}
	
	@Override public String generateHtml() {
		Collection<EnvironmentVo> colEnv = getEnvironments();
		// The cast assumes the facade returns a List; sorting compares raw titles, so the order
		// need not follow the translated text that is displayed.
		if (colEnv != null) Collections.sort((List<EnvironmentVo>)colEnv, new Comparator<EnvironmentVo>() {
			@Override public int compare(EnvironmentVo env1, EnvironmentVo env2) {
				return env1.getEnvTitle().compareTo(env2.getEnvTitle());
			}
		});
		
		StringBuffer output = new StringBuffer();
		
		output.append("<select " + getHtmlIdName() + " >");
		
		if (CollectionUtil.notEmpty(colEnv)) {
			for (EnvironmentVo env : colEnv) {
				String envTitle = TranslationManager.getEnvTitle(env.getEnvName(), env.getEnvTitle(), uData.getLangId());
				// Selection compares the id's string form with value exactly, e.g. id 3 matches
				// '3' but not '03'; titles are HTML-escaped before output.
				output.append("<option value='" + env.getEnvId() + "' " + ((String.valueOf(env.getEnvId()).equals(value))? "selected" : "") + " >" + StringUtil.escapeHTML(envTitle) + "</option>");
			}
		}
		
		output.append("</select>");
		
		return output.toString();
	}
	
	/**
	 * Displays the parameter by its name resolved through LabelManager.
	 */
	@Override public String toString() {return LabelManager.getName(name);}
	
	@Override public String getLblDeps() {return "lblPars";}
	
	
	Collection<EnvironmentVo> getEnvironments() {
		try { return CoreFacade.getInstance().getAllEnvironments(); }
		catch (DogmaException ex) {}
		
		return null;
	}
}
