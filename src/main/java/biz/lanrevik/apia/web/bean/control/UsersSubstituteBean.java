/*
 * Backs an admin screen for user substitutions, where each entry ties a user login and a date
 * range to substitute users and profiles per group. The entry being edited lives in editionObject
 * across requests. canCreate or canUpdate start an edit, getDataGrid and existSubUser load group
 * data into it, and buildGroupsXml renders it as an XML tree for the browser. confirm merges the
 * per-group selections posted back into that object as insert or delete sync marks, then saves it
 * through CoreFacade. List rows are keyed by login, start millis and end millis, which history and
 * the two-step removal (startRemoveSub, then confirmRemoveSub) split back apart.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <b>Nombre del Fichero</b>: UsersSubstituteBean.java <br>
 * <b>Descripcion</b>: bean de apoyo a la gestion de suplencias <br>
 */
public class UsersSubstituteBean extends BasicAdminBean<UsersSubstitutesVo> {

	private static final long serialVersionUID = -7995706446066527516L;
	/**
	 * Joins login, start millis and end millis into a row key. splitSubstituteKey splits on the
	 * last two occurrences, so a login that itself contains this character is kept whole.
	 */
	private static final String KEY_SEPARATOR = "-";
	/**
	 * Separates several values inside one request parameter, such as the row keys chosen for
	 * removal or the logins posted for one group.
	 */
	private static final String LIST_SEPARATOR = ";";
	/**
	 * Joins a profile id and name into the key that confirm compares against posted profile
	 * values, for example "7,Approver".
	 */
	private static final String FIELD_SEPARATOR = ",";
	/**
	 * Followed by a group's position in iteration order, so usrs_0 carries the logins posted for
	 * the first group and prof_0 its profiles.
	 */
	private static final String USER_PARAM_PREFIX = "usrs_";
	private static final String PROFILE_PARAM_PREFIX = "prof_";
	private static final String SELECTION_TAG = "selection";
	private static final String GROUPS_TAG = "groups";
	private static final String GROUP_TAG = "group";
	private static final String USERS_TAG = "users";
	private static final String USER_TAG = "user";
	private static final String PROFILES_TAG = "profiles";
	private static final String PROFILE_TAG = "profile";
	private static final String RESULT_TAG = "result";
	private static final String LOGIN_TAG = "login";
	private static final String EMAIL_TAG = "email";
	private static final String ID_TAG = "id";
	private static final String NAME_TAG = "name";
	private static final String FROM_TAG = "from";
	private static final String TO_TAG = "to";
	private static final String HIERARCHY_TAG = "hierarchy";
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * Stored as the end date when none is given; list, grid and history compare the end year with
	 * OPEN_END_YEAR to show such an end as blank.
	 */
	private static final String OPEN_END_DATE = "2100-01-01";
	private static final int OPEN_END_YEAR = 2100;
	private static final String USR_LOGIN_PARAM = "usrLogin";
	private static final String USR_NAME_PARAM = "usrName";
	private static final String USR_EMAIL_PARAM = "usrEmail";
	private static final String LOAD_USER_DATA_FUNCTION = "loadUserData";

	private boolean modeHierarchy = false;
	/**
	 * True while a new entry is being created. It decides whether confirm checks the date range,
	 * whether buildGroupsXml fills the selection and member lists, and whether
	 * clearGroupSelections does anything.
	 */
	private boolean modeCreate = false;
	/**
	 * Set by canUpdate when the loaded entry's end day is already past.
	 */
	private boolean finished = false;
	/**
	 * Row keys held between startRemoveSub and confirmRemoveSub.
	 */
	private ArrayList<String> removeKeys = null;
	/**
	 * Entry shared across requests of one edit. Most methods here read or replace it, and confirm
	 * resets it to an empty object after a successful save.
	 */
	private UsersSubstitutesVo editionObject = null;
	private Integer envId;

	/**
	 * Constructor.
	 *
	 * @param beanName
	 */
	public UsersSubstituteBean(final String beanName) {
		super(beanName);
		// Registers "users" as an allowed autocomplete object on the current thread's user data,
		// presumably for the login field.
		ThreadData.getUserData().addAutoCompleteAllowObject("users");
	}

	/**
	 * Copies login and both dates from the request into editionObject, so editionObject must be
	 * non-null. The update flag is the inverse of modeCreate.
	 */
	private void bindSubstituteFromRequest(final HttpServletRequestResponse request) {
		this.editionObject.setUsrLogin(this.getParameterAsString(request, USR_LOGIN_PARAM));
		this.editionObject.setStartDate(this.getParameterAsFormatedDate(request, "dteFrom"));
		this.editionObject.setEndDate(this.getParameterAsFormatedDate(request, "dteTo"));
		this.editionObject.setUpdate(!this.modeCreate);
		if (this.editionObject.getEndDate() != null) {
			// Moves the end to 23:59:59 on the same day so the range covers the whole last day.
			this.editionObject.setEndDate(DateUtil.addTime(this.editionObject.getEndDate(), 23, 59, 59, 0, 0));
		}
	}

	/**
	 * Result has a selection element (the edited user's login, name, email and dates, filled only
	 * outside create mode) and a groups element. Each group carries an id, a name, an optional
	 * hierarchy flag, and user and profile lists that stay empty in create mode.
	 */
	private Xml buildGroupsXml(final HttpServletRequestResponse request, final Collection<PoolVo> groups) {
		final Xml result = new Xml(RESULT_TAG);
		result.setMainTag(false);

		final Xml selection = new Xml(SELECTION_TAG);
		if (!this.modeCreate) {
			final Xml userXml = new Xml(USER_TAG);
			userXml.addProperty(LOGIN_TAG, (Object) this.editionObject.getUsrLogin());
			userXml.addProperty(NAME_TAG, (Object) this.editionObject.getUsrName());
			userXml.addProperty(EMAIL_TAG, (Object) this.editionObject.getUsrEmail());
			userXml.addProperty(FROM_TAG, (Object) this.getDateAsString(request, this.editionObject.getStartDate()));
			// Date.getYear counts years since 1900, so adding 1900 gives the calendar year. Year
			// 2100 marks an open end, and then no "to" property is written.
			if (this.editionObject.getEndDate().getYear() + 1900 != OPEN_END_YEAR) {
				userXml.addProperty(TO_TAG, (Object) this.getDateAsString(request, this.editionObject.getEndDate()));
			}
			selection.addChild(null, userXml);
		}
		result.addChild(null, selection);

		final Xml groupsXml = new Xml(GROUPS_TAG);
		Collection<Integer> children = null;
		// In hierarchy mode the child pool ids of the environment tree are collected so that
		// groups appearing as children get hierarchy="true".
		if (this.isMode_hierarchy()) {
			final UserData userData = this.getUserData(request);
			try {
				final Collection<PoolHierarchyVo> hierarchy = CoreFacade.getInstance().getEnvTree(userData.getEnvironmentId());
				children = new ArrayList<Integer>();

				for (final PoolHierarchyVo poolVo : hierarchy) {
					children.add(poolVo.getPoolIdChild());
				}

			} catch (final DogmaException e) {
				this.processException(request, e);
			}
		}

		if (CollectionUtil.notEmpty(groups)) {
			for (final PoolVo group : groups) {
				final Xml gXml = new Xml(GROUP_TAG);
				gXml.addProperty(ID_TAG, (Object) group.getPoolId().toString());
				gXml.addProperty(NAME_TAG, (Object) group.getPoolName());

				if (this.isMode_hierarchy() && children.contains(group.getPoolId())) {
					gXml.addProperty(HIERARCHY_TAG, (Object) "true");
				}

				final Xml usersXml = new Xml(USERS_TAG);
				if (!this.modeCreate) {
					final Collection<String> users = this.getGroupUserLogins(group.getPoolId(), this.editionObject.getGroupsSubstitutes());
					if (CollectionUtil.notEmpty(groups)) {
						for (final String login : users) {
							final Xml userXml = new Xml(USER_TAG);
							userXml.addProperty(LOGIN_TAG, (Object) login);
							userXml.addProperty(ID_TAG, (Object) login);

							usersXml.addChild(null, userXml);
						}
					}
				}
				gXml.addChild(null, usersXml);

				final Xml profilesXml = new Xml(PROFILES_TAG);
				if (!this.modeCreate) {
					final Collection<ProfileVo> profileList = this.getGroupProfileList(group.getPoolId(), this.editionObject.getGroupProfiles());
					if (CollectionUtil.notEmpty(groups)) {
						for (final ProfileVo profileVo : profileList) {
							final Xml profileXml = new Xml(PROFILE_TAG);
							profileXml.addProperty(ID_TAG, (Object) profileVo.getPrfId().toString());
							profileXml.addProperty(NAME_TAG, (Object) profileVo.getPrfName());

							profilesXml.addChild(null, profileXml);
						}
					}
				}
				gXml.addChild(null, profilesXml);

				groupsXml.addChild(null, gXml);
			}
		}
		result.addChild(null, groupsXml);

		return result;
	}
	
	// Sync type 5 marks an entry as deleted
	private Collection<String> getGroupUserLogins(final Integer group, final HashMap<Integer, Collection<UserVo>> groupsSubstitutes) {
		final ArrayList<String> logins = new ArrayList<String>();
		if (groupsSubstitutes.containsKey(group)) {
			final Collection<UserVo> users = groupsSubstitutes.get(group);
			if (CollectionUtil.notEmpty(users)) {
				for (final UserVo userVo : users) {
					if (userVo.getEntitySyncType() != BasicVo.DELETE) {
						logins.add(userVo.getUsrLogin());
					}
				}
			}
		}
		return logins;
	}

	/**
	 * Returns the group's stored profiles without deleted entries, keeping the first profile for
	 * each name. A missing group gives an empty list.
	 */
	private Collection<ProfileVo> getGroupProfileList(final Integer group, final HashMap<Integer, Collection<ProfileVo>> groupsProfiles) {
		final ArrayList<ProfileVo> profileList = new ArrayList<ProfileVo>();
		final ArrayList<String> profileNameList = new ArrayList<String>();
		if (groupsProfiles.containsKey(group)) {
			final Collection<ProfileVo> profiles = groupsProfiles.get(group);
			if (CollectionUtil.notEmpty(profiles)) {
				for (final ProfileVo profileVo : profiles) {
					// Deleted entries (sync type 5) are skipped. Profiles are deduplicated by
					// name: a profile is skipped when its name equals one of the names added
					// so far.
					if (profileVo.getEntitySyncType() != BasicVo.DELETE && profileNameList.indexOf(profileVo.getPrfName()) < 0) {
						profileList.add(profileVo);
						profileNameList.add(profileVo.getPrfName());
					}
				}
			}
		}
		return profileList;
	}

	/**
	 * Splits a row key into login, start millis and end millis, then fetches the stored entry. For
	 * example, "u1-1000-2000" looks up login u1 with dates at epoch milliseconds 1000 and 2000.
	 */
	private UsersSubstitutesVo loadSubstituteUser(final String id, final UserData ud) throws DogmaException {
		final String[] ids = this.splitSubstituteKey(id);
		final Date from = new Date(Long.valueOf(ids[1]));
		final Date to = new Date(Long.valueOf(ids[2]));
		return CoreFacade.getInstance().getSubstituteUser(ids[0], from, to, ud.getEnvironmentId());
	}
	
	// Sync type 2 marks an entry as inserted, 5 as deleted
	private void syncUserInGroup(final String login, final Collection<UserVo> users, final boolean add) {
		if (!add) {
			for (final UserVo user : users) {
				if (user.getUsrLogin().equals(login)) {
					user.setEntitySyncType(BasicVo.DELETE);
					return;
				}
			}
		} else {
			final UserVo user = new UserVo();
			user.setUsrLogin(login);
			user.setEntitySyncType(2);
			users.add(user);
		}
	}
	
	/**
	 * On add, a new profile with the given id and name is appended. On removal, every profile
	 * whose id has the same string form is marked deleted, not just the first; the name argument
	 * is ignored.
	 */
	private void syncProfileInGroup(final Integer profileId, final String profileName, final Collection<ProfileVo> profiles, final boolean add) {
		if (add) {
			final ProfileVo profile = new ProfileVo();
			profile.setPrfId(profileId.intValue());
			profile.setPrfName(profileName);
			profile.setEntitySyncType(2);
			profiles.add(profile);
		} else {
			for (final ProfileVo profile : profiles) {
				if (profile.getPrfId().toString().equals(profileId.toString())) {
					profile.setEntitySyncType(BasicVo.DELETE);
				}
			}
		}
	}

	/**
	 * Wraps a message in a form and adds two client actions with parameter 1000: a timed call to
	 * callNavigateRefresh and hiding all overlays.
	 */
	private AjaxXml buildMessageXml(final String title, final String msg) {
		final AjaxForm form = new AjaxForm(title);
		form.addElement(AjaxElementFactory.columnText(msg));

		final AjaxXml result = new AjaxXml(new AjaxLoad(form));

		final AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("1000"));
		action.addParam(new AjaxParam("callNavigateRefresh"));
		result.addAction(action);
		
		final AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
		action2.addParam(new AjaxParam("1000"));
		result.addAction(action2);

		return result;
	}

	/**
	 * The key is resolved as a label in the user's label set and language. confirm passes an
	 * exception message as the key.
	 */
	private AjaxXml buildWarningXml(final String key, final UserData ud) {
		final AjaxText warningText = new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), key), false);
		warningText.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
		warningText.setAddClass("modalWarning");
		return new AjaxXml(new AjaxLoad(warningText));
	}
	
	/**
	 * For login u1, start millis 1000 and end millis 2000 this gives "u1-1000-2000". Both dates
	 * must be non-null.
	 */
	private String buildSubstituteKey(final UsersSubstitutesVo substitutes) {
		final ArrayList<String> aux = new ArrayList<String>(3);
		aux.add(substitutes.getUsrLogin());
		aux.add(String.valueOf(substitutes.getStartDate().getTime()));
		aux.add(String.valueOf(substitutes.getEndDate().getTime()));
		return StringUtil.join(KEY_SEPARATOR, aux);
	}
	
	/**
	 * Works from the end so only the last two separators count. "a-b-1000-2000" gives endSep
	 * before "2000" and startSep before "1000", hence ["a-b","1000","2000"]. With fewer than two
	 * separators, or a single one at position 0, it falls back to a plain split.
	 */
	private String[] splitSubstituteKey(final String id) {
		final int endSep = id.lastIndexOf(KEY_SEPARATOR);
		final int startSep = endSep > 0 ? id.lastIndexOf(KEY_SEPARATOR, endSep - 1) : -1;
		if (startSep < 0) {
			return StringUtil.split(id, KEY_SEPARATOR);
		}
		return new String[] { id.substring(0, startSep), id.substring(startSep + 1, endSep), id.substring(endSep + 1) };
	}

	/**
	 * Replaces the five HTML-special characters with entities and keeps all other characters; null
	 * stays null. history uses it for logins placed into raw table markup.
	 */
	private String escapeHtml(final String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Clears hours, minutes and seconds on copies of the start and end dates, then compares them
	 * with today's midnight in the default time zone. The entry is active when the start day is on
	 * or before today and the end day is on or after it; null gives false.
	 */
	private boolean isActive(final UsersSubstitutesVo substitutes) {
		if (substitutes != null) {
			final Date dateFrom = new Date(substitutes.getStartDate().getTime());
			dateFrom.setHours(0);
			dateFrom.setMinutes(0);
			dateFrom.setSeconds(0);

			final Date dateTo = new Date(substitutes.getEndDate().getTime());
			dateTo.setHours(0);
			dateTo.setMinutes(0);
			dateTo.setSeconds(0);

			final Date now = new Date();
			final Date today = new Date(now.getYear(), now.getMonth(), now.getDate());

			return dateFrom.compareTo(today) <= 0 && dateTo.compareTo(today) >= 0;
		}

		return false;
	}

	/**
	 * True when the end day, truncated the same way as in isActive, falls before today. A range
	 * ending today is not expired; null gives false.
	 */
	private boolean isExpired(final UsersSubstitutesVo substitutes) {
		if (substitutes != null) {
			final Date endDate = new Date(substitutes.getEndDate().getTime());
			endDate.setHours(0);
			endDate.setMinutes(0);
			endDate.setSeconds(0);
			final Date now = new Date();
			return endDate.compareTo(new Date(now.getYear(), now.getMonth(), now.getDate())) < 0;
		}

		return false;
	}

	/**
	 * Side effect: binds the request into editionObject. Returns true when the range lookup finds
	 * a stored entry (flagged as update), so the range is taken; a free range gives a new entry
	 * with update off. Returns false after reporting a lookup or parse error.
	 */
	private boolean checkDateRangeAvailable(final HttpServletRequestResponse request) {
		final UserData userData = this.getUserData(request);
		this.bindSubstituteFromRequest(request);
		try {
			// An open end is stored as 2100-01-01, converted through DogmaUtil.dateToString for
			// the environment, so the range lookup checks against an open-ended range.
			if (this.editionObject.getEndDate() == null) {
				final DateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
				this.editionObject.setEndDate(new Date(DogmaUtil.dateToString(userData.getEnvironmentId(), sdf.parse(OPEN_END_DATE))));
			}
			
			final UsersSubstitutesVo substitutes = CoreFacade.getInstance().getSubstituteUserDatesInRange(this.editionObject.getUsrLogin(),
						this.editionObject.getStartDate(), this.editionObject.getEndDate(), userData.getEnvironmentId());

			// A null result also counts as taken, so confirm stops with mustBeChangeDate in that
			// case too.
			return substitutes == null || substitutes.isUpdate();
		} catch (final DogmaException e) {
			this.processException(request, e);
			return false;
		} catch (final ParseException e) {
			this.processException(request, e);
			return false;
		}
	}
	
	/**
	 * Only acts in create mode. Each group key is kept but its user and profile lists are replaced
	 * by empty ones, and the update flag is cleared, so an entry loaded from storage becomes a new
	 * entry with the same groups and no selections.
	 */
	private void clearGroupSelections() {
		if (this.modeCreate && this.editionObject != null) {
			if (this.editionObject.getGroupsSubstitutes() != null && CollectionUtil.notEmpty(this.editionObject.getGroupsSubstitutes())) {
				for (final Integer poolId : this.editionObject.getGroupsSubstitutes().keySet()) {
					this.editionObject.getGroupsSubstitutes().put(poolId, new ArrayList<UserVo>());
				}
			}
			
			if (this.editionObject.getGroupProfiles() != null && CollectionUtil.notEmpty(this.editionObject.getGroupProfiles())) {
				for (final Integer poolId : this.editionObject.getGroupProfiles().keySet()) {
					this.editionObject.getGroupProfiles().put(poolId, new ArrayList<ProfileVo>());
				}
			}
			
			this.editionObject.setUpdate(false);
		}
	}

	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse request) {
		try {
			if (this.currentPage <= 0) {
				this.currentPage = 1;
			}

			final int rowsPerPage = Parameters.ROWS_PER_PAGE;
			final Integer firstRow = (this.currentPage * rowsPerPage) - rowsPerPage + 1;
			final Integer lastRow = this.currentPage * rowsPerPage;

			// In hierarchy mode every child pool id of the environment tree is added to the filter
			// before the query. getPoolsHierarchy reads these ids back.
			if (((UserSubstituteFilterVo) this.filter).isHierarchy()) {
				for (final PoolHierarchyVo vo : CoreFacade.getInstance().getEnvTree(this.getUserData(request).getEnvironmentId())) {
					((UserSubstituteFilterVo) this.filter).addPoolsHierarchyId(vo.getPoolIdChild().toString());
				}
			}

			return CoreFacade.getInstance().getSubstituteList(firstRow, lastRow, (UserSubstituteFilterVo) this.filter);
		} catch (final DogmaException e) {
			this.processException(request, e);
			return new NavigationVo();
		}
	}

	@Override
	public void init(final HttpServletRequestResponse request) {
		super.init(request);
		this.envId = this.getUserData(request).getEnvironmentId();
	}

	@Override
	public void initFilter(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		final UserSubstituteFilterVo filter = new UserSubstituteFilterVo();
		filter.setEnvId(ud.getEnvironmentId());
		filter.setHierarchy("true".equals(this.getParameterAsString(request, HIERARCHY_TAG)));
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(final BasicVo object, final HttpServletRequestResponse request) {
		final UsersSubstitutesVo substitute = (UsersSubstitutesVo) object;
		final UserData ud = this.getUserData(request);

		final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(substitute.getUsrLogin()));
		cells.add(new AjaxCell(this.getDateAsString(request, substitute.getStartDate())));
		if (substitute.getEndDate().getYear() + 1900 != OPEN_END_YEAR) {
			cells.add(new AjaxCell(this.getDateAsString(request, substitute.getEndDate())));
		} else {
			cells.add(new AjaxCell());
		}

		if (this.isActive(substitute)) {
			cells.add(new AjaxCell(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSupAct")));
		} else {
			cells.add(new AjaxCell(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSupNoAct")));
		}
		cells.add(new AjaxCell(substitute.getRegUser()));
		cells.add(new AjaxCell(this.getDateAsString(request, substitute.getRegDate())));

		final AjaxRow row = new AjaxRow(cells);
		final String id = this.buildSubstituteKey(substitute);
		
		row.addProperty(ID_TAG, (Object) id);
		row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(id)));

		if (this.isExpired(substitute)) {
			row.addProperty("uneditableTR", (Object) "true");
		}

		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml confirm(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		if (this.modeCreate) {
			if (this.checkDateRangeAvailable(request)) {
				return new AjaxXml(new AjaxLoad(new AjaxFunction("mustBeChangeDate")));
			}
		}
		
		final Collection<PoolVo> groups = this.editionObject.getGroups();
		
		if (CollectionUtil.notEmpty(groups)) {
			final Iterator<PoolVo> it = groups.iterator();
			
			PoolVo group = null;
			// The index i pairs each group with usrs_i and prof_i, so the browser's numbering has
			// to follow the iteration order of getGroups.
			for (int i = 0; i < groups.size(); i++) {
				group = it.next();

				final ArrayList<String> currentUsers = com.st.util.StringUtil.splitToCol(this.getParameterAsString(request, USER_PARAM_PREFIX + i), LIST_SEPARATOR);
				final ArrayList<String> currentProfiles = com.st.util.StringUtil.splitToCol(this.getParameterAsString(request, PROFILE_PARAM_PREFIX + i), LIST_SEPARATOR);

				final Collection<UserVo> usersOfThisGroup = this.editionObject.getGroupsSubstitutes().get(group.getPoolId());
				
				if (CollectionUtil.notEmpty(usersOfThisGroup)) {
					for (final UserVo u : usersOfThisGroup) {
						if (!currentUsers.contains(u.getUsrLogin())) {
							this.syncUserInGroup(u.getUsrLogin(), usersOfThisGroup, false);
						} else {
							// Logins already stored are removed from the posted list, so only new
							// logins remain for the insert loop that follows.
							currentUsers.remove(u.getUsrLogin());
						}
					}
				}

				for (final String u : currentUsers) {
					this.syncUserInGroup(u, usersOfThisGroup, true);
				}

				final Collection<ProfileVo> profilesOfThisGroup = this.editionObject.getGroupProfiles().get(group.getPoolId());

				if (CollectionUtil.notEmpty(profilesOfThisGroup)) {
					for (final ProfileVo p : profilesOfThisGroup) {
						final String key = p.getPrfId() + FIELD_SEPARATOR + p.getPrfName();
						if (!currentProfiles.contains(key)) {
							this.syncProfileInGroup(p.getPrfId(), null, profilesOfThisGroup, false);
						} else {
							currentProfiles.remove(key);
						}
					}
				}

				for (final String p : currentProfiles) {
					final String[] parts = com.st.util.StringUtil.split(p, FIELD_SEPARATOR);
					// A posted value such as "7,Approver" gives id 7 and name Approver for the
					// inserted profile.
					this.syncProfileInGroup(new Integer(parts[0]), parts[1], profilesOfThisGroup, true);
				}
			}
		}

		AjaxXml result = new AjaxXml();
		try {
			// Rebinding takes the final login and dates from this request, which overrides
			// anything bound earlier.
			this.bindSubstituteFromRequest(request);
			
			if (this.editionObject.getEndDate() == null) {
				final DateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
				this.editionObject.setEndDate(new Date(DogmaUtil.dateToString(ud.getEnvironmentId(), sdf.parse(OPEN_END_DATE))));
			}

			// After a successful save, the saved row's key becomes the only selection, and
			// editionObject is replaced so the next edit starts empty. On a DogmaException the
			// message is shown as a warning label. On a ParseException the error is processed and
			// an empty AjaxXml is returned.
			CoreFacade.getInstance().updateUserSubstitutesEnv(ud.getEnvironmentId(), this.editionObject, ud.getUserId());

			this.resetSelected();

			final String id = this.buildSubstituteKey(this.editionObject);
			this.addSelected(id);

			this.editionObject = new UsersSubstitutesVo();

			result = this.generateResultGoBack(request);
		} catch (final DogmaException e) {
			result = this.buildWarningXml(e.getMessage(), ud);
		} catch (final ParseException e) {
			this.processException(request, e);
		}
 
		this.generateXmlMessages(request, result);

		return result;
	}

	@Override
	public UsersSubstitutesVo getEditionObject() {
		return this.editionObject;
	}

	@Override
	public Collection<?> getDependencies(final HttpServletRequestResponse request, final boolean update) {
		return null;
	}

	@Override
	public boolean canCreate(final HttpServletRequestResponse request) {
		this.modeCreate = true;
		this.editionObject = new UsersSubstitutesVo();
		this.finished = false;
		return true;
	}

	@Override
	public boolean canUpdate(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		this.modeCreate = false;
		final String id = this.getParameterAsString(request, ID_TAG);
		try {
			this.resetSelected();
			this.addSelected(id);
			this.setUser(id, ud);
			this.finished = this.isExpired(this.editionObject);
		} catch (final DogmaException e) {
			this.processException(request, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean canClone(final HttpServletRequestResponse request) {
		return false;
	}

	@Override
	public DeleteResultVo processDelete(final HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(final HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml confirmClone(final HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public Integer getObjectId() {
		return null;
	}

	@Override
	public Integer getObjectId(final BasicVo object) {
		return null;
	}

	@Override
	public String getObjectName(final BasicVo object) {
		return ((UsersSubstitutesVo) object).getUsrLogin();
	}

	/**
	 * Only the login part of the key is used, so the history lists every stored range for that
	 * login. Rows alternate styles, starting with trOdd on the first row (count 0). The login is
	 * escaped, and an open end year shows an empty cell.
	 */
	public AjaxXml history(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		final String[] ids = this.splitSubstituteKey(this.getParameterAsString(request, ID_TAG));
		final String usrLogin = ids[0];
		AjaxXml ajaxXml = new AjaxXml();
		try {
			final AjaxForm result = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titSusHist"));

			final StringBuffer headerBuf = new StringBuffer();

			headerBuf.append("<tr>");
			headerBuf.append("<th>" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblLog") + "</th>");
			headerBuf.append("<th>" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDteFrom") + "</th>");
			headerBuf.append("<th>" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDteTo") + "</th>");
			headerBuf.append("</tr>");

			result.addElement(AjaxElementFactory.columnText(headerBuf.toString(), true));

			final Collection<UsersSubstitutesVo> collection = CoreFacade.getInstance().getSubstituteUserHistory(usrLogin);

			if (CollectionUtil.notEmpty(collection)) {
				final Iterator<UsersSubstitutesVo> it = collection.iterator();
				int count = 0;
				while (it.hasNext()) {
					final UsersSubstitutesVo temp = it.next();

					String buf = "<tr";

					if ((count % 2) == 0) {
						buf += " class=trOdd";
					}
					buf += ">";

					buf += "<td align=center>" + this.escapeHtml(temp.getUsrLogin()) + "</td>";
					buf += "<td align=center>" + this.getDateAsString(request, temp.getStartDate()) + "</td>";
					if (temp.getEndDate().getYear() + 1900 != OPEN_END_YEAR)
						buf += "<td align=center>" + this.getDateAsString(request, temp.getEndDate()) + "</td>";
					else
						buf += "<td align=center></td>";

					buf += "</tr>";
					result.addElement(AjaxElementFactory.columnText(buf, true));

					count++;
				}
			}
			ajaxXml = new AjaxXml(new AjaxLoad(result));
		} catch (final DogmaException e) {
			this.processException(request, e);
		}
		this.generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}

	/**
	 * The id parameter may hold several row keys separated by ';'. They replace the current
	 * selection and are kept for confirmRemoveSub, which the returned form posts to with this
	 * tab's id.
	 */
	public AjaxXml startRemoveSub(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		AjaxXml result;

		final String[] keys = StringUtil.split(this.getParameterAsString(request, ID_TAG), LIST_SEPARATOR);

		this.removeKeys = new ArrayList<String>(keys.length);
		this.resetSelected();

		for (final String key : keys) {
			this.removeKeys.add(key);
			this.addSelected(key);
		}

		final AjaxForm remove = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titLeave"),
				"/apia.control.UsersSubstituteAction.run?tabId=" + this.getTabId(request) + "&action=confirmRemoveSub&isAjax=true");
		remove.setAjaxSumbit(true);

		final AjaxElement msg = AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgBorReg"));
		msg.addProperty("class", "highlited");
		remove.addElement(msg);

		final AjaxButton buttoncontinuar = new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnCon"), "");
		remove.addButton(buttoncontinuar);

		result = new AjaxXml(new AjaxLoad(remove));

		return result;
	}

	/**
	 * Returns null when no keys are stored. Each key is loaded and removed on its own, so a
	 * failure is reported and the loop goes on with the next key.
	 */
	public AjaxXml confirmRemoveSub(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		AjaxXml result = new AjaxXml();

		if (CollectionUtil.isEmpty(this.removeKeys)) {
			return null;
		}

		for (final String id : this.removeKeys) {
			try {
				final UsersSubstitutesVo substitute = this.loadSubstituteUser(id, ud);
				CoreFacade.getInstance().removeSup(substitute, ud.getEnvironmentId(), ud.getUserId());

			} catch (final DogmaException e) {
				this.processException(request, e);
			}
		}
		result = this.buildMessageXml(LabelManager.getName("titLeave"), "Suplencias eliminadas correctamente");

		this.generateXmlMessages(request, result);

		return result;
	}

	/**
	 * Only when load is set and in create mode is the request bound and the stored entry for that
	 * login and date range fetched, then stripped of selections. Otherwise the current
	 * editionObject is rendered as it is. The client function gets the negated load flag, so load
	 * true gives processXMLGridUserGroups(false).
	 */
	public AjaxXml getDataGrid(final HttpServletRequestResponse request, final boolean load) {
		final UserData userData;

		if (load && this.modeCreate) {
			this.bindSubstituteFromRequest(request);
			userData = this.getUserData(request);

			try {
				// Without a login no lookup runs, and the grid is built from the bound object.
				if (this.editionObject.getUsrLogin() != null) {
					this.editionObject = CoreFacade.getInstance().getSubstituteUser(this.editionObject.getUsrLogin(), this.editionObject.getStartDate(), this.editionObject.getEndDate(), userData.getEnvironmentId());
					this.clearGroupSelections();
				}
			} catch (final DogmaException e) {
				this.processException(request, e);
			}
		}
		
		final Collection<PoolVo> groups = this.editionObject.getGroups();
		final AjaxFunction function = new AjaxFunction("processXMLGridUserGroups(" + !load + ")");
		function.addMessage(new AjaxFunction.Message("result", this.buildGroupsXml(request, groups)));
		
		final AjaxXml result = new AjaxXml(new AjaxLoad(function));
		this.generateXmlMessages(request, result);
		return result;
	}

	/**
	 * Looks the login up with no dates. An entry flagged as update switches to update mode and
	 * renders its grid. Otherwise, the "load" parameter makes the client call callGetData, and
	 * without it create mode is set and all overlays close. clearGroupSelections acts only if
	 * modeCreate was already true before this call.
	 */
	public AjaxXml existSubUser(final HttpServletRequestResponse request) {
		final UserData ud = this.getUserData(request);
		final String usrLogin = this.getParameterAsString(request, ID_TAG);
		AjaxXml result = new AjaxXml();

		try {
			this.editionObject = CoreFacade.getInstance().getSubstituteUser(usrLogin, null, null, ud.getEnvironmentId());
			this.clearGroupSelections();
			if (this.editionObject.isUpdate()) {
				this.modeCreate = false;
				return this.getDataGrid(request, false);
			} 
			
			final boolean load = this.getParameterAsBoolean(request, "load");

			if (load) {
				return new AjaxXml(new AjaxLoad(new AjaxFunction("callGetData")));
			}

			// Si no existe se resetea 
			this.modeCreate = true;
			result = AjaxXml.getJustCloseAllAjaxXml();

		} catch (final DogmaException e) {
			this.processException(request, e);
		}
		this.generateXmlMessages(request, result);
		return result;
	}

	/**
	 * Fetches the user by the posted login and sends name and email to the client function
	 * loadUserData.
	 */
	public AjaxXml userSelected(final HttpServletRequestResponse request) {
		final String usrLogin = this.getParameterAsString(request, USR_LOGIN_PARAM);
		AjaxXml result = new AjaxXml();
		try {
			final UserVo userData = CoreFacade.getInstance().getUser(usrLogin);
			final AjaxFunction function = new AjaxFunction(LOAD_USER_DATA_FUNCTION);
			function.addMessage(new AjaxFunction.Message(USR_NAME_PARAM, userData.getUsrName()));
			function.addMessage(new AjaxFunction.Message(USR_EMAIL_PARAM, userData.getUsrEmail()));
			result = new AjaxXml(new AjaxLoad(function));
		} catch (final DogmaException e) {
			this.processException(request, e);
		}
		this.generateXmlMessages(request, result);
		return result;
	}

	/**
	 * @param id
	 * @param ud
	 * @throws DogmaException
	 */
	public void setUser(final String id, final UserData ud) throws DogmaException {
		// The loaded entry keeps its group selections unless modeCreate is true when this runs.
		this.editionObject = this.loadSubstituteUser(id, ud);
		this.clearGroupSelections();
	}

	/**
	 * @return the modeHierarchy
	 */
	public boolean isMode_hierarchy() {
		return this.modeHierarchy;
	}

	/**
	 * @param modeHierarchy
	 *            the modeHierarchy to set
	 */
	public void setMode_hierarchy(final boolean modeHierarchy) {
		this.modeHierarchy = modeHierarchy;
	}

	/**
	 * @return the modeCreate
	 */
	public boolean isMode_create() {
		return this.modeCreate;
	}

	/**
	 * @param modeCreate
	 *            the modeCreate to set
	 */
	public void setMode_create(final boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return this.finished;
	}

	/**
	 * @param finished
	 *            the finished to set
	 */
	public void setFinished(final boolean finished) {
		this.finished = finished;
	}

	/**
	 * @return the envId
	 */
	public Integer getEnvId() {
		return this.envId;
	}
	
	/**
	 * @return the poolsHierarchy
	 */
	public String getPoolsHierarchy() {
		// Holds whatever child pool ids getDataList added to the filter in hierarchy mode.
		return ((UserSubstituteFilterVo) this.filter).getPoolsHierarchyId();
	}
}
