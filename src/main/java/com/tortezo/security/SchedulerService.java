package com.tortezo.security;

import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.automatic.BusClassVerifier;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.SchErrNotificationDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchErrNotificationVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Eagerly created singleton. The protected constructor keeps other code outside the package and
 * subclasses from making more instances.
 */
class SchedulerService
{

  /** Instance */
  private static SchedulerService instance = new SchedulerService();

  /** Protegido */
  protected SchedulerService()
  {
  }

  /**
   * Retorna la instancia a SchedulerService
   * 
   * @return SchedulerService
   */
  public static SchedulerService getInstance()
  {
    return instance;
  }

  /**
   * Obtiene las clases de negocio disponibles para Scheduler.
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @return Clases de negocio
   * @throws DogmaException Excepción Dogma
   */
  public Collection<BusClassVo> getBusinessClasses(DBConnection dbConnection, Integer envId)
      throws DogmaException
  {
    try
    {
      BusClassFilterVo filter = new BusClassFilterVo();
      filter.setEnvId(envId);
      // Only business classes marked for the scheduler are returned for the given environment.
      filter.setForScheduler(true);

      return DesignFacade.getInstance().getBusinessClasses(dbConnection, filter);
    }
    catch (DogmaException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Obtiene las clases de negocio disponibles para Scheduler. Se usa para
   * cargar los select de clases del scheduler.
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @return Clases de negocio
   * @throws DogmaException Excepción Dogma
   */
  public Collection<BusClassVo> getBusinessClassesScheduler(DBConnection dbConnection,
      Integer envId) throws DogmaException
  {
    try
    {
      BusClassFilterVo filter = new BusClassFilterVo();
      filter.setEnvId(envId);
      filter.setForScheduler(true);
      return DesignFacade.getInstance().getBusinessClassesScheduler(dbConnection, filter);
    }
    catch (DogmaException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Obtiene los schedulers exceptuados
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @param busClassId Código de la clase de negocio
   * @return Schedulers (Coleccion de SchBusClaActivityVo con id)
   * @throws DogmaException Excepción Dogma
   */
  public Collection<SchBusClaActivityVo> getSchedulersException(DBConnection dbConnection,
      Integer envId, Integer busClassId) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().getSchedulersException(dbConnection, envId,
          busClassId);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Obtiene las dependencias de un scheduler
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @param schedId Código del scheduler
   * @return Lista de dependencias (schedulers y widget asociado)
   * @throws DogmaException Excepción Dogma
   */
  public Collection<BasicVo> getSchedulerDependencies(DBConnection dbConnection, Integer envId,
      Integer schedId) throws DogmaException
  {
    try
    {
      Collection<BasicVo> result = new ArrayList<BasicVo>();

      Collection<SchBusClaActivityVo> schedulers = SchBusClaActivityDAO.getInstance()
          .getSchedulerDependencies(dbConnection, envId, schedId);

      result.addAll(schedulers);

      // Agrega el widget asociado al scheduler
      WidgetVo widget = WidgetDAO.getInstance().getWidgetBySchedulerId(dbConnection, envId,
          schedId);

      // There is at most one widget, and it is added after the schedulers, so callers find it last
      // in the list.
      if (widget != null)
      {
        Collection<WidgetVo> lWidget = new ArrayList<WidgetVo>();
        lWidget.add(widget);
        result.addAll(lWidget);
      }

      return result;
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Verifica si hay dependencias para un scheduler. Las dependencias pueden ser
   * otros schedulers o un widget asociado a este scheduler.
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @param schedId Código del scheduler
   * @return <code>true</code> si no tiene ninguna dependencia; <code>false</code>
   *         en caso contrario.
   * @throws DogmaException Excepción Dogma
   */
  private boolean hasNoDependencies(DBConnection dbConnection, Integer envId, Integer schedId)
      throws DogmaException
  {
    try
    {
      // Both the dependent schedulers and the associated widget count here. The result is true
      // only when neither exists.
      if (getSchedulerDependencies(dbConnection, envId, schedId).size() > 0)
        return false;

      return true;
    }
    catch (DogmaException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Metodo para insertar un scheduler. Inserta el scheduler y sus errores de
   * notificacion asociados. Actualiza los bindings.
   * 
   * @param dbConnection Conexión
   * @param schedulerVo VO
   * @param resetStatus Fuerza setear el status en 0
   * @param userData Datos del usuario
   * @throws DogmaException Excepción Dogma
   */
  public void insert(DBConnection dbConnection, SchBusClaActivityVo schedulerVo,
      boolean resetStatus, UserData userData) throws DogmaException
  {
    // This overload always passes FALSE as the flag for the parameter synchronization.
    insert(dbConnection, schedulerVo, resetStatus, userData, Boolean.FALSE);
  }

  /**
   * Metodo para insertar un scheduler. Inserta el scheduler y sus errores de
   * notificacion asociados. Actualiza los bindings.
   * 
   * @param dbConnection Conexión
   * @param schedulerVo VO
   * @param resetStatus Fuerza setear el status en 0
   * @param userData Datos del usuario
   * @param isThisYear Flag pasado a la sincronizacion de los parametros
   * @throws DogmaException Excepción Dogma
   */
  public void insert(DBConnection dbConnection, SchBusClaActivityVo schedulerVo,
      boolean resetStatus, UserData userData, Boolean isThisYear) throws DogmaException
  {
    try
    {
      // Verifica que el nombre no exista.
      boolean nameExists = SchBusClaActivityDAO.getInstance().existSchedulerName(dbConnection,
          schedulerVo.getEnvId(), schedulerVo.getSchName(), null);

      if (nameExists)
      {
        ArrayList<String> params = new ArrayList<String>();
        params.add(schedulerVo.getSchName());
        throw new DogmaException("msgSchExi", params);
      }

      // Inserta los parametros (si hay indicados)
      // y guarda el id de binding devuelto.
      if (schedulerVo.getParams() != null)
        schedulerVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(
            dbConnection, schedulerVo.getBusClaParBndId(), schedulerVo.getParams(),
            userData.getUserId(), isThisYear));

      schedulerVo.setEntitySyncType(1);

      if (resetStatus)
        schedulerVo.setSchActStatus(0);

      // Inserta el scheduler
      SchBusClaActivityDAO.getInstance().synchronizeDB(dbConnection, schedulerVo,
          userData.getUserId());

      // Inserta los errores de notificacion (si hay indicados) con el id del
      // scheduler.
      if (schedulerVo.getNotifications() != null)
      {
        for (SchErrNotificationVo notificationsVo : schedulerVo.getNotifications())
        {
          // The scheduler id is read after the scheduler has been synchronized, so each
          // notification gets whatever id that call leaves on the VO.
          notificationsVo.setSchBusClaId(schedulerVo.getSchBusClaId());
          notificationsVo.setEntitySyncType(1);
          SchErrNotificationDAO.getInstance().synchronizeDB(dbConnection, notificationsVo,
              userData.getUserId());
        }
      }

    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Devuelve los schedulers existentes a partir de una clase de negocio.
   * 
   * @param dbConnection Conexión
   * @param envId Código del ambiente
   * @param busClaId Código de la clase de negocio
   * @param schffNam Código del scheduler que se quiere excluir del resultado
   * @return Collection<String>
   * @throws DogmaException Excepción Dogma
   */
  public Collection<String> findSchedulersWithBusClassExceptFor(DBConnection dbConnection,
      Integer envId, Integer busClaId, Integer schffNam) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().findSchedulersWithBusClassExceptFor(dbConnection,
          envId, busClaId, schffNam);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Metodo para actualizar un scheduler. Actualiza el scheduler y sus errores
   * de notificacion asociados. Actualiza los bindings.
   * 
   * @param dbConnection Conexión
   * @param schedulerVo VO
   * @param userData Datos del usuario
   * @throws DogmaException Excepción Dogma
   */
  public void update(DBConnection dbConnection, SchBusClaActivityVo schedulerVo, UserData userData)
      throws DogmaException
  {
    try
    {
      // Verifica que el nombre no exista.
      boolean nameExists = SchBusClaActivityDAO.getInstance().existSchedulerName(dbConnection,
          schedulerVo.getEnvId(), schedulerVo.getSchName(), schedulerVo.getSchBusClaId());

      if (nameExists)
      {
        ArrayList<String> params = new ArrayList<String>();
        params.add(schedulerVo.getSchName());
        throw new DogmaException("msgSchExi", params);
      }

      // Actualiza/inserta los parametros (si hay indicados)
      // y guarda el id de binding devuelto.
      if (schedulerVo.getParams() != null)
      {
        schedulerVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(
            dbConnection, schedulerVo.getBusClaParBndId(), schedulerVo.getParams(),
            userData.getUserId()));
      }

      // Actualiza los errores de notificacion (si hay indicados).

      // Obtiene los componentes en la base previo al cambio.
      Collection<SchErrNotificationVo> oracleNotifications = SchErrNotificationDAO.getInstance()
          .getAllNotificationsFor(dbConnection, schedulerVo.getEnvId(),
              schedulerVo.getSchBusClaId());

      Collection<SchErrNotificationVo> rowErrorNotificationsChanges = DogmaUtil.compareCollections(
          schedulerVo.getNotifications(), oracleNotifications, 2, 5);

      for (SchErrNotificationVo schErrTagVo : rowErrorNotificationsChanges)
        SchErrNotificationDAO.getInstance().synchronizeDB(dbConnection, schErrTagVo,
            userData.getUserId());

      // Actualiza el scheduler
      schedulerVo.setEntitySyncType(3);
      // The scheduler row is updated last, after its parameters and notifications.
      SchBusClaActivityDAO.getInstance().synchronizeDB(dbConnection, schedulerVo,
          userData.getUserId());

    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }

  }

  /**
   * Actualiza los schedulers para activarlos / desactivarlos (segun corresponda)
   * 
   * @param dbConnection CONNECTION
   * @param schVoList VOs
   * @param userData Datos del usuario
   * @throws DogmaException Excepción Dogma
   */
  public void enableDisable(DBConnection dbConnection, Collection<SchBusClaActivityVo> schVoList,
      UserData userData) throws DogmaException
  {
    try
    {
      Integer INA = -1;
      Integer ACT = 0;

      // Recorre los schedulers recibidos
      for (SchBusClaActivityVo schedulerVo : schVoList)
      {

        // Si el estado actual es -1 o -2 (deshabilitado)
        if (schedulerVo.getSchActStatus().intValue() == -1
            || schedulerVo.getSchActStatus().intValue() == -2)
        {

          // dejo preparados los sch para que se activen
          schedulerVo.setSchActStatusCmp(ACT);

          // y calculo el proximo nextExecution solo si es programado
          if ("at_start".equals(schedulerVo.getPeriodicity())
              || "once".equals(schedulerVo.getPeriodicity())
              || "after_scheduler".equals(schedulerVo.getPeriodicity())
              || "always_active".equals(schedulerVo.getPeriodicity()))
          {
            // no calculo nextExecution
          }
          else
          {

            // Any exception while computing the date, such as a null first execution, is only
            // logged. The scheduler is still synchronized below with the compare target already
            // set to 0 and with its previous next execution left unchanged.
            try
            {

              Date next = null;
              Date now = new Date();

              // Verifico que la fecha de inicio sea posterior al momento actual
              if (schedulerVo.getFirstExecution().after(now))
              {
                next = schedulerVo.getFirstExecution();
              }
              else
              { // Calculo la proxima fecha
                next = ExecutionFacade.getInstance().getNextExecutionDate(
                    schedulerVo.getFirstExecution(), now, schedulerVo.getPeriodicity());
              }

              if (next != null)
              {

                schedulerVo.setNextExecution(next);

              }
              else
              {
                // Si hubo error al obtener next, se deshabilita el sch
                schedulerVo.setSchActStatus(-2);
                LogDispatcher.log(
                    "Error calculating nextExecutionDate for scheduler "
                        + schedulerVo.getSchName() + ". Scheduler disabled.",
                    LogDispatcher.LOG_TYPE_SOCKET);
              }

            }
            catch (Exception e)
            {
              LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
              e.printStackTrace();
            }

          }
        }
        else
          // En cualquier otro estado se deja seteado para deshabilitar
          {
            // El next_execution_date debe quedar en blanco, para que pueda
            // calcularse nuevamente al activarlo.
            schedulerVo.setNextExecution(null);
            schedulerVo.setSchActStatusCmp(INA);
          }

        SchBusClaActivityDAO.getInstance().synchronizeDB(dbConnection, schedulerVo,
            userData.getUserId());
      }
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Elimina lista schedulers
   * 
   * @param dbConnection CONNECTION
   * @param schVoList VO
   * @param userId Id de Usuario logueado en el sistema
   * @return Collection<String>
   * @throws DogmaException Excepción Dogma
   */
  public Collection<String> remove(DBConnection dbConnection,
      Collection<SchBusClaActivityVo> schVoList, String userId) throws DogmaException
  {
    try
    {
      Collection<String> lErrorRemovingSchedulers = new ArrayList<String>();
      // A DogmaException from any scheduler ends the loop. Removals already done stay on the
      // connection, since this method neither commits nor rolls back.
      for (SchBusClaActivityVo schVo : schVoList)
      {
        // Si no se pudo eliminar el SCH
        if (!remove(dbConnection, schVo, userId))
        {
          // Only schedulers skipped for having dependencies are collected here. An empty list
          // means every scheduler given was removed.
          lErrorRemovingSchedulers.add(schVo.getSchName());
        }
      }
      // Retorno el nombre de los SCH con error en su eliminacion, si no hay errores
      // se retorna vacio
      return lErrorRemovingSchedulers;
    }
    catch (DogmaException e)
    {
      throw e;
    }
  }

  /**
   * Metodo para eliminar un scheduler
   * 
   * @param dbConnection CONNECTION
   * @param schedulerVo VO
   * @param userId Id de Usuario logueado en el sistema
   * @return <code>false</code> si el scheduler tiene dependencias
   * @throws DogmaException Excepción Dogma
   */
  public boolean remove(DBConnection dbConnection, SchBusClaActivityVo schedulerVo, String userId)
      throws DogmaException
  {

    try
    {
      // Chequea que no tenga dependencias. En caso de tenerlas, no se elimina.

      if (hasNoDependencies(dbConnection, schedulerVo.getEnvId(), schedulerVo.getSchBusClaId()))
      {

        // This check runs only after the dependency check. A scheduler with id 0 that has
        // dependencies therefore returns false instead of throwing msgNoBorSchTmpDir.
        if (0 == schedulerVo.getSchBusClaId().intValue())
        {
          throw new DogmaException("msgNoBorSchTmpDir");
        }
        // Remueve los parametros (bindings) del scheduler
        if (schedulerVo.getBusClaParBndId() != null)
        {
          BusClaParBindingDAO.getInstance().removeBindings(dbConnection, schedulerVo.getEnvId(),
              schedulerVo.getBusClaId(), schedulerVo.getBusClaParBndId());
        }

        // se actualiza la vo de Scheduler con los errores de notificacion recuperados
        // de la base
        schedulerVo.setNotifications(SchErrNotificationDAO.getInstance().getAllNotificationsFor(
                dbConnection, schedulerVo.getEnvId(), schedulerVo.getSchBusClaId()));

        // Remueve los errores de notificacion (si hay indicados).
        if (schedulerVo.getNotifications() != null)
        {
          for (SchErrNotificationVo notifications : schedulerVo.getNotifications())
          {
            notifications.setEntitySyncType(5);
            SchErrNotificationDAO.getInstance().synchronizeDB(dbConnection, notifications, userId);
          }
        }

        // Remueve las notificaciones del scheduler
        ExecutionFacade.getInstance().removeNotificationsForScheduler(dbConnection,
            schedulerVo.getEnvId(), schedulerVo.getSchBusClaId(), userId);

        // Remueve el scheduler
        schedulerVo.setEntitySyncType(5);
        SchBusClaActivityDAO.getInstance().synchronizeDB(dbConnection, schedulerVo, userId);

        return true;

      }

      // Dependencies, meaning other schedulers or an associated widget, keep the scheduler and all
      // of its rows untouched. The caller only gets false back.
      return false;

    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Obtiene los datos de un scheduler. Datos completos (incluye parametros y
   * notificaciones)
   * 
   * @param dbConnection CONNECTION
   * @param envId : Id de environment
   * @param schName : Nombre del scheduler
   * @return SchBusClaActivityVo
   * @throws DogmaException Excepción Dogma
   */
  public SchBusClaActivityVo getScheduler(DBConnection dbConnection, Integer envId,
      String schName) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().getFullSchBusClaActivityVo(dbConnection, envId,
          schName);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Obtiene los datos de un scheduler. Datos completos (incluye parametros y
   * notificaciones)
   * 
   * @param dbConnection CONNECTION
   * @param envId : Id de environment
   * @param schedId : Id del scheduler
   * @return SchBusClaActivityVo
   * @throws DogmaException Excepción Dogma
   */
  public SchBusClaActivityVo getScheduler(DBConnection dbConnection, Integer envId,
      Integer schedId) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().getFullSchBusClaActivityVo(dbConnection, envId,
          schedId);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Ejecuta un scheduler inmediatamente
   * 
   * @param dbConnection CONNECTION
   * @param envId : Environment id
   * @param schBusClaId : Id del scheduler
   * @throws DogmaException Excepción Dogma
   */
  public void runSchedulerNow(DBConnection dbConnection, Integer envId, Integer schBusClaId)
      throws DogmaException
  {
    try
    {
      // Obtiene el scheduler y completa los parametros
      SchBusClaActivityVo schedulerVo = SchBusClaActivityDAO.getInstance()
          .getFullSchBusClaActivityVo(dbConnection, envId, schBusClaId);

      // Verifica que el nodo corriendo sea el correcto
      if (schedulerVo.getNodeName() != null && !"".equals(schedulerVo.getNodeName())
          && !schedulerVo.getNodeName().equals(Configuration.NODE_NAME))
      {
        Collection<String> schedulerName = new ArrayList<String>();
        schedulerName.add(schedulerVo.getSchName());
        throw new DogmaException("msgSchExeInvNod", schedulerName);
      }

      // Ejecuta el scheduler
      BusClassVerifier.dispatchBusClass(schedulerVo,
          Integer.valueOf(Parameters.SCHEDULER_MAX_THREADS));

    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Devuelve el listado paginado de schedulers para una clase de negocio
   * 
   * @param dbConnection CONNECTION
   * @param envId : Id de environment
   * @param busClaId : Id de clase de negocio
   * @param filter : SchedulerFilterVo
   * @return NavigationVo (Objetos del tipo SchBusClaActivityVo)
   * @throws DogmaException Excepción Dogma
   */
  public NavigationVo getSchedulersList(DBConnection dbConnection, Integer envId,
      Integer busClaId, SchedulerFilterVo filter) throws DogmaException
  {
    try
    {
      NavigationVo navegador = new NavigationVo();

      navegador.setMaxCount(SchBusClaActivityDAO.getInstance().getPagedListCount(dbConnection,
          envId, busClaId, filter));

      // The page data is fetched only when the count reports rows. Otherwise the data is left
      // unset on the returned NavigationVo.
      if (navegador.hasDataInCount())
        navegador.setData(SchBusClaActivityDAO.getInstance().getPagedList(dbConnection, envId,
            busClaId, filter));

      return navegador;
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Actualiza los schedulers indicados
   * 
   * @param compTo Conexión
   * @param envId Código del ambiente
   * @param schVoList Schedulers a actualizar
   * @param userData Datos del usuario
   * @throws DogmaException Excepción Dogma
   * @throws DAOException Excepción de acceso a datos
   */
  public void syncScheduler(DBConnection compTo, Integer envId, Collection<SchBusClaActivityVo> schVoList, UserData userData)
      throws DogmaException, DAOException
  {

    // Unlike the other methods, a DAOException is not wrapped here. It reaches the caller, and
    // schedulers earlier in the list stay synchronized.
    for (SchBusClaActivityVo sch : schVoList)
    {
      sch.setEntitySyncType(3);
      SchBusClaActivityDAO.getInstance().synchronizeDB(compTo, sch, userData.getUserId());
    }

  }

  /**
   * Obtiene los datos de un scheduler. Datos completos (incluye parametros y
   * notificaciones).
   * 
   * @param dbConnection CONNECTION
   * @param envId : Id de environment
   * @param schedName : Nombre del scheduler
   * @param busClaId : Id de clase de negocio
   * @param busClaTable : Tabla de la clase de negocio
   * @return SchBusClaActivityVo
   * @throws DogmaException Excepción Dogma
   */
  public SchBusClaActivityVo getScheduler(DBConnection dbConnection, Integer envId,
      String schedName, Integer busClaId, String busClaTable) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().getFullSchBusClaActivityVo(dbConnection, envId,
          schedName, busClaId, busClaTable);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

  /**
   * Crea Scheduler para cargar cubo de datos de entidad
   * 
   * @param dbConnection CONNECTION
   * @param busEntityVo : Business Entity Vo
   * @param firstExecutionDate fecha de primera ejecución
   * @param uId uid del usuario
   * @param userData Datos del usuario
   * @return <code>true</code> si se creo el scheduler
   */
  public boolean createSchedForLoadEntityCube(DBConnection dbConnection, BusEntityVo busEntityVo,
      Date firstExecutionDate, String uId, UserData userData) throws DogmaException
  {
    SchBusClaActivityVo schedVo = new SchBusClaActivityVo();
    if (busEntityVo != null)
    {
      String userId = uId;
      Integer envId = busEntityVo.getEnvId();
      // For example, entity 12 in environment 3 gives the table name "DW_ENTITY_12_3", which is
      // passed below as parameter 1.
      String table = "DW_ENTITY_" + busEntityVo.getBusEntId() + "_" + envId;

      // Datos del scheduler
      schedVo.setBusClaId(SchBusClaActivityVo.LOAD_ENTITY_DATA_CUBE_BUS_CLASS_ID);
      // toUpperCase() is called on the user id, so a null uId throws before anything is stored.
      String name = "BI ENTITY LOADER " + userId.toUpperCase();
      // Names are cut to 50 characters. The prefix takes 17, so a user id longer than 33
      // characters is truncated. Because the name depends only on the user, a second loader for
      // the same user fails in insert with msgSchExi while the first still exists.
      schedVo.setSchName(name.length() > 50
          ? name.substring(0, 50) : name);
      schedVo.setEnvId(envId);
      schedVo.setPeriodicity("once"); // once
      schedVo.setSchActStatus(0);

      // Información que viene desde la pantalla
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(firstExecutionDate);

      int year = gc.get(GregorianCalendar.YEAR);
      int month = gc.get(GregorianCalendar.MONTH);
      int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
      int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
      int minute = gc.get(GregorianCalendar.MINUTE);

      // prepara la vo
      GregorianCalendar start = new GregorianCalendar();
      start.set(year, month, day, hour, minute, 0);
      schedVo.setFirstExecution(start.getTime());

      // Parametros
      Collection<BusClaParBindingVo> lVoParams = new ArrayList<BusClaParBindingVo>();
      BusClaParBindingVo param;

      // Setea el nombre de cubo como parametro Id 1
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      // All three parameters share the binding id of the new, still unsaved VO. insert then passes
      // that id to the binding synchronization and stores the id it returns on the scheduler.
      Integer busClaParBndId = schedVo.getBusClaParBndId();
      param.setBusClaId(SchBusClaActivityVo.LOAD_ENTITY_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(1);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      param.setBusClaParBndValue(table);
      lVoParams.add(param);

      // Setea el id de la entidad como parametro Id 2
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      param.setBusClaId(SchBusClaActivityVo.LOAD_ENTITY_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(2);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      if (busEntityVo.getBusEntId() != null)
      {
        param.setBusClaParBndValue(busEntityVo.getBusEntId().toString());
      }
      lVoParams.add(param);

      // Setea el envId como parametro Id 3
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      param.setBusClaId(SchBusClaActivityVo.LOAD_ENTITY_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(3);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      if (envId != null)
      {
        param.setBusClaParBndValue(envId.toString());
      }
      lVoParams.add(param);

      schedVo.setParams(lVoParams);

      // Errores de notificación; en un principio nunca puede haber pues es nuevo
      // Salva el scheduler

      this.insert(dbConnection, schedVo, false, userData);
      return true;
    }
    // A null entity creates nothing and returns false.
    return false;

  }

  /**
   * Crea Scheduler para cargar cubo de atributos de proceso
   * 
   * @param dbConnection CONNECTION
   * @param busProVo : ProDefinitionVo que represente en proceso
   * @param firstExecutionDate fecha de primera ejecución
   * @param uId uid del usuario
   * @param userData Datos del usuario
   * @return <code>true</code> si se creo el scheduler
   */
  public boolean createSchedForLoadProcessCube(DBConnection dbConnection, ProDefinitionVo busProVo,
      Date firstExecutionDate, String uId, UserData userData) throws DogmaException
  {
    SchBusClaActivityVo schedVo = new SchBusClaActivityVo();
    if (busProVo != null)
    {
      String userId = uId;
      Integer envId = busProVo.getEnvId();
      // getProId() and getEnvId() are dereferenced here, so both must be non-null before any
      // scheduler data is built.
      String table = "DW_PROCESS_ATTS_" + busProVo.getProId().toString() + "_"
          + busProVo.getEnvId().toString();

      // Datos del scheduler
      schedVo.setBusClaId(SchBusClaActivityVo.LOAD_PROCESS_DATA_CUBE_BUS_CLASS_ID);
      // The prefix takes 18 characters, so a user id longer than 32 is truncated to keep the name
      // within 50.
      String name = "BI PROCESS LOADER " + userId.toUpperCase();
      schedVo.setSchName(name.length() > 50
          ? name.substring(0, 50) : name);
      schedVo.setEnvId(envId);
      schedVo.setPeriodicity("once"); // once
      schedVo.setSchActStatus(0);

      // Información que viene desde la pantalla
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(firstExecutionDate);

      int year = gc.get(GregorianCalendar.YEAR);
      int month = gc.get(GregorianCalendar.MONTH);
      int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
      int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
      int minute = gc.get(GregorianCalendar.MINUTE);

      // prepara la vo
      GregorianCalendar start = new GregorianCalendar();
      start.set(year, month, day, hour, minute, 0);
      schedVo.setFirstExecution(start.getTime());

      // Parametros
      Collection<BusClaParBindingVo> lVoParams = new ArrayList<BusClaParBindingVo>();
      BusClaParBindingVo param;

      // Setea el nombre de la tabla como parametro Id 1
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      Integer busClaParBndId = schedVo.getBusClaParBndId();
      param.setBusClaId(SchBusClaActivityVo.LOAD_PROCESS_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(1);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      param.setBusClaParBndValue(table);
      lVoParams.add(param);

      // Setea el id del proceso como parametro Id 2
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      param.setBusClaId(SchBusClaActivityVo.LOAD_PROCESS_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(2);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      if (busProVo.getProId() != null)
      {
        param.setBusClaParBndValue(busProVo.getProId().toString());
      }
      lVoParams.add(param);

      // Setea el envId como parametro Id 3
      param = new BusClaParBindingVo();
      param.setEnvId(envId);
      param.setBusClaId(SchBusClaActivityVo.LOAD_PROCESS_DATA_CUBE_BUS_CLASS_ID);
      param.setBusClaParId(3);
      param.setBusClaParBndId(busClaParBndId);
      param.setBusClaParBndType("V");
      if (envId != null)
      {
        param.setBusClaParBndValue(envId.toString());
      }
      lVoParams.add(param);

      schedVo.setParams(lVoParams);

      // Errores de notificación; en un principio nunca puede haber pues es nuevo
      // Salva el scheduler
      this.insert(dbConnection, schedVo, false, userData);
      return true;
    }
    return false;
  }

  /**
   * Crea Scheduler para actualizar las columnas de traducción de los atributos
   * 
   * @param dbConnection : Conexion con la base
   * @param langVo : VO con los datos de la lengua
   * @param firstExecutionDate : Fecha y Hora de la primera ejecución (inicio) del
   *            scheduler
   * @param uData : Datos del usuario que ejecuta la acción
   */
  public void createSchedulerForUpdateAttributeTranslationColumn(DBConnection dbConnection,
      LanguageVo langVo, Date firstExecutionDate, UserData uData) throws DogmaException
  {
    // The translation scheduler is always created in the default environment, whatever environment
    // the caller is working in.
    Integer envId = EnvironmentVo.DEFAULT_ENV;
    String lName = langVo.getLangName().toUpperCase();

    Integer prevCol = langVo.getPrevTransCol();
    Integer transCol = langVo.getTransColumn();
    boolean clearPrevTrans = langVo.isClearPrevTrans();
    boolean copyTranslCol = langVo.isCopyPrevTrans();

    SchBusClaActivityVo schedVo = new SchBusClaActivityVo();

    // Datos del scheduler
    schedVo.setBusClaId(SchBusClaActivityVo.UPDATE_ATT_TRANS_COLUMN_ID);
    // The prefix takes 28 characters, so language names longer than 22 are truncated to stay
    // within 50.
    String name = "UPDATE TRANSLATION COLUMN - " + lName;
    schedVo.setSchName(name.length() > 50
        ? name.substring(0, 50) : name);
    schedVo.setEnvId(envId);
    schedVo.setPeriodicity("once"); // once
    schedVo.setSchActStatus(0);

    // Información que viene como parametro
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(firstExecutionDate);

    int year = gc.get(GregorianCalendar.YEAR);
    int month = gc.get(GregorianCalendar.MONTH);
    int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
    int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
    int minute = gc.get(GregorianCalendar.MINUTE);

    // prepara la vo
    GregorianCalendar start = new GregorianCalendar();
    start.set(year, month, day, hour, minute, 0);
    schedVo.setFirstExecution(start.getTime());

    // Parametros
    Collection<BusClaParBindingVo> lVoParams = new ArrayList<BusClaParBindingVo>();
    BusClaParBindingVo param;

    // Setea el id de la columna previa de traduccion como parametro Id 1
    param = new BusClaParBindingVo();
    param.setEnvId(envId);
    Integer busClaParBndId = schedVo.getBusClaParBndId();
    param.setBusClaId(SchBusClaActivityVo.UPDATE_ATT_TRANS_COLUMN_ID);
    param.setBusClaParId(1);
    param.setBusClaParBndId(busClaParBndId);
    param.setBusClaParBndType("V");
    if (prevCol != null)
    {
      param.setBusClaParBndValue(prevCol.toString());
    }
    lVoParams.add(param);

    // Setea el id de la columna de traduccion como parametro Id 2
    param = new BusClaParBindingVo();
    param.setEnvId(envId);
    param.setBusClaId(SchBusClaActivityVo.UPDATE_ATT_TRANS_COLUMN_ID);
    param.setBusClaParId(2);
    param.setBusClaParBndId(busClaParBndId);
    param.setBusClaParBndType("V");
    if (transCol != null)
    {
      param.setBusClaParBndValue(transCol.toString());
    }
    lVoParams.add(param);

    // Setea el flag para copiar traduccion previa Id 3
    param = new BusClaParBindingVo();
    param.setEnvId(envId);
    param.setBusClaId(SchBusClaActivityVo.UPDATE_ATT_TRANS_COLUMN_ID);
    param.setBusClaParId(3);
    param.setBusClaParBndId(busClaParBndId);
    param.setBusClaParBndType("V");
    // When the flag is false the parameter is still added, but with no value set.
    if (copyTranslCol)
    {
      param.setBusClaParBndValue(Boolean.toString(copyTranslCol));
    }
    lVoParams.add(param);

    // Setea el flag para limpiar traduccion previa Id 4
    param = new BusClaParBindingVo();
    param.setEnvId(envId);
    param.setBusClaId(SchBusClaActivityVo.UPDATE_ATT_TRANS_COLUMN_ID);
    param.setBusClaParId(4);
    param.setBusClaParBndId(busClaParBndId);
    param.setBusClaParBndType("V");
    // When the flag is false the parameter is still added, but with no value set.
    if (clearPrevTrans)
    {
      param.setBusClaParBndValue(Boolean.toString(clearPrevTrans));
    }
    lVoParams.add(param);

    schedVo.setParams(lVoParams);

    this.insert(dbConnection, schedVo, false, uData);
  }

  /**
   * Obtiene los schedulers que se ejecutan despues de otro scheduler
   *
   * @param dbConnection CONNECTION
   * @param envId Environment id
   * @param schId Id del scheduler
   * @return Schedulers relacionados
   * @throws DogmaException Excepción Dogma
   */
  public Collection<SchBusClaActivityVo> getAllSchsWithAfterSch(DBConnection dbConnection,
      Integer envId, Integer schId) throws DogmaException
  {
    try
    {
      return SchBusClaActivityDAO.getInstance().getAllSchsWithAfterSch(dbConnection, envId, schId);
    }
    catch (DAOException e)
    {
      throw new DogmaException(e);
    }
  }

}
