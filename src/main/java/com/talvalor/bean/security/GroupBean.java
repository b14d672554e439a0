/*
 * Backs the JSP screens that list, create, edit and delete groups (pools), keeping the edited
 * pool, its environment ids and the global or per-environment mode as bean state between requests.
 * Listing goes through gotoPage, which sets up the shared filter from the mode and asks CoreFacade
 * for one page. The row actions read the "chkSel"+i and "hidPoolId"+i parameters for each row of
 * that page. getGroup loads a pool and its environments, and confirm then routes to update or
 * include; both first rebuild pool and envs from the form. calculateDependencies stores a
 * collection that exportDepsTxt later turns into text.
 */
package com.talvalor.bean.security;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvMsgPoolVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.GruDepProcessVo;
import com.talvalor.vo.custom.GruDepUsersVo;
import com.talvalor.vo.filter.PoolFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean con soporte para la gestion de grupos en el portal JSP. 
 * 
 */
public class GroupBean extends DogmaAbstractNavigationBean {

	/**
	 * Contiene los filtros a mostrar en pantalla. 
	 */
	private PoolFilterVo filter = new PoolFilterVo();
	
	/**
	 * Algunos datos del objeto. 
	 */	
	private PoolVo pool = new PoolVo();

	/**
	 * Entornos. 
	 */
	private Collection<Integer> envs = new ArrayList<Integer>();
	
	/**
	 * Modo Global o Nivel por entorno.
	 */
	private boolean modeGlobal = true;
	
	/**
	 * Informacion adicional del grupo. 
	 */
	private Collection adInformation = null;
	
	/**
	 * Dependencias del objeto. 
	 */
	private Collection dependencies = null;
	
	/**
	 * Entornos. Se guarda una copia en el bean.
	 */
	private Collection environments = null;
	
	/**
	 * Contructor.
	 */
	public GroupBean () {
		super();
	}	

	/**
	 * Devuelve el objeto en el formato correspondiente.
	 * @return El objeto en el formato correspondiente. 
	 */
	public PoolVo getPoolVo() {
		return pool;	
	}
	
	/**
	 * Resets the edited pool and its environments, so a following confirm finds no pool id and
	 * takes the include path.
	 */
	public void clearGroup() {
		pool = new PoolVo();
		envs = new ArrayList<Integer>();
	}
	
	/**
	 * Procesa los filtros introducidos por el usuario
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	/**
	 * Asigna los filtros de ordenacion. 
	 * @param request Peticion Http.
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	/**
	 * Calcula las dependencias de un elemento. 
	 * @param request Peticion Http. 
	 */
	public void calculateDependencies(HttpServletRequest request) {
		try {
			// Checks every row of the page; if several rows are ticked, each overwrites
			// dependencies and the id, so the last ticked row wins. If none is ticked, the
			// previous dependencies stay. The environment id is passed only in per-environment
			// mode; global mode passes null.
			for (int i=0; i<rowsPerPage; i++) {
				String sel = request.getParameter("chkSel"+i);
				if (sel != null && sel.equals("on")) {
					dependencies = CoreFacade.getInstance().getGroupDependencies(Integer.valueOf(request.getParameter("hidPoolId"+i)), isModeGlobal() ? null : getEnvId(request));
					setId(request.getParameter("hidPoolId"+i));
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Calcula las informaciones de un elemento. 
	 * @param request Peticion Http. 
	 */
	public void calculateAdInformation(HttpServletRequest request) {
		try {
			// Same row scan as calculateDependencies: the last ticked row decides, and with no
			// ticked row the earlier information is kept.
			for (int i=0; i<rowsPerPage; i++) {
				String sel = request.getParameter("chkSel"+i);
				if (sel != null && sel.equals("on")) {
					adInformation = CoreFacade.getInstance().getGruAdInformation(Integer.valueOf(request.getParameter("hidPoolId"+i)));
					setId(request.getParameter("hidPoolId"+i));
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Devuelve las dependencias de un elemento. 
	 * @return las dependencias de un elemento.  
	 */
	public Collection getDependencies() {
		return dependencies;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Collection<? extends BasicVo> gotoPage(int currPage, HttpServletRequest request) {
		try {
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// idFrom is the last row of the page and idTo the first. With 10 rows per page, page 3
			// gives idFrom 30 and idTo 21, passed to getGroupsList as (21, 30).
			Integer idFrom = currPage*rowsPerPage; 
			Integer idTo = (idFrom - rowsPerPage + 1); 
			NavigationVo list = null;

			// The filter object lives across requests, so global mode clears the environment id
			// explicitly; otherwise an id left from a per-environment listing would still restrict
			// the query.
			filter.setGlobal(modeGlobal);
			if (modeGlobal)
				filter.setEnvId(null);
			else
				filter.setEnvId(getEnvId(request));
			filter.hideBusClass(true);
			
			list = CoreFacade.getInstance().getGroupsList(idTo, idFrom, filter); 
			this.totalRecords = list.getMaxCount();
			this.fakedPage = false;
			return list.getData();	
		} catch (DogmaException e) {
			addMessage(e);
			// On failure the message is queued and an empty list returned, so the page renders
			// with no rows.
			return new ArrayList<BasicVo>();
		}
	}
	
	public boolean confirm(HttpServletRequest request) {
		// A pool with an id was loaded by getGroup and is updated; a new PoolVo from clearGroup or
		// the initial state has no id and is inserted.
		if (pool != null && pool.getPoolId() != null)
			return update(request);
		else
			return include(request);
	}

	/**
	 * Crea el objeto con los valores introducidos por el usuario. 
	 * @param request Peticion http. 
	 */
	public boolean include(HttpServletRequest request) {
		try {
			fillPoolFromRequest(request);
			pool.setPoolGenerated("0");
			CoreFacade.getInstance().insertPool(pool, envs, getUserData(request), modeGlobal, false);
			setOperationComplete();	
			
			return true;
		} catch (DogmaException e) {
			// The id is cleared after a failed insert so that the next confirm still goes to
			// include rather than update.
			pool.setPoolId(null);
			addMessage(e);
			
			return false;
		}
	}
	
	/**
	 * Carga en el objeto actual y en los entornos los valores de la peticion. 
	 * @param request Peticion http. 
	 */
	private void fillPoolFromRequest(HttpServletRequest request) {
		// The name is trimmed and upper-cased, so " sales " is stored as "SALES"; txtName must be
		// present because trim is called on it directly.
		pool.setPoolName(request.getParameter("txtName").trim().toUpperCase());
		pool.setPoolDesc(request.getParameter("txtDesc"));
		// An empty image path is stored as null rather than "".
		pool.setImgPathCmp(("".equals(request.getParameter("txtProjImg"))) ? null : request.getParameter("txtProjImg"));
		pool.setPoolSimType(getParInt(request, "simType"));
		pool.setPoolSimCalId(getParInt(request, "simCal"));
		pool.setPoolSimCostHour(getParDbl(request, "simCostH"));
		pool.setPoolSimCostFixed(getParDbl(request, "simCostF"));
		// envs is rebuilt on every fill so earlier selections never carry over. In global mode,
		// ticking "chkTodEnv" sets the all-environments flag to 1 and leaves envs empty; otherwise
		// the flag is 0 and envs holds the ticked "chkEnv" ids, or stays empty if none are ticked.
		// In per-environment mode only the request's environment is kept.
		envs = new ArrayList<Integer>();
		if (isModeGlobal()) {
			if (request.getParameter("chkTodEnv") != null && "on".equals(request.getParameter("chkTodEnv"))) {
				pool.setPoolAllEnvs(1);
			} else {
				String[] rEnvsArr = request.getParameterValues("chkEnv");
				pool.setPoolAllEnvs(0);
				if (rEnvsArr != null)
					for (int a=0; a<rEnvsArr.length; a++)
						envs.add(Integer.valueOf(rEnvsArr[a]));
			}
		} else {
			pool.setPoolAllEnvs(0);
			envs.add(getEnvId(request));
		}
	}
	
	/**
	 * Actualiza el objeto actual con los valores introducidos por el usuario. 
	 * @param request Peticion http. 
	 */
	public boolean update(HttpServletRequest request) {
		try {
			fillPoolFromRequest(request);
			// Global updates send the environment list as well; per-environment updates send only
			// the pool.
			if (modeGlobal)
				CoreFacade.getInstance().updatePoolGlobal(pool, envs, getUserId(request));
			else
				CoreFacade.getInstance().updatePoolEnv(pool, getUserId(request));
			setOperationComplete();	
			
			return true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		
		return false;
	}

	/**
	 * Borra los objetos seleccionados. 
	 * @param request Peticion http. 
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection<PoolVo> toRemove = new ArrayList<PoolVo>();
			Collection list = null;
			DeleteResultVo result = null;
			for (int i=0; i<rowsPerPage; i++) {
				String sel = request.getParameter("chkSel"+i);
				if (sel != null && sel.equals("on")) {
					// Each ticked row starts as a PoolVo holding just the id and is swapped for
					// the matching row from getList when one is found, so the removal call gets
					// full pool data where the page has it.
					PoolVo p = new PoolVo();
					p.setPoolId(Integer.valueOf(request.getParameter("hidPoolId"+i)));
					list = getList();
					if (list != null)
						for (Object obj : list) {
							PoolVo dExt = (PoolVo) obj;
							if (dExt.getPoolId().equals(p.getPoolId()))
								p = dExt;
						}
					toRemove.add(p);
				}
			}
			// Global mode removes the pools outright; per-environment mode removes them from the
			// request's environment only. The result is then handed to processDeleteResult.
			if (modeGlobal)
				result = CoreFacade.getInstance().removePool(toRemove, getUserId(request));
			else 
				result = CoreFacade.getInstance().removePoolEnv(getEnvId(request), toRemove, getUserId(request));
			processDeleteResult(result);
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Recupera un objeto seleccionado. 
	 * @param request Peticion http. 
	 */
	public boolean getGroup(HttpServletRequest request) {
		try {
			PoolVo p = new PoolVo();
			// The last ticked row gives the id; with no ticked row getPool receives a null id.
			for (int i=0; i<rowsPerPage; i++) {
				String sel = request.getParameter("chkSel"+i);
				if (sel != null && sel.equals("on")) {
					p.setPoolId(Integer.valueOf(request.getParameter("hidPoolId"+i)));
					setId(request.getParameter("hidPoolId"+i));
				}
			}
			pool = CoreFacade.getInstance().getPool(p.getPoolId());
			
			// Environment ids are loaded only when the all-environments flag is 0; otherwise envs
			// keeps whatever it held before.
			if (pool != null && pool.getPoolAllEnvs().intValue() == 0)
				envs = CoreFacade.getInstance().getPoolEnvsId(p.getPoolId());
			
			// A missing pool marks the operation as not allowed and makes the method return false.
			if (pool == null)
				setOperationNotAllow();

			return pool != null;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	public PoolFilterVo getFilter() {
		return filter;
	}
	
	public Collection<Integer> getEnvs() {
		return envs;
	}
	
	public boolean isModeGlobal() {
		return modeGlobal;
	}
	
	public void setModeGlobal(boolean mode) {
		this.modeGlobal = mode;
	}

	public Collection<CalendarVo> getCalendars() {
		try {
			return CoreFacade.getInstance().getAllCalendars(); 
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<CalendarVo>();
		}
	}

	public String getEnvName(Integer envId) {
		try {
			if (envId != null) {
				// Environments are fetched once and kept for the bean's lifetime, then searched by
				// id. Null is returned for a null id, an unknown id or a failed fetch.
				if (environments == null)
					environments = CoreFacade.getInstance().getAllEnvironments();
	
				for (Iterator iter = environments.iterator(); iter.hasNext(); ) {
					EnvironmentVo objZ = (EnvironmentVo) iter.next();
					if (objZ.getEnvId().equals(envId))
						return objZ.getEnvName();
				}

			}	
		} catch (DogmaException e) {
			addMessage(e);
		}
		
		return null;
	}
	
	/**
	 * Devuelve la informacion adicional del grupo.
	 * @return la informacion adicional del grupo.  
	 */
	public Collection getAdiInformation() {
		return adInformation;
	}
	
	public String exportDepsTxt(HttpServletRequest request, String lang) {
		StringBuffer buf = new StringBuffer();
		// One flag per dependency type, so each heading is written once, before the first item of
		// its type; items sit under their own heading only when the collection keeps each type
		// together.
		boolean insProFirst = true, docFirst = true, proFirst = true, usuFirst = true, menFirst = true, tskFirst = true, hierFirst = true;
		// This local reads the field through the getter; a null or empty collection yields "".
		Collection dependencies = getDependencies();
		if (dependencies != null && dependencies.size() > 0) {
			for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof ProInstanceVo) {
					if (insProFirst) {
						// Each section is a blank line, the localized heading with a colon, then
						// one " - value" line per item, all ending in CRLF.
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepInsPro")+":");
						insProFirst=false;
						buf.append("\r\n");
					}
					buf.append(" - "+((ProInstanceVo) obj).getIdentification());
					buf.append("\r\n");
				} else if (obj instanceof DocumentVo) {
					if (docFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepDoc")+":");
						docFirst=false;
						buf.append("\r\n");
					}
					buf.append(" - "+((DocumentVo) obj).getDocName());
					buf.append("\r\n");
				} else if (obj instanceof GruDepProcessVo) {
					if (proFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepPro")+":");
						proFirst=false;
						buf.append("\r\n");
					}
					// Processes are shown as name followed by version in brackets, for example
					// "Billing(2)".
					buf.append(" - "+((GruDepProcessVo) obj).getProName()+"("+((GruDepProcessVo) obj).getProVersion().toString()+")");
					buf.append("\r\n");
				} else if (obj instanceof GruDepUsersVo) {
					if (usuFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepUsu")+":");
						usuFirst=false;
						buf.append("\r\n");
					}
					buf.append(" - "+((GruDepUsersVo) obj).getUsrLogin());
					buf.append("\r\n");
				} else if (obj instanceof TaskVo) {
					if (tskFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepTsk")+":");
						tskFirst=false;
						buf.append("\r\n");
					}
					// Tasks are shown as environment name, " - ", then task name.
					buf.append(" - "+((TaskVo) obj).getEnvName()+" - "+((TaskVo) obj).getTskName());
					buf.append("\r\n");
				} else if (obj instanceof EnvMsgPoolVo) {
					if (menFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepMenAmb")+":");
						menFirst=false;
						buf.append("\r\n");
					}
					buf.append(" - "+((EnvMsgPoolVo) obj).getEnvName());
					buf.append("\r\n");
				} else if (obj instanceof PoolHierarchyVo) {
					if (hierFirst) {
						buf.append("\r\n");
						buf.append(LabelManager.getName(lang, "sbtDepEstJer")+":");
						hierFirst=false;
						buf.append("\r\n");
					}
					// Hierarchy entries print only a fixed label, "lblEstJer" in global mode and
					// "lblEstJerEnv" otherwise. Objects of any other type are skipped.
					buf.append(" - "+LabelManager.getName(lang, "lblEstJer"+(this.isModeGlobal()?"":"Env")));
					buf.append("\r\n");
				}
			}
		}
		
		return buf.toString();
	}
}
