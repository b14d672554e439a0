/*
 * Manages panel definitions and the dashboard and user records built on them, as a single shared
 * instance with no other state. Every method takes the caller's DBConnection and passes it down to
 * the DAOs, so all reads and writes for one request go through that connection. Writes are made by
 * setting an entity sync type on a value object and then calling synchronizeDB; this class pairs 1
 * with inserts, 4 with the panel update and 5 with removal. Reading user dashboard panels can also
 * write, because getUsrDshPanels calls getUsrDshPnlParameters, which copies missing dashboard
 * parameters into the user's records.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DshPanelDAO;
import com.talvalor.dao.DshPnlParameterDAO;
import com.talvalor.dao.DshPnlPoolsDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.UsrDashboardDAO;
import com.talvalor.dao.UsrDshPanelDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.rc.retroweaver.runtime.Collections;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PanelService {

	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance always
	 * returns this same object.
	 */
	private static PanelService instance = new PanelService();
	
	private PanelService() {
		
	}
	
	public static PanelService getInstance() {
		
		return instance;
	}
	
	/**
	 * Validates if a panel can be deleted or not
	 * @param pnl
	 * @return
	 * @throws DAOException 
	 */
	private DogmaException checkDeletable(DBConnection cn, PanelVo pnl) throws DogmaException, DAOException {
		
		// Returns the exception instead of throwing it, and null means the panel may be deleted. A
		// panel is refused when it is not found, when it is a default panel, or when any dashboard
		// depends on it. The exception carries no message, and removePanel only tests it for null.
		DogmaException de = null;
		
		PanelVo apiaPanel = null;
		
		// Re-reads the stored panel by env id and panel id, so the default-panel flag is taken
		// from the stored copy and not from the caller's object.
		apiaPanel = PanelDAO.getInstance().getPanelVo(cn, pnl.getEnvId(), pnl.getPnlId());
		
		if (apiaPanel == null) {
			
			// Panel does not exist ...
			de = new DogmaException();
			
		} else if (apiaPanel.isApiaDefaultPanel()) {
				
				// Panel is default and can not be deleted ...
				de = new DogmaException();
			
		} else {
			
			// Is panel in any dashboard?
			Collection dashboards = DashboardDAO.getInstance().getPanelDependencies(cn, pnl.getEnvId(), pnl.getPnlId());
			if (CollectionUtil.notEmpty(dashboards)) {
				de = new DogmaException();
			}
		}
		
		return de;
	}

	/**
	 * Get the collection of PanelVo for the given page number and page size
	 * @param pnlFilterVo 
	 * @return
	 */
	public NavigationVo getPanelList(DBConnection cn, Integer pageNumber, Integer pageSize, PanelFilterVo pnlFilterVo) throws DAOException {
		// Pages in the DAO when it can. When the filter has a description or orders by
		// description, the DAO cannot evaluate the labelled text, so the full filtered list is
		// loaded, then filtered and sorted in memory, then paged here.
		NavigationVo navigationVo =  new NavigationVo();
		
		Collection pnlVo = null;
		Integer maxCount = PanelDAO.getInstance().getPagedListCount(cn, pageNumber, pageSize, pnlFilterVo);
		
		navigationVo.setMaxCount(maxCount);
		
		// With no rows counted, pnlVo stays null and the check at 202 skips setData.
		if (!navigationVo.hasDataInCount()) {
			
			// No data ...
		} else {
			
			if ((pnlFilterVo != null) && (
				(pnlFilterVo.getDesc() != null) ||
				(PanelFilterVo.ORDER_DESC == pnlFilterVo.getOrderBy()))) {
				
				// Filter by the not-editable desc it can not be done on the DAO ...
				// let's traverse the whole collection to find the data ...
				pnlVo = PanelDAO.getInstance().getPagedList(cn, 1, maxCount, pnlFilterVo);
				
				if (pnlFilterVo.getDesc() != null) {
					
					// Both sides are upper-cased, which makes the match a case-insensitive
					// substring test. For example, the filter "sales" becomes "SALES" and matches
					// "Monthly Sales".
					String desc = pnlFilterVo.getDesc().toUpperCase();
					Collection tmpVo = new ArrayList();
					
					Iterator i = pnlVo.iterator();
					while (i.hasNext()) {
						
						PanelVo auxPanel = (PanelVo)i.next();
						
						// Default panels with a null description go to the else branch and are
						// kept without being tested.
						if (auxPanel.isApiaDefaultPanel() &&
							(auxPanel.getPnlDesc() != null)) {
							
							// Panel id 34 is matched against its stored description. Other default
							// panels are matched against the tooltip text LabelManager returns for
							// the description key, using the filter's label set and language.
							if (34 == auxPanel.getPnlId().intValue()) {
								
								// Hard coded description ...
								if (auxPanel.getPnlDesc().toUpperCase().contains(desc)) {
									
									tmpVo.add(auxPanel);
								}
							} else {
							
								// Projected description ...
								String labelledDesc = LabelManager.getToolTip(pnlFilterVo.getLabelSetId(), pnlFilterVo.getLangId(), auxPanel.getPnlDesc());
								
								// A null label result keeps the panel, so a default panel whose
								// label cannot be resolved is never filtered out.
								if ((labelledDesc == null) ||
									(labelledDesc.toUpperCase().contains(desc))) {
									
									tmpVo.add(auxPanel);
								}
							}
						} else {
							
							// Only filter by the not-editable desc, other params are already filtered on the DAO ...
							tmpVo.add(auxPanel);
						}
					} 
					
					pnlVo = tmpVo;
				}
				
				if (PanelFilterVo.ORDER_DESC == pnlFilterVo.getOrderBy()) {
					
					// Sort by the not-editable desc it can not be done on the DAO ...
					// let's traverse the whole collection to find the data ...
					Iterator i = pnlVo.iterator();
					while (i.hasNext()) {
						
						PanelVo auxPanel = (PanelVo)i.next();
						// Every panel first gets its raw description as the sort key, so
						// non-default panels and panel 34 sort by stored text. Default panels then
						// have the key replaced by their resolved label when one is found.
						auxPanel.setPnlDescLabelled(auxPanel.getPnlDesc());
						
						if (auxPanel.isApiaDefaultPanel() &&
							(34 != auxPanel.getPnlId().intValue())) {
					
							// Projected description ...
							String labelledDesc = LabelManager.getToolTip(pnlFilterVo.getLabelSetId(), pnlFilterVo.getLangId(), auxPanel.getPnlDesc());
											
							if (labelledDesc != null) {
								
								auxPanel.setPnlDescLabelled(labelledDesc);
							}
						}
					}
					
					// Ascending order puts null keys first and uses natural String order, which is
					// case-sensitive. For example, "Zeta" sorts before "alpha".
					Comparator comparator = Comparator.comparing(PanelVo::getPnlDescLabelled, Comparator.nullsFirst(Comparator.naturalOrder()));
					// Only the exact string " desc", with its leading space, reverses the order.
					// Reversing also moves the null keys to the end.
					if (" desc".equals(pnlFilterVo.getOrderType())) {
						
						comparator = comparator.reversed();
					}
					
					// The cast requires pnlVo to be a List. That holds for the ArrayList built at
					// 124; otherwise the DAO's result type decides, and the cast fails at runtime
					// if it is not a List.
					Collections.sort((List)pnlVo, comparator);
				}
				
				// The count is reset to the in-memory size, so paging reflects the filtered rows.
				// For example, the DAO counts 40 rows, the description filter keeps 12, and
				// maxCount becomes 12.
				navigationVo.setMaxCount(pnlVo.size());
				// The 1-based page number used with the DAO is shifted down by one before it is
				// passed to subCollection together with pageSize.
				pnlVo = CollectionUtil.subCollection(pnlVo, pageNumber - 1, pageSize);
			} else {
			
				pnlVo = PanelDAO.getInstance().getPagedList(cn, pageNumber, pageSize, pnlFilterVo);
			}
		}
		
		// Re-evaluated after the possible reset at 194. A description filter that removes every
		// row therefore leaves the data unset, even though the DAO count was positive.
		if (navigationVo.hasDataInCount()) {
			
			navigationVo.setData(pnlVo);
		}
		
		return navigationVo;
	}

	/**
	 * Returns and object of type PanelVo for the given envoronment id and panel id
	 * @param envId
	 * @param pnlId
	 * @return
	 */
	public PanelVo getPanelVo(DBConnection cn, Integer envId, Integer pnlId) throws DAOException {
		PanelVo panelVo = null;
		
		panelVo = PanelDAO.getInstance().getPanelVo(cn, envId, pnlId);
		
		return panelVo;
	}
	
	public PanelVo getWidgetPanel(DBConnection cn, Integer envId, Integer pnlId) throws DAOException{
		return PanelDAO.getInstance().getWidgetPanel(cn, envId, pnlId);
	}

	/**
	 * Returns a collection with DashboardPanels for the given Environment and Profile
	 * @param envId
	 * @param prfId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DshPanelVo> getEnvPrfPanels(DBConnection cn, Integer envId, Integer prfId) throws DAOException {
		// Each dashboard panel gets its PanelVo from a separate query, looked up with the method's
		// envId. A null DAO result is returned as null.
		Collection<DshPanelVo> envPrfPanels = null;
		
		envPrfPanels = DshPanelDAO.getInstance().getEnvPrfPanels(cn, envId, prfId);
		if (envPrfPanels != null) {
			
			for (DshPanelVo dshPanelVo : envPrfPanels) {
				
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(cn, envId, dshPanelVo.getPnlId());
				dshPanelVo.setPanelVo(panelVo);
			}
		}
		
		return envPrfPanels;
	}
	
	
	/**
	 * Returns an array collection with the dashboard panels for the given environment and dashboard
	 * @param envId
	 * @param dshId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DshPanelVo> getDshPanels(DBConnection cn, Integer envId, Integer dshId) throws DAOException {
		
		Collection<DshPanelVo> dshPanels = null;
		
		// Runs two extra queries for each active panel: one for its PanelVo and one for the pools
		// allowed to view it. The pools are keyed by env, the item's own dashboard id, its panel
		// id and its dashboard-panel id.
		dshPanels = DshPanelDAO.getInstance().getDshActivePanels(cn, envId, dshId);
		if (dshPanels != null) {
			
			for (DshPanelVo dshPanelVo : dshPanels) {
				
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(cn, envId, dshPanelVo.getPnlId());
				dshPanelVo.setPanelVo(panelVo);
				
				dshPanelVo.setPoolsCanView(DshPnlPoolsDAO.getInstance().
						getDshPnlPoolsForDshPanel(cn,
								envId, 
								dshPanelVo.getDshId(),
								dshPanelVo.getPnlId(), 
								dshPanelVo.getDshPnlId()));
			}
		}
		
		return dshPanels;
	}
	
	/**
	 * Returns an array collection with the responsive dashboard panels for the given environment and dashboard
	 * @param envId
	 * @param dshId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DshPanelVo> getDshPanelsResponsive(DBConnection cn, Integer envId, Integer dshId) throws DAOException {
		
		Collection<DshPanelVo> dshPanels = null;
		
		// Matches getDshPanels except that it reads the responsive active-panel query, so changes
		// to one loop usually belong in the other as well.
		dshPanels = DshPanelDAO.getInstance().getDshActivePanelsResponsive(cn, envId, dshId);
		if (dshPanels != null) {
			
			for (DshPanelVo dshPanelVo : dshPanels) {
				
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(cn, envId, dshPanelVo.getPnlId());
				dshPanelVo.setPanelVo(panelVo);
				
				dshPanelVo.setPoolsCanView(DshPnlPoolsDAO.getInstance().
						getDshPnlPoolsForDshPanel(cn,
								envId, 
								dshPanelVo.getDshId(),
								dshPanelVo.getPnlId(), 
								dshPanelVo.getDshPnlId()));
			}
		}
		
		return dshPanels;
	}	
	
	/**
	 * Returns an array collection of Panels for the given User, Environment and Dashboard
	 * @param usrLogin
	 * @param envId
	 * @param dshId
	 * @return
	 * @throws DAOException
	 */
	public Collection<UsrDshPanelVo> getUsrDshPanels(DBConnection cn, String usrLogin, Integer envId, Integer dshId) throws DAOException {
		
		Collection<UsrDshPanelVo> usrDshPanels = null;
		
		// For each user panel, loads the matching dashboard panel and the panel definition. Only
		// when the definition exists are the dashboard panel, the panel and the parameters
		// attached; otherwise the item is returned without them.
		usrDshPanels = UsrDshPanelDAO.getInstance().getUsrDshActivePanels(cn, usrLogin, envId, dshId);
		if (usrDshPanels != null) {
			
			for (UsrDshPanelVo usrDshPanelVo : usrDshPanels) {
				
				DshPanelVo dshPanelVo = DshPanelDAO.getInstance().getDshPanelVo(cn, envId, usrDshPanelVo.getDshPnlId(), dshId, usrDshPanelVo.getPnlId());
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(cn, envId, usrDshPanelVo.getPnlId());
				if (panelVo != null) {
					usrDshPanelVo.setDshPanelVo(dshPanelVo);
					usrDshPanelVo.getDshPanelVo().setPanelVo(panelVo);
				
					// Parameters come from getUsrDshPnlParameters, which may insert user
					// dashboard, user panel and parameter rows, so this read path can write.
					usrDshPanelVo.setParams(getUsrDshPnlParameters(cn, usrLogin, envId, dshId, panelVo.getPnlId(), usrDshPanelVo.getDshPnlId()));
				}
			}
		}
		return usrDshPanels;
	}
	
	
	/**
	 * Returns a hash with the current user prefered panel's parameters 
	 * @param usrLogin
	 * @param envId
	 * @param dshId
	 * @param pnlId
	 * @param dshPnlId
	 * @return
	 * @throws DAOException
	 */
	public HashMap<String,UsrDshPnlParameterVo> getUsrDshPnlParameters(DBConnection cn, String usrLogin, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId) throws DAOException {
		
		HashMap<String,UsrDshPnlParameterVo> hashUsrPnlParameters = new HashMap<String,UsrDshPnlParameterVo>();
		
		// The map is keyed by string, and the DAO's map is the one returned. Parameters copied
		// from the dashboard below are added into this same map.
		hashUsrPnlParameters = UsrDshPnlParameterDAO.getInstance().getUsrDshPnlParameters(cn, usrLogin, envId, dshId, pnlId, dshPnlId);
		
		// Get the dashboard panel parameters as a hash
		HashMap<String,DshPnlParameterVo> hashDshPnlParameters = DshPnlParameterDAO.getInstance().getDshPnlParametersForHash(cn, 
				envId, dshId, pnlId, dshPnlId);
		
		// The copy pass runs only when the dashboard panel has parameters and the user has none or
		// fewer entries. For example, 3 dashboard parameters against 2 user parameters triggers
		// it, while 3 against 3 skips it even if the keys differ.
		if (!CollectionUtil.isEmpty(hashDshPnlParameters) && (CollectionUtil.isEmpty(hashUsrPnlParameters) || (hashUsrPnlParameters.size() < hashDshPnlParameters.size()))) { // if there are differences, current user must be updated

			Collection parColl = hashDshPnlParameters.keySet();
			
			if (parColl != null) {
				
				// Extract all the elements for the collection
				Iterator<String> parIt = parColl.iterator();
				while (parIt.hasNext()) {
					
					String hashkey = parIt.next();
					DshPnlParameterVo dshPnlParVo = hashDshPnlParameters.get(hashkey);
					
					
					// A user copy is built from each dashboard parameter, including its date and
					// numeric values. It is used only when the user lacks that key.
					UsrDshPnlParameterVo newUsrDshPnlParameterVo = new UsrDshPnlParameterVo();
					newUsrDshPnlParameterVo.setUsrLogin(usrLogin);
					newUsrDshPnlParameterVo.setEnvId(dshPnlParVo.getEnvId());
					newUsrDshPnlParameterVo.setDshId(dshPnlParVo.getDshId());
					newUsrDshPnlParameterVo.setPnlId(dshPnlParVo.getPnlId());
					newUsrDshPnlParameterVo.setDshPnlId(dshPnlParVo.getDshPnlId());
					newUsrDshPnlParameterVo.setPnlParId(dshPnlParVo.getPnlParId());
					newUsrDshPnlParameterVo.setUsrDshPnlParValue(dshPnlParVo.getDshPnlParValue());
					newUsrDshPnlParameterVo.setUsrDshPnlParValueDte(dshPnlParVo.getDshPnlParValueDte());
					newUsrDshPnlParameterVo.setUsrDshPnlVarValueNum(dshPnlParVo.getDshPnlVarValueNum());
					
					// If current user does not contain some parameter value from admin... Must be updated
					if (hashUsrPnlParameters.get(hashkey) == null) {
						
						// The entry is put into the returned map before the database writes. A key
						// that is present but maps to null also counts as missing.
						hashUsrPnlParameters.put(hashkey, newUsrDshPnlParameterVo);
						
						// Check Dashboard definition
						UsrDashboardVo usrDshVo = UsrDashboardDAO.getInstance().getUsrDashboardVo(cn, usrLogin, envId, dshId);
						// The user dashboard row is looked up again for every missing parameter.
						// It is created on the first one, and later iterations find it.
						if (usrDshVo == null) {
							
							// Create Default User Dashboard record
							usrDshVo = new UsrDashboardVo();
							usrDshVo.setEnvId(envId);
							usrDshVo.setEntitySyncType(1);
							usrDshVo.setDshId(dshId);
							usrDshVo.setUsrLogin(usrLogin);
							// Written before the user panel and parameter inserts below, so the
							// three writes happen in dashboard, panel, parameter order.
							UsrDashboardDAO.getInstance().synchronizeDB(cn, usrDshVo, usrLogin);
						}						
						
						// Check panel definition
						UsrDshPanelVo usrDshPnlVo = UsrDshPanelDAO.getInstance().getUsrDshPanelVo(cn, usrLogin, envId, dshId, pnlId, dshPnlId);
						// A missing user panel is created with the same env, dashboard,
						// dashboard-panel and panel ids that this method was called with.
						if (usrDshPnlVo == null) {
							
							// Create Default User Panel for (envId, dshId, pnlId)
							usrDshPnlVo = new UsrDshPanelVo();
							usrDshPnlVo.setEnvId(envId);
							usrDshPnlVo.setEntitySyncType(1);
							usrDshPnlVo.setDshId(dshId);
							usrDshPnlVo.setDshPnlId(dshPnlId);
							usrDshPnlVo.setPnlId(pnlId);
							usrDshPnlVo.setUsrLogin(usrLogin);
                                                        DshPanelVo dpnvo = DshPanelDAO.getInstance().getDshPanelVo(cn, envId, dshPnlId, dshId, pnlId);
                                                        // The dashboard panel's position and section seed
                                                        // the user's copy.
                                                        usrDshPnlVo.setUsrDshPnlPosition(dpnvo.getDshPnlPosition());
                                                        usrDshPnlVo.setUsrDshPnlSection(dpnvo.getDshPnlSection());
                                                        UsrDshPanelDAO.getInstance().synchronizeDB(cn, usrDshPnlVo, usrLogin);
						}	
						
						// The parameter insert goes through DesignFacade and comes last, after the
						// dashboard and panel checks.
						DesignFacade.getInstance().insertUsrDshPnlParameterVo(cn, newUsrDshPnlParameterVo, usrLogin);
					}
				}
			}
		}
		
		return hashUsrPnlParameters;
	}
	/**
	 * 
	 * @param usrLogin
	 * @param envId
	 * @param dshId
	 * @param pnlId
	 * @param pnlPrmId
	 * @return
	 * @throws DAOException
	 */
	public UsrDshPnlParameterVo getUsrDshPnlParameter(DBConnection cn, String usrLogin, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId, Integer pnlPrmId) throws DAOException {
		
		UsrDshPnlParameterVo usrDshPnlParameterVo = null;
		
		// The DAO takes pnlPrmId before dshPnlId, which is the reverse of this method's parameter
		// order.
		usrDshPnlParameterVo = UsrDshPnlParameterDAO.getInstance().getUsrDshPnlParameterVo(cn, usrLogin, envId, dshId, pnlId, pnlPrmId, dshPnlId);
		
		return usrDshPnlParameterVo;
	}

	public void removeUsrDshPnlParameters(DBConnection cn, String usrLogin, Integer envId,  Integer dshId) throws DAOException {
		
		UsrDshPnlParameterDAO.getInstance().removeUsrDshPnlParameters(cn, usrLogin, envId, dshId);
	}

	public DeleteResultVo removePanel(DBConnection cn, Collection<PanelVo> panels, String usrLogin) throws DogmaException {
		
		// Each panel is checked and deleted on its own, and refused panels are recorded by name. A
		// DAOException stops the loop and is rethrown wrapped in a DogmaException, so doneOk is
		// never set on that path.
		DeleteResultVo result = new DeleteResultVo();
		
		try {
			
			if (CollectionUtil.notEmpty(panels)) {
				
				for (PanelVo panelVo : panels) {
					
					DogmaException de = checkDeletable(cn, panelVo);
					
					if (de == null) {
					
						// Parameters are read through CoreFacade, which is not given cn.
						Collection<PnlParameterVo> oldParams = CoreFacade.getInstance().getPanelParameters(panelVo.getEnvId(), panelVo.getPnlId());
						
						if (CollectionUtil.notEmpty(oldParams)) {
							
							for (PnlParameterVo p : oldParams) {
								
								// Each parameter is synced for removal before the panel itself.
								p.setEntitySyncType(5);
								PnlParameterDAO.getInstance().synchronizeDB(cn, p, usrLogin);
							}
						}
						
						panelVo.setEntitySyncType(5);
						PanelDAO.getInstance().synchronizeDB(cn, panelVo, usrLogin);
						
						result.incDeleted();
					} else {
						
						// Informs that the panel is not deletable ...
						result.addCantDeleteDeps(panelVo.getPnlName());
					}
				}
			}
			
			// Also set when the collection is empty or when no panel could be deleted.
			result.setDoneOk(true);
		}
		catch (DAOException e) {
			
			throw new DogmaException(e);
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param panelVo
	 * @param usrLogin
	 * @throws DAOException
	 */
	public void insertPanel(DBConnection cn, PanelVo panelVo, Collection<PnlParameterVo> parameters, String usrLogin, Collection<ObjAccessVo> permissions) throws DAOException, DogmaException {
		
		// Passes the panel's id along with its name to the duplicate-name check.
		boolean existPanel = PanelDAO.getInstance().existPanelName(cn, panelVo.getPnlName(), panelVo.getPnlId());
		
		if (!existPanel) {
			int action = 0;
			
			// Insert panel
			panelVo.setEntitySyncType(1);
			PanelDAO.getInstance().synchronizeDB(cn, panelVo, usrLogin);
		
			// Insert all parameters
			if (CollectionUtil.notEmpty(parameters)) {
				
				for (PnlParameterVo auxPramterVo : parameters) {
					
					auxPramterVo.setEntitySyncType(1);
					// Reads getPnlId after the panel sync, so parameters and permissions take
					// whatever id panelVo holds at that point.
					auxPramterVo.setPnlId(panelVo.getPnlId());
					PnlParameterDAO.getInstance().synchronizeDB(cn, auxPramterVo, usrLogin);					
				}
			}
			
			if (permissions != null && permissions.size() > 0) {
				
				Iterator access = permissions.iterator();
				while (access.hasNext()) {
					
					ObjAccessVo objAccessVo = (ObjAccessVo) access.next();
					
					objAccessVo.setEntitySyncType(1);
					// The panel id goes into objAccId here, while clonePanel writes it with
					// setObjIdCmp.
					objAccessVo.setObjAccId(panelVo.getPnlId());

					ObjAccessDAO.getInstance().synchronizeDB(cn, objAccessVo, usrLogin);					
				}
				
			}
			
		} else {
			
			ArrayList<String> args = new ArrayList<String>();
			args.add(panelVo.getPnlName());
			// A duplicate name throws with the message key "msgPnlExi" and the name as its
			// argument, and nothing is written.
			throw new DogmaException("msgPnlExi", args);
		}
	}
	
	/**
	 * 
	 * @param origenPanel
	 * @param panelVo
	 * @param usrLogin
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void clonePanel(DBConnection cn, Integer origenPanel, PanelVo panelVo, String usrLogin) throws DAOException, DogmaException {
		
		// The name check passes a null id. The clone gets the source panel's parameters,
		// permissions and translations, each re-stamped with the new panel's id and synced as
		// inserts.
		boolean existPanel = PanelDAO.getInstance().existPanelName(cn, panelVo.getPnlName(), null);
		
		if (!existPanel) {
			
			Integer envId = panelVo.getEnvId();
			// Insert panel
			panelVo.setEntitySyncType(1);
			PanelDAO.getInstance().synchronizeDB(cn, panelVo, usrLogin);
		
			// Insert all parameters
			Collection<PnlParameterVo> parameters = PnlParameterDAO.getInstance().getPanelParameters(cn, envId, origenPanel);
			if (CollectionUtil.notEmpty(parameters)) {
				
				for (PnlParameterVo auxParamterVo : parameters) {
					
					auxParamterVo.setEntitySyncType(1);
					auxParamterVo.setPnlId(panelVo.getPnlId());
					PnlParameterDAO.getInstance().synchronizeDB(cn, auxParamterVo, usrLogin);					
				}
			}
			
			// Permissions are read with the same 23 argument that updatePanel passes to
			// ObjAccessDAO.
			Collection<ObjAccessVo> permissions = DesignFacade.getInstance().getPermissions(cn, envId, origenPanel, 23 );
			if (permissions != null) {
				
				for (ObjAccessVo accessVo : permissions) {
					
					accessVo.setEntitySyncType(1);
					accessVo.setObjIdCmp(panelVo.getPnlId());
					ObjAccessDAO.getInstance().synchronizeDB(cn, accessVo, usrLogin);
				}
			}
			
			
			// Translations are copied last, after the new panel row and its parameters.
			TranslationService.getInstance().cloneTranslation(cn, envId, origenPanel, panelVo.getPnlId(), "N");
			
			
		} else {
			
			ArrayList<String> args = new ArrayList<String>();
			args.add(panelVo.getPnlName());
			throw new DogmaException("msgPnlExi", args);
		}
	}

	/**
	 * 
	 * @param panelVo
	 * @param usrLogin
	 * @throws DAOException
	 */
	public void updatePanel(DBConnection cn, PanelVo panelVo, Collection<PnlParameterVo> parameters, String usrLogin, Collection<ObjAccessVo> permissions) throws DAOException, DogmaException {
		
		boolean existPanel = PanelDAO.getInstance().existPanelName(cn, panelVo.getPnlName(), panelVo.getPnlId());
		
		if (!existPanel) {
			
			// Update panel
			panelVo.setEntitySyncType(4);
			PanelDAO.getInstance().synchronizeDB(cn, panelVo, usrLogin);

			// Obtain parameters that can be added, changed or deleted
			Collection<PnlParameterVo> screenParameters = parameters;
			Collection<PnlParameterVo> dbParameters = CoreFacade.getInstance().getPanelParameters(panelVo.getEnvId(), panelVo.getPnlId());
			
			// Each item in the diff carries the sync type to apply. Items marked 5 have their
			// dashboard and user parameter rows deleted before the panel parameter itself is
			// synced.
			Collection<PnlParameterVo> changedParameters = DogmaUtil.compareCollections(screenParameters, dbParameters, 2, 5);
			
			if (CollectionUtil.notEmpty(changedParameters)) {
				
				for (PnlParameterVo parameterVo : changedParameters) {
					
					if (parameterVo.getEntitySyncType() == 5) {
						
						// First delete all parameters at user panel records definitions
						DshPnlParameterDAO.getInstance().deleteByPnlParId(cn, 
								panelVo.getEnvId(), 
								panelVo.getPnlId(),
								parameterVo.getPnlParId(),
								usrLogin);
						
						UsrDshPnlParameterDAO.getInstance().deleteByPnlParId(cn,
								panelVo.getEnvId(), 
								panelVo.getPnlId(),
								parameterVo.getPnlParId(),
								usrLogin);						
					}
					
					// And then sync the panel parameter for the panel
					parameterVo.setPnlId(panelVo.getPnlId());
					PnlParameterDAO.getInstance().synchronizeDB(cn, parameterVo, usrLogin);
					
					// For each changed parameter, every dashboard in the environment is rechecked
					// for missing dashboard and user parameters. The work grows with changed
					// parameters times dashboards times user panels.
					Collection<DashboardVo> dashboards = CoreFacade.getInstance().getAllDashboards(panelVo.getEnvId());
					if (dashboards == null) {
						
						continue;
					}
					
					for (DashboardVo dashboardVo : dashboards) {
						
						DshPnlParameterDAO.getInstance().chekcMissingDshPnlParams(cn, 
								panelVo.getEnvId(),
								dashboardVo.getDashboardId(),
								usrLogin);
						
						Collection<UsrDshPanelVo> usrDshPanels = DesignFacade.getInstance().getUsrDshPanels(cn,
								usrLogin, panelVo.getEnvId(), dashboardVo.getDashboardId());
						
						if (usrDshPanels == null) {
							
							continue;
						}
						
						for (UsrDshPanelVo usrDshPanelVo : usrDshPanels) {
							
							// The first login passed is the owner of the user panel; the last is
							// the login of the user making the edit.
							UsrDshPnlParameterDAO.getInstance().chekcMissingUsrDshPnlParams(cn,
									usrDshPanelVo.getUsrLogin(),
									panelVo.getEnvId(), 
									dashboardVo.getDashboardId(), 
									usrLogin);
						}
					}
				}
			}
			
			// Obtain parameter access that can be added, changed or deleted
			Collection<ObjAccessVo> dbAccess =  ObjAccessDAO.getInstance().getPermissions(cn, panelVo.getEnvId(), panelVo.getPnlId(), 23 );
			// Permissions are diffed the same way, and every changed entry is synced with the type
			// the diff assigned.
			Collection<ObjAccessVo> changedAccess = DogmaUtil.compareCollections(permissions, dbAccess, 2, 5);
			if(changedAccess != null){
				for(ObjAccessVo access : changedAccess){
					ObjAccessDAO.getInstance().synchronizeDB(cn, access, usrLogin);
				}
			}
			
		} else {
			
			ArrayList<String> args = new ArrayList<String>();
			args.add(panelVo.getPnlName());
			throw new DogmaException("msgPnlExi", args);
		}
	}
	
	/**
	 * 
	 * @param cn
	 * @param envId
	 * @param pnlId
	 * @return
	 * @throws DAOException
	 */
	public Collection<BasicVo> getPanelDependencies(DBConnection cn, Integer envId, Integer pnlId) throws DAOException {
		
		Collection<BasicVo> dependencies = new ArrayList<BasicVo>();
		
		// Uses the same dashboard dependency query as checkDeletable, so a non-empty result here
		// is one of the conditions under which removePanel refuses a panel.
		Collection<DashboardVo> dependendDashboards = DashboardDAO.getInstance().getPanelDependencies(cn, envId, pnlId);
		dependencies.addAll(dependendDashboards);
		
		return dependencies;
	}
}
