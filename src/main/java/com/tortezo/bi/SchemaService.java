package com.tortezo.bi;
import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.dao.BITablesDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.BITablesVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FunctionalityVo;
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

/**
 * Servicio para la gestion de los esquemas de tablas de BI.
 */
class SchemaService
{

    /**
     * Created eagerly when the class loads. All callers share this instance through getInstance.
     */
    private static SchemaService instance = new SchemaService();

    protected SchemaService()
    {
        super();
    }

    public static SchemaService getInstance()
    {
        return instance;
    }

    /**
     * Borra las tablas DW de entidades del ambiente indicado.
     *
     * @param con
     * @param envId
     * @throws DogmaException
     */
    private void dropEntityTables(DBConnection con, Integer envId) throws DogmaException
    {
        // LIKE-style pattern that matches every entity DW table of the environment. For example,
        // envId 3 gives DW_ENTITY_%_3.
        String dropTableSQL = "DW_ENTITY_%_" + envId.intValue();
        try
        {
            Collection<String> tableList = DataBaseDAO.getInstance().getTables(con, dropTableSQL);
            // A null or empty result drops nothing.
            if (tableList != null && tableList.size() > 0)
            {
                for (String str : tableList)
                {
                    DataBaseDAO.getInstance().dropTable(con, str);
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Borra las tablas DW de atributos de procesos del ambiente indicado.
     *
     * @param con
     * @param envId
     * @throws DogmaException
     */
    private void dropProcessAttsTables(DBConnection con, Integer envId) throws DogmaException
    {
        // Same pattern as for entities, applied to process attribute tables. For example, envId 3
        // gives DW_PROCESS_ATTS_%_3.
        String dropTableSQL = "DW_PROCESS_ATTS_%_" + envId.intValue();
        try
        {
            Collection<String> tableList = DataBaseDAO.getInstance().getTables(con, dropTableSQL);
            if (tableList != null && tableList.size() > 0)
            {
                for (String str : tableList)
                {
                    DataBaseDAO.getInstance().dropTable(con, str);
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }

    }

    /**
     * Crea el esquema en la base de datos.
     *
     * @param con
     * @param vo
     * @param user
     * @throws DogmaException
     */
    private void createSchema(DBConnection con, SchemaVo vo, String user) throws DogmaException
    {
        try
        {
            boolean existScheme = false;
            if (existScheme)
            {
                ArrayList<String> args = new ArrayList<String>();
                args.add(vo.getSchemaName());
                throw new DogmaException("msgCubExi", args);
            }
            else
            {
                vo.setEntitySyncType(1);
                SchemaDAO.getInstance().synchronizeDB(con, vo, user);
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }

    /**
     * @param con
     * @param xmlSchemaDefId
     * @return
     * @throws DAOException
     */
    private Collection<String> getXmlSchemaDef2(DBConnection con, Integer xmlSchemaDefId) throws DAOException
    {
        return XmlSchemaDefDAO.getInstance().getXmlSchemaDef(con, xmlSchemaDefId);
    }

    /**
     * Ejecuta los scripts proporcionados de los esquemas y las tablas necesarias.
     *
     * @param con
     * @param user
     * @param bdTables
     * @param bdSchemaVo
     * @throws DogmaException
     */
    private void executeSchemaScripts(DBConnection con, String user, Collection<BITablesVo> bdTables, BDSchemaVo bdSchemaVo) throws DogmaException
    {
        try
        {
            try
            {
                // Schema scripts run before the BI tables are synchronized. A null or empty schema
                // skips the scripts.
                if (bdSchemaVo != null && bdSchemaVo.getTables() != null && bdSchemaVo.getTables().size() > 0)
                {
                    Collection<String> scripts = bdSchemaVo.getAllScripts(con);
                    for (String script : scripts)
                    {
                        DataBaseDAO.getBIInstance().executeScripts(con, script, user);
                    }
                }

                if (bdTables != null && bdTables.size() > 0)
                {
                    for (BITablesVo table : bdTables)
                    {
                        BITablesDAO.getInstance().synchronizeDB(con, table, user);
                    }
                }
            }
            catch (DAOException e)
            {
                // On failure, the drop script of every table in bdSchemaVo is run and errors from
                // those drops are ignored. Tables synchronized from bdTables are not undone here.
                // The original DAOException is then rethrown.
                if (bdSchemaVo != null)
                {
                    Collection<BDTableVo> tables = bdSchemaVo.getTables();
                    for (BDTableVo table : tables)
                    {
                        String drop = table.getDropScript(con);
                        try
                        {
                            DataBaseDAO.getBIInstance().executeScripts(con, drop, user);
                        }
                        catch (DAOException e2)
                        {
                            // se ignoran los errores al deshacer las tablas creadas
                        }
                    }
                }
                throw new DogmaException(e);
            }
        }
        finally
        {
        }
    }

    /**
     * Chequea y si no existe lo crea en esquema
     *
     * @param con
     * @param pSchemaVO
     * @param user
     * @throws DogmaException
     */
    private void checkAndCreateSchema(DBConnection con, SchemaVo pSchemaVO, String user) throws DogmaException
    {
        try
        {
            SchemaDAO schemaDAO = SchemaDAO.getInstance();
            // A schema name that already exists is rejected with msgSchExi, with the name passed
            // as the message argument. No record is written.
            if (schemaDAO.existSchemaName(con, pSchemaVO.getSchemaName()))
            {
                ArrayList<String> args = new ArrayList<String>();
                args.add(pSchemaVO.getSchemaName());
                throw new DogmaException("msgSchExi", args);
            }
            else
            {
                pSchemaVO.setEntitySyncType(4);
                SchemaDAO.getInstance().synchronizeDB(con, pSchemaVO, user);
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Comprueba si el esquema con el id indicado puede borrarse.
     *
     * @param con
     * @param biCon
     * @param schemaId
     * @param user
     * @return 0 si puede borrarse, 1 si es un esquema de sistema, 2 si algun cubo no puede borrarse
     * @throws DogmaException
     */
    private Integer checkDeleteSchemaById(DBConnection con, DBConnection biCon, Integer schemaId, String user) throws DogmaException
    {
        try
        {
            // Errors from the lookup propagate unchanged to the caller.
            SchemaVo vo = getSchema(con, biCon, schemaId);

            return checkDeleteSchema(con, biCon, vo, user);

        }
        catch (DogmaException e)
        {
            throw e;
        }
    }

    /**
     * Comprueba si el esquema puede borrarse.
     *
     * @param con
     * @param biCon
     * @param pSchemaVO
     * @param user
     * @return 0 si puede borrarse, 1 si es un esquema de sistema (id menor que 1000), 2 si algun cubo no puede borrarse
     * @throws DogmaException
     */
    private Integer checkDeleteSchema(DBConnection con, DBConnection biCon, SchemaVo pSchemaVO, String user) throws DogmaException
    {
        // Schema ids below 1000 are system schemas. They are rejected with 1 before any cube is
        // examined.
        if (pSchemaVO.getSchemaId().intValue() < 1000)
        {
            return new Integer(1);
        }
        // Resultado por defecto.
        Integer result = new Integer(0);
        Collection<CubeVo> schemaCubes = getCubeList(biCon, pSchemaVO.getSchemaId());
        if (schemaCubes != null && schemaCubes.size() > 0)
        {
            for (CubeVo cubeVo : schemaCubes)
            {
                // The check stops at the first cube that cannot be deleted and returns 2.
                // Otherwise it returns 0, including when the schema has no cubes.
                if (!CubeService.getInstance().checkDelete(con, biCon, cubeVo, null, user))
                {
                    result = new Integer(2);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Chequea si un cubo esta en uso.
     *
     * @param con
     * @param cube
     * @return true si ningun widget depende del cubo
     * @throws DogmaException
     */
    private boolean isCubeUnused(DBConnection con, CubeVo cube) throws DogmaException
    {
        try
        {
            // Any widget depending on the cube marks it as in use. A null result counts as unused.
            Collection<?> widgets = WidgetDAO.getInstance().getCubesDependencies(con, cube.getCubeId());
            if (widgets != null && widgets.size() > 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Borra un cubo para una entidad de negocio o un proceso en una modificacion. Para realizar el borrado es necesario
     * eliminar todas las dependencias del cubo.
     *
     * @param con
     * @param biCon
     * @param o entidad de negocio, proceso o definicion de proceso
     * @param pSchemaVO
     * @param user
     * @return false si el cubo esta en uso por algun widget
     * @throws DogmaException
     */
    private boolean deleteCubeForOwner(DBConnection con, DBConnection biCon, Object o, SchemaVo pSchemaVO, String user) throws DogmaException
    {
        BusEntityVo entidad = null;
        ProcessVo process = null;
        ProDefinitionVo proDefinitionVo = null;
        Integer cubeId = null;
        Integer envId = null;
        if (o instanceof BusEntityVo)
        {
            entidad = (BusEntityVo) o;
            cubeId = entidad.getCubeId();
            envId = entidad.getEnvId();
        }
        else if (o instanceof ProcessVo)
        {
            process = (ProcessVo) o;
            cubeId = process.getCubeId();
            envId = process.getEnvId();
        }
        else if (o instanceof ProDefinitionVo)
        {
            proDefinitionVo = (ProDefinitionVo) o;
            cubeId = proDefinitionVo.getCubeId();
            envId = proDefinitionVo.getEnvId();
        }

        // An owner without a cube, or an object of any other type, has nothing to delete and
        // counts as success.
        if (entidad != null)
        {
            if (entidad.getCubeId() == null) return true;
        }
        else if (process != null)
        {
            if (process.getCubeId() == null) return true;
        }
        else if (proDefinitionVo != null)
        {
            if (proDefinitionVo.getCubeId() == null) return true;
        }
        else
        {
            return true;
        }
        try
        {
            SchemaVo pSchemaVo2 = pSchemaVO;
            if (pSchemaVo2 == null)
            {
                // If no schema was passed in, it is looked up from the cube id. If none is found,
                // there is nothing to delete.
                pSchemaVo2 = SchemaDAO.getInstance().getSchemaVoByCubeId(biCon, cubeId);
            }
            if (pSchemaVo2 == null) return true;

            // Only the first cube returned for the schema is handled. An empty list throws
            // NoSuchElementException.
            CubeVo cube = (CubeVo) SchemaDAO.getInstance().getAllCubes(biCon, pSchemaVo2.getSchemaId()).iterator().next();
            // Comprobamos que el cubo no está siendo usado por ningún widget.
            if (!isCubeUnused(con, cube))
            {
                // This returns before anything is deleted, so a cube still used by a widget leaves
                // every record untouched.
                return false;
            }

            // Comprobamos que el esquema existe
            SchemaVo schemaAux = SchemaDAO.getInstance().getSchemaVo(biCon, pSchemaVo2.getSchemaId());
            // If the schema id is no longer stored, nothing is deleted and the result is still
            // true.
            if (schemaAux != null)
            {

                // Buscamos las funcionalidades que utilizan el cubo.
                Collection<FunctionalityVo> funcList = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(con, cube.getCubeId(), pSchemaVo2.getEnvId(), null, true, false, false);

                if (funcList != null && funcList.size() > 0)
                {
                    // Para cada funcionalidad borramos las relaciones con
                    // los perfiles y la funcionalidad
                    for (FunctionalityVo func : funcList)
                    {
                        func.setEntitySyncType(5);
                        EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(con, func.getFncId());
                        PrfFuncionalityDAO.getInstance().deleteAllFncId(con, func.getFncId());
                        FunctionalityDAO.getInstance().synchronizeDB(con, func, user);
                    }
                }

                // Borramos las vistas.
                this.synchronizeCubeViews(biCon, cube.getCubeId(), user);

                // Borramos la definicion XML del esquema
                XmlSchemaDefDAO.getInstance().deleteSchema(biCon, pSchemaVo2.getSchemaId());

                // Borramos las relaciones del esquema con sus cubos.
                SchemaDAO.getInstance().deleteAllSchCube(biCon, pSchemaVo2.getSchemaId());

                // Borramos el cubo
                cube.setEntitySyncType(5);
                CubeDAO.getInstance().synchronizeDB(biCon, cube, user);

                // Borramos el esquema
                pSchemaVo2.setEntitySyncType(5);
                SchemaDAO.getInstance().synchronizeDB(biCon, pSchemaVo2, user);

                // Quitamos la referencia al cubo de la entidad o proceso.
                if (entidad != null)
                {
                    BusEntityDAO.getInstance().removeCubeId(con, entidad.getBusEntId(), envId, user);
                }
                else if (process != null)
                {
                    ProcessDAO.getInstance().removeCubeId(con, process.getProId(), envId, user);
                }
                else if (proDefinitionVo != null)
                {
                    ProcessDAO.getInstance().removeCubeId(con, proDefinitionVo.getProId(), envId, user);
                }

                // Borramos las columnas
                if (entidad != null)
                {
                    deleteDwColumns(biCon, entidad.getBusEntId(), envId, user);
                }
                else if (process != null)
                {
                    removeProcessDwColumns(biCon, process.getProId(), envId, user);
                }
                else if (proDefinitionVo != null)
                {
                    removeProcessDwColumns(biCon, proDefinitionVo.getProId(), envId, user);
                }

                // Borramos la tabla.
                if (entidad != null)
                {
                    // The table name is DW_ENTITY_<busEntId>_<envId>, for example DW_ENTITY_12_3.
                    // It must match the naming used by the table scan in dropEntityTables.
                    DataBaseDAO.getBIInstance().dropTable(biCon, "DW_ENTITY_" + entidad.getBusEntId() + "_" + envId.toString());
                }
                else if (process != null)
                {
                    DataBaseDAO.getBIInstance().dropTable(biCon, "DW_PROCESS_ATTS_" + process.getProId() + "_" + envId.toString());
                }
                else if (proDefinitionVo != null)
                {
                    DataBaseDAO.getBIInstance().dropTable(biCon, "DW_PROCESS_ATTS_" + proDefinitionVo.getProId() + "_" + envId.toString());
                }

                // Borramos el schedule
                String name = null;
                if (entidad != null)
                {
                    // Entities and processes use different loader prefixes, and process
                    // definitions share the process prefix.
                    name = "BI ENTITY LOADER " + cube.getCubeName().toUpperCase();
                }
                else if (process != null || proDefinitionVo != null)
                {
                    name = "BI PROCESS LOADER " + cube.getCubeName().toUpperCase();
                }
                if (name != null)
                {
                    // The scheduler name is capped at 50 characters. The entity prefix is 17
                    // characters and the process prefix 18, so only the first 33 or 32 characters
                    // of the cube name survive.
                    if (name.length() > 50)
                    {
                        name = name.substring(0, 50);
                    }
                    removeScheduler2(con, name, envId, user);
                }
                return true;
            }
            return true;
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
        finally
        {

        }
    }

    /**
     * Agrega la sentencia de borrado del indice de proceso si existe.
     *
     * @param con
     * @param sentences
     * @param tbSc
     * @param busEntId
     * @param envId
     * @param cubeId
     * @throws DogmaException
     */
    private void addDropProcessIndexScript(DBConnection con, Collection<String> sentences, String tbSc, Integer busEntId, Integer envId, Integer cubeId)
            throws DogmaException
    {
        int counter = 0;
        try
        {
            // comprobamos la base de datos en uso para generar el indice.
            if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                // Nothing is added to sentences when the index does not exist, so the collection
                // only ever holds drops that can succeed.
                if (DataBaseDAO.getBIInstance().existIndex(con, "ix_dwp_" + busEntId + "_" + envId + "_" + cubeId.intValue()))
                {
                    sentences.add("drop index " + "ix_dwp_" + busEntId + "_" + envId + "_" + cubeId.intValue());
                }
            }
            else if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                if (DataBaseDAO.getBIInstance().existIndex(con, "IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue()))
                {
                    sentences.add("drop INDEX " + "IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue());
                }
            }
            else
            {
                if (DataBaseDAO.getBIInstance().existIndex(con, "IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue()))
                {
                    sentences.add("drop INDEX " + tbSc + ".IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue());
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Agrega la sentencia de borrado del indice de entidad si existe.
     *
     * @param con
     * @param sentences
     * @param tbSc
     * @param busEntId
     * @param envId
     * @param cubeId
     * @throws DogmaException
     */
    private void addDropEntityIndexScript(DBConnection con, Collection<String> sentences, String tbSc, Integer busEntId, Integer envId, Integer cubeId) throws DogmaException
    {

        int counter = 0;
        String rootName = "IX_DWE_" + busEntId.intValue() + "_" + envId.intValue();

        String name = null;
        if (cubeId.intValue() < 0)
        {
            // A negative cube id loses its minus sign and gets a double underscore instead, so the
            // name stays a plain identifier and cannot collide with a positive id. For example,
            // busEntId 12, envId 3 and cubeId -7 give IX_DWE_12_3__7, while cubeId 7 gives
            // IX_DWE_12_3_7.
            name = rootName + "__" + cubeId.toString().replace("-", "");
        }
        else
        {
            name = rootName + "_" + cubeId.intValue();
        }
        try
        {
            // comprobamos la base de datos en uso para generar el indice.
            if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                // PostgreSQL folds unquoted identifiers to lowercase, so both the lookup and the
                // drop use the lowercase name.
                if (DataBaseDAO.getBIInstance().existIndex(con, name.toLowerCase()))
                {
                    sentences.add("drop index " + name.toLowerCase());
                }
            }
            else if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                if (DataBaseDAO.getBIInstance().existIndex(con, name))
                {
                    sentences.add("drop INDEX " + name);
                }
            }
            else
            {
                if (DataBaseDAO.getBIInstance().existIndex(con, name))
                {
                    // On databases other than PostgreSQL and Oracle, the drop statement is
                    // qualified with the tbSc schema name.
                    sentences.add("drop INDEX " + tbSc + "." + name);
                }
            }
        }
        catch (DAOException e)
        {
            throw new DogmaException(e);
        }

    }

    /**
     * Genera las sentencias de modificacion de columnas de una tabla para soportar los nuevos niveles de temporalidad
     * seleccionados.
     *
     * @param con
     * @param column
     * @param proattr
     * @param tbname
     * @param oldLevel
     * @param newLevel
     * @param schema
     * @return
     * @throws DAOException
     */
    private Collection<String> buildTimeColumnScripts(DBConnection con, String column, BDColumnVo proattr, String tbname, EntityDwColumnVo oldLevel, EntityDwColumnVo newLevel, BDSchemaVo schema)
            throws DAOException
    {
        Collection<String> result = new ArrayList<String>();
        try
        {
            // Each position of lvlTimeFlag drives one time level: 0 year, 1 semester, 2 trimester,
            // 3 month, 4 weekday, 5 day, 6 hour, 7 minute, 8 second. Both flags must be at least 9
            // characters long, or charAt throws StringIndexOutOfBoundsException. A column is only
            // added where the flag changed and the column is not already there. Columns are never
            // dropped here.
            if (oldLevel.getLvlTimeFlag().charAt(0) != newLevel.getLvlTimeFlag().charAt(0))
            {
                String columnName = column + "_YEAR";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, columnName);
                // The column counts as present under its exact name or its lowercase name, because
                // the database may report names in either case.
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(columnName)) || (columnas.contains(columnName.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + columnName.toUpperCase();
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }

            if (oldLevel.getLvlTimeFlag().charAt(1) != newLevel.getLvlTimeFlag().charAt(1))
            {
                String col = column + "_SEM";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeVarchar(schema.getType()) + "(50)");
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(2) != newLevel.getLvlTimeFlag().charAt(2))
            {
                String col = column + "_TRIM";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeVarchar(schema.getType()) + "(50)");
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(3) != newLevel.getLvlTimeFlag().charAt(3))
            {
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, column + "_MONTH");
                // Month and weekday each add two columns, a text column and a numeric _NUM column.
                // Each of the two is checked on its own.
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(column + "_MONTH")) || (columnas.contains(column.toLowerCase() + "_month"))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + column + "_MONTH";
                    result.add(script + " " + proattr.getTypeVarchar(schema.getType()) + "(50)");
                }
                columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, column + "_MONTH_NUM");
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(column + "_MONTH_NUM")) || (columnas.contains(column.toLowerCase() + "_month_num"))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + column + "_MONTH_NUM";
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(4) != newLevel.getLvlTimeFlag().charAt(4))
            {
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, column + "_WEEKDAY");
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(column + "_WEEKDAY")) || (columnas.contains(column.toLowerCase() + "_weekday"))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + column + "_WEEKDAY";
                    result.add(script + " " + proattr.getTypeVarchar(schema.getType()) + "(50)");
                }
                columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, column + "_WEEKDAY_NUM");
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(column + "_WEEKDAY_NUM")) || (columnas.contains(column.toLowerCase() + "_weekday_num"))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + column + "_WEEKDAY_NUM";
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(5) != newLevel.getLvlTimeFlag().charAt(5))
            {
                String col = column + "_DAY";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(6) != newLevel.getLvlTimeFlag().charAt(6))
            {
                String col = column + "_HOUR";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(7) != newLevel.getLvlTimeFlag().charAt(7))
            {
                String col = column + "_MIN";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            if (oldLevel.getLvlTimeFlag().charAt(8) != newLevel.getLvlTimeFlag().charAt(8))
            {
                String col = column + "_SEC";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, col);
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(col)) || (columnas.contains(col.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + col.toUpperCase();
                    result.add(script + " " + proattr.getTypeNumeric(schema.getType()));
                }
            }
            return result;
        }
        catch (DAOException e)
        {
            throw e;
        }
    }

}
