package com.tortezo.design;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.BusEntInstAsociationDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstCategoryDAO;
import com.talvalor.dao.BusEntInstCommentDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstStatisticsDAO;
import com.talvalor.dao.BusEntInstVisibilityDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstStatisticsVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;
import com.st.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

@SuppressWarnings("unchecked")
class BusEntityService {

    private static BusEntityService instance = new BusEntityService();

    public void deleteBusEntInstances(DBConnection conn, BusEntityVo busEntVo, Collection<BusEntInstanceVo> instances,
            UserData userData) throws DogmaException, DAOException {
        for (BusEntInstanceVo busEntInstance : instances) {

            Collection<BusEntInstRelationVo> entInstanceRelationsCollectionA = BusEntInstRelationDAO.getInstance()
                    .getEntityRelationsA(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            // When the instance is on side A of any relation, the whole call stops before anything
            // of this instance is removed. Instances handled earlier in the loop have already been
            // synchronized on conn, so undoing them depends on how the caller handles conn.
            if (entInstanceRelationsCollectionA != null && entInstanceRelationsCollectionA.size() > 0) {
                //Initiation relation exists, then negotiations cannot be deleted directly
                Collection<Object> negParams = new ArrayList<Object>();
                // Only the first relation found is used to build the message, even when there are
                // several.
                BusEntInstRelationVo busEntInstRelationVo = entInstanceRelationsCollectionA.iterator().next();
                // Message parameters, in order: this entity's name, this instance's
                // identification, the other entity's name, and the other instance's number, which
                // is null when it has none.
                negParams.add(busEntVo.getBusEntName());
                negParams.add(busEntInstance.getEntityIdentification());
                BusEntInstanceVo initiationInstance = BusEntInstanceDAO.getInstance().getBusEntById(conn, busEntVo.getEnvId(),
                        busEntInstRelationVo.getBusEntInsIdB());
                negParams.add(BusEntityDAO.getInstance().getBusEntityVo(conn, busEntVo.getEnvId(), initiationInstance.getBusEntId(),
                        true, true).getBusEntName());
                negParams.add(initiationInstance.getBusEntInstNameNum() == null ? null : initiationInstance.getBusEntInstNameNum()
                        .toString());
                throw new DogmaException("msgEntNegNoInitInst", negParams);
            }

            Collection<String> toDeleteDocs = new ArrayList<String>();
            Collection<BusEntInstAttributeVo> busEntInstAttributeVos = BusEntInstAttributeDAO.getInstance()
                    .getAttributesCollection(conn, busEntInstance.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAttributeVo busEntInstAttributeVo : busEntInstAttributeVos) {
                // Uses the same sync type 5 as the instance itself at the end of the loop, so
                // these rows are removed together with it.
                busEntInstAttributeVo.setEntitySyncType(5);
                if (busEntInstAttributeVo.getEntInstAttDocId() != null) {
                    //add document to delete in case this document is not used anymore
                    if (DocumentService.getInstance().countRelations(conn, busEntVo.getEnvId(),
                            busEntInstAttributeVo.getEntInstAttDocId()) == 1) {
                        toDeleteDocs.add(busEntInstAttributeVo.getEntInstAttDocId());
                    }
                }
            }
            BusEntInstAttributeDAO.getInstance().synchronizeDBBatch(conn, busEntInstAttributeVos, userData.getUserId());

            //Remove Documents
            DocumentService.getInstance().removeDocumentsByIds(conn, busEntVo.getEnvId(), null, toDeleteDocs, userData, false, false);

            // Documents attached to the instance itself, as opposed to those referenced through
            // attribute values above.
            DocumentService.getInstance().removeDocumentsForEntity(conn, busEntInstance, userData, false, false);

            Collection<BusEntInstRelationVo> busEntInstRelationVos = BusEntInstRelationDAO.getInstance().getEntityRelations(conn,
                    busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstRelationVo busEntInstRelationVo : busEntInstRelationVos) {
                busEntInstRelationVo.setEntitySyncType(5);
                BusEntInstRelationDAO.getInstance().synchronizeDB(conn, busEntInstRelationVo, userData.getUserId());
            }

            Collection<BusEntInstCategoryVo> busEntInstCategoryVos = BusEntInstCategoryDAO.getInstance()
                    .getBusEntInstCategoriesByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstCategoryVo busEntInstCategoryVo : busEntInstCategoryVos) {
                busEntInstCategoryVo.setEntitySyncType(5);
                BusEntInstCategoryDAO.getInstance().synchronizeDB(conn, busEntInstCategoryVo, userData.getUserId());
            }

            Collection<BusEntInstCommentVo> busEntInstCommentVos = BusEntInstCommentDAO.getInstance()
                    .getBusEntInstCommentsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstCommentVo busEntInstCommentVo : busEntInstCommentVos) {
                busEntInstCommentVo.setEntitySyncType(5);
                // Comments go through syncComments, which also takes the entity id, not through
                // synchronizeDB like the other dependents.
                BusEntInstCommentDAO.getInstance().syncComments(conn, busEntInstCommentVo, busEntInstance.getBusEntId(),
                        userData.getUserId());
            }

            Collection<BusEntInstVisibilityVo> busEntInstVisibilityVos = BusEntInstVisibilityDAO.getInstance()
                    .getBusEntInstVisibilitiesByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstVisibilityVo busEntInstVisibilityVo : busEntInstVisibilityVos) {
                busEntInstVisibilityVo.setEntitySyncType(5);
                BusEntInstVisibilityDAO.getInstance().synchronizeDB(conn, busEntInstVisibilityVo, userData.getUserId());
            }

            Collection<BusEntInstAsociationVo> busEntInstAsociationVos = BusEntInstAsociationDAO.getInstance()
                    .getBusEntInstAsociationsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAsociationVo busEntInstAsociationVo : busEntInstAsociationVos) {
                busEntInstAsociationVo.setEntitySyncType(5);
                BusEntInstAsociationDAO.getInstance().synchronizeDB(conn, busEntInstAsociationVo, userData.getUserId());
            }

            // The first pass covered associations leaving this instance. This pass covers those
            // pointing at it, so both directions are removed.
            busEntInstAsociationVos = BusEntInstAsociationDAO.getInstance()
                    .getBusEntInstIncomingAsociationsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAsociationVo busEntInstAsociationVo : busEntInstAsociationVos) {
                busEntInstAsociationVo.setEntitySyncType(5);
                BusEntInstAsociationDAO.getInstance().synchronizeDB(conn, busEntInstAsociationVo, userData.getUserId());
            }

            Collection<BusEntInstStatisticsVo> busEntInstStatisticsVos = BusEntInstStatisticsDAO.getInstance()
                    .getBusEntInstStatisticsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstStatisticsVo busEntInstStatisticsVo : busEntInstStatisticsVos) {
                busEntInstStatisticsVo.setEntitySyncType(5);
                BusEntInstStatisticsDAO.getInstance().synchronizeDB(conn, busEntInstStatisticsVo, userData.getUserId());
            }

            //Delete Instance
            busEntInstance.setEntitySyncType(5);
            BusEntInstanceDAO.getInstance().synchronizeDB(conn, busEntInstance, userData.getUserId());
        }
    }


    /**
     * The three readers below only wrap DAOException in DogmaException and return the DAO result
     * unchanged.
     */
    public Collection<BusEntInstVisibilityVo> getBusEntityInstanceVisibility(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstVisibilityDAO.getInstance().getBusEntInstVisibilitiesByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    public Collection<BusEntInstCategoryVo> getBusEntityInstanceCategories(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    public Collection<BusEntInstAsociationVo> getBusEntityInstanceAssociations(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    /**
     * Returns the first exported key of the named table whose father equals fatherTab, or null
     * when there is none. A null table name throws a NullPointerException.
     */
    private ForeignKey findForeignKey(Collection<Table> tables, String table, String fatherTab) {
        for (Table tab : tables) {
            if (table.equals(tab.getName())) {
                if (tab.getExportedKeys() != null) {
                    for (ForeignKey fk : tab.getExportedKeys()) {
                        if (fk.getFather().equals(fatherTab)) {
                            return fk;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void createErdProcess(DBConnection conn, Table table, UserData userData, HashMap<String, Integer> busEntMap,
            boolean creation) throws IOException, DAOException, DogmaException {
        // The pool is looked up first with true and then with false. Only when both return null
        // does the import fail.
        PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, table.getPoolForProcesses(), true);

        if (poolVo == null)
            poolVo = PoolDAO.getInstance().getPoolVo(conn, table.getPoolForProcesses(), false);
        if (poolVo == null) {
            throw new DogmaException("Pool " + table.getPoolForProcesses() + " not found.");

        }

        String xml = FileUtil.readFile(new File(Parameters.APP_PATH + File.separator + "programs" + File.separator + "administration"
                + File.separator + "entities" + File.separator + "ERDProcessTemplate.xml"));
        xml = StringUtil.replaceAll(xml, "###POOL_NAME###", poolVo.getPoolName());
        xml = StringUtil.replaceAll(xml, "###POOL_ID###", poolVo.getPoolId().toString());
        // Placeholders are replaced in the template text. Any placeholder whose value is never
        // supplied stays in the XML as written.
        xml = StringUtil.replaceAll(xml, "###TASK_NAME###", table.getTaskName());

        // The role name is uppercased for both the lookup and the creation, so "sales" and "SALES"
        // resolve to the same role. With no role name, <ROLE_DEF/> is left untouched.
        if (table.getRoleName() != null && table.getRoleName().length() > 0) {
            //creates the role if it does not exist
            RoleVo roleVo = RoleDAO.getInstance().getRoleVo(conn, userData.getEnvironmentId(), table.getRoleName().toUpperCase());
            if (roleVo == null) {
                roleVo = new RoleVo();
                roleVo.setEnvId(userData.getEnvironmentId());
                roleVo.setEntitySyncType(1);
                roleVo.setRolDesc("Autogenerated by ERD Import");
                roleVo.setRolName(table.getRoleName().toUpperCase());
                roleVo.setRegUser(userData.getUserId());
                roleVo.setRegStatus(0);
                RoleDAO.getInstance().synchronizeDB(conn, roleVo, userData.getUserId());
            }
            xml = StringUtil.replaceAll(xml, "<ROLE_DEF/>", "<RoleRef apia:RoleId=\"" + roleVo.getRolId() + "\" apia:RoleName=\""
                    + roleVo.getRolName() + "\" />");
        }

        // The same creation flag sets the XML action here and proActionCmp below ("C" or "A"), so
        // both must change together.
        xml = StringUtil.replaceAll(xml, "###PRO_ACTION###", creation ? "C" : "A");
        // The form is expected to already exist as FRM_ plus the uppercased entity name, for
        // example "order" gives FRM_ORDER. getForm's result is dereferenced directly.
        xml = StringUtil.replaceAll(xml, "###FRM_ID###",
                FormService.getInstance().getForm(conn, userData.getEnvironmentId(), "FRM_" + table.getEntName().toUpperCase())
                        .getFrmId().toString());
        xml = StringUtil.replaceAll(xml, "###FRM_NAME###", "FRM_" + table.getEntName().toUpperCase());

        ProDefinitionVo proDefinitionVo = new ProDefinitionVo();

        proDefinitionVo.setEnvId(userData.getEnvironmentId());
        // Example: entity "order" gives ORDER_CRE on creation and ORDER_ALT otherwise.
        proDefinitionVo.setProNameCmp(table.getEntName().toUpperCase() + "_" + (creation ? "CRE" : "ALT"));
        proDefinitionVo.setProTitleCmp(table.getEntName());
        proDefinitionVo.setProDescCmp("Auto-generated by ERD");
        if (creation)
            proDefinitionVo.setProActionCmp("C");
        else
            proDefinitionVo.setProActionCmp("A");

        proDefinitionVo.setProTypeCmp("A");
        proDefinitionVo.setClaTreIdCmp(null);
        proDefinitionVo.setProIdeNumCmp("A");
        proDefinitionVo.setProIdePreCmp("F");
        proDefinitionVo.setProIdePreFixCmp(table.getEntPrefix());
        proDefinitionVo.setProIdePosCmp("N");
        proDefinitionVo.setProIdePosFixCmp(null);
        proDefinitionVo.setProExeTemplate(table.getTemplatePro());

        BusEntProcessVo busEntProcessVo = new BusEntProcessVo();
        busEntProcessVo.setEntitySyncType(1);
        busEntProcessVo.setEnvId(userData.getEnvironmentId());
        // busEntMap is keyed by table name, so a table missing from the map gives a null entity id
        // here and in the insert call below.
        busEntProcessVo.setBusEntId(busEntMap.get(table.getName()));
        proDefinitionVo.setEntityProcessVo(busEntProcessVo);

        proDefinitionVo.setProMaxDurationCmp(0);
        proDefinitionVo.setProAlertDurationCmp(0);

        proDefinitionVo.setProDefinitionXml(xml);
        proDefinitionVo.setProNotGeneric(null, userData.getEnvironmentId());
        proDefinitionVo.setProNotMessages(null, userData.getEnvironmentId(), userData.getLabelSetId(), userData.getLangId());
        // The XML, name and title are read back from proDefinitionVo, so they reflect the values
        // set above.
        BPMNService.getInstance().insertXPDLProcess(
                conn,
                userData,
                proDefinitionVo.getProDefinitionXml(),
                busEntMap.get(table.getName()),
                proDefinitionVo.getProName(),
                proDefinitionVo.getProTitle(),
                true,
                false,
                new ArrayList<>(),
                new ArrayList<>(),
                null,
                null,
                proDefinitionVo);
    }
}
