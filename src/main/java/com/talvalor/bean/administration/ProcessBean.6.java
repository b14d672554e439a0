package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class ProcessBean extends DogmaAbstractNavigationBean {

	/** True when some view of the cube has an error. */
	private boolean cubeChanged = false;
	/** Text returned by the check of the cube views. */
	private String definitionText = "";
	private String commentText = "";
	private Collection dwColumns = null;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	/**
	 * Collection of ProfileVo.
	 */
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubePrfRestricted = null;
	private Collection attributeList = null;
	private ProDefinitionVo proDefinition;
	private SchBusClaActivityVo busClaActivity = null;
	private boolean attFromMissing=false;
	private Collection<ObjAccessVo> objAccesses;
	
	HashMap hashSubProcess = null;
	HashMap hashProcessTask = null;
	HashMap hashEntityForms = null;
	HashMap hashProcessForms = null;
	HashMap hashFormAtts = null;
	HashMap hashAtts = null;

	Collection redundantAttributes = new ArrayList();


	
	/**
	 * Checks whether a level is selected.
	 * 
	 * @param array
	 *            , levels vector
	 * @param levelToCheck
	 *            , the level to check if it is in array
	 * @return true if it is in the array false in other case
	 */
	public boolean levelSelected(String[] array, int levelToCheck) {
		if (array == null)
			return false;
		
		for (int k = 0 ; k < array.length ; k++) {
			if (levelToCheck == Integer.valueOf(array[k]).intValue()) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * -4, -7 and -14 identify the process creation date, the process end date
	 * and the entity creation date, which have predefined columns.
	 */
	public Collection getDateLevels(ProcessDwColumnVo column, Collection processCols, HashMap columnsType, String[] createDate, String[] terminateDate, String[] year, String[] semester, String[] trimester, String[] month, String[] weekDay, String[] day, String[] hour, String[] minute, String[] second, int itLevel) {
		Collection levels = new ArrayList();
		Integer objColumn = new Integer(createDate[itLevel]); 
		String name = "";
		try {
			name = CoreFacade.getInstance().getValidNameForProcessColumn(column.getEnvId(), objColumn);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return null;
		}
		
		/**
		 * Year level
		 */
		if (levelSelected(year, itLevel)) {
			LevelsInfoVo lvlInf1 = new LevelsInfoVo();
			lvlInf1.setUniqueMembers("false");
			lvlInf1.setLevelType("Regular");
			lvlInf1.setHideMemberIf("Never");
			lvlInf1.setName("Year");
			lvlInf1.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("PRO_CREATE_YEAR");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("PRO_END_YEAR");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("BUS_ENT_CREATE_YEAR");
			}
			else {
				lvlInf1.setColumn(name+"_YEAR");
				processCols.add(name+"_YEAR");
				columnsType.put(name+"_YEAR", "N");
			}

			levels.add(lvlInf1);
			column.setFlagValue(0, true);
		}
		/**
		 * Semester level
		 */
		if (levelSelected(semester, itLevel)) {
			LevelsInfoVo lvlInf2 = new LevelsInfoVo();
			lvlInf2.setUniqueMembers("false");
			lvlInf2.setLevelType("Regular");
			lvlInf2.setHideMemberIf("Never");
			lvlInf2.setName("Semester");
			lvlInf2.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("PRO_CREATE_SEM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("PRO_END_SEM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("BUS_ENT_CREATE_SEM");
			}
			else {
				lvlInf2.setColumn(name+"_SEM");
				processCols.add(name+"_SEM");
				columnsType.put(name+"_SEM", "S");
			}

			levels.add(lvlInf2);
			column.setFlagValue(1, true);
		}

		/**
		 * Trimester level
		 */
		if (levelSelected(trimester, itLevel)) {
			LevelsInfoVo lvlInf3 = new LevelsInfoVo();
			lvlInf3.setUniqueMembers("false");
			lvlInf3.setLevelType("Regular");
			lvlInf3.setHideMemberIf("Never");
			lvlInf3.setName("Trimester");
			lvlInf3.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("PRO_CREATE_TRIM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("PRO_END_TRIM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("BUS_ENT_CREATE_TRIM");
			}
			else {
				lvlInf3.setColumn(name+"_TRIM");
				processCols.add(name+"_TRIM");
				columnsType.put(name+"_TRIM", "S");
			}

			levels.add(lvlInf3);
			column.setFlagValue(2, true);
		}

		/**
		 * Month level
		 */
		if (levelSelected(month, itLevel)) {
			LevelsInfoVo lvlInf4 = new LevelsInfoVo();
			lvlInf4.setUniqueMembers("false");
			lvlInf4.setLevelType("Regular");
			lvlInf4.setHideMemberIf("Never");
			lvlInf4.setName("Month");
			lvlInf4.setType("String");

			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("PRO_CREATE_MONTH");
				lvlInf4.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("PRO_END_MONTH");
				lvlInf4.setOrdinalColumn("PRO_END_MONTH_NUM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("BUS_ENT_CREATE_MONTH");
				lvlInf4.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
			}
			else {
				lvlInf4.setColumn(name+"_MONTH");
				lvlInf4.setOrdinalColumn(name+"_MONTH_NUM");
				processCols.add(name+"_MONTH");
				columnsType.put(name+"_MONTH", "S");

				processCols.add(name+"_MONTH_NUM");
				columnsType.put(name+"_MONTH_NUM", "N");
			}

			levels.add(lvlInf4);
			column.setFlagValue(3, true);
		}

		/**
		 * Week day level
		 */
		if (levelSelected(weekDay, itLevel)) {
			LevelsInfoVo lvlInf5 = new LevelsInfoVo();
			lvlInf5.setUniqueMembers("false");
			lvlInf5.setLevelType("Regular");
			lvlInf5.setHideMemberIf("Never");
			lvlInf5.setName("WeekDay");
			lvlInf5.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("PRO_CREATE_WEEK_DAY");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("PRO_END_WEEK_DAY");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("BUS_ENT_CREATE_WEEK_DAY");
			}
			else {
				lvlInf5.setColumn(name+"_WEEKDAY");
				lvlInf5.setOrdinalColumn(name+"_WEEKDAY_NUM");
				processCols.add(name+"_WEEKDAY");
				columnsType.put(name+"_WEEKDAY", "S");

				processCols.add(name+"_WEEKDAY_NUM");
				columnsType.put(name+"_WEEKDAY_NUM", "N");
			}

			levels.add(lvlInf5);
			column.setFlagValue(4, true);
		}

		/**
		 * Day level
		 */
		if (levelSelected(day, itLevel)) {
			LevelsInfoVo lvlInf6 = new LevelsInfoVo();
			lvlInf6.setUniqueMembers("false");
			lvlInf6.setLevelType("Regular");
			lvlInf6.setHideMemberIf("Never");
			lvlInf6.setName("Day");
			lvlInf6.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("PRO_CREATE_DAY");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("PRO_END_DAY");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("BUS_ENT_CREATE_DAY");
			}
			else{
				lvlInf6.setColumn(name+"_DAY");
				processCols.add(name+"_DAY");
				columnsType.put(name+"_DAY", "N");
			}

			levels.add(lvlInf6);
			column.setFlagValue(5, true);
		}

		/**
		 * Hour level
		 */
		if (levelSelected(hour, itLevel)) {
			LevelsInfoVo lvlInf7 = new LevelsInfoVo();
			lvlInf7.setUniqueMembers("false");
			lvlInf7.setLevelType("Regular");
			lvlInf7.setHideMemberIf("Never");
			lvlInf7.setName("Hour");
			lvlInf7.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("PRO_CREATE_HOUR");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("PRO_END_HOUR");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("BUS_ENT_CREATE_HOUR");
			}
			else {
				lvlInf7.setColumn(name+"_HOUR");
				processCols.add(name+"_HOUR");
				columnsType.put(name+"_HOUR", "N");
			}

			levels.add(lvlInf7);
			column.setFlagValue(6, true);
		}

		/**
		 * Minute level
		 */
		if (levelSelected(minute, itLevel)) {
			LevelsInfoVo lvlInf8 = new LevelsInfoVo();
			lvlInf8.setUniqueMembers("false");
			lvlInf8.setLevelType("Regular");
			lvlInf8.setHideMemberIf("Never");
			lvlInf8.setName("Minute");
			lvlInf8.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("PRO_CREATE_MIN");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("PRO_END_MIN");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("BUS_ENT_CREATE_MIN");
			}
			else {
				lvlInf8.setColumn(name+"_MIN");
				processCols.add(name+"_MIN");
				columnsType.put(name+"_MIN", "N");
			}

			levels.add(lvlInf8);
			column.setFlagValue(7, true);
		}

		/**
		 * Second level
		 */
		if (levelSelected(second, itLevel)) {
			LevelsInfoVo lvlInf9 = new LevelsInfoVo();
			lvlInf9.setUniqueMembers("false");
			lvlInf9.setLevelType("Regular");
			lvlInf9.setHideMemberIf("Never");
			lvlInf9.setName("Second");
			lvlInf9.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("PRO_CREATE_SEC");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("PRO_END_SEC");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("BUS_ENT_CREATE_SEC");
			}
			else {
				lvlInf9.setColumn(name+"_SEC");
				processCols.add(name+"_SEC");
				columnsType.put(name+"_SEC", "N");

			}

			levels.add(lvlInf9);
			column.setFlagValue(8, true);
		}

		return levels;
	}
	
	public String getActualUser( HttpServletRequest request) {
		return this.getUserId(request);
	}

	/**
	 * Builds a text to warn the user that the process is locked by some user.
	 * 
	 * @param lockedBy
	 *            , User who has that process locked.
	 * @param lockedDate
	 *            , The date in that the process was locked.
	 * @return The built text.
	 */
	public String getProLockByMessage(String lockedBy, Date lockedDate) {
		return LabelManager.getName("msgProLockBy").replace("<TOK1>", lockedBy).replace("<TOK2>", lockedDate.toString());
	}
	
	/**
	 * Locks/Unlocks a process
	 */
	public String lockUnlockProcess(HttpServletRequest request) {
		if (request.getParameter("proId") != null) {
			try {
				Integer procId = Integer.valueOf(request.getParameter("proId"));
				String processLockUser = CoreFacade.getInstance().getProcessLockUser(getUserData(request).getEnvironmentId(), procId);
				boolean isLockRequested= "1".equals(request.getParameter("lock"));
				if (isLockRequested && (processLockUser== null || (("").equals(processLockUser) )) ) {
					CoreFacade.getInstance().lockUnlockProcess(getUserData(request).getEnvironmentId(), procId, getUserData(request), isLockRequested);
					return "true";
				} else if (isLockRequested){
					return processLockUser;
				} else {
					CoreFacade.getInstance().lockUnlockProcess(getUserData(request).getEnvironmentId(), procId, getUserData(request), isLockRequested);
					return "true";
				}
			} catch (final DogmaException e) {
				this.addMessage(e);
				return "false";
			}
		}
		return "false";
	}
	
	/**
	 * Can modify the process?.
	 * Only the user that has the process locked can modify it, unless it is not locked.
	 *@param request, the HTTP request object
	 */
	public boolean canModifyProcess(HttpServletRequest request) {
		final Integer propId= getUserData(request).getEnvironmentId();
		final Integer processId = getProcessVo().getProId();
		if (processId == null ) {//process is being created
			return true;
		}
		final String userName = getUserData(request).getUserId();
		try {
			final String userLock = CoreFacade.getInstance().getProcessLockUser(propId, processId);
			if ((userLock == null || userLock!= null && userLock.equals(userName))) {
				return true;
			} else {
				return false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			return true;
		}
	}
	/**
	 * Obtains the user ID that has the last version of the process locked. If
	 * an error arose, it returns null.
	 * 
	 * @param request
	 * @param proId
	 * @return the user that has the process locked
	 */
	public String getUsrLockProcess(HttpServletRequest request, Integer proId) {
		final Integer propId= getUserData(request).getEnvironmentId();
		try {
			final Integer version = CoreFacade.getInstance().getProcessLastVersion(propId, proId);
			ProcessVo process = CoreFacade.getInstance().getProcess(propId, proId, version);
			return process.getProLockUser();
		} catch (final DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}
	/**
	 * Tells if the process is BPMN
	 * 
	 * @param request
	 * @param proId
	 * @return true if the last version of the process is BPMN
	 */
	public boolean isBPMN(HttpServletRequest request, Integer proId) {
		final Integer propId= getUserData(request).getEnvironmentId();

		try {
			final Integer version = CoreFacade.getInstance().getProcessLastVersion(propId, proId);
			ProcessVo process = CoreFacade.getInstance().getProcess(propId, proId, version);
			if (process.getIsBpmn()!=null && process.getIsBpmn()==1){
				return true;
			} else {
				return false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	
	/**
	 * @return the object accesses
	 */
	public Collection<ObjAccessVo> getColPermissions() {
		return this.objAccesses;
	}
	/**
	 * @param objAccessList the object accesses to set
	 */
	public void setColPermissions(Collection<ObjAccessVo> objAccessList) {
		this.objAccesses = objAccessList;
	}
	
	
	public boolean hasReadPermission(HttpServletRequest request, Integer objectId,Integer oooTypeId, String oooType) {
		Integer envonmentId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanRead(envonmentId, objectId, oooTypeId, 10, oooType);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	public boolean hasWritePermission(HttpServletRequest request, Integer objectId,Integer oooTypeId, String oooType) {
		Integer envonmentId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(envonmentId, objectId, oooTypeId, 10, oooType);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	/**
	* Clears the cube data.
	*/
	public void clearCubeData() {
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
		cubePrfRestricted = null;
		dwColumns = null;
		busClaActivity = null;
		attributeList = null;
		cubeChanged = false;
		
		definitionText = "";
		commentText = "";

		hashSubProcess = null;
		hashProcessTask = null;
		hashEntityForms = null;
		hashProcessForms = null;
		hashFormAtts = null;
		hashAtts = null;

		redundantAttributes = new ArrayList();
		attFromMissing=false;
	}
	
	/**
	 * Checks if there are views of the cube with errors.
	 */
	public void checkCubeViews() {
		try {
			if (proDefinition.getCubeId() != null) {
				definitionText = CoreFacade.getInstance().someViewWithError(proDefinition.getCubeId(),schemaInfo, null);
				if (definitionText != null) {
					cubeChanged = true;
				} else {
					cubeChanged = false;
				}
			} else {
				cubeChanged = false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			cubeChanged = true;
		}
	}
	/**
	 * @return true if some view has an error.
	 */
	public boolean isViewsWithErrors() {
		return cubeChanged;
	}
	
}
