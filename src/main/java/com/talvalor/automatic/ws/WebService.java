/*
 * Describes one SOAP operation: endpoint URL, namespace URI, operation name, an ordered parameter
 * list and a return QName. Each execute builds a fresh Axis Call configured as document/literal
 * wrapped, with a 60-second timeout and a SOAPAction of URI plus operation name. Each stored
 * parameter is registered under the URI namespace. execute() takes argument values from each
 * parameter's stored string, while execute(Object[]) uses the caller's values by position. Both
 * catch every failure and return it as an "Error: " string instead of throwing, so callers must
 * inspect the result.
 */
package com.talvalor.automatic.ws;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.encoding.XMLType;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;

public class WebService {
	// Data
    private String url;
	private String uri;
	private String operationName;

	/**
	 * Stays null until the first setParameter call or the four-argument constructor; list order
	 * defines the argument positions.
	 */
	private ArrayList parameters;
	private QName returnType;
	/**
	 * Used only for static constant access: WebService.XMLReturnTypes.XSD_STRING resolves to
	 * XMLType.XSD_STRING without reading this field's value.
	 */
	public static XMLType XMLReturnTypes;
	public String getUrl(){
		return this.url;
	}
	
    
	public String getOperationName() {
		return operationName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	 public WebService(String url,String uri,String operationName){
		this.url = url;
		this.uri = uri;
		this.operationName = operationName;

	}

	 /**
	  * The given list object itself is kept, so later setParameter calls also add to the caller's
	  * list.
	  */
	 public WebService(String url,String uri,String operationName,ArrayList params){
		this.url = url;
		this.uri = uri;
		this.operationName = operationName;
		this.parameters = params;
	}

	 public String getUri(){
		return this.uri;
	}

	 public QName getReturnType() {
		return returnType;
	}

	 public void setReturnType(QName returnType) {
		this.returnType = returnType;
	}

	 public void setParameter(WsParameter p){
		//Si no hay paramntros en el arrayList entonces los creamos
		if(this.parameters == null){
			this.parameters = new ArrayList();
		}
		this.parameters.add(p);
	}

	 public void setParameter(String name,String value,QName xmlType,String description,ParameterMode mode){
		setParameter(new WsParameter(name, xmlType, value, description, mode));

	}
	 
	 public void setParameter(String name,String value,QName xmlType,ParameterMode mode){
			setParameter(new WsParameter(name, xmlType, value, mode));

		}


	 /**
	  * Same result as the overload above; only the order of value and xmlType in the signature
	  * differs.
	  */
	 public void setParameter(String name,QName xmlType,String value,ParameterMode mode){
			setParameter(new WsParameter(name, xmlType, value, mode));
			
	 }
	 /**
	  * The parameter has no value, so with execute() a string parameter is sent as null and an int
	  * one fails in Integer.valueOf; use execute(Object[]) for these.
	  */
	 public void setParameter(String name,QName xmlType,ParameterMode mode){
			setParameter(new WsParameter(name, xmlType, mode));
	 }
	

	 
	 public Object execute()throws Exception {			
		Object result = null;
		try{

			// Blank values count as missing here because of trim, unlike execute(Object[]), which
			// rejects only null or empty ones.
			if(this.getUrl() == null || this.getUrl().trim().length() == 0) throw new Exception("Url no especificada");
			if(this.getUri() == null || this.getUri().trim().length() == 0) throw new Exception("Uri no especificada");
			if(this.getOperationName() == null || this.getOperationName().trim().length() == 0) throw new Exception("Operacion no especificada");
			String endpoint = this.getUrl();
			Service  service = new Service();
			Call call = (Call) service.createCall(new QName(this.getUri()));
			call.setTargetEndpointAddress( new URL(endpoint) );
			call.setOperationName(new QName(this.getUri(), this.getOperationName()));
			call.setTimeout(new Integer(60000));
			call.setEncodingStyle("document");
			call.setOperationStyle(Style.WRAPPED);
			call.setOperationUse(Use.LITERAL);
            call.setUseSOAPAction(true);
            // The two parts are joined with no separator: "ns/" plus "Op" gives "ns/Op", so the
            // URI must supply any trailing slash.
            call.setSOAPActionURI( this.getUri() + this.getOperationName() );

            //Aqui armaremos el Objeto con los parametros que vamos a pasar al caller
            Object[] callParams = null;

            //Si existen parametros entonces los agregamos
            if(this.parameters == null){
        		callParams = null;
            }
            else{
            	// With no parameters the array stays null and invoke is called with null.
            	callParams = new Object[this.parameters.size()];
            }

            String content = null;


            if(this.parameters != null){
                for(int i = 0; i < this.parameters.size();i++ ){

                	//Obtenemos el parametro
        			WsParameter tempParam = (WsParameter)this.parameters.get(i);
        			//Añadimos el parametro al servicio
        			call.addParameter(new QName(this.getUri(), tempParam.getName()), tempParam.getXmlType(), tempParam.getMode());
        			// Types are compared by identity, so only the XMLType constants themselves
        			// match; only string and int parameters get a value, and every other slot
        			// stays null.
        			if(tempParam.getXmlType() == WsParameter.xmlTypes.XSD_STRING){
        				//Obtenemos el valor del parametro
        				callParams[i] = tempParam.getXmlValue();
        			}
        			else if(tempParam.getXmlType() == WsParameter.xmlTypes.XSD_INT){
        				// A non-numeric value throws NumberFormatException, which ends up in the
        				// "Error: " result.
        				callParams[i] = Integer.valueOf(tempParam.getXmlValue());
        			}
            	}
            }
            // Stays null unless setReturnType was called before execute.
            call.setReturnQName(this.getReturnType());
            result = call.invoke(callParams);

		}
		catch(Exception exception){
			System.err.println(exception.toString());
			// Failures are returned as text rather than thrown.
			result = "Error: " + exception.toString();
		}
		return result;
	}
	 
	 
		// Methods
		 public Object execute(Object[] args) throws Exception {			
			Object result = null;
			try{

				if(this.getUrl() == null || this.getUrl().length() == 0) throw new Exception("Url no especificada");
				if(this.getUri() == null || this.getUri().length() == 0) throw new Exception("Uri no especificada");
				if(this.getOperationName() == null || this.getOperationName().length() == 0) throw new Exception("Operacion no especificada");
				String endpoint = this.getUrl();
				Service  service = new Service();
				Call call = (Call) service.createCall(new QName(this.getUri()));
				call.setTargetEndpointAddress( new URL(endpoint) );
				call.setOperationName(new QName(this.getUri(), this.getOperationName()));
				call.setTimeout(new Integer(60000));
				call.setEncodingStyle("document");
				call.setOperationStyle(Style.WRAPPED);
				call.setOperationUse(Use.LITERAL);
	            call.setUseSOAPAction(true);
	            //Seteamos la acción
	            call.setSOAPActionURI( this.getUri() + this.getOperationName() );
				

	            String content = null;


	            if(this.parameters != null){
	                for(int i = 0; i < this.parameters.size();i++ ){

	                	//Obtenemos el parametro
	        			WsParameter tempParam = (WsParameter)this.parameters.get(i);
	        			//Añadimos el parametro al servicio
	        			call.addParameter(new QName(this.getUri(), tempParam.getName()), tempParam.getXmlType(), tempParam.getMode());
	            	}
	            }	            
	            call.setReturnQName(this.getReturnType());
	            // The args must match the registered parameters in count and order, because no
	            // conversion or check is done here.
	            result = call.invoke(args);

			}
			catch(Exception exception){
				System.err.println(exception.toString());
				result = "Error: " + exception.toString();
			}
			return result;
		}
	
	}
