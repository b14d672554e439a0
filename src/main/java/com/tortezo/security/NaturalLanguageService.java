package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.NatLangSystemDAO;
import com.talvalor.dao.NatLangUserDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NatLangSystemVo;
import com.talvalor.vo.NatLangUserVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lenguaje natural,servicio de la capa de seguridad
 *
 */
public class NaturalLanguageService
{
    /**
     * This is created eagerly at class load. The private constructor keeps it as the only
     * instance.
     */
    private static NaturalLanguageService instance = new NaturalLanguageService();
    
    /**
     * Constructor privado
     */
    private NaturalLanguageService()
    {
        
    }
    
    /**
     * Acceso a la instancia del servicio
     * 
     * @return
     */
    public static NaturalLanguageService getInstance()
    {
        return instance;
    }
    
    /**
     * Obtiene una lista con todas las entradas de base datos
     * 
     * @param conn
     * @param offset
     * @param total
     * @param filter
     * @return
     * @throws DAOException 
     */
    public NavigationVo getNaturalLangsList(
        DBConnection conn,
        Integer offset,
        Integer total,
        NaturalLanguageFilterVo filter)
        throws DAOException
    {
        NavigationVo navigator = new NavigationVo();
        
        // The count runs first, and the page query runs only when the count reports rows.
        navigator.setMaxCount(NatLanguageDAO.getInstance().getPagedListCount(conn, offset, total, filter));
        
        if (navigator.hasDataInCount())
            navigator.setData(NatLanguageDAO.getInstance().getPagedList(conn, offset, total, filter));
        
        return navigator;
    }

    /**
     * Obtiene las preguntas del sistema de accesso general
     * 
     * @param conn
     * @return
     * @throws DAOException 
     */
    public Collection<NatLangSystemVo> getSystemQuestions(DBConnection conn) throws DAOException
    {
        return NatLangSystemDAO.getInstance().getSystemQuestions(conn);
    }
    
    /**
     * Inserta un nuevo lenguage natural
     * 
     * @param conn
     * @param vo
     * @param user
     * @throws DogmaException 
     */
    public void insertNaturalLanguage(DBConnection conn, NatLanguageVo vo, UserData user) throws DogmaException
    {
        try
        {
            // Names are unique only within the same environment and language, so the same name may
            // exist in another environment or language.
            NatLanguageVo natLangVo = NatLanguageDAO.getInstance().getNatLangByName(conn, vo.getNatLangName(), vo.getEnvId(), vo.getLangId());
                        
            if(natLangVo != null)
            {
                // Si ya existe uno con el mismo nombre se lanza el mensaje con el nombre en el entity param
                Collection entitiesParameters = new ArrayList();
                entitiesParameters.add(vo.getNatLangName());
                // The message is resolved with the user's labels before the exception is thrown,
                // so the exception carries text rather than a label key.
                throw new DogmaException(LabelManager.getName(user, "msgNatLanAlrEx", entitiesParameters));
            }
            else
            {
                vo.setEntitySyncType(1);
                // The parent is synchronized before its children, and each child then takes the
                // parent's id from this vo.
                NatLanguageDAO.getInstance().synchronizeDB(conn, vo, user.getUserId());
                
                Collection nlUsrVo = vo.getNlUsrVo();
                if(CollectionUtil.notEmpty(nlUsrVo))
                {
                    for (Object obj : nlUsrVo)
                    {
                        // The cast assumes every element of the collection is a NatLangUserVo; any
                        // other element type throws ClassCastException.
                        NatLangUserVo nlUsr = (NatLangUserVo) obj;
                        
                        nlUsr.setNatLangId(vo.getNatLangId());
                        nlUsr.setEntitySyncType(1);
                        NatLangUserDAO.getInstance().synchronizeDB(conn, nlUsr, user.getUserId());
                    }
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Obtiene un lenguaje natural
     * 
     * @param conn
     * @param envId
     * @param natLangId
     * @return
     * @throws DAOException 
     */
    public NatLanguageVo retrieveNatLanguageVo(DBConnection conn, Integer envId, Integer natLangId) throws DAOException
    {
        NatLanguageVo natLanguageVo = NatLanguageDAO.getInstance().getNatLanguageVo(conn, envId, natLangId);
        // The children lookup reuses the language id of the stored row, not one supplied by the
        // caller.
        natLanguageVo.setNlUsrVo(NatLangUserDAO.getInstance().getNatLangUsrByNatLangId(conn, envId,  natLangId, natLanguageVo.getLangId()));
        return natLanguageVo;
    }
    
    /**
     * Obtiene los datos relacionados con un lenguaje natural
     * 
     * @param conn
     * @param envId
     * @param userId
     * @param natLangId
     * @return
     * @throws DAOException 
     */
    public Collection<NatLangUserVo> getNatLangUsrByNatLangId(DBConnection conn, Integer envId, Integer userId, Integer natLangId) throws DAOException
    {
        return NatLangUserDAO.getInstance().getNatLangUsrByNatLangId(conn, envId, userId, natLangId);
    }
    
    /**
     * Resetea las referencias al crear o modificar una Pregunta en el Lenguaje Natural
     * 
     * @param reference
     * @param target
     */
    private void resetTypeReferences(NatLanguageVo reference, NatLanguageVo target)
    {
        // References are reset only when the type changes. Each branch keeps the reference fields
        // of the new type and nulls the rest. For example, switching from TYPE_FORM to TYPE_POOL
        // clears frmId and keeps poolId. A process keeps both proId and proVerId, while a task
        // keeps only tskId. A type not listed here clears nothing.
        if(!target.getNatLangType().equals(reference.getNatLangType()))
        {
            if(target.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT))
            {
                target.setFrmId(null);
                target.setTskId(null);
                target.setPoolId(null);
                target.setProId(null);
                target.setProVerId(null);
            }
            else if(target.getNatLangType().equals(NatLanguageVo.TYPE_FORM))
            {
                target.setTskId(null);
                target.setPoolId(null);
                target.setProId(null);
                target.setProVerId(null);
                target.setBusEntId(null);
            }
            else if(target.getNatLangType().equals(NatLanguageVo.TYPE_POOL))
            {
                target.setFrmId(null);
                target.setTskId(null);
                target.setProId(null);
                target.setProVerId(null);
                target.setBusEntId(null);
            }
            else if(target.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS))
            {
                target.setFrmId(null);
                target.setTskId(null);
                target.setPoolId(null);
                target.setBusEntId(null);
            }
            else if(target.getNatLangType().equals(NatLanguageVo.TYPE_TASK))
            {
                target.setFrmId(null);
                target.setProVerId(null);
                target.setPoolId(null);
                target.setProId(null);
                target.setBusEntId(null);
            }
        }
    }
    
    /**
     * Actualiza un lenguaje natural
     * 
     * @param conn
     * @param vo
     * @param userId
     * @throws DAOException 
     */
    public void updateNaturalLanguage(DBConnection conn, NatLanguageVo vo, String userId) throws DAOException
    {
        /* Se Obtiene elementos relacionados */
        NatLanguageVo vo2 = retrieveNatLanguageVo(conn, vo.getEnvId(), vo.getNatLangId());
        
        // The stored copy is read before the update, so the comparison below sees the children as
        // they were before this call.
        resetTypeReferences(vo2, vo);
        
        if(vo2 != null)
        {
            vo.setEntitySyncType(3);
            NatLanguageDAO.getInstance().synchronizeDB(conn, vo, userId);
            Collection nlUsrVo2 = vo2.getNlUsrVo();
            
            /* Totalidad de los registros con hijos que residen en el vo2 */
            Collection subNaturalLanguageToUpsert = DogmaUtil.compareCollections(vo.getNlUsrVo(), nlUsrVo2, 1, 5);
            if (CollectionUtil.notEmpty(subNaturalLanguageToUpsert))
            {
                for (Object obj : subNaturalLanguageToUpsert)
                {
                    NatLangUserVo vo3 = (NatLangUserVo) obj;
                    
                    // A child without a parent id gets the parent's id before it is synchronized.
                    if(vo3.getNatLangId() == null)
                        vo3.setNatLangId(vo.getNatLangId());
                    
                    NatLangUserDAO.getInstance().synchronizeDB(conn, vo3, userId);
                }
            }
        }
    }
    
    /**
     * Clona un lenguaje natural
     * 
     * @param conn
     * @param vo
     * @param userId
     * @param envId
     * @param langId
     * @throws DogmaException 
     */
    public void cloneNaturalLanguage(DBConnection conn, NatLanguageVo vo, String userId, Integer envId, Integer langId) throws DogmaException
    {
        // The source id is captured before the insert, and the source's children are then read
        // with it.
        Integer oldId = vo.getNatLangId();
        
        try
        {
            // The duplicate check uses the envId argument, not the vo's own environment.
            NatLanguageVo natLangVo = NatLanguageDAO.getInstance().getNatLangByName(conn, vo.getNatLangName(), 
                    envId, vo.getLangId());
            
            if(natLangVo != null)
            {
                // Si ya existe uno con el mismo nombre se lanza el mensaje con el nombre en el entity param
                Collection entitiesParameters = new ArrayList();
                entitiesParameters.add(vo.getNatLangName());
                // The message is built with the thread's current user rather than a user passed
                // in.
                throw new DogmaException(LabelManager.getName(ThreadData.getUserData(), "msgNatLanAlrEx", entitiesParameters));
            }
            else
            {
                vo.setEntitySyncType(1);
                NatLanguageDAO.getInstance().synchronizeDB(conn, vo, userId);
                
                Collection<NatLangUserVo> nlUsrVo = NatLangUserDAO.getInstance().getNatLangUsrByNatLangId(conn, envId,  oldId, langId);
                if(CollectionUtil.notEmpty(nlUsrVo))
                {
                    for (NatLangUserVo nlUsr : nlUsrVo)
                    {
                        // Each copied child is re-pointed to the new parent and the vo's language,
                        // and inserted as a new row.
                        nlUsr.setNatLangId(vo.getNatLangId());
                        nlUsr.setLangId(vo.getLangId());
                        nlUsr.setEntitySyncType(1);
                        NatLangUserDAO.getInstance().synchronizeDB(conn, nlUsr, userId);
                    }
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Elimina unas preguntas del lenguaje natural
     * 
     * @param conn
     * @param natLanguageVos
     * @param userId
     */
    public DeleteResultVo removeNaturalLanguage(DBConnection conn, Collection<NatLanguageVo> natLanguageVos, String userId)
    {
        DeleteResultVo retVal = new DeleteResultVo();
        
        // Deletions are independent. A failed entry is not counted and does not stop the others.
        for (NatLanguageVo natLang : natLanguageVos)
        {
            if(deleteNaturalLanguage(conn, natLang, userId))
                retVal.incDeleted();
            // Si se devuelve faulse es por que no se pudo eliminar
        }
        
        // This is always set, even when nothing could be deleted. Callers must compare the deleted
        // count instead.
        retVal.setDoneOk(true);
        return retVal;
    }
    
    /**
     * Elimina una pregunta del lenguaje natural
     * 
     * @param conn
     * @param vo
     * @param userId
     * @return 
     */
    private boolean deleteNaturalLanguage(DBConnection conn, NatLanguageVo vo, String userId)
    {
        try
        {
            // Children are deleted before the parent, using the children held in the vo rather
            // than re-reading them.
            if(CollectionUtil.notEmpty(vo.getNlUsrVo()))
            {
                for (NatLangUserVo nlUsr : vo.getNlUsrVo())
                {
                    nlUsr.setEntitySyncType(5);
                    NatLangUserDAO.getInstance().synchronizeDB(conn, nlUsr, userId);
                }
            }
            
            vo.setEntitySyncType(5);
            NatLanguageDAO.getInstance().synchronizeDB(conn, vo, userId);
        }
        catch (DAOException e)
        {
            // The failure is only printed. If it happens after some children were deleted, those
            // deletions remain on the connection.
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * Obtiene una pregunta del sistema del lenguaje natural
     * 
     * @param conn
     * @param natLangSysId
     * @return
     */
    public NatLangSystemVo getNatLangSystemVo(DBConnection conn, Integer natLangSysId) throws DAOException
    {
        return NatLangSystemDAO.getInstance().getNatLangSystemVo(conn, natLangSysId);
    }
    
    /**
     * Actualiza el Lenguaje Natural para el Proceso
     * 
     * @param conn
     * @param envId
     * @param baseProId
     * @param proVerId
     * @param userId
     * @throws DogmaException 
     */
    public void updateNatLanguageForProcess(DBConnection conn, Integer envId, Integer baseProId, Integer proVerId, String userId) throws DogmaException
    {
        try
        {
            /* Obtenemos todos los lenguajes Naturales del Proceso ".. Base" */
            Collection<NatLanguageVo> natLangs = NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, baseProId, NatLanguageVo.TYPE_PROCESS);
            
            if(CollectionUtil.notEmpty(natLangs))
            {
                for (NatLanguageVo natLang : natLangs)
                {
                    /* Actualizamos el proVerId de este Proceso */
                    natLang.setProVerId(proVerId);
                    natLang.setEntitySyncType(3);
                    NatLanguageDAO.getInstance().synchronizeDB(conn, natLang, userId);
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Obtiene un Lenguages Naturales relacionados con algún elemento en el BPM
     * 
     * @return
     * @throws DogmaException 
     */
    public Collection<NatLanguageVo> getNatLangForElement(DBConnection conn, Integer envId, Integer sourceId, String type) throws DogmaException
    {
        try
        {
            // The DAOException is wrapped so callers only handle DogmaException.
            return NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, sourceId, type);
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
}
