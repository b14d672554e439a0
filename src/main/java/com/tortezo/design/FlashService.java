/*
 * Builds XML documents, and a few plain collections, that describe the design-time setup of one
 * environment: tasks, processes, pools, forms, events, entities, statuses, classes, parameters,
 * roles, attributes, properties and modal lookups. Most public methods follow one pattern. They
 * query a DAO singleton, walk the result, and append ROWSET/ROW/COL or attribute-style elements to
 * a StringBuffer, wrapping any DAOException in a DogmaException. getFormXML is the largest path:
 * it first calls getChildFormFieldsXML to get child-field XML grouped by parent field id, then
 * writes each field with that XML nested inside it. getCustomTasks joins the statically loaded
 * custom task definitions with database lookups and uses getEventIdByName to resolve event names.
 */
package com.tortezo.design;

import com.tortezo.core.CoreFacade;
import com.talvalor.CustomTasksLoader;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocTypeDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.EventDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmEvtBusClassDAO;
import com.talvalor.dao.FrmFieldDAO;
import com.talvalor.dao.FrmFldEntBindingDAO;
import com.talvalor.dao.FrmPropertyDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEntBindingVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.PropertyVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FlashService {

	/**
	 * Created eagerly when the class loads and returned by getInstance. The constructor is
	 * protected, so code outside this package reaches the service only through getInstance or
	 * through a subclass.
	 */
	private static FlashService instance = new FlashService();

	protected FlashService() {
	}

	public static FlashService getInstance() {
		return FlashService.instance;
	}
	
	/**
	 * Loads the full event list with both filters null and returns the id of the first event whose
	 * name matches evtName ignoring case, or null when none matches. Each call repeats the whole
	 * query, so getCustomTasks runs it once per custom task event. A null evtName never matches,
	 * and the method returns null for it.
	 */
	private Integer getEventIdByName(DBConnection dbc, String evtName) throws DAOException{
		Iterator iter = EventDAO.getInstance().getAllEvents(dbc, null,
				null).iterator();
		while (iter.hasNext()) {
			EventVo event = (EventVo) iter.next();
			if ( event.getEvtName().equalsIgnoreCase(evtName)){
				return event.getEvtId();
			}
		}
		return null;
	}
	
	/**
	 * Builds one XML fragment per field returned by getCompleteFrmFld with the flag true, and
	 * groups the fragments by the field's parent id. getFormXML later pastes each group inside the
	 * element of the field whose id is the key. Each fragment carries the field's attributes,
	 * PROPERTY elements, an optional EVENTS block with BINDING children, and an optional
	 * ENTITY_BINDING block, in that order.
	 */
	private HashMap<Integer,StringBuffer> getChildFormFieldsXML(DBConnection dbc, Integer loc_envId, Integer frmId) throws DogmaException {
		HashMap<Integer,StringBuffer> resultHash = new HashMap<Integer,StringBuffer>();
		try {
			StringBuffer sb = new StringBuffer();
			// Maps a field id to the collection of FrmFldEntBindingVo rows for that field. It is
			// read near the end of the loop to write the ENTITY_BINDING block, and a field with no
			// entry gets no such block.
			HashMap hsBind = FrmFldEntBindingDAO.getInstance().getFrmFldBind(dbc, loc_envId, frmId);
			Collection col = FrmFieldDAO.getInstance().getCompleteFrmFld(dbc, loc_envId, frmId, true);
			if(col != null){
				Iterator it1 = col.iterator();
				while (it1.hasNext()){
					FrmFieldVo frmFldVo = (FrmFieldVo)it1.next();
					// The label goes through escapeXML5, but attName and the numeric ids are
					// concatenated as they are. A null getter result appears as the text "null",
					// because Java string concatenation turns null into that word.
					sb.append("<FORM_FIELD_CHILD ");
					sb.append(" fieldId=\"" + frmFldVo.getFrmFldId() + "\" ");
					sb.append(" fieldLabel=\"" + StringUtil.escapeXML5(frmFldVo.getLabel()) + "\" ");
					sb.append(" fieldType=\"" + frmFldVo.getFldTypId() + "\" ");
					sb.append(" attId=\"" + frmFldVo.getAttId() + "\" ");
					sb.append(" attName=\"" + frmFldVo.getAttName() + "\" ");
					sb.append(" x=\"" + frmFldVo.getFrmFldPosX() + "\" ");
					sb.append(" y=\"" + frmFldVo.getFrmFldPosY() + "\" ");
					sb.append(">");
					// A null or empty property collection writes no PROPERTY elements. For each
					// property, prpId and prpLabel are always written, and which value attributes
					// follow depends on the property id, as the branches below show.
					if (frmFldVo.getFormFieldsProperties() != null && frmFldVo.getFormFieldsProperties().size() != 0) {
						Iterator it2 = frmFldVo.getFormFieldsProperties().iterator();
						while (it2.hasNext()) {
							FrmFldPropertyVo frmPropertyVo = (FrmFldPropertyVo)it2.next();
							sb.append("<PROPERTY ");
							sb.append(" prpId=\"" + frmPropertyVo.getPrpId() + "\" ");
								sb.append(" prpLabel=\"" + StringUtil.escapeXML(frmPropertyVo.getPrpName()) + "\" ");
							// 91: document type, 110 and 111: folders
							if( IProperty.PROPERTY_DOC_TYPE == frmPropertyVo.getPrpId().intValue() ) {
								// The stored number is a document type id. value and dataId are
								// written only when the number is non-null and CoreFacade finds
								// the type. Otherwise the element has no value attribute at all,
								// not even an empty one.
								Long locValue = frmPropertyVo.getFrmFldPrpNumValue();
								if( locValue != null ) {
									DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(locValue.intValue());
									if( docTypeVo != null ) {
										sb.append(" value=\"" + StringUtil.escapeXML5(docTypeVo.getDocTypeName()) +"\" ");
										sb.append(" dataId=\"" + locValue.intValue() +"\" ");
									} 
								} 
							} else if(IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM == frmPropertyVo.getPrpId().intValue()
								|| IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER == frmPropertyVo.getPrpId().intValue()) {
								// Both folder properties store a folder id as a number, and it is
								// narrowed to int before DocumentService.getFolder is called with
								// the environment. As with the document type, value and dataId are
								// left out when the number is null or the folder is not found.
								Long locValue = frmPropertyVo.getFrmFldPrpNumValue();
								if( locValue != null ) {
									DocFolderVo folderVo = DocumentService.getInstance().getFolder(loc_envId, Integer.valueOf(locValue.intValue()));
									if( folderVo != null ) {
										sb.append(" value=\"" + StringUtil.escapeXML5(folderVo.getFolderName()) +"\" ");
										sb.append(" dataId=\"" + locValue.intValue() +"\" ");
									} 
								} 
							} else 
								sb.append(" value=\"" + StringUtil.escapeXML5(frmPropertyVo.getValue()) + "\" ");
								
				           	// Written after whichever branch ran, so every PROPERTY element ends
				           	// with its type attribute and closes itself.
				           	sb.append(" type=\"" + frmPropertyVo.getPrpType() + "\" ");
				           	sb.append("/>");
				        }
					}
					
					// Eventos de Campos de Formularios que estan asociados a una clase en particular
					if (frmFldVo.getFormFieldsEventsBusClasses() != null && frmFldVo.getFormFieldsEventsBusClasses().size() != 0) {
						// The EVENTS wrapper is written only when the field has at least one
						// event-class link. Each link becomes one EVENT element whose attributes
						// come straight from the link record.
						sb.append("<EVENTS>");
						Iterator it3 = frmFldVo.getFormFieldsEventsBusClasses().iterator();
						while (it3.hasNext()) {
							FrmFldEvtBusClassVo frmFldEvtBusClassVo = (FrmFldEvtBusClassVo)it3.next();
							sb.append("<EVENT ");
							sb.append(" event_id=\"" + frmFldEvtBusClassVo.getEvtId() + "\" ");
							sb.append(" event_name=\"" + StringUtil.escapeXML(frmFldEvtBusClassVo.getEvtName()) + "\"");
							sb.append(" order=\"" + frmFldEvtBusClassVo.getFrmFldEvtBusClaExecOrder() + "\"");
							sb.append(" class_id=\"" + frmFldEvtBusClassVo.getBusClaId() + "\"");
							sb.append(" class_name=\"" + StringUtil.escapeXML(frmFldEvtBusClassVo.getBusClaName()) + "\"");
							if( frmFldEvtBusClassVo.getFrmFldEvtBcSkipCond() != null )
								sb.append(" skip_cond=\"" + StringUtil.escapeXML5(frmFldEvtBusClassVo.getFrmFldEvtBcSkipCond()) + "\"");
							// The class record is loaded once per event only to decide the ajax
							// attribute. The attribute appears only when the class has
							// FLAG_UPDATE_AJAX set, and its value then mirrors the link's own
							// FLAG_AJAX. For a class without that flag, no ajax attribute is
							// written.
							BusClassVo freBusClass = BusClassDAO.getInstance().getBusClassVo(dbc, loc_envId, frmFldEvtBusClassVo.getBusClaId());
							if (freBusClass.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX)) {
								if (frmFldEvtBusClassVo.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX)) {
									sb.append(" ajax=\"true\"");									
								} else {
									sb.append(" ajax=\"false\"");									
								}							
							}
							// This closes the EVENT start tag. When there is no binding id it
							// writes bnd_id="null", and the bindings block below is skipped.
							sb.append(" bnd_id=\"" + frmFldEvtBusClassVo.getBusClaParBndId() + "\">");
							
							//Enlace y Bindings, pueden tener o no enlace y por ende o no bindings
							if( frmFldEvtBusClassVo.getBusClaParBndId() != null ){
								// The bindings are fetched with the environment id stored on the
								// event link, not loc_envId, together with the class id and the
								// binding id.
								Collection collBindings = BusClaParBindingDAO.getInstance().getBindings(dbc, frmFldEvtBusClassVo.getEnvId(),
										frmFldEvtBusClassVo.getBusClaId(), frmFldEvtBusClassVo.getBusClaParBndId());

								if( collBindings != null ){
									Iterator iterBind = collBindings.iterator();
									while( iterBind.hasNext() ){
										BusClaParBindingVo bcBindingVo = (BusClaParBindingVo)(iterBind.next());
										sb.append("<BINDING param_id=\"" + bcBindingVo.getBusClaParId()+ "\"");
										// Double quotes in the parameter name are turned into
										// apostrophes before escapeXML5 runs. A name such as say
										// "hi" therefore comes out as say 'hi'.
										sb.append(" param_name=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParName().replace("\"", "'")) +"\"");
										sb.append(" param_type=\"" + bcBindingVo.getBusClaParType() +"\"");
										// A null description is replaced by an empty string on the
										// fetched VO itself, so the replace call on the next line
										// always has a string to work on.
										if( bcBindingVo.getBusClaParDesc()== null )
											bcBindingVo.setBusClaParDesc("");
										sb.append(" param_desc=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParDesc().replace("\"", "'")) +"\"");
										if( bcBindingVo.getAttId() != null )
											sb.append(" att_id=\"" + bcBindingVo.getAttId() +"\"");
										if( bcBindingVo.getAttName() != null )
											sb.append(" att_name=\"" + bcBindingVo.getAttName() +"\"");
										if( bcBindingVo.getAttLabel() != null )
											sb.append(" att_label=\"" + bcBindingVo.getAttLabel() +"\"");
										// This closes the BINDING start tag. When the binding has
										// no type, the literal "V" is written in its place.
										if( bcBindingVo.getBusClaParBndType() != null )
											sb.append(" att_type=\"" + bcBindingVo.getBusClaParBndType() +"\">");
										else
											sb.append(" att_type=\"V\">");

										// The bound value is written as element text through
										// escapeHTML, not as an attribute, and the BINDING element
										// is closed right after it.
										sb.append(StringUtil.escapeHTML(bcBindingVo.getValueAsString()));
										sb.append("</BINDING>");										
									}
								}
							}
							sb.append("</EVENT>");
						}
						sb.append("</EVENTS>");
					}
					
					/* Mapeo del Entities Binding*/
					
					if(hsBind.get(frmFldVo.getFrmFldId()) != null){
						Collection collection = (Collection)hsBind.get(frmFldVo.getFrmFldId());
						int cont = 0;
						Iterator it3 = collection.iterator();
						while (it3.hasNext()) {
							FrmFldEntBindingVo frmFldEntBindingVo = (FrmFldEntBindingVo)it3.next();
							// cont acts as a first-row flag. The ENTITY_BINDING start tag is
							// written once, using the entity id of the first binding row, and
							// every row, the first included, then adds one MAPPING child. For
							// three rows this gives one ENTITY_BINDING holding three MAPPING
							// elements.
							if(cont==0){
								cont=1;
								BusEntityVo be = CoreFacade.getInstance().getBusEntity(dbc, loc_envId, frmFldEntBindingVo.getBusEntId());
								sb.append("<ENTITY_BINDING entityId=\"" + frmFldEntBindingVo.getBusEntId() +"\" entityName=\"" + be.getBusEntName() +"\" entityTitle=\"" + be.getBusEntTitle() +"\">");
							}
							sb.append("<MAPPING ent_att=\"" + frmFldEntBindingVo.getAttIdEnt() +"\" frm_att=\"" + frmFldEntBindingVo.getAttIdFrm() +"\" att_name=\"" + frmFldEntBindingVo.getAttName() +"\"/>");
						}
					
						// The closing tag is written only if the start tag was written, which
						// means the collection had at least one row.
						if(cont!=0)
							sb.append("</ENTITY_BINDING>");
					}
					sb.append("</FORM_FIELD_CHILD>");
					
					// informa al padre el hijo
					StringBuffer stringHash = resultHash.get(frmFldVo.getFrmFldIdFather());
					if( stringHash== null)
						stringHash= new StringBuffer();
					stringHash.append(sb);
					resultHash.remove(frmFldVo.getFrmFldIdFather());
					resultHash.put(frmFldVo.getFrmFldIdFather(), stringHash);
					// The working buffer is replaced after its contents are copied into the group.
					// Without this, the next field's fragment would start with this field's XML.
					sb = new StringBuffer();
				}
			}
			return resultHash;
		}catch (DAOException e) {
            throw new DogmaException(e);
        }		
	}
	/** Valida las propiedades permitidas o prohibidas para cada tipo de campo. */
	private boolean isPropertyAllowed(Integer prpId, Integer fldTypeId){
		if (IFldType.TYPE_INPUT == fldTypeId.intValue()) {
			if ((IProperty.PROPERTY_NAME == prpId.intValue())
				|| (IProperty.PROPERTY_MODAL == prpId.intValue())){
				return false;
			}
		}else if( (IFldType.TYPE_MULIPLE == fldTypeId.intValue()) 
				|| (IFldType.TYPE_SELECT == fldTypeId.intValue()) 
				|| (IFldType.TYPE_RADIO == fldTypeId.intValue()) ) {			
			if ((IProperty.PROPERTY_NAME == prpId.intValue())
				|| (IProperty.PROPERTY_ENTITY == prpId.intValue())){
				return false;
			}
		}else if( (IFldType.TYPE_LABEL == fldTypeId.intValue()) 
				|| (IFldType.TYPE_BUTTON == fldTypeId.intValue()) 
				|| (IFldType.TYPE_TITLE == fldTypeId.intValue())) {						
			if ((IProperty.PROPERTY_NAME == prpId.intValue()) 
				|| (IProperty.PROPERTY_VALUE == prpId.intValue())){
				return false;
			}
		}else if(IFldType.TYPE_GRID == fldTypeId.intValue()) {						
			if ((IProperty.PROPERTY_NAME == prpId.intValue()) 
				|| (IProperty.PROPERTY_QUERY == prpId.intValue())){
				return false;
			}
		}else if( (IFldType.TYPE_CHECK == fldTypeId.intValue()) 
				|| (IFldType.TYPE_PASSWORD == fldTypeId.intValue()) 
				|| (IFldType.TYPE_AREA == fldTypeId.intValue()) 
				|| (IFldType.TYPE_FILE == fldTypeId.intValue()) 
				|| (IFldType.TYPE_HIDDEN == fldTypeId.intValue()) 
				|| (IFldType.TYPE_IMAGE == fldTypeId.intValue()) ) {						
			if (IProperty.PROPERTY_NAME == prpId.intValue()){
				return false;
			}
		}
		// Any field type not listed above, and any allowed pair, falls through to true.
		return true;
	}
	
	/**
	 * Lists the custom tasks loaded for this environment, or only the one named by name, compared
	 * ignoring case, when name is not null. Each definition is checked against the task table, and
	 * its events are resolved to ids. When the static task map is null or holds nothing for the
	 * environment, the result is just an empty CUSTOM_TASKS root.
	 */
	public String getCustomTasks (DBConnection dbc, Integer loc_envId, String name) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<CUSTOM_TASKS>");
			HashMap loadedTasks = CustomTasksLoader.loadedTasks;
			if( loadedTasks != null ) {
				// The static map is keyed by environment name, not id, so the environment record
				// is loaded first to get its name.
				String envName = EnvironmentDAO.getInstance().getEnvironmentVo(dbc, loc_envId).getEnvName();
				Collection<CustomTasksLoader.CustomTask> collCustomTasks = (Collection<CustomTasksLoader.CustomTask>) loadedTasks.get(envName);
				if( collCustomTasks != null ) {
					Iterator<CustomTasksLoader.CustomTask> iter = collCustomTasks.iterator();
					while (iter.hasNext()) {
						CustomTasksLoader.CustomTask customTask = iter.next();
						if( name == null || customTask.getTskName().equalsIgnoreCase(name)) {
							String imgNameAtt = "";
							TaskVo task = TaskDAO.getInstance().getTaskVoByTskName(dbc, loc_envId, customTask.getTskName());
							// A definition with no matching task row is logged and skipped, so it
							// produces no TASK element.
							if( task == null ) {
								Log.error("Custom task " + customTask.getTskName() + " does not exist on environment " + customTask.getEnvironment());
								continue;
							}
							// imgName is added only when the definition has an image name. It is
							// written without escaping, and so is tskName.
							if(customTask.getImgName()!=null) {
								imgNameAtt = " imgName=\"" + customTask.getImgName() + "\" ";
							}
							sb.append("<TASK tskId=\"" + task.getTskId() + "\" tskName=\"" + task.getTskName() + "\" " + imgNameAtt + " >");
							Collection<CustomTasksLoader.CustomTaskEvent> events = customTask.getEvents();
							// A null event collection writes no EVENTS element, while an empty one
							// writes an empty EVENTS pair.
							if( events != null ) {
								sb.append("<EVENTS>");
								Iterator<CustomTasksLoader.CustomTaskEvent> it2 = events.iterator();
								while (it2.hasNext()) {
									CustomTasksLoader.CustomTaskEvent customtaskEvt = it2.next();
									// The class is found by name and the event id by a
									// case-insensitive name scan. Only events whose id was found
									// are written. A missing event is logged and left out, so the
									// task stays in the output with fewer EVENT children.
									BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassByName(dbc, loc_envId, customtaskEvt.getBusClaName());
									Integer evtId = getEventIdByName(dbc, customtaskEvt.getEvtName()); 
									String evtName = customtaskEvt.getEvtName(); 
									if( evtId != null  ){
										sb.append("<EVENT busClaId=\"" + busClassVo.getBusClaId() + "\" busClaName=\"" + busClassVo.getBusClaName() + "\" evtId=\"" + evtId.toString() + "\" evtName=\"" + evtName + "\" order=\"" + customtaskEvt.getOrder() + "\"/>");
									} else {
										Log.error("Custom task " + customTask.getTskName() + " could not load event " + customtaskEvt.getEvtName());
									}
								}
								sb.append("</EVENTS>");
							}
							sb.append("</TASK>");
						}
					}
				}
			}
			sb.append("</CUSTOM_TASKS>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Writes one ROW per task, with two COL cells: the id, then the escaped name. The name
	 * argument is passed to getAllTasks as its filter. A null result gives an empty ROWSET. Most
	 * of the listing methods below share this two-column layout.
	 */
	public String getTasksXML (DBConnection dbc, Integer loc_envId, String name) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = TaskDAO.getInstance().getAllTasks(dbc, loc_envId, name);
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					TaskVo taskVo = (TaskVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(taskVo.getTskId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(taskVo.getTskName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * The same two-column layout, filled from getFinderSubProcesses with the name filter, giving
	 * the process id and escaped process name.
	 */
	public String getProcessesXML (DBConnection dbc, Integer loc_envId, String name) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = ProcessDAO.getInstance().getFinderSubProcesses(dbc,loc_envId, name);
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					ProcessVo procesVo = (ProcessVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(procesVo.getProId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(procesVo.getProName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * Lists pool ids and escaped names. Apart from the environment and the name filter, every
	 * argument to getFinderPoolsEnv is a fixed value set here.
	 */
	public String getPoolsXML (DBConnection dbc, Integer loc_envId, String name) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = PoolDAO.getInstance().getFinderPoolsEnv(dbc,loc_envId, name, 1000, true, true, false, null);
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					PoolVo poolVo = (PoolVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(poolVo.getPoolId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(poolVo.getPoolName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Lists form ids and escaped names from getFinderForms. The name filter is passed on, and the
	 * last argument is always null.
	 */
	public String getFormsXML (DBConnection dbc, Integer loc_envId, String name) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = FormDAO.getInstance().getFinderForms(dbc, loc_envId, name, null);
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					FormVo formVo = (FormVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(formVo.getFrmId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(formVo.getFrmName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * When busEntId is null, no query runs and an empty ROWSET is returned. Otherwise the forms
	 * linked to that entity are listed in the given format, with the final DAO flag set to true.
	 */
	public String getBusEntFormsXML(DBConnection dbc, Integer loc_envId, Integer busEntId, String format) throws DogmaException {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			if (busEntId != null) {
				Collection col = FormDAO.getInstance().getBusEntForms(dbc,
						loc_envId, busEntId, format, true);
				if (col != null) {
					Iterator it1 = col.iterator();
					while (it1.hasNext()) {
						FormVo formVo = (FormVo) it1.next();
						sb.append("<ROW>");
						sb.append("<COL>");
						sb.append(formVo.getFrmId());
						sb.append("</COL>");
						sb.append("<COL>");
						sb.append(StringUtil.escapeXML(formVo.getFrmName()));
						sb.append("</COL>");
						sb.append("</ROW>");
					}
				}
			}
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Always uses the per-field event query and passes flashattId along even when it is null. The
	 * getEvents method below switches queries on a null flashattId instead.
	 */
	public String getEventsXML (DBConnection dbc, String fldName, String evtStatus, String flashattId) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = EventDAO.getInstance().getAllEventsForField(dbc,fldName,evtStatus,flashattId);	
			
			if(col != null) {
				Iterator it = col.iterator();

				while (it.hasNext()) 
				{
					EventVo evtVo = (EventVo)it.next();
					sb.append("<ROW>");
					
					sb.append("<COL>");
					sb.append(evtVo.getEvtId());
					sb.append("</COL>");
					
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(evtVo.getEvtName()));
					sb.append("</COL>");
					
					sb.append("</ROW>");
				}	
			}
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Returns the events as a collection rather than XML. A null flashattId selects the query over
	 * all events, and any other value selects the per-field query.
	 */
	public Collection<EventVo> getEvents (DBConnection dbc, String fldName, String evtStatus, String flashattId) throws DogmaException {
		try {
			Collection<EventVo> events = null;
			if (flashattId == null) {
				events = EventDAO.getInstance().getAllEvents(dbc, fldName, evtStatus);
			} else {
				events = EventDAO.getInstance().getAllEventsForField(dbc, fldName, evtStatus, flashattId);
			}
			return events;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Lists every event that matches the name and status filters, with no per-field restriction,
	 * using the same id and name columns as the four-argument version.
	 */
	public String getEventsXML (DBConnection dbc, String fldName, String evtStatus) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = EventDAO.getInstance().getAllEvents(dbc,fldName,evtStatus);	
			
			if(col != null) {
				Iterator it = col.iterator();

				while (it.hasNext()) 
				{
					EventVo evtVo = (EventVo)it.next();
					sb.append("<ROW>");
					
					sb.append("<COL>");
					sb.append(evtVo.getEvtId());
					sb.append("</COL>");
					
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(evtVo.getEvtName()));
					sb.append("</COL>");
					
					sb.append("</ROW>");
				}	
			}
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Returns the entity's attributes as CmbDataVo pairs, without building XML.
	 */
	public Collection<CmbDataVo> getEntityAtts (DBConnection dbc, Integer loc_envId, Integer busEntId) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getBusEntityAtts(dbc, loc_envId, busEntId);	
		} catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * The same attribute query as getEntityAtts, written out with each pair's value as the first
	 * column and its escaped text as the second.
	 */
	public String getEntityAttsXML (DBConnection dbc, Integer loc_envId, Integer busEntId) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = BusEntityDAO.getInstance().getBusEntityAtts(dbc, loc_envId, busEntId);	
			
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					CmbDataVo cmbVo = (CmbDataVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(cmbVo.getValue());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(cmbVo.getText()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * Uses the getAllBusEntities overload that takes a name filter. getEntitiesXML below uses the
	 * overload without one and lists every entity in the environment.
	 */
	public Collection<BusEntityVo> getEntities (DBConnection dbc, Integer loc_envId, String name) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getAllBusEntities(dbc, loc_envId, name);
		} catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	public String getEntitiesXML (DBConnection dbc, Integer loc_envId) throws DogmaException {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = BusEntityDAO.getInstance().getAllBusEntities(dbc, loc_envId);	
			
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					BusEntityVo busEntityVo = (BusEntityVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(busEntityVo.getBusEntId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(busEntityVo.getBusEntName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * Lists the status ids and escaped status names defined for one business entity.
	 */
	public String getStatusXML (DBConnection dbc, Integer loc_envId, Integer busEntId) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = BusEntStatusDAO.getInstance().getEntityStatus(dbc, loc_envId, busEntId);	
			
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					BusEntStatusVo busEntSVo = (BusEntStatusVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(busEntSVo.getEntStaId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(busEntSVo.getEntStaName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * Builds a filter with the environment, the name and the scheduler flag set to false.
	 * includeScripts then chooses between the query over all classes and the one that excludes
	 * script classes.
	 */
	public Collection<BusClassVo> getBusClass (DBConnection dbc, Integer loc_envId, String name, boolean includeScripts) throws DogmaException{
		try {
			BusClassFilterVo filter = new BusClassFilterVo();
			filter.setEnvId(loc_envId);
			filter.setName(name);
			filter.setForScheduler(false);
			Collection col = null;
			if (includeScripts) {
			    col = BusClassDAO.getInstance().getAllBusClass(dbc, filter);
			} else {
			    col = BusClassDAO.getInstance().getAllNonScriptBusClass(dbc, filter);
			}
			return col;
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Uses the same filter and the same includeScripts choice as getBusClass, but writes the class
	 * ids and escaped names as ROWSET XML.
	 */
	public String getBusClassXML (DBConnection dbc, Integer loc_envId, String name, boolean includeScripts) throws DogmaException{
		try {
			BusClassFilterVo filter = new BusClassFilterVo();
			filter.setEnvId(loc_envId);
			filter.setName(name);
			filter.setForScheduler(false);
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = null;
			if (includeScripts) {
	            col = BusClassDAO.getInstance().getAllBusClass(dbc, filter);
			} else {
			    col = BusClassDAO.getInstance().getAllNonScriptBusClass(dbc, filter);
			}
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					BusClassVo busClaVo = (BusClassVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(busClaVo.getBusClaId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(busClaVo.getBusClaName()));
					sb.append("</COL>");
					sb.append("</ROW>");		
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Returns the class's input and output parameters as they come from getIOBusClaParameters.
	 */
	public Collection<BusClaParameterVo> getBindings (DBConnection dbc, Integer loc_envId, Integer busClaId) throws DogmaException {
		try {
			return BusClaParameterDAO.getInstance().getIOBusClaParameters(dbc, loc_envId, busClaId);
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Writes four columns per parameter: id, escaped name, escaped type, and a direction label
	 * looked up in label_set_id.
	 */
	public String getBindingsXML (DBConnection dbc, Integer loc_envId, Integer busClaId, String label_set_id) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = BusClaParameterDAO.getInstance().getIOBusClaParameters(dbc,loc_envId, busClaId);
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					BusClaParameterVo busClaParVo = (BusClaParameterVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(busClaParVo.getBusClaParId().toString());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(busClaParVo.getBusClaParName()));
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(busClaParVo.getBusClaParType()));
					sb.append("</COL>");
					sb.append("<COL>");
					// The direction code picks the label: "I" gives lblIn, "Z" gives lblInOut and
					// "O" gives lblOut. Any other code, or null, leaves the fourth COL empty.
					if( "I".equals ( busClaParVo.getBusClaParInOut()))
						sb.append(LabelManager.getName(label_set_id, "lblIn"));  
					else if( "Z".equals ( busClaParVo.getBusClaParInOut()))
						sb.append(LabelManager.getName(label_set_id, "lblInOut"));  
					else if( "O".equals ( busClaParVo.getBusClaParInOut()))
						sb.append(LabelManager.getName(label_set_id, "lblOut"));
					sb.append("</COL>");
					sb.append("</ROW>");
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}	
	
	public String getRolesXML (DBConnection dbc, Integer loc_envId, String name) throws DogmaException {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = RoleDAO.getInstance().getAllRoles(dbc, loc_envId, name);	
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					RoleVo rolVo = (RoleVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(rolVo.getRolId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(rolVo.getRolName()));
					sb.append("</COL>");
					sb.append("</ROW>");
				}					
			}				
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Writes field-level properties first and form-level properties second, all as PROPERTY
	 * elements inside one ROWSET. Names are translated through LabelManager with the user's label
	 * set and language before they are escaped.
	 */
	public String getPropertiesXML (DBConnection dbc, UserData ud, boolean validate) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col1 = FormDAO.getInstance().getAllProperties(dbc);	
			if( col1 != null ) {
				Iterator it1 = col1.iterator();
				while (it1.hasNext()){	
					PropertyVo prpVo = (PropertyVo)it1.next();
					// When validate is false every field property is written. When it is true,
					// only the pairs that isPropertyAllowed accepts are written.
					if (!validate || (validate && isPropertyAllowed(prpVo.getPrpId(),prpVo.getFldTypeId()))){	
						sb.append("<PROPERTY ");
						sb.append(" id=\"" + prpVo.getPrpId() + "\" ");
						sb.append(" field_type_id=\"" + prpVo.getFldTypeId() + "\" ");
						sb.append(" name=\"" + StringUtil.escapeXML(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), prpVo.getPrpName())) + "\" ");
						sb.append(" type=\"" + StringUtil.escapeXML(prpVo.getPrpType()) + "\" ");
						sb.append(" scope=\"" + StringUtil.escapeXML(prpVo.getPrpScope()) + "\" ");
						sb.append(" length=\"" + prpVo.getPrpLength() + "\" ");
						sb.append(" element_type=\"" + prpVo.getElementType(prpVo.getPrpId().intValue()) + "\" ");
						sb.append("/>");
					}
				}	
			}

			// Form-level properties are never filtered. They are tagged field_type_id="0", which
			// keeps them apart from the field-level rows above.
			Collection col2 = FormDAO.getInstance().getAllFormProperties(dbc);	
			if( col2 != null ) {
				Iterator it1 = col2.iterator();
				while (it1.hasNext()){	
					PropertyVo formPropertyVo = (PropertyVo)it1.next();
					sb.append("<PROPERTY ");
					sb.append(" id=\"" + formPropertyVo.getPrpId() + "\" ");
					sb.append(" field_type_id=\"0\" ");
					sb.append(" name=\"" + StringUtil.escapeXML(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), formPropertyVo.getPrpName())) + "\" ");
					sb.append(" type=\"" + StringUtil.escapeXML(formPropertyVo.getPrpType()) + "\" ");
					sb.append(" scope=\"" + StringUtil.escapeXML(formPropertyVo.getPrpScope()) + "\" ");
					sb.append(" length=\"" + formPropertyVo.getPrpLength() + "\" ");
					sb.append(" element_type=\"" + formPropertyVo.getElementType(formPropertyVo.getPrpId().intValue()) + "\" ");
					sb.append("/>");
				}					
			}		

			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Obtiene datos para modal con funcionalidad de autocompletado            
	 * 
	 * @param dbc
	 * @param loc_envId
	 * @param nameModal : String - Nombre de modal
	 * @param mdlType: String - Tipo de modal
	 * @param mdlContain: boolean - TRUE indica que el autocompletado contiene el valor,
	 *                              FALSE, por valor exacto.
	 * @return Collection con datos encontrados para modal.
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getModalData (DBConnection dbc, Integer loc_envId, String nameModal, String mdlType, boolean mdlContain) throws DogmaException {
		// The positions are crossed on purpose: nameModal is passed as the type parameter (the
		// search text) and mdlType as the name parameter (the selector), and there is no filter.
		return getModalDataFiltered(dbc, loc_envId, nameModal, mdlType, mdlContain, null);
	}

	/**
	 * Obtiene datos para el modal por VALOR EXACTO y utilizando filtro
	 * 
	 * @param dbc
	 * @param mdlType: String - Tipo de modal
	 * @param nameModal : String - Nombre de modal
	 * @param filterVo: Object - Expresion de filtro a aplicar. Puede ser QueryFilterVo, BusEntityFilterVo, 
	 * 							 MonDocumentFilterVo o String 
	 * @return Collection con datos encontrados para modal.
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getModalData (DBConnection dbc, String mdlType, String nameModal, Object filterVo) throws DogmaException{
		// The environment id is passed as null and mdlContain as false, and the filter object is
		// passed on. The selector branches that use a filter do not need the environment, but the
		// branch that calls the mon document query still receives the null environment.
		return getModalDataFiltered (dbc, null, nameModal, mdlType, false, filterVo);
	}
	
	
	/**
	 * Obtiene datos para modal 
	 * 
	 * @param dbc
	 * @param loc_envId
	 * @param type : String - Nombre de modal
	 * @param name: String - Tipo de modal
	 * @param mdlContain: boolean - TRUE indica que el autocompletado contiene el valor,
	 *                              FALSE, por valor exacto.
	 * @param filterVo: Object - Expresion de filtro a aplicar. Puede ser QueryFilterVo, BusEntityFilterVo, 
	 * 							 MonDocumentFilterVo o String 
	 * @return Collection con datos encontrados para modal.
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getModalDataFiltered (DBConnection dbc, Integer loc_envId, String type, String name, boolean mdlContain, Object filterVo) throws DogmaException{
		try {
			Collection col = null;
			// The name parameter is the selector: it is compared with decimal strings, and type is
			// the search text. For "10", "11" and "25", a non-null filterVo chooses the filter
			// query and the text is ignored. In that case filterVo must be of the VO type the
			// branch casts it to, or a ClassCastException is thrown.
			if (String.valueOf(10).equals(name)) {
				if (filterVo != null) {
					col = QueryDAO.getInstance().getFindModalsByFilter(dbc, (QueryFilterVo)filterVo);
				} else {
					// Without a filter, mdlContain picks a match that contains the text when true,
					// or an exact name match when false.
					col = mdlContain ? QueryDAO.getInstance().getFindModalsByNameContaining(dbc, loc_envId, type)
								: QueryDAO.getInstance().getFindModalsByName(dbc, loc_envId, type);
				}
			} else if(String.valueOf(11).equals(name)) {
				if (filterVo != null) {
					col = BusEntityDAO.getInstance().getFindBusEntityByFilter(dbc, (BusEntityFilterVo)filterVo);
				} else {
					col = mdlContain ? BusEntityDAO.getInstance().getFindBusEntityByNameContaining(dbc, loc_envId, type)
								: BusEntityDAO.getInstance().getFindBusEntityByName(dbc, loc_envId, type);
				}
			} else if(String.valueOf(25).equals(name)) {
				if (filterVo != null) {
					col = QueryDAO.getInstance().getQueryByFilter(dbc, (QueryFilterVo)filterVo);
				} else {
					// For this selector mdlContain is not used. The exact name lookup always asks
					// for kind "Q".
					col = QueryDAO.getInstance().getQueryByName(dbc, loc_envId, type, "Q", null);
				}
			} else if(String.valueOf(91).equals(name)) {
					// This selector ignores the environment, the filter and mdlContain, and looks
					// up document types by name only.
					col = DocTypeDAO.getInstance().getDocTypeByName(dbc, type);
			} else if(String.valueOf(22).equals(name) 
					|| String.valueOf(88).equals(name) 
					|| String.valueOf(89).equals(name)) {
					// These three selectors are served by ImagesService. filterVo must be null or
					// a String here.
					col = ImagesService.getInstance().getImagesFiltered(dbc, type, (String)filterVo);
			} else if(String.valueOf(104).equals(name)) {
				// This selector ignores type. filterVo must be null or a MonDocumentFilterVo.
				col = MonDocumentDAO.getInstance().getAllMonDocumentVoFiltered(dbc, loc_envId, (MonDocumentFilterVo)filterVo);
			}
			// Any selector not listed above returns null, not an empty collection.
			return col;
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Handles only selectors "10", "11" and "25", with exact-name lookups. For any other selector
	 * col stays null, so the loop, which advances the iterator only inside a matching branch, is
	 * never entered, and an empty ROWSET is returned.
	 */
	public String getModalDataXML (DBConnection dbc, Integer loc_envId, String type, String name) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = null;
			if (String.valueOf(10).equals(name)) {
				col = QueryDAO.getInstance().getFindModalsByName(dbc, loc_envId, type);
			} else if(String.valueOf(11).equals(name)) {
				col = BusEntityDAO.getInstance().getFindBusEntityByName(dbc, loc_envId, type);
			} else if(String.valueOf(25).equals(name)) {
				col = QueryDAO.getInstance().getQueryByName(dbc, loc_envId, type, "Q", null);
			}
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					// Both query selectors yield QueryVo rows, written as query id and escaped
					// name. Selector "11" yields BusEntityVo rows.
					if (String.valueOf(10).equals(name) || String.valueOf(25).equals(name)) {
						QueryVo qryVo = (QueryVo)it1.next();
						sb.append("<ROW>");
						sb.append("<COL>");
						sb.append(qryVo.getQryId());
						sb.append("</COL>");
						sb.append("<COL>");
						sb.append(StringUtil.escapeXML(qryVo.getQryName()));
						sb.append("</COL>");
						sb.append("</ROW>");
					} else if (String.valueOf(11).equals(name)) {
						BusEntityVo busEntityVo = (BusEntityVo)it1.next();
						sb.append("<ROW>");
						sb.append("<COL>");
						sb.append(busEntityVo.getBusEntId());
						sb.append("</COL>");
						sb.append("<COL>");
						sb.append(StringUtil.escapeXML(busEntityVo.getBusEntName()));
						sb.append("</COL>");
						sb.append("</ROW>");
					}
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	public String getModalQueryXML (DBConnection dbc, Integer loc_envId, String query) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = new ArrayList();
			// Collects queries of kind "M" first and kind "A" second into one list. The rows
			// therefore keep that order, and a query returned by both lookups would appear twice.
			Collection colM = QueryDAO.getInstance().getQueryByName(dbc, loc_envId, query, "M", null);
			if( colM != null ) {
				col.addAll(colM);
			}
			Collection colA = QueryDAO.getInstance().getQueryByName(dbc, loc_envId, query, "A", null);	
			if( colA != null ) {
				col.addAll(colA);
			}
			// col is always a new ArrayList, so this check always passes. An empty list gives an
			// empty ROWSET.
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					QueryVo qryVo = (QueryVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(qryVo.getQryId());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(StringUtil.escapeXML(qryVo.getQryName()));
					sb.append("</COL>");
					sb.append("</ROW>");
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	/**
	 * Lists attribute ids and names from the three-argument getAllAttributes with the environment
	 * and attId. The name is written as it is, without escaping.
	 */
	public String getWSAttributesXML (DBConnection dbc, Integer loc_envId, String attId, Integer fldTypeId, Integer prpId) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = AttributeDAO.getInstance().getAllAttributes(dbc, loc_envId, attId);	
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					AttributeVo attVo = (AttributeVo)it1.next();
					sb.append("<ROW>");
					sb.append("<COL>");
					sb.append(attVo.getAttId().toString());
					sb.append("</COL>");
					sb.append("<COL>");
					sb.append(attVo.getAttName());
					sb.append("</COL>");
					sb.append("</ROW>");
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * A null attType selects all attributes. Any other value selects only attributes of that type.
	 * Both calls pass true as the last argument.
	 */
	public String getAttributesXML (DBConnection dbc, Integer loc_envId, String attId, Integer labelSetId, Integer langId, String attType) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<ROWSET>");
			Collection col = null;
			if (attType == null) {
				col = AttributeDAO.getInstance().getAllAttributes(dbc, loc_envId, attId, true);
			} else {
				col = AttributeDAO.getInstance().getAttributesByType(dbc, loc_envId, attId, attType, true);
			}
			if( col != null ) {
				Iterator it1 = col.iterator();
				while (it1.hasNext()){	
					AttributeVo attVo = (AttributeVo)it1.next();
					sb.append("<ATTRIBUTE ");
					sb.append(" id=\"" + attVo.getAttId() + "\" ");
					sb.append(" name=\"" + StringUtil.escapeXML(attVo.getAttName()) + "\" ");
					sb.append(" label=\"" + StringUtil.escapeXML(attVo.getAttLabel()) + "\" ");
					// A null length gives maxlength="", so the attribute is always present.
					sb.append(" maxlength=\"" + (attVo.getAttLength() != null ? attVo.getAttLength().toString():"") + "\" ");
					// Only the numeric, string and date type constants map to a translated label.
					// Any other type, or a null one, leaves type empty.
					String strType = "";
					if( AttributeVo.TYPE_NUMERIC.equals(attVo.getAttType())){
						strType = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblNum"));
					}
					if( AttributeVo.TYPE_STRING.equals(attVo.getAttType())){
						strType = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblStr"));
					}
					if( AttributeVo.TYPE_DATE.equals(attVo.getAttType())){
						strType = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblFec"));
					}			
					sb.append(" type=\"" + strType + "\" ");
					sb.append("/>");
					
				}					
			}	
			sb.append("</ROWSET>");
			return sb.toString();
		}catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
	
	/**
	 * Writes the whole layout of one form in a fixed order: the fields with their nested children,
	 * then FORM_PROPERTY elements, then the form-level EVENTS block. The child fragments must be
	 * built before the field loop, because each field looks up its children by its own id as it is
	 * written.
	 */
	public String getFormXML (DBConnection dbc, Integer loc_envId, Integer frmId) throws DogmaException	{
		try {
			StringBuffer sb = new StringBuffer();

			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<FORM_LAYOUT>");
			// This is the same field-to-entity binding map that getChildFormFieldsXML loads. Here
			// it is used for the fields of this loop.
			HashMap hsBind = FrmFldEntBindingDAO.getInstance().getFrmFldBind(dbc, loc_envId, frmId);
			
			// Obtiene los campos con relacion padre/hijo con respecto al campo
			HashMap resultHash = getChildFormFieldsXML(dbc, loc_envId, frmId);

			// Formulario
			Collection col = FrmFieldDAO.getInstance().getCompleteFrmFld(dbc, loc_envId, frmId, false);

			// This loop uses getCompleteFrmFld with the flag false, unlike the child builder. Each
			// field's XML repeats the child builder's attributes, properties, events and entity
			// bindings, plus any nested children.
			if(col != null){
				Iterator it1 = col.iterator();

				while (it1.hasNext()){
					FrmFieldVo frmFldVo = (FrmFieldVo)it1.next();
					// The element name depends on whether the field has a parent id: FORM_FIELD
					// when it has none, FORM_FIELD_CHILD when it has one.
					if( frmFldVo.getFrmFldIdFather() == null)
						sb.append("<FORM_FIELD ");
					else 
						sb.append("<FORM_FIELD_CHILD ");
					sb.append(" fieldId=\"" + frmFldVo.getFrmFldId() + "\" ");
					sb.append(" fieldLabel=\"" + StringUtil.escapeXML5(frmFldVo.getLabel()) + "\" ");
					sb.append(" fieldType=\"" + frmFldVo.getFldTypId() + "\" ");
					sb.append(" attId=\"" + frmFldVo.getAttId() + "\" ");
					sb.append(" attName=\"" + frmFldVo.getAttName() + "\" ");
					sb.append(" x=\"" + frmFldVo.getFrmFldPosX() + "\" ");
					sb.append(" y=\"" + frmFldVo.getFrmFldPosY() + "\" ");
					sb.append(">");

					// Manejo de un form Field Child
					// segun el padre si es pedido extrae el xml de ese form
					StringBuffer stringHash = (StringBuffer)resultHash.get(frmFldVo.getFrmFldId());
					// The children's XML goes right after the parent's start tag, ahead of the
					// parent's own PROPERTY, EVENTS and ENTITY_BINDING elements.
					if( stringHash!= null)
						sb.append(stringHash);
					
					
					if (frmFldVo.getFormFieldsProperties() != null && frmFldVo.getFormFieldsProperties().size() != 0) {
						Iterator it2 = frmFldVo.getFormFieldsProperties().iterator();

						while (it2.hasNext()) {
							FrmFldPropertyVo frmPropertyVo = (FrmFldPropertyVo)it2.next();
							sb.append("<PROPERTY ");
							sb.append(" prpId=\"" + frmPropertyVo.getPrpId() + "\" ");
							sb.append(" prpLabel=\"" + StringUtil.escapeXML(frmPropertyVo.getPrpName()) + "\" ");
							// 91: document type, 110 and 111: folders
							if( IProperty.PROPERTY_DOC_TYPE == frmPropertyVo.getPrpId().intValue() ) {
								Long locValue = frmPropertyVo.getFrmFldPrpNumValue();
								if( locValue != null ) {
									DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(locValue.intValue());
									if( docTypeVo != null ) {
										sb.append(" value=\"" + StringUtil.escapeXML5(docTypeVo.getDocTypeName()) +"\" ");
										sb.append(" dataId=\"" + locValue.intValue() +"\" ");
									} 
								} 
							} else if(IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM == frmPropertyVo.getPrpId().intValue()
									|| IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER == frmPropertyVo.getPrpId().intValue()) {
								Long locValue = frmPropertyVo.getFrmFldPrpNumValue();
								if( locValue != null ) {
									DocFolderVo folderVo = DocumentService.getInstance().getFolder(loc_envId, Integer.valueOf(locValue.intValue()));
									if( folderVo != null ) {
										sb.append(" value=\"" + StringUtil.escapeXML5(folderVo.getFolderName()) +"\" ");
										sb.append(" dataId=\"" + locValue.intValue() +"\" ");
									} 
								} 
							} else 
								sb.append(" value=\"" + StringUtil.escapeXML5(frmPropertyVo.getValue()) + "\" ");
								
				           	sb.append(" type=\"" + frmPropertyVo.getPrpType() + "\" ");
				           	sb.append("/>");
				        }
					}
					
					// Eventos de Campos de Formularios que estan asociados a una clase en particular
					if (frmFldVo.getFormFieldsEventsBusClasses() != null && frmFldVo.getFormFieldsEventsBusClasses().size() != 0) {
						sb.append("<EVENTS>");
						Iterator it3 = frmFldVo.getFormFieldsEventsBusClasses().iterator();
						while (it3.hasNext()) {
							FrmFldEvtBusClassVo frmFldEvtBusClassVo = (FrmFldEvtBusClassVo)it3.next();
							sb.append("<EVENT ");
							sb.append(" event_id=\"" + frmFldEvtBusClassVo.getEvtId() + "\" ");
							sb.append(" event_name=\"" + StringUtil.escapeXML(frmFldEvtBusClassVo.getEvtName()) + "\"");
							sb.append(" order=\"" + frmFldEvtBusClassVo.getFrmFldEvtBusClaExecOrder() + "\"");
							sb.append(" class_id=\"" + frmFldEvtBusClassVo.getBusClaId() + "\"");
							sb.append(" class_name=\"" + StringUtil.escapeXML(frmFldEvtBusClassVo.getBusClaName()) + "\"");
							if( frmFldEvtBusClassVo.getFrmFldEvtBcSkipCond() != null )
								sb.append(" skip_cond=\"" + StringUtil.escapeXML5(frmFldEvtBusClassVo.getFrmFldEvtBcSkipCond()) + "\"");
							// As for child fields, the ajax attribute is written only when the
							// linked class has FLAG_UPDATE_AJAX, and it then reflects the link's
							// FLAG_AJAX.
							BusClassVo freBusClass = BusClassDAO.getInstance().getBusClassVo(dbc, loc_envId, frmFldEvtBusClassVo.getBusClaId());
							if (freBusClass.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX)) {
								if (frmFldEvtBusClassVo.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX)) {
									sb.append(" ajax=\"true\"");									
								} else {
									sb.append(" ajax=\"false\"");									
								}							
							}
							sb.append(" bnd_id=\"" + frmFldEvtBusClassVo.getBusClaParBndId() + "\">");
							
							//Enlace y Bindings, pueden tener o no enlace y por ende o no bindings
							if( frmFldEvtBusClassVo.getBusClaParBndId() != null ){
								Collection collBindings = BusClaParBindingDAO.getInstance().getBindings(dbc, frmFldEvtBusClassVo.getEnvId(),
										frmFldEvtBusClassVo.getBusClaId(), frmFldEvtBusClassVo.getBusClaParBndId());

								if( collBindings != null ){
									Iterator iterBind = collBindings.iterator();
									while( iterBind.hasNext() ){
										BusClaParBindingVo bcBindingVo = (BusClaParBindingVo)(iterBind.next());
										sb.append("<BINDING param_id=\"" + bcBindingVo.getBusClaParId()+ "\"");
										// Quotes in the name become apostrophes, and a null
										// description is set to an empty string on the VO before
										// escaping, the same handling as in the child builder.
										sb.append(" param_name=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParName().replace("\"", "'")) +"\"");
										sb.append(" param_type=\"" + bcBindingVo.getBusClaParType() +"\"");
										if( bcBindingVo.getBusClaParDesc()== null )
											bcBindingVo.setBusClaParDesc("");
										sb.append(" param_desc=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParDesc().replace("\"", "'")) +"\"");
										if( bcBindingVo.getAttId() != null )
											sb.append(" att_id=\"" + bcBindingVo.getAttId() +"\"");
										if( bcBindingVo.getAttName() != null )
											sb.append(" att_name=\"" + bcBindingVo.getAttName() +"\"");
										if( bcBindingVo.getAttLabel() != null )
											sb.append(" att_label=\"" + bcBindingVo.getAttLabel() +"\"");
										if( bcBindingVo.getBusClaParBndType() != null )
											sb.append(" att_type=\"" + bcBindingVo.getBusClaParBndType() +"\">");
										else
											sb.append(" att_type=\"V\">");

										sb.append(StringUtil.escapeHTML(bcBindingVo.getValueAsString()));
										sb.append("</BINDING>");										
									}
								}
							}
							sb.append("</EVENT>");
						}
						sb.append("</EVENTS>");
					}
					
					/* Mapeo del Entities Binding*/
					
					if(hsBind.get(frmFldVo.getFrmFldId()) != null){
						Collection collection = (Collection)hsBind.get(frmFldVo.getFrmFldId());
						int cont = 0;
						Iterator it3 = collection.iterator();
						while (it3.hasNext()) {
							FrmFldEntBindingVo frmFldEntBindingVo = (FrmFldEntBindingVo)it3.next();
							// One ENTITY_BINDING is opened from the first row's entity id, and
							// then one MAPPING is written per row. The entity's name and title are
							// written without escaping.
							if(cont==0){
								cont=1;
								BusEntityVo be = CoreFacade.getInstance().getBusEntity(dbc, loc_envId, frmFldEntBindingVo.getBusEntId());
								sb.append("<ENTITY_BINDING entityId=\"" + frmFldEntBindingVo.getBusEntId() +"\" entityName=\"" + be.getBusEntName() +"\" entityTitle=\"" + be.getBusEntTitle() +"\">");
							}
							sb.append("<MAPPING ent_att=\"" + frmFldEntBindingVo.getAttIdEnt() +"\" frm_att=\"" + frmFldEntBindingVo.getAttIdFrm() +"\" att_name=\"" + frmFldEntBindingVo.getAttName() +"\"/>");
						}
					
						if(cont!=0)
							sb.append("</ENTITY_BINDING>");
					}
					sb.append("</FORM_FIELD>");
				}
			}

			// Each form-level property becomes a FORM_PROPERTY element. Its value is written as it
			// is, without escaping.
			Collection col1 = FrmPropertyDAO.getInstance().getFormsPropertiesForForm(dbc, loc_envId, frmId);
			if (col1 != null) {
				Iterator it1 = col1.iterator();
				while (it1.hasNext()) {
					FrmPropertyVo frmPropertyVo = (FrmPropertyVo)it1.next();
					sb.append("<FORM_PROPERTY ");
					sb.append(" prpId=\"" + frmPropertyVo.getPrpId() + "\" ");
					sb.append(" value=\"" + frmPropertyVo.getValue() + "\" ");
					sb.append(" type=\"" + frmPropertyVo.getPrpType() + "\" ");
					sb.append("/>");
				}
			}
			
			// Eventos del formulario que esta asociado a una clase en particular
			Collection col3 = FrmEvtBusClassDAO.getInstance().getFormsEventsForForm(dbc, loc_envId, frmId);
			// The form-level EVENTS block is written whenever the query returns a collection, even
			// an empty one. Its EVENT elements have no ajax attribute, and event and class names
			// go through escapeXML5 here rather than escapeXML.
			if( col3  != null ) {
				sb.append("<EVENTS>");
				Iterator it3 = col3.iterator();
				while (it3.hasNext()) {
					FrmEvtBusClassVo frmEvtBusClassVo = (FrmEvtBusClassVo)it3.next();
					sb.append("<EVENT ");
					sb.append(" event_id=\"" + frmEvtBusClassVo.getEvtId() + "\" ");
					sb.append(" event_name=\"" + StringUtil.escapeXML5(frmEvtBusClassVo.getEvtName()) + "\"");
					sb.append(" order=\"" + frmEvtBusClassVo.getFrmEvtBusClaExecOrder() + "\"");
					sb.append(" class_id=\"" + frmEvtBusClassVo.getBusClaId() + "\"");
					sb.append(" class_name=\"" + StringUtil.escapeXML5(frmEvtBusClassVo.getBusClaName()) + "\"");
					if( frmEvtBusClassVo.getFrmEvtBusClaSkipCond() != null )
						sb.append(" skip_cond=\"" + StringUtil.escapeXML5(frmEvtBusClassVo.getFrmEvtBusClaSkipCond()) + "\"");
					sb.append(" bnd_id=\"" + frmEvtBusClassVo.getBusClaParBndId() + "\">");					
					//Enlace y Bindings, pueden tener o no enlace y por ende o no bindings
					if( frmEvtBusClassVo.getBusClaParBndId() != null ){
						// Bindings for form events are fetched and written the same way as for
						// field events: by the link's own environment, class and binding id, with
						// a BINDING element per row.
						Collection collBindings = BusClaParBindingDAO.getInstance().getBindings(dbc, frmEvtBusClassVo.getEnvId(),
								frmEvtBusClassVo.getBusClaId(), frmEvtBusClassVo.getBusClaParBndId());						
						if( collBindings != null ){
							Iterator iterBind = collBindings.iterator();
							while( iterBind.hasNext() ){
								BusClaParBindingVo bcBindingVo = (BusClaParBindingVo)(iterBind.next());
								sb.append("<BINDING param_id=\"" + bcBindingVo.getBusClaParId()+ "\"");
								sb.append(" param_name=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParName().replace("\"", "'")) +"\"");
								sb.append(" param_type=\"" + bcBindingVo.getBusClaParType() +"\"");
								if( bcBindingVo.getBusClaParDesc()== null )
									bcBindingVo.setBusClaParDesc("");
								sb.append(" param_desc=\"" + StringUtil.escapeXML5(bcBindingVo.getBusClaParDesc().replace("\"", "'")) +"\"");
								if( bcBindingVo.getAttId() != null )
									sb.append(" att_id=\"" + bcBindingVo.getAttId() +"\"");
								if( bcBindingVo.getAttName() != null )
									sb.append(" att_name=\"" + bcBindingVo.getAttName() +"\"");
								if( bcBindingVo.getAttLabel() != null )
									sb.append(" att_label=\"" + bcBindingVo.getAttLabel() +"\"");
								if( bcBindingVo.getBusClaParBndType() != null )
									sb.append(" att_type=\"" + bcBindingVo.getBusClaParBndType() +"\">");
								else
									sb.append(" att_type=\"V\">");
								sb.append(StringUtil.escapeHTML(bcBindingVo.getValueAsString()));
								sb.append("</BINDING>");								
							}
						}
					}
					sb.append("</EVENT>");
				}
				sb.append("</EVENTS>");
			}
			// FORM_LAYOUT is closed only after all three sections, so a DAOException at any point
			// discards the partial buffer and surfaces as a DogmaException.
			sb.append("</FORM_LAYOUT>");
			return sb.toString();	
		} catch (DAOException e) {
            throw new DogmaException(e);
        }
	}
 }
