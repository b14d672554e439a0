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
 * Works out the schema changes that add time-level columns derived from a source column in a BI
 * table.
 */
class SchemaService {

	/**
	 * Created eagerly when the class is loaded, before any call needs it.
	 */
	private static SchemaService instance = new SchemaService();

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

		// The statements are only built here, never executed. They come out in a fixed order:
		// YEAR, SEM, TRIM, MONTH, MONTH_NUM, WEEKDAY, WEEKDAY_NUM, DAY, HOUR, MIN, SEC. Each one
		// is included only when its time level is enabled and the table lacks that column. If aoVo
		// is neither column type, both typed references stay null, no branch runs, and an empty
		// collection is returned.
		Collection<String> columnAlterStatements = new ArrayList<String>();
		Collection<String> columnsList = null;
		// Used only to turn vSchemaVo.getType() into the numeric or varchar type name written into
		// each statement.
		BDColumnVo columnHelper = new BDColumnVo();
		EntityDwColumnVo entityColumnVo = null;
		ProcessDwColumnVo processColumnVo = null;
		// Each index is a position in the column's time-level flag value, read through
		// getFlagValue. The defaults of 0 hold for any index a branch below leaves unset.
		int iIndexYear = 0;
		int iIndexSem = 0;
		int iIndexTrim = 0;
		int iIndexMonth = 0;
		int iIndexDay = 0;
		int iIndexWDay = 0;
		int iIndexHour = 0;
		int iIndexMinuteSecond = 0;

		//-- Posiciones de cada nivel de tiempo dentro de los flags de la columna
		if (aoVo instanceof EntityDwColumnVo) {
			// For entity columns, weekday sits at position 4 and day at position 5, so the flag
			// positions do not follow the order in which the columns are added.
			entityColumnVo = (EntityDwColumnVo) aoVo;
			iIndexYear = 0;
			iIndexSem = 1;
			iIndexTrim = 2;
			iIndexMonth = 3;
			iIndexWDay = 4;
			iIndexDay = 5;
			iIndexHour = 6;
			// Minutes and seconds share one flag position, so enabling it asks for both _MIN and
			// _SEC.
			iIndexMinuteSecond = 7;
		} else if (aoVo instanceof ProcessDwColumnVo) {
			// Only one of entityColumnVo and processColumnVo is ever non-null, so at most one
			// branch of each if/else pair below can run.
			processColumnVo = (ProcessDwColumnVo) aoVo;
			iIndexYear = 0;
			iIndexSem = 1;
			iIndexTrim = 2;
			iIndexMonth = 3;
			iIndexWDay = 4;
			iIndexHour = 6;
			iIndexMinuteSecond = 7;
		}

		// Every level that is checked costs one metadata lookup against the database, so enabling
		// all levels means up to eleven lookups.
		try {

			//-- Columna Year
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexYear)) {
				//-- validar que la tabla tenga la columna _YEAR
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_YEAR");
				// A null or empty result counts as "column missing". Otherwise the name must
				// appear either exactly as built or fully lowercased. A stored name in any other
				// mixed case would not match, and the ALTER would be queued again.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_YEAR") || columnsList.contains((newColumnName + "_YEAR").toLowerCase()))) {
					// Example: with table T, column FECHA and the year level enabled on a table
					// without FECHA_YEAR, this yields "ALTER TABLE T ADD FECHA_YEAR " followed by
					// the numeric type for the schema.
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
					// Semester and quarter are stored as text, so they get varchar with a length
					// of 50. Year, day, hour, minute and second get the numeric type with no
					// length.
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
				// Month produces two columns: a text label here and a numeric _MONTH_NUM next.
				// Each is checked on its own, so a table that already has one of them only
				// receives the other.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MONTH") || columnsList.contains((newColumnName + "_MONTH").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_MONTH " + columnHelper.getTypeVarchar(vSchemaVo.getType()) + "(50)");
				}
				//-- validar que la tabla tenga la columna _MONTH_NUM
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MONTH_NUM");
				// The lookup searches for _MONTH_NUM separately, because a check for _MONTH alone
				// does not cover it.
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
				// Weekday follows the same pattern as month: a varchar(50) label plus a numeric
				// _WEEKDAY_NUM, with each checked independently.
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
				// In the ADD statement the column name is upper-cased for _MIN only. The existence
				// check still uses newColumnName as given.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MIN") || columnsList.contains((newColumnName + "_MIN").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName.toUpperCase() + "_MIN " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexMinuteSecond)) {
				//-- validar que la tabla tenga la columna _MIN
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_MIN ");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_MIN") || columnsList.contains((newColumnName + "_MIN").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName.toUpperCase() + "_MIN " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			//-- Columna SEC
			if (entityColumnVo != null && EntityDwColumnVo.getFlagValue(entityColumnVo.getLvlTimeFlag(), iIndexMinuteSecond)) {
				//-- validar que la tabla tenga la columna _SEC
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEC");
				// This reuses the minute/second flag checked just above, so _SEC is requested
				// under exactly the same condition as _MIN.
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEC") || columnsList.contains((newColumnName + "_SEC").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEC " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			} else if (processColumnVo != null && ProcessDwColumnVo.getFlagValue(processColumnVo.getLvlTimeFlag(), iIndexMinuteSecond)) {
				//-- validar que la tabla tenga la columna _SEC
				columnsList = DataBaseDAO.getBIInstance().getTableColumnsAsString(vsDBConnection, originalTableName, newColumnName + "_SEC");
				if (columnsList == null || columnsList.size() == 0 || !(columnsList.contains(newColumnName + "_SEC") || columnsList.contains((newColumnName + "_SEC").toLowerCase()))) {
					columnAlterStatements.add("ALTER TABLE " + originalTableName + " ADD " + newColumnName + "_SEC " + columnHelper.getTypeNumeric(vSchemaVo.getType()));
				}
			}

			// Duplicates cannot appear, since each suffix is tested at most once per call.
			return columnAlterStatements;
		} catch (DAOException e) {
			// The exception is rethrown unchanged, and any statements collected so far are
			// discarded with it.
			throw e;
		}
	}

}
