/*
 * Backs an administration screen for environment messages: a paged list, create and edit forms,
 * bulk delete, purging old messages and sending a message's pools to the page as XML. modeGlobal,
 * set from the request in init, decides whether every step works across all environments or only
 * the user's own. canCreate or canUpdate must run before confirm, loadPools or getObjectId,
 * because those read the editionObject and modeCreate they set. Messages are addressed by keys of
 * the form "envId_msgId", which serve as row ids, as selection entries and as the ids parsed back
 * from requests.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.labels.EnvMessageBusiness;
import com.talvalor.vo.EnvMessageVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.MessageFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Per-session bean whose fields carry the message being edited and the screen mode between
 * requests.
 */
public class MessagesBean extends BasicAdminBean<EnvMessageVo> {
	/**
	 * Picks add versus update in confirm; canCreate sets it true, and canUpdate sets it false only
	 * after loading succeeds.
	 */
	private boolean modeCreate = true;
	/**
	 * True covers every environment; false scopes the filter, new messages, pool loading on
	 * update, purging and the list columns to the user's environment.
	 */
	private boolean modeGlobal = true;
	
	/**
	 * Stays null until canCreate or canUpdate runs; applyRequestParameters, loadPools and
	 * getObjectId dereference it.
	 */
	private EnvMessageVo editionObject = null;
  /**
   * Filled by loadEnvironment; while the list renders they are overwritten row by row, so they
   * hold the last environment looked up.
   */
  private String envName = null;
  private String envTitle = null;

  /**
   * Joins environment and message ids, so environment 3 and message 12 give the key "3_12".
   */
  private static final String keySeparator = "_";
	private static final String poolsTag = "pools";
	private static final String poolTag = "pool";
	private static final String nameTag = "name";
	private static final long serialVersionUID = 8011118557022708626L;

	public MessagesBean(String sessionId) {
		super(sessionId);
	}
	
	/**
	 * Copies the submitted form into editionObject, replacing its environment id even when
	 * canCreate preset one. A non-numeric pool id makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void applyRequestParameters(HttpServletRequestResponse hsrp) {
		editionObject.setEnvId(getParameterAsInteger(hsrp, "environmentId"));
		editionObject.setEnvMsgText(getParameterAsString(hsrp, "envMsgText"));
		editionObject.setEnvMsgDateFrom(getParameterAsFormatedDate(hsrp, "envDteFrom"));
		editionObject.setEnvMsgDateTo(getParameterAsFormatedDate(hsrp, "envDteTo"));
		
		String poolsSelected = getParameterAsString(hsrp, "poolsSelected"); // Sep by ";" and a middle dot
		// The "allPools" value stands for every pool: the flag becomes 1 and the explicit pool
		// list is emptied.
		if ("allPools".equals(poolsSelected)) {
			editionObject.setEnvMsgAllPools(Integer.valueOf(1));
			editionObject.setMsgPools(new ArrayList<PoolVo>());
		} else {
			String pools[] = StringUtil.split(poolsSelected, ";");
			String poolData[] = null;
			PoolVo aux = null;
			Collection<PoolVo> productPools = new ArrayList<PoolVo>();
			editionObject.setEnvMsgAllPools(Integer.valueOf(0));
			// For "4·Sales;7·Support" this builds pool 4 named Sales and pool 7 named Support,
			// with the all-pools flag at 0.
			for (String pool : pools) {
				poolData = StringUtil.split(pool, "\u00b7");
				aux = new PoolVo();
				aux.setPoolId(Integer.valueOf(poolData[0]));
				aux.setPoolName(poolData[1]);
				productPools.add(aux);				
			}
			editionObject.setMsgPools(productPools);
		}
	}
	
	/**
	 * On a DogmaException both fields become empty strings, so a failed lookup never shows the
	 * previous environment's name or title.
	 */
	private void loadEnvironment(Integer envId) {
	  try {
      EnvironmentVo env = CoreFacade.getInstance().getEnvironment(envId);
      envName = env.getEnvName();
      envTitle = env.getEnvTitle();
    } catch (DogmaException e) {
      envName = "";
      envTitle = "";
    }
	}
	
	/**
	 * The capacity of 5 is only a starting size; the builder grows for longer ids. A null id
	 * appends as the text "null".
	 */
	private String buildKey(Integer envId, Integer msgId) {
		StringBuilder sb = new StringBuilder(5);
		sb.append(envId).append(keySeparator).append(msgId);
		return sb.toString();
	}
	
	/**
	 * Wraps each pool as a "pool" element with "id" and "name" properties under one "pools"
	 * element; when notEmpty is false the element has no children.
	 */
	private Xml buildPoolsXml(Collection<PoolVo> pools) {
    Xml aux = null;
    Xml poolsXml = new Xml(poolsTag);
    if (CollectionUtil.notEmpty(pools))
      for (PoolVo pool : pools) {
        aux = new Xml(poolTag);
        aux.addProperty("id", pool.getPoolId());
        aux.addProperty(nameTag, (Object) pool.getPoolName());
        poolsXml.addChild(null, aux);
      }
    return poolsXml;
	}
	
  public EnvMessageVo getEditionObject() {
    return editionObject;
  }

  /**
   * Only switches to environment mode, never back to global, and does so before super.init runs.
   */
  public void init(HttpServletRequestResponse hsrp) {
    if (hsrp.getRequest().getParameter("environment") != null)
      modeGlobal = false;
    super.init(hsrp);
  }

  public Collection<?> getDependencies(HttpServletRequestResponse hsrp, boolean multiple) {
    return null;
  }

  /**
   * In environment mode the user's environment id is preset, though applyRequestParameters later
   * overwrites it with the form's environmentId.
   */
  public boolean canCreate(HttpServletRequestResponse hsrp) {
    editionObject = new EnvMessageVo();
    if (!modeGlobal)
      editionObject.setEnvId(getUserData(hsrp).getEnvironmentId());
    modeCreate = true;
    return true;
  }

  /**
   * The "id" parameter is one key such as "3_12"; the selection is reset to just that key before
   * loading. In environment mode the message's pools are replaced with those returned by
   * getMessageEnvPools2. On a DogmaException it reports the error, returns false and leaves
   * modeCreate as it was.
   */
  public boolean canUpdate(HttpServletRequestResponse hsrp) {
  	String selected = getParameterAsString(hsrp, "id");
		String aux[] = StringUtil.split(selected, keySeparator);
  	
		resetSelected();
		addSelected(buildKey(Integer.valueOf(aux[0]), Integer.valueOf(aux[1])));
		
    try {
      editionObject = EnvMessageBusiness.getInstance().getEnvMessage(Integer.valueOf(aux[0]), Integer.valueOf(aux[1]));
      if (!modeGlobal) {
      	Collection<PoolVo> msgPools = EnvMessageBusiness.getInstance().getMessageEnvPools2(Integer.valueOf(aux[0]), Integer.valueOf(aux[1]));
      	editionObject.setMsgPools(msgPools);
      }
      loadEnvironment(editionObject.getEnvId());
			modeCreate = false;
      return true;
    } catch (DogmaException e) {
      processException(hsrp, e);
      return false;
    } 
  }

  /**
   * Saves editionObject as a new or updated message depending on modeCreate; an update also passes
   * the dates and modeGlobal. On success the selection becomes the saved message's key so the list
   * marks it. On failure the empty AjaxXml is returned, and messages are appended in both cases.
   */
  public AjaxXml confirm(HttpServletRequestResponse hsrp) {
  	UserData userData = getUserData(hsrp);
  	AjaxXml result = new AjaxXml();

  	try {
  		applyRequestParameters(hsrp);
  		if (modeCreate) {
  			EnvMessageBusiness.getInstance().addMessage(editionObject, userData.getUserId());
  		} else {
  			EnvMessageBusiness.getInstance().updateMessage(editionObject, editionObject.getEnvMsgDateFrom(),
          editionObject.getEnvMsgDateTo(), userData.getUserId(), modeGlobal);
  		}
  		resetSelected();
  		addSelected(buildKey(editionObject.getEnvId(), editionObject.getEnvMsgId()));
  		result = generateResultGoBack(hsrp);
  	} catch (DogmaException e) {
  		processException(hsrp, e);
  	}

    generateXmlMessages(hsrp, result);
    return result;
  }

  /**
   * "id" holds keys separated by ";", such as "3_12;3_15". Every message is fetched first and then
   * all are deleted in one call, so a failed fetch means deleteMessages is never reached. The
   * deleted count is the number of keys, and on any DogmaException null is returned, with the
   * selection holding only the keys added before the failure.
   */
  public DeleteResultVo processDelete(HttpServletRequestResponse hsrp) {
    UserData userData = getUserData(hsrp);
    resetSelected();
		String selected = getParameterAsString(hsrp, "id");
		String ids[] = StringUtil.split(selected, ";");
		Collection<EnvMessageVo> deletedMessages = new ArrayList<EnvMessageVo>(ids.length);
    try {
    	for (String id : ids) {
    		String[] aux2 = StringUtil.split(id, keySeparator);
    		Integer idEnv = Integer.valueOf(aux2[0]);
    		Integer idMsg = Integer.valueOf(aux2[1]);    		
    		addSelected(buildKey(idEnv, idMsg));
        deletedMessages.add(EnvMessageBusiness.getInstance().getEnvMessage(idEnv, idMsg));
    	}
      EnvMessageBusiness.getInstance().deleteMessages(deletedMessages, userData.getUserId());
      DeleteResultVo deleteResult = new DeleteResultVo();
      deleteResult.addCantDeleteDeps(new ArrayList<BasicVo>());
      deleteResult.addCantDeletePerm(new ArrayList<BasicVo>());
      deleteResult.setAmountDeleted(ids.length);
      deleteResult.setDoneOk(true);
      return deleteResult;
    } catch (DogmaException e) {
        processException(hsrp, e);
        return null;
    }
  }
  
  /**
   * Turns the page number into an inclusive, 1-based record range: with 20 rows per page, page 3
   * gives records 41 to 60. A page of zero or less is treated as page 1.
   */
  public NavigationVo getDataList(HttpServletRequestResponse hsrp) {
    try {
			if (currentPage <= 0)
				currentPage = 1;
			Integer recordsPerPage = Parameters.ROWS_PER_PAGE;
			Integer lastPage = recordsPerPage * currentPage;
			Integer firstRecord = lastPage - recordsPerPage + 1;			
			return EnvMessageBusiness.getInstance().getPagedMessages(firstRecord, lastPage, (MessageFilterVo)filter);
		} catch (DogmaException e) {
			processException(hsrp, e);
			return new NavigationVo();
		}
  }

  /**
   * Reads modeGlobal when it runs, so a later setModeGlobal reaches the list only once the filter
   * is rebuilt.
   */
  public void initFilter(HttpServletRequestResponse hsrp) {
    MessageFilterVo filter = new MessageFilterVo();
    filter.setGlobal(modeGlobal);
    if (!filter.isGlobal())
      filter.setEnvId(getUserData(hsrp).getEnvironmentId());
    this.filter = filter;    
  }

  /**
   * In global mode the first column is the environment title, fetched once per row through
   * loadEnvironment. Message text is HTML-escaped, and "selected" reflects whether the row's key
   * is in the selection set by canUpdate, confirm or processDelete.
   */
  public AjaxRow getListColumns(BasicVo listElement, HttpServletRequestResponse hsrp) {
  	EnvMessageVo vo = (EnvMessageVo)listElement;
  	String id = buildKey(vo.getEnvId(), vo.getEnvMsgId());
  	Collection<AjaxCell> cells = new ArrayList<AjaxCell>();  		
  	
  	if (modeGlobal) {
  	  loadEnvironment(vo.getEnvId());	  
  	  cells.add(new AjaxCell(getEnvTitle()));
  	}
  	cells.add(new AjaxCell(getDateAsString(hsrp, vo.getEnvMsgDateFrom())));
  	cells.add(new AjaxCell(getDateAsString(hsrp, vo.getEnvMsgDateTo())));
  	cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getEnvMsgText())));    	
  	cells.add(new AjaxCell(vo.getRegUser()));
  	cells.add(new AjaxCell(getDateAsString(hsrp, vo.getRegDate())));
  	
  	AjaxRow row = new AjaxRow(cells);
  	row.addProperty("id", (Object) id);
  	row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));
  	
		return row;
  }
  
  public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse hsrp) {
		return null;
  }
  
  public boolean canClone(HttpServletRequestResponse hsrp) {
    return false;
  }

  public AjaxXml prepareCloneModal(HttpServletRequestResponse hsrp) {
    return null;
  }

  public AjaxXml confirmClone(HttpServletRequestResponse hsrp) {
    return null;
  }
  
  /**
   * Throws NullPointerException if neither canCreate nor canUpdate has run.
   */
  public Integer getObjectId() {
		return editionObject.getEnvMsgId();
	}
    	
	public Integer getObjectId(BasicVo bvo) {
		return null;
	}
	
	public String getObjectName(BasicVo bvo) {
		return null;
	}

	/**
	 * Purges old messages for the user's environment or globally, depending on modeGlobal. On
	 * success it shows the "msgOpOk" label and queues a refresh call and a hide-all action, each
	 * given "1000" as its first parameter.
	 */
	public AjaxXml initialize(HttpServletRequestResponse hsrp) {
		UserData ud = getUserData(hsrp); 
		AjaxXml result = new AjaxXml();
		try {
			EnvMessageBusiness.getInstance().purgeOldMessages(ud.getEnvironmentId(), modeGlobal);
			result = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgOpOk"), true)));
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateRefresh"));
			result.addAction(action);
			AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
			action2.addParam(new AjaxParam("1000"));
			result.addAction(action2);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
    generateXmlMessages(hsrp, result);
    return result;
	}

	/**
	 * Sends editionObject's pools, wrapped in a "result" element marked as not the main tag, to
	 * the page function processXMLPools.
	 */
	public AjaxXml loadPools(HttpServletRequestResponse hsrp) {
		Xml poolsXml = new Xml("result");
		poolsXml.setMainTag(false);		
		poolsXml.addChild(null, buildPoolsXml(editionObject.getMsgPools()));
		AjaxFunction function = new AjaxFunction("processXMLPools");
		function.addMessage(new AjaxFunction.Message("result", poolsXml));
		AjaxXml toSend = new AjaxXml(new AjaxLoad(function));
		generateXmlMessages(hsrp, toSend);
		return toSend;
	}
	
  public boolean isModeGlobal() {
    return modeGlobal;
  }
  public void setModeGlobal(boolean modeGlobal) {
    this.modeGlobal = modeGlobal;
  }

  public boolean isModeCreate() {
    return modeCreate;
  }

  public void setModeCreate(boolean modeCreate) {
    this.modeCreate = modeCreate;
  }

  public String getEnvName() {
    return envName;
  }

  public void setEnvName(String envName) {
    this.envName = envName;
  }

  public String getEnvTitle() {
    return envTitle;
  }

  public void setEnvTitle(String envTitle) {
    this.envTitle = envTitle;
  }
}
