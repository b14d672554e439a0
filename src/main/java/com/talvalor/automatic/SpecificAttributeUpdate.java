package com.talvalor.automatic;

import com.talvalor.Configuration;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is used to update the attribute values : <70 characters>, <number> or <date>
 * of the business entity or process informed in the input parameters, in the environment running.
 */
public class SpecificAttributeUpdate extends ApiaAbstractClass {

	/**
	 * SQL texts are read once from the resource bundle named after this class; keys must exist
	 * there for every database branch used.
	 */
	private static I18N i18n = new I18N("com.talvalor.automatic.SpecificAttributeUpdate");

	private static final String sqlGetBusEntity = i18n.getString("SQL_GET_BUS_ENTITY");
	private static final String sqlGetProcess = i18n.getString("SQL_GET_PROCESS");
	private static final String sqlUpdateProInstanceOra = i18n.getString("SQL_UPDATE_PRO_INSTANCE_ORA");
	private static final String sqlUpdateEntInstanceOra = i18n.getString("SQL_UPDATE_ENT_INSTANCE_ORA");
	private static final String sqlUpdateEntInstanceCmbOra = i18n.getString("SQL_UPDATE_ENT_INSTANCE_CMB_ORA");
	private static final String sqlUpdateProInstanceMsq = i18n.getString("SQL_UPDATE_PRO_INSTANCE_MSQ");
	private static final String sqlUpdateEntInstanceMsq = i18n.getString("SQL_UPDATE_ENT_INSTANCE_MSQ");
	private static final String sqlUpdateEntInstanceCmbMsq = i18n.getString("SQL_UPDATE_ENT_INSTANCE_CMB_MSQ");
	private static final String sqlUpdateProInstancePgr = i18n.getString("SQL_UPDATE_PRO_INSTANCE_PGR");
	private static final String sqlUpdateEntInstancePgr = i18n.getString("SQL_UPDATE_ENT_INSTANCE_PGR");
	private static final String sqlUpdateEntInstanceCmbPgr = i18n.getString("SQL_UPDATE_ENT_INSTANCE_CMB_PGR");
	private static final String sqlUpdateEntInstanceCmbMysql = i18n.getString("SQL_UPDATE_ENT_INSTANCE_CMB_MYSQL");
	private static final String sqlClearAllEntityAttributes = i18n.getString("SQL_CLEAR_ALL_ENTITY_ATTRIBUTES");
	private static final String sqlClearAllProcessAttributes = i18n.getString("SQL_CLEAR_ALL_PROCESS_ATTRIBUTES");

	/**
	 * The prefix plus the slot number gives the column name, for example att_value_3.
	 */
	private static final String attValuePrefix = "att_value_"; // Used to build the column name.
	private static final String attValueNumPrefix = "att_value_num_"; // Used to build the column name.
	private static final String attValueDtePrefix = "att_value_dte_"; // Used to build the column name.

	private static final String attValueCmbColumn = "att_value_cmb";
	private static final String proInstAttStrValueColumn = "pro_inst_att_str_value";
	private static final String proInstAttNumValueColumn = "pro_inst_att_num_value";
	private static final String proInstAttDteValueColumn = "pro_inst_att_dte_value";
	private static final String entInstAttStrValueColumn = "ent_inst_att_str_value";
	private static final String entInstAttNumValueColumn = "ent_inst_att_num_value";
	private static final String entInstAttDteValueColumn = "ent_inst_att_dte_value";

	/**
	 * Load the business entity with the code received in the parameter.
	 * 
	 * @param busEntCod	Code of the business entity to be loaded.
	 * @return BusEntityVo	VO with the business entity data.
	 * @throws BusClassException
	 */
	private BusEntityVo loadBusEntity(String busEntCod) throws BusClassException {

		BusEntityVo dtoBusEntity = null;
		PreparedStatement stmtBusEntity = null;
		ResultSet rsBusEntity = null;

		try {

			stmtBusEntity = StatementFactory.getStatement(getCurrentConnection(), sqlGetBusEntity, true);

			stmtBusEntity.setString(1, busEntCod);
			stmtBusEntity.setString(2, getCurrentEnvironment());

			rsBusEntity = stmtBusEntity.executeQuery();

			// Only the first row is used; if several rows match, the rest are ignored.
			if (rsBusEntity.next()) {
				dtoBusEntity = BusEntityDAO.getInstance().createVo(rsBusEntity);
			}

			// A missing entity is reported as a BusClassException, so callers never receive null.
			if (dtoBusEntity == null) {
				throw new BusClassException("Business entity '" + busEntCod + "' not found in environment '" + getCurrentEnvironment() + "'");
			}

			stmtBusEntity.close();

		} catch (SQLException e) {
			throw new BusClassException(e);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}

		return dtoBusEntity;
	}

	/**
	 * Load processes with the code received in the parameter (all versions).
	 * 
	 * @param proCod	Code of the process to be loaded.
	 * @return Collection<ProcessVo>	Collection of VOs with process data.
	 * @throws BusClassException
	 */
	private Collection<ProcessVo> loadProcesses(String proCod) throws BusClassException {

		PreparedStatement stmtProcess = null;
		ResultSet rsProcess = null;

		Collection<ProcessVo> colProcess = new ArrayList<ProcessVo>();

		try {

			stmtProcess = StatementFactory.getStatement(getCurrentConnection(), sqlGetProcess, true);

			stmtProcess.setString(1, proCod);
			stmtProcess.setString(2, getCurrentEnvironment());

			rsProcess = stmtProcess.executeQuery();

			// Every version of the process is collected, not only the current one.
			while (rsProcess.next()) {
				//For each process version that was found.
				colProcess.add(ProcessDAO.getInstance().createVo(rsProcess));
			}

			// An unknown process code fails here instead of returning an empty collection.
			if (colProcess.size() == 0) {
				throw new BusClassException("Process '" + proCod + "' not found in environment '" + getCurrentEnvironment() + "'");
			}

			stmtProcess.close();

		} catch (SQLException e) {
			throw new BusClassException(e);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}

		return colProcess;
	}

	/**
	 * Rewrite the attribute values of the business entity with the code received in the input parameter.
	 * If the entity has some attribute defined, existing values are cleared first.
	 * 
	 * @param busEntCod	Code of the business entity to be updated.
	 * @throws BusClassException
	 */
	private void updateEntityAttributes(String busEntCod) throws BusClassException {

		//Load bus_entity that the attribute will be changed.
		BusEntityVo busEntity = loadBusEntity(busEntCod);

		// This guard lists exactly the 24 slot attributes; the combined attribute is not part of
		// it, so an entity with only a combined attribute gets neither a clear nor a combined
		// write.
		if (busEntity.getAttId1() != null || busEntity.getAttId2() != null || busEntity.getAttId3() != null || busEntity.getAttId4() != null
				|| busEntity.getAttId5() != null || busEntity.getAttId6() != null || busEntity.getAttId7() != null || busEntity.getAttId8() != null
				|| busEntity.getAttId9() != null || busEntity.getAttId10() != null || busEntity.getAttIdNum1() != null || busEntity.getAttIdNum2() != null
				|| busEntity.getAttIdNum3() != null || busEntity.getAttIdNum4() != null || busEntity.getAttIdNum5() != null
				|| busEntity.getAttIdNum6() != null || busEntity.getAttIdNum7() != null || busEntity.getAttIdNum8() != null
				|| busEntity.getAttIdDte1() != null || busEntity.getAttIdDte2() != null || busEntity.getAttIdDte3() != null
				|| busEntity.getAttIdDte4() != null || busEntity.getAttIdDte5() != null || busEntity.getAttIdDte6() != null) {

			//Clear existing values.
			clearAllAttributes(busEntity.getEnvId(), busEntity.getBusEntId(), null);

			if (busEntity.getAttId1() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId1(), 1);
			}

			if (busEntity.getAttId2() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId2(), 2);
			}

			if (busEntity.getAttId3() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId3(), 3);
			}

			if (busEntity.getAttId4() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId4(), 4);
			}

			if (busEntity.getAttId5() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId5(), 5);
			}

			if (busEntity.getAttId6() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId6(), 6);
			}

			if (busEntity.getAttId7() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId7(), 7);
			}

			if (busEntity.getAttId8() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId8(), 8);
			}

			if (busEntity.getAttId9() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId9(), 9);
			}

			if (busEntity.getAttId10() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttId10(), 10);
			}

			if (busEntity.getAttIdNum1() != null) {
				// Numeric slots continue the index after the ten text slots, and date slots
				// continue after the numeric ones; these numbers must match the ranges in
				// writeAttributeValue.
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum1(), 11);
			}

			if (busEntity.getAttIdNum2() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum2(), 12);
			}

			if (busEntity.getAttIdNum3() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum3(), 13);
			}

			if (busEntity.getAttIdNum4() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum4(), 14);
			}

			if (busEntity.getAttIdNum5() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum5(), 15);
			}

			if (busEntity.getAttIdNum6() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum6(), 16);
			}

			if (busEntity.getAttIdNum7() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum7(), 17);
			}

			if (busEntity.getAttIdNum8() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdNum8(), 18);
			}

			if (busEntity.getAttIdDte1() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte1(), 19);
			}

			if (busEntity.getAttIdDte2() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte2(), 20);
			}

			if (busEntity.getAttIdDte3() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte3(), 21);
			}

			if (busEntity.getAttIdDte4() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte4(), 22);
			}

			if (busEntity.getAttIdDte5() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte5(), 23);
			}

			if (busEntity.getAttIdDte6() != null) {
				writeAttributeValue(busEntity.getEnvId(), busEntity.getBusEntId(), null, busEntity.getAttIdDte6(), 24);
			}

			// Both the combined attribute and its index must be set; the index picks the table,
			// not the column, which is always att_value_cmb.
			if (busEntity.getAttIdTextCmb() != null && busEntity.getBusEntAttCmb() != null) {
				// Write combined values in corresponding columns.
				writeCombinedAttribute(busEntity.getEnvId(), busEntity.getBusEntId(), busEntity.getAttIdTextCmb(), (busEntity.getBusEntAttCmb()).intValue());
			}
		}
	}

	/**
	 * Rewrite the attribute values of the process with the code received in the input parameter, for all process versions.
	 * For each version with some attribute defined, existing values are cleared first.
	 * 
	 * @param proCod	Code of the process to be updated.
	 * @throws BusClassException
	 */
	private void updateProcessAttributes(String proCod) throws BusClassException {

		Collection<ProcessVo> colProcess = loadProcesses(proCod);

		// loadProcesses throws when no version exists, so this loop runs at least once, and each
		// version is cleared and rewritten on its own.
		for (ProcessVo process : colProcess) {

			if (process.getAttId1() != null || process.getAttId2() != null || process.getAttId3() != null || process.getAttId4() != null
					|| process.getAttId5() != null
					|| process.getAttIdNum1() != null || process.getAttIdNum2() != null || process.getAttIdNum3() != null
					|| process.getAttIdDte1() != null || process.getAttIdDte2() != null || process.getAttIdDte3() != null) {

				//Clear process attributes.
				clearAllAttributes(process.getEnvId(), process.getProId(), process.getProVerId());

				if (process.getAttId1() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttId1(), 1);
				}

				if (process.getAttId2() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttId2(), 2);
				}

				if (process.getAttId3() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttId3(), 3);
				}

				if (process.getAttId4() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttId4(), 4);
				}

				if (process.getAttId5() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttId5(), 5);
				}

				if (process.getAttIdNum1() != null) {
					// Process indexes restart the numbering at 6 for numeric and 9 for date slots,
					// matching the process branch of writeAttributeValue.
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdNum1(), 6);
				}

				if (process.getAttIdNum2() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdNum2(), 7);
				}

				if (process.getAttIdNum3() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdNum3(), 8);
				}

				if (process.getAttIdDte1() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdDte1(), 9);
				}

				if (process.getAttIdDte2() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdDte2(), 10);
				}

				if (process.getAttIdDte3() != null) {
					writeAttributeValue(process.getEnvId(), process.getProId(), process.getProVerId(), process.getAttIdDte3(), 11);
				}
			}
		}
	}

	/**
	 * Write the combined attributes values in the corresponding columns.
	 * 
	 * @param envId			Code of the environment.
	 * @param objectId		Object ID (Object of the attribute, business entity or process).
	 * @param attValue		Value of the combined attribute.
	 * @param attIndex		Index of the value, to choose the table.
	 * @throws BusClassException
	 */
	private void writeCombinedAttribute(Integer envId, Integer objectId, Integer attValue, int attIndex) throws BusClassException {

		String column = null;
		String table = null;

		// The combined index is zero-based: 0 to 4 select the text table, 5 to 7 the numeric table
		// and 8 to 10 the date table.
		switch (attIndex) {
			case 0: case 1: case 2: case 3: case 4: // Index from 1 to 5, numbered from zero.
				column = attValueCmbColumn;
				table = entInstAttStrValueColumn;
				break;
			case 5: case 6: case 7: // Index from 6 to 8.
				column = attValueCmbColumn;
				table = entInstAttNumValueColumn;
				break;
			case 8: case 9: case 10: // Index from 9 to 11.
				column = attValueCmbColumn;
				table = entInstAttDteValueColumn;
				break;
			default :
					break;
			
		}

		String sql = null;

		//Build SQL for attribute update according to database implementation.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = sqlUpdateEntInstanceCmbOra;
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = sqlUpdateEntInstanceCmbMsq;
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = sqlUpdateEntInstanceCmbPgr;
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = sqlUpdateEntInstanceCmbMysql;
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = sqlUpdateEntInstanceCmbPgr;
		}

		sql = StringUtil.replace(sql, "<UPDATE>", column);
		sql = StringUtil.replace(sql, "<FROM>", table);

		try {

			PreparedStatement stmt = StatementFactory.getStatement(getCurrentConnection(), sql, true);
			// Bind order is value, environment, object, matching the placeholder order of the
			// combined statements.
			stmt.setInt(1, attValue.intValue());
			stmt.setInt(2, envId.intValue());
			stmt.setInt(3, objectId.intValue());
			stmt.executeUpdate();

			stmt.close();

		} catch (SQLException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Write attribute values in the corresponding column.
	 * 
	 * @param envId			Code of the environment.
	 * @param objectId		Object ID (Object of the attribute, business entity or process).
	 * @param versionId		Object version ID (version of the object).
	 * @param attValue		Value of the attribute.
	 * @param attIndex		Index of the attribute, to build the column name.
	 * @throws BusClassException
	 */
	private void writeAttributeValue(Integer envId, Integer objectId, Integer versionId, Integer attValue, int attIndex) throws BusClassException {

		String column = null;
		String table = null;

		// Attribute for business entity: must have versionId == null.
		// Attribute for process: must have versionId != null.
		boolean isEntityAttribute = (versionId == null);

		// Define column and table.
		if (isEntityAttribute) {
			switch (attIndex) {
				case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: // Index from 1 to 10.
					column = attValuePrefix+ attIndex;	//e.g.: att_value_1, used as column name.
					table = entInstAttStrValueColumn;
					break;
				// Entity slots 11 to 18 are numeric, and subtracting 10 gives the column suffix,
				// so index 14 writes att_value_num_4 in ent_inst_att_num_value.
				case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: // Index from 11 to 18, but will be used 1 through 8 to build column name.
					column = attValueNumPrefix + (attIndex - 10);	//e.g.: att_value_num_1, used as column name.
					table = entInstAttNumValueColumn;
					break;
				// Entity slots 19 to 24 are dates, and subtracting 18 gives the suffix, so index
				// 20 writes att_value_dte_2.
				case 19: case 20: case 21: case 22: case 23: case 24: // Index from 19 to 24, but will be used 1 through 6 to build column name.
					column = attValueDtePrefix + (attIndex - 18);	//e.g.: att_value_dte_2, used as column name.
					table = entInstAttDteValueColumn;
					break;
				default :
						break;
			}
		} else {
			switch (attIndex) {
				case 1: case 2: case 3: case 4: case 5: // Index from 1 to 5.
					column = attValuePrefix+ attIndex;	//e.g.: att_value_1, used as column name.
					table = proInstAttStrValueColumn;
					break;
				// Process slots are numbered differently from entity slots: 6 to 8 are numeric,
				// and subtracting 5 gives the suffix, so index 7 writes att_value_num_2 in
				// pro_inst_att_num_value.
				case 6: case 7: case 8: // Index from 6 to 8, but will be used 1 through 3 to build column name.
					column = attValueNumPrefix + (attIndex - 5);	//e.g.: att_value_num_1, used as column name.
					table = proInstAttNumValueColumn;
					break;
				// Process slots 9 to 11 are dates, and subtracting 8 gives the suffix, so index 11
				// writes att_value_dte_3.
				case 9: case 10: case 11: // Index from 9 to 11, but will be used 1 through 3 to build column name.
					column = attValueDtePrefix + (attIndex - 8);	//e.g.: att_value_dte_2, used as column name.
					table = proInstAttDteValueColumn;
					break;
				default :
						break;
			}
		}

		String sql = null;

		//Build SQL for attribute update according to database implementation.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = isEntityAttribute ? sqlUpdateEntInstanceOra : sqlUpdateProInstanceOra;
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = isEntityAttribute ? sqlUpdateEntInstanceMsq : sqlUpdateProInstanceMsq;
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = isEntityAttribute ? sqlUpdateEntInstancePgr : sqlUpdateProInstancePgr;
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			// MYSQL shares the ORACLE statements and DB2 shares the POSTGRES ones, so a change to
			// those texts affects two databases each.
			sql = isEntityAttribute ? sqlUpdateEntInstanceOra : sqlUpdateProInstanceOra;
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			sql = isEntityAttribute ? sqlUpdateEntInstancePgr : sqlUpdateProInstancePgr;
		}

		// The chosen column and table are spliced into the SQL text in place of the <UPDATE> and
		// <FROM> markers before the statement is prepared.
		sql = StringUtil.replace(sql, "<UPDATE>", column);
		sql = StringUtil.replace(sql, "<FROM>", table);

		try {

			PreparedStatement stmt = StatementFactory.getStatement(getCurrentConnection(), sql, true);

			// The ORACLE process statement has a fourth placeholder that takes the attribute value
			// again; every other statement binds value, environment and object in that order.
			if (("ORACLE".equals(Configuration.DB_IMPLEMENTATION) || "MYSQL".equals(Configuration.DB_IMPLEMENTATION)) && !isEntityAttribute) {
				stmt.setInt(1, attValue.intValue());
				stmt.setInt(2, envId.intValue());
				stmt.setInt(3, objectId.intValue());
				stmt.setInt(4, attValue.intValue());	//Only at ORACLE process sql
			} else {
				stmt.setInt(1, attValue.intValue());
				stmt.setInt(2, envId.intValue());
				stmt.setInt(3, objectId.intValue());
			}

			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Clear all values of the business entity or the process specified.
	 * 
	 * @param envId			Code of the environment.
	 * @param objectId		Object ID (Object of the attribute, business entity or process).
	 * @param versionId		Object version ID (version of the object).
	 * @throws BusClassException
	 */
	public void clearAllAttributes(Integer envId, Integer objectId, Integer versionId) throws BusClassException {

		try {

			// A null versionId selects the entity statement with two placeholders; the process
			// statement takes the version as a third.
			String sql = versionId == null ? sqlClearAllEntityAttributes : sqlClearAllProcessAttributes;

			PreparedStatement stmt = StatementFactory.getStatement(getCurrentConnection(), sql, true);

			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, objectId.intValue());

			if (versionId != null) {
				stmt.setInt(3, versionId.intValue());
			}

			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Execute class.
	 */
	@Override
	protected void executeClass() throws BusClassException {

		Parameter paramEntityFlag = getParameter(0);
		// Parameter 1 carries the code of the entity or process, looked up in the current
		// environment.
		Parameter paramObjectCode = getParameter(1);

		// Any value other than "true", in any letter case, including an empty value, treats the
		// code as a process code.
		boolean isEntityAttribute = "true".equalsIgnoreCase(paramEntityFlag.getValueAsString());
		String objectCode = paramObjectCode.getValueAsString();

		if (isEntityAttribute) {
			updateEntityAttributes(objectCode);
		} else {
			updateProcessAttributes(objectCode);
		}
	}
}
