/*
 * Reassigns one in-process task to another user or pool. gotoPage lists tasks through
 * TaskReasignService, within the current user's hierarchy when fromHierarchy is set. selectTask
 * stores the chosen task's ids in proEleInstanceVo and loads its details into taskListVo;
 * getPossibleUsers and reasignTask then read those stored ids, so selectTask has to come first.
 * mode decides how reasignTask reads the "cmbNewUser" parameter, and getPossiblePools and
 * getPoolUsers supply the choices for the pool and user selectors.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.comparator.CmbDataVoComparator;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;

public class TaskReasignBean extends DogmaAbstractNavigationBean{

	private TaskReleaseFilterVo filter = null;
	private ProEleInstanceVo proEleInstanceVo = null;
	private TasksListVo taskListVo = null;
	/**
	 * True makes gotoPage and getPossibleUsers use the hierarchy-based service calls with the
	 * current user.
	 */
	private boolean fromHierarchy;
	/**
	 * Emptied by each selectTask call; otherwise changed only through setPoolUsers.
	 */
	private Collection<UserVo> poolUsers = new ArrayList();
	/**
	 * "user" means cmbNewUser carries a login id and a name; any other value, including the empty
	 * default, reads separate user-name and pool selectors.
	 */
	private String mode = "";

	public TaskReasignBean() {
		this.filter = new TaskReleaseFilterVo();
	}

	public TaskReleaseFilterVo getFilter() {
		return filter;
	}

	public TasksListVo getTaskListVo() {
		return taskListVo;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection gotoPage(int pageToShow, HttpServletRequest request) {
		NavigationVo navVo = null;
		try {
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Page 2 with 10 rows gives offSet 20 and from 11, an inclusive 1-based range.
			Integer offSet = (pageToShow * this.rowsPerPage) ;
			Integer from = (offSet - this.rowsPerPage) + 1;

			if (isFromHierarchy()) {
				navVo = TaskReasignService.getInstance().getTasksInprocessHierarchy(from, offSet, this.filter, this.getUserId(request));
			}else {
				navVo = TaskReasignService.getInstance().getTasksInprocess(from, offSet, this.filter);
			}
			this.setReachedMax(navVo.hasReachedMax());

			this.totalRecords = navVo.getMaxCount();
			this.fakedPage = false ;
			return (Collection)navVo.getData();

		} catch (DogmaException e) {
			this.addMessage(e);
			return new ArrayList();
		}
	}

	/**
	 * Replaces the filter and the selected task with empty objects whose ids are unset.
	 */
	public void clear() {
		this.filter = new TaskReleaseFilterVo();
		this.proEleInstanceVo= new ProEleInstanceVo();
		this.taskListVo= new TasksListVo();
	}

	/**
	 * Establece el filtro de datos a partir de los datos provenientes de un HttpServletRequest.
	 * @param request Objeto no nulo con los parámetros de entrada.
	 */
	public void setFilter(HttpServletRequest request){
		this.filter.setFilter(request);
	}

	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		this.filter.init(request);
	}

	public void setOrderBy(HttpServletRequest request){
		this.filter.setOrderBy(request);
	}

	public void selectTask(HttpServletRequest request){
		try {
			this.proEleInstanceVo= new ProEleInstanceVo();
			this.proEleInstanceVo.setEnvId(this.getEnvId(request));

			// Only one task is kept: each ticked row overwrites the ids, so with rows 2 and 5
			// ticked, row 5 wins; with none ticked, getTask is called with only the environment id
			// set.
			for(int i = 0; i < rowsPerPage; i++){
				String chkSel = request.getParameter("chkSel" + i);

				if(chkSel != null && chkSel.equals("on")){
					this.proEleInstanceVo.setProInstId(Integer.valueOf(request.getParameter("hidProInstId" + i)));
					this.proEleInstanceVo.setProEleInstId(Integer.valueOf(request.getParameter("hidProEleInst" + i)));
				}
			}

			this.taskListVo = TaskReasignService.getInstance().getTask(proEleInstanceVo);
			this.poolUsers = new ArrayList();
		}catch (DogmaException e) {
			this.addMessage(e);
		}
	}

	public void reasignTask(HttpServletRequest request){
		try {
			if ("user".equals(getMode())) {
				String[] userData = null;
				// The value is split on the middle-dot character: "42·name" gives login id 42 and
				// user name "name", and that id goes into the same argument slot the other branch
				// uses for the pool id.
				userData = request.getParameter("cmbNewUser").split("·");
				Integer userLog = Integer.valueOf(userData[0]);
				String userName = userData[1];
				TaskReasignService.getInstance().reasignTask(this.getEnvironmentId(), this.proEleInstanceVo.getProInstId(), this.proEleInstanceVo.getProEleInstId(), userName, userLog, this.getUserData(request));
			} else {
				Integer poolId = null;
				String userName = null;
				// "0" or an empty value means no user was chosen.
				if (request.getParameter("cmbNewUser")!=null && !"0".equals(request.getParameter("cmbNewUser")) && !"".equals(request.getParameter("cmbNewUser"))) {
					userName = request.getParameter("cmbNewUser");
				}
				// "0" or an absent parameter means no pool was chosen.
				if (request.getParameter("cmbNewPool")!=null && !"0".equals(request.getParameter("cmbNewPool"))) {
					poolId = Integer.valueOf(request.getParameter("cmbNewPool"));		
				}
				// With neither chosen the service is not called, but the operation is still marked
				// complete.
				if(poolId != null || userName !=null)
					TaskReasignService.getInstance().reasignTask(this.getEnvironmentId(), this.proEleInstanceVo.getProInstId(), this.proEleInstanceVo.getProEleInstId(), userName, poolId, this.getUserData(request));
			}

			this.setOperationComplete();

		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}

	public Collection<CmbDataVo> getPossibleUsers(){
		try {
			Collection possibleUsers = null;

			if(this.isFromHierarchy()){
				possibleUsers = TaskReasignService.getInstance().getHierarchyPossibleUsers(this.getEnvironmentId(), this.proEleInstanceVo.getProInstId(), this.proEleInstanceVo.getProEleInstId());
			}else{
				possibleUsers = TaskReasignService.getInstance().getPossibleUsers(this.getEnvironmentId(), this.proEleInstanceVo.getProInstId(), this.proEleInstanceVo.getProEleInstId());
			}

			// The cast requires the service to return an ArrayList; any other collection type
			// would throw ClassCastException here.
			if (possibleUsers !=null)
				Collections.sort((ArrayList)possibleUsers, CmbDataVoComparator.getInstance());

			return possibleUsers;
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}

	public Collection<PoolVo> getPossiblePools(){

		Collection pools = null;
		final Comparator<PoolVo> poolComp = new Comparator<PoolVo>(){
			@Override
			public int compare(PoolVo o1, PoolVo o2) {
				// Order is whatever PoolVo.compareToSort defines.
				return ( o1.compareToSort(o2));
			}
		};

		try {
			// Global pools come first, environment pools are appended to the same collection, and
			// then the whole list is sorted, so the global list must be a mutable ArrayList.
			pools = CoreFacade.getInstance().getGlobalPools(null);
			pools.addAll (CoreFacade.getInstance().getAllEnvPools(this.getEnvironmentId())); 

			Collections.sort((ArrayList)pools, poolComp);
			return pools;
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}

	public void setFromHierarchy(boolean isFromHierarchy) {
		this.fromHierarchy= isFromHierarchy;
	}

	public boolean isFromHierarchy() {
		return fromHierarchy;
	}
	public Collection<TaskVo> getAllTasks(Integer environmentId){
		try {
			return CoreFacade.getInstance().getAllTasks(environmentId, null);
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}

	public Collection getAllProcess(Integer environmentId){
		try {
			return CoreFacade.getInstance().getProcessAll(environmentId);
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}

	/**
	 * Returns one flat comma-separated string alternating login and name: users a/A and b/B give
	 * "a,A,b,B". The literal "NULL" means the service returned null, while "" means no users or an
	 * error. The environment comes from ThreadData, not from this bean.
	 */
	public String getPoolUsers(Integer poolId){
		String users = "";

		try {
			Collection usersColl = TaskReasignService.getInstance().getUsersForPool(poolId, ThreadData.getUserData().getEnvironmentId());

			if(usersColl == null)
				return "NULL";

			for(UserVo user: (Collection<UserVo>)usersColl){
				// An empty result so far means this is the first user, so no leading comma is
				// added.
				if("".equals(users)) {
					users += user.getUsrLogin() + "," + user.getUsrName();
				}else{
					users += "," + user.getUsrLogin() + "," + user.getUsrName();
				}
			}
		}catch (DogmaException e) {
			this.addMessage(e);
			return "";
		}
		return users;
	}

	public Collection<UserVo> getPoolUsers() {
		return poolUsers;
	}

	public void setPoolUsers(Collection<UserVo> poolUsers) {
		this.poolUsers = poolUsers;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
