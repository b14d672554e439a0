/*
 * JSP body tag whose show attribute picks a mode. The mode reads a value and writes it, tests it
 * to decide whether the body is included, saves it in a page attribute, or loops the body over a
 * collection. The source object comes from the from attribute: by default the edition object of
 * the admin bean, otherwise theBean, a session bean, the request, a request attribute or a page
 * attribute. The field attribute then selects a property path on it, which may be decoded.
 * doStartTagLogic dispatches on show: conditional modes return 1 or 0 directly, and the rest go
 * through evaluateIteration. doAfterBody writes the body, advances index and re-evaluates the
 * iterator, while nested EditTags read the parent's iterator and index for the ifIterationHasNext
 * and count modes.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.decoder.IDecoder;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.util.DogmaUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtils;

public class EditTag extends BasicBodyTagSupport
{
	private static final String VALUE_MODE = "value";
	private static final String VALUE_AS_IS_MODE = "valueAsIs";
	private static final String IF_VALUE_MODE = "ifValue";
	private static final String IF_NOT_VALUE_MODE = "ifNotValue";
	private static final String FLAG_VALUE_MODE = "flagValue";
	private static final String IF_EXISTS_VALUE_MODE = "ifExistsValue";
	private static final String IF_NOT_EXISTS_VALUE_MODE = "ifNotExistsValue";
	private static final String IF_EXISTS_ONE_VALUE_MODE = "ifExistsOneValue";
	private static final String IF_FLAG_MODE = "ifFlag";
	private static final String IF_PARAMETER_MODE = "ifParameter";
	private static final String IF_ITERATION_HAS_NEXT_MODE = "ifIterationHasNext";

	private static final String IF_NOT_FLAG_MODE = "ifNotFlag";
	private static final String ITERATION_MODE = "iteration";
	private static final String SAVE_VALUE_MODE = "saveValue";
	private static final String SAVE_A_VALUE_MODE = "saveAValue";
	private static final String DECODE_MODE = "decode";
	private static final String CONSTANT_MODE = "constant";
	private static final String IF_CONSTANT_MODE = "ifConstant";

	private static final String IF_CAN_BE_FAV_MODE = "ifCanBeFav";
	private static final String IF_HAS_HELP_MODE = "ifHasHelp";
	private static final String IF_IS_FAV_MODE = "ifIsFav";
	
	private static final String IF_MODAL_NOT_LOADED_MODE = "ifModalNotLoaded";
	private static final String MARK_MODAL_AS_LOADED_MODE = "markModalAsLoaded";
	
	// Pel bean "theBean".
	private static final String THE_BEAN_NAME = "theBean";
	// Per buscar un bean a la sessió:
	private static final String SESSION_PREFIX = "session:";
	
	// Pel bean que s'editi:
	private static final String THE_EDITION_NAME = "theEdition";
	
	// Pel objecte "request"
	private static final String THE_REQUEST_NAME = "theRequest";
	private static final String REQUEST_PREFIX = "request:";

	private static final String COUNT_MODE = "count";

	// Classe de paràmetres per ifParameter
	private static final String PARAMETERS_CLASS_NAME = "com.talvalor.Parameters";

	private static final long SERIAL_VERSION_UID = 805830803296926177L;
	/**
	 * Mode names listed in the error message when show matches no branch of doStartTagLogic.
	 */
	private static String [] MODES =
	{
			VALUE_MODE, 
			IF_VALUE_MODE, 
			IF_EXISTS_VALUE_MODE, 
			IF_EXISTS_ONE_VALUE_MODE, 
			ITERATION_MODE, 
			SAVE_VALUE_MODE,
			IF_FLAG_MODE,
			IF_NOT_FLAG_MODE,
			DECODE_MODE,
			COUNT_MODE,
			FLAG_VALUE_MODE,
			IF_NOT_VALUE_MODE,
			IF_ITERATION_HAS_NEXT_MODE,
			IF_MODAL_NOT_LOADED_MODE,
			MARK_MODAL_AS_LOADED_MODE,
			IF_CONSTANT_MODE,
			SAVE_A_VALUE_MODE,
			IF_PARAMETER_MODE
	};

	/**
	 * Selects the mode; it is compared against the mode constants in doStartTagLogic and reset to
	 * null in doEndTag.
	 */
	private String show;
	// especifica un atribut
	private String field;
	// especifica un valor
	private String value;
	// decoder desde un bean facilitado a IDecoder.
	private String decoder;

	/** Especifica un atributo per guardar el retorn. */
	private String saveOn;	
	/** 
	 * Nom d'un altre objecte del que rebre les dades. Per defecte
	 * treballa sobre 'theEdition'. Passant-l'hi podem
	 * accedir a qualsevol getter, sense estar necessàriament en
	 * edició. 
	 * */
	private String from;
	/** utilitzat per iterar. */
	private Iterator<Object> iterator;
	/* per funció count. */
	private int index;
	
	/** valor per defecte. */
	private String defaultValue;
	
	/** Si és cert, no trasnforma els html a entitats */
	private boolean avoidHtmlConvert = false;

	/**
	 * Si es cert el field és el nom d'un mètode que rep un HttpServletRequestResponse
	 */
	private boolean sendHttp = false;
	
	/**
	 * comprova que aquell path dintre de root tingui una instanciació. Si no es el cas
	 * la construeix recursivament. El valor path es separa per punts i no pot tenir un numero variable de nivells
	 * @param root Objecte base
	 * @param path Camí
	 */
	private void ensureNestedPath (Object root, String path)
	{
		// Reflection failures are rethrown unchecked, so a property type without a usable
		// no-argument constructor stops the tag with a RuntimeException.
		try
		{	
			// Separa 
			String [] levels = path.split ("\\.");
			if (levels.length > 1)
			{
				StringBuffer previous = new StringBuffer (); 
				// For path a.b.c the loop visits the prefixes a and a.b but never the last level,
				// so getNestedProperty can later walk the path without meeting a null
				// intermediate.
				for (int i = 0; i < levels.length - 1; i++)
				{
					String level = levels [i];
					if (i != 0) previous.append (".");
					
					previous.append (level);
					
					Object bean = PropertyUtils.getProperty (root, previous.toString ());
					// Si no existeix el creem
					if (bean == null)
					{
						// The declared property type from the descriptor is used because the value
						// itself is null; a new instance is built with its no-argument constructor
						// and set back on root.
						Class <?> type = PropertyUtils.getPropertyDescriptor (root, previous.toString ()).getPropertyType (); 
						bean = type.newInstance ();
						
						PropertyUtils.setProperty (root, previous.toString (), bean);
					}
				}
			}
		}catch (IllegalAccessException e)
		{
			throw new RuntimeException (e);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException (e);
		}
		catch (NoSuchMethodException e)
		{
			throw new RuntimeException (e);
		}
		catch (InstantiationException e)
		{
			throw new RuntimeException (e);
		}
	}

	//*************************************************************************
	// Resolució
	//*************************************************************************
	private Object resolveValue () throws JspException
	{
		// The source object is resolved from the from attribute, then field is read from it; with
		// no field the whole object is the result, decoded when a decoder is set.
		Object result = null;
		
		Object bean = null;
		
		// A from equal to the edition name counts the same as no from, so both take the default
		// edition object.
		if (! StringUtil.isEmpty (from) && (! getEditionName ().equals (from)))
		{
			if (THE_BEAN_NAME.equals (from))
			{
				bean = getBasicBean ();
			}
			else if (from.startsWith (SESSION_PREFIX))
			{
				// For session:myBean, the text after the first colon (myBean) is the bean name
				// looked up through BasicAction.
				bean = BasicAction.staticRetrieveBean (
						new HttpServletRequestResponse (this.pageContext), 
						from.substring (from.indexOf (":") + 1));
			}
			else if (THE_REQUEST_NAME.equals (from))
			{
				bean = this.pageContext.getRequest ();
			}
			else if (from.startsWith (REQUEST_PREFIX))
			{
				// For request:x the request attribute x is used; a missing attribute leaves bean
				// null.
				Object theObject = this.pageContext.getRequest ().getAttribute (from.substring (from.indexOf (":") + 1));
				bean = theObject;				
			}
			else
			{
				// Any other name is read as a page-scope attribute.
				bean = pageContext.getAttribute (from);
			}
		}
		else
		{
			// Per defecte, l'objecte en edició
			bean = getEditionObject ();
		}
		
		if (StringUtil.isEmpty (field))
		{
			if (StringUtil.notEmpty (decoder))
			{
				bean = decodeValue (bean);
			}
			result = bean;
		}
		else
		{
			try
			{		
				// Permet obtenir un caràcter d'un camp amb la sintaxi "nom[1]"
				if ( field.indexOf(",") == -1 ) { //Desactivem si hi ha multiple fields
					
					int index = -1;
					// For field status[2] the index becomes 2 and the field attribute itself is
					// rewritten to status, so this instance keeps the shortened name afterwards.
					if( field.indexOf("[") != -1 ){
						int i=field.indexOf("[") +1;
						int f= field.lastIndexOf("]");
						index= Integer.parseInt( field.substring(i, f ) );
						field = field.substring(0, i-1);
					}
					Object valor = resolveProperty (bean, field);
					// Only an index above 0 picks a character. A String value ABC yields C, a
					// value AB (length 2) yields an empty string, [0] keeps the whole string, and
					// non-String values pass unchanged.
					if( index > 0 && valor != null && valor instanceof String ){
						String status = (String) valor;
						if ( status.length() <= index ){
							valor="";
						}else{
							valor= status.substring(index, index+1);
						}
					}
					result = valor;
				}else{ // soporte para multiples campos // "org.id,glob.user_name.toUpperCase"
					// Each comma-separated path is resolved on the same bean, so
					// org.id,glob.user_name gives a collection of two values in that order.
					String [] tmpFields = StringUtil.split (field, ","); 
					Collection <Object> values = new ArrayList <Object> (CollectionUtil.size (tmpFields));
					if (tmpFields != null)
					{
						for (String tmpField: tmpFields ){
							Object curValue = resolveProperty (bean, tmpField);
							values.add (curValue);
						}
					}
					result =values;
				}
			}
			catch (JspException e)
			{
				// Reflection failures are passed to processExceptionStatic, and result stays null
				// because it is only assigned after resolution succeeds.
				BasicBean.processExceptionStatic (http,  e, true);
			}
			catch (NoSuchMethodException e)
			{
				BasicBean.processExceptionStatic (http,  e, true);
			}
			catch (IllegalAccessException e)
			{
				BasicBean.processExceptionStatic (http,  e, true);
			}
			catch (InvocationTargetException e)
			{
				BasicBean.processExceptionStatic (http,  e, true);
			}
		}
		
		return result;
	}

	/**
	 * @throws NoSuchMethodException 
	 * @throws JspException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	private Object resolveProperty (Object bean, String theField) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, JspException
	{
		Object result;
		// With from theRequest the bean is the request and the field is read as a request
		// parameter, so a missing parameter gives null.
		if (THE_REQUEST_NAME.equals (from))
		{
			result = ((HttpServletRequest)bean).getParameter (theField);
		}
		else if (this.sendHttp == true)
		{
			// With sendHttp set, the field names a public method taking one
			// HttpServletRequestResponse, which is invoked with a wrapper of the current page
			// context.
			Method method = bean.getClass().getMethod (theField, HttpServletRequestResponse.class); 
			if (method == null) throw new NoSuchMethodException ("There is not method " + theField + 
					" that accepts" + HttpServletRequestResponse.class.getName ());
			result = method.invoke (bean, new HttpServletRequestResponse (this.pageContext));
		}
		else
		{
			// Assegura que no hi ha nulls a el camí!
			ensureNestedPath (bean, theField);
			// Nested paths use dots, as in org.id. The decoder is applied here to each single
			// property, which is why resolveValue decodes only when there is no field.
			result = PropertyUtils.getNestedProperty (bean, theField);
			if (StringUtil.notEmpty (this.decoder))
			{
				result = decodeValue (result);
			}
		}
		return result;
	}

	/**
	 * With no defaultValue, field holds the flag number tested on an IFlags bean; with a
	 * defaultValue, that value names the property to read and field holds the flag number.
	 */
	private Boolean resolveFlagValue () throws JspException
	{
		Object bean = null;
		
		if (! StringUtil.isEmpty (from) && (! getEditionName ().equals (from)))
		{
			// Unlike resolveValue, any from other than the edition name is looked up only as a
			// page attribute.
			bean = pageContext.getAttribute (from);
		}
		else
		{
			// Per defecte, l'objecte en edició
			bean = getEditionObject ();
		}
		
		if (StringUtil.isEmpty (defaultValue))
		{
			if (!(bean instanceof IFlags))
			{
				// A source that does not implement IFlags, including null, reports false.
				return false;
			}
			else
			{
				if (StringUtil.notEmpty (field) && field.startsWith ("from:"))
				{
					// For field from:n the page attribute n supplies the flag number, and field
					// keeps that number afterwards.
					field = field.substring (field.indexOf (":") + 1);
					field = StringUtil.toString (pageContext.getAttribute (field)); 
				}
				try
				{
					int flagValue = Integer.parseInt (field);
					return FlagUtil.getFlagValue ((IFlags) bean, flagValue);
				}
				catch (NumberFormatException e)
				{
					// A non-numeric flag is passed to processExceptionStatic and the method falls
					// through to return null.
					BasicBean.processExceptionStatic (http,  e, true);
				}
			}
		}
		else
		{
			String value = defaultValue;
			String flag = field;
			// field is swapped for the property name so resolveValue reads it. For example, with
			// defaultValue flags and field 3, the flags property is read as a string and FlagUtil
			// checks flag 3 on it.
			field = value;
			String theStringValue = StringUtil.toString (resolveValue ());
			try
			{
				int flagValue = Integer.parseInt (flag);
				return FlagUtil.getFlagValue (theStringValue, flagValue);
			}
			catch (NumberFormatException e)
			{
				BasicBean.processExceptionStatic (http,  e, true);
			}
		}
			
			return null;
	}
	private String resolveValueAttribute ()
	{
		// Returns value as given, except that with:name returns page attribute name as a string;
		// in that case name is also stored back into value.
		if (StringUtil.isEmpty (value)) return value; 
		if (! value.startsWith ("with:")) return value;
		value = value.substring (value.indexOf (":") + 1);
		return StringUtil.toString (pageContext.getAttribute (value));
	}

	/**
	 * Crea un iterador a partir de les dades.
	 * @return iterador, o null si no hi ha cap col·lecció
	 */
	private Iterator<Object> createIterator ()
	{
		Object bean = null;

		// Source selection matches resolveValue only for theBean and the edition name; every other
		// from is treated as a page attribute, and a missing source gives no iterator.
		if (THE_BEAN_NAME.equals (from))
		{
			bean = getBasicBean ();
		}
		else if (getEditionName ().equals (from))
		{
			bean = getEditionObject ();
		}
		else 
		{
			bean = pageContext.getAttribute (from);
		}
		
		if (bean == null) return null;
		Object fieldValue = null;
		try
		{
			// With no field, a collection source is iterated directly; otherwise field is read as
			// a simple property of the source.
			if (StringUtil.isEmpty (field) && (bean instanceof Collection))
			{
				fieldValue = bean;
			}
			else
			{
				fieldValue = PropertyUtils.getProperty (bean, field);
			}
		}
		catch (NoSuchMethodException e)
		{
			BasicBean.processExceptionStatic (http,  e, true);
		}
		catch (IllegalAccessException e)
		{
			BasicBean.processExceptionStatic (http,  e, true);
		}
		catch (InvocationTargetException e)
		{
			BasicBean.processExceptionStatic (http,  e, true);
		}
		
		// A non-collection value, or null left by a reflection failure handled above, returns null
		// instead of an iterator.
		if (fieldValue != null && (fieldValue instanceof Collection))
		{
			return ((Collection<Object>)fieldValue).iterator ();
		}
		else return null;
	}

	/**
	 * Decodifica el valor
	 * @param theValue Valor
	 * @return Valor decodificat.
	 * @throws JspException 
	 */
	private String decodeValue (Object theValue) throws JspException
	{
		// cant be null
		if (theValue == null) 
		{
			// Null decodes to an empty string.
			return "";
		}
	
		// Only an empty String returns unchanged; non-empty strings still go through the decoder
		// when one is set.
		boolean alreadyString = false;
		if (theValue instanceof String)
		{
			if (StringUtil.isEmpty ((String)theValue))
			{
				alreadyString = true;
			}
		}
		
		if (alreadyString)
		{
			return (String)theValue; 
		}
		
		// sense decoder => només un toString (també si src es string!).
		if (StringUtil.isEmpty (decoder))
		{
			return StringUtil.toString (theValue);
		}
		
		IDecoder decocderObj;
		try
		{
			// The decoder attribute names a class, and each call creates a new instance through
			// ClassUtil typed as IDecoder; load or construction failures become JspException.
			decocderObj = ClassUtil.getInstance (this.decoder, IDecoder.class);
		}
		catch (ClassNotFoundException e)
		{
			throw new JspException (e);
		}
		catch (InstantiationException e)
		{
			throw new JspException (e);
		}
		catch (IllegalAccessException e)
		{
			throw new JspException (e);
		}
		
		return decocderObj.decode (theValue);
	}

	//*************************************************************************
	// Gestió dels objectes.
	//*************************************************************************
	protected String getEditionName ()
	{
		return THE_EDITION_NAME;
	}
	protected BasicBean getBasicBean ()
	{
		// The bean name comes from page attribute beanName, falling back to adminBean when it is
		// missing, not a String or empty.
		Object result = pageContext.getAttribute ("beanName");
		if (result == null) result = "adminBean";
		if (! (result instanceof String)) result = "adminBean";
		if (StringUtil.isEmpty ((String)result)) result = "adminBean";
		BasicBean theBean = BasicListAction.staticRetrieveBean (http, (String)result);
		if (theBean == null)
		{
			// If no bean is stored under that name, queryModalBean is tried, and the result can
			// still be null.
			theBean = BasicListAction.staticRetrieveBean (http, "queryModalBean");
		}
		return theBean;
	}
	protected Object getEditionObject ()
	{
		Object result = null;
		BasicBean bean = getBasicBean ();
		// Only a BasicAdminBean has an edition object; any other bean, or null, gives null.
		if (bean instanceof BasicAdminBean)
		{
			result = ((BasicAdminBean)bean).getEditionObject ();
		}
		return result;
	}
	//*************************************************************************
	//*************************************************************************
	@Override
	public int doStartTagLogic () throws JspException
	{
		// writeText, result and continueLoop collect the outcome of the branch chosen by show;
		// continueLoop marks the conditional modes, whose result alone decides the body.
		String writeText = null;
		boolean result = false;
		boolean continueLoop = false;
		
		if (IF_VALUE_MODE.equals (show))
		{
			Object current = resolveValue ();
			continueLoop = true;
			if (current != null)
			{
				// Values are compared as strings, so a property 5 matches value 5; a null property
				// compares defaultValue with value instead.
				result = ClassUtil.equals (StringUtil.toString (current), resolveValueAttribute ());
			}
			else
			{
				result = ClassUtil.equals (defaultValue, resolveValueAttribute ());
			}
		}
		else if (IF_CONSTANT_MODE.equals (show))
		{
			Object current = resolveValue ();
			continueLoop = true;
			if (current != null)
			{
				// Comunment boolean i integer són el mateix.
				if (current instanceof Double) current = ((Double) current).intValue ();
				
				result = ClassUtil.equals (StringUtil.toString (current), lookupConstant (true));
			}
			else
			{
				result = ClassUtil.equals (defaultValue, lookupConstant (true));
			}
		}
		else if (IF_NOT_VALUE_MODE.equals (show))
		{
			Object current = resolveValue ();
			continueLoop = true;
			result = (! ClassUtil.equals (StringUtil.toString (current), resolveValueAttribute ()));
		}
		else if (IF_EXISTS_VALUE_MODE.equals (show))
		{
			continueLoop = true;
			Object current = resolveValue ();
			// A collection counts as existing only when it is non-empty; any other value exists
			// when its string form is non-empty.
			if (current instanceof Collection)
			{
				// les buides no es considera que existeixen.
				result = ! CollectionUtil.isEmpty ((Collection<?>) current);
			}
			else
			{
				result = StringUtil.notEmpty (StringUtil.toString (current));
			}
		}
		else if (IF_NOT_EXISTS_VALUE_MODE.equals (show))
		{
			continueLoop = true;
			Object current = resolveValue ();
			if (current instanceof Collection)
			{
				// les buides no es considera que existeixen.
				result = CollectionUtil.isEmpty ((Collection<?>) current);
			}
			else
			{
				result = ! StringUtil.notEmpty (StringUtil.toString (current));
			}
		}
		else if (IF_EXISTS_ONE_VALUE_MODE.equals (show))
		{
			// mirar si algun valor no és buit
			continueLoop = true;
			Object current = resolveValue ();
			if (current instanceof Collection)
			{
				// The loop stops at the first element that is a non-empty collection or has
				// non-empty text, so an empty collection gives false.
				Iterator<?> it = ((Collection<?>) current).iterator ();
				result = false;
				while (it.hasNext ())
				{
					Object o = it.next ();
					if (o instanceof Collection)
					{
						result = !CollectionUtil.isEmpty ((Collection<?>) o);
						if (result) break;
					}
					else
					{
						result = StringUtil.notEmpty (StringUtil.toString (o));
						if (result) break;
					}
				}
			}
			else
			{
				result = StringUtil.notEmpty (StringUtil.toString (current));
			}
		}
		else if (IF_FLAG_MODE.equals (show))
		{
			continueLoop = true;
			result = BooleanUtils.isTrue (resolveFlagValue ());
		}
		else if (IF_PARAMETER_MODE.equals (show))
		{
			continueLoop = true;
			// Overwrites from with the parameters class so lookupConstant reads the constant named
			// by field there and compares its text with value; from keeps this class for later
			// uses of the instance.
			from = PARAMETERS_CLASS_NAME;
			String constant = lookupConstant (false);
			if (constant != null)
			{
				result = ClassUtil.equals (StringUtil.toString (this.value), constant);
			}
			else result = false;
		}
		else if (IF_NOT_FLAG_MODE.equals (show))
		{
			continueLoop = true;
			result = (! BooleanUtils.isTrue (resolveFlagValue ()));
		}
		else if (IF_MODAL_NOT_LOADED_MODE.equals (show))
		{
			continueLoop = true;
			// pageModalsLoaded is a request-scoped collection of field names shared by every tag
			// in the request; the body is included only when field is not yet in it.
			HttpServletRequestResponse hsrp = new HttpServletRequestResponse (this.pageContext);
			
			@SuppressWarnings ("unchecked")
			Collection <String> requestNames = (Collection <String>) hsrp.getRequest ().getAttribute ("pageModalsLoaded");
			if (requestNames == null)
			{
				result = true;
			}
			else
			{
				result = requestNames.contains (this.field) == false;
			}
		}
		else if (MARK_MODAL_AS_LOADED_MODE.equals (show))
		{
			HttpServletRequestResponse hsrp = new HttpServletRequestResponse (this.pageContext);
			
			@SuppressWarnings ("unchecked")
			Collection <String> requestNames = (Collection <String>) hsrp.getRequest ().getAttribute ("pageModalsLoaded");
			if (requestNames == null)
			{
				// The list is created on the first mark and stored in the request, so later tags
				// in the same request see it. The body of a mark tag is skipped because result is
				// false.
				hsrp.getRequest ().setAttribute ("pageModalsLoaded", new ArrayList <String> (1));
				requestNames = (Collection <String>) hsrp.getRequest ().getAttribute ("pageModalsLoaded");
			}
			requestNames.add (this.field);
			continueLoop = true;
			result = false;
		}
		else if (IF_HAS_HELP_MODE.equals (show))
		{
			continueLoop = true;
			BasicBean bean = getBasicBean ();
			result = (bean != null && bean.isAllowedForHelp ());
		}
		else if (IF_CAN_BE_FAV_MODE.equals (show))
		{
			continueLoop = true;
			BasicBean bean = getBasicBean ();
			result = (bean != null && bean.isAllowedForFavorite ());
		}
		else if (IF_IS_FAV_MODE.equals (show))
		{
			continueLoop = true;
			result = getBasicBean ().isFavorite (new HttpServletRequestResponse (this.pageContext));
		}
		else if (IF_ITERATION_HAS_NEXT_MODE.equals (show))
		{
			continueLoop = true;
			// Dins de l'iteració... si te iterator i TE SEGÜENTZ.
			if (getParent () != null && (getParent () instanceof EditTag))
			{
				EditTag tag = (EditTag)getParent ();
				if (ITERATION_MODE.equals (tag.show) && tag.iterator != null)
				{
					result = tag.iterator.hasNext ();
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		else if (VALUE_MODE.equals (show))
		{
			Object valueTmp = resolveValue ();
			String value;
			if (valueTmp instanceof Date)
			{
				// Dates are formatted with the environment id from the current user's data; other
				// values use their string form.
				value = DogmaUtil.dateToString (getBasicBean ().
						getUserData (new HttpServletRequestResponse (this.pageContext)).getEnvironmentId (), 
						(Date) valueTmp);
			}
			else
			{
				value = StringUtil.toString (valueTmp);
			}
			// solament escape si no sha dit el contrari.
			writeText = 
				(this.avoidHtmlConvert ? value : com.st.util.StringUtil.escapeHTML
										(value)); 
		}
		else if (VALUE_AS_IS_MODE.equals (show))
		{
			writeText = StringUtil.toString (resolveValue ());
		}
		else if (FLAG_VALUE_MODE.equals (show))
		{
			writeText = BooleanUtils.toString (resolveFlagValue ());
		}
		else if (DECODE_MODE.equals (show))
		{
			// Decodes the value attribute itself, after any with: lookup, rather than a property.
			writeText = decodeValue (resolveValueAttribute ());
		}
		else if (SAVE_VALUE_MODE.equals (show))
		{
			// Stores the resolved value, which is a collection for comma-separated fields, under
			// the page attribute named by saveOn.
			pageContext.setAttribute (saveOn, resolveValue ());
		}
		else if (SAVE_A_VALUE_MODE.equals (show))
		{
			pageContext.setAttribute (saveOn, this.value);
		}		
		else if (ITERATION_MODE.equals (show))
		{
			// Starts the loop with index 0; createIterator returns null when there is no
			// collection.
			result = true;
			// inicialitza l'índex
			index = 0;
			iterator = createIterator ();
		}
		else if (COUNT_MODE.equals (show))
		{
			writeText = "";
			if (getParent () instanceof EditTag)
			{
				// Writes the parent iteration's index: 0 on the first pass, then increased by
				// doAfterBody after each body. Outside an EditTag it writes an empty string.
				writeText = Integer.toString (((EditTag)getParent ()).index);
			}
		}
		else if (CONSTANT_MODE.equals (show))
		{
			// Reads the static field named by field in the class named by from; when saveOn is
			// set, the text is also stored in that page attribute.
			writeText = lookupConstant (false);
			if (StringUtil.notEmpty (this.saveOn))
			{
				pageContext.setAttribute (saveOn, writeText);
			}
		}
		else
		{
			throw new JspException (TagUtils.createMessage 
					("The attribute 'show' (" + show + ") must contain:", MODES));
		}
		
		// For the conditional modes, 1 and 0 match EVAL_BODY_INCLUDE and SKIP_BODY of the JSP Tag
		// interface.
		int evaluation = result ? 1 : 0;
		// Els modes condicionals retornen directament si s'avalua el cos.
		if (continueLoop)
		{
			return evaluation;
		}
		else
		{
			// Output, iteration and save modes hand writeText, the iterator and saveOn to
			// evaluateIteration.
			return evaluateIteration (evaluation, writeText, iterator, saveOn);
		}
	}

	/**
	 * Busca una constant de la classe especificada.
	 * @param onValue si és cert, la classe i la constant es prenen de value
	 * @return el valor de la constant, o null
	 * @throws JspException
	 */
	private String lookupConstant (boolean onValue) throws JspException
	{
		try
		{
			String theClass = this.from;
			String field = this.field;

			if (onValue)
			{
				// For value pkg.Cls.NAME the class is pkg.Cls and the field NAME, split at the
				// last dot.
				theClass = this.value.substring (0, this.value.lastIndexOf ("."));
				field = this.value.substring (this.value.lastIndexOf (".") + 1);
			}

			Class<?> source = Class.forName (theClass);
			Field f = source.getDeclaredField (field);
			// The argument is ignored for a static field; the field must be declared directly in
			// that class.
			Object retVal = f.get (Object.class);
			// poden ser null....
			if (retVal == null) return null;
			return retVal.toString ();
		}
		catch (Throwable e)
		{
			// Any failure, including a missing class or field, becomes a JspException whose
			// message uses the from and field attributes.
			throw new JspException ("The class " + from + " does not contain a constant called " + this.field);
		}
	}

	@Override
	public int doAfterBody () throws JspException
	{
		// The body is written as is, without trimming, then cleared so the next pass starts empty.
		if (bodyContent != null)
		{
			// no fer trim.
			writeHtml (bodyContent.getString ());
			bodyContent.clearBody ();
		}
		
		// kan be -1
		index++;
		
		// index is increased before re-evaluation, so a nested count tag shows 1 on the second
		// pass.
		return reEvaluateIteration (iterator, saveOn);
	}
	@Override
	public int doEndTag () throws JspException
	{
		// Esborra la var al final.
		if (iterator != null)
		{
			// The saveOn attribute is removed and index set to -1 only when an iterator existed.
			pageContext.removeAttribute (saveOn);
			index = -1;
		}
		// show and iterator are cleared so the next use of this instance starts without a leftover
		// mode or loop.
		show = null;
		iterator = null;
		
		return super.doEndTag ();
	}
	//*************************************************************************
	// GETTERS & SETTERS
	//*************************************************************************
	public void setShow (String show)
	{
		this.show = show;
	}
	public void setField (String field)
	{
		this.field = field;
	}
	public void setValue (String value)
	{
		this.value = value;
	}
	public void setSaveOn (String saveOn)
	{
		this.saveOn = saveOn;
	}
	public void setFrom (String from)
	{
		this.from = from;
	}
	public void setDecoder (String decoder)
	{
		this.decoder = decoder;
	}
	public String getDefaultValue ()
	{
		return this.defaultValue;
	}
	/**
	 * Used as the fallback compared in ifValue and ifConstant when the property is null, and in
	 * the flag modes as the name of the property to read.
	 */
	public void setDefaultValue (String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
	/**
	 * When true, value mode writes the text without escaping HTML.
	 */
	public void setAvoidHtmlConvert (boolean avoidHtmlConvert)
	{
		this.avoidHtmlConvert = avoidHtmlConvert;
	}
	/**
	 * When true, field names a method taking HttpServletRequestResponse instead of a property
	 * path.
	 */
	public void setSendHttp (boolean sendHttp)
	{
		this.sendHttp = sendHttp;
	}
}
