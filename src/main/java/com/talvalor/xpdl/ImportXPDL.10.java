package com.talvalor.xpdl;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AttachedEvtsDocument;
import biz.lanrevik.x2009.apiaXPDL21.DataFieldDocument;
import biz.lanrevik.x2009.apiaXPDL21.EventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ImplementationDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.TriggerResultMessageDocument;
import biz.lanrevik.x2009.apiaXPDL21.WebServiceMappingDocument;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.wfmc.x2008.xpdl21.BasicTypeDocument;
import org.wfmc.x2008.xpdl21.DataFieldsDocument;
import org.wfmc.x2008.xpdl21.DataMappingDocument;
import org.wfmc.x2008.xpdl21.DataTypeDocument;
import org.wfmc.x2008.xpdl21.ExpressionType;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfosDocument;

/**
 * Collects the processes, activities, attributes and tasks read from an XPDL document. Most
 * collections are keyed by processIndex.
 */
public class ImportXPDL {
	private HashMap<String,ArrayList<AttributeVo>> attributeVos = new HashMap<String, ArrayList<AttributeVo>>();
	private HashMap<String,ArrayList<TskDefinitionVo>> taskDefinitions2 = new HashMap<String, ArrayList<TskDefinitionVo>>();
	private HashMap<String,String> attributeTypes = new HashMap<String,String>();
	private HashMap<String,ArrayList<String[]>> assignmentPairs = new HashMap<String, ArrayList<String[]>>();
	private HashMap<String,ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();


	//attributes by Process
	private HashMap<String,ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();
	//attribute names by Process
	private HashMap<String,ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
	//activity Ids by Process
	private HashMap<String,ArrayList<String>> activityIds = new HashMap<String, ArrayList<String>>();

	//activity and activity nodes index
	private HashMap<String,ArrayList<ActivityDocument.Activity>> activityNodesByProcess = new HashMap<String, ArrayList<ActivityDocument.Activity>>();

	private HashMap<String,String> generatedIds = new HashMap<String,String>();

	private HashMap<Integer,HashMap<String,Integer>>countsByIdAndName = new HashMap<Integer,HashMap<String,Integer>>();

	private HashMap<String,String> participantNames = new HashMap<String, String>();
	private boolean loaded=false;

	/**
	 * Imports the activities of one process written with the Apia extensions. It adds tasks,
	 * attribute names, assignment pairs, activity ids and ActivityXPDL entries to the per-process
	 * maps under processIndex. A null or empty activity list records nothing, and the given
	 * processChildren list is returned as passed in.
	 */
	private ArrayList<ProcessChild> importActivities(DBConnection dbc,ActivitiesDocument.Activities activities,UserData userData,String processIndex,String processVer,ProcessChildren childrenElt,ArrayList<ProcessChild> processChildren,Integer prjId)throws DogmaException{

		List<ActivityDocument.Activity> xpdlActivities = activities.getActivityList();
		if(xpdlActivities!=null){

			if(xpdlActivities.size()>0){
				ArrayList<TskDefinitionVo> newTaskDefinitions = new ArrayList<TskDefinitionVo>();
				ArrayList<ArrayList<String>> attributeNames = new ArrayList<ArrayList<String>>();
				ArrayList<ActivityXPDL> activityXpdls = new ArrayList<ActivityXPDL>();
				ArrayList<String[]> assignmentPairs = new ArrayList<String[]>();
				ArrayList<String> newActivityIds = new ArrayList<String>();
				for(int i=0;i<xpdlActivities.size();i++){
					ActivityDocument.Activity activity = xpdlActivities.get(i);
					String actName = activity.getName();
					actName = toDbName(actName);
					// The converted name is written back onto the XML node, so later readers of
					// getName see the same value used for the task and ActivityXPDL.
					activity.setName(actName);
					newActivityIds.add(activity.getId());
					String actDesc = "";
					// Description stays empty when the activity has none.
					if(activity.getDescription()!=null) actDesc = activity.getDescription().getStringValue();
					String actType = null;
					String subFlowId=null;
					String subProcessName=null;
					ImplementationDocument.Implementation implemnt = activity.getImplementation();
					Boolean is_sub = null;
					String target=null;
					if(implemnt!=null){
						// Type precedence is implementation first, then the event's type, then
						// processActivity. Each later source only fills actType while it is still
						// null. processImplementation must return non-null, since equalsIgnoreCase
						// is called on it directly.
						actType = processImplementation(actName,implemnt,activity.getId(),processIndex,processVer,processChildren);


						if(actType.equalsIgnoreCase("S")){
							childrenElt.setHasSubFlow(true);
						}

					}

					biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields flowDataFields = activity.getDataFields();
					if(flowDataFields!=null){
						importApiaDataFields(dbc,flowDataFields,userData, activity.getId(),processIndex, processVer,prjId);
					}

					AssignmentsDocument.Assignments assignmentsElt = activity.getAssignments();
					if(assignmentsElt!=null){
						importAssignments(dbc,assignmentsElt,userData, activity.getId(),false,processIndex, processVer);
					}


					EventDocument.Event activityEvent =  activity.getEvent();
					if(activityEvent!=null){
						// The result holds type, target and a flag in slots 0, 1 and 2. Slot 2 is
						// compared directly and must be non-null.
						String [] eventResult = classifyApiaEvent(activityEvent,activity,userData,processIndex,xpdlActivities);
						if(actType==null){
							actType=eventResult[0];
						}
						if(eventResult[1]!=null){
							target = eventResult[1];
							// A found target is stored on the activity node itself as well as
							// locally.
							activity.setTarget(target);
							if(eventResult[2].equals("T")){
							}
						} else if(eventResult[2].equals("T")){
						}

					}// end of activity event



					NodeGraphicsInfosDocument.NodeGraphicsInfos activityGraphicsInfos =  activity.getNodeGraphicsInfos();
					GraphicsInfo activityCoordinates = null;
					if(activityGraphicsInfos!=null){
						activityCoordinates = readGraphicsInfo(activityGraphicsInfos,userData);
					}



					String newType = processActivity(activity,processIndex, attributeNames);
					if(actType==null) actType = newType;



					// actType must be non-null by here. When neither implementation nor event set
					// it, processActivity's result is used.
					if(actType.equalsIgnoreCase("T")){
						createTask(userData, activity.getId(), actName, activity.getTskTitle(), actDesc,newTaskDefinitions);
					}


					ActivityXPDL newActivity =  new ActivityXPDL();
					newActivity.setType(actType);
					newActivity.setName(actName);
					newActivity.setXpdlId(activity.getId());
					newActivity.setApiaId(null);
					newActivity.setCoordinates(activityCoordinates);
					// elementId is the 1-based position within this call's activity list, e.g. the
					// third activity gets "3". It restarts at 1 on every call.
					newActivity.setElementId(Integer.valueOf(i+1).toString());
					// Sync type is only set for S and B. is_sub picks S (true) or A (false).
					// Without it, B gets M and S stays null.
					if(actType.equalsIgnoreCase("S") || actType.equalsIgnoreCase("B")){
						if(is_sub!=null){
							if(is_sub)
								newActivity.setSyncType("S");
							else
								newActivity.setSyncType("A");
						} else if(actType.equalsIgnoreCase("B")){
							newActivity.setSyncType("M");
						} else {
							newActivity.setSyncType(null);
						}
					}
					activityXpdls.add(newActivity);
				}//end
				// Runs after the loop so every activity has been classified first. The map is
				// looked up by activity id here.
				attachEvents(xpdlActivities);

				// Merge rule shared by every per-process map: a non-empty existing list is
				// appended to. A missing or empty one is replaced by this call's list, so later
				// calls for the same processIndex keep adding to a single list.
				ArrayList<String> existingIds2 =  this.activityIds.get(processIndex);
				if(existingIds2!= null){
					if(existingIds2.size()>0){
						existingIds2.addAll(newActivityIds);
					} else{
						this.activityIds.put(processIndex,newActivityIds);
					}
				} else {
					this.activityIds.put(processIndex,newActivityIds);
				}


				ArrayList<String[]> existingAssignments = this.assignmentPairs.get(processIndex);
				if(existingAssignments!=null){
					if(existingAssignments.size()>0){
						existingAssignments.addAll(assignmentPairs);
					} else{
						this.assignmentPairs.put(processIndex,assignmentPairs);
					}
				} else{
					this.assignmentPairs.put(processIndex,assignmentPairs);
				}

				ArrayList<ActivityXPDL> existingActivities = this.activitiesByProcess.get(processIndex);
				if(existingActivities!=null && existingActivities.size()>0){
					existingActivities.addAll(activityXpdls);
				}else
					this.activitiesByProcess.put(processIndex,activityXpdls);

				ArrayList<ArrayList<String>> existingAttNamesLists = this.attributeNameLists.get(processIndex);
				if(existingAttNamesLists!= null){
					if(existingAttNamesLists.size()>0){
						existingAttNamesLists.addAll(attributeNames);
					} else{
						this.attributeNameLists.put(processIndex,attributeNames);
					}
				} else {
					this.attributeNameLists.put(processIndex,attributeNames);
				}

				// Tasks already tied to a project keep it; only those without one get prjId.
				if(CollectionUtil.notEmpty(newTaskDefinitions)) {
					for(TskDefinitionVo task : newTaskDefinitions){
						if(task.getPrjId() == null) task.setPrjId(prjId);
					}
				}
				ArrayList<TskDefinitionVo> existingTaskDefinitions = this.taskDefinitions2.get(processIndex);
				if(existingTaskDefinitions != null && existingTaskDefinitions.size()>0){
					existingTaskDefinitions.addAll(newTaskDefinitions);
				} else {
					this.taskDefinitions2.put(processIndex,newTaskDefinitions);
				}



				// Called after the task list is merged, so it works on every task gathered so far
				// for this process.
				mapTasks(dbc,userData,processIndex);


			}
		}//end of null check

		return processChildren;
	}




	/**
	 * Standard XPDL 2.1 counterpart of importActivities. Names are used as read, without toDbName.
	 * The description falls back to the object's documentation, forms can be imported from the
	 * parent process, and the task title is the activity name. Attached events are not linked
	 * here.
	 */
	private ArrayList<ProcessChild> importXpdlActivities(DBConnection dbc, org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities activities,UserData userData,String processIndex,String processVer,ProcessChildren childrenElt,ArrayList<ProcessChild> processChildren,boolean importForms,ProcessType parentProcess,Boolean is_start,Integer parentProjectId, Integer prjId)throws DogmaException{
		List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> xpdlActivities = activities.getActivityList();
		if(xpdlActivities!=null){

			if(xpdlActivities.size()>0){
				ArrayList<TskDefinitionVo> newTaskDefinitions = new ArrayList<TskDefinitionVo>();
				ArrayList<ArrayList<String>> attributeNames = new ArrayList<ArrayList<String>>();
				ArrayList<ActivityXPDL> activityXpdls = new ArrayList<ActivityXPDL>();
				ArrayList<String[]> assignmentPairs = new ArrayList<String[]>();
				ArrayList<String> newActivityIds = new ArrayList<String>();
				for(int i=0;i<xpdlActivities.size();i++){
					org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity = xpdlActivities.get(i);
					String actName = activity.getName();
					newActivityIds.add(activity.getId());
					String actDesc = "";
					if(activity.getDescription()!=null) {
						actDesc = activity.getDescription().getStringValue();
					} else if (activity.isSetObject() && activity.getObject().isSetDocumentation()){
						String descStr = activity.getObject().getDocumentation().getStringValue();
						// Takes the text after the last opening documentation tag, up to the
						// closing tag. For "a<documentation>Hi</documentation>" this gives "Hi".
						// With no opening tag the split yields one piece and actDesc stays empty.
						// A closing tag is expected after the last opening tag.
						String[] tmpArray = descStr.split("<documentation>");
						if(tmpArray!=null && tmpArray.length>1) {
							descStr = tmpArray[tmpArray.length-1];
							descStr = descStr.substring(0, descStr.indexOf("</documentation>"));
							actDesc = descStr;
						}
					}




					String actType = null;
					String subFlowId=null;
					String subProcessName=null;
					org.wfmc.x2008.xpdl21.ImplementationDocument.Implementation implemnt = activity.getImplementation();
					Boolean is_sub = null;
					String target = null;
					if(implemnt!=null){
						actType = processImplementation(actName,implemnt,activity.getId(),processIndex,processVer,processChildren);
						if(actType.equalsIgnoreCase("S")){
							childrenElt.setHasSubFlow(true);
						}else if(importForms && activity.getObject()!=null && activity.getObject().getDocumentation()!=null){
							String jsonFormStr  = activity.getObject().getDocumentation().getStringValue();
							if(jsonFormStr.length()>0 && parentProcess!=null){
								Iterator<ActivityDocument.Activity> parentIterator = parentProcess.getActivities().getActivityList().iterator();
								while(parentIterator.hasNext()){
									ActivityDocument.Activity parentActivity = parentIterator.next();
									if(parentActivity.getId()!=null && parentActivity.getId().equalsIgnoreCase(activity.getId())){
										importForms(jsonFormStr,userData,parentActivity,is_start,parentProjectId,parentProcess,prjId);
										break;
									}
								}

							}

						}

					}

					org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields flowDataFields = activity.getDataFields();
					if(flowDataFields!=null){
						importXpdlDataFields(dbc,flowDataFields,userData, activity.getId(),processIndex, processVer,prjId);
					}

					org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignmentsElt = activity.getAssignments();
					if(assignmentsElt!=null){
						importAssignments(dbc,assignmentsElt,userData, activity.getId(),false,processIndex, processVer);
					}


					org.wfmc.x2008.xpdl21.EventDocument.Event activityEvent =  activity.getEvent();
					if(activityEvent!=null){
						String [] eventResult = classifyXpdlEvent(activityEvent,activity);
						if(actType==null){
							actType=eventResult[0];
						}
						if(eventResult[1]!=null){
							target = eventResult[1];
							if(eventResult[2].equals("T")){
							}
						}
					}



					NodeGraphicsInfosDocument.NodeGraphicsInfos activityGraphicsInfos =  activity.getNodeGraphicsInfos();
					GraphicsInfo activityCoordinates = null;
					if(activityGraphicsInfos!=null){
						activityCoordinates = readGraphicsInfo(activityGraphicsInfos,userData);
					}


					String newType = processActivity(activity,processIndex, attributeNames);
					if(actType==null) actType = newType;


					if(actType.equalsIgnoreCase("T")){
						// Title and name are both the activity name here.
						createTask(userData, activity.getId(), actName, actName, actDesc,newTaskDefinitions);
					}


					ActivityXPDL newActivity =  new ActivityXPDL();
					newActivity.setType(actType);
					newActivity.setName(actName);
					newActivity.setXpdlId(activity.getId());
					newActivity.setApiaId(null);
					newActivity.setCoordinates(activityCoordinates);
					newActivity.setElementId(Integer.valueOf(i+1).toString());
					if(actType.equalsIgnoreCase("S") || actType.equalsIgnoreCase("B")){
						if(is_sub!=null){
							if(is_sub)
								newActivity.setSyncType("S");
							else
								newActivity.setSyncType("A");
						} else if(actType.equalsIgnoreCase("B")){
							newActivity.setSyncType("M");
						} else {
							newActivity.setSyncType(null);
						}
					}
					activityXpdls.add(newActivity);
				}//end

				ArrayList<String> existingIds2 =  this.activityIds.get(processIndex);
				if(existingIds2!= null){
					if(existingIds2.size()>0){
						existingIds2.addAll(newActivityIds);
					} else{
						this.activityIds.put(processIndex,newActivityIds);
					}
				} else {
					this.activityIds.put(processIndex,newActivityIds);
				}


				ArrayList<String[]> existingAssignments = this.assignmentPairs.get(processIndex);
				if(existingAssignments!=null){
					if(existingAssignments.size()>0){
						existingAssignments.addAll(assignmentPairs);
					} else{
						this.assignmentPairs.put(processIndex,assignmentPairs);
					}
				} else{
					this.assignmentPairs.put(processIndex,assignmentPairs);
				}

				ArrayList<ActivityXPDL> existingActivities = this.activitiesByProcess.get(processIndex);
				if(existingActivities!=null && existingActivities.size()>0){
					existingActivities.addAll(activityXpdls);
				}else
					this.activitiesByProcess.put(processIndex,activityXpdls);

				ArrayList<ArrayList<String>> existingAttNamesLists = this.attributeNameLists.get(processIndex);
				if(existingAttNamesLists!= null){
					if(existingAttNamesLists.size()>0){
						existingAttNamesLists.addAll(attributeNames);
					} else{
						this.attributeNameLists.put(processIndex,attributeNames);
					}
				} else {
					this.attributeNameLists.put(processIndex,attributeNames);
				}

				if(CollectionUtil.notEmpty(newTaskDefinitions)) {
					for(TskDefinitionVo task : newTaskDefinitions){
						if(task.getPrjId() == null) task.setPrjId(prjId);
					}
				}
				ArrayList<TskDefinitionVo> existingTaskDefinitions = this.taskDefinitions2.get(processIndex);
				if(existingTaskDefinitions != null && existingTaskDefinitions.size()>0){
					existingTaskDefinitions.addAll(newTaskDefinitions);
				} else {
					this.taskDefinitions2.put(processIndex,newTaskDefinitions);
				}


				mapTasks(dbc,userData,processIndex);


			}
		}//end of null check

		return processChildren;
	}




	/**
	 * Builds a web service mapping from the trigger's operation name and its data mappings or
	 * actual parameters. Each entry becomes one string attribute named by its extracted value.
	 */
	private void addWebServiceMappings(ActivityDocument.Activity newActivity,TriggerResultMessageDocument.TriggerResultMessage resultMessage,boolean hasNewMapping){
		//<WebServiceMapping>
		ApiaEventsDocument.ApiaEvents events=null;
		// A mapping is only built when one is requested and none exists yet; an existing mapping
		// is left as it is.
		if(hasNewMapping && !resultMessage.isSetWebServiceMapping()){
			WebServiceMappingDocument.WebServiceMapping newMapping = resultMessage.addNewWebServiceMapping();
			if(resultMessage.isSetWebServiceOperation()){
				if(resultMessage.getWebServiceOperation().getOperationName()!=null){

					//<WEBSERVICETSK wsMethodName="string">
					WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK newTask = newMapping.addNewWEBSERVICETSK();
					newTask.setWsMethodName(resultMessage.getWebServiceOperation().getOperationName());
					if(resultMessage.isSetMessage()){
						// This brace-less if governs the whole if/else below. Nothing is added
						// unless DataMappings or ActualParameters is set, and DataMappings wins
						// when both are present.
						if(resultMessage.getMessage().isSetDataMappings()
								|| resultMessage.getMessage().isSetActualParameters())

							if(resultMessage.getMessage().isSetDataMappings()) {
								//<DataMappings>
								List<DataMappingDocument.DataMapping> dataMappings = resultMessage.getMessage().getDataMappings().getDataMappingList();
								if(dataMappings!=null){
									for(int i=0;i<dataMappings.size();i++){
										//<DataMapping Id="string">
										DataMappingDocument.DataMapping dMapping = dataMappings.get(i);
										if(dMapping.getActual()!=null){
											String fieldValue = dMapping.getActual().toString();
											fieldValue = extractFragment(fieldValue);

											//<WSATTRIBUTETSK attributeType="S" attributeUk="false" multivalued="false">
											WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK.WSATTRIBUTETSK newAttribute = newTask.addNewWSATTRIBUTETSK();
											newAttribute.setName(fieldValue);
											// Every generated web service attribute is a string,
											// not unique and single-valued, whatever the source
											// mapping holds.
											newAttribute.setAttributeType("S");
											newAttribute.setAttributeUk(false);
											newAttribute.setMultivalued(false);
										} // end of actual
									} //end of iteration
								}
							} else {
								List<ExpressionType> expList = resultMessage.getMessage().getActualParameters().getActualParameterList();
								if(expList!=null){
									for(int i=0;i<expList.size();i++){
										ExpressionType param = expList.get(i);
										String paramVal = param.toString();
										paramVal = extractFragment(paramVal);

										//<WSATTRIBUTETSK attributeType="S" attributeUk="false" multivalued="false">
										WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK.WSATTRIBUTETSK newAttribute = newTask.addNewWSATTRIBUTETSK();
										newAttribute.setName(paramVal);
										newAttribute.setAttributeType("S");
										newAttribute.setAttributeUk(false);
										newAttribute.setMultivalued(false);
									} // end of msg iteration
								}
							}
					}
				}

			}

		}
		// An events container is created if missing, and one new empty event is appended on every
		// call, whether or not a mapping was built.
		if(newActivity.isSetApiaEvents()){
			events = newActivity.getApiaEvents();
		} else {
			events = newActivity.addNewApiaEvents();
		}
		events.addNewApiaEvent();

	}

	private void addTimerTrigger(ActivityDocument.Activity newActivity,org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer timerEvent){
	}
	/**
	 * Links each activity to the nodes indexed under its id; activities with no entry are
	 * untouched.
	 */
	private void attachEvents(List<ActivityDocument.Activity>activities){
		for(int a=0;a<activities.size();a++){
			ActivityDocument.Activity activity = activities.get(a);
			if(this.activityNodesByProcess.containsKey(activity.getId())){
				ArrayList<ActivityDocument.Activity> activityArray = this.activityNodesByProcess.get(activity.getId());
				AttachedEvtsDocument.AttachedEvts attachedEvents = null;
				if(!activity.isSetAttachedEvts()){
					attachedEvents = activity.addNewAttachedEvts();
				} else {
					attachedEvents = activity.getAttachedEvts();
				}
				// Replaces whatever activities the attached-events element held with the full
				// indexed list for this id.
				attachedEvents.setActivityArray(activityArray.toArray(new ActivityDocument.Activity[activityArray.toArray().length]));
			}

		}

	}



	/**
	 * Turns one data field into an AttributeVo definition and an AttributeXPDL value. Both are
	 * appended to the given lists, and the type is recorded in attributeTypes.
	 */
	private void addAttributeDefinition(DataTypeDocument.DataType dataType,String name,String description,String isArray,String initialValue,ArrayList<AttributeXPDL> newAttributes,ArrayList<AttributeVo> newAttributeDefinitions){

		BasicTypeDocument.BasicType basicType = dataType.getBasicType();
		if(basicType!=null){
			if(basicType.getType()!=null){
				// Only single-valued fields become attributes: isArray absent, empty or anything
				// but "TRUE" (any case) counts as single-valued. Of the basic types only STRING,
				// FLOAT, INTEGER and DATETIME are kept; any other type or an array field is
				// dropped without a record.
				if(((isArray!=null &&  !isArray.equalsIgnoreCase("TRUE")) || isArray==null) && (basicType.getType().toString().equalsIgnoreCase("STRING") || basicType.getType().toString().equalsIgnoreCase("FLOAT") || basicType.getType().toString().equalsIgnoreCase("INTEGER") || basicType.getType().toString().equalsIgnoreCase("DATETIME"))){
					if(name!=null && name.length()>0){
						AttributeVo newAttribute =  new AttributeVo();
						// The upper-cased name is the attribute name and the attributeTypes key;
						// label and XPDL attribute keep the original case.
						newAttribute.setAttName(name.toUpperCase());
						newAttribute.setAttDesc(description);
						newAttribute.setAttLabel(name);
						if(basicType.getType().toString().equalsIgnoreCase("STRING")){
							newAttribute.setAttType("S");
						} else if(basicType.getType().toString().equalsIgnoreCase("DATETIME")){
							newAttribute.setAttType("D");//isString dateTime
						} else if(basicType.getType().toString().equalsIgnoreCase("INTEGER") || basicType.getType().toString().equalsIgnoreCase("FLOAT")){
							// INTEGER and FLOAT both become N.
							newAttribute.setAttType("N");//isNumber
						}
						newAttributeDefinitions.add(newAttribute);
						// attributeTypes is shared across processes, so a later field whose name
						// matches, ignoring case, overwrites the stored type.
						this.attributeTypes.put(name.toUpperCase(), newAttribute.getAttType());
						AttributeXPDL attributeValue =  new AttributeXPDL();
						attributeValue.setName(name);
						attributeValue.setType(newAttribute.getAttType());
						attributeValue.setValue(initialValue);
						newAttributes.add(attributeValue);

					}


				}

			}

		}
	}


	/**
	 * Reads the Apia-extended data fields of one activity into attribute definitions for
	 * processIndex and maps them. It then attaches data-field assignments. An empty or null field
	 * list does nothing.
	 */
	private void importApiaDataFields(DBConnection dbc, biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields dataFields,UserData userData,String activityId,String processIndex,String processVer,Integer prjId)throws DogmaException{
		List<DataFieldDocument.DataField> fieldList = dataFields.getDataFieldList();
		String initialValue = null;
		if(fieldList!=null){
			if(fieldList.size()>0){
				ArrayList<AttributeXPDL> newAttributes = new ArrayList<AttributeXPDL>();
				ArrayList<AttributeVo> newAttributeDefinitions = new ArrayList<AttributeVo>();
				for(int a=0;a<fieldList.size();a++){
					// Trims and turns each whitespace run into one underscore, e.g. " Order  Total
					// " becomes "Order_Total". Every data field must have a name.
					String name = fieldList.get(a).getName().trim().replaceAll("(\\s)+", "_");
					String isArray= "";
					if(fieldList.get(a).isSetIsArray1()){
						isArray=fieldList.get(a).xgetIsArray1().toString();
						isArray = extractFragment(isArray);
					}
					ExpressionType initialXpression = fieldList.get(a).getInitialValue();
					if(initialXpression!=null){
						String tmpInitVal = initialXpression.toString();
						tmpInitVal = extractFragment(tmpInitVal);
						if(tmpInitVal!=null){
							initialValue = tmpInitVal;
						}
					}

					DataTypeDocument.DataType dataType = fieldList.get(a).getDataType();
					if(dataType!=null){
						String description = "";
						if(fieldList.get(a).getDescription()!=null) description = fieldList.get(a).getDescription().getStringValue();
							addAttributeDefinition(dataType,name,description,isArray,initialValue,newAttributes,newAttributeDefinitions);

					}


				}
				ArrayList<AttributeVo> existingAttributeDefinitions = this.attributeVos.get(processIndex);
				if(existingAttributeDefinitions != null && existingAttributeDefinitions.size()>0){
					existingAttributeDefinitions.addAll(newAttributeDefinitions);
				} else {
					this.attributeVos.put(processIndex,newAttributeDefinitions);
				}
				ArrayList<AttributeXPDL> existingXpdlAttributes = this.xpdlAttributesByProcess.get(processIndex);
				if(existingXpdlAttributes!=null && existingXpdlAttributes.size()>0){
					existingXpdlAttributes.addAll(newAttributes);
				}else
					this.xpdlAttributesByProcess.put(processIndex,newAttributes);
				// Runs after both merges so it sees every attribute gathered so far for the
				// process.
				mapAttributes(dbc,userData,processIndex,prjId);

				// HashMap accepts a null processIndex in the merges above, but assignment
				// attachment is skipped when it is null.
				if(processIndex!=null){
					attachDataFieldAssignments(dbc, userData, activityId,false,processIndex, processVer);
				}
			}//end of size check


		}
	}

	/**
	 * Standard XPDL 2.1 version of importApiaDataFields with the same merge and mapping steps.
	 */
	private void importXpdlDataFields(DBConnection dbc, org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields,UserData userData,String activityId,String processIndex,String processVer,Integer prjId)throws DogmaException{
		List<org.wfmc.x2008.xpdl21.DataFieldDocument.DataField> fieldList = dataFields.getDataFieldList();
		String initialValue = null;
		if(fieldList!=null){
			if(fieldList.size()>0){

				ArrayList<AttributeXPDL> newAttributes = new ArrayList<AttributeXPDL>();
				ArrayList<AttributeVo> newAttributeDefinitions = new ArrayList<AttributeVo>();
				for(int a=0;a<fieldList.size();a++){
					String name = fieldList.get(a).getName().trim().replaceAll("(\\s)+", "_");
					String isArray= "";
					if(fieldList.get(a).isSetIsArray1()){
						isArray=fieldList.get(a).xgetIsArray1().toString() ;
						isArray = extractFragment(isArray);
					}

					ExpressionType initialXpression = fieldList.get(a).getInitialValue();
					if(initialXpression!=null){
						String tmpInitVal = initialXpression.toString();
						tmpInitVal = extractFragment(tmpInitVal);
						if(tmpInitVal!=null){
							initialValue = tmpInitVal;
						}
					}

					DataTypeDocument.DataType dataType = fieldList.get(a).getDataType();
					if(dataType!=null){
						String description = "";
						if(fieldList.get(a).getDescription()!=null) description = fieldList.get(a).getDescription().getStringValue();
						addAttributeDefinition(dataType,name,description,isArray,initialValue,newAttributes,newAttributeDefinitions);

					}
				}
				ArrayList<AttributeVo> existingAttributeDefinitions = this.attributeVos.get(processIndex);
				if(existingAttributeDefinitions != null && existingAttributeDefinitions.size()>0){
					existingAttributeDefinitions.addAll(newAttributeDefinitions);
				} else {
					this.attributeVos.put(processIndex,newAttributeDefinitions);
				}
				ArrayList<AttributeXPDL> existingAttributes = this.xpdlAttributesByProcess.get(processIndex);
				if(existingAttributes!=null && existingAttributes.size()>0){
					existingAttributes.addAll(newAttributes);
				}else
					this.xpdlAttributesByProcess.put(processIndex,newAttributes);
				mapAttributes(dbc,userData,processIndex,prjId);

				if(processIndex!=null){
					attachDataFieldAssignments(dbc, userData, activityId, false,processIndex, processVer);
				}

			}//end of size check


		}
	}

}
