/*
 * Renders a required drop-down of the languages from Parameters, each option carrying the language
 * id and name, with the one whose id matches value selected; an empty or null list yields an empty
 * select.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.LanguageVo;

import java.util.Collection;

public class ParameterDefLang extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterDefLang(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		
		output.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
			Collection<LanguageVo> languages = Parameters.getLanguages();
			if (!CollectionUtil.isEmpty(languages)) {
				for (LanguageVo lang : languages) {
					output.append("<option value=\"" + lang.getLangId() + "\"");
					// value is the receiver here, so it must not be null; language id 2 matches
					// value '2'.
					if(value.equals(Integer.toString(lang.getLangId()))){
						output.append(" selected ");
					}
					output.append(">" + lang.getLangName() + "</option>");
				}
			}
		output.append("</select>");
		
		return output.toString();
	}

}
