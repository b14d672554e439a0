package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * @see com.talvalor.vo.DocFolderVo
 * This DAO class provides a special functionality to check if a folder has documents of a specified doc types
 *
 */
public class DocFolderDAO_Msq extends DocFolderDAO {


    private static I18N msqMessages = new I18N("com.talvalor.dao.DocFolderDAO");
    private static String msqCheckIfFolderHasSomeDocSql = msqMessages.getString("SQL_MSQ_CHECK_IF_FOLDER_HAS_SOME_DOC");
    private static DocFolderDAO_Msq msqInstance = new DocFolderDAO_Msq();

    private DocFolderDAO_Msq()
    {
    }

    public static DocFolderDAO getInstance()
    {
        return msqInstance;
    }
    
    
    

    /**
     *Checks if a folder has a doc of a list of doc types (if the list is empty, only checks if the folder has any doc)
     * @param con
     * @param folderId
     * @param envId
     * @param listTypesIds
     * @return
     * @throws DAOException
     */
    @Override
    public boolean checkIfFldHasSomeDoc(DBConnection con, Integer folderId, Integer envId, Collection<Integer> listTypesIds) throws DAOException {
        Connection dbCon = getDBConnection(con);

        String consult = msqCheckIfFolderHasSomeDocSql,sql = "";

        if(listTypesIds != null && listTypesIds.size()>0){
            StringBuilder types_Id= new StringBuilder();

            boolean firstTime = true;

            for(Integer typeId:listTypesIds){
                if(firstTime){
                    firstTime=false;
                    types_Id.append("?");
                } else {
                    types_Id.append(",?");
                }
            }
            sql = consult.replace(" in ()", " in (" + types_Id.toString() + ") ");
        }else{
            sql = consult.replace(" and doc_type_id in ()", " ");
        }

        try (PreparedStatement ps = StatementFactory.getStatement(dbCon, sql, true)) {
            ps.setInt(1, folderId);
            ps.setInt(2, envId);
            if(listTypesIds != null && listTypesIds.size()>0){
                int pos = 3;
                for(Integer typId: listTypesIds){
                    ps.setInt(pos++, typId);
                }
            }
            ResultSet rs = ps.executeQuery();
            if (rs==null) {
                return false;
            }
            return rs.next();
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

}
