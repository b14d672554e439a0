/*
 * Saves and reads the attribute values of process and entity instances, loads form definitions
 * with optional in-memory caching, and resolves combo attributes that point at other entity
 * instances. A save goes through persistAttributeValues, which compares the incoming value map
 * with the stored one. It builds created and deleted value objects per position, has DogmaUtil
 * reconcile them, persists the results with their documents, and copies row ids back into the
 * caller's map. An entity save may then cascade through saveAdmEntityValues, which creates,
 * confirms or deletes related instances and their relation rows. Two static maps pair translation
 * keys with translation slot numbers, and two static form caches are filled only in server mode.
 * Read methods mostly open and close their own connection, while save methods run on connections
 * the caller passes in.
 */
package com.talvalor.business.execution;

import biz.lanrevik.apia.utils.cache.ApiaCacheManager;
import biz.lanrevik.apia.web.bean.execution.PrintFormsBean;
import biz.lanrevik.apia.web.bean.execution.pdfForms.HTMLFormBean;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.design.DesignFacade;
import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.ViewEntityFormsBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmEvtBusClassDAO;
import com.talvalor.dao.FrmFldEvtBusClassDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DeepCopy;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hsqldb.lib.StringUtil;

/**
 * All mutable state is held in static fields, so every caller of the singleton, and every caller
 * of the static id-pair and cache methods, shares the same id maps and form caches.
 */
public class EntityFormService {

    /**
     * Marker added to attribute value objects with sync type 5 just before batch saving.
     * updateRowIdAt returns early for any object carrying it, so those rows never write a row id
     * back into the caller's value map.
     */
    private static String deleteReferenceKey = "forDelete";

    /**
     * Maps a key of a FrmFldValueVo translation map to the slot number that buildAttributeVo
     * passes to setEntInstAttTran. It is static and shared by all callers. registerIdPair and the
     * two unregister methods keep it in step with backwardIdMap. A translation key with no entry
     * here is dropped when an entity row is built.
     */
    private static HashMap<Integer, Integer> forwardIdMap = new HashMap<>();

    /**
     * Inverse of forwardIdMap, from slot number back to translation key. unregisterByReverseId
     * uses it to find which forward entry to remove.
     */
    private static HashMap<Integer, Integer> backwardIdMap = new HashMap<>();

    /**
     * Adds the pair in both directions. A null on either side makes the call do nothing, so
     * neither map ever receives a null key or value from here. Registering an id that is already
     * present on one side overwrites that side's entry but leaves the other map's old entry in
     * place.
     */
    public static void registerIdPair(Integer first, Integer second) {
        if (first == null || second == null) return;
        forwardIdMap.put(first, second);
        backwardIdMap.put(second, first);
    }

    /**
     * Drops any pair that already uses the same second id, then registers the new pair. Example:
     * with 7 and 2 paired, replaceIdPair(9, 2) removes 2 to 7 and 7 to 2, then adds 9 to 2 and 2
     * to 9, so slot 2 is now reached only from key 9.
     */
    public static void replaceIdPair(Integer first, Integer second) {
        unregisterByReverseId(second);
        registerIdPair(first, second);
    }

    /**
     * Removes the pair whose second id is given. When none exists, forward is null and the second
     * remove finds nothing, because registerIdPair never stores a null key.
     */
    public static void unregisterByReverseId(Integer reverse) {
        Integer forward = backwardIdMap.remove(reverse);
        forwardIdMap.remove(forward);
    }

    /**
     * Mirror of unregisterByReverseId, starting from the forward side; an unknown id leaves both
     * maps unchanged.
     */
    public static void unregisterByForwardId(Integer forward) {
        Integer reverse = forwardIdMap.remove(forward);
        backwardIdMap.remove(reverse);
    }

    /**
     * Returns the live static map rather than a copy, so edits made through it change what
     * buildAttributeVo sees for every caller.
     */
    public HashMap<Integer, Integer> getForwardIdMap() {
        return forwardIdMap;
    }

    /**
     * Also the live static map; edits here are not mirrored into forwardIdMap.
     */
    public HashMap<Integer, Integer> getBackwardIdMap() {
        return backwardIdMap;
    }

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to obtain the
     * service.
     */
    private static final EntityFormService instance = new EntityFormService();

    private EntityFormService() {
        super();
    }

    public static EntityFormService getInstance() {
        return instance;
    }

    /**
     * Saves an entity instance's changed values through persistAttributeValues with a null process
     * id, which selects the entity branch everywhere in that method. If requested, it then
     * cascades to related entity instances named by the values. The result is true when at least
     * one reconciled row had sync type 1, 3 or 5. persistAttributeValues modifies the
     * FrmFldValueVo objects in attValues: it clears mustSync, pads lists and writes row ids.
     * saveAdmEntityValues then reads those same objects. DAO errors are wrapped in the service
     * exception.
     */
    public boolean saveEntityInstanceValues(DBConnection dbDesignConnection, DBConnection dbUserDataConnection, Integer envId, Integer proInstId, HashMap<Integer, FrmFldValueVo> attValues, Integer busEntInstId, boolean saveRelatedEntities, UserData userData) throws DogmaException {
        boolean changes = false;
        try {
            changes = persistAttributeValues(dbDesignConnection, envId, attValues, null, busEntInstId, userData);
            if (saveRelatedEntities) {
                saveAdmEntityValues(dbDesignConnection, dbUserDataConnection, envId, proInstId, busEntInstId, attValues, userData);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return changes;
    }

    /**
     * Same save pipeline for a process instance: a non-null proInstId makes persistAttributeValues
     * build ProInstAttributeVo rows. Its boolean result is discarded, dbUserDataConnection is not
     * used, and no related entities are processed.
     */
    public void saveProcessInstanceValues(DBConnection dbDesignConnection, DBConnection dbUserDataConnection, Integer envId, HashMap<Integer, FrmFldValueVo> attValues, Integer proInstId, UserData userData) throws DogmaException {
        persistAttributeValues(dbDesignConnection, envId, attValues, proInstId, null, userData);
    }

    /**
     * Reads the event classes bound to one attribute field of a form component. It uses a fresh
     * connection that the finally block closes on every path.
     */
    public Collection<FrmFldEvtBusClassVo> getFrmFieldEventClasses(Integer envId, Integer frmId, Integer cmpIndex, Integer attId) throws DogmaException {
        Collection<FrmFldEvtBusClassVo> frmFieldEventClasses;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            frmFieldEventClasses = FrmFldEvtBusClassDAO.getInstance().getFrmFieldsEventsForField(apiaConnection, cmpIndex, envId, frmId, attId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return frmFieldEventClasses;
    }

    /**
     * Reads the event classes bound to a form component; same connection handling as
     * getFrmFieldEventClasses.
     */
    public Collection<FrmEvtBusClassVo> getFormEventClasses(Integer envId, Integer frmId, Integer cmpIndex) throws DogmaException {
        Collection<FrmEvtBusClassVo> frmEventClasses;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            frmEventClasses = FrmEvtBusClassDAO.getInstance().getFormsEventsForForm(apiaConnection, envId, frmId, cmpIndex);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return frmEventClasses;
    }

    /**
     * Core save routine. proInstId selects process rows and takes precedence; otherwise
     * busEntInstId selects entity rows. It first marks the owning instance with sync type 3. It
     * then diffs each dirty, non-transient incoming value against the stored one in one of three
     * modes: whole list, single index or grid. The reconciled rows are persisted together with
     * their documents, new row ids are written back into attValues, and relation rows are finally
     * sent for entity instances found through related-entity values. Nothing is committed here.
     */
    private boolean persistAttributeValues(DBConnection dbDesignConnection, Integer envId, HashMap<Integer, FrmFldValueVo> attValues, Integer proInstId, Integer busEntInstId, UserData userData) throws DogmaException {
        try {

            // The owner is synchronized with sync type 3 before any attribute is looked at,
            // whether or not an attribute turns out to have changed.
            if (proInstId != null) {
                ProInstanceVo currProInstVo = ProInstanceDAO.getInstance().getProInstanceVo(dbDesignConnection, envId, proInstId);
                currProInstVo.setEntitySyncType(3);
                ProInstanceDAO.getInstance().synchronizeDB(dbDesignConnection, currProInstVo, userData.getUserId());
            } else if (busEntInstId != null) {
                BusEntInstanceVo currBusEntInstVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(dbDesignConnection, envId, busEntInstId);
                currBusEntInstVo.setEntitySyncType(3);
                BusEntInstanceDAO.getInstance().synchronizeDB(dbDesignConnection, currBusEntInstVo, userData.getUserId());
            }

            // isEntityUpdated collects the return value. firstIndexValueId holds the 1-based index
            // of the first attribute needing index mode. Because it is assigned only while still
            // -1, that same index is reused for every later index-mode attribute in this call.
            boolean isEntityUpdated = false;
            int firstIndexValueId = -1;

            // documentsMap links the ids placed on value objects to their DocumentVo. A newly
            // supplied document gets tmpDocId as its key, a counter bumped on every build call so
            // that each build gets a distinct number. entInsIds gathers instances found by
            // designation and entInsIdsForValues those found by value; both feed the relation rows
            // at the end.
            HashMap<Integer, DocumentVo> documentsMap = new HashMap<>();
            int tmpDocId = 0;
            Collection<Integer> entInsIds = new ArrayList<>();
            Collection<Integer> entInsIdsForValues = new ArrayList<>();
            Collection updatedVoCol = new ArrayList<>();
            if (attValues != null){
                // dbAttValues is the stored state of the same instance. When neither id is set it
                // stays null, no attribute is diffed, and updatedVoCol stays empty, so only the
                // relation passes can still run.
                HashMap<Integer, FrmFldValueVo> dbAttValues = null;
                if(proInstId != null){
                    dbAttValues = ProInstAttributeDAO.getInstance().getAttributesValues(dbDesignConnection, envId, proInstId);
                }else if(busEntInstId != null){
                    dbAttValues = BusEntInstAttributeDAO.getInstance().getAttributesValues(dbDesignConnection, envId, busEntInstId);
                }
                if(dbAttValues != null){

                    Collection createdCol = null;
                    Collection deletedCol = null;
                    // Each attribute is handled independently, but createdCol and deletedCol are
                    // recreated per attribute before use, so results do not leak between
                    // attributes except through firstIndexValueId.
                    Iterator it = attValues.keySet().iterator();
                    while (it.hasNext()) {
                        Integer attId = (Integer) it.next();
                        boolean mustChangeIndex = false;
                        boolean modeGrid = false;
                        FrmFldValueVo newValueVo = attValues.get(attId);
                        FrmFldValueVo oldValueVo = dbAttValues.get(attId);
                        // mustSync is cleared on every incoming value, including transient and
                        // clean ones that are not saved.
                        newValueVo.setMustSync(false);
                        // Identifier attributes of numeric or string type ignore what the form
                        // sent and take the instance's numeric name. The value list is replaced by
                        // that number, as a Double or as its text, and the row ids by a single
                        // null. Example: a name number of 42 gives values [42.0] for a numeric
                        // attribute and ["42.0"] for a string one.
                        if(newValueVo.isEntityIdentifier() && (AttributeVo.TYPE_NUMERIC.equals(newValueVo.getAttType()) || AttributeVo.TYPE_STRING.equals(newValueVo.getAttType()))) {
                            ArrayList instName = new ArrayList();
                            BusEntInstanceVo bvo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(dbDesignConnection, envId, busEntInstId);
                            Double value = new Double(bvo.getBusEntInstNameNum().intValue());
                            if(AttributeVo.TYPE_NUMERIC.equals(newValueVo.getAttType())) {
                                instName.add(value);
                            } else if(AttributeVo.TYPE_STRING.equals(newValueVo.getAttType())) {
                                instName.add(value.toString());
                            }
                            newValueVo.setValues(instName);
                            ArrayList instId = new ArrayList();
                            instId.add(null);
                            newValueVo.setRowIds(instId);
                        }
                        // Only values that are both non-transient and dirty produce rows;
                        // everything else is left untouched in the database.
                        if (!newValueVo.isAttTransient()) {
                            if (newValueVo.isDirty()) {
                                // Index mode applies only outside grid mode and only when the
                                // value reports an index. Grid mode is taken only when index mode
                                // is not, so at most one of the two flags is set.
                                if(!newValueVo.isGridMode()){
                                    mustChangeIndex = mustChangeIndex || newValueVo.hasIndex();
                                }
                                if(mustChangeIndex && firstIndexValueId == -1){
                                    firstIndexValueId = newValueVo.getIndex();
                                }
                                if(!mustChangeIndex){
                                    modeGrid = newValueVo.isGridMode() ;
                                }
                                // Every translation list longer than the value list pads the
                                // values with nulls, so each translated entry has a base value at
                                // the same position. Example: values [a] with a three-entry
                                // translation list become [a, null, null]. A missing value list is
                                // first replaced by an empty one and then padded the same way.
                                if (newValueVo.getTranslations() != null) {
                                    Iterator<Map.Entry<Integer, Collection<String>>> trIterator = newValueVo.getTranslations().entrySet().iterator();
                                    while (trIterator.hasNext()) {
                                        Map.Entry<Integer, Collection<String>> entry = trIterator.next();
                                        Collection col = (Collection) entry.getValue();
                                        if (col != null && newValueVo.getValues() != null) {
                                            if (col.size() > newValueVo.getValues().size()) {
                                                int k = col.size() - newValueVo.getValues().size();
                                                for (int i = 0; i < k; i++) {
                                                    newValueVo.addValue(null);
                                                }
                                            }
                                        }else if(col != null && newValueVo.getValues() == null){
                                            newValueVo.setValues(new ArrayList());
                                            if(col.size() > newValueVo.getValues().size()){
                                                int k = col.size() - newValueVo.getValues().size();
                                                for (int i = 0; i < k; i++) {
                                                    newValueVo.addValue(null);
                                                }
                                            }

                                        }
                                    }

                                }
                                // Whole-list mode. Each position yields a created row for the new
                                // value and, where one exists, a deleted row for the stored value
                                // it replaces; these are then reconciled.
                                if (!mustChangeIndex && !modeGrid) {
                                    createdCol = new ArrayList();
                                    deletedCol = new ArrayList();
                                    if (newValueVo.getValues() != null) {
                                        // A collection not marked as initialized is diffed
                                        // position by position. An initialized one takes the else
                                        // branch, which deletes every non-null stored value and
                                        // recreates every incoming one.
                                        if (!newValueVo.isInitializedCollection()) {
                                            for (int ind = 0; ind < newValueVo.getValues().size(); ind++){
                                                Object value = newValueVo.getValues().get(ind);
                                                // Empty strings are written back into the list as
                                                // null, so they compare equal to a stored null and
                                                // are not saved as text.
                                                if ("".equals(value)) {
                                                    value = null;
                                                    newValueVo.getValues().set(ind, value);
                                                }
                                                // Only changed positions produce rows. The row id
                                                // list is padded to the value count first, so the
                                                // get(ind) calls below stay within its bounds.
                                                if (!isValueUnchanged(newValueVo, oldValueVo, ind)){

                                                    padWithNulls(newValueVo.getRowIds(), newValueVo.getValues().size());
                                                    // The stored value at the same position becomes a
                                                    // deletion candidate only when its row carries a
                                                    // document, date, number or string. A stored row
                                                    // with all four empty is not deleted.
                                                    if (oldValueVo != null && oldValueVo.getValues() != null && oldValueVo.getValues().size() > ind ) {
                                                        BasicVo oldAttributeVo = buildAttributeVo(dbDesignConnection, envId,proInstId, busEntInstId, attId, oldValueVo.getRowIds().get(ind), ind, oldValueVo.getValues().get(ind), tmpDocId++, documentsMap, oldValueVo.isDocument(), userData, oldValueVo.getTranslations(),oldValueVo.getDocumentTranslations());
                                                        if (oldAttributeVo instanceof BusEntInstAttributeVo) {
                                                            BusEntInstAttributeVo oldBusEntInstAttributeVo = (BusEntInstAttributeVo) oldAttributeVo;
                                                            if (oldBusEntInstAttributeVo.getEntInstAttDocId() != null || oldBusEntInstAttributeVo.getEntInstAttDteValue() != null || oldBusEntInstAttributeVo.getEntInstAttNumValue() != null || oldBusEntInstAttributeVo.getEntInstAttStrValue() != null) {
                                                                deletedCol.add(oldAttributeVo);
                                                            }
                                                        } else {
                                                            ProInstAttributeVo oldProInstAttributeVo = (ProInstAttributeVo) oldAttributeVo;
                                                            if (oldProInstAttributeVo.getProInstAttDocId() != null || oldProInstAttributeVo.getProInstAttDteValue() != null || oldProInstAttributeVo.getProInstAttNumValue() != null || oldProInstAttributeVo.getProInstAttStrValue() != null) {
                                                                deletedCol.add(oldAttributeVo);
                                                            }
                                                        }
                                                    }
                                                    // The created row carries the incoming row id for
                                                    // this position, and an entity row also copies the
                                                    // translation dirty flag. Each changed position also
                                                    // looks up related instances by designation for this
                                                    // value and by value across all stored values.
                                                    BasicVo newAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, (newValueVo.getRowIds().get(ind)), ind, newValueVo.getValues().get(ind), tmpDocId++, documentsMap, newValueVo.isDocument(), userData, newValueVo.getTranslations(), newValueVo.getDocumentTranslations());
                                                    if (proInstId == null)  ((BusEntInstAttributeVo) newAttributeVo).setTransDirty(newValueVo.isTransDirty());
                                                    createdCol.add(newAttributeVo);
                                                    entInsIds.addAll(findEntityIdsByDesig(dbDesignConnection, envId, newValueVo, ind, newValueVo.getValues().get(ind)));
                                                    entInsIdsForValues.addAll(findEntityIdsByValue(dbDesignConnection, envId, newValueVo));
                                                }
                                            }
                                        } else {
                                            // Full replace: deletion candidates come from the
                                            // non-null stored values, and a created row is built
                                            // for every incoming position, including null ones.
                                            if (oldValueVo != null && oldValueVo.getValues() != null) {
                                                for (int ind = 0; ind < oldValueVo.getValues().size(); ind++) {
                                                    if(oldValueVo.getValues().get(ind) != null){
                                                        BasicVo oldAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, oldValueVo.getRowIds().get(ind), ind, oldValueVo.getValues().get(ind), tmpDocId++, documentsMap, oldValueVo.isDocument(), userData, oldValueVo.getTranslations(), oldValueVo.getDocumentTranslations());
                                                        deletedCol.add(oldAttributeVo);
                                                    }
                                                }
                                            }
                                            if (newValueVo != null && newValueVo.getValues() != null) {
                                                for (int ind = 0; ind < newValueVo.getValues().size(); ind++) {
                                                    BasicVo newAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, newValueVo.getRowIds().get(ind), ind, newValueVo.getValues().get(ind), tmpDocId++, documentsMap, newValueVo.isDocument(), userData, newValueVo.getTranslations(), newValueVo.getDocumentTranslations());
                                                    if (proInstId == null) ((BusEntInstAttributeVo) newAttributeVo).setTransDirty(newValueVo.isTransDirty());
                                                    createdCol.add(newAttributeVo);
                                                }
                                            }
                                        }
                                    } else {
                                        // With no incoming values at all, every stored value
                                        // becomes a deletion candidate and nothing is created.
                                        if (oldValueVo != null && oldValueVo.getValues() != null) {
                                            for (int ind = 0; ind < oldValueVo.getValues().size(); ind++) {
                                                BasicVo oldAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId,  oldValueVo.getRowIds().get(ind), ind, oldValueVo.getValues().get(ind), tmpDocId++, documentsMap, oldValueVo.isDocument(), userData, oldValueVo.getTranslations(), oldValueVo.getDocumentTranslations());
                                                deletedCol.add(oldAttributeVo);
                                            }
                                        }
                                    }
                                    // DogmaUtil.compareCollections reconciles created against
                                    // deleted, with 1 and 5 as the sync types it applies. The
                                    // objects it returns for this attribute join the set persisted
                                    // in the second pass.
                                    updatedVoCol.addAll(DogmaUtil.compareCollections(createdCol, deletedCol, 1, 5));
                                } else if (mustChangeIndex) {
                                    //modeIndex
                                    createdCol = new ArrayList();
                                    // Index mode writes only position firstIndexValueId - 1, using
                                    // the index taken from the first indexed attribute.
                                    deletedCol = new ArrayList();
                                    // If the value list is too short, nulls are appended up to and
                                    // including that index. Example: with 2 values and index 4,
                                    // positions 2, 3 and 4 are added, giving 5 entries.
                                    if (newValueVo.getValues().size() < firstIndexValueId){
                                        for (int ind = newValueVo.getValues().size(); ind <= firstIndexValueId; ind++) {
                                            Object value = null;
                                            newValueVo.getValues().add(value);
                                        }
                                    }
                                    padWithNulls(newValueVo.getRowIds(), newValueVo.getValues().size());
                                    // An empty string at the edited position becomes null, for the
                                    // same reason as in whole-list mode.
                                    if ("".equals(newValueVo.getValues().get(firstIndexValueId - 1))) {
                                        Object value = null;
                                        newValueVo.getValues().set(firstIndexValueId - 1, value);
                                    }
                                    // The created row is flagged with modeIndex and currentIndex.
                                    // Its index id equals currentIndex, so the emptiness rule
                                    // after reconciliation still applies to it.
                                    if (!isValueUnchanged(newValueVo, oldValueVo, firstIndexValueId - 1)) {
                                        BasicVo newAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, (newValueVo.getRowIds().get(firstIndexValueId - 1)), firstIndexValueId - 1, newValueVo.getValues().get(firstIndexValueId - 1), tmpDocId++, documentsMap, newValueVo.isDocument(), userData, newValueVo.getTranslations(),newValueVo.getDocumentTranslations());
                                        if (newAttributeVo instanceof ProInstAttributeVo) {
                                            ((ProInstAttributeVo) newAttributeVo).setModeIndex(true);
                                            ((ProInstAttributeVo) newAttributeVo).setCurrentIndex(firstIndexValueId);
                                        } else {
                                            ((BusEntInstAttributeVo) newAttributeVo).setModeIndex(true);
                                            ((BusEntInstAttributeVo) newAttributeVo).setCurrentIndex(firstIndexValueId);
                                            if (proInstId == null) ((BusEntInstAttributeVo) newAttributeVo).setTransDirty(newValueVo.isTransDirty());
                                        }
                                        createdCol.add(newAttributeVo);
                                        entInsIds.addAll(findEntityIdsByDesig(dbDesignConnection, envId, newValueVo, firstIndexValueId - 1, newValueVo.getValues().get(firstIndexValueId - 1)));
                                        // A deletion candidate is built only when the stored value
                                        // has a non-null row id at the edited position, so a
                                        // position that was never saved produces no deletion.
                                        if(oldValueVo != null && oldValueVo.getValues() != null && oldValueVo.getRowIds() != null && oldValueVo.getRowIds().size() > firstIndexValueId-1 && oldValueVo.getRowIds().get(firstIndexValueId - 1) != null ){
                                            deletedCol.add(buildAttributeVo(dbDesignConnection, envId, proInstId ,busEntInstId, attId,(oldValueVo.getRowIds().get(firstIndexValueId - 1)), firstIndexValueId - 1, oldValueVo.getValues().get(firstIndexValueId - 1), tmpDocId++, documentsMap, oldValueVo.isDocument(), userData, oldValueVo.getTranslations(), oldValueVo.getDocumentTranslations()));
                                        }
                                        entInsIdsForValues.addAll(findEntityIdsByValue(dbDesignConnection, envId, newValueVo));
                                    }
                                    updatedVoCol.addAll(DogmaUtil.compareCollections(createdCol, deletedCol, 1, 5));
                                } else if (modeGrid) {
                                    //SAVE MODE GRID
                                    createdCol = new ArrayList();
                                    deletedCol = new ArrayList();
                                    // Grid mode works with row ids rather than positions:
                                    // getChangedIndexes holds row ids. Stored rows whose row id is
                                    // in that set become deletion candidates.
                                    if (oldValueVo != null && oldValueVo.getValues() != null) {
                                        for (int ind = 0; ind < oldValueVo.getValues().size(); ind++) {
                                            if (oldValueVo != null && oldValueVo.getValues() != null && oldValueVo.getValues().size() > ind
                                                    && newValueVo.getChangedIndexes() != null &&
                                                    newValueVo.getChangedIndexes().contains(oldValueVo.getRowIds().get(ind))) {
                                                BasicVo oldAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, (oldValueVo.getRowIds().get(ind)), ind, oldValueVo.getValues().get(ind), tmpDocId++, documentsMap, oldValueVo.isDocument(), userData, oldValueVo.getTranslations(), oldValueVo.getDocumentTranslations());
                                                deletedCol.add(oldAttributeVo);
                                            }
                                        }
                                    }

                                    if (newValueVo != null && newValueVo.getValues() != null) {
                                        for (int i = 0; i < newValueVo.getValues().size(); i++) {
                                            // By Java precedence the test reads as (changed set
                                            // present and containing the row id), or row id null,
                                            // or row id below 1000. Incoming rows passing it are
                                            // created and looked up by designation; rows with
                                            // larger ids that are absent from the set are left
                                            // alone.
                                            if (newValueVo.getChangedIndexes() != null && newValueVo.getChangedIndexes().contains(newValueVo.getRowIds().get(i)) || newValueVo.getRowIds().get(i)==null || newValueVo.getRowIds().get(i) < 1000) {
                                                BasicVo newAttributeVo = buildAttributeVo(dbDesignConnection, envId, proInstId, busEntInstId, attId, newValueVo.getRowIds().get(i), i, newValueVo.getValues().get(i), tmpDocId++, documentsMap, newValueVo.isDocument(), userData, newValueVo.getTranslations(), newValueVo.getDocumentTranslations());
                                                if (proInstId == null)
                                                    ((BusEntInstAttributeVo) newAttributeVo).setTransDirty(newValueVo.isTransDirty());
                                                createdCol.add(newAttributeVo);
                                                entInsIds.addAll(findEntityIdsByDesig(dbDesignConnection, envId, newValueVo, i, newValueVo.getValues().get(i)));
                                            }
                                        }
                                    }

                                    // Grid rows are reconciled with the row-id variant of the
                                    // comparison, again with sync types 1 and 5.
                                    updatedVoCol.addAll(DogmaUtil.compareCollectionsRowId(createdCol, deletedCol, 1, 5));
                                    entInsIdsForValues.addAll(findEntityIdsByValue(dbDesignConnection, envId, newValueVo));
                                }
                            }
                        }
                    }
                }
            }
            // Second pass over all reconciled objects. Process rows are synchronized one at a
            // time. Entity rows with sync type 1 or 5 are collected for a single batch call, and
            // the others are synchronized individually.
            if(updatedVoCol.size() != 0){
                Collection batchEntInstAttrList = new ArrayList();
                Iterator it = updatedVoCol.iterator();
                while (it.hasNext()) {
                    BasicVo newAttributeVo = (BasicVo) it.next();
                    if(proInstId != null){
                        ProInstAttributeVo newProInstAttributeVo = (ProInstAttributeVo) newAttributeVo;
                        // Any row with sync type 5, 1 or 3 marks the instance as updated. This is
                        // read before the emptiness rule below can change the type.
                        isEntityUpdated = isEntityUpdated || newProInstAttributeVo.getEntitySyncType() == 5 || newProInstAttributeVo.getEntitySyncType() == 1 || newProInstAttributeVo.getEntitySyncType() == 3;
                        // The doc id on the row is the key buildAttributeVo used in documentsMap;
                        // for a freshly supplied document that is the tmpDocId counter. Rows with
                        // sync type 5 skip document saving. For a new version, the id returned by
                        // DocumentService replaces the key on the row. An existing document is
                        // stamped with the current time as its registration date and keeps its id.
                        if(newProInstAttributeVo.getProInstAttDocId() != null && newProInstAttributeVo.getEntitySyncType() != 5){
                            DocumentVo documentVo = documentsMap.get(newProInstAttributeVo.getProInstAttDocId());
                            // ids below 1000 are temporary: the document is stored as a new version
                            if (documentVo.getDocId() == null || documentVo.getDocId() < 1000) {
                                documentVo.setNewVersion(true);
                                documentVo.setTmpDocId(documentVo.getDocId());
                                Integer tmpId = DocumentService.getInstance().saveDocumentInTransaction(dbDesignConnection, documentVo, newProInstAttributeVo, userData);
                                newProInstAttributeVo.setProInstAttDocId(tmpId);
                            } else {
                                documentVo.setRegDate(new Date(System.currentTimeMillis()));
                                newProInstAttributeVo.setProInstAttDocId(documentVo.getDocId());
                                DocumentService.getInstance().saveDocumentInTransaction(dbDesignConnection, documentVo, newProInstAttributeVo, userData);
                            }
                        }
                        // A row left with no document, no date, no number and no non-empty string
                        // is cleared: sync type 5 if it has a row id, otherwise 0. An index-mode
                        // row whose index id differs from its currentIndex is excluded from this
                        // rule.
                        if(newProInstAttributeVo.getProInstAttDocId() == null && newProInstAttributeVo.getProInstAttDteValue() == null && newProInstAttributeVo.getProInstAttNumValue() == null && (newProInstAttributeVo.getProInstAttStrValue() == null || "".equals(newProInstAttributeVo.getProInstAttStrValue())) && !(newProInstAttributeVo.isModeIndex() && newProInstAttributeVo.getAttIndexId().intValue() != newProInstAttributeVo.getCurrentIndex())){
                            if(newProInstAttributeVo.getAttRowId() != null){
                                newProInstAttributeVo.setEntitySyncType(5);
                            }else {
                                newProInstAttributeVo.setEntitySyncType(0);
                            }
                        }
                        // After synchronizing, the row's row id is copied into the caller's value
                        // list at position attIndexId - 1.
                        ProInstAttributeDAO.getInstance().synchronizeDB(dbDesignConnection, newProInstAttributeVo, userData.getUserId());
                        updateRowIdAt(newProInstAttributeVo, attValues);
                    }else{
                        BusEntInstAttributeVo newBusEntInstAttributeVo = (BusEntInstAttributeVo) newAttributeVo;
                        isEntityUpdated = isEntityUpdated || newBusEntInstAttributeVo.getEntitySyncType() == 5 || newBusEntInstAttributeVo.getEntitySyncType() == 1 || newBusEntInstAttributeVo.getEntitySyncType() == 3;
                        // Entity rows handle documents exactly as the process branch above does.
                        if(newBusEntInstAttributeVo.getEntInstAttDocId() != null && newBusEntInstAttributeVo.getEntitySyncType() != 5){
                            DocumentVo documentVo = documentsMap.get(newBusEntInstAttributeVo.getEntInstAttDocId());
                            if (documentVo.getDocId() == null || documentVo.getDocId() < 1000) {
                                documentVo.setNewVersion(true);
                                documentVo.setTmpDocId(documentVo.getDocId());
                                Integer tmpId = DocumentService.getInstance().saveDocumentInTransaction(dbDesignConnection, documentVo, newBusEntInstAttributeVo, userData);
                                newBusEntInstAttributeVo.setEntInstAttDocId(tmpId);
                            } else {
                                documentVo.setRegDate(new Date(System.currentTimeMillis()));
                                newBusEntInstAttributeVo.setEntInstAttDocId(documentVo.getDocId());
                                DocumentService.getInstance().saveDocumentInTransaction(dbDesignConnection, documentVo, newBusEntInstAttributeVo, userData);
                            }
                        }
                        // When translations changed on a document row, each of the 30 slots is
                        // checked. A slot whose text is a key in documentsMap, and whose
                        // DocumentVo is marked dirty, is saved as a new document version and
                        // overwritten with the returned id. The slot text is parsed with
                        // Integer.valueOf, so these slots are expected to hold numeric ids.
                        if (newBusEntInstAttributeVo.isTransDirty()) {
                            if(newBusEntInstAttributeVo.getEntInstAttDocId() != null && newBusEntInstAttributeVo.getEntitySyncType() != 5){
                                for (int i = 1; i <= 30; i++) {
                                    String value = newBusEntInstAttributeVo.getEntInstAttTran(i);
                                    if (value != null && documentsMap.get(Integer.valueOf(value)) != null) {
                                        DocumentVo documentVo = documentsMap.get(Integer.valueOf(value));
                                        if (documentVo.isTransDirty()){
                                            documentVo.setNewVersion(true);
                                            Integer id = DocumentService.getInstance().saveDocumentInTransaction(dbDesignConnection, documentVo, newBusEntInstAttributeVo, userData);
                                            newBusEntInstAttributeVo.setEntInstAttTran(i, id.toString());
                                        }
                                    }
                                }
                            }
                        }
                        // An entity row counts as empty only when all four value fields are empty
                        // and every one of the 30 translation slots is empty. The slot loop stops
                        // at the first non-empty slot.
                        if(newBusEntInstAttributeVo.getEntInstAttDocId() == null && newBusEntInstAttributeVo.getEntInstAttDteValue() == null && newBusEntInstAttributeVo.getEntInstAttNumValue() == null && (newBusEntInstAttributeVo.getEntInstAttStrValue() == null || "".equals(newBusEntInstAttributeVo.getEntInstAttStrValue()))){
                            boolean empty = true;
                            for (int i = 1; i <= 30; i++) {
                                if(!StringUtil.isEmpty(newBusEntInstAttributeVo.getEntInstAttTran(i))) {
                                    empty = false;
                                }
                                if(empty == false){
                                    break;
                                }
                            }

                            // Empty rows follow the same rule as process rows: sync type 5 with a
                            // row id, otherwise 0, with index-mode rows at another index excluded.
                            if(empty && !(newBusEntInstAttributeVo.isModeIndex() && newBusEntInstAttributeVo.getAttIndexId().intValue() != newBusEntInstAttributeVo.getCurrentIndex())){
                                if(newBusEntInstAttributeVo.getAttRowId() != null){
                                    newBusEntInstAttributeVo.setEntitySyncType(5);
                                }else {
                                    newBusEntInstAttributeVo.setEntitySyncType(0);
                                }
                            }

                        }
                        // A type-3 row with a negative row id is switched to type 1. getAttRowId
                        // is unboxed here, so a type-3 row reaching this point must carry a
                        // non-null row id.
                        if(newBusEntInstAttributeVo.getEntitySyncType() == 3 && newBusEntInstAttributeVo.getAttRowId() < 0){
                            newBusEntInstAttributeVo.setEntitySyncType(1);
                        }
                        // Types 1 and 5 go into the batch, and type-5 rows are tagged with
                        // deleteReferenceKey so that refreshRowIds skips them. Other rows are
                        // synchronized only when they have a row id, and their row id is written
                        // back at once.
                        if (newBusEntInstAttributeVo.getEntitySyncType() == 1 || newBusEntInstAttributeVo.getEntitySyncType() == 5) {
                            if(newBusEntInstAttributeVo.getEntitySyncType() == 5){
                                newBusEntInstAttributeVo.addMigratorImportUpdatedReference(deleteReferenceKey);
                            }
                            batchEntInstAttrList.add(newBusEntInstAttributeVo);
                        } else {
                            if (newBusEntInstAttributeVo.getAttRowId() != null) {
                                BusEntInstAttributeDAO.getInstance().synchronizeDB(dbDesignConnection, newBusEntInstAttributeVo, userData.getUserId());
                            }
                            updateRowIdAt(newBusEntInstAttributeVo, attValues);
                        }
                    }
                }
                // The batch goes to the DAO in one call. Afterwards the row ids of the batched
                // rows are copied back into attValues, skipping the tagged ones.
                if(batchEntInstAttrList.size()>0) {
                    BusEntInstAttributeDAO.getInstance().synchronizeDBBatch(dbDesignConnection, batchEntInstAttrList, userData.getUserId());
                    refreshRowIds(batchEntInstAttrList, attValues);
                }
            }
            // Relation rows are written only for entity saves. Each instance found by value gets a
            // relation row from that instance (A) to this one (B) with sync type 5. Each instance
            // found by designation then gets one with type 2. An instance in both lists therefore
            // has its type-2 row sent after its type-5 row.
            if(entInsIdsForValues != null){
                if(busEntInstId != null){
                    BusEntInstRelationVo auxRelationVo = null;
                    Integer auxId = null;
                    Iterator it = entInsIdsForValues.iterator();
                    while (it.hasNext()) {
                        auxId = (Integer) it.next();
                        auxRelationVo = new BusEntInstRelationVo();
                        auxRelationVo.setEntitySyncType(5);
                        auxRelationVo.setEnvId(envId);
                        auxRelationVo.setBusEntInsIdB(busEntInstId);
                        auxRelationVo.setBusEntInsIdA(auxId);
                        BusEntInstRelationDAO.getInstance().synchronizeDB(dbDesignConnection, auxRelationVo, userData.getUserId());
                    }
                }
            }

            if(entInsIds != null){
                if(busEntInstId != null){
                    BusEntInstRelationVo auxRelationVo = null;
                    Integer auxId = null;
                    Iterator it = entInsIds.iterator();
                    while (it.hasNext()) {
                        auxId = (Integer) it.next();
                        auxRelationVo = new BusEntInstRelationVo();
                        auxRelationVo.setEntitySyncType(2);
                        auxRelationVo.setEnvId(envId);
                        auxRelationVo.setBusEntInsIdB(busEntInstId);
                        auxRelationVo.setBusEntInsIdA(auxId);
                        BusEntInstRelationDAO.getInstance().synchronizeDB(dbDesignConnection, auxRelationVo, userData.getUserId());
                    }
                }
            }

            return isEntityUpdated;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Copies row ids from every batched row back into attValues; tagged rows are skipped inside
     * updateRowIdAt.
     */
    private void refreshRowIds(Collection<BusEntInstAttributeVo> batchEntInstAttrList, HashMap<Integer, FrmFldValueVo> attValues) {
        for(BusEntInstAttributeVo vo : batchEntInstAttrList) {
            updateRowIdAt(vo, attValues);
        }
    }

    /**
     * Writes a saved row's row id into the caller's FrmFldValueVo at position attIndexId - 1. The
     * row id list is first trimmed or null-padded to the value count, then both lists grow
     * together until the position exists. Example: values [a, b], row ids [7], attIndexId 4: row
     * ids become [7, null], both lists gain two nulls, and slot 3 receives the id. Nothing happens
     * when either list is null; the attribute must be present in attValues.
     */
    private void updateRowIdAt(BasicVo vo, HashMap<Integer, FrmFldValueVo> attValues) {
        // Rows tagged for deletion are skipped, so the caller's map keeps its previous row id for
        // them.
        if (vo.isMigratorImportUpdatedReference(deleteReferenceKey)) return;
        BusEntInstAttributeVo ventvo = vo instanceof BusEntInstAttributeVo ? (BusEntInstAttributeVo) vo : null;
        ProInstAttributeVo pvo = vo instanceof ProInstAttributeVo ? (ProInstAttributeVo) vo : null;

        Integer attrId = null;
        Integer indexId = null;
        Integer rowId = null;

        if(ventvo != null) {
            attrId = ventvo.getAttId();
            indexId = ventvo.getAttIndexId();
            rowId = ventvo.getAttRowId();
        } else {
            attrId = pvo.getAttId();
            indexId = pvo.getAttIndexId();
            rowId = pvo.getAttRowId();
        }

        FrmFldValueVo fval = attValues.get(attrId);

        if (fval.getValues() != null) {
            if (fval.getRowIds() != null) {
                if (fval.getValues().size() != fval.getRowIds().size()) {
                    while (fval.getValues().size() < fval.getRowIds().size())
                        fval.getRowIds().remove(fval.getRowIds().size() - 1);
                    while (fval.getValues().size() > fval.getRowIds().size())
                        fval.getRowIds().add((Integer) null);
                }
                int index = indexId - 1;
                while (fval.getRowIds().size() <= index) {
                    fval.getValues().add((Object) null);
                    fval.getRowIds().add((Integer) null);
                }
                fval.getRowIds().set(index,rowId);
            }
        }
    }

    /**
     * True only when a stored value exists at the same position and equals the incoming one, or
     * when both are null. A changed translation, a missing stored map or list, or a stored list
     * shorter than ind + 1 all count as changed. Comparison uses equals, so a Double 5.0 and the
     * String "5" are different.
     */
    private boolean isValueUnchanged(FrmFldValueVo newValueVo, FrmFldValueVo oldValueVo, int ind) {
        if (oldValueVo == null) return false;
        if (newValueVo.isTransDirty()) return false;

        ArrayList newValues = newValueVo.getValues();
        ArrayList oldValues = oldValueVo.getValues();

        if (oldValues == null) {
            return false;
        }
        if (oldValues.size() <= ind) {
            return false;
        }
        if (newValues.get(ind) != null) {
            return newValues.get(ind).equals(oldValues.get(ind));
        } else {
            if (newValues.get(ind) == null && oldValues.get(ind)==null) {
                return true;
            }
            return false;
        }
    }

    /**
     * For a value related to an entity, turns the value into a designation number and looks up the
     * matching instance id; at most one id is returned. When the attribute is limited to index
     * zero, other positions return an empty list. Strings are parsed through the environment-aware
     * converter, and Doubles are truncated, so 12.9 looks up designation 12. Other types, nulls
     * and empty strings return nothing.
     */
    private Collection<Integer> findEntityIdsByDesig(DBConnection dbDesignConnection, Integer envId, FrmFldValueVo newValueVo, int ind, Object value) throws DAOException, DogmaException {
        Collection<Integer> entIds = new ArrayList<>();
        if(newValueVo.getEntityRelated() != null && !(newValueVo.isEntityRelatedOnlyIndexZero() && ind != 0)) {
            Integer entInsId = null;
            if (value != null && value instanceof String) {
                if (((String) value).length() > 0) {
                    try {
                        Double numericValue = ApiaTranslator.strToDouble(envId, (String) value);
                        if(numericValue!=null) {
                            entInsId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(dbDesignConnection, envId, newValueVo.getEntityRelated(), numericValue.intValue());
                        }
                    }catch (NumberFormatException e){
                        ArrayList<String> names = new ArrayList<>();
                        names.add(newValueVo.getAttName());
                        names.add((String) value);
                        throw new DogmaException("msgEntInstBadModalResult",names);
                    }
                }
            }
            if (value != null && value instanceof Double) {
                entInsId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(dbDesignConnection, envId, newValueVo.getEntityRelated(), ((Double) value).intValue());
            }
            if (entInsId != null && !entIds.contains(entInsId)) {
                entIds.add(entInsId);
            }
        }
        return entIds;
    }

    /**
     * Appends nulls until the list holds size elements; it never shortens the list. Example: size
     * 3 on [5] gives [5, null, null].
     */
    private void padWithNulls(Collection<Integer> rowIds, int size) {
        if(rowIds.size() < size){
            for(int i = rowIds.size(); i < size; i++){
                rowIds.add((Integer)null);
            }
        }
    }

    /**
     * Looks up related instances by attribute value for every entry of getDbValues, not of the
     * current values, and stops after the first entry when the attribute is limited to index zero.
     * Strings are tried with Double.valueOf first. On failure they are reparsed with the
     * environment's numeric format and separator parameters; a missing separator becomes the zero
     * character, and so does an empty thousands separator. Doubles are truncated. Each found id is
     * kept once.
     */
    private Collection<Integer> findEntityIdsByValue(DBConnection dbDesignConnection, Integer envId, FrmFldValueVo newValueVo) throws DAOException {
        Collection<Integer> entIds = new ArrayList<>();
        if (newValueVo.getEntityRelated() != null) {
            Integer entInsId = null;
            Collection dbValues = newValueVo.getDbValues();
            if(dbValues != null) {
                Iterator it = dbValues.iterator();
                // count is 1-based, so count != 1 selects every entry after the first.
                int count = 1;
                while (it.hasNext()) {
                    Object value = it.next();
                    if(!(newValueVo.isEntityRelatedOnlyIndexZero() && count != 1)){
                        entInsId = null;
                        if (value != null && value instanceof String) {
                            if (((String) value).length() > 0) {
                                Double numericValue;
                                try{
                                    numericValue = Double.valueOf((String) value);
                                }catch (NumberFormatException e){
                                    String decSep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtNumeric");
                                    char dec  = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep")!=null?EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0):0 ;
                                    char thou = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep")!=null && EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length() != 0?EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0):0 ;
                                    numericValue = ApiaTranslator.strToDouble((String) value,  decSep,dec,thou);
                                }
                                if(numericValue!=null) {
                                    entInsId = BusEntInstanceDAO.getInstance().getBusEntInstIdByAttVal(dbDesignConnection, envId, newValueVo.getEntityRelated(), numericValue.intValue());
                                }
                            }
                        }
                        if (value != null && value instanceof Double) {
                            entInsId = BusEntInstanceDAO.getInstance().getBusEntInstIdByAttVal(dbDesignConnection, envId, newValueVo.getEntityRelated(), ((Double) value).intValue());
                        }
                        if (entInsId != null && !entIds.contains(entInsId)) {
                            entIds.add(entInsId);
                        }
                    }
                    count++;
                }
            }

        }
        return entIds;
    }

    /**
     * Builds a ProInstAttributeVo when proInstId is set, otherwise a BusEntInstAttributeVo. Either
     * gets indexId as row id and ind + 1 as index id. Non-document values go to the string, number
     * or date field by runtime type; any other type leaves all fields empty. For documents, a
     * DocumentVo is registered in documentsMap under tmpDocId, while a String, Double or Integer
     * is taken as an existing document id and loaded through DocumentService. Only entity rows
     * receive translations.
     */
    private BasicVo buildAttributeVo(DBConnection dbDesignConnection, Integer envId, Integer proInstId, Integer busEntInstId, Integer attId, Integer indexId, int ind, Object value, int tmpDocId, HashMap<Integer, DocumentVo> documentsMap, boolean isDocument, UserData userData, HashMap<Integer, Collection<String>> trs, HashMap<Integer, Collection<DocumentVo>> trsDocuments) throws DogmaException {
        BasicVo newAttributeVo = null;
        Object newValue = null;
        if (proInstId != null){
            newAttributeVo = new ProInstAttributeVo();
            ((ProInstAttributeVo) newAttributeVo).setEnvId(envId);
            ((ProInstAttributeVo) newAttributeVo).setProInstId(proInstId);
            ((ProInstAttributeVo) newAttributeVo).setAttId(attId);
            ((ProInstAttributeVo) newAttributeVo).setAttRowId(indexId);
            ((ProInstAttributeVo) newAttributeVo).setAttIndexId(ind + 1);
            // A DocumentVo value is always handled as a document, even when isDocument is false.
            if (!isDocument && !(value instanceof DocumentVo)) {
                if (value instanceof String) {
                    ((ProInstAttributeVo) newAttributeVo).setProInstAttStrValue((String) value);
                }
                if (value instanceof Double) {
                    ((ProInstAttributeVo) newAttributeVo).setProInstAttNumValue((Double) value);
                }
                if (value instanceof Date) {
                    ((ProInstAttributeVo) newAttributeVo).setProInstAttDteValue((Date) value);
                }
            } else {
                if (value instanceof DocumentVo) {
                    // A newly supplied document has no stable id yet, so the tmpDocId counter
                    // becomes both its map key and the row's doc id until persistAttributeValues
                    // saves it.
                    newValue = Integer.valueOf(tmpDocId);
                    documentsMap.put((Integer) newValue, (DocumentVo) value);
                    ((ProInstAttributeVo) newAttributeVo).setProInstAttDocId((Integer) newValue);
                } else {
                    // A non-empty string must be a plain integer, because Integer.valueOf throws
                    // NumberFormatException otherwise. A Double is truncated, so 15.0 becomes
                    // document id 15. A null or empty string leaves the doc id empty.
                    if (value instanceof String && !value.equals("")) {
                        newValue = Integer.valueOf((String) value);
                        documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                        ((ProInstAttributeVo) newAttributeVo).setProInstAttDocId((Integer) newValue);
                    } else {
                        if (value instanceof Double) {
                            newValue = Integer.valueOf(((Double) value).intValue());
                            documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                            ((ProInstAttributeVo) newAttributeVo).setProInstAttDocId((Integer) newValue);
                        } else {
                            if (value instanceof Integer) {
                                newValue = (Integer) value;
                                documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                                ((ProInstAttributeVo) newAttributeVo).setProInstAttDocId((Integer) newValue);
                            }
                        }
                    }
                }
            }

        }else{
            newAttributeVo = new BusEntInstAttributeVo();
            ((BusEntInstAttributeVo) newAttributeVo).setEnvId(envId);
            ((BusEntInstAttributeVo) newAttributeVo).setBusEntInstId(busEntInstId);
            ((BusEntInstAttributeVo) newAttributeVo).setAttId(attId);
            ((BusEntInstAttributeVo) newAttributeVo).setAttRowId(indexId);
            ((BusEntInstAttributeVo) newAttributeVo).setAttIndexId(ind + 1);
            if (!isDocument && !(value instanceof DocumentVo)) {
                if (value instanceof String) {
                    ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttStrValue((String) value);
                }
                if (value instanceof Double) {
                    ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttNumValue((Double) value);
                }
                if (value instanceof Date) {
                    ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttDteValue((Date) value);
                }
            } else {
                if (value instanceof DocumentVo) {
                    newValue = Integer.valueOf(tmpDocId);
                    documentsMap.put((Integer) newValue, (DocumentVo) value);
                    ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttDocId((Integer) newValue);
                } else {
                    if (value instanceof String && !value.equals("")) {
                        newValue = Integer.valueOf((String) value);
                        documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                        ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttDocId((Integer) newValue);
                    } else {
                        if (value instanceof Double) {
                            newValue = Integer.valueOf(((Double) value).intValue());
                            documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                            ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttDocId((Integer) newValue);
                        } else {
                            if (value instanceof Integer) {
                                newValue = (Integer) value;
                                documentsMap.put((Integer) newValue, DocumentService.getInstance().getDocument(dbDesignConnection, envId, (Integer) newValue, userData));
                                ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttDocId((Integer) newValue);
                            }
                        }
                    }
                }
            }
            // fill translated values
            if (trs != null) {
                // Each translation list contributes its entry at position ind, written to the slot
                // forwardIdMap gives for the list's key. Keys without a registered slot are
                // dropped, and lists shorter than ind + 1 add nothing. Example: with key 3
                // registered to slot 2, translations {3: [x, y]} at ind 1 put y into slot 2.
                Iterator<Map.Entry<Integer, Collection<String>>> it = trs.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Collection<String>> entry = it.next();
                    Collection<String> values = entry.getValue();
                    if (values != null) {
                        if (ind < values.size()) {
                            Integer tr = forwardIdMap.get(entry.getKey());
                            if (tr != null) ((BusEntInstAttributeVo) newAttributeVo)
                                    .setEntInstAttTran(
                                            tr,
                                            ((ArrayList<String>) values).get(ind));
                        }
                    }
                }
            }
            // Document translations use the same slot lookup but store the document id as text,
            // and register the DocumentVo in documentsMap under that id so the translation pass in
            // persistAttributeValues can find it. A null entry writes null into the slot.
            if (trsDocuments != null) {
                Iterator<Map.Entry<Integer, Collection<DocumentVo>>> it = trsDocuments.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Collection<DocumentVo>> entry = it.next();
                    Collection<DocumentVo> values = entry.getValue();
                    if (values != null) {
                        if (ind < values.size()) {
                            Integer key = forwardIdMap.get(entry.getKey());
                            if (key != null) {
                                DocumentVo doc = ((ArrayList<DocumentVo>) values).get(ind);
                                Integer documentId = null;
                                if (doc != null) {
                                    documentId = doc.getDocId();
                                    documentsMap.put(documentId, doc);
                                }
                                ((BusEntInstAttributeVo) newAttributeVo).setEntInstAttTran(key, documentId == null ? null : documentId.toString());
                            }
                        }
                    }
                }
            }
        }
        return newAttributeVo;
    }

    /**
     * Current values of an entity instance; the same as getAttributeValuesAt with no date.
     */
    public HashMap<Integer, FrmFldValueVo> getAttributeValues(Integer envId, Integer busEntInstId) throws DogmaException {
        return getAttributeValuesAt(envId, busEntInstId, (Date)null);
    }

    /**
     * With a date, values come from the attribute log at that moment; without one, from the
     * current rows. Runs on its own connection, which is always closed.
     */
    public HashMap<Integer, FrmFldValueVo> getAttributeValuesAt(Integer envId, Integer busEntInstId, Date dateTime) throws DogmaException {
        HashMap<Integer, FrmFldValueVo> attValuesMap = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            attValuesMap = loadEntityAttributeValues(apiaConnection, envId, busEntInstId, dateTime);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return attValuesMap;
    }

    /**
     * For each redundant attribute of the entity that has a combo definition, loads every instance
     * of the combo's target entity, keyed by attribute id. A null entity or an empty redundant
     * list returns an empty map, and attributes without a combo are left out. The early returns
     * still pass through finally, so the connection is closed on every path.
     */
    public HashMap<Integer, Collection<BusEntInstanceVo>> getRedundantInstancesByAttribute(BusEntityVo entityVo) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            HashMap<Integer, Collection<BusEntInstanceVo>> ret = new HashMap<>();
            if (entityVo == null) return ret;
            Collection<Integer> attRedundant = entityVo.getRedundantAttributes();
            if (CollectionUtil.isEmpty(attRedundant)) return ret;
            Collection<BusEntAttCmbVo> busEntAttCmbForEntity = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(apiaConnection, entityVo.getEnvId(), entityVo.getBusEntId());

            HashMap<Integer, BusEntAttCmbVo> cmbMap = new HashMap<>(CollectionUtil.size(busEntAttCmbForEntity));
            for(BusEntAttCmbVo vo : busEntAttCmbForEntity) {
                cmbMap.put(vo.getAttId(), vo);
            }

            for(Integer attId : attRedundant) {
                BusEntAttCmbVo vo = cmbMap.get(attId);
                if (vo == null) continue;
                BusEntInstanceDAO instanceDAO = BusEntInstanceDAO.getInstance();
                ret.put(attId, instanceDAO.getBusEntInstances(apiaConnection, vo.getEnvId(), vo.getBusEntIdCmb()));
            }

            return ret;

        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Opens a connection for resolveRedundantAttributesOn and closes it afterwards, even when
     * resolution fails.
     */
    public void resolveRedundantAttributes(Collection<? extends BusEntInstanceVo> instances) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            resolveRedundantAttributesOn(apiaConnection, instances);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Replaces raw ids in an instance's redundant combo attributes with mapped values through
     * setAttValueMapping. Entity definitions and combo maps are cached per entity id for the
     * length of this call. Each combo object also remembers id lookups, so a given id is read once
     * per combo. Only positions 0 to 17 have a value source, 0 to 9 from getAttValue1 to 10 and 10
     * to 17 from getAttValueNum1 to 8; positions 18 to 23 stay null and are skipped.
     */
    public void resolveRedundantAttributesOn(DBConnection conn, Collection<? extends BusEntInstanceVo> instances) throws DogmaException {
        try {
            HashMap<Integer, BusEntityVo> entities = new HashMap<>();
            HashMap<Integer, HashMap<Integer, BusEntAttCmbVo>> cachedCombos = new HashMap<>();
            for(BusEntInstanceVo vo : instances) {
                if (!entities.containsKey(vo.getBusEntId())) {
                    BusEntityDAO busentDAO = BusEntityDAO.getInstance();
                    BusEntityVo busEntityVo = busentDAO.getBusEntityVo(conn, vo.getEnvId(), vo.getBusEntId());
                    entities.put(vo.getBusEntId(),busEntityVo);
                }
                BusEntityVo entityVo = entities.get(vo.getBusEntId());
                // Instances of entities without redundant attributes are left unchanged and need
                // no combo query.
                if (CollectionUtil.isEmpty(entityVo.getRedundantAttributes())) continue;

                if (!cachedCombos.containsKey(vo.getBusEntId())) {
                    BusEntAttCmbDAO attCmbDAO = BusEntAttCmbDAO.getInstance();
                    Collection<BusEntAttCmbVo> busEntAttCmbForEntity = attCmbDAO.getBusEntAttCmbForEntity(conn, vo.getEnvId(), vo.getBusEntId());
                    HashMap<Integer, BusEntAttCmbVo> combos = new HashMap<>(CollectionUtil.size(busEntAttCmbForEntity));
                    for(BusEntAttCmbVo vo2 : busEntAttCmbForEntity) {
                        combos.put(vo2.getAttId(), vo2);
                    }
                    cachedCombos.put(vo.getBusEntId(), combos);
                }

                HashMap<Integer, BusEntAttCmbVo> combosByAttId = cachedCombos.get(vo.getBusEntId());
                // Entities whose combo list is empty are cached as empty maps and skipped without
                // further queries.
                if (CollectionUtil.isEmpty(combosByAttId)) continue;
                for(int i=0; i<24; i++) {
                    Integer att = entityVo.getAttByIndex(i);
                    if (att == null) continue;
                    if (!combosByAttId.containsKey(att)) continue;

                    Object value=null;

                    switch (i) {
                        case 0: value = vo.getAttValue1(); break;
                        case 1: value = vo.getAttValue2(); break;
                        case 2: value = vo.getAttValue3(); break;
                        case 3: value = vo.getAttValue4(); break;
                        case 4: value = vo.getAttValue5(); break;
                        case 5: value = vo.getAttValue6(); break;
                        case 6: value = vo.getAttValue7(); break;
                        case 7: value = vo.getAttValue8(); break;
                        case 8: value = vo.getAttValue9(); break;
                        case 9: value = vo.getAttValue10(); break;

                        case 10: value = vo.getAttValueNum1(); break;
                        case 11: value = vo.getAttValueNum2(); break;
                        case 12: value = vo.getAttValueNum3(); break;
                        case 13: value = vo.getAttValueNum4(); break;
                        case 14: value = vo.getAttValueNum5(); break;
                        case 15: value = vo.getAttValueNum6(); break;
                        case 16: value = vo.getAttValueNum7(); break;
                        case 17: value = vo.getAttValueNum8(); break;
                    }
                    // Values are reduced to an integer id. Strings go through Double.valueOf and
                    // truncation, so "7.0" gives 7 and "abc" gives nothing. Doubles are truncated
                    // and Integers are used as they are. Anything else is skipped.
                    if (value==null) continue;
                    Integer v = null;
                    if (value instanceof String )  {
                        try {
                            v = Double.valueOf((String) value).intValue();
                        } catch (Exception e) {
                            v = null;
                        }
                    }
                    if (value instanceof Double) {
                        try {
                            v = ((Double) value).intValue();
                        } catch (Exception e) {
                            v = null;
                        }
                    }
                    if (value instanceof Integer) v = (Integer) value;
                    if (v == null) continue;

                    BusEntAttCmbVo cmb = combosByAttId.get(att);
                    // A lookup is made only when containsFor reports no earlier lookup for v, and
                    // its result is stored with set. The mapping is applied only when has reports
                    // one for v.
                    if (!cmb.containsFor(v)) {
                        BusEntInstanceVo busEntInstanceVoForBI = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(conn, vo.getEnvId(), cmb.getBusEntIdCmb(), v);
                        cmb.set(v, busEntInstanceVoForBI);
                    }

                    if (!cmb.has(v)) continue;

                    vo.setAttValueMapping(i, cmb.get(v));

                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Returns the logged attribute values of an entity instance between the two dates. For
     * attributes with a combo definition, the stored string, parsed as a number, or else the
     * stored number is taken as an instance id. When the combo yields a mapping for that id, the
     * row's value fields are replaced by the mapped value in the string field. Combo lookups are
     * remembered per id, as in resolveRedundantAttributesOn.
     */
    public Collection<BusEntInstAttributeVo> getAttributesHistory(Integer envId, Integer busEntInstId, Date startDate, Date endDate) throws DogmaException {
        Collection<BusEntInstAttributeVo> historyVo = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            BusEntInstAttributeDAO busEntAttributeDAO = BusEntInstAttributeDAO.getInstance();
            historyVo = busEntAttributeDAO.getEntityAttributesValuesHistory(apiaConnection, envId, busEntInstId, startDate, endDate);
            if (CollectionUtil.notEmpty(historyVo)){
                BusEntInstanceVo instanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(apiaConnection, envId, busEntInstId);
                Collection<BusEntAttCmbVo> busEntAttCmbForEntity = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(apiaConnection, envId, instanceVo.getBusEntId());
                if (CollectionUtil.notEmpty(busEntAttCmbForEntity)){
                    HashMap<Integer, BusEntAttCmbVo> mapping = new HashMap<>(CollectionUtil.size(busEntAttCmbForEntity));
                    for(BusEntAttCmbVo vo : busEntAttCmbForEntity){
                        mapping.put(vo.getAttId(), vo);
                    }
                    for(BusEntInstAttributeVo vo : historyVo){
                        if (mapping.containsKey(vo.getAttId())){
                            Integer id = null;
                            if (vo.getEntInstAttStrValue() != null){
                                try{
                                    // A string that is not numeric is ignored here, and the
                                    // numeric field is tried instead.
                                    id = Double.valueOf(vo.getEntInstAttStrValue()).intValue();
                                }catch (NumberFormatException e){
                                }
                            }
                            if (id==null && vo.getEntInstAttNumValue() != null) {
                                id = vo.getEntInstAttNumValue().intValue();
                            }
                            if (id != null){
                                BusEntAttCmbVo mapVo = mapping.get(vo.getAttId());
                                if (!mapVo.containsFor(id)) {
                                    BusEntInstanceVo busEntInstanceVoForBI = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(apiaConnection, envId, mapVo.getBusEntIdCmb(), id);
                                    mapVo.set(id, busEntInstanceVoForBI);
                                }
                                if (mapVo.has(id)) {
                                    // All four fields are cleared first, so only the mapped value
                                    // remains on the history row.
                                    vo.setEntInstAttStrValue(null);
                                    vo.setEntInstAttNumValue(null);
                                    vo.setEntInstAttDteValue(null);
                                    vo.setEntInstAttDocId(null);
                                    vo.setEntInstAttStrValue(mapVo.get(id));
                                }
                            }
                        }
                    }
                }
            }

        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return historyVo;
    }

    /**
     * Runs on the caller's connection and leaves DAO errors unwrapped. A null date reads the
     * current rows, and any other date reads the log at that time.
     */
    public HashMap<Integer, FrmFldValueVo> loadEntityAttributeValues(DBConnection dbDesignConnection, Integer envId, Integer busEntInstId, Date dateTime) throws DAOException {
        HashMap<Integer, FrmFldValueVo> attValuesMap;
        if(dateTime == null){
            attValuesMap = BusEntInstAttributeDAO.getInstance().getAttributesValues(dbDesignConnection, envId, busEntInstId);
        }else{
            attValuesMap = BusEntInstAttributeDAO.getInstance().getAttributesLogValues(dbDesignConnection, envId, busEntInstId, dateTime);
        }
        return attValuesMap;
    }

    /**
     * Current values of a process instance; the same as getProcessAttributeValuesAt with no date.
     */
    public HashMap<Integer, FrmFldValueVo> getProcessAttributeValues(Integer envId, Integer proInstId) throws DogmaException {
        return getProcessAttributeValuesAt(envId, proInstId, (Date)null);
    }

    /**
     * Process counterpart of getAttributeValuesAt, on its own connection, which is always closed.
     */
    public HashMap<Integer, FrmFldValueVo> getProcessAttributeValuesAt(Integer envId, Integer proInstId, Date dateTime) throws DogmaException {
        HashMap<Integer, FrmFldValueVo> attValuesMap = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            attValuesMap = loadProcessAttributeValues(apiaConnection, envId, proInstId, dateTime);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return attValuesMap;
    }

    /**
     * Same date-based choice as loadEntityAttributeValues, for process instance rows.
     */
    public HashMap<Integer, FrmFldValueVo> loadProcessAttributeValues(DBConnection dbDesignConnection, Integer envId, Integer proInstId, Date dateTime) throws DAOException {
        HashMap<Integer, FrmFldValueVo> attValuesMap = null;
        if (dateTime != null) {
            attValuesMap = ProInstAttributeDAO.getInstance().getAttributesLogValues(dbDesignConnection, envId, proInstId, dateTime);
        } else {
            attValuesMap = ProInstAttributeDAO.getInstance().getAttributesValues(dbDesignConnection, envId, proInstId);
        }
        return attValuesMap;
    }

    /**
     * Loads one form definition directly, without using either form cache.
     */
    public FormVo getCompleteForm2(Integer envId, Integer frmId) throws DogmaException {
        FormVo completeForms = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            completeForms = FormDAO.getInstance().getCompleteForm(apiaConnection, envId, frmId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return completeForms;
    }


    /**
     * Static cache shared by getCompleteFormsCached and loadCompleteFormsCached, which build their
     * keys differently. It holds deep copies, and every hit returns a further deep copy, so
     * callers can change what they receive without touching the cache. It is filled only when
     * Configuration.SERVER_MODE is set.
     */
    private static HashMap<String,Collection<FormVo>> formCache = new HashMap<>();

    /**
     * Separate cache used only by getCompleteFormsByIdsCached, keyed by environment, form, entity
     * and entity instance.
     */
    private static HashMap<String,Collection<FormVo>> formIdCache = new HashMap<>();

    /**
     * Replaces both form caches with new empty maps. The combo entries held by the cache manager
     * are not affected.
     */
    public static void clearCaches() {
        formCache = new HashMap<>();
        formIdCache = new HashMap<>();
    }

    /**
     * Cached load with mustSkipFields set to false.
     */
    public Collection<FormVo> getCompleteForms2(Integer envId, Integer testFormId, String funcName) throws DogmaException {
        return getCompleteFormsCached(envId, testFormId, funcName, false);
    }

    /**
     * In server mode the key is environment, form, function name and skip flag joined by dashes,
     * for example "4-12-edit-false". On a miss the DAO result is returned directly and a deep copy
     * is stored. On a hit a deep copy of the stored list is returned, and the finally block still
     * closes the connection. Outside server mode the DAO is queried on every call.
     */
    public Collection<FormVo> getCompleteFormsCached(Integer envId, Integer testFormId, String funcName, boolean mustSkipFields) throws DogmaException {
        Collection<FormVo> completeForms = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            if (Configuration.SERVER_MODE) {
                String hName = envId+"-"+testFormId+"-"+funcName +"-"+mustSkipFields;
                if (formCache.containsKey(hName)) {
                    return DeepCopy.copy(formCache.get(hName));
                }
                completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, testFormId, null, null, null, funcName,mustSkipFields);
                Collection<FormVo> colCopy = DeepCopy.copy(completeForms);
                formCache.put(hName,colCopy);
            } else {
                completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, testFormId, null, null, null, funcName,mustSkipFields);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return completeForms;
    }

    /**
     * Same caching scheme on the caller's connection. Without an entity id the key is only
     * environment and form, such as "4-12", so flagCache2 and the instance ids do not affect it.
     * With an entity id the key is environment, entity, entity instance and process instance, and
     * testFormId and flagCache2 are not part of it.
     */
    public Collection<FormVo> loadCompleteFormsCached(DBConnection dbDesignConnection, Integer envId, Integer testFormId, Integer entityId, Integer entityInstanceId, Integer processInstanceId, String flagCache2) throws DogmaException {

        Collection<FormVo> formVos = null;

        try {
            if (Configuration.SERVER_MODE) {
                String hName = "";
                if (entityId == null){
                    hName = envId+"-"+testFormId;
                }else{
                    hName = envId+"-"+entityId+"-"+entityInstanceId+"-"+processInstanceId;
                }
                if (formCache.containsKey(hName)) {
                    return DeepCopy.copy(formCache.get(hName));
                }
                formVos = FormDAO.getInstance().getCompleteForms(dbDesignConnection, envId, testFormId, entityId, entityInstanceId, processInstanceId, flagCache2,false);
                Collection<FormVo> formsColCopy = DeepCopy.copy(formVos);
                formCache.put(hName, formsColCopy);
            } else {
                formVos = FormDAO.getInstance().getCompleteForms(dbDesignConnection, envId, testFormId, entityId, entityInstanceId, processInstanceId, flagCache2,false);

            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }

        return formVos;
    }

    /**
     * Loads the form with the given name through the name-list DAO query; not cached.
     */
    public Collection<FormVo> getCompleteFormsByName(Integer envId, String sFrmName) throws DogmaException {

        Collection<FormVo> completeForms = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // getting list to pass to method and returning list
            Collection<String> frmNames = new ArrayList<String>();
            frmNames.add(sFrmName);
            completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, frmNames);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return completeForms;
    }

    /**
     * Loads forms by a list of names on its own connection; not cached.
     */
    public Collection<FormVo> getCompleteFormsByNames(Integer envId, Collection<String> frmNames) throws DogmaException {

        Collection<FormVo> completeForms = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, frmNames);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return completeForms;
    }


    /**
     * Runs loadCompleteFormsCached on a new connection and closes it afterwards; errors pass
     * through unchanged.
     */
    public Collection<FormVo> getCompleteFormsByIds(Integer envId, Integer testFormId, Integer entityId, Integer entityInstanceId, Integer processInstanceId, String flagCache2) throws DogmaException {

        Collection<FormVo> formVos = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            formVos = loadCompleteFormsCached(apiaConnection, envId, testFormId, entityId, entityInstanceId, processInstanceId, flagCache2);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return formVos;
    }

    /**
     * Cached form load keyed by environment, form, entity and entity instance in formIdCache, with
     * the same deep-copy handling as getCompleteFormsCached. Outside server mode the DAO is
     * queried every time.
     */
    public Collection<FormVo> getCompleteFormsByIdsCached(Integer envId, Integer testFormId, Integer entityId, Integer entityInstanceId, String flagCache2) throws DogmaException {

        Collection<FormVo> completeForms = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            if (Configuration.SERVER_MODE) {
                String hName = envId+"-"+testFormId+"-"+entityId+"-"+entityInstanceId ;
                if (formIdCache.containsKey(hName)) {
                    return DeepCopy.copy(formIdCache.get(hName));
                }
                completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, null, testFormId, entityId, entityInstanceId, flagCache2,false);
                Collection<FormVo> formsColCopy = DeepCopy.copy(completeForms);
                formIdCache.put(hName, formsColCopy);
            } else {
                completeForms = FormDAO.getInstance().getCompleteForms(apiaConnection, envId, null, testFormId, entityId, entityInstanceId, flagCache2,false);

            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }

        return completeForms;
    }

    /**
     * Opens a connection for loadCompleteFormsByEntity and always closes it.
     */
    public Collection<FormVo> getCompleteFormsByEntity(Integer envId, Integer entityId, Integer frmId, String funcName) throws DogmaException {

        Collection<FormVo> formVos = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            formVos = loadCompleteFormsByEntity(apiaConnection, envId, entityId, frmId, funcName);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return formVos;
    }

    /**
     * Uncached entity-based form load on the caller's connection; DAO errors are wrapped.
     */
    public Collection<FormVo> loadCompleteFormsByEntity(DBConnection dbDesignConnection, Integer envId, Integer entityId, Integer frmId, String funcName) throws DogmaException {

        Collection<FormVo> completeForms = null;
        try {
            completeForms = FormDAO.getInstance().getCompleteForms(dbDesignConnection, envId, null, entityId, frmId, null, funcName,false);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return completeForms;
    }

    /**
     * Field event business classes for an entity's form, read on a connection of its own.
     */
    public Collection<EvtBusClassVo> getFieldEventBusClasses(Integer envId, Integer entityId, Integer frmId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        Collection<EvtBusClassVo> fieldEventBusClasses = null;
        try {
            fieldEventBusClasses = FrmFldEvtBusClassDAO.getInstance().getFldEvtBusClasses(apiaConnection, envId, entityId, frmId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return fieldEventBusClasses;
    }

    /**
     * Form-level event business classes, read on a connection of its own.
     */
    public Collection<EvtBusClassVo> getFormEventBusClasses(Integer envId, Integer frmId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        Collection<EvtBusClassVo> formEventBusClasses = null;
        try {
            formEventBusClasses = FrmEvtBusClassDAO.getInstance().getFrmEvtBusClasses(apiaConnection, envId, frmId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return formEventBusClasses;
    }

    /**
     * Instances of the named entity in combo form, queried on every call.
     */
    public Collection<BusEntInstCmbVo> getEntityInstanceCombos(Integer envId, String entityName) throws DogmaException {
        Collection<BusEntInstCmbVo> entInstanceCmbVo = null;

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            BusEntInstanceDAO entInstanceDao = BusEntInstanceDAO.getInstance();
            entInstanceCmbVo = entInstanceDao.getEntitiesInstances(apiaConnection, envId, entityName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return entInstanceCmbVo;
    }

    /**
     * Returns the id of the entity's query found with the flag "A", as text, or an empty string
     * when that query has no id. When no query is found, it raises a message naming the entity,
     * whose definition is loaded only for that message.
     */
    public String getOneEntityQueryId(Integer envId, Integer busId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            QueryVo queryVo = QueryDAO.getInstance().getOneEntityQuery(apiaConnection, envId, "A", busId);
            if (queryVo != null) {
                return queryVo.getQryId() != null ? queryVo.getQryId().toString() : "";
            } else {
                BusEntityDAO entityDao = BusEntityDAO.getInstance();
                Collection<String> bindNames = new ArrayList<String>();
                BusEntityVo vo = entityDao.getBusEntityVo(apiaConnection, envId, busId);
                bindNames.add(vo.getBusEntName());
                throw new DogmaException("msgEntityWithOutModal", bindNames);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Returns the data type of the query column whose id matches the first segment of
     * getQryColIdModText, split on the separator character. The result is an empty string when no
     * column matches, and null when the query does not exist.
     */
    public String getQueryColumnDataType(Integer envId, Integer queryId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            QueryDAO queryDao = QueryDAO.getInstance();
            QueryVo queryVo = queryDao.getQueryVo(apiaConnection, envId, queryId);
            if (queryVo != null) {
                String colType = "";
                QryColumnDAO qryColDao = QryColumnDAO.getInstance();
                Collection<QryColumnVo> collCol = qryColDao.getQueryColumns(apiaConnection, envId, queryId);
                String colId = queryVo.getQryColIdModText().split("\u00b7")[0];
                Iterator<QryColumnVo> itQCol = collCol.iterator();
                while (itQCol.hasNext()) {
                    QryColumnVo col = itQCol.next();
                    if (col.getQryColId().toString().equals(colId)) {
                        colType = col.getQryColDataType();
                        break;
                    }
                }
                return colType;
            } else {
                return null;
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Combo instances of an entity by id, with no caching.
     */
    public Collection<BusEntInstCmbVo> getEntityInstanceCombosById(Integer envId, Integer busEntId) throws DogmaException {

        Collection<BusEntInstCmbVo> entInstCmbCol = null;
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            BusEntInstanceDAO entInstDao = BusEntInstanceDAO.getInstance();
            entInstCmbCol = entInstDao.getEntitiesInstances(apiaConnection, envId, busEntId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return entInstCmbCol;
    }

    /**
     * Combo entries for an entity, cached in the shared cache manager under "populateCombos" plus
     * environment and entity id, such as "populateCombos4-9". On a miss, instances are read with
     * the entity's combo text attribute and tagged with the entity name and id. They are cached
     * only when the entity's cache setting is non-zero, and that setting is passed as the cache
     * time argument; otherwise each call queries again. A hit returns the cached collection
     * itself, and the connection is opened even then.
     */
    public Collection<BusEntInstCmbVo> getCachedEntityCombos(Integer envId, Integer busEntId) throws DogmaException {
        Collection<BusEntInstCmbVo> entInstCmbCol = null;
        DBConnection apiaConnection =  DBManagerUtil.getApiaConnection();
        try {
            String cacheName = "populateCombos" + envId + "-" + busEntId;
            Collection cVals = (Collection) ApiaCacheManager.getInstance().get(cacheName);
            if (cVals != null) {
                entInstCmbCol = cVals;
            } else {
                BusEntityDAO busEntDao = BusEntityDAO.getInstance();
                BusEntityVo busEntVo = busEntDao.getBusEntityVo(apiaConnection, envId, busEntId);
                Integer modAtt = busEntVo.getAttIdTextCmb();

                BusEntInstAttributeDAO busEntInstAttDao = BusEntInstAttributeDAO.getInstance();
                Collection<BusEntInstCmbVo> comboVos = busEntInstAttDao.getBusEntInstAttributesByEntity(apiaConnection, envId, busEntId, modAtt);
                Iterator<BusEntInstCmbVo> it = comboVos.iterator();
                while (it.hasNext()) {
                    BusEntInstCmbVo vo = it.next();
                    vo.setBusEntName(busEntVo.getBusEntName());
                    vo.setBusEntId(busEntVo.getBusEntId());
                }
                if (busEntVo.getBusEntCache() != null && busEntVo.getBusEntCache().intValue() != 0) {
                    ApiaCacheManager.getInstance().put(cacheName, busEntVo.getBusEntCache().longValue(), comboVos);
                }
                entInstCmbCol = comboVos;
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return entInstCmbCol;
    }


    /**
     * Same as getCachedEntityCombos, keyed by name with no separator: environment 4 and a name X
     * give "populateCombos4X". An unknown entity name raises a message carrying the name.
     */
    public Collection<BusEntInstCmbVo> getCachedEntityCombosByName(Integer envId, String busEntName) throws DogmaException {

        Collection<BusEntInstCmbVo> entInstCmbCol = null;
        DBConnection apiaConnection =  DBManagerUtil.getApiaConnection();
        try {
            String cacheName = "populateCombos" + envId + busEntName;
            Collection cVals = (Collection) ApiaCacheManager.getInstance().get(cacheName);
            if (cVals != null) {
                entInstCmbCol = cVals;
            } else {
                BusEntityDAO busEntDao = BusEntityDAO.getInstance();
                BusEntityVo busEntVo = busEntDao.getBusEntityVo(apiaConnection, envId, busEntName);
                if (busEntVo == null) {
                    Collection<String> collArg = new ArrayList<String>();
                    collArg.add(busEntName);
                    throw new DogmaException("ApiaWS5", collArg);
                }
                Integer modAtt = busEntVo.getAttIdTextCmb();

                BusEntInstAttributeDAO busEntInstAttDao = BusEntInstAttributeDAO.getInstance();
                Collection<BusEntInstCmbVo> comboVos = busEntInstAttDao.getBusEntInstAttributesByEntity(apiaConnection, envId, busEntVo.getBusEntId(), modAtt);
                Iterator<BusEntInstCmbVo> it = comboVos.iterator();
                while (it.hasNext()) {
                    BusEntInstCmbVo vo = it.next();
                    vo.setBusEntName(busEntVo.getBusEntName());
                    vo.setBusEntId(busEntVo.getBusEntId());
                }
                if (busEntVo.getBusEntCache() != null && busEntVo.getBusEntCache().intValue() != 0) {
                    ApiaCacheManager.getInstance().put(cacheName, busEntVo.getBusEntCache().longValue(), comboVos);
                }
                entInstCmbCol = comboVos;
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return entInstCmbCol;
    }

    /**
     * Evaluates the form's condition text. The form's own environment id and the envId argument
     * are passed to the evaluator separately. Exceptions other than the service's own are wrapped.
     */
    public boolean evaluateFormCondition(FormVo formVo, Integer envId,
                                         CompleteEntityVo completeEntityVo,
                                         CompleteProcessVo completeProcessVo,
                                         String activityId,
                                         String eventType,
                                         String tempEntityName,
                                         String polId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return ConditionEvaluator.evaluateCondition(apiaConnection, formVo.getEnvId(), formVo.getFrmCond(),
                    envId, completeEntityVo, completeProcessVo, activityId, eventType, tempEntityName, polId);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }


    /**
     * Looks the entity up through the design facade. A null result makes getBusEntId throw a
     * NullPointerException, which is wrapped like any other exception.
     */
    public Integer getBusEntityIdByName(Integer envId, String busEntName) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            BusEntityVo eVo = DesignFacade.getInstance().getBusEntityByName(apiaConnection, envId, busEntName);
            return eVo.getBusEntId();
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Opens a connection for createViewFormBeans and always closes it.
     */
    public Collection<FormBean> createFormBeans(Integer envId, UserData userData, String entityName, Integer desigInstanceId, Collection<String> forms) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return createViewFormBeans(apiaConnection, envId, userData, entityName, desigInstanceId, forms);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Builds printable HTML form beans for one entity instance, found by entity type name and
     * designation number. An unknown entity type returns an empty list. Forms are loaded by name
     * through getCompleteFormsByNames, which uses a connection of its own, and duplicates are
     * dropped by equals. Every bean shares the same attribute value map.
     */
    public Collection<HTMLFormBean> createHtmlFormBeans(DBConnection apiaConnection,Integer envId, UserData userData, String entityName, Integer desigInstanceId, Collection<String> forms) throws DogmaException {
        Collection<FormVo> formVoCol = new ArrayList<>();
        Collection<HTMLFormBean> htmlFormBeanCol = new ArrayList<>();
        HashMap<Integer, FrmFldValueVo> attributesMap = new HashMap<>();
        try {

            BusEntityDAO busentDAO = BusEntityDAO.getInstance();

            BusEntityVo busEntityVo = busentDAO.getBusEntityByName(apiaConnection, envId, entityName);

            if (busEntityVo == null) return htmlFormBeanCol;

            Integer busId = busEntityVo.getBusEntId();

            BusEntInstanceDAO busEntInstanceDAO = BusEntInstanceDAO.getInstance();
            // The designation number is turned into an instance id, which is then used to load the
            // values and is set on each bean's entity.
            Integer busEntInstId = busEntInstanceDAO.getBusEntInstIdByDesig(apiaConnection, envId, busId, desigInstanceId);

            Collection<FormVo> lst = getInstance().getCompleteFormsByNames(envId, forms);
            if (lst != null) {
                for (FormVo vo : lst) {
                    if (!formVoCol.contains(vo)) formVoCol.add(vo);
                }
            }

            attributesMap = getInstance().loadEntityAttributeValues(apiaConnection, envId, busEntInstId, null);
            if (formVoCol != null) {
                for (FormVo frmVo : formVoCol) {
                    // An empty name list turns the filter off, so every form the DAO returns for
                    // it is used.
                    if (forms.size() > 0) {
                        if (!forms.contains(frmVo.getFrmName())) continue;
                    }
                    PrintFormsBean printFormsBean = new PrintFormsBean();
                    ExecutionVo exeVo = new ExecutionVo();
                    CompleteEntityVo completeEntityVo = new CompleteEntityVo();
                    completeEntityVo.setAttributes(attributesMap);
                    completeEntityVo.setBusEntInstId(busEntInstId);
                    completeEntityVo.setBusEntTypeName(entityName);
                    completeEntityVo.setEntityVo(busEntityVo);
                    completeEntityVo.setEnvId(busEntityVo.getEnvId());
                    exeVo.setEntityVo(completeEntityVo);
                    printFormsBean.setExecutionVo(exeVo);
                    // Each HTML bean wraps a web form bean built from the same print bean, form
                    // and values, with the same true flag passed to both constructors.
                    biz.lanrevik.apia.web.bean.execution.FormBean formBean = new biz.lanrevik.apia.web.bean.execution.FormBean(printFormsBean, frmVo, attributesMap, true, userData);
                    HTMLFormBean htmlFormBean = new HTMLFormBean(formBean, printFormsBean, frmVo, attributesMap, true, userData);
                    htmlFormBeanCol.add(htmlFormBean);
                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        }

        return htmlFormBeanCol;
    }

    /**
     * Same lookup, deduplication and filtering as createHtmlFormBeans, but it builds view form
     * beans marked for printing, carrying the user's environment id.
     */
    public Collection<FormBean> createViewFormBeans(DBConnection apiaConnection,Integer envId, UserData userData, String entityName, Integer desigInstanceId, Collection<String> forms) throws DogmaException {

        Collection<FormVo> formVoCol = new ArrayList<>();
        Collection<FormBean> formBeanCol = new ArrayList<>();
        HashMap<Integer, FrmFldValueVo> attributesMap = new HashMap<>();

        try {
            //getting datas from database
            BusEntityDAO busentDAO = BusEntityDAO.getInstance();

            BusEntityVo busEntityVo = busentDAO.getBusEntityByName(apiaConnection, envId, entityName);

            if (busEntityVo == null) return formBeanCol;

            Integer busId = busEntityVo.getBusEntId();

            BusEntInstanceDAO busEntInstanceDAO = BusEntInstanceDAO.getInstance();
            Integer busEntInstId = busEntInstanceDAO.getBusEntInstIdByDesig(apiaConnection, envId, busId, desigInstanceId);

            Collection<FormVo> lst = getInstance().getCompleteFormsByNames(envId, forms);
            if (lst != null) {
                for (FormVo vo : lst) {
                    if (!formVoCol.contains(vo)) formVoCol.add(vo);
                }
            }

            attributesMap = getInstance().loadEntityAttributeValues(apiaConnection, envId, busEntInstId, null);
            if (formVoCol != null) {
                for (FormVo frmVo : formVoCol) {
                    if (forms.size() > 0) {
                        if (!forms.contains(frmVo.getFrmName())) continue;
                    }
                    ViewEntityFormsBean viewEntityFormsBean = new ViewEntityFormsBean();
                    viewEntityFormsBean.setFormPrint(true);
                    ExecutionVo exeVo = new ExecutionVo();
                    CompleteEntityVo completeEntityVo = new CompleteEntityVo();
                    completeEntityVo.setAttributes(attributesMap);
                    completeEntityVo.setBusEntInstId(busEntInstId);
                    completeEntityVo.setBusEntTypeName(entityName);
                    completeEntityVo.setEntityVo(busEntityVo);
                    completeEntityVo.setEnvId(busEntityVo.getEnvId());
                    exeVo.setEntityVo(completeEntityVo);
                    viewEntityFormsBean.setExecutionVo(exeVo);
                    // The environment id comes from the user, while the entity's environment id is
                    // set on the complete entity above.
                    viewEntityFormsBean.setEnvironmentId(userData.getEnvironmentId());
                    FormBean formBean = new FormBean(viewEntityFormsBean, frmVo, attributesMap, true, userData);
                    formBeanCol.add(formBean);
                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        }

        return formBeanCol;
    }

    /**
     * Marks every value dirty, so the next save considers all of them. A null or empty map is
     * ignored.
     */
    public void markDirty(HashMap<Integer, FrmFldValueVo> values) {
        if (values != null && values.size() > 0) {
            Iterator it = values.keySet().iterator();

            while(it.hasNext()) {
                Integer attId = (Integer) it.next();
                FrmFldValueVo fvvo = values.get(attId);
                fvvo.setDirty(true);
            }

        }
    }

    /**
     * Attribute ids used by a form, read on a connection of its own.
     */
    public Collection<Integer> getFormAttIds(Integer envId, Integer frmId) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            FormDAO dao = FormDAO.getInstance();
            return dao.getFormAttIds(apiaConnection, envId, frmId);
        } catch (DAOException e){
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Evaluates a formula against new and old value maps through the evaluator class in the eval
     * package. Only the connection is managed here, and the evaluator's exceptions pass through.
     */
    public Double computeFormResult(Integer envId, String formula, Integer anchorEntityId, Integer anchorSpec, HashMap<Integer, FrmFldValueVo> newValueVoMap, HashMap<Integer, FrmFldValueVo> oldValueVoMap) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return com.talvalor.condition.eval.ConditionEvaluator.evaluate(apiaConnection, envId,formula,anchorEntityId,anchorSpec,newValueVoMap,oldValueVoMap);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Deletes an attribute's stored values for an entity instance and commits on its own
     * connection, rolling back on a DAO error. Unlike the save methods, it is a complete
     * transaction in itself.
     */
    public void removeAttributeValue(Integer envId, Integer busEntInstId, Integer attId) throws DogmaException {

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            BusEntInstAttributeDAO busEntInstAttributeDAO = BusEntInstAttributeDAO.getInstance();
            busEntInstAttributeDAO.removeBusEntInstAttribute(apiaConnection, envId, busEntInstId, attId);
            DBManagerUtil.commit(apiaConnection);
        }catch(DAOException e){
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }finally{
            DBManagerUtil.close(apiaConnection);
        }

    }

    /**
     * Splits attributes that name a related entity into one value map per related instance, then
     * creates or confirms those instances and relates them to the parent. Children of the same
     * entity types that were not submitted are then deleted. The grouping key is name##id, where
     * id is the related instance id at that position or, when absent, minus the position. New rows
     * at positions 0, 1 and 2 therefore get keys ending ##0, ##-1 and ##-2.
     */
    private void saveAdmEntityValues(DBConnection dbDesignConnection,
                                     DBConnection dbUserDataConnection,
                                     Integer envId,
                                     Integer traId,
                                     Integer parentEntityId, HashMap<Integer, FrmFldValueVo> attValues, UserData userData) throws DAOException, DogmaException {

        Iterator it = attValues.keySet().iterator();
        HashMap<String, HashMap<Integer, FrmFldValueVo>> mapa = new HashMap<String, HashMap<Integer, FrmFldValueVo>>();
        HashMap<String, Collection<Integer>> relationEntityMap = new HashMap<String, Collection<Integer>>();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            FrmFldValueVo modalEntityVal = attValues.get(key);
            if (modalEntityVal.getAdmEntityName() != null) {

                // Each value of the attribute becomes a single-value deep copy with no row ids and
                // no related-entity name. It is stored under the attribute id in the map for its
                // instance key, and the source value is marked non-transient.
                if (modalEntityVal.getValues() != null && modalEntityVal.getValues().size() > 0) {
                    for (int i = 0; i < modalEntityVal.getValues().size(); i++) {
                        Integer relInstiintk = attValues.get(key).getAdmEntityId(i);
                        if (relInstiintk == null) {
                            relInstiintk = -Integer.valueOf(i);
                        }
                        String entityKey = attValues.get(key).getAdmEntityName() + "##" + relInstiintk;
                        attValues.get(key).setAttTransient(false);
                        HashMap<Integer, FrmFldValueVo> aux = mapa.get(entityKey);
                        if (aux == null) {
                            aux = new HashMap<Integer, FrmFldValueVo>();
                            mapa.put(entityKey, aux);
                        }
                        FrmFldValueVo frame = DeepCopy.copy(attValues.get(key));
                        frame.setAdmEntityName(null);
                        ArrayList fieldValue = new ArrayList();
                        fieldValue.add(attValues.get(key).getValue(i));
                        frame.setValues(fieldValue);
                        frame.setRowIds(new ArrayList<>());
                        aux.put(attValues.get(key).getAttId(), frame);
                    }
                }
                else {
                    // An attribute that names a related entity but has no values still registers
                    // that type with an empty id list. Unless another attribute of the type
                    // supplies instances, the clean-up pass then deletes every child of that type.
                    relationEntityMap.put(attValues.get(key).getAdmEntityName(), new ArrayList<>());
                }
            }
        }
        if (mapa != null) {
            it = mapa.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HashMap<Integer, FrmFldValueVo>> element = (Map.Entry<String, HashMap<Integer, FrmFldValueVo>>) it.next();
                String[] entityName = null;
                // The key is split back into entity name and id. The definition is looked up by
                // the name in upper case, while relationEntityMap stays keyed by the name as
                // given.
                entityName = element.getKey().split("##");
                BusEntityDAO busentDAO = BusEntityDAO.getInstance();
                Collection<Integer> entinstIds = relationEntityMap.get(entityName[0]);
                if(entinstIds == null) {
                    entinstIds = new ArrayList<Integer>();
                    relationEntityMap.put(entityName[0], entinstIds);
                }
                CompleteEntityVo completeEntityVo = new CompleteEntityVo();
                completeEntityVo.setEntityVo(busentDAO.getBusEntityByName(dbDesignConnection, envId, entityName[0].toUpperCase()));
                completeEntityVo.setAttributes(element.getValue());
                completeEntityVo.mustProcessRelations(false);
                // Redundant attributes shared by both entity definitions are copied from the
                // parent's values into this instance's map before it is saved.
                copyRedundantValues(dbDesignConnection, envId, traId, completeEntityVo.getEntityVo().getBusEntId(), attValues, element.getValue());
                // A positive id is an existing instance: it is loaded, confirmed with the new
                // values, and related to the parent with a type-2 relation row. An id of zero or
                // below creates a new instance with regStatus 0 and sync type 1, saved through
                // both connections and related the same way, using the id present after the save.
                if (Integer.parseInt(entityName[1]) > 0) {
                    completeEntityVo.setEnvId(envId);
                    completeEntityVo.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntById(dbDesignConnection, envId, Integer.valueOf(entityName[1])));
                    EntityInstanceService.getInstance().confirmEntity(completeEntityVo, userData);
                    entinstIds.add(Integer.valueOf(entityName[1]));
                    BusEntInstRelationVo relationVo = new BusEntInstRelationVo();
                    relationVo.setEnvId(envId);
                    relationVo.setBusEntInsIdA(parentEntityId);
                    relationVo.setBusEntInsIdB(Integer.valueOf(entityName[1]));
                    relationVo.setEntitySyncType(2);
                    BusEntInstRelationDAO.getInstance().synchronizeDB(dbDesignConnection, relationVo, userData.getUserId());
                }
                else {
                    completeEntityVo.setEntInstanceVo(new BusEntInstanceVo());
                    completeEntityVo.setEnvId(envId);
                    completeEntityVo.getEntInstanceVo().setEnvId(envId);
                    completeEntityVo.getEntInstanceVo().setBusEntId(completeEntityVo.getEntityVo().getBusEntId());
                    completeEntityVo.getEntInstanceVo().setRegStatus(0);
                    completeEntityVo.getEntInstanceVo().setRegUser(userData.getUserId());
                    completeEntityVo.getEntInstanceVo().setEntitySyncType(1);
                    EntityInstanceService.getInstance().saveEntityWithConnections(dbDesignConnection, dbUserDataConnection, completeEntityVo, userData);
                    entinstIds.add(completeEntityVo.getEntInstanceVo().getBusEntInstId());
                    BusEntInstRelationVo relationVo = new BusEntInstRelationVo();
                    relationVo.setEnvId(envId);
                    relationVo.setBusEntInsIdA(parentEntityId);
                    relationVo.setBusEntInsIdB(completeEntityVo.getEntInstanceVo().getBusEntInstId());
                    relationVo.setEntitySyncType(2);
                    BusEntInstRelationDAO.getInstance().synchronizeDB(dbDesignConnection, relationVo, userData.getUserId());
                }
            }
            // Clean-up pass: for each related entity type, every child of the parent that was not
            // confirmed or created above is deleted, and a type-5 relation row is sent for it.
            if(relationEntityMap != null && relationEntityMap.size() > 0) {
                it = relationEntityMap.entrySet().iterator();
                while(it.hasNext()) {

                    Map.Entry<String, Collection<Integer>> element = (Map.Entry<String, Collection<Integer>>) it.next();
                    BusEntityVo busEntA = BusEntityDAO.getInstance().getBusEntityByName(dbDesignConnection, envId, element.getKey());
                    Collection<BusEntInstanceVo> instances = BusEntInstanceDAO.getInstance().getBusEntInstancesForFather(dbDesignConnection, envId, parentEntityId, busEntA.getBusEntId());
                    Collection<Integer> entityIds = element.getValue();
                    Iterator<BusEntInstanceVo> instanceIterator = instances.iterator();
                    while(instanceIterator.hasNext()) {
                        BusEntInstanceVo buser = instanceIterator.next();
                        if(!entityIds.contains(buser.getBusEntInstId())) {
                            EntityInstanceService.getInstance().deleteEntInstance(dbDesignConnection, dbUserDataConnection, buser, true, true, userData);
                            BusEntInstRelationVo relationVo = new BusEntInstRelationVo();
                            relationVo.setEnvId(envId);
                            relationVo.setBusEntInsIdA(parentEntityId);
                            relationVo.setBusEntInsIdB(buser.getBusEntInstId());
                            relationVo.setEntitySyncType(5);
                            BusEntInstRelationDAO.getInstance().synchronizeDB(dbDesignConnection, relationVo, userData.getUserId());
                        }
                    }
                }
            }


        }
    }

    /**
     * Puts a deep copy of each attribute listed as redundant on both entity definitions into
     * modAttValues. modAttIds is read from the first entity and traAttIds from the second; since
     * only ids in both lists are copied, the order does not change the result. Example: redundant
     * lists {3, 5} and {5, 8} copy only attribute 5.
     */
    public void copyRedundantValues(DBConnection dbDesignConnection, Integer envId, Integer traBusEntIdA, Integer modBusEntIdB, HashMap<Integer, FrmFldValueVo> attValues, HashMap<Integer, FrmFldValueVo> modAttValues) throws DAOException {

        Collection<Integer> modAttIds = null;
        BusEntityDAO busentDAO = BusEntityDAO.getInstance();
        BusEntityVo busEntityVo = busentDAO.getBusEntityVo(dbDesignConnection, envId, traBusEntIdA);
        modAttIds = busEntityVo.getRedundantAttributes();

        busEntityVo = busentDAO.getBusEntityVo(dbDesignConnection, envId, modBusEntIdB);
        Collection<Integer> traAttIds = busEntityVo.getRedundantAttributes();

        if (traAttIds != null) {
            Iterator<Integer> it = traAttIds.iterator();
            while (it.hasNext()) {
                Integer id = it.next();
                if (modAttIds != null && modAttIds.contains(id)) {
                    modAttValues.put(id, DeepCopy.copy(attValues.get(id)));
                }
            }
        }
    }

    /**
     * Reads one attribute's current value for an entity instance on a connection of its own, which
     * is always closed.
     */
    public FrmFldValueVo getAttributeValueById(Integer envId, Integer entityInstanceId,
                                               Integer attId) throws DogmaException {

        FrmFldValueVo frmFldValueVo = null;

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            frmFldValueVo = BusEntInstAttributeDAO.getInstance().getAttrValueById(apiaConnection, envId, entityInstanceId, attId);

        } catch(DAOException e){
            throw new DogmaException(e);
        } finally{
            DBManagerUtil.close(apiaConnection);
        }

        return frmFldValueVo;
    }

}
