package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.design.ObjAccessService;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.StylesService;
import com.talvalor.dao.StylesDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NatLangSystemVo;
import com.talvalor.vo.NatLangUserVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.StylesVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * FACADE
 * 
 * Public Facade to utilities behavioral processes and functionalities.
 * Each operation opens its own connection, commits or rolls back, and closes it.
 */
public class CoreFacade {

	/**
	 * Read-only operation: there is no commit or rollback, and finally always returns the
	 * connection, whether the call returns or throws.
	 */
	public ShellCommandVo getShellCommand(Integer idShlCmd, Integer idLng) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getShellCommand(con, idShlCmd, idLng);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public Collection<? extends BasicVo> getShellCommandDependencies(Integer idUser, Integer idShlCmd) throws DogmaException {
		// Reads go through the BI connection while every other method here uses the Apia
		// connection, so the dependencies come from the store behind getBiConnection.
		DBConnection con = DBManagerUtil.getBiConnection();
		try {
			return DesignFacade.getInstance().getShellCommandDependencies(con, idUser, idShlCmd);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DeleteResultVo removeShellCommand(Collection<ShellCommandVo> collShlCmd, UserData loggedUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Only the user id goes down, not the whole UserData. A null loggedUser fails here
			// before any work runs, and the failure is a NullPointerException, not one of the
			// handled types.
			DeleteResultVo result = DesignFacade.getInstance().removeShellCommand(con, collShlCmd, loggedUser.getUserId());
			DBManagerUtil.commit(con);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public NavigationVo getShellCommandsList(Integer idLang, Integer idCtgr, ShellCommandFilterVo filter) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getShellCommandsList(con, idLang, idCtgr, filter);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void insertShellCommand(ShellCommandVo vo, UserData loggedUser, Collection<ObjAccessVo> collOA) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().insertShellCommand(con, vo, collOA, loggedUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void updateShellCommand(ShellCommandVo vo, UserData loggedUser, Collection<ObjAccessVo> collOA) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateShellCommand(con, vo, collOA,  loggedUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void cloneShellComand(Integer cloneSectId, ShellCommandVo shellCmd, UserData loggedUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// cloneSectId is passed through untouched. The clone and any of its writes become
			// visible only after the commit that follows.
			DesignFacade.getInstance().cloneShellCommand(con, cloneSectId, shellCmd, loggedUser);			
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	
	
	public Collection<String> checkIfBusClassParamInUsrQry(Integer idLang, String strSql)
		throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			
			return DesignFacade.getInstance().checkIfBusClassParamInUsrQry(con, idLang, strSql);
		}catch (DogmaException e) {
			throw e;
		}finally {
			DBManagerUtil.close(con);
		}
	}

	
	


	public LanguageVo getLanguageByCode(String iso)
			throws DogmaException {
			DBConnection con = DBManagerUtil.getApiaConnection();
		
			try {
				return SecurityFacade.getInstance().getLanguageByCode(con, iso);
			} finally {
				DBManagerUtil.close(con);
			}
		}


	public DashboardVo getDashboardByName(String usrLgin) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return BIFacade.getInstance().getDashboardByName(con, usrLgin);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void reloadDashboardForUsers(Integer idDbd, Integer idProcess) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			
			// The reload for every user of the dashboard is committed as one unit, so a failure
			// part way through rolls back all of it.
			BIFacade.getInstance().reloadDashboardForUsers(con, idDbd, idProcess);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		}catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public UsrPwdTokensVo getUsrByToken(String token) throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getUsrTokenVo(apiaCon, token);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}
	public UsrPwdTokensVo getUsrTknByLgIn(String usrLgin) throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getUsrTknVoByUsrLgin(apiaCon, usrLgin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}

	public void insertUsrToken(UsrPwdTokensVo usrTkn) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Only DAOException triggers the rollback here. Any other exception still closes the
			// connection through finally.
			SecurityFacade.getInstance().inserUsrTokenVo(con, usrTkn);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	public void removeUsrTkn(UsrPwdTokensVo usrToken) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().deleteUsrToken(con, usrToken);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	

	public void removeUserFromOrgUnits(String uniqueOrgUnitIds, Integer idUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			// uniqueOrgUnitIds is handed down as one string. All removals for the user commit or
			// roll back together.
			SecurityFacade.getInstance().removeUserFromOrgUnits(con, uniqueOrgUnitIds, idUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<OrgUnitAdminsVo> checkUserPermits(Integer codUser, String usrUnitId) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade
					.getInstance().checkUserPermits(con, codUser, usrUnitId);

		} catch (DogmaException e) {
			throw e;
		}
		finally {
			DBManagerUtil.close(con);
		}
		
	}

	public Collection<QryNavReportVo> getAllReportsByQryId(Integer idQry, Integer idProc) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return QueryFacade.getInstance()
					.getAllReportsByQryId(con, idQry, idProc);

		} catch (DogmaException e) {
			throw e;
		}
		finally {
			DBManagerUtil.close(con);
		}
	}


	
	public NavigationVo getNaturalLangsList(Integer idLang, Integer usrIndex, NaturalLanguageFilterVo filter) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {			
			return SecurityFacade.getInstance().getNaturalLangsList(con, idLang, usrIndex, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}		
	}

	public Collection<NatLangSystemVo> getSystemQuestions() throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getSystemQuestions(apiaCon);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}

	public void insertNaturalLanguage(NatLanguageVo natLang, UserData usr) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertNaturalLanguage(con, natLang, usr);
			DBManagerUtil.commit(con);
		} catch (Exception e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public NatLanguageVo getNaturalLanguageVo(Integer idLang, Integer idNatLan) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getNaturalLanguageVo(con, idLang, idNatLan);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<NatLangUserVo> getNatLangUsrByNatLangId(Integer idLang, Integer usrIdx, Integer idNatLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getNatLangUsrByNatLangId(con, idLang, usrIdx, idNatLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void updateNaturalLanguage(NatLanguageVo natLang, String titles) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updateNaturalLanguage(con, natLang, titles);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void cloneNaturalLanguage(NatLanguageVo nLan, String newTitles, Integer cloneSectId, Integer idUser)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The clone gets newTitles and is attributed to idUser. A DAOException undoes the
			// whole clone.
			SecurityFacade.getInstance().cloneNaturalLanguage(con, nLan, newTitles, cloneSectId, idUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DeleteResultVo removeNaturalLanguage(Collection<NatLanguageVo> collNatLan, String loggedLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// loggedLang is passed down with the collection. The result is returned only after the
			// commit succeeds.
			DeleteResultVo result = SecurityFacade.getInstance().removeNaturalLanguage(con, collNatLan, loggedLang);
			DBManagerUtil.commit(con);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void updateNatLanguageForProcess(Integer idUser, Integer idHist, Integer idLang, String prgId) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updateNatLanguageForProcess(con, idUser, idHist, idLang, prgId);
			DBManagerUtil.commit(con);
		} catch (DogmaException | DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<FormVo> getAllForms(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAllForms(con, idLang);
		} finally {
			DBManagerUtil.close(con);
		}
	}


	public NatLangSystemVo getNatLangSystemVo(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getNatLangSystemVo(con, idLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<MonDocumentVo> getAllMonitorDocuments(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllMonitorDocuments(con, idLang);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public MonDocumentVo getMonitorDocumentVoByName(String nDocMonDef) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getMonDocVoByName(con, nDocMonDef);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	

	public Collection<SchBusClaActivityVo> getAllSchsWithAfterSch(Integer idSchBusClaAvty, Integer idLang ) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllSchsWithAfterSch(con, idSchBusClaAvty, idLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<BasicVo> getWhoDependsOnDocument(Integer idProfile, Integer idDocRep)
			throws DogmaException { 
		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DocumentService.getInstance().getDocumentDependencies(con, idProfile, idDocRep);
		}finally {
			DBManagerUtil.close(con);
		}
	} 

	public void updateDocumentsFolder(DocFolderVo folder,  UserData usr) throws DogmaException {	
		// 3: modification sync type
		folder.setEntitySyncType(3);	
		// A null language is passed through to saveFolder, which is what separates this overload
		// from the one taking idLanguage.
		saveDocumentsFolder(folder, null, usr);
	}

	public void insertDocumentsFolder(DocFolderVo folder,  UserData usr) throws DogmaException {
		// 1: creation sync type
		folder.setEntitySyncType(1);		
		saveDocumentsFolder(folder, null, usr);
	}
	
	public void updateDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {	
		folder.setEntitySyncType(3);	
		saveDocumentsFolder(folder, idLanguage, usr);
	}

	public void insertDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {
		folder.setEntitySyncType(1);		
		saveDocumentsFolder(folder, idLanguage, usr);
	}
	
	/**
	 * Shared by all four folder overloads. Only the sync type set by the caller differs between
	 * insert and update.
	 */
	private void saveDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {
		DBConnection con  = DBManagerUtil.getApiaConnection();
		try {
			DocumentService.getInstance().saveFolder(con, folder, idLanguage, usr);
			
			DBManagerUtil.commit(con);
		}  catch (DogmaException | DAOException e) {	
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DocFolderVo retrieveFolder(Integer idUser, Integer idFolder) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {			
			return DocumentService.getInstance().getFolderWithPermissions(con, idUser, idFolder);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<DocFolderVo> getAllFolderByName(Integer idDocRepFolder, String folderName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DocumentService.getInstance().getFoldersByName2(con, idDocRepFolder, folderName);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Integer deleteFolders(Collection<DocFolderVo> vos, String loggedLang) throws DogmaException {
		// Stays 0 when notEmpty rejects vos. In that case no connection is opened and nothing is
		// committed.
		Integer result = 0;
		if (CollectionUtil.notEmpty(vos)) {
			DBConnection con = DBManagerUtil.getApiaConnection();
			try {
				
				// The returned count is whatever countFoldersRecursive reports for these folders.
				// The commit follows so that its writes on this connection persist before the
				// count is handed back.
				result = DocumentService.getInstance().countFoldersRecursive(con, vos, loggedLang);
				
				DBManagerUtil.commit(con);
			} catch (DAOException | DogmaException e) {
				DBManagerUtil.rollback(con);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(con);
			}
		}		
		return result;
	}


	public void cloneDocumentsFolder(DocFolderVo docRepFol, Integer idLang, UserData loggedUser) throws DogmaException {
		DBConnection con  = DBManagerUtil.getApiaConnection();
		try {
			// Cloning goes through saveNewFolder, not saveFolder, so no sync type is set here.
			DocumentService.getInstance().saveNewFolder(con, docRepFol, idLang, loggedUser);		
			DBManagerUtil.commit(con);
		} catch (DAOException | DogmaException e) {	
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
		
	}
	

	public void generatePermissionTable(HttpServletRequestResponse resp,
			AjaxTable ajaxTable, Collection<? extends BasicVo> collVOs) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The permission table is filled on resp and ajaxTable through this connection, and
			// nothing is committed.
			ObjAccessService.getInstance().generatePermissionTable(con, resp, ajaxTable, collVOs);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public StylesVo getStyleByName(String layout) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return StylesService.getInstance().getStyleByName(con, layout);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	

	public void insertStyle(StylesVo layout, UserData user) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The existence check and the write share one connection, so both run inside the same
			// transaction that is committed below. A duplicate name never reaches syncronize.
			if (!StylesDAO.getInstance().existsStyle(con, layout.getStyleName())) {
				// Sync type 1 marks a creation for syncronize, the same code insertDocumentsFolder
				// uses.
				layout.setEntitySyncType(1);
				StylesService.getInstance().syncronize(con, layout, user);
				DBManagerUtil.commit(con);
			} else {
				ArrayList<String> args = new ArrayList<String>();
				args.add(layout.getStyleName());
				// The message key takes the style name as its only argument. The DAOException
				// handler does not catch this exception, so it reaches the caller unchanged once
				// finally closes the connection.
				throw new DogmaException("msgStyleAlrEx", args);
			}
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	public void update(StylesVo layout, UserData user) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Sync type 3 marks a modification. Unlike insertStyle, no existence check runs first,
			// so the style name is passed to syncronize as it stands.
			layout.setEntitySyncType(3);
			StylesService.getInstance().syncronize(con, layout, user);
			DBManagerUtil.commit(con);
		} catch(DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}	}

}
