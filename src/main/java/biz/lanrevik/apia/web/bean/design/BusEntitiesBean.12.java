package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Design bean for a business entity. It keeps the entity and its related collections, cube, schema
 * and dimension grants between requests and passes them together to the core insert and update
 * calls.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements
		IDocumentBean, IUploadBean, IPermissionBean, IDocTypePermittedBean {
	private BusEntityVo busEntity = null;
	private Collection<ObjAccessVo> objAccesses;
	private String entDefinitionXml;
	private String entStaDefinitionXml;
	private String cbeOwner = null;
	private Collection<BusEntProcessVo> processes;
	private Collection<BusEntFormVo> forms2;
	private Collection<MonBusEntFormVo> monEntityForms;
	private Collection<BusEntPanelFormVo> panelForms;
	private Collection<BusEntRelatedVo> relatedEntities;
	private Collection<BusEntStaRelationVo> staRelations;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<EntityDwColumnVo> dwColumns = null;
	private SchBusClaActivityVo schBusClaActivity = null;

	/**
	 * Passed unchanged to the core insert and update calls.
	 */
	private boolean cubeLoaded = false;
	private boolean canEdit = true;

	private Date lastModified = null;

	/** Documentos del bean */
	private Collection<DocumentVo> documents;

	/** Tipos de documento permitidos */
	private Collection<DocTypePermittedVo> docTypePermitted;

	/**
	 * Builds one table row of the measures grid. For calculated measures (isStandard false) the
	 * measure name, id and type fields are left empty.
	 */
	private AjaxRow buildMeasureRow(HttpServletRequestResponse request,
			EntityDwColumnVo entityDWColVo, int rowNumber, UserData userData, boolean isStandard) {

		Collection<AjaxCell> ajaxCells = new ArrayList<AjaxCell>();

		AjaxElement input = null;
		String value = null;
		String estilo = null;

		AjaxXml xml = new AjaxXml();

		// Celda de measure
		AjaxCell ajaxCellMeas = new AjaxCell("<input " + "id='attMeaName' name='attMeaName' value='"
				+ escapeMarkup((isStandard) ? entityDWColVo.getAttName() : "") + "'></input>");
		ajaxCellMeas.addProperty("type", "input");
		ajaxCellMeas.addProperty("disabled", "true");
		ajaxCellMeas.setContentAsXml(true);
		xml.addChild(null, ajaxCellMeas);

		AjaxCell hidCel = new AjaxCell("<input name='hidAttMeasId' value='"
				+ ((isStandard) ? entityDWColVo.getAttId() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		hidCel = new AjaxCell("<input name='hidAttMeasName' value='"
				+ escapeMarkup((isStandard) ? entityDWColVo.getAttName() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		hidCel = new AjaxCell("<input name='hidAttMeasType' value='"
				+ ((isStandard) ? entityDWColVo.getAttType() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		// Falls back to 0 when there is no column id.
		hidCel = new AjaxCell("<input name='hidMeasEntDwColId' value='"
				+ ((entityDWColVo != null && entityDWColVo.getEntityDwColumnId() != null) ? entityDWColVo
						.getEntityDwColumnId().intValue() : 0) + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		// Each cell is rendered on its own and only the content between "<data" and "</data>" is
		// kept, so it can be wrapped again as the content of a td cell.
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		ajaxCellMeas = new AjaxCell(value);
		ajaxCellMeas.addProperty("type", "td");
		ajaxCellMeas.setContentAsXml(true);

		ajaxCells.add(ajaxCellMeas);

		// Nombre mostrado
		value = "";
		xml = new AjaxXml();

		AjaxCell name = new AjaxCell("<input " + "name='dispName' value='" + escapeMarkup(entityDWColVo.getDwName())
				+ "' onchange=\"chkMeasName(this)\"></input>");
		name.addProperty("type", "input");
		name.setContentAsXml(true);
		xml.addChild(null, name);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Tipo de Measure
		xml = new AjaxXml();

		Collection<AjaxOption> vag = new ArrayList<AjaxOption>();
		// The standard option is offered only for standard measures, so calculated ones can only
		// pick "Calculated".
		if (isStandard)
			vag.add(new AjaxOption("0", LabelManager.getName(userData, "lblMeasStandard")));

		vag.add(new AjaxOption("1", LabelManager.getName(userData, "lblMeasCalculated")));

		input = AjaxElementFactory.select("selTypeMeasure", null, "0", vag);
		input.setOnChange("changeMeasureType(this)");

		xml.addChild(null, input);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Agregador
		xml = new AjaxXml();

		vag = new ArrayList<AjaxOption>();
		String agre = "";

		// The codes match the position of the options added below, e.g. "MAX" selects option "4".
		// Any other aggregator leaves the code empty.
		if ("SUM".equals(entityDWColVo.getAgregator())) {
			agre = "0";
		} else if ("AVG".equals(entityDWColVo.getAgregator())) {
			agre = "1";
		} else if ("COUNT".equals(entityDWColVo.getAgregator())) {
			agre = "2";
		} else if ("MIN".equals(entityDWColVo.getAgregator())) {
			agre = "3";
		} else if ("MAX".equals(entityDWColVo.getAgregator())) {
			agre = "4";
		} else if ("DISTINCT COUNT".equals(entityDWColVo.getAgregator())) {
			agre = "5";
		}

		vag.add(new AjaxOption("0", "SUM"));
		vag.add(new AjaxOption("1", "AVG"));
		vag.add(new AjaxOption("2", "COUNT"));
		vag.add(new AjaxOption("3", "MIN"));
		vag.add(new AjaxOption("4", "MAX"));
		// "DISTINCT COUNT" is stored but shown as "DIST. COUNT".
		vag.add(new AjaxOption("5", "DIST. COUNT"));

		// The aggregator is preselected only for standard measures.
		input = AjaxElementFactory.select("selAgregator", null, ((isStandard) ? agre + "" : null), vag);

		xml.addChild(null, input);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Formato
		value = "";
		xml = new AjaxXml();

		// Format and formula are shown in turn: format only for standard measures, formula only
		// for calculated ones.
		estilo = (isStandard) ? "" : "display:none";
		AjaxCell text = new AjaxCell("<input " + "name='format' value='" + escapeMarkup(entityDWColVo.getFormat()) + "' ></input>");
		text.addProperty("type", "input");
		text.addProperty("style", estilo);
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// formula
		xml = new AjaxXml();

		text = new AjaxCell("<input " + "name='formula' value='"
				+ escapeMarkup((isStandard) ? "" : entityDWColVo.getFormula()) + "' ></input>");
		text.addProperty("type", "input");
		if (isStandard) {
			text.addProperty("style", "display:none");
		}
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Visible
		xml = new AjaxXml();

		// The checkbox value is the row number, so a submitted box identifies its row. It is
		// checked only when visibility equals 1; getVisibility must not be null.
		text = new AjaxCell("<input " + "name='visible' value='" + (rowNumber) + "' ></input>");
		text.addProperty("type", "checkbox");
		text.addProperty("checked", ((entityDWColVo.getVisibility().intValue() == 1) ? "true" : "false"));
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		return new AjaxRow(ajaxCells);
	}

	public Xml loadCubeProfiles(HttpServletRequestResponse request) {
		return buildCubeProfilesXml(request);
	}

	private Xml buildCubeProfilesXml(HttpServletRequestResponse request) {
		Xml root = new Xml("result");
		Collection<ProfileVo> profiles = getCubeProfiles();
		if (CollectionUtil.notEmpty(profiles)) {
			for (ProfileVo vo : profiles) {
				Xml node = new Xml("profile");
				node.addProperty("text", (Object) vo.getPrfName());
				// Needs a non-null profile id.
				node.addProperty("id", (Object) String.valueOf(vo.getPrfId().intValue()));
				root.addChild("profiles", node);
			}
		}
		return root;
	}

	public Xml loadCubeRestrictedProfiles(HttpServletRequestResponse request) {
		return buildCubeRestrictedProfilesXml(request);
	}

	/**
	 * Restricted profiles carry only a name, with no id attribute.
	 */
	private Xml buildCubeRestrictedProfilesXml(HttpServletRequestResponse request) {
		Xml root = new Xml("result");
		Collection<String> profiles = getCubePrfRestricted();
		if (CollectionUtil.notEmpty(profiles)) {
			for (String name : profiles) {
				Xml node = new Xml("profile");
				node.addProperty("text", (Object) name);
				root.addChild("profiles", node);
			}
		}
		return root;
	}

	// AJAX DimRestr
	public AjaxXml loadDimNames(HttpServletRequestResponse request) {
		final UserData userData = getUserData(request);

		String prfName = getParameterAsString(request, "prfName");
		String cbeName = getParameterAsString(request, "cbeName");
		String hidDims = "";
		AjaxXml xml = null;
		String messages = "";
		String dimName = getParameterAsString(request, "txtDimName");
		// One table row per name; the list is separated by ';'.
		String dims[] = dimName.split(";");
		xml = new AjaxXml();
		// The form posts back to the last URL called, on the same tab, with action
		// saveDimsRestrictions.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titPermAcc"), "/"
				+ BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request)
				+ "&action=saveDimsRestrictions&isAjax=true", true);

		AjaxElement e = AjaxElementFactory.columnText(LabelManager.getName(userData, "sbtPerAccCbe"));

		e.addProperty("class", "highlited");
		form.addElement(e);
		form.addElement(AjaxElementFactory.columnText("<tr><th>"
				+ LabelManager.getName(userData, "lblDwDimensions") + "</th><th>"
				+ LabelManager.getName(userData, "lblVisible") + "</th></tr>", true));
		messages += "";
		boolean isVisible = false;

		for (int i = 0; i < dims.length; i++) {
			isVisible = isDimVisible(prfName, dims[i]);
			// The escaped name is used for the checkbox name and id.
			String dimText = escapeMarkup(dims[i]);
			messages += "<tr>";
			messages += "    <td align='center'>" + dimText + "</td>";
			messages += "    <td align='center'>";
			messages += "       <input type=checkbox name='chk_" + dimText + "' id='chk_" + dimText + "' "
					+ (isVisible ? "checked='checked'" : "") + ">";
			messages += "    </td>";
			messages += "</tr>";

			// Raw names joined with a trailing separator, e.g. "Time;Region;". String.split drops
			// the trailing empty entry when this is read back in saveDimsRestrictions.
			hidDims += dims[i] + ";";
		}

		messages += "<tr><td colspan='2'>";
		messages += "<input type='hidden' value='" + escapeMarkup(hidDims) + "' name='hidDims'/>";
		messages += "<input type='hidden' value='" + escapeMarkup(cbeName) + "' name='cbeName'/>";
		messages += "<input type='hidden' value='" + escapeMarkup(prfName) + "' name='prfName'/>";
		messages += "</td></tr>";
		form.addElement(AjaxElementFactory.columnText(messages, true));

		form.addButton(new AjaxButton("submitAjax", LabelManager.getName(userData, "btnCon"), null));
		xml = new AjaxXml(new AjaxLoad(form));
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Escapes the five characters that would end or break a quoted attribute or element, e.g.
	 * O'Brien becomes O&#39;Brien. String.valueOf turns null into the text "null".
	 */
	private static String escapeMarkup(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	 * The first hierarchy grant named "[dimName]" under a role named prfName decides the result;
	 * only access "none" hides the dimension. With no schema info, no such role, or no matching
	 * grant, the dimension counts as visible.
	 */
	private boolean isDimVisible(String prfName, String dimName) {
		final String None = "none";

		Collection<RoleInfoVo> roles = null;
		Collection<SchemaGrantInfoVo> grantsSch = null;
		Collection<CubeGrantInfoVo> grantsCube = null;
		Collection<HierarchyGrantInfoVo> grantsHier = null;

		String hierFor = "[" + dimName + "]";

		if (schemaInfo != null) {
			roles = schemaInfo.getRoles();
		}
		if (roles != null) {
			for (RoleInfoVo role : roles) {
				if (prfName.equals(role.getName()) && role.getSchemasGrant() != null) {
					grantsSch = role.getSchemasGrant();
					for (SchemaGrantInfoVo schGr : grantsSch) {
						if (schGr.getCubesGrant() != null) {
							grantsCube = schGr.getCubesGrant();
							for (CubeGrantInfoVo cubGr : grantsCube) {
								if (cubGr.getHierarchiesGrant() != null) {
									grantsHier = cubGr.getHierarchiesGrant();
									for (HierarchyGrantInfoVo hierGr : grantsHier) {
										if (hierFor.equals(hierGr.getHierarchy())) {
											if (None.equals(hierGr.getAccess())) {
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
				}
			}
		}
		return true;
	}

	public AjaxXml saveDimsRestrictions(HttpServletRequestResponse request) {

		String prfName = getParameterAsString(request, "prfName");
		String hidDims = getParameterAsString(request, "hidDims");
		String cbeName = getParameterAsString(request, "cbeName");
		String[] dims = hidDims.split(";");

		if (hidDims != null && !"".equals(hidDims)) {
			for (int i = 0; i < dims.length; i++) {
				// Browsers do not submit unchecked boxes, so a missing parameter stores "none" and
				// a checked box ("on") stores "all". Every listed dimension is written either way.
				if ("on".equals(getParameterAsString(request, "chk_" + dims[i]))) {
					grantHierarchyAccess(cbeName, prfName, dims[i], "all");
				} else {
					grantHierarchyAccess(cbeName, prfName, dims[i], "none");
				}
			}
		}
		final UserData userData = getUserData(request);

		// Reports success once all dimensions have been written into schemaInfo in memory.
		AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData, "msgOpOk")), false));
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("1000"));
		xml.addAction(ajaxAction);

		return xml;
	}

	/**
	 * Needs schemaInfo to be set, since it is read without a null check. The role list is created,
	 * or a new role added, when no role matches prfName. For a matching role, each schema grant
	 * with an empty cube list gets a new cube grant. Otherwise every path in the cube loop
	 * returns, so only the first cube grant is ever updated.
	 */
	private void grantHierarchyAccess(final String cbeName, String prfName, String dimName, String access) {
		Collection<RoleInfoVo> roles = schemaInfo.getRoles();
		if (roles != null) {
			if (roles.size() > 0) {
				boolean encontrado = false;
				for (RoleInfoVo role : roles) {
					if (prfName.equals(role.getName()) && role.getSchemasGrant() != null) {
						// A name match counts as found even if no schema grant under it has cubes,
						// so no second role with the same name is created.
						encontrado = true;
						for (SchemaGrantInfoVo schGr : role.getSchemasGrant()) {
							if (schGr.getCubesGrant() != null) {
								Collection<CubeGrantInfoVo> grantsCube = schGr.getCubesGrant();
								// lo añadimos a lo existente o no
								if (grantsCube.size() == 0) {
									schGr.getCubesGrant().add(newCubeGrant(cbeName, prfName, dimName, access));
								} else {
									// solo se trata el primer cubo
									for (CubeGrantInfoVo cubGr : grantsCube) {
										if (cubGr.getHierarchiesGrant() != null) {
											Collection<HierarchyGrantInfoVo> grantsHier = cubGr.getHierarchiesGrant();
											// si existe ya uno para la
											// dimension lo reemplazamos, sino lo
											// creamos
											if (grantsHier.size() > 0) {
												// Same bracketed form that newHierarchyGrant writes
												// and isDimVisible looks up, e.g. "Region" becomes
												// "[Region]".
												String hierFor = "[" + dimName + "]";
												for (HierarchyGrantInfoVo hierGr : grantsHier) {
													if (hierFor.equals(hierGr.getHierarchy())) {
														hierGr.setAccess(access);
														return;
													}
												}
												cubGr.getHierarchiesGrant().add(newHierarchyGrant(dimName, access));
												return;
											} else {
												grantsHier.add(newHierarchyGrant(dimName, access));
												return;
											}
										} else {
											Collection<HierarchyGrantInfoVo> hi = new ArrayList<>();
											hi.add(newHierarchyGrant(dimName, access));
											cubGr.setHierarchiesGrant(hi);
											return;
										}
									}
								}
							}
						}
					}
				}
				if (!encontrado) {
					// no existe el rol, hay que crear todo lo demás.
					schemaInfo.getRoles().add(newRoleGrant(cbeName, prfName, dimName, access));
				}
			} else {
				// no hay roles, hay que crear todo lo demás.
				schemaInfo.getRoles().add(newRoleGrant(cbeName, prfName, dimName, access));
			}
		} else {
			// dims nunca restringidas
			roles = new ArrayList<>();
			roles.add(newRoleGrant(cbeName, prfName, dimName, access));
			schemaInfo.setRoles(roles);
		}
	}

	/**
	 * The cube grant and its single hierarchy grant get the same access value.
	 */
	private CubeGrantInfoVo newCubeGrant(final String cbeName, String prfName, String dimName, String access) {
		CubeGrantInfoVo cubGr = new CubeGrantInfoVo();
		cubGr.setAccess(access);
		cubGr.setCube(cbeName);
		Collection<HierarchyGrantInfoVo> hieIn = new ArrayList<>();
		hieIn.add(newHierarchyGrant(dimName, access));
		cubGr.setHierarchiesGrant(hieIn);
		return cubGr;
	}

	/**
	 * Builds a whole role chain: role, then a schema grant with access "all", then one cube grant,
	 * then one hierarchy grant for the dimension.
	 */
	private RoleInfoVo newRoleGrant(final String cbeName, String prfName, String dimName, String access) {
		RoleInfoVo roleGr = new RoleInfoVo();
		roleGr.setName(prfName);
		SchemaGrantInfoVo schGr = new SchemaGrantInfoVo();
		schGr.setAccess("all");

		CubeGrantInfoVo cubGr = newCubeGrant(cbeName, prfName, dimName, access);
		Collection<CubeGrantInfoVo> cubIn = new ArrayList<>();
		cubIn.add(cubGr);
		schGr.setCubesGrant(cubIn);

		Collection<SchemaGrantInfoVo> schIn = new ArrayList<>();
		schIn.add(schGr);
		roleGr.setSchemasGrant(schIn);
		return roleGr;
	}

	private HierarchyGrantInfoVo newHierarchyGrant(String dimName, String access) {
		HierarchyGrantInfoVo hieGr = new HierarchyGrantInfoVo();
		hieGr.setAccess(access);
		hieGr.setHierarchy("[" + dimName + "]");
		return hieGr;
	}

	public AjaxXml checkExistCbeName(HttpServletRequestResponse request) {
		String cbeName = getParameterAsString(request, "cbeName");
		// Only replaced by the core result. On failure the exception is handed to processException
		// and the method returns null.
		boolean exists = true;
		try {
			Integer cubeId = null;

			// The cube id stays null when the entity has no cube.
			if (busEntity != null && busEntity.getCubeId() != null) {
				cubeId = busEntity.getCubeId();
			}
			exists = CoreFacade.getInstance().existCubeName(cbeName, cubeId, busEntity.getEnvId());
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}

		// The response text is "true" or "false".
		AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(String.valueOf(exists))));

		return xml;
	}

	public boolean update(HttpServletRequestResponse request, UserData userData) throws DogmaException {
		loadFromRequest(request, true);

		// Read before the core update, so the view check below runs only when the entity had a
		// cube id before the update and still has one after it.
		boolean isCreateCube = busEntity.getCubeId() != null;
		CoreFacade.getInstance().updateBusEntity(busEntity, processes, forms2, monEntityForms, panelForms, relatedEntities, staRelations,
				entDefinitionXml, entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, schBusClaActivity, cubeLoaded, canEdit,
				lastModified, objAccesses, docTypePermitted, cbeOwner, userData);

		// Modificaciones en el cubo.
		if (busEntity.getCubeId() != null) {
			if (isCreateCube) {
				// Llamada para componer mensajes al usuario
				Collection<?> views = CoreFacade.getInstance().checkViewsConsistency(busEntity.getCubeId(),
						schemaInfo, userData);

				if (views != null && views.size() > 0) {
					// The result is read by position: the first element is the deleted-views
					// message, the second the inconsistent-views message. A non-empty result must
					// hold at least two elements.
					Iterator<?> it = views.iterator();
					String messViewsDeleted = (String) it.next();
					String messInconsistentViews = (String) it.next();

					// Each warning is added only when its message text is non-empty.
					if (messViewsDeleted != null && !"".equals(messViewsDeleted)) {
						Collection<Object> params = new ArrayList<>();
						params.add(messViewsDeleted);
						addMessage(new DogmaException("msgIncCbeVwDeleted", params));
					}

					if (messInconsistentViews != null && !"".equals(messInconsistentViews)) {
						Collection<Object> params = new ArrayList<>();
						params.add(messInconsistentViews);
						addMessage(new DogmaException("msgWidInconsistent", params));
					}
				}
			}
		}

		return true;
	}

	public boolean include(HttpServletRequestResponse request, UserData userData) throws DogmaException {

		AjaxXml ajaxXml = new AjaxXml();
		loadFromRequest(request, true);
		// Unlike update, the insert also passes documents, but no cube owner or scheduled
		// activity.
		CoreFacade.getInstance().insertBusEntity(busEntity, processes, forms2, monEntityForms, panelForms, relatedEntities, documents, staRelations,
				entDefinitionXml, entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, cubeLoaded, canEdit, lastModified, objAccesses,
				docTypePermitted, userData);
		return true;
	}

}
