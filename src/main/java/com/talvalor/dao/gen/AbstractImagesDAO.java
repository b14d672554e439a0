/*
 * Writes rows of an image table from ImagesVo objects and reads them back, with the SQL text
 * loaded from a message bundle instead of written inline. synchronizeDB is the entry point. It
 * picks insert, upsert, update, compare-then-update, physical delete or logical delete from the
 * object's sync type. Each path that writes ends by recording a row in a log table through
 * insertLog. Rows are keyed by image path, which getImagesVo uses to load one object through
 * createImagesVo. Binary image data is bound as a stream on Oracle and as a byte array elsewhere,
 * chosen on each call from Configuration.DB_IMPLEMENTATION.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.ImagesVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractImagesDAO extends ConnectionDAO {
	
	/**
	 * Bundle holding the SQL texts; every constant below is read from it once, when the class is
	 * initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ImagesDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement;
	 * deleteImageLogical binds status 1 where updateImage binds 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Types outside 1 to 6 write nothing, yet the type is still reset to 0 at the end. If a write
	 * throws, the reset is not reached and the object keeps its type.
	 */
	public void synchronizeDB(DBConnection db,
							  ImagesVo imagesVo,
							  String user) throws DAOException {

		// Sync types: 1 insert, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
		if (imagesVo.getEntitySyncType()==1) {
			insertImage(db, imagesVo, user);
		} else if (imagesVo.getEntitySyncType()==2) {
			upsertImage(db, imagesVo, user);
		} else if (imagesVo.getEntitySyncType()==3) {
			updateImage(db, imagesVo, user);
		} else if (imagesVo.getEntitySyncType()==4) {
			updateImageIfChanged(db, imagesVo, user);
		}
		

		if (imagesVo.getEntitySyncType()==5) {
			deleteImage(db, imagesVo,user);
		} else if (imagesVo.getEntitySyncType()==6) {
			deleteImageLogical(db, imagesVo, user);
		} 

		imagesVo.setEntitySyncType(0);
		
	}	
	
	private void insertImage(DBConnection db, ImagesVo imagesVo, String user) throws DAOException{

		PreparedStatement st = null;
		try {
			// Bound in order: path, name, description, flags, data, user, status, date.
			st = StatementFactory.getStatement(getDBConnection(db), SQL_CREATE, true);

			st.setString(1, imagesVo.getImgPath());
			st.setString(2, imagesVo.getImgName());
			st.setString(3, imagesVo.getImgDescription());
			st.setString(4, imagesVo.getImgFlags());
			// On Oracle a null array is bound with setNull as a BLOB; elsewhere setBytes receives
			// the array as it is, null included.
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (imagesVo.getImgData()!=null)
					st.setBinaryStream(5,new ByteArrayInputStream(imagesVo.getImgData()),imagesVo.getImgData().length);
				else
					st.setNull(5, Types.BLOB);
			} else
				st.setBytes(5, imagesVo.getImgData());
			// The object is given the registration user, status 0 and the current time, so after
			// the call it carries the values just written.
			imagesVo.setRegUser(user);
			st.setString(6, imagesVo.getRegUser());
			imagesVo.setRegStatus(new Integer(0));
			st.setInt(7, imagesVo.getRegStatus());
			imagesVo.setRegDate(new Date());
			st.setTimestamp(8, new Timestamp(imagesVo.getRegDate().getTime()));

			st.execute();
			
			// Logging runs only after execute succeeds; if logging throws, the insert statement
			// has already been executed on the connection.
			insertLog(db, imagesVo, user, "I");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			// The statement is closed whether or not it ran; a failure to close is raised as its
			// own DAOException.
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}
	}	
	
	private void upsertImage(DBConnection db, ImagesVo imagesVo, String user) throws DAOException {
		ImagesVo existingImagesVo;
		// Looks up the stored row by path to choose between insert and update.
		existingImagesVo = getImagesVo(db,  imagesVo.getImgPath());
		if (existingImagesVo==null) {
			insertImage(db, imagesVo, user);
		} else {
			// Status 1 marks a logically deleted record
			if (existingImagesVo.isSame(imagesVo)==false || existingImagesVo.getRegStatus().intValue()==1) {
				// updateImage resets status to 0, so a logically deleted row found here comes back
				// with status 0.
				updateImage(db, imagesVo, user);
			}
		}
		
	}
	protected void insertLog(DBConnection db, ImagesVo imagesVo, String user, String operation)  throws DAOException {
		// When logging is switched off, every write path skips its log row with no other change.
		if(Parameters.mustLog()==false) return;

		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement(getDBConnection(db), SQL_CREATE_LOG, true);

			st.setString(1, imagesVo.getImgPath());
			st.setString(2, imagesVo.getImgName());
			st.setString(3, imagesVo.getImgDescription());
			st.setString(4, imagesVo.getImgFlags());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (imagesVo.getImgData()!=null)
					st.setBinaryStream(5,new ByteArrayInputStream(imagesVo.getImgData()),imagesVo.getImgData().length);
				else
					st.setNull(5, Types.BLOB);
			} else 
				st.setBytes(5, imagesVo.getImgData());
			// The user passed in is bound, not the object's regUser; a null status is logged as 0.
			st.setString(6, user);
			if (imagesVo.getRegStatus()!=null)
				st.setInt(7, imagesVo.getRegStatus().intValue());
			else
				st.setInt(7, 0);
			// Log time is taken fresh here rather than copied from the object's regDate, so it can
			// differ slightly from the timestamp on the main row.
			st.setTimestamp(8, new Timestamp(new Date().getTime()));
			st.setString(9, operation);

			st.execute();


		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}
	}		

	private void updateImage(DBConnection db, ImagesVo imagesVo, String user)  throws DAOException{
		PreparedStatement st = null;
		try {
			// The path is bound last, as the eighth parameter after the seven new values, because
			// it identifies the row to change; the path itself is never rewritten.
			st = StatementFactory.getStatement(getDBConnection(db), SQL_UPDATE, true);
			st.setString(1, imagesVo.getImgName());
			st.setString(2, imagesVo.getImgDescription());
			st.setString(3, imagesVo.getImgFlags());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (imagesVo.getImgData()!=null)
					st.setBinaryStream(4,new ByteArrayInputStream(imagesVo.getImgData()),imagesVo.getImgData().length);
				else
					st.setNull(4, Types.BLOB);
			} else 
				st.setBytes(4, imagesVo.getImgData());
			imagesVo.setRegUser(user);
			st.setString(5, imagesVo.getRegUser());
			imagesVo.setRegStatus(new Integer(0));
			st.setInt(6, imagesVo.getRegStatus());
			imagesVo.setRegDate(new Date());
			st.setTimestamp(7, new Timestamp(imagesVo.getRegDate().getTime()));

			st.setString(8, imagesVo.getImgPath());
			st.execute();

			insertLog(db, imagesVo, user, "U");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}

	}	
	
	private void updateImageIfChanged(DBConnection db, ImagesVo imagesVo, String user)  throws DAOException{
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// SQL_UPDATE_CMP is run as a query over every current value, path included; a returned
			// row means the stored record already matches and nothing is written. Here a null
			// status is bound as SQL NULL, whereas insertLog substitutes 0.
			st = StatementFactory.getStatement(getDBConnection(db), SQL_UPDATE_CMP, true);
			st.setString(1, imagesVo.getImgPath());
			st.setString(2, imagesVo.getImgName());
			st.setString(3, imagesVo.getImgDescription());
			st.setString(4, imagesVo.getImgFlags());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (imagesVo.getImgData()!=null)
					st.setBinaryStream(5,new ByteArrayInputStream(imagesVo.getImgData()),imagesVo.getImgData().length);
				else
					st.setNull(5, Types.BLOB);
			} else 
				st.setBytes(5, imagesVo.getImgData());
			if (imagesVo.getRegStatus()!=null)
				st.setInt(6,imagesVo.getRegStatus().intValue());
			else
				st.setNull(6, java.sql.Types.INTEGER);
			rs = st.executeQuery();
			boolean found = rs.next();
			// When no row comes back, the full update runs, which also writes a log row with
			// operation U.
			if (found==false) 
				updateImage(db, imagesVo, user);
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}

	}		
	
	/**
	 * Only the path is bound; the log row still takes its other columns from the object, so they
	 * are logged as the caller supplied them, possibly null.
	 */
	private void deleteImage(DBConnection db, ImagesVo imagesVo, String user)  throws DAOException{

		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement(getDBConnection(db), SQL_DELETE, true);
			st.setString(1, imagesVo.getImgPath());

			st.execute();

			insertLog(db, imagesVo, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}

	}	
	
	/**
	 * Unlike updateImage, this does not write user, status or date back into the object, so
	 * insertLog records the object's earlier status (0 if none) rather than 1, under operation D.
	 */
	private void deleteImageLogical(DBConnection db, ImagesVo imagesVo, String user)  throws DAOException {
		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement(getDBConnection(db), SQL_DELETE_LOGICAL, true);

			st.setString(1, imagesVo.getImgName());
			st.setString(2, imagesVo.getImgDescription());
			st.setString(3, imagesVo.getImgFlags());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (imagesVo.getImgData()!=null)
					st.setBinaryStream(4,new ByteArrayInputStream(imagesVo.getImgData()),imagesVo.getImgData().length);
				else
					st.setNull(4, Types.BLOB);
			} else 
				st.setBytes(4, imagesVo.getImgData());
			st.setString(5, user);
			st.setInt(6, 1);
			st.setTimestamp(7, new Timestamp(new Date().getTime()));

			st.setString(8, imagesVo.getImgPath());
			st.execute();

			insertLog(db, imagesVo, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}

	}		

	/**
	 * Returns null when no row has this path; if several rows match, only the first is read.
	 */
	public ImagesVo getImagesVo(DBConnection db,
								String imgPath) throws DAOException {

		ImagesVo imagesVo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = StatementFactory.getStatement(getDBConnection(db), SQL_FINDBYPRIMARYKEY, true);

			st.setString(1, imgPath);
			rs = st.executeQuery();
			if (rs.next()) {
				imagesVo = createImagesVo(db,rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {if (st != null) st.close();} catch (SQLException e) {throw new  DAOException(e);}
		}

		return imagesVo;

	}	

	protected ImagesVo createImagesVo(DBConnection db, ResultSet rs) throws DAOException, SQLException {
		ImagesVo imagesVo;

		imagesVo = new ImagesVo();
		imagesVo.setImgPath(rs.getString("IMG_PATH"));
		imagesVo.setImgName(rs.getString("IMG_NAME"));
		imagesVo.setImgDescription(rs.getString("IMG_DESCRIPTION"));
		imagesVo.setImgFlags(rs.getString("IMG_FLAGS"));
		imagesVo.setImgData(rs.getBytes("IMG_DATA"));
		imagesVo.setRegUser(rs.getString("REG_USER"));
		// REG_STATUS is tested through getString because getInt turns SQL NULL into 0; a null
		// column leaves the object's status unset.
		if (rs.getString("REG_STATUS")!=null)
			imagesVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		imagesVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return imagesVo;
	}
	/**
	 * Uses the same column mapping as the method above, but fills an object supplied by the caller
	 * instead of creating one.
	 */
	protected void createImagesVo(ResultSet rs, ImagesVo imagesVo) throws DAOException, SQLException {
	
		imagesVo.setImgPath(rs.getString("IMG_PATH"));
		imagesVo.setImgName(rs.getString("IMG_NAME"));
		imagesVo.setImgDescription(rs.getString("IMG_DESCRIPTION"));
		imagesVo.setImgFlags(rs.getString("IMG_FLAGS"));
		imagesVo.setImgData(rs.getBytes("IMG_DATA"));
		imagesVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS")!=null)
			imagesVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		imagesVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
