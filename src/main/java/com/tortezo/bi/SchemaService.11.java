package com.tortezo.bi;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.tablesGen.BDColumnVo;
import com.talvalor.vo.tablesGen.BDSchemaVo;
import com.talvalor.vo.tablesGen.BDTableVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class SchemaService {

    private static SchemaService instance = new SchemaService(); 

    /**
     * Clones the schema and the DW columns and table of an entity or process cube into the destiny one
     */
    public void cloneEntOrProcCubeStep2(DBConnection connBD, DBConnection connBIBD, Object objOrigin, Object objDestiny, String userId) throws DogmaException { 
        BusEntityVo busEntVoDestiny = null;
        boolean isEntity = false;
        ProDefinitionVo proDefVoDestiny = null;
        boolean isProcess = false;
        Integer cubeIdOrigin = null;
        Integer cubeIdDestiny = null;
        String entOrProDescOrigin = null;
        String entOrProDescDestiny = null;
        Integer entOrProIdOrigin = null;
        Integer entOrProIdDestiny = null;
        Integer envId = null;
        // The branch is chosen by the destiny type, and the origin is cast to match. Entities need
        // a BusEntityVo on both sides. Processes need a ProcessVo origin and a ProDefinitionVo
        // destiny. Any other destiny type returns without changes.
        if (objDestiny instanceof BusEntityVo) { 
            BusEntityVo busEntVoOrigin = (BusEntityVo) objOrigin;
            busEntVoDestiny = (BusEntityVo) objDestiny;
            cubeIdOrigin = busEntVoOrigin.getCubeId();
            cubeIdDestiny = busEntVoDestiny.getCubeId();
            entOrProDescOrigin = busEntVoOrigin.getBusEntName();
            entOrProDescDestiny = busEntVoDestiny.getBusEntName();
            entOrProIdOrigin = busEntVoOrigin.getBusEntId();
            entOrProIdDestiny = busEntVoDestiny.getBusEntId();
            isEntity = true;
            envId = busEntVoOrigin.getEnvId();
        } else if (objDestiny instanceof ProDefinitionVo) { 
            ProcessVo proVoOrigin = (ProcessVo) objOrigin;
            proDefVoDestiny = (ProDefinitionVo) objDestiny;
            cubeIdOrigin = proVoOrigin.getCubeId();
            cubeIdDestiny = proDefVoDestiny.getCubeId();
            entOrProDescOrigin = proVoOrigin.getProName();
            entOrProDescDestiny = proDefVoDestiny.getProName();
            entOrProIdOrigin = proVoOrigin.getProId();
            entOrProIdDestiny = proDefVoDestiny.getProId();
            isProcess = true;
            envId = proVoOrigin.getEnvId();
        } else
            return;
        
        try { 
            String xmlSchemaDefOrigin = this.getXmlSchemaDef(connBIBD, this.getSchemaByCubeId(connBIBD, cubeIdOrigin).getSchemaId());
            SchemaVo destinySchemaVo = this.getSchemaByCubeId(connBIBD, cubeIdDestiny);

            // Replace Origin tables (schema) for Destiny ones
            xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("DW_PROCESS_ATTS_" + entOrProIdOrigin.intValue() + "_" + envId.intValue(), "DW_PROCESS_ATTS_" + entOrProIdDestiny.intValue() + "_" + envId.intValue());
            // The filter is matched literally, including the spaces around "=", so any other
            // spelling in the schema text is left unchanged.
            xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("DW.PRO_ID = " + entOrProIdOrigin.intValue(), "DW.PRO_ID = " + entOrProIdDestiny.intValue());
            String cubeNameOrigin = this.getCubeById(connBIBD, cubeIdOrigin).getCubeName();
            String cubeNameDestiny = this.getCubeById(connBIBD, cubeIdDestiny).getCubeName();
            if (isEntity) { 
                // Names are upper-cased before matching, so only the upper-case form in the schema
                // text is rewritten.
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("SCHEMA_ENTITY_" + entOrProDescOrigin.toUpperCase(), "SCHEMA_ENTITY_" + entOrProDescDestiny.toUpperCase());
                // Only the start of the cube name attribute is matched, so the rest of the
                // attribute value is kept.
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("<Cube name=\"" + cubeNameOrigin.toUpperCase(), "<Cube name=\"" + cubeNameDestiny.toUpperCase());
            } else if (isProcess) { 
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("SCHEMA_PROCESS_" + entOrProDescOrigin.toUpperCase(), "SCHEMA_PROCESS_" + entOrProDescDestiny.toUpperCase());
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("<Cube name=\"" + cubeNameOrigin.toUpperCase(), "<Cube name=\"" + cubeNameDestiny.toUpperCase());
            }

            // Create Destiny schema
            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(connBIBD, destinySchemaVo.getSchemaId(), xmlSchemaDefOrigin, false);

            if (isEntity) { 
                // Getting the origin list of EntityDwColumnVo
                Collection<EntityDwColumnVo> entityDwColumnVoColl = EntityDwColumnDAO.getInstance().getEntityDwColumns(connBIBD, entOrProIdOrigin, envId);
                // Creating destiny list EntityDwColumnVo
                for (EntityDwColumnVo entityDwColumnVo : entityDwColumnVoColl) { 
                    // The origin vos are modified in place. After this loop the collection carries
                    // the destiny entity id, and that same collection defines the destiny table
                    // below.
                    entityDwColumnVo.setEntityDwColumnId(null);
                    entityDwColumnVo.setEntitySyncType(1);
                    entityDwColumnVo.setEntityId(entOrProIdDestiny);
                    EntityDwColumnDAO.getInstance().synchronizeDB(connBIBD, entityDwColumnVo, userId);
                }

                // Creates the Destiny BI Table
                SchemaService.getInstance().createDwEntityTable(connBD, connBIBD, busEntVoDestiny.getBusEntId(), entityDwColumnVoColl, busEntVoDestiny.getEnvId(), userId);
            } else if (isProcess) { 
                // Getting the origin list of ProcessDwColumnVo collection
                Collection<ProcessDwColumnVo> proDwColumnColl = ProcessDwColumnDAO.getInstance().getProcessDwColumns(connBIBD, entOrProIdOrigin, envId);
                // Creating destiny list ProcessDwColumnVo
                for (ProcessDwColumnVo proDwColumnVo : proDwColumnColl) { 
                    // The same in-place reuse applies here. proDwColumnColl ends up pointing at
                    // the destiny process before createDwProcessTable reads it.
                    proDwColumnVo.setProcessDwColumnId(null);
                    proDwColumnVo.setEntitySyncType(1);
                    proDwColumnVo.setProcessId(entOrProIdDestiny);
                    ProcessDwColumnDAO.getInstance().synchronizeDB(connBIBD, proDwColumnVo, userId);
                }
                // Creates the Destiny BI Table (DW_PROCESS_ATTS_n_n)
                SchemaService.getInstance().createDwProcessTable(connBD, connBIBD, proDefVoDestiny.getProId(), proDwColumnColl, proDefVoDestiny.getEnvId(), userId);
            }
        } catch (DAOException e) { 
            // Only DAOException is wrapped. Other exceptions pass through unchanged.
            throw new DogmaException(e);
        }
    }

    /**
     * Returns 1 if the table exists, -1 otherwise; the name is case sensitive
     */
    public int existTable(DBConnection connBIBD, String tableName) throws DogmaException { 
        try { 
            Collection<String> coll = DataBaseDAO.getBIInstance().getTables(connBIBD, tableName);
            // getTables may return several names. Only an exact, case-sensitive match counts as
            // existing.
            if (coll == null || coll.size() == 0 || !coll.contains(tableName)) 
                return -1;
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
        return 1;
    }

    public Integer getBusEntId(DBConnection connBD, Integer envId, Integer cubeId) throws DogmaException {
        try { 
            BusEntityVo busEntVo = BusEntityDAO.getInstance().getBusEntVoFromCubeId(connBD, envId, cubeId);
            if (busEntVo == null) 
                return null;
            return busEntVo.getBusEntId();
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    public int tableCountInBIBD(DBConnection connBIBD, Integer envId, Integer busEntId) throws DogmaException { 
        try { 
            // For example, busEntId 7 and envId 1 count rows of DW_ENTITY_7_1.
            String tableName = "DW_ENTITY_" + busEntId + "_" + envId;
            int count = SchemaDAO.getInstance().tableCount(connBIBD, tableName);
            return count;
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    // 23 = no process for the cube, -1 = table not exists, 1 = table has data, -2 = table without data
    public int hasDataLoadedForProCube(DBConnection connBD, DBConnection connBIBD, Integer envId, Integer cubeId) throws DogmaException { 
        try { 
            // The 23 result is decided before the table is looked up, so a cube without a process
            // never touches the BI database.
            Integer proId = this.getProcessIdFromCube(connBD, envId, cubeId);
            if (proId == null) 
                return 23;

            String tableName = "DW_PROCESS_ATTS_" + proId + "_" + envId;
            if (this.existTable(connBIBD, tableName) == -1)
                return -1;
            if (SchemaDAO.getInstance().proTableHasData(connBIBD, proId, envId))
                return 1;
            else
                return -2;
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    public int hasDataLoadedForEntCube(DBConnection connBD, DBConnection connBIBD, Integer envId, Integer cubeId) throws DogmaException {
        try { 
            // A null busEntId is concatenated as the text "null" in the table name.
            Integer busEntId = this.getBusEntId(connBD, envId, cubeId);
            String tableName = "DW_ENTITY_" + busEntId + "_" + envId;

            if (this.existTable(connBIBD, tableName) == -1)
                return -1;

            if (SchemaDAO.getInstance().tableHasData(connBIBD, tableName))
                return 1;
            else
                return -2;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public void insertXmlSchemaDef(DBConnection connBIBD, Integer schemaId, String xmlSchema, boolean insert) throws DogmaException {
        try { 
            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(connBIBD, schemaId, xmlSchema, insert);
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    public void loadProcessCubeDataByFirstTime(DBConnection connBD, DBConnection connBIBD, Integer proId, Collection<ProcessDwColumnVo> proDwColumnColl, Integer envId, UserData userData) throws DogmaException {
        // Passes null for both instance ids. The scheduled and queued loads pass the ids from
        // dwProVo instead.
        HashMap process = this.loadProcessAttributeMap(connBD, connBIBD, proId, null, null, proDwColumnColl, envId);
        if (process.size() > 0) 
            this.insertProcessCubeData2(connBD, connBIBD, process, proId, proDwColumnColl, envId, userData);
    }

    /**
     * Load data from a given process instance, to desired configured attributes (destiny attributes) in the vo 
     */
    public void loadProcessCubeDataFromSched(DBConnection connBD, DBConnection connBIBD, ProcessVo proVo, DwProcessVo dwProVo) throws DogmaException {
        try { 
            Collection<ProcessDwColumnVo> proDwColumnColl = DesignFacade.getInstance().getProcessDwColumns(connBIBD, proVo.getProId(), proVo.getEnvId());
            HashMap process = this.loadProcessAttributeMap(connBD, connBIBD, proVo.getProId(), dwProVo.getProInstId(), dwProVo.getBusEntInstId(), proDwColumnColl, proVo.getEnvId());
            if (process != null && process.size() > 0) { 
                // Scheduled and queued loads always run as user "busClass". loadProcessCubeData
                // uses the caller's userData.
                UserData userData = new UserData();
                userData.setUserId("busClass");
                this.insertProcessCubeData2(connBD, connBIBD, process, proVo.getProId(), proDwColumnColl, proVo.getEnvId(), userData);
            }
        } catch (DogmaException e) { 
            throw e;
        }
    }

    /**
     * Load data from a given process instance, to desired configured attributes (destiny attributes) in the vo 
     */
    public void loadProcessCubeData(DBConnection connBD, DBConnection connBIBD, ProcessVo proVo, DwProcessVo dwProVo, UserData userData) throws DogmaException { 
        try { 

            Collection<ProcessDwColumnVo> proDwColumnColl = DesignFacade.getInstance().getProcessDwColumns(connBIBD, proVo.getProId(), proVo.getEnvId());
            HashMap process = this.loadProcessAttributeMap(connBD, connBIBD, proVo.getProId(), dwProVo.getProInstId(), dwProVo.getBusEntInstId(), proDwColumnColl, proVo.getEnvId());
            if (process != null && process.size() > 0) 
                this.insertProcessCubeData2(connBD, connBIBD, process, proVo.getProId(), proDwColumnColl, proVo.getEnvId(), userData);
        } catch (DogmaException e) { 
            throw e;
        }
    }

    /**
     * Load data from a given process instance, to desired configured attributes (destiny attributes) in the vo 
     */
    public void loadProcessCubeDataFromQueue(DBConnection connBD, DBConnection connBIBD, ProcessVo proVo, DwProcessVo dwProVo) throws DogmaException { 
        try { 
            Collection<ProcessDwColumnVo> proDwColumnColl = DesignFacade.getInstance().getProcessDwColumns(connBIBD, proVo.getProId(), proVo.getEnvId());
            HashMap process = this.loadProcessAttributeMap(connBD, connBIBD, proVo.getProId(), dwProVo.getProInstId(), dwProVo.getBusEntInstId(), proDwColumnColl, proVo.getEnvId());
            if (process != null && process.size() > 0) { 
                UserData userData = new UserData();
                userData.setUserId("busClass");
                this.insertProcessCubeData2(connBD, connBIBD, process, proVo.getProId(), proDwColumnColl, proVo.getEnvId(), userData);
            }
        } catch (DogmaException e) { 
            throw e;
        }
    }

    /**
     * Returns a standard name a ProcessDwColumn of a Process for this attId *
     */
    public String getValidNameForProcessColumn(Integer envId, Integer attId) {
        // Positive ids give ATT_<env>_<att>, for example ATT_1_1005. Zero and negative ids map to
        // the fixed basic-data column names.
        if (attId.intValue() > 0) 
            return "ATT_" + envId.toString() + "_" + attId.toString();
        else 
            return ProcessDwColumnVo.getBasicProDataColumnName(attId);
    }

    /**
     * Returns a standard name a EntityDwColumn of an Entity for this attId *
     */
    public String getValidNameForEntityColumn(Integer envId, Integer attId) { 
        if (attId.intValue() > 0) 
            return "ATT_" + envId.toString() + "_" + attId.toString();
        else 
            return EntityDwColumnVo.getBasicEntDataColumnName(attId);
    }

    /**
     * Creates a DW_PROCESS_ table *
     */
    public boolean createDwProcessTable(DBConnection connBD, DBConnection connBIBD, Integer proId, Collection<ProcessDwColumnVo> proDwColumnColl, Integer envId, String userId) throws DogmaException { 
        // Creating a new table vo
        BDSchemaVo bdSchemaVo = new BDSchemaVo();
        // The table is always named DW_PROCESS_ATTS_<proId>_<envId>. This must match the name used
        // by hasDataLoadedForProCube and by the schema text rewrite in cloneEntOrProcCubeStep2.
        BDTableVo tableVo = bdSchemaVo.newTableVo("DW_PROCESS_ATTS_" + proId.intValue() + "_" + envId.intValue());
        tableVo.setName("DW_PROCESS_ATTS_" + proId.intValue() + "_" + envId.intValue());
        // Create ID and PROATTINSTID columns
        BDColumnVo column = new BDColumnVo();
        // The auto id column is the table's primary key. For example, proId 20 and envId 1 give
        // DW_PRO_20_1_ID_AUTO.
        String proIdAuto = "DW_PRO_<PROID>_<ENVID>_ID_AUTO";
        proIdAuto = proIdAuto.replace("<PROID>", proId.toString());
        proIdAuto = proIdAuto.replace("<ENVID>", envId.toString());
        column.setName(proIdAuto);
        column.setType(column.getTypeNumeric(bdSchemaVo.getType()));
        column.setNullable(false);
        tableVo.getColumns().add(column);
        BDColumnVo column2 = new BDColumnVo();
        column2.setName("PRO_ATTS_INST_ID");
        column2.setType(column2.getTypeNumeric(bdSchemaVo.getType()));
        column2.setNullable(false);
        tableVo.getColumns().add(column2);
        // Iterate over proDwColumnColl to add the non basic ones
        for (ProcessDwColumnVo proDwColumnVo : proDwColumnColl) { 
            // Only attributes with an id of 1000 or more become columns, and a DW name already
            // present is skipped. Because of this filter, getValidNameForProcessColumn always
            // takes its ATT_<env>_<att> branch here.
            if (!tableVo.existColumn(proDwColumnVo.getDwName()) && proDwColumnVo.getAttId() != null && proDwColumnVo.getAttId().intValue() >= 1000) { 
                BDColumnVo column1 = new BDColumnVo();
                column1.setId(proDwColumnVo.getAttId());
                String colName = this.getValidNameForProcessColumn(envId, proDwColumnVo.getAttId());
                // Non-date attributes get a suffix from dwType: 1 gives _DIM and anything else
                // gives _MSR. With envId 1 and attId 1005 as a dimension, this is ATT_1_1005_DIM.
                // A date with dwType 1 keeps the bare name, so it gets no index below.
                if (!"D".equals(proDwColumnVo.getAttType())) {
                    if (proDwColumnVo.getDwType().intValue() == 1) {
                        colName = colName + "_DIM";
                    } else {    // measure
                        colName = colName + "_MSR"; 
                    }
                }
                // A date used as a measure (dwType 2) still gets _MSR. A date with any other
                // dwType gets no suffix at all.
                if ("D".equals(proDwColumnVo.getAttType()) 
                        && proDwColumnVo.getDwType().intValue() == 2) {
                    colName = colName + "_MSR";
                }
                // Check if name is already added
                if (tableVo.existColumn(colName.toUpperCase())) { 
                    continue;
                }
                column1.setName(colName.toUpperCase());
                column1.setNullable(true);
                // Process the attributes
                if (proDwColumnVo.getDwType().intValue() == 1) { 
                    if (proDwColumnVo.getAttType() != null) {
                        // Numeric dimensions mapped to an entity (entMapId set) do not get a
                        // numeric column. They fall through to the varchar(50) branch.
                        if ("N".equals(proDwColumnVo.getAttType()) && proDwColumnVo.getEntMapId() == null) { 
                            column1.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                        } else if ("D".equals(proDwColumnVo.getAttType())) {
                            column1.setType(column1.getTypeDate(bdSchemaVo.getType()));
                            // Positions 0 to 8 of lvlTimeFlag each add a derived column named from
                            // colName: YEAR, SEM, TRIM, MONTH, WEEKDAY, DAY, HOUR, MIN and SEC.
                            // MONTH and WEEKDAY also add a numeric _NUM column. All of them are
                            // added before column1 itself, which is only appended at the end of
                            // the loop body.
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 0)) { // Year
                                BDColumnVo columnYear = new BDColumnVo();
                                columnYear.setName(colName + "_YEAR");
                                columnYear.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnYear.setNullable(true);
                                tableVo.getColumns().add(columnYear);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 1)) {  // Sem
                                BDColumnVo columnSem = new BDColumnVo();
                                columnSem.setName(colName + "_SEM");
                                columnSem.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnSem.setLength(50);
                                columnSem.setNullable(true);
                                tableVo.getColumns().add(columnSem);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 2)) {  // Trim
                                BDColumnVo columnTrim = new BDColumnVo();
                                columnTrim.setName(colName + "_TRIM");
                                columnTrim.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnTrim.setLength(50);
                                columnTrim.setNullable(true);
                                tableVo.getColumns().add(columnTrim);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 3)) {  // Month
                                BDColumnVo columnMonth = new BDColumnVo();
                                columnMonth.setName(colName + "_MONTH");
                                columnMonth.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnMonth.setLength(50);
                                columnMonth.setNullable(true);
                                tableVo.getColumns().add(columnMonth);
                                BDColumnVo columnMonthNum = new BDColumnVo();
                                columnMonthNum.setName(colName + "_MONTH_NUM");
                                columnMonthNum.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnMonthNum.setNullable(true);
                                tableVo.getColumns().add(columnMonthNum);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 4)) {   // WeekDay
                                BDColumnVo columnWeekDay = new BDColumnVo();
                                columnWeekDay.setName(colName + "_WEEKDAY");
                                columnWeekDay.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnWeekDay.setLength(50);
                                columnWeekDay.setNullable(true);
                                tableVo.getColumns().add(columnWeekDay);
                                BDColumnVo columnWeekDayNum = new BDColumnVo();
                                columnWeekDayNum.setName(colName + "_WEEKDAY_NUM");
                                columnWeekDayNum.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnWeekDayNum.setNullable(true);
                                tableVo.getColumns().add(columnWeekDayNum);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 5)) {   // Day
                                BDColumnVo columnDay = new BDColumnVo();
                                columnDay.setName(colName + "_DAY");
                                columnDay.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnDay.setNullable(true);
                                tableVo.getColumns().add(columnDay);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 6)) {    // Hour
                                BDColumnVo columnHour = new BDColumnVo();
                                columnHour.setName(colName + "_HOUR");
                                columnHour.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnHour.setNullable(true);
                                tableVo.getColumns().add(columnHour);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 7)) {    // Min
                                BDColumnVo columnMin = new BDColumnVo();
                                columnMin.setName(colName + "_MIN");
                                columnMin.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnMin.setNullable(true);
                                tableVo.getColumns().add(columnMin);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), 8)) {    // Sec
                                BDColumnVo columnSec = new BDColumnVo();
                                columnSec.setName(colName + "_SEC");
                                columnSec.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnSec.setNullable(true);
                                tableVo.getColumns().add(columnSec);
                            }
                        } else {
                            column1.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                            column1.setLength(50);
                        }
                    }
                } else if (proDwColumnVo.getAttId() != null) { 
                    if ("B".equals(proDwColumnVo.getType()) || "S".equals(proDwColumnVo.getType())) {
                        column1.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                        column1.setLength(50);
                    } else if ("D".equals(proDwColumnVo.getType()) || "T".equals(proDwColumnVo.getType()) || "P".equals(proDwColumnVo.getType())) {
                        column1.setType(column1.getTypeDate(bdSchemaVo.getType()));
                    } else if ("I".equals(proDwColumnVo.getType()) || "N".equals(proDwColumnVo.getType())) {
                        column1.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                    }
                }
                tableVo.getColumns().add(column1);
            }
        }
        // Create PK
        Collection<String> pk = new ArrayList<String>();
        pk.add(proIdAuto);
        try { 
            // The primary key is looked up as PK_<TABLE> and pk_<table>, for the same case reason.
            // It is only added to the script when neither spelling exists.
            if (!DataBaseDAO.getBIInstance().existPrimaryKey(connBIBD, "PK_" + tableVo.getName().toUpperCase()) 
            && !DataBaseDAO.getBIInstance().existPrimaryKey(connBIBD, "pk_" + tableVo.getName().toLowerCase())) { 
                bdSchemaVo.createPKConstraint(tableVo.getName(), "PK_" + tableVo.getName().toUpperCase(), pk);
            }
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
        // Create Index _DIM columns
        for (BDColumnVo column1 : tableVo.getColumns()) { 
            // Compares the position of the first "_DIM" with the last four characters, so a name
            // such as ATT_1_1005_DIM gets an index. The derived time columns and the two fixed
            // columns do not end in _DIM, so column1.getId() is only read for attribute columns
            // that set it.
            if (column1.getName().indexOf("_DIM") == column1.getName().length() - 4) { 
                Collection<String> ix = new ArrayList<String>();
                ix.add(column1.getName());
                try { 
                    // Index names join environment, process and attribute id. For example, envId
                    // 1, proId 20 and attId 1005 give IX_DWP_1_20_1005.
                    String name = "IX_DWP_" + envId.intValue() + "_" + proId.intValue() + "_" + column1.getId().intValue();
                    // Both upper- and lower-case spellings are checked because the BI database may
                    // report the identifier in either case.
                    if (!DataBaseDAO.getBIInstance().existIndex(connBIBD, name.toUpperCase())
                    && !DataBaseDAO.getBIInstance().existIndex(connBIBD, name.toLowerCase())) { 
                        bdSchemaVo.createIndex(tableVo.getName(), "IX_DWP_" + envId.intValue() + "_" + proId.intValue() + "_" + column1.getId().intValue(), ix);
                    }
                } catch (DAOException e) { 
                    throw new DogmaException(e);
                }
            }
        }
        // The table is only added when the schema vo does not already list it under that name.
        if (!bdSchemaVo.existTable(tableVo.getName())) 
            bdSchemaVo.getTables().add(tableVo);

        // The PK and index definitions must already be in bdSchemaVo before the scripts are
        // executed from it. The method returns true whenever no exception is thrown.
        this.executeSchemaScripts(connBIBD, userId, null, bdSchemaVo);
        return true;
    }

}
