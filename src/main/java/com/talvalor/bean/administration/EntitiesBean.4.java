package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class EntitiesBean extends DogmaAbstractNavigationBean {
	private BusEntityFilterVo busEntityFilter = new BusEntityFilterVo();
	private BusEntityVo busEntity = new BusEntityVo();
	private String entDefinitionXml;	// Entity definition xml.
	private String entStaDefinitionXml; // Entity status definition xml.
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection dwColumns = null;
	private SchBusClaActivityVo schBusClaActivity = null; // Container used for delete activity.
	private HashMap attributesCache = new HashMap();	 // Mapped business entities by business entity id
	private HashMap cubeAttributes = new HashMap();		 // Cube attributes by attribute id
	private Collection<ObjAccessVo> objAccesses;	// Field that keeps the permissions of the current object.
	private Collection allStatus = null;

	// ---------------------------------------------------- 
    //          	    LOGIC METHODS                        
    // ----------------------------------------------------
    
    /**
     * Returns the position in the schema definition delimited with ; for the desired filed 
     * @param scheduleFormat
     * @param position
     * @return
     */
    private String getDelimitedPart(String scheduleFormat, int position) {
    	
    	// Position 0 defaults to "ALL" and every other position to an empty string, so "ALL" is
    	// returned for field 0 when the format is null or that field is empty. For example, ";X"
    	// gives "ALL" at 0 and "X" at 1.
    	String result = "";
    	// We set the default value taking into account the field that we want to show.
    	switch (position) {
    		case 0  : result = "ALL"; 		break; // ALL case is by default.
    	}
    	
    	// If the cube config format was not introduced we return the default value.
    	if (scheduleFormat == null) return result;

    	// We retrieve the field.
    	String [] data = scheduleFormat.split(";");
    	if (data[position] != null && !"".equals(data[position]))
    		result = data[position];
    	return result;
    }
	
    /**
     * Deletes the olap data corresponding to the business entity and the combination
     * with processes received. 
     * @param processes
     */
    private boolean deleteCubeData (String processes) {
    	try {
    		// Returns false after adding the error message, so callers only need the boolean.
    		return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(
    				this.busEntity, this.busEntity.getEnvId(), this.schema,
    				this.schBusClaActivity, this.cube.getCubeName(), processes);
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}	  
    }
	  
	// ----------------------------------------------------------
	//						 GENERAL LOGIC METHODS
	// ----------------------------------------------------------
  
    public Collection<ProjectVo> getProjects(HttpServletRequest request) {
    	try {
    		Integer environmentId = getUserData(request).getEnvironmentId();
    		return CoreFacade.getInstance().getAllProjects(environmentId);
    	} catch (DogmaException e) {
    		addMessage (e);
    		// Errors are reported as messages and give null here, while most other list getters
    		// give an empty list.
    		return null;
    	}  
    }
    
    public boolean clone (HttpServletRequest request) {
    	try {
    		// The new entity name is stored upper-cased.
    		busEntity.setBusEntName(request.getParameter("txtName").toUpperCase());
    		boolean cloneBusinessClasses = false;
    		// Business classes are cloned only when the "chkCloneCbe" checkbox is "on".
    		if(request.getParameter("chkCloneCbe")!=null && "on".equals(request.getParameter("chkCloneCbe"))){
    			cloneBusinessClasses = true;
    		}
    		CoreFacade.getInstance().cloneBusEntity(busEntity.getBusEntId(), busEntity, getUserData(request), cloneBusinessClasses);
    		setOperationComplete();
    		return true;
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}  
    }
    
    /**
     * Rebuild cube data for the selected business entities.
     * @param request
     */
    public void rebuildCubeTables(HttpServletRequest request) {
    	try{
    		// Retrieves the selected business entities.
    		Collection cols=new ArrayList();
    		// Row i is selected when checkbox "chkSel"+i is "on". Its hidden env and entity ids
    		// are then matched against the current page list. When both ids match, the listed VO
    		// replaces the id-only VO; otherwise the id-only VO is sent. With no break, the last
    		// match wins.
    		for(int i=0;i<rowsPerPage;i++) {
    			String chkVal=request.getParameter("chkSel"+i);
    			if(chkVal!=null && chkVal.equals("on")) {
    				BusEntityVo obj = new BusEntityVo();
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				Collection cursor = getList();
    				if (cursor != null) {
    					Iterator iterator = cursor.iterator();
    					while (iterator.hasNext()) {
    						BusEntityVo item = (BusEntityVo)iterator.next();
    						if (item.getEnvId().equals(obj.getEnvId()) &&
    								item.getBusEntId().equals(obj.getBusEntId())) {
    							obj = item;
    						}
    					}
    				}
    				cols.add(obj);
    			}
    		}
    		// The result map is read under Integer keys 0 to 5. Each key holds the names of the
    		// entities in one outcome group, and each non-empty group adds one message.
    		HashMap results = CoreFacade.getInstance().entityCubeRebuild(cols, getEnvId(request), getUserData(request));
    		// The operation is marked complete only when no result groups come back. Any returned
    		// groups are reported as messages instead.
    		if(results!=null && results.size()>0){
    			// negociosOk
    			Collection messageEntries = null; 
    			Collection toShow = null;
    			String issueContent = "";
    			messageEntries = (Collection)results.get(0);
    			if(messageEntries.size()>0){
    				// Names are joined with ", ", so the group ["A","B"] is shown as "A, B".
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegOk",toShow));
    			}
    			// negociosNocbe
    			messageEntries = (Collection)results.get(1);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegNoCbe",toShow));
    			}
    			// negociosError
    			messageEntries = (Collection)results.get(2);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegErr",toShow));
    			}
    			// negociosNorebuild
    			messageEntries = (Collection)results.get(3);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegNoNeed",toShow));
    			}
    			//negociosNodata
    			messageEntries = (Collection)results.get(4);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegDatNoFound",toShow));
    			}
    			//negociosErrorCreating
    			messageEntries = (Collection)results.get(5);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegErr2",toShow));
    			}
    		} else {
    			setOperationComplete();
    		}
    	} catch(DogmaException e) {
    		addMessage(e);
    	}
    }

    /**
	 * Remove bus entities selected
	 * @param request
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection cols=new ArrayList();
			for(int i=0;i<rowsPerPage;i++) {
				String chkVal=request.getParameter("chkSel"+i);
				if(chkVal!=null && chkVal.equals("on")) {
					BusEntityVo obj = new BusEntityVo();
					obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
					Collection cursor = getList();
					if (cursor != null) {
						Iterator iterator = cursor.iterator();
						while (iterator.hasNext()) {
							BusEntityVo item = (BusEntityVo)iterator.next();
							if (item.getEnvId().equals(obj.getEnvId()) &&
									item.getBusEntId().equals(obj.getBusEntId())) {
								obj = item;
							}
						}
					}
					cols.add(obj);
				}
			}
			// RemovedBusEntity
			Object [] errorFields = null;
			HashMap messages = CoreFacade.getInstance().removeBusEntity(cols, getUserData(request));
			// The keys are, in order: success, cannot be deleted, not removable, and not removable
			// for lack of permissions.
			processMessages(messages, "msgOpOk", "msgBusEntListCantDeleted", "msgEntNegListNoBor", "msgBusEntListNoBorNoPerms");
		}catch(DogmaException e) {
			addMessage(e);
		}
	}
    
	public void forceInitEntity(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().forceBusEntityInit(busEntity, getUserData(request));
			setOperationComplete();
		} catch (DogmaException e) {
    		addMessage (e);
    	}
	}
	
	public boolean loadInitConfirmValues(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().loadBusEntityInitData(busEntity);
			return true;
		} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}
	}
	
    /**
     * Returns 0 on success, 1 when the single selected entity was not initialized, and 2 when a
     * multi-entity init fails or an exception is raised.
     */
    public int initEntity(HttpServletRequest request) {
    	try {
    		Collection cols = new ArrayList();
    		for(int i=0; i< rowsPerPage; i++) {
    			String chkVal = request.getParameter("chkSel"+i);
    			if(chkVal != null && chkVal.equals("on")) {
    				BusEntityVo obj = new BusEntityVo();
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				// The bean id follows the last selected row.
    				setId (request.getParameter("hidBusEntId" + i));
    				// Looks for the business entity.
    				Collection cursor = getList();
    				if (cursor != null) {
    					Iterator iterator = cursor.iterator();
    					while (iterator.hasNext()) {
    						BusEntityVo item = (BusEntityVo)iterator.next();
    						if (item.getEnvId().equals(obj.getEnvId()) &&
    								item.getBusEntId().equals(obj.getBusEntId())) {
    							obj = item;
    							// Unlike remove and rebuild, the first matching list entry is kept
    							// here.
    							break;
    						}
    					}
    				}
    				// Add the element to the collection.
    				cols.add(obj);
    			}
    		}
    		UserData userData = getUserData(request);
    		// Launch the initEntity logic
    		if(cols.size() == 1) {
    			// Only one entity selected, so we obtain the related business entity.
    			busEntity = (BusEntityVo)cols.iterator().next();
    			boolean init = CoreFacade.getInstance().initBusEntity(busEntity, userData);
    			if(init) {
    				setOperationComplete();
    				return 0;
    			} else {
    				return 1;
    			}
    		} else {
    			boolean init = CoreFacade.getInstance().initBusEntity(cols, userData);
    			if(init) {
    				setOperationComplete();
    				return 0;
    			} else {
    				addMessage("lblBusEntInitRelFound");
    				return 2;
    			}
    		}
    	} catch(DogmaException e) {
    		addMessage (e);
    		return 2;
    	}
    }
    
    public void setFilter (HttpServletRequest request) {
    	busEntityFilter.setFilter(request);
    }
    
    public void setOrderBy (HttpServletRequest request) {
    	busEntityFilter.setOrderBy(request);
    }
    
    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {
 	    try {
     	    // The page size is reset from the global parameter on every page change, so the
     	    // selection loops elsewhere read this many checkboxes.
     	    rowsPerPage = Parameters.ROWS_PER_PAGE;
     	    // Rows are 1-based and both bounds are inclusive. For example, page 2 with 20 rows per
     	    // page asks for rows 21 to 40.
     	    Integer maxRow = page * rowsPerPage;
     	    Integer minRow = maxRow - rowsPerPage + 1;
     	    Object [] errorFields = null;
    	    NavigationVo navigation = CoreFacade.getInstance().getBusEntityList (minRow, maxRow, busEntityFilter);
     	    totalRecords = navigation.getMaxCount();
     	    fakedPage = false;
    	    return navigation.getData();
    	} catch (DogmaException e) {
    		addMessage (e);
    		return new ArrayList();
    	}
    }
    
    public Collection getAllBusEntities(HttpServletRequest request) {
    	try {
  		    return CoreFacade.getInstance().getBusEntityAll(getEnvId(request));
    	} catch (DogmaException e) {
    		addMessage (e);
    		return new ArrayList();
    	}
    }
    
    /**
     * Look for all availabe forms for business entities.
     */
    public String getEntityForms(HttpServletRequest request) {
    	try {
    		String xml = "";
    		// Without a loaded entity id, forms are requested with a null entity id.
    		if (busEntity != null && busEntity.getBusEntId() != null){
    			xml = CoreFacade.getInstance().getBusEntityAllFormsXML (getEnvId(request), busEntity.getBusEntId());
    		} else {
    			xml = CoreFacade.getInstance().getBusEntityAllFormsXML (getEnvId(request), null);
    		}
    		return xml;
    	} catch (DogmaException e) {
    		addMessage (e);
    		return "";
    	}
    }
    
    public Collection getEntityRelations(boolean foreign) {
    	try {
    		// No loaded entity yields an empty list rather than null.
    		if (busEntity != null && busEntity.getBusEntId() != null)
    			return CoreFacade.getInstance().getBusEntityRelations(busEntity.getEnvId(), busEntity.getBusEntId(), foreign);
    		else return new ArrayList();
		} catch (DogmaException e) {
			addMessage (e);
			return new ArrayList();
		}
    }
    
    /**
     * Retrieves a business entity.  
     * @param request
     * @return
     */
    public boolean getBusinessEntity(HttpServletRequest request) {
    	try {
    		BusEntityVo obj = new BusEntityVo();
    		// When several rows are checked, the last one wins. When none is checked, both ids
    		// stay null and are passed as null.
    		for(int i=0; i<rowsPerPage; i++) { 
    			String chkVal = request.getParameter("chkSel"+i);
    			if (chkVal!=null && chkVal.equals("on")) {
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				setId (request.getParameter("hidBusEntId" + i));
    			}
    		}
    		busEntity = CoreFacade.getInstance().getBusEntity(
    				obj.getEnvId(), obj.getBusEntId());
    		// Cube data must load before the XML is generated, and both run only for an existing
    		// entity. A missing entity marks the operation as not allowed.
    		if (busEntity != null) {
    			// We load the attriubute cube related to the entity.
    			this.loadCubeData (request);
    			// We generate the xml data definiton both entity and status.
    			entDefinitionXml = generateEntDefinitionXML();
    			entStaDefinitionXml = generateEntStaDefinitionXML();
    			// We retrieve the permissions of the entity.
    			objAccesses = CoreFacade.getInstance().getPermissions (busEntity.getEnvId(), busEntity.getBusEntId(), 5);
    			// If the entity lives under a project we check the 
    			// permissions inheritances configuration.
    			if (busEntity.getPrjId() != null && objAccesses.iterator().hasNext()) {
    				ObjAccessVo tmpObjAcc = (ObjAccessVo)objAccesses.iterator().next();
					if (tmpObjAcc.getObjAccUsePrj() == null || tmpObjAcc.getObjAccUsePrj().intValue() == 1) {
						objAccesses = CoreFacade.getInstance().getPermissions (getUserData(request).getEnvironmentId(), 
								busEntity.getPrjId(), 19);
					}
    			}	
    		} else {
    			setOperationNotAllow();
    		}
    		return (busEntity != null);
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}
    }
    
    /**
     * Retrieves a business entity.  
     * @param envId
     * @param busEntId
     */
    public void loadBusinessEntity(Integer envId, Integer busEntId) {
    	try {
    		BusEntityVo obj = new BusEntityVo();
    		obj.setEnvId(envId);
    		obj.setBusEntId(busEntId);
    		busEntity = CoreFacade.getInstance().getBusEntity(
    				obj.getEnvId(), obj.getBusEntId());
    		if (busEntity != null){
    			// We load the attriubute cube related to the entity.
    			this.loadCubeData (null);
    			// We generate the xm data definiton both entity and status.
    			entDefinitionXml = generateEntDefinitionXML();
    			entStaDefinitionXml = generateEntStaDefinitionXML();
    		}
    	} catch (DogmaException e) {
    		addMessage (e);
    	}
    }
    
    /**
     * Retrieves entity's business forms.
     * @return
     */
    public Collection getBusEntForms () {
    	try {
    		// The entity is re-read from the core rather than taken from the loaded busEntity, so
    		// the forms reflect stored data. A missing entity gives null.
    		BusEntityVo busEntVo = CoreFacade.getInstance().getBusEntity (busEntity.getEnvId(), busEntity.getBusEntId());
    		if (busEntVo == null)
    			return null;
    		else return busEntVo.getBusEntForms();
    	} catch (DogmaException e) {
    		addMessage (e);
    		return null;
    	}
    	
    }

    /**
     * This function load the cube definition in case the entity has related cube.
     */
    public void loadCubeData (HttpServletRequest request) throws DogmaException {
    	// Each missing precondition adds its own message and leaves the cube fields unchanged: no
    	// cube id skips silently, and the other cases report "not installed", "misconfigured" or
    	// "cube not found".
    	try {
			// We validate that the entity has associated cube.
			if (busEntity.getCubeId() != null) {
				// In this case we check if the BI module is installed.
				if (Parameters.BI_INSTALLED) {
					// In order to load the cube tree definition we validate OLAP settings files
					if(BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(busEntity.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(busEntity.getCubeId());

						// In case it is not possible get cube error.
						if (cube != null) {
							
							// We load the dw columns definition related to the cube.
							this.loadDwColumns();

							// We load all cube profiles.
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(busEntity.getCubeId());

							// We parse the xml related to cube dw layout columns definition.
							schemaInfo = new SchemaParser().parseSchemaLayout(
									CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							
							BusEntityVo entMap2 = null;
							AttributeVo attMap2 = null;
							for (Iterator i = dwColumns.iterator(); i.hasNext(); ) {
								EntityDwColumnVo dwCol = (EntityDwColumnVo)i.next();
								// The mapped entity is cached under its business entity id, and
								// its name is copied onto the column.
								if (dwCol.getEntMapId() != null) {
									entMap2 = CoreFacade.getInstance().getBusEntity (this.busEntity.getEnvId(), dwCol.getEntMapId());
									if (entMap2 != null)
										attributesCache.put(entMap2.getBusEntId(), entMap2);
									dwCol.setAttMapEntName(entMap2.getBusEntName());
								}
								// Positive attribute ids are real attributes. Zero or negative ids
								// describe basic entity data columns and are built locally. The
								// result is cached under its attribute id.
								if (dwCol.getAttId() != null) {
									if (dwCol.getAttId().intValue() > 0)
										attMap2 = CoreFacade.getInstance().getAttributeByIdForBI(busEntity.getEnvId(), dwCol.getAttId());
									else attMap2 = getBasicEntDataAttVo (busEntity.getEnvId(), dwCol);
									if (attMap2 != null)
										cubeAttributes.put(attMap2.getAttId(), attMap2);
									dwCol.setAttName(attMap2.getAttName());
  								    dwCol.setAttLabel(attMap2.getAttLabel());
								}
								// Entries added to both caches here are kept across later loads of
								// this bean.
								dwCol.setAllMemberName(schemaInfo.getAllMembersName (dwCol.getDwName()));
							}
							// We load restricted profiles.
							this.loadRestrictedProfiles();
							this.checkCubeViews();
						} else {
							addMessage ("msgEntCbeNotFound");
						}
					} else addMessage ("msgEntCbeConfWrong");
				} else addMessage ("msgEntCbeNotInstalled");
			}
    	} catch (DogmaException e) {
    		addMessage (e);
    	}
    }
    
    /**
     * Return a attribute vo construct to fit the basicentdata cols.
     * @param dwCol
     * @return
     */
    public AttributeVo getBasicEntDataAttVo (Integer envId, EntityDwColumnVo dwCol) {
		// Name, description and label all take the same basic entity data column name. Length,
		// mask, regex, registration data and project are left null.
		AttributeVo tmpAtt = new AttributeVo();
		tmpAtt.setEnvId(envId);
		tmpAtt.setAttId(dwCol.getAttId());
		tmpAtt.setAttName(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttDesc(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttLabel(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttType(dwCol.getBasicEntDataColType(dwCol.getAttId()));
		tmpAtt.setAttLength(null);
		tmpAtt.setAttMask(null);
		tmpAtt.setAttRegExp(null);
  		tmpAtt.setRegUser(null);
		tmpAtt.setRegStatus(null);
		tmpAtt.setRegDate(null);
		tmpAtt.setPrjId(null);
    	return tmpAtt;
    }
    
    /**
     * Return a map entity found for the entity id.
     * @param attid
     * @return
     */
    public BusEntityVo getMapEntity (Integer attid) {
    	// The cache is keyed by business entity id, despite the parameter name.
    	return (BusEntityVo)this.attributesCache.get(attid);
    }

    /**
     * Return a cube attribute found for the attribute id.
     * @param attid
     * @return
     */
    public AttributeVo getCubeAttribute (Integer attid) {
    	return (AttributeVo)this.cubeAttributes.get(attid);
    }
    
    /**
     * Static, so it needs no bean instance. A missing or non-numeric "objId", or any other
     * exception, yields an empty BusEntityVo instead of an error.
     */
    public static BusEntityVo getBusinessEntityInfo(HttpServletRequest request) {
    	try {
    		Integer environmentId = BasicBeanStatic.getUserDataStatic(request).getEnvironmentId();
    		Integer busEntId = Integer.valueOf(request.getParameter("objId"));
    		return CoreFacade.getInstance().getBusEntity (environmentId, busEntId);
    	} catch (Exception e) {
    		return new BusEntityVo();
    	}
    }
    
    /**
      *   STATES CONFIGURATION SECTION 
      */   
     public Collection getAllStatus(HttpServletRequest request) {
         try {
        	 // The status list is cached after the first successful call, using that call's
        	 // environment. A failure is not cached, so the next call retries.
        	 if (this.allStatus == null) {
        		 this.allStatus = CoreFacade.getInstance().getAllStatus(getEnvId(request));
        	 }
        	 return this.allStatus;
         } catch (DogmaException e) {
     		addMessage (e);
     		return new ArrayList();
         }
     }
     
     /**
      *   RELATED PROCESSES AREA   
      */
     
     public Collection getAllProcesses(HttpServletRequest request) {
    	 try {
    		 return CoreFacade.getInstance().getAllProcesses(getEnvId(request));
    		 } catch (DogmaException e) {
    		 addMessage (e);
    		 return new ArrayList();
    	 }
     }
     
     public Collection getEntityProcesses(HttpServletRequest request) {
     	 try {
	     	 if (busEntity != null && busEntity.getBusEntId() != null)
	    		 return CoreFacade.getInstance().getBusEntityProcesses(getEnvId(request), busEntity.getBusEntId());
	    	 return new ArrayList();
     	 } catch (DogmaException e) {
     		addMessage (e);
     		return new ArrayList();
     	 }
      }
     
    /*****************************************************************************
     * Method to generate the XML definition of the loaded entity.
     * @return
     *****************************************************************************/
    public String generateEntDefinitionXML () {
    	// The root start tag has no trailing newline.
    	StringBuffer xml = new StringBuffer();
		xml.append("<ENTITY_DEFINITION>");    	
		xml.append("\t<EVENTS>\n");
		if (busEntity != null && busEntity.getBusEntEvents() != null) {
			BusEntEvtBusClassVo event = null;
			for (Iterator i = busEntity.getBusEntEvents().iterator(); i.hasNext(); ) {
				event = (BusEntEvtBusClassVo)i.next();
	    		// Class and event names are XML-escaped. Each event is written as one element.
	    		xml.append("\t\t<EVENT event_id=\""+ event.getEvtId() +"\" ");
	    		xml.append("class_id=\"" + event.getBusClaId() + "\" ");
	    		xml.append("class_name=\"" + StringUtil.escapeXML(event.getBusClaName()) + "\" ");
	    		xml.append("event_name=\"" + StringUtil.escapeXML(event.getEvtName()) + "\" ");
	    		// bnd_id and skip_cond are written only when present, so readers must treat them
	    		// as optional.
	    		if(event.getBusClaParBndId() != null )
	    			xml.append("bnd_id=\"" + StringUtil.escapeXML(event.getBusClaParBndId().toString()) + "\" ");
	    		xml.append("order=\"" + event.getBusEntEvtBusClaExecOrder() + "\" ");
	    		if (event.getBusEntEvtBusClaSkipCondition() != null)
	    			xml.append("skip_cond=\"" + event.getBusEntEvtBusClaSkipCondition() + "\" ");
	    		// Events with bindings become an open element containing the bindings and a
	    		// closing tag. All other events are self-closed.
	    		if (event.getBindings() != null) {
	    			xml.append(">\n");
	    			this.appendBindingsXml (event.getBindings(), xml);
	    			xml.append("\t</EVENT>\n");
	    		} else xml.append("/>\n");
	    	}
		}
		xml.append("\t</EVENTS>\n");    	
		xml.append("</ENTITY_DEFINITION>");
    	return xml.toString();	
    }
}
