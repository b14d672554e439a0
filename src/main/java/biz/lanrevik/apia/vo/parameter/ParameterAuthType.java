/*
 * Renders the authentication type as a select with four choices that post 0 to 3. It also builds a
 * script, returned through getScript, that enables or disables groups of other parameter fields
 * when the choice changes. The script binds a change handler to the element whose id is the
 * parameter name and then fires it once, so the form opens in the state of the stored value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterAuthType extends GlobalParameterVo
{
	private static final long serialVersionUID = -2625399788040313658L;

	
	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param uData
	 */
	public ParameterAuthType(String name, String value, UserData uData)
	{
		super(name, value, uData);
	}
	

	@Override
	public String generateHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
		html.append("<option value='0' "+("0".equals(value)?"selected":"")+" >Apia</option>");
		html.append("<option value='1' "+("1".equals(value)?"selected":"")+" >Apia LDAP</option>");
		html.append("<option value='2' "+("2".equals(value)?"selected":"")+" >LDAP</option>");
		html.append("<option value='3' "+("3".equals(value)?"selected":"")+" >External validation</option>");
		html.append("</select>");
		return html.toString();
	}
	
	/**
	 * Generate the JavaScript of the component
	 */
	@Override
	public String generateJavaScript()
	{
		StringBuffer script = new StringBuffer();
		
		// The handler is bound to the element whose id is name, which matches the id that
		// getHtmlIdName writes into the select in generateHtml.
		script.append("$('"+name+"').addEvent('change', function(evt) {"+"\r\n");
		// Each array lists field ids that are toggled together: ldap is enabled for values 1 and
		// 2, ldapext only for 2, busclass only for the final branch, and scope for 2 and the final
		// branch.
		script.append("var ldap = ['prmtLdapProvider','prmtLdapOrganization','prmtLdapRootUser','prmtLdapRootPwd','prmtLdapADDomain','prmtLdapADArroba','prmtLdapAttLogin','prmtLdapAttLongLogin'];" + "\r\n");		
		script.append("var ldapext = ['prmtLdapAttName','prmtLdapAttMail','prmtLdapAttComm'];" + "\r\n");
		script.append("var busclass = ['prmtAuthClass'];" + "\r\n");
		script.append("var scope = ['prmtAutFull'];" + "\r\n");
		script.append("var value = this.options[this.selectedIndex].value;" + "\r\n");
		
		// The test button is hidden first and shown again only in the branches for values 1 and 2.
		script.append("$('btnLdapTest').addClass('hidden');" + "\r\n");
		script.append("if (value == '0') {" + "\r\n");
		script.append("\tdisableElements(ldap);" + "\r\n");
		script.append("\tdisableElements(ldapext);" + "\r\n");
		script.append("\tdisableElements(busclass);" + "\r\n");
		script.append("\tdisableElements(scope);" + "\r\n");
		script.append("} else if (value == '1') {" + "\r\n");
		script.append("\tenableElements(ldap);" + "\r\n");
		script.append("\tdisableElements(ldapext);" + "\r\n");
		script.append("\tdisableElements(busclass);" + "\r\n");
		script.append("\tdisableElements(scope);" + "\r\n");
		script.append("\t$('btnLdapTest').removeClass('hidden');" + "\r\n");
		script.append("} else if (value == '2') {" + "\r\n");
		script.append("\tenableElements(ldap);" + "\r\n");
		script.append("\tenableElements(ldapext);" + "\r\n");
		script.append("\tdisableElements(busclass);" + "\r\n");
		script.append("\tenableElements(scope);" + "\r\n");
		script.append("\t$('btnLdapTest').removeClass('hidden');" + "\r\n");
		// Any value other than 0, 1 or 2 lands here; from this select that means 3. This branch
		// enables the class and scope fields and disables both LDAP groups.
		script.append("} else {" + "\r\n");
		script.append("\tdisableElements(ldap);" + "\r\n");
		script.append("\tdisableElements(ldapext);" + "\r\n");
		script.append("\tenableElements(busclass);" + "\r\n");
		script.append("\tenableElements(scope);" + "\r\n");
		script.append("}" + "\r\n");
		script.append("});"+"\r\n");
		// Firing change right after binding applies the field states for the stored value on page
		// load, instead of waiting for the user to change the choice.
		script.append("$('"+name+"').fireEvent('change');"+"\r\n");
		return script.toString();
	}
}
