package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntPanelFormDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntStaRelationDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmFldEntBindingDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleBusEntStatusDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Design-time service for business entities, with a dependency check and a cascading delete. Every
 * step runs on the caller's connection, and nothing here commits or rolls back. The caller
 * therefore decides whether a cascade that fails partway is kept.
 */
class BusEntityService
{
    /**
     * Created eagerly when the class loads.
     */
    private static BusEntityService instance = new BusEntityService();

    /**
     * Returns true only when nothing listed here blocks the delete and the entity has no natural
     * language entries. Each DAO failure is rethrown as DogmaException.
     */
    private boolean canDeleteBusinessEntity(DBConnection conn, BusEntityVo vo) throws DogmaException
    {
        QueryVo query;
        try
        {
            Object fkContraints = null;
            // Chequeo referencias
            // Si tiene instancias debe estar borradas
            if (BusEntityDAO.getInstance().entityHasInstances(conn, vo.getEnvId(), vo.getBusEntId()))
            {
                // Live instances block the delete.
                return false;
            }
            // Si tiene instancias marcadas como deleted
            else if (BusEntityDAO.getInstance().entityHasDeletedInstances(conn, vo.getEnvId(), vo.getBusEntId()))
            {
                // Instances already marked as deleted also block it, so they must be purged first.
                return false;
            }
            // Si participa en un Profile Funcion no se borra
            else if (vo.getFncId() != null && BusEntityDAO.getInstance().entityHasProfileFuncion(conn,
                            vo.getEnvId(), vo.getBusEntId()))
            {
                return false;
            }
            //Si es referenciada por formularios no se borra
            Collection dependencies = FormDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }
            // Unlike the other checks, a form field binding does not return false. It throws
            // "msgEntNegNoBor" with the entity name, so the caller gets a message instead of a
            // plain refusal.
            dependencies = FrmFldEntBindingDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(),
                            vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                ArrayList params = new ArrayList();
                params.add(vo.getBusEntName());
                throw new DogmaException("msgEntNegNoBor", params);
            }

            //Dependencias de querys: no impiden el borrado
            dependencies = QueryDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                if( fkContraints != null)
                {
                    return false;
                }
            }
            
            //Si la entidad tiene query asociada, se decide segun si la query se puede borrar
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "A", vo.getBusEntId());
            // When an "A" query exists, its own delete check alone decides the result. The later
            // checks on query columns, monitoring businesses, monitored documents and natural
            // language are not reached, and the "Y" query is only checked when there is no "A"
            // query.
            if (query != null)
            {
                return QueryFacade.getInstance().checkQueryDelete(conn, query, true);
            }

            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "Y", vo.getBusEntId());
            if (query != null)
            {
                return QueryFacade.getInstance().checkQueryDelete(conn, query, true);
            }

            //Si la entidad es referenciada desde columnas de querys, no se borra.
            dependencies = QryColumnDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            //Si es referenciada por un negocio no se debe borrar
            dependencies = MonBusinessDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            //Si existe algun documento monitoreado de la entidad, no se borra
            dependencies = MonDocumentDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            // Tratamiento de Lenguaje Natural.
            Collection natLangCol = NatLanguageDAO.getInstance().getNatLangForElement(conn, vo.getEnvId(), vo.getBusEntId(), NatLanguageVo.TYPE_BUS_ENT);
            // Natural language entries for the entity are the last blocker. An empty or null
            // result allows the delete.
            if (CollectionUtil.notEmpty(natLangCol) == false)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
     * Returns false and changes nothing when the check refuses. Otherwise it removes each
     * dependent group, each one's children before itself, and removes the entity row last.
     */
    private boolean deleteBusinessEntity(DBConnection conn, BusEntityVo vo, UserData userData) throws DogmaException
    {
        try
        {
            //chequeo s eesta en condiciones de ser borrado
            if (!canDeleteBusinessEntity(conn, vo))
            {
                return false;
            }
            Collection col;
            QueryVo query;

            //Borro Procesos
            col = BusEntProcessDAO.getInstance().getBusEntityProcesses(conn, vo.getEnvId(), vo.getBusEntId(), false);
            // All dependent rows are read here, before anything is changed. This way the loops
            // below work on the state as it was before processes and forms were removed.
            Collection busEntityFormsForDel = BusEntFormDAO.getInstance().getBusEntitiesFormsForDelete(conn, vo.getEnvId(), vo.getBusEntId());
            Collection busEntPanelFormCollection = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(conn, vo.getEnvId(), vo.getBusEntId(), true);
            Collection entRelatedB = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelatedB(conn, vo.getEnvId(), vo.getBusEntId());
            Collection staRelCol = BusEntStaRelationDAO.getInstance().getEntStaRelations(conn, vo.getEnvId(), vo.getBusEntId());
            Collection busEntityEventCollection = BusEntEvtBusClassDAO.getInstance().getEntityEvents(conn, vo.getEnvId(), vo.getBusEntId());
            Collection entAttVoCol = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(conn, vo.getEnvId(), vo.getBusEntId());
            if (col != null)
            {
                Iterator iter = col.iterator();
                BusEntProcessVo processVo;
                ProElementVo elementVo;
                ProEleBusEntFormVo formVo;
                Collection formsCol;
                Collection formsElement;

                while (iter.hasNext())
                {
                    //recorro los procesos
                    processVo = (BusEntProcessVo)iter.next();
                    // Uses the same sync type 5 as every other removal in this method.
                    processVo.setEntitySyncType(5);

                    //borro entidades y formularios de los procesos
                    formsElement = ProElementDAO.getInstance().getProcessElements(conn, processVo.getEnvId(), processVo.getProId(), processVo.getProVerId());
                    if (formsElement != null && formsElement.size() > 0)
                    {
                        Iterator processIterator = formsElement.iterator();

                        while (processIterator.hasNext())
                        {
                            elementVo = (ProElementVo)processIterator.next();
                            // Element forms are looked up with the entity's ids plus this process
                            // version and element. Forms of other entities on the same element are
                            // left alone.
                            formsCol = ProEleBusEntFormDAO.getInstance().getElementEntityForms(conn, vo.getEnvId(), vo.getBusEntId(), processVo.getProId(), processVo.getProVerId(), elementVo.getProEleId());
                            if (formsCol != null && formsCol.size() > 0)
                            {
                                Iterator formsIter = formsCol.iterator();
                                while (formsIter.hasNext())
                                {
                                    formVo = (ProEleBusEntFormVo)formsIter.next();
                                    formVo.setEntitySyncType(5);
                                    ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, formVo, userData.getUserId());
                                }
                            }
                        }
                    }
                    // The process link is written after the element forms found for it, so those
                    // forms are gone first.
                    BusEntProcessDAO.getInstance().synchronizeDB(conn, processVo, userData.getUserId());
                }
            }

            //borro todos los formularios de la entidad
            if (busEntityFormsForDel != null)
            {
                BusEntFormVo busEntityFormVo;
                Iterator iter = busEntityFormsForDel.iterator();
                Collection proEleForms;

                while (iter.hasNext())
                {
                    busEntityFormVo = (BusEntFormVo)iter.next();
                    busEntityFormVo.setEntitySyncType(5);
                    proEleForms = ProEleBusEntFormDAO.getInstance().getForEntityForm(conn, busEntityFormVo.getEnvId(), busEntityFormVo.getBusEntId(), busEntityFormVo.getFrmId());
                    if (proEleForms != null)
                    {
                        Iterator proEleIter = proEleForms.iterator();
                        ProEleBusEntFormVo proEleFormVo;
                        while (proEleIter.hasNext())
                        {
                            proEleFormVo = (ProEleBusEntFormVo)proEleIter.next();
                            // The child link takes the sync type of its parent form, so it is
                            // removed together with that form.
                            proEleFormVo.setEntitySyncType(busEntityFormVo.getEntitySyncType());
                            ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, proEleFormVo, userData.getUserId());
                        }
                    }
                    // The form link is written only after every process element form that refers
                    // to it.
                    BusEntFormDAO.getInstance().synchronizeDB(conn, busEntityFormVo, userData.getUserId());
                }
            }

            //borro  todos los formularios de panel de la entidad
            if (busEntPanelFormCollection != null)
            {
                BusEntPanelFormVo busEntPanelFormVo;
                Iterator iter = busEntPanelFormCollection.iterator();
                while (iter.hasNext())
                {
                    busEntPanelFormVo = (BusEntPanelFormVo)iter.next();
                    busEntPanelFormVo.setEntitySyncType(5);
                    BusEntPanelFormDAO.getInstance().synchronizeDB(conn, busEntPanelFormVo, userData.getUserId());
                }
            }
            //borro las relaciones de la entidad
            if (entRelatedB != null)
            {
                BusEntRelExtendedVo busEntRelatedVo;
                Iterator iter = entRelatedB.iterator();
                while (iter.hasNext())
                {
                    busEntRelatedVo = (BusEntRelExtendedVo)iter.next();
                    busEntRelatedVo.setEntitySyncType(5);
                    BusEntRelatedDAO.getInstance().synchronizeDB(conn, busEntRelatedVo, userData.getUserId());
                }
            }

            //borro los documentos y su infomacion
            DocumentService.getInstance().deleteDocumentsForEntity(conn, vo, userData, false);

            //Borro la query de la entidad
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "Y", vo.getBusEntId());
            if (query != null)
            {
                query.setFncId(null);
                QueryFacade.getInstance().removeQuery(conn, query, userData, true);
            }

            EnvPrfFunctionalityVo envPrfFunctionalityVo;
            //recorro la funcion viculada a la entidad y la borro
            if (vo.getFncId() != null)
            {
                Integer fncId = vo.getFncId();
                //borro su relacion con la entidad
                vo.setEntitySyncType(3);
                vo.setFncId(null);
                BusEntityDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
                // The function is loaded by the saved id, because vo was cleared above.
                FunctionalityVo functionalityVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, fncId);
                //borro la funcion de todos los profiles
                col = EnvPrfFunctionalityDAO.getInstance().getFncProfiles(conn, vo.getEnvId(), functionalityVo.getFncId());
                if (col != null)
                {
                    Iterator iter = col.iterator();
                    while (iter.hasNext())
                    {
                        envPrfFunctionalityVo = (EnvPrfFunctionalityVo)iter.next();
                        envPrfFunctionalityVo.setEntitySyncType(5);
                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFunctionalityVo, userData.getUserId());
                    }
                }
                // Profile grants are removed at both levels, per environment above and global
                // here, before the function itself.
                col = PrfFuncionalityDAO.getInstance().getFncProfiles(conn, functionalityVo.getFncId());
                if (col != null)
                {
                    Iterator iter = col.iterator();
                    PrfFuncionalityVo prfFuncionalityVo;
                    while (iter.hasNext())
                    {
                        prfFuncionalityVo = (PrfFuncionalityVo)iter.next();
                        prfFuncionalityVo.setEntitySyncType(5);
                        PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo, userData.getUserId());
                    }
                }

                //borro la funcion
                functionalityVo.setEntitySyncType(5);
                FunctionalityDAO.getInstance().synchronizeDB(conn, functionalityVo, userData.getUserId());
            }
            ProEleBusEntStatusVo staVo;

            //borro las relaciones con estados
            if (staRelCol != null)
            {
                Iterator iter = staRelCol.iterator();
                BusEntStaRelationVo entStaRelVo;
                Collection proEleStaCol;
                while (iter.hasNext())
                {
                    entStaRelVo = (BusEntStaRelationVo)iter.next();
                    //borro de los procesos y elementos que hacena  referencia al estado
                    proEleStaCol = ProEleBusEntStatusDAO.getInstance().getAllProEleBusEntStatus(conn, entStaRelVo.getEnvId(), entStaRelVo.getEntStaId());
                    if (proEleStaCol != null)
                    {
                        Iterator proEleStaIter = proEleStaCol.iterator();
                        while (proEleStaIter.hasNext())
                        {
                            staVo = (ProEleBusEntStatusVo)proEleStaIter.next();
                            staVo.setEntitySyncType(5);
                            ProEleBusEntStatusDAO.getInstance().synchronizeDB(conn, staVo, userData.getUserId());
                        }
                    }
                    //borro la relacion entre la entidad y el estado
                    entStaRelVo.setEntitySyncType(5);
                    BusEntStaRelationDAO.getInstance().synchronizeDB(conn, entStaRelVo, userData.getUserId());
                }
            }
            //borro la relacion con atributos cmb
            if (entAttVoCol != null)
            {
                Iterator iter = entAttVoCol.iterator();
                BusEntAttCmbVo attCmbVo;
                while (iter.hasNext())
                {
                    attCmbVo = (BusEntAttCmbVo)iter.next();
                    attCmbVo.setEntitySyncType(5);
                    BusEntAttCmbDAO.getInstance().synchronizeDB(conn, attCmbVo, userData.getUserId());
                }
            }
            //borro la otra query de la entidad
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "A", vo.getBusEntId());
            if (query != null)
            {
                QueryFacade.getInstance().removeQuery(conn, query, userData, true);
            }

            //borro los eventos y sus parametros
            if (busEntityEventCollection != null)
            {
                BusEntEvtBusClassVo entityEventVo;
                Iterator iter = busEntityEventCollection.iterator();
                BusClaParBindingVo eventParamsVo;
                while (iter.hasNext())
                {
                    entityEventVo = (BusEntEvtBusClassVo)iter.next();
                    entityEventVo.setEntitySyncType(5);
                    //borro los parametros
                    if (entityEventVo.getBindings() != null)
                    {

                        //recorro los bindigs.
                        Iterator iterBidings = entityEventVo.getBindings().iterator();

                        while (iterBidings.hasNext())
                        {
                            eventParamsVo = (BusClaParBindingVo)iterBidings.next();
                            eventParamsVo.setEntitySyncType(5);
                        }
                    }
                    //borro los bindings
                    if (entityEventVo.getBindings() != null)
                    {
                        // Bindings are only marked in memory in the loop above, and this one call
                        // writes them all. The id it returns is stored on the event before the
                        // event itself is synchronized.
                        entityEventVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(conn, entityEventVo.getBusClaParBndId(), entityEventVo.getBindings(), userData.getUserId()));
                    }

                    // Ahora borro el evento
                    BusEntEvtBusClassDAO.getInstance().synchronizeDB(conn, entityEventVo, userData.getUserId());
                }
            }
            // Elimino la Conexion que se hubiera realizado entre la Entidad y el Formulario de Monitorear una Entidad.
            MonBusEntFormDAO.getInstance().deleteMonBusEntForms(conn, vo.getEnvId(), vo.getBusEntId());


            // Elimino los Permisos que se hubiera asignado sobre los distintos Tipos de Documentos a la Entidad.
            Collection docPermCol = DocTypePermittedDAO.getInstance().getDocTypePermitted(conn, vo.getEnvId(), vo.getBusEntId(), "E");
            if (CollectionUtil.notEmpty(docPermCol))
            {
                Iterator iterDocPerm = docPermCol.iterator();
                while (iterDocPerm.hasNext())
                {
                    DocTypePermittedVo docPermVo = (DocTypePermittedVo)iterDocPerm.next();
                    docPermVo.setEntitySyncType(5);
                    DocTypePermittedDAO.getInstance().synchronizeDB(conn, docPermVo, userData.getUserId());
                }
            }

            //borro la entidad
            vo.setEntitySyncType(5);
            // The entity row goes last, after everything that referred to it.
            BusEntityDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
            return true;
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
     * Any exception, runtime ones too, is wrapped as DogmaException.
     */
    public Collection<BusEntityVo>  getAllBusEntities(DBConnection conn, Integer envId) throws DogmaException
    {
        try
        {              
            return BusEntityDAO.getInstance().getAllBusEntities(conn, envId);
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Returns whatever entity the DAO maps to this query id in the environment.
     */
    public BusEntityVo getBusEntityByQuery(DBConnection conn, Integer envId, Integer queryId) throws DogmaException
    {
        try
        {              
            return  BusEntityDAO.getInstance().getBusEntityByQuery(conn, envId, queryId);
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Lists every entity except those of type "F".
     */
    public Collection<BusEntityVo> getBusEntitiesForProcess(DBConnection conn, Integer envId) throws DogmaException
    {
         try
        {
            return BusEntityDAO.getInstance().getAllBusEntitiesExcept(conn, envId, "F");
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }
    
    public NavigationVo getBusinessEntityList(DBConnection conn, Integer envId, Integer page, BusEntityFilterVo filter) throws DogmaException
    {
        try
        {
            NavigationVo navigation = new  NavigationVo();
            // The count is taken first, and the page rows are queried only when it reports data.
            // Otherwise the result keeps its count and no data.
            navigation.setMaxCount(BusEntityDAO.getInstance().getPagedListCount(conn, envId, page, filter));
            
            if (navigation.hasDataInCount())
            {
                navigation.setData(BusEntityDAO.getInstance().getPagedList(conn, envId, page, filter));
            }
            return navigation;
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }
    
    /**
     * Delegates to the fuller overload, passing null for the argument between accessCol and
     * userData.
     */
    public void insertBusinessEntity(DBConnection anotherConn, DBConnection conn, BusEntityVo vo, Collection<BusEntProcessVo> processList,
        Collection<BusEntFormVo> formsList, Collection<MonBusEntFormVo> monBusEntFormList, Collection<BusEntPanelFormVo> busEntPanelFormList,
        Collection<BusEntRelatedVo> entRelatedList, Collection<DocumentVo> docList, Collection<BusEntStaRelationVo> staRelationList,
        String entityCreation, String nombreEntClaAux, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
        Collection<EntityDwColumnVo> dwColumnList, Collection<ProfileVo> profileCol, boolean alterFiles, boolean refresh,
        Date expirationDate, Collection<ObjAccessVo> accessCol, UserData userData) throws DogmaException
    {       
        insertBusinessEntity(anotherConn, conn, vo, processList, formsList, monBusEntFormList, busEntPanelFormList,
            entRelatedList, docList, staRelationList, entityCreation, nombreEntClaAux, schemaVo, cubeVo,
            schemaInfoVo, dwColumnList, profileCol, alterFiles, refresh, expirationDate, accessCol, null,
            userData);
    }
}
