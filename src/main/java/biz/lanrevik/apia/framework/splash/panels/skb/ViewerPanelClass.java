/*
 * Shows the items of one business entity. init resolves the entity from the "templateId" dashboard
 * parameter and picks the item URL from a dashboard named after that entity, falling back to
 * DEFAULT_DASHBOARD_ITEM_VIEWER. It also stores the entity's translated title. refresh sends that
 * title to the client function named after the unique id, and getItems queries that entity's
 * instances in inverted date order.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shows the items of the business entity given by the "templateId" dashboard parameter.
 */
public class ViewerPanelClass extends GenericItemsListPanel {
	// ###] SERIAL VERSION
	private static final long serialVersionUID = -1817664282680231993L;

	// ###] FIELDS
	Integer templateId = null;

	String itemTitle;
	String itemName;

	@Override
	public void init() {
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);

		Collection<String> templates = getDashboardParameter("templateId");
		if (templates != null && templates.size() > 0) {
			// This parse runs outside the try, so a non-numeric templateId throws out of init. A
			// missing parameter leaves templateId null.
			this.templateId = Integer.valueOf(((ArrayList<String>) templates).get(0));
		}
		UserData u = getUserData();
		int envId = u.getEnvironmentId();
		BusEntityVo busEnt;
		try {
			// Any exception in this block is only printed. itemName, itemTitle and the item URL
			// may then stay unset, and refresh shows "null" as the title.
			busEnt = CoreFacade.getInstance().getBusEntity(envId, templateId);
			this.itemName = busEnt.getBusEntName();
			// get the url
			boolean ok = BIFacade.getInstance().existDashboardName(getConnectionApia(), envId, itemName, null);
			if (ok) {
				int functionalityId = BIFacade.getInstance().getDashboardByName(getConnectionApia(), itemName)
						.getFncId();
				String functionalityUrl = FunctionalityService.getInstance()
						.getFunctionalityVo(getConnectionApia(), functionalityId).getFncUrl();
				super.setItemURL(functionalityUrl);
			} else {
				ok = BIFacade.getInstance().existDashboardName(getConnectionApia(), envId,
						"DEFAULT_DASHBOARD_ITEM_VIEWER", null);
				if (ok) {
					int functionalityId = BIFacade.getInstance()
							.getDashboardByName(getConnectionApia(), "DEFAULT_DASHBOARD_ITEM_VIEWER").getFncId();
					String functionalityUrl = FunctionalityService.getInstance()
							.getFunctionalityVo(getConnectionApia(), functionalityId).getFncUrl();
					super.setItemURL(functionalityUrl);
				}
			}

			// Translation happens after the URL lookup, so itemName stays the raw name and only
			// itemTitle is translated.
			busEnt.setLanguage(u.getLangId());
			TranslationManager.setTranslationByName(busEnt);
			this.itemTitle = busEnt.getBusEntTitle();
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	// ###] PUBLIC METHODS
	@Override
	public AjaxFunction refresh(boolean getInfo) {
		UserData u = getUserData();
		String uniqueId = getUniqueId();
		// The function name "fnc" plus the unique id plus "Refresh" must match the client function
		// that receives the title and id properties.
		AjaxFunction f = new AjaxFunction("fnc" + uniqueId + "Refresh");
		String title = "Mostrando items de la entidad " + this.itemTitle;
		f.addProperty("title", (Object) title);
		f.addProperty("id", (Object) getUniqueId());

		return f;
	}

	@Override
	public Collection<BusEntInstPanelResultVo> getItems() {
		UserData u = getUserData();
		// Read as the item search panel reads them, narrowed to the entity of "templateId"
		BusEntInstanceKBFilterVo filterVo = new BusEntInstanceKBFilterVo() {
			@Override
			public String getSQLFilter() {
				// Narrows the inherited SQL to one entity. For example, templateId 42 appends "
				// and bus_ent_id_auto = 42", and a null templateId appends "= null".
				return super.getSQLFilter() + " and bus_ent_id_auto = " + templateId;
			}
		};
		filterVo.init(u.getEnvironmentId(), u.getLangId());
		filterVo.setOrderBy(BusEntInstanceKBFilterVo.ORDER_DATE);
		// Inverts the date ordering set on the line above.
		filterVo.invertOrder();
		try {
			return CoreFacade.getInstance().getBusEntInstancesForPanelSearch(filterVo, u.getUserId());
		} catch (DogmaException e) {
			e.printStackTrace();
			// On failure an empty list is returned instead of null.
			return new ArrayList<BusEntInstPanelResultVo>();
		}
	}
}
