package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ArtifactsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParamDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusEntProcessDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassesDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument;
import biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import org.wfmc.x2008.xpdl21.ArtifactDocument;
import org.wfmc.x2008.xpdl21.AssociationDocument;
import org.wfmc.x2008.xpdl21.AssociationsDocument;
import org.wfmc.x2008.xpdl21.DataObjectDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;

/**
 * These maps keep their contents across calls on the same instance, so state from one document is
 * visible to the next.
 */
public class ImportXPDL {

    /**
     * Keyed by process id. The null key holds the package-level associations.
     */
    private HashMap<String, ArrayList<Dependency>> dependenciesByProcess = new HashMap<String, ArrayList<Dependency>>();
    private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
    /**
     * Maps a file name to process name, and each process name to the positional list built in
     * importProcesses.
     */
    private HashMap<String, HashMap<String, ArrayList>> processesByDocument = new HashMap<String, HashMap<String, ArrayList>>();
    /**
     * Keyed by process id. The null key holds the ids of package-level associations.
     */
    private HashMap<String, ArrayList<String>> activityIds = new HashMap<String, ArrayList<String>>();
    private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
    private HashMap<String, String> generatedIds = new HashMap<String, String>(); //Non-numeric XPDL id and the numeric id generated for it
    private HashMap<String, BusClassVo> busClassesByName = new HashMap<String, BusClassVo>();
    private HashMap<String, String> participantNames = new HashMap<String, String>();
    private boolean loaded = false;

    /**
     * Envía una petición al motor para recuperar las clases de negocio y las
     * almacena en memoria para ser usadas luego a la hora de guardar los
     * procesos

     * @param busClasses BusClases a procesar y registrar
     * @throws com.talvalor.DogmaException
     */
    private void importBusinessClasses(DBConnection connection,
            BusinessClassesDocument.BusinessClasses busClasses, UserData data) throws DogmaException {

        List xpdlBusClasses = busClasses.getBusinessClassList();
        if (xpdlBusClasses != null) {
            for (int i = 0; i < xpdlBusClasses.size(); i++) {
                BusinessClassDocument.BusinessClass busClass = (BusinessClassDocument.BusinessClass) xpdlBusClasses.get(i);
                BusClassVo busClassVo = new BusClassVo();
                busClassVo.setBusClaDesc(busClass.getBusClaDesc());
                busClassVo.setBusClaExecutable(busClass.getBusClaExec());
                busClassVo.setBusClaName(busClass.getBusClaName());
                busClassVo.setBusClaType(busClass.getBusClaType());
                busClassVo.setBusClaUrl(busClass.getBusClaUrl());
                busClassVo.setBusClaView(busClass.getBusClaView());
                if (busClass.isSetBusClaParams()) {
                    List busClaParams = busClass.getBusClaParams().getBusClaParamList();
                    Collection busClaParamVos = new ArrayList();
                    if (busClaParams != null) {
                        for (int j = 0; j < busClaParams.size(); j++) {
                            BusClaParamDocument.BusClaParam busClaParam = (BusClaParamDocument.BusClaParam) busClaParams.get(j);
                            BusClaParameterVo vo = new BusClaParameterVo();
                            // Numeric fields are set only when present in the XPDL. Absent ones
                            // keep the value object's defaults.
                            if (busClaParam.getBusClaId() != null) {
                                vo.setBusClaId(busClaParam.getBusClaId().intValue());
                            }
                            vo.setBusClaParDesc(busClaParam.getBusClaParDesc());
                            if (busClaParam.getBusClaParId() != null) {
                                vo.setBusClaParId(busClaParam.getBusClaParId().intValue());
                            }
                            if (busClaParam.getBusClaParIndex() != null) {
                                vo.setBusClaParIndex(busClaParam.getBusClaParIndex().intValue());
                            }
                            vo.setBusClaParInOut(busClaParam.getBusClaParInOut());
                            if (busClaParam.getBusClaParLength() != null) {
                                vo.setBusClaParLength(busClaParam.getBusClaParLength().intValue());
                            }
                            vo.setBusClaParName(busClaParam.getBusClaParName());
                            vo.setBusClaParType(busClaParam.getBusClaParType());
                            vo.setReadOnly(busClaParam.getReadOnly());
                            vo.setParInOutReadOnly(busClaParam.getParInOutReadOnly());
                            vo.setBinding(busClaParam.getBinding());

                            if (busClaParam.isSetBusClaParBinding()) {
                                BusClaParBindingDocument.BusClaParBinding busClaParamBinding = busClaParam.getBusClaParBinding();
                                BusClaParBindingVo busClaPbinding = new BusClaParBindingVo();
                                if (busClaParamBinding.getAttId() != null) {
                                    busClaPbinding.setAttId(busClaParamBinding.getAttId().intValue());
                                }
                                busClaPbinding.setAttLabel(busClaParamBinding.getAttLabel());
                                busClaPbinding.setAttName(busClaParamBinding.getAttName());
                                if (busClaParamBinding.getBusClaParBndId() != null) {
                                    busClaPbinding.setBusClaParBndId(busClaParamBinding.getBusClaParBndId().intValue());
                                }
                                busClaPbinding.setBusClaParBndType(busClaParamBinding.getBusClaParBndType());
                                // When the binding value attribute is absent, the element's text
                                // content is used instead.
                                if (busClaParamBinding.getBusClaParBndValue() != null) {
                                    busClaPbinding.setBusClaParBndValue(busClaParamBinding.getBusClaParBndValue());
                                } else {
                                    busClaPbinding.setBusClaParBndValue(busClaParamBinding.getStringValue());
                                }
                                if (busClaParamBinding.getBusClaParId() != null) {
                                    busClaPbinding.setBusClaParId(busClaParamBinding.getBusClaParId().intValue());
                                }
                                busClaPbinding.setBusClaParName(busClaParamBinding.getBusClaParName());
                                busClaPbinding.setBusClaParType(busClaParamBinding.getBusClaParType());
                                vo.setBusClaParBinding(busClaPbinding);
                            }
                            busClaParamVos.add(vo);
                        }
                    }
                    busClassVo.setBusClaParams(busClaParamVos);
                }

                try {
                    BusClassVo bpmnBusClass = DesignFacade.getInstance().getBpmnBusClassID(connection, data.getEnvironmentId(), busClassVo, data);
                    // Keys are upper-cased, so lookups must upper-case the name too. The engine's
                    // returned value object is stored, not the one built here.
                    busClassesByName.put(busClassVo.getBusClaName().toUpperCase(), bpmnBusClass);
                } catch (DogmaException de) {
                    throw new DogmaException(de);
                }
            }
        }
    }

    /**
     * Copies the source artifacts into a new Artifacts element of the package, rewriting ids to
     * numbers. Every call adds another Artifacts element.
     */
    private void addArtifacts(List<ArtifactDocument.Artifact> artifactList, UserData data, PackageType pkgType) {
        ArtifactsDocument.Artifacts artifacts2 = pkgType.addNewArtifacts();
        for (int i = 0; i < artifactList.size(); i++) {
            ArtifactDocument.Artifact artifact = artifactList.get(i);
            biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact artifact2 = artifacts2.addNewArtifact();
            if (artifact.getId() != null) {
                Integer id = null;
                String nId = null;
                try {
                    // A numeric id is kept as is, and a non-numeric one is replaced by the id
                    // already generated for it. If there is no mapping, the copied artifact is
                    // left without an id.
                    id = Integer.valueOf(artifact.getId());
                } catch (NumberFormatException e) {
                    nId = generatedIds.get(artifact.getId());
                    if (nId != null) {
                        id = Integer.valueOf(nId);
                    }
                }
                if (id != null) {
                    artifact2.setId(id.toString());
                }
            }
            artifact2.setName(artifact.getName());
            if (artifact.getArtifactType() != null) {
                artifact2.setArtifactType(biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact.ArtifactType.Enum.forString(artifact.getArtifactType().toString()));
            }

            // Only one of these is copied, checked in this order: text annotation, Group2, Group,
            // data object.
            if (artifact.isSetTextAnnotation()) {
                artifact2.setTextAnnotation(artifact.getTextAnnotation());
            } else if (artifact.isSetGroup2()) {
                artifact2.setGroup2(artifact.getGroup2());
            } else if (artifact.isSetGroup()) {
                artifact2.setGroup(artifact.getGroup());
            } else if (artifact.isSetDataObject()) {
                DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                DataObjectDocument.DataObject dataObject2 = artifact2.addNewDataObject();
                if (dataObject.getId() != null) {
                    Integer id = null;
                    try {
                        id = Integer.valueOf(dataObject.getId());
                    } catch (NumberFormatException e) {
                        // This generated id is not stored in generatedIds, so other elements that
                        // refer to this data object by its original id are not remapped. The same
                        // applies to data field ids below.
                        id = generateUniqueId().intValue();
                    }
                    if (id != null) {
                        dataObject2.setId(id.toString());
                    }
                }
                dataObject2.setName(dataObject.getName());
                dataObject2.setState(dataObject.getState());
                List dataFields = dataObject.getDataFieldList();
                if (dataFields != null && dataFields.size() > 0) {
                    for (int j = 0; j < dataFields.size(); j++) {
                        DataObjectDocument.DataObject.DataField dataField = (DataObjectDocument.DataObject.DataField) dataFields.get(j);
                        DataObjectDocument.DataObject.DataField dataField2 = dataObject2.addNewDataField();
                        if (dataField.getId() != null) {
                            Integer id = null;
                            try {
                                id = Integer.valueOf(dataField.getId());
                            } catch (NumberFormatException e) {
                                id = generateUniqueId().intValue();
                            }
                            if (id != null) {
                                dataField2.setId(id.toString());
                            }
                        }
                    }
                }
            }

            if (artifact.isSetObject()) {
                artifact2.setObject(artifact.getObject());
            }
            if (artifact.isSetNodeGraphicsInfos()) {
                List nodeGrInfos = artifact.getNodeGraphicsInfos().getNodeGraphicsInfoList();
                if (nodeGrInfos != null && nodeGrInfos.size() > 0) {
                    for (int j = 0; j < nodeGrInfos.size(); j++) {
                        NodeGraphicsInfoDocument.NodeGraphicsInfo nodeGrInfo = (NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGrInfos.get(j);
                        if (nodeGrInfo.isSetLaneId()
                                && nodeGrInfo.getLaneId() != null) {
                            Integer id = null;
                            try {
                                id = Integer.valueOf(nodeGrInfo.getLaneId());
                            } catch (NumberFormatException e) {
                                // The lookup result is parsed directly, so the generated id must
                                // exist for this lane.
                                id = Integer.valueOf(generatedIds.get(nodeGrInfo.getLaneId()));
                            }
                            if (id != null) {
                                // This rewrites the lane id on the source document's own
                                // NodeGraphicsInfo, and it must happen before the copy below,
                                // because the whole NodeGraphicsInfos element is copied as it
                                // stands. A non-numeric lane id is expected to already have an
                                // entry in generatedIds.
                                nodeGrInfo.setLaneId(id.toString());
                            }
                        }
                    }
                }
                artifact2.setNodeGraphicsInfos(artifact.getNodeGraphicsInfos());
            }
        }
    }

    /**
     * Registers each artifact of the package document with the engine. The first failure is logged
     * and rethrown, so the remaining artifacts are not registered.
     */
    private void registerArtifacts(DBConnection connection, ArtifactsDocument.Artifacts artifacts, UserData data) throws DogmaException {
        List listArtifacts = artifacts.getArtifactList();
        if (listArtifacts != null && listArtifacts.size() > 0) {
            ArrayList<biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact> executedA = new ArrayList<biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact>();
            for (int i = 0; i < listArtifacts.size(); i++) {
                biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact artifact = (biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact) listArtifacts.get(i);
                executedA.add(artifact);
                ArtifactVo vo = new ArtifactVo();
                vo.setArtName(artifact.getName());
                // Every artifact must carry a type here.
                vo.setArtType(artifact.getArtifactType().toString());

                if (artifact.isSetDataObject()) {
                    DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                    vo.setDataObjId(dataObject.getId());
                    vo.setDataObjName(dataObject.getName());
                    vo.setDataObjState(dataObject.getState());
                }
                if (artifact.isSetTextAnnotation()) {
                    vo.setTextAnnotation(artifact.getTextAnnotation());
                }
                if (artifact.isSetGroup()) {
                    vo.setGroupName(artifact.getGroup().getName());
                } else if (artifact.isSetGroup2()) {
                    vo.setGroupName(artifact.getGroup2());
                }
                try {
                    DesignFacade.getInstance().getBpmnArtifactID(connection, data.getEnvironmentId(), vo, data);
                    vo.getArtId();
                } catch (DogmaException de) {
                    System.out.println("El artefacto " + vo.getArtName() + " ya existe en Apia.");
                    throw de;
                }
            }
        }
    }

    /**
     * Adds numeric-id copies of the artifacts to the package, then registers each source artifact
     * with the engine. The first failure stops the loop and is rethrown.
     */
    private void importArtifacts(DBConnection connection, org.wfmc.x2008.xpdl21.ArtifactsDocument.Artifacts artifacts,
            UserData data, PackageType pkgType) throws DogmaException {
        List listArtifacts = artifacts.getArtifactList();
        if (listArtifacts != null && listArtifacts.size() > 0) {
            addArtifacts(listArtifacts, data, pkgType);
            ArrayList<ArtifactDocument.Artifact> executedA = new ArrayList<ArtifactDocument.Artifact>();
            for (int i = 0; i < listArtifacts.size(); i++) {
                ArtifactDocument.Artifact artifact = (ArtifactDocument.Artifact) listArtifacts.get(i);
                executedA.add(artifact);
                ArtifactVo vo = new ArtifactVo();
                vo.setArtName(artifact.getName());
                vo.setArtType(artifact.getArtifactType().toString());

                if (artifact.isSetDataObject()) {
                    DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                    // The data object id is passed as it appears in the source XPDL, not the
                    // rewritten numeric id.
                    vo.setDataObjId(dataObject.getId());
                    vo.setDataObjName(dataObject.getName());
                    vo.setDataObjState(dataObject.getState());
                }
                if (artifact.isSetTextAnnotation()) {
                    vo.setTextAnnotation(artifact.getTextAnnotation());
                }
                if (artifact.isSetGroup()) {
                    vo.setGroupName(artifact.getGroup().getName());
                } else if (artifact.isSetGroup2()) {
                    vo.setGroupName(artifact.getGroup2());
                }
                try {
                    DesignFacade.getInstance().getBpmnArtifactID(connection, data.getEnvironmentId(), vo, data);
                    vo.getArtId();
                } catch (DogmaException de) {
                    System.out.println("El artefacto " + vo.getArtName() + " ya existe en Apia.");
                    throw de;
                }
            }
        }
    }

    /**
     * Turns package-level associations into dependencies and records their ids, copying them into
     * the package only once.
     */
    private void importAssociations(DBConnection connection, AssociationsDocument.Associations associations, UserData data, PackageType pkgType) {

        List listAssoc = associations.getAssociationList();
        if (listAssoc != null && listAssoc.size() > 0) {

            // The package receives a copy only when it has no Associations element yet, so
            // repeated calls do not add a second one. Dependencies and ids are still collected on
            // every call.
            if (!pkgType.isSetAssociations()) {
                this.addAssociations(listAssoc, data, pkgType);
            }
            ArrayList<String> listAssocIds = new ArrayList<String>();
            ArrayList<Dependency> listDependencies = new ArrayList<Dependency>();
            for (int i = 0; i < listAssoc.size(); i++) {
                AssociationDocument.Association assoc = (AssociationDocument.Association) listAssoc.get(i);
                listAssocIds.add(assoc.getId());
                assoc.getConnectorGraphicsInfos();

                Dependency dep = new Dependency();
                dep.setDepId(assoc.getId());
                // Source, target and id keep the original XPDL values, not the numeric ids that
                // addAssociations writes into the package copy.
                dep.setFrom(assoc.getSource());
                dep.setTo(assoc.getTarget());
                dep.setName(StringUtil.escapeXML(assoc.getName()));
                dep.setLoopback(false);
                dep.setWizard(false);
                // The association direction must be present here. addAssociations copies it only
                // when it is set.
                dep.setDirection(assoc.getAssociationDirection().toString());
                dep.setIsAssociation(true);
                listDependencies.add(dep);
            }

            // Associations belong to the package, not to a process, so they are collected under
            // the null key. A missing or empty list is replaced, and a non-empty one is extended.
            ArrayList<Dependency> deps2 = this.dependenciesByProcess.get(null);
            if (deps2 != null && deps2.size() > 0) {
                deps2.addAll(listDependencies);
            } else {
                dependenciesByProcess.put(null, listDependencies);
            }

            // Association ids are kept under the null key next to the activity ids, using the same
            // merge rule as the dependencies.
            ArrayList<String> actIds = this.activityIds.get(null);
            if (actIds != null && actIds.size() > 0) {
                actIds.addAll(listAssocIds);
            } else {
                activityIds.put(null, listAssocIds);
            }
        }

    }

    /**
     * Copies associations into a new Associations element of the package. The id, source and
     * target are made numeric and each new number is recorded in generatedIds.
     */
    private void addAssociations(List<AssociationDocument.Association> associationList, UserData data, PackageType pkgType) {
        AssociationsDocument.Associations associations = pkgType.addNewAssociations();
        for (int i = 0; i < associationList.size(); i++) {
            AssociationDocument.Association association = associationList.get(i);
            AssociationDocument.Association association2 = associations.addNewAssociation();
            Integer id = null;
            try {
                id = Integer.valueOf(association.getId());
            } catch (NumberFormatException e) {
                // The new numeric id is recorded under the original id, so addArtifacts and later
                // source and target lookups resolve the same element to the same number.
                id = generateUniqueId().intValue();
                generatedIds.put(association.getId(), id.toString());
            }
            if (id != null) {
                association2.setId(id.toString());
            }
            // A non-numeric source is looked up in generatedIds first. Only when there is no entry
            // is a new number generated and recorded, so every association pointing at the same
            // element gets the same number. For example, the first "StartEvent_1" might get 1001,
            // and a later association with that source also gets "1001".
            String sId = association.getSource();
            try {
                id = Integer.valueOf(sId);
            } catch (NumberFormatException e) {
                String pName = (String) generatedIds.get(sId);
                if (pName != null) {
                    sId = pName;
                } else {
                    id = generateUniqueId().intValue();
                    generatedIds.put(sId, id.toString());
                    sId = id.toString();
                }
            }
            association2.setSource(sId);

            String tId = association.getTarget();
            try {
                id = Integer.valueOf(tId);
            } catch (NumberFormatException e) {
                String pName = (String) generatedIds.get(tId);
                if (pName != null) {
                    tId = pName;
                } else {
                    id = generateUniqueId().intValue();
                    generatedIds.put(tId, id.toString());
                    tId = id.toString();
                }
            }
            association2.setTarget(tId);

            association2.setName(association.getName());
            if (association.isSetAssociationDirection()) {
                association2.setAssociationDirection(AssociationDocument.Association.AssociationDirection.Enum.forString(association.getAssociationDirection().toString()));
            }

            if (association.isSetObject()) {
                association2.setObject(association.getObject());
            }
            if (association.isSetConnectorGraphicsInfos()) {
                association2.setConnectorGraphicsInfos(association.getConnectorGraphicsInfos());
            }

        }
    }

    /**
     * Recorre la lista de procesos y crea las variables asociadas y los pcss
     * dentro del paquete
     *
     * @throws com.talvalor.DogmaException
     */
    private void importProcesses(DBConnection connection, WorkflowProcessesDocument.WorkflowProcesses processes, UserData data,
            String filename, boolean importAll, String proName, PackageDocument pkg, boolean includePro, boolean makeProPublic,
            Integer busEntId, String appFolderId, Collection busClapars, Collection<MonProFormVo> forms, Collection<ObjAccessVo> objAccess, Boolean pActive,
            String pNote, ProDefinitionVo pDefinition, boolean useBuzEntity, Collection<DocTypePermittedVo> docTypes) throws DogmaException {

        List listPro = processes.getWorkflowProcessList();
        if (listPro != null && listPro.size() > 0) {
            // For an XMLBeans document, toString yields its XML text, so this holds the serialized
            // package rather than a name.
            String pkgName = pkg.toString();
            HashMap<String, ArrayList> processList = new HashMap<String, ArrayList>();
            for (int i = 0; i < listPro.size(); i++) {
                boolean execute = false;

                ProcessType process = (ProcessType) listPro.get(i);
                // The converted name is written back into the process before its children are
                // imported, so everything below sees the database form.
                String pName = toDbName(process.getName());

                process.setName(pName);
                process.getProDesc();

                ParticipantsDocument.Participants participants = process.getParticipants();
                if (participants != null) {
                    // Participants are stored before data fields, assignments and activities are
                    // imported.
                    storeParticipants(connection, participants, data, process.getId());
                }

                biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields dataFields = process.getDataFields();
                if (dataFields != null) {
                    // pDefinition must not be null, because its project id is read for data fields
                    // and activities.
                    importApiaDataFields(connection, dataFields, data, null, process.getId(), pName, pDefinition.getPrjId());
                }

                AssignmentsDocument.Assignments assignments = process.getAssignments();
                if (assignments != null) {
                    importAssignments(connection, assignments, data, null, false, process.getId(), pName);
                }
                // A single ProcessChildren is shared by the activities of every activity set and
                // by the top-level activities of this process.
                ProcessChildren prlEval = new ProcessChildren();
                ArrayList listActivities = new ArrayList();
                ArrayList listActDeps = new ArrayList();
                ActivitySetsDocument.ActivitySets actSets = process.getActivitySets();
                if (actSets != null && actSets.getActivitySetList() != null && actSets.getActivitySetList().size() > 0) {
                    List activitySets = actSets.getActivitySetList();
                    for (int j = 0; j < activitySets.size(); j++) {
                        ActivitySetDocument.ActivitySet actSet = (ActivitySetDocument.ActivitySet) activitySets.get(j);
                        actSet.setName(toDbName(actSet.getName()));
                        if (actSet.isSetActivities() && actSet.getActivities().getActivityList() != null) {
                            ArrayList log = importActivities(connection, actSet.getActivities(), data, process.getId(), pName, prlEval, listActDeps, pDefinition.getPrjId());
                            listActivities.addAll(log);
                        }

                        if (actSet.isSetTransitions() && actSet.getTransitions().getTransitionList() != null) {
                            // Each activity set's result replaces execute, so among the sets only
                            // the last one with transitions decides the value.
                            execute = importTransitions(connection, actSet.getTransitions(), data, process.getId(), pName);
                        }
                    }
                }

                ActivitiesDocument.Activities activities = process.getActivities();
                if (activities != null) {
                    ArrayList log = importActivities(connection, activities, data, process.getId(), pName, prlEval, listActDeps, pDefinition.getPrjId());
                    listActivities.addAll(log);
                }

                TransitionsDocument.Transitions transitions = process.getTransitions();
                if (transitions != null) {
                    if (transitions.getTransitionList() != null && transitions.getTransitionList().size() > 0) {
                        boolean execute2 = importTransitions(connection, transitions, data, process.getId(), pName);
                        // Top-level transitions can only switch execute on. They never clear a
                        // true value that came from the activity sets.
                        if (!execute) {
                            execute = execute2;
                        }
                    }
                }
                if (execute) {
                    // Readers of processesByDocument depend on this order of elements: 0 the
                    // converted process name, 1 the XPDL process id, 2 the ProcessChildren, 3
                    // Boolean false, 4 the status, 5 appFolderId, 6 the process action.
                    ArrayList merge = new ArrayList();
                    merge.add(pName);
                    merge.add(process.getId());
                    prlEval.setChilds(listActivities);

                    merge.add(prlEval);
                    merge.add(new Boolean(false));
                    merge.add(process.getStatus());

                    merge.add(appFolderId);
                    merge.add(process.getProAction());
                    processList.put(pName, merge);
                    // A caller-supplied business entity id takes precedence. Otherwise the id
                    // comes from the registered process's BusEntProcess, if it has one.
                    if (busEntId == null) {
                        BusEntProcessDocument.BusEntProcess busEnt = process.getBusEntProcess();
                        if (busEnt != null && busEnt.getBusEntId() != null) {
                            busEntId = Integer.valueOf(busEnt.getBusEntId().intValue());
                        }
                    }
                    // only the first process with transitions is registered
                    break;
                }

            }
            // The first import of a given file name wins. Later calls with the same name keep the
            // earlier map.
            if (!processesByDocument.containsKey(filename)) {
                processesByDocument.put(filename, processList);
            }

            // createProcesses receives the full process list, and references are remapped only
            // after creation has finished.
            createProcesses(connection, data, filename, importAll, proName, listPro, pkgName, includePro, makeProPublic, pkg, busEntId, busClapars, forms, objAccess, pActive, pNote, pDefinition, useBuzEntity, docTypes);
            remapProcessReferences(connection, pkg, data);

        }

    }

    /**
     * Looks up a business entity by name in the user's environment. An existing entity is returned
     * unchanged and prjId is ignored. Otherwise a new one is inserted in that project.
     */
    private Integer findOrCreateBusEntity(String busEntName, UserData data, Integer prjId) throws DogmaException {
        BusEntityVo vo = new BusEntityVo();
        BusEntityVo tmp = CoreFacade.getInstance().getBusEntityByName(busEntName, data.getEnvironmentId());
        if (tmp != null) {
            vo = tmp;
        } else {
            vo.setBusEntName(busEntName);
            vo.setBusEntTitle(busEntName);
            vo.setBusEntIdeNum("A");
            vo.setBusEntIdePre("N");
            vo.setBusEntIdePos("N");
            vo.setBusEntAdminType("P");
            vo.setPrjId(prjId);
            // Both definitions are the same document, an empty ENTITY_DEFINITION holding an empty
            // EVENTS element.
            String xmlEuml = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
            String xmlXsnr = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
            CoreFacade.getInstance().insertBusEntity(vo, null, null, null, null, null, null, null, xmlEuml, xmlXsnr, null, null, null, null, null, false, false, null, null, null, data);
            // When the current thread carries a permsProjVo collection, the new entity is added to
            // it. Existing entities are never added.
            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
            if (permsProjVo != null) {
                permsProjVo.add(vo);
            }
        }
        // For a new entity, this is the id carried by vo after insertion.
        return vo.getBusEntId();
    }

}
