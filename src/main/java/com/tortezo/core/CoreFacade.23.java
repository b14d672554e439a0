package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DbDocumentTempVo;
import com.talvalor.vo.DocStatisticsVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrPushNotificationVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Fachada de los paquetes PGM Security, PGM BI y PGM Execution
 * 
 */
public class CoreFacade {
	
	// ORG ROLES	
	
	public DeleteResultVo removeOrganizationalRole(Collection<OrganizationalRoleVo> orgRoleVos, String lang) throws DogmaException 
	{
		// Each call takes its own connection and always releases it in finally, so the facade
		// keeps no state between calls. Commit runs only after the delegate returns normally.
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The result is kept in a local so it is returned only once the commit has gone
			// through.
			DeleteResultVo deleteResult = SecurityFacade.getInstance().removeOrganizationalRole(conn, orgRoleVos, lang);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			// Only DAOException and DogmaException reach a rollback here. Either way, the caller
			// gets a new DogmaException wrapping the original.
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public NavigationVo getOrganizationalRoleList(Integer begin, Integer count, OrganizationalRoleFilterVo filter) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Read path: no commit or rollback, and a DAOException is rewrapped as DogmaException.
			return SecurityFacade.getInstance().getOrganizationalRoleList(conn, begin, count, filter);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}
	
	public void cloneOrganizationalRole(OrganizationalRoleVo origVo, UserData userData) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// The clone is written on this call's connection and committed only if the delegate
			// returns without throwing.
			SecurityFacade.getInstance().cloneOrganizationalRole(conn, origVo, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			// The rollback comes before the wrap so that the connection closed in finally carries
			// no uncommitted clone work.
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<BasicVo> getOrganizationalRoleDependencies(Integer roleId, Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getOrganizationalRoleDependencies(conn, roleId, envId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}

	/**
	 * Se genera el CC
	 * @param orgRole
	 * @param newUsers
	 * @param newPools
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public String generateChangeDocumentationForOrgRole(OrganizationalRoleVo orgRole, Collection<Integer> newUsers, Collection<Integer> newPools, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// There is no catch block here: a DogmaException from the delegate propagates
			// unwrapped, and no commit is issued on this connection.
			return SecurityFacade.getInstance().generateChangeDocumentationForOrgRole(conn,orgRole,newUsers,newPools,userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}	

	public String[] canFreeOrgRole(Integer orgRoleId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// As above, no catch and no commit. Any DogmaException reaches the caller as thrown by
			// SecurityFacade.
			return SecurityFacade.getInstance().canFreeOrgRole(conn, orgRoleId, userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}		
	
	/**
	 * Se genera el CC
	 * @param orgRoleId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public String generateReleaseRoleDoc(Integer orgRoleId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Same shape as generateChangeDocumentationForOrgRole: the connection is only opened
			// and closed, with no commit or rollback.
			return SecurityFacade.getInstance().generateReleaseRoleDoc(conn,orgRoleId,userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}			
	
	public void freeOrgRole(OrganizationalRoleVo orgRole, UserData userData) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		// Releasing the role follows the same commit-or-rollback order as the clone above.
		SecurityFacade.getInstance().freeOrgRole(conn, orgRole, userData);
		DBManagerUtil.commit(conn);
	    }
	    catch (DAOException e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    catch (DogmaException e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }    
	}
	
	public NavigationVo getUsersListInDecAdm(Integer resultCount, Integer objectsCount, UserFilterVo filter, String locale) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// resultCount, objectsCount, filter and locale are passed through unchanged, and a
			// DAOException becomes a DogmaException.
			return SecurityFacade.getInstance().getUsersListInDecAdm(conn, resultCount, objectsCount, filter, locale);
		}	
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}		
	
	public NavigationVo getGroupsListInHierarchy(Integer resultCount, Integer objectsCount, PoolFilterVo filter, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getGroupsListInHierarchy(conn, resultCount, objectsCount, filter, userData);
		}	
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}
	
	public NavigationVo getGroupsListOutsideHierarchy(Integer resultCount, Integer objectsCount, PoolFilterVo filter, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getGroupsListOutsideHierarchy(conn, resultCount, objectsCount, filter, userData);
		}	
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}
	
	// USERS

	public Collection<UsrPoolVo> getUsrPoolsForUser(String login) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Every exception is wrapped into a DogmaException, the same as in the group list
			// reads above.
			return SecurityFacade.getInstance().getUsrPoolsForUser(conn, login);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public UsrPoolVo getUsrPoolVoByIds(String poolId, Integer envId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getUsrPoolVoByIds(conn, poolId, envId);
		}
		catch (DogmaException e)
		{
			// The caught DogmaException is wrapped in a new DogmaException rather than rethrown as
			// is, so callers get one extra level of nesting.
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}	
	
	public Collection<UsrProfileVo> getUsrProfilesForUser(String login) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getUsrProfilesForUser(conn, login);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}
	}
	
	public void registerUsrPushNotification(UsrPushNotificationVo vo, String os) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		// The os value is passed to SecurityFacade alongside the vo, and the commit follows only a
		// normal return.
		SecurityFacade.getInstance().registerUsrPushNotification(conn, vo, os);
		DBManagerUtil.commit(conn);
	    }
	    catch (Exception e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }
	}
	
	public UsrPushNotificationVo getUsrPushNotificationVo(String userId) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		return SecurityFacade.getInstance().getUsrPushNotificationVo(conn,userId);
	    }
	    catch (Exception e)
	    {
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }
	}		
	
	// MESSAGES TEMPLATES
	
	public MessagesTemplatesVo getMessagesTemplatesVo(Integer envId, Integer messageId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Exceptions from DesignFacade propagate unchanged, and only the connection is closed.
			// The same holds for the other template and category reads.
			return DesignFacade.getInstance().getMessagesTemplatesVo(conn, envId, messageId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	public Collection<MesTemTranslationsVo> getMesTemTranslations(Integer templateId, Integer envId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getMesTemTranslations(conn, templateId, envId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public NavigationVo getMessagesTemplatesList(Integer envId, Integer resultCount, MessagesTemplatesFilterVo filterTemplate) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getMessagesTemplatesList(conn, envId, resultCount, filterTemplate);
		}			
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}

	public void insertMessagesTemplates(MessagesTemplatesVo templateVo, Collection<ObjAccessVo> accessList, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The template and its access list go through one call on one connection and share the
			// single commit below.
			DesignFacade.getInstance().insertMessagesTemplates(conn, templateVo, accessList, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public void updateMessagesTemplates(MessagesTemplatesVo templateVo, Collection<ObjAccessVo> accessList, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The update of the template and its access list is committed or rolled back as one
			// unit on this connection.
			DesignFacade.getInstance().updateMessagesTemplates(conn, templateVo, accessList, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	public DeleteResultVo removeMessagesTemplates(Collection<MessagesTemplatesVo> templates, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The same commit-then-return order as removeOrganizationalRole applies here.
			DeleteResultVo deleteResult = DesignFacade.getInstance().removeMessagesTemplates(conn, templates, userData);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}	
	
	public Collection<DocTypePermittedVo> getDocTypePermitted(Integer envId, Integer usrId, String typeDoc) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// typeDoc is passed as given, together with envId and usrId, and no filtering happens
			// here.
			return DesignFacade.getInstance().getDocTypePermitted(conn, envId, usrId, typeDoc);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	// CATEGORIES
	
	public CategoryVo getCategoryById(Integer envId, Integer categoryId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryById(conn, envId, categoryId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public CategoryVo getCategoryByName(Integer envId, String nameCategory) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryByName(conn, envId, nameCategory);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	

	public void insertCategory(CategoryVo category, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// A category insert commits on success. A DAOException or DogmaException rolls back
			// and is rewrapped.
			DesignFacade.getInstance().insertCategory(conn, category, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public void updateCategory(CategoryVo category, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			DesignFacade.getInstance().updateCategory(conn, category, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<Object> removeCategory(Collection<CategoryVo> categories, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The delete result here is a Collection of Object rather than a DeleteResultVo, and
			// it is returned only after the commit.
			Collection<Object> deleteResult = DesignFacade.getInstance().removeCategory(conn,categories,userData);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}	
	
	public NavigationVo getCategoryList(Integer envId, Integer resultCount, CategoryFilterVo filter) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryList(conn, envId, resultCount, filter);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public Collection<CategoryVo> getEnvCategories(Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Every category of the environment comes back in a single read, with no paging count.
			return DesignFacade.getInstance().getEnvCategories(conn, envId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<? extends BasicVo> getCategoryDependencies(Integer envId, Integer categoryId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The dependencies come back as the wildcard BasicVo collection that DesignFacade
			// returns.
			return DesignFacade.getInstance().getCategoryDependencies(conn, envId, categoryId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public void uploadCategories(String content, Integer envId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			DesignFacade.getInstance().uploadCategories(conn, content, envId, userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}							
	}
	
	// BUSINESS ENTITY INSTANCES
	
	public NavigationVo getEntInstancesList(Integer envId, Integer resultCount, Integer lang, BusEntInstFilterVo filterVo) throws DogmaException
	{ 
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return ExecutionFacade.getInstance().getEntInstancesList(envId, resultCount, lang, filterVo);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}	
	
	public Collection<CategoryVo> getBusEntInstCategories(Integer envId, Integer teDefId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getBusEntInstCategories(conn, envId, teDefId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}	
	
	public Collection<BusEntInstCommentVo> getEntInstComments(Integer resultCount, Integer teInstId) throws DogmaException
	{
		// No connection is opened or closed here. The delegate gets only the count and the id, and
		// the same holds for the four association and comment lookups below.
		return ExecutionFacade.getInstance().getEntInstComments(resultCount, teInstId);		
	}
	
	public Collection<BusEntInstCommentVo> getEntInstCommentsFiltered(Integer resultCount, Integer teInstId, Integer status) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstCommentsFiltered(resultCount, teInstId, status);	
	}	
	
	public Collection<BusEntInstAsociationVo> getEntInstAsociations(Integer resultCount, Integer teInstId) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstAsociations(resultCount, teInstId);
	}
	
	public Collection<BusEntInstAsociationVo> getBusEntInstIncomingAsociations(Integer resultCount, Integer teInstId) throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstIncomingAsociations(resultCount, teInstId);
	}	
	
	public Collection<BusEntInstAsociationVo> getEntInstAsociationsFiltered(Integer resultCount, Integer teInstId, Integer asocType) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstAsociationsFiltered(resultCount, teInstId, asocType);
	}	
	
		
	public Collection<DashboardVo> getDashboardsForViewItem(Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// Dashboards are read through BIFacade, the only BI call in this facade.
			return BIFacade.getInstance().getDashboardsForViewItem(conn, envId);
		} 
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public Collection<BusEntInstPanelResultVo> getBusEntInstancesForPanelSearch(BusEntInstanceKBFilterVo filterVo, String lang) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// The connection is handed to ExecutionFacade here, unlike the comment and association
			// lookups above, which open none.
			return ExecutionFacade.getInstance().getBusEntInstancesForPanelSearch(conn,filterVo, lang);
		} 
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}
	
	public BusEntInstanceVo getBusEntInstanceWithKBInfo(Integer teInstId, Integer objClassAsociationId, String tmNumber, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// All four identifiers go to ExecutionFacade unchanged on this connection.
			return ExecutionFacade.getInstance().getBusEntInstanceWithKBInfo(conn,teInstId,objClassAsociationId,tmNumber,usrId);
		}
		finally 
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	// DOC STATISTICS
	
	public Collection<DocStatisticsVo> getDocStatistics(Integer teInstId, Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// Statistics are read through DocumentService's getDocStatistics2. The inserts and
			// updates below go through ExecutionFacade instead.
			return DocumentService.getInstance().getDocStatistics2(conn, teInstId, envId);
		} 
		finally 
		{
			DBManagerUtil.close(conn);
		}
	}	
	
	public void insertDocStatistics(DocStatisticsVo docStatisticsVo, String login) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			ExecutionFacade.getInstance().insertDocStatistic(conn, docStatisticsVo, login);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}	
	
	public void updateDocStatistics(DocStatisticsVo docStatisticsVo, String login) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		
		try 
		{
			ExecutionFacade.getInstance().updateDocStatistic(conn, docStatisticsVo, login);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
		
	}
	
	// DOCUMENT TEMP
	
	public void insertOrUpdateDocumentTemp(String filePath, Integer envId, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// One call both inserts and updates the temporary document row, keyed by envId and
			// usrId, and the commit follows it.
			ExecutionFacade.getInstance().insertOrUpdateDocumentTemp(conn,filePath,envId,usrId);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public DbDocumentTempVo getDbDocumentTempVo(Integer envId, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The lookup uses the same envId and usrId pair that insertOrUpdateDocumentTemp writes
			// with.
			return ExecutionFacade.getInstance().getDbDocumentTempVo(conn,envId,usrId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public HashMap<String, String> getSignData(HttpServletRequest request,HttpServletResponse response) throws DogmaException
	{
		// The request and response go straight to SignServices, and no database connection is
		// involved here.
		return SignServices.getInstance().getSignData(request, response);
	}
}
