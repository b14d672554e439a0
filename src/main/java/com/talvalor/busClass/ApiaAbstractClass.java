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
import com.talvalor.vo.DocPermissionVo;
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
import biz.lanrevik.sdk.util.FlagUtil;
import com.talvalor.busClass.object.Environment;
import com.talvalor.busClass.object.Functionality;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.User;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import java.util.Date;
import java.util.Iterator;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DBAdmin;
import com.st.util.email.EmailDocument;
import com.st.util.log.Log;
import java.sql.Connection;
import com.tortezo.security.SecurityFacade;
import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.Parameters;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.ProEleInstanceService;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.FrmFldEvtBusClassDAO;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dao.ProEvtBusClassDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEvtBusClassVo;
import java.lang.reflect.Field;
import biz.lanrevik.apia.web.bean.execution.pdfForms.HTMLFormBean;
import com.tortezo.core.CoreFacade;
import com.talvalor.bean.execution.formHelpers.RTFFormConstants;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Calendar;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.TaskVo;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.st.util.labels.LabelManager;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import com.talvalor.busClass.object.def.AttributeDef;
import com.talvalor.busClass.object.def.BusClaObjDefFactory;
import com.talvalor.busClass.object.def.ClasificationDef;
import com.talvalor.busClass.object.def.EntityDef;
import com.talvalor.busClass.object.def.FormDef;
import com.talvalor.busClass.object.def.ProcessDef;
import com.talvalor.busClass.object.def.QueryDef;
import com.talvalor.busClass.object.def.TaskDef;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.busClass.object.MonitorDocumentFilter;
import com.talvalor.busClass.object.Report;
import com.talvalor.busClass.object.TaskScheduler;
import com.talvalor.busClass.object.UserSubstitutes;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.TaskSchedulerDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.st.util.DateUtil;
import java.util.GregorianCalendar;
import biz.lanrevik.sdk.util.BooleanUtils;
import com.talvalor.EnvParameters;
import com.talvalor.busClass.object.DocType;
import com.talvalor.busClass.object.MessageTemplate;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.st.util.ApiaTranslator;
import com.talvalor.busClass.object.Category;
import com.talvalor.busClass.object.CommandResponse;
import com.talvalor.busClass.object.Folder;
import com.talvalor.busClass.object.IMessage;
import com.talvalor.business.integration.MTransferService;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.st.util.FileUtil;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.translator.TranslationManager;
import java.util.Random;
import org.apache.commons.lang.ArrayUtils;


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
            query = BusClaObjFactory.createQuery(apiaConn, apiaConnection, queryVo, userData);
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
            entity = BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null, getUserData());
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
                entity = BusClaObjFactory.getEntity(apiaConn, apiaConnection, envId, busEntInstId, completeEntityVo,
                        getUserData());
                // The loaded entity's data replaces completeEntityVo and is stored back into the
                // execution. Later calls then take the first branch, as long as its environment id
                // is set.
                completeEntityVo = BusClaObjFactory.getCompleteEntityVo(entity);
                completeEntityVo.setStepId(execution.getCurrentStep());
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
            t = BusClaObjFactory.getTask(apiaConn, apiaConnection, completeElementVo, elementAttributes);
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
                    Process p = BusClaObjFactory.getProcess(apiaConn, apiaConnection, completeProcessVo, null, null);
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
        Process p = BusClaObjFactory.getProcess(apiaConn, apiaConnection, completeProcessVo, null, null);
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
                    Entity e = BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null,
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
        // is returned. Outside read-only mode it is also added to completeEntities, so its changes
        // are saved after execution.
        Entity entity = (Entity) ApiaCacheManager.getInstance().get(key);
        if (entity != null) {
            BusClaObjFactory.refreshEntityConnections(entity, apiaConn, apiaConnection);
            if (!readonlyMode) {
                CompleteEntityVo cachedVo = BusClaObjFactory.getInternalEntity(entity);
                if (this.completeEntities == null) {
                    this.completeEntities = new ArrayList<CompleteEntityVo>();
                }
                if (!this.completeEntities.contains(cachedVo)) {
                    this.completeEntities.add(cachedVo);
                }
            }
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
        Entity e = BusClaObjFactory.getEntity(apiaConn, apiaConnection, completeEntityVo, null, getUserData());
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
                    query = BusClaObjFactory.createQuery(apiaConn, apiaConnection, queryVo, userData);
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
            query = BusClaObjFactory.createQuery(apiaConn, apiaConnection, vo, userData);
        }
        return query;
    }
	
	/**
	 * Recupera el usuario de la sesion
	 * @return
	 * @throws BusClassException 
	 */
	public User getCurrentUser() throws BusClassException	{
		User user = null;
		// With no session user, the user is looked up by the fixed login "busClass".
		if (this.userData == null)	{
			// La libreria se utiliza desde un proceso
			user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, "busClass", envId);	
		} else {
			user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, this.userData.getUserId(), envId);
		}
		// A null user is returned as is; only a found user gets the current environment set.
		if (user != null)	{
			user.setCurrEnvId(this.envId);
		}
		return user;
	}
	
	/**
	 * Recupera el nombre del ambiente de la sesion
	 * @return
	 * @throws BusClassException 
	 */
	public String getCurrentEnvironment() throws BusClassException	{
		String currEnv = null;
		// The session's environment name takes priority. Otherwise it is looked up from envId, and
		// the result is null when neither is available.
		if(this.userData == null || this.userData.getEnvironmentName() == null){
			if(this.envId != null){
				currEnv = BusClaObjFactory.getEnvName(this.apiaConn, this.envId);
			}
		}else
			currEnv = this.userData.getEnvironmentName();
		return currEnv;
	}
	
	/**
	 * @return el id del entorno actual
	 * @throws BusClassException 
	 */
	public Integer getCurrentEnvironmentId() throws BusClassException {
		return this.envId;
	}
	
	/**
	 * Recupera un usuario dado su login
	 * @param userLogin
	 * @return
	 * @throws BusClassException 
	 */
	public User getUser(String userLogin) throws BusClassException	{
		User user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, userLogin, this.userData);
		// Deleted users are rejected with 7; use the two-argument overload to allow them.
		if (user.isDeleted()) {
			throw new BusClassException(7);
		}
		user.setCurrEnvId(getEnvId());
		return user;
	}
	
	/**
	 * Recupera un usuario dado su login
	 * @param userLogin
	 * @param allowDeletedUser permitir recuperar usuarios eliminados
	 * @return
	 * @throws BusClassException 
	 */
	public User getUser(String userLogin, boolean allowDeletedUser) throws BusClassException {
		final User user = BusClaObjFactory.getUser(apiaConn, apiaConnection, userLogin, userData);
		if (!allowDeletedUser && user.isDeleted()) 				throw new BusClassException(7);
		user.setCurrEnvId(getEnvId());
		return user;
	}
	
	/**
	 * Recupera una grupo de usuarios a partir del nombre
	 * @param name
	 * @return
	 * @throws BusClassException 
	 */
	public Group getGroup(String name) throws BusClassException	{
		Group group = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, name);
		group.setCurrEnvId(getEnvId());
		return group;
	}
	
	/**
	 * Recupera el parametro (tipo de clase de negocio) dada su posicion
	 * @param position
	 * @return
	 * @throws BusClassException 
	 */
	public Parameter getParameter(int position) throws BusClassException	{
		final BusClaParameterVo busClaParameterVo = BusClaObjFactory.getParameter(this.busClaParameters, position);
		return BusClaObjFactory.getParameter(busClaParameterVo, getBindingAttribute(busClaParameterVo), this.fromBusClass);
	}
	
	/**
	 * <p>Recupera un parámetro del proceso mediante el nombre que recibe como parámetro de la ejecución de este método.</p><br> 
	 * <p><b>Observar la diferencia con el parámetro <i>posición</i> que recibe el método getParameter(int position) y que recupera un
	 * <i>BusClaParameter</i> recuperándolo por su posición.</b></p>
	 * 
	 * @param name	Nombre del parámetro del proceso que se quiere recuperar.
	 * @return		Devuelve el objeto de la clase <i>Parameter</i> del proceso.
	 * @throws BusClassException 
	 */
	public Parameter getParameter(final String name) throws BusClassException	{
		final BusClaParameterVo busClaParameterVo = BusClaObjFactory.getParameter(this.busClaParameters, name);
		return BusClaObjFactory.getParameter(busClaParameterVo, getBindingAttribute(busClaParameterVo), this.fromBusClass);
	}

	/**
	 * <p>Devuelve <i>true</i> si el <i>BusClaParameter</i> cuyo nombre es el recibido como parametro de entrada del método, existe dentro del UMP, en caso contrario devolverá <i>false</i>.</p><br>
	 * 
	 * @param name	Nombre del parametro de la clase que se quiere buscar.
	 * @return Se devuelve <i>true</i> si se encuentra el <i>BusClaParameter</i>, en caso contrario <i>false</i>.
	 */
	public boolean existParameter(String name)	{
		// Names match ignoring case, so "Amount" finds "AMOUNT". A null name or no parameters
		// gives false.
		if (this.busClaParameters != null && name != null)	{
			for (BusClaParameterVo busClaParameterVo : (Collection<BusClaParameterVo>) this.busClaParameters)	{
				if (name.equalsIgnoreCase(busClaParameterVo.getBusClaParName()))	{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Devuelve la cantidad de <i>BusClaParameter</i>s con los que se ejecuta la clase.
	 * 
	 * @return	Devuelve el número con la cantidad de <i>BusClaParameter</i>s con los que se ejecuta la clase.
	 */
	public int getParameterCount()	{
		// No parameters counts as 0.
		if (this.busClaParameters != null)	{
			return this.busClaParameters.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Devuelve el paso en curso
	 * 
	 * @return
	 */
	public Integer getCurrentStep()	{
		// execution must be set before any of the step methods are used.
		return this.execution.getCurrentStep();
	}
	
	/**
	 * Devuelve el siguiente paso de ejecucion
	 * 
	 * @return
	 */
	public Integer getNextStep()	{
		return this.execution.getNextStep();
	}
	
	/**
	 * Establece el siguiente paso de ejecucion
	 * 
	 * @param nextStep Nro de paso dentro del proceso
	 */
	public void setNextStep (Integer nextStep)	{
		this.execution.setNextStep(nextStep);
		// Besides the step number, the execution records that the step was chosen by class code.
		this.execution.setUserNextStep(true);
	}
	
	/**
	 * Recupera todos los perfiles de usuario
	 * @return
	 * @throws BusClassException 
	 */
	public Collection<Profile> getProfiles()  throws BusClassException	{
		try {
			// Includes both the current environment's profiles and global ones.
			Collection coll = ApiFacade.getInstance().getEnvAndGlobalProfiles(this.apiaConn, getEnvId());
			final Collection<Profile> profiles = new ArrayList<Profile>();
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				ProfileVo profileVo = (ProfileVo) iter.next();
				profiles.add(BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, profileVo));
			}
			return profiles;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Recupera todos los perfiles de un finder.
	 * 
	 * @param finderName	Nombre del finder del cuál se desean obtener sus profiles.
	 * @return				Colección de profiles del finder.
	 * @throws BusClassException  
	 */
	public Collection<Profile> getProfiles(final String finderName) throws BusClassException	{
		Collection<Profile> profiles = null;
		// Se recuperan UNICAMENTE los profiles del finder
		try {
			// Only the finder's own profiles are returned.
			final Collection profileVoList = ProfileDAO.getInstance().getFinderProfiles(this.apiaConn, finderName, null, false);
			profiles = new ArrayList<Profile>();
			// Se devuelve una colección de objetos profile
			Profile profile = null;
			for (final Iterator iterator = profileVoList.iterator(); iterator.hasNext();) {
				final ProfileVo profileVo = (ProfileVo) iterator.next();
				profile = BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, profileVo);
				profiles.add(profile);
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return profiles;
	}
	
	/**
	 * Recupera un perfil de usuario a partir del nombre
	 * @param name
	 * @return
	 * @throws BusClassException 
	 */
	public Profile getProfile(final String name)  throws BusClassException
	{
		final Profile profile = BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, name);
		// Unlike getCalendar and the functionality lookups, a missing profile is not returned as
		// null; it fails with 51 carrying the name.
		if (profile != null)	{
			return profile;
		} else {
			final Collection<Object> params = new ArrayList<Object>();
			params.add(name);
			throw new BusClassException(51, params);
		}
	}


	/**
	 * Recupera los perfiles de un usuario dado su login
	 * 
	 * @param userLogin 	Login del usuario cuyos perfiles desean obtenerse.
	 * @return			Colección con los perfiles del usuario.
	 * @throws BusClassException  
	 */
	public Collection<Profile> getUserProfiles(final String userLogin) throws BusClassException	{
		return BusClaObjFactory.getUserProfiles(this.apiaConn, userLogin);
	}
	
	/**
	 * Recupera todos los grupos configurados en el sistema
	 * @return
	 * @throws BusClassException 
	 */
	public Collection<Group> getGroups() throws BusClassException	{
		try {
			// Only manual groups of the current environment, each tagged with the current
			// environment id.
			Collection coll = ApiFacade.getInstance().getManualEnvGroups(this.apiaConn, getEnvId());
			final Collection<Group> groups = new ArrayList<Group>();
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				PoolVo pool = (PoolVo) iter.next();
				Group g = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, pool);
				g.setCurrEnvId(getEnvId());
				groups.add(g);
			}
			return groups;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Obtiene una colección de grupos que contienen el nombre indicado por parámetro.
	 * 
	 * @param name Nombre del grupo del que buscamos los grupos coincidentes.
	 * @return 	Objetos Group correspondientes a los grupos que contienen dentro de su nombre el nombre que recibe el método por parámetro.
	 * @throws BusClassException  
	 */
	public Collection<Group> getGroups(final String name)  throws BusClassException	{
		try {
			final Collection<PoolVo> poolVOs = ApiFacade.getInstance().getAllPoolsByName(this.apiaConn, name, this.envId);
			final Collection<Group> groups = new ArrayList<Group>();
			for (final Iterator iterator = poolVOs.iterator(); iterator.hasNext();) {
				final PoolVo poolVo = (PoolVo) iterator.next();
				final Group group = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, poolVo);
				groups.add(group);
			}
			return groups;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Crea un identificador para un proceso/entidad
	 * 
	 * @param prefix
	 * @param number
	 * @param postfix
	 * @return
	 */
	public Identifier createIdentifier (String prefix, Integer number, String postfix)	{
		return BusClaObjFactory.getIdentifier(prefix, number, postfix);
	}
	
	/**
	 * Obtiene la colección de calendarios válidos en el sistema.
	 * 
	 * @return	Colección de calendarios.
	 * @throws BusClassException  
	 */
	public Collection<com.talvalor.busClass.object.Calendar> getAllCalendars() throws BusClassException {
		try {
			final Collection<com.talvalor.busClass.object.Calendar> calendarList = new ArrayList<com.talvalor.busClass.object.Calendar>();
			final Collection allCalendars = CalendarDAO.getInstance().getAllCalendars(this.apiaConn);
			// A null result from the DAO gives an empty list.
			if (allCalendars != null) {
				for (final Iterator<CalendarVo> iterator = allCalendars.iterator(); iterator.hasNext();) {
					calendarList.add(BusClaObjFactory.getCalendar(this.apiaConn, iterator.next()));
				}
			}
			return calendarList;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Calcula la fecha final de una duración de un proceso considerando un determinado calendario y una fecha inicial.
	 * 
	 * @param initialDate	Fecha inicial con la que quiere realizarse el cálculo.
	 * @param calendarId	Calendario de días de dicho proceso.
	 * @param binCalDuration	Duración que quiere calcularse.
	 * @return	La fecha potencial final del proceso.
	 * @throws BusClassException 
	 */
	public Date calculateDurationByCalendar(Date initialDate, Integer calendarId, int binCalDuration) throws BusClassException {
		try {
			final Date dateCalcul = ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, initialDate, calendarId, binCalDuration);
			return dateCalcul;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <p>Crea en la base de datos una funcionalidad de tipo carpeta:</p>
	 * <p>(F) Folder - Se usa para generar una carpeta que almacene items de menú del menú de la aplicación.</p>
	 * 
	 * @param functionalityName	Nombre de la carpeta que se desea crear.
	 * @param title	Título que se mostrará en el menú a dicha carpeta.
	 * @param description	Descripción de la funcionalidad.
	 * @param parent	Funcionalidad padre de la que cual colgará la nueva carpeta.
	 * @param order	Número de orden por el cual se creará el item de menú.
	 * @return	Objeto con la funcionalidad que se acaba de crear.
	 * @throws BusClassException  
	 */
	public Functionality createFunctionalityFolder(String functionalityName, String title,
			String description, Functionality parent, Integer order) throws BusClassException {
		final Functionality fnc = createFunctionality(functionalityName, title, description, null,
				"F", parent, order, null);
		return fnc;
	}
	
	/**
	 * <p>Crea en la base de datos una funcionalidad de tipo link:</p>
	 * <p>(L) Link.</p>
	 * 
	 * @param name	Nombre del link que se desea crear.
	 * @param title	Título que se mostrará en el menú a dicho link.
	 * @param desc	Descripción de la funcionalidad.
	 * @param url	Url al momento de ejecutar el link desde el menú.
	 * @param fncFalther	Funcionalidad padre de la que cual colgará el nuevo link.
	 * @param order	Número de orden por el cual se creará el item de menú.
	 * @param visibleFlag 	Flag para impactar si el link, luego de creado, será visible por defecto (S/N): S= Link visible / N= Link no visible.
	 * @return
	 * @throws BusClassException  
	 */
	public Functionality createFunctionalityLink(String name, String title,
			String desc, String url, Functionality fncFalther, Integer order, String visibleFlag)
			throws BusClassException 
	{
		final Functionality fnc = createFunctionality(name, title, desc, url,
				"L", fncFalther, order, visibleFlag);
		return fnc;
	}
	
	/**
	 * Common builder for folders ("F") and links ("L"); the two wrappers only fix the type, and
	 * folders also pass no visible flag, so bit 0 stays clear for them.
	 */
	public Functionality createFunctionality(String name,
												  String title,
												  String desc,
												  String url,
												  String type,
												  Functionality parent, 
												  Integer order, 
												  String visibleFlag)
			throws BusClassException 
	{
		Functionality fnc;
		FunctionalityVo fncVo;
		
		// A parent is optional, but one given without a functionality id fails with 39. With no
		// parent the father id is null.
		if (parent != null && BusClaObjFactory.getFncId(parent) == null) {
			throw new BusClassException(39);
		}
		// Las carpetas no tienen url
		if ("F".equals(type)) {
			url = null;
		}
		fncVo = new FunctionalityVo();
		// Stored names carry the "USR_" prefix, so "reports" becomes "USR_reports".
		// getUserFunctionality adds the same prefix when looking up, so callers always pass the
		// bare name; getApiaFunctionality does not add it.
		fncVo.setFncName("USR_" + name);
		fncVo.setFncTitle(title);
		fncVo.setFncDesc(desc);
		fncVo.setFncUrl(url);
		fncVo.setFncType(type);
		fncVo.setFncIdFather(BusClaObjFactory.getFncId(parent));
		fncVo.setFncOrder(order);
		fncVo.setFncGroup(4);
		fncVo.setFncAllEnv(0);
		// Flag bit 0 is set only when visibleFlag is exactly "N"; null, "S", "n" or any other
		// value leave it clear. Bits 5 and 2 are set on every functionality built here.
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 0, ("N").equals(visibleFlag)));
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 5, true));
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 2, true));
		fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
		return fnc;
	}
	
	/**
	 * Recupera una funcionalidad del usuario por su nombre.
	 * 
	 * @param fncName	Nombre de la funcionalidad que se quiere recuperar.
	 * @return	Objeto con la funcionalidad que se quiere recuperar.
	 * @throws BusClassException  
	 */
	public Functionality getUserFunctionality(String fncName) throws BusClassException {
		final Functionality fnc;
		final FunctionalityVo fncVo;
		try {
			// Scoped to the session's environment id, so this needs session user data.
			fncVo = FunctionalityDAO.getInstance().getUserFunctionalityByName(
					getApiaConn(), getUserData().getEnvironmentId(), "USR_" + fncName);
			if (fncVo == null) {
				return null;
			} else {
				fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return fnc;
	}
	
	/**
	 * Recupera una funcionalidad de la aplicación por su nombre.
	 * 
	 * @param fncName	Nombre de la funcionalidad que se quiere recuperar.
	 * @return	Objeto con la funcionalidad que se quiere recuperar.
	 * @throws BusClassException  
	 */
	public Functionality getApiaFunctionality(String fncName) throws BusClassException {
		final Functionality fnc;
		final FunctionalityVo fncVo;
		try {
			fncVo = FunctionalityDAO.getInstance().getApiaFunctionalityByName(
					getApiaConn(), getUserData().getEnvironmentId(), fncName);
			if (fncVo == null) {
				return null;
			} else {
				fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return fnc;
	}
	
	/**
	 * Calcula la duración de un proceso considerando un determinado calendario.
	 * 
	 * @param calendarId	Calendario de días de dicho proceso.
	 * @param duration	Duración que quiere calcularse.
	 * @return	La fecha potencial final del proceso.
	 * @throws BusClassException 
	 */
	public Date calculateDurationByCalendar(Integer calendarId, int duration) throws BusClassException {
		try {
			final Date dateCalcul = ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, duration);
			return dateCalcul;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <p>Permite recuperar un objeto Calendar especificando su nombre. </p><br> 
	 * <p>Un calendario está compuesto por un calendario semanal (días y horas no laborables), un conjunto 
	 * de días de excepción (no laborables) y un conjunto de días de regularización (laborables).</p>
	 * 
	 * @param calendarName	Nombre del calendario que se desea recuperar.
	 * @return	Objeto calendario recuperado.
	 * @throws BusClassException  
	 */
	public com.talvalor.busClass.object.Calendar getCalendar(final String calendarName) throws BusClassException {
		try {
			// The name is upper-cased before lookup, so calendarName must not be null and "work"
			// and "WORK" query the same calendar. A missing calendar returns null.
			final CalendarVo calendarVo = ApiFacade.getInstance().getCalendarByName(this.apiaConn, calendarName.toUpperCase());
			if (calendarVo == null) {
				return null;
			}
			return BusClaObjFactory.getCalendar(this.apiaConn, calendarVo);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Crea un Vo de Process
	 * @param proName
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	private CompleteProcessVo createProcessVo(String proName, boolean openProgress) throws BusClassException	{
		// Every process VO built by this class is kept in completeProcesses in creation order; the
		// list stays null until the first one.
		if (this.completeProcesses == null)	{
			this.completeProcesses = new ArrayList<CompleteProcessVo>();
		}
		final CompleteProcessVo completeProcessVo = BusClaObjFactory.createProcess(this.apiaConn, this.envId, proName);
		// openProgress is kept as the skip-first-task setting; the overloads without it pass true.
		completeProcessVo.setSkipFirstTask(openProgress);
		this.completeProcesses.add(completeProcessVo);
		return completeProcessVo;
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, Identifier identifier, Identifier secondaryIdentifier) throws BusClassException	{
		// Shorter overloads pass null identifiers and openProgress true.
		return createCreationProcess(uniqueName, identifier, secondaryIdentifier, true);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, Identifier identifier, Identifier secondaryIdentifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		// Each creation helper accepts only a process whose action matches its kind: "C" here, "A"
		// for alteration and "Z" for cancellation; any other action fails with 5. A VO without a
		// process skips the check.
		if (compProVo.getProcess() != null && !ProcessVo.PROCESS_ACTION_CREATION.equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, secondaryIdentifier);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName) throws BusClassException	{
		return createCreationProcess(uniqueName, null, null);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, boolean openProgress) throws BusClassException	{
		return createCreationProcess(uniqueName, null, null, openProgress);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, Identifier identifier) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, identifier, true);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, Identifier identifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		if (compProVo.getProcess() != null && !ProcessVo.PROCESS_ACTION_ALTERATION.equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		// Se establece la entidad de la cual se desea realizar la alteracion
		compProVo.setCompEntity(BusClaObjFactory.getInternalEntity(entity));
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, null);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, null);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, boolean openProgress) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, null, openProgress);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, Identifier identifier) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, identifier, true);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, Identifier identifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		if (compProVo.getProcess() != null && !ProcessVo.PROCESS_ACTION_CANCEL.equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		// Se establece el proceso que se desea cancelar
		if (processToCancel.isNew()) {
			throw new BusClassException(21);
		}
		compProVo.setProToCancel(BusClaObjFactory.getInternalProcess(processToCancel).getProcInstance());
		// Tambien se setea la entidad que contiene dicho proceso
		compProVo.setCompEntity(BusClaObjFactory.getInternalEntity(processToCancel.getEntity()));
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, null);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, null);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, boolean openProgress) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, null, openProgress);
	}
	
	/**
	 * Crea una entidad
	 * 
	 * @param entityUniqueName
	 * @return
	 * @throws BusClassException 
	 */
	public Entity createEntity(String entityUniqueName) throws BusClassException	{
		return createEntity(entityUniqueName, null);
	}
	
	/**
	 * Crea una entidad
	 * 
	 * @param entityUniqueName Nombre unico de la entidad a crear
	 * @param identifier Regla de identificacion
	 * @return
	 * @throws BusClassException 
	 */
	public Entity createEntity(String entityUniqueName, Identifier identifier) throws BusClassException	{
		// A null name fails with 41, reported with the literal text "null" as its parameter.
		if (entityUniqueName == null)	{
			final Collection<String> params = new ArrayList<String>();
			params.add("null");
			throw new BusClassException(41, params);
		}
		// Every entity VO built here is kept in completeEntities; the list stays null until the
		// first one.
		if (this.completeEntities == null)	{
			this.completeEntities = new ArrayList<CompleteEntityVo>();
		}
		final CompleteEntityVo completeEntVo = BusClaObjFactory.createEntity(this.apiaConn, this.envId, entityUniqueName);
		// The identifier's prefix, number and postfix are copied onto the instance name; without
		// one the instance keeps what the factory gave it.
		if (identifier != null)	{
			completeEntVo.getEntInstanceVo().setBusEntInstNamePre(identifier.getPrefix());
			completeEntVo.getEntInstanceVo().setBusEntInstNameNum(identifier.getNumber());
			completeEntVo.getEntInstanceVo().setBusEntInstNamePos(identifier.getPostfix());
		}
		this.completeEntities.add(completeEntVo);
		return BusClaObjFactory.getEntity(this.apiaConn, this.apiaConnection,  completeEntVo, identifier, getUserData());
	}

	/**
	 * Me permite recuperar un objeto entidad, pero NO ME PERMITIRÁ REALIZAR ALTERACIONES SOBRE DICHA ENTIDAD.
	 * La funcion recibe como parametros el nombre identificador de la entidad, el nombre del tipo de la entidad, el no. de secuencia y el no. de version.
	 * 
	 * Las alteraciones a los datos serán transitorios, es decir, no se persistirán los cambios en la base de datos
	 * 
	 * @param typeName Nombre del tipo de entidad (busEntType.entTypeName)
	 * @param instanceUniName Nombre identificador de la entidad (entInstUniName)
	 * @param sequenceNumber No. de secuencia (entInstNumber)
	 * @param versionNumber No. de version
	 * @param showHidden 
	 * @return
	 * @throws BusClassException
	 */
	
	public Entity getDataBaseEntityReadOnly(String typeName,
										String instanceUniName,
										Integer sequenceNumber,
										String versionNumber, boolean showHidden) throws BusClassException
	{
		final Object entHeadVo = null;
		final CompleteEntityVo completeEntVo = new CompleteEntityVo();
		// Unlike createEntity, this VO is never added to completeEntities.
		completeEntVo.setReadonly(true);
		try {
			BusEntInstanceVo busEntInstanceVo = BusEntInstanceDAO.getInstance().getBusEntByDesig(apiaConn, this.envId, typeName, instanceUniName, sequenceNumber, versionNumber, showHidden);
			completeEntVo.setEntInstanceVo(busEntInstanceVo);
			// With a type name the entity type is looked up by that name; without one it comes
			// from the found instance's busEntId.
			if (typeName != null)	{
				completeEntVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityByName(this.apiaConn, this.envId, typeName, showHidden));
			} else {
				completeEntVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(this.apiaConn, this.envId, completeEntVo.getEntInstanceVo().getBusEntId()));
			}
			// The type name is stored as given, null included.
			completeEntVo.setBusEntTypeName(typeName);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		// Not found fails with 41, carrying the designation built from name, sequence and version.
		if (completeEntVo.getEntInstanceVo() == null)	{
			ArrayList<String> params = new ArrayList<String>();
			params.add(BusEntInstanceVo.getEntityIdentification(instanceUniName, sequenceNumber, versionNumber));
			throw new BusClassException(41, params);
		}
		return BusClaObjFactory.getEntity(this.apiaConn, this.apiaConnection,  completeEntVo, null, getUserData());
	}
	
	/**
	 * Crea un usuario
	 * 
	 * @param userLogin 
	 * @param userPassword 
	 * @param userName 
	 * @param userMail 
	 * @param userComments 
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
		final String userPassword,
		final String userName,
		final String userMail,
		final String userComments) throws BusClassException 
	{
		return createUser(userLogin, userPassword, userName, userMail, userComments, null);
	}

	/**
	 * Crea un usuario vinculado a un environment especifico (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
							   final String userPassword, 
							   final String userName,
	                           final String userMail,
	                           final String userComments,
							   final String environmentName) throws BusClassException 
										{
		return createUser(userLogin,
						  userPassword,
						  userName,
						  userMail,
						  userComments,
						  false,
						  environmentName);
	}	
	
	
	/**
	 * Crea un usuario determinando si es lo valida si ya existe y permitiendo modificar ese usuario
	 * si ya esta creado. (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName) throws BusClassException 
						{
		return createUser(userLogin,
				  userPassword,
				  userName,
				  userMail,
				  userComments,
				  allowExistingUser,
				  environmentName,
				  false);
	}
	
	/**
	 * Crea un usuario determinando si es lo valida si ya existe y permitiendo modificar ese usuario
	 * si ya esta creado. (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final String dummy) throws BusClassException 
						{
		return createUser(userLogin,
				  userPassword,
				  userName,
				  userMail,
				  userComments,
				  allowExistingUser,
				  environmentName,
				  false,
				  null);
	}
	
	/**
	 * Crea un usuario vinculado con todos los environments.
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @return
	 * @throws BusClassException
	 */
	public User createGlobalUser(final String userLogin,
									 final String userPassword, 
									 final String userName,
			                         final String userMail,
			                         final String userComments,
			                         final boolean allowExistingUser) throws BusClassException {
		return createUser(userLogin, userPassword, userName, userMail,
				userComments, allowExistingUser, null, true);
	}
	
	/**
	 * Crea un usuario global con su identificador de certificado.
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param userCertId
	 * @return
	 * @throws BusClassException
	 */
	public User createGlobalUser(final String userLogin,
									 final String userPassword, 
									 final String userName,
			                         final String userMail,
			                         final String userComments,
			                         final boolean allowExistingUser,
									 final String userCertId) throws BusClassException {
		return createUser(userLogin,
									userPassword, 
									userName,
									  userMail,
									  userComments,
									  allowExistingUser,
									 null,
									true,
									userCertId);
	}
	
	/**
	 * Crea un usuario y lo actualiza si este ya existe
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @param isGlobal
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final boolean isGlobal) throws BusClassException 
						{
		return createUser(userLogin,
						  userPassword, 
						  userName,
						  userMail,
						  userComments,
						  allowExistingUser,
						  environmentName,
						  isGlobal,
						  null);
	}
	
	/**
	 * Crea un usuario y lo actualiza si este ya existe
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @param isGlobal
	 * @param userCertId
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final boolean isGlobal,
               final String userCertId) throws BusClassException 
						{
		UserVo userVo = null;
		// Login, password and name must be non-null and non-empty or the call fails with 6, before
		// any format check or database access.
		if (userLogin == null || userPassword == null || userName == null || userLogin.equals("") || userPassword.equals("") || userName.equals("")) {
			throw new BusClassException(6);
		}
		// Se valida el formato del login
		if (!ApiFacade.getInstance().isValidLoginFormat(userLogin)) {
			throw new BusClassException(9);
		}
		// Se valida el formato del e-mail
		if (userMail != null && !userMail.equals("") && !ApiFacade.getInstance().isUserValidEmailFormat(userMail)) {
			throw new BusClassException(10);
		}
		
		try {
			final int existUser= ApiFacade.getInstance().existUser(this.apiaConn, userLogin.toLowerCase());
			// The existence check uses the lowercased login. When it returns 0 and existing users
			// are allowed, the lookup is skipped and a new record is built below; every other case
			// fetches the stored record first. A result of -1 always fails with 12, and -2 fails
			// with 13 unless allowExistingUser is true, in which case the fetched record is
			// updated in place.
			if (existUser != 0 || !allowExistingUser) {
				userVo = ApiFacade.getInstance().getUser(this.apiaConn, userLogin, false);
				if (existUser == -1) {
					throw new BusClassException(12);
				}
				if (existUser == -2 && !allowExistingUser) {
					throw new BusClassException(13);
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e.getMessage());
		}
		// A global user keeps this empty array and gets no environments on the UserVo, so
		// includeUser receives no environment ids. A non-global user always gets exactly one.
		String[] environments = new String[]{};
		final Collection<EnvironmentVo> userEnvironments = new ArrayList<EnvironmentVo>();
		if (userVo == null) {
			userVo = new UserVo();
			// Only a new user gets a lowercased login, so "JDoe" is stored as "jdoe"; an existing
			// record keeps its login as stored.
			userVo.setUsrLogin(userLogin.toLowerCase());
		} else {
			// An existing record has all its flags cleared here, so after an update only flags 3
			// and 2, set below, carry values; whatever flags it held before are lost.
			userVo.setFlags("");
		}
		userVo.setUsrPassword(userPassword);
		userVo.setUsrName(userName);
		userVo.setUsrEmail(userMail);
		userVo.setUsrComments(userComments);
		userVo.setFlagValue(3, false);
		userVo.setUsrCertId(userCertId);
		if (isGlobal) {
			userVo.setFlagValue(UserVo.FLAG_ALL_ENV, true);
		}
		// This object is built before the environment is resolved, so its current environment and
		// environment list are filled in on the object below, not read back from the VO.
		final User user = BusClaObjFactory.getUser(this.apiaConn,this.apiaConnection, userVo);

		EnvironmentVo environmentVo;
		if (!isGlobal) {
			environments = new String[1];
			// A named environment must exist or the call fails with 66 carrying that name. Without
			// a name, the environment of this execution is used.
			if (environmentName != null) {
				try {
					environmentVo = EnvironmentDAO.getInstance().getEnvironment(this.apiaConn, environmentName);
					if (environmentVo == null) {
						Collection<String> environmentNotFoundParams = new ArrayList<String>();
						environmentNotFoundParams.add(environmentName);
						throw new BusClassException(66, environmentNotFoundParams);
					}
					environmentVo.setEnvId(environmentVo.getEnvId());
					user.setCurrEnvId(environmentVo.getEnvId());
					final Environment environment = BusClaObjFactory.getEnvironment(apiaConn, environmentName);
					if (user.getEnvironments() == null) {
						user.setEnvironments(new ArrayList<Environment>());
					}
					// The environment is added only when an equal one is not already in the list,
					// so an existing user gets no duplicate entry.
					if (!user.getEnvironments().contains(environment)) {
						user.getEnvironments().add(environment);
					}
					environments[0] = String.valueOf(environmentVo.getEnvId());
				} catch (DAOException e) {
					throw new BusClassException(e);
				}
			} else {
				environmentVo = new EnvironmentVo();
				// Holds the current environment id from getEnvId.
				final Integer currentUserId = getEnvId();
				environmentVo.setEnvId(currentUserId);
				user.setCurrEnvId(currentUserId);
				environments[0] =String.valueOf(currentUserId);
				final Environment environment = BusClaObjFactory.getEnvironment(this.apiaConn, environmentVo.getEnvId());
				if (user.getEnvironments() == null) {
					user.setEnvironments(new ArrayList<Environment>());
				}
				if (!user.getEnvironments().contains(environment)) {
					user.getEnvironments().add(environment);
				}
			}
			userEnvironments.add(environmentVo);
			userVo.setUserEnvironments(userEnvironments);
		}
		
		try {
			// The include runs under a fresh UserData with the fixed id "busClass", the same login
			// getCurrentUser falls back to, not under the session's user data.
			UserData userData = new UserData();
			userData.setUserId("busClass");
			ApiFacade.getInstance().includeUser(this.apiaConn, userVo, null, environments, null, null, userData, allowExistingUser);
		} catch (DogmaException e) {
			throw new BusClassException(e.getMessage());
		}
		return user;
	}

	public Group createGroup(String name, String description) throws BusClassException {
		PoolVo vo = new PoolVo();
		Collection envs = new ArrayList();
		envs.add(getEnvId());
		// Pool names are stored in upper case.
		vo.setPoolName(name != null ? name.toUpperCase() : null);
		vo.setPoolDesc(description);
		// The pool is not marked for all environments and lists only the current one.
		vo.setPoolAllEnvs(new Integer(0));
		vo.setPoolGenerated("0");

		// A null or empty name skips the insert and ends in BusClassException(6).
		if (name != null) {
			if (!name.equals("")) {
				try {
					UserData ud = new UserData();
					// The insert is recorded under user id "busClass" in the current environment.
					ud.setUserId("busClass");
					ud.setEnvironmentId(getEnvId());
					ApiFacade.getInstance().insertPool(apiaConn, vo, envs, ud, false, false);
				} catch (DAOException e) {

					throw new BusClassException(e);
				} catch (DogmaException e) {

					throw new BusClassException(e);
				}

				final Group group = BusClaObjFactory.getGroup(apiaConn, apiaConnection, vo);
				group.setCurrEnvId(getEnvId());

				return group;
			}
		}
		throw new BusClassException(6);

	}

	public void sendMailNotification(Collection<Group> groups, String body, String subject) throws BusClassException {
		try {
			notifyGroups(groups, body, subject, true);
		} catch (BusClassException ex) {

			throw ex;
		}

	}

	public void sendMessageNotification(Collection<Group> groups, String body) throws BusClassException {
		try {
			notifyGroups(groups, body, null, false);
		} catch (BusClassException ex) {

			throw ex;
		}

	}

	/**
	 * Permite enviar un mensaje a través del chat a las cuentas o
	 * grupos indicados
	 * 
	 * @param users
	 *            Colección de logins de los usuarios destinarios
	 * @param groups
	 *            Colección de nombres de los grupos destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessage(Collection<String> users, Collection<String> groups, String msg) throws BusClassException {
		try {
			ApiaChatAgentFace.sendBroadcast(msg, users, groups, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Permite enviar un mensaje a través del chat a los grupos
	 * indicados
	 * 
	 * @param groups
	 *            Colección de los grupos destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessageToGroups(Collection<Group> groups, String msg) throws BusClassException {
		try {
			Collection users = new ArrayList();
			Collection gps = new ArrayList();

			if (CollectionUtil.notEmpty(groups)) {
				for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
					Group gp = (Group) iterator.next();

					// Groups marked for a user are sent by name as user logins; the rest are sent
					// as group names. A null or empty collection still broadcasts, with both lists
					// empty.
					if (gp.isForUser()) {
						users.add(gp.getName());
					} else {
						gps.add(gp.getName());
					}
				}
			}

			ApiaChatAgentFace.sendBroadcast(msg, users, gps, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Permite enviar un mensaje a través del chat a los usuarios
	 * indicados
	 * 
	 * @param users
	 *            Colección de los usuarios destinarios
	 * @param msg
	 *            Mensaje a enviar
	 */
	public void sendChatMessageToUsers(Collection<User> users, String msg) throws BusClassException {
		try {
			Collection userIds = new ArrayList();

			if (CollectionUtil.notEmpty(users)) {
				for (Iterator iterator = users.iterator(); iterator.hasNext();) {
					User u = (User) iterator.next();
					userIds.add(u.getLogin());
				}
			}

			// Groups are passed as null here, not as an empty list.
			ApiaChatAgentFace.sendBroadcast(msg, userIds, null, false);
		} catch (DogmaException e) {
			BusClassException ex = new BusClassException(e);
			throw ex;
		}
	}

	/**
	 * Envía un mail a los usuarios de cada grupo o crea una notificación
	 * asignada a los grupos indicados
	 */
	private void notifyGroups(Collection<Group> groups, String body, String subject, boolean sendMail)
	throws BusClassException {
		try {
			final DBConnection conn = getApiaConn();
			String groupName = null;
			final Iterator it = groups.iterator();

			while (it.hasNext()) {
				groupName = ((Group) it.next()).getName();
			}

			// Mail goes out once per group, so a user in two groups gets the mail twice.
			if (sendMail) {
				final Iterator it1 = groups.iterator();

				while (it1.hasNext()) {
					final Group group = (Group) it1.next();
					sendMail(group.getUsers(), subject, body, null);
				}
			} else {
				// Creamos la notificación
				NotificationVo notif = new NotificationVo();
				notif.setEntitySyncType(1);
				notif.setEnvId(getEnvId());
				notif.setNotDate(new Date());
				notif.setNotFrom(NotificationVo.NOTIFICATION_FROM_BUSCLASS);
				notif.setNotEvent(NotificationVo.EVENT_BUSCLASS_GENERATED);
				// No tienen asociado un proceso concreto
				notif.setProInstId(null);
				notif.setProEleInstId(null);
				notif.setNotMessage(body);
				// Stored before the pool links, since each link reads notif.getNotId() after this
				// call.
				NotificationDAO.getInstance().synchronizeDB(conn, notif, "busClass");

				Integer poolId = null;

				// Asignamos la notificación a todos los grupos indicados
				final Iterator itG = groups.iterator();

				while (itG.hasNext()) {
					final Group g = (Group) itG.next();
					String name = g.getName();
					// One notification record and one link per group, each group found by its
					// name.
					PoolVo vo = PoolDAO.getInstance().getPoolVo(conn, name, null);
					poolId = vo.getPoolId();

					// Vinculamos el pool con la notificación creada
					NotPoolVo notPool = new NotPoolVo();
					notPool.setEntitySyncType(1);
					notPool.setEnvId(envId);
					notPool.setNotId(notif.getNotId());
					notPool.setPoolId(poolId);
					NotPoolDAO.getInstance().synchronizeDB(conn, notPool, "busClass");
				}
			}

		} catch (BusClassException ex) {

			if (ex.getCause() instanceof DogmaException) {
				final DogmaException dogEx = new DogmaException("msgNotifErrParam",
						((DogmaException) ex.getCause()).getParams());
				throw new BusClassException(dogEx);
			}

			Collection params = new ArrayList();
			params.add(ex.getMessage());
			DogmaException dogEx = new DogmaException("msgNotifErrParam", params);
			throw new BusClassException(dogEx);

		} catch (Exception ex) {
			// A null message gives "msgNotifErr" with no params.
			if (ex.getMessage() != null) {
				Collection params = new ArrayList();
				params.add(ex.getMessage());
				DogmaException dogEx = new DogmaException("msgNotifErrParam", params);
				throw new BusClassException(dogEx);
			}
			DogmaException dogEx = new DogmaException("msgNotifErr");
			throw new BusClassException(dogEx);

		}

	}

	public boolean sendMail(Collection<User> users, String subject, String message) throws BusClassException {
		return sendMail(users, subject, message, null);
	}

	public boolean sendMail(Collection<User> users, String subject, String message, Collection<String> docList)
	throws BusClassException {
		return sendMail(users, null, null, subject, message, docList);
	}

	public boolean sendMail(Collection<User> users, Collection<User> usersCC, Collection<User> usersBcc, String subject,
			String message, Collection<String> docList) throws BusClassException {

		try {

			// A null collection gives an empty array of addresses rather than a null one.
			String[] to = new String[users == null ? 0 : users.size()];
			String[] cc = new String[usersCC == null ? 0 : usersCC.size()];
			String[] bcc = new String[usersBcc == null ? 0 : usersBcc.size()];
			// To
			int i = 0;
			if (users != null) {
				final Iterator it = users.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					to[i++] = c.getEmail();
				}
			}
			// Cc
			i = 0;
			if (usersCC != null) {
				final Iterator it = usersCC.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					cc[i++] = c.getEmail();
				}
			}
			// Bcc
			i = 0;
			if (usersBcc != null) {
				final Iterator it = usersBcc.iterator();
				while (it.hasNext()) {
					final User c = (User) it.next();
					bcc[i++] = c.getEmail();
				}
			}
			// Returns the result of DogmaUtil.sendMail. Any exception is logged and wrapped as
			// "msgMailErr", with its message as the only param.
			return DogmaUtil.sendMail(to, cc, bcc, subject, message, docList, false, null);
		} catch (Exception e) {
			Log.error("Error while sending email: " + StringUtil.toString(e));
			Collection params = new ArrayList();
			params.add(e.getMessage());
			DogmaException ex = new DogmaException("msgMailErr", params);

			throw new BusClassException(ex);

		}

	}

	/**
	 * Envía el correo electrónico por tipo.
	 * 
	 * @param users
	 * @param subject
	 * @param message
	 * @param mailType
	 * @throws BusClassException
	 */
	public void sendMailByType(String[] users, String subject, String message, String mailType)
	throws BusClassException {

		try {

			String[] to = users;
			String[] cc = new String[0];
			String[] bcc = new String[0];

			DogmaUtil.sendMailByType(to, cc, bcc, subject, message, null, false, null, mailType);
		} catch (Exception e) {
			Log.error(StringUtil.toString(e));
			// Unlike the other mail methods, the error carries no params.
			DogmaException ex = new DogmaException("msgMailErr");

			throw new BusClassException(ex);

		}
	}

	public void sendMail(String[] users, String subject, String message) throws BusClassException {

		sendMail(users, subject, message, null);
	}

	public void sendMail(String[] users, String subject, String message, Collection<String> docList) throws BusClassException {
		// The short forms pass empty cc and bcc arrays and no attachments.
		sendMail(users, new String[0], new String[0], subject, message, docList);
	}

	public void sendMail(String[] users, String[] usersCC, String[] usersBcc, String subject, String message,
			Collection<String> docList) throws BusClassException {
		sendMail(users, usersCC, usersBcc, subject, message, docList, null);
	}

	public void sendMail(String[] users, String[] usersCC, String[] usersBcc, String subject, String message,
			Collection<String> docList, Collection<EmailDocument> emailDocList) throws BusClassException {

		try {

			DogmaUtil.sendMail(users, usersCC, usersBcc, subject, message, docList, emailDocList, false, null);
		} catch (Exception e) {
			Log.error(StringUtil.toString(e));
			Collection params = new ArrayList();
			params.add(e.getMessage());
			DogmaException ex = new DogmaException("msgMailErr", params);

			throw new BusClassException(ex);

		}

	}

	public void setEvtSource(Object newEvtSource) throws BusClassException {
		eventRealSource = newEvtSource;

		// Formulario que lo origina
		formBean = null;

		if (newEvtSource instanceof FrmFieldVo) {
			if (((FrmFieldVo) newEvtSource).getNewFormBean() != null) {
				formBean = ((FrmFieldVo) newEvtSource).getNewFormBean();
			}
			// Puede que tengamos un campo creado
			if (((FrmFieldVo) newEvtSource).getChildEvtSource() != null) {
				// A child source replaces the field as the real source, and the event object is
				// built from it. The owner form below still comes from the outer field.
				eventRealSource = ((FrmFieldVo) newEvtSource).getChildEvtSource();
				busClaObject = BusClaObjFactory.getField((FrmFieldVo) eventRealSource, getCurrentEntity(),
						getCurrentProcess());

			} else {
				busClaObject = BusClaObjFactory.getField((FrmFieldVo) newEvtSource, getCurrentEntity(),
						getCurrentProcess());
			}
			// Formulario propietario
			if (((FrmFieldVo) newEvtSource).getOwnerVo() != null) {
				currentForm = BusClaObjFactory
						.getForm(((FrmFieldVo) newEvtSource).getOwnerVo(), getCurrentEntity(), getCurrentProcess());
			}
		}

		else if (newEvtSource instanceof FormVo) {

			formBean = ((FormVo) newEvtSource).getNewFormBean();

			busClaObject = BusClaObjFactory.getForm((FormVo) newEvtSource, getCurrentEntity(), getCurrentProcess());

			// For a form source, the event object and the current form are the same object.
			currentForm = (Form) busClaObject;

		}

		else if (newEvtSource instanceof QryColumnFilterVo) {
			busClaObject = BusClaObjFactory.createFilter((QryColumnFilterVo) newEvtSource);

		}

		else if (newEvtSource instanceof Query) {

			// For a Query source, eventRealSource is the Query itself.
			busClaObject = getCurrentQuery();

		}

		else if (newEvtSource instanceof SchBusClaActivityVo) {

			busClaObject = BusClaObjFactory.getScheduler(getApiaConn(), envId, (SchBusClaActivityVo) newEvtSource);

		}

		// The entity and process views get this event's form bean. It is null unless the source is
		// a field or a form.
		if (completeEntityVo != null) {
			completeEntityVo.setCurrentFormBean(formBean);
		}
		if (completeProcessVo != null) {
			completeProcessVo.setCurrentFormBean(formBean);
		}

	}

	/**
	 * Fuente que origina la llamada al código generado, una entidad, un proceso
	 * o un elemento
	 */
	public BusClaObject getEvtSource() {

		return busClaObject;
	}

	public void setEvtSource(QueryVo newQueryVo) throws DogmaException {
		try {
			eventRealSource = newQueryVo;
			busClaObject = getCurrentQuery();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}
	}

	public void setEvtSource(BusEntInstanceVo newEntityVo) throws DogmaException {
		try {
			eventRealSource = newEntityVo;

			if (busEntInstId == null) {
				busEntInstId = newEntityVo.getBusEntInstId();
			}

			busClaObject = getCurrentEntity();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ProInstanceVo newProcessVo) throws DogmaException {
		eventRealSource = newProcessVo;

		if (completeProcessVo == null) {
			completeProcessVo = new CompleteProcessVo();
			// Execution must already be set when no process view exists yet.
			execution.setProcessVo(completeProcessVo);
		}
		// The stored instance is replaced only when the new one has a creator user.
		if (newProcessVo.getProInstCreateUser() != null) {
			completeProcessVo.setProcInstance(newProcessVo);
		}

		// The ids are filled only while still null, so the first source that provides them wins.
		if (envId == null) {
			envId = newProcessVo.getEnvId();
		}

		if (proInstId == null) {
			proInstId = newProcessVo.getProInstId();
		}

		if (busEntInstId == null) {
			busEntInstId = newProcessVo.getBusEntInstId();
		}

		try {
			busClaObject = getCurrentProcess();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ProEleInstanceVo newTask) throws DogmaException {
		try {
			eventRealSource = newTask;

			if (envId == null) {
				envId = newTask.getEnvId();
			}

			if (proInstId == null) {
				proInstId = newTask.getProInstId();
			}

			if (proEleId == null) {
				// ProEleId takes the element instance id.
				proEleId = newTask.getProEleInstId();
			}

			busClaObject = getCurrentTask();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}

	}

	public void setEvtSource(ExtProEleInstanceVo newExtTask) throws DogmaException {
		try {
			eventRealSource = newExtTask;
			// Kept as the complete element view for later task lookups.
			completeElementVo = newExtTask;
			if (envId == null) {
				envId = newExtTask.getEnvId();
			}

			if (proInstId == null) {
				proInstId = newExtTask.getProInstId();
			}

			busClaObject = getCurrentTask();
		} catch (BusClassException ex) {
			throw new DogmaException(ex);
		}
	}

	/**
	 * Permite abrir una conexion con una BD usada por el usuario. Se pueden
	 * abrir n conexiones.
	 * 
	 * @param name
	 *            , nombre de la conexion
	 * @return Connection , la conexion
	 */
	public Connection getDBConnection(String name) throws BusClassException {
		// A waitTime of 0 opens on the calling thread unless the connection record sets its own
		// wait.
		return openConnection2(name, null, 0);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param id
	 *            , id de la conexion
	 * @return Connection , la conexion
	 */
	Connection getDBConnection(Integer id) throws BusClassException {
		return openConnection2(null, id, 0);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param name
	 *            , nombre de la conexion
	 * @param waitTime
	 *            , tiempo maximo que permitiremos esperar en milisegundos
	 * @return Connection , la conexion
	 */
	public Connection getDBConnection(String name, long waitTime) throws BusClassException {
		return openConnection2(name, null, waitTime);
	}

	/**
	 * Permite abrir una nueva conexion con una BD usada por el usuario
	 * 
	 * @param id
	 *            , id de la conexion
	 * @param waitTime
	 *            , tiempo maximo que permitiremos esperar en milisegundos
	 * @return Connection , la conexion
	 */
	Connection getDBConnection(Integer id, long waitTime) throws BusClassException {
		return openConnection2(null, id, waitTime);
	}

	/**
	 * Devuelve la conexión de apia
	 */
	public Connection getCurrentConnection() throws BusClassException {
		return getUncommiteableDBConnection(apiaConn);
	}

	private Connection openConnection2(String name, Integer dbConId, long waitTime) throws BusClassException {
		DBConnection con = null;
		ConnectionOppener connectionOppener = null;
		// The environment's connection list is read once and kept for later calls on this
		// instance.
		if (dbConnectionVos == null) {
			try {
				dbConnectionVos = DbConnectionDAO.getInstance().getEnvDbConns(apiaConn, envId);
			} catch (DAOException ex) {
				Collection params = new ArrayList();
				if (name != null) {
					params.add(name);
				} else {
					// A lookup by id comes with a null name, so the id is reported instead.
					params.add(dbConId.toString());
				}
				throw new BusClassException(14, params);
			}
		}
		if (name != null) {
			Log.debug("[CONNECTION] [" + name + "] [ApiaAbstractClass-" + busClaVo.getBusClaName() + "] Request" + " (Time: " + System.currentTimeMillis()+")");
		}
		// Stays empty unless some record matched.
		String managerId = "";
		if (dbConnectionVos.size() > 0) {
			final Iterator it = dbConnectionVos.iterator();
			while (it.hasNext()) {
				DbConnectionVo vo = (DbConnectionVo) it.next();
				// A record matches by id or by case-insensitive name. The loop goes on after a
				// match, so every matching record is opened and con keeps the last one.
				if ((dbConId != null && dbConId.equals(vo.getDbConId()))
						|| (name != null && name.equalsIgnoreCase(vo.getDbConName()))) {
					try {
						managerId = DBAdmin.generateManagerId(vo);

						// Calculamos el waitTime a partir del dbConnectVO
						if (vo.getDbConWaitCon() != null && vo.getDbConWaitCon() > 0) {
							// When the connection record sets a positive wait, it replaces the
							// caller's waitTime with that wait plus one second. For example, a
							// configured wait of 5000 gives 6000 ms here, so the threaded branch
							// below is taken even when the caller passed 0.
							waitTime = vo.getDbConWaitCon() + 1000;
						}

						// With no wait limit the connection is opened on the calling thread, and
						// only the connection name and type are stored in thread data. The
						// threaded branch passes these and the rest of the caller's context to the
						// opener as thread properties instead.
						if (waitTime == 0) {
							this.storeThreadData(vo.getDbConName(), vo.getDbConTypeName());
							con = DBManagerUtil.getApiaConnection(managerId, vo.getDbConUser(), vo.getDbConPassword(),
									vo.getDbConString(), vo.getDbConMinCon(), vo.getDbConMaxCon(), vo.getDbConIdleCon(),
									vo.getDbConWaitCon());
						} else {
							connectionOppener = new ConnectionOppener();
							connectionOppener.setDbConnectionVo(vo);
							connectionOppener.setManagerId(managerId);
							// Each property is null when its source is missing. The getCurrent*
							// calls may throw BusClassException, which the catch below rethrows
							// unchanged.
							connectionOppener.setThreadProperty("currentBusClassVo",
									busClaVo.getBusClaName() != null ? busClaVo.getBusClaName() : null);
							connectionOppener.setThreadProperty("busConName",
									vo.getDbConName() != null ? vo.getDbConName() : null);
							connectionOppener.setThreadProperty("busConType",
									vo.getDbConTypeName() != null ? vo.getDbConTypeName() : null);
							connectionOppener.setThreadProperty("busCurrTaskName",
									getCurrentTask() != null && getCurrentTask().getTaskName() != null
											? getCurrentTask().getTaskName() : null);
							connectionOppener.setThreadProperty("busCurrProName", getCurrentProcess() != null
									&& getCurrentProcess().getProcessName() != null ? getCurrentProcess()
											.getProcessName() : null);
							connectionOppener.setThreadProperty("busCurrFormName",
									getCurrentForm() != null && getCurrentForm().getName() != null
											? getCurrentForm().getName() : null);
							connectionOppener.setThreadProperty("busCurrEntName", getCurrentEntity() != null
									&& getCurrentEntity().getEntityType() != null
									&& getCurrentEntity().getEntityType().getName() != null ? getCurrentEntity()
											.getEntityType().getName() : null);
							connectionOppener.setThreadProperty("uData", ThreadData.getUserData().getUserId());
							connectionOppener.setThreadProperty("busThreadName",
									ThreadData.get("busThreadName") != null ? (String) ThreadData.get("busThreadName")
											: null);
							connectionOppener.setThreadProperty("currEventName",
									ThreadData.get("currEventName") != null ? (String) ThreadData.get("currEventName")
											: null);
							final Thread t = new Thread(connectionOppener);
							// A non-daemon thread, so it can keep the JVM alive while it is still
							// opening.
							t.setDaemon(false);
							t.start();
							try {
								con = connectionOppener.waitExecution(waitTime);
							} catch (Throwable e) {
								// Only a "MAX_CONN_WAIT" failure counts as a timeout. The opener
								// is told to close whatever it may still obtain, its thread is
								// interrupted, and a BusClassException naming the connection is
								// thrown. Any other failure becomes a DogmaException, reported as
								// error 15 below.
								if ("MAX_CONN_WAIT".equals(e.getMessage())) {
									connectionOppener.tryToClose();
									t.interrupt();
									throw new BusClassException("TIMEOUT GETTING DBCONNECTION : " + vo.getDbConName());
								}
								throw new DogmaException(e);
							}
						}
					} catch (BusClassException e) {
						// Rethrown as is so the timeout message and errors from the getCurrent*
						// calls are not turned into error 15.
						throw e;
					} catch (DogmaException e) {
						Collection params = new ArrayList();
						if (name != null) {
							params.add(name);
						} else {
							params.add(dbConId.toString());
						}
						throw new BusClassException(15, params);
					}
				}
			}
		}

		// Con is still null when no record matched. Any opener is closed and error 14 is raised.
		if (con == null) {
			if (connectionOppener != null) {
				connectionOppener.tryToClose();
			}
			Collection params = new ArrayList();
			params.add(name);
			throw new BusClassException(14, params);
		}
		Connection res = ConnectionDAO.getDBConnection(con);
		ConnectionHolder ch = new ConnectionHolder();
		ch.setConnection(con);
		ch.setName(managerId);
		// Every connection handed out is kept in openConnections together with its manager id.
		openConnections.add(ch);
		if (name != null) {
			Log.debug("[CONNECTION] [" + res.toString() + "] [ApiaAbstractClass-" + busClaVo.getBusClaName()
					+ "] Opened" + " (Time: " + System.currentTimeMillis()+")");
		}
		return res;
	}
	
	
	/**
	 * Permite cargar la lógica de la clase de negocio.
	 */
	protected abstract void executeClass() throws BusClassException;
	
	/**
	 * Schedules a business class by name. Arguments are matched to the class's parameter
	 * definitions by position, so their order must follow getBusClaParams(). When the class
	 * defines no parameters, params is ignored.
	 */
	public boolean scheduleBusinessClass(String busClassName, Collection<Object> params,String schName,Date firstExecution,String periodicity) throws BusClassException{

		// Every argument except params is required; a null one raises error 20 with this method's
		// name.
		if (busClassName == null || schName == null || firstExecution == null || periodicity == null) {
			Collection<String> idParam = new ArrayList<String>();
			idParam.add("scheduleBusinessClass");
			throw new BusClassException(20, idParam);
		}
		BusClassVo busClaVo;
		try{
			busClaVo = BusClassDAO.getInstance().getCompleteBusClassByName(apiaConn, getEnvId(), busClassName);
			if(busClaVo == null || busClaVo.getBusClaId() == null){
				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);				
				throw new BusClassException(16,idParam);					
			}
		}catch(DAOException e){
			throw new BusClassException(e);
		}
			
		Collection<BusClaParameterVo> paramsVo = busClaVo.getBusClaParams();
		SchBusClaActivityVo schVo = new SchBusClaActivityVo();
		if(paramsVo != null){
			if(params == null){

				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);	
				idParam.add(Integer.toString(paramsVo.size()));
				throw new BusClassException(17,idParam);	
			}
			// The argument count must equal the number of defined parameters; otherwise error 17
			// reports the expected count.
			if(paramsVo.size() != params.size()){
				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);	
				idParam.add(Integer.toString(paramsVo.size()));
				throw new BusClassException(17,idParam);	
			}
			
			Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
			BusClaParBindingVo binding = null;
			BusClaParameterVo paramVo = null;
			Iterator<BusClaParameterVo> it = paramsVo.iterator();
			for (Object object : params) {
				binding = new BusClaParBindingVo();
				// Safe to advance without hasNext() because both sizes were checked equal.
				paramVo = it.next();
				String type = paramVo.getBusClaParType();
				if(object instanceof Integer){
					if(type.equals("N"))
						binding.setBusClaParBndValue(((Integer)object).doubleValue());
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof Double){
					if(type.equals("N"))
						binding.setBusClaParBndValue(((Double)object));
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof String){
					if(type.equals("S"))
						binding.setBusClaParBndValue((String)object);
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof Date){
					if(type.equals("D"))
						binding.setBusClaParBndValue(((Date)object).toString());
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}
				
				binding.setEnvId(getEnvId());
				binding.setBusClaId(paramVo.getBusClaId());
				binding.setBusClaParId(paramVo.getBusClaParId());
				binding.setBusClaParBndId(null);
				binding.setBusClaParBndType("V");
				bindings.add(binding);
			}
			bindings = DogmaUtil.compareCollections(bindings, schVo.getParams());
			schVo.setParams(bindings);
		}else
			schVo.setParams(null);
					
		schVo.setBusClaId(busClaVo.getBusClaId());
		schVo.setSchName(schName);
		schVo.setEnvId(getEnvId());
		schVo.setPeriodicity(periodicity);
		schVo.setFirstExecution(firstExecution);
		try {
			ApiFacade.getInstance().insertScheduler(apiaConn, schVo, getUserData());
		} catch (DogmaException e) {
			// Only the message of the DogmaException is kept; its cause is not passed on.
			throw new BusClassException(e.getMessage());
		}
		return true;
	}	
	
	public final ExecutionVo executeFormApi() throws BusClassException {
		try {
			return execute();
		} catch (DAOException | DogmaException e) {
			e.printStackTrace();
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Carga la lógica de la clase de negocio implementada por el usuario.
	 * El método se ejecuta sólo si cumple con las condiciones configuradas 
	 */
	public final ExecutionVo execute() throws DAOException, DogmaException {
		ExecutionVo execution = null;
		
		boolean shouldContinue = true;

		//Si la bandera 0 está activa se devuelve el resultado sin ejecutar la clase
		if (busClaVo.getFlagValue(BusClassVo.FLAG_DISABLED)){
			return getExecution();
		}
		//Si se debe cumplir la condición, verifico si lo cumple
		//En el caso que no la cumpla, se debe cortar la ejecución y devolver lo que se obtuvo al momento.  
		try {
			shouldContinue = shouldExecute();
		} catch (BusClassException e) {
			throw new DogmaException(e);
		}
		if (!shouldContinue){
			return getExecution();
		}
		
		//Si es un horario se debe saltear la ejecución
		try {
			Task tsk = getCurrentTask();
			// A current task in the "tskScheduler" group skips the class. If no task can be
			// obtained, the exception is ignored and execution goes on.
			if (tsk!=null && tsk.getGroup()!=null && tsk.getGroup().getName().equals("tskScheduler")){
				return getExecution();
			}
		}catch (BusClassException e) {}
		
		
		
		
		// The start time serves both as the id in the debug lines and as the base for the elapsed
		// time logged in the finally block.
		long uniqueId = System.currentTimeMillis(), t2;
		Log.debug("<--EXECUTE CLASS : "+uniqueId+" : " + busClaVo.getBusClaName() + "---->");
		String uniqueStr = Log.startTimer(301006, busClaVo.getBusClaName(), busClaVo.getBusClaName());
		this.storeThreadData(null, null);
		
		MaxExecTimeMonitor monitor = null;
		try {
		
			Collection<Field> injectedFields = new ArrayList<Field>();
			boolean errorFlag = injectParameters(injectedFields);
					
			// The monitor starts only for a scheduled activity with the mail flag set and a
			// maximum time above zero.
			if(schActivityVo != null 
					&& schActivityVo.getFlagOnMaxExecTimeSendMail()
					&& schActivityVo.getSchMaxExecTime().intValue() > 0){
				monitor = new MaxExecTimeMonitor(schActivityVo);
				monitor.start();
			}
			
			executeClass();

			// The monitor is interrupted as soon as the class returns, so only an overrun during
			// executeClass() is watched.
			if (monitor!=null){
				try {
					if (monitor.isAlive())
						monitor.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			//Actualización de celdas si la clase de negocio es de tipo proceso
			if(BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClaVo.getBusClaType()) 
					&& errorFlag ){
				Field field = null;
				for (Iterator<Field> iterator = injectedFields.iterator(); iterator.hasNext();) {
					field = iterator.next();
					field.setAccessible(true);	
					BusClassParameter annotation = field.getAnnotation(BusClassParameter.class);
					
					//Si el resultado es de entrada no hago nada
					if (annotation.inOut() == BusClassParameter.IOType.IN)
						continue;
					
					Parameter param = getParameter(annotation.name());
					String fieldType = field.getType().getSimpleName();
					
					//Se chequean los tipos de datos entre el parámetro que estoy inyectando al atributo instanciado y el que se configuró en el método
					validateFieldType(param.getType(), annotation.type(), field);
					
					//Si el valor devuelto es un "Collection", entonces asumo que el parámetro es múltiple
					if (fieldType.equals(Collection.class.getSimpleName())){
						param.setMultipleValues((Collection)field.get(this));
					}
					
					//Lo mismo sucede para el resto de los tipos de datos. En este caso asumo que tiene un único valor y no es MULTIPLE
					else if (fieldType.equals(String.class.getSimpleName())){
						param.setValue((String)field.get(this));
					}
					else if (fieldType.equals(Date.class.getSimpleName())){
						param.setValue((Date)field.get(this));
					}
					else if (fieldType.equals(Integer.class.getSimpleName())){
						param.setValue((Integer)field.get(this));
					}
					else if (fieldType.equals(Double.class.getSimpleName())){
						param.setValue((Double)field.get(this));
					}
					
				}
			}
			
			
			// Persistence only runs after executeClass() and the write-back complete without an
			// exception; on failure nothing queued by the class is saved.
			afterExcecute();
			
	
		}
		catch (BusClassException busException) {
			
			//Se liberan los documentos
			if(completeProcesses != null){
				for (CompleteProcessVo completeProcess : completeProcesses) {
					if(completeProcess.getCompEntity() != null){
						DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getCompEntity().getDocuments());
					}
					DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getDocuments());
				}
			}
			
			// User exceptions still propagate but are not logged as an event.
			if (!busException.isUserException())
				Log.logSingleEvent(201002, busClaVo.getBusClaName(), 1, busException.getMessage(), busException.getCause() );
			try {
				if (monitor!=null && monitor.isAlive())
					monitor.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			throw new DogmaException(busException);
		}
		catch (Throwable t) {
			
			//Se liberan los documentos
			if(completeProcesses != null){
				for (CompleteProcessVo completeProcess : completeProcesses) {
					if(completeProcess.getCompEntity() != null){
						DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getCompEntity().getDocuments());
					}
					DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getDocuments());
				}
			}
				
			throw new DogmaException(t);
		}
		finally {
			// Runs on success and on every failure, so each connection recorded in openConnections
			// goes back to the manager named in its holder.
			Iterator<ConnectionHolder> it = openConnections.iterator();
			while (it.hasNext()) {
				ConnectionHolder connectionHolder = it.next();				
				DBAdmin.getDBManager(connectionHolder.getName()).returnConnection(connectionHolder.getConnection(), busClaVo.getBusClaName());
				Log.debug("[CONNECTION] ["+connectionHolder.getConnection().toString()+"] [ApiaAbstractClass] Closed (Time: "+System.currentTimeMillis()+")");
			}
			t2 = System.currentTimeMillis() ;
			Log.perfDebug((t2 - uniqueId), "BC," + busClaVo.getBusClaName());
			Log.debug("<--END EXECUTE CLASS : "+uniqueId+" : " + busClaVo.getBusClaName() + "---->");
			Log.stopTimer(301006, uniqueStr);
		}
		// The result is read after the finally block, so connections are already returned when it
		// is built.
		execution = getExecution();
		return execution;
	}
	
	/**
	 * Se ejecuta luego del método implementado por el usuario
	 */
	public void afterExcecute() throws DogmaException, DAOException, BusClassException{
		
		//Si hay atributos asociados a las instancias de Elementos se los impacto en la DB
		if (elementAttributes!=null && elementAttributes.size()>0){
			// All writes in this method use the fixed user id "busClass", not the executing user.
			UserData userData = new UserData();
			userData.setUserId("busClass");
			String taskName = null;
			if(completeElementVo!=null){
				taskName = completeElementVo.getTskName();
			}
			ProEleInstanceService.getInstance().syncProEleInstAttributes(apiaConn, getEnvId(), elementAttributes, taskName,userData);
		}
		
		
		//Se consultan la entidades de todos los procesos que se deben sincronizar y agregan
			if(completeProcesses!=null){
				if (completeEntities == null)
					completeEntities = new ArrayList<CompleteEntityVo>();
				
				for (CompleteProcessVo completeProcess : completeProcesses) {
					// Entities of existing processes join the entity pass so they are synced
					// before their processes; new processes are left out because they are executed
					// below with their own entity. contains() keeps an entity shared by several
					// processes from being handled twice.
					if (!completeProcess.isNew() && completeProcess.getCompEntity()!=null && !completeEntities.contains(completeProcess.getCompEntity()))
						completeEntities.add(completeProcess.getCompEntity());
				}
			}
			
	
		//Si se tienen entidades, se las recorre y ejecuta según corresponda
			if (completeEntities!=null){
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Iterator<CompleteEntityVo> it = completeEntities.iterator();
				while (it.hasNext()) {
					CompleteEntityVo compEntityVo = it.next();
					if (compEntityVo.isNew()){
						EntityInstanceService.getInstance().saveEntityWithConnections(apiaConn, apiaConnection, compEntityVo,userData);
						compEntityVo.setMustSync(false);
					}
					else{
						// For an existing entity, deletion takes precedence over sync; an entity
						// flagged for neither is left untouched.
						if (compEntityVo.mustDelete()){
							EntityInstanceService.getInstance().deleteEntInstance(apiaConn, apiaConnection, compEntityVo.getEntInstanceVo(), true, false, userData);
						}
						else if (compEntityVo.mustSync()){
							EntityInstanceService.getInstance().syncEntity(apiaConn, apiaConnection, compEntityVo, userData);
						}
					}
				}
			}		

		//Se consultan los procesos que se deben sincronizar y agregan
			if(completeProcesses!=null){	
				UserData userData = new UserData();
				userData.setUserId("busClass");
				//Se recorren los procesos y se los corre  o sincroniza según corresponda
				Iterator<CompleteProcessVo> it = completeProcesses.iterator();
				
				while (it.hasNext()) {
					CompleteProcessVo proInstanceVo = it.next();
					if (proInstanceVo.isNew()){
						// A new process without an entity gets one from the factory before it is
						// executed, and mustSync is cleared so it is not synced again.
						if(proInstanceVo.getCompEntity() == null){
							proInstanceVo.setCompEntity(BusClaObjFactory.createEntity(apiaConn, envId, proInstanceVo));
						}
						ProcessExecutionService.getInstance().executeOnConnections(apiaConn, apiaConnection, envId, proInstanceVo, proInstanceVo.getCompEntity(), null, userData);
						proInstanceVo.setMustSync(false);
					}
					else if (proInstanceVo.mustSync()){
						ProcessInstanceService.getInstance().refreshAndSyncProcess(apiaConn, apiaConnection, proInstanceVo, (ProEleInstanceVo)null,userData);
					}
				}//fin while para procesos
			}
		
			
		//Se crean todos los scheduledores (si es que hay que crear)
			if(schedulers!=null){	
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Collection sch = new ArrayList();
				Iterator<Scheduler> it = schedulers.iterator();
				while (it.hasNext()) {
					Scheduler scheduler = it.next();
					sch.add(scheduler.getSch());
				}
				ApiFacade.getInstance().syncScheduler(apiaConn, envId, sch, userData);
			}
			
			if (customParametersToUpdate != null) {
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Iterator<CustomParametersVo> it = customParametersToUpdate.iterator();
				CustomParametersVo tempCustomParametersVo = null;
	
				while (it.hasNext()) {
					tempCustomParametersVo = it.next();
					SecurityFacade.getInstance().updateCustomParameter(apiaConn, tempCustomParametersVo, userData);
				}
	
				// Custom parameters are reloaded after all updates so that later reads see the new
				// values.
				com.talvalor.Parameters.loadCustomParameters(apiaConn);
			}
			
			// Clears the thread data stored at the start of execute(); this is reached only when
			// every step above succeeds.
			clearThreadData();
	}

	
	/**
	 * Método que verifica si la clase de negocio debe ejecutarse según los parámetros de ejecución definidos
	 * @throws BusClassException
	 */
	private boolean shouldExecute() throws BusClassException, DogmaException {
		try {
			boolean shouldExecute = true;
			
			
			Integer busClassId = busClaVo.getBusClaId();

			//Si no hay evento, no hay condiciones de ejecución de clase de negocio
			EventVo event = getEvent(); 
			if (event==null)
				return shouldExecute;

			//Se precarga la información común a todas las validaciones
			String userName = userData.getUserId();
			// Task and pool names stay empty strings when there is no element, task or pool.
			String taskName = "";
			if (completeElementVo!=null && completeElementVo.getProElement().getTskId()!=null){
				taskName = TaskDAO.getInstance().getTaskVo(apiaConn, envId, completeElementVo.getProElement().getTskId()).getTskName(); 
			}
			
			String poolName = "";
			if (completeElementVo!=null && completeElementVo.getPoolId()!=null){
				poolName = PoolDAO.getInstance().getPoolVo(apiaConn, completeElementVo.getPoolId()).getPoolName();
			}

		
			String extMtdName = "";
			
			if (event.getEvtSource() instanceof FrmFieldVo || event.getEvtSource() instanceof FormVo){
				
				//Sólo se evalúa si hay un formulario asociado
				if (getFormBean()!=null){
					FormVo formVo = getFormBean().getFormDefinition(); 
					
					FrmEvtBusClassVo evtVo2 = null;
					FrmFldEvtBusClassVo evtVo = null;
									
					if (event.getEvtSource() instanceof FormVo){
						Collection formEvts = formVo.getFormEvents();
						if (formEvts!=null){
							Iterator evtItt = formEvts.iterator();
							while (shouldExecute && evtItt.hasNext()) {
								evtVo2 = (FrmEvtBusClassVo) evtItt.next();
							    if (evtVo2.getBusClaId().equals(busClassId) && 
							    		evtVo2.getEvtId().equals(event.getEvtId()) 
							    		){
							    	if (evtVo2.getFrmEvtBusClaExecOrder().equals(this.event.getExecOrder())){
								    	if (evtVo2.getFrmEvtBusClaSkipCond()!=null && evtVo2.getFrmEvtBusClaSkipCond().length() > 0 ){
								    		shouldExecute = ConditionEvaluator.evaluateCondition(
								    				apiaConn, 
								    				envId, 
								    				null, 
								    				evtVo2.getFrmEvtBusClaSkipCond(),
								    				evtVo2.getFrmEvtBusClaSkipCondSql(),
								    				proInstId,
								    				completeEntityVo, 
								    				completeProcessVo,
								    				false, 
								    				userName, 
								    				poolName,
								    				taskName, 
								    				extMtdName);
								    	}
							    	}
							    }
							}
						}
					}
					else if (event.getEvtSource() instanceof FrmFieldVo){
							
						try {
							// Field events are loaded for the whole form and filtered by the field
							// id of the event source.
							Collection evts = FrmFldEvtBusClassDAO.getInstance().getFrmFieldsEventsForForm(apiaConn, envId, formVo.getFrmId());
							if (evts!=null){
								Iterator evtItt = evts.iterator();
								while (shouldExecute && evtItt.hasNext()) {
									evtVo = (FrmFldEvtBusClassVo) evtItt.next();
								    if (evtVo.getBusClaId().equals(busClassId) && 
								    		evtVo.getEvtId().equals(event.getEvtId()) &&
								    		evtVo.getFrmFldId().equals(((FrmFieldVo)event.getEvtSource()).getFrmFldId()) &&
								    		evtVo.getFrmFldEvtBusClaExecOrder().equals(this.event.getExecOrder())){
									    	if (evtVo.getFrmFldEvtBcSkipCond()!=null && evtVo.getFrmFldEvtBcSkipCond().length() > 0 ){
									    		shouldExecute = ConditionEvaluator.evaluateCondition(
									    				apiaConn, 
									    				envId, 
									    				null, 
									    				evtVo.getFrmFldEvtBcSkipCond(),
									    				evtVo.getFrmFldEvtBcSkipCondSql(),
									    				proInstId, 
									    				completeEntityVo, 
									    				completeProcessVo, 
									    				false, 
									    				userName, 
									    				poolName,
									    				taskName, 
									    				extMtdName);
									    	}
								    }
								}
							}
		
						} catch (Exception e) {
							throw new BusClassException(e);
						}					
					}
		
				}
			}
			else if (event.getEvtSource() instanceof ProEleInstanceVo || event.getEvtSource() instanceof ProInstanceVo){

				ProEleEvtBusClassVo evtProEleVo = null;
				ProEvtBusClassVo evtProVo = null;
				
				// Process id and version come from the element when one is present, otherwise from
				// the process instance.
				Integer procId = null;
				Integer procVerId = null;
				
				if(completeElementVo != null){
					procId = completeElementVo.getProId();
					procVerId = completeElementVo.getProVerId();
				}else{
					ProInstanceVo procInstVo = completeProcessVo.getProcInstance(); 
					procId = procInstVo.getProId();
					procVerId = procInstVo.getProVerId();					
				}
				
				if (event.getEvtSource() instanceof ProEleInstanceVo){
					Collection evts = ProEleEvtBusClassDAO.getInstance().getTaskEventsForProcess(apiaConn, envId, procId, procVerId);
					if (evts!=null){
						Iterator evtItt = evts.iterator();
						while (shouldExecute && evtItt.hasNext()) {
							evtProEleVo = (ProEleEvtBusClassVo) evtItt.next();
						    if (evtProEleVo.getProEleId().equals(completeElementVo.getProEleId()) && 
						    		evtProEleVo.getBusClaId().equals(busClassId) && 
						    		evtProEleVo.getEvtId().equals(event.getEvtId()) &&
						    		evtProEleVo.getProEleEvtBusClaExeOrder().equals(this.event.getExecOrder())){
						    	if (evtProEleVo.getProEleEvtBusClaSkipCondition()!=null && evtProEleVo.getProEleEvtBusClaSkipCondition().length() > 0  ){
						    		shouldExecute = ConditionEvaluator.evaluateCondition(
						    				apiaConn, 
						    				envId, 
						    				null, 
						    				evtProEleVo.getProEleEvtBusClaSkipCondition(),
						    				evtProEleVo.getProEleEvtBusClaSkipConditionSql(),
						    				proInstId,
						    				null, 
						    				null, 
						    				true, 
						    				userName, 
						    				poolName,
						    				taskName, 
						    				extMtdName);
						    	}
						    }
						}
					}
				}
				else if (event.getEvtSource() instanceof ProInstanceVo){
					Collection evts = ProEvtBusClassDAO.getInstance().getProcessEvents(apiaConn, envId, procId, procVerId);
					if (evts!=null){
						Iterator evtItt = evts.iterator();
						while (shouldExecute && evtItt.hasNext()) {
							evtProVo = (ProEvtBusClassVo) evtItt.next();
						    if (evtProVo.getBusClaId().equals(busClassId) && 
						    		evtProVo.getEvtId().equals(event.getEvtId())&&
						    		evtProVo.getProEvtBusClaExeOrder().equals(this.event.getExecOrder())){
						    	if (evtProVo.getProEvtBusClaSkipCondition()!=null && evtProVo.getProEvtBusClaSkipCondition().length() > 0  ){
						    		shouldExecute = ConditionEvaluator.evaluateCondition(
						    				apiaConn,  
						    				envId, 
						    				null, 
						    				evtProVo.getProEvtBusClaSkipCondition(),
						    				evtProVo.getProEvtBusClaSkipConditionSql(),
						    				proInstId, 
						    				null, 
						    				null, 
						    				true, 
						    				userName, 
						    				poolName,
						    				taskName, 
						    				extMtdName);
						    	}
						    }
						}
					}
				}
			}
			else if (event.getEvtSource() instanceof BusEntInstanceVo){
				
				BusEntEvtBusClassVo evtVo = null;
				Collection evts = BusEntEvtBusClassDAO.getInstance().getEntityEvents(apiaConn, envId, completeEntityVo.getEntityVo().getBusEntId());
				if (evts!=null){
					Iterator evtItt = evts.iterator();
					while (shouldExecute && evtItt.hasNext()) {
						evtVo = (BusEntEvtBusClassVo) evtItt.next();
					    if ( 	evtVo.getBusClaId().equals(busClassId) && 
					    		evtVo.getEvtId().equals(event.getEvtId())&&
					    		evtVo.getBusEntEvtBusClaExecOrder().equals(event.getExecOrder())){
					    	if (evtVo.getBusEntEvtBusClaSkipCondition()!=null && evtVo.getBusEntEvtBusClaSkipCondition().length() > 0  ){
					    		shouldExecute = ConditionEvaluator.evaluateCondition(
					    				apiaConn,  
					    				envId, 
					    				null, 
					    				evtVo.getBusEntEvtBusClaSkipCondition(),
					    				evtVo.getBusEntEvtBusClaSkipConditionSql(),
					    				this.proInstId,
					    				completeEntityVo, 
					    				null, 
					    				true, 
					    				userName, 
					    				poolName,
					    				taskName, 
					    				extMtdName);
					    	}
					    }
					}
				}
			}
					
			return shouldExecute;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (WorkflowException e) {
			throw new BusClassException(e);
		}catch (Exception e) {
			throw new BusClassException(e);
		}
		

	}
    
    private void validateFieldType(String par, BusClassParameter.DataType type, Field field) throws BusClassException
    {
    	String fType = field.getType().getSimpleName();
    	
    	if ( fType.equals(Collection.class.getSimpleName()) )
    	{
    		// For Collection fields the element type is checked instead. The field must be
    		// declared with a type argument such as Collection<String>, otherwise this cast fails.
    		fType = ((Class)( (ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]).getSimpleName();
    	}

    	//Alfanumérico (S) -> String    	
    	if ((par.equals("S") && (type.equals(BusClassParameter.DataType.STRING) || type.equals(BusClassParameter.DataType.INHERIT)) 
    			&& fType.equals(String.class.getSimpleName()) ) 
    	//numérico (N) -> Double
        || (par.equals("N") && (type.equals(BusClassParameter.DataType.DOUBLE)|| type.equals(BusClassParameter.DataType.INHERIT)) 
        		&& fType.equals(Double.class.getSimpleName()) ) 
    	//fecha (D), date / datetime -> Date
        || (par.equals("D") && (type.equals(BusClassParameter.DataType.DATE) || type.equals(BusClassParameter.DataType.DATETIME) || type.equals(BusClassParameter.DataType.INHERIT))
        		&& fType.equals(Date.class.getSimpleName()) ) 
    	//entero (I) -> Integer
        || (par.equals("I") && (type.equals(BusClassParameter.DataType.INTEGER)|| type.equals(BusClassParameter.DataType.INHERIT))
        		&& fType.equals(Integer.class.getSimpleName())) )
    	{
    		return;
    	}
    	throw new BusClassException(4);
    }
    
    /**
     * Injects the incoming parameter values into this instance's annotated fields, only for
     * business classes of type "P". Matching fields are appended to the caller's collection.
     * Returns true only when at least one annotated field was found, so false also covers "not
     * parametric" and "query without parameters".
     */
    private boolean injectParameters( Collection<Field> allAnnotatedFields ) throws Exception
    {
    	//solo al ejecutar clases de tipo parametrico
    	if ( !BusClassVo.TYPE_JAVA_PROGRAMMING.equals( busClaVo.getBusClaType()) )
    	{
    		return false;
    	}
    	//Si es una consulta, obtenemos sus parametros.
    	//Solo si no se cargaron ya en la clase.
    	if ( this instanceof QueryAbstractClass
    			&& CollectionUtil.isEmpty(busClaParameters) )
    	{
    		busClaParameters = CoreFacade.getInstance().getBusClaParameters(getUserData().getEnvironmentId(), busClaVo.getBusClaId(), "", "");
    	}
    	// A query with no parameter definitions has nothing to inject, so it returns before the
    	// executable class is loaded.
    	if ( this instanceof QueryAbstractClass
    			&& CollectionUtil.isEmpty(busClaParameters) )
    	{
    		return false;
    	}
    	
    	//Recorremos la clase en busca de campos anotados.
    	Class busClass = BusClassFactory.loadClass(busClaVo.getBusClaExecutable());
    	
    	//Hay que tener en cuenta la herencia
    	if ( busClass.isAnnotationPresent(BusClass.class)
        		|| busClass.getSuperclass().equals(ApiaAbstractClass.class) )
    	{
    		try
    		{
    			boolean annot = false;
    			if ( !(this instanceof QueryAbstractClass)
						|| !CollectionUtil.isEmpty(busClaParameters) )
    			{
    				collectAnnotatedFields(allAnnotatedFields, busClass);
    				
    				annot = CollectionUtil.notEmpty(allAnnotatedFields); 
    				for ( Field field : allAnnotatedFields )
    				{
    		    		BusClassParameter parAnnotation = field.getAnnotation(BusClassParameter.class);
    		   			// OUT-only parameters are results produced by the class, so nothing is
    		   			// injected into them.
    		   			if ( parAnnotation.inOut() == BusClassParameter.IOType.OUT )
    						continue;
    		   			
    		   			field.setAccessible(true);
    			   		Parameter value =  getParameter( parAnnotation.name() );
    					String fType = field.getType().getSimpleName();
    					
    					// The type check runs before any assignment, so a mismatch throws
    					// BusClassException(4) and leaves this field untouched. Fields handled
    					// earlier in the loop keep their new values.
    					this.validateFieldType(value.getType(), parAnnotation.type(), field);
    					
    					if ( fType.equals(Collection.class.getSimpleName()) )
    					{
    						// Only multiValued parameters get the full value list. Otherwise the
    						// single value is stored even though the field is declared as a
    						// Collection.
    						if ( parAnnotation.multiValued() )
    						{
    							field.set(this, value.getValues() );
    						}
    						else
    						{
    							field.set(this, value.getValue() );
    						}
    					}
    					else
    					{
					   		// A null value leaves a non-Collection field at whatever it already
					   		// held; it is not reset to null.
					   		if ( value.getValue() != null )
					   		{
						   		//Los parametros numericos llegan como Double.
				   				if ( !fType.equals(Integer.class.getSimpleName()) )
				   				{
				   					field.set(this, value.getValue() );
				   				}
				   				else
				   				{
				   					// Numeric parameters arrive as Double, so Integer fields take
				   					// the truncated value: 3.7 becomes 3 and -3.7 becomes -3.
				   					field.set(this, ((Double)value.getValue()).intValue() );
				   				}
					   		}
    					}
    				}
    			}
    			return annot;
	    	}
	    	catch (Exception e)
	    	{
	    		throw e;
	    	}
    	}
    	return false;
    }
    
    /**
     * Walks from the given class up through its superclasses and stops at ApiaAbstractClass.
     * Subclass fields are added before inherited ones. The class must extend ApiaAbstractClass, or
     * the walk runs past Object and fails on a null class.
     */
    private void collectAnnotatedFields(Collection<Field> allAnnotatedFields, Class<?> busClass)
    {
    	if (ApiaAbstractClass.class.equals(busClass))
    	{
    		//no voy a recorrer la clase abstracta
    	}
    	else
    	{
    		Field[] fields = busClass.getDeclaredFields();
	        for (Field field : fields)
	        {
	    		if ( field.isAnnotationPresent(BusClassParameter.class) )
	    		{
	    			// Queries collect every annotated field except IN-only ones. Other business
	    			// classes collect all annotated fields.
	    			if ( this instanceof QueryAbstractClass )
					{
						BusClassParameter annot = field.getAnnotation(BusClassParameter.class);
						if ( annot.inOut() != BusClassParameter.IOType.IN )
						{
							allAnnotatedFields.add(field);//en consultas se omiten los de solo entrada.
						}
					}
	    			else
	    			{
	    				allAnnotatedFields.add(field);
	    			}
	    		}
	        }
	        collectAnnotatedFields(allAnnotatedFields, busClass.getSuperclass());
    	}
    }
    
    /**
     * Resolves the attribute a parameter is bound to. Binding type "E" reads the current entity
     * and "P" reads the current process. No binding, no attribute id, or any other binding type
     * gives null.
     */
    private Attribute getBindingAttribute( BusClaParameterVo par ) throws BusClassException
    {
    	//debe tener un atributo binding para poder dar valor al campo
    	if ( par.getBusClaParBinding() != null
    			&& par.getBusClaParBinding().getAttId() != null)
    	{
    		Attribute attr = null;
    		if( "E".equals( par.getBusClaParBinding().getBusClaParBndType() ) )
    		{    			
        		attr = this.getCurrentEntity().getAttribute( par.getBusClaParBinding().getAttName() );
    		} 
    		else if ( "P".equals(par.getBusClaParBinding().getBusClaParBndType()) )
    		{
    			// A process binding outside a process execution is an error (62), not a null
    			// result.
    			if ( getCurrentProcess() == null )
    			{
    				throw new BusClassException(62);
    			}
    			attr = this.getCurrentProcess().getAttribute( par.getBusClaParBinding().getAttName() );
    		}
    		return attr;
    	}
    	return null;
    }
    

    //ZONA DE HERENCIA ---START
    DBConnection getApiaConn()
	{
		return apiaConn;
	}
	
	Object getEventRealSource()
	{
		return eventRealSource;
	}
	
	EventVo getEvent()
	{
		return event;
	}

	void setEvento(EventVo event)
	{
		this.event = event;
	}
	
	UserData getUserData()
	{
		return userData;
	}
	
	protected Integer getEnvId()
	{
		return envId;
	}

//ZONA DE HERENCIA ---END
    
    //ZONA DE ACCESO A NEGOCIO------START--
	private ExecutionVo getExecution()
	{
		return execution;
	}
    //ZONA DE ACCESO A NEGOCIO------END---
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * 
	 * @param message
	 */
	public void addMessage( String message )
	{
		// The message list lives in UserData and is created on first use. Later calls append to
		// it, so messages added earlier in the same user data are kept.
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		getUserData().getUserMessages().add(message);
	}
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * 
	 * <p><strong>Note:</strong>
	 * If you need to allow some HTML tags, use this pattern:
	 * <code>StringUtil.escapeHTML( YOUR_MESSAGE ).replaceAll( "&lt;br&gt;", "<br>" );</code>
	 * </p>
	 *             
	 * @param message to be escaped and displayed
	 * @see {@link com.st.util.StringUtil#escapeHTML(String)}
	 */
	public void addMessageEscapingHTML( String message )
	{
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		getUserData().getUserMessages().add(StringUtil.escapeHTML(message));
	}
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * The message is HTML escaped and then its BBCode is parsed.
	 * 
	 * @param message
	 * @see {@link com.st.util.StringUtil#parseBBCode(String)}
	 */
	public void addMessageBBCode( String message )
	{
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		// Escaping happens before BBCode parsing. That way HTML typed into the message is
		// neutralised, while the tags produced by BBCode stay markup. Reversing the order would
		// escape the BBCode output too.
		getUserData().getUserMessages().add(StringUtil.parseBBCode(StringUtil.escapeHTML(message)));
	}
	
	/**
	 * Retrieve all the messages that will be showed to the user.
	 * 
	 * @return <code>Collection&lt;String&gt;</code>
	 */
	public Collection<String> getMessages()
	{
		return getUserData().getUserMessages();
	}
  
	/**
	 * RTF generation is no longer supported; always throws.
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @throws BusClassException always
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)} instead
	 */
	@Deprecated
	public String generateFormsRTF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		throw new BusClassException("RTF format is deprecated");
	}
	
	/**
	 * Generates PDF document for selected forms
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @return <code>String</code>
	 * @see {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)}
	 */
	public String generateFormsPDF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		return generateFormsPDF(processName, processId, forms, logoPath, headerText, true);
	}
	
	/**
	 * RTF generation is no longer supported; always throws.
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @throws BusClassException always
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String)} instead
	 */
	@Deprecated
	public String generateFormsRTF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText, boolean showPageNumbers) throws BusClassException
	{
		throw new BusClassException("RTF format is deprecated");
	}
	
	/**
	 * Generates PDF document for selected forms
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @return <code>String</code>
	 * @see {@link #generateFormsPDF(String, Integer, Collection, String, String)}
	 */	
	public String generateFormsPDF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText, boolean showPageNumbers) throws BusClassException
	{
		return renderFormsPdf(processName, forms, processId, logoPath, headerText, showPageNumbers);
	}

	/**
	 * Generates PDF document for selected forms (OLD FORMAT)
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @return <code>String</code>
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)} instead
	 */
	@Deprecated
	public String generateFormsPDFOLDFormat(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		try 
		{
			final String rtfPath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "Forms" + ".pdf";
			Document document = new Document(PageSize.A4, 48, 24, 72, 90);
			
			//Page numbering is always on
			final boolean showPageNumbers = true;
			
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rtfPath));
            
			document.open();
			//table to manage alignment
			PdfPTable table = new PdfPTable( 
					biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath) ? 2 : 1);
			
			//Cell that hold header data
			PdfPCell headerCell = new PdfPCell();
			headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			headerCell.setBorder(PdfPCell.NO_BORDER);
            
			Chunk headerChunk = new Chunk(headerText, RTFFormConstants.DOC_HEADER);
			headerCell.addElement(headerChunk);
                        
			// showPageNumbers is fixed to true above, so the page and of labels are always added
			// and the else branch is not reached.
			if(showPageNumbers)
			{
				Chunk pagesChunk = new Chunk("\n" + " " + LabelManager.getName("lblRTFPage") + " ");
				headerCell.addElement(pagesChunk);
                
				Chunk ofChunk = new Chunk(" " + LabelManager.getName("lblRTFOf") + " ");
				headerCell.addElement(ofChunk);
			}
			else
				headerCell.addElement(new Chunk("\n" + " "));
                        
			if(biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath))
			{
				Image logo = Image.getInstance(logoPath);
				logo.setAlignment(Image.MIDDLE);
		                        
				PdfPCell logoCell = new PdfPCell();
				logoCell.addElement(new Chunk(logo, 0, 0));
				logoCell.setBorder(PdfPCell.NO_BORDER);
				logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				if( biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath) )
				{
					table.addCell(logoCell);
				}
			}
			table.addCell(headerCell);
			table.setTotalWidth(100.0f);
                        
			final String templateSuffix = null;
			Collection<com.talvalor.bean.execution.FormBean> formBeans =	
				EntityFormService.getInstance().createViewFormBeans(apiaConn, envId, getUserData(), processName, processId, forms);
			if(forms != null)
			{
				// Same ordering rule as the HTML variant: output follows the requested form names,
				// and each matching bean is printed once per name.
				for(String frmName:forms)
				{
					if(formBeans != null && formBeans.size()>0)
					{
						// Connection made available to the form printing code
						ThreadData.set("_printFormConn", apiaConn);
						for (com.talvalor.bean.execution.FormBean formBean:formBeans)
						{
							if (frmName.equals(formBean.getFormDef().getFrmName()))
							{
								formBean.setEnvironmentId(envId);
								formBean.setEnvId(envId);
								formBean.getFormForPrint(document);
							}
						}
						ThreadData.set("_printFormConn", null);
					}
				}
			}
            
			document.close();
			
			return rtfPath;
		} 
		catch (IOException e) 
		{
			throw new BusClassException(e);
		} 
		catch (DocumentException e) 
		{
			throw new BusClassException(e);
		} 
		catch (Exception e) 
		{
			throw new BusClassException(e);
		} 
	}
		
	/**
	 * Metodo que genera un pdf a partir de un HTML con los formularios.
	 * Arma el HTML y lo convierte a pdf.
	 * @param processName
	 * @param forms
	 * @param processId
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @return ruta del pdf generado
	 * @throws BusClassException
	 */
	private String renderFormsPdf(String processName, Collection<String> forms,Integer processId,String logoPath, String headerText, boolean showPageNumbers) throws BusClassException 
	{
		try
		{	
			//Inicio html a convertir.
			StringBuffer html = new StringBuffer();
			html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			html.append("<html>\n");
			html.append("<head>\n");
			html.append("<title> Apia </title>\n");
			html.append("</head>\n");
			html.append("<body>\n");
			
			Collection<HTMLFormBean> htmlFormBeans = EntityFormService.getInstance().createHtmlFormBeans(apiaConn, envId, getUserData(), processName, processId, forms);
			
			if(forms != null)
			{
				// Forms are emitted in the order of the requested names, not the order of the
				// beans. A name matching several beans emits each of them. A name with no bean
				// adds nothing.
				for(String frmName:forms)
				{
					if(htmlFormBeans != null && htmlFormBeans.size()>0)
					{
						// Connection made available to the form printing code
						ThreadData.set("_printFormConn", apiaConn);
						for (HTMLFormBean htmlFormBean:htmlFormBeans)
						{
							if (frmName.equals(htmlFormBean.getFormDefinition().getFrmName()))
							{
								html.append(htmlFormBean.getFullHTML(null,getUserData()));
							}
						}
						ThreadData.set("_printFormConn", null);
					}
				}
			}
			
			html.append("</body>\n");
			html.append("</html>\n");
			
			// The output file name comes from the current time in milliseconds, so two calls in
			// the same millisecond get the same path.
			String pdf = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "Forms" + ".pdf"; //donde vamos a guardar el pdf temporal.
			PdfHeaderFooter event = null;
			// Failures in this block are thrown as BusClassException, so the path below is
			// returned only when the file was written.
			try 
			{
	            //Creando y configurando el evento
				//      	Para cada pagina del pdf.
	            event = 
	                new PdfHeaderFooter(logoPath, headerText, showPageNumbers, getUserData());
	            
	            //Output del pdf --------
              	FileOutputStream os = new FileOutputStream(new File(pdf));
              	
              	// Margen superior: compensar la altura del logotipo
              	float _2ndMargin = 100f;
            	// Top margin leaves room for the header drawn by the page event: 100 - 50 = 50
            	// points without a logo, 100 - 10 = 90 points with one.
            	if( logoPath == null || logoPath.length() == 0 )
            	{
            		_2ndMargin = _2ndMargin - 50f;
            	}else{
            		_2ndMargin = _2ndMargin - 10f;
            	}
            	
            	//Preparamos el documento.
            	Document document = new Document(PageSize.A4, 30, 30, _2ndMargin, 30);
            	
            	// The HTML is encoded with APP_ENCODING and the parser below is given the same
            	// charset. Both must change together or non-ASCII text is misread.
            	ByteArrayInputStream html_in =
            		new ByteArrayInputStream(html.toString().getBytes(Parameters.APP_ENCODING));
            	FileInputStream css_in =
            		new FileInputStream(Parameters.APP_PATH + "/css/base/administration.css"); 
        		
    			PdfWriter writer = PdfWriter.getInstance(document, os);
    			// The page event must be registered before the document is opened so that every
    			// page, including the first, gets the header and footer.
    			writer.setPageEvent(event);//Configurar el evento.
            	
            	document.open();
    			//El Pdf se genera aqui....
    			XMLWorkerHelper.getInstance().parseXHtml(writer, document, html_in, css_in, Charset.forName(Parameters.APP_ENCODING) );
    			document.close();
	        }catch(Exception ee){
	        	throw new BusClassException(ee);
	        }
			
			//Terminado el pdf...
			return pdf;
		}
		catch (DogmaException e) 
		{
			throw new BusClassException(e);
		}
	}
    
	/**
	 * Retrieve all the processes names for the environment
	 * @return <code>Collection&lt;String&gt;</code>
	 * @throws BusClassException 
	 */
	public Collection<String> getAllProcessesNames() throws BusClassException {
		try 
		{			
			ApiFacade fcd = ApiFacade.getInstance();
			Collection<ProcessVo> process =  fcd.getProcessEnv(this.apiaConn, this.getEnvId());
			Collection<String> names = new ArrayList<String>();
			// Process names follow the order of the collection returned by the facade.
			for (ProcessVo p : process) {
				names.add(p.getProName());
			}
			return names;
		} 
		catch (DogmaException e) 
		{
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Method that retrieves the task names for a specific process of the environment.
	 * @param processName
	 * @param includePendingOnly
	 * @return <code>Collection&lt;String&gt;</code>
	 * @throws BusClassException
	 */
	public Collection<String> getProcessTasksNames(String processName, boolean includePendingOnly) throws BusClassException
	{
		try
		{
			ApiFacade fcd = ApiFacade.getInstance();
			Collection<TaskVo> values = fcd.getProcessTasksNames(this.apiaConn, this.getEnvId(), processName, includePendingOnly);
			Collection<String> names = new ArrayList<String>();
			// One name per returned task, in facade order. Duplicates are kept.
			for (TaskVo v : values)
			{
				names.add(v.getTskName());
			}
			return names;
		}
		catch (DogmaException e)
		{
			throw new BusClassException(e);
		}
	}

  /**
   * Retrieve a calcuated date according given calendar and period and added it to actual date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param period duration
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, int)}
   */
  public Date calculateCalendarDate(Calendar cal, int period)
    throws BusClassException
  {
	// Calls without minutes pass 0 minutes, and this overload skips the minutes check.
	return calculateCalendarDate(cal.getCalendarId(), period, 0);
  }
  
  /**
   * Retrieve a calcuated date according given calendar and period and added it to actual date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param period duration
   * @param minutes must not exceed 59
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, int, int)}
   */
  public Date calculateCalendarDate(Calendar cal, int period, int minutes)
  throws BusClassException
  {
	// Only the upper bound is checked. Values above 59 are rejected with error 27, while negative
	// minutes are passed through.
	if (minutes > 59)
	{
		throw new BusClassException(27);
	}
	return calculateCalendarDate(cal.getCalendarId(), period, minutes);
  }
  
  /**
   * Retrieve a calcuated date according given calendar and period 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param date calculation start point  
   * @param period duration
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, Date, int)}
   */
  public Date calculateCalendarDate(Calendar cal, Date date, int period)
    throws BusClassException
  {
	return calculateCalendarDate(cal.getCalendarId(),date, period, 0); 
  }
  
  /**
   * Retrieve a calcuated date according given calendar and date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param date calculation start point
   * @param period duration
   * @param minutes must not exceed 59
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, Date, int, int)}
   */
  public Date calculateCalendarDate(Calendar cal, Date date, int period, int minutes)
  throws BusClassException
{
	if (minutes > 59)
	{
		throw new BusClassException(27);
	}
	return calculateCalendarDate(cal.getCalendarId(),date, period, minutes); 
}
  /**
   * Retrieve a calculated date for the given calendar, adding the period to the current date.
   * @param calendarId
   * @param period
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, int period)
    throws BusClassException
  {
	try
	{
	  // Start point is the current date; the overloads that take a Date use that date instead.
	  return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, period,0);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
  /**
   * Retrieve a calculated date for the given calendar, adding the period and minutes to the current date.
   * @param calendarId
   * @param period
   * @param minutes must not exceed 59
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, int period, int minutes)
  throws BusClassException
	{
		try
		{
			if (minutes > 59)
			{
				throw new BusClassException(27);
			}
			return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, period, minutes);
		}
		catch (DogmaException ex)
		{
			throw new BusClassException(ex);
		}
	}
  /**
   * Retrieve a calcuated date according given calendar and add to a given date period in days
   * @param calendarId
   * @param date calculation start point
   * @param period
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, Date date,  int period)
    throws BusClassException
  {
	try
	{
	  return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, date, calendarId, period,0);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
/**
 * Retrieve a calcuated date according given calendar and add to a given date period in days and minutes
 * @param calendarId
 * @param date calculation start point
 * @param period in days to be added
 * @param minutes must not exceed 59
 * @throws BusClassException
 * @return <code>Date</code>
 */
public Date calculateCalendarDate(Integer calendarId, Date date,  int period, int minutes)
	  throws BusClassException
	{
		try
		{
			if (minutes > 59)
			{
				throw new BusClassException(27);
			}
			return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, date, calendarId, period,minutes);
		}
		catch (DogmaException ex)
		{
			throw new BusClassException(ex);
		}
	}
  /**
   * Retrieve labor days for a given calendar between two given dates
   * @param cal <code>Calendar</code> to be used
   * @param date1 start date
   * @param date2 end date
   * @throws BusClassException
   * @return <code>Double</code> 
   * @deprecated use {@link #getDaysBetweenTwoDates(Calendar, Date, Date)} 
   */
  @Deprecated
  public Double calculateCalendarLabDays(Calendar cal, Date date1, Date date2)
		  throws BusClassException
  {
	try
	{
	  // Kept for existing callers; this variant returns a Double, while getDaysBetweenTwoDates
	  // returns an Integer.
	  return ApiFacade.getInstance().getCalendarLaboralDays(this.apiaConn, cal.getCalendarId(),date1, date2);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
  
	/**
	 * Returns the difference in days between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getDaysBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
	  throws BusClassException
  {
	try
	{
			// A null calendar is rejected with error 6 here and in the hours and minutes variants.
			// The other Calendar-based methods dereference cal directly and need a non-null
			// calendar.
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getDaysBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
  }
	
	/**
	 * Returns the difference in hours between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getHoursBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
		  throws BusClassException
  {
	try
	{
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getHoursBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
  }
	
	/**
	 * Returns the difference in minutes between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getMinutesBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
		  throws BusClassException
{
	try
	{
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getMinutesBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
}

	/**
	 * Returns the next laboral day in a given calendar
	 * @param cal
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Integer offset)
  throws BusClassException
{
	try
	{
		// Overloads without a reference date start from the current moment. Overloads without
		// laboralCalendOnly pass true, so only laboral days count.
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), new Date(), offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param cal
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Integer offset, boolean laboralCalendOnly)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), new Date(), offset, laboralCalendOnly);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar
	 * @param calendarId
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param calendarId
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Integer offset, boolean laboralCalendOnly)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), offset, laboralCalendOnly);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days
	 * @param cal
	 * @param referenceDate
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Date referenceDate, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), referenceDate, offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param cal
	 * @param referenceDate
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Date referenceDate,
		Integer offset, boolean laboralCalendOnly) throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), referenceDate, offset, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days
	 * @param calendarId
	 * @param referenceDate
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Date referenceDate, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, referenceDate, offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param calendarId
	 * @param referenceDate
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Date referenceDate,
		Integer offset, boolean laboralCalendOnly) throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				calendarId, referenceDate, offset, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

/**
 * Returns the next laboral day after today in a given calendar.
 * 
 * @param cal
 * @throws BusClassException
 */
public Date getNextCalendarDay(Calendar cal)
		throws BusClassException {
	try {
		// Without an offset, the step is one day from now.
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), new Date(), 1, true);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}
	
	/**
	 * Returns the next day after today in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * 
	 * @param cal
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, boolean laboralCalendOnly)
		throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), new Date(), 1, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day after today in a given calendar.
	 * 
	 * @param calendarId
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), 1, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}
    
    
    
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
        return this.busClaVo;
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
            retScheduler = BusClaObjFactory.getScheduler(apiaConn, envId,name);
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
        AttributeDef attrDef = BusClaObjDefFactory.getAttributeDef(this.apiaConn, this.envId, name);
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
    
    
    /**
     * Builds hierarchy of pools.
     * @param rootPools list filled with the pools of the global tree when env is null.
     * @param envPools list filled with the pools of the environment tree when env is given.
     * @param poolAllEnvs all environments node.
     * @param env Environment to filter.
     * @return string tree.
     * @throws BusClassException
     */
    private String buildPoolTree(ArrayList<PoolHierarchyVo> rootPools, ArrayList<PoolHierarchyVo> envPools, PoolHierarchyVo poolAllEnvs, Integer env) throws BusClassException {
		// routes is the same list this call fills below, so the tree pass walks exactly the pools
		// added here, plus anything the caller had already put in that list.
		ArrayList<PoolHierarchyVo> routes = null;
		if (env == null) {
			routes = rootPools;
		} else {
			routes = envPools;
		}
		Collection collAllPools = null;
		try{
			if (env == null)
				collAllPools = SecurityFacade.getInstance().getGlobalTree(this.apiaConn);
			else 
				collAllPools = SecurityFacade.getInstance().getEnvTree(this.apiaConn, env);
			// The all-environments node is dropped before the walk, so it is neither looked up nor
			// placed in either result list.
			collAllPools.remove(poolAllEnvs);
			// Identify all pools that belongs to the enviroment. 				
			for (Iterator iter = collAllPools.iterator(); iter.hasNext();) {
				PoolHierarchyVo hierarchyVo = (PoolHierarchyVo) iter.next();
				// Entries with child id -1 are skipped entirely: no pool lookup, no list entry,
				// and so no tree string.
				if (hierarchyVo.getPoolIdChild() == -1)
					continue;
				PoolVo poolVo = ApiFacade.getInstance().getPoolWithCantEnvs(this.apiaConn, hierarchyVo.getPoolIdChild());
				hierarchyVo.setPoolName(poolVo.getPoolName());
				hierarchyVo.setPoolAllEnvs(poolVo.getPoolAllEnvs());
				hierarchyVo.setPoolEnvCount(poolVo.getCantEnvs());

				// A pool not marked for all environments and with no environment yet takes the
				// filter env; with a null env it stays null.
				if (hierarchyVo.getPoolAllEnvs().intValue() == 0 && hierarchyVo.getEnvId() == null)
					hierarchyVo.setEnvId(env);

				//Global tree pools go to rootPools, environment pools to envPools.
				if (env == null) {
					// Only one of the two lists is filled per call, matching the choice of routes
					// above.
					rootPools.add(hierarchyVo);
				} else {
					envPools.add(hierarchyVo);
				}						
			}
			String tree = null;
			String treeParte1 = null;
			String treeParte2 = null;
			// Create the tree			
			for (int i = 0; i < routes.size(); i++) {
				// Builds a dash-delimited path around the pool. For example, if ancestors come
				// back as "1-2" for pool 5, this gives "-1-2-", then "-1-2-5-"; descendants "7-8"
				// then give "-1-2-5-7-8-".
				treeParte1 = SecurityFacade.getInstance().getNodeAncestors(routes.get(i).getPoolIdChild(), routes, routes.get(i).getPoolIdChild());
				if (treeParte1!= null && treeParte1.length() > 0)
					treeParte1 = "-" + treeParte1 + "-";
				// The extra dash is added only when the ancestor part does not already end in one,
				// so ids never run together.
				treeParte2 = (treeParte1 != null && treeParte1.length() > 0 && treeParte1.substring(treeParte1.length() - 1).equals("-")) ? "" : "-";
				tree = treeParte1 + treeParte2 + routes.get(i).getPoolIdChild() + "-";
				treeParte1 = SecurityFacade.getInstance().getNodeDescendents(routes.get(i).getPoolIdChild(), routes, routes.get(i).getPoolIdChild());
				if (treeParte1 != null && treeParte1.length() > 0) {
					// The ancestor step always leaves a trailing dash, so descendants are appended
					// without doubling it.
					treeParte2 = (tree != null && tree.length() > 0 && tree.substring(tree.length() - 1).equals("-")) ? "" : "-";
					tree += treeParte2 + treeParte1+ "-";
				}
				routes.get(i).setTree(tree);				
			}
			// Each route keeps its own tree on the vo; the returned string is only the last
			// route's, and null when there are no routes.
			return tree;
		}catch(DAOException e){
			throw new BusClassException(e);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
	}
    
    public ApiaAbstractClass createBusClass(String busClassName) throws BusClassException {
        try {
            BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassByName(this.getApiaConn(), this.envId, busClassName);
            if (busClassVo == null) {
                Collection errorParams = new ArrayList(1);
                errorParams.add(busClassName);
                throw new BusClassException(16, errorParams);
            }
            // Can't instanciate the class if it has a task type code.
            if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_JSCPT_PROGRAMMING))
                throw new BusClassException(84);
            // Parameters are loaded before the factory call so the new instance is built with
            // them.
            busClassVo.setBusClaParams(BusClaParameterDAO.getInstance().getBusClaParameters(this.getApiaConn(), this.envId, busClassVo.getBusClaId()));
            ApiaAbstractClass busClass = BusClassFactory.createNewClass(this.getApiaConn(), this.apiaConnection, busClassVo, this.getEvent(), this.execution, this.userData);
            // The child gets the caller's context objects by reference, so later changes to them
            // are seen on both sides.
            busClass.setFromBusClass(true);
            busClass.completeElementVo = this.completeElementVo;
            busClass.completeProcessVo = this.completeProcessVo;
            busClass.completeEntityVo = this.completeEntityVo;
            busClass.queryVo = this.queryVo;
            busClass.schActivityVo = this.schActivityVo;
            // Get process instance and entity instance in case the caller class doesn't have them.
            if (busClass.completeProcessVo != null && busClass.completeProcessVo.getProcInstance() == null)
                busClass.completeProcessVo.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(this.getApiaConn(), this.envId, this.proInstId));
            if (busClass.completeEntityVo != null && busClass.completeEntityVo.getEntInstanceVo() == null) 
                busClass.completeEntityVo.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstanceVo(this.getApiaConn(), this.envId, this.busEntInstId));                   
            // init runs last so it sees the copied context and any instances filled in above.
            busClass.init(this.getApiaConn(), this.apiaConnection, busClassVo);
            return busClass;
        }
        catch (DAOException e) {
            throw new BusClassException(e);
        }
        catch (DogmaException e) {
            throw new BusClassException(e);     
        }            
    }       
    
    public void createAttributeDef(String name, String type) throws BusClassException {
    	try {
    		AttributeVo attVo = AttributeDAO.getInstance().getAttributeVoByName(this.getApiaConn(), this.envId, name);
    		// Names are checked per environment; an existing attribute fails with error 36 before
    		// the type is looked at.
    		if (attVo != null)
    			throw new BusClassException(36);
    		
    		// Only the single-letter codes S, N and D are accepted.
    		if (!"S".equals(type) && !"N".equals(type) && !"D".equals(type))
    			throw new BusClassException("The allowed attribute types are:  S: String, N: Numeric, D: Date");
			
			attVo = new AttributeVo();
			attVo.setEnvId(this.getEnvId());
			attVo.setAttName(name);
			attVo.setAttType(type);
			attVo.setAttLabel(name);
			attVo.setEntitySyncType(1);
			AttributeDAO.getInstance().synchronizeDB(this.getApiaConn(), attVo, this.getUserData().getUserId());
			
    	} catch (DAOException e) {
			throw new BusClassException(e);
		}
    }

    public MonitorDocumentFilter newMonitorDocumentFilter() throws BusClassException {
		return BusClaObjFactory.createMonitorDocumentFilter(this.getApiaConn(), this.getUserData(), this.getEnvId());
	}
    
    public Report getReport(String reportName) throws BusClassException {
		return BusClaObjFactory.getReport(this.apiaConn, reportName, this.getEnvId());
	}

	public void setParamValue(String parName, Object value) throws BusClassException {
		// Without loaded parameters this call does nothing, even for an unknown name.
		if (busClaParameters != null) {
			BusClaParBindingVo parBndVo = new BusClaParBindingVo();
			parBndVo.setEnvId(this.getEnvId());
			parBndVo.setAttName(parName);
			
			// Only Double counts as numeric and only ArrayList as multiple values; any other value
			// type leaves the binding without a type or value.
			if(value instanceof Double) {
				parBndVo.setBusClaParBndType("N");
				parBndVo.setBusClaParBndValue((Double) value);
			}else if(value instanceof String){
				parBndVo.setBusClaParBndType("S");
				parBndVo.setBusClaParBndValue((String) value);
			}else if(value instanceof Date){
				parBndVo.setBusClaParBndType("D");
				parBndVo.setBusClaParBndValue((Date) value);
			}
			// Bind the parameter to an attribute.
			else if(value instanceof Attribute) {
				try {
					String attName = AttributeDAO.getInstance().getAttributeVo(this.apiaConn, this.envId, ((Attribute) value).getAttId()).getAttName(); 
					parBndVo.setBusClaParBndType("E");
					parBndVo.setAttName(attName);
					parBndVo.setAttId(((Attribute) value).getAttId());
				}catch(Exception ex){
				}
			}
		    // A list sets multiple values for the parameter.
			else if(value instanceof ArrayList) {
				parBndVo.setMultipleValues((Collection) value);
			}
			
			
			
			boolean flagFound = false;
			// Binding stops at the first parameter with this name; later ones with the same name
			// are not bound.
			for (Iterator iter = busClaParameters.iterator(); iter.hasNext() && !flagFound;) {
				BusClaParameterVo parVo = (BusClaParameterVo) iter.next();
				if (parVo.getBusClaParName().equals(parName)) {
					parVo.setBusClaParBinding(parBndVo);
					flagFound = true;
				}
			}
			// An unknown name fails with error 52 and the parameter list is left unchanged.
			if (flagFound == false) {
				Collection errorParams = new ArrayList();
				errorParams.add(parName);
				throw new BusClassException(52, errorParams);
			}
		}
	}

    public Form getCurrentForm() {
        return this.currentForm;
    }
    
    /**
	 * Get substitutes.
	 * @param userToName user 1 to filter.
	 * @param fromDate from date to filter. 
	 * @param toDate to date to filter.
	 * @throws BusClassException throws an error when can't get substitutes.
	 */	
	public Collection<UserSubstitutes> getSubstitutions(String userToName, Date fromDate, Date toDate) throws BusClassException{
		Collection<UserSubstitutes> substitutions = new ArrayList<UserSubstitutes>();
		try{
			// Times are removed so the filter works on whole days; null dates are passed through
			// as they are.
			if (fromDate != null)
				fromDate = DateUtil.removeTime(fromDate);
			if (toDate != null)
				toDate = DateUtil.removeTime(toDate);
			Collection collUsersSubs = ApiFacade.getInstance().getSubstituteUsers(this.apiaConn, userToName, fromDate, toDate, this.envId);							
	        // No matches yields an empty collection, never null.
	        for (Iterator iter = collUsersSubs.iterator(); iter.hasNext();)	        	
	        	substitutions.add(BusClaObjFactory.getSubstitutes(this.apiaConn, this.envId, (UsersSubstitutesVo) iter.next()));			
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
		return substitutions;		
	}
	
	/**
	 * Get one substitute.
	 * @param userToName user 1 to filter.
	 * @param fromDate from date to filter. 
	 * @param toDate to date to filter.
	 * @throws BusClassException throws an error when can't get substitutes.
	 */
	public UserSubstitutes getSubstitution(String userToName, Date fromDate, Date toDate) throws BusClassException {
		UsersSubstitutesVo usersubs = null;
		try {
			if (fromDate != null)
				fromDate = DateUtil.removeTime(fromDate);
			if (toDate != null)
				toDate = DateUtil.removeTime(toDate);
			usersubs = ApiFacade.getInstance().getSubstituteUser(this.apiaConn, userToName, fromDate, toDate, this.envId);						
			return BusClaObjFactory.getSubstitutes(this.apiaConn, this.envId, usersubs);		
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
	}	
	
	private static final String SPP_TASKSCHEDULERID = "TaskSchId";
	private static final String SPP_TASKSCHEDULERAPIAASINGATION = "TaskSchApiAsingation";
	/**
	 * Set Scheduler Environment.
	 * @param taskSchedulerName scheduler name.
	 * @return true if the scheduler was set.
	 * @throws BusClassException if the scheduler doesn't exist.
	 */
	public boolean setSchedulerTask(String taskSchedulerName) throws BusClassException {
		// When this returns, it returns true; every failure surfaces as an exception.
		boolean result = true;
		try {		
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			if (objTaskSchedulerVo == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskSchedulerName);
				throw new BusClassException(LabelManager.getName("msgSchNameNoFndError"), msgParams);
			} 
			else {			
				// The assignation flag and scheduler id are set together so later steps see both.
				this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
				this.setSessionVariable(SPP_TASKSCHEDULERID, objTaskSchedulerVo.getTskSchId());	
			}		
		} catch (DAOException e) {
			result = false;
			throw new BusClassException(e);
		}
		return result;
	}
	
	/**
	 * Checks whether a scheduler exists.
	 * @param taskSchedulerName scheduler name.
	 * @return true if the scheduler exists.
	 * @throws BusClassException if the name is empty or the lookup fails.
	 */
	public boolean existSchedulerTask(String taskSchedulerName) throws BusClassException {
		boolean result = false;
		try {
			// An empty or null name fails before any lookup.
			if(taskSchedulerName == null || taskSchedulerName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgSchNoNameError"));
			}
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			result = (objTaskSchedulerVo != null);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return result;
	}
	
	public boolean setSchedulerTask(String taskSchedulerName, String taskName) throws BusClassException {
		return setSchedulerTask(taskSchedulerName, taskName, null);
	}
	
	// Sets the scheduler, the task and optionally the subprocess.
	private static final String SPP_SUBPROCESSID = "TaskSchSubProId";
	private static final String SPP_TASKNAME = "TaskName";
	public boolean setSchedulerTask(String taskSchedulerName, String taskName, String subProcessName) throws BusClassException {
		boolean result = true;
		try {
			//Validate that the task scheduler name exists.
			if(taskSchedulerName == null || taskSchedulerName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgSchNoNameError"));
			}
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			if (objTaskSchedulerVo == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskSchedulerName);
				throw new BusClassException(LabelManager.getName("msgSchNameNoFndError"), msgParams);
			}
			// The scheduler variables are stored before the task is checked, so a failing task
			// name still leaves them set.
			this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
			this.setSessionVariable(SPP_TASKSCHEDULERID, objTaskSchedulerVo.getTskSchId());
			
			//Validate that the task name exists.
			if(taskName == null || taskName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgTskNoNameError"));
			}
			if (TaskDAO.getInstance().getTaskVoByTskName(this.apiaConn, this.envId, taskName) == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskName);
				throw new BusClassException(LabelManager.getName("msgTskNameNoFndError"), msgParams);
			}		
			
			if (taskName!= null && !"".equals(taskName)) {
				this.setSessionVariable(SPP_TASKNAME, taskName);
			}					
			// The subprocess is optional; null and empty both mean none, and its id variable is
			// then left untouched.
			if (subProcessName!=null && !"".equals(subProcessName)) {
				ProcessVo subprocessVo = ProcessDAO.getInstance().getProcessByName(this.apiaConn, this.envId, subProcessName);
				if (subprocessVo == null) {
					throw new BusClassException("Subprocess " + subProcessName + " does not exixt.");
				}
				this.setSessionVariable(SPP_SUBPROCESSID, subprocessVo.getProId());
			}			
		} catch (DAOException e) {
			result = false;
			throw new BusClassException(e);
		}
		return result;
	}
	
    /**
     * Sets the flag and task name only; the scheduler id variable is not touched here.
     */
    public boolean setSchedulerTaskToSchedule(String taskName) throws BusClassException {
        boolean result = true;
        try {
            //Validate that the task name exists.
            if(taskName == null || taskName.length() == 0) {
                throw new BusClassException(LabelManager.getName("msgTskNoNameError"));
            }
            if (TaskDAO.getInstance().getTaskVoByTskName(this.apiaConn, this.envId, taskName) == null) {
                Collection msgParams = new ArrayList();
                msgParams.add(taskName);
                throw new BusClassException(LabelManager.getName("msgTskNameNoFndError"), msgParams);
            }
            this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
            this.setSessionVariable(SPP_TASKNAME, taskName);
        } catch (DAOException e) {
            result = false;
            throw new BusClassException(e);
        }
        return result;
    }	
	
	// Returns the number of the event that fired the current class.
	public int getFiringEvent() {
		// Requires the event to be set; a missing event throws NullPointerException.
		return this.event.getEvtId();
	}
	
	// Disables the current wizard for this thread.
	public void disableCurrentWizzard() {
		ThreadData.set("DISABLE_WIZZARD", "true");
	}
	
	// Clones a task scheduler under a new name.
	public TaskScheduler cloneTaskScheduler(String tskSchName, String cloneName) throws BusClassException {
		try {
			// Names are upper-cased before lookup, so callers may pass any case; null names throw
			// NullPointerException.
			tskSchName = tskSchName.toUpperCase();
			cloneName = cloneName.toUpperCase();
			// The environment comes from the thread's user data, not from this instance's envId.
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), tskSchName);
			if (schedulerVo == null)
				throw new BusClassException(LabelManager.getName("msgSchNoFndError"));
			// The fetched vo is renamed so the clone is stored under the new name.
			schedulerVo.setTskSchName(cloneName);
			ApiFacade.getInstance().cloneTaskScheduler(this.apiaConn, schedulerVo.getTskSchId(), schedulerVo, ThreadData.getUserData());
			// Re-reads by the clone name so the returned object reflects the stored copy rather
			// than the source.
			schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), cloneName);
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	   
	// Gets a task scheduler.
	public TaskScheduler getTaskScheduler(String taskSchedulerName) throws BusClassException {
		try{	
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), taskSchedulerName.toUpperCase());
			// A missing scheduler gives null here, whereas clone and remove throw.
			if (schedulerVo == null)
				return null;
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	
	// Creates a task scheduler.
	public TaskScheduler createTaskScheduler(String taskSchedulerName, String taskSchedulerTitle, String taskSchedulerComment, String projectName, String calendarName, Integer timeFraction, Collection<Date> exceptionDates) throws BusClassException {
		try{				
			// Name and title are required; comment, project, calendar and dates are optional.
			if (taskSchedulerName == null || taskSchedulerTitle == null) 
				throw new BusClassException(LabelManager.getName("ApiaWS14"));			
			TaskSchedulerVo schedulerVo = new TaskSchedulerVo();
			schedulerVo.setEnvId(this.getUserData().getEnvironmentId());
			// The name is stored upper-cased to match the upper-cased lookups elsewhere; the title
			// keeps its case.
			schedulerVo.setTskSchName(taskSchedulerName.toUpperCase());
			schedulerVo.setTskSchTitle(taskSchedulerTitle);
			schedulerVo.setTskSchDesc(taskSchedulerComment);			
			if (projectName != null) {
				projectName = projectName.toUpperCase();
				ProjectVo projectVo = ApiFacade.getInstance().getProjectByName(this.apiaConn, this.getUserData().getEnvironmentId(), projectName);
				if (projectVo == null)
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				schedulerVo.setPrjId(projectVo.getPrjId());
			}			
			if (calendarName != null) {
				calendarName = calendarName.toUpperCase();
				// The calendar lookup takes no environment, unlike the project lookup.
				CalendarVo calendarVo = ApiFacade.getInstance().getCalendarByName(this.apiaConn, calendarName);
				if (calendarVo == null)
					throw new BusClassException(LabelManager.getName("msgCalNoExi"));
				schedulerVo.setCalId(calendarVo.getCalendarId());
			}	
			if (timeFraction == null || timeFraction.intValue() < 0)
				timeFraction = Integer.valueOf(0);
			schedulerVo.setTimeFraction(timeFraction);
			schedulerVo.setTskSchDefFrac(30);
			if (CollectionUtil.notEmpty(exceptionDates)) {
				Collection<TskSchExclusionDayVo> exclusionDaysVoList = new ArrayList<TskSchExclusionDayVo>();
				TskSchExclusionDayVo exclusionDay = null;
                GregorianCalendar gc = null;
                String day = null;
                String month = null;
                int intday = 0;
                int intmonth = 0;
                int weekDay = 0;
                int intyear = 0;
				for (Date exceptionDate : exceptionDates) {
					// Null dates are skipped; duplicate dates are not merged and each adds its own
					// exclusion day.
					if (exceptionDate == null)
                        continue;
					exclusionDay = new TskSchExclusionDayVo();
					exclusionDay.setEnvId(this.getUserData().getEnvironmentId());
                    gc = new GregorianCalendar();
                    gc.setTime(exceptionDate);
                    intday = gc.get(GregorianCalendar.DAY_OF_MONTH);
                    // Day and month are zero-padded into dd/MM/yyyy, e.g. 5 March 2024 gives
                    // "05/03/2024".
                    day = intday + "";
                    if (intday < 10)
                        day = "0" + intday;
                    intmonth = gc.get(GregorianCalendar.MONTH) + 1;
                    month = intmonth + "";
                    if (intmonth < 10)
                        month = "0" + intmonth;
                    intyear = gc.get(GregorianCalendar.YEAR);
                    exclusionDay.setTskSchWeekDte(DateUtil.getThisWeekMondayAsStr(day + "/" + month + "/" + intyear));
                    // Calculate the number of day of the week for this date.
                    weekDay = gc.get(GregorianCalendar.DAY_OF_WEEK);
                    // Calendar weeks start on Sunday as 1; this shifts to Monday as 1 through
                    // Sunday as 7.
                    weekDay = (weekDay == 1) ? 7 : weekDay - 1;                    
                    exclusionDay.setTskSchWeekDay(weekDay);
                    exclusionDaysVoList.add(exclusionDay);
				}
                // Exclusion days are attached only when at least one date was given.
                schedulerVo.setTskSchExcDays(exclusionDaysVoList);                                             
			}			
			ApiFacade.getInstance().createTaskScheduler(this.apiaConn, schedulerVo, this.getUserData());
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	
	// Removes a task scheduler.
	public boolean removeTaskScheduler(String taskSchedulerName) throws BusClassException {
		try{	
			if (taskSchedulerName == null) 
				throw new BusClassException(LabelManager.getName("ApiaWS14"));
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.getUserData().getEnvironmentId(), taskSchedulerName.toUpperCase());
			// A missing scheduler fails rather than returning false, so true is the only return
			// value.
			if (schedulerVo == null)	
				throw new BusClassException(LabelManager.getName("msgSchNoFndError"));
			ApiFacade.getInstance().removeTaskScheduler(this.apiaConn, schedulerVo, this.getUserData());
			return true;
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	/**
	 * Find custom parameter
	 * @param proName
	 * 			process name
	 * @param parName
	 * 			parameter name
	 * @throws BusClassException
	 */
	private CustomParametersVo getCustomParameterVo(String proName, String parName) throws BusClassException {
		if(StringUtil.isEmpty(parName)){
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
		// Parameter names are matched in upper case, so "limit" and "LIMIT" find the same
		// parameter. The error below reports the uppercased name.
		parName = parName.toUpperCase();
		if(proName != null){
			proName = proName.toUpperCase();
			try {
				if(ApiFacade.getInstance().getProjectByName(apiaConn, getEnvId(), proName)==null) {
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		// A null process name is kept as it is, so the lookup below reads the entry stored under
		// the null key of the environment map. Only a non-null name is uppercased and checked
		// against the projects first.
		HashMap envMap = Parameters.getEnvCustomParameters(getCurrentEnvironmentId());
		if(envMap != null){
			HashMap proMap = (HashMap)envMap.get(proName);
			if(proMap != null){
				CustomParametersVo value = (CustomParametersVo)proMap.get(parName);
				if(value != null){
					return value;
				}
		 	 }  
		}
		Collection arrParameter = new ArrayList(1);
		arrParameter.add(parName);
		throw new BusClassException("msgCusParNotExi",arrParameter);
	}
	/**
	 * Update parameter value
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @param value
	 *            new parameter value
	 * @throws BusClassException
	 */
	public void updateCustomParameterValue(String proName, String parName, Object value) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		// A null value is accepted for every type and is stored as the new value. A value of the
		// wrong Java class for the parameter type is rejected before anything is set.
		if("D".equals(cusparVo.getParType())){
			if(value != null&& !(value instanceof Date)){
				throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
			}
			cusparVo.setParValDte((Date)value);			
		} else {
			if("I".equals(cusparVo.getParType())){
				if(value != null&& !(value instanceof Integer)){
					throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
				}
				cusparVo.setParValNum((Integer)value);
			} else {
				if("B".equals(cusparVo.getParType())||"C".equals(cusparVo.getParType())||"S".equals(cusparVo.getParType())){
					if(value != null&& !(value instanceof String)){
						throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
					}
					cusparVo.setParValStr((String)value);
				}
			}
		}
		if(customParametersToUpdate==null){
			customParametersToUpdate = new ArrayList(1);
		}
		// Every call appends, even for a parameter already in the list, so two updates of the same
		// parameter leave two entries. A type outside D, I, B, C and S sets no value but is still
		// appended.
		customParametersToUpdate.add(cusparVo);
	}
	/**
	 * Get parameter
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Object getCustomParameterValue(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getValue();
	}
	/**
	 * Get parameter as string
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public String getCustomParameterValueAsString(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getValueAsString();
	}
	/**
	 * Get parameter as number
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Integer getCustomParameterValueAsInteger(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			if(cusparVo.getParValNum()!=null){
				return cusparVo.getParValNum();
			}
		} else {
			if("D".equals(cusparVo.getParType())){
				throw new BusClassException("msgInvForType");
			} else {
				if("S".equals(cusparVo.getParType())){
					if(cusparVo.getParValStr()!=null){
						try {
							// Text that does not parse as an integer, for example "12.5", is
							// reported as msgInvForType instead of a NumberFormatException.
							return Integer.valueOf(cusparVo.getParValStr());	
						} catch (Exception e) {
							throw new BusClassException("msgInvForType");
						}
					}
				} else {
					if("B".equals(cusparVo.getParType())){
						return BooleanUtils.isTrue(cusparVo.getParValStr())?Integer.valueOf(1):Integer.valueOf(0);
					} else {
						if("C".equals(cusparVo.getParType())){
							return BooleanUtils.isTrue(cusparVo.getParValStr())?Integer.valueOf(1):Integer.valueOf(0);
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Get parameter as date
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Date getCustomParameterValueAsDate(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			throw new BusClassException("msgInvForType");
		} else {
			if("D".equals(cusparVo.getParType())){
				return cusparVo.getParValDte();
			} else {
				if("S".equals(cusparVo.getParType())){
					try{
						// Only type S is converted, by parsing its text with '/' as date separator
						// and ':' as time separator. Any parse failure is reported as
						// msgInvForType.
						Date dte = DateUtil.stringToDate(cusparVo.getParValStr(),'/',':',false);
						return dte;
					} catch (Exception e) {
						throw new BusClassException("msgInvForType");
					}
					
				} else {
					if("B".equals(cusparVo.getParType())){
						throw new BusClassException("msgInvForType");
					} else {
						if("C".equals(cusparVo.getParType())){
							throw new BusClassException("msgInvForType");
						}
					}
				}
			}
		}
		// Reached only for a type outside I, D, S, B and C.
		return null;
	}
	/**
	 * Get parameter as boolean
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Boolean getCustomParameterValueAsBoolean(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			return BooleanUtils.isTrue(cusparVo.getParValNum());
		} else {
			if("D".equals(cusparVo.getParType())){
				throw new BusClassException("msgInvForType");
			} else {
				if("S".equals(cusparVo.getParType())){
					return BooleanUtils.isTrue(cusparVo.getParValStr());
				} else {
					if("B".equals(cusparVo.getParType())){
						return BooleanUtils.isTrue(cusparVo.getParValStr());
					} else {
						if("C".equals(cusparVo.getParType())){
							return BooleanUtils.isTrue(cusparVo.getParValStr());
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Get parameter type
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public String getCustomParameterType(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			return "I";
		} else if("D".equals(cusparVo.getParType())){
			return "D";
		} else if("B".equals(cusparVo.getParType())){
			return "B";
		} else if("C".equals(cusparVo.getParType())){
			return "C";
		} else {
			// Any type other than I, D, B and C, including null, is reported as "S".
			return "S";
		}
	}
	
	/**
	 * get parameter names
	 * @param proName
	 *            process name
	 * @throws BusClassException
	 */
	public Collection<String> getProjectCustomParameterNames(String proName) throws BusClassException{
		if(proName != null){
			proName = proName.toUpperCase();
			try {
				if(ApiFacade.getInstance().getProjectByName(apiaConn, getEnvId(), proName)==null) {
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		// Returns an empty collection, never null, when the environment or process has no
		// parameters.
		Collection retVal = new ArrayList();
		HashMap envMap = Parameters.getEnvCustomParameters(getCurrentEnvironmentId());
		if(envMap != null){
			HashMap proMap = (HashMap)envMap.get(proName);
			if(CollectionUtil.notEmpty(proMap)){
				for(CustomParametersVo cusparVo:(Collection<CustomParametersVo>)proMap.values()){
					retVal.add(cusparVo.getParName());
				}
		 	 }  
		}
		return retVal;
	}
	/**
	 * checks if parameter is required
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public boolean isCustomParameterRequired(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		// Flag index 0 holds the required flag. The read-only flag is at index 1.
		return cusparVo.getFlagValue(CustomParametersVo.FLAG_REQUIRED);
	}
	/**
	 * checks is parameter read only
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public boolean isCustomParameterReadOnly(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getFlagValue(CustomParametersVo.FLAG_READONLY);
	}
	
	/**
	 * Returns null, not an empty map, when no process has assigned dates in the range. A process
	 * whose date collection is null or empty is left out of the map.
	 */
	public HashMap<ProcessVo,Collection<TaskSchedulerDateVo>> getScheduledTaskProcesses(String processName, String taskName, Date dateIni, Date dateEnd, Integer proVerId, Integer tskSchId) throws BusClassException{
		HashMap<ProcessVo,Collection<TaskSchedulerDateVo>> result = null;
		Collection<TaskSchedulerDateVo> col = null;
		Object col2 = null;
		try {
			Collection<ProcessVo> listPros = ApiFacade.getInstance().getScheduledTaskProcesses(apiaConn, getCurrentEnvironmentId(), processName, taskName);
			if (listPros != null) {
				for (ProcessVo proVo : listPros){
					col = ApiFacade.getInstance().getTaskSchedulerAssignedDates(apiaConn, taskName, dateIni, dateEnd, proVerId, tskSchId, getCurrentEnvironmentId(), proVo.getProName(), proVo.getProId(), proVo.getProVerId(), null, processName);
					// The map is created only when the first process with dates is found, which is
					// why the result can stay null.
					if (col!=null && col.size()>0){
						if (result==null)
							result = new HashMap<ProcessVo, Collection<TaskSchedulerDateVo>>();
						result.put(proVo, col);
					}
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return result;
	}
	
	/**
	* Get logged users
	* @return list of users
	*/
	public Collection<String> getLoggedUsers(){
		return getSessionUsers(null);
	}
	/**
	* Get is user logged
	* @param login
	* @return true/false
	*/
	public boolean isUserLogged(String login){
		Collection<String> list = getSessionUsers(login);
		// A failed session read gives null here, so it is reported as not logged rather than as an
		// error.
		if(list!=null&&list.size()>0){
			return true;
		} else {
			return false;
		}
	}
	/**
	* Get users from session
	* @param login
	*/
	private Collection<String> getSessionUsers(String login){
		// Returns null both when the security client yields no session list and when reading
		// sessions fails. Callers cannot tell these two cases apart.
		SecurityClient securityClient = new SecurityClient();
		securityClient.setDBConnection(apiaConn);
		try {
			Collection<SessionEntry> collSession = securityClient.getSessions("APIA", null, -1, null , null , null , null );
			if (collSession == null) {
				return null;
			}
			Collection<String> collReturn = new ArrayList<String>();
			for (SessionEntry session : collSession){
				// a null login returns every logged user
				if (login == null || login.equals(session.getLogin())) {
					collReturn.add(session.getLogin());
				}
			}
			return collReturn;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			 // Runs on every path, including the early null return and the exception path.
			 securityClient.cleanConnection();
		}
		return null;
	}
	/**
	 * Creates user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @param flowOpen
	 * @return user substitute
	 * @throws BusClassException
	 */
	public UserSubstitutes createUserSubstitute(String login, Date startDate, Date endDate, Boolean flowOpen) throws BusClassException{
		// All of login, startDate and endDate are required. flowOpen may be null and is passed
		// through unchanged.
		if(login!=null&&startDate!=null&&endDate!=null){
			UsersSubstitutesVo usersSubstitutesVo;
			try {
				usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUserDatesInRange(
						apiaConn, login, startDate, endDate, envId, flowOpen);
				// isUpdate true means a substitute already exists for this login and date range,
				// so creating another one is refused.
				if(usersSubstitutesVo.isUpdate()){
					throw new BusClassException(LabelManager.getName("msgSubtAlreadyExist"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			UserSubstitutes userSubs = BusClaObjFactory.getUserSubstitute(apiaConn, envId, usersSubstitutesVo,userData);
			userSubs.setInsert(true);
			return userSubs;
		} else {
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
	}
	/**
	 * Get user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @param flowOpen
	 * @return user substitute
	 * @throws BusClassException
	 */
	public UserSubstitutes getUserSubstitute(String login, Date startDate, Date endDate, Boolean flowOpen) throws BusClassException{
		UsersSubstitutesVo usersSubstitutesVo;
		try {
			usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUserDatesInRange(
					apiaConn, login, startDate, endDate, envId, flowOpen);
			// Returns null when no substitute exists for the login and range. This method does not
			// check for null arguments.
			if(!usersSubstitutesVo.isUpdate()){
				return null;
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		UserSubstitutes userSubs = BusClaObjFactory.getUserSubstitute(apiaConn, envId, usersSubstitutesVo,userData);
		userSubs.setInsert(true);
		return userSubs;
	}
	/**
	 * Remove user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @throws BusClassException
	 */
	public Boolean removeUserSubstitute(String login, Date startDate, Date endDate) throws BusClassException{
		if(login!=null&&startDate!=null&&endDate!=null){
			UsersSubstitutesVo usersSubstitutesVo;
			try {
				usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUser(apiaConn, login, startDate, endDate, envId);
				if(!usersSubstitutesVo.isUpdate()){
					Collection coll = new ArrayList();
					coll.add(login);
					throw new BusClassException("msgSubtNotExist",coll);
				}
				ApiFacade.getInstance().removeUserSubstitute(apiaConn, login, envId, usersSubstitutesVo);
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			// Never returns false. A missing substitute or a failed removal throws instead.
			return true;
		} else {
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
	}
	
	/**
	 * Get current session ID
	 * @return token id
	 */
	public String getTokenId(){
		return getUserData().getTokenId();
	}
	
	/**
	 * Evaluates condition
	 * @param condition
	 * @param keepParam is keep parameters
	 * @return is true
	 */
	public boolean evaluateCondition(String condition, boolean keepParam){
		// Returns false when a DAOException or WorkflowException is thrown, the same result as a
		// condition that evaluates to false.
		try {
			String currentUser = userData.getUserId();
			// With no current element, the task name and element name are passed as empty strings.
			// The current action is always empty.
			String taskName = completeElementVo != null && completeElementVo.getProElement().getTskId()!= null ? TaskDAO.getInstance().getTaskVo(apiaConn, envId,completeElementVo.getProElement().getTskId()).getTskName() : "";
			String elementName = completeElementVo != null && completeElementVo.getPoolId()!= null ? PoolDAO.getInstance().getPoolVo(apiaConn, completeElementVo.getPoolId()).getPoolName() : "";
			String currentAction = "";
			
			return ConditionEvaluator.evaluateCondition(apiaConn, envId, null, condition, null, proInstId, completeEntityVo, 
					completeProcessVo, keepParam, currentUser, elementName, taskName, currentAction);
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (WorkflowException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Places new value to cache.
	 * Note: default timeout will be used and it is not possible to provide custom timeout.
	 * 
	 * @param key - cache key to be used
	 * @param value - value to cache
	 */
	public void sendToCache(String key, Object value){
		// Uses the cache manager's default timeout. Use the overload with a timeout to set another
		// one.
		ApiaCacheManager.getInstance().put(key, value);
	}

	/**
	 * Places new value to cache.
	 * 
	 * @param key - cache key to be used
	 * @param timeout - custom timeout values
	 * @param value - value to cache
	 */
	public void sendToCache(String key, long timeout, Object value){
		ApiaCacheManager.getInstance().put(key, timeout, value);
	}
	
	/**
	 * Gets cached value for provided caching key
	 * 
	 * @param key - caching key
	 * @return - cached value or null if there is no
	 */
	public Object getFromCache(String key){
		// Returns null when nothing is cached under the key.
		return ApiaCacheManager.getInstance().get(key);
	}
	/**
	 * Clears cache for particular key
	 * @param key
	 */
	public void clearCache(String key){
		ApiaCacheManager.getInstance().clear(key);
	}
	/**
	 * Clears cache 
	 */
	public void clearCache(){
		ApiaCacheManager.getInstance().clear();
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @param currentEntity 		- current entity object
	 * @param currentTask			- current task object
	 * @param currentProcess		- current process object
	 * @return						- message template object
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, String langCode,
			Entity currentEntity, Task currentTask, com.talvalor.busClass.object.Process currentProcess) throws BusClassException {
		// A null template name is rejected before any lookup. The same check is made in the
		// overload that takes a language id.
		if(templateName==null){			
			throw new BusClassException(87);
		}
		LanguageVo langVo;
		try {
			langVo = ApiFacade.getInstance().getLanguageByCode(apiaConn, langCode);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		// A language code that finds no language falls back to language id 1.
		Integer langId = 1;
		if(langVo!=null){
			langId = langVo.getLangId();
		}		
		try {
			MessagesTemplatesVo messagesTemplatesVo = 
				ApiFacade.getInstance().getMessagesTemplatesVoByName(apiaConn, envId, templateName, true);
			return BusClaObjFactory.createMessageTemplate(apiaConn, 
					messagesTemplatesVo, langId, userData, currentEntity, currentTask, currentProcess);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}	
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @param currentEntity 		- current entity object
	 * @param currentTask			- current task object
	 * @param currentProcess		- current process object
	 * @return						- message template object
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, Integer langId,
			Entity currentEntity, Task currentTask, com.talvalor.busClass.object.Process currentProcess) throws BusClassException {
		if(templateName==null){			
			throw new BusClassException(87);
		}
		try {
			MessagesTemplatesVo messagesTemplatesVo = 
				ApiFacade.getInstance().getMessagesTemplatesVoByName(apiaConn, envId, templateName, true);
			return BusClaObjFactory.createMessageTemplate(apiaConn, 
					messagesTemplatesVo, langId, userData, currentEntity, currentTask, currentProcess);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}	
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, Integer langId) throws BusClassException {
		// The task, process and entity of the current context are all passed to the template. The
		// FromCurrent variants below pass only one of them and null for the others.
		return getMessageTemplate(templateName, langId, getCurrentEntity(), getCurrentTask(), getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentEntity(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, getCurrentEntity(),null, null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentProcess(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, null, null, getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentTask(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, null, getCurrentTask(), null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, getCurrentEntity(), getCurrentTask(), getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentEntity(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, getCurrentEntity(),null, null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentProcess(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, null, null, getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentTask(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, null, getCurrentTask(), null);
	}
	
	/**
	 * Formats string to double
	 * @param str (string to format)
	 * @return (double value)
	 */
	public Double formatStringAsDouble(String str){
		String numeric = EnvParameters.getEnvParameter(envId,"prmtEnvFmtNumeric");
		String decimal = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep");
		String thousand = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep"); 		
		// Only the first character of each separator parameter is used. An empty separator
		// parameter throws ArrayIndexOutOfBoundsException.
		return ApiaTranslator.strToDouble(str, numeric,
				decimal.toCharArray()[0], thousand.toCharArray()[0]);
	}
	
	/**
	 * Format double to string
	 * @param number
	 * @return (string value)
	 */
	public String formatDoubleAsString(Double number){
		String numeric = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		String decimal = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep");
		String thousand = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep"); 	
		// Uses the same environment parameters as formatStringAsDouble, so a value formatted here
		// can be read back there.
		return ApiaTranslator.getDouble(number, numeric, 
				decimal.toCharArray()[0], thousand.toCharArray()[0]);  
	}
	
	/**
	 * Formats string to date.
	 * By default the string is read without time,
	 * in case if date must be with time user need another method - formatStringAsDate(String str, boolean withTime)
	 * @param str
	 * @return date
	 */
	public Date formatStringAsDate(String str){
		return formatStringAsDate(str, false);
	}
	
	/**
	 * Formats string to date
	 * @param str	(date as string)
	 * @param withTime (true - if as string has a time info)
	 * @return date
	 */
	public Date formatStringAsDate(String str, boolean withTime){
		String time = "";
		if(withTime){
			time = " " + EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime");
		}
		// With withTime the pattern is the date format, a space and the time format. For example,
		// "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
		return ApiaTranslator.strToDate(str, EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + time);
	}
	
	/**
	 * Format date to string
	 * By default method date without time (time info is cut),
	 * in case if date must be with time user need another method - formatDateToString(Date date, boolean withTime)
	 * @param date
	 * @return string
	 */
	public String formatDateToString(Date date){
		return formatDateToString(date, false);
	}
	
	/**
	 * Formats date to string
	 * @param date
	 * @param withTime
	 * @return string
	 */
	public String formatDateToString(Date date, boolean withTime){
		String time = "";
		if(withTime){
			time = " " + EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime");
		}
		// Uses the same pattern rule as formatStringAsDate, so the text produced here can be read
		// back with the same withTime flag.
		return ApiaTranslator.getDate(date, EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + time); 
	}
	
	/**
	 * Clears thread data variables which help the error logger, as parameters in error stack trace
	 */
	private void clearThreadData(){
		// These must be the same nine keys that storeThreadData writes, or stale values stay on
		// the thread.
		ThreadData.set("currentBusClassVo", null);
		ThreadData.set("busConName", null);
		ThreadData.set("busConType", null);
		ThreadData.set("busCurrTaskName", null);
		ThreadData.set("busCurrProName", null);
		ThreadData.set("busCurrEntName", null);
		ThreadData.set("busCurrFormName", null);
		ThreadData.set("busQryName", null);
		ThreadData.set("currEventName", null);
	}
	
	/**
	 * stores data which helps error logger
	 * @param conName
	 * 			  connection name
	 * @param conType
	 *            connection type
	 */
	private void storeThreadData(String conName, String conType){
		// Each value starts as null, and all nine keys are written below. Because of this, a name
		// left over from an earlier call on the same thread is overwritten even when it is not
		// found this time.
		String vo=null, pConName=null, pConType=null, pTaskName = null, pProcessName = null
				, pEntityName = null, pFormName = null, pQueryName = null, pEventName = null;
		try{
			if(busClaVo.getBusClaName()!=null){
				vo = busClaVo.getBusClaName();
			}
			if(conName!=null){
				pConName = conName;
			}
			if(conType!=null){
				pConType = conType;
			}
				
			if(getCurrentTask()!=null){
				if(getCurrentTask().getTaskName()!=null){
					pTaskName = getCurrentTask().getTaskName();
				}
			}
			if(getCurrentProcess()!=null){
				if(getCurrentProcess().getProcessName()!=null){
					pProcessName = getCurrentProcess().getProcessName();
				} 
			}
			if(getCurrentForm()!=null){
				if(getCurrentForm().getName()!=null){
					pFormName = getCurrentForm().getName();
				}
			}
			if(getCurrentEntity()!=null){
				if(getCurrentEntity().getEntityType()!=null && getCurrentEntity().getEntityType().getName()!=null){
					pEntityName = getCurrentEntity().getEntityType().getName();
				}
			}
			// The query name exists only for query business classes. Every other class stores null
			// for it.
			if(this instanceof QueryAbstractClass){
				if(((QueryAbstractClass)this).getCurrentQuery()!=null){
					pQueryName = ((QueryAbstractClass)this).getCurrentQuery().getName();
				}
			}
			if(event!=null){
				if(event.getEvtId()!=null){
					// The event name is resolved from the event id. An event without an id leaves
					// the name null.
					pEventName = EventVo.getEventById(event.getEvtId());
				}
			}
		} catch (BusClassException e) {
			// keeps the values collected so far
		}
		ThreadData.set("currentBusClassVo", vo);
		ThreadData.set("busConName", pConName);
		ThreadData.set("busConType", pConType);
		ThreadData.set("busCurrTaskName", pTaskName);
		ThreadData.set("busCurrProName", pProcessName);
		ThreadData.set("busCurrEntName", pEntityName);
		ThreadData.set("busCurrFormName", pFormName);
		ThreadData.set("busQryName", pQueryName);
		ThreadData.set("currEventName", pEventName);
	}
	
	/**
	 * Get document type
	 * @param name
	 * @return document type
	 * @throws BusClassException
	 */
	public DocType getDocumentType(String name)throws BusClassException{
		return BusClaObjFactory.getDocType(apiaConn, getUserData(), name);
	}
	
	/**
	 * Get document types
	 * @return collection of document types
	 * @throws BusClassException
	 */
	public Collection<DocType> getDocumentTypes()throws BusClassException{
		return BusClaObjFactory.getDocTypes(apiaConn, getUserData());
	}

    public IMessage transferProcessMessageToRemoteApplication(String transfName, String targetApp, String type, Entity toPass, com.talvalor.busClass.object.Process process) throws BusClassException {
        return MTransferService.getInstance().doTransfer(this, apiaConn, envId, transfName, targetApp, type, toPass, process, getCurrentUser().getLogin());
    }

    /**
     * Creates a folder with the provided name and description.
     *
     * @param folderName name of the new folder
     * @param folderDesc description of the new folder
     * @param parentFolder optional father folder
     * @param externalAccess empty or "ACCESS_DENIED" - access not allowed, "EDIT" - read and edit, anything else - read only
     * @return the created folder
     * @throws com.talvalor.busClass.BusClassException
     */
    public Folder createFolder(String folderName, String folderDesc, Folder parentFolder, String externalAccess) throws BusClassException {
        try {
            // Validate if folder name is non-empty
            if (StringUtil.isEmpty(folderName)) {
                throw new BusClassException(6);
            }

            // Uniqueness is checked within the given parent's folder id, or with null when no
            // parent is passed. An existing match fails with error 81.
            boolean exist = ApiFacade.getInstance().folderAlreadyExists(getApiaConn(), envId, folderName, parentFolder == null ? null : parentFolder.getFolderId());
            if (exist) {
                throw new BusClassException(81);
            }

            folderName = folderName.trim();
            DocFolderVo folderVo = new DocFolderVo();
            folderVo.setFolderName(folderName);
            folderVo.setFolderDescCmp(folderDesc);
            folderVo.setEnvId(envId);
            folderVo.setLanguage(userData.getLangId());
            // Parent folder is not stored on the folder record
            folderVo.setFolderIdFather(null);
            // External access options
            if (StringUtil.isEmpty(externalAccess) || externalAccess.equals("ACCESS_DENIED")) {
                folderVo.setFolderAllowAll(null);
            } else if (externalAccess.equals("EDIT")) {
                folderVo.setFolderAllowAll(DocFolderVo.EDIT);
            } else {
                folderVo.setFolderAllowAll(DocFolderVo.READ);
            }

            // The creator always receives EDIT permission. The user is taken from ThreadData, not
            // from this instance's userData.
            ArrayList permissions = new ArrayList();
            DocFolderPermissionVo folderPer = new DocFolderPermissionVo();
            folderPer.setEnvId(ThreadData.getUserData().getEnvironmentId());
            folderPer.setUsrLogin(ThreadData.getUserData().getUserId());
            folderPer.setFolderPerType(DocFolderVo.EDIT);
            permissions.add(folderPer);
            folderVo.setPermissions(permissions);
            ApiFacade.getInstance().insertDocumentsFolder(apiaConn, folderVo, getUserData());

            Folder folder = BusClaObjFactory.createFolder(apiaConn, folderVo);

            // The parent link is set only on the returned object, after the insert.
            if (parentFolder != null) {
                folder.setFather(parentFolder);
            }
            return folder;
        } catch (DogmaException me) {
            throw new BusClassException(me);
        }
    }

    /**
     * @param name Folder name
     * @return Collection of Folder objects defined with the folder name "name".
     *
     */
    public Collection<Folder> getFoldersByName(String name) throws BusClassException {
        try {
            Collection folderVos = ApiFacade.getInstance().getAllFolderByName(apiaConn, getEnvId(), name);
            Collection<Folder> folders = new ArrayList<Folder>();
            for (Iterator it = folderVos.iterator(); it.hasNext();) {
                DocFolderVo folderVo = (DocFolderVo) it.next();
                folders.add(BusClaObjFactory.createFolder(apiaConn, folderVo));
            }
            return folders;
        } catch (DogmaException me) {
            throw new BusClassException(me);
        }
    }

    /**
     * @param path Path of the folder to search
     * @return the Folder object or null if no folder with the provided path could be found
     */
    public Folder getFolderByAbsoulutePath(String path) throws BusClassException {
        if (!StringUtil.isEmpty(path)) {
            // Only the last segment is queried by name, and the result is then filtered by exact
            // full path. For example, "a/b/c" fetches folders named "c" and returns the first
            // whose path equals "a/b/c".
            String[] split = path.split("/");
            Collection<Folder> folders = getFoldersByName(split[split.length - 1]);

            for (Iterator<Folder> it = folders.iterator(); it.hasNext();) {
                Folder folder = it.next();
                if (folder.getPath().equals(path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * @param pathEnd The end of a folder path to search
     * @return a collection of folders with a path that ends as pathEnd
     */
    public Collection<Folder> getFolderByRelativePath(String pathEnd) throws BusClassException {
        Collection<Folder> folders = new ArrayList<Folder>();
        // An empty or null pathEnd returns an empty collection.
        if (!StringUtil.isEmpty(pathEnd)) {
            String[] split = pathEnd.split("/");
            Collection<Folder> tmpFolders = getFoldersByName(split[split.length - 1]);
            for (Iterator<Folder> it = tmpFolders.iterator(); it.hasNext();) {
                Folder folder = it.next();
                // This is a plain string suffix test, not a segment test. "b/c" also matches a
                // path ending in "ab/c".
                if (folder.getPath().endsWith(pathEnd)) {
                    folders.add(folder);
                }
            }
        }
        return folders;
    }

    /**
     * Same as the full overload, with no language group and no language id.
     */
    public com.talvalor.busClass.object.Document addDocument(String pathToFile, String docName, String docDescription, boolean locked, String docTypeName) throws BusClassException {
        return addDocument(pathToFile, docName, docDescription, locked, null, null, docTypeName);
    }

    public com.talvalor.busClass.object.Document addDocument(String pathToFile, String docName, String docDescription, boolean locked, Integer langGroup, Integer langId, String docTypeName) throws BusClassException {
        DBConnection con = getApiaConn();
        UserData dataToInsert = getUserData();

        Collection messReplace = new ArrayList(1);
        messReplace.add(docName);
        try {
            File f = new File(pathToFile);
            String fileName = FileUtil.getFileNameFromPath(pathToFile);
            // A null or empty type name skips all type validation, and the document is saved with
            // type id 1.
            boolean defaultDocType = (docTypeName == null || docTypeName.equals(""));
            boolean validExt = false;

            Collection messReplaceExt = new ArrayList();
            messReplaceExt.add(fileName);
            String[] validExtensions = null;
            Integer docTypeId = null;

            if (!defaultDocType) {
                // Document type names are looked up upper-cased.
                DocTypeVo fileTypeVo = SecurityFacade.getInstance().getDocTypeVoByName(con, docTypeName.toUpperCase());
                if (fileTypeVo == null) {
                    Collection mess = new ArrayList();
                    mess.add(docTypeName);
                    throw new BusClassException(68, mess);
                }
                if (!StringUtil.isEmpty(fileTypeVo.getDocTypeExtensions())) {
                    validExtensions = fileTypeVo.getDocTypeExtensions().split(";");
                }
                docTypeId = fileTypeVo.getDocTypeId();
                String fileExtension = "";

                if (fileName.contains(".")) {
                    // The extension is the text after the last dot. For example, "report.tar.gz"
                    // gives "gz". A name without a dot is rejected when a type is given.
                    fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                } else {
                    throw new BusClassException(69);
                }

                int fileSizeBytes = (int) f.length();

                // A null maximum size compares the file size with itself, so there is no size
                // limit. The extension check is case-sensitive against the ';'-separated list.
                validExt = ArrayUtils.contains(validExtensions, fileExtension) && fileSizeBytes <= (fileTypeVo.getDocTypeMaxSize() != null ? fileTypeVo.getDocTypeMaxSize() : fileSizeBytes);
            }

            // When the document type defines no extensions, validExtensions stays null and no
            // error is raised. Any file is then accepted, and the size check result is not used.
            if (!defaultDocType && !validExt && validExtensions != null) {
                throw new BusClassException(70, messReplace);
            }

            // The current milliseconds are prefixed to the file name so repeated uploads of the
            // same name get distinct temp paths, such as "<millis>report.pdf". The copy must exist
            // before saving, because the document service is given this temp path.
            String tmpFileAppPath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + fileName;

            // Copy the file
            FileUtil.copyFile(f, new File(tmpFileAppPath));

            // Add document using document service
            Integer classId = null;

            DocumentVo docVo = new DocumentVo();

            docVo.setEntitySyncType(classId == null ? 1 : 3);
            docVo.setEnvId(dataToInsert.getEnvironmentId());
            docVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
            docVo.setDocDesc(docDescription);
            docVo.setDocName(docName);
            docVo.setDocPath("PATH");
            docVo.setDocSize(new Long(f.length()));
            docVo.setDocStatus("U");
            docVo.setTmpFilePath(tmpFileAppPath);
            docVo.setNewVersion(true);
            docVo.setLockedByUser(locked);
            docVo.setTmpUser(dataToInsert.getUserId());

            if (docTypeId != null) {
                docVo.setDocTypeId(docTypeId);
            } else {
                docVo.setDocTypeId(1);
            }

            // Without a language group, a random group in 0..9999999 is assigned and langId is
            // left unset. langId is only applied together with a given group.
            if (langGroup == null) {
                docVo.setLangGroup(new Random().nextInt(10000000) + 0);
            } else {
                docVo.setLangGroup(langGroup);
                docVo.setLangId(langId);
            }

            // The current document version = document to update id
            DocumentVo currentVersion = new DocumentVo(docVo.getDocId());
            currentVersion.setEnvId(dataToInsert.getEnvironmentId());

            DocumentService.getInstance().saveDocumentInTransaction(con, docVo, currentVersion, dataToInsert);

            // Set only after the save returned without an exception.
            docVo.setDocInserted(true);

            return BusClaObjFactory.getDocument(con, docVo, currentVersion, getUserData());
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
     *
     * @param text Command to process
     * @return com.talvalor.busClass.object.CommandResponse object representing the command processing
     * @throws BusClassException
     */
    public CommandResponse executeCommand(String text) throws BusClassException {
        try {
            return BusClaObjFactory.createCommandResponse(ApiFacade.getInstance().executeScript(text));
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    public com.talvalor.busClass.object.Document getDocumentByURLForDownload(String docIdAES) throws BusClassException {
        try {
            DBConnection con = getApiaConn();
            UserData userData = getUserData();

            // The document id is decoded from the download token by DocumentVo. The document is
            // then read as the current user.
            Integer docId = DocumentVo.getDocIdByURLForDownload(docIdAES);

            DocumentVo docVo = ApiFacade.getInstance().getDocument(con, getEnvId(), docId, userData.getUserId());

            return BusClaObjFactory.getDocument(con, docVo, null, userData);
        } catch (DogmaException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Creates a category in the database and returns the category object.
     *
     * @param catName name of the category
     * @param catTitle title of the category
     * @param description description of the category
     * @param url url of the category
     * @param order The order parameter can be used in case you want to order your categories.
     * @param parentCategory Optional, the father category
     * @return created category
     */
    public Category createCategory(String catName, String catTitle, String description, String url, Integer order, Category parentCategory) throws BusClassException {
        Category cat = null;
        // A null or empty name fails with error 6, the same code createFolder uses.
        if (catName == null || "".equals(catName)) {
            throw new BusClassException(6);
        } else {
            DBConnection con = getApiaConn();

            try {
                //if category already exists throw exception
                CategoryVo catv = ApiFacade.getInstance().getCategory(con, envId, catName);
                // Category names are unique per environment, and a duplicate fails with error 88.
                if (catv != null) {
                    throw new BusClassException(88);
                }

                //create new category
                CategoryVo categoryVo = new CategoryVo();
                categoryVo.setCatName(catName);
                categoryVo.setCatDescription(description);
                categoryVo.setCatUrl(url);
                categoryVo.setCatOrder(order);
                ApiFacade.getInstance().insertCategory(con, categoryVo);
                cat = BusClaObjFactory.createCategory(con, categoryVo);

                //set the parent of the category created
                if (parentCategory != null) {
                    cat.setFather(parentCategory);
                }
            } catch (DogmaException me) {
                throw new BusClassException(me);
            }

        }
        return cat;
    }

    /**
     * Titles are resolved for the current user's environment and language.
     */
    public String getProcessTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getProcTitle(translationInfo, defaultTitle, userData.getEnvironmentId(), userData.getLangId());
    }

    public String getTaskTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getTaskTitle(translationInfo, defaultTitle, userData.getEnvironmentId(), userData.getLangId());
    }

    public String getFormTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getFrmTitle(translationInfo, defaultTitle, userData.getEnvironmentId(), userData.getLangId());
    }

    public String getAttTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getAttTitle(translationInfo, defaultTitle, userData.getEnvironmentId(), userData.getLangId());
    }

    public String getQueryTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getQueryTitle(translationInfo, defaultTitle, userData.getEnvironmentId(), userData.getLangId());
    }

    /**
     * Environment titles depend only on the user's language.
     */
    public String getEnvironmentTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getEnvTitle(translationInfo, defaultTitle, userData.getLangId());
    }

    /**
     * Watchdog thread. It sleeps for the activity's maximum execution time and, if not interrupted
     * first, logs and mails a notice. Interrupting it is how a run that ends in time cancels the
     * notice.
     */
    private class MaxExecTimeMonitor extends Thread {

        private final SchBusClaActivityVo activity;

        public MaxExecTimeMonitor(SchBusClaActivityVo activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // The configured value is in minutes and is converted to milliseconds for sleep.
                // For example, 5 becomes 5 * 60 * 1000 = 300000.
                int minutes = activity.getSchMaxExecTime().intValue() * 60 * 1000;
                Thread.sleep(minutes);
                Log.debug("<--CLASS " + activity.getBusClassVo().getBusClaName() + " EXCEEDED MAXIMUM EXECUTION TIME: " + minutes + " minutes---->");
                Log.debug("<-- Sending notification... ---->");

                // With no mail list configured, exceeding the limit is only logged.
                if (activity.getSchMaxExecMails() == null) {
                    return;
                }
                String[] mails = activity.getSchMaxExecMails().split(";");

                EmailData mailData = new EmailData();
                DogmaUtil.setEmailData(mailData);
                mailData.setDebug(true);
                mailData.setMessageType("text/plain; charset=" + Configuration.APP_ENCODING);
                mailData.setSubject(activity.generateSubjectMaxExecTime());
                mailData.setMessage(activity.generateMessageMaxExecTime());
                for (String mail : mails) {
                    // Every address goes in BCC, and the address is also used as the display name.
                    mailData.addBccReciber(mail, mail);
                }
                // Parameters.USE_MAIL_QUEUE chooses between queued delivery and sending right
                // away.
                if (Parameters.USE_MAIL_QUEUE) {
                    EmailQueueSender.sendMesage(mailData, false, null);
                } else {
                    EmailSender.send(mailData);
                }
            } catch (Exception e) {
                // InterruptedException is the normal cancellation path, so it is not logged.
                if (!(e instanceof InterruptedException)) {
                    Log.debug(e);
                }
            }

        }
    }
}
