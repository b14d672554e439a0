package com.talvalor.bean.security;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.LanguageFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Backs the language maintenance screens: a paged list, create, edit, delete, and switching the
 * current user's language.
 */
public class LanguageBean extends DogmaAbstractNavigationBean {

    private LanguageFilterVo languageFilter = new LanguageFilterVo();

    private LanguageVo languageVo = new LanguageVo();

    /**
     * Set by changeLanguage. It stays true until setReloadLanguage(false) is called.
     */
    private boolean reloadLanguage = false;
    
    private java.util.Collection dependencyList = null;
    
    /**
     * Loaded on the first getEnvName call with a non-null id and reused afterwards, so later
     * environment changes are not seen by this bean.
     */
    private Collection<com.talvalor.vo.EnvironmentVo> environments = null;

    /** 
     * Constructor por defecto
     * */
    public LanguageBean() {
        super();
    }
    /**
     * Devuelve el idioma que se esta editando... si lo hay
     */
    public LanguageVo getLanguageVo() {
        return languageVo;
    }

    /**
     * Inicializa los datos del bean eliminando los valores que puediera tener 
     * asignados (excepto el filtro)
     */
    public void clearGroup() {
        languageVo = new LanguageVo();
    }

    /**
     * Cambia los filtros de búsqueda
     * 
     * @param request Petición con los parámetros asociados a los filtros de búsqueda
     */
    public void setFilter(HttpServletRequest request) {
        this.languageFilter.setFilter(request);
    }

    /**
     * Cambia el criterio de ordenación utilizado en las consultas
     * 
     * @param request Petición con  los parámetros de orden de la columna que se desea utilizar en la 
     * consulta
     */
    public void setOrderBy(HttpServletRequest request) {
        this.languageFilter.setOrderBy(request);
    }
    
    /**
     * Calcula las dependencias del idioma si procede
     *
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            // Every checked row overwrites the previous one; the last checked row sets both id and
            // dependencies.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    setId(request.getParameter("hidLangId" + i));
                    this.dependencyList =
                        com.tortezo.core.CoreFacade.getInstance().
                            getLanguageDependencies(Integer.valueOf(request.getParameter("hidLangId" + i)));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }
    /**
     *  Devuelve las dependencias o null si no tiene
     * @return las dependencias del idioma
     */
    public java.util.Collection getDependencies() {
        return this.dependencyList;
    }    
    
    /**
     * Carga la información de la pagina indicada
     * @param newPage Numero de pagina a survir 
     * @param request Peticion del usuario
     */
    @Override
    public java.util.Collection gotoPage(int newPage, HttpServletRequest request) {
        try {
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // The record range is 1-based and inclusive. Page 2 with 10 rows per page asks for
            // records 11 to 20.
            Integer lastRecord = (newPage * rowsPerPage);
            Integer firstRecord = (lastRecord - rowsPerPage) + 1;
            NavigationVo nVo = null;
            nVo = com.tortezo.core.CoreFacade.getInstance().getLanguageList(firstRecord, lastRecord, this.languageFilter);
            totalRecords = nVo.getMaxCount();
            fakedPage = false;
            return nVo.getData();
        } catch (DogmaException de) {
            addMessage(de);
            return new java.util.ArrayList();
        }
    }

    /**
     * Decide el tipo de operación a realizar
     * 
     * @param request Petición web
     * @return true si la operacón se realizo con éxito, false en otro caso
      */
    public boolean confirm(HttpServletRequest request) {
        // Comprobar si el sistema tiene o no identificador del idioma.
        if (languageVo != null && languageVo.getLangId() != null) {
            // A language with an id is updated. A null id means a new language.
            return update(request);
        } else {
            return include(request);
        }
    }

    /**
     * Inserta el idioma en base de datos.
     * 
     * @param request  Petición del usuario
     * @return true si la operacón se realizo con éxito, false en otro caso
       */
    public boolean include(HttpServletRequest request) {
        try {
            readLanguageForm(request);
            com.tortezo.core.CoreFacade.getInstance().insertLanguage(languageVo, getUserId(request));
            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            // Clears any id set during the failed insert, so the next confirm() inserts again
            // rather than updating.
            languageVo.setLangId(null);
            addMessage(de);
            return false;
        }
    }

    /**
     * Lee los datos introducidos en el formulario 
     * @param request Peticion del usuario
     */
    private void readLanguageForm(HttpServletRequest request) {        
        // The name is stored upper-cased, so "english" becomes "ENGLISH".
        languageVo.setLangName(request.getParameter("txtName").toUpperCase());
        languageVo.setLangDesc(request.getParameter("txtDesc"));
    }    

    /**
     * Actualiza el idioma seleccionado en base de datos.
     * 
     * @param request  Petición del usuario
     * @return true si la operacón se realizo con éxito, false en otro caso
       */
    public boolean update(HttpServletRequest request) {
        try {
            readLanguageForm(request);
            // Update receives the full user data, while insert receives only the user id.
            com.tortezo.core.CoreFacade.getInstance().updateLanguage(languageVo, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }

    /**
     * Elimina de la base de datos los idiomas seleccionados 
     * @param request Petición del usuario.
     */
    public void remove(HttpServletRequest request) {
        try {
            java.util.Collection langs = new java.util.ArrayList();
            for (int i = 0; i < rowsPerPage; i++) { // obtenemos los elementos a borrar
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    LanguageVo c = new LanguageVo();
                    c.setLangId(Integer.valueOf(request.getParameter("hidLangId" + i)));
                    // Sends the full object from the current page when one matches the id.
                    // Otherwise the object carrying only the id is sent.
                    Collection currentList = getList();
                    if (currentList != null) {
                        Iterator it1 = currentList.iterator();
                        while (it1.hasNext()) {
                            LanguageVo item = (LanguageVo) it1.next();
                            if (item.getLangId().equals(c.getLangId())) {
                               c = item;
                            }
                        }
                    }
                    langs.add(c);
                }
            }
            DeleteResultVo result = null;
            result = com.tortezo.core.CoreFacade.getInstance().removeLanguage(langs, getUserId(request));
            // processDeleteResult reports the outcome. The operation is marked complete only when
            // the result is done ok.
            processDeleteResult(result);
            if (result.isDoneOk()) {
               setOperationComplete();
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }
    

    /**
     * Obtiene un idioma usando su identificador interno.
     *
     * @param request  Petición del usuario
     * @return true si se recupero con exito, false en otro caso.
     */
    public boolean getLanguage(HttpServletRequest request) {
        try {
            LanguageVo c = new LanguageVo();
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    c.setLangId(Integer.valueOf(request.getParameter("hidLangId" + i)));
                    setId(request.getParameter("hidLangId" + i));
                }
            }
            // With no row checked the lookup uses a null id.
            languageVo = com.tortezo.core.CoreFacade.getInstance().getLanguage(c.getLangId());
            if (languageVo == null) {
                setOperationNotAllow();
            }
            return languageVo != null;
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }

    /**
     * Devuelve los filtros de búsqueda
     *
     * @return los filtros de búsqueda
     */
    public LanguageFilterVo getFilter() {
        return this.languageFilter;
    }
    
    /** 
     * Cambia el idioma del  usuario
     * @param request Peticion del usuario
     */
    public void changeLanguage(HttpServletRequest request) {
        // Only the user data's language changes; reloadLanguage tells the caller the labels must
        // follow.
        getUserData(request).setLangId(getParInt(request, "selLangId"));
        reloadLanguage = true;            
        setOperationComplete();
    }
    
    /** 
     * Devuelve el nombre del entorno
     * 
     * @param envId Identificador del entorno
     */
    public String getEnvName(Integer envId) {
        try {
            if (envId != null) {
                if (this.environments == null) {
                    environments =com.tortezo.core.CoreFacade.getInstance().getAllEnvironments();
                }
                java.util.Iterator ite = environments.iterator();
                while(ite.hasNext()) {
                    EnvironmentVo envVo = (EnvironmentVo) ite.next();
                    if (envVo.getEnvId().equals(envId)) {
                        return envVo.getEnvName();
                    }
                }
            }
        } catch (DogmaException e1) {
            addMessage(e1);
        }
        // Null for a null id, an id not found, or a lookup error.
        return null;
    }    
    
    /** 
     * Obtiene todos los idiomas de un entorno
     * @param request Peticion del usuario
     */
    public Collection<LanguageVo> getEnvLanguages(HttpServletRequest request) {
        try {
            return com.tortezo.core.CoreFacade.getInstance().getEnvLanguages(getEnvId(request));
        } catch (DogmaException e1) {
            addMessage(e1);
            return new ArrayList<LanguageVo>();
        }
    }

    /** 
     * @return the reloadLanguage
     */
    public boolean isReloadLanguage() {
        return reloadLanguage;
    }

    /** 
     * @param reloadLanguage the reloadLanguage to set
     */
    public void setReloadLanguage(boolean reloadLanguage) {
        this.reloadLanguage = reloadLanguage;
    }
    
    /**
     * Devuelve las dependencias de un idioma en formato texto.
     * @param request Petición del usuario.
     * @param section Sección dónde pintar las etiquetas.
     * @return las dependencias en formato texto.
     */
   public String exportDepsTxt(HttpServletRequest request, String section) {
       // Environments and label sets print under separate headings. Each heading appears once,
       // before its first item, and label sets are listed by name.
       StringBuffer txt = new StringBuffer();
       com.talvalor.vo.EnvironmentVo envVo = null;
       com.talvalor.vo.LblSetVo lblVo = null;
       java.util.Collection deleves = this.getDependencies();
       if (deleves != null && deleves.size() > 0) {
           boolean first1 = true;
           boolean first2 = true;
           java.util.Iterator ite = deleves.iterator();
           while (ite.hasNext()) {
               Object obj = ite.next();
               if (obj instanceof EnvironmentVo) {
                  envVo = (EnvironmentVo) obj;
                  if (first1) {
                     txt.append("\r\n");
                     txt.append(com.st.util.labels.LabelManager.getName(section, "sbtDepEnv") + ":");
                     first1 = false;
                     txt.append("\r\n");
                  }
                  txt.append(" - " + envVo.getEnvName());
                  txt.append("\r\n");
               } else if (obj instanceof LblSetVo){
                   lblVo =  (LblSetVo) obj;
                   if (first2) {
                     txt.append("\r\n");
                     txt.append(com.st.util.labels.LabelManager.getName(section, "sbtDepLbl") + ":");
                     first2 = false;
                     txt.append("\r\n");
                   }
                   txt.append(" - " + lblVo.getLblSetName());
                   txt.append("\r\n");
               }
           }
       }     
       return txt.toString(); 
   }
}
