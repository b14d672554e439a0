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
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @class MostViewItemsPanelClass
 * El paso final del desarrollo para implementar una nueva plantilla de búsqueda es:
 * Crear un panel extendido de GenericItemsPanel con las especializaciones que correspondan para la plantillas. Vea, por ejemplo, la clase en LastUpdatedItemsPanelClass que corresponde a la plantilla de últimas actualizaciones
 */
public class MostViewItemsPanelClass extends GenericItemsPanel {

	private static final long serialVersionUID = 7717312512222792221L;
	/**
	 * cal and fecha are kept between calls. fecha is reassigned only when the day offset is
	 * non-zero.
	 */
	Calendar cal = GregorianCalendar.getInstance();
	Date fecha;
	/**
	 * 365 days applies until a user value is found. A value read once stays in this field for
	 * later calls, even if the parameter is later absent.
	 */
	private Integer daysCount = 365;
	
	/**
	 * The limited flag is not used. Returns null when getItems fails.
	 */
	public AjaxFunction refresh(boolean limited) {
		//Recupera la información de la configuración de daysCount
		Collection<BusEntInstanceVo> allItems = getItems();

		return (allItems != null)?super.refresh(allItems) :null;
	}

	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(getItems());
    }

	Collection<BusEntInstanceVo> getItems() {
		Collection<BusEntInstanceVo> retorno = null;
		
		// Obtiene la información de configuración para el parámetro de días.
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo uParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_DAYS_COUNT"));
			if (uParam != null && uParam.getUsrDshPnlVarValueNum() != null)
				daysCount = uParam.getUsrDshPnlVarValueNum();
		}
		
		// Parseo al número negativo para asi luego restar esa cantidad de días a la fecha del parámetro.
		Integer daysOffset = daysCount * -1;
		// Si el parámetro es distinto de cero
		if (!daysOffset.equals(0)) {
			// Se resta a la fecha actual los días ingresados desde configuración
			cal = GregorianCalendar.getInstance();
			// The offset is negative, so this moves back from now. For example, daysCount 30 gives
			// an offset of -30 and a start date 30 days ago. A daysCount of 0 means no start date
			// is applied.
			cal.add(Calendar.DATE, daysOffset);
			fecha = cal.getTime();
		}
		
		// Template ids separated by '#' are passed to the filter separated by commas.
		try {
			// Inicializa el filtro de busqueda
			BusEntInstFilterVo filter = new BusEntInstFilterVo();
			
			// parámetro correspondiente a plantilla
			if (template != null && !template.isEmpty())
				filter.setBusEntIds(template.replace("#", ","));

			// Criterios de orden/ordenamiento: por vistas
			filter.setOrderBy(BusEntInstFilterVo.ORDER_VIEWS);

			// parámetro correspondiente a categoría
			if (category != null && !category.isEmpty()) {
				Integer cId = null;
				CategoryVo cat = null;
				try {
					cId = Integer.parseInt(category);
					cat = CategoryService.getInstance().getCategoryById(getConnectionApia(),  getUserData().getEnvironmentId(), cId);
				} catch (NumberFormatException nFEx) {
					cat = CategoryService.getInstance().getCategoryByName(getConnectionApia(),  category);
					if (cat != null) cId = cat.getCatId();
				}
				// The category filter is set only when an id was resolved from a number or a
				// name; categoryId and catTitle only when that category exists. An unknown name
				// leaves results unfiltered by category.
				if (cId != null) {
					filter.setCatId(cId);
					if (cat != null) {
					// se almacena el valor actual del id correspondiente a categoría para regenerar el panel de forma dinámica si se seteó
					categoryId = cat.getCatId();
					// se almacena el valor actual del nombre correspondiente a categoría para regenerar el panel de forma dinámica si se seteó
					cat.setLanguage(getUserData().getLangId());
		        	TranslationManager.setTranslationByNumber(cat);
					catTitle = cat.getCatTitle();
					}
				}
			}
			
			// Establece días a mostrar si el parámetro es distinto de cero.
			if (!daysOffset.equals(0))
				filter.setDateFrom(fecha);
			
			// Obtiene la información del usuario en sesión
	    	UserData user = getUserData();
			// Obtiene los items más vistos en el periodo establecido según el criterio de ordenamiento y el filtro establecido
	    	retorno = ExecutionFacade.getInstance().getEntInstancesForPanels(getConnectionApia(), this.amount, filter, user);
		} catch (DogmaException e) {
			// The error is logged and null is returned, so refresh also returns null.
			Log.error(StringUtil.toString(e));
		}
		return retorno;
	}
	
}
