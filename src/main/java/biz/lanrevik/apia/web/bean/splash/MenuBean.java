/*
 * Builds the XML that feeds a menu: a title search over the user's functionalities, and the
 * visible children of one functionality. Search results are bucketed as favorites, then
 * recommended, then the rest, and each bucket is sorted with a comparator that is given the pruned
 * search text. Both methods set the user's language and data on each functionality and translate
 * it before its title is read. The two comparators are built once in the constructor and reused by
 * every filterMenu call.
 */
package biz.lanrevik.apia.web.bean.splash;

import biz.lanrevik.apia.vo.comparators.FunctionalityComparator;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.comparator.FunctionalityTitleComparator;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MenuBean extends BasicBean {

	private static final long serialVersionUID = 4230020275124870568L;

	private static final String SEARCH_PARAM = "search";
	private static final String FUNCTIONALITY_TAG = "functionality";
	private static final String AMOUNT_PROPERTY = "amount";
	private static final String FNC_ID_PARAM = "fncId";
	private static final String IS_FAV_PROPERTY = "isFav";
	private static final String TITLE_PROPERTY = "title";
	private static final String SHOW_PROPERTY = "show";
	private static final String URL_PROPERTY = "url";
	
	/**
	 * Orders children by position once the constructor sets its filter; filterMenu uses it for
	 * every id except the environment-sorted ones.
	 */
	private FunctionalityComparator defaultComparator = new FunctionalityComparator(new FunctionalityFilterVo());
	/**
	 * Orders by name; used only when the environment parameter prmtEnvSortFunc is on and the
	 * requested id is one of the listed ones.
	 */
	private FunctionalityComparator envSortComparator;
	
	public MenuBean() {
		FunctionalityFilterVo filter = new FunctionalityFilterVo();
		filter.setOrderBy(FunctionalityFilterVo.ORDER_NAME);
		
		envSortComparator = new FunctionalityComparator(filter);
		
		defaultComparator.getFilter().setOrderBy(FunctionalityFilterVo.ORDER_POSITION);
	}
	/**
	 * Filtra las funcionalidades en base a los datos ingresados en el buscador.
	 * @param rr
	 */
	public String filterFunctionality(HttpServletRequestResponse rr) {
		UserData userData = getUserData(rr);
		
		// Se obtiene el texto de filtro
		String searchText = StringUtil.noNull(getParameterAsString(rr, SEARCH_PARAM)).toLowerCase();
		
		// Me traigo todas las funciones del usuario
		Collection<FunctionalityVo> userFunc = userData.getFunctionalities();
		
		List<FunctionalityVo> matchFuncsFav = new ArrayList<FunctionalityVo>();
		List<FunctionalityVo> matchFuncsRecommended = new ArrayList<FunctionalityVo>();
		List<FunctionalityVo> matchFuncsOthers = new ArrayList<FunctionalityVo>();
		List<FunctionalityVo> matchFuncs  = null;
		
		// The search text is lowercased and then stripped with removeSpecials, and each title gets
		// the same two steps, so the match below compares like with like. An empty search text
		// matches every title, because indexOf of an empty string is 0.
		String pruneSearchText = com.st.util.StringUtil.removeSpecials(searchText);
		
		// A null or empty collection leaves all three buckets empty, so the reply carries amount 0
		// and no children.
		if (CollectionUtil.notEmpty(userFunc)) {
			for (FunctionalityVo functionalityVo: userFunc) {
				// Reseteo los datos del usuario
				functionalityVo.setLanguage(userData.getLangId());
				functionalityVo.setUserData(userData);
				// Translation must come before the title is read, otherwise the match and the sort
				// would use the untranslated title.
				TranslationManager.setTranslationByNumber(functionalityVo);
				
				String fTitle = functionalityVo.getFncTitle();
				//Si es family no la agrego y verifico si el titulo matchea la busqueda.
				if (!FunctionalityVo.FNC_TYPE_FOLDER.equals(functionalityVo.getFncType())) {
				
					if (com.st.util.StringUtil.removeSpecials(fTitle).toLowerCase().indexOf(pruneSearchText) > -1) {
						// A favorite goes only to the favorites bucket even if it is also
						// recommended, so each match lands in exactly one bucket.
						if (userData.isFavoriteFunctionality(functionalityVo.getFncId()))
							matchFuncsFav.add(functionalityVo);
						else if (functionalityVo.isFncRecommended())
							matchFuncsRecommended.add(functionalityVo);
						else
							matchFuncsOthers.add(functionalityVo);
					}
				}
			}
		}
		
		// Each bucket is sorted on its own and the three are then concatenated, so bucket order
		// outranks title order: a favorite that sorts last by title still comes before every
		// recommended match.
		Collections.sort(matchFuncsFav, new FunctionalityTitleComparator(pruneSearchText));
		Collections.sort(matchFuncsRecommended, new FunctionalityTitleComparator(pruneSearchText));
		Collections.sort(matchFuncsOthers, new FunctionalityTitleComparator(pruneSearchText));
		
		matchFuncs = new ArrayList<FunctionalityVo>();
		matchFuncs.addAll(matchFuncsFav);
		matchFuncs.addAll(matchFuncsRecommended);
		matchFuncs.addAll(matchFuncsOthers);
		
		Xml xml = new Xml(SEARCH_PARAM);
		// amount counts every match before the visibility test below, so it can be larger than the
		// number of functionality children emitted.
		xml.addProperty(AMOUNT_PROPERTY, (Object) Integer.toString(CollectionUtil.size(matchFuncs)));
		for (FunctionalityVo fVo: matchFuncs) {
			// Si es automático o el padre es automático o el padre del padre es automático,
			// no se muestra.
			if ( ! fVo.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU) && 
				 ! ( fVo.getFatherVo() != null && fVo.getFatherVo().getFlagValue(18) ) && 
				 ! ( fVo.getFatherVo() != null && fVo.getFatherVo().getFatherVo() != null && 
						fVo.getFatherVo().getFatherVo().getFlagValue(18) ) ) {
				Xml childXml = new Xml(FUNCTIONALITY_TAG);
				String title = "";
				// A father whose id is -1 adds no prefix. Otherwise the father's title is shown in
				// parentheses: father Reports and child Sales give show "(Reports) Sales", while
				// title stays "Sales".
				if (fVo.getFatherVo() != null && fVo.getFatherVo().getFncId().intValue() != -1) {
					title = "(" + fVo.getFatherVo().getFncTitle() + ") ";
				}
				String url = StringUtil.replaceAll(fVo.getFncUrl(), "%3F", "?");
				childXml.addProperty(FNC_ID_PARAM, (Object) fVo.getFncId().toString());
				childXml.addProperty(IS_FAV_PROPERTY, (Object) BooleanUtils.toString(userData.isFavoriteFunctionality(fVo.getFncId())));
				childXml.addProperty(TITLE_PROPERTY, (Object) com.st.util.StringUtil.escapeHTML(fVo.getFncTitle()));
				childXml.addProperty(SHOW_PROPERTY, 
					(Object) com.st.util.StringUtil.escapeHTML(title + fVo.getFncTitle()));
				childXml.addProperty(URL_PROPERTY, (Object) url);
				
				xml.addChild(null, childXml);
			}
		}
		return xml.generate();
	}
	
	
	public String filterMenu(HttpServletRequestResponse rr){
		UserData userData = getUserData(rr);
		Integer fncId = getParameterAsInteger(rr, FNC_ID_PARAM);
		// An unknown id leaves sons null, and the reply is an empty childs element.
		FunctionalityVo fncVo = userData.getAllFunctionalities().get(fncId);
		ArrayList<FunctionalityVo> sons = null;
		if (fncVo != null) {
			// The children are copied into a new list, so sorting reorders only the copy and not
			// the functionality's own children.
			sons = new ArrayList<FunctionalityVo>(CollectionUtil.size(fncVo.getChilds()));
			CollectionUtil.addAll(sons, fncVo.getChilds());
			// Name order applies only when this parameter is on for the user's environment and the
			// id is 8, 30, 34 or 38; all other requests sort by position.
			boolean envSortFunc = EnvParameters.getEnvParameterBoolean(userData.getEnvironmentId(), "prmtEnvSortFunc");
			if (envSortFunc && (fncId.equals(8) ||
					fncId.equals(30) ||
					fncId.equals(34) || 
					fncId.equals(38))) {
				Collections.sort(sons, envSortComparator);
			} else {
				Collections.sort(sons, defaultComparator);
			}
		}
		
		
		Xml xml = new Xml("childs");
		if (CollectionUtil.notEmpty(sons)) {
			for (FunctionalityVo functionalityVo2 : sons) {
				// Recorro todos los hijos
				boolean selected = false;
				// Neither flag is changed later, so selected and mustOpen are always emitted as
				// false.
				boolean open = false;
				// Se omiten las automáticas y las familias sin hijos
				if (!(functionalityVo2.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU) || 
						(FunctionalityVo.FNC_TYPE_FOLDER.equals(functionalityVo2.getFncType()) && !functionalityVo2.hasChilds()))) {
					// Obtengo el url
					String url = StringUtil.replaceAll(functionalityVo2.getFncUrl(), "%3F", "?");
					// Seteo el language
					functionalityVo2.setLanguage(userData.getLangId());
					functionalityVo2.setUserData(userData);
					// Traduzco la funcionalidad
					TranslationManager.setTranslationByNumber(functionalityVo2);
					Xml categ = new Xml("category");
					categ.addProperty("id", (Object) functionalityVo2.getFncId().toString());
					categ.addProperty("isFav", (Object) BooleanUtils.toString(userData.isFavoriteFunctionality(functionalityVo2.getFncId())));
					// The label is read after translation, while the url was taken before it.
					categ.addProperty("label", (Object) com.st.util.StringUtil.escapeHTML(functionalityVo2.getFncTitle()));
					categ.addProperty("url", (Object) url);
					categ.addProperty("urlAjx", (Object) functionalityVo2.getFncId().toString());
					categ.addProperty("selected", (Object) BooleanUtils.toString(selected));
					categ.addProperty("mustOpen", (Object) BooleanUtils.toString(open));
					// childsCount and itemsCount both hold the number of direct children, hidden
					// ones included.
					categ.addProperty("childsCount", (Object) Integer.toString(CollectionUtil.size(functionalityVo2.getChilds())));
					categ.addProperty("itemsCount", (Object) Integer.toString(CollectionUtil.size(functionalityVo2.getChilds())));
					categ.addProperty("type", (Object) functionalityVo2.getFncType());
					categ.addProperty("openInside", (Object) BooleanUtils.toString(functionalityVo2.getFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW)));
					xml.addChild(null, categ);
				}
			}
		}
		return xml.generate();
	}
}
