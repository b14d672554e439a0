/*
 * Backs the campaign administration screens: it turns submitted form parameters into a CampaignVo,
 * sends it to CoreFacade to create, update, clone or delete it, and serialises the edited campaign
 * back to XML for the client. canCreate, canUpdate or canClone set editedCampaign and modeCreate,
 * which confirm, test, getXmlValues and the build*Xml helpers then read. The modeGlobal field
 * decides whether campaigns are looked up globally or within the user's environment. initFilter
 * switches it off when the env parameter is "true". A separate simulation path starts at
 * prepareForSimulation: it fills a CampaignSimulationVo from the request, evaluates every campaign
 * of the environment against it and reports per-condition results. Each response is an AjaxXml
 * that loads a named client function with a "result" Xml payload, and generateXmlMessages appends
 * the pending messages to it.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.comparators.CmpDateVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpFunctionalityVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpIpVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpNodeVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpPoolVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpProcessVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpProfileVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpTaskVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpTimeVoComparator;
import biz.lanrevik.apia.vo.comparators.CmpUserVoComparator;
import biz.lanrevik.apia.vo.other.CampaignSimulationVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.CmpDateVo;
import com.talvalor.vo.CmpFunctionalityVo;
import com.talvalor.vo.CmpIpVo;
import com.talvalor.vo.CmpNodeVo;
import com.talvalor.vo.CmpPoolVo;
import com.talvalor.vo.CmpProcessVo;
import com.talvalor.vo.CmpProfileVo;
import com.talvalor.vo.CmpTaskVo;
import com.talvalor.vo.CmpTimeVo;
import com.talvalor.vo.CmpUserVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Bean to hold campaigns information.
 */
public class CampaignsBean
		extends
			BasicAdminBean<CampaignVo> {
	/**
	 * Params lists.
	 */
	private static final String cmpNameParam = "cmpName";
	/**
	 * Request parameter names read by fillCampaign, fillCloneCampaign and fillSimulation. cmpFlag
	 * and cmpCondition are prefixes: an index is appended to them, so the checkbox for flag 5
	 * arrives as cmpFlag5 and condition 3 as cmpCondition3. The list parameters (dates, times,
	 * ips, nodes, users and the id lists) may repeat, and they are read as arrays.
	 */
	private static final String cmpDescriptionParam = "cmpDescription";
	private static final String cmpSourceParam = "cmpSource";
	private static final String cmpSrcImageParam = "cmpSrcImage";
	private static final String cmpSrcCodeParam = "cmpSrcCode";
	private static final String cmpUrlParam = "cmpUrl";
	private static final String cmpUrlTargetParam = "cmpUrlTarget";
	private static final String cmpDateFromParam = "cmpDateFrom";
	private static final String cmpDateToParam = "cmpDateTo";
	private static final String cmpTimeFromParam = "cmpTimeFrom";
	private static final String cmpTimeToParam = "cmpTimeTo";
	private static final String cmpIpFromParam = "cmpIpFrom";
	private static final String cmpIpToParam = "cmpIpTo";
	private static final String cmpNodeParam = "cmpNode";
	private static final String usrLoginParam = "usrLogin";
	private static final String prfIdParam = "prfId";
	private static final String poolIdParam = "poolId";
	private static final String proIdParam = "proId";
	private static final String tskIdParam = "tskId";
	private static final String fncIdParam = "fncId";
	private static final String cmpModuleParam = "cmpModule";
	private static final String cmpWeekdayParam = "cmpWeekday";
	private static final String cmpConditionParam = "cmpCondition";
	private static final String cmpFlagParam = "cmpFlag";
	private static final String cmpClickCostParam = "cmpClickCost";
	private static final String cmpAmountPaidParam = "cmpAmountPaid";
	private static final String cmpLocationParam = "cmpLocation";
	private static final String cmpWeightParam = "cmpWeight";
	private static final String cmpFlagEnabledParam = "cmpFlagEnabled";
	/**
	 * Action names.
	 */
	private static final String loadXmlValuesFn = "loadXmlValues";
	/**
	 * Names handed to AjaxFunction. Each one names the function that getXmlValues,
	 * loadUserInformation, doSimulation or test asks the client to load along with its result
	 * payload.
	 */
	private static final String loadXmlUserInfoFn = "loadXmlUserInformation";
	private static final String loadXmlSimulationFn = "loadXmlSimulation";
	private static final String processXmlPanelTestFn = "processXmlPanelTest";
	/**
	 * XML tag names.
	 */
	private static final String datesTag = "dates";
	/**
	 * Element names used by the build*Xml methods. A plural tag wraps one singular child element
	 * per entry, for example a dates element holding one date element per range.
	 */
	private static final String dateTag = "date";

	private static final String timesTag = "times";
	private static final String timeTag = "time";

	private static final String ipsTag = "ips";
	private static final String ipTag = "ip";

	private static final String nodesTag = "nodes";
	private static final String nodeTag = "node";

	private static final String usersTag = "users";
	private static final String userTag = "user";

	private static final String poolsTag = "pools";
	private static final String poolTag = "pool";

	private static final String profilesTag = "profiles";
	private static final String profileTag = "profile";

	private static final String functionalitiesTag = "functionalities";
	private static final String functionalityTag = "functionality";

	private static final String processesTag = "processes";
	private static final String processTag = "process";

	private static final String tasksTag = "tasks";
	private static final String taskTag = "task";

	private static final String modulesTag = "modules";

	private static final String weekdaysTag = "weekdays";

	private static final String conditionsTag = "conditions";

	private static final String campaignTag = "campaign";

	/**
	 * XML attribute names.
	 */
	private static final String fromAttr = "from";
	/**
	 * Attribute names for the serialised entries. from/to hold range bounds, value/text hold an id
	 * and its display label, and flag carries a campaign flag bit on a wrapper element.
	 */
	private static final String toAttr = "to";
	private static final String valueAttr = "value";
	private static final String textAttr = "text";
	/**
	 * cmpModuleAltParam and cmpConditionAltParam hold the same text as their request counterparts,
	 * but they are used as attribute prefixes in buildModulesXml and buildConditionsXml.
	 * cmpWeekDayParam, with a capital D, is the attribute prefix in buildWeekdaysXml, while the
	 * request parameter uses cmpWeekday.
	 */
	private static final String cmpModuleAltParam = "cmpModule";
	private static final String cmpWeekDayParam = "cmpWeekDay";
	private static final String cmpConditionAltParam = "cmpCondition";
	private static final String flagAttr = "flag";
	private static final String nameAttr = "name";
	private static final String activeAttr = "active";
	private static final String stateAttr = "state";

	/**
	 * Indicator for edition or insertion of the campaign.
	 */
	private boolean modeCreate = true;

	/**
	 * Structure for the edited campaign.
	 */
	private CampaignVo editedCampaign = null;

	/**
	 * Simulation information.
	 */
	private CampaignSimulationVo simulationVo = null;
	
	private String envName = null;
	
	/**
	 * Rendered HTML from the last call to test. getTestResult hands it out once and then clears
	 * it.
	 */
	private String testResult;
	
	/**
	 * True means campaigns are fetched with getGlobalCampaign. False means they are fetched with
	 * getCampaign for the user's environment, and fillCampaign also stamps the environment id and
	 * flag 8. It starts true, and in the code here only initFilter or setModeGlobal change it.
	 */
	private boolean modeGlobal = true;

	private static final long serialVersionUID = 8011118557022708626L;

	/**
	 * Creates the bean for the given tab.
	 */
	public CampaignsBean(String prmTabId) {
		super(prmTabId);
	}

	/**
	 * Fill campaign information from admin form.
	 * 
	 * @param prmRequest
	 */
	private void fillCampaign(HttpServletRequestResponse prmRequest) {
		// Requires editedCampaign to be non-null (set by canCreate or canUpdate), because every
		// line below writes into it.
		UserData lUserData = this.getUserData(prmRequest);
		// In environment mode the campaign is bound to the current user's environment. In global
		// mode the environment id is left as it already is.
		if (!isModeGlobal()){
			this.editedCampaign.setEnvId(lUserData.getEnvironmentId());
		}
		
		this.editedCampaign
				.setCmpName(getParameterAsString(prmRequest, cmpNameParam));
		this.editedCampaign.setCmpDescription(getParameterAsString(prmRequest,
				cmpDescriptionParam));
		this.editedCampaign.setCmpSource(getParameterAsInteger(prmRequest,
				cmpSourceParam));
		this.editedCampaign.setCmpSrcImage(getParameterAsString(prmRequest,
				cmpSrcImageParam));
		this.editedCampaign.setCmpSrcCode(getParameterAsString(prmRequest,
				cmpSrcCodeParam));
		this.editedCampaign
				.setCmpUrl(getParameterAsString(prmRequest, cmpUrlParam));
		this.editedCampaign.setCmpUrlTarget(getParameterAsInteger(prmRequest,
				cmpUrlTargetParam));
		this.editedCampaign.setCmpWeight(getParameterAsInteger(prmRequest,
				cmpWeightParam));
		this.editedCampaign.setCmpClickCost(getParameterAsDouble(prmRequest,
				cmpClickCostParam));
		this.editedCampaign.setCmpAmountPaid(getParameterAsDouble(prmRequest,
				cmpAmountPaidParam));
		this.editedCampaign.setCmpLocation(getParameterAsInteger(prmRequest,
				cmpLocationParam));
		// Keeps only the fields of the chosen source. Source 0 drops the HTML code. Source 1 drops
		// the image, the URL and the URL target. Any other value keeps all of them.
		switch (this.editedCampaign.getCmpSource()) {
			case 0 : // From image...
				this.editedCampaign.setCmpSrcCode(null);
				break;
			case 1 : // From html code...
				this.editedCampaign.setCmpSrcImage(null);
				this.editedCampaign.setCmpUrl(null);
				this.editedCampaign.setCmpUrlTarget(null);
				break;
		}

		// Flag bit 1 comes straight from the checkbox parameter cmpFlag1.
		FlagUtil.setFlagValue(this.editedCampaign, 1, this
				.getParameterAsBoolean(prmRequest, cmpFlagParam + "1")
				.booleanValue());
		// The cmpFlagEnabled select (0, 1 or 2, defaulting to 0 when absent) maps onto two flag
		// bits. A value of 1 sets flag 0 and clears flag 7, a value of 2 sets flag 7 and clears
		// flag 0, and 0 clears both. fillCloneCampaign uses the same mapping.
		FlagUtil.setFlagValue(this.editedCampaign, 0,this.getParameterAsInteger(prmRequest, cmpFlagEnabledParam, 0).intValue()==1);
		FlagUtil.setFlagValue(this.editedCampaign, 7,this.getParameterAsInteger(prmRequest, cmpFlagEnabledParam, 0).intValue()==2);
		FlagUtil.setFlagValue(this.editedCampaign, 5, this
				.getParameterAsBoolean(prmRequest, cmpFlagParam + "5")
				.booleanValue());

		// Flag 8 records that the campaign was saved in environment mode. It is cleared again in
		// global mode.
		FlagUtil.setFlagValue(this.editedCampaign, 8, !this.isModeGlobal());
		
		// The add calls below append, so every list and the module, weekday and condition strings
		// are reset first. Without this, a resubmitted form would add its entries on top of the
		// previous ones.
		this.editedCampaign.clearDates();
		this.editedCampaign.clearTimes();
		this.editedCampaign.clearIps();
		this.editedCampaign.clearNodes();
		this.editedCampaign.clearUsers();
		this.editedCampaign.clearPools();
		this.editedCampaign.clearProfiles();
		this.editedCampaign.clearProcesses();
		this.editedCampaign.clearTasks();
		this.editedCampaign.clearFunctionalities();
		this.editedCampaign.setCmpModules(null);
		this.editedCampaign.setCmpWeekdays(null);
		this.editedCampaign.setCmpConditions(null);

		// Conditions...
		int[] lAllConds = CampaignVo.POSSIBLE_CONDITIONS;
		Integer lCurCondition;
		Integer lCurCondVal;
		for (int i = 0; i < lAllConds.length; i++) {
			lCurCondition = lAllConds[i];
			lCurCondVal = this.getParameterAsInteger(prmRequest,
					cmpConditionParam + lCurCondition.toString(),
					Integer.valueOf(0));
			this.editedCampaign.addCondition(lCurCondition, lCurCondVal);
		}

		// Dates...
		if (this.editedCampaign.isConditionActive(0)) {
			// Date ranges are read only when condition 0 is active. The from and to arrays are
			// paired by index, so from[i] and to[i] form one range. If either array is null, no
			// dates are added.
			Date[] lDatesFrom = this.getParameterAsArrayDate(prmRequest,
					cmpDateFromParam);
			Date[] lDatesTo = this.getParameterAsArrayDate(prmRequest,
					cmpDateToParam);
			if (lDatesFrom != null && lDatesTo != null) {
				for (int i = 0; i < lDatesFrom.length; i++) {
					this.editedCampaign.addDate(lDatesFrom[i], lDatesTo[i]);
				}
			}
		}

		// Times...
		if (this.editedCampaign.isConditionActive(1)) {
			// Times are stored as integers with the separator removed. A "to" value of "17:45"
			// becomes "1745" and then 1745, and the "from" value has Parameters.TIME_SEPARATOR
			// stripped in the same way. buildTimesXml later left-pads these back to four digits.
			String[] lTimesFrom = this.getParameterAsArray(prmRequest,
					cmpTimeFromParam);
			String[] lTimesTo = this.getParameterAsArray(prmRequest,
					cmpTimeToParam);
			Integer lTimeFrom;
			Integer lTimeTo;
			if (lTimesFrom != null && lTimesTo != null) {
				for (int i = 0; i < lTimesFrom.length; i++) {
					lTimeFrom = Integer.valueOf(lTimesFrom[i].replace(
							String.valueOf(Parameters.TIME_SEPARATOR), ""));
					lTimeTo = Integer.valueOf(lTimesTo[i].replaceAll(":", ""));
					this.editedCampaign.addTime(lTimeFrom, lTimeTo);
				}
			}
		}

		// Ips...
		if (this.editedCampaign.isConditionActive(3)) {
			// IP ranges are gated by condition 3 and paired by index like the dates. The bounds
			// are stored as the strings posted.
			String[] lIpsFrom = this.getParameterAsArray(prmRequest,
					cmpIpFromParam);
			String[] lIpsTo = this.getParameterAsArray(prmRequest, cmpIpToParam);
			if (lIpsFrom != null && lIpsTo != null) {
				for (int i = 0; i < lIpsFrom.length; i++) {
					this.editedCampaign.addIp(lIpsFrom[i], lIpsTo[i]);
				}
			}
		}

		// Nodes...
		if (this.editedCampaign.isConditionActive(4)) {
			// Condition 4 gates node names and condition 5 gates user logins (below). Each posted
			// string becomes one entry.
			String[] lNodes = this.getParameterAsArray(prmRequest, cmpNodeParam);
			if (lNodes != null) {
				for (String lCurVal : lNodes) {
					this.editedCampaign.addNode(lCurVal);
				}
			}
		}

		// Users...
		if (this.editedCampaign.isConditionActive(5)) {
			String[] lUsers = this.getParameterAsArray(prmRequest, usrLoginParam);
			if (lUsers != null) {
				for (String lCurVal : lUsers) {
					this.editedCampaign.addUser(lCurVal);
				}
			}
		}

		// Pools...
		if (this.editedCampaign.isConditionActive(6)) {
			// Pools (condition 6) and profiles (condition 7) arrive as integer id arrays read by
			// getParameterAsArrayInt. Each id is added as one entry.
			Integer[] lPools = this.getParameterAsArrayInt(prmRequest,
					poolIdParam);
			if (lPools != null) {
				for (Integer lCurVal : lPools) {
					this.editedCampaign.addPool(lCurVal);
				}
			}
		}

		// Profiles...
		if (this.editedCampaign.isConditionActive(7)) {
			Integer[] lProfiles = this.getParameterAsArrayInt(prmRequest,
					prfIdParam);
			if (lProfiles != null) {
				for (Integer lCurVal : lProfiles) {
					this.editedCampaign.addProfile(lCurVal);
				}
			}
		}

		// Processes...
		if (this.editedCampaign.isConditionActive(9)) {
			// The gating indexes are not in code order: processes use condition 9, tasks 10,
			// functionalities 8, modules 11 and weekdays 2. Any change must keep these numbers
			// matching those in CampaignVo.POSSIBLE_CONDITIONS and in the client form.
			Integer[] lProcesses = this.getParameterAsArrayInt(prmRequest,
					proIdParam);
			if (lProcesses != null) {
				for (Integer lCurVal : lProcesses) {
					this.editedCampaign.addProcess(lCurVal);
				}
			}
		}

		// Tasks...
		if (this.editedCampaign.isConditionActive(10)) {
			Integer[] lTasks = this.getParameterAsArrayInt(prmRequest, tskIdParam);
			if (lTasks != null) {
				for (Integer lCurVal : lTasks) {
					this.editedCampaign.addTask(lCurVal);
				}
			}
		}

		// Functionalities...
		if (this.editedCampaign.isConditionActive(8)) {
			Integer[] lFncnlts = this.getParameterAsArrayInt(prmRequest,
					fncIdParam);
			if (lFncnlts != null) {
				for (Integer lCurVal : lFncnlts) {
					this.editedCampaign.addFunctionality(lCurVal);
				}
			}
		}

		// Modules...
		if (this.editedCampaign.isConditionActive(11)) {
			// Modules and weekdays are added one by one through addModule and addWeekday. The
			// matching XML builders later read them back as character strings indexed by position.
			Integer[] lModules = this.getParameterAsArrayInt(prmRequest,
					cmpModuleParam);
			if (lModules != null) {
				for (Integer lCurVal : lModules) {
					this.editedCampaign.addModule(lCurVal);
				}
			}
		}

		// Weekdays...
		if (this.editedCampaign.isConditionActive(2)) {
			Integer[] lWeekdays = this.getParameterAsArrayInt(prmRequest,
					cmpWeekdayParam);
			if (lWeekdays != null) {
				for (Integer lCurVal : lWeekdays) {
					this.editedCampaign.addWeekday(lCurVal);
				}
			}
		}

		// Flags 2, 3, 4 and 6 are set only when their condition is active, its list is empty (for
		// weekdays, no weekday flag is set), and the matching cmpFlag checkbox is ticked. These
		// lines must stay after the list sections: before them the lists were just cleared and
		// would always look empty.
		FlagUtil.setFlagValue(this.editedCampaign, 2, this.editedCampaign
				.isConditionActive(9)
				&& CollectionUtil.isEmpty(this.editedCampaign.getProcesses())
				&& this.getParameterAsBoolean(prmRequest, cmpFlagParam + "2")
						.booleanValue());
		FlagUtil.setFlagValue(this.editedCampaign, 3, this.editedCampaign
				.isConditionActive(10)
				&& CollectionUtil.isEmpty(this.editedCampaign.getTasks())
				&& this.getParameterAsBoolean(prmRequest, cmpFlagParam + "3")
						.booleanValue());
		FlagUtil.setFlagValue(this.editedCampaign, 4, this.editedCampaign
				.isConditionActive(8)
				&& CollectionUtil.isEmpty(this.editedCampaign
						.getFunctionalities())
				&& this.getParameterAsBoolean(prmRequest, cmpFlagParam + "4")
						.booleanValue());
		FlagUtil.setFlagValue(this.editedCampaign, 6, this.editedCampaign
				.isConditionActive(2)
				&& FlagUtil.allFalse(this.editedCampaign.getCmpWeekdays())
				&& this.getParameterAsBoolean(prmRequest, cmpFlagParam + "6")
						.booleanValue());
	}

	/**
	 * Fill the cloned campaign information from the clone form.
	 * 
	 * @param prmRequest
	 */
	private void fillCloneCampaign(HttpServletRequestResponse prmRequest) {
		// Only the name, the enabled flags and the click amount change. Every other field stays as
		// canUpdate loaded it, so the clone copies the source campaign's settings while its click
		// amount starts at 0.
		this.editedCampaign
				.setCmpName(getParameterAsString(prmRequest, cmpNameParam));
		FlagUtil.setFlagValue(this.editedCampaign, 0, this.getParameterAsInteger(prmRequest, cmpFlagEnabledParam, 0).intValue()==1);
		FlagUtil.setFlagValue(this.editedCampaign, 7, this.getParameterAsInteger(prmRequest, cmpFlagEnabledParam, 0).intValue()==2);
		this.editedCampaign.setCmpClickAmount(Integer.valueOf(0));
	}

	/**
	 * Fill the simulation vo.
	 * 
	 * @param prmRequest
	 */
	private void fillSimulation(HttpServletRequestResponse prmRequest) {
		// Requires simulationVo to have been created by prepareForSimulation. Old conditions are
		// cleared before the new ones are set.
		simulationVo.clearConditions();
		// Marks condition i active when the string posted as cmpCondition<i> is true. The loop
		// index runs from 0 to the number of possible conditions minus one, so position i here
		// matches the numbered checks below.
		for (int i = 0; i < CampaignVo.POSSIBLE_CONDITIONS.length; i++) {
			simulationVo.setActiveCondition(i, BooleanUtils
					.isTrue(this.getParameterAsString(prmRequest,
							cmpConditionParam + i)));
		}
		// Each test value is read only when its condition checkbox is ticked, so the simulation
		// carries no value for inactive conditions. The date uses the formatted-date reader, and
		// the weekday defaults to null when it is absent.
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "0"))) {
			simulationVo.setDate(this.getParameterAsFormatedDate(prmRequest, cmpDateFromParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "1"))) {
			simulationVo.setTime(this.getParameterAsInteger(prmRequest, cmpTimeFromParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "2"))) {
			simulationVo.setWeekday(this.getParameterAsInteger(prmRequest, cmpWeekdayParam, (Integer) null));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "3"))) {
			simulationVo.setIp(this.getParameterAsString(prmRequest, cmpIpFromParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "4"))) {
			simulationVo.setNode(this.getParameterAsString(prmRequest, cmpNodeParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "5"))) {
			simulationVo.setUsrLogin(this.getParameterAsString(prmRequest, usrLoginParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "6"))) {
			// Pools and profiles accept several ids, while functionality, process and task take a
			// single int each.
			simulationVo.setPoolsIds(this.getParameterAsArrayInt(prmRequest, poolIdParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "7"))) {
			simulationVo.setProfilesIds(this.getParameterAsArrayInt(prmRequest, prfIdParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "8"))) {
			simulationVo.setFncId(this.getParameterAsInt(prmRequest, fncIdParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "9"))) {
			simulationVo.setProId(this.getParameterAsInt(prmRequest, proIdParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "10"))) {
			simulationVo.setTskId(this.getParameterAsInt(prmRequest, tskIdParam));
		}
		if (BooleanUtils.isTrue(this.getParameterAsBoolean(prmRequest, cmpConditionParam + "11"))) {
			simulationVo.setModule(this.getParameterAsInteger(prmRequest, cmpModuleParam));
		}
		// The cmpFlag5 value is passed on as the splash setting whether or not any condition is
		// active.
		simulationVo.setSplash(this.getParameterAsBoolean(prmRequest, cmpFlagParam + "5"));
	}

	/**
	 * Build the XML for dates.
	 * 
	 * @return the XML.
	 */
	private Xml buildDatesXml() {
		// The flag attribute carries campaign flag bit 5. fillCampaign sets that bit from the
		// cmpFlag5 checkbox.
		Xml lDatesXml = new Xml(datesTag);
		lDatesXml.addProperty(flagAttr,
				FlagUtil.getFlagValue(this.editedCampaign, 5));
		Xml lDateXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getDates())) {
			// Sorts the list returned by getDates in place with CmpDateVoComparator. The cast
			// needs that list to be an ArrayList, otherwise a ClassCastException is thrown. The
			// other build methods follow the same pattern.
			Collections.sort((ArrayList<CmpDateVo>) this.editedCampaign
					.getDates(), new CmpDateVoComparator());
			for (CmpDateVo lCurVal : this.editedCampaign.getDates()) {
				lDateXml = new Xml(dateTag);
				// Both bounds are formatted as day/month/year separated by slashes. The quoted
				// slashes in the pattern are literal characters.
				lDateXml.addProperty(fromAttr, DateUtil.formatDateTime(
						lCurVal.getCmpDateFrom(), "dd'/'MM'/'yyyy"));
				lDateXml.addProperty(toAttr, DateUtil.formatDateTime(lCurVal
						.getCmpDateTo(), "dd'/'MM'/'yyyy"));
				lDatesXml.addChild(null, lDateXml);
			}
		}
		return lDatesXml;
	}

	/**
	 * Build the XML for times.
	 * 
	 * @return the XML.
	 */
	private Xml buildTimesXml() {
		Xml lTimesXml = new Xml(timesTag);
		Xml lTimeXml;
		String lFrom;
		String lTo;
		String lFromS;
		String lToS;
		if (CollectionUtil.notEmpty(this.editedCampaign.getTimes())) {
			Collections.sort((ArrayList<CmpTimeVo>) this.editedCampaign
					.getTimes(), new CmpTimeVoComparator());
			for (CmpTimeVo lCurVal : this.editedCampaign.getTimes()) {
				lTimeXml = new Xml(timeTag);
				// Times are stored as integers, so leading zeros are lost. The stored value 930
				// becomes "930" and is padded here to "0930", and 0 becomes "0000". Any ':' that
				// might appear is removed before padding.
				lFrom = lCurVal.getCmpTimeFrom().toString();
				lTo = lCurVal.getCmpTimeTo().toString();
				lFromS = StringUtil.replaceAll(lFrom, ":", "");
				lToS = StringUtil.replaceAll(lTo, ":", "");
				while (lFromS.length() < 4) {
					lFromS = "0" + lFromS;
				}
				while (lToS.length() < 4) {
					lToS = "0" + lToS;
				}
				lTimeXml.addProperty(fromAttr, lFromS);
				lTimeXml.addProperty(toAttr, lToS);
				lTimesXml.addChild(null, lTimeXml);
			}
		}
		return lTimesXml;
	}

	/**
	 * Build the XML for ips.
	 * 
	 * @return the XML.
	 */
	private Xml buildIpsXml() {
		Xml lIpsXml = new Xml(ipsTag);
		Xml lIpXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getIps())) {
			Collections.sort((ArrayList<CmpIpVo>) this.editedCampaign.getIps(),
					new CmpIpVoComparator());
			for (CmpIpVo lCurVal : this.editedCampaign.getIps()) {
				lIpXml = new Xml(ipTag);
				// IP bounds are written back exactly as stored. The comparator only decides their
				// order.
				lIpXml.addProperty(fromAttr, lCurVal.getCmpIpFrom());
				lIpXml.addProperty(toAttr, lCurVal.getCmpIpTo());
				lIpsXml.addChild(null, lIpXml);
			}
		}
		return lIpsXml;
	}

	/**
	 * Build the XML for nodes.
	 * 
	 * @return the XML.
	 */
	private Xml buildNodesXml() {
		Xml lNodesXml = new Xml(nodesTag);
		Xml lNodeXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getNodes())) {
			Collections.sort((ArrayList<CmpNodeVo>) this.editedCampaign
					.getNodes(), new CmpNodeVoComparator());
			for (CmpNodeVo lCurVal : this.editedCampaign.getNodes()) {
				lNodeXml = new Xml(nodeTag);
				// Nodes and users have no separate id, so the same string fills both value and
				// text.
				lNodeXml.addProperty(valueAttr, lCurVal.getCmpNodeName());
				lNodeXml.addProperty(textAttr, lCurVal.getCmpNodeName());
				lNodesXml.addChild(null, lNodeXml);
			}
		}
		return lNodesXml;
	}

	/**
	 * Build the XML for users.
	 * 
	 * @return the XML.
	 */
	private Xml buildUsersXml() {
		Xml lUsersXml = new Xml(usersTag);
		Xml lUserXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getUsers())) {
			Collections.sort((ArrayList<CmpUserVo>) this.editedCampaign
					.getUsers(), new CmpUserVoComparator());
			for (CmpUserVo lCurVal : this.editedCampaign.getUsers()) {
				lUserXml = new Xml(userTag);
				lUserXml.addProperty(valueAttr, lCurVal.getUsrLogin());
				lUserXml.addProperty(textAttr, lCurVal.getUsrLogin());
				lUsersXml.addChild(null, lUserXml);
			}
		}
		return lUsersXml;
	}

	/**
	 * Build the XML for pools.
	 * 
	 * @return the XML.
	 */
	private Xml buildPoolsXml() {
		Xml lPoolsXml = new Xml(poolsTag);
		Xml lPoolXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getPools())) {
			Collections.sort((ArrayList<CmpPoolVo>) this.editedCampaign
					.getPools(), new CmpPoolVoComparator());
			for (CmpPoolVo lCurVal : this.editedCampaign.getPools()) {
				lPoolXml = new Xml(poolTag);
				// value is the pool id and text is the name taken from the nested PoolVo. That
				// nested object must be populated, or getPoolName is called on null.
				lPoolXml.addProperty(valueAttr, lCurVal.getPoolId());
				lPoolXml.addProperty(textAttr, lCurVal.getPoolVo().getPoolName());
				lPoolsXml.addChild(null, lPoolXml);
			}
		}
		return lPoolsXml;
	}

	/**
	 * Build the XML for pools.
	 * 
	 * @return the XML.
	 */
	private Xml buildPoolVosXml(Collection<PoolVo> prmPools) {
		// Same element shape as buildPoolsXml but built from plain PoolVo objects and kept in the
		// given order. loadUserInformation uses it for a user's pools.
		Xml lPoolsXml = new Xml(poolsTag);
		Xml lPoolXml;
		if (CollectionUtil.notEmpty(prmPools)) {
			for (PoolVo lCurVal : prmPools) {
				lPoolXml = new Xml(poolTag);
				lPoolXml.addProperty(valueAttr, lCurVal.getPoolId());
				lPoolXml.addProperty(textAttr, lCurVal.getPoolName());
				lPoolsXml.addChild(null, lPoolXml);
			}
		}
		return lPoolsXml;
	}

	/**
	 * Build the XML for profiles.
	 * 
	 * @return the XML.
	 */
	private Xml buildProfilesXml() {
		Xml lProfilesXml = new Xml(profilesTag);
		Xml lProfileXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getProfiles())) {
			Collections.sort((ArrayList<CmpProfileVo>) this.editedCampaign
					.getProfiles(), new CmpProfileVoComparator());
			for (CmpProfileVo lCurVal : this.editedCampaign.getProfiles()) {
				lProfileXml = new Xml(profileTag);
				// value is the profile id and text comes from the nested ProfileVo's name.
				lProfileXml.addProperty(valueAttr, lCurVal.getPrfId());
				lProfileXml
						.addProperty(textAttr, lCurVal.getProfileVo().getPrfName());
				lProfilesXml.addChild(null, lProfileXml);
			}
		}
		return lProfilesXml;
	}

	/**
	 * Build the XML for profiles.
	 * 
	 * @return the XML.
	 */
	private Xml buildProfileVosXml(Collection<ProfileVo> prmProfiles) {
		// Profile counterpart of buildPoolVosXml for a plain ProfileVo collection. It does no
		// sorting and is used by loadUserInformation.
		Xml lProfilesXml = new Xml(profilesTag);
		Xml lProfileXml;
		if (CollectionUtil.notEmpty(prmProfiles)) {
			for (ProfileVo lCurVal : prmProfiles) {
				lProfileXml = new Xml(profileTag);
				lProfileXml.addProperty(valueAttr, lCurVal.getPrfId());
				lProfileXml.addProperty(textAttr, lCurVal.getPrfName());
				lProfilesXml.addChild(null, lProfileXml);
			}
		}
		return lProfilesXml;
	}

	/**
	 * Build the XML for process.
	 * 
	 * @return the XML.
	 */
	private Xml buildProcessesXml() {
		Xml lProcessesXml = new Xml(processesTag);
		// Carries flag bit 2, which fillCampaign sets only for an active process condition with no
		// processes listed.
		lProcessesXml.addProperty(flagAttr, FlagUtil.getFlagValue(
				this.editedCampaign, 2));
		Xml lProcessXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getProcesses())) {
			Collections.sort((ArrayList<CmpProcessVo>) this.editedCampaign
					.getProcesses(), new CmpProcessVoComparator());
			for (CmpProcessVo lCurVal : this.editedCampaign.getProcesses()) {
				lProcessXml = new Xml(processTag);
				lProcessXml.addProperty(valueAttr, lCurVal.getProId());
				lProcessXml.addProperty(textAttr, lCurVal.getProcessVo()
						.getProName());
				lProcessesXml.addChild(null, lProcessXml);
			}
		}
		return lProcessesXml;
	}

	/**
	 * Build the XML for tasks.
	 * 
	 * @return the XML.
	 */
	private Xml buildTasksXml() {
		Xml lTasksXml = new Xml(tasksTag);
		// Carries flag bit 3, the task counterpart of the process flag.
		lTasksXml
				.addProperty(flagAttr, FlagUtil.getFlagValue(this.editedCampaign,
						3));
		Xml lTaskXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getTasks())) {
			Collections.sort((ArrayList<CmpTaskVo>) this.editedCampaign
					.getTasks(), new CmpTaskVoComparator());
			for (CmpTaskVo lCurVal : this.editedCampaign.getTasks()) {
				lTaskXml = new Xml(taskTag);
				lTaskXml.addProperty(valueAttr, lCurVal.getTskId());
				lTaskXml
						.addProperty(textAttr, lCurVal.getTaskVo().getTskName());
				lTasksXml.addChild(null, lTaskXml);
			}
		}
		return lTasksXml;
	}

	/**
	 * Build the XML for functionalities.
	 * 
	 * @return the XML.
	 */
	private Xml buildFunctionalitiesXml() {
		Xml lFunctionalitiesXml = new Xml(functionalitiesTag);
		// Carries flag bit 4, the functionality counterpart of the process flag.
		lFunctionalitiesXml.addProperty(flagAttr, FlagUtil.getFlagValue(
				this.editedCampaign, 4));
		Xml lFunctionalityXml;
		if (CollectionUtil.notEmpty(this.editedCampaign.getFunctionalities())) {
			Collections.sort((ArrayList<CmpFunctionalityVo>) this.editedCampaign
					.getFunctionalities(), new CmpFunctionalityVoComparator());
			for (CmpFunctionalityVo lCurVal : this.editedCampaign
					.getFunctionalities()) {
				lFunctionalityXml = new Xml(functionalityTag);
				lFunctionalityXml.addProperty(valueAttr, lCurVal.getFncId());
				String fncName = lCurVal.getFunctionalityVo().getFncName();
				// When the functionality has a parent, the label becomes the parent's title, " -
				// ", then the functionality name, so entries with equal names can be told apart.
				if (lCurVal.getFunctionalityVo().getFatherVo()!=null){
					fncName = lCurVal.getFunctionalityVo().getFatherVo().getFncTitle()+" - "+fncName;
				}
				lFunctionalityXml
						.addProperty(textAttr, fncName);
				lFunctionalitiesXml.addChild(null, lFunctionalityXml);
			}
		}
		return lFunctionalitiesXml;
	}

	/**
	 * Build the XML for modules.
	 * 
	 * @return the XML.
	 */
	private Xml buildModulesXml() {
		Xml lModulesXml = new Xml(modulesTag);
		// Emits one attribute per character of the modules string, named cmpModule0, cmpModule1
		// and so on. Each holds FlagUtil's reading of that position. An empty or null string
		// produces a bare modules element.
		if (StringUtil.notEmpty(this.editedCampaign.getCmpModules())) {
			for (int i = 0; i < this.editedCampaign.getCmpModules().length(); i++) {
				lModulesXml.addProperty(cmpModuleAltParam + i, FlagUtil
						.getFlagValue(this.editedCampaign.getCmpModules(), i));
			}
		}
		return lModulesXml;
	}

	/**
	 * Build the XML for weekdays.
	 * 
	 * @return the XML.
	 */
	private Xml buildWeekdaysXml() {
		Xml lWeekdaysXml = new Xml(weekdaysTag);
		// Weekdays use the same per-position encoding as modules, with cmpWeekDay<i> attribute
		// names.
		if (StringUtil.notEmpty(this.editedCampaign.getCmpWeekdays())) {
			for (int i = 0; i < this.editedCampaign.getCmpWeekdays().length(); i++) {
				lWeekdaysXml.addProperty(cmpWeekDayParam + i, FlagUtil
						.getFlagValue(this.editedCampaign.getCmpWeekdays(), i));
			}
		}
		return lWeekdaysXml;
	}

	/**
	 * Build the XML for conditions.
	 * 
	 * @return the XML.
	 */
	private Xml buildConditionsXml() {
		Xml lConditionsXml = new Xml(conditionsTag);
		if (StringUtil.notEmpty(this.editedCampaign.getCmpConditions())) {
			for (int i = 0; i < this.editedCampaign.getCmpConditions().length(); i++) {
				// Unlike modules and weekdays, each condition position is copied as its raw
				// character rather than through FlagUtil.
				lConditionsXml.addProperty(cmpConditionAltParam + i, this.editedCampaign
						.getCmpConditions().charAt(i));
			}
		}
		return lConditionsXml;
	}
	
	/**
	 * Renders the campaign source as HTML: an image block or the campaign's own code.
	 */
	private String renderSourceHtml(HttpServletRequestResponse request, CampaignVo campaignVo){
		// Returns an empty string for a null campaign or a source other than 0 or 1.
		String html = "";
		if(campaignVo!=null){
			switch (campaignVo.getCmpSource()) {
				case 0:
					// Source 0 builds an image block. The src is the context path plus
					// /images/uploaded/ plus the escaped image name, and the alt text is the
					// escaped campaign name.
					html += "<div href='' style='cursor: pointer;'>\r\n";
					html += "\t<img src='"+request.getContextPath()+"/images/uploaded/"+escapeAttribute(campaignVo.getCmpSrcImage())+"' alt='"+escapeAttribute(campaignVo.getCmpName())+"'>\r\n";
					html += "</div>\r\n";
					break;
				case 1:
					// Source 1 returns the campaign's stored code as is, replacing the empty
					// string.
					html = campaignVo.getCmpSrcCode();
					break;
	
				default:
					break;
			}
		}
		return html;
	}

	/**
	 * Encodes a value for use inside an HTML attribute.
	 */
	private static String escapeAttribute(String value) {
		// String.valueOf turns a null argument into the text "null" rather than failing. The
		// builder is presized to the input length and grows only when characters are expanded. For
		// example, a"b becomes a&quot;b.
		String lValue = String.valueOf(value);
		StringBuilder lBuilder = new StringBuilder(lValue.length());
		for (int i = 0; i < lValue.length(); i++) {
			char c = lValue.charAt(i);
			switch (c) {
				case '&' : lBuilder.append("&amp;"); break;
				case '<' : lBuilder.append("&lt;"); break;
				case '>' : lBuilder.append("&gt;"); break;
				case '"' : lBuilder.append("&quot;"); break;
				case '\'' : lBuilder.append("&#39;"); break;
				default : lBuilder.append(c); break;
			}
		}
		return lBuilder.toString();
	}

	@Override
	public CampaignVo getEditionObject() {
		return this.editedCampaign;
	}

	@Override
	public void init(HttpServletRequestResponse prmRequest) {
		// No extra setup beyond the base bean.
		super.init(prmRequest);
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse prmRequest, boolean fromInsert) {
		// Campaigns report no dependencies for either insert or update.
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse prmRequest) {
		// Starts a new campaign with a default image name. It then registers the highest-numbered
		// possible condition with value 0, so the condition set reaches that index before the form
		// is filled. modeCreate makes confirm call createCampaign.
		this.editedCampaign = new CampaignVo();
		this.editedCampaign.setCmpSrcImage("fncCampanias.gif");
		// The maximum is taken by scanning rather than taking the last element, so the order of
		// POSSIBLE_CONDITIONS does not matter.
		Integer lHigherCond = -1;
		for (Integer lCond : CampaignVo.POSSIBLE_CONDITIONS) {
			lHigherCond = Math.max(lHigherCond, lCond);
		}
		this.editedCampaign.addCondition(lHigherCond, 0);
		this.modeCreate = true;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		// Selection is reset to the single requested id before loading, so the list view
		// highlights only this campaign.
		Integer lId = this.getParameterAsInteger(prmRequest, "id");
		this.resetSelected();
		this.addSelected(lId);
		try {
			// Global mode loads by id alone, and environment mode also scopes the load to the
			// user's environment. On a DogmaException the exception is processed and
			// editedCampaign is left unchanged.
			if (isModeGlobal()){
				this.editedCampaign = CoreFacade.getInstance().getGlobalCampaign(lId);
			} else {
				this.editedCampaign = CoreFacade.getInstance().getCampaign(lUserData.getEnvironmentId(), lId);	
			}
			this.modeCreate = false;
			return true;
		} catch (DogmaException e) {
			this.processException(prmRequest, e);
			return false;
		}
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		AjaxXml lXml = new AjaxXml();
		try {
			// Fills from the request and then creates or updates according to modeCreate. On a
			// DogmaException lXml stays an empty AjaxXml, and the messages from processException
			// are still attached below.
			this.fillCampaign(prmRequest);
			if (this.modeCreate) {
				CoreFacade.getInstance().createCampaign(this.editedCampaign, lUserData);
				// After creation the selection switches to the campaign's id as it stands after
				// createCampaign returns.
				this.resetSelected();
				this.addSelected(this.editedCampaign.getCmpId());
			} else {
				CoreFacade.getInstance().updateCampaign(this.editedCampaign,
						lUserData.getUserId());
			}
			lXml = this.generateResultGoBack(prmRequest);
		} catch (DogmaException e) {
			processException(prmRequest, e);
		}
		this.generateXmlMessages(prmRequest, lXml);
		return lXml;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		this.resetSelected();
		// Ids arrive as one string separated by semicolons. For example "4;9" loads campaigns 4
		// and 9, selects both and deletes them in a single deleteCampaigns call. A failed load or
		// delete returns null after the exception is processed, and a failed load means nothing is
		// deleted.
		String[] lIds = StringUtil
				.split(this.getParameterAsString(prmRequest, "id"), ";");
		Integer lId;
		CampaignVo lElem;
		Collection<CampaignVo> lElems = new ArrayList<CampaignVo>(lIds.length);
		try {
			for (String lCurId : lIds) {
				// Integer.valueOf throws NumberFormatException for a non-numeric id. That
				// exception is not a DogmaException, so it is not handled here.
				lId = Integer.valueOf(lCurId);
				this.addSelected(lId);
				if (isModeGlobal()){
					lElem = CoreFacade.getInstance().getGlobalCampaign(lId); 
				} else {
					lElem = CoreFacade.getInstance().getCampaign(
							lUserData.getEnvironmentId(), lId);
				}
				lElems.add(lElem);
			}
			DeleteResultVo lReturn = CoreFacade.getInstance().deleteCampaigns(
					lElems, lUserData);
			lReturn.setDoneOk(true);
			return lReturn;
		} catch (DogmaException e) {
			this.processException(prmRequest, e);
			return null;
		}
	}

	/**
	 * Returns the entities which fulfill the search.
	 * 
	 * @return the list of results.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse prmRequest) {
		try {
			// A page number of zero or below is reset to 1 before the bounds are computed.
			if (this.currentPage.intValue() <= 0) {
				currentPage = Integer.valueOf(1);
			}
			int lRowsPerPage = Parameters.ROWS_PER_PAGE;

			// Calculate the initial and ending positions for the query.
			Integer lHi = this.currentPage.intValue() * lRowsPerPage;
			Integer lLo = lHi.intValue() - lRowsPerPage + 1;
			NavigationVo lNavigation = CoreFacade.getInstance()
					.getCampaignsList(lLo, lHi, (CampaignFilterVo) this.filter);
			return lNavigation;
		} catch (DogmaException e) {
			this.processException(prmRequest, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);		
		// An env parameter of exactly "true" switches the bean to environment mode. Any other
		// value leaves modeGlobal as it was, so this method never switches back to global mode.
		String isGlobal = prmRequest.getRequest().getParameter("env");
		if ("true".equals(isGlobal)){
			setModeGlobal(false);
		}
		// The filter is given the user's environment id and whether the list is
		// environment-scoped, which is the opposite of modeGlobal.
		this.filter = new CampaignFilterVo(lUserData.getEnvironmentId(), !isModeGlobal());
	}

	@Override
	public AjaxRow getListColumns(BasicVo prmVo,HttpServletRequestResponse request) {
		CampaignVo lCampaign = (CampaignVo) prmVo;
		Collection<AjaxCell> lCells = new ArrayList<AjaxCell>();
		// Name and description are HTML-escaped before they become cells. The registering user and
		// the formatted registration date are passed unescaped.
		lCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(lCampaign.getCmpName())));
		lCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(lCampaign.getCmpDescription())));
		lCells.add(new AjaxCell(lCampaign.getRegUser()));
		lCells.add(new AjaxCell(this.getDateAsString(request,lCampaign.getRegDate())));
		AjaxRow lRow = new AjaxRow(lCells);
		// The row carries the campaign id and whether it is in the current selection, so the
		// client can keep checkboxes in sync.
		lRow.addProperty("id", lCampaign.getCmpId());
		lRow.addProperty("selected", BooleanUtils.toString(this
				.isSelected(lCampaign.getCmpId())));
		return lRow;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	/**
	 * Check if it can clone the object.
	 * 
	 * @return true if it can and false otherwise.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse prmRequest) {
		// Cloning starts from the same load as an update, which leaves modeCreate false and
		// editedCampaign holding the source campaign.
		return this.canUpdate(prmRequest);
	}

	/**
	 * Build the clone confirmation modal.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		// The form posts back to the confirmClone action for this tab as an Ajax submit.
		AjaxForm lForm = new AjaxForm(
				LabelManager.getName(lUserData, "titCloCmp"),
				"/apia.administration.CampaignsAction.run?tabId="
						+ this.getTabId(prmRequest)
						+ "&action=confirmClone&isAjax=true");
		lForm.setAjaxSumbit(true);
		AjaxElement lElem;

		// The new name is required, limited to 50 characters and checked by the client-side
		// validName rule.
		lElem = AjaxElementFactory.text(cmpNameParam, LabelManager.getName(
				lUserData, "lblNom"), "");
		lElem.addProperty("mandatory", "true");
		lElem.addProperty("class", "validate['required','~validName']");
		lElem.addProperty("maxlength", "50");
		lForm.addElement(lElem);

		// Option values 0, 1 and 2 feed cmpFlagEnabled, which fillCloneCampaign maps onto flag
		// bits 0 and 7.
		Collection<AjaxOption> lOptions = new ArrayList<AjaxOption>(3);
		lOptions.add(new AjaxOption("0", LabelManager.getName(lUserData, "lblCmpEnbDis")));
		lOptions.add(new AjaxOption("1", LabelManager.getName(lUserData, "lblCmpEnbTest")));
		lOptions.add(new AjaxOption("2", LabelManager.getName(lUserData, "lblCmpEnbPrd")));
		lForm.addElement(AjaxElementFactory.select(
				cmpFlagEnabledParam, LabelManager.getName(
						lUserData, "lblCmpEnabled"), null, lOptions));

		lForm
				.addButton(new AjaxButton(LabelManager.getName(lUserData,
						"btnClo"), ""));

		return new AjaxXml(new AjaxLoad(lForm));
	}

	/**
	 * Process the cloning of the object.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse prmRequest) {
		AjaxXml lXml = new AjaxXml();
		try {
			// Requires canClone to have run so that editedCampaign holds the source campaign.
			// After cloneCampaign returns, the selection moves to the campaign's id as it then
			// stands.
			this.fillCloneCampaign(prmRequest);
			CoreFacade.getInstance().cloneCampaign(this.editedCampaign,
					this.getUserData(prmRequest));
			this.resetSelected();
			this.addSelected(this.editedCampaign.getCmpId());
			lXml = this.generateResultGoBack(prmRequest);
		} catch (DogmaException e) {
			processException(prmRequest, e);
		}
		this.generateXmlMessages(prmRequest, lXml);
		return lXml;
	}

	/**
	 * Prepare for the simulation functionality.
	 * 
	 * @param prmRequest
	 */
	public void prepareForSimulation(HttpServletRequestResponse prmRequest) {
		// editedCampaign is cleared, so build*Xml and getObjectId cannot be used until canCreate
		// or canUpdate runs again. A fresh simulationVo must exist before doSimulation.
		this.editedCampaign = null;
		this.simulationVo = new CampaignSimulationVo();
		this.modeCreate = false;
	}

	/**
	 * Get the xml with the values of the edited campaign.
	 * 
	 * @param prmRequest
	 * @return the <code>AjaxXml</code>
	 */
	public AjaxXml getXmlValues(HttpServletRequestResponse prmRequest) {

		// Requires a non-null editedCampaign. The result element is not a main tag, and it holds
		// the thirteen sections in a fixed order.
		Xml lXml = new Xml("result");
		lXml.setMainTag(false);
		lXml.addChild(null, this.buildDatesXml());
		lXml.addChild(null, this.buildTimesXml());
		lXml.addChild(null, this.buildIpsXml());
		lXml.addChild(null, this.buildNodesXml());
		lXml.addChild(null, this.buildUsersXml());
		lXml.addChild(null, this.buildPoolsXml());
		lXml.addChild(null, this.buildProfilesXml());
		lXml.addChild(null, this.buildProcessesXml());
		lXml.addChild(null, this.buildTasksXml());
		lXml.addChild(null, this.buildFunctionalitiesXml());
		lXml.addChild(null, this.buildModulesXml());
		lXml.addChild(null, this.buildWeekdaysXml());
		lXml.addChild(null, this.buildConditionsXml());

		AjaxFunction lFuncion = new AjaxFunction(loadXmlValuesFn);
		// The whole payload travels as the "result" message of the loadXmlValues function.
		// generateXmlMessages then appends any pending messages.
		lFuncion.addMessage(new AjaxFunction.Message("result", lXml));
		AjaxXml lResult = new AjaxXml(new AjaxLoad(lFuncion));
		this.generateXmlMessages(prmRequest, lResult);
		return lResult;
	}

	/**
	 * Fires the simulation of the campaigns for the given conditions.
	 * 
	 * @param prmRequest
	 * @return the <code>AjaxXml</code>
	 */
	public AjaxXml doSimulation(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		// The request values are read before the previous results are cleared. Both steps need
		// simulationVo from prepareForSimulation.
		this.fillSimulation(prmRequest);
		this.simulationVo.clearResult();

		AjaxXml lResult = new AjaxXml();
		try {
			// Every campaign of the user's environment is evaluated, regardless of the current
			// list filter or selection.
			this.simulationVo.setCampaigns(CoreFacade.getInstance()
					.getAllCampaign(lUserData.getEnvironmentId()));
			this.simulationVo.calculate();

			Xml lXml = new Xml("result");
			lXml.setMainTag(false);
			// The state attribute carries the overall simulation result.
			lXml.addProperty(stateAttr, this.simulationVo.getSimulationResult());
			Xml lCampaignXml;
			CampaignSimulationVo.ResultVo lCurVal;
			for (CampaignVo lCurCmp : this.simulationVo.getCampaigns()) {
				lCampaignXml = new Xml(campaignTag);
				// Each campaign's result is looked up by its id in the result map filled by
				// calculate.
				lCurVal = this.simulationVo.getResult().get(lCurCmp.getCmpId());
				lCampaignXml.addProperty(nameAttr, lCurCmp.getCmpName());
				lCampaignXml.addProperty(activeAttr, lCurVal.isVisible());
				if (StringUtil.notEmpty(lCurCmp.getCmpConditions())) {
					for (int i = 0; i < lCurCmp.getCmpConditions().length(); i++) {
						// Each condition attribute joins the campaign's condition character and
						// that condition's result with a hyphen, using the same cmpCondition<i>
						// naming as the request.
						lCampaignXml
								.addProperty(cmpConditionParam + i,
										lCurCmp.getCmpConditions().charAt(i) + "-"
												+ lCurVal.getConditionsResults()[i]);
					}
				}
				lXml.addChild(null, lCampaignXml);
			}

			AjaxFunction lFuncion = new AjaxFunction(loadXmlSimulationFn);
			lFuncion.addMessage(new AjaxFunction.Message("result", lXml));
			lResult = new AjaxXml(new AjaxLoad(lFuncion));
		} catch (DogmaException e) {
			processException(prmRequest, e);
		}
		this.generateXmlMessages(prmRequest, lResult);
		return lResult;
	}

	/**
	 * Get the user pools and profiles.
	 * 
	 * @param prmRequest
	 * @return the <code>AjaxXml</code>
	 */
	public AjaxXml loadUserInformation(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		Xml lXml = new Xml("result");
		lXml.setMainTag(false);
		// Loads the pools and profiles of the posted login within the current environment. If
		// either lookup fails, the collections not yet fetched stay null and the XML is still
		// built from them.
		String lLogin = this.getParameterAsString(prmRequest, usrLoginParam);
		Collection<PoolVo> lPools = null;
		Collection<ProfileVo> lProfiles = null;
		try {
			lPools = CoreFacade.getInstance().getAllEnvUserPools(lLogin,
					lUserData.getEnvironmentId(), lUserData);
			lProfiles = CoreFacade.getInstance().getAllEnvUserProfiles(lLogin,
					lUserData.getEnvironmentId(), lUserData);
		} catch (DogmaException e) {
			processException(prmRequest, e);
		}
		lXml.addChild(null, this.buildPoolVosXml(lPools));
		lXml.addChild(null, this.buildProfileVosXml(lProfiles));

		AjaxFunction lFuncion = new AjaxFunction(loadXmlUserInfoFn);
		lFuncion.addMessage(new AjaxFunction.Message("result", lXml));
		AjaxXml lResult = new AjaxXml(new AjaxLoad(lFuncion));
		this.generateXmlMessages(prmRequest, lResult);
		return lResult;
	}

	/**
	 * Click on a campaign
	 * 
	 * @param prmRequest
	 * @return the result of activating the campaign
	 */
	public String click(HttpServletRequestResponse prmRequest) {
		UserData lUserData = this.getUserData(prmRequest);
		Integer lId = this.getParameterAsInteger(prmRequest, "id");
		try {
			// Activates the campaign with the posted id in the user's environment and returns the
			// result string. On a DogmaException it processes the exception and returns null.
			return CoreFacade.getInstance().activateCampaign(lUserData.getEnvironmentId(), lId);
		} catch (DogmaException e) {
			processException(prmRequest, e);
		}
		return null;	
	}

	/**
	 * Get the campaign html for test.
	 * 
	 * @param request
	 * @return the <code>AjaxXml</code>
	 */
	public AjaxXml test(HttpServletRequestResponse request) {
		AjaxXml ajax = new AjaxXml();
		UserData lUserData = this.getUserData(request);
		try {
			// fromList loads the stored campaign by id (globally or by environment). Otherwise the
			// campaign is rebuilt from the submitted form, which requires editedCampaign to
			// already exist.
			if (this.getParameterAsBoolean(request, "fromList")){
				Integer lId = this.getParameterAsInteger(request, "id");
				if (isModeGlobal()){
					this.editedCampaign = CoreFacade.getInstance().getGlobalCampaign(lId);	
				} else {
					this.editedCampaign = CoreFacade.getInstance().getCampaign(lUserData.getEnvironmentId(), lId);
				}
			} else {
				this.fillCampaign(request);
			}
			// The rendered HTML is stored in testResult rather than sent in the Ajax response. The
			// client fetches it afterwards through getTestResult.
			this.testResult = this.renderSourceHtml(request, this.editedCampaign);
			AjaxFunction function = new AjaxFunction(processXmlPanelTestFn);
			ajax = new AjaxXml(new AjaxLoad(function));
		} catch (DogmaException e) {
			processException(request, e);
		}
		this.generateXmlMessages(request, ajax);
	
		return ajax;
	}

	/**
	 * @return the modeCreate
	 */
	public boolean isModeCreate() {
		return modeCreate;
	}

	/**
	 * @param modeCreate
	 *            the modeCreate to set
	 */
	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	/**
	 * @return the envName
	 */
	public String getEnvName() {
		return envName;
	}

	/**
	 * @param envName the envName to set
	 */
	public void setEnvName(String envName) {
		this.envName = envName;
	}

	/**
	 * @return the testResult
	 */
	public String getTestResult() {
		// Returns the stored render (passed through noNull) and clears it, so each test result is
		// handed out only once.
		String lReturn = StringUtil.noNull(testResult);
		testResult = null;
		return lReturn;
	}

	/**
	 * @param modeGlobal the modeGlobal to set
	 */
	public void setModeGlobal(boolean modeGlobal) {
		this.modeGlobal = modeGlobal;
	}

	/**
	 * @return the modeGlobal
	 */
	public boolean isModeGlobal() {
		return modeGlobal;
	}
	
	/**
	 * Returns the same value as isModeGlobal, offered under the get prefix.
	 */
	public boolean getModeGlobal(){
		return this.modeGlobal;
	}

	/**
	 * @see BasicAdminBean#getObjectId().
	 */
	@Override
	public Integer getObjectId() {
		// Depends on editedCampaign being set. After prepareForSimulation it is null.
		return editedCampaign.getCmpId();
	}

	/**
	 * @see BasicAdminBean#getObjectId(BasicVo).
	 */
	@Override
	public Integer getObjectId(BasicVo prmBasicVo) {
		return ((CampaignVo) prmBasicVo).getCmpId();
	}

	/**
	 * @see BasicAdminBean#getObjectName(BasicVo).
	 */
	@Override
	public String getObjectName(BasicVo prmBasicVo) {
		return ((CampaignVo) prmBasicVo).getCmpName();
	}
}
