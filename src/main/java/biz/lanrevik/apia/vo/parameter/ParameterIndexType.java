/*
 * Renders the index-type parameter as a required select with the five options "0" to "4",
 * preselecting the one equal to the stored value. It also emits a change handler that shows,
 * hides, enables or disables related index parameter fields to match the selection. The handler
 * fires once immediately, so the page opens in the state of the stored value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

/**
 * Concrete class for "Index Type" parameter.
 */
public class ParameterIndexType extends GlobalParameterVo {

	private static final long serialVersionUID = 3590468531997963030L;
	
	/**
	 * Constructor. Pass the name &amp; label and delegate in the master constructor.
	 */
	protected ParameterIndexType(String name, String label, UserData userData) {
		super(name, label, userData);
	}
	
	/**
	 * Create the HTML code for combo field with index type options.
	 * @return {@code String} with HTML code for combo field.
	 */
	@Override
	public String generateHtml() {
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<select " + getHtmlIdName() + " class=\"validate['required']\" >");
		// "0".equals(value) tolerates a null value. In that case no option is marked selected, and
		// the browser shows the first one.
		sbHtml.append("<option value='0' " + ("0".equals(value)? "selected" : "") + " >" + getLabelName("lblNo") + "</option>");
		sbHtml.append("<option value='1' " + ("1".equals(value)? "selected" : "") + " >" + getLabelName("lblNativeLuc") + "</option>");
		sbHtml.append("<option value='2' " + ("2".equals(value)? "selected" : "") + " >" + getLabelName("lblNativeSolrStndAlo") + "</option>");
		sbHtml.append("<option value='3' " + ("3".equals(value)? "selected" : "") + " >" + getLabelName("lblNativeSolrCloud") + "</option>");
		sbHtml.append("<option value='4' " + ("4".equals(value)? "selected" : "") + " >" + getLabelName("lblTemCustom") + "</option>");
		sbHtml.append("</select>");
		return sbHtml.toString();
	}
	
	/**
	 * The handler is bound to the element whose id is the name field. Choosing "0" hides the
	 * class, node and collection fields and disables batch, extension and path. Any other value
	 * enables those three and shows only the field for that choice: node for "2", collection for
	 * "3", class for "4", and none for "1".
	 */
	@Override
	public String generateJavaScript() {
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		sbHtml.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		sbHtml.append("\tif (value != '0') {");
		sbHtml.append("\t\tif (value == '2') $('prmtDocIndexSolrNode').getParent('div').setStyle('display', '');");
		sbHtml.append("\t\telse $('prmtDocIndexSolrNode').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\tif (value == '3') $('prmtDocIndexSolrCol').getParent('div').setStyle('display', '');");
		sbHtml.append("\t\telse $('prmtDocIndexSolrCol').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\tif (value == '4') $('prmtDocIndexClass').getParent('div').setStyle('display', '');");
		sbHtml.append("\t\telse $('prmtDocIndexClass').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\t$('prmtDocIndexBatch').removeAttribute('disabled');");
		sbHtml.append("\t\t$('prmtDocIndexExt').removeAttribute('disabled');");
		sbHtml.append("\t\t$('prmtDocIndexPath').removeAttribute('disabled');");
		sbHtml.append("\t} else {");
		sbHtml.append("\t\t$('prmtDocIndexClass').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\t$('prmtDocIndexSolrNode').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\t$('prmtDocIndexSolrCol').getParent('div').setStyle('display', 'none');");
		sbHtml.append("\t\t$('prmtDocIndexBatch').setAttribute('disabled', true);");
		sbHtml.append("\t\t$('prmtDocIndexExt').setAttribute('disabled', true);");
		sbHtml.append("\t\t$('prmtDocIndexPath').setAttribute('disabled', true);");
		sbHtml.append("\t};");
		sbHtml.append("});\r\n");
		// Firing change right away applies the visibility rules on load. For example, a stored "3"
		// shows the collection field and hides node and class.
		sbHtml.append("$('" + name + "').fireEvent('change');" + "\r\n");
		return sbHtml.toString();
	}

}
