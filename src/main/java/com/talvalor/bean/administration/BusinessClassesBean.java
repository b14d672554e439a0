/*
 * Drives the administration screens for business classes: paging through a filtered list, acting
 * on rows the user ticked, and editing one class across a two-page form before saving it through
 * CoreFacade. One BusClassVo, with its permission list and script text, lives in fields between
 * calls. getRequestData and getRequestDataParam copy posted fields into that VO, and include or
 * update persist it. The expected order is setOpeToInsert or setOpeToUpdate, then next, then
 * confirm (or backToFirstPage). Core failures are reported through addMessage and a false or empty
 * result rather than rethrown.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.scheduler.SchedulerBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the class being edited, the selected row id, and the wizard and connection-test flags as
 * instance state, so methods called on later requests see what earlier ones left behind.
 */
public class BusinessClassesBean extends DogmaAbstractNavigationBean {

	/**
	 * Filled from the request in initEnv, cleared and refilled by setFilter, and handed to the
	 * core by gotoPage to select and order the listed classes.
	 */
	private BusClassFilterVo busClassFilter = new BusClassFilterVo();
	/**
	 * Class under edit; replaced by clearBusClassVo, resetForInsert or loadBusinessClass, and
	 * filled field by field by getRequestData and getRequestDataParam.
	 */
	private BusClassVo busClassVo = new BusClassVo();
	/**
	 * Set by calculateDependencies for the last ticked row and read back by exportDepsTxt; stays
	 * null until dependencies are calculated.
	 */
	private Collection dependencies;
	/**
	 * Script text from the txtJS editor field; reset to empty in next and clearBusClassVo and
	 * passed unchanged to insertBusinessClass or updateBusinessClass.
	 */
	private String jsScripting;
	/**
	 * Id that loadBusinessClass fetches; set only by getBusinessClass, so it keeps its previous
	 * value when no row is ticked.
	 */
	private Integer businessClassId;
	/**
	 * Chooses between resetForInsert and loadBusinessClass in next, and between include and update
	 * in confirm.
	 */
	private boolean insertMode;
	/**
	 * Snapshot of the parameter list taken in next, before database classes get their parameters
	 * replaced by view or procedure columns.
	 */
	private Collection busClaParams;
	/**
	 * Snapshot of the publication's attributes taken in next; getRequestDataParam compares its
	 * freshly built attribute list against it.
	 */
	private Collection wsPublicationAttributes;
	/**
	 * Reset to false by every getRequestData call, so the next getViews or getProcedures call
	 * tests the database connection again.
	 */
	private boolean connectionTested = false;
	/**
	 * Result of the last connection test; starts true so that listing is attempted before any test
	 * has run.
	 */
	private boolean connectionOk = true;
	/**
	 * True once next has run (second page) and false after confirm or backToFirstPage;
	 * getRequestData reads txtView for web service classes only while it is false.
	 */
	private boolean nextStep = true;
	Collection frmCol;
	/**
	 * Built by getRequestData from the posted pool rows or as a single project-permission marker,
	 * and loaded by loadBusinessClass only while empty.
	 */
	private Collection<ObjAccessVo> colPermissions; // Permisos asociados con la
													// clase

	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		// The filter takes its initial state from the same request that set up the base bean.
		busClassFilter.init(request);
	}

	public BusClassVo getBusinessClassesVo() {
		return busClassVo;
	}

	/**
	 * Emptying colPermissions here (rather than nulling it) still makes loadBusinessClass fetch
	 * permissions from the core again.
	 */
	public void clearBusClassVo() {
		busClassVo = new BusClassVo();
		colPermissions = new ArrayList<ObjAccessVo>();
		jsScripting = "";
	}

	/**
	 * Looks at checkboxes chkSel0 up to chkSel(rowsPerPage-1); every ticked row overwrites the id
	 * and the dependency list, so with several ticked the last one wins.
	 */
	public void calculateDependencies(HttpServletRequest request) {
		String value;
		try {
			for (int i = 0; i < rowsPerPage; i++) {
				value = request.getParameter("chkSel" + i);
				if (value != null && value.equals("on")) {
					setId(request.getParameter("hidBusClaId" + i));
					// The environment and class ids come from the hidden fields of the same row
					// index as the ticked checkbox.
					dependencies = CoreFacade.getInstance()
							.getBusClaDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)),
									Integer.valueOf(request.getParameter("hidBusClaId" + i)));
				}
			}
		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	public Collection getDependencies() {
		return dependencies;
	}

	public boolean confirm(HttpServletRequest request) {
		// Cleared before reading the form so getRequestData treats web service classes as
		// first-page data and reads txtView.
		nextStep = false;

		// Recuperamos los datos.
		getRequestData(request);

		// Se recuperan los valores del div de parametros.
		if (!BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(busClassVo.getBusClaType())) {
			// Complex web service classes skip this because their parameters were built from the
			// service description by setWsParams, not typed into the form.
			getRequestDataParam(request);
		}

		// The publication name is validated before the parameter names; either failure returns
		// false without saving anything.
		if (!checkWsName(request)) {
			addMessage("msgBusClaWsNameNotValid");
			return false;
		}

		// Chequeamos si los nombres de los parametros estan repetidos
		if (!checkParameterNames(request)) {
			addMessage("msgBusClaParNamesExi");
			return false;
		} else {
			// insertMode, set earlier by setOpeToInsert or setOpeToUpdate, decides whether the
			// class is created or updated.
			if (!insertMode) {
				return update(request);
			} else
				return include(request);
		}
	}

	/**
	 * Captures the same form data as confirm but neither validates nor saves, so the first page
	 * can be redrawn with the user's edits.
	 */
	public void backToFirstPage(HttpServletRequest request) {
		nextStep = false;

		// Recuperamos los datos.
		getRequestData(request);

		// Se recuperan los valores del div de parametros.
		getRequestDataParam(request);
	}

	/**
	 * Reads the whole form first so the core tests the class as currently edited, not as last
	 * saved.
	 */
	public void test(HttpServletRequest request) {

		// Recuperamos los datos.
		getRequestData(request);

		// Se recuperan los valores del div de parametros.
		getRequestDataParam(request);

		try {
			// Chequeo del posible error en el alta de la clase java.
			CoreFacade.getInstance().testBusinessClass(busClassVo, busClassVo.getBusClaExecutable());

			ArrayList list = new ArrayList();

			// Business rule classes have their executable fixed to the rules engine class by
			// getRequestData, so the success message names the class itself instead.
			if (!BusClassVo.TYPE_BUSINESS_RULE.equals(busClassVo.getBusClaType())) {
				list.add(busClassVo.getBusClaExecutable());
			} else
				list.add(busClassVo.getBusClaName());

			addMessage("msgBusClaTstOk", list);

		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	/**
	 * Tests every ticked class in one core call. The core returns one exception per failing class,
	 * an empty collection when all pass, and no result on failure; a core exception therefore
	 * shows both its own message and msgBusNoClaFound.
	 */
	public void testList(HttpServletRequest request) {

		Collection listBusClaId = new ArrayList();
		Collection rstCol = null;

		for (int i = 0; i < rowsPerPage; i++) {
			String value = request.getParameter("chkSel" + i);
			if (value != null && value.equals("on"))
				listBusClaId.add(getParInt(request, "hidBusClaId" + i));
		}

		try {
			rstCol = CoreFacade.getInstance().testListBusinessClass(getEnvId(request), getUserData(request),
					listBusClaId);
		} catch (DogmaException dex) {
			addMessage(dex);
		}

		// Three outcomes: null gives msgBusNoClaFound, empty gives msgBusAllClaTstOk, and
		// otherwise each returned exception becomes a message.
		if (rstCol != null) {
			if (rstCol.size() > 0) {
				for (DogmaException dex : (Collection<DogmaException>) rstCol)
					addMessage(dex);
			} else {
				addMessage("msgBusAllClaTstOk");
			}
		} else
			addMessage("msgBusNoClaFound");
	}

	/**
	 * Metodo que chequea que los nombre de los parametros de entrada/salida no
	 * se repitan en el alta de la clase java.
	 */
	public boolean checkParameterNames(HttpServletRequest request) {
		// Tabla de calves utilizadas.
		Collection hashName = new ArrayList();
		// Recuperamos del request los valores de los parametros de entrada/salida
		// asocidados a la clase.
		String[] varPar = request.getParameterValues("txtParName");

		// Names are compared upper-cased, so "Amount" and "AMOUNT" count as duplicates; the first
		// repeat returns false, and a form without txtParName rows passes.
		if (varPar != null) {
			for (int i = 0; i < varPar.length; i++) {
				if (hashName.contains(varPar[i].toUpperCase()))
					return false;
				else
					hashName.add(varPar[i].toUpperCase());
			}
		}
		return true;
	}

	/**
	 * Validates the web service name only when one is set and publishing is ticked; otherwise, and
	 * when the publication is marked for removal, it returns true.
	 */
	public boolean checkWsName(HttpServletRequest request) {

		// Si el nombre del WS esta requerido comprobamos si esta bien.
		if (busClassVo.getWsPublicationVo() != null && busClassVo.getWsPublicationVo().getWsName() != null
				&& busClassVo.getWsPublicationVo().getWsName().length() != 0) {
			// Si la publicacion se va a borrar no se comprueba el nombre
			if (busClassVo.getWsPublicationVo().getEntitySyncType() == 5)
				return true;

			// Sync type 5 is what getRequestData sets when the publish box is unticked, so a
			// publication being removed never blocks saving.
			if (request.getParameter("chkPubWs") != null
					&& "on".equals(request.getParameter("chkPubWs"))) {

				// Requires a letter first and then only letters, digits or underscores: "Calc_1"
				// passes, while "1Calc" or "calc-x" fail.
				return busClassVo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*");
			}
		}
		return true;
	}

	/**
	 * Moves to the second page. In update mode the class is reloaded from the core, which drops
	 * unsaved edits, and the first-page fields are then reapplied from the request on top.
	 */
	public boolean next(HttpServletRequest request) {

		// Inicializamos.
		jsScripting = "";

		// Comprobamos si es modo actualizar o inserción.
		if (insertMode)
			resetForInsert();
		else
			loadBusinessClass();

		nextStep = true;
		// nextStep is already true here, so for web service classes getRequestData keeps the
		// stored view value instead of reading txtView.
		getRequestData(request);

		// The environment name is only for display; any failure while looking it up is ignored so
		// the wizard can still advance.
		if (busClassVo.getEnvName() == null) {
			try {
				busClassVo.setEnvName(CoreFacade.getInstance().getEnvironment(getEnvironmentId()).getEnvName());
			} catch (Exception e) {

			}
		}

		try {

			// Both snapshots are taken before the parameter list may be replaced below;
			// getRequestDataParam later compares attributes against the second one.
			busClaParams = busClassVo.getBusClaParams();
			if (busClassVo.getWsPublicationVo() != null){
				wsPublicationAttributes = busClassVo.getWsPublicationVo().getWsPublicationAttributes();
			}
			// For database view or procedure classes the parameters become the columns the core
			// reports, with true passed for a view and false for a procedure, and the current
			// parameters passed along.
			if (BusClassVo.TYPE_DATA_BASE.equals(busClassVo.getBusClaType()) || BusClassVo.TYPE_DATA_BASE_PROC.equals(busClassVo.getBusClaType())) {
				busClassVo.setBusClaParams(CoreFacade.getInstance().getBusClassViewProcColumns(getEnvId(request),
						busClassVo.getDbConId(), busClassVo.getBusClaView(),
						busClassVo.getBusClaType().equals(BusClassVo.TYPE_DATA_BASE) ? true : false, busClassVo.getBusClaParams(), ""));
			}
			return true;
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * On failure the id is set back to null, leaving the VO unsaved for the next confirm.
	 */
	public boolean include(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().insertBusinessClass(busClassVo, jsScripting, colPermissions, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException dex) {
			busClassVo.setBusClaId(null);
			addMessage(dex);
			return false;
		}
	}

	/**
	 * Returns null when the core fails, so callers must handle a missing list.
	 */
	public Collection<ProjectVo> getProjects(HttpServletRequest oRequest) {
		try {
			return CoreFacade.getInstance().getAllProjects(getUserData(oRequest).getEnvironmentId());
		} catch (DogmaException oException) {
			addMessage(oException);
			return null;
		}
	}

	/**
	 * Rebuilds the parameter list from parallel posted arrays, all indexed by the row's position
	 * in txtParName. Each optional array is used only when posted and is read at the same index.
	 * It also derives the web service attributes, so it must run after getRequestData has created
	 * or marked the publication.
	 */
	public void getRequestDataParam(HttpServletRequest request) {
		// Recuperamos el script introducido en el editor.
		jsScripting = request.getParameter("txtJS");

		// Añadimos los parámetros de entrada y salida.
		busClassVo.setBusClaParams(new ArrayList());
		Collection parList = new ArrayList();
		Collection wsPublicationAttributesList= new ArrayList();
		// Recuperamos del request los valores de los parametros de entrada/salida
		// asocidados a la clase.
		String[] varPar = request.getParameterValues("txtParName");

		// With no txtParName rows the class ends up with an empty parameter list.
		if (varPar != null) {

			// Recuperamos del request los valores de los parametros de entrada/salida
			// asocidados a la clase.
			String[] varClaParTyp = request.getParameterValues("cmbParType");
			String[] varClaParId = request.getParameterValues("txtParId");
			String[] varClaParDes = request.getParameterValues("txtParDesc");
			String[] varClaParSize = request.getParameterValues("txtParSize");
			String[] varClaParIO = request.getParameterValues("cmbParInOut");
			String[] varClaParReadOnly = request.getParameterValues("txtParReadOnly");
			String[] varClaInOutReadOnly = request.getParameterValues("txtInOutReadOnly");
			String[] varClaHasBinding = request.getParameterValues("txtHasBinding");
			String[] allowsMultivaluation = request.getParameterValues("txtParMulti");

			// Recorremos los nombre y tipos de todos los parametros para generar un
			// BusClaParameterVo, que se añadirá a la colección.
			BusClaParameterVo parVo = null;
			// Each row yields one parameter; the row position fixes its 1-based order, so the
			// third row gets index 3.
			for (int i = 0; i < varPar.length; i++) {

				parVo = new BusClaParameterVo();
				parVo.setBusClaId(busClassVo.getBusClaId());
				parVo.setEnvId(getEnvironmentId());
				// The description stays null unless txtParDesc was posted.
				parVo.setBusClaParDesc(null); // Valor por defecto.

				// Set Id en bd del parametro.
				if (varClaParId != null && varClaParId[i] != null && varClaParId[i].length() > 0)
					parVo.setBusClaParId(Integer.valueOf(varClaParId[i]));
				if (varPar != null)
					parVo.setBusClaParName(varPar[i]);
				if (varClaParDes != null)
					parVo.setBusClaParDesc(varClaParDes[i]);
				if (varClaParIO != null)
					parVo.setBusClaParInOut(varClaParIO[i]);

				// An empty size field leaves the length unset instead of failing in
				// Integer.valueOf.
				if (varClaParSize != null && varClaParSize[i] != null && !"".equals(varClaParSize[i])) {
					parVo.setBusClaParLength(Integer.valueOf(varClaParSize[i]));
				}

				if (varClaParTyp != null)
					parVo.setBusClaParType(varClaParTyp[i]);
				parVo.setBusClaParIndex(i + 1);

				if (varClaParReadOnly != null) {
					// Boolean.valueOf yields true only for the text "true", ignoring case; any
					// other value, including empty, gives false.
					parVo.setReadOnly(Boolean.valueOf(varClaParReadOnly[i]));
				}
				if (varClaInOutReadOnly != null) {
					parVo.setParInOutReadOnly(Boolean.valueOf(varClaInOutReadOnly[i]));
				}

				if (varClaHasBinding != null) {
					parVo.setBinding(Boolean.valueOf(varClaHasBinding[i]));
				}

				if (allowsMultivaluation != null) {
					parVo.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, Boolean.valueOf(allowsMultivaluation[i]));
				}

				parList.add(parVo);

				// Si tiene un WS asociado se hacen los cambios en el mismo tambien.
				if (busClassVo.getWsPublicationVo() != null) {
					// Skipped when the publication is marked for removal (sync type 5), so no
					// attributes are rebuilt for it.
					if (busClassVo.getWsPublicationVo().getEntitySyncType() != 5) {
						// Every parameter whose direction is not "O" becomes a publication
						// attribute carrying the parameter's name, id and environment.
						if (!parVo.getBusClaParInOut().equals("O")) {
							WsPubAttributeVo wsAtt = new WsPubAttributeVo();
							wsAtt.setAttName(parVo.getBusClaParName());
							wsAtt.setAttId(parVo.getBusClaParId());
							wsAtt.setEnvId(parVo.getEnvId());
							// Each generated attribute gets the same fixed flags: "F" for the
							// unique-key field, "N" for multivalued and "C" for the type.
							wsAtt.setWsAttUk("F");
							wsAtt.setWsPubId(busClassVo.getWsPublicationVo().getWsPubId());
							wsAtt.setMultivaluated("N");
							wsAtt.setWsAttType("C");
							wsPublicationAttributesList.add(wsAtt);
						}
					}
				}

			}

		}
		// This list replaces the empty list set at the start of the method.
		busClassVo.setBusClaParams(parList);

		// Si tiene un WS asociado se hacen los cambios en el mismo tambien y se
		// marca el estado.
		if (busClassVo.getWsPublicationVo() != null)
		{
			// The new attributes are compared with the snapshot from next when the publication
			// already has attributes, otherwise with null, and the result becomes the
			// publication's attribute list.
			if (busClassVo.getWsPublicationVo().getWsPublicationAttributes()!=null){
				busClassVo.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(wsPublicationAttributesList, wsPublicationAttributes));
			}else{
				busClassVo.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(wsPublicationAttributesList, null));
			}
		}
	}

	/**
	 * Copies the first-page fields and the permission rows into busClassVo through its Cmp
	 * setters, and decides the publication state that checkWsName and getRequestDataParam rely on.
	 */
	public void getRequestData(HttpServletRequest request) {
		// Chequeo de si es BACK.
		connectionTested = false;

		// txtName must be posted; class names are stored upper-cased.
		busClassVo.setBusClaNameCmp(request.getParameter("txtName").toUpperCase());
		busClassVo.setBusClaDescCmp(request.getParameter("txtDesc"));
		busClassVo.setBusClaTypeCmp(request.getParameter("cmbType"));
		busClassVo.setFlagValue(BusClassVo.FLAG_DISABLED, "on".equals(request.getParameter("chkDisabled")));

		// Publicar en WS
		if (request.getParameter("chkPubWs") != null
				&& "on".equals(request.getParameter("chkPubWs"))) {
			if (busClassVo.getWsPublicationVo() == null) {
				busClassVo.setWsPublicationVo(new WsPublicationVo());
				busClassVo.getWsPublicationVo().setEntitySyncType(1);
			} else
				busClassVo.getWsPublicationVo().setEntitySyncType(3);
			busClassVo.getWsPublicationVo().setWsName(request.getParameter("txtWsName"));
			busClassVo.getWsPublicationVo().setEnvId(getEnvironmentId());
			busClassVo.getWsPublicationVo().setWsPubType(WsPublicationVo.TYPE_BUS_CLASS);

		} else if (busClassVo.getWsPublicationVo() != null)
			busClassVo.getWsPublicationVo().setEntitySyncType(5);

		busClassVo.setBusClaExecutableCmp(request.getParameter("txtExe"));
		busClassVo.setBusClaUrlCmp(request.getParameter("txtUrl"));
		// The view field comes from txtView for database views and for web services on the first
		// page, from txtProc for procedures, and is cleared for other non web service types; web
		// services on the second page keep their stored value.
		if (BusClassVo.TYPE_DATA_BASE.equals(busClassVo.getBusClaType())
				|| (BusClassVo.TYPE_WEB_SERVICE.equals(busClassVo.getBusClaType()) && !nextStep))
			busClassVo.setBusClaViewCmp(request.getParameter("txtView"));
		else if (BusClassVo.TYPE_DATA_BASE_PROC.equals(busClassVo.getBusClaType()))
			busClassVo.setBusClaViewCmp(request.getParameter("txtProc"));
		else if (!BusClassVo.TYPE_WEB_SERVICE.equals(busClassVo.getBusClaType())) {
			busClassVo.setBusClaViewCmp(null);
		}
		// An empty value or the text "null" means no connection. Otherwise the decoded value gives
		// the id first and, when present, the connection name second.
		if (request.getParameter("cmbConn") != null && request.getParameter("cmbConn").length() > 0
				&& !"null".equals(request.getParameter("cmbConn"))) {
			String[] connection = StringUtil.decodeString(request.getParameter("cmbConn"));
			busClassVo.setDbConIdCmp(Integer.valueOf(connection[0]));
			if (connection.length > 1)
				busClassVo.setConName(connection[1]);
		} else
			busClassVo.setDbConId(null);

		// "0" and "null" both mean no project.
		if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("null")
				&& !request.getParameter("selPrj").equals("0"))
			busClassVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
		else
			busClassVo.setPrjIdCmp(null);

		// Authentication and security settings are read only for complex web services with a URL,
		// and only when txtAuthUsr was posted, that is, when that section was on the page.
		if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE) && busClassVo.getBusClaUrl() != null
				&& !busClassVo.getBusClaUrl().equals("")) {
			if (request.getParameter("txtAuthUsr") != null) {
				// Each checkbox maps to its flag as true only when posted as "on".
				busClassVo.setFlagValue(BusClassVo.FLAG_BASIC_AUTH, (!"on".equals(request.getParameter("chkBasicAuth")) ? false : true));
				busClassVo.setBusClaAuthUsr(request.getParameter("txtAuthUsr"));
				busClassVo.setBusClaAuthPwd(request.getParameter("txtAuthPwd"));
				
				busClassVo.setFlagValue(BusClassVo.FLAG_WSS_USERNAME_TOKEN, (!"on".equals(request.getParameter("chkWssUT")) ? false : true));
				busClassVo.setBusClaWssUtUsr(request.getParameter("txtWssUTUsr"));
				busClassVo.setBusClaWssUtPwd(request.getParameter("txtWssUTPwd"));
				
				busClassVo.setFlagValue(BusClassVo.FLAG_WS_ADDRESSING, (!"on".equals(request.getParameter("chkWsAddressing")) ? false : true));
				busClassVo.getWsStsVo().setWsaddressingTo(request.getParameter("txtWsAddTo"));
				busClassVo.getWsStsVo().setWsaddressingAction(request.getParameter("txtWsAddAction"));
				
				busClassVo.setFlagValue(BusClassVo.FLAG_WS_STS, (!"on".equals(request.getParameter("chkWsSTS")) ? false : true));
				busClassVo.getWsStsVo().setUrl(request.getParameter("txtWsSTSUrl"));
				busClassVo.getWsStsVo().setIssuer(request.getParameter("txtWsSTSIssuer"));
				busClassVo.getWsStsVo().setPolicyname(request.getParameter("txtWsSTSPolicy"));
				busClassVo.getWsStsVo().setRoleName(request.getParameter("txtWsSTSRole"));
				busClassVo.getWsStsVo().setUsername(request.getParameter("txtWsSTSUserName"));
				busClassVo.getWsStsVo().setService(request.getParameter("txtWsSTSService"));
				busClassVo.getWsStsVo().setKeystoreAlias(request.getParameter("txtWsSTSAlias"));
				busClassVo.getWsStsVo().setKeystorePath(request.getParameter("txtWsSTSKSPath"));
				busClassVo.getWsStsVo().setKeystorePwd(request.getParameter("txtWsSTSKSPwd"));
				busClassVo.getWsStsVo().setTruststorePath(request.getParameter("txtWsSTSTSPath"));
				busClassVo.getWsStsVo().setTruststorePwd(request.getParameter("txtWsSTSTSPwd"));
				
			}
		}

		// Tags del asistente de WS
		if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE) && request.getParameter("cmbWSStrTag") != null) {
			busClassVo.setBusClaWsStrTag(request.getParameter("cmbWSStrTag"));
			busClassVo.setBusClaWsNumTag(request.getParameter("cmbWSNumTag"));
			busClassVo.setBusClaWsDteTag(request.getParameter("cmbWSDteTag"));
		}

		// Config del motor de reglas
		if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_BUSINESS_RULE) && request.getParameter("cmbRuleEngine") != null) {
			busClassVo.setBusClaRulesEngine(request.getParameter("cmbRuleEngine"));
			busClassVo.setBusClaRulesRulePath(request.getParameter("txtRulePath"));
			busClassVo.setBusClaRulesInput(request.getParameter("txtRuleInput"));
			busClassVo.setBusClaRulesOutput(request.getParameter("txtRuleOutput"));
			// Business rule classes always run through this fixed executable, whatever txtExe
			// contained.
			busClassVo.setBusClaExecutableCmp("com.talvalor.busClass.RulesEngineClass");
		}

		// Cargar clase por fichero
		if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_JAVA_PROGRAMMING) && request.getParameter("txtUploadedPath") != null) {
			busClassVo.setBusClaUploadedFileName(request.getParameter("txtUploadedPath"));
		}

		// Recuperamos los permisos asociados con la clase.
		if (!"on".equals(request.getParameter("usePrjPerms"))) {
			if (request.getParameterValues("hidPoolId") != null) {
				colPermissions = new ArrayList<ObjAccessVo>();
				String[] varPoolIds = request.getParameterValues("hidPoolId");
				String[] varReads = request.getParameterValues("hidRead");
				String[] varMods = request.getParameterValues("hidMod");

				for (int i = 0; i < varPoolIds.length; i++) {
					ObjAccessVo access = new ObjAccessVo();
					access.setEnvId(getEnvId(request));
					access.setObjAccId(busClassVo.getBusClaId());
					access.setFlagValue(ObjAccessVo.FLAG_BUS_CLASS, true);
					// Every entry built here carries sync type 2 and the class-access flag.
					access.setEntitySyncType(2);
					access.setPoolId(Integer.valueOf(varPoolIds[i]));
					access.setObjAccUsePrj(0);
					access.setObjAccReadOnly(Integer.valueOf(varReads[i]));
					access.setObjAccReadWrite(Integer.valueOf(varMods[i]));
					colPermissions.add(access);
				}
			}
		} else {
			// Using project permissions is stored as a single entry with pool -1 and the
			// use-project mark 1, which loadBusinessClass checks when reloading.
			colPermissions = new ArrayList<ObjAccessVo>();
			ObjAccessVo access = new ObjAccessVo();
			access.setEnvId(getEnvId(request));
			access.setObjAccId(busClassVo.getBusClaId());
			access.setFlagValue(ObjAccessVo.FLAG_BUS_CLASS, true);
			access.setEntitySyncType(2);
			access.setPoolId(-1);
			access.setObjAccUsePrj(1);
			colPermissions.add(access);
		}
	}

	/**
	 * Saves busClassVo with the script text and permissions gathered by the last getRequestData
	 * and getRequestDataParam calls.
	 */
	public boolean update(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().updateBusinessClass(busClassVo, jsScripting, colPermissions, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * The copy takes the new upper-cased name from txtName and, for script classes only, an
	 * upper-cased executable from txtExe; the core clones from the id still set on busClassVo.
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			busClassVo.setBusClaName(request.getParameter("txtName").toUpperCase());
			if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType()))
				busClassVo.setBusClaExecutable(request.getParameter("txtExe").toUpperCase());
			CoreFacade.getInstance().cloneBusinessClass(busClassVo.getBusClaId(), busClassVo, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * For each ticked row the full VO from the current page list is used when its environment and
	 * id match, otherwise a VO with just those two ids. Its web service publication is attached
	 * before everything is sent to the core in one call.
	 */
	public void remove(HttpServletRequest request) {
		try {

			Collection busClaSel = new ArrayList();
			String value;

			for (int i = 0; i < this.rowsPerPage; i++) {
				value = request.getParameter("chkSel" + i);
				if (value != null && value.equals("on")) {
					BusClassVo busClaAux = new BusClassVo();
					busClaAux.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					busClaAux.setBusClaId(Integer.valueOf(request.getParameter("hidBusClaId" + i)));
					Collection listBusCla = (Collection<BusClassVo>) getList();
					if (listBusCla != null) {
						for (BusClassVo busCla : (Collection<BusClassVo>) listBusCla) {
							if (busCla.getEnvId().equals(busClaAux.getEnvId())
									&& busCla.getBusClaId().equals(busClaAux.getBusClaId()))
								busClaAux = busCla;
						}
					}
					busClaAux.setWsPublicationVo(CoreFacade.getInstance().getWsBusClass(busClaAux.getEnvId(),
							busClaAux.getBusClaId()));
					busClaSel.add(busClaAux);
				}
			}
			DeleteResultVo deleteRst = null;
			deleteRst = CoreFacade.getInstance().removeBusinessClasses(busClaSel, getUserData(request));
			// The delete result is reported either way, but the operation counts as complete only
			// when the core says it was done.
			processDeleteResult(deleteRst);
			if (deleteRst.isDoneOk())
				setOperationComplete();
		} catch (DogmaException dex) {
			addMessage(dex);
		}

	}

	/**
	 * The last ticked row decides the class; with none ticked, the previously stored id is loaded
	 * again.
	 */
	public boolean getBusinessClass(HttpServletRequest request) {
		for (int i = 0; i < rowsPerPage; i++) {
			String value = request.getParameter("chkSel" + i);
			if (value != null && value.equals("on")) {
				businessClassId = Integer.valueOf(request.getParameter("hidBusClaId" + i));
				setId(request.getParameter("hidBusClaId" + i));
			}
		}
		return loadBusinessClass();
	}

	// Habilita/Deshabilita todas las clases seleccionadas.
	public void enableDisableSelected(HttpServletRequest request) {
		try {
			Collection busClaSel = new ArrayList();
			String value;

			Integer idBusCla = null;
			BusClassVo busClaAux = null;

			for (int i = 0; i < rowsPerPage; i++) {
				value = request.getParameter("chkSel" + i);
				if (value != null && value.equals("on")) {
					idBusCla = getParInt(request, "hidBusClaId" + i);
					BusClassVo busClassVo = null;
					Collection listBusCla = (Collection<BusClassVo>) getList();

					if (listBusCla != null) {
						Iterator iListBusCla = listBusCla.iterator();
						while (iListBusCla.hasNext() && (busClassVo == null)) {
							busClaAux = (BusClassVo) iListBusCla.next();
							if (busClaAux.getBusClaId().equals(idBusCla))
								busClassVo = busClaAux;
						}
					}
					busClaSel.add(busClassVo);
				}
			}
			CoreFacade.getInstance().enableDisableBusClasses(busClaSel, getUserData(request));

		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	/**
	 * Static lookup from the objId parameter; any failure, including a missing or non-numeric id,
	 * returns an empty BusClassVo instead of an error.
	 */
	public static BusClassVo getBusinessClassInfo(HttpServletRequest oRequest) {
		UserData oUser = BasicBeanStatic.getUserDataStatic(oRequest);
		try {
			Integer iEnv = oUser.getEnvironmentId();
			Integer iBusCla = Integer.valueOf(oRequest.getParameter("objId"));
			return CoreFacade.getInstance().getBusinessClass(iEnv, iBusCla);
		} catch (Exception oEx) {
			return new BusClassVo();
		}
	}

	/**
	 * Keeps the uploaded file path across the reset, so a class file uploaded before next survives
	 * into the new VO.
	 */
	private void resetForInsert() {
		// Limpiamos.
		String varFilePath = "";
		if (busClassVo != null)
			varFilePath = busClassVo.getUploadedFilePath();

		busClassVo = new BusClassVo();
		busClassVo.setUploadedFilePath(varFilePath);
		busClassVo.setEnvId(this.getEnvironmentId());

		colPermissions = new ArrayList<ObjAccessVo>();
	}

	/**
	 * Loads businessClassId in the bean's environment. A WSDL that cannot be read only adds
	 * msgInvalidWSDLFile and the load still counts as successful. Permissions are fetched only
	 * while the list is empty, so entries already built by getRequestData are not overwritten.
	 */
	private boolean loadBusinessClass() {
		try {
			busClassVo = CoreFacade.getInstance().getBusinessClass(this.getEnvironmentId(), businessClassId);

			// Cargamos los metodos del WS
			if (busClassVo.getBusClaType().equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE) && busClassVo.getBusClaUrl() != null
					&& !busClassVo.getBusClaUrl().equals("")) {
				try {
					busClassVo.setWsMethods(CoreFacade.getInstance().getBusClassWsMethods(busClassVo.getBusClaUrl(),
							busClassVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH), busClassVo.getBusClaAuthUsr(),
							busClassVo.getBusClaAuthPwd()));
				} catch (DogmaException dex) {
					addMessage("msgInvalidWSDLFile");
				}
			}

			if (busClassVo != null) {
				// Recuperamos los permisos solo si no se han vuelto a recuperar ya
				if (colPermissions == null || colPermissions.size() == 0) {
					// Obtain Objects permissions
					colPermissions = CoreFacade.getInstance().getPermissions(busClassVo.getEnvId(),
							busClassVo.getBusClaId(), 2);

					// If we must use the project permissions then we obtain them
					if (busClassVo.getPrjId() != null && colPermissions.iterator().hasNext()) {
						// The first entry's use-project mark decides; null or 1 swaps the list for
						// the project's permissions.
						ObjAccessVo acc = colPermissions.iterator().next();
						if (acc.getObjAccUsePrj() == null || acc.getObjAccUsePrj().intValue() == 1) {
							colPermissions = CoreFacade.getInstance().getPermissions(busClassVo.getEnvId(),
									busClassVo.getPrjId(), 19);
						}
					}
				}
			} else
				setOperationNotAllow();
			return true;
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * Returns an empty list rather than null when the core fails.
	 */
	public Collection getConnections(HttpServletRequest request) {
		try {
			return CoreFacade.getInstance().getBusinessClassesConnections(getEnvId(request));
		} catch (DogmaException dex) {
			addMessage(dex);
			return new ArrayList();
		}
	}

	/**
	 * The connection is tested once per form post. Trace with a bad connection: the first call
	 * adds msgDbConError, sets connectionTested and returns null; later calls fall through both
	 * branches and return an empty list without repeating the message. A null id counts as
	 * reachable and -1 is sent to the core. A core error is shown only if the connection was
	 * thought fine, and null is returned.
	 */
	public Collection getViews(HttpServletRequest request, Integer idConnection) {
		Collection views = new ArrayList();
		try {
			if (!connectionTested) {
				if (idConnection != null)
					connectionOk = CoreFacade.getInstance().testBusinessClassesConnection(idConnection,
							getUserData(request));
				else
					connectionOk = true;
			}
			// Si no se puede conectar con la base de datos se lanza un aviso.
			if (!connectionOk && !connectionTested) {
				addMessage("msgDbConError");
				connectionTested = true;
				views = null;
			} else if (connectionOk) {
				views = CoreFacade.getInstance().getDbViewList(idConnection != null ? idConnection : -1,
						getUserData(request));
			}
		} catch (DogmaException dex) {
			// Si no ha podido conectar con la base de datos
			if (connectionOk)
				addMessage(dex);
			views = null;
		}

		return views;
	}

	/**
	 * Same test-once logic as getViews, but a core error leaves views as it was, usually the empty
	 * list, rather than null.
	 */
	public Collection getProcedures(HttpServletRequest request, Integer idConnection) {
		Collection views = new ArrayList();
		try {
			if (!connectionTested) {
				if (idConnection != null)
					connectionOk = CoreFacade.getInstance().testBusinessClassesConnection(idConnection,
							getUserData(request));
				else
					connectionOk = true;
			}
			// Si no se puede conectar con la base de datos se lanza un aviso.
			if (!connectionOk && !connectionTested) {
				addMessage("msgDbConError");
				connectionTested = true;
				views = null;
			} else if (connectionOk) {
				views = CoreFacade.getInstance().getDbProcedureList(idConnection != null ? idConnection : -1,
						getUserData(request));
			}
		} catch (DogmaException dex) {
			// Si no ha podido conectar con la base de datos
			if (connectionOk)
				addMessage(dex);
		}

		return views;
	}

	public void setFilter(HttpServletRequest request) {
		// Clearing first makes criteria missing from this request fall back to defaults instead of
		// keeping earlier values.
		busClassFilter.clearFilter();
		busClassFilter.setFilter(request);
	}

	public void setOrderBy(HttpServletRequest request) {
		busClassFilter.setOrderBy(request);
	}

	/**
	 * Rows are 1-based and inclusive: with ROWS_PER_PAGE 20, page 3 gives sacar 60, desde 41 and
	 * hasta 60.
	 */
	public Collection gotoPage(int numPage, HttpServletRequest request) {
		try {
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer sacar = (numPage * rowsPerPage);
			Integer desde = (sacar - rowsPerPage) + 1;
			Integer hasta = sacar;
			NavigationVo navigation = null;
			// Marks the filter as the administration list rather than the scheduler's selection
			// list.
			busClassFilter.setForScheduler(false);
			navigation = CoreFacade.getInstance().getBusinessClassesList(desde, hasta, busClassFilter);
			// The total from the core drives the page count; on error an empty page is returned
			// and the total is left unchanged.
			this.totalRecords = navigation.getMaxCount();
			this.fakedPage = false;
			return navigation.getData();
		} catch (DogmaException dex) {
			addMessage(dex);
			return new ArrayList();
		}
	}

	public BusClassFilterVo getFilter() {
		return busClassFilter;
	}

	/**
	 * Must be called before next and confirm, which both branch on insertMode.
	 */
	public void setOpeToInsert() {
		insertMode = true;
	}

	public void setOpeToUpdate() {
		insertMode = false;
	}

	public String getJSScripting() {
		return jsScripting;
	}

	/**
	 * Builds plain text with CRLF line ends: a localized heading is written before the first item
	 * of each dependency type, then one " - " line per item. Items are written in collection
	 * order, so grouping relies on the core returning them ordered by type. Empty or missing
	 * dependencies give "".
	 */
	public String exportDepsTxt(HttpServletRequest oRequest, String oResource) {
		StringBuffer rstTxt = new StringBuffer();
		Collection oDepCol = getDependencies();

		if (oDepCol != null && oDepCol.size() > 0) {
			boolean isProStartBlocked = true;
			boolean isFrmAux = true;
			boolean isFrmFldAux = true;
			boolean isProEle = true;
			boolean isSch = true;
			boolean isBusEnt = true;
			boolean isQue = true;
			boolean isWid = true;
			// Each flag starts true and is cleared once its heading has been written, so every
			// heading appears at most once.
			for (Object dep : oDepCol) {
				// Processes
				if (dep instanceof ProcessVo) {
					if (isProStartBlocked) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepPro") + ":");
						isProStartBlocked = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((ProcessVo) dep).getProName());
					rstTxt.append("\r\n");

				}
				// Form Fields
				else if (dep instanceof FrmFldEvtBusClassVo) {

					if (isFrmFldAux) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepFrmFld") + ":");
						isFrmFldAux = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(
							" - " + ((FrmFldEvtBusClassVo) dep).getFormName() + " - " + ((FrmFldEvtBusClassVo) dep).getFrmFldLabel());
					rstTxt.append("\r\n");
				}
				// FormVo
				else if (dep instanceof FormVo) {
					if (isFrmAux) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepFrm") + ":");
						isFrmAux = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((FormVo) dep).getFrmName());
					rstTxt.append("\r\n");
				}
				// ProEleEvtBusClassVo
				else if (dep instanceof ProEleEvtBusClassVo) {
					if (isProEle) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepProEle") + ":");
						isProEle = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((ProEleEvtBusClassVo) dep).getProName() + " - "
							+ ((ProEleEvtBusClassVo) dep).getTskName());
					rstTxt.append("\r\n");
				}
				// SchedulerBean
				else if (dep instanceof SchBusClaActivityVo) {
					if (isSch) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepProEle") + ":");
						isSch = false;
						rstTxt.append("\r\n");
					}
					// Scheduler entries show the schedule name, its localized periodicity and the
					// formatted first execution.
					rstTxt.append(" - " + ((SchBusClaActivityVo) dep).getSchName() + " - "
							+ SchedulerBean.getPeriodicityName(oRequest, ((SchBusClaActivityVo) dep).getPeriodicity())
							+ " - " + fmtDate(((SchBusClaActivityVo) dep).getFirstExecution()));
					rstTxt.append("\r\n");
				}

				// Business Entity
				else if (dep instanceof BusEntEvtBusClassVo) {
					if (isBusEnt) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepBusEnt") + ":");
						isBusEnt = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((BusEntEvtBusClassVo) dep).getBusEntName());
					rstTxt.append("\r\n");
				}
				// Query
				else if (dep instanceof QueryVo) {

					if (isQue) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepQue") + ":");
						isQue = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((QueryVo) dep).getQryName());
					rstTxt.append("\r\n");
				}

				// Widget
				else if (dep instanceof WidgetVo) {
					if (isWid) {
						rstTxt.append("\r\n");
						rstTxt.append(LabelManager.getName(oResource, "sbtDepWidgets") + ":");
						isWid = false;
						rstTxt.append("\r\n");
					}
					rstTxt.append(" - " + ((WidgetVo) dep).getWidName());
					rstTxt.append("\r\n");
				}
			}
		}
		return rstTxt.toString();
	}

	/**
	 * Metodo ajax para explorar el WSDL introducido. Se cargan los metodos.
	 */
	public void exploreWSDL(HttpServletRequest request) {
		try {
			busClassVo.setWsMethods(CoreFacade.getInstance().getBusClassWsMethods(request.getParameter("txtUrl"),
					"on".equals(request.getParameter("chkBasicAuth")),
					request.getParameter("txtAuthUsr"),
					request.getParameter("txtAuthPwd")));
		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	/**
	 * Metodo ajax para extraer los parametros de un metodo WS. Se cargan los parametros.
	 */
	public void setWsParams(HttpServletRequest request, boolean addNewParams) {
		try {
			if (addNewParams) {
				busClassVo.setBusClaParams(new ArrayList());
			}
			
			Collection wsParams = CoreFacade.getInstance()
					.getBusClassWsParams(
							request.getParameter("txtUrl"),
							request.getParameter("txtExe"),
							busClassVo.getFlagValue(BusClassVo.FLAG_BASIC_AUTH),
							busClassVo.getBusClaAuthUsr(),
							busClassVo.getBusClaAuthPwd());
			HashMap hmIn = new HashMap();
			HashMap hmOut = new HashMap();
			// Se marcan todos los parametros de la clase como que todavia no estan checked
			for (BusClaParameterVo param : busClassVo.getBusClaParams()){				
				param.setChecked(false);
				String parName = param.getBusClaParName();
				int i = 1;
				// For "amount·I#2" the number after the last "#" (2) is kept and the base name
				// becomes "amount"; names without a suffix count as 1.
				if (parName.indexOf("·") != -1) {
					i = Integer.parseInt(parName.substring(parName.lastIndexOf("#") + 1));
					parName = parName.substring(0, parName.indexOf("·"));				
				}
				HashMap hm = param.isInput()? hmIn:hmOut;
				if (hm.containsKey(parName)) {
					// Keeps the highest count when several stored parameters share a base name.
					i = Math.max(i, (Integer)hm.get(parName));
				}
				hm.put(parName, Integer.valueOf(i));
			}
			
			for (WsParameterVo wsParam : (Collection<WsParameterVo>) wsParams) {
				// Matching needs both the name and the description, which holds the parameter's
				// path in the service.
				BusClaParameterVo busClaParam = busClassVo.findBusClaParameterByNameAndDesc(wsParam.getParameterName(),
						wsParam.getParameterPath());

				// Se localiza el parametro en la clase y se marca que si que esta checked
				if (busClaParam != null)							
					busClaParam.setChecked(true);
				// Si no existe se crea
				else {
					
					BusClaParameterVo newParam = new BusClaParameterVo();
					newParam.setEnvId(busClassVo.getEnvId());
					newParam.setBusClaId(busClassVo.getBusClaId());
					newParam.setEntitySyncType(1);
					newParam.setReadOnly(true);
					newParam.setParInOutReadOnly(true);
					newParam.setBusClaParDesc(wsParam.getParameterPath());
					newParam.setFlagValue(BusClaParameterVo.FLAG_MULTIVALUATED, wsParam.isMultivaluated());
					
					// A name already used in this direction takes the next counter; a first use
					// keeps the plain name unless the other direction already has it, in which
					// case it gets "#1".
					if (wsParam.isInputParameter()) {											
						newParam.setBusClaParInOut("I");
						if (hmIn.containsKey(wsParam.getParameterName())) {
							Integer counter = ((Integer)hmIn.get(wsParam.getParameterName()))+1;
							hmIn.remove(wsParam.getParameterName());
							hmIn.put(wsParam.getParameterName(), counter);
							
							newParam.setBusClaParName(wsParam.getParameterName()+"·"+"I#"+((Integer)hmIn.get(wsParam.getParameterName())).toString());
						} else {
							hmIn.put(wsParam.getParameterName(), 1);
							if (hmOut.containsKey(wsParam.getParameterName())) {
								newParam.setBusClaParName(wsParam.getParameterName()+"·"+"I#1");								
							} else {
								newParam.setBusClaParName(wsParam.getParameterName());								
							}
						}													
					}
					else {											
						newParam.setBusClaParInOut("O");
						if (hmOut.containsKey(wsParam.getParameterName())) {
							Integer counter = ((Integer)hmOut.get(wsParam.getParameterName()))+1;
							hmOut.remove(wsParam.getParameterName());
							hmOut.put(wsParam.getParameterName(), counter);
							
							newParam.setBusClaParName(wsParam.getParameterName()+"·"+"O#"+((Integer)hmOut.get(wsParam.getParameterName())).toString());
						} else {
							hmOut.put(wsParam.getParameterName(), 1);
							if (hmIn.containsKey(wsParam.getParameterName())) {
								newParam.setBusClaParName(wsParam.getParameterName()+"·"+"O#1");								
							} else {
								newParam.setBusClaParName(wsParam.getParameterName());								
							}
						}											
					}
					
					// Only the types "S", "N" and "D" are kept; anything else becomes "N".
					if (wsParam.getParameterType().equals("S"))
						newParam.setBusClaParType("S");
					else if (wsParam.getParameterType().equals("N"))
						newParam.setBusClaParType("N");
					else if (wsParam.getParameterType().equals("D"))
						newParam.setBusClaParType("D");
					else
						newParam.setBusClaParType("N");
					
					newParam.setChecked(true);
					busClassVo.getBusClaParams().add(newParam);
				}
			}
			
			// Marcamos para borrar los parametros existentes en la clase que ya no existen en el WS
			Collection deletedBusClaParams = new ArrayList();
			// Whatever is still unchecked was neither matched nor created in the loop above.
			for (BusClaParameterVo busClaParam:busClassVo.getBusClaParams()){
				if (!busClaParam.isChecked())
					deletedBusClaParams.add(busClaParam);
			}
			// Si se han borrado parametros se muestra que fueron borrados
			if (deletedBusClaParams.size() > 0) {												
				Collection messageParams = new ArrayList();
				// Removal happens on this separate list, so the parameter list is not changed
				// while it is being iterated.
				for (Iterator iter = deletedBusClaParams.iterator(); iter.hasNext(); )
				{
					BusClaParameterVo param = (BusClaParameterVo)iter.next();
					busClassVo.getBusClaParams().remove(param);
					// Each removed parameter appears in the message as its name, its path in
					// parentheses and an HTML line break.
					String messagingParam = param.getBusClaParName() + " ("+param.getBusClaParDesc()+")<br>";
					messageParams.add(messagingParam);
				}
				addMessage("lblBusClaParDelete", messageParams);					
			}
			
		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	/**
	 * Getter for the colPermissions
	 * 
	 * @return the colPermissions
	 */
	public Collection<ObjAccessVo> getColPermissions() {
		return colPermissions;
	}

	/**
	 * Setter for the colPermissions
	 * 
	 * @param colPermissions
	 *            the colPermissions to set
	 */
	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}

	/**
	 * Returns the user id the base bean reads from the request.
	 */
	public String getActualUser(HttpServletRequest request) {
		return getUserId(request);
	}

	/**
	 * Uses object type code 2, the same business class code loadBusinessClass uses for
	 * permissions; a core error counts as no access.
	 */
	public boolean hasReadPermission(HttpServletRequest request, Integer usrId, Integer objId, String usrPoId) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanRead(envId, usrId, objId, 2,
					usrPoId);
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * Same checks and error handling as hasReadPermission, but for write access.
	 */
	public boolean hasWritePermission(HttpServletRequest request, Integer usrId, Integer objId, String usrPoId) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(envId, usrId, objId, 2,
					usrPoId);
		} catch (DogmaException dex) {
			addMessage(dex);
			return false;
		}
	}

	/**
	 * Sube el archivo de la clase al almacenamiento temporal del servidor.
	 */
	public void uploadClassFile(HttpServletRequest oRequest) {
		// Stores the posted "fileName" part in the temporary storage directory and keeps its path
		// and original name on the VO; resetForInsert carries the path forward.
		try {
			UploadDataX oUploadData = FileUpload.upload(oRequest, "fileName", Parameters.TMP_FILE_STORAGE);
			busClassVo.setUploadedFilePath(oUploadData.getUploadedFilePath());
			busClassVo.setBusClaUploadedFileName(oUploadData.getFileName());
		} catch (DogmaException oDex) {
			addMessage("msgBusClaParNamesExi");
		}
	}

	
}
