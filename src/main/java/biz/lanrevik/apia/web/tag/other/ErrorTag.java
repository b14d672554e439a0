/*
 * JSP body tag that shows the current error or loops over the exceptions collected for the request
 * through TagUtils. The errors mode creates an iterator over those exceptions and passes it to
 * evaluateIteration under the page attribute resultObjId. The title, description and stackTrace
 * modes read the ApiaException found under that same attribute. ifErrors decides whether the body
 * is included, clearErrors drops the collected exceptions, and doEndTag resets the state.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class ErrorTag extends BasicBodyTagSupport
{
	private static final String IF_ERRORS_MODE = "ifErrors";
	private static final String ERRORS_MODE = "errors";
	private static final String TITLE_MODE = "title";
	private static final String DESCRIPTION_MODE = "description";
	private static final String CLEAR_ERRORS_MODE = "clearErrors";
	private static final String STACK_TRACE_MODE = "stackTrace";
	
	private static final long SERIAL_VERSION_UID = 7016515273650383991L;
	
	private String show;
	Iterator<Exception> iterator;

	@Override
	public int doStartTagLogic () throws JspException
	{
		String writeText = null;
		boolean result = false;
		// The current error is read before dispatch; it is null when resultObjId is unset or does
		// not hold an ApiaException.
		ApiaException theError = getErrorResult ();

		if (TITLE_MODE.equals (show))
		{
			writeText = (theError != null ? theError.getMessage (): null);
		}
		else if (DESCRIPTION_MODE.equals (show))
		{
			writeText = (theError != null ? theError.getLocalizedMessage() : null);
		}
		else if (STACK_TRACE_MODE.equals (show))
		{
			writeText = (theError != null ? StringUtil.toString (theError, true): null);
		}
		else if (CLEAR_ERRORS_MODE.equals (show))
		{
			TagUtils.clearExceptions (http);
		}
		else if (IF_ERRORS_MODE.equals (show))
		{
			Collection <Exception> exs = null;
			
			// Returns directly: 1 includes the body when any exception is collected, 0 skips it.
			return CollectionUtil.isEmpty (getErrors ()) ? 0 : 1;
		}
		else if (ERRORS_MODE.equals (show))
		{
			writeText = null;
			// presentar tots els errors
			Collection <Exception> errors = getErrors ();
			
			// An empty or missing collection leaves no iterator.
			this.iterator = CollectionUtil.notEmpty (errors) ? errors.iterator () : null;
			
			result = true;
		}
		else
		{
			String modes[] = 
			{
				TITLE_MODE, 
				DESCRIPTION_MODE, 
				IF_ERRORS_MODE, 
				ERRORS_MODE,
				CLEAR_ERRORS_MODE,
				STACK_TRACE_MODE
			};
			throw new JspException (TagUtils.createMessage 
					("The attribute 'show' (" + show + ") must contain:", modes));
		}
		return evaluateIteration (result ? 1 : 0, writeText, iterator, "resultObjId");
	}
	
	public int doAfterBody () throws JspException
	{
		if (bodyContent != null)
		{
			// no fer trim.
			writeHtml (bodyContent.getString ());
			bodyContent.clearBody ();
		}
		
		// Each pass writes the body as is and re-evaluates the iterator under resultObjId.
		return reEvaluateIteration (iterator, "resultObjId");
	}

	@Override
	public int doEndTag () throws JspException
	{
		// Esborra la var al final.
		if (iterator != null)
		{
			// The loop attribute is removed only when an iterator existed; show and iterator are
			// then cleared for the next use.
			pageContext.removeAttribute ("resultObjId");
		}
		show = null;
		iterator = null;
		return super.doEndTag ();
	}
	/**
	 * Retorna l'error de la iteració actual, si n'hi ha.
	 * @return ApiaException actual, o null
	 */
	private ApiaException getErrorResult ()
	{
		ApiaException result = null;
		if ((pageContext.getAttribute ("resultObjId") != null) && (pageContext.getAttribute ("resultObjId") instanceof ApiaException))
		{
			result = (ApiaException) pageContext.getAttribute ("resultObjId");
		}
		return result;
		

	}
	
	private Collection <Exception> getErrors ()
	{
		return TagUtils.getExceptions (http);
	}

	public void setShow (String show)
	{
		this.show = show;
	}
}
