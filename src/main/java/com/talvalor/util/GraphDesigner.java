package com.talvalor.util;

import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleDepInstanceDAO;
import com.talvalor.dao.ProEleDependencyDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Use this class to generate a process instance graph in the DOT format.
 *
 * Example:
 * -------------------------------------------------------
 * GraphDesigner util = new GraphDesigner(envId, proInstId);
 * String configuration = util.generateGravitzConfigurationFile();
 * util.close();
 * -------------------------------------------------------
 */
public class GraphDesigner {

    /**
     * Environment and process instance to draw, and the DBConnection shared
     * among all queries.
     */
    private Integer envId;
    private Integer proInstId;
    /**
     * close() closes this connection even when it was passed in by the caller.
     */
    private DBConnection connection;

    /**
     * Map with (key) father and its list of children (value).
     * Each child is referenced by its ID.
     */
    private HashMap childrenByFather = new HashMap();

    /**
     * Flags enabling the lookup of each kind of object.
     */
    boolean enablePools = true;
    boolean enableRoles = true;
    boolean enableTasks = true;
    boolean enableProcesses = true;
    boolean enableProElements = true;
    boolean enableProEleDependencies = true;

    /**
     * Variables used for improving performance by means of caching queries objects.
     */
    private HashMap poolCache = new HashMap();
    private HashMap roleCache = new HashMap();
    private HashMap taskCache = new HashMap();
    private HashMap processCache = new HashMap();
    private HashMap proElementCache = new HashMap();
    private HashMap proEleDependencyCache = new HashMap();

    /**
     * List of process instance elements and their dependencies, which are used,
     * indeed, for generating the instance graph.
     */
    private HashMap proEleInstances = new HashMap();
    private Collection proEleDependencies = new ArrayList();


    /**
     * Leaves both ids null; set them before generating, or the generate method returns null.
     */
    public GraphDesigner() throws Exception {
        connection = DBManagerUtil.getApiaConnection();
    }

    /**
     * @param connection
     */
    public GraphDesigner(DBConnection connection, Integer envId, Integer proInstId) throws Exception {
        this.connection = connection;
        this.envId = envId;
        this.proInstId = proInstId;
    }

    public GraphDesigner(Integer envId, Integer proInstId) throws Exception {
        this.connection = DBManagerUtil.getApiaConnection();
        this.envId = envId;
        this.proInstId = proInstId;
    }

    /**
     * Retrieves a task from the cache, and if not present, from the database.
     * @param tskId
     * @return
     * @throws Exception
     */
    private TaskVo getCachedTask(Integer tskId) throws Exception {
        TaskVo tskVo = (TaskVo)taskCache.get(tskId);
        // A lookup that finds nothing stores null, which reads as a miss, so it is queried again
        // next time. With the flag off, only cached entries are returned.
        if (enableTasks && tskVo == null && tskId != null) {
            tskVo = TaskDAO.getInstance().getTaskVo(connection, envId, tskId);
            taskCache.put(tskId, tskVo);
        }
        return tskVo;
    }

    /**
     * Retrieves a process from the cache, and if not present, from the database.
     * @param proId
     * @return
     * @throws Exception
     */
    private ProcessVo getCachedProcess(Integer proId) throws Exception {
        ProcessVo proVo = (ProcessVo)processCache.get(proId);
        if (enableProcesses && proVo == null && proId != null) {
            proVo = ProcessDAO.getInstance().getProcessById(connection, envId, proId);
            processCache.put(proId, proVo);
        }
        return proVo;
    }

    /**
     * Retrieves a pool from the cache, and if not present, from the database.
     * @param poolId
     * @return
     * @throws Exception
     */
    private PoolVo getCachedPool(Integer poolId) throws Exception {
        PoolVo poolVo = (PoolVo)poolCache.get(poolId);
        if (enablePools && poolVo == null && poolId != null) {
            poolVo = PoolDAO.getInstance().getPoolVo(connection, poolId);
            poolCache.put(poolId, poolVo);
        }
        return poolVo;
    }

    /**
     * Retrieves a role from the cache, and if not present, from the database.
     * @param rolId
     * @return
     * @throws Exception
     */
    private RoleVo getCachedRole(Integer rolId) throws Exception {
        RoleVo roleVo = (RoleVo)roleCache.get(rolId);
        if (enableRoles && roleVo == null && rolId != null) {
            roleVo = RoleDAO.getInstance().getRoleVo(connection, envId, rolId);
            roleCache.put(rolId, roleVo);
        }
        return roleVo;
    }

    /**
     * Retrieves a process element from the cache, and if not present, from the database.
     * @param proId
     * @param proVerId
     * @param proEleId
     * @return
     * @throws Exception
     */
    private ProElementVo getCachedProElement(Integer proId, Integer proVerId, Integer proEleId) throws Exception {
        // Keyed by proEleId alone, so proId and proVerId only take part in the first database
        // lookup for that id.
        ProElementVo proEleVo = (ProElementVo)proElementCache.get(proEleId);
        if (enableProElements && proEleVo == null && proEleId != null) {
            proEleVo = ProElementDAO.getInstance().getProElementVo(connection, envId, proId, proVerId, proEleId);
            proElementCache.put(proEleId, proEleVo);
        }
        return proEleVo;
    }

    /**
     * Retrieves a process element dependency from the cache, and if not present, from the database.
     * @param proId
     * @param proVerId
     * @param proEleIdFrom
     * @param proEleIdTo
     * @return
     * @throws Exception
     */
    private ProEleDependencyVo getCachedProEleDependency(Integer proId, Integer proVerId, Integer proEleIdFrom, Integer proEleIdTo) throws Exception {
        // Example: ids 3 and 7 give the key "3-7". Both ids must be non-null, and unlike the other
        // lookups, a null id is not skipped here.
        String key = proEleIdFrom.toString() + "-" + proEleIdTo.toString();
        ProEleDependencyVo proEleDepVo = (ProEleDependencyVo)proEleDependencyCache.get(key);
        if (enableProEleDependencies && proEleDepVo == null) {
            proEleDepVo = ProEleDependencyDAO.getInstance().getProEleDependencyVo(connection, envId, proId, proVerId, proEleIdFrom, proEleIdTo);
            proEleDependencyCache.put(key, proEleDepVo);
        }
        return proEleDepVo;
    }

    /**
     * Loads a list of dependency instances between the elements of the selected ProInstance.
     */
    private void loadProEleDependencies() throws Exception {
        proEleDependencies = ProEleDepInstanceDAO.getInstance().getProEleDependencies(connection, envId, proInstId);
    }

    /**
     * Loads a list of all proElement instances within the ProInstance, and cross-references
     * each with its children.
     */
    private void loadProEleInstances() throws Exception {
        // Fills childrenByFather, which drives the node loop in generateGravitzConfigurationFile.
        Collection collProEleInstances = ProEleInstanceDAO.getInstance().getProEleInstances(connection, envId, proInstId);
        proEleInstances = new HashMap();
        childrenByFather = new HashMap();
        for (Iterator it = collProEleInstances.iterator(); it.hasNext();) {
            ProEleInstanceVo proEleInstanceVo = (ProEleInstanceVo) it.next();
            proEleInstances.put(proEleInstanceVo.getProEleInstId(), proEleInstanceVo);

            if (!childrenByFather.containsKey(proEleInstanceVo.getProEleInstFather())) {
                childrenByFather.put(proEleInstanceVo.getProEleInstFather(), new ArrayList());
            }
            Collection children = (Collection)childrenByFather.get(proEleInstanceVo.getProEleInstFather());
            children.add(proEleInstanceVo.getProEleInstId());
        }
    }

    /**
     * Returns the attributes of a proEleDepInstance in the DOT format.
     * @param proEleDepInstanceVo
     * @return
     */
    private String formatDependencyAttributes(ProEleDepInstanceVo proEleDepInstanceVo) throws Exception {
        StringBuffer attributes = new StringBuffer();
        // The label is the instance status, becoming "(status) name" when the dependency has a
        // name. Example: status T and name Next give "(T) Next", drawn in red.
        String label = proEleDepInstanceVo.getProEleDepInstStatus();
        ProEleDependencyVo proEleDependencyVo = getCachedProEleDependency(proEleDepInstanceVo.getProId(), proEleDepInstanceVo.getProVerId(), proEleDepInstanceVo.getProEleIdFrom(), proEleDepInstanceVo.getProEleIdTo());
        if (proEleDependencyVo != null && proEleDependencyVo.getProEleDepName() != null) {
            label = "(" + label + ") " + proEleDependencyVo.getProEleDepName();
        }
        attributes.append("[label=\"" + label + "\"");
        if (ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE.equals(proEleDepInstanceVo.getProEleDepInstStatus())) {
            attributes.append(",color=red");
        }
        attributes.append("]");
        return attributes.toString();
    }

    /**
     * Returns the attributes of a proEleInstance in the DOT format.
     * @param proEleInstanceVo
     * @return
     */
    private String formatNodeAttributes(ProEleInstanceVo proEleInstanceVo, ProElementVo proElementVo) throws Exception {
        // An element that is not found yields a node with no attributes, such as "12;".
        if (proElementVo == null) {
            return "";
        }
        StringBuffer attributes = new StringBuffer();
        attributes.append("[");

        // Checked in this order: start, end, operator, task, and otherwise a sub-process.
        if (proElementVo.getProEleStart() != null) {
            attributes.append("shape=box,color=blue,label=" + proEleInstanceVo.getProEleInstId());
        }
        else if (proElementVo.getProEleEnd() != null) {
            attributes.append("shape=box,color=red,label=" + proEleInstanceVo.getProEleInstId());
        }
        else if (proElementVo.getOpeId() != null) {
            attributes.append("shape=diamond,color=");
            // Colour by operator type id
            switch (proElementVo.getOpeId().intValue()) {
                case 1:
                    attributes.append("yellow");
                    break;
                case 2:
                    attributes.append("green");
                    break;
                case 3:
                    attributes.append("red");
                    break;
                case 4:
                    attributes.append("brown");
                    break;
                case 5:
                    attributes.append("orange");
                    break;
                default:
                    // Operator ids outside 1 to 5 are drawn white.
                    attributes.append("white");
                    break;

            }
            attributes.append(",label=" + proEleInstanceVo.getProEleInstId());
        }
        else if (proElementVo.getTskId() != null) {
            TaskVo taskVo = getCachedTask(proElementVo.getTskId());
            PoolVo poolVo = getCachedPool(proEleInstanceVo.getPoolId());
            RoleVo roleVo = getCachedRole(proElementVo.getRolId());
            String label = "";
            if (taskVo != null) {
                label += taskVo.getTskName();
            }
            if (label.length() > 0 && poolVo != null) {
                // The two characters backslash and n, which DOT reads as a line break inside a
                // label.
                label += "\\n";
            }
            if (poolVo != null) {
                label += "Pool: " + poolVo.getPoolName();
            }
            if (label.length() > 0 && poolVo == null && roleVo != null) {
                label += "\\n";
            }
            // The role is shown only when there is no pool.
            if (poolVo == null && roleVo != null) {
                label += "Role: " + roleVo.getRolName();
            }
            label = "(" + proEleInstanceVo.getProEleInstId() + ") " + label;
            if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstanceVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_ROLLBACK.equals(proEleInstanceVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_UNDO.equals(proEleInstanceVo.getProEleInstStatus())) {
                // The status prefix goes outermost. Example: "(C) (42) Approve\nPool: P1".
                label = "(" + proEleInstanceVo.getProEleInstStatus() + ") " + label;
            }
            attributes.append("shape=box,label=\"" + label + "\"");
        }
        else {
			// If the process is not found, nothing is appended, and the node gets "[]" or only its
			// style.
			ProcessVo processVo = getCachedProcess(proElementVo.getProEleProId());
			if (processVo != null) {
				attributes.append("label=\"(" + proEleInstanceVo.getProEleInstId() + ") (" + proElementVo.getProEleProType() + ") " + processVo.getProName() + "\"");
			}
        }
        if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstanceVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_ROLLBACK.equals(proEleInstanceVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_UNDO.equals(proEleInstanceVo.getProEleInstStatus())) {
            // A length above 1 means something follows the "[" already, so a comma is needed.
            if (attributes.length() > 1) {
                attributes.append(",");
            }
            attributes.append("style=filled");
        }
        else if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(proEleInstanceVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_READY.equals(proEleInstanceVo.getProEleInstStatus())) {
            if (attributes.length() > 1) {
                attributes.append(",");
            }
            attributes.append("style=dotted");
        }
        else if (ProEleInstanceVo.ELE_STATUS_READY.equals(proEleInstanceVo.getProEleInstStatus())) {
            if (attributes.length() > 1) {
                attributes.append(",");
            }
            attributes.append("style=bold");
        }
        else if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(proEleInstanceVo.getProEleInstStatus())) {
            if (attributes.length() > 1) {
                attributes.append(",");
            }
            attributes.append("fontcolor=grey");
        }
        attributes.append("]");
        return attributes.toString();
    }



    /**
     * Returns the list of environments a user has the option to select from.
     * @return
     * @throws Exception
     */
    public Collection getEnvironments() throws Exception {
        return EnvironmentDAO.getInstance().getAllEnvs(connection);
    }

    /**
     * Returns the list of processes of the current environment, or null if no
     * environment is set.
     * @return
     * @throws Exception
     */
    public Collection getProcesses() throws Exception {
        if (envId == null) {
            return null;
        }
        return ProcessDAO.getInstance().getAllProcesses(connection, envId);
    }

    /**
     * Returns the ProInstance element depending on the selected process, its last active version,
     * process instance ID, and designations, or null if some information is missing.
     * @param proId
     * @param proDesignation
     * @param proInstId
     * @param proDesignationInst
     * @return
     * @throws Exception
     */
    public ProInstanceVo getProInstanceVo(Integer proId, String proDesignation, Integer proInstId, String proDesignationInst) throws Exception {
        if (envId == null) {
            return null;
        }
        if (proId == null) {
            return null;
        }
        if (proInstId == null) {
            return null;
        }


        // The process name is taken from its last active version. Without one, the result is null.
        Integer proVerId = ProcessDAO.getInstance().getLastActiveProVersion(connection, envId, proId);
        if (proVerId == null) {
            return null;
        }
        ProcessVo processVo = ProcessDAO.getInstance().getProcessVo(connection, envId, proId, proVerId);
        if (processVo == null) {
            return null;
        }

        // Empty designations are passed on as null, the same as absent ones.
        if (proDesignation != null && proDesignation.length() == 0) {
            proDesignation = null;
        }
        if (proDesignationInst != null && proDesignationInst.length() == 0) {
            proDesignationInst = null;
        }


        return ProInstanceDAO.getInstance().getProByDesig(connection, envId, processVo.getProName(), proDesignation, proInstId, proDesignationInst);



    }

    /**
     * This method generates the DOT graph description of the process instance
     * from the database.
     * @return a string with the content of the configuration file.
     */
    public String generateGravitzConfigurationFile() throws Exception {
        // Returns null rather than an empty graph when either id is missing.
        if (envId == null) {
            return null;
        }
        if (proInstId == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("digraph abstract {\r\n");
        sb.append("Gcharset=latin1\r\n");
        sb.append("size=\"30,30\"\r\n");

        // Sets proEleInstances and proEleDependencies, used to generate the dot file.
        loadProEleDependencies();
        // Both loads must run before the loops below, which read only the loaded collections.
        loadProEleInstances();

        /**
         * For each father in the list, this section writes to a string buffer
         * an accummulation of the definition of nodes (proEleInstances), grouped
         * in a cluster subgraph per father (childrenByFather).
         */
        for (Iterator it = childrenByFather.keySet().iterator(); it.hasNext();) {
            Integer father = (Integer)it.next();
            Collection children = (Collection)childrenByFather.get(father);

            if (father != null) {
                // DOT draws a subgraph as a boxed cluster only when its name starts with
                // "cluster".
                sb.append("subgraph cluster_" + father.toString() + " {\r\n");
            }

            for (Iterator it1 = children.iterator(); it1.hasNext();) {
                Integer proEleInstId = (Integer)it1.next();
                // Ids in childrenByFather come from the same load, so every child has an entry
                // here.
                ProEleInstanceVo proEleInstance = (ProEleInstanceVo)proEleInstances.get(proEleInstId);
                // Proelement is accessed to get more accurate data about the current element
                ProElementVo proElementVo = getCachedProElement(proEleInstance.getProId(), proEleInstance.getProVerId(), proEleInstance.getProEleId());

                sb.append(proEleInstId);
                sb.append(formatNodeAttributes(proEleInstance, proElementVo));
                sb.append(";\r\n");
            }

            if (father != null) {
                // The father must itself be an element instance of this process instance, since
                // its entry is read without a null check.
                ProEleInstanceVo proEleInstance = (ProEleInstanceVo)proEleInstances.get(father);
                String label = father.toString();

                // Proelement is accessed to get more accurate data about the current element
                ProElementVo proElementVo = getCachedProElement(proEleInstance.getProId(), proEleInstance.getProVerId(), proEleInstance.getProEleId());
                if (proElementVo != null) {
    				ProcessVo processVo = getCachedProcess(proElementVo.getProEleProId());
    				if (processVo != null) {
    				    label += " " + processVo.getProName();
                    }
                }
                // A label statement inside the subgraph names the cluster, not a node.
                sb.append("label=\"" + label + "\";\r\n");
                sb.append("}\r\n");
            }
        }


        /**
         * This section creates a link between proEleInstances, by means of
         * the ProEleDepInstances List.
         */
        for (Iterator it = proEleDependencies.iterator(); it.hasNext();) {
            ProEleDepInstanceVo proEleDepInstanceVo = (ProEleDepInstanceVo)it.next();
            // Edges use the same instance ids as the nodes. DOT creates a plain node for any id
            // not declared above.
            sb.append(proEleDepInstanceVo.getProEleInstIdFrom());
            sb.append("->");
            sb.append(proEleDepInstanceVo.getProEleInstIdTo());
            sb.append(formatDependencyAttributes(proEleDepInstanceVo));
            sb.append(";\r\n");
        }
        sb.append("}");

        return sb.toString();
    }

    /**
     * Closes the connection to the database.
     */
    public void close() {
        // Closes the connection whichever constructor supplied it.
        DBManagerUtil.close(this.connection);
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    public void setProInstId(Integer proInstId) {
        this.proInstId = proInstId;
    }
}
