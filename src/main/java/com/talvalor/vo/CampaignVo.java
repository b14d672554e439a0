/*
 * Holds one campaign and decides whether it should be shown for a given request context. Targeting
 * rules live in child collections (date, time and IP ranges, nodes, users, pools, profiles,
 * processes, tasks, functionalities) and in flag strings for weekdays and modules. A string of one
 * digit per condition index, cmpConditions, switches each rule off, into an AND group or into an
 * OR group. isVisible walks POSSIBLE_CONDITIONS, runs the matching isVisibleBy* check for each
 * active rule, combines the groups, and then gates the result on the production flag, the
 * paid-click budget and the splash flag. The add* methods build the collections without duplicate
 * keys, and compareToPersist first copies this campaign's ids onto every child before diffing
 * against another instance.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.gen.AbstractCampaignVo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class CampaignVo extends AbstractCampaignVo implements IFlags {
	private static final long serialVersionUID = -4832324650980526948L;
	public static final int ORIGEN_URL = 0;
	public static final int ORIGEN_CODE = 1;
	//Open In constants
	public static final int OPEN_IN_NEW_TAB = 0;
	public static final int OPEN_IN_CURRENT_TAB = 1;
	public static final int OPEN_IN_NEW_WINDOW = 2;
	//Modules Constants
	public static final int MODULE_EXECUTION = 0;
	/**
	 * These module numbers, from MODULE_EXECUTION on, are flag positions in cmpModules: addModule
	 * sets them, isVisibleByModule reads them and determinateModule returns them.
	 */
	public static final int MODULE_ADMINISTRATION = 1;
	public static final int MODULE_DESIGN = 2;
	public static final int MODULE_QUERY = 3;
	public static final int MODULE_BI = 4;
	public static final int MODULE_MONITOR = 5;
	public static final int MODULE_CONTROL = 5;
	//Positions constants
	public static final int POSITION_LOGIN = 0;
	public static final int POSITION_UP_VERTICAL = 1;
	public static final int POSITION_DOWN_VERTICAL = 2;
	public static final int POSITION_UP_HORIZONTAL = 3;
	public static final int POSITION_DOWN_HORIZONTAL = 4;
	public static final int POSITION_PANEL = 5;

	/**
	 * Positions in the cmpFlags string read through FlagUtil: FLAG_IN_PRODUCTION drives isEnabled,
	 * the SHOW_IN_ALL_* flags are fallbacks when the matching list is empty, and
	 * FLAG_SHOW_IN_SPLASH is required for splash requests.
	 */
	public static final int FLAG_IN_TESTING = 0;
	public static final int FLAG_AVOID_PAYMENT_RESTRICTION = 1;
	public static final int FLAG_SHOW_IN_ALL_PROCESS = 2;
	public static final int FLAG_SHOW_IN_ALL_TASKS = 3;
	public static final int FLAG_SHOW_IN_ALL_FUNCTIONALITIES = 4;
	public static final int FLAG_SHOW_IN_SPLASH = 5;
	public static final int FLAG_SHOW_ALL_WEEKDAYS = 6;
	public static final int FLAG_IN_PRODUCTION = 7;
	public static final int FLAG_FROM_ENV = 8;

	/**
	 * Digit values stored per condition in cmpConditions: 0 switches the rule off, and
	 * isConditionAnd tests only for 1, so every other non-zero digit, 2 included, puts the rule in
	 * the OR group.
	 */
	public static final int CONDITION_NOT_APPLY = 0;
	public static final int CONDITION_AND = 1;
	public static final int CONDITION_OR = 2;

	/**
	 * Each value is an index into cmpConditions, so "0010" turns on only the weekday rule (index
	 * 2), as an AND rule.
	 */
	public static final int CONDITION_OF_DATES = 0;
	public static final int CONDITION_OF_TIMES = 1;
	public static final int CONDITION_OF_WEEKDAYS = 2;
	public static final int CONDITION_OF_IPS = 3;
	public static final int CONDITION_OF_NODES = 4;
	public static final int CONDITION_OF_USERS = 5;
	public static final int CONDITION_OF_POOLS = 6;
	public static final int CONDITION_OF_PROFILES = 7;
	public static final int CONDITION_OF_FUNCTIONALITIES = 8;
	public static final int CONDITION_OF_PROCESSES = 9;
	public static final int CONDITION_OF_TASKS = 10;
	public static final int CONDITION_OF_MODULES = 11;
	/** List of possible conditions to apply. */
	public static int[] POSSIBLE_CONDITIONS = {CONDITION_OF_DATES
			, CONDITION_OF_TIMES
			, CONDITION_OF_WEEKDAYS
			, CONDITION_OF_IPS
			, CONDITION_OF_NODES
			, CONDITION_OF_USERS
			, CONDITION_OF_POOLS
			, CONDITION_OF_PROFILES
			, CONDITION_OF_FUNCTIONALITIES
			, CONDITION_OF_PROCESSES
			, CONDITION_OF_TASKS
			, CONDITION_OF_MODULES};

	//Multiple lists
	private Collection<CmpDateVo> dates;
	/**
	 * Each child collection stays null until its add* method or setter assigns it.
	 */
	private Collection<CmpTimeVo> times;
	private Collection<CmpIpVo> ips;
	private Collection<CmpNodeVo> nodes;
	private Collection<CmpUserVo> users;
	private Collection<CmpPoolVo> pools;
	private Collection<CmpProfileVo> profiles;
	private Collection<CmpProcessVo> processes;
	private Collection<CmpTaskVo> tasks;
	private Collection<CmpFunctionalityVo> functionalities;

	//Constructors
	public CampaignVo() {
		super();
	}

	/**
	 * Setting the ids here lets children created later by the add* methods carry them from the
	 * start.
	 */
	public CampaignVo(Integer envId, Integer cmpId) {
		super();
		this.setEnvId(envId);
		this.setCmpId(cmpId);
	}

	//Private methods
	private void propagateDateIds() {
		// cmpId is copied even when null, but envId only when set, so a child keeps its own envId
		// when the campaign has none; the nine propagate methods below repeat this for their own
		// collections.
		if (CollectionUtil.notEmpty(this.dates)) {
			for (CmpDateVo vo : dates) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateTimeIds() {
		if (CollectionUtil.notEmpty(this.times)) {
			for (CmpTimeVo vo : times) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateIpIds() {
		if (CollectionUtil.notEmpty(this.ips)) {
			for (CmpIpVo vo : ips) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateNodeIds() {
		if (CollectionUtil.notEmpty(this.nodes)) {
			for (CmpNodeVo vo : nodes) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateUserIds() {
		if (CollectionUtil.notEmpty(this.users)) {
			for (CmpUserVo vo : users) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagatePoolIds() {
		if (CollectionUtil.notEmpty(this.pools)) {
			for (CmpPoolVo vo : pools) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateProfileIds() {
		if (CollectionUtil.notEmpty(this.profiles)) {
			for (CmpProfileVo vo : profiles) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateProcessIds() {
		if (CollectionUtil.notEmpty(this.processes)) {
			for (CmpProcessVo vo : processes) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateTaskIds() {
		if (CollectionUtil.notEmpty(this.tasks)) {
			for (CmpTaskVo vo : tasks) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	private void propagateFunctionalityIds() {
		if (CollectionUtil.notEmpty(this.functionalities)) {
			for (CmpFunctionalityVo vo : functionalities) {
				vo.setCmpId(this.getCmpId());
				if (this.getEnvId() != null) {
					vo.setEnvId(this.getEnvId());
				}
			}
		}
	}

	//Logical methods
	public String getFlags() {
		// Flags are exposed through IFlags as cmpFlags itself, the interface under which
		// canBeSimulated and isFromEnv hand this object to FlagUtil.
		return getCmpFlags();
	}

	public void setFlags(String flags) {
		setCmpFlags(flags);
	}

	public boolean isVisibleByDate(Date date) {
		// Unlike the other list checks, an empty date list means not visible; otherwise one range
		// whose inRange accepts the date is enough, and the date is passed on even when null.
		if (CollectionUtil.isEmpty(dates)) {
			return false;
		} else {
			for (CmpDateVo vo : dates) {
				if (vo.inRange(date)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByTime(Date date) {
		Integer time = null;
		if (date != null) {
			// With the HHmm pattern 14:05 becomes 1405 and 00:30 becomes 30, the integer form the
			// other overload compares.
			time = Integer.valueOf(DateUtil.formatDateTime(date, "HHmm"));
		}
		return isVisibleByTime(time);
	}

	public boolean isVisibleByTime(Integer time) {
		// No time ranges means any time qualifies, tested before the null check so a missing time
		// still passes in that case.
		if (CollectionUtil.isEmpty(times)) {
			return true;
		} else if (time == null) {
			return false;
		} else {
			for (CmpTimeVo vo : times) {
				if (vo.inRange(time)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByWeekday(int weekday) {
		// An empty weekday string imposes nothing, and -1, which isVisible passes when it has no
		// date, also passes; otherwise the weekday is the flag position, 0 for Sunday through 6
		// for Saturday as isVisible computes it.
		if (StringUtil.isEmpty(getCmpWeekdays())) {
			return true;
		} else if (weekday == -1) {
			return true;
		} else {
			return FlagUtil.getFlagValue(getCmpWeekdays(), weekday);
		}
	}

	public boolean isVisibleByIp(InetAddress address) {
		// A missing address fails even when no IP ranges are set because the null test comes
		// first; the node and user checks order their tests the same way.
		if (address == null) {
			return false;
		} else if (CollectionUtil.isEmpty(ips)) {
			return true;
		} else {
			for (CmpIpVo vo : ips) {
				if (vo.inRange(address)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByNode(String node) {
		if (StringUtil.isEmpty(node)) {
			return false;
		} else if (CollectionUtil.isEmpty(nodes)) {
			return true;
		} else {
			for (CmpNodeVo vo : nodes) {
				if (vo.is(node)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByUser(String user) {
		if (StringUtil.isEmpty(user)) {
			return false;
		} else if (CollectionUtil.isEmpty(users)) {
			return true;
		} else {
			for (CmpUserVo vo : users) {
				if (vo.is(user)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByPools(Integer[] poolIds) {
		// The array is copied into a list so the Collection overload does the work; a null array
		// becomes an empty list, which is never visible.
		Collection<Integer> poolIdList = new ArrayList<Integer>(poolIds == null ? 0 : poolIds.length);
		if (poolIds != null) {
			for (Integer id : poolIds) {
				poolIdList.add(id);
			}
		}
		return isVisibleByPools(poolIdList);
	}

	public boolean isVisibleByPools(Collection<Integer> poolIds) {
		// A caller with no pools is never visible, even when the campaign lists none; otherwise
		// one shared id suffices, so caller pools {3, 7} match campaign pools {7}.
		if (CollectionUtil.isEmpty(poolIds)) {
			return false;
		} else if (CollectionUtil.isEmpty(pools)) {
			return true;
		} else {
			for (CmpPoolVo vo : pools) {
				if (poolIds.contains(vo.getPoolId())) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByProfiles(Integer[] profileIds) {
		// Same array-to-list step as for pools; profiles follow the same rules.
		Collection<Integer> profileIdList = new ArrayList<Integer>(profileIds == null ? 0 : profileIds.length);
		if (profileIds != null) {
			for (Integer id : profileIds) {
				profileIdList.add(id);
			}
		}
		return isVisibleByProfiles(profileIdList);
	}

	public boolean isVisibleByProfiles(Collection<Integer> profileIds) {
		if (CollectionUtil.isEmpty(profileIds)) {
			return false;
		} else if (CollectionUtil.isEmpty(profiles)) {
			return true;
		} else {
			for (CmpProfileVo vo : profiles) {
				if (profileIds.contains(vo.getPrfId())) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByProcess(Integer process) {
		if (process == null) {
			return false;
		} else if (CollectionUtil.isEmpty(processes)) {
			// With no processes listed, visibility falls back to FLAG_SHOW_IN_ALL_PROCESS, so an
			// unrestricted campaign shows only when that flag is set; the task and functionality
			// checks below do the same with their own flags.
			return FlagUtil.getFlagValue(getCmpFlags(), FLAG_SHOW_IN_ALL_PROCESS);
		} else {
			for (CmpProcessVo vo : processes) {
				if (vo.is(process)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByTask(Integer task) {
		if (task == null) {
			return false;
		} else if (CollectionUtil.isEmpty(tasks)) {
			return FlagUtil.getFlagValue(getCmpFlags(), FLAG_SHOW_IN_ALL_TASKS);
		} else {
			for (CmpTaskVo vo : tasks) {
				if (vo.is(task)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByFunctionality(Integer functionality) {
		if (functionality == null) {
			return false;
		} else if (CollectionUtil.isEmpty(functionalities)) {
			return FlagUtil.getFlagValue(getCmpFlags(), FLAG_SHOW_IN_ALL_FUNCTIONALITIES);
		} else {
			for (CmpFunctionalityVo vo : functionalities) {
				if (vo.is(functionality)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isVisibleByModule(Integer module) {
		// An empty module string or a null module imposes nothing; otherwise the module number is
		// the flag position tested in cmpModules.
		if (StringUtil.isEmpty(getCmpModules())) {
			return true;
		} else if (module == null) {
			return true;
		} else {
			return FlagUtil.getFlagValue(getCmpModules(), module.intValue());
		}
	}

	public boolean isVisibleByClicks() {
		// The payment flag skips the budget test entirely.
		if (FlagUtil.getFlagValue(getCmpFlags(), FLAG_AVOID_PAYMENT_RESTRICTION)) {
			return true;
		} else {
			// Spend is clicks times cost and must stay strictly below the amount paid, a null
			// payment counting as 0: 100 clicks at 0.05 give 5.0, visible with 10 paid but not
			// with none, and even 0 clicks fail against 0 paid.
			return getCmpClickAmount().doubleValue() * getCmpClickCost() < (getCmpAmountPaid() == null ? 0 : getCmpAmountPaid().doubleValue());
		}
	}

	public boolean isEnabled() {
		return FlagUtil.getFlagValue(getCmpFlags(), FLAG_IN_PRODUCTION);
	}

	public boolean canBeSimulated() {
		// Either the testing or the production flag lets the campaign be simulated.
		return FlagUtil.isOneTrue(this, new int[]{CampaignVo.FLAG_IN_TESTING, CampaignVo.FLAG_IN_PRODUCTION});
	}

	public boolean isVisibleForSplash(boolean splash) {
		// Non-splash requests always pass; a splash request needs FLAG_SHOW_IN_SPLASH set.
		if (!splash) {
			return true;
		} else {
			return splash == FlagUtil.getFlagValue(getCmpFlags(), FLAG_SHOW_IN_SPLASH);
		}
	}

	public boolean isVisible(boolean forced
			, Date date
			, Integer time
			, InetAddress address
			, String node
			, String user
			, Integer[] poolIds
			, Integer[] profileIds
			, Integer process
			, Integer task
			, Integer functionality
			, Integer module
			, boolean splash) {
		// Converts both id arrays to lists, null becoming empty, and delegates to the Collection
		// overload.
		Collection<Integer> poolIdList = new ArrayList<Integer>(poolIds == null ? 0 : poolIds.length);
		if (poolIds != null) {
			for (Integer id : poolIds) {
				poolIdList.add(id);
			}
		}
		Collection<Integer> profileIdList = new ArrayList<Integer>(profileIds == null ? 0 : profileIds.length);
		if (profileIds != null) {
			for (Integer id : profileIds) {
				profileIdList.add(id);
			}
		}
		return isVisible(forced, date, time, address, node, user, poolIdList, profileIdList, process, task, functionality, module, splash);
	}

	public boolean isVisible(boolean forced, Date date
			, Integer time
			, InetAddress address
			, String node
			, String user
			, Collection<Integer> poolIds
			, Collection<Integer> profileIds
			, Integer process
			, Integer task
			, Integer functionality
			, Integer module
			, boolean splash) {
		// andResult and orResult hold 0 or 1: andResult starts at 1 so AND rules can only clear
		// it, orResult starts at 0 so one passing OR rule sets it, and anyOr records whether any
		// OR rule was evaluated.
		int andResult = 1;
		int orResult = 0;
		int anyOr = 0;
		int weekday = -1;

		if (date != null) {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0
			// to 6 weekday positions; a Wednesday gives 3, and with no date weekday stays -1.
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}

		// Inactive conditions are skipped, so a rule whose digit is 0 or that lies beyond the end
		// of cmpConditions has no effect; a condition left out of POSSIBLE_CONDITIONS is never
		// evaluated.
		for (int condition : POSSIBLE_CONDITIONS) {
			if (isConditionActive(condition)) {
				boolean result = true;

				switch (condition) {
				case CONDITION_OF_DATES: {
					result = isVisibleByDate(date);
					break;
				}
				case CONDITION_OF_TIMES: {
					// An explicit time wins; otherwise the time of day is derived from the date.
					result = time != null ? isVisibleByTime(time) : isVisibleByTime(date);
					break;
				}
				case CONDITION_OF_WEEKDAYS: {
					result = isVisibleByWeekday(weekday);
					break;
				}
				case CONDITION_OF_IPS: {
					result = isVisibleByIp(address);
					break;
				}
				case CONDITION_OF_NODES: {
					result = isVisibleByNode(node);
					break;
				}
				case CONDITION_OF_USERS: {
					result = isVisibleByUser(user);
					break;
				}
				case CONDITION_OF_POOLS: {
					result = isVisibleByPools(poolIds);
					break;
				}
				case CONDITION_OF_PROFILES: {
					result = isVisibleByProfiles(profileIds);
					break;
				}
				case CONDITION_OF_FUNCTIONALITIES: {
					result = isVisibleByFunctionality(functionality);
					break;
				}
				case CONDITION_OF_PROCESSES: {
					result = isVisibleByProcess(process);
					break;
				}
				case CONDITION_OF_TASKS: {
					result = isVisibleByTask(task);
					break;
				}
				case CONDITION_OF_MODULES: {
					result = isVisibleByModule(module);
					break;
				}
				}

				// Only digit 1 joins the AND group; every other active digit joins the OR group.
				if (isConditionAnd(condition)) {
					andResult = andResult != 0 && result ? 1 : 0;
				} else {
					orResult = orResult != 0 || result ? 1 : 0;
					anyOr = 1;
				}
			}
		}

		// With no OR rule active the OR group must not block, so it counts as passed; with "0012",
		// weekdays must match (AND) and, as the only OR rule, the IP must match too.
		if (anyOr == 0 && orResult == 0) {
			orResult = 1;
		}

		// forced bypasses only the production flag and the click budget; splash and both condition
		// groups still apply.
		return (forced || (isEnabled() && isVisibleByClicks()))
				&& isVisibleForSplash(splash)
				&& andResult != 0
				&& orResult != 0;
	}

	public void clearDates() {
		// Empties the list through CollectionUtil without dropping it; afterwards isVisibleByDate
		// hides the campaign while the other list checks stop restricting.
		CollectionUtil.clear(dates);
	}

	public void clearTimes() {
		CollectionUtil.clear(times);
	}

	public void clearIps() {
		CollectionUtil.clear(ips);
	}

	public void clearNodes() {
		CollectionUtil.clear(nodes);
	}

	public void clearUsers() {
		CollectionUtil.clear(users);
	}

	public void clearPools() {
		CollectionUtil.clear(pools);
	}

	public void clearProfiles() {
		CollectionUtil.clear(profiles);
	}

	public void clearProcesses() {
		CollectionUtil.clear(processes);
	}

	public void clearTasks() {
		CollectionUtil.clear(tasks);
	}

	public void clearFunctionalities() {
		CollectionUtil.clear(functionalities);
	}

	public CmpDateVo getDate(Date date) {
		if (CollectionUtil.isEmpty(dates)) {
			return null;
		} else {
			for (CmpDateVo vo : dates) {
				// Matches on the stored start only; addDate relies on this to skip a second range
				// with the same start, so a repeated start is ignored even when its end differs.
				// The lookups below match on their own child's key in the same way.
				if (vo.getCmpDateFrom().equals(date)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpTimeVo getTime(Integer time) {
		if (CollectionUtil.isEmpty(times)) {
			return null;
		} else {
			for (CmpTimeVo vo : times) {
				if (vo.getCmpTimeFrom().equals(time)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpIpVo getIp(String ip) {
		if (CollectionUtil.isEmpty(ips)) {
			return null;
		} else {
			for (CmpIpVo vo : ips) {
				if (vo.getCmpIpFrom().equals(ip)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpNodeVo getNode(String node) {
		if (CollectionUtil.isEmpty(nodes)) {
			return null;
		} else {
			for (CmpNodeVo vo : nodes) {
				if (vo.getCmpNodeName().equals(node)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpUserVo getUser(String user) {
		if (CollectionUtil.isEmpty(users)) {
			return null;
		} else {
			for (CmpUserVo vo : users) {
				if (vo.getUsrLogin().equals(user)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpPoolVo getPool(Integer poolId) {
		if (CollectionUtil.isEmpty(pools)) {
			return null;
		} else {
			for (CmpPoolVo vo : pools) {
				if (vo.getPoolId().equals(poolId)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpProfileVo getProfile(Integer profileId) {
		if (CollectionUtil.isEmpty(profiles)) {
			return null;
		} else {
			for (CmpProfileVo vo : profiles) {
				if (vo.getPrfId().equals(profileId)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpProcessVo getProcess(Integer processId) {
		if (CollectionUtil.isEmpty(processes)) {
			return null;
		} else {
			for (CmpProcessVo vo : processes) {
				if (vo.getProId().equals(processId)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpTaskVo getTask(Integer taskId) {
		if (CollectionUtil.isEmpty(tasks)) {
			return null;
		} else {
			for (CmpTaskVo vo : tasks) {
				if (vo.getTskId().equals(taskId)) {
					return vo;
				}
			}
			return null;
		}
	}

	public CmpFunctionalityVo getFunctionality(Integer functionalityId) {
		if (CollectionUtil.isEmpty(functionalities)) {
			return null;
		} else {
			for (CmpFunctionalityVo vo : functionalities) {
				if (vo.getFncId().equals(functionalityId)) {
					return vo;
				}
			}
			return null;
		}
	}

	public void addDate(Date from, Date to) {
		// Null or reversed bounds are ignored silently; equal bounds are accepted because after is
		// strict.
		if (from == null
				|| to == null
				|| from.after(to)) {
			return;
		} else {
			if (dates == null) {
				// Lists start with capacity 1, and new children take the campaign's current ids,
				// which setIds refreshes later if those ids change.
				dates = new ArrayList<CmpDateVo>(1);
			}
			if (getDate(from) != null) {
				return;
			} else {
				dates.add(new CmpDateVo(this.getEnvId(), this.getCmpId(), from, to));
			}
		}
	}

	public void addTime(Integer from, Integer to) {
		// Accepts 900 to 1700 and 1200 to 1200 but ignores 1700 to 900.
		if (from == null
				|| to == null
				|| (from.intValue() > to.intValue())) {
			return;
		} else {
			if (times == null) {
				times = new ArrayList<CmpTimeVo>(1);
			}
			if (getTime(from) != null) {
				return;
			} else {
				times.add(new CmpTimeVo(this.getEnvId(), this.getCmpId(), from, to));
			}
		}
	}

	public void addIp(String from, String to) {
		// Unlike addDate and addTime, the bounds are stored as given; only a repeated start string
		// is skipped.
		if (ips == null) {
			ips = new ArrayList<CmpIpVo>(1);
		}
		if (getIp(from) != null) {
			return;
		} else {
			ips.add(new CmpIpVo(this.getEnvId(), this.getCmpId(), from, to));
		}
	}

	public void addNode(String node) {
		// This and the single-value add methods below create the list on demand and skip a value
		// already present, as found by the matching lookup.
		if (nodes == null) {
			nodes = new ArrayList<CmpNodeVo>(1);
		}
		if (getNode(node) != null) {
			return;
		} else {
			nodes.add(new CmpNodeVo(this.getEnvId(), this.getCmpId(), node));
		}
	}

	public void addUser(String user) {
		if (users == null) {
			users = new ArrayList<CmpUserVo>(1);
		}
		if (getUser(user) != null) {
			return;
		} else {
			users.add(new CmpUserVo(this.getEnvId(), this.getCmpId(), user));
		}
	}

	public void addPool(Integer poolId) {
		if (pools == null) {
			pools = new ArrayList<CmpPoolVo>(1);
		}
		if (getPool(poolId) != null) {
			return;
		} else {
			pools.add(new CmpPoolVo(this.getEnvId(), this.getCmpId(), poolId));
		}
	}

	public void addProfile(Integer profileId) {
		if (profiles == null) {
			profiles = new ArrayList<CmpProfileVo>(1);
		}
		if (getProfile(profileId) != null) {
			return;
		} else {
			profiles.add(new CmpProfileVo(this.getEnvId(), this.getCmpId(), profileId));
		}
	}

	public void addProcess(Integer processId) {
		if (processes == null) {
			processes = new ArrayList<CmpProcessVo>(1);
		}
		if (getProcess(processId) != null) {
			return;
		} else {
			processes.add(new CmpProcessVo(this.getEnvId(), this.getCmpId(), processId));
		}
	}

	public void addTask(Integer taskId) {
		if (tasks == null) {
			tasks = new ArrayList<CmpTaskVo>(1);
		}
		if (getTask(taskId) != null) {
			return;
		} else {
			tasks.add(new CmpTaskVo(this.getEnvId(), this.getCmpId(), taskId));
		}
	}

	public void addFunctionality(Integer functionalityId) {
		if (functionalities == null) {
			functionalities = new ArrayList<CmpFunctionalityVo>(1);
		}
		if (getFunctionality(functionalityId) != null) {
			return;
		} else {
			functionalities.add(new CmpFunctionalityVo(this.getEnvId(), this.getCmpId(), functionalityId));
		}
	}

	public void addModule(Integer module) {
		// Sets the flag at the module's position in cmpModules; module must be non-null, so
		// addModule(MODULE_DESIGN) sets position 2.
		setCmpModules(FlagUtil.setFlagValue(getCmpModules(), module.intValue(), true));
	}

	public void addWeekday(Integer weekday) {
		// Positions follow the 0 for Sunday to 6 for Saturday numbering that isVisible computes.
		setCmpWeekdays(FlagUtil.setFlagValue(getCmpWeekdays(), weekday.intValue(), true));
	}

	public void addCondition(Integer index, Integer value) {
		// Each index holds one digit, so value should be a single digit for isConditionActive and
		// isConditionAnd to read it back.
		String cmpConditions = getCmpConditions();

		if (cmpConditions == null) {
			StringBuffer buffer = new StringBuffer();
			// From null, index + 1 zeros are built: index 2 gives "000".
			for (int i = 0; i <= index; i++) {
				buffer.append(0);
			}
			cmpConditions = buffer.toString();
		} else {
			// Padding stops at length index, so the new digit is appended: "1" with index 3
			// becomes "100" before "2" is added, giving "1002".
			while (cmpConditions.length() < index) {
				cmpConditions += "0";
			}
		}

		// Replaces the digit at index: "0000" with index 1 and value 1 becomes "0" + "1" + "00" =
		// "0100", and null with index 2 and value 1 becomes "001".
		setCmpConditions(cmpConditions.substring(0, index) + value.toString() + (index >= cmpConditions.length() ? "" : cmpConditions.substring(index + 1)));
	}

	public boolean isConditionActive(int condition) {
		// Reads the single character at the condition's index; a missing or too short string means
		// inactive, and a non-digit character makes parseInt throw NumberFormatException.
		if (StringUtil.isEmpty(getCmpConditions())) {
			return false;
		} else if (getCmpConditions().length() <= condition) {
			return false;
		} else {
			return Integer.parseInt(getCmpConditions().substring(condition, condition + 1)) != CONDITION_NOT_APPLY ? true : false;
		}
	}

	public boolean isConditionAnd(int condition) {
		// Same reading as isConditionActive, but true only for digit 1.
		if (StringUtil.isEmpty(getCmpConditions())) {
			return false;
		} else if (getCmpConditions().length() <= condition) {
			return false;
		} else {
			return Integer.parseInt(getCmpConditions().substring(condition, condition + 1)) == CONDITION_AND ? true : false;
		}
	}

	public void compareToPersist(CampaignVo vo, int convFlag) {
		// Ids are copied onto the children first so both sides of each comparison carry this
		// campaign's ids.
		setIds();
		// Each collection is replaced by what DogmaUtil returns for this collection against the
		// other campaign's one.
		dates = DogmaUtil.compareCollections(dates, vo.dates, 1, convFlag);
		times = DogmaUtil.compareCollections(times, vo.times, 1, convFlag);
		ips = DogmaUtil.compareCollections(ips, vo.ips, 1, convFlag);
		nodes = DogmaUtil.compareCollections(nodes, vo.nodes, 1, convFlag);
		users = DogmaUtil.compareCollections(users, vo.users, 1, convFlag);
		pools = DogmaUtil.compareCollections(pools, vo.pools, 1, convFlag);
		profiles = DogmaUtil.compareCollections(profiles, vo.profiles, 1, convFlag);
		processes = DogmaUtil.compareCollections(processes, vo.processes, 1, convFlag);
		tasks = DogmaUtil.compareCollections(tasks, vo.tasks, 1, convFlag);
		functionalities = DogmaUtil.compareCollections(functionalities, vo.functionalities, 1, convFlag);
	}

	public void setIds() {
		propagateDateIds();
		propagateTimeIds();
		propagateIpIds();
		propagateNodeIds();
		propagateUserIds();
		propagatePoolIds();
		propagateProfileIds();
		propagateProcessIds();
		propagateTaskIds();
		propagateFunctionalityIds();
	}

	public void incrementClick() {
		// Reads the current count, which must be non-null; decrementClick shares that requirement.
		this.setCmpClickAmount(this.getCmpClickAmount().intValue() + 1);
	}

	public void decrementClick() {
		this.setCmpClickAmount(this.getCmpClickAmount().intValue() - 1);
	}

	@Override
	public String toString() {
		return getCmpName();
	}

	@Override
	public String getLblDeps() {
		return "lblCampaigns";
	}

	public static Integer determinateModule(Class<?> clazz) {
		// The module is the last segment of the class's package name
		String name = clazz.getPackage().getName();

		// Only the last package segment counts: a class in a package ending ".monitor" yields
		// "monitor", and a package name without dots is used whole.
		if (name.indexOf(".") != -1) {
			name = name.substring(name.lastIndexOf(".") + 1);
		}

		name = name.toLowerCase();

		// Matching is case-insensitive through the lowercasing above; an unrecognised segment
		// returns null.
		if ("execution".equals(name)) {
			return MODULE_EXECUTION;
		} else if ("administration".equals(name)) {
			return MODULE_ADMINISTRATION;
		} else if ("design".equals(name)) {
			return MODULE_DESIGN;
		} else if ("query".equals(name)) {
			return MODULE_QUERY;
		} else if ("bi".equals(name)) {
			return MODULE_BI;
		} else if ("monitor".equals(name)) {
			return MODULE_MONITOR;
		} else if ("control".equals(name)) {
			return MODULE_CONTROL;
		}

		return null;
	}

	//Gets and Sets
	public Collection<CmpDateVo> getDates() {
		return dates;
	}

	public void setDates(Collection<CmpDateVo> dates) {
		this.dates = dates;
	}

	public Collection<CmpIpVo> getIps() {
		return ips;
	}

	public void setIps(Collection<CmpIpVo> ips) {
		this.ips = ips;
	}

	public Collection<CmpNodeVo> getNodes() {
		return nodes;
	}

	public void setNodes(Collection<CmpNodeVo> nodes) {
		this.nodes = nodes;
	}

	public Collection<CmpUserVo> getUsers() {
		return users;
	}

	public void setUsers(Collection<CmpUserVo> users) {
		this.users = users;
	}

	public Collection<CmpPoolVo> getPools() {
		return pools;
	}

	public void setPools(Collection<CmpPoolVo> pools) {
		this.pools = pools;
	}

	public Collection<CmpProfileVo> getProfiles() {
		return profiles;
	}

	public void setProfiles(Collection<CmpProfileVo> profiles) {
		this.profiles = profiles;
	}

	public Collection<CmpProcessVo> getProcesses() {
		return processes;
	}

	public void setProcesses(Collection<CmpProcessVo> processes) {
		this.processes = processes;
	}

	public Collection<CmpTaskVo> getTasks() {
		return tasks;
	}

	public void setTasks(Collection<CmpTaskVo> tasks) {
		this.tasks = tasks;
	}

	public Collection<CmpFunctionalityVo> getFunctionalities() {
		return functionalities;
	}

	public void setFunctionalities(Collection<CmpFunctionalityVo> functionalities) {
		this.functionalities = functionalities;
	}

	public Collection<CmpTimeVo> getTimes() {
		return times;
	}

	public void setTimes(Collection<CmpTimeVo> times) {
		this.times = times;
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	private String envName;
	
	public Boolean cacheControl = false;

	public Boolean isFromEnv() {
		// Reads FLAG_FROM_ENV through the IFlags view, which getFlags backs with cmpFlags.
		return FlagUtil.getFlagValue(this, FLAG_FROM_ENV);
	}
}
