package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.vo.comparators.FunctionalityComparator;
import biz.lanrevik.apia.vo.comparators.FunctionalityLevelComparator;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionalitiesBean extends BasicListBean<FunctionalityVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	private static final String FUNCTIONALITY_TAG	= "functionality";
	private static final String ENVIRONMENT_TAG		= "environment";
	private static final String TITLE_TAG			= "title";
	private static final String FATHER_TAG			= "father";
	private static final String TYPE_TAG			= "type";
	private static final String SELECTED_TAG		= "selected";

	/**
	 * Id indicante l'assenza di id padre.
	 */
	private static final int NO_FATHER_ID = -1;

	/**
	 * I dati estratti dalla base dati.
	 */
	private Collection<FunctionalityVo> functionalities = null;

	/**
	 * Specifica se il bean opera in modalita` albero.
	 */
	private boolean treeMode = false;

	/**
	 * Costruttore di default.
	 *
	 * @param modalObjName - il nome dell'oggetto
	 */
	public FunctionalitiesBean(String modalObjName) {
		super(modalObjName);
	}

	/**
	 * Si occupa di tradurre i label delle funzionalita` specifiche.
	 * 
	 * @param userData - i dati dell'utente
	 */
	private void translateTitles(UserData userData) {
		if(CollectionUtil.notEmpty(functionalities)) {
			for(FunctionalityVo vo : functionalities) {
				if(vo.getFncId() != null) {
					if(vo.getFncId().intValue() < 1000 && vo.getFncTitle().startsWith("mnu")) {
						vo.setFncTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), vo.getFncTitle()));
					}
				} else {
					vo.setFncTitle("");
				}
				
				if(vo.getFatherVo() != null) {
					if(vo.getFatherVo().getFncId() != null) {
						if(vo.getFatherVo().getFncId().intValue() < 1000 && vo.getFatherVo().getFncTitle().startsWith("mnu")) {
							vo.getFatherVo().setFncTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), vo.getFatherVo().getFncTitle()));
						}
					} else {
						vo.getFatherVo().setFncTitle("");
					}
				}
			}
		}
	}

	/**
	 * Esegue il paging dei dati.
	 * 
	 * @param response - il wrapper request-response
	 * @param firstRow - posizione della prima riga
	 * @param filter - il filtro da applicare
	 * 
	 * @return NavigationVo - i dati in formato paginato
	 */
	private NavigationVo paginate(HttpServletRequestResponse response, Integer firstRow, FunctionalityFilterVo filter) {
		NavigationVo nav = new NavigationVo();
		ArrayList<FunctionalityVo> toView = new ArrayList<FunctionalityVo>();
		
		if(CollectionUtil.notEmpty(functionalities)) {
			for(FunctionalityVo vo : functionalities) {
				if(filter.match(vo)) {
					toView.add(vo);
				}
			}
			Collections.sort(toView, new FunctionalityComparator(filter));
			nav.setMaxCount(toView.size());
			nav.setData((ArrayList)CollectionUtil.subCollection(toView, firstRow.intValue() - 1, returnRowsPerPage()));
		} else {
			nav.setMaxCount(0);
			nav.setData(toView);
		}

		return nav;
	}
	
	/**
	 * Indica se la <code>functionality</code> e` discendente di almeno una delle funzionalita` del campo <code>ids</code>
	 * oppure corrisponde a quest'ultima.
	 * 
	 * @param functionality - la funzionalita` da verificare
	 * @param ids - lista delle funzionalita` potenzialmente antenate
	 * @param functionalities - tutte le funzionalita` dell'ambiente selezionato
	 * 
	 * @return Boolean - <code><b>true</b></code> se la <code>functionality</code> e` discendente di una delle funzionalita` di <code>ids</code>,
	 * corrisponde ad una delle funzionalita` di <code>ids</code>, <code><b>false</b></code> altrimenti
	 */
	private Boolean isDescendantOfAny(FunctionalityVo functionality, 
			List<Integer> ids, 
			HashMap<Integer,FunctionalityVo> functionalities) {

		if(functionality == null || ids == null || ids.size() == 0) {
			return Boolean.FALSE;
		}
		
		for(Integer id : ids) {
			// la funzionalita` corrente corrisponde ad almeno una delle funzionalita` del campo <code>ids</code>
			if(id.equals(functionality.getFncId())) {
				return Boolean.TRUE;
			}
			// verifica ricorsivamente gli antenati della funzionalita` corrente
			if(functionality.getFatherVo() != null) {
				if(isDescendantOfAny(
						functionalities.get(functionality.getFatherVo().getFncId()), 
						ids, 
						functionalities)) {
					return Boolean.TRUE;
				}
			}
		}
		
		return Boolean.FALSE;
	}

	/**
	 * Indica il numero di elementi per pagina.
	 * 
	 * @return int - il numero di elementi per pagina
	 */
	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}
	
	/**
	 * Legge la lista delle risorse a partire dalla filter, ma con paginazione.
	 * Utilizzato per la visualizzazione.
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		UserData uData = getUserData(response);
		FunctionalityFilterVo tmpFilter;
		Integer firstRow;
		
		try {
			// determina la riga da cui parte la visualizzazione
			if (currentPage.intValue()<=0) {
				currentPage = 1;
			}
			Integer endRow = Integer.valueOf(currentPage.intValue()*returnRowsPerPage());
			firstRow = Integer.valueOf(endRow.intValue()-returnRowsPerPage()+1);
			
			// costruisce il filtro
			tmpFilter = (FunctionalityFilterVo) filter;
			tmpFilter.setEnvId(tmpFilter.getEnvId());
			
			// recupera la collezione di dati (indipendentemente dalla paginazione)
			functionalities = (Collection<FunctionalityVo>) CoreFacade.getInstance().getAllFunctionalitiesList(tmpFilter).getData();
			// traduce i nomi
			translateTitles(uData);

			// esegue il paging sulle funzionalita`
			return paginate(response, firstRow, tmpFilter);
		} catch(DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	/**
	 * Legge l'input - solitamente post - effettuato dall'utente.
	 * 
	 * ATTENZIONE - non effettua il recupero dei dati.
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public void init(HttpServletRequestResponse response) {
		super.init(response);
	
		treeMode = getParameterAsBoolean(response, "tree");
	}

	/**
	 * Inizializza il filtro di ricerca per questo bean.
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response) {
		filter = new FunctionalityFilterVo();
	}

	/**
	 * Crea i dati da presentare all'utente per ogni singola colonna 
	 * presente nella lista presentata.
	 * 
	 * @param vo: l'oggetto 
	 * @param response - il wrapper request-response
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		FunctionalityVo fnc = (FunctionalityVo)vo;
		Collection<AjaxCell> col = new ArrayList<AjaxCell>();
		
		col.add(new AjaxCell(StringUtil.escapeHTML(fnc.getFatherVo().getFncTitle())));
		col.add(new AjaxCell(StringUtil.escapeHTML(fnc.getFncTitle())));

		AjaxRow row = new AjaxRow(col);
		row.addProperty("id", fnc.getFncId());
		
		return row;
	}

	/**
	 * Crea i dati da presentare all'utente per ogni singola colonna aggiuntiva 
	 * presente nella lista presentata.
	 * 
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		return null;
	}

	/**
	 * Restituisce il prefisso gestito dal bean.
	 *
	 * @return deve ritornare il nome del prefisso
	 */
	@Override
	public String getPrefix() {
		return (treeMode) ? "FncTree" : "Fnc";
	}
	
	/**
	 * Carica lo XML per la versione in modalita` albero.
	 * 
	 * @param response - il wrapper request-response
	 */
	public void loadFunctionalitiesTreeMode(HttpServletRequestResponse response) {
		UserData uData = getUserData(response);
		Xml xmlFnc, xml = new Xml("result");
		Collection<Integer> idsSel;
		HashMap<Integer,FunctionalityVo> allTemp = null;
		
		xml.setMainTag(true);
		
		try {
			idsSel = StringUtil.splitToColInt(getParameterAsString(response, "idsSel"), ";");
			
			FunctionalityFilterVo filter = (FunctionalityFilterVo)this.filter;
			filter.setEnvId(getParameterAsInteger(response, "txtEnvId"));
			filter.setTreeMode(true);
			
			// se l'albero e` globale vengono visualizzate tutte le funzionalita` dell'ambiente corrente,
			// altrimenti non mostra le seguenti voci nella ricerca
			List<Integer> idsNoShow = null;
			if(!getParameterAsBoolean(response, "global") && Parameters.HIDE_FUNC_IN_ENV_PROFILES) {
				idsNoShow = new ArrayList<Integer>();
				idsNoShow.add(Integer.valueOf(8));
				idsNoShow.add(Integer.valueOf(34));
				idsNoShow.add(Integer.valueOf(21));
			}
			
			// recupera la collezione di dati (indipendentemente dalla paginazione)
			functionalities = (Collection<FunctionalityVo>) CoreFacade.getInstance().getAllFunctionalitiesList(filter).getData();
			
			// recupera le traduzioni delle funzionalita`
			if(CollectionUtil.notEmpty(functionalities)) {
				allTemp = new HashMap<Integer, FunctionalityVo>();
				TranslationVo tVo;
				for(FunctionalityVo func : functionalities) {
					if(FunctionalityVo.FNC_TYPE_FOLDER.equals(func.getFncType())) {
						tVo = TranslationManager.getTranslation(
								false, 
								uData.getEnvironmentId(), 
								"U", 
								func.getFncTitle(), 
								uData.getLangId());
						if(tVo != null) {
							if(tVo.getTransName() != null) {
								func.setFncTitle(tVo.getTransName());
							}
							if(tVo.getTransTooltip() != null) {
								func.setFncToolTip(tVo.getTransTooltip());
							}
						}
						// la lista delle funzionalita` preparata per la ricerca dei padri tra le funzionalita`
						allTemp.put(func.getFncId(), func);
					} else {
						tVo = TranslationManager.getTranslation(
								false, 
								uData.getEnvironmentId(), 
								"U", 
								func.getFncTitle(), 
								uData.getLangId());
						if(tVo != null) {
							if(tVo.getTransName() != null) {
								func.setFncTitle(tVo.getTransName());
							}
							if(tVo.getTransTooltip() != null) {
								func.setFncToolTip(tVo.getTransTooltip());
							}
						}
					}
				}
				
				// risolve i padri delle funzionalita`
				for(FunctionalityVo func : functionalities) {
					if(func.getFatherVo().getFncId() != null) {						
						
						// associa i padri alle varie funzionalita`
						func.setFatherVo(allTemp.get(func.getFatherVo().getFncId()));
						
						tVo = TranslationManager.getTranslation(
								false, 
								uData.getEnvironmentId(), 
								"U", 
								func.getFncTitle(), 
								uData.getLangId());
						if(tVo != null) {
							if(tVo.getTransName() != null) {
								func.setFncTitle(tVo.getTransName());
							}
							if(tVo.getTransTooltip() != null) {
								func.setFncToolTip(tVo.getTransTooltip());
							}
						}
					}
				}
			
				// identifica i vari padri per ogni funzionalita`
				for(FunctionalityVo func : functionalities) {
					func.getFathers();
				}
				
				// traduce i nomi
				translateTitles(uData);
				
				// ordina le funzionalita` per livello di profondita` dell'albero
				Collections.sort((List<FunctionalityVo>)functionalities, new FunctionalityLevelComparator(true));
				
				// crea il file XML di risposta ad AJAX
				for(FunctionalityVo func : functionalities) {
					
					// se il campo <code>idsNoShow</code> e` valorizzato, non visualizza le funzionalita` corrispondenti
					// ne` le funzioni discendenti di funzionalita` ivi presenti
					if(idsNoShow != null && isDescendantOfAny(func, idsNoShow, allTemp)) {
						continue;
					}
					
					xmlFnc = new Xml(FUNCTIONALITY_TAG);
					xmlFnc.addProperty("id", func.getFncId());
					xmlFnc.addProperty(TITLE_TAG, (Object) StringUtil.escapeHTML(func.getFncTitle()));
					xmlFnc.addProperty(FATHER_TAG, Integer.valueOf((func.getFatherVo() != null && func.getFatherVo().getFncId() != null) ? func.getFatherVo().getFncId().intValue() : NO_FATHER_ID));
					xmlFnc.addProperty(TYPE_TAG, (Object) func.getFncType());
					xmlFnc.addProperty(SELECTED_TAG, Boolean.valueOf(idsSel.contains(func.getFncId())));
					
					xml.addChild(xmlFnc);
				}
			}

		} catch(DogmaException e) {
			processException(response, e);
		}
		
		response.getRequest().setAttribute("ajaxXml",xml.generate());
	}
	
	/**
	 * Carica lo XML per la versione in modalita` albero per la creazione di un utente.
	 * 
	 * @param response - il wrapper request-response
	 */
	public void loadUserFunctionalitiesTreeMode(HttpServletRequestResponse response) {
		UserData uData = new UserData(response.getRequest());
		Xml xmlFnc, xml = new Xml("result");
		
		xml.setMainTag(true);
		
		try {
			// recupera la collezione di dati (indipendentemente dalla paginazione)
			functionalities = new ArrayList<FunctionalityVo>();
			uData.setUserId(getParameterAsString(response, "txtUserId"));
			uData.setEnvironmentId(getParameterAsInteger(response, "txtEnvId"));
			Map<Integer, FunctionalityVo> data = CoreFacade.getInstance().getAllFunctionalitiesAllow(uData);
			if(data != null) {
				functionalities.addAll(data.values());
			}
			
			// identifica i vari padri per ogni funzionalita`
			for(FunctionalityVo func : functionalities) {
				func.getFathers();
			}
			
			// traduce i nomi
			translateTitles(uData);
			
			// ordina le funzionalita` per livello di profondita` dell'albero
			Collections.sort((List<FunctionalityVo>)functionalities, new FunctionalityLevelComparator(true));
			
			// crea il file XML di risposta ad AJAX
			for(FunctionalityVo func : functionalities) {
				xmlFnc = new Xml(FUNCTIONALITY_TAG);
				xmlFnc.addProperty("id", func.getFncId());
				xmlFnc.addProperty(TITLE_TAG, (Object) StringUtil.escapeHTML(func.getFncTitle()));
				xmlFnc.addProperty(FATHER_TAG, Integer.valueOf((func.getFatherVo() != null && func.getFatherVo().getFncId() != null) ? func.getFatherVo().getFncId().intValue() : NO_FATHER_ID));
				xmlFnc.addProperty(TYPE_TAG, (Object) func.getFncType());
				
				xml.addChild(xmlFnc);
			}

		} catch(DogmaException e) {
			processException(response, e);
		}
		
		response.getRequest().setAttribute("ajaxXml",xml.generate());		
	}
	
	/**
	 * Recupera e carica lo XML ambienti dell'utente associato alla richiesta.
	 * 
	 * @param response - il wrapper request-response
	 */
	public void loadUserEnvironments(HttpServletRequestResponse response) {
		UserData uData = getUserData(response);
		Xml xmlEnv, xml = new Xml("result");
		
		try {
			UserVo user = CoreFacade.getInstance().getUser(getParameterAsString(response, "txtUserId"));
			Collection<EnvironmentVo> environments;
			
			if(user != null && !user.getFlagValue(UserVo.FLAG_ALL_ENV)) {
				environments = user.getUserEnvironments();
			} else {
				environments = CoreFacade.getInstance().getAllEnvironments();
			}
			
			// ordina gli ambienti
			EnvironmentVo.sortEnvironments(environments);
			
			for(EnvironmentVo env : environments) {
				xmlEnv = new Xml(ENVIRONMENT_TAG);
				xmlEnv.addProperty("id", env.getEnvId());
				xmlEnv.addProperty(TITLE_TAG, (Object) StringUtil.escapeHTML(
						TranslationManager.getEnvTitle(env.getEnvName(), env.getEnvTitle(), uData.getLangId())));
				
				xml.addChild(xmlEnv);
			}
		} catch(DogmaException e) {
			processException(response, e);
		}
		
		response.getRequest().setAttribute("ajaxXml",xml.generate());		
	}
	
}
