package com.talvalor.busClass;

import biz.lanrevik.apia.utils.cache.ApiaCacheManager;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import com.tortezo.core.ApiFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.BusClaObject;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.EntityFilter;
import com.talvalor.busClass.object.Form;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.Process;
import com.talvalor.busClass.object.ProcessFilter;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.Scheduler;
import com.talvalor.busClass.object.Task;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class that business classes extend.
 */
public abstract class ApiaAbstractClass extends ConnectionDAO {
    /**
     * Connection wrapper class to make the pool of the opened connections.
     */
    private class ConnectionHolder {
        /**
         * Pairs an opened connection with a name, so the entries in openConnections can be told
         * apart.
         */
        public DBConnection connection;
        public String name;

        public DBConnection getConnection() {
            return connection;
        }

        public void setConnection(DBConnection connection) {
            this.connection = connection;
        }

        public String getName() {
            return name;
        }

		public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Compare string with the exact case.
     */
    public static final int STR_EQUAL = 0;

    /**
     * Compare string with the contain rule.
     */
    public static final int STR_CONTAIN = 1;

    /**
     * Compare string with the start rule.
     */
    public static final int STR_START_WITH = 2;

    /**
     * Compare string with the end rule.
     */
    public static final int STR_END_WITH = 3;

    /**
     * String field type.
     */
    public static final String STRING = "S";

    /**
     * Integer field type.
     */
    public static final String INTEGER = "I";

    /**
     * Date field type.
     */
    public static final String DATE = "D";

    /**
     * Boolean combo field type.
     */
    public static final String BOOL_COMBO = "B";

    /**
     * Boolean box field type.
     */
    public static final String CHECKBOX = "C";

    /**
     * The ALL CAN READ field.
     */
    public static final String ALL_CAN_READ = "READ";

    /** The ALL CAN EDIT field. */
    public static final String ALL_CAN_EDIT = "EDIT";

    /**
     * The ACCESS_DENIED field.
     */
    public static final String ACCESS_DENIED = "ACCESS_DENIED";

    /**
     * content type for html messages.
     */
    public static final String MSG_HTML_TYPE = "text/html";

    /**
     * content type for text messages.
     */
    public static final String MSG_PLAIN_TYPE = "text/plain";

    /** The user data. */
    private UserData userData;
    
    protected long executionTimeOut = 0;
    
    /** The apia conn. */
    private DBConnection apiaConn;

    /** The apia connection. */
    private DBConnection apiaConnection;

    /** The bus cla vo. */
    BusClassVo busClaVo;

    /** The DB connection vos. */
    private Collection<DbConnectionVo> dbConnectionVos;

    /** The event. */
    private EventVo event;

    private Object eventRealSource;

    /** The bus cla object. */
    private BusClaObject busClaObject;

    /** The current form. */
    private Form currentForm;
    
    /** The form bean. */
    private FormBean formBean;

    /** The env id. */
    private Integer envId;

    /** The bus ent inst id. */
    private Integer busEntInstId;

    /** The pro inst id. */
    private Integer proInstId;

    /** The pro ele id. */
    private Integer proEleId;

    /** The sch bus cla id. */
    private Integer schBusClaId;

    /** The execution. */
    private ExecutionVo execution;

    /** The complete process vo. */
    private CompleteProcessVo completeProcessVo;

    /** The complete entity vo. */
    protected CompleteEntityVo completeEntityVo;

    /** The complete element vo. */
    protected ExtProEleInstanceVo completeElementVo;

    /** The query vo. */
    private QueryVo queryVo;

    /** The sch activity vo. */
    private SchBusClaActivityVo schActivityVo;

    /** The complete entities. */
    private Collection<CompleteEntityVo> completeEntities;

    /** The complete processes. */
    private Collection<CompleteProcessVo> completeProcesses;

    /** The bus cla parameters. */
    private Collection busClaParameters;

    /** The queries. */
    private Collection<QueryVo> queries;
    
    /** The schedulers. */
    private Collection<Scheduler> schedulers;

    /** The element attributes. */
    private HashMap<String, Collection<ExtProEleInstAttributeVo>> elementAttributes = new HashMap<String, Collection<ExtProEleInstAttributeVo>>();

    private boolean fromMonitor;

	private boolean fromBusClass = false;

	/**
	 * Attributes cached by environment id.
	 */
	public static Map<Integer,ConcurrentHashMap< Integer,FrmFldValueVo>> CACHE_ATTRIBUTES = null;

    /** The opened connections. */
    ArrayList<ConnectionHolder> openConnections = new ArrayList<>();

    public Collection<CustomParametersVo> customParametersToUpdate;

    /**
     * Sets the user data.
     * 
     * @param u
     */
    void setUserData(UserData u) {
        userData = u;
    }

    /**
     * Sets the execution data of the class.
     * 
     * @param bcvo
     */
    void setClassData(ExecutionVo bcvo) {
        // init derives the entity, process, element and scheduler ids from the fields set here, so
        // this must run before init for those ids to be filled.
        execution = bcvo;
        if (bcvo != null) {
            completeEntityVo = bcvo.getEntityVo();
            completeProcessVo = bcvo.getProcessVo();
            completeElementVo = bcvo.getExtProEleInstVo();
            queryVo = bcvo.getQueryVo();
            schActivityVo = bcvo.getSchedulerVo();
            // A null parameter collection from the execution leaves the existing one in place.
            if (bcvo.getParameters() != null) {
                busClaParameters = bcvo.getParameters();
            }
            if (completeProcessVo != null) {
                // The process shares the elementAttributes map that getCurrentTask passes to
                // getTask. Attributes written through one side are therefore seen by the other.
                completeProcessVo.setTskAttributes(elementAttributes);
            }
        }
    }

    /**
     * Initializes the class with its connections and business class definition.
     * 
     * @param conn
     * @param localConn
     * @param bus
     */
    void init(DBConnection conn, DBConnection localConn, BusClassVo bus) throws DogmaException {
        this.apiaConn = conn;
        this.apiaConnection = localConn;
        this.busClaVo = bus;
        this.envId = busClaVo.getEnvId();

        // The entity instance id is taken from the current entity first. The process instance's
        // entity id is used only when that left it null.
        if (completeEntityVo != null && completeEntityVo.getEntityVo() != null && completeEntityVo.getEntInstanceVo() != null) {
            this.busEntInstId = completeEntityVo.getEntInstanceVo().getBusEntInstId();
        }
        if (completeProcessVo != null && completeProcessVo.getProcInstance() != null) {
            this.proInstId = completeProcessVo.getProcInstance().getProInstId();
            if (busEntInstId == null) {
                busEntInstId = completeProcessVo.getProcInstance().getBusEntInstId();
            }
        }
        if (completeElementVo != null) {
            this.proEleId = completeElementVo.getProEleId();
        }

        // When the class definition has parameters, they replace the parameters taken from the
        // execution. The execution's items only pass their bindings onto definition parameters
        // with the same name. An item can be a parameter object or a bare binding object. Names
        // that are not in the definition are dropped. When the definition has no parameters, the
        // execution's collection is kept as it is.
        if (busClaVo.getBusClaParams() != null && busClaVo.getBusClaParams().size() > 0) {
        	Collection cloneParameter = this.busClaParameters;
            this.busClaParameters = busClaVo.getBusClaParams();
            if (cloneParameter!=null && cloneParameter.size() > 0) {
                if (cloneParameter != null && cloneParameter.size() > 0) {
                    HashMap params = new HashMap<String, BusClaParameterVo>();
                    for (Object object : busClaParameters) {
                        BusClaParameterVo o = (BusClaParameterVo) object;
                        params.put(o.getBusClaParName(), o);
                    }

                    for (Object object : cloneParameter) {
                        if (object instanceof BusClaParameterVo) {
                            BusClaParameterVo o = (BusClaParameterVo) object;
                            BusClaParameterVo p = (BusClaParameterVo) params.get(o.getBusClaParName());
                            if (p != null) {
                                p.setBusClaParBinding(o.getBusClaParBinding());
                            }
                        } else if (object instanceof BusClaParBindingVo) {
                            BusClaParBindingVo b = (BusClaParBindingVo) object;
                            BusClaParameterVo p = (BusClaParameterVo) params.get(b.getBusClaParName());
                            if (p != null) {
                                p.setBusClaParBinding(b);
                            }
                        }
                    }
                }
            }
        }
        if (schActivityVo != null) {
            schBusClaId = schActivityVo.getSchBusClaId();
        }
        // CACHE_ATTRIBUTES is static and shared by every instance. It is filled only in server
        // mode and only once per environment id. A later init for an environment that is already
        // present skips the database read.
        if (Configuration.SERVER_MODE && (CACHE_ATTRIBUTES == null || !CACHE_ATTRIBUTES.containsKey(getEnvId()))) {
            try {
                // The "%" pattern is passed as the name so attributes of every name are fetched
                // for the environment.
                Collection<FrmFldValueVo> all = AttributeDAO.getInstance().getAttributesByName(getApiaConn(), getEnvId(), "%");
                if (CACHE_ATTRIBUTES == null) {
                    CACHE_ATTRIBUTES = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, FrmFldValueVo>>();
                }
                ConcurrentHashMap<Integer, FrmFldValueVo> map = new ConcurrentHashMap<Integer, FrmFldValueVo>();
                for (FrmFldValueVo frmFldValueVo : all) {
                    // Attributes without an id are left out, because the map is keyed by attribute
                    // id.
                    if (frmFldValueVo.getAttId() != null) {
                        map.put(frmFldValueVo.getAttId(), frmFldValueVo);
                    }
                }

                CACHE_ATTRIBUTES.put(getEnvId(), map);
            } catch (DAOException e) {
                // On a database failure the whole shared cache is dropped, including other
                // environments, so the next init rebuilds it from scratch. The error is then
                // rethrown.
                CACHE_ATTRIBUTES = null;
                throw new DogmaException(e);
            }
        }
    }

    /**
     * Gets the current query.
     * 
     * @return query the current instance
     * 
     * @throws BusClassException
     *             the BusClassException
     */
    public Query getCurrentQuery() throws BusClassException {

        // A new Query is built on each call. The result is null unless a query with an environment
        // id was supplied.
        Query query = null;
        if (queryVo != null && queryVo.getEnvId() != null) {
            query = (Query) BusClaObjFactory.createQuery(apiaConn, apiaConnection, queryVo, userData);
        }
        return query;
    }

    /**
     * Gets the current Entity.
     * 
     * @return the current entity
     * 
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getCurrentEntity() throws BusClassException {

        Entity entity = null;
        if (completeEntityVo != null && completeEntityVo.getEnvId() != null) {
            // The step id comes from the execution, so this path needs setClassData to have been
            // given a non-null execution.
            completeEntityVo.setStepId(execution.getCurrentStep());
            entity = (Entity) BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null, getUserData());
        } else {
            // With no entity loaded, the entity id can be recovered from the process instance. The
            // instance is loaded by proInstId first if it is not yet present.
            if (busEntInstId == null && completeProcessVo != null) {
                if (completeProcessVo.getProcInstance() == null) {
                    try {
                        completeProcessVo.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(apiaConn, envId,
                                proInstId));
                    } catch (DAOException e) {
                        throw new BusClassException(e);
                    }
                }
                this.busEntInstId = completeProcessVo.getProcInstance().getBusEntInstId();
            }
            if (busEntInstId != null) {
                entity = (Entity) BusClaObjFactory.getEntity(apiaConn, apiaConnection, envId, busEntInstId, completeEntityVo,
                        getUserData());
                completeEntityVo.setStepId(execution.getCurrentStep());
                // The loaded entity's data replaces completeEntityVo and is stored back into the
                // execution. Later calls then take the first branch, as long as its environment id
                // is set.
                completeEntityVo = BusClaObjFactory.getCompleteEntityVo(entity);
                execution.setEntityVo(completeEntityVo);
            }
        }
        return entity;
    }

    /**
     * Gets the current process.
     * 
     * @return the current process
     * 
     * @exception BusClassException
     *                        the BusClassException
     */
    public Process getCurrentProcess() throws BusClassException {

        Process proc = null;
        // This call happens first so that completeEntityVo is current before it is attached to the
        // process.
        getCurrentEntity();
        if (completeProcessVo != null) {
            completeProcessVo.setCompEntity(completeEntityVo);
            completeProcessVo.setStepId(execution.getCurrentStep());
        }

        // A loaded process instance is preferred. Otherwise the process is loaded by proInstId.
        // With neither, the result is null.
        if (completeProcessVo != null && completeProcessVo.getProcInstance() != null) {
            proc = BusClaObjFactory.getProcess(apiaConn, apiaConnection, completeProcessVo, null, null);
        } else if (proInstId != null) {
            proc = BusClaObjFactory.getProcess(apiaConn, apiaConnection, envId, proInstId, completeProcessVo);
        } else {
            return null;
        }
        return proc;
    }

    /**
     * Returns null when no process data was given to setClassData.
     */
    Integer getCurrentProcessId() throws BusClassException {
        if (completeProcessVo != null) {
            return completeProcessVo.getProInstId();
        }
        return null;
    }

    /**
     * Gets the current task.
     * 
     * @return the current Task
     * 
     * @exception BusClassException
     *                        the BusClassException
     */
    public Task getCurrentTask() throws BusClassException {

        // When no element was supplied, it is looked up by environment, process instance and
        // proEleId, which is set as the element instance id. The result is kept for later calls. A
        // null from the DAO makes this method return null.
        if (completeElementVo == null) {
            completeElementVo = new ExtProEleInstanceVo(null);
            completeElementVo.setEnvId(envId);
            completeElementVo.setProInstId(proInstId);
            completeElementVo.setProEleInstId(proEleId);
            try {
                completeElementVo = ExtProEleInstanceDAO.getInstance().getCompleteElement(apiaConn, completeElementVo);
            } catch (DAOException e) {
                throw new BusClassException(e);
            }
        }
        Task t = null;

        if (completeElementVo != null) {
            t = (Task) BusClaObjFactory.getTask(apiaConn, apiaConnection, completeElementVo, elementAttributes);
            // Internal information is reloaded on every call, even when the element was already
            // loaded.
            t.reloadInternalInformation();
        }
        return t;
    }

    /**
     * Gets the process.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    public Process getProcess(String prefix, Integer num, String postfix) throws BusClassException {

        // Overloads fill in the defaults: no type name, non-strict, tracked and not optional. A
        // missing process therefore raises error 40.
        return getProcess(prefix, num, postfix, false);
    }

    /**
     * Gets the process.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    public Process getProcess(String prefix, Integer num, String postfix, boolean strict) throws BusClassException {
        return getProcess((String) null, prefix, num, postfix, strict);
    }

    /**
     * Gets the process.
     * 
     * @param procName
     *            the proc name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    public Process getProcess(String procName, String prefix, Integer num, String postfix) throws BusClassException {

        return getProcess(procName, prefix, num, postfix, false);
    }

    /**
     * Gets the process.
     * 
     * @param procName
     *            the proc name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    public Process getProcess(String procName, String prefix, Integer num, String postfix, boolean strict)
            throws BusClassException {

        return getProcess(procName, prefix, num, postfix, strict, false);
    }

    
    
    /**
     * Gets the process.
     * 
     * @param procName
     *            the proc name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @param optional
     *            if true, null is returned when the process is not found
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    public Process getProcess(String procName, String prefix, Integer num, String postfix, boolean strict,
            boolean optional) throws BusClassException {
        return getProcess(procName, prefix, num, postfix, strict, false, optional);
    }

    /**
     * Gets a process that is not kept in the list of loaded processes.
     * 
     * @param procName
     * @param prefix
     * @param num
     * @param postfix
     * @return the process
     * @throws BusClassException
     */
    public Process getProcessReadonly(String procName, String prefix, Integer num, String postfix)
            throws BusClassException {
        return getProcess(procName, prefix, num, postfix, false, true, false);
    }

    /**
     * Same as the four-argument read-only lookup, but can return null instead of raising error 40.
     */
    public Process getProcessReadonly(String procName, String prefix, Integer num, String postfix, boolean optional)
            throws BusClassException {
        return getProcess(procName, prefix, num, postfix, false, true, optional);
    }

    /**
     * Find or load process.
     * 
     * @param procName
     *            the proc name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @param readonly
     *            if true, the process is not kept in the list of loaded processes
     * @param optional
     *            if true, null is returned when the process is not found
     * @return the process
     * @throws BusClassException
     *             the BusClassException
     */
    private Process getProcess(String procName, String prefix, Integer num, String postfix, boolean strict,
            boolean readonly, boolean optional) throws BusClassException {

        // if we have the process loaded on memory use it and not load
        // again from the DB
        if (completeProcesses != null && completeProcesses.size() > 0) {

            // The first loaded process whose prefix, number and postfix equal the arguments is
            // returned without a database read. A null argument matches only a null part. When
            // procName is given, the stored type name and process name must also equal it wherever
            // they are present. Read-only loads are never in this list, so they always reach the
            // database.
            for (CompleteProcessVo completeProcessVo : completeProcesses) {
                ProInstanceVo vo = completeProcessVo.getProcInstance();
                if ((prefix == null && vo.getProInstNamePre() != null)
                        || (prefix != null && !prefix.equals(vo.getProInstNamePre()))
                        || ((postfix == null && vo.getProInstNamePos() != null))
                        || (postfix != null && !postfix.equals(vo.getProInstNamePos()))
                        || ((num == null && vo.getProInstNameNum() != null) || (num != null && !num.equals(vo.getProInstNameNum())))
                        || ((procName != null) && completeProcessVo.getProcessTypeName() != null)
                        && (!procName.equals(completeProcessVo.getProcessTypeName()))
                        || ((procName != null) && completeProcessVo.getProcess() != null)
                        && (!procName.equals(completeProcessVo.getProcess().getProName()))) {

                } else {
                    Process p = (Process) BusClaObjFactory.getProcess(apiaConn, apiaConnection, completeProcessVo, null, null);
                    return p;
                }
            }
        }
        CompleteProcessVo completeProcessVo = new CompleteProcessVo();
        completeProcessVo.setReadonly(readonly);
        try {
            // The type name is checked first, so an unknown type raises error 40 naming the type
            // instead of the designation.
            if (procName != null) {
                ProcessVo pv = ProcessDAO.getInstance().getProcessByName(apiaConn, envId, procName);
                if (pv == null) {
                    Collection<String> params = new ArrayList<String>();
                    params.add(procName);
                    throw new BusClassException(40, params);
                }
            }
            completeProcessVo.setProcInstance(ProInstanceDAO.getInstance().getProByDesig(apiaConn, envId, procName, prefix,
                    num, postfix, strict));
            completeProcessVo.setProcessTypeName(procName);
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
        // A missing instance gives null only in optional mode. Otherwise it raises error 40 with
        // the designation text.
        if (completeProcessVo.getProcInstance() == null) {
            if (optional) {
                return null;
            } else {
                Collection<String> params = new ArrayList<String>();
                params.add(ProInstanceVo.getEntityIdentification(prefix, num, postfix));
                throw new BusClassException(40, params);
            }
        }

        // Each process loaded here gets its own empty attribute map, separate from the current
        // task's map.
        completeProcessVo.setTskAttributes(new HashMap<String, Collection<ExtProEleInstAttributeVo>>());
        Process p = (Process) BusClaObjFactory.getProcess(apiaConn, apiaConnection, completeProcessVo, null, null);
        // The list is created even for read-only loads, although only tracked loads are added to
        // it.
        if (this.completeProcesses == null) {
            this.completeProcesses = new ArrayList<CompleteProcessVo>();
        }
        if (!readonly) {
            this.completeProcesses.add(completeProcessVo);
        }
        return p;
    }

    /**
     * Gets the entity.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getEntity(String prefix, Double num, String postfix) throws BusClassException {

        return getEntity(prefix, num, postfix, false);
    }

    /**
     * Gets the entity.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getEntity(String prefix, Double num, String postfix, boolean strict) throws BusClassException {
        // The number is truncated toward zero, so 42.9 looks up 42. A null number throws
        // NullPointerException here, before the null check further down.
        return getEntity(prefix, Integer.valueOf(num.intValue()), postfix, strict);
    }

    /**
     * Gets the entity.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getEntity(String prefix, Integer num, String postfix) throws BusClassException {

        return getEntity(prefix, num, postfix, false);
    }

    /**
     * Gets the entity.
     * 
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getEntity(String prefix, Integer num, String postfix, boolean strict) throws BusClassException {
        // Passes a null type name, so instances of any type with this designation can match.
        return getEntity((String) null, prefix, num, postfix, strict);
    }

    /**
     * Gets the entity.
     * 
     * @param busEntTypeName
     *            the bus ent type name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    public Entity getEntity(String busEntTypeName, String prefix, Integer num, String postfix) throws BusClassException {

        return getEntity(busEntTypeName, prefix, num, postfix, false);
    }

    /**
     * Gets an entity that is not kept in the list of loaded entities.
     * 
     * @param busEntTypeName
     * @param prefix
     * @param num
     * @param postfix
     * @return the entity
     * @throws BusClassException
     */
    public Entity getEntityReadOnly(String busEntTypeName, String prefix, Integer num, String postfix)
            throws BusClassException {
        // Read-only lookups are not strict by default and raise error 41 when nothing is found.
        return getEntityReadOnly(busEntTypeName, prefix, num, postfix, false);
    }

    /**
     * Gets the entity.
     * 
     * @param busEntTypeName
     *            the bus ent type name
     * @param prefix
     *            the prefix
     * @param num
     *            the num
     * @param postfix
     *            the postfix
     * @param strict
     *            the strict
     * @param readonlyMode
     *            if true, the entity is not kept in the list of loaded entities
     * @param optional
     *            if true, null is returned when the entity is not found
     * @return the entity
     * @throws BusClassException
     *             the BusClassException
     */
    private Entity getEntity(String busEntTypeName, String prefix, Integer num, String postfix, boolean strict,
            boolean readonlyMode, boolean optional) throws BusClassException {

        // A number is required by every entity lookup. A null number raises error 6 before any
        // cache or database access.
        if (num == null) {
            throw new BusClassException(6);
        }
        if (completeEntities != null && completeEntities.size() > 0) {

            // Entities already loaded by this instance are matched first, with the same rules as
            // processes. This avoids both the shared cache and the database.
            for (CompleteEntityVo completeEntityVo : completeEntities) {
                BusEntInstanceVo vo = completeEntityVo.getEntInstanceVo();
                if ((prefix == null && vo.getBusEntInstNamePre() != null)
                        || (prefix != null && !prefix.equals(vo.getBusEntInstNamePre()))
                        || ((postfix == null && vo.getBusEntInstNamePos() != null))
                        || (postfix != null && !postfix.equals(vo.getBusEntInstNamePos()))
                        || ((num == null && vo.getBusEntInstNameNum() != null) || (!num.equals(vo.getBusEntInstNameNum())))
                        || ((busEntTypeName != null) && completeEntityVo.getBusEntTypeName() != null)
                        && (!busEntTypeName.equals(completeEntityVo.getBusEntTypeName()))
                        || ((busEntTypeName != null) && completeEntityVo.getEntityVo() != null)
                        && (!busEntTypeName.equals(completeEntityVo.getEntityVo().getBusEntName()))) {

                } else {
                    Entity e = (Entity) BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null,
                            getUserData());

                    return e;
                }
            }
        }

        // The cache key joins the type name, prefix, number and postfix, and adds "RO" in
        // read-only mode so read-only and tracked loads never share an entry. For example
        // ("Client", "C", 42, "X") gives "ClientC42X", or "ClientC42XRO" when read-only. A null
        // type name or affix is joined as the text "null", so (null, null, 42, null) gives
        // "null42null".
        String key = busEntTypeName + prefix + num.toString() + postfix + (readonlyMode ? "RO" : "");

        // An entity found in the shared cache is given this instance's two connections before it
        // is returned. It is returned before the completeEntities step below, so it is never added
        // to that list.
        Entity entity = (Entity) ApiaCacheManager.getInstance().get(key);
        if (entity != null) {
            BusClaObjFactory.refreshEntityConnections(entity, apiaConn, apiaConnection);
            return entity;
        }

        CompleteEntityVo completeEntityVo = new CompleteEntityVo();
        completeEntityVo.setReadonly(readonlyMode);
        try {
            // An unknown type name raises error 41 naming the type before the instance is
            // searched.
            if (busEntTypeName != null) {
                BusEntityVo entityVo = BusEntityDAO.getInstance().getBusEntityByName(apiaConn, envId, busEntTypeName);
                if (entityVo == null) {
                    Collection<String> params = new ArrayList<String>();
                    params.add(busEntTypeName);
                    throw new BusClassException(41, params);
                }
            }
            completeEntityVo.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntByDesig(apiaConn, envId,
                    busEntTypeName, prefix, num, postfix, strict));
            // A missing instance gives null only in optional mode. Otherwise it raises error 41
            // with the designation text.
            if (completeEntityVo.getEntInstanceVo() == null) {
                Collection<String> params = new ArrayList<String>();
                if (optional) {
                    return null;
                } else {
                    params.add(BusEntInstanceVo.getEntityIdentification(prefix, num, postfix));
                    throw new BusClassException(41, params);
                }
            }
            if (busEntTypeName != null) {
                // An empty type name raises error 41 with "''" as its parameter.
                if (StringUtil.isEmpty(busEntTypeName)) {
                    Collection<String> params = new ArrayList<String>();
                    params.add("''");
                    throw new BusClassException(41, params);
                }
                completeEntityVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityByName(apiaConn, envId, busEntTypeName,
                        strict));
            } else {
                // Without a type name, the type is resolved from the found instance's entity id.
                completeEntityVo
                        .setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(apiaConn, envId, completeEntityVo.getEntInstanceVo().getBusEntId()));
            }
            completeEntityVo.setBusEntTypeName(busEntTypeName);
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
        Entity e = (Entity) BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null, getUserData());
        if (this.completeEntities == null) {
            this.completeEntities = new ArrayList<CompleteEntityVo>();
        }
        // Only tracked loads are remembered, so later lookups in this instance return the same
        // data.
        if (!readonlyMode) {
            this.completeEntities.add(completeEntityVo);
        }
        // Only types whose cache value is non-null and non-zero go into the shared cache, with
        // that value passed to put as a long. Types with zero or null are loaded from the database
        // on every miss of the in-memory list.
        if (completeEntityVo.getEntityVo().getBusEntCache() != null
                && completeEntityVo.getEntityVo().getBusEntCache().intValue() != 0) {
            ApiaCacheManager.getInstance().put(key, completeEntityVo.getEntityVo().getBusEntCache().longValue(), e);
        }
        return e;
    }

    /**
     * Gets an entity from memory if it has been already read, else read it from
     * DB
     * 
     * @param busEntTypeName
     * @param prefix
     * @param num
     * @param postfix
     * @param strict
     * @return the entity
     * @throws BusClassException
     */
    public Entity getEntity(String busEntTypeName, String prefix, Integer num, String postfix, boolean strict)
            throws BusClassException {

        return getEntity(busEntTypeName, prefix, num, postfix, strict, false, false);
    }

    /**
     * Gets an entity that is not kept in the list of loaded entities.
     * 
     * @param busEntTypeName
     * @param prefix
     * @param num
     * @param postfix
     * @param strict
     * @return the entity
     * @throws BusClassException
     */
    public Entity getEntityReadOnly(String busEntTypeName, String prefix, Integer num, String postfix, boolean strict)
            throws BusClassException {
        // Read-only entities are cached under a separate key ending in "RO" and never join the
        // in-memory list.
        return getEntity(busEntTypeName, prefix, num, postfix, strict, true, false);
    }
    
    /**
     * Gets an entity that is not kept in the list of loaded entities.
     * 
     * @param busEntTypeName
     * @param prefix
     * @param num
     * @param postfix
     * @param strict
     * @param optional
     *            if true, null is returned when the entity is not found
     * @return the entity
     * @throws BusClassException
     */
    public Entity getEntityReadOnly(String busEntTypeName, String prefix, Integer num, String postfix, boolean strict, boolean optional)
            throws BusClassException {
        return getEntity(busEntTypeName, prefix, num, postfix, strict, true, optional);
    }

    /**
     * Returns a Collection of Objects which implements Identifier <br>
     * 
     * @param entityTypeName
     *            the name of the Entity type to search for
     * @param filters
     *            a Collection of EntityFilter objects which define the
     *            parameters that the Entitys have to fullfill for being
     *            returned
     * @return a Collection of Identifier objects or null if nothing is found
     * @throws BusClassException
     */
    public Collection<Identifier> findEntities(String entityTypeName, Collection<EntityFilter> filters)
            throws BusClassException {

        // The result is null only when the type name is unknown. A known type with no matching
        // instances gives an empty collection.
        Collection<Identifier> identifiers = null;
        try {
            BusEntityVo vo = BusEntityDAO.getInstance().getBusEntityByName(apiaConn, envId, entityTypeName);
            if (vo != null) {
                identifiers = new ArrayList<Identifier>();
                Collection<BusEntInstanceVo> list = BusEntInstanceDAO.getInstance().findEntitesBySpecificAttributes(apiaConn,
                        envId, vo.getBusEntId(), filters);
                // Each match becomes an identifier built from its prefix, number and postfix.
                for (BusEntInstanceVo busEntInstanceVo : list) {
                    identifiers.add(createIdentifier(busEntInstanceVo.getBusEntInstNamePre(),
                            busEntInstanceVo.getBusEntInstNameNum(), busEntInstanceVo.getBusEntInstNamePos()));
                }
            }
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
        return identifiers;
    }

    /**
     * Returns a Collection of Objects which implements Identifier For A Process <br>
     * 
     * @param processTypeName
     *            the name of the Process type to search for
     * @param filters
     *            a Collection of ProcessFilter objects which define the
     *            parameters that the Processes have to fullfill for being
     *            returned
     * @return a Collection of Identifier objects or null if nothing is found
     * @throws BusClassException
     */
    public Collection<Identifier> findProcesses(String processTypeName, Collection<ProcessFilter> filters)
            throws BusClassException {

        // The result is null only when the process type is unknown. A known type with no matches
        // gives an empty collection.
        Collection<Identifier> identifiers = null;
        try {
            ProcessVo vo = ProcessDAO.getInstance().getProcessByName(apiaConn, envId, processTypeName);
            if (vo != null) {
                identifiers = new ArrayList<Identifier>();
                Collection<ProInstanceVo> list = ProInstanceDAO.getInstance().findProcessesBySpecificAttributes(apiaConn,
                        envId, vo.getProId(), filters);
                for (ProInstanceVo proInstanceVo : list) {
                    // Unlike findEntities, each identifier also carries the process type name.
                    identifiers.add(BusClaObjFactory.getIdentifier(vo.getProName(), proInstanceVo.getProInstNamePre(),
                            proInstanceVo.getProInstNameNum(), proInstanceVo.getProInstNamePos()));
                }
            }
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
        return identifiers;
    }

    /**
     * Gets the query.
     * 
     * @param queryName
     *            the query name
     * @return the query
     * @throws BusClassException
     *             the BusClassException
     */
    public Query getQuery(String queryName) throws BusClassException {

        Query query = null;
        if (queries != null && queries.size() > 0) {
            // Queries already fetched by this instance are matched by exact name. A new Query
            // object is still created on each call.
            for (QueryVo queryVo : queries) {
                if (queryVo.getQryName().equals(queryName)) {
                    query = (Query) BusClaObjFactory.createQuery(apiaConn, apiaConnection, queryVo, userData);
                    return query;
                }
            }
        }
        QueryVo vo = null;
        try {
            vo = ApiFacade.getInstance().getQueryFor(apiaConn, 8, null, null, envId, queryName,
                    userData);
        } catch (DogmaException e) {
            throw new BusClassException(e);
        }
        // An unknown query raises error 50 with its name. A found query is remembered so later
        // calls skip ApiFacade.
        if (vo == null) {
            Collection<String> params = new ArrayList<String>();
            params.add(queryName);
            throw new BusClassException(50, params);
        } else {
            if (queries == null) {
                this.queries = new ArrayList<QueryVo>();
            }
            queries.add(vo);
            query = (Query) BusClaObjFactory.createQuery(apiaConn, apiaConnection, vo, userData);
        }
        return query;
    }

}
