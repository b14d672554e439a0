package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingDocument;
import biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionDocument;
import biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import org.wfmc.x2008.xpdl21.AssociationDocument;
import org.wfmc.x2008.xpdl21.DataFieldsDocument;
import org.wfmc.x2008.xpdl21.LaneDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.PoolsDocument;

/**
 * Import state shared across steps. Name-keyed maps are read with upper-cased keys, so entries
 * must be stored upper-cased.
 */
public class ImportXPDL
{
  private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap();
  private HashMap<String, ProDefinitionVo> processDefinitions = new HashMap();
  private HashMap<String, HashMap<String, ArrayList>> processesByDocument = new HashMap();
  private HashMap<String, String> generatedIds = new HashMap();
  private HashMap<Integer, HashMap<String, Integer>> countsByIdAndName = new HashMap();
  private HashMap<String, BusClassVo> busClassesByName = new HashMap();
  private HashMap<Integer, Integer> mappedIds = new HashMap();
  private HashMap<String, String> originalPerformerNames = new HashMap();
  private HashMap<String, HashMap<String, String>> nestedIdMap = new HashMap();
  private boolean loaded = false;
  
  /**
   * Imports the package's workflow processes in list order. For each one it handles participants,
   * data fields, assignments, activities (activity sets first, then top-level), then transitions.
   * Returns null when the list is empty.
   */
  private String importProcesses(DBConnection connection, org.wfmc.x2008.xpdl21.WorkflowProcessesDocument.WorkflowProcesses processes, UserData data, String packageId, boolean a, String packageName, PackageDocument document, boolean documentForm, boolean performerStoredProcessIds, PoolsDocument.Pools pools, Integer busEntityId, org.wfmc.x2008.xpdl21.PackageType xmlOptions, Boolean unused, String busClassName, ProDefinitionVo previousVersion, boolean replaceLatest)
    throws DogmaException
  {
    String message = null;
    List workflowProcesses = processes.getWorkflowProcessList();
    if ((workflowProcesses != null) && (workflowProcesses.size() > 0))
    {
      String vendor = xmlOptions.getPackageHeader().getVendor().getStringValue();
      boolean isLanrevik = false;
      if (vendor.equalsIgnoreCase("LANREVIK")) {
        isLanrevik = true;
      }
      String processDocument = "";
      
      prepareProcesses(connection, document, workflowProcesses, data, pools, isLanrevik);
      
      HashMap existingRequestProcess = new HashMap();
      int idx = 0;
      while (idx < workflowProcesses.size())
      {
        boolean hasTransitions = false;
        org.wfmc.x2008.xpdl21.ProcessType packageProcess = (org.wfmc.x2008.xpdl21.ProcessType)workflowProcesses.get(idx);
        
        // Processes are matched to the local package by name, or by proTitle, ignoring case. The
        // first match wins.
        List localProcesses = document.getPackage().getWorkflowProcesses().getWorkflowProcessList();
        ProcessType localProcess = null;
        
        int localProcDefId = 0;
        while (localProcDefId < localProcesses.size())
        {
          localProcess = (ProcessType)localProcesses.get(localProcDefId);
          if ((localProcess.getName().equalsIgnoreCase(packageProcess.getName())) || (
          
            (localProcess.getProTitle() != null) && (localProcess.getProTitle().equalsIgnoreCase(packageProcess.getName())))) {
            // The bus entity is resolved at most once. After the first match busEntityId is
            // non-null, so later processes reuse it. previousVersion is dereferenced for every
            // process and must not be null.
            if ((unused != null) && (unused.booleanValue()) && (busEntityId == null) && 
                    (busClassName != null))
            {
              busClassName = toDbName(busClassName);
              busEntityId = findOrCreateBusEntity(busClassName, data, previousVersion.getPrjId());
            }
            break;
          }
                // Reset on each miss, so that localProcess is null, not the last process examined,
                // when no name or title matches.
                localProcess = null;
                localProcDefId++;
        }
        
        org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participantsDoc = packageProcess.getParticipants();
        String originalProcessName = packageProcess.getName();
        
        if ((participantsDoc != null) && (participantsDoc.getParticipantList() != null) && (participantsDoc.getParticipantList().size() > 0))
        {
          storeXpdlParticipantsInPackage(connection, participantsDoc, data, packageProcess.getId(), originalProcessName, document);
        }
        
        DataFieldsDocument.DataFields dataFieldsDoc = packageProcess.getDataFields();
        if ((dataFieldsDoc != null) && (dataFieldsDoc.getDataFieldList() != null) && (dataFieldsDoc.getDataFieldList().size() > 0))
        {
          importApiaDataFields(connection, dataFieldsDoc, data, null, packageProcess.getId(), originalProcessName, previousVersion.getPrjId());
        }
        
        org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignmentsDoc = packageProcess.getAssignments();
        if ((assignmentsDoc != null) && (assignmentsDoc.getAssignmentList() != null) && (assignmentsDoc.getAssignmentList().size() > 0))
        {
          importAssignments(connection, assignmentsDoc, data, null, false, packageProcess.getId(), originalProcessName);
        }
        
        ProcessChildren processChildren = new ProcessChildren();
        ArrayList childActivities = new ArrayList();
        ArrayList subFlowActivities = new ArrayList();
        
        org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets activitySets = packageProcess.getActivitySets();
        if ((activitySets != null) && (activitySets.getActivitySetList() != null) && (activitySets.getActivitySetList().size() > 0))
        {
          List activitySetList = activitySets.getActivitySetList();
          
          for (int j = 0; j < activitySetList.size(); j++)
          {
            org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet activitySet = (org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet)activitySetList.get(j);
            if ((activitySet.isSetActivities()) && (activitySet.getActivities().getActivityList() != null))
            {
              childActivities.addAll(importXpdlActivities(
                connection, activitySet
                .getActivities(), data, packageProcess
                .getId(), 
                originalProcessName, processChildren, subFlowActivities, documentForm, localProcess, unused, busEntityId, previousVersion.getPrjId()));
            }
            
            // Each activity set overwrites hasTransitions, so after the loop the flag holds the
            // result for the last set that has transitions.
            if ((activitySet.isSetTransitions()) && (activitySet.getTransitions().getTransitionList() != null))
            {
              hasTransitions = importTransitionsWithConditions(
                connection, activitySet
                .getTransitions(), data, packageProcess
                .getId(), originalProcessName, isLanrevik, previousVersion.getPrjId());
            }
          }
        }
        
        org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities packageActivities = packageProcess.getActivities();
        if ((packageActivities != null) && (packageActivities.getActivityList() != null)) {
          if (packageActivities.getActivityList().size() > 0)
          {
            childActivities.addAll(
              importXpdlActivities(connection, packageActivities, data, packageProcess.getId(), originalProcessName, processChildren, subFlowActivities, documentForm, localProcess, unused, busEntityId, previousVersion.getPrjId()));
          }
        }
        
        org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions tempActivityList = packageProcess.getTransitions();
        if ((tempActivityList != null) && (tempActivityList.getTransitionList() != null))
        {
          if (tempActivityList.getTransitionList().size() > 0)
          {
            // Top-level transitions are always imported. Their result sets the flag only when the
            // activity sets left it false.
            boolean processTransitions = importTransitionsWithConditions(
              connection, tempActivityList, data, packageProcess
              .getId(), originalProcessName, isLanrevik, previousVersion.getPrjId());
            if (!hasTransitions) {
              hasTransitions = processTransitions;
            }
          }
        }
        
        // A process without transitions is skipped and the next one is tried. idx advances only
        // here, since the other branch leaves the loop.
        if (!hasTransitions) {
          idx++;
        }
        else
        {
          // This entry is positional: name, XPDL id, children, a false flag, then status. Readers
          // take the values by index, so the order must not change.
          ArrayList processEntry = new ArrayList();
          processEntry.add(originalProcessName);
          processEntry.add(packageProcess.getId());
          processChildren.setChilds(childActivities);
          processEntry.add(processChildren);
          processEntry.add(Boolean.valueOf(false));
          processEntry.add(packageProcess.getStatus());
          existingRequestProcess.put(originalProcessName, processEntry);
          
          if ((performerStoredProcessIds) && (packageProcess.getObject() != null) && (packageProcess.getObject().getDocumentation() != null))
          {
            String performer = packageProcess.getObject().getDocumentation().getStringValue();
            if ((performer.length() > 0) && (localProcess.getName().equalsIgnoreCase(packageProcess.getName())))
            {
              // This takes the text after the last "<documentation>" up to the first
              // "</documentation>" that follows. For example, "a<documentation>x</documentation>"
              // gives "x". The closing tag must be present, because indexOf's result goes straight
              // to substring.
              String[] tempDocument = performer.split("<documentation>");
              if ((tempDocument != null) && (tempDocument.length > 1))
              {
                String tempProcessDocument = tempDocument[(tempDocument.length - 1)];
                int fin = tempProcessDocument.indexOf("</documentation>");
                processDocument = tempProcessDocument.substring(0, fin);
              }
              
              // Events are read from the text after the last "<events". They are imported only
              // when that tail holds no "</forms>".
              tempDocument = performer.split("<events");
              if ((tempDocument != null) && (tempDocument.length > 1))
              {
                String tempProcessDocument = tempDocument[(tempDocument.length - 1)];
                if (!tempProcessDocument.contains("</forms>")) {
                  importEvents(tempProcessDocument, data, false, localProcess, null, previousVersion.getPrjId());
                }
              }
            }
          }
          // only the first process that has transitions is imported
          break;
        }
      }
      // Serialized after all imports, so the XML carries every change made to the document. Only
      // the first import of a package id is recorded in processesByDocument.
      String packageXml = document.toString();
      if (!processesByDocument.containsKey(packageId)) {
        processesByDocument.put(packageId, existingRequestProcess);
      }
      createDocumentProcesses(connection, data, packageId, a, packageName, workflowProcesses, packageXml, documentForm, performerStoredProcessIds, document, busEntityId, unused, busClassName, previousVersion, replaceLatest, processDocument);
      
      // Remapping runs last and returns either its message or null, which becomes this method's
      // result.
      message = remapProcessReferences(connection, document, data);
    }
    
    return message;
  }
  
  /**
   * Writes database ids into the XML activities in place. Bus classes are looked up by upper-cased
   * name, their parameters by name ignoring case, and tasks by activity id and then upper-cased
   * task name. Names with no match leave their ids unchanged.
   */
  private void bindActivities(List<ActivityDocument.Activity> activities)
  {
    for (int i = 0; i < activities.size(); i++)
    {
      ActivityDocument.Activity currentActivity = (ActivityDocument.Activity)activities.get(i);
      if ((currentActivity.isSetApiaEvents()) && (currentActivity.getApiaEvents().getApiaEventList() != null))
      {
        List events = currentActivity.getApiaEvents().getApiaEventList();
        for (int j = 0; j < events.size(); j++)
        {
          ApiaEventDocument.ApiaEvent event = (ApiaEventDocument.ApiaEvent)events.get(j);
          if ((event.getBusClaName() != null) && 
            (busClassesByName.containsKey(event.getBusClaName().toUpperCase())))
          {
            BusClassVo busClass = (BusClassVo)busClassesByName.get(event
              .getBusClaName().toUpperCase());
            event.setBusClaId(BigInteger.valueOf(busClass.getBusClaId().intValue()));
            Collection busClassParams = busClass.getBusClaParams();
            if ((busClassParams != null) && (busClassParams.size() > 0))
            {
              List binds = event.getBusClaParBindings().getBusClaParBindingList();
              if ((binds != null) && (binds.size() > 0)) {
                for (int k = 0; k < binds.size(); k++)
                {
                  BusClaParBindingDocument.BusClaParBinding bindedParam = (BusClaParBindingDocument.BusClaParBinding)binds.get(k);
                  for (BusClaParameterVo busClassParam : (Collection<BusClaParameterVo>)busClassParams)
                  {
                    // There is no break, so when several parameter names match ignoring case, the
                    // last one wins.
                    if (bindedParam.getBusClaParName().equalsIgnoreCase(busClassParam.getBusClaParName())) {
                      bindedParam.setBusClaParId(BigInteger.valueOf(busClassParam
                        .getBusClaParId().intValue()));
                    }
                  }
                }
              }
            }
          }
        }
      }
      if ((currentActivity.isSetImplementation()) && 
        (currentActivity.getImplementation().isSetTask()))
      {
        TaskDocument.Task task = currentActivity.getImplementation().getTask();
        Integer taskId = null;
        // Activity ids must parse as integers, and every activity carrying a task needs an entry
        // in countsByIdAndName.
        HashMap<String, Integer> tasksByName = (HashMap)countsByIdAndName
          .get(Integer.valueOf(currentActivity.getId()));
        if (task.getTskName() != null)
        {
          taskId = (Integer)tasksByName.get(task
            .getTskName().toUpperCase());
        }
        else if (currentActivity.getName() != null)
        {
          taskId = (Integer)tasksByName.get(currentActivity
            .getName().toUpperCase());
          // A task without a name takes the activity's name, so the XML keeps it afterwards.
          task.setTskName(currentActivity.getName());
        }
        
        if (taskId != null) {
          task.setTskId(BigInteger.valueOf(taskId.intValue()));
        }
      }
    }
  }
  
  /**
   * Binds every process whose id matches directly or through generatedIds. Returns the whole
   * package XML followed by its activity map, or an empty list when there is no process list.
   */
  private ArrayList<String> collectProcessXml(UserData data, String processId, PackageDocument document)
    throws DogmaException
  {
    WorkflowProcessesDocument.WorkflowProcesses process = document
      .getPackage().getWorkflowProcesses();
    ArrayList<String> processXml = new ArrayList();
    if (process != null)
    {
      List processList = process.getWorkflowProcessList();
      if (processList != null)
      {
        ProcessType processType = null;
        for (int i = 0; i < processList.size(); i++) {
          if ((processId.equalsIgnoreCase(String.valueOf(((ProcessType)processList.get(i))
            .getId()))) || ((generatedIds.get(processId) != null) && (((String)generatedIds.get(processId))
            .equals(String.valueOf(((ProcessType)processList.get(i)).getId())))))
          {
            processType = (ProcessType)processList.get(i);
            
            ActivitiesDocument.Activities activities = processType.getActivities();
            if (activities != null) {
              bindActivities((List)activities.getActivityList());
            }
            
            if (processType.isSetActivitySets())
            {
              ActivitySetsDocument.ActivitySets activitySets = processType.getActivitySets();
              if ((activitySets != null) && (activitySets.getActivitySetList() != null) && (activitySets.getActivitySetList().size() > 0))
              {
                List activitySetList = activitySets.getActivitySetList();
                for (int a = 0; a < activitySetList.size(); a++)
                {
                  ActivitySetDocument.ActivitySet activitySet = (ActivitySetDocument.ActivitySet)activitySetList.get(a);
                  if (activitySet.isSetActivities())
                  {
                    List activityList = activitySet.getActivities().getActivityList();
                    if (activityList != null) {
                      bindActivities(activityList);
                    }
                  }
                }
              }
            }
          }
        }
        
        // Serialized after binding, so the returned XML includes the ids just written.
        String packageXml = document.toString();
        
        String xmlActivityMap = getXMLProcessMap(data, processId, packageXml);
        
        processXml.add(packageXml);
        processXml.add(xmlActivityMap);
      }
    }
    return processXml;
  }
  
  /**
   * Rewrites the XPDL ids of each process that has a persisted definition, looked up by
   * upper-cased name, to database ids. It then fixes pools and lanes and stores each process map.
   * Throws when the package has not been loaded.
   */
  private String remapProcessReferences(DBConnection connection, PackageDocument document, UserData data)
    throws DogmaException
  {
    String message = null;
    boolean missingSystemProcessWarning = false;
    if (loaded)
    {
      PackageType xpdlContent = document.getPackage();
      
      WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = xpdlContent.getWorkflowProcesses();
      if (workflowProcesses == null) {
        return null;
      }
      List xpdlProcessList = workflowProcesses.getWorkflowProcessList();
      if (xpdlProcessList != null)
      {
        boolean missingProc = false;
        StringBuffer separatedProcNames = new StringBuffer();
        for (int i = 0; i < xpdlProcessList.size(); i++)
        {
          ProcessType processInstance = (ProcessType)xpdlProcessList.get(i);
          if (processInstance.getName() != null)
          {
            ProDefinitionVo persistedProcessDefinition = 
              (ProDefinitionVo)processDefinitions.get(processInstance.getName().toUpperCase());
            if (persistedProcessDefinition != null)
            {
              // The header and, further down, the closing sentence are appended once per persisted
              // process. Because the buffer is never cleared, the message holds the text for all
              // of them.
              separatedProcNames.append("El proceso " + processInstance.getName() + 
                " contiene sub-procesos que no han sido mapeados con sub-procesos en Apia, verificar la creaci\u00f3n de los siguientes procesos: ");
              
              processInstance.setId(persistedProcessDefinition
                .getProId().toString());
              processInstance.setProId(BigInteger
                .valueOf(persistedProcessDefinition.getProId().intValue()));
              processInstance.setProVerId(BigInteger
                .valueOf(persistedProcessDefinition.getProVerId()
                .intValue()));
              
              // A persisted process must have activities and transitions, because both lists are
              // read without a null check.
              List cleanActivities = processInstance.getActivities().getActivityList();
              for (int h = 0; h < cleanActivities.size(); h++)
              {
                ActivityDocument.Activity actividad = (ActivityDocument.Activity)cleanActivities.get(h);
                actividad.setProId(BigInteger.valueOf(persistedProcessDefinition.getProId()
                  .intValue()));
                actividad.setProVerId(BigInteger
                  .valueOf(persistedProcessDefinition.getProVerId()
                  .intValue()));
                if ((actividad.isSetImplementation()) && (actividad.getImplementation().isSetSubFlow()))
                {
                  SubFlowDocument.SubFlow subflow = actividad.getImplementation().getSubFlow();
                  if (subflow.getName() != null)
                  {
                    // A subflow with a numeric id of 1000 or less is listed as unmapped, but it is
                    // still looked up by name below. Ids must be numeric here, because
                    // Integer.valueOf is applied directly.
                    if ((subflow.getId() != null) && (Integer.valueOf(subflow.getId()).intValue() <= 1000))
                    {
                      separatedProcNames.append(subflow.getName() + ", ");
                      missingProc = true;
                    }
                    ProDefinitionVo subProcess = 
                      (ProDefinitionVo)processDefinitions.get(subflow.getName().toUpperCase());
                    if (subProcess != null)
                    {
                      subflow.setId(subProcess.getProId().toString());
                      subflow.setProVerId(BigInteger.valueOf(subProcess
                        .getProVerId().intValue()));
                    }
                    else if (subflow.getName().equalsIgnoreCase("DEFAULT_PROCESS"))
                    {
                      subflow.setId("1");
                      subflow.setProVerId(BigInteger.valueOf(1L));
                    }
                  }
                }
              }
              

              ActivitySetsDocument.ActivitySets activitySets = processInstance.getActivitySets();
              if (activitySets != null)
              {
                List activitySetList = activitySets.getActivitySetList();
                for (int s = 0; s < activitySetList.size(); s++)
                {
                  ActivitySetDocument.ActivitySet activitySet = (ActivitySetDocument.ActivitySet)activitySetList.get(s);
                  // Activity set names must be non-null. DEFAULT_PROCESS gets id "1"; any other
                  // set with a numeric id of 1000 or less is reported as unmapped.
                  if (activitySet.getName().equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                    activitySet.setId("1");
                  }
                  else if ((activitySet.getId() != null) && (Integer.valueOf(activitySet.getId()).intValue() <= 1000))
                  {
                    separatedProcNames.append(activitySet.getName() + ", ");
                    missingProc = true;
                  }
                }
              }
              
              Collection processElements = persistedProcessDefinition.getElements();
              if ((processElements != null) && (processElements.size() > 0))
              {
                for (ProElementVo element : (Collection<ProElementVo>)processElements)
                {
                  Integer activityId = element.getProEleId();
                  // An activity is keyed by its proEleId when set, otherwise by its XML id, and
                  // the key is compared with the element's bpmnId case-sensitively. For example,
                  // bpmnId "T5" with proEleId 42 turns activity "T5", event targets "T5" and
                  // transitions from or to "T5" into "42".
                  String elementId = element.getBpmnId();
                  
                  List activities = processInstance.getActivities().getActivityList();
                  if ((activities != null) && (activities.size() > 0))
                  {
                    for (int j = 0; j < activities.size(); j++)
                    {
                      ActivityDocument.Activity activity = (ActivityDocument.Activity)activities.get(j);
                      String activityProEleId = activity.getProEleId() != null ? activity
                        .getProEleId().toString() : 
                        activity.getId();
                      if (activityProEleId.equals(elementId))
                      {
                        activity.setProEleId(BigInteger.valueOf(activityId.intValue()));
                        activity.setId(activityId.toString());
                      }
                      if ((activity.isSetEvent()) && (activity.getEvent().isSetIntermediateEvent()))
                      {
                        IntermediateEventDocument.IntermediateEvent event = activity.getEvent().getIntermediateEvent();
                        if ((event.isSetTarget()) && (event.getTarget().equalsIgnoreCase(elementId)))
                        {
                          event.setTarget(activityId.toString());
                          activity.setTarget(activityId.toString());
                        }
                      }
                    }
                  }
                  
                  List transitions = processInstance.getTransitions().getTransitionList();
                  if ((transitions != null) && (transitions.size() > 0))
                  {
                    for (int j = 0; j < transitions.size(); j++)
                    {
                      TransitionDocument.Transition transition = (TransitionDocument.Transition)transitions.get(j);
                      if (elementId.equals(transition.getFrom())) {
                        transition.setFrom(activityId.toString());
                      }
                      if (elementId.equals(transition.getTo())) {
                        transition.setTo(activityId.toString());
                      }
                    }
                  }
                  
                  // Associations sit on the package, not the process, and unlike transitions they
                  // are matched ignoring case. Source and target must both be non-null.
                  if ((xpdlContent.isSetAssociations()) && (xpdlContent.getAssociations().getAssociationList() != null) && 
                    (xpdlContent.getAssociations().getAssociationList().size() > 0))
                  {
                    List associations = xpdlContent.getAssociations().getAssociationList();
                    for (int e = 0; e < associations.size(); e++)
                    {
                      AssociationDocument.Association association = (AssociationDocument.Association)associations.get(e);
                      if (association.getSource().equalsIgnoreCase(elementId)) {
                        association.setSource(activityId.toString());
                      }
                      if (association.getTarget().equalsIgnoreCase(elementId)) {
                        association.setTarget(activityId.toString());
                      }
                    }
                  }
                }
              }
              
              if ((processInstance.isSetParticipants()) && 
                (processInstance.getParticipants().getParticipantList() != null) && (processInstance.getParticipants().getParticipantList().size() > 0))
              {
                List originalParticipants = processInstance.getParticipants().getParticipantList();
                for (int j = 0; j < originalParticipants.size(); j++)
                {
                  ParticipantDocument.Participant participant = (ParticipantDocument.Participant)originalParticipants.get(j);
                  String originalId = participant.getId();
                  
                  // A participant is renamed only when its original id has a stored performer
                  // name. The nested map is tried with the upper-cased name first, then with the
                  // name exactly as stored.
                  String performerName = (String)originalPerformerNames.get(originalId);
                  if (performerName != null)
                  {
                    HashMap<String, String> nestedPerformer = (HashMap)nestedIdMap.get(performerName.toUpperCase());
                    if ((nestedPerformer != null) && (nestedPerformer.size() > 0)) {
                      participant.setId((String)nestedPerformer
                        .get(performerName.toUpperCase()));
                    } else {
                      nestedPerformer = (HashMap)nestedIdMap.get(performerName);
                      if ((nestedPerformer != null) && (nestedPerformer.size() > 0)) {
                        participant.setId((String)nestedPerformer.get(performerName));
                      }
                    }
                  }
                }
              }
              
              // A lone pool with no process is bound to this definition. Setting the flag also
              // skips the whole pool and lane pass below, so pool ids and lane ids are then left
              // as they are.
              if ((xpdlContent.isSetPools()) && 
                (xpdlContent.getPools().getPoolList() != null) && (xpdlContent.getPools().getPoolList().size() == 1) && 
                (!((PoolDocument.Pool)xpdlContent.getPools().getPoolList().get(0)).isSetProcess()))
              {
                ((PoolDocument.Pool)xpdlContent.getPools().getPoolList().get(0)).setProcess(persistedProcessDefinition.getProId().toString());
                missingSystemProcessWarning = true;
              }
              separatedProcNames.append("luego de la creaci\u00f3n de los procesos mencionados, seleccionar nuevamente en este diagrama los sub-procesos correspondientes para que queden mapeados.");
              message = separatedProcNames.toString();
            }
          }
        }
        
        // A pool process id is used as an integer when it parses; otherwise it is translated
        // through generatedIds. The result is then mapped through mappedIds. Ids with no entry
        // keep their current value.
        if ((xpdlContent.isSetPools()) && (!missingSystemProcessWarning))
        {
          List poolList = xpdlContent.getPools().getPoolList();
          for (int i = 0; i < poolList.size(); i++)
          {
            PoolDocument.Pool pool = (PoolDocument.Pool)poolList.get(i);
            if (pool.isSetProcess())
            {
              Integer id = null;
              try
              {
                id = Integer.valueOf(pool.getProcess());
              }
              catch (NumberFormatException e)
              {
                String magicProcess = (String)generatedIds.get(pool.getProcess());
                if (magicProcess != null) {
                  id = Integer.valueOf(magicProcess);
                }
              }
              Integer processId = (Integer)mappedIds.get(id);
              if (processId != null) {
                pool.setProcess(processId.toString());
              }
            }
            if (pool.isSetLanes())
            {
              List lanes = pool.getLanes().getLaneList();
              if (lanes != null) {
                for (int j = 0; j < lanes.size(); j++)
                {
                  LaneDocument.Lane lane = (LaneDocument.Lane)lanes.get(j);
                  String laneId = lane.getId();
                  
                  // Every node in a lane gets that lane's id stamped on it. A lane with pool-level
                  // graphics only still needs a NodeGraphicsInfos element.
                  List nodeGraphicsInfos = lane.getNodeGraphicsInfos().getNodeGraphicsInfoList();
                  for (int k = 0; k < nodeGraphicsInfos.size(); k++)
                  {
                    NodeGraphicsInfoDocument.NodeGraphicsInfo nodeInfo = (NodeGraphicsInfoDocument.NodeGraphicsInfo)nodeGraphicsInfos.get(k);
                    nodeInfo.setLaneId(laneId);
                  }
                }
              }
            }
          }
        }
        // This pass runs only after every id, pool and participant rewrite above, so each stored
        // map reflects all of them. The package is serialized again for each persisted process,
        // and each map is keyed by that process's new proId.
        for (int i = 0; i < xpdlProcessList.size(); i++)
        {
          ProcessType processInstance = (ProcessType)xpdlProcessList.get(i);
          if (processInstance.getName() != null)
          {
            ProDefinitionVo persistedProcessDefinition = 
              (ProDefinitionVo)processDefinitions.get(processInstance.getName().toUpperCase());
            if (persistedProcessDefinition != null)
            {
              String packageXml = document.toString();
              
              String xmlActivityMap = getXMLProcessMap(data, persistedProcessDefinition.getProId().toString(), packageXml);
              
              updateProcessMap(connection, persistedProcessDefinition, packageXml, xmlActivityMap);
            }
          }
        }
        // The message text is built for every persisted process, but it is returned only when an
        // unmapped sub-process or activity set was found. Otherwise the result is null.
        if (missingProc) {
          return message;
        }
        return null;
      }
    }
    else
    {
      throw new DogmaException("msgBpmnProcInvalid");
    }
    return null;
  }
}
