/*
 * Manages environment messages and the rows linking each message to pools: reading, paging,
 * building a checkbox XML of pools, and creating, updating, deleting and purging. Each write
 * method opens its own connection, does all its DAO work on it, commits only at the end and rolls
 * back on an exception, so a message and its pool links change together or not at all. Read
 * methods open a connection, call one or two DAO methods, wrap failures in DogmaException and
 * close the connection in finally. The exception is getUserMessages3, which uses the caller's
 * connection and leaves it open. Writes go through synchronizeDB after an entity sync type is set:
 * addMessage uses 1, updateMessage uses 3 for the message, and deleteMessages uses 5.
 */
package com.talvalor.business.labels;

import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.dao.EnvMessageDAO;
import com.talvalor.dao.EnvMsgPoolDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EnvMessageVo;
import com.talvalor.vo.EnvMsgPoolVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.MessageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class EnvMessageBusiness {

    /**
     * Eagerly built single shared instance; the class keeps no per-call state, so one instance
     * serves every caller.
     */
    private static final EnvMessageBusiness instance = new EnvMessageBusiness();

    /**
     * Private so the instance is only reached through getInstance.
     */
    private EnvMessageBusiness() {
    }

    public static EnvMessageBusiness getInstance() {
        return instance;
    }

    /**
     * Elimina los mensajes antiguos.
     */
    public void purgeOldMessages(Integer envId, boolean global) throws DogmaException {
        // Declared outside the try so the catch and finally blocks can roll back and close the
        // same connection.
        DBConnection conn = null;
        try {
            conn = DBManagerUtil.getApiaConnection();
            //Se eliminan las pools relacionadas con el mensaje.
            if (global) {
                EnvMsgPoolDAO.getInstance().deleteOldMessagesPool(conn);
                EnvMessageDAO.getInstance().deleteOldMessages(conn);
            } else {
                EnvMsgPoolDAO.getInstance().deleteOldEnvMessagesPool(conn, envId);
                EnvMessageDAO.getInstance().deleteOldEnvMessages(conn, envId);
            }
            // One commit after both deletes, so a failure in the message delete also undoes the
            // link delete.
            DBManagerUtil.commit(conn);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * Obtiene todos los mensajes  paginados.
     */
    public NavigationVo getPagedMessages(Integer envId, Integer poolId, MessageFilterVo messageFilter) throws DogmaException {
        // Taken before the try, so a failure to connect propagates directly and there is nothing
        // to close.
        DBConnection conn = DBManagerUtil.getApiaConnection();
        NavigationVo messages = new NavigationVo();
        try {
            // The page of rows and the total row count come from two queries with the same filter,
            // so the caller can page beyond the current rows.
            messages.setData(EnvMessageDAO.getInstance().getPagedList(conn, envId, poolId, messageFilter));
            messages.setMaxCount(EnvMessageDAO.getInstance().getPagedListCount(conn, envId, poolId, messageFilter));
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return messages;
    }

    /**
     * Obtiene los mensajes del usuario.
     */
    public Collection<String> getUserMessages2(Integer userPrtId, String userPrtLevel) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        // The empty list is replaced by whatever the DAO returns, so the result is exactly the
        // DAO's collection.
        Collection<String> maxPrtMessages = new ArrayList<String>();
        try {
            maxPrtMessages = EnvMessageDAO.getInstance().getUserMessages(conn, userPrtId, userPrtLevel);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return maxPrtMessages;
    }

    /**
     * Obtiene los mensajes del usuario usando la conexion dada.
     */
    public Collection<String> getUserMessages3 (DBConnection conn, Integer userPrtId, String userPrtLevel) throws DogmaException {
        Collection<String> maxPrtMessages = new ArrayList<String>();
        try {
            maxPrtMessages = EnvMessageDAO.getInstance().getUserMessages(conn, userPrtId, userPrtLevel);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
        return maxPrtMessages;
    }

    /**
     * Obtiene un mensaje.
     */
    public EnvMessageVo getEnvMessage(Integer envId, Integer envMsgId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        EnvMessageVo mensaje;

        try {
            mensaje = EnvMessageDAO.getInstance().getEnvMessageVo(conn, envId, envMsgId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return mensaje;
    }

    /**
     * Obtiene las pools del mensaje.
     */
    public Collection<PoolVo> getMessageEnvPools2(Integer envId, Integer envMsgId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<PoolVo> pools;

        try {
            pools = PoolDAO.getInstance().getMessageEnvPools(conn, envId, envMsgId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return pools;
    }

    /**
     * Genera el XML con todos los pools con su estado indicando
     * cuales tiene el mensaje ya seleccionados.
     */
    public String buildPoolsXml(Integer envId, Integer envMsgId) throws DogmaException {
        // Produces one ROW per pool. Example: all pools {1 "A", 2 "B"} with pool 2 linked gives
        // ROW(CHECKED N, POOL_ID 1, POOL_NAME A) then ROW(CHECKED Y, POOL_ID 2, POOL_NAME B)
        // inside ROWSET.
        DBConnection conn = DBManagerUtil.getApiaConnection();
        StringBuffer xml = new StringBuffer();
        Collection<PoolVo> pools;
        Collection<PoolVo> selPools;
        PoolVo pool;

        try {
            xml.append(XMLTags.XML_HEAD);
            xml.append("<ROWSET>");
            pools = PoolDAO.getInstance().getAllPools(conn);
            selPools = PoolDAO.getInstance().getMessagePools(conn, envId, envMsgId);
            if (pools != null) {
                for (Iterator<PoolVo> poolIt = pools.iterator(); poolIt.hasNext();) {
                    pool = poolIt.next();
                    xml.append("<ROW>");
                    // If the linked-pool lookup returns null, the CHECKED element is left out
                    // entirely rather than written as N.
                    if (selPools != null) {
                        // Membership uses PoolVo.equals, so selection depends on how PoolVo
                        // defines equality.
                        if (selPools.contains(pool)) {
                            xml.append("<CHECKED>Y</CHECKED>"); //Marcado
                        } else {
                            xml.append("<CHECKED>N</CHECKED>");
                        }
                    }
                    xml.append("<POOL_ID>").append(pool.getPoolId()).append("</POOL_ID>");
                    // The name is XML-escaped; the id is appended as is.
                    xml.append("<POOL_NAME>").append(StringUtil.escapeXML(pool.getPoolName())).append("</POOL_NAME>");
                    xml.append("</ROW>");
                }
            }
            xml.append("</ROWSET>");
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xml.toString();
    }

    /**
     * All three date checks run before anything is written, so an invalid message throws before
     * the DAO is called.
     */
    public void addMessage(EnvMessageVo message, String loggedLevel) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            Date hoy = new Date();
            // One day is added before comparing with now, so a date equal to the start of today
            // still passes. Example: dateFrom today 00:00 plus 1 day is tomorrow 00:00, which is
            // after now, so it passes; dateFrom yesterday 00:00 plus 1 day is today 00:00, which
            // is before now, so msgDesAntHoy is thrown.
            if (!(hoy.compareTo(DateUtil.addDay(message.getEnvMsgDateFrom(), 1)) <= 0)) {
                throw new DogmaException("msgDesAntHoy");
            }
            if (!(hoy.compareTo(DateUtil.addDay(message.getEnvMsgDateTo(), 1)) <= 0)) {
                throw new DogmaException("msgHasAntHoy");
            }
            // Start must not be after end; equal dates are allowed.
            if (!(message.getEnvMsgDateFrom().compareTo(message.getEnvMsgDateTo()) <= 0)) {
                throw new DogmaException("msgHasAntDes");
            }

            message.setEntitySyncType(1);
            // The link rows below read envMsgId from the message after this call.
            EnvMessageDAO.getInstance().synchronizeDB(conn, message, loggedLevel); //Crea el mensaje.
            if (message.getMsgPools() != null) {
                // Each pool is cast to PoolVo, and one link row per pool is written on the same
                // connection.
                for (Object o : message.getMsgPools()) {
                    EnvMsgPoolVo emp = new EnvMsgPoolVo();
                    PoolVo pool = (PoolVo) o;
                    emp.setEntitySyncType(1);
                    emp.setEnvId(message.getEnvId());
                    emp.setEnvMsgId(message.getEnvMsgId());
                    emp.setPoolId(pool.getPoolId());
                    EnvMsgPoolDAO.getInstance().synchronizeDB(conn, emp, loggedLevel);
                }
            }
            DBManagerUtil.commit(conn);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } catch (Exception e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * dateFrom and dateTo are compared with the message's dates. A date that is unchanged skips
     * the not-before-today check, so an existing past start date can be kept. The message is
     * written before the checks; a failed check throws, and the rollback undoes that write.
     */
    public void updateMessage(EnvMessageVo message, Date dateFrom, Date dateTo, String loggedLevel, boolean allPools) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            message.setEntitySyncType(3);
            EnvMessageDAO.getInstance().synchronizeDB(conn, message, loggedLevel); //Actualiza el mensaje.

            Date hoy = new Date();

            if (!message.getEnvMsgDateFrom().equals(dateFrom)) {
                if (!(hoy.compareTo(DateUtil.addDay(message.getEnvMsgDateFrom(), 1)) <= 0)) {
                    throw new DogmaException("msgDesAntHoy");
                }
            }
            if (!message.getEnvMsgDateTo().equals(dateTo)) {
                if (!(hoy.compareTo(DateUtil.addDay(message.getEnvMsgDateTo(), 1)) <= 0)) {
                    throw new DogmaException("msgHasAntHoy");
                }
            }

            if (!(message.getEnvMsgDateFrom().compareTo(message.getEnvMsgDateTo()) <= 0)) {
                throw new DogmaException("msgHasAntDes");
            }

            EnvMsgPoolVo emp;
            PoolVo pool;
            Collection<EnvMsgPoolVo> objects = new ArrayList<EnvMsgPoolVo>();

            // Desired links, built from the pools now on the message.
            for (Object o : message.getMsgPools()) {
                emp = new EnvMsgPoolVo();
                pool = (PoolVo) o;
                emp.setEnvId(message.getEnvId());
                emp.setEnvMsgId(message.getEnvMsgId());
                emp.setPoolId(pool.getPoolId());
                objects.add(emp);
            }

            // Current links. If allPools is true, they are read as stored link rows. Otherwise
            // they are rebuilt as EnvMsgPoolVo from the pool list of the message's environment.
            Collection actualPools = new ArrayList();
            if (allPools) {
                actualPools = EnvMsgPoolDAO.getInstance().getMessagePools(conn, message.getEnvId(), message.getEnvMsgId());
            } else {
                Collection envPools = PoolDAO.getInstance().getMessageEnvPools(conn, message.getEnvId(), message.getEnvMsgId());
                // If the DAO returns null, actualPools stays empty, so every desired pool is
                // treated as missing.
                if (envPools != null) {
                    PoolVo apo;
                    EnvMsgPoolVo apemp;
                    Collection act = new ArrayList();
                    for (Object aO : envPools) {
                        apemp = new EnvMsgPoolVo();
                        apo = (PoolVo) aO;
                        apemp.setEnvId(message.getEnvId());
                        apemp.setEnvMsgId(message.getEnvMsgId());
                        apemp.setPoolId(apo.getPoolId());
                        act.add(apemp);
                    }
                    actualPools = act;
                }
            }

            //Consigo los pools que sobran se los mando para que borre la relacion y los que faltan.
            Collection create_toLanrevikObject = DogmaUtil.compareCollections(objects, actualPools,
                    2, 5);
            // Each row returned by compareCollections is passed to synchronizeDB with the sync
            // type already set on it, so compareCollections decides which links are created and
            // which are removed.
            Collection<EnvMsgPoolVo> pools = create_toLanrevikObject;

            if (pools != null) {
                for (EnvMsgPoolVo p : pools) {
                    EnvMsgPoolDAO.getInstance().synchronizeDB(conn, p, loggedLevel);
                }
            }
            // A single commit covers the message update and all link changes.
            DBManagerUtil.commit(conn);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } catch (Exception e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * Elimina los mensajes seleccionados.
     */
    public void deleteMessages(Collection<EnvMessageVo> selectedMessages, String loggedLevel) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();

        try {
            if (selectedMessages != null) {
                for (EnvMessageVo message : selectedMessages) {
                    // Link rows are read and deleted only when EnvMsgAllPools is 0. They are
                    // removed before the message itself.
                    if (message.getEnvMsgAllPools().intValue() == 0) { //Si  no es a todos los pools
                        //Borro los pools.
                        Collection pools = EnvMsgPoolDAO.getInstance().getMessagePools(conn, message.getEnvId(), message.getEnvMsgId());
                        if (pools != null) {
                            for (Iterator poolsIt = pools.iterator(); poolsIt.hasNext();) {
                                EnvMsgPoolVo pool = (EnvMsgPoolVo) poolsIt.next();
                                pool.setEntitySyncType(5);
                                EnvMsgPoolDAO.getInstance().synchronizeDB(conn, pool, loggedLevel);
                            }
                        }
                    }
                    message.setEntitySyncType(5);
                    EnvMessageDAO.getInstance().synchronizeDB(conn, message, loggedLevel);
                }
            }
            DBManagerUtil.commit(conn);
        } catch (Exception e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
}
