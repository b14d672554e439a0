package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.vo.PnlParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Singleton with no state that passes calls through to PnlParameterDAO on the caller's connection.
 */
public class PnlParameterService {

	private static PnlParameterService instance = new PnlParameterService();
	
	private PnlParameterService() {
		
	}
	
	public static PnlParameterService getInstance() {
		
		return instance;
	}
	
	/**
	 * Returns a collection of parameters for the given environment and panel
	 * 
	 * @param envId
	 * @param pnlId
	 * @return Collection<PnlParameterVo>
	 * @throws DAOException
	 */
	public Collection<PnlParameterVo> getPanelParameters(DBConnection cn, Integer envId, Integer pnlId) throws DAOException {
		
		Collection<PnlParameterVo> panelParameters = null;
		
		panelParameters = PnlParameterDAO.getInstance().getPanelParameters(cn, envId, pnlId);
		
		return panelParameters;
	}
	
	public PnlParameterVo getPanelParameter(DBConnection cn, Integer envId, Integer pnlId, Integer pnlParId) throws DAOException{
		
		PnlParameterVo panelParameter = null;
		panelParameter = PnlParameterDAO.getInstance().getPnlParameterVo(cn, envId, pnlId, pnlParId);
		return panelParameter;
	}
	
	/**
	 * Returns a collection of parameters for the given environment and panel for show in admin after filter 
	 * by Type admin
	 * 
	 * @param cn
	 * @param envId
	 * @param pnlId
	 * @return Collection<PnlParameterVo>
	 * @throws DAOException
	 */
	public Collection<PnlParameterVo> getPanelParametersAdminOrBoth(DBConnection cn,Integer envId, Integer pnlId) throws DAOException{
		Collection<PnlParameterVo> panelParameters = null;
		
		panelParameters = PnlParameterDAO.getInstance().getPanelParametersAdminOrBoth(cn,envId,pnlId);
		
		return panelParameters;
	}
	
	/**
	 * Returns a collection of parameters for the given environment and panel for show in Grid Execution after filter 
	 * by Type Execution or Both
	 * 
	 * @param cn
	 * @param envId
	 * @param pnlId
	 * @return Collection<PnlParameterVo>
	 * @throws DAOException
	 */
    public Collection<PnlParameterVo> getPanelParametersExecutionOrBoth(DBConnection cn,Integer envId, Integer pnlId) throws DogmaException{
            // Unlike the methods above, DAO failures here and in getPnlParameterByName are wrapped
            // in DogmaException.
            Collection<PnlParameterVo> panelParameters = null;
            try {
                panelParameters = PnlParameterDAO.getInstance().getPanelParametersExecutionOrBoth(cn,envId,pnlId);
            } catch (DAOException ex) {
                throw new DogmaException(ex);
            }
                return panelParameters;
    }
    /**
     * Looks up one parameter of the panel by name and returns whatever the DAO returns, unchanged.
     */
    public PnlParameterVo getPnlParameterByName(DBConnection cn,Integer envId, Integer pnlId, String prmName) throws DogmaException{
            PnlParameterVo prm = null;
            try {
                prm = PnlParameterDAO.getInstance().getPnlParaameterByName(cn, envId, pnlId, prmName);
            } catch (DAOException ex) {
                throw new DogmaException(ex);
            }
            return prm;
    }	
}
