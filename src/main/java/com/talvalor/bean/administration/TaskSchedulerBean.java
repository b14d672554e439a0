package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean of the task scheduler screens of the old interface (TaskSchedulerAction): the list of
 * task schedulers with its filter and paging, and the scheduler being edited with its weeks.
 * Rows of the list are chosen with the chkSel<i> check boxes, each beside a hidTskSchId<i> id.
 */
public class TaskSchedulerBean extends DogmaAbstractNavigationBean {

	private static final long serialVersionUID = 3402891776102937651L;

	private TaskSchFilterVo filter = new TaskSchFilterVo();

	/** The scheduler being edited, or a new one. */
	private TaskSchedulerVo tskSchedulerVo = new TaskSchedulerVo();

	/** Dependencies of the selected scheduler, from calculateDependencies. */
	private Collection<? extends BasicVo> dependencies;

	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		filter.init(request);
	}

	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	public TaskSchFilterVo getFilter() {
		return filter;
	}

	/**
	 * Pages start at 1: page 2 with 20 rows per page asks for rows 21 to 40.
	 */
	@Override
	public Collection<? extends BasicVo> gotoPage(int page, HttpServletRequest request) {
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer lastRow = page * rowsPerPage;
			Integer firstRow = lastRow - rowsPerPage + 1;
			NavigationVo nav = CoreFacade.getInstance().getTaskSchedulerList(firstRow, lastRow, filter);
			totalRecords = nav.getMaxCount();
			fakedPage = false;
			return nav.getData();
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return new ArrayList<TaskSchedulerVo>();
	}

	/**
	 * Forgets the scheduler being edited; the next edition starts from a new one.
	 */
	public void clearTskSchedulerVo(HttpServletRequest request) {
		tskSchedulerVo = new TaskSchedulerVo();
		dependencies = null;
	}

	/**
	 * Loads the scheduler chosen in the list (or named by the tskSchId parameter) with its weeks,
	 * makes it the one edited and returns it; null when none is chosen or it does not exist.
	 */
	public TaskSchedulerVo getTskScheduler(HttpServletRequest request) {
		Integer id = getSelectedId(request);
		if (id == null) {
			return null;
		}
		try {
			TaskSchedulerVo vo = CoreFacade.getInstance().getTskSchedulerVo(getEnvId(request), id, true);
			if (vo == null) {
				setOperationNotAllow();
				return null;
			}
			tskSchedulerVo = vo;
			return vo;
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return null;
	}

	public TaskSchedulerVo getTskSchedulerVo() {
		return tskSchedulerVo;
	}

	/**
	 * Whether the user may act on the scheduler at the given permission position: the scheduler
	 * allows it to all, or grants it to the user or to one of the user's pools. A new scheduler
	 * (null) may always be edited.
	 */
	public boolean checkUserPerm(HttpServletRequest request, TaskSchedulerVo vo, int level) {
		if (vo == null || vo.getTskSchId() == null) {
			return true;
		}
		if (vo.getTskSchAllPerm(level)) {
			return true;
		}
		UserData userData = getUserData(request);
		try {
			Collection<TskSchPrivilegeVo> privileges = vo.getTskSchPrivileges();
			if (privileges == null) {
				privileges = CoreFacade.getInstance().getTskSchPrivileges(vo.getEnvId(), vo.getTskSchId());
			}
			if (privileges == null) {
				return false;
			}
			for (TskSchPrivilegeVo privilege : privileges) {
				if (TaskSchedulerVo.getTskSchAllPerm(privilege.getTskSchPrivPerm(), level) && isUserOrUserPool(userData, privilege)) {
					return true;
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return false;
	}

	private static boolean isUserOrUserPool(UserData userData, TskSchPrivilegeVo privilege) {
		if (privilege.getUsrLogin() != null && privilege.getUsrLogin().equalsIgnoreCase(userData.getUserId())) {
			return true;
		}
		if (privilege.getPoolId() != null && userData.getPools() != null) {
			for (PoolVo pool : userData.getPools()) {
				if (privilege.getPoolId().equals(pool.getPoolId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds what uses the chosen scheduler.
	 */
	public void calculateDependencies(HttpServletRequest request) {
		TaskSchedulerVo vo = getTskScheduler(request);
		if (vo == null) {
			dependencies = new ArrayList<BasicVo>();
			return;
		}
		try {
			dependencies = CoreFacade.getInstance().getTaskSchedulerDependencies(vo.getEnvId(), vo.getTskSchId());
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	public Collection<? extends BasicVo> getDependencies() {
		return dependencies;
	}

	/**
	 * Removes the schedulers chosen in the list.
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection<TaskSchedulerVo> selected = new ArrayList<TaskSchedulerVo>();
			for (Integer id : getSelectedIds(request)) {
				TaskSchedulerVo vo = CoreFacade.getInstance().getTskSchedulerVo(getEnvId(request), id, true);
				if (vo != null) {
					selected.add(vo);
				}
			}
			processDeleteResult(CoreFacade.getInstance().removeTaskScheduler(selected, getUserData(request).getUserId()));
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Saves a copy of the scheduler being edited under the name and description of the request
	 * (txtName, txtDesc).
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			tskSchedulerVo.setTskSchName(request.getParameter("txtName").toUpperCase());
			tskSchedulerVo.setTskSchDesc(request.getParameter("txtDesc"));
			CoreFacade.getInstance().cloneTaskScheduler(getEnvId(request), tskSchedulerVo, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Saves the scheduler being edited (name, title and description from txtName, txtTitle and
	 * txtDesc), inserting it when it is new.
	 */
	public boolean confirm(HttpServletRequest request) {
		try {
			String name = request.getParameter("txtName");
			if (name == null || name.trim().length() == 0) {
				addMessage("msgNamReq");
				return false;
			}
			tskSchedulerVo.setTskSchName(name.trim().toUpperCase());
			if (request.getParameter("txtTitle") != null) {
				tskSchedulerVo.setTskSchTitle(request.getParameter("txtTitle"));
			}
			tskSchedulerVo.setTskSchDesc(request.getParameter("txtDesc"));
			UserData userData = getUserData(request);
			if (tskSchedulerVo.getTskSchId() == null) {
				tskSchedulerVo.setEnvId(getEnvId(request));
				CoreFacade.getInstance().insertTskScheduler(tskSchedulerVo, userData);
			} else {
				CoreFacade.getInstance().updateTskScheduler(tskSchedulerVo, userData);
			}
			setOperationComplete();
			return true;
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return false;
	}

	/**
	 * Saves the week being shown (the monday parameter, dd/MM/yyyy) of the scheduler being edited.
	 * A new scheduler keeps its weeks until it is confirmed.
	 */
	public void saveActualWeek(HttpServletRequest request) {
		String monday = request.getParameter("monday");
		if (monday == null || tskSchedulerVo.getTskSchId() == null) {
			return;
		}
		try {
			UserData userData = getUserData(request);
			CoreFacade.getInstance().saveActualWeek(tskSchedulerVo.getTskSchId(), tskSchedulerVo.getTskSchWeeks(monday), userData.getLangCode(), userData);
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Saves the week being shown (monday) as a template named by txtTemplateName.
	 */
	public void saveTemplate(HttpServletRequest request) {
		String monday = request.getParameter("monday");
		String name = request.getParameter("txtTemplateName");
		if (monday == null || name == null || name.trim().length() == 0) {
			return;
		}
		try {
			CoreFacade.getInstance().saveTemplate(tskSchedulerVo.getTskSchWeeks(monday), name.trim());
			setOperationComplete();
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	public void deleteTemplate(Integer templateId) {
		try {
			CoreFacade.getInstance().deleteTemplate(templateId);
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Copies the week being shown (monday) to the following weeks of the next applyFor months;
	 * the copies are saved when the scheduler is confirmed.
	 */
	public void applyWeek(HttpServletRequest request, String applyFor) {
		String monday = request.getParameter("monday");
		if (monday == null || applyFor == null) {
			return;
		}
		try {
			int months = Integer.parseInt(applyFor.trim());
			Collection<TskSchWeekVo> week = tskSchedulerVo.getTskSchWeeks(monday);
			if (week.isEmpty() || months <= 0) {
				return;
			}
			Date start = DateUtil.stringToDate(monday, '/', ':', false);
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(start);
			end.add(GregorianCalendar.MONTH, months);
			GregorianCalendar day = new GregorianCalendar();
			day.setTime(start);
			day.add(GregorianCalendar.DAY_OF_MONTH, 7);
			Collection<TskSchWeekVo> weeks = tskSchedulerVo.getTskSchWeeks() != null ? new ArrayList<TskSchWeekVo>(tskSchedulerVo.getTskSchWeeks()) : new ArrayList<TskSchWeekVo>();
			while (day.before(end)) {
				String date = DateUtil.dateToString(day.getTime(), '/', false);
				for (TskSchWeekVo old : tskSchedulerVo.getTskSchWeeks(date)) {
					weeks.remove(old);
				}
				for (TskSchWeekVo source : week) {
					TskSchWeekVo copy = new TskSchWeekVo();
					copy.setEnvId(source.getEnvId());
					copy.setTskSchId(source.getTskSchId());
					copy.setTskSchWeekDte(date);
					copy.setTskSchWeekDay(source.getTskSchWeekDay());
					copy.setTskSchWeekHor(source.getTskSchWeekHor());
					copy.setTskSchWeekDisp(source.getTskSchWeekDisp());
					copy.setTskSchWeekFrac(source.getTskSchWeekFrac());
					copy.setTskSchWeekOvrasgn(source.getTskSchWeekOvrasgn());
					copy.setEntitySyncType(1);
					weeks.add(copy);
				}
				day.add(GregorianCalendar.DAY_OF_MONTH, 7);
			}
			tskSchedulerVo.setTskSchWeeks(weeks);
		} catch (NumberFormatException ex) {
			addMessage("msgWrongNumber");
		} catch (DateFormatException ex) {
			addMessage("msgWrongDate");
		}
	}

	/**
	 * The id of the scheduler chosen: the first checked row of the list, or the tskSchId parameter.
	 */
	private Integer getSelectedId(HttpServletRequest request) {
		Collection<Integer> ids = getSelectedIds(request);
		if (!ids.isEmpty()) {
			return ids.iterator().next();
		}
		String id = request.getParameter("tskSchId");
		if (id != null && id.length() > 0) {
			return Integer.valueOf(id);
		}
		return tskSchedulerVo.getTskSchId();
	}

	private Collection<Integer> getSelectedIds(HttpServletRequest request) {
		Collection<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rowsPerPage; i++) {
			String sel = request.getParameter("chkSel" + i);
			String id = request.getParameter("hidTskSchId" + i);
			if ("on".equals(sel) && id != null && id.length() > 0) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}
}
