/*
 * Reads pool hierarchy trees, which are lists of PoolHierarchyVo father and child edges, and walks
 * such lists in memory to build dash-separated descendant paths. It also finds a pool's father,
 * trying the environment's edge first and the global one second. It builds ROWSET XML of the
 * environments and users for a pool, and checks whether a pool name already has an edge in an
 * environment. Methods that take a DBConnection use the caller's connection and leave it open; the
 * others open their own and close it in finally. The path methods only read the list passed in and
 * touch no database.
 */
package com.talvalor.business.labels;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PoolHierarchyBusiness {

    /**
     * Eager single instance; the class holds no state.
     */
    private static final PoolHierarchyBusiness instance = new PoolHierarchyBusiness();

    private PoolHierarchyBusiness() {
    }

    public static PoolHierarchyBusiness getInstance() {
        return instance;
    }

    /**
     * Obtiene las jerarquias globales.
     */
    public Collection<PoolHierarchyVo> getGlobalPoolTree(DBConnection conn) throws DogmaException {
        try {
            return PoolHierarchyDAO.getInstance().getGlobalTree(conn);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
        }
    }

    /**
     * Obtiene el arbol de pools del ambiente.
     */
    public Collection<PoolHierarchyVo> getEnvPoolTree(DBConnection conn, Integer envId) throws DogmaException {
        try {
            return PoolHierarchyDAO.getInstance().getEnvTree(conn, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Esta funcion construye el path de hijos relacionados con el pool id hijo
     * dado. utiliza un coleccion para guardar las relaciones.
     */
    public String buildPathString(Integer poolIdChild, ArrayList hierarchies, Integer poolIdFather) {
        String path = "";
        PoolHierarchyVo hierarchy;
        hierarchy = findHierarchy(poolIdChild, hierarchies);
        Collection<PoolHierarchyVo> children = getChildren(poolIdChild, hierarchies);
        // A leaf yields the empty string, which callers test with notEmpty to decide whether to
        // add a separator.
        if (children == null) {
            return "";
        }
        String childPath = "";
        for (PoolHierarchyVo child : children) {
            childPath = buildPathString(child.getPoolIdChild(), hierarchies, poolIdFather);
            if (StringUtil.notEmpty(childPath)) {
                // The "-" goes before an entry only when path already holds text.
                path += (StringUtil.notEmpty(path) ? "-" : "") + child.getPoolIdChild().toString() + "-" + childPath;
            } else {
                path += (StringUtil.notEmpty(path) ? "-" : "") + child.getPoolIdChild().toString();
            }
        }
        return path;
    }

    /**
     * Obtiene sus hijos el ID pasado.
     */
    public Collection<PoolHierarchyVo> getChildren(Integer poolId, ArrayList hierarchies) {
        Collection<PoolHierarchyVo> children = null;
        PoolHierarchyVo hierarchy;
        for (int i = 0; i < hierarchies.size(); i++) {
            hierarchy = (PoolHierarchyVo) hierarchies.get(i);
            if (hierarchy.getPoolIdFather().intValue() == poolId.intValue()) {
                if (children == null) {
                    children = new ArrayList<PoolHierarchyVo>();
                }
                children.add(hierarchy);
            }
        }
        return children;
    }

    /**
     * Esta funcion contruye un coleccion con las rutas (de hijos) existentes a
     * partir de un nodo
     */
    public Collection<String> getChildPaths(Integer poolId, ArrayList hierarchies, Integer poolIdFather) {
        String path = "";
        // Hijo actual de la relacion.
        PoolHierarchyVo hierarchy;
        hierarchy = findHierarchy(poolId, hierarchies);
        Collection<String> paths = new ArrayList<String>();
        Collection<PoolHierarchyVo> children = getChildren(poolId, hierarchies);
        if (children == null) {
            return paths;
        }

        String childPath = "";
        for (PoolHierarchyVo child : children) {
            childPath = buildPathString(child.getPoolIdChild(), hierarchies, poolIdFather);
            if (StringUtil.notEmpty(childPath)) {
                path = child.getPoolIdChild().toString() + "-" + childPath;
            } else {
                path = child.getPoolIdChild().toString();
            }
            paths.add(path);
        }
        return paths;
    }

    /**
     * Encuentra el registro de jerarquia para ese hijo.
     */
    public PoolHierarchyVo findHierarchy(Integer poolIdChild, ArrayList hierarchies) {
        PoolHierarchyVo hierarchy;
        for (int i = 0; i < hierarchies.size(); i++) {
            if (((PoolHierarchyVo) hierarchies.get(i)).getPoolIdChild().equals(poolIdChild)) {
                hierarchy = (PoolHierarchyVo) hierarchies.get(i);
                return hierarchy;
            }
        }
        return null;
    }

    /**
     * Obtiene el Id del padre.
     */
    public Integer getFatherId(DBConnection conn, Integer envId, Integer poolId) throws DogmaException {
        try {
            PoolHierarchyVo hierarchy = PoolHierarchyDAO.getInstance().getPoolHierarchyVo(conn, envId, poolId);
            if (hierarchy == null) {
                hierarchy = PoolHierarchyDAO.getInstance().getPoolHierarchyVoForGlobal(conn, poolId);
                if (hierarchy != null) {
                    return hierarchy.getPoolIdFather();
                } else {
                    return null;
                }
            } else if (hierarchy != null) {
                return hierarchy.getPoolIdFather();
            } else {
                return null;
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Genera el XML de Environments (EN TEORIA SEGUN NECESIDADES DEL USUARIO).
     */
    public String buildEnvironmentsXml(Integer popId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<EnvironmentVo> envs = null;
        String poolName = null;
        StringBuffer xml = new StringBuffer();

        try {
            if (PoolDAO.getInstance().isGlobalPool(conn, popId)) {
                envs = EnvironmentDAO.getInstance().getAllEnvs(conn);
            } else {
                envs = EnvironmentDAO.getInstance().getPoolEnvironments(conn, popId);
            }

            xml.append(XMLTags.XML_HEAD);
            xml.append("<ROWSET>");
            if (envs != null) {
                EnvironmentVo env = null;
                for (final EnvironmentVo environment : envs) {
                    env = environment;
                    xml.append("<ROW>");
                    xml.append("<COL>").append(env.getEnvId()).append("</COL>");
                    xml.append("<COL>").append(com.st.util.StringUtil.escapeXML(env.getEnvName())).append("</COL>");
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
     * Obtiene los ambientes en los cuales se encuentra la pool.
     */
    public Collection<EnvironmentVo> getPoolEnvironments2(Integer popId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<EnvironmentVo> envs = null;
        String poolName = null;

        try {
            if (PoolDAO.getInstance().isGlobalPool(conn, popId)) {
                envs = EnvironmentDAO.getInstance().getAllEnvs(conn);
            } else {
                envs = EnvironmentDAO.getInstance().getPoolEnvironments(conn, popId);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return envs;
    }

    /**
     * Genera el Xml de Users.
     */
    public String buildUsersXml(Integer envId, Integer popId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;
        UserVo user;
        StringBuffer xml = new StringBuffer();
        try {
            users = UserDAO.getInstance().getEnvPoolUsers(conn, envId, popId);
            xml.append(XMLTags.XML_HEAD);
            xml.append("<ROWSET>");
            if (users != null) {
                for (Iterator envIt = users.iterator(); envIt.hasNext();) {
                    user = (UserVo) envIt.next();
                    xml.append("<ROW>");
                    xml.append("<COL>").append(com.st.util.StringUtil.escapeXML(user.getUsrLogin())).append("</COL>");
                    xml.append("<COL>").append(com.st.util.StringUtil.escapeXML(user.getUsrName())).append("</COL>");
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

    public Collection<UserVo> getPoolUsers(Integer envId, Integer popId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;

        try {
            users = UserDAO.getInstance().getEnvPoolUsers(conn, envId, popId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return users;
    }

    /**
     * Verifica si una pool ya existe por nombre.
     */
    public boolean hasPoolByName(String popName, Integer parId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return checkPoolByName(conn, popName, parId, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }

    }
    
    /**
     * When parId is null, the pool id is looked up by popName. When parId is given, popName is not
     * used. The result is true only when that pool has a hierarchy edge in envId.
     */
    public boolean checkPoolByName(DBConnection conn, String popName, Integer parId, Integer envId) throws DAOException {
        try {
            if (parId == null) {
                parId = PoolDAO.getInstance().getPoolByName(conn, popName).getPoolId();
            } 
            
            // Si no hay pool que tenga el nombre no hay error.
            if (parId == null) return false;
            else {                
                // Si no hay puente en esta jerarquia para el pool seleccionado no se produce un pool duplicado.
                return PoolHierarchyDAO.getInstance().getPoolHierarchyVo(conn, envId, parId) != null;
            }
        } catch (DAOException e) {
            // Rewrapped as another DAOException, so callers see a single exception type.
            throw new DAOException(e);
        }
    }
}
