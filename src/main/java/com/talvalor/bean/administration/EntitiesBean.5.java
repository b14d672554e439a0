package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class EntitiesBean extends DogmaAbstractNavigationBean{
  
  private BusEntityFilterVo busEntityFilter= new BusEntityFilterVo();
  private BusEntityVo busEntity= new BusEntityVo();
  private String         entDefinitionXml;
  private String         entStaDefinitionXml;
  private Integer        entityId;

  /**
   * Event and status names are XML-escaped. skip_cond is written only when present, and a null
   * entity or event list gives an empty EVENTS element.
   */
  public String generateEntStaDefinitionXML() {
      StringBuffer entDef = new StringBuffer();
      entDef.append("<ENTITY_DEFINITION>");
       entDef.append("\t<EVENTS>"+"\n");
      if(busEntity != null && busEntity.getBusEntEvtEntStatus() != null){
	      Iterator iter = null;
	      for (BusEntEvtEntStatusVo evtSta : busEntity.getBusEntEvtEntStatus()) {
	      	  entDef.append("\t\t<EVENT event_id=\""+ evtSta.getEvtId()+"\" ");
	          entDef.append("event_name=\""+ StringUtil.escapeXML((evtSta.getEvtName())) +"\" ");
	          entDef.append("status_id=\""+ evtSta.getEntStaId() +"\" ");
	          entDef.append("status_name=\""+ StringUtil.escapeXML((evtSta.getEntStaName())) +"\" ");
	          entDef.append("order=\""+ evtSta.getExecOrder() +"\" ");
	          if(evtSta.getSkipCond()!=null){
	             entDef.append("skip_cond=\""+ evtSta.getSkipCond() +"\" ");
	          }
	          entDef.append("/>\n");
	      }
      }
      entDef.append("\t</EVENTS>"+"\n");
      entDef.append("</ENTITY_DEFINITION>");
      return entDef.toString();
  }
  
 
  /**
   * Returns null after adding the error message when the core call fails; the other XML getters
   * below follow the same rule.
   */
  public String getBusClassXML(HttpServletRequest request) {
      String flashXml = null;
      try {
          CoreFacade coreFacade = CoreFacade.getInstance();
          flashXml = coreFacade.getFlashXmlBusClass(getEnvId(request), getParStr(request, "name"),false);
      } catch (DogmaException e) {
          addMessage(e);
          flashXml = null;
      }
      return flashXml;
  }
  
  public String getEntityEventsXML(HttpServletRequest request) {
      String flashXml = null;
      CoreFacade coreFacade;
      try {
          coreFacade = CoreFacade.getInstance();
          flashXml = coreFacade.getFlashXmlEventsXML("E", getParStr(request, "name"));
      } catch (DogmaException e) {
          addMessage(e);
          flashXml = null;
      }
      return flashXml;
  }
  
  /**
   * Attribute parts are written only when the binding has an attribute id. For binding type "V"
   * the value becomes element text; otherwise the element is self-closing.
   */
  private void appendBindingsXml(Collection bindings, StringBuffer sb) {
	if (bindings != null && bindings.size() > 0) {
	  Iterator iter = null;
	  BusClaParBindingVo bindingVo = null;
	  for(Iterator iter2 = bindings.iterator(); iter2.hasNext();) {
	    bindingVo = (BusClaParBindingVo) iter2.next();
        sb.append("\t\t<BINDING ");
 	    sb.append("param_id=\"" + bindingVo.getBusClaParId() + "\" ");          
 	    sb.append("param_name=\"" +  bindingVo.getBusClaParName() + "\" ");  
 	    sb.append("param_type=\"" + bindingVo.getBusClaParType() + "\" ");
 	    if ((bindingVo != null) && (bindingVo.getAttId() != null)) {
 	  	  sb.append("att_id=\"" + bindingVo.getAttId() + "\" ");          
	  	  sb.append("att_name=\"" +  bindingVo.getAttName() + "\" ");  
		  sb.append("att_type=\"" + bindingVo.getBusClaParBndType() + "\" ");
 	    }
 	    if ((bindingVo != null) && ("V".equals(bindingVo.getBusClaParBndType()))) {
 	      sb.append(">" + bindingVo.getValueAsString() + "</" + "BINDING" + ">" + "\n");
 	    } else {
  		  sb.append("/>\n");              		              	
		}
	  }
	}
  }
  
  public String getAttributesXML(HttpServletRequest request) {
	String flashXml = null;
    try {
  	  UserData ud = getUserData(request);
      flashXml = CoreFacade.getInstance().getFlashXmlAttributes(getEnvId(request),getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId(),null);
    } catch (DogmaException e) {
      addMessage(e);
      flashXml = null;
    }
    return flashXml;
  }

  public String getBindingsXML(HttpServletRequest request) {
    String flashXml = null;
    try {
      UserData ud = getUserData(request);
      flashXml = CoreFacade.getInstance().getFlashXmlBindingsXML(getEnvId(request) ,getParInt(request, "claId"), ud.getStrLabelSetId());
    } catch (DogmaException e) {
        addMessage(e);
        flashXml = null;
    }
    return flashXml;
  }
  
  public BusEntityFilterVo getFilter() {
      return busEntityFilter;
  }


  public String getEntDefinitionXML() {
      return entDefinitionXml;
  }
  
  public void setEntDefinitionXML(String formsDefinition) {
      this.entDefinitionXml = formsDefinition;
  }

  public String getEntStaDefinitionXML() {
	return entStaDefinitionXml;
  }
  
  public void setEntStaDefinitionXML(String formsDefinition) {
	this.entStaDefinitionXml = formsDefinition;
  }
  
  public String exportDepsTxt(HttpServletRequest request, String labelSet){
	  
	  StringBuffer depsExport = new StringBuffer();
	 	
		  Collection deps = this.getDependencies();
		  if (deps != null && deps.size()>0){
		    boolean insPro			= true;
		    boolean profile			= true;
		    boolean confAtt			= true;
		    boolean confQry			= true;
		    boolean formField		= true;
		    boolean permission		= true;
		    boolean busInstDep		= true;
		    boolean widgetDep		= true;
		    boolean cubeDep			= true;
		    
		    //Generamos los datos de las dependencias.
		    for(Iterator iter = deps.iterator(); iter.hasNext();) {
		     Object dependency = iter.next();
		     if (dependency instanceof ProcessVo){
		    	 if (insPro){
		    		 depsExport.append("\r\n");
		    		 depsExport.append(LabelManager.getName(labelSet, "sbtDepInsPro") + ":");
		    		 insPro = false;
		    		 depsExport.append("\r\n");
		    	 }
		    	 depsExport.append(" - " + ((ProcessVo)dependency).getProVerId() + " (" +((ProcessVo) dependency).getProName()+")");
		    	 depsExport.append("\r\n");
		     }else if (dependency instanceof ProfileVo){
		       if (profile){
		         depsExport.append("\r\n");
		         depsExport.append(LabelManager.getName(labelSet, "sbtDepPrf") + ":");
			     profile = false;
			     depsExport.append("\r\n");
			   }
			   depsExport.append(" - " + ((ProfileVo)dependency).getPrfName());
			   depsExport.append("\r\n");
		     }else if (dependency instanceof FormVo){
		       // FormVo and FrmFldPropertyVo use the same heading label but separate flags, so
		       // that heading is printed once for each of the two types present.
		       if (confAtt){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConAtt") + ":");
			     confAtt = false;
		       	 depsExport.append("\r\n");
		       }
		       depsExport.append(" - " + ((FormVo)dependency).getFrmName() + " - " + ((FormVo)dependency).getAttName());
		       depsExport.append("\r\n");		    	   
		     }else if (dependency instanceof QueryVo){
		       if (confQry){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConQry") + ":");
		    	 confQry = false;
		       	 depsExport.append("\r\n");
		    	}
			    depsExport.append(" - " + ((QueryVo)dependency).getQryName());
			    depsExport.append("\r\n");
		     }else if (dependency instanceof FrmFldPropertyVo){
		       if (formField){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConAtt") + ":");
			     formField = false;
			     depsExport.append("\r\n");
			   }
		       if (((FrmFldPropertyVo)dependency).getFrmFieldVo() != null){
		         depsExport.append(" - " + ((FrmFldPropertyVo) dependency).getFormVo().getFrmTitle() + " - " + ((FrmFldPropertyVo) dependency).getFrmFieldVo().getLabel());
			   }else{
			     depsExport.append(" - " + ((FrmFldPropertyVo) dependency).getFormVo().getFrmTitle());
			   }
		       depsExport.append("\r\n");
		     }else if (dependency instanceof ProfileVo){
		    	if (permission){
		       	  depsExport.append("\r\n");
		       	  depsExport.append(LabelManager.getName(labelSet, "sbtDepPer") + ":");
		     	  permission = false;
		       	  depsExport.append("\r\n");
		    	}
		    	depsExport.append(" - " + ((ProfileVo)dependency).getPrfName());
		    	depsExport.append("\r\n");
		  	}else if (dependency instanceof BusEntInstanceVo){
			   if (busInstDep){
				 depsExport.append("\r\n"); 
				 depsExport.append(LabelManager.getName(labelSet, "lblBusEntInstDep") + ":");
				 busInstDep = false;
				 depsExport.append("\r\n");
			   }
			   depsExport.append(" - " + ((BusEntInstanceVo)dependency).getEntityIdentification() + " (" + ((BusEntInstanceVo)dependency).getEntityType().getBusEntName() + ")");
			   depsExport.append("\r\n");
			}else if (dependency instanceof WidgetVo){
				if (widgetDep){
		  		  depsExport.append("\r\n");
		  		  depsExport.append(LabelManager.getName(labelSet, "sbtDepWidgets") + ":");
		  		  widgetDep = false;
		  		  depsExport.append("\r\n");
				}
				depsExport.append(" - " + ((WidgetVo)dependency).getWidName());
				depsExport.append("\r\n");
			}else if (dependency instanceof CubeVo){
				if (cubeDep){
			   	  depsExport.append("\r\n");
			   	  depsExport.append(LabelManager.getName(labelSet, "sbtDepCubes") + ":");
			   	  cubeDep = false;
			   	  depsExport.append("\r\n");
			    }
				depsExport.append(" - " + ((CubeVo)dependency).getCubeName());
				depsExport.append("\r\n");
			}
		  }
	    }
    return depsExport.toString();
  }
  
  public String getCodigueraAttLabel(Integer labelSetId, Integer langId) {
	return TranslationManager.getAttDesc("A_CODIGUERA_VALUE","Descripci\u00ef\u00bf\u00bdn",labelSetId,langId);
  }
  
  public String getCodigueraFrmLabel(Integer labelSetId, Integer langId) {	
	  return TranslationManager.getFrmTitle("CARGA_AUTOMATICA",
			  "Formulario autogenerado para carga de c\u00ef\u00bf\u00bddigos", 
			  labelSetId, langId);	
  }

  public boolean doUpload(HttpServletRequest request){
	  
	  try{
		  // The session id is used as the stored file's prefix; a null upload result here is also
		  // reported as a failed upload.
		  UploadDataX uploadData = uploadDocument(request,request.getSession().getId());
		  if(uploadData!=null){
			  return doUploadFile(request, uploadData);
		  }
		  addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
		  return false;
	  } catch (DogmaException e) {
	      addMessage(e);
	      return false;    
	  }
  }
    
  protected UploadDataX uploadDocument(HttpServletRequest request,String sessionId){
	return uploadDocument(request,sessionId,false);
  }
  
  protected UploadDataX uploadDocument(HttpServletRequest request,String sessionId,boolean moduleUpload){
	  
	  UploadDataX uploadData = null;
	  try{
		  uploadData = null;
	      UploadBeanX uploadBean = new UploadBeanX();
	      uploadData = new UploadDataX();
	      String storageFolder = Parameters.TMP_FILE_STORAGE;
	      uploadBean.setFolderstore(storageFolder);
	      File dir = new File(storageFolder);
	      // Creates the temporary storage folder on first use.
	      if(!dir.exists())
	    	  dir.mkdirs();
	      ArrayList inputTagsExceptUpload = new ArrayList();
	      // File size is not limited.
	      uploadBean.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);
	      if(moduleUpload){
	    	  uploadData = uploadBean.uploadWithRequest(request, "txtUpload", sessionId, "$$", inputTagsExceptUpload);
	      }else{
	    	  uploadData = uploadBean.upload(request, "txtUpload", sessionId, "$$", inputTagsExceptUpload);
	      }
	      // An upload that carries an exception is still returned after its message is added; only
	      // a null result counts as failure here.
	      if(uploadData!=null){
	    	  if (uploadData.getException() != null){
	    		  addMessage(uploadData.getException());
	    	  }
	    	  return uploadData;
	      }else{
	    	  addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
	    	  return null;
	      }
	  }catch(Exception e){
		  Log.error("Error found: " + StringUtil.toString(e));
		  return null;
	  }
  } 
  
  protected boolean doUploadFile(HttpServletRequest request, UploadDataX uploadData) throws DogmaException {
	  try{
		  
		  String fileName = uploadData.getFileName();
		  // Rebuilds the stored name from the session id and the "$$" separator that
		  // uploadDocument passes to the upload call.
		  String realFileName = request.getSession().getId() + "$$" + fileName;
		  // Uses the entity id set by setEntityId, which therefore has to run before an upload.
		  Collection result = EntityInstanceService.getInstance().importEntities(realFileName, getUserData(request),this.entityId);
		  // Marked complete before the result is checked, so this happens even when some rows were
		  // rejected.
		  this.setOperationComplete();
		  // Any returned messages are joined with <br> into a single message parameter, and the
		  // upload counts as failed.
		  if (result != null && result.size() > 0){
			  Collection msgParams = new ArrayList();
			  StringBuffer sb = new StringBuffer();
		      Object message=null;
		      for (Iterator iter = result.iterator(); iter.hasNext();) {
		    	  message=iter.next();
		    	  sb.append((String)message + "<br>");
		      }
		      msgParams.add(sb.toString());
		      this.addMessage("msgEntityCantAdd",msgParams);
			  return false;
		  }
		  
	  }catch (DogmaException ex) {
		  throw ex;
	  } catch (DateFormatException e) {
		  throw new DogmaException(e);
	  }
	  return true;
  }
  
  public void setEntityId(HttpServletRequest request){
	  // A missing or non-numeric "selected" parameter throws NumberFormatException.
	  this.entityId = Integer.valueOf(this.getParameter(request, "selected"));
  }
  
  /**
   * Builds a sparse table keyed by row and then by column. Row 0 is the header: column 0 is the
   * entity name, columns 1.. are attribute names. Each later row is one instance: column 0 is its
   * number, other columns its values. Example: attributes [7, 9] and instance 15 with a value only
   * for 9 give {0: {0: name, 1: name7, 2: name9}, 1: {0: "15", 2: value}}.
   */
  public HashMap buildHashExportValues(HttpServletRequest request) throws DogmaException{
	  //Primero carga los formularios seleccionados o atributos
	  HashMap dataExport = new HashMap();
	  String[] frmIds = request.getParameterValues("frmId");
	  String[] attIds = request.getParameterValues("attId");
	  int row = 0;
	  int col = 0;
	  HashMap colIndexByAtt = new HashMap();
	  HashMap rowIndexByInstNum = new HashMap();
	  //Objeto que contendrala primera fila de la planilla
	  HashMap values = new HashMap();
	  //Lista de attributos que tienen valores para las instancias
	  Collection attIdsCol = new ArrayList();
	  // Form attributes come first, then explicitly chosen ones; duplicates and blank ids are
	  // skipped, so the header keeps that first-seen order.
	  if (frmIds != null && frmIds.length>0){
		   for (int x=0;x<frmIds.length;x++){
			   if (!"".equals(frmIds[x])){
		           Collection attribs = CoreFacade.getInstance().getFormAttributes(this.getEnvId(request), Integer.valueOf(frmIds[x]));
		           if (attribs != null){
		        	  for (Iterator attIt = attribs.iterator();attIt.hasNext();){
		        		  AttributeVo attr = (AttributeVo)attIt.next();
		        		  if (!attIdsCol.contains(attr.getAttId())){
		        		      attIdsCol.add(attr.getAttId());
		        		  }
		        	  }
		           }
			   }
		   }
	  }
	  
	  if (attIds != null && attIds.length>0){
		  for (int x=0;x<attIds.length;x++){
			  if (!"".equals(attIds[x])){
				if (!attIdsCol.contains(Integer.valueOf(attIds[x]))){
				   attIdsCol.add(Integer.valueOf(attIds[x]));
				}
			  }
		  }
	  }
	  
	  Collection instances = CoreFacade.getInstance().getBusEntityInstances(this.getEnvId(request), Integer.valueOf(this.getParameter(request, "selected")),attIdsCol);
	  values.put(col,CoreFacade.getInstance().getBusEntity(this.getEnvId(request), Integer.valueOf(this.getParameter(request, "selected"))).getBusEntName());
	  col++;
	  //Ahora agrego los valores al encabezado
	  for (Iterator it = attIdsCol.iterator();it.hasNext();){
		  Integer att = (Integer)it.next();
		  // Column indexes are assigned once per attribute, starting at 1 after the entity-name
		  // column.
		  if (colIndexByAtt.get(att) == null){
		      values.put(col,CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), att).getAttName());
		      colIndexByAtt.put(att, col);
		      col ++;
		  }
	  }
	  dataExport.put(row, values);
	  col = 1;
	  row = 1;
	  if (instances != null){
		  for (Iterator it = instances.iterator();it.hasNext();){
			  BusEntInstExportVo valueObj = (BusEntInstExportVo)it.next();
			  HashMap instance = null;
			  // A new instance number gets the next row: the third distinct number gets row 3.
			  // Otherwise the map of the row last assigned is reused, so the values of one
			  // instance must arrive consecutively in instances.
			  if (rowIndexByInstNum.get(valueObj.getBusEntInstNameNum()) == null){
			      row = rowIndexByInstNum.keySet().size() + 1;
			      instance = new HashMap();
			      instance.put(0, valueObj.getBusEntInstNameNum().toString());
			      rowIndexByInstNum.put(valueObj.getBusEntInstNameNum(), row);
			  }else{
				  instance = (HashMap)dataExport.get(row);
			  }
			  // Entries with no attribute, or attribute id 0 or below, only create the instance
			  // row with its number.
			  if (valueObj.getAttId() != null && valueObj.getAttId().intValue()>0){
			      int colAux = ((Integer)colIndexByAtt.get(valueObj.getAttId())).intValue();
			      row = ((Integer)rowIndexByInstNum.get(valueObj.getBusEntInstNameNum())).intValue();
				  String valueFmt = null;
				  // One value per cell: string first, then number, then date formatted with the
				  // environment's date format; if all are null the cell is an empty string.
				  if (valueObj.getAttStrValue()!=null){
					  instance.put(colAux, valueObj.getAttStrValue());
				  }else if(valueObj.getAttNumValue() != null){
					  instance.put(colAux, valueObj.getAttNumValue().toString());
				  }else if(valueObj.getAttDteValue() != null){
					  valueFmt = EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate");
		              instance.put(colAux, ApiaTranslator.getDate(valueObj.getAttDteValue(), valueFmt ));
				  }else{
					  instance.put(colAux, ""); 
				  }
			  }
			  dataExport.put(row, instance);
		  }
	  }
	  return dataExport;
  }
  
  public String exportCodeEntitiesExcel(HttpServletRequest request){
	  
	  String fileName;
	  Integer labelSetId = this.getUserData(request).getLabelSetId();
	 	   
	  // One file per session, so a repeated export in the same session overwrites the previous
	  // workbook.
	  fileName = Parameters.TMP_FILE_STORAGE + "/" + request.getSession().getId() + ".xls";
	  int currentRow = 0;
	  try{
		  	// Every written cell, including the header row, gets this black-background format.
		  	WritableCellFormat cellFormat = new WritableCellFormat();
		  	cellFormat.setBackground(Colour.BLACK);
	    	WorkbookSettings settings = new WorkbookSettings();
	    	settings.setLocale(new Locale("en", "EN"));
	    	WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName), settings);
	    	
	    	WritableSheet ws = workbook.createSheet(LabelManager.getName(labelSetId, this.getUserData(request).getLangId(), "sbtDatDic"), 0);
	    	
	    	try{
	          HashMap cellValues = this.buildHashExportValues(request);
	          
	          // Row keys run from 0 to size-1 without gaps, because buildHashExportValues numbers
	          // rows sequentially, so iterating by count reaches every row.
	          for (currentRow = 0;currentRow < cellValues.size();currentRow ++){
	        	  HashMap cellRow = (HashMap)cellValues.get(currentRow);
	        	  Iterator colIterator = cellRow.keySet().iterator();
	        	  List cols = new ArrayList();
	        	  while (colIterator.hasNext()){
	        		  cols.add((Integer)colIterator.next());
	        	  }
	        	  // HashMap key order is arbitrary, so columns are sorted before writing; columns
	        	  // with no value for an instance are left as empty cells.
	        	  Collections.sort(cols);
	        	  Integer i;
	        	  for (Iterator it=cols.iterator();it.hasNext();){
	        		i=(Integer)it.next();
	        	    ws.addCell(new Label(i,currentRow,(String)cellRow.get(i),cellFormat));
	        	  }
	          }
	    	}catch(DogmaException e){
	    		this.addMessage(e);
	    		ws.addCell(new Label(0,currentRow,"ERROR: "+e.getMessage()));
	    	}
	      
	    	workbook.write();
	    	workbook.close();
	  	  
	 }catch(WriteException e){
		 this.addMessage(new DogmaException(e));
	 }catch(IOException e){
		 this.addMessage(new DogmaException(e));
	 }
	 // The file name is returned even when writing failed; failures are reported only through
	 // messages.
	 return fileName;
  }
  
  public String exportCodeEntitiesTxt(HttpServletRequest request){
	  
	  StringBuffer buffer = new StringBuffer();
	  int line = 0;
	  int col = 0;
	  String delim = "<;>";
	  try{
	     HashMap cellValues = this.buildHashExportValues(request);
	     //Coloca todas las filas
	     for (line = 0;line < cellValues.size();line ++){
	    	 HashMap cellRow = (HashMap)cellValues.get(line);
       	     Iterator colIterator = cellRow.keySet().iterator();
      	     List cols = new ArrayList();
       	     while (colIterator.hasNext()){
       		   cols.add((Integer)colIterator.next());
       	     }
       	     Collections.sort(cols);
       	     col = 0;
       	     for (Iterator it=cols.iterator();it.hasNext();){
       		   int i=((Integer)it.next()).intValue();
       		   // Pads with delimiters for skipped columns so every value keeps its column
       		   // position. Example: keys {0, 2} with values "15" and "x" give "15<;><;>x<;>".
       		   for (;col<i;col++){
       			 buffer.append(delim);   
       		   }
       		   buffer.append((String)cellRow.get(i));
       		   buffer.append(delim);
       		   col++;
       	     }
       	     buffer.append("\r\n");
	     }
	  }catch(DogmaException e){
		  this.addMessage(e);
		  buffer.append(e.getMessage());
	  }
	  return buffer.toString();
  }
  
  
  public String exportCodeEntitiesXml(HttpServletRequest request){
	  
	  StringBuffer buffer = new StringBuffer();
	  buffer.append(XMLUtils.getXmlDeclaration(this.getEnvId(request)));
	  int line = 0;
	  int col = 0;
	  try{
	     HashMap cellValues = this.buildHashExportValues(request);
	     //Coloca el nombre de la entidad
	     buffer.append("<Entity " + "entName='" + ((HashMap)cellValues.get(Integer.valueOf(0))).get(Integer.valueOf(0)) + "'>");
	     buffer.append("\r\n");
	     HashMap cellRow = null;
	     //Coloca todas las filas
	     HashMap headerLine = (HashMap)cellValues.get(0);
	     //Recorre cada linea
	     for (line = 1;line < cellValues.size();line ++){
	    	 cellRow = (HashMap)cellValues.get(line);
	    	 //Numero de instancia
	    	 buffer.append("   <" + "EntInstance " + "entNum='" + cellRow.get(0) + "'>");
	    	 Iterator colIterator = cellRow.keySet().iterator();
        	 List cols = new ArrayList();
        	 while (colIterator.hasNext()){
           		   cols.add((Integer)colIterator.next());
        	 }
        	 Collections.sort(cols);
        	 for (Iterator it=cols.iterator();it.hasNext();){
           		 int cellCol=((Integer)it.next()).intValue();
           		 // Column 0 holds the instance number, already written as the entNum attribute, so
           		 // only attribute columns become child elements named after their header cell.
           		 if (cellCol != 0){
  	    	         buffer.append("\r\n");
       		         buffer.append("\t     " + "<" + headerLine.get(Integer.valueOf(cellCol)) + ">");
       		         buffer.append((String)cellRow.get(Integer.valueOf(cellCol)));
       		         buffer.append("</" + headerLine.get(Integer.valueOf(cellCol)) + ">");
           		 }
           	}
        	buffer.append("\r\n");
            buffer.append("   </" + "EntInstance" + ">"); 
            buffer.append("\r\n");
                
	     }
	     buffer.append("</" + "Entity" + ">");
	  }catch(DogmaException e){
		  this.addMessage(e);
		  buffer.append(e.getMessage());
	  }
	  return buffer.toString();
  }
}
