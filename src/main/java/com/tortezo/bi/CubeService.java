/*
 * Provides the BI layer's cube operations: paged listing with in-memory filtering, name checks,
 * insert, update, clone, removal, dependency lookup, and reading column names and types from
 * tables, views and SQL. Most methods pass their two connections, conOpen and conCurrent, straight
 * to the DAO or facade calls that need them, and wrap DAO failures in DogmaException. Cube names,
 * titles and descriptions that start with lblDw or mnuDw are label keys, so they are resolved
 * through LabelManager before being compared or reported. The three removal paths share
 * checkDelete. The column loaders fill a caller-owned map whose keys are upper-cased OWNER.COLUMN
 * strings and whose values are column types.
 */
package com.tortezo.bi;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DataBaseService;
import com.talvalor.dao.BITablesDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.sql.SQLMsSqlUtil;
import com.st.util.sql.SQLOracleUtil;
import com.st.util.sql.SQLPostgreUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class CubeService {
    /**
     * Eagerly created singleton. The constructor is protected rather than private, so a subclass
     * can still be instantiated, but getInstance always returns this one object.
     */
    private static CubeService instance = new CubeService();

    protected CubeService() {
    }

    public static CubeService getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
	public NavigationVo getCubeList(final DBConnection conOpen, final DBConnection conCurrent, final Integer posIni, final Integer maxReg, final CubeFilterVo filter) throws DogmaException{
    	try {
    		NavigationVo ret = new NavigationVo();
    		// The fixed window 1..10000 means only the first 10000 cubes the DAO returns can ever
    		// be listed or counted after filtering.
    		Collection<CubeVo> cbeList = CubeDAO.getInstance().getPagedList(conCurrent, 1, 10000, filter);
    		Collection<CubeVo> cbeListFil = filterCubes(cbeList, filter);
    		
    		Integer qtcbeList = null; 
    		ArrayList<CubeVo> cbeListRet = new ArrayList<CubeVo>();
    		Collection<CubeVo> cbeListFilAll = new ArrayList<CubeVo>();
    		// This count uses the DAO's own paging and filter arguments and is used only when
    		// filterCubes kept every cube, checked further down.
    		qtcbeList = CubeDAO.getInstance().getPagedListCount(conCurrent, posIni, maxReg, filter);
    		    		    		
    		Iterator<CubeVo> iterator = cbeListFil.iterator();
    		
    		// Derived window size used in the page test. For example, posIni 1 and maxReg 10 give
    		// 9, so cubes are added while the result holds 9 or fewer, which yields at most 10
    		// cubes.
    		int sizePage = maxReg - posIni;
    		while (iterator.hasNext()) {
    		    CubeVo cbeVo = iterator.next();

	    		// The environment name is looked up per cube on conOpen and stored on the same
	    		// CubeVo instance that is returned. Cubes without an environment keep whatever
	    		// name they already carry.
	    		if (cbeVo.getEnvId() != null) {
	    			String envName = EnvironmentDAO.getInstance().getEnvNameById(conOpen, cbeVo.getEnvId());
					cbeVo.setEnvName(envName);
	    		}
	    		// cbeListFilAll counts every filtered cube, not just the page, so after the loop
	    		// its size is the filtered total used as maxCount.
	    		cbeListFilAll.add(cbeVo);
	    		
	    		// A cube joins the page once the running count reaches posIni and while the page
	    		// has not grown past sizePage.
	    		if (cbeListFilAll.size() >= posIni && cbeListRet.size() <= sizePage){
	    			cbeListRet.add(cbeVo);
	    		}
    		}
    		ret.setData(cbeListRet);
    		// Equal sizes mean the in-memory filter removed nothing, so the DAO count stands.
    		// Otherwise that count no longer matches the visible data and the filtered total
    		// replaces it.
    		if (cbeListFil.size() == cbeList.size()){    			
    			ret.setMaxCount(qtcbeList);	
    		} else {    			
    			ret.setMaxCount(cbeListFilAll.size());
    		}
    		return ret;
    	} catch(Exception e) {
    		throw new DogmaException(e);
    	}
    }

    /**
     * Returns the upper-cased environment name for a cube, using the facade rather than a
     * connection. A cube with no environment gets the lblTod label, and an environment id that no
     * longer resolves gives "?". Any exception, including one from a missing cube, is swallowed
     * and the value reached so far is returned upper-cased, which is an empty string when the
     * failure happens before any assignment.
     */
    public String getEnvName(final Integer cubeId){   	    	
    	String ret = "";
    	try {
    		CubeVo cube = CoreFacade.getInstance().getCube(cubeId);    	
    		if (cube.getEnvId() != null){
	        	EnvironmentVo env = CoreFacade.getInstance().getEnvironment(cube.getEnvId());
	        	if (env != null){
	        		ret = env.getEnvName();
	        	} else {
	        		ret = "?";
	        	}	        	
	        } else {	        	
	        	ret = LabelManager.getName("lblTod");
	        }			
      	} catch (DogmaException e){	 
      		ret = ret.toUpperCase();
      		return ret;
      	} catch (Throwable e) {
  	     	ret = ret.toUpperCase();
  		    return ret;
      	}    	
      	ret = ret.toUpperCase();
      	return ret;
	}
    
    /**
     * Keeps the cubes that match every non-null field of the filter (name, title, description); a
     * null field imposes no condition. Label-keyed values are first turned into display text, the
     * way the user sees them, and then matched case-insensitively as substrings. A null or empty
     * input list is returned as the same object, so null stays null.
     */
    public Collection<CubeVo> filterCubes(final Collection<CubeVo> cbeList, final CubeFilterVo filter) throws DogmaException{
    	Collection<CubeVo> ret = new ArrayList<CubeVo>();
    	
    	String entorno = null;
    	
    	boolean blnAgregar = true;
    	
    	if (cbeList != null && cbeList.size() != 0){
    		Iterator<CubeVo> iterator = cbeList.iterator();
    		while (iterator.hasNext()) {
    			CubeVo cbeVo = iterator.next();
    			
    			// Only the first cube's environment name is computed. The same value is then used
    			// as the parenthesised suffix for every label-keyed title or description that has
    			// no suffix of its own.
    			if (entorno == null){
    				entorno = getEnvName(cbeVo.getCubeId());
    			}    			
    			
    			// The flag is reset per cube. Each of the three checks can only clear it, so a
    			// cube survives only if no active check rejects it.
    			blnAgregar = true;
    			
    			if (filter.getName() != null) {    				
    				if (cbeVo.getCubeName().startsWith("lblDw") || cbeVo.getCubeName().startsWith("mnuDw")){
    					String strName = "";
    					
    					// The label key is the part before the first underscore, and the rest is
    					// appended unchanged. For example, lblDwSales_2 becomes
    					// getName("lblDwSales") + "_2".
    					if (cbeVo.getCubeName().indexOf("_") > 0){
    						strName = LabelManager.getName(cbeVo.getCubeName().substring(0, cbeVo.getCubeName().indexOf("_")));	
    						strName = strName + cbeVo.getCubeName().substring(cbeVo.getCubeName().indexOf("_"), cbeVo.getCubeName().length());
    					} else {
    						strName = LabelManager.getName(cbeVo.getCubeName());	
    					}
						if (!strName.toUpperCase().contains(filter.getName().toUpperCase())){
    						blnAgregar = false;
    					}   					
    				} else {
    					// For names that are not label keys, the stored name is searched for the
    					// upper-cased filter text as it is, without upper-casing the name itself.
    					if (!cbeVo.getCubeName().contains(filter.getName().toUpperCase())) {
        					blnAgregar = false;
        				}
    				}       			
        		}
    			
    			if (filter.getTitle() != null){    				
    				if (cbeVo.getCubeTitle().startsWith("lblDw") || cbeVo.getCubeTitle().startsWith("mnuDw")){
    					String strTitle = "";
    					
    					// A title containing ")" is taken to have the form "key (suffix)". The key
    					// is the text before "(" minus the one preceding character, and the suffix
    					// is re-attached after a space. For example, "lblDwSales (Env)" becomes
    					// getToolTip("lblDwSales") + " (Env)".
    					if (cbeVo.getCubeTitle().indexOf(")") > 0){
    						strTitle = LabelManager.getToolTip(cbeVo.getCubeTitle().substring(0, cbeVo.getCubeTitle().indexOf("(") - 1));
    						strTitle = strTitle + " " + cbeVo.getCubeTitle().substring(cbeVo.getCubeTitle().indexOf("("), cbeVo.getCubeTitle().length());	
    					} else {
    						 // Titles without a suffix get the first cube's environment name
    						 // appended, so the filter can also match on that environment name.
    						 strTitle = LabelManager.getToolTip(cbeVo.getCubeTitle()) + " (" + entorno + ")";
    					}
    						
    					if (!strTitle.toUpperCase().contains(filter.getTitle().toUpperCase())){
    						blnAgregar = false;
    					}
    				} else {
    				
	    				if (!cbeVo.getCubeTitle().toUpperCase().contains(filter.getTitle().toUpperCase())){
	    					blnAgregar = false;
	    				}
    				}
    			}
    			
    			if (filter.getDesc() != null){
    				
    				// A cube with no description passes only an empty description filter. In that
    				// case the flag is left as the name and title checks set it.
    				if (cbeVo.getCubeDesc() == null){
    					if ("".equals(filter.getDesc())){
    						blnAgregar = blnAgregar && true;
    					} else {
    						blnAgregar = false;
    					}    					
    				} else { 	
    				
	    				if (cbeVo.getCubeDesc().startsWith("lblDw") || cbeVo.getCubeDesc().startsWith("mnuDw")){
	    					String strDesc = "";
	    						    					
	    					// Descriptions are resolved the same way as titles: a parenthesised
	    					// suffix is kept, and otherwise the shared environment name is
	    					// appended.
	    					if (cbeVo.getCubeDesc().indexOf(")") > 0){
	    						strDesc = LabelManager.getToolTip(cbeVo.getCubeDesc().substring(0, cbeVo.getCubeDesc().indexOf("(") - 1));
	    						strDesc = strDesc + " " + cbeVo.getCubeDesc().substring(cbeVo.getCubeDesc().indexOf("("), cbeVo.getCubeDesc().length());	
	    					} else {
	    						strDesc = LabelManager.getToolTip(cbeVo.getCubeDesc()) + " (" + entorno + ")";
	    					}
	    						
	    					if (!strDesc.toUpperCase().contains(filter.getDesc().toUpperCase())){
	    						blnAgregar = false;
	    					}
	    				} else {
	
		    				if (!cbeVo.getCubeDesc().toUpperCase().contains(filter.getDesc().toUpperCase())){
		    					blnAgregar = false;
		    				}
	    				}
    				}
    			}
    			
    			if (blnAgregar){
    				ret.add(cbeVo);
    			}
    		}
    	} else {
    		ret = cbeList;    	
    	}
		return ret;
    	
    }  

    /**
     * Thin wrapper that turns DAOException into DogmaException. The meaning of the cubeId and
     * envId arguments is left to CubeDAO.existCubeName.
     */
    public boolean existCubeName(final DBConnection conCurrent, final String cubeName, final Integer cubeId, final Integer envId) throws DogmaException{
    	try {
    		return CubeDAO.getInstance().existCubeName(conCurrent, cubeName, cubeId, envId);
    	} catch (DAOException e) {
    		throw new DogmaException(e);
    	}
    }

    /**
     * Checks whether cubeName equals the display name of any default cube, resolved in the user's
     * own label set and language. The comparison is exact and case-sensitive, and a null or empty
     * default list gives false.
     */
    public boolean existDefaultCubeName(final DBConnection conCurrent, final String cubeName, final UserData userData) throws DogmaException{
    	try {
    		Collection<?> defCubes = CubeDAO.getInstance().getDefaultCubes(conCurrent);
    		if (defCubes != null && defCubes.size() > 0) {
    			Iterator<?> iterator = defCubes.iterator();
    			while (iterator.hasNext()) {
    				CubeVo cubeVo = (CubeVo) iterator.next();
    				String defName = cubeVo.getCubeName();
    				String strName;
    				
    				// Same split as in filterCubes. For example, mnuDwX_A resolves the key mnuDwX
    				// and appends "_A" before the comparison.
    				if (defName.indexOf("_") > 0) {
    					strName = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), defName.substring(0, defName.indexOf("_")));
    					strName = strName + cubeVo.getCubeName().substring(cubeVo.getCubeName().indexOf("_"), cubeVo.getCubeName().length());
    				} else {
    					strName = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), defName);
    				}
    				
    				if (strName.equals(cubeName)) {
    					return true;
    				}
    			}
    		}
    		return false;
    	} catch (DAOException e) {
    		throw new DogmaException(e);
    	}
    }

    /**
     * Inserts a cube only when its name is not yet used in the cube's environment; otherwise it
     * throws msgCubExi with the name as the message parameter. insertRelation reads the cube id
     * only after synchronizeDB, so synchronization must come first for the relation to the dsn to
     * be written against that id.
     */
    public void insertCube(final DBConnection conEnv, final CubeVo cube, final Integer dsn, final String userId) throws DogmaException{
    	try {
			boolean existeCu = CubeDAO.getInstance().existCubeName(conEnv, cube.getCubeName(), null, cube.getEnvId());
			if (!existeCu){
				cube.setEntitySyncType(1);
				CubeDAO.getInstance().synchronizeDB(conEnv, cube, userId);
				CubeDAO.getInstance().insertRelation(conEnv, cube.getCubeId(), dsn);
			} else {
				ArrayList<String> param = new ArrayList<String>();
				param.add(cube.getCubeName());
				throw new DogmaException("msgCubExi", param);
			}
        } catch(DAOException e){
           	throw new DogmaException(e);
        }
    }

    /**
     * Updates the cube with sync type 3 and then updates its relation to subdsn, in that order, on
     * the same connection. No name-uniqueness check is made here, unlike insertCube.
     */
    public void updateCube(final DBConnection conEnv, final CubeVo cube, final Integer subdsn, final String userId) throws DogmaException{
    	try {
            cube.setEntitySyncType(3);
            CubeDAO.getInstance().synchronizeDB(conEnv, cube, userId);
			CubeDAO.getInstance().updateRelation(conEnv, cube.getCubeId(), subdsn);
        } catch(DAOException e){
        	throw new DogmaException(e);
        }
    }
    
    /**
     * Tries to remove each given cube and returns a three-element list in a fixed order: names
     * blocked by dependencies or ownership, names the user may not write, and the Integer count of
     * deleted cubes. Callers read these by position, so the order of the three add calls at the
     * end must not change.
     */
    public Collection<Object> removeCubeFromDesigner(final DBConnection conOpen, final DBConnection conCurrent, final Collection<CubeVo> items, final Integer envId, final String userId) throws DogmaException{
    	Collection<Object> ret = new ArrayList<Object>();
    	int qtDeleted = 0;
    	Collection<Object> qtNotDeleted = new ArrayList<Object>();
    	
    	Collection<String> dependence = new ArrayList<String>();
    	
    	try {
    		if (items != null){
        		Iterator<CubeVo> iterator = items.iterator();
        		while (iterator.hasNext()) {
        			CubeVo item = iterator.next();
        			
        			// The permission is checked before anything is loaded. Cubes failing it are
        			// only recorded by name and never touched.
        			if (CoreFacade.getInstance().checkUsrCanWrite(envId, item.getCubeId(), null, 12, userId)){
        				try {
        					CubeVo cubeVo = CubeDAO.getInstance().getCubeVo(conCurrent, item.getCubeId());
	        				// A cube id that no longer resolves is skipped silently and appears in
	        				// none of the three results.
	        				if (cubeVo == null) continue;
	        				
	        				String cubeName = cubeVo.getCubeName();
	        				
	        				// Label-keyed cubes are never removed here. They are reported in the
	        				// dependence list under their resolved display name, built with the
	        				// same underscore split used elsewhere.
	        				if (cubeVo.getCubeName().startsWith("lblDw") || cubeVo.getCubeName().startsWith("mnuDw")){
	        					String strName = "";
	        					
	        					if (cubeName.indexOf("_") > 0){
		    						strName = LabelManager.getName(cubeName.substring(0, cubeName.indexOf("_")));
		    						strName = strName + cubeName.substring(cubeName.indexOf("_"), cubeName.length());	
		    					} else {
		    						 strName = LabelManager.getName(cubeName);	
		    					}
	        					
	        					dependence.add(strName);
	        					
	        					continue;
	        				}
	        				SchemaVo thisSub = SchemaService.getInstance().getSchemaByCubeId(conCurrent, item.getCubeId());
	        				// A cube whose schema belongs to a different environment than envId is
	        				// reported as blocked. A schema with no environment passes this check.
	        				if (thisSub.getEnvId() != null && 
	        				   (thisSub.getEnvId().intValue() != envId.intValue())) {						
	        					dependence.add(cubeName);		    							
		    					continue;
		    				}
        				} catch (DAOException e) {
        					throw new DogmaException(e);
        				}
        				
        				// checkDelete repeats the permission and environment checks and adds the
        				// id threshold and widget dependencies. Only when it passes is the schema
        				// removed through SchemaService.
        				if (checkDelete(conOpen, conCurrent, item, envId, userId)){
        					SchemaService.getInstance().removeSchemaByCube(conOpen, conCurrent, item.getCubeId(), envId, userId);
        					qtDeleted++;
        				} else {
        					dependence.add(item.getCubeName());
        				}
        				
        			} else {
        				qtNotDeleted.add(item.getCubeName());
        			}
        		}	
        	}
    		
    		ret.add(dependence);
    		ret.add(qtNotDeleted);
    		ret.add(qtDeleted);
    		
    	} catch (DogmaException e) {	
        	throw new DogmaException(e);
        }
    	
    	return ret;
    }

    /**
     * Same removal flow as removeCubeFromDesigner, but each refusal is recorded in a
     * DeleteResultVo with its reason, and names are wrapped in single quotes for display.
     * Label-keyed cubes are refused with msgIsDefCube, permission failures go to
     * addCantDeletePerm, and checkDelete refusals go to addCantDeleteDeps.
     */
    public DeleteResultVo removeCubesFromDesigner(final DBConnection conOpen, final DBConnection conCurrent, final Collection<CubeVo> items, final Integer envId, final String userId) throws DogmaException{
    	DeleteResultVo ret = new DeleteResultVo();
    	
    	try {
    		if (items != null){
        		Iterator<CubeVo> iterator = items.iterator();
        		while (iterator.hasNext()) {
        			CubeVo item = iterator.next();
        			
        			if (CoreFacade.getInstance().checkUsrCanWrite(envId, item.getCubeId(), null, 12, userId)){
        				try {
        					CubeVo cubeVo = CubeDAO.getInstance().getCubeVo(conCurrent, item.getCubeId());
	        				if (cubeVo == null) continue;
	        				
	        				String cubeName = cubeVo.getCubeName();
	        				
	        				if (cubeVo.getCubeName().startsWith("lblDw") || cubeVo.getCubeName().startsWith("mnuDw")){
	        					String strName = "";
	        					
	        					if (cubeName.indexOf("_") > 0){
		    						strName = LabelManager.getName(cubeName.substring(0, cubeName.indexOf("_")));
		    						strName = strName + cubeName.substring(cubeName.indexOf("_"), cubeName.length());	
		    					} else {
		    						 strName = LabelManager.getName(cubeName);	
		    					}
	        					
	        					ret.addCantDeleteOther("'" + strName + "'", LabelManager.getName("msgIsDefCube"));
	        					continue;
	        				}
	        				SchemaVo thisSub = SchemaService.getInstance().getSchemaByCubeId(conCurrent, item.getCubeId());
	        				// The environment test depends on the schema's connection id. With no
	        				// connection, a foreign environment gives msgIsEntOrProCube. With a
	        				// positive connection id, it gives msgUseOthEnvConn. A zero or
	        				// negative id skips this test here, although checkDelete still
	        				// compares environments.
	        				if (thisSub.getDbConId() == null){
		        				if (thisSub.getEnvId() != null && 
	        				    (thisSub.getEnvId().intValue() != envId.intValue())) {						
		        					ret.addCantDeleteOther("'" + item.getCubeName() + "'", LabelManager.getName("msgIsEntOrProCube"));
	    		    				continue;
	    		    			}
	        				} else {
	        					if (thisSub.getDbConId().intValue() > 0){
	        						if (thisSub.getEnvId() != null && 
	    							(thisSub.getEnvId().intValue() != envId.intValue())) {
	        							ret.addCantDeleteOther("'" + item.getCubeName() + "'", LabelManager.getName("msgUseOthEnvConn"));
	    		    					continue;
		    						}	
	        					}	
	        				}
        				} catch (DAOException e) {
        					throw new DogmaException(e);
        				}
        				
        				if (checkDelete(conOpen, conCurrent, item, envId, userId)){
        					SchemaService.getInstance().removeSchemaByCube(conOpen, conCurrent, item.getCubeId(), envId, userId);
        					ret.incDeleted();
        				} else {
        					ret.addCantDeleteDeps("'" + item.getCubeName() + "'");
        				}
        				
        			} else {
        				ret.addCantDeletePerm("'" +item.getCubeName() + "'");
        			}
        		}	
        	}
    	} catch (DogmaException e) {	
        	throw new DogmaException(e);
        }
    	
    	return ret;
    }

    /**
     * Deletes cubes directly rather than through their schemas. It returns the names of cubes that
     * checkDelete refused. Cubes that pass checkDelete but no longer exist are skipped and not
     * reported.
     */
    public Collection<String> removeCube(final DBConnection conOpen, final DBConnection conCurrent, final Collection<CubeVo> items, final Integer envId, final String userId) throws DogmaException{
		Collection<String> ret = new ArrayList<String>();
        try {                   
        	if (items != null){
        		Iterator<CubeVo> iterator = items.iterator();
        		while (iterator.hasNext()) {
        			CubeVo item = iterator.next();
        			boolean blncanDel = checkDelete(conOpen, conCurrent, item, envId, userId);
        			if (blncanDel){
        				try {
        					CubeVo cubeVo = CubeDAO.getInstance().getCubeVo(conCurrent, item.getCubeId());
        					if (cubeVo == null) continue;
						} catch (DAOException e) {
							throw new DogmaException(e);
						}
						
						// The relation is removed before the cube itself is synchronized with sync
						// type 5, both on conCurrent. The item passed in is the object marked and
						// synchronized, not the freshly loaded copy.
						item.setEntitySyncType(5);
						CubeDAO.getInstance().removeRelation(conCurrent, item.getCubeId());
						CubeDAO.getInstance().synchronizeDB(conCurrent, item, userId);
        			} else {
        				ret.add(item.getCubeName());
        			}
        		}	
        	}
        	
        } catch (DAOException e) {
 		   throw new DogmaException(e);
 	    } catch (DogmaException e) {
   		   throw new DogmaException(e);
   	    }
        return ret;
    }

    /**
     * Decides whether a cube may be deleted, checking in this order: the id threshold, widget
     * dependencies, the schema's environment, and write permission. Any single failure returns
     * false. DAO errors propagate as DogmaException instead of a false result.
     */
    public boolean checkDelete(final DBConnection conOpen, final DBConnection conCurrent, final CubeVo cube, Integer envId, final String userId) throws DogmaException{
    	try {
    		// Cube ids below 1000 are always refused, whatever the other conditions. For example,
    		// id 999 gives false and id 1000 goes on to the next checks.
    		if (cube.getCubeId().intValue() < 1000){
    			return false;
    		}
    		
			Collection<?> coll = WidgetDAO.getInstance().getCubesDependencies(conOpen, cube.getCubeId());
			if (coll != null && coll.size() > 0) {
				return false;
			}
			
			SchemaVo sub2Del = CoreFacade.getInstance().getSchemaByCubeId(conCurrent, cube.getCubeId());
			// A mismatch is checked only when both sides carry an environment. A null envId or a
			// schema without an environment lets this step pass.
			if (envId != null && sub2Del.getEnvId() != null
                && sub2Del.getEnvId().intValue() != envId.intValue()) {
				return false;
			}
			// With no caller environment, the schema's positive environment id is adopted for the
			// permission check. For example, envId null and schema environment 7 check write
			// access in environment 7.
			if (envId == null && sub2Del.getEnvId() != null
			                  && sub2Del.getEnvId().intValue() > 0){
				envId = sub2Del.getEnvId();
			}
				
			if (!CoreFacade.getInstance().checkUsrCanWrite(envId, cube.getCubeId(), null, 12, userId)){	
				return false;
			}
									
    	} catch (DAOException e) {		    	
    		throw new DogmaException(e);
    	}	    	
    	return true;
    }
    
    public CubeVo getCubeByName(final DBConnection conOpen, final String cubeName) throws DogmaException{
    	CubeVo cubeVo = null;
    	try {
    		cubeVo = CubeDAO.getInstance().getCubeByName(conOpen, cubeName);
    	} catch (Exception e) {
    		throw new DogmaException(e);
    	}
        return cubeVo;
    }
    
    public CubeVo getCubeById(final DBConnection conOpen, final Integer cubeId) throws DogmaException{
    	CubeVo cubeVo = null;
    	try {
    		cubeVo = CubeDAO.getInstance().getCubeById(conOpen, cubeId);
    	} catch (Exception e) {
    		throw new DogmaException(e);
    	}
        return cubeVo;
    }
    
    /**
     * Loads a cube from conCurrent and fills in its environment name from conOpen. It returns null
     * for an unknown id, and cubes without an environment come back without a name being set.
     */
    public CubeVo getCube(final DBConnection conOpen, final DBConnection conCurrent, final Integer cubeId) throws DogmaException{
    	CubeVo vo = null;
    	try {
			vo = CubeDAO.getInstance().getCubeVo(conCurrent, cubeId);
			
		   	if (vo != null && vo.getEnvId() != null){
		   		String envName = EnvironmentDAO.getInstance().getEnvNameById(conOpen, vo.getEnvId());
				vo.setEnvName(envName);
		   	}
    	} catch (DAOException e) {
    		throw new DogmaException(e);
    	}
        return vo;
    }

    public Collection<CubeVo> getCubesAll(DBConnection conCurrent) throws DogmaException{
    	Collection<CubeVo> cubesColl = null;    	
    	
		try {
			cubesColl = CubeDAO.getInstance().getAllCubes(conCurrent);			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return cubesColl;	
    }
    
    public Collection<CubeVo> getCubeAllEnv(DBConnection conCurrent, Integer envId) throws DogmaException{
    	Collection<CubeVo> cubesColl = null;    	
    	
		try {
			cubesColl = CubeDAO.getInstance().getAllEnvCubes(conCurrent, envId);			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return cubesColl;	
    }
    
    /**
     * Returns cube-view dependencies from conCurrent followed by widget dependencies from conOpen
     * in a single list. It is empty, never null, when neither DAO reports anything.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Collection<? extends BasicVo> getCubeDependencies(final DBConnection conOpen, final DBConnection conCurrent, final Integer envId, final Integer cubeId) throws DogmaException{
    	Collection<BasicVo> ret = null;
    	try {
    		ret = new ArrayList<BasicVo>();
    			    		
    		Collection cbeVwColl = CubeViewDAO.getInstance().getCbeDependencies(conCurrent, envId, cubeId);
    		if (cbeVwColl != null && cbeVwColl.size() > 0) {
    			ret.addAll(cbeVwColl);
    		}
    		
    		Collection wdsColl = WidgetDAO.getInstance().getCubesDependencies(conOpen, cubeId);
    		if (wdsColl != null && wdsColl.size() > 0) {
    			ret.addAll(wdsColl);	
    		}
    		
    	} catch (Exception e) {
        	throw new DogmaException(e);
        }
    	return ret;
    }    

    /**
     * Reads a table's columns and types. It stores each type under the key TABLE.COLUMN, both
     * upper-cased, in aColTypes, and returns the column names joined with commas in their original
     * case. For example, table sales with columns id and amount adds SALES.ID and SALES.AMOUNT and
     * returns "id,amount".
     */
    public String loadCubeTableColumnTypes(final DBConnection conOpen, final String databaseType, final String sTableName, final HashMap<String,String> aColTypes) throws DogmaException{
    	String xmlCols = "";
    	try {
    		Collection<?> coll = BITablesDAO.getInstance(databaseType).getTableColumnsAndTypes(conOpen, sTableName, databaseType);
    		if (coll != null) {
    			Iterator<?> iterator = coll.iterator();
        		while (iterator.hasNext()) {
                	String[] cbeVo = (String[])iterator.next();
                	
                	String sColName = cbeVo[0];
                	String sColType = cbeVo[1];
                	                	
                	aColTypes.put((sTableName.toUpperCase() + "." + sColName.toUpperCase()),sColType);
                	
                	if ("".equals(xmlCols)) {
                		xmlCols = sColName;
                	} else {
                		xmlCols = xmlCols + "," + sColName;
                	}
                }
    		}
    	} catch(DAOException e) {
    		throw new DogmaException(e);
    	}
    	return xmlCols;
    }
    
    /**
     * Records the column types of the table behind a cube view under keys built from the view
     * name. Columns aliased in the view's column list are stored under their alias. The method
     * closes both connections in its finally block, even on failure, so callers must not use
     * conOpen or conCurrent afterwards.
     */
    public void loadCubeViewColumnTypes(final DBConnection conOpen, final DBConnection conCurrent, final String databaseType, final Integer cubeId, final String sql, final HashMap<String,String> aColTypes, final Integer vwId, final String sViewName, final String columns) throws DogmaException{
    	
    	String sTableName = "";
    	String sTableAlias = "";    	
    	String[] aColumns = columns.split(",");
    	
    	try {
    		sTableName = sql.trim();
    		
    		// sql is expected to be "TABLE" or "TABLE ALIAS". For example, "orders o" gives the
    		// table name orders and the alias o.
    		if (sTableName.indexOf(" ") > 0){
    			sTableAlias = sTableName.substring(sTableName.indexOf(" ") + 1, sTableName.length());
    			sTableName = sTableName.substring(0, sTableName.indexOf(" "));
    		}
    		
			Collection<?> coll = BITablesDAO.getInstance(databaseType).getTableColumnsAndTypes(conCurrent, sTableName, databaseType);
			if (coll != null) {
				Iterator<?> iterator = coll.iterator();
				while (iterator.hasNext()) {
					String[] cbeVo = (String[]) iterator.next();
					
					String sColName = cbeVo[0];
					String sColType = cbeVo[1];
					
					if (!"".equals(sTableAlias)) {
						// Lookup uses the alias as written plus the upper-cased column name, so
						// the columns list must spell them that way. The matching entry's text
						// after " AS " becomes the stored column name, so "o.TOTAL AS AMOUNT"
						// stores AMOUNT.
						if (columns.indexOf(sTableAlias + "." + sColName.toUpperCase()) > 0) {
							int idx = 0;
							while (!(aColumns[idx].indexOf(sTableAlias + "." + sColName.toUpperCase()) >= 0)) {
								idx++;
							}
							sColName = aColumns[idx].substring(aColumns[idx].indexOf(" AS ") + 4, aColumns[idx].length());
						}
					}

					// The " (VIEW)" marker is added only when the view name lacks it, so "Sales"
					// and "Sales (VIEW)" both produce keys such as SALES (VIEW).AMOUNT.
					if (sViewName.indexOf(" (VIEW)") < 0) {
					
						aColTypes.put((sViewName.toUpperCase() + " (VIEW)." + sColName.toUpperCase()), sColType);
						
					} else {
						aColTypes.put((sViewName.toUpperCase() + "." + sColName.toUpperCase()), sColType);
					}
				}
			}
    	} catch(DAOException e) {
    		throw new DogmaException(e);
    	} finally {    		
    		// The nested finally makes sure conCurrent is still closed if closing conOpen throws.
    		try {
				conOpen.close();
			} finally {
				if (conCurrent != null) { conCurrent.close();}
			}
    	}    
    }
    
    /**
     * Reads the column names and types that a SQL statement would produce. It stores each
     * converted type under CUBEID.COLUMN in aColTypes and returns the column names joined with
     * commas. Types for Oracle, Postgres and SQL Server are converted through the matching
     * utility; any other databaseType keeps the driver's native type.
     */
    public String loadCubeSQLColumnTypes(final DBConnection conOpen, final String databaseType, final String sql, final HashMap<String,String> aColTypes, final String cubeId) throws DogmaException{
    	String xmlCols = "";
    	try {
			Collection<?> coll = CubeDAO.getInstance().getSQLMetadata(conOpen, sql);
			if (coll != null && coll.size() > 0) {
				Iterator<?> iterator = coll.iterator();
				while (iterator.hasNext()) {
					String[] cbeVo = (String[]) iterator.next();

					String sColName = cbeVo[0];
					String sColType = cbeVo[1];
					
					if	("".equals(xmlCols)) {
						xmlCols = sColName;
					} else {
						xmlCols = xmlCols + "," + sColName;
					}
					
					if("ORACLE".equals(databaseType)){
						sColType = SQLOracleUtil.getInstance().convertDbType(sColType, "N", "S", "D");
					} else if("POSTGRES".equals(databaseType)) {
						sColType = SQLPostgreUtil.getInstance().convertDbType(sColType, "N", "S", "D");	
					} else if ("SQLSERVER".equals(databaseType)){
						sColType = SQLMsSqlUtil.getInstance().convertDbType(sColType, "N", "S", "D");
					}

					aColTypes.put((cubeId.toUpperCase() + "." + sColName.toUpperCase()), sColType);
				}
			}
    	} catch(DAOException e) {
    		throw new DogmaException(e);
    	}
    	
    	return xmlCols;
    			
    }
    
    /**
     * Returns the SQL's columns as "name.type" pairs joined by commas, with types converted the
     * same way as in loadCubeSQLColumnTypes. For example, two columns give "ID.N,NAME.S" when the
     * converter returns those codes.
     */
    public String getCubeSQLColumnAndTypes(final DBConnection conOpen, final String databaseType, final String sql) throws DogmaException {
    	
    	String ret = "";
    	
    	try {
			Collection<?> coll = CubeDAO.getInstance().getSQLMetadata(conOpen, sql);
			if (coll != null && coll.size() > 0) {
				Iterator<?> iterator = coll.iterator();
				while (iterator.hasNext()) {
					String[] cbeVo = (String[]) iterator.next();

					String sColName = cbeVo[0];
					String sColType = cbeVo[1];

					if("ORACLE".equals(databaseType)){
						sColType = SQLOracleUtil.getInstance().convertDbType(sColType, "N", "S", "D");
					} else if("POSTGRES".equals(databaseType)) {
						sColType = SQLPostgreUtil.getInstance().convertDbType(sColType, "N", "S", "D");	
					} else if ("SQLSERVER".equals(databaseType)){
						sColType = SQLMsSqlUtil.getInstance().convertDbType(sColType, "N", "S", "D");
					}
					
					if ("".equals(ret)) {
						ret = sColName + "." + sColType;
					} else {
						ret = ret + "," + sColName + "." + sColType;
					}
				}
			}
    	} catch(DAOException e) {
    		throw new DogmaException(e);
    	}
    	return ret;
    }
    
    /**
     * Builds a ROWSET XML document with one ROW per table column, holding a zero-based COL_ID, the
     * XML-escaped name and the type. While doing so it also fills colTypes with TABLE.COLUMN keys,
     * like loadCubeTableColumnTypes.
     */
    public String getCubeColumnsXML(final DBConnection conOpen, final String databaseType, final String tableName, final HashMap<String,String> colTypes) throws DogmaException {
        String table = tableName;
        try {
            StringBuffer xml = new StringBuffer();
             
            xml.append(XMLTags.XML_HEAD);
            xml.append("<ROWSET>");
                                    
    		Collection<?> coll = BITablesDAO.getInstance(databaseType).getTableColumnsAndTypes(conOpen, table, databaseType);
    		if (coll != null) {
    			Iterator<?> iterator = coll.iterator();
        		int idx = 0;
                while (iterator.hasNext()) {
                	String[] cbeVo = (String[])iterator.next();
                	
                	String sColName = cbeVo[0];
                	String sColType = cbeVo[1];                	
                	
                	colTypes.put((table.toUpperCase() + "." + sColName.toUpperCase()),sColType);
                	
                    xml.append("<ROW>");
                	xml.append("<COL_ID>");
                    xml.append(idx);
                    xml.append("</COL_ID>");
                    xml.append("<COL_NAME>");
                    xml.append(StringUtil.escapeXML(sColName));
                    xml.append("</COL_NAME>");
                    xml.append("<COL_TYPE>");
                    xml.append(sColType);
                    xml.append("</COL_TYPE>");
                    xml.append("</ROW>");
                    
                    idx++;
                }
    		}
        
            xml.append("</ROWSET>");
            return xml.toString();
        } catch(DAOException e) {
            throw new DogmaException(e);
        }
    }
    

	/**
	 * Returns the table's column names joined with commas, or an empty string when the DAO finds
	 * none.
	 */
	public String getCubeTableColumns(final DBConnection conOpen, final String databaseType, final String tableName) throws DogmaException {
		String tableCols = "";
		try {		
			
			Collection<?> coll = BITablesDAO.getInstance(databaseType).getTableColumns(conOpen, tableName);
			if (coll != null && coll.size() > 0) {
				Iterator<?> iterator = coll.iterator();
				while (iterator.hasNext()) {
					String sColName = (String)iterator.next();
					if ("".equals(tableCols)) {
						tableCols = sColName ;
					} else {
						tableCols = tableCols + "," + sColName;
					}
				}
			}
		} catch(DAOException e) {
			throw new DogmaException(e);
		}		
		
		return tableCols;
	}
	
	public String testCubeSql(final DBConnection conOpen1, final String sql) throws DogmaException{
		String ret = CubeDAO.getInstance().testSql(conOpen1, sql);
		return ret;
	}
	
	public String testWidSql(final DBConnection conOpen, String sql, final boolean blnParamString) throws DogmaException{
		String ret = null;
		ret = WidgetDAO.getInstance().testWidSql(conOpen, sql, blnParamString);
		return ret;
	}
	
			
	public String getCubeSQLCols(final DBConnection conOpen, final String sql) throws DogmaException {
		String ret = CubeDAO.getInstance().getSQLCols(conOpen, sql);
		return ret;
	}

    /**
     * Builds one page of a table-name list as XML. The first ROW carries the total count in
     * TABLE_CANT, and the following rows carry TABLE_ID and TABLE_NAME.
     */
    public String getCubeTablesXML(final Collection<String> tableColl, final Integer iPagNum, final int iPagSize) {
        String xml = null;
        xml = createCubeTablesXML(tableColl, iPagNum, iPagSize);
        return xml;
    }
    
    private String createCubeTablesXML(final Collection<String> tableColl, final Integer pag, final int tamPagina){
        int posIni, posFin;
        // The cast needs tableColl to be an ArrayList, for indexed access; any other non-null
        // collection type throws ClassCastException here.
        java.util.ArrayList<?> alTableColl = (java.util.ArrayList<?>)tableColl;
        
        StringBuffer xml = new StringBuffer();
                
        // Pages are numbered from 1. For example, page 2 with a page size of 10 starts at index
        // 10, and the loop stops at posFin or at the end of the collection, whichever comes first.
        posIni = (pag.intValue() * tamPagina) - tamPagina;
        posFin = (pag.intValue() * tamPagina);
        
        xml.append(XMLTags.XML_HEAD);
        xml.append("<ROWSET>");
        xml.append("<ROW>");
        xml.append("<TABLE_CANT>");
        if (tableColl != null){
        	xml.append(tableColl.size());
        } else {
        	xml.append(0);
        }
        xml.append("</TABLE_CANT>");
        xml.append("</ROW>");
        
        int i = 0;
        if (tableColl != null){
	        for (i=posIni; i<=posFin && i<tableColl.size(); i++) {
	        	String tableName = (String)alTableColl.get(i);
	            xml.append("<ROW>");
	            xml.append("<TABLE_ID>");
	            // TABLE_ID is the absolute position in the whole collection, not the position
	            // within the page.
	            xml.append(i);
	            xml.append("</TABLE_ID>");
	            xml.append("<TABLE_NAME>");                
	            xml.append(StringUtil.escapeXML(tableName));
	            xml.append("</TABLE_NAME>");
	            xml.append("</ROW>");
	        }
        }
        xml.append("</ROWSET>");
        
        return xml.toString();
    }
    
    public Collection<String> getCubeTablesCol(final DBConnection conOpen, final String databaseType) throws DogmaException{
    	return DataBaseService.getInstance().getTables(databaseType, conOpen, "");
    }    
    
    /**
     * Copies every cube of the origin environment, except the ids in charNotClon, into the
     * destination environment. Each copy is synchronized with sync type 1 after its id is cleared.
     * The map charCubeClon is filled with old id to new id and returned as the same object, so
     * entries the caller already put there are kept.
     */
    public HashMap<Integer, Integer> cloneCubes(final DBConnection connCurrent, final Integer envIdOrg, final Integer envIdDst, final Collection<Integer> charNotClon, final HashMap<Integer, Integer> charCubeClon, final UserData userData) throws DogmaException {
    	HashMap<Integer, Integer> ret;
    	try {
    		Collection<CubeVo> cubesInEnv = getCubeAllEnv(connCurrent, envIdOrg);
    		
    		if (cubesInEnv != null && cubesInEnv.size() > 0) {
    			Iterator<CubeVo> iterator = cubesInEnv.iterator();
    			while(iterator.hasNext()) {
    				CubeVo cub = iterator.next();
    				Integer cubId = cub.getCubeId();
    				if (!charNotClon.contains(cubId)){   					
    					// The same CubeVo returned by getCubeAllEnv is reused for the copy. The
    					// original id is saved first because the object's id is cleared here and
    					// read back after synchronizeDB as the new id.
    					cub.setCubeId(null);
    					cub.setEnvId(envIdDst);
    					cub.setEntitySyncType(1);
						CubeDAO.getInstance().synchronizeDB(connCurrent, cub, userData.getUserId());
    					
    					charCubeClon.put(cubId, cub.getCubeId());
    	        	}	        		
    			}
    		}
    		ret = charCubeClon;	
    	} catch (DAOException nfe) {
        	throw new DogmaException(nfe);
        } catch (DogmaException nfe) {
        	throw nfe;
        }
		return ret;
    }
    
    /**
     * Finds the cubes whose schema definition mentions the entity marker
     * DW_ENTITY_<entId>_<envId>, excluding cubeId itself. For example, entity 4 in environment 2
     * searches each schema's XML, ignoring case, for dw_entity_4_2. No de-duplication is done
     * across schemas.
     */
    public Collection<CubeVo> getCubesUsingEntityCube(final DBConnection connCurrent, final Integer entId, final Integer envId, final Integer cubeId) throws DogmaException {
    	String strEntCubeString = "DW_ENTITY_" + entId.intValue() + "_" + envId.intValue();
    	Collection<CubeVo> cubes = new ArrayList<CubeVo>();
    	
    	try {
	    	Collection<SchemaVo> subschs = SchemaService.getInstance().getAllSchemas(connCurrent);
	    	if (subschs != null && subschs.size() > 0) {
	    		Iterator<SchemaVo> it = subschs.iterator();
	    		while (it.hasNext()) {
	    			SchemaVo vo = it.next();
	    			String subSchDef = SchemaService.getInstance().getXmlSchemaDef(connCurrent, vo.getSchemaId());
	    			if (subSchDef.toLowerCase().contains(strEntCubeString.toLowerCase())) {
	    				Collection<CubeVo> cubesVoiInSub = SchemaService.getInstance().getCubeList(connCurrent, vo.getSchemaId());
	    				if (cubesVoiInSub != null && cubesVoiInSub.size() > 0) {
	    					Iterator<CubeVo> iteratorC = cubesVoiInSub.iterator();
	    					while (iteratorC.hasNext()) {
	    						CubeVo cu = iteratorC.next();
	    						if (cu.getCubeId().intValue() != cubeId.intValue()) {	    						
		    						cubes.add(cu);
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
    	} catch (DogmaException nfe) {
        	throw nfe;
        }
    	return cubes;
    }
    
    /**
     * Same scan as getCubesUsingEntityCube, but the marker is DW_PROCESS_ATTS_<procId>_<envId>.
     * Cubes of every matching schema are returned except cubeId.
     */
    public Collection<CubeVo> getCubesUsingProcessCube(final DBConnection connCurrent, final Integer procId, final Integer envId, final Integer cubeId) throws DogmaException {
    	String strProcAttCubeString = "DW_PROCESS_ATTS_" + procId.intValue() + "_" + envId.intValue();
    	Collection<CubeVo> cubes = new ArrayList<CubeVo>();
    	
    	try {
	    	Collection<SchemaVo> subschs = SchemaService.getInstance().getAllSchemas(connCurrent);
	    	if (subschs != null && subschs.size() > 0) {
	    		Iterator<SchemaVo> it = subschs.iterator();
	    		while (it.hasNext()) {
	    			SchemaVo vo = it.next();
	    			String subSchDef = SchemaService.getInstance().getXmlSchemaDef(connCurrent, vo.getSchemaId());
	    			if (subSchDef.toLowerCase().contains(strProcAttCubeString.toLowerCase())) {
	    				Collection<CubeVo> cubesVoiInSub = SchemaService.getInstance().getCubeList(connCurrent, vo.getSchemaId());
	    				if (cubesVoiInSub != null && cubesVoiInSub.size() > 0) {
	    					Iterator<CubeVo> iteratorC = cubesVoiInSub.iterator();
	    					while (iteratorC.hasNext()) {
	    						CubeVo cu = iteratorC.next();
	    						if (cu.getCubeId().intValue() != cubeId.intValue()) {
		    						cubes.add(cu);
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
    	} catch (DogmaException nfe) {
        	throw nfe;
        }
    	return cubes;
    }
    
    /**
     * Assigns functionality ids in three passes. First, each cube gets its two functionality ids,
     * reusing the first existing match or creating one when the cube has a schema, and is then
     * saved with sync type 3. Second, each cube view gets the functionality found for its view id.
     * Third, each dashboard gets its leave-type functionality in its own environment. Views and
     * dashboards without a match are left unchanged. Any failure is wrapped in DogmaException.
     */
    public void generateFunctionalitiesIds(final DBConnection conOpen, final DBConnection conCurrent, final String strUserId) throws DogmaException {
    	try {
	    	Collection<CubeVo> c = CubeDAO.getInstance().getAllCubes(conCurrent);
	    	
	    	java.util.Iterator<CubeVo> i = c.iterator();
	    	while (i.hasNext()){
	    		CubeVo cubeVo = i.next();
	    		
	    		// Both lookups go by cube id; they differ only in the boolean flags. The first
	    		// result of this one sets NFncId, and the first result of the lookup below sets
	    		// VFncId.
	    		Collection<FunctionalityVo> fncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(conOpen, cubeVo.getCubeId(), null, null, true, true, false);
	    		if (fncs != null && fncs.size() > 0) {
	    			cubeVo.setNFncId(fncs.iterator().next().getFncId());
	    		} else {	    			
	    			SchemaVo subVo = SchemaService.getInstance().getSchemaByCubeId(conCurrent, cubeVo.getCubeId());
		    		// Without a schema no functionality is created, so the id keeps its previous
		    		// value and the cube is still saved.
		    		if (subVo != null) {
		    			Integer nfncId = com.tortezo.bi.CubeViewService.getInstance().createNewCubeFunctionality(conOpen, cubeVo.getCubeTitle(), subVo.getSchemaId(), cubeVo.getCubeId(), strUserId, cubeVo.getEnvId(), false, false, false, false, FunctionalityVo.FNC_TYPE_LEAVE, Parameters.DW_QRY_NAV_FATHER_ID);    
			    		cubeVo.setNFncId(nfncId);
		    		}
	    		}
	    		    		
	    		Collection<FunctionalityVo> fncs2 = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(conOpen, cubeVo.getCubeId(), null, null, false, false, false);
	    		if (fncs2 != null && fncs2.size() > 0) {
	    			cubeVo.setVFncId(fncs2.iterator().next().getFncId());
	    		} else {
		    		SchemaVo subVo = SchemaService.getInstance().getSchemaByCubeId(conCurrent, cubeVo.getCubeId());
		    		if (subVo != null) {
			    		Integer vfncId = com.tortezo.bi.CubeViewService.getInstance().createNewMenuCubeForViews(conOpen, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, strUserId, cubeVo.getEnvId());    		    
			    		cubeVo.setVFncId(vfncId);
		    		}
	    		}
	    		cubeVo.setEntitySyncType(3);	
		    	CubeDAO.getInstance().synchronizeDB(conCurrent, cubeVo, strUserId);
	    	}
	    	
	    	// The same cube collection is walked again with a fresh iterator, this time only to
	    	// update the functionality ids of each cube's views.
	    	for (i = c.iterator(); i.hasNext();){
	    		CubeVo cubeVo = i.next();
		    	java.util.Collection<CubeViewVo> coll = CubeViewDAO.getInstance().getCubeViewsList(conCurrent, cubeVo.getCubeId());
		    	java.util.Iterator<CubeViewVo> iView = coll.iterator();
		    	
		    	while (iView.hasNext()) {
		    		CubeViewVo cv = iView.next();
		    		Integer fncId = FunctionalityDAO.getInstance().getFuncByVwIdInUrl(conOpen, cv.getVwId());	    		
		    		if (fncId != null) {
		    			cv.setFncId(fncId);
		    			cv.setEntitySyncType(3);	
			    		CubeViewDAO.getInstance().synchronizeDB(conCurrent, cv, strUserId);
		    		}
		    	}		    		
	    	}
	    	
	    	Collection<DashboardVo> dashes = DashboardDAO.getInstance().getAllDashboards(conCurrent, null);
	    	
	    	if (dashes != null && dashes.size() > 0) {
	    		java.util.Iterator<DashboardVo> iterator = dashes.iterator();
	    		while (iterator.hasNext()) {
	    			DashboardVo d = iterator.next();
	    			java.util.Collection<FunctionalityVo> fncs = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(conOpen, d.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, d.getEnvId());
	    			if (fncs != null && fncs.size() > 0) {
	    				d.setFncId(fncs.iterator().next().getFncId());		    						    		
	    				d.setEntitySyncType(3);
	    				DashboardDAO.getInstance().synchronizeDB(conCurrent, d, strUserId);	    		
	    			}
	    		}	    		
	    	}
    	} catch (com.st.db.dataAccess.DAOException nfe) {
        	throw new DogmaException(nfe);
        } catch (Exception nfe) {
    	throw new DogmaException(nfe);
        }
    }
}
