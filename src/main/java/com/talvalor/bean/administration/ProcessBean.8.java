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

public class ProcessBean extends DogmaAbstractNavigationBean {

	private ProDefinitionVo proDefinition;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection dwColumns = null;
	private SchBusClaActivityVo busClaActivity = null;
	private HashMap mapEntities = new HashMap();
	private HashMap cubeAttributes = new HashMap();
	private Collection attributeList = null;
	private int attsInfoMaxRows = 0;
	private int attsInfoMaxPages = 0;
	private boolean attFromMissing = false;
	
	//Returns the value at the given position of a ";" separated list, or a default ("ALL" for position 0)
	private String getSplitValue(String values, int index) {
		String defaultValue = "";
		switch (index) {
		case 0:
			defaultValue = "ALL";
			break;
		default:
			break;
		}
		if (values == null) {
			return defaultValue;
		}
		String[] parts = values.split(";");
		if (parts[index] != null && !"".equals(parts[index])) {
			return parts[index];
		}
		return defaultValue;
	}
	
	public void loadCubeData(HttpServletRequest request) throws DogmaException {
		try {
			//Load Cube VO and the rest of the objects required for cube load
			if (this.proDefinition.getCubeId() != null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(this.proDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(this.proDefinition.getCubeId());
						if (cube!=null) {
							loadDwColumns();
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(this.proDefinition.getCubeId());
							SchemaParser parser = new SchemaParser();
							schemaInfo = parser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							
							//Load needed entities/attributes
							Iterator iterDwColumns = dwColumns.iterator();
							BusEntityVo mapEntity = null; 
							AttributeVo cubeAttribute = null;
							ProcessDwColumnVo dwCol = null;
							while (iterDwColumns.hasNext()) {
								dwCol = (ProcessDwColumnVo)iterDwColumns.next();
								//Map Entities
								if (dwCol.getEntMapId() != null) {
									mapEntity = CoreFacade.getInstance().getBusEntity(this.proDefinition.getEnvId(), dwCol.getEntMapId());
									if (mapEntity != null) {
										mapEntities.put(mapEntity.getBusEntId(), mapEntity);
									}
								}
								//Cube Attributes
								if ((dwCol.getAttId() != null) && (dwCol.getAttId().intValue() > 1000)) {
									cubeAttribute = CoreFacade.getInstance().getAttributeByIdForBI(this.proDefinition.getEnvId(), dwCol.getAttId());
									if (cubeAttribute != null) {
										cubeAttributes.put(cubeAttribute.getAttId(), cubeAttribute);
									}
								}
								else {
									if (dwCol.getAttId() != null) {
										cubeAttribute = null;
										switch (dwCol.getAttId().intValue()) {
										case -1:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-1);
											cubeAttribute.setAttName("PRO_IDENT");
											break;
										case -2:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-2);
											cubeAttribute.setAttName("PRO_STATUS");
											break;
										case -3:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-3);
											cubeAttribute.setAttName("PRO_CREATE_USER");
											break;
										case -4:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-4);
											cubeAttribute.setAttName("PRO_CREATE_DATE");
											break;
										case -5:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-5);
											cubeAttribute.setAttName("PRO_TYPE_ID");
											break;
										case -6:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-6);
											cubeAttribute.setAttName("PRO_PRIORITY");
											break;
										case -7:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-7);
											cubeAttribute.setAttName("PRO_END_DATE");
											break;
										case -11:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-11);
											cubeAttribute.setAttName("BUS_ENT_IDENT");
											break;
										case -12:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-12);
											cubeAttribute.setAttName("BUS_ENT_STATUS");
											break;
										case -13:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-13);
											cubeAttribute.setAttName("BUS_ENT_CREATE_USER");
											break;
										case -14:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-14);
											cubeAttribute.setAttName("BUS_ENT_CREATE_DATE");
											break;
										}
										if (cubeAttribute != null) {
											cubeAttributes.put(cubeAttribute.getAttId(), cubeAttribute);
										}
									}
								}
								// Get all members name for dimension master attributes
								dwCol.setAllMemberName(schemaInfo.getAllMembersName(dwCol.getDwName()));
							}
							loadRestrictedProfiles();
							checkCubeViews();
						}
						else {
							addMessage("msgProCbeNotFound");
						}
					}
					else {
						addMessage("msgProCbeConfWrong");
					}
				}
				else {
					addMessage("msgProCbeNotInstalled");
				}
			}
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	private boolean deleteProcessCubeData(String dataFilter) {
		try {
			return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(this.proDefinition, this.proDefinition.getEnvId(), 
					this.schema, this.busClaActivity, this.cube.getCubeName(), dataFilter);
		}
		catch (DogmaException e ) {
			addMessage(e);
		}
		return false;
	}

	public BusEntityVo getMapEntity(Integer entMapId) {
		return (BusEntityVo)mapEntities.get(entMapId);
	}
	
	public AttributeVo getCubeAttribute(Integer attId) {
		return (AttributeVo)cubeAttributes.get(attId);
	}
	
	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}
	
	public CubeVo getCubeVo() {
		return this.cube;
	}
	
	public Collection getDwCols() {
		return this.dwColumns;
	}
	
	public SchBusClaActivityVo getSchedVo() {
		return this.busClaActivity;
	}

	public void loadDwColumns() throws DogmaException {
		this.dwColumns = CoreFacade.getInstance().getProcessDwColumns(this.proDefinition.getProId(), this.proDefinition.getEnvId());
	}
	
	public String estimateCubeLoadTime(HttpServletRequest request) {
		try {	
			String[] attIds = request.getParameterValues("attId");
			int mapAtts = 0;
			if (!"".equals(request.getParameter("mapAtts"))) {
				mapAtts = Integer.valueOf(request.getParameter("mapAtts")).intValue();
			}
			if (attIds.length > 0 ) {
				return CoreFacade.getInstance().estimateProcessCubeLoadTime(this.proDefinition, attIds, mapAtts);
			}
			else {
				return "-2";
			}	
		}
		catch (DogmaException e) {
			return "-1";
		}
	}
	
	public Collection getCubeViewsList(Integer processId) {
		try {
			if (BIEngine.biCorrectlyInstalled()) {
				return CoreFacade.getInstance().getCubeViewsList(processId);
			}
			else {
				return new ArrayList();
			}
		}
		catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}
	
	public String getXMLProAttInfo(Integer processId, Integer secondId, Integer funcionality, Integer nPage, HttpServletRequest request) {
		ArrayList attsInfoList = new ArrayList();
		StringBuffer xml_attsinfo = new StringBuffer();
		String tmp = "";
		String tmp1 = "";
		try {
			if (this.attributeList == null) {
				this.attributeList = CoreFacade.getInstance().getProcessAttsInfo(funcionality, processId, secondId);
				attsInfoMaxRows = this.attributeList.size();
				attsInfoMaxPages = this.attsInfoMaxRows / Parameters.MAX_RESULT_MODAL.intValue(); //Gets the max number of pages
				if ((attsInfoMaxPages * Parameters.MAX_RESULT_MODAL.intValue()) < this.attsInfoMaxRows) {
					attsInfoMaxPages = attsInfoMaxPages + 1;
				}
			}
			
			Iterator iterAttsInfo = this.attributeList.iterator();
			BusEntAttsInfoVo attInfo = null;
			BusEntityVo mapEnt = null;
			int index = 0;

			
			//The current page to be delivered
			int initRow = Parameters.MAX_RESULT_MODAL.intValue() * (nPage.intValue() - 1);
			int endRow = (Parameters.MAX_RESULT_MODAL.intValue() * nPage.intValue());
			//XML Head
			xml_attsinfo.append(XMLTags.XML_HEAD);
			xml_attsinfo.append("<ROWSET>");
			xml_attsinfo.append("<ROW>");
			xml_attsinfo.append("<PAGES>");
			xml_attsinfo.append(attsInfoMaxPages);
			xml_attsinfo.append("</PAGES>");
			xml_attsinfo.append("<ROWS>");
			xml_attsinfo.append(attsInfoMaxRows);
			xml_attsinfo.append("</ROWS>");
			xml_attsinfo.append("</ROW>");
			while (iterAttsInfo.hasNext()) {
				attInfo = (BusEntAttsInfoVo)iterAttsInfo.next();
				index++;
				if (attInfo != null) {
					if ((index >= initRow) && (index <= (endRow + 1))) {
						xml_attsinfo.append("<ROW>");
						xml_attsinfo.append("<ATT_ID>");
						xml_attsinfo.append(attInfo.getAttId());
						xml_attsinfo.append("</ATT_ID>");
						xml_attsinfo.append("<ATT_NAME>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttName()));
						xml_attsinfo.append("</ATT_NAME>");
						xml_attsinfo.append("<ATT_DESC>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttDesc()));
						xml_attsinfo.append("</ATT_DESC>");
						xml_attsinfo.append("<ATT_TYPE>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttType()));
						xml_attsinfo.append("</ATT_TYPE>");
						xml_attsinfo.append("<ATT_FORMS>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getForm()));
						xml_attsinfo.append("</ATT_FORMS>");
						xml_attsinfo.append("<ATT_OBLIG>");
						xml_attsinfo.append(attInfo.isObligatory());
						xml_attsinfo.append("</ATT_OBLIG>");
						xml_attsinfo.append("<ATT_ENTMAPID>");
						mapEnt = null;
						if (attInfo.getMapEntity() != null) {
							mapEnt = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), funcionality);
							if (mapEnt != null) {
								xml_attsinfo.append(mapEnt.getBusEntId().intValue());
							}
							else {
								xml_attsinfo.append(tmp1);
							}
						}
						else {
							xml_attsinfo.append(tmp1);
						}
						xml_attsinfo.append("</ATT_ENTMAPID>");
						xml_attsinfo.append("<ATT_ENTMAP>");
						if (mapEnt != null) {
							xml_attsinfo.append(StringUtil.escapeXML(mapEnt.getBusEntName()));
						}
						else {
							xml_attsinfo.append(tmp1);
						}
						xml_attsinfo.append("</ATT_ENTMAP>");
						xml_attsinfo.append("<ATT_PROTSK>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getProTskList()));
						xml_attsinfo.append("</ATT_PROTSK>");
						xml_attsinfo.append("</ROW>");
					}
				
				}
			}	
			xml_attsinfo.append("</ROWSET>");
		}
		catch (DogmaException e ) {
			addMessage(e);
		}
		return xml_attsinfo.toString();
	}
	
	public int getAttsInfoMaxRows() {
		return this.attsInfoMaxRows;
	}
	
	public int getAttsInfoMaxPages() {
		return this.attsInfoMaxPages;
	}
	
	public String getStrAttIds(HttpServletRequest request) {
		String strAttIds = "";
		
		//Check BI Engine
		if (BIEngine.biCorrectlyInstalled()) {
			Collection savedAtts = new ArrayList();
			try {
				AttributeVo attVo = null;
				AttributeVo attIdVo = null;
				FrmFieldVo frmAtt = null;
				Collection tmpFormAtts = null;
				Iterator iterFrmAtts = null;
				String [] attIds = request.getParameterValues("attId");
				String [] frmIds = request.getParameterValues("frmId");
				
				if (attIds != null) {
					for (int i=0; i<attIds.length; i++) {
						attVo = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), Integer.valueOf(attIds[i]));
						if (attVo != null) {
							//Dimension ATTS
							attIdVo = new AttributeVo();
							attIdVo.setAttId(attVo.getAttId());
							if (savedAtts.contains(attIdVo) == false) {
								if ("".equals(strAttIds)) {
									strAttIds = attVo.getAttId().toString();
								}
								else {
									strAttIds = strAttIds + "," + attVo.getAttId();
								}
								savedAtts.add(attIdVo);
							}
						}
					}
				}
				if (frmIds != null) {
					for (int i=0; i<frmIds.length; i++) {
						tmpFormAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request), Integer.valueOf(frmIds[i]));
						if ((tmpFormAtts != null) && (tmpFormAtts.size() > 0)) {
							iterFrmAtts = tmpFormAtts.iterator();
							while (iterFrmAtts.hasNext()) {
								frmAtt = (FrmFieldVo)iterFrmAtts.next();
								if (frmAtt.getAttId() != null) {
									//Form ATTS
									attIdVo = new AttributeVo();
									attIdVo.setAttId(frmAtt.getAttId());
									if (savedAtts.contains(attIdVo) == false) {
										if ("".equals(strAttIds)) {
											strAttIds = frmAtt.getAttId().toString();
										}
										else {
											strAttIds = strAttIds + "," + frmAtt.getAttId();
										}
										savedAtts.add(attIdVo);
									}
								}
							}
						}
					}
				}
			}
			catch (DogmaException e) {
				addMessage(e);
			}
		}
		return strAttIds;
	}
	
	public String getWidgetDependencies() {
		String dependencies = null;
		try  {
			if (this.proDefinition.getCubeId() != null) {
				Collection dependencyList = CoreFacade.getInstance().getWidgetsUsingCube(this.proDefinition.getCubeId());
				if ((dependencyList!= null) && (dependencyList.size() > 0)) {
					Iterator iter = dependencyList.iterator();
					WidgetVo dep = null;
					while (iter.hasNext()) {
						dep = (WidgetVo)iter.next();
						if (dependencies == null) {
							dependencies = dep.getWidName();
						}
						else {
							dependencies = dependencies + ", " + dep.getWidName();
						}
					}
				}
			}
		}
		catch (DogmaException e) {
			addMessage(e);
		}
		finally {
			return dependencies;
		}
		
	}
	
	public String testSQL(HttpServletRequest request) {
		try {
			String sql = request.getParameter("sql");
			Integer dbConId = Integer.valueOf(request.getParameter("dbConId"));
			Integer envId = null;
			if (this.cube != null) {
				envId = this.cube.getEnvId();
			}
			if ((sql != null) && (!"".equals(sql)) &&
				(dbConId != null)) {
				return CoreFacade.getInstance().testCubeSql(dbConId, sql, envId);
			}
			else {
				return "NOK";
			}
		}
		catch (DogmaException e) {
			addMessage(e);
			return "NOK";
		}
	}
	
	public String getSelDimAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getDwType().intValue() == 1) &&
					((dwCol.getAttFrom().intValue() == -1) ||
				     (dwCol.getAttFrom().intValue() == -2) || 
					 (dwCol.getAttFrom().intValue() == 3))) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
	
	public String getSelDimEntAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getDwType().intValue() == 1) &&
					(dwCol.getAttFrom() != null) &&
					(dwCol.getAttFrom().intValue() == 1)) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
	
	public String getSelDimProAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getAttId() != null) && 
					(dwCol.getDwType().intValue() == 1) &&
					(dwCol.getAttFrom() != null) &&
					(dwCol.getAttFrom().intValue() == 2)) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
}
