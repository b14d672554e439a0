package com.tortezo.bi;
import com.tortezo.security.SecurityFacade;
import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.tablesGen.BDColumnVo;
import com.talvalor.vo.tablesGen.BDSchemaVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class SchemaService {
  private static SchemaService instance = new SchemaService();

    
        // Returns 2 when the bi wizards must be generated, 1 for a warning and 0 when everything is ok
        public int updateDwProcessTable(DBConnection dogmaConnection, DBConnection biConnection, Integer proId, Integer envId, Collection<ProcessDwColumnVo> newCols, Collection<ProcessDwColumnVo> oldCols, String user) throws DogmaException{
            // A column drop always raises the warning, because the data stored in that column is
            // lost.
            boolean warnMsg = false; // if true -> a warning is returned
            boolean generateMdx = false; // if true -> the bi wizards must be generated
            Collection<String> columns = null; // list of table columns
            Collection<String> scripts = new ArrayList<String>(); // all the scripts are here
            // For example, environment 3 and process 12 give DW_PROCESS_ATTS_3_12.
            String tableName = "DW_PROCESS_ATTS_" + envId + "_" + proId; // table to work with the update
            Collection<String> newColumnNames = new ArrayList<String>(); // list to check if the column added has been already created
            String attName = ""; // column name
            BDSchemaVo bdSchema = new BDSchemaVo();
            BDColumnVo bdColumn = new BDColumnVo();
            try {

                for (Iterator<ProcessDwColumnVo> itrNew=  newCols.iterator(); itrNew.hasNext();) {
                    ProcessDwColumnVo profColVo = (ProcessDwColumnVo) itrNew.next();
                    // If the attribute is deleted
                    if (profColVo.getEntitySyncType()  == 5 && profColVo.getAttId() != null && profColVo.getAttId() >= 1000) {
                        attName = getValidNameForProcessColumn(proId,profColVo.getAttId());
                        generateMdx = true;
                        // except for DATES we add the _DIM or _MSR depending on the DW type
                        if (!"D".equals(profColVo.getAttType())) {
                            if (profColVo.getDwType().intValue() == 1) {
                                attName = attName + "_DIM";
                            } 
                            else {
                                attName = attName + "_MSR";
                            }
                        }
                        // checking if the column's name already exists
                        if (!newColumnNames.contains(attName)) {
                            warnMsg = true;
                            // generating drop index scripts
                            addDropProcessIndexScript(biConnection, scripts, tableName, proId, envId, profColVo.getAttId());

                            // Removing the column from the DB
                            scripts.add("ALTER TABLE " + tableName + " DROP COLUMN " + attName.toUpperCase());

                            if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == 1) {
                                scripts.addAll(getDropColumnScripts(profColVo, proId, envId, attName));
                            }
                        }
                    }

                    // If the attribute is new
                    if ((profColVo.getEntitySyncType()  == 1 || profColVo.getEntitySyncType()  == 2)
                            && profColVo.getAttId() != null
                            && profColVo.getAttId() >= 1000) {
                                                    
                        // obtaining the attribute's name
                        attName = getValidNameForProcessColumn(proId,profColVo.getAttId());
                        // If the column has an added suffix
                        if (!"D".equals(profColVo.getAttType())) {
                            if (profColVo.getDwType().intValue() == 1) {
                                attName = attName + "_DIM";
                            } 
                            else {
                                attName = attName + "_MSR";
                            }
                        }
                        
                        boolean containsColumn = false;
                        // Only the column being checked is asked for, so an empty or null result
                        // means the column does not exist yet.
                        columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(biConnection, tableName, attName);
                        if (columns != null && columns.size() != 0) {
                            // The database may report the column name in a different case, so both
                            // the name as built and its lower-case form count as a match.
                            if (columns.contains(attName)) {
                            	containsColumn = true;
                            }
                            else if(columns.contains(attName.toLowerCase())) {
                            	containsColumn = true;
                            }
                        }
                        // An existing column is not added again. Its name is recorded so that a
                        // later delete for the same name is skipped.
                        if (containsColumn) {
                            newColumnNames.add(attName);
                        } 
                        else {
                            //generating alter table add column scripts
                            String script = "ALTER TABLE " + tableName + " ADD " + attName.toUpperCase();
                            // The column type depends on the attribute type: "N" is numeric, "S"
                            // is varchar and any other value is a date.
                            if ("N".equals(profColVo.getAttType())) {
                                script += " " + bdColumn.getTypeNumeric(bdSchema.getType());
                            }
                            else if ("S".equals(profColVo.getAttType())) {
                                //Fixed max length for string
                                script += " " + bdColumn.getTypeVarchar(bdSchema.getType()) + "(" + 50 + ")";
                            }
                            else {
                                script += " " + bdColumn.getTypeDate(bdSchema.getType());
                            }
                            scripts.add(script);
                
                            generateMdx = true;
                        }
                        
                        // A date dimension also needs its extra time columns. These are built from
                        // the bare column name, because date columns get no _DIM or _MSR suffix.
                        if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == 1) {
                            // generation of the alter table add scripts of the needed columns to save the dates
                            Collection timeScripts = buildTimeColumnAlterStatements(biConnection, tableName, profColVo, attName, bdSchema);
                            if (timeScripts != null && timeScripts.size() > 0) {
                                generateMdx = true;
                                scripts.addAll(timeScripts);
                            }
                        }
                    }

                    // if the attribute has been updated
                    if (profColVo.getEntitySyncType() == 3 && profColVo.getAttId() != null) {
                        ProcessDwColumnVo oldCol = null;
                        // getting the old column
                        Iterator<ProcessDwColumnVo> itrOldAtt = oldCols.iterator();
                        // switch to abort the search
                        boolean found = false;
                        while (itrOldAtt.hasNext() && !found) {
                            oldCol = (ProcessDwColumnVo) itrOldAtt.next();
                            // Old and new entries are paired by processDwColumnId. The loop stops
                            // at the first match, and an update with no match produces no scripts.
                            if (profColVo.getProcessDwColumnId().intValue() == oldCol.getProcessDwColumnId().intValue()) {
                                found = true;
                            }
                        }
                        if (found && oldCol != null) {
                            // if the attribute has changed
                            if (profColVo.getAttId().intValue() != oldCol.getAttId().intValue()) {
                                // getting the old name of the deleted attribute
                                attName = getValidNameForProcessColumn(proId,oldCol.getAttId());
                                // taking into account the dimension - measure suffixes
                                if (!"D".equals(oldCol.getAttType())) {
                                    if (oldCol.getDwType().intValue() == 1) {
                                        attName = attName + "_DIM";
                                    } 
                                    else{ 
                                        attName = attName + "_MSR";
                                    }
                                }
                                // If the old attribute is no longer used by another column -> We may delete it
                                if (oldCol.getAttId().intValue() >= 1000 && isProcessAttributeUnique(oldCol.getAttId(), oldCol.getProcessDwColumnId(), newCols)) {
                                    // getting the drop index script
                                    addDropProcessIndexScript(biConnection, scripts, tableName, proId, envId, profColVo.getAttId());

                                    // getting the drop column scripts
                                    scripts.add("ALTER TABLE " + tableName + " DROP COLUMN " + attName.toUpperCase());
                                    // if the attribute is a date...
                                    if ("D".equals(oldCol.getAttType()) && oldCol.getDwType().intValue() == 1) {
                                        scripts.addAll(getDropColumnScripts(oldCol, proId, envId, attName));
                                    }
                                }
                                // this block creates the new columns
                                if (profColVo.getAttId().intValue() >= 1000) {
                                    String newAttName = getValidNameForProcessColumn(proId,profColVo.getAttId());
                                    // taking into account the dimension - measure suffixes
                                    if (!"D".equals(oldCol.getAttType())) {
                                        if (oldCol.getDwType().intValue() == 1) {
                                            newAttName = newAttName + "_DIM";
                                        } 
                                        else {
                                            newAttName = newAttName + "_MSR";
                                        }
                                    }

                                    boolean containsColumn = false;
                                    columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(biConnection, tableName, newAttName);
                                    if (columns != null && columns.size() != 0) {
                                        if (columns.contains(newAttName)) {
                                        	containsColumn = true;
                                        }
                                        else if(columns.contains(newAttName.toLowerCase())) {
                                        	containsColumn = true;
                                        }
                                    }
                                    if (!containsColumn) {
                                        //generating alter table add column scripts
                                        String script = "ALTER TABLE " + tableName + " ADD " + newAttName.toUpperCase();
                                        if ("N".equals(profColVo.getAttType())) {
                                            script += " " + bdColumn.getTypeNumeric(bdSchema.getType());
                                        } 
                                        else if ("S".equals(profColVo.getAttType())) {
                                            //Fixed max length for string
                                            script += " " + bdColumn.getTypeVarchar(bdSchema.getType()) + "(" + 50 + ")";
                                        }
                                        else {
                                            script += " " + bdColumn.getTypeDate(bdSchema.getType());
                                        }
                                        scripts.add(script);
                                        generateMdx = true;
                                    }

                                    // This adds all the scripts creating the columns if the attribute is a date
                                    if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == 1) {
                                        Collection timeScripts =  buildTimeColumnAlterStatements(biConnection, tableName, profColVo, newAttName, bdSchema);
                                        if (timeScripts != null && timeScripts.size() > 0) {
                                            generateMdx = true;
                                            scripts.addAll(timeScripts);
                                        }
                                    }
                                }
                            } 
                            else {
                                // if the attribute is a date
                                if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == 1) {
                                    // When the attributes level has changed
                                    if (!oldCol.getLvlTimeFlag().equals(profColVo.getLvlTimeFlag())) {
                                        Collection<String> levelScripts = getUpdateDateLevelsScripts(biConnection, getValidNameForProcessColumn(proId,profColVo.getAttId()), bdColumn, tableName, oldCol, profColVo, bdSchema);
                                        if (levelScripts != null && levelScripts.size() > 0) {
                                            generateMdx = true;
                                            scripts.addAll(levelScripts);
                                        }
                                    }
                                } 
                                else {
                                    // A change of entity mapping in any direction counts: null to
                                    // a value, a value to null, or one value to another.
                                    if (oldCol.getEntMapId() == null && profColVo.getEntMapId() != null) {
                                        generateMdx = true;
                                    } else  if (oldCol.getEntMapId() != null && profColVo.getEntMapId() == null) {
                                        generateMdx = true;
                                    }
                                    else if (oldCol.getEntMapId() != null && profColVo.getEntMapId() != null) {
                                        if (oldCol.getEntMapId().intValue() != profColVo.getEntMapId().intValue()) {
                                            generateMdx = true;
                                        }
                                    }
                                    // A new DW name only raises a warning. No script renames the
                                    // column.
                                    if (!oldCol.getDwName().equals(profColVo.getDwName())) {
                                        warnMsg = true;
                                    }
                                }
                            }
                        }
                    } 
                } 

                for (Iterator<ProcessDwColumnVo> it = newCols.iterator(); it.hasNext();) {
                    ProcessDwColumnVo colVo = (ProcessDwColumnVo) it.next();
                    // This pass covers every dimension column of newCols on each call, not only
                    // the changed ones. The existence check keeps it from recreating indexes that
                    // are already there.
                    if ((1 == colVo.getDwType().intValue()) && (colVo.getAttId().intValue() >= 1000)) {
                        if (!"D".equals(colVo.getAttType())) {                           
                            //generating create index scripts for the process columns used as dimensions
                            // obtaining the column's name
                        	String attDwName = getValidNameForProcessColumn(proId,colVo.getAttId());
                        	                            
                            //creating index
                            String createIndScript = "";
                            boolean existIndex=false;
                            try{
                            	// PostgreSQL stores unquoted identifiers in lower case, so the
                            	// existence check looks up the lower-case index name there.
                            	if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                            		existIndex = DataBaseDAO.getBIInstance().existIndex(biConnection, "ix_dwp_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue());
                            	}
                            	else{
                            		existIndex = DataBaseDAO.getBIInstance().existIndex(biConnection, "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue());
                            	}
                            
	                            if(!existIndex){
		                            if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
		                                // Index names follow IX_DWP_<proId>_<envId>_<attId>. For
		                                // example, process 12, environment 3 and attribute 1005
		                                // give IX_DWP_12_3_1005.
		                                createIndScript = "CREATE INDEX " + "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + " ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            } 
		                            else if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
		                            	createIndScript = "CREATE INDEX " + "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + " ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            } 
		                            else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
		                                // SQL Server gets the index name in brackets. The other
		                                // databases use it bare.
		                                createIndScript = "CREATE INDEX " + "[IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + "] ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            }
		                            // Two columns with the same attribute produce the same script,
		                            // so it is queued only once.
		                            if (!scripts.contains(createIndScript)) {
		                                scripts.add(createIndScript);
		                            }
	                            }
                            }catch(DAOException e){
                            	 throw new DogmaException(e);
                            }
                            
                            // End create index scripts
                        } 
                    } 
                }

                // The bi wizards must be generated: the scripts are not executed here
                if (generateMdx) {
                    return 2;
                }
                
                // Updating the DB
                for (Iterator iter = scripts.iterator(); iter.hasNext();) {                                        
                    //executing the scripts in the database
                    DataBaseDAO.getBIInstance().executeScripts(biConnection, (String) iter.next(), user);
                }

                if (generateMdx) {
                    return 2;
                }

                if (warnMsg) {
                    return 1;
                }
                return 0;
            } catch (DAOException e) {
                throw new DogmaException(e);
            }
        }
    
    
    public void updateBIEntityData(DBConnection dogmaConnection, DBConnection biConnection ,Integer envId, Integer busEntityId,UserData userData) throws DogmaException {
		try {
		  // The entity's existing rows are removed before the reload, so the full load does not
		  // add the same instances twice.
		  removeAllEntityData(biConnection,envId,busEntityId);
	      Collection columns = EntityDwColumnDAO.getInstance().getEntityDwColumns(biConnection, busEntityId, envId);
		  loadEntityCubeDataByFirstTime(dogmaConnection,biConnection,busEntityId,columns,envId,userData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    
    public void loadEntityCubeDataByFirstTime(DBConnection dogmaConnection,DBConnection biConnection,Integer busEntityId, Collection<EntityDwColumnVo>  columns,Integer envId, UserData userData) throws DogmaException {
    	HashMap map = BusEntInstAttributeDAO.getInstance().getValuesForLoadEntityCubeData(dogmaConnection,busEntityId,envId, columns);    	       	    	    
    	
    	// No rows are inserted when the source query returns nothing.
    	if(map.size()>0){
    		insertEntityCubeRows(dogmaConnection,biConnection,map,busEntityId,columns,envId,userData);	
    	}
    }

    public int numberOfInstances(DBConnection dogmaConnection, DBConnection biConnection, Integer envId, Integer busEntityId) throws DogmaException {
		try {
		  Collection columns = EntityDwColumnDAO.getInstance().getEntityDwColumns(biConnection, busEntityId, envId);
	 	  // This builds the same map the full load uses, so counting reads all values of the
	 	  // entity.
	 	  HashMap res = BusEntInstAttributeDAO.getInstance().getValuesForLoadEntityCubeData(dogmaConnection,busEntityId,envId, columns);
		  return res.size();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    
    public void removeInstanceData(DBConnection contextDBConn, Integer busEntId, Integer envId, Integer instId) throws DogmaException {
    	try {
           SchemaDAO.getInstance().removeInstanceData(contextDBConn,envId,busEntId,instId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public void removeAllEntityData(DBConnection contextDBConn,  Integer envId, Integer busEntId) throws DogmaException {
    	try {
           SchemaDAO.getInstance().removeAllInstanceData(contextDBConn,envId,busEntId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public void removeAllProcessData(DBConnection contextDBConn, Integer processId,  Integer envId) throws DogmaException {
    	boolean processTableExists = false;
    	try {
    	   // The table name follows the same DW_PROCESS_ATTS_<envId>_<processId> pattern as
    	   // updateDwProcessTable. The DAO is told whether that table exists.
    	   if (checkTableExists(contextDBConn,"DW_PROCESS_ATTS_"+envId+"_"+processId)==1){
    	   	   processTableExists = true;
    	   }
           SchemaDAO.getInstance().removeAllProcessData(contextDBConn,processId,envId,processTableExists);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public Integer cloneEntOrProcCubeStep1(DBConnection dogmaConnection, DBConnection biConnection, Object EntOrProc, String userId) throws DogmaException {
		BusEntityVo busEntityVo = null;
		ProDefinitionVo proDefinitionVo = null;
		boolean isEntity = false;
		boolean isProcess= false;
		        
		Integer cubeId = null;
		String entOrProcName = null;
		String newSchemaName = null;
		String newSchemaDesc = null;

		// Only entities and processes can be cloned. Any other object returns null and changes
		// nothing.
		if (EntOrProc instanceof BusEntityVo) {
		  busEntityVo= (BusEntityVo) EntOrProc;		
		  cubeId = busEntityVo.getCubeId();
		  entOrProcName = busEntityVo.getBusEntName();
		  // For example, entity "Order" gives schema SCHEMA_ENTITY_Order and cube Order_CUBE.
		  newSchemaName = "SCHEMA_ENTITY_" + entOrProcName;
		  newSchemaDesc = "Autogenerated schema for entity '"+entOrProcName+"'";
   		  isEntity = true;
		}
		else if (EntOrProc instanceof ProDefinitionVo) {
		  proDefinitionVo = (ProDefinitionVo) EntOrProc;		
		  cubeId = proDefinitionVo.getCubeId();
		  entOrProcName = proDefinitionVo.getProName();
		  newSchemaName = "SCHEMA_PROCESS_" + entOrProcName;
		  newSchemaDesc = "Autogenerated schema for process '"+entOrProcName+"'";
   		  isProcess = true;
		}
		else{ 
		  return null;
		}		
		
		try {			
		  SchemaVo cloneSchemaVo = getSchemaByCubeId(biConnection,cubeId);		  
		  // The original schema id is read before it is cleared on the copy, because it is the
		  // return value.
		  Integer oldSchemaId = cloneSchemaVo.getSchemaId();
		  cloneSchemaVo.setEntitySyncType(1);
		  // The id is cleared so synchronizeDB stores a new row. insertSchCube then reads the id
		  // back from this same object, so synchronizeDB must set it there.
		  cloneSchemaVo.setSchemaId(null);
		  cloneSchemaVo.setSchemaName(newSchemaName);
		  cloneSchemaVo.setSchemaDesc(newSchemaDesc);
		  
		  SchemaDAO.getInstance().synchronizeDB(biConnection, cloneSchemaVo, userId);
		  
		  CubeVo cloneCubeVo = getCubeById(biConnection, cubeId);		  
 		  // The old cube name is kept because the copied MDX still refers to it.
 		  String oldName = cloneCubeVo.getCubeName();

		  cloneCubeVo.setEntitySyncType(1);
		  cloneCubeVo.setCubeId(null);
		  cloneCubeVo.setCubeName(entOrProcName+"_CUBE");
		  
		  if(isEntity)
		    cloneCubeVo.setCubeDesc("Autogenerated cube for entity "+entOrProcName);
		  else
		    cloneCubeVo.setCubeDesc("Autogenerated cube for process "+entOrProcName);
		  
		  CubeDAO.getInstance().synchronizeDB(biConnection, cloneCubeVo, userId);		  
		  
		  // This links the new schema and the new cube, using the ids set by the two synchronizeDB
		  // calls above.
		  SchemaDAO.getInstance().insertSchCube(biConnection, cloneSchemaVo.getSchemaId(), cloneCubeVo.getCubeId());

		  // default view 
		  CubeViewVo cubeViewVo = new CubeViewVo();
		  cubeViewVo.setVwName("Default view");
		  cubeViewVo.setVwDesc("Default generated view");
		  cubeViewVo.setSchemaId(cloneSchemaVo.getSchemaId());
		  cubeViewVo.setCubeId(cloneCubeVo.getCubeId());
		  cubeViewVo.setInitialView(1);
		  cubeViewVo.setRegUser(userId);
		  cubeViewVo.setEntitySyncType(1);
		  CubeViewVo cubeViewVoFilter = new CubeViewVo();
		  // The filter uses the original cube id, so the MDX comes from the source cube's view.
		  cubeViewVoFilter.setCubeId(cubeId);

		  // getting the view of the original cube
		  CubeViewVo initCubeViewVo = CubeViewDAO.getInstance().getCubeView(biConnection, cubeViewVoFilter);
	      Collection initCubeViewMdx = MdxQueryDAO.getInstance().getMdxQuery(biConnection, initCubeViewVo.getVwId());		      
		  StringBuffer mdxQueryBuffer = new StringBuffer();
		  Iterator itrQueryMdx = initCubeViewMdx.iterator();
		  while(itrQueryMdx.hasNext()){
		  	// The stored MDX pieces are joined in the order the DAO returns them.
		  	mdxQueryBuffer.append((String)itrQueryMdx.next());
		  }		  
          String mdxString =  mdxQueryBuffer.toString();		  
          		  
          // Obtaining the cube's navigator profiles
          Collection originalCubeProfiles =  SecurityFacade.getInstance().getCubeIdNavigatorProfiles(dogmaConnection, cubeId);
		  Iterator originalCubeProfilesItr = originalCubeProfiles.iterator();
		  ArrayList newCubeProfiles = new ArrayList();
		  while(originalCubeProfilesItr.hasNext()){
			  ProfileVo profileVo=  (ProfileVo) originalCubeProfilesItr.next();
			  newCubeProfiles.add(profileVo.getPrfId());
		  }

		  // This replaces the old cube name by the new cube name
		  mdxString = mdxString.replace("["+oldName.toUpperCase()+"]", "["+cloneCubeVo.getCubeName().toUpperCase()+"]");
		  CubeViewService.getInstance().insertFirstCubeView(dogmaConnection, biConnection, cloneSchemaVo.getEnvId(), cubeViewVo, cloneCubeVo,	mdxString, newCubeProfiles, userId, isEntity, isProcess, false, false);		
		  
		  // The caller's object now points to the new cube. This method does not store that
		  // change.
		  if(busEntityVo != null) busEntityVo.setCubeId(cloneCubeVo.getCubeId());
		  else
		  if(proDefinitionVo != null) proDefinitionVo.setCubeId(cloneCubeVo.getCubeId());			
		  
		  // Returns the id of the schema the copy was made from.
		  return oldSchemaId;		  
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
}
