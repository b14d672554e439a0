package com.talvalor.security.dao;

import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data Access Object for the licence repository.<br>
 * Includes the following operations:
 * <ul>
 * <li> Installation/Update
 * <li> Removal
 * <li> Querying
 * <li> Change status
 * </ul>
 */
public class LicenceDAO extends ConnectionDAO {
	/*
	 * Message resources definition
	 */
	private static I18N messages = new I18N("com.talvalor.security.dao.LicenceDAO");

	/*
	 * Define the SQL queries
	 */
	private static String insertQuery = messages.getString("INSERT");
	/**
	 * Placeholders are bound by position below, so each resource statement must keep that order.
	 * UPDATE takes certificate, then application. UPDATE_STATUS takes status, date, then
	 * application. INSERT_DATA takes application, sequence number, then chunk.
	 */
	private static String updateQuery = messages.getString("UPDATE");
	private static String deleteQuery = messages.getString("DELETE");
	private static String selectQuery = messages.getString("SELECT");
	private static String selectAllQuery = messages.getString("SELECT_ALL");
	private static String updateStatusQuery = messages.getString("UPDATE_STATUS");
	private static String insertDataQuery = messages.getString("INSERT_DATA");
	private static String deleteDataQuery = messages.getString("DELETE_DATA");
	private static String selectDataQuery = messages.getString("SELECT_DATA");
	private static String selectApplicationsQuery = messages.getString("SELECT_APPLICATIONS");

	/*
	 * Configuration properties
	 */
	// Maximum length of each stored licence data chunk
	private static int splitSize = Integer.parseInt(messages.getString("SPLIT_SIZE").trim());

	/*
	 * Attributes. This is a Singleton class
	 */
	private Connection connection;
	/**
	 * One instance is shared by every caller, so each getInstance call changes the connection that
	 * all holders of the instance use.
	 */
	private static LicenceDAO instance = null;

	/**
	 * Get the current instance of the class.<br>
	 * The connection parameter replaces the connection of an existing instance
	 * 
	 * @param connection Database connection
	 * @return The instance
	 */
	public static LicenceDAO getInstance(DBConnection connection) {
		// Verify and create the instance
		if (instance == null) {
			instance = new LicenceDAO(connection);
		} else {
			// The existing instance is kept and only its connection is replaced with the one
			// passed now.
			instance.setConnection(connection);
		}

		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param connection The database connection
	 */
	private LicenceDAO(DBConnection connection) {
		this.connection = getDBConnection(connection);
	}

	/**
	 * Set the database connection
	 * 
	 * @param connection The database connection
	 */
	public void setConnection(DBConnection connection) {
		this.connection = getDBConnection(connection);
	}

	/*
	 * Operative methods
	 */

	/**
	 * Create a new licence entry
	 * 
	 * @param application Application name
	 * @param certificate Digital signature
	 * @param data Licence data
	 * @exception DAOException
	 */
	public void insert(String application, String certificate, String data) throws DAOException {
		// The base record is written before its data rows. Nothing here groups the statements into
		// one unit, so rows already written stay if a later statement fails.
		try {
			// Create the basic record
			PreparedStatement pInsert = connection.prepareStatement(insertQuery);
			pInsert.setString(1, application);
			pInsert.setString(2, certificate);
			pInsert.executeUpdate();
			pInsert.close();

			// Create the records with the data
			String[] splittedData = StringUtil.split(data, splitSize);

			// Insert the corresponding data records
			pInsert = connection.prepareStatement(insertDataQuery);
			// Sequence numbers start at 1, so data split into three chunks is stored as rows 1, 2
			// and 3.
			for (int i = 0; i < splittedData.length; i++) {
				pInsert.setString(1, application);
				pInsert.setInt(2, (i + 1));
				pInsert.setString(3, splittedData[i]);
				pInsert.executeUpdate();
			}
			pInsert.close();
		}
		catch (SQLException e) {
			// Only the message text is passed on. Callers get a DAOException for every SQL
			// failure.
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Update a licence entry
	 * 
	 * @param application Application name
	 * @param certificate Certificate
	 * @param data Licence data
	 * @exception DAOException
	 */
	public int update(String application, String certificate, String data) throws DAOException {
		try {
			// Create the basic record
			PreparedStatement pUpdate = connection.prepareStatement(updateQuery);
			pUpdate.setString(1, certificate);
			pUpdate.setString(2, application);
			int count = pUpdate.executeUpdate();
			pUpdate.close();

			// Verify if anything was updated
			if (count != 1) {
				// Fires when no row, or more than one row, matched the application. It fires
				// before any data row is touched, so the stored data stays as it was.
				throw new DAOException("msgSecSerInstallationDoesNotExist");
			}

			// Delete the previous data records
			PreparedStatement pDelete = connection.prepareStatement(deleteDataQuery);
			pDelete.setString(1, application);
			pDelete.executeUpdate();

			// Create the records with the data
			String[] splittedData = StringUtil.split(data, splitSize);

			// Insert the corresponding data records
			pUpdate = connection.prepareStatement(insertDataQuery);
			for (int i = 0; i < splittedData.length; i++) {
				pUpdate.setString(1, application);
				pUpdate.setInt(2, (i + 1));
				pUpdate.setString(3, splittedData[i]);
				pUpdate.executeUpdate();
			}
			pUpdate.close();

			// Always 1 here, because any other count has already thrown.
			return count;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Change the licence status
	 * 
	 * @param application Application name
	 * @param status Status
	 * @exception DAOException
	 */
	public int updateStatus(String application, String status) throws DAOException {
		try {
			// Create prepared statement
			PreparedStatement pUpdate = connection.prepareStatement(updateStatusQuery);
			pUpdate.setString(1, status);
			// The status date is stamped with the current time when this call runs.
			pUpdate.setDate(2, new Date(new java.util.Date().getTime()));
			pUpdate.setString(3, application);
			int count = pUpdate.executeUpdate();
			pUpdate.close();

			// Verify changes
			if (count != 1) {
				throw new DAOException("msgSecSerInstallationDoesNotExist");
			}

			// Always 1 here, because any other count has already thrown.
			return count;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Delete a licence entry
	 * 
	 * @param application Application name
	 * @exception DAOException
	 */
	public void delete(String application) throws DAOException {
		// Data rows are removed before the base record. No row count is checked, so deleting an
		// unknown application raises no error.
		try {
			// Delete data attached to the licence
			PreparedStatement pDelete = connection.prepareStatement(deleteDataQuery);
			pDelete.setString(1, application);
			pDelete.executeUpdate();
			pDelete.close();

			// Delete the basic record
			pDelete = connection.prepareStatement(deleteQuery);
			pDelete.setString(1, application);
			pDelete.executeUpdate();
			pDelete.close();
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Select the certificate
	 * 
	 * @param application Application name
	 * @return Certificate signature
	 * @exception DAOException
	 */
	public String selectCertificate(String application) throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectQuery);
			pSelect.setString(1, application);
			ResultSet rs = pSelect.executeQuery();
			// Stays null when the application has no record.
			String certificate = null;
			if (rs.next()) {
				certificate = rs.getString("LIC_CERTIFICATE");
			}
			pSelect.close();
			return certificate;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Select the licence data
	 * 
	 * @param application Application name
	 * @return Data
	 * @exception DAOException
	 */
	public String selectLicence(String application) throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectDataQuery);
			pSelect.setString(1, application);
			ResultSet rs = pSelect.executeQuery();
			// Chunks are joined in the order the query returns them. SELECT_DATA must order them
			// by ascending sequence number to rebuild the stored string. An application with no
			// chunks yields an empty string.
			StringBuffer sb = new StringBuffer();
			while (rs.next()) {
				// Get the data
				sb.append(rs.getString("LIC_LICENCE_DATA"));
			}
			pSelect.close();
			return sb.toString();
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Select the current status
	 * 
	 * @param application Application name
	 * @return Status
	 * @exception DAOException
	 */
	public String selectStatus(String application) throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectQuery);
			pSelect.setString(1, application);
			ResultSet rs = pSelect.executeQuery();
			String status = null;
			if (rs.next()) {
				status = rs.getString("LIC_STATUS");
			}
			pSelect.close();
			return status;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Select the current status date
	 * 
	 * @param application Application name
	 * @return Status date in milliseconds, or -1 if not available
	 * @exception DAOException
	 */
	public long selectStatusDate(String application) throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectQuery);
			pSelect.setString(1, application);
			ResultSet rs = pSelect.executeQuery();
			// Stays -1 when there is no record or its status date is null.
			long date = -1;
			if (rs.next()) {
				Date dbDate = rs.getDate("LIC_STATUS_DATE");
				if (dbDate != null) {
					date = dbDate.getTime();
				}
			}
			pSelect.close();
			return date;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Get all the installed licences
	 * 
	 * @return Collection of objects. Each object of the collection is an array of 3
	 *         elements:<br>
	 *         <ul>
	 *         <li> Application name
	 *         <li> Certificate
	 *         <li> Licence data
	 *         </ul>
	 * @exception DAOException
	 */
	public Collection<Object[]> selectAll() throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectAllQuery);
			ResultSet rs = pSelect.executeQuery();
			ArrayList<Object[]> c = new ArrayList<Object[]>();
			while (rs.next()) {
				// Get the main data
				String application = rs.getString("LIC_APPLICATION");
				String certificate = rs.getString("LIC_CERTIFICATE");

				// Get the data
				String data = selectLicence(application);

				// Add the definition to the structure
				c.add(new Object[] {
						application,
						certificate,
						data });
			}
			pSelect.close();
			return c;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}

	/**
	 * Get the applications list
	 * 
	 * @return Collection of objects. Each object of the collection is an
	 *         application name
	 * @exception DAOException
	 */
	public Collection<String> selectApplications() throws DAOException {
		try {
			// Query all data
			PreparedStatement pSelect = connection.prepareStatement(selectApplicationsQuery);
			ResultSet rs = pSelect.executeQuery();
			ArrayList<String> c = new ArrayList<String>();
			while (rs.next()) {
				// Get the main data
				c.add(rs.getString("LIC_APPLICATION"));
			}
			pSelect.close();
			return c;
		}
		catch (SQLException e) {
			throw new DAOException(e.getMessage());
		}
	}
}
