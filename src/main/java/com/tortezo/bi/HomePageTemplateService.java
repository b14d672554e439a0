package com.tortezo.bi;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.HomePageTemplateDAO;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Package-private singleton over HomePageTemplateDAO; DAO failures become DogmaException.
 */
class HomePageTemplateService {
					
	private static HomePageTemplateService instance = new HomePageTemplateService();

	protected HomePageTemplateService() {

	}

	public static HomePageTemplateService getInstance() {
		return instance;
	}
	
	public Collection<HomePageTemplateVo> getAllHomePageTemplates(DBConnection publicConn)throws DogmaException{
		try {
			return HomePageTemplateDAO.getInstance().getAllHomePageTemplates(publicConn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	public HomePageTemplateVo getHomePageTemplateVo(DBConnection publicConn, Integer homePageId) throws DogmaException{
		try {
			return HomePageTemplateDAO.getInstance().getHomePageTemplateVo(publicConn, homePageId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	public void insertHomePageTemplate(DBConnection publicConn, HomePageTemplateVo vo, UserData ud)throws DogmaException{
		try {
			//verifico que no exista otro home page template con el mismo nombre 
			if (HomePageTemplateDAO.getInstance().existHomePageTemplate(publicConn, vo.getHomePageName(), vo.getHomePageId())){
					throw new DogmaException ("msgHPTExi");
			}
			// In this class, sync type 1 inserts, 3 updates and 5 deletes.
			vo.setEntitySyncType(1);
			HomePageTemplateDAO.getInstance().synchronizeDB(publicConn, vo, ud.getUserId());
		}
		catch (DAOException e){
			throw new DogmaException(e);
		}
		
	}
	
	public void updateHomePageTemplate (DBConnection publicConn, HomePageTemplateVo vo, UserData ud) throws DogmaException{
		try{
			//verifico que no exista otro home page template con el mismo nombre 
			if (HomePageTemplateDAO.getInstance().existHomePageTemplate(publicConn, vo.getHomePageName(), vo.getHomePageId())){
					throw new DogmaException ("msgHPTExi");
			}
			//obtengo las secciones usadas por los dashboards
			Map<Integer, Collection<String>> dashSecUsed = CoreFacade.getInstance().getSectionsUsedByDashboards(ud.getEnvironmentId(), vo.getHomePageId());
			//obtengo la cantidad de secciones que tiene el contenido del home page.
			Integer qSec = this.countSections(vo.getHomePageHtml());
			//recorro todas las secciones y me fijo si alguna de las que se estan dejando afuera estan siendo usadas por algun dashboard.
			for (int i=1; i<= qSec.intValue(); i++){
				Collection<String> coll = dashSecUsed.get(i);
				if (coll!= null && coll.size()> 0){
					/*!!!!El home page ya fue modificado por el usuario. No puedo tirar la excpcion porque sino deberia tirar el lado del cliente. 
					 * La solucion es desactivar los dashboards que hubiera en esas dependencias .
					 */
				}
			}
			
			vo.setEntitySyncType(3);
			HomePageTemplateDAO.getInstance().synchronizeDB(publicConn, vo, ud.getUserId());		
		}catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	public boolean existHomePageTemplate (DBConnection publicConn, String homePageName, Integer homePageIdExclude) throws DogmaException{
		try{
			return HomePageTemplateDAO.getInstance().existHomePageTemplate(publicConn, homePageName, homePageIdExclude);
		}
		catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Obtiene el Template de un Dashboard.
	 * @param publicConn
	 * @param dashboardId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public HomePageTemplateVo getTemplateVoByDashboard(DBConnection publicConn, Integer dashboardId, Integer envId) throws DogmaException{
		try{
			return HomePageTemplateDAO.getInstance().getTemplateVoByDashboard(publicConn, dashboardId, envId);
		}
		catch (DAOException e){
			throw new DogmaException(e);
		}	
	}
	
	public NavigationVo getHomePageTemplateList(DBConnection publicConn, Integer envId, Integer userId, HomePageTemplateFilterVo hpTFVo) throws DogmaException{
		try {
			NavigationVo navVo = new NavigationVo();
			// The count runs first, and a page is fetched only when the count has data.
			navVo.setMaxCount(HomePageTemplateDAO.getInstance().getPagedListCount(publicConn, envId, userId, hpTFVo));

			if(navVo.hasDataInCount()){
				Collection<HomePageTemplateVo> coll = HomePageTemplateDAO.getInstance().getPagedList(publicConn, envId, userId, hpTFVo);
				Collection<HomePageTemplateVo> colFiltrado = new ArrayList<HomePageTemplateVo>();
				for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
					HomePageTemplateVo templateVo = (HomePageTemplateVo) iterator.next();

					//Filter by description
					if(hpTFVo.getDesc() != null && !hpTFVo.getDesc().equals("")){
						// Descriptions starting with "lblDef" are label keys, resolved through
						// LabelManager before matching.
						if(templateVo.getHomePageDesc() != null && templateVo.getHomePageDesc().startsWith("lblDef")){
							String desc = LabelManager.getName(templateVo.getHomePageDesc());						
		
							// Upper-casing both sides makes this a case-insensitive substring
							// match.
							if(desc!=null &&desc.toUpperCase().contains(hpTFVo.getDesc().toUpperCase())){
								colFiltrado.add(templateVo);
							}
	
						}else{
							// A null or empty description never matches a non-empty filter.
							if(templateVo.getHomePageDesc()!=null && !templateVo.getHomePageDesc().equals("") && templateVo.getHomePageDesc().toUpperCase().contains(hpTFVo.getDesc().toUpperCase())){
								colFiltrado.add(templateVo);
							}
						}
	
					} else {
						//No tengo descripcion como filtro asi que lo agrego
						colFiltrado.add(templateVo);
					}

				}
				// maxCount comes from the unfiltered count, so it can exceed the number of rows
				// kept after the description filter.
				navVo.setData(colFiltrado);
			}
			return navVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	public Collection<? extends BasicVo> getHomePageTemplateDependencies(DBConnection publicConn, Integer homePageId) throws DogmaException{
		try {
			Collection<BasicVo> retCol = new ArrayList<BasicVo>();
			retCol.addAll(DashboardDAO.getInstance().getHomePageTemplateDependencies(publicConn, homePageId));			
			
			return retCol;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	public DeleteResultVo removeHomePageTemplate(DBConnection publicConn, Collection<HomePageTemplateVo> templateList, UserData ud) throws DogmaException{
		
		DeleteResultVo res = new DeleteResultVo();		
		try {
			if(CollectionUtil.notEmpty(templateList)){
				for (HomePageTemplateVo templateVo : templateList){	
					// Ids no longer stored give null and are skipped without any entry in the
					// result.
					HomePageTemplateVo hpTemplateVo = HomePageTemplateDAO.getInstance().getHomePageTemplateVo(publicConn, templateVo.getHomePageId());
					
					//Busco el nombre del template de la lista de Template porque el vo recuperado tiene el label i no la descripcion
					
					if(hpTemplateVo!= null){
						// Default templates go to the permission list and templates used by
						// dashboards to the dependency list, both reported by the name from the
						// input list.
						if (!templateVo.isApiaDefaultHomePageTemplate()){						
							Collection colAux = DashboardDAO.getInstance().getHomePageTemplateDependencies(publicConn, templateVo.getHomePageId());
							if(CollectionUtil.notEmpty(colAux)){								
								res.addCantDeleteDeps(templateVo.getHomePageName());
							}else {
									templateVo.setEntitySyncType(5);							
									HomePageTemplateDAO.getInstance().synchronizeDB(publicConn, templateVo, ud.getUserId());
									res.incDeleted();
							}
						}else {
							res.addCantDeletePerm(templateVo.getHomePageName());
						}
					}
				}				
			}
			// doneOk is true even when some templates were refused; the counts and lists carry the
			// details.
			res.setDoneOk(true);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return res;	
	}
		
	/**
	 * Counts occurrences of "[section_", e.g. "[section_1]x[section_2]" gives 2; null or empty
	 * content gives 0.
	 */
	private Integer countSections(String content){
		if(StringUtil.notEmpty(content)){
			Integer cont = 0;
			String checking = "[section_";
			int i=-1;
			while((i= content.indexOf(checking))>= 0){
				cont++;
				// Searching resumes after the match, so occurrences never overlap.
				content= content.substring(i+checking.length());
			}
			return cont;
		}
		return 0;
	}
	
}
