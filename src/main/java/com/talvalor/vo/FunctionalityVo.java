/*
 * Represents one entry in a functionality tree, which can be a folder, a leaf or another type, and
 * links it to a parent and its children. setFatherVo keeps the parent and child lists in step, and
 * the tree walks in hasChild, hasChilds, isActive and getFathers rely on those links. Each entry's
 * options are stored as a string of '0'/'1' characters, read and written by index through
 * getFlagValue and setFlagValue. Sorting puts folders ahead of other types and orders entries of
 * the same type by lowercase label, falling back to the title. Display labels are resolved through
 * LabelManager, some of them using the attached userData.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.UserData;
import com.talvalor.vo.gen.AbstractFunctionalityVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FunctionalityVo extends AbstractFunctionalityVo implements Comparable<FunctionalityVo>, IFlags {

	private static final long serialVersionUID = -8763860459385670074L;
	public static final String PREFIX_ENTITY = "ENT_";
	public static final String PREFIX_CUBE = "CUBE_";
	public static final String PREFIX_DASHBOARD = "DSH_";
	public static final String PREFIX_USER = "USR_";
	public static final String PREFIX_CLASIFICATION = "CLA_";
	public static final String PREFIX_PROCESS = "PRO_";
	public static final String PREFIX_QUERY = "QRY_";
	public static final String PREFIX_REPORT = "REP_";
	public static final String PREFIX_MON_BUSINESS = "MBUS_";
	public static final String PREFIX_MON_ENTITY = "MENT_";
	public static final String PREFIX_MON_DOCUMENT = "MDOC_";
	public static final String DATAWARE_DESC = ".:- DATAWARE -:.";

	public static final int FNC_ID_PROCESS_CRE = 31;
	public static final int FNC_ID_PROCESS_ALT = 32;
	public static final int FNC_ID_PROCESS_CAN = 33;
	public static final int FNC_ID_ENTITY_SPECIFIC = 34;
	public static final int FNC_ID_EST_JER_AMB = 74;
	public static final int FNC_ID_LIB_TAR_EST_JER = 60;
	public static final int FNC_ID_REA_TAR_EST_JER = 59;
	public static final int FNC_ID_SUP_EST_JER = 137;

	public static final int FNC_ID_CUBES_NAVIGATOR = 47;

	// PREDETERMINATED FUNCTIONALITY ID'S
	public static final int FNC_INI_PROC_ID = 1;
	public static final int FNC_MON_ID = 23;
	public static final int FNC_CONTROL_ID = 85;
	public static final int FNC_QRY_ON_LINE_ID = 25;
	public static final int FNC_QRY_OFF_LINE_ID = 52;
	public static final int FNC_CON_ANALITIC_ID = 46;
	public static final int FNC_MANT_ENT_ID = 20;
	public static final int FNC_GLOBAL_MANT_ENT_ID = 21;
	public static final int FNC_ADMIN_ID = 8;
	public static final int FNC_ENV_ADMIN_ID = 30;
	public static final int FNC_DESIGN_ID = 34;
	public static final int FNC_EXE_REPORTS_ID = 142;

	/**
	 * Values of fncType. hasChild, isActive, hasChilds and compareTo branch on folder and leaf;
	 * any other type keeps the plain active field and sorts after folders.
	 */
	public static final String FNC_TYPE_FOLDER = "F";
	public static final String FNC_TYPE_LEAVE = "L";
	public static final String FNC_TYPE_SPECIAL = "S";

	public static final int FNC_ENV_ADM_PROFILE = 0;
	public static final int FNC_ENV_ADM_USER = 1;
	public static final int FNC_ENV_ADM_POOL = 2;
	public static final int FNC_ENV_ADM_MESSAGE = 3;
	public static final int FNC_ENV_ADM_HIERARCHY = 4;
	public static final int FNC_ENV_ADM_FUNCTIONALITY = 5;

	public static final int FNC_GROUP_GLOBAL = 1;
	public static final int FNC_GROUP_RESTRICTED = 2;
	public static final int FNC_GROUP_ENVIRONMENT = 3;
	public static final int FNC_GROUP_USER = 4;

	/**
	 * Positions in the flag string. Each index is a character offset, so FLAG_IS_DW = 1 reads the
	 * second character.
	 */
	public static final int FLAG_OPEN_NEW_WINDOW = 0;
	public static final int FLAG_IS_DW = 1;
	public static final int FLAG_IS_USER = 2;
	public static final int FLAG_IS_DW_ANALITIC = 3;
	public static final int FLAG_SHOW_ALL_ENV = 4;
	public static final int FLAG_SHOW_ON_ENV = 5;
	public static final int FLAG_IF_QRY_FNC = 6;
	public static final int FLAG_IS_ENT_FNC = 7;
	public static final int FLAG_IF_PRO_FNC = 8;
	public static final int FLAG_IS_CUBE_NAVIGATOR = 9;
	public static final int FLAG_IS_CUBE_VIEWER = 10;
	public static final int FLAG_IS_CUBE_VIEW = 11;
	public static final int FLAG_IS_DASHBOARD = 12;
	public static final int FLAG_IS_REPORT = 13;
	public static final int FLAG_IS_MON_BUSINESS = 14;
	public static final int FLAG_IS_MON_ENTITY = 15;
	public static final int FLAG_IS_RECOMMENDED = 16;
	public static final int FLAG_IS_MON_DOCUMENT = 17;
	public static final int FLAG_DONT_SHOW_IN_MENU = 18;
	

	
	
	
	/**
	 * Parent link. Change it only through setFatherVo so that the parent's child list stays in
	 * step.
	 */
	private FunctionalityVo fatherVo;
	/**
	 * Created on the first addChild, so null means no child was ever added. Callers of getChilds
	 * must handle null.
	 */
	private ArrayList<FunctionalityVo> childs;
	/**
	 * For folders, isActive overwrites this field with a result computed from the children.
	 */
	private boolean active = true;
	private boolean processed = false;
	private String fncLabelName;
	/**
	 * Lowercase copy made by setFncLabelName and used as the sort key in compareTo.
	 */
	private String fncLowerLabelName;
	private Integer language;
	/**
	 * Depth from the root, written as a side effect of getFathers: 0 for a root, otherwise the
	 * parent's level plus 1.
	 */
	private Integer level;
	/**
	 * Used by getFncTypeLabel to resolve labels for this user.
	 */
	private UserData userData;

	public FunctionalityVo () {
	}
	

	public FunctionalityVo(String fncTitle) {
		super();
		this.setFncTitle(fncTitle);
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	/**
	 * Detaches the node from its old parent before attaching it to the new one, so it never sits
	 * in two child lists. Passing null only detaches it.
	 */
	public void setFatherVo(FunctionalityVo fatherVo) {
		if (this.fatherVo != null)
			this.fatherVo.removeChild(this);
		this.fatherVo = fatherVo;
		if (this.fatherVo != null)
			this.fatherVo.addChild(this);
	}

	/**
	 * Add a child to the functionality
	 */
	public void addChild(FunctionalityVo aChild) {
		if (childs == null)
			childs = new ArrayList<FunctionalityVo>();
		// There is no duplicate check, so adding the same child twice lists it twice.
		childs.add(aChild);
	}

	/**
	 * Remove a child from the functionality
	 */
	public void removeChild(FunctionalityVo aChild) {
		if (childs != null)
			childs.remove(aChild);
	}

	/**
	 * Depth-first search for fncId among the children, descending only into folder-type children.
	 * Returns false for a null id or when there are no children.
	 */
	public boolean hasChild(Integer fncId) {
		boolean exists = false;
		if (childs != null && childs.size() > 0 && fncId != null) {
			Iterator itC = childs.iterator();
			FunctionalityVo auxFnc = null;
			while (itC.hasNext() && !exists) {
				auxFnc = (FunctionalityVo) itC.next();
				exists = fncId.equals(auxFnc.getFncId()); // Check if fnc is the child
				if (!exists && FNC_TYPE_FOLDER.equals(auxFnc.getFncType())) { // If fnc is a folder then check for fnc on the sub-folders
					exists = auxFnc.hasChild(fncId);
				}
			}
		}
		return exists;
	}

	public boolean getFlagValue(int index) {
		return getFlagValue(this.getFncFlags(), index);
	}
	
	/**
	 * Reads the character at index. A null string or one that is too short counts as false, so
	 * flags never set read as off. For example, "0100" gives true at index 1 and false at index 6.
	 */
	public static boolean getFlagValue(String fncFlag, int index) {
		if (fncFlag == null || fncFlag.length() < index + 1)
			return false;

		return (fncFlag.charAt(index) == '1');
	}

	
	/**
	 * Pads the flag string with '0' up to the index, then replaces the character at index. For
	 * example, "01" with index 4 and true becomes "0100", then "01001"; "0110" with index 1 and
	 * false becomes "0010".
	 */
	public void setFlagValue(int index, boolean value) {
		String flags = super.getFncFlags();
		String newFlag = value ? "1" : "0";
		// A missing string is built as index+1 zeros so that the replacement below has a slot to
		// overwrite.
		if (flags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= index; i++)
				sb.append("0");
			flags = sb.toString();
		} else {
			while (flags.length() < index)
				flags += "0";
		}
		setFncFlags(flags.substring(0, index) + newFlag + (index >= flags.length() ? "" : flags.substring(index + 1)));
	}

	/**
	 * Returns the ancestors ordered from the root to the direct parent, or null for a root. The
	 * recursive call runs first because it sets the parent's level, which the next step reads;
	 * before that call the parent's level may still be null.
	 */
	public Collection<FunctionalityVo> getFathers() {
		if (fatherVo == null) {
			this.level = Integer.valueOf(0);
			return null;
		}
		Collection<FunctionalityVo> col = new ArrayList<FunctionalityVo>(1);
		CollectionUtil.addAll(col, fatherVo.getFathers());
		this.level = Integer.valueOf(fatherVo.getLevel().intValue() + 1);
		col.add(fatherVo);
		return col;
	}

	/**
	 * Extracts the text between the first '=' and ".do"; for example, "run?cls=Report.do" gives
	 * "Report". If '=' is missing, sits at position 0, or does not come before ".do", the URL is
	 * returned unchanged.
	 */
	public String getFncUrlClassName() {
		String url = getFncUrl();
		int start = url.indexOf("=");
		int end = url.indexOf(".do");
		if (start > 0 && end > start) {
			url = url.substring(start + 1, end);
		}
		return url;
	}

	/**
	 * Leaves return the stored flag. A folder is active when some child is active, and the search
	 * stops at the first active child. The folder is recomputed only while active is true and the
	 * result is stored, so a folder once found inactive stays inactive until setActive(true). A
	 * folder with no child list is inactive, and the field is left untouched.
	 */
	public boolean isActive() {
		if (FNC_TYPE_LEAVE.equals(getFncType()))
			return active;
		if (FNC_TYPE_FOLDER.equals(getFncType())) {
			if (childs == null)
				return false;
			if (active) {
				if (childs.size() > 0) {
					Iterator itChild = childs.iterator();
					active = false;
					while (itChild.hasNext() && !active) {
						active = ((FunctionalityVo) itChild.next()).isActive();
					}
				} else {
					active = false;
				}
			}
			return active;
		}
		return active;
	}

	/**
	 * Entries of the same type compare by lowercase label, or by title when the label is empty.
	 * Across types, the folder sorts first.
	 */
	@Override
	public int compareTo(FunctionalityVo compareVo) {
		if (this.getFncType().equals(compareVo.getFncType()))
			return (StringUtil.isEmpty(getFncLowerLabelName()) ? getFncTitle() : getFncLowerLabelName())
					.compareTo(StringUtil.isEmpty(compareVo.getFncLowerLabelName()) ? compareVo.getFncTitle() : compareVo
							.getFncLowerLabelName());
		if (FNC_TYPE_FOLDER.equals(getFncType()))
			return -1;
		return 1;
	}

	/**
	 * @return True => Open functionality into a new window
	 */
	public boolean isOpenNewWindows() {
		return getFlagValue(this.getFncFlags(), FLAG_OPEN_NEW_WINDOW);
	}
	
	
	public boolean isFlagDW() {
		return getFlagValue(this.getFncFlags(), FLAG_IS_DW);
	}

	/**
	 * Chooses the label from the open-new-window flag, which is index 0.
	 */
	public String getFncTypeEjeLabel() {
		if (isOpenNewWindows()) {
			return LabelManager.getName("lblNueVen");
		} else {
			return LabelManager.getName("lblMisVen");
		}
	}

	
	/**
	 * Types other than folder and leaf get an empty label.
	 */
	public String getFncTypeLabel() {
		if (FNC_TYPE_FOLDER.equals(getFncType()))
			return LabelManager.getName(userData,"lblCar");
		if (FNC_TYPE_LEAVE.equals(getFncType()))
			return LabelManager.getName(userData,"lblHoj");
		return "";
	}

	/**
	 * Returns null when no image is set; otherwise the stored name is prefixed with the upload
	 * folder.
	 */
	public String getFullImgPath() {
		if (StringUtil.isEmpty(getImgPath())) {
			return null;
		}

		return "images/uploaded/" + getImgPath();
	}

	/**
	 * True when some descendant reached through nested children is a leaf. A subtree made only of
	 * folders counts as empty.
	 */
	public boolean hasChilds() {
		if (CollectionUtil.isEmpty(childs))
			return false;

		for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
			FunctionalityVo child = (FunctionalityVo) iterator.next();
			if (FNC_TYPE_LEAVE.equals(child.getFncType()))
				return true;
			if (child.hasChilds()) // if there are folder with entity
				return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return getFncTitle();
	}

	@Override
	public String getLblDeps() {
		return "titFun";
	}

	public void setActive(boolean active) {
		this.active = active;
	}


	public ArrayList<FunctionalityVo> getChilds() {
		return childs;
	}


	public String getFncLabelName() {
		return fncLabelName;
	}


	public void setFncLabelName(String fncLabelName) {
		this.fncLabelName = fncLabelName;
		if (fncLabelName != null)
			this.fncLowerLabelName = fncLabelName.toLowerCase();
	}


	protected String getFncLowerLabelName() {
		return fncLowerLabelName;
	}


	public boolean isProcessed() {
		return processed;
	}


	public void setProcessed(boolean processed) {
		this.processed = processed;
	}


	public FunctionalityVo getFatherVo() {
		return fatherVo;
	}


	public Integer getLevel() {
		return level;
	}


	public void setLevel(Integer level) {
		this.level = level;
	}


	/**
	 * Reads flag index 16.
	 */
	public boolean isFncRecommended() {
		return getFlagValue(FunctionalityVo.FLAG_IS_RECOMMENDED);
	}
	
	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Alternative accessors over the same fncFlags value.
	 */
	public String getFlags() {
		return getFncFlags();
	}

	public void setFlags(String flags) {
		setFncFlags(flags);
	}

}
