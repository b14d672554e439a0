/*
 * Static helpers for remote callers that gather a user's tasks, startable processes and queries,
 * read environment parameters, and convert passwords to and from a semicolon-separated list of
 * numbers. The list helpers fetch from TasksListService, ProcessDAO or GenericDAO, filter the
 * results, sort them with the nested GenericComparator and cut them to a requested size. Helpers
 * that need the database open their own connection through DBManagerUtil and close it in a finally
 * block, so callers pass no connection. The singleton instance exists, but the helpers are static
 * and use no instance state.
 */
package com.tortezo.execution;

import com.talvalor.DogmaException;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.dao.EnvParameterDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvParameterVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class ExternalService {

    /**
     * Created eagerly on class load; because the helpers below are static, this instance carries
     * no state they use.
     */
    private static ExternalService instance = new ExternalService();

    /**
     * Protected rather than private, so subclasses can be created, but getInstance still returns
     * only this base instance.
     */
    protected ExternalService() {
    }

    public static ExternalService getInstance() {
        return instance;
    }

    /**
     * Merges two task lists fetched with the same empty filter, the "I" list first and then the
     * "R" list, each as page 1 of up to 10000 rows, so tasks past that size in either list are not
     * returned. descendingDateOrder is unboxed when the comparator is built, so passing null
     * throws NullPointerException.
     */
    public static Collection<TasksListVo> getUserTasksForRemoteCall(final Integer environmentId, final String username, final Integer proInstanceId, final Boolean descendingDateOrder) throws DogmaException {

        final ArrayList<TasksListVo> tasks = new ArrayList<TasksListVo>();

        final Integer eleInstanceId = null;
        final TasksListFilterVo filter = new TasksListFilterVo();
        NavigationVo n = TasksListService.getInstance().getTasksList(1, 10000, "I", username, environmentId, filter, 0);
        tasks.addAll((Collection<TasksListVo>) n.getData());

        n = TasksListService.getInstance().getTasksList(1, 10000, "R", username, environmentId, filter, 0);
        tasks.addAll((Collection<TasksListVo>) n.getData());
        if (proInstanceId != null)
            tasks.removeIf(task -> !proInstanceId.equals(task.getProcInstId()));

        // Sorts ascending by creation date when the flag is false and descending when it is true;
        // see GenericComparator.compare.
        Collections.sort(tasks, new GenericComparator(descendingDateOrder));

        return tasks;
    }

    /**
     * Returns the first matching task, or null. Filter rows are added only for ids that were
     * given, so with both ids null the first task of whichever list answers is returned.
     */
    public static TasksListVo getTaskInfo(final Integer environmentId, final String username, final Integer elementInstanceId, final String proInstanceId) throws DogmaException {

        TasksListVo resu = null;

        final TasksListFilterVo filter = new TasksListFilterVo();

        // Field index 0 takes the process instance id as given and field index 7 the element
        // instance id converted with toString, each combined with AND.
        if (proInstanceId != null)
            filter.addFilter("AND", 0, "=", proInstanceId);
        if (elementInstanceId != null)
            filter.addFilter("AND", 7, "=", elementInstanceId.toString());

        // The "R" list is tried first with a page size of 1; only when it yields nothing is the
        // same filter run against the "I" list.
        NavigationVo n = TasksListService.getInstance().getTasksList(1, 1, "R", username, environmentId, filter, 0);

        if (n.getData() == null || n.getData().size() == 0)
            n = TasksListService.getInstance().getTasksList(1, 1, "I", username, environmentId, filter, 0);

        // A null or empty result from both lists leaves resu null.
        if (n.getData() != null && n.getData().size() > 0)
            resu = (TasksListVo) n.getData().iterator().next();

        return resu;

    }

    /**
     * proType selects which start lists are read: null or empty reads the "C", "A" and "Z" lists;
     * otherwise each letter present adds its list, so "CZ" reads C and Z but not A. The merged
     * list is sorted by title, duplicates by functionality id are dropped keeping the first in
     * sorted order, and at most n are returned.
     */
    public static Collection<ProcessVo> getUserInitProcess(final String proType, final Integer environmentId, final String username, final Integer n, final boolean descendingDateOrder) throws DogmaException {
        final Collection<ProcessVo> result = new ArrayList<ProcessVo>();
        final Collection<Integer> fncIds = new ArrayList<Integer>();

        // Opened before the try so the finally block always closes it, including on the early
        // return inside the loop.
        final DBConnection con = DBManagerUtil.getApiaConnection();

        try {
            // Buscar los Process Start
            final Collection<ProcessVo> coll = new ArrayList<ProcessVo>();
            if (proType == null || "".equals(proType) || proType.indexOf("C") >= 0)
                coll.addAll(ProcessDAO.getInstance().getProStart(con, environmentId, username, "C", false));
            if (proType == null || "".equals(proType) || proType.indexOf("A") >= 0)
                coll.addAll(ProcessDAO.getInstance().getProStart(con, environmentId, username, "A", false));
            if (proType == null || "".equals(proType) || proType.indexOf("Z") >= 0)
                coll.addAll(ProcessDAO.getInstance().getProStart(con, environmentId, username, "Z", false));

            // Order List
            Collections.sort((ArrayList<ProcessVo>) coll, new GenericComparator(descendingDateOrder));

            // Add to lists
            for (final ProcessVo pro : coll) {
                if (!fncIds.contains(pro.getFncId())) {
                    fncIds.add(pro.getFncId());
                    result.add(pro);
                    // The size check comes after the add, so n of 0 or less still returns one
                    // process, while n of 3 stops after the third distinct functionality. A null n
                    // throws NullPointerException on unboxing once the first process is added.
                    if (result.size() >= n)
                        return result;
                }
            }

        } catch (final DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }

        return result;
    }

    /**
     * Keeps only functionalities from the user's tree whose URL contains the query-launch path,
     * sorted by title (or by name when the title is empty) and capped at n.
     */
    public static Collection<FunctionalityVo> getUserQueries(final Integer environmentId, final String username, final Integer n, final boolean descendingDateOrder) throws DogmaException {

        final DBConnection con = DBManagerUtil.getApiaConnection();
        final Collection<FunctionalityVo> result = new ArrayList<FunctionalityVo>();
        int size = 0;

        try {
            final Collection<FunctionalityVo> coll = GenericDAO.getInstance().getUserTreeView(con, username, environmentId);

            if (coll != null) {
                // The cast requires getUserTreeView to return an ArrayList; any other Collection
                // type throws ClassCastException here.
                Collections.sort((ArrayList<FunctionalityVo>) coll, new GenericComparator(descendingDateOrder));
                for (final FunctionalityVo fnc : coll) {
                    if (fnc.getFncUrl() != null && fnc.getFncUrl().indexOf("apia.query.UserAction.run?action=init&query=") >= 0) {
                        size++;
                        result.add(fnc);
                        // Same cap rule as getUserInitProcess: the check follows the add, so n of
                        // 0 still yields one query.
                        if (size >= n)
                            return result;
                    }
                }
            }
        } catch (final DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
        return result;
    }

    /**
     *
     * Gets Environment Parameters.
     *
     * @param environmentId Environment id
     * @return Collection<EnvParameterVo> Parameters
     * @throws DogmaException
     */
    public static Collection<EnvParameterVo> getEnvParameters(final Integer environmentId) throws DogmaException {
        // Opens and closes its own connection per call, so getEnvParameter below performs a full
        // parameter read for every lookup.
        final DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return EnvParameterDAO.getInstance().getEnvParameters(con, environmentId);
        } catch (final DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     *
     * Gets an Environment Parameter.
     *
     * @param environmentId Environment id
     * @param name Parameter name
     * @return Parameter value
     * @throws DogmaException
     */
    public static String getEnvParameter(final Integer environmentId, final String name) throws DogmaException {
        // Linear scan with case-sensitive equals: the first parameter with that exact name wins,
        // and null is returned when none matches or the DAO returns null. A null name throws
        // NullPointerException once a parameter is reached.
        final Collection<EnvParameterVo> colParameters = getEnvParameters(environmentId);
        if (colParameters != null) {
            for (final EnvParameterVo param : colParameters) {
                if (name.equals(param.getEnvParName())) {
                    return param.getEnvParValue();
                }
            }
        }
        return null;
    }

    /**
     *
     * Encrypt a String.
     *
     * @param password String to encrypt
     * @return String encrypted
     */
    public static String encryptApia(final String password) {
        // Uses the platform default charset, so a non-ASCII character can yield several bytes and
        // negative values.
        final byte[] encrypted = password.getBytes();
        String passwordEncrypted = "";

        for (int i = 0; i < encrypted.length; i++) {
            // Widens the signed byte to int via its decimal text; negative bytes stay negative.
            int caracterPass = Integer.valueOf("" + encrypted[i]);
            // Only the first six positions are altered, each by its own fixed operation; later
            // positions keep their byte value. Example: "abc" gives bytes 97, 98 and 99, which
            // become 99, 490 and 94, joined as "99;490;94".
            if (i == 0) {
                caracterPass = (caracterPass + 2);
            }
            if (i == 1) {
                caracterPass = (caracterPass * 5);
            }
            if (i == 2) {
                caracterPass = (caracterPass - 5);
            }
            if (i == 3) {
                caracterPass = (caracterPass * 19);
            }
            if (i == 4) {
                caracterPass = (caracterPass + 7);
            }
            if (i == 5) {
                caracterPass = (caracterPass - 9);
            }

            // The first value is written without a leading separator, and each later one is
            // prefixed with ";".
            if ("".equals(passwordEncrypted)) {
                passwordEncrypted += caracterPass;
            } else {
                passwordEncrypted += (";" + caracterPass);
            }
        }
        return passwordEncrypted;
    }

    /**
     *
     * Decrypt a String.
     *
     * @param password String to decrypt
     * @return String decrypted
     */
    public static String decryptApia(final String password) {
        // Inverse of encryptApia: each ";"-separated part is parsed as an int and its position's
        // operation is undone, so "99;490;94" returns to 97, 98 and 99, that is "abc". A part that
        // is not an integer throws NumberFormatException.
        final String[] encrypted = password.split(";");
        final byte[] decrypt = new byte[encrypted.length];

        for (int i = 0; i < encrypted.length; i++) {
            int caracterPass = Integer.valueOf(encrypted[i]);
            if (i == 0) {
                caracterPass = (caracterPass - 2);
            }
            if (i == 1) {
                // Integer division is exact for values produced by encryptApia at positions 1 and
                // 3, because those were multiplied by the same factor.
                caracterPass = (caracterPass / 5);
            }
            if (i == 2) {
                caracterPass = (caracterPass + 5);
            }
            if (i == 3) {
                caracterPass = (caracterPass / 19);
            }
            if (i == 4) {
                caracterPass = (caracterPass - 7);
            }
            if (i == 5) {
                caracterPass = (caracterPass + 9);
            }
            // The cast to byte keeps the low eight bits, restoring negative bytes. new String
            // decodes with the platform default charset, so the result matches encryptApia's input
            // only under the same default.
            decrypt[i] = (byte) caracterPass;
        }
        return new String(decrypt);
    }

    /**
     * Raw Comparator that sorts tasks by creation date, processes by title and functionalities by
     * title or name; the flag reverses whichever order applies.
     */
    public static class GenericComparator implements Comparator {

        private boolean descendingDateOrder = false;

        public GenericComparator(final boolean descendingDateOrder) {
            this.descendingDateOrder = descendingDateOrder;
        }

        /**
         * The arguments are reversed here, and compare also passes them as (o2, o1), so the two
         * reversals combine into ascending order.
         */
        private int compareTasks(final TasksListVo task1, final TasksListVo task2) {
            return task2.getTaskCreationDate().compareTo(task1.getTaskCreationDate());
        }

        private int compareProcesses(final ProcessVo process1, final ProcessVo process2) {
            return process2.getProTitle().compareTo(process1.getProTitle());
        }

        private int compareFunctionalities(final FunctionalityVo func1, final FunctionalityVo func2) {
            // A null or empty title falls back to the name; if that name is null, toLowerCase
            // throws NullPointerException.
            final String name1 = func1.getFncTitle() != null && !"".equals(func1.getFncTitle()) ? func1.getFncTitle() : func1.getFncName();
            final String name2 = func2.getFncTitle() != null && !"".equals(func2.getFncTitle()) ? func2.getFncTitle() : func2.getFncName();
            return name2.toLowerCase().compareTo(name1.toLowerCase());
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The swap turns the ascending comparisons below into descending ones. Trace with
            // dates d1 < d2 and the flag false: compareTasks(o2, o1) returns d1.compareTo(d2),
            // which is negative, so o1 sorts first; with the flag true the arguments are swapped
            // beforehand and the sign flips.
            if (descendingDateOrder) {
                final Object t = o1;
                o1 = o2;
                o2 = t;
            }
            if (o1 instanceof TasksListVo && o2 instanceof TasksListVo) {
                return compareTasks((TasksListVo) o2, (TasksListVo) o1);
            }
            if (o1 instanceof ProcessVo && o2 instanceof ProcessVo) {
                return compareProcesses((ProcessVo) o2, (ProcessVo) o1);
            }
            if (o1 instanceof FunctionalityVo && o2 instanceof FunctionalityVo) {
                return compareFunctionalities((FunctionalityVo) o2, (FunctionalityVo) o1);
            }
            // Mixed or unrecognised types compare as equal, so the stable Collections.sort keeps
            // their relative order.
            return 0;
        }

    }

}
