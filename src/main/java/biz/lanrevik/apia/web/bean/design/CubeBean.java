/*
 * Backs the cube designer screens: it lists cubes, loads one cube's OLAP schema into memory for
 * editing, rebuilds that schema from the submitted form and saves it through CoreFacade, and
 * answers the editor's Ajax calls. canCreate, canUpdate and canClone reset the edit state
 * (editionObject, schemaInfo, colTypes, selCols, profiles, permissions), and canUpdate and
 * canClone then load a cube into it. confirm reads the form through fillCubeInfo, which builds
 * measures, parses the dimension XML and validates before the insert or update. getCubeXML writes
 * dimensions in the small XML dialect that parseDimensionsXml reads back. Profile restrictions are
 * kept as role grants inside schemaInfo, so they are saved with the schema.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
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
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.util.DeepCopy;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionUsageInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance holds the state of one editing session. The Ajax handlers read fields set by
 * canUpdate or confirm, so they expect one of the can* methods to have run first on the same bean.
 */
public class CubeBean extends BasicAdminBean<CubeVo> implements IPermissionBean {

	private static final long serialVersionUID = 9210323612796336304L;
	/**
	 * Request parameter names read from the cube form; the modals built here use some of the same
	 * names as field names, such as cbeName in the clone form and prfName in the dimension form.
	 */
	private static final String CBE_NAME_PARAM = "cbeName";
	private static final String CBE_TITLE_PARAM = "cbeTitle";
	private static final String CBE_DESC_PARAM = "cbeDesc";
	private static final String SEL_CONN_PARAM = "selConn";
	private static final String SQL_PARAM = "sql";
	private static final String ALIAS_PARAM = "alias";
	private static final String ON_CONFIRM_PARAM = "onConfirm";
	private static final String AFTER_ACTION_PARAM = "afterAction";
	private static final String PRF_NAME_PARAM = "prfName";
	private static final String SEL_PER_ALL_POOL_PERM_PARAM = "selPerAllPoolPerm";
	private static final String SEL_PER_POOL_PERM_RW_PARAM = "selPerPoolPermRW";
	private static final String HID_PER_POOL_ID_PARAM = "hidPerPoolId";
	private static final String PRF_NAV_ID_PARAM = "prfNavId";
	private static final String RAD_FACT_TABLE1_PARAM = "radFactTable1";
	private static final String SEL_FACT_TABLE_PARAM = "selFactTable";
	private static final String TXT_FACT_TABLE_VIEW_PARAM = "txtFactTableView";
	private static final String TXT_VIEW_ALIAS_PARAM = "txtViewAlias";
	private static final String XML_DIMS_PARAM = "xmlDims";

	// GetConnections XML Tags & Attributes
	public static final String XML_TAG_RESULT = "result";
	/**
	 * Tag and attribute names of the connection list that loadDbConnections returns.
	 */
	public static final String XML_TAG_CONNS = "conns";
	public static final String XML_TAG_CONN = "conn";
	public static final String XML_CONN_ID = "conn_id";
	public static final String XML_CONN_NAME = "conn_name";
	public static final String XML_TAG_TEST_RESULT = "test_result";

	// Permissions
	public static final String XML_TAG_PERMS = "perms";
	/**
	 * Names used by loadCubePermissions; the parent tag XML_TAG_PERMS and the attribute XML_PERMS
	 * share the value perms.
	 */
	public static final String XML_TAG_PERM = "perm";
	public static final String XML_POOL_ID = "pool_id";
	public static final String XML_POOL_NAME = "pool_name";
	public static final String XML_PERMS = "perms";

	// Measures XML Tags
	public static final String XML_TAG_MEASURE = "measure";
	/**
	 * Names of the measure list that getCubeMeasures writes for the measures tab.
	 */
	public static final String XML_TAG_MEASURES = "measures";
	public static final String XML_ATT_SRC = "src";
	public static final String XML_ATT_NAME = "name";
	public static final String XML_ATT_SHOW_NAME = "showName";
	public static final String XML_ATT_TYPE = "type";
	public static final String XML_ATT_FUNCTION = "function";
	public static final String XML_ATT_FORMAT = "format";
	public static final String XML_ATT_VISIBLE = "visible";

	// Profiles XML Tags
	public static final String XML_TAG_PROFILES = "profiles";
	/**
	 * Names of the profile lists written by getProfilesForNavigator and getProfilesForViewer.
	 */
	public static final String XML_TAG_PROFILE = "profile";
	public static final String XML_ATT_PROFILE_NAME = "prfName";
	public static final String XML_ATT_PROFILE_ID = "prfId";

	// LIS XML Tags & Attributes
	private static final String XML_TAG_LI = "li";
	/**
	 * li entries are written by buildTableColumnsXml under an lis parent.
	 */
	private static final String XML_TAG_LIS = "lis";
	private static final String XML_ATT_ACTION = "action";
	private static final String XML_ATT_TOOLTIP = "tooltip";

	// Types
	private static final String CUBE_STANDARD_TYPE = "standard";
	/**
	 * Values written to the type attribute of each measure: standard for column measures,
	 * calculated for calculated members.
	 */
	private static final String CUBE_CALCULATED_TYPE = "calculated";

	// Dimension XML Tags & Attributes
	public static final String XML_TAG_DIMENSION = "dimension";
	/**
	 * Element and attribute names of the property editor description built by getCubeProperties;
	 * func holds a name such as getColumns or getTables for a combo, and useFields or useTables is
	 * set to true on combos fed with columns or tables.
	 */
	public static final String XML_TAG_HIERARCHY = "hierarchy";
	public static final String XML_TAG_LEVEL = "level";
	public static final String XML_TAG_INPUT = "input";
	public static final String XML_TAG_COMBO = "combo";
	public static final String XML_ATT_FUNC = "func";
	public static final String XML_ATT_PRP = "prp";
	public static final String XML_ATT_VALUE = "value";
	public static final String XML_ATT_USE_FIELDS = "useFields";
	public static final String XML_ATT_USE_TABLES = "useTables";

	// Cube types
	public static final String CUBE_NORMAL_TYPE = "normal";

	/**
	 * normal and virtual are the two variants described for dimensions and hierarchies; the
	 * virtual ones carry fewer properties.
	 */
	public static final String CUBE_VIRTUAL_TYPE = "virtual";

	// Properties
	public static final String CUBE_PRP_TYPE = "type";
	/**
	 * Property keys sent in the prp attribute; they match the attribute names that getCubeXML
	 * writes and parseHierarchyXml and parseLevelXml read.
	 */
	public static final String CUBE_PRP_NAME = "name";
	public static final String CUBE_PRP_FKEY = "foreignKey";
	public static final String CUBE_PRP_ALL_MEM_NAME = "allMemberName";
	public static final String CUBE_PRP_PKEY = "primaryKey";
	public static final String CUBE_PRP_PKEYTABLE = "primaryKeyTable";
	public static final String CUBE_PRP_TABLE = "table";
	public static final String CUBE_PRP_COLUMN = "column";
	public static final String CUBE_PRP_UNIQUE_MEM = "uniqueMembers";
	public static final String CUBE_PRP_LEVEL_TYPE = "levelType";
	public static final String CUBE_PRP_HIDE_MEM_IF = "hideMemberIf";
	public static final String CUBE_PRP_ORD_COLUMN = "ordinalColumn";

	// Ajax actions
	private static final String ON_CONFIRM_ACTION = "onConfirm";
	/**
	 * Client function named in the response of getTableColumns.
	 */
	private static final String DRAW_COLUMNS_FUNCTION = "drawColumns";

	/**
	 * Cube under edit; resetEditionState puts an empty CubeVo here and canUpdate or canClone
	 * replace it with the stored cube.
	 */
	private CubeVo editionObject = null;
	/**
	 * Schema row of the cube; confirm builds a new one on create and reloads it on update before
	 * saving.
	 */
	private SchemaVo schemaVo;
	/**
	 * Parsed schema tree holding cubes, shared dimensions and roles; fillCubeInfo adds the rebuilt
	 * cube to it and the role grant helpers edit its roles in place.
	 */
	private SchemaInfoVo schemaInfo;
	/**
	 * Role names from the parsed schema, filled by loadRoleNames and listed by
	 * getProfilesForViewer.
	 */
	private Collection<String> roleNames = null;
	/**
	 * Pool permissions of the cube; loadPermissionsFromRequest replaces them from the form before
	 * they go to the insert or update.
	 */
	private Collection<ObjAccessVo> permissions = new ArrayList<ObjAccessVo>();
	/**
	 * Chooses between insert and update in confirm; canCreate sets it, canUpdate and canClone
	 * clear it.
	 */
	private boolean creating = true;
	private Collection<DbConnectionVo> dbConnections;
	/**
	 * Navigator profiles linked to the cube; canUpdate loads them and loadProfilesFromRequest
	 * rebuilds them from the form ids.
	 */
	private Collection<ProfileVo> profiles = null;
	/**
	 * Table names of the schema copied by loadSchemaTables; loadCubeColumnTypes only looks at the
	 * first one.
	 */
	private Collection schemaTables = null;
	/**
	 * Column list returned by the facade for the fact source, kept in upper case.
	 */
	private String factTableColumns = "";
	/**
	 * Column types keyed by upper-case TABLE.COLUMN; the facade calls that receive this map fill
	 * it, and parseLevelXml maps the values N, S and D to level types.
	 */
	private HashMap colTypes = new HashMap();
	/**
	 * Per-table column list, upper case and comma separated, so getTableColumns asks the facade
	 * only once per table.
	 */
	private HashMap tableColumnsCache = new HashMap();
	private HashMap columnCache = new HashMap();
	/**
	 * Comma-separated TABLE.COLUMN.TYPE entries, upper case after populateSelCols, e.g.
	 * SALES.AMOUNT.N; refreshSelectedColumns compares the request against it.
	 */
	private String selCols = "";
	/**
	 * Alias and SQL of the cube's view and its single fact table name, set by setTabMeasuresData
	 * for the form.
	 */
	private String aliasView = "";
	private String factName = "";
	private String viewSql = "";
	private String factNameUpperCase = null;

	/**
	 * HTML attribute values for the fact source radios and the table select; setTabMeasuresData
	 * switches them between table and view.
	 */
	private String selTablesDisabled = "";
	private String radUseTableAsFactTableChecked = "checked";
	private String radUseViewAsFactTableChecked = "";
	/**
	 * Set by init and read by getCubeProperties and getCurrentEnvironment, which get no request to
	 * read the user from.
	 */
	private UserData userData;

	public CubeBean(final String selectedItem) {
		super(selectedItem);
	}

	public CubeBean(final Class<?> clazz) {
		super(clazz);
	}

	@Override
	public void setPermissions(final Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Id of the cube under edit, read by the permission helpers.
	 */
	@Override
	public Integer getObjectId() {
		return editionObject.getCubeId();
	}

	/**
	 * The same value is passed as object flag when canUpdate loads permissions and when the list
	 * builds permission cells.
	 */
	@Override
	public int getObjectFlag() {
		return 12;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.permissions;
	}

	@Override
	public CubeVo getEditionObject() {
		return editionObject;
	}

	/**
	 * Asks the facade for what depends on the cube named by the id parameter in the user's
	 * environment; after an error the exception goes to processException and null is returned.
	 */
	@Override
	public Collection<?> getDependencies(final HttpServletRequestResponse reqWrapper, final boolean selected) {
		final UserData userData = getUserData(reqWrapper);
		final int cubeId = getParameterAsInt(reqWrapper, "id");
		try {
			return CoreFacade.getInstance().getCubeDependencies(userData.getEnvironmentId(), cubeId);
		} catch (DogmaException e) {
			processException(reqWrapper, e);
		}
		return null;
	}

	@Override
	public boolean canCreate(final HttpServletRequestResponse reqWrapper) {
		// Clears state left by an earlier edit so fields such as colTypes and schemaInfo don't
		// carry over into the new cube.
		resetEditionState();
		this.creating = true;
		return true;
	}

	/**
	 * Prepares the edit of an existing cube. The steps run in order: load the cube, refuse some
	 * names, merge profiles, refuse a schema of another environment, parse the schema XML, then
	 * load tables, column types and selected columns, since each step reads what the one before
	 * stored. Any refusal returns false, with a message except for parse errors, which are only
	 * logged.
	 */
	@Override
	public boolean canUpdate(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		resetEditionState();
		try {
			final Integer id = getParameterAsInteger(reqWrapper, "id");
			// The cube is selected and creating is cleared before loading, so a later confirm
			// takes the update path.
			resetSelected();
			addSelected(id);
			this.creating = false;
			this.editionObject = CoreFacade.getInstance().getCube(userData.getEnvironmentId(), id);
			// A cube that no longer exists ends the edit with msgRegNoExiNoPar.
			if (this.editionObject == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// Names starting with lblDw or mnuDw can't be modified here; the edit is refused with
			// msgCbeDefCantMod.
			if (this.editionObject.getCubeName().startsWith("lblDw")
					|| this.editionObject.getCubeName().startsWith("mnuDw")) {
				addMessage(new DogmaException("msgCbeDefCantMod"));
				return false;
			}

			// Global profiles come first; environment profiles are added only when contains finds
			// no equal entry, so a profile in both lists appears once.
			this.profiles = CoreFacade.getInstance().getGlobalCubeIdNavigatorProfiles(this.editionObject.getCubeId());
			
			Collection envCubeIdNavProfile = CoreFacade.getInstance().getEnvCubeIdNavigatorProfiles(this.editionObject.getCubeId());
			if(((envCubeIdNavProfile != null) && (envCubeIdNavProfile.size() > 0))){
				for(Iterator envProfileIt = envCubeIdNavProfile.iterator(); envProfileIt.hasNext();){
					ProfileVo profileEnv = (ProfileVo)envProfileIt.next();
					if(!profiles.contains(profileEnv))
						profiles.add(profileEnv);
				}
			}
			
			this.schemaVo = CoreFacade.getInstance().getSchemaByCubeId(this.editionObject.getCubeId());
			// A schema with a connection id above zero that belongs to an environment other than
			// the user's can't be edited from here; the message names that environment.
			if ((schemaVo.getDbConId() != null && schemaVo.getDbConId().intValue() > 0) 
					&& (schemaVo.getEnvId() != null && schemaVo.getEnvId().intValue() != userData.getEnvironmentId().intValue())) {
				EnvironmentVo environmentVo = CoreFacade.getInstance().getEnvironment(schemaVo.getEnvId());
				final String envName = environmentVo.getEnvName();
				final Collection params = new ArrayList();
				params.add(envName);
				addMessage("msgCbeWrngEnv", params);
				return false;
			}
			// The cube takes its connection from its schema, which the form later shows as
			// selected.
			this.editionObject.setDbConId(schemaVo.getDbConId());
			Integer intC = Integer.valueOf(1);
			final SchemaParser parser = new SchemaParser();
			try {
				this.schemaInfo = parser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(
						schemaVo.getSchemaId()));
				// The actual cube name lets later lookups such as getActualCubeMeasures and
				// setTabMeasuresData pick this cube out of the schema.
				this.schemaInfo.setActualCube(this.editionObject.getCubeName());
				// Must run before loadCubeColumnTypes, which iterates schemaTables.
				loadSchemaTables();
				this.factTableColumns = loadCubeColumnTypes(reqWrapper, userData);
				// Upper case keeps the list comparable with selCols and the colTypes keys.
				this.factTableColumns = this.factTableColumns.toUpperCase();
				// Runs after loadCubeColumnTypes so colTypes already holds the fact source's types
				// and only other tables need a facade call.
				this.populateSelCols(reqWrapper, userData);
				String cbeName = this.editionObject.getCubeName();
				// A name ending in '_' plus the cube's environment name is cut back to its base
				// before the cube is looked up in the schema.
				if ((cbeName.startsWith("lblDw") || cbeName.startsWith("mnuDw")) && cbeName.endsWith("_" + this.editionObject.getEnvName()))
					cbeName = cbeName.substring(0, cbeName.indexOf("_" + this.editionObject.getEnvName()));
				// The view SQL is stored escaped in the schema XML; it is unescaped here so the
				// form shows plain SQL.
				if (this.schemaInfo.getCube(cbeName).getView() != null) {
					final String sqlDummy = this.schemaInfo.getCube(cbeName).getView().getSql().getValue();
					schemaInfo.getCube(cbeName).getView().getSql().setValue(StringUtil.unEscapeXML(sqlDummy));
				}
			} catch (Exception e) {
				Log.error("Error found: " + biz.lanrevik.sdk.util.StringUtil.toString(e));
				return false;
			}
			this.permissions = CoreFacade.getInstance().getPermissions(userData.getEnvironmentId(),
					this.editionObject.getCubeId(), 12);
			// Roles can only be read once the schema is parsed; their names feed
			// getProfilesForViewer.
			loadRoleNames();
			PermissionBean.getInstance().canUpdate(reqWrapper, this);
			// Sets the fact source radios and view fields from the parsed cube.
			setTabMeasuresData();
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			return false;
		}
		return true;
	}

	/**
	 * Returns the edit state to empty; creating and schemaVo are left for the caller to set.
	 */
	private void resetEditionState() {
		editionObject = new CubeVo();
		permissions = new ArrayList<ObjAccessVo>();
		this.schemaInfo = new SchemaInfoVo();
		this.schemaTables = null;
		this.factTableColumns = "";
		this.profiles = null;
		this.roleNames = null;
		this.colTypes = new HashMap();
		this.tableColumnsCache = new HashMap();
		this.columnCache = new HashMap();
		this.selCols = "";
		this.aliasView = "";
		this.factName = "";
		this.viewSql = "";
	}

	/**
	 * Collects the name of each role in the parsed schema; with no roles the list is empty rather
	 * than null.
	 */
	private void loadRoleNames() {
		this.roleNames = new ArrayList<String>();
		Collection roleInfos = schemaInfo.getRoles();

		if (roleInfos != null) {
			RoleInfoVo roleInfo;
			for (Iterator i = roleInfos.iterator(); i.hasNext();) {
				roleInfo = (RoleInfoVo) i.next();
				this.roleNames.add(roleInfo.getName());
			}
		}
	}


	/**
	 * Copies the schema's table names into a new list, replacing any earlier one.
	 */
	private void loadSchemaTables() {
		this.schemaTables = new ArrayList();
		this.schemaTables.addAll(this.schemaInfo.getAllTables());

	}


	/**
	 * Loads column types for the cube's fact source and returns the facade's column list. Only the
	 * first schema table is looked at, since the loop breaks after one pass. When that table
	 * carries the ' (VIEW)' marker or the first cube of the schema has a view, the view SQL and
	 * alias are sent; otherwise the table name. The environment is the schema's, or the user's
	 * when the schema has none. Returns null when there are no tables.
	 */
	private String loadCubeColumnTypes(final HttpServletRequestResponse reqWrapper, UserData userData) throws DogmaException {
		final Integer selConn = getParameterAsInteger(reqWrapper, SEL_CONN_PARAM);
		String result = null;
		this.colTypes = new HashMap();
		if (this.schemaTables != null && this.schemaTables.size() > 0) {
			for (Iterator i = this.schemaTables.iterator(); i.hasNext();) {
				final String table = (String) i.next();
				Integer envId = schemaVo.getEnvId();
				if(envId == null)
					envId = userData.getEnvironmentId();
				if (table.indexOf(" (VIEW)") > 0 || schemaInfo.getCubes().iterator().next().getView() != null) {
					String sql = schemaInfo.getCubes().iterator().next().getView().getSql().getValue();
					String alias = schemaInfo.getCubes().iterator().next().getView().getAlias();
					result = CoreFacade.getInstance().loadCubeSQLColumnTypes(selConn, sql, this.colTypes, envId, alias);
				} else {
					result = CoreFacade.getInstance().loadCubeTableColumnTypes(selConn, table, this.colTypes, envId);
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Rebuilds selCols from every column of the schema as TABLE.COLUMN.TYPE. A column whose type
	 * is not yet in colTypes makes the facade load the types of its whole table, the table being
	 * the text before the first dot. Example: column sales.amount with type N becomes
	 * SALES.AMOUNT.N. A column already found in the list by substring search is not added again.
	 */
	private void populateSelCols(final HttpServletRequestResponse reqWrapper, UserData userData) throws DogmaException {
		final Integer selConn = getParameterAsInteger(reqWrapper, SEL_CONN_PARAM);
		Integer envId = schemaVo.getEnvId();
		if(envId == null)
			envId = userData.getEnvironmentId();
		
		final Collection columns = this.getSchemaInfoVo().getAllColumns(selConn, this.getUserData(reqWrapper));
		this.selCols = "";
		for (Iterator i = columns.iterator(); i.hasNext();) {
			String col = (String) i.next();
			String currCol = col.toUpperCase();
			if (this.colTypes.get(currCol.toUpperCase()) == null)
				CoreFacade.getInstance().loadCubeTableColumnTypes(selConn, biz.lanrevik.sdk.util.StringUtil.split(currCol, ".")[0], this.colTypes, envId);
			if (this.selCols.indexOf(currCol) < 0) {
				if ("".equals(this.selCols))
					this.selCols = currCol + "." + this.colTypes.get(currCol);
				else
					this.selCols += "," + currCol + "." + this.colTypes.get(currCol);
			}

		}
		this.selCols = this.selCols.toUpperCase();
	}

	/**
	 * Loads the cube to clone into editionObject; prepareCloneModal then asks for the new name and
	 * confirmClone applies it.
	 */
	@Override
	public boolean canClone(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		resetEditionState();
		try {
			final Integer id = getParameterAsInteger(reqWrapper, "id");
			resetSelected();
			addSelected(id);
			this.creating = false;
			this.editionObject = CoreFacade.getInstance().getCube(userData.getEnvironmentId(), id);
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			return false;
		}
		return true;
	}

	/**
	 * Saves the form. Create path: a new schema of flag type D is filled and validated, then
	 * tables, types and selected columns are loaded and schema and cube are inserted together.
	 * Update path: schemaInfo is replaced by a new one that keeps only the roles, because
	 * fillCubeInfo adds the rebuilt cube to schemaInfo's cubes and would otherwise place it next
	 * to the old one. A non-null result from fillCubeInfo is a validation error and skips saving.
	 */
	@Override
	public AjaxXml confirm(final HttpServletRequestResponse reqWrapper) {
		AjaxXml ajaxXml = null;
		String xmlSchemaDef = null;
		try {
			UserData userData = this.getUserData(reqWrapper);
			if (this.creating) {
				this.schemaVo = new SchemaVo();
				this.schemaVo.setFlagType("D");
				ajaxXml = fillCubeInfo(reqWrapper, new CubeInfoVo());
				if (ajaxXml == null) {
					// Tables, column types and selected columns are loaded from the rebuilt schema
					// in the same order canUpdate uses.
					this.loadSchemaTables();
					this.factTableColumns = loadCubeColumnTypes(reqWrapper, userData);
					this.populateSelCols(reqWrapper, userData);

					this.schemaVo.setEnvId(userData.getEnvironmentId());
					this.schemaVo.setDbConId(this.editionObject.getDbConId());
					schemaVo.setEntitySyncType(BasicVo.INSERT);
					this.editionObject.setEnvId(userData.getEnvironmentId());
					this.editionObject.setEntitySyncType(BasicVo.INSERT);
					// Schema, cube, profiles and permissions go to the facade in one call, all
					// tagged INSERT.
					CoreFacade.getInstance().insertSchemaAndCube(this.schemaInfo, this.schemaVo,
							this.editionObject, userData, this.profiles, userData.getEnvironmentId(),
							false, false, false, this.permissions);
					ajaxXml = generateResultGoBack(reqWrapper);
				}
			} else {
				// Roles hold the profile restrictions edited through saveDimsRestrictions, so they
				// survive the rebuild.
				Collection roleInfos = this.schemaInfo.getRoles();
				this.schemaInfo = new SchemaInfoVo();
				this.schemaInfo.setRoles(roleInfos);
				ajaxXml = fillCubeInfo(reqWrapper, new CubeInfoVo());
				if (ajaxXml == null) {
					// The schema row is reloaded for this cube, then given the form's connection
					// and the user's environment before the update.
					this.schemaVo = CoreFacade.getInstance().getSchemaByCubeId(this.editionObject.getCubeId());
					this.schemaVo.setEntitySyncType(BasicVo.UPDATE);
					this.schemaVo.setFlagType("D");
					this.schemaVo.setEnvId(userData.getEnvironmentId());
					this.schemaVo.setDbConId(this.editionObject.getDbConId());
					this.editionObject.setEntitySyncType(BasicVo.UPDATE);
					CoreFacade.getInstance().updateSchemaAndCube(this.schemaInfo, this.schemaVo, this.editionObject,
							userData, this.profiles, userData.getEnvironmentId(), null, false, this.permissions);
					// The check returns two strings first: names of views that were deleted and
					// names of views found inconsistent; each non-empty one becomes a message.
					Collection inconsistentViews = CoreFacade.getInstance().checkViewsConsistency(
							this.editionObject.getCubeId(), this.schemaInfo, userData);
					if (inconsistentViews != null && inconsistentViews.size() > 0) {
						Iterator i = inconsistentViews.iterator();
						String doneDeleted = (String) i.next();
						String doneInconsistent = (String) i.next();
						ajaxXml = generateResultGoBack(reqWrapper);
						if (doneDeleted != null && !"".equals(doneDeleted)) {
							Collection params = new ArrayList();
							params.add(doneDeleted);
							addMessage(new DogmaException("msgIncCbeVwDeleted", params));
						}
						if (doneInconsistent != null && !"".equals(doneInconsistent)) {
							Collection params = new ArrayList();
							params.add(doneInconsistent);
							addMessage(new DogmaException("msgWidInconsistent", params));
						}
					}
				}
			}
			// The saved cube becomes the selected row of the list.
			resetSelected();
			addSelected(this.editionObject.getCubeId());

		} catch (DogmaException e) {
			processException(reqWrapper, e);
			// After a facade error an empty response still carries the messages added below.
			ajaxXml = new AjaxXml();
		}
		generateXmlMessages(reqWrapper, ajaxXml);
		return ajaxXml;
	}

	/**
	 * The id parameter holds cube ids separated by ';'. Each id is marked selected, cubes that no
	 * longer exist are skipped, and the rest go to the facade in one call with the user's
	 * environment and id.
	 */
	@Override
	public DeleteResultVo processDelete(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		resetSelected();
		try {
			final String ids[] = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(reqWrapper, "id"), ";");
			final Collection cubes = new ArrayList();
			final Collection dashboards = new ArrayList();
			final Collection navigators = new ArrayList();
			for (int i = 0; i < ids.length; i++) {
				final Integer id = Integer.valueOf(ids[i]);
				addSelected(id);
				final CubeVo cubeVo = CoreFacade.getInstance().getCube(userData.getEnvironmentId(), id);
				if (cubeVo != null) {
					cubes.add(cubeVo);
				}
			}
			return CoreFacade.getInstance().removeCubesFromDesigner(cubes, userData.getEnvironmentId(),
					userData.getUserId());
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			return new DeleteResultVo();
		}
	}

	/**
	 * Converts the one-based page into an inclusive row range: toRow = page × ROWS_PER_PAGE and
	 * fromRow = toRow − ROWS_PER_PAGE + 1, so with a page size of 20 page 3 asks for rows 41 to
	 * 60. A page of 0 or below is treated as 1. Returns null when the BI engine is not correctly
	 * installed.
	 */
	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse reqWrapper) {
		try {
			if (currentPage <= 0) {
				currentPage = 1;
			}
			final int rowsPerPage = Parameters.ROWS_PER_PAGE;
			final Integer toRow = currentPage * rowsPerPage;
			final Integer fromRow = toRow - rowsPerPage + 1;
			if (BIEngine.biCorrectlyInstalled()) {
				return CoreFacade.getInstance().getCubeList(fromRow, toRow, (CubeFilterVo) filter);
			}
		} catch (DogmaException e) {
			processException(reqWrapper, e);
		}
		return null;
	}

	/**
	 * Keeps the user data for methods that are called without a request.
	 */
	@Override
	public void init(final HttpServletRequestResponse reqWrapper) {
		super.init(reqWrapper);
		this.userData = getUserData(reqWrapper);
	}

	/**
	 * Builds a cube filter from the request and restricts it to the user's environment.
	 */
	@Override
	public void initFilter(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		final CubeFilterVo cubeFilterVo = new CubeFilterVo();
		cubeFilterVo.init(reqWrapper.getRequest());
		cubeFilterVo.setEnv(userData.getEnvironmentId());
		filter = cubeFilterVo;
	}

	/**
	 * Builds list rows with a permission cell first. Permission cells for up to collectionSize
	 * cubes are made in one call and cell i is paired with cube i, so both keep the list's order.
	 * Rows are added to dataTable only after all are built; an error prints its trace and returns
	 * the table without new rows.
	 */
	@Override
	public AjaxTable generatePermissionTable(final HttpServletRequestResponse reqWrapper, final AjaxTable dataTable,
			final Collection<? extends BasicVo> collection, final int collectionSize) {
		final UserData userData = getUserData(reqWrapper);
		final ArrayList<CubeVo> cubeList = (ArrayList<CubeVo>) collection;
		final Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		final PermissionBean permissionBean = PermissionBean.getInstance();
		try {
			int indexRow = 0;
			final Collection<ObjectPermissionVo> objectPermissions = new ArrayList<ObjectPermissionVo>();
			for (final CubeVo cubeVo : cubeList) {
				// indexRow stops the loop after collectionSize cubes, so a longer list contributes
				// only its first rows.
				if (indexRow++ >= collectionSize) {
					break;
				}
				objectPermissions.add(new ObjectPermissionVo(cubeVo.getCubeId(), getObjectFlag()));
			}
			Collection<ObjectPermissionVo> ajaxCellsPermission = permissionBean.generatePermissionsList(reqWrapper,
					objectPermissions);
			final ArrayList<AjaxCell> ajaxCellsPermissionList = (ArrayList<AjaxCell>) permissionBean
					.generateListColumnPermission(ajaxCellsPermission);
			for (int i = 0; i < ajaxCellsPermissionList.size(); i++) {
				final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				cells.add(ajaxCellsPermissionList.get(i));
				final CubeVo cubeVo = cubeList.get(i);
				String cubeName = cubeVo.getCubeName();
				String cubeTitle = StringUtil.escapeHTML(cubeVo.getCubeTitle());
				String cubeDesc = StringUtil.escapeHTML(cubeVo.getCubeDesc());
				// Names starting with lblDw or mnuDw are label keys: the text before the first '_'
				// is translated and the rest kept, so lblDwX_ENV shows as the label of lblDwX
				// followed by _ENV; without '_' the user's environment name is appended after '_'.
				if (cubeName.startsWith("lblDw") || cubeName.startsWith("mnuDw")) {
					if (cubeName.indexOf("_") > 0)
						cubeName = LabelManager.getName(userData, cubeName.substring(0, cubeName.indexOf("_"))) + cubeName.substring(cubeName.indexOf("_"), cubeName.length());
					else
						cubeName = LabelManager.getName(userData, cubeName) + "_" + userData.getEnvironmentName();
				}
				// A title containing ')' is split before ' (' (indexOf('(') − 1 drops the space),
				// the key part is translated and the bracket part is kept; without ')' the user's
				// environment name is added in brackets.
				if (cubeTitle.startsWith("lblDw") || cubeTitle.startsWith("mnuDw")) {
					if (cubeTitle.indexOf(")") > 0)
						cubeTitle = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeTitle.substring(0, cubeTitle.indexOf("(") - 1)) + " " + cubeTitle.substring(cubeTitle.indexOf("("), cubeTitle.length());
					else
						cubeTitle = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeTitle) + " (" + userData.getEnvironmentName() + ")";
				}
				// The description may be null and otherwise gets the same treatment as the title.
				if (cubeDesc != null && (cubeDesc.startsWith("lblDw") || cubeDesc.startsWith("mnuDw"))) {
					if (cubeDesc.indexOf(")") > 0)
						cubeDesc = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeDesc.substring(0, cubeDesc.indexOf("(") - 1)) + " " + cubeDesc.substring(cubeDesc.indexOf("("), cubeDesc.length());
					else
						cubeDesc = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeDesc) + " (" + userData.getEnvironmentName() + ")";
				}
				cells.add(new AjaxCell(cubeName));
				cells.add(new AjaxCell(cubeTitle));
				cells.add(new AjaxCell(cubeDesc));
				cells.add(new AjaxCell(cubeVo.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(reqWrapper, cubeVo.getRegDate())));
				final AjaxRow ajaxRow = new AjaxRow(cells);
				// id and selected are row properties used for list selection.
				ajaxRow.addProperty("id", cubeVo.getCubeId());
				ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(cubeVo.getCubeId())));
				permissionBean.generateListColumnRowPermissionProperties(ajaxRow, ajaxCellsPermissionList.get(i));
				rows.add(ajaxRow);
			}
			for (final AjaxRow ajaxRow : rows) {
				dataTable.addChild(null, ajaxRow);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return dataTable;
	}

	/**
	 * Single-row form of the formatting in generatePermissionTable, with the permission cell asked
	 * for this cube alone.
	 */
	@Override
	public AjaxRow getListColumns(final BasicVo object, final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		final CubeVo cubeVo = (CubeVo) object;
		String cubeName = cubeVo.getCubeName();
		String cubeTitle = StringUtil.escapeHTML(cubeVo.getCubeTitle());
		String cubeDesc = StringUtil.escapeHTML(cubeVo.getCubeDesc());
		if (cubeName.startsWith("lblDw") || cubeName.startsWith("mnuDw")) {
			if (cubeName.indexOf("_") > 0)
				cubeName = LabelManager.getName(userData, cubeName.substring(0, cubeName.indexOf("_"))) + cubeName.substring(cubeName.indexOf("_"), cubeName.length());
			else
				cubeName = LabelManager.getName(userData, cubeName) + "_" + userData.getEnvironmentName();
		}
		if (cubeTitle.startsWith("lblDw") || cubeTitle.startsWith("mnuDw")) {
			if (cubeTitle.indexOf(")") > 0)
				cubeTitle = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeTitle.substring(0, cubeTitle.indexOf("(") - 1)) + " " + cubeTitle.substring(cubeTitle.indexOf("("), cubeTitle.length());
			else
				cubeTitle = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeTitle) + " (" + userData.getEnvironmentName() + ")";
		}
		if (cubeDesc != null && (cubeDesc.startsWith("lblDw") || cubeDesc.startsWith("mnuDw"))) {
			if (cubeDesc.indexOf(")") > 0)
				cubeDesc = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeDesc.substring(0, cubeDesc.indexOf("(") - 1)) + " " + cubeDesc.substring(cubeDesc.indexOf("("), cubeDesc.length());
			else
				cubeDesc = LabelManager.getToolTip(userData.getStrLabelSetId(), cubeDesc) + " (" + userData.getEnvironmentName() + ")";
		}
		final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		final PermissionBean permissionBean = PermissionBean.getInstance();
		final AjaxCell ajaxCell = permissionBean.generateListColumnCellPermission(reqWrapper, cubeVo.getCubeId(),
				null, getObjectFlag());
		cells.add(ajaxCell);
		cells.add(new AjaxCell(cubeName));
		cells.add(new AjaxCell(cubeTitle));
		cells.add(new AjaxCell(cubeDesc));
		cells.add(new AjaxCell(cubeVo.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(reqWrapper, cubeVo.getRegDate())));
		final AjaxRow ajaxRow = new AjaxRow(cells);
		ajaxRow.addProperty("id", cubeVo.getCubeId());
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(cubeVo.getCubeId())));
		permissionBean.generateListColumnRowPermissionProperties(ajaxRow, ajaxCell);
		return ajaxRow;
	}

	/**
	 * Returns one cell named lblAmb showing the cube's environment. The cube's own environment
	 * decides when its id is positive; otherwise the schema's environment is shown when the schema
	 * has a connection id above zero and an environment, 'unknown' when that environment record is
	 * missing, and the upper-case lblTod label in the remaining cases.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		final Integer cubeId = getParameterAsInteger(reqWrapper, "id");
		try {
			final CubeVo cubeVo = CoreFacade.getInstance().getCube(userData.getEnvironmentId(), cubeId);
			final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			if (cubeVo.getEnvId() != null && cubeVo.getEnvId() > 0) {
				final EnvironmentVo envEnvironment = CoreFacade.getInstance().getEnvironment(cubeVo.getEnvId());
				// A positive environment id without an environment record gives an empty cell.
				if (envEnvironment != null)
					cells.add(new AjaxCell(envEnvironment.getEnvName().toUpperCase()).addAProperty("name", LabelManager.getName(userData, "lblAmb")));
				else
					cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "lblAmb")));
			} else {
				SchemaVo scVo = CoreFacade.getInstance().getSchemaByCubeId(cubeVo.getCubeId());
				if (scVo != null) {
					if ((scVo.getDbConId() != null && scVo.getDbConId() > 0)) {
						if(scVo.getEnvId() != null){
							final EnvironmentVo envEnvironment = CoreFacade.getInstance().getEnvironment(scVo.getEnvId());
							if (envEnvironment != null)
								cells.add(new AjaxCell(envEnvironment.getEnvName().toUpperCase()).addAProperty("name", LabelManager.getName(userData, "lblAmb")));
							else
								cells.add(new AjaxCell("unknown").addAProperty("name", LabelManager.getName(userData, "lblAmb")));
						}
						else
							cells.add(new AjaxCell(LabelManager.getName(userData, "lblTod").toUpperCase()).addAProperty("name", LabelManager.getName(userData, "lblAmb")));
					} else
						cells.add(new AjaxCell(LabelManager.getName(userData, "lblTod").toUpperCase()).addAProperty("name", LabelManager.getName(userData, "lblAmb")));
				} else
					cells.add(new AjaxCell(LabelManager.getName(userData, "lblTod").toUpperCase()).addAProperty("name", LabelManager.getName(userData, "lblAmb")));
			}

			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(reqWrapper, e);
		}
		return null;
	}

	/**
	 * Builds the clone form that posts back to the confirmClone action of the same page; the title
	 * shows the cube name translated as in the list. The name field is required, at most 50
	 * characters and checked by the client rule validName.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		String name = this.editionObject.getCubeName();
		if (name.startsWith("lblDw") || name.startsWith("mnuDw")) {
			if (name.indexOf("_") > 0)
				name = LabelManager.getName(userData, name.substring(0, name.indexOf("_"))) + name.substring(name.indexOf("_"), name.length());
			else
				name = LabelManager.getName(userData, name) + "_" + userData.getEnvironmentName();
		}
		// The post URL repeats the last URL called and the tab id with action confirmClone in Ajax
		// mode.
		final AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData, "titCloneCube") + ": " + name, "/" + BasicAction.getLastUrlCalled(reqWrapper) + ".run?tabId=" + getTabId(reqWrapper) + "&action=confirmClone&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		AjaxElement ajaxElement = AjaxElementFactory.text(CBE_NAME_PARAM, LabelManager.getName(userData, "lblNom"));
		ajaxElement.addProperty("mandatory", "true");
		ajaxElement.addProperty("maxlength", "50");
		ajaxElement.addProperty("class", "validate['required','~validName']");
		ajaxForm.addElement(ajaxElement);
		ajaxForm.addElement(AjaxElementFactory.columnText("<b>" + LabelManager.getName(userData, "lblNote") + ": </b>" + LabelManager.getName(userData, "lblCbeClonNote"), true));
		ajaxForm.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	@Override
	public AjaxXml confirmClone(final HttpServletRequestResponse reqWrapper) {

		// This is the request to clone an object

		final UserData userData = getUserData(reqWrapper);
		AjaxXml ajaxXml = null;
		String cubeId = null;
		try {
			// The old name is kept because the new one overwrites editionObject before the facade
			// call, and cloneCube receives both.
			final String oldName = this.editionObject.getCubeName();
			// The new name is upper-cased like names saved through fillCubeInfo.
			this.editionObject.setCubeName(getParameterAsString(reqWrapper, CBE_NAME_PARAM).toUpperCase());
			final boolean result = CoreFacade.getInstance().cloneCube(this.editionObject, oldName, userData);
			// Selection moves to editionObject's id only when the facade reports success.
			if (result) {
				resetSelected();
				addSelected(this.editionObject.getCubeId());
			}
			ajaxXml = generateResultGoBack(reqWrapper);
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			// On error the admin error response carries the messages.
			ajaxXml = generateAdminErrorConfirm(reqWrapper);
			generateXmlMessages(reqWrapper, ajaxXml);
		}
		return ajaxXml;
	}

	/**
	 * Returns null when the facade fails, without adding a message.
	 */
	public SchemaVo getSchemaVo(final Integer cubeId) {
		SchemaVo vo = null;
		try {
			vo = CoreFacade.getInstance().getSchemaByCubeId(cubeId);
		} catch (DogmaException dogmaException) {
			return null;
		}
		return vo;
	}

	private boolean isValid() {
		return true;
	}

	/**
	 * Wraps a message as a text load; validateDimensions uses it for each rejection.
	 */
	private final AjaxXml errorResponse(final HttpServletRequestResponse reqWrapper, final String message) {
		return new AjaxXml(new AjaxLoad(new AjaxText(message), true));
	}

	/**
	 * Copies the form into editionObject, schemaVo, schemaInfo and the given cubeInfo, and returns
	 * null on success or the validation error. The cube name is upper-cased and set on all four.
	 * Measures and dimensions are built before validation; on an error the cube is not added to
	 * schemaInfo and permissions and profiles are not read.
	 */
	private AjaxXml fillCubeInfo(final HttpServletRequestResponse reqWrapper, final CubeInfoVo cubeInfo) {
		String pageId = null;
		AjaxXml ajaxXml = null;
		final String name = biz.lanrevik.sdk.util.StringUtil.noNull(getParameterAsString(reqWrapper, CBE_NAME_PARAM)).toUpperCase();
		this.editionObject.setCubeName(name);
		cubeInfo.setName(name);
		this.schemaInfo.setName(name);
		this.schemaInfo.setActualCube(name);
		this.schemaVo.setSchemaName(name);
		this.editionObject.setCubeTitle(getParameterAsString(reqWrapper, CBE_TITLE_PARAM));
		this.editionObject.setCubeDesc(getParameterAsString(reqWrapper, CBE_DESC_PARAM));
		this.editionObject.setDbConId(getParameterAsInteger(reqWrapper, SEL_CONN_PARAM));
		this.schemaVo.setDbConId(getParameterAsInteger(reqWrapper, SEL_CONN_PARAM));

		// radFactTable1 'on' means a table fact source, whose selected name is used as both name
		// and alias. Otherwise the view SQL is flattened: CR LF and LF become spaces, ';' is
		// removed and double spaces collapse once, so 'SELECT *' CR LF 'FROM T;' becomes 'SELECT *
		// FROM T'.
		if ("on".equals(getParameterAsString(reqWrapper, RAD_FACT_TABLE1_PARAM))) {
			TableInfoVo tableInfoVo = new TableInfoVo();
			tableInfoVo.setName(getParameterAsString(reqWrapper, SEL_FACT_TABLE_PARAM));
			tableInfoVo.setAlias(getParameterAsString(reqWrapper, SEL_FACT_TABLE_PARAM));
			cubeInfo.setTable(tableInfoVo);
		} else {
			SqlInfoVo sqlInfo = new SqlInfoVo();
			sqlInfo.setValue(getParameterAsString(reqWrapper, TXT_FACT_TABLE_VIEW_PARAM).replace("\r\n", " ").replace("\n", " ").replace(";", "").replace("  ", " "));
			ViewInfoVo viewInfo = new ViewInfoVo();
			viewInfo.setAlias(getParameterAsString(reqWrapper, TXT_VIEW_ALIAS_PARAM));
			viewInfo.setSql(sqlInfo);
			cubeInfo.setView(viewInfo);
		}
		fillMeasures(reqWrapper, cubeInfo);
		// Shared dimensions found here go straight into schemaInfo, the others into cubeInfo.
		this.parseDimensionsXml(cubeInfo, getParameterAsString(reqWrapper, XML_DIMS_PARAM));
		// Validate dimensions
		ajaxXml = this.validateDimensions(reqWrapper, cubeInfo);
		if (ajaxXml != null) {
			// There was one validation error
			return ajaxXml;
		}

		// Only a valid cube joins schemaInfo; confirm saves only when this method returns null.
		this.schemaInfo.getCubes().add(cubeInfo);
		loadPermissionsFromRequest(reqWrapper);
		loadProfilesFromRequest(reqWrapper);
		return ajaxXml;
	}

	/**
	 * Checks the rebuilt cube in this order and returns the first error, or null: at least one
	 * dimension or usage; no name used by two of them; every name valid per isValidName; each
	 * dimension has level columns; each hierarchy has a valid name, an all-member name and valid
	 * level names. Once a foreign key, hierarchy primary key or hierarchy table is seen,
	 * primaryKey stays false for the rest of that dimension, and each later hierarchy then needs a
	 * foreign key, a primary key, and a table or view SQL that is not empty.
	 */
	private AjaxXml validateDimensions(final HttpServletRequestResponse reqWrapper, CubeInfoVo cube) {
		AjaxXml ajaxResponse = null;
		final Collection dimNames = new ArrayList();
		final UserData userData = getUserData(reqWrapper);
		// Check if we got some dimension
		if ((null == cube.getDimensions() || cube.getDimensions().size() == 0)
				&& (null == cube.getDimensionsUsage() || cube.getDimensionsUsage().size() == 0)) {
			return errorResponse(reqWrapper, LabelManager.getName(userData, "msgMustEntOneDimension"));
		}
		// Check that there are not two or more dimensions with the same name
		// First add them to a secondary collection

		if (cube.getDimensions() != null) {
			for (Iterator i = cube.getDimensions().iterator(); i.hasNext();) {
				DimensionInfoVo dim = (DimensionInfoVo) i.next();
				if (dimNames.contains(dim.getName())) {
					return errorResponse(reqWrapper, LabelManager.getName(userData, "msgCantBeTwoDimWitSamName"));
				}
				dimNames.add(dim.getName());
			}
		}

		if (cube.getDimensionsUsage() != null) {
			for (Iterator i = cube.getDimensionsUsage().iterator(); i.hasNext();) {
				DimensionUsageInfoVo dim = (DimensionUsageInfoVo) i.next();
				if (dimNames.contains(dim.getName())) {
					return errorResponse(reqWrapper, LabelManager.getName(userData, "msgCantBeTwoDimWitSamName"));
				}
				dimNames.add(dim.getName());
			}
		}

		for (Iterator i = dimNames.iterator(); i.hasNext();) {
			String dimName = (String) i.next();
			if (!isValidName(dimName)) {
				return errorResponse(reqWrapper, LabelManager.getName(userData, "msgBIInvDimName").replace(
						"<TOK1>", dimName));
			}

		}

		if (cube.getDimensions() != null) {
			for (Iterator i = cube.getDimensions().iterator(); i.hasNext();) {
				DimensionInfoVo dim = (DimensionInfoVo) i.next();
				boolean isInnerDimension = true;
				String fKey = null;
				TableInfoVo table = null;
				boolean primaryKey = true;
				if ((null == dim.getLevelsColumns() || dim.getLevelsColumns().size() == 0)) {
					return errorResponse(reqWrapper, LabelManager.getName(userData, "msgMustEntOneLvlByDim"));
				}
				if (dim.getForeignKey() != null) {
					primaryKey = false;
					fKey = dim.getForeignKey();
				}
				for (Iterator j = dim.getHierarchies().iterator(); j.hasNext();) {
					HierarchyInfoVo hierarchy = (HierarchyInfoVo) j.next();
					String pKey = null;
					table = null;
					if (!isValidName(hierarchy.getName())) {
						return errorResponse(reqWrapper, LabelManager.getName(userData, "msgBIInvHierName")
								.replace("<TOK1>", hierarchy.getName()));
					}
					// A missing or empty all-member name rejects the cube with
					// msgCbeHierGroupNameNotFound naming the dimension.
					if (hierarchy.getAllMemberName() != null && !("".equals(hierarchy.getAllMemberName()))) {
						if (hierarchy.getPrimaryKey() != null) {
							primaryKey = false;
							pKey = hierarchy.getPrimaryKey();
						}
						if (hierarchy.getTable() != null) {
							primaryKey = false;
							table = hierarchy.getTable();
						}
						for (Iterator k = hierarchy.getLevels().iterator(); k.hasNext();) {
							LevelsInfoVo level = (LevelsInfoVo) k.next();
							if (!isValidName(level.getName())) {
								return errorResponse(reqWrapper, LabelManager.getName(userData, "msgBIInvLvlName")
										.replace("<TOK1>", level.getName()));
							}
						}
						if (!primaryKey) {
							if (fKey == null) {
								return errorResponse(reqWrapper, LabelManager.getName(userData,
										"msgMustSelOneFkeyFirst") + " " + dim.getName());
							}
							if (pKey == null) {
								return errorResponse(reqWrapper, LabelManager.getName(userData,
										"msgSelPkeyForHier") + " " + dim.getName());
							}
							if (table == null) {
								if (hierarchy.getView() == null) {
									return errorResponse(reqWrapper, LabelManager.getName(userData.getStrLabelSetId(),
											"msgSelTblForHier") + " " + dim.getName());
								} else {
									final ViewInfoVo view = hierarchy.getView();
									if (view.getSql() == null || "".equals(view.getSql().getValue())) {
										return errorResponse(reqWrapper, LabelManager.getName(userData.getStrLabelSetId(),
											"msgSelTblForHier") + " " + dim.getName());
									}
								}
							}
						}
					} else {
						return errorResponse(reqWrapper, LabelManager.getName(userData, "msgCbeHierGroupNameNotFound")
								.replace("<TOK1>", dim.getName()));
					}

				}
			}
		}


		return ajaxResponse;
	}

	/**
	 * Accepts at most 20 characters, each of which, after lower-casing, is a digit (codes 48 to
	 * 57), a letter a to z (codes 97 to 122), '_', 'ñ' or a space. Example: 'Sales 2020' passes,
	 * 'Sales-2020' fails on '-', and a 21-character name fails on length. Null fails.
	 */
	private boolean isValidName(final String name) {
		if (name == null || name.length() > 20) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.toLowerCase().charAt(i);
			if ((c <= 47 || c >= 58) && (c <= 96 || c >= 123) && !(c == '_') && !(c == '\u00f1') && !(c == ' ')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds measures from request arrays indexed by form row: selColumn, name, dispName,
	 * selTypeMeasure, selAgregator, format and formula, plus visible, which lists the indexes of
	 * the rows marked visible. Type '0' makes a column measure; any other value makes a calculated
	 * member.
	 */
	private void fillMeasures(final HttpServletRequestResponse reqWrapper, CubeInfoVo cubeInfo) {


		String[] names = null;
		String[] dispNames = null;
		String[] newValues = null;
		String[] selType = null;
		String[] aggregator = null;
		String[] format = null;
		String[] formula = null;
		String[] visible = null;

		if (this.getParameterAsArray(reqWrapper, "selColumn") != null) {
			newValues = this.getParameterAsArray(reqWrapper, "selColumn");
			// With a view fact source (radFactTable2 'on') each column's table part is replaced by
			// the view alias: with alias V, 'T.COL' becomes 'V.COL'.
			if ((this.getParameterAsString(reqWrapper, "radFactTable2") != null)
					&& ("on".equals(this.getParameterAsString(reqWrapper, "radFactTable2")))) {
				int p;
				for (int i = 0; i < newValues.length; i++) {
					p = newValues[i].indexOf(".");
					if (!"".equals(newValues[i])) {
						String alias = this.getParameterAsString(reqWrapper, TXT_VIEW_ALIAS_PARAM);
						newValues[i] = alias + newValues[i].substring(p, newValues[i].length());
					}

				}
			}
		}
		if (this.getParameterAsArray(reqWrapper, "name") != null) {
			names = this.getParameterAsArray(reqWrapper, "name");
		}
		if (this.getParameterAsArray(reqWrapper, "dispName") != null) {
			dispNames = this.getParameterAsArray(reqWrapper, "dispName");
		}
		if (this.getParameterAsArray(reqWrapper, "selTypeMeasure") != null) {
			selType = this.getParameterAsArray(reqWrapper, "selTypeMeasure");
		}
		if (this.getParameterAsArray(reqWrapper, "selAgregator") != null) {
			aggregator = this.getParameterAsArray(reqWrapper, "selAgregator");
		}
		if (this.getParameterAsArray(reqWrapper, "format") != null) {
			format = this.getParameterAsArray(reqWrapper, "format");
		}
		if (this.getParameterAsArray(reqWrapper, "formula") != null) {
			formula = this.getParameterAsArray(reqWrapper, "formula");
		}
		if (this.getParameterAsArray(reqWrapper, "visible") != null) {
			visible = this.getParameterAsArray(reqWrapper, "visible");
		}

		for (int i = 0; i < newValues.length; i++) {

			// Si es un indicador fisico
			if ("0".equals(selType[i])) {
				MeasureInfoVo measure = new MeasureInfoVo();
				measure.setName(names[i]);
				measure.setCaption(dispNames[i]);
				// Aggregator codes 0 to 5 map to sum, avg, count, min, max and distinct count; any
				// other code leaves the aggregator unset.
				if ("0".equals(aggregator[i])) {
					measure.setAggregator("sum");
				} else if ("1".equals(aggregator[i])) {
					measure.setAggregator("avg");
				} else if ("2".equals(aggregator[i])) {
					measure.setAggregator("count");
				} else if ("3".equals(aggregator[i])) {
					measure.setAggregator("min");
				} else if ("4".equals(aggregator[i])) {
					measure.setAggregator("max");
				} else if ("5".equals(aggregator[i])) {
					measure.setAggregator("distinct count");
				}
				// Only the second dot-separated part is stored as column, e.g. 'SALES.AMOUNT'
				// gives 'AMOUNT'.
				measure.setColumn(biz.lanrevik.sdk.util.StringUtil.split(newValues[i], ".")[1]);
				measure.setFormatString(format[i]);
				// Visible is true when this row's index appears in the visible array.
				measure.setVisible(Boolean.valueOf(isSelectedIndex(visible, i)).toString());
				measure.setDataType("Numeric");
				cubeInfo.getMeasures().add(measure);
				MeasureInfoVo measure2 = DeepCopy.copy(measure);
				measure2.setColumn(newValues[i]);

			} else {
				// Si es calculado
				CalculatedMemberInfoVo measure = new CalculatedMemberInfoVo();
				measure.setName(names[i]);
				String fullFormula = formula[i];

				// Parseo manual

				int index = fullFormula.indexOf("*");
				if (index < 0) {
					index = fullFormula.indexOf("/");
				}
				if (index < 0) {
					index = fullFormula.indexOf("-");
				}
				if (index < 0) {
					index = fullFormula.indexOf("+");
				}
				String name = fullFormula.substring(0, index - 1);
				String rest = fullFormula.substring(index, fullFormula.length());
				String operator = rest.substring(0, 1);
				String number = rest;
				if (rest.length() > 1) {
					number = rest.substring(2, rest.length());
				}
				// A numeric operand stays a number and anything else becomes a measure reference:
				// 'Sales * 2' becomes '[Measures].[Sales] * 2' and 'Sales / Units' becomes
				// '[Measures].[Sales] / [Measures].[Units]'. getCubeMeasures strips these brackets
				// again for the form.
				boolean isNumeric = true;
				try {
					Double.parseDouble(number);
				} catch (NumberFormatException nfe) {
					isNumeric = false;
				}
				if (isNumeric) {
					fullFormula = "[Measures].[" + name + "] " + operator + " " + number;
				} else {
					fullFormula = "[Measures].[" + name + "] " + operator + " [Measures].[" + number + "]";
				}

				measure.setFormula(fullFormula);
				measure.setDimension("Measures");
				measure.setVisible(Boolean.valueOf(isSelectedIndex(visible, i)).toString());
				cubeInfo.getCalculatedMembers().add(measure);
			}

		}
	}

	/**
	 * Replaces the permission list with one entry per pool row of the form, reading the perm and
	 * pool id arrays in parallel. Code 1 grants read only, 2 grants read and write, any other code
	 * neither. Each entry is tied to the cube id and the user's environment.
	 */
	private void loadPermissionsFromRequest(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		this.permissions = new ArrayList<ObjAccessVo>();
		final Integer perms[] = getParameterAsArrayInt(reqWrapper, SEL_PER_POOL_PERM_RW_PARAM);
		final Integer poolsId[] = getParameterAsArrayInt(reqWrapper, HID_PER_POOL_ID_PARAM);
		for (int i = 0; i < perms.length; i++) {
			final ObjAccessVo objAccVo = new ObjAccessVo();
			objAccVo.setEnvId(userData.getEnvironmentId());
			objAccVo.setObjAccId(this.editionObject.getCubeId());
			objAccVo.setFlagValue(ObjAccessVo.FLAG_CUBE, true);
			objAccVo.setPoolId(poolsId[i]);
			objAccVo.setObjAccReadOnly(0);
			objAccVo.setObjAccReadWrite(0);
			switch (perms[i].intValue()) {
			case 1:
				objAccVo.setObjAccReadOnly(1);
				break;
			case 2:
				objAccVo.setObjAccReadOnly(1);
				objAccVo.setObjAccReadWrite(1);
				break;
			}
			objAccVo.setEntitySyncType(2);
			this.permissions.add(objAccVo);
		}
	}

	/**
	 * Replaces profiles with those whose ids are sent in the form, skipping null ids; a facade
	 * error goes to processException and leaves the profiles loaded up to that point.
	 */
	private void loadProfilesFromRequest(final HttpServletRequestResponse reqWrapper) {
		profiles = new ArrayList<ProfileVo>();
		final Integer selProfiles[] = getParameterAsArrayInt(reqWrapper, PRF_NAV_ID_PARAM);
		try {
			if (selProfiles != null) {
				for (int i = 0; i < selProfiles.length; i++) {
					if (selProfiles[i] != null) {
						profiles.add(CoreFacade.getInstance().getProfile(Integer.valueOf(selProfiles[i])));
					}
				}
			}
		} catch (DogmaException e) {
			processException(reqWrapper, e);
		}
	}

	/**
	 * Sets the cube name from the form in upper case, as fillCubeInfo does.
	 */
	private void setCubeNameFromRequest(final HttpServletRequestResponse reqWrapper) {
		this.editionObject.setCubeName(biz.lanrevik.sdk.util.StringUtil.noNull(getParameterAsString(reqWrapper, CBE_NAME_PARAM)).toUpperCase());
	}

	// Ajax actions

	private boolean isSelectedIndex(final String vector[], final int index) {
		// vector holds row indexes as strings; a null array means no row is selected.
		if (vector == null) {
			return false;
		}
		for (int i = 0; i < vector.length; i++) {
			if (index == Integer.valueOf(vector[i]).intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists connections for the connection select: two fixed entries with ids -1 and 0 first, then
	 * each connection of the user's environment. On a facade error the fixed entries are still
	 * returned.
	 */
	public BaseXml loadDbConnections(final HttpServletRequestResponse reqWrapper) {
		UserData userData = this.getUserData(reqWrapper);
		Xml xml = new Xml(XML_TAG_RESULT);
		Xml resultXml = new Xml(XML_TAG_CONN);
		resultXml.addProperty(XML_CONN_ID, (Object) "-1");
		resultXml.addProperty(XML_CONN_NAME, (Object) "ApiaDB");
		xml.addChild(XML_TAG_CONNS, resultXml);
		resultXml = new Xml(XML_TAG_CONN);
		resultXml.addProperty(XML_CONN_ID, (Object) "0");
		resultXml.addProperty(XML_CONN_NAME, (Object) LabelManager.getName("lblConNatCube"));
		xml.addChild(XML_TAG_CONNS, resultXml);
		try {
			this.dbConnections = CoreFacade.getInstance().getDbConnectionList(userData.getEnvironmentId());
			if (this.dbConnections != null && this.dbConnections.size() > 0) {
				for (Iterator i = this.dbConnections.iterator(); i.hasNext();) {
					DbConnectionVo dbCon = (DbConnectionVo) i.next();
					resultXml = new Xml(XML_TAG_CONN);
					resultXml.addProperty(XML_CONN_ID, dbCon.getDbConId());
					resultXml.addProperty(XML_CONN_NAME, (Object) dbCon.getDbConName());
					xml.addChild(XML_TAG_CONNS, resultXml);
				}
			}
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			AjaxXml result = new AjaxXml();
			generateXmlMessages(reqWrapper, result);
		}
		return xml;
	}

	/**
	 * Writes one perm element per permission with pool id, pool name and R, RW or an empty string;
	 * RW wins when both flags are 1. A negative pool id is named with the lblTod label, a null
	 * pool id is written as 0 with the name -UNKNOWN-, and a pool that can't be loaded keeps that
	 * name. With no permissions a single default entry is written: pool -1, the lblTod label and
	 * RW.
	 */
	public Xml loadCubePermissions(final HttpServletRequestResponse reqWrapper) {

		UserData userData = this.getUserData(reqWrapper);
		Xml result = new Xml(XML_TAG_RESULT);
		Xml perm = new Xml(XML_TAG_PERM);
		perm = null;
		if (CollectionUtil.notEmpty(this.permissions)) {
			for (Iterator i = this.permissions.iterator(); i.hasNext();) {
				ObjAccessVo obj = (ObjAccessVo) i.next();
				perm = new Xml(XML_TAG_PERM);
				String poolName = "-UNKNOWN-";
				Integer poolId = Integer.valueOf(0);
				if (obj.getPoolId() != null) {
					poolId = obj.getPoolId();
					if (obj.getPoolId().intValue() < 0) {
						poolName = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod");
					} else {
						perm.addProperty(XML_POOL_ID, obj.getPoolId());
						PoolVo poolVo = null;
						try {
							poolVo = CoreFacade.getInstance().getPool(obj.getPoolId());
						} catch (DogmaException e) {
						}
						if (poolVo != null) {
							poolName = poolVo.getPoolName();
						}
					}
				}
				perm.addProperty(XML_POOL_ID, poolId.intValue());
				perm.addProperty(XML_POOL_NAME, (Object) poolName);

				String perms = ""; // No permission
				if (obj.getReadOnly() != null && obj.getReadOnly().intValue() == 1) {
					perms = "R";
				}
				if (obj.getReadWrite() != null && obj.getReadWrite().intValue() == 1) {
					perms = "RW";
				}
				perm.addProperty(XML_PERMS, (Object) perms);
				result.addChild(XML_TAG_PERMS, perm);
			}
		} else {
			perm = new Xml(XML_TAG_PERM);
			perm.addProperty(XML_POOL_ID, Integer.valueOf(-1));
			perm.addProperty(XML_POOL_NAME, (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod"));
			perm.addProperty(XML_PERMS, (Object) "RW");
			result.addChild(XML_TAG_PERMS, perm);
		}
		return result;
	}

	public SchemaInfoVo getSchemaInfoVo() {
		return this.schemaInfo;
	}

	/**
	 * Ajax entry point returning the table column names of the current connection.
	 */
	public Xml addTableCol(final HttpServletRequestResponse reqWrapper) {
		return this.buildTableColumnsXml(reqWrapper);
	}

	/**
	 * Writes an li element per column name, with text and tooltip set to the name and action
	 * showColumns, plus a title label; when the lookup fails only the title is written.
	 */
	private Xml buildTableColumnsXml(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		String cell = null;
		final Integer selConn = getParameterAsInteger(reqWrapper, SEL_CONN_PARAM);
		Collection columns;
		Xml xml = new Xml(XML_TAG_RESULT);
		Xml liXml;

		columns = this.loadTableColumnNames(selConn, userData.getEnvironmentId());
		if (columns != null) {
			for (final Iterator j = columns.iterator(); j.hasNext();) {
				String col = (String) j.next();
				cell = col;
				liXml = new Xml(XML_TAG_LI);
				liXml.addProperty("text", (Object) cell);
				liXml.addProperty(XML_ATT_ACTION, (Object) "showColumns");
				liXml.addProperty(XML_ATT_TOOLTIP, (Object) col);
				xml.addChild(XML_TAG_LIS, liXml);
			}
		}
		xml.addProperty("title", (Object) LabelManager.getName(userData, "sbtMapColumns"));
		return xml;
	}

	/**
	 * Sends the table's columns as COL.TYPE pairs joined by commas to the client function
	 * drawColumns. The column list is fetched once per table name and cached in upper case; types
	 * come from colTypes under table + '.' + COLUMN. Example: a cached 'ID,NAME' for table T with
	 * types N and S gives 'ID.N,NAME.S'. When no list is found, html stays null.
	 */
	public AjaxXml getTableColumns(final HttpServletRequestResponse reqWrapper) throws DogmaException {
		final UserData userData = getUserData(reqWrapper);
		final Integer dbConId = getParameterAsInteger(reqWrapper, SEL_CONN_PARAM);
		final String table = this.getParameterAsString(reqWrapper, "table");
		AjaxXml ajaxXml = null;
		AjaxFunction ajaxFunction = new AjaxFunction(DRAW_COLUMNS_FUNCTION);
		final String tableCols = "";
		// An empty cached entry counts as missing and is fetched again.
		if ((tableColumnsCache.get(table) == null)
				|| "".equals((String) tableColumnsCache.get(table))) {
			String result = CoreFacade.getInstance().loadCubeTableColumnTypes(dbConId, table, colTypes,
					userData.getEnvironmentId());
			if (result != null) {
				tableColumnsCache.put(table, result.toUpperCase());
			}
		}
		String html = (String) tableColumnsCache.get(table);
		if (html != null) {
			String[] colsArray = biz.lanrevik.sdk.util.StringUtil.split(html, ",");
			html = null;
			for (int i = 0; i < colsArray.length; i++) {
				if (html == null) {
					html = colsArray[i] + "." + this.colTypes.get(table + "." + colsArray[i].toUpperCase());
				} else {
					html += "," + colsArray[i]
							+ "." + this.colTypes.get(table + "." + colsArray[i].toUpperCase());
				}

			}
		}
		ajaxFunction.addChild("html", html);
		ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		return ajaxXml;
	}

	/**
	 * Compares the comma list in the selCols parameter with the stored selCols and reports addCols
	 * and delCols. A request entry with fewer than three dot parts gets its type appended from
	 * colTypes. An entry is new when not found inside the stored string, and a stored entry is
	 * removed when not found inside the request string. Example: stored 'T.A.N,T.B.S' and request
	 * 'T.A.N,T.C' with T.C of type S give addCols 'T.C.S' and delCols 'T.B.S'. The request string
	 * then becomes the stored selCols as sent.
	 */
	public Xml refreshSelectedColumns(final HttpServletRequestResponse reqWrapper) {
		Xml xml = new Xml(XML_TAG_RESULT);
		String newCols = "";
		String removeCols = "";
		String columns = this.getParameterAsString(reqWrapper, "selCols");
		String[] arrayCols = biz.lanrevik.sdk.util.StringUtil.split(columns, ",");
		if (arrayCols != null) {
			for (int i = 0; i < arrayCols.length; i++) {
				String currCol = arrayCols[i].toUpperCase();
				if (biz.lanrevik.sdk.util.StringUtil.split(currCol, ".").length < 3) {
					currCol += "." + colTypes.get(currCol);
				}
				if (this.selCols.indexOf(currCol) < 0) {
					if ("".equals(newCols)) {
						newCols = currCol;
					} else {
						newCols += "," + currCol;
					}
				}

			}
		}
		arrayCols = biz.lanrevik.sdk.util.StringUtil.split(this.selCols, ",");
		if (arrayCols != null) {
			for (int i = 0; i < arrayCols.length; i++) {
				if (columns.indexOf(arrayCols[i]) < 0) {
					if ("".equals(removeCols)) {
						removeCols = arrayCols[i];
					} else {
						removeCols += "," + arrayCols[i];
					}
				}
			}
		}
		this.selCols = columns;
		xml.addProperty("addCols", (Object) newCols);
		xml.addProperty("delCols", (Object) removeCols);
		xml.addProperty("status", (Object) "OK");
		return xml;
	}

	/**
	 * When a saved cube is edited, its own connection and its schema's environment replace the
	 * arguments, so columns come from the database the cube was built on. A facade error is added
	 * as a message and an empty string returned.
	 */
	public String loadTableColumns(Integer dbConId, final String table, final Integer envId) {
		try {
			Integer envIdLoad = envId;
			if(this.editionObject != null && this.editionObject.getCubeId() != null){
				dbConId = this.editionObject.getDbConId();
				if(schemaVo != null)
					envIdLoad = schemaVo.getEnvId();
			}
			return CoreFacade.getInstance().getCubeTableColumns(dbConId, envIdLoad, table);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return "";

	}

	/**
	 * Same connection and environment override as loadTableColumns; returns null after an error.
	 */
	private Collection<String> loadTableColumnNames(Integer dbConId, final Integer envId) {
		try {
			Integer envIdLoad = envId;
			if(this.editionObject != null && this.editionObject.getCubeId() != null){
				dbConId = this.editionObject.getDbConId();
				if(schemaVo != null)
					envIdLoad = schemaVo.getEnvId();
			}
			return CoreFacade.getInstance().getCubeTablesCol(dbConId, envIdLoad);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}

	/**
	 * Reads the actual cube: a view sets viewSql and aliasView, selects the view radio and
	 * disables the table select; otherwise factName is set when the schema has exactly one fact
	 * table, and the table radio is selected when the schema has any tables. With no view and no
	 * tables the radio fields keep their values.
	 */
	public void setTabMeasuresData() {
		boolean existSchemaFactTable = false;
		boolean existSchemaView = false;
		boolean existSchemaTables = false;

		if (this.getSchemaTables() != null && this.getSchemaTables().size() > 0) {
			existSchemaTables = true;
		}

		if (this.getSchemaInfoVo().getActualCube() != null) {
			CubeInfoVo cubevwnmr = this.getSchemaInfoVo().getCube(
					this.getSchemaInfoVo().getActualCube());
			if (cubevwnmr != null && cubevwnmr.getView() != null) {
				this.viewSql = this.getSchemaInfoVo().getCube(
						this.getSchemaInfoVo().getActualCube()).getView().getSql().getValue();
				this.aliasView = this.getSchemaInfoVo().getCube(
						this.getSchemaInfoVo().getActualCube()).getView().getAlias();
				existSchemaView = true;
			} else {
				final Collection cubes = this.getSchemaInfoVo().getFactTable();
				if (cubes != null) {
					if (cubes.size() == 1) {
						existSchemaFactTable = true;
						this.factName = (String) cubes.iterator().next();
					}
				}
			}
		}

		if (!existSchemaView) {
			if (existSchemaTables) {
				this.radUseTableAsFactTableChecked = "checked";
				this.selTablesDisabled = "";
				this.radUseViewAsFactTableChecked = "";
			}
		} else {
			this.radUseTableAsFactTableChecked = "";
			this.selTablesDisabled = "disabled";
			this.radUseViewAsFactTableChecked = "checked";
		}

	}

	/**
	 * Checks the view SQL before running it. The checks go in order and the first match sets the
	 * message: '--', then 'order by' in any case, then '<'. An empty SQL sets msgEmptySQLErr,
	 * which stays because the test itself only runs for a non-empty SQL. The answer is built by
	 * generateTestGoBack from the message or the facade's result.
	 */
	public BaseXml sqlTest(final HttpServletRequestResponse reqWrapper) {
		final UserData userData = getUserData(reqWrapper);
		BaseXml xml = new Xml();
		String result = "";
		String onConfirm = null;
		String afterAction = null;
		Integer selConn = null;
		Integer envId = null;
		try {
			String sql = this.getParameterAsString(reqWrapper, SQL_PARAM);
			onConfirm = this.getParameterAsString(reqWrapper, ON_CONFIRM_PARAM);
			afterAction = this.getParameterAsString(reqWrapper, AFTER_ACTION_PARAM);

			if (sql.equals("")) {
				result = LabelManager.getName(userData, "msgEmptySQLErr").replace("\"", "'");
			}
			if (sql.contains("--")) {
				result = LabelManager.getName(userData, "msgInvCharacter").replace("<TOK1>", "--").replace(
						"\"", "'");
			} else if ((sql.toLowerCase()).contains("order by")) {
				result = LabelManager.getName(userData, "msgInvVWClause").replace("\"", "'");
			} else if (sql.contains("<")) {
				result = LabelManager.getName(userData, "msgInvVWChar").replace("<TOK1>", "%26lt;").replace(
						"\"", "'");
			} else {
				selConn = this.getParameterAsInteger(reqWrapper, SEL_CONN_PARAM);
				// Connection fallback: the request value, then the cube's connection, then -1.
				if (selConn == null) {
					if (this.editionObject != null && this.editionObject.getDbConId() != null) {
						selConn = this.editionObject.getDbConId();
					} else {
						selConn = new Integer(-1);
					}
				}
				envId = userData.getEnvironmentId();
				// A saved cube is tested in its schema's environment.
				if(this.editionObject != null && this.editionObject.getCubeId() != null )
					envId = schemaVo.getEnvId();
				//if it is not empty test it
				if ((sql != null && !"".equals(sql)) && selConn != null) {				
					result = CoreFacade.getInstance().testCubeSql(selConn, sql, envId);
				}
			}
			
			xml = this.generateTestGoBack(reqWrapper, result, "true".equals(onConfirm), afterAction, selConn, envId);
		} catch (DogmaException e) {
			processException(reqWrapper, e);
			AjaxXml ajaxxml;
			ajaxxml = new AjaxXml();
			this.generateXmlMessages(reqWrapper, ajaxxml);
		}
		return xml;
	}

	/**
	 * Turns the test result into a response; only the exact string OK counts as success. On
	 * confirm, success schedules doSubmit through functionTimedCall with the argument 1000 and
	 * failure offers a button that calls doSubmit. Outside confirm, a non-empty afterAction gets
	 * its own function response in place of the form, carrying the SQL columns on success or NOK.
	 */
	public AjaxXml generateTestGoBack(final HttpServletRequestResponse reqWrapper, final String result,
			final boolean onConfirm, final String afterAction, Integer dbConId, Integer envId) {
		AjaxForm ajaxForm = null;
		String html = "";
		boolean successfulResult = "OK".equals(result);

		final UserData userData = getUserData(reqWrapper);
		if (!successfulResult) {
			if (!onConfirm) {
				html = result;
			} else {
				html = LabelManager.getName(userData, "msgSQLFactTableWithErrors");
			}
		} else {
			if (!onConfirm) {
				html = LabelManager.getName(userData, "msgSQLOK");
			} else {
				html = LabelManager.getName(userData, "msgTestingSQL");
			}
		}
		final String title = LabelManager.getName(userData, "titSqlTestResult");
		ajaxForm = new AjaxForm(title);
		ajaxForm.setAjaxSumbit(true);
		final AjaxElement ajaxElement = AjaxElementFactory.columnText(html);
		ajaxForm.addElement(ajaxElement);
		ajaxForm.setCloseAll(true);
		AjaxXml response = new AjaxXml(new AjaxLoad(ajaxForm));
		AjaxElement hidden = null;
		if (onConfirm) {
			if (successfulResult) {
				final AjaxAction delayedClick = new AjaxAction("functionTimedCall");
				delayedClick.addParam(new AjaxParam("1000"));
				delayedClick.addParam(new AjaxParam("doSubmit"));
				response.addAction(delayedClick);
			} else {
				final AjaxButton cont = new AjaxButton(LabelManager.getName(userData, "btnCont"));
				cont.setOnClick("doSubmit()");
				ajaxForm.addButton(cont);
			}

		} else {
			if (!"".equals(afterAction)) {
				Object actionRunnableObj = null;
				final AjaxFunction function = new AjaxFunction(afterAction);
				if (successfulResult) {
					function.addChild("html", getSQLCols(reqWrapper, dbConId, envId));
				} else {
					function.addChild("html", "NOK");
				}
				return new AjaxXml(new AjaxLoad(function));
			}
		}
		return response;

	}

	/**
	 * Needs a non-empty alias in the request, otherwise returns the msgAliasNotFound text. The
	 * facade's column list is upper-cased and kept in factTableColumns, which getFactTableColumns
	 * returns; a facade error is added as a message and NOK returned.
	 */
	public String getSQLCols(final HttpServletRequestResponse reqWrapper, final Integer dbConId, final Integer envId) {

		try {
			final String sql = this.getParameterAsString(reqWrapper, SQL_PARAM);
			final String alias = this.getParameterAsString(reqWrapper, ALIAS_PARAM);
			if (alias != null && !"".equals(alias)) {
				this.factTableColumns = CoreFacade.getInstance().getCubeSQLColumnAndTypes(dbConId, sql, envId).toUpperCase();
			} else {
				return LabelManager.getName(getUserData(reqWrapper).getStrLabelSetId(), "msgAliasNotFound");
			}
		} catch (DogmaException e) {
			this.addMessage(e);
			return "NOK";
		}
		return this.factTableColumns;
	}

	/**
	 * Describes, as an XML string, the property editors for normal and virtual dimensions, normal
	 * and virtual hierarchies and levels. Each entry is an input or combo with its property key
	 * and a translated label, and a combo has either fixed choices or a func name. Labels use the
	 * userData field, so init must have run.
	 */
	public String getCubeProperties() {
		Xml result = new Xml(XML_TAG_RESULT);
		// Normal type
		Xml dim = new Xml(XML_TAG_DIMENSION);
		dim.addProperty(XML_ATT_TYPE, (Object) CUBE_NORMAL_TYPE);
		Xml prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropName"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_TYPE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropType"));
		// Fixed choices are sent as one comma-separated child, e.g. 'Standard,Time Dimension'.
		prop.addChild("Standard,Time Dimension");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_FKEY);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropForeignKey"));
		prop.addProperty(XML_ATT_FUNC, (Object) "getFactTableColumns");
		prop.addProperty(XML_ATT_USE_FIELDS, (Object) "true");
		dim.addChild(prop);
		result.addChild(dim);

		// Virtual type
		dim = new Xml(XML_TAG_DIMENSION);
		// The virtual dimension has no foreign key combo.
		dim.addProperty(XML_ATT_TYPE, (Object) CUBE_VIRTUAL_TYPE);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropName"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_TYPE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropType"));
		prop.addChild("Standard,Time Dimension");
		dim.addChild(prop);
		result.addChild(dim);

		// Normal Hierarchy
		dim = new Xml(XML_TAG_HIERARCHY);
		// Normal hierarchies offer a primary key, its table and a table, with the all-member name
		// preset to the lblTod label.
		dim.addProperty(XML_ATT_TYPE, (Object) CUBE_NORMAL_TYPE);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropName"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_ALL_MEM_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropAllMemberName"));
		prop.addProperty(XML_ATT_VALUE, (Object) LabelManager.getName(this.userData, "lblTod"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_PKEY);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropPrimaryKey"));
		prop.addProperty(XML_ATT_FUNC, (Object) "getColumns");
		prop.addProperty(XML_ATT_USE_FIELDS, (Object) "true");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_PKEYTABLE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropPrimaryKeyTable"));
		prop.addProperty(XML_ATT_FUNC, (Object) "getTables");
		prop.addProperty(XML_ATT_USE_TABLES, (Object) "true");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_TABLE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropTable"));
		prop.addProperty(XML_ATT_FUNC, (Object) "getTables");
		prop.addProperty(XML_ATT_USE_TABLES, (Object) "true");
		dim.addChild(prop);
		result.addChild(dim);

		// Virtual Hierarchy
		dim = new Xml(XML_TAG_HIERARCHY);
		dim.addProperty(XML_ATT_TYPE, (Object) CUBE_VIRTUAL_TYPE);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropName"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_ALL_MEM_NAME);
		prop.addProperty(XML_ATT_VALUE, (Object) LabelManager.getName(this.userData, "lblTod"));
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropAllMemberName"));
		dim.addChild(prop);
		result.addChild(dim);

		// Level
		dim = new Xml(XML_TAG_LEVEL);
		// Levels have no normal or virtual variant and carry column, type, unique members, level
		// type, hide rule and ordinal column.
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_NAME);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropName"));
		dim.addChild(prop);
		prop = new Xml(XML_TAG_INPUT);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_COLUMN);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropColumn"));
		prop.addProperty(XML_ATT_USE_FIELDS, (Object) "true");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_TYPE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropType"));
		prop.addChild("String,Numeric,Integer,Boolean,Date");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_UNIQUE_MEM);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropUniqueMembers"));
		prop.addChild("true,false");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_LEVEL_TYPE);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropLevelType"));
		prop.addChild("Regular,TimeYears,TimeQuarters,TimeMonths,TimeDays");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_HIDE_MEM_IF);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropHideMemberIf"));
		prop.addChild("Never,IfBlankName,IfParentsName");
		dim.addChild(prop);
		prop = new Xml(XML_TAG_COMBO);
		prop.addProperty(XML_ATT_PRP, (Object) CUBE_PRP_ORD_COLUMN);
		prop.addProperty(XML_ATT_NAME, (Object) LabelManager.getName(this.userData, "flaPropOrdinalColumn"));
		prop.addProperty(XML_ATT_FUNC, (Object) "getColumns");
		prop.addProperty(XML_ATT_USE_FIELDS, (Object) "true");
		dim.addChild(prop);
		result.addChild(dim);
		return result.generate();

	}

	/**
	 * Lists the actual cube's column measures, with column and aggregator in upper case, then its
	 * calculated members with the formula stripped of '[Measures].[' and ']', so
	 * '[Measures].[Sales] * 2' reads 'Sales * 2' as typed in the form.
	 */
	public Xml getCubeMeasures(final HttpServletRequestResponse req) {

		Xml result = new Xml(XML_TAG_RESULT);
		Xml measureXml = null;
		String formula = "";

		// Only measures from current cube (cubeInfo), not measures from external
		final Collection measures = this.getSchemaInfoVo().getActualCubeMeasures();
		
		if (measures != null && measures.size() > 0) {
			for (Iterator i = measures.iterator(); i.hasNext();) {
				MeasureInfoVo measure = (MeasureInfoVo) i.next();
				measureXml = new Xml(XML_TAG_MEASURE);
				measureXml.addProperty(XML_ATT_SRC, (Object) measure.getColumn().toUpperCase());
				measureXml.addProperty(XML_ATT_NAME, (Object) measure.getName());
				measureXml.addProperty(XML_ATT_SHOW_NAME, (Object) measure.getCaption());
				measureXml.addProperty(XML_ATT_TYPE, (Object) CUBE_STANDARD_TYPE);
				measureXml.addProperty(XML_ATT_FUNCTION, (Object) measure.getAggregator().toUpperCase());
				measureXml.addProperty(XML_ATT_FORMAT, (Object) measure.getFormatString());
				measureXml.addProperty(XML_ATT_VISIBLE, (Object) measure.getVisible());
				result.addChild(XML_TAG_MEASURES, measureXml);
			}
		}

		final Collection calcMeasures = this.getSchemaInfoVo().getActualCalMembers();
			
		if (calcMeasures != null && calcMeasures.size() > 0) {
			for (Iterator i = calcMeasures.iterator(); i.hasNext();) {
				CalculatedMemberInfoVo calcMeasureVo = (CalculatedMemberInfoVo) i.next();
				measureXml = new Xml(XML_TAG_MEASURE);
				formula = calcMeasureVo.getFormula();
				formula = formula.replace("[Measures].[", "");
				formula = formula.replace("]", "");
				measureXml.addProperty(XML_ATT_SRC, (Object) "");
				measureXml.addProperty(XML_ATT_NAME, (Object) calcMeasureVo.getName());
				measureXml.addProperty(XML_ATT_SHOW_NAME, (Object) "");
				measureXml.addProperty(XML_ATT_TYPE, (Object) CUBE_CALCULATED_TYPE);
				measureXml.addProperty(XML_ATT_FUNCTION, (Object) formula);
				measureXml.addProperty(XML_ATT_VISIBLE, (Object) calcMeasureVo.getVisible());
				result.addChild(XML_TAG_MEASURES, measureXml);
			}
		}
		return result;
	}

	/**
	 * One profile element per navigator profile with its name and id; empty when none are loaded.
	 */
	public Xml getProfilesForNavigator(final HttpServletRequestResponse req) {
		Xml result = new Xml(XML_TAG_RESULT);
		Xml profileXml = null;
		if (this.profiles != null && this.profiles.size() > 0) {
			for (Iterator i = this.profiles.iterator(); i.hasNext();) {
				ProfileVo prf = (ProfileVo) i.next();
				profileXml = new Xml(XML_TAG_PROFILE);
				profileXml.addProperty(XML_ATT_PROFILE_NAME, (Object) prf.getPrfName());
				profileXml.addProperty(XML_ATT_PROFILE_ID, prf.getPrfId());
				result.addChild(XML_TAG_PROFILES, profileXml);
			}
		}
		return result;
	}

	/**
	 * Role names of the schema are listed as profiles without ids.
	 */
	public Xml getProfilesForViewer(final HttpServletRequestResponse req) {
		Xml result = new Xml(XML_TAG_RESULT);
		Xml profileXml = null;
		if (this.roleNames != null && this.roleNames.size() > 0) {
			for (Iterator i = this.roleNames.iterator(); i.hasNext();) {
				String roleName = (String) i.next();
				profileXml = new Xml(XML_TAG_PROFILE);
				profileXml.addProperty(XML_ATT_PROFILE_NAME, (Object) roleName);
				result.addChild(XML_TAG_PROFILES, profileXml);
			}
		}
		return result;
	}

	/**
	 * Drops every role named by prfName from the schema; matches are gathered first and removed
	 * after the loop, so the collection is not changed during its own iteration. The response only
	 * runs ajaxHiddeAll with the argument 10.
	 */
	public AjaxXml removePrfRestrictions(final HttpServletRequestResponse req) {
		final String prfName = getParameterAsString(req, PRF_NAME_PARAM);
		Collection roles = this.schemaInfo.getRoles();
		Collection rolesToRemove = new ArrayList();
		if (roles != null) {
			for (Iterator i = roles.iterator(); i.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) i.next();
				if (prfName.equals(role.getName())) {
					rolesToRemove.add(role);
				}
			}
			roles.removeAll(rolesToRemove);
		}
		AjaxXml result = new AjaxXml();
		final AjaxAction clearMsgAction = new AjaxAction("ajaxHiddeAll");
		clearMsgAction.addParam(new AjaxParam("10"));
		result.addAction(clearMsgAction);
		return result;
	}

	/**
	 * Builds the form that sets which dimensions a profile may see, posting to
	 * saveDimsRestrictions with the dimension list, cube name and profile name in hidden fields. A
	 * box is checked when isHierarchyAccessible finds no 'none' grant for that dimension.
	 */
	public AjaxXml loadDimNames(final HttpServletRequestResponse req) {
		final UserData userData = getUserData(req);
		final String prfName = getParameterAsString(req, PRF_NAME_PARAM);
		final String cubeName = getParameterAsString(req, CBE_NAME_PARAM);
		String pageId = null;
		String hidDimsValues = "";
		String htmlDims = "";
		final String[] dimNames = this.getParameterAsString(req, "dimNames").split(";");
		AjaxXml ajaxXml = new AjaxXml();
		final AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData, "titPermAcc"),
				"/" + BasicAction.getLastUrlCalled(req) + ".run?tabId=" + getTabId(req) + "&action=saveDimsRestrictions&isAjax=true", true);

		final AjaxElement elem = AjaxElementFactory.columnText(LabelManager.getName(userData, "sbtPerAccCbe"));
		elem.addProperty("class", "highlited");
		ajaxForm.addElement(elem);

		htmlDims += "<tr>";
		htmlDims += "<th>" + LabelManager.getName(userData, "lblDwDimensions") + "</th>";
		htmlDims += "<th>" + LabelManager.getName(userData, "lblVisible") + "</th>";
		htmlDims += "</tr>";
		ajaxForm.addElement(AjaxElementFactory.columnText(htmlDims, true));
		htmlDims = "";
		boolean allDimsActive = true;
		for (int i = 0; i < dimNames.length; i++) {
			boolean active = this.isHierarchyAccessible(prfName, dimNames[i]);
			allDimsActive = allDimsActive && active;
			// allDimsActive stays true only while every earlier box is checked, so this fires only
			// at the last dimension: with dimensions A and B both accessible, B is shown
			// unchecked, because saveDimsRestrictions rejects a save where every box is on.
			if (allDimsActive && i == dimNames.length-1) {
				active = false;
			}
			// Values go into attributes delimited by single quotes, so they pass through
			// escapeHtmlText.
			final String dimNameHtml = escapeHtmlText(dimNames[i]);
			htmlDims += "<tr>";
			htmlDims += "    <td align='center'>" + dimNameHtml + "</td>";
			htmlDims += "    <td align='center'>";
			htmlDims += "       <input type=checkbox name='chk_" + dimNameHtml + "' id='chk_" + dimNameHtml + "' "
					+ (active ? "checked='checked'" : "") + ">";
			htmlDims += "    </td>";
			htmlDims += "</tr>";
			// hidDims keeps the raw names joined by ';' with a trailing ';', e.g. 'A;B;'.
			hidDimsValues += dimNames[i] + ";";
		}
		htmlDims += "<tr><td colspan='2'>";
		htmlDims += "<input type='hidden' value='" + escapeHtmlText(hidDimsValues) + "' name='hidDims'/>";
		htmlDims += "<input type='hidden' value='" + escapeHtmlText(cubeName) + "' name='cbeName'/>";
		htmlDims += "<input type='hidden' value='" + escapeHtmlText(prfName) + "' name='prfName'/>";
		htmlDims += "</td></tr>";
		ajaxForm.addElement(AjaxElementFactory.columnText(htmlDims, true));
		ajaxForm.addButton(new AjaxButton("submitAjax", LabelManager.getName(userData, "btnCon"), null));
		ajaxXml = new AjaxXml(new AjaxLoad(ajaxForm));
		this.generateXmlMessages(req, ajaxXml);
		return ajaxXml;
	}

	/**
	 * HTML escaping plus single quotes written as &#39;, since the values are placed in attributes
	 * delimited by single quotes; null passes through.
	 */
	private static String escapeHtmlText(final String value) {
		if (value == null) {
			return null;
		}
		return StringUtil.escapeHTML(value).replace("'", "&#39;");
	}

	/**
	 * Reads the ';' list from hidDims (String.split drops the trailing empty entry) and one box
	 * chk_ plus name per dimension. If every box is on, an error is shown and nothing changes.
	 * Otherwise each checked dimension is granted 'all' and each unchecked one 'none' in the
	 * profile's role; the grants live in schemaInfo until the next confirm saves them.
	 */
	public AjaxXml saveDimsRestrictions(final HttpServletRequestResponse req) {
		final String prfName = getParameterAsString(req, PRF_NAME_PARAM);
		final String hidDims = getParameterAsString(req, "hidDims");
		final String cubeName = getParameterAsString(req, CBE_NAME_PARAM);
		final String[] dimNames = hidDims.split(";");
		int countNoneAccess = 0;
		// An empty hidDims skips both passes and still reports msgOpOk.
		if (hidDims != null && !("".equals(hidDims))) {
			for (int i = 0; i < dimNames.length; i++) {
				if (this.getParameterAsString(req, "chk_" + dimNames[i]) == null
						|| !("on".equals(this.getParameterAsString(req, "chk_" + dimNames[i])))) {
					countNoneAccess++;
				}
			}
			if (countNoneAccess == 0) {
				final AjaxXml ajaxXmlError = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(
						this.getUserData(req), "msgCbeOneDimNoVwProf")), true));
				ajaxXmlError.addAction(new AjaxAction("ajaxHiddeAll"));
				return ajaxXmlError;
			} else {
				if (hidDims != null && !("".equals(hidDims))) {

					for (int i = 0; i < dimNames.length; i++) {
						if (this.getParameterAsString(req, "chk_" + dimNames[i]) != null
								&& "on".equals(this.getParameterAsString(req, "chk_" + dimNames[i]))) {
							// Dimension names are used as hierarchy names in the grant.
							this.grantHierarchyAccess(cubeName, prfName, dimNames[i], "all");

						} else {
							countNoneAccess++;
							this.grantHierarchyAccess(cubeName, prfName, dimNames[i], "none");
						}
					}
				}
			}
		}
		AjaxXml result = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(this.getUserData(req),
				"msgOpOk")), false));
		final AjaxAction clearMsgAction = new AjaxAction("ajaxHiddeAll");
		clearMsgAction.addParam(new AjaxParam("1000"));
		result.addAction(clearMsgAction);
		return result;
	}

	/**
	 * Sets access for one hierarchy, written '[name]', in the role named prfName. Without a role
	 * list a new one is made. In the first matching role that has schema grants, the first cube
	 * grant reached gets a new hierarchy grant or has its existing one updated, and the method
	 * returns. When no role of that name is found, a full role is added by createRoleGrant.
	 */
	private void grantHierarchyAccess(final String cubeName, final String prfName, final String hierName,
			final String access) {
		if (this.schemaInfo == null) {
			this.schemaInfo = new SchemaInfoVo();
		}
		Collection roles = this.schemaInfo.getRoles();
		if (roles == null) {
			roles = new ArrayList();
			roles.add(this.createRoleGrant(cubeName, prfName, hierName, access));
			this.schemaInfo.setRoles(roles);
		} else {
			if (roles.size() > 0) {
				boolean found = false;
				for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
					final RoleInfoVo role = (RoleInfoVo) iterator.next();
					if (!prfName.equals(role.getName())) {
						continue;
					}
					if (role.getSchemasGrant() == null) {
						continue;
					}
					found = true;
					for (Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext();) {
						final SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) iterator2.next();
						if (schemaGrant.getCubesGrant() == null) {
							continue;
						}
						for (Iterator iterator3 = schemaGrant.getCubesGrant().iterator(); iterator3.hasNext();) {
							final CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) iterator3.next();
							if (cubeGrant.getHierarchiesGrant() == null) {
								final Collection hierGrants = new ArrayList();
								hierGrants.add(this.createHierarchyGrant(hierName, access));
								cubeGrant.setHierarchiesGrant(hierGrants);
							} else {
								Collection hierGrants = cubeGrant.getHierarchiesGrant();
								if (hierGrants.size() > 0) {
									boolean foundHier = false;
									for (Iterator iterator4 = hierGrants.iterator(); iterator4.hasNext();) {
										final HierarchyGrantInfoVo hierGrant = (HierarchyGrantInfoVo) iterator4.next();
										// Matched by bracketed name; the first match is updated in
										// place.
										if (("[" + hierName + "]").equals(hierGrant.getHierarchy())) {
											foundHier = true;
											hierGrant.setAccess(access);
											break;
										}
									}
									if (!foundHier) {
										cubeGrant.getHierarchiesGrant().add(this.createHierarchyGrant(hierName, access));
									}
								} else {
									hierGrants.add(this.createHierarchyGrant(hierName, access));
								}
							}

							// Returns after handling the first cube grant it reaches.
							return;
						}
					}
				}
				if (!found) {
					this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, prfName, hierName, access));
				}
			} else {
				this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, prfName, hierName, access));
			}
		}
	}

	/**
	 * Hierarchy references are bracketed, e.g. 'Product' becomes '[Product]', the same form
	 * isHierarchyAccessible and grantHierarchyAccess compare against.
	 */
	private HierarchyGrantInfoVo createHierarchyGrant(final String hierName, final String access) {
		final HierarchyGrantInfoVo hierInfo = new HierarchyGrantInfoVo();
		hierInfo.setAccess(access);
		hierInfo.setHierarchy("[" + hierName + "]");
		return hierInfo;
	}

	/**
	 * A hierarchy is accessible unless the first grant for '[hierName]' found in a role named
	 * prfName has access 'none'; any other access value, or no grant at all, means accessible.
	 */
	private boolean isHierarchyAccessible(final String prfName, final String hierName) {
		boolean result = true;
		Collection roles = null;
		final String hier = "[" + hierName + "]";
		if (this.schemaInfo != null) {
			roles = this.schemaInfo.getRoles();
		}
		if (roles != null) {
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				final RoleInfoVo role = (RoleInfoVo) iterator.next();
				if (!prfName.equals(role.getName())) {
					continue;
				}
				if (role.getSchemasGrant() == null) {
					continue;
				}
				for (Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext();) {
					final SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) iterator2.next();
					if (schemaGrant.getCubesGrant() == null) {
						continue;
					}
					for (Iterator iterator3 = schemaGrant.getCubesGrant().iterator(); iterator3.hasNext();) {
						final CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) iterator3.next();
						if (cubeGrant.getHierarchiesGrant() == null) {
							continue;
						}
						for (Iterator iterator4 = cubeGrant.getHierarchiesGrant().iterator(); iterator4.hasNext();) {
							final HierarchyGrantInfoVo hierGrant = (HierarchyGrantInfoVo) iterator4.next();
							if (hier.equals(hierGrant.getHierarchy())) {
								if ("none".equals(hierGrant.getAccess())) {
									return false;
								} else {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds a role for the profile with schema and cube access 'all' for cubeName and a single
	 * hierarchy grant carrying the requested access.
	 */
	private RoleInfoVo createRoleGrant(final String cubeName, final String prfName, final String hierName,
			final String access) {
		final RoleInfoVo role = new RoleInfoVo();
		role.setName(prfName);
		final SchemaGrantInfoVo schemaGrant = new SchemaGrantInfoVo();
		schemaGrant.setAccess("all");
		final CubeGrantInfoVo cubeGrant = new CubeGrantInfoVo();
		cubeGrant.setAccess("all");
		cubeGrant.setCube(cubeName);
		final Collection hierGrants = new ArrayList();
		final HierarchyGrantInfoVo hierGrant = this.createHierarchyGrant(hierName, access);
		hierGrants.add(hierGrant);
		cubeGrant.setHierarchiesGrant(hierGrants);
		final Collection cubesGrants = new ArrayList();
		cubesGrants.add(cubeGrant);
		schemaGrant.setCubesGrant(cubesGrants);
		final Collection schemasGrants = new ArrayList();
		schemasGrants.add(schemaGrant);
		role.setSchemasGrant(schemasGrants);
		return role;
	}

	/**
	 * Serialises the dimensions for the client editor in the format parseDimensionsXml reads back.
	 * The fact name is the view alias or the first fact table, and it prefixes foreign keys: fact
	 * SALES with key PROD_ID gives foreignKey 'SALES.PROD_ID', which the parser cuts back to
	 * PROD_ID. Shared schema dimensions come first with shared 'true', then the actual cube's
	 * dimensions, then its dimension usages.
	 */
	public String getCubeXML() {
		String xml = "<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING + "\"?><dimensions>";
		String fACTTABLE = "";
		final CubeVo cube = null;

		// Only the first cube of the schema supplies the fact name.
		if (this.schemaInfo != null && this.schemaInfo.getCubes().size() > 0) {
			CubeInfoVo cubeInfo = this.schemaInfo.getCubes().iterator().next();
			if (cubeInfo.getView() != null) {
				final ViewInfoVo view = cubeInfo.getView();
				// An empty view alias leaves the fact name empty.
				if (view.getAlias() != null && !("".equals(view.getAlias()))) {
					fACTTABLE = view.getAlias();
				}
			} else {
				fACTTABLE = cubeInfo.getFactTable().iterator().next();
			}
		}
		// Shared dimensions get table-qualified keys and columns when their hierarchy has a table.
		Collection dimensions = schemaInfo.getDimensions();
		if (dimensions.size() > 0) {
			for (Iterator i = dimensions.iterator(); i.hasNext();) {
				DimensionInfoVo dim = (DimensionInfoVo) i.next();
				String fKey = dim.getForeignKey();
				xml += "<dimension shared=\"true\" name=\"" + dim.getName() + "\" foreignKey=\"" + fACTTABLE + "."
						+ fKey + "\">";
				Collection hierarchies = dim.getHierarchies();
				if (hierarchies.size() > 0) {
					for (Iterator j = hierarchies.iterator(); j.hasNext();) {
						HierarchyInfoVo hier = (HierarchyInfoVo) j.next();
						xml += "<hierarchy hasAll=\"" + hier.getHasAll() + "\" name=\"" + hier.getName() + "\"";
						if (hier.getTable() != null) {
							xml += " primaryKey=\"" + hier.getTable().getName() + "." + hier.getPrimaryKey()
									+ "\" table=\"" + hier.getTable().getName() + "\">";
						} else {
							xml += " primaryKey=\"" + hier.getPrimaryKey() + "\">";
						}
						Collection levels = hier.getLevels();
						if (levels.size() > 0) {
							for (Iterator k = levels.iterator(); k.hasNext();) {
								LevelsInfoVo lvl = (LevelsInfoVo) k.next();
								xml += "<level hideMemberIf=\"" + lvl.getHideMemberIf() + "\" uniqueMembers=\""
										+ lvl.getUniqueMembers() + "\" type=\"" + lvl.getType() + "\" levelType=\""
										+ lvl.getLevelType() + "\"";
								if (hier.getTable() != null) {
									xml += " column=\"" + hier.getTable().getName() + "." + lvl.getColumn()
											+ "\" name=\"" + lvl.getName() + "\"/>";
								} else {
									xml += " column=\"" + lvl.getColumn() + "\" name=\"" + lvl.getName() + "\"/>";
								}
							}
						}
						xml += "</hierarchy>";
					}
				}
				xml += "</dimension>";
			}
		}
		CubeInfoVo cubeInfo = this.schemaInfo.getCube(this.schemaInfo.getActualCube());
		if(cubeInfo != null){
			dimensions = cubeInfo.getDimensions();
			if (dimensions.size() > 0) {
				for (Iterator i = dimensions.iterator(); i.hasNext();) {
					DimensionInfoVo dim = (DimensionInfoVo) i.next();
					String fKey = dim.getForeignKey();
					String type = dim.getType();
					xml += "<dimension name=\"" + dim.getName() + "\"";
					// Both spellings of the time type are written as 'Time Dimension';
					// parseDimensionXml stores either as 'TimeDimension'.
					if(type != null && ("Time Dimension".equals(type) || "TimeDimension".equals(type)))
						xml += " type=\"Time Dimension\"";
					// A foreign key marks the dimension innerDimension 'false'; without one it is
					// written as inner.
					if (fKey != null && !("".equals(fKey))) {
						xml += " foreignKey=\"" + fACTTABLE + "." + fKey + "\" innerDimension=\"false\">";
					} else {
						xml += " innerDimension=\"true\">";
					}
					Collection hierarchies = dim.getHierarchies();
					if (hierarchies.size() > 0) {
						for (Iterator j = hierarchies.iterator(); j.hasNext();) {
							HierarchyInfoVo hier = (HierarchyInfoVo) j.next();
							final TableInfoVo hierTable = hier.getTable();
							final ViewInfoVo hierView = hier.getView();
							xml += "<hierarchy name=\"" + hier.getName() + "\" hasAll=\"" + hier.getHasAll() + "\"";
							// allMemberName and primaryKeyTable are written only when not empty.
							if (hier.getAllMemberName() != null && !("".equals(hier.getAllMemberName()))) {
								xml += " allMemberName=\"" + hier.getAllMemberName() + "\"";
							}
							if (hier.getPrimaryKeyTable() != null && !("".equals(hier.getPrimaryKeyTable()))) {
								xml += " primaryKeyTable=\"" + hier.getPrimaryKeyTable() + "\"";
							}
							// A hierarchy on a table prefixes keys and columns with the table
							// name; one on a view uses the view alias and puts the SQL in the
							// table attribute as '[VIEW];' plus the SQL, with double quotes
							// written as &quot; so they can't end the attribute.
							if (hierTable != null) {
								xml += " primaryKey=\"" + hierTable.getName() + "." + hier.getPrimaryKey()
										+ "\" table=\"" + hierTable.getName() + "\"";
							} else if (hierView != null) {
								xml += " primaryKey=\"" + hierView.getAlias() + "." + hier.getPrimaryKey()
										+ "\" table=\"[VIEW];" + hierView.getSql().getValue().replace("\"", "&quot;") + "\"";
							}
							xml += ">";

							Collection levels = hier.getLevels();
							if (levels.size() > 0) {
								for (Iterator k = levels.iterator(); k.hasNext();) {
									LevelsInfoVo lvl = (LevelsInfoVo) k.next();
									xml += "<level hideMemberIf=\"" + lvl.getHideMemberIf() + "\" uniqueMembers=\""
											+ lvl.getUniqueMembers() + "\" type=\"" + lvl.getType() + "\" levelType=\""
											+ lvl.getLevelType() + "\"";
									if (hierTable != null) {
										xml += " column=\"" + hier.getTable().getName() + "." + lvl.getColumn() + "\"" +
												" name=\"" + lvl.getName() + "\"";
										// ordinalColumn gets the same prefix as the column.
										if (lvl.getOrdinalColumn() != null && !("".equals(lvl.getOrdinalColumn()))) {
											xml += " ordinalColumn=\"" + hier.getTable().getName() + "." + lvl.getOrdinalColumn() + "\"/>";
										} else {
											xml += "/>";
										}
									} else if (hierView != null) {
										xml += " column=\"" + hierView.getAlias() + "." + lvl.getColumn() + "\"" +
												" name=\"" + lvl.getName() + "\"";
										if (lvl.getOrdinalColumn() != null && !("".equals(lvl.getOrdinalColumn()))) {
											xml += " ordinalColumn=\"" + hierView.getAlias() + "." + lvl.getOrdinalColumn() + "\"/>";
										} else {
											xml += "/>";
										}
									} else {
										xml += " column=\"" + fACTTABLE + "." + lvl.getColumn() + "\" name=\""
												+ lvl.getName() + "\"";
										if (lvl.getOrdinalColumn() != null && !("".equals(lvl.getOrdinalColumn()))) {
											xml += " ordinalColumn=\"" + fACTTABLE + "." + lvl.getOrdinalColumn() + "\"/>";
										} else {
											xml += "/>";
										}
									}
								}
							}
							xml += "</hierarchy>";
						}
					}
					xml += "</dimension>";
				}
			}
			Collection dimensionsUsage = cubeInfo.getDimensionsUsage();
			if (dimensionsUsage.size() > 0) {
				for (Iterator i = dimensionsUsage.iterator(); i.hasNext();) {
					DimensionUsageInfoVo dimUsg = (DimensionUsageInfoVo) i.next();
					// A usage carries only name, source and foreign key, written as a self-closing
					// element.
					xml += "<dimensionUsage name=\"" + dimUsg.getName() + "\" source=\"" + dimUsg.getSource() + "\"";
					xml += " foreignKey=\"" + dimUsg.getForeignKey() + "\"/>";
				}
			}
		}
		xml += "</dimensions>";
		return xml;
	}

	/**
	 * Walks the string taking whichever of '<dimensionUsage ' or '<dimension ' comes first. A
	 * usage ends at the next '/>', a dimension at '</dimension>', and the rest of the string after
	 * it is parsed next. The space after '<dimension' keeps it from matching the usage tag. Stops
	 * when neither tag remains.
	 */
	private void parseDimensionsXml(final CubeInfoVo cube, final String xml) {
		String remainingXml = xml;
		while (remainingXml.length() > 0) {
			final int usageIndex = remainingXml.indexOf("<dimensionUsage ");
			final int dimIndex = remainingXml.indexOf("<dimension ");
			if (usageIndex < 0 && dimIndex < 0) {
				return;
			}
			int endDataIndex = -1;
			if (usageIndex >= 0 && dimIndex < 0) {
				endDataIndex = remainingXml.indexOf("/>");
				this.parseDimensionUsageXml(cube, remainingXml.substring(usageIndex, endDataIndex));
			} else if (dimIndex >= 0 && usageIndex < 0) {
				endDataIndex = remainingXml.indexOf("</dimension>");
				this.parseDimensionXml(cube, remainingXml.substring(dimIndex, endDataIndex));

				// Moves past the closing tag so the next search starts after this dimension.
				endDataIndex += "</dimension>".length();
			} else if (usageIndex < dimIndex) {
				endDataIndex = remainingXml.indexOf("/>");
				this.parseDimensionUsageXml(cube, remainingXml.substring(usageIndex, endDataIndex));
			} else {
				endDataIndex = remainingXml.indexOf("</dimension>");
				this.parseDimensionXml(cube, remainingXml.substring(dimIndex, endDataIndex));

				endDataIndex += "</dimension>".length();
			}
			remainingXml = remainingXml.substring(endDataIndex, remainingXml.length());
		}
	}

	/**
	 * Reads each attribute as the text between its name plus '="' and the next quote followed by a
	 * space; an absent attribute is left unset.
	 */
	private void parseDimensionUsageXml(final CubeInfoVo cube, final String xml) {
		DimensionUsageInfoVo dimUsage = new DimensionUsageInfoVo();
		if (xml.indexOf("name") >= 0) {
			dimUsage.setName(xml.split("name=\"")[1].split("\" ")[0]);
		}
		if (xml.indexOf("source") >= 0) {
			dimUsage.setSource(xml.split("source=\"")[1].split("\" ")[0]);

		}
		if (xml.indexOf("foreignKey") >= 0) {
			dimUsage.setForeignKey(xml.split("foreignKey=\"")[1].split("\" ")[0]);
		}
		cube.getDimensionsUsage().add(dimUsage);
	}

	/**
	 * Reads the dimension's own attributes from the text before the first '<hierarchy'. A value
	 * followed by a quote and a space is cut at the quote; a value that closes the tag is cut at
	 * the quote before '>'. The foreign key keeps only the part after the dot, e.g.
	 * 'SALES.PROD_ID' gives 'PROD_ID'. A shared dimension goes to the schema's dimensions, any
	 * other to the cube.
	 */
	private void parseDimensionXml(final CubeInfoVo cube, String xml) {
		DimensionInfoVo dim = new DimensionInfoVo();
		String xmlAux = xml.split("<hierarchy")[0];
		Boolean isShared = false;
		// Only shared 'true' marks a shared dimension; a missing attribute means not shared.
		if (xmlAux.indexOf("shared=") >= 0) {
			isShared = Boolean.valueOf(xmlAux.split("shared=\"")[1].split("\"")[0]);
		}
		if (xmlAux.indexOf("name=") > 0) {
			String name = xmlAux.split("name=\"")[1];
			if (name.indexOf("\" ") < 0) {
				dim.setName(name.split("\">")[0]);
			} else {
				dim.setName(name.split("\"")[0]);
			}
		}
		// The dimension takes the cube's environment id.
		dim.setEnvId(cube.getEnvId());
		if (xmlAux.indexOf("foreignKey=") > 0) {
			String name = xmlAux.split("foreignKey=\"")[1];
			if (name.indexOf("\" ") < 0) {
				if (!"".equals(name.split("\">")[0])) {
					if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(name.split("\">")[0], ".")[1])) {
						dim.setForeignKey(biz.lanrevik.sdk.util.StringUtil.split(name.split("\">")[0], ".")[1]);
					}

				}
			} else {
				if (!"".equals(name.split("\"")[0])) {
					if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(name.split("\"")[0], ".")[1])) {
						dim.setForeignKey(biz.lanrevik.sdk.util.StringUtil.split(name.split("\"")[0], ".")[1]);
					}
				}
			}
		}
		// Either time spelling becomes 'TimeDimension'; any other type value leaves the type
		// unset.
		if (xmlAux.indexOf("type=") >= 0) {
			final String token = xmlAux.split("type=\"")[1];
			String type = "";
			if (token.indexOf("\" ") < 0) {
				type = token.split("\">")[0];
			} else {
				type = token.split("\"")[0];
			}
			if("TimeDimension".equals(type) || "Time Dimension".equals(type))
				dim.setType("TimeDimension");
		}

		xmlAux = xml.substring(xml.indexOf("<hierarchy"), xml.length());
		// String.split drops trailing empty strings, so text ending exactly at the last
		// '</hierarchy>' adds no empty hierarchy.
		String[] hiers = xmlAux.split("</hierarchy>");
		for (int i = 0; i < hiers.length; i++) {
			parseHierarchyXml(dim, hiers[i]);
		}
		if (isShared) {
			this.schemaInfo.getDimensions().add(dim);
		} else {
			cube.getDimensions().add(dim);
		}
	}

	/**
	 * Reads the hierarchy's attributes from the text before the first '<level', then each level up
	 * to its '/>'. The searches are case-sensitive, so 'primaryKey=' does not match inside
	 * 'primaryKeyTable=' and neither does 'table='. Keys written as TABLE.COLUMN keep only the
	 * column, e.g. 'PRODUCT.ID' gives 'ID'.
	 */
	private void parseHierarchyXml(final DimensionInfoVo dim, final String xml) {
		HierarchyInfoVo hier = new HierarchyInfoVo();
		String xmlAux = xml.split("<level")[0];
		if (xmlAux.indexOf("name=") >= 0) {
			final String name = xmlAux.split("name=\"")[1];
			if (name.indexOf("\" ") < 0) {
				hier.setName(name.split("\">")[0]);
			} else {
				hier.setName(name.split("\"")[0]);
			}
		}
		if (xmlAux.indexOf("allMemberName=") >= 0) {
			String allMemberName = xmlAux.split("allMemberName=\"")[1];
			if (allMemberName.indexOf("\" ") < 0) {
				if (allMemberName.split("\">").length > 0) {
					hier.setAllMemberName(allMemberName.split("\">")[0]);
				}
			} else {
				if (allMemberName.split("\" ").length > 0) {
					hier.setAllMemberName(allMemberName.split("\"")[0]);
				}
			}
		}
		if (xmlAux.indexOf("primaryKey=") >= 0) {
			String primaryKey = xmlAux.split("primaryKey=\"")[1];
			if (primaryKey.indexOf("\" ") < 0) {
				if (!"".equals(primaryKey.split("\">")[0])) {
					if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\">")[0], ".")[1])) {
						hier.setPrimaryKey(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\">")[0], ".")[1]);
					}
				}
			} else {
				// When more attributes follow, a key without a dot is kept whole and '.null' is
				// skipped.
				if (!"".equals(primaryKey.split("\"")[0]) && !".null".equals(primaryKey.split("\"")[0])) {
					if (primaryKey.split("\"")[0].indexOf(".") < 0) {
						hier.setPrimaryKey(primaryKey.split("\"")[0]);
					} else {
						if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\"")[0], ".")[1])) {
							hier.setPrimaryKey(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\"")[0], ".")[1]);
						}
					}
				}
			}
		}
		// primaryKeyTable is kept as written, without splitting on dots.
		if (xmlAux.indexOf("primaryKeyTable=") >= 0) {
			String primaryKeyTable = xmlAux.split("primaryKeyTable=\"")[1];
			if (primaryKeyTable.indexOf("\" ") < 0) {
				if (!"".equals(primaryKeyTable.split("\">")[0])) {
					hier.setPrimaryKeyTable(primaryKeyTable.split("\">")[0]);
				}
			} else {
				if (!"".equals(primaryKeyTable.split("\"")[0])) {
					hier.setPrimaryKeyTable(primaryKeyTable.split("\"")[0]);
				}
			}
		}
		// A table value that closes the tag is a plain table used as both name and alias.
		// Otherwise a value with VIEW after its first character, such as '[VIEW];SELECT ...',
		// makes a view: the SQL is the part after the first ';' and the alias is the part of
		// primaryKey before the dot. Nothing after ';' raises the index error and leaves the
		// hierarchy without a view.
		if (xmlAux.indexOf("table=") >= 0) {
			String table = xmlAux.split("table=\"")[1];
			if (table.indexOf("\" ") < 0) {
				if (table.split("\">").length > 0) {
					TableInfoVo tableVo = new TableInfoVo();
					tableVo.setName(table.split("\">")[0]);
					tableVo.setAlias(table.split("\">")[0]);
					hier.setTable(tableVo);
				}
			} else {
				String t = table.split("\" ")[0];
				if (t.indexOf("VIEW") > 0) {
					try {
						ViewInfoVo ViewInfo = new ViewInfoVo();
						SqlInfoVo sqlInfo = new SqlInfoVo();
						sqlInfo.setValue(t.split(";")[1]);
						if (xmlAux.indexOf("primaryKey=") >= 0) {
							String primaryKey = xmlAux.split("primaryKey=\"")[1];
							if (primaryKey.indexOf("\" ") < 0) {
								if (!"".equals(primaryKey.split("\">")[0])) {
									if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\">")[0],
											".")[1])) {
										ViewInfo
												.setAlias(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\">")[0], ".")[0]);
									}
								}
							} else {
								if (!"".equals(primaryKey.split("\"")[0]) && !".null".equals(primaryKey.split(
										"\"")[0]) && primaryKey.split("\"")[0].indexOf(".") >= 0) {
									if (!"".equals(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\"")[0],
											".")[1])) {
										ViewInfo
												.setAlias(biz.lanrevik.sdk.util.StringUtil.split(primaryKey.split("\"")[0], ".")[0]);
									}
								}
							}
						}
						ViewInfo.setSql(sqlInfo);
						hier.setView(ViewInfo);
					} catch (ArrayIndexOutOfBoundsException aioobe) {
						// Si el sql es una cadena vacía, pero tiene un alias
						hier.setView(null);
					}
				} else {
					// A non-empty plain table name sets only the name, not the alias.
					if (!"".equals(t)) {
						TableInfoVo tableVo = new TableInfoVo();
						tableVo.setName(t);
						hier.setTable(tableVo);
					}
				}

			}
		}
		// Each '/>' closes one level; the pieces are parsed in order.
		int firstLevelIndex = xml.indexOf("<level");
		String xmlWithLevels = "";
		if (firstLevelIndex >= 0) {
			xmlWithLevels = xml.substring(firstLevelIndex, xml.length());
			final String[] levels = xmlWithLevels.split("/>");
			for (int i = 0; i < levels.length; i++) {
				parseLevelXml(hier, levels[i]);
			}
		}
		dim.getHierarchies().add(hier);
	}

	/**
	 * Reads one level. The column keeps the part after the dot, or drops a leading dot, e.g.
	 * 'SALES.REGION' gives 'REGION'. An explicit type among Numeric, Integer, String, Date,
	 * Boolean, Time and Timestamp is kept; otherwise colTypes is looked up with the full
	 * upper-case column and N, S or D become Numeric, String or Date, so 'SALES.REGION' with entry
	 * S gives String.
	 */
	private void parseLevelXml(final HierarchyInfoVo hier, String xml) {
		LevelsInfoVo lvl = new LevelsInfoVo();
		String column = "";
		String type = "";
		boolean existType = false;
		if (xml.indexOf("name=") >= 0) {
			lvl.setName(xml.split("name=\"")[1].split("\"")[0]);
		}
		if (xml.indexOf("column=") >= 0) {
			String token = xml.split("column=\"")[1];
			column = token.split("\"")[0];
			if (token.split("\"")[0].indexOf(".") > 0) {
				lvl.setColumn(biz.lanrevik.sdk.util.StringUtil.split(token.split("\"")[0], ".")[1]);
			} else if (token.split("\"")[0].indexOf(".") == 0) {
				lvl.setColumn(token.split("\"")[0].substring(1,
						token.split("\"")[0].length()));
			} else {
				lvl.setColumn(token.split("\"")[0]);
			}
		}
		// 'type=' is case-sensitive, so it does not match inside 'levelType='.
		if (xml.indexOf("type=") >= 0) {
			type = xml.split("type=\"")[1].split("\"")[0];
			if (!"".equals(type)) {
				if (type.equals("Numeric")) {
					lvl.setType("Numeric");
					existType = true;
				} else if (type.equals("Integer")) {
					lvl.setType("Integer");
					existType = true;
				} else if (type.equals("String")) {
					lvl.setType("String");
					existType = true;
				} else if (type.equals("Date")) {
					lvl.setType("Date");
					existType = true;
				} else if (type.equals("Boolean")) {
					lvl.setType("Boolean");
					existType = true;
				} else if (type.equals("Time")) {
					lvl.setType("Time");
					existType = true;
				} else if (type.equals("Timestamp")) {
					lvl.setType("Timestamp");
					existType = true;
				}
			}
		}
		if (!existType) {
			type = (String) this.getColTypes().get(column.toUpperCase());
			if (type != null) {
				if (type.equals("N")) {
					lvl.setType("Numeric");
				} else if (type.equals("S")) {
					lvl.setType("String");
				} else if (type.equals("D")) {
					lvl.setType("Date");
				}
			}
		}
		// Empty uniqueMembers and hideMemberIf values are left unset; levelType is copied even
		// when empty.
		if (xml.indexOf("uniqueMembers=") >= 0) {
			String uniqueMembers = xml.split("uniqueMembers=\"")[1].split("\"")[0];
			if (!"".equals(uniqueMembers)) {
				lvl.setUniqueMembers(uniqueMembers);
			}
		}
		if (xml.indexOf("levelType=") >= 0) {
			lvl.setLevelType(xml.split("levelType=\"")[1].split("\"")[0]);
		}
		if (xml.indexOf("hideMemberIf=") >= 0) {
			String hideMemberIf = xml.split("hideMemberIf=\"")[1].split("\"")[0];
			if (!"".equals(hideMemberIf)) {
				lvl.setHideMemberIf(hideMemberIf);
			}
		}
		// The ordinal column keeps the part after the dot.
		if (xml.indexOf("ordinalColumn=") >= 0) {
			String ord = xml.split("ordinalColumn=\"")[1];
			if (!"".equals(ord.split("\"")[0])) {
				if (biz.lanrevik.sdk.util.StringUtil.split(ord.split("\"")[0], ".") != null) {
					lvl.setOrdinalColumn(biz.lanrevik.sdk.util.StringUtil.split(ord.split("\"")[0], ".")[1]);
				}
			}
		}
		hier.getLevels().add(lvl);
	}

	public String getSelCols() {
		return this.selCols;
	}

	public void setSelCols(final String selCols) {
		this.selCols = selCols;
	}

	public String getFactTableColumns() {
		return this.factTableColumns;
	}

	public void setFactTableColumns(final String factTableColumns) {
		this.factTableColumns = factTableColumns;
	}

	public Collection getSchemaTables() {
		return this.schemaTables;
	}

	public void setSchemaTables(final Collection schemaTables) {
		this.schemaTables = schemaTables;
	}

	public String getAliasView() {
		return this.aliasView;
	}

	public void setAliasView(final String aliasView) {
		this.aliasView = aliasView;
	}

	/**
	 * Derived from factName on each call.
	 */
	public String getFactNameUpperCase() {
		return (this.factName != null ? this.factName.toUpperCase() : this.factName);
	}

	public void setFactNameUpperCase(final String factNameUpperCase) {
		this.factNameUpperCase = factNameUpperCase;
	}

	public String getFactName() {
		return this.factName;
	}

	public void setFactName(final String factName) {
		this.factName = factName;
	}

	public String getSql() {
		return this.viewSql;
	}

	public void setSql(final String sql) {
		this.viewSql = sql;
	}

	public String getRadUseTableAsFactTableChecked() {
		return this.radUseTableAsFactTableChecked;
	}

	public String getRadUseViewAsFactTableChecked() {
		return this.radUseViewAsFactTableChecked;
	}

	public String getSelTablesDisabled() {
		return this.selTablesDisabled;
	}

	public HashMap getColTypes() {
		return this.colTypes;
	}

	public void setColTypes(final HashMap colTypes) {
		this.colTypes = colTypes;
	}

	/**
	 * Needs init to have set userData.
	 */
	public Integer getCurrentEnvironment() {
		return userData.getEnvironmentId();
	}

	/**
	 * Casts the row object to CubeVo to read its id.
	 */
	@Override
	public Integer getObjectId(BasicVo object) {
		return ((CubeVo)object).getCubeId();
	}

	@Override
	public String getObjectName(BasicVo object) {
		return ((CubeVo)object).getCubeName();
	}
}
