/*
 * Backs the administration screens for monitor-document definitions: creating, editing, cloning,
 * listing and deleting them through CoreFacade, and rendering their filters as XML for the editor.
 * canCreate or canUpdate first prepares a definition in the monDocument field (canClone reuses
 * canUpdate), and confirm or confirmClone later writes it back, so those calls must come first on
 * the same bean. loadFiltersMetadata fills filtersMetadataMap, which fillFromRequest later uses to
 * expand each submitted metadata filter into one row per matching document type. Permissions
 * travel with the definition through PermissionBean, with this bean acting as the IPermissionBean.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonDocumentDocDateVo;
import com.talvalor.vo.MonDocumentDocMetadataVo;
import com.talvalor.vo.MonDocumentDocSizeVo;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.talvalor.vo.MonDocumentDocTypeVo;
import com.talvalor.vo.MonDocumentRegInstVo;
import com.talvalor.vo.MonDocumentUsersVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds one definition under edit per instance; state set by the can* methods carries into
 * confirm, confirmClone, loadFilters and loadFiltersMetadata.
 */
public class CustomMonitorDocumentBean extends BasicAdminBean<MonDocumentVo> implements IPermissionBean {

	private static final long serialVersionUID = -3565536536684333192L;

	/**
	 * XML element names written by loadFilters and loadFiltersMetadata; each filters* tag wraps
	 * the per-item tags of one filter group.
	 */
	public static final String XML_TAG_FILTERS = "filters";
	public static final String XML_TAG_FILTERS_DOC_TYPES = "filtersDocType";
	public static final String XML_TAG_DOC_TYPE = "docType";
	public static final String XML_TAG_FILTERS_SIZE = "filtersSize";
	public static final String XML_TAG_SIZE = "size";
	public static final String XML_TAG_FILTERS_USER = "filtersUser";
	public static final String XML_TAG_USER = "user";
	public static final String XML_TAG_FILTERS_DATE = "filtersDate";
	public static final String XML_TAG_DATE = "date";
	public static final String XML_TAG_FILTERS_SRC_TIT = "filtersSrcTit";
	public static final String XML_TAG_SRC_TIT = "srcTit";
	public static final String XML_TAG_FILTERS_REG_INST = "filtersRegInst";
	public static final String XML_TAG_REG_INST = "regInst";
	public static final String XML_TAG_METADATA = "metadata";
	
	/**
	 * Attribute names on those XML elements; value1 and value2 carry metadata values, and value2
	 * is used only for date ranges.
	 */
	public static final String XML_PRP_NAME = "name";
	public static final String XML_PRP_FROM = "from";
	public static final String XML_PRP_TO = "to";
	public static final String XML_PRP_TYPE = "type";
	public static final String XML_PRP_VALUE1 = "value1";
	public static final String XML_PRP_VALUE2 = "value2";
	
	/**
	 * Assigned by canCreate, and by canUpdate when the stored image path is empty.
	 */
	public static final String DEFAULT_IMAGE = "fncMonDoc.gif";
	
	/**
	 * Definition being edited; canCreate and canUpdate replace it, and it becomes null when
	 * canUpdate fails.
	 */
	private MonDocumentVo monDocument;
	/**
	 * Chooses insert or update in confirm; canClone leaves it false because it goes through
	 * canUpdate, but confirmClone inserts regardless.
	 */
	private boolean modeCreate = true;
	private Collection<ObjAccessVo> permissions;
	/**
	 * Maps "type_name" of a metadata filter to its "docTypeId_docTypeMetadataId" keys; each
	 * loadFiltersMetadata call rebuilds it and fillFromRequest reads it.
	 */
	private HashMap<String, Collection<String>> filtersMetadataMap;
	/**
	 * True when the loaded definition's panel has dependencies; fillFromRequest then leaves flag
	 * 13 unchanged.
	 */
	private boolean panelUsed;
	
	public CustomMonitorDocumentBean (String callerModuleName) {
		super(callerModuleName);
	}
	
	private void fillFromRequest(HttpServletRequestResponse hsrp) {
		
		monDocument.setPrjId(getParameterAsInteger(hsrp, "cmbProject"));
		// Stored upper-cased, as confirmClone also does for copies.
		monDocument.setMonDocName(getParameterAsString(hsrp, "monDocName").toUpperCase());
		monDocument.setMonDocTitle(getParameterAsString(hsrp, "monDocTitle"));
		monDocument.setMonDocDesc(getParameterAsString(hsrp, "monDocDesc"));
		monDocument.setImgPath(getParameterAsString(hsrp, "imgPath"));
		
		monDocument.setFlagValue(0, getParameterAsBoolean(hsrp, "flagFilDocType"), true);
		// Each item is a document type id: "4;9" gives two filters, for types 4 and 9. A
		// non-numeric item throws NumberFormatException from Integer.valueOf.
		String[] sFiltersDocType = StringUtil.split(getParameterAsString(hsrp, "filtersDocType"), ";");
		Collection<MonDocumentDocTypeVo> collFilDocType = new ArrayList<MonDocumentDocTypeVo>();
		if (null != sFiltersDocType && sFiltersDocType.length > 0) {
			MonDocumentDocTypeVo filter;
			for (String filterStr : sFiltersDocType) {
				filter = new MonDocumentDocTypeVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				filter.setDocTypeId(Integer.valueOf(filterStr));
				collFilDocType.add(filter);
			}
		}
		monDocument.setFiltersDocType(collFilDocType);
		
		monDocument.setFlagValue(1, getParameterAsBoolean(hsrp, "flagFilName"), true);
		
		monDocument.setFlagValue(2, getParameterAsBoolean(hsrp, "flagFilSize"), true);
		// Each item is "min·max", where "null" leaves that bound open: "10·null;null·500" yields
		// min 10 with order 1 and max 500 with order 2. docOrder numbers items from 1 in
		// submission order.
		String[] inputFiltersSize = StringUtil.split(getParameterAsString(hsrp, "filtersSize"), ";");
		Collection<MonDocumentDocSizeVo> collFilSize = new ArrayList<MonDocumentDocSizeVo>();
		String[] sizes;
		int order = 1;
		if (null != inputFiltersSize && inputFiltersSize.length > 0) {
			MonDocumentDocSizeVo filter;
			for (String filter_size : inputFiltersSize) {
				sizes = StringUtil.split(filter_size, "\u00b7");
				filter = new MonDocumentDocSizeVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				filter.setDocSizeMin(!"null".equals(sizes[0])? Integer.valueOf(sizes[0]) : null);
				filter.setDocSizeMax(!"null".equals(sizes[1])? Integer.valueOf(sizes[1]) : null);
				filter.setDocOrder(order++);
				collFilSize.add(filter);
			}
		}
		monDocument.setFiltersSize(collFilSize);
		
		monDocument.setFlagValue(3, getParameterAsBoolean(hsrp, "flagFilRegUser"), true);
		// Each item is a user login, stored as given.
		String[] sFiltersUser = StringUtil.split(getParameterAsString(hsrp, "filtersUser"), ";");
		Collection<MonDocumentUsersVo> collFilRegUser = new ArrayList<MonDocumentUsersVo>();
		if (null != sFiltersUser && sFiltersUser.length > 0) {
			MonDocumentUsersVo filter;
			for (String filterStr : sFiltersUser) {
				filter = new MonDocumentUsersVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				filter.setUsrLogin(filterStr);
				collFilRegUser.add(filter);
			}
		}
		monDocument.setFiltersUsers(collFilRegUser);
		
		monDocument.setFlagValue(4, getParameterAsBoolean(hsrp, "flagFilRegDate"), true);
		// Same "from·to" layout as sizes, parsed with DateUtil.stringToDate; "null" leaves a side
		// open, and the order counter restarts at 1.
		String[] inputFiltersDate = StringUtil.split(getParameterAsString(hsrp, "filtersDate"), ";");
		Collection<MonDocumentDocDateVo> collFilDate = new ArrayList<MonDocumentDocDateVo>();
		String[] dates;
		order = 1;
		if (null != inputFiltersDate && inputFiltersDate.length > 0) {
			MonDocumentDocDateVo filter;
			for (String filter_date : inputFiltersDate) {
				dates = StringUtil.split(filter_date, "\u00b7");
				filter = new MonDocumentDocDateVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				filter.setDocDateFrom(!"null".equals(dates[0])? DateUtil.stringToDate(dates[0]) : null);
				filter.setDocDateTo(!"null".equals(dates[1])? DateUtil.stringToDate(dates[1]) : null);
				filter.setDocOrder(order++);
				collFilDate.add(filter);
			}
		}
		monDocument.setFiltersDate(collFilDate);
		
		monDocument.setFlagValue(5, getParameterAsBoolean(hsrp, "flagFilDesc"), true);
		
		monDocument.setFlagValue(6, getParameterAsBoolean(hsrp, "flagFilSrc"), true);
		monDocument.setDocSrc(getParameterAsString(hsrp, "cmbFilSrc"));
		
		monDocument.setFlagValue(7, getParameterAsBoolean(hsrp, "flagFilTitSrc"), true);
		// Each item is "id·kind": "42·pro" sets only proId 42, while tsk, ent, att and frm set the
		// task, business entity, attribute and form id. An unknown kind still adds a filter with
		// its order but no id.
		String[] sFiltersDocSource = StringUtil.split(getParameterAsString(hsrp, "filtersSrcTit"), ";");
		Collection<MonDocumentDocSourceVo> collFilSrcTit = new ArrayList<MonDocumentDocSourceVo>();
		String[] sources;
		order = 1;
		if (null != sFiltersDocSource && sFiltersDocSource.length > 0) {
			MonDocumentDocSourceVo filter;
			for (String source : sFiltersDocSource) {
				sources = StringUtil.split(source, "\u00b7");
				filter = new MonDocumentDocSourceVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				if ("tsk".equals(sources[1])) {
					filter.setTskId(Integer.valueOf(sources[0]));
				} else if ("pro".equals(sources[1])) {
					filter.setProId(Integer.valueOf(sources[0]));
				} else if ("ent".equals(sources[1])) {
					filter.setBusEntId(Integer.valueOf(sources[0]));
				} else if ("att".equals(sources[1])) {
					filter.setAttId(Integer.valueOf(sources[0]));
				} else if ("frm".equals(sources[1])) {
					filter.setFrmId(Integer.valueOf(sources[0]));
				}
				filter.setDocOrder(order++);
				collFilSrcTit.add(filter);
			}
		}
		monDocument.setFiltersDocSource(collFilSrcTit);
		
		monDocument.setFlagValue(8, getParameterAsBoolean(hsrp, "flagFilRegInst"), true);
		String[] sFiltersRegInst = StringUtil.split(getParameterAsString(hsrp, "filtersRegInst"), ";");
		Collection<MonDocumentRegInstVo> collFilRegInst = new ArrayList<MonDocumentRegInstVo>();
		order = 1;
		if (null != sFiltersRegInst && sFiltersRegInst.length > 0) {
			MonDocumentRegInstVo filter;
			for (String filterStr : sFiltersRegInst) {
				// this.filter is the inherited list filter; the prefix is needed because the local
				// variable named filter shadows it. parsePreNumPos returns the three values stored
				// below as RegInstPre, RegInstNum and RegInstPos.
				Object[] parsed = this.filter.parsePreNumPos(filterStr);
				filter = new MonDocumentRegInstVo();
				filter.setEnvId(monDocument.getEnvId());
				filter.setMonDocId(monDocument.getMonDocId());
				filter.setRegInstPre((String) parsed[0]);
				filter.setRegInstNum((Integer) parsed[1]);
				filter.setRegInstPos((String) parsed[2]);
				filter.setDocOrder(order++);
				collFilRegInst.add(filter);
			}
		}
		monDocument.setFiltersRegInst(collFilRegInst);
		
		// Content filtering (flag 9) is honoured only while a document indexer is configured and
		// is otherwise forced off; the test is the same as in isDocIndexActive.
		if (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue()) {
			monDocument.setFlagValue(9, getParameterAsBoolean(hsrp, "flagFilCont"), true);
		} else {
			monDocument.setFlagValue(9, false, true);
		}
		
		monDocument.setFlagValue(10, getParameterAsBoolean(hsrp, "flagFilDocMetadata"), true);
		// Items are "type·name·value1·value2". The map from loadFiltersMetadata turns type and
		// name into every document-type/metadata id pair that shares them, and one filter is
		// created per pair. For example, "N·AMOUNT·100" with map entry "N_AMOUNT" → ["3_7","5_2"]
		// gives two filters valued 100.0, for type 3 metadata 7 and type 5 metadata 2. Items with
		// no map entry are skipped.
		String[] inputFilMetadata = StringUtil.split(getParameterAsString(hsrp, "filtersDocMetadata"), ";");
		Collection<MonDocumentDocMetadataVo> collFilDocMetadata = new ArrayList<MonDocumentDocMetadataVo>();
		if (null != inputFilMetadata && inputFilMetadata.length > 0) {
			String[] aMetadata;
			MonDocumentDocMetadataVo metadata;
			String[] _values;
			Collection<String> collValues; // 0 -> DOC_TYPE_ID - 1 -> DOC_TYPE_METADATA_ID
			for (String metaStr : inputFilMetadata) {
				aMetadata = StringUtil.split(metaStr, "\u00b7");
				collValues = filtersMetadataMap.get(aMetadata[0] + "_" + aMetadata[1]);
				if (CollectionUtil.notEmpty(collValues)) {
					for (String sKey : collValues) {
						_values = StringUtil.split(sKey, "_");
						metadata = new MonDocumentDocMetadataVo();
						metadata.setEnvId(monDocument.getEnvId());
						metadata.setMonDocId(monDocument.getMonDocId());
						metadata.setDocTypeId(Integer.valueOf(_values[0]));
						metadata.setDocTypeMetadataId(Integer.valueOf(_values[1]));
						metadata.setDocMetadataType(aMetadata[0]);
						metadata.setDocMetadataName(aMetadata[1]);
						// "D" items read from and to dates from slots 2 and 3, skipping "null";
						// "N" parses slot 2 as a Double; any other type keeps slot 2 as text.
						if ("D".equals(aMetadata[0])) {
							if(!"null".equals(aMetadata[2])) {
								metadata.setDocMetadataValueDteFrom(DateUtil.stringToDate(aMetadata[2]));
							}
							if(!"null".equals(aMetadata[3])) {
								metadata.setDocMetadataValueDteTo(DateUtil.stringToDate(aMetadata[3]));
							}
						} else if ("N".equals(aMetadata[0])) {
							metadata.setDocMetadataValueNum(Double.valueOf(aMetadata[2]));
						} else {
							metadata.setDocMetadataValueStr(aMetadata[2]);
						}
						
						collFilDocMetadata.add(metadata);
					}
				}
			}
		}
		monDocument.setFiltersDocMetadata(collFilDocMetadata);
		
		// Column and information flags, stored apart from the filter flags that share the same
		// index.
		monDocument.setFlagValue(0, getParameterAsBoolean(hsrp, "flagColDocType"), false);
		monDocument.setFlagValue(1, getParameterAsBoolean(hsrp, "flagColName"), false);
		monDocument.setFlagValue(2, getParameterAsBoolean(hsrp, "flagColSize"), false);
		monDocument.setFlagValue(3, getParameterAsBoolean(hsrp, "flagColRegUser"), false);
		monDocument.setFlagValue(4, getParameterAsBoolean(hsrp, "flagColRegDate"), false);
		monDocument.setFlagValue(5, getParameterAsBoolean(hsrp, "flagAdtInfoDesc"), false);
		monDocument.setFlagValue(6, getParameterAsBoolean(hsrp, "flagAdtInfoSrc"), false);
		monDocument.setFlagValue(7, getParameterAsBoolean(hsrp, "flagAdtInfoSrcTit"), false);
		monDocument.setFlagValue(8, getParameterAsBoolean(hsrp, "flagAdtInfoRegInst"), false);
		monDocument.setFlagValue(9, getParameterAsBoolean(hsrp, "flagMdlInfoPer"), false);
		monDocument.setFlagValue(10, getParameterAsBoolean(hsrp, "flagMdlInfoMet"), false);
		monDocument.setFlagValue(11, getParameterAsBoolean(hsrp, "flagLockDoc"), false);
		monDocument.setFlagValue(12, getParameterAsBoolean(hsrp, "flagShowDocsNoPerm"), false);
		// Once the panel has dependencies, the flagGenPanel value loaded by canUpdate is kept
		// instead of being taken from the form.
		if(!panelUsed) {
			monDocument.setFlagValue(13, getParameterAsBoolean(hsrp, "flagGenPanel"), false);
		}
		monDocument.setFlagValue(14, getParameterAsBoolean(hsrp, "flagPrefilPerm"), false);
		
		// Lets PermissionBean read the permission part of the request on behalf of this bean.
		PermissionBean.getInstance().processHttp(hsrp, this);
	}

	/**
	 * Linear search that reports whether an existing metadata filter matches on type, name,
	 * metadata id and document type id. It stops at the first match and returns false for null or
	 * empty input.
	 */
	private boolean containsMetadata(Collection<MonDocumentDocMetadataVo> sourceMetadata, DocTypeMetadataVo value){
		boolean toReturn = false;
		
		if (CollectionUtil.notEmpty(sourceMetadata)) {
			Iterator<MonDocumentDocMetadataVo> it = sourceMetadata.iterator();
			MonDocumentDocMetadataVo sourceElement;
			while (it.hasNext() && !toReturn){
				sourceElement = it.next();
				// equals is called on the source element's values, so those four fields must be
				// non-null on each element reached.
				if (sourceElement.getDocMetadataType().equals(value.getDocTypeMetadataType())
					&& sourceElement.getDocMetadataName().equals(value.getDocTypeMetadataName())
					&& sourceElement.getDocTypeMetadataId().equals(value.getDocTypeMetadataId())
					&& sourceElement.getDocTypeId().equals(value.getDocTypeId())) {
					toReturn = true;
				}
			}
		}
		
		return toReturn;
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;		
	}

	/**
	 * Reads monDocument, so canCreate or canUpdate must have run first.
	 */
	@Override
	public Integer getObjectId() {
		return monDocument.getMonDocId();
	}

	/**
	 * Fixed flag 20, passed to PermissionBean and ObjectPermissionVo alongside each definition id
	 * by the list methods.
	 */
	@Override
	public int getObjectFlag() {
		return 20;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}

	/**
	 * Only delegates to BasicAdminBean.init.
	 */
	@Override
	public void init(HttpServletRequestResponse hsrp) {
		super.init(hsrp);
	}
	
	@Override
	public MonDocumentVo getEditionObject() {
		return monDocument;
	}

	/**
	 * Looks up what depends on the definition named by the "id" parameter; on DogmaException the
	 * error is reported and null is returned.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse hsrp, boolean confirmDeletion) {
		Integer monDocId = getParameterAsInteger(hsrp, "id");
		try {
			return CoreFacade.getInstance().getMonDocumentDependencies(getUserData(hsrp).getEnvironmentId(), monDocId);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
	    return null;
	}

	/**
	 * Starts a blank definition in the user's environment with the default image. Filter flags 0–8
	 * are on, flag 9 is on only when indexing is active, and column and information flags 0–13 are
	 * on. Permissions start empty and the panel counts as unused. Always returns true.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse hsrp) {
		modeCreate = true;
		monDocument = new MonDocumentVo();
		monDocument.setEnvId(getUserData(hsrp).getEnvironmentId());
		monDocument.setImgPath(DEFAULT_IMAGE);
		// filter flags
		monDocument.setFlagValue(0, true, true);
		monDocument.setFlagValue(1, true, true);
		monDocument.setFlagValue(2, true, true);
		monDocument.setFlagValue(3, true, true);
		monDocument.setFlagValue(4, true, true);
		monDocument.setFlagValue(5, true, true);
		monDocument.setFlagValue(7, true, true);
		monDocument.setFlagValue(6, true, true);
		monDocument.setFlagValue(8, true, true);
		monDocument.setFlagValue(9, isDocIndexActive(), true);
		// column and information flags
		monDocument.setFlagValue(0, true, false);
		monDocument.setFlagValue(1, true, false);
		monDocument.setFlagValue(2, true, false);
		monDocument.setFlagValue(3, true, false);
		monDocument.setFlagValue(4, true, false);
		monDocument.setFlagValue(5, true, false);
		monDocument.setFlagValue(6, true, false);
		monDocument.setFlagValue(7, true, false);
		monDocument.setFlagValue(8, true, false);
		monDocument.setFlagValue(9, true, false);
		monDocument.setFlagValue(10, true, false);
		monDocument.setFlagValue(11, true, false);
		monDocument.setFlagValue(12, true, false);
		monDocument.setFlagValue(13, true, false);
		this.permissions = new ArrayList<ObjAccessVo>();
		panelUsed = false;
		return true;
	}

	/**
	 * Loads the full definition (details flag true) named by "id". Returns false if none exists or
	 * if a DogmaException occurs, in which case monDocument becomes null.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse hsrp) {
		modeCreate = false;
		Integer monDocId = getParameterAsInteger(hsrp, "id");
		try {
			monDocument = CoreFacade.getInstance().getMonDocumentVo(getUserData(hsrp).getEnvironmentId(), monDocId, true);
			if (null == this.monDocument) { return false;	}
			if (StringUtil.isEmpty(monDocument.getImgPath())) {monDocument.setImgPath(DEFAULT_IMAGE); }
			PermissionBean.getInstance().canUpdate(hsrp, this);
			// panelUsed needs both a panel id and a non-empty dependency list, so a panel with no
			// dependents counts as unused.
			panelUsed = monDocument.getPnlId() != null && CollectionUtil.notEmpty(CoreFacade.getInstance().getPanelDependencies(monDocument.getEnvId(), monDocument.getPnlId()));
			return true;
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		this.monDocument = null;
		return false;
	}

	/**
	 * Cloning starts from the stored definition; confirmClone then clears its ids and inserts it.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse hsrp) {
		return canUpdate(hsrp);
	}

	/**
	 * Saves the form by running fillFromRequest, then inserting or updating according to
	 * modeCreate, then selecting the saved id and going back. On DogmaException the initial empty
	 * AjaxXml is returned with the error messages added.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse hsrp) {
		AjaxXml ajaxXml = new AjaxXml();
		
		UserData ud = getUserData(hsrp);
		try {
			fillFromRequest(hsrp);
			if (modeCreate) {
				CoreFacade.getInstance().insertMonDocument(monDocument, permissions, ud);
			} else {
				CoreFacade.getInstance().updateMonDocument(monDocument, permissions, ud);
			}
			resetSelected();
			addSelected(monDocument.getMonDocId());
			ajaxXml = generateResultGoBack(hsrp);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		generateXmlMessages(hsrp, ajaxXml);
		return ajaxXml;
	}

	/**
	 * "id" holds ";"-separated ids such as "3;8;12". Each id is selected and loaded without
	 * details, and the batch is removed in one call. On failure the error is reported and an empty
	 * DeleteResultVo is returned, with only the ids reached so far left selected.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse hsrp) {
		UserData ud = getUserData(hsrp);
		resetSelected();
		try {
			String ids = getParameterAsString(hsrp, "id");
			String[] sIds = StringUtil.split(ids, ";");
			Collection<MonDocumentVo> coll = new ArrayList<MonDocumentVo>();
			Integer id;
			for (String sId : sIds) {
				id = Integer.valueOf(sId);
				addSelected(id);
				coll.add(CoreFacade.getInstance().getMonDocumentVo(getUserData(hsrp).getEnvironmentId(), id, false));
			}
			return CoreFacade.getInstance().removeMonDocumentVo(coll, ud);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		return new DeleteResultVo();
	}

	/**
	 * Turns the 1-based page into a row range: page 3 with 20 rows per page gives rowInit 60 and
	 * rowEnd 41, passed as (41, 60). So rowEnd is the first row and rowInit the last. Pages below
	 * 1 are treated as page 1.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse hsrp) {
		try {
			if (currentPage <= 0) { currentPage = 1; }
			
			int rows = Parameters.ROWS_PER_PAGE;
			
			Integer rowInit = currentPage * rows;
			Integer rowEnd = rowInit - rows + 1;
			
			return CoreFacade.getInstance().getMonDocumentList(rowEnd, rowInit, (MonDocumentFilterVo) filter);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		return new NavigationVo();
	}

	/**
	 * Builds the list filter from the request in the user's environment; getDataList and
	 * fillFromRequest use it through this.filter.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse hsrp) {
		MonDocumentFilterVo filter_mondoc = new MonDocumentFilterVo();
		filter_mondoc.init(hsrp.getRequest());
		filter_mondoc.setEnvId(getUserData(hsrp).getEnvironmentId());
		this.filter = filter_mondoc;
	}

	/**
	 * Builds one row per definition on the page, up to lastIndex, and computes the permission
	 * column for all of them in a single PermissionBean call.
	 */
	@Override
	public AjaxTable generatePermissionTable(
			HttpServletRequestResponse hsrp, AjaxTable table,
			Collection<? extends BasicVo> pageData, int lastIndex) {
		
		// The cast requires pageData to be an ArrayList, because rows are later matched by index.
		ArrayList<MonDocumentVo> inOrder = (ArrayList<MonDocumentVo>) pageData;
		
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> items = new ArrayList<ObjectPermissionVo>();
		
		try {
			int counter = 0;
			for (MonDocumentVo monDoc : inOrder) {
				// Stops after lastIndex items: with lastIndex 2 and five items, only the first two
				// get permissions.
				if (counter++ >= lastIndex) { break; }
				
				items.add(new ObjectPermissionVo(monDoc.getMonDocId(), getObjectFlag(), monDoc.getPrjId()));
			}
			
			// Row i pairs the i-th permission cell with the i-th definition, so the permission
			// list must keep the order and count of items.
			ArrayList<AjaxCell> columnPermissions = (ArrayList<AjaxCell>) permissionBean.generateListColumnPermission(permissionBean.generatePermissionsList(hsrp, items));
			AjaxRow row;
			Collection<AjaxCell> cells;
			MonDocumentVo monDoc;
			for (int i = 0; i< columnPermissions.size(); i++) {
				cells = new ArrayList<AjaxCell>();
				cells.add(columnPermissions.get(i));
				monDoc = inOrder.get(i);
				cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocName())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocTitle())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocDesc())));
				cells.add(new AjaxCell(monDoc.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(hsrp, monDoc.getRegDate())));
				
				row = new AjaxRow(cells);
				row.addProperty("id", monDoc.getMonDocId());
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(monDoc.getMonDocId())));

				permissionBean.generateListColumnRowPermissionProperties(row, columnPermissions.get(i));

				rows.add(row);
			}

			// Rows are attached only after all of them are built, so a DogmaException leaves the
			// table without new rows.
			for (AjaxRow ajaxRow : rows) {
				table.addChild(null, ajaxRow);
			}
			return table;
		}
		catch (DogmaException e) {
			e.printStackTrace();
			return table;
		}
	}

	/**
	 * Single-row form of the permission table, fetching the permission cell for this definition
	 * alone; it has the same six columns in the same order, with name, title and description
	 * HTML-escaped.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse hsrp) {
		MonDocumentVo monDoc = (MonDocumentVo) vo;
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(PermissionBean.getInstance().generateListColumnCellPermission(hsrp, monDoc.getMonDocId(), monDoc.getPrjId(), getObjectFlag()));
		cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocTitle())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(monDoc.getMonDocDesc())));
		cells.add(new AjaxCell(monDoc.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(hsrp, monDoc.getRegDate())));
		
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", monDoc.getMonDocId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(monDoc.getMonDocId())));
		
		return row;
	}

	/**
	 * Builds the expandable info row, which holds only the project name and is empty when the
	 * definition has no project. The local definition shadows the field, so the edited one stays
	 * untouched; null is returned after a DogmaException is reported.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse hsrp) {
		UserData ud = getUserData(hsrp);
		Integer monDocId = getParameterAsInteger(hsrp, "id");
		MonDocumentVo monDocument;

		try {
			monDocument = CoreFacade.getInstance().getMonDocumentVo(ud.getEnvironmentId(), monDocId, false);
			String prjName = "";
			if (null != monDocument.getPrjId()) {prjName = CoreFacade.getInstance().getProject(monDocument.getPrjId(), ud.getEnvironmentId()).getPrjName();}

			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			cells.add(new AjaxCell(prjName)
					.addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "titPrj"))
					.addAProperty("newline", "true"));			
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((MonDocumentVo) vo).getMonDocId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return ((MonDocumentVo) vo).getMonDocName();
	}
	

	/**
	 * Asks for a new name and title for the copy and posts them to the last called URL with action
	 * confirmClone. The validation classes and maxlengths (50 and 255) are rendered as attributes
	 * of the form fields.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse hsrp) {
		UserData ud = getUserData(hsrp);
		
		AjaxForm form = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnClo"),
				"/" + BasicAction.getLastUrlCalled(hsrp) + ".run?tabId=" + getTabId(hsrp) + "&action=confirmClone&isAjax=true");
		
		form.setAjaxSumbit(true);
		AjaxElement text = 
			AjaxElementFactory.text("monDocName",
					LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNom"));
		text.addProperty("mandatory", "true");
		text.addProperty("class", "validate['required','~validName']");
		text.addProperty("maxlength", "50");
		form.addElement(text);
		
		text = AjaxElementFactory.text("monDocTitle", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "docTit"));
		text.addProperty("mandatory", "true");
		text.addProperty("class", "validate['required']");
		text.addProperty("maxlength", "255");
		form.addElement(text);
		
		form.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnClo")));
		
		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * Turns the definition loaded by canClone into a new record: it clears monDocId and fncId,
	 * takes name and title from the modal and inserts it with the current permissions. The copy's
	 * id is then selected, as in confirm.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse hsrp) {
		AjaxXml ajaxXml = null;
		try {	
				this.monDocument.setMonDocId(null);
				this.monDocument.setFncId(null);
				this.monDocument.setMonDocName(getParameterAsString(hsrp, "monDocName").toUpperCase());
				this.monDocument.setMonDocTitle(getParameterAsString(hsrp, "monDocTitle"));
				CoreFacade.getInstance().insertMonDocument(monDocument, permissions, getUserData(hsrp));
			
			resetSelected();
			addSelected(monDocument.getMonDocId());
			ajaxXml = generateResultGoBack(hsrp);
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		generateXmlMessages(hsrp, ajaxXml);
		return ajaxXml;
	}
	
	
	/**
	 * True unless the configured indexer is INDEX_NO_USE; canCreate uses it for the default of
	 * flag 9.
	 */
	public boolean isDocIndexActive() {
		return Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue();
	}
	
	/**
	 * Renders the saved filters of monDocument as XML into the "ajaxXml" request attribute. Each
	 * group tag is emitted even when empty, and a failed lookup is reported while the loop moves
	 * on.
	 */
	public void loadFilters(HttpServletRequestResponse hsrp) {
		UserData ud = getUserData(hsrp);
		Xml xml = new Xml(XML_TAG_FILTERS);
		xml.setMainTag(true);
		
		Xml xmlFilDocType = new Xml(XML_TAG_FILTERS_DOC_TYPES);
		xml.addChild(xmlFilDocType);
		Collection<MonDocumentDocTypeVo> collFilDocType = monDocument.getFiltersDocType();
		if (CollectionUtil.notEmpty(collFilDocType)) {
			Xml xmlDocType;
			for (MonDocumentDocTypeVo filter : collFilDocType) {
				xmlDocType = new Xml(XML_TAG_DOC_TYPE);
				xmlFilDocType.addChild(xmlDocType);
				xmlDocType.addProperty("id", filter.getDocTypeId());
				try {
					// The name comes from one lookup per type; on error the element keeps only its
					// id.
					xmlDocType.addProperty(XML_PRP_NAME, (Object) CoreFacade.getInstance().getDocTypeVo(filter.getDocTypeId()).getDocTypeName());
				} catch (DogmaException e) {
					processException(hsrp, e); }
			}
		}
		
		Xml xmlFilSize = new Xml(XML_TAG_FILTERS_SIZE);
		xml.addChild(xmlFilSize);
		Collection<MonDocumentDocSizeVo> collFilSize = monDocument.getFiltersSize();
		if (CollectionUtil.notEmpty(collFilSize)) {
			Xml xmlSize;
			for (MonDocumentDocSizeVo filter : collFilSize) {
				xmlSize = new Xml(XML_TAG_SIZE);
				xmlFilSize.addChild(xmlSize);
				// Open bounds are written as empty strings rather than left out.
				xmlSize.addProperty(XML_PRP_FROM, filter.getDocSizeMin() != null ? (Object) filter.getDocSizeMin() : "");
				xmlSize.addProperty(XML_PRP_TO, filter.getDocSizeMax() != null ? (Object) filter.getDocSizeMax() : "");
			}
		}
		
		Xml xmlFilUser = new Xml(XML_TAG_FILTERS_USER);
		xml.addChild(xmlFilUser);
		Collection<MonDocumentUsersVo> collFilUser = monDocument.getFiltersUsers();
		if (CollectionUtil.notEmpty(collFilUser)) {
			Xml xmlUser;
			for (MonDocumentUsersVo filter : collFilUser) {
				xmlUser = new Xml(XML_TAG_USER);
				xmlFilUser.addChild(xmlUser);
				xmlUser.addProperty("id", (Object) filter.getUsrLogin());
			}
		}
		
		Xml xmlFilDate= new Xml(XML_TAG_FILTERS_DATE);
		xml.addChild(xmlFilDate);
		Collection<MonDocumentDocDateVo> collFilDate = monDocument.getFiltersDate();
		if (CollectionUtil.notEmpty(collFilDate)) {
			Xml xmlDate;
			for (MonDocumentDocDateVo filter : collFilDate) {
				xmlDate = new Xml(XML_TAG_DATE);
				xmlFilDate.addChild(xmlDate);
				xmlDate.addProperty(XML_PRP_FROM, filter.getDocDateFrom() != null ? (Object) getDateAsString(hsrp, filter.getDocDateFrom()) : "");
				xmlDate.addProperty(XML_PRP_TO, filter.getDocDateTo() != null ? (Object) getDateAsString(hsrp, filter.getDocDateTo()) : "");
			}
		}
		
		Xml xmlFilDocSource = new Xml(XML_TAG_FILTERS_SRC_TIT);
		xml.addChild(xmlFilDocSource);
		Collection<MonDocumentDocSourceVo> collFilDocSource = monDocument.getFiltersDocSource();
		if (CollectionUtil.notEmpty(collFilDocSource)) {
			Xml xmlSrcTit;
			for (MonDocumentDocSourceVo filter : collFilDocSource) {
				xmlSrcTit = new Xml(XML_TAG_SRC_TIT);
				// Only the first non-null id is used, checked in the order task, process, business
				// entity, attribute, form, with type codes T, P, E, PA and F. If the lookup fails
				// or no id is set, the element is still added with id, type or name left null.
				Integer _id_source = null;
				String _type_source = null, _name_source = null;
				try {
					if (null != filter.getTskId()) {
						TaskVo source = CoreFacade.getInstance().getTask(ud.getEnvironmentId(), filter.getTskId());
						_id_source = filter.getTskId();
						_type_source = "T";
						_name_source = source.getTskName();
					} else if (null != filter.getProId()) {
						ProcessVo source = CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), filter.getProId(), null);
						_id_source = filter.getProId();
						_type_source = "P";
						_name_source = source.getProName();
					} else if (null != filter.getBusEntId()) {
						BusEntityVo source = CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), filter.getBusEntId());
						_id_source = filter.getBusEntId();
						_type_source = "E";
						_name_source = source.getBusEntName();
					} else if (null != filter.getAttId()) {
						AttributeVo source = CoreFacade.getInstance().getAttributeByIdForBI(ud.getEnvironmentId(), filter.getAttId());
						_id_source = filter.getAttId();
						_type_source = "PA";
						_name_source = source.getAttName();
					} else if (null != filter.getFrmId()) {
						FormVo source = CoreFacade.getInstance().getForm(ud.getEnvironmentId(), filter.getFrmId());
						_id_source = filter.getFrmId();
						_type_source = "F";
						_name_source = source.getFrmName();
					}
				} catch (DogmaException e) {
					processException(hsrp, e);
				}
				xmlSrcTit.addProperty("id", _id_source);
				xmlSrcTit.addProperty(XML_PRP_TYPE, (Object) _type_source);
				xmlSrcTit.addProperty(XML_PRP_NAME, (Object) _name_source);
				xmlFilDocSource.addChild(xmlSrcTit);
			}
		}
		
		Xml xmlFilRegInst = new Xml(XML_TAG_FILTERS_REG_INST);
		xml.addChild(xmlFilRegInst);
		Collection<MonDocumentRegInstVo> collFilRegInst = monDocument.getFiltersRegInst();
		if (CollectionUtil.notEmpty(collFilRegInst)) {
			Xml xmlRegInst;
			for (MonDocumentRegInstVo filter : collFilRegInst) {
				xmlRegInst = new Xml(XML_TAG_REG_INST);
				xmlFilRegInst.addChild(xmlRegInst);
				// The id is rebuilt from the three stored parts by ProInstanceVo.
				xmlRegInst.addProperty("id", (Object) ProInstanceVo.getEntityIdentification(filter.getRegInstPre(), filter.getRegInstNum(), filter.getRegInstPos()));
			}
		}
		
		hsrp.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Builds metadata filter XML and rebuilds filtersMetadataMap. With "isLoad" it starts from the
	 * saved metadata filters and appends common metadata of the saved document types. Otherwise it
	 * takes the common metadata of the "docTypeIds" in the request and fills values from
	 * "docMetadataValues".
	 */
	public void loadFiltersMetadata(HttpServletRequestResponse hsrp) {
		Xml xml = new Xml(XML_TAG_FILTERS);
		xml.setMainTag(true);
		
		this.filtersMetadataMap = new HashMap<String, Collection<String>>();
		try {
			Collection<MonDocumentDocMetadataVo> collMetadata = null;
			if (getParameterAsBoolean(hsrp, "isLoad")) {
				collMetadata = monDocument.getFiltersDocMetadata();
				if (null == collMetadata) { collMetadata = new ArrayList<MonDocumentDocMetadataVo>(); }
				if (CollectionUtil.notEmpty(monDocument.getFiltersDocType())) {
					Collection<Integer> collIds = new ArrayList<Integer>();
					for (MonDocumentDocTypeVo type : monDocument.getFiltersDocType()) {
						collIds.add(type.getDocTypeId());
					}
					Collection<DocTypeMetadataVo> collNewMetadata = CoreFacade.getInstance().getCommonDocTypeMetadata(collIds);
					// New entries are added only when there is more common metadata than saved
					// filters, and containsMetadata keeps existing ones from being repeated.
					if (CollectionUtil.notEmpty(collNewMetadata) && collNewMetadata.size() > collMetadata.size()) {
						MonDocumentDocMetadataVo metadata;
						for (DocTypeMetadataVo meta : collNewMetadata) {
							if (!containsMetadata(collMetadata, meta)) {
								metadata = new MonDocumentDocMetadataVo();
								metadata.setDocTypeId(meta.getDocTypeId());
								metadata.setDocTypeMetadataId(meta.getDocTypeMetadataId());
								metadata.setDocMetadataName(meta.getDocTypeMetadataName());
								metadata.setDocMetadataType(meta.getDocTypeMetadataType());
								collMetadata.add(metadata);
							}
						}
					}
				}
			} else {
				Collection<Integer> collDocTypeIds = new ArrayList<Integer>();
				String[] sDocTypeIds = StringUtil.split(getParameterAsString(hsrp, "docTypeIds"), ";");
				if (null != sDocTypeIds && sDocTypeIds.length > 0) {
					for (String id : sDocTypeIds) {
						collDocTypeIds.add(Integer.valueOf(id));
					}
					Collection<DocTypeMetadataVo> collNewMetadata = CoreFacade.getInstance().getCommonDocTypeMetadata(collDocTypeIds);
					if (CollectionUtil.notEmpty(collNewMetadata)) {
						// Each value item is "type·name·v1·v2", mapped by "type·name" to v1, or to
						// "v1·v2" when v2 is not "null": "D·DUE·a·b" gives "a·b" and
						// "N·AMOUNT·100·null" gives "100".
						String[] sValues = StringUtil.split(getParameterAsString(hsrp, "docMetadataValues"), ";");
						HashMap<String, String> mapValues = new HashMap<String, String>();
						String[] _values;
						if (null != sValues && sValues.length > 0) {
							for (String value : sValues) {
								_values = StringUtil.split(value, "\u00b7");
								mapValues.put(_values[0] + "\u00b7" + _values[1],_values[2] + (!"null".equals(_values[3])? "\u00b7" + _values[3] : ""));
							}
						}
						collMetadata = new ArrayList<MonDocumentDocMetadataVo>();
						MonDocumentDocMetadataVo metadata;
						for (DocTypeMetadataVo meta : collNewMetadata) {
							metadata = new MonDocumentDocMetadataVo();
							metadata.setDocTypeId(meta.getDocTypeId());
							metadata.setDocTypeMetadataId(meta.getDocTypeMetadataId());
							metadata.setDocMetadataName(meta.getDocTypeMetadataName());
							metadata.setDocMetadataType(meta.getDocTypeMetadataType());
							if(mapValues.containsKey(meta.getDocTypeMetadataType() + "\u00b7" + meta.getDocTypeMetadataName())) {
								String val = mapValues.get(meta.getDocTypeMetadataType() + "\u00b7" + meta.getDocTypeMetadataName());
								if ("N".equals(meta.getDocTypeMetadataType())) {
									metadata.setDocMetadataValueNum(Double.valueOf(val));
								} else if ("D".equals(meta.getDocTypeMetadataType())) {
									// A single value means only the from date was given, hence the
									// length check before slot 1.
									String[] dates = StringUtil.split(val, "\u00b7");
									if (!"null".equals(dates[0])) {metadata.setDocMetadataValueDteFrom(DateUtil.stringToDate(dates[0]));}
									if (dates.length > 1 && !"null".equals(dates[1])) {metadata.setDocMetadataValueDteTo(DateUtil.stringToDate(dates[1]));}
								} else {
									metadata.setDocMetadataValueStr(val);
								}
							}
							
							collMetadata.add(metadata);
						}
					}
				}
			}

			// Several document types can share a type and name. Only the first occurrence produces
			// an XML element and supplies its values, while each occurrence adds its
			// "docTypeId_docTypeMetadataId" to the map list, for example key "N_AMOUNT" →
			// ["3_7","5_2"].
			String key;
			Xml xmlMetadata;
			Collection<String> _values;
			if (CollectionUtil.notEmpty(collMetadata)) {
				for (MonDocumentDocMetadataVo filter : collMetadata) {
					key = filter.getDocMetadataType() + "_" + filter.getDocMetadataName();
					_values = this.filtersMetadataMap.get(key);
					if (CollectionUtil.isEmpty(_values)) {
						xmlMetadata = new Xml(XML_TAG_METADATA);
						xml.addChild(xmlMetadata);
						xmlMetadata.addProperty(XML_PRP_TYPE, (Object) filter.getDocMetadataType());
						xmlMetadata.addProperty(XML_PRP_NAME, (Object) filter.getDocMetadataName());
						if ("N".equals(filter.getDocMetadataType())) {
							xmlMetadata.addProperty(XML_PRP_VALUE1, filter.getDocMetadataValueNum() != null? (Object) filter.getDocMetadataValueNum() : "");
						} else if ("D".equals(filter.getDocMetadataType())) {
							xmlMetadata.addProperty(XML_PRP_VALUE1, filter.getDocMetadataValueDteFrom() != null? (Object) getDateAsString(hsrp, filter.getDocMetadataValueDteFrom()) : "");
							xmlMetadata.addProperty(XML_PRP_VALUE2, filter.getDocMetadataValueDteTo() != null? (Object) getDateAsString(hsrp, filter.getDocMetadataValueDteTo()) : "");
						} else {
							xmlMetadata.addProperty(XML_PRP_VALUE1, filter.getDocMetadataValueStr() != null? (Object) filter.getDocMetadataValueStr() : "");
						}
						
						_values = new ArrayList<String>();
					}
					_values.add(filter.getDocTypeId() + "_" + filter.getDocTypeMetadataId());
					this.filtersMetadataMap.put(key, _values);
				}
			}
		} catch (DogmaException e) {
			processException(hsrp, e);
		}
		
		// The XML is set even after an error and holds whatever elements were added before it.
		hsrp.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Prefixes the stored image name with the upload folder; returns "" when no image is set.
	 */
	public String getImgFullPath() {
		if (!StringUtil.isEmpty(monDocument.getImgPath())) {
			return "images/uploaded/" + monDocument.getImgPath();
		}
		return "";
	}

	public boolean isModeCreate() {
		return modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	public boolean isPanelUsed() {
		return panelUsed;
	}

	public void setPanelUsed(boolean panelUsed) {
		this.panelUsed = panelUsed;
	}

}
