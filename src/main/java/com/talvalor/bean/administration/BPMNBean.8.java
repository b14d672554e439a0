package com.talvalor.bean.administration;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class BPMNBean extends DogmaAbstractNavigationBean {

	private ProDefinitionVo processDefinition;
    private SchemaInfoVo schemaInfo=null;
    private CubeVo cube = null;
    private SchemaVo schema =null;
    private Collection<ProfileVo> profiles = null;
    private Collection<ProcessDwColumnVo> dwColumns = null;
	private SchBusClaActivityVo busClaActivity=null;
	
	private HashMap mapEntities=new HashMap();
	private HashMap cubeAttributes=new HashMap();
	
	private Collection attsInfo = null;
	private int attsInfoMaxRows = 0;
	private int attsInfoMaxPages = 0;
	
	private boolean cubeInconsistency = false;

	Collection redundantAttributes=new ArrayList();
	
	
	private String pickSegment(String in, int segu){
		String seg = "";
		
		switch(segu){
			case 0: seg = "ALL"; break;
		}
		
		if(in == null)
			return seg;
		
		String[] parts = in.split(";");
		
		if(parts[segu] == null ||"".equals(parts[segu]))
			return seg;
		
		return parts[segu];
	}
	
	
	public void loadCubeData(HttpServletRequest request) throws DogmaException{
		try{
	        //carga los datos del cubo
			if(processDefinition.getCubeId()!=null){
				//carga el cubo asignado a la fase del proceso 
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(processDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(processDefinition.getCubeId());
                        if (cube != null) {
                            loadDwColumns();
                            profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(processDefinition.getCubeId());
                            SchemaParser scParse=new SchemaParser();
                            schemaInfo=scParse.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(this.schema.getSchemaId()));
                            Iterator itcolumns = dwColumns.iterator();
                            while(itcolumns.hasNext()){
                            	ProcessDwColumnVo cubeColVo =(ProcessDwColumnVo) itcolumns.next();
                            	if (cubeColVo.getEntMapId()!=null){
                            		BusEntityVo entity = CoreFacade.getInstance().getBusEntity(processDefinition.getEnvId(),cubeColVo.getEntMapId());
                            		if (entity!=null)
                            			mapEntities.put(entity.getBusEntId(),entity);
                            	}
                            	//Si att_id > 1000 es un custom
                            	if (cubeColVo.getAttId()!=null&&cubeColVo.getAttId().intValue()>1000){
                            		AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(processDefinition.getEnvId(), cubeColVo.getAttId());
                            		if (attVo!=null)
                            			cubeAttributes.put(attVo.getAttId(), attVo);
                            	}else if (cubeColVo.getAttId()!=null){
                            		AttributeVo attVo = null;
                            		switch(cubeColVo.getAttId().intValue()){
                            			case -14:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-14);
                            				attVo.setAttName("BUS_ENT_CREATE_DATE");
                            				break;
                            			case -13:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-13);
                            				attVo.setAttName("BUS_ENT_CREATE_USER");
                            				break;
                            			case -12:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-12);
                            				attVo.setAttName("BUS_ENT_STATUS");
                            				break;	
                            			case -11:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-11);
                            				attVo.setAttName("BUS_ENT_IDENT");
                            				break;	
                            			case -4:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-4);
                            				attVo.setAttName("PRO_CREATE_DATE");
                            				break;
                            			case -3:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-3);
                            				attVo.setAttName("PRO_CREATE_USER");
                            				break;
                            			case -2:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-2);
                            				attVo.setAttName("PRO_STATUS");
                            				break;	
                            			case -1:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-1);
                            				attVo.setAttName("PRO_IDENT");
                            				break;
                            			case -6:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-6);
                            				attVo.setAttName("PRO_PRIORITY");
                            				break;
                            			case -5:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-5);
                            				attVo.setAttName("PRO_TYPE_ID");
                            				break;
                            			case -7: 
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-7);
                            				attVo.setAttName("PRO_END_DATE");
                            				break;	                            				
                            		}	
                            		if (attVo!=null)
                        				cubeAttributes.put(attVo.getAttId(), attVo);
                            	}
                            	cubeColVo.setAllMemberName(schemaInfo.getAllMembersName(cubeColVo.getDwName()));
                            }
                            schemaInfo.setActualCube(this.cube.getCubeName());
                            loadRestrictedProfiles();
                            this.checkCubeViews();
                        }else {
                            addMessage("msgProCbeNotFound");
                        }
					}else {
						addMessage("msgProCbeConfWrong");
					}
				}else {
					addMessage("msgProCbeNotInstalled");
				}			
			}
		}catch(DogmaException e){
			addMessage(e);
		}
	}
	
	private boolean deleteProcessCubeData(String parameters) {
		try {
			return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(processDefinition, processDefinition.getEnvId(), schema, busClaActivity, cube.getCubeName(), parameters);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}
	
	public BusEntityVo getMapEntity(Integer ident){
		return (BusEntityVo)mapEntities.get(ident);
	}
	
	public AttributeVo getCubeAttribute(Integer ident){
		return (AttributeVo)cubeAttributes.get(ident);
	}
	
	public Collection getCubeProfiles(){
		return profiles;
	}
	
	public CubeVo getCubeVo(){
		return cube;
	}
	
 
	public Collection getDwCols(){
		return dwColumns;
	}
	
	public SchBusClaActivityVo getSchedVo(){
		return busClaActivity;
	}

	public void loadDwColumns() throws DogmaException{
		dwColumns = CoreFacade.getInstance().getBpmnDwColumns(processDefinition.getProId(),processDefinition.getEnvId());
	}
	
	public String estimateCubeLoadTime(HttpServletRequest request){
		try {
			String[] attributes;
			int mapAtts=0;
			attributes = request.getParameterValues("attId");
			if (!"".equals(request.getParameter("mapAtts")))
				mapAtts=Integer.valueOf(request.getParameter("mapAtts")).intValue();
			if (attributes.length>0)
				return CoreFacade.getInstance().estimateBpmnCubeLoadTime(processDefinition,attributes,mapAtts);
			else
				return "-2";
		} catch (DogmaException e) {
			return "-1";
		}
	}
	
	public Collection getCubeViewsList(Integer cubeId) {
		try {
			if (BIEngine.biCorrectlyInstalled())
	        	return CoreFacade.getInstance().getCubeViewsList(cubeId);
	        else
	        	return new ArrayList();
        } catch (DogmaException e) {
	        addMessage(e);
	        return new ArrayList();
        }
	}
	
	/**
	 * Devuelve el XML con los atributos asociados a un proceso 
	 * o tarea en el arbol de selección de atributos.
	 * 
	 * @param proId
	 * @param tskId
	 * @param envId
	 * @param page
	 * @param request
	 * @return
	 */
	public String getXMLProAttInfo(Integer proId, Integer tskId, Integer envId, Integer page, HttpServletRequest request){
		
		Collection atts = new ArrayList();
		StringBuffer result = new StringBuffer();
		
		String attName="";
		String forms="";
		
		try {
		    if (attsInfo == null) {
    	        attsInfo = CoreFacade.getInstance().getBpmnProAttsInfo(envId, proId, tskId);
    			//carga el numero de maximo de paginas
    			this.attsInfoMaxRows = attsInfo.size();
    			this.attsInfoMaxPages = (this.attsInfoMaxRows / Parameters.MAX_RESULT_MODAL);
    			if ((this.attsInfoMaxPages * Parameters.MAX_RESULT_MODAL) < this.attsInfoMaxRows)
    				this.attsInfoMaxPages++;
		    }
		    
		    Iterator it = attsInfo.iterator();
		    
	    	int i = 0;
	    	int minResultPage = (Parameters.MAX_RESULT_MODAL * (page-1));
	    	int maxResultPage = (Parameters.MAX_RESULT_MODAL * page);
		    
			result.append(XMLTags.XML_HEAD);
			result.append("<ROWSET>");
			result.append("<ROW>");
  	        	result.append("<PAGES>");
				result.append(this.attsInfoMaxPages);
				result.append("</PAGES>");
  	        	result.append("<ROWS>");
				result.append(this.attsInfoMaxRows);
				result.append("</ROWS>");
		    result.append("</ROW>");	
			BusEntAttsInfoVo att; 
            while(it.hasNext()){
            	att = (BusEntAttsInfoVo)it.next();
    			i++;
    			if((att != null) &&(i >= minResultPage) && (i <= maxResultPage+1)){
			    	result.append("<ROW>");
			    	result.append("<ATT_ID>");
    					result.append(att.getAttId());
			    	result.append("</ATT_ID>");
			    	result.append("<ATT_NAME>");
			    		result.append(StringUtil.escapeXML(att.getAttName()));
    				result.append("</ATT_NAME>");
				    result.append("<ATT_DESC>");
    					result.append(StringUtil.escapeXML(att.getAttDesc()));
    				result.append("</ATT_DESC>");
    				result.append("<ATT_TYPE>");
    					result.append(StringUtil.escapeXML(att.getAttType()));
    				result.append("</ATT_TYPE>");
			    	result.append("<ATT_FORMS>");
			    		result.append(StringUtil.escapeXML(att.getForm()));
			    	result.append("</ATT_FORMS>");
			    	result.append("<ATT_OBLIG>");
			    		result.append(att.isObligatory());
			    	result.append("</ATT_OBLIG>");		    	
			    	result.append("<ATT_ENTMAPID>");
    				BusEntityVo entity=null;
    			    if (att.getMapEntity()!=null){
    			    	entity = CoreFacade.getInstance().getBusEntityByName(att.getMapEntity(),envId);
    			    	if (entity!=null)
    			    		result.append(entity.getBusEntId().intValue());
    			    	else
    			    		result.append("");
    			    }else{
    			    	result.append("");
    			    	entity=null;
    			    }
        			result.append("</ATT_ENTMAPID>");
			    	result.append("<ATT_ENTMAP>");
				    	if (entity!=null)
				    		result.append(StringUtil.escapeXML(entity.getBusEntName()));
				    	else	
				    		result.append("");
			    	result.append("</ATT_ENTMAP>");
			    	result.append("<ATT_PROTSK>");
			    		result.append(StringUtil.escapeXML(att.getProTskList()));
			    	result.append("</ATT_PROTSK>");
					
					result.append("</ROW>");
    			}
            }	
            result.append("</ROWSET>");

        } catch (DogmaException e) {
        	addMessage(e);	
        }
        
		return result.toString(); 
	}

	/**
	 * Devuelve el numero de atributos del tipo proceso, procedimiento y tarea asociados a un 
	 * proceso o a una tarea	
	 * @return
	 */
	public int getAttsInfoMaxRows() {
		return attsInfoMaxRows;
	}

	/**
	 * Devuelve la pagina maxima de resultados obtenidos
	 * de los atributos del tipo proceso, procedimiento y tarea 
	 * asociados a un proceso o a una tarea	
	 * 
	 * @return
	 */
	public int getAttsInfoMaxPages() {
		return attsInfoMaxPages;
	}

	public String getStrAttIds(HttpServletRequest request){
		String result="";
		if (BIEngine.biCorrectlyInstalled()){
			Collection atts = new ArrayList();
			try {
				String[] attIds = request.getParameterValues("attId");
				String[] frmIds = request.getParameterValues("frmId");
				if (attIds != null) {
					for (int i = 0; i < attIds.length; i++) {
						AttributeVo attV = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request),Integer.valueOf(attIds[i]));
						if (attV != null) {
							AttributeVo att = new AttributeVo();
							att.setAttId(attV.getAttId());
							if (!atts.contains(att)) {
								if ("".equals(result)) {
									result = attV.getAttId().toString();
								} else {
									result = result + "," + attV.getAttId();
								}
								atts.add(att);
							}
						}
					}
				}
				if (frmIds != null) {
					for (int i = 0; i < frmIds.length; i++) {
						Collection formAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request),Integer.valueOf(frmIds[i]));
						if (formAtts != null && formAtts.size() > 0) {
							Iterator itAtt = formAtts.iterator();
							while (itAtt.hasNext()) {
								FrmFieldVo frmAtt = (FrmFieldVo) itAtt.next();
								if (frmAtt.getAttId() != null) {
									AttributeVo att = new AttributeVo();
									att.setAttId(frmAtt.getAttId());
									if (!atts.contains(att)) {
										if ("".equals(result)) {
											result = frmAtt.getAttId().toString();
										} else {
											result = result + "," + frmAtt.getAttId();
										}
										atts.add(att);
									}
								}
							}
						}
					}
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
		return result;
	}
	
	
	/**
	 * Obtiene los nombres de los widgets que usan el cubo asociado al proceso
	 * @return
	 */
	public String getWidgetDependencies(){		
		String result = null;
		try {
			try {
				if (processDefinition.getCubeId() != null) {
					Collection widgets =  CoreFacade.getInstance().getWidgetsUsingCube(processDefinition.getCubeId());
					if (widgets != null && widgets.size()>0) {
						for(Iterator itWidg=widgets.iterator(); itWidg.hasNext();){
							WidgetVo wid=(WidgetVo)itWidg.next();
							if (result==null) {
								result = wid.getWidName();
							} else {
								result = result + ", " + wid.getWidName();
							}
						}
					}
				}
			}catch(DogmaException e){
				addMessage(e);
			}
		} catch (Throwable e) {
			// any other failure returns the names gathered so far
		}
		
		return result; 
	}
	
    public String testSQL(HttpServletRequest request) {
    	try {
    		String sql=request.getParameter("sql");
    		Integer dbConId=Integer.valueOf(request.getParameter("dbConId"));
    		Integer envId=null;
    		if (cube!=null)
    			envId=cube.getEnvId();
			if (sql==null||"".equals(sql)||dbConId==null)
				return "NOK";
    		return CoreFacade.getInstance().testCubeSql(dbConId, sql, envId);
    	} catch(DogmaException e){
    		addMessage(e);
    		return "NOK";
    	}
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de un proceso y que son de fecha o hora
	 * @return
	 */
    public String getSelDimAttIds(){
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom()==null) {
	    			cubeInconsistency = true;
	    			break;
	    		}
	    		if (col.getDwType().intValue()==1&&(col.getAttFrom().intValue()==-1||col.getAttFrom().intValue()==-2||col.getAttFrom().intValue()==3)){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de una entidad y que son de fecha o hora
	 * @return
	 */
    public String getSelDimEntAttIds(){
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom()==null) {
	    			cubeInconsistency = true;
	    			break;
	    		}
	    		if (col.getDwType().intValue()==1&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==1){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de un proceso y que son de fecha o hora
	 * @return
	 */
    public String getSelDimProAttIds(){
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==1&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==2){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados
	 * (las check)
	 * @return
	 */
    public String getSelMsrAttIds(){
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttFrom()!=null&&(col.getAttFrom().intValue()==-1||col.getAttFrom().intValue()==-2||col.getAttFrom().intValue()==3)){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }

    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados
	 * (las check)
	 * @return
	 */
    public String getSelEntMsrAttIds(){
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==1){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados de un proceso
	 * (las checks)
	 * @return
	 */
    public String getSelProMsrAttIds(){
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttId()!=null&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==2){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }
    
    public String getRedAttsForTreeXML(HttpServletRequest request) throws DogmaException{
    	StringBuffer xml=new StringBuffer();
    	xml.append(XMLTags.XML_HEAD);
    	xml.append("<ROWSET>");
    	if (redundantAttributes==null||redundantAttributes.size()==0)
    		redundantAttributes = CoreFacade.getInstance().getBpmnRedundantAttributes(this.getProcessVo().getEnvId(), this.getProcessVo().getProId());
		if (redundantAttributes!=null&&redundantAttributes.size()>0){
			for (Iterator itRedAtts=redundantAttributes.iterator(); itRedAtts.hasNext();){
				AttributeVo att=(AttributeVo)itRedAtts.next();
				if (att!=null){
			    	xml.append("<ROW>");
					xml.append("<ATT_ID>");
						xml.append(att.getAttId().intValue());
					xml.append("</ATT_ID>");
			    	xml.append("<ATT_NAME>");
			    		xml.append(StringUtil.escapeXML(att.getAttName()));
			    	xml.append("</ATT_NAME>");
			    	xml.append("<ATT_DESC>");
			    		xml.append(StringUtil.escapeXML(att.getAttDesc()));
			    	xml.append("</ATT_DESC>");
			    	xml.append("<ATT_LABEL>");
		    			xml.append(StringUtil.escapeXML(att.getAttLabel()));
		        	xml.append("</ATT_LABEL>");
			    	xml.append("<ATT_TYPE>");
			    		xml.append(StringUtil.escapeXML(att.getAttType()));
			    	xml.append("</ATT_TYPE>");
			    	xml.append("<ATT_OBLIG>");
			    		xml.append(false);
			    	xml.append("</ATT_OBLIG>");		    	
			    	xml.append("<ATT_ENTMAPID>");
			    	xml.append("</ATT_ENTMAPID>");
				xml.append("</ROW>");
				}
			}
		}    	
		xml.append("</ROWSET>");
		return xml.toString();
    }
}
