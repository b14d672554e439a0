/*
 * Singleton facade that fetches a shell-command record through ShellCommandDAO on a connection
 * supplied and owned by the caller, passing both the id and the name along. A DAOException is
 * printed to standard error and rethrown wrapped in a CommandException, so callers handle only
 * that type.
 */
package biz.lanrevik.apia.framework.command.engine;

import biz.lanrevik.apia.framework.command.exception.CommandException;

import com.talvalor.dao.ShellCommandDAO;
import com.talvalor.vo.ShellCommandVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class ScriptService {

    private static ScriptService instance = new ScriptService();

    private ScriptService() {}

    public static ScriptService getInstance() {
        return instance;
    }

    /**
     * This method returns the script
     *
     * @param id Script Id
     * @param name Script name
     */
    public ShellCommandVo getScript(DBConnection conn, Integer id, String name) throws CommandException {
        try {
            return ShellCommandDAO.getInstance().getShellCommandVo(conn, id, name);
        } catch (DAOException e) {
            e.printStackTrace();
            throw new CommandException(e);
        }
    }
}
