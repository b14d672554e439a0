package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMessagesTemplatesDAO;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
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
 * DAO class for management of MESSAGES_TEMPLATE Table.
 */
public abstract class MessagesTemplatesDAO
        extends AbstractMessagesTemplatesDAO
{
    // Constants
    /**
     * Bundle identifier to localize
     */
    private static I18N messagesTemplatesBundle = new I18N("com.talvalor.dao.MessagesTemplatesDAO");

    // VERIFY EXIST QUERIES
    /**
     * Exist a message templates with indicate name.
     */
    private static String sqlExistMessageTemplateName = messagesTemplatesBundle
        .getString("SQL_EXIST_MESSAGE_TEMPLATE_NAME");

    // D -- Dependencies
    /**
     * Getting the language dependencies (q translations).It is not necessary to add an environment filter. A messages template with translations can,t be deleted.
     */
    private static String sqlGetLanguageDeps =
        messagesTemplatesBundle.getString("SQL_GET_LANG_DEPS");

    /**
     * Getting the action message dependencies (the message ID use on the QMMES_MODELS table).
     */
    private static String sqlGetProjectDeps =
        messagesTemplatesBundle.getString("SQL_GET_PROJECT_DEPS");

    // R -- Removing a Message Templates
    /**
     * Removing the messages templates defined on an environment.
     */
    private static String sqlDelEnvMessagesTemplates =
        messagesTemplatesBundle.getString("SQL_DEL_ENV_MES_TEM");

    // G -- Getting a Message
    /**
     * Getting a vo by name
     */
    private static String sqlGetMessagesTemplateByName =
        messagesTemplatesBundle.getString("SQL_GET_MESSAGE_TEMPLATE_BY_NAME");

    /**
     * Metodo que retorna una instancia de la claseQmMessagesTemplatesDAO segun el tipo de implementecaci&oacute;n de base de datos definida en el archivo de configuraci&oacute;n.
     * 
     * @return Instancia de la clase Valores de la tabla cargados
     */
    public static MessagesTemplatesDAO getInstance()
        {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            {
            return MessagesTemplatesDAO_Ora.getInstance();
            }
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            {
            return MessagesTemplatesDAO_Pgr.getInstance();
            }
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            {
            return MessagesTemplatesDAO_Msq.getInstance();
            }
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            {
            return MessagesTemplatesDAO_MySql.getInstance();
            }
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            {
            return MessagesTemplatesDAO_DB2.getInstance();
            }
        else
            {
            return null;
            }
        }

    // P -- Getting a paged list
    /**
     * The same as superclass method, but this adds the LANGUAGE table to return a language name instead of his code.
     * 
     * @param con Connection
     * @param iniRow Start
     * @param endRow End
     * @param filter VO filter
     * 
     * @return Integer
     * @throws DAOException Database exception
     */
    public abstract Integer getPagedListCount(DBConnection con, Integer iniRow, Integer endRow,
            MessagesTemplatesFilterVo filter)
            throws DAOException;

    /**
     * Devuelve Collection de objetos con acceso a datos de la tabla QmMessagesTemplate.
     * 
     * @param con Connection
     * @param iniRow First row to recover
     * @param endRow Last row to recover
     * @param filter Filter for the search
     * @return Collection Collection with records found
     * @throws DAOException Database exception
     */
    public abstract Collection<MessagesTemplatesVo> getPagedList(DBConnection con, Integer iniRow,
            Integer endRow, MessagesTemplatesFilterVo filter)
            throws DAOException;

    /**
     * Exist a message templates with indicate name. NMES_TEMNAME field.
     * 
     * @param con Connection
     * @param nMesTemName Name of message
     * @param nMesTemEnvId Environment ID
     * @param nMesTemId Excluded ID
     * 
     * @return boolean
     * @throws DAOException Database exception
     */
    public boolean existMessagesTemplates(DBConnection con, String nMesTemName, Integer nMesTemEnvId,
            Integer nMesTemId)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
            {
            statement =
                StatementFactory.getStatement(getDBConnection(con), sqlExistMessageTemplateName,
                        true);
            statement.setInt(1, nMesTemId);
            statement.setString(2, nMesTemName);
            if (nMesTemEnvId != null)
                {
                statement.setInt(3, nMesTemEnvId);
                }
            else
                {
                statement.setInt(3, 0);
                }
            rs = statement.executeQuery();
            return rs.next();
            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    // D -- Dependencies
    /**
     * Getting the language dependencies (q translations).It is not necessary to add an environment filter. A messages template with translations can,t be deleted.
     * 
     * @param con Connection
     * @param languageId Language id filter.
     * @return MESSAGES_TEMPLATES Table. Fields: MessageName (MES_TEM_DESC)
     * @throws DAOException Database exception
     */
    public Collection<MessagesTemplatesVo> getLanguageDependencies(DBConnection con, Integer languageId)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<MessagesTemplatesVo> messagesTemplates = new ArrayList<MessagesTemplatesVo>();
        try
            {
            statement =
                StatementFactory.getStatement(getDBConnection(con), sqlGetLanguageDeps, true);
            statement.setInt(1, languageId);
            rs = statement.executeQuery();
            while (rs.next())
                {
                messagesTemplates.add(createMessagesTemplatesVo(con, rs));
                }
            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        return messagesTemplates;
        }

    /**
     * Getting the action message dependencies (the message ID use on the QMMES_MODELS table).
     * 
     * @param con Connection
     * @param nMesTemAppId Application ID
     * @param nMesTemEnvId Environment ID
     * @return MESSAGES_TEMPLATES Table. Fields: MessageName (MES_TEM_NAME)
     * @throws DAOException Database exception
     */
    public Collection<MessagesTemplatesVo> getProjDependencies(DBConnection con, Integer nMesTemAppId,
            Integer nMesTemEnvId)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<MessagesTemplatesVo> messagesTemplates = new ArrayList<MessagesTemplatesVo>();
        try
            {
            statement = StatementFactory.getStatement(getDBConnection(con), sqlGetProjectDeps, true);
            statement.setInt(1, nMesTemAppId);
            statement.setInt(2, nMesTemEnvId);
            rs = statement.executeQuery();
            while (rs.next())
                {
                messagesTemplates.add(createMessagesTemplatesVo(con, rs));
                }
            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        return messagesTemplates;
        }

    // R -- Removing a Message Templates
    /**
     * Removing the messages templates defined on an environment.
     * 
     * @param con Connection
     * @param nMesTemEnvId Environment ID
     * @throws DAOException Database exception
     */
    public void removeEnvMessagesTemplates(DBConnection con, Integer nMesTemEnvId)
            throws DAOException
        {
        PreparedStatement statement = null;
        try
            {
            statement =
                StatementFactory.getStatement(getDBConnection(con), sqlDelEnvMessagesTemplates,
                        true);
            statement.setInt(1, nMesTemEnvId);
            statement.execute();
            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    /**
     * Method that returns a VO by name; the name is sent upper-cased.
     * 
     * @param con Connection
     * @param envId Environment id
     * @param name Name
     * @return VO or null when didnt find
     * @throws DAOException Database exception
     */
    public MessagesTemplatesVo getMessagesTemplatesVoByName(DBConnection con, Integer envId, String name)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
            {
            statement =
                StatementFactory.getStatement(getDBConnection(con), sqlGetMessagesTemplateByName,
                        true);
            statement.setInt(1, envId);
            statement.setString(2, name.toUpperCase());
            rs = statement.executeQuery();
            while (rs.next())
                {
                return createMessagesTemplatesVo(con, rs);
                }
            return null;
            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }

        }
}
