package com.talvalor.busClass;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import com.tortezo.core.ApiFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Calendar;
import com.talvalor.busClass.object.Scheduler;
import com.talvalor.busClass.object.User;
import com.talvalor.busClass.object.def.AttributeDef;
import com.talvalor.busClass.object.def.BusClaObjDefFactory;
import com.talvalor.busClass.object.def.ClasificationDef;
import com.talvalor.busClass.object.def.EntityDef;
import com.talvalor.busClass.object.def.FormDef;
import com.talvalor.busClass.object.def.ProcessDef;
import com.talvalor.busClass.object.def.QueryDef;
import com.talvalor.busClass.object.def.TaskDef;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

// ******************************************************************************
/** Abstract class to be extended by the business classes.
 */
public abstract class ApiaAbstractClass extends ConnectionDAO {
// ******************************************************************************    
    private UserData userData;
    /**
     * In milliseconds, as reported by getExecutionTimeOut. Subclasses may set it directly.
     */
    protected long executionTimeOut = 0l;
    private DBConnection apiaConn;
    /**
     * Passed in addition to apiaConn only to the user, entity and process factories. Every other
     * lookup uses apiaConn alone.
     */
    private DBConnection apiaConnection;
    BusClassVo busClaVo;
    
    /** Representa el form bean de una operación de Excecution. */
    private FormBean formBean; 
    
    /**
     * Scopes the definition and scheduler lookups below to one environment.
     */
    private Integer envId;
    /**
     * Non-null only when a scheduler launched this run. getCurrentScheduler depends on this.
     */
    private SchBusClaActivityVo schActivityVo;
    /**
     * A per-instance cache of schedulers, matched by name ignoring case. It is created on first
     * use.
     */
    private Collection<Scheduler> schedulers;
    private boolean fromMonitor;
    private boolean fromBusClass = false;
    
    
    
    /** Debe obtener la próxima fecha respecto de la actual que pertenezca
     *  al calendario definido en 'calendarId'.<br>
     *  En caso de que la fecha de inicio pertenezca al calendario debe devolver esta
     *  última.<br>
     *
     *  @param calendarId Indica el identificador del calendario del cual se debe devolver
     *  la fecha que corresponda con el actual.<br>
     *  @return Date con la próxima fecha
     *  @throws BusClassException */
    public Date getNextCalendarDay(Integer calendarId , boolean includeStart) throws BusClassException {
        try {
            // Starts from the current moment. Whether today itself counts depends on includeStart.
            return ApiFacade.getInstance().getNextCalendarDay(apiaConn, calendarId, new Date(), new Integer(1), includeStart) ;
        } catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Debe obtener la próxima fecha respecto de la fecha pasada por parámetro
     *  y que pertenezca al calendario indicado.<br>
     *  En caso de que la fecha de inicio pertenezca al calendario debe devolver esta
     *  última.<br>
     *
     *  @param apCalendar Indica el calendario del cual se debe devolver la fecha.<br>
     *  @param startDate Fecha de inicio.
     *  @return Date con la próxima fecha
     *  @throws BusClassException */
    public Date getNextCalendarDay(com.talvalor.busClass.object.Calendar apCalendar, java.util.Date startDate) throws BusClassException {
        try {
            // Always includes the start date. A null apCalendar fails with a NullPointerException
            // before the facade is called.
            return ApiFacade.getInstance().getNextCalendarDay(apiaConn, apCalendar.getCalendarId(), startDate, new Integer(1), true) ;
        } catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Variante de getNextCalendarDay() que recibe si se incluye la fecha de inicio. */
    public Date getNextCalendarDay(com.talvalor.busClass.object.Calendar apCalendar, java.util.Date startDate, boolean include) throws BusClassException {
        try {
            return ApiFacade.getInstance().getNextCalendarDay(apiaConn, apCalendar.getCalendarId(), startDate, new Integer(1), include) ;
        } catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Debe obtener la próxima fecha respecto de la fecha pasada por parámetro
     *  y que pertenezca al calendario definido en 'calendarId'.<br>
     *  En caso de que la fecha de inicio pertenezca al calendario debe devolver esta
     *  última.<br>
     *
     *  @param calendarId Indica el identificador del calendario del cual se debe devolver
     *  la fecha que corresponda con el actual.<br>
     *  @param initDate Fecha de inicio.
     *  @return Date con la próxima fecha
     *  @throws BusClassException */
    public Date getNextCalendarDay(Integer calendarId, java.util.Date initDate) throws BusClassException {
        try {
            // Always includes initDate when it belongs to the calendar.
            return ApiFacade.getInstance().getNextCalendarDay(apiaConn, calendarId, initDate, new Integer(1), true) ;
        } catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Variante de getNextCalendarDay() que recibe si se incluye la fecha de inicio. */
    public Date getNextCalendarDay(Integer calendarId, java.util.Date initDate, boolean include) throws BusClassException {
        try {
            return ApiFacade.getInstance().getNextCalendarDay(apiaConn, calendarId, initDate, new Integer(1), include) ;
        } catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Valida que el nombre tenga como máximo 50 caracteres y solo contenga
     *  letras, dígitos, '.', '_' o 'ñ'. */
    private boolean isValidName(String lname) {
        boolean bRet = true;
        // Null or longer than 50 characters is rejected. An empty string passes, since the loop
        // does not run.
        if (lname==null || lname.length()>50)
            return false;
        
        for (int i=0 ; i<lname.length() ; i++) {
            char ch = lname.toLowerCase().charAt(i);
            // Each character is lowercased first, so uppercase letters and 'Ñ' are accepted as
            // well. Any other accented letter, space or symbol is rejected.
            if ((ch<='/' || ch>='\72') && (ch<='`' || ch>='{') && ch!='.' && ch!='_' && ch!='ñ')
                return false;
        }
        
        return bRet;
    }

    /** Debe crear un nuevo ambiente
     *  @param ltitle Nombre del ambiente
     *  @param ldescription Título del ambiente; si es null se usa el nombre
     *  @param lmnemonic Descripción
     *  @param labelSetCode Código del set de etiquetas
     *  @param lang_code Código del idioma por defecto
     *  @param bEncrypted Si el ambienbte es encriptado true, de lo contrario false
     *  @throws BusClassException */
    public void createEnvironment(
            String ltitle,
            String ldescription,
            String lmnemonic,
            String labelSetCode,
            String lang_code,
            boolean bEncrypted
            ) throws BusClassException {
        try {
            // Checked before isValidName so that a null name gets code 6 rather than the generic
            // code 28.
            if (ltitle==null)
                throw new BusClassException(6); // nombre nulo
            if (!isValidName(ltitle))
                throw new BusClassException(28); // nombre inválido, debe respetar el estandar
            if (ldescription==null)
                ldescription = ltitle;
            // Falls back to label set 1 when no code is given or the code is not found, without
            // raising an error.
            Integer labelSetId = new Integer(1);
            if (labelSetCode!=null) {
                LblSetVo labelSet = LblSetDAO.getInstance().getLblSetVo(getApiaConn(), labelSetCode);
                if(labelSet != null) {
                    labelSetId = labelSet.getLblSetId();
                }
            }
            LanguageVo lang = null;
            try {
                lang = ApiFacade.getInstance().getLanguageByCode(apiaConn, lang_code);
            } catch (DogmaException ex) {
                throw new BusClassException(ex);
            }
            // Falls back to language 1 when the code does not resolve to a language.
            Integer lang_id = new Integer(1);
            if (lang != null) {
                lang_id = lang.getLangId();
            }
            EnvironmentVo envVo = new EnvironmentVo();
            // Validation ran on the name as given, but it is stored in upper case, so names
            // differing only in case map to the same environment name.
            envVo.setEnvName(ltitle.toUpperCase());
            envVo.setEnvTitle(ldescription);
            envVo.setEnvDesc(lmnemonic);
            envVo.setLblSetId(labelSetId);
            envVo.setLangId(lang_id);
            // Flag 0 carries the encryption setting.
            envVo.setFlagValue(0, bEncrypted);
            CoreFacade.getInstance().insertEnvironment(envVo, null,userData);
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        } catch(DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Debe clonar un ambiente y copiar todos los valores de los atributos definidos en las
     *  relaciones de acuerdo al ambiente nuevo creado
     *  @param originEnv es el nombre del ambiente original de donde realizar la copia
     *  @param newEnv es el nombre del ambiente nuevo, para el cual se copiarán todos los
     *  atributos
     *  @param newTitle título del ambiente nuevo; si es null se usa el nombre
     *  @param cloneUser indica si debe clonar los usuarios a nivel login o solo los profiles y pools de usuarios
     *  @param clonePools indica si se deben clonar los Pools
     *  @param cloneProfiles indica si se deben clonar os Perfiles
     *  @param cloneAllEnvPrfFnc indica si debe clonar las funciones base.
     *  @return Boolean */
    public boolean cloneEnvironment(
            String originEnv,
            String newEnv,
            String newTitle,
            boolean cloneUser,
            boolean clonePools,
            boolean cloneProfiles,
            boolean cloneAllEnvPrfFnc)
            throws BusClassException {
        // The pool hierarchy is never cloned through this overload.
        return cloneEnvironment(originEnv, newEnv, newTitle, cloneUser, clonePools, cloneProfiles, cloneAllEnvPrfFnc, false);
    }
    
    
    /** Debe clonar un ambiente y copiar todos los valores de los atributos definidos en las
     *  relaciones de acuerdo al ambiente nuevo creado
     *  @param originEnv es el nombre del ambiente original de donde realizar la copia
     *  @param newEnv es el nombre del ambiente nuevo, para el cual se copiarán todos los
     *  atributos
     *  @param newTitle título del ambiente nuevo; si es null se usa el nombre
     *  @param cloneUser indica si debe clonar los usuarios a nivel login o solo los profiles y pools de usuarios
     *  @param clonePools indica si se deben clonar los Pools
     *  @param cloneProfiles indica si se deben clonar os Perfiles
     *  @param cloneAllEnvPrfFnc indica si debe clonar las funciones base.
     *  @param clonePoolHierarchy indica si se deben clonar las unidades organizativas
     *  @return Boolean */
    public boolean cloneEnvironment(
            String originEnv,
            String newEnv,
            String newTitle,
            boolean cloneUser,
            boolean clonePools,
            boolean cloneProfiles,
            boolean cloneAllEnvPrfFnc,
            boolean clonePoolHierarchy)
            throws BusClassException {
        try{
            // Only the five slots set below are overridden. Every other slot keeps whatever
            // ApiFacade returns.
            boolean[] cloneObjs = ApiFacade.getCloneObjectsForEnvironment();
            cloneObjs[SecurityFacade.CLONE_ENV_USER] = cloneUser;
            cloneObjs[SecurityFacade.CLONE_ENV_POOLS] = clonePools;
            cloneObjs[SecurityFacade.CLONE_ENV_PROFILES] = cloneProfiles;
            // Base functions are cloned only together with profiles. Without profiles the flag is
            // always forced to false, whatever was passed.
            if (cloneProfiles) {
                cloneObjs[SecurityFacade.CLONE_ALL_ENV_PRF_FNC] = cloneAllEnvPrfFnc;
            } else {
                cloneObjs[SecurityFacade.CLONE_ALL_ENV_PRF_FNC] = false;
            }
            cloneObjs[SecurityFacade.CLONE_ENV_ORG_UNITS] = clonePoolHierarchy;
            // The origin must exist before the new name is even checked. If it does not, code 66
            // is thrown with the origin name as its parameter.
            EnvironmentVo originEnvVo = EnvironmentDAO.getInstance().getEnvironment(apiaConn, originEnv);
            if(originEnvVo == null) {
                Collection params = new ArrayList();
                params.add(originEnv);
                throw new BusClassException(66,params); // Cloning- Environment doesn't exist
            }

            // Setting the new Environment Info
            if((newEnv == null) || (newEnv.equals(""))) {
                throw new BusClassException(28); // nombre inválido, debe respetar el estandar
            }
            if(!isValidName(newEnv)) {
                throw new BusClassException(28); // nombre inválido, debe respetar el estandar          
            }
            // The origin's VO is reused as the new environment's data. Only name and title change,
            // so getEnvId below still returns the origin's id, which is passed as the source.
            originEnvVo.setEnvName(newEnv.toUpperCase());
            if(newTitle == null) {
                originEnvVo.setEnvTitle(newEnv);
            } else {
                originEnvVo.setEnvTitle(newTitle);
            }
            // The clone runs as the fixed user id "busClass" scoped to the origin environment, not
            // as this instance's userData.
            UserData uset = new UserData();
            uset.setUserId("busClass");
            uset.setEnvironmentId(originEnvVo.getEnvId());
            ApiFacade.getInstance().cloneEnvironment(apiaConn, originEnvVo.getEnvId(), originEnvVo, cloneObjs, uset);
        }catch (DogmaException e) {
            throw new BusClassException(e);
        }  catch (DAOException e) {
            throw new BusClassException(e);
        }
        // Always true. Any failure surfaces as a BusClassException instead.
        return true;
    }

    /** Debe clonar un ambiente y copiar todos los valores de los atributos definidos en las
     *  relaciones de acuerdo al ambiente nuevo creado
     *  @param originEnv es el nombre del ambiente original de donde realizar la copia
     *  @param newEnv es el nombre (y título) del ambiente nuevo, para el cual se copiarán todos los
     *  atributos
     *  @param cloneUser Indica si se deben clonar los usuarios
     *  @param clonePools indica si se deben clonar los Pools
     *  @param cloneProfiles indica si se deben clonar os Perfiles
     *  @param cloneAllEnvPrfFnc indica si debe clonar las funciones base.
     *  @return Boolean */
    public boolean cloneEnvironment(
            String originEnv,
            String newEnv,
            boolean cloneUser,
            boolean clonePools,
            boolean cloneProfiles,
            boolean cloneAllEnvPrfFnc)
            throws BusClassException {
        // The new name doubles as its title, and the pool hierarchy is not cloned.
        return cloneEnvironment(originEnv, newEnv, newEnv, cloneUser, clonePools, cloneProfiles, cloneAllEnvPrfFnc);
    }

    /** Debe devolver el identificador de la clase de negocio actual.
     *  @return Un objeto tipo BusClassVo que representa a la
     *  clase de negocio actual. */
    public BusClassVo getBusClaVo() {
        return (BusClassVo) this.busClaVo;
    }

    /** Indica el valor actual del timeout de ejecución de la clase de negocio
     *  en milisegundos.
     *  @return Devuelve un <i>long</i> con la cantidad de milisegundos. */
    public long getExecutionTimeOut() {
        return executionTimeOut;
    }

    /** Se invoca cuando vence el tiempo de ejecución de la clase de negocio.
     *  Por defecto no hace nada. */
    public void onTimeout() {}

    /** Obtiene el identificador del idioma actual o el identificador
     *  del idioma por defecto. */
    public Integer getCurrentLanguageId() {
        if(getUserData().getLangId() != null) {
            return getUserData().getLangId();
        } else
            return Parameters.DEFAULT_LANG;
    }

    /** Obtiene el identificador del set de etiquetas actual.
     *  Si no tiene ninguna asignada devuelve el de por defecto. */
    public Integer getCurrentLabelSetId() {
        if(getUserData().getLabelSetId() != null) {
            return getUserData().getLabelSetId();
        } else
            return Parameters.DEFAULT_LABEL_SET;
    }

    /** Obtiene el nombre del idioma actual o el
     *  del idioma por defecto. */
    public String getCurrentLanguage() throws BusClassException {
        try {
            // Goes through getCurrentLanguageId, so the default language's name is returned when
            // the user has none.
            return LanguageDAO.getInstance().getLanguageVo(apiaConn, this.getCurrentLanguageId()).getLangName();
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Obtiene el código del idioma actual */
    public String getCurrentLanguageCode() {
        // Unlike the language id, there is no default here, so the result is null when the user
        // data has no code.
        if(getUserData().getLangCode() != null) {
            return getUserData().getLangCode();
        }

        return null;
    }

    /** Obtiene el Scheduler que ejecuta la clase de negocios.
     *  Si la clase no se ejecuta desde un scheduler devuelve null.
     *  @throws BusClassException Genera una excepción de tipo BusClassException. */
    public Scheduler getCurrentScheduler() throws BusClassException {
        Scheduler retScheduler = null;
        // Only a run started by a scheduler has an activity. Any other run gets null without
        // touching the cache.
        if(this.schActivityVo != null) {
            if(schedulers == null) {
                schedulers = new ArrayList();
            }
            // buscar en el set
            Iterator iter = schedulers.iterator();
            // Linear search that stops at the first name matching the activity's scheduler name,
            // ignoring case.
            while(iter.hasNext() && (retScheduler == null)) {
                Scheduler sch = (Scheduler)iter.next();
                retScheduler = sch;
                if(!retScheduler.getName().equalsIgnoreCase(schActivityVo.getSchName())) {
                    retScheduler = null;
                }
            }
            if(retScheduler == null) {
                // A cache miss loads the scheduler from the activity and caches it, so a later
                // getScheduler with the same name reuses this object.
                retScheduler = BusClaObjFactory.getScheduler(apiaConn, envId, this.schActivityVo);
                schedulers.add(retScheduler);
            }
        }
        return retScheduler;
    }

    /** Permite obtener un objeto de tipo Scheduler.
     *  @param name Indica el nombre del scheduler que se desea obtener.
     *  @return Scheduler
     *  @throws BusClassException Puede llegar a lanzar esta excepción. */
    public Scheduler getScheduler(String name) throws BusClassException {
        Scheduler retScheduler = null;
        // A freshly created cache holds nothing, so the search is skipped.
        if(schedulers == null) {
            schedulers = new ArrayList();
        } else {
            Iterator iter = schedulers.iterator();
            while(iter.hasNext() && (retScheduler == null)) {
                Scheduler sch = (Scheduler)iter.next();
                retScheduler = sch;
                if(!retScheduler.getName().equalsIgnoreCase(name)) {
                    retScheduler = null;
                }
            }
        }
        if(retScheduler == null) {
            // Each name is loaded at most once per instance. Later calls, in any letter case,
            // return the same cached object.
            retScheduler = (Scheduler)BusClaObjFactory.getScheduler(apiaConn, envId,name);
            schedulers.add(retScheduler);
        }
        return retScheduler;
    }


    /** Busca los schedulers que contengan el nombre pasado */
    public Collection<String> findSchedulers(String name) throws BusClassException {
        // Not cached. This returns names, not Scheduler objects.
        return BusClaObjFactory.findScheduler(apiaConn, envId,name);
    }

    /** Permite obtener un objeto de tipo Clasification.
     *  @param The name of the clasification definition to return
     *  @return the clasification definition
     *  @throws BusClassException */
    public ClasificationDef getClasification(String name) throws BusClassException {
        return BusClaObjDefFactory.findClaTreDef(apiaConn,envId,name);
    }

    /** Permite obtener un objeto de tipo QueryDefVo.
     *  @param The name of the query definition to return
     *  @return the query definition
     *  @throws BusClassException */
    public QueryDef getQueryDef(String name) throws BusClassException {
        return BusClaObjDefFactory.getQueryDef(apiaConn,envId,name, userData);
    }

    /** Permite obtener un objeto de tipo AttributeDef.
     *  @param The name of the attribute definition to return
     *  @return the attribute definition
     *  @throws BusClassException */
    public AttributeDef getAttributeDef(String name) throws BusClassException {
        // Unlike the form, task, entity and process lookups, which return null, a missing
        // attribute throws code 42 with the name as its parameter.
        AttributeDef attrDef = (AttributeDef)BusClaObjDefFactory.getAttributeDef(this.apiaConn, this.envId, name);
        if(attrDef == null) {
            ArrayList params = new ArrayList();
            params.add(name);
            throw new BusClassException(42,params);
        }
        return attrDef;
    }

    /** Permite obtener los objetos de tipo User con un login name.
     *  @param loginName the login name
     *  @return the matching users
     *  @throws BusClassException An exception will be throw. */
    public Collection<User> findUsers(String loginName) throws BusClassException {
        try {
            Collection usersVo = UserDAO.getInstance().getUsersByLoginName(apiaConn, loginName);
            Collection users = new ArrayList();
            Iterator iter = usersVo.iterator();
            UserVo userVo = null;
            while(iter.hasNext()) {
                userVo = (UserVo)iter.next();
                // Every user found is wrapped. An empty result from the DAO gives an empty
                // collection.
                users.add(BusClaObjFactory.getUser(apiaConn,apiaConnection,userVo));
            }
            return users;
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Permite obtener un objeto de tipo Form
     *  @param name the form name
     *  @return the corresponding form definition, else null
     *  @throws BusClassException An exception will be throw. */
    public FormDef getFormDef(String name) throws BusClassException {
        return BusClaObjDefFactory.getFormDef(this.apiaConn, this.envId, name);
    }

    /** Permite obtener un objeto de definición de tipo Task.
     *  @param name the task name
     *  @return the corresponding task definition, else null
     *  @throws BusClassException An exception will be throw. */
    public TaskDef getTaskDef(String name) throws BusClassException {
        return BusClaObjDefFactory.getTaskDef(this.apiaConn, this.envId, name);
    }

    /** Permite obtener un objeto de definición de tipo Entity.
     *  @param name the entity name
     *  @return the corresponding entity definition, else null
     *  @throws BusClassException An exception will be throw. */
    public EntityDef getEntityDef(String name) throws BusClassException {
        return BusClaObjDefFactory.getEntityDef(this.apiaConn,this.apiaConnection, this.envId, name);
    }

    /** Permite obtener un objeto de definición de tipo Process.
     *  @param name the process name
     *  @return the corresponding ProcessDef, else null
     *  @throws BusClassException An exception will be throw. */
    public ProcessDef getProcessDef(String name) throws BusClassException {
        return BusClaObjDefFactory.getProcessDef(this.apiaConn, this.apiaConnection, this.envId, name);
    }

    /** Obtiene el mensaje de estado que estará disponible para ser visualizado en
     *  por el usuario.
     *  @return Retorna una cadena con el mensaje de estado actual.
     *  En caso de que no se haya asignado devuelve una cadena vacía(""). */
    public String getStatusMessage() {
        // Without user data this returns "", and getStatusProgress returns -1.
        if(userData != null) {
            return userData.getStatusMessage();
        }
        return "";
    }

    /** Permite asignar el mensaje de estado que será mostrado.
     *  @param value Una cadena de caracteres con el mensaje a ser mostrado. */
    public void setStatusMessage(String value) {
        if(userData != null) {
            userData.setStatusMessage(value);
        }
    }

    /** Obtiene el valor de progreso actual (entre 0 y 100).En caso de
     *  que  el valor no sea seteado devuelve un -1. */
    public int getStatusProgress() {
        if(userData != null) {
            return userData.getStatusProgress();
        }
        return -1;
    }

    /** Permite indicar el porcentaje de progreso actual.
     *  @param value Debe ser valor numérico entre 0 y 100. */
    public void setStatusProgress(int value) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0. Without
        // user data the value is dropped.
        if(value > 100) value = 100;
        if(value < 0) value = 0;
        if(userData != null) {
            userData.setStatusProgress(value);
        }
    }

    public FormBean getFormBean() {
        return formBean;
    }

    public boolean isFromMonitor() {
        return fromMonitor;
    }

    public void setFromMonitor(boolean fromMonitor) {
        this.fromMonitor = fromMonitor;
    }

    public boolean isFromBusClass() {
        return fromBusClass;
    }

    public void setFromBusClass(boolean fromBusClass) {
        this.fromBusClass = fromBusClass;
    }


    /**
     * Drops the whole map. setUserVariable creates a new one on its next use.
     */
    public void clearUserVariables() {
        getUserData().setUserAttributes(null);
    }

    public void setUserVariable(String key, Object value) {
        if(getUserData().getUserAttributes() == null) {
            getUserData().setUserAttributes(new HashMap<>());
        }
        getUserData().getUserAttributes().put(key, value);
    }

    /**
     * Null both when no map exists and when the key is absent.
     */
    public Object getUserVariable(String key) {
        if(getUserData().getUserAttributes() == null) {
            return null;
        } else {
            return getUserData().getUserAttributes().get(key);
        }
    }

    public Object getSessionVariable(String key) {
        if(getUserData().getSession() == null) {
            return null;
        } else {
            return getUserData().getSession().getAttribute(key);
        }
    }

    /**
     * Returns false and discards the value when there is no session.
     */
    public boolean setSessionVariable(String key, Object value) {
        if(getUserData().getSession() == null) {
            return false;
        }
        getUserData().getSession().setAttribute(key, value);
        return true;
    }

    public String getLocalAddres() {
        // The address comes from the user data, yet it is returned only while a session exists.
        // Without one the result is null.
        if(getUserData().getSession() == null) {
            return null;
        } else {
            return getUserData().getLocalAddr();
        }
    }
    
    /**
     * 0 when there is no session, the same rule as the address.
     */
    public int getLocalPort() {
        if(getUserData().getSession() == null) {
            return 0;
        } else {
            return getUserData().getLocalPort();
        }
    }

    public String getContextPath() {
        if(getUserData().getSession() == null) {
            return null;
        } else {
            return getUserData().getContextPath();
        }
    }

    /** Agrega una unidad organizativa a un árbol de jerarquía de unidades organizativas.
     *  Puede ser global (envId==null) o por ambiente.
     *  @param fatherName el nombre(poolName) de la unidad organizativa padre.
     *  @param childName el nombre(poolName) de la unidad organizativa hija.
     *  @return el resultado de la operación.<br>
     *  1: operación realizada correctamente.<br>
     *  -1: la unidad organizativa a agregar no existe.<br>
     *  -2: la unidad organizativa a agregar ya está en la jerarquía.<br>
     *  -3: la unidad organizativa indicada como padre no existe.<br>
     *  -4: la unidad organizativa indicada como padre no está en la jerarquía.<br>
     *  -5: la unidad organizativa a agregar es por ambiente y tiene diferente ambiente
     *  con la unidad organizativa padre. <br>
     *  -6: la unidad organizativa a agregar es por todos ambientes y la unidad
     *  organizativa padre pertenece a un ambiente.<br> 
     *  @throws BusClassException An exception will be throw.
     */

    public int addHierNode(String fatherName, String childName) throws BusClassException {

        try {
            ArrayList effectsEnv = new ArrayList();
            ArrayList effectsGlobal = new ArrayList();

            PoolHierarchyVo father = null;
            PoolHierarchyVo child = null;
            Integer fatherEnvId = null;

            PoolVo childPool = PoolDAO.getInstance().getPoolByName(this.apiaConn,childName);
            if (childPool==null) return -1;

            // El hijo no debe estar ya en la jerarquía
            if(childPool != null) {
                // A child already present anywhere in the hierarchy is refused with -2 before the
                // father is looked at.
                child = PoolHierarchyDAO.getInstance().getChildPoolHierarchyVo(apiaConn, null, childPool.getPoolId());
            }
            if(child != null) {
                return -2;
            }

            PoolVo fatherPool = null;
            if (fatherName!=null) {
                fatherPool = PoolDAO.getInstance().getPoolByName(this.apiaConn,fatherName);
                if(fatherPool != null) {
                    father = PoolHierarchyDAO.getInstance().getChildPoolHierarchyVo(apiaConn, null, fatherPool.getPoolId());
                }
            }
            // Checked in this order, so a missing pool gives -3 before -4. Both apply only when a
            // father name was given.
            if (fatherName!=null && fatherPool==null) return -3;
            if (fatherName!=null && father==null) return -4;

            // Valido que el hijo este ok con respecto al flag de aplicar a todos los envs
            if (childPool !=null && childPool.getPoolAllEnvs().intValue()==0) {
                fatherEnvId = EnvPoolDAO.getInstance().getEnvOfPool(apiaConn, childPool.getPoolId());
                if (father!=null && father.getEnvId()!=null && father.getEnvId().intValue()!=fatherEnvId.intValue()) {
                    return -5;
                }
                
            }
            // A pool shared by all environments can only sit under a father that has no env.
            if (childPool !=null && childPool.getPoolAllEnvs().intValue()==1) {
                if (father!=null && father.getEnvId()!=null) {
                    return -6;
                }
            }

            PoolHierarchyVo poolHierVo = new PoolHierarchyVo();

            // Null for all-environment pools, which places the node in the global tree. Otherwise
            // it is the child pool's env.
            poolHierVo.setEnvId(fatherEnvId);

            //Cargo el identificador del organizational unit padre
            Integer organizationalUnitId = new Integer(-1);
            if (fatherName!=null) {
                PoolVo auxFather = PoolDAO.getInstance().getPoolByName(this.apiaConn,fatherName);
                organizationalUnitId = auxFather.getPoolId();
            }
            poolHierVo.setPoolIdFather(organizationalUnitId);

            Integer poolChildId = PoolDAO.getInstance().getPoolByName(this.apiaConn,childName).getPoolId();
            poolHierVo.setPoolIdChild(poolChildId);
            // buildTree adds this new node to the fetched tree and fills effectsGlobal or
            // effectsEnv with every node it touched, this one included, each with its tree string
            // set. The value returned is the tree of the last entry processed, which is this node
            // only when the collection keeps insertion order.
            poolHierVo.setTree(buildTree(effectsGlobal, effectsEnv, poolHierVo, fatherEnvId));

            // poolHierVo is the same object that buildTree put into the effects list, so setting
            // the sync type after the build still reaches confirmHierarchy.
            poolHierVo.setEntitySyncType(1);
            
            // The list handed over must match the env used by buildTree: effectsGlobal is filled
            // only when fatherEnvId is null and effectsEnv only otherwise, so the other list is
            // always empty.
            if(fatherEnvId == null) {
                SecurityFacade.getInstance().confirmHierarchy(this.apiaConn, effectsGlobal, fatherEnvId,this.getUserData());
            } else {
                SecurityFacade.getInstance().confirmHierarchy(this.apiaConn, effectsEnv, fatherEnvId,this.getUserData());
            }

            return 1;
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        } catch(DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Obtiene el arbol de un nodo en la jerarquia (global o del ambiente) permitiendo avanzar hacia abajo y hacia arriba
     * @param effectsGlobal un ArrayList que recibe los nodos afectados en forma de PoolHierarchyVo cuando la jerarquía es global
     * @param effectsEnv un ArrayList que recibe los nodos afectados cuando la jerarquía es por ambiente
     * @return el árbol del último nodo procesado
     */
    private String buildTree(ArrayList<PoolHierarchyVo> effectsGlobal, ArrayList<PoolHierarchyVo> effectsEnv, PoolHierarchyVo hierarchyPool, Integer envId) throws BusClassException {
        try {
            Collection hierarchy = null;
            if(envId == null) {
                hierarchy = SecurityFacade.getInstance().getGlobalTree(apiaConn);
            } else {
                hierarchy = SecurityFacade.getInstance().getEnvTree(apiaConn, envId);
            }

            // Adds the new node to the collection the facade returned, so its ancestors and
            // descendants are computed together with the existing nodes.
            hierarchy.add(hierarchyPool);
            PoolHierarchyVo pool_hier_vo = null;
            Iterator iter = hierarchy.iterator();
            while(iter.hasNext()) {
                pool_hier_vo = (PoolHierarchyVo) iter.next();
                // Entries whose child id is -1 are skipped and never reach the effects lists.
                if(pool_hier_vo.getPoolIdChild().intValue()== -1) continue;
                PoolVo pvo = ApiFacade.getInstance().getPoolWithCantEnvs(apiaConn, pool_hier_vo.getPoolIdChild());
                pool_hier_vo.setPoolName(pvo.getPoolName());
                pool_hier_vo.setPoolAllEnvs(pvo.getPoolAllEnvs());
                pool_hier_vo.setPoolEnvCount(pvo.getCantEnvs());
                // A per-environment pool that has no env yet takes the tree's env. On the global
                // tree envId is null, so nothing changes there.
                if(pool_hier_vo.getPoolAllEnvs().intValue() == 0) {
                    if(pool_hier_vo.getEnvId() == null) {
                        pool_hier_vo.setEnvId(envId);
                    }
                }
                if(envId == null) {
                    effectsGlobal.add(pool_hier_vo);
                } else {
                    effectsEnv.add(pool_hier_vo);
                }
            }
            String retValue = null;
            ArrayList workingArrayList = null;
            if(envId == null) {
                workingArrayList = effectsGlobal;
            } else {
                workingArrayList = effectsEnv;
            }
            // Every node's tree string is its ancestors, itself and its descendants, joined and
            // wrapped in dashes. If getNodeAncestors returns "3-7" for node 9, this gives "-3-7-",
            // then "-3-7-9-". If getNodeDescendents returns "12-15", the result is
            // "-3-7-9-12-15-".
            for(int x = 0;x < workingArrayList.size();x++) {
                String upperNodes = SecurityFacade.getInstance().getNodeAncestors(((PoolHierarchyVo)workingArrayList.get(x)).getPoolIdChild(), workingArrayList,((PoolHierarchyVo)workingArrayList.get(x)).getPoolIdChild());
                if(upperNodes != null && upperNodes.length() > 0) upperNodes = "-"+ upperNodes + "-";
                String temp = upperNodes;
                // Adds a dash only when the text does not already end in one, so the id is always
                // separated by a single dash.
                if(temp == null || temp.length() <= 0 || !temp.substring(temp.length()-1).equals("-")) temp+= "-";
                temp += ((PoolHierarchyVo)workingArrayList.get(x)).getPoolIdChild() + "-";
                upperNodes = temp;
                String lowerNodes = SecurityFacade.getInstance().getNodeDescendents(((PoolHierarchyVo)workingArrayList.get(x)).getPoolIdChild(), workingArrayList,((PoolHierarchyVo)workingArrayList.get(x)).getPoolIdChild());
                // Descendants are appended only when there are some. A leaf with no ancestors and
                // an empty ancestor string ends as "-9-".
                if(lowerNodes != null && lowerNodes.length() > 0) {
                    temp = upperNodes;
                    if(temp == null || temp.length() <= 0 || !temp.substring(temp.length()-1).equals("-")) temp+= "-";
                    temp = temp + lowerNodes + "-";
                    upperNodes = temp;
                }
                // Overwritten on every pass, so only the last node's tree is returned. Each node
                // keeps its own tree through setTree.
                retValue = upperNodes;
                ((PoolHierarchyVo)workingArrayList.get(x)).setTree(retValue);
            }
            return retValue;
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        } catch(DogmaException ex) {
            throw new BusClassException(ex);
        }
    }

    /** Elimina una unidad organizativa
     * @param childName el nombre(poolName) de la unidad organizativa hija.
     * @param deleteDescendant indica si se borra tambien todos los nodos de su rama
     * @return el resultado de la operación.<br>
     * 1: operación realizada correctamente.<br>
     * 2: operación realizada correctamente, y se borraron las ramas.<br>
     * -1: no se indicó la unidad organizativa o no existe.<br>
     * -2: la unidad organizativa no está en la jerarquía.<br>
     * -3: la unidad organizativa tiene nodos hijos y no indica que se puedan borrar.<br>
     * @throws BusClassException An exception will be throw.
     */ 
    public int delHierNode(String childName, boolean deleteDescendant) throws BusClassException {
        int result = 1;
        PoolHierarchyVo child = null;
        Integer fatherEnvId = null;
        try {
            if(childName == null) {
                return -1;
            }
            PoolVo childPool = PoolDAO.getInstance().getPoolByName(this.apiaConn,childName);
            if (childPool==null) {
                return -1;
            }

            child = PoolHierarchyDAO.getInstance().getChildPoolHierarchyVo(apiaConn, null, childPool.getPoolId());
            if(child == null) {
                return -2;
            }
            // The node's own env decides whether the global or the per-environment list is
            // confirmed below.
            fatherEnvId = child.getEnvId();

            //Se verifica si el nodo tiene hijos.
            Collection nextPool = PoolHierarchyDAO.getInstance().getChildPools(this.apiaConn, child.getPoolIdChild(), child.getEnvId());

            // Refuses with -3 before anything is deleted when children exist and deleteDescendant
            // is false.
            if(nextPool != null && nextPool.size() > 0 && !deleteDescendant) {
                return -3;
            }
            if(nextPool != null && nextPool.size() > 0) {
                Iterator iter = nextPool.iterator();
                while(iter.hasNext()) {
                    PoolHierarchyVo phVo = (PoolHierarchyVo)iter.next();
                    // Descendants are removed depth-first through recursion, each confirming its
                    // own hierarchy, before this node is handled. Their return codes are not
                    // checked. Any child at all turns the result into 2.
                    delHierNode(phVo.getPoolName(), deleteDescendant);
                    result = 2;
                }
            }
            ArrayList effectsEnv = new ArrayList();
            ArrayList effectsGlobal = new ArrayList();

            buildPoolTree(effectsGlobal, effectsEnv, child, fatherEnvId);

            if(fatherEnvId == null) {
                SecurityFacade.getInstance().confirmHierarchy(this.apiaConn, effectsGlobal, fatherEnvId,this.getUserData());
            } else {
                SecurityFacade.getInstance().confirmHierarchy(this.apiaConn, effectsEnv, fatherEnvId,this.getUserData());
            }
            
            // The node's own record is synchronized last, after the hierarchy has been confirmed,
            // under the current user's id.
            child.setEntitySyncType(5);
            PoolHierarchyDAO.getInstance().synchronizeDB(apiaConn, child, this.getUserData().getUserId());
            
            return result;
        } catch(DAOException ex) {
            throw new BusClassException(ex);
        } catch(DogmaException ex) {
            throw new BusClassException(ex);
        }
    }



}
