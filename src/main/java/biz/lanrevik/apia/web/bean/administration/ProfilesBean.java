/*
 * Backs the profile administration screens: it lists, creates, edits, clones and deletes ProfileVo
 * records through CoreFacade, and answers AJAX calls with AjaxXml or Xml payloads. Edits are
 * staged in bean state across several requests. canCreate, canUpdate or canClone fill profile,
 * envProfiles, functionalitiesByEnv and the profile's dashboards map. The add, remove and show
 * handlers change that state one environment at a time, and confirm or confirmClone finally hands
 * it to CoreFacade. modeGlobal, read from the request in init, decides whether the bean works
 * across all environments, keyed by the pseudo id 0, or only in the user's current environment.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.comparators.FunctionalityLevelComparator;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction.Message;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold one user's editing state between requests. profile, envProfiles and
 * functionalitiesByEnv stay null until canCreate, canUpdate or canClone runs, so the AJAX
 * handlers, confirm and confirmClone must only be called after one of them. In both collections
 * the key 0 (globalEnvId) stands for all environments, and creating decides whether confirm
 * inserts or updates.
 */
public class ProfilesBean extends BasicAdminBean<ProfileVo>
{

    /**   ********** Campos Numericos ********** */
    /** Constante de serializcion. */
    private static final long serialVersionUID = -3565536536684373092L;

    /**   ********** Campos Alfanumericos ********** */
    /** Constante de XML */
    private static String environmentsTag = "environments";
    /** Constante de XML */
    private static String environmentTag = "environment";
    /** Constante de XML */
    private static String functionalitiesTag = "functionalities";
    /** Constante de XML */
    private static String functionalityTag = "functionality";
    /** Constante de XML */
    private static String nameAttr = "name";
    /** Constante de XML */
    private static String fatherAttr = "father";
    /** Constante de XML */
    private static String typeAttr = "type";
    /** Constante de XML */
    private static String dashboardsTag = "dashboards";
    /** Constante de XML */
    private static String dashboardTag = "dashboard";
    /** Constante de Nombre de funcion JavaScript de Ajax */
    private static String processEnvsFunction = "processXMLEnvs";
    /** Constante de Nombre de funcion JavaScript de Ajax */
    private static String processFncsFunction = "processXMLFncs";
    /** Constante de Nombre de funcion JavaScript de Ajax */
    private static String processDshsFunction = "processXMLDshs";

    /** Indica si el modo es Global o por Entornos.*/
    private boolean modeGlobal = true;

    /** indica si CREA una instancia*/
    private boolean creating = true;

    /**Objeto profile con el que se trabaja*/
    private ProfileVo profile = null;

    /** Coleccion de Prerfiles.*/
    private Collection<EnvProfileVo> envProfiles = null;

    /** Colección de Entornos.*/
    private Collection<EnvironmentVo> environments = null;

    /** Colección de functionalities.*/
    private HashMap<Integer, Collection<FunctionalityVo>> functionalitiesByEnv = null;
    
    /** Identificador que representa a todos los entornos.*/
    private Integer globalEnvId = new Integer(0);

    /**
     * Constructor de la clase.
     *
     * @param name Nombre de la Accion a procesar, utilizado para
     * reflection.
     */
    public ProfilesBean(final String name)
    {
        super(name);
    }

    /**
     * Resolver nombres de funcionalidades.
     * @param funcs Colección de Funcionalidades.
     * @param user Datos de Usuario.
     * @return la misma colección con los nombres resueltos.
     */
    private Collection<FunctionalityVo>
        resolveFunctionalityNames(Collection<FunctionalityVo> funcs,
                                  UserData user)
    {
        // A null or empty collection is returned unchanged. Otherwise each element's name is set
        // in place, so the caller's own objects are modified and the same collection comes back.
        if (CollectionUtil.notEmpty(funcs))
        {
            for (FunctionalityVo f : funcs)
            {
                // A functionality without an id gets an empty name instead of a lookup.
                if (f.getFncId() != null)
                {
                    // Ids below 1000 treat the title as a label key, resolved in the user's label
                    // set and language. Ids of 1000 or more use the stored title as the name. For
                    // example, id 12 has its title looked up as a label, while id 1500 shows its
                    // title exactly as stored.
                    if (f.getFncId().intValue() < 1000)
                    {
                        f.setFncName(LabelManager.getName(user.getLabelSetId(),
                                                          user.getLangId(),
                                                          f.getFncTitle()));
                    }
                    else
                    {
                        f.setFncName(f.getFncTitle());
                    }
                } else {
                    f.setFncName("");
                }
            }
        }
        return funcs;
    }

    /**
     *  Obtener el nombre de un entorno.
     *
     * @param envId Identificador de Entorno.
     * @param user Datos de Usuario.
     * @return nombre del entorno, o null si no existe.
     */
    private String getEnvironmentName(Integer envId,
                                      UserData user)
    {
        try
        {
            // Id 0, the pseudo environment standing for all environments, is answered from the
            // lblTodAmb label without touching the cache. envId must not be null, since equals is
            // called on it.
            if (envId.equals(globalEnvId))
            {
                return LabelManager.getName(user, "lblTodAmb");
            }

            // environments is a lazily filled cache of every environment. It is shared by all
            // later calls on this bean instance.
            if (environments == null)
            {
                environments = CoreFacade.getInstance().getAllEnvironments();
            }

            if (CollectionUtil.notEmpty(environments))
            {
                for (EnvironmentVo env : environments)
                {
                    if (env.getEnvId().equals(envId))
                    {
                        return env.getEnvName();
                    }
                }
            }

            // On a cache miss the single environment is fetched. If it exists, the whole cache is
            // reloaded so later lookups for it hit the loop above. A missing environment yields
            // null rather than an error.
            EnvironmentVo env = CoreFacade.getInstance().getEnvironment(envId);
            if (env == null)
            {
                return null;
            }

            environments = CoreFacade.getInstance().getAllEnvironments();

            return env.getEnvName();
        }
        catch (DogmaException e)
        {
            // Failures are queued as bean messages and reported to the caller as a null name, so
            // callers such as environmentsXml still build their output.
            this.addMessage(e);
            return null;
        }
    }

    /**
     * Rellenar Perfil a partir del request,
     *
     * @param request Request
     * @return una coleccion con la coleccion de
     * entornos donde se necesita que haya un perfil que contengan al menos una
     * funcionalidad.
     */
    @SuppressWarnings("unchecked")
    private Collection<String> fillProfileFromRequest(final HttpServletRequestResponse request)
    {
        // The name is normalised by upper-casing it and replacing spaces with underscores, so
        // 'sales team' becomes 'SALES_TEAM'. The description is stored as given.
        this.profile.setPrfName(this.getParameterAsString(request, "proName").toUpperCase().replaceAll(" ", "_"));
        this.profile.setPrfDesc(this.getParameterAsString(request, "proDesc"));

        Collection<String> ret = new ArrayList<String>();

        // In per-environment mode, each environment id in the envs parameter (separated by ';')
        // must already have a functionality entry. For example, envs='3;5' with only key 3 present
        // adds the name of environment 5 to the result, and the method returns before prfAllEnv is
        // touched. A non-numeric id throws NumberFormatException out of the method.
        if (!modeGlobal)
        {
            String envStr = this.getParameterAsString(request, "envs");
            String[] envIds = StringUtil.split(envStr, ";");
            UserData userData = this.getUserData(request);
            for (String string : envIds)
            {
                Integer envId = Integer.valueOf(string);
                if (!functionalitiesByEnv.containsKey(envId))
                {
                    // error
                    ret.add(envId == 0 ? LabelManager.getName(userData, "lblTodAmb") : this.getEnvironmentName(envId, userData));
                }
            }
            if (CollectionUtil.notEmpty(ret))
            {
                return ret;
            }
        }

        try
        {
            // prfAllEnv becomes 1 only when the sole functionality entry is the global key 0. For
            // a stored profile, it further depends on getProfileEnvs returning a non-null
            // collection. For a new profile, envProfiles must hold just the global pseudo-entry.
            // Any other combination, or a DogmaException, leaves prfAllEnv at 0.
            if (this.functionalitiesByEnv.size() == 1 && this.functionalitiesByEnv.containsKey(globalEnvId))
            {
                if (this.profile.getPrfId() != null)
                {
                    Collection<EnvProfileVo> profileEnvs = CoreFacade.getInstance().getProfileEnvs(profile.getPrfId());
                    if (profileEnvs != null)
                    {
                        this.profile.setPrfAllEnv(new Integer(1));
                    }
                    else
                    {
                        this.profile.setPrfAllEnv(new Integer(0));
                    }
                }
                else
                {
                    EnvProfileVo env = new EnvProfileVo();
                    env.setEnvId(globalEnvId);
                    // The probe EnvProfileVo carries only envId 0, so contains matches only as far
                    // as EnvProfileVo equality treats such an object as equal to a staged entry.
                    if (this.envProfiles.size() == 1 && envProfiles.contains(env))
                    {
                        this.profile.setPrfAllEnv(new Integer(1));
                    }
                    else 
                    {
                        this.profile.setPrfAllEnv(new Integer(0));
                    }
                }
            }
            else 
            {
                this.profile.setPrfAllEnv(new Integer(0));
            }
        }
        catch (DogmaException e)
        {
            this.profile.setPrfAllEnv(new Integer(0));
            this.processException(request, e);
        }

        // An empty result means the profile was filled and may be saved. confirm turns a non-empty
        // result into a warning.
        return ret;
    }

    /**
     * Obtener XML con entornos, para la carga del componente
     * Transfer.
     *
     * @param id Identificador de Entorno.
     * @param name Nombre Entorno.
     * @return Xml con el entono cargado, para cargar el componente
     * Transfer
     */
    private Xml environmentXml(Integer id,
                               String name)
    {
        // Produces one environment element with id and name properties. A null name from
        // getEnvironmentName is passed through as is.
        Xml ret = new Xml(environmentTag);

        ret.addProperty("id", id);
        ret.addProperty(nameAttr, (Object) name);

        return ret;
    }

    /**
     * Obtener XML de entornos, para la carga del componente Transfer.
     *
     * @param userData Datos de Usuario.
     * @return XML de entornos.
     */
    private Xml environmentsXml(UserData userData)
    {
        String envName = null;
        Xml ret = new Xml(environmentsTag);

        if (CollectionUtil.notEmpty(envProfiles))
        {
            // Per-environment mode shows at most one entry, the user's current environment, named
            // from UserData rather than from the cache. The entry is emitted only if that id is
            // among envProfiles, and the break stops at the first match.
            if (!modeGlobal)
            {
                Integer envId;

                for (EnvProfileVo envProfile : envProfiles)
                {
                    envId = envProfile.getEnvId();

                    if (userData.getEnvironmentId().equals(envId))
                    {
                        ret.addChild(null,
                                     this.environmentXml(envId,
                                                         userData.getEnvironmentName()));
                        break;
                    }
                }

            }
            else
            {
                Integer envId;

                // Global mode lists every staged environment, including the pseudo id 0, which
                // resolves to the all-environments label.
                for (EnvProfileVo envProfile : this.envProfiles)
                {
                    envId = envProfile.getEnvId();
                    
                    envName = this.getEnvironmentName(envId, userData);

                    ret.addChild(null, this.environmentXml(envId, envName));
                }

            }
        }
        else if (!modeGlobal)
        {
            // With nothing staged, per-environment mode still offers the current environment.
            // Global mode instead returns an empty environments element.
            ret.addChild(null,
                         environmentXml(userData.getEnvironmentId(),
                                        userData.getEnvironmentName()));
        }

        return ret;
    }

    /**
     * Construir AjaxXML con funcionalidades, para la carga del
     * componente TreeTable.
     *
     * @param request Datos de Request.
     * @param env Identificador de Entorno.
     * @param fncs Colección de Funcionalidades.
     * @param all variable que indica si se deben mostrar o no todas las funcionalidades
     * @return AjaxXML con funcionalidades, para la carga del
     * componente TreeTable.
     */
    private AjaxXml buildFunctionalitiesAjax(final HttpServletRequestResponse request,
                                             final Integer env,
                                             final Collection<FunctionalityVo> fncs,
                                             final boolean all)
    {
        // The non-main result wrapper carries the functionalities element as the message payload
        // for the client function.
        Xml aux = new Xml("result");
        aux.setMainTag(false);

        aux.addChild(null, this.buildFunctionalitiesXml(request, env, fncs));

        // The JavaScript call is built as text, for example processXMLFncs(true) when the list is
        // non-empty, so the client handler receives the flag as its argument.
        AjaxFunction fnc = new AjaxFunction(processFncsFunction + "(" + all + ")");

        fnc.addMessage(new Message("result", aux));

        AjaxXml ret = new AjaxXml(new AjaxLoad(fnc));

        // Queued bean messages, such as errors recorded by buildFunctionalitiesXml, are appended
        // to the response here.
        this.generateXmlMessages(request, ret);

        return ret;
    }

    /**
     * Construir AjaxXML con dashboards para mostrarlas en el DesignerSpit.
     * @param request Datos de Request.
     * @param env Identificador de Entorno.
     * @param dashboards Colección de dashboards.
     * @param all indica si el perfil tiene dashboards en el entorno
     * @return AjaxXML con las dashboards.
     */
    private AjaxXml buildDashboardsAjax(HttpServletRequestResponse request,
                                        Integer env,
                                        Collection<DashboardVo> dashboards,
                                        boolean all)
    {
        Xml aux = new Xml("result");
        aux.setMainTag(false);
        
        Xml dash = new Xml(dashboardsTag);
        
        // Each dashboard becomes an element with its id and name, in the collection's order, under
        // a single dashboards element.
        for (DashboardVo dashboard : dashboards)
        {
            Xml d = new Xml(dashboardTag);
            d.addProperty("id", dashboard.getDashboardId());
            d.addProperty(nameAttr, (Object) dashboard.getDashboardName());
            dash.addChild(null, d);
        }
        
        aux.addChild(null, dash);
        
        // Unlike the functionality call, processXMLDshs is invoked without an argument.
        AjaxFunction fnc = new AjaxFunction(processDshsFunction);
        fnc.addMessage(new Message("result", aux));
        AjaxXml ret = new AjaxXml(new AjaxLoad(fnc));
        this.generateXmlMessages(request, ret);
        return ret;
    }

    /**
     * Metodo que devuelve un XML con todas las funcionalidades
     * Asociadas o no al perfil.
     *
     * @param request para las propiedades del usuario
     * @param envId Identificador de Entorno.
     * @param fncs Colección de Funcionalidades.
     * @return XML con las funcionalidades correspondientes.
     */
    private Xml buildFunctionalitiesXml(final HttpServletRequestResponse request,
                                        final Integer envId,
                                        final Collection<FunctionalityVo> fncs)
    {
        DBConnection conn = null;
        UserData userData = getUserData(request);
        Xml ret = null;

        try
        {
            // The connection is opened before the emptiness check. The finally block closes it on
            // every path, including the empty case and both exception paths.
            conn = DBManagerUtil.getApiaConnection();

            ret = new Xml(functionalitiesTag);

            // An empty or null fncs yields an empty functionalities element rather than null.
            if (CollectionUtil.notEmpty(fncs))
            {
                FunctionalityDAO funDao = FunctionalityDAO.getInstance();

                // Every functionality known for the environment is indexed by id so that father
                // links can be resolved. The next loop wires each indexed entry to its father
                // object. The loop after it does the same for the passed objects, which may be
                // separate instances from those in the index.
                Collection<FunctionalityVo> all = funDao.getAllAndEnvFunctionality(conn, envId);
                HashMap<Integer, FunctionalityVo> allMap = new HashMap<Integer, FunctionalityVo>();
                for (FunctionalityVo fnc : all)
                {
                    allMap.put(fnc.getFncId(), fnc);
                }
                for (Integer fncId : allMap.keySet())
                {
                    FunctionalityVo vo = allMap.get(fncId);
                    if (vo.getFncIdFather() != null)
                    {
                        vo.setFatherVo(allMap.get(vo.getFncIdFather()));
                    }
                }
                for (FunctionalityVo fnc : fncs)
                {
                    if (fnc.getFncIdFather() != null)
                    {
                        fnc.setFatherVo(allMap.get(fnc.getFncIdFather()));
                    }
                }

                Collection<FunctionalityVo> aux = new ArrayList<FunctionalityVo>();

                // For each functionality, the entries returned by getFathers are added ahead of
                // the functionality itself, so parents are placed before the entry that needs
                // them.
                for (FunctionalityVo vo : fncs)
                {
                    CollectionUtil.addAll(aux, vo.getFathers());
                    aux.add(vo);
                }

                Collection<FunctionalityVo> aux2 = new ArrayList<FunctionalityVo>();
                // Duplicates are dropped by a linear contains check that keeps the first
                // occurrence, so a parent shared by several selected functionalities appears once.
                // The cost grows quadratically with the list size.
                for (FunctionalityVo vo : aux)
                {
                    if (!aux2.contains(vo))
                    {
                        aux2.add(vo);
                    }
                }

                // Names are resolved after deduplication, so each object is looked up once.
                // FunctionalityLevelComparator then orders the list for the tree table.
                aux2 = this.resolveFunctionalityNames(aux2, userData);

                Collections.sort((List)aux2, new FunctionalityLevelComparator());
                
                Xml child;

                for (FunctionalityVo fnc : aux2)
                {
                    child = new Xml(functionalityTag);

                    child.addProperty("id", fnc.getFncId());
                    // The name is HTML-escaped. A functionality without a father gets an empty
                    // father attribute, which marks it as a root in the emitted XML.
                    child.addProperty(nameAttr, (Object) StringUtil.escapeHTML(fnc.getFncName()));
                    child.addProperty(fatherAttr,
                                      fnc.getFncIdFather() != null
                                          ? (Object) fnc.getFncIdFather() : "");
                    child.addProperty(typeAttr, (Object) fnc.getFncType());

                    ret.addChild(null, child);
                }
            }
        }
        catch (DogmaException e)
        {
            // On either exception the message is recorded and null is returned, and
            // buildFunctionalitiesAjax passes that null on to addChild.
            this.processException(request, e);
            ret = null;
        }
        catch (DAOException e)
        {
            this.processException(request, e);
            ret = null;
        }
        finally
        {
            DBManagerUtil.close(conn);
        }

        return ret;
    }

    
    
    
    
    /**
     * Método que inicializa
     *
     * @param request Datos de Request
     *
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#init(biz.lanrevik.sdk.util.HttpServletRequestResponse)
     */
    @Override
    public void init(HttpServletRequestResponse request)
    {
        // The parent initialisation runs first. Then the env request parameter selects the mode:
        // env read as true switches to per-environment mode, and env read as false keeps global
        // mode.
        super.init(request);

        modeGlobal = !this.getParameterAsBoolean(request, "env");
    }

    /**
     * Obtener el objeto profile en edición.
     *
     * @return the editionObject
     *
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getEditionObject()
     */
    @Override
    public ProfileVo getEditionObject()
    {
        // Returns null until canCreate, canUpdate or canClone has run.
        return this.profile;
    }

    /**
     * Obtener las dependencias del perfil indicado.
     *
     * @param request Datos de Request
     * @param multiple
     * @return dependencias del perfil
     *
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getDependencies(biz.lanrevik.sdk.util.HttpServletRequestResponse,
     *                                                              boolean)
     */
    @Override
    public Collection<?> getDependencies(final HttpServletRequestResponse request,
                                         final boolean multiple)
    {
        Collection<?> ret = null;
        try
        {
            // The profile id comes from the id parameter. On a DogmaException the error is
            // reported and null is returned.
            Integer prfId = getParameterAsInteger(request, "id");
            ret = CoreFacade.getInstance().getProfileDependencies(prfId);
        }
        catch (DogmaException e)
        {
            processException(request, e);
        }
        return ret;
    }

    /**
     * Método para crear el perfil.
     *
     * @param request Datos de Request
     * @return La clase <code>true</code> si esta autorizado.
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canCreate(biz.lanrevik.sdk.util.HttpServletRequestResponse
     *      )
     */
    @Override
    public boolean canCreate(final HttpServletRequestResponse request)
    {
        // Every staging structure is replaced, so nothing from an earlier edit survives. Global
        // mode pre-registers the pseudo environment 0 with an empty functionality list, which is
        // the shape fillProfileFromRequest checks when it sets prfAllEnv for a new profile. This
        // method always returns true.
        this.profile = new ProfileVo();
        this.envProfiles = new ArrayList<EnvProfileVo>();
        this.functionalitiesByEnv = new HashMap<Integer, Collection<FunctionalityVo>>();
        this.profile.setDashboards(new HashMap<Integer, Collection<DashboardVo>>());
        if (this.modeGlobal)
        {
            EnvProfileVo env = new EnvProfileVo();
            env.setEnvId(globalEnvId);
            this.envProfiles.add(env);
            this.functionalitiesByEnv.put(env.getEnvId(), new ArrayList<FunctionalityVo>());
        }
        this.creating = true;
        return true;
    }

    /**
     * Método para actualizar el perfil.
     *
     * @param request Datos de Request
     * @return La clase <code>true</code> si esta autorizado.
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canUpdate(biz.lanrevik.sdk.util.HttpServletRequestResponse
     *      )
     */
    @Override
    public boolean canUpdate(final HttpServletRequestResponse request)
    {
        // creating is cleared before the lookup, so even a failed load leaves the bean in update
        // mode. A missing profile returns false before the staging collections are replaced.
        this.creating = false;
        Integer profileId = this.getParameterAsInteger(request, "id");
        try
        {
            this.profile = CoreFacade.getInstance().getProfile(profileId);
            
            if (this.profile == null)
                return false;
            
            // The edited profile becomes the only selected row.
            this.resetSelected();
            this.addSelected(profileId);
            
            this.envProfiles = new ArrayList<EnvProfileVo>();
            this.functionalitiesByEnv = new HashMap<Integer, Collection<FunctionalityVo>>();
            // The dashboards map is replaced and then rebuilt below, one entry per real
            // environment.
            this.profile.setDashboards(new HashMap<Integer, Collection<DashboardVo>>());

            if (modeGlobal)
            {
                EnvProfileVo env = new EnvProfileVo();
                env.setEnvId(globalEnvId);
                this.envProfiles.add(env);
            }

            // Functionalities fetched without an environment are stored under key 0 in both modes.
            // In per-environment mode, envProfiles gets no matching pseudo-entry for that key.
            this.functionalitiesByEnv.put(this.globalEnvId,
                                          CoreFacade.getInstance().getProfileFuncts(profileId));
            this.envProfiles.addAll(CoreFacade.getInstance().getProfileEnvs(profileId));
            
            
            if (CollectionUtil.notEmpty(this.envProfiles))
            {
                Collection<FunctionalityVo> functionalities;
                for (EnvProfileVo envPro : this.envProfiles)
                {
                    // Key 0 is skipped because its functionalities were loaded above. Each real
                    // environment gets its own functionality list and its dashboards.
                    if (!envPro.getEnvId().equals(globalEnvId))
                    {

                        functionalities =
                            CoreFacade.getInstance().getProfileFuncts(profileId,
                                                                      envPro.getEnvId());

                        this.functionalitiesByEnv.put(envPro.getEnvId(),
                                                      functionalities);

                        this.profile.getDashboards().put(envPro.getEnvId(),
                                                         CoreFacade.getInstance().getProfileDashboards(envPro.getEnvId(),
                                                                                                       profileId));
                    }
                }
            }
            
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
            // A load failure is reported and denies the action. Any state filled before the
            // failure stays on the bean.
            return false;
        }
        return true;
    }

    /**
     * Método para clonar el perfil.
     *
     * @param request Datos de Request
     * @return La clase <code>true</code> si esta autorizado.
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canClone(biz.lanrevik.sdk.util.HttpServletRequestResponse
     *      )
     */
    @Override
    public boolean canClone(final HttpServletRequestResponse request)
    {
        // Cloning loads the source profile exactly as editing does, leaving creating false.
        // confirmClone then works on that loaded profile.
        return canUpdate(request);
    }

    /**
     * Método para confirmar los datos.
     *
     * @param request Datos de Request
     * @return AjaxXML con la confirmación de los datos
     * insertados o modificados.
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#confirm(biz.lanrevik.sdk.util.HttpServletRequestResponse
     *      )
     */
    @Override
    public AjaxXml confirm(final HttpServletRequestResponse request)
    {
        UserData user = this.getUserData(request);
        AjaxXml ret = new AjaxXml();
        try
        {
            // Filling runs first. A non-empty result lists environments without functionalities
            // and blocks saving.
            Collection<String> entsWithoutFncs = this.fillProfileFromRequest(request);

            if (CollectionUtil.notEmpty(entsWithoutFncs))
            {
                String envName = "";
                // Names are joined with ', ', so ['North', 'South'] gives 'North, South'. The
                // plural label msgEnvsNoFunFound is chosen when there is more than one name.
                for (String string : entsWithoutFncs)
                {
                    if (!"".equals(envName))
                    {
                        envName += ", ";
                    }
                    envName += string;
                }
                String msg =
                    LabelManager.getName(user.getLabelSetId(),
                                         user.getLangId(),
                                         entsWithoutFncs.size() == 1
                                             ? "msgEnvNoFunFound"
                                             : "msgEnvsNoFunFound");

                // The <TOK1> placeholder is replaced through a regular-expression replace, with
                // the joined names as the replacement text.
                msg = msg.replaceAll("<TOK1>", envName);

                AjaxText text = new AjaxText(msg, false);

                text.setTitle(LabelManager.getName(user.getLabelSetId(),
                                                   user.getLangId(),
                                                   "titMsgWarning"));

                text.setAddClass("modalWarning");

                ret = new AjaxXml(new AjaxLoad(text));
            }
            else
            {
                // creating selects insert or update. After an insert, the profile's id is read
                // back from the same object and becomes the selected row.
                if (this.creating)
                {
                    CoreFacade.getInstance().insertProfile(this.profile,
                                                           this.functionalitiesByEnv,
                                                           user.getUserId(),
                                                           user.getEnvironmentId());
                    this.resetSelected();
                    this.addSelected(this.profile.getPrfId());
                }
                else
                {
                    CoreFacade.getInstance().updateProfile(this.profile,
                                                           this.functionalitiesByEnv,
                                                           user.getUserId());
                }

                // Success navigates back to the list. On a DogmaException, ret stays the empty
                // AjaxXml and carries only the queued messages.
                ret = this.generateResultGoBack(request);
            }
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
        }
        this.generateXmlMessages(request, ret);
        return ret;
    }

    /**
     * Borrar elemento seleccionado.
     *
     * @param request Datos de Request
     *
     * @return Resultado de Borrado, elemento borrado y additionalInfo asociado
     */
    @SuppressWarnings("unchecked")
    @Override
    public DeleteResultVo processDelete(final HttpServletRequestResponse request)
    {
        UserData userData = this.getUserData(request);
        
        // The selection is cleared before parsing, so the marked rows are the ids processed from
        // this request, even if a later lookup fails.
        this.resetSelected();

        try
        {
            // Obtener los identificadores seleccionados
            String idsStr = this.getParameterAsString(request, "id");
            // Ids arrive separated by ';'. For example, '4;9' loads profiles 4 and 9 and marks
            // both selected, then one removeProfile call receives them together with the current
            // mode.
            String[] ids = StringUtil.split(idsStr, ";");
            Collection<ProfileVo> profiles = new ArrayList<ProfileVo>();
            for (int i = 0; i < ids.length; i++)
            {
                Integer prfId = Integer.valueOf(ids[i]);
                this.addSelected(prfId);
                profiles.add(CoreFacade.getInstance().getProfile(prfId));
            }

            return
            CoreFacade.getInstance().removeProfile(profiles,
                                                   userData.getUserId(),
                                                   userData.getEnvironmentId(),
                                                   this.modeGlobal);
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
        }
        // Reached only after a DogmaException, whose message was already queued.
        return new DeleteResultVo();
    }

    /**
     * Obtener Lista de profiles.
     *
     * @param request Datos de Request
     *
     * @return NavigationVo con la lista de ProfileVo
     */
    @Override
    public NavigationVo getDataList(final HttpServletRequestResponse request)
    {
        try
        {
            // Page numbers below 1 are clamped to 1.
            if (this.currentPage <= 0)
            {
                this.currentPage = 1;
            }
            
            int rows = Parameters.ROWS_PER_PAGE;
            // With 20 rows per page and page 3, from is 60 and to is 41, the last and first row
            // numbers of the page. They are passed to getProfilesList in the order to, from.
            Integer from = (this.currentPage * rows);
            Integer to = (from - rows) + 1;
            
            // The stored filter must be a ProfileFilterVo, as set by initFilter, or the cast
            // fails. Mode and environment are reapplied on every call, so a mode change since
            // initFilter takes effect.
            ProfileFilterVo myFilter = (ProfileFilterVo)this.filter;

            myFilter.setGlobal(this.modeGlobal);

            if (this.modeGlobal)
            {
                myFilter.setEnvId(null);
            }
            else
            {
                myFilter.setEnvId(getUserData(request).getEnvironmentId());
            }
            
            return CoreFacade.getInstance().getProfilesList(to,
                                                            from,
                                                            myFilter);
            
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
        }

        return new NavigationVo();
    }


    /**
     * Inicializar filtro de perfil.
     *
     * @param request Datos de Request
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#initFilter(biz.lanrevik.sdk.util.HttpServletRequestResponse)
     */
    @Override
    public void initFilter(final HttpServletRequestResponse request)
    {
        UserData user = this.getUserData(request);
        
        ProfileFilterVo pFilter = new ProfileFilterVo();
        
        // Global mode clears the environment and sets the global flag. Per-environment mode only
        // sets the user's environment and leaves the flag at its default, which getDataList
        // overwrites anyway.
        if (this.modeGlobal)
        {
            pFilter.setEnvId(null);
            pFilter.setGlobal(true);
        }
        else 
        {
            pFilter.setEnvId(user.getEnvironmentId());
        }
        
        this.filter = pFilter;
    }

    /**
     * Obtener el objeto Column de un perfil en la lista.
     *
     * @param obj Objeto a transformar
     * @param request Request
     *
     * @return Fila de la lista
     */
    @Override
    public AjaxRow getListColumns(final BasicVo obj,
                                  final HttpServletRequestResponse request)
    {
        ProfileVo pro = (ProfileVo)obj;

        // zona de columnas de celdas
        Collection<AjaxCell> cols = new ArrayList<AjaxCell>();
        
        // crear una celda
        AjaxCell cell = new AjaxCell(StringUtil.escapeHTML(pro.getPrfName()));
        // Profiles whose prfAllEnv equals ProfileVo.ALL_ENVIRONMENTS get the bold class on their
        // name cell.
        if (pro.getPrfAllEnv().intValue() == ProfileVo.ALL_ENVIRONMENTS)
        {
            cell.addProperty("classToAdd", "bold ");
        }
        cols.add(cell);

        // The description is HTML-escaped before display.
        cols.add(new AjaxCell(StringUtil.escapeHTML(pro.getPrfDesc())));
        // The registration user and the formatted registration date follow the name and
        // description, giving four cells in this order.
        cols.add(new AjaxCell(pro.getRegUser()));
        cols.add(new AjaxCell(this.getDateAsString(request, pro.getRegDate())));

        AjaxRow ret = new AjaxRow(cols);

        // The row carries the profile id and its selection state as a string flag.
        ret.addProperty("id", pro.getPrfId());
        ret.addProperty("selected",
                        (Object) BooleanUtils.toString(isSelected(pro.getPrfId())));
        return ret;
    }

    /**
     * Retornar la informacion adicional.
     *
     * @param request Request
     * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getAdditionalInfoColumns(biz.lanrevik.sdk.util.HttpServletRequestResponse)
     */
    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request)
    {
        // No additional-info row is produced for profiles.
        return null;
    }

    /**
     * Preparar y lanzar un modal con la opcion de clonar.
     *
     * @param request
     *
     * @return AjaxXml
     */
    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse request)
    {
        UserData userData = getUserData(request);

        // crear formulario al vuelo
        AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(),
                                                          userData.getLangId(),
                                                          "btnClo"),
                                     "/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" +
                                     this.getTabId(request) +
                                     "&action=" +
                                     "confirmClone" + "&isAjax=true");

        // The form built above posts to the last action URL with action=confirmClone and
        // isAjax=true, for example /profiles.run?tabId=T1&action=confirmClone&isAjax=true when the
        // last URL was profiles. It is submitted by AJAX.
        form.setAjaxSumbit(true);
        
        
        // crear elemento de entrada
        AjaxElement name = AjaxElementFactory.text("prfName",
                                                   LabelManager.getName(userData.getLabelSetId(),
                                                                        userData.getLangId(),
                                                                        "lblNom"));
        
        // The new-name field prfName is mandatory, validated as required and validName, and capped
        // at 50 characters. confirmClone reads it back under the same name.
        name.addProperty("mandatory", "true");
        name.addProperty("class",
                         "validate['required','~validName']");
        name.addProperty("maxlength","50");

        form.addElement(name);
        
        // crear botones y añadirlos al formulario
        AjaxButton button = new AjaxButton(LabelManager.getName(userData.getLabelSetId(),
                                                                userData.getLangId(),
                                                                "btnClo"));
        
        form.addButton(button);

        return new AjaxXml(new AjaxLoad(form));
    }

    /**
     * Confirmar clonar al seleccionado.
     *
     * @param request Datos del Request
     *
     * @return AjaxXml con la confirmación del clonado
     */
    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse request)
    {
        AjaxXml ret = new AjaxXml();
        
        try
        {
            // Only upper-casing is applied here, unlike fillProfileFromRequest, which also turns
            // spaces into underscores. this.profile is the profile loaded by canClone, so this
            // call must follow canClone.
            this.profile.setPrfName(this.getParameterAsString(request, "prfName").toUpperCase());
            
            // The clone call receives the current mode and user. Afterwards the profile's id, read
            // from the same object, is selected.
            CoreFacade.getInstance().cloneProfile(this.profile,
                                                  modeGlobal,
                                                  getUserData(request));
            
            this.resetSelected();
            this.addSelected(this.profile.getPrfId());
            ret = this.generateResultGoBack(request);
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
        }
        
        // On failure ret is still the empty AjaxXml, carrying only the queued messages.
        this.generateXmlMessages(request, ret);
        return ret;
    }

    /**
     * Cargar entornos.
     * @param request HttpServletRequestResponse
     * @return AjaxXml con los entornos correspondientes
     */
    public AjaxXml loadEnvs(final HttpServletRequestResponse request)
    {
        UserData userData = this.getUserData(request);

        // The environments element is wrapped in a non-main result node and delivered to the
        // client function processXMLEnvs.
        Xml aux = new Xml("result");
        aux.setMainTag(false);

        aux.addChild(null, environmentsXml(userData));

        AjaxFunction fnc = new AjaxFunction(processEnvsFunction);

        fnc.addMessage(new Message("result", aux));

        AjaxXml ret = new AjaxXml(new AjaxLoad(fnc));

        this.generateXmlMessages(request, ret);

        return ret;
    }

    /**
     * Remover un entorno de la lista de entornos.
     * @param request, HttpServletRequestResponse request, para obtener datos del 
     * formulario
     * @return AjaxXml, con los cambios resultantes de remover el entorno
     */
    public AjaxXml removeEnvironment(final HttpServletRequestResponse request)
    {
        // The response only closes open dialogs. The removal changes bean state only, until
        // confirm saves it.
        AjaxXml ret = AjaxXml.getJustCloseAllAjaxXml();
        
        Integer envId = getParameterAsInteger(request, "envId");
        
        EnvProfileVo env = new EnvProfileVo();
        env.setEnvId(envId);
        
        // The environment is dropped from envProfiles, from functionalitiesByEnv and from the
        // dashboards map. Each step is skipped when the entry is absent, so an unknown id changes
        // nothing.
        if (envProfiles.contains(env))
        {
            envProfiles.remove(env);
        }
        
        if (this.functionalitiesByEnv.containsKey(envId))
        {
            functionalitiesByEnv.remove(envId);
        }
        
        if (profile.getDashboards() != null && 
            profile.getDashboards().containsKey(envId))
        {
            profile.getDashboards().remove(envId);
        }
        
        this.generateXmlMessages(request, ret);

        return ret;
    }
    
    /**
     * Mostrar funcionalidades.
     * @param request, HttpServletRequestResponse request, para obtener datos
     * @return AjaxXml, con la lista de funcionalidades
     */
    @SuppressWarnings("unchecked")
    public AjaxXml showFunctionalities(final HttpServletRequestResponse request)
    {
        UserData userData = this.getUserData(request);

        Integer envId = getParameterAsInteger(request, "envId");

        Collection<FunctionalityVo> fncs =
            new ArrayList<FunctionalityVo>();
        HashMap<Integer,FunctionalityVo> fncsList = new HashMap<Integer, FunctionalityVo>();
        
        // Starts from the functionalities staged for this environment. An environment with no
        // entry starts with an empty list.
        if (this.functionalitiesByEnv.get(envId) != null)
        {
            TranslationVo trans = null;
            for (FunctionalityVo fo : this.functionalitiesByEnv.get(envId))
            {
                // Titles and tooltips are overwritten in place with the user-language translation
                // when one exists, so the staged objects keep the translated text.
                trans =
                TranslationManager.getTranslation(false, userData.getEnvironmentId(),
                                                  "U", fo.getFncTitle(),
                                                  userData.getLangId());

                if (trans != null)
                {
                    fo.setFncTitle(trans.getTransName());
                    fo.setFncToolTip(trans.getTransTooltip());
                }
                // fncsList is keyed by father id, not by the functionality's own id.
                // Functionalities without a father go under the null key.
                fncsList.put(fo.getFncIdFather(),fo);
                if (!fncs.contains(fo))
                {
                    fncs.add(fo);
                }
            }
        }

        try
        {
            Collection<FunctionalityVo> envFncs =
                CoreFacade.getInstance().getEnvFunctionalities(envId);

            TranslationVo trans = null;
            
            // From the environment's full list, only functionalities whose id is the father of a
            // staged one are added. Direct parents therefore appear even when they are not staged.
            for (FunctionalityVo fo : envFncs)
            {
                if (fncsList.containsKey(fo.getFncId()))
                {
                    trans = TranslationManager.getTranslation(false,
                                                              userData.getEnvironmentId(),
                                                              "U",
                                                              fo.getFncTitle(),
                                                              userData.getLangId());
                    if (trans != null)
                    {
                        fo.setFncTitle(trans.getTransName());
                        fo.setFncToolTip(trans.getTransTooltip());
                    }
                    
                    if (!fncs.contains(fo))
                    {
                        fncs.add(fo);
                    }
                    
                }
                
            }
        }
        catch (DogmaException e)
        {
            // A failure here is only printed, and the response still carries the staged
            // functionalities.
            e.printStackTrace();
        }

        // The flag sent to the client is true exactly when at least one functionality is shown.
        return buildFunctionalitiesAjax(request, envId, fncs,
                                        (CollectionUtil.notEmpty(fncs)));
    }
    
    /**
     * Mostrar las designerspits disponibles.
     * @param request, para obtener datos
     * @return Xml, con la lista de dashboards del entorno
     */
    public Xml showDashboards(final HttpServletRequestResponse request)
    {
        Integer envId = getParameterAsInteger(request, "envId");
        
        Xml result = new Xml("result");


        // Dashboards are read from the staged map, so profile must have been prepared first. Each
        // becomes a dashboard element with text and a string id under dashboards. An environment
        // without dashboards gives an empty result.
        if (CollectionUtil.notEmpty(profile.getDashboards().get(envId)))
        {
            Xml child;
            for (DashboardVo dashboard : profile.getDashboards().get(envId))
            {
                child = new Xml(dashboardTag);
                child.addProperty("text", (Object) dashboard.getDashboardName());
                child.addProperty("id", (Object) String.valueOf(dashboard.getDashboardId().intValue()));
                result.addChild(dashboardsTag, child);
            }
        }

        return result;
    }
    
    /**
     * Añadir designerspits a un perfil,
     * @param request, para obtener datos
     * @return AjaxXml, con la lista de designerspits
     */
    public AjaxXml addDashboards(final HttpServletRequestResponse request)
    {
        AjaxXml result = new AjaxXml();
        
        Integer environmentId = getParameterAsInteger(request, "envId");
        
        String idsStr = getParameterAsString(request, "dash");
        
        // Ids in the dash parameter are split on ';'.
        String[] ids = StringUtil.split(idsStr, ";");
        
        DashboardVo dashboard;
        
        Collection<DashboardVo> dashes = new ArrayList<DashboardVo>();
        
        // profDashes starts as the staged list for the environment, or a new list. Dashboards not
        // already in it are added to both profDashes and dashes, so the response carries only the
        // new ones. For example, staged [7] and dash='7;8' give profDashes [7, 8] and a response
        // with 8 alone, as far as DashboardVo equality matches on those ids.
        Collection<DashboardVo> profDashes = profile.getDashboards().get(environmentId);
        
        if (profDashes == null)
        {
            profDashes = new ArrayList<DashboardVo>();
        }
        
        try
        {
            for (String id : ids)
            {
                dashboard = CoreFacade.getInstance().getDashboard(environmentId, Integer.valueOf(id));
                
                // Ids for which getDashboard returns null are skipped.
                if (dashboard != null && !profDashes.contains(dashboard))
                {
                    profDashes.add(dashboard);
                    dashes.add(dashboard);
                }
            }
            
            // The entry is replaced with profDashes, and the environment is registered in
            // envProfiles so that it is listed and passed on with the profile.
            if (profile.getDashboards().containsKey(environmentId))
            {
                profile.getDashboards().remove(environmentId);
            }

            profile.getDashboards().put(environmentId, profDashes);
            
            EnvProfileVo env = new EnvProfileVo();
            env.setEnvId(environmentId);
            
            if (!envProfiles.contains(env))
            {
                envProfiles.add(env);
            }
            
            return buildDashboardsAjax(request,
                                       environmentId,
                                       dashes,
                                       CollectionUtil.notEmpty(profDashes));
        }
        catch (DogmaException e)
        {
            // On failure the staged map may already hold partial additions through profDashes. The
            // error goes out as a message on an empty AjaxXml.
            this.processException(request, e);
            this.generateXmlMessages(request, result);
            return result;
        }
    }
    
    /**
     * Añadir funcionalidades a un perfil.
     * @param request, HttpServletRequestResponse request, para obtener datos
     * encesarios del formulario.
     * @return AjaxXml, con la funcionalidades agregadas
     */
    @SuppressWarnings("unchecked")
    public AjaxXml addFunctionalities(final HttpServletRequestResponse request)
    {
        AjaxXml result = new AjaxXml();

        UserData userData = getUserData(request);
        
        Integer envId = getParameterAsInteger(request, "envId");

        String idsStr = getParameterAsString(request, "fncs");

        // Each id in fncs, split on ';', is fetched, translated in place and collected once.
        // fncsList records it under its father id.
        String[] ids = StringUtil.split(idsStr, ";");

        FunctionalityVo fnc;

        Collection<FunctionalityVo> fancs =
            new ArrayList<FunctionalityVo>();
        HashMap<Integer,FunctionalityVo> fncsList = new HashMap<Integer, FunctionalityVo>();

        try
        {
            for (String id : ids)
            {
                fnc = CoreFacade.getInstance().getFunctionalityVo(Integer.valueOf(id));
                TranslationVo trans = TranslationManager.getTranslation(false,
                                                                        userData.getEnvironmentId(),
                                                                        "U",
                                                                        fnc.getFncTitle(),
                                                                        userData.getLangId());
                if (trans != null)
                {
                    fnc.setFncTitle(trans.getTransName());
                    fnc.setFncToolTip(trans.getTransTooltip());
                }

                fncsList.put(fnc.getFncIdFather(),fnc);
                if (!fancs.contains(fnc))
                {
                    fancs.add(fnc);
                }
            }
            
            Collection<FunctionalityVo> functionalities =
                CoreFacade.getInstance().getEnvFunctionalities(envId);
            
            TranslationVo trans = null;
            
            // Direct parents of the chosen functionalities are then added from the environment's
            // list and translated the same way.
            for (FunctionalityVo fo : functionalities)
            {

                if (fncsList.containsKey(fo.getFncId()))
                {
                    trans = TranslationManager.getTranslation(false,
                                                              userData.getEnvironmentId(),
                                                              "U",
                                                              fo.getFncTitle(),
                                                              userData.getLangId());
                    if (trans != null)
                    {
                        fo.setFncTitle(trans.getTransName());
                        fo.setFncToolTip(trans.getTransTooltip());
                    }
                    
                    if (!fancs.contains(fo))
                    {
                        fancs.add(fo);
                    }
                    
                }
                
            }

            // The environment's list is replaced, not merged. After this call it holds the chosen
            // functionalities and their direct parents, and the environment is registered in
            // envProfiles.
            if (functionalitiesByEnv.containsKey(envId))
            {
                functionalitiesByEnv.remove(envId);
            }

            functionalitiesByEnv.put(envId, fancs);    
            
            EnvProfileVo env = new EnvProfileVo();
            env.setEnvId(envId);
            
            if (!envProfiles.contains(env))
            {
                envProfiles.add(env);
            }
            
            return buildFunctionalitiesAjax(request, envId, fancs,
                                            CollectionUtil.notEmpty(fancs));
        }
        catch (DogmaException e)
        {
            this.processException(request, e);
            this.generateXmlMessages(request, result);
            return result;
        }
    }

    /**
     * Remover una funcionalidad.
     * @param request, HttpServletRequestResponse request, para obtener datos
     * del formulario
     * @return AjaxXml, con la funcionalidad removida
     */
    public AjaxXml removeFunctionality(final HttpServletRequestResponse request)
    {

        Integer envId = getParameterAsInteger(request, "envId");
        Integer fncId = getParameterAsInteger(request, "fncId");

        FunctionalityVo fnc = new FunctionalityVo();
        fnc.setFncId(fncId);

        // The environment must already have a staged list, as it is used without a null check. The
        // probe object carries only fncId and is removed as far as FunctionalityVo equality
        // matches it.
        Collection<FunctionalityVo> fnaVos = this.functionalitiesByEnv.get(envId);

        fnaVos.remove(fnc);

        // The global key 0, and any environment that still has functionalities, keep their entry.
        // When the last functionality of a real environment is removed, that environment is
        // dropped from functionalitiesByEnv, from its dashboards and from envProfiles.
        if (envId.equals(globalEnvId) || CollectionUtil.notEmpty(fnaVos))
        {
            functionalitiesByEnv.remove(envId);
            functionalitiesByEnv.put(envId, fnaVos);
        } else {
            functionalitiesByEnv.remove(envId);
            profile.getDashboards().remove(envId);
            EnvProfileVo env = new EnvProfileVo();
            env.setEnvId(envId);
            envProfiles.remove(env);
        }

        AjaxXml ret = AjaxXml.getJustCloseAllAjaxXml();

        this.generateXmlMessages(request, ret);
        
        return ret;
    }
    
    /**
     * Eliminar una dashboard asignada a un perfil en un entorno
     * @param request, para obtener los valores del formulario
     * @return AjaxXml, con el ajax a ejecutar
     */
    public AjaxXml removeDashboard(final HttpServletRequestResponse request)
    {
        Integer envId = getParameterAsInteger(request, "envId");
        Integer dshId = getParameterAsInteger(request, "dshId");
        
        // Nothing happens when the environment has no dashboard list. Otherwise the probe carrying
        // the environment and dashboard id is removed as far as DashboardVo equality matches it.
        Collection<DashboardVo> dshs = profile.getDashboards().get(envId);
        
        if (dshs != null)
        {
            DashboardVo dash = new DashboardVo();
            dash.setEnvId(envId);
            dash.setDashboardId(dshId);
            dshs.remove(dash);
        }
        
        AjaxXml ret = AjaxXml.getJustCloseAllAjaxXml();
        this.generateXmlMessages(request, ret);
        
        return ret;
    }

    /**
     * Mode Global.
     *
     * @return Mode Global
     */
    public boolean isModeGlobal()
    {
        // True unless init read env as true or setModeGlobal changed it.
        return modeGlobal;
    }

    /**
     * Asigna el Modo Global.
     *
     * @param modeGlobal Mode Global
     */
    public void setModeGlobal(boolean modeGlobal)
    {
        this.modeGlobal = modeGlobal;
    }

    /**
     * Get objeto Id.
     * @return object Id
     */
    @Override
    public Integer getObjectId()
    {
        // Requires profile to have been set by canCreate, canUpdate or canClone.
        return this.profile.getPrfId();
    }

    /**
     * Neither per-object lookup is provided for profiles: both this id overload and getObjectName
     * return null for any input.
     */
    @Override
    public Integer getObjectId(BasicVo data)
    {
        return null;
    }

    @Override
    public String getObjectName(BasicVo data)
    {
        return null;
    }
}
