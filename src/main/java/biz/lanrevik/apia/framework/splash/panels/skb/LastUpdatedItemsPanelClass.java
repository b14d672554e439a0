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

/**
 * @class LastUpdatedItemsPanelClass
 * El paso final del desarrollo para implementar una nueva plantilla de búsqueda es:
 * Crear un panel extendido de GenericItemsPanel con las especializaciones que correspondan para la plantillas. Vea, por ejemplo, la clase en LastUpdatedItemsPanelClass que corresponde a la plantilla de últimas actualizaciones
 */
public class LastUpdatedItemsPanelClass extends GenericItemsPanel {

	private static final long serialVersionUID = -8497266147146673492L;

	/**
	 * Returns null when getItems returns null after a failed query, so super.refresh never
	 * receives a null collection. The limited flag is not used.
	 */
	public AjaxFunction refresh(boolean limited) {
		Collection<BusEntInstanceVo> allItems = getItems();
		return (allItems != null)?super.refresh(allItems) :null;
	}

	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(getItems());
    }

	/**
	 * Builds the filter from the template and category settings and returns at most this.amount
	 * instances. Returns null if the query throws DogmaException. Template ids are stored
	 * separated by '#' and passed to the filter separated by commas.
	 */
	Collection<BusEntInstanceVo> getItems() {
		Collection<BusEntInstanceVo> retorno = null;
		try {
			// Inicializa el filtro de busqueda
			BusEntInstFilterVo filter = new BusEntInstFilterVo();

			// Criterios de orden/ordenamiento: por última actualización e invertido
			filter.setOrderBy(BusEntInstFilterVo.ORDER_REG_DATE);
			// Reverses the order set above, so the newest updates come first.
			filter.invertOrder();
			
			// parámetro correspondiente a plantilla
			if (template != null && !template.isEmpty())
				filter.setBusEntIds(template.replace("#", ","));

			// parámetro correspondiente a categoría
			if (category != null && !category.isEmpty()) {
				Integer cId = null;
				CategoryVo cat = null;
				try {
					// The category setting may hold a numeric id or a name. Text that does not
					// parse as a number is looked up by name instead.
					cId = Integer.parseInt(category);
					cat = CategoryService.getInstance().getCategoryById(getConnectionApia(),  getUserData().getEnvironmentId(), cId);
				} catch (NumberFormatException nFEx) {
					cat = CategoryService.getInstance().getCategoryByName(getConnectionApia(),  category);
					if (cat != null) cId = cat.getCatId();
				}
				// The category filter is set only when an id was resolved; categoryId and catTitle
				// only when that category exists. An unknown name leaves the results unfiltered.
				if (cId != null) {
					filter.setCatId(cId);
				}
				if (cat != null) {
					// se almacena el valor actual del id correspondiente a categoría para regenerar el panel de forma dinámica si se seteó
					categoryId = cat.getCatId();
					// se almacena el valor actual del nombre correspondiente a categoría para regenerar el panel de forma dinámica si se seteó
					cat.setLanguage(getUserData().getLangId());
					TranslationManager.setTranslationByNumber(cat);
					catTitle = cat.getCatTitle();
				}
			}
			
			// Obtiene la información del usuario en sesión
	    	UserData user = getUserData();
			// Obtiene los últimos elementos ordenados según fecha de actualización con los criterios de búsqueda establecidos
	    	retorno = ExecutionFacade.getInstance().getEntInstancesForPanels(getConnectionApia(), this.amount, filter, user);
		} catch (DogmaException e) {
			// The error is logged and null is returned, so refresh also returns null.
			Log.error(StringUtil.toString(e));
		}
		return retorno;
	}
	
}
