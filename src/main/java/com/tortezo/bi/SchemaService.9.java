package com.tortezo.bi;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.tablesGen.BDColumnVo;
import com.talvalor.vo.tablesGen.BDSchemaVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Rebuilds entity and process cubes and brings entity DW tables in line with their column
 * configuration. A single instance is created when the class loads.
 */
class SchemaService {

	private static SchemaService instance = new SchemaService();

	public HashMap<Integer, Collection<String>> entityCubeRebuild(DBConnection dogmaCn, DBConnection dwCn, Integer envId,
                                                                  Collection<BusEntityVo> busEnts, UserData userData) throws DogmaException {
		// All six keys are filled in advance, so get never returns null when names are added. Keys
		// 2 and 3 stay empty in this method. Key 4 collects entities whose cube is missing or
		// whose rebuild returned -1, and key 5 those whose rebuild returned -2.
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

			// An entity without a cube id is only reported under key 1. Nothing is dropped or
			// rebuilt for it.
			if (busEnt.getCubeId() == null) {
				Collection<String> anyCubeId = resultBeEnts.get(1);
				anyCubeId.add(busEnt.getBusEntName());
				resultBeEnts.put(1, anyCubeId);
			} else {
				// check that the schema and the cube exist
				if ((CoreFacade.getInstance().getSchemaByCubeId(busEnt.getCubeId()) != null) && (CoreFacade.getInstance().getCubeById(busEnt.getCubeId()) != null))
				{
					String entityCubeTbl = "DW_ENTITY" + "_" + busEnt.getBusEntId().intValue() + "_" + envId.intValue();
					SchemaVo schemaCube = getSchemaByCubeId(dwCn, busEnt.getCubeId());
					SchemaParser schemaParser = new SchemaParser();

					// reparse and store again the schema definition of the cube
					if (schemaCube != null) {
						// The stored schema definition is parsed and written back before the
						// rebuild. A failed write is only logged and the rebuild still goes ahead.
						SchemaInfoVo schemaInfo = schemaParser.parseSchemaLayout(this.getXmlSchemaDef(dwCn, schemaCube.getSchemaId()));
						try {
							XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(dwCn, schemaCube.getSchemaId(), schemaInfo.toXml(), true);
						} catch (DAOException ex) {
							Log.error(ex.getMessage());
						}
					}

					// The cube table is dropped before the rebuild. A failed drop is ignored, so a
					// table that does not exist yet does not stop the rebuild.
					try {
						DataBaseDAO.getBIInstance().dropTable(dwCn, entityCubeTbl);
					} catch (DAOException ex) {}

					int rebuild = BIEngine.entityCubeRebuild(dogmaCn, dwCn, envId, busEnt.getBusEntId(), userData.getUserId());

					// Negative results skip the data load and move on to the next entity.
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
					Collection<EntityDwColumnVo> entDwCols = BIEngine.getDwColumns(dwCn, busEnt.getBusEntId(), busEnt.getEnvId());
					BIFacade.getInstance().loadSchemaEntityCubeDataByFirstTime(dogmaCn, dwCn, busEnt.getBusEntId(), entDwCols, busEnt.getEnvId(), userData);
					Collection<String> ents = resultBeEnts.get(0);
					ents.add(busEnt.getBusEntName());
					resultBeEnts.put(0, ents);
				} else {
					// When the schema or cube no longer exists, the entity's cube id reference is
					// deleted. A failure there is only logged.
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

		// Same key layout as entityCubeRebuild. Here key 1 collects processes with no cube id, and
		// keys 2 and 3 stay empty.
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

					// Unlike the entity case, a -1 result also deletes the process cube data
					// before moving on.
					if (rebuild == -1) {
						Collection<String> ents = resultProEnts.get(4);
						ents.add(process.getProName());
						resultProEnts.put(4, ents);
						deleteProcessOrEntityCubeData(dogmaCn, dwCn, process, envId, null, null, null, userData.getUserId());
						continue;
					}

					if (rebuild == -2) {
						Collection<String> ents = resultProEnts.get(5);
						ents.add(process.getProName());
						resultProEnts.put(5, ents);
						continue;
					}

					// If reading the process DW columns fails, this empty list is kept and the
					// first load still runs with no columns.
					Collection<ProcessDwColumnVo> proDwCols = new ArrayList<ProcessDwColumnVo>();

					try {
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
						// The process cube reference is removed per process version, using
						// getProVerId.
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

		Collection<String> alterTableStrs = new ArrayList<String>();
		Collection<String> columnsAdded = new ArrayList<String>();
		BDSchemaVo schemaVo = new BDSchemaVo();
		BDColumnVo columnVo = new BDColumnVo();
		boolean loadData = false;
		boolean fkRenamed = false;
		String alterTableString = "";
		// With idBusEnt 12 and envId 3 the table is DW_ENTITY_12_3. The same pattern is used by
		// entityCubeRebuild.
		String entityTable = "DW_ENTITY" + "_" + idBusEnt + "_" + envId;

		try {

			for (EntityDwColumnVo entDwColumn : entDwColumns) {
				// If the DwColumn was marked as delete:
				if ((entDwColumn.getEntitySyncType() == 5) && (entDwColumn.getAttId() != null)) {

					String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
					loadData = true;

					// Non-date columns get a suffix from their DW type: 1 gives "_DIM" and
					// anything else gives "_MSR", so a name X becomes X_DIM or X_MSR. Date columns
					// keep the bare name because their time columns are derived from it.
					if (!"D".equals(entDwColumn.getAttType())) {
						if (entDwColumn.getDwType() == 1) {
							columnName = columnName + "_DIM";
						} else {
							columnName = columnName + "_MSR";
						}
					}
					// columnsAdded only holds columns of sync type 1 or 2 seen earlier in this
					// loop that already exist in the table. A delete therefore only drops the
					// column if no such earlier entry shares its name; later entries in the list
					// are not checked.
					if (!columnsAdded.contains(columnName)) {
						fkRenamed = true;
						this.addDropEntityIndexScript(dwCn, alterTableStrs, entityTable, envId, idBusEnt, entDwColumn.getAttId());
						alterTableStrs.add("ALTER TABLE " + entityTable + " DROP COLUMN " + columnName.toUpperCase());
						// if it is a datatime column and it's set as dimension in entDw config, then drop time
						if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == 1)) {
							alterTableStrs.addAll(getDropColumnScripts(entDwColumn, envId, idBusEnt, columnName));
						}
					}
				}
				if (((entDwColumn.getEntitySyncType() == 1) || (entDwColumn.getEntitySyncType() == 2)) && (entDwColumn.getAttId() != null)) {
					String columnName;
					// Positive attribute ids are read from the attribute table. Zero or negative
					// ids name basic entity data columns instead.
					if (entDwColumn.getAttId() > 0) {
						columnName = AttributeDAO.getInstance().getAttributeById(dogmaCn, envId, entDwColumn.getAttId()).getAttName().toUpperCase();
					} else { // basic attribute name from constant
						columnName = entDwColumn.getBasicEntDataColName(entDwColumn.getAttId());
					}

					if (!"D".equals(entDwColumn.getAttType())) {
						if (entDwColumn.getDwType() == 1) {
							columnName = columnName + "_DIM";
						} else {
							columnName = columnName + "_MSR";
						}
					}

					Collection<String> columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(dwCn, entityTable, columnName);
					// The database may report column names in either case, so both the upper- and
					// lower-case forms count as "already present".
					if ((columns != null) && (columns.size() != 0) && ((columns.contains(columnName) || (columns.contains(columnName.toLowerCase()))))) {
						columnsAdded.add(columnName);
					} else {

						alterTableString = "ALTER TABLE " + entityTable + " ADD " + columnName.toUpperCase();

						if ("N".equals(entDwColumn.getAttType())) {
							alterTableString += " " + columnVo.getTypeNumeric(schemaVo.getType());
						} else if ("S".equals(entDwColumn.getAttType())) {
							// String columns are always created as VARCHAR(50).
							alterTableString += " " + columnVo.getTypeVarchar(schemaVo.getType()) + "(" + 50 + ")";
						} else { // Date
							alterTableString += " " + columnVo.getTypeDate(schemaVo.getType());
						}
						alterTableStrs.add(alterTableString);
						loadData = true;
					}

					// if it is a datatime column and it's set as dimension, then add time breakdown columns on dw table
					if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == 1)) {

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

						// The previous column is matched by EntityDwColumnId. When no previous
						// column has the same id, the update entry changes nothing.
						EntityDwColumnVo oldEntDwColumn = null;
						boolean getObject = false;
						Iterator<EntityDwColumnVo> it = previousEntDwColumns.iterator();
						while (it.hasNext() && !getObject) {
							oldEntDwColumn = it.next();
							if (entDwColumn.getEntityDwColumnId().intValue() == oldEntDwColumn.getEntityDwColumnId().intValue()) {
								getObject = true;
							}
						}
						if (getObject && (oldEntDwColumn != null)) { // foundedEntDwCol

							if (entDwColumn.getAttId().intValue() != oldEntDwColumn.getAttId().intValue()) {
								String oldColumnName = getValidNameForEntityColumn(envId, oldEntDwColumn.getAttId());
								if (!"D".equals(entDwColumn.getAttType())) {
									if (entDwColumn.getDwType() == 1) {
										oldColumnName = oldColumnName + "_DIM";
									} else {
										oldColumnName = oldColumnName + "_MSR";
									}
								}
								// The old column and its index are dropped only when
								// isEntityAttributeUnique accepts the old attribute against the
								// current column list. The new column is added in either case.
								if (isEntityAttributeUnique(oldEntDwColumn.getAttId(), oldEntDwColumn.getEntityDwColumnId(), entDwColumns)) {
									fkRenamed = true;
									this.addDropEntityIndexScript(dwCn, alterTableStrs, entityTable, envId, idBusEnt, entDwColumn.getAttId());
									alterTableStrs.add("ALTER TABLE " + entityTable + " DROP COLUMN " + oldColumnName.toUpperCase());
									// se si tratta di una colonna data time configurata come dimension in entDW si cancellano anche le colonne time
									if (("D".equals(oldEntDwColumn.getAttType())) && (oldEntDwColumn.getDwType() == 1)) {
										alterTableStrs.addAll(getDropColumnScripts(oldEntDwColumn, envId, idBusEnt, oldColumnName));
									}
								}
								// added new column for new entAtt
								String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
								if (!"D".equals(entDwColumn.getAttType())) {
									if (entDwColumn.getDwType() == 1) {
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
								if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == 1)) {

									Collection<String> altTimeColumnScripts = buildTimeColumnAlterStatements(dwCn, entityTable, entDwColumn, columnName, schemaVo);
									if ((altTimeColumnScripts != null) && (altTimeColumnScripts.size() > 0)) {
										loadData = true;
										alterTableStrs.addAll(altTimeColumnScripts);
									}
								}

							} else {
								// if it is a datatime column set as dimension and its time levels changed,
								// then rebuild the time columns in dw table
								if (("D".equals(entDwColumn.getAttType())) && (entDwColumn.getDwType() == 1)) {

									// Only time-level changes matter for date dimensions whose
									// attribute stayed the same. Those changes rebuild the time
									// breakdown columns and force a data load.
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
									// Any change to the entity mapping forces a reload: null to a
									// value, a value to null, or one id to a different id.
									if (oldEntDwColumn.getEntMapId() == null && entDwColumn.getEntMapId() != null) {
										loadData = true;
									} else if (oldEntDwColumn.getEntMapId() != null && entDwColumn.getEntMapId() == null) {
										loadData = true;
									} else if (oldEntDwColumn.getEntMapId() != null && entDwColumn.getEntMapId() != null && (oldEntDwColumn.getEntMapId().intValue()) != (entDwColumn.getEntMapId().intValue())) {
										loadData = true;
									}

									// A change to the DW name alone touches no column. It only
									// makes the method return 1 instead of 0.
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

				if ((((1) == entDwColumn.getDwType()) && (!"D".equals(entDwColumn.getAttType())))) {
					String columnName = getValidNameForEntityColumn(envId, entDwColumn.getAttId());
					try {
						// For env 3 and entity 12, attribute 7 gives IX_DWE_3_12_7 and attribute
						// -5 gives IX_DWE_3_12__5. The double underscore keeps negative ids apart
						// from positive ones once the minus sign is removed.
						String nameIndex = "IX_DWE" + "_" + envId.intValue() + "_" + idBusEnt.intValue();
						if (entDwColumn.getAttId() < 0) {
							nameIndex += "__" + entDwColumn.getAttId().toString().replace("-", "");
						} else {
							nameIndex += "_" + entDwColumn.getAttId().intValue();
						}
						boolean existIndex;
						// PostgreSQL folds unquoted identifiers to lower case, so the lookup there
						// uses the lower-case index name.
						if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
							existIndex = DataBaseDAO.getBIInstance().existIndex(dwCn, nameIndex.toLowerCase());
						} else {
							existIndex = DataBaseDAO.getBIInstance().existIndex(dwCn, nameIndex);
						}

						if (!(existIndex)) {
							String sql = "";
							if (("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) || ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
							        || ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) || ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION))) {
								// The index is built on the "_DIM" column, which matches the
								// suffix given to non-date dimension columns above.
								sql = "CREATE INDEX" + " " + nameIndex + " ON " + entityTable + " (" + columnName + "_DIM)";
							} else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
								sql = "CREATE INDEX [" + nameIndex + "] ON " + entityTable + " (" + columnName + "_DIM)";

							}
							// The same CREATE INDEX is queued only once, even if several columns
							// produce the same statement.
							if (!alterTableStrs.contains(sql)) {
								alterTableStrs.add(sql);
							}
						}

					} catch (DAOException ex) {
						throw new DogmaException(ex);
					}
				}
			}

			// When any column needs data, the method returns 2 before any queued script runs. The
			// caller must do the full load; only drops, renames and index changes are applied
			// here.
			if (loadData) {
				return 2;
			}
			// Scripts run in the order they were queued. The index drop for a column is queued
			// before its DROP COLUMN, so the index is already gone when the column is removed.
			for (Iterator<String> iterator = alterTableStrs.iterator(); iterator.hasNext();) {
				String alterStr = iterator.next();
				DataBaseDAO.getBIInstance().executeScripts(dwCn, alterStr, outputFilePath);
			}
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

}
