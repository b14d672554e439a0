/*
 * Stores and reads XML schema texts kept as numbered rows of short parts under one schema id.
 * Writing first deletes the schema's existing parts, optionally prepends an XML declaration, then
 * cuts the text into parts inserted one row each with increasing sequence numbers. Reading either
 * returns the rows separately or rebuilds whole schemas by joining consecutive rows that share an
 * id. Query texts come from a resource bundle into static fields, and callers share the single
 * instance from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractXmlSchemaDefDAO;
import com.talvalor.vo.XmlSchemaDefVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This class represents Data Access Object to XML schema definition
 *
 */
public class XmlSchemaDefDAO  extends AbstractXmlSchemaDefDAO {

	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class load from defaultLog, which therefore has to be declared above it;
	 * changing defaultLog later does not change this flag.
	 */
	public static boolean logActivity = BIParameters.logDAOActivity("XmlSchemaDefDAO", defaultLog);

	private static final XmlSchemaDefDAO instance = new XmlSchemaDefDAO();     	
	/**
	 * Must stay above the SQL fields, which read from it during static initialization. The
	 * instance above can be created first only because the constructor does nothing.
	 */
	private static I18N messages193 =new I18N("com.talvalor.dao.XmlSchemaDefDAO");	
	
	private static String getXmlSchemaDefSql = messages193.getString("SQL_GET_XML_SCHEMA_DEF");
	private static String deleteSchemaSql = messages193.getString("SQL_DELETE_SCHEMA");
	private static String getAllXmlsSql = messages193.getString("SQL_GET_ALL_XMLS");

	/**
	 * private constructor - use getInstance()
	 */
	private XmlSchemaDefDAO() {
	}

	/**
	 * Returns the single instance of this DAO
	 *  
	 * @return the DAO instance
	 */
	public static XmlSchemaDefDAO getInstance(){
		return instance;		
	}

	/**
	 * Delegates unchanged to the base class mapping; every read method in this class maps rows
	 * through it.
	 */
	@Override
	public XmlSchemaDefVo createXmlSchemaDefVo(DBConnection dBConnection,
			ResultSet resultSet) throws DAOException, SQLException {
		return super.createXmlSchemaDefVo(dBConnection, resultSet);
	}

	/**
	 * Returns each part row as a VO, in the order the query yields them. A null schemaId is bound
	 * as SQL NULL rather than rejected.
	 */
	public Collection<XmlSchemaDefVo> getXmlSchemaDefVOs(DBConnection con, Integer schemaId) throws DAOException {
		PreparedStatement pst = null;        
		ResultSet rs = null;
		Collection<XmlSchemaDefVo> ret = new ArrayList<XmlSchemaDefVo>();

		try {
			pst = StatementFactory.getStatement(getDBConnection(con), getXmlSchemaDefSql, true);
			if(schemaId != null) {
				pst.setInt(1, schemaId.intValue());
			} else {
				pst.setNull(1, java.sql.Types.INTEGER);
			}

			rs = pst.executeQuery();            
			while (rs.next()) {
				ret.add(createXmlSchemaDefVo(con, rs));
			}            
			return ret;            
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Same query as getXmlSchemaDefVOs, but keeps only each row's text part, so callers receive
	 * separate fragments and must join them to rebuild the schema.
	 */
	public Collection<String> getXmlSchemaDef(DBConnection con, Integer schemaId) throws DAOException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<String> ret = new ArrayList<String>();
		try {
			pst = StatementFactory.getStatement(getDBConnection(con), getXmlSchemaDefSql, true);
			if(schemaId != null) {
				pst.setInt(1, schemaId.intValue());
			} else {
				pst.setNull(1, java.sql.Types.INTEGER);
			}
			rs = pst.executeQuery();            
			while (rs.next()) {
				ret.add(createXmlSchemaDefVo(con, rs).getXmlSchemaPart());
			}            
			return ret;            
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Replaces rather than appends: existing parts are deleted first, so the new parts restart at
	 * sequence 1 without mixing with old ones. The declaration is added before chunking, so its
	 * characters count toward the first part.
	 */
	public void insertXmlSchemaDef(DBConnection con, Integer schemaId, String schema, boolean addHeader) throws DAOException {
		deleteSchema(con, schemaId);
		if (addHeader){
			String temp = "<?xml version=\"1.0\" encoding=\""+ Parameters.APP_ENCODING +"\"?>";            
			schema = temp + schema;
		}
		insertChunked(con, schemaId, schema);            
	}


	public void deleteSchema(DBConnection con, Integer schemaId) throws DAOException {

		PreparedStatement pst = null;
		
		try {
			pst = StatementFactory.getStatement(getDBConnection(con), deleteSchemaSql, true);
			if(schemaId != null) {
				pst.setInt(1, schemaId.intValue());
			} else {
				pst.setNull(1, java.sql.Types.INTEGER);
			}
			pst.execute();            
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	

	//Stores the schema split into parts of 254 characters,
	//the last part holding the remainder
	private void insertChunked(DBConnection con, Integer schemaId, String schema) throws DAOException {

		String part = "";
		int i = 1;    

		// Cuts only while more than 255 characters remain, so a 255-character text is stored as
		// one part while 256 gives 254 + 2. Example: 600 characters give parts 1 and 2 of 254 each
		// and part 3 of 92. An empty schema still inserts one empty part.
		while (schema.length()> 255){ 

			part = schema.substring(0,254);
			schema = schema.substring(254, schema.length());

			insertPart(con, schemaId, i, part);
			i++;
		}

		insertPart(con, schemaId, i, schema); 

	}

	/**
	 * insert one schema part row into the DB
	 * @param con				db connection
	 * @param schemaId			schema identifier
	 * @param seqId				sequence identifier
	 * @param xmlString			xml string of up to 255 characters
	 * @throws DAOException
	 */
	private void insertPart(DBConnection con, Integer schemaId, int seqId, String xmlString) throws DAOException {

		PreparedStatement pst = null;    

		try {
			// SQL_CREATE comes from the base class. Its parameters are schema id (SQL NULL when
			// null), sequence number, text and the current time.
			pst = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if(schemaId != null) {
				pst.setInt(1, schemaId.intValue());
			} else {
				pst.setNull(1, java.sql.Types.INTEGER);
			}

			pst.setInt(2, seqId);
			pst.setString(3, xmlString );
			pst.setTimestamp(4, new Timestamp(new Date().getTime()));

			pst.execute();

		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Return all xml schema definitions stored in DB
	 * @param con	DB connection
	 * @return collection of xml schema definitions
	 * @throws DAOException
	 */
	public Collection<String> getAllSchDef(DBConnection con) throws DAOException{

		PreparedStatement pst = null;
		ResultSet rs = null;

		Collection<String> ret = new ArrayList<String>();

		try {
			pst = StatementFactory.getStatement(getDBConnection(con), getAllXmlsSql, true);
			rs = pst.executeQuery();

			// Rows are grouped by comparing each SCHEMA_ID with the previous one, so the query
			// must return all parts of one schema together and in sequence order. Example: rows
			// (1,"ab"), (1,"cd"), (2,"ef") give ["abcd", "ef"].
			Integer i = null;
			Integer schEnd = null;

			String xmlSch = null;
			if(rs.next()){
				i = rs.getInt("SCHEMA_ID");
				xmlSch = rs.getString("XML_SCHEMA_PART");
			}

			while (rs.next()) {

				schEnd = rs.getInt("SCHEMA_ID");
				if(i.intValue() != schEnd.intValue()){					
					i = schEnd;            	
					ret.add(xmlSch);            	
					xmlSch = rs.getString("XML_SCHEMA_PART");
				} else {
					// When the earlier parts were null, the schema starts from this part instead
					// of being concatenated onto null.
					if (xmlSch == null) {
						xmlSch = rs.getString("XML_SCHEMA_PART");
					} else{
						xmlSch = xmlSch + rs.getString("XML_SCHEMA_PART");            	
					}	
				}
			}
			// i is still null only when the query returned no rows, and the result is then empty.
			// Otherwise the last schema, which the loop never adds, is added here.
			if (i != null) {
				ret.add(xmlSch);
			}
			return ret;            

		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}
