/*
 * Maps one report row into a ReportVo. The database connection type decides how the binary
 * REP_DATA column is read: as a JDBC Blob, as a Blob also copied to a temporary file, or as a
 * plain byte array. The remaining columns map the same way for every type. Optional columns are
 * tested for NULL first, so their fields stay unset rather than taking 0.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ReportVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.postgresql.util.PSQLException;

abstract public class AbstractReportDAO
	extends ConnectionDAO
{
	private static I18N reportResources = new I18N("com.talvalor.dao.gen.ReportDAO");

	protected ReportVo createReportVo(DBConnection conn, ResultSet rs, Integer dbConType)
		throws DAOException, SQLException
	{

		ReportVo reportVo = new ReportVo();

		// When REP_ID_AUTO is NULL, repId stays unset. ENV_ID and FNC_ID below have no such check
		// and become 0 on NULL.
		if (rs.getString("REP_ID_AUTO") != null)
			reportVo.setRepId(new Integer(rs.getInt("REP_ID_AUTO")));
		reportVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		reportVo.setFncId(new Integer(rs.getInt("FNC_ID")));

		switch (dbConType.intValue())
		{
			case 1 :
				if (rs.getBlob("REP_DATA") != null)
				{
					try
					{
						java.sql.Blob aBlob = rs.getBlob("REP_DATA");
						InputStream is = aBlob.getBinaryStream();
						// The array is sized from the Blob length cast to int. read may return
						// fewer bytes than asked, so the loop keeps reading: for a 10-byte blob
						// that is read as 4 and then 6 bytes, off goes 0, 4, 10 and the loop
						// stops.
						byte[] bReportData = new byte[ (int) aBlob.length()];
						int off = 0;
						int n;
						while (off < bReportData.length
							&& (n = is.read(bReportData, off, bReportData.length - off)) != -1)
						{
							off += n;
						}
						reportVo.setRepData(bReportData);
					}
					catch (IOException e)
					{
						throw new DAOException(e);
					}
				}
				break;
			case 2 :
				try
				{
					if (rs.getBlob("REP_DATA") != null)
					{
						FileOutputStream out = null;
						String path = null;

						// Each call uses a file name built from the current milliseconds under
						// TMP_FILE_STORAGE. The file is written as the bytes arrive and is deleted
						// once they have all been read.
						path =
							Parameters.TMP_FILE_STORAGE
								+ File.separator
								+ System.currentTimeMillis()
								+ "-temporal.doc";
						out = new FileOutputStream(path);

						java.sql.Blob aBlob = rs.getBlob("REP_DATA");
						InputStream is = aBlob.getBinaryStream();
						byte[] bReportData = new byte[ (int) aBlob.length()];
						int count = -1;
						int off = 0;
						while (off < bReportData.length
							&& (count = is.read(bReportData, off, bReportData.length - off)) != -1)
						{
							out.write(bReportData, off, count);
							off += count;
						}
						reportVo.setRepData(bReportData);

						out.close();
						new File(path).delete();
					}
				}
				catch (FileNotFoundException e1)
				{
				}
				catch (IOException e)
				{
				}
				break;

			case 3 :
				try
				{
					// Types 3, 4 and 5 read the column directly as bytes. A PSQLException leaves
					// repData unset without stopping the mapping.
					if (rs.getBytes("REP_DATA") != null)
						reportVo.setRepData(rs.getBytes("REP_DATA"));
				}
				catch (PSQLException e)
				{
				}
				break;

			case 4 :
				try
				{
					if (rs.getBytes("REP_DATA") != null)
						reportVo.setRepData(rs.getBytes("REP_DATA"));
				}
				catch (PSQLException e)
				{
				}
				break;

			case 5 :
				try
				{
					if (rs.getBytes("REP_DATA") != null)
						reportVo.setRepData(rs.getBytes("REP_DATA"));
				}
				catch (PSQLException e)
				{
				}
				break;
			// Any other connection type leaves repData unset.
			default :
		}

		reportVo.setRepName(rs.getString("REP_NAME"));
		reportVo.setRepTitle(rs.getString("REP_TITLE"));
		if (rs.getString("REP_DESC") != null)
			reportVo.setRepDesc(rs.getString("REP_DESC"));
		reportVo.setFileName(rs.getString("FILE_NAME"));
		if (rs.getString("DB_CON_ID") != null)
			reportVo.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
		if (rs.getString("QUERY_NAME") != null)
			reportVo.setQueryName(rs.getString("QUERY_NAME"));
		reportVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			reportVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		reportVo.setRegDate(rs.getTimestamp("REG_DATE"));
		reportVo.setRepExecutable(rs.getString("REP_EXECUTABLE"));
		reportVo.setRepImgPath(rs.getString("REP_IMG_PATH"));

		return reportVo;
	}
}
