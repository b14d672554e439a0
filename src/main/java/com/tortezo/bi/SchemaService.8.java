package com.tortezo.bi;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.tablesGen.BDColumnVo;
import com.talvalor.vo.tablesGen.BDSchemaVo;
import com.talvalor.vo.tablesGen.BDTableVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One shared instance is created when the class loads.
 */
class SchemaService {

	private static SchemaService instance = new SchemaService();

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

			// The cube's view SQL is tested before anything is written, so a failing test returns
			// "msgErrFacTabView" with no schema or cube inserted.
			if (xmlSchema.getCube(cube.getCubeName()).getView() != null) {
				String sql = xmlSchema.getCube(cube.getCubeName()).getView().getSql().getValue();
				// The current environment is used unless the cube already has an id, in which case
				// the schema's own environment is used.
				Integer envId = envCurrent;
				if (cube != null && cube.getCubeId() != null) {
					envId = schema.getEnvId();
				}
				String testSql = CoreFacade.getInstance().testCubeSql(schema.getDbConId(), sql, envId);
				if (!"OK".equals(testSql)) {
					resultMessage = "msgErrFacTabView";
					return resultMessage;
				}
			}

			//Inserts new Schema
			createSchema(biConnection, schema, userData.getUserId());

			//Inserts new Cube
			CubeService.getInstance().insertCube(biConnection, cube, schema.getSchemaId(), userData.getUserId());

			// The connection's DB implementation is passed to toXml, so the stored XML definition
			// is rendered for that database.
			String dbImplementation = getDbImplementation(dogmaConnection, schema.getDbConId(), schema.getEnvId());

			//Inserts the new XML Schema Definition
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(biConnection, schema.getSchemaId(), xmlSchema.toXml(dbImplementation),
				true);

			//Defaults the new view
			CubeViewVo view = new CubeViewVo();
			view.setVwName("Default view");
			view.setVwDesc("Default generated view");
			view.setSchemaId(schema.getSchemaId());
			view.setCubeId(cube.getCubeId());
			view.setInitialView(1);
			view.setRegUser(userData.getUserId());
			view.setEntitySyncType(1);

			String defaultMdxQry = xmlSchema.getDefaultMdxQry();

			// An empty profile list gives an empty id list; the view is still inserted.
			Collection<Integer> prfIds = new ArrayList<Integer>();
			for (ProfileVo prf : prfList) {
				prfIds.add(prf.getPrfId());
			}

			// Runs after insertCube because the view and the access rows below need the cube's id.
			CubeViewService.getInstance().insertFirstCubeView(dogmaConnection, biConnection, schema.getEnvId(), view,
				cube, defaultMdxQry, prfIds, userData.getUserId(), false, false, isNewEntity, isNewProcess);

			if (entDefaultProfiles != null && entDefaultProfiles.size() > 0) {
				for (ObjAccessVo objAccess2 : entDefaultProfiles) {
					objAccess2.setEntitySyncType(1);
					// Each default access row is re-pointed to the new cube's id and written; the
					// caller's objects are changed in place.
					objAccess2.setObjAccId(cube.getCubeId());
					ObjAccessDAO.getInstance().synchronizeDB(dogmaConnection, objAccess2, userData.getUserId());
				}
			}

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
			// Only obj, schema and userId are used; objAccessType, pcObj and objName have no
			// effect here.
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

			ProcessDwColumnDAO.getInstance().removeDwColumns(dogmaConnection, pcId, envId, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}
	
	public void removeEnvProcessDwColumns(DBConnection dogmaConnection, Integer envId, String userId) throws DogmaException {
		try {

			ProcessDwColumnDAO.getInstance().removeEnvDwColumns(dogmaConnection, envId, userId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public void removeEnvEntityDwColumns(DBConnection dogmaConnection, Integer envId, String userId) throws DogmaException {
		try {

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

			// A cube with no schema is not an error; nothing is removed.
			SchemaVo schema = SchemaDAO.getInstance().getSchemaVoByCubeId(biConnection, cubeId);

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

			// A missing schema ends the call quietly, so removing the same schema twice does
			// nothing.
			SchemaVo sch = SchemaDAO.getInstance().getSchemaVo(biConnection, schemaId);

			if (sch == null)
				return; // já foi excluído

			// Cubes are read before any delete so their DW columns, views and sync rows can still
			// be handled after the schema-cube links are removed.
			Collection<CubeVo> cubes = SchemaDAO.getInstance().getAllCubes(biConnection, schemaId);

			deleteCubeDwColumns(dogmaConnection, cubes, envId, userId);

			synchronizeCubesViews(biConnection, cubes, userId);

			// Deletes go from the XML definition to the schema-cube links, then each cube, then
			// the schema itself.
			XmlSchemaDefDAO.getInstance().deleteSchema(biConnection, schemaId);

			SchemaDAO.getInstance().deleteAllSchCube(biConnection, schemaId);

			if (cubes != null && cubes.size() > 0) {
				for (CubeVo cube : cubes) {
					cube.setEntitySyncType(5);
					CubeDAO.getInstance().synchronizeDB(biConnection, cube, userId);
				}
			}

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

		// Entity tables are dropped before the process attribute tables.
		this.dropEntityTables(dogmaConnection, ownerId);
		this.dropProcessAttsTables(dogmaConnection, ownerId);
	}

	public SchemaVo getSchemaByCubeId(DBConnection dogmaConnection, Integer cubeId) throws DogmaException {
		SchemaVo schemaVo = null;

		try {
			return SchemaDAO.getInstance().getSchemaVoByCubeId(dogmaConnection, cubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean checkExistBITable(DBConnection dogmaConnection, String tableName) throws DogmaException {
		boolean exist = true;
		try {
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

		BDSchemaVo schemaVo = new BDSchemaVo();

		// Table name is built from entity and environment, e.g. bizEntInstId 7 and envId 3 give
		// "DW_ENTITY_7_3" with id column "DW_ENT_7_3_ID_AUTO".
		BDTableVo table = schemaVo.newTableVo("DW_ENTITY_" + bizEntInstId + "_" + envId);
		table.setName("DW_ENTITY_" + bizEntInstId + "_" + envId);

		BDColumnVo column1 = new BDColumnVo();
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

			// Entries without a dwName, or whose dwName is already a column, are skipped, so
			// duplicate entries add nothing.
			if (edc.getDwName() == null || table.existColumn(edc.getDwName()))
				continue;

			if (edc.getAttId() != null) {
				BDColumnVo column = new BDColumnVo();
				column.setId(edc.getAttId());

				String columnName = getValidNameForEntityColumn(envId, edc.getAttId());

				// Suffix rules: a non-date attribute gets "_DIM" when dwType is 1 and "_MSR"
				// otherwise; a date ("D") attribute gets "_MSR" only for dwType 2 and otherwise
				// keeps its bare name.
				if (!"D".equals(edc.getAttType())) {
					if (edc.getDwType() == 1) {
						columnName = columnName + "_DIM";
					} else {
						columnName = columnName + "_MSR";
					}
				}

				if (("D".equals(edc.getAttType())) && (edc.getDwType() == 2)) {
					columnName = columnName + "_MSR";
				}

				// The upper-cased name is checked before adding, so an attribute whose name is
				// already taken is skipped along with its time-level columns.
				if (!table.existColumn(columnName.toUpperCase())) {
					column.setName(columnName.toUpperCase());

					column.setNullable(true);
					// For a dimension the type comes from attType: numeric only for "N" with no
					// entMapId, date for "D", else varchar(50); with a null attType the column
					// type is left unset.
					if (edc.getDwType() == 1) {

						if (edc.getAttType() != null) {

							if ("N".equals(edc.getAttType()) && edc.getEntMapId() == null) {
								column.setType(column.getTypeNumeric(schemaVo.getType()));
							} else if ("D".equals(edc.getAttType())) {
								column.setType(column.getTypeDate(schemaVo.getType()));

								// Each set flag position from 0 to 8 in lvlTimeFlag adds one
								// derived column named after the date column; month and weekday
								// add both a text column and a "_NUM" column.
								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 0)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_YEAR");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 1)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_SEM");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 2)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_TRIM");
									dataColumn.setType(column.getTypeVarchar(schemaVo.getType()));
									dataColumn.setLength(50);
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 3)) {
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

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 4)) {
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

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 5)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_DAY");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 6)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_HOUR");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 7)) {
									BDColumnVo dataColumn = new BDColumnVo();
									dataColumn.setName(columnName + "_MIN");
									dataColumn.setType(column.getTypeNumeric(schemaVo.getType()));
									dataColumn.setNullable(true);
									table.getColumns().add(dataColumn);
								}

								if (EntityDwColumnVo.getFlagValue(edc.getLvlTimeFlag(), 8)) {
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
						// For a measure the type comes from getType(); any letter not listed
						// leaves the column type unset.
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

		// REG_DATE is added after the attribute columns, so it is always the last column.
		BDColumnVo column3 = new BDColumnVo();
		column3.setName("REG_DATE");
		column3.setType(column3.getTypeDate(schemaVo.getType()));
		column3.setNullable(false);
		table.getColumns().add(column3);

		Collection<String> pkColumns1 = new ArrayList<String>();
		pkColumns1.add(dwName);

		try {
			// The primary key on the auto-id column is only added when no "PK_<table>" exists in
			// the BI database, so running this again does not create it twice.
			if (!DataBaseDAO.getBIInstance().existPrimaryKey(biConnection, "PK_" + table.getName())) {
				schemaVo.createPKConstraint(table.getName(), "PK_" + table.getName(), pkColumns1);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

		Collection<String> indexNames = new ArrayList<String>();

		for (BDColumnVo column : table.getColumns()) {
			// Only columns whose name ends in "_DIM" get an index, e.g. "ATT_3_12_DIM" (length 12,
			// "_DIM" found at 8 = 12 - 4); measures, time-level and fixed columns get none.
			if (column.getName().indexOf("_DIM") == column.getName().length() - 4) {
				Collection<String> idxColumns = new ArrayList<String>();
				idxColumns.add(column.getName());

				String indexName = null;

				try {
					indexName = "IX_DWE_" + envId + "_" + bizEntInstId;
					// A negative column id loses its minus sign and gets a double underscore
					// instead, so ids -12 and 12 still give different names: "IX_DWE_3_7__12" and
					// "IX_DWE_3_7_12" for envId 3 and bizEntInstId 7.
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

		// The table is added to the script model only once.
		if (schemaVo.existTable(table.getName()) == false) {
			schemaVo.getTables().add(table);
		}

		// All table, key and index statements collected in schemaVo run here on the BI connection;
		// true is returned whenever nothing above throws.
		executeSchemaScripts(biConnection, userId, null, schemaVo);
		
		return true;
	}

}
