package com.talvalor.bean;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.administration.ChartBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.document.DocumentException;
import com.talvalor.security.exception.CertificateExpiredException;
import com.talvalor.security.exception.DuplicateLoginException;
import com.talvalor.security.exception.InsufficientPermissionException;
import com.talvalor.security.exception.PermissionNotAquiredException;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.mvc.bean.AbstractBean;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.labels.Label;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Abstract bean.<br>
 * Anyone who needs to keep its state on the application should extend from this class.
 */
public class DogmaAbstractBean extends AbstractBean {
	/** Forms that exist at this time */
	private Collection<FormBean> forms;
	
	// EXPORT COUNT PARAMETERS
	protected final String EXPORT_COUNT_ALL = "all"; // Counts all records from a query
	protected final String EXPORT_COUNT_ACTUAL = "actual"; // Counts only the records visible on the screen
	

	public String id = null;
	
	// documentBean
	private DocumentBean documentBean;
	
	// chartBean
	private ChartBean chartBean;
	
	/** indica si la query debe volver atras */
	private boolean queryGoBack = false;
	/** canelacion de qry + instruccion cancelada */
	private boolean processCancelled= false;
	/** canelacion de qry + instruccion modificada*/
	private boolean processAltered= false;

	/** List of accented characters */
	private static String accentedChars[] = { "\u00f1", "\u00e1", "\u00e9", "\u00ed",
			"\u00f3", "\u00fa", "\u00e4", "\u00eb", "\u00ef", "\u00f6", "\u00fc", "\u00e0",
			"\u00e8", "\u00ec", "\u00f2", "\u00f9", "\u00e7", "\u00e2", "\u00ea",
			"\u00ee", "\u00f4", "\u00fb", "\u00e3", "\u00f5" };
	/** List of non accented characters */
	private static String plainChars[] = { "n", "a", "e", "i", "o", "u", "a", "e",
			"i", "o", "u", "a", "e", "i", "o", "u", "c", "a", "e", "i", "o", "u", "a",
			"o" };

	/** Por si se desea atrapar la excepcion */
	private DogmaException lastException;

	/** Saber si la ultima peticion genero una excepcion (true), o se desconoce si hubo (false) */
	private boolean exceptionPending;
	
	/** Enviroment id */
	private Integer environmentId;
	
	// Errores en archivo
	private static Logger errorLogger = null;
	
	
	static
	{
		Properties props = new Properties();
		
		try {
			props.setProperty("log4j.appender.ApiaExceptionLogger", "org.apache.log4j.DailyRollingFileAppender");  
			props.setProperty("log4j.appender.ApiaExceptionLogger.File",com.talvalor.Parameters.LOG_DIRECTORY+"/LOG_APIA.log");
			props.setProperty("log4j.appender.ApiaExceptionLogger.Append","true");
			props.setProperty("log4j.appender.ApiaExceptionLogger.DatePattern","'.'yyyy-MM-dd");
			props.setProperty("log4j.appender.ApiaExceptionLogger.layout", "org.apache.log4j.PatternLayout");
			props.setProperty("log4j.appender.ApiaExceptionLogger.layout.ConversionPattern","[%-5p] [%d{dd-MM-yyyy HH:mm:ss}] [%c{2}] - %m%n");
			props.setProperty("log4j.logger.ApiaExceptionLogger", "DEBUG, ApiaExceptionLogger");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PropertyConfigurator.configure(props);
		errorLogger = Logger.getLogger("ApiaExceptionLogger");
	}
	

	/** Extrae y guarda la informacion de la peticion. */
	public void setRequestData(HttpServletRequest request)
	 {
		getRequestData(request);
	 }

	/** Extrae toda la informacion de la peticin. Por defecto no hace nada, las clases que deseen incluir
	 * funcionalidad deben hacerlo de modo particular */
	public void getRequestData(HttpServletRequest request) {/*no implementado*/}

	/**
	 * Elimina los formularios guardados.
     */
	public void clearForms() {
		this.forms = null;
	}

	public void addForm(FormBean form) {
		if(forms==null)this.forms = new ArrayList<FormBean>();
		forms.add(form);
    }

	public void addForm(FormBean form,Integer frmSiblingId) {
		if(forms==null)this.forms = new ArrayList<FormBean>();
		if(forms.contains(form))return; //ya existe esta forma
		if( frmSiblingId!=null && frmSiblingId.intValue()<forms.size())
			((ArrayList)forms).add(frmSiblingId.intValue(),form);
		else
			forms.add(form);
	}	
		
	public void removeForm(Integer formId) {
		if(forms==null)return; //No hubo forms
		
		int toRemove = 0;
		for(Iterator i = this.forms.iterator();i.hasNext() && !((FormBean)i.next()).getFormId().equals(formId);) toRemove++;
		if(toRemove<forms.size()) ((ArrayList)forms).remove(toRemove);
    }
        
	public Collection<FormBean> getForms(HttpServletRequest request) {
		return this.getForms();
    }
    
	public Collection<FormBean> getForms() {
		return this.forms;
    }

	public FormBean getNextUnprocessedForm(HttpServletRequest request) {
		if(forms!=null){
			Collections.sort((List)forms);
		    for( FormBean form : forms)
		    	if (form.processed==false){
		    		form.processed = true;
		    		return form;
		    	}
		}	
		return null; //Ya pasaron todas
    }

	public void clearProcessedForms(HttpServletRequest request) {
		if(forms!=null){
		    for( FormBean form : forms)
		    	if (form.processed)form.processed = false;
		}	    
    }

	public FormBean getFormBean(HttpServletRequest request) {
		if(forms!=null){
			Integer wFrmId = Integer.valueOf(request.getParameter("frmId"));
		    for( FormBean form : forms)
		    	if (form.getFormId().equals(wFrmId)){
		    		form.clearMessages();
		    		form.clearException();
		    		return form;
		    	}
		}
		if(this instanceof MonitorProcessesBean){
			Collection<FormBean> forms = new ArrayList<FormBean>();
			MonitorProcessesBean aBean = (MonitorProcessesBean) this;
			if("E".equals(request.getParameter("frmParent")))//la forma pertenece a una instancia de entidad
				forms = aBean.getEntInstanceBean().getForms();
			else
				forms = aBean.getProInstanceBean().getForms();
			
			Integer wFrmId = new Integer(request.getParameter("frmId"));
			for(FormBean form: forms)
		    	if (form.getFormId().equals(wFrmId)){
		    		form.clearMessages();
		    		form.clearException();
		    		return form;
		    	}
		
		}
		
		return null; 
    }	
	
	/**
	 * Identificacion del usuario.<br>
	 * @param request request que contiene la informacion del usuario
	 * @return String con el nombre de usuario o blanco si ha ocurrido algun error
	 */
	public String getUserId(HttpServletRequest request) {
		UserData uData = BasicBeanStatic.getUserDataStatic(request);
		try{
			return uData.getUserId();
		}catch(NullPointerException e){
			return "";
		}
	}

	/**
	 * Identificacion del usuario para el cookie de LOGIN.<br>
	 * El nombre que se utilizara para el cookie de login no debe tener acentos
	 */
	public String getUserIdForCookie(HttpServletRequest request) {
		try{
			UserData uData = getUserData(request);
			if( StringUtil.isEmpty(uData.getUserIdCookie()) ) {
				String cookie = uData.getUserId().toLowerCase();
				for( int i = 0; i < accentedChars.length; i++) {
					if(cookie.indexOf(accentedChars[i]) != -1) {
						cookie = StringUtil.replaceAll( cookie, accentedChars[i], plainChars[i]);
					}
				}
				uData.setUserIdCookie(cookie);
			}
			 
			
			return uData.getUserIdCookie();
		}catch(NullPointerException e){
			return "";
		}
	}
	
	/**
	 * Identificacion del usuario.<br>
	 * @param request request que contiene la informacion del usuario
	 * @return String con el nombre de usuario o blanco si ha ocurrido algun error
	 */
	public String getUserFullId(HttpServletRequest request) {
		UserData uData = BasicBeanStatic.getUserDataStatic(request);
		try{
			return uData.getUserFullId();
		}catch(NullPointerException e){
			return "";
		}
	}

	/**
	 * Identificacion del Id del environment seleccionado por el usuario.<br>
	 * @param request request que contiene la informacion del usuario
	 * @return Integer con el id del environment
	 */
	public Integer getEnvId(HttpServletRequest request) {
		UserData uData = BasicBeanStatic.getUserDataStatic(request);
		return uData.getEnvironmentId();
	}
	

	/**
	 * Informacion sobre esta sesion<br>.
	 * @param request La misma de la sesion.
	 */
	public static UserData getStaticUserData(HttpServletRequest request) {
		return BasicBeanStatic.getUserDataStatic(request);
	}
	
	/**
	 * Informacion sobre esta sesion<br>.
	 * @param request La misma de la sesion.
	 */
	public UserData getUserData(HttpServletRequest request) {
		return getStaticUserData(request);
	}

	@Override
	public void clearMessages() {
		super.clearMessages();
		clearException();
    }

	/**
	 * Asegurar que no hay ninguna excepcion pendiente.
	 */
	public void clearException() {
		lastException = null;
		exceptionPending = false;
	}

	@Override
	public void addMessage(String msg) {
		super.addMessage(msg);
	}
	
	
	/**
	 * Agregar un mensaje a esta sesion. Los mensajes son acumulativos.
	 */
	@Override
	public void addMessage(ErrMessageVo errmsg) {
		super.addMessage(errmsg);
	}
	
    public Collection getUserMessages(HttpServletRequest request)
    {
        return	getUserData(request).getUserMessages();
    }

    public void clearUserMessages(HttpServletRequest request)
    {
        getUserData(request).setUserMessages(null);
    }
	
	
	
	/**
	 * Guarda una excepcion. De acuerdo al proposito, se guarda el mensaje o la pila de ejecucion.<br><br>
	 * Si es una excepcion al nivel de negocios o al nivel de persistencia, se extrae el mensaje generado por la excepcion de negocios<br>
	 * Cuando DogmaException.getNativeException().getMessage() <> DogmaException.getDirectMessage()<br>
	 * Significa que la excepcion fue generada en alguno de estos 2 niveles, por lo cual es necesario
	 * desenterrar el mensaje de excepcion arrojado por algun nivel de este tipo<br><br>
	 * @param e Excepcion generada.
	 */
	public void addMessage(DogmaException e) {
        //Por si no se pudo generar ya la excepcion.-
		exceptionPending = true;
        Exception ge=findInnermostException(e);
		
		//Si hay algun error en niveles de negocios o persistencia
		//al desenterrarlo... atrapa siempre el mas profundo
		if(!(e instanceof WorkflowException) && ge!=null && (ge!=null && ge instanceof DogmaException && ((DogmaException)ge).getMessage()!=null)){
		    //Buscar etiqueta si tiene parametros
			if(((DogmaException)ge).getParams()!=null)
				super.addMessage(((DogmaException)ge).getMessage(),((DogmaException)ge).getParams());
			else
				super.addMessage(((DogmaException)ge).getMessage());				
			return; 
		}			
		//-----------------------------------------------------------------------------------------
		
		
        //EL nivel de bizclass pone como padre bizclass exception y el nivel de negocios workflow exception
        //En este caso hay que buscar el valor real.-
        if( e.getNativeException() != null){
            if (e.getNativeException() instanceof WorkflowException ){
        		if (((WorkflowException)e.getNativeException()).getNativeException() instanceof DogmaException){
        			super.addMessage(((WorkflowException)e.getNativeException()).getNativeException().getMessage());
        		}else{
                    super.addMessage(e.getNativeException().getMessage(),e.getParams());
        		}
                lastException = e;	// Por si no se pudo generar el mensaje, se guarda la excepcion arrojada (que no tiene util para el usuario)
            }else if(e.getNativeException() instanceof BusClassException){
                //Puede ser null (personalizada) en tal caso se levanta todabia una excepcion y por ende
                //se guarda el msg y no el stack para el usuario
                if(e.getNativeException().getCause()!=null){
	                if(e.getNativeException().getCause() instanceof DogmaException)
	                    addMessage((DogmaException)e.getNativeException().getCause());
	                else 
	                    lastException = e;
                }else{
                    lastException = e;
                }//fin if/else
            
            }else if (e.getNativeException() instanceof DocumentException ){
                //Puede ser null (personalizada) en tal caso se levanta todabia una excepcion y por ende
                //se guarda el msg y no el stack para el usuario
                if (e.getNativeException().getCause()!=null){
                    String iMsg=e.getNativeException().getMessage();
                    addMessage(iMsg);
                }else{
                    lastException = e;
                }//fin if/else || Una personalizada, se DEBE guardar para posterior reporte (o mostrarse si es ya escape)
            
            }else if (e.getNativeException() instanceof SecurityServerException ){
                if (e.getNativeException() instanceof DuplicateLoginException)
                    addMessage("msgLogDup");
                else if(e.getNativeException()  instanceof CertificateExpiredException)
                    addMessage("msgCerExp");
                else if (e.getNativeException() instanceof InsufficientPermissionException)
                    addMessage("msgPerIns");
                else if(e.getNativeException() instanceof PermissionNotAquiredException)
                    addMessage("msgPerNoAdq");
                else 
                    lastException = e;
            }else if (e instanceof WorkflowException ){
                if (e.getNativeException() instanceof DogmaException){
                    addMessage((DogmaException)e.getNativeException());
                }else{
                    lastException = e;	
                }//fin if/else || Una personalizada, se DEBE guardar para posterior reporte (o mostrarse si es ya escape)
            }else{
                if(e.getDirectMessage()==null){
                    // No es una excepcion personalizada del negocio
                    if(Configuration.SERVER_MODE)
                        super.addMessage("msgSysErrServer");
                    else
                        super.addMessage("msgSysErr");
                    lastException = e;	// Por si no se pudo generar el mensaje, se guarda la excepcion arrojada (que no tiene util para el usuario)
                }else
                    lastException = e;
            }//fin if/else tipo de exception

        }else{
            if(e.getParams()!=null)
                super.addMessage(e.getMessage(),e.getParams());
            else
                super.addMessage(e.getMessage());				
        }//Fin if/else getNativeException es null
		//-----------------------------------------------------------------------------------------
    }//Fin msg

	@Override
	public Collection<ErrMessageVo> getMessages(){
	    return super.getMessages();
	}
	    
	/**
	 * Indica si hay mensajes pendientes.
	 */
	public boolean hasMessages(){
		return this.getMessages()!=null && this.getMessages().size() > 0;
	}

	/**
	 * Si se hubo una excepcion generada.
	 * @return DogmaException con la excepcion causada.
	 */
	public DogmaException getDogmaException() {
		return lastException;
	}

	/**
	 * Registra en el log de errores un error arrojado por el sistema.<br>
	 */
	public static void logError(HttpServletRequest request, Exception e) {
		DogmaException dge = null;
		if(e instanceof DogmaException) {
			dge = (DogmaException) e;
		} else {
			dge = new DogmaException(e);
		}
		logError(request, dge.getCompleteStackTrace());
	}
	

	/**
	 * Registra en el log de errores un error arrojado por el sistema.<br>
	 */
	public static void logError(HttpServletRequest request, String stackTrace) {
		StringBuffer errorText = new StringBuffer(
				"------------------------------------------------------------------------------\r\n" );
		errorText.append("APIA_VERSION : " + DogmaConstants.APIA_VERSION  + "\r\n");
		errorText.append("REQUEST_URI : " + request.getRequestURI() + "\r\n");
		errorText.append("ORIGINAL_URI : " + request.getAttribute("apia.original.url") + "\r\n");
	
		errorText.append("QUERYSTRING : " + request.getQueryString() + "\r\n");
		String usr = "";
		if(ThreadData.get("uData")!=null){
			if(ThreadData.get("uData") instanceof String){
				usr = (String)ThreadData.get("uData");
			}else if(ThreadData.get("uData") instanceof UserData){
				usr = ((UserData)ThreadData.get("uData")).getUserId();
			}
		}
		errorText.append("USER_LOGGED : " + usr  + "\r\n");

		errorText.append("CONNECTION NAME : " + (ThreadData.get("busConName") !=null ? ThreadData.get("busConName") : "")  + "\r\n");
		errorText.append("CONNECTION TYPE : " + (ThreadData.get("busConType") !=null ? ThreadData.get("busConType") : "")  + "\r\n");

		errorText.append("BUSINESS CLASS NAME : " + (ThreadData.get("currentBusClassVo") !=null ? ThreadData.get("currentBusClassVo") : "")  + "\r\n");
		errorText.append("TASK NAME : " + (ThreadData.get("busCurrTaskName") !=null ? ThreadData.get("busCurrTaskName") : "")  + "\r\n");
		errorText.append("PROCESS NAME : " + (ThreadData.get("busCurrProName") !=null ? ThreadData.get("busCurrProName") : "")  + "\r\n");
		errorText.append("ENTITY NAME : " + (ThreadData.get("busCurrEntName") !=null ? ThreadData.get("busCurrEntName") : "")  + "\r\n");
		errorText.append("FORM NAME : " + (ThreadData.get("busCurrFormName") !=null ? ThreadData.get("busCurrFormName") : "")  + "\r\n");
		
		errorText.append("SCHEDULER NAME : " + (ThreadData.get("busThreadName") !=null ? ThreadData.get("busThreadName") : "")  + "\r\n");	
		errorText.append("QUERY NAME : " + (ThreadData.get("busQryName") !=null ? ThreadData.get("busQryName") : "")  + "\r\n");	
		ThreadData.set("busConName", null);
		ThreadData.set("busConType", null);
		
		ThreadData.set("currentBusClassVo", null);
		ThreadData.set("busCurrTaskName", null);
		ThreadData.set("busCurrProName", null);
		ThreadData.set("busCurrEntName", null);
		ThreadData.set("busCurrFormName", null);
		
		ThreadData.set("busThreadName", null);
		ThreadData.set("busQryName", null);
		
		errorText.append("STACK TRACE : \r\n");
		errorText.append(stackTrace);
		if(errorLogger!=null)errorLogger.error(errorText.toString());//Si el server aun no ha levantado el Logger no sirve
	}


	/**
	 * Registra en el log de errores un error arrojado por el sistema.<br>
	 */
	public static void logError(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);
		e.printStackTrace(pw);
		
		if(e.getCause()!=null){
			pw.println();
			pw.print("\n\n");
			pw.println("NATIVE_MSG" + "\n");
			e.getCause().printStackTrace(pw);
		}
		pw.flush();
		
		StringBuffer errorText = new StringBuffer(
				"------------------------------------------------------------------------------\r\n" );

		String usr = "";
		if(ThreadData.get("uData")!=null){
			if(ThreadData.get("uData") instanceof String){
				usr = (String)ThreadData.get("uData");
			}else if(ThreadData.get("uData") instanceof UserData){
				usr = ((UserData)ThreadData.get("uData")).getUserId();
			}
		}
		errorText.append("APIA_VERSION : " + DogmaConstants.APIA_VERSION  + "\r\n");
		errorText.append("USER_LOGGED : " + usr  + "\r\n");

		errorText.append("CONNECTION NAME : " + (ThreadData.get("busConName") !=null ? ThreadData.get("busConName") : "")  + "\r\n");
		errorText.append("CONNECTION TYPE : " + (ThreadData.get("busConType") !=null ? ThreadData.get("busConType") : "")  + "\r\n");

		errorText.append("BUSINESS CLASS NAME : " + (ThreadData.get("currentBusClassVo") !=null ? ThreadData.get("currentBusClassVo") : "")  + "\r\n");
		errorText.append("TASK NAME : " + (ThreadData.get("busCurrTaskName") !=null ? ThreadData.get("busCurrTaskName") : "")  + "\r\n");
		errorText.append("PROCESS NAME : " + (ThreadData.get("busCurrProName") !=null ? ThreadData.get("busCurrProName") : "")  + "\r\n");
		errorText.append("ENTITY NAME : " + (ThreadData.get("busCurrEntName") !=null ? ThreadData.get("busCurrEntName") : "")  + "\r\n");
		errorText.append("FORM NAME : " + (ThreadData.get("busCurrFormName") !=null ? ThreadData.get("busCurrFormName") : "")  + "\r\n");
		
		errorText.append("SCHEDULER NAME : " + (ThreadData.get("busThreadName") !=null ? ThreadData.get("busThreadName") : "")  + "\r\n");	
		errorText.append("QUERY NAME : " + (ThreadData.get("busQryName") !=null ? ThreadData.get("busQryName") : "")  + "\r\n");	
		ThreadData.set("busConName", null);
		ThreadData.set("busConType", null);
		
		ThreadData.set("currentBusClassVo", null);
		ThreadData.set("busCurrTaskName", null);
		ThreadData.set("busCurrProName", null);
		ThreadData.set("busCurrEntName", null);
		ThreadData.set("busCurrFormName", null);
		
		ThreadData.set("busThreadName", null);
		ThreadData.set("busQryName", null);
		
		errorText.append("STACK TRACE: \r\n");
		errorText.append(baos.toString());
		if(errorLogger!=null)errorLogger.error(errorText.toString());//Si el server aun no ha levantado el Logger no sirve
	}

	
	/**
	 * Registra un error ocurrido en la invocacion de un web service.<br>
	 */
	public static void logWSError(Throwable e, int errorCode, String userWS) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);
		e.printStackTrace(pw);
		pw.flush();
		
		StringBuffer errorText = new StringBuffer(
				"------------------------------------------------------------------------------\r\n" );

		errorText.append("APIA_VERSION : " + DogmaConstants.APIA_VERSION  + "\r\n");
		errorText.append("REQUEST_URI : WS Invocation\r\n");

		errorText.append("ERROR CODE : " + errorCode  + "\r\n");
			
		String usr = "";
		if(ThreadData.get("uData")!=null){
			if(ThreadData.get("uData") instanceof String){
				usr = (String)ThreadData.get("uData");
			}else if(ThreadData.get("uData") instanceof UserData){
				usr = ((UserData)ThreadData.get("uData")).getUserId();
			}
		}
		errorText.append("USER_LOGGED : " + (userWS!=null?userWS:usr)  + "\r\n");

		errorText.append("CONNECTION NAME : " + (ThreadData.get("busConName") !=null ? ThreadData.get("busConName") : "")  + "\r\n");
		errorText.append("CONNECTION TYPE : " + (ThreadData.get("busConType") !=null ? ThreadData.get("busConType") : "")  + "\r\n");

		errorText.append("BUSINESS CLASS NAME : " + (ThreadData.get("currentBusClassVo") !=null ? ThreadData.get("currentBusClassVo") : "")  + "\r\n");
		errorText.append("TASK NAME : " + (ThreadData.get("busCurrTaskName") !=null ? ThreadData.get("busCurrTaskName") : "")  + "\r\n");
		errorText.append("PROCESS NAME : " + (ThreadData.get("busCurrProName") !=null ? ThreadData.get("busCurrProName") : "")  + "\r\n");
		errorText.append("ENTITY NAME : " + (ThreadData.get("busCurrEntName") !=null ? ThreadData.get("busCurrEntName") : "")  + "\r\n");
		errorText.append("FORM NAME : " + (ThreadData.get("busCurrFormName") !=null ? ThreadData.get("busCurrFormName") : "")  + "\r\n");
		
		errorText.append("SCHEDULER NAME : " + (ThreadData.get("busThreadName") !=null ? ThreadData.get("busThreadName") : "")  + "\r\n");	
		errorText.append("QUERY NAME : " + (ThreadData.get("busQryName") !=null ? ThreadData.get("busQryName") : "")  + "\r\n");	
		ThreadData.set("busConName", null);
		ThreadData.set("busConType", null);
		
		ThreadData.set("currentBusClassVo", null);
		ThreadData.set("busCurrTaskName", null);
		ThreadData.set("busCurrProName", null);
		ThreadData.set("busCurrEntName", null);
		ThreadData.set("busCurrFormName", null);
		
		ThreadData.set("busThreadName", null);
		ThreadData.set("busQryName", null);
		
		errorText.append("STACK TRACE: \r\n");
		errorText.append(baos.toString());
		logger.log(errorText.toString());
	}


    @Override
    public boolean getHasException()
    {
		return exceptionPending;
    }


    @Override
    public void setHasException(boolean hasException)
    {
		this.exceptionPending = hasException;
    }


    /**
     * Indica que la operacion se ha completado existosamente<br/>
     */
    public void setOperationComplete()
    {
        if(Parameters.SHOW_OPEARION_COMPLEATE)addMessage("msgOpOk");
    }
    
    public void setOperationNotAllow(){
        addMessage("msgRegNoExiNoPar");
    }

    public DocumentBean getDocumentBean(HttpServletRequest request)
    {
        return this.documentBean;
    }
    
	public ChartBean getChartBean() {
		return chartBean;
	}
	
	public void setDocumentBean(DocumentBean documentBean) {
		this.documentBean = documentBean;
	}
	
	public void setChartBean(ChartBean chartBean) {
		this.chartBean = chartBean;
	}

	/**
	 * Recupera el mensaje en formato HTML, si lo hay.<br>
	 * 
	 * @param request Objeto peticion.
	 * @param defaultMessage Mensaje por defecto (no se utiliza).
	 */
	public String getMessagesAsHTML(HttpServletRequest request, String defaultMessage) {
		return this.getMessagesAsHTML(request, defaultMessage, true);
	}

	/**
	 * Recupera el mensaje en formato HTML, si lo hay.<br>
	 * 
	 * @param request Objeto peticion.
	 * @param defaultMessage Mensaje por defecto (no se utiliza).
	 * @param clearMsg Si se desea escapar el HTML del resultado
	 */
	public String getMessagesAsHTML(HttpServletRequest request, String defaultMessage, boolean clearMsg) {
		String result = "";
		UserData uData = this.getUserData(request);
		if( uData == null ) {
			uData = new UserData();
			uData.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
			uData.setLangId(Parameters.DEFAULT_LANG);
		}
		
		if (getMessages() != null) {
			String html = "<PRE><TABLE>";
			for (ErrMessageVo message : getMessages()) {
                if(message!=null && message.getMsg()!=null && message.getMsg().indexOf("<")>0)
                    message.setMsg(message.getMsg().substring(0,message.getMsg().indexOf("<")));

				String msgTranslated =
					LabelManager.getName(
						uData.getLabelSetId(),
						uData.getLangId(),
						message.getMsg());
				Collection parsedParams = new ArrayList();
				if (message.getParams()!=null) {
					Object o;
					for (Iterator i2 = message.getParams().iterator(); i2.hasNext();) {
						o = i2.next();
						if (o instanceof Label)
							parsedParams.add(
								LabelManager.getName(
									uData.getLabelSetId(),
									uData.getLangId(),
									((Label) o).getId()));
						else {
							parsedParams.add(o);
						}
					}
				}
				msgTranslated = com.st.util.StringUtil.parseMessage(msgTranslated, parsedParams);
				html += "<TR><TD vAlign=top><LI></TD><TD>" + msgTranslated + "</TD></TR>";
			}
			html += "</TABLE></PRE>";
			result = html;
		}

        Collection userM = uData.getUserMessages();
		if (userM != null && userM.size() > 0) {
			for (Iterator i = userM.iterator(); i.hasNext();) {
				result += ((String) i.next()) + "<BR/>";
			}
		}

		if (getDogmaException() != null) {
			if (getDogmaException().getDirectMessage() != null) {
				result = result + "<PRE><TABLE><TR><TD vAlign=top><LI></TD><TD>"
					+ getDogmaException().getDirectMessage() + "</TD></TR></TABLE></PRE>";
			} else {
       			if(Configuration.SERVER_MODE){
    				result += "<PRE>"+getDogmaException().getLastStackTrace() +"</PRE>";
				}else{
                    // Construir la info extra para el desarrollador
                    StringBuffer errorDetails = new StringBuffer();
                    errorDetails.append("DATE/TIME: " + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss")  + "\r\n");
                    errorDetails.append("APIA_VERSION : " + DogmaConstants.APIA_VERSION  + "\r\n");
                    errorDetails.append("REQUEST_URI : " + request.getRequestURI() + "\r\n");
                    errorDetails.append("ORIGINAL_URI : " + request.getAttribute("apia.original.url") + "\r\n");

                    errorDetails.append("QUERYSTRING : " + request.getQueryString() + "\r\n");
                    errorDetails.append("USER_LOGGED : " + uData.getUserId()  + "\r\n");		

                    errorDetails.append("CONNECTION NAME : " + (ThreadData.get("busConName") !=null ? ThreadData.get("busConName") : "")  + "\r\n");
                    errorDetails.append("CONNECTION TYPE : " + (ThreadData.get("busConType") !=null ? ThreadData.get("busConType") : "")  + "\r\n");

					errorDetails.append("BUSINESS CLASS NAME : " + (ThreadData.get("currentBusClassVo") !=null ? ThreadData.get("currentBusClassVo") : "")  + "\r\n");
					errorDetails.append("TASK NAME : " + (ThreadData.get("busCurrTaskName") !=null ? ThreadData.get("busCurrTaskName") : "")  + "\r\n");
					errorDetails.append("PROCESS NAME : " + (ThreadData.get("busCurrProName") !=null ? ThreadData.get("busCurrProName") : "")  + "\r\n");
					errorDetails.append("ENTITY NAME : " + (ThreadData.get("busCurrEntName") !=null ? ThreadData.get("busCurrEntName") : "")  + "\r\n");
					errorDetails.append("FORM NAME : " + (ThreadData.get("busCurrFormName") !=null ? ThreadData.get("busCurrFormName") : "")  + "\r\n");
					
					errorDetails.append("SCHEDULER NAME : " + (ThreadData.get("busThreadName") !=null ? ThreadData.get("busThreadName") : "")  + "\r\n");	
					errorDetails.append("QUERY NAME : " + (ThreadData.get("busQryName") !=null ? ThreadData.get("busQryName") : "")  + "\r\n");	
			
                    errorDetails.append("STACK TRACE: \r\n");
                    errorDetails.append(getDogmaException().getCompleteStackTrace() + "\r\n");
                    errorDetails.append("REQUEST: \r\n");
                    Enumeration parNames = request.getParameterNames();
                    if(parNames!=null){
                        for( Object pName : Collections.list(parNames))
                        {
                            if(request.getParameterValues((String)pName)!=null)
                                errorDetails.append((String)pName + " : " + com.st.util.StringUtil.encodeString(request.getParameterValues((String)pName)," [-] ") + "\r\n");
                            else
                                errorDetails.append((String)pName+ "\r\n");
                        }
                    }
                    result += "<BR><B>" +
                                "<A href='#nowhere' onclick=\"viewDetails()\">View Error Details</a>" +
                            "</b><BR><input type=hidden name=\"txtHidden\">" +
                            "<textarea id='excStack' style='display:none'><PRE>" + (clearMsg ? errorDetails.toString() : com.st.util.StringUtil.escapeHTML(errorDetails.toString())) + "</PRE></textarea>";
				}
	            logError(request, getDogmaException().getCompleteStackTrace());
			}
		}
		clearMessages();
        uData.setUserMessages(null);
        
        if(clearMsg) result = com.st.util.StringUtil.escapeHTML(result);
		return result;
	}

	public String getMessagesAsText(HttpServletRequest request, String defaultMessage) {
		return getMessagesAsText(request, defaultMessage, true);
	}

	/**
	 * Devuelve una cadena con todos los mensajes acumulados
	 * @param request Peticion
	 * @param defaultMessage Mensaje por defecto (no se utiliza)
	 * @param clearAfter Indica si se quiere borrar o no despues de leerlos 
	 */
	public String getMessagesAsText(HttpServletRequest request, String defaultMessage, boolean clearAfter) {
		String result = "";
		UserData uData = this.getUserData(request);
		if( uData == null ) {
			uData = new UserData();
			uData.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
			uData.setLangId(Parameters.DEFAULT_LANG);
		}
		
		if (getMessages() != null) {
			String msgStr = "\n\r";
			for (ErrMessageVo message : getMessages()) {
				String msgTranslated =
					LabelManager.getName(
						uData.getLabelSetId(),
						uData.getLangId(),
						message.getMsg());
				Collection parsedParams = new ArrayList();
				if (message.getParams()!=null) {
					Object o;
					for (Iterator i2 = message.getParams().iterator(); i2.hasNext();) {
						o = i2.next();
						if (o instanceof Label)
							parsedParams.add(
								LabelManager.getName(
									uData.getLabelSetId(),
									uData.getLangId(),
									((Label) o).getId()));
						else {
							parsedParams.add(o);
						}
					}
				}
				msgTranslated = com.st.util.StringUtil.parseMessage(msgTranslated, parsedParams);
				msgStr += "\n\r" + msgTranslated + "\n\r";
			}
			result = msgStr + "\n\r";
		}
		if (getDogmaException() != null) {
			if (getDogmaException().getDirectMessage() != null) {
				result = result + "\n\r" + fmtScriptStr(getDogmaException().getDirectMessage()) + "\n\r";
			} else {
				result = result + "\n\r" + getDogmaException().getCompleteStackTrace() + "\n\r";
	            logError(request, getDogmaException().getCompleteStackTrace());
			}
		}

		if(clearAfter) clearMessages();
		
		return result;
	}

	/**
	 * Obtiene la excepcion de aplicacion mas profunda.<br><br>
	 * En el caso de que DogmaException.getNativeException().getMessage() falle y se de realmente una
	 * excepcion de aplicacion.
	 */
 	private Exception findInnermostException(DogmaException innermost){
		Throwable excepcion = innermost.getNativeException();
		Exception ge=null;
		while(excepcion!=null){
			if (excepcion instanceof DogmaException){
				ge= (DogmaException)excepcion;
				excepcion=((DogmaException)excepcion).getNativeException();
			}else if(excepcion instanceof DAOException){
				excepcion=((DAOException)excepcion).getNativeException();
			}else if(excepcion instanceof BusClassException){
				ge= (BusClassException)excepcion;
				excepcion=null;
			}else{
				break;
			}
		}
		return ge;

	}

	/**
	 * Devuelve los mensajes en formato XML.<br> 
	 * Para que un usuario pueda identificarlo como mensajes o errores.<br> 
	 * @param request objeto peticion
	 * @return String
	 */
	public String getMessagesAsXml(HttpServletRequest request){
		StringBuffer result = new StringBuffer();
		result.append(XMLTags.XML_HEAD);
			
		if (this.getMessages() != null || this.exceptionPending) {
			UserData uData = this.getUserData(request);
			if( uData == null ) {
				uData = new UserData();
				uData.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
				uData.setLangId(Parameters.DEFAULT_LANG);
			}
			if(exceptionPending){
				result.append("<EXCEPTION>");
			} else {
				result.append("<MESSAGE>");
			}	
			
			if (this.getMessages() != null) {
				for (Iterator i = this.getMessages().iterator(); i.hasNext();) {
					ErrMessageVo message = (ErrMessageVo) i.next();
					Collection parsedParams = new ArrayList();
					if (message.getParams()!=null) {
						Object o;
						for (Iterator i2 = message.getParams().iterator(); i2.hasNext();) {
							o = i2.next();
							if (o instanceof Label) {
								Label label = (Label) o;
								parsedParams.add(
									LabelManager.getName(
										uData.getLabelSetId(),
										uData.getLangId(),
										label.getId()));
							} else {
								parsedParams.add(o);
							}
						}
					}
					String msgTranslated =
						LabelManager.getName(
							uData.getLabelSetId(),
							uData.getLangId(),
							com.st.util.StringUtil.parseMessage(message.getMsg(), parsedParams));
					result.append(
						com.st.util.StringUtil.escapeHTML("(*) " + com.st.util.StringUtil.parseMessage(msgTranslated,parsedParams) + "\n")
						);
				}
			} else if (exceptionPending) {
				String excMsg = this.lastException.getMessage();
				result.append(excMsg != null ? com.st.util.StringUtil.escapeHTML(excMsg) : excMsg);
			} else {
				result.append("No exception message");
			}
				
			if(exceptionPending){
				result.append("</EXCEPTION>");
			} else {
				result.append("</MESSAGE>");
			}
		}		
		
		if (getDogmaException() != null) {
            logError(request, getDogmaException().getCompleteStackTrace());
		}
		return result.toString();
	}


    public Integer getEnvironmentId()
    {
        return environmentId;
    }


    public void initEnv(HttpServletRequest request)
    {
        this.environmentId  =  getEnvId(request);
    }


	public String fmtHTMLObject(Object o)
	{
		if (o != null)
		{
			if (o instanceof String)
			{
				return fmtHTML((String)o);
			}
			else if (o instanceof Double)
			{
				return fmtHTML((Double)o);
			}
			else if (o instanceof Date)
			{
				return fmtHTML((Date)o);
			}
			else
				return "<UNKNOWN TYPE>";
		}
		return "";
	}


	public static String FmtHTMLObject(Integer envId, Object o)
	{
		if (o != null)
		{
			if (o instanceof String)
			{
				try
                {
				    //Si es formato fecha SQL lo tabula
                    java.text.SimpleDateFormat dateSQL = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date aDate = dateSQL.parse((String)o);
                    if(aDate!=null)
                        return DateUtil.dateToString(aDate, "yyyy-MM-dd HH:mm:ss");
                }
                catch (Exception e)
                {
                }
				return FmtHTML(envId, (String)o);
			}
			else if (o instanceof Double)
			{
				return FmtHTML(envId, (Double)o);
			}
			else if (o instanceof Date)
			{
				return FmtHTML(envId, (Date)o);
			}
			else
				return "<UNKNOWN TYPE>";
		}
		return "";
	}

	public static String FmtDateTimeFormatted(Date o, String defaultS){
		if(o!=null)
			return DateUtil.dateToString(o,"yyyy-MM-dd HH:mm:ss");
		else
			return defaultS;	
	}

    public static String FmtDateTime(Date p){
        return FmtDateTime(p, "");
    }

	public static String FmtDateTime(Date aDate, String defaultS){
        try{
            if(aDate==null){
                return defaultS;
            }
            String dormatDate = DateUtil.dateToString(aDate,Parameters.DATE_SEPARATOR,true);
            
            return dormatDate;
        }catch(Exception ex){
            return "DATE_ERROR";
        }
	}	
	public static String FmtHTMLObject(Integer envId, Object o, String defaultS)
    {
        if (o != null)
        {
            if (o instanceof String)
            {
                if (((String)o).trim().length() > 0)
                    return FmtHTML(envId, (String)o);
                else
                    return defaultS;
            }
            else if (o instanceof Double)
            {
                return FmtHTML(envId, (Double)o);
            }
            else if (o instanceof Date)
            {
                return FmtHTML(envId, (Date)o);
            }
            else
                return "<UNKNOWN TYPE>";
        }
        return defaultS;
    }

	public String fmtHTMLObject(Object o, String defaultS)
	{
		return FmtHTMLObject(getEnvironmentId(), o, defaultS);
	}

	public String fmtHTMLObject(Object o, String defaultS, boolean raw)
	{
		if (o != null)
		{
			if (o instanceof String)
			{
				if (((String)o).trim().length() > 0)
				{
					if(raw) return o.toString(); else return fmtHTML((String)o);
				}
				else
					return defaultS;
			}
			else if (o instanceof Double)
			{
				return fmtHTML((Double)o);
			}
			else if (o instanceof Date)
			{
				return fmtHTML((Date)o);
			}
			else
				return "<UNKNOWN TYPE>";
		}
		return defaultS;
	}
	

	
	/**convertir a fmtHTML en string*/
	@Override
	public String fmtHTML(Double d){
		return DogmaUtil.doubleToString(environmentId, d);
	}

	/**convertir a fmtHTML en string*/
	public static String FmtHTML(Integer envId, Double d)
	{
		return DogmaUtil.doubleToString(envId, d);
	}
	
	
	@Override
	public String fmtHTML(Date dateZtamp){
		return DogmaUtil.dateToString(environmentId, dateZtamp);
	}

	public static String FmtHTML(Integer envId, Date dateZtamp)
	{
		return DogmaUtil.dateToString(envId, dateZtamp);
	}

	@Override
	public String fmtHTMLTime(Date dateZtamp){
		return DogmaUtil.datetimeToString(environmentId, dateZtamp);
	}

	@Override
	public String fmtDate(Date dateZtamp){
		return DogmaUtil.dateToString(environmentId, dateZtamp);
	}
	
	public String getParameter(HttpServletRequest request, String value)
	{
		if( request.getParameter(value) != null )
		{
			String encoding = Parameters.JAVA_ENCODING;
			return ApiaTranslator.strToString (request.getParameter(value), encoding);
		}
		else
		{
			return null;
		}
	}


	public String getParString(HttpServletRequest request, String value)
	{
		String valueMaxima = request.getParameter(value);
		if( valueMaxima != null && !valueMaxima.equals("") )
		{
			String encoding = Parameters.JAVA_ENCODING;
			return ApiaTranslator.strToString(request.getParameter(value), encoding );
		}
		else
		{
			return null;
		}
	}


	@Override
	public Date getParDate(HttpServletRequest request, String value)
	{
		String valueMaxima = request.getParameter(value);
		if( valueMaxima != null  && !valueMaxima.equals(""))
		{
			String format = EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate");
			return ApiaTranslator.strToDate(request.getParameter(value), format );
		}
		else
		{
			return null;
		}
	}


	@Override
	public Double getParDbl(HttpServletRequest request, String value)
	{
		String str = this.getParameter(request, value);
		Integer envId = this.getEnvId(request);
		String fmtNum = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null ?
							EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : (char)0;
		char thousandSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0 ?
							EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) : (char)0;
		return ApiaTranslator.strToDouble(str, fmtNum, decimalSep, thousandSep);
	}


	public Date getParDateTime(HttpServletRequest request, String value)
	{
		String valueMaxima = request.getParameter(value);
		if( valueMaxima != null && !valueMaxima.equals("") )
		{
			String date = EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtDate");
			String time = EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtTime");
			String format = date + " " + time;
			return ApiaTranslator.strToDate(request.getParameter(value), format );
		}
		else
		{
			return null;
		}
	}
	public void setUserMigrationBlock(HttpServletRequest request, boolean blocker)
	{
			this.getUserData(request).setMigrationBlocker(blocker);
	}

	public java.sql.Timestamp getParTimestamp(HttpServletRequest request, String value)
	{
		String valueMaxima = request.getParameter(value);
		if(valueMaxima != null && !valueMaxima.equals(""))
		{
			String date = EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate");
			Date dateTmp = ApiaTranslator.strToDate(request.getParameter(value), date);
			return new java.sql.Timestamp(dateTmp.getTime());
		}
		else
		{
			return null;
		}
	}


	/**
	 * Permite obtener un objeto Date a partir de un valor de parametro con formato de fecha-hora(SIN separacion con BLANCO) de
	 * SQL, ademas de considerar Null o STring vacio como valor nulo.<br>
	 * 
	 * @param request
	 * @param value   nombre del parametro
	 */
	public Date getStringAsTimestamp( HttpServletRequest request, String value ){
	    String valueMaxima = request.getParameter(value);
		if( valueMaxima != null && !valueMaxima.equals("") ) {
		    return com.st.util.StringUtil.getStringAsTimestamp(valueMaxima);
		}else
		    return null;
	}


	/**
	 * Permite obtener una lista de objetos Date a partir de un valor de parametro con formato de fecha-hora(SIN separacion con BLANCO) de
	 * SQL. Si la lista de parametros no existe devuelve null.<br>
	 * 
	 * @param request
	 * @param value   nombre del parametro
	 */
	public Date[] getParametersAsDateTime( HttpServletRequest request, String value ){
	    Date[] lstDatesResult=null;
	    String [] valueMaxima = request.getParameterValues(value);
		if( valueMaxima != null){
		    
		    lstDatesResult= new Date[valueMaxima.length];
		    for(int i=0;i<lstDatesResult.length;i++)
		        lstDatesResult[i]=com.st.util.StringUtil.getStringAsTimestamp(valueMaxima[i]);
		    
		}
		return lstDatesResult;
	}


	public boolean getParBoolean(HttpServletRequest request, String value)
	{
		String v = request.getParameter(value);
		if (v == null)
		{
			return false;
		}
		if (v.length() == 0)
		{
			return false;
		}
		if ("true".equalsIgnoreCase(v) )
		{
			return true;
		}
		if( "1".equalsIgnoreCase(v))
		{
			return true;
		}
		if ("on".equalsIgnoreCase(v))
		{
			return true;
		}
		return false;
	}


	public Double getParDouble(HttpServletRequest request, String value)
	{
		String valueMaxima = request.getParameter(value);
		if( valueMaxima != null && !valueMaxima.equals("") )
		{
			String fmtNum = EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtNumeric");
			char decimalSep = EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtDeimalSep").charAt(0) : (char)0;
			char thousandSep = EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvFmtThousSep").charAt(0) : (char)0;
			return ApiaTranslator.strToDouble(request.getParameter(value), fmtNum, decimalSep, thousandSep);
		}
		else
		{
			return null;
		}
	}


    @Override
    public Integer getParInt(HttpServletRequest request, String value)
    {
        String valueMaxima = request.getParameter(value);
        if( valueMaxima != null && !valueMaxima.equals("") ) {
            try {
                return Integer.valueOf( request.getParameter(value) );
            } catch( NumberFormatException nfe ) {
                return null;
            }
        }else
            return null;
        
    }



	public void setEnvironmentId(Integer environmentId)
	{
	    this.environmentId = environmentId;
	}
    
    
    public boolean isQueryGoBack(){
        return queryGoBack;
    }
    
    
    public void setQueryGoBack(boolean value){
        this.queryGoBack = value;
    }
    
    public boolean isQryProCancel(){
        return processCancelled;
    }
    
    public void setQryProCancel(boolean value){
        this.processCancelled = value;
    }
   
    public boolean isQryProAlter(){
        return processAltered;
    }
    
    public void setQryProAlter(boolean value){
        this.processAltered = value;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
	
    public boolean isPageWithTinyMCE(){
    	boolean hasTiny = false;
    	Collection pageForms = this.getForms();
    	if(pageForms != null){
	    	for( Iterator it = pageForms.iterator(); it.hasNext() && !hasTiny;){
	    		FormBean formb = (FormBean)it.next();
	    		hasTiny = formb.hasHTMLEditor();
	    	}//fin for
    	}//fin if
        return hasTiny;
    }//Fin isPageWithTinyMCE
    

    public void setMessages(Collection<ErrMessageVo>msgs,boolean hasException){
    	
    	if(msgs!=null && msgs.size()>0){
    		this.exceptionPending=hasException;
    		for(ErrMessageVo p: msgs ){
    			addMessage(p);
    		}
    	}
    }//Fin setMessages
    

}
