/*
 * Gives panel execution code one entry point for panel parameters, widget HTML and queries, saved
 * queries, profiles, functionalities and cube schemas. Each method takes a PanelExecutionClass,
 * pulls the needed connection from it, and forwards the call to BIFacade, SecurityFacade or
 * QueryFacade. Most calls use the Apia connection, schema lookup uses the BI connection, and
 * widget query execution uses both. DAOException from the security layer is wrapped in
 * DogmaException, so every method here declares only DogmaException.
 */
package com.tortezo.core;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;

import com.tortezo.bi.BIFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.WidgetVo;
import com.st.db.dataAccess.DAOException;

import java.util.Collection;

public class PanelFacade
{
	/**
	 * Created eagerly; getInstance always returns this object, and the protected constructor
	 * allows subclasses.
	 */
	private static PanelFacade instance = new PanelFacade();

	protected PanelFacade()
	{
	}

	public static PanelFacade getInstance()
	{
		return instance;	
	}
	
	public PnlParameterVo getPnlParameterByName(Integer panId,
			Integer dahId, String parameterName, PanelExecutionClass pec) throws DogmaException
	{
		return BIFacade.getInstance().getPnlParameterByName(pec.getConnectionApia(),
				panId, dahId, parameterName);		
	}
	
	public Collection<PnlParameterVo> getPanelParametersExecutionOrBoth(Integer panId,
			Integer dashId, PanelExecutionClass pec) throws DogmaException
	{
		return BIFacade.getInstance().getPanelParametersExecutionOrBoth(pec.getConnectionApia(),
				panId, dashId);
	}
	
	public  DshPnlParameterVo getDshPnlParByName(Integer pnlId, Integer dashId,
			String parName, Integer widId, PanelExecutionClass pec) throws DogmaException
	{
		return BIFacade.getInstance().getDshPnlParByName(pec.getConnectionApia(),
				pnlId, dashId, parName, widId);
	}
	
	/**
	 * Same lookup as the overload above, with extId passed through to BIFacade as an extra key.
	 */
	public  DshPnlParameterVo getDshPnlParByName(Integer pnlId,Integer dashId,
			String parName, Integer widId, PanelExecutionClass pec, Integer extId) throws DogmaException
	{
		return BIFacade.getInstance().getDshPnlParByName(pec.getConnectionApia(),
				pnlId, dashId, parName, widId, extId);
	}
	public ProfileVo getProfile(String profileName, PanelExecutionClass pec) throws DogmaException
	{
		try
		{
			return SecurityFacade.getInstance().getProfile(pec.getConnectionApia(), profileName);
		}
		catch(DAOException e)
		{
			// Wrapping keeps the checked exception type the same as the BI-backed methods.
			throw new DogmaException(e);
		}
	}
	
	public Collection<FunctionalityVo> getProfileFuncts(Integer profId, Integer envId, PanelExecutionClass pec)
	throws DogmaException
	{
		try
		{
			return SecurityFacade.getInstance().getProfileFuncts(pec.getConnectionApia(),
					profId, envId);
		}
		catch(DAOException e)
		{
			throw new DogmaException(e);
		}
	}
	
	public Collection<FunctionalityVo> getRecomendedFunctionalities(PanelExecutionClass pec)
        throws DogmaException{
	  try
      {
          return SecurityFacade.getInstance().getRecomendedFunctionalities(pec.getConnectionApia());
      }
      catch(DAOException e)
      {
          throw new DogmaException(e);
      }
	} 
	
	public String getWidHtmlCode(Integer widId, Integer workspaceId, PanelExecutionClass pec)
	throws DogmaException
	{
		return BIFacade.getInstance().getWidgetHtmlCode(pec.getConnectionApia(), widId,
				workspaceId);
	}
	
	public SchemaVo getSchemaByCubeId(
            Integer cubeId, PanelExecutionClass pec) throws DogmaException{
        try {
            // Uses the BI connection, unlike the parameter and widget lookups that use the Apia
            // connection.
            return BIFacade.getInstance().getSchemaByCubeId(pec.getConnectionBi(), cubeId);
        } catch (DogmaException ex) {
            throw ex;
        }
    }

	public Collection<Object> executeWidgetQuery(WidgetVo widVo, PanelExecutionClass pec) throws DogmaException
	{
		// Needs both connections, the Apia one first and the BI one second, as BIFacade's
		// signature orders them.
		return BIFacade.getInstance().executeWidgetQuery(pec.getConnectionApia(),
				pec.getConnectionBi(), widVo);
	}
	
	public QueryVo getQueryVo(Integer qryId, Integer cubeId, boolean loadPars, PanelExecutionClass pec) throws DogmaException
	{
		return QueryFacade.getInstance().getQueryVo(pec.getConnectionApia(),
				qryId, cubeId, loadPars);
	}
	
}
