package com.torranor.saml;

import org.opensaml.saml2.core.Assertion;

/**
 * Reports failures through error, errorMessage and errorTrace instead of throwing. Each operation
 * overwrites all three, so they describe only the latest call.
 */
public class GXExternalObject {
	
	private SAMLReceiver receiver;
	private boolean error;
	private String errorMessage;
	private String errorTrace;

	/**
	 * 
	 * Constructor, inicializa un objeto SAMLReceiver
	 * 
	 */
	public GXExternalObject() {
		
		try{
			this.receiver = new SAMLReceiver();
			error = false;
			errorMessage="";
			errorTrace="";
		}catch(GXCSAMLException e)
		{
			error = true;
			errorMessage = e.getMessage();
			errorTrace = e.toString();
		}

	}
	
	/**
	 * 
	 * Retorna verdadero si la última operación generó un error.
	 * En caso de un error sera útil hacer una lectura del método getErrorMessage y getErrorTrace
	 * 
	 * @return boolean
	 * 
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * 
	 * Retorna el mensaje de error en caso de haberlo
	 * 
	 * @return String
	 * 
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 
	 * Retorna el estado de error en caso de haberlo
	 * 
	 * @return String
	 * 
	 */
	public String getErrorTrace() {
		return errorTrace;
	}

	/**
	 * 
	 * Retorna un objeto SAMLAssertion generado a partir de un objeto Assertion (importado desde OpenSaml)
	 * El objeto Assertion es creado mediante el método getSAMLAssertion del objeto SAMLReceiver
	 * 
	 * @param String
	 * 
	 * @return SAMLAssertion
	 * 
	 */
	public SAMLAssertion getSAMLAssertion(String samlResponse) {
		try{
			Assertion assertion = receiver.getSAMLAssertion(samlResponse);
			if(!receiver.isError())
			{
				error = false;
				errorMessage="";
				errorTrace="";
				SAMLAssertion sdata = receiver
					.getDataFromAssertion(assertion);
				return sdata;
			}else
			{
				error = true;
				errorMessage = receiver.getErrorMessage();
				errorTrace = receiver.getErrorTrace();
				// On any failure an empty SAMLAssertion is returned, never null, so callers must
				// check isError() rather than the result.
				return new SAMLAssertion();
			}
					
		}catch(GXCSAMLException e)
		{
			SAMLAssertion sdata = new SAMLAssertion();
			error = true;
			errorMessage = e.getMessage();
			errorTrace = e.toString();
			return sdata;
			
		}

	}

}
