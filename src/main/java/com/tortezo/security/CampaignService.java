package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.CmpDateDAO;
import com.talvalor.dao.CmpFunctionalityDAO;
import com.talvalor.dao.CmpIpDAO;
import com.talvalor.dao.CmpNodeDAO;
import com.talvalor.dao.CmpPoolDAO;
import com.talvalor.dao.CmpProcessDAO;
import com.talvalor.dao.CmpProfileDAO;
import com.talvalor.dao.CmpTaskDAO;
import com.talvalor.dao.CmpTimeDAO;
import com.talvalor.dao.CmpUserDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.CmpDateVo;
import com.talvalor.vo.CmpFunctionalityVo;
import com.talvalor.vo.CmpIpVo;
import com.talvalor.vo.CmpNodeVo;
import com.talvalor.vo.CmpPoolVo;
import com.talvalor.vo.CmpProcessVo;
import com.talvalor.vo.CmpProfileVo;
import com.talvalor.vo.CmpTaskVo;
import com.talvalor.vo.CmpTimeVo;
import com.talvalor.vo.CmpUserVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Singleton holding enabled campaigns in memory, keyed by environment id and then campaign id. The
 * cache is built once, when the single instance is created.
 */
class CampaignService {

	/**
	 * Set to null when loading fails. The lookup methods check for null and then return null.
	 */
	private HashMap<Integer, HashMap<Integer, CampaignVo>> cache = new HashMap<Integer, HashMap<Integer, CampaignVo>>();

	/**
	 * Set only after a load finishes without DAOException. Until then every cache lookup returns
	 * null.
	 */
	private boolean cacheLoaded = false;

	private static CampaignService instance = new CampaignService();
	
	/**
	 * Constructor privado.
	 */
	private CampaignService() {
		// Runs during class initialisation, so it opens and closes its own connection.
		initCache();
	}

	/**
	 * Obtiene la instancia Singleton.
	 * 
	 * @return
	 */
	public static CampaignService getInstance() {
		return instance;
	}

	/**
	 * Inicializa el cache.
	 */
	public void initCache() {
		try {
			DBConnection con = DBManagerUtil.getApiaConnection();
			try {
				initCache(con);
			} finally {
				DBManagerUtil.close(con);
			}
		} catch (DogmaException e) {
			// A connection failure is only logged. getInstance still returns the instance, with no
			// cache.
			cache = null;
			Log.error(StringUtil.toString(e));
		}
	}

	/**
	 * Inicia el cache con la conexion enviada.
	 * 
	 * @param con
	 */
	public void initCache(DBConnection con) {
		
		// When caching is disabled, cacheLoaded stays false, so getCampaign finds nothing.
		if (Configuration.DISABLE_CAMPAIGN_CACHE)
			return;
		
		synchronized (this) {
			if (cache == null)
				cache = new HashMap<Integer, HashMap<Integer, CampaignVo>>();
			try {

				// Obtengo las campañas de la base
				Collection<CampaignVo> campaigns = CampaignDAO.getInstance().getAll(con);
				if (CollectionUtil.notEmpty(campaigns)) {
					for (CampaignVo vo : campaigns) {
						//Solo lo trae si no esta deshabilitado
						System.out.println(vo.isEnabled());
						// Disabled campaigns are never cached, so getCampaign never returns them.
						if (!vo.isEnabled()) {
							continue;
						}
						//Si no existe el ambiente en el arbol se agrega
						if (! cache.containsKey(vo.getEnvId())) {
							cache.put(vo.getEnvId(), new HashMap<Integer, CampaignVo>(1));
						}
						//Agrego la campaña al ambiente
						cache.get(vo.getEnvId()).put(vo.getCmpId(), vo);
					}
					
					//Concateno todas las fechas
					Collection<CmpDateVo> dates = CmpDateDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(dates)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpDateVo vo : dates) {
							// Rows whose environment or campaign id is not in the cache, such as
							// disabled campaigns, are skipped.
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpDateVo> cdates = cmp.getDates();
							if (cdates == null) {
								cdates = new ArrayList<CmpDateVo>();
								cmp.setDates(cdates);
							}
							cdates.add(vo);
						}
					}

					//Concateno todos los horarios
					Collection<CmpTimeVo> times = CmpTimeDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(times)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpTimeVo vo : times) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpTimeVo> ctimes = cmp.getTimes();
							if (ctimes == null) {
								ctimes = new ArrayList<CmpTimeVo>();
								cmp.setTimes(ctimes);
							}
							ctimes.add(vo);
						}
					}

					//Concateno todas las funcionalidades
					Collection<CmpFunctionalityVo> functionalities = CmpFunctionalityDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(functionalities)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpFunctionalityVo vo : functionalities) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpFunctionalityVo> cfunctionalities = cmp.getFunctionalities();
							if (cfunctionalities == null) {
								cfunctionalities = new ArrayList<CmpFunctionalityVo>();
								cmp.setFunctionalities(cfunctionalities);
							}
							cfunctionalities.add(vo);
						}
					}


					//Concateno todas las ips
					Collection<CmpIpVo> ips = CmpIpDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(ips)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpIpVo vo : ips) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpIpVo> cips = cmp.getIps();
							if (cips == null) {
								cips = new ArrayList<CmpIpVo>();
								cmp.setIps(cips);
							}
							cips.add(vo);
						}
					}


					//Concateno todos los nodos
					Collection<CmpNodeVo> nodes = CmpNodeDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(nodes)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpNodeVo vo : nodes) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpNodeVo> cnodes = cmp.getNodes();
							if (cnodes == null) {
								cnodes = new ArrayList<CmpNodeVo>();
								cmp.setNodes(cnodes);
							}
							cnodes.add(vo);
						}
					}


					//Concateno todos los pools
					Collection<CmpPoolVo> pools = CmpPoolDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(pools)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpPoolVo vo : pools) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpPoolVo> cpools = cmp.getPools();
							if (cpools == null) {
								cpools = new ArrayList<CmpPoolVo>();
								cmp.setPools(cpools);
							}
							cpools.add(vo);
						}
					}


					//Concateno todos los procesos
					Collection<CmpProcessVo> processes = CmpProcessDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(processes)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpProcessVo vo : processes) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpProcessVo> cprocesses = cmp.getProcesses();
							if (cprocesses == null) {
								cprocesses = new ArrayList<CmpProcessVo>();
								cmp.setProcesses(cprocesses);
							}
							cprocesses.add(vo);
						}
					}


					//Concateno todos los perfiles
					Collection<CmpProfileVo> profiles = CmpProfileDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(profiles)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpProfileVo vo : profiles) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpProfileVo> cprofiles = cmp.getProfiles();
							if (cprofiles == null) {
								cprofiles = new ArrayList<CmpProfileVo>();
								cmp.setProfiles(cprofiles);
							}
							cprofiles.add(vo);
						}
					}


					//Concateno todas las tareas
					Collection<CmpTaskVo> tasks = CmpTaskDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(tasks)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpTaskVo vo : tasks) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpTaskVo> ctasks = cmp.getTasks();
							if (ctasks == null) {
								ctasks = new ArrayList<CmpTaskVo>();
								cmp.setTasks(ctasks);
							}
							ctasks.add(vo);
						}
					}


					//Concateno todos las usuarios
					Collection<CmpUserVo> users = CmpUserDAO.getInstance().getAllForCampaings(con);
					if (CollectionUtil.notEmpty(users)) {
						//Por cada una las agrego al campaña correspondiente
						for (CmpUserVo vo : users) {
							CampaignVo cmp = cache.containsKey(vo.getEnvId()) ? cache.get(vo.getEnvId()).get(vo.getCmpId()) : null;
							if (cmp == null) {
								continue;
							}
							
							Collection<CmpUserVo> cusers = cmp.getUsers();
							if (cusers == null) {
								cusers = new ArrayList<CmpUserVo>();
								cmp.setUsers(cusers);
							}
							cusers.add(vo);
						}
					}

				}
				// Also set when the database has no campaigns, giving an empty but loaded cache.
				cacheLoaded = true;
			} catch (DAOException e) {
				cache = null;
				Log.error(StringUtil.toString(e));
			}
		}
	}

	/**
	 * Returns null when the cache is not loaded or the environment is unknown. Otherwise returns a
	 * new list, possibly empty, of campaigns at location loc.
	 */
	private synchronized Collection<CampaignVo> getCampaignsByLocation(Integer env, Integer loc) {
		if (!cacheLoaded)
			return null;

		if (this.cache == null)
			return null;

		if (!this.cache.containsKey(env))
			return null;

		Collection<CampaignVo> ret = new ArrayList<CampaignVo>();
		for (CampaignVo vo : this.cache.get(env).values()) {
			// equals is called on the campaign's location, so every cached campaign needs a
			// non-null location.
			if (vo.getCmpLocation().equals(loc)) {
				ret.add(vo);
			}
		}
		return ret;
	}

	/**
	 * Obtiene una campaña del cache.
	 * 
	 * @param env
	 * @param cmp
	 * @return la campaña, o null si no está en el cache
	 */
	private synchronized CampaignVo getCachedCampaign(Integer env, Integer cmp) {
		if (!cacheLoaded)
			return null;

		if (this.cache == null)
			return null;

		if (!this.cache.containsKey(env))
			return null;

		return this.cache.get(env).get(cmp);
	}

	private boolean canDelete(DBConnection con, CampaignVo vo) throws DogmaException {
		boolean ret = true;
		return ret;
	}

	/**
	 * Agrega una campaña al cache. Si la campaña está deshabilitada no la agrega al cache.
	 * 
	 * @param vo
	 *            la campaña a agregar
	 */
	public synchronized void addCacheCampaign(CampaignVo vo) {
		if (cache == null)
			return;
		//Solo lo trae si no esta deshabilitado
		if (!vo.isEnabled()) {
			return;
		}
		//Si no existe el ambiente en el arbol se agrega
		if (! cache.containsKey(vo.getEnvId())) {
			cache.put(vo.getEnvId(), new HashMap<Integer, CampaignVo>(1));
		}
		//Agrego la campaña al ambiente
		cache.get(vo.getEnvId()).put(vo.getCmpId(), vo);
	}

	/**
	 * Actualiza una campaña en el cache. Si la campaña está deshabilitada la quita del cache.
	 * 
	 * @param vo
	 *            la campaña a actualizar
	 */
	public synchronized void updateCacheCampaign(CampaignVo vo) {
		if (cache == null)
			return;
		//Si no existe el ambiente en el arbol se agrega
		if (! cache.containsKey(vo.getEnvId())) {
			// Creates the environment map on first use, so the remove or put below always has a
			// target.
			cache.put(vo.getEnvId(), new HashMap<Integer, CampaignVo>(1));
		}

		HashMap<Integer, CampaignVo> loc = cache.get(vo.getEnvId());
		
		//Si esta deshabilitada la quito
		if (!vo.isEnabled()) {
			// Disabling takes effect in the cache at once, so the campaign is no longer served.
			loc.remove(vo.getCmpId());
		} else {
			// The click count is copied from the cached copy. Replacing the entry would otherwise
			// discard clicks counted in memory.
			if (loc.containsKey(vo.getCmpId())) {
				//Debo conservar los datos de la cuenta que se encuentran en cache.
				CampaignVo c = loc.get(vo.getCmpId());
				//Ya le pongo los clicks que tenia asignado en el cache
				vo.setCmpClickAmount(c.getCmpClickAmount());
			}
			
			//Agrego la campaña al ambiente
			loc.put(vo.getCmpId(), vo);
		}
	}

	/**
	 * Quita campañas del cache.
	 * 
	 * @param env
	 *            el ambiente
	 * @param ids
	 *            los identificadores de las campañas a quitar
	 */
	public synchronized void deleteCacheCampaigns(Integer env, Collection<Integer> ids) {
		if (cache == null)
			return;
		//Si no existe el ambiente en el arbol se agrega
		if (! cache.containsKey(env)) {
			// An unknown environment gets an empty map, so the remove loop runs on it harmlessly.
			cache.put(env, new HashMap<Integer, CampaignVo>(1));
		}

		HashMap<Integer, CampaignVo> loc = cache.get(env);
		
		//Quito cada campaña
		if (CollectionUtil.notEmpty(ids)) {
			for (Integer id : ids) {
				loc.remove(id);
			}
		}
	}

	/**
	 * Picks one visible campaign at random, weighted by cmpWeight. For weights 1 and 3, total is 4
	 * and position falls in [0,4): up to 1 picks the first (about 25%), otherwise the second.
	 * Returns null when none is visible.
	 */
	public CampaignVo getCampaign(Integer env, Integer loc, Date date, Integer userId, InetAddress ip, String keyword, String domain, Integer[] pageIds, Integer[] objIds, Integer cmpCreId, Integer cmpPoolId, Integer cmpProcessId, Integer cmpTaskId, boolean isDirectLink) {

		Collection<CampaignVo> cmps = getCampaignsByLocation(env, loc);

		ArrayList<CampaignVo> visibles = new ArrayList<CampaignVo>();

		Integer total = 0;
		// Always false here, so every isVisible call receives hasDomain as false.
		boolean hasDomain = false;

		if (cmps != null && cmps.size() > 0) {
			Integer weight;
			for (CampaignVo cmp : cmps) {
				weight = cmp.getCmpWeight();
				boolean isVisible = cmp.isVisible(hasDomain, date, userId, ip, keyword, domain, pageIds, objIds, cmpCreId, cmpPoolId, cmpProcessId, cmpTaskId, isDirectLink);

				if (isVisible) {
					visibles.add(cmp);
					// Only visible campaigns add to total, matching the cumulative walk below.
					total += weight;
				}
			}
		}

		// cálculo una posición ponderada por el peso
		CampaignVo ret = null;
		Integer weight = 0;
		// Math.random is in [0,1), so position is below total. If all weights are 0, position is 0
		// and the first visible campaign is chosen.
		double position = Math.random() * total;
		for (CampaignVo vo : visibles) {
			weight += vo.getCmpWeight();
			if (position <= weight) {
				ret = vo;
				break;
			}
		}

		// Si no se obtuvo, tomo una campaña al azar de las visibles.
		if (ret == null) {
			// Genero un numero random para obtener la campaña del arreglo de visibles.
			int index = Long.valueOf(Math.round(Math.random() * visibles.size())).intValue();
			// Math.round can produce visibles.size(): with 3 entries and random 0.9, round(2.7) is
			// 3, so it is clamped to 2. An empty list gives -1, and ret stays null.
			if (index < 0)
				index = 0;
			if (index >= visibles.size())
				index = (visibles.size() - 1);
			if (index >= 0)
				ret = visibles.get(index);
		}
		return ret;
	}

	/**
	 * Registra un click en la campaña del cache y lo persiste.
	 * 
	 * @param con
	 *            la conexión
	 * @param env
	 *            el ambiente
	 * @param cmpId
	 *            la campaña
	 * @return la url de la campaña
	 * @throws DogmaException
	 */
	public String activateCampaign(DBConnection con, Integer env, Integer cmpId) throws DogmaException {

		// A campaign the cache does not hold (not in production, deleted, or no cache) is not
		// served, so its click is not counted and null is returned.
		CampaignVo cmp = getCachedCampaign(env, cmpId);
		if (cmp == null)
			return null;

		// Incrementing and persisting happen under the campaign's own lock, so concurrent clicks
		// are written in order. On DAO failure the in-memory increment is undone to keep cache and
		// database in step.
		synchronized (cmp.cacheControl) {
			cmp.incrementClick();
			try {
				// Writes the absolute count held in the cache, not a delta.
				CampaignDAO.getInstance().incrementClick(con, cmp.getEnvId(), cmp.getCmpId(), cmp.getCmpClickAmount());
				return cmp.getCmpUrl();
			} catch (DAOException e) {
				cmp.decrementClick();
				throw new DogmaException(e);
			}
		}
	}

	public Collection<CampaignVo> getAllVo(DBConnection con, Integer env) throws DogmaException {
		try {
			return CampaignDAO.getInstance().findAllFullVo(con, env);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene la cuenta full
	 * 
	 * @param con
	 * @param env
	 * @param id
	 * @return
	 * @throws DogmaException
	 */
	public CampaignVo getVo(DBConnection con, Integer env, Integer id) throws DogmaException {
		try {
			return CampaignDAO.getInstance().findFullVo(con, env, id);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene la cuenta full
	 * 
	 * @param con
	 * @param id
	 * @return
	 * @throws DogmaException
	 */
	public CampaignVo getGlobalVo(DBConnection con, Integer id) throws DogmaException {
		try {
			return CampaignDAO.getInstance().findFullGlobalVo(con, id);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void update(DBConnection con, CampaignVo vo, String usrLogin) throws DogmaException {
		try {
			// Names are stored uppercase, so the uniqueness check compares uppercased names.
			vo.setCmpName(vo.getCmpName().toUpperCase());

			// Passing the campaign's own id keeps it from clashing with itself.
			if (CampaignDAO.getInstance().existCampaignName(con, vo.getEnvId(), vo.getCmpName(), vo.getCmpId(), vo.isFromEnv())) {
				ArrayList<Object> msgP = new ArrayList<Object>();
				msgP.add(vo.getCmpName());
				throw new DogmaException("msgQryExi", msgP);
			}
			vo.compareToPersist(CampaignDAO.getInstance().findFullVo(con, vo.getEnvId(), vo.getCmpId()), 5);
			vo.setEntitySyncType(3);
			
			// The persisted click count is taken from the cache rather than from the value sent in
			// vo.
			CampaignVo cachedVo = getCachedCampaign(vo.getEnvId(), vo.getCmpId());
			if (cachedVo != null) {
				vo.setCmpClickAmount(cachedVo.getCmpClickAmount());
			}
			
			CampaignDAO.getInstance().synchronizeDB(con, vo, usrLogin, false);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void create(DBConnection con, CampaignVo vo, UserData credential) throws DogmaException {
		try {
			vo.setEnvId(credential.getEnvironmentId());
			vo.setCmpName(vo.getCmpName().toUpperCase());
			// New campaigns always start with zero clicks.
			vo.setCmpClickAmount(0);
			// With a null id, any existing campaign with the same name counts as a duplicate.
			if (CampaignDAO.getInstance().existCampaignName(con, vo.getEnvId(), vo.getCmpName(), null, vo.isFromEnv())) {
				ArrayList<Object> msgP = new ArrayList<Object>();
				msgP.add(vo.getCmpName());
				throw new DogmaException("msgQryExi", msgP);
			}
			vo.compareToPersist(new CampaignVo(), 5);
			vo.setEntitySyncType(1);
			CampaignDAO.getInstance().synchronizeDB(con, vo, credential.getUserId(), false);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public DeleteResultVo delete(DBConnection con, Collection<CampaignVo> campaigns, UserData credential) throws DogmaException {
		DeleteResultVo result = new DeleteResultVo();
		try {
			if (campaigns != null) {
				for (CampaignVo campaign : campaigns) {
					// Campaigns are deleted one by one. A DogmaException stops the loop and no
					// result is returned.
					if (delete(con, campaign, credential)) {
						result.incDeleted();
						result.addDeletedId(campaign.getCmpId());
					} else {
						result.addCantDeleteDeps(campaign.getCmpName());
						result.addNotDeletedId(campaign.getCmpId());
					}
				}
			}
			return result;
		} catch (DogmaException e) {
			throw e;
		}
	}

	public boolean delete(DBConnection con, CampaignVo vo, UserData credential) throws DogmaException {
		try {
			if (canDelete(con, vo)) {

				// Reloads the stored campaign and marks it for deletion sync. The in-memory cache
				// is not changed here.
				CampaignVo tmp = CampaignDAO.getInstance().getCampaignVo(con, vo.getEnvId(), vo.getCmpId());
				tmp.setEntitySyncType(5);
				tmp.compareToPersist(vo, 5);
				CampaignDAO.getInstance().synchronizeDB(con, tmp, credential.getUserId(), false);
				return true;
			} else {
				return false;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public NavigationVo getList(DBConnection con, Integer env, Integer user, CampaignFilterVo mfFilter) throws DogmaException {
		try {
			NavigationVo nav = new NavigationVo();
			
			nav.setMaxCount(CampaignDAO.getInstance().getPagedListCount(con, env, user, mfFilter));
			// Page data is queried only when the count shows there are rows.
			if (nav.hasDataInCount()) {
				nav.setData(CampaignDAO.getInstance().getPagedList(con, env, user, mfFilter));
			}
			return nav;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
}
