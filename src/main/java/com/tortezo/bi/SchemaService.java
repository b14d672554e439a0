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
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.UserData;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.VwDirectoryDAO;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.MdxQueryVo;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.XmlSchemaDefVo;
import com.talvalor.vo.custom.ProInstAttributeDataForBIVo;
import java.sql.Timestamp;
import java.util.Date;
import com.tortezo.security.SecurityFacade;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.VwDirectoryVo;
import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.util.StringUtil;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.bi.BIEngine;
import com.st.util.log.Log;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.tortezo.design.DesignFacade;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.dao.ParametersDAO;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.XMLTags;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;


/**
 * Servicio para la gestion de los esquemas de tablas de BI.
 */
class SchemaService
{

    /**
     * Shared instance created when the class loads and returned by getInstance. The class keeps no
     * mutable per-call state in fields, so one object serves every caller; the methods in this
     * file that call back into the service go through getInstance.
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
        // The filter is the fixed prefix, a '%' and the environment id; for example, envId 4 gives
        // DW_ENTITY_%_4. Each table name that getTables returns for it is dropped separately. This
        // method uses DataBaseDAO.getInstance and the connection it is handed, not the BI
        // instance.
        String dropTableSQL = "DW_ENTITY_%_" + envId.intValue();
        try
        {
            Collection<String> tableList = DataBaseDAO.getInstance().getTables(con, dropTableSQL);
            // A null or empty list means there is nothing to drop, and the method returns
            // normally. Tables are dropped one at a time, so a failure part way through leaves the
            // earlier ones already dropped.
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
            // Only the first failing drop is reported, wrapped so callers deal with DogmaException
            // alone.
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
        // Same routine as dropEntityTables, applied to the process attribute tables; for example,
        // envId 4 gives the filter DW_PROCESS_ATTS_%_4.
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
                // Sync type 1 is set just before synchronizeDB so that SchemaDAO persists the
                // schema in that mode. insertSchemaAndCube reads schema.getSchemaId() right after
                // this call to link the cube and the XML definition, so the id must be present on
                // the VO once synchronizeDB returns.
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
    private Collection<String> loadXmlSchemaDefParts(DBConnection con, Integer xmlSchemaDefId) throws DAOException
    {
        // Returns the stored XML definition as ordered string parts, exactly as the DAO yields
        // them. getXmlSchemaDef joins them into one document.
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
                // Schema scripts run only when the model holds at least one table. getAllScripts
                // produces the statements for the model, and each one goes to the BI DataBaseDAO
                // separately, in the order returned.
                if (bdSchemaVo != null && bdSchemaVo.getTables() != null && bdSchemaVo.getTables().size() > 0)
                {
                    Collection<String> scripts = bdSchemaVo.getAllScripts(con);
                    for (String script : scripts)
                    {
                        DataBaseDAO.getBIInstance().executeScripts(con, script, user);
                    }
                }

                // Listed BITablesVo rows are synchronized after the model scripts. Both callers in
                // this file pass null for this list, so only the model scripts run for them.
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
                // On any DAO failure, a DROP script is attempted for every table in the model,
                // including tables whose creation never ran. Errors from these drops are swallowed
                // so that the cleanup reaches every table, and the original failure is what the
                // caller sees.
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
                // The first DAOException from the create phase is the one rethrown, wrapped in
                // DogmaException.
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
            // A schema name already in use aborts with msgSchExi, with the name as the message
            // argument, before anything is written. Otherwise the VO is persisted with sync type
            // 4. updateSchemaAndCube reaches this method after renaming the schema to the cube
            // name, so a clash with another schema stops that update.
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
    private Integer checkSchemaDeletableById(DBConnection con, DBConnection biCon, Integer schemaId, String user) throws DogmaException
    {
        try
        {
            // Loads the schema together with its environment name, then applies the same rules as
            // checkDeleteSchema. syncSchemasDefinitions uses the returned code to stop before
            // removing a schema that cannot go.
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
        // Ids below 1000 return 1 at once, without looking at cubes. For example, schema 12 gives
        // 1, while schema 1500 goes on to the cube check.
        if (pSchemaVO.getSchemaId().intValue() < 1000)
        {
            return new Integer(1);
        }
        // Resultado por defecto.
        Integer result = new Integer(0);
        // Cubes are listed through getCubeList with the schema id. The loop stops at the first
        // cube that CubeService.checkDelete refuses and reports 2. No cubes, or only deletable
        // ones, leaves the default 0.
        Collection<CubeVo> schemaCubes = getCubeList(biCon, pSchemaVO.getSchemaId());
        if (schemaCubes != null && schemaCubes.size() > 0)
        {
            for (CubeVo cubeVo : schemaCubes)
            {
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
            // Any dependency row returned by WidgetDAO for the cube id makes the cube count as
            // used. A null or empty list counts as unused.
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
        // Cube and environment ids are read from whichever of the three owner types was passed.
        // Any other object leaves all three typed locals null, and the else branch below returns
        // true without touching the database.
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

        // An owner without a cube has nothing to remove, so the method returns true. True
        // therefore means removed or nothing to remove; only the widget check further down returns
        // false.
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
            // Without a supplied schema, the schema is looked up from the cube id. When that also
            // yields nothing, there is nothing to delete and the method returns true.
            if (pSchemaVo2 == null)
            {
                pSchemaVo2 = SchemaDAO.getInstance().getSchemaVoByCubeId(biCon, cubeId);
            }
            if (pSchemaVo2 == null) return true;

            // Uses the first cube of the schema. The schema must own at least one cube, since
            // next() on an empty iterator throws NoSuchElementException.
            CubeVo cube = SchemaDAO.getInstance().getAllCubes(biCon, pSchemaVo2.getSchemaId()).iterator().next();
            // Comprobamos que el cubo no está siendo usado por ningún widget.
            if (!isCubeUnused(con, cube))
            {
                // This false is returned before any write, so the caller can report the cube as in
                // use with all of its rows and tables intact.
                return false;
            }

            // Comprobamos que el esquema existe
            SchemaVo schemaAux = SchemaDAO.getInstance().getSchemaVo(biCon, pSchemaVo2.getSchemaId());
            if (schemaAux != null)
            {

                // Buscamos las funcionalidades que utilizan el cubo.
                Collection<FunctionalityVo> funcList = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(con, cube.getCubeId(), pSchemaVo2.getEnvId(), null, true, false, false);

                // Every functionality whose URL points at the cube is marked with sync type 5. Its
                // environment-profile and profile links are deleted before the functionality
                // itself is synchronized, so no link row is left referring to it. This repeats
                // synchronizeCubeFunctionalities inline, using the schema's environment id.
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
                // The cube is removed only after its views, XML definition and schema links are
                // gone, and the schema only after the cube. Each delete therefore runs after the
                // rows that reference it.
                CubeDAO.getInstance().synchronizeDB(biCon, cube, user);

                // Borramos el esquema
                pSchemaVo2.setEntitySyncType(5);
                SchemaDAO.getInstance().synchronizeDB(biCon, pSchemaVo2, user);

                // Quitamos la referencia al cubo de la entidad o proceso.
                if (entidad != null)
                {
                    // The owner loses its cube reference on the application connection. Columns
                    // and the fact table are then removed on the BI connection.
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
                    // DW column rows go before the table is dropped. Entities use
                    // EntityDwColumnDAO through deleteDwColumns, and processes and process
                    // definitions use ProcessDwColumnDAO.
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
                    // Fact tables are named after the owner id and then the environment id. For
                    // example, entity 15 in environment 2 drops DW_ENTITY_15_2, and process 8 in
                    // environment 2 drops DW_PROCESS_ATTS_8_2.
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
                // The scheduler key is a loader prefix plus the upper-cased cube name. Entities
                // use the entity prefix and both process owner types use the process prefix.
                if (entidad != null)
                {
                    name = "BI ENTITY LOADER " + cube.getCubeName().toUpperCase();
                }
                else if (process != null || proDefinitionVo != null)
                {
                    name = "BI PROCESS LOADER " + cube.getCubeName().toUpperCase();
                }
                if (name != null)
                {
                    // Keys are cut to 50 characters. The entity prefix is 17 characters, so cube
                    // names longer than 33 lose their tail; the process prefix is 18, leaving room
                    // for 32.
                    if (name.length() > 50)
                    {
                        name = name.substring(0, 50);
                    }
                    // removeSchedulerByKey does nothing when no scheduler matches the key, so a
                    // missing loader does not fail the removal.
                    removeSchedulerByKey(con, name, envId, user);
                }
                return true;
            }
            // Reached when the schema row had already vanished between the lookup and the
            // existence check. The caller still receives true.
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
                // The index name is IX_DWP_ followed by the three ids joined with underscores; for
                // example, 8, 2 and 1500 give IX_DWP_8_2_1500. On POSTGRES the name is looked up
                // and dropped in lower case. A DROP is queued only when the index exists, so the
                // script list never drops a missing index.
                if (DataBaseDAO.getBIInstance().existIndex(con, "ix_dwp_" + busEntId + "_" + envId + "_" + cubeId.intValue()))
                {
                    sentences.add("drop index " + "ix_dwp_" + busEntId + "_" + envId + "_" + cubeId.intValue());
                }
            }
            else if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                // ORACLE drops the upper-case name on its own.
                if (DataBaseDAO.getBIInstance().existIndex(con, "IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue()))
                {
                    sentences.add("drop INDEX " + "IX_DWP_" + busEntId + "_" + envId + "_" + cubeId.intValue());
                }
            }
            else
            {
                // Every other implementation qualifies the index with tbSc, which callers fill
                // with the fact table name, giving DROP INDEX table.IX_DWP_... as the last form.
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
        // The name is built from the three ids, and a negative last id is written after a double
        // underscore without its minus sign. For example, 5, 2 and 40 give IX_DWE_5_2_40, and 5, 2
        // and -3 give IX_DWE_5_2__3. updateDwEntityTable passes environment, entity and attribute
        // id in that order, matching the IX_DWE_ names that createDwEntityTable and its own index
        // loop build.
        String rootName = "IX_DWE_" + busEntId.intValue() + "_" + envId.intValue();

        String name = null;
        if (cubeId.intValue() < 0)
        {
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
                // POSTGRES folds unquoted identifiers to lower case, so the name is lowered both
                // for the existence check and in the DROP statement.
                if (DataBaseDAO.getBIInstance().existIndex(con, name.toLowerCase()))
                {
                    sentences.add("drop index " + name.toLowerCase());
                }
            }
            else if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
            {
                // ORACLE and the remaining implementations look the name up unchanged. Only the
                // last branch prefixes the table name.
                if (DataBaseDAO.getBIInstance().existIndex(con, name))
                {
                    sentences.add("drop INDEX " + name);
                }
            }
            else
            {
                if (DataBaseDAO.getBIInstance().existIndex(con, name))
                {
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
        // Returns only ADD statements, and only for levels whose flag differs between the old and
        // new column. A level that was switched off gets no DROP here, and its column stays in the
        // table.
        Collection<String> result = new ArrayList<String>();
        try
        {
            // lvlTimeFlag holds one character per level. Positions 0 to 8 are read in the order
            // year, semester, trimester, month, weekday, day, hour, minute and second, as the
            // column suffixes show. Both flag strings must have at least nine characters, or
            // charAt throws StringIndexOutOfBoundsException.
            if (oldLevel.getLvlTimeFlag().charAt(0) != newLevel.getLvlTimeFlag().charAt(0))
            {
                String columnName = column + "_YEAR";
                Collection<String> columnas = DataBaseDAO.getBIInstance().getTableColumnsAsString(con, tbname, columnName);
                // The column is added only when the table lacks it in both the given spelling and
                // lower case, so switching a level off and on again does not yield a second ADD. A
                // null or empty lookup result counts as missing.
                if (columnas == null || columnas.size() == 0 || !((columnas.contains(columnName)) || (columnas.contains(columnName.toLowerCase()))))
                {
                    String script = "ALTER TABLE " + tbname + " ADD " + columnName.toUpperCase();
                    // Year, month number, weekday number, day, hour, minute and second columns use
                    // the numeric type for the schema's database type. Semester, trimester, month
                    // name and weekday name use varchar(50).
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
                // Month produces two columns, _MONTH for the name and _MONTH_NUM for the number,
                // each checked on its own. These two, like the weekday pair, keep column as given
                // instead of upper-casing it.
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
            // The weekday level works like the month level: a text _WEEKDAY column and a numeric
            // _WEEKDAY_NUM column, each added only if missing.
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
            // An empty list means no changed level needed a new column. updateDwEntityTable then
            // does not force a reload for this column.
            return result;
        }
        catch (DAOException e)
        {
            throw e;
        }
    }

    /**
     * Process-column counterpart of buildTimeColumnScripts. It compares the same nine flag
     * positions between the old and new ProcessDwColumnVo, applies the same existence checks and
     * uses the same types. updateDwProcessTable calls it when a date dimension keeps its attribute
     * but changes levels.
     */
    public Collection<String> getUpdateDateLevelsScripts(DBConnection conn, String newDimensionId, 
            BDColumnVo baseColumn, String dwTableName, ProcessDwColumnVo oldColumn, 
            ProcessDwColumnVo newColumn, BDSchemaVo schemaVo) throws DAOException{
       Collection<String> scripts = new ArrayList<String>();
       try{
           // A changed character at position 0 means the year level was switched. The ADD is
           // produced only if the table still lacks the column, whichever way the switch went.
           if(oldColumn.getLvlTimeFlag().charAt(0) != newColumn.getLvlTimeFlag().charAt(0)){
               /*
                * Como me fijo si yo agregue me tengo que fijar si dos tipos del mismo dim atributo tienen
                * el flag activo entoces solo nec que uno cree la columna
                */
               String columnName = newDimensionId + "_YEAR";
               Collection<String> cols = DataBaseDAO.getBIInstance().
                        getTableColumnsAsString(conn,dwTableName,columnName);
               // A null or empty lookup, or a list with neither spelling of the name, leads to an
               // ADD. A failed or empty metadata query therefore produces a statement for the
               // column.
               if(cols == null || cols.size() == 0 || (!cols.contains(columnName) &&
                       !cols.contains(columnName.toLowerCase()))){
                    String query = "ALTER TABLE " + dwTableName + " ADD " + columnName.toUpperCase();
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
           // The month pair is checked twice against the table, once for the name and once for the
           // number, so either one can be added while the other already exists.
           if(oldColumn.getLvlTimeFlag().charAt(3) != newColumn.getLvlTimeFlag().charAt(3)){
               Collection<String> cols = DataBaseDAO.getBIInstance().
                       getTableColumnsAsString(conn,dwTableName,newDimensionId + "_MONTH" );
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
           // Statements come out in level order from year to second. The caller appends them after
           // the base column changes.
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
        // Returns DROP statements for every level whose flag is set in the given column's
        // lvlTimeFlag. This suits removing a date dimension or the old column when its attribute
        // changes.
        Collection<String> scripts = new ArrayList<String>();
        EntityDwColumnVo entCol = null;
        ProcessDwColumnVo procCol = null;
        String table;
        if(newColumn instanceof EntityDwColumnVo){
            entCol = (EntityDwColumnVo)newColumn;
            // Entity columns target DW_ENTITY_ and process columns DW_PROCESS_ATTS_, followed by
            // instanceId and then processTemplateId. updateDwEntityTable passes envId and then
            // idBusEnt, giving DW_ENTITY_<entity>_<env>. Any other object type returns null rather
            // than an empty list.
            table = "DW_ENTITY_"+instanceId + "_" + processTemplateId;
        }else if(newColumn instanceof ProcessDwColumnVo){
            procCol = (ProcessDwColumnVo)newColumn;
            table = "DW_PROCESS_ATTS_"+instanceId + "_" + processTemplateId;
        }else{
            return null;
        }
        // The base name is upper-cased before each suffix. Month and weekday each emit two DROPs,
        // so a column with all nine levels set produces eleven statements.
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_YEAR)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_YEAR");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_YEAR)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_YEAR");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_SEMESTER)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_SEMESTER)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_TRIMESTER)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_TRIM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_TRIMESTER)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_TRIM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_MONTH)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH_NUM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_MONTH)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MONTH_NUM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_WEEKDAY)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY_NUM");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_WEEKDAY)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY");
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_WEEKDAY_NUM");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_DAY)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_DAY");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_DAY)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_DAY");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_HOUR)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_HOUR");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_HOUR)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_HOUR");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_MIN)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MIN");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_MIN)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_MIN");
        }
        if(entCol != null && EntityDwColumnVo.getFlagValue(entCol.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_SEC)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEC");
        }else if(procCol != null && ProcessDwColumnVo.getFlagValue(procCol.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_SEC)){
            scripts.add("ALTER TABLE " + table + " DROP COLUMN " + baseColumnName.toUpperCase() + "_SEC");
        }
       return scripts;
    }

	/**
	 * Determina los ALTER TABLE que se deben ejecutar para agregar los diferentes
	 * niveles de tiempos requeridos en una columna.
	 *
	 * @param vsDBConnection DBConnection
	 * @param originalTableName String
	 * @param aoVo Object
	 * @param newColumnName String
	 * @param vSchemaVo BDSchemaVo
	 * @return Collection
	 * @throws DAOException de acceso a datos
	 */
	private Collection<String> buildTimeColumnAlterStatements(final DBConnection vsDBConnection, final String originalTableName, final Object aoVo, final String newColumnName, final BDSchemaVo vSchemaVo) throws DAOException {

		// Unlike buildTimeColumnScripts, this looks only at the flags currently set, so it suits a
		// date dimension that is new or whose attribute changed. Each flagged level gets an ADD
		// only when the table lacks that column in both spellings. An object of neither column
		// type leaves both VOs null and returns an empty list.
		Collection<String> columnAlterStatements = new ArrayList<String>();
		Collection<String> columnsList = null;
		// The helper column is used only to read type names for vSchemaVo.getType(). Its own
		// fields are never set.
		BDColumnVo columnHelper = new BDColumnVo();
		EntityDwColumnVo entityColumnVo = null;
		ProcessDwColumnVo processColumnVo = null;
		int iIndexYear = 0;
		int iIndexSem = 0;
		int iIndexTrim = 0;
		int iIndexMonth = 0;
		int iIndexDay = 0;
		int iIndexWDay = 0;
		int iIndexHour = 0;
		int iIndexMinuteSecond = 0;
		int iIndexSecond = 0;

		//-- Posiciones de cada nivel de tiempo dentro de los flags de la columna
		if (aoVo instanceof EntityDwColumnVo) {
			// Entity and process columns use the same positions, so only the VO that was cast
			// decides which getFlagValue is consulted.
			entityColumnVo = (EntityDwColumnVo) aoVo;
			iIndexYear = 0;
			iIndexSem = 1;
			iIndexTrim = 2;
			iIndexMonth = 3;
			iIndexWDay = 4;
			iIndexDay = 5;
			iIndexHour = 6;
			// Minutes use flag position 7 and seconds use position 8.
			iIndexMinuteSecond = 7;
			iIndexSecond = 8;
		} else if (aoVo instanceof ProcessDwColumnVo) {
			processColumnVo = (ProcessDwColumnVo) aoVo;
			iIndexYear = 0;
			iIndexSem = 1;
			iIndexTrim = 2;
			iIndexMonth = 3;
			iIndexWDay = 4;
			iIndexDay = 5;
			iIndexHour = 6;
			iIndexMinuteSecond = 7;
			iIndexSecond = 8;
		}

		try {

			//-- Columna Year
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexYear)) {
				//-- validar que la tabla tenga la columna _YEAR
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_YEAR");
				// For example, newColumnName ATT_2_1500 with the year flag set and no
				// ATT_2_1500_YEAR column gives ALTER TABLE <table> ADD ATT_2_1500_YEAR, followed
				// by the numeric type.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_YEAR") || columnsList.contains((newColumnName + "_YEAR").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_YEAR " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexYear)) {
				//-- validar que la tabla tenga la columna _YEAR
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_YEAR");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_YEAR") || columnsList.contains((newColumnName + "_YEAR").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_YEAR " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna Sem
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexSem)) {
				//-- validar que la tabla tenga la columna _SEM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEM") || columnsList.contains((newColumnName + "_SEM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEM " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexSem)) {
				//-- validar que la tabla tenga la columna _SEM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEM") || columnsList.contains((newColumnName + "_SEM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEM " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
			}

			//-- Columna Trim
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexTrim)) {
				//-- validar que la tabla tenga la columna _TRIM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_TRIM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_TRIM") || columnsList.contains((newColumnName + "_TRIM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_TRIM " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexTrim)) {
				//-- validar que la tabla tenga la columna _TRIM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_TRIM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_TRIM") || columnsList.contains((newColumnName + "_TRIM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_TRIM " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
			}

			//-- Columna Month
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexMonth)) {
				//-- validar que la tabla tenga la columna _MONTH
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MONTH");
				// The month name and month number columns are checked separately, so a table that
				// already has one of them gets only the other.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MONTH") || columnsList.contains((newColumnName + "_MONTH").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_MONTH " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
				//-- validar que la tabla tenga la columna _MONTH_NUM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MONTH_NUM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MONTH_NUM") || columnsList.contains((newColumnName + "_MONTH_NUM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_MONTH_NUM " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexMonth)) {
				//-- validar que la tabla tenga la columna _MONTH
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MONTH");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MONTH") || columnsList.contains((newColumnName + "_MONTH").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_MONTH " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
				//-- validar que la tabla tenga la columna _MONTH_NUM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MONTH_NUM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MONTH_NUM") || columnsList.contains((newColumnName + "_MONTH_NUM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_MONTH_NUM " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna WeekDay
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexWDay)) {
				//-- validar que la tabla tenga la columna _WEEKDAY
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_WEEKDAY");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_WEEKDAY") || columnsList.contains((newColumnName + "_WEEKDAY").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_WEEKDAY " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
				//-- validar que la tabla tenga la columna _WEEKDAY_NUM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_WEEKDAY_NUM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_WEEKDAY_NUM") || columnsList.contains((newColumnName + "_WEEKDAY_NUM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_WEEKDAY_NUM " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexWDay)) {
				//-- validar que la tabla tenga la columna _WEEKDAY
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_WEEKDAY");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_WEEKDAY") || columnsList.contains((newColumnName + "_WEEKDAY").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_WEEKDAY " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
				//-- validar que la tabla tenga la columna _WEEKDAY_NUM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_WEEKDAY_NUM");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_WEEKDAY_NUM") || columnsList.contains((newColumnName + "_WEEKDAY_NUM").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_WEEKDAY_NUM " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna Day
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexDay)) {
				//-- validar que la tabla tenga la columna _DAY
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_DAY");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_DAY") || columnsList.contains((newColumnName + "_DAY").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_DAY " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexDay)) {
				//-- validar que la tabla tenga la columna _DAY
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_DAY");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_DAY") || columnsList.contains((newColumnName + "_DAY").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_DAY " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}
			//-- Columna Hour
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexHour)) {
				//-- validar que la tabla tenga la columna _HOUR
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_HOUR");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_HOUR") || columnsList.contains((newColumnName + "_HOUR").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_HOUR " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexHour)) {
				//-- validar que la tabla tenga la columna _HOUR
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_HOUR");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_HOUR") || columnsList.contains((newColumnName + "_HOUR").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_HOUR " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna MIN
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexMinuteSecond)) {
				//-- validar que la tabla tenga la columna _MIN
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MIN");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MIN") || columnsList.contains((newColumnName + "_MIN").toLowerCase()))) {
					// Only the minute statement upper-cases newColumnName. The other levels write
					// it as given.
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName.toUpperCase() + "_MIN " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexMinuteSecond)) {
				//-- validar que la tabla tenga la columna _MIN
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MIN");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MIN") || columnsList.contains((newColumnName + "_MIN").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName.toUpperCase() + "_MIN " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna SEC
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexSecond)) {
				//-- validar que la tabla tenga la columna _SEC
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEC");
				// _SEC is requested from its own flag position, independently of _MIN.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEC") || columnsList.contains((newColumnName + "_SEC").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEC " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexSecond)) {
				//-- validar que la tabla tenga la columna _SEC
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEC");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEC") || columnsList.contains((newColumnName + "_SEC").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEC " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			// Statements follow the fixed level order. Callers append them after the statement for
			// the base column.
			return columnAlterStatements;
		} catch (DAOException e) {
			throw e;
		}
	}

	private void insertEntityCubeRows(DBConnection correspondingConn,
			DBConnection dwConn,
			HashMap<Integer, HashMap<String, Object>> attTypesCache,
			Integer cubeId, Collection<EntityDwColumnVo> selectedColumns,
			Integer busEntId, UserData ud) throws DogmaException {
		try {
			int i = 0;
			// Progress is i*100/size with integer division; for example, 3 instances report 0, 33
			// and 66, and 100 is never reported from inside the loop. Callers pass a non-empty
			// map, so size is never zero here.
			int size = attTypesCache.size();
			Iterator<Integer> iterator = attTypesCache.keySet().iterator();
			while (iterator.hasNext()) {
				Integer busEntInstId = iterator.next();
				HashMap<String, Object> attTypes = attTypesCache
						.get(busEntInstId);
				// The user busClass, which the scheduled and queue loaders set on their UserData,
				// gets no progress or status updates.
				if (!("busClass".equals(ud.getUserId()))) {
					ud.setStatusProgress((i * 100) / size);
					ud.setStatusMessage(LabelManager
							.getName("msgLoaingCubeData"));
				}

				// These three lists stay aligned: position i of each describes one column, its
				// value and its type code.
				Collection<String> columns = new ArrayList<String>();
				Collection<Object> values = new ArrayList<Object>();
				Collection<String> types = new ArrayList<String>();
				String attName = null;
				String infoKey = null;
				for (EntityDwColumnVo entityDwColumnVo : selectedColumns) {
					if (entityDwColumnVo.getDwName() != null
							&& entityDwColumnVo.getAttId() != null) {
						// dwType 1 reads the value under attId_D and any other dwType under
						// attId_M, matching how the value maps are keyed when they are built.
						if (1 == entityDwColumnVo.getDwType()) {
							infoKey = entityDwColumnVo.getAttId().toString()
									+ "_D";
						} else {
							infoKey = entityDwColumnVo.getAttId().toString()
									+ "_M";
						}

						// Columns marked with sync type 5 are left out of the row entirely.
						if (entityDwColumnVo.getEntitySyncType() != 5) {
							if ("S".equals(entityDwColumnVo.getAttType())) { // Alfanumerics
								// A missing text value is sent as the literal string null with
								// type S, instead of a Java null.
								if (attTypes.get(infoKey) == null) {
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									// When two selected columns resolve to the same name, only the
									// first adds a value and later ones are skipped, which keeps
									// the three lists aligned.
									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add("null");
										types.add("S");
									}
								} else if (attTypes.get(infoKey) instanceof String) {
									String newInfo = (String) attTypes
											.get(infoKey);
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add(newInfo);
										types.add("S");
									}
								}
							} else if ("N".equals(entityDwColumnVo.getAttType())) { // Numeric
																					// values
								if (attTypes.get(infoKey) == null) {
									// For numeric attributes a missing value becomes 0 with type
									// I. Integer values keep type I, Double values type D, and
									// values that arrive as text are sent with type S.
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add(0);
										types.add("I");
									}
								} else if (attTypes.get(infoKey) instanceof Integer) {
									Integer newInfo = (Integer) attTypes
											.get(infoKey);
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add(newInfo);
										types.add("I");
									}
								} else if (attTypes.get(infoKey) instanceof Double) {
									Double newInfo = (Double) attTypes
											.get(infoKey);
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add(newInfo);
										types.add("D");
									}
								} else if (attTypes.get(infoKey) instanceof String) {
									String newInfo = (String) attTypes
											.get(infoKey);
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION)
										attName += "_DIM";
									else
										attName += "_MSR";

									if (!columns.contains(attName)) {
										columns.add(attName);
										values.add(newInfo);
										types.add("S");
									}
								}
							} else if ("D".equals(entityDwColumnVo.getAttType())) { // Dates
								// Date columns get no _DIM suffix, and measures get _MSR.
								// addEntityDateColumns then appends the date and any level columns
								// for the value, or the defaults when it is null.
								if (attTypes.get(infoKey) == null) {
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE)
										attName += "_MSR";
									addEntityDateColumns(entityDwColumnVo,
											attName, null, columns, values,
											types);
								} else if ((attTypes.get(infoKey) instanceof java.util.Date)
										|| (attTypes.get(infoKey) instanceof java.sql.Timestamp)) {
									// Only Date or Timestamp values are used. A value of any other
									// class adds nothing for this column, and the column is left
									// out of the row.
									java.util.Date newInfo = (java.util.Date) attTypes
											.get(infoKey);

									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE)
										attName += "_MSR";

									addEntityDateColumns(entityDwColumnVo,
											attName, newInfo, columns, values,
											types);
								}

							}
						}
					}
				}

				// adding unique column ids
				columns.add("BUS_ENT_INST_ID");
				// The instance id is the last value of every row, typed I, so each DW row can be
				// traced back to its instance.
				values.add(busEntInstId);
				types.add("I");

				// One insert per instance, issued immediately. A DAO failure stops the loop with
				// the earlier rows already written.
				SchemaDAO.getInstance().insertEntityCubeData(dwConn, cubeId,
						busEntId, columns, values, types);

				i++;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private void addEntityDateColumns(EntityDwColumnVo selecColVo,
			String attName, java.util.Date newInfo, Collection<String> columns,
			Collection<Object> values, Collection<String> types) {
		// Appends the date column and, for dimensions, one or two columns for each flagged time
		// level. A name already present is skipped, so the three lists keep growing in step.
		String suffix = "";
		Calendar date = Calendar.getInstance();
		// A null value still fills the base column, with the constant date from the code. The
		// level columns then get 0 or the text null instead of parts of that date.
		if (newInfo != null)
			date.setTime(newInfo);
		else
			date.setTime(new java.util.Date("1900/01/01"));
		// The helper VO is used only for its semester and quarter calculations.
		DwProcessVo dwProcessHelper = new DwProcessVo();
		// The base column gets a copy truncated to midnight of the same day, so 3:45:10 PM
		// becomes 0:00:00. The hour, minute and second columns below read the full value.
		Calendar day = (Calendar) date.clone();
		// HOUR is the 12-hour field, so AM_PM must also be set to AM for the truncated copy to
		// land on midnight rather than noon.
		day.set(Calendar.AM_PM, Calendar.AM);
		day.set(Calendar.HOUR, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		suffix = attName;
		if (!columns.contains(suffix)) {
			columns.add(suffix);
			values.add(day.getTime());
			types.add("T");
		}

		// Measure date columns stop after the base column. Only dimension columns get level
		// columns.
		if (selecColVo.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
			// Dimension
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR)) { // Year
				suffix = attName + "_YEAR";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.YEAR));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER)) { // Semester
				suffix = attName + "_SEM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					// Semester and quarter text come from the DwProcessVo helpers. Month and
					// weekday names come from DateUtil; the null case writes the text null with
					// type S.
					if (newInfo != null)
						values.add(dwProcessHelper.getSemester(date));
					else
						values.add("null");
					types.add("S");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER)) { // Trimestre
				suffix = attName + "_TRIM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(dwProcessHelper.getQuarter(date));
					else
						values.add("null");
					types.add("S");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH)) { // Month
				suffix = attName + "_MONTH";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getMonthAsString(date));
					else
						values.add("null");
					types.add("S");
				}
				suffix = attName + "_MONTH_NUM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getDateMonth(date.getTime()));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY)) { // Day
				suffix = attName + "_WEEKDAY";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getDayAsString(date));
					else
						values.add("null");
					types.add("S");
				}
				suffix = attName + "_WEEKDAY_NUM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					// DAY_OF_WEEK follows Calendar numbering, Sunday 1 to Saturday 7; for example,
					// a Wednesday stores 4.
					if (newInfo != null)
						values.add(date.get(Calendar.DAY_OF_WEEK));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY)) { // Date
				suffix = attName + "_DAY";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.DAY_OF_MONTH));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR)) { // Hour
				suffix = attName + "_HOUR";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					// HOUR_OF_DAY is the 24-hour field; for example, 3:45 PM stores 15, although
					// the base column holds midnight.
					if (newInfo != null)
						values.add(date.get(Calendar.HOUR_OF_DAY));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN)) { // Minute
				suffix = attName + "_MIN";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.MINUTE));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC)) { // Seconds
				suffix = attName + "_SEC";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.SECOND));
					else
						values.add(0);
					types.add("I");
				}
			}
		}
	}

	private void addProcessDateColumns(ProcessDwColumnVo selecColVo,
			String attName, java.util.Date newInfo, Collection<String> columns,
			Collection<Object> values, Collection<String> types) {
		String suffix = "";
		// Same layout as addEntityDateColumns, for process attribute rows built by
		// insertProcessCubeData2.
		Calendar date = Calendar.getInstance();
		if (newInfo != null)
			date.setTime(newInfo);
		else
			date.setTime(new java.util.Date("1900/01/01"));
		DwProcessVo dwProcessHelper = new DwProcessVo();
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.AM_PM, Calendar.AM);
		day.set(Calendar.HOUR, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		// Unlike the entity version, this method adds _MSR itself for measures, so callers pass
		// the bare column name. The level columns below exist only for dimensions, so they never
		// carry the suffix.
		if (selecColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_MEASURE) {
			attName += "_MSR";
		}
		suffix = attName;
		if (!columns.contains(suffix)) {
			columns.add(suffix);
			values.add(day.getTime());
			types.add("T");
		}
		
		if (selecColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
			// Dimension
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_YEAR)) { // Year
				suffix = attName + "_YEAR";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.YEAR));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_SEMESTER)) { // Semester
				suffix = attName + "_SEM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(dwProcessHelper.getSemester(date));
					else
						values.add("null");
					types.add("S");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_TRIMESTER)) { // Trimestre
				suffix = attName + "_TRIM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(dwProcessHelper.getQuarter(date));
					else
						values.add("null");
					types.add("S");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_MONTH)) { // Month
				suffix = attName + "_MONTH";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getMonthAsString(date));
					else
						values.add("null");
					types.add("S");
				}
				suffix = attName + "_MONTH_NUM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getDateMonth(date.getTime()));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_WEEKDAY)) { // Day
				suffix = attName + "_WEEKDAY";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(DateUtil.getDayAsString(date));
					else
						values.add("null");
					types.add("S");
				}
				suffix = attName + "_WEEKDAY_NUM";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.DAY_OF_WEEK));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_DAY)) { // Date
				suffix = attName + "_DAY";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.DAY_OF_MONTH));
					else
						values.add(0);
					types.add("I");
				}
			}
			// Hour, minute and second read the full, untruncated calendar, so they keep the time
			// of day that the base column drops.
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_HOUR)) { // Hour
				suffix = attName + "_HOUR";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.HOUR_OF_DAY));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_MIN)) { // Minute
				suffix = attName + "_MIN";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.MINUTE));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(ProcessDwColumnVo.FLAG_LVL_SEC)) { // Seconds
				suffix = attName + "_SEC";
				if (!columns.contains(suffix)) {
					columns.add(suffix);
					if (newInfo != null)
						values.add(date.get(Calendar.SECOND));
					else
						values.add(0);
					types.add("I");
				}
			}
		}
	}

	private void deleteDwColumns(DBConnection conn, Integer cub_id,
			Integer busEntId, String iden) throws DogmaException {
		try {
			// Forwards its three arguments in order to EntityDwColumnDAO.removeDwColumns and wraps
			// DAO failures.
			EntityDwColumnDAO.getInstance().removeDwColumns(conn, cub_id,
					busEntId, iden);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Mark in synchronized database as no longer valid (sync type 5) all
	 * functionalities related to a cube, and delete their profile and
	 * environment profile links.
	 * 
	 * @param dbconn
	 * @param cubeId
	 * @param conId
	 * @param iden
	 * @throws DogmaException
	 */
	private void synchronizeCubeFunctionalities(DBConnection dbconn,
			Integer cubeId, Integer conId, String iden) throws DogmaException {
		try {
			Collection vos = FunctionalityDAO.getInstance()
					.getAllFuncByCubeIdInUrl(dbconn, cubeId, conId, null, true,
							false, false);
			// A null or empty list means the cube has no functionalities to remove. For each one,
			// the profile and environment-profile links are deleted before the functionality is
			// synchronized, as in deleteCubeForOwner; removeSchema passes its envId as conId.
			if (vos != null && vos.size() > 0) {
				Iterator itVos = vos.iterator();
				while (itVos.hasNext()) {
					FunctionalityVo vo = (FunctionalityVo) itVos.next();
					vo.setEntitySyncType(5);
					EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(
							dbconn, vo.getFncId());
					PrfFuncionalityDAO.getInstance().deleteAllFncId(dbconn,
							vo.getFncId());
					FunctionalityDAO.getInstance().synchronizeDB(dbconn, vo,
							iden);
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Mark in synchronized database all cubes functionalities as no longer
	 * valid. Include also delete all profile functionalities and
	 * EnvironmentProfile functionalities related.
	 * 
	 * @param dbconn
	 * @param cubes
	 * @param conId
	 * @param iden
	 * @throws DogmaException
	 */
	private void synchronizeCubesFunctionalities(DBConnection dbconn,
			Collection<CubeVo> cubes, Integer conId, String iden)
			throws DogmaException {
		// A null or empty cube list is a no-op. Otherwise cubes are processed in order, and the
		// first failure stops the remaining ones.
		if (cubes != null && cubes.size() > 0) {
			Iterator itCubes = cubes.iterator();
			while (itCubes.hasNext()) {
				CubeVo cubeVo = (CubeVo) itCubes.next();
				synchronizeCubeFunctionalities(dbconn, cubeVo.getCubeId(),
						conId, iden);
			}
		}
	}

	private void synchronizeCubesViews(DBConnection dbconn,
			Collection<CubeVo> cubes, String iden) throws DogmaException {
		// Applies synchronizeCubeViews to each cube in turn; a null or empty list does nothing.
		if (cubes != null && cubes.size() > 0) {
			Iterator itCubes = cubes.iterator();
			while (itCubes.hasNext()) {
				CubeVo cubeVo = (CubeVo) itCubes.next();
				synchronizeCubeViews(dbconn, cubeVo.getCubeId(), iden);
			}
		}
	}

	private void synchronizeCubeViews(DBConnection dbconn, Integer cubeId,
			String iden) throws DogmaException {
		try {
			// For every view of the cube, its MDX query parts are marked with sync type 5, then
			// its properties are deleted, then the view itself is marked. The directories of the
			// cube go last, after every view they held.
			Collection vwCubes = CubeViewDAO.getInstance().getCubeViewsList(
					dbconn, cubeId);
			Iterator vwCubesIt = vwCubes.iterator();
			while (vwCubesIt.hasNext()) {
				CubeViewVo cubeViewVo = (CubeViewVo) vwCubesIt.next();
				Collection lMdxQueryVo = MdxQueryDAO.getInstance()
						.getMdxQueryVOs(dbconn, cubeViewVo.getVwId());
				Iterator lMdxQueryVoIt = lMdxQueryVo.iterator();
				while (lMdxQueryVoIt.hasNext()) {
					MdxQueryVo mqVo = (MdxQueryVo) lMdxQueryVoIt
							.next();
					// Every stored part of a split query is synchronized on its own, so long
					// queries saved by saveMdxQuery lose all their parts.
					mqVo.setEntitySyncType(5);
					MdxQueryDAO.getInstance().synchronizeDB(dbconn,
							mqVo, iden);
				}
				VwPropertiesDAO.getInstance().deleteVwProperties(dbconn,
						cubeViewVo.getVwId());
				cubeViewVo.setEntitySyncType(5);
				CubeViewDAO.getInstance()
						.synchronizeDB(dbconn, cubeViewVo, iden);
			}
			// Directories are deleted by cube id once no view refers to them any more.
			VwDirectoryDAO.getInstance().deleteVwDirectories(dbconn, cubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns false when another column, one with a different entityDwColumnId, uses the same
	 * attribute id. For example, columns 10 and 11 on attribute 1500 make it not unique for column
	 * 10. updateDwEntityTable drops the old column only when this returns true, so a shared
	 * attribute keeps its column.
	 */
	private boolean isEntityAttributeUnique(Integer attId,
			Integer colPropertieId, Collection<EntityDwColumnVo> automaticCubes) {
		Iterator<EntityDwColumnVo> itAutomaticCubes = automaticCubes.iterator();
		EntityDwColumnVo aux = null;
		while (itAutomaticCubes.hasNext()) {
			aux = itAutomaticCubes.next();
			if (aux.getAttId().intValue() == attId
					&& aux.getEntityDwColumnId().intValue() != colPropertieId)
				return false;
		}
		return true;
	}

	/**
	 * Process twin of isEntityAttributeUnique, comparing processDwColumnId instead.
	 */
	private boolean isProcessAttributeUnique(Integer attId,
			Integer colPropertieId, Collection<ProcessDwColumnVo> automaticCubes) {
		Iterator<ProcessDwColumnVo> itAutomaticCubes = automaticCubes
				.iterator();
		ProcessDwColumnVo aux = null;
		while (itAutomaticCubes.hasNext()) {
			aux = itAutomaticCubes.next();
			if (aux.getAttId().intValue() == attId
					&& (aux.getProcessDwColumnId().intValue() != colPropertieId))
				return false;
		}
		return true;
	}

	// Returns 1 when the table exists, -1 otherwise
	private int checkTableExists(DBConnection dwConn, String tableName)
			throws DogmaException {
		// Returns 1 only when the list holds exactly the given name. getTables may return other
		// names as well, but contains needs an exact, case-sensitive entry.
		try {
			Collection tables = DataBaseDAO.getBIInstance().getTables(dwConn,
					tableName);
			if (tables != null && tables.size() != 0
					&& tables.contains(tableName)) {
				return 1;
			} else {
				return -1;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private Integer getProcessIdFromCube(DBConnection conn, Integer busEntId,
			Integer cubeId) throws DogmaException {
		try {
			// Returns null when no process is tied to the cube. hasDataLoadedForProCube turns that
			// into 23.
			ProcessVo process = ProcessDAO.getInstance().getProVoFromCubeId(
					conn, busEntId, cubeId);
			if (process == null)
				return null;
			else
				return process.getProId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

    /**
     * Builds a map from process instance id to that instance's attribute values. Each value is
     * keyed by attribute id plus _D for dimension columns (dwType 1) or _M otherwise. Rows are
     * grouped by runs of the same proInstId, so rows of one instance must arrive together; an id
     * that reappears after another one replaces its earlier map.
     */
    private HashMap<Integer, HashMap<String, Object>> loadProcessAttributeMap(DBConnection connection,
			DBConnection biConnection, Integer schemaId, Integer entityId, Integer proId, Collection<ProcessDwColumnVo> dwColumns,
			Integer envId) throws DogmaException {
        HashMap<Integer, HashMap<String, Object>> proAttValueMap = new HashMap<Integer, HashMap<String, Object>>();
        Integer proInstIdLoaded = null;
        try {
        	Collection attributeValues = ProInstAttributeDAO.getInstance().getValForLoadProcCbeData(connection,
        			biConnection, schemaId, entityId, proId, envId, dwColumns);
        	// Holds the values of the instance currently being read. It is stored into
        	// proAttValueMap when the instance id changes and once more after the loop.
        	HashMap mapDWAtt = new HashMap();
        	if (attributeValues != null && attributeValues.size() > 0) {
        		Iterator itAttValue = attributeValues.iterator();
        		ProInstAttributeDataForBIVo valBIVo = (ProInstAttributeDataForBIVo) itAttValue.next();
        		// The first row is handled before the loop to seed proInstIdLoaded. Every row
        		// carries one value, checked as date, then number, then text, and the first
        		// non-null one wins.
        		if (valBIVo != null) {
        			proInstIdLoaded = valBIVo.getProInstId();
        			if (valBIVo.getDteValue() != null) {
        				Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        				while (itDwDef.hasNext()) {
        					ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        					// One attribute can feed several DW columns, so its value is written
        					// under every key that those columns need.
        					if (1 == dimension.getDwType().intValue()) {
        						mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getDteValue());
        					} else {
        						mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getDteValue());
        					}
        				}
        			} else if (valBIVo.getNumValue() != null) {
        				Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        				while (itDwDef.hasNext()) {
        					ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        					if (1 == dimension.getDwType().intValue()) {
        						Integer enMapId = dimension.getEntMapId();
        						if (enMapId != null) { // translate the instance id to the instance's value
        							try {
        								// Numbers are truncated with intValue before the lookup;
        								// for example, 42.9 looks up instance 42. An unknown
        								// instance leaves no entry, so the row later gets the
        								// default null or 0 for that column.
        								Double instanceId = valBIVo.getNumValue();
        								BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(connection,
        										envId, enMapId, new Integer(instanceId.intValue()));
        								if (instance != null) { 
        									mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        								}
        							} catch (Exception e) {
        								// Any failure during the lookup, including a DAO error, is
        								// reported as msgCbeDefInconsistence naming the attribute.
        								// The original exception is not kept.
        								AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        								ArrayList labels2 = new ArrayList();
        								labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        								throw new DogmaException("msgCbeDefInconsistence", labels2);
        							}
        						} else {
        							// Unmapped dimensions keep the raw Double, which
        							// insertProcessCubeData2 writes with type D.
        							mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getNumValue());
        						}
        					} else {
        						mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getNumValue());
        					}
        				}
        			} else if (valBIVo.getStrValue() != null) {
        				Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        				while (itDwDef.hasNext()) {
        					ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        					if (1 == dimension.getDwType().intValue()) {
        						Integer enMapId = dimension.getEntMapId();
        						if (enMapId != null) { // translate the instance id to the instance's value
        							try {
        								// Text on an entity-mapped dimension is parsed as a number
        								// first, so non-numeric text ends in the same
        								// inconsistency error as a failed lookup.
        								Double instanceId = new Double(valBIVo.getStrValue());
        								BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(connection,
        										envId, enMapId, new Integer(instanceId.intValue()));
        								if (instance != null) {
        									mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        								}
        							} catch (Exception e) {
        								ArrayList labels2 = new ArrayList();
        								AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        								labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        								throw new DogmaException("msgCbeDefInconsistence", labels2);
        							}
        						} else {
        							mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getStrValue());
        						}
        					} else {
        						mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getStrValue());
        					}
        				}
        			}
        			// Remaining rows repeat the same three-way value handling, either adding to
        			// the current instance or starting a new one.
        			while (itAttValue.hasNext()) {
        				valBIVo = (ProInstAttributeDataForBIVo) itAttValue.next();
        				// Loads the column information
        				if (proInstIdLoaded.intValue() == valBIVo.getProInstId().intValue()) {
        					// A row of the same instance adds to the current map. A later value
        					// for the same key overwrites the earlier one.
        					if (valBIVo.getDteValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getDteValue());
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getDteValue());
        							}
        						}
        					} else if (valBIVo.getNumValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								Integer enMapId = dimension.getEntMapId();
        								if (enMapId != null) { // translate the instance id to the instance's value
        									try {
        										Double instanceId = valBIVo.getNumValue();
        										BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
        												connection, envId, enMapId, new Integer(instanceId.intValue()));
        										if (instance != null) {
        											mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        										}
        									} catch (Exception e) {
        										AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        										ArrayList labels2 = new ArrayList();
        										labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        										throw new DogmaException("msgCbeDefInconsistence", labels2);
        									}
        								} else {
        									mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getNumValue());
        								}
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getNumValue());
        							}
        						}
        					} else if (valBIVo.getStrValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								Integer enMapId = dimension.getEntMapId();
        								if (enMapId != null) { // translate the instance id to the instance's value
        									try {
        										Double instanceId = new Double(valBIVo.getStrValue());
        										BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
        												connection, envId, enMapId, new Integer(instanceId.intValue()));
        										if (instance != null) {
        											mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        										}
        									} catch (Exception e) {
        										ArrayList labels2 = new ArrayList();
        										AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        										labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        										throw new DogmaException("msgCbeDefInconsistence", labels2);
        									}
        								} else {
        									mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getStrValue());
        								}
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getStrValue());
        							}
        						}
        					}
        				} else {
        					// The finished map is stored before the new instance starts. This
        					// branch and the final put below are the only places that store a map.
        					proAttValueMap.put(proInstIdLoaded, mapDWAtt);
        					mapDWAtt = new HashMap();
        					proInstIdLoaded = valBIVo.getProInstId();
        					if (valBIVo.getDteValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getDteValue());
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getDteValue());
        							}
        						}
        					} else if (valBIVo.getNumValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								Integer enMapId = dimension.getEntMapId();
        								if (enMapId != null) { // translate the instance id to the instance's value
        									try {
        										Double instanceId = valBIVo.getNumValue();
        										BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
        												connection, envId, enMapId, new Integer(instanceId.intValue()));
        										if (instance != null) {
        											mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        										}
        									} catch (Exception e) {
        										AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        										ArrayList labels2 = new ArrayList();
        										labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        										throw new DogmaException("msgCbeDefInconsistence", labels2);
        									}
        								} else {
        									mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getNumValue());
        								}
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getNumValue());
        							}
        						}
        					} else if (valBIVo.getStrValue() != null) {
        						Iterator itDwDef = getColumnsForAttId(dwColumns, valBIVo.getAttId()).iterator();
        						while (itDwDef.hasNext()) {
        							ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDwDef.next();
        							if (1 == dimension.getDwType().intValue()) {
        								Integer enMapId = dimension.getEntMapId();
        								if (enMapId != null) { // translate the instance id to the instance's value
        									try {
        										Double instanceId = new Double(valBIVo.getStrValue());
        										BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(
        												connection, envId, enMapId, new Integer(instanceId.intValue()));
        										if (instance != null) {
        											mapDWAtt.put(valBIVo.getAttId() + "_D", instance.getAttValueCmb());
        										}
        									} catch (Exception e) {
        										ArrayList labels2 = new ArrayList();
        										AttributeVo att = AttributeDAO.getInstance().getAttributeVo(connection, envId, valBIVo.getAttId());
        										labels2.add(LabelManager.getName("msgInMapAttribute") + att.getAttName());
        										throw new DogmaException("msgCbeDefInconsistence", labels2);
        									}
        								} else {
        									mapDWAtt.put(valBIVo.getAttId() + "_D", valBIVo.getStrValue());
        								}
        							} else {
        								mapDWAtt.put(valBIVo.getAttId() + "_M", valBIVo.getStrValue());
        							}
        						}
        					}
        				}
        			}
        		}
        		// Stores the last run. proInstIdLoaded stays null only when the DAO returned
        		// nothing usable, and the result is then an empty map.
        		if (proInstIdLoaded != null) {
        			proAttValueMap.put(proInstIdLoaded, mapDWAtt);
        		}
        	}
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return proAttValueMap;
    }

    /**
     * Returns every DW column bound to the attribute. One attribute may feed both a dimension and
     * a measure column, so several can match; columns without an attribute id are skipped.
     */
    private Collection<ProcessDwColumnVo> getColumnsForAttId(Collection<ProcessDwColumnVo> dwColumns, Integer attId) {
        Collection dwColumnsForAttId = new ArrayList();
        Iterator itDw = dwColumns.iterator();
        while (itDw.hasNext()) {
            ProcessDwColumnVo dimension = (ProcessDwColumnVo) itDw.next();
            if (dimension.getAttId() != null && dimension.getAttId().intValue() == attId.intValue()) {
            	dwColumnsForAttId.add(dimension);
            }
        }

        return dwColumnsForAttId;
    }

	/**
	 * Inserts one DW_PROCESS_ATTS row per map entry. For every configured column with attribute id
	 * 1000 or above that is not marked with sync type 5, the value under attId_D or attId_M is
	 * appended under a name from getValidNameForProcessColumn plus _DIM or _MSR. Each row ends
	 * with PRO_ATTS_INST_ID.
	 */
	private void insertProcessCubeData2(DBConnection connection, DBConnection biConnection,
			HashMap<Integer, HashMap<String, Object>> proAttValueMap, Integer proId, Collection<ProcessDwColumnVo> dwColumns,
			Integer envId, UserData userData) throws DogmaException {
		try {
			// Keys and values of the map are walked in the same order
			Iterator itProInst = proAttValueMap.keySet().iterator();

			// Progress is counter*100/size; for example, 5 entries report 0, 20, 40, 60 and 80.
			// Callers insert only non-empty maps, so size is never zero.
			int counter = 0;
			int attValuesSize = proAttValueMap.size();

			// Process data loading
			for (HashMap mapChildRows : proAttValueMap.values()) {

				// The scheduled and queue loaders pass userId busClass and get no progress
				// updates.
				if (!"busClass".equals(userData.getUserId())) {
					int advance = (counter * 100) / attValuesSize;
					userData.setStatusProgress(advance);
					userData.setStatusMessage(LabelManager.getName("msgLoadingCubeData"));
				}

				Collection colNames = new ArrayList();
				Collection colValues = new ArrayList();
				Collection colTypes = new ArrayList();

				Iterator itDwDef = dwColumns.iterator();
				String nameCol = null;

				ProcessDwColumnVo dimensionVo = null;
				while (itDwDef.hasNext()) { // process dimension definitions
					dimensionVo = (ProcessDwColumnVo) itDwDef.next();
					// Attribute ids below 1000 never reach the table. createDwProcessTable
					// likewise creates columns only for ids of 1000 and above.
					if (dimensionVo.getAttId() == null || dimensionVo.getAttId().intValue() < 1000) {
						continue;
					}

					String str = dimensionVo.getAttId().toString();
					// dwType 1 reads the _D key and every other type the _M key, matching
					// loadProcessAttributeMap.
					if (1 == dimensionVo.getDwType().intValue()) {
						// Dimension or measure
						str += "_D";
					} else {
						str += "_M";
					}

					// No values are copied for columns whose entity sync type is 5
					if (dimensionVo.getEntitySyncType() != 5) {
						if ("S".equals(dimensionVo.getAttType())) {
							if (mapChildRows.get(str) == null) {
								// The name uses envId as its first part; for example, environment
								// 3 and attribute 1500 give ATT_3_1500_DIM for a dimension.
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
								} else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
									colNames.add(nameCol);
									// A missing text value is sent as the string null with type S.
									colValues.add("null");
									colTypes.add("S");
								}
                            } else if (mapChildRows.get(str) instanceof String) {
								String recordValue = (String) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
                                    colNames.add(nameCol);
                                    colValues.add(recordValue);
                                    colTypes.add("S");
                                }
                            }
						} else if ("N".equals(dimensionVo.getAttType())) {
							if (mapChildRows.get(str) == null) {
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
									colNames.add(nameCol);
									// A missing numeric value is written as 0 with type I, not as
									// null.
									colValues.add(new Integer(0));
									colTypes.add("I");
								}
                            } else if (mapChildRows.get(str) instanceof Integer) {
								Integer recordValue = (Integer) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
                                    colNames.add(nameCol);
                                    colValues.add(recordValue);
                                    colTypes.add("I");
                                }
                            } else if (mapChildRows.get(str) instanceof Double) {
								Double recordValue = (Double) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
                                    colNames.add(nameCol);
                                    colValues.add(recordValue);
                                    colTypes.add("D");
                                }
                            } else if (mapChildRows.get(str) instanceof String) {
								// Text found under a numeric attribute comes from entity mapping
								// or raw text storage in loadProcessAttributeMap.
								String recordValue = (String) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
                                    colNames.add(nameCol);
                                    colValues.add(recordValue);
                                    // An entity-mapped dimension has a varchar column; other numeric columns parse the text.
                                    colTypes.add(dimensionVo.getEntMapId() != null && dimensionVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION ? "S" : "D");
                                }
                            }
						} else if ("D".equals(dimensionVo.getAttType())) {
							if (mapChildRows.get(str) == null) {
								// Date columns go through addProcessDateColumns, which adds _MSR
								// itself, so the bare name is passed here.
								addProcessDateColumns(dimensionVo, getValidNameForProcessColumn(envId, dimensionVo.getAttId()), null, colNames, colValues, colTypes);
                            } else if (mapChildRows.get(str) instanceof Date || mapChildRows.get(str) instanceof Timestamp) {
								Date recordValue = (Date) mapChildRows.get(str);
								addProcessDateColumns(dimensionVo, getValidNameForProcessColumn(envId, dimensionVo.getAttId()), recordValue, colNames, colValues, colTypes);
                            }
						}
					}
				}

				// The key iterator advances exactly once per values entry, so this id belongs to
				// mapChildRows. It must stay the only call to itProInst.next() in the loop, or ids
				// and rows fall out of step.
				Integer proInstId = (Integer) itProInst.next();
				colNames.add("PRO_ATTS_INST_ID");
				colValues.add(proInstId);
				colTypes.add("I");

				// Each row is inserted right away. A failure leaves the earlier rows of this call
				// in the table.
				SchemaDAO.getInstance().insertProcessCubeData(biConnection, proId, envId, colNames, colValues, colTypes);
				counter++;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }

	private Integer getAutoEnvSchemaId(DBConnection connection, String userId, String providerConnection, Integer proId)
			throws DogmaException {
		try {
			// syncSchemasDefinitions passes a schema name and description in the second and third
			// slots and the environment id last. A null result is treated there as not yet
			// created.
			Integer schemaId = SchemaDAO.getInstance().getAutoEnvSchema(connection, userId, providerConnection, proId);

			return schemaId;
        } catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private Integer getAutoAllEnvSchemaId(DBConnection connection, String userId, String providerConnection, Integer proId)
			throws DogmaException {
		try {
			// Global counterpart of getAutoEnvSchemaId, with the same argument pattern. Null again
			// means the global schema does not exist yet.
			Integer schemaId = SchemaDAO.getInstance().getAutoAllEnvSchema(connection, userId, providerConnection, proId);

			return schemaId;
        } catch (DAOException e) {
			throw new DogmaException(e);
		}
    }

	private void createPrenejSchema(DBConnection connection, DBConnection biConnection, Integer envId, Integer proId, String userId, boolean isGlobal)
			throws DogmaException {
		String fileContent;
		Integer schemaId;

		try {

			String name = null;
			String descriptionText = null;
			// Global and per-environment schemas share one template and differ in name,
			// description and placeholders. The environment id is written into the description,
			// which is exactly what syncSchemasDefinitions passes when it looks the schema up
			// later.
			if (isGlobal) {
				name = "SCHEMA-PRENEJ-GLOBAL";
				descriptionText = "Autogenerated global schema PRENEJ for envId=" + envId.intValue();
			} else {
				name = "SCHEMA-PRENEJ-OF_ENVIRONMENT";
				descriptionText = "Autogenerated environment schema PRENEJ for envId=" + envId.intValue();
			}

			// saveSchema persists with sync type 2 and returns the new id. That id keys the XML
			// definition and the cube.
			schemaId = saveSchema(biConnection, name, descriptionText, envId, "D", userId);

			// Process data view
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				// Any implementation other than POSTGRES uses the second template.
				fileContent = XmlSchemaDefVo.SCHEMA_PRENEJ_POSTGRES.toString();
			} else {
				// SqlOracle
				fileContent = XmlSchemaDefVo.SCHEMA_PRENEJ_SQLORACLE.toString();
			}
			// Per environment, @param0 becomes the cube label, @param1 a WHERE clause and @param2
			// an AND clause on ENV_ID; for example, envId 7 gives WHERE ENV_ID = 7 and AND ENV_ID
			// = 7. Global schemas get the all-environment label and blank both clauses.
			if (!isGlobal) {
				fileContent = fileContent.replace("@param0", "lblDwEnvPrEnEj")
						.replace("@param1", "WHERE ENV_ID = " + envId.intValue()).replace("@param2", " AND ENV_ID = " + envId.intValue());
			} else {
				fileContent = fileContent.replace("@param0", "lblDwAllEnvPrEnEj")
						.replace("@param1", "").replace("@param2", "");
			}

			// Stores the filled template as the definition of the new schema; the other builders
			// store theirs the same way.
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(biConnection, schemaId, fileContent, true);

		} catch (DAOException e) {
			// Only DAO errors from the schema and XML steps are wrapped here. The cube is then
			// built outside the try, and proId is handed on as the parent id, which
			// syncSchemasDefinitions fills with the parent schema id from its request.
			throw new DogmaException(e);
		}

		// Creates the cube of the new schema
		buildPrEnEjEnvironmentCube(connection, biConnection, schemaId, proId, envId, userId, isGlobal);
	}
	
	private static SchemaService oInstance = new SchemaService();

	private static final String MDX_TEMPLATE_01_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_02_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_03_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_06_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_07_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_08_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Delay].[All Status].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_09_ = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionTime]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	/**
	 * Task templates cross process and task members on the rows axis and read task measures, so
	 * they fit only the task cubes whose XML defines those dimensions.
	 */
	private static final String MDX_TEMPLATE_11_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Process Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_12_ = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionHours]},"
			+ "{[Process Start.Dates].[All Dates].Children}) ON COLUMNS,"
			+ "NON EMPTY Crossjoin({[Process.Process].[All Process].Children},"
			+ "{[Task.Task].[All Task].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_13_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Process Priority].[All Priority].Children}, {[Task Delay].[All Status].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_15_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Task Status].[All Status].Children}, {[Process Priority].[All Priority].Children}) ON ROWS "
			+ "from [@param0]";
	
	/**
	 * Build the Process Completion environment schema.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	pEnvironmentId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pParentCubeId
	 * 			Cubes folder instance.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobalSchema
	 * 			Global flag for this schema.
	 */
	private void buildPrCompSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try { 
			String schemaName;
			String schemaDye;
			// Same steps as createPrenejSchema with the PRCOMP names and templates. Here the cube
			// is built inside the try, and the implementation test is written the other way round,
			// though anything but POSTGRES still takes the first template.
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-PRCOMP-GLOBAL";
				schemaDye = "Autogenerated global schema PRCOMP for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-PRCOMP-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema PRCOMP for envId=" + pEnvironmentId.intValue();
			}
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);		
	
			String fileToWrite;
			
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_PRCOMP_SQLORACLE.toString();
			} else {
				fileToWrite = XmlSchemaDefVo.SCHEMA_PRCOMP_POSTGRES.toString();
			}

			// Placeholders work as in createPrenejSchema: an environment label plus two ENV_ID
			// clauses, or the global label with both clauses blank.
			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvPrComp");
				fileToWrite = fileToWrite.replace("@param1", "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvPrComp");
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);			

			// pParentCubeId reaches the cube builder as its parent id. createCubeFunctionalities
			// later uses it as the profile id.
			buildPrCompEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	private void buildTskPrEnEjSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try {
			String schemaName;
			String schemaDye;
			// TSKPRENEJ variant of the same pattern: name and description by scope, template by
			// implementation, placeholders, stored definition, then the cube.
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-TSKPRENEJ-GLOBAL";
				schemaDye = "Autogenerated global schema TSKPRENEJ for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-TSKPRENEJ-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema TSKPRENEJ for envId=" + pEnvironmentId.intValue();
			}
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);
			
			String fileToWrite;
			
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRENEJ_SQLORACLE.toString();
			} else {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRENEJ_POSTGRES.toString();
			}

			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvTskPrEnEj");
				fileToWrite = fileToWrite.replace("@param1", "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvTskPrEnEj");
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);

			// The cube builder receives the new schema id, so cube and views are linked to the
			// schema stored just above.
			buildTskPrEnEjEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	private void buildTskPrCompSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try {
			String schemaName;
			String schemaDye;
			// TSKPRCOMP variant. Its cube comes from createEnvironmentCube, which writes its MDX
			// inline instead of using the template constants.
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-TSKPRCOMP-GLOBAL";
				schemaDye = "Autogenerated global schema TSKPRCOMP for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-TSKPRCOMP-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema TSKPRCOMP for envId=" + pEnvironmentId.intValue();
			}			
			
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);
			
			String fileToWrite;
			
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRCOMP_SQLORACLE.toString();
			}else 
			{
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRCOMP_POSTGRES.toString();
				
			}
			
			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvTskPrComp");
				fileToWrite = fileToWrite.replace("@param1",  "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvTskPrComp");				
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}

			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);		
			
			// Any DAO failure in the cube step is wrapped here together with the schema steps.
			createEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);		
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a schema.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strSchemaName
	 * 			Schema name.
	 * @param 	strSchemaDesc
	 * 			Schema description.
	 * @param 	pEnvId
	 * 			Environment id to which this schema pertains.
	 * @param 	pSchFlagType
	 * 			Schema flag type.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private Integer saveSchema(DBConnection pConnection, String strSchemaName, String strSchemaDesc, 
			Integer pEnvId, String pSchFlagType, String pLoggedUser) throws DogmaException {
		SchemaVo vo = new SchemaVo();
		try {
			vo.setSchemaName(strSchemaName);
			vo.setSchemaDesc(strSchemaDesc);
			vo.setEnvId(pEnvId);
			vo.setFlagType(pSchFlagType);
			// Sync type 2 is set before persisting. The returned id is read back from the VO, so
			// synchronizeDB must fill it in for callers that key further rows on it.
			vo.setEntitySyncType(2);

			SchemaDAO.getInstance().synchronizeDB(pConnection, vo, pLoggedUser);

			return vo.getSchemaId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a cube.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strCubeName
	 * 			Cube name.
	 * @param 	strCubeDesc
	 * 			Cube description.
	 * @param 	strCubeTitle
	 * 			Cube title.
	 * @param 	pEnvId
	 * 			Environment id to which this cube pertains.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private CubeVo saveCube(DBConnection pConnection, String strCubeName, String strCubeDesc, 
			String strCubeTitle, Integer pEnvId, String strLoggedUser) throws DogmaException {
		CubeVo vo = new CubeVo();
		try {
			vo.setCubeName(strCubeName);
			vo.setCubeDesc(strCubeDesc);
			vo.setCubeTitle(strCubeTitle);
			vo.setEnvId(pEnvId);
			// The whole VO is returned so callers can read the generated cube id and the
			// description that createCubeFunctionalities turns into a title.
			vo.setEntitySyncType(2);
			
			CubeDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);
			
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Save a view directory (used to hold cube views).
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strVwDirName
	 * 			View directory name (label).
	 * @param 	pCubeId
	 * 			Cube id to which this view directory pertains.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private Integer saveVwDirectory(DBConnection pConnection, String strVwDirName, 
			Integer pCubeId, String strLoggedUser) throws DogmaException {
		VwDirectoryVo vo = new VwDirectoryVo();
		try {
			vo.setVwDirName(strVwDirName);
			vo.setCubeId(pCubeId);
			vo.setEntitySyncType(2);

			VwDirectoryDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);

			// The generated directory id becomes the parent of the default cube views.
			return vo.getVwDirId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a cube view (user defined queries are assigned to this view).
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strVwName
	 * 			Cube view name.
	 * @param 	pCubeId
	 * 			Cube id for this cube view.
	 * @param 	pViewDirId
	 * 			View directory to which pertains this cube view. View directory is a container
	 * for cube views.
	 * @param 	pInitialView
	 * 			Initial view flag, set it as 1 to be used as initial cube view.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private CubeViewVo saveCubeView(DBConnection pConnection, String strVwName, Integer pCubeId, 
			Integer pViewDirId, Integer pInitialView, String strLoggedUser) throws DogmaException {
		CubeViewVo vo = new CubeViewVo();
		try {
			vo.setVwName(strVwName);
			vo.setCubeId(pCubeId);
			vo.setParent(pViewDirId);
			// An initial-view flag of 1 marks the first default view; the builders pass 1 for one
			// view and 0 for the rest.
			vo.setInitialView(pInitialView);
			vo.setEntitySyncType(2);

			CubeViewDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);
			
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Save a Mdx Query from a cube view.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	pCubeViewId
	 * 			Cube view id to which pertains this query.
	 * @param 	pMdxQry
	 * 			Mdx query string.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 */
	private void saveMdxQuery(DBConnection pConnection, Integer pCubeViewId, String pMdxQry, 
			String pLoggedUser) throws DogmaException {
		/*
		 * Query is stored in numbered pieces while it is longer than 255 characters.
		 */
		String MDX_QRY_PART;
		try {
			// Worked example: a 600-character query is stored as part 1 with 254 characters, part
			// 2 with 254, and part 3 with the last 92. A 255-character query stays in one part,
			// and 256 characters give parts of 254 and 2.
			int partNum = 1;
			while (pMdxQry.length() > 255) {
				MDX_QRY_PART = pMdxQry.substring(0, 254);
				pMdxQry = pMdxQry.substring(254, pMdxQry.length());

				MdxQueryVo mdxVo = new MdxQueryVo();
				mdxVo.setCubeVwId(pCubeViewId);
				mdxVo.setPartNum(partNum);
				mdxVo.setMdxQryPart(MDX_QRY_PART);
				mdxVo.setEntitySyncType(2);				
				MdxQueryDAO.getInstance().synchronizeDB(pConnection, mdxVo, pLoggedUser);

				// Part numbers start at 1 and increase per row, so readers can rebuild the query
				// by joining parts in part order.
				partNum++;
			}
			/*
			 * This is the last part
			 */
			MdxQueryVo mdxVo = new MdxQueryVo();
			mdxVo.setCubeVwId(pCubeViewId);
			mdxVo.setPartNum(partNum);
			mdxVo.setMdxQryPart(pMdxQry);
			mdxVo.setEntitySyncType(2);
			// The remainder is always written as its own final row, even when it is short.
			MdxQueryDAO.getInstance().synchronizeDB(pConnection, mdxVo, pLoggedUser);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}		

	/**
	 * Build the PrEnEj cube of an environment, with its default views.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database. Commonly used for retrieve
	 * entities data.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	intSchemaId
	 * 			Schema id which is the parent of this cube.
	 * @param 	pParentId
	 * 			Parent id (folder id).
	 * @param 	pEnvIrId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobal
	 * 			Global flag for this cube.
	 */
	private void buildPrEnEjEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer intSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);

			String cubeName;
			String cubeDesc;
			String cubeTitle;

			// aux1 is the lblInEnvironment label with <TOK1> replaced by the environment name and
			// is used for global cubes. aux2 is the name in parentheses for per-environment ones;
			// for example, environment Sales gives (Sales).
			String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
			String aux2 = "(" + thisEnvVo.getEnvName() + ")";
			if (pGlobal) {
				// Cube names end with an underscore and the environment name, so each environment
				// gets its own cube name even for the global variant.
				cubeName  = "lblDwAllEnvPrEnEj" + "_" + thisEnvVo.getEnvName();
				cubeDesc  = "lblDwAllEnvPrEnEj " + aux1;
				cubeTitle = "lblDwAllEnvPrEnEj " + aux1;
			} else {
				cubeName  = "lblDwEnvPrEnEj" + "_" + thisEnvVo.getEnvName();
				cubeDesc  = "lblDwEnvPrEnEj " + aux2;
				cubeTitle = "lblDwEnvPrEnEj " + aux2;
			}
			// The cube is saved on the BI connection, linked to the schema, and given a
			// lblDefaultViews directory. Three views follow, each with one MDX query.
			CubeVo thisCubeVo = saveCube(pBIConnection, cubeName, cubeDesc, cubeTitle, pEnvIrId, pLoggedUser);

			SchemaDAO.getInstance().insertSchCube(pBIConnection, intSchemaId, thisCubeVo.getCubeId());

			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			// View 1 is the initial view (flag 1); views 3 and 4 are not. Each view's schema id is
			// set on the returned VO only, after it has been saved.
			CubeViewVo thisCubeViewVo1 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw1"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			thisCubeViewVo1.setSchemaId(intSchemaId);
			String MDX_QRY;
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_01_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_01_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo1.getVwId(), MDX_QRY, pLoggedUser);

			CubeViewVo thisCubeViewVo3 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw3"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo3.setSchemaId(intSchemaId);
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_02_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_02_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo3.getVwId(), MDX_QRY, pLoggedUser);

			CubeViewVo thisCubeViewVo4 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw4"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo4.setSchemaId(intSchemaId);
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_03_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_03_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo4.getVwId(), MDX_QRY, pLoggedUser);

			// The views fill slots 1, 3 and 4, and slots 2 and 5 stay null. The two flags mark the
			// functionalities as generated for one environment or for all of them.
			createCubeFunctionalities(pDBConnection, intSchemaId, pParentId, thisCubeVo, thisCubeViewVo1, null, 
					thisCubeViewVo3, thisCubeViewVo4, null, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);

			/*
			 * Grant read and write access to this cube.
			 */
			ObjAccessVo objAccessVo = new ObjAccessVo();
			objAccessVo.setEnvId(thisCubeVo.getEnvId());
			objAccessVo.setObjAccId(thisCubeVo.getCubeId());
			objAccessVo.setFlagValue(ObjAccessVo.FLAG_CUBE, true);
			objAccessVo.setPoolId(-1);
			objAccessVo.setObjAccReadOnly(1);
			objAccessVo.setObjAccReadWrite(1);
			objAccessVo.setEntitySyncType(2);
			ObjAccessDAO.getInstance().synchronizeDB(pDBConnection, objAccessVo, pLoggedUser);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	

	/**
	 * Build a Process Completion cube.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database. Commonly used for retrieve
	 * entities data.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	pSchemaId
	 * 			Schema id which is the parent of this cube.
	 * @param 	pParentId
	 * 			Parent id (folder id).
	 * @param 	pEnvIrId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobal
	 * 			Global flag for this cube.
	 */
	private void buildPrCompEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer pSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);
			
			CubeVo thisCubeVo;
			// Same sequence as buildPrEnEjEnvironmentCube with four views (6, 7, 9 and 10) and the
			// PRCOMP labels. No access row is written.
			if (!pGlobal) {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
				String aux2 = "(" + thisEnvVo.getEnvName() + ")";
				
				thisCubeVo = saveCube(pBIConnection, "lblDwEnvPrComp" + "_" + thisEnvVo.getEnvName(),
					"lblDwEnvPrComp " + aux2, "lblDwEnvPrComp " + aux2, pEnvIrId, pLoggedUser);
			} else {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());

				thisCubeVo = saveCube(pBIConnection, "lblDwAllEnvPrComp" + "_" + thisEnvVo.getEnvName(),
					"lblDwAllEnvPrComp " + aux1, "lblDwAllEnvPrComp " + aux1, pEnvIrId, pLoggedUser);
			}
			SchemaDAO.getInstance().insertSchCube(pBIConnection, pSchemaId, thisCubeVo.getCubeId());

			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			CubeViewVo thisCubeViewVo6 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw6"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			thisCubeViewVo6.setSchemaId(pSchemaId);
			String MDX_QRY6;
			if (!pGlobal) {
				MDX_QRY6 = MDX_TEMPLATE_06_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY6 = MDX_TEMPLATE_06_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo6.getVwId(), MDX_QRY6, pLoggedUser);

			CubeViewVo thisCubeViewVo7 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw7"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo7.setSchemaId(pSchemaId);
			String MDX_QRY7;
			if (!pGlobal) {
				MDX_QRY7 = MDX_TEMPLATE_07_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY7 = MDX_TEMPLATE_07_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo7.getVwId(), MDX_QRY7, pLoggedUser);

			// View 9 uses MDX_TEMPLATE_08_ and view 10 uses MDX_TEMPLATE_09_, so view and template
			// numbers part ways from here on.
			CubeViewVo thisCubeViewVo9 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw9"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo9.setSchemaId(pSchemaId);
			String MDX_QRY9;
			if (!pGlobal) {
				MDX_QRY9 = MDX_TEMPLATE_08_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY9 = MDX_TEMPLATE_08_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo9.getVwId(), MDX_QRY9, pLoggedUser);

			CubeViewVo thisCubeViewVo10 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw10"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo10.setSchemaId(pSchemaId);
			String MDX_QRY10;
			if (!pGlobal) {
				MDX_QRY10 = MDX_TEMPLATE_09_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY10 = MDX_TEMPLATE_09_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo10.getVwId(), MDX_QRY10, pLoggedUser);

			// Slots 1, 2, 4 and 5 are filled; slot 3 is null.
			createCubeFunctionalities(pDBConnection, pSchemaId, pParentId, thisCubeVo, thisCubeViewVo6, 
					thisCubeViewVo7, null, thisCubeViewVo9, thisCubeViewVo10, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	private void buildTskPrEnEjEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer pSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);
			
			CubeVo thisCubeVo;
			// Task variant with views 11, 12, 13 and 15, each using the template of the same
			// number. Slot 4 stays null.
			if (!pGlobal) {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
				String aux2 = "(" + thisEnvVo.getEnvName() + ")";
				
				thisCubeVo = saveCube(pBIConnection, "lblDwEnvTskPrEnEj" + "_" + thisEnvVo.getEnvName(),
						"lblDwEnvTskPrEnEj " + aux2, "lblDwEnvTskPrEnEj " + aux2, pEnvIrId, pLoggedUser);
			} else {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());

				thisCubeVo = saveCube(pBIConnection, "lblDwAllEnvTskPrEnEj" + "_" + thisEnvVo.getEnvName(),
						"lblDwAllEnvTskPrEnEj " + aux1, "lblDwAllEnvTskPrEnEj " + aux1, pEnvIrId, pLoggedUser);
			}
			SchemaDAO.getInstance().insertSchCube(pBIConnection, pSchemaId, thisCubeVo.getCubeId());

			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			CubeViewVo thisCubeViewVo11 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw11"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			thisCubeViewVo11.setSchemaId(pSchemaId);
			String MDX_QRY11;
			if (!pGlobal) {
				MDX_QRY11 = MDX_TEMPLATE_11_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY11 = MDX_TEMPLATE_11_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo11.getVwId(), MDX_QRY11, pLoggedUser);

			CubeViewVo thisCubeViewVo12 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw12"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo12.setSchemaId(pSchemaId);
			String MDX_QRY12;
			if (!pGlobal) {
				MDX_QRY12 = MDX_TEMPLATE_12_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY12 = MDX_TEMPLATE_12_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo12.getVwId(), MDX_QRY12, pLoggedUser);

			CubeViewVo thisCubeViewVo13 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw13"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo13.setSchemaId(pSchemaId);
			String MDX_QRY13;
			if (!pGlobal) {
				MDX_QRY13 = MDX_TEMPLATE_13_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY13 = MDX_TEMPLATE_13_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo13.getVwId(), MDX_QRY13, pLoggedUser);

			CubeViewVo thisCubeViewVo15 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw15"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo15.setSchemaId(pSchemaId);
			String MDX_QRY15;
			if (!pGlobal) {
				MDX_QRY15 = MDX_TEMPLATE_15_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY15 = MDX_TEMPLATE_15_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo15.getVwId(), MDX_QRY15, pLoggedUser);

			createCubeFunctionalities(pDBConnection, pSchemaId, pParentId, thisCubeVo, thisCubeViewVo11, 
					thisCubeViewVo12, thisCubeViewVo13, null, thisCubeViewVo15, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


 

  /**
   * Creates a cube for the given environment (or for all environments when
   * {@code forAllEnvs} is true) with three default cube views, and registers
   * the cube functionalities for the supplied profile in that environment.
   */
  private void createEnvironmentCube(DBConnection conn,
      DBConnection warehouseConn, Integer schId,
      Integer profId, Integer envId, String userId,
      boolean forAllEnvs) throws DogmaException {
        try {
          CubeVo newCube;
          CubeViewVo newVw1;
          CubeViewVo newVw2;
          CubeViewVo newVw3;
          EnvironmentVo envVo = SecurityFacade.getInstance().getEnvironment(
          conn, envId);
          String inEnv = LabelManager.getName("lblInEnvironment");
          inEnv = inEnv.replace("<TOK1>", envVo.getEnvName());
          // enVoLabel wraps the environment name in parentheses for the one-environment cube, and
          // inEnv serves the global one, as in the other cube builders.
          String enVoLabel = "(" + envVo.getEnvName() + ")"; // "(<envName>)"
          String cubeName;
          String cubeDesc;
          String cubeTitle;
          if(forAllEnvs) {
            cubeName = "lblDwAllEnvTskPrComp_" + envVo.getEnvName();
            cubeDesc = "lblDwAllEnvTskPrComp " + inEnv;
            cubeTitle = "lblDwAllEnvTskPrComp " + inEnv;
          } else { //One environment
            cubeName = "lblDwEnvTskPrComp_" + envVo.getEnvName();
            cubeDesc = "lblDwEnvTskPrComp " + enVoLabel;
            cubeTitle = "lblDwEnvTskPrComp " + enVoLabel;
          }
          newCube = saveCube(warehouseConn, cubeName,
          cubeDesc, cubeTitle, envId, userId);
          SchemaDAO.getInstance().insertSchCube(warehouseConn, schId,
          newCube.getCubeId());
          Integer defaultViewsId = saveVwDirectory(warehouseConn,
          "lblDefaultViews", newCube.getCubeId(), userId);
          newVw1 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw16"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(1),
                                    userId);
          newVw1.setSchemaId(schId);
          // The MDX is written inline here. @param0 becomes lblDwAllEnvTskPrComp or
          // lblDwEnvTskPrComp, the same labels that buildTskPrCompSchema writes into the XML
          // definition.
          String sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "{[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, "
          + "{[Task.Task].[All Task]}) ON ROWS from [@param0]";
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw1.getVwId(), sql, userId);
          newVw2 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw19"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(0),
                                    userId);
          newVw2.setSchemaId(schId);
          sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "Crossjoin({[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children},{[Task Delay].[All Status].Children})) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task]}) ON ROWS from [@param0]";
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw2.getVwId(), sql, userId);
          newVw3 = saveCubeView(warehouseConn,
          LabelManager.getName("mnuDwVw20"), newCube.getCubeId(),
          defaultViewsId, Integer.valueOf(0),
                                    userId);
          newVw3.setSchemaId(schId);
          sql = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, "
          + "{[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) "
          + "ON COLUMNS, NON EMPTY Crossjoin({[Task Pool.Task Pool].[All Pools].Children}, {[Task Delay].[All Status].Children}) "
          + "ON ROWS from [@param0]";
          if(forAllEnvs) {
            sql = sql.replace("@param0", "lblDwAllEnvTskPrComp");
          } else {
            sql = sql.replace("@param0", "lblDwEnvTskPrComp");
          }
          saveMdxQuery(warehouseConn, newVw3.getVwId(), sql, userId);
          // The three views go to slots 1, 4 and 5, leaving 2 and 3 null. profId is forwarded as
          // the profile for the environment-profile link.
          createCubeFunctionalities(conn, schId, profId, newCube,
          newVw1, null, null, newVw2, newVw3, envId, userId, !forAllEnvs,
          forAllEnvs);
        } catch(DAOException e) {
          throw new DogmaException(e);
        }
      }

  /**
   * Creates navigator and viewer functionalities for a cube and its initial views,
   * and registers them for a given environment and profile.
   */
  private void createCubeFunctionalities(DBConnection conn, Integer schId,
      Integer profId, CubeVo cube,
      CubeViewVo view1, CubeViewVo view2,
      CubeViewVo view3, CubeViewVo view4, CubeViewVo view5, Integer envId,
      String userId, boolean generatedForEnv,
      boolean generatedForAllEnvs) throws DogmaException {
        try {
          String fncTitle = cube.getCubeDesc();
          // Example: the description lblDwEnvPrEnEj (Sales) has '(' at index 15, so the label
          // before the space, lblDwEnvPrEnEj, is looked up with getToolTip and then space plus
          // (Sales) is appended. A description with no '(' after its first character is used
          // unchanged.
          if(fncTitle.indexOf("(") > 0) {
            fncTitle = LabelManager.getToolTip(fncTitle.substring(0,
            fncTitle.indexOf("(") - 1)) + " "
            + fncTitle.substring(fncTitle.indexOf("("), fncTitle.length());
          }
          // The navigator functionality is created under DW_QRY_NAV_FATHER_ID. The
          // environment-profile link is added only when existEnvPrfFnc finds none, so rebuilding
          // does not duplicate it.
          Integer cubeNFncId = CubeViewService.getInstance().createNewCubeFunctionality(
          conn, fncTitle, schId, cube.getCubeId(), userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs, "L", Parameters.DW_QRY_NAV_FATHER_ID);
          if(!EnvPrfFunctionalityDAO.getInstance().existEnvPrfFnc(conn,
          cubeNFncId, profId, envId)) {
            // The environment-profile row is synchronized with sync type 2 before the
            // functionality link is written with sync type 1.
            EnvProfileVo envProf = new EnvProfileVo();
            envProf.setEnvId(envId);
            envProf.setPrfId(profId);
            envProf.setEntitySyncType(2);
            EnvProfileDAO.getInstance().synchronizeDB(conn, envProf, userId);
            EnvPrfFunctionalityVo envPrfFnc = new EnvPrfFunctionalityVo();
            envPrfFnc.setEnvId(envId);
            envPrfFnc.setEntitySyncType(1);
            envPrfFnc.setPrfId(profId);
            envPrfFnc.setFncId(cubeNFncId);
            EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn,
            envPrfFnc, userId);
          }
          // A viewer menu under DW_QRY_VIEWER_FATHER_ID then receives one view functionality per
          // slot. Null slots are passed to createNewViewFunctionality as they are.
          Integer cubeVFncId = CubeViewService.getInstance().createNewMenuCubeForViews(conn, fncTitle, cube,
          Parameters.DW_QRY_VIEWER_FATHER_ID, userId, envId);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view1, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view2, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view3, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view4, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
          CubeViewService.getInstance().createNewViewFunctionality(conn, view5, cubeVFncId, userId, envId,
          false, false, generatedForEnv, generatedForAllEnvs);
        } catch(DAOException daoEx) {
          throw new DogmaException(daoEx);
        }
      }

  /**
   * Removes the scheduler matching the given key for the supplied owner, if any.
   */
  private void removeSchedulerByKey(DBConnection conn,
      String schKey, Integer own,
      String userId) throws DogmaException {
        // The owner is the environment id in deleteCubeForOwner. No match means there is nothing
        // to remove.
        SchBusClaActivityVo schVo = SecurityFacade.getInstance().getScheduler(
        conn, own, schKey);
        if (schVo != null) {
          SecurityFacade.getInstance().removeScheduler(conn, schVo, userId);
        }
      }

  private Collection<XmlSchemaDefVo> loadXmlSchemaDefVos(DBConnection conn,
          Integer schId) throws DogmaException {
    Collection<XmlSchemaDefVo> ret = null;
    try {
      // The definition rows come back as VOs so cloneXmlSchemaDef can copy them under new schema
      // ids.
      ret = XmlSchemaDefDAO.getInstance().getXmlSchemaDefVOs(conn, schId);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  private Collection<String> loadAllSchemaDefs(DBConnection conn) throws
          DogmaException {
    Collection<String> ret = null;
    try {
      // Every stored definition is returned as text, and getAllCbesMeasures parses each one.
      ret = XmlSchemaDefDAO.getInstance().getAllSchDef(conn);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  private String getDbImplementation(DBConnection dwConn, Integer dbConId,
          Integer envId) throws
          DogmaException {
    String dbImplementation = null;
    try {
      // Three cases: a null connection id uses the BI store's implementation, a positive id uses
      // the type of that stored connection, and zero or a negative id uses the application
      // database's implementation.
      if(dbConId == null) {
        dbImplementation = BIParameters.BIDB_IMPLEMENTATION;
      } else if(dbConId != null && dbConId > 0) {
        DbConnectionVo sqlVo = DbConnectionDAO.getInstance().getBIDbConnVo(
        dwConn, dbConId, envId);
        if(sqlVo != null) {
          // Only the three connection types checked here map to a name. An unknown connection or
          // type leaves null, which callers pass on to SchemaInfoVo.toXml.
          if(sqlVo.getDbConType().equals(DbConnectionVo.TYPE_ORACLE)) {
            dbImplementation = "ORACLE";
          } else if(sqlVo.getDbConType().equals(DbConnectionVo.TYPE_POSTGRE)) {
            dbImplementation = "POSTGRES";
          } else if(sqlVo.getDbConType().equals(DbConnectionVo.TYPE_SQLSERVER)) {
            dbImplementation = "SQLSERVER";
          }
        }
      } else {
        dbImplementation = Configuration.DB_IMPLEMENTATION;
      }
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return dbImplementation;
  }

  public void removeAllEntCubeData(DBConnection dwConn, Integer entId,
          Integer envId) throws DogmaException {
    try {
      //DW data (data warehouse for an instance of the entity) is erased only
      //when the DW structure has been created.
      String entTblName = "DW_ENTITY_" + entId + "_" + envId;
      // Example: entity 15 in environment 2 checks DW_ENTITY_15_2. removeAllEntityData receives
      // envId before entId, its own parameter order.
      if(checkTableExists(dwConn, entTblName) == 1) {
        removeAllEntityData(dwConn, envId, entId);
      }
    } catch(DogmaException dEx) {
      throw dEx;
    }
  }

  public NavigationVo getSchemaList(DBConnection connection,
          DBConnection dwConnection,
          Integer profId,
          Integer envId, SchemaFilterVo schemaFilterVo) throws DogmaException {

    try {
      NavigationVo ret = new NavigationVo();
      //Calculate current number of elements in the list
      int mCount = SchemaDAO.getInstance().getPagedListCount(dwConnection,
              profId, envId,
              schemaFilterVo);
      // The count query runs first, and the page is loaded only when NavigationVo reports data for
      // that count, so an empty result skips the second query.
      ret.setMaxCount(mCount);
      if(ret.hasDataInCount()) {
        Collection<SchemaVo> data = SchemaDAO.getInstance().getPagedList(
        dwConnection,
        profId, envId, schemaFilterVo);
        for(SchemaVo vo : data) {
          // Schemas live on the BI connection, so environment names are filled from the
          // application connection one schema at a time. A schema without an environment id keeps
          // no name.
          if(vo.getEnvId() != null) {
            vo.setEnvName(EnvironmentDAO.getInstance().getEnvNameById(connection, vo.getEnvId()));
          }
        }

        ret.setData(data);
      }
      return ret;
    } catch(Exception dgmaException) {
      // Any exception, runtime ones included, is wrapped in DogmaException.
      throw new DogmaException(dgmaException);
    }
  }

  public Collection<CubeVo> getCubeList(DBConnection conn,
          Integer envId) throws
          DogmaException {
    try {
      // checkDeleteSchema and cloneSchCube call this with a schema id in the second argument.
      return CubeDAO.getInstance().getAllCubes(conn, envId);
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
  }

  public String getXmlSchemaDef(DBConnection conn,
          Integer schId) throws DogmaException {
    String ret = null;
    try {
      Collection<String> coll = loadXmlSchemaDefParts(conn, schId);
      StringBuffer buff = new StringBuffer();
      // No stored parts gives an empty string, never null.
      if(coll != null) {
        for(String elem : coll) {
          buff.append(elem);
        }
      }
      ret = buff.toString();
    } catch(DAOException e) {
      throw new DogmaException(e);
    }
    return ret;
  }

  /**
   * The stored definition is parsed and written back with toXml(false), so the caller gets the XML
   * as SchemaInfoVo produces it rather than the stored text.
   */
  public String getXmlSchemaDef(DBConnection conn,
                                Integer schId,
                                boolean justSchema) throws DogmaException {
    SchemaParser parser = new SchemaParser();
    SchemaInfoVo infoVo = parser.parseSchemaLayout(getXmlSchemaDef(conn, schId));
    return infoVo.toXml(false);
  }

  public String updateSchemaAndCube(DBConnection conn, DBConnection dwConn, SchemaInfoVo schInfoVo,
      SchemaVo schVo,
      CubeVo cubeVo, UserData userVo, Collection<ProfileVo> profs,
      Integer envId,SchBusClaActivityVo schActVo,boolean profsModified,Collection<ObjAccessVo> c) throws
          DogmaException {
    // Returns null on success, or msgErrFacTabView when the view SQL fails its test; other
    // problems surface as DogmaException. The steps are: validate the SQL, rename or update the
    // schema, ensure the navigator and viewer functionalities, update the cube, replace the XML
    // when it changed, then sync profile links and object permissions.
    String errure = null;
    String schemaName = schVo.getSchemaName();
    String cubeName = cubeVo.getCubeName();

    int count = 0;


    Object tblName = null;
    try {
      CubeVo oldVo = CubeService.getInstance().getCube(conn, dwConn,
          cubeVo.getCubeId());
      // The stored title is read before any change, so functionality titles are rewritten only
      // when the title really differs.
      boolean changedTitle =
              !oldVo.getCubeTitle().equals(cubeVo.getCubeTitle());

      //Checking of the view: executing the sql
      if (schInfoVo.getCube(cubeVo.getCubeName()).getView() != null) {
        // The SQL is tested through CoreFacade with the schema's connection id and the cube's
        // environment. Any answer other than OK returns before any write, and the SQL is stored
        // XML-escaped only after it has passed.
        String userSql = schInfoVo.getCube(cubeVo.getCubeName()).getView().
            getSql().getValue();
        // With a cube id present, the environment comes from the schema instead of the envId
        // argument.
        Integer cubeEnvId = envId;
        if (cubeVo != null && cubeVo.getCubeId() != null) {
          cubeEnvId = schVo.getEnvId();
        }
        if (!"OK".equals(CoreFacade.getInstance().testCubeSql(schVo.getDbConId(),
            userSql, cubeEnvId))) {
          return "msgErrFacTabView";
        }

        String escapedSql = StringUtil.escapeXML(userSql);
        schInfoVo.getCube(cubeVo.getCubeName()).getView().getSql().setValue(
            escapedSql);
      }


      //Creación del Schema
      if (!schemaName.equals(cubeName)) {
        // A schema whose name differs from the cube name is renamed to the cube name and goes
        // through checkAndCreateSchema. That step fails with msgSchExi when another schema already
        // has the name.
        schVo.setSchemaName(cubeName);
        checkAndCreateSchema(dwConn, schVo, userVo.getUserId());
      }
      SchemaVo oldSchVo = SchemaService.getInstance().getSchema(conn,
          dwConn,
          schVo.getSchemaId());
      // The null-safe comparison treats two null connection ids as equal. Only a real change of
      // dbConId triggers the update with sync type 4.
      if (oldSchVo != null && !(oldSchVo.getDbConId() == null
          ? schVo.getDbConId() == null
          : oldSchVo.getDbConId().equals(schVo.getDbConId()))) {
        schVo.setEntitySyncType(4);
        SchemaDAO.getInstance().synchronizeDB(dwConn, schVo, userVo.getUserId());
      }

      //Creación del NFnc

      FunctionalityVo navFncVo = getCubeNavFunctionality(conn,
          cubeVo.getNFncId(), cubeVo.getCubeId(), envId);

      // A missing navigator functionality is created and reread through FunctionalityDAO. An
      // existing one is updated with sync type 3 only when the title changed.
      if (navFncVo == null) {//Creation
      Integer fncId = CubeViewService.getInstance().createNewCubeFunctionality(conn, cubeVo.getCubeTitle(),
            schVo.getSchemaId(), cubeVo.getCubeId(), userVo.getUserId(), envId,
            false, false, false, false, "L", Parameters.DW_QRY_NAV_FATHER_ID);
        navFncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn,
            fncId);
      } else if (changedTitle == true) { //Modification of title
          navFncVo.setFncTitle(cubeVo.getCubeTitle());
          navFncVo.setEntitySyncType(3);
          FunctionalityDAO.getInstance().synchronizeDB(conn, navFncVo,
              userVo.getUserId());
      }
      // The resolved functionality ids are stored on the cube, so updateCube writes them with the
      // other cube fields.
      cubeVo.setNFncId(navFncVo.getFncId());

      //Creación del VFnc
      FunctionalityVo viewFncVo = getCubeVwFunctionality(conn,
          cubeVo.getVFncId(), cubeVo.getCubeId(), envId);

      if (viewFncVo == null) { //Creation
      // The viewer functionality follows the same rule: create and reread when missing, retitle
      // only on a title change.
      Integer fncId = CubeViewService.getInstance().createNewMenuCubeForViews(conn,
            cubeVo.getCubeTitle(), cubeVo,
            Parameters.DW_QRY_VIEWER_FATHER_ID, userVo.getUserId(), envId);
        viewFncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn,
            fncId);
      } else if (changedTitle == true) { //Modification of title
          viewFncVo.setFncTitle(cubeVo.getCubeTitle());
          viewFncVo.setEntitySyncType(3);
          FunctionalityDAO.getInstance().synchronizeDB(conn, viewFncVo,
              userVo.getUserId());
      }
      cubeVo.setVFncId(viewFncVo.getFncId());
      CubeService.getInstance().updateCube(dwConn, cubeVo,
          schVo.getSchemaId(), userVo.getUserId());

      //Definition of the schema
      String oldSchema = "";
      // The stored parts are concatenated and cut to begin at '<SCHEMA', so anything before that
      // tag is left out of the comparison. A stored definition without the tag throws
      // StringIndexOutOfBoundsException.
      Iterator<String> it = XmlSchemaDefDAO.getInstance().getXmlSchemaDef(dwConn,
          schVo.getSchemaId()).iterator();
      while (it.hasNext()) {
        oldSchema += it.next();
      }
      oldSchema = oldSchema.substring(oldSchema.indexOf("<SCHEMA"));
      String dbImplementation = getDbImplementation(conn, schVo.getDbConId(),schVo.getEnvId());
      // The definition is replaced only when the new XML, rendered for the schema's database
      // implementation, differs. The delete runs first so the insert does not add to the old
      // parts.
      if (!oldSchema.equals(schInfoVo.toXml(dbImplementation))) {
        XmlSchemaDefDAO.getInstance().deleteSchema(dwConn, schVo.getSchemaId());
        XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(dwConn, schVo.getSchemaId(),
            schInfoVo.
            toXml(dbImplementation), true);
      }

      //Creation of the new profiles -> new NFcs

      tblName = null;

      Integer prfId = null;
      EnvPrfFunctionalityVo envPrfFnc = null;
      // Profiles bound to particular environments (prfAllEnv 0) get an environment link to the
      // navigator, written with sync type 2 without an existence check. Other profiles get a
      // profile link, added only when missing.
      for(ProfileVo profVo : profs) {
        prfId = profVo.getPrfId();
        if (profVo.getPrfAllEnv().intValue()==0) {
          envPrfFnc = new EnvPrfFunctionalityVo();
          envPrfFnc = new EnvPrfFunctionalityVo();
          envPrfFnc.setEntitySyncType(2);
          envPrfFnc.setEnvId(envId);
          envPrfFnc.setPrfId(prfId);
          envPrfFnc.setFncId(navFncVo.getFncId());
          EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFnc, userVo.getUserId());
        } else {
          if (!PrfFuncionalityDAO.getInstance().existPrfFnc(conn,
          navFncVo.getFncId(), prfId)) {
          PrfFuncionalityVo prfFuncionalityVo = new PrfFuncionalityVo();
          prfFuncionalityVo.setFncId(navFncVo.getFncId());
          prfFuncionalityVo.setPrfId(prfId);
          prfFuncionalityVo.setEntitySyncType(2);
          PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo, userVo.getUserId());
        }
        }
      }

      // Global profiles that are no longer selected lose the navigator functionality
      Collection<ProfileVo> profilesToRemove = SecurityFacade.getInstance().
            getGlobalCubeIdNavigatorProfiles(conn, cubeVo.getCubeId());
      PrfFuncionalityVo prfFuncionalityVo = null;
      // Global profiles still linked but absent from profs lose their link through sync type 5.
      // contains depends on how ProfileVo defines equality.
      for (ProfileVo profileVo : profilesToRemove) {
        if (!profs.contains(profileVo)) {
          prfFuncionalityVo = new PrfFuncionalityVo();
          prfFuncionalityVo.setFncId(navFncVo.getFncId());
          prfFuncionalityVo.setPrfId(profileVo.getPrfId());
          prfFuncionalityVo.setEntitySyncType(5);
          PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo,userVo.getUserId());
        }
      }


      //Deletion of the old profiles -> Deletion of the NFcs
      Collection<ProfileVo> envProfilesToRemove =
          SecurityFacade.getInstance().getEnvCubeIdNavigatorProfiles(conn,
          cubeVo.getCubeId());
      // Environment-bound profiles missing from profs have their links to this navigator
      // functionality deleted.
      for(ProfileVo profVo : envProfilesToRemove) {
       if (!profs.contains(profVo)) {
         EnvPrfFunctionalityDAO.getInstance().deleteAllByFncIdPrfId(conn,profVo.getPrfId(), navFncVo.getFncId());
       }
      }

      //Set the permissions per user or group
      Collection<ObjAccessVo> oldObjAccess = null;
      // Stored permissions for the cube are read with the constant 12 and compared with the
      // supplied list through DogmaUtil.compareCollections, given 2 and 5. Every VO it returns is
      // synchronized as is.
      oldObjAccess = ObjAccessDAO.getInstance().getPermissions(conn,
          schVo.getEnvId(),cubeVo.getCubeId(),Integer.valueOf(12));
      Collection<ObjAccessVo> coll = DogmaUtil.compareCollections(c,oldObjAccess,2,5);
      if (coll!=null){
        for(ObjAccessVo objVo:coll){
          ObjAccessDAO.getInstance().synchronizeDB(conn, objVo, userVo.getUserId());
        }
      }


    } catch(DAOException daoex) {
      throw new DogmaException(daoex);
    } catch(DogmaException dogmaex) {
      throw dogmaex;
    }
    // errure is never assigned after its declaration, so reaching this line means success.
    return errure;

  }

	/**
	 * Inserts a new Schema together with its Cube and a default View.
	 *
	 * @param dogmaConnection The Dogma's {@code DBConnection}
	 * 						 Database Connection
	 * @param biConnection
	 * @param xmlSchema The XML Schema definition
	 * @param schema The new Schema
	 * @param cube The new Cube
	 * @param userData The User action data
	 * @param prfList The Profiles List
	 * @return null on success, or the message key of the error
	 * @throws DogmaException
	 */
	public String insertSchemaAndCube(DBConnection dogmaConnection, DBConnection biConnection, SchemaInfoVo xmlSchema, SchemaVo schema, CubeVo cube,
		UserData userData, Collection<ProfileVo> prfList, Integer envCurrent, boolean firstSchemaCreated, boolean isNewEntity,
		boolean isNewProcess, Collection<ObjAccessVo> entDefaultProfiles) throws DogmaException {

		try {
			String resultMessage = null;

			// A failed SQL test returns msgErrFacTabView before any row is written, so no schema
			// or cube is left half created.
			if (xmlSchema.getCube(cube.getCubeName()).getView() != null) {
				String sql = xmlSchema.getCube(cube.getCubeName()).getView().getSql().getValue();
				// A cube with an id takes its environment from the schema; otherwise envCurrent is
				// used for the test.
				Integer envId = envCurrent;
				if (cube != null && cube.getCubeId() != null) {
					envId = schema.getEnvId();
				}
				String testSql = CoreFacade.getInstance().testCubeSql(schema.getDbConId(), sql, envId);
				if (!"OK".equals(testSql)) {
					resultMessage = "msgErrFacTabView";
					return resultMessage;
				}
				// As in updateSchemaAndCube, the SQL is escaped only after the test, so it is stored XML-safe.
				xmlSchema.getCube(cube.getCubeName()).getView().getSql().setValue(StringUtil.escapeXML(sql));
			}

			//Inserts new Schema
			createSchema(biConnection, schema, userData.getUserId());

			//Inserts new Cube
			CubeService.getInstance().insertCube(biConnection, cube, schema.getSchemaId(), userData.getUserId());

			// The XML is rendered for the implementation chosen from the schema's dbConId; for
			// example, no dbConId means the BI store's implementation.
			String dbImplementation = getDbImplementation(dogmaConnection, schema.getDbConId(), schema.getEnvId());

			//Inserts the new XML Schema Definition
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(biConnection, schema.getSchemaId(), xmlSchema.toXml(dbImplementation),
				true);

			//Defaults the new view
			CubeViewVo view = new CubeViewVo();
			// The default view is not saved here. insertFirstCubeView receives it together with
			// the default MDX from the schema info, the profile ids and the new-entity and
			// new-process flags.
			view.setVwName("Default view");
			view.setVwDesc("Default generated view");
			view.setSchemaId(schema.getSchemaId());
			view.setCubeId(cube.getCubeId());
			view.setInitialView(1);
			view.setRegUser(userData.getUserId());
			view.setEntitySyncType(1);

			String defaultMdxQry = xmlSchema.getDefaultMdxQry();

			Collection<Integer> prfIds = new ArrayList<Integer>();
			for (ProfileVo prf : prfList) {
				prfIds.add(prf.getPrfId());
			}

			CubeViewService.getInstance().insertFirstCubeView(dogmaConnection, biConnection, schema.getEnvId(), view,
				cube, defaultMdxQry, prfIds, userData.getUserId(), false, false, isNewEntity, isNewProcess);

			// Each supplied access row is pointed at the new cube and written with sync type 1.
			// The VOs passed in are changed in place.
			if (entDefaultProfiles != null && entDefaultProfiles.size() > 0) {
				for (ObjAccessVo objAccess2 : entDefaultProfiles) {
					objAccess2.setEntitySyncType(1);
					objAccess2.setObjAccId(cube.getCubeId());
					ObjAccessDAO.getInstance().synchronizeDB(dogmaConnection, objAccess2, userData.getUserId());
				}
			}

			// resultMessage is still null here, which tells the caller the insert succeeded.
			return resultMessage;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		}
	}

	/**
	 * Gets a Cube by Id
	 *
	 * @param dogmaConnection The Dogma's {@code DBConnection}
	 * 						 Database Connection
	 * @return CubeVo - The Cube
	 * @throws DogmaException
	 * @param cubeId - The Cube Id
	 */
	public CubeVo getCubeById(DBConnection dogmaConnection, Integer cubeId) throws DogmaException {
		// Any exception, not only DAO ones, is wrapped in DogmaException.
		try {
			return CubeDAO.getInstance().getCubeById(dogmaConnection, cubeId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets a Schema by it's Id
	 *
	 * @param dogmaConnection The Dogma's {@code DBConnection}
	 * 						 Database Connection
	 * @return SchemaVo - The Schema
	 * @throws DogmaException
	 * @param schId - The Schema Id
	 */
	public SchemaVo getSchema(DBConnection dogmaConnection, DBConnection biConnection, Integer schId) throws DogmaException {
		try {

			// The schema comes from the BI connection and the environment name from the
			// application one. An unknown id returns null.
			SchemaVo schema = SchemaDAO.getInstance().getSchemaVo(biConnection, schId);

			if (schema != null && schema.getEnvId() != null) {
				schema.setEnvName(EnvironmentDAO.getInstance().getEnvNameById(dogmaConnection, schema.getEnvId()));
			}
			return schema;

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public Collection<SchemaVo> getSchemasWithEnv(DBConnection dogmaConnection) throws DogmaException {
		try {
			return SchemaDAO.getInstance().getAllEnvSchemas(dogmaConnection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Lists all Schema definitions
	 *
	 * @param dogmaConnection The Dogma's {@code DBConnection}
	 * 						 Database Connection
	 * @return Collection - List of all Schema definitions
	 * @throws DogmaException
	 */
	public Collection<SchemaVo> getAllSchemas(DBConnection dogmaConnection) throws DogmaException {
		try {
			// Passing null as the environment id asks the DAO for the unfiltered list.
			return SchemaDAO.getInstance().getAllSchemas(dogmaConnection, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<SchemaVo> getAllSchemas(DBConnection dogmaConnection, Integer envId) throws DogmaException {
		try {
			return SchemaDAO.getInstance().getAllSchemas(dogmaConnection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Integer getSchemaId(DBConnection dogmaConnection, Integer envId) throws DogmaException {
		try {
			return SchemaDAO.getInstance().getSchemaId(dogmaConnection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes all process or entity cube and it's data
	 *
	 * @throws DogmaException
	 */
	public boolean deleteProcessOrEntityCubeData(DBConnection dogmaConnection, DBConnection biConnection, Object obj, Integer objAccessType,
		SchemaVo schema, SchBusClaActivityVo pcObj, String objName, String userId) throws DogmaException {
		try {
			// Delegates to deleteCubeForOwner with the given schema, or with null so the schema is
			// looked up from the cube. The result is false only when a widget still uses the cube,
			// and a DogmaException from the removal comes back wrapped in another DogmaException.
			return deleteCubeForOwner(dogmaConnection, biConnection, obj, schema, userId);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes the data-warehouse columns of a process
	 *
	 * @param dogmaConnection
	 * @param pcId
	 * @param envId
	 * @throws DogmaException
	 */
	public void removeProcessDwColumns(DBConnection dogmaConnection, Integer pcId, Integer envId, String userId) throws DogmaException {
		try {

			// Removes the DW column rows of one process in one environment; the fact table itself
			// is not touched here.
			ProcessDwColumnDAO.getInstance().removeDwColumns(dogmaConnection, pcId, envId, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}
	
	public void removeEnvProcessDwColumns(DBConnection dogmaConnection, Integer envId, String userId) throws DogmaException {
		try {

			// Environment-wide variant that removes the process DW column rows of every process in
			// the environment.
			ProcessDwColumnDAO.getInstance().removeEnvDwColumns(dogmaConnection, envId, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public void removeEnvEntityDwColumns(DBConnection dogmaConnection, Integer envId, String userId) throws DogmaException {
		try {

			// Environment-wide variant for entity DW column rows.
			EntityDwColumnDAO.getInstance().removeEnvDwColumns(dogmaConnection, envId, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes Schema including Cube
	 *
	 * @throws DogmaException
	 */
	public void removeSchemaByCube(DBConnection dogmaConnection, DBConnection biConnection, Integer cubeId, Integer envId, String userId)
		throws DogmaException {

		try {

			SchemaVo schema = SchemaDAO.getInstance().getSchemaVoByCubeId(biConnection, cubeId);

			// A cube without a schema leaves nothing to remove.
			if (schema != null) {
				this.removeSchema(dogmaConnection, biConnection, schema.getSchemaId(), envId, userId);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes Schema including its Cubes
	 *
	 * @throws DogmaException
	 */
	public void removeSchema(DBConnection dogmaConnection, DBConnection biConnection, Integer schemaId, Integer envId, String userId)
		throws DogmaException {

		try {

			SchemaVo sch = SchemaDAO.getInstance().getSchemaVo(biConnection, schemaId);

			if (sch == null)
				return; // já foi excluído

			// Order matters. Functionalities and their links go first on the application
			// connection, then views, the XML definition, schema-cube links, cubes and finally the
			// schema, each after the rows that reference it.
			Collection<CubeVo> cubes = SchemaDAO.getInstance().getAllCubes(biConnection, schemaId);

			synchronizeCubesFunctionalities(dogmaConnection, cubes, envId, userId);

			synchronizeCubesViews(biConnection, cubes, userId);

			XmlSchemaDefDAO.getInstance().deleteSchema(biConnection, schemaId);

			SchemaDAO.getInstance().deleteAllSchCube(biConnection, schemaId);

			if (cubes != null && cubes.size() > 0) {
				for (CubeVo cube : cubes) {
					cube.setEntitySyncType(5);
					CubeDAO.getInstance().synchronizeDB(biConnection, cube, userId);
				}
			}

			// The schema is reloaded through getSchema, with its environment name, just before it
			// is marked; the removal is its last write.
			SchemaVo schema = this.getSchema(dogmaConnection, biConnection, schemaId);

			schema.setEntitySyncType(5);
			SchemaDAO.getInstance().synchronizeDB(biConnection, schema, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * Drops the fact tables of the given owner.
	 */
	public void dropFactTables(DBConnection dogmaConnection, Integer ownerId) throws DogmaException {

		// Drops every entity and process attribute table whose name ends in the owner id, on the
		// connection given. The two families are dropped one after the other, and a failure in the
		// first skips the second.
		this.dropEntityTables(dogmaConnection, ownerId);
		this.dropProcessAttsTables(dogmaConnection, ownerId);
	}

	public SchemaVo getSchemaByCubeId(DBConnection dogmaConnection, Integer cubeId) throws DogmaException {
		SchemaVo schemaVo = null;

		try {
			// Returns null when the cube has no schema. entityCubeRebuild, getAllCubesSchemas and
			// getDBConInformation rely on that.
			return SchemaDAO.getInstance().getSchemaVoByCubeId(dogmaConnection, cubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean checkExistBITable(DBConnection dogmaConnection, String tableName) throws DogmaException {
		boolean exist = true;
		try {
			// The existence test is delegated entirely to SchemaDAO.checkExistTable.
			exist = SchemaDAO.getInstance().checkExistTable(dogmaConnection, tableName);

		} catch (DAOException e) {
			exist = false;
			throw new DogmaException(e);
		} finally {
			// the result is always returned, any exception is discarded
			return exist;
		}
	}

	public boolean createDwEntityTable(DBConnection dogmaConnection, DBConnection biConnection, Integer bizEntInstId,
		Collection<EntityDwColumnVo> columns, Integer envId, String userId) throws DogmaException {

		// Builds the table as a BDSchemaVo model, registers a PK and indexes only where the
		// database lacks them, then runs the scripts through executeSchemaScripts, which drops the
		// modeled table again if a script fails.
		BDSchemaVo schemaVo = new BDSchemaVo();

		BDTableVo table = schemaVo.newTableVo("DW_ENTITY_" + bizEntInstId + "_" + envId);
		table.setName("DW_ENTITY_" + bizEntInstId + "_" + envId);

		BDColumnVo column1 = new BDColumnVo();
		// Example: entity 15 in environment 2 gives table DW_ENTITY_15_2 with key column
		// DW_ENT_15_2_ID_AUTO and BUS_ENT_INST_ID, both numeric and not null.
		String dwName = "DW_ENT_<ENTID>_<ENVID>_ID_AUTO".replace("<ENTID>", bizEntInstId.toString()).replace("<ENVID>", envId.toString());
		column1.setName(dwName);
		column1.setType(column1.getTypeNumeric(schemaVo.getType()));
		column1.setNullable(false);
		table.getColumns().add(column1);

		BDColumnVo column2 = new BDColumnVo();
		column2.setName("BUS_ENT_INST_ID");
		column2.setType(column2.getTypeNumeric(schemaVo.getType()));
		column2.setNullable(false);
		table.getColumns().add(column2);

		for (EntityDwColumnVo edc : columns) {

			// Columns without a DW name, or whose DW name is already a table column, are skipped
			// before any naming happens.
			if (edc.getDwName() == null || table.existColumn(edc.getDwName()))
				continue;

			if (edc.getAttId() != null) {
				BDColumnVo column = new BDColumnVo();
				column.setId(edc.getAttId());

				// The name comes from getValidNameForEntityColumn with envId, so positive
				// attributes become ATT_<env>_<attr>, for example ATT_2_1500. Non-date columns get
				// _DIM or _MSR, and date columns get _MSR only as measures, so a date dimension
				// keeps the bare name.
				String columnName = getValidNameForEntityColumn(envId, edc.getAttId());

				if (!"D".equals(edc.getAttType())) {
					if (edc.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
						columnName = columnName + "_DIM";
					} else {
						columnName = columnName + "_MSR";
					}
				}

				if (("D".equals(edc.getAttType())) && (edc.getDwType() == EntityDwColumnVo.DW_TYPE_MEASURE)) {
					columnName = columnName + "_MSR";
				}

				// A generated name already in the model is not added a second time.
				if (!table.existColumn(columnName.toUpperCase())) {
					column.setName(columnName.toUpperCase());

					column.setNullable(true);
					if (edc.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {

						if (edc.getAttType() != null) {

							// Dimensions: numbers without an entity mapping are numeric, dates are
							// date columns plus their level columns, and everything else, mapped
							// numbers included, is varchar(50).
							if ("N".equals(edc.getAttType()) && edc.getEntMapId() == null) {
								column.setType(column.getTypeNumeric(schemaVo.getType()));
							} else if ("D".equals(edc.getAttType())) {
								// Level columns are appended as they are found, ahead of the base
								// date column, which is added at the end of this iteration. Their
								// names keep columnName's case.
								column.setType(column.getTypeDate(schemaVo.getType()));

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_YEAR)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_YEAR");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_SEMESTER)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_SEM");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_TRIMESTER)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_TRIM");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_MONTH)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_MONTH");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);

									BDColumnVo dataColumnNum = new BDColumnVo();
									dataColumnNum.setName(columnName + "_MONTH_NUM");
									dataColumnNum.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumnNum.setNullable(true);
									table.getColumns().add(dataColumnNum);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_WEEKDAY)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_WEEKDAY");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);

									BDColumnVo dataColumnNum = new BDColumnVo();
									dataColumnNum.setName(columnName + "_WEEKDAY_NUM");
									dataColumnNum.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumnNum.setNullable(true);
									table.getColumns().add(dataColumnNum);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_DAY)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_DAY");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_HOUR)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_HOUR");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_MIN)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_MIN");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), EntityDwColumnVo.FLAG_LVL_SEC)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_SEC");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}
							} else {
								column.setType(column.getTypeVarchar(schemaVo.getType()));
								column.setLength(50);
							}
						}
					} else {
						if (edc.getAttId() != null) {
							if ("B".equals(edc.getType()) || "S".equals(edc.getType())) {

								column.setType(column.getTypeVarchar(schemaVo.getType()));
								column.setLength(50);

							} else if ("D".equals(edc.getType()) || "T".equals(edc.getType()) || "P".equals(edc.getType())) {
								column.setType(column.getTypeDate(schemaVo.getType()));
							} else if ("I".equals(edc.getType()) || "N".equals(edc.getType())) {
								column.setType(column.getTypeNumeric(schemaVo.getType()));
							}

						}

					}

					table.getColumns().add(column);
				}
			}
		}

		// REG_DATE is a required date column and always comes last in the model.
		BDColumnVo column3 = new BDColumnVo();
		column3.setName("REG_DATE");
		column3.setType(column3.getTypeDate(schemaVo.getType()));
		column3.setNullable(false);
		table.getColumns().add(column3);

		Collection<String> pkColumns1 = new ArrayList<String>();
		pkColumns1.add(dwName);

		try {
			// The primary key on the auto id column is named PK_ plus the table name, and is
			// modeled only when no constraint of that name exists yet.
			if (!DataBaseDAO.getBIInstance().existPrimaryKey(biConnection, "PK_" + table.getName())) {
				schemaVo.createPKConstraint(table.getName(), "PK_" + table.getName(), pkColumns1);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

		Collection<String> indexNames = new ArrayList<String>();

		for (BDColumnVo column : table.getColumns()) {
			// Only names ending in _DIM get an index, and the test compares the first _DIM
			// position with length minus 4. A name with _DIM earlier and not at the end is
			// skipped, and date dimensions, having no suffix, get no index.
			if (column.getName().indexOf("_DIM") == column.getName().length() - 4) {
				Collection<String> idxColumns = new ArrayList<String>();
				idxColumns.add(column.getName());

				String indexName = null;

				try {
					// Example: environment 2, entity 15 and attribute 1500 give IX_DWE_2_15_1500.
					// Negative ids drop the minus after a double underscore, so -3 gives
					// IX_DWE_2_15__3. column.getId() is set for every attribute column built
					// above.
					indexName = "IX_DWE_" + envId + "_" + bizEntInstId;
					if (column.getId().intValue() < 0) {
						indexName = indexName + "__" + column.getId().toString().replace("-", "");
					} else {
						indexName = indexName + "_" + column.getId();
					}

					if (!DataBaseDAO.getBIInstance().existIndex(biConnection, indexName)) {
						schemaVo.createIndex(table.getName(), indexName, idxColumns);
					}
				} catch (DAOException e) {
					throw new DogmaException(e);
				}
			}
		}

		// The table is added to the model last, after its PK and index definitions were
		// registered.
		if (schemaVo.existTable(table.getName()) == false) {
			schemaVo.getTables().add(table);
		}

		// The null BITablesVo list means only the model scripts run. True is returned whenever no
		// exception occurred.
		executeSchemaScripts(biConnection, userId, null, schemaVo);
		
		return true;
	}

	public HashMap<Integer, Collection<String>> entityCubeRebuild(DBConnection dogmaCn, DBConnection dwCn, Integer envId,
                                                                  Collection<BusEntityVo> busEnts, UserData userData) throws DogmaException {
		// Result buckets by key: 0 rebuilt and loaded, 1 no cube configured, 4 cube or schema
		// missing or a rebuild that returned -1, and 5 a rebuild that returned -2. Keys 2 and 3
		// stay empty, and each entity name lands in exactly one bucket.
		HashMap<Integer, Collection<String>> resultBeEnts = new HashMap<Integer, Collection<String>>();

		// Creating new arrayList to save business entities by key, where the key
		// are:
		resultBeEnts.put(0, new ArrayList<String>()); // ok
		resultBeEnts.put(1, new ArrayList<String>()); // anyCubeId
		resultBeEnts.put(2, new ArrayList<String>());
		resultBeEnts.put(3, new ArrayList<String>());
		resultBeEnts.put(4, new ArrayList<String>()); // nonExistCube
		resultBeEnts.put(5, new ArrayList<String>());

		for (BusEntityVo busEnt : busEnts) {

			if (busEnt.getCubeId() == null) {
				Collection<String> anyCubeId = resultBeEnts.get(1);
				anyCubeId.add(busEnt.getBusEntName());
				// put after get stores the same list object again; the map already held it.
				resultBeEnts.put(1, anyCubeId);
			} else {
				// check that the schema and the cube exist
				if ((CoreFacade.getInstance().getSchemaByCubeId(busEnt.getCubeId()) != null) && (CoreFacade.getInstance().getCubeById(busEnt.getCubeId()) != null))
				{
					// Example: entity 15 in environment 2 rebuilds DW_ENTITY_15_2.
					String entityCubeTbl = "DW_ENTITY" + "_" + busEnt.getBusEntId().intValue() + "_" + envId.intValue();
					SchemaVo schemaCube = getSchemaByCubeId(dwCn, busEnt.getCubeId());
					SchemaParser schemaParser = new SchemaParser();

					// reparse and store again the schema definition of the cube
					if (schemaCube != null) {
						// The stored definition is reparsed and inserted again through toXml(). A
						// DAO error here is only logged, so the rebuild of the table continues.
						SchemaInfoVo schemaInfo = schemaParser.parseSchemaLayout(this.getXmlSchemaDef(dwCn, schemaCube.getSchemaId()));
						try {
							XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(dwCn, schemaCube.getSchemaId(), schemaInfo.toXml(), true);
						} catch (DAOException ex) {
							Log.error(ex.getMessage());
						}
					}

					try {
						// The old table is dropped first, and errors such as a missing table are
						// ignored, so BIEngine starts from an empty slate.
						DataBaseDAO.getBIInstance().dropTable(dwCn, entityCubeTbl);
					} catch (DAOException ex) {}

					int rebuild = BIEngine.entityCubeRebuild(dogmaCn, dwCn, envId, busEnt.getBusEntId(), userData.getUserId());

					if (rebuild == -1) {
						Collection<String> ents = resultBeEnts.get(4);
						ents.add(busEnt.getBusEntName());
						resultBeEnts.put(4, ents);
						continue;
					}
					if (rebuild == -2) {
						Collection<String> ents = resultBeEnts.get(5);
						ents.add(busEnt.getBusEntName());
						resultBeEnts.put(5, ents);
						continue;
					}
					// Columns are read with the entity's own environment id, and the first full
					// load goes through BIFacade.
					Collection<EntityDwColumnVo> entDwCols = BIEngine.getDwColumns(dwCn, busEnt.getBusEntId(), busEnt.getEnvId());
					BIFacade.getInstance().loadSchemaEntityCubeDataByFirstTime(dogmaCn, dwCn, busEnt.getBusEntId(), entDwCols, busEnt.getEnvId(), userData);
					Collection<String> ents = resultBeEnts.get(0);
					ents.add(busEnt.getBusEntName());
					resultBeEnts.put(0, ents);
				} else {
					// When the schema or cube is missing, the entity's cube id is cleared in the
					// application database; a failure there is only logged.
					Collection<String> ents = resultBeEnts.get(4);
					ents.add(busEnt.getBusEntName());
					resultBeEnts.put(4, ents);
					try {
						SchemaDAO.getInstance().deleteEntCubeId(dogmaCn, envId, busEnt.getBusEntId());
					} catch (DAOException ex) {
						Log.error(ex.getMessage());
					}
				}
			}
		}
		return resultBeEnts;
	}

	/**
	 * Rebuild the cubes of the specified processes
	 * 
	 * @param dogmaCn
	 *            dogma connection
	 * @param dwCn
	 *            data warehouse connection
	 * @param envId
	 *            identifier of the environment
	 * @param processes
	 *            processes whose cubes are rebuilt
	 * @param userData
	 *            information of the session state
	 * @return resultProEnts process names by result: resultProEnts.get(0) =
	 *         Process names whose cubes were rebuilt successfully
	 *         resultProEnts.get(1) = Process names that do not have any
	 *         defined cube resultProEnts.get(4) = Process names whose cubes
	 *         could not be found or rebuilt resultProEnts.get(5) = Process
	 *         names whose rebuild returned -2
	 * @throws DogmaException
	 *             DogmaException
	 **/
	public HashMap<Integer, Collection<String>> processCubeRebuild(DBConnection dogmaCn, DBConnection dwCn, Integer envId, Collection<ProcessVo> processes,
	        UserData userData) throws DogmaException {

		HashMap<Integer, Collection<String>> resultProEnts = new HashMap<Integer, Collection<String>>();
		resultProEnts.put(0, new ArrayList<String>()); // ok
		resultProEnts.put(1, new ArrayList<String>()); // cleaned
		resultProEnts.put(2, new ArrayList<String>());
		resultProEnts.put(3, new ArrayList<String>());
		resultProEnts.put(4, new ArrayList<String>()); // nonExistCube
		resultProEnts.put(5, new ArrayList<String>());

		for (ProcessVo process : processes) {
			if (process.getCubeId() == null) {
				Collection<String> cleaned = resultProEnts.get(1);
				cleaned.add(process.getProName());
				resultProEnts.put(1, cleaned);
			} else {
				// check that the schema and the cube exist
				if ((CoreFacade.getInstance().getSchemaByCubeId(process.getCubeId()) != null) && (CoreFacade.getInstance().getCubeById(process.getCubeId()) != null))
				{
					// Example: process 8 in environment 2 uses DW_PROCESS_ATTS_8_2.
					String processCubeTbl = "DW_PROCESS_ATTS" + "_" + process.getProId().intValue() + "_" + envId.intValue();

					SchemaVo schemaCube = getSchemaByCubeId(dwCn, process.getCubeId());
					SchemaParser schemaParser = new SchemaParser();

					// reparse and store again the schema definition of the cube
					if (schemaCube != null) {
						SchemaInfoVo schemaInfo = schemaParser.parseSchemaLayout(this.getXmlSchemaDef(dwCn, schemaCube.getSchemaId()));
						try {
							XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(dwCn, schemaCube.getSchemaId(), schemaInfo.toXml(), true);
						} catch (DAOException ex) {
							Log.error(ex.getMessage());
						}
					}

					try {
						DataBaseDAO.getBIInstance().dropTable(dwCn, processCubeTbl);
					} catch (DAOException ex) {}

					int rebuild = BIEngine.processCubeRebuild(dogmaCn, dwCn, envId, process.getProId(), userData.getUserId());

					if (rebuild == -1) {
						Collection<String> ents = resultProEnts.get(4);
						ents.add(process.getProName());
						resultProEnts.put(4, ents);
						// Unlike the entity rebuild, a -1 result also removes the process cube,
						// its columns, table and scheduler through deleteProcessOrEntityCubeData,
						// with the schema looked up from the cube.
						deleteProcessOrEntityCubeData(dogmaCn, dwCn, process, envId, null, null, null, userData.getUserId());
						continue;
					}

					if (rebuild == -2) {
						Collection<String> ents = resultProEnts.get(5);
						ents.add(process.getProName());
						resultProEnts.put(5, ents);
						continue;
					}

					Collection<ProcessDwColumnVo> proDwCols = new ArrayList<ProcessDwColumnVo>();

					try {
						// A DAO error reading the columns is ignored and leaves the empty list, so
						// the load then runs with no configured columns.
						proDwCols = ProcessDwColumnDAO.getInstance().getProcessDwColumns(dwCn, process.getProId(), process.getEnvId());
					} catch (DAOException e) {}

					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(dogmaCn, dwCn, process.getProId(), proDwCols, process.getEnvId(), userData);

					Collection<String> ents = resultProEnts.get(0);
					ents.add(process.getProName());
					resultProEnts.put(0, ents);
				} else {
					Collection<String> ents = resultProEnts.get(4);
					ents.add(process.getProName());
					resultProEnts.put(4, ents);

					try {
						// Clears the cube id for that process version; failures are only logged.
						SchemaDAO.getInstance().deleteProCubeId(dogmaCn, envId, process.getProId(), process.getProVerId());
					} catch (DAOException ex) {
						Log.error(ex.getMessage());
					}
				}
			}
		}
		return resultProEnts;
	}

	/**
	 * Update the Entity DW table according to the column configuration of
	 * the DW of the entity
	 * 
	 * @param dogmaCn
	 *            dogma connection object
	 * @param dwCn
	 *            Data warehouse connection object
	 * @param envId
	 *            identifier of the environment
	 * @param idBusEnt
	 *            Business entity identifier to update
	 * @param entDwColumns
	 *            Columns of the Data Warehouse configured for this entity
	 * @param previousEntDwColumns
	 *            Previous columns of the Data Warehouse of this entity
	 * @param outputFilePath
	 *            Output File Path.
	 * @return 2 if there is need to load data (nothing is executed then)<br>
	 *         1 if columns were dropped or renamed without needing to load
	 *         data<br>
	 *         0 otherwise.
	 * @throws DogmaException
	 *             DogmaException
	 **/
	public int updateDwEntityTable(DBConnection dogmaCn, DBConnection dwCn, Integer envId, Integer idBusEnt, Collection<EntityDwColumnVo> entDwColumns,
	        Collection<EntityDwColumnVo> previousEntDwColumns, String outputFilePath) throws DogmaException {

		// Collects ALTER, DROP and CREATE INDEX statements from the column changes, chosen by each
		// column's sync type. Type 5 drops, 1 or 2 adds, and 3 compares with the previous column
		// that has the same entityDwColumnId.
		Collection<String> alterTableStrs = new ArrayList<String>();
		Collection<String> columnsAdded = new ArrayList<String>();
		BDSchemaVo schemaVo = new BDSchemaVo();
		BDColumnVo columnVo = new BDColumnVo();
		boolean loadData = false;
		boolean fkRenamed = false;
		String alterTableString = "";
		// Example: entity 15 in environment 2 gives DW_ENTITY_15_2.
		String entityTable = "DW_ENTITY" + "_" + idBusEnt + "_" + envId;

		try {

			for (EntityDwColumnVo entDwColumn : entDwColumns) {
				// If the DwColumn was marked as delete:
				if ((entDwColumn.getEntitySyncType() == 5) && (entDwColumn.getAttId() != null)) {

					// Drops use the ATT_<env>_<attr> name, with _DIM or _MSR for non-dates; a date
					// dimension drops the bare name plus its level columns. Any drop means the
					// data must be loaded again.
					String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
					loadData = true;

					if (!"D".equals(entDwColumn.getAttType())) {
						if (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
							columnName = columnName + "_DIM";
						} else {
							columnName = columnName + "_MSR";
						}
					}
					// The drop is skipped when an earlier add in this same loop found the name
					// already in the table, so the order of entDwColumns affects whether it is
					// emitted.
					if (!columnsAdded.contains(columnName)) {
						fkRenamed = true;
						this.addDropEntityIndexScript(dwCn, alterTableStrs, entityTable, envId, idBusEnt, entDwColumn.getAttId());
						alterTableStrs.add("ALTER TABLE " + entityTable + " DROP COLUMN " + columnName.toUpperCase());
						// if it is a datatime column and it's set as dimension in entDw config, then drop time
						if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION)) {
							alterTableStrs.addAll(getDropColumnScripts(entDwColumn, envId, idBusEnt, columnName));
						}
					}
				}
				if (((entDwColumn.getEntitySyncType() == 1) || (entDwColumn.getEntitySyncType() == 2)) && (entDwColumn.getAttId() != null)) {
					String columnName;
					// For adds, positive ids use the upper-cased attribute name from AttributeDAO,
					// and other ids use the basic column name for that id.
					if (entDwColumn.getAttId() > 0) {
						columnName = AttributeDAO.getInstance().getAttributeById(dogmaCn, envId, entDwColumn.getAttId()).getAttName().toUpperCase();
					} else { // basic attribute name from constant
						columnName = entDwColumn.getBasicEntDataColName(entDwColumn.getAttId());
					}

					if (!"D".equals(entDwColumn.getAttType())) {
						if (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
							columnName = columnName + "_DIM";
						} else {
							columnName = columnName + "_MSR";
						}
					}

					Collection<String> columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(dwCn, entityTable, columnName);
					// An existing column is recorded in columnsAdded instead of being added again.
					// A missing one gets an ADD typed numeric, varchar(50) or date by attribute
					// type, and forces a data load.
					if ((columns != null) && (columns.size() != 0) && ((columns.contains(columnName) || (columns.contains(columnName.toLowerCase()))))) {
						columnsAdded.add(columnName);
					} else {

						alterTableString = "ALTER TABLE " + entityTable + " ADD " + columnName.toUpperCase();

						if ("N".equals(entDwColumn.getAttType())) {
							alterTableString += " " + columnVo.getTypeNumeric(schemaVo.getType());
						} else if ("S".equals(entDwColumn.getAttType())) {
							alterTableString += " " + columnVo.getTypeVarchar(schemaVo.getType()) + "(" + 50 + ")";
						} else { // Date
							alterTableString += " " + columnVo.getTypeDate(schemaVo.getType());
						}
						alterTableStrs.add(alterTableString);
						loadData = true;
					}

					// if it is a datatime column and it's set as dimension, then add time breakdown columns on dw table
					if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION)) {

						// Date dimensions also get an ADD for each flagged level column missing
						// from the table.
						Collection<String> altTimeColumnScripts = buildTimeColumnAlterStatements(dwCn, entityTable, entDwColumn, columnName, schemaVo);
						if ((altTimeColumnScripts != null) && (altTimeColumnScripts.size() > 0)) {
							loadData = true;
							alterTableStrs.addAll(altTimeColumnScripts);
						}
					}
				}
				if (entDwColumn.getEntitySyncType() == 3) // Update
				{
					if (entDwColumn.getAttId() != null) {

						EntityDwColumnVo oldEntDwColumn = null;
						boolean getObject = false;
						// The previous version is found by entityDwColumnId. When none matches,
						// the update is ignored.
						Iterator<EntityDwColumnVo> it = previousEntDwColumns.iterator();
						while (it.hasNext() && !getObject) {
							oldEntDwColumn = it.next();
							if (entDwColumn.getEntityDwColumnId().intValue() == oldEntDwColumn.getEntityDwColumnId().intValue()) {
								getObject = true;
							}
						}
						if (getObject && (oldEntDwColumn != null)) { // foundedEntDwCol

							// Attribute changed: the old column is dropped only when no other
							// column still uses the old attribute, then the new column and any
							// level columns are added.
							if (entDwColumn.getAttId().intValue() != oldEntDwColumn.getAttId().intValue()) {
								String oldColumnName = getValidNameForEntityColumn(envId, oldEntDwColumn.getAttId());
								if (!"D".equals(entDwColumn.getAttType())) {
									if (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
										oldColumnName = oldColumnName + "_DIM";
									} else {
										oldColumnName = oldColumnName + "_MSR";
									}
								}
								if (isEntityAttributeUnique(oldEntDwColumn.getAttId(), oldEntDwColumn.getEntityDwColumnId(), entDwColumns)) {
									fkRenamed = true;
									this.addDropEntityIndexScript(dwCn, alterTableStrs, entityTable, envId, idBusEnt, oldEntDwColumn.getAttId());
									alterTableStrs.add("ALTER TABLE " + entityTable + " DROP COLUMN " + oldColumnName.toUpperCase());
									// se si tratta di una colonna data time configurata come dimension in entDW si cancellano anche le colonne time
									if (("D".equals(oldEntDwColumn.getAttType())) && (oldEntDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION)) {
										alterTableStrs.addAll(getDropColumnScripts(oldEntDwColumn, envId, idBusEnt, oldColumnName));
									}
								}
								// added new column for new entAtt
								String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
								if (!"D".equals(entDwColumn.getAttType())) {
									if (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
										columnName = columnName + "_DIM";
									} else {
										columnName = columnName + "_MSR";
									}
								}

								Collection<String> columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(dwCn, entityTable, columnName);
								if ((columns != null) && (columns.size() != 0) && ((columns.contains(columnName) || (columns.contains(columnName.toLowerCase()))))) {

								} else {
									alterTableString = "ALTER TABLE " + entityTable + " ADD " + columnName.toUpperCase();

									if ("N".equals(entDwColumn.getAttType())) {
										alterTableString += " " + columnVo.getTypeNumeric(schemaVo.getType());
									} else if ("S".equals(entDwColumn.getAttType())) {
										alterTableString += " " + columnVo.getTypeVarchar(schemaVo.getType()) + "(" + 50 + ")";
									} else {
										alterTableString += " " + columnVo.getTypeDate(schemaVo.getType());
									}

									alterTableStrs.add(alterTableString);
									loadData = true;
								}
								// se si tratta di una colonna data time e la nuova associata configurata come dimension in entDW si aggiungono anche le colonne time
								if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION)) {

									Collection<String> altTimeColumnScripts = buildTimeColumnAlterStatements(dwCn, entityTable, entDwColumn, columnName, schemaVo);
									if ((altTimeColumnScripts != null) && (altTimeColumnScripts.size() > 0)) {
										loadData = true;
										alterTableStrs.addAll(altTimeColumnScripts);
									}
								}

							} else {
								// if it is a datatime column set as dimension and its time levels changed,
								// then rebuild the time columns in dw table
								if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION)) {

									// Same attribute, date dimension: only a change in lvlTimeFlag
									// matters, and buildTimeColumnScripts adds the missing columns
									// for the levels that changed.
									if (!oldEntDwColumn.getLvlTimeFlag().equals(entDwColumn.getLvlTimeFlag())) {
										String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
										Collection<String> altTimeColumnScripts = buildTimeColumnScripts(dwCn, columnName, columnVo, entityTable, oldEntDwColumn,
										        entDwColumn, schemaVo);
										if ((altTimeColumnScripts != null) && (altTimeColumnScripts.size() > 0)) {
											loadData = true;
											alterTableStrs.addAll(altTimeColumnScripts);
										}
									}

								} else {
									// Any change in entity mapping, whether set, cleared or a
									// different id, needs a data reload but no DDL.
									if (oldEntDwColumn.getEntMapId() == null && entDwColumn.getEntMapId() != null) {
										loadData = true;
									} else if (oldEntDwColumn.getEntMapId() != null && entDwColumn.getEntMapId() == null) {
										loadData = true;
									} else if (oldEntDwColumn.getEntMapId() != null && entDwColumn.getEntMapId() != null && (oldEntDwColumn.getEntMapId().intValue()) != (entDwColumn.getEntMapId().intValue())) {
										loadData = true;
									}

									// A changed DW name alone produces no statement and only
									// raises the result to 1.
									if (!oldEntDwColumn.getDwName().equals(entDwColumn.getDwName())) {
										// Renamed because only the description changed, the column name is always the same
										fkRenamed = true;
									}
								}
							}
						}
					}
				}
			}

			// Logic for DW Index
			// If type is DIMENSION and datatype is different than datetime
			// (NUMBER,STRING)
			// Create index
			for (EntityDwColumnVo entDwColumn : entDwColumns) {

				// Second pass: every non-date dimension (dwType 1) gets a CREATE INDEX when the
				// index is missing; for example, IX_DWE_2_15_1500 on ATT_2_15... uses the column
				// name ATT_2_1500_DIM. The POSTGRES lookup uses the lower-case name.
				if ((((1) == entDwColumn.getDwType()) && (!"D".equals(entDwColumn.getAttType())))) {
					String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
					try {
						String nameIndex = "IX_DWE" + "_" + envId.intValue() + "_" + idBusEnt.intValue();
						if (entDwColumn.getAttId() < 0) {
							nameIndex += "__" + entDwColumn.getAttId().toString().replace("-", "");
						} else {
							nameIndex += "_" + entDwColumn.getAttId().intValue();
						}
						boolean existIndex;
						if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
							existIndex = DataBaseDAO.getBIInstance().existIndex(dwCn, nameIndex.toLowerCase());
						} else {
							existIndex = DataBaseDAO.getBIInstance().existIndex(dwCn, nameIndex);
						}

						if (!(existIndex)) {
							String sql = "";
							// SQLSERVER brackets the index name, and the other four listed
							// implementations write it bare. The contains check keeps a statement
							// from being listed twice.
							if (("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) || ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
							        || ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) || ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION))) {
								sql = "CREATE INDEX" + " " + nameIndex + " ON " + entityTable + " (" + columnName + "_DIM)";
							} else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
								sql = "CREATE INDEX [" + nameIndex + "] ON " + entityTable + " (" + columnName + "_DIM)";

							}
							if (!alterTableStrs.contains(sql)) {
								alterTableStrs.add(sql);
							}
						}

					} catch (DAOException ex) {
						throw new DogmaException(ex);
					}
				}
			}

			// Returning 2 here means none of the collected statements reaches the database.
			if (loadData) {
				return 2;
			}
			// Statements run one by one in list order: drops and adds from the first loop, then
			// index creations. executeScripts receives outputFilePath as its third argument.
			for (Iterator<String> iterator = alterTableStrs.iterator(); iterator.hasNext();) {
				String alterStr = iterator.next();
				DataBaseDAO.getBIInstance().executeScripts(dwCn, alterStr, outputFilePath);
			}
			// After execution, the result is 1 when a drop or rename was seen and 0 otherwise.
			if (loadData) {
				return 2;
			} else if (fkRenamed) {
				return 1;
			} else {
				return 0;
			}
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		}
	}

    
        // Returns 2 when the bi wizards must be generated, 1 for a warning and 0 when everything is ok
        public int updateDwProcessTable(DBConnection dogmaConnection, DBConnection biConnection, Integer proId, Integer envId, Collection<ProcessDwColumnVo> newCols, Collection<ProcessDwColumnVo> oldCols, String user) throws DogmaException{
            boolean warnMsg = false; // if true -> a warning is returned
            boolean generateMdx = false; // if true -> the bi wizards must be generated
            Collection<String> columns = null; // list of table columns
            Collection<String> scripts = new ArrayList<String>(); // all the scripts are here
            // Example: environment 2 and process 8 give DW_PROCESS_ATTS_2_8; this method puts the
            // environment id first.
            String tableName = "DW_PROCESS_ATTS_" + envId + "_" + proId; // table to work with the update
            Collection<String> newColumnNames = new ArrayList<String>(); // list to check if the column added has been already created
            String attName = ""; // column name
            BDSchemaVo bdSchema = new BDSchemaVo();
            BDColumnVo bdColumn = new BDColumnVo();
            try {

                for (Iterator<ProcessDwColumnVo> itrNew=  newCols.iterator(); itrNew.hasNext();) {
                    ProcessDwColumnVo profColVo = itrNew.next();
                    // If the attribute is deleted
                    if (profColVo.getEntitySyncType()  == 5 && profColVo.getAttId() != null && profColVo.getAttId() >= 1000) {
                        // Only attribute ids of 1000 and above are handled, the same range
                        // createDwProcessTable creates. Names come from
                        // getValidNameForProcessColumn with proId as the first part.
                        attName = getValidNameForProcessColumn(proId,profColVo.getAttId());
                        generateMdx = true;
                        // except for DATES we add the _DIM or _MSR depending on the DW type
                        if (!"D".equals(profColVo.getAttType())) {
                            if (profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                                attName = attName + "_DIM";
                            } 
                            else {
                                attName = attName + "_MSR";
                            }
                        }
                        // checking if the column's name already exists
                        if (!newColumnNames.contains(attName)) {
                            // warnMsg records that a column was dropped, which is reported as 1
                            // when nothing needs regeneration.
                            warnMsg = true;
                            // generating drop index scripts
                            addDropProcessIndexScript(biConnection, scripts, tableName, proId, envId, profColVo.getAttId());

                            // Removing the column from the DB
                            scripts.add("ALTER TABLE " + tableName + " DROP COLUMN " + attName.toUpperCase());

                            if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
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
                            if (profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                                attName = attName + "_DIM";
                            } 
                            else {
                                attName = attName + "_MSR";
                            }
                        }
                        
                        // A column already present in either spelling is recorded in
                        // newColumnNames, and that record later suppresses a drop of the same
                        // name.
                        boolean containsColumn = false;
                        columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(biConnection, tableName, attName);
                        if (columns != null && columns.size() != 0) {
                            if (columns.contains(attName)) {
                            	containsColumn = true;
                            }
                            else if(columns.contains(attName.toLowerCase())) {
                            	containsColumn = true;
                            }
                        }
                        if (containsColumn) {
                            newColumnNames.add(attName);
                        } 
                        else {
                            //generating alter table add column scripts
                            String script = "ALTER TABLE " + tableName + " ADD " + attName.toUpperCase();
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
                        
                        // Date dimensions also get an ADD for each flagged level column missing
                        // from the table.
                        if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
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
                            oldCol = itrOldAtt.next();
                            // The previous version is matched by processDwColumnId. An update with
                            // no match does nothing.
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
                                    if (oldCol.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                                        attName = attName + "_DIM";
                                    } 
                                    else{ 
                                        attName = attName + "_MSR";
                                    }
                                }
                                // If the old attribute is no longer used by another column -> We may delete it
                                if (oldCol.getAttId().intValue() >= 1000 && isProcessAttributeUnique(oldCol.getAttId(), oldCol.getProcessDwColumnId(), newCols)) {
                                    // getting the drop index script
                                    addDropProcessIndexScript(biConnection, scripts, tableName, proId, envId, oldCol.getAttId());

                                    // getting the drop column scripts
                                    scripts.add("ALTER TABLE " + tableName + " DROP COLUMN " + attName.toUpperCase());
                                    // if the attribute is a date...
                                    if ("D".equals(oldCol.getAttType()) && oldCol.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                                        // A date dimension also loses the level columns flagged on
                                        // its old configuration.
                                        scripts.addAll(getDropColumnScripts(oldCol, proId, envId, attName));
                                    }
                                }
                                // this block creates the new columns
                                if (profColVo.getAttId().intValue() >= 1000) {
                                    // The new column's suffix is chosen from the old column's type
                                    // and dwType.
                                    String newAttName = getValidNameForProcessColumn(proId,profColVo.getAttId());
                                    // taking into account the dimension - measure suffixes
                                    if (!"D".equals(oldCol.getAttType())) {
                                        if (oldCol.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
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
                                    if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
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
                                if ("D".equals(profColVo.getAttType()) && profColVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                                    // When the attributes level has changed
                                    if (!oldCol.getLvlTimeFlag().equals(profColVo.getLvlTimeFlag())) {
                                        // Same attribute, date dimension with changed levels:
                                        // getUpdateDateLevelsScripts adds the missing level
                                        // columns.
                                        Collection<String> levelScripts = getUpdateDateLevelsScripts(biConnection, getValidNameForProcessColumn(proId,profColVo.getAttId()), bdColumn, tableName, oldCol, profColVo, bdSchema);
                                        if (levelScripts != null && levelScripts.size() > 0) {
                                            generateMdx = true;
                                            scripts.addAll(levelScripts);
                                        }
                                    }
                                } 
                                else {
                                    // Any change in entity mapping requires regeneration; a change
                                    // of DW name alone only yields a warning.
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
                                    if (!oldCol.getDwName().equals(profColVo.getDwName())) {
                                        warnMsg = true;
                                    }
                                }
                            }
                        }
                    } 
                } 

                for (Iterator<ProcessDwColumnVo> it = newCols.iterator(); it.hasNext();) {
                    ProcessDwColumnVo colVo = it.next();
                    // Second pass: non-date dimensions with attribute id 1000 or above get CREATE
                    // INDEX IX_DWP_<proId>_<envId>_<attId> when missing. For example, 8, 2 and
                    // 1500 give IX_DWP_8_2_1500 on ATT_8_1500_DIM.
                    if ((1 == colVo.getDwType().intValue()) && (colVo.getAttId().intValue() >= 1000)) {
                        if (!"D".equals(colVo.getAttType())) {                           
                            //generating create index scripts for the process columns used as dimensions
                            // obtaining the column's name
                        	String attDwName = getValidNameForProcessColumn(proId,colVo.getAttId());
                        	                            
                            //creating index
                            String createIndScript = "";
                            boolean existIndex=false;
                            try{
                            	// POSTGRES is checked with the lower-case name. The CREATE
                            	// statement writes it upper case without quotes, which POSTGRES
                            	// also folds to lower case.
                            	if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                            		existIndex = DataBaseDAO.getBIInstance().existIndex(biConnection, "ix_dwp_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue());
                            	}
                            	else{
                            		existIndex = DataBaseDAO.getBIInstance().existIndex(biConnection, "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue());
                            	}
                            
	                            if(!existIndex){
		                            if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
		                                createIndScript = "CREATE INDEX " + "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + " ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            } 
		                            else if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
		                            	createIndScript = "CREATE INDEX " + "IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + " ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            } 
		                            else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
		                                createIndScript = "CREATE INDEX " + "[IX_DWP_" + proId+"_"+envId+"_"+ colVo.getAttId().intValue() + "] ON " + tableName + " (" + attDwName + "_DIM" + ")";
		                            }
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

                // With no regeneration needed, 1 means a column was dropped or renamed and 0 means
                // nothing needed attention.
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
		  // All rows of the entity are deleted first, then reloaded from the application database
		  // with the current column configuration. A failed reload leaves the table empty.
		  removeAllEntityData(biConnection,envId,busEntityId);
	      Collection columns = EntityDwColumnDAO.getInstance().getEntityDwColumns(biConnection, busEntityId, envId);
		  loadEntityCubeDataByFirstTime(dogmaConnection,biConnection,busEntityId,columns,envId,userData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    
    public void loadEntityCubeDataByFirstTime(DBConnection dogmaConnection,DBConnection biConnection,Integer busEntityId, Collection<EntityDwColumnVo>  columns,Integer envId, UserData userData) throws DogmaException {
    	// The DAO returns one value map per instance. Rows are inserted only when at least one
    	// instance was found.
    	HashMap map = BusEntInstAttributeDAO.getInstance().getValuesForLoadEntityCubeData(dogmaConnection,envId,busEntityId, columns);    	       	    	    
    	
    	if(map.size()>0){
    		insertEntityCubeRows(dogmaConnection,biConnection,map,busEntityId,columns,envId,userData);	
    	}
    }

    public int numberOfInstances(DBConnection dogmaConnection, DBConnection biConnection, Integer envId, Integer busEntityId) throws DogmaException {
		try {
		  Collection columns = EntityDwColumnDAO.getInstance().getEntityDwColumns(biConnection, busEntityId, envId);
	 	  HashMap res = BusEntInstAttributeDAO.getInstance().getValuesForLoadEntityCubeData(dogmaConnection,envId,busEntityId, columns);
		  // Counts instances by loading the same value map a full load uses, so the cost equals
		  // reading every value.
		  return res.size();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    
    public void removeInstanceData(DBConnection contextDBConn, Integer busEntId, Integer envId, Integer instId) throws DogmaException {
    	try {
           // Removes the rows of one instance from the entity's DW data.
           SchemaDAO.getInstance().removeInstanceData(contextDBConn,envId,busEntId,instId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public void removeAllEntityData(DBConnection contextDBConn,  Integer envId, Integer busEntId) throws DogmaException {
    	try {
           // Removes every row of the entity in that environment.
           SchemaDAO.getInstance().removeAllInstanceData(contextDBConn,envId,busEntId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public void removeAllProcessData(DBConnection contextDBConn, Integer processId,  Integer envId) throws DogmaException {
    	boolean processTableExists = false;
    	try {
    	   // Example: environment 2 and process 8 check DW_PROCESS_ATTS_2_8. The flag tells the
    	   // DAO whether that table exists.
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

		// Only BusEntityVo and ProDefinitionVo are accepted; any other object returns null before
		// any write.
		if (EntOrProc instanceof BusEntityVo) {
		  busEntityVo= (BusEntityVo) EntOrProc;		
		  cubeId = busEntityVo.getCubeId();
		  entOrProcName = busEntityVo.getBusEntName();
		  // Example: entity Orders gives schema SCHEMA_ENTITY_Orders and, below, cube Orders_CUBE.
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
		  // The existing schema VO serves as a template: its id is kept aside, then cleared and
		  // set to sync type 1 before synchronizeDB persists it under the new name.
		  SchemaVo cloneSchemaVo = getSchemaByCubeId(biConnection,cubeId);		  
		  Integer oldSchemaId = cloneSchemaVo.getSchemaId();
		  cloneSchemaVo.setEntitySyncType(1);
		  cloneSchemaVo.setSchemaId(null);
		  cloneSchemaVo.setSchemaName(newSchemaName);
		  cloneSchemaVo.setSchemaDesc(newSchemaDesc);
		  
		  SchemaDAO.getInstance().synchronizeDB(biConnection, cloneSchemaVo, userId);
		  
		  // The cube is copied the same way, and its old name is kept for rewriting the MDX.
		  CubeVo cloneCubeVo = getCubeById(biConnection, cubeId);		  
 		  String oldName = cloneCubeVo.getCubeName();

		  cloneCubeVo.setEntitySyncType(1);
		  cloneCubeVo.setCubeId(null);
		  cloneCubeVo.setCubeName(entOrProcName+"_CUBE");
		  
		  if(isEntity)
		    cloneCubeVo.setCubeDesc("Autogenerated cube for entity "+entOrProcName);
		  else
		    cloneCubeVo.setCubeDesc("Autogenerated cube for process "+entOrProcName);
		  
		  CubeDAO.getInstance().synchronizeDB(biConnection, cloneCubeVo, userId);		  
		  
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
		  cubeViewVoFilter.setCubeId(cubeId);

		  // getting the view of the original cube
		  CubeViewVo initCubeViewVo = CubeViewDAO.getInstance().getCubeView(biConnection, cubeViewVoFilter);
	      // The first view found by the original cube id supplies the MDX, whose parts are joined
	      // in the order the DAO returns them.
	      Collection initCubeViewMdx = MdxQueryDAO.getInstance().getMdxQuery(biConnection, initCubeViewVo.getVwId());		      
		  StringBuffer mdxQueryBuffer = new StringBuffer();
		  Iterator itrQueryMdx = initCubeViewMdx.iterator();
		  while(itrQueryMdx.hasNext()){
		  	mdxQueryBuffer.append((String)itrQueryMdx.next());
		  }		  
          String mdxString =  mdxQueryBuffer.toString();		  
          		  
          // Obtaining the cube's navigator profiles
          Collection originalCubeProfiles =  SecurityFacade.getInstance().getCubeIdNavigatorProfiles(dogmaConnection, cubeId);
		  // The new cube gets the same navigator profiles as the original, passed on as profile
		  // ids.
		  Iterator originalCubeProfilesItr = originalCubeProfiles.iterator();
		  ArrayList newCubeProfiles = new ArrayList();
		  while(originalCubeProfilesItr.hasNext()){
			  ProfileVo profileVo=  (ProfileVo) originalCubeProfilesItr.next();
			  newCubeProfiles.add(profileVo.getPrfId());
		  }

		  // This replaces the old cube name by the new cube name
		  mdxString = mdxString.replace("["+oldName.toUpperCase()+"]", "["+cloneCubeVo.getCubeName().toUpperCase()+"]");
		  // The new default view is created with the rewritten MDX. The name replacement matches
		  // only '[' plus the upper-case old name plus ']'.
		  CubeViewService.getInstance().insertFirstCubeView(dogmaConnection, biConnection, cloneSchemaVo.getEnvId(), cubeViewVo, cloneCubeVo,	mdxString, newCubeProfiles, userId, isEntity, isProcess, false, false);		
		  
		  // The owner VO is updated in place with the new cube id, and the old schema id is
		  // returned for step 2.
		  if(busEntityVo != null) busEntityVo.setCubeId(cloneCubeVo.getCubeId());
		  else
		  if(proDefinitionVo != null) proDefinitionVo.setCubeId(cloneCubeVo.getCubeId());			
		  
		  return oldSchemaId;		  
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    } 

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
        // The destination type picks the branch and the origin is cast to match: a BusEntityVo
        // with a BusEntityVo, or a ProcessVo origin with a ProDefinitionVo destination. A
        // mismatched origin throws ClassCastException, and any other destination returns without
        // writing.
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
            // The origin XML is copied with text replacements: the process table name and PRO_ID
            // filter always, then the schema name and the Cube name attribute by type. For
            // example, origin process 8 and destination 9 in environment 2 turn
            // DW_PROCESS_ATTS_8_2 into DW_PROCESS_ATTS_9_2.
            String xmlSchemaDefOrigin = this.getXmlSchemaDef(connBIBD, this.getSchemaByCubeId(connBIBD, cubeIdOrigin).getSchemaId());
            SchemaVo destinySchemaVo = this.getSchemaByCubeId(connBIBD, cubeIdDestiny);

            // Replace Origin tables (schema) for Destiny ones
            xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("DW_PROCESS_ATTS_" + entOrProIdOrigin.intValue() + "_" + envId.intValue(), "DW_PROCESS_ATTS_" + entOrProIdDestiny.intValue() + "_" + envId.intValue());
            xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("DW.PRO_ID = " + entOrProIdOrigin.intValue(), "DW.PRO_ID = " + entOrProIdDestiny.intValue());
            String cubeNameOrigin = this.getCubeById(connBIBD, cubeIdOrigin).getCubeName();
            String cubeNameDestiny = this.getCubeById(connBIBD, cubeIdDestiny).getCubeName();
            if (isEntity) { 
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("SCHEMA_ENTITY_" + entOrProDescOrigin.toUpperCase(), "SCHEMA_ENTITY_" + entOrProDescDestiny.toUpperCase());
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("<Cube name=\"" + cubeNameOrigin.toUpperCase(), "<Cube name=\"" + cubeNameDestiny.toUpperCase());
            } else if (isProcess) { 
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("SCHEMA_PROCESS_" + entOrProDescOrigin.toUpperCase(), "SCHEMA_PROCESS_" + entOrProDescDestiny.toUpperCase());
                xmlSchemaDefOrigin = xmlSchemaDefOrigin.replace("<Cube name=\"" + cubeNameOrigin.toUpperCase(), "<Cube name=\"" + cubeNameDestiny.toUpperCase());
            }

            // Create Destiny schema
            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(connBIBD, destinySchemaVo.getSchemaId(), xmlSchemaDefOrigin, false);

            // The origin DW columns are saved again for the destination with cleared ids and sync
            // type 1, which changes the loaded VOs, and that same list then builds the destination
            // table.
            if (isEntity) { 
                // Getting the origin list of EntityDwColumnVo
                Collection<EntityDwColumnVo> entityDwColumnVoColl = EntityDwColumnDAO.getInstance().getEntityDwColumns(connBIBD, entOrProIdOrigin, envId);
                // Creating destiny list EntityDwColumnVo
                for (EntityDwColumnVo entityDwColumnVo : entityDwColumnVoColl) { 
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
                    // Process columns follow the same pattern before createDwProcessTable builds
                    // the destination table.
                    proDwColumnVo.setProcessDwColumnId(null);
                    proDwColumnVo.setEntitySyncType(1);
                    proDwColumnVo.setProcessId(entOrProIdDestiny);
                    ProcessDwColumnDAO.getInstance().synchronizeDB(connBIBD, proDwColumnVo, userId);
                }
                // Creates the Destiny BI Table (DW_PROCESS_ATTS_n_n)
                SchemaService.getInstance().createDwProcessTable(connBD, connBIBD, proDefVoDestiny.getProId(), proDwColumnColl, proDefVoDestiny.getEnvId(), userId);
            }
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    /**
     * Returns 1 if the table exists, -1 otherwise; the name is case sensitive
     */
    public int existTable(DBConnection connBIBD, String tableName) throws DogmaException { 
        try { 
            Collection<String> coll = DataBaseDAO.getBIInstance().getTables(connBIBD, tableName);
            // A null or empty list, or one without the exact name, gives -1.
            if (coll == null || coll.size() == 0 || !coll.contains(tableName)) 
                return -1;
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
        return 1;
    }

    public Integer getBusEntId(DBConnection connBD, Integer envId, Integer cubeId) throws DogmaException {
        try { 
            // Returns null when no entity in the environment owns the cube.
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
            // Example: entity 15 in environment 2 counts rows of DW_ENTITY_15_2.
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
            Integer proId = this.getProcessIdFromCube(connBD, envId, cubeId);
            if (proId == null) 
                return 23;

            // Example: process 8 in environment 2 checks DW_PROCESS_ATTS_8_2. Data presence is
            // then asked of SchemaDAO by ids rather than by name.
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
            // Unlike the process variant there is no 23 code. A cube without an entity builds a
            // name containing null, which goes through the same existence check.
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
            // Thin wrapper that exposes the DAO insert with DogmaException.
            XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(connBIBD, schemaId, xmlSchema, insert);
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
    }

    public void loadProcessCubeDataByFirstTime(DBConnection connBD, DBConnection connBIBD, Integer proId, Collection<ProcessDwColumnVo> proDwColumnColl, Integer envId, UserData userData) throws DogmaException {
        // Passes the process id first and null for the two instance ids; the scheduled, direct and
        // queue loaders pass a process instance and an entity instance there instead. Rows are
        // inserted only when the map is non-empty.
        HashMap process = this.loadProcessAttributeMap(connBD, connBIBD, proId, null, null, proDwColumnColl, envId);
        if (process.size() > 0) 
            this.insertProcessCubeData2(connBD, connBIBD, process, proId, proDwColumnColl, envId, userData);
    }

    /**
     * Load data from a given process instance, to desired configured attributes (destiny attributes) in the vo 
     */
    public void loadProcessCubeDataFromSched(DBConnection connBD, DBConnection connBIBD, ProcessVo proVo, DwProcessVo dwProVo) throws DogmaException {
        // Reads the current DW column configuration, loads the values for the given instance and
        // inserts them as user busClass, which suppresses progress updates.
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
     * Load data from a given process instance, to desired configured attributes (destiny attributes) in the vo 
     */
    public void loadProcessCubeData(DBConnection connBD, DBConnection connBIBD, ProcessVo proVo, DwProcessVo dwProVo, UserData userData) throws DogmaException { 
        // Same as the scheduled loader, but progress goes to the caller's UserData.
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
        // Same steps as loadProcessCubeDataFromSched, including the busClass user.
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
        // Example: 3 and 1500 give ATT_3_1500. Zero or negative ids use the basic process column
        // name for that id.
        if (attId.intValue() > 0) 
            return "ATT_" + envId.toString() + "_" + attId.toString();
        else 
            return ProcessDwColumnVo.getBasicProDataColumnName(attId);
    }

    /**
     * Returns a standard name a EntityDwColumn of an Entity for this attId *
     */
    public String getValidNameForEntityColumn(Integer envId, Integer attId) { 
        // Same rule for entity columns; non-positive ids map to the basic entity column names.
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
        // Example: process 8 in environment 2 gives DW_PROCESS_ATTS_8_2 with key column
        // DW_PRO_8_2_ID_AUTO and PRO_ATTS_INST_ID, both numeric and not null.
        BDTableVo tableVo = bdSchemaVo.newTableVo("DW_PROCESS_ATTS_" + proId.intValue() + "_" + envId.intValue());
        tableVo.setName("DW_PROCESS_ATTS_" + proId.intValue() + "_" + envId.intValue());
        // Create ID and PROATTINSTID columns
        BDColumnVo column = new BDColumnVo();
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
            // Only attribute ids of 1000 and above become columns. The first test looks at the DW
            // name, while the duplicate test after naming looks at the generated name.
            if (!tableVo.existColumn(proDwColumnVo.getDwName()) && proDwColumnVo.getAttId() != null && proDwColumnVo.getAttId().intValue() >= 1000) { 
                BDColumnVo column1 = new BDColumnVo();
                column1.setId(proDwColumnVo.getAttId());
                // Names use envId; for example, environment 2 and attribute 1500 give
                // ATT_2_1500_DIM for a non-date dimension.
                String colName = this.getValidNameForProcessColumn(envId, proDwColumnVo.getAttId());
                if (!"D".equals(proDwColumnVo.getAttType())) {
                    if (proDwColumnVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
                        colName = colName + "_DIM";
                    } else {    // measure
                        colName = colName + "_MSR"; 
                    }
                }
                if ("D".equals(proDwColumnVo.getAttType()) 
                        && proDwColumnVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_MEASURE) {
                    colName = colName + "_MSR";
                }
                // Check if name is already added
                if (tableVo.existColumn(colName.toUpperCase())) { 
                    continue;
                }
                column1.setName(colName.toUpperCase());
                column1.setNullable(true);
                // Process the attributes
                if (proDwColumnVo.getDwType().intValue() == ProcessDwColumnVo.DW_TYPE_DIMENSION) { 
                    if (proDwColumnVo.getAttType() != null) {
                        // Dimension typing matches createDwEntityTable: unmapped numbers numeric,
                        // dates as date plus level columns, everything else varchar(50).
                        if ("N".equals(proDwColumnVo.getAttType()) && proDwColumnVo.getEntMapId() == null) { 
                            column1.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                        } else if ("D".equals(proDwColumnVo.getAttType())) {
                            column1.setType(column1.getTypeDate(bdSchemaVo.getType()));
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_YEAR)) { // Year
                                BDColumnVo columnYear = new BDColumnVo();
                                columnYear.setName(colName + "_YEAR");
                                columnYear.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnYear.setNullable(true);
                                tableVo.getColumns().add(columnYear);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_SEMESTER)) {  // Sem
                                BDColumnVo columnSem = new BDColumnVo();
                                columnSem.setName(colName + "_SEM");
                                columnSem.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnSem.setLength(50);
                                columnSem.setNullable(true);
                                tableVo.getColumns().add(columnSem);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_TRIMESTER)) {  // Trim
                                BDColumnVo columnTrim = new BDColumnVo();
                                columnTrim.setName(colName + "_TRIM");
                                columnTrim.setType(column1.getTypeVarchar(bdSchemaVo.getType()));
                                columnTrim.setLength(50);
                                columnTrim.setNullable(true);
                                tableVo.getColumns().add(columnTrim);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_MONTH)) {  // Month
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
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_WEEKDAY)) {   // WeekDay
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
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_DAY)) {   // Day
                                BDColumnVo columnDay = new BDColumnVo();
                                columnDay.setName(colName + "_DAY");
                                columnDay.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnDay.setNullable(true);
                                tableVo.getColumns().add(columnDay);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_HOUR)) {    // Hour
                                BDColumnVo columnHour = new BDColumnVo();
                                columnHour.setName(colName + "_HOUR");
                                columnHour.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnHour.setNullable(true);
                                tableVo.getColumns().add(columnHour);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_MIN)) {    // Min
                                BDColumnVo columnMin = new BDColumnVo();
                                columnMin.setName(colName + "_MIN");
                                columnMin.setType(column1.getTypeNumeric(bdSchemaVo.getType()));
                                columnMin.setNullable(true);
                                tableVo.getColumns().add(columnMin);
                            }
                            if (ProcessDwColumnVo.getFlagValue(proDwColumnVo.getLvlTimeFlag(), ProcessDwColumnVo.FLAG_LVL_SEC)) {    // Sec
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
            // The primary key lookup tries both the upper-case and lower-case names, so a key
            // created under either spelling counts as present.
            if (!DataBaseDAO.getBIInstance().existPrimaryKey(connBIBD, "PK_" + tableVo.getName().toUpperCase()) 
            && !DataBaseDAO.getBIInstance().existPrimaryKey(connBIBD, "pk_" + tableVo.getName().toLowerCase())) { 
                bdSchemaVo.createPKConstraint(tableVo.getName(), "PK_" + tableVo.getName().toUpperCase(), pk);
            }
        } catch (DAOException e) { 
            throw new DogmaException(e);
        }
        // Create Index _DIM columns
        for (BDColumnVo column1 : tableVo.getColumns()) { 
            if (column1.getName().indexOf("_DIM") == column1.getName().length() - 4) { 
                Collection<String> ix = new ArrayList<String>();
                ix.add(column1.getName());
                try { 
                    // Example: environment 2, process 8 and attribute 1500 give IX_DWP_2_8_1500,
                    // checked in both spellings before being modeled.
                    String name = "IX_DWP_" + envId.intValue() + "_" + proId.intValue() + "_" + column1.getId().intValue();
                    if (!DataBaseDAO.getBIInstance().existIndex(connBIBD, name.toUpperCase())
                    && !DataBaseDAO.getBIInstance().existIndex(connBIBD, name.toLowerCase())) { 
                        bdSchemaVo.createIndex(tableVo.getName(), "IX_DWP_" + envId.intValue() + "_" + proId.intValue() + "_" + column1.getId().intValue(), ix);
                    }
                } catch (DAOException e) { 
                    throw new DogmaException(e);
                }
            }
        }
        if (!bdSchemaVo.existTable(tableVo.getName())) 
            bdSchemaVo.getTables().add(tableVo);

        // Scripts run with the same rollback of the modeled table on failure as in
        // createDwEntityTable.
        this.executeSchemaScripts(connBIBD, userId, null, bdSchemaVo);
        return true;
    }

        public Integer syncSchemasDefinitions(DBConnection conn, DBConnection biConn, String envSynchronization, String userId)
            throws DogmaException {
        try {
            // Returns 0 when every element was processed, and 1 for empty input or for environment
            // 1 sent without its environment flag. It returns 4 for a missing environment id, 3
            // when a flag is on without a parent schema id, and 1 or 2 from
            // checkSchemaDeletableById. A non-zero result stops at that element, and earlier
            // elements stay applied.
            if ((envSynchronization == null) || "".equals(envSynchronization)) return 1;
            String[] elements = envSynchronization.split("-");
            if (elements.length == 0) return 1;
            for (int i = 0; i < elements.length; i++) {
                // fields after the first: envId, env flag, global flag, parent schema id
                String[] pairsEnvService = elements[i].split("_");
                // Example: element x_3_1_0_55 gives environment 3, its own schemas on, global
                // schemas off and parent id 55. Fewer than five underscore-separated fields throw
                // ArrayIndexOutOfBoundsException.
                String envId = pairsEnvService[1];
                String enabledForEnv = pairsEnvService[2];
                String enabledForAllEnvs = pairsEnvService[3];
                String parentSchemaId = pairsEnvService[4];
                if ((envId == null) || "".equals(envId)) return 4;
                if (((enabledForEnv == null) || "".equals(enabledForEnv) || "0".equals(enabledForEnv)) && "1".equals(envId))
                    return 1;
                if (((parentSchemaId == null) || "".equals(parentSchemaId) || "0".equals(parentSchemaId)) &&
                     (((enabledForEnv != null) && (!"0".equals(enabledForEnv))) ||
                     ((enabledForAllEnvs != null) && (!"0".equals(enabledForAllEnvs))))) {
                    return 3;
                }
                Integer envIdInt = Integer.valueOf(pairsEnvService[1]);
                // Only the exact text 1 turns a flag on.
                boolean enabledEnvInt = "1".equals(pairsEnvService[2]);
                boolean enabledAllEnvInt = "1".equals(pairsEnvService[3]);
                Integer parentSchemaIdInt = Integer.valueOf(pairsEnvService[4]);
                Integer prenejIdEnv = getAutoEnvSchemaId(biConn, "SCHEMA-PRENEJ-OF_ENVIRONMENT",
                                                        "Autogenerated environment schema PRENEJ for envId=" +
                                                        envIdInt.intValue(), envIdInt);
                Integer prenejIdAllEnv = getAutoAllEnvSchemaId(biConn, "SCHEMA-PRENEJ-GLOBAL",
                                                              "Autogenerated global schema PRENEJ for envId=" +
                                                              envIdInt.intValue(), envIdInt);
                Integer prcompIdEnv = getAutoEnvSchemaId(biConn, "SCHEMA-PRCOMP-OF_ENVIRONMENT",
                                                        "Autogenerated environment schema PRCOMP for envId=" +
                                                        envIdInt.intValue(), envIdInt);
                Integer prcompIdAllEnv = getAutoAllEnvSchemaId(biConn, "SCHEMA-PRCOMP-GLOBAL",
                                                              "Autogenerated global schema PRCOMP for envId=" +
                                                              envIdInt.intValue(), envIdInt);
                Integer tskPrenejIdEnv = getAutoEnvSchemaId(biConn, "SCHEMA-TSKPRENEJ-OF_ENVIRONMENT",
                                                           "Autogenerated environment schema TSKPRENEJ for envId=" +
                                                           envIdInt.intValue(), envIdInt);
                Integer tskPrenejIdAllEnv = getAutoAllEnvSchemaId(biConn, "SCHEMA-TSKPRENEJ-GLOBAL",
                                                                 "Autogenerated global schema TSKPRENEJ for envId=" +
                                                                 envIdInt.intValue(), envIdInt);
                Integer tskPrcompIdEnv = getAutoEnvSchemaId(biConn, "SCHEMA-TSKPRCOMP-OF_ENVIRONMENT",
                                                           "Autogenerated environment schema TSKPRCOMP for envId=" +
                                                           envIdInt.intValue(), envIdInt);
                Integer tskPrcompIdAllEnv = getAutoAllEnvSchemaId(biConn, "SCHEMA-TSKPRCOMP-GLOBAL",
                                                                 "Autogenerated global schema TSKPRCOMP for envId=" +
                                                                 envIdInt.intValue(), envIdInt);
                Integer apiaIdEnv = getAutoEnvSchemaId(biConn, "SCHEMA-APIA-OF_ENVIRONMENT",
                                                      "Autogenerated environment schema for envId=" + envIdInt.intValue(),
                                                      envIdInt);
                Integer apiaIdAllEnv = getAutoAllEnvSchemaId(biConn, "SCHEMA-APIA-GLOBAL",
                                                            "Autogenerated global schema for envId=" + envIdInt.intValue(),
                                                            envIdInt);
                // Enabled: each missing PRENEJ, PRCOMP, TSKPRENEJ and TSKPRCOMP schema is built.
                // APIA schemas are only looked up and removed, never created here.
                if (enabledEnvInt) {
                    if (prenejIdEnv == null) {
                        createPrenejSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, false);
                    }
                    if (prcompIdEnv == null) {
                        buildPrCompSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, false);
                    }
                    if (tskPrenejIdEnv == null) {
                        buildTskPrEnEjSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, false);
                    }
                    if (tskPrcompIdEnv == null) {
                        buildTskPrCompSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, false);
                    }
                } else {
                    // Disabled: each existing schema is checked, then removed. The first one that
                    // cannot be deleted returns its code, and schemas removed before it stay
                    // removed.
                    if (prenejIdEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, prenejIdEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, prenejIdEnv, envIdInt, userId);
                    }
                    if (prcompIdEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, prcompIdEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, prcompIdEnv, envIdInt, userId);
                    }
                    if (tskPrenejIdEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, tskPrenejIdEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, tskPrenejIdEnv, envIdInt, userId);
                    }
                    if (tskPrcompIdEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, tskPrcompIdEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, tskPrcompIdEnv, envIdInt, userId);
                    }
                    if (apiaIdEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, apiaIdEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, apiaIdEnv, envIdInt, userId);
                    }
                }
                // The global flag drives the same create-or-remove logic for the global schema
                // set.
                if (enabledAllEnvInt) {
                    if (prenejIdAllEnv == null) {
                        createPrenejSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, true);
                    }
                    if (prcompIdAllEnv == null) {
                        buildPrCompSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, true);
                    }
                    if (tskPrenejIdAllEnv == null) {
                        buildTskPrEnEjSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, true);
                    }
                    if (tskPrcompIdAllEnv == null) {
                        buildTskPrCompSchema(conn, biConn, envIdInt, parentSchemaIdInt, userId, true);
                    }
                } else {
                    if (prenejIdAllEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, prenejIdAllEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, prenejIdAllEnv, envIdInt, userId);
                    }
                    if (prcompIdAllEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, prcompIdAllEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, prcompIdAllEnv, envIdInt, userId);
                    }
                    if (tskPrenejIdAllEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, tskPrenejIdAllEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, tskPrenejIdAllEnv, envIdInt, userId);
                    }
                    if (tskPrcompIdAllEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, tskPrcompIdAllEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, tskPrcompIdAllEnv, envIdInt, userId);
                    }
                    if (apiaIdAllEnv != null) {
                        Integer errorCode = checkSchemaDeletableById(conn, biConn, apiaIdAllEnv, userId);
                        if (errorCode.intValue() != 0) return errorCode;
                        removeSchema(conn, biConn, apiaIdAllEnv, envIdInt, userId);
                    }
                }
            }
            return 0;
        } catch (DogmaException dae) {
            // DogmaException is wrapped once more. DAO errors reach here already wrapped by the
            // helpers.
            throw new DogmaException(dae);
        }
    }

        public Collection<Integer> getAllCubesSchemas(DBConnection biConn, Collection<Integer> allCubeIds)
            throws DogmaException {
        // Cubes without a schema are skipped, so the result can be shorter than the input and can
        // repeat a schema id shared by several cubes.
        Collection<Integer> allCubeSchemaIds = new ArrayList();
        if ((allCubeIds != null) && (allCubeIds.size() > 0)) {
            for (Integer anyCubeId : allCubeIds) {
                SchemaVo schema = getSchemaByCubeId(biConn, anyCubeId);
                if (schema != null) {
                    allCubeSchemaIds.add(schema.getSchemaId());
                }
            }
        }
        return allCubeSchemaIds;
    }

        public void cloneBIParams(DBConnection conn, Integer sourceEnvId, Integer destinationEnvId, UserData ud)
            throws DogmaException {
        try {
            // Every parameter of the source environment is written again with sync type 1 and the
            // parameter id prmtBIEnv_ plus the destination id. For example, destination 9 gives
            // prmtBIEnv_9 for all copied rows.
            Collection<ParametersVo> allParams = ParameterService.getInstance().getEnvParameters(conn, sourceEnvId);
            if ((allParams != null) && (allParams.size() > 0)) {
                for (ParametersVo lParameter : allParams) {
                    lParameter.setParameterId("prmtBIEnv_" + destinationEnvId.intValue());
                    lParameter.setEntitySyncType(1);
                    ParametersDAO.getInstance().synchronizeDB(conn, lParameter, ud.getUserId());
                }
            }
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

        public HashMap<Integer, Collection<CubeViewMdxVo>> getAllCbesViews(DBConnection conn)
            throws DogmaException {
        try {
            // Returns the DAO's map as is.
            return SchemaDAO.getInstance().getAllCbesViews(conn);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

        public HashMap<Integer, Collection<MeasureInfoVo>> getAllCbesMeasures(DBConnection biConn)
            throws DogmaException {
        try {
            // Merges the measures of every parseable definition into one map. A definition that
            // fails to parse is skipped, and a cube key seen again replaces the earlier entry.
            HashMap<Integer, Collection<MeasureInfoVo>> allCbesViewsMeasuresMap = new HashMap();
            Collection<String> allSchemaLayouts = loadAllSchemaDefs(biConn);
            if ((allSchemaLayouts != null) && (allSchemaLayouts.size() > 0)) {
                for (String anySchemaLayout : allSchemaLayouts) {
                    SchemaParser lSchemaParser = new SchemaParser();
                    SchemaInfoVo schemaInfo = null;
                    try {
                        schemaInfo = lSchemaParser.parseSchemaLayout(anySchemaLayout);
                    } catch (Exception ex) {}
                    if (schemaInfo != null) {
                        allCbesViewsMeasuresMap.putAll(schemaInfo.getCbeMeasures());
                    }
                }
            }
            return allCbesViewsMeasuresMap;
        } catch (DogmaException dae) {
            throw dae;
        }
    }

        public Collection<String> getDBConInformation(DBConnection conn, DBConnection biConn, Integer cubeId)
            throws DogmaException {
        // Returns four strings in fixed order: connection string, user, password and driver class.
        // A schema with its own connection uses that stored connection, otherwise the BI store
        // settings apply; an unknown type leaves the driver null.
        String connStr = null;
        String connUser = null;
        String connPwd = null;
        String driver = null;
        Collection<String> dbConInfo = new ArrayList();
        SchemaVo schemaVo = getSchemaByCubeId(biConn, cubeId);
        if ((schemaVo != null) && (schemaVo.getDbConId() != null)) {
            DbConnectionVo dbConnVo = DesignFacade.getInstance().getDbConn(conn, schemaVo.getEnvId(), schemaVo.getDbConId());
            connStr = dbConnVo.getDbConString();
            connUser = dbConnVo.getDbConUser();
            connPwd = dbConnVo.getDbConPassword();
            if (dbConnVo.getDbConType().equals(DbConnectionVo.TYPE_ORACLE)) driver = "oracle.jdbc.driver.OracleDriver";
            else if (dbConnVo.getDbConType().equals(DbConnectionVo.TYPE_POSTGRE)) driver = "org.postgresql.Driver";
            else if (dbConnVo.getDbConType().equals(DbConnectionVo.TYPE_SQLSERVER)) driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            else if (dbConnVo.getDbConType().equals(DbConnectionVo.TYPE_MYSQL)) driver = "com.mysql.jdbc.Driver";
        } else {
            connStr = BIParameters.BIDB_URL;
            connUser = BIParameters.BIDB_USR;
            connPwd = BIParameters.BIDB_PWD;
            if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) driver = "oracle.jdbc.driver.OracleDriver";
            else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) driver = "org.postgresql.Driver";
            else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) driver = "com.mysql.jdbc.Driver";
        }
        dbConInfo.add(connStr);
        dbConInfo.add(connUser);
        dbConInfo.add(connPwd);
        dbConInfo.add(driver);
        return dbConInfo;
    }

        public String getErrorMsg(Collection<ErrMessageVo> errors) {
        // Only the first error is used. Its key is translated unless LabelManager answers with the
        // LBL_NOT_FOUND prefix, in which case the raw key is returned.
        String errorCode = "";
        String msg = null;
        if ((errors != null) && (errors.size() > 0)) {
            ErrMessageVo err = errors.iterator().next();
            errorCode = err.getMsg();
        }
        msg = LabelManager.getName(errorCode);
        if (!msg.startsWith("LBL_NOT_FOUND")) {
            return msg;
        }
        return errorCode;
    }

        public HashMap<Integer, Integer> cloneSchemas(DBConnection conn, Integer sourceEnvId, Integer destinationEnvId, Collection<Integer> wichToBeCreated, HashMap<Integer, Integer> wichToBeUsed, UserData ud)
            throws DogmaException {
        try {
            // Source schemas are inserted again for the destination unless their id is in
            // wichToBeCreated. Each old id is mapped to the new one in wichToBeUsed, which is
            // changed in place and returned.
            Collection<SchemaVo> allSchemaVos = getAllSchemas(conn, sourceEnvId);
            if ((allSchemaVos != null) && (allSchemaVos.size() > 0)) {
                for (SchemaVo schema : allSchemaVos) {
                    Integer oldSchemaId = schema.getSchemaId();
                    if (!wichToBeCreated.contains(oldSchemaId)) {
                        schema.setSchemaId(null);
                        schema.setEnvId(destinationEnvId);
                        schema.setEntitySyncType(1);
                        SchemaDAO.getInstance().synchronizeDB(conn, schema, ud.getUserId());
                        wichToBeUsed.put(oldSchemaId, schema.getSchemaId());
                    }
                }
            }
            return wichToBeUsed;
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            throw ex;
        }
    }

        public boolean cloneSchCube(DBConnection conn, HashMap<Integer, Integer> schIdsMap, HashMap<Integer, Integer> cbeIdsMap, Integer newEnvId)
            throws DogmaException {
        boolean isCloned = false;
        try {
            // Each schema id of newEnvId is looked up in schIdsMap, and its cubes are linked
            // through cbeIdsMap; pairs missing from either map are skipped. Returns true when the
            // environment has any schema.
            Collection<SchemaVo> allNewSchemas = getAllSchemas(conn, newEnvId);
            if ((allNewSchemas != null) && (allNewSchemas.size() > 0)) {
                for (SchemaVo schema : allNewSchemas) {
                    Integer newSchemaId = schIdsMap.get(schema.getSchemaId());
                    if (newSchemaId != null) {
                        Collection<CubeVo> cubeList = getCubeList(conn, schema.getSchemaId());
                        if ((cubeList != null) && (cubeList.size() > 0)) {
                            for (CubeVo cube : cubeList) {
                                Integer newCubeId = cbeIdsMap.get(cube.getCubeId());
                                if (newCubeId != null) {
                                    SchemaDAO.getInstance().insertSchCube(conn, newSchemaId, newCubeId);
                                }
                            }
                        }
                    }
                }
                isCloned = true;
            }
            return isCloned;
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            throw ex;
        }
    }

        public boolean cloneXmlQuery(DBConnection conn, HashMap<Integer, Integer> oldNewIds, Integer newEnvId, UserData ud)
            throws DogmaException {
        boolean isCloned = false;
        int allCubeVwIds = 0;
        try {
            // Moves every MDX part whose view id is in oldNewIds to the new view and inserts it
            // with sync type 1. Returns true whenever no exception occurs.
            Collection<CubeVo> allCbesByEnv = CubeService.getInstance().getCubeAllEnv(conn, newEnvId);
            if ((allCbesByEnv != null) && (allCbesByEnv.size() > 0)) {
                for (CubeVo cube : allCbesByEnv) {
                    Collection<MdxQueryVo> mdxQueryVoCol = CubeViewService.getInstance().getMdxQueryVoCol(conn, cube.getCubeId());
                    if ((mdxQueryVoCol != null) && (mdxQueryVoCol.size() > 0)) {
                        for (MdxQueryVo mdxQueryVo : mdxQueryVoCol) {
                            if (oldNewIds.get(mdxQueryVo.getCubeVwId()) != null) {
                                mdxQueryVo.setCubeVwId(oldNewIds.get(mdxQueryVo.getCubeVwId()));
                                mdxQueryVo.setEntitySyncType(1);
                                MdxQueryDAO.getInstance().synchronizeDB(conn, mdxQueryVo, ud.getUserId());
                            }
                        }
                    }
                }
            }
            isCloned = true;
            return isCloned;
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            throw ex;
        }
    }

        public boolean cloneXmlSchemaDef(DBConnection conn, HashMap<Integer, Integer> allSchIdsMap, Integer newEnvId, UserData ud)
            throws DogmaException {
        boolean isCloned = false;
        try {
            // Copies each definition row of the environment's schemas to the mapped schema id with
            // sync type 1. Returns true when the environment has any schema.
            Collection<SchemaVo> allNewSchemas = getAllSchemas(conn, newEnvId);
            if ((allNewSchemas != null) && (allNewSchemas.size() > 0)) {
                for (SchemaVo schema : allNewSchemas) {
                    Collection<XmlSchemaDefVo> allXmlSchemaDefs = loadXmlSchemaDefVos(conn, schema.getSchemaId());
                    if ((allXmlSchemaDefs != null) && (allXmlSchemaDefs.size() > 0)) {
                        for (XmlSchemaDefVo xmlSchemaDef : allXmlSchemaDefs) {
                            if (allSchIdsMap.get(xmlSchemaDef.getSchemaId()) != null) {
                                xmlSchemaDef.setSchemaId(allSchIdsMap.get(xmlSchemaDef.getSchemaId()));
                                xmlSchemaDef.setEntitySyncType(1);
                                XmlSchemaDefDAO.getInstance().synchronizeDB(conn, xmlSchemaDef, ud.getUserId());
                            }
                        }
                    }
                }
                isCloned = true;
            }
            return isCloned;
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            throw ex;
        }
    }

        public boolean cloneEnvPrfFunctionality(DBConnection conn, DBConnection biConn, HashMap<Integer, Integer> fncIdsMap, HashMap<Integer, Integer> cbeIdsMap, Integer oldEnvId, Integer newEnvId, UserData ud)
            throws DogmaException {
        boolean isCloned = false;
        try {
            // For every old-environment cube that has a new id, the environment-profile links of
            // each of its functionalities are copied to newEnvId with the mapped functionality id
            // and sync type 2. An unmapped functionality id becomes null.
            Collection<CubeVo> cubeList = CubeService.getInstance().getCubeAllEnv(biConn, oldEnvId);
            if ((cubeList != null) && (cubeList.size() > 0)) {
                for (CubeVo cube : cubeList) {
                    Integer newCubeId = cbeIdsMap.get(cube.getCubeId());
                    if (newCubeId != null) {
                        Collection<FunctionalityVo> allCbeFncVos = SecurityFacade.getInstance().getCubeFunctionalities(conn, cube.getCubeId(), oldEnvId);
                        if ((allCbeFncVos != null) && (allCbeFncVos.size() > 0)) {
                            for (FunctionalityVo fncVo : allCbeFncVos) {
                                Integer fncId = fncVo.getFncId();
                                Collection<EnvPrfFunctionalityVo> envPrfFncVos = EnvPrfFunctionalityDAO.getInstance().getAllCbeEnvFunctionalities(conn,
                                        fncId);
                                if ((envPrfFncVos != null) && (envPrfFncVos.size() > 0)) {
                                    for (EnvPrfFunctionalityVo envPrfFncVo : envPrfFncVos) {
                                        envPrfFncVo.setEnvId(newEnvId);
                                        envPrfFncVo.setFncId(fncIdsMap.get(envPrfFncVo.getFncId()));
                                        envPrfFncVo.setEntitySyncType(2);
                                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFncVo, ud.getUserId());
                                    }
                                }
                            }
                        }
                    }
                }
                isCloned = true;
            }
            return isCloned;
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            throw ex;
        }
    }


	public boolean cloneCube(DBConnection dwDBConection, DBConnection eDBConnection, CubeVo cubeVo, String parentPrefix, UserData userData) throws DogmaException {
		Integer fatherFUcnctionalityEnvId = null;
		CubeViewVo initialViewVo = null;
		try {
			Integer viewId = null;
			boolean rootCube = false;
			Integer currentCubeId = cubeVo.getCubeId();
			Integer nFncId = cubeVo.getNFncId();
			Integer vFncId = cubeVo.getVFncId();

			// The name must be free among the environment's cubes and the default cube names;
			// otherwise msgCubExi is thrown before any write.
			boolean existName = CubeDAO.getInstance().existCubeName(eDBConnection, cubeVo.getCubeName(), null, cubeVo.getEnvId()) || CubeService.getInstance().existDefaultCubeName(eDBConnection, cubeVo.getCubeName(), userData);
			// A prefix such as lblDwEnvPrEnEj_Sales is cut to lblDwEnvPrEnEj and marks the copy as
			// a root cube, whose schema and cube get a null environment.
			if(parentPrefix.startsWith("lbl") && parentPrefix.indexOf("_") > 0) {
				parentPrefix = parentPrefix.substring(0,parentPrefix.indexOf("_"));
				rootCube = true;
			}
			if (existName){
				ArrayList<String> params = new ArrayList<String>();
				params.add(cubeVo.getCubeName());
				throw new DogmaException("msgCubExi", params);
			}

			// The source schema is copied into a new row named after the cube. Its old id is kept
			// for the XML copy and for rewriting the functionality URL.
			SchemaVo currentSchemaVo = this.getSchemaByCubeId(eDBConnection, currentCubeId);
			Integer currentSchemaId = currentSchemaVo.getSchemaId();
			currentSchemaVo.setSchemaId(null);
			currentSchemaVo.setEnvId(cubeVo.getEnvId());
			if(rootCube) {
				currentSchemaVo.setEnvId(null);
			}
			currentSchemaVo.setSchemaName(cubeVo.getCubeName());
			currentSchemaVo.setEntitySyncType(1);
			SchemaDAO.getInstance().synchronizeDB(eDBConnection, currentSchemaVo, userData.getUserId());
			Integer newSchemaId = currentSchemaVo.getSchemaId();

			// The cube is copied with cleared ids and functionalities and with its title set to
			// its name. For source cubes below id 1000, a non-empty description is cleared.
			cubeVo.setCubeId(null);
			cubeVo.setNFncId(null);
			cubeVo.setVFncId(null);
			if(rootCube) {
				cubeVo.setEnvId(null);
			}
			cubeVo.setCubeTitle(cubeVo.getCubeName());
			if (!StringUtil.isEmpty(cubeVo.getCubeDesc()) && currentCubeId != null && currentCubeId < 1000){
				cubeVo.setCubeDesc(null);
			}
			cubeVo.setEntitySyncType(1);
			CubeDAO.getInstance().synchronizeDB(eDBConnection, cubeVo, userData.getUserId());
			Integer newCubeId = cubeVo.getCubeId();
			SchemaDAO.getInstance().insertSchCube(eDBConnection, newSchemaId, newCubeId);

			// Vamos a buscar la vista inicial del cubo
			Collection cubeViews = CubeViewService.getInstance().getCubeViewsList(eDBConnection, currentCubeId);
			// Only the first initial view (flag 1) is copied, and in its MDX '[' plus parentPrefix
			// plus ']' becomes the new cube name. Without such a view, viewId stays null and no
			// navigator functionality is copied.
			Integer currentViewId = null;
			if(cubeViews != null && cubeViews.size()>0) {
				for (Iterator iterator = cubeViews.iterator(); iterator.hasNext();) {
					CubeViewVo currentViewVo = (CubeViewVo) iterator.next();
					// Solo se copia la vista inicial, con su consulta MDX
					if(currentViewVo.getInitialView() == 1) {
						currentViewId = currentViewVo.getVwId();
						currentViewVo.setVwId(null);
						currentViewVo.setCubeId(newCubeId);
						currentViewVo.setParent(null);
						currentViewVo.setEntitySyncType(1);
						CubeViewDAO.getInstance().synchronizeDB(eDBConnection, currentViewVo,userData.getUserId());
						viewId = currentViewVo.getVwId();
						
						String mdxQuery = CubeViewService.getInstance().getMdxQuery(eDBConnection, currentViewId);
						mdxQuery = mdxQuery.replace("[" + parentPrefix + "]", "[" + cubeVo.getCubeName() + "]");
						
						CubeViewService.getInstance().insertQryMdx(eDBConnection, mdxQuery, currentViewVo.getVwId());
						initialViewVo = currentViewVo;
						
						break;
					}
				}
			}

			// Obtenemos el xmlSchemaDef y reemplazamos el tag name con el nombre del cubo nuevo
			String xmlSchemaDef = getInstance().getXmlSchemaDef(eDBConnection, currentSchemaId);
			// The XML copy replaces name="<parentPrefix>" with the new cube name and is stored
			// under the new schema id.
			xmlSchemaDef = xmlSchemaDef.replace("name=\"" + parentPrefix + "\"", "name=\"" + cubeVo.getCubeName() + "\"");
			getInstance().insertXmlSchemaDef(eDBConnection, newSchemaId, xmlSchemaDef, false);

			// Funcionalidad del WebApp (cubo)
			// Funcionalidades de navegación relacionadas con el cubo actual...
			FunctionalityVo oldNFncVo = null;
			if(viewId != null) {
				// Without a stored navigator id, the old cube's functionalities are searched by
				// URL and written back to it with sync type 3 before copying.
				if(nFncId != null) {
					oldNFncVo = FunctionalityDAO.getInstance().getFunctionalityVo(dwDBConection, nFncId);
				} else {
					CubeVo currentCubeVo = CubeDAO.getInstance().getCubeById(eDBConnection, currentCubeId);
					Collection oldFncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dwDBConection, currentCubeId, null, "L", true,true, false);
					if(oldFncs!=null && oldFncs.size()>0) {
						oldNFncVo = (FunctionalityVo) oldFncs.iterator().next();
						currentCubeVo.setNFncId(oldNFncVo.getFncId());
					}
					// Obtenemos la funcionalidad de vista para asignarla en el foreignkey del cubo
					Collection oldVFncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dwDBConection, currentCubeId, currentCubeVo.getEnvId(), "F", false,false, false);
					if(oldVFncs!=null && oldVFncs.size()>0) {
						FunctionalityVo oldFncIdVoTmp = (FunctionalityVo) oldVFncs.iterator().next();
						if(vFncId==null || vFncId.intValue() != oldFncIdVoTmp.getFncId()) {
							currentCubeVo.setVFncId(oldFncIdVoTmp.getFncId());
						}
					}
					currentCubeVo.setEntitySyncType(3);
					CubeDAO.getInstance().synchronizeDB(eDBConnection, currentCubeVo, userData.getUserId());
					// Cubo actualizado con las funcionalidades encontradas
				}

				// Sin funcionalidad de navegación no puede completarse el resto del proceso.
				if(oldNFncVo == null) {
					// false means no navigator functionality was found. The schema, cube, view and
					// XML copies made above stay in place.
					return false;
				}
				//1. Recuperamos la funcionalidad anterior y la modificamos
				Integer oldFncId = oldNFncVo.getFncId();
				oldNFncVo.setFncId(null);// OJO HAY QUE DEJAR EL FNC_TITLE JUNTO AL FNC_NAME
				// The copied functionality gets a name of DSH_ plus the current milliseconds, the
				// user's environment, and a URL with schemaId, viewId and cubeId rewritten. For
				// example, cubeId=40 becomes cubeId=41.
				oldNFncVo.setFncName("DSH_" + System.currentTimeMillis());
				oldNFncVo.setFncTitle(cubeVo.getCubeTitle());
				fatherFUcnctionalityEnvId = oldNFncVo.getEnvId();
				oldNFncVo.setEnvId(userData.getEnvironmentId());
				oldNFncVo.setFncUrl(oldNFncVo.getFncUrl().replace("schemaId=" + currentSchemaId.intValue(), "schemaId=" + newSchemaId.intValue()).replace("viewId=" + currentViewId, "viewId=" + viewId));
				oldNFncVo.setFncUrl(oldNFncVo.getFncUrl().replace("cubeId=" + currentCubeId.intValue(), "cubeId=" + newCubeId.intValue()));
				oldNFncVo.setEntitySyncType(2);
				FunctionalityDAO.getInstance().synchronizeDB(dwDBConection, oldNFncVo, userData.getUserId());
				// ACTUALIZAMOS la funcionalidad en el cubo.
				cubeVo.setNFncId(oldNFncVo.getFncId());

				// Buscamos los perfiles con dichas funcionalidades y los Actualizamos con la nueva
				Collection<PrfFuncionalityVo> oldPrfFncs = PrfFuncionalityDAO.getInstance().getFncProfiles(dwDBConection, oldFncId);
				// Profile links of the old functionality are saved again pointing to the new one,
				// with sync type 2.
				if(oldPrfFncs!=null && oldPrfFncs.size()>0) {
					for (Iterator itRel = oldPrfFncs.iterator(); itRel.hasNext();) {
						PrfFuncionalityVo relVo = (PrfFuncionalityVo) itRel.next();
						relVo.setFncId(oldNFncVo.getFncId());
						relVo.setEntitySyncType(2);
						PrfFuncionalityDAO.getInstance().synchronizeDB(dwDBConection, relVo, userData.getUserId());
					}
				}
			}

			// cubeVo: Incluimos el vFncId y la modificación
			Integer newVFncId = CubeViewService.getInstance().createNewMenuCubeForViews(dwDBConection, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, userData.getUserId(), fatherFUcnctionalityEnvId);
			// The viewer menu and the initial view functionality use the old functionality's
			// environment. When no view was copied, that environment is still null.
			cubeVo.setVFncId(newVFncId);

			// Agregamos la nueva funcionalidad de la vista inicial + Profiles
			CubeViewService.getInstance().createNewViewFunctionality(dwDBConection, initialViewVo, newVFncId, userData.getUserId(), fatherFUcnctionalityEnvId, false, false, false, false);
			// The cube is saved a second time, with sync type 3, to store the new functionality
			// ids.
			cubeVo.setEntitySyncType(3);
			CubeDAO.getInstance().synchronizeDB(eDBConnection, cubeVo, userData.getUserId());
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtener la lista de Envids en las que está ubicado un perfil.
	 */
	private Collection<Integer> getProfileEnvIds(Integer prfId){
		Collection<Integer> envs = new ArrayList<Integer>();

		try {
			// Collects the environment ids of the profile's environment links. A lookup failure
			// prints the stack trace and returns whatever was collected, possibly nothing.
			Collection<EnvProfileVo> enVolist = CoreFacade.getInstance().getProfileEnvs(prfId);
			Iterator<EnvProfileVo> ite = enVolist.iterator();
			while(ite.hasNext()) {
				envs.add(ite.next().getEnvId());
			}
		} catch (DogmaException doex) {
			doex.printStackTrace();
		}

		return envs;
	}

	public FunctionalityVo getCubeNavFunctionality(DBConnection dbConnection, Integer nFncId, Integer cubeId, Integer parentId) throws DogmaException {
		try {
			FunctionalityVo nNode = null;
			
			// The stored id is tried first. If it is null or unknown, the first functionality with
			// the cube in its URL under parentId and the code L is used instead.
			if ((nFncId != null)) {
				nNode = FunctionalityDAO.getInstance().getFunctionalityVo(dbConnection, nFncId);
			}
			
			if (nNode == null) {
				Collection items = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dbConnection, cubeId, parentId, "L",true, true, false);
				if ((items != null) && (items.size() > 0)) {
					nNode = (FunctionalityVo) items.iterator().next();
				}
			}
			return nNode;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public FunctionalityVo getCubeVwFunctionality(DBConnection dbConnection, Integer vFncId, Integer cubeId, Integer parentId) throws DogmaException {
		try {
			FunctionalityVo nNode = null;
			
			// Same lookup for the viewer functionality, with the code F in the fallback search.
			if ((vFncId != null))
				nNode = FunctionalityDAO.getInstance().getFunctionalityVo(dbConnection, vFncId);
			
			if (nNode == null) {
				Collection items = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dbConnection, cubeId, parentId, "F",false, false, false);
				if ((items != null) && (items.size() > 0)) {
					nNode = (FunctionalityVo) items.iterator().next();
				}
			}
			return nNode;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Obtiene en formato XML las dimensiones definidas en el schema.
	 */
	public String getCubeDimensionsXML(DBConnection dbConnection, Integer cubeId) throws DogmaException {
		// Reads the first cube of the schema definition and emits, after the XML header, one ROW
		// holding a DIM_NAME element per dimension inside a ROWSET.
		SchemaVo schemaVo = CoreFacade.getInstance().getSchemaByCubeId(dbConnection, cubeId);
		SchemaInfoVo schemaInfo = (new SchemaParser()).parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schemaVo.getSchemaId()));
		
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD);
		xml.append("<ROWSET>");
		CubeInfoVo cubeInfo = schemaInfo.getCubes().iterator().next();
		Collection<DimensionInfoVo> dims = cubeInfo.getDimensions();
		if (dims != null) {
			for (DimensionInfoVo dimInfoVo : dims) {
				xml.append("<ROW>");
				xml.append("<DIM_NAME>");
				xml.append(dimInfoVo.getName());
				xml.append("</DIM_NAME>");
				xml.append("</ROW>");
			}
		}
		xml.append("</ROWSET>");
		return xml.toString();
	}

	/**
	 * Obtiene el xml de botones de navegación para una vista.
	 */
	public String getVwButtonsXML(DBConnection dbConnection, Integer viewId) throws DogmaException {
		try {
			Collection<VwPropertiesVo> vwProperties = VwPropertiesDAO.getInstance().getVwProperties(dbConnection, viewId);
			StringBuffer xml = new StringBuffer();
			xml.append("<ROWSET>");
			for (VwPropertiesVo vwPropertiesVo : vwProperties) {
				// Each property id from 50 to 66 except 57 maps to its own element holding the
				// stored value, and any other id is skipped. Rows keep the order of the DAO list.
				switch (vwPropertiesVo.getNavPropId()) {
					case 50:
						xml.append("<ROW>");
						xml.append("<NAV_OLAP>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</NAV_OLAP>");
						xml.append("</ROW>");
						break;
					case 51:
						xml.append("<ROW>");
						xml.append("<MDX_EDITOR>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</MDX_EDITOR>");
						xml.append("</ROW>");
						break;
					case 52:
						xml.append("<ROW>");
						xml.append("<CNF_OLAP_TBL>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</CNF_OLAP_TBL>");
						xml.append("</ROW>");
						break;
					case 53:
						xml.append("<ROW>");
						xml.append("<PRNT_MEMBERS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRNT_MEMBERS>");
						xml.append("</ROW>");
						break;
					case 54:
						xml.append("<ROW>");
						xml.append("<HIDE_SPANS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</HIDE_SPANS>");
						xml.append("</ROW>");
						break;
					case 55:
						xml.append("<ROW>");
						xml.append("<SUP_EMP_ROWS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SUP_EMP_ROWS>");
						xml.append("</ROW>");
						break;
					case 56:
						xml.append("<ROW>");
						xml.append("<SWAP_AXES>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SWAP_AXES>");
						xml.append("</ROW>");
						break;
					case 58:
						xml.append("<ROW>");
						xml.append("<DRILL_MEMBER>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_MEMBER>");
						xml.append("</ROW>");
						break;
					case 59:
						xml.append("<ROW>");
						xml.append("<DRILL_POSITION>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_POSITION>");
						xml.append("</ROW>");
						break;
					case 60:
						xml.append("<ROW>");
						xml.append("<DRILL_REPLACE>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_REPLACE>");
						xml.append("</ROW>");
						break;
					case 61:
						xml.append("<ROW>");
						xml.append("<DRILL_THROUGH>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_THROUGH>");
						xml.append("</ROW>");
						break;
					case 62:
						xml.append("<ROW>");
						xml.append("<SHOW_CHART>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SHOW_CHART>");
						xml.append("</ROW>");
						break;
					case 63:
						xml.append("<ROW>");
						xml.append("<CHART_CONFIG>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</CHART_CONFIG>");
						xml.append("</ROW>");
						break;
					case 64:
						xml.append("<ROW>");
						xml.append("<PRINT_CONFIG>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_CONFIG>");
						xml.append("</ROW>");
						break;
					case 65:
						xml.append("<ROW>");
						xml.append("<PRINT_PDF>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_PDF>");
						xml.append("</ROW>");
						break;
					case 66:
						xml.append("<ROW>");
						xml.append("<PRINT_EXCEL>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_EXCEL>");
						xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Comprueba si los roles definidos en el cubo se corresponden con los perfiles relacionados con el mismo
	 *
	 * @param grantProfileIds Colección en la que los elementos en posición par son ids de perfil.
	 */
	public void checkCubeRoles(DBConnection initConnection, DBConnection liveConnection, Integer cubeId, Collection<Object> grantProfileIds, String dataSrc) throws DogmaException {
		boolean rolesChanged = false;
		SchemaInfoVo schemaInfo = new SchemaInfoVo();
		SchemaParser sParser = new SchemaParser();

		try {
			// Loads the cube's schema from the live connection and its definition through
			// CoreFacade. A missing schema or a null parse result throws Schema not found.
			SchemaVo cubeSchemaVo = getSchemaByCubeId(liveConnection, cubeId);
			if (cubeSchemaVo == null) {
				throw new DogmaException("Schema not found");
			}
			String sXmlDef = CoreFacade.getInstance().getSchemaXmlDef(cubeSchemaVo.getSchemaId());
			schemaInfo = sParser.parseSchemaLayout(sXmlDef);
			if (schemaInfo == null) {
				throw new DogmaException("Schema not found");
			}

			// Existe perfil y creamos el rol si no existe
			if (grantProfileIds != null) {
				int i = 0;
				for (Object object : grantProfileIds) {
					// Only even positions are read as profile ids; for example, a list of 7, a, 9,
					// b checks profiles 7 and 9 and ignores the values in between.
					if (i % 2 == 0) {
						Integer profileId = (Integer) object;
						ProfileVo profileVo = ProfileDAO.getInstance().getProfileVo(initConnection, profileId);
						if (profileVo == null) {
							throw new DogmaException("Profile not found");
						} else {
							// Roles are checked only when the definition already has a role list.
							// New roles are appended to that list, so a null list adds nothing.
							if ((profileVo != null) && (schemaInfo.getRoles() != null)) {
								boolean found = false;
								for (RoleInfoVo roleInfoVo : schemaInfo.getRoles()) {
									// Roles match profiles by exact, case-sensitive name.
									if (profileVo.getPrfName().equals(roleInfoVo.getName())) {
										found = true;
										break;
									}
								}
								// No existe el rol correspondiente al perfil: se crea con un GRANT de acceso total.
								if (!found){
									RoleInfoVo roleInfoVo1 = new RoleInfoVo();
									roleInfoVo1.setName(profileVo.getPrfName());
									SchemaGrantInfoVo schemaGrantInfoVo = new SchemaGrantInfoVo();
									schemaGrantInfoVo.setAccess("all");
									Collection<SchemaGrantInfoVo> grants = new ArrayList<SchemaGrantInfoVo>();
									grants.add(schemaGrantInfoVo);
									roleInfoVo1.setSchemasGrant(grants);
									schemaInfo.getRoles().add(roleInfoVo1);
									rolesChanged = true;
								}
							}
						}
					}
					i++;
				}
			}
			// Si se han realizado cambios se almacena el schemaXmlDef actualizado
			if(rolesChanged) {
				// The definition is written back only when a role was added. The old parts are
				// deleted, then the XML rendered for the schema's database implementation is
				// inserted.
				String dbName = getDbImplementation(initConnection, cubeSchemaVo.getDbConId(), cubeSchemaVo.getEnvId());
				XmlSchemaDefDAO.getInstance().deleteSchema(liveConnection, cubeSchemaVo.getSchemaId());
				XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(liveConnection, cubeSchemaVo.getSchemaId(), schemaInfo.toXml(dbName), true);
			}

		} catch (DAOException dex) {
			throw new DogmaException(dex);
		}
	}
}
