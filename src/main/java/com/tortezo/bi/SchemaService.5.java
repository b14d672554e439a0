package com.tortezo.bi;
import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.XmlSchemaDefVo;
import com.talvalor.vo.custom.ProInstAttributeDataForBIVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class SchemaService {
	
	/**
	 * Single shared instance, created when the class loads.
	 */
	private static SchemaService instance = new SchemaService();

    /**
     * Groups attribute rows into one map per process instance, keyed by proInstId. Each inner map
     * holds "<attId>_D" for dimension columns and "<attId>_M" for measure columns, so attribute
     * 1234 gives "1234_D". Rows must arrive grouped by process instance. A new group starts
     * whenever the id differs from the previous row, and if an id comes back later, its group
     * replaces the map already stored for it.
     */
    private HashMap<Integer, HashMap<String, Object>> loadProcessAttributeMap(DBConnection connection,
			DBConnection biConnection, Integer schemaId, Integer entityId, Integer proId, Collection<ProcessDwColumnVo> dwColumns,
			Integer envId) throws DogmaException {
        HashMap<Integer, HashMap<String, Object>> proAttValueMap = new HashMap<Integer, HashMap<String, Object>>();
        Integer proInstIdLoaded = null;
        try {
        	Collection attributeValues = ProInstAttributeDAO.getInstance().getValForLoadProcCbeData(connection,
        			biConnection, schemaId, entityId, proId, envId, dwColumns);
        	HashMap mapDWAtt = new HashMap();
        	if (attributeValues != null && attributeValues.size() > 0) {
        		Iterator itAttValue = attributeValues.iterator();
        		ProInstAttributeDataForBIVo valBIVo = (ProInstAttributeDataForBIVo) itAttValue.next();
        		if (valBIVo != null) {
        			proInstIdLoaded = valBIVo.getProInstId();
        			// Only the first non-null of date, numeric and string value is used, in that
        			// order. Date values are never translated through an entity map.
        			if (valBIVo.getDteValue() != null) {
        				// When an attribute feeds both a dimension and a measure column, both keys
        				// are set from the same value.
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
        								// For a dimension bound to an entity map, the number is an
        								// instance id. It is truncated to int, so 12.7 looks up
        								// instance 12. When no instance is found, the column gets
        								// no entry at all.
        								Double instanceId = valBIVo.getNumValue();
        								BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(connection,
        										envId, enMapId, new Integer(instanceId.intValue()));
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
        								// A string value is parsed as a number first, so "12"
        								// looks up instance 12. A non-numeric string fails here
        								// and ends in the catch below.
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
        			// The remaining rows are handled the same way as the first row, either joining
        			// the current group or starting a new one.
        			while (itAttValue.hasNext()) {
        				valBIVo = (ProInstAttributeDataForBIVo) itAttValue.next();
        				// Loads the column information
        				if (proInstIdLoaded.intValue() == valBIVo.getProInstId().intValue()) {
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
        					// The finished group is stored before the map is reset. The last group
        					// has no following row, so it is stored after the loop.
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
        		// proInstIdLoaded stays null only when the first row is null. In that case no row
        		// is read and nothing is stored.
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
     * Returns a new list of the columns bound to attId, empty when none match. Columns without an
     * attribute id are skipped, and attId itself must not be null.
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

	private void insertProcessCubeData2(DBConnection connection, DBConnection biConnection,
			HashMap<Integer, HashMap<String, Object>> proAttValueMap, Integer proId, Collection<ProcessDwColumnVo> dwColumns,
			Integer envId, UserData userData) throws DogmaException {
		try {
			// Keys and values of the map are walked in the same order
			Iterator itProInst = proAttValueMap.keySet().iterator();

			int counter = 0;
			int attValuesSize = proAttValueMap.size();

			// Process data loading
			for (HashMap mapChildRows : proAttValueMap.values()) {

				// Progress is not reported for the "busClass" user.
				if (!"busClass".equals(userData.getUserId())) {
					// Percent done before this row is inserted, so row 3 of 8 gives 37. The loop
					// never reports 100. An empty map never enters the loop, so the size is never
					// zero here.
					int advance = (counter * 100) / attValuesSize;
					userData.setStatusProgress(advance);
					userData.setStatusMessage(LabelManager.getName("msgLoadingCubeData"));
				}

				// Parallel lists: position i of names, values and types describes the same column,
				// so the three are always added together.
				Collection colNames = new ArrayList();
				Collection colValues = new ArrayList();
				Collection colTypes = new ArrayList();

				Iterator itDwDef = dwColumns.iterator();
				String nameCol = null;

				ProcessDwColumnVo dimensionVo = null;
				while (itDwDef.hasNext()) { // process dimension definitions
					dimensionVo = (ProcessDwColumnVo) itDwDef.next();
					// Columns without an attribute id, or with an id below 1000, add nothing to
					// the row.
					if (dimensionVo.getAttId() == null || dimensionVo.getAttId().intValue() < 1000) {
						continue;
					}

					String str = dimensionVo.getAttId().toString();
					if (1 == dimensionVo.getDwType().intValue()) {
						// Dimension or measure
						str += "_D";
					} else {
						str += "_M";
					}

					// No values are copied for columns whose entity sync type is 5
					if (dimensionVo.getEntitySyncType() != 5) {
						if ("S".equals(dimensionVo.getAttType())) {
							// A value whose class is none of those tested in this chain adds no
							// column for the attribute.
							if (mapChildRows.get(str) == null) {
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == 1) {
									nameCol = nvCbeCol + "_DIM";
								} else {
									nameCol = nvCbeCol + "_MSR";
                                }
								// The first definition that yields a column name wins. Later ones
								// with the same name are ignored, which keeps the three lists
								// aligned.
								if (!colNames.contains(nameCol)) {
									colNames.add(nameCol);
									// A missing string value is sent as the text "null" with type
									// S.
									colValues.add("null");
									colTypes.add("S");
								}
                            } else if (mapChildRows.get(str) instanceof String) {
								String recordValue = (String) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == 1) {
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
								if (dimensionVo.getDwType().intValue() == 1) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
									colNames.add(nameCol);
									// A missing numeric value is sent as 0 with type I.
									colValues.add(new Integer(0));
									colTypes.add("I");
								}
                            } else if (mapChildRows.get(str) instanceof Integer) {
								Integer recordValue = (Integer) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == 1) {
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
								if (dimensionVo.getDwType().intValue() == 1) {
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
								String recordValue = (String) mapChildRows.get(str);
								String nvCbeCol = getValidNameForProcessColumn(envId, dimensionVo.getAttId());
								if (dimensionVo.getDwType().intValue() == 1) {
									nameCol = nvCbeCol + "_DIM";
                                } else {
									nameCol = nvCbeCol + "_MSR";
                                }
								if (!colNames.contains(nameCol)) {
                                    colNames.add(nameCol);
                                    colValues.add(recordValue);
                                    colTypes.add("D");
                                }
                            }
						} else if ("D".equals(dimensionVo.getAttType())) {
							if (mapChildRows.get(str) == null) {
								addProcessDateColumns(dimensionVo, getValidNameForProcessColumn(envId, dimensionVo.getAttId()), null, colNames, colValues, colTypes);
                            } else if (mapChildRows.get(str) instanceof Date || mapChildRows.get(str) instanceof Timestamp) {
								Date recordValue = (Date) mapChildRows.get(str);
								addProcessDateColumns(dimensionVo, getValidNameForProcessColumn(envId, dimensionVo.getAttId()), recordValue, colNames, colValues, colTypes);
                            }
						}
					}
				}

				// Advanced exactly once per row, in step with the values loop.
				Integer proInstId = (Integer) itProInst.next();
				// The instance id column is always appended last, after every attribute column.
				colNames.add("PRO_ATTS_INST_ID");
				colValues.add(proInstId);
				colTypes.add("I");

				SchemaDAO.getInstance().insertProcessCubeData(biConnection, proId, envId, colNames, colValues, colTypes);
				counter++;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }

	/**
	 * Looks up the environment schema id through SchemaDAO; a DAOException is rethrown as
	 * DogmaException.
	 */
	private Integer getAutoEnvSchemaId(DBConnection connection, String userId, String providerConnection, Integer proId)
			throws DogmaException {
		try {
			Integer schemaId = SchemaDAO.getInstance().getAutoEnvSchema(connection, userId, providerConnection, proId);

			return schemaId;
        } catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Looks up the all-environment schema id through SchemaDAO; a DAOException is rethrown as
	 * DogmaException.
	 */
	private Integer getAutoAllEnvSchemaId(DBConnection connection, String userId, String providerConnection, Integer proId)
			throws DogmaException {
		try {
			Integer schemaId = SchemaDAO.getInstance().getAutoAllEnvSchema(connection, userId, providerConnection, proId);

			return schemaId;
        } catch (DAOException e) {
			throw new DogmaException(e);
		}
    }

	/**
	 * Saves a schema record, stores its XML definition from the template for the BI database, then
	 * builds its cube. isGlobal selects the global name and drops the environment filter.
	 */
	private void createPrenejSchema(DBConnection connection, DBConnection biConnection, Integer envId, Integer proId, String userId, boolean isGlobal)
			throws DogmaException {
		String fileContent;
		Integer schemaId;

		try {

			String name = null;
			String descriptionText = null;
			if (isGlobal) {
				name = "SCHEMA-PRENEJ-GLOBAL";
				descriptionText = "Autogenerated global schema PRENEJ for envId=" + envId.intValue();
			} else {
				name = "SCHEMA-PRENEJ-OF_ENVIRONMENT";
				descriptionText = "Autogenerated environment schema PRENEJ for envId=" + envId.intValue();
			}

			schemaId = saveSchema(biConnection, name, descriptionText, envId, "D", userId);

			// Process data view
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileContent = XmlSchemaDefVo.SCHEMA_PRENEJ_POSTGRES.toString();
			} else {
				// SqlOracle
				fileContent = XmlSchemaDefVo.SCHEMA_PRENEJ_SQLORACLE.toString();
			}
			// String.replace substitutes every occurrence. For envId 7, @param1 becomes "WHERE
			// ENV_ID = 7" and @param2 becomes " AND ENV_ID = 7". The global schema replaces both
			// with empty text.
			if (!isGlobal) {
				fileContent = fileContent.replace("@param0", "lblDwEnvPrEnEj")
						.replace("@param1", "WHERE ENV_ID = " + envId.intValue()).replace("@param2", " AND ENV_ID = " + envId.intValue());
			} else {
				fileContent = fileContent.replace("@param0", "lblDwAllEnvPrEnEj")
						.replace("@param1", "").replace("@param2", "");
			}

			// The definition is stored before the cube is built. The cube build runs outside the
			// try, so its DogmaException propagates as thrown.
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(biConnection, schemaId, fileContent, true);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

		// Creates the cube of the new schema
		buildPrEnEjEnvironmentCube(connection, biConnection, schemaId, proId, envId, userId, isGlobal);
	}

}
