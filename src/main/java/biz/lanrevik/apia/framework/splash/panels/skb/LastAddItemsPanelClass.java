/*
 * Lists the most recently created entity instances for a generic items panel. getItems() builds a
 * filter sorted by creation date with the order inverted. The filter can be narrowed to templates
 * from the "#"-separated template setting, and to a category given either by id or by name. It
 * then loads up to `amount` instances. refresh() and the RSS feed both call getItems(), so each of
 * them queries the database again.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.design.CategoryService;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.Collection;

// Generic items panel listing the most recently added entity instances
public class LastAddItemsPanelClass extends GenericItemsPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = 4722839078284558814L;

	@Override
    public AjaxFunction refresh(boolean forceReload) {
		Collection<BusEntInstanceVo> instances = this.getItems();
		// getItems() returns null when loading failed, and the panel then returns no refresh
		// function.
		if (instances != null) return super.refresh(instances);
		else return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(this.getItems());
	}

	@Override
    Collection<BusEntInstanceVo> getItems() {
		Collection<BusEntInstanceVo> entities = null;

		try {
			BusEntInstFilterVo filter = new BusEntInstFilterVo();
			filter.setOrderBy(BusEntInstFilterVo.ORDER_CREATE_DATE);
			// Inverting the creation-date order places the latest instances first, since only the
			// first `amount` are loaded.
			filter.invertOrder();

			//Filter by template ID?
			if(template != null && !template.isEmpty()) filter.setBusEntIds(template.replace("#", ","));

			//Filter by category ID or name?
			if(category != null && !category.isEmpty()) {
				// A numeric setting such as "12" is looked up as a category id; a non-numeric one
				// fails to parse and is looked up by name instead.
				Integer categoryId = null;
				CategoryVo categoryVo = null;
				try {
					categoryId = Integer.parseInt(category);
					categoryVo = CategoryService.getInstance().getCategoryById(this.getConnectionApia(), getUserData().getEnvironmentId(), categoryId);
				} catch (NumberFormatException nfe) {
					categoryVo = CategoryService.getInstance().getCategoryByName(this.getConnectionApia(), category);
					if (categoryVo != null) categoryId = categoryVo.getCatId();
				}
				// A numeric id filters the list even when no category with that id is found; the
				// inherited id and title are set only when the category exists.
				if (categoryId != null) {
					filter.setCatId(categoryId);
				}
				if (categoryVo != null) {
					// Also sets the inherited categoryId and catTitle, with the title translated
					// into the user's language.
					this.categoryId = categoryVo.getCatId();
					categoryVo.setLanguage(getUserData().getLangId());
					TranslationManager.setTranslationByNumber(categoryVo);
					this.catTitle = categoryVo.getCatTitle();
				}
			}

			UserData userData = this.getUserData();
			// `amount` caps how many instances are returned.
			entities = ExecutionFacade.getInstance().getEntInstancesForPanels(this.getConnectionApia(), this.amount, filter, userData);
		} catch (DogmaException e) {
			// Errors are only logged, leaving entities null.
			Log.error(StringUtil.toString(e));
		}

		return entities;
	}
}
