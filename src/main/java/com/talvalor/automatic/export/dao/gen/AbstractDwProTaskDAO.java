/*
 * Maps one DwProTaskVo to one table row and back, using four SQL statements looked up by key in a
 * message bundle when the class loads. Writes go through synchronizeDB. It reads the VO's sync
 * flag, runs the insert or update helper, hands child records to the subclass's synchronizeChilds,
 * runs the delete helper if the flag asks for it, and then clears the flag. Reads go through
 * getDwProTaskVo, which runs the primary-key query and builds a VO from the row with
 * createDwProTaskVo; a second overload fills a VO the caller already has. Insert and update bind
 * the same 73 positional parameters, so the bundle's SQL_CREATE and SQL_UPDATE text must list
 * their placeholders in exactly that order. Each helper takes a statement from StatementFactory on
 * the caller's connection, closes it in a finally block, and turns any SQLException into a
 * DAOException.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Abstract because child-row handling is left to subclasses through synchronizeChilds; everything
 * else for the single table is implemented here and shared by every subclass.
 */
public abstract class AbstractDwProTaskDAO extends ConnectionDAO {
    /**
     * Bundle holding the SQL text; the statement constants below are read from it once, during
     * class initialisation, so changing a query means changing the bundle entry, not this class.
     */
    private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.DwProTaskDAO");

    //SQL Statements placeholders:
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    /**
     * Primary-key lookup used by getDwProTaskVo; it must take exactly one integer placeholder,
     * which is bound to the id.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * Must contain the same 73 placeholders, in the same order, as SQL_CREATE, because
     * updateDwProTask binds them identically.
     */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * Loaded from the bundle key SQL_REMOVE, not SQL_DELETE; deleteDwProTask binds only
     * placeholder 1, the row id.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");


    /**
     * Called by synchronizeDB with the same connection, after the parent row has been inserted or
     * updated and before it is deleted; the VO's sync type still holds its original value here, so
     * an implementation can read it to decide what to do with the children.
     */
    abstract public void synchronizeChilds(com.st.db.dataAccess.DBConnection conn, com.talvalor.automatic.export.vo.DwProTaskVo vo)
                                    throws com.st.db.dataAccess.DAOException;



    /**
     * synchronizeDB
     * Synchronize table based with the actions on the VOs.
     * @param conn DBConnection activa
     * @param vo DwProTaskVo
     * @throws DAOException Error de acceso
     */
    public void synchronizeDB(com.st.db.dataAccess.DBConnection conn, DwProTaskVo vo) throws com.st.db.dataAccess.DAOException {
        // 1 = alta, 3 = modificación, 5 = baja, 0 = sin cambios
        if (vo.getEntitySyncType() == 1) {
            // Sync type 1 inserts. Only types 1 and 3 write the parent row before the children, so
            // children that refer to a newly inserted parent find it already in place.
            insertDwProTask(conn, vo);
        } else if (vo.getEntitySyncType() == 3) {
            // Sync type 3 runs the full update; every column is rewritten from the VO, not only
            // the ones that changed.
            updateDwProTask(conn, vo);
        }
        // Runs for every sync type, including 0 and any unrecognised value, so children are
        // synchronized even when the parent row itself is left untouched.
        synchronizeChilds(conn, vo);
        // The delete comes after synchronizeChilds, so the subclass can remove or detach child
        // rows first and the parent row goes last.
        if (vo.getEntitySyncType() == 5) {
            // Type 5 reaches only this branch. With neither 1 nor 3 set, nothing is written for
            // the parent before the children are handled.
            deleteDwProTask(conn, vo);
        }
        // Reached only if no step threw; after a DAOException the VO keeps its original sync type,
        // so a retry repeats the same action.
        vo.setEntitySyncType(0);
    }

    /**
     * insertDwProTask
     * Inserta los datos de un registro en la BBDD.
     * @param conn DBConnection activa
     * @param vo DwProTaskVo
     * @throws DAOException Error en la base de datos
     */
    private void insertDwProTask(com.st.db.dataAccess.DBConnection conn, DwProTaskVo vo) throws com.st.db.dataAccess.DAOException {

        // Declared outside the try block so the finally block can close it and the catch block can
        // include its SQL text in the exception.
        PreparedStatement pstmt = null;

        // Parameters 1 to 73 must line up with the column order in the bundle's SQL_CREATE text;
        // inserting or removing a binding shifts every later index.
        try {
            //Create the object pstmt with the SQL_CREATE command
            pstmt = StatementFactory.getStatement(getDBConnection(conn),
                                                  SQL_CREATE,
                                                  true);

            // Integer fields are checked for null before setInt, because unboxing a null Integer
            // would throw NullPointerException; the else branch stores SQL NULL instead.
            if (vo.getDwProTskId() != null)
                pstmt.setInt(1, vo.getDwProTskId());
            else pstmt.setNull(1, Types.INTEGER);
            // String columns take setString with a null argument for missing values, which sends
            // SQL NULL, unlike the integer columns that use setNull.
            if (vo.getCodProTskKey() != null)
                pstmt.setString(2, vo.getCodProTskKey());
            else pstmt.setString(2, null);
            if (vo.getEnvId() != null)
                pstmt.setInt(3, vo.getEnvId());
            else pstmt.setNull(3, Types.INTEGER);
            if (vo.getProId() != null)
                pstmt.setInt(4, vo.getProId());
            else pstmt.setNull(4, Types.INTEGER);
            if (vo.getTskId() != null)
                pstmt.setInt(5, vo.getTskId());
            else pstmt.setNull(5, Types.INTEGER);
            if (vo.getProInstId() != null)
                pstmt.setInt(6, vo.getProInstId());
            else pstmt.setNull(6, Types.INTEGER);
            if (vo.getProTskId() != null)
                pstmt.setInt(7, vo.getProTskId());
            else pstmt.setNull(7, Types.INTEGER);
            // Bound without a null check; a null value goes through setString, the same as the
            // explicit null branches of the other string columns.
            pstmt.setString(8, vo.getProStatusId());
            if (vo.getTskDurStatus() != null)
                pstmt.setString(9, vo.getTskDurStatus());
            else pstmt.setString(9, null);
            if (vo.getTskStatus() != null)
                pstmt.setString(10, vo.getTskStatus());
            else pstmt.setString(10, null);
            // Dates are converted to Timestamp through their millisecond value, so the time of day
            // and the milliseconds are kept; a missing date is bound as a null of type DATE.
            if (vo.getTskCreateDate() != null)
                pstmt.setTimestamp(11, new Timestamp(vo.getTskCreateDate().getTime()));
            else pstmt.setNull(11, Types.DATE);
            if (vo.getTskCreateYear() != null)
                pstmt.setInt(12, vo.getTskCreateYear());
            else pstmt.setNull(12, Types.INTEGER);
            if (vo.getTskCreateSem() != null)
                pstmt.setString(13, vo.getTskCreateSem());
            else pstmt.setString(13, null);
            if (vo.getTskCreateTrim() != null)
                pstmt.setString(14, vo.getTskCreateTrim());
            else pstmt.setString(14, null);
            if (vo.getTskCreateMonthNum() != null)
                pstmt.setInt(15, vo.getTskCreateMonthNum());
            else pstmt.setNull(15, Types.INTEGER);
            if (vo.getTskCreateMonth() != null)
                pstmt.setString(16, vo.getTskCreateMonth());
            else pstmt.setString(16, null);
            if (vo.getTskCreateWeekDay() != null)
                pstmt.setString(17, vo.getTskCreateWeekDay());
            else pstmt.setString(17, null);
            if (vo.getTskCreateDay() != null)
                pstmt.setInt(18, vo.getTskCreateDay());
            else pstmt.setNull(18, Types.INTEGER);
            if (vo.getTskCreateHour() != null)
                pstmt.setInt(19, vo.getTskCreateHour());
            else pstmt.setNull(19, Types.INTEGER);
            if (vo.getTskCreateMin() != null)
                pstmt.setInt(20, vo.getTskCreateMin());
            else pstmt.setNull(20, Types.INTEGER);
            if (vo.getTskCreateSec() != null)
                pstmt.setInt(21, vo.getTskCreateSec());
            else pstmt.setNull(21, Types.INTEGER);
            if (vo.getTskEndDate() != null)
                pstmt.setTimestamp(22, new Timestamp(vo.getTskEndDate().getTime()));
            else pstmt.setNull(22, Types.DATE);
            if (vo.getTskEndYear() != null)
                pstmt.setInt(23, vo.getTskEndYear());
            else pstmt.setNull(23, Types.INTEGER);
            if (vo.getTskEndSem() != null)
                pstmt.setString(24, vo.getTskEndSem());
            else pstmt.setString(24, null);
            if (vo.getTskEndTrim() != null)
                pstmt.setString(25, vo.getTskEndTrim());
            else pstmt.setString(25, null);
            if (vo.getTskEndMonthNum() != null)
                pstmt.setInt(26, vo.getTskEndMonthNum());
            else pstmt.setNull(26, Types.INTEGER);
            if (vo.getTskEndMonth() != null)
                pstmt.setString(27, vo.getTskEndMonth());
            else pstmt.setString(27, null);
            if (vo.getTskEndWeekDay() != null)
                pstmt.setString(28, vo.getTskEndWeekDay());
            else pstmt.setString(28, null);
            if (vo.getTskEndDay() != null)
                pstmt.setInt(29, vo.getTskEndDay());
            else pstmt.setNull(29, Types.INTEGER);
            if (vo.getTskEndHour() != null)
                pstmt.setInt(30, vo.getTskEndHour());
            else pstmt.setNull(30, Types.INTEGER);
            if (vo.getTskEndMin() != null)
                pstmt.setInt(31, vo.getTskEndMin());
            else pstmt.setNull(31, Types.INTEGER);
            if (vo.getTskEndSec() != null)
                pstmt.setInt(32, vo.getTskEndSec());
            else pstmt.setNull(32, Types.INTEGER);
            if (vo.getTskActiveId() != null)
                pstmt.setInt(33, vo.getTskActiveId());
            else pstmt.setNull(33, Types.INTEGER);
            if (vo.getTskActive() != null)
                pstmt.setString(34, vo.getTskActive());
            else pstmt.setString(34, null);
            if (vo.getTskMaxDuration() != null)
                pstmt.setInt(35, vo.getTskMaxDuration());
            else pstmt.setNull(35, Types.INTEGER);
            if (vo.getTskAlertDuration() != null)
                pstmt.setInt(36, vo.getTskAlertDuration());
            else pstmt.setNull(36, Types.INTEGER);
            if (vo.getTskStatusId() != null)
                pstmt.setString(37, vo.getTskStatusId());
            else pstmt.setNull(37, Types.INTEGER);
            if (vo.getTskDurStatusId() != null)
                pstmt.setString(38, vo.getTskDurStatusId());
            else pstmt.setNull(38, Types.INTEGER);
            if (vo.getTskAcqUser() != null)
                pstmt.setString(39, vo.getTskAcqUser());
            else pstmt.setString(39, null);
            if (vo.getPoolId() != null)
                pstmt.setInt(40, vo.getPoolId());
            else pstmt.setNull(40, Types.INTEGER);
            // intValue() drops any fractional part of these time values, so 12.7 is stored as 12;
            // createDwProTaskVo reads them back as whole numbers widened to double.
            if (vo.getProTskTime() != null)
                pstmt.setInt(41, vo.getProTskTime().intValue());
            else pstmt.setNull(41, Types.INTEGER);
            if (vo.getProTskSpendTime() != null)
                pstmt.setInt(42, vo.getProTskSpendTime().intValue());
            else pstmt.setNull(42, Types.INTEGER);
            if (vo.getProTskEfectiveTime() != null)
                pstmt.setInt(43, vo.getProTskEfectiveTime().intValue());
            else pstmt.setNull(43, Types.INTEGER);
            if (vo.getProTskInactiveTime() != null)
                pstmt.setInt(44, vo.getProTskInactiveTime().intValue());
            else pstmt.setNull(44, Types.INTEGER);
            if (vo.getProPriorityId() != null)
                pstmt.setInt(45, vo.getProPriorityId());
            else pstmt.setNull(45, Types.INTEGER);
            if (vo.getProPriority() != null)
                pstmt.setString(46, vo.getProPriority());
            else pstmt.setString(46, null);
            if (vo.getProCreateDate() != null)
                pstmt.setTimestamp(47, new Timestamp(vo.getProCreateDate().getTime()));
            else pstmt.setNull(47, Types.DATE);
            if (vo.getProCreateYear() != null)
                pstmt.setInt(48, vo.getProCreateYear());
            else pstmt.setNull(48, Types.INTEGER);
            if (vo.getProCreateSem() != null)
                pstmt.setString(49, vo.getProCreateSem());
            else pstmt.setString(49, null);
            if (vo.getProCreateTrim() != null)
                pstmt.setString(50, vo.getProCreateTrim());
            else pstmt.setString(50, null);
            if (vo.getProCreateMonthNum() != null)
                pstmt.setInt(51, vo.getProCreateMonthNum());
            else pstmt.setNull(51, Types.INTEGER);
            if (vo.getProCreateMonth() != null)
                pstmt.setString(52, vo.getProCreateMonth());
            else pstmt.setString(52, null);
            if (vo.getProCreateWeekDay() != null)
                pstmt.setString(53, vo.getProCreateWeekDay());
            else pstmt.setString(53, null);
            if (vo.getProCreateDay() != null)
                pstmt.setInt(54, vo.getProCreateDay());
            else pstmt.setNull(54, Types.INTEGER);
            if (vo.getProCreateHour() != null)
                pstmt.setInt(55, vo.getProCreateHour());
            else pstmt.setNull(55, Types.INTEGER);
            if (vo.getProCreateMin() != null)
                pstmt.setInt(56, vo.getProCreateMin());
            else pstmt.setNull(56, Types.INTEGER);
            if (vo.getProCreateSec() != null)
                pstmt.setInt(57, vo.getProCreateSec());
            else pstmt.setNull(57, Types.INTEGER);

            // The ten custom string columns have no null check; setString(null) stores SQL NULL
            // for any of them that is unset.
            pstmt.setString(58, vo.getCustStrCol1());

            pstmt.setString(59, vo.getCustStrCol2());

            pstmt.setString(60, vo.getCustStrCol3());

            pstmt.setString(61, vo.getCustStrCol4());

            pstmt.setString(62, vo.getCustStrCol5());

            pstmt.setString(63, vo.getCustStrCol6());

            pstmt.setString(64, vo.getCustStrCol7());

            pstmt.setString(65, vo.getCustStrCol8());

            pstmt.setString(66, vo.getCustStrCol9());

            pstmt.setString(67, vo.getCustStrCol10());

            // The five custom numeric columns follow the same null guard as the other integers and
            // are bound at positions 68 to 72.
            if (vo.getCustNumCol1() != null)
                pstmt.setInt(68, vo.getCustNumCol1().intValue());
            else pstmt.setNull(68, Types.INTEGER);

            if (vo.getCustNumCol2() != null)
                pstmt.setInt(69, vo.getCustNumCol2().intValue());
            else pstmt.setNull(69, Types.INTEGER);

            if (vo.getCustNumCol3() != null)
                pstmt.setInt(70, vo.getCustNumCol3().intValue());
            else pstmt.setNull(70, Types.INTEGER);

            if (vo.getCustNumCol4() != null)
                pstmt.setInt(71, vo.getCustNumCol4().intValue());
            else pstmt.setNull(71, Types.INTEGER);

            if (vo.getCustNumCol5() != null)
                pstmt.setInt(72, vo.getCustNumCol5().intValue());
            else pstmt.setNull(72, Types.INTEGER);

            // The registration date is stamped on the caller's VO before binding, so after the
            // call the VO shows the time written to the row. The stamp stays on the VO even if
            // execute then fails.
            vo.setRegDate(new Date());
            pstmt.setTimestamp(73, new Timestamp(vo.getRegDate().getTime()));

            // execute() is used and its boolean result is ignored; the method gives the caller no
            // row count.
            pstmt.execute();

        } catch (SQLException e) {
            // The statement's toString() is passed along so the DAOException carries the statement
            // text to help trace which bound values failed.
            throw new com.st.db.dataAccess.DAOException(e, pstmt.toString());
        } finally {
            try {
                // The statement is closed whether the insert succeeded or not; a failure while
                // closing is wrapped in its own DAOException without the SQL text.
                pstmt.close();
            } catch (SQLException ee) {
                throw new com.st.db.dataAccess.DAOException(ee);
            }
        }
    }

    /**
     * updateDwProTask
     * Modifica los datos modificados de un registro en la tabla.
     * @param conn DBConnection activa
     * @param vo DwProTaskVo
     * @throws DAOException Error en la base de datos
     */
    private void updateDwProTask(com.st.db.dataAccess.DBConnection conn, DwProTaskVo vo) throws com.st.db.dataAccess.DAOException {

        // Same statement lifecycle as insertDwProTask: taken from the factory, bound, executed and
        // closed in finally.
        PreparedStatement pstmt = null;

        try {
            // Which parameter the update's WHERE clause uses for the row key depends on the
            // SQL_UPDATE text; this method only binds positions 1 to 73 in insert order.
            pstmt = StatementFactory.getStatement(getDBConnection(conn),
                                                  SQL_UPDATE,
                                                  true);

            // Position 1 is the row id, bound with the same null guard as in the insert; a null id
            // binds SQL NULL here rather than failing in Java.
            if (vo.getDwProTskId() != null)
                pstmt.setInt(1, vo.getDwProTskId());
            else pstmt.setNull(1, Types.INTEGER);
            if (vo.getCodProTskKey() != null)
                pstmt.setString(2, vo.getCodProTskKey());
            else pstmt.setString(2, null);
            if (vo.getEnvId() != null)
                pstmt.setInt(3, vo.getEnvId());
            else pstmt.setNull(3, Types.INTEGER);
            if (vo.getProId() != null)
                pstmt.setInt(4, vo.getProId());
            else pstmt.setNull(4, Types.INTEGER);
            if (vo.getTskId() != null)
                pstmt.setInt(5, vo.getTskId());
            else pstmt.setNull(5, Types.INTEGER);
            if (vo.getProInstId() != null)
                pstmt.setInt(6, vo.getProInstId());
            else pstmt.setNull(6, Types.INTEGER);
            if (vo.getProTskId() != null)
                pstmt.setInt(7, vo.getProTskId());
            else pstmt.setNull(7, Types.INTEGER);
            // Unlike the insert, this string and those at positions 34 and 37 to 39 are passed
            // straight to setString, so a null becomes SQL NULL without an explicit branch.
            pstmt.setString(8, vo.getProStatusId());
            if (vo.getTskDurStatus() != null)
                pstmt.setString(9, vo.getTskDurStatus());
            else pstmt.setString(9, null);
            if (vo.getTskStatus() != null)
                pstmt.setString(10, vo.getTskStatus());
            else pstmt.setString(10, null);
            if (vo.getTskCreateDate() != null)
                pstmt.setTimestamp(11, new Timestamp(vo.getTskCreateDate().getTime()));
            else pstmt.setNull(11, Types.DATE);
            if (vo.getTskCreateYear() != null)
                pstmt.setInt(12, vo.getTskCreateYear());
            else pstmt.setNull(12, Types.INTEGER);
            if (vo.getTskCreateSem() != null)
                pstmt.setString(13, vo.getTskCreateSem());
            else pstmt.setString(13, null);
            if (vo.getTskCreateTrim() != null)
                pstmt.setString(14, vo.getTskCreateTrim());
            else pstmt.setString(14, null);
            if (vo.getTskCreateMonthNum() != null)
                pstmt.setInt(15, vo.getTskCreateMonthNum());
            else pstmt.setNull(15, Types.INTEGER);
            if (vo.getTskCreateMonth() != null)
                pstmt.setString(16, vo.getTskCreateMonth());
            else pstmt.setString(16, null);
            if (vo.getTskCreateWeekDay() != null)
                pstmt.setString(17, vo.getTskCreateWeekDay());
            else pstmt.setString(17, null);
            if (vo.getTskCreateDay() != null)
                pstmt.setInt(18, vo.getTskCreateDay());
            else pstmt.setNull(18, Types.INTEGER);
            if (vo.getTskCreateHour() != null)
                pstmt.setInt(19, vo.getTskCreateHour());
            else pstmt.setNull(19, Types.INTEGER);
            if (vo.getTskCreateMin() != null)
                pstmt.setInt(20, vo.getTskCreateMin());
            else pstmt.setNull(20, Types.INTEGER);
            if (vo.getTskCreateSec() != null)
                pstmt.setInt(21, vo.getTskCreateSec());
            else pstmt.setNull(21, Types.INTEGER);
            if (vo.getTskEndDate() != null)
                pstmt.setTimestamp(22, new Timestamp(vo.getTskEndDate().getTime()));
            else pstmt.setNull(22, Types.DATE);
            if (vo.getTskEndYear() != null)
                pstmt.setInt(23, vo.getTskEndYear());
            else pstmt.setNull(23, Types.INTEGER);
            if (vo.getTskEndSem() != null)
                pstmt.setString(24, vo.getTskEndSem());
            else pstmt.setString(24, null);
            if (vo.getTskEndTrim() != null)
                pstmt.setString(25, vo.getTskEndTrim());
            else pstmt.setString(25, null);
            if (vo.getTskEndMonthNum() != null)
                pstmt.setInt(26, vo.getTskEndMonthNum());
            else pstmt.setNull(26, Types.INTEGER);
            if (vo.getTskEndMonth() != null)
                pstmt.setString(27, vo.getTskEndMonth());
            else pstmt.setString(27, null);
            if (vo.getTskEndWeekDay() != null)
                pstmt.setString(28, vo.getTskEndWeekDay());
            else pstmt.setString(28, null);
            if (vo.getTskEndDay() != null)
                pstmt.setInt(29, vo.getTskEndDay());
            else pstmt.setNull(29, Types.INTEGER);
            if (vo.getTskEndHour() != null)
                pstmt.setInt(30, vo.getTskEndHour());
            else pstmt.setNull(30, Types.INTEGER);
            if (vo.getTskEndMin() != null)
                pstmt.setInt(31, vo.getTskEndMin());
            else pstmt.setNull(31, Types.INTEGER);
            if (vo.getTskEndSec() != null)
                pstmt.setInt(32, vo.getTskEndSec());
            else pstmt.setNull(32, Types.INTEGER);
            if (vo.getTskActiveId() != null)
                pstmt.setInt(33, vo.getTskActiveId());
            else pstmt.setNull(33, Types.INTEGER);
            // The update binds TSK_ACTIVE directly; the insert wraps the same value in a null
            // check that has the same result.
            pstmt.setString(34, vo.getTskActive());
            if (vo.getTskMaxDuration() != null)
                pstmt.setInt(35, vo.getTskMaxDuration());
            else pstmt.setNull(35, Types.INTEGER);
            if (vo.getTskAlertDuration() != null)
                pstmt.setInt(36, vo.getTskAlertDuration());
            else pstmt.setNull(36, Types.INTEGER);
            // In the update these two status ids and the acquiring user go straight to setString,
            // whereas the insert binds a null id with setNull.
            pstmt.setString(37, vo.getTskStatusId());
            pstmt.setString(38, vo.getTskDurStatusId());
            pstmt.setString(39, vo.getTskAcqUser());
            if (vo.getPoolId() != null)
                pstmt.setInt(40, vo.getPoolId());
            else pstmt.setNull(40, Types.INTEGER);
            if (vo.getProTskTime() != null)
                pstmt.setInt(41, vo.getProTskTime().intValue());
            else pstmt.setNull(41, Types.INTEGER);
            if (vo.getProTskSpendTime() != null)
                pstmt.setInt(42, vo.getProTskSpendTime().intValue());
            else pstmt.setNull(42, Types.INTEGER);
            if (vo.getProTskEfectiveTime() != null)
                pstmt.setInt(43, vo.getProTskEfectiveTime().intValue());
            else pstmt.setNull(43, Types.INTEGER);
            if (vo.getProTskInactiveTime() != null)
                pstmt.setInt(44, vo.getProTskInactiveTime().intValue());
            else pstmt.setNull(44, Types.INTEGER);
            if (vo.getProPriorityId() != null)
                pstmt.setInt(45, vo.getProPriorityId());
            else pstmt.setNull(45, Types.INTEGER);
            if (vo.getProPriority() != null)
                pstmt.setString(46, vo.getProPriority());
            else pstmt.setString(46, null);
            if (vo.getProCreateDate() != null)
                pstmt.setTimestamp(47, new Timestamp(vo.getProCreateDate().getTime()));
            else pstmt.setNull(47, Types.DATE);
            if (vo.getProCreateYear() != null)
                pstmt.setInt(48, vo.getProCreateYear());
            else pstmt.setNull(48, Types.INTEGER);
            if (vo.getProCreateSem() != null)
                pstmt.setString(49, vo.getProCreateSem());
            else pstmt.setString(49, null);
            if (vo.getProCreateTrim() != null)
                pstmt.setString(50, vo.getProCreateTrim());
            else pstmt.setString(50, null);
            if (vo.getProCreateMonthNum() != null)
                pstmt.setInt(51, vo.getProCreateMonthNum());
            else pstmt.setNull(51, Types.INTEGER);
            if (vo.getProCreateMonth() != null)
                pstmt.setString(52, vo.getProCreateMonth());
            else pstmt.setString(52, null);
            if (vo.getProCreateWeekDay() != null)
                pstmt.setString(53, vo.getProCreateWeekDay());
            else pstmt.setString(53, null);
            if (vo.getProCreateDay() != null)
                pstmt.setInt(54, vo.getProCreateDay());
            else pstmt.setNull(54, Types.INTEGER);
            if (vo.getProCreateHour() != null)
                pstmt.setInt(55, vo.getProCreateHour());
            else pstmt.setNull(55, Types.INTEGER);
            if (vo.getProCreateMin() != null)
                pstmt.setInt(56, vo.getProCreateMin());
            else pstmt.setNull(56, Types.INTEGER);
            if (vo.getProCreateSec() != null)
                pstmt.setInt(57, vo.getProCreateSec());
            else pstmt.setNull(57, Types.INTEGER);
            // Custom string columns are bound exactly as in the insert, at positions 58 to 67.
            pstmt.setString(58, vo.getCustStrCol1());
            pstmt.setString(59, vo.getCustStrCol2());
            pstmt.setString(60, vo.getCustStrCol3());
            pstmt.setString(61, vo.getCustStrCol4());
            pstmt.setString(62, vo.getCustStrCol5());
            pstmt.setString(63, vo.getCustStrCol6());
            pstmt.setString(64, vo.getCustStrCol7());
            pstmt.setString(65, vo.getCustStrCol8());
            pstmt.setString(66, vo.getCustStrCol9());
            pstmt.setString(67, vo.getCustStrCol10());

            // Numeric custom columns use intValue(), so whatever numeric type the VO returns is
            // reduced to an int before binding.
            if (vo.getCustNumCol1() != null)
                pstmt.setInt(68, vo.getCustNumCol1().intValue());
            else pstmt.setNull(68, Types.INTEGER);

            if (vo.getCustNumCol2() != null)
                pstmt.setInt(69, vo.getCustNumCol2().intValue());
            else pstmt.setNull(69, Types.INTEGER);

            if (vo.getCustNumCol3() != null)
                pstmt.setInt(70, vo.getCustNumCol3().intValue());
            else pstmt.setNull(70, Types.INTEGER);

            if (vo.getCustNumCol4() != null)
                pstmt.setInt(71, vo.getCustNumCol4().intValue());
            else pstmt.setNull(71, Types.INTEGER);

            if (vo.getCustNumCol5() != null)
                pstmt.setInt(72, vo.getCustNumCol5().intValue());
            else pstmt.setNull(72, Types.INTEGER);

            // Every update restamps the registration date with the current time, overwriting the
            // value the VO had, both on the VO and in the row.
            vo.setRegDate(new Date());
            pstmt.setTimestamp(73, new Timestamp(vo.getRegDate().getTime()));

            // As in the insert, the execution result and the affected row count are not checked,
            // so an update that matches no row completes silently.
            pstmt.execute();

        } catch (SQLException e) {
            // Carries the statement text so the failing update can be identified in the
            // DAOException.
            throw new com.st.db.dataAccess.DAOException(e, pstmt.toString());
        } finally {
            try {
                // Closing in finally releases the statement on both the success path and the error
                // path.
                pstmt.close();
            } catch (SQLException ee) {
                throw new com.st.db.dataAccess.DAOException(ee);
            }
        }
    }

    /**
     * deleteDwProTask
     * Elimina el registro de la tabla.
     * @param conn DBConnection activa
     * @param vo DwProTaskVo
     * @throws DAOException Error en la base de datos
     */
    private void deleteDwProTask(com.st.db.dataAccess.DBConnection conn, DwProTaskVo vo) throws com.st.db.dataAccess.DAOException {

        // Same lifecycle as the insert and update helpers, but only one parameter is bound.
        PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn),
                                                  SQL_DELETE,
                                                  true);

            // The id is unboxed for setInt, so the VO must hold a non-null id; a null throws
            // NullPointerException before any SQL runs and escapes without being wrapped in
            // DAOException.
            pstmt.setInt(1, vo.getDwProTskId());
            // As with the writes, the number of deleted rows is not checked; deleting an id that
            // does not exist completes without error.
            pstmt.execute();
        } catch (SQLException e) {
            // Carries the statement text so the failing delete can be identified in the
            // DAOException.
            throw new com.st.db.dataAccess.DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ee) {
                throw new com.st.db.dataAccess.DAOException(ee);
            }
        }
    }

    /**
     * getDwProTaskVo
     * Obtiene un VO de la tabla, o null si no existe.
     * @param conn DBConnection activa
     * @param DW_PRO_TSK_ID
     * @return vo DwProTaskVo
     * @throws DAOException Error de acceso
     */
    public DwProTaskVo getDwProTaskVo(com.st.db.dataAccess.DBConnection conn, Integer DW_PRO_TSK_ID) throws com.st.db.dataAccess.DAOException {

        // Stays null unless a row is found, which is how the method reports a missing id.
        DwProTaskVo vo = null;

        PreparedStatement pstmt = null;
        // Not closed explicitly; by the JDBC rules, closing the statement in the finally block
        // also closes its current ResultSet.
        ResultSet rs = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn),
                                                  SQL_FINDBYPRIMARYKEY,
                                                  true);

            // The id is unboxed, so a null id throws NullPointerException before the query runs.
            pstmt.setInt(1, DW_PRO_TSK_ID.intValue());
            rs = pstmt.executeQuery();

            // Only the first row is mapped. Any further rows, which the primary-key query is not
            // expected to return, are ignored.
            if (rs.next()) {
                // Mapping goes through the overridable createDwProTaskVo, so a subclass that
                // extends the mapping is used for lookups as well.
                vo = createDwProTaskVo(conn, rs);
            }
        } catch (SQLException e) {
            // Carries the statement text so the failing query can be identified in the
            // DAOException.
            throw new com.st.db.dataAccess.DAOException(e, pstmt.toString());
        } finally {
            try {
                // Closing the statement here also releases the ResultSet that was read above.
                pstmt.close();
            } catch (SQLException ee) {
                throw new com.st.db.dataAccess.DAOException(ee);
            }
        }

        // Returns null when no row matched the id, so callers must check the result before using
        // it.
        return vo;
    }

    /**
     * createDwProTaskVo
     * Crea el VO de un ResultSet con registros de la tabla.
     * @param conn DBConnection activa
     * @param rs ResultSet
     * @return vo DwProTaskVo
     * @throws DAOException Error de acceso
     */
    protected DwProTaskVo createDwProTaskVo(com.st.db.dataAccess.DBConnection conn, ResultSet rs) throws com.st.db.dataAccess.DAOException, SQLException {

        // Builds a new VO from the ResultSet's current row; the caller must already have moved to
        // a row with next(), and the cursor is not moved here.
        DwProTaskVo vo = new DwProTaskVo();

        // getString is checked before getInt because getInt returns 0 for SQL NULL; the check
        // leaves the VO field null instead of storing a false 0.
        if (rs.getString("DW_PRO_TSK_ID") != null)
            vo.setDwProTskId(rs.getInt("DW_PRO_TSK_ID"));
        // The key is rebuilt from the three ids rather than read from a column. Because getInt
        // turns NULL into 0, ENV_ID 3, PRO_ID 12 and a NULL TSK_ID give "3_12_0".
        vo.setCodProTskKey(rs.getInt("ENV_ID")+"_"+rs.getInt("PRO_ID")+"_"+rs.getInt("TSK_ID"));
        if (rs.getString("ENV_ID") != null)
            vo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("PRO_ID") != null)
            vo.setProId(rs.getInt("PRO_ID"));
        if (rs.getString("TSK_ID") != null)
            vo.setTskId(rs.getInt("TSK_ID"));
        if (rs.getString("PRO_INST_ID") != null)
            vo.setProInstId(rs.getInt("PRO_INST_ID"));
        if (rs.getString("PRO_TSK_ID") != null)
            vo.setProTskId(rs.getInt("PRO_TSK_ID"));
        // Strings and timestamps need no guard: getString and getTimestamp return null for SQL
        // NULL, so the VO field simply stays null.
        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));
        vo.setTskDurStatus(rs.getString("TSK_DUR_STATUS"));
        vo.setTskStatus(rs.getString("TSK_STATUS"));
        vo.setTskCreateDate(rs.getTimestamp("TSK_CREATE_DATE"));
        // In this overload every integer and optional string column is guarded, so each field left
        // null on a new VO matches a NULL column.
        if (rs.getString("TSK_CREATE_YEAR") != null)
            vo.setTskCreateYear(rs.getInt("TSK_CREATE_YEAR"));
        if (rs.getString("TSK_CREATE_SEM") != null)
            vo.setTskCreateSem(rs.getString("TSK_CREATE_SEM"));
        if (rs.getString("TSK_CREATE_TRIM") != null)
            vo.setTskCreateTrim(rs.getString("TSK_CREATE_TRIM"));
        if (rs.getString("TSK_CREATE_MONTH_NUM") != null)
            vo.setTskCreateMonthNum(rs.getInt("TSK_CREATE_MONTH_NUM"));
        if (rs.getString("TSK_CREATE_MONTH") != null)
            vo.setTskCreateMonth(rs.getString("TSK_CREATE_MONTH"));
        if (rs.getString("TSK_CREATE_WEEK_DAY") != null)
            vo.setTskCreateWeekDay(rs.getString("TSK_CREATE_WEEK_DAY"));
        if (rs.getString("TSK_CREATE_DAY") != null)
            vo.setTskCreateDay(rs.getInt("TSK_CREATE_DAY"));
        if (rs.getString("TSK_CREATE_HOUR") != null)
            vo.setTskCreateHour(rs.getInt("TSK_CREATE_HOUR"));
        if (rs.getString("TSK_CREATE_MIN") != null)
            vo.setTskCreateMin(rs.getInt("TSK_CREATE_MIN"));
        if (rs.getString("TSK_CREATE_SEC") != null)
            vo.setTskCreateSec(rs.getInt("TSK_CREATE_SEC"));
        vo.setTskEndDate(rs.getTimestamp("TSK_END_DATE"));
        if (rs.getString("TSK_END_YEAR") != null)
            vo.setTskEndYear(rs.getInt("TSK_END_YEAR"));
        if (rs.getString("TSK_END_SEM") != null)
            vo.setTskEndSem(rs.getString("TSK_END_SEM"));
        if (rs.getString("TSK_END_TRIM") != null)
            vo.setTskEndTrim(rs.getString("TSK_END_TRIM"));
        if (rs.getString("TSK_END_MONTH_NUM") != null)
            vo.setTskEndMonthNum(rs.getInt("TSK_END_MONTH_NUM"));
        if (rs.getString("TSK_END_MONTH") != null)
            vo.setTskEndMonth(rs.getString("TSK_END_MONTH"));
        if (rs.getString("TSK_END_WEEK_DAY") != null)
            vo.setTskEndWeekDay(rs.getString("TSK_END_WEEK_DAY"));
        if (rs.getString("TSK_END_DAY") != null)
            vo.setTskEndDay(rs.getInt("TSK_END_DAY"));
        if (rs.getString("TSK_END_HOUR") != null)
            vo.setTskEndHour(rs.getInt("TSK_END_HOUR"));
        if (rs.getString("TSK_END_MIN") != null)
            vo.setTskEndMin(rs.getInt("TSK_END_MIN"));
        if (rs.getString("TSK_END_SEC") != null)
            vo.setTskEndSec(rs.getInt("TSK_END_SEC"));
        if (rs.getString("TSK_ACTIVE_ID") != null)
            vo.setTskActiveId(rs.getInt("TSK_ACTIVE_ID"));
        // TSK_ACTIVE and the status and user strings below are copied directly, and null is kept
        // as null.
        vo.setTskActive(rs.getString("TSK_ACTIVE"));
        if (rs.getString("TSK_MAX_DURATION") != null)
            vo.setTskMaxDuration(rs.getInt("TSK_MAX_DURATION"));
        if (rs.getString("TSK_ALERT_DURATION") != null)
            vo.setTskAlertDuration(rs.getInt("TSK_ALERT_DURATION"));
        vo.setTskStatusId(rs.getString("TSK_STATUS_ID"));
        vo.setTskDurStatusId(rs.getString("TSK_DUR_STATUS_ID"));
        vo.setTskAcqUser(rs.getString("TSK_ACQ_USER"));
        if (rs.getString("POOL_ID") != null)
            vo.setPoolId(rs.getInt("POOL_ID"));
        // The time columns are read as integers and widened to double, so the VO gets whole
        // numbers even if the column stores decimals.
        if (rs.getString("PRO_TSK_TIME") != null)
            vo.setProTskTime((double) rs.getInt("PRO_TSK_TIME"));
        if (rs.getString("PRO_TSK_SPEND_TIME") != null)
            vo.setProTskSpendTime((double) rs.getInt("PRO_TSK_SPEND_TIME"));
        if (rs.getString("PRO_TSK_EFECTIVE_TIME") != null)
            vo.setProTskEfectiveTime((double) rs.getInt("PRO_TSK_EFECTIVE_TIME"));
        if (rs.getString("PRO_TSK_INACTIVE_TIME") != null)
            vo.setProTskInactiveTime((double) rs.getInt("PRO_TSK_INACTIVE_TIME"));
        if (rs.getString("PRO_PRIORITY_ID") != null)
            vo.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
        vo.setProPriority(rs.getString("PRO_PRIORITY"));
        // Guarded only for consistency with the other columns; getTimestamp would return null for
        // a NULL column anyway.
        if (rs.getString("PRO_CREATE_DATE") != null)
            vo.setProCreateDate(rs.getTimestamp("PRO_CREATE_DATE"));
        if (rs.getString("PRO_CREATE_YEAR") != null)
            vo.setProCreateYear(rs.getInt("PRO_CREATE_YEAR"));
        if (rs.getString("PRO_CREATE_SEM") != null)
            vo.setProCreateSem(rs.getString("PRO_CREATE_SEM"));
        if (rs.getString("PRO_CREATE_TRIM") != null)
            vo.setProCreateTrim(rs.getString("PRO_CREATE_TRIM"));
        if (rs.getString("PRO_CREATE_MONTH_NUM") != null)
            vo.setProCreateMonthNum(rs.getInt("PRO_CREATE_MONTH_NUM"));
        if (rs.getString("PRO_CREATE_MONTH") != null)
            vo.setProCreateMonth(rs.getString("PRO_CREATE_MONTH"));
        if (rs.getString("PRO_CREATE_WEEK_DAY") != null)
            vo.setProCreateWeekDay(rs.getString("PRO_CREATE_WEEK_DAY"));
        if (rs.getString("PRO_CREATE_DAY") != null)
            vo.setProCreateDay(rs.getInt("PRO_CREATE_DAY"));
        if (rs.getString("PRO_CREATE_HOUR") != null)
            vo.setProCreateHour(rs.getInt("PRO_CREATE_HOUR"));
        if (rs.getString("PRO_CREATE_MIN") != null)
            vo.setProCreateMin(rs.getInt("PRO_CREATE_MIN"));
        if (rs.getString("PRO_CREATE_SEC") != null)
            vo.setProCreateSec(rs.getInt("PRO_CREATE_SEC"));
        // Custom strings are only set when present. On a new VO the result is the same as copying
        // them directly.
        if (rs.getString("CUST_STR_COL_1") != null)
            vo.setCustStrCol1(rs.getString("CUST_STR_COL_1"));
        if (rs.getString("CUST_STR_COL_2") != null)
            vo.setCustStrCol2(rs.getString("CUST_STR_COL_2"));
        if (rs.getString("CUST_STR_COL_3") != null)
            vo.setCustStrCol3(rs.getString("CUST_STR_COL_3"));
        if (rs.getString("CUST_STR_COL_4") != null)
            vo.setCustStrCol4(rs.getString("CUST_STR_COL_4"));
        if (rs.getString("CUST_STR_COL_5") != null)
            vo.setCustStrCol5(rs.getString("CUST_STR_COL_5"));
        if (rs.getString("CUST_STR_COL_6") != null)
            vo.setCustStrCol6(rs.getString("CUST_STR_COL_6"));
        if (rs.getString("CUST_STR_COL_7") != null)
            vo.setCustStrCol7(rs.getString("CUST_STR_COL_7"));
        if (rs.getString("CUST_STR_COL_8") != null)
            vo.setCustStrCol8(rs.getString("CUST_STR_COL_8"));
        if (rs.getString("CUST_STR_COL_9") != null)
            vo.setCustStrCol9(rs.getString("CUST_STR_COL_9"));
        if (rs.getString("CUST_STR_COL_10") != null)
            vo.setCustStrCol10(rs.getString("CUST_STR_COL_10"));
        // The number is parsed from the column's text, so it must render as a plain integer such
        // as "42"; text such as "42.0" or an out-of-range value makes Integer.valueOf throw
        // NumberFormatException.
        if (rs.getString("CUST_NUM_COL_1") != null)
            vo.setCustNumCol1(Integer.valueOf(rs.getString("CUST_NUM_COL_1")));
        if (rs.getString("CUST_NUM_COL_2") != null)
            vo.setCustNumCol2(Integer.valueOf(rs.getString("CUST_NUM_COL_2")));
        if (rs.getString("CUST_NUM_COL_3") != null)
            vo.setCustNumCol3(Integer.valueOf(rs.getString("CUST_NUM_COL_3")));
        if (rs.getString("CUST_NUM_COL_4") != null)
            vo.setCustNumCol4(Integer.valueOf(rs.getString("CUST_NUM_COL_4")));
        if (rs.getString("CUST_NUM_COL_5") != null)
            vo.setCustNumCol5(Integer.valueOf(rs.getString("CUST_NUM_COL_5")));
        // The registration date written by insert or update is read back here and can be null if
        // the column is NULL.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * createDwProTaskVo
     * Rellena el VO indicado con un registro del ResultSet.
     * @param rs ResultSet
     * @param vo DwProTaskVo
     * @throws DAOException Error de acceso
     */
    protected void createDwProTaskVo(ResultSet rs, DwProTaskVo vo) throws com.st.db.dataAccess.DAOException, SQLException {
        // Fills a VO the caller supplies instead of creating one. Guarded columns that are NULL
        // leave the VO's existing value in place, while unguarded ones overwrite it.
        if (rs.getString("DW_PRO_TSK_ID") != null)
            vo.setDwProTskId(rs.getInt("DW_PRO_TSK_ID"));
        // Built the same way as in the other overload, so NULL ids appear as 0 inside the key and
        // the stored key column is not consulted.
        vo.setCodProTskKey(rs.getInt("ENV_ID")+"_"+rs.getInt("PRO_ID")+"_"+rs.getInt("TSK_ID"));
        if (rs.getString("ENV_ID") != null)
            vo.setEnvId(rs.getInt("ENV_ID"));
       if (rs.getString("PRO_ID") != null)
            vo.setProId(rs.getInt("PRO_ID"));
        if (rs.getString("TSK_ID") != null)
            vo.setTskId(rs.getInt("TSK_ID"));
        if (rs.getString("PRO_INST_ID") != null)
            vo.setProInstId(rs.getInt("PRO_INST_ID"));
        if (rs.getString("PRO_TSK_ID") != null)
            vo.setProTskId(rs.getInt("PRO_TSK_ID"));
        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));
        vo.setTskDurStatus(rs.getString("TSK_DUR_STATUS"));
        vo.setTskStatus(rs.getString("TSK_STATUS"));
        vo.setTskCreateDate(rs.getTimestamp("TSK_CREATE_DATE"));
        if (rs.getString("TSK_CREATE_YEAR") != null)
            vo.setTskCreateYear(rs.getInt("TSK_CREATE_YEAR"));
        // Unlike the other overload, these create-date strings are copied without a guard, so a
        // NULL column clears any value the VO already had.
        vo.setTskCreateSem(rs.getString("TSK_CREATE_SEM"));
        vo.setTskCreateTrim(rs.getString("TSK_CREATE_TRIM"));
        // The month number has no null guard here, so a NULL column is stored as 0 rather than
        // null or a previous value.
        vo.setTskCreateMonthNum(rs.getInt("TSK_CREATE_MONTH_NUM"));
        vo.setTskCreateMonth(rs.getString("TSK_CREATE_MONTH"));
        vo.setTskCreateWeekDay(rs.getString("TSK_CREATE_WEEK_DAY"));
        // From here the guarded pattern returns: a NULL day, hour, minute or second leaves the
        // VO's earlier value untouched.
        if (rs.getString("TSK_CREATE_DAY") != null)
            vo.setTskCreateDay(rs.getInt("TSK_CREATE_DAY"));
        if (rs.getString("TSK_CREATE_HOUR") != null)
            vo.setTskCreateHour(rs.getInt("TSK_CREATE_HOUR"));
        if (rs.getString("TSK_CREATE_MIN") != null)
            vo.setTskCreateMin(rs.getInt("TSK_CREATE_MIN"));
        if (rs.getString("TSK_CREATE_SEC") != null)
            vo.setTskCreateSec(rs.getInt("TSK_CREATE_SEC"));
        // The end date and the end-date strings below follow the same mix as the create date: they
        // are overwritten even when the column is NULL.
        vo.setTskEndDate(rs.getTimestamp("TSK_END_DATE"));
        if (rs.getString("TSK_END_YEAR") != null)
            vo.setTskEndYear(rs.getInt("TSK_END_YEAR"));
        vo.setTskEndSem(rs.getString("TSK_END_SEM"));
        vo.setTskEndTrim(rs.getString("TSK_END_TRIM"));
        // As with the create month, a NULL end month number becomes 0 because getInt is called
        // without a guard.
        vo.setTskEndMonthNum(rs.getInt("TSK_END_MONTH_NUM"));
        vo.setTskEndMonth(rs.getString("TSK_END_MONTH"));
        vo.setTskEndWeekDay(rs.getString("TSK_END_WEEK_DAY"));
        if (rs.getString("TSK_END_DAY") != null)
            vo.setTskEndDay(rs.getInt("TSK_END_DAY"));
        if (rs.getString("TSK_END_HOUR") != null)
            vo.setTskEndHour(rs.getInt("TSK_END_HOUR"));
        if (rs.getString("TSK_END_MIN") != null)
            vo.setTskEndMin(rs.getInt("TSK_END_MIN"));
        if (rs.getString("TSK_END_SEC") != null)
            vo.setTskEndSec(rs.getInt("TSK_END_SEC"));
        if (rs.getString("TSK_ACTIVE_ID") != null)
            vo.setTskActiveId(rs.getInt("TSK_ACTIVE_ID"));
        vo.setTskActive(rs.getString("TSK_ACTIVE"));
        // Durations keep their earlier VO values when the column is NULL, because of the guard.
        if (rs.getString("TSK_MAX_DURATION") != null)
            vo.setTskMaxDuration(rs.getInt("TSK_MAX_DURATION"));
        if (rs.getString("TSK_ALERT_DURATION") != null)
            vo.setTskAlertDuration(rs.getInt("TSK_ALERT_DURATION"));
        vo.setTskStatusId(rs.getString("TSK_STATUS_ID"));
        vo.setTskDurStatusId(rs.getString("TSK_DUR_STATUS_ID"));
        vo.setTskAcqUser(rs.getString("TSK_ACQ_USER"));
        if (rs.getString("POOL_ID") != null)
            vo.setPoolId(rs.getInt("POOL_ID"));
        // Read as integers and widened to double, exactly as in the other overload.
        if (rs.getString("PRO_TSK_TIME") != null)
            vo.setProTskTime((double) rs.getInt("PRO_TSK_TIME"));
        if (rs.getString("PRO_TSK_SPEND_TIME") != null)
            vo.setProTskSpendTime((double) rs.getInt("PRO_TSK_SPEND_TIME"));
        if (rs.getString("PRO_TSK_EFECTIVE_TIME") != null)
            vo.setProTskEfectiveTime((double) rs.getInt("PRO_TSK_EFECTIVE_TIME"));
        if (rs.getString("PRO_TSK_INACTIVE_TIME") != null)
            vo.setProTskInactiveTime((double) rs.getInt("PRO_TSK_INACTIVE_TIME"));
        if (rs.getString("PRO_PRIORITY_ID") != null)
            vo.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
        vo.setProPriority(rs.getString("PRO_PRIORITY"));
        // All the process-creation fields are guarded, so a reused VO keeps its earlier values
        // wherever this row has NULLs.
        if (rs.getString("PRO_CREATE_DATE") != null)
            vo.setProCreateDate(rs.getTimestamp("PRO_CREATE_DATE"));
        if (rs.getString("PRO_CREATE_YEAR") != null)
            vo.setProCreateYear(rs.getInt("PRO_CREATE_YEAR"));
        if (rs.getString("PRO_CREATE_SEM") != null)
            vo.setProCreateSem(rs.getString("PRO_CREATE_SEM"));
        if (rs.getString("PRO_CREATE_TRIM") != null)
            vo.setProCreateTrim(rs.getString("PRO_CREATE_TRIM"));
        if (rs.getString("PRO_CREATE_MONTH_NUM") != null)
            vo.setProCreateMonthNum(rs.getInt("PRO_CREATE_MONTH_NUM"));
        if (rs.getString("PRO_CREATE_MONTH") != null)
            vo.setProCreateMonth(rs.getString("PRO_CREATE_MONTH"));
        if (rs.getString("PRO_CREATE_WEEK_DAY") != null)
            vo.setProCreateWeekDay(rs.getString("PRO_CREATE_WEEK_DAY"));
        if (rs.getString("PRO_CREATE_DAY") != null)
            vo.setProCreateDay(rs.getInt("PRO_CREATE_DAY"));
        if (rs.getString("PRO_CREATE_HOUR") != null)
            vo.setProCreateHour(rs.getInt("PRO_CREATE_HOUR"));
        if (rs.getString("PRO_CREATE_MIN") != null)
            vo.setProCreateMin(rs.getInt("PRO_CREATE_MIN"));
        if (rs.getString("PRO_CREATE_SEC") != null)
            vo.setProCreateSec(rs.getInt("PRO_CREATE_SEC"));
        // Custom strings are guarded too; a NULL column keeps whatever the VO held before instead
        // of clearing it.
        if (rs.getString("CUST_STR_COL_1") != null)
            vo.setCustStrCol1(rs.getString("CUST_STR_COL_1"));
        if (rs.getString("CUST_STR_COL_2") != null)
            vo.setCustStrCol2(rs.getString("CUST_STR_COL_2"));
        if (rs.getString("CUST_STR_COL_3") != null)
            vo.setCustStrCol3(rs.getString("CUST_STR_COL_3"));
        if (rs.getString("CUST_STR_COL_4") != null)
            vo.setCustStrCol4(rs.getString("CUST_STR_COL_4"));
        if (rs.getString("CUST_STR_COL_5") != null)
            vo.setCustStrCol5(rs.getString("CUST_STR_COL_5"));
        if (rs.getString("CUST_STR_COL_6") != null)
            vo.setCustStrCol6(rs.getString("CUST_STR_COL_6"));
        if (rs.getString("CUST_STR_COL_7") != null)
            vo.setCustStrCol7(rs.getString("CUST_STR_COL_7"));
        if (rs.getString("CUST_STR_COL_8") != null)
            vo.setCustStrCol8(rs.getString("CUST_STR_COL_8"));
        if (rs.getString("CUST_STR_COL_9") != null)
            vo.setCustStrCol9(rs.getString("CUST_STR_COL_9"));
        if (rs.getString("CUST_STR_COL_10") != null)
            vo.setCustStrCol10(rs.getString("CUST_STR_COL_10"));
        // Parsed from text with Integer.valueOf, so a column whose text is not a plain integer
        // throws NumberFormatException.
        if (rs.getString("CUST_NUM_COL_1") != null)
            vo.setCustNumCol1(Integer.valueOf(rs.getString("CUST_NUM_COL_1")));
        if (rs.getString("CUST_NUM_COL_2") != null)
            vo.setCustNumCol2(Integer.valueOf(rs.getString("CUST_NUM_COL_2")));
        if (rs.getString("CUST_NUM_COL_3") != null)
            vo.setCustNumCol3(Integer.valueOf(rs.getString("CUST_NUM_COL_3")));
        if (rs.getString("CUST_NUM_COL_4") != null)
            vo.setCustNumCol4(Integer.valueOf(rs.getString("CUST_NUM_COL_4")));
        if (rs.getString("CUST_NUM_COL_5") != null)
            vo.setCustNumCol5(Integer.valueOf(rs.getString("CUST_NUM_COL_5")));
        // Always overwritten, so a NULL REG_DATE clears any registration date the VO carried in.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }    
}
