package com.tortezo.bi;

import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.dao.BITablesDAO;
import com.talvalor.vo.BITablesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Singleton over BITablesDAO; DAO failures are rethrown as DogmaException.
 */
public class BITablesService {
					
	private static BITablesService instance = new BITablesService();

	protected BITablesService() {

	}

	public static BITablesService getInstance() {
		return instance;
	}
	
	/**
	 * This method is used to get the list of table columns
	 * 
	 * @param publicConn
	 *            DBConnection to be used
	 * @param tableName
	 *            BI table name
	 * @return List of column names
	 * @throws DogmaException
	 */
	public Collection<String> getTableColumns(DBConnection publicConn, String tableName) throws DogmaException{
		try {
			return BITablesDAO.getInstance().getTableColumns(publicConn, tableName);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
		
	}
	
	/**
	 * This method is used to get the columns as xml
	 * 
	 * @param publicConn
	 *            DBConnection to be used
	 * @param tableName
	 *            BI table name
	 * @return String xml
	 * @throws DogmaException
	 */
	public String getColumnsXML(DBConnection publicConn, String tableName) throws DogmaException{
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(XMLTags.XML_HEAD);
			sb.append("<ROWSET>");

			// A null column list still yields an empty ROWSET.
			Collection<String> biTableColums = BITablesDAO.getInstance().getTableColumns(publicConn, tableName);

			if(biTableColums != null) {
				// COL_ID is the zero-based position in iteration order, e.g. columns A and B get
				// ids 0 and 1.
				int i = 0;
				for (Iterator iterator = biTableColums.iterator(); iterator.hasNext(); i++) {
					String columnName = (String) iterator.next();
					sb.append("<ROW>");
					sb.append("<COL_ID>");
					sb.append(i);
					sb.append("</COL_ID>");
					sb.append("<COL_NAME>");
					// Column names are escaped because they go into element text.
					sb.append(StringUtil.escapeXML(columnName));
					sb.append("</COL_NAME>");
					sb.append("</ROW>");
				}
			}

			sb.append("</ROWSET>");
			return sb.toString();
		} catch (DAOException e) {
			// Only DAOException is wrapped here; other exceptions propagate unchanged.
			throw new DogmaException(e);
		}
		
	}
	
	/**
	 * This method is used to get the list of available bi tables
	 * @param publicConn DBConnection to be used
	 * @return List of available bi tables
	 * @throws DogmaException
	 */
	public Collection<BITablesVo> getBITables(DBConnection publicConn) throws DogmaException{
		try {
			return BITablesDAO.getInstance().getBITables(publicConn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * This method is used to get the collection of BITablesVo objects given their tables
	 * names
	 * 
	 * @param publicConn DBConnection to use
	 * @param tableNames table names
	 * @return collection of BITablesVo objects
	 * @throws DogmaException
	 */
	public Collection<BITablesVo> getBITables(DBConnection publicConn, Collection<String> tableNames) throws DogmaException{
		try {
			Collection<BITablesVo> tableList = new ArrayList <BITablesVo>();
			// Names with no matching table are skipped, so the result can be shorter than
			// tableNames; order follows the input.
			for (Iterator iterator = tableNames.iterator(); iterator.hasNext();) {
				String tName = (String) iterator.next();
				BITablesVo table = BITablesDAO.getInstance().getBiTableFromName(publicConn, tName);
				if (table != null) {
					tableList.add(table);
				}
			}
			return tableList;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}
}
