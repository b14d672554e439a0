package com.talvalor.bean;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.XMLTags;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.QueryVo;
import com.st.db.dataAccess.DAOException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Bean generico para todos aquellas operaciones-informacion genericas de negocio
 *  de uso general en la aplicacion.
 */

public class GenericBean extends DogmaAbstractBean {
	
	/**
	 * Creates a new GenericBean object.
	 */
	public GenericBean() {
		 super();
	   }
		  
	   //-- --------------------------------------------------------------------------
	   //-- Servicios genericos de utilidad general
	   //-- --------------------------------------------------------------------------	
	   
	   /**
	    * <p>Devuelve un vo con el calendario descrito por su identificador.
	    * 
	    * @param calendarId calendario a recuperar
	    * 
	    * @return el calendario, o null si hubo un error
	    */
	   public CalendarVo getCalendar(Integer calendarId){
		   // Like the other lookups in this bean, a DogmaException is queued with addMessage
		   // instead of being thrown. Getters that return objects give null on failure, so callers
		   // must check for it.
		   CalendarVo calendarVo = null;
		   try {
			   calendarVo = CoreFacade.getInstance().getCalendar(calendarId);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return calendarVo;
	   }
	   
	   /**
	    * <p>Compruba si el certificado ha sido revocado.
	    * 
	    * @param cliendHash
	    * @return 1 si esta revocado, 0 si no lo esta, 2 si hubo un error
	    */
	   public int isRevoked( String cliendHash ){
		   // Three-state result: 1 means revoked, 0 means not revoked, and 2 means the check
		   // failed. Callers must handle 2 separately rather than read the value as a boolean. On
		   // failure the error is also queued with addMessage.
		   int revoked = 0;
		   try {
			revoked = CoreFacade.getInstance().isCertRevoked( cliendHash ) ? 1 : 0;
		} catch (DogmaException e) {
			addMessage(e);
			// Overwrites the default 0, so a failed check is never reported as "not revoked".
			revoked = 2;
		}
		return revoked;
	   }
	   
	   /**
	    * Devuelve una coleccion con las vos de tipo Environment correspondiente a
	    * todos los entornos de la pool de entornos descrita por el parametro de entrada
	    * poolId.
	    * 
	    * @param request
	    * @return la coleccion de entornos de la pool
		*/
		public Collection<EnvironmentVo> viewPoolEnvs(HttpServletRequest request){
			
			// Starts as an empty list, so a DogmaException leaves the caller with an empty
			// collection rather than null.
			Collection<EnvironmentVo> envs = new ArrayList<EnvironmentVo>();
			
			try{
				// The pool id is read from the "poolId" request parameter inside the try, so a
				// DogmaException from reading it is queued the same way as one from the lookup.
				Integer poolEnvId = getParInt(request, "poolId");
				envs = CoreFacade.getInstance().getPoolEnvs( poolEnvId );				
			}catch(DogmaException e){	
				addMessage( e);
			}
			
			return envs;
		}
		
		/**
		 * Devuelve todos los entornos del sistema
		 */
		public Collection<EnvironmentVo> getAllEnvs(){
			// Empty list on failure, as in viewPoolEnvs.
			Collection<EnvironmentVo> envs = new ArrayList<EnvironmentVo>();
			
			try{				
				envs = CoreFacade.getInstance().getAllEnvironments();				
			}catch(DogmaException e){	
				addMessage( e );
			}
			
			return envs;
		}
		
		/**
		 * <p>Devuelve el xml con las clasificaciones.
		 * 
		 * @param envId
		 * @param classificationId
		 */
		public String getClasificationsXML(Integer envId, Integer classificationId, HttpServletRequest request){
			// Empty string on failure. The error is only available through the bean's queued
			// messages.
			String xml = "";
			try{
				xml = CoreFacade.getInstance().getClasificationXML( envId, classificationId , false, getUserData(request) );
			}catch(DogmaException e){
				addMessage(e);
			}
			return xml;
		}
		
		/**
		 * Devuelve todos los usuarios que cumplan con el nombre descrito del sistema
		 * @param name
		 */
		public String getUsersXML( String name, String surname, Integer envG ){
			
			// Empty string on failure, and the error is queued. The two-argument overload below
			// behaves the same without the environment.
			String xml="";
			
			try {
				
				xml = CoreFacade.getInstance().getUsersXML(name,surname, envG);
				
			} catch (DogmaException e) {
				addMessage(e);					
			}
			
			return xml;
				
		}
		
		public String getUsersXML( String name, String surname ){
			
			String xml="";
			
			try {
				
				xml = CoreFacade.getInstance().getUsersXML(name,surname);
				
			} catch (DogmaException e) {
				addMessage(e);					
			}
			
			return xml;
				
		}

		/**
		 * <p>Recupera los usuarios externos.
		 * 
		 * @param filter
		 * 
		 * @return el xml con los usuarios
		 */
		public String getExternalUsersXML(String filter) {
			
			// Empty string on failure, and the error is queued with addMessage.
			String xml="";
			
			try {
				
				xml = CoreFacade.getInstance().getExternalUsersXML(filter);
				
			} catch (DogmaException e) {
				addMessage(e);					
			} 
			
			return xml;
			
		}
				
		/**
		 * Devuelve todos los vws users que cumplan el nombre en un entorno
		 * @param name
		 * @param envG
		 * @param profileCode
		 */
		public String getUsersSubstitutesXML( String name, String surname, Integer envG, String profileCode, Date from, Date to ){
			// Empty string on failure. The from and to dates are passed to the facade as given,
			// including null.
			String xml="";
			
			try {
				xml = CoreFacade.getInstance().getUsersForSubstitutesXML(name,surname, envG, profileCode, from, to);
			} catch (DogmaException e) {
				addMessage(e);
			}

			return xml;
			
		}
		
		public String getUsersByHierarchyXML( String name, String surname, Integer envG, String profileCode, String pool, Date from, Date to ){
			String xml="";
			
			try {
				// The facade takes profileCode and pool before envG, unlike this method's own
				// parameter order, so keep this mapping when editing either signature.
				xml = CoreFacade.getInstance().getUsersByHierarchyXML(name,surname, profileCode, pool, envG, from, to);
			} catch (DAOException e) {
				// A DAOException is queued as its message text only, while a DogmaException is
				// queued whole. Either way the method returns the empty string.
				addMessage(e.getMessage());
			} catch (DogmaException e) {
			    addMessage(e);
			}

			return xml;
			
		}		
				
		/**
		 * Devuelve todos los profiles de un usuario de un entorno
		 * @param name
		 * @param envG
		 * @param profileCode
		 */
		public String getEnvUsersProfiles(String name,Integer envG,String profileCode){
			
			// Empty string on failure, and the error is queued with addMessage.
			String xmlStr = "";
	    	
	    	try {
	    		xmlStr = CoreFacade.getInstance().getEnvUsersProfilesXML(name,envG, profileCode );
	    	}catch( DogmaException e) {
	    		this.addMessage(e);
	    	}
	    	
	    	return xmlStr;
	    	
		}
		
		/**
		 * Devuelve el xml con los usuarios de una pool de un entorno.
		 * @param envId
		 * @param poolIdG
		 */
		public String getEnvPoolUsers(Integer envId, Integer poolIdG ){	
			String xmlStr = "";
			try{
				xmlStr = CoreFacade.getInstance().getEnvPoolUsersXML(envId, poolIdG );     
			}catch( DogmaException e){
				this.addMessage(e);
			}
			return xmlStr;
		}
		
		/**
		 * Recoge los idiomas de un labelSet.
		 * @param labelObjectId
		 */
		public Collection getLabelSetLanguages(Integer labelObjectId ) {
			// Returns null, not an empty collection, when the label set lookup fails.
			Collection labels = null;
			try {
		    	labels = LabelSetService.getInstance().getLabelSetLanguages(labelObjectId);
        	}catch (DogmaException e){
        		addMessage(e);
        	}
			return labels;            
		}
		

		/**
		 * Devuelve el XML asociado al arbol de entornos con los poolEnvs
		 * asociados.
		 * 
		 * @param profileType
		 * @param poolId
		 * @param selectEvents
		 */
		public String getPoolsXML( String profileType, String poolId, boolean noEmpty, boolean isVw, boolean selectEvents ){
			// Delegates with a null outputType. The six-argument overload hands outputType to the
			// facade unchanged.
			return getPoolsXML(profileType, poolId, noEmpty, isVw, selectEvents, null);
		}
		
		public String getPoolsXML( String profileType, String poolId, boolean noEmpty, boolean isVw, boolean selectEvents, String outputType ){
			
			String xmlStr = "";
			
		    try {
		    	
		    	Integer poolIdAux = null;
		    	// A null poolId is passed on as null. A non-numeric one makes Integer.valueOf
		    	// throw NumberFormatException, which is not a DogmaException and so is not caught
		    	// here.
		    	if (poolId!=null)
		    		poolIdAux = Integer.valueOf(poolId);
		    	
		    	xmlStr = CoreFacade.getInstance().getPoolsXML(profileType, poolIdAux, noEmpty, isVw, selectEvents, outputType);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
		}
		
		/**
		 * Devuelve las pools de un entorno
		 * @param envId identificadorde entorno
		 * @return xmlObj en forma de string
		 */
		public String getPoolsEnvXML(String profileType, Integer envId, boolean noEmpty, boolean isVw, boolean selectEvents) {
			// Delegates with a null outputType to the six-argument overload.
			return getPoolsEnvXML(profileType, envId, noEmpty, isVw, selectEvents, null);
		}
		
		public String getPoolsEnvXML(String profileType, Integer envId,  boolean noEmpty, boolean isVw, boolean selectEvents, String outputType) {
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getPoolsEnvXML( profileType, envId, noEmpty, isVw, selectEvents, outputType);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		}
		
		/**
		 * Devuelve las pools de un entorno y el global
		 * @param envId identificadorde entorno
		 * @return xmlObj en forma de string
		 */
		public String getPoolsGlobalAndEnvXML(String profileType, Integer envId, boolean noEmpty, boolean isVw, boolean selectEvents) {
			// Delegates with a null outputType to the six-argument overload.
			return getPoolsGlobalAndEnvXML(profileType, envId, noEmpty, isVw, selectEvents, null);
		}
		
		public String getPoolsGlobalAndEnvXML(String profileType, Integer envId,  boolean noEmpty, boolean isVw, boolean selectEvents, String outputType) {
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getPoolsGlobalAndEnvXML( profileType, envId, noEmpty, isVw, selectEvents, outputType);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		}

		/**
		 * 
		 * @return el xml con los distintos entornos disponibles
		 */
		public String getEnvsXML(String profileType) {
			
			String xmlStr = "";
		    try {
		    	xmlStr = CoreFacade.getInstance().getEnvsXML( profileType );
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    return xmlStr;
			
		}

		
		/**
		 * Devuelve los perfiles
		 * @return xmlObj en forma de string
		 */
		public String getProfilesXML(String profileType, boolean isRecordset) {
			
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getProfilesXML(profileType, isRecordset);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
		}
		
		/**
		 * Devuelve los perfiles de un entorno
		 * @param envId identificador de entorno
		 * @return xmlObj en forma de string
		 */
		public String getProfilesEnvXML(String profileType, Integer envId, boolean isRecordset) {
					
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getProfilesEnvXML(profileType, envId);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
		}

		/**
		 * <p>Devuelve las dimensiones de un entorno
		 * 
		 * @param envId identificador de entorno
		 * @return xmlObj en forma de string
		 */
		public String getDimensionsXML(Integer envId) {			
			String xmlStr = "";			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getDimensionsXML(envId);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		}
		
		public String getVwButtonsXML(Integer vwId) {
			String xmlStr = "";
			
            try {
		    	
		    	xmlStr = CoreFacade.getInstance().getVwButtonsXML(vwId);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage( e );
		    }
		    
		    return xmlStr;			
		}

		public String getVwFilterXML(Integer vwId) {
			String xmlStr = "";
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getVwFilterXML(vwId );
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;			
		}
		
		
		/**
		 * 
		 * @return el xml con los widgets
		 */
		public String getWidgetsXML(String name) {
			
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getWidgetsXML(name);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
			
		}
		
		/**
		 * Devuelve los widgets de un entorno
		 * @return el xml con los widgets
		 */
		public String getWidgetsEnvXML(String name, Integer envId) {	
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getWidgetsEnvXML(name,envId);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
			
		}
		
		
		/**
		 * Recupera el árbol de clases de negocio y el de entidades.
		 * 
		 * @param flag
		 * @param envG
		 */
		public String getBusClassXML(String flag, Integer envG ){
			String xmlStr = "";
			try {
				xmlStr = CoreFacade.getInstance().getBusClassXML(flag, envG);
			}catch( DogmaException e) {
				this.addMessage(e);
			}
			return xmlStr;
		}
		
		/**
		 * Devuelve los entornos para un usuario
		 */
		public String getEnvironmentsXML(String name) {
			String xmlStr ="";
			try {
		    	
		    	xmlStr = CoreFacade.getInstance().getEnvironmentsXML(name );
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		}
		
		/**
		 * Obtiene la lista de estilos definidos en la aplicaci&oacute;n para mostrarlos
		 * en la opci&oacute;n de configuraci&oacute;n general.
		 * 
		 * @param filterText Cadena con el texto introducido por el usuario para filtrar los nombres
		 * de estilo.
		 */
		public String getStylesXML(String filterText)
		{
			// The XML is built here rather than through the facade, so this method has no
			// DogmaException path and never queues a message.
			StringBuffer xmlStr = new StringBuffer();
			
			xmlStr.append( XMLTags.XML_HEAD );
			      
			xmlStr.append( "<ROWSET>" );
			      
			// Style names are the names of the subdirectories of APP_PATH/styles, and plain files
			// there are skipped. If the folder is missing or is not a directory, the result is an
			// empty ROWSET.
			File appDir = new File( Parameters.APP_PATH + "/styles" );
			      
			if( appDir.exists() && appDir.isDirectory() )
			{
				File[] stylesDirs = appDir.listFiles();
				
				for( int i = 0; i < stylesDirs.length; i++ )
				{
					if( stylesDirs[i].isDirectory() )
					{
						// Case-insensitive substring match. A null or empty filter lists every
						// style, and the filter "Dark" keeps a folder named "darkBlue".
						if( filterText == null || "".equals( filterText ) || stylesDirs[i].getName().toLowerCase().indexOf( filterText.toLowerCase() ) >= 0 )
						{
							xmlStr.append( "<ROW>" );
							xmlStr.append( "<STYLE_NAME>" );
							xmlStr.append( stylesDirs[i].getName() );
							xmlStr.append( "</STYLE_NAME>" );
							xmlStr.append( "</ROW>" );
						}
					}
				}
			}
			
			xmlStr.append( "</ROWSET>" );
		    
			return xmlStr.toString();
		}
		
		/**
		 * <p>Recupera el xml con todos los formularios de un entorno que cumplan un filtro.
		 * 
		 * @param name
		 * @param request
		 */
		public String getFormsXML(String name, HttpServletRequest request) {
			
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getFormXML(name,getEnvId(request));
			}catch(DogmaException e) {
				this.addMessage(e);
				// On failure the result is replaced by the queued messages rendered as XML.
				// Callers of these request-based getters therefore always get an XML document, not
				// the empty string the other getters return.
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * <p>Recupera el xml de las querys de un entorno que cumplan un filtro.
		 * 
		 * @param name
		 * @param request
		 */
		public String getQuerysXML(String name, String type, HttpServletRequest request) {
			
			// The environment comes from the request through getEnvId, not from a parameter, as in
			// the other request-based getters.
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getQuerysXML(name, type, getEnvId(request));
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * <p>Recupera el xml con todos los estados de un entorno que cumplan un filtro.
		 * 
		 * @param name
		 * @param request
		 */
		public String getStatusXML(String name, HttpServletRequest request) {
			
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getStatusXML(name,getEnvId(request));
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		
		/**
		 * <p>Recupera el xml con todos los procesos de un entorno que cumplan un filtro.
		 * 
		 * @param name
		 * @param request
		 */
		public String getProcessesXML(String name, String filterByQry, HttpServletRequest request) {
			
			String xmlStr = "";
			
			try {
				// Only the exact string "true" turns the query filter on. Null, "TRUE" or "1" all
				// mean false.
				xmlStr = CoreFacade.getInstance().getProcessXML(name, getEnvId(request), "true".equals(filterByQry));
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * <p>Devuelve el xml con todos los procesos de escenarios de un entorno que cumplan un filtro.
		 */
		public String getSceProcessesXML(String name, String filterByQry, HttpServletRequest request) {
			String xmlStr = "";
			try {
				// As in getProcessesXML, only the exact string "true" enables the query filter.
				xmlStr = CoreFacade.getInstance().getProcessScenarioXML(name, getEnvId(request), "true".equals(filterByQry));
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			return xmlStr;
		}
		
		/**
		 * Devuelve el XML con la información del diccionario de datos
		 * @param name
		 * @param isActiveV
		 * @param request
		 */
		public String getDataDictionaryXML(String name, String surname, String isActiveV, HttpServletRequest request) {
			String xmlStr = "";
			try {
				boolean isActive = BooleanUtils.isTrue(isActiveV);
				xmlStr = CoreFacade.getInstance().getDataDictionarysXML(name, surname, isActive, getEnvId(request));
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			return xmlStr;
		}
		
		
		/**
		 * <p>Recupera el xml con los parametros de una clase de negocio.
		 * 
		 * @param classId
		 * @param name
		 * @param request
		 */
		public String getBusClaParameterXML(Integer classId, String name, String withParam, HttpServletRequest request) {
			String xmlStr = "";
			
			try {
				
				// A null or empty name is replaced by a single space, so the facade never receives
				// null or "" for the name from this method.
				if ("".equals(name) || null == name) {
					name = " ";
				}
				
				xmlStr = CoreFacade.getInstance().getBusClaParametersXML(getEnvId(request), classId, name, withParam);
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * <p>Recupera el xml con los filtros de un query.
		 * 
		 * @param queryId
		 * @param request
		 */
		public String getQueryUserFiltersXML(Integer queryId, HttpServletRequest request) {
			
			// Uses the environment from the request together with queryId. On failure it returns
			// the messages as XML.
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getQryUserFiltersXML(getEnvId(request),queryId);
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * <p>Recupera el xml con las columnas de un query.
		 * 
		 * @param queryId
		 * @param request
		 */
		public String getQueryUserColumnsXML(Integer queryId, HttpServletRequest request) {
			
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getQryUserColumnsXML(getEnvId(request),queryId);
			}catch(DogmaException e) {
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		/**
		 * Recupera la entidad de negocio completa.
		 * 
		 * @param envG
		 * @param busEntityId
		 */
		public BusEntityVo getBusEntityVo(Integer envG, Integer busEntityId){
			// Returns null on failure. The stack trace is printed as well as queued.
			BusEntityVo vo = null;
			try {
				vo = CoreFacade.getInstance().getBusEntity(envG, busEntityId );
			} catch (DogmaException e) {
				e.printStackTrace();
				addMessage( e );
			}
			return vo;
		}
		
		/**
		 * <p>Recupera el xml con las instancias de una entidad de negocio.
		 * 
		 * 
		 * @param entityId
		 * @param request
		 */
		public String getEntInstancesXML(Integer entityId, HttpServletRequest request) {
			
			String xmlStr = "";
			
			try {
				xmlStr = CoreFacade.getInstance().getBusEntityInstancesXML(getEnvId(request),entityId);
			}catch(DogmaException e) {
				// Prints the stack trace, queues the error and then returns the messages as XML,
				// like the other request-based getters.
				e.printStackTrace();
				this.addMessage(e);
				xmlStr = getMessagesAsXml(request);
			}
			
			return xmlStr;
		}
		
		
		/**
		 * Devuelve el xml de las entidades de negocio que cumplen un filtro <b>name</b>
		 * @param name
		 */
		public String getEntitiesXML(String name){
			
			// Empty string on failure. The name filter is passed on as given.
			String xmlStr = "";
			
		    try {
		    	
		    	xmlStr = CoreFacade.getInstance().getBusEntitiesXML(name);
		    	
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    
		    return xmlStr;
		    
		}
		
		/**
		 * <p>Devuelve el xml de las entidades de negocio de un entorno.
		 * 
		 * @param name
		 * @param envId
		 */
		public String getEntitiesEnvXML(String name, Integer envId){
			String xmlStr = "";
		    try {
		    	xmlStr = CoreFacade.getInstance().getBusEntitiesEnvXML(name,envId);
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    return xmlStr;
		}
		
		/**
		 * <p>Devuelve el xml de los proyectos de un entorno.
		 * 
		 * @param name
		 * @param envId
		 */
		public String getProjectsEnvXML(String name, Integer envId){
			String xmlStr = "";
		    try {
		    	xmlStr = CoreFacade.getInstance().getProjectsEnvXML(name,envId);
		    }catch( DogmaException e) {
		    	this.addMessage(e);
		    }
		    return xmlStr;
		}
		
		/**
		 * Devuelve las querys que cumplen un filtro.
		 * 
		 * @param name
		 * @param type
		 * @param request
		 */
		public Collection<QueryVo> getQuerys(String name, String type, HttpServletRequest request) {
			// Returns null on failure, unlike viewPoolEnvs and getAllEnvs, which return an empty
			// list.
			Collection<QueryVo> coll = null;
			try {
				coll = CoreFacade.getInstance().getQuerys(name,type, getEnvId(request));
		    }catch(DogmaException e) {
		    	this.addMessage(e);
		    }
		    return coll;
		}

}
