package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.OrgUnitAdminsDAO;
import com.talvalor.dao.OrganizationalUnitDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Organizational Unit Business service Class
 *
 */
class OrganizationalUnitService {
	
	private static final int FLAG_NONE = 0;
	private static final int FLAG_SET = 1;
	private static final int FLAG_ALL = 2;
	//singleton instance
	private static final OrganizationalUnitService instance = new OrganizationalUnitService();
	
	/**
	 * Class constructor
	 */
	private OrganizationalUnitService() {
	}
	
	/**
	 * Get singleton instance
	 */
	public static OrganizationalUnitService getInstance() {
		return instance;
	}
	
	/**
	 * Get OU list for given page
	 * 
	 * @param page - requested page
	 * @param pageSize - page size
	 * @param filter - OU filter object
	 * 
	 * @return OU list for given page
	 * @throws DAOException in case of any database problems
	 */
	public NavigationVo getOrganizationalUnitList(DBConnection connection, Integer page, Integer pageSize, OrganizationalUnitFilterVo filter) 
		throws DAOException {
		NavigationVo vo = new NavigationVo();
		vo.setMaxCount(OrganizationalUnitDAO.getInstance().getPagedListCount(connection, page, pageSize, filter));
		
		// Rows are fetched only when the count shows data. Otherwise the data is left unset on the
		// returned object.
		if (vo.hasDataInCount()) {
			vo.setData(OrganizationalUnitDAO.getInstance().getPagedList(connection, page, pageSize, filter));
		}
		
		return vo;
	}
	
	public Collection<BasicVo> getOrganizationalUnitDependencies(DBConnection connection, Integer orgUnitId)
	throws DAOException {
		// A fresh empty list is returned on every call.
		Collection<BasicVo> c = new ArrayList<BasicVo>();
		return c;
	}
	
	/**
	 * Insert a new OU to database 
	 * 
	 * @param orgUnit - OrganizationalUnitVo object containing OU data
	 * @param usrLogins - array of users logins that are destined to be OU admins
	 * @param user - username of user performing this action
	 * 
	 * @throws DAOException in case of database errors
	 * @throws DogmaException 
	 */
	public void insertOrganizationalUnit(DBConnection connection, OrganizationalUnitVo orgUnit, String[] usrLogins, String user) 
		throws DAOException, DogmaException {
		// Both the name check and the pool check run before any write, so a rejected OU leaves the
		// database untouched.
		if (!OrganizationalUnitDAO.getInstance().existOrganizationalUnitName(connection, orgUnit.getOrgUnitName(), orgUnit.getEnvId(), orgUnit.getOrgUnitId())) {
			OrganizationalUnitVo pool = OrganizationalUnitDAO.getInstance().getOrganizationalUnitByPool(connection, orgUnit.getPoolId(), orgUnit.getEnvId());
			// A pool may be taken only when no OU in the environment holds it, or when the holder
			// is this same OU.
			if (pool == null || pool.getOrgUnitId().equals(orgUnit.getOrgUnitId())) {
			
				// Names are stored uppercased, matching the xls import, which uppercases names
				// before looking them up.
				orgUnit.setOrgUnitName(orgUnit.getOrgUnitName().toUpperCase());
				orgUnit.setEntitySyncType(1);
				OrganizationalUnitDAO.getInstance().synchronizeDB(connection, orgUnit, user);
			
				// usrLogins must not be null. An empty array saves the OU with no admins.
				for (String usr : usrLogins) {
					OrgUnitAdminsVo sol = new OrgUnitAdminsVo();
					sol.setEnvId(orgUnit.getEnvId());
					sol.setOrgUnitId(orgUnit.getOrgUnitId());
					sol.setUsrLogin(usr);
					sol.setEntitySyncType(1);
					OrgUnitAdminsDAO.getInstance().synchronizeDB(connection, sol, user);
				}
			}
			else {
				throw new DogmaException("msgOrgUnitPoolExi");
			}
		}
		else {
			Collection parameters = new ArrayList();
			parameters.add(orgUnit.getOrgUnitName());
			throw new DogmaException("msgOrgUnitExi", parameters);
		}
	}
	
	/**
	 * Update an existing organizational unit in database
	 * 
	 * @param orgUnit - OrganizationalUnitVo object containing updated OU data
	 * @param usrLogins - array of users logins that are destined to be OU admins
	 * @param user - username of user performing this action
	 * 
	 * @throws DAOException in case of database errors
	 * @throws DogmaException 
	 */
	public void updateOrganizationalUnit(DBConnection connection, OrganizationalUnitVo orgUnit, String[] usrLogins, String user) 
		throws DAOException, DogmaException {
		if (!OrganizationalUnitDAO.getInstance().existOrganizationalUnitName(connection, orgUnit.getOrgUnitName(), orgUnit.getEnvId(), orgUnit.getOrgUnitId())) {
			OrganizationalUnitVo pool = OrganizationalUnitDAO.getInstance().getOrganizationalUnitByPool(connection, orgUnit.getPoolId(), orgUnit.getEnvId());
			if (pool == null || pool.getOrgUnitId().equals(orgUnit.getOrgUnitId())) {
				// Same uppercasing as on insert, so name lookups stay consistent.
				orgUnit.setOrgUnitName(orgUnit.getOrgUnitName().toUpperCase());
				orgUnit.setEntitySyncType(4);
				OrganizationalUnitDAO.getInstance().synchronizeDB(connection, orgUnit, user);
			
				// The wanted admin list is built from the given logins and compared with the OU's
				// current admins. Each VO returned by the comparison is synced with the sync type
				// it carries.
				Collection orgUnitAdmins = new ArrayList();
				for (String usr : usrLogins) {
					OrgUnitAdminsVo sol = new OrgUnitAdminsVo();
					sol.setEnvId(orgUnit.getEnvId());
					sol.setOrgUnitId(orgUnit.getOrgUnitId());
					sol.setUsrLogin(usr);
					sol.setEntitySyncType(1);
					orgUnitAdmins.add(sol);
				}
				
				for (Iterator it = DogmaUtil.compareCollections(orgUnitAdmins, orgUnit.getOrgUnitAdmins(), FLAG_ALL, 5).iterator(); it.hasNext(); ) {
					OrgUnitAdminsVo se = (OrgUnitAdminsVo)it.next();
					OrgUnitAdminsDAO.getInstance().synchronizeDB(connection, se, user);
				}
			}
			else {
				throw new DogmaException("msgOrgUnitPoolExi");
			}
		}
		else {
			Collection parameters = new ArrayList();
			parameters.add(orgUnit.getOrgUnitName());
			throw new DogmaException("msgOrgUnitExi", parameters);
		}
	}
		
	/**
	 * Delete a collection of OrganizationalUnitVo objects from database
	 * 
	 * @param orgUnits - collection of OrganizationalUnitVo objects being deleted
	 * @throws DogmaException in case of database errors
	 */
	public DeleteResultVo removeOrganizationalUnit(DBConnection connection, Collection<OrganizationalUnitVo> orgUnits, String user) 
		throws DogmaException {
		DeleteResultVo vo = new DeleteResultVo();
		try {
			// A null collection is treated as nothing to delete and still reports success.
			if (orgUnits != null) {
				for (OrganizationalUnitVo orgUnit : orgUnits) {
					//check entity's dependencies 
					if (checkDeleteDependencies(connection, orgUnit) == null) {
						
						//delete admins
						for (OrgUnitAdminsVo solicitudesVo : orgUnit.getOrgUnitAdmins()) {
							solicitudesVo.setEntitySyncType(5);
							OrgUnitAdminsDAO.getInstance().synchronizeDB(connection, solicitudesVo, user);
						}
						
						//delete OU
						orgUnit.setEntitySyncType(5);
						OrganizationalUnitDAO.getInstance().synchronizeDB(connection, orgUnit, user);
							
						vo.incDeleted();
					} else {
						// OUs that are not deleted are reported by name, and setDoneOk(true) is
						// still set for the batch.
						vo.addCantDeleteDeps(orgUnit.getOrgUnitName());
					}
				}
			}
			vo.setDoneOk(true);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return vo;
	}

	private DogmaException checkDeleteDependencies(DBConnection connection, OrganizationalUnitVo orgUnit) throws DogmaException, DAOException {
		OrganizationalUnitVo orgUnitVo = OrganizationalUnitDAO.getInstance().getOrganizationalUnitVo(connection, orgUnit.getEnvId(), orgUnit.getOrgUnitId());
		if (orgUnitVo==null) {
			return null;
		} 
		return null;
	}

	/**
	 * Get OrganizationalUnitVo object from database
	 * 
	 * @param orgUnitId - OU id
	 * 
	 * @return OrganizationalUnitVo object corresponding to given OU Id
	 * @throws DogmaException
	 */
	public OrganizationalUnitVo getOrganizationalUnit(DBConnection connection, Integer envId, Integer orgUnitId) throws DogmaException {
		try {
			OrganizationalUnitVo ou = OrganizationalUnitDAO.getInstance().getOrganizationalUnitVo(connection, envId, orgUnitId);
			PoolVo pool = PoolDAO.getInstance().getPoolVo(connection, ou.getPoolId());
			ou.setPoolName(pool.getPoolName());
			Collection orgUnitAdmins = OrgUnitAdminsDAO.getInstance().getOrgUnitAdminsVo(connection, envId, orgUnitId);
			ou.setOrgUnitAdmins(orgUnitAdmins);
			return ou;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Get all organizational units from database
	 * 
	 * @return collection of organizational units
	 * @throws DogmaException
	 */
	public Collection<OrganizationalUnitVo> getAllOrganizationalUnits(DBConnection connection, Integer envId) throws DogmaException {
		try {
			return OrganizationalUnitDAO.getInstance().getAllOrganizationalUnitsVo(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Get the list of poolId that belongs to a admin in the orgunit
	 * @param usrLogin
	 * @return
	 * @throws DogmaException 
	 */
	public Collection<Integer> getOrgnizationalUnitPoolIdByAdmin(DBConnection connection, Integer envId, String usrLogin)
			throws DogmaException {
		try {
			return OrganizationalUnitDAO.getInstance().getOrgUnitPoolsIdByAdmin(connection, envId, usrLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Update OU collection from xls file
	 * 
	 * @param fileName - xls file containing OU information
	 * 
	 * @return a collection where position zero holds the number of new OUs added and position one holds the number of OUs updated
	 * @throws DogmaException in case of any error
	 */
	public Collection<Object> updateOrganizationalUnits(DBConnection connection, String fileName, Integer envId, String user) throws DogmaException {
		Collection<Object> counts = new ArrayList<Object>();
		int ins = 0, upd = 0;
		try {
			OrganizationalUnitFilterVo fuVo = new OrganizationalUnitFilterVo();
			fuVo.setEnvId(envId);
			// Asks for page 1 with a page size of 9999999 so that every OU of the environment
			// comes back in one page. The map below is keyed by name for the lookup done for each
			// file row.
			Collection orgUnitsFile = OrganizationalUnitDAO.getInstance().getPagedList(connection, 1, 9999999, fuVo);
			
			Map<String, OrganizationalUnitVo> orgUnits = new HashMap<String, OrganizationalUnitVo>();
			
			if (orgUnitsFile != null) {
				for (Iterator it = orgUnitsFile.iterator(); it.hasNext();) {
					OrganizationalUnitVo ou = (OrganizationalUnitVo) it.next();
					orgUnits.put(ou.getOrgUnitName(), ou);
				}
			}
			
			String filePath = Parameters.TMP_FILE_STORAGE + File.separator + fileName;
			File file = new File(filePath);
			
			try {
				// This containment check runs before the existence check, so a name that escapes
				// the storage folder gets the same message as a missing file.
				if (!isInsideFolder(new File(Parameters.TMP_FILE_STORAGE + File.separator), file)) {
					throw new DogmaException("msgFilUplErr");
				}
			} catch (IOException e) {
				throw new DogmaException(e);
			}
				
			if (!file.exists()) {
				throw new DogmaException("msgFilUplErr");
			}
			
			// The test is on the literal suffix, so "a.xls" passes and "a.xlsx" is refused.
			if (!file.getName().endsWith("xls")) {
				throw new DogmaException("msgFilWroFor");
			}
			
			Collection<OrganizationalUnitVo> fileUsers = readOrgUnitsFromXls(file, connection);
	
			if (fileUsers != null && fileUsers.size() > 0) {
				for (OrganizationalUnitVo ou : fileUsers) {
					// The caller's environment overrides anything read from the file.
					ou.setEnvId(envId);
					//OU doesnt exist, add it
					if (orgUnits.get(ou.getOrgUnitName()) == null) {
						
						//and finally, check that admin list is ok
						Collection logins = new ArrayList();
						
						for (OrgUnitAdminsVo oua : ou.getOrgUnitAdmins()) {
							//verify user exists in the system
							if (UserService.getInstance().existUser(connection, oua.getUsrLogin()) != -1) {
								logins.add(oua.getUsrLogin());
							}
						}
						
						if (logins.size() > 0) {
							String s = "";
							for (Iterator it = logins.iterator(); it.hasNext();) {
								s += "<br/>" + (String)it.next();
							}
							Collection<String> c = new ArrayList<String>();
							c.add(s);
							throw new DogmaException("msgUsersNotExist", c);
						}
						
						ou.setEntitySyncType(1);
						OrganizationalUnitDAO.getInstance().synchronizeDB(connection, ou, user);
						
						for (OrgUnitAdminsVo oua : ou.getOrgUnitAdmins()) {
							oua.setEntitySyncType(1);
							oua.setEnvId(envId);
							oua.setOrgUnitId(ou.getOrgUnitId());
							OrgUnitAdminsDAO.getInstance().synchronizeDB(connection, oua, user);
						}
						
						ins++;
						// The new OU is recorded in the map so that a later row with the same name
						// in the same file goes to the update branch instead of being inserted
						// twice.
						orgUnits.put(ou.getOrgUnitName(), ou);
					} 
					// OU exists, update it with admins
					else {
						OrganizationalUnitVo oldOrgUnit = orgUnits.get(ou.getOrgUnitName());
						// The pool from the file replaces the stored one on the existing OU.
						oldOrgUnit.setEntitySyncType(3);
						oldOrgUnit.setPoolId(ou.getPoolId());
						// Admins are reloaded from the database for this OU, so the comparison
						// below uses the current rows rather than whatever the listed VO carried.
						oldOrgUnit.setOrgUnitAdmins(OrgUnitAdminsDAO.getInstance().getOrgUnitAdminsVo(connection, envId, oldOrgUnit.getOrgUnitId()));
						Collection localAdmins = oldOrgUnit.getOrgUnitAdmins();
						Collection addedAdmins = new ArrayList();
						Collection usersErrors = new ArrayList();
						// Admins from the file are only ever added. An existing admin missing from
						// the file is kept.
						for (OrgUnitAdminsVo se : ou.getOrgUnitAdmins()) {
							boolean found = false;
							for (OrgUnitAdminsVo localse : (Collection<OrgUnitAdminsVo>)localAdmins) {
								// Logins are compared with String.equals, which is exact and
								// case-sensitive.
								if (localse.getUsrLogin().equals(se.getUsrLogin())) {
									found = true;
									break;
								}
							}
							if (found == false) {
								//check that admin exists in the system
								if (UserService.getInstance().existUser(connection, se.getUsrLogin()) != -1) {
									usersErrors.add(se.getUsrLogin());
								}
								localAdmins.add(se);
								addedAdmins.add(se);
							}
						}
						
						if (usersErrors.size() > 0) {
							String s = "";
							for (Iterator it = usersErrors.iterator(); it.hasNext();) {
								s += "<br/>" + (String)it.next();
							}
							Collection<String> c = new ArrayList<String>();
							c.add(s);
							throw new DogmaException("msgUsersNotExist", c);
						}
												
						// Rows handled earlier in this loop have already been synced on this
						// connection when an exception is thrown for a later row.
						OrganizationalUnitDAO.getInstance().synchronizeDB(connection, oldOrgUnit, user);
						
						for (OrgUnitAdminsVo se : (Collection<OrgUnitAdminsVo>)addedAdmins) {
							se.setEnvId(envId);
							se.setOrgUnitId(oldOrgUnit.getOrgUnitId());
							se.setEntitySyncType(1);
							OrgUnitAdminsDAO.getInstance().synchronizeDB(connection, se, user);
						}
						
						upd++;
					}
				}
			}
			else {
				throw new DogmaException("msgDicNoDatLoad");
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		// Index 0 holds the number of inserted OUs and index 1 the number of updated ones, both as
		// boxed Integers.
		counts.add(ins);
		counts.add(upd);
		return counts;
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		// Canonical paths resolve "..", "." and symbolic links, so "../other/x.xls" is judged by
		// where it really points. The trailing separator keeps a sibling such as
		// "/tmp/storeX/a.xls" from passing as inside "/tmp/store".
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Read OU data from xls file
	 * 
	 * @param file - xls file
	 * 
	 * @return collection of OUs
	 * @throws DogmaException in case of any errors
	 */
	private Collection<OrganizationalUnitVo> readOrgUnitsFromXls(File file, DBConnection connection) throws DogmaException {
		Collection<OrganizationalUnitVo> orgUnits = new ArrayList<OrganizationalUnitVo>();
		try {
			HSSFSheet sheet = null;
			
			InputStream myxls = new FileInputStream(file);
			HSSFWorkbook wb = new HSSFWorkbook(myxls);
			
			sheet = wb.getSheetAt(0);
			OrganizationalUnitVo ousVo = null;
			// The first row is always treated as the header and skipped, whatever it holds.
			Iterator it = sheet.rowIterator();
			
			
			//pass by header
			it.next();
			
			//iterate through every sheet's row
			while (it.hasNext()) {
				
				ousVo = new OrganizationalUnitVo();
				HSSFRow row = (HSSFRow) it.next();

				String name = "";
				Collection<String> err = new ArrayList<String>();
				// POI row numbers start at zero, so the header is row 0 and the first data row is
				// reported as 1.
				err.add("" + row.getRowNum());
				
				//read every cell's value and load them to different OU attributes depending on the sheet column
				if (row.getLastCellNum() > 0) {
					name = (row.getCell(0) != null) ? row.getCell(0).getStringCellValue().toUpperCase() : null;
					
					if (name == null || name.length() == 0) {
						throw new DogmaException("errOrgUnitUpload1", err);
					}
					if (name.length() > 255) {
						throw new DogmaException("errOrgUnitUpload2", err);
					}
					// Only letters, digits and underscore are allowed. The empty case is already
					// rejected above, and the name has already been uppercased.
					if (!name.matches("[a-zA-Z0-9_]*")) {
						throw new DogmaException("errOrgUnitUpload3", err);
					}
					ousVo.setOrgUnitName(name);
				}
				if (row.getLastCellNum() > 1) {
					// A missing pool cell becomes an empty name lookup. If no pool has that name,
					// the row is rejected with the error below.
					String pool = (row.getCell(1) != null) ? row.getCell(1).getStringCellValue() : "";
					PoolVo poVo = PoolDAO.getInstance().getPoolByName(connection, pool);
					
					if (poVo == null) {
						err.add(pool);
						throw new DogmaException("errOrgUnitUpload4", err);
					}
					ousVo.setPoolId(poVo.getPoolId());
				}
				if (row.getLastCellNum() > 2) {
					String adms = (row.getCell(2) != null) ? row.getCell(2).getStringCellValue() : "";
					if (adms == null || adms.length() == 0) {
						err.add(name);
						throw new DogmaException("errOrgUnitUpload5", err);
					}
					else {
						// The split is on a comma followed by exactly one space. "a,b" stays the
						// single login "a,b".
						String[] admins = adms.split(", ");
						Collection coll = new ArrayList();
						for (int i=0; i < admins.length; i++) {
							OrgUnitAdminsVo vo = new OrgUnitAdminsVo();
							// The OU id is still unset here. The import assigns it to each admin
							// after the OU has been saved.
							vo.setOrgUnitId(ousVo.getOrgUnitId());
							vo.setUsrLogin(admins[i]);
							coll.add(vo);
						}
						ousVo.setOrgUnitAdmins(coll);
					}
				}
				
				// A row must provide name, pool and admins. Otherwise the whole import stops with
				// this row's number.
				if (ousVo.getOrgUnitName() != null && ousVo.getPoolId() != null && ousVo.getOrgUnitAdmins() != null) {
					orgUnits.add(ousVo);
				}
				else {
					throw new DogmaException("errOrgUnitUpload6", err);
				}
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DAOException e1) {
			throw new DogmaException(e1);
		}
		return orgUnits;
	}

	/**
	 * Delete all user appearances in OU's
	 * @param usrLogin
	 * @throws DAOException 
	 */
	public void removeUserFromOrgUnits(DBConnection connection, String usrLogin, Integer envId) throws DAOException {
		OrganizationalUnitDAO.getInstance().removeUserFromOrgUnits(connection, usrLogin, envId);
	}
}
