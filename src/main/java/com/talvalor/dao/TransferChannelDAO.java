/*
 * Looks up transfer channels by environment, by environment and numeric id, or by environment and
 * name. The SQL texts are loaded once from the TransferChannelDAO bundle. Each method binds its
 * arguments, writing a typed SQL NULL for a null argument, runs the query, and builds value
 * objects with createTransferChannelVo, passing the connection along. Statements are closed in
 * finally behind a null check. getNameTransferChannel reuses the by-id query but reads only the
 * tra_cha_name column.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractTransferChannelDAO;
import com.talvalor.vo.TransferChannelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Класс включает дополнительные методы TransferChannelDAO помимо
 * методов AbstractTransferChannelDAO.
 */
public class TransferChannelDAO extends AbstractTransferChannelDAO {
	
	/** Данные для интернационализации */
	private static I18N i18n = new I18N(
			"com.talvalor.dao.TransferChannelDAO");

	/** Статический sql получения транспортного канала по ID 
	 * окружения и ID канала */
	private static String sqlGetTransferChannelByEnvIdAndId = i18n.getString(
			"SQL_GET_TRANSFER_CHANNEL_BY_ENV_ID_AND_ID");
	
	/** Статический sql получения транспортного канала по ID 
	 * окружения и имени канала */
	private static String sqlGetTransferChannelByEnvIdAndName = i18n.getString(
			"SQL_GET_TRANSFER_CHANNEL_BY_ENV_ID_AND_NAME");
	
	/** Статический sql получения списка транспортных каналов по окружению*/
	private static String sqlGetTransferChannelsByEnv = i18n.getString(
			"SQL_GET_TRANSFERS_CHANNEL_BY_ENV");
	
	
	/** Возвращает новый экземпляр DAO */
	public static TransferChannelDAO getInstance() {
		// Each call creates a new DAO; instances share only the static SQL strings.
		return new TransferChannelDAO();
	}
	
	public Collection<TransferChannelVo> getTransferChannels (DBConnection dbConnection,
            Integer envId) throws DAOException {

		Collection<TransferChannelVo> transferChannels = new ArrayList<TransferChannelVo>();
		// Переменные, которые будут очищены после выполнения метода
		java.sql.PreparedStatement statement = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), 
					sqlGetTransferChannelsByEnv, true);
			// A null envId is bound as an INTEGER NULL rather than skipped, so parameter 1 is
			// always set.
			if (envId != null) {
					statement.setInt(1, envId );
			}else{
					statement.setNull(1, java.sql.Types.INTEGER);
			}
			
			ResultSet rs = statement.executeQuery();
			
			// Builds one object per row; an empty result gives an empty list, not null.
			while (rs.next()) {
				TransferChannelVo transferChannelVo = createTransferChannelVo (dbConnection, rs);
				transferChannels.add(transferChannelVo);
			}
					
		} catch (SQLException e) {
			// String.valueOf yields "null" when the statement was never created, so building this
			// exception cannot itself fail.
			throw new DAOException(e, String.valueOf(statement));
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return transferChannels;
	}
	

	/** Метод, позволяющий получить канал по ID */
	public TransferChannelVo getTransferChannel (DBConnection dbConnection,
                                    Integer envId, Integer transferChannelId) throws DAOException {
		
		TransferChannelVo transferChannelVo = null;
		java.sql.PreparedStatement statement = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection),
					sqlGetTransferChannelByEnvIdAndId, true);
			if (envId != null) {
					statement.setInt(1, envId );
			}else{
					statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (transferChannelId != null) {
					statement.setInt(2, transferChannelId );
			}else{
					statement.setNull(2, java.sql.Types.INTEGER);
			}


			ResultSet rs = statement.executeQuery();
			// Only the first row is used; when no row matches, null is returned.
			if (rs.next()) {
				transferChannelVo = createTransferChannelVo (dbConnection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return transferChannelVo;
	}



        /** Метод, позволяющий получить канал по NAME */
	public TransferChannelVo getTransferChannel (DBConnection dbConnection,
                                    Integer envId, String transferChannelName) throws DAOException {
		
		TransferChannelVo transferChannelVo = null;
		java.sql.PreparedStatement statement = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection),
					sqlGetTransferChannelByEnvIdAndName, true);
			if (envId != null) {
					statement.setInt(1, envId );
			}else{
					statement.setNull(1, java.sql.Types.INTEGER);
			}
			// A null name is bound as a VARCHAR NULL, matching the string type of parameter 2.
			if (transferChannelName != null) {
					statement.setString(2, transferChannelName );
			}else{
					statement.setNull(2, java.sql.Types.VARCHAR);
			}


			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				transferChannelVo = createTransferChannelVo (dbConnection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return transferChannelVo;
	}



	/** Метод, позволяющий получить наименование канала по ID окружения и ID канала */
	public String getNameTransferChannel (DBConnection dbConnection,
                                    Integer envId, Integer transferChannelId) throws DAOException {

		// The empty-string default is returned when no row matches, whereas getTransferChannel
		// returns null in that case.
		String transferChannelName = "";
		java.sql.PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection),
					sqlGetTransferChannelByEnvIdAndId, true);
			if (envId != null) {
					statement.setInt(1, envId );
			}else{
					statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (transferChannelId != null) {
					statement.setInt(2, transferChannelId );
			}else{
					statement.setNull(2, java.sql.Types.INTEGER);
			}

			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
					// The column is read by label, so the by-id query must return a column named
					// tra_cha_name.
					transferChannelName = rs.getString("tra_cha_name");
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return transferChannelName;
	}

}
