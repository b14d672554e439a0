package com.talvalor.busClass;
import biz.lanrevik.sdk.util.FlagUtil;
import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Environment;
import com.talvalor.busClass.object.Functionality;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.User;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Metodos de interfaz para las clases de usuario
 * 
 */
public abstract class ApiaAbstractClass extends ConnectionDAO	{
	
	/**
	 * Null when the class runs from a process rather than from a user session.
	 */
	private UserData userData;
	
	private DBConnection apiaConn;
	private DBConnection apiaConnection;
	private Integer envId;
	
	private ExecutionVo execution;
	
	// Entidades y procesos creados por la clase
	private Collection<CompleteEntityVo> completeEntities;
	/**
	 * Collected VOs of everything this class creates; each list stays null until its first
	 * element.
	 */
	private Collection<CompleteProcessVo> completeProcesses;
	
	/**
	 * Raw collection of BusClaParameterVo; existParameter casts its elements to that type.
	 */
	private Collection busClaParameters;
	
	private boolean fromBusClass = false;
	
	/**
	 * Recupera el usuario de la sesion
	 * @return
	 * @throws BusClassException 
	 */
	public User getCurrentUser() throws BusClassException	{
		User user = null;
		// With no session user, the user is looked up by the fixed login "busClass".
		if (this.userData == null)	{
			// La libreria se utiliza desde un proceso
			user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, "busClass", envId);	
		} else {
			user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, this.userData.getUserId(), envId);
		}
		// A null user is returned as is; only a found user gets the current environment set.
		if (user != null)	{
			user.setCurrEnvId(this.envId);
		}
		return user;
	}
	
	/**
	 * Recupera el nombre del ambiente de la sesion
	 * @return
	 * @throws BusClassException 
	 */
	public String getCurrentEnvironment() throws BusClassException	{
		String currEnv = null;
		// The session's environment name takes priority. Otherwise it is looked up from envId, and
		// the result is null when neither is available.
		if(this.userData == null || this.userData.getEnvironmentName() == null){
			if(this.envId != null){
				currEnv = BusClaObjFactory.getEnvName(this.apiaConn, this.envId);
			}
		}else
			currEnv = this.userData.getEnvironmentName();
		return currEnv;
	}
	
	/**
	 * @return el id del entorno actual
	 * @throws BusClassException 
	 */
	public Integer getCurrentEnvironmentId() throws BusClassException {
		return this.envId;
	}
	
	/**
	 * Recupera un usuario dado su login
	 * @param userLogin
	 * @return
	 * @throws BusClassException 
	 */
	public User getUser(String userLogin) throws BusClassException	{
		User user = BusClaObjFactory.getUser(this.apiaConn, this.apiaConnection, userLogin, this.userData);
		// Deleted users are rejected with 7; use the two-argument overload to allow them.
		if (user.isDeleted()) {
			throw new BusClassException(7);
		}
		user.setCurrEnvId(getEnvId());
		return user;
	}
	
	/**
	 * Recupera un usuario dado su login
	 * @param userLogin
	 * @param allowDeletedUser permitir recuperar usuarios eliminados
	 * @return
	 * @throws BusClassException 
	 */
	public User getUser(String userLogin, boolean allowDeletedUser) throws BusClassException {
		final User user = BusClaObjFactory.getUser(apiaConn, apiaConnection, userLogin, userData);
		if (!allowDeletedUser && user.isDeleted()) 				throw new BusClassException(7);
		user.setCurrEnvId(getEnvId());
		return user;
	}
	
	/**
	 * Recupera una grupo de usuarios a partir del nombre
	 * @param name
	 * @return
	 * @throws BusClassException 
	 */
	public Group getGroup(String name) throws BusClassException	{
		Group group = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, name);
		group.setCurrEnvId(getEnvId());
		return group;
	}
	
	/**
	 * Recupera el parametro (tipo de clase de negocio) dada su posicion
	 * @param position
	 * @return
	 * @throws BusClassException 
	 */
	public Parameter getParameter(int position) throws BusClassException	{
		final BusClaParameterVo busClaParameterVo = BusClaObjFactory.getParameter(this.busClaParameters, position);
		return BusClaObjFactory.getParameter(busClaParameterVo, getBindingAttribute(busClaParameterVo), this.fromBusClass);
	}
	
	/**
	 * <p>Recupera un parámetro del proceso mediante el nombre que recibe como parámetro de la ejecución de este método.</p><br> 
	 * <p><b>Observar la diferencia con el parámetro <i>posición</i> que recibe el método getParameter(int position) y que recupera un
	 * <i>BusClaParameter</i> recuperándolo por su posición.</b></p>
	 * 
	 * @param name	Nombre del parámetro del proceso que se quiere recuperar.
	 * @return		Devuelve el objeto de la clase <i>Parameter</i> del proceso.
	 * @throws BusClassException 
	 */
	public Parameter getParameter(final String name) throws BusClassException	{
		final BusClaParameterVo busClaParameterVo = BusClaObjFactory.getParameter(this.busClaParameters, name);
		return BusClaObjFactory.getParameter(busClaParameterVo, getBindingAttribute(busClaParameterVo), this.fromBusClass);
	}

	/**
	 * <p>Devuelve <i>true</i> si el <i>BusClaParameter</i> cuyo nombre es el recibido como parametro de entrada del método, existe dentro del UMP, en caso contrario devolverá <i>false</i>.</p><br>
	 * 
	 * @param name	Nombre del parametro de la clase que se quiere buscar.
	 * @return Se devuelve <i>true</i> si se encuentra el <i>BusClaParameter</i>, en caso contrario <i>false</i>.
	 */
	public boolean existParameter(String name)	{
		// Names match ignoring case, so "Amount" finds "AMOUNT". A null name or no parameters
		// gives false.
		if (this.busClaParameters != null && name != null)	{
			for (BusClaParameterVo busClaParameterVo : (Collection<BusClaParameterVo>) this.busClaParameters)	{
				if (name.equalsIgnoreCase(busClaParameterVo.getBusClaParName()))	{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Devuelve la cantidad de <i>BusClaParameter</i>s con los que se ejecuta la clase.
	 * 
	 * @return	Devuelve el número con la cantidad de <i>BusClaParameter</i>s con los que se ejecuta la clase.
	 */
	public int getParameterCount()	{
		// No parameters counts as 0.
		if (this.busClaParameters != null)	{
			return this.busClaParameters.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Devuelve el paso en curso
	 * 
	 * @return
	 */
	public Integer getCurrentStep()	{
		// execution must be set before any of the step methods are used.
		return this.execution.getCurrentStep();
	}
	
	/**
	 * Devuelve el siguiente paso de ejecucion
	 * 
	 * @return
	 */
	public Integer getNextStep()	{
		return this.execution.getNextStep();
	}
	
	/**
	 * Establece el siguiente paso de ejecucion
	 * 
	 * @param nextStep Nro de paso dentro del proceso
	 */
	public void setNextStep (Integer nextStep)	{
		this.execution.setNextStep(nextStep);
		// Besides the step number, the execution records that the step was chosen by class code.
		this.execution.setUserNextStep(true);
	}
	
	/**
	 * Recupera todos los perfiles de usuario
	 * @return
	 * @throws BusClassException 
	 */
	public Collection<Profile> getProfiles()  throws BusClassException	{
		try {
			// Includes both the current environment's profiles and global ones.
			Collection coll = ApiFacade.getInstance().getEnvAndGlobalProfiles(this.apiaConn, getEnvId());
			final Collection<Profile> profiles = new ArrayList<Profile>();
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				ProfileVo profileVo = (ProfileVo) iter.next();
				profiles.add(BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, profileVo));
			}
			return profiles;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Recupera todos los perfiles de un finder.
	 * 
	 * @param finderName	Nombre del finder del cuál se desean obtener sus profiles.
	 * @return				Colección de profiles del finder.
	 * @throws BusClassException  
	 */
	public Collection<Profile> getProfiles(final String finderName) throws BusClassException	{
		Collection<Profile> profiles = null;
		// Se recuperan UNICAMENTE los profiles del finder
		try {
			// Only the finder's own profiles are returned.
			final Collection profileVoList = ProfileDAO.getInstance().getFinderProfiles(this.apiaConn, finderName, null, false);
			profiles = new ArrayList<Profile>();
			// Se devuelve una colección de objetos profile
			Profile profile = null;
			for (final Iterator iterator = profileVoList.iterator(); iterator.hasNext();) {
				final ProfileVo profileVo = (ProfileVo) iterator.next();
				profile = BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, profileVo);
				profiles.add(profile);
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return profiles;
	}
	
	/**
	 * Recupera un perfil de usuario a partir del nombre
	 * @param name
	 * @return
	 * @throws BusClassException 
	 */
	public Profile getProfile(final String name)  throws BusClassException
	{
		final Profile profile = BusClaObjFactory.getProfile(this.apiaConn, this.apiaConnection, name);
		// Unlike getCalendar and the functionality lookups, a missing profile is not returned as
		// null; it fails with 51 carrying the name.
		if (profile != null)	{
			return profile;
		} else {
			final Collection<Object> params = new ArrayList<Object>();
			params.add(name);
			throw new BusClassException(51, params);
		}
	}


	/**
	 * Recupera los perfiles de un usuario dado su login
	 * 
	 * @param userLogin 	Login del usuario cuyos perfiles desean obtenerse.
	 * @return			Colección con los perfiles del usuario.
	 * @throws BusClassException  
	 */
	public Collection<Profile> getUserProfiles(final String userLogin) throws BusClassException	{
		return BusClaObjFactory.getUserProfiles(this.apiaConn, userLogin);
	}
	
	/**
	 * Recupera todos los grupos configurados en el sistema
	 * @return
	 * @throws BusClassException 
	 */
	public Collection<Group> getGroups() throws BusClassException	{
		try {
			// Only manual groups of the current environment, each tagged with the current
			// environment id.
			Collection coll = ApiFacade.getInstance().getManualEnvGroups(this.apiaConn, getEnvId());
			final Collection<Group> groups = new ArrayList<Group>();
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				PoolVo pool = (PoolVo) iter.next();
				Group g = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, pool);
				g.setCurrEnvId(getEnvId());
				groups.add(g);
			}
			return groups;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Obtiene una colección de grupos que contienen el nombre indicado por parámetro.
	 * 
	 * @param name Nombre del grupo del que buscamos los grupos coincidentes.
	 * @return 	Objetos Group correspondientes a los grupos que contienen dentro de su nombre el nombre que recibe el método por parámetro.
	 * @throws BusClassException  
	 */
	public Collection<Group> getGroups(final String name)  throws BusClassException	{
		try {
			final Collection<PoolVo> poolVOs = ApiFacade.getInstance().getAllPoolsByName(this.apiaConn, name, this.envId);
			final Collection<Group> groups = new ArrayList<Group>();
			for (final Iterator iterator = poolVOs.iterator(); iterator.hasNext();) {
				final PoolVo poolVo = (PoolVo) iterator.next();
				final Group group = BusClaObjFactory.getGroup(this.apiaConn, this.apiaConnection, poolVo);
				groups.add(group);
			}
			return groups;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Crea un identificador para un proceso/entidad
	 * 
	 * @param prefix
	 * @param number
	 * @param postfix
	 * @return
	 */
	public Identifier createIdentifier (String prefix, Integer number, String postfix)	{
		return BusClaObjFactory.getIdentifier(prefix, number, postfix);
	}
	
	/**
	 * Obtiene la colección de calendarios válidos en el sistema.
	 * 
	 * @return	Colección de calendarios.
	 * @throws BusClassException  
	 */
	public Collection<com.talvalor.busClass.object.Calendar> getAllCalendars() throws BusClassException {
		try {
			final Collection<com.talvalor.busClass.object.Calendar> calendarList = new ArrayList<com.talvalor.busClass.object.Calendar>();
			final Collection allCalendars = CalendarDAO.getInstance().getAllCalendars(this.apiaConn);
			// A null result from the DAO gives an empty list.
			if (allCalendars != null) {
				for (final Iterator<CalendarVo> iterator = allCalendars.iterator(); iterator.hasNext();) {
					calendarList.add(BusClaObjFactory.getCalendar(this.apiaConn, iterator.next()));
				}
			}
			return calendarList;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Calcula la fecha final de una duración de un proceso considerando un determinado calendario y una fecha inicial.
	 * 
	 * @param initialDate	Fecha inicial con la que quiere realizarse el cálculo.
	 * @param calendarId	Calendario de días de dicho proceso.
	 * @param binCalDuration	Duración que quiere calcularse.
	 * @return	La fecha potencial final del proceso.
	 * @throws BusClassException 
	 */
	public Date calculateDurationByCalendar(Date initialDate, Integer calendarId, int binCalDuration) throws BusClassException {
		try {
			final Date dateCalcul = ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, initialDate, calendarId, binCalDuration);
			return dateCalcul;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <p>Crea en la base de datos una funcionalidad de tipo carpeta:</p>
	 * <p>(F) Folder - Se usa para generar una carpeta que almacene items de menú del menú de la aplicación.</p>
	 * 
	 * @param functionalityName	Nombre de la carpeta que se desea crear.
	 * @param title	Título que se mostrará en el menú a dicha carpeta.
	 * @param description	Descripción de la funcionalidad.
	 * @param parent	Funcionalidad padre de la que cual colgará la nueva carpeta.
	 * @param order	Número de orden por el cual se creará el item de menú.
	 * @return	Objeto con la funcionalidad que se acaba de crear.
	 * @throws BusClassException  
	 */
	public Functionality createFunctionalityFolder(String functionalityName, String title,
			String description, Functionality parent, Integer order) throws BusClassException {
		final Functionality fnc = createFunctionality(functionalityName, title, description, null,
				"F", parent, order, null);
		return fnc;
	}
	
	/**
	 * <p>Crea en la base de datos una funcionalidad de tipo link:</p>
	 * <p>(L) Link.</p>
	 * 
	 * @param name	Nombre del link que se desea crear.
	 * @param title	Título que se mostrará en el menú a dicho link.
	 * @param desc	Descripción de la funcionalidad.
	 * @param url	Url al momento de ejecutar el link desde el menú.
	 * @param fncFalther	Funcionalidad padre de la que cual colgará el nuevo link.
	 * @param order	Número de orden por el cual se creará el item de menú.
	 * @param visibleFlag 	Flag para impactar si el link, luego de creado, será visible por defecto (S/N): S= Link visible / N= Link no visible.
	 * @return
	 * @throws BusClassException  
	 */
	public Functionality createFunctionalityLink(String name, String title,
			String desc, String url, Functionality fncFalther, Integer order, String visibleFlag)
			throws BusClassException 
	{
		final Functionality fnc = createFunctionality(name, title, desc, url,
				"L", fncFalther, order, visibleFlag);
		return fnc;
	}
	
	/**
	 * Common builder for folders ("F") and links ("L"); the two wrappers only fix the type, and
	 * folders also pass no visible flag, so bit 0 stays clear for them.
	 */
	public Functionality createFunctionality(String name,
												  String title,
												  String desc,
												  String url,
												  String type,
												  Functionality parent, 
												  Integer order, 
												  String visibleFlag)
			throws BusClassException 
	{
		Functionality fnc;
		FunctionalityVo fncVo;
		
		// A parent is optional, but one given without a functionality id fails with 39. With no
		// parent the father id is null.
		if (parent != null && BusClaObjFactory.getFncId(parent) == null) {
			throw new BusClassException(39);
		}
		// Las carpetas no tienen url
		if ("F".equals(type)) {
			url = null;
		}
		fncVo = new FunctionalityVo();
		// Stored names carry the "USR_" prefix, so "reports" becomes "USR_reports".
		// getUserFunctionality adds the same prefix when looking up, so callers always pass the
		// bare name; getApiaFunctionality does not add it.
		fncVo.setFncName("USR_" + name);
		fncVo.setFncTitle(title);
		fncVo.setFncDesc(desc);
		fncVo.setFncUrl(url);
		fncVo.setFncType(type);
		fncVo.setFncIdFather(BusClaObjFactory.getFncId(parent));
		fncVo.setFncOrder(order);
		fncVo.setFncGroup(4);
		fncVo.setFncAllEnv(0);
		// Flag bit 0 is set only when visibleFlag is exactly "N"; null, "S", "n" or any other
		// value leave it clear. Bits 5 and 2 are set on every functionality built here.
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 0, ("N").equals(visibleFlag)));
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 5, true));
		fncVo.setFncFlags(FlagUtil.setFlagValue(fncVo.getFncFlags(), 2, true));
		fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
		return fnc;
	}
	
	/**
	 * Recupera una funcionalidad del usuario por su nombre.
	 * 
	 * @param fncName	Nombre de la funcionalidad que se quiere recuperar.
	 * @return	Objeto con la funcionalidad que se quiere recuperar.
	 * @throws BusClassException  
	 */
	public Functionality getUserFunctionality(String fncName) throws BusClassException {
		final Functionality fnc;
		final FunctionalityVo fncVo;
		try {
			// Scoped to the session's environment id, so this needs session user data.
			fncVo = FunctionalityDAO.getInstance().getUserFunctionalityByName(
					getApiaConn(), getUserData().getEnvironmentId(), "USR_" + fncName);
			if (fncVo == null) {
				return null;
			} else {
				fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return fnc;
	}
	
	/**
	 * Recupera una funcionalidad de la aplicación por su nombre.
	 * 
	 * @param fncName	Nombre de la funcionalidad que se quiere recuperar.
	 * @return	Objeto con la funcionalidad que se quiere recuperar.
	 * @throws BusClassException  
	 */
	public Functionality getApiaFunctionality(String fncName) throws BusClassException {
		final Functionality fnc;
		final FunctionalityVo fncVo;
		try {
			fncVo = FunctionalityDAO.getInstance().getApiaFunctionalityByName(
					getApiaConn(), getUserData().getEnvironmentId(), fncName);
			if (fncVo == null) {
				return null;
			} else {
				fnc = BusClaObjFactory.getFunctionality(this.apiaConn, fncVo, getUserData());
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return fnc;
	}
	
	/**
	 * Calcula la duración de un proceso considerando un determinado calendario.
	 * 
	 * @param calendarId	Calendario de días de dicho proceso.
	 * @param duration	Duración que quiere calcularse.
	 * @return	La fecha potencial final del proceso.
	 * @throws BusClassException 
	 */
	public Date calculateDurationByCalendar(Integer calendarId, int duration) throws BusClassException {
		try {
			final Date dateCalcul = ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, duration);
			return dateCalcul;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * <p>Permite recuperar un objeto Calendar especificando su nombre. </p><br> 
	 * <p>Un calendario está compuesto por un calendario semanal (días y horas no laborables), un conjunto 
	 * de días de excepción (no laborables) y un conjunto de días de regularización (laborables).</p>
	 * 
	 * @param calendarName	Nombre del calendario que se desea recuperar.
	 * @return	Objeto calendario recuperado.
	 * @throws BusClassException  
	 */
	public com.talvalor.busClass.object.Calendar getCalendar(final String calendarName) throws BusClassException {
		try {
			// The name is upper-cased before lookup, so calendarName must not be null and "work"
			// and "WORK" query the same calendar. A missing calendar returns null.
			final CalendarVo calendarVo = ApiFacade.getInstance().getCalendarByName(this.apiaConn, calendarName.toUpperCase());
			if (calendarVo == null) {
				return null;
			}
			return BusClaObjFactory.getCalendar(this.apiaConn, calendarVo);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Crea un Vo de Process
	 * @param proName
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	private CompleteProcessVo createProcessVo(String proName, boolean openProgress) throws BusClassException	{
		// Every process VO built by this class is kept in completeProcesses in creation order; the
		// list stays null until the first one.
		if (this.completeProcesses == null)	{
			this.completeProcesses = new ArrayList<CompleteProcessVo>();
		}
		final CompleteProcessVo completeProcessVo = BusClaObjFactory.createProcess(this.apiaConn, this.envId, proName);
		// openProgress is kept as the skip-first-task setting; the overloads without it pass true.
		completeProcessVo.setSkipFirstTask(openProgress);
		this.completeProcesses.add(completeProcessVo);
		return completeProcessVo;
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, Identifier identifier, Identifier secondaryIdentifier) throws BusClassException	{
		// Shorter overloads pass null identifiers and openProgress true.
		return createCreationProcess(uniqueName, identifier, secondaryIdentifier, true);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, Identifier identifier, Identifier secondaryIdentifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		// Each creation helper accepts only a process whose action matches its kind: "C" here, "A"
		// for alteration and "Z" for cancellation; any other action fails with 5. A VO without a
		// process skips the check.
		if (compProVo.getProcess() != null && !"C".equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, secondaryIdentifier);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName) throws BusClassException	{
		return createCreationProcess(uniqueName, null, null);
	}
	
	/**
	 * Crea Objeto Process de creacion
	 * 
	 * @param uniqueName
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String uniqueName, boolean openProgress) throws BusClassException	{
		return createCreationProcess(uniqueName, null, null, openProgress);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, Identifier identifier) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, identifier, true);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, Identifier identifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		if (compProVo.getProcess() != null && !"A".equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		// Se establece la entidad de la cual se desea realizar la alteracion
		compProVo.setCompEntity(BusClaObjFactory.getInternalEntity(entity));
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, null);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, null);
	}
	
	/**
	 * Crea Objeto Process de alteracion
	 * 
	 * @param uniqueName
	 * @param entity
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createAlterationProcess(String uniqueName, Entity entity, boolean openProgress) throws BusClassException	{
		return createAlterationProcess(uniqueName, entity, null, openProgress);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param identifier
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, Identifier identifier) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, identifier, true);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param identifier
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, Identifier identifier, boolean openProgress) throws BusClassException	{
		final CompleteProcessVo compProVo = createProcessVo(uniqueName, openProgress);
		if (compProVo.getProcess() != null && !"Z".equals(compProVo.getProcess().getProAction()))	{
			throw new BusClassException(5);
		}
		// Se establece el proceso que se desea cancelar
		if (processToCancel.isNew()) {
			throw new BusClassException(21);
		}
		compProVo.setProToCancel(BusClaObjFactory.getInternalProcess(processToCancel).getProcInstance());
		// Tambien se setea la entidad que contiene dicho proceso
		compProVo.setCompEntity(BusClaObjFactory.getInternalEntity(processToCancel.getEntity()));
		return BusClaObjFactory.getProcess(this.apiaConn, this.apiaConnection, compProVo, identifier, null);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, null);
	}
	
	/**
	 * Crea Objeto Process de cancelacion
	 * 
	 * @param uniqueName
	 * @param processToCancel
	 * @param openProgress 
	 * @return
	 * @throws BusClassException 
	 */
	public com.talvalor.busClass.object.Process createCancelationProcess(String uniqueName, com.talvalor.busClass.object.Process processToCancel, boolean openProgress) throws BusClassException	{
		return createCancelationProcess(uniqueName, processToCancel, null, openProgress);
	}
	
	/**
	 * Crea una entidad
	 * 
	 * @param entityUniqueName
	 * @return
	 * @throws BusClassException 
	 */
	public Entity createEntity(String entityUniqueName) throws BusClassException	{
		return createEntity(entityUniqueName, null);
	}
	
	/**
	 * Crea una entidad
	 * 
	 * @param entityUniqueName Nombre unico de la entidad a crear
	 * @param identifier Regla de identificacion
	 * @return
	 * @throws BusClassException 
	 */
	public Entity createEntity(String entityUniqueName, Identifier identifier) throws BusClassException	{
		// A null name fails with 41, reported with the literal text "null" as its parameter.
		if (entityUniqueName == null)	{
			final Collection<String> params = new ArrayList<String>();
			params.add("null");
			throw new BusClassException(41, params);
		}
		// Every entity VO built here is kept in completeEntities; the list stays null until the
		// first one.
		if (this.completeEntities == null)	{
			this.completeEntities = new ArrayList<CompleteEntityVo>();
		}
		final CompleteEntityVo completeEntVo = BusClaObjFactory.createEntity(this.apiaConn, this.envId, entityUniqueName);
		// The identifier's prefix, number and postfix are copied onto the instance name; without
		// one the instance keeps what the factory gave it.
		if (identifier != null)	{
			completeEntVo.getEntInstanceVo().setBusEntInstNamePre(identifier.getPrefix());
			completeEntVo.getEntInstanceVo().setBusEntInstNameNum(identifier.getNumber());
			completeEntVo.getEntInstanceVo().setBusEntInstNamePos(identifier.getPostfix());
		}
		this.completeEntities.add(completeEntVo);
		return BusClaObjFactory.getEntity(this.apiaConn, this.apiaConnection,  completeEntVo, identifier, getUserData());
	}

	/**
	 * Me permite recuperar un objeto entidad, pero NO ME PERMITIRÁ REALIZAR ALTERACIONES SOBRE DICHA ENTIDAD.
	 * La funcion recibe como parametros el nombre identificador de la entidad, el nombre del tipo de la entidad, el no. de secuencia y el no. de version.
	 * 
	 * Las alteraciones a los datos serán transitorios, es decir, no se persistirán los cambios en la base de datos
	 * 
	 * @param typeName Nombre del tipo de entidad (busEntType.entTypeName)
	 * @param instanceUniName Nombre identificador de la entidad (entInstUniName)
	 * @param sequenceNumber No. de secuencia (entInstNumber)
	 * @param versionNumber No. de version
	 * @param showHidden 
	 * @return
	 * @throws BusClassException
	 */
	
	public Entity getDataBaseEntityReadOnly(String typeName,
										String instanceUniName,
										Integer sequenceNumber,
										String versionNumber, boolean showHidden) throws BusClassException
	{
		final Object entHeadVo = null;
		final CompleteEntityVo completeEntVo = new CompleteEntityVo();
		// Unlike createEntity, this VO is never added to completeEntities.
		completeEntVo.setReadonly(true);
		try {
			BusEntInstanceVo busEntInstanceVo = BusEntInstanceDAO.getInstance().getBusEntByDesig(apiaConn, this.envId, typeName, instanceUniName, sequenceNumber, versionNumber, showHidden);
			completeEntVo.setEntInstanceVo(busEntInstanceVo);
			// With a type name the entity type is looked up by that name; without one it comes
			// from the found instance's busEntId.
			if (typeName != null)	{
				completeEntVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityByName(this.apiaConn, this.envId, typeName, showHidden));
			} else {
				completeEntVo.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(this.apiaConn, this.envId, completeEntVo.getEntInstanceVo().getBusEntId()));
			}
			// The type name is stored as given, null included.
			completeEntVo.setBusEntTypeName(typeName);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		// Not found fails with 41, carrying the designation built from name, sequence and version.
		if (completeEntVo.getEntInstanceVo() == null)	{
			ArrayList<String> params = new ArrayList<String>();
			params.add(BusEntInstanceVo.getEntityIdentification(instanceUniName, sequenceNumber, versionNumber));
			throw new BusClassException(41, params);
		}
		return BusClaObjFactory.getEntity(this.apiaConn, this.apiaConnection,  completeEntVo, null, getUserData());
	}
	
	/**
	 * Crea un usuario
	 * 
	 * @param userLogin 
	 * @param userPassword 
	 * @param userName 
	 * @param userMail 
	 * @param userComments 
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
		final String userPassword,
		final String userName,
		final String userMail,
		final String userComments) throws BusClassException 
	{
		return createUser(userLogin, userPassword, userName, userMail, userComments, null);
	}

	/**
	 * Crea un usuario vinculado a un environment especifico (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
							   final String userPassword, 
							   final String userName,
	                           final String userMail,
	                           final String userComments,
							   final String environmentName) throws BusClassException 
										{
		return createUser(userLogin,
						  userPassword,
						  userName,
						  userMail,
						  userComments,
						  false,
						  environmentName);
	}	
	
	
	/**
	 * Crea un usuario determinando si es lo valida si ya existe y permitiendo modificar ese usuario
	 * si ya esta creado. (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName) throws BusClassException 
						{
		return createUser(userLogin,
				  userPassword,
				  userName,
				  userMail,
				  userComments,
				  allowExistingUser,
				  environmentName,
				  false);
	}
	
	/**
	 * Crea un usuario determinando si es lo valida si ya existe y permitiendo modificar ese usuario
	 * si ya esta creado. (por nombre)
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final String dummy) throws BusClassException 
						{
		return createUser(userLogin,
				  userPassword,
				  userName,
				  userMail,
				  userComments,
				  allowExistingUser,
				  environmentName,
				  false,
				  null);
	}
	
	/**
	 * Crea un usuario vinculado con todos los environments.
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @return
	 * @throws BusClassException
	 */
	public User createGlobalUser(final String userLogin,
									 final String userPassword, 
									 final String userName,
			                         final String userMail,
			                         final String userComments,
			                         final boolean allowExistingUser) throws BusClassException {
		return createUser(userLogin, userPassword, userName, userMail,
				userComments, allowExistingUser, null, true);
	}
	
	/**
	 * Crea un usuario global con su identificador de certificado.
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param userCertId
	 * @return
	 * @throws BusClassException
	 */
	public User createGlobalUser(final String userLogin,
									 final String userPassword, 
									 final String userName,
			                         final String userMail,
			                         final String userComments,
			                         final boolean allowExistingUser,
									 final String userCertId) throws BusClassException {
		return createUser(userLogin,
									userPassword, 
									userName,
									  userMail,
									  userComments,
									  allowExistingUser,
									 null,
									true,
									userCertId);
	}
	
	/**
	 * Crea un usuario y lo actualiza si este ya existe
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @param isGlobal
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final boolean isGlobal) throws BusClassException 
						{
		return createUser(userLogin,
						  userPassword, 
						  userName,
						  userMail,
						  userComments,
						  allowExistingUser,
						  environmentName,
						  isGlobal,
						  null);
	}
	
	/**
	 * Crea un usuario y lo actualiza si este ya existe
	 * 
	 * @param userLogin
	 * @param userPassword
	 * @param userName
	 * @param userMail
	 * @param userComments
	 * @param allowExistingUser
	 * @param environmentName
	 * @param isGlobal
	 * @param userCertId
	 * @return
	 * @throws BusClassException
	 */
	public User createUser(final String userLogin,
			   final String userPassword, 
			   final String userName,
               final String userMail,
               final String userComments,
               final boolean allowExistingUser,
               final String environmentName,
               final boolean isGlobal,
               final String userCertId) throws BusClassException 
						{
		UserVo userVo = null;
		// Login, password and name must be non-null and non-empty or the call fails with 6, before
		// any format check or database access.
		if (userLogin == null || userPassword == null || userName == null || userLogin.equals("") || userPassword.equals("") || userName.equals("")) {
			throw new BusClassException(6);
		}
		// Se valida el formato del login
		if (!ApiFacade.getInstance().isValidLoginFormat(userLogin)) {
			throw new BusClassException(9);
		}
		// Se valida el formato del e-mail
		if (userMail != null && !userMail.equals("") && !ApiFacade.getInstance().isUserValidEmailFormat(userMail)) {
			throw new BusClassException(10);
		}
		
		try {
			final int existUser= ApiFacade.getInstance().existUser(this.apiaConn, userLogin.toLowerCase());
			// The existence check uses the lowercased login. When it returns 0 and existing users
			// are allowed, the lookup is skipped and a new record is built below; every other case
			// fetches the stored record first. A result of -1 always fails with 12, and -2 fails
			// with 13 unless allowExistingUser is true, in which case the fetched record is
			// updated in place.
			if (existUser != 0 || !allowExistingUser) {
				userVo = ApiFacade.getInstance().getUser(this.apiaConn, userLogin, false);
				if (existUser == -1) {
					throw new BusClassException(12);
				}
				if (existUser == -2 && !allowExistingUser) {
					throw new BusClassException(13);
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e.getMessage());
		}
		// A global user keeps this empty array and gets no environments on the UserVo, so
		// includeUser receives no environment ids. A non-global user always gets exactly one.
		String[] environments = new String[]{};
		final Collection<EnvironmentVo> userEnvironments = new ArrayList<EnvironmentVo>();
		if (userVo == null) {
			userVo = new UserVo();
			// Only a new user gets a lowercased login, so "JDoe" is stored as "jdoe"; an existing
			// record keeps its login as stored.
			userVo.setUsrLogin(userLogin.toLowerCase());
		} else {
			// An existing record has all its flags cleared here, so after an update only flags 3
			// and 2, set below, carry values; whatever flags it held before are lost.
			userVo.setFlags("");
		}
		userVo.setUsrPassword(userPassword);
		userVo.setUsrName(userName);
		userVo.setUsrEmail(userMail);
		userVo.setUsrComments(userComments);
		userVo.setFlagValue(3, false);
		userVo.setUsrCertId(userCertId);
		if (isGlobal) {
			userVo.setFlagValue(2, true);
		}
		// This object is built before the environment is resolved, so its current environment and
		// environment list are filled in on the object below, not read back from the VO.
		final User user = BusClaObjFactory.getUser(this.apiaConn,this.apiaConnection, userVo);

		EnvironmentVo environmentVo;
		if (!isGlobal) {
			environments = new String[1];
			// A named environment must exist or the call fails with 66 carrying that name. Without
			// a name, the environment of this execution is used.
			if (environmentName != null) {
				try {
					environmentVo = EnvironmentDAO.getInstance().getEnvironment(this.apiaConn, environmentName);
					if (environmentVo == null) {
						Collection<String> environmentNotFoundParams = new ArrayList<String>();
						environmentNotFoundParams.add(environmentName);
						throw new BusClassException(66, environmentNotFoundParams);
					}
					environmentVo.setEnvId(environmentVo.getEnvId());
					user.setCurrEnvId(environmentVo.getEnvId());
					final Environment environment = BusClaObjFactory.getEnvironment(apiaConn, environmentName);
					if (user.getEnvironments() == null) {
						user.setEnvironments(new ArrayList<Environment>());
					}
					// The environment is added only when an equal one is not already in the list,
					// so an existing user gets no duplicate entry.
					if (!user.getEnvironments().contains(environment)) {
						user.getEnvironments().add(environment);
					}
					environments[0] = String.valueOf(environmentVo.getEnvId());
				} catch (DAOException e) {
					throw new BusClassException(e);
				}
			} else {
				environmentVo = new EnvironmentVo();
				// Holds the current environment id from getEnvId.
				final Integer currentUserId = getEnvId();
				environmentVo.setEnvId(currentUserId);
				user.setCurrEnvId(currentUserId);
				environments[0] =String.valueOf(currentUserId);
				final Environment environment = BusClaObjFactory.getEnvironment(this.apiaConn, environmentVo.getEnvId());
				if (user.getEnvironments() == null) {
					user.setEnvironments(new ArrayList<Environment>());
				}
				if (!user.getEnvironments().contains(environment)) {
					user.getEnvironments().add(environment);
				}
			}
			userEnvironments.add(environmentVo);
			userVo.setUserEnvironments(userEnvironments);
		}
		
		try {
			// The include runs under a fresh UserData with the fixed id "busClass", the same login
			// getCurrentUser falls back to, not under the session's user data.
			UserData userData = new UserData();
			userData.setUserId("busClass");
			ApiFacade.getInstance().includeUser(this.apiaConn, userVo, null, environments, null, null, userData, allowExistingUser);
		} catch (DogmaException e) {
			throw new BusClassException(e.getMessage());
		}
		return user;
	}


}
