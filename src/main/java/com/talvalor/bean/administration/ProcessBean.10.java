package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Request-scoped backing bean for process administration pages. It holds the process definition,
 * the BI schema's role grants and lookup maps filled through the setters, and turns request
 * parameters into delimited strings for the page.
 */
public class ProcessBean extends DogmaAbstractNavigationBean {
	private ProDefinitionVo proDefinition;

	private String definitionText = "";
	private String commentText = "";
	private SchemaInfoVo schemaInfo = null;
	private Collection<String> cubePrfRestricted = null;
	private boolean attFromMissing = false;
	private Boolean buildProcessDocumentation = null;
	HashMap hashSubProcess = null;
	HashMap hashProcessTask = null;
	HashMap hashEntityForms = null;
	HashMap hashProcessForms = null;
	HashMap hashFormAtts = null;
	HashMap hashAtts = null;
	Collection redundantAttributes = new ArrayList();

	/**
	 * Builds one "-"-joined string from every "attId" parameter, six fields per known attribute:
	 * id-name-label-type-mapEntId-mapEnt. An empty label and a missing map entity are written as
	 * the text "null". An id found nowhere becomes "skip-<raw value>". Example: ids 12 and 99,
	 * where only 12 is known with name amount, empty label and type N, give
	 * "12-amount-null-N-null-null-skip-99". A non-numeric id throws NumberFormatException, which
	 * the DogmaException catch does not take.
	 */
	public String getAttsInfo(HttpServletRequest request) {		
		String result = "";
		
		try {
			String atts[] = request.getParameterValues("attId");
			
			if(atts != null) {
				for(int i = 0; i < atts.length; i++) {
					
					if(atts[i]!= null ) {
						Integer id = null;
						String name = "";
						String label = "";
						String type = "";
						Integer mapEntId = null;
						String mapEnt = "";
						
						BusEntAttsInfoVo att = null;

						// The lookup runs only when hashAtts has entries. Otherwise every id falls
						// through to the redundant list.
						if (hashAtts != null && hashAtts.size()>0) {
							att = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(atts[i]));
						}
						
						if(att != null) {
							id = att.getAttId();
							name = att.getAttName();
							label = att.getAttLabel();
							type = att.getAttType();
							
							// if mapEntity is name
							if(att.getMapEntity() != null) {
								// The map entity id is written back onto the cached vo in
								// hashAtts, so later calls see it already set.
								BusEntityVo mapEntVo =
									CoreFacade.getInstance().getBusEntityByName(att.getMapEntity(), getProcessVo().getEnvId());
								
								if(mapEntVo != null)
									att.setMapEntityId(mapEntVo.getBusEntId());
							}
							
							mapEntId = att.getMapEntityId();
							mapEnt = att.getMapEntity();
						} else {
							// Redundant attributes carry no map entity, so mapEntId and mapEnt
							// stay null here. If several entries share the id, the last one wins.
							if (redundantAttributes != null && redundantAttributes.size()>0) {
							    Iterator iter = ((Collection)redundantAttributes).iterator();
								while (iter.hasNext()) {
									AttributeVo attRed = (AttributeVo)iter.next();
									if (attRed.getAttId().intValue()==Integer.valueOf(atts[i]).intValue()) {
										id = attRed.getAttId();
										name = attRed.getAttName();
										label = attRed.getAttLabel();
										type = attRed.getAttType();
									}
								}
							}
						}
					
						if(id != null) {
							if("".equals(result)) {
								result = id.toString();
							} else {
								result += "-" + id.toString();
							}
							
							result += "-" + name;
							
							if(!"".equals(label))
								result += "-" + label;
							else
								result += "-" + "null";
							
							result += "-" + type;
							
							if(mapEntId != null) {
								result += "-" + mapEntId.toString();
								result += "-" + mapEnt;
							} else {
								result += "-" +"null" + "-" + "null";
							}
						} else {
							if("".equals(result)) {
								result = "skip-" + atts[i];
							} else {
								result += "-" + "skip-" + atts[i];
							}
						}						
					}					
				}
			}
		} catch(DogmaException excep) {
			addMessage(excep);
		}
		
		return result;
	}
	
	public boolean existCbeName(String cbeName) {
		try{
			Integer cbeId = null;
			
			// cbeId stays null while the definition has no cube yet.
			if(proDefinition != null && proDefinition.getCubeId() != null) {
				cbeId = proDefinition.getCubeId();				
			}
			
			return CoreFacade.getInstance().existCubeName(cbeName, cbeId, proDefinition.getEnvId());
			
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return false;
	}
	
    public Collection getRedundantAttributes() {
		return redundantAttributes;
	}

	public void setRedundantAttributes(Collection redundantAttributes) {
		this.redundantAttributes = redundantAttributes;
	}

    /**
	 * sub process structure
	 */
	public HashMap getHashSubProcess() {
		return hashSubProcess;
	}

	public void setHashSubProcess(HashMap hashSubProcess) {
		this.hashSubProcess = hashSubProcess;
	}
	
	public HashMap getHashProcessTask() {
		return hashProcessTask;
	}

	public void setHashProcessTask(HashMap hashProcessTask) {
		this.hashProcessTask = hashProcessTask;
	}
	
	public HashMap getHashEntityForms() {
		return hashEntityForms;
	}

	public void setHashEntityForms(HashMap hashEntityForms) {
		this.hashEntityForms = hashEntityForms;
	}

	public HashMap getHashProcessForms() {
		return hashProcessForms;
	}

	public void setHashProcessForms(HashMap hashProcessForms) {
		this.hashProcessForms = hashProcessForms;
	}
	
	public HashMap getHashFormAtts() {
		return hashFormAtts;
	}

	public void setHashFormAtts(HashMap hashFormAtts) {
		this.hashFormAtts = hashFormAtts;
	}
		
	/**
	 * This getter has a side effect. Each call made while the flag is set removes the process's DW
	 * columns from the schema, so calling it twice repeats the removal.
	 */
	public boolean isCubeInconsistency(HttpServletRequest request) {
		if (attFromMissing) {
			try {
				CoreFacade.getInstance().removeSchemaProcessDwColumns(getProcessVo().getProId(), getProcessVo().getEnvId(),
						getUserData(request).getUserId());
			} catch (DogmaException excep) {
				addMessage(excep);
			}
			
			
		}
		
		return attFromMissing;
	}

	public void setCubeInconsistency(boolean expiredCube) {
		this.attFromMissing = expiredCube;
	}

	public Boolean isBuildProcessDocumentation() {
		return buildProcessDocumentation;
	}

	public void setBuildProcessDocumentation(Boolean buildProcessDocumentation) {
		this.buildProcessDocumentation = buildProcessDocumentation;
	}
	
	/*
	 * GET CUBES INFORMATION
	 */
	
	public String getCubeName(Integer cubeId) {
		
		String cubeName = "";
		
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
			
			if(cube != null)
				cubeName = cube.getCubeName();
		} catch (DogmaException excep) {
			// On a lookup error the page shows a label message instead of an empty name. A missing
			// cube still yields "".
			cubeName = LabelManager.getName("msgBIErrProHasCube");
		}
		
		return cubeName;
	}
	
	public String getCubeTitle(Integer cubeId) {
		
		String cubeTitle = "";
		
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId); 
			
			if(cube != null)
				cubeTitle = cube.getCubeTitle();
		} catch (DogmaException excep) {
			cubeTitle = LabelManager.getName("msgBIErrProHasCube");
		}
		
		return cubeTitle;
	}
	
	/**
	 * Returns the names of the cubes that use this process's cube, separated by ", ". It returns
	 * null when there is no cube, no dependents, or any failure.
	 */
	public String getCubeDependencies() {
		String cubeDependencies = null;
		try {
			try {
				if (proDefinition.getCubeId() != null) {
					Collection coll = CoreFacade.getInstance().getCubesUsingProcessCube(proDefinition.getProId(), proDefinition.getEnvId(), proDefinition.getCubeId());
					if (coll != null && coll.size()>0) {
					    Iterator iter = ((Collection)coll).iterator();
						while (iter.hasNext()) {
							CubeVo cbeVo = (CubeVo)iter.next();
							if (cubeDependencies == null) cubeDependencies = cbeVo.getCubeName();
							else cubeDependencies = cubeDependencies + ", "+cbeVo.getCubeName();
						}
					}
				}
			} catch (DogmaException excep) { addMessage(excep); }
		} catch (Throwable e) {}
		return cubeDependencies;
	}
	
	/*
	 * TASKS INFORMATION
	 */
	public Collection getTaskSchedulers(HttpServletRequest request) {
		Integer envId = getEnvId(request);
		Collection collSchedulers = null;
		try {
			collSchedulers = CoreFacade.getInstance().getAllTaskSchedulers(envId, false);
		} catch (DogmaException excep) {
			addMessage(excep);
		}
		return collSchedulers;
	}
	
	public Collection getProcTasks(HttpServletRequest request) {
		Integer envId = getEnvId(request);
		Collection collTasks = null;
		
		// Tasks are fetched only when proc_id is present. Otherwise the result stays null.
		if (request.getParameter("proc_id")!=null) {
    	     Integer proId = Integer.parseInt(request.getParameter("proc_id").toString());
    
    	     try {
    			collTasks = CoreFacade.getInstance().getAllProcTasks(envId, proId);
    		} catch (DogmaException excep) {
    			addMessage(excep);
    		}
		}
        
		return collTasks;
	}
	
	/**
	 * Replaces the list on every call. schemaInfo must already be loaded.
	 */
	public void loadRestrictedProfiles() {
		cubePrfRestricted = new ArrayList<String>();
		Collection roles = schemaInfo.getRoles();
		if (roles != null) {
		    Iterator iterRoles = roles.iterator();
		    while (iterRoles.hasNext()) {
		        RoleInfoVo role = (RoleInfoVo)iterRoles.next();
		        cubePrfRestricted.add(role.getName());
		    }
		}
	}
	/**
	 * Emits one "name;true;" or "name;false;" pair per txtDimName value, with a trailing ";".
	 * Example: Region allowed and Time denied give "Region;true;Time;false;".
	 */
	public String loadDimNames(HttpServletRequest request) {
		String prfName = request.getParameter("prfName");
		String dimsList = "";
		String dimsNames[] = null; 
		if (request.getParameterValues("txtDimName")!=null) dimsNames = request.getParameterValues("txtDimName");
		if (dimsNames != null) {
			for (int i=0; i<dimsNames.length; i++) {
				if (isDimAccessible(prfName, dimsNames[i])) dimsList += dimsNames[i]+";true;";
				else dimsList += dimsNames[i]+";false;"; 
			}
		}
		return dimsList;
	}
    
    /**
     * The first hierarchy grant "[dimName]" found under a role named prf decides the result. Only
     * the access value "none" denies. With no matching grant, or no schema loaded, the dimension
     * counts as accessible.
     */
    private boolean isDimAccessible(String prf, String dimName) {
        Collection collRoles = null;
        String dimNameAux = "["+dimName+"]";
        if (schemaInfo != null) collRoles = schemaInfo.getRoles();
        if (collRoles != null) {
            Iterator rolesIter = collRoles.iterator();
            while(rolesIter.hasNext()) {
                RoleInfoVo role = (RoleInfoVo)rolesIter.next();
                if (prf.equals(role.getName())) {
                    if (role.getSchemasGrant() != null) {
                       for (SchemaGrantInfoVo schemaGrant: role.getSchemasGrant()) {
                          if (schemaGrant.getCubesGrant() != null) {
                             for(CubeGrantInfoVo cubeGrant: schemaGrant.getCubesGrant()) {
                                if (cubeGrant.getHierarchiesGrant()!= null) {
                                    Collection hierarchiesGrant = cubeGrant.getHierarchiesGrant();
                                    Iterator it = hierarchiesGrant.iterator();
                                    while(it.hasNext()) {
                                        HierarchyGrantInfoVo hierGrant = (HierarchyGrantInfoVo)it.next();
                                        if (dimNameAux.equals(hierGrant.getHierarchy())) {
                                            if ("none".equals(hierGrant.getAccess())) return false;
                                            else return true;                                                	
                                        }
                                    }
                                }
                             }
                          }
                       }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * hidDims uses the same "name;flag;" pairs as loadDimNames. Each pass takes the name and drops
     * the token after it, so "Region;true;Time;false;" visits Region, then Time. The loop ends
     * when no ";" is left or the next token is empty.
     */
    public void saveDimsRestrictions(HttpServletRequest request) {
    	String prf = request.getParameter("prfName");
        String hidDims = request.getParameter("hidDims");
        String cbeName = request.getParameter("cbeName");
        if (hidDims!=null && !"".equals(hidDims)) {
            while (hidDims.indexOf(";")>0) {
                String dimName = hidDims.substring(0,hidDims.indexOf(";"));
                String remainder = hidDims.substring(hidDims.indexOf(";") + 1, hidDims.length());
                hidDims = remainder.substring(remainder.indexOf(";") + 1, remainder.length());
                // An unchecked box is not submitted at all, so anything other than "on" maps to
                // "none".
                if ("on".equals(request.getParameter("chk_" + dimName))) {
                    grantDimAccess(cbeName, prf, dimName, "all"); 
                } else {
                    grantDimAccess(cbeName, prf, dimName, "none");
                }
            }
        }
    }
    
    /**
     * Removes only the first role with this name.
     */
    public void removePrfRestrictions(HttpServletRequest request) {
		String prf = request.getParameter("prfName");
		Collection roles = schemaInfo.getRoles();
        if (roles != null) {
             Iterator iterRoles = roles.iterator();
             while (iterRoles.hasNext()) {
                 RoleInfoVo role = (RoleInfoVo)iterRoles.next();
                 if (prf.equals(role.getName())) {
                     // The return straight after remove keeps the iterator from being advanced
                     // past a structural change.
                     roles.remove(role);
                     return;
                 }
             }
         }
    }
    
    /**
     * Sets access for "[dimension]" on the role's first cube grant in each schema grant. If the
     * role is missing, it adds a new role built by createRoleGrant. The new role is made whenever
     * roles is null, empty, or has no entry with this name and a non-null schemas grant.
     */
    private void grantDimAccess(String cubeName, String roleName, String dimension, String access) {
        Collection collRoles = schemaInfo.getRoles();
        if (collRoles != null) {
            if (collRoles.size()> 0) {
                boolean access_exists = false;
                Iterator rolesIter = collRoles.iterator();
                while(rolesIter.hasNext()) {
                    RoleInfoVo roleInfo = (RoleInfoVo)rolesIter.next();
                    if (roleName.equals(roleInfo.getName())) {
                        if (roleInfo.getSchemasGrant() != null) {
                            // Once a role with grants is found, no new role is added, even if no
                            // cube grant ends up updated.
                            access_exists = true;                            	
                            /* We implement a single schema and cube restriction for the moment */
                            Iterator schemaGrantIter = roleInfo.getSchemasGrant().iterator();
                            while(schemaGrantIter.hasNext()) {
                                SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) schemaGrantIter.next();
                                if (schemaGrant.getCubesGrant() != null) {
                                    Iterator cubesGrantIter = schemaGrant.getCubesGrant().iterator();
                                    if(cubesGrantIter.hasNext()) {
                                        CubeGrantInfoVo cube = (CubeGrantInfoVo)cubesGrantIter.next();
                                        if (cube.getHierarchiesGrant() != null) {
                                            Collection hierarchiesGrant = cube.getHierarchiesGrant();
                                            if (hierarchiesGrant.size() > 0) {
                                                Iterator iterHierGrant = hierarchiesGrant.iterator();
                                                while(iterHierGrant.hasNext()) {
                                                    HierarchyGrantInfoVo hierarchyElement = (HierarchyGrantInfoVo)iterHierGrant.next();;
                                                    if (("["+dimension+"]").equals(hierarchyElement.getHierarchy())) {
                                                        hierarchyElement.setAccess(access);
                                                        return;	
                                                    }
                                                }
                                                //Si llega aquí es que no ha encontrado la dimension en el rol y hay que añadir una más
                                                cube.getHierarchiesGrant().add(createHierarchyGrant(dimension, access));
                                                return;
                                            } else {
                                                hierarchiesGrant.add(createHierarchyGrant(dimension, access));
                                                return;
                                            }
                                        } else {
                                            // Añadimos el access por primera vez
                                            Collection hierarchiesGrant = new ArrayList();
                                            hierarchiesGrant.add(createHierarchyGrant(dimension, access));
                                            cube.setHierarchiesGrant(hierarchiesGrant);
                                            return;
                                        }
                                    }
                                }
                            }                            	
                        }
                    }
                }
                if (!access_exists) schemaInfo.getRoles().add(createRoleGrant(cubeName, roleName, dimension, access));
            } else {     // El rol no existe lo creamos
                schemaInfo.getRoles().add(createRoleGrant(cubeName, roleName, dimension, access));
            }
        } else {
            // Creamos la primera coleccion y añadimos el elemento
            Collection newCollRoles = new ArrayList();
            newCollRoles.add(createRoleGrant(cubeName, roleName, dimension, access));
            schemaInfo.setRoles(newCollRoles);
        }
    }
    
    /**
     * Only the hierarchy grant carries the restriction. The schema and cube levels are granted
     * "all".
     */
    private RoleInfoVo createRoleGrant(String cubeName, String roleName, String dimension, String access) {
       RoleInfoVo roleNew = new RoleInfoVo();
       roleNew.setName(roleName);
       SchemaGrantInfoVo schemaNew = new SchemaGrantInfoVo();
       schemaNew.setAccess("all");
       CubeGrantInfoVo cubeNew = new CubeGrantInfoVo();
       cubeNew.setAccess("all");
       cubeNew.setCube(cubeName);
       HierarchyGrantInfoVo newHierarchy = createHierarchyGrant(dimension, access);
       Collection coll = new ArrayList();
       coll.add(newHierarchy);
       cubeNew.setHierarchiesGrant(coll);
       Collection collCubesGrant = new ArrayList();
       collCubesGrant.add(cubeNew);
       schemaNew.setCubesGrant(collCubesGrant);
       Collection collSchemas = new ArrayList();
       collSchemas.add(schemaNew);
       roleNew.setSchemasGrant(collSchemas);
       return roleNew;                	
    }
    
    private HierarchyGrantInfoVo createHierarchyGrant(String dimension, String access) {
       HierarchyGrantInfoVo hierarchyNew = new HierarchyGrantInfoVo();
       hierarchyNew.setAccess(access);
       // The brackets must match the "[name]" form that isDimAccessible and grantDimAccess compare
       // against.
       hierarchyNew.setHierarchy("["+dimension+"]");
       return hierarchyNew;
    }
	
	public Collection<String> getCubePrfRestricted() {
		return cubePrfRestricted;
	}
	
	public String getErrorViews() {
		return definitionText;
	}
	
	public String getNextAction() {
		return commentText;
	}
}
