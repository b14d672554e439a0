/*
 * Builds a dashboard panel that shows ten fixed top-level functionalities as colored boxes, each
 * listing its non-folder children as clickable entries. init fills the fixed id list and builds a
 * hidden set from the owner's per-user panel parameters. draw looks each id up in the user's
 * functionality map, drops hidden or missing ones, sorts the rest by child count (most first) and
 * renders them. configure shows one checkbox per id, and configurationApply reads them back,
 * rebuilds the hidden set and writes "true"/"false" into the matching parameters. Both id
 * collections are shared state, so init must run before the other methods.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Each of the ten ids is paired with one parameter name of the form PARAM_MOD_FNC_..._ID. That
 * pairing is written out both in init and in configurationApply, so adding or changing an id means
 * editing the id list and both places to match.
 */
public class ModuleFunctionalitiesExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = -5481052323521300829L;

	/**
	 * Lista de funcionalidades
	 */
	private Collection<Integer> functionalityIds;
	/**
	 * Ids the user has switched off. draw and configure only read it; configurationApply empties
	 * and refills it on every save.
	 */
	private Collection<Integer> hiddenFunctionalityIds;

	/**
	 * One hex color without the leading '#' per rendered box, picked by position in draw's sorted
	 * list. There are ten entries for at most ten ids, so draw's index stays in range while the id
	 * list holds ten or fewer ids.
	 */
	private String[] borderColors = new String[] { "FADEDE", "FADEF4", "EEDEFA", "DEE1FA", "DEF3FA", "DEFAF5", "DEFAE1",
			"E8FADE", "F8FADE", "FAEADE" };

	@Override
	public void init() {
		setFocusable(true);
		// The order of these ids sets the order of the checkboxes in configure. draw re-sorts them
		// and does not use this order except to break ties.
		this.functionalityIds = new ArrayList<Integer>();
		// Inicializamos la lista de funcionalidades
		this.hiddenFunctionalityIds = new ArrayList<Integer>();
		this.functionalityIds.add(1);
		this.functionalityIds.add(23);
		this.functionalityIds.add(85);
		this.functionalityIds.add(25);
		this.functionalityIds.add(52);
		this.functionalityIds.add(46);
		this.functionalityIds.add(20);
		this.functionalityIds.add(8);
		this.functionalityIds.add(30);
		this.functionalityIds.add(34);
		// With no owner parameters nothing is hidden, so every id found in the user's map is
		// shown.
		if (getOwner().getParams() != null) {
			// Comprobar los parametros para ver las funcionalidades que se deben
			// quitar
			UsrDshPnlParameterVo iniProVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_INI_PRO_ID"));
			// An id is hidden only when its parameter exists with a non-null value other than
			// exactly "true". A missing parameter or a null value keeps it visible, and a value
			// such as "TRUE" or "false" hides it.
			if (iniProVo != null && iniProVo.getUsrDshPnlParValue() != null
					&& !"true".equals(iniProVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(1);
			UsrDshPnlParameterVo monVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_MON_ID"));
			if (monVo != null && monVo.getUsrDshPnlParValue() != null
					&& !"true".equals(monVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(23);
			UsrDshPnlParameterVo conVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_CON_ID"));
			if (conVo != null && conVo.getUsrDshPnlParValue() != null
					&& !"true".equals(conVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(85);
			UsrDshPnlParameterVo qryOnVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_ON_ID"));
			if (qryOnVo != null && qryOnVo.getUsrDshPnlParValue() != null
					&& !"true".equals(qryOnVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(25);
			UsrDshPnlParameterVo qryOffVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_OFF_ID"));
			if (qryOffVo != null && qryOffVo.getUsrDshPnlParValue() != null
					&& !"true".equals(qryOffVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(52);
			UsrDshPnlParameterVo qryAnVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_AN_ID"));
			if (qryAnVo != null && qryAnVo.getUsrDshPnlParValue() != null
					&& !"true".equals(qryAnVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(46);
			UsrDshPnlParameterVo manEntVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_MAN_ENT_ID"));
			if (manEntVo != null && manEntVo.getUsrDshPnlParValue() != null
					&& !"true".equals(manEntVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(20);
			UsrDshPnlParameterVo adminVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_ADMIN_ID"));
			if (adminVo != null && adminVo.getUsrDshPnlParValue() != null
					&& !"true".equals(adminVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(8);
			UsrDshPnlParameterVo envAdminVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_ENV_ADMIN_ID"));
			if (envAdminVo != null && envAdminVo.getUsrDshPnlParValue() != null
					&& !"true".equals(envAdminVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(30);
			UsrDshPnlParameterVo dsgnVo = getOwner().getParams()
					.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_DSGN_ID"));
			if (dsgnVo != null && dsgnVo.getUsrDshPnlParValue() != null
					&& !"true".equals(dsgnVo.getUsrDshPnlParValue()))
				this.hiddenFunctionalityIds.add(34);
		}
	}

	@Override
	public String draw() {
		// When notEmpty rejects the map, nothing is rendered and draw returns an empty string.
		HashMap<Integer, FunctionalityVo> functionalitiesMap = getUserData().getAllFunctionalities();
		StringBuilder html = new StringBuilder();
		if (CollectionUtil.notEmpty(functionalitiesMap)) {
			// Sized for the full id list, since at most that many functionalities can pass the
			// filters below.
			ArrayList<FunctionalityVo> functionalities = new ArrayList<FunctionalityVo>(
					CollectionUtil.size(this.functionalityIds));
			FunctionalityVo functionalityVo;
			for (Integer n : this.functionalityIds) {
				// Si la funcionalidad esta escondida se debe quitar
				if (this.hiddenFunctionalityIds.contains(n))
					continue;
				// Ids that are not in the user's map are skipped silently, so the panel only shows
				// what this map contains.
				functionalityVo = functionalitiesMap.get(n);
				if (functionalityVo == null)
					continue;
				functionalities.add(functionalityVo);
			}
			int colorCounter = 0;
			// Ordenar funcionalidades de mayor a menor
			Collections.sort(functionalities, new FunctionalityChildCountComparator());
			for (FunctionalityVo f : functionalities) {
				// colorCounter advances even when buildModuleHtml returns an empty string. A box's
				// color therefore follows its position in the sorted list, not its position among
				// the boxes that are actually shown.
				html.append(buildModuleHtml(f, this.borderColors[colorCounter++]));
			}
		}
		return html.toString();
	}

	private String buildModuleHtml(FunctionalityVo f, String borderColor) {
		// The unique id prefixes the box class so that the CSS rules from writeCSS, which use the
		// same prefix, apply only to this panel instance.
		String uniqueId = getUniqueId();
		StringBuilder html = new StringBuilder();
		boolean showFunctionality = false;
		html.append("<div class='" + uniqueId + "Module' style='border-color: #" + borderColor + "'>");
		html.append("<div class='subTitle'>");
		html.append(StringUtil.escapeHTML(f.getFncTitle()));
		html.append("</div>");
		html.append("<div class='moduleFunctionalities'>");
		if (CollectionUtil.notEmpty(f.getChilds()))
			for (FunctionalityVo child : f.getChilds()) {
				// Folder-type children are not listed and do not count toward showing the box.
				if (FunctionalityVo.FNC_TYPE_FOLDER.equals(child.getFncType()))
					continue;
				showFunctionality = true;
				// The title is escaped twice because it sits inside a JavaScript string that is
				// itself inside an HTML attribute. The click opens a new tab with the child's
				// title, URL and id.
				html.append("<div class='moduleFunctionality focusable' onclick=\"TAB_CONTAINER.addNewTab('"
						+ StringUtil.escapeHTML(StringUtil.escapeHTML(child.getFncTitle())) + "', '"
						+ child.getFncUrl() + "','"
						+ biz.lanrevik.sdk.util.StringUtil.toString(child.getFncId()) + "');\">");
				html.append(StringUtil.escapeHTML(child.getFncTitle()));
				html.append("</div>");
			}
		html.append("</div>");
		// Si no hay funcionalidades visibles no se debe mostrar el panel.
		html.append("</div>");
		// A module whose children are all folders, or that has no children, gives an empty string,
		// so no box is drawn for it.
		return showFunctionality ? html.toString() : "";
	}

	/**
	 * This panel has no refresh, action or script behavior, so each of these hooks returns null.
	 */
	@Override
	public AjaxFunction refresh(boolean forceCacheReparse) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> parameterMap) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	/**
	 * The rules are scoped by the same unique-id prefix used in buildModuleHtml. Boxes are 250px
	 * wide, inline-block and floated left, so they wrap across the panel width.
	 */
	@Override
	public String writeCSS() {
		StringBuilder builder = new StringBuilder();
		String uniqueId = getUniqueId();
		builder.append("div." + uniqueId
				+ "Module { display: inline-block; float: left; margin-left: 5px; margin-right: 5px; margin-bottom: 5px; padding: 5px; width: 250px; }");
		builder.append("div." + uniqueId + "Module div.moduleFunctionalities { padding-left: 10px; }");
		builder.append("div." + uniqueId
				+ "Module div.moduleFunctionalities div.moduleFunctionality { cursor: pointer; }");
		return builder.toString();
	}

	/**
	 * The configuration is cleared first so that repeated calls do not add duplicate checkboxes.
	 */
	@Override
	public void configure() {
		PanelConfiguration config = getConfiguration();
		config.removeAll();
		HashMap<Integer, FunctionalityVo> functionalitiesMap = getUserData().getAllFunctionalities();
		if (CollectionUtil.notEmpty(functionalitiesMap)) {
			FunctionalityVo functionalityVo;
			for (Integer n : this.functionalityIds) {
				functionalityVo = functionalitiesMap.get(n);
				if (functionalityVo == null)
					continue;
				// The checkbox key "mdlSee" + id must match the key read in configurationApply. A
				// box starts checked unless its id is currently hidden.
				config.addCheckbox("mdlSee" + n.toString(), functionalityVo.getFncTitle(),
						!this.hiddenFunctionalityIds.contains(n));
			}
		}
	}

	/**
	 * The hidden set is emptied first so that it reflects only this save. An id absent from the
	 * user's map is neither re-hidden nor written.
	 */
	@Override
	public Result configurationApply() {
		PanelConfiguration config = getConfiguration();
		HashMap<Integer, FunctionalityVo> allFunctionalities = getUserData().getAllFunctionalities();
		// El usuario esconde o muestra un modulo completo, las funcionalidades
		// que configura esas se deben agregar a la lista
		// Al guardar las funcionalidades que no estan se quitan de la lista de
		// funcionalidades escondidas
		CollectionUtil.clear(this.hiddenFunctionalityIds);
		try {
			if (CollectionUtil.notEmpty(allFunctionalities)) {
				FunctionalityVo functionality;
				UsrDshPnlParameterVo usrPnlParam;
				boolean show;
				PnlParameterVo pnlParam;
				for (Integer n : this.functionalityIds) {
					functionality = allFunctionalities.get(n);
					if (functionality == null)
						continue;
					// Only the exact string "true" counts as checked. An unchecked or missing
					// checkbox value hides the id.
					show = "true".equals(config.getValue("mdlSee" + n.toString()));
					// Each case follows the same steps: record a hidden id, find the user's stored
					// parameter, and create it from the panel's definition if it is absent. It
					// then stores "true" or "false". An id without a case is skipped.
					switch (n) {
					case 1:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_INI_PRO_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(1);
						// When the user has no stored parameter, the panel-level parameter is
						// looked up by name for this environment and panel. A user parameter is
						// then added through the owner.
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_INI_PRO_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_INI_PRO_ID");
						}
						// This continue moves to the next id in the for loop, not just out of the
						// switch. Nothing is stored for this id, but its hidden-set change above
						// still applies to the current render.
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 23:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_MON_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(23);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_MON_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_MON_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 85:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_CON_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(85);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_CON_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_CON_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 25:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_ON_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(25);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_QRY_ON_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_QRY_ON_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 52:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_OFF_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(52);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_QRY_OFF_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_QRY_OFF_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 46:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_QRY_AN_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(46);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_QRY_AN_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_QRY_AN_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 20:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_MAN_ENT_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(20);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_MAN_ENT_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_MAN_ENT_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 8:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_ADMIN_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(8);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_ADMIN_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_ADMIN_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 30:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_ENV_ADMIN_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(30);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_ENV_ADMIN_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_ENV_ADMIN_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;

					case 34:
						usrPnlParam = getOwner().getParams()
								.get(getOwner().getPnlParamUniqueId("PARAM_MOD_FNC_DSGN_ID"));
						if (!show)
							this.hiddenFunctionalityIds.add(34);
						if (usrPnlParam == null) {
							pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
									getOwner().getPnlId(), "PARAM_MOD_FNC_DSGN_ID", this);
							if (pnlParam != null)
								usrPnlParam = getOwner().addNewPnlParameter(pnlParam.getPnlParId(),
										"PARAM_MOD_FNC_DSGN_ID");
						}
						if (usrPnlParam == null)
							continue;
						if (show)
							usrPnlParam.setUsrDshPnlParValue("true");
						else
							usrPnlParam.setUsrDshPnlParValue("false");
						break;
					}
				}
			}
		} catch (DogmaException e) {
			// A DogmaException ends the loop early. Ids not yet processed stay out of the hidden
			// set, and the content is still reloaded.
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}
		// The content is reloaded so that draw runs again with the new hidden set.
		return Result.RELOAD_CONTENT;
	}

	/**
	 * No XML, navigation, chart or RSS output is produced, so these hooks return null.
	 */
	@Override
	public Xml generateXml() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	/**
	 * Comparador de funcionalidades
	 */
	private class FunctionalityChildCountComparator implements Comparator<FunctionalityVo> {

		/**
		 * Subtracting two non-negative sizes cannot overflow, so the result's sign gives the
		 * descending order directly.
		 */
		@Override
		public int compare(FunctionalityVo o1, FunctionalityVo o2) {
			// Orden descendente por cantidad de hijos
			return CollectionUtil.size(o2.getChilds()) - CollectionUtil.size(o1.getChilds());
		}

	}

}
