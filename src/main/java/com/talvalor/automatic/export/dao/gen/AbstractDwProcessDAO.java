/*
 * Moves a DwProcessVo between Java and one database row, in both directions. The SQL for create,
 * find-by-key, update and delete is read once from a message bundle into static constants.
 * synchronizeDB reads the Vo's sync-type code and chooses insert, update or delete, and it calls
 * the subclass hook synchronizeChilds between the write of the Vo itself and its delete.
 * insertProcess and updateProcess bind parameter positions 1 to 85 in the same column order,
 * ending with the registration timestamp. getDwProcessVo runs the key query and hands the row to
 * createDwProcessVo, which copies columns into the Vo by column name, as its overload does for an
 * existing Vo.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.DwProcessVo;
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
 * Data Access Object base class for the DwProcessVo
 */
public abstract class AbstractDwProcessDAO extends ConnectionDAO
{

   /**
    * The SQL constants below are initialized from this bundle when the class loads, and static
    * initializers run in textual order, so this field must stay above them; declared after them,
    * it would still be null when they call getString and class loading would fail with a
    * NullPointerException.
    */
   private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.DwProcessDAO");

   /**
    * Insert a single record using this SQL statement.
    */
   protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

   /**
    * Find a single record by primary key using this SQL statement.
    */
   protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

   /**
    * Update a single record using this SQL statement.
    */
   protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

   /**
    * Delete a single record using this SQL statement.
    */
   protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

   /**
    * Synchronize all objects in the VO hierarchy with the database.
    * Note that the Vo being passed as an input parameter could be
    * part of a Vo hierarchy. For example, it can have a parent
    * Vo and child Vos.
    */
   public void synchronizeDB( DBConnection con, DwProcessVo vo ) throws DAOException
   {
      // Synchronize itself first.
      // ------------------------------------------------------------------------
      // If this Vo is marked for insertion (1), then insert it.
      // ------------------------------------------------------------------------
      if ( vo.getEntitySyncType() == 1 )
      {
         // Code 1 inserts the Vo as a new row; the insert also overwrites the Vo's registration
         // date with the current time, so the Vo passed in is changed as well as written.
         insertProcess(con, vo);
      }
      // ------------------------------------------------------------------------
      // If this Vo is marked for update (3), then update it.
      // ------------------------------------------------------------------------
      else if ( vo.getEntitySyncType() == 3 )
      {
         // Code 3 rewrites the mapped columns from the Vo's current values; like the insert, it
         // refreshes the Vo's registration date before binding.
         updateProcess(con, vo);
      }

      // ------------------------------------------------------------------------
      // Synchronize all child multivalued associations with the database.
      // ------------------------------------------------------------------------
      synchronizeChilds(con, vo);

      // ------------------------------------------------------------------------
      // After all references of this objects have been deleted, then delete it (5).
      // ------------------------------------------------------------------------
      if ( vo.getEntitySyncType() == 5 )
      {
         // The delete runs only after synchronizeChilds, so child associations are handled while
         // the parent row still exists; codes other than 1, 3 and 5, such as 0, write nothing for
         // the Vo itself but still synchronize its children.
         deleteProcess(con, vo);
      }

      // Resetting the code to 0 marks the Vo as matching the database, so a second synchronizeDB
      // call on the same object writes nothing for it; if any step above throws, this line is not
      // reached and the original code stays on the Vo.
      vo.setEntitySyncType(0);
   }


   /**
    * Subclasses write the Vo's multivalued child associations here; it is called after any insert
    * or update and before any delete, while the Vo still holds its original sync code, so an
    * implementation can read that code to decide what to do.
    */
   protected abstract void synchronizeChilds( DBConnection con, DwProcessVo vo ) throws DAOException;

   /**
    * This method inserts a single record in the database table.
    * @param con the database connection.
    * @param vo the value object.
    * @throws DAOException if error occurs during the insertion.
    */
   private void insertProcess( DBConnection con, DwProcessVo vo ) throws DAOException
   {
      // Declared outside the try so the finally block can reach it to close it after either
      // outcome.
      PreparedStatement ps = null;

      try
      {
         // Parameters are bound by position, so index n must match the n-th placeholder in
         // SQL_CREATE; nullable Integer fields are checked first because setInt takes a primitive
         // int and unboxing a null Integer would throw NullPointerException instead of storing
         // NULL.
         ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
         // The primary key is bound from the Vo like any other column, so its value comes from the
         // caller; when getDwProId returns null, NULL is sent for it.
         if(vo.getDwProId()!=null)
                ps.setInt(1, vo.getDwProId());
         else
                ps.setNull(1, Types.INTEGER);
         if(vo.getEnvId()!=null)
                ps.setInt(2, vo.getEnvId());
         else
                ps.setNull(2, Types.INTEGER);
         if(vo.getProId()!=null)
                ps.setInt(3, vo.getProId());
         else
                ps.setNull(3, Types.INTEGER);
         if(vo.getProInstId()!=null)
                ps.setInt(4, vo.getProInstId());
         else
                ps.setNull(4, Types.INTEGER);
         // A java.util.Date becomes a Timestamp through its epoch milliseconds, which keeps the
         // time of day; for example a Date holding 90061000 ms is bound as a Timestamp of that
         // same instant rather than being cut to a day.
         if(vo.getProCreateDate()!=null)
             ps.setTimestamp(5,
                  new java.sql.Timestamp(vo.getProCreateDate().getTime()));
            else
                ps.setNull(5, Types.DATE);
         if(vo.getProCreateYear()!=null)
                ps.setInt(6, vo.getProCreateYear());
         else
                ps.setNull(6, Types.INTEGER);
         if(vo.getProCreateSem()!=null)
                ps.setString(7, vo.getProCreateSem());
         if(vo.getProCreateTrim()!=null)
                ps.setString(8, vo.getProCreateTrim());
         if(vo.getProCreateMonthNum()!=null)
                ps.setInt(9, vo.getProCreateMonthNum());
         if(vo.getProCreateMonth()!=null)
                ps.setString(10, vo.getProCreateMonth());
         if(vo.getProCreateWeekDay()!=null)
                ps.setString(11, vo.getProCreateWeekDay());
         if(vo.getProCreateDay()!=null)
                ps.setInt(12, vo.getProCreateDay());
         else
                ps.setNull(12, Types.INTEGER);
         if(vo.getProCreateHour()!=null)
                ps.setInt(13, vo.getProCreateHour());
         else
                ps.setNull(13, Types.INTEGER);
         if(vo.getProCreateMin()!=null)
                ps.setInt(14, vo.getProCreateMin());
         else
                ps.setNull(14, Types.INTEGER);
         if(vo.getProCreateSec()!=null)
                ps.setInt(15, vo.getProCreateSec());
         else
                ps.setNull(15, Types.INTEGER);
         // The end-date breakdown at positions 16 to 26 has the same eleven slots as the creation
         // breakdown at 5 to 15: full date, year, sem, trim, month number, month, weekday, day,
         // hour, minute and second, in that order.
         if(vo.getProEndDate()!=null)
             ps.setTimestamp(16,
                  new java.sql.Timestamp(vo.getProEndDate().getTime()));
            else
                ps.setNull(16, Types.DATE);
         if(vo.getProEndYear()!=null)
                ps.setInt(17, vo.getProEndYear());
         else
                ps.setNull(17, Types.INTEGER);
         if(vo.getProEndSem()!=null)
                ps.setString(18, vo.getProEndSem());
         else
             ps.setString(18, null);
         if(vo.getProEndTrim()!=null)
                ps.setString(19, vo.getProEndTrim());
         else
             ps.setString(19, null);
         if(vo.getProEndMonthNum()!=null)
                ps.setInt(20, vo.getProEndMonthNum());
         else
                ps.setNull(20, Types.INTEGER);
         if(vo.getProEndMonth()!=null)
                ps.setString(21, vo.getProEndMonth());
         else
             ps.setString(21, null);
         if(vo.getProEndWeekDay()!=null)
                ps.setString(22, vo.getProEndWeekDay());
         else
             ps.setString(22, null);
         if(vo.getProEndDay()!=null)
                ps.setInt(23, vo.getProEndDay());
         else
                ps.setNull(23, Types.INTEGER);
         if(vo.getProEndHour()!=null)
                ps.setInt(24, vo.getProEndHour());
         else
                ps.setNull(24, Types.INTEGER);
         if(vo.getProEndMin()!=null)
                ps.setInt(25, vo.getProEndMin());
         else
                ps.setNull(25, Types.INTEGER);
         if(vo.getProEndSec()!=null)
                ps.setInt(26, vo.getProEndSec());
         else
                ps.setNull(26, Types.INTEGER);
         // Positions 27 and 28 carry the estimated end and alarm instants, converted to Timestamp
         // in the same way as the other dates.
         if(vo.getProEstEndDate()!=null)
             ps.setTimestamp(27,
                  new java.sql.Timestamp(vo.getProEstEndDate().getTime()));
            else
                ps.setNull(27, Types.DATE);
         if(vo.getProEstAlarmDate()!=null)
             ps.setTimestamp(28,
                  new java.sql.Timestamp(vo.getProEstAlarmDate().getTime()));
            else
                ps.setNull(28, Types.DATE);
         // The two duration values at 29 and 30 are plain integers, with NULL sent when the Vo
         // leaves them unset.
         if(vo.getProMaxDuration()!=null)
                ps.setInt(29, vo.getProMaxDuration());
         else
                ps.setNull(29, Types.INTEGER);
         if(vo.getProAlertDuration()!=null)
                ps.setInt(30, vo.getProAlertDuration());
         else
                ps.setNull(30, Types.INTEGER);
         // String fields go to setString as they are, with no null check, since no unboxing takes
         // place for them.
         ps.setString(31, vo.getProTypeId());
         if(vo.getClaTreeId()!=null)
                ps.setInt(32, vo.getClaTreeId());
         else
                ps.setNull(32, Types.INTEGER);
         ps.setString(33, vo.getProIdent());
         ps.setString(34, vo.getProInstNamePre());
         if(vo.getProInstNameNum()!=null)
                ps.setInt(35, vo.getProInstNameNum());
         else
                ps.setNull(35, Types.INTEGER);
         ps.setString(36, vo.getProInstNamePos());
         ps.setString(37, vo.getProCreateUser());
         ps.setString(38, vo.getProEndUser());
         if(vo.getPoolId()!=null)
                ps.setInt(39, vo.getPoolId());
         else
                ps.setNull(39, Types.INTEGER);
         ps.setString(40, vo.getProLastActionUser());
         ps.setString(41, vo.getProStatusId());
         if(vo.getProStatus()!=null)
                ps.setString(42, vo.getProStatus());
         ps.setString(43, vo.getProDurStatusId());
         if(vo.getProDurStatus()!=null)
                ps.setString(44, vo.getProDurStatus());
         // The priority id is numeric and uses the usual null guard before setInt; the priority
         // text at 46 is a separate string column.
         if(vo.getProPriorityId()!=null)
            ps.setInt(45, vo.getProPriorityId());
         else
            ps.setNull(45, Types.INTEGER);
         if(vo.getProPriority()!=null)
            ps.setString(46, vo.getProPriority());
         if(vo.getProTime()!=null)
            ps.setInt(47, vo.getProTime());
         else
            ps.setNull(47, Types.INTEGER);
         if(vo.getProEndRemain()!=null)
            ps.setInt(48, vo.getProEndRemain());
         else
            ps.setNull(48, Types.INTEGER);
         if(vo.getProEstAlarmRemain()!=null)
            ps.setInt(49, vo.getProEstAlarmRemain());
         else
            ps.setNull(49, Types.INTEGER);
         if(vo.getProConsecDays()!=null)
            ps.setInt(50, vo.getProConsecDays());
         else
            ps.setNull(50, Types.INTEGER);
         // The business-entity block at positions 51 to 58 follows the same shape as the process
         // block: ids first, then identifier, instance-name prefix, number and suffix, creating
         // user and status.
         if(vo.getBusEntId()!=null)
            ps.setInt(51, vo.getBusEntId());
         else
            ps.setNull(51, Types.INTEGER);
         if(vo.getBusEntInstId()!=null)
            ps.setInt(52, vo.getBusEntInstId());
         else
            ps.setNull(52, Types.INTEGER);
         ps.setString(53, vo.getBusEntIdent());
         ps.setString(54, vo.getBusEntInstNamePre());
         if(vo.getBusEntInstNameNum()!=null)
            ps.setInt(55, vo.getBusEntInstNameNum());
         else
            ps.setNull(55, Types.INTEGER);
         ps.setString(56, vo.getBusEntInstNamePos());
         ps.setString(57, vo.getBusEntCreateUser());
         ps.setString(58, vo.getBusEntStatus());
         // Positions 59 to 69 repeat the eleven-slot date breakdown a third time, now for the
         // business entity's creation.
         if(vo.getBusEntCreateDate()!=null)
             ps.setTimestamp(59, new java.sql.Timestamp(vo.getBusEntCreateDate().getTime()));
            else
                ps.setNull(59, Types.DATE);
         if(vo.getBusEntCreateYear()!=null)
                ps.setInt(60, vo.getBusEntCreateYear());
         else
                ps.setNull(60, Types.INTEGER);
         // In this block a null string is bound through setNull with type VARCHAR, so the driver
         // receives an explicit typed NULL.
         if(vo.getBusEntCreateSem()!=null)
                ps.setString(61, vo.getBusEntCreateSem());
         else
                ps.setNull(61, Types.VARCHAR);
         if(vo.getBusEntCreateTrim()!=null)
                ps.setString(62, vo.getBusEntCreateTrim());
         else
                ps.setNull(62, Types.VARCHAR);
         if(vo.getBusEntCreateMonthNum()!=null)
                ps.setInt(63, vo.getBusEntCreateMonthNum());
         else
                ps.setNull(63, Types.INTEGER);
         if(vo.getBusEntCreateMonth()!=null)
                ps.setString(64, vo.getBusEntCreateMonth());
         else
                ps.setNull(64, Types.VARCHAR);
         if(vo.getBusEntCreateWeekDay()!=null)
                ps.setString(65, vo.getBusEntCreateWeekDay());
         else
                ps.setNull(65, Types.VARCHAR);
         if(vo.getBusEntCreateDay()!=null)
                ps.setInt(66, vo.getBusEntCreateDay());
         else
                ps.setNull(66, Types.INTEGER);
         if(vo.getBusEntCreateHour()!=null)
                ps.setInt(67, vo.getBusEntCreateHour());
         else
                ps.setNull(67, Types.INTEGER);
         if(vo.getBusEntCreateMin()!=null)
                ps.setInt(68, vo.getBusEntCreateMin());
         else
                ps.setNull(68, Types.INTEGER);
         if(vo.getBusEntCreateSec()!=null)
                ps.setInt(69, vo.getBusEntCreateSec());
         else
                ps.setNull(69, Types.INTEGER);
        // Ten custom string columns take positions 70 to 79 and five custom numeric columns take
        // 80 to 84; adding one means shifting position 85 and editing SQL_CREATE, SQL_UPDATE,
        // updateProcess and both createDwProcessVo methods together.
        ps.setString(70, vo.getCustStrCol1());
        ps.setString(71, vo.getCustStrCol2());
        ps.setString(72, vo.getCustStrCol3());
        ps.setString(73, vo.getCustStrCol4());
        ps.setString(74, vo.getCustStrCol5());
        ps.setString(75, vo.getCustStrCol6());
        ps.setString(76, vo.getCustStrCol7());
        ps.setString(77, vo.getCustStrCol8());
        ps.setString(78, vo.getCustStrCol9());
        ps.setString(79, vo.getCustStrCol10());
        if(vo.getCustNumCol1()!=null)
           ps.setInt(80, vo.getCustNumCol1());
        else
           ps.setNull(80, Types.INTEGER);
        if(vo.getCustNumCol2()!=null)
           ps.setInt(81, vo.getCustNumCol2());
        else
           ps.setNull(81, Types.INTEGER);
        if(vo.getCustNumCol3()!=null)
           ps.setInt(82, vo.getCustNumCol3());
        else
           ps.setNull(82, Types.INTEGER);
        if(vo.getCustNumCol4()!=null)
           ps.setInt(83, vo.getCustNumCol4());
        else
           ps.setNull(83, Types.INTEGER);
        if(vo.getCustNumCol5()!=null)
           ps.setInt(84, vo.getCustNumCol5());
        else
           ps.setNull(84, Types.INTEGER);
         // The registration date is set to the current time on the Vo itself before it is bound,
         // so after the call the caller's Vo holds the same instant that was written; any value
         // the caller placed there earlier is replaced.
         vo.setRegDate(new Date());
         ps.setTimestamp(85, new java.sql.Timestamp(vo.getRegDate().getTime()));

         // The statement runs only after all positions are set; any SQLException from binding or
         // from execution reaches the catch below.
         ps.execute();
      }
      catch (SQLException sqlEx)
      {
         // The SQLException is wrapped in a DAOException together with the statement's string
         // form, so callers get one checked exception type with some context about the statement.
         throw new DAOException(sqlEx, ps.toString());
      }
      finally
      {
         // Closing runs on success and on failure; a DAOException thrown from this finally block
         // replaces any exception already leaving the try, by the normal Java rules for finally.
         try
         {
            ps.close();
         }
         catch (SQLException ignore)
         {
            throw new DAOException(ignore);
         }
      }
   }

   /**
    * This method updates only one corresponded database table record which associates with this Vo is mapped.
    * @param con the database connection.
    * @param vo the value object.
    * @throws DAOException if error occurs during the updation.
    */
   private void updateProcess( DBConnection con, DwProcessVo vo ) throws DAOException
   {
      // Declared outside the try so the finally block can close it.
      PreparedStatement ps = null;

      try
      {
         // The same positions 1 to 85 are bound in the same order as in insertProcess, so
         // SQL_UPDATE's placeholders must follow that column order; the row key is bound first, at
         // position 1.
         ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
         if(vo.getDwProId()!=null)
             ps.setInt(1, vo.getDwProId());
        else
             ps.setNull(1, Types.INTEGER);
        if(vo.getEnvId()!=null)
             ps.setInt(2, vo.getEnvId());
        else
             ps.setNull(2, Types.INTEGER);
        if(vo.getProId()!=null)
             ps.setInt(3, vo.getProId());
        else
             ps.setNull(3, Types.INTEGER);
        if(vo.getProInstId()!=null)
             ps.setInt(4, vo.getProInstId());
        else
             ps.setNull(4, Types.INTEGER);
        // As in the insert, dates are converted to Timestamp through epoch milliseconds, and a
        // null date is sent as NULL of type DATE.
        if(vo.getProCreateDate()!=null)
             ps.setTimestamp(5, new java.sql.Timestamp(vo.getProCreateDate().getTime()));
        else
             ps.setNull(5, Types.DATE);
        if(vo.getProCreateYear()!=null)
             ps.setInt(6, vo.getProCreateYear());
        else
             ps.setNull(6, Types.INTEGER);
        if(vo.getProCreateSem()!=null)
             ps.setString(7, vo.getProCreateSem());
        if(vo.getProCreateTrim()!=null)
             ps.setString(8, vo.getProCreateTrim());
        if(vo.getProCreateMonthNum()!=null)
             ps.setInt(9, vo.getProCreateMonthNum());
        if(vo.getProCreateMonth()!=null)
             ps.setString(10, vo.getProCreateMonth());
        if(vo.getProCreateWeekDay()!=null)
             ps.setString(11, vo.getProCreateWeekDay());
        if(vo.getProCreateDay()!=null)
             ps.setInt(12, vo.getProCreateDay());
        else
             ps.setNull(12, Types.INTEGER);
        if(vo.getProCreateHour()!=null)
             ps.setInt(13, vo.getProCreateHour());
        else
             ps.setNull(13, Types.INTEGER);
        if(vo.getProCreateMin()!=null)
             ps.setInt(14, vo.getProCreateMin());
        else
             ps.setNull(14, Types.INTEGER);
        if(vo.getProCreateSec()!=null)
             ps.setInt(15, vo.getProCreateSec());
        else
             ps.setNull(15, Types.INTEGER);
        // The end-date breakdown again occupies positions 16 to 26, matching the eleven creation
        // slots at 5 to 15.
        if(vo.getProEndDate()!=null)
             ps.setTimestamp(16, new java.sql.Timestamp(vo.getProEndDate().getTime()));
        else
             ps.setNull(16, Types.DATE);
        if(vo.getProEndYear()!=null)
             ps.setInt(17, vo.getProEndYear());
        else
             ps.setNull(17, Types.INTEGER);
        if(vo.getProEndSem()!=null)
             ps.setString(18, vo.getProEndSem());
        if(vo.getProEndTrim()!=null)
             ps.setString(19, vo.getProEndTrim());
        if(vo.getProEndMonthNum()!=null)
             ps.setInt(20, vo.getProEndMonthNum());
        else
             ps.setNull(20, Types.INTEGER);
        if(vo.getProEndMonth()!=null)
             ps.setString(21, vo.getProEndMonth());
        if(vo.getProEndWeekDay()!=null)
             ps.setString(22, vo.getProEndWeekDay());
        if(vo.getProEndDay()!=null)
             ps.setInt(23, vo.getProEndDay());
        else
             ps.setNull(23, Types.INTEGER);
        if(vo.getProEndHour()!=null)
             ps.setInt(24, vo.getProEndHour());
        else
             ps.setNull(24, Types.INTEGER);
        if(vo.getProEndMin()!=null)
             ps.setInt(25, vo.getProEndMin());
        else
             ps.setNull(25, Types.INTEGER);
        if(vo.getProEndSec()!=null)
             ps.setInt(26, vo.getProEndSec());
        else
             ps.setNull(26, Types.INTEGER);
        if(vo.getProEstEndDate()!=null)
             ps.setTimestamp(27, new java.sql.Timestamp(vo.getProEstEndDate().getTime()));
        else
             ps.setNull(27, Types.DATE);
        if(vo.getProEstAlarmDate()!=null)
             ps.setTimestamp(28, new java.sql.Timestamp(vo.getProEstAlarmDate().getTime()));
        else
             ps.setNull(28, Types.DATE);
        if(vo.getProMaxDuration()!=null)
             ps.setInt(29, vo.getProMaxDuration());
        else
             ps.setNull(29, Types.INTEGER);
        if(vo.getProAlertDuration()!=null)
             ps.setInt(30, vo.getProAlertDuration());
        else
             ps.setNull(30, Types.INTEGER);
        // Strings are passed as they are; only Integer fields need a guard, to avoid unboxing a
        // null.
        ps.setString(31, vo.getProTypeId());
        if(vo.getClaTreeId()!=null)
             ps.setInt(32, vo.getClaTreeId());
        else
             ps.setNull(32, Types.INTEGER);
        ps.setString(33, vo.getProIdent());
        ps.setString(34, vo.getProInstNamePre());
        if(vo.getProInstNameNum()!=null)
             ps.setInt(35, vo.getProInstNameNum());
        else
             ps.setNull(35, Types.INTEGER);
        ps.setString(36, vo.getProInstNamePos());
        ps.setString(37, vo.getProCreateUser());
        ps.setString(38, vo.getProEndUser());
        if(vo.getPoolId()!=null)
             ps.setInt(39, vo.getPoolId());
        else
             ps.setNull(39, Types.INTEGER);
        ps.setString(40, vo.getProLastActionUser());
        ps.setString(41, vo.getProStatusId());
        if(vo.getProStatus()!=null)
             ps.setString(42, vo.getProStatus());
        ps.setString(43, vo.getProDurStatusId());
        if(vo.getProDurStatus()!=null)
             ps.setString(44, vo.getProDurStatus());
        if(vo.getProPriorityId()!=null)
            ps.setInt(45, vo.getProPriorityId());
        else
            ps.setNull(45, Types.INTEGER);
        if(vo.getProPriority()!=null)
            ps.setString(46, vo.getProPriority());
        if(vo.getProTime()!=null)
            ps.setInt(47, vo.getProTime());
        else
            ps.setNull(47, Types.INTEGER);
        if(vo.getProEndRemain()!=null)
            ps.setInt(48, vo.getProEndRemain());
        else
            ps.setNull(48, Types.INTEGER);
        if(vo.getProEstAlarmRemain()!=null)
            ps.setInt(49, vo.getProEstAlarmRemain());
        else
            ps.setNull(49, Types.INTEGER);
        if(vo.getProConsecDays()!=null)
            ps.setInt(50, vo.getProConsecDays());
        else
            ps.setNull(50, Types.INTEGER);
        if(vo.getBusEntId()!=null)
            ps.setInt(51, vo.getBusEntId());
        else
            ps.setNull(51, Types.INTEGER);
        if(vo.getBusEntInstId()!=null)
            ps.setInt(52, vo.getBusEntInstId());
        else
            ps.setNull(52, Types.INTEGER);
        ps.setString(53, vo.getBusEntIdent());
        ps.setString(54, vo.getBusEntInstNamePre());
        if(vo.getBusEntInstNameNum()!=null)
            ps.setInt(55, vo.getBusEntInstNameNum());
        else
            ps.setNull(55, Types.INTEGER);
        ps.setString(56, vo.getBusEntInstNamePos());
        ps.setString(57, vo.getBusEntCreateUser());
        ps.setString(58, vo.getBusEntStatus());
        // Positions 59 to 69 hold the business entity's creation date and its breakdown, as in the
        // insert.
        if(vo.getBusEntCreateDate()!=null)
             ps.setTimestamp(59, new java.sql.Timestamp(vo.getBusEntCreateDate().getTime()));
        else
             ps.setNull(59, Types.DATE);
        if(vo.getBusEntCreateYear()!=null)
             ps.setInt(60, vo.getBusEntCreateYear());
        else
             ps.setNull(60, Types.INTEGER);
        if(vo.getBusEntCreateSem()!=null)
             ps.setString(61, vo.getBusEntCreateSem());
        if(vo.getBusEntCreateTrim()!=null)
             ps.setString(62, vo.getBusEntCreateTrim());
        if(vo.getBusEntCreateMonthNum()!=null)
             ps.setInt(63, vo.getBusEntCreateMonthNum());
        if(vo.getBusEntCreateMonth()!=null)
             ps.setString(64, vo.getBusEntCreateMonth());
        if(vo.getBusEntCreateWeekDay()!=null)
             ps.setString(65, vo.getBusEntCreateWeekDay());
        if(vo.getBusEntCreateDay()!=null)
             ps.setInt(66, vo.getBusEntCreateDay());
        else
             ps.setNull(66, Types.INTEGER);
        if(vo.getBusEntCreateHour()!=null)
             ps.setInt(67, vo.getBusEntCreateHour());
        else
             ps.setNull(67, Types.INTEGER);
        if(vo.getBusEntCreateMin()!=null)
             ps.setInt(68, vo.getBusEntCreateMin());
        else
             ps.setNull(68, Types.INTEGER);
        if(vo.getBusEntCreateSec()!=null)
             ps.setInt(69, vo.getBusEntCreateSec());
        else
             ps.setNull(69, Types.INTEGER);
        // The custom string columns at 70 to 79 and the custom numeric columns at 80 to 84 must
        // match the insert's order exactly, because both statements share the Vo-to-position
        // mapping.
        ps.setString(70, vo.getCustStrCol1());
        ps.setString(71, vo.getCustStrCol2());
        ps.setString(72, vo.getCustStrCol3());
        ps.setString(73, vo.getCustStrCol4());
        ps.setString(74, vo.getCustStrCol5());
        ps.setString(75, vo.getCustStrCol6());
        ps.setString(76, vo.getCustStrCol7());
        ps.setString(77, vo.getCustStrCol8());
        ps.setString(78, vo.getCustStrCol9());
        ps.setString(79, vo.getCustStrCol10());
        if(vo.getCustNumCol1()!=null)
           ps.setInt(80, vo.getCustNumCol1());
        else
           ps.setNull(80, Types.INTEGER);
        if(vo.getCustNumCol2()!=null)
           ps.setInt(81, vo.getCustNumCol2());
        else
           ps.setNull(81, Types.INTEGER);
        if(vo.getCustNumCol3()!=null)
           ps.setInt(82, vo.getCustNumCol3());
        else
           ps.setNull(82, Types.INTEGER);
        if(vo.getCustNumCol4()!=null)
           ps.setInt(83, vo.getCustNumCol4());
        else
           ps.setNull(83, Types.INTEGER);
        if(vo.getCustNumCol5()!=null)
           ps.setInt(84, vo.getCustNumCol5());
        else
           ps.setNull(84, Types.INTEGER);
         // Each update stamps the current time again, so after a row has been updated its
         // registration date records the last write, not the first one.
         vo.setRegDate(new Date());
         ps.setTimestamp(85, new java.sql.Timestamp(vo.getRegDate().getTime()));

         // The statement runs once all parameters are bound; its boolean result is not read.
         ps.execute();
      }
      catch (SQLException sqlEx)
      {
         // Failures are wrapped with the statement's string form, as in insertProcess.
         throw new DAOException(sqlEx, ps.toString());
      }
      finally
      {
         // The statement is closed on every path; a close failure becomes a DAOException that
         // replaces any exception already in flight.
         try
         {
            ps.close();
         }
         catch (SQLException ignore)
         {
            throw new DAOException(ignore);
         }
      }
   }

   /**
    * Removes the row whose key equals the Vo's DwProId, the single parameter of SQL_DELETE, which
    * is loaded from the bundle key SQL_REMOVE. synchronizeDB calls it only after the children have
    * been synchronized.
    */
   private void deleteProcess( DBConnection con, DwProcessVo vo ) throws DAOException
   {

      PreparedStatement ps = null;

      try
      {
         ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
         // getDwProId is unboxed for setInt, so a Vo with a null id throws NullPointerException
         // here; that is not a SQLException, so it skips the catch below and leaves without being
         // wrapped.
         ps.setInt(1, vo.getDwProId());

         // Any SQLException, including one raised by a constraint that still references the row,
         // is wrapped in the catch below.
         ps.execute();
      }
      catch (SQLException sqlEx)
      {
         // The DAOException carries the statement's string form, so the caller can see which
         // delete failed.
         throw new DAOException(sqlEx, ps.toString());
      }
      finally
      {
         // The statement is closed whether the delete succeeded or not.
         try
         {
            ps.close();
         }
         catch (SQLException ignore)
         {
            throw new DAOException(ignore);
         }
      }
   }

   /**
    * This method will create an instance of DwProcessVo 
    * and set its members with the column values of the 
    * found ResultSet. If no record was found, then null 
    * is returned. 
    * @param con the database connection.
    * @param dwProcessId the primary key of the record.
    * @return the found DwProcessVo. NULL will be returned if no records were found.
    * @throws DAOException exception which wraps SQL exception
    */
   public DwProcessVo getDwProcessVo( DBConnection con, Integer dwProcessId ) throws DAOException
   {
      // Stays null unless the query returns a row, and that null is how callers learn that no
      // record has this key.
      DwProcessVo result = null;

      PreparedStatement ps = null;

      // The result set comes from the statement below and is read only through the
      // createDwProcessVo call.
      java.sql.ResultSet rs = null;

      try
      {
         // SQL_FINDBYPRIMARYKEY is expected to take exactly one placeholder, the key bound next.
         ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
         // The Integer argument is unboxed for setInt, so passing null throws NullPointerException
         // before any query runs.
         ps.setInt(1, dwProcessId);

         rs = ps.executeQuery();

         // If the row is found, then create and populate a VO.
         if ( rs.next() )
         {
            // Only the first row is mapped; if the query ever returned more than one, the others
            // would be ignored.
            result = createDwProcessVo(con, rs);
         }

      }
      catch (SQLException sqlEx)
      {
         // A SQLException from binding, executing or mapping the row is wrapped here with the
         // statement's string form.
         throw new DAOException(sqlEx, ps.toString());
      }
      finally
      {
         try
         {
            // The statement is closed on every path, after mapping has finished, so the row's
            // values are already copied into the Vo.
            ps.close();
         }
         catch (SQLException ignore)
         {
            throw new DAOException(ignore);
         }
      }

      // Either a fully mapped Vo or null when no row matched.
      return result;
   }

   /**
    * This method will create an instance of DwProcessVo 
    * and set its members with the column values of the 
    * found ResultSet.
    * @param con the database connection.
    * @param rs the database result set.
    * @return the entity stored in the database.
    * @throws SQLException when a column can't be retrieved from the resultset.
    * @throws DAOException exception which wraps SQL exception
    */
   protected DwProcessVo createDwProcessVo( DBConnection con, ResultSet rs ) throws SQLException, DAOException
   {
      // Only the current row of rs is read and con is not used, so the caller must already have
      // moved the cursor with next(). The Vo is new, so a field whose column is NULL and guarded
      // below keeps its default.
      DwProcessVo result = new DwProcessVo();
      // getString serves as the null test because getInt returns 0 for SQL NULL; for example a
      // NULL ENV_ID gives a null string, so setEnvId is skipped and the field stays null instead
      // of becoming 0.
      if(rs.getString("DW_PRO_ID") != null)
      result.setDwProId(rs.getInt("DW_PRO_ID"));
      if(rs.getString("ENV_ID") != null)
         result.setEnvId(rs.getInt("ENV_ID"));
      if(rs.getString("PRO_ID") != null)
         result.setProId(rs.getInt("PRO_ID"));
      if(rs.getString("PRO_INST_ID") != null)
         result.setProInstId(rs.getInt("PRO_INST_ID"));
      // getTimestamp already returns null for SQL NULL, so this date needs no guard and a NULL
      // column simply gives a null date.
      result.setProCreateDate(rs.getTimestamp("PRO_CREATE_DATE"));
      if(rs.getString("PRO_CREATE_YEAR") != null)
         result.setProCreateYear(rs.getInt("PRO_CREATE_YEAR"));
      if(rs.getString("PRO_CREATE_SEM") != null)
         result.setProCreateSem(rs.getString("PRO_CREATE_SEM"));
      if(rs.getString("PRO_CREATE_TRIM") != null)
         result.setProCreateTrim(rs.getString("PRO_CREATE_TRIM"));
      if(rs.getString("PRO_CREATE_MONTH_NUM") != null)
         result.setProCreateMonthNum(rs.getInt("PRO_CREATE_MONTH_NUM"));
      if(rs.getString("PRO_CREATE_MONTH") != null)
         result.setProCreateMonth(rs.getString("PRO_CREATE_MONTH"));
      if(rs.getString("PRO_CREATE_WEEK_DAY") != null)
         result.setProCreateWeekDay(rs.getString("PRO_CREATE_WEEK_DAY"));
      if(rs.getString("PRO_CREATE_DAY") != null)
         result.setProCreateDay(rs.getInt("PRO_CREATE_DAY"));
      if(rs.getString("PRO_CREATE_HOUR") != null)
         result.setProCreateHour(rs.getInt("PRO_CREATE_HOUR"));
      if(rs.getString("PRO_CREATE_MIN") != null)
         result.setProCreateMin(rs.getInt("PRO_CREATE_MIN"));
      if(rs.getString("PRO_CREATE_SEC") != null)
         result.setProCreateSec(rs.getInt("PRO_CREATE_SEC"));
      result.setProEndDate(rs.getTimestamp("PRO_END_DATE"));
      if(rs.getString("PRO_END_YEAR") != null)
         result.setProEndYear(rs.getInt("PRO_END_YEAR"));
      if(rs.getString("PRO_END_SEM") != null)
         result.setProEndSem(rs.getString("PRO_END_SEM"));
      if(rs.getString("PRO_END_TRIM") != null)
         result.setProEndTrim(rs.getString("PRO_END_TRIM"));
      if(rs.getString("PRO_END_MONTH_NUM") != null)
         result.setProEndMonthNum(rs.getInt("PRO_END_MONTH_NUM"));
      if(rs.getString("PRO_END_MONTH") != null)
         result.setProEndMonth(rs.getString("PRO_END_MONTH"));
      if(rs.getString("PRO_END_WEEK_DAY") != null)
         result.setProEndWeekDay(rs.getString("PRO_END_WEEK_DAY"));
      if(rs.getString("PRO_END_DAY") != null)
         result.setProEndDay(rs.getInt("PRO_END_DAY"));
      if(rs.getString("PRO_END_HOUR") != null)
         result.setProEndHour(rs.getInt("PRO_END_HOUR"));
      if(rs.getString("PRO_END_MIN") != null)
         result.setProEndMin(rs.getInt("PRO_END_MIN"));
      if(rs.getString("PRO_END_SEC") != null)
         result.setProEndSec(rs.getInt("PRO_END_SEC"));
      // The estimated end and alarm dates are copied only when their columns are non-null.
      if(rs.getString("PRO_EST_END_DATE") != null)
         result.setProEstEndDate(rs.getTimestamp("PRO_EST_END_DATE"));
      if(rs.getString("PRO_EST_ALARM_DATE") != null)
         result.setProEstAlarmDate(rs.getTimestamp("PRO_EST_ALARM_DATE"));
      if(rs.getString("PRO_MAX_DURATION") != null)
         result.setProMaxDuration(rs.getInt("PRO_MAX_DURATION"));
      if(rs.getString("PRO_ALERT_DURATION") != null)
         result.setProAlertDuration(rs.getInt("PRO_ALERT_DURATION"));
      // getString returns null for a NULL column, so string fields are copied without a test.
      result.setProTypeId(rs.getString("PRO_TYPE_ID"));
      if(rs.getString("CLA_TREE_ID") != null)         
         result.setClaTreeId(rs.getInt("CLA_TREE_ID"));
      result.setProIdent(rs.getString("PRO_IDENT"));
      result.setProInstNamePre(rs.getString("PRO_INST_NAME_PRE"));
      if(rs.getString("PRO_INST_NAME_NUM") != null)         
         result.setProInstNameNum(rs.getInt("PRO_INST_NAME_NUM"));
      result.setProInstNamePos(rs.getString("PRO_INST_NAME_POS"));
      result.setProCreateUser(rs.getString("PRO_CREATE_USER"));
      result.setProEndUser(rs.getString("PRO_END_USER"));
      if(rs.getString("POOL_ID") != null)         
         result.setPoolId(rs.getInt("POOL_ID"));
      result.setProLastActionUser(rs.getString("PRO_LAST_ACTION_USER"));
      result.setProStatusId(rs.getString("PRO_STATUS_ID"));
      // Status and duration-status texts are copied as they are, so a NULL column leaves them
      // null.
      result.setProStatus(rs.getString("PRO_STATUS"));
      result.setProDurStatusId(rs.getString("PRO_DUR_STATUS_ID"));
      result.setProDurStatus(rs.getString("PRO_DUR_STATUS"));
      if(rs.getString("PRO_PRIORITY_ID") != null)         
         result.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
      if(rs.getString("PRO_PRIORITY") != null)         
         result.setProPriority(rs.getString("PRO_PRIORITY"));
      if(rs.getString("PRO_TIME") != null)         
         result.setProTime(rs.getInt("PRO_TIME"));
      if(rs.getString("PRO_END_REMAIN") != null)         
         result.setProEndRemain(rs.getInt("PRO_END_REMAIN"));
      if(rs.getString("PRO_EST_ALARM_REMAIN") != null)         
         result.setProEstAlarmRemain(rs.getInt("PRO_EST_ALARM_REMAIN"));
      if(rs.getString("PRO_CONSEC_DAYS") != null)
         result.setProConsecDays(rs.getInt("PRO_CONSEC_DAYS"));
      if(rs.getString("BUS_ENT_ID") != null)
         result.setBusEntId(rs.getInt("BUS_ENT_ID"));
      if(rs.getString("BUS_ENT_INST_ID") != null)
         result.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID"));
      result.setBusEntIdent(rs.getString("BUS_ENT_IDENT"));
      result.setBusEntInstNamePre(rs.getString("BUS_ENT_INST_NAME_PRE"));
      if(rs.getString("BUS_ENT_INST_NAME_NUM") != null)
         result.setBusEntInstNameNum(rs.getInt("BUS_ENT_INST_NAME_NUM"));
      result.setBusEntInstNamePos(rs.getString("BUS_ENT_INST_NAME_POS"));
      result.setBusEntCreateUser(rs.getString("BUS_ENT_CREATE_USER"));
      result.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
      // The business entity's creation date and its breakdown follow the same guarded pattern as
      // the process dates.
      if (rs.getString("BUS_ENT_CREATE_DATE")!=null)
         result.setBusEntCreateDate(rs.getTimestamp("BUS_ENT_CREATE_DATE"));
      if(rs.getString("BUS_ENT_CREATE_YEAR") != null)
         result.setBusEntCreateYear(rs.getInt("BUS_ENT_CREATE_YEAR"));
      if(rs.getString("BUS_ENT_CREATE_SEM") != null)
         result.setBusEntCreateSem(rs.getString("BUS_ENT_CREATE_SEM"));
      if(rs.getString("BUS_ENT_CREATE_TRIM") != null)
         result.setBusEntCreateTrim(rs.getString("BUS_ENT_CREATE_TRIM"));
      if(rs.getString("BUS_ENT_CREATE_MONTH_NUM") != null)
         result.setBusEntCreateMonthNum(rs.getInt("BUS_ENT_CREATE_MONTH_NUM"));
      if(rs.getString("BUS_ENT_CREATE_MONTH") != null)
         result.setBusEntCreateMonth(rs.getString("BUS_ENT_CREATE_MONTH"));
      if(rs.getString("BUS_ENT_CREATE_WEEK_DAY") != null)
         result.setBusEntCreateWeekDay(rs.getString("BUS_ENT_CREATE_WEEK_DAY"));
      if(rs.getString("BUS_ENT_CREATE_DAY") != null)
         result.setBusEntCreateDay(rs.getInt("BUS_ENT_CREATE_DAY"));
      if(rs.getString("BUS_ENT_CREATE_HOUR") != null)
         result.setBusEntCreateHour(rs.getInt("BUS_ENT_CREATE_HOUR"));
      if(rs.getString("BUS_ENT_CREATE_MIN") != null)
         result.setBusEntCreateMin(rs.getInt("BUS_ENT_CREATE_MIN"));
      if(rs.getString("BUS_ENT_CREATE_SEC") != null)
         result.setBusEntCreateSec(rs.getInt("BUS_ENT_CREATE_SEC"));
      // The custom string columns are guarded like the numeric ones, so a NULL leaves the field
      // unset instead of setting it to null.
      if(rs.getString("CUST_STR_COL_1") != null)
          result.setCustStrCol1(rs.getString("CUST_STR_COL_1"));
      if(rs.getString("CUST_STR_COL_2") != null)
          result.setCustStrCol2(rs.getString("CUST_STR_COL_2"));
      if(rs.getString("CUST_STR_COL_3") != null)
          result.setCustStrCol3(rs.getString("CUST_STR_COL_3"));
      if(rs.getString("CUST_STR_COL_4") != null)
          result.setCustStrCol4(rs.getString("CUST_STR_COL_4"));
      if(rs.getString("CUST_STR_COL_5") != null)
          result.setCustStrCol5(rs.getString("CUST_STR_COL_5"));
      if(rs.getString("CUST_STR_COL_6") != null)
          result.setCustStrCol6(rs.getString("CUST_STR_COL_6"));
      if(rs.getString("CUST_STR_COL_7") != null)
          result.setCustStrCol7(rs.getString("CUST_STR_COL_7"));
      if(rs.getString("CUST_STR_COL_8") != null)
          result.setCustStrCol8(rs.getString("CUST_STR_COL_8"));
      if(rs.getString("CUST_STR_COL_9") != null)
          result.setCustStrCol9(rs.getString("CUST_STR_COL_9"));
      if(rs.getString("CUST_STR_COL_10") != null)
          result.setCustStrCol10(rs.getString("CUST_STR_COL_10"));
      // Custom numeric columns are parsed from their string form with Integer.valueOf rather than
      // read with getInt, so text that is not a plain decimal integer, such as "12.0", throws
      // NumberFormatException, which passes out of this method as an unchecked exception.
      if(rs.getString("CUST_NUM_COL_1") != null)
         result.setCustNumCol1(Integer.valueOf(rs.getString("CUST_NUM_COL_1")));
      if(rs.getString("CUST_NUM_COL_2") != null)
         result.setCustNumCol2(Integer.valueOf(rs.getString("CUST_NUM_COL_2")));
      if(rs.getString("CUST_NUM_COL_3") != null)
         result.setCustNumCol3(Integer.valueOf(rs.getString("CUST_NUM_COL_3")));
      if(rs.getString("CUST_NUM_COL_4") != null)
         result.setCustNumCol4(Integer.valueOf(rs.getString("CUST_NUM_COL_4")));
      if(rs.getString("CUST_NUM_COL_5") != null)
         result.setCustNumCol5(Integer.valueOf(rs.getString("CUST_NUM_COL_5")));
      // The registration date is copied without a guard, so a NULL column gives a null date.
      result.setRegDate(rs.getTimestamp("REG_DATE"));

      // The Vo is returned with only its column-mapped fields set; sync state and child
      // associations are left as the constructor made them.
      return result;
   }

   /**
    * This method populate a Vo instance.
    * @param rs the database result set.
    * @param vo the entity.
    * @throws SQLException when a column can't be retrieved from the resultset.
    * @throws DAOException exception which wraps SQL exception
    */
   protected void createDwProcessVo( ResultSet rs, DwProcessVo vo ) throws SQLException, DAOException
   {
      // Fills an existing Vo in place instead of creating one. A field guarded by a getString test
      // keeps whatever value the Vo already had when its column is NULL, while an unguarded
      // setter, such as the timestamp and plain string ones, overwrites the field with null.
      if(rs.getString("DW_PRO_ID") != null)
         vo.setDwProId(rs.getInt("DW_PRO_ID"));
      if(rs.getString("ENV_ID") != null)
         vo.setEnvId(rs.getInt("ENV_ID"));
      if(rs.getString("PRO_ID") != null)
         vo.setProId(rs.getInt("PRO_ID"));
      if(rs.getString("PRO_INST_ID") != null)
         vo.setProInstId(rs.getInt("PRO_INST_ID"));
      // The creation date is copied without a guard, so a NULL column clears any earlier value on
      // the Vo.
      vo.setProCreateDate(rs.getTimestamp("PRO_CREATE_DATE"));
      if(rs.getString("PRO_CREATE_YEAR") != null)
         vo.setProCreateYear(rs.getInt("PRO_CREATE_YEAR"));
      if(rs.getString("PRO_CREATE_SEM") != null)
         vo.setProCreateSem(rs.getString("PRO_CREATE_SEM"));
      if(rs.getString("PRO_CREATE_TRIM") != null)
         vo.setProCreateTrim(rs.getString("PRO_CREATE_TRIM"));
      if(rs.getString("PRO_CREATE_MONTH_NUM") != null)
         vo.setProCreateMonthNum(rs.getInt("PRO_CREATE_MONTH_NUM"));
      if(rs.getString("PRO_CREATE_MONTH") != null)
         vo.setProCreateMonth(rs.getString("PRO_CREATE_MONTH"));
      if(rs.getString("PRO_CREATE_WEEK_DAY") != null)
         vo.setProCreateWeekDay(rs.getString("PRO_CREATE_WEEK_DAY"));
      if(rs.getString("PRO_CREATE_DAY") != null)
         vo.setProCreateDay(rs.getInt("PRO_CREATE_DAY"));
      if(rs.getString("PRO_CREATE_HOUR") != null)
         vo.setProCreateHour(rs.getInt("PRO_CREATE_HOUR"));
      if(rs.getString("PRO_CREATE_MIN") != null)
         vo.setProCreateMin(rs.getInt("PRO_CREATE_MIN"));
      if(rs.getString("PRO_CREATE_SEC") != null)
         vo.setProCreateSec(rs.getInt("PRO_CREATE_SEC"));
      // The end date is likewise copied without a guard, so it is replaced on every call, null
      // included.
      vo.setProEndDate(rs.getTimestamp("PRO_END_DATE"));
      if(rs.getString("PRO_END_YEAR") != null)
         vo.setProEndYear(rs.getInt("PRO_END_YEAR"));
      if(rs.getString("PRO_END_SEM") != null)
         vo.setProEndSem(rs.getString("PRO_END_SEM"));
      if(rs.getString("PRO_END_TRIM") != null)
         vo.setProEndTrim(rs.getString("PRO_END_TRIM"));
      if(rs.getString("PRO_END_MONTH_NUM") != null)
         vo.setProEndMonthNum(rs.getInt("PRO_END_MONTH_NUM"));
      if(rs.getString("PRO_END_MONTH") != null)
         vo.setProEndMonth(rs.getString("PRO_END_MONTH"));
      if(rs.getString("PRO_END_WEEK_DAY") != null)
         vo.setProEndWeekDay(rs.getString("PRO_END_WEEK_DAY"));
      if(rs.getString("PRO_END_DAY") != null)
         vo.setProEndDay(rs.getInt("PRO_END_DAY"));
      if(rs.getString("PRO_END_HOUR") != null)
         vo.setProEndHour(rs.getInt("PRO_END_HOUR"));
      if(rs.getString("PRO_END_MIN") != null)
         vo.setProEndMin(rs.getInt("PRO_END_MIN"));
      if(rs.getString("PRO_END_SEC") != null)
         vo.setProEndSec(rs.getInt("PRO_END_SEC"));
      // Unlike the other overload, the estimated end and alarm dates are set here without a guard,
      // so NULL columns clear those fields on the given Vo.
      vo.setProEstEndDate(rs.getTimestamp("PRO_EST_END_DATE"));
      vo.setProEstAlarmDate(rs.getTimestamp("PRO_EST_ALARM_DATE"));
      if(rs.getString("PRO_MAX_DURATION") != null)
         vo.setProMaxDuration(rs.getInt("PRO_MAX_DURATION"));
      if(rs.getString("PRO_ALERT_DURATION") != null)
         vo.setProAlertDuration(rs.getInt("PRO_ALERT_DURATION"));
      // String identifiers and names are copied directly, so NULL columns set the matching fields
      // to null.
      vo.setProTypeId(rs.getString("PRO_TYPE_ID"));
      if(rs.getString("CLA_TREE_ID") != null)         
         vo.setClaTreeId(rs.getInt("CLA_TREE_ID"));
      vo.setProIdent(rs.getString("PRO_IDENT"));
      vo.setProInstNamePre(rs.getString("PRO_INST_NAME_PRE"));
      if(rs.getString("PRO_INST_NAME_NUM") != null)         
         vo.setProInstNameNum(rs.getInt("PRO_INST_NAME_NUM"));
      vo.setProInstNamePos(rs.getString("PRO_INST_NAME_POS"));
      vo.setProCreateUser(rs.getString("PRO_CREATE_USER"));
      vo.setProEndUser(rs.getString("PRO_END_USER"));
      if(rs.getString("POOL_ID") != null)         
         vo.setPoolId(rs.getInt("POOL_ID"));
      vo.setProLastActionUser(rs.getString("PRO_LAST_ACTION_USER"));
      vo.setProStatusId(rs.getString("PRO_STATUS_ID"));
      vo.setProStatus(rs.getString("PRO_STATUS"));
      vo.setProDurStatusId(rs.getString("PRO_DUR_STATUS_ID"));
      vo.setProDurStatus(rs.getString("PRO_DUR_STATUS"));
      if(rs.getString("PRO_PRIORITY_ID") != null)         
         vo.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
      // The priority text is copied without a guard here, so a NULL column clears it on the given
      // Vo.
      vo.setProPriority(rs.getString("PRO_PRIORITY"));
      if(rs.getString("PRO_TIME") != null)         
         vo.setProTime(rs.getInt("PRO_TIME"));
      if(rs.getString("PRO_END_REMAIN") != null)         
         vo.setProEndRemain(rs.getInt("PRO_END_REMAIN"));
      if(rs.getString("PRO_EST_ALARM_REMAIN") != null)         
         vo.setProEstAlarmRemain(rs.getInt("PRO_EST_ALARM_REMAIN"));
      if(rs.getString("PRO_CONSEC_DAYS") != null)         
         vo.setProConsecDays(rs.getInt("PRO_CONSEC_DAYS"));
      if(rs.getString("BUS_ENT_ID") != null)         
         vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
      if(rs.getString("BUS_ENT_INST_ID") != null)         
         vo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID"));
      vo.setBusEntIdent(rs.getString("BUS_ENT_IDENT"));
      vo.setBusEntInstNamePre(rs.getString("BUS_ENT_INST_NAME_PRE"));
      if(rs.getString("BUS_ENT_INST_NAME_NUM") != null)
         vo.setBusEntInstNameNum(rs.getInt("BUS_ENT_INST_NAME_NUM"));    
      vo.setBusEntInstNamePos(rs.getString("BUS_ENT_INST_NAME_POS"));
      vo.setBusEntCreateUser(rs.getString("BUS_ENT_CREATE_USER"));
      vo.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
      // The business-entity creation date and its breakdown are guarded, so NULL columns leave the
      // Vo's earlier values in place.
      if (rs.getString("BUS_ENT_CREATE_DATE") != null)
         vo.setBusEntCreateDate(rs.getTimestamp("BUS_ENT_CREATE_DATE"));
      if (rs.getString("BUS_ENT_CREATE_YEAR") != null)
         vo.setBusEntCreateYear(rs.getInt("BUS_ENT_CREATE_YEAR"));
      if(rs.getString("BUS_ENT_CREATE_SEM") != null)
         vo.setBusEntCreateSem(rs.getString("BUS_ENT_CREATE_SEM"));
      if(rs.getString("BUS_ENT_CREATE_TRIM") != null)
         vo.setBusEntCreateTrim(rs.getString("BUS_ENT_CREATE_TRIM"));
      if(rs.getString("BUS_ENT_CREATE_MONTH_NUM") != null)
         vo.setBusEntCreateMonthNum(rs.getInt("BUS_ENT_CREATE_MONTH_NUM"));
      if(rs.getString("BUS_ENT_CREATE_MONTH") != null)
         vo.setBusEntCreateMonth(rs.getString("BUS_ENT_CREATE_MONTH"));
      if(rs.getString("BUS_ENT_CREATE_WEEK_DAY") != null)
         vo.setBusEntCreateWeekDay(rs.getString("BUS_ENT_CREATE_WEEK_DAY"));
      if(rs.getString("BUS_ENT_CREATE_DAY") != null)         
         vo.setBusEntCreateDay(rs.getInt("BUS_ENT_CREATE_DAY"));
      if(rs.getString("BUS_ENT_CREATE_HOUR") != null)         
         vo.setBusEntCreateHour(rs.getInt("BUS_ENT_CREATE_HOUR"));
      if(rs.getString("BUS_ENT_CREATE_MIN") != null)         
         vo.setBusEntCreateMin(rs.getInt("BUS_ENT_CREATE_MIN"));
      if(rs.getString("BUS_ENT_CREATE_SEC") != null)         
         vo.setBusEntCreateSec(rs.getInt("BUS_ENT_CREATE_SEC"));
      // Custom string columns are guarded, so a NULL column keeps the Vo's existing value rather
      // than clearing it.
      if(rs.getString("CUST_STR_COL_1") != null)
          vo.setCustStrCol1(rs.getString("CUST_STR_COL_1"));
      if(rs.getString("CUST_STR_COL_2") != null)
          vo.setCustStrCol2(rs.getString("CUST_STR_COL_2"));
      if(rs.getString("CUST_STR_COL_3") != null)
          vo.setCustStrCol3(rs.getString("CUST_STR_COL_3"));
      if(rs.getString("CUST_STR_COL_4") != null)
          vo.setCustStrCol4(rs.getString("CUST_STR_COL_4"));
      if(rs.getString("CUST_STR_COL_5") != null)
          vo.setCustStrCol5(rs.getString("CUST_STR_COL_5"));
      if(rs.getString("CUST_STR_COL_6") != null)
          vo.setCustStrCol6(rs.getString("CUST_STR_COL_6"));
      if(rs.getString("CUST_STR_COL_7") != null)
          vo.setCustStrCol7(rs.getString("CUST_STR_COL_7"));
      if(rs.getString("CUST_STR_COL_8") != null)
          vo.setCustStrCol8(rs.getString("CUST_STR_COL_8"));
      if(rs.getString("CUST_STR_COL_9") != null)
          vo.setCustStrCol9(rs.getString("CUST_STR_COL_9"));
      if(rs.getString("CUST_STR_COL_10") != null)
          vo.setCustStrCol10(rs.getString("CUST_STR_COL_10"));
      // As in the other overload, the custom numbers are parsed from text with Integer.valueOf, so
      // a non-integer string throws NumberFormatException.
      if(rs.getString("CUST_NUM_COL_1") != null)
         vo.setCustNumCol1(Integer.valueOf(rs.getString("CUST_NUM_COL_1")));
      if(rs.getString("CUST_NUM_COL_2") != null)
         vo.setCustNumCol2(Integer.valueOf(rs.getString("CUST_NUM_COL_2")));
      if(rs.getString("CUST_NUM_COL_3") != null)
         vo.setCustNumCol3(Integer.valueOf(rs.getString("CUST_NUM_COL_3")));
      if(rs.getString("CUST_NUM_COL_4") != null)
         vo.setCustNumCol4(Integer.valueOf(rs.getString("CUST_NUM_COL_4")));
      if(rs.getString("CUST_NUM_COL_5") != null)
         vo.setCustNumCol5(Integer.valueOf(rs.getString("CUST_NUM_COL_5")));
      // The registration date is always overwritten, with null when the column is NULL.
      vo.setRegDate(rs.getTimestamp("REG_DATE"));
   }

}
