package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.configuration.EnvParametersBean;
import com.talvalor.business.envparams.EnvParamService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EnvParameterVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para mantenimiento de ambientes.
 *
 */
public class EnvironmentsBean extends DogmaAbstractNavigationBean {
	
	/** VO con los datos del ambiente actual. */
	private EnvironmentVo envVo = new EnvironmentVo();
    /** Dependencias del ambiente actual, a cargar desde un JSP */
    private Collection dependencies = null;
    /** Informacin adicional del ambiente actual, a cargar desde un JSP */
    private Collection adiInformation = null;
    
    /** Filtro de b&sacute;squeda. */
    private EnvironmentFilterVo filter = new EnvironmentFilterVo();
	/** Listas de parmetros de formatos de un ambiente. */
    private Collection<EnvParameterVo> paramsFormat;
    /** Listas de otros parmetros de un ambiente. */
	private Collection<EnvParameterVo> paramsOther;
	/** Listado de estilos para editor de texto */
	private Collection<String> styles;
	
	/**
	 * Guarda temporalmente la lista de idiomas del juego de etiquetas 
	 * seleccionado en el proceso de alta/modificacin de un ambiente.
	 */
	Collection<LanguageVo> lblSetLanguages = null;
	/**
	 * Guarda temporalmente la lista de juegos de etiquetas 
	 * seleccionado en el proceso de alta/modificacin de un ambiente.
	 */	
	private Collection<LblSetVo> labelSets = null;
	/** Id del ambiente fuente a clonar. */
	private Integer sourceEnvId;
    
    /**  
	 * Obtiene el VO con los datos del ambiente actual.
	 * 
	 * @return VO del ambiente actual.
	 */
	public EnvironmentVo getEnvVo () {
		return envVo;
	}
	
	/** Limpia el objeto VO con los datos del ambiente. */
	public void clearEnv(){
		// Only the environment and its languages are reset. The cached labelSets, sourceEnvId and
		// dependencies stay.
		envVo = new EnvironmentVo();
		lblSetLanguages=null;
	}
	
	/**
	 * Limpia y aplica un filtro de busqueda.
	 * 
	 * @param request HttpServletRequest
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	} 
	
	/**
	 * Fija un criterio de orden para la lista de ambientes.
	 * 
	 * @param request HttpServletRequest
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	} 
	

    /**
	 * Calcula las dependencias de un ambiente para el JSP que se mostrar y debe saber qu ambiente es
	 * el que se esta eliminando.
	 * 
	 * @param request HttpServletRequest
	 */
    public void calculateDependencies(HttpServletRequest request) {
    	try {
    		// Rows are indexed 0 to rowsPerPage-1. If several rows are checked, the last one wins.
    		// A non-numeric hidEnvId throws NumberFormatException, which is not caught here.
    		for (int i = 0; i < rowsPerPage; i++) {
    			String selected = request.getParameter("chkSel"+i);
    			if (selected != null && selected.equals("on")) {
    				dependencies = CoreFacade.getInstance().getEnvDependencies(Integer.valueOf(request.getParameter("hidEnvId"+i)));
    				setId(request.getParameter("hidEnvId"+i));
    			}
    		}
    	} catch (DogmaException de) {
			addMessage(de);
		}
    }
    
    /**
	 * Consulta la informacin adicional de un ambiente para el JSP que se mostrar debe saber qu ambiente es
	 * el que esta siendo consultado.
	 * 
	 * @param request HttpServletRequest
	 */
    public void calculateAdInformation(HttpServletRequest request) {
    	try {
    		for (int i = 0; i < rowsPerPage; i++) {
    			String selected = request.getParameter("chkSel"+i);
    			if (selected != null && selected.equals("on")) {
    				// The same last-checked-row rule as calculateDependencies applies.
    				adiInformation = CoreFacade.getInstance().getEnvAdInformation(Integer.valueOf(request.getParameter("hidEnvId"+i)));
    				setId(request.getParameter("hidEnvId"+i));
    			}
    		}
    	} catch (DogmaException de) {
			addMessage(de);
		}
    }
    
    
    /**
	 * Consulta las dependencias de un ambiente para el JSP que se mostrar debe saber qu ambiente es
	 * el que se esta eliminando.
	 * 
	 * @return Coleccion con los VOs de las dependencias
	 */
    public Collection getDependencies() {
    	return dependencies;
    }
    
    public Collection getAdiInformation() {
    	return adiInformation;
    }
    
    
    /**
    * Consulta la lista de ambientes a travs de CoreFacade
    * 
    * @param pageNumber La pgina que se necesita.
    * @return Coleccin con los VOs de los ambientes de la pgina especificada. 
    */
	@Override
	public Collection<? extends BasicVo> gotoPage(int pageNumber, HttpServletRequest request) {
        try {
        	// Refreshed on each page load. The checkbox loops in the other methods depend on this
        	// value.
        	rowsPerPage = Parameters.ROWS_PER_PAGE;
        	Integer endRow = rowsPerPage * pageNumber;	        
	        // Rows are 1-based and inclusive. With 20 rows per page, page 3 gives 41 to 60.
	        Integer startRow = endRow - rowsPerPage + 1;
	        NavigationVo navigationVo = CoreFacade.getInstance().getEnvironmentsList(startRow, endRow, getFilter());
	        totalRecords = navigationVo.getMaxCount();
	        fakedPage = false;
	        return navigationVo.getData();
        } catch (DogmaException de) {
			addMessage(de);
			// On error the page is empty and totalRecords keeps its previous value.
			return new ArrayList();
		} 
    }
    
	/** Refresca el juego de etiquetas, para esto debe tener en cuenta
	 * si se cargo un ambiente o si se est insertando o actualizando uno. 
	 * */
	public void reloadLangs (HttpServletRequest request) {
		try{
			// txtName must be present here, or toUpperCase throws.
			if(request.getParameter("cmbLbl") != null && request.getParameter("cmbLbl").length() > 0 ){
				Integer lblSet = Integer.valueOf(request.getParameter("cmbLbl"));
				/*backup*/
				envVo.setEnvName(request.getParameter("txtName").toUpperCase());
				envVo.setEnvDesc(request.getParameter("txtDesc"));
				envVo.setLblSetId(lblSet);
				
				lblSetLanguages = CoreFacade.getInstance().getLabelSetLanguages(lblSet);
			}else {
				// With no label set chosen, the list becomes empty rather than null.
				envVo.setLblSetId(null);
				lblSetLanguages = new ArrayList<LanguageVo>();
			}
		} catch (DogmaException de) {
			addMessage(de);
		}
		
	}
	
    /**   
    * Consulta la lista de idiomas referenciados por un juego de caracteres.
    * 
    * @return Collection Lista de idiomas referenciados por un juego de caracteres
    */
	public Collection<LanguageVo> getLanguages () {
	    return lblSetLanguages;
	}	       
	    
	/** 
	 * Da de alta o actualiza segn corresponda.  
	 * 
	 * @see #include(HttpServletRequest)
	 * @see #update(HttpServletRequest)
	 * 
	 * @param request HttpServletRequest
	 * 
	 * @return true cuando lo puede hacer, false en cualquier otro caso.
	 */
	public boolean confirm(HttpServletRequest request) {
		// An envId is present only for an environment loaded by getEnvironment, so it is updated;
		// otherwise a new one is inserted.
		if ((envVo != null) && (envVo.getEnvId() != null)) {
			return update( request);			 
		}
		else {
			return include( request);
		}	 
	}
	 
	
	/** 
	 * Da de alta un ambiente. 
	 * 
	 * @param request HttpServletRequest
	 * 
	 * @return true cuando lo puede hacer, false en cualquier otro caso.
	 */
	public boolean include(HttpServletRequest request) {
		try {
		    Collection documents = getDocumentBean(request).getDocuments();
		    // Names are always stored in upper case. A non-numeric cmbLbl or cmbLan throws
		    // NumberFormatException, which the DogmaException handler does not catch.
		    envVo.setEnvName(request.getParameter("txtName").toUpperCase());
		    envVo.setEnvDesc(request.getParameter("txtDesc"));
		    envVo.setLblSetId(Integer.valueOf(request.getParameter("cmbLbl")));
		    envVo.setLangId(Integer.valueOf(request.getParameter("cmbLan")));
		    
		    CoreFacade.getInstance().insertEnvironment(envVo, documents, getUserData (request) );
		    setOperationComplete();
			return true;
		} catch (DogmaException de) {
			// Clears envId so the next confirm() tries an insert again instead of an update.
			envVo.setEnvId(null); 
			addMessage(de);
		}
		return false;
	}	
	
	
	
	/** 
	 * Actualiza un ambiente. 
	 * 
	 * @param request HttpServletRequest
	 * 
	 * @return true cuando lo puede hacer, false en cualquier otro caso.
	 */
	public boolean update(HttpServletRequest request) {
		try {
			envVo.setEnvName(request.getParameter("txtName").toUpperCase());
			envVo.setEnvDesc(request.getParameter("txtDesc"));
			envVo.setLblSetId(Integer.valueOf(request.getParameter("cmbLbl")));
			envVo.setLangId(Integer.valueOf(request.getParameter("cmbLan")));
		 
			CoreFacade.getInstance().updateEnvironment(envVo, getUserId (request));
			setOperationComplete();		
			return true;
		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}	
	
	/** 
	 * Obtiene todos los juegos de etiquetas.  
	 * 
	 * @return Collection Lista de juegos de etiquetas.
	 */
	public Collection<LblSetVo> getLabelSets () {
		try{
		    // Loaded once and cached on the bean. A failed load returns null and is retried on the
		    // next call.
		    if (labelSets == null)
		        labelSets = CoreFacade.getInstance().getLabelSets();
		    return labelSets;
		} catch (DogmaException de) {
			addMessage(de);
		}
		
		return null;
	}
	
	/** 
	 * Retorna el nombre de un juego de etiquetas a partir de su id.  
	 * 
	 * @param lblId Identificador del juego de etiquetas.
	 * @return Nombre del juego de etiquetas correspondiente al id especificado.
	 */
	public String getLabelSetNane (Integer lblId) {
	    // Returns "" when the id is not found or the label sets cannot be loaded.
	    Collection labelSets = getLabelSets();
	    if (labelSets != null) {
	        for (Iterator iterator = labelSets.iterator(); iterator.hasNext();) {
                LblSetVo labelSet = (LblSetVo) iterator.next();
                if (labelSet.getLblSetId().equals(lblId))
                    return labelSet.getLblSetName();
            }
	    }
	    return "";
	}	
	
	
	
	/**  
	 * Elimina los ambientes seleccionados. 
	 * 
	 * @param request HttpServletRequest
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection envelopes = new ArrayList();
			Collection enviderrors = new ArrayList();
			for (int i = 0; i < rowsPerPage; i++) {
				 String selected = request.getParameter("chkSel"+i);
				 if (selected != null && selected.equals("on")) {
					 EnvironmentVo envelope = new EnvironmentVo();
					 envelope.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
                     // The default environment and the user's current environment are never sent
                     // for removal; each adds an error instead.
                     if (envelope.getEnvId().equals(EnvironmentVo.DEFAULT_ENV))
                     	enviderrors.add(new DogmaException("msgAmbDefNoBor"));
                     else if (envelope.getEnvId().equals(getEnvId(request)))
                     	enviderrors.add(new DogmaException("msgAmbActNoBor"));
                     else{
                    	    // Swaps the id-only VO for the listed VO with the same id, if
                    	    // getList() holds one.
                    	    Collection<EnvironmentVo> envvo =(Collection<EnvironmentVo>) getList();
                     		if(envvo != null){
                     			for(EnvironmentVo vo : envvo){
                     				if(vo.getEnvId().equals(envelope.getEnvId())) envelope = vo;
                     			}
                     		}
                     	
                     	    envelopes.add(envelope);
					 }
				 }
			}
			if(enviderrors.size() > 0){
				// Only the first rejection is shown, but the other selected rows are still
				// removed.
				addMessage((DogmaException)enviderrors.iterator().next());
			}
			
			Collection listaError = null;
			// Called even when no environment was selected or all were rejected.
			listaError = CoreFacade.getInstance().removeEnvironments(envelopes, getUserId(request));
			
			 //Si algun Error no se borr coloquemos las macros
			if(listaError != null && listaError.size() > 0){
				// String entries are joined as "A, B, C" into one macro. DogmaException entries
				// are reported one by one. If only exceptions come back, the macro is "" but the
				// message is still added.
				Iterator iteError = listaError.iterator();
				boolean primervalor = true; 
				String auxString = "";
				while(iteError.hasNext()){
					Object err = iteError.next();
					if(err instanceof String && primervalor){
						auxString = (String)err;
						primervalor = false;
					}else if(err instanceof String && !primervalor){
						auxString +=", " + err;
					}else if (err instanceof DogmaException){
						addMessage((DogmaException)err);
					}
				}	
				
				Collection<String> macros = new ArrayList();
				macros.add(auxString);
				addMessage(new DogmaException("msgAmbLisNoPueBorIni", macros));
			}else{
				// Marked complete only when nothing failed and nothing was rejected.
				if(enviderrors.size() == 0){//Solo si no hay instancias que no se pueden eliminas comrponemos
					setOperationComplete();
				}	
			}
		} catch (DogmaException de) {
			addMessage(de);
		}
	}
	
	/**
	 * Obtiene el ambiente seleccionado.
	 * 
	 * @param request HttpServletRequest
	 * 
	 * @return true cuando lo puede hacer, false en cualquier otro caso.
	 */
	public boolean getEnvironment(HttpServletRequest request) {
		try {
			EnvironmentVo envelope = new EnvironmentVo();
			for (int i = 0; i < rowsPerPage; i++) {
				 String selected = request.getParameter("chkSel"+i);
				 if (selected != null && selected.equals("on")) {
					 envelope.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
					 setId(request.getParameter("hidEnvId"+i));
				 }
			}
			
				// With no row checked, a null id is passed.
				envVo = CoreFacade.getInstance().getEnvironment(envelope.getEnvId());
				if(envVo != null){
				   // Kept apart because clone() renames envVo in place, and the clone source id
				   // must come from here.
				   sourceEnvId = envVo.getEnvId();
				   lblSetLanguages = CoreFacade.getInstance().getLabelSetLanguages(envVo.getLblSetId());
				}
				
				if(envVo == null)
					setOperationNotAllow();
			
		    return (envVo != null);
		    
		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}
	
	/**
	 * Clona un ambiente, generandolo en la base de datos.
	 * 
	 * @param request HttpServletRequest
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			// This is the same object as envVo, not a copy, so the new name also changes envVo.
			EnvironmentVo newEnvVo=envVo; // ambiente a clonar
			newEnvVo.setEnvName(request.getParameter("txtEnvName").toUpperCase());
			// Each flag is true when its checkbox parameter is sent, whatever its value.
			boolean clone[]=SecurityFacade.getCloneObjectsForEnvironment();			
		
			clone[SecurityFacade.CLONE_ENV_USER]=request.getParameter("cloUseEnv")!=null;
			clone[SecurityFacade.CLONE_ALL_ENV_PRF_FNC]=request.getParameter("cloAllEnvPrf")!=null;
	        clone[SecurityFacade.CLONE_ENV_POOLS]=request.getParameter("cloPoolEnv")!=null;
	        clone[SecurityFacade.CLONE_ENV_PROFILES]=request.getParameter("cloPrfEnv")!=null;
	        clone[SecurityFacade.CLONE_ENV_CUBES]=request.getParameter("cloAllEnvCbe")!=null;
	        CoreFacade.getInstance().cloneEnvironment(sourceEnvId, newEnvVo, clone, getUserData (request));
	        setOperationComplete();
			return true;
		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}
	
	/**
	 * Inicializa un ambiente.
	 * 
	 * @param request HttpServletRequest
	 */
	public void initData(HttpServletRequest request) {
		try {
			// Uses the environment last loaded or saved in envVo.
			CoreFacade.getInstance().initEnvironmentData(envVo.getEnvId());
			setOperationComplete();
		} catch (DogmaException de) {
			addMessage(de);
		}
	}
	
	/**
	 * Carga los parmetros del ambiente actual para mostrarlos en la pantalla de configuracin.
	 * 
	 * @param request HttpServletRequest
	 */
	public void loadParameters(HttpServletRequest request) {
		Integer envId = envVo.getEnvId();
		
		paramsFormat = EnvParametersBean.generateParamsFormat(envId);
		styles = EnvParametersBean.loadStyles();
		paramsOther = EnvParametersBean.generateParamsOther(envId);		
	}
	
	/**
	 * Graba los parmetros del ambiente actual.
	 * 
	 * @param request HttpServletRequest
	 * 
	 * @return	True si se grabaron los parmetros, false en cualquier otro caso.
	 */
	public boolean confirmParameters(HttpServletRequest request) {
		try {
			Integer envId = envVo.getEnvId();
			
			paramsFormat = EnvParametersBean.processParamsFormat(request, envId);
			styles = EnvParametersBean.loadStyles();
			paramsOther = EnvParametersBean.processParamsOther(request, envId);
				
			Collection<EnvParameterVo> parameters = new ArrayList<EnvParameterVo>();
			// Format parameters go first, then the others.
			parameters.addAll(paramsFormat);
			parameters.addAll(paramsOther);
			
			EnvParamService.getInstance().updateEnvParameters(parameters, getUserData ( request ) );
			
			// Reloaded after saving so EnvParameters reflects the new values.
			EnvParameters.reloadParameters();
			
			setOperationComplete();					
			
			return true;
		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}

	/**
	 * Obtiene el filtro para la lista de ambientes.
	 * 
	 * @return Filtro de busqueda.
	 */
	public EnvironmentFilterVo getFilter(){
		return filter;
	}
	
	/**
	 * Exporta a txto las dependencias pasadas por pantalla.
	 * 
	 * @param request HttpServletRequest
     * @param userLblId Id del juego de etiquetas del usuario.
     *
	 * @return Texto con nombres de objetos.
	 */
    public String exportDepsTxt(HttpServletRequest request,String userLblId) {
    	
    	// CRLF line breaks. Each heading is written once, before the first item of its type.
    	// Dependencies of other types are skipped.
    	String lin = "\r\n";
    	StringBuffer strBuffer = new StringBuffer();
    	Collection dependencies = getDependencies(); 
    	
    	if (dependencies != null && dependencies.size()>0){
    		Iterator iteration = dependencies.iterator();
    		boolean bolProducto = true;
    		boolean bolEntidad = true;
    		
    		while (iteration.hasNext()) {
				Object object = iteration.next();
				
				if (object instanceof  ProInstanceVo){
					if(bolProducto){
						strBuffer.append(lin);
						strBuffer.append(LabelManager.getName(userLblId,"sbtDepInsPro") + ":");
						bolProducto = false;
						strBuffer.append(lin);
					}
					
					// Produces " - <instance identification> (<process name>)".
					strBuffer.append(" - " + ProInstanceVo.getEntityIdentification(((ProInstanceVo)object).getProInstNamePre(), ((ProInstanceVo)object).getProInstNameNum(), ((ProInstanceVo)object).getProInstNamePos()) + " (" + ((ProInstanceVo)object).getProName() + ")");
					strBuffer.append(lin);
				} else if(object instanceof BusEntInstanceVo){
					if(bolEntidad){
						strBuffer.append(lin);
						strBuffer.append(LabelManager.getName(userLblId,"sbtDepInsEnt") + ":");
						bolEntidad = false;
						strBuffer.append(lin);
					}
					strBuffer.append(" - " + ((BusEntInstanceVo)object).getEntityIdentification() + " (" + ((BusEntInstanceVo)object).getBusEntName() + ")");
					strBuffer.append(lin);
				}	
			}
    	}
    	
        return strBuffer.toString();
    }	

	/**
	 * Obtiene los parmetros de formato para mostrar en el JSP.
	 * 
	 * @return	Coleccin con los parmetros de formato.
	 */
	public Collection<EnvParameterVo> getParamsFormat() {
		return paramsFormat;
	}

	/**
	 * Obtiene los otros parmetros para mostrar en el JSP.
	 * 
	 * @return	Coleccin con otros parmetros.
	 */
	public Collection<EnvParameterVo> getParamsOther() {
		return paramsOther;
	}
	
	/**
	 * Obtiene los estilos disponibles para el editor de texto.
	 * 
	 * @return	Coleccin con los estilos para el editor de texto.
	 */
	public Collection<String> getStyles() {
		return styles;
	}
}
