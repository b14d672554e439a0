/*
 * Stores, looks up and removes images keyed by path, using one shared service object over
 * ImagesDAO. Images are created with sync type 1, updated in place with 3 and deleted with 5.
 * Eleven DAOs can refer to an image: functionality, business entity, query, process, campaign,
 * task, pool, document type, form, environment parameter and dashboard. getDependencies asks them
 * for a yes or no, getImageDependencies lists their referring objects, and updateImage re-points
 * all of them when a path changes.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.FlagUtil;

import com.talvalor.DogmaException;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DocTypeDAO;
import com.talvalor.dao.EnvParameterDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ImagesDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class ImagesService {


	private static ImagesService imagesServiceInstance = new ImagesService();

	protected ImagesService() {

	}

	public static ImagesService getInstance() {
		return imagesServiceInstance;
	}
	
	/**
	 * Marks the image as not native before writing. Any Exception, not only DAOException, is
	 * wrapped as DogmaException.
	 */
	public void addImage(DBConnection conn, byte[] file, String userId, String path, String name, String desc) throws DogmaException {
		try {
			ImagesVo vo = new ImagesVo();

			vo.setImgName(name);
			vo.setImgPath(path);
			vo.setImgDescription(desc);
			vo.setEntitySyncType(1);
			vo.setImgData(file);
			FlagUtil.setFlagValue(vo, ImagesVo.FLAG_NATIVE, false);
			
			ImagesDAO.getInstance().synchronizeDB(conn, vo, userId);			
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Only the path is known, and it is put in both path and name. No dependency check runs here;
	 * getDependencies has to be consulted separately.
	 */
	public void removeImage(DBConnection conn, String userId, String path) throws DogmaException {
		try {
			ImagesVo vo = new ImagesVo();
			vo.setImgPath(path);
			vo.setImgName(path);
			vo.setEntitySyncType(5);
			
			ImagesDAO.getInstance().synchronizeDB(conn, vo, userId);
			
		} catch (Exception e) {
			throw new DogmaException(e);
		}		
	}

	/**
	 * Short-circuits at the first source that reports a use, so later DAOs are not queried.
	 * Dashboards come last and are checked by fetching their dependency list and testing it for
	 * emptiness.
	 */
	public boolean getDependencies(DBConnection conn, String path) throws DogmaException {
		try {
			
			return FunctionalityDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					BusEntityDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					QueryDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					ProcessDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					CampaignDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					TaskDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					PoolDAO.getInstance().hasFunctionalityWithImage(conn, path) || 
					DocTypeDAO.getInstance().hasFunctionalityWithImage(conn, path) ||
					FormDAO.getInstance().useImage(conn, path) ||
					EnvParameterDAO.getInstance().useImage(conn, path) ||
					!DashboardDAO.getInstance().getImagesDependencies(conn, path).isEmpty();
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Queries the same eleven sources in the same order as getDependencies and concatenates their
	 * results without removing duplicates. An empty collection means no source refers to the path.
	 */
	public Collection<BasicVo> getImageDependencies(DBConnection conn, String path) throws DogmaException {
		try {
			Collection<BasicVo> res = new ArrayList<BasicVo>();
			
			res.addAll(FunctionalityDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(BusEntityDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(QueryDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(ProcessDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(CampaignDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(TaskDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(PoolDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(DocTypeDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(FormDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(EnvParameterDAO.getInstance().getImagesDependencies(conn, path));
			res.addAll(DashboardDAO.getInstance().getImagesDependencies(conn, path));
			return res;	
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * The permanent flag is passed straight to ImagesDAO.getAll.
	 */
	public Collection<ImagesVo> getImages(DBConnection conn, boolean permanent) throws DogmaException {
		try {
			return ImagesDAO.getInstance().getAll(conn, permanent);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ImagesVo> getImagesFilteredByName(DBConnection conn, String name) throws DogmaException {
		try {
			return ImagesDAO.getInstance().getAllImages(conn, name);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ImagesVo> getImagesFiltered(DBConnection conn, String name, String description) throws DogmaException {
		try {
			return ImagesDAO.getInstance().getAllImagesFiltered(conn, name, description);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public ImagesVo getImageVo(DBConnection conn, String path) throws DogmaException {
		try {
			return ImagesDAO.getInstance().getImagesVo(conn, path);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * newImgPath must not be null, since equals is called on it. If it equals the VO's path, the
	 * image is updated in place with sync type 3. Otherwise the VO is inserted as a new image and
	 * then each of the eleven referring DAOs is called with newImgPath and the VO's path.
	 */
	public void updateImage(DBConnection conn, String newImgPath, ImagesVo image, String userId) throws DogmaException {
		try {			
			if (newImgPath.equals(image.getImgPath())) {
				image.setEntitySyncType(3);
				ImagesDAO.getInstance().synchronizeDB(conn, image, userId);
			} else {
				// Create new image
				image.setEntitySyncType(1);
				ImagesDAO.getInstance().synchronizeDB(conn, image, userId);
				
				// Update related entities
				FunctionalityDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				BusEntityDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				QueryDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				ProcessDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				CampaignDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				TaskDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				PoolDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				DocTypeDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				FormDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				EnvParameterDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());
				DashboardDAO.getInstance().updateImagePath(conn, newImgPath, image.getImgPath());

				// Delete old image
				ImagesVo oldImg = ImagesDAO.getInstance().getImagesVo(conn, newImgPath);
				// The VO for newImgPath is loaded and then written with sync type 5.
				oldImg.setEntitySyncType(5);
				ImagesDAO.getInstance().synchronizeDB(conn, oldImg, userId);
					
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
