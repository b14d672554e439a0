package biz.lanrevik.apia.vo.other;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.vo.CampaignVo;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Represents the data needed to simulate a set of campaigns and 
 * the result of the simulation
 */

public class CampaignSimulationVo
implements Serializable
{

	private static final long serialVersionUID = 1365776066159838053L;

	/***********************************************************
	 ****************** CONSTANTS **********************
	 ***********************************************************/	

	/**The conditions simulation could not be carried out correctly*/
	private static int STATE_ERROR = -2;
	
	/**The conditions are no calculated (yet)*/
	private static int STATE_NOT_CALCULATED = -1;
	
	/**There is no campaigns for the given conditions*/
	private static int STATE_NO_CAMPAIGNS = 0;
	
	/**The simulation is done correctly*/
	private static int STATE_CALCULATED = 1; 
	
	/***********************************************************
	 ****************** DATA *************************
	 ***********************************************************/
	
	/**The selected weekday for the simulation, 0 corresponds with Sunday*/
	private Integer weekday;
	
	/**The selected module for the simulation*/
	private Integer module;
	
	/**The selected IP address for the simulation*/
	private String ip;
	
	/**The selected node for the simulation*/
	private String node;
	
	/**The date of the simulation; it can be used instead of the weekday*/
	private Date date;
	
	/**The time of the simulation*/
	private Integer time;
	
	/**True if the campaigns have to be activated in the splash*/
	private boolean splash;
	
	/**The selected user login for the simulation*/
	private String usrLogin;
	
	/**The identifiers of pools assigned to the selected user for the simulation*/
	private Integer[] poolsIds;
	
	/**The identifiers of profiles assigned to the selected user for the simulation*/
	private Integer[] profilesIds;
	
	/**The identifier of the functionality for the simulation*/
	private Integer fncId;
	
	/**The identifier of the Process for the simulation*/
	private Integer proId;
	
	/**The identifier of the Task for the simulation*/
	private Integer tskId;
	
	/**The campaigns to simulate*/
	private Collection<CampaignVo> campaigns;
	
	/**The result of the simulation*/
	private HashMap<Integer,ResultVo> result;
	
	/**The reason why the simulation was not correct*/
	private int simulationResult = STATE_NOT_CALCULATED;
	
	/**The conditions that have to be used by the simulation*/
	private boolean[] activeConditions;

	/***********************************************************
	 ****************** CONSTRUCTOR **********************
	 ***********************************************************/	
	
	public CampaignSimulationVo() {
		this.activeConditions = new boolean[CampaignVo.POSSIBLE_CONDITIONS.length];
		this.result = new HashMap<Integer,CampaignSimulationVo.ResultVo>();
	}
	
	/***********************************************************
	 ****************** MISC METHODS ********************
	 ***********************************************************/

	
	/**
	 * Sets the calculation state to not calculated yet and clears the previous result.
	 */
	public void clearResult() {
		this.result.clear();
		this.simulationResult = CampaignSimulationVo.STATE_NOT_CALCULATED;
	}
	
	/**
	 * Calculates the visibility of each campaign for the selected conditions.
	 * @throws DogmaException if an unpredictable error occurs.
	 */
	public void calculate() throws DogmaException
	{
		if (CollectionUtil.isEmpty(this.campaigns))
		{
			this.simulationResult = CampaignSimulationVo.STATE_NO_CAMPAIGNS;
			return;
		}
		
		//Whether a weekday is used for the simulation
		int weekdayIndex = -1; 
		if (this.weekday!=null)
		{
			weekdayIndex = this.weekday.intValue();
		}else if (this.date!=null){
			
			//The week day is obtained from the date
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(date);
			weekdayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
		}
		// Get the remote address
		InetAddress ipInet = null;
		try {
			ipInet = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			this.simulationResult = CampaignSimulationVo.STATE_ERROR;
			throw new DogmaException(e);
		}		
		
		// Checks the visibility of each campaign
		for (CampaignVo vo : this.campaigns)
		{
			// Prepare the result
			ResultVo resultVo = new ResultVo();
			this.result.put(vo.getCmpId(), resultVo);
			// Get the possible conditions
			resultVo.setConditions(vo.getCmpConditions());
			// Check avery possible condition
			for (int condition : CampaignVo.POSSIBLE_CONDITIONS)
			{
				boolean visibleByCondition = true;
				// Only conditions active in the campaign and used in the simulation are calculated
				if (vo.isConditionActive(condition) && this.activeConditions[condition])
				{
					switch (condition)
					{
						case 0 :
							visibleByCondition = vo.isVisibleByDate(this.date);
							break;
						case 1 :
							visibleByCondition = vo.isVisibleByTime(this.time);
							break;
						case 2 :
							if (weekdayIndex!=-1){
								visibleByCondition = vo.isVisibleByWeekday(weekdayIndex);
							}else{
								visibleByCondition = false;
							}
							break;
						case 3 :
							visibleByCondition = vo.isVisibleByIp(ipInet);
							break;
						case 4 :
							visibleByCondition = vo.isVisibleByNode(node);
							break;
						case 5 :
							visibleByCondition = vo.isVisibleByUser(this.usrLogin);
							break;
						case 6 :
							visibleByCondition = vo.isVisibleByPools(this.poolsIds);
							break;
						case 7 :
							visibleByCondition = vo.isVisibleByProfiles(profilesIds);
							break;
						case 8 :
							visibleByCondition = vo.isVisibleByFunctionality(fncId);
							break;
						case 9 :
							visibleByCondition = vo.isVisibleByProcess(proId);
							break;
						case 10 :
							visibleByCondition = vo.isVisibleByTask(tskId);
							break;
						case 11 :
							visibleByCondition = vo.isVisibleByModule(module);
							break;
					}
				}
				resultVo.conditionsResults[condition] = visibleByCondition;
			}
			// Check if it is visible for the selected conditions
			resultVo.visible = true;
			for (int condition : CampaignVo.POSSIBLE_CONDITIONS)
			{
				resultVo.visible = resultVo.visible && resultVo.conditionsResults[condition];
				if (!resultVo.visible) break;
			}
		}
		
		// The process was correctly carried out
		this.simulationResult = CampaignSimulationVo.STATE_CALCULATED;
	}	
	
	 /***********************************************************
	 ****************** CAMPAIGN METHODS ********************
	 ***********************************************************/
	
	/**
	 * Sets the campaigns associated to this simulation.
	 * @param campaigns the campaigns.
	 */
	public void setCampaigns(Collection<CampaignVo> campaigns)
	{
		this.campaigns = new ArrayList<CampaignVo>(CollectionUtil.size(campaigns));
		if (CollectionUtil.notEmpty(campaigns))
		{
			for (CampaignVo vo : campaigns)
			{
				// Adds the campaign only if it can be simulated
				if (vo.canBeSimulated()) this.campaigns.add(vo);
			}
		}
	}
	
	/***********************************************************
	 ****************** CONDITIONS METHODS ********************
	 ***********************************************************/	
	
	/**
	 * Unselects all the conditions to use.
	 */
	public void clearConditions()
	{
		for (int i = 0; i < this.activeConditions.length; i++)
		{
			this.activeConditions[i] = false;
		}
		this.weekday = null;
		this.module = null;
		this.date = null;
		this.time = null;
		this.ip =  null;
		this.node = null;
		this.splash = false;
		this.usrLogin = null;
		this.poolsIds = null;
		this.profilesIds = null;
		this.fncId = null;		
		this.proId = null;
		this.tskId = null;
	}
	
	/**
	 * Indicates whether a condition is active or not for the simulation.
	 * @param condition the index of the condition.
	 * @param active true if the condition is active; false otherwise.
	 */
	public void setActiveCondition(int condition, boolean active)
	{
		this.activeConditions[condition] = active;
	}
	
	/***********************************************************
	 ****************** GETTERS & SETTERS ********************
	 ***********************************************************/
	
	/**
	 * Returns the weekday for the simulation.
	 * @return the weekday.
	 */
	public Integer getWeekday() {
		return weekday;
	}
	
	/**
	 * Sets the weekday for the simulation.
	 * @param weekday the weekday.
	 */	
	public void setWeekday(Integer weekday) {
		this.weekday = weekday;
	}
	
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Integer getTime() {
		return time;
	}
	public void setTime(Integer time) {
		this.time = time;
	}
	public boolean isSplash() {
		return splash;
	}
	public void setSplash(boolean splash) {
		this.splash = splash;
	}
	public String getUsrLogin() {
		return usrLogin;
	}
	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}
	/**
	 * @return Returns the poolsIds.
	 */
	public Integer[] getPoolsIds() {
		return poolsIds;
	}
	/**
	 * @param poolsIds The poolsIds to set.
	 */
	public void setPoolsIds(Integer[] poolsIds) {
		this.poolsIds = poolsIds;
	}
	
	/**
	 * @return Returns the profilesIds.
	 */
	public Integer[] getProfilesIds() {
		return profilesIds;
	}
	
	/**
	 * @param profilesIds The profilesIds to set.
	 */
	public void setProfilesIds(Integer[] profilesIds) {
		this.profilesIds = profilesIds;
	}	
	/**
	 * @return Returns the fncId.
	 */
	public Integer getFncId() {
		return fncId;
	}
	/**
	 * @param fncId The fncId to set.
	 */
	public void setFncId(Integer fncId) {
		this.fncId = fncId;
	}
	/**
	 * @return Returns the campaigns.
	 */
	public Collection<CampaignVo> getCampaigns() {
		return this.campaigns;
	}
	/**
	 * @return Returns the ip.
	 */
	public String getIp() {
		return ip;
	}
	/**
	 * @param ip The ip to set.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * @return Returns the node.
	 */
	public String getNode() {
		return node;
	}
	/**
	 * @param node The node to set.
	 */
	public void setNode(String node) {
		this.node = node;
	}
	/**
	 * @return Returns the module.
	 */
	public Integer getModule() {
		return module;
	}
	/**
	 * @param module The module to set.
	 */
	public void setModule(Integer module) {
		this.module = module;
	}
	/**
	 * @return Returns the proId.
	 */
	public Integer getProId() {
		return proId;
	}
	/**
	 * @param proId The proId to set.
	 */
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	/**
	 * @return Returns the tskId.
	 */
	public Integer getTskId() {
		return tskId;
	}
	/**
	 * @param tskId The tskId to set.
	 */
	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}
	/**
	 * @return Returns the result.
	 */
	public HashMap<Integer, ResultVo> getResult() {
		return result;
	}
	/**
	 * @param result The result to set.
	 */
	public void setResult(HashMap<Integer, ResultVo> result) {
		this.result = result;
	}
	/**
	 * @return Returns the simulationResult.
	 */
	public int getSimulationResult() {
		return simulationResult;
	}
	/**
	 * @param simulationResult The simulationResult to set.
	 */
	public void setSimulationResult(int simulationResult) {
		this.simulationResult = simulationResult;
	}

	/***********************************************************
	 ****************** INNER CLASSES ********************
	 ***********************************************************/

	public static class ResultVo
	implements Serializable
	{
		private String conditions;
		private boolean[] conditionsResults;
		private boolean visible;
				
		public void setConditions(String conditions) {
			this.conditions = conditions;
			this.conditionsResults = new boolean[StringUtil.noNull(this.conditions).length()];
		}
		public String getConditions() {
			return conditions;
		}
		public boolean[] getConditionsResults() {
			return conditionsResults;
		}
		public boolean isVisible() {
			return visible;
		}
	}
}
