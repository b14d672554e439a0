/*
 * Static helpers that build relative action URLs as strings, usually an action path with
 * "?action=..." and query parameters. Most builders turn null arguments into empty strings and add
 * a tabId taken from System.currentTimeMillis(), so two calls a millisecond apart give different
 * links. Some results begin with "/" and others do not, so callers must use each one as returned.
 * The Integer overload of craeteQueryActionInit looks up the stored query and hands off to the
 * matching monitor builder, falling back to the plain query link.
 */
package biz.lanrevik.apia.web;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.QueryVo;

public class LinkFactory {

	public static String createTasksListAction() {

		return "apia.taskslist.TasksListAction.run";
	}

	public static String createTasksListActionInitPreFilter() {

		return "apia.taskslist.TasksListAction.run?action=init&preFilter=true&favFncId=19";
	}

	/*** EXECUTION ***/
	public static String createExecutionTaskActionForceAcquire() {

		return "apia.execution.TaskAction.run?action=getTask&forceAcquire=true";
	}
	
	

	/**
	 * Gives the same getTask call as the no-argument version, but with the process and element
	 * instance ids, a fresh tabId and an always-empty favFncId.
	 */
	public static String createExecutionTaskActionForceAcquire(
			Object proInstId,
			Object proEleInstId, 
			String tokenId) {
		// Null arguments become "" so the concatenation writes "proInstId=" rather than the text
		// "null".
		proInstId = proInstId == null ? "" : proInstId;
		proEleInstId = proEleInstId == null ? "" : proEleInstId;
		tokenId = tokenId == null ? "" : tokenId;
		
		return "/apia.execution.TaskAction.run?action=getTask&forceAcquire=true&proInstId="+proInstId+"&proEleInstId="+proEleInstId
				+"&tabId="+System.currentTimeMillis()
				+"&favFncId="
				+"&tokenId="+tokenId;
	}

	/*
	 * EntInstanceListAction
	 */

	public static String createExecutionTaskActionConfirmSelection(
			Object busEntId,
			String tokenId) {
		busEntId = busEntId == null ? "" : busEntId;
		tokenId = tokenId == null ? "" : tokenId;
		
		return "/apia.execution.EntInstanceListAction.run?action=confirmSelection"
				+"&busEntId="+busEntId
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}

	/*
	 * TaskAction
	 */
	public static String createExecutionTaskActionStartCreateProcess(
			Object busEntId,
			Object proId,
			String tokenId) {
		busEntId = busEntId == null ? "" : busEntId;
		proId = proId == null ? "" : proId;
		tokenId = tokenId == null ? "" : tokenId;
		
		return "/apia.execution.TaskAction.run?action=startCreationProcess"
				+"&busEntId="+busEntId
				+"&proId="+proId
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}

	/**
	 * busEntInstId is appended unchanged, while proId and tokenId are swapped for "" when null.
	 */
	public static String createExecutionTaskActionStartAlterationProcess(
			String busEntInstId, 
			String proId, 
			String tokenId) {
		proId = proId == null ? "" : proId;
		tokenId = tokenId == null ? "" : tokenId;
		
		return "/apia.execution.TaskAction.run?action=startAlterationProcess"
				+"&busEntInstId="+busEntInstId
				+"&proId="+proId
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}

	/*** SPLASH ***/
	public static String createSplasActionEditConfirm() {

		return "apia.splash.SplashAction.run?action=splashEditConfirm";
	}

	public static String createSplasActionEditEnvConfirm() {

		return "apia.splash.SplashAction.run?action=splashEditEnvConfirm";
	}

	/*** QUERY ***/
	public static String craeteQueryActionInit(Object query, String tokenId) {	
		// Passes a null favFncId, so the lookup in the next overload gets no favorite function id.
		return craeteQueryActionInit(query, tokenId, (Integer) null);
	}

	public static String craeteQueryActionInit(Object query, String tokenId, Integer favFncId) {
		// Only an Integer query id is looked up; any other value, such as a String, goes straight
		// to the plain query link built at the end.
		if (query instanceof Integer) { 
			try {
				// The query is loaded with favFncId and the id, so its type can pick the target
				// action.
				QueryVo filter = CoreFacade.getInstance().getQueryVo(favFncId, (Integer) query, false);
				if (filter != null) {
					// plain queries (Q) go to UserAction; monitor queries go to their monitor action
					// (P: process, N: task, 5: entity)
					String type = filter.getQryType();
					if ("Q".equals(type)) {
						// Type "Q" reuses the four-argument builder with isToThisFunc true, which
						// gives a link starting with "/".
						return craeteQueryActionInit(filter.getQryId(), tokenId, true, null);
					} else if ("P".equals(type)) {
						// The monitor builders return links without a leading slash, so "/" is
						// added here, and every path out of this method starts with "/". For
						// example, query 7 of type "P" with token "t1" gives
						// "/apia.query.MonitorProcessAction.run?action=init&query=7&tokenId=t1&tabId=<millis>&favFncId=".
						return "/" + createQueryMonitorProcessActionInit(filter.getQryId(), tokenId, null);
					} else if ("N".equals(type)) {
						return "/" + createQueryMonitorTaskActionInit(filter.getQryId(), tokenId, null);
					} else if ("5".equals(type)) {
						return "/" + createQueryMonitorEntityActionInit(filter.getQryId(), tokenId, null);
					}
				}
			} catch (DogmaException e) {
				// A failed lookup is only printed; control falls through to the plain query link
				// below.
				e.printStackTrace();
			}
		}
		// Reached when the query is not an Integer, the lookup returned null, the type matched
		// none of the four codes, or the lookup threw.
		return craeteQueryActionInit(query, tokenId, true, null);
	}

	public static String craeteQueryActionInit(Object query, String tokenId, boolean isToThisFunc, String mode) {
		query = query == null ? "" : query;
		tokenId = tokenId == null ? "" : tokenId;
		mode = mode == null ? "" : mode;
		
		// isToThisFunc only decides whether a leading "/" is added; the rest of the link is the
		// same either way.
		return (isToThisFunc ? "/" : "")
				+"apia.query.UserAction.run?action=init"
				+"&query="+query
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}

	public static String createQueryMonitorProcessActionInit(Object query, String tokenId, String favFncId) {
		query = query == null ? "" : query;
		tokenId = tokenId == null ? "" : tokenId;
		favFncId = favFncId == null ? "" : favFncId;

		return "apia.query.MonitorProcessAction.run?action=init"
				+"&query="+query 
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis()
				+"&favFncId="+favFncId;
	}

	public static String createQueryTaskListActionInit(Object query, String tokenId, String favFncId) {
		query = query == null ? "" : query;
		tokenId = tokenId == null ? "" : tokenId;
		favFncId = favFncId == null ? "" : favFncId;
		return "apia.query.TaskListAction.run?action=init"
		+"&query="+query 
		+"&tabId="+System.currentTimeMillis()
		+"&favFncId="+favFncId
		+"&tokenId="+tokenId;
	}


	public static String createQueryMonitorTaskActionInit(Object query, String tokenId, String favFncId) {
		query = query == null ? "" : query;
		tokenId = tokenId == null ? "" : tokenId;
		favFncId = favFncId == null ? "" : favFncId;

		return "apia.query.MonitorTaskAction.run?action=init"
		+"&query="+query 
		+"&tokenId="+tokenId
		+"&tabId="+System.currentTimeMillis()
		+"&favFncId="+favFncId;
	}
	
	public static String createQueryMonitorEntityActionInit(Object query, String tokenId, String favFncId) {
		query = query == null ? "" : query;
		tokenId = tokenId == null ? "" : tokenId;
		favFncId= favFncId == null ? "" : favFncId;

		return "apia.query.MonitorEntityAction.run?action=init"
		+"&query="+query 
		+"&tokenId="+tokenId
		+"&tabId="+System.currentTimeMillis()
		+"&favFncId="+ favFncId;
	}

	/*
	 * EntInstanceListAction
	 */

	public static String createQueryEntityActionUpdate(String tokenId) {
		tokenId = tokenId == null ? "" : tokenId;
		
		return "apia.execution.EntInstanceListAction.run?action=update"
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}

	/*
	 * OffLine Query
	 */
	public static String createQueryOffLineActionView(String tokenId) {
		tokenId = tokenId == null ? "" : tokenId;
		
		return "apia.query.OffLineAction.run?action=viewFromPanel"
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis();
	}
	
	/*
	 * CustMonDocumentAction
	 */
	public static String createCustMonDocumentActionInit(Object monDocId, String tokenId, Integer favFncId) {
		monDocId = monDocId == null ? "" : monDocId;
		tokenId = tokenId == null ? "" : tokenId;
		
		// Unlike the query builders, favFncId is left out entirely when null rather than sent as
		// an empty value.
		return "apia.execution.CustMonDocumentAction.run?action=init"
				+"&monDocId="+monDocId
				+"&tokenId="+tokenId
				+"&tabId="+System.currentTimeMillis()
				+(favFncId != null ? "&favFncId="+favFncId : "");
	}
}
