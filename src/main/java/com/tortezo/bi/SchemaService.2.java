package com.tortezo.bi;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.tablesGen.BDColumnVo;
import com.talvalor.vo.tablesGen.BDSchemaVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds ALTER TABLE statements for the time-level columns of data-warehouse tables. It only
 * returns the SQL text and never executes it.
 */
class SchemaService {
    /**
     * Created once, when the class loads.
     */
    private static SchemaService instance = new SchemaService();

    /**
     * Returns the ADD COLUMN statements needed after a column's time-level flag string changes.
     * Both flag strings must have at least nine characters, because positions 0 to 8 are read
     * unconditionally. A shorter or null flag throws a runtime exception before anything is
     * returned.
     */
    public Collection<String> getUpdateDateLevelsScripts(DBConnection conn, String newDimensionId, 
            BDColumnVo baseColumn, String dwTableName, ProcessDwColumnVo oldColumn, 
            ProcessDwColumnVo newColumn, BDSchemaVo schemaVo) throws DAOException{
       Collection<String> scripts = new ArrayList<String>();
       try{
           // Any difference at a position triggers the check, whether the level was switched on or
           // off. Only ADD statements are ever produced here.
           if(oldColumn.getLvlTimeFlag().charAt(0) != newColumn.getLvlTimeFlag().charAt(0)){
               /*
                * Como me fijo si yo agregue me tengo que fijar si dos tipos del mismo dim atributo tienen
                * el flag activo entoces solo nec que uno cree la columna
                */
               String columnName = newDimensionId + "_YEAR";
               // The existing table is asked for this exact name. A null or empty answer is taken
               // to mean the column is absent, so the ADD is emitted. This check is what keeps a
               // second attribute sharing the same dimension id from adding the column twice.
               Collection<String> cols = DataBaseDAO.getBIInstance().
                        getTableColumnsAsString(conn,dwTableName,columnName);
               // Only the exact name or its all-lowercase form counts as present. For example,
               // with newDimensionId "D1" the names checked are "D1_YEAR" and "d1_year". A listing
               // in any other casing leads to an ADD.
               if(cols == null || cols.size() == 0 || (!cols.contains(columnName) &&
                       !cols.contains(columnName.toLowerCase()))){
                    String query = "ALTER TABLE " + dwTableName + " ADD " + columnName.toUpperCase();
                    // YEAR, MONTH_NUM, WEEKDAY_NUM, DAY, HOUR, MIN and SEC get the schema's
                    // numeric type. SEM, TRIM, MONTH and WEEKDAY get its varchar type with length
                    // 50.
                    scripts.add(query + " " +  baseColumn.getTypeNumeric(schemaVo.getType()));
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(1) != newColumn.getLvlTimeFlag().charAt(1)){
               String column2 = newDimensionId + "_SEM";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                        getTableColumnsAsString(conn,dwTableName,column2);
               if(cols == null || cols.size() == 0 || (!cols.contains(column2) &&
                       !cols.contains(column2.toLowerCase()))){
                    String query2 = "ALTER TABLE " + dwTableName + " ADD " + column2.toUpperCase();
                    scripts.add(query2 + " " + baseColumn.getTypeVarchar(schemaVo.getType()) + "(50)");   
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(2) != newColumn.getLvlTimeFlag().charAt(2)){
               String column3 = newDimensionId + "_TRIM";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,column3);
               if(cols == null || cols.size() == 0 || (!cols.contains(column3) &&
                       !cols.contains(column3.toLowerCase()))){
                    String query3 = "ALTER TABLE " + dwTableName + " ADD " + column3.toUpperCase();
                    scripts.add(query3 + " " + baseColumn.getTypeVarchar(schemaVo.getType()) + "(50)");        
               }
           }
           // Month and weekday each own two columns, a name and a number. The two are checked and
           // added independently, so only the missing one is emitted.
           if(oldColumn.getLvlTimeFlag().charAt(3) != newColumn.getLvlTimeFlag().charAt(3)){
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,newDimensionId + "_MONTH" );
               // Here the name is built without toUpperCase. The lowercase test lowercases only
               // the id and appends a lowercase suffix, which gives the same string as lowercasing
               // the whole name.
               if(cols == null || cols.size() == 0 || (!cols.contains(newDimensionId + "_MONTH") &&
                       !cols.contains(newDimensionId.toLowerCase() + "_month"))){
                    String query4 = "ALTER TABLE " + dwTableName + " ADD " + 
                           newDimensionId + "_MONTH";
                    scripts.add(query4 + " " + baseColumn.getTypeVarchar(schemaVo.getType()) + "(50)");        
               }
               cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,newDimensionId + "_MONTH_NUM" );
               if(cols == null || cols.size() == 0 || (!cols.contains(newDimensionId + "_MONTH_NUM") &&
                       !cols.contains(newDimensionId.toLowerCase() + "_month_num"))){
                    String query5 = "ALTER TABLE " + dwTableName + " ADD " + 
                                 newDimensionId + "_MONTH_NUM";
                    scripts.add(query5 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(4) != newColumn.getLvlTimeFlag().charAt(4)){
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,newDimensionId + "_WEEKDAY" );
               if(cols == null || cols.size() == 0 || (!cols.contains(newDimensionId + "_WEEKDAY") &&
                       !cols.contains(newDimensionId.toLowerCase() + "_weekday"))){
                    String query6 = "ALTER TABLE " + dwTableName + " ADD " + 
                                newDimensionId + "_WEEKDAY";
                    scripts.add(query6 + " " + baseColumn.getTypeVarchar(schemaVo.getType()) + "(50)");   
               }
               cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,newDimensionId + "_WEEKDAY_NUM" );
               if(cols == null || cols.size() == 0 || (!cols.contains(newDimensionId + "_WEEKDAY_NUM") &&
                       !cols.contains(newDimensionId.toLowerCase() + "_weekday_num"))){
                     String query7 = "ALTER TABLE " + dwTableName + " ADD " + 
                               newDimensionId + "_WEEKDAY_NUM";
                     scripts.add(query7 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));   
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(5) != newColumn.getLvlTimeFlag().charAt(5)){
               String column6 = newDimensionId + "_DAY";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,column6);
               if(cols == null || cols.size() == 0 || (!cols.contains(column6) &&
                       !cols.contains(column6.toLowerCase()))){
                    String query8 = "ALTER TABLE " + dwTableName + " ADD " + column6.toUpperCase();
                    scripts.add(query8 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));  
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(6) != newColumn.getLvlTimeFlag().charAt(6)){
               String column7 = newDimensionId + "_HOUR";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,column7);
               if(cols == null || cols.size() == 0 || (!cols.contains(column7) &&
                       !cols.contains(column7.toLowerCase()))){
                    String query9 = "ALTER TABLE " + dwTableName + " ADD " + column7.toUpperCase();
                    scripts.add(query9 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));   
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(7) != newColumn.getLvlTimeFlag().charAt(7)){
               String column8 = newDimensionId + "_MIN";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,column8);
               if(cols == null || cols.size() == 0 || (!cols.contains(column8) &&
                       !cols.contains(column8.toLowerCase()))){
                    String query10 = "ALTER TABLE " + dwTableName + " ADD " + column8.toUpperCase();
                    scripts.add(query10 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));   
               }
           }
           if(oldColumn.getLvlTimeFlag().charAt(8) != newColumn.getLvlTimeFlag().charAt(8)){
               String column9 = newDimensionId + "_SEC";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,column9);
               if(cols == null || cols.size() == 0 || (!cols.contains(column9) &&
                       !cols.contains(column9.toLowerCase()))){
                    String query11 = "ALTER TABLE " + dwTableName + " ADD " + column9.toUpperCase();
                    scripts.add(query11 + " " + baseColumn.getTypeNumeric(schemaVo.getType()));
               }
           }
           // Statements come out in flag-position order. Position 3 yields MONTH before MONTH_NUM,
           // and position 4 yields WEEKDAY before WEEKDAY_NUM.
           return scripts;
       }catch(DAOException e){
           throw e;
       }
   }

    /**
     * Se fijan si tienen verdadero sus campos de niveles de tiempo y van agregando el drop
     */
    private Collection<String> getDropColumnScripts(Object newColumn, Integer processTemplateId, 
            Integer instanceId, String baseColumnName){
        Collection<String> scripts = new ArrayList<String>();
        EntityDwColumnVo entCol = null;
        ProcessDwColumnVo procCol = null;
        String table;
        // The table name is built from the two ids. For instanceId 3 and processTemplateId 7 this
        // gives "DW_ENTITY_3_7" or "DW_PROCESS_ATTS_3_7".
        if(newColumn instanceof EntityDwColumnVo){
            entCol = (EntityDwColumnVo)newColumn;
            table = "DW_ENTITY_"+instanceId + "_" + processTemplateId;
        }else if(newColumn instanceof ProcessDwColumnVo){
            procCol = (ProcessDwColumnVo)newColumn;
            table = "DW_PROCESS_ATTS_"+instanceId + "_" + processTemplateId;
        }else{
            // Any other type, including null, returns null rather than an empty list, so callers
            // must test for null.
            return null;
        }
        // Exactly one of entCol and procCol is non-null past this point, so at most one branch of
        // each pair adds statements.
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 0)){
            // The column name is upper-cased here. A null baseColumnName fails only when at least
            // one flag is set.
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_YEAR");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 0)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_YEAR");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 1)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 1)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 2)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_TRIM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 2)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_TRIM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 3)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH_NUM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 3)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH_NUM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 4)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY_NUM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 4)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY_NUM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 5)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_DAY");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 5)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_DAY");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 6)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_HOUR");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 6)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_HOUR");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 7)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MIN");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 7)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MIN");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), 8)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEC");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), 8)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEC");
        }
       return scripts;
    }

};
