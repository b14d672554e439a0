package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMessageModelDAO;
import com.talvalor.vo.MessageModelVo;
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
 * This DAO class has all methods needed for acces a MessageModel.
 */
public class MessageModelDAO
        extends AbstractMessageModelDAO
{
    // Constants
    /**
     * Bundle identifier to localize
     */
    private static I18N messageModelBundle = new I18N("com.talvalor.dao.MessageModelDAO");

    // G -- Getting a Message
    /**
     * Getting the messageModel string.
     */
    private static String sqlGetMessageModelById =
        messageModelBundle.getString("SQL_GET_MESSAGE_MODEL_BY_ID");

    /**
     * Getting the messageModel string.
     */
    private static String sqlGetMessageModelByName =
        messageModelBundle.getString("SQL_GET_MESSAGE_MODEL_BY_NAME");

    /**
     * Getting a messageModel list.
     */
    private static String sqlGetMessageModelsByEnvId =
        messageModelBundle.getString("SQL_GET_MESSAGE_MODELS_BY_ENV_ID");

    /**
     * Getting a message names list.
     */
    private static String sqlGetMessageModelsByAction =
        messageModelBundle.getString("SQL_GET_MESSAGE_MODELS_BY_ACTION");

    /**
     * Metodo que retorna una instancia de la clase.
     * 
     * @return Instancia de la clase
     */
    public static MessageModelDAO getInstance()
        {
        return new MessageModelDAO();
        }

    // GET
    /**
     * Getting the MessageModel string.
     * 
     * @param con Connection
     * @param appId Action ID
     * @param mesModId Message model ID
     * @return this vo
     * @throws DAOException Database exception
     */
    public MessageModelVo getMessageModel(DBConnection con, Integer appId, Integer mesModId)
    throws DAOException
        {
        MessageModelVo messageModel = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
            {
            statement =
                StatementFactory
                    .getStatement(getDBConnection(con), sqlGetMessageModelById, true);

            // Input
            if (appId != null)
                {
                statement.setInt(1, appId);
                }
            else
                {
                statement.setNull(1, java.sql.Types.INTEGER);
                }
            if (mesModId != null)
                {
                statement.setInt(2, mesModId);
                }
            else
                {
                statement.setNull(2, java.sql.Types.INTEGER);
                }

            // Executing query
            rs = statement.executeQuery();

            // Loading and returning value
            if (rs.next())
                {
                messageModel = createMessageModelVo(con, rs);
                // Getting the message action
                messageModel.setColMesModActionVo(MesModActionDAO
                    .getInstance()
                    .getMesModActionsOfMessageModel(con, appId, mesModId));
                }
            return messageModel;
            }
        catch (SQLException e)
            {
            throw new DAOException(e, statement.toString());
            }
        finally
            {
            try
                {
                statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    /**
     * Method that returns the messageModel for the indicated name.
     * 
     * @param con Connection
     * @param appId Action ID
     * @param mesModName Message model name
     * @return MessageModelVo
     * @throws DAOException Database exception
     */
    public MessageModelVo getMessageModel(DBConnection con, Integer appId, String mesModName)
    throws DAOException
        {
        MessageModelVo messageModel = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
            {
            statement =
                StatementFactory
                    .getStatement(getDBConnection(con), sqlGetMessageModelByName, true);

            // Input
            if (appId != null)
                {
                statement.setInt(1, appId);
                }
            else
                {
                statement.setNull(1, java.sql.Types.INTEGER);
                }
            if (mesModName != null)
                {
                statement.setString(2, mesModName);
                }
            else
                {
                statement.setNull(2, java.sql.Types.VARCHAR);
                }

            // Executing query
            rs = statement.executeQuery();

            // Loading and returning value
            if (rs.next())
                {
                messageModel = createMessageModelVo(con, rs);
                // Getting the message action
                messageModel.setColMesModActionVo(MesModActionDAO
                    .getInstance()
                    .getMesModActionsOfMessageModel(con, appId, messageModel.getMesModId()));
                }
            return messageModel;
            }
        catch (SQLException e)
            {
            throw new DAOException(e, statement.toString());
            }
        finally
            {
            try
                {
                statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    /**
     * Getting a messageModel list by application ID.
     * 
     * @param con connection
     * @param appId the AplId main parameter
     * @return ArrayList<MessageModelVo> Message model models
     * @throws DAOException Database exception
     */
    public Collection<MessageModelVo> getMessageModels(DBConnection con, Integer appId)
    throws DAOException
        {
        Collection<MessageModelVo> messageModels = new ArrayList<MessageModelVo>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        MessageModelVo messageModelVo;
        try
            {
            statement =
                StatementFactory
                    .getStatement(getDBConnection(con), sqlGetMessageModelsByEnvId, true);
            if (appId != null)
                {
                statement.setInt(1, appId);
                }
            else
                {
                statement.setNull(1, java.sql.Types.INTEGER);
                }

            // Executing query
            rs = statement.executeQuery();
            MesModActionDAO mesModActionDAO = MesModActionDAO.getInstance();
            while (rs.next())
                {
                messageModelVo = createMessageModelVo(con, rs);
                // Getting the message action
                messageModelVo.setColMesModActionVo(mesModActionDAO
                    .getMesModActionsOfMessageModel(con, appId, messageModelVo.getMesModId()));
                messageModels.add(messageModelVo);
                }
            return messageModels;
            }
        catch (SQLException e)
            {
            throw new DAOException(e, statement.toString());
            }
        finally
            {
            try
                {
                statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    /**
     * Getting a Message Model names list by application ID and MesModAction name.
     * 
     * @param con Connection
     * @param appId Action ID
     * @param mesModAction Message model action name
     * @return Message models
     * @throws DAOException Database exception
     */
    public Collection<MessageModelVo> getMessageModelsByAction(DBConnection con, Integer appId,
            String mesModAction)
    throws DAOException
        {
        Collection<MessageModelVo> messageModels = new ArrayList<MessageModelVo>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        MessageModelVo messageModelVo;
        try
            {
            statement =
                StatementFactory
                    .getStatement(getDBConnection(con), sqlGetMessageModelsByAction, true);
            if (mesModAction != null)
                {
                statement.setString(1, mesModAction);
                }
            else
                {
                statement.setNull(1, java.sql.Types.VARCHAR);
                }
            if (appId != null)
                {
                statement.setInt(2, appId);
                }
            else
                {
                statement.setNull(2, java.sql.Types.INTEGER);
                }

            // Executing query
            rs = statement.executeQuery();
            MesModActionDAO mesModActionDAO = MesModActionDAO.getInstance();
            while (rs.next())
                {
                messageModelVo = createMessageModelVo(con, rs);
                // Getting the message action
                messageModelVo.setColMesModActionVo(mesModActionDAO
                    .getMesModActionsOfMessageModel(con, appId, messageModelVo.getMesModId()));
                messageModels.add(messageModelVo);
                }
            return messageModels;
            }
        catch (SQLException e)
            {
            throw new DAOException(e, statement.toString());
            }
        finally
            {
            try
                {
                statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }
}
