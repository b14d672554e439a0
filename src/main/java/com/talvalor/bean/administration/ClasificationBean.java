package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ClasificationBean extends DogmaAbstractNavigationBean {

	private ClaTreeFilterVo clasificationFilter = new ClaTreeFilterVo();
	private ClaTreeVo clasification = new ClaTreeVo();

	// Dependencies of the selected clasification.
	private Collection<BasicVo> dependencies = null;
	private Collection<ObjAccessVo> permissions;

	private Collection allClasifications = null;

	public ClasificationBean() {
	}

	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		clasificationFilter.init(request);
	}

	/**
	 * Calculates the dependencies for the given clasification.
	 * 
	 * @param request
	 *            The request containing the clasification identifier.
	 */
	public void calculateDependencies(HttpServletRequest request) {
		try {
			// Every row on the page is scanned, so when several rows are checked the last one wins
			// for both the dependencies and the id.
			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					dependencies = CoreFacade.getInstance().getClasificationDependencies(
							Integer.valueOf(request.getParameter("hidEnvId" + i)),
							Integer.valueOf(request.getParameter("hidClaId" + i)));
					setId(request.getParameter("hidClaId" + i));
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public Collection getDependencies() {
		return dependencies;
	}

	/**
	 * Gets the current clasification Vo.
	 * 
	 * @return The ClaTreeVo.
	 */
	public ClaTreeVo getClasificationVo() {
		return clasification;
	}

	/**
	 * Selects an empty Vo.
	 */
	public void clearClasificationsVo() {
		// Permissions become an empty list, not null, so pages can iterate them for a new
		// clasification.
		clasification = new ClaTreeVo();
		permissions = new ArrayList<>();
	}

	/**
	 * Confirms the action (updates or inserts the clasification decending on the presence of an id). Sets the dialog
	 * object variables with the state of the action.
	 * 
	 * @param request
	 *            The request that contains all of the clasification data.
	 * @return boolean The state of the action.
	 */

	public boolean confirm(HttpServletRequest request) {
		// A loaded clasification has an id, so it is updated; a fresh or cleared one is inserted.
		if (clasification != null && clasification.getClaTreId() != null) {
			return update(request);
		} else {
			return include(request);
		}
	}

	/**
	 * Sets the vo variable with the values of the given request.
	 */
	@Override
	public void getRequestData(HttpServletRequest request) {
		clasification.setClaTreName(request.getParameter("txtName").toUpperCase());
		clasification.setClaTreDesc(request.getParameter("txtDesc"));
		// An absent or empty father leaves the clasification at the root with a null father.
		if (request.getParameter("cmbFather") != null && request.getParameter("cmbFather").length() > 0) {
			clasification.setClaTreIdFather(Integer.valueOf(request.getParameter("cmbFather")));
		} else {
			clasification.setClaTreIdFather(null);
		}

		// A project value of "0" means no project and is stored as null, as is an absent value.
		if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
			clasification.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
		} else {
			clasification.setPrjIdCmp(null);
		}

		boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
		permissions = new ArrayList<ObjAccessVo>();
		if (!usePrjPerms) {
			// The three arrays are read by the same index, so the page must post one hidRead and
			// one hidMod value for each hidPoolId.
			String[] poolIds = request.getParameterValues("hidPoolId"), rTreated = request.getParameterValues("hidRead"), rWriten = request
					.getParameterValues("hidMod");
			for (int i = 0; poolIds != null && i < poolIds.length; i++) {
				ObjAccessVo flagsVo = new ObjAccessVo();
				flagsVo.setEnvId(getEnvId(request));
				// On insert the clasification has no id yet, so these rows carry a null object id.
				flagsVo.setObjAccId(clasification.getClaTreId());
				flagsVo.setFlagValue(ObjAccessVo.FLAG_CLASIFICATION, true);
				flagsVo.setEntitySyncType(2);
				flagsVo.setPoolId(Integer.valueOf(poolIds[i]));
				flagsVo.setObjAccUsePrj(0);
				flagsVo.setObjAccReadOnly(Integer.valueOf(rTreated[i]));
				flagsVo.setObjAccReadWrite(Integer.valueOf(rWriten[i]));
				permissions.add(flagsVo);
			}
		} else {
			// Project permissions are stored as a single row with pool -1 and the use-project flag
			// set, instead of one row per pool.
			ObjAccessVo flagsVo = new ObjAccessVo();
			flagsVo.setEnvId(getEnvId(request));
			flagsVo.setObjAccId(clasification.getClaTreId());
			flagsVo.setFlagValue(ObjAccessVo.FLAG_CLASIFICATION, true);
			flagsVo.setEntitySyncType(2);
			flagsVo.setPoolId(-1);
			flagsVo.setObjAccUsePrj(1);
			permissions.add(flagsVo);
		}
	}

	public boolean include(HttpServletRequest request) {
		try {
			setRequestData(request);
			CoreFacade.getInstance().insertClasification(clasification, permissions, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			// Clears the id a failed insert may have set, so the next confirm still inserts
			// instead of updating.
			clasification.setClaTreId(null);
			addMessage(e);
			return false;
		}
	}

	public boolean update(HttpServletRequest request) {
		try {
			setRequestData(request);
			CoreFacade.getInstance().updateClasification(clasification, permissions, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Clones the currently loaded clasification, using its id as the source; only the name is
	 * taken from the request, upper-cased as on insert and update.
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			clasification.setClaTreName(request.getParameter("txtName").toUpperCase());
			CoreFacade.getInstance().cloneClasification(clasification.getClaTreId(), clasification,
					getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Removes the selected clasifications.
	 * 
	 * @param request
	 *            The request with the ids of the clasifications to be removed.
	 * 
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection claList = new ArrayList();
			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					ClaTreeVo cla = new ClaTreeVo();
					cla.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					cla.setClaTreId(Integer.valueOf(request.getParameter("hidClaId" + i)));
					// The selected row is replaced by the matching entry from the current page
					// when there is one, so the removal gets the full data; otherwise only the env
					// and id are sent.
					Collection col = getList();
					if (col != null) {
						Iterator it = col.iterator();
						while (it.hasNext()) {
							ClaTreeVo claVo = (ClaTreeVo) it.next();
							if (claVo.getEnvId().equals(cla.getEnvId()) && claVo.getClaTreId().equals(cla.getClaTreId())) {
								cla = claVo;
							}
						}
					}
					claList.add(cla);
				}
			}
			processMessages(convertDeleteResult(CoreFacade.getInstance().removeClasification(claList,
					this.getUserId(request))), "msgOpOk", "msgClaListCantDeleted", "msgArbListClaUsa",
					"msgClaListNoBorNoPerms");

		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Generates the clasifications XML tree, for a given environment.
	 * 
	 * @param envId
	 *            The environment identifier.
	 * @return String the XML representation of the clasifications tree.
	 */
	public String getClasificationsXML(Integer envId, String claFatherId, HttpServletRequest request) {
		String result = "";
		try {
			Integer claFatherInteger = null;
			// A null father id asks for the clasifications from the top of the tree; on error the
			// result stays an empty string.
			if (claFatherId != null) {
				claFatherInteger = Integer.valueOf(claFatherId);
			}
			result = CoreFacade.getInstance().getClasificationXML(envId, claFatherInteger, false, getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
		}
		return result;
	}

	/**
	 * Sets the filter variables in base of the received paramenters (request).
	 * 
	 * @param request
	 *            the parameters that indicate the data of the filter
	 */
	public void setFilter(HttpServletRequest request) {
		clasificationFilter.setFilter(request);
	}

	/**
	 * Sets the data of order by for columns of grid.
	 * 
	 * @param request
	 */
	public void setOrderBy(HttpServletRequest request) {
		clasificationFilter.setOrderBy(request);
	}

	/**
	 * Gets all the projects of the current environment.
	 * 
	 * @param request
	 *            request
	 * @return Collection
	 * @see ProjectVo
	 */
	public Collection<ProjectVo> getProjects(HttpServletRequest request) {
		Collection<ProjectVo> result = null;
		try {
			result = CoreFacade.getInstance().getAllProjects(this.getUserData(request).getEnvironmentId());
		} catch (DogmaException e) {
			addMessage(e);
		}
		return result;
	}

	@Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// startRow is the last row of the page and initialRow the first, counting from 1; with
			// 10 rows per page, page 2 gives rows 11 to 20.
			Integer startRow = page * rowsPerPage;
			Integer initialRow = startRow.intValue() - rowsPerPage + 1; // Rows start in 1.
			Collection l = null;

			NavigationVo nav = CoreFacade.getInstance().getClasificationsList(initialRow, startRow,
					clasificationFilter);
			totalRecords = nav.getMaxCount();
			fakedPage = false;
			l = nav.getData();
			// Reloads the full list each time a page is shown, so getClasifName can resolve father
			// names for the rows.
			allClasifications = getAllClasifications(request);
			return l;
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}

	/**
	 * Gets all the clasifications of the current environment.
	 * 
	 * @return The collection of clasification vos.
	 */
	public Collection getAllClasifications(HttpServletRequest request) {
		try {
			allClasifications = CoreFacade.getInstance().getEnvClasifications(getEnvId(request));
			return allClasifications;
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}

	/**
	 * Gets the clasification name for the given id.
	 * 
	 * @param claId
	 *            The clasification id.
	 * @return The name of the clasification.
	 */
	public String getClasifName(Integer claId) {
		// Returns an empty string when the list has not been loaded or the id is not found.
		if (allClasifications != null) {
			Iterator it = allClasifications.iterator();
			while (it.hasNext()) {
				ClaTreeVo cla = (ClaTreeVo) it.next();
				if (cla.getClaTreId().equals(claId)) {
					return cla.getClaTreName();
				}
			}
		}
		return "";
	}

	/**
	 * Gets the selected clasification.<br>
	 * It is accomplished searching the "chkSel" parameter.<br>
	 * The identifier of the clasification to be modified, is contained in the "hidClaId" parameter.<br>
	 * If the clasification is not found, the operationNotAllowed variable is set.
	 * 
	 * @param request
	 *            The request with the Id of the clasification to fetch.<br>
	 * @return boolean true if a clasification has been fetched.
	 */
	public boolean getClasification(HttpServletRequest request) {
		try {
			ClaTreeVo claVo = new ClaTreeVo();
			// As in calculateDependencies, the last checked row wins; with no row checked a null
			// env and id are passed to the lookup.
			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					claVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					claVo.setClaTreId(Integer.valueOf(request.getParameter("hidClaId" + i)));

					this.setId(request.getParameter("hidClaId" + i));

				}
			}

			clasification = CoreFacade.getInstance().getClasification(claVo.getEnvId(), claVo.getClaTreId());

			if (clasification != null) {
				permissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
						clasification.getClaTreId(), 8);
				// Only the first permission row decides whether the project permissions replace
				// the clasification's own.
				if (clasification.getPrjId() != null && permissions.iterator().hasNext()) {
					ObjAccessVo af = permissions.iterator().next();
					// Use the project permissions when the clasification inherits them.
					if (af.getObjAccUsePrj() == null || af.getObjAccUsePrj().intValue() == 1) {
						permissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
								clasification.getPrjId(), 19);
					}
				}
			} else {
				// A missing clasification marks the operation as not allowed and makes this method
				// return false.
				setOperationNotAllow();
			}
			return (clasification != null);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	/**
	 * Instantiate a new clasification (ClaTreeVo) with the information of the received objectId (objId) parameter.
	 * 
	 * @param request
	 *            Contains data to fetch the clasification.
	 * @return ClaTreeVo The clasification object.
	 */
	public static ClaTreeVo getClasificationInfo(HttpServletRequest request) {
		UserData user = BasicBeanStatic.getUserDataStatic(request);
		try {
			Integer envId = user.getEnvironmentId();
			Integer objId = Integer.valueOf(request.getParameter("objId"));
			return CoreFacade.getInstance().getClasification(envId, objId);
		} catch (Exception e) {
			return new ClaTreeVo();
		}
	}

	public ClaTreeFilterVo getFilter() {
		return this.clasificationFilter;
	}

	/**
	 * Returns a text with the clasification dependences (processes & clasifications).
	 */
	public String exportDepsTxt(HttpServletRequest request, String dogmaLang) {
		StringBuffer tf = new StringBuffer();
		Collection deps = this.getDependencies();
		// No dependencies give an empty string.
		if (deps != null && deps.size() > 0) {
			boolean proHeader = true;
			boolean claHeader = true;
			Iterator it = deps.iterator();
			while (it.hasNext()) {
				Object dep = it.next();
				// Each header is written once, before the first entry of its type, so entries are
				// listed under the right header only when the collection is grouped by type.
				// Entries of other types are skipped.
				if (dep instanceof ProcessVo) {
					if (proHeader) {
						// Lines end in CRLF.
						tf.append("\r\n");
						tf.append(LabelManager.getName(dogmaLang, "sbtDepConPro") + ":");
						proHeader = false;
						tf.append("\r\n");
					}
					tf.append(" - " + ((ProcessVo) dep).getProName() + " (" + ((ProcessVo) dep).getProVerId() + ")");
					tf.append("\r\n");
				} else {
					if (dep instanceof ClaTreeVo) {
						if (claHeader) {
							tf.append("\r\n");
							tf.append(LabelManager.getName(dogmaLang, "sbtDepConCla") + ":");
							claHeader = false;
							tf.append("\r\n");
						}
						tf.append(" - " + ((ClaTreeVo) dep).getClaTreName());
						tf.append("\r\n");
					}
				}
			}
		}
		return tf.toString();
	}

	public Collection<ObjAccessVo> getColPermissions() {
		return permissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> object) {
		this.permissions = object;
	}

	public String getActualUser(HttpServletRequest request) {
		return this.getUserId(request);
	}

	public boolean hasReadPermission(HttpServletRequest request, Integer objId, Integer objType, String pool) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			// Any DogmaException is reported and the check answers false.
			return CoreFacade.getInstance().checkUsrCanRead(envId, objId, objType, 8, pool);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	public boolean hasWritePermission(HttpServletRequest request, Integer objId, Integer objType, String pool) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(envId, objId, objType, 8, pool);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}

}
