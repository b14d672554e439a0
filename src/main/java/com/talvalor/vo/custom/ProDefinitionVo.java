/*
 * Holds a process definition on top of ProcessVo and serializes it into a PROCESS_DEFINITION XML
 * document. The definition covers elements, dependencies, forms, pools, events, states,
 * notification settings and web service publications. Each generate method walks the elements and
 * hands each one to a task, sub-process or operator writer. Those writers call shared form, pool,
 * event, state and dependency writers, which filter the instance collections by element id. Task
 * scheduler values are kept as instance state while event bindings are written, then emitted and
 * cleared before that TASK closes, so one object must not generate two documents at once.
 * compareToPersist sets sync types against a stored copy.
 */
package com.talvalor.vo.custom;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.tortezo.core.CoreFacade;
import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.CustomTasksLoader;
import com.talvalor.CustomTasksLoader.CustomTask;
import com.talvalor.DogmaConstants;
import com.talvalor.XMLTags;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements IFlags by passing getFlags and setFlags through to the process flag accessors
 * inherited from ProcessVo. Every XML writer here reads the instance collections directly, so they
 * must be loaded before a generate method is called.
 */
public class ProDefinitionVo extends ProcessVo implements IFlags {

	private static final long	serialVersionUID222	= 6828884639668330541L;
	
	/**
	 * Each entry becomes one ELEMENT. When this is null, the generate methods write a default pair
	 * instead: an init element with id 1 and an end element with id 2.
	 */
	private Collection<ProElementVo>			elements						;
	/**
	 * Business entity states for all elements together; appendStates writes only those whose
	 * element id matches the element being written.
	 */
	private Collection<ProEleBusEntStatusVo>	eleStates;
	/**
	 * Events for all elements together. appendEleEvents writes only those whose element id matches
	 * the element being written, and compareToPersist replaces this collection with a compared
	 * copy.
	 */
	private Collection<ProEleEvtBusClassVo>		eleEvents;
	/**
	 * Process forms for all elements. appendForms groups them by step id, and appendProForm keeps
	 * only those of the current element.
	 */
	private Collection<ProEleFormVo>			eleForms;
	/**
	 * Pools for all elements, matched to an element by id in appendPools.
	 * getElePoolConditionAttributes reads their evaluation conditions.
	 */
	private Collection<ProElePoolVo>			 elePools;
	/**
	 * Each dependency links ProEleIdFrom to ProEleIdTo. A dependency whose two ids are equal is
	 * not written as a DEPENDENCY. It holds the iteration condition of a sub-process element and
	 * is looked up by findIterateDependency.
	 */
	private Collection<ProEleDependencyVo>		elDependencies;
	/**
	 * Entity forms for all elements, grouped by step id alongside eleForms in appendForms and
	 * written after the process forms of the same step.
	 */
	private Collection<ProEleBusEntFormVo>		entForms;
	private Collection<MonProFormVo>			monProForms;
	private Collection<ProDocEventsVo>			proDocEvents;
	private ProDocFieldsVo 						proDocFields;
	
	
	
	private ClaTreeVo 						claTreeVo;
	
	private FunctionalityVo                 functionalityVo;
	
	private boolean                         fncInProfile;
	
	/**
	 * Process-level events, written once in the EVENTS block that follows all elements, not inside
	 * any element.
	 */
	private Collection<ProEvtBusClassVo>		proEvents;
	
	/**
	 * setProNotPools fills these four lists together by the notification event of each pool, and
	 * getProNotPools merges them back into one list.
	 */
	private Collection<ProNotPoolVo>			proNotPoolCreate;
	private Collection<ProNotPoolVo>			proNotPoolEnd;
	private Collection<ProNotPoolVo>			proNotPoolAlert;
	private Collection<ProNotPoolVo>			proNotPoolOverdue;
	
    /**
     * Keyed by the value of getProNotTo. setProNotGeneric seeds it with one default per key before
     * the supplied entries are applied.
     */
    private HashMap<String, ProNotificationVo>        proNotGeneric;
    /**
     * Keyed by notification event. setProNotMessages seeds a default for each of the four events,
     * and the default message getters read from it.
     */
    private HashMap<String, ProNotMessageVo>          proNotMessages;

	/**
	 * Set by generateProDefinitionXml and generateProDefinitionXmlWithoutWs, which store their
	 * result here instead of returning it.
	 */
	private String					 			proDefinitionXml				;
	
	private WsPublicationVo                     wsPublicationVo;
	private Collection<WsPublicationVo>         proWsPublications;
    private Collection<WsPubAttributeVo>        proWsAttributes;  
    
	
	  /**
	   * Maps an element reference to its element. linkDependencyTargets uses it to turn each
	   * dependency's target reference into a target element id.
	   */
	  private Map<String, ? extends ProElementVo> processMap;
	
		 
	  private boolean         hasTasks = false;
	  
	  private boolean         cubeUpdate = false;
			
	
	  private boolean         hasInitTimer = false;
	
	  private Date   firstStart = null;
	
	  private Date   lastExec = null;
	
	  /**
	   * Starts at -1 until a caller sets a cycle value.
	   */
	  private Long   cycle = Long.valueOf(-1);   
	
	  private Integer    proInstIdeNum = null;
	
	  private String         proInstIdePreFix = null;
	
	  private String         proInstIdePosFix = null;
	
	  private String         proXpdlId = null;
	  
	  private String         proDefinitionXmlFull;
	
	  /**
	   * This field and the four scheduler fields after it are set by appendBindings while a task
	   * scheduler event's bindings are written. appendTaskScheduler reads and clears them inside
	   * the same TASK element. Outside that window tskSchId is null unless a caller sets it.
	   */
	  private Integer tskSchId = null; 
	  
	  private String  tskSchAsgnType = null;
	  
	  private Integer tskSchTskId = null;

	  private Integer tskSchSubProId = null;

	  private String  tskSchSubProName = null;

	  /**
	   * Set by appendEleEvents when an event's business class is the task scheduler class. While
	   * it is true, appendBindings copies scheduler parameters into the fields above.
	   */
	  private boolean inTaskSchedulerEvent = false; 
	    
	    
	// Tags
	public static final String TAG_PROCESS_DEFINITION	= "PROCESS_DEFINITION";
	public static final String TAG_PROCESS				= "PROCESS";
	public static final String TAG_ELEMENT				= "ELEMENT";
	public static final String TAG_INIT_MARK			= "INIT_MARK";
	public static final String TAG_END_MARK				= "END_MARK";
	public static final String TAG_DEPENDENCY			= "DEPENDENCY";
	public static final String TAG_DEPENDENCIES			= "DEPENDENCIES";
	public static final String TAG_ROL					= "ROL";
	public static final String TAG_TASK					= "TASK";
	
	public static final String TAG_TASK_SCHEDULER	            = "TASK_SCHEDULER";
    
	public static final String TAG_FORMS				= "FORMS";
	public static final String TAG_FORM					= "FORM";
	public static final String TAG_POOLS				= "POOLS";
	public static final String TAG_POOL					= "POOL";
	public static final String TAG_OPERATOR				= "OPERATOR";
	public static final String TAG_EVENTS				= "EVENTS";
	public static final String TAG_EVENT				= "EVENT";
	public static final String TAG_STATES				= "STATES";
	public static final String TAG_STATE				= "STATE";
	public static final String TAG_DESIGN				= "DESIGN";
	public static final String TAG_STEP					= "STEP";
	public static final String TAG_BINDING				= "BINDING";
	public static final String TAG_ITERATE				= "ITERATE";
	public static final String TAG_WEBSERVICE_TSK       = "WEBSERVICE_TSK";
	/**
	 * Declared as Object rather than String. StringBuffer.append(Object) writes its string value,
	 * so the output is the same as for a String tag.
	 */
	public static final Object TAG_WS_ATTRIBUTE_TSK	    = "WS_ATTRIBUTE_TSK";
	public static final String TAG_WEBSERVICE_PRO       = "WEBSERVICE_PRO";
	public static final Object TAG_WS_ATTRIBUTE_PRO	    = "WS_ATTRIBUTE_PRO";
	
	
	
	public static final String TAG_SKIP_CONDITION            = "SKIP_CONDITION";
	
	
	// Attributes
	public static final String ATT_ID					= "id";
	public static final String ATT_ITERATE				= "iterate";
	public static final String ATT_NAME					= "name";
	public static final String ATT_TYPE					= "type";
	public static final String ATT_PRO_ELE_ID			= "pro_ele_id";
	public static final String ATT_PRO_ELE_HIGHLIGT_COMMENTS			= "highlight_comments";
	
	
	public static final String ATT_PRO_ELE_HIGHLIGT_COMMENTS_BPMN            = "apia:highlight_comments";
	
	public static final String ATT_TASK_ID				= "task_id";
	public static final String ATT_ROLE_ID				= "rol_id";
	public static final String ATT_FORM_ID				= "form_id";
	public static final String ATT_READ_ONLY			= "read_only";
	public static final String ATT_EVENT_ID				= "event_id";
	public static final String ATT_CLASS_ID				= "class_id";
	public static final String ATT_EVENT_NAME			= "event_name";
	public static final String ATT_CLASS_NAME			= "class_name";
	public static final String ATT_STATE_ID				= "sta_id";
	public static final String ATT_STATE_NAME			= "sta_name";
	public static final String ATT_ORDER				= "order";
	public static final String ATT_POOL					= "pool_id";
	public static final String ATT_PRO_ID				= "pro_id";
	public static final String ATT_OPE_ID				= "ope_id";
	public static final String ATT_X					= "x";
	public static final String ATT_Y					= "y";
	public static final String ATT_MULT_ID				= "mult_id";
	public static final String ATT_MULT_NAME			= "mult_name";
	public static final String ATT_MULTIPLY				= "multiply";
	public static final String ATT_PARAM_ID				= "param_id";
	public static final String ATT_PARAM_NAME			= "param_name";
	public static final String ATT_PARAM_TYPE			= "param_type";
	public static final String ATT_ATT_ID				= "att_id";
	public static final String ATT_ATT_NAME				= "att_name";
	public static final String ATT_ATT_TYPE				= "att_type";
	public static final String ATT_TAKE_NEXT			= "take_next";
	public static final String ATT_LOOP_BACK			= "loop_back";
	public static final String ATT_BND_ID				= "bnd_id";
	public static final String ATT_ATT_ENT_ID			= "ent_id";
	public static final String ATT_ATT_ENT_NAME			= "ent_name";
	public static final String ATT_COND_DOC				= "conditionDoc";
	public static final String ATT_DEP_VERT				= "vertexes";

	public static final String ATT_WS_METHOD_NAME       = "ws_method_name";
	public static final String ATT_WS_PUBLISHED         = "ws_published";
	public static final String ATT_WS_ATT_TYPE          = "attribute_type";
	public static final String ATT_WS_ATT_MULTIVALUATED = "multivalued";
	public static final String ATT_WS_ATT_ID            = "attribute_id";
	public static final String ATT_WS_ATT_UK            = "attribute_uk";
	public static final String ATT_WS_ID                = "ws_publication_id";
	public static final String ATT_WS_ATT_NAME          = "name";

	public static final String ATT_TSK_SCH_ID         = "tsk_sch_id"; 
	  
	public static final String ATT_ASGN_TYPE        = "asgn_type";

	public static final String ATT_ACT_TSK_ID         = "active_tsk_id";

	public static final String ATT_SKIP_COND         = "skip_cond";

	public static final String ATT_ACT_PRO_ID         = "active_prc_id";

	public static final String ATT_ACT_PRO_NAME         = "active_prc_name";
	
	

	// ATTRIBUTES
	public static final String ATT_NODE_DATA_ARRAY			 					= "nodeDataArray";
	public static final String ATT_LINK_DATA_ARRAY 								= "linkDataArray";
	public static final String ATT_CATEGORY 									= "category";
	public static final String ATT_TASK			 								= "task";
	public static final String ATT_PRO_TYPE 									= "pro_type";
	public static final String ATT_SUBPROCESS 									= "subprocess";
	public static final String ATT_KEY 											= "key";
	public static final String ATT_OPERATOR 									= "operator";
	public static final String ATT_OP_INFO 										= "op_info";
	public static final String ATT_EVENT 										= "event";
	public static final String ATT_LOCATION 									= "location";
	public static final String ATT_TSK_STATE 									= "tsk_state";
	public static final String ATT_USERS_POOL 									= "users_pool"; 
	public static final String ATT_USER 										= "user"; 
	public static final String ATT_QUAL_DATE 									= "qual_date"; 
	public static final String ATT_END_DATE 									= "end_date";
	public static final String ATT_ROL_NAME										= "rol_name";
	public static final String ATT_TSK_NAME										= "tsk_name";
	public static final String ATT_PRO_NAME 									= "pro_name";
	public static final String ATT_OP_NAME 										= "op_name";
	public static final String ATT_ELEMENT										= "element";
	public static final String ATT_FROM	 										= "from";
	public static final String ATT_TO	 										= "to";
	public static final String ATT_OP_TYPE										= "op_type";
	public static final String ATT_FIGURE										= "figure";
	public static final String ATT_EMPTY										= "Empty";
	public static final String ATT_EVENT_TYPE									= "event_type";
	public static final String ATT_WIZZARD										= "wizzard";
	public static final String ATT_TIMER										= "timer";

	// VALUES
	public static final String VAL_TYPE_INIT				= "I";
	public static final String VAL_TYPE_END					= "E";
	public static final String VAL_TYPE_TASK				= "T";
	public static final String VAL_TYPE_PROCESS				= "P";
	public static final String VAL_TYPE_OPERATOR			= "O";
	/**
	 * Written in a FORM's type attribute to tell entity forms from process forms. The value "E"
	 * here is unrelated to VAL_TYPE_END, which is used on ELEMENT.
	 */
	public static final String VAL_ENTITY_FORM				= "E";
	public static final String VAL_PROCESS_FORM				= "P";
	public static final String VAL_READ_ONLY_TRUE			= "true";
	public static final String VAL_TRUE						= "true";

	public static final String VAL_MANUAL_ASGN_TYPE  = "M";
	public static final String VAL_AUT_ASGN_TYPE    = "A";
	
	// Others
	public static final String XML_TAB						= "\t";
	public static final String XML_RET						= "\n";
	public static final String TOKEN_PUB_ID					= "TOKEN_PUB_ID";


	/**
	 * Collects the attribute names used in the dependency conditions.
	 */
	public Collection<String> getEleDependencyConditionAttributes(boolean includLocals) {
		// Builds a new list each call, so the result is never null and is empty when there are no
		// dependencies. Names are added once per occurrence, so two conditions that use the same
		// attribute give that name twice.
		Collection<String> attributeNames = new ArrayList<String>();
		if(elDependencies != null){
			for(ProEleDependencyVo ProEleDependencyVo : elDependencies){
				// Null or empty conditions are skipped. Any exception from ConditionEvaluator
				// while parsing a condition is swallowed, so that dependency adds no names and the
				// loop goes on with the next one.
				if(ProEleDependencyVo.getProEleDepEvalCond() != null && ProEleDependencyVo.getProEleDepEvalCond().length() > 0){
					try{
						Collection<String> attributeNamesTemp = ConditionEvaluator.collectAttributeNames(ProEleDependencyVo.getProEleDepEvalCond(), includLocals);
						attributeNames.addAll(attributeNamesTemp);
					}
					catch(Exception e){
						
					}
				}
			}
		}
		return attributeNames;
	}

	/**
	 * Collects the attribute names used in the pool conditions.
	 */
	public Collection<String> getElePoolConditionAttributes(boolean includLocals) {
		// Same collection rule as for dependency conditions, applied to each pool's evaluation
		// condition. A pool whose condition fails to parse adds nothing, and the result keeps
		// duplicates.
		Collection<String> attributeNames = new ArrayList<String>();
		if(elePools != null){
			for(ProElePoolVo proElePoolVo : elePools){
				if(proElePoolVo.getProElePoolEvalCond() != null && proElePoolVo.getProElePoolEvalCond().length() > 0){
					try{
						Collection<String> attributeNamesTemp = ConditionEvaluator.collectAttributeNames(proElePoolVo.getProElePoolEvalCond(), includLocals);
						attributeNames.addAll(attributeNamesTemp);
					}
					catch(Exception e){
					}
				}
			}
		}
		return attributeNames;
	}

	/**
	 * Collects the names of the multiplier attributes of the elements.
	 */
	public Collection<String> getEleMultiplyAttributes() {
		Collection<String> attributeNames = new ArrayList<String>();
		if(elements != null){
			for(ProElementVo proElementVo : elements){
				// Only elements with a multiplier add their multiplier name, so the result has at
				// most one entry per element.
				if(proElementVo.getProEleMultiplier() != null) {
					attributeNames.add(proElementVo.getMultiplierName());
				}
			}
		}
		return attributeNames;
	}

	public boolean isCubeUpdate() {
        return cubeUpdate;
    }

	public void setCubeUpdate(boolean cubeUpdate) {
        this.cubeUpdate = cubeUpdate;
    }

	public void setProNotPools(Collection<ProNotPoolVo> proNotPools){
    	// The four lists are always replaced with fresh ones, so a null argument clears every pool
    	// list instead of leaving the old ones.
    	proNotPoolCreate = new ArrayList<ProNotPoolVo>();
    	proNotPoolEnd = new ArrayList<ProNotPoolVo>();
    	proNotPoolAlert = new ArrayList<ProNotPoolVo>();
    	proNotPoolOverdue = new ArrayList<ProNotPoolVo>();
    	if(proNotPools != null){
    		for(ProNotPoolVo vo : proNotPools){
    			// The first matching event wins, and a pool whose event matches none of the four
    			// constants is dropped. Example: with one alert and two create pools,
    			// proNotPoolAlert ends up with 1 entry and proNotPoolCreate with 2.
    			if(ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(vo.getProNotEvent()))
    				proNotPoolAlert.add(vo);
    			else if(ProNotPoolVo.NOTIFICATION_EVENT_END.equals(vo.getProNotEvent()))
    				proNotPoolEnd.add(vo);
    			else if(ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(vo.getProNotEvent()))
    				proNotPoolOverdue.add(vo);
    			else if(ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(vo.getProNotEvent()))
    				proNotPoolCreate.add(vo);
    		}
    	}
    }

    public Collection<ProNotPoolVo> getProNotPools(){
    	// Returns a new list each call, in the order alert, end, overdue, create. Adding to the
    	// result does not change the stored pools.
    	Collection<ProNotPoolVo> proNotPools = new ArrayList<ProNotPoolVo>();
    	if(proNotPoolAlert != null)
    		proNotPools.addAll(proNotPoolAlert);
    	if(proNotPoolEnd != null)
    		proNotPools.addAll(proNotPoolEnd);
    	if(proNotPoolOverdue != null)
    		proNotPools.addAll(proNotPoolOverdue);
    	if(proNotPoolCreate != null)
    		proNotPools.addAll(proNotPoolCreate);
    	return proNotPools;
    }

    public void setProNotGeneric(Collection<ProNotificationVo> proNots, Integer defaultTemplateId){
    	// A LinkedHashMap keeps the default keys in the order put below. Putting a supplied entry
    	// under an existing key replaces the value without moving its position.
    	this.proNotGeneric = new LinkedHashMap<String, ProNotificationVo>();
    	// create default first
    	this.proNotGeneric.put("U", new ProNotificationVo("U", defaultTemplateId));
    	this.proNotGeneric.put("P", new ProNotificationVo("P", defaultTemplateId));
    	this.proNotGeneric.put("E", new ProNotificationVo("E", defaultTemplateId));
    	this.proNotGeneric.put("A", new ProNotificationVo("A", defaultTemplateId));
    	this.proNotGeneric.put("T", new ProNotificationVo("T", defaultTemplateId));
    	if(proNots != null){
    		for(ProNotificationVo vo : proNots){
    			this.proNotGeneric.put(vo.getProNotTo(), vo);
    		}
    	}
    }

    public void setProNotMessages(Collection<ProNotMessageVo> proNotMessages, Integer langId, Integer lblSet, Integer subjectLblId){
        // Works like setProNotGeneric: one default per notification event is inserted first, in a
        // fixed order, using the given language, label set and subject label. Supplied messages
        // then replace the default for their event.
        this.proNotMessages = new LinkedHashMap<String, ProNotMessageVo>();
        // create default first
        this.proNotMessages.put(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, langId, lblSet, subjectLblId));
        this.proNotMessages.put(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, langId, lblSet, subjectLblId));
        this.proNotMessages.put(ProNotMessageVo.NOTIFICATION_EVENT_END, new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END, langId, lblSet, subjectLblId));
        this.proNotMessages.put(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, langId, lblSet, subjectLblId));
        if(proNotMessages != null){
            for(ProNotMessageVo vo : proNotMessages){
                this.proNotMessages.put(vo.getProNotEvent(), vo);
            }
        }
    }
    
    public void setProNotMessage(ProNotMessageVo proNotMessageVo) {
        if(proNotMessageVo != null) {
            // Creates a plain HashMap only when no map exists yet, so iteration order is not kept
            // in that case. An existing message for the same event is replaced.
            if(this.proNotMessages == null){
                this.proNotMessages = new HashMap<String, ProNotMessageVo>();
            }
            this.proNotMessages.put(proNotMessageVo.getProNotEvent(), proNotMessageVo);
        }
    }

    public Collection<ProNotMessageVo> getProNotMessagesCol(){
    	// Copies the map values into a new list in the map's iteration order, which is insertion
    	// order when the map came from setProNotMessages. Returns an empty list when no map has
    	// been set.
    	Collection<ProNotMessageVo> coll = new ArrayList<ProNotMessageVo>();
    	if(proNotMessages != null && proNotMessages.values() != null) {
    		for(ProNotMessageVo vo : proNotMessages.values()){
    			coll.add(vo);
    		}
    	}
    	return coll;
    }

    public Collection<ProNotificationVo> getProNotGenericCol(){
    	// Returns a new list of the generic notifications in map order, or an empty list when
    	// setProNotGeneric has not been called.
    	Collection<ProNotificationVo> coll = new ArrayList<ProNotificationVo>();
    	if(proNotGeneric != null && proNotGeneric.values() != null) {
    		for(ProNotificationVo vo : proNotGeneric.values()){
    			coll.add(vo);
    		}
    	}
    	return coll;
    }

    public String getProNotDefaultMessageCreate(){
    	// Expects the message map to hold an entry for the create event, as setProNotMessages
    	// guarantees. The default text is resolved with the label set and language stored on that
    	// same message.
    	ProNotMessageVo vo = getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
    	return vo.getDefaultMessage(vo.getLblSet(), vo.getLangId());
    }

    public String getProNotDefaultMessageEnd(){
    	ProNotMessageVo vo = getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
    	return vo.getDefaultMessage(vo.getLblSet(), vo.getLangId());
    }

    public String getProNotDefaultMessageAlert(){
    	ProNotMessageVo vo = getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
    	return vo.getDefaultMessage(vo.getLblSet(), vo.getLangId());
    }
    
    public String getProNotDefaultMessageOverdue(){
    	ProNotMessageVo vo = getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
    	return vo.getDefaultMessage(vo.getLblSet(), vo.getLangId());
    }
    
    public String getProNotDefaultSubjectCreate(){
    	return getProNotDefaultSubject(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
    }

    public String getProNotDefaultSubjectEnd(){
    	return getProNotDefaultSubject(ProNotMessageVo.NOTIFICATION_EVENT_END);
    }

    public String getProNotDefaultSubjectAlert(){
    	return getProNotDefaultSubject(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
    }
    
    public String getProNotDefaultSubjectOverdue(){
    	return getProNotDefaultSubject(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
    }
    
    public String getProNotDefaultSubject(String notEvent){
        // Passes null for both leading arguments and uses no instance state, so the default
        // subject depends only on the event.
        return ProNotMessageVo.getDefaultSubjectStatic(null, null, notEvent);
    }

    /**
     * Sets a sync type on each entry of this object's map against the persisted map. Both empty
     * gives 0. Own empty but persisted not gives actDelet. Persisted empty but own not gives
     * actCont. Both non-empty but not isSame gives 3, otherwise 0. Only keys in the persisted map
     * are visited, so own entries missing from it keep their previous sync type.
     */
    protected void compareNotifications(HashMap<String, ProNotificationVo> proNotifications, int actCont, int actDelet){
    	if(this.proNotGeneric != null){
	    	if(proNotifications != null && proNotifications.size() > 0){
		    	for(String key : proNotifications.keySet()){
		    		ProNotificationVo newProNot = proNotifications.get(key);
		    		ProNotificationVo proNot = this.proNotGeneric.get(key);
		    		// Each persisted key is looked up in this object's map, so that map must hold
		    		// every persisted key. setProNotGeneric ensures this for the five default
		    		// keys.
		    		if(proNot.isEmpty() && !newProNot.isEmpty())
		    			proNot.setEntitySyncType(actDelet);
		    		else if(newProNot.isEmpty() && !proNot.isEmpty())
		    			proNot.setEntitySyncType(actCont);
		    		else if(newProNot.isEmpty() && proNot.isEmpty())
		    			proNot.setEntitySyncType(0);
		    		else if(!proNot.isSame(newProNot))
		    			proNot.setEntitySyncType(3);
		    		else
		    			proNot.setEntitySyncType(0);
		    	}
		    } else {
    			// With no persisted notifications, each own entry gets actCont when non-empty and
    			// actDelet when empty. compareToPersist passes 1 and 5, so a non-empty entry gets
    			// 1.
    			for(String key : this.proNotGeneric.keySet()){
    				ProNotificationVo proNot = this.proNotGeneric.get(key);
    				if(!proNot.isEmpty())
    					proNot.setEntitySyncType(actCont);
    				else
    					proNot.setEntitySyncType(actDelet);
    			}
    		}
    	}
    }

    /**
     * Same decision table as compareNotifications, applied to the message map. compareToPersist
     * passes 1 as actCont and its own actDelet.
     */
    protected void compareMessages(HashMap<String, ProNotMessageVo> proNotifications, int actCont, int actDelet){
    	if(this.proNotMessages != null){
	    	if(proNotifications != null && proNotifications.size() > 0){
		    	for(String key : proNotifications.keySet()){
		    		ProNotMessageVo newProNot = proNotifications.get(key);
		    		ProNotMessageVo proNot = this.proNotMessages.get(key);
		    		if(proNot.isEmpty() && !newProNot.isEmpty())
		    			proNot.setEntitySyncType(actDelet);
		    		else if(newProNot.isEmpty() && !proNot.isEmpty())
		    			proNot.setEntitySyncType(actCont);
		    		else if(newProNot.isEmpty() && proNot.isEmpty())
		    			proNot.setEntitySyncType(0);
		    		else if(!proNot.isSame(newProNot))
		    			proNot.setEntitySyncType(3);
		    		else
		    			proNot.setEntitySyncType(0);
		    	}
		    } else {
    			for(String key : this.proNotMessages.keySet()){
    				ProNotMessageVo proNot = this.proNotMessages.get(key);
    				if(!proNot.isEmpty())
    					proNot.setEntitySyncType(actCont);
    				else
    					proNot.setEntitySyncType(actDelet);
    			}
    		}
    	}
    }

	
	public void resetEventsBinding(){
		// Clears the binding id on every element event, every process event and every binding
		// those events hold. Bindings are first collected into one list and then cleared in a
		// single pass.
		Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
		
		Collection<ProEleEvtBusClassVo> eleEvents = this.getEleEvents();
		if (CollectionUtil.notEmpty(eleEvents)){
			for(ProEleEvtBusClassVo proEleEvtBusClassVo : eleEvents){
				proEleEvtBusClassVo.setBusClaParBndId(null);
				
				CollectionUtil.addAll(bindings, proEleEvtBusClassVo.getBindings() );
			}
		}
		
		Collection<ProEvtBusClassVo> proEvents = this.getProEvents();
		if (CollectionUtil.notEmpty(proEvents)){
			for(ProEvtBusClassVo proEvtBusClassVo : proEvents){
				proEvtBusClassVo.setBusClaParBndId(null);
				
				CollectionUtil.addAll(bindings, proEvtBusClassVo.getBindings() );
			}
		}
		
		
		for(BusClaParBindingVo busClaParBindingVo : bindings ){
			busClaParBindingVo.setBusClaParBndId(null);
		}
		

 	}


    
	/**
	 * Compares this definition with the persisted one and replaces each collection with the
	 * compared result from DogmaUtil.compareCollections. When the persisted copy has no process
	 * id, this object's own sync type is set to 1.
	 */
	public void compareToPersist(ProDefinitionVo persistent, int actDelet){

		if(persistent.getProId()==null) {
			this.setEntitySyncType(1);
		}


		// Events must be compared before mergeEleEventBindings runs, because the merge chooses how
		// to treat each event's bindings from the sync type this comparison sets.
		this.eleEvents = DogmaUtil.compareCollections(this.getEleEvents(), persistent.getEleEvents(), 2, actDelet);		
		this.eleStates = DogmaUtil.compareCollections(this.getEleStates(), persistent.getEleStates(), 1, actDelet);
		this.mergeEleEventBindings(this.eleEvents, persistent.getEleEvents(), actDelet);
    
		
		this.proEvents = DogmaUtil.compareCollections(this.getProEvents(), persistent.getProEvents(), 1, actDelet);
		this.mergeProEventBindings(this.proEvents, persistent.getProEvents(), actDelet);
				
		// Both form collections always use 5 as the last argument instead of actDelet, so whatever
		// actDelet the caller passes has no effect on forms.
		this.entForms = DogmaUtil.compareCollections(this.getEntForms(), persistent.getEntForms(), 1, 5);		
		this.eleForms = DogmaUtil.compareCollections(this.getEleForms(), persistent.getEleForms(), 1, 5);

		this.elements = DogmaUtil.compareCollections(this.getElements(), persistent.getElements(), 1, actDelet);

		// Must run before dependencies are compared, so each dependency's target id is resolved
		// from processMap before it is matched against the persisted dependencies.
		linkDependencyTargets();

		this.elDependencies = DogmaUtil.compareCollections(this.getEleDependencies(), persistent.getEleDependencies(), 1, actDelet);
		// The pool comparison uses 2 as its third argument only when actDelet is 6, and 1
		// otherwise.
		if(actDelet == 6)
		this.elePools = DogmaUtil.compareCollections(this.getElePools(), persistent.getElePools(), 2, actDelet);
		else
			this.elePools = DogmaUtil.compareCollections(this.getElePools(), persistent.getElePools(), 1, actDelet);
			
		this.proNotPoolCreate = DogmaUtil.compareCollections(this.getProNotPoolCreate(), persistent.getProNotPoolCreate(), 1, actDelet);
		this.proNotPoolEnd = DogmaUtil.compareCollections(this.getProNotPoolEnd(), persistent.getProNotPoolEnd(), 1, actDelet);
		this.proNotPoolAlert = DogmaUtil.compareCollections(this.getProNotPoolAlert(), persistent.getProNotPoolAlert(), 1, actDelet);
		this.proNotPoolOverdue = DogmaUtil.compareCollections(this.getProNotPoolOverdue(), persistent.getProNotPoolOverdue(), 1, actDelet);

        this.proWsPublications = DogmaUtil.compareCollections(this.getProWsPublications(), persistent.getProWsPublications(), 2, actDelet);		
        // Web service attributes always use 5 as the last argument, whereas the publications just
        // above use actDelet.
        this.proWsAttributes = DogmaUtil.compareCollections(this.getProWsAttributes(), persistent.getProWsAttributes(), 2, 5);
		compareNotifications(persistent.getProNotGeneric(), 1, 5);
		compareMessages(persistent.getProNotMessages(), 1, actDelet);

		// When only the persisted copy has an entity process, that object is carried over and
		// marked with actDelet.
		if(this.getEntityProcessVo() == null && persistent.getEntityProcessVo() != null){
			this.setEntityProcessVo(persistent.getEntityProcessVo());
			this.getEntityProcessVo().setEntitySyncType(actDelet);
		}

	}

	private void linkDependencyTargets(){
		// Does nothing when there are no dependencies or processMap is null. A dependency whose
		// target reference is not in the map keeps its current ProEleIdTo.
		if(this.getEleDependencies()!=null){
	  		for (ProEleDependencyVo proEleDependencyVo : this.getEleDependencies()) {
	  			String key = null;
	  			ProElementVo poTo = null;
	  			Map<String, ? extends ProElementVo> proMap = this.getProcessMap();
	  			if(proMap!=null) poTo = proMap.get(proEleDependencyVo.getToProEleReference());
	  			if(poTo!=null) {
	  				proEleDependencyVo.setProEleIdTo(poTo.getProEleId());
	  			}
	  		}
	  	}
	}

	/**
	 * Handles three cases. When both sides have events, each event's bindings are compared
	 * according to its sync type. When only this side has events, every binding is compared
	 * against null. When this side is empty and the persisted side is not, the persisted events
	 * are added into this side. A null events collection skips all cases.
	 */
	private void mergeEleEventBindings(Collection<ProEleEvtBusClassVo> events, Collection<ProEleEvtBusClassVo> persClas, int actDelet){
		if (events != null && events.size() > 0 && persClas != null && persClas.size() > 0){
			for (Iterator<ProEleEvtBusClassVo> itActi = events.iterator(); itActi.hasNext();){
				ProEleEvtBusClassVo proEleEvtBusClassVo = itActi.next();
				ProEleEvtBusClassVo prof = null;
				// An event with sync type 1 has its bindings compared against null. An event
				// marked actDelet compares an empty list against its own bindings. Any other event
				// compares against the bindings of the persisted event DogmaUtil.getObject finds;
				// with no match, its bindings stay unchanged.
				if (proEleEvtBusClassVo.getEntitySyncType() == 1) {
					proEleEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEleEvtBusClassVo.getBindings(), null, 1, actDelet));
				}
				else if (proEleEvtBusClassVo.getEntitySyncType() == actDelet){
					proEleEvtBusClassVo.setBindings(DogmaUtil.compareCollections(new ArrayList<BusClaParBindingVo>(), proEleEvtBusClassVo.getBindings(), 1, actDelet));
				}
				else  if ((prof = DogmaUtil.getObject(persClas, proEleEvtBusClassVo)) != null){
					proEleEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEleEvtBusClassVo.getBindings(), prof.getBindings(), 1, actDelet));
				}
			}
		}
		else if (events != null && events.size() > 0 && (persClas == null || persClas.size() == 0)){
			for (Iterator<ProEleEvtBusClassVo> itActi = events.iterator(); itActi.hasNext();){
				ProEleEvtBusClassVo proEleEvtBusClassVo = itActi.next();
				proEleEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEleEvtBusClassVo.getBindings(), null, 1, actDelet));
			}
		}
		else if (events != null && events.size() == 0 && persClas != null && persClas.size() > 0){
			// Each persisted event is added into events after its bindings are compared with null
			// on the current side, so events must accept additions.
			for (Iterator<ProEleEvtBusClassVo> itActi = persClas.iterator(); itActi.hasNext();){
				ProEleEvtBusClassVo proEleEvtBusClassVo = itActi.next();
				proEleEvtBusClassVo.setBindings(DogmaUtil.compareCollections((Collection<BusClaParBindingVo>)null, proEleEvtBusClassVo.getBindings(), 1, actDelet));
				events.add(proEleEvtBusClassVo);
			}
		}
	}

	/**
	 * Same three-case merge as mergeEleEventBindings, applied to process-level events and their
	 * bindings.
	 */
	private void mergeProEventBindings(Collection<ProEvtBusClassVo> events, Collection<ProEvtBusClassVo> persClas, int actDelet){
		if (events != null && events.size() > 0 && persClas != null && persClas.size() > 0){
			for (Iterator<ProEvtBusClassVo> itActi = events.iterator(); itActi.hasNext();){
				ProEvtBusClassVo proEvtBusClassVo = itActi.next();
				ProEvtBusClassVo prof = null;
				if (proEvtBusClassVo.getEntitySyncType() == 1){
					proEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEvtBusClassVo.getBindings(), null, 1, actDelet));
				}
				else if (proEvtBusClassVo.getEntitySyncType() == actDelet){
					proEvtBusClassVo.setBindings(DogmaUtil.compareCollections(new ArrayList<BusClaParBindingVo>(), proEvtBusClassVo.getBindings(), 1, actDelet));
				}
				else if ((prof = DogmaUtil.getObject(persClas, proEvtBusClassVo)) != null){
					proEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEvtBusClassVo.getBindings(), prof.getBindings(), 1, actDelet));
				}
			}
		}
		else if (events != null && events.size() > 0 && (persClas == null || persClas.size() == 0)){
			for (Iterator<ProEvtBusClassVo> itActi = events.iterator(); itActi.hasNext();){
				ProEvtBusClassVo proEvtBusClassVo = itActi.next();
				proEvtBusClassVo.setBindings(DogmaUtil.compareCollections(proEvtBusClassVo.getBindings(), null, 1, actDelet));
			}
		}
		else if (events != null && events.size() == 0 && persClas != null && persClas.size() > 0){
			for (Iterator<ProEvtBusClassVo> itActi = persClas.iterator(); itActi.hasNext();){
				ProEvtBusClassVo proEvtBusClassVo = itActi.next();
				proEvtBusClassVo.setBindings(DogmaUtil.compareCollections((Collection<BusClaParBindingVo>)null, proEvtBusClassVo.getBindings(), 1, actDelet));
				events.add(proEvtBusClassVo);
			}
		}
	}

	public String getProDefinitionXml() {
		return proDefinitionXml;
	}
	
    public String getProDefinitionXmlFull() {
        return proDefinitionXmlFull;
    }

	public void generateProDefinitionXml() {
		// Writes the XML head, the root element, the elements or the default init and end pair,
		// the process events and finally the process web service publication. The result is stored
		// in proDefinitionXml and not returned.
		StringBuffer buf = new StringBuffer();
		buf.append(XMLTags.XML_HEAD);
		buf.append(XML_RET);
		buf.append("<").append(TAG_PROCESS_DEFINITION);
		buf.append(">").append(XML_RET);
		if(elements != null) {
			appendElements(buf);
		}
		else {
			// Default used when no elements are loaded: an init element with id 1 drawn at 150,150
			// and an end element with id 2 drawn at 250,150.
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_INIT).append("\" ");
			buf.append(" ").append(ATT_ID).append("=").append("\"1\"").append(">").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
			buf.append("<").append(TAG_DESIGN);
			buf.append(" ").append(ATT_X).append("=").append("\"150\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);				
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_END).append("\" ");
			buf.append(" ").append(ATT_ID).append("=").append("\"2\"").append(">").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DESIGN);
			buf.append(" ").append(ATT_X).append("=").append("\"250\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);				
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
		}
		// The EVENTS block is written even when there are no process events, giving an empty
		// EVENTS element.
		appendProEvents(getProEvents(), buf);
                
        appendProWsXml(getWsPublicationVo(), buf);       
		buf.append("</").append(TAG_PROCESS_DEFINITION);
		buf.append(">").append(XML_RET);
		proDefinitionXml = buf.toString();
	}
    
	public void generateProDefinitionXmlWithoutWs() {
        // Same layout as generateProDefinitionXml, except that neither the process nor any task
        // gets web service publication XML. Task output comes from appendTaskSimple.
        StringBuffer buf = new StringBuffer();
        buf.append(XMLTags.XML_HEAD);
        buf.append(XML_RET);
        buf.append("<").append(TAG_PROCESS_DEFINITION);
        buf.append(">").append(XML_RET);
        if(elements != null) {
            appendElementsSimple(buf);
        }
        else {
            buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
            buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_INIT).append("\" ");
            buf.append(" ").append(ATT_ID).append("=").append("\"1\"").append(">").append(XML_RET);
            buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
            buf.append("<").append(TAG_DESIGN);
            buf.append(" ").append(ATT_X).append("=").append("\"150\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);             
            buf.append(XML_TAB).append("</").append(TAG_ELEMENT);           
            buf.append(">").append(XML_RET);
            buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
            buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_END).append("\" ");
            buf.append(" ").append(ATT_ID).append("=").append("\"2\"").append(">").append(XML_RET);
            buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
            buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DESIGN);
            buf.append(" ").append(ATT_X).append("=").append("\"250\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);             
            buf.append(XML_TAB).append("</").append(TAG_ELEMENT);           
            buf.append(">").append(XML_RET);
        }
        appendProEvents(getProEvents(), buf);       
        buf.append("</").append(TAG_PROCESS_DEFINITION);
        buf.append(">").append(XML_RET);
        proDefinitionXml = buf.toString();
    }

    /**
     * Generates and adds the XML 
     * for the process Web Service Publication 
     * @param buf
     */
    private void appendProWsXml(WsPublicationVo wsPublicationVo, StringBuffer buf) {
        
        // Writes nothing when there is no publication. The fragment is built in its own buffer,
        // stored on the publication through setWsXmlDesign and then copied into buf, so the
        // publication keeps the last generated fragment.
        if(wsPublicationVo != null) {
            
            StringBuffer bufAttribute = new StringBuffer();           
            
                // Add Process Web Service Publication 
                bufAttribute  = new StringBuffer();            
                bufAttribute.append(XML_TAB);
                
                bufAttribute.append("<");
                bufAttribute.append(TAG_WEBSERVICE_PRO);             
                bufAttribute.append(" ");
                
                // method name
                bufAttribute.append(ATT_WS_METHOD_NAME);
                bufAttribute.append("=");
                bufAttribute.append("\"");                  
                bufAttribute.append(wsPublicationVo.getWsName());
                bufAttribute.append("\"");
                bufAttribute.append(" ");
                
                // ws pub id
                bufAttribute.append(ATT_WS_ID);
                bufAttribute.append("=");
                bufAttribute.append("\"");                  
                bufAttribute.append(wsPublicationVo.getWsPubId());
                bufAttribute.append("\"");                
                bufAttribute.append(" >");
                bufAttribute.append(XML_RET);
                // Add attribute for the web service publication
                if(wsPublicationVo.getWsPublicationAttributes() != null) {
                    for(WsPubAttributeVo wsPubAttributeVo : wsPublicationVo.getWsPublicationAttributes() ) {
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append("<");
                        bufAttribute.append(TAG_WS_ATTRIBUTE_PRO);
                        bufAttribute.append(" ");
                        
                        // ATT_ID
                        bufAttribute.append(ATT_WS_ATT_ID);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getAttId());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                        
                        // ATT_NAME
                        bufAttribute.append(ATT_WS_ATT_NAME);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getAttName());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                            
                        // ATT_MULTIVALUATED
                        bufAttribute.append(ATT_WS_ATT_MULTIVALUATED);
                        bufAttribute.append("=");
                            // The multivalued attribute is written as "T" when the attribute's
                            // value equals "M" and as "F" for any other value.
                            bufAttribute.append(wsPubAttributeVo.getMultivaluated().equals("M")? "\"T\"": "\"F\"");
                            bufAttribute.append(" ");
                            
                            
                        // ATT_WS_ATT_TYPE
                        bufAttribute.append(ATT_WS_ATT_TYPE);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getWsAttType());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                            
                        // ATT_WS_ATT_UK
                        bufAttribute.append(ATT_WS_ATT_UK);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getWsAttUk());
                            bufAttribute.append("\"");
                            bufAttribute.append(" />");
                            bufAttribute.append(XML_RET);
                        }
                 }
                bufAttribute.append(XML_TAB);
                bufAttribute.append("</");
                bufAttribute.append(TAG_WEBSERVICE_PRO);
                bufAttribute.append(">");
                bufAttribute.append(XML_RET);
                
                wsPublicationVo.setWsXmlDesign(bufAttribute.toString());
                buf.append(wsPublicationVo.getWsXmlDesign());
            
        }
        
    }

    /**
     * Generates and adds the XML 
     * for the task Web Service Publication 
     * @param buf
     */
    private void appendTskWsXml(WsPublicationVo wsPublicationVo, StringBuffer buf) {
        
        // Same structure as appendProWsXml, but uses the task tags and deeper indentation so the
        // fragment nests inside a TASK element. The fragment is also saved on the task's
        // publication.
        if(wsPublicationVo != null) {
            
            StringBuffer bufAttribute = new StringBuffer();           
            
                // Add Task Web Service Publication 
                bufAttribute  = new StringBuffer();            
                bufAttribute.append(XML_TAB);
                bufAttribute.append(XML_TAB);
                bufAttribute.append(XML_TAB);
                
                bufAttribute.append("<");
                bufAttribute.append(TAG_WEBSERVICE_TSK);             
                bufAttribute.append(" ");
                
                // method name
                bufAttribute.append(ATT_WS_METHOD_NAME);
                bufAttribute.append("=");
                bufAttribute.append("\"");                  
                bufAttribute.append(wsPublicationVo.getWsName());
                bufAttribute.append("\"");
                bufAttribute.append(" ");
                
                // ws pub id
                bufAttribute.append(ATT_WS_ID);
                bufAttribute.append("=");
                bufAttribute.append("\"");                  
                bufAttribute.append(wsPublicationVo.getWsPubId());
                bufAttribute.append("\"");                
                bufAttribute.append(" >");
                bufAttribute.append(XML_RET);
                // Add attribute for the web service publication
                if(wsPublicationVo.getWsPublicationAttributes() != null) {
                    for(WsPubAttributeVo wsPubAttributeVo : wsPublicationVo.getWsPublicationAttributes() ) {
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append(XML_TAB);
                        bufAttribute.append("<");
                        bufAttribute.append(TAG_WS_ATTRIBUTE_TSK);
                        bufAttribute.append(" ");
                        
                        // ATT_ID
                        bufAttribute.append(ATT_WS_ATT_ID);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getAttId());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                        
                        // ATT_NAME
                        bufAttribute.append(ATT_WS_ATT_NAME);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getAttName());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                            
                        // ATT_MULTIVALUATED
                        bufAttribute.append(ATT_WS_ATT_MULTIVALUATED);
                        bufAttribute.append("=");
                            bufAttribute.append(wsPubAttributeVo.getMultivaluated().equals("M")? "\"T\"": "\"F\"");
                            bufAttribute.append(" ");
                            
                            
                        // ATT_WS_ATT_TYPE
                        bufAttribute.append(ATT_WS_ATT_TYPE);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getWsAttType());
                            bufAttribute.append("\"");
                            bufAttribute.append(" ");
                            
                        // ATT_WS_ATT_UK
                        bufAttribute.append(ATT_WS_ATT_UK);
                        bufAttribute.append("=");
                            bufAttribute.append("\"");                  
                            bufAttribute.append(wsPubAttributeVo.getWsAttUk());
                            bufAttribute.append("\"");
                            bufAttribute.append(" />");
                            bufAttribute.append(XML_RET);
                        }
                 }
                bufAttribute.append(XML_TAB);
                bufAttribute.append(XML_TAB);
                bufAttribute.append(XML_TAB);
                bufAttribute.append("</");
                bufAttribute.append(TAG_WEBSERVICE_TSK);
                bufAttribute.append(">");
                bufAttribute.append(XML_RET);
                wsPublicationVo.setWsXmlDesign(bufAttribute.toString());
                buf.append(wsPublicationVo.getWsXmlDesign());
            
        }
        
    }

	private void appendElements(StringBuffer buf) {
		// The type is taken from the first id that is set, checked in the order task, sub-process,
		// operator, start, end. For example, an element with both a task id and an operator id is
		// written as a task.
		for (Iterator<ProElementVo> iterator = elements.iterator(); iterator.hasNext();) {
			ProElementVo proElementVo = iterator.next();
			// ELEMENT
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");						
			buf.append(ATT_PRO_ELE_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");
			buf.append(ATT_TYPE).append("=").append("\"");
			if(proElementVo.getTskId() != null) {
				buf.append(VAL_TYPE_TASK).append("\">").append(XML_RET);
                appendTask(proElementVo, buf);
			} else if(proElementVo.getProEleProId() != null) {
				buf.append(VAL_TYPE_PROCESS).append("\">").append(XML_RET);
				appendSubProcess(proElementVo, buf);
			} else if(proElementVo.getOpeId() != null) {
				buf.append(VAL_TYPE_OPERATOR).append("\">").append(XML_RET);
				appendOperator(proElementVo, buf);
			} else if(proElementVo.getProEleStart() != null) {
				buf.append(VAL_TYPE_INIT).append("\">").append(XML_RET);
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
			} else if(proElementVo.getProEleEnd() != null) {
				buf.append(VAL_TYPE_END).append("\">").append(XML_RET);
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
			}			
            
			// The element's design XML is appended exactly as stored, after the type-specific
			// content and before the dependencies.
			if(proElementVo.getProEleDesignXml() != null) buf.append(proElementVo.getProEleDesignXml());
			
			// Only operator elements wrap their outgoing dependencies in a DEPENDENCIES block.
			// Every other kind writes DEPENDENCY entries directly inside ELEMENT.
			if(proElementVo.getOpeId() != null) {
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
				appendDependencies(proElementVo, buf);
				buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
			} else {
				appendDependencies(proElementVo, buf);
			}
			
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
		}
	}
    
    private void appendTaskScheduler(StringBuffer buf) {
        // The sub-process attributes are written only when a sub-process id was captured, and the
        // name only in addition to it. Example: id 12 and name "Sub" give active_prc_id="12"
        // active_prc_name="Sub" followed by a space.
        String proData = "";
        if(tskSchSubProId!=null) {
            proData = ATT_ACT_PRO_ID + "=\"" + tskSchSubProId.intValue() + "\" ";
            if(tskSchSubProName!=null) {
                proData += ATT_ACT_PRO_NAME + "=\"" + tskSchSubProName + "\" ";
            }
        }
            // Reads the scheduler id, assignment type and task id captured by appendBindings. The
            // caller only gets here when tskSchId is set.
            buf.append("<").append(TAG_TASK_SCHEDULER)
    	         .append(" ").append(ATT_TSK_SCH_ID).append("=").append("\"").append(tskSchId.intValue()).append("\" ")
    	         .append(ATT_ASGN_TYPE    ).append("=").append("\"").append(tskSchAsgnType ).append("\" ")
    	         .append(ATT_ACT_TSK_ID).append("=").append("\"").append(tskSchTskId.intValue()).append("\" ")
    	         .append(proData)
    	         .append("/>");

            	 // The assignment type, the scheduler id, the task id, the sub-process id and
            	 // name and the flag are cleared here. Clearing tskSchId keeps the next task from
            	 // writing this
            	 // scheduler again.
            	 this.tskSchAsgnType = null;
            	 this.tskSchId = null; 
            	 this.tskSchTskId = null; 
            	 this.tskSchSubProId = null;
            	 this.tskSchSubProName = null;
                 this.inTaskSchedulerEvent = false;    
    }

	private void appendElementsSimple(StringBuffer buf) {
		// Same element walk as appendElements, but task elements go through appendTaskSimple,
		// which writes no task web service publication.
		for (Iterator<ProElementVo> iterator = elements.iterator(); iterator.hasNext();) {
			ProElementVo proElementVo = iterator.next();
			// ELEMENT
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");						
			buf.append(ATT_PRO_ELE_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");
			buf.append(ATT_TYPE).append("=").append("\"");
			if(proElementVo.getTskId() != null) {
				buf.append(VAL_TYPE_TASK).append("\">").append(XML_RET);
                appendTaskSimple(proElementVo, buf);
			} else if(proElementVo.getProEleProId() != null) {
				buf.append(VAL_TYPE_PROCESS).append("\">").append(XML_RET);
				appendSubProcess(proElementVo, buf);
			} else if(proElementVo.getOpeId() != null) {
				buf.append(VAL_TYPE_OPERATOR).append("\">").append(XML_RET);
				appendOperator(proElementVo, buf);
			} else if(proElementVo.getProEleStart() != null) {
				buf.append(VAL_TYPE_INIT).append("\">").append(XML_RET);
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
			} else if(proElementVo.getProEleEnd() != null) {
				buf.append(VAL_TYPE_END).append("\">").append(XML_RET);
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
			}			
            
			if(proElementVo.getProEleDesignXml() != null) buf.append(proElementVo.getProEleDesignXml());
			
			if(proElementVo.getOpeId() != null) {
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
				appendDependencies(proElementVo, buf);
				buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
			} else {
				appendDependencies(proElementVo, buf);
			}
			
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
		}
	}
	
	private void appendTask(ProElementVo proElementVo, StringBuffer buf) {

		// Writes the TASK attributes, then forms, pools, events, states, web service publication,
		// skip condition, role and scheduler, in that order.
		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_TASK).append(" ").append(ATT_TASK_ID);
		buf.append("=").append("\"" + proElementVo.getTskId() + "\" ");
		if(proElementVo.getProEleMultiplier() != null) {
			buf.append(ATT_MULT_ID).append("=").append("\"" + proElementVo.getProEleMultiplier() + "\" ");
			buf.append(ATT_MULT_NAME).append("=").append("\"" + proElementVo.getMultiplierName() + "\" ");
		}
		buf.append(ATT_PRO_ELE_HIGHLIGT_COMMENTS).append("=").append("\"" + proElementVo.getFlagValue(ProElementVo.POS_HIGHLIGT_COMMENTS) + "\" ");
	
		// A custom task with the same name in the element's environment adds custom="true" and,
		// when it has one, its image name.
		CustomTask task = findCustomTask(proElementVo.getEnvId(), proElementVo.getTskName());
		if(task != null){
		    buf.append(" custom=\"true\"  ");  
		    if(task.getImgName() != null){
		        buf.append(" imgName=\""+task.getImgName()+"\"  ");
		    }
		}
		
		buf.append(ATT_NAME).append("=").append("\"").append(StringUtil.escapeXML(proElementVo.getTskName())).append("\"").append(">").append(XML_RET);
		// appendEleEvents must run before the tskSchId check below. It is where appendBindings
		// captures the scheduler values that this TASK then writes.
		appendForms(proElementVo, buf);
		appendPools(proElementVo, buf);
		appendEleEvents(proElementVo, buf);
		appendStates(proElementVo, buf);
        
		appendTskWsXml(proElementVo.getWsPublicationVo(), buf);
		
		// The skip condition is XML-escaped and written as element text.
		if(proElementVo.getProEleSkipCondition()!=null){
		    buf.append("<").append(TAG_SKIP_CONDITION).append(">").append(StringUtil.escapeXML(proElementVo.getProEleSkipCondition()))
		    	.append("</").append(TAG_SKIP_CONDITION).append(">");
		}

        if(proElementVo.getRolId() != null) {
			buf.append("<").append(TAG_ROL).append(" ").append(ATT_ROLE_ID).append("=").append("\"" + proElementVo.getRolId() + "\" ");
			buf.append(ATT_NAME).append("=").append("\"" + proElementVo.getRolName() + "\"").append("/>");
		}
	
		// Writes the scheduler captured from this task's events and clears it, so a later task
		// only gets a scheduler if its own events capture one.
		if(tskSchId!=null) {
		    appendTaskScheduler(buf);
		}
		
		buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_TASK).append(">").append(XML_RET);
	}
	
	/**
	 * Looks up a loaded custom task by name in the given environment.
	 */
	private CustomTask findCustomTask(Integer envId, String taskName) {
	    
	    // Looks up the static loadedTasks map by the element environment's name and returns the
	    // first task whose name matches ignoring case. Returns null when the map is null, the
	    // environment has no tasks, nothing matches, or any exception is thrown during the lookup.
	    HashMap<String, Collection<CustomTask>> allTasks = CustomTasksLoader.loadedTasks;
	    if(allTasks != null){
    	    try{
        	    Collection<CustomTask> tasks = allTasks.get(CoreFacade.getInstance().getEnvironment(envId).getEnvName());
        	    if(tasks != null){
            		for (Iterator<CustomTask> iterator = tasks.iterator(); iterator.hasNext();) {
            		    CustomTask task = iterator.next();
                	    if(task.getTskName().equalsIgnoreCase(taskName)){
                	        return task;
                	    }
            		}
        	    }
    	    }
    	    catch(Exception e){
    	        
    	    }
	    }
	    
	    return null;
    }

	/**
	 * Same output as appendTask without the task web service publication;
	 * generateProDefinitionXmlWithoutWs reaches it through appendElementsSimple.
	 */
	private void appendTaskSimple(ProElementVo proElementVo, StringBuffer buf) {

		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_TASK).append(" ").append(ATT_TASK_ID);
		buf.append("=").append("\"" + proElementVo.getTskId() + "\" ");
		if(proElementVo.getProEleMultiplier() != null) {
			buf.append(ATT_MULT_ID).append("=").append("\"" + proElementVo.getProEleMultiplier() + "\" ");
			buf.append(ATT_MULT_NAME).append("=").append("\"" + proElementVo.getMultiplierName() + "\" ");
		}
		buf.append(ATT_PRO_ELE_HIGHLIGT_COMMENTS).append("=").append("\"" + proElementVo.getFlagValue(ProElementVo.POS_HIGHLIGT_COMMENTS) + "\" ");
	
		CustomTask task = findCustomTask(proElementVo.getEnvId(), proElementVo.getTskName());
		if(task != null){
		    buf.append(" custom=\"true\"  ");  
		    if(task.getImgName() != null){
		        buf.append(" imgName=\""+task.getImgName()+"\"  ");
		    }
		}
		
		buf.append(ATT_NAME).append("=").append("\"").append(StringUtil.escapeXML(proElementVo.getTskName())).append("\"").append(">").append(XML_RET);
		appendForms(proElementVo, buf);
		appendPools(proElementVo, buf);
		appendEleEvents(proElementVo, buf);
		appendStates(proElementVo, buf);
		
		if(proElementVo.getProEleSkipCondition()!=null){
		    buf.append("<").append(TAG_SKIP_CONDITION).append(">").append(StringUtil.escapeXML(proElementVo.getProEleSkipCondition()))
		    	.append("</").append(TAG_SKIP_CONDITION).append(">");
		}

        if(proElementVo.getRolId() != null) {
			buf.append("<").append(TAG_ROL).append(" ").append(ATT_ROLE_ID).append("=").append("\"" + proElementVo.getRolId() + "\" ");
			buf.append(ATT_NAME).append("=").append("\"" + proElementVo.getRolName() + "\"").append("/>");
		}
	
		if(tskSchId!=null) {
		    appendTaskScheduler(buf);
		}
		
		buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_TASK).append(">").append(XML_RET);
	}

	/**
	 * Reads the task title and role name from the database on the given connection, and lets
	 * DAOException propagate to the caller. Unlike appendTask, it writes no highlight-comments
	 * attribute, custom-task marker or skip condition.
	 */
	private void appendTaskFromDb(DBConnection conn, ProElementVo proElementVo, StringBuffer buf) throws DAOException {
		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_TASK).append(" ").append(ATT_TASK_ID);
		buf.append("=").append("\"" + proElementVo.getTskId() + "\" ");
		if(proElementVo.getProEleMultiplier() != null) {
			buf.append(ATT_MULT_ID).append("=").append("\"" + proElementVo.getProEleMultiplier() + "\" ");
			buf.append(ATT_MULT_NAME).append("=").append("\"" + proElementVo.getMultiplierName() + "\" ");
		}
		
		TaskVo taskVo = TaskDAO.getInstance().getTaskVo(conn, proElementVo.getEnvId(), proElementVo.getTskId());
		
		// The name is the task's unique id, a dash and its title, or just the title when there is
		// no unique id. Example: unique id "T01" and title "Review" give name="T01-Review".
		buf.append(ATT_NAME).append("=").append("\"").append(StringUtil.escapeXML((taskVo.getTskUniqueId() != null ? taskVo.getTskUniqueId() + "-" : "") + taskVo.getTskTitle())).append("\"").append(">").append(XML_RET);
		appendForms(proElementVo, buf);
		appendPools(proElementVo, buf);
		appendEleEvents(proElementVo, buf);
		appendStates(proElementVo, buf);
        if(proElementVo.getRolId() != null) {
			buf.append("<").append(TAG_ROL).append(" ").append(ATT_ROLE_ID).append("=").append("\"" + proElementVo.getRolId() + "\" ");
			RoleVo roleVo = RoleDAO.getInstance().getRoleVo(conn, proElementVo.getEnvId(), proElementVo.getRolId());
			// Uses the role description when it is non-empty and falls back to the role name
			// otherwise.
			buf.append(ATT_NAME).append("=").append("\"" + ((roleVo.getRolDesc() != null && roleVo.getRolDesc().length() > 0) ? roleVo.getRolDesc() : roleVo.getRolName()) + "\"").append("/>");
		}
	
		if(tskSchId!=null) {
		    appendTaskScheduler(buf);
		}
		
		
		buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_TASK).append(">").append(XML_RET);
	}
	
	/**
	 * Writes a PROCESS element with the sub-process id, optional multiplier and entity attributes,
	 * a lower-cased type, the escaped name, an optional ITERATE block and the forms.
	 */
	private void appendSubProcess(ProElementVo proElementVo, StringBuffer buf) {
		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_PROCESS).append(" ");
		buf.append(ATT_PRO_ID).append("=").append("\"" + proElementVo.getProEleProId() + "\" ");
		if(proElementVo.getProEleMultiplier() != null) {
			buf.append(ATT_MULT_ID).append("=").append("\"" + proElementVo.getProEleMultiplier() + "\" ");
			buf.append(ATT_MULT_NAME).append("=").append("\"" + proElementVo.getMultiplierName() + "\" ");
		}
		
		if(proElementVo.getProEleAttBusEnt() != null){
			buf.append(ATT_ATT_ENT_ID).append("=").append("\"" + proElementVo.getProEleAttBusEnt() + "\" ");
			buf.append(ATT_ATT_ENT_NAME).append("=").append("\"" + proElementVo.getAttBusEntName() + "\" ");
		}
		  
		if(proElementVo.getProEleProType() != null)
		{
			buf.append(ATT_TYPE).append("=").append("\"" + proElementVo.getProEleProType().toLowerCase() + "\" ");
		}
		else 
		{
			
			// With no process type, "M" is lower-cased, so the attribute is written as "m".
			buf.append(ATT_TYPE).append("=").append("\"" + "M".toLowerCase() + "\" ");
		}
		
		buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML(proElementVo.getProEleProName()) + "\" ");
		buf.append(">");
        
		// The ITERATE block is written only when the iteration flag equals DB_TRUE_INT. Its text
		// is the condition of the element's self-loop dependency, and conditionDoc is added when
		// that dependency has documentation. Without such a dependency the block is empty.
		if(DogmaConstants.DB_TRUE_INT.equals(proElementVo.getProEleIteration())){
			ProEleDependencyVo dependency = findIterateDependency(proElementVo.getProEleId());
			String condDoc = "";
			if(dependency != null && dependency.getProEleDepDoc() != null)
				condDoc = " "+ATT_COND_DOC+"=\""+StringUtil.escapeXML(dependency.getProEleDepDoc())+"\"";
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_ITERATE).append(condDoc).append(">");
			if(dependency != null)
				buf.append(StringUtil.escapeXML(dependency.getProEleDepEvalCond()));
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_ITERATE).append(">");
		}
		// appendForms writes no STEP wrappers here because this element has a sub-process id.
		appendForms(proElementVo, buf);
		buf.append("</").append(TAG_PROCESS).append(">").append(XML_RET);
	}

	/**
	 * Differs from appendSubProcess in two ways. The name is read from the latest version of the
	 * sub-process in the database. The ITERATE block carries only the condition text, without a
	 * conditionDoc attribute.
	 */
	private void appendSubProcessFromDb(DBConnection conn, ProElementVo proElementVo, StringBuffer buf) throws DAOException {
		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_PROCESS).append(" ");
		buf.append(ATT_PRO_ID).append("=").append("\"" + proElementVo.getProEleProId() + "\" ");
		if(proElementVo.getProEleMultiplier() != null) {
			buf.append(ATT_MULT_ID).append("=").append("\"" + proElementVo.getProEleMultiplier() + "\" ");
			buf.append(ATT_MULT_NAME).append("=").append("\"" + proElementVo.getMultiplierName() + "\" ");
		}
		
		if(proElementVo.getProEleAttBusEnt() != null){
			buf.append(ATT_ATT_ENT_ID).append("=").append("\"" + proElementVo.getProEleAttBusEnt() + "\" ");
			buf.append(ATT_ATT_ENT_NAME).append("=").append("\"" + proElementVo.getAttBusEntName() + "\" ");
		}

		if(proElementVo.getProEleProType() != null)
		{
			buf.append(ATT_TYPE).append("=").append("\"" + proElementVo.getProEleProType().toLowerCase() + "\" ");
		}
		else 
		{
			buf.append(ATT_TYPE).append("=").append("\"" + "M".toLowerCase() + "\" ");
		}
		
		Integer lastVersion = ProcessDAO.getInstance().getLastProVersion(conn, proElementVo.getEnvId(), proElementVo.getProEleProId());
		ProcessVo proInterfaceVo = ProcessDAO.getInstance().getProcessVo(conn, proElementVo.getEnvId(), proElementVo.getProEleProId(), lastVersion);
		// Name is the sub-process unique id, a dash and its title, or just the title when it has
		// no unique id.
		buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML((proInterfaceVo.getProUniqueId() != null ? proInterfaceVo.getProUniqueId() + "-" : "") + proInterfaceVo.getProTitle()) + "\" ");
		
		buf.append(">");
        
		if(DogmaConstants.DB_TRUE_INT.equals(proElementVo.getProEleIteration())){
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_ITERATE).append(">");
			ProEleDependencyVo dependency = findIterateDependency(proElementVo.getProEleId());
			if(dependency != null)
				buf.append(StringUtil.escapeXML(dependency.getProEleDepEvalCond()));
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_ITERATE).append(">");
		}

		appendForms(proElementVo, buf);
		buf.append("</").append(TAG_PROCESS).append(">").append(XML_RET);
	}
	
	private ProEleDependencyVo findIterateDependency(Integer proEleId){
		// Returns the first dependency that points from the given element back to itself, or null
		// when there are no dependencies or none matches.
		ProEleDependencyVo ret = null;
		
		if(elDependencies  != null){
			for(ProEleDependencyVo dependency : elDependencies){
				if(dependency.getProEleIdFrom().equals(dependency.getProEleIdTo())){
					if(proEleId.equals(dependency.getProEleIdFrom())){
						ret = dependency;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	private void appendOperator(ProElementVo proElementVo, StringBuffer buf) {
		buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_OPERATOR).append(" ");
		buf.append(ATT_OPE_ID).append("=").append("\"" + proElementVo.getOpeId() + "\" ").append("/>").append(XML_RET);
	}
	
	/**
	 * Groups the definition's process and entity forms by step id and writes steps 1 through the
	 * highest id found. Forms are not filtered here; appendProForm and appendEntForm skip those of
	 * other elements. The grouping is rebuilt for every element that calls this.
	 */
	private void appendForms(ProElementVo proElementVo, StringBuffer buf) {
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_FORMS).append(">").append(XML_RET);
		HashMap<Integer, Collection<ProEleFormVo>> proFormHash = new HashMap<Integer, Collection<ProEleFormVo>>();
		HashMap<Integer, Collection<ProEleBusEntFormVo>> busFormHash = new HashMap<Integer, Collection<ProEleBusEntFormVo>>();
		
		int maxSteps = 0;
		
		if(eleForms != null) {
			for (Iterator<ProEleFormVo> iterator = eleForms.iterator(); iterator.hasNext();) {
				Collection<ProEleFormVo> steps = null;
				ProEleFormVo proEleFormVo = iterator.next();
				if((steps = proFormHash.get(proEleFormVo.getProEleFrmStepId())) == null) 
					steps = new ArrayList<ProEleFormVo>();
				steps.add(proEleFormVo);
				proFormHash.put(proEleFormVo.getProEleFrmStepId(), steps);
				// maxSteps is the highest step id over both form kinds. Example: process forms in
				// steps 1 and 3 give maxSteps 3, so three steps are written and step 2 is empty.
				if(proEleFormVo.getProEleFrmStepId().intValue() > maxSteps) maxSteps = proEleFormVo.getProEleFrmStepId().intValue();
			}
		}
		
		if(entForms != null) {
			for (Iterator<ProEleBusEntFormVo> iterator = entForms.iterator(); iterator.hasNext();) {
				Collection<ProEleBusEntFormVo> steps = null;
				ProEleBusEntFormVo busEleFormVo = iterator.next();
				if((steps = busFormHash.get(busEleFormVo.getProEleBusEntFrmStepId())) == null) 
					steps = new ArrayList<ProEleBusEntFormVo>();
				steps.add(busEleFormVo);
				busFormHash.put(busEleFormVo.getProEleBusEntFrmStepId(), steps);				
				if(busEleFormVo.getProEleBusEntFrmStepId().intValue() > maxSteps) maxSteps = busEleFormVo.getProEleBusEntFrmStepId().intValue();
			}
		}
		
		// The loop starts at step 1, so forms with step id 0 or below are never written.
		for(int i = 0; i < maxSteps; i++) {
			Collection<ProEleFormVo> proSteps = null;
			Collection<ProEleBusEntFormVo> busSteps = null;

			// Task and other elements get a STEP wrapper for every step number, even when the step
			// has no forms. Sub-process elements get their forms with no STEP wrapper.
			if(proElementVo.getProEleProId() == null) buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_STEP).append(">").append(XML_RET);
			
			proSteps = proFormHash.get(Integer.valueOf(i + 1));
			if(proSteps != null && proSteps.size() > 0) {
				for (Iterator<ProEleFormVo> iterator = proSteps.iterator(); iterator.hasNext();) {
					ProEleFormVo proForm = iterator.next();
					appendProForm(proElementVo, proForm, buf);
				}
			}
			
			busSteps = busFormHash.get(Integer.valueOf(i + 1));
			if(busSteps != null && busSteps.size() > 0) {
				for (Iterator<ProEleBusEntFormVo> iterator = busSteps.iterator(); iterator.hasNext();) {
					ProEleBusEntFormVo busForm = iterator.next();
					appendEntForm(proElementVo, busForm, buf);
				}
			}
			
			if(proElementVo.getProEleProId() == null) buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_STEP).append(">").append(XML_RET);
		}
		
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_FORMS).append(">").append(XML_RET);
	}
	
	private void appendEntForm(ProElementVo proElementVo, ProEleBusEntFormVo form, StringBuffer buf) {

		// Writes the form only when it belongs to the given element. read_only is written as
		// "true" or "false" from a comparison with DB_TRUE_INT, and multiply appears only when its
		// flag is "Y".
		if(form.getProEleId().equals(proElementVo.getProEleId())) {
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_FORM).append(" ");
			buf.append(ATT_FORM_ID).append("=").append("\"" + form.getFrmId() + "\" ");
			buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML(form.getFrmName()) + "\" ");
			buf.append(ATT_TYPE).append("=").append("\"" + VAL_ENTITY_FORM + "\" ");
			buf.append(ATT_COND_DOC).append("=").append("\"" + StringUtil.escapeXML(form.getProEleBusEntFrmDoc()) + "\" ");
			buf.append(ATT_ORDER).append("=").append("\"" + form.getProEleBusEntFrmOrder() + "\" ");
			buf.append(ATT_READ_ONLY).append("=").append("\"" + (DogmaConstants.DB_TRUE_INT.equals(form.getProEleBusEntFrmReadonly())) + "\" ");
			if("Y".equals(form.getProEleBusEntFrmMultiply())) buf.append(ATT_MULTIPLY).append("=").append("\"" + VAL_TRUE + "\" ");
			// A form with an evaluation condition gets the escaped condition as element text. A
			// form without one is self-closing.
			if(form.getProEleBusEntFrmEvalCond() != null)
				buf.append(">").append(StringUtil.escapeXML(form.getProEleBusEntFrmEvalCond())).append("</").append(TAG_FORM).append(">").append(XML_RET);
			else
				buf.append("/>").append(XML_RET);
		}
	}
	
	private void appendProForm(ProElementVo proElementVo, ProEleFormVo form, StringBuffer buf) {
		// Same rules as appendEntForm, with type "P". Here multiply is written before read_only,
		// and no space follows read_only.
		if(form.getProEleId().equals(proElementVo.getProEleId())) {
			buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_FORM).append(" ");
			buf.append(ATT_FORM_ID).append("=").append("\"" + form.getFrmId() + "\" ");
			buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML(form.getFrmName()) + "\" ");
			buf.append(ATT_TYPE).append("=").append("\"" + VAL_PROCESS_FORM + "\" ");
			buf.append(ATT_COND_DOC).append("=").append("\"" + StringUtil.escapeXML(form.getProEleFrmDoc()) + "\" ");
			buf.append(ATT_ORDER).append("=").append("\"" + form.getProEleFrmOrder() + "\" ");
			if("Y".equals(form.getProEleFrmMultiply())) buf.append(ATT_MULTIPLY).append("=").append("\"" + VAL_TRUE + "\" ");
			buf.append(ATT_READ_ONLY).append("=").append("\"" + (DogmaConstants.DB_TRUE_INT.equals(form.getProEleFrmReadonly())) + "\"");
			if(form.getProEleFrmEvalCond() != null)
				buf.append(">").append(StringUtil.escapeXML(form.getProEleFrmEvalCond())).append("</").append(TAG_FORM).append(">").append(XML_RET);
			else
				buf.append("/>").append(XML_RET);
		}
	}
	
	private void appendPools(ProElementVo proElementVo, StringBuffer buf) {
		// The POOLS block is always written, and is empty when no pool belongs to the element.
		// Each pool's escaped evaluation condition, when present, becomes its text.
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_POOLS).append(">").append(XML_RET);
		if(elePools != null) {
			for (Iterator<ProElePoolVo> iterator = elePools.iterator(); iterator.hasNext();) {
				ProElePoolVo proElePoolVo = iterator.next();
				if(proElePoolVo.getProEleId().equals(proElementVo.getProEleId())) {
					buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_POOL).append(" ");
					buf.append(ATT_POOL).append("=").append("\"" + proElePoolVo.getPoolId() + "\" ");
					buf.append(ATT_COND_DOC).append("=").append("\"" + StringUtil.escapeXML(proElePoolVo.getProElePoolDoc()) + "\" ");
					buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML(proElePoolVo.getPoolName()) + "\"").append(">");
					if(proElePoolVo.getProElePoolEvalCond() != null)
						buf.append(StringUtil.escapeXML(proElePoolVo.getProElePoolEvalCond()));
					buf.append("</").append(TAG_POOL).append(">").append(XML_RET);
				}
			}
		}
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_POOLS).append(">").append(XML_RET);		
	}
	
	private void appendProEvents(Collection<ProEvtBusClassVo> proEvents, StringBuffer buf) {
		// An event whose bindings collection is non-null gets a body, even when that collection is
		// empty. The binding id attribute is written only when set.
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_EVENTS).append(">").append(XML_RET);
		if(proEvents != null) {
			for (Iterator<ProEvtBusClassVo> iterator = proEvents.iterator(); iterator.hasNext();) {
				ProEvtBusClassVo proEvtBusClassVo = iterator.next();
				buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_EVENT).append(" ");
				buf.append(ATT_EVENT_ID).append("=").append("\"" + proEvtBusClassVo.getEvtId() + "\" ");
				buf.append(ATT_CLASS_ID).append("=").append("\"" + proEvtBusClassVo.getBusClaId() + "\" ");
				buf.append(ATT_CLASS_NAME).append("=").append("\"" + StringUtil.escapeXML(proEvtBusClassVo.getBusClaName()) + "\" ");
				buf.append(ATT_EVENT_NAME).append("=").append("\"" + StringUtil.escapeXML(proEvtBusClassVo.getEvtName()) + "\" ");
				if(proEvtBusClassVo.getBusClaParBndId() != null)
					buf.append(ATT_BND_ID).append("=").append("\"" + StringUtil.escapeXML(proEvtBusClassVo.getBusClaParBndId().toString()) + "\" ");
				buf.append(ATT_ORDER).append("=").append("\"" + proEvtBusClassVo.getProEvtBusClaExeOrder() + "\"");
				
				if(proEvtBusClassVo.getBindings() != null) {
					buf.append(">").append("\n");
					appendBindings(proEvtBusClassVo.getBindings(), buf);
					buf.append("</").append(TAG_EVENT).append(">").append(XML_RET);
				} else {
					buf.append("/>").append(XML_RET);
				}						
			}
		}
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_EVENTS).append(">").append(XML_RET);
	}
	
	/**
	 * Writes the element's events, or an empty EVENTS block. Marks entry into a task scheduler
	 * event, so the bindings written next update the scheduler fields.
	 */
	private void appendEleEvents(ProElementVo proElementVo, StringBuffer buf) {
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_EVENTS).append(">").append(XML_RET);
		if(eleEvents != null) {
			for (Iterator<ProEleEvtBusClassVo> iterator = eleEvents.iterator(); iterator.hasNext();) {
				ProEleEvtBusClassVo proEleEvtBusClassVo = iterator.next();
				if(proEleEvtBusClassVo.getProEleId().equals(proElementVo.getProEleId())) {
					buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_EVENT).append(" ");
					buf.append(ATT_EVENT_ID).append("=").append("\"" + proEleEvtBusClassVo.getEvtId() + "\" ");
					buf.append(ATT_CLASS_ID).append("=").append("\"" + proEleEvtBusClassVo.getBusClaId() + "\" ");
					buf.append(ATT_CLASS_NAME).append("=").append("\"" + StringUtil.escapeXML(proEleEvtBusClassVo.getBusClaName()) + "\" ");
					buf.append(ATT_EVENT_NAME).append("=").append("\"" + StringUtil.escapeXML(proEleEvtBusClassVo.getEvtName()) + "\" ");
					if(proEleEvtBusClassVo.getBusClaParBndId() != null)
						buf.append(ATT_BND_ID).append("=").append("\"" + StringUtil.escapeXML(proEleEvtBusClassVo.getBusClaParBndId().toString()) + "\" ");
					buf.append(ATT_ORDER).append("=").append("\"" + proEleEvtBusClassVo.getProEleEvtBusClaExeOrder() + "\"");
                    
                    // Compared by int value, so any event whose business class id equals the
                    // scheduler class id starts capture, whatever its event id.
                    if(proEleEvtBusClassVo.getBusClaId().intValue() == BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue()) {
                        this.inTaskSchedulerEvent = true;
                    }
                    
                    if(proEleEvtBusClassVo.getBindings() != null) {   	
						buf.append(">").append("\n");
						appendBindings(proEleEvtBusClassVo.getBindings(), buf);
                        // Capture ends once this event's bindings are written, so bindings of
                        // later events on the element do not change the scheduler fields.
                        this.inTaskSchedulerEvent = false;    
						buf.append("</").append(TAG_EVENT).append(">").append(XML_RET);
					} else {
						buf.append("/>").append(XML_RET);
					}						
				}
			}
		}
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_EVENTS).append(">").append(XML_RET);
	}
	
	private void appendStates(ProElementVo proElementVo, StringBuffer buf) {
		// Writes the element's states, each with its escaped evaluation condition as text when
		// present, and self-closing otherwise.
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_STATES).append(">").append(XML_RET);
		if(eleStates != null) {
			for (Iterator<ProEleBusEntStatusVo> iterator = eleStates.iterator(); iterator.hasNext();) {
				ProEleBusEntStatusVo proEleBusEntStatusVo = iterator.next();
				if(proEleBusEntStatusVo.getProEleId().equals(proElementVo.getProEleId())) {
					buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_STATE).append(" ");
					buf.append(ATT_EVENT_ID).append("=").append("\"" + proEleBusEntStatusVo.getEvtId() + "\" ");
					buf.append(ATT_STATE_ID).append("=").append("\"" + proEleBusEntStatusVo.getEntStaId() + "\" ");
					buf.append(ATT_STATE_NAME).append("=").append("\"" + StringUtil.escapeXML(proEleBusEntStatusVo.getStaName()) + "\" ");
					buf.append(ATT_EVENT_NAME).append("=").append("\"" + StringUtil.escapeXML(proEleBusEntStatusVo.getEvtName()) + "\" ");					
					buf.append(ATT_ORDER).append("=").append("\"" + proEleBusEntStatusVo.getProEleBusEntStaOrder() + "\"");						
					
					if(proEleBusEntStatusVo.getProEleBusEntStaEvalCond() != null) {
						buf.append(">").append("\n");
						buf.append(StringUtil.escapeXML(proEleBusEntStatusVo.getProEleBusEntStaEvalCond()));
						buf.append("</").append(TAG_STATE).append(">").append(XML_RET);
					} else {
						buf.append("/>").append(XML_RET);
					}						
				}
			}
		}
		buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append("</").append(TAG_STATES).append(">").append(XML_RET);
	}
	
	/**
	 * Appends the bindings; inside a task scheduler event it also keeps the scheduler parameters.
	 */
	private void appendBindings(Collection<BusClaParBindingVo> bindings, StringBuffer buf) {
		// Writes nothing for a null or empty collection. Attribute fields are written only when an
		// attribute id is set, and only a binding of type "V" gets its escaped value as element
		// text.
		if(bindings != null && bindings.size() > 0) {
			for (Iterator<BusClaParBindingVo> iterator = bindings.iterator(); iterator.hasNext();) {
				BusClaParBindingVo busClaParBindingVo = iterator.next();
				buf.append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append(XML_TAB).append("<").append(TAG_BINDING).append(" ");
				buf.append(ATT_PARAM_ID).append("=").append("\"" + busClaParBindingVo.getBusClaParId() + "\" ");
				buf.append(ATT_PARAM_NAME).append("=").append("\"" + busClaParBindingVo.getBusClaParName() + "\" ");
				buf.append(ATT_PARAM_TYPE).append("=").append("\"" + busClaParBindingVo.getBusClaParType() + "\" ");
				if(busClaParBindingVo != null && busClaParBindingVo.getAttId() != null) {
					buf.append(ATT_ATT_ID).append("=").append("\"" + busClaParBindingVo.getAttId() + "\" ");
					buf.append(ATT_ATT_NAME).append("=").append("\"" + busClaParBindingVo.getAttName() + "\" ");
					buf.append(ATT_ATT_TYPE).append("=").append("\"" + busClaParBindingVo.getBusClaParBndType() + "\" ");
				}
				
				if(busClaParBindingVo != null && "V".equals(busClaParBindingVo.getBusClaParBndType()))
					buf.append(">").append(StringUtil.escapeXML(busClaParBindingVo.getValueAsString())).append("</").append(TAG_BINDING).append(">").append(XML_RET);
				else 
					buf.append("/>").append(XML_RET);
                
                // During a scheduler event, each value is captured only when both the parameter
                // name and the parameter id match. For example, "TaskSchId" with id 1 sets
                // tskSchId. A non-numeric value for an id parameter makes Integer.valueOf throw
                // NumberFormatException out of XML generation.
                if(inTaskSchedulerEvent) {
                    if("TaskSchId".equals(busClaParBindingVo.getBusClaParName()) && busClaParBindingVo.getBusClaParId().intValue()==1) {
                        tskSchId = Integer.valueOf(busClaParBindingVo.getValueAsString());
                    }
                    else if("TaskSchAsgType".equals(busClaParBindingVo.getBusClaParName()) && busClaParBindingVo.getBusClaParId().intValue()==2) {
                        tskSchAsgnType = busClaParBindingVo.getValueAsString();
                    }
                    else if("TaskSchTaskId".equals(busClaParBindingVo.getBusClaParName()) && busClaParBindingVo.getBusClaParId().intValue()==3) {
                        tskSchTskId = Integer.valueOf(busClaParBindingVo.getValueAsString());
                    }
                    else if("TaskSchSubProId".equals(busClaParBindingVo.getBusClaParName()) && busClaParBindingVo.getBusClaParId().intValue()==4) {
                    	// The sub-process id and name are kept only when the value is non-null,
                    	// non-empty and not "undefined"; otherwise the earlier value, usually
                    	// null, remains.
                    	if(busClaParBindingVo.getValueAsString()!=null && !"".equals(busClaParBindingVo.getValueAsString()) && !"undefined".equals(busClaParBindingVo.getValueAsString()))
                    		tskSchSubProId = Integer.valueOf(busClaParBindingVo.getValueAsString());
                    }
                    else if("TaskSchSubProName".equals(busClaParBindingVo.getBusClaParName()) && busClaParBindingVo.getBusClaParId().intValue()==5) {
                    	if(busClaParBindingVo.getValueAsString()!=null && !"".equals(busClaParBindingVo.getValueAsString()) && !"undefined".equals(busClaParBindingVo.getValueAsString()))
                    		tskSchSubProName = busClaParBindingVo.getValueAsString();
                    }
                }
			}
		}
	}

	
	private void appendDependencies(ProElementVo proElementVo, StringBuffer buf) {
		// Writes only dependencies leaving the given element, and skips self-loops because
		// appendSubProcess writes those as ITERATE. take_next and loop_back are added as "true"
		// according to the dependency type.
		if(elDependencies != null) {
			for (Iterator<ProEleDependencyVo> iterator = elDependencies.iterator(); iterator .hasNext();) {
				ProEleDependencyVo proEleDependencyVo = iterator.next();
				if (proEleDependencyVo.getProEleIdFrom().equals(proElementVo.getProEleId()) && !proEleDependencyVo.getProEleIdTo().equals(proEleDependencyVo.getProEleIdFrom())) {
					buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DEPENDENCY).append(" ").append(ATT_ID).append("=");
					buf.append("\"" + proEleDependencyVo.getProEleIdTo() + "\" ");
					if (proEleDependencyVo.getProEleDepVert() != null)
						buf.append(ATT_DEP_VERT).append("=").append("\"" + proEleDependencyVo.getProEleDepVert() + "\" ");
					if (proEleDependencyVo.getProEleDepName() != null)
						buf.append(ATT_NAME).append("=").append("\"" + StringUtil.escapeXML(proEleDependencyVo.getProEleDepName()) + "\"");
					if (ProEleDependencyVo.DEP_TYPE_TAKE_NEXT.equals(proEleDependencyVo.getProEleDepType()))
						buf.append(" ").append(ATT_TAKE_NEXT).append("=").append("\"true\"");
					if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(proEleDependencyVo.getProEleDepType()))
						buf.append(" ").append(ATT_LOOP_BACK).append("=").append("\"true\"");
					if(proEleDependencyVo.getProEleDepDoc() != null)
						buf.append(" ").append(ATT_COND_DOC).append("=").append("\"" + StringUtil.escapeXML(proEleDependencyVo.getProEleDepDoc()) + "\"");
					buf.append(">");
					if (proEleDependencyVo.getProEleDepEvalCond() != null)
						buf.append(StringUtil.escapeXML(proEleDependencyVo.getProEleDepEvalCond()));
					buf.append("</" + TAG_DEPENDENCY + ">").append(XML_RET);
				}
			}
		}
	}

	/**
	 * Builds the same layout as generateProDefinitionXml, but looks up task and sub-process names
	 * on the given connection and writes no web service publication. The XML is returned and
	 * proDefinitionXml is left unchanged.
	 */
	public String generateProDefinitionForPrintXml(DBConnection conn) throws DAOException {
		StringBuffer buf = new StringBuffer();
		buf.append(XMLTags.XML_HEAD);
		buf.append(XML_RET);
		buf.append("<").append(TAG_PROCESS_DEFINITION);
		buf.append(">").append(XML_RET);
		if(elements != null) {
			appendElementsForPrint(conn, buf);
		}
		else {
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_INIT).append("\" ");
			buf.append(" ").append(ATT_ID).append("=").append("\"1\"").append(">").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
			buf.append("<").append(TAG_DESIGN);
			buf.append(" ").append(ATT_X).append("=").append("\"150\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);				
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_TYPE).append("=").append("\"").append(VAL_TYPE_END).append("\" ");
			buf.append(" ").append(ATT_ID).append("=").append("\"2\"").append(">").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
			buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DESIGN);
			buf.append(" ").append(ATT_X).append("=").append("\"250\"").append(" ").append(ATT_Y).append("=").append("\"150\"").append("/>").append(XML_RET);				
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
		}
		appendProEvents(getProEvents(), buf);
		buf.append("</").append(TAG_PROCESS_DEFINITION);
		buf.append(">").append(XML_RET);
		return buf.toString();
	}

	/**
	 * Same dispatch order as appendElements, but task and sub-process elements are written by the
	 * database-backed writers, so a DAOException stops generation.
	 */
	private void appendElementsForPrint(DBConnection conn, StringBuffer buf) throws DAOException {
		for (Iterator<ProElementVo> iterator = elements.iterator(); iterator.hasNext();) {
			ProElementVo proElementVo = iterator.next();
			// ELEMENT
			buf.append(XML_TAB).append("<").append(TAG_ELEMENT);
			buf.append(" ").append(ATT_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");						
			buf.append(ATT_PRO_ELE_ID).append("=").append("\"" + proElementVo.getProEleId() + "\" ");
			buf.append(ATT_TYPE).append("=").append("\"");
			if(proElementVo.getTskId() != null) {
				buf.append(VAL_TYPE_TASK).append("\">");
				appendTaskFromDb(conn, proElementVo, buf);
			} else if(proElementVo.getProEleProId() != null) {
				buf.append(VAL_TYPE_PROCESS).append("\">");
				appendSubProcessFromDb(conn, proElementVo, buf);
			} else if(proElementVo.getOpeId() != null) {
				buf.append(VAL_TYPE_OPERATOR).append("\">");
				appendOperator(proElementVo, buf);
			} else if(proElementVo.getProEleStart() != null) {
				buf.append(VAL_TYPE_INIT).append("\">");
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_INIT_MARK).append("/>").append(XML_RET);
			} else if(proElementVo.getProEleEnd() != null) {
				buf.append(VAL_TYPE_END).append("\">");
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_END_MARK).append("/>").append(XML_RET);
			}			

			if(proElementVo.getProEleDesignXml() != null) buf.append(proElementVo.getProEleDesignXml());
			
			if(proElementVo.getOpeId() != null) {
				buf.append(XML_TAB).append(XML_TAB).append("<").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
				appendDependencies(proElementVo, buf);
				buf.append(XML_TAB).append(XML_TAB).append("</").append(TAG_DEPENDENCIES).append(">").append(XML_RET);
			} else {
				appendDependencies(proElementVo, buf);
			}
			
			buf.append(XML_TAB).append("</").append(TAG_ELEMENT);			
			buf.append(">").append(XML_RET);
		}
	}

    public Collection<ProEleDependencyVo> getEleDependencies() {
		return elDependencies;
	}

	public Collection<ProEleEvtBusClassVo> getEleEvents() {
		return eleEvents;
	}

	public Collection<ProEleFormVo> getEleForms() {
		return eleForms;
	}

	public Collection<ProElementVo> getElements() {
		return elements;
	}

	public Collection<ProElePoolVo> getElePools() {
		return elePools;
	}

	public Collection<ProEleBusEntFormVo> getEntForms() {
		return entForms;
	}

	public Map<String, ? extends ProElementVo> getProcessMap() {
		return processMap;
	}

	public Collection<ProEvtBusClassVo> getProEvents() {
		return proEvents;
	}

	public void setEleDependencies(Collection<ProEleDependencyVo> eleDependencies) {
		this.elDependencies = eleDependencies;
	}

	public void setEleEvents(Collection<ProEleEvtBusClassVo> eleEvents) {
		this.eleEvents = eleEvents;
	}

	public void setEleForms(Collection<ProEleFormVo> eleForms) {
		this.eleForms = eleForms;
	}

	public void setElements(Collection<ProElementVo> elements) {
		this.elements = elements;
	}

	public void setElePools(Collection<ProElePoolVo> elePools) {
		this.elePools = elePools;
	}

	public void setEntForms(Collection<ProEleBusEntFormVo> entForms) {
		this.entForms = entForms;
	}

	/**
	 * Must be set before compareToPersist when dependencies carry target references, because
	 * linkDependencyTargets resolves them through this map.
	 */
	public void setProcessMap(Map<String, ? extends ProElementVo> map) {
		processMap = map;
	}

	public void setProDefinitionXml(String proDefinitionXml) {
		this.proDefinitionXml = proDefinitionXml;
	}
	
	public void setProDefinitionXmlFull(String proDefinitionXmlFull) {
        this.proDefinitionXmlFull = proDefinitionXmlFull;
    }

	public void setProEvents(Collection<ProEvtBusClassVo> proEvents) {
		this.proEvents = proEvents;
	}

	public ClaTreeVo getClaTreeVo() {
		return claTreeVo;
	}

	public void setClaTreeVo(ClaTreeVo claTreeVo) {
		this.claTreeVo = claTreeVo;
	}

	public Collection<ProNotPoolVo> getProNotPoolAlert() {
		return proNotPoolAlert;
	}

	public void setProNotPoolAlert(Collection<ProNotPoolVo> proNotPoolAlert) {
		this.proNotPoolAlert = proNotPoolAlert;
	}

	public Collection<ProNotPoolVo> getProNotPoolCreate() {
		return proNotPoolCreate;
	}

	public void setProNotPoolCreate(Collection<ProNotPoolVo> proNotPoolCreate) {
		this.proNotPoolCreate = proNotPoolCreate;
	}

	public Collection<ProNotPoolVo> getProNotPoolEnd() {
		return proNotPoolEnd;
	}

	public void setProNotPoolEnd(Collection<ProNotPoolVo> proNotPoolEnd) {
		this.proNotPoolEnd = proNotPoolEnd;
	}

	public Collection<ProNotPoolVo> getProNotPoolOverdue() {
		return proNotPoolOverdue;
	}

	public void setProNotPoolOverdue(Collection<ProNotPoolVo> proNotPoolOverdue) {
		this.proNotPoolOverdue = proNotPoolOverdue;
	}

	public HashMap<String, ProNotificationVo> getProNotGeneric() {
		return proNotGeneric;
	}

	public HashMap<String, ProNotMessageVo> getProNotMessages() {
		return proNotMessages;
	}
	
	/**
	 * Returns null when no message map has been set or when there is no message for the given
	 * event.
	 */
	public ProNotMessageVo getProNotMessageVo(String notEventType) {
	    if(proNotMessages!=null) {
	        return proNotMessages.get(notEventType);
	    }
	    else {
	        return null;
	    }
	}

	public Collection<ProEleBusEntStatusVo> getEleStates() {
		return eleStates;
	}

	public void setEleStates(Collection<ProEleBusEntStatusVo> eleStates) {
		this.eleStates = eleStates;
	}

	public boolean isHasTasks() {
		return hasTasks;
	}

	public void setHasTasks(boolean hasTasks) {
		this.hasTasks = hasTasks;
	}

	public Collection<MonProFormVo> getMonProForms() {
		return monProForms;
	}

	public void setMonProForms(Collection<MonProFormVo> monProForms) {
		this.monProForms = monProForms;
	}

	public Collection<ProDocEventsVo> getProDocEvents() {
		return proDocEvents;
	}

	public void setProDocEvents(Collection<ProDocEventsVo> proDocEvents) {
		this.proDocEvents = proDocEvents;
	}

	public ProDocFieldsVo getProDocFields() {
		return proDocFields;
	}

	public void setProDocFields(ProDocFieldsVo proDocFields) {
		this.proDocFields = proDocFields;
	}

    /**
     * @param proWsPublicationVo the proWsPublicationVo to set
     */
    public void setWsPublicationVo(WsPublicationVo proWsPublicationVo) {
        this.wsPublicationVo = proWsPublicationVo;
    }

    /**
     * @return the proWsPublicationVo
     */
    public WsPublicationVo getWsPublicationVo() {
        return wsPublicationVo;
    }

    /**
     * @param proWsPublicationCol the proWsPublicationCol to set
     */
    public void setProWsPublications(Collection<WsPublicationVo> proWsPublicationCol) {
        this.proWsPublications = proWsPublicationCol;
    }

    /**
     * @return the proWsPublicationCol
     */
    public Collection<WsPublicationVo> getProWsPublications() {
        return proWsPublications;
    }

    /**
     * @param proWsAttributeTskCol the proWsAttributeTskCol to set
     */
    public void setProWsAttributes(Collection<WsPubAttributeVo> proWsAttributeTskCol) {
        this.proWsAttributes = proWsAttributeTskCol;
    }

    /**
     * @return the proWsAttributeTskCol
     */
    public Collection<WsPubAttributeVo> getProWsAttributes() {
        return proWsAttributes;
    }

	public Long getCycle() {
		return cycle;
	}

	public void setCycle(Long cycle) {
		this.cycle = cycle;
	}

	public Integer getProInstIdeNum() {
		return proInstIdeNum;
	}

	public void setProInstIdeNum(Integer proInstIdeNum) {
		this.proInstIdeNum = proInstIdeNum;
	}

	public String getProInstIdePreFix() {
		return proInstIdePreFix;
	}

	public void setProInstIdePreFix(String proInstIdePreFix) {
		this.proInstIdePreFix = proInstIdePreFix;
	}

	public String getProInstIdePosFix() {
		return proInstIdePosFix;
	}

	public void setProInstIdePosFix(String proInstIdePosFix) {
		this.proInstIdePosFix = proInstIdePosFix;
	}

	public String getProXpdlId() {
		return proXpdlId;
	}

	public void setProXpdlId(String proXpdlId) {
		this.proXpdlId = proXpdlId;
	}

	public Date getFirstStart() {
		return firstStart;
	}

	public void setFirstStart(Date firstStart) {
		this.firstStart = firstStart;
	}

	public Date getLastExec() {
		return lastExec;
	}

	public void setLastExec(Date lastExec) {
		this.lastExec = lastExec;
	}
	
	public boolean hasInitTimer() {
		return hasInitTimer;
	}

	public void setHasInitTimer(boolean hasInitTimer) {
		this.hasInitTimer = hasInitTimer;
	}

	public FunctionalityVo getFunctionalityVo() {
		return functionalityVo;
	}

	public void setFunctionalityVo(FunctionalityVo functionalityVo) {
		this.functionalityVo = functionalityVo;
	}

	/**
     * @return the fncInProfile
     */
    public boolean isFncInProfile() {
        return fncInProfile;
    }

    /**
     * @param fncInProfile the fncInProfile to set
     */
    public void setFncInProfile(boolean fncInProfile) {
        this.fncInProfile = fncInProfile;
    }

    /**
     * @return Returns the task scheduler assignment type.
     */
    public String getTskSchAsgnType() {
        return tskSchAsgnType;
    }
    /**
     * @param tskSchAsgnType The task scheduler assignment type to set.
     */
    public void setTskSchAsgnType(String tskSchAsgnType) {
        this.tskSchAsgnType = tskSchAsgnType;
    }
    /**
     * @return Returns the task scheduler id.
     */
    public Integer getTskSchId() {
        return tskSchId;
    }
    /**
     * @param tskSchId The task scheduler id to set.
     */
    public void setTskSchId(Integer tskSchId) {
        this.tskSchId = tskSchId;
    }
    /**
     * @return Returns the task scheduler task id.
     */
    public Integer getTskSchTskId() {
        return tskSchTskId;
    }
    /**
     * @param tskSchAbsId The task scheduler task id to set.
     */
    public void setTskSchTskId(Integer tskSchAbsId) {
        this.tskSchTskId = tskSchAbsId;
    }
	
	  /**
     * @return Returns the task scheduler sub process id.
     */
    public Integer getTskSchSubProId() {
        return tskSchSubProId;
    }
    /**
     * @param subProId The task scheduler sub process id to set.
     */
    public void setTskSchSubProId(Integer subProId) {
        this.tskSchSubProId = subProId;
    }

	@Override
	public String getFlags() {
		// Flags come from the process flags inherited from ProcessVo; this class keeps no flag
		// state of its own.
		return getProFlags();
	}

	@Override
	public void setFlags(String mandantoryFlags) {
		// Stores the given flags through the process flag setter inherited from ProcessVo.
		setProFlagsCmp(mandantoryFlags);
	}
}
