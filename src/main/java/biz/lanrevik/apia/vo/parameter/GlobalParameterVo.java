package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.CryptUtils;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * El parametro global es de cualquetipo con label y defaultvalue <br>
 * define su lugar en el html<br>
 * define sus validaciones.
 */
public abstract class GlobalParameterVo extends BasicVo
{
	private static final long serialVersionUID = 1777295109870561998L;

	/***********************************************************
	 * VALUES
	 ***********************************************************/
	/** Parameter name */
	protected String name;

	/** Parameter value */
	protected String value;
	
	/** Parameter has changed */
	protected boolean keyUpdated;
	
	/** UserData instance */
	protected UserData uData;

	/** Show parameter as an editor (not as text) */
	protected boolean isField = true;
	
	/** Parameter is required */
	protected boolean isRequired = true;

	/** The parameter will be shown with its label */
	protected boolean addLabel = true;

	/** Parameter is readonly (not editable) */
	protected boolean isReadonly = false;
		
	/** Parameter messages */
	protected Collection<String> messages = null;
	
	/** Parameter messages for not saved parameters */
	protected Collection<String> notSaved = null;
	
	private String stylePath;
	
	/**
	 * Protected constructor 
	 * @param name
	 * @param value
	 * @param uData
	 */
	protected GlobalParameterVo(String name, String value, UserData uData)
	{
		this.name = name;
		this.value = value;
		this.uData = uData;
	}
	
	/***********************************************************
	 * METHODS
	 ***********************************************************/
	/**
	 * Returns the parameter Label
	 * @return
	 */
	protected String getLabel()
	{
		return LabelManager.getName(uData,name);
	}
	protected String getTooltip()
	{
		return LabelManager.getToolTip(uData,name);
	}
	
	/**
	 * Other parameter associated label and tooltip
	 * @param labelName
	 * @return
	 */
	protected String getLabelName(String labelName)
	{
		return LabelManager.getName(uData,labelName);
	}
	protected String getLabelTooltip(String labelName)
	{
		return LabelManager.getToolTip(uData,labelName);
	}
		
	/**
	 * Gets the html label 
	 * @return
	 */
	protected String getHtmlTagLabel()
	{
		return "<label title='"+getTooltip()+"' >"+getLabel()+":</label>";
	}
	
	/**
	 * Gets the html tag rules 
	 * @return
	 */
	protected String getHtmlIdName()
	{
		return "id='"+name+"' name='"+name+"'";
	}
	
	/**
	 * Gets the HTML error tag with a detailed message from exception
	 * @param dogmaEx DogmaException
	 * @return
	 */
	protected String getHtmlTagError(DogmaException dogmaEx)
	{
		return "<p>Error found:</p>"+StringUtil.toString(dogmaEx, true);
	}
	
	/**
	 * Gets the style directory from the environment parameters
	 * @return
	 */
	protected String getStyleDirectory()
	{
		String styleDirectory = "default";
		if(uData!=null)
		{
			styleDirectory = EnvParameters.getEnvParameter(uData.getEnvironmentId(),"prmtEnvStyle");
		}
		
		return styleDirectory;
	}
	
	/**
	 * Adds parameter messages
	 * @param msg
	 */
	protected void addMessage(String msg)
	{
		if(this.messages==null)
		{
			this.messages = new ArrayList<String>(1);
		}
		this.messages.add(msg);
	}
	
	/**
	 * Adds parameter messages for not saved parameters
	 * @param msg
	 */
	protected void addNoSaved(String msg)
	{

		if(this.notSaved==null)
		{
			this.notSaved = new ArrayList<String>(1);
		}
		this.notSaved.add(msg);
	}
	
	/***********************************************************
	 * FUNCTIONS TO OVERWRITE
	 ***********************************************************/
	/**
	 * generates the child component html
	 * @return
	 */
	public abstract String generateHtml();
	
	/**
	 * generates the child component script
	 * @return
	 */
	public String generateJavaScript()
	{
		return null;
	}	
	
	/***********************************************************
	 * BEAN
	 ***********************************************************/
	/**
	 * SetValue from request http
	 * @param requestHttp
	 */
	public void setValue(HttpServletRequestResponse requestHttp)
	{
		value = BasicBeanStatic.getStaticParameterAsString(requestHttp, name);
	}
	
	/**
	 * Recuperamos el AESValue
	 * @param requestHttp
	 */
	public void setAESValue(HttpServletRequestResponse requestHttp)
	{	
		//Desencriptado de la request
		String valueAES = BasicBeanStatic.getStaticParameterAsString(requestHttp, name);
		if (valueAES != null)
		{
			if(!"".equals(valueAES))
			{
				value = AES.decrypt(valueAES,uData.getPassPhrase());
			}else{
				value = "";
			}
		}
	}
	public void setAESValueForDBDoc(HttpServletRequestResponse requestHttp)
	{	
		//Desencriptado de la request
		String valueAES = BasicBeanStatic.getStaticParameterAsString(requestHttp, name);
		if (valueAES == null) return ;
		String documentDBDecryptKey = AES.decrypt(valueAES,uData.getPassPhrase());
		if (documentDBDecryptKey != null){
			if(!"".equals(documentDBDecryptKey))
			{
				if(!documentDBDecryptKey.equals(Parameters.DOCUMENT_DB_PWD))
				{
					value = CryptUtils.encript(documentDBDecryptKey).replace("\r\n", "");
					this.keyUpdated = true;
				}
			}else{
				value = "";
			}
		}
	}
	
	
	/**
	 * Indicates if key has changed
	 * @return
	 */
	public boolean getKeyUpdated()
	{
		return keyUpdated;
	}
	
	/***********************************************************
	 * GET GLOBAL  
	 * -------------------------------------------------
	 * VO GLOBAL  RETURN VO
	 ***********************************************************/
	/**
	 * Gets the parameters vo object list for database
	 * @return 
	 */
	public Collection<com.talvalor.vo.ParametersVo> getParametersVo()
	{
		Collection<ParametersVo> parametersVo = new ArrayList<ParametersVo>(1);
		ParametersVo vo = new ParametersVo();
		parametersVo.add(vo);
			vo.setParameterId(name);
			vo.setParameterValue(value);
			vo.setKeyUpdated(keyUpdated);
			vo.setEntitySyncType(BasicVo.UPDATE_CMP);		
		return parametersVo;
	}
	
	/**
	 * Gets the parameter vo object 
	 * @return 
	 */
	public ParametersVo getParameterVo()
	{
		ParametersVo vo = new ParametersVo();
		vo.setParameterId(name);
		vo.setParameterValue(value);
		vo.setEntitySyncType(BasicVo.UPDATE_CMP);
		return vo;
	}
	
	/***********************************************************
	 * OVERWRITE METHODS
	 ***********************************************************/	
	@Override
	public String toString()
	{
		return LabelManager.getName(name);
	}
	
	/**
	 * Label deps to filter
	 * @return
	 */
	@Override
	public String getLblDeps()
	{
		return "sbtDepParDefLbl";
	}
	
	
	/***********************************************************
	 * CORE METHODS
	 ***********************************************************/
	/**
	 * Gets the child component html with label 
	 * @return
	 */
	public String getHtml() 
	{
		boolean whiteSpacesAllowed = false;
		if (this instanceof ParameterString)
		{
			ParameterString paramString = (ParameterString)this;
			if (paramString.getLength().intValue() > 100)
			{
				whiteSpacesAllowed = true;
			}
		}
		
		if (this.isField == false)
		{
			isRequired = false;
		}
		
		StringBuffer html = new StringBuffer();
		
		if (whiteSpacesAllowed)
		{
			html.append("<div class='fieldHalf ");	
		}else{
		
			html.append("<div class='fieldParameters ");
		}
		html.append((isField?"field ":"") + (isRequired?"required ":"") + "'>");
		
		//label html to the parameter
		if(addLabel) html.append(getHtmlTagLabel());

		html.append(this.generateHtml());
		html.append("</div>");
		return html.toString();
	}
	
	/**
	 * Gets the child component javascript and validation 
	 * @return
	 */
	public String getScript()
	{
		return StringUtil.noNull(generateJavaScript());
	}
	
	/**
	 * Gets the component messages, if any, and clears them
	 * @return
	 */
	public Collection<String> getMessages()
	{
		Collection<String> errors = this.messages;
		this.messages = null;
		return errors;
	}

	public Collection<String> getNotSaved()
	{
		Collection<String> errors = this.notSaved;
		this.notSaved = null;
		return errors;
	}
	
	/***********************************************************
	 * GETTERS && SETTERS
	 ***********************************************************/
	public String getName()
	{
		return name;
	}
	public String getValue()
	{
		return value;
	}
	public boolean isRequired()
	{
		return isRequired;
	}
	public GlobalParameterVo setRequired(boolean isRequired)
	{
		this.isRequired = isRequired;
		return this;
	}

	public boolean isReadonly()
	{
		return isReadonly;
	}

	public void setStylePath(String stylePath)
    {
	    this.stylePath = stylePath;
    }

	public String getStylePath()
    {
	    return stylePath;
    }
	
	
}
