package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
 * Thin entry point over DesignFacade, BIFacade and SecurityFacade. Every method opens its own
 * connection, passes it to exactly one delegate call and closes it in a finally block. No
 * connection is kept between calls, and each call is its own transaction.
 */
public class CoreFacade {

    /**
     * Read-only lookup. Nothing is committed. A DAOException from the delegate is wrapped so
     * callers only handle DogmaException.
     */
    public UsrDshPnlParameterVo getUsrDshPnlParameter(String attributeCode, Integer attributeId, Integer dashboardId, Integer panelId, Integer parameterId, Integer ownerId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getUsrDshPnlParameter(dbConnection, attributeCode, attributeId, dashboardId, panelId, parameterId, ownerId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The delete is committed only when the delegate returns normally. A DAOException skips the
     * commit and is rethrown wrapped.
     */
    public void removeUsrDshPnlParameters(String usrDshPnlParameterCode, Integer usrDshPnlParameterId, Integer dashboardId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.removeUsrDshPnlParameters(dbConnection, usrDshPnlParameterCode, usrDshPnlParameterId, dashboardId);
            // The commit comes after the delegate call, so the parameters removed for the
            // dashboard become visible together or not at all.
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Read-only lookup by widget and panel id. The connection is closed whether or not the
     * delegate throws.
     */
    public PanelVo getWidgetPanel(Integer widgetId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getWidgetPanel(dbConnection, widgetId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The delete result is captured before the commit and returned only after the commit, so
     * callers never get a result for uncommitted work.
     */
    public DeleteResultVo removePanel(Collection<PanelVo> panelList, String userAdmin) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removePanel(dbConnection, panelList, userAdmin);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            // Rolling back before rethrowing discards whatever the delegate changed before
            // failing. The close in finally then releases a connection with no pending changes.
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            // A DogmaException is wrapped in a new DogmaException, so callers find the original as
            // the cause, one level down. Other removal methods here rethrow it unchanged.
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The panel, its parameters and its access entries are written through one connection. The
     * single commit keeps them consistent with each other.
     */
    public void insertPanel(PanelVo panelVo, Collection<PnlParameterVo> parameterVoList, String userAdmin, Collection<ObjAccessVo> objAccessList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.insertPanel(dbConnection, panelVo, parameterVoList, userAdmin, objAccessList);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The clone is built from the source panel id inside one transaction, so a failure leaves no
     * partial copy behind.
     */
    public void clonePanel(Integer sourcePnlId, PanelVo newPanelVo, String userAdmin) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.clonePanel(dbConnection, sourcePnlId, newPanelVo, userAdmin);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Like insertPanel, the panel row, parameters and access list share one commit. Either failure
     * path rolls back all three.
     */
    public void updatePanel(PanelVo panelVo, Collection<PnlParameterVo> parameterVoList, String userAdmin, Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.updatePanel(dbConnection, panelVo, parameterVoList, userAdmin, objAccessVoList);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Read-only. The dashboard id is passed along with the panel id, so the result depends on
     * both.
     */
    public Collection<BasicVo> getPanelDependencies(Integer panelId, Integer dashboardId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelDependencies(dbConnection, panelId, dashboardId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * BIFacade declares DogmaException itself. The catch only rethrows the same instance, so
     * nothing is wrapped here.
     */
    public Collection<HomePageTemplateVo> getAllHomePageTemplates() throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getAllHomePageTemplates(dbConnection);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Read-only. The template is resolved from the dashboard and user id pair.
     */
    public HomePageTemplateVo getTemplateVoByDashboard(Integer dashBoardId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getTemplateVoByDashboard(dbConnection, dashBoardId, usrId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public HomePageTemplateVo getHomePageTemplateVo(Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateVo(dbConnection, tmpId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Rollback runs on both DAOException and DogmaException before the rethrow, so a failed insert
     * leaves no template rows behind.
     */
    public void insertHomePageTemplate(HomePageTemplateVo templateVo, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            facade.insertHomePageTemplate(dbConnection, templateVo, usrData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same transaction pattern as insertHomePageTemplate: one commit after the delegate, rollback
     * on either exception type.
     */
    public void updateHomePageTemplate(HomePageTemplateVo templateVo, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            facade.updateHomePageTemplate(dbConnection, templateVo, usrData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The template id is passed with the name, so the check can depend on which template is being
     * edited as well as on the name.
     */
    public boolean existHomePageTemplate(String name, Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.existHomePageTemplate(dbConnection, name, tmpId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * There is no catch block, so any DogmaException from the delegate reaches the caller
     * unchanged. The finally still closes the connection.
     */
    public NavigationVo getHomePageTemplateList(Integer defaultMaxRows, Integer pageNumber, HomePageTemplateFilterVo filterVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateList(dbConnection, defaultMaxRows, pageNumber, filterVo);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<? extends BasicVo> getHomePageTemplateDependencies(Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateDependencies(dbConnection, tmpId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Unlike removePanel, a DogmaException is rethrown as the same instance after the rollback,
     * without another wrapping layer.
     */
    public DeleteResultVo removeHomePageTemplate(Collection<HomePageTemplateVo> templateList, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removeHomePageTemplate(dbConnection, templateList, usrData);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            // Callers catching this exception see the delegate's own exception, not a wrapper.
            throw de;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Read-only. This, getPanelParameter and getPanelParametersAdminOrBoth all wrap a DAOException
     * from DesignFacade the same way.
     */
    public Collection<PnlParameterVo> getPanelParameters(Integer attributeId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParameters(dbConnection, attributeId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }   
    
    public PnlParameterVo getPanelParameter(Integer idAtt, Integer pnlId, Integer dshId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParameter(dbConnection, idAtt, pnlId, dshId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }   
    
    public Collection<PnlParameterVo> getPanelParametersAdminOrBoth(Integer attributeId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParametersAdminOrBoth(dbConnection, attributeId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }    

    /**
     * Read-only. Dashboard, panel, attribute and user ids are all passed through unchanged.
     */
    public Collection<DshPnlParameterVo> getDshPnlParametersCol(Integer dashboardId, Integer panelId, Integer attributeId, Integer userId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getDshPnlParametersCol(dbConnection, dashboardId, panelId, attributeId, userId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * There is no catch, so only DogmaException can leave this method. The connection is closed on
     * every path.
     */
    public boolean isAttRelated(Integer rltAtt, Integer atrId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.isAttRelated(dbConnection, rltAtt, atrId, usrId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * SecurityFacade reads in this class have no catch block. Their DogmaException propagates
     * unchanged, and only the close runs.
     */
    public Collection<? extends BasicVo> getDocumentTypeDependencies(Integer typeId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocumentTypeDependencies(dbConnection, typeId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public DocTypeVo getDocTypeVo(Integer dctTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeVo(dbConnection, dctTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public DocTypeVo getDocTypeVoByName(String docTypeName) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeVoByName(dbConnection, docTypeName);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Callers may pass null for the doc type id.
     */
    public Collection<DocTypeMetadataVo> getDocTypeMetadataForDocType(Integer docTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            // A null id is replaced here before the delegate sees it. The delegate therefore
            // always gets a non-null id, and callers without a type get the metadata of the type
            // set below.
            if (docTypId == null)
                docTypId = 1; // Default DocType
            return facade.getDocTypeMetadataForDocType(dbConnection, docTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The result is captured before the commit. On failure the rollback runs and a DogmaException
     * is rethrown as the same instance, the same as removeHomePageTemplate.
     */
    public DeleteResultVo removeDocTypeVo(Collection<DocTypeVo> docTypeVoList, UserData userData) throws DogmaException {        
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removeDocTypeVo(dbConnection, docTypeVoList, userData);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw de;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public NavigationVo getDocTypeListList(Integer maxRows, Integer pageNumber, DocTypeFilterVo filterVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeListList(dbConnection, maxRows, pageNumber, filterVo);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The insert is committed only after SecurityFacade returns. Either exception type triggers a
     * rollback, and a DogmaException is wrapped once more.
     */
    public void insertDocType(DocTypeVo docTypeVo, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.insertDocType(dbConnection, docTypeVo, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same commit and rollback order as insertDocType.
     */
    public void updateDocType(DocTypeVo docTypeVo, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.updateDocType(dbConnection, docTypeVo, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Integer getMaxSizeDocTypeUploaded(Integer docTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMaxSizeDocTypeUploaded(dbConnection, docTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }        
    }
    
    public boolean isDocTypeExtensionUsed(Integer dtyId, String docExt) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.isDocTypeExtensionUsed(dbConnection, dtyId, docExt);
        } finally {
            DBManagerUtil.close(dbConnection);
        }        
    }
    
    /**
     * The flag chooses between two delegate queries. True returns only the default doc types,
     * false returns all enabled ones. Both run on the same short-lived connection.
     */
    public Collection<DocTypeVo> getAllDocTypeEnabled(boolean onlyDefault) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            // Only one of the two delegate calls runs per invocation.
            return onlyDefault ? facade.getDefaultDocType(dbConnection) : facade.getAllDocTypeEnabled(dbConnection);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public boolean isUsedDocTypeMetadata(Integer dctMetCod, Integer docTypVal, Integer dctMetId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.isUsedDocTypeMetadata(dbConnection, dctMetCod, docTypVal, dctMetId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<DocTypeVo> getAllDocType() throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getAllDocType(dbConnection);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * Read-only. The whole DocumentVo is handed to the delegate rather than only an id.
     */
    public Collection<DocMetadataVo> getDocMetadataForDocument(DocumentVo docVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocMetadataForDocument(dbConnection, docVo);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public Collection<DocFreeMetadataVo> getDocFreeMetadataForDocument(DocumentVo docVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocFreeMetadataForDocument(dbConnection, docVo);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public DocTypeMetadataVo getDocTypeMetadatVo(Integer docTypId, Integer dctMetCod) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeMetadatVo(dbConnection, docTypId, dctMetCod);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public DocLockVo getDocLockVo(Integer docId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocLockVo(dbConnection, docId, usrId);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * The whole id list goes to the delegate in one call on a single connection, instead of one
     * lookup per id.
     */
    public Collection<DocTypeMetadataVo> getCommonDocTypeMetadata(Collection<Integer> docTypIdList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getCommonDocTypeMetadata(dbConnection, docTypIdList);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public Collection<DocTypeVo> getDocTypeInIdsList(Collection<Integer> docTypeIdList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeInIdsList(dbConnection, docTypeIdList);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * The viewAll flag is passed straight through. No access filtering is done in this class.
     */
    public MonDocumentVo getMonDocumentVo(Integer monDocId, Integer userId, boolean viewAll) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentVo(dbConnection, monDocId, userId, viewAll);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public NavigationVo getMonDocumentList(Integer maxRows, Integer pageNumber, MonDocumentFilterVo filter) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentList(dbConnection, maxRows, pageNumber, filter);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<?> getMonDocumentDependencies(Integer monDocId, Integer userId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentDependencies(dbConnection, monDocId, userId);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The document and its access list are written under one commit. A failure in either rolls
     * both back, and a DogmaException is wrapped once more.
     */
    public void insertMonDocument(MonDocumentVo monDocVo, Collection<ObjAccessVo> objAccessList, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.insertMonDocument(dbConnection, monDocVo, objAccessList, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same single-transaction pattern as insertMonDocument, applied to the update.
     */
    public void updateMonDocument(MonDocumentVo monDocVo, Collection<ObjAccessVo> objAccessList, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.updateMonDocument(dbConnection, monDocVo, objAccessList, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
}
