package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.translator.TranslationManager;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Facade de los métodos de Apia. Esta clase expone los métodos necesarios para 
 * la integración con el core de Apia.
 * 
 */
public class CoreFacade {

    /**
     * Devuelve la información de la línea de base de WID del usuario indicado
     *
     * @param pUserId usuario
     * @param pEnvId  entorno
     * @return Colección de {@link com.talvalor.vo.WidInformationVo} que contiene
     *        las líneas de base WID
     * @throws com.talvalor.DogmaException
     */
    public Collection<WidInformationVo> getWidInformation(Integer pUserId, Integer pEnvId) throws DogmaException {
        Collection<WidInformationVo> lRetorno = null;
        // Every method in this facade takes its own connection from DBManagerUtil and closes it in
        // a finally block, so no connection outlives a call. Read-only methods like this one never
        // commit.
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            lRetorno = BIFacade.getInstance().getWidInformation(lCon, pUserId, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    }

    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A PERMISOS E INFORMACION DE USUARIO">
    
    /**
     * Determina si un usuario tiene permisos de lectura o escritura sobre cada objeto
     * 
     * @param pClusId
     * @param pUserName
     * @param colObjPer
     * @return Collection de tipo {@link com.talvalor.vo.custom.ObjectPermissionVo} con los permisos cargados
     * @throws com.talvalor.DogmaException 
     */
    public Collection<ObjectPermissionVo> readAndWritePermissions(Integer pClusId, String pUserName, Collection<ObjectPermissionVo> colObjPer) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // Each element is updated in place and the same collection is returned, so callers see
            // the flags on their own instances. An empty collection still opens a connection and
            // comes back unchanged. A null collection throws inside the try, and the finally block
            // still closes the connection.
            for (ObjectPermissionVo vO: colObjPer) {
                vO.setCanWrite(DesignFacade.getInstance().checkUsrCanWrite(lCon, pClusId, vO.getObjtId(), vO.getPrjId(), vO.getObjType(), pUserName));
                // quien puede escribir también puede leer
                vO.setCanRead(vO.getCanWrite() ? true : DesignFacade.getInstance().checkUsrCanRead(lCon, pClusId, vO.getObjtId(), vO.getPrjId(), vO.getObjType(), pUserName));
            }    
        } finally {
            DBManagerUtil.close(lCon);
        }
        return colObjPer;
    }
    
    
    /**
     * Determina si un usuario tiene permiso de lectura sobre un determinado objeto
     *
     * @param pClusId cluster ID
     * @param pObjtId objeto ID
     * @param pPrjId  proyecto ID
     * @param pType   tipo de objeto
     * @param pUserName nombre de usuario
     * @return true si tiene permisos, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean checkUsrCanRead(Integer pClusId, Integer pObjtId, Integer pPrjId, Integer pType, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The return inside the try still runs the finally block, so the connection is closed
            // after the result is computed.
            return DesignFacade.getInstance().checkUsrCanRead(lCon, pClusId, pObjtId, pPrjId, pType, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Determina si un usuario tiene permiso de escritura sobre un determinado objeto
     *
     * @param pClusId cluster ID
     * @param pObjtId objeto ID
     * @param pPrjId  proyecto ID
     * @param pType   tipo de objeto
     * @param pUserName nombre de usuario
     * @return true si tiene permisos, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean checkUsrCanWrite(Integer pClusId, Integer pObjtId, Integer pPrjId, Integer pType, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().checkUsrCanWrite(lCon, pClusId, pObjtId, pPrjId, pType, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Indica si un determinado tipo de objeto tiene definido permiso de proyecto
     *
     * @param pClusId cluster ID
     * @param pUsrId  usuario ID
     * @param pType   tipo de objeto
     * @return true si tiene permiso de proyecto, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean useProjectPermissions(Integer pClusId, Integer pUsrId, Integer pType) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().useProjectPermissions(lCon, pClusId, pUsrId, pType);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Elimina los permisos de tipo/proyecto sobre un determinado tipo de objeto
     *
     * @param pClusId  cluster ID
     * @param pUsrId   usuario ID
     * @param pType    tipo de objeto
     * @throws com.talvalor.DogmaException
     */
    public void deleteTypePrivileges(Integer pClusId, Integer pUsrId, Integer pType) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().deleteTypePrivileges(lCon, pClusId, pUsrId, pType);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene la lista de usuarios substitutos de los usuarios del entorno
     * 
     * @param pUserId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public NavigationVo getSubstituteList(Integer pUserId, Integer pEnvId, UserSubstituteFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getSubstituteList(lCon, pUserId, pEnvId, pFilterAux);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Carga el historial de substitutos para el usuario indicado.
     * 
     * @param pUserName
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection <UsersSubstitutesVo> getSubstituteUserHistory(String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getSubstituteUserHistory(lCon, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pClusId
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException 
     */
    public void updateUserSubstitutesEnv(Integer pClusId, UsersSubstitutesVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateUserSubstitutesEnv(lCon, pClusId, pVO, pUserName);
            // The update and its commit share one connection. Either a DAOException or a
            // DogmaException rolls the connection back and is rethrown wrapped in a new
            // DogmaException.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pClusId
     * @param pUserName
     * @throws com.talvalor.DogmaException 
     */
    public void removeSup(UsersSubstitutesVo pVO, Integer pClusId, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().removeSup(lCon, pVO, pClusId, pUserName);
            // Same commit-or-rollback pattern as updateUserSubstitutesEnv. The removal becomes
            // visible only through the commit on this connection.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene el substituto de pUserName para las fechas indicadas.
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public UsersSubstitutesVo getSubstituteUser(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException {
        UsersSubstitutesVo lRetorno = null;
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // This calls getSubstituteUserForApi, while getSubstituteUserDatesInRange calls
            // getSubstituteUser with a trailing true. Keep the two methods apart when changing
            // either one.
            lRetorno = DesignFacade.getInstance().getSubstituteUserForApi(lCon, pUserName, pFromDate, pToDate, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    }

    /**
     * Obtiene el substituto de pUserName dentro del rango de fechas.
     * 
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public UsersSubstitutesVo getSubstituteUserDatesInRange(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException {
        UsersSubstitutesVo lRetorno = null;
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The only difference from getSubstituteUser is this call with the trailing flag true
            // in place of getSubstituteUserForApi.
            lRetorno = DesignFacade.getInstance().getSubstituteUser(lCon, pUserName, pFromDate, pToDate, pEnvId, true);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    } 
    
    /**
     * 
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean hasLeave(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().hasLeave(lCon, pUserName, pFromDate, pToDate, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Devuelve los profiles de substitución en formato XML
     * @param pProfiles
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String getSubstitutionProfilesXML(Collection pProfiles) throws DogmaException {
        // No connection is opened here, and the collection is passed straight through.
        return DesignFacade.getInstance().getSubstitutionProfilesXML(pProfiles);
    }
    
    /**
     * Este método devuelve un XML con los substitutos.
     * @param pSubstitutes Collection de substitutos
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String getSubstitutesXML(Collection pSubstitutes) throws DogmaException {
        // No connection is opened here, and the collection is passed straight through.
        return DesignFacade.getInstance().getSubstitutesXML(pSubstitutes);
    }
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A NOVEDADES">
    
    /**
     * Obtiene la totalidad de las novedades
     * 
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<CampaignVo> getAllCampaign(Integer pEnvId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllCampaign(lCon, pEnvId);
        } catch (DogmaException ex) {
            // The exception is wrapped in a new DogmaException, which adds one level of cause. No
            // rollback is called because this method only reads.
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene la novedad identificada por el campaignId
     * 
     * @param pEnvId
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public CampaignVo getCampaign(Integer pEnvId, Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCampaignVo(lCon, pEnvId, pCampaignId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene la novedad global identificada por el campaignId
     * 
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public CampaignVo getGlobalCampaign(Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getGlobalCampaignVo(lCon, pCampaignId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
   
    /**
     * Crea una novedad
     * 
     * @param pVo
     * @param pUserInfo
     * @throws com.talvalor.DogmaException 
     */
    public void createCampaign(CampaignVo pVo, UserData pUserInfo) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().createCampaignVo(lCon, pVo, pUserInfo);
            DBManagerUtil.commit(lCon);
            // The cache is updated only after the commit succeeds, so it never gets a campaign
            // whose insert was rolled back.
            SecurityFacade.getInstance().addCacheCampaign(pVo);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza una novedad
     *
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void updateCampaign(CampaignVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateCampaignVo(lCon, pVO, pUserName);
            DBManagerUtil.commit(lCon);
            // The cached campaign is replaced only after the update is committed.
            SecurityFacade.getInstance().updateCacheCampaign(pVO);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Clona una novedad
     *
     * @param pVO
     * @param pUser
     * @throws com.talvalor.DogmaException
     */
    public void cloneCampaign(CampaignVo pVO, UserData pUser) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().createCampaignVo(lCon, pVO, pUser);
            DBManagerUtil.commit(lCon);
            // Cloning uses the same create path as createCampaign. The copy enters the cache only
            // once it is committed.
            SecurityFacade.getInstance().addCacheCampaign(pVO);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Elimina una o más novedades
     * @param pData
     * @param pUser
     * @return El resultado del borrado, con los identificadores de las novedades borradas.
     * @throws com.talvalor.DogmaException
     */
    public DeleteResultVo deleteCampaigns(Collection<CampaignVo> pData, UserData pUser) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DeleteResultVo lRetorno = null;
            // The result is captured before the commit so that its deleted ids can drive the cache
            // eviction afterwards.
            lRetorno = SecurityFacade.getInstance().deleteCampaigns(lCon, pData, pUser);
            DBManagerUtil.commit(lCon);
            // Only the ids listed in the delete result are evicted, keyed by the environment of
            // pUser, so campaigns the delete did not remove stay cached. This step needs
            // deleteCampaigns to return a non-null result.
            SecurityFacade.getInstance().deleteCacheCampaigns(pUser.getEnvironmentId(), lRetorno.getDeletedIds());
            return lRetorno;
        }  catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene la lista de novedades
     *
     * @param pClusId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException
     */
    public NavigationVo getCampaignsList(Integer pClusId, Integer pEnvId, CampaignFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCampaignList(lCon, pClusId, pEnvId, pFilterAux);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Activa la novedad identificada por el campaignId.
     * 
     * @param pEnvId
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String activateCampaign(Integer pEnvId, Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            String lRetorno = SecurityFacade.getInstance().activateCampaign(lCon, pEnvId, pCampaignId);
            // Activation is committed here, but unlike create, update and delete, no cache method
            // is called.
            DBManagerUtil.commit(lCon);
            return lRetorno;
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Devuelve la novedad correspondiente a los datos indicados.
     * 
     * @param pEnvId
     * @param pFormId
     * @param pDate
     * @param pUserdId
     * @param pDbOwner
     * @param pUserName
     * @param pIpaddr
     * @param pCampaign
     * @param pStatus
     * @param pInTime
     * @param pOutTime
     * @param pInId
     * @param pTimeZone
     * @param pIsDrill
     * @return
     */
    public  CampaignVo getCampaign(Integer pEnvId, Integer pFormId, Date pDate, Integer pUserdId, InetAddress pDbOwner, String pUserName, String pIpaddr, Integer[] pCampaign,
                                    Integer[] pStatus, Integer pInTime, Integer pOutTime, Integer pInId, Integer pTimeZone, boolean pIsDrill)  {
        // This overload opens no connection and declares no checked exception. All fourteen
        // arguments go unchanged to SecurityFacade.
        return SecurityFacade.getInstance().getCampaign(pEnvId, pFormId, pDate, pUserdId, pDbOwner, pUserName, pIpaddr, pCampaign, pStatus, pInTime, pOutTime, pInId, pTimeZone, pIsDrill);
    }
    
    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS AL USUARIO">
    
    /**
     * Determina si un certificado está revocado o no.
     * 
     * @param pCertificate
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean isCertRevoked(String pCertificate) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().isCertRevoked(lCon, pCertificate);
        } finally {
            DBManagerUtil.close(lCon);
        }        
    }
    
    /**
     * Determina si un certificado está revocado o no a la fecha indicada.
     * 
     * @param pCertificate
     * @param pDate
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean isCertRevoked(String pCertificate, Date pDate) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().isCertRevoked(lCon, pCertificate, pDate);
        } finally {
            DBManagerUtil.close(lCon);
        }        
    }
    
    /**
     * Obtiene las consultas.
     *
     * @param pUserName
     * @param pFormType
     * @param pActiveChart
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection<QueryVo> getQuerys(String pUserName, String pFormType, int pActiveChart) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return QueryFacade.getInstance().getQuerys(lCon, pUserName, pFormType, pActiveChart);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene las consultas con gráficas.
     *
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection<QueryVo> getQuerysWithCharts(Integer pEnvId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return QueryFacade.getInstance().getQuerysWithCharts(lCon, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    
    /**
     * Inserta una nueva funcionalidad
     * 
     * @param vo
     * @param pData
     */
    public void insertFunctionality(FunctionalityVo vo, UserData pData) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().insertFunctionality(lCon, vo, pData);
            // The insert is kept only if the commit runs. Any DAOException or DogmaException rolls
            // back and is rethrown wrapped.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza una funcionalidad
     * 
     * @param vo
     * @param pUserName
     */
    public void updateFunctionality(FunctionalityVo vo, String pUserName) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateFunctionality(lCon, vo, pUserName);
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Clona una funcionalidad
     *
     * @param vo         FunctionalityVo
     * @param pUserInfo  UserData
     */
    public void cloneFunctionality(FunctionalityVo vo, UserData pUserInfo) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().cloneFunctionality(lCon, vo, pUserInfo);
            DBManagerUtil.commit(lCon);
            // The translation structure is reloaded only after the commit, so a clone that fails
            // and is rolled back never triggers a reload.
            TranslationManager.reloadStructure();
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            // Unlike the other write methods, a DogmaException is rethrown as is rather than
            // wrapped in a new one, so callers get the original exception object.
            throw ex;
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Elimina una o más funcionalidades.
     * 
     * @param vos
     * @param pProfile
     * @param pClusId
     * @return El resultado del borrado
     * @throws com.talvalor.DogmaException
     */
    public DeleteResultVo removeFunctionalities(Collection<FunctionalityVo> vos, String pProfile, Integer pClusId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The delete result is returned only after the commit. No cache or translation reload
            // is touched for functionalities.
            DeleteResultVo lRetorno = SecurityFacade.getInstance().removeFunctionalities(lCon, vos, pProfile, pClusId);
            DBManagerUtil.commit(lCon);
            return lRetorno;
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    
    /**
     * Obtiene las funcionalidades que identifican las carpetas.
     * 
     * @param pUserId
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getFoldersFunctionalities(Integer pUserId, String pEnvId) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // pEnvId is a String here, unlike the Integer environment ids elsewhere. DAOException
            // is declared but not caught, so it reaches the caller unwrapped.
            return SecurityFacade.getInstance().getFoldersFunctionalities(lCon, pUserId, pEnvId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene todas las funcionalidades hijas.
     * 
     * @param pType
     * @return
     * @throws com.talvalor.DogmaException
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getAllFunctionalitiesSons(Integer pType) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // Only DogmaException is wrapped here. A DAOException reaches the caller unwrapped, as
            // the signature declares.
            return SecurityFacade.getInstance().getAllFunctionalitiesSons(lCon, pType);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene todas las funcionalidades para el despliegue del árbol de funcionalidades.
     * 
     * @param pType
     * @return Collection de <FunctionalityVo>
     * @throws com.talvalor.DogmaException 
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getAllFunctionalitiesForTree(Integer pType) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllFunctionalitiesForTree(lCon, pType);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza el árbol de funcionalidades.
     * 
     * @param pFuncts
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void updateFunctionalitiesTree(Collection<FunctionalityVo> pFuncts, String pUserName) throws DogmaException { 
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateFunctionalitiesTree(lCon, pFuncts, pUserName);
            // The whole tree update shares one connection and one commit, so a failure rolls back
            // every change made through this connection.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A LOS PANELES">
    
    /**
     * Obtiene la lista de paneles
     *
     * @param pUserId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException
     */
    public NavigationVo getPanelList(Integer pUserId, Integer pEnvId, PanelFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // A DAOException from the lookup is converted into a DogmaException so that callers
            // only handle the declared type.
            return DesignFacade.getInstance().getPanelList(lCon, pUserId, pEnvId, pFilterAux);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene un PanelVo.
     *
     * @param pUserId
     * @param pPanelId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public PanelVo getPanel(Integer pUserId, Integer pPanelId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getPanelVo(lCon, pUserId, pPanelId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pEnvId
     * @param pRolId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<DshPanelVo> getEnvPrfPanels(Integer pEnvId, Integer pRolId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getEnvPrfPanels(lCon, pEnvId, pRolId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene una lista de los paneles del usuario.
     *
     * @param pEnvId
     * @param pUserId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<DshPanelVo> getDshPanels(Integer pEnvId, Integer pUserId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getDshPanels(lCon, pEnvId, pUserId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void insertUsrDshPanelVo(UsrDshPanelVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertUsrDshPanelVo(lCon, pVO, pUserName);
            // Only DAOException is caught and wrapped. A DogmaException from the insert propagates
            // unchanged.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void insertUsrDshPnlParameterVo(UsrDshPnlParameterVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertUsrDshPnlParameterVo(lCon, pVO, pUserName);
            // Only DAOException is caught and wrapped. A DogmaException from the insert propagates
            // unchanged.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pUserName
     * @param pEnvId
     * @param pUserId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<UsrDshPanelVo> getUsrDshPanels(String pUserName, Integer pEnvId, Integer pUserId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getUsrDshPanels(lCon, pUserName, pEnvId, pUserId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pUserName
     * @param pEnvId
     * @param pUserId
     * @param pUsrDshPanelId
     * @param pPanelId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public HashMap<String, UsrDshPnlParameterVo> getUsrDshPnlParameters(String pUserName, Integer pEnvId, Integer pUserId, Integer pUsrDshPanelId, Integer pPanelId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The returned map is keyed by String, and its contents come entirely from
            // DesignFacade for the given user, environment and panel ids.
            return DesignFacade.getInstance().getUsrDshPnlParameters(lCon, pUserName, pEnvId, pUserId, pUsrDshPanelId, pPanelId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    // </editor-fold>
}
