/*
 * Renders a required drop-down of all label sets from LabelSetService, valued by set id and
 * labelled by set name, selecting the set whose id text equals value.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.vo.LblSetVo;

import java.util.Collection;

public class ParameterDefLblSet extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterDefLblSet(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		
		try {
			output.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
				Collection<LblSetVo> labelSets = LabelSetService.getInstance().getAllLabelSets();
				
				if(CollectionUtil.notEmpty(labelSets)){
					for (LblSetVo lblSet : labelSets) {
						output.append("<option value=\"" + lblSet.getLblSetId() + "\"");
						// Both value and each set id must be non-null, since equals is called on
						// value and toString on the id.
						if(value.equals(lblSet.getLblSetId().toString())){
							output.append(" selected ");
						}
						output.append(">" + lblSet.getLblSetName() + "</option>");
					}
				}
			output.append("</select>");
			
		} catch (DogmaException ex) {
			output.append(getHtmlTagError(ex));
		}
		
		
		return output.toString();
	}

}
