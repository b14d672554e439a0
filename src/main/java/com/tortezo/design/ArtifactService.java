/*
 * Wraps artifact DAO calls for one environment, checking for a name clash before inserts and
 * updates and for dependencies before removals. Each write sets a sync type on the ArtifactVo and
 * hands it to ArtifactDAO.synchronizeDB on the caller's connection, so the caller owns that
 * connection and any transaction around it. Reads pass straight to the DAOs, and every
 * DAOException is rewrapped as DogmaException. The bulk removal calls the single removal for each
 * artifact and collects the names it refused.
 */
package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.ArtifactDAO;
import com.talvalor.dao.BPMNProcessDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**This class provides methods to manage Artifacts*/
class ArtifactService {
	/**
	 * Single eager instance returned by getInstance; the protected constructor still lets
	 * subclasses or same-package code create others.
	 */
	private static ArtifactService instance = new ArtifactService();

	protected ArtifactService(){
	}

	public static ArtifactService getInstance(){
		return instance;
	}

	public void insertArtifact(DBConnection con, ArtifactVo vo, UserData uData) throws DogmaException{
		try {

			//check for Artifact name existence
			if(ArtifactDAO.getInstance().existArtifactName(con, uData.getEnvironmentId(), vo.getArtName(), null, vo)){
				// A taken name aborts the insert before anything is written, and the name becomes
				// the parameter of the msgArtifactExi message.
				java.util.ArrayList <String> params = new java.util.ArrayList<String>();
				params.add(vo.getArtName());
				throw new DogmaException("msgArtifactExi", params); //artifact exists!
			}
			
			// The environment comes from the user session rather than the vo, matching the
			// environment the name check just used.
			vo.setEntitySyncType(1);
			vo.setEnvId(uData.getEnvironmentId());
			ArtifactDAO.getInstance().synchronizeDB(con, vo, uData.getUserId());
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}

	/**
	 * Same flow as insertArtifact, but the name check gets the artifact's own id instead of null,
	 * and the vo's environment is left as supplied.
	 */
	public void updateArtifact(DBConnection con, ArtifactVo vo, UserData uData) throws DogmaException{
		try{
			//check for Artifact name existence
			if(ArtifactDAO.getInstance().existArtifactName(con, uData.getEnvironmentId(), vo.getArtName(), vo.getArtId(), vo)){
				java.util.ArrayList <String> params = new java.util.ArrayList<String>();
				params.add(vo.getArtName());
				throw new DogmaException("msgArtifactExi", params); //artifact exists!
			}

			vo.setEntitySyncType(3);
			ArtifactDAO.getInstance().synchronizeDB(con, vo, uData.getUserId());
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns the names of artifacts that still have dependencies, so an empty result means each
	 * one was removed or already absent. A DogmaException from one artifact ends the loop, and the
	 * artifacts before it have already been synchronized.
	 */
	public Collection<String> removeArtifact(DBConnection con, Collection<ArtifactVo> vos, String updateUsisId) throws DogmaException{
		Collection<String> notRemoved = new ArrayList<String>();
		try{
			for(ArtifactVo vo : vos){
				if(!this.removeArtifact(con, vo, updateUsisId)){
					notRemoved.add(vo.getArtName());
				}
			}
		}
		catch(DogmaException e){
			throw e;
		}
		return notRemoved;
	}

	/**Same method as above but without a collection*/
	public boolean removeArtifact(DBConnection con, ArtifactVo vo, String updateUsisId) throws DogmaException{
		try{
			// An artifact the DAO no longer finds counts as removed, so a repeated removal reports
			// success.
			if(ArtifactDAO.getInstance().getArtifactVo(con, vo.getEnvId(), vo.getArtId()) == null)
				return true;  //already deleted

			// Dependencies from process definitions and from process instances are checked
			// separately. A null or empty result from either lets the removal go on.
			Collection<? extends BasicVo> deends = BPMNProcessDAO.getInstance().getArtifactDependencies(con, vo.getEnvId(), vo.getArtId());
			if(deends != null && deends.size() > 0)
				return false;

			deends = ProInstanceDAO.getInstance().getArtifactDependencies(con, vo.getEnvId(), vo.getArtId());
			if(deends != null && deends.size() > 0)
				return false;

			//NOW it is safe to delete Artifact
			if(BPMNProcessDAO.getInstance().getArtifactUsage(con, vo.getEnvId(), vo.getArtId()))
				vo.setEntitySyncType(6);
			else
				vo.setEntitySyncType(5);
			// The sync type is 6 when getArtifactUsage reports usage and 5 otherwise; either way
			// the same synchronizeDB call does the write.
			ArtifactDAO.getInstance().synchronizeDB(con, vo, updateUsisId);

		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
		return true;
	}

	/**Load Artifact by id*/
	public ArtifactVo getArtifact(DBConnection con, Integer envId, Integer artifactId) throws DogmaException{
		try{
			return ArtifactDAO.getInstance().getArtifactVo(con, envId, artifactId);
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	/**Get artifact id by name*/
	public Integer getArtifactId(DBConnection con, Integer envId, String name) throws DogmaException{
		try{
			// The fixed arguments 1 and null are passed to the DAO lookup unchanged.
			return ArtifactDAO.getInstance().getArtifactIdByName(con, envId, name, 1, null);
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	

	/**Load a page of Artifacts matching the given filter*/
	public NavigationVo getArtifactList(DBConnection con, Integer envId, Integer version, ArtifactFilterVo filter) throws DogmaException{
		try{
			NavigationVo navi = new NavigationVo();
			// The count is queried first, and the page is fetched only when hasDataInCount accepts
			// that count. Otherwise the result carries the count with no data.
			navi.setMaxCount(ArtifactDAO.getInstance().getPagedListCount(con, envId, version, filter));
			if(navi.hasDataInCount())
				navi.setData(ArtifactDAO.getInstance().getPagedList(con, envId, version, filter));
			return navi;
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}

	/**Get Artifact dependencies*/
	public Collection<? extends BasicVo> getArtifactDependencies(DBConnection con, Integer envId, Integer artifactId) throws DogmaException{
		// The merged list holds process-definition dependencies first, then process-instance ones,
		// with no duplicates removed.
		Collection<BasicVo> deps = new ArrayList<BasicVo>();
		try {
			deps.addAll(BPMNProcessDAO.getInstance().getArtifactDependencies(con, envId, artifactId));
			deps.addAll(ProInstanceDAO.getInstance().getArtifactDependencies(con, envId, artifactId));
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}

		return deps;
	}

	/**Load all Artifacts, for scope environment*/
	public Collection<ArtifactVo> getAllArtifacts(DBConnection con, Integer envId) throws DogmaException{
		try{
			// The DAO's third argument is passed as null for this environment-wide load.
			return ArtifactDAO.getInstance().getAllArtifacts(con, envId, null);
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
	}
}
