/*
 * Reads and writes process instance comments on top of the generated base DAO. syncComments walks
 * a batch of client-sent comments and, by sync type, passes new ones to synchronizeDB with a
 * shared group id and order, and either acknowledges or flag-updates comments marked for deletion.
 * The query methods load comments of one instance or a whole environment and check whether an
 * activity has tasks. SQL text comes from the message bundle at class load, except the inline flag
 * update; each method wraps SQLException in DAOException with the statement text and closes the
 * statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProInstCommentDAO;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstCommentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ProInstCommentDAO extends com.talvalor.dao.gen.AbstractProInstCommentDAO {
    //Por defecto desactivamos el log;
    public static boolean defaultLog = false;
    /**
     * Evaluated once at class initialization with key ProInstCommentDAO; defaultLog is declared
     * first so it is already false when read, and changing it later has no effect.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProInstCommentDAO", defaultLog);
    /**
     * Built before messages and the SQL strings are initialized; this works because the
     * constructor is empty, and a constructor reading those strings would see null.
     */
    private final static ProInstCommentDAO instance = new ProInstCommentDAO();
    private static I18N messages = new I18N("com.talvalor.dao.ProInstCommentDAO");
    private static String sqlGetProComments = messages.getString("SQL_GET_PRO_COMMENTS");
    private static String sqlGetAllProComments = messages.getString("SQL_GET_ALL_PRO_COMMENTS");
    private static String sqlProInstCommentByEnv = messages.getString("SQL_PRO_INST_COM_BY_ENV");
    private static String sqlDelProInstCommentLog = messages.getString("SQL_DEL_PRO_INST_COMMENT_LOG");
    private static String sqlRemoveMarks = messages.getString("SQL_REMOVE_MARKS");
    private static String sqlGetTask = messages.getString("SQL_GET_TASK");

    private ProInstCommentDAO() {
    }

    public static ProInstCommentDAO getInstance() {
        return instance;
    }

    /**
     * Sincroniza la tabla de comentarios para dejar una única fila marcada y un
     * grupo de filas que se muestran en la actividad
     * @param con
     * @param proInstCommentVos
     * @throws DAOException
     */
    public void syncComments(DBConnection con, Collection<ProInstCommentVo> proInstCommentVos, Integer proInstId,
            ProEleInstanceVo proEleInst, String userId) throws DAOException {
        // Takes the element instance of the first new comment that has one, and later decides
        // whether a deletion comes from that same activity.
        Integer proEleInstId = null;
        // Current time in milliseconds as text, shared by every comment inserted with a userId in
        // this call; i numbers them 0, 1, 2 in iteration order.
        String groupId = (new Date()).getTime() + "";
        int i = 0;
        // Once a flag update happens, every later deletion in the batch skips the acknowledge
        // path.
        boolean marked = false;

        if (proInstCommentVos != null) {
            for (Iterator<ProInstCommentVo> iter = proInstCommentVos.iterator(); iter.hasNext();) {
                ProInstCommentVo element = iter.next();
                //IMPORTANTE: El VO recibido del cliente NO tiene ProInstId, se debe marcar
                element.setProInstId(proInstId);
                //id instancia del proceso
                // 1: alta
                if (element.getEntitySyncType() == 1) {
                    //si el comentario pertenece a la actividad, lo asociamos a la
                    //instancia de elemento y lo marcamos
                    if (proEleInst != null) {
                        // The given activity overrides whatever element instance the comment
                        // carried.
                        element.setProEleInstId(proEleInst.getProEleInstId());
                    }
                    // If the first new comment has no element instance the value stays null and a
                    // later new comment may still set it.
                    if (proEleInstId == null) {
                        proEleInstId = element.getProEleInstId();
                    }

                    //insertar comentario, si es de la actividad, ponemos userId
                    //sino se agrupa con un userId null
                    if (userId != null) {
                        // Only with a caller userId does the comment join the group; its own
                        // userId is preferred over the caller's, and without a caller userId it
                        // goes ungrouped with its own, possibly null, userId.
                        element.setProInstCommGroupId(groupId);
                        element.setProInstCommGroupOrder(i++);
                        synchronizeDB(con, element, element.getUserId() != null ? element.getUserId() : userId);
                    } else {
                        synchronizeDB(con, element, element.getUserId());
                    }
                    //gestionar borrado (3)
                } else if (element.getEntitySyncType() == 3) {
                    //una misma actividad solo puede borrar su comentario
                    if (!marked && (proEleInstId != null) && proEleInstId.equals(element.getProEleInstId())
                            && element.getRegUser().equals(userId)) {
                        //marcar como reconocido por la actividad (5)
                        element.setEntitySyncType(5);
                        synchronizeDB(con, element, userId);
                    }
                    //en otro caso, se actualiza la marca del comentario
                    else {
                        updateCommentFlag(con, element);
                        marked = true;
                    }
                }
            }
        }
    }

    /**
     * Updates only the flag column of one comment, keyed by environment, process instance and auto
     * id; a null among those ids throws NullPointerException when unboxed.
     */
    private void updateCommentFlag(DBConnection con, ProInstCommentVo proInstCommentVo) throws DAOException {
        PreparedStatement preStm = null;
        try {
            preStm = StatementFactory.getStatement(getDBConnection(con),
                    "UPDATE pro_inst_comment SET pro_inst_comm_flag=? WHERE env_id=? AND pro_inst_id=? AND pro_inst_com_id_auto=? ",
                    true);
            int colInd = 1;
            preStm.setInt(colInd++, proInstCommentVo.getProInstCommFlag());
            preStm.setInt(colInd++, proInstCommentVo.getEnvId().intValue());
            preStm.setInt(colInd++, proInstCommentVo.getProInstId().intValue());
            preStm.setInt(colInd++, proInstCommentVo.getProInstComId().intValue());

            preStm.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
        } finally {
            try {
                preStm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Uses the small variant, which also fills task, pool and user fields.
     */
    public Collection<ProInstCommentVo> getProComments(DBConnection con, Integer envId, Integer proInstId)
            throws DAOException {
        return getProComments(con, envId, proInstId, true);
    }

    /**
     * small picks SQL_GET_PRO_COMMENTS and reads extra joined columns; false picks
     * SQL_GET_ALL_PRO_COMMENTS and only the base columns. The result is an empty list, not null,
     * when nothing matches.
     */
    public Collection<ProInstCommentVo> getProComments(DBConnection con, Integer envId, Integer proInstId,
            boolean small) throws DAOException {

        PreparedStatement preStm = null;
        ResultSet rs = null;
        Collection<ProInstCommentVo> proInstCommentVos = new ArrayList<ProInstCommentVo>();
        ProInstCommentVo proInstCommentVo = null;

        try {
            preStm = StatementFactory.getStatement(getDBConnection(con), small ? sqlGetProComments : sqlGetAllProComments,
                    true);

            int colInd = 1;
            // Both ids must be non-null, since they are unboxed for binding.
            preStm.setInt(colInd++, envId.intValue());
            preStm.setInt(colInd++, proInstId.intValue());
            rs = preStm.executeQuery();

            while (rs.next()) {
                proInstCommentVo = createProInstCommentVo(con, rs);
                if (small) {
                    proInstCommentVo.setTskName(rs.getString("TSK_NAME"));
                    proInstCommentVo.setTskTitle(rs.getString("TSK_TITLE"));
                    proInstCommentVo.setPoolName(rs.getString("POOL_NAME"));
                    proInstCommentVo.setPoolDesc(rs.getString("POOL_DESC"));
                    proInstCommentVo.setUserName(rs.getString("USR_NAME"));
                    // The user id is filled from the login column, the value syncComments prefers
                    // over the caller's userId.
                    proInstCommentVo.setUserId(rs.getString("USR_LOGIN"));
                }
                proInstCommentVos.add(proInstCommentVo);
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
        } finally {
            try {
                preStm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return proInstCommentVos;
    }

    /**
     * Borra el log de comentarios de una instancia de proceso.
     * @param con
     * @param envId
     * @param proInstId
     * @throws DAOException
     */
    public void deleteProInstCommentLog(DBConnection con, Integer envId, Integer proInstId) throws DAOException {
        PreparedStatement preStm = null;

        try {
            // Binds environment then process instance, matching the placeholder order of
            // SQL_DEL_PRO_INST_COMMENT_LOG.
            preStm = StatementFactory.getStatement(getDBConnection(con), sqlDelProInstCommentLog, true);

            int colInd = 1;
            preStm.setInt(colInd++, envId.intValue());
            preStm.setInt(colInd++, proInstId.intValue());
            preStm.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
        } finally {
            try {
                preStm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Obtiene los comentarios de instancias de proceso de un entorno
     * @param con
     * @param envId
     * @return
     * @throws DAOException
     */
    public Collection<ProInstCommentVo> getProInstCommentsByEnv(DBConnection con, Integer envId) throws DAOException {

        PreparedStatement preStm = null;
        ResultSet rs = null;
        // Stays null until the first row, so an environment without comments returns null, unlike
        // getProComments.
        Collection<ProInstCommentVo> proInstComments = null;

        try {
            preStm = StatementFactory.getStatement(getDBConnection(con), sqlProInstCommentByEnv, true);

            preStm.setInt(1, envId.intValue());

            rs = preStm.executeQuery();

            while (rs.next()) {
                if (proInstComments == null) {
                    proInstComments = new ArrayList<ProInstCommentVo>();
                }

                proInstComments.add(createProInstCommentVo(con, rs));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
        } finally {
            try {
                preStm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return proInstComments;
    }

    @Override
    protected void insertLog(com.st.db.dataAccess.DBConnection con, ProInstCommentVo vo, String operation,
            String userName) throws DAOException {
        // With logging off, the base class log insert is skipped entirely.
        if (!logActivity) {
            return;
        }
        super.insertLog(con, vo, operation, userName);
    }

    /**
     * Comprueba si hay alguna tarea en una actividad.
     * 
     * @param con
     * @param envId
     * @param proInstId
     * @param proEleInstId
     * @return
     * @throws DAOException
     */
    public boolean existTaskInProcess(DBConnection con, Integer envId, Integer proInstId, Integer proEleInstId)
            throws DAOException {

        PreparedStatement preStm = null;
        ResultSet rs = null;
        boolean exist = false;

        try {
            preStm = StatementFactory.getStatement(getDBConnection(con), sqlGetTask, true);

            int colInd = 1;
            preStm.setInt(colInd++, envId.intValue());
            preStm.setInt(colInd++, proInstId.intValue());
            preStm.setInt(colInd++, proEleInstId.intValue());
            rs = preStm.executeQuery();

            // Only the presence of a first row matters; its columns are never read.
            if (rs.next()) {
                exist = true;
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
        } finally {
            try {
                preStm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return exist;
    }
}
