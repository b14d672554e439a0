package com.talvalor.dao.gen;

import com.talvalor.vo.UsrFavoritesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Base persistence for UsrFavoritesVo (a functionality a user marked as favorite). Both of its
 * columns (usrLogin, fncFavId) make the key, so a favorite is only created or deleted. All SQL
 * text comes from the bundle com.talvalor.dao.gen.UsrFavoritesDAO: SQL_CREATE,
 * SQL_FINDBYPRIMARYKEY and SQL_REMOVE each take (usr_login, fnc_fav_id).
 */
public abstract class AbstractUsrFavoritesDAO extends com.st.db.dataAccess.ConnectionDAO
{
    private static I18N messages = new I18N("com.talvalor.dao.gen.UsrFavoritesDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Writes the value object to the database according to its entity sync type
     * (1 force create, 2 weak create: only when absent, 5 and 6 delete; a modify has nothing to
     * change, since every column is part of the key) and then resets the sync type to 0.
     *
     * @param wrapper DBConnection
     * @param vo usrFavoritesVo
     * @param user user who initiates the modifications
     */
    public void synchronizeDB(DBConnection wrapper, UsrFavoritesVo vo, String user) throws DAOException
    {
        if(vo.getEntitySyncType()==1)
        {
            execute(wrapper, SQL_CREATE, vo);
        }
        else if(vo.getEntitySyncType()==2)
        {
            if(getUsrFavoritesVo(wrapper, vo.getUsrLogin(), vo.getFncFavId())==null)
            {
                execute(wrapper, SQL_CREATE, vo);
            }
        }
        else if(vo.getEntitySyncType()==5 || vo.getEntitySyncType()==6)
        {
            execute(wrapper, SQL_DELETE, vo);
        }

        vo.setEntitySyncType(0);
    }

    private void bindKey(PreparedStatement statement, String usrLogin, Integer fncFavId) throws SQLException {
        statement.setString(1, usrLogin);
        if(fncFavId!=null){statement.setInt(2,fncFavId.intValue());}else{statement.setNull(2,Types.INTEGER);}
    }

    /** Runs the statement with the favorite's key as its parameters. */
    private void execute(DBConnection wrapper, String sql, UsrFavoritesVo vo) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), sql, true);
            bindKey(statement, vo.getUsrLogin(), vo.getFncFavId());
            statement.execute();
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    public UsrFavoritesVo getUsrFavoritesVo(DBConnection wrapper, String usrLogin, Integer fncFavId) throws DAOException {
        UsrFavoritesVo vo=null;
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_FINDBYPRIMARYKEY, true);
            bindKey(statement, usrLogin, fncFavId);
            ResultSet rset = statement.executeQuery();
            if (rset.next()){
                vo = createUsrFavoritesVo(wrapper, rset);
            }
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
        return vo;
    }

    protected UsrFavoritesVo createUsrFavoritesVo(DBConnection wrapper, ResultSet rset) throws DAOException, SQLException {
        UsrFavoritesVo vo = new UsrFavoritesVo();
        vo.setUsrLogin(rset.getString("USR_LOGIN"));
        if(rset.getString("FNC_FAV_ID")!=null) {vo.setFncFavId(Integer.valueOf(rset.getInt("FNC_FAV_ID")));}
        return vo;
    }
}
