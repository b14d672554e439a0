/*
 * Backs the form administration screens and the form designer's lookup panels. It creates, edits,
 * clones, lists and deletes form definitions, and it serves paged lists of attributes, forms,
 * events, classes, images and entities as XML strings or AjaxXml. State is kept in the bean
 * between requests: the form being edited, the creating flag, the layout XML, the attached
 * documents and the permissions. canCreate or canUpdate must run first, because confirm,
 * confirmClone and processDocument all work on the form they load and on the mode they set.
 * Document operations go to documentBean, and the document list stays here so a new form's
 * documents can be saved together with it.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.design.FormsAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormsBean extends BasicAdminBean<FormVo>implements IPermissionBean, IDocumentBean {
	private static final long serialVersionUID = -3565536536684373092L;
	/**
	 * Form being created or edited. It is null until canCreate or canUpdate runs, and it is the
	 * object that confirm, confirmClone, processDocument and getFormXML read and write.
	 */
	private FormVo form = null;
	/**
	 * Access entries for the form, kept between requests. canCreate clears them, and they are
	 * handed to CoreFacade on include or update.
	 */
	private Collection<ObjAccessVo> permissions;
	/**
	 * Chooses between includeForm and updateForm in confirm. It also decides whether
	 * processDocument only keeps a document in memory (true) or inserts it at once (false).
	 * canCreate sets it to true; canUpdate and canClone set it to false.
	 */
	private boolean creating = true;
	/**
	 * Set only as a side effect of getPrjName, when that method finds the form's project in
	 * projects.
	 */
	private Integer hidPrjId;
	private String prjName;
	/**
	 * All projects of the environment. canUpdate loads them and getPrjName searches them.
	 */
	private Collection<ProjectVo> projects = null;
	/**
	 * Layout XML of the form. applyFormParameters sets it from the request, canUpdate sets it from
	 * the store, and confirm passes it to CoreFacade. getFormXML returns it only when it is
	 * non-empty.
	 */
	private String formXml;
	/**
	 * The document methods of this bean forward to this instance. It is built with this bean as
	 * owner by the String constructor and again by canCreate; the Class constructor does not
	 * create one.
	 */
	private DocumentBean documentBean = null;
	/**
	 * Documents attached to the form. For a new form they exist only here until confirm passes
	 * them to includeForm; for an existing form canUpdate loads them from DocumentService.
	 */
	private Collection<DocumentVo> documents;
	/**
	 * Two attribute filters kept across refreshAttributes calls: slot 0 for the main list and slot
	 * 1 for the modal list, so each list keeps its own sort order.
	 */
	private AttributeFilterVo[] attributeFilters = new AttributeFilterVo[2];
	/**
	 * Set to false by init only when the request's isHTMLVersion parameter is exactly "false"; any
	 * other value keeps the default true.
	 */
	private boolean htmlVersion = true;

	
	/**
	 * Request parameter names read by applyFormParameters and updateFormName.
	 */
	public static final String PARAM_FRM_NAME = "txtName";
	public static final String PARAM_FRM_DESC = "txtDesc";
	public static final String PARAM_FRM_TITLE = "txtTitle";
	public static final String PARAM_FRM_MAP = "txtMap";
	public static final String PARAM_PROJECT_ID = "rolProject";
	
	
	/**
	 * Builds a bean for the given key and gives it its own documentBean, so document calls work
	 * before canCreate is called.
	 */
	public FormsBean(String key) {
		super(key);
		documentBean = new DocumentBean(this);
	}


	/**
	 * Builds the bean from the action class; unlike the String constructor it does not create
	 * documentBean.
	 */
	public FormsBean(Class<FormsAction> class1) {
		super(class1);
	}

	
	/**
	 * Copies the posted form fields into form before a save. The project is validated first, and
	 * an invalid one raises msgParamValueInvalid before any field changes. The name is
	 * upper-cased, with a missing name becoming an empty string through noNull. The permissions
	 * sent with the request are then processed by PermissionBean with this bean as target.
	 */
	private void applyFormParameters(HttpServletRequestResponse httpReq) throws DogmaException {
		if (!checkValidProject(httpReq, PARAM_PROJECT_ID))
			throw new DogmaException("msgParamValueInvalid");
		form.setFrmName(StringUtil.noNull(getParameterAsString(httpReq, PARAM_FRM_NAME)).toUpperCase());
		form.setFrmDesc(getParameterAsString(httpReq, PARAM_FRM_DESC));
		form.setFrmTitle(getParameterAsString(httpReq, PARAM_FRM_TITLE));
		formXml = getParameterAsString(httpReq, PARAM_FRM_MAP);
		// cmbSign sets flags 0 and 1 together: "0" clears both, "1" sets only flag 0, "2" sets
		// both. Any other value, or none, leaves the two flags as they were.
		if ("0".equals(getParameterAsString(httpReq, "cmbSign"))) {
			form.setFlagValue(0, false);
			form.setFlagValue(1, false);
		} else if ("1".equals(getParameterAsString(httpReq, "cmbSign"))) {
			form.setFlagValue(0, true);
			form.setFlagValue(1, false);
		} else if ("2".equals(getParameterAsString(httpReq, "cmbSign"))) {
			form.setFlagValue(0, true);
			form.setFlagValue(1, true);
		}
		// Flag 3 is true only when the checkbox was sent with the HTML value "on"; an unchecked
		// box sends nothing and clears it.
		form.setFlagValue(3, "on".equals(getParameterAsString(httpReq, "chkAllowTranslation")));
		// A missing project id or 0 is stored as null. For example, rolProject=0 leaves the form
		// without a project, and rolProject=7 stores 7.
		Integer projects = getParameterAsInteger(httpReq, PARAM_PROJECT_ID);
		if (projects != null && projects.intValue() != 0)
			form.setPrjIdCmp(projects);
		else
			form.setPrjIdCmp(null);
		PermissionBean.getInstance().processHttp(httpReq, this);
	}

	
	/**
	 * Replaces only the name of the loaded form, upper-cased, so confirmClone copies every other
	 * value canUpdate loaded under the new name.
	 */
	private void updateFormName(HttpServletRequestResponse httpReq) {
		form.setFrmName(getParameterAsString(httpReq, PARAM_FRM_NAME).toUpperCase());
	}
	

	@Override
	public void setPermissions(Collection<ObjAccessVo> permission) {
		permissions = permission;
	}

	
	/**
	 * Id of the edited form, used by permission handling; it is null for a new form until it is
	 * saved.
	 */
	@Override
	public Integer getObjectId() {
		return form.getFrmId();
	}


	/**
	 * Every permission lookup for forms made by this bean passes this constant 3, both through
	 * ObjectPermissionVo in generatePermissionTable and through the list cell in getListColumns.
	 */
	@Override
	public int getObjectFlag() {
		return 3;
	}


	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}


	/**
	 * Runs the base setup first, then switches to the non-HTML designer only when
	 * isHTMLVersion=false is sent.
	 */
	@Override
	public void init(HttpServletRequestResponse objControl) {
		super.init(objControl);
		String htmlVers = getParameterAsString(objControl, "isHTMLVersion");
		if ("false".equals(htmlVers)) {
			setHTMLVersion(false);
		}
	}

	
	@Override
	public FormVo getEditionObject() {
		return form;
	}


	/**
	 * Returns the workflow dependencies of the form given by the id parameter. On a DogmaException
	 * the error goes to processException and null is returned.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Collection<?> getDependencies(HttpServletRequestResponse htt, boolean arg1) {
		Integer formId = getParameterAsInteger(htt, "id"); //$NON-NLS-1$
		UserData us = getUserData(htt);
		Collection workflowDependencies = null;
		try {
			workflowDependencies = CoreFacade.getInstance().getFormDependencies(us.getEnvironmentId(), formId);
		} catch (DogmaException e) {
			processException(htt, e);				
		}
		return workflowDependencies;
	}

	
	/**
	 * Prepares a new form: it always returns true after replacing form and documentBean and
	 * clearing the documents and permissions collections. This keeps data from a previously edited
	 * form out of the new one.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse obj) {
		form = new FormVo();
		creating = true;
		documentBean = new DocumentBean(this);
		CollectionUtil.clear(documents);
		CollectionUtil.clear(permissions);
		
		
		return true;
	}

	
	/**
	 * Loads the form named by the id parameter for editing and makes it the only selected row. It
	 * reads its layout XML and splits its documentation events into field and form lists. Then it
	 * loads the attached documents and lets PermissionBean fill the permissions. It returns false
	 * with msgRegNoExiNoPar when no such form exists, and false after processException on a
	 * DogmaException.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse obj) {
		UserData userData = getUserData(obj);
		try {
			Integer formId = getParameterAsInteger(obj, "id");
			resetSelected();
			addSelected(formId);
			projects = getProjects(obj);
			// Switching to update mode before loading means a failed load still leaves the bean
			// out of create mode.
			creating = false;
			form = CoreFacade.getInstance().getForm(userData.getEnvironmentId(), formId);
			if (form != null) {
				// formXml is cleared first so getFormXML fetches the stored layout of this form;
				// otherwise it would return the layout left by an earlier request.
				formXml = null;
				formXml = getFormXML(obj);
				form.setGeneratedXML(formXml);
				Collection formDocEvents = CoreFacade.getInstance().getFormDocumentation(userData.getEnvironmentId(), formId);
				// Both event lists start empty so every event read below lands in exactly one of
				// them.
				form.setFldDocEvents(new ArrayList<FrmDocEventsVo>());
				form.setFrmDocEvents(new ArrayList<FrmDocEventsVo>());
				if (formDocEvents != null)
					for (Iterator<FrmDocEventsVo> it = formDocEvents.iterator(); it.hasNext(); ) {
						FrmDocEventsVo obj2 = it.next();
						// field-level events go to the field documentation, the rest to the form documentation
						if (obj2.getEvtId().intValue() == EventVo.EVENT_FLD_ONCLICK ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_ONCHANGE ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_POPULATE ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_ONMODALRETURN ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_ADD ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_DEL ||
							obj2.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_SORT) {
							form.getFldDocEvents().add(obj2);
						} else {
							form.getFrmDocEvents().add(obj2);
						}
					}
			}

			if (form == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// Loaded per entity here; afterwards processDocument and removeDocument keep this list
			// in step with the store.
			documents = DocumentService.getInstance().getDocumentsForEntity(form.getEnvId(), form, userData);
			
			// PermissionBean receives this bean and works on it through the IPermissionBean
			// methods, getObjectId and getObjectFlag among them.
			PermissionBean.getInstance().canUpdate(obj, this);
			if (form == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			} else
				return true;
		} catch (DogmaException e) {
			processException(obj, e);
			return false;
		}
	}


	/**
	 * Cloning loads the source exactly like an edit; confirmClone then renames and copies that
	 * loaded form.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse htt) {
		return canUpdate(htt);
	}

	
	private boolean isSaveAllowed() {
		return true;
	}

	
	/**
	 * Saves the form: the request fields are applied, then includeForm runs in create mode and
	 * updateForm in edit mode. After an insert the selection is reset to form.getFrmId(). On
	 * success the result is the go-back response; on a DogmaException it is an empty AjaxXml. Both
	 * carry the queued messages.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse httpRequest) {
		AjaxXml ajaxXml = null;
		try {
			UserData us = getUserData(httpRequest);
			applyFormParameters(httpRequest);
			if (!isSaveAllowed()) {
			}
			if (creating) {
				// Only the insert receives documents, because for an existing form processDocument
				// has already inserted each document as it was added.
				CoreFacade.getInstance().includeForm(form, formXml, documents, permissions, us);
				resetSelected();
				addSelected(form.getFrmId());
			} else
				CoreFacade.getInstance().updateForm(form, formXml, permissions, us);
			ajaxXml = generateResultGoBack(httpRequest);
		} catch (DogmaException e) {
			processException(httpRequest, e);
			ajaxXml = new AjaxXml();
		}
		generateXmlMessages(httpRequest, ajaxXml);
		return ajaxXml;
	}


	/**
	 * Deletes the forms listed in the id parameter, separated by semicolons. For example, "12;15"
	 * loads forms 12 and 15, marks both selected and passes both to removeForms. The result
	 * collection is read by position: first the forms blocked by dependencies, then those blocked
	 * by permissions, then the deleted count. On a DogmaException an empty DeleteResultVo is
	 * returned without doneOk being set.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public DeleteResultVo processDelete(HttpServletRequestResponse httpRequest) {
		UserData us = getUserData(httpRequest);
		resetSelected();
		try {
			String ids = getParameterAsString(httpRequest, "id");
			String fchIds[] = StringUtil.split(ids, ";");
			Collection formsHelper = new ArrayList();
			for (int currentId=0; currentId < fchIds.length; currentId++) {
				Integer formId = Integer.valueOf(fchIds[currentId]);
				addSelected(formId);
				formsHelper.add(CoreFacade.getInstance().getForm(us.getEnvironmentId(), formId));
			}
			Collection docDel = CoreFacade.getInstance().removeForms(formsHelper, getUserData(httpRequest));
			DeleteResultVo dlRs = new DeleteResultVo();
			Iterator it = docDel.iterator();
			dlRs.addCantDeleteDeps((Collection) it.next());
			dlRs.addCantDeletePerm((Collection) it.next());
			dlRs.setAmountDeleted((Integer) it.next());
			dlRs.setDoneOk(true);
			return dlRs;
		} catch (DogmaException e) {
			processException(httpRequest, e);
			return new DeleteResultVo();
		}
	}


	/**
	 * Fetches one page of forms for the list screen using the current filter. Pages below 1 are
	 * treated as page 1. The row range is 1-based and inclusive: with a page size of 20, page 3
	 * gives endRow 60 and start row 41. On a DogmaException an empty NavigationVo is returned.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse h) {
		try {
			if (currentPage.intValue() <= 0)
				currentPage = 1;
			int actualPageSize = Parameters.ROWS_PER_PAGE;
			Integer endRow = (currentPage.intValue() * actualPageSize);
			Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
			return CoreFacade.getInstance().getFormsList(searchStartRow, endRow, (FormFilterVo) filter);
		} catch (DogmaException e) {
			processException(h, e);
		}
		return new NavigationVo();
	}


	/**
	 * Replaces the list filter with one built from the current request's parameters; getDataList
	 * casts it back to FormFilterVo.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse h) {
		FormFilterVo abf = new FormFilterVo();
		abf.init(h.getRequest());
		filter = abf;
	}


	/**
	 * Builds the list rows with permission columns for up to rowsPerPage forms. The permission
	 * data for the whole page is fetched in one call, and one row is built per permission cell
	 * returned. If PermissionBean fails, the stack trace is printed and the table is returned
	 * without rows.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AjaxTable generatePermissionTable(HttpServletRequestResponse h, AjaxTable table, Collection<? extends BasicVo> list, int rowsPerPage) {
		ArrayList<FormVo> forms = (ArrayList<FormVo>) list;
		Collection rows = new ArrayList();
		PermissionBean pb = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> permList = new ArrayList<ObjectPermissionVo>();
		int currentRow = 0;
		for (Iterator<FormVo> it = forms.iterator(); it.hasNext();) {
			// The counter is tested before next(): with rowsPerPage 2 and five forms, counts 0 and
			// 1 add a form and count 2 stops the loop.
			if ((currentRow++) >= rowsPerPage)
				break;
			FormVo form = it.next();
			permList.add(new ObjectPermissionVo(form.getFrmId(), getObjectFlag(), form.getPrjId()));
		}
		Collection permissionsList;
		try {
			permissionsList = pb.generatePermissionsList(h, permList);
		} catch (DogmaException e) {
			e.printStackTrace();
			return table;
		}
		// Permission cell i is matched to forms.get(i), so this depends on PermissionBean
		// returning its cells in the order of permList.
		ArrayList<AjaxCell> columns = (ArrayList<AjaxCell>) pb.generateListColumnPermission(permissionsList);
		for (int i = 0; i < columns.size(); i++) {
			Collection cells = new ArrayList();
			cells.add(columns.get(i));
			FormVo form = forms.get(i);
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmName()))); //$NON-NLS-1$ 
			// Name, title and description are HTML-escaped; the user is shown as stored.
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmTitle())));
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmDesc())));
			cells.add(new AjaxCell(form.getRegUser())); //$NON-NLS-1$
			cells.add(new AjaxCell(getDateAsString(h, form.getRegDate()))); //$NON-NLS-1$
			AjaxRow row = new AjaxRow(cells);
			row.addProperty("id", form.getFrmId()); //$NON-NLS-1$
			row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(form.getFrmId()))); //$NON-NLS-1$
			pb.generateListColumnRowPermissionProperties(row, columns.get(i));
			rows.add(row);
		}
		// Rows are added only after all of them are built, so a failure while building leaves the
		// table without a partial page.
		for (Iterator it = rows.iterator(); it.hasNext();)
			table.addChild(null, (AjaxRow) it.next());
		return table;
	}


	/**
	 * Builds one list row with the same columns, in the same order, as generatePermissionTable:
	 * permission cell, name, title, description, registering user and date. Changes to one must be
	 * repeated in the other.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo _form, HttpServletRequestResponse httpReq) {
		FormVo form = (FormVo) _form;
		Collection cells = new ArrayList();
		PermissionBean pb = PermissionBean.getInstance();
		AjaxCell cell = pb.generateListColumnCellPermission(httpReq, form.getFrmId(), form.getPrjId(), getObjectFlag());
		cells.add(cell);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmName()))); //$NON-NLS-1$ 
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmTitle())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(form.getFrmDesc())));
		cells.add(new AjaxCell(form.getRegUser())); //$NON-NLS-1$
		cells.add(new AjaxCell(getDateAsString(httpReq, form.getRegDate()))); //$NON-NLS-1$
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", form.getFrmId()); //$NON-NLS-1$
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(form.getFrmId()))); //$NON-NLS-1$
		pb.generateListColumnRowPermissionProperties(row, cell);
		return row;
	}


	/**
	 * Returns the extra info row for the form given by the id parameter: a single cell labelled
	 * titPrj that holds the project name. The cell is empty when the form has no matching project,
	 * and null is returned on a DogmaException.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse httpReq) {
		UserData us = getUserData(httpReq);
		Integer id = getParameterAsInteger(httpReq, "id"); //$NON-NLS-1$
		try {
			FormVo form = CoreFacade.getInstance().getForm(us.getEnvironmentId(), id);
			ProjectVo prj = CoreFacade.getInstance().getProject(form.getPrjId(), form.getEnvId());
			Collection cells = new ArrayList();
			if (prj != null)
				cells.add(new AjaxCell(prj.getPrjName()).addAProperty("name", LabelManager.getName(us, "titPrj"))); //$NON-NLS-1$ 
			else
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(us, "titPrj"))); //$NON-NLS-1$ 
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(httpReq, e);
			return null;
		}
	}
	

	/**
	 * Builds the clone modal with one required name field of at most 50 characters, checked by the
	 * client-side validate rules. The form posts by Ajax to the confirmClone action of the current
	 * tab.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse httpRequest) {
		UserData us = getUserData(httpRequest);
		AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(httpRequest), "titCloneForm"), "/apia.design.FormsAction.run?tabId=" + getTabId(httpRequest) + "&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement textElement = AjaxElementFactory.text("txtName", LabelManager.getName(us.getLabelSetId(), us.getLangId(), "lblNom"), "");
		textElement.addProperty("mandatory", "true");
		textElement.addProperty("maxlength", "50");
		textElement.addProperty("class", "validate['required','~validName']");
		form.addElement(textElement);
		form.addButton(new AjaxButton(LabelManager.getName(us.getLabelSetId(), us.getLangId(), "btnClo"), ""));
		AjaxLoad load = new AjaxLoad(form);
		return new AjaxXml(load);
	}
	

	/**
	 * Renames the form loaded by canClone and copies it through cloneForm, then makes
	 * form.getFrmId() the only selection. On a DogmaException an empty AjaxXml is returned; in
	 * both cases the queued messages are attached.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse httpRequest) {
		UserData us = getUserData(httpRequest);
		updateFormName(httpRequest);
		AjaxXml ajaxXml = new AjaxXml();
		try {
			CoreFacade.getInstance().cloneForm(form, us, false);
			resetSelected();
			addSelected(form.getFrmId());
			ajaxXml = generateResultGoBack(httpRequest);
		} catch (DogmaException e) {
			processException(httpRequest, e);
		}
		generateXmlMessages(httpRequest, ajaxXml);
		return ajaxXml;
	}


	/**
	 * Null until getPrjName has matched the form's project.
	 */
	public Integer getHidPrjId() {
		return hidPrjId;
	}


	/**
	 * Returns null after queueing the exception's message when the project list cannot be read.
	 */
	public Collection<ProjectVo> getProjects(HttpServletRequestResponse httpReq) {
		try {
			return CoreFacade.getInstance().getAllProjects(getUserData(httpReq).getEnvironmentId());
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
		
	
	/**
	 * Looks up the display name of the form's project in projects and stores both the name and the
	 * id. A null or 0 project id, or no match, leaves the stored values untouched, so the value
	 * from an earlier match (or null) is returned.
	 */
	@SuppressWarnings("rawtypes")
	public String getPrjName() {
		boolean hasPrj = form.getPrjId() != null && form.getPrjId().intValue() != 0;
		if (projects != null && projects.size() > 0) {
			ProjectVo prj = null;
			for (Iterator it = projects.iterator(); it.hasNext();) {
				prj = (ProjectVo) it.next();
				if (hasPrj && prj.getPrjId().equals(form.getPrjId())) {
					prjName = prj.getPrjName();
					hidPrjId = prj.getPrjId();
				}
			}
		}
		return prjName;
	}
  

	/**
	 * Picks the layout XML in three cases. A saved form with nothing cached gets its stored layout
	 * from CoreFacade. A non-empty cached layout is returned as it is. Anything else, including a
	 * new form, gets an empty layout: the XML header followed by an empty FORM_LAYOUT element.
	 */
	public String getFormXML(HttpServletRequestResponse httpReq) throws DogmaException {
		UserData us = getUserData(httpReq);
		if (form != null && form.getFrmId() != null && formXml == null)
			return CoreFacade.getInstance().getFlashXmlForm(us.getEnvironmentId(), form.getFrmId());
		else if (form != null && formXml != null && formXml.length() != 0)
			return formXml;
		else
			return XMLTags.XML_HEAD + "<FORM_LAYOUT/>";			
	}

	
	/**
	 * Validates the value parameter as a condition through CoreFacade. On success it returns an
	 * XML document with an empty MESSAGE element; on a DogmaException it queues the message and
	 * returns null.
	 */
	public String evalCondXML(HttpServletRequestResponse re) {
		UserData us = getUserData(re);
		try {
			String value = getParameterAsString(re, "value");
			CoreFacade.getInstance().validateBpmnCondition(us.getEnvironmentId(), value);
			return XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}


	/**
	 * Upload handling is forwarded to documentBean. Like the other document delegates below, this
	 * needs documentBean to exist, which means the String constructor or canCreate must have run.
	 */
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse request) {
		return documentBean.uploadStart(request);
	}


	@Override
	public void uploadFiles(HttpServletRequestResponse response) {
		documentBean.uploadFiles(response);
	}


	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse httpReq) {
		return documentBean.uploadStatus(httpReq);
	}


	/**
	 * The current documents are produced by documentBean.loadAll.
	 */
	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse httpReq) {
		return documentBean.loadAll(httpReq);
	}
	

	/**
	 * Finds a document in the in-memory list by id with a linear scan. Temporary negative ids of
	 * unsaved documents match too. The result is null for a null id, an empty or missing list, or
	 * no match.
	 */
	@Override
	public DocumentVo getDocument(HttpServletRequestResponse re, Integer docId) {
		if (docId == null)
			return null;
		if (CollectionUtil.isEmpty(documents))
			return null;
		for (DocumentVo doc: documents)
			if (doc.getDocId().equals(docId))
				return doc;
		return null;
	}

	
	/**
	 * Adds or updates a document on the form. When documentBean is in create mode, a name already
	 * in the list (by exact equals) is rejected with msgDocNamAlrExists. A document without an id
	 * gets a temporary negative id. For an existing form the document is inserted at once; for a
	 * new form it only joins the list that confirm later passes to includeForm.
	 */
	@Override
	public boolean processDocument(final DocumentVo doc, final HttpServletRequestResponse request) {
		if (documents == null)
			documents = new ArrayList<DocumentVo>(1);
		if (documents != null && documentBean.isCreateMode()) {
			for (DocumentVo entity: documents) {
				if (entity.getDocName().equals(doc.getDocName())) {
					documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}
		boolean newDocument = false;
		// The new id is one below the lowest id present, counting 0 as a floor. For example, ids
		// 5, -1 and -2 give -3, and an empty list gives -1. Temporary ids therefore never clash
		// with each other or with positive stored ids.
		if (doc.getDocId() == null) {
			// new documents get temporary negative ids below the lowest existing one
			int min = 0;
			for (DocumentVo entity: documents)
				min = Math.min(min, entity.getDocId().intValue());
			min--;
			doc.setDocId(min);
			newDocument = true;
		}
		if (!creating) {
			doc.setEnvId(form.getEnvId());
			getUserData(request);
			try {
				documentBean.insertDocument(request, doc, form);
				// An existing document is already in the list, so only a new one is appended after
				// a successful insert.
				if (newDocument)
					documents.add(doc);
			} catch (DogmaException e) {
				documentBean.processException(request, e);
				return false;
			}
		} else {
			documents.add(doc);
		}
		return true;
	}


	@Override
	public boolean isForInformation() {
		return false;
	}


	/**
	 * Removes the document given by docId from the in-memory list. It deletes the stored copy only
	 * when the id is positive and the document is not reused elsewhere; negative ids exist only in
	 * memory. The response calls fncDocumentRemove with the docId, and document errors and
	 * messages are reported through documentBean.
	 */
	@Override
	public BaseXml removeDocument(HttpServletRequestResponse request) {
		AjaxFunction function = new AjaxFunction("fncDocumentRemove");
		Xml xml = new Xml("general");
		try {
			DocumentVo doc = null;
			Integer docId = getParameterAsInteger(request, "docId");
			Collection documents = getDocuments(request);
			if (CollectionUtil.notEmpty(documents)) {
				for (Iterator iterator = documents.iterator(); iterator.hasNext();) {
					DocumentVo current = (DocumentVo) iterator.next();
					if (current.getDocId().equals(docId)) {
						doc = current;
						// The loop stops right after removing through the collection, because
						// iterating on after such a removal would throw
						// ConcurrentModificationException for list types like ArrayList.
						documents.remove(current);
						break;
					}
				}
			}

			if (docId > 0 && doc!=null && !doc.isReusingDocument()) {
				DocumentService.getInstance().deleteDocument(form.getEnvId(), docId, form, getUserData(request));
			}
			xml.addProperty("docId", getParameterAsInteger(request, "docId"));
			function.addChild(null, xml);
		} catch (DogmaException e) {
			documentBean.processException(request, e);
		}
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(function));
		documentBean.generateXmlMessages(request, ajaxXml);
		return ajaxXml;
	}


	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse request) {
		return documentBean.downloadDocument(request);
	}


	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse request) {
		return documentBean.getDocumentInfo(request);
	}


	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse request) {
		return documentBean.checkLockDocument(request);
	}


	@Override
	public BaseXml lockDocument(HttpServletRequestResponse request) {
		return documentBean.lockDocument(request);
	}


	@Override
	public void reloadMetadata(HttpServletRequestResponse request) {
		documentBean.reloadMetadata(request);
	}


	/**
	 * Returns the live list and not a copy, so removeDocument's changes to the result change this
	 * bean's state.
	 */
	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse httpReq) {
		return documents;
	}


	@SuppressWarnings("rawtypes")
	public String getAttributesList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		NavigationVo nv = null;
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			String attType = request.getParameter("attType");
			if (attType != null)
				attType = attType.replaceAll("I", "N");
			String name = request.getParameter("name");
			int currPage = Integer.parseInt(request.getParameter("curPage"));
			AttributeFilterVo filter = new AttributeFilterVo();
			filter.setEnvId(envId);
			if (name != null) {
				filter.setName(name.toUpperCase());
			} else {
				filter.setName(null);
			}
			if (attType != null && (attType.indexOf('S') < 0 ||
					attType.indexOf('N') < 0 ||
					attType.indexOf('D') < 0)) {
				if (attType.indexOf('S') >= 0) {
					filter.setType(AttributeVo.TYPE_STRING);
				} else if (attType.indexOf('N') >= 0) {
					filter.setType(AttributeVo.TYPE_NUMERIC);
				} else if (attType.indexOf('D') >= 0) {
					filter.setType(AttributeVo.TYPE_DATE);
				}
			} else {
				filter.setType(null);
			}
			int actualPageSize = Parameters.ROWS_PER_PAGE;
			Integer endRow = (currPage * actualPageSize);
			Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
			nv = CoreFacade.getInstance().getAttributeList(searchStartRow, endRow, filter);
			int recordsCount = nv.getMaxCount();
			Collection recs = nv.getData();
			// Page count is the total divided by the page size, plus one when there is a remainder
			// or the quotient is 0. With size 20: 45 records give 3, 40 give 2, 0 give 1.
			int pageCount = recordsCount / actualPageSize;
			if (pageCount == 0 || recordsCount % actualPageSize > 0)
				pageCount++;
			xml.append("<values pages=\"" + pageCount + "\" current_page=\"" + currPage + "\">");
			if (recs != null) {
				Iterator it = recs.iterator();
				while (it.hasNext()) {
					AttributeVo a = (AttributeVo) it.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + a.getAttId() + "\"/>");
					xml.append("<level name=\"type\" value=\"" + a.getAttType() + "\" />");
					xml.append("<level name=\"name\" value=\"" + com.st.util.StringUtil.escapeXML(a.getAttName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + com.st.util.StringUtil.escapeXML(a.getAttLabel()) + "\" />");
					xml.append("<level name=\"max\" value=\"" + (a.getAttLength() != null ? a.getAttLength() : "") + "\" />");
					xml.append("</value>");
				}
			}
			xml.append("</values>");
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}

	/**
	 * Same paged values XML as getAttributesList, driven by boolean parameters. Ticking all three
	 * types removes the type filter; otherwise the first ticked of string, numeric, date decides.
	 * With none ticked, an empty values element is returned without a query. use=label searches
	 * the label as typed, while otherwise the name is upper-cased. Each value adds an empty
	 * details level, and max comes before name.
	 */
	@SuppressWarnings("rawtypes")
	public String getOutlineAttributesList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		NavigationVo nv = null;
		HttpServletRequestResponse h = new HttpServletRequestResponse(request, response);
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			String name = getParameterAsString(h, "name");
			String use = getParameterAsString(h, "use");
			boolean atS = getParameterAsBoolean(h, "string");
			boolean atN = getParameterAsBoolean(h, "numeric");
			boolean atD = getParameterAsBoolean(h, "date");
			int currPage = getParameterAsInt(h, "curPage");
			int actualPageSize = Parameters.ROWS_PER_PAGE;
			int recordsCount = 0;
			AttributeFilterVo filter = new AttributeFilterVo();
			filter.setEnvId(envId);
			if ("label".equals(use)) {
				filter.setLabel(name);
			} else if (name != null) {
				filter.setName(name.toUpperCase());
			} else {
				filter.setName(null);
			}
			if (atS == true && atN == true && atD == true) {
				filter.setType(null);
			} else if (atS == true) {
				filter.setType(AttributeVo.TYPE_STRING);
			} else if (atN == true) {
				filter.setType(AttributeVo.TYPE_NUMERIC);
			} else if (atD == true) {
				filter.setType(AttributeVo.TYPE_DATE);
			} else {
				return "<values></values>";
			}
			Integer endRow = (currPage * actualPageSize);
			Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
			nv = CoreFacade.getInstance().getAttributeList(searchStartRow, endRow, filter);
			recordsCount = nv.getMaxCount();
			Collection recs = nv.getData();
			int pageCount = recordsCount / actualPageSize;
			if (pageCount == 0 || recordsCount % actualPageSize > 0)
				pageCount++;
			xml.append("<values pages=\"" + pageCount + "\" current_page=\"" + currPage + "\">");
			if (recs != null) {
				Iterator it = recs.iterator();
				while (it.hasNext()) {
					AttributeVo a = (AttributeVo) it.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + a.getAttId() + "\"/>");
					xml.append("<level name=\"type\" value=\"" + a.getAttType() + "\" />");
					xml.append("<level name=\"max\" value=\"" + (a.getAttLength() != null ? a.getAttLength() : "") + "\" />");
					xml.append("<level name=\"name\" value=\"" + com.st.util.StringUtil.escapeXML(a.getAttName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + com.st.util.StringUtil.escapeXML(a.getAttLabel()) + "\" />");
					xml.append("<level name=\"details\" />");
					xml.append("</value>");
				}
			}
			xml.append("</values>");
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Refreshes the attribute grid for the main screen or the modal. The filter for that side is
	 * reused across calls so paging keeps its sort order. It is replaced with a new one when
	 * absent or when resetFilter is sent. The sort is changed only when orderBy is present. On a
	 * DogmaException the error is processed and null is returned.
	 */
	public AjaxXml refreshAttributes(HttpServletRequest request, HttpServletResponse response) {
		HttpServletRequestResponse h = new HttpServletRequestResponse(request, response);
		try {
			UserData us = getUserData(request, response);
			Integer envId = us.getEnvironmentId();
			boolean fromModal = getParameterAsBoolean(h, "fromModal");
			boolean resetFilter = getParameterAsBoolean(h, "resetFilter");
			String orderField = getParameterAsString(h, "orderBy");
			AttributeFilterVo filter = fromModal ? attributeFilters[1] : attributeFilters[0];
			if (filter == null || resetFilter) {
				filter = new AttributeFilterVo();
				if (fromModal) {
					attributeFilters[1] = filter;
				} else {
					attributeFilters[0] = filter;

				}
			}
			filter.setEnvId(envId);
			if (orderField != null) {
				filter.setOrderBy(request);
			}
			AjaxFunction ajaxFunction = refreshFilteredAttributes(h, filter, fromModal);
			AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
			generateXmlMessages(h, ajaxXml);
			// The request's timestamp is echoed back, or an empty string when there is none, so
			// the client can pair the response with its request.
			String timestamp = getParameterAsString(h, "timestamp");
			if (StringUtil.isEmpty(new String[] { timestamp }))
				timestamp = "";
			ajaxXml.addProperty("timestamp", timestamp);
			return ajaxXml;
		} catch (DogmaException e) {
			processException(h, e);
		}
		return null;
	}


	/**
	 * Fills the given filter from the request and returns one page of attributes as table rows
	 * plus pageInfo for callNavigateProcessXmlListResponse. Name and label filters are upper-cased
	 * and the type is copied as given, so a missing type clears it. Pages below 1 become 1.
	 */
	@SuppressWarnings("rawtypes")
	public static AjaxFunction refreshFilteredAttributes(HttpServletRequestResponse re, AttributeFilterVo filter, boolean fromModal) throws DogmaException {
		String textFilter = getStaticParameterAsString(re, "name");
		String labelFilter = getStaticParameterAsString(re, "label");
		String type = getStaticParameterAsString(re, "type");
		int currPage = getStaticParameterAsInteger(re, "curPage", 1);
		if (currPage <= 0)
			currPage = 1;
		int actualPageSize = Parameters.ROWS_PER_PAGE;
		int recordsCount = 0;
		if (labelFilter != null) {
			filter.setLabel(labelFilter.toUpperCase());
		} else {
			filter.setLabel(null);
		}
		if (textFilter != null) {
			filter.setName(textFilter.toUpperCase());
		} else {
			filter.setName(null);
		}
		filter.setType(type);
		Integer endRow = (currPage * actualPageSize);
		Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
		NavigationVo navV = CoreFacade.getInstance().getAttributeList(searchStartRow, endRow, filter);
		// A missing result or missing total counts as zero records, and in that case currentPage
		// is reported as 0.
		recordsCount = navV != null && navV.getMaxCount() != null ? navV.getMaxCount() : 0;
		int pageCount = recordsCount / actualPageSize;
		if (pageCount == 0 || recordsCount % actualPageSize > 0)
			pageCount++;
		if (recordsCount == 0)
			currPage = 0;
		Xml resultXml = new Xml("result");
		resultXml.setMainTag(false);
		// The table is added only when the page has data; an empty result carries pageInfo alone.
		if (navV != null && CollectionUtil.notEmpty(navV.getData())) {
			AjaxTable atable = new AjaxTable();
			Collection bsV = navV.getData();
			for (Iterator it = bsV.iterator(); it.hasNext();) {
				BasicVo vo = (BasicVo) it.next();
				AjaxRow row = buildAttributeRow(vo, fromModal);
				atable.addChild(null, row);
			}
			resultXml.addChild(null, atable);
		}
		// The reported page count is the total rounded up to whole pages: with 20 rows per page,
		// 45 records give 3 and 0 records give 0.
		int pageCountMax = navV.getMaxCount().intValue() / Parameters.ROWS_PER_PAGE;
		if (navV.getMaxCount().intValue() % Parameters.ROWS_PER_PAGE != 0)
			pageCountMax++;
		Xml pageInfoXML = new Xml("pageInfo");
		pageInfoXML.addProperty("pageCount", (Object) String.valueOf(pageCountMax));
		pageInfoXML.addProperty("currentPage", (Object) String.valueOf(currPage));
		pageInfoXML.addProperty("totalRecords", (Object) String.valueOf(recordsCount));
		if (navV != null)
			pageInfoXML.addProperty("reachedMax", (Object) BooleanUtils.toString(navV.hasReachedMax()));
		pageInfoXML.addProperty("selectOnlyOne", true);
		pageInfoXML.addProperty("usePercentageWidth", fromModal);
		pageInfoXML.addProperty("prefix", (Object) "");
		resultXml.addChild(null, pageInfoXML);
		AjaxFunction ajaxFunction = new AjaxFunction("callNavigateProcessXmlListResponse");
		ajaxFunction.addMessage(new AjaxFunction.Message("result", resultXml));
		return ajaxFunction;
	}


	/**
	 * Builds one attribute row: type icon, escaped name and escaped label. The modal variant adds
	 * a length column, empty when the length is null. The main variant adds a scroll class to the
	 * label. Rows start unselected and carry the attribute id.
	 */
	private static AjaxRow buildAttributeRow(final BasicVo vo, final boolean fromModal) {
		AttributeVo att = (AttributeVo) vo;
		Collection cells = new ArrayList();
		cells.add(buildTypeIconCell(att.getAttType()));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(att.getAttName())));
		AjaxCell labelCell = new AjaxCell(com.st.util.StringUtil.escapeHTML(att.getAttLabel()));
		if (!fromModal)
			labelCell.addProperty("classToAdd", "titiled-with-scroll");
		cells.add(labelCell);
		if (fromModal)
			cells.add(new AjaxCell(att.getAttLength() == null ? "" : att.getAttLength().toString()));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", att.getAttId());
		row.addProperty("selected", Boolean.valueOf(false));
		return row;
	}


	/**
	 * Maps type S, N or D to its icon image under ROOT_PATH; any other type gives an empty cell.
	 * isHTML tells the client to render the cell text as markup rather than as plain text.
	 */
	private static final AjaxCell buildTypeIconCell(final String type) {
		String typeImg = "";
		switch (type) {
		case "S":
			typeImg = typeImg + "<img style=\"width:15px;height:15px;position:static;\" src=\"" + Parameters.ROOT_PATH + "/page/design/forms/formsDesigner/img/stringIcon.png\">";
			break;
		case "N":
			typeImg = typeImg + "<img style=\"width:15px;height:15px;position:static;\" src=\"" + Parameters.ROOT_PATH + "/page/design/forms/formsDesigner/img/numericIcon.png\">";
			break;
		case "D":
			typeImg = typeImg + "<img style=\"width:15px;height:15px;position:static;\" src=\"" + Parameters.ROOT_PATH + "/page/design/forms/formsDesigner/img/dateIcon.png\">";
			break;
		default:
			typeImg = "";
		}
		AjaxCell cell = new AjaxCell(typeImg);
		cell.addAProperty("align", "center");
		cell.addAProperty("withoutTitiled", "false");
		cell.addProperty("isHTML", "true");
		return cell;
	}


	/**
	 * Creates a string attribute from the name parameter, or a numeric one only when attType is
	 * exactly N. The name is upper-cased and also used as the label. A single access entry for the
	 * user's environment is attached with the data dictionary flag set and read-write 1. An empty
	 * or missing name returns without creating anything.
	 */
	public void createAttributes(HttpServletRequest request, HttpServletResponse response) {
		UserData us = getUserData(request, response);
		String nomAtributo = null;
		nomAtributo = request.getParameter("name");
		if (nomAtributo == null | "".equals(nomAtributo)) {
			return;
		} else {
			nomAtributo = nomAtributo.toUpperCase();
			AttributeVo ra = null;
			ra = new AttributeVo();
			ra.setAttName(nomAtributo);
			ra.setAttLabel(nomAtributo);
			String type = "S";
			if ("N".equals(request.getParameter("attType"))) {
				type = "N";
			}
			ra.setAttType(type);
			Collection<ObjAccessVo> Ro = null;
			Ro = new ArrayList<ObjAccessVo>();
			ObjAccessVo raAceso = null;
			raAceso = new ObjAccessVo();
			raAceso.setEnvId(us.getEnvironmentId());
			raAceso.setObjAccId(null);
			raAceso.setFlagValue(ObjAccessVo.FLAG_DATA_DICTIONARY, true);
			raAceso.setEntitySyncType(2);
			raAceso.setPoolId(-1);
			raAceso.setObjAccUsePrj(0);
			raAceso.setObjAccUsePrj(0);
			raAceso.setObjAccReadOnly(0);
			raAceso.setObjAccReadWrite(1);
			Ro.add(raAceso);
			try {
				CoreFacade.getInstance().insertAttribute(ra, Ro, us);
			} catch (DogmaException e) {
				//do nothing
			}
		}
	}


	/**
	 * Returns one page of forms as the same values XML used for attributes, with the page count
	 * rounded up the same way. Each value holds the form id, escaped name and escaped title as
	 * label; the name filter is upper-cased.
	 */
	@SuppressWarnings("rawtypes")
	public String getFormsList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		NavigationVo nv = null;
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			String name = request.getParameter("name");
			int currPage = Integer.parseInt(request.getParameter("curPage"));
			FormFilterVo filter = new FormFilterVo();
			filter.init(envId);
			if (name != null) {
				filter.setName(name.toUpperCase());
			} else {
				filter.setName(null);
			}
			int actualPageSize = Parameters.ROWS_PER_PAGE;
			Integer endRow = (currPage * actualPageSize);
			Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
			nv = CoreFacade.getInstance().getFormsList(searchStartRow, endRow, filter);
			int recordsCount = nv.getMaxCount();
			Collection recs = nv.getData();
			int pageCount = recordsCount / actualPageSize;
			if (pageCount == 0 || recordsCount % actualPageSize > 0)
				pageCount++;
			xml.append("<values pages=\"" + pageCount + "\" current_page=\"" + currPage + "\">");
			if (recs != null) {
				Iterator it = recs.iterator();
				while (it.hasNext()) {
					FormVo a = (FormVo) it.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + a.getFrmId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + com.st.util.StringUtil.escapeXML(a.getFrmName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + com.st.util.StringUtil.escapeXML(a.getFrmTitle()) + "\" />");
					xml.append("</value>");
				}
			}
			xml.append("</values>");
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	@SuppressWarnings("static-access")
	public String getEventsList(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();
		Collection events;
		try {
			if ("true".equals(request.getParameter("frm"))) 
				events = CoreFacade.getInstance().getEvents("F", request.getParameter("name"), null);			
			else			
				events = CoreFacade.getInstance().getEvents("I", request.getParameter("name"), request.getParameter("type"));			
			for (Iterator<EventVo> it = events.iterator(); it.hasNext();) {
				EventVo a = it.next();
				xml.append("<event name=\"" + a.getEvtName() + "\" id=\"" + a.getEvtId() + "\"/>");
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Lists the environment's classes matching the name parameter as class elements. ajax="true"
	 * is added only for classes whose flag 7 is set.
	 */
	@SuppressWarnings("unchecked")
	public String getBusClassList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		UserData us = getUserData(request, response);
		Collection<BusClassVo> events1;
		try {
			Integer envId = us.getEnvironmentId();
			events1 = CoreFacade.getInstance().getBusClass(envId, request.getParameter("name"), true);
			for (Iterator<BusClassVo> it = events1.iterator(); it.hasNext();) {
				BusClassVo a = it.next();
				xml.append("<class name=\"" + a.getBusClaName() + "\" id=\"" + a.getBusClaId() + "\" "
						+ (a.getFlagValue(7) ? "ajax=\"true\"" : "") + "/>");
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Lists the parameters of the class given by clsId, returning an empty string when clsId is
	 * missing or not a number. Direction I, O and Z becomes the In, Out and InOut label. Any other
	 * direction value gets no inout level.
	 */
	@SuppressWarnings("unchecked")
	public String getBusClassBindingsList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		Collection<BusClaParameterVo> events2;
		try {
			Integer classId;
			try {
				classId = Integer.valueOf(request.getParameter("clsId"));
			} catch (NumberFormatException e) {
				return "";
			}
			events2 = CoreFacade.getInstance().getBindings(envId, classId);

			// The three direction fragments are built once per request rather than once per
			// parameter.
			String t1 = "<level name=\"inout\" value=\"" + LabelManager.getName(us, "lblIn") + "\" />";
			String t2 = "<level name=\"inout\" value=\"" + LabelManager.getName(us, "lblOut") + "\" />";
			String t3 = "<level name=\"inout\" value=\"" + LabelManager.getName(us, "lblInOut") + "\" />";

			for (Iterator<BusClaParameterVo> it = events2.iterator(); it.hasNext();) {
				BusClaParameterVo a = it.next();
				xml.append("<value>");
				xml.append("<level name=\"id\" value=\"" + a.getBusClaParId() + "\" />");
				if ("I".equals(a.getBusClaParInOut())) {
					xml.append(t1);
				} else if ("Z".equals(a.getBusClaParInOut())) {
					xml.append(t3);
				} else if ("O".equals(a.getBusClaParInOut())) {
					xml.append(t2);
				}
				xml.append("<level name=\"type\" value=\"" + a.getBusClaParType() + "\" />");
				xml.append("<level name=\"param\" value=\"" + com.st.util.StringUtil.escapeXML5(a.getBusClaParName()) + "\" />");
				xml.append("<level name=\"desc\" value=\"" + com.st.util.StringUtil.escapeXML5(a.getBusClaParDesc()) + "\" />");
				xml.append("</value>");
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Lists images by name. The image name fills both id and label, while the name level holds the
	 * image path.
	 */
	@SuppressWarnings("unchecked")
	public String getImagesList(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();
		Collection<ImagesVo> events2;
		try {
			events2 = CoreFacade.getInstance().getImagesFilteredByName(request.getParameter("name"));
			for (Iterator<ImagesVo> it = events2.iterator(); it.hasNext();) {
				ImagesVo a = it.next();
				xml.append("<value>");
				xml.append("<level name=\"id\" value=\"" + a.getImgName() + "\" />");
				xml.append("<level name=\"name\" value=\"" + a.getImgPath() + "\" />");
				xml.append("<level name=\"label\" value=\"" + a.getImgName() + "\" />");
				xml.append("</value>");
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Lists the environment's entities matching the name parameter with id, name and title.
	 */
	@SuppressWarnings("unchecked")
	public String getEntitiesList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		Collection<BusEntityVo> events2;
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			events2 = CoreFacade.getInstance().getEntities(envId, request.getParameter("name"));
			for (Iterator<BusEntityVo> it = events2.iterator(); it.hasNext();) {
				BusEntityVo a = it.next();
				xml.append("<value>");
				xml.append("<level name=\"id\" value=\"" + a.getBusEntId() + "\" />");
				xml.append("<level name=\"name\" value=\"" + a.getBusEntName() + "\" />");
				xml.append("<level name=\"label\" value=\"" + a.getBusEntTitle() + "\" />");
				xml.append("</value>");
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Lists the attributes of the entity given by busEntId as id/label pairs. The result is empty
	 * when busEntId is missing or not a number, or when no collection is returned.
	 */
	@SuppressWarnings("unchecked")
	public String getEntitiesAttList(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		Collection<CmbDataVo> events2;
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			Integer busEntId;
			try {
				busEntId = Integer.valueOf(request.getParameter("busEntId"));
			} catch (NumberFormatException e) {
				return "";
			}
			events2 = CoreFacade.getInstance().getEntityAtts(envId, busEntId);
			if (events2 != null)
				for (Iterator<CmbDataVo> it = events2.iterator(); it.hasNext();) {
					CmbDataVo a = it.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + a.getValue() + "\" />");
					xml.append("<level name=\"label\" value=\"" + a.getText() + "\" />");
					xml.append("</value>");
				}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Builds modal list values for the type parameter, with the name filter upper-cased. Types 25
	 * and 10 read queries, and 11 reads entities, kept only when flag is absent or that flag is
	 * set on the entity. Type 91 reads document types, where the title of type 1 is looked up as a
	 * label key and other titles are escaped.
	 */
	@SuppressWarnings("unchecked")
	public String getModalData(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer();
		Collection<? extends BasicVo> col;
		String type = request.getParameter("type");
		String sflag = request.getParameter("flag");
		Integer flag = null;
		if (sflag != null && !"".equals(sflag))
			flag = Integer.parseInt(sflag);
		UserData us = getUserData(request);
		String name = request.getParameter("name");
		if (name != null)
			name = name.toUpperCase(); //$NON-NLS-1$
		String title;
		try {
			col = CoreFacade.getInstance().getModalDataContaining(us.getEnvironmentId(), name, type, null);
			for (Iterator<? extends BasicVo> it1 = col.iterator(); it1.hasNext();) {
				if (String.valueOf(25).equals(type) ||
					String.valueOf(10).equals(type)) {
					QueryVo o = (QueryVo) it1.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + o.getQryId() + "\" />");
					xml.append("<level name=\"name\" value=\"" + o.getQryName() + "\" />");
					title = com.st.util.StringUtil.escapeXML(o.getQryTitle());
					xml.append("<level name=\"label\" value=\"" + title + "\" />");
					xml.append("</value>");
				} else if (String.valueOf(11).equals(type)) {
					BusEntityVo o = (BusEntityVo) it1.next();
					if (flag == null || o.getFlagValue(flag)) {
						xml.append("<value>");
						xml.append("<level name=\"id\" value=\"" + o.getBusEntId() + "\" />");
						xml.append("<level name=\"name\" value=\"" + o.getBusEntName() + "\" />");
						title = com.st.util.StringUtil.escapeXML(o.getBusEntTitle());
						xml.append("<level name=\"label\" value=\"" + title + "\" />");
						xml.append("</value>");
					}
				} else if (String.valueOf(91).equals(type)) {
					DocTypeVo o = (DocTypeVo) it1.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + o.getDocTypeId() + "\" />");
					xml.append("<level name=\"name\" value=\"" + o.getDocTypeName() + "\" />");
					if (o.getDocTypeId().equals(1)) {
						title = LabelManager.getName(us, o.getDocTypeTitle());
						xml.append("<level name=\"label\" value=\"" + title + "\" />");
					} else {
						title = com.st.util.StringUtil.escapeXML(o.getDocTypeTitle());
						xml.append("<level name=\"label\" value=\"" + title + "\" />");
					}
					xml.append("</value>");
				}
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml.toString();
	}


	/**
	 * Refreshes a modal grid for the type parameter, building a filter that fits the type. Type 11
	 * uses an entity filter sorted by title; 25 a query filter with type Q; 10 a query filter
	 * without a type; and 104 a document filter. 91 sends no filter, and any other type sends the
	 * upper-cased title string. Rows have two cells and an id; for image types 22, 88 and 89 the
	 * id is the image path.
	 */
	public AjaxXml refreshModalData(HttpServletRequest request, HttpServletResponse response) {
		HttpServletRequestResponse h = new HttpServletRequestResponse(request, response);
		UserData us = getUserData(request, response);
		try {
			String type = getParameterAsString(h, "type");
			String sflag = getParameterAsString(h, "flag");
			Integer flag = null;
			if (sflag != null && !"".equals(sflag))
				flag = Integer.parseInt(sflag);
			String name = getParameterAsString(h, "name");
			if (name != null)
				name = name.toUpperCase();
			String title = getParameterAsString(h, "title");
			if (title != null)
				title = title.toUpperCase();
			Object filter = null;
			if (String.valueOf(11).equals(type)) {
				filter = new BusEntityFilterVo();
				((BusEntityFilterVo) filter).setEnvId(us.getEnvironmentId());
				((BusEntityFilterVo) filter).setName(name);
				((BusEntityFilterVo) filter).setTitle(title);
				((BusEntityFilterVo) filter).setOrderBy(BusEntityFilterVo.ORDER_TITLE);
			} else if (String.valueOf(25).equals(type)) {
				filter = new QueryFilterVo();
				((QueryFilterVo) filter).init(request);
				((QueryFilterVo) filter).setName(name);
				((QueryFilterVo) filter).setTitle(title);
				((QueryFilterVo) filter).setType("Q");
			} else if (String.valueOf(10).equals(type)) {
				filter = new QueryFilterVo();
				((QueryFilterVo) filter).init(request);
				((QueryFilterVo) filter).setName(name);
				((QueryFilterVo) filter).setTitle(title);
			} else if (String.valueOf(104).equals(type)) {
				filter = new MonDocumentFilterVo();
				((MonDocumentFilterVo) filter).init(request);
				((MonDocumentFilterVo) filter).setEnvId(us.getEnvironmentId());
				((MonDocumentFilterVo) filter).setName(name);
				((MonDocumentFilterVo) filter).setTitle(title);
			} else if (!String.valueOf(91).equals(type)) {
				filter = title;
			}
			@SuppressWarnings("unchecked")
			Collection<BasicVo> results = (Collection<BasicVo>) CoreFacade.getInstance().getModalDataContaining(us.getEnvironmentId(), name, type, filter);
			Xml resultXml = new Xml("result");
			resultXml.setMainTag(false);
			AjaxTable atable = new AjaxTable();
			for (Iterator<BasicVo> it = results.iterator(); it.hasNext();) {
				Collection cells;
				if (String.valueOf(10).equals(type) || String.valueOf(25).equals(type)) {
					QueryVo o = (QueryVo) it.next();
					cells = new ArrayList();
					cells.add(new AjaxCell(o.getQryName()));
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeXML(o.getQryTitle())));
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", o.getQryId());
					atable.addChild(null, row);
				} else if (String.valueOf(11).equals(type)) {
					BusEntityVo o = (BusEntityVo) it.next();
					// A flag parameter restricts the rows to entities whose flag at that index is
					// set; without one every entity is shown.
					if (flag == null || o.getFlagValue(flag)) {
						cells = new ArrayList();
						cells.add(new AjaxCell(o.getBusEntName()));
						cells.add(new AjaxCell(com.st.util.StringUtil.escapeXML(o.getBusEntTitle())));
						AjaxRow row = new AjaxRow(cells);
						row.addProperty("id", o.getBusEntId());
						atable.addChild(null, row);
					}
				} else if (String.valueOf(91).equals(type)) {
					DocTypeVo o = (DocTypeVo) it.next();
					cells = new ArrayList();
					cells.add(new AjaxCell(o.getDocTypeName()));
					// Document type 1 keeps its title as a label key translated for the user;
					// other titles are escaped as stored.
					if (o.getDocTypeId().equals(1)) {
						title = LabelManager.getName(us, o.getDocTypeTitle());
						cells.add(new AjaxCell(title));
					} else {
						title = com.st.util.StringUtil.escapeXML(o.getDocTypeTitle());
						cells.add(new AjaxCell(title));
					}
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", o.getDocTypeId());
					atable.addChild(null, row);
				} else if (String.valueOf(22).equals(type) ||
						String.valueOf(88).equals(type) ||
						String.valueOf(89).equals(type)) {
					ImagesVo o = (ImagesVo) it.next();
					cells = new ArrayList();
					cells.add(new AjaxCell(o.getImgName()));
					cells.add(new AjaxCell(o.getImgPath()));
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", (Object) o.getImgPath());
					atable.addChild(null, row);
				} else if (String.valueOf(104).equals(type)) {
					MonDocumentVo o = (MonDocumentVo) it.next();
					cells = new ArrayList();
					cells.add(new AjaxCell(o.getMonDocName()));
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeXML(o.getMonDocTitle())));
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", o.getMonDocId());
					atable.addChild(null, row);
				}
			}
			resultXml.addChild(null, atable);
			AjaxFunction ajaxFunction = new AjaxFunction("callNavigateProcessXmlListResponse");
			ajaxFunction.addMessage(new AjaxFunction.Message("result", resultXml));
			AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
			generateXmlMessages(h, ajaxXml);
			String timestamp = getParameterAsString(h, "timestamp");
			if (StringUtil.isEmpty(new String[] { timestamp }))
				timestamp = "";
			ajaxXml.addProperty("timestamp", timestamp);
			return ajaxXml;
		} catch (DogmaException e) {
			processException(h, e);
		}
		return null;
	}


	/**
	 * Refreshes the forms grid with one page of forms filtered by upper-cased name. The rows hold
	 * the escaped name and title and start unselected. pageInfo is filled as in
	 * refreshFilteredAttributes, and currentPage is 0 when nothing matches. The request timestamp
	 * is echoed back.
	 */
	@SuppressWarnings("rawtypes")
	public AjaxXml refreshForms(HttpServletRequest request, HttpServletResponse response) {
		HttpServletRequestResponse h = new HttpServletRequestResponse(request, response);
		UserData us = getUserData(request, response);
		Integer envId = us.getEnvironmentId();
		try {
			String textFilter = request.getParameter("name");
			int currPage = Integer.parseInt(request.getParameter("curPage"));
			if (currPage <= 0)
				currPage = 1;
			FormFilterVo filter = new FormFilterVo();
			filter.init(envId);
			if (textFilter != null) {
				filter.setName(textFilter.toUpperCase());
			} else {
				filter.setName(null);
			}
			int actualPageSize = Parameters.ROWS_PER_PAGE;
			Integer endRow = (currPage * actualPageSize);
			Integer searchStartRow = new Integer(endRow.intValue() - actualPageSize + 1);
			NavigationVo navV = CoreFacade.getInstance().getFormsList(searchStartRow, endRow, filter);
			int recordsCount = navV != null && navV.getMaxCount() != null ? navV.getMaxCount() : 0;
			int pageCount = recordsCount / actualPageSize;
			if (pageCount == 0 || recordsCount % actualPageSize > 0)
				pageCount++;
			if (recordsCount == 0)
				currPage = 0;
			Xml resultXml = new Xml("result");
			resultXml.setMainTag(false);
			if (navV != null && CollectionUtil.notEmpty(navV.getData())) {
				AjaxTable aTable = new AjaxTable();
				Collection vos = navV.getData();
				for (Iterator it = vos.iterator(); it.hasNext();) {
					BasicVo vo = (BasicVo) it.next();
					FormVo a = (FormVo) vo;
					Collection cells = new ArrayList();
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeXML(a.getFrmName()))); //$NON-NLS-1$
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeXML(a.getFrmTitle()))); //$NON-NLS-1$
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", a.getFrmId()); //$NON-NLS-1$
					row.addProperty("selected", Boolean.valueOf(false)); //$NON-NLS-1$
					aTable.addChild(null, row);
				}
				resultXml.addChild(null, aTable);
			}
			// The page count is the total divided by returnRowsPerPage(), rounded up: 45 records
			// at 20 per page give 3.
			int pageCountMax = navV.getMaxCount().intValue() / returnRowsPerPage();
			if (navV.getMaxCount().intValue() % returnRowsPerPage() != 0)
				pageCountMax++;
			Xml pageInfoXML = new Xml("pageInfo");
			pageInfoXML.addProperty("pageCount", (Object) String.valueOf(pageCountMax));
			pageInfoXML.addProperty("currentPage", (Object) String.valueOf(currPage));
			pageInfoXML.addProperty("totalRecords", (Object) String.valueOf(recordsCount));
			if (navV != null)
				pageInfoXML.addProperty("reachedMax", (Object) BooleanUtils.toString(navV.hasReachedMax()));
			pageInfoXML.addProperty("selectOnlyOne", true);
			pageInfoXML.addProperty("usePercentageWidth", true);
			pageInfoXML.addProperty("prefix", (Object) "");
			resultXml.addChild(null, pageInfoXML);
			AjaxFunction ajaxFunction = new AjaxFunction("callNavigateProcessXmlListResponse");
			ajaxFunction.addMessage(new AjaxFunction.Message("result", resultXml));
			AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
			generateXmlMessages(h, ajaxXml);
			String timestamp = getParameterAsString(h, "timestamp");
			if (StringUtil.isEmpty(new String[] { timestamp }))
				timestamp = "";
			ajaxXml.addProperty("timestamp", timestamp);
			return ajaxXml;
		} catch (DogmaException e) {
			processException(h, e);
		}
		return null;
	}


	/**
	 * Tells the page whether to show the HTML designer; see init for how it is set.
	 */
	public boolean isHTMLVersion() {
		return htmlVersion;
	}


	public void setHTMLVersion(boolean htmlVersion) {
		this.htmlVersion = htmlVersion;
	}


	/**
	 * Dropped-file handling is forwarded to documentBean.
	 */
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse response) {
		documentBean.saveDroppedFiles(response);
	}


	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		return documentBean.processDroppedFiles(request);
	}
	

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		return documentBean.confirmDropModal(request);
	}

	
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		return documentBean.getDocTypeInformation(request);
	}


	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		return documentBean.associateExistingFile(request);
	}


	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return documentBean.loadFolderStructure(request);
	}


	/**
	 * Reads the id from a list item; a value that is not a FormVo fails with ClassCastException.
	 */
	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((FormVo) vo).getFrmId();
	}


	/**
	 * Reads the name from a list item, with the same FormVo cast as getObjectId.
	 */
	@Override
	public String getObjectName(BasicVo vo) {
		return ((FormVo) vo).getFrmName();
	}
}
