package com.tortezo.bi;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.EntityDwColumnDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.VwDirectoryDAO;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class SchemaService {

	private static SchemaService instance = new SchemaService();

	/**
	 * Writes one cube row per business entity instance in attTypesCache, with the column names
	 * built from the selected attributes. The columns, values and types collections are parallel
	 * lists: the entry at each index must describe the same column, so every add goes to all three
	 * together.
	 */
	private void insertEntityCubeRows(DBConnection correspondingConn,
			DBConnection dwConn,
			HashMap<Integer, HashMap<String, Object>> attTypesCache,
			Integer cubeId, Collection<EntityDwColumnVo> selectedColumns,
			Integer busEntId, UserData ud) throws DogmaException {
		try {
			int i = 0;
			int size = attTypesCache.size();
			Iterator<Integer> iterator = attTypesCache.keySet().iterator();
			while (iterator.hasNext()) {
				Integer busEntInstId = iterator.next();
				HashMap<String, Object> attTypes = attTypesCache
						.get(busEntInstId);
				if (!("busClass".equals(ud.getUserId()))) {
					// Progress is i out of size instances as a whole percent: the third instance
					// of 8 gives 2 * 100 / 8 = 25. An empty cache never enters the loop, so size
					// is never 0 here. Rows written for the "busClass" user report no progress.
					ud.setStatusProgress((int) ((i * 100) / size));
					ud.setStatusMessage(LabelManager
							.getName("msgLoaingCubeData"));
				}

				Collection<String> columns = new ArrayList<String>();
				Collection<Object> values = new ArrayList<Object>();
				Collection<String> types = new ArrayList<String>();
				String attName = null;
				String infoKey = null;
				// Only columns with both a DW name and an attribute id are written, and those with
				// entity sync type 5 are skipped.
				for (EntityDwColumnVo entityDwColumnVo : selectedColumns) {
					if (entityDwColumnVo.getDwName() != null
							&& entityDwColumnVo.getAttId() != null) {
						// The cached values are keyed by attribute id plus "_D" for dimensions (DW
						// type 1) or "_M" for anything else, so the same attribute can hold one
						// value as a dimension and another as a measure.
						if (1 == entityDwColumnVo.getDwType()) {
							infoKey = entityDwColumnVo.getAttId().toString()
									+ "_D";
						} else {
							infoKey = entityDwColumnVo.getAttId().toString()
									+ "_M";
						}

						if (entityDwColumnVo.getEntitySyncType() != 5) {
							if ("S".equals(entityDwColumnVo.getAttType())) { // Alfanumerics
								// A missing string value is written as the text "null" rather than
								// an empty column, so every instance row has the same set of
								// columns.
								if (attTypes.get(infoKey) == null) {
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == 1)
										attName += "_DIM";
									else
										attName += "_MSR";

									// The contains check keeps a column name from being added
									// twice when two selected entries resolve to the same name.
									// The first value wins.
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
									if (entityDwColumnVo.getDwType().intValue() == 1)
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
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == 1)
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
									if (entityDwColumnVo.getDwType().intValue() == 1)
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
									if (entityDwColumnVo.getDwType().intValue() == 1)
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
									if (entityDwColumnVo.getDwType().intValue() == 1)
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
								// A missing date still adds its columns. addEntityDateColumns then
								// writes placeholder values for them.
								if (attTypes.get(infoKey) == null) {
									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									addEntityDateColumns(entityDwColumnVo,
											attName, null, columns, values,
											types);
								} else if ((attTypes.get(infoKey) instanceof java.util.Date)
										|| (attTypes.get(infoKey) instanceof java.sql.Timestamp)) {
									java.util.Date newInfo = (java.util.Date) attTypes
											.get(infoKey);

									attName = getValidNameForEntityColumn(
											busEntId, entityDwColumnVo
													.getAttId());
									if (entityDwColumnVo.getDwType().intValue() == 2)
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
				values.add(busEntInstId);
				types.add("I");

				SchemaDAO.getInstance().insertEntityCubeData(dwConn, cubeId,
						busEntId, columns, values, types);

				i++;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Adds the base timestamp column for a date attribute. For dimensions (DW type 1) it also adds
	 * one column per part enabled by flags 0 to 8: year, semester, quarter, month, weekday, day,
	 * hour, minute and second. Measures get only the base column.
	 */
	private void addEntityDateColumns(EntityDwColumnVo selecColVo,
			String attName, java.util.Date newInfo, Collection<String> columns,
			Collection<Object> values, Collection<String> types) {
		String suffix = "";
		Calendar date = Calendar.getInstance();
		if (newInfo != null)
			date.setTime(newInfo);
		else
			date.setTime(new java.util.Date("1900/01/01"));
		DwProcessVo dwProcessHelper = new DwProcessVo();
		// Setting AM with a 12-hour HOUR of 0 truncates the value to midnight of the same day, so
		// 3:45:10 PM becomes 0:00:00. As a result, the hour, minute and second columns below are
		// always 0.
		date.set(Calendar.AM_PM, Calendar.AM);
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);

		suffix = attName;
		if (!columns.contains(suffix)) {
			columns.add(suffix);
			values.add(date.getTime());
			types.add("T");
		}

		if (selecColVo.getDwType().intValue() == 1) {
			// Dimension
			if (selecColVo.getFlagValue(0)) { // Year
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
			if (selecColVo.getFlagValue(1)) { // Semester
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
			if (selecColVo.getFlagValue(2)) { // Trimestre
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
			if (selecColVo.getFlagValue(3)) { // Month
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
			if (selecColVo.getFlagValue(4)) { // Day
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
					// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
					if (newInfo != null)
						values.add(date.get(Calendar.DAY_OF_WEEK));
					else
						values.add(0);
					types.add("I");
				}
			}
			if (selecColVo.getFlagValue(5)) { // Date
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
			if (selecColVo.getFlagValue(6)) { // Hour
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
			if (selecColVo.getFlagValue(7)) { // Minute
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
			if (selecColVo.getFlagValue(8)) { // Seconds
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

	/**
	 * Works like addEntityDateColumns, except that it appends "_MSR" itself for measures (DW type
	 * 2). Callers therefore pass the bare attribute name.
	 */
	private void addProcessDateColumns(ProcessDwColumnVo selecColVo,
			String attName, java.util.Date newInfo, Collection<String> columns,
			Collection<Object> values, Collection<String> types) {
		String suffix = "";
		Calendar date = Calendar.getInstance();
		if (newInfo != null)
			date.setTime(newInfo);
		else
			date.setTime(new java.util.Date("1900/01/01"));
		DwProcessVo dwProcessHelper = new DwProcessVo();
		date.set(Calendar.AM_PM, Calendar.AM);
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);

		if (selecColVo.getDwType().intValue() == 2) {
			attName += "_MSR";
		}
		suffix = attName;
		if (!columns.contains(suffix)) {
			columns.add(suffix);
			values.add(date.getTime());
			types.add("T");
		}
		
		if (selecColVo.getDwType().intValue() == 1) {
			// Dimension
			if (selecColVo.getFlagValue(0)) { // Year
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
			if (selecColVo.getFlagValue(1)) { // Semester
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
			if (selecColVo.getFlagValue(2)) { // Trimestre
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
			if (selecColVo.getFlagValue(3)) { // Month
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
			if (selecColVo.getFlagValue(4)) { // Day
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
			if (selecColVo.getFlagValue(5)) { // Date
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
			if (selecColVo.getFlagValue(6)) { // Hour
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
			if (selecColVo.getFlagValue(7)) { // Minute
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
			if (selecColVo.getFlagValue(8)) { // Seconds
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
		if (cubes != null && cubes.size() > 0) {
			Iterator itCubes = cubes.iterator();
			while (itCubes.hasNext()) {
				CubeVo cubeVo = (CubeVo) itCubes.next();
				synchronizeCubeViews(dbconn, cubeVo.getCubeId(), iden);
			}
		}
	}

	/**
	 * Marks every view of the cube with sync type 5. Each view's MDX queries are marked first and
	 * its properties are deleted before the view itself is synchronized. The cube's view
	 * directories are deleted once all views are processed. The view and query lists returned by
	 * the DAOs must not be null.
	 */
	private void synchronizeCubeViews(DBConnection dbconn, Integer cubeId,
			String iden) throws DogmaException {
		try {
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
			VwDirectoryDAO.getInstance().deleteVwDirectories(dbconn, cubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns false when another column, with a different column id but the same attribute id, is
	 * in the collection. The column being checked does not conflict with itself, and an empty
	 * collection gives true. attId and colPropertieId are unboxed for the comparison, so they must
	 * not be null.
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
	 * Same rule as isEntityAttributeUnique, applied to process DW columns.
	 */
	private boolean isProcessAttributeUnique(Integer attId,
			Integer colPropertieId, Collection<ProcessDwColumnVo> automaticCubes) {
		Iterator<ProcessDwColumnVo> itAutomaticCubes = automaticCubes
				.iterator();
		ProcessDwColumnVo aux = null;
		while (itAutomaticCubes.hasNext()) {
			aux = (ProcessDwColumnVo) itAutomaticCubes.next();
			if (aux.getAttId().intValue() == attId
					&& (aux.getProcessDwColumnId().intValue() != colPropertieId))
				return false;
		}
		return true;
	}

	// Returns 1 when the table exists, -1 otherwise
	private int checkTableExists(DBConnection dwConn, String tableName)
			throws DogmaException {
		try {
			Collection tables = DataBaseDAO.getBIInstance().getTables(dwConn,
					tableName);
			// The DAO lookup is by name, but the result only counts if it contains exactly
			// tableName, compared with String equality, which is case-sensitive.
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
			ProcessVo process = ProcessDAO.getInstance().getProVoFromCubeId(
					conn, busEntId, cubeId);
			// Returns null when no process is linked to the cube for this business entity.
			if (process == null)
				return null;
			else
				return process.getProId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
