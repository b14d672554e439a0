package com.talvalor.bean.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the profile being edited and its functionalities per environment. In envFunctionalities
 * the key 0 stands for "all environments", because the request handlers map the value "all" to 0.
 */
public class ProfileBean extends DogmaAbstractNavigationBean {

    private ProfileFilterVo filter = new ProfileFilterVo();

    private boolean modeGlobal = true;

    HashMap<Integer, Collection<FunctionalityVo>> envFunctionalities = new HashMap<Integer, Collection<FunctionalityVo>>();

    private ProfileVo profVo = new ProfileVo();

    private Collection<EnvProfileVo> profileEnvs = null;

    private Collection dependencies = null;
    // /Informacion de usuario proveniente del AD.
    private Collection adInformation = null;
    // /Mantiene todas las funcionalidades generadas
    Collection<FunctionalityVo> memFunctionalities = new ArrayList<FunctionalityVo>();

    private Collection allEnvs = null;


    /**
     * @return el perfil en edicion.
     */
    public ProfileVo getProfVo() {
        return this.profVo;
    }
    /**
     * Limpia las variables que se usan para visualizar los cambios.
     */
    public void clearProfile() {
        // profileEnvs starts null, while getRequestData and addEnvFunctionality add to it
        // directly, so it is set to an empty list here.
        this.profVo = new ProfileVo();
        envFunctionalities = new HashMap<Integer, Collection<FunctionalityVo>>();
        profileEnvs = new ArrayList<EnvProfileVo>();
    }

    /**
     * Setea el filtro con los datos del request.
     * @param request HttpServletRequest
     */
    public void setFilter(HttpServletRequest request) {
        this.filter.setFilter(request);
    }

    /**
     * Setea los datos del filtro con el nuevo orden ingresado.
     * @param request
     */
    public void setOrderBy(HttpServletRequest request) {
        this.filter.setOrderBy(request);
    }

    /**
     * Calcula las dependencias del profileId seleccionado por el user
     *
     * @param request
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            String checked = null;
            // Every checked row is processed in turn, so when several are checked the last one
            // sets both the dependencies and the id.
            for (int i = 0; i < rowsPerPage; i++) {
                checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    this.dependencies = CoreFacade.getInstance().getProfileDependencies(
                            Integer.valueOf(request.getParameter("hidProfileId" + i)));

                    setId(request.getParameter("hidProfileId" + i));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }
    /**
     * @param request para obtener el id del perfil
     *
     */
    public void calculateAdInformation(HttpServletRequest request){
        try {
            String checked = null;
            // As in calculateDependencies, the last checked row wins.
            for (int i = 0; i < rowsPerPage; i++) {
                checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    this.adInformation = CoreFacade.getInstance().getPrfAdInformation(
                            Integer.valueOf(request.getParameter("hidProfileId" + i)));

                    setId(request.getParameter("hidProfileId" + i));
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * Devuelve la coleccion de dependencias calculadas
     *
     * @return
     */
    public Collection getDependencies() {
        return this.dependencies;
    }

    /**
     * Funcion especial para profiles:
     * Leo la página y marco el modo según la config.
     *
     * @param page
     * @param request
     */
    @Override
    public Collection<? extends BasicVo> gotoPage(int page,
            HttpServletRequest request) {
        NavigationVo list = null;
        try {
            this.rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Rows are 1-based and inclusive. For example, page 3 with 10 rows per page asks for
            // rows 21 to 30.
            Integer maxRows = page * rowsPerPage;
            Integer minRows = maxRows - rowsPerPage + 1;
            Collection<ProfileVo> collProfiles = null;

            // seteo modo a visualizar
            filter.setGlobal(modeGlobal);

            // seteo global o ambiente
            if (modeGlobal) {
                filter.setEnvId(null);
            } else {
                filter.setEnvId(getEnvId(request));
            }

            list = CoreFacade.getInstance().getProfilesList(minRows, maxRows, this.filter);
            this.totalRecords = list.getMaxCount();
            this.fakedPage = false;
            collProfiles = (Collection<ProfileVo>) list.getData();
            return collProfiles;

        } catch (DogmaException de) {
            addMessage(de);
            return new ArrayList<ProfileVo>();
        }
    }

    /**
     * Confirma un perfil: esto es si es de inclusion o update
     *
     * @param request datos del perfil
     * @return boolean true sino hubo error
     */
    public boolean confirm(HttpServletRequest request) {
        boolean retorno = true;

        // validateEnvironments already runs getRequestData, and include or update runs it again.
        // The second run finds every requested environment already present and adds nothing. The
        // choice between update and include rests on prfId, which include clears on failure so a
        // retry inserts again.
        if (this.validateEnvironments(request)) {
            if (profVo != null && profVo.getPrfId() != null) {
                retorno = this.update(request);
            } else {
                retorno = this.include(request);
            }
        } else {
            retorno = false;
        }
        return retorno;
    }

    /**
     * Obtiene los parametros del request para alimentar la vo de perfil.
     */
    @Override
    public void getRequestData(HttpServletRequest req) {
        // Names are stored in upper case, so two names that differ only by case count as the same
        // name.
        this.profVo.setPrfName(req.getParameter("txtName").toUpperCase());
        this.profVo.setPrfDesc(req.getParameter("txtDesc"));

        try {
            // prfAllEnv is 1 only when the map holds just key 0 and one more test passes. For a
            // stored profile, it must have environments. For a new profile, txtEnvs must be
            // exactly ["0"]. Every other case gives 0. If the facade call fails, the previous
            // value is kept.
            if (envFunctionalities.keySet().size() == 1 && envFunctionalities.keySet().contains(0)) {
                if (profVo.getPrfId() != null) {
                    // verifico si existe algún ambiente asociado al profile, sino es all AmbientesSinDefinir
                    if (CoreFacade.getInstance().getProfileEnvs(profVo.getPrfId()) != null) {
                        this.profVo.setPrfAllEnv(1);
                    } else {
                        this.profVo.setPrfAllEnv(0);
                    }
                } else {
                    // verifico si entra algún ambiente en el request, sino es all AmbientesSinDefinir
                    String[] envs = null;
                    if (req.getParameterValues("txtEnvs") != null) {
                        envs = req.getParameterValues("txtEnvs");
                    }
                    if (envs != null && envs.length == 1 && Integer.parseInt(envs[0]) == 0) {
                        this.profVo.setPrfAllEnv(1);
                    } else {
                        this.profVo.setPrfAllEnv(0);
                    }
                }
            } else {
                this.profVo.setPrfAllEnv(0);
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
        // con la lista recibida verifico si hay que borrar o agregar todos
        // los environment si tengo toda las funcionalidades no agrego un
        // registro para la tabla de environment, si falta alguno debo agregarlo
        // y saco todos los que no estan en el request (ya sea porque los deselecciono
        // o porque se elimino el ambiente).
        if (isModeGlobal()) {
            // In global mode, keys {0, 3, 5} with txtEnvs ["3", "7"] give this result: 7 is added
            // with an empty list and a new EnvProfileVo, 5 is removed from both collections, and
            // {0, 3, 7} remain.
            String[] envs = new String[0];
            if (req.getParameterValues("txtEnvs") != null) {
                envs = req.getParameterValues("txtEnvs");
            }

            Integer envIdToSearch;
            boolean found = false;

            for (int i = 0; i < envs.length; i++) {
                envIdToSearch = Integer.parseInt(envs[i]);
                Iterator<Integer> iter = envFunctionalities.keySet().iterator();
                found = false;
                while (iter.hasNext() && !found) {
                    if (iter.next().equals(envIdToSearch)) {
                        found = true;
                    }
                }

                if (!found) {
                    this.envFunctionalities.put(envIdToSearch, new ArrayList<FunctionalityVo>());

                    EnvProfileVo ep = new EnvProfileVo();
                    ep.setEnvId(envIdToSearch);
                    this.profileEnvs.add(ep);
                }
            }

            // borro los ambientes que estan en collection y no llegaron por request
            int j = 0;
            boolean found2 = false;
            if (envFunctionalities.keySet() != null && envFunctionalities.keySet().size() != 0) {
                Iterator<Integer> iter = envFunctionalities.keySet().iterator();
                Integer intEnv = null;
                // Ids to drop are collected first and removed afterwards, because removing keys
                // from envFunctionalities while iterating its key set would throw
                // ConcurrentModificationException.
                ArrayList<Integer> envsToDelete = new ArrayList<Integer>();
                while (iter.hasNext() && !found2) {
                    intEnv = iter.next();
                    // saco el all x si estan todos no borro el registro de all
                    // si es que esta incluido
                    while (j < envs.length && !found2 && intEnv != 0) {
                        if (envs[j].compareTo(intEnv.toString()) == 0) {
                            found2 = true;
                        } else {
                            j++;
                        }
                    }
                    if (!found2 && intEnv != 0) {
                        envsToDelete.add(intEnv);
                    }
                    found2 = false;
                    j = 0;
                }

                // ahora si borro los envs de mis collections
                for (Integer integer : envsToDelete) {
                    envFunctionalities.remove(integer);
                    EnvProfileVo ep;
                    Iterator<EnvProfileVo> it = profileEnvs.iterator();
                    found = false;
                    while (!found && it.hasNext()) {
                        ep = it.next();
                        if (ep.getEnvId().equals(integer)) {
                            // The loop stops right after this removal, so the iterator is never
                            // advanced on the changed collection. Only the first entry with this
                            // id is removed.
                            profileEnvs.remove(ep);
                            found = true;
                        }
                    }
                }
            }// fin if
        }
    }

    /**
     * Inserta un perfil con sus ambientes (tengo que crear un ambiente fantasma para guardar las funcionalidades de todos los ambientes
     * cuando seleccionaron el checkBox all).
     * @param req
     * @return boolean true si no hubo error
     */
    public boolean include(HttpServletRequest req) {
        try {
            getRequestData(req);
            CoreFacade.getInstance().insertProfile(profVo, envFunctionalities, getUserId(req), getEnvId(req));
            this.setOperationComplete();
            return true;
        } catch (DogmaException de) {
            // Evito que se guarde ID para poder reintentar
            profVo.setPrfId(null);
            addMessage(de);
            return false;
        }
    }

    /**
     * Actualiza el perfil (Vo), seteando valores desde la página
     * @param req
     * @return boolean true si no hubo error
     */
    public boolean update(HttpServletRequest req) {
        try {
            getRequestData(req);
            CoreFacade.getInstance().updateProfile(profVo, envFunctionalities, getUserId(req));
            this.setOperationComplete();
            return true;
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }

    /**
     * Verifica que si en las funcionalidades no hay ninguna, ni siquiera todas(ALL), no se permita validar.
     * @param req
     * @return
     */
    private boolean validateEnvironments(HttpServletRequest req) {
        Iterator<Integer> it = null;
        boolean noError = true;
        Integer intEnv = null;
        getRequestData(req);
        if (isModeGlobal()) {
            if (envFunctionalities.keySet() != null && envFunctionalities.keySet().size() != 0) {
                it = envFunctionalities.keySet().iterator();
                // The loop stops at the first failing environment, so at most one
                // missing-functionality message is added. With several keys, key 0 is skipped.
                // With a single key, that key is checked even if it is 0.
                while (it.hasNext() && noError) {
                    intEnv = it.next();
                    if (envFunctionalities.keySet().size() > 1  && intEnv != 0) {
                        noError = validateEnvironment(req, intEnv);
                    } else {// si tengo el all X no valido todas las colecciones
                        if (envFunctionalities.keySet().size() == 1) {
                            noError = validateEnvironment(req, intEnv);
                        }
                    }
                }
            }
        } else {
            // In environment mode only the current session environment is checked.
            noError = validateEnvironment(req, this.getEnvId(req));
        }
        return noError;
    }

    /**
     * Verifica que el ambiente tenga funcionalidades asignadas; si no, agrega un mensaje de error.
     * @param req
     * @param intEnv
     * @return
     */
    private boolean validateEnvironment(HttpServletRequest req, Integer intEnv) {
        boolean noError = false;
        ArrayList<String> paramsGral = new ArrayList<String>();
        String msgs = "";
        UserData ud = this.getUserData(req);
        EnvironmentVo env = null;

        try {
            env = CoreFacade.getInstance().getEnvironment(intEnv);
            // A null environment means the id is not a real environment, so the all-environments
            // label names it in the message. If the lookup fails, the message is still added, but
            // without a name parameter.
            if (env != null) {
                paramsGral.add(env.getEnvName());
            } else {
                // si es todos los ambientes
                paramsGral.add(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTodAmb"));
            }
        } catch (DogmaException de) {
            addMessage(de);
        }

        noError = true;
        // A null list fails for any key, including 0. An empty list fails only for a real
        // environment, so "all" may hold no functionalities.
        if (envFunctionalities.get(intEnv) != null) {
            Iterator<FunctionalityVo> it = envFunctionalities.get(intEnv).iterator();
            if (!it.hasNext() && intEnv != 0) {
                noError = false;
                msgs = "msgEnvNoFunFound";
                addMessage(new DogmaException(msgs, paramsGral));
            }
        } else {
            noError = false;
            msgs = "msgEnvNoFunFound";
            addMessage(new DogmaException(msgs, paramsGral));
        }
        return noError;
    }

    /**
     * Elimina los perfiles seleccionados
     *
     * @param request
     */
    public void remove(HttpServletRequest request) {
        try {
            String checked = null;
            Collection<ProfileVo> colProfiles = new ArrayList<ProfileVo>();
            for (int i = 0; i < rowsPerPage; i++) {
                checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    ProfileVo p = new ProfileVo();
                    p.setPrfId(Integer.valueOf(request.getParameter("hidProfileId" + i)));

                    // PRIMERO RECUPERO DESDE COLLECTION EL PROFILEID
                    ProfileVo pcol;
                    // The bare id is replaced by the matching profile of the current page, so the
                    // facade receives its full data. Ids with no match are sent with only the id
                    // set.
                    Collection<ProfileVo> listcol = (Collection<ProfileVo>) this.getList();
                    if (listcol != null) {
                        for (Iterator<ProfileVo> iter = listcol.iterator(); iter.hasNext();) {
                            pcol = iter.next();
                            if (pcol.getPrfId().equals(p.getPrfId())) {
                                p = pcol;
                            }
                        }
                    }

                    colProfiles.add(p);
                }
            }
            DeleteResultVo result = null;
            result = CoreFacade.getInstance().removeProfile(colProfiles, getUserId(request), getEnvId(request), this
                    .isModeGlobal());

            // Escribe los mensajes que correspondan al resultado de la
            // eliminación
            processDeleteResult(result);

        } catch (DogmaException de) {
            addMessage(de);
        }
    }

    /**
     * Setea Vo con datos del profile generado al seleccionar en la págin.
     *
     * @param request
     * @return
     */
    public boolean getProfile(HttpServletRequest request) {
        try {
            // Clearing first keeps the environments and functionalities of a previously edited
            // profile out of this one.
            clearProfile();
            String checked = null;
            ProfileVo p = new ProfileVo();
            for (int i = 0; i < rowsPerPage; i++) {
                checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    p.setPrfId(Integer.valueOf(request.getParameter("hidProfileId" + i)));
                    setId(request.getParameter("hidProfileId" + i));
                }
            }
            this.profVo = CoreFacade.getInstance().getProfile(p.getPrfId());
            // si existe cargo la lista de ambientes que posee
            if (this.profVo != null) {
                profileEnvs = CoreFacade.getInstance().getProfileEnvs(this.profVo.getPrfId());
                if (profileEnvs == null) {
                    profileEnvs = new ArrayList<EnvProfileVo>();
                }

                // Key 0 gets the profile functionalities loaded without an environment. Each
                // stored environment then gets its own list.
                envFunctionalities.put(0, CoreFacade.getInstance().getProfileFuncts(this.profVo.getPrfId()));
                if (profileEnvs != null) {
                    for (EnvProfileVo env : this.profileEnvs) {
                        envFunctionalities.put(env.getEnvId(), CoreFacade.getInstance().getProfileFuncts(
                                this.profVo.getPrfId(), env.getEnvId()));
                    }
                }
            }
            if (this.profVo == null){
                // A profile that is not found marks the operation as not allowed and makes this
                // method return false.
                setOperationNotAllow();
            }

            return (this.profVo != null);
        } catch (DogmaException de) {
            addMessage(de);
            return false;
        }
    }
    /**
     * Genera el xml para el tree de funcionalidades del perfil
     *
     * @param fncId
     * @param request
     * @param envId
     * @return
     */
    public String getProfileFunctionalitiesXML(Integer fncId,
            HttpServletRequest request, String envId) {
        try {
            UserData ud = this.getUserData(request);
            Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
            Integer langId = Parameters.DEFAULT_LANG;
            Integer strEnv = null;
            if (ud != null) {
                labelSetId = ud.getLabelSetId();
                langId = ud.getLangId();
            }
            // "all" selects key 0. Any other value must parse as an environment id.
            if ("all".equals(envId)) {
                strEnv = 0;
            } else {
                strEnv = Integer.valueOf(envId);
            }

            // The final flag tells the facade whether memFunctionalities already existed.
            if (memFunctionalities != null) {
                return CoreFacade.getInstance().getProfileFunctionalitiesXML(
                    fncId, labelSetId, langId, strEnv, envFunctionalities, this.getEnvId(request), memFunctionalities,
                     isModeGlobal(),true);
            } else {
                memFunctionalities = new ArrayList<FunctionalityVo>();
                return CoreFacade.getInstance().getProfileFunctionalitiesXML(fncId,
                        labelSetId, langId, strEnv, envFunctionalities, this.getEnvId(request), memFunctionalities,
                        isModeGlobal(),false);
            }

        } catch (DogmaException de) {
            addMessage(de);
        }
        // When the facade fails, the error is added as a message and an empty string is returned.
        return "";
    }
    /**
     * Exportar a TXT
     *
     * @return
     */
    public String exportDepsTxt(HttpServletRequest request, String labelSetId) {
        StringBuffer txt = new StringBuffer();
        Collection col = this.getDependencies();
        boolean first = true;
        if (col != null && col.size() > 0) {
            Iterator it = col.iterator();
            Object elem;
            while (it.hasNext()) {
                elem = it.next();
                // Only user dependencies are written, under one heading placed before the first of
                // them. Lines end in CRLF. With no dependencies the result is an empty string.
                if (elem instanceof UsrProfileVo) {
                    if (first) {
                        txt.append("\r\n");
                        txt.append(LabelManager.getName(labelSetId, "sbtDepUsu") + ":");
                        first = false;
                        txt.append("\r\n");
                    }
                    txt.append(" - " + ((UsrProfileVo) elem).getUsrLogin());
                    txt.append("\r\n");
                }

            }
        }
        return txt.toString();
    }

    /**
     * Agrega una funcionalidad a un ambiente determinado
     *
     * @param request
     */
    public void addEnvFunctionality(HttpServletRequest request) {
        try {
            // se supone que como llega solo una selecionada puedo tomar la funcionalidad
            // siempre en la primera pos del array
            String[] arrFns = StringUtil.decodeString(request.getParameter("txtFuncts"), "·");
            FunctionalityVo fncToSearch = null;
            FunctionalityVo fncFound = null;
            Collection<FunctionalityVo> col = null;
            Integer strEnv = null;
            EnvProfileVo envProf = null;
            Iterator<EnvProfileVo> envIt = null;
            boolean found = false;

            if ("all".equals(request.getParameter("envId"))) {
                strEnv = 0;
            } else {
                strEnv = Integer.valueOf(request.getParameter("envId"));
            }

            // Clearing the entry first makes the request's list replace the environment's previous
            // functionalities instead of adding to them.
            envFunctionalities.put(strEnv, null);

            // Each id in the "·"-separated txtFuncts is looked up in memFunctionalities, which
            // keeps all generated functionalities.
            for (int i = 0; i < arrFns.length; i++) {
                fncToSearch = new FunctionalityVo();
                fncToSearch.setFncId(Integer.valueOf(arrFns[i]));
                //buscar la funcionalidad en memoria (memFunctionalities)
                //buscar el envId en el que se selecciono la funcionalidad
                //si existe debo agregar el objeto al envId, sino creo un nuevo elemento en el collection
                fncFound = DogmaUtil.getObject(this.memFunctionalities, fncToSearch);
                col = this.envFunctionalities.get(strEnv);

                if (col == null) {
                    col = new ArrayList<FunctionalityVo>();
                }
                col.add(fncFound);
                envFunctionalities.put(strEnv, col);

                // Me fijo si ya esta insertado ese env en la lista de ambientes
                envIt = this.profileEnvs.iterator();
                found = false;
                while (!found && envIt.hasNext()) {
                    envProf = envIt.next();
                    if (envProf.getEnvId().equals(strEnv)) {
                        found = true;
                    }
                }
                // The environment is added to profileEnvs only once, however many functionalities
                // arrive for it.
                if (!found) {
                    envProf = new EnvProfileVo();
                    envProf.setEnvId(strEnv);
                    profileEnvs.add(envProf);
                }
            }
        } catch (Exception e) {
            // Failures here are only printed, not added as messages, and the collections may
            // already be partly updated.
            e.printStackTrace();
        }
    }

    /**
     * Obtiene los ambientes disponibles.
     * @return coleccion de ambientes.
     */
    public Collection getAllEnvs() {
        try {
            // The first successful load is kept for the life of the bean, so environments created
            // later are not seen. A failure is not cached, so the next call tries again.
            if (this.allEnvs == null) {
                this.allEnvs = CoreFacade.getInstance().getAllEnvironments();
            }
            return this.allEnvs;
        } catch (DogmaException de) {
            addMessage(de);
        }
        return new ArrayList();
    }

    /**
     * Permite obtener el nombre del ambiente en base al id.
     * @return String retorna el nombre del ambiente.
     * @param envId identificador del ambiente.
     */
    public String getEnvName(Integer envId) {
        try {
            // Returns null for a null or unknown id, and also when loading fails.
            if (envId != null) {
                if (this.allEnvs == null) {
                    this.allEnvs = CoreFacade.getInstance().getAllEnvironments();
                }
                EnvironmentVo env;
                for (Iterator iterator = this.allEnvs.iterator(); iterator.hasNext();) {
                    env = (EnvironmentVo) iterator.next();
                    if (env.getEnvId().equals(envId)) {
                        return env.getEnvName();
                    }
                }
            }
        } catch (DogmaException de) {
            addMessage(de);
        }
        return null;
    }
    /**
     * Devuelve el Filtro
     * @return Filtro
     */
    public ProfileFilterVo getFilter() {
        return this.filter;
    }

    /**
     * Indica si el modo es Global
     *
     * @return boolean sino es modo ambiente
     */
    public boolean isModeGlobal() {
        return modeGlobal;
    }

    /**
     * @param modeGlobal Indica el modo global.
     */
    public void setModeGlobal(boolean modeGlobal) {
        this.modeGlobal = modeGlobal;
    }

    /**
     * @return Collection de ambientes
     */
    public Collection getProfileEnvs() {
        return profileEnvs;
    }

    /**
     * Obtiene informacion autorizada desde el AD.
     * @return informacion externa adicional del usuario.
     */
    public Collection getAdInformation() {
        return adInformation;
    }

    public void setAdInformation(Collection adInformation) {
        this.adInformation = adInformation;
    }

}
