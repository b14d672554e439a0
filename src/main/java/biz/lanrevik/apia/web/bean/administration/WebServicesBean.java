/*
 * Builds the XML model behind an administration screen for published web services and answers its
 * AJAX actions. buildWsXml gathers process and task publications (grouped by
 * buildPublicationTree), business-class and query publications, and obsolete service names into
 * four sections, each row made by createWsElement with an id of the form "envId-pubId". publish
 * and unpublish split that id, set currentKind from the request, find the publication with
 * findPublication, call the core facade, then buildStatusResponse re-reads it so the client sees
 * its new status. Deleted services are handled by unpublishDeleted and unpublishAllDeleted, which
 * reply with a rebuilt deleted list. webUsers, loaded in init, is shared state that isWebUser
 * reads to decide which user names are shown.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.WsTreeVo;
import com.st.util.labels.LabelManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps state between requests in webUsers, currentPublication and currentKind, so a call's result
 * can depend on what an earlier call set.
 */
public class WebServicesBean extends BasicFavoriteBean {

	/** Serial unique class identifier */
	private static final long serialVersionUID = 8011118557012708626L;
	
	/**
	 * Client-side function names; each response appends the success flag, giving calls such as
	 * "processXMLActionReturn(true)".
	 */
	private static String processXmlWebServicesFunction = "processXMLWebServices";
	private static String processXmlActionReturnFunction = "processXMLActionReturn";
	private static String processXmlUnpublishDeletedFunction = "processXMLUnpublishDeletedReturn";
	
	/**
	 * The root tag and its four section tags, always emitted in the order process, business class,
	 * query, deleted.
	 */
	private static String webServicesTag = "webServices";
	private static String webServicesProcessTag = "webServicesProcess";
	private static String webServicesBusClassTag = "webServicesBusClass";
	private static String webServicesQueryTag = "webServicesQuery";
	private static String webServicesDeletedTag = "webServicesDeleted";
	
	private static String webServiceTag = "webService";
	
	/**
	 * Property keys of each webService element; idKey, typeKey, nameKey, wssKey and userKey also
	 * serve as request parameter names in the public actions.
	 */
	private static String idKey = "id";
	private static String statusKey = "status";
	private static String nameKey = "name";
	private static String tooltipKey = "tooltip";
	private static String wssKey = "wss";
	private static String userKey = "user";
	private static String actionKey = "action";
	private static String typeKey = "type";
	
	/**
	 * PROC and TSK go into the tooltip of process and task rows; UD is written into the action
	 * property of deleted rows.
	 */
	private static String processTypeValue = "PROC";
	private static String taskTypeValue = "TSK";
	private static String unitTypeValue = "UD";
	
	/**
	 * Written into each row's type property and read back through the request into currentKind,
	 * where it picks the list findPublication searches.
	 */
	private static String procKindValue = "proc";
	private static String queryKindValue = "qry";
	private static String busClassKindValue = "busclass";
	
	/**
	 * Joins envId and publication id: env 3 with publication 17 gives "3-17", and a deleted row
	 * with null envId gives "null-<name>".
	 */
	private static String separator = "-";
	
	/**
	 * Null when loading failed; isWebUser then matches no one and webServicesUsers reloads it.
	 */
	private Collection<UserVo> webUsers = null;
	
	/**
	 * Last publication looked up; publish, unpublish and buildStatusResponse all overwrite it.
	 */
	private WsPublicationVo currentPublication = null;
	
	/**
	 * Kept from the last publish or unpublish request; findPublication reads it, so it must be set
	 * before that lookup.
	 */
	private String currentKind = null;
	
	
	/**
	 * A failed load is swallowed and leaves webUsers null rather than failing init.
	 */
	private void loadUsers(){
		try {
			this.webUsers = CoreFacade.getInstance().getWSUsers();
		} catch (DogmaException e) {
			this.webUsers = null;
		}
	}
	
	/**
	 * Groups publications into one node per process, keyed by refId. Type "P" entries supply the
	 * node's publication; type "T" tasks join the node of their owning process, found through
	 * getProcessId. When a task comes before its process, a placeholder node is made holding the
	 * environment, process id, the name from the process's last version and action "N". Any
	 * DogmaException drops the whole tree, returns null and queues the message.
	 */
	private Collection<WsTreeVo> buildPublicationTree(){
		Collection<WsTreeVo> tree = new ArrayList<WsTreeVo>();
		try {
			Collection<WsPublicationVo> procs = CoreFacade.getInstance().getWsProToAdministrate();
			for(WsPublicationVo process: procs){
				if(process.getWsPubType().equals("P")){
					WsTreeVo currentPro = findTreeNode(tree,process.getRefId());
					if(currentPro == null){
						currentPro = new WsTreeVo();
						currentPro.setWsPublicationVo(process);
						tree.add(currentPro);
					}
					else{
						// Replaces the placeholder publication while keeping the tasks already
						// attached to the node.
						currentPro.setWsPublicationVo(process);
					}
				}
				else if(process.getWsPubType().equals("T")){
					Integer proId = CoreFacade.getInstance().getProcessId(process.getEnvId(), process.getRefId());
					WsTreeVo currentPro = findTreeNode(tree,proId);
					if(currentPro == null){
						currentPro = new WsTreeVo();
						currentPro.setWsPublicationVo(new WsPublicationVo());
						currentPro.getWsPublicationVo().setEnvName(process.getEnvName());
						currentPro.getWsPublicationVo().setRefId(proId);
						currentPro.getWsPublicationVo().setWsName(
								CoreFacade.getInstance().getProcess(
										process.getEnvId(), 
										proId, 
										CoreFacade.getInstance().getProcessLastVersion(process.getEnvId(), proId)
								).getProName());
						// Since the name is filled in, buildWsXml still renders the placeholder as
						// a process row, with action N and no publication id.
						currentPro.getWsPublicationVo().setPermitedAction("N");
						tree.add(currentPro);
					}
					if(currentPro.getWsTasks()==null){
						currentPro.setWsTasks(new ArrayList<WsPublicationVo>());
					}
					currentPro.getWsTasks().add(process);
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			tree = null;
		}
		return tree;
	}
	
	/**
	 * Linear search returning the first node whose publication refId equals id, skipping nodes
	 * without a publication; null when none matches.
	 */
	private WsTreeVo findTreeNode(Collection<WsTreeVo> tree,Integer id){
		for(WsTreeVo treeNode: tree){
			if(treeNode.getWsPublicationVo() != null && treeNode.getWsPublicationVo().getRefId().equals(id)){
				return treeNode;
			}
		}
		return null;
	}
	
	/**
	 * On failure the message is queued and null returned; callers check with
	 * CollectionUtil.notEmpty, so null renders as an empty section.
	 */
	private Collection<WsPublicationVo> getBusClasses(){
		try {
			return CoreFacade.getInstance().getWsBusClassToAdministrate();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	private Collection<WsPublicationVo> getQueries(){
		try {
			return CoreFacade.getInstance().getWsQueryToAdministrate();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Same null-on-failure rule; these names are the services listed in the deleted section.
	 */
	private Collection<String> getObsoleteWs() {
		try {
			return CoreFacade.getInstance().getWsObsolete();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * All four sections are added even when their lookups fail or are empty. Within the process
	 * section, rows are flat: each process row is followed by its task rows, all marked with the
	 * proc kind.
	 */
	private Xml buildWsXml(){
		Xml wsXml = new Xml(webServicesTag);
		
		Collection<WsTreeVo> tree = buildPublicationTree();
		Xml processXml = new Xml(webServicesProcessTag);
		wsXml.addChild(null, processXml);
		if(CollectionUtil.notEmpty(tree)){
			for(WsTreeVo treeNode: tree){
				WsPublicationVo process = treeNode.getWsPublicationVo();
				if(process != null){
					WsPublicationVo task = null;
					// A nameless node skips its own row but its tasks are still listed.
					if(StringUtil.notEmpty(process.getWsName())){
						processXml.addChild(null, createWsElement(process.getWsPubId(),process.getEnvId(), process.getStatus(), 
								process.getWsName(), processTypeValue, process.getEnvName(), process.getWss(),
								process.getWssUser(), process.getPermitedAction(),procKindValue));
					}
					if(CollectionUtil.notEmpty(treeNode.getWsTasks())){
						for(WsPublicationVo wsTask : treeNode.getWsTasks()){
							processXml.addChild(null, createWsElement(wsTask.getWsPubId(),wsTask.getEnvId(), wsTask.getStatus(), 
								wsTask.getWsName(), taskTypeValue, wsTask.getEnvName(), wsTask.getWss(),
								wsTask.getWssUser(), wsTask.getPermitedAction(),procKindValue));
						}
					}
				}
			}
		}
		
		Collection<WsPublicationVo> busClasses = getBusClasses();			
		Xml busClassesXml= new Xml(webServicesBusClassTag);
		wsXml.addChild(null, busClassesXml);	
		if(CollectionUtil.notEmpty(busClasses)){
			for(WsPublicationVo busClass : busClasses){
				// Entries that are null or have no name are left out.
				if(busClass != null && StringUtil.notEmpty(busClass.getWsName())){				
					busClassesXml.addChild(null, createWsElement(busClass.getWsPubId(),busClass.getEnvId(), busClass.getStatus(),
							busClass.getWsName(), null, busClass.getEnvName(), busClass.getWss(), busClass.getWssUser(), 
							busClass.getPermitedAction(),busClassKindValue));		
				}
			}
		}
		
		Collection<WsPublicationVo> queries = getQueries();			
		Xml queriesXml= new Xml(webServicesQueryTag);
		wsXml.addChild(null, queriesXml);	
		if(CollectionUtil.notEmpty(queries)){
			for(WsPublicationVo qry : queries){
				if(qry != null && StringUtil.notEmpty(qry.getWsName())){				
					queriesXml.addChild(null, createWsElement(qry.getWsPubId(),qry.getEnvId(), qry.getStatus(),
							qry.getWsName(), null, qry.getEnvName(), qry.getWss(), qry.getWssUser(), 
							qry.getPermitedAction(),queryKindValue));		
				}
			}
		}
		
		Collection<String> deleted = getObsoleteWs();
		Xml deletedXml = new Xml(webServicesDeletedTag);
		wsXml.addChild(null, deletedXml);	
		if(CollectionUtil.notEmpty(deleted)){
			for(String wsName: deleted){
				if(StringUtil.notEmpty(wsName)){
					// The name serves as both id and name; with envId null the id becomes
					// "null-<name>", and UD fills the action property.
					deletedXml.addChild(null, createWsElement(wsName, null, null, wsName, null,
							null, null, null, unitTypeValue,null));
				}
			}
		}
				
		return wsXml;
	}
	
	/**
	 * Assembles one row. The name gains the environment in parentheses, e.g. "Orders" in "Prod"
	 * gives "Orders (Prod)". wss "1" maps to "true" and anything else, null included, to "false".
	 * The user shows only when isWebUser accepts it, else an empty string. The tooltip is set only
	 * for a non-empty type.
	 */
	private Xml createWsElement(Object id, Integer envId, String status, String name,String type, String envName,
			String wss,String user,String action,String wsType){
		Xml wsXml = new Xml(webServiceTag);
		wsXml.addProperty(idKey, envId+separator+id);
		wsXml.addProperty(statusKey, status);
		if(StringUtil.notEmpty(envName)){
			wsXml.addProperty(nameKey, name+" ("+envName+")");
		}
		else{
			wsXml.addProperty(nameKey, name);
		}
		if(StringUtil.notEmpty(type)){
			wsXml.addProperty(tooltipKey, type);
		}
		wsXml.addProperty(wssKey, "1".equals(wss)?"true":"false");
		wsXml.addProperty(userKey, isWebUser(user) ? user : "");
		wsXml.addProperty(actionKey, action);
		wsXml.addProperty(typeKey, wsType);
		return wsXml;
	}
	
	/**
	 * Re-fetches the publication by currentKind and returns a single row carrying its id, status
	 * and permitted action, all other fields passed as null. If nothing matches, the reply is an
	 * empty AjaxXml apart from messages. On success it also adds an ajaxHiddeAll action with
	 * parameter 1000.
	 */
	private AjaxXml buildStatusResponse(HttpServletRequestResponse request,boolean success,Integer envId, Integer wsId){
		AjaxXml ajaxXml = new AjaxXml();
		try {
			currentPublication = findPublication(envId,wsId);
			if(currentPublication!=null){
				Xml resultXml = new Xml("result");
				resultXml.setMainTag(false);
				Xml wsXmlTag = new Xml(webServicesTag);
				wsXmlTag.addChild(null, createWsElement(currentPublication.getWsPubId(), 
						currentPublication.getEnvId(), 
						currentPublication.getStatus(),
						null, null, null, null, null, 
						currentPublication.getPermitedAction(),null));
				resultXml.addChild(null, wsXmlTag);
				AjaxFunction ajaxFunction = new AjaxFunction(processXmlActionReturnFunction+"("+success+")");
				ajaxFunction.addMessage(new AjaxFunction.Message("result",resultXml));
				ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
				if(success){
					AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
					ajaxAction.addParam(new AjaxParam("1000"));
					ajaxXml.addAction(ajaxAction);
				}
			}
		} catch (DogmaException e) {
			// The failure is reported through processException; the reply keeps whatever was built
			// before it.
			processException(request, e);
		} 
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/**
	 * Reads the obsolete list again after the action, so the client receives the list as it stands
	 * now, wrapped as a result holding only the deleted section.
	 */
	private AjaxXml buildDeletedResponse(HttpServletRequestResponse request,boolean success){
		AjaxXml ajaxXml = new AjaxXml();
		Collection<String> deleted = getObsoleteWs();
		Xml resultXml = new Xml("result");
		resultXml.setMainTag(false);
		Xml wsXml = new Xml(webServicesTag);
		Xml deletedXml = new Xml(webServicesDeletedTag);
		if(CollectionUtil.notEmpty(deleted)){
			for(String wsName: deleted){
				if(StringUtil.notEmpty(wsName)){
					deletedXml.addChild(null, createWsElement(wsName, null, null, wsName, null,
							null, null, null, unitTypeValue,null));
				}
			}
		}
		wsXml.addChild(null, deletedXml);
		resultXml.addChild(null, wsXml);
		AjaxFunction ajaxFunction = new AjaxFunction(processXmlUnpublishDeletedFunction+"("+success+")");
		ajaxFunction.addMessage(new AjaxFunction.Message("result",resultXml));
		ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		if(success){
			AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
			ajaxAction.addParam(new AjaxParam("2000"));
			ajaxXml.addAction(ajaxAction);
		}
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/**
	 * Chooses the list by currentKind, then matches on both publication id and environment id.
	 * Returns null when currentKind is empty, wsId is null or no entry matches.
	 */
	private WsPublicationVo findPublication(Integer envId,Integer wsId) throws DogmaException{
		WsPublicationVo ws = null;
		Collection<WsPublicationVo> wsToAdm = null;
		if(StringUtil.notEmpty(currentKind) && wsId != null){
			if(currentKind.equals(procKindValue)){
				wsToAdm = CoreFacade.getInstance().getWsProToAdministrate();
			}
			else if(currentKind.equals(queryKindValue)){
				wsToAdm = CoreFacade.getInstance().getWsQueryToAdministrate();
			}
			else if(currentKind.equals(busClassKindValue)){
				wsToAdm = CoreFacade.getInstance().getWsBusClassToAdministrate();
			}
			for(WsPublicationVo wsPub: wsToAdm){
				if(wsPub.getWsPubId().equals(wsId) && wsPub.getEnvId().equals(envId)){
					return wsPub;
				}
			}
		}
		return ws;
	}
	
	/**
	 * Exact login comparison against the loaded users; false for a null or empty list.
	 */
	private boolean isWebUser(String login){
		boolean isWebUser = false;
		if(CollectionUtil.notEmpty(webUsers)){
			for(UserVo user : webUsers){
				if(user.getUsrLogin().equals(login)){
					return true;
				}
			}
		}
		return isWebUser;
	}
	
	/**
	 * Passes the local host name and the request's server port along with the service name.
	 */
	private void unpublishDeletedService(HttpServletRequestResponse request,String wsName) throws DogmaException, UnknownHostException{
		CoreFacade.getInstance().unPublishDeletedWs(wsName, InetAddress.getLocalHost().getHostName(), request.getRequest().getServerPort());
	}
	
	@Override
	public void init(HttpServletRequestResponse request) {
		// The base initialisation runs first, then the web-service users are loaded once.
		super.init(request);
		loadUsers();
	}
	
	/** Load web services info */
	public AjaxXml loadWebServices(HttpServletRequestResponse request){
		Xml resultXml = new Xml("result");
		resultXml.setMainTag(false);
		resultXml.addChild(null, buildWsXml());
		AjaxFunction ajaxFunction = new AjaxFunction(processXmlWebServicesFunction+"("+true+")");
		ajaxFunction.addMessage(new AjaxFunction.Message("result",resultXml));		
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}

	/** Publish web service */
	public AjaxXml publish(HttpServletRequestResponse request){
		AjaxXml ajaxXml = new AjaxXml();
		currentPublication =  null;
		String ids = null;
		String[] arrIds = null;
		// The id parameter is "envId-pubId", so index 0 is the environment and index 1 the
		// publication id.
		ids = getParameterAsString(request, idKey);
		arrIds = StringUtil.split(ids, separator);
		try {
			currentKind = getParameterAsString(request, typeKey);
			currentPublication = findPublication(Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
			// The checkbox value is stored as "1" or "0", which createWsElement later turns back
			// into "true" or "false".
			currentPublication.setWss(getParameterAsBoolean(request, wssKey)?"1":"0");
			currentPublication.setWssUser(getParameterAsString(request, userKey));
			// An empty user choice is stored as null so no user is attached to the publication.
			if("".equals(currentPublication.getWssUser())){
				currentPublication.setWssUser(null);
			}
			
			// Publishes with this server's host name and port and the id of the requesting user.
			CoreFacade.getInstance().publishWs(
					currentPublication, 
					InetAddress.getLocalHost().getHostName(), 
					request.getRequest().getServerPort(),
					getUserData(request).getUserId()
			);
			
			// Re-reads the publication so the reply shows its status after publishing.
			ajaxXml = buildStatusResponse(request,true,Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
		} catch (DogmaException e) {
			e.printStackTrace();
			processException(request, e);
			// A failure reply is built only when the publication was found; otherwise only the
			// messages are returned.
			if(currentPublication!=null){				
				ajaxXml = buildStatusResponse(request,false,Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
			}			
		} catch (UnknownHostException e) {
			processException(request, e);
		} 
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/** Unpublish web service */
	public AjaxXml unpublish(HttpServletRequestResponse request){
		AjaxXml ajaxXml = new AjaxXml();
		currentPublication =  null;
		String ids = null;
		String[] arrIds = null;
		// Same id format and lookup as publish, but the publication is passed to the facade
		// unchanged.
		ids = getParameterAsString(request, idKey);
		arrIds = StringUtil.split(ids, separator);
		try {
			currentKind = getParameterAsString(request, typeKey);
			currentPublication = findPublication(Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
			CoreFacade.getInstance().unPublishWs(
					currentPublication, 
					InetAddress.getLocalHost().getHostName(), 
					request.getRequest().getServerPort()
			);
			// Re-reads after unpublishing so the client gets the updated status and action.
			ajaxXml = buildStatusResponse(request,true,Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
		} catch (DogmaException e) {
			processException(request, e);
			if(currentPublication!=null){
				ajaxXml = buildStatusResponse(request,false,Integer.valueOf(arrIds[0]),Integer.valueOf(arrIds[1]));
			}
			
		} catch (UnknownHostException e) {
			processException(request, e);
		} 
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/** Unpublish deleted web service */
	public AjaxXml unpublishDeleted(HttpServletRequestResponse request){
		AjaxXml ajaxXml = new AjaxXml();
		// The name parameter holds the row id built by createWsElement for deleted entries.
		String ids = getParameterAsString(request, nameKey);
		// Deleted entries carry "null-<name>" as their id, so everything after the first separator
		// is the service name.
		String[] arrIds = StringUtil.split(ids, separator);
		String wsName = ids.substring(ids.indexOf(separator) + separator.length());
		try {
			// Success or failure, the reply carries the freshly read deleted list so the client
			// can redraw it.
			unpublishDeletedService(request,wsName);
			ajaxXml = buildDeletedResponse(request,true);
		} catch (DogmaException e) {
			processException(request, e);
			ajaxXml = buildDeletedResponse(request,false);
		} catch (UnknownHostException e) {	
			processException(request, e);
			ajaxXml = buildDeletedResponse(request,false);
		}
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/** Unpublish all deleted web services */
	public AjaxXml unpublishAllDeleted(HttpServletRequestResponse request){
		AjaxXml ajaxXml = new AjaxXml();
		boolean error = false;
		// Each name is tried even after a failure; every failure is reported and clears the
		// success flag. With three names where the second fails, the first and third are
		// unpublished and the reply is built with false.
		Collection<String> deleted = getObsoleteWs();
		for(String wsName: deleted){
			try {
				unpublishDeletedService(request,wsName);
			} catch (DogmaException e) {
				processException(request, e);
				error = true;
			} catch (UnknownHostException e) {
				processException(request, e);
				error = true;
			}
		}	
		ajaxXml = buildDeletedResponse(request,!error);
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
	
	/** WebServices users */
	public AjaxXml webServicesUsers(HttpServletRequestResponse request){
		// Builds the user-choice form for one row; the labels come from the requesting user's
		// label set and language.
		UserData userData = getUserData(request);
		AjaxXml ajaxXml = new AjaxXml();
		
		// Retries the load if init or an earlier call failed to get the users.
		if(webUsers == null){
			loadUsers();
		}
		
		String idForm = getParameterAsString(request, "id");
		String selUser = getParameterAsString(request, "selected");
		// A selected login that is not a known web user is shown as no selection.
		if(StringUtil.isEmpty(selUser) || !isWebUser(selUser)){
			selUser = "";
		}
		boolean blocked = getParameterAsBoolean(request, "blocked");

		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titUsu"));
		form.setAjaxSumbit(false);
		// When not blocked, an editable radio list is offered; when blocked, the current choice is
		// only displayed.
		if(!blocked){
			AjaxElement element = null;
			if(CollectionUtil.notEmpty(webUsers)){
				// Sized for every user plus the leading empty "no user" option.
				Collection<AjaxOption> options = new ArrayList<AjaxOption>(webUsers.size()+1);
				options.add(new AjaxOption("",LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNoUsr")));
				for(UserVo user : webUsers){
					options.add(new AjaxOption(user.getUsrLogin(), user.getUsrLogin()));
				}
				element = AjaxElementFactory.radio("radUsers",selUser,options);
				// escape the request value before placing it inside a JavaScript string literal
				String jsIdForm = idForm == null ? null : idForm.replace("\\", "\\\\").replace("'", "\\'");
				// On change the client gets the form id and the chosen login, the empty value
				// meaning no user.
				element.setOnChange("changeUserSelected('"+jsIdForm+"',this.value)");
				form.addElement(element);
			}
			
			else{
				// With no web users available, a message replaces the list.
				element = AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgNoUsrWS"));
				form.addElement(element);
			}
		}
		else{
			AjaxElement element = AjaxElementFactory.columnText(
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+":");
			element.addProperty("class", "highlited");
			form.addElement(element);
			// Shows the chosen login, or a "not have" label when none is set.
			if(StringUtil.notEmpty(selUser)){
				element = AjaxElementFactory.columnText(selUser);
				form.addElement(element);
			}
			else{
				element = AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNotHave"));
				form.addElement(element);
			}
		}
		ajaxXml = new AjaxXml(new AjaxLoad(form));
		generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}
}
