package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps state for one business entity across calls: lookup caches for forms, attributes and
 * processes, plus the working list of warehouse columns that the add and remove methods edit.
 */
public class EntitiesBean extends DogmaAbstractNavigationBean {

	private BusEntityVo busEntity = new BusEntityVo();
	
	private boolean coder;
	
	private CubeVo cube = null;

	private Collection<ProfileVo> profiles = null;
	
	private Collection dwColumns = null;
	
	private SchBusClaActivityVo schBusClaActivity = null;
	
	private int attsInfoMaxRows = 0;
	private int attributeCount = 0;
	
	HashMap hashFormAtts = null;
	HashMap hashAtts = null;
	HashMap hashEntityForms = null;
	Collection redundantAttributes = null;
	Collection entityProcess = null;

	/** Gets the XML file with the tasks forms for an entity for fill task entity forms tree part.
	 * @param request - The HTTP Request to retrieve all the parameters
	 * @return String - The generated XML
	 * @throws DogmaException */
	public String getTskEntFormsForTreeXML(Integer processId, Integer taskEntityId, HttpServletRequest request) throws DogmaException {
		Collection taskEntFormsList = null;
		StringBuffer vXML = new StringBuffer();
		FormVo formVo = null;
		if (hashEntityForms == null) {
			hashEntityForms = new HashMap();
		}
		
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		// Cached per environment, process and task entity, e.g. key "1_20_300". An empty result is
		// cached, but a null result is fetched again on every call because get() cannot tell it
		// from a missing key.
		if (hashEntityForms.get(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString()) != null) {
			taskEntFormsList = (Collection) hashEntityForms.get(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString());
		} else {
			taskEntFormsList = CoreFacade.getInstance().getAllTaskEntityForms(this.busEntity.getEnvId(), processId, taskEntityId);
			hashEntityForms.put(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString(), taskEntFormsList);
		}
		Collection processed = new ArrayList();
		if (taskEntFormsList != null && taskEntFormsList.size() > 0) {
			for (Iterator it = taskEntFormsList.iterator(); it.hasNext();) {
				ProEleBusEntFormVo proEntForm = (ProEleBusEntFormVo)it.next();
				if (proEntForm.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(this.busEntity.getEnvId(), proEntForm.getFrmId());
					// A form linked from several task entries is written as one ROW only.
					if(!processed.contains(formVo.getFrmId())){
						processed.add(formVo.getFrmId());
						vXML.append("<ROW>");
						vXML.append("<FORM_ID>").append(formVo.getFrmId().intValue()).append("</FORM_ID>");
						vXML.append("<FORM_NAME>").append(formVo.getFrmName()).append("</FORM_NAME>");
						vXML.append("<FORM_DESC>").append(formVo.getFrmDesc()).append("</FORM_DESC>");
						vXML.append("<FORM_TITLE>").append(formVo.getFrmTitle()).append("</FORM_TITLE>");
						vXML.append("</ROW>");
					}
				}
			}
		}
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	/** Gets the XML file with the entity form attributes for fill task entity forms tree part.
	 * @param request - The HTTP Request to retrieve all the parameters
	 * @return String - The generated XML
	 * @throws DogmaException */
	public String getEntFormAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException {
		StringBuffer vXML = new StringBuffer();
		BusEntAttsInfoVo attInfo = null;
		Collection formAtts = null;
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		
		if (hashFormAtts == null) {
			hashFormAtts = new HashMap();
		}
		
		if (hashFormAtts.get(formId) != null) {
			formAtts = (Collection) hashFormAtts.get(formId);
		} else {
			formAtts = CoreFacade.getInstance().getFormAttsInfo(this.busEntity.getEnvId(), formId);
			hashFormAtts.put(formId, formAtts);
		}
		if (formAtts != null && formAtts.size() > 0) {
			for (Iterator it = formAtts.iterator(); it.hasNext();) {
				BusEntAttsInfoVo infoVo = (BusEntAttsInfoVo)it.next();
				if (hashAtts == null) {
					hashAtts = new HashMap();
				}
				// The first info seen for an attribute id is kept and later forms do not replace
				// it. addAttToDwCols reads this map, so an attribute only gets its name, label and
				// type there once a form holding it has been listed here.
				if (hashAtts.get(infoVo.getAttId()) == null) {
					hashAtts.put(infoVo.getAttId(),infoVo);
				}
				attInfo = infoVo;
				if (attInfo != null) {
					vXML.append("<ROW>");
					vXML.append("<ATT_ID>").append(attInfo.getAttId().intValue()).append("</ATT_ID>");
					vXML.append("<ATT_NAME>").append(StringUtil.escapeXML(attInfo.getAttName())).append("</ATT_NAME>");
					vXML.append("<ATT_DESC>").append(StringUtil.escapeXML(attInfo.getAttDesc())).append("</ATT_DESC>");
					vXML.append("<ATT_LABEL>").append(StringUtil.escapeXML(attInfo.getAttLabel())).append("</ATT_LABEL>");
					vXML.append("<ATT_TYPE>").append(StringUtil.escapeXML(attInfo.getAttType())).append("</ATT_TYPE>");
					vXML.append("<ATT_OBLIG>").append(attInfo.isObligatory()).append("</ATT_OBLIG>");
					vXML.append("<ATT_ENTMAPID>").append(StringUtil.escapeXML(attInfo.getMapEntity())).append("</ATT_ENTMAPID>");
					vXML.append("</ROW>");
				}
			}
		}
		
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	public String getProcessForTreeXML(HttpServletRequest request) throws DogmaException {
		StringBuffer vXML = new StringBuffer();
		ProcessVo proVo = null;
		
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		// The process list is loaded once and reused. It is fetched again only while it is still
		// null or empty.
		if (this.entityProcess == null || this.entityProcess.size() == 0) {
			Collection entProArray = CoreFacade.getInstance().getBusEntityProcesses(this.busEntity.getEnvId(), this.busEntity.getBusEntId());
			if (entProArray != null && entProArray.size() > 0) {
				Iterator it = entProArray.iterator();
				while (it.hasNext()) {
					if (this.entityProcess == null) {
						this.entityProcess = new ArrayList();
					}
					BusEntProcessVo vo = (BusEntProcessVo)it.next();
					proVo = CoreFacade.getInstance().getProcess(this.getEnvId(request), vo.getProId(), null);
					// Duplicates are filtered through ProcessVo equality, so the same process
					// reached from several links is listed once.
					if (!this.entityProcess.contains(proVo)) {
						this.entityProcess.add(proVo);
					}
				}
			}
		}

		if (this.entityProcess != null && this.entityProcess.size() > 0) {
			for (Iterator it = entityProcess.iterator(); it.hasNext();) {
				ProcessVo proVo2 = (ProcessVo)it.next();
				if (proVo2 != null) {
					vXML.append("<ROW>");
					vXML.append("<PRO_ID>").append(proVo2.getProId().intValue()).append("</PRO_ID>");
					vXML.append("<PRO_NAME>").append(proVo2.getProName()).append("</PRO_NAME>");
					vXML.append("<PRO_DESC>").append(proVo2.getProDesc()).append("</PRO_DESC>");
					vXML.append("<PRO_TITLE>").append(proVo2.getProTitle()).append("</PRO_TITLE>");
					vXML.append("<PRO_SUBPRO>").append(true).append("</PRO_SUBPRO>");
					vXML.append("</ROW>");
				}
			}
		}
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	
	public String getStrAttIds(HttpServletRequest request) {
		String attIds = "";
		// Returns "" when BI is not installed. On a DogmaException the ids collected so far are
		// returned and the error is recorded as a message.
		if (BIEngine.biCorrectlyInstalled()) {
			Collection processed = new ArrayList();
			try {
				String[] selAttributes = request.getParameterValues("attId");
				String[] selForms = request.getParameterValues("frmId");
				
				if (selAttributes != null) {
					for (int i=0; i<selAttributes.length; i++) {
						AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), Integer.valueOf(selAttributes[i]));
						if (attVo != null) {
							AttributeVo vo = new AttributeVo();
							vo.setAttId(attVo.getAttId());
							// The probe carries only the id, so an id seen both directly and
							// through a form is added once, provided AttributeVo equality compares
							// ids. For example, attId=5,7 plus a form with 7 and 9 gives "5,7,9".
							if (!processed.contains(vo)) {	
								if ("".equals(attIds)) {
									attIds = attVo.getAttId().toString();
								} else {
									attIds = attIds + "," + attVo.getAttId();
								}
								processed.add(vo);
							}
						}
					}
				}
				
				if (selForms != null) {
					for (int f=0; f<selForms.length; f++) {
						Collection formAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request), Integer.valueOf(selForms[f]));	
						if (formAtts != null && formAtts.size() > 0) {
							for (Iterator z = formAtts.iterator(); z.hasNext();) {
								FrmFieldVo frmAtt = (FrmFieldVo)z.next();
								if (frmAtt.getAttId() != null) {
									AttributeVo vo = new AttributeVo();
									vo.setAttId(frmAtt.getAttId());
									if (!processed.contains(vo)) {
										if ("".equals(attIds)) {
											attIds = frmAtt.getAttId().toString();
										} else {
											attIds = attIds + "," + frmAtt.getAttId();
										}
										processed.add(vo);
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
		return attIds;
	}

	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}
	
	public CubeVo getCubeVo() {
		return this.cube;
	}

	public void loadDwColumns() throws DogmaException {
		this.dwColumns = BIEngine.getDwColumns(this.busEntity.getBusEntId(), this.busEntity.getEnvId());
	}
	
	public Collection getDwCols() {
		return this.dwColumns;
	}
	
	public String getSelDimAttIds() {
		String attIds = "";
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwColVo = (EntityDwColumnVo)it.next();
				// Type 1 marks dimension columns and type 2 marks measure columns, matching the
				// values set in addAttToDwCols.
				if (entDwColVo.getDwType().intValue() == 1) {
					if ("".equals(attIds)) {
						attIds = entDwColVo.getAttId().toString();
					} else {
						attIds = attIds + "," + entDwColVo.getAttId().toString();
					}
				}
			}
		}
		return attIds;
	}
	
	public String getSelMeasureAttIds() {
		String attIds = "";
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwColVo = (EntityDwColumnVo)it.next();
				if (entDwColVo.getDwType().intValue() == 2 && entDwColVo.getAttId() != null) {
					if ("".equals(attIds)) {
						attIds = entDwColVo.getAttId().toString();
					} else {
						// The string checks keep an id from being listed twice. For example, with
						// "4,7" a second 7 is found through ",7" and is skipped.
						if (!attIds.equals(entDwColVo.getAttId().toString()) &&
							attIds.indexOf(entDwColVo.getAttId().toString() + ",") < 0 &&
							attIds.indexOf("," + entDwColVo.getAttId().toString()) < 0 &&
							attIds.indexOf("," + entDwColVo.getAttId().toString() + ",") < 0) {
							attIds = attIds + "," + entDwColVo.getAttId().toString();
						}
					}
				}
			}
		}
		return attIds;
	}

	// Sch Bus Cla
	public SchBusClaActivityVo getSchedVo() {
		return this.schBusClaActivity;
	}

	public String estimateCubeLoadTime(HttpServletRequest request) {
		try {
			String[] selAttributes = request.getParameterValues("attId");
			int mapAtts = 0;
			// Only an empty mapAtts falls back to 0. Any other value is parsed as an integer.
			if (!"".equals(request.getParameter("mapAtts"))) {
				mapAtts = Integer.valueOf(request.getParameter("mapAtts")); 
			}
			if (selAttributes.length > 0) {
				return CoreFacade.getInstance().estimateBusEntityCubeLoadTime(this.busEntity, selAttributes, mapAtts);
			} else {
				return "-2"; //No attributes selected.
			}
		} catch (DogmaException e) {
			return "-1"; //An error occurred.
		}
	}
	
	public boolean existCbeName(String cubeName) {
		try {
			Integer cubeId = null;
			// The id stays null when the entity has no cube, and the name check is then made
			// without a cube id.
			if (this.busEntity != null && this.busEntity.getCubeId() != null) {
				cubeId = this.busEntity.getCubeId();
			}
			return CoreFacade.getInstance().existCubeName(cubeName, cubeId, this.busEntity.getEnvId());
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	public void setCoder(HttpServletRequest request)
	{
		this.coder = Boolean.valueOf(getParameter(request, "isCoder"));
	}

	public Collection getCubeViewsList(Integer cubeId) {
		 try {
			 if (BIEngine.biCorrectlyInstalled()) {
				 return CoreFacade.getInstance().getCubeViewsList(cubeId);
			 } else {
				 // An empty list means BI is not installed, while null means the lookup failed.
				 // Callers can tell these two cases apart.
				 return new ArrayList();
			 }
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		} 
	}

	public int getAttsInfoMaxRows() {
		return attsInfoMaxRows;
	}

	public int getAttsInfoMaxPages() {
		return attributeCount;
	}


	/**
	 * Widget names are joined with ", ", for example "Sales, Stock". The result is null, not "",
	 * when there is no cube or no widget uses it.
	 */
	public String getWidgetDependencies() {
		String usedWidgets = null;
		try {
			if (this.busEntity.getCubeId() != null) {
				Collection usingWidgets = CoreFacade.getInstance().getWidgetsUsingCube(this.busEntity.getCubeId());
				if (usingWidgets != null && usingWidgets.size() > 0) {
					for (Iterator i = usingWidgets.iterator(); i.hasNext();) {
						WidgetVo wVo = (WidgetVo)i.next();
						if (usedWidgets == null) {
							usedWidgets = wVo.getWidName();
						} else {
							usedWidgets = usedWidgets + ", " + wVo.getWidName();
						}
					}
				}
			}
		} catch (DogmaException e) { 
			addMessage(e);
		} finally {
			// Whatever happens, the names collected so far are returned
			return usedWidgets;
		}
	}
	
	/**
	 * Each attribute adds six comma-separated fields: id, name, label or "null", type, mapped
	 * entity id and mapped entity name, or "null,null" for the last two. For example:
	 * "5,AMOUNT,Amount,N,null,null". When both flags are "true", the attribute is added as a
	 * dimension.
	 */
	public String loadSelectedAttIds(HttpServletRequest request) {
		String selectedAttIds = "";
		boolean isDimensions = false;
		boolean isMeasures = false;
		EntityDwColumnVo vo = null;

		String[] selAttributes = request.getParameterValues("attId");
		if ("true".equals(request.getParameter("forDimensions"))) {
			isDimensions = true;
		}
		if ("true".equals(request.getParameter("forMeasures"))) {
			isMeasures = true;
		}

		if (selAttributes != null) {
			for (int a=0; a<selAttributes.length; a++) {
				if (selAttributes[a] != null) {
					Integer attId = Integer.valueOf(selAttributes[a]);
					vo = null;
					if (isDimensions) {
						vo = this.addAttToDwCols(attId, true, false, this.getEnvId(request));	
					} else if (isMeasures) {
						vo = this.addAttToDwCols(attId, false, true, this.getEnvId(request));
					}
					if ("".equals(selectedAttIds)) {
						selectedAttIds = vo.getAttId().toString();
					} else {
						selectedAttIds = selectedAttIds + "," + vo.getAttId().toString();
					}
					selectedAttIds = selectedAttIds + "," + vo.getAttName();
					if (!"".equals(vo.getAttLabel())) {
						selectedAttIds = selectedAttIds + "," + vo.getAttLabel();
					} else {
						selectedAttIds = selectedAttIds + ",null";
					}
					selectedAttIds = selectedAttIds + "," + vo.getAttType();
					if (vo.getEntMapId()!=null) {
						selectedAttIds = selectedAttIds + "," + vo.getEntMapId().toString();
						selectedAttIds = selectedAttIds + "," + vo.getAttMapEntName();
					} else {
						selectedAttIds = selectedAttIds + ",null,null";
					}
				} else {
					if ("".equals(selectedAttIds)) {
						selectedAttIds = "skip,"+selAttributes[a];
					} else {
						selectedAttIds = selectedAttIds + ",skip,"+selAttributes[a];
					}
				}
			}
		}

		return selectedAttIds;
	}


	/**
	 * If the attribute already has a column of the requested type, that column is returned and
	 * nothing is added. Otherwise a new column is appended to dwColumns. On a DogmaException the
	 * error is recorded and null is returned.
	 */
	public EntityDwColumnVo addAttToDwCols(Integer attId, boolean isDimension, boolean isMeasure, Integer envId) {
		EntityDwColumnVo entDwColVo = null;
		try {
			BusEntAttsInfoVo attInfo = null;
			if (attId != null) {
				entDwColVo = getEntDwCol(attId, isDimension, isMeasure);
				if (entDwColVo == null) {
					entDwColVo = new EntityDwColumnVo();
					if (isDimension) {
						entDwColVo.setDwType(Integer.valueOf(1));
					} else if (isMeasure) {
						entDwColVo.setDwType(Integer.valueOf(2));
						// New measures start with visibility 1, while dimensions leave it unset.
						entDwColVo.setVisibility(Integer.valueOf(1));
					}
					entDwColVo.setAttId(attId);
					entDwColVo.setEntitySyncType(Integer.valueOf(2));
					entDwColVo.setEnvId(envId);							
					
					// Positive ids are entity attributes, looked up first in hashAtts and then in
					// redundantAttributes. The ids -1 to -4 stand for the built-in columns
					// ENT_IDENT, ENT_STATUS, ENT_CREATE_USER and ENT_CREATE_DATE.
					if (attId.intValue() > 0) {
						if (hashAtts != null && hashAtts.size() > 0) {
							attInfo = (BusEntAttsInfoVo) hashAtts.get(attId);
						}
						if (attInfo != null) {
							entDwColVo.setAttName(attInfo.getAttName());
							entDwColVo.setAttLabel(attInfo.getAttLabel());
							entDwColVo.setAttType(attInfo.getAttType());
							if (attInfo.getMapEntity()!=null) {
								// The mapped entity is resolved by name. Its id is also written
								// back into the cached attribute info, so later reads of hashAtts
								// see it.
								BusEntityVo busEntity = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), envId);
								if(busEntity != null) {
									attInfo.setMapEntityId(busEntity.getBusEntId());
									entDwColVo.setAttMapEntName(busEntity.getBusEntName());
									entDwColVo.setEntMapId(busEntity.getBusEntId()); 
								}
							}
						} else if (redundantAttributes != null && redundantAttributes.size() > 0){
							for(Iterator it = redundantAttributes.iterator(); it.hasNext();) {
								AttributeVo attVo = (AttributeVo)it.next();
								if (attVo.getAttId().intValue() == attId.intValue()) {
									attId = attVo.getAttId();
									entDwColVo.setAttName(attVo.getAttName());
									entDwColVo.setAttLabel(attVo.getAttLabel());
									entDwColVo.setAttType(attVo.getAttType());
								}
							}
						}
					} else if (attId.intValue() == -1) {
						entDwColVo.setAttName("ENT_IDENT");
						entDwColVo.setAttLabel("ENT_IDENT");
						entDwColVo.setAttType("N");
					} else if (attId.intValue() == -2) {
						entDwColVo.setAttName("ENT_STATUS");
						entDwColVo.setAttLabel("ENT_STATUS");
						entDwColVo.setAttType("S");
					} else if (attId.intValue() == -3) {
						entDwColVo.setAttName("ENT_CREATE_USER");
						entDwColVo.setAttLabel("ENT_CREATE_USER");
						entDwColVo.setAttType("S");
					} else if (attId.intValue() == -4) {
						entDwColVo.setAttName("ENT_CREATE_DATE");
						entDwColVo.setAttLabel("ENT_CREATE_DATE");
						entDwColVo.setAttType("D");
					}
					if (this.dwColumns == null) {
						this.dwColumns = new ArrayList();
					}
					this.dwColumns.add(entDwColVo);
				}
			}
			return entDwColVo;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Removes at most the first matching column of the requested type. "OK" is also returned when
	 * nothing matched or the list is empty. "NOK" is returned only when no type flag is set or
	 * attId is missing.
	 */
	public String removeFromDwCols(HttpServletRequest request) {
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			Iterator it = this.dwColumns.iterator();
			String dwName = null;
			Integer attId = null;
			int i = 0;
			boolean isDimension = false;
			boolean isMeasure = false;
			if ("true".equals(request.getParameter("forDimension"))) {
				isDimension = true;
			}
			if ("true".equals(request.getParameter("forMeasure"))) {
				isMeasure = true;
			}
			if (isDimension && request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
				attId = Integer.valueOf(request.getParameter("attId"));
				while(it.hasNext()) {
					entDwColVo = (EntityDwColumnVo)it.next();
					if (entDwColVo.getDwType().intValue() == 1	&&			
						entDwColVo.getAttId() != null && 
						entDwColVo.getAttId().intValue() == attId.intValue()) {
						((ArrayList) this.dwColumns).remove(i);
						return "OK";
					}
					i++;
				}
				return "OK";
			} else if (isMeasure && request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
				dwName = (String)request.getParameter("dwName");
				attId = null;
				i = 0;
				if (request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
					attId = Integer.valueOf(request.getParameter("attId"));
					
					while(it.hasNext()) {
						entDwColVo = (EntityDwColumnVo)it.next();
						if (entDwColVo.getDwType().intValue() == 2 && 
								entDwColVo.getAttId() != null && entDwColVo.getAttId().intValue() == attId.intValue()) {
							((ArrayList) this.dwColumns).remove(i);
							return "OK";
						}
						i++;
					}
				} else {					
					while(it.hasNext()) {
						entDwColVo = (EntityDwColumnVo)it.next();
						if (entDwColVo.getDwType().intValue() == 2 && dwName != null && dwName.equals(entDwColVo.getDwName())) {
							((ArrayList) this.dwColumns).remove(i);
							return "OK";
						}
						i++;
					}
				}
				return "OK";
			} else {
				// Something went wrong!!				
				return "NOK";
			}
		}else{
			return "OK";
		}
	}
	
	public String removeAllFromDwCols(HttpServletRequest request) {
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			// The list is emptied in place rather than replaced, so anyone holding the collection
			// from getDwCols sees it empty.
			while (this.dwColumns.size() > 0) {
				((ArrayList) this.dwColumns).remove(0);
			}
		}
		return "OK";
	}

	/**
	 * A match needs the same attribute id and the requested type. The same attribute can therefore
	 * exist once as a dimension and once as a measure. With both flags false this method always
	 * returns null.
	 */
	public EntityDwColumnVo getEntDwCol (Integer attId, boolean isDimension, boolean isMeasure) {
		EntityDwColumnVo entDwCol = null;
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwCol = (EntityDwColumnVo)it.next();
				if (entDwCol.getAttId() != null && 
					entDwCol.getAttId().intValue() == attId.intValue()) {
					if (isDimension && entDwCol.getDwType().intValue() == 1) {
						return entDwCol;
					} else if (isMeasure && entDwCol.getDwType().intValue() == 2) {
						return entDwCol;
					}
				}
			}
		}
		return null;
	}
}
