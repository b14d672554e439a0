/*
 * Singleton service that saves system parameters. updateParameters walks a batch using both the
 * main and the BI connections. BI environment and default-view parameters go to BI
 * synchronization, and the rest are saved with sync type 2. It then writes a last-update timestamp
 * row and commits both connections. A non-zero BI sync code, or a missing landing-page dashboard,
 * is returned without committing. updateParameter inserts or updates a single row, and
 * getEnvParameters reads BI parameters on a connection the caller owns.
 */
package com.talvalor.business.envparams;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.dao.ParametersDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ParametersVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

public class ParameterService {

	private static final ParameterService instance = new ParameterService();
	
	private ParameterService(){}

	public static ParameterService getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public Integer updateParameters(Collection<ParametersVo> parameters, UserData userData) throws DogmaException {
		DBConnection [] conns = DBManagerUtil.getBothConnection();
		DBConnection conn = conns[0];
		DBConnection biconn = conns[1];
		ParametersVo pVoCont = null;
		boolean landingPageActivated = false;
		Integer landingPageEnvId = null;
		try{
			Iterator it = parameters.iterator();
			Object o = null;
			while(it.hasNext()){
				o = it.next();
				// Only ParametersVo elements are handled; nulls and other types are skipped.
				if(o != null && o instanceof ParametersVo){
					pVoCont = (ParametersVo)o;
					if(pVoCont.getParameterId().startsWith("prmtBIEnv")){
						/*si el parametro de BI a configurar es prmtBIEnv_<tipo de bd>_<esquema>_ENVIRONMENT_<ambiente>, hay 
						*	que:
						*	1 - conectar con DW y sincronizar las definiciones de esquemas.
						*/
						String value = pVoCont.getParameterId()+"_"+pVoCont.getParameterValue();
						// When isBiSecure() is false, these parameters are neither synchronized
						// nor saved.
						if (DBManagerUtil.isBiSecure()) {
							/*	Si falla la conexion notifica el error y no continua con la sincronización	*/
							Integer code = BIFacade.getInstance().syncSchemasDefinitions(conn, biconn, value, userData.getUserId());
							if(code.intValue() != 0){														
								return code;
							}
							/* 2- en el caso que la conexión en el paso anterior se realice exitosamente, crear la relación de BI
							 * por envoriment.	*/
							String [] values = value.split(("_"));
							// Rebuilds the row from the joined id and value. For example, id
							// "prmtBIEnv_X" with value "Y_Z_W" joins to "prmtBIEnv_X_Y_Z_W" and is
							// saved as id "prmtBIEnv_X" with value "Y_Z_W". Fewer than five tokens
							// throws ArrayIndexOutOfBoundsException, and tokens after the fifth
							// are dropped.
							String parameterId = values[0]+"_"+values[1];
							String parameterValue = values[2]+"_"+values[3]+"_"+values[4];
							ParametersVo prmsVo = new ParametersVo();
							prmsVo.setParameterId(parameterId);
							prmsVo.setParameterValue(parameterValue);
							prmsVo.setEntitySyncType(2);
							ParametersDAO.getInstance().synchronizeDB(conn, prmsVo, userData.getUserId());
						}
					} else if("prmtBIDefaultViews".equals(pVoCont.getParameterId())){
						if (DBManagerUtil.isBiSecure()) {
							// Default views are only synchronized on the BI connection; no
							// parameter row is saved for them here.
							Integer code = BIEngine.syncDefaultViews(biconn, pVoCont.getParameterValue(), userData.getUserId());
							if(code.intValue() != 0){														
								return code;
							}
						}
					} else {
						if("prmtBIExeLoadMaxTime".equals(pVoCont.getParameterId())){
							// se badea el valor deseado por uno en segundos para que lo guarde en milisegundos				
							pVoCont.setParameterValue(Integer.valueOf((Integer.valueOf(pVoCont.getParameterValue())*1000)).toString());
						}
						if("prmtLogLandPage".equals(pVoCont.getParameterId())){
							landingPageActivated = Boolean.parseBoolean(pVoCont.getParameterValue());
						}
						if("prmtLogLandPageEnv".equals(pVoCont.getParameterId())){
							landingPageEnvId = Integer.valueOf(pVoCont.getParameterValue());
						}	
						pVoCont.setEntitySyncType(2);
						ParametersDAO.getInstance().synchronizeDB(conn, pVoCont, userData.getUserId());
					}
				}
			}

			// Returns 5 without committing when the landing page is enabled but its environment
			// has no predetermined dashboard. landingPageEnvId stays null if the batch has no
			// prmtLogLandPageEnv entry.
			if(landingPageActivated && CoreFacade.getInstance().getPredeterminedLandingPageDashboard(landingPageEnvId)==null){
				return Integer.valueOf(5);
			} else {
				// Reuses the last ParametersVo processed for the timestamp row, so the batch must
				// contain at least one, and that element is left renamed.
				pVoCont.setEntitySyncType(2);
				pVoCont.setParameterId(Parameters.LAST_PARAMETERS_UPDATE);
				pVoCont.setParameterValue(String.valueOf(System.currentTimeMillis()));
				ParametersDAO.getInstance().synchronizeDB(conn, pVoCont, userData.getUserId());
				DBManagerUtil.commit(conn, biconn);
			}

		}catch(DAOException ex){
			DBManagerUtil.rollback(conn, biconn);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(conn, biconn);
		}
		return Integer.valueOf(0);
	}

	public void updateParameter(String id, String value, String userId) throws DogmaException {
		DBConnection dbc = null;
		ParametersVo pVordon = null;
		try{
			dbc = DBManagerUtil.getApiaConnection();

			pVordon = ParametersDAO.getInstance().getParametersVo(dbc, id);
			// Updates the stored row with sync type 3 when it exists; otherwise inserts a new one
			// with sync type 1.
			if(pVordon != null){
				pVordon.setParameterValue(value);
				pVordon.setEntitySyncType(3);
			} else {
				pVordon = new ParametersVo();
				pVordon.setParameterId(id);
				pVordon.setParameterValue(value);
				pVordon.setEntitySyncType(1);
			}
			ParametersDAO.getInstance().synchronizeDB(dbc, pVordon, userId);
			DBManagerUtil.commit(dbc);

		}catch(DAOException ex){
			DBManagerUtil.rollback(dbc);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(dbc);
		}
	}

	public ParametersVo getDefaultParameter(){
		return null;
	}

	public Collection<ParametersVo> getEnvParameters(DBConnection conn, Integer envId) throws DogmaException{
		try {
			// The connection belongs to the caller and is neither committed nor closed here.
			return ParametersDAO.getInstance().getBIParametersVo(conn, envId);
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

}
