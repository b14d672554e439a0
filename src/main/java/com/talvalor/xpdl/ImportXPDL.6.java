package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.EventDocument;
import biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.TransitionDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionRefsDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerMultipleDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerResultMessageDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerTimerDocument;
import biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.apache.xmlbeans.XmlString;
import org.wfmc.x2008.xpdl21.AssignmentDocument;
import org.wfmc.x2008.xpdl21.ConditionDocument;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.ExpressionType;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.PoolsDocument;
import org.wfmc.x2008.xpdl21.ResultMultipleDocument;
import org.wfmc.x2008.xpdl21.SplitDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.TransitionRefDocument;
import org.wfmc.x2008.xpdl21.TransitionRestrictionDocument;
import org.wfmc.x2008.xpdl21.TransitionRestrictionsDocument;
import org.wfmc.x2008.xpdl21.TriggerIntermediateMultipleDocument;

/**
 * Importa documentos XPDL 2.1 al formato XPDL de Apia.
 */
public class ImportXPDL
{

    /**
     * Maps a source activity set id to the id of a process with the same name that already exists
     * in Apia.
     */
    private HashMap<String, String> activitySetIdMap = new HashMap<String, String>(); // Guarda los Id de los subprocesos y el Id del proceso existente
    private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
    private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
    /**
     * Maps each non-numeric source id to the numeric id generated for it during this import,
     * stored as text.
     */
    private HashMap<String, String> generatedIds = new HashMap<String, String>();
    private HashSet<String> visitedNames = new HashSet<String>();
    private HashMap<String, String> participantNames = new HashMap<String, String>();
    private boolean loaded = false;

    /**
     * Logs the process name in upper case and rethrows, so the caller still sees the failure.
     */
    private void updateProcessMap(DBConnection con, ProDefinitionVo proDef, String path, String apiaVersion) throws DogmaException
    {
        try
        {
            DesignFacade.getInstance().updateBpmnXPDLProcessMap(con, path, apiaVersion, proDef);
        } catch (DogmaException de)
        {
            System.out.println("No se pudo actualizar el proceso " + proDef.getProName().toUpperCase() + " en Apia.");
            throw de;
        }
    }

    /**
     * Importa los procesos de un documento XPDL
     *
     * @param con Conexion a la base de datos.
     * @param xmlXPDL Documento XPDL destino
     * @param processes Procesos a importar
     * @param usrDat UsuarioDTO importador
     * @param pools Pools del paquete
     * @param isBPM Boolean: importación desde BPM
     * @return el documento XPDL resultante como texto
     * @throws DogmaException
     */
    private String importProcesses(DBConnection con, PackageDocument xmlXPDL, List<org.wfmc.x2008.xpdl21.ProcessType> processes, UserData usrDat, PoolsDocument.Pools pools, boolean isBPM) throws DogmaException
    {
        PackageType xpdlPackage = xmlXPDL.getPackage();
        WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = xpdlPackage.addNewWorkflowProcesses();

        // Recorre los procesos importando sus datos
        for (int k = 0; k < processes.size(); k++)
        {
            // Determina si el proceso tiene transiciones, sino no lo importa
            org.wfmc.x2008.xpdl21.ProcessType currentProcess = processes.get(k);
            // A process with no transitions is skipped before anything is added to the package, so
            // it gets no WorkflowProcess and no generated id.
            if (currentProcess.isSetTransitions())
            {
                org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions transitions = currentProcess.getTransitions();
                if (transitions.getTransitionList() == null || transitions.getTransitionList().size() <= 0)
                {
                    // No importa un proceso sin transiciones
                    continue;
                }
            } else
            {
                // No importa un proceso sin transiciones
                continue;
            }

            // Crea el proceso en el paquete
            ProcessType newProcess = workflowProcesses.addNewWorkflowProcess();

            // Id (requerido)
            Integer proID = null;
            boolean changedPools = false;
            try
            {
                // Numeric ids are reused. Any other id, including an empty one, is replaced by a
                // generated number.
                proID = Integer.valueOf(currentProcess.getId());
            } catch (NumberFormatException nfe)
            {
                // Si el Id no es numérico
                proID = this.generateUniqueId();
                // The original id is kept as the key so that later transitions and pools that
                // still name it can be rewritten to the generated number.
                generatedIds.put(currentProcess.getId(), proID.toString());
                changedPools = true;
            }
            if (proID != null)
            {
                newProcess.setId(proID.toString());
                // Pools are rewritten only when the process id was replaced; a numeric id is
                // reused as is and the pools already match it.
                if (changedPools && pools != null)
                {
                    List<PoolDocument.Pool> poollist = pools.getPoolList();
                    if (poollist != null && poollist.size() > 0)
                    {
                        for (int i = 0; i < poollist.size(); i++)
                        {
                            PoolDocument.Pool pool = poollist.get(i);
                            if (pool.isSetProcess())
                            {
                                // The match ignores case. Pools that name a different process are
                                // left untouched.
                                if (pool.getProcess().equalsIgnoreCase(currentProcess.getId()))
                                {
                                    pool.setProcess(proID.toString());
                                }
                            } else
                            {
                                // A pool with no process is given this process's id. After that it
                                // counts as set, so only the first process whose id is replaced
                                // claims such pools.
                                pool.setProcess(proID.toString());
                            }
                        }
                        // This replaces the package's pools with the edited list, so the rewritten
                        // references reach the resulting document.
                        xpdlPackage.setPools(pools);
                    }
                }
            }

            // Nombre (requerido)
            String name = "MAIN_PROCESS_" + (new Date()).getTime();
            // Without a name the default is "MAIN_PROCESS_" followed by the current time in
            // milliseconds.
            if (currentProcess.getName() != null && currentProcess.getName().length() > 0)
            {
                name = toDbName(currentProcess.getName());
            }
            // The title keeps the source name as it was, even when it is null or empty, while the
            // name is normalized.
            newProcess.setProTitle(currentProcess.getName());
            newProcess.setName(name);

            // Participants
            if (currentProcess.isSetParticipants())
            {
                org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants parts = currentProcess.getParticipants();
                // Each container element is added only when the source has at least one entry, so
                // empty lists leave no empty element behind.
                if (parts.getParticipantList() != null && parts.getParticipantList().size() > 0)
                {
                    copyParticipants(currentProcess.getParticipants(), newProcess.addNewParticipants(), usrDat);
                }
            }

            // DataFields
            if (currentProcess.isSetDataFields())
            {
                org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields = currentProcess.getDataFields();
                if (dataFields.getDataFieldList() != null && dataFields.getDataFieldList().size() > 0)
                {
                    copyDataFields(currentProcess.getDataFields(), newProcess.addNewDataFields(), usrDat);
                }
            }
            // Activity Sets
            if (currentProcess.isSetActivitySets())
            {
                org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets actSets = currentProcess.getActivitySets();
                if (actSets.getActivitySetList() != null && actSets.getActivitySetList().size() > 0)
                {
                    // Activity sets are imported before the process's own activities and
                    // transitions. This way the ids they replace are registered first.
                    importActivitySets(con, actSets, newProcess.addNewActivitySets(), usrDat, newProcess, currentProcess, xmlXPDL, isBPM);
                }
            }
            // Activities
            if (currentProcess.isSetActivities() && currentProcess.getActivities().getActivityList() != null && currentProcess.getActivities().getActivityList().size() > 0)
            {
                org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities oldActivities = currentProcess.getActivities();
                ActivitiesDocument.Activities newActivities = newProcess.addNewActivities();
                List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> activities = oldActivities.getActivityList();
                if (activities != null && activities.size() > 0)
                {
                    importActivities(con, activities, newActivities, usrDat, newProcess, currentProcess, xmlXPDL);
                }
            }
            // Transitions
            if (currentProcess.isSetTransitions() && currentProcess.getTransitions().getTransitionList() != null && currentProcess.getTransitions().getTransitionList().size() > 0)
            {
                org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions oldTransitions = currentProcess.getTransitions();
                TransitionsDocument.Transitions newTransitions = newProcess.addNewTransitions();
                List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> transitions = oldTransitions.getTransitionList();
                if (transitions != null && transitions.size() > 0)
                {
                    // Transitions are imported after activity sets and activities so that the ids
                    // those steps replaced are already in generatedIds when importTransitions
                    // resolves From and To.
                    importTransitions(transitions, newTransitions, usrDat, isBPM);
                }
            }
            // Assignments
            if (currentProcess.isSetAssignments())
            {
                org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments = currentProcess.getAssignments();
                if (oldAssignments.getAssignmentList() != null && oldAssignments.getAssignmentList().size() > 0)
                {
                    importAssignments(oldAssignments, newProcess.addNewAssignments());
                }
            }
            // Objects
            if (currentProcess.isSetObject())
            {
                newProcess.setObject(currentProcess.getObject());
            }
        }

        // The whole package is serialized, including anything it already held before these
        // processes were added.
        return xmlXPDL.toString();
    }

    private void importActivitySets(DBConnection con, org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets oldActivitySets, ActivitySetsDocument.ActivitySets newActivitySets, UserData usrDat, ProcessType newProcess, org.wfmc.x2008.xpdl21.ProcessType currentProcess, PackageDocument xmlXPDL, boolean isBPM) throws DogmaException
    {
        List<org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet> activitySets = oldActivitySets.getActivitySetList();
        if (activitySets != null && activitySets.size() > 0)
        {
            for (int k = 0; k < activitySets.size(); k++)
            {
                org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet actSet = activitySets.get(k);

                ActivitySetDocument.ActivitySet newActSet = newActivitySets.addNewActivitySet();

                // Id (requerido)
                Integer actSetId = null;
                try
                {
                    actSetId = Integer.valueOf(actSet.getId());
                } catch (NumberFormatException nfe)
                {
                    // Si el Id no es numérico
                    actSetId = this.generateUniqueId();
                    // The generated value stays in generatedIds even when an existing process with
                    // the same name replaces the id below. Transitions that name the original id
                    // therefore resolve to the generated number.
                    generatedIds.put(actSet.getId(), actSetId.toString());
                }
                String name = toDbName(actSet.getName());
                // The normalized name is also written back into the source activity set, because
                // the lookup below reads the name from it.
                actSet.setName(name);
                newActSet.setName(name);

                // An activity set whose name matches a process already in the user's environment
                // takes that process's id instead of its own.
                ProcessVo existentPro = CoreFacade.getInstance().getProcess(usrDat.getEnvironmentId(), actSet.getName());
                if (existentPro != null)
                {
                    // The key is the activity set's id before it is overwritten on the next line.
                    activitySetIdMap.put(actSet.getId(), existentPro.getProId().toString());
                    actSet.setId(existentPro.getProId().toString());
                    newActSet.setId(existentPro.getProId().toString());
                } else if (actSetId != null)
                {
                    newActSet.setId(actSetId.toString());
                }
                // Activities
                if (actSet.isSetActivities() && actSet.getActivities().getActivityList() != null && actSet.getActivities().getActivityList().size() > 0)
                {
                    org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities oldActivities = actSet.getActivities();
                    ActivitiesDocument.Activities newActivities = newActSet.addNewActivities();
                    List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> activities = oldActivities.getActivityList();
                    importActivities(con, activities, newActivities, usrDat, newProcess, currentProcess, xmlXPDL);
                }

                // Transitions
                if (actSet.isSetTransitions() && actSet.getTransitions().getTransitionList() != null && actSet.getTransitions().getTransitionList().size() > 0)
                {
                    org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions oldTransitions = actSet.getTransitions();
                    TransitionsDocument.Transitions newTransitions = newActSet.addNewTransitions();
                    List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> transitions = oldTransitions.getTransitionList();
                    if (transitions != null && transitions.size() > 0)
                    {
                        importTransitions(transitions, newTransitions, usrDat, isBPM);
                    }
                }
            }
        }
    }

    /**
     * Ids that are not numeric are replaced here but not recorded in generatedIds, so nothing else
     * can map back to them.
     */
    private void importTransitions(List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> oldTransitions, TransitionsDocument.Transitions newTransitions, UserData usrDat, boolean isBPM)
    {
        // usrDat nuca se ocupa
        for (int k = 0; k < oldTransitions.size(); k++)
        {
            // Agrega una transición al proceso
            org.wfmc.x2008.xpdl21.TransitionDocument.Transition oldTransition = oldTransitions.get(k);

            TransitionDocument.Transition newTransition = newTransitions.addNewTransition();

            // Id (requerido)
            Integer id = null;
            try
            {
                id = Integer.valueOf(oldTransition.getId());
            } catch (NumberFormatException nfe)
            {
                // Si el Id no es numérico
                id = this.generateUniqueId();
            }
            // After the catch the id always holds a value, either parsed or generated.
            if (id != null)
            {
                newTransition.setId(id.toString());
            }

            // Name (opcional)
            String name = oldTransition.getName();
            if (name != null)
            {
                // The name is unescaped with the same replacements as the condition. For example,
                // "Yes &amp; No" becomes "Yes & No". A null name is passed through as null.
                name = name.replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            }
            newTransition.setName(name);

            // From (opcional)
            String from = oldTransition.getFrom();
            try
            {
                Integer.valueOf(from);
            } catch (NumberFormatException nfe)
            {
                // A reference that is not numeric is looked up in generatedIds, which holds only
                // the ids replaced so far in this import, for example activity set ids recorded
                // before this call. A reference with no entry there, or a missing one, is written
                // as null.
                from = generatedIds.get(from);
            }
            newTransition.setFrom(from);

            // To (opcional)
            String to = oldTransition.getTo();
            try
            {
                Integer.valueOf(to);
            } catch (NumberFormatException nfe)
            {
                to = generatedIds.get(to);
            }
            newTransition.setTo(to);

            // Condition (opcional)
            if (oldTransition.isSetCondition() && oldTransition.getCondition().isSetExpression())
            {
                ConditionDocument.Condition oldCondition = oldTransition.getCondition();
                String expression = oldCondition.getExpression().toString();
                expression = extractFragment(expression);
                // When the import comes from BPM the expression skips translateCondition and only
                // has its fragment extracted, trimmed and unescaped.
                if (!isBPM)
                {
                    expression = translateCondition(expression);
                }
                // The entities are replaced in this order. For example, "a &lt; b" becomes "a < b"
                // and "x &amp; y" becomes "x & y".
                expression = expression.trim().replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                XmlString xStr = XmlString.Factory.newInstance();
                xStr.setStringValue(expression);
                // The source condition is changed in place and then set on the new transition, so
                // the input document also ends up holding the processed expression.
                oldCondition.getExpression().set(xStr);
                newTransition.setCondition(oldCondition);
            }

            // Assignments (opcional)
            if (oldTransition.isSetAssignments())
            {
                org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments = oldTransition.getAssignments();
                AssignmentsDocument.Assignments newAssignments = newTransition.addNewAssignments();
                importAssignments(oldAssignments, newAssignments);
            }
            // Object (opcional)
            if (oldTransition.isSetObject())
            {
                newTransition.setObject(oldTransition.getObject());
            }
            // ConnectorGraphics (opcional)
            if (oldTransition.isSetConnectorGraphicsInfos())
            {
                newTransition.setConnectorGraphicsInfos(oldTransition.getConnectorGraphicsInfos());
            }
        }
    }

    /**
     * Join, Split and the transition refs are copied only when present in the source, even the
     * parts marked as required.
     */
    private void importTransitionRestrictions(TransitionRestrictionsDocument.TransitionRestrictions oldTransitionRestrictions, biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionsDocument.TransitionRestrictions newTransitionRestrictions)
    {
        List<TransitionRestrictionDocument.TransitionRestriction> transitionRestrictions = oldTransitionRestrictions.getTransitionRestrictionList();
        if (transitionRestrictions != null && transitionRestrictions.size() > 0)
        {
            for (int k = 0; k < transitionRestrictions.size(); k++)
            {
                // Agrega una restricción de transición al proceso
                TransitionRestrictionDocument.TransitionRestriction restriction = transitionRestrictions.get(k);

                biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionDocument.TransitionRestriction newRestriction = newTransitionRestrictions.addNewTransitionRestriction();

                // Join (opcional)
                if (restriction.isSetJoin())
                {
                    newRestriction.setJoin(restriction.getJoin());
                }

                // Split (opcional)
                if (restriction.isSetSplit())
                {
                    SplitDocument.Split oldSplit = restriction.getSplit();
                    biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split newSplit = newRestriction.addNewSplit();

                    // ExclusiveType (opcional)
                    if (oldSplit.isSetExclusiveType())
                    {
                        // The split type and exclusive type are carried across by their text, so
                        // they must exist in the Apia enumeration.
                        newSplit.setExclusiveType(biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split.ExclusiveType.Enum.forString(oldSplit.getExclusiveType().toString()));
                    }

                    // OutgoingCondition (opcional)
                    if (oldSplit.isSetOutgoingCondition())
                    {
                        newSplit.setOutgoingCondition(oldSplit.getOutgoingCondition());
                    }

                    // Type (requerido)
                    if (oldSplit.isSetType())
                    {
                        newSplit.setType(biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split.Type.Enum.forString(oldSplit.getType().toString()));
                    }

                    // TransitionRef (requerido)
                    if (oldSplit.isSetTransitionRefs())
                    {
                        org.wfmc.x2008.xpdl21.TransitionRefsDocument.TransitionRefs oldTransitionRefs = oldSplit.getTransitionRefs();
                        List<TransitionRefDocument.TransitionRef> transitionRefs = oldTransitionRefs.getTransitionRefList();
                        TransitionRefsDocument.TransitionRefs newTransitionRefs = newSplit.addNewTransitionRefs();
                        if (transitionRefs != null && transitionRefs.size() > 0)
                        {
                            for (int l = 0; l < transitionRefs.size(); l++)
                            {
                                // Agrega una referencia de transición a la restricción
                                TransitionRefDocument.TransitionRef transitionRef = transitionRefs.get(l);

                                biz.lanrevik.x2009.apiaXPDL21.TransitionRefDocument.TransitionRef newTransitionRef = newTransitionRefs.addNewTransitionRef();

                                // Name (opcional)
                                if (transitionRef.isSetName())
                                {
                                    newTransitionRef.setName(transitionRef.getName());
                                }

                                // Id (requerido)
                                if (transitionRef.getId() != null)
                                {
                                    newTransitionRef.setId(transitionRef.getId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each assignment is added even when its target or expression is missing; those parts are
     * simply left unset.
     */
    private void importAssignments(org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments, AssignmentsDocument.Assignments newAssignments)
    {
        List<AssignmentDocument.Assignment> assignments = oldAssignments.getAssignmentList();
        if (assignments != null && assignments.size() > 0)
        {
            for (int k = 0; k < assignments.size(); k++)
            {
                // Agrega una asignación al proceso
                AssignmentDocument.Assignment oldAssignment = assignments.get(k);

                biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument.Assignment newAssignment = newAssignments.addNewAssignment();

                // AssignTime (opcional)
                if (oldAssignment.isSetAssignTime())
                {
                    // AssignTime is mapped by its text into the Apia enumeration.
                    newAssignment.setAssignTime(biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument.Assignment.AssignTime.Enum.forString(oldAssignment.getAssignTime().toString()));
                }

                // Target (requerido)
                ExpressionType targetET = oldAssignment.getTarget();
                if (targetET != null)
                {
                    newAssignment.setTarget(targetET);
                }

                // Expression (requerido)
                ExpressionType expressionET = oldAssignment.getExpression();
                if (expressionET != null)
                {
                    newAssignment.setExpression(expressionET);
                }
            }
        }
    }

    /**
     * Builds a new trigger with only catch/throw, message and web service operation, each copied
     * when the source has it set.
     */
    private TriggerResultMessageDocument.TriggerResultMessage convertTriggerResultMessage(org.wfmc.x2008.xpdl21.TriggerResultMessageDocument.TriggerResultMessage oldTrigger)
    {
        TriggerResultMessageDocument.TriggerResultMessage newTrigger = TriggerResultMessageDocument.TriggerResultMessage.Factory.newInstance();
        if (oldTrigger.isSetCatchThrow())
        {
            // The enum value is carried across schemas by its text, so the literal must exist in
            // the Apia enumeration as well.
            newTrigger.setCatchThrow(TriggerResultMessageDocument.TriggerResultMessage.CatchThrow.Enum.forString(oldTrigger.getCatchThrow().toString()));
        }
        if (oldTrigger.isSetMessage())
        {
            newTrigger.setMessage(oldTrigger.getMessage());
        }
        if (oldTrigger.isSetWebServiceOperation())
        {
            newTrigger.setWebServiceOperation(oldTrigger.getWebServiceOperation());
        }
        return newTrigger;
    }

    /**
     * Builds a new timer that copies one cycle and one date value from the source.
     */
    private TriggerTimerDocument.TriggerTimer convertTriggerTimer(org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer oldTrigger)
    {
        TriggerTimerDocument.TriggerTimer newTrigger = TriggerTimerDocument.TriggerTimer.Factory.newInstance();
        // Only one of TimeCycle and TimeCycle2 is copied, and TimeCycle wins when both are set.
        // TimeDate and TimeDate2 follow the same rule below.
        if (oldTrigger.isSetTimeCycle())
        {
            newTrigger.setTimeCycle(oldTrigger.getTimeCycle());
        } else if (oldTrigger.isSetTimeCycle2())
        {
            newTrigger.setTimeCycle2(oldTrigger.getTimeCycle2());
        }
        if (oldTrigger.isSetTimeDate())
        {
            newTrigger.setTimeDate(oldTrigger.getTimeDate());
        } else if (oldTrigger.isSetTimeDate2())
        {
            newTrigger.setTimeDate2(oldTrigger.getTimeDate2());
        }
        return newTrigger;
    }

    /**
     * Builds an Apia event from the start, intermediate or end part of the source event.
     */
    private EventDocument.Event convertEvent(org.wfmc.x2008.xpdl21.EventDocument.Event oldEvent)
    {
        EventDocument.Event newEvent = EventDocument.Event.Factory.newInstance();

        // Only one kind is converted: start, then intermediate, then end. An event with none of
        // them yields an empty Event.
        if (oldEvent.isSetStartEvent())
        {
            StartEventDocument.StartEvent se = oldEvent.getStartEvent();
            biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent ev = biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Factory.newInstance();
            // The start trigger is read without checking that it is set.
            ev.setTrigger(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Trigger.Enum.forString(se.getTrigger().toString()));
            if (se.isSetImplementation())
            {
                ev.setImplementation(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Implementation.Enum.forString(se.getImplementation().toString()));
            }
            // Only one trigger is kept: a timer first, then a result message, then a multiple
            // trigger.
            if (se.isSetTriggerTimer())
            {
                ev.setTriggerTimer(convertTriggerTimer(se.getTriggerTimer()));
            } else if (se.isSetTriggerResultMessage())
            {
                // This builds the same fields as convertTriggerResultMessage, copying the message,
                // the web service operation and catch/throw.
                org.wfmc.x2008.xpdl21.TriggerResultMessageDocument.TriggerResultMessage oldTrigger = se.getTriggerResultMessage();
                TriggerResultMessageDocument.TriggerResultMessage newTrigger = TriggerResultMessageDocument.TriggerResultMessage.Factory.newInstance();
                if (oldTrigger.isSetMessage())
                {
                    newTrigger.setMessage(oldTrigger.getMessage());
                }
                if (oldTrigger.isSetWebServiceOperation())
                {
                    newTrigger.setWebServiceOperation(oldTrigger.getWebServiceOperation());
                }
                if (oldTrigger.isSetCatchThrow())
                {
                    newTrigger.setCatchThrow(TriggerResultMessageDocument.TriggerResultMessage.CatchThrow.Enum.forString(oldTrigger.getCatchThrow().toString()));
                }
                ev.setTriggerResultMessage(newTrigger);
            } else if (se.isSetTriggerMultiple())
            {
                // The source's multiple trigger is read but its contents are not carried over.
                se.getTriggerMultiple();
                // El disparador múltiple se crea vacío
                TriggerMultipleDocument.TriggerMultiple newTrigger = TriggerMultipleDocument.TriggerMultiple.Factory.newInstance();
                ev.setTriggerMultiple(newTrigger);
            }
            newEvent.setStartEvent(ev);
        } else if (oldEvent.isSetIntermediateEvent())
        {
            org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent ie = oldEvent.getIntermediateEvent();
            IntermediateEventDocument.IntermediateEvent ev = IntermediateEventDocument.IntermediateEvent.Factory.newInstance();
            // The intermediate trigger is read without checking that it is set.
            ev.setTrigger(IntermediateEventDocument.IntermediateEvent.Trigger.Enum.forString(ie.getTrigger().toString()));
            if (ie.isSetImplementation())
            {
                ev.setImplementation(IntermediateEventDocument.IntermediateEvent.Implementation.Enum.forString(ie.getImplementation().toString()));
            }
            if (ie.isSetTarget())
            {
                ev.setTarget(ie.getTarget());
            }
            // Only the first trigger found is kept, in this order: result message, timer,
            // multiple.
            if (ie.isSetTriggerResultMessage())
            {
                ev.setTriggerResultMessage(convertTriggerResultMessage(ie.getTriggerResultMessage()));
            } else if (ie.isSetTriggerTimer())
            {
                ev.setTriggerTimer(convertTriggerTimer(ie.getTriggerTimer()));
            } else if (ie.isSetTriggerIntermediateMultiple())
            {
                TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple oldTrigger = ie.getTriggerIntermediateMultiple();
                biz.lanrevik.x2009.apiaXPDL21.TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple newTrigger = biz.lanrevik.x2009.apiaXPDL21.TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple.Factory.newInstance();
                if (oldTrigger.isSetTriggerResultMessage())
                {
                    newTrigger.setTriggerResultMessage(convertTriggerResultMessage(oldTrigger.getTriggerResultMessage()));
                } else if (oldTrigger.isSetTriggerTimer())
                {
                    newTrigger.setTriggerTimer(convertTriggerTimer(oldTrigger.getTriggerTimer()));
                }
            }

            newEvent.setIntermediateEvent(ev);
        } else if (oldEvent.isSetEndEvent())
        {
            EndEventDocument.EndEvent ee = oldEvent.getEndEvent();
            biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent ev = biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Factory.newInstance();
            // Implementation and Result are each copied only when set, mapped by their text.
            if (ee.isSetImplementation())
            {
                ev.setImplementation(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Implementation.Enum.forString(ee.getImplementation().toString()));
            }
            if (ee.isSetResult())
            {
                ev.setResult(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Result.Enum.forString(ee.getResult().toString()));
            }
            // A result message takes precedence over a multiple result. The multiple result keeps
            // only its result message.
            if (ee.isSetTriggerResultMessage())
            {
                ev.setTriggerResultMessage(convertTriggerResultMessage(ee.getTriggerResultMessage()));
            } else if (ee.isSetResultMultiple())
            {
                ResultMultipleDocument.ResultMultiple oldTrigger = ee.getResultMultiple();
                biz.lanrevik.x2009.apiaXPDL21.ResultMultipleDocument.ResultMultiple newTrigger = biz.lanrevik.x2009.apiaXPDL21.ResultMultipleDocument.ResultMultiple.Factory.newInstance();
                if (oldTrigger.isSetTriggerResultMessage())
                {
                    newTrigger.setTriggerResultMessage(convertTriggerResultMessage(oldTrigger.getTriggerResultMessage()));
                }
                ev.setResultMultiple(newTrigger);
            }
            newEvent.setEndEvent(ev);
        }

        return newEvent;
    }
}
