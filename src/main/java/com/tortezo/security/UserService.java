package com.tortezo.security;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.parameter.ParameterString;
import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.business.labels.PoolHierarchyBusiness;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.EnvUserDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.OrgRolePoolDAO;
import com.talvalor.dao.OrgRoleProfileDAO;
import com.talvalor.dao.OrgUnitAdminsDAO;
import com.talvalor.dao.OrganizationalRoleDAO;
import com.talvalor.dao.OrganizationalUnitDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.ProEleInstHistoryDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProNotPoolDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dao.TskNotPoolDAO;
import com.talvalor.dao.TskSchPrivilegeDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsersSubstitutesDAO;
import com.talvalor.dao.UsrDashboardDAO;
import com.talvalor.dao.UsrDshPanelDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.dao.UsrNotReadDAO;
import com.talvalor.dao.UsrOrgRoleDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.dao.UsrPushNotificationDAO;
import com.talvalor.dao.UsrPwdHistoryDAO;
import com.talvalor.dao.UsrPwdTokensDAO;
import com.talvalor.dao.UsrStylesDAO;
import com.talvalor.dao.UsrSubstitutePoolDAO;
import com.talvalor.dao.WsPublicationDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvPoolVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvUserVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.OrgRolePoolVo;
import com.talvalor.vo.OrgRoleProfileVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.UsrOrgRoleVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrPushNotificationVo;
import com.talvalor.vo.UsrPwdHistoryVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton service for user records and their links to profiles, groups, environments,
 * organizational roles and styles. The database connection is supplied by the caller for every
 * call. The service opens its own connection only to reach the security server when closing
 * sessions.
 */
class UserService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking. No per-call state is kept in fields.
	 */
	private static UserService instance = new UserService();

	// Etiquetas de los xml de usuario.
	private static final String LOGIN_OPEN_TAG = "<LOGIN>";
	private static final String LOGIN_CLOSE_TAG = "</LOGIN>";
	private static final String EMAIL_OPEN_TAG = "<EMAIL>";
	private static final String EMAIL_CLOSE_TAG = "</EMAIL>";
	private static final String ENV_ID_OPEN_TAG = "<ENV_ID>";
	private static final String ENV_ID_CLOSE_TAG = "</ENV_ID>";
	private static final String ENV_NAME_OPEN_TAG = "<ENV_NAME>";
	private static final String ENV_NAME_CLOSE_TAG = "</ENV_NAME>";
	private static final String COMM_OPEN_TAG = "<COMM>";
	private static final String COMM_CLOSE_TAG = "</COMM>";
	private static final String ACTIVE_OPEN_TAG = "<ACTIVE>";
	private static final String ACTIVE_CLOSE_TAG = "</ACTIVE>";

	/**
	 * Constructor por defecto.
	 */
	private UserService() {

	}

	/**
	 * Retorna la instancia.
	 * 
	 * @return instancia.
	 */
	public static UserService getInstance() {
		return instance;
	}

	/**
	 * Retorna una lista paginada todos los usuarios.
	 *
	 * @param connection Conexi&oacute;n.
	 * @param pageIndex  Número de página.
	 * @param pageSize   Tamaño de p&aacute;gina.
	 * @param filter     Filtro.
	 * @return lista paginada de Usuarios. Nunca es null.
	 * @throws DAOException Ante un error de infraestructura.
	 */
	public NavigationVo getUsersList(DBConnection connection, Integer pageIndex, Integer pageSize, UserFilterVo filter)
			throws DAOException {
		NavigationVo navegation = new NavigationVo();

		// The count query runs first, and the page query runs only when the count reports rows. An
		// empty result costs one query.
		navegation.setMaxCount(UserDAO.getInstance().getPagedListCount(connection, pageIndex, pageSize, filter));
		if (navegation.hasDataInCount()) {
			navegation.setData(UserDAO.getInstance().getPagedList(connection, pageIndex, pageSize, filter));
		}

		return navegation;
	}

	/**
	 * Obtiene las dependencias de un usuario.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param login      Login de usuario.
	 * @param envId      Id de ambiente.
	 * @return coleci&oacute;n de dependencias.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public Collection<BasicVo> getUserDependencies(DBConnection connection, String login, Integer envId)
			throws DogmaException {
		try {
			// Each lookup adds objects that block deleting the login. Nothing here removes
			// duplicates, so one object may appear more than once.
			Collection<BasicVo> result = new ArrayList<>();
			// Busco si existe en suplencias.
			result.addAll(UsersSubstitutesDAO.getInstance().getUserDependencies(connection, login));
			// Busco si existe en Grupos.
			result.addAll(ProElementDAO.getInstance().getUserGroupDependencies(connection, login, envId));
			// Busco si existe en Grupos por procesos.
			result.addAll(ProNotPoolDAO.getInstance().getUserGroupDependencies(connection, login, envId));
			// Busco si existe en Grupos por tareas.
			result.addAll(TskNotPoolDAO.getInstance().getUserGroupDependencies(connection, login, envId));
			// Busco si existe en Procesos.
			result.addAll(ProInstanceDAO.getInstance().getUserDependencies(connection, login, envId));
			// Busco si existe en Elementos de proceso.
			result.addAll(ProEleInstanceDAO.getInstance().getUserDependencies(connection, login, envId));
			// Busco si existe en Instancias de Entidad.
			result.addAll(BusEntInstanceDAO.getInstance().getUserDependencies(connection, login, envId));
			// Busco si existe en documentos.
			result.addAll(DocumentDAO.getInstance().getUserDependencies(connection, login, envId));
			// Busco si existe en publicaciones WS.
			result.addAll(WsPublicationDAO.getInstance().getUserDependencies(connection, login, envId));
			// Busco si existe en Campañas.
			result.addAll(CampaignDAO.getInstance().getUserDependencies(connection, login, envId));
			// Buscamos las dependencias del grupo autogenerado del usuario.
			PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, login);

			if (autoPool != null) {

				for (BasicVo pool : GroupService.getInstance().getGroupDependencies(connection, autoPool.getPoolId(),
						false, envId)) {
					result.add(pool);
				}

			}

			// Buscamos si el usuario esta en un mon_docs.
			result.addAll(MonDocumentDAO.getInstance().getUserDependencies(connection, envId, login));

			// Buscamos si el usurio es administrador de una unidad organizativa.
			Collection<OrgUnitAdminsVo> orgAdmins = OrgUnitAdminsDAO.getInstance().getOrgUnitAdminByAdmin(connection,
					envId, login);

			// Each organizational unit the login administers is returned as the unit itself,
			// loaded by its environment and id.
			if (orgAdmins != null && orgAdmins.size() > 0) {

				for (OrgUnitAdminsVo orgAdmin : orgAdmins) {

					result.add(OrganizationalUnitDAO.getInstance().getOrganizationalUnitVo(connection,
							orgAdmin.getEnvId(), orgAdmin.getOrgUnitId()));

				}

			}

			// Si el login es el usuario de dashboard, se agrega la dependencia del
			// parámetro prmtLogLandPageUsr.
			if (Parameters.LOGIN_DASHBOARD_USER.equals(login)) {
				// The dashboard login is referenced by a parameter rather than a table row, so a
				// ParameterString named prmtLogLandPageUsr stands in for that dependency.
				result.add(new ParameterString("prmtLogLandPageUsr", "", ThreadData.getUserData(), false, true, 0));
			}

			return result;
		}

		catch (Exception e) {
			// Any failure, including runtime exceptions, is wrapped so that callers handle a
			// single exception type.
			throw new DogmaException(e);
		}
	}

	/**
	 * Carga todos los elementos relacionados al usuario con ad.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param login      Login de usuario.
	 * @return Colecci&oacute;n de objetos.
	 * @throws DAOException DAOException.
	 */
	public Collection<BasicVo> getUsrAdInformation(DBConnection connection, String login) throws DAOException {
		Collection<BasicVo> result = new ArrayList<>();

		// Buscamos todos los grupos ad.
		result.addAll(PoolDAO.getInstance().getUserPools(connection, login));

		// Buscamos todos los ambientes ad.
		result.addAll(EnvironmentDAO.getInstance().getUserEnvs(connection, login));

		return result;
	}

	/**
	 * Actualiza un bit de usuario.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param userVo     UserVo.
	 * @param flag       bit.
	 * @param value      true o false.
	 * @throws DogmaException DogmaException.
	 */
	public void updateUserFlag(DBConnection connection, UserVo userVo, int flag, boolean value) throws DogmaException {
		try {
			userVo.setFlagValue(flag, value);
			// State 3 marks an update, the same state compareUserPoolCollections gives to changed
			// elements. The caller's VO is changed in place before it is written.
			userVo.setEntitySyncType(3);
			UserDAO.getInstance().synchronizeDB(connection, userVo, userVo.getUsrLogin());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene un UserVo según su id.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param userId     Id de usuario.
	 * @return UserVo.
	 * @throws DogmaException DogmaException.
	 */
	public UserVo getUser(DBConnection connection, String userId) throws DogmaException {
		try {
			return UserDAO.getInstance().getUsersVo(connection, userId);
		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene un UserVo según su login.
	 * 
	 * @param connection  C&oacute;nexi&oacute;n.
	 * @param login       Login
	 * @param addProfiles indica si se deben obtener los perfiles del usuario.
	 * @return UserVo
	 * @throws DogmaException DogmaException.
	 */
	public UserVo getUser(DBConnection connection, String login, boolean addProfiles) throws DogmaException {
		try {
			return UserDAO.getInstance().getUsersVo(connection, login, addProfiles);
		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene un UserVo según su alternativeLogin.
	 * 
	 * @param connection       C&oacute;nexi&oacute;n.
	 * @param alternativeLogin Login alternativo.
	 * @return UserVo
	 * @throws DogmaException DogmaException.
	 */
	public UserVo getUserByAlternativeLogin(DBConnection connection, String alternativeLogin) throws DogmaException {
		try {
			return UserDAO.getInstance().getUserByAlternativeLogin(connection, alternativeLogin);
		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Indica si el usuario esta en una jerarquía o no.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param login      Login del usuario.
	 * @return verdadero si el usuario se encuentra en una jerarquía falso caso
	 *         contrario.
	 * @throws DAOException Ante un error de infraestructura.
	 */
	public boolean isUserInHierarchy(DBConnection connection, String login) throws DAOException {
		return PoolHierarchyDAO.getInstance().inHierarchy(connection, login);
	}

	/**
	 * Actualiza la fecha del último acceso del usuario.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param userVo     UserVo.
	 * @throws DAOException DAOException.
	 */
	public void setUserLastLogin(DBConnection connection, UserVo userVo) throws DAOException {
		userVo.setUsrLastUsrLogin(new Date());
		// The caller's VO is changed in place and written with the user's own login as the acting
		// user.
		userVo.setEntitySyncType(3);
		UserDAO.getInstance().synchronizeDB(connection, userVo, userVo.getUsrLogin());
	}

	/**
	 * Obtiene los usuarios de tipo WS.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @return Colecci&oacute;n de UserVo, puede ser null.
	 * @throws DAOException DAOException.
	 */
	public Collection<UserVo> getWSUsers(DBConnection connection) throws DAOException {
		return UserDAO.getInstance().getWSUsers(connection);
	}

	/**
	 * Obtiene los usuarios bloqueados de un ambiente.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @param logins     Logins de los usuarios que pertenecen al ambiente.
	 * @return Colecci&oacute;n de UserVo, puede ser null.
	 * @throws DAOException DAOException.
	 */
	public Collection<UserVo> getLockedUsers(DBConnection connection, String[] logins) throws DAOException {
		// A null or empty login list returns null without querying, so callers must handle null as
		// well as an empty collection.
		if (logins == null || logins.length == 0) {
			return null;
		}

		return UserDAO.getInstance().getLockedUsers(connection, logins);
	}

	/**
	 * Obtiene la cantidad de usuarios.
	 * 
	 * @param connection C&oacute;nexi&oacute;n.
	 * @return Cantidad de usuarios.
	 * @throws DAOException DAOException.
	 */
	public int getUserCount(DBConnection connection) throws DAOException {
		return UserDAO.getInstance().getUserCount(connection);
	}

	/**
	 * getPoolsForUser.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param poolIds    Ids de grupos.
	 * @param userId     Id de usuario.
	 * @return si lo obtuvo o no.
	 * @throws DAOException DAOException.
	 */
	public boolean getPoolsForUser(DBConnection connection, Collection<Integer> poolIds, String userId)
			throws DAOException {
		return UserDAO.getInstance().getPoolsForUser(connection, poolIds, userId);
	}

	/**
	 * getUsersFromProfile.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param profileId  Id de perfil.
	 * @return colecci&oacute;n de usuarios del perfil.
	 * @throws DAOException DAOException.
	 */
	public Collection<UserVo> getUsersFromProfile(DBConnection connection, Integer profileId) throws DAOException {
		return UserDAO.getInstance().getUsersFromProfile(connection, profileId);
	}

	/**
	 * isValidLoginFormat.
	 * 
	 * @param login Login de usuario.
	 * @return si el formato del login es v&aacute;lido o no.
	 * 
	 */
	public boolean isValidLoginFormat(String login) {
		if (login == null) {
			return false;
		}
		// Logins longer than 20 characters are rejected. An empty login passes, since the loop
		// below then checks nothing.
		if (login.length() > 20) {
			return false;
		}

		// The test runs on the lower-cased character, so upper-case letters pass. Allowed are
		// digits (between '/' and ':'), a to z (between '`' and '{'), '.', '_' and 'ñ'. Example:
		// "Ana.Lopez_7" passes, while "ana-lopez" and "ana lopez" fail.
		for (int i = 0; i < login.length(); i++) {
			char caracter = login.toLowerCase().charAt(i);
			if (((caracter <= '/') || (caracter >= ':')) && ((caracter <= '`') || (caracter >= '{')) && (caracter != '.')
					&& (caracter != '_') && (caracter != 'ñ')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * isValidEmailFormat.
	 * 
	 * @param email Email de usuario.
	 * @return si el formato del email es v&aacute;lido o no.
	 */
	public boolean isValidEmailFormat(String email) {
		// A null email throws here. The callers in this class test for null and empty before
		// calling.
		String mail = email.trim();
		int i = mail.indexOf("@");
		// The '@' must exist and must not be the first character, so "@x.com" (index 0) fails.
		if (i < 1) {
			return false;
		}

		// The '@' must not be the last character, so "ana@" fails.
		if (i >= mail.length() - 1) {
			return false;
		}

		if (mail.substring(i + 1, i + 2).compareTo(".") == 0) {
			return false;
		}

		if (mail.substring(i - 1, i).compareTo(".") == 0) {
			return false;
		}

		// A second '@' fails: "a@b@c" finds another one at index 3. Only this shape is checked, so
		// "a@b" passes with no dot in the domain.
		if (mail.indexOf("@", i + 1) > i) {
			return false;
		}

		return true;
	}

	/**
	 * Clona un usuario existente.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param login      Login de usuario existente.
	 * @param userVo     Usuario nuevo.
	 * @param userBean   DatosUsuario.
	 * @param onlyInseIl Si es false, se verifica que el login no se encuentre
	 *                   eliminado localmente.
	 * @return 0 si lo clon&oacute; o 1 indica que ya existe en el log y se
	 *         pregunta al usuario si sobreescribe o no.
	 * @throws DogmaException DogmaException.
	 */
	public int cloneUser(DBConnection connection, String login, UserVo userVo, UserData userBean, boolean onlyInseIl)
			throws DogmaException {

		// Every check that can reject the clone runs before the first write, so a rejected clone
		// leaves nothing behind.
		try {

			// Verificamos que el login no exista.

			if (UserDAO.getInstance().existUserLogin(connection, userVo.getUsrLogin())) {

				ArrayList<String> arglist = new ArrayList<>();
				arglist.add(userVo.getUsrLogin());
				throw new DogmaException("msgUsuExi", arglist);

			}

			// Verificamos que el login alternativo.
			if (userVo.getUsrLongLogin() == null || userVo.getUsrLongLogin().length() == 0) {
				// An empty alternative login defaults to the login itself before the uniqueness
				// check.
				userVo.setUsrLongLogin(userVo.getUsrLogin());
			}

			if (UserDAO.getInstance().existUserLongLogin(connection, userVo.getUsrLogin(), userVo.getUsrLongLogin())) {

				ArrayList<String> arglist = new ArrayList<>();
				arglist.add(userVo.getUsrLongLogin());
				// The conflicting alternative login is cleared on the caller's VO before the error
				// is thrown.
				userVo.setUsrLongLogin(null);
				throw new DogmaException("msgUsuAltExi", arglist);

			}

			// Email.
			if (userVo.getUsrEmail() != null && !userVo.getUsrEmail().equals("")
					&& !this.isValidEmailFormat(userVo.getUsrEmail())) {

				throw new DogmaException("msgEmailFailed");
			}

			// Verificamos que el login no este eliminado en el log local.
			if (!onlyInseIl && UserDAO.getInstance().existDeletedUserLogin(connection, userVo.getUsrLogin())) {
				// Returning 1 here, before any write, lets the caller ask whether to overwrite the
				// deleted login. The caller can then call again with onlyInseIl true, which skips
				// this check.
				return 1;
			}

			// Unless flag 5 is set, the password is replaced by a digest computed from the new
			// login together with the password.
			if (!userVo.getFlagValue(5)) {
				userVo.setUsrPassword(CryptUtils.makePasswordDigest(userVo.getUsrLogin(), userVo.getUsrPassword()));
			}
			// The clone starts with no last-login or password-change date and a zero login count,
			// and flag 10 is cleared.
			userVo.setUsrLastUsrLogin(null);
			userVo.setUsrLastPwdChange(null);
			userVo.setFlagValue(10, false);
			userVo.setEntitySyncType(2);
			userVo.setUsrLoginCount(0);

			// The user row is written before the copied rows, which refer to the new login.
			UserDAO.getInstance().synchronizeDB(connection, userVo, userBean.getUserId());

			// Clonamos los perfiles.
			for (UsrProfileVo usrProfile : UsrProfileDAO.getInstance().getUserProfiles(connection, login)) {

				// The source user's profile rows are reused with only the login and state changed,
				// so they keep the source's profile ids.
				usrProfile.setEntitySyncType(2);
				usrProfile.setUsrLogin(userVo.getUsrLogin());
				usrProfile.setFlagValue(UsrProfileVo.FLAG_SET_BY_USER, true);
				UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfile, userBean.getUserId());

			}

			// Clonamos los ambientes.
			Collection<Integer> addedEnvs = new ArrayList<Integer>();

			for (EnvUserVo envUser : EnvUserDAO.getInstance().getEnvironmentsUsers(connection, login)) {

				envUser.setEntitySyncType(2);
				envUser.setUsrLogin(userVo.getUsrLogin());
				EnvUserDAO.getInstance().synchronizeDB(connection, envUser, userBean.getUserId());
				addedEnvs.add(envUser.getEnvId());

			}

			// Asignamos los mismos grupos.
			for (UsrPoolVo userPool : UsrPoolDAO.getInstance().getUserPools(connection, login)) {

				if (userPool.getPoolGenerated() == null || "0".equals(userPool.getPoolGenerated())) {

					if (!userPool.getFlagValue(0)) {

						userPool.setEntitySyncType(2);
						userPool.setUsrLogin(userVo.getUsrLogin());
						userPool.setFlagValue(1, true);
						UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userBean.getUserId());

					}
				}
			}

			// (Administración de organizaciones) Asignamos los mismos roles.
			Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(connection,
					login);
			// Roles are copied as new VOs that keep each role's environment.
			if (orgRoles != null) {
				UsrOrgRoleVo usrOrgRoleVo;
				for (OrganizationalRoleVo orgRoleVo : orgRoles) {

					usrOrgRoleVo = new UsrOrgRoleVo();
					usrOrgRoleVo.setEnvId(orgRoleVo.getEnvId());
					usrOrgRoleVo.setOrgRoleId(orgRoleVo.getOrgRoleId());
					usrOrgRoleVo.setUsrLoginCmp(userVo.getUsrLogin());
					usrOrgRoleVo.setEntitySyncType(2);
					UsrOrgRoleDAO.getInstance().synchronizeDB(connection, usrOrgRoleVo, userBean.getUserId());

				}

			}

			// Recreamos el grupo autogenerado.
			createAutoPool(connection, userVo, addedEnvs, userBean, false);

			// Estilos
			Collection<UsrStylesVo> styles = UsrStylesDAO.getInstance().getUserStyles(connection, login);
			// Styles are copied by reassigning the login on the source's style rows.
			if (styles != null) {

				for (UsrStylesVo usrStyles : styles) {

					usrStyles.setUsrLogin(userVo.getUsrLogin());
					usrStyles.setEntitySyncType(1);
					UsrStylesDAO.getInstance().synchronizeDB(connection, usrStyles, userBean.getUserId());

				}
			}

			return 0;
		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * createAutoPool.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userVo     Usuario.
	 * @param envs       Colecci&oacute;n de Id. de Ambientes.
	 * @param userBean   DatosUsuario.
	 * @param onlyInseIl Se pasa a la inserci&oacute;n del grupo.
	 * @throws DogmaException DogmaException.
	 */
	private void createAutoPool(DBConnection connection, UserVo userVo, Collection<Integer> envs, UserData userBean,
			boolean onlyInseIl) throws DogmaException {
		try {
			// Generamos el grupo.
			PoolVo poolVo = new PoolVo();
			poolVo.setPoolGenerated("1");
			// The group is named after the login in lower case, so login "JDoe" gives group
			// "jdoe".
			poolVo.setPoolName(userVo.getUsrLogin().toLowerCase());
			poolVo.setPoolAllEnvs(userVo.getFlagValue(2) ? 1 : 0);
			poolVo.setPoolDesc("Autogenerated for user " + userVo.getUsrLogin());

			if (envs == null) {

				envs = new ArrayList<>();

				if (!userVo.getFlagValue(2)) {

					Collection<EnvUserVo> environmentsUsers = EnvUserDAO.getInstance()
							.getEnvironmentsUsers(connection, userVo.getUsrLogin());

					if (environmentsUsers != null) {

						Integer environment = null;

						for (EnvUserVo environmentUser : environmentsUsers) {

							environment = environmentUser.getEnvId();
							envs.add(environment);

						}
					}
				}
			}

			// Asignamos los parámetros de simulación.
			PoolVo autoUser = userVo.getAutoPoolVo();

			// A missing simulation holder is created and stored on userVo. The copy below then
			// never reads null, and later readers of userVo see the same object.
			if (autoUser == null) {

				autoUser = new PoolVo();
				userVo.setAutoPoolVo(autoUser);

			}

			poolVo.setPoolSimCalId(autoUser.getPoolSimCalId());
			poolVo.setPoolSimType(autoUser.getPoolSimType());
			poolVo.setPoolSimCostHour(autoUser.getPoolSimCostHour());
			poolVo.setPoolSimCostFixed(autoUser.getPoolSimCostFixed());

			// poolVo has no id before this call. The id read a few lines below is whatever
			// insertPool leaves on it.
			SecurityFacade.getInstance().insertPool(connection, poolVo, envs, userBean, false, onlyInseIl);

			// Asignamos el grupo al usuario.
			UsrPoolVo usrPoolVo = new UsrPoolVo();
			usrPoolVo.setEntitySyncType(2);
			usrPoolVo.setUsrLogin(userVo.getUsrLogin());
			usrPoolVo.setPoolId(poolVo.getPoolId());
			usrPoolVo.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);
			UsrPoolDAO.getInstance().synchronizeDB(connection, usrPoolVo, userBean.getUserId());
		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * ValidateAutogeneratedPool.
	 * 
	 * @param connection  Conexi&oacute;n.
	 * @param userId      Id de usuario.
	 * @param dshUserData DatosUsuario.
	 * @throws DAOException   DAOException.
	 * @throws DogmaException DogmaException.
	 */
	public void validateAutogeneratedPool(DBConnection connection, String userId, UserData dshUserData)
			throws DAOException, DogmaException {

		// Get the user
		UserVo userVo = UserDAO.getInstance().getUsersVo(connection, userId);

		PoolVo auto = PoolDAO.getInstance().getAutoGenerated(connection, userId);

		// If it doesn't have an autogenerated pool, create it.
		if (auto == null) {

			createAutoPool(connection, userVo, null, dshUserData, false);

		}

		else {

			// If the pool is not present in the user pool collection assign it.
			boolean found = false;
			PoolVo userPool = null;

			if (userVo.getUserPools() != null) {

				// The search stops at the first matching id. A null pool list on the user counts
				// as not found.
				for (Iterator<PoolVo> iter = userVo.getUserPools().iterator(); iter.hasNext() && !found;) {

					userPool = iter.next();
					found = auto.getPoolId().equals(userPool.getPoolId());

				}
			}

			if (!found) {

				// Asignamos el grupo al usuario.
				UsrPoolVo usrPoolVo = new UsrPoolVo();
				usrPoolVo.setEntitySyncType(2);
				usrPoolVo.setUsrLogin(userVo.getUsrLogin());
				usrPoolVo.setPoolId(auto.getPoolId());
				usrPoolVo.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);
				UsrPoolDAO.getInstance().synchronizeDB(connection, usrPoolVo, dshUserData.getUserId());

			}

		}

	}

	/**
	 * Indica si el usuario existe dentro del log.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param login      Login de usuario.
	 * @return
	 *         <ul>
	 *         <li>0 si el usuario no existe.</li>
	 *         <li>-1 en caso de que el usuario exista en apia.</li>
	 *         <li>-2 en caso de que el usuario se encuentre eliminado localmente y
	 *         no exista en apia</li>
	 *         </ul>
	 * @throws DogmaException DogmaException.
	 */
	public int existUser(DBConnection connection, String login) throws DogmaException {
		// A login present in the user table takes precedence over the deleted log, so -1 is
		// returned even when both apply.
		try {

			// Verificamos que el login no exista en APIA.
			if (UserDAO.getInstance().existUserLogin(connection, login)) {

				return -1;

			}

			// Verificamos que el login no se encuentre eliminado localmente.
			if (UserDAO.getInstance().existDeletedUserLogin(connection, login)) {

				return -2;

			}

			return 0;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Incluye un usuario asignándole los perfiles y los grupos mediante el nombre.
	 * 
	 * @param connection   Conexi&oacute;n.
	 * @param user         Usuario.
	 * @param profileNames Nombres de perfiles.
	 * @param envIds       Ids. de ambientes.
	 * @param poolNames    Grupos.
	 * @param usrStyles    Estilos de usuario.
	 * @param userBean     DatosUsuario.
	 * @param onlyInseIl   Si es false, se verifica que el login no se encuentre
	 *                     eliminado localmente.
	 * @return false si el usuario se encuentra eliminado localmente, true en otro
	 *         caso.
	 * @throws DogmaException DogmaException.
	 * 
	 */
	public boolean includeUserWithGroupAndProfName(DBConnection connection, UserVo user, String[] profileNames,
			String[] envIds, String[] poolNames, ArrayList<UsrStylesVo> usrStyles, UserData userBean,
			boolean onlyInseIl) throws DogmaException {
		try {
			// Resolves profile and group names to ids, creating any that do not exist. It then
			// delegates to includeUser with failIfExists false, so an existing login is updated
			// rather than rejected.
			UserVo existingUser = this.getUser(connection, user.getUsrLogin());

			Integer envId = null;

			// Perfiles.
			ArrayList<String> profileIds = new ArrayList<>();
			ProfileVo profile = null;

			if (profileNames != null) {

				for (String profileName : profileNames) {

					// Buscamos el perfil.
					profile = ProfileDAO.getInstance().getProfileVoByName(connection, profileName);

					// Si el perfil no existe: Se crea un nuevo perfil.
					if (profile == null) {

						// A new profile is for all environments (1) when no environment ids are
						// given, and environment-bound (0) otherwise. It is read back by name
						// afterwards, because only the stored row carries the id.
						profile = new ProfileVo();
						profile.setEntitySyncType(1);
						profile.setPrfName(profileName);

						if (envIds == null || envIds.length == 0) {

							profile.setPrfAllEnv(1);

						}

						else {

							profile.setPrfAllEnv(0);

						}

						profile.setRegDate(new Date());
						ProfileDAO.getInstance().synchronizeDB(connection, profile, userBean.getUserId());
						profile = ProfileDAO.getInstance().getProfileVoByName(connection, profileName);

					}

					// Verificamos que el perfil este como ambiente, caso contrario se lo excluye.
					if (profile.getPrfAllEnv().intValue() <= 0 && envIds != null && envIds.length != 0) {

						// An environment-bound profile is kept only if it is available in at least
						// one of the given environments, and the first match ends the search. A
						// non-numeric id throws NumberFormatException, which this method does not
						// wrap.
						for (String qEnvId : envIds) {

							envId = Integer.parseInt(qEnvId);
							Collection<ProfileVo> profileCol = ProfileDAO.getInstance().getEnvProfiles(connection,
									profileName, envId, true);
							if (profileCol != null && profileCol.size() > 0) {

								// Ids already collected, or already held by the existing user, are
								// left out, so repeated names add nothing twice.
								if (!profileIds.contains(profile.getPrfId().toString())
										&& (existingUser == null || existingUser.getUserProfiles() == null
												|| !existingUser.getUserProfiles().contains(profile))) {

									profileIds.add(profile.getPrfId().toString());

								}

								break;

							}

						}

					}

					else {

						if (!profileIds.contains(profile.getPrfId().toString())
								&& (existingUser == null || existingUser.getUserProfiles() == null
										|| !existingUser.getUserProfiles().contains(profile))) {

							profileIds.add(profile.getPrfId().toString());

						}

					}

				}
			}

			// Pools.
			ArrayList<String> poolIds = new ArrayList<>();
			PoolVo poolVo = null;

			if (poolNames != null) {

				for (String poolName : poolNames) {

					// A group named exactly as the upper-cased login is skipped and never resolved
					// or created.
					if (poolName.equals(user.getUsrLogin().toUpperCase())) {

						continue;

					}

					// Buscamos el grupo.
					poolVo = PoolDAO.getInstance().getPoolByName(connection, poolName);

					// Se es nuevo: Se crea un grupo.
					if (poolVo == null) {

						// New groups follow the profile rule: for all environments when no
						// environment ids are given, otherwise linked to each given environment
						// below.
						poolVo = new PoolVo();
						poolVo.setEntitySyncType(1);
						poolVo.setPoolName(poolName);
						poolVo.setPoolGenerated("0");

						if (envIds == null || envIds.length == 0) {

							poolVo.setPoolAllEnvs(1);

						}

						else {

							poolVo.setPoolAllEnvs(0);

						}

						poolVo.setRegDate(new Date());
						PoolDAO.getInstance().synchronizeDB(connection, poolVo, userBean.getUserId());
						// The group is read back by name to obtain the id needed for the
						// environment links.
						poolVo = PoolDAO.getInstance().getPoolByName(connection, poolName);

						// Creamos el grupo por ambiente.
						if (envIds != null) {
							for (String qEnvId : envIds) {

								EnvPoolVo envPool = new EnvPoolVo();
								envPool.setEntitySyncType(1);
								envPool.setEnvId(Integer.parseInt(qEnvId));
								envPool.setPoolId(poolVo.getPoolId());
								envPool.setRegDate(new Date());
								EnvPoolDAO.getInstance().synchronizeDB(connection, envPool, userBean.getUserId());

							}
						}
					}

					// Verificamos que el grupo este como ambiente, caso contrario se lo excluye.
					if (poolVo.getPoolAllEnvs().intValue() <= 0 && envIds != null && envIds.length != 0) {

						// found ends both loops once the group appears in any of the given
						// environments.
						boolean found = false;

						for (String qEnvId : envIds) {

							envId = Integer.parseInt(qEnvId);
							Collection<PoolVo> pools = PoolDAO.getInstance().getEnvPools(connection, envId,
									poolName);
							if (pools != null && pools.size() > 0) {

								for (PoolVo pool : pools) {

									if (pool.getPoolId().equals(poolVo.getPoolId())) {

										if (!poolIds.contains(poolVo.getPoolId().toString())
												&& (existingUser == null || existingUser.getUserPools() == null
														|| !existingUser.getUserPools().contains(poolVo))) {

											poolIds.add(poolVo.getPoolId().toString());

										}

										found = true;
										break;

									}

								}

								if (found) {

									break;

								}

							}

						}

					}

					else {

						if (!poolIds.contains(poolVo.getPoolId().toString())
								&& (existingUser == null || existingUser.getUserPools() == null
										|| !existingUser.getUserPools().contains(poolVo))) {

							poolIds.add(poolVo.getPoolId().toString());

						}

					}

				}
			}

			// The empty role array is not null, so includeUser still runs its role lookups, and
			// then it assigns nothing.
			return this.includeUser(connection, user, profileIds.toArray(new String[] {}), envIds,
					poolIds.toArray(new String[] {}), usrStyles, new String[] {}, userBean, onlyInseIl,
					false);

		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Incluye un usuario asignándole los perfiles y los grupos.
	 * 
	 * @param connection   Conexi&oacute;n.
	 * @param user         Usuario.
	 * @param profileIds   Ids. de perfil.
	 * @param envIds       Ids. de ambientes.
	 * @param poolIds      Grupos.
	 * @param usrStyles    UsrStyles.
	 * @param orgRoleIds   Ids. de roles organizativos.
	 * @param userBean     DatosUsuario.
	 * @param onlyInseIl   Si es false, se verifica que el login no se encuentre
	 *                     eliminado localmente.
	 * @param failIfExists Indica si debe tirar una exception si existe el usario.
	 * @return false si el usuario se encuentra eliminado localmente, true en otro
	 *         caso.
	 * @throws DogmaException DogmaException.
	 */
	public boolean includeUser(DBConnection connection, UserVo user, String[] profileIds, String[] envIds,
			String[] poolIds, ArrayList<UsrStylesVo> usrStyles, String[] orgRoleIds, UserData userBean,
			boolean onlyInseIl, boolean failIfExists) throws DogmaException {
		// This is the full overload with no all-environment groups.
		return includeUser(connection, user, profileIds, envIds, poolIds, usrStyles, orgRoleIds, null, userBean,
				onlyInseIl, failIfExists);
	}

	/**
	 * includeUser.
	 * 
	 * @param connection    Conexi&oacute;n.
	 * @param user          Usuario.
	 * @param profileIds    Ids. de perfiles.
	 * @param envIds        Ids. de ambientes.
	 * @param poolIds       Grupos.
	 * @param usrStyles     UsrStyles.
	 * @param orgRoleIds    Ids. de roles organizativos.
	 * @param allEnvPoolIds Ids. de grupos para todos los ambientes.
	 * @param userBean      DatosUsuario.
	 * @param onlyInseIl    Si es false, se verifica que el login no se encuentre
	 *                      eliminado localmente.
	 * @param failIfExists  Indica si debe tirar una exception si existe el
	 *                      usuario; en caso contrario se actualiza.
	 * @return false si el usuario se encuentra eliminado localmente, true en otro
	 *         caso.
	 * @throws DogmaException DogmaException.
	 */
	public boolean includeUser(DBConnection connection, UserVo user, String[] profileIds, String[] envIds,
			String[] poolIds, ArrayList<UsrStylesVo> usrStyles, String[] orgRoleIds, String[] allEnvPoolIds,
			UserData userBean, boolean onlyInseIl, boolean failIfExists) throws DogmaException {
		// Order matters. Format and email checks run first. Then comes the existing-login branch,
		// which returns before the alternative-login, password, deleted-log and environment steps;
		// those apply only to new users.
		try {

			// Verificamos el formato del login.
			if (!this.isValidLoginFormat(user.getUsrLogin())) {

				throw new DogmaException("msgLogFailed");

			}

			// Verificamos que el login alternativo.
			if (user.getUsrLongLogin() == null || user.getUsrLongLogin().length() == 0) {
				user.setUsrLongLogin(user.getUsrLogin());
			}
			// Email.
			if (user.getUsrEmail() != null && !user.getUsrEmail().equals("")
					&& !this.isValidEmailFormat(user.getUsrEmail())) {

				throw new DogmaException("msgEmailFailed");
			}

			// Verificamos que el login no este en uso.
			if (UserDAO.getInstance().existUserLogin(connection, user.getUsrLogin())) {

				// With failIfExists false, an existing user is updated. Only name, email, comments
				// and flag 3 are copied. The given profiles, groups and roles are added without
				// removing any current ones.
				if (!failIfExists) {
					UserVo olduser = UserDAO.getInstance().getUserVo(connection, user.getUsrLogin());

					// Update user data
					olduser.setUsrName(user.getUsrName());
					olduser.setUsrEmail(user.getUsrEmail());
					olduser.setUsrComments(user.getUsrComments());
					olduser.setFlagValue(3, user.getFlagValue(3));
					olduser.setEntitySyncType(3);
					UserDAO.getInstance().synchronizeDB(connection, olduser, userBean.getUserId());

					if (profileIds != null) {
						for (int i = 0; i < profileIds.length; i++) {
							// Creamos el perfil de usuario.
							UsrProfileVo usrProfile = new UsrProfileVo();
							usrProfile.setEntitySyncType(1);
							usrProfile.setUsrLogin(user.getUsrLogin());
							usrProfile.setFlagValue(UsrProfileVo.FLAG_SET_BY_USER, true);
							// A non-numeric id throws NumberFormatException here. The final catch
							// wraps it in a DogmaException.
							usrProfile.setPrfId(Integer.valueOf(profileIds[i]));
							UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfile, userBean.getUserId());

						}
					}
					if (poolIds != null) {

						for (int i = 0; i < poolIds.length; i++) {

							// Buscamos el grupo.
							UsrPoolVo poolVo = new UsrPoolVo();
							poolVo.setEntitySyncType(1);
							poolVo.setUsrLogin(user.getUsrLogin());
							poolVo.setPoolId(Integer.valueOf(poolIds[i]));
							poolVo.setFlagValue(1, true);
							UsrPoolDAO.getInstance().synchronizeDB(connection, poolVo, userBean.getUserId());

						}
					}

					if (allEnvPoolIds != null) {

						for (int i = 0; i < allEnvPoolIds.length; i++) {

							// Buscamos el grupo.
							UsrPoolVo poolVo = new UsrPoolVo();
							poolVo.setEntitySyncType(1);
							poolVo.setUsrLogin(user.getUsrLogin());
							poolVo.setPoolId(Integer.valueOf(allEnvPoolIds[i]));
							poolVo.setFlagValue(1, true);
							// Groups for all environments carry flag 2 in addition to flag 1.
							poolVo.setFlagValue(2, true);
							UsrPoolDAO.getInstance().synchronizeDB(connection, poolVo, userBean.getUserId());

						}
					}

					// Role-granted groups and profiles are added only when the user does not
					// already hold them in the caller's environment. That environment comes from
					// userBean, not from envIds.
					if (orgRoleIds != null) {
						// Generamos una lista con todos los ids de los pools
						// que el usuario posee explicitamente
						Collection<PoolVo> userPools = PoolDAO.getInstance().getUserEnvPools(connection,
								userBean.getEnvironmentId(), user.getUsrLogin());

						Set<Integer> currentPoolIds = new HashSet<>();

						if (userPools != null) {

							for (PoolVo qPool : userPools) {

								currentPoolIds.add(qPool.getPoolId());

							}
						}

						// Generamos una lista con todos los ids de los perfiles
						// que el usuario posee explicitamente.
						Collection<ProfileVo> userProfiles = ProfileDAO.getInstance().getUserEnvProfiles(connection,
								userBean.getEnvironmentId(), user.getUsrLogin());

						Set<Integer> currentProfileIds = new HashSet<>();

						if (userProfiles != null) {

							for (ProfileVo qProfile : userProfiles) {

								currentProfileIds.add(qProfile.getPrfId());

							}

						}

						for (int i = 0; i < orgRoleIds.length; i++) {
							// Creamos la relación entre usuario y rol.
							UsrOrgRoleVo usrOrgRole = new UsrOrgRoleVo();
							usrOrgRole.setEntitySyncType(1);
							usrOrgRole.setUsrLogin(user.getUsrLogin());
							usrOrgRole.setOrgRoleId(Integer.valueOf(orgRoleIds[i]));
							usrOrgRole.setEnvId(userBean.getEnvironmentId());
							UsrOrgRoleDAO.getInstance().synchronizeDB(connection, usrOrgRole, userBean.getUserId());

							Collection<OrgRolePoolVo> orgRolePools = OrganizationalRoleDAO.getInstance()
									.getOrganizationalRoleVo(connection, userBean.getEnvironmentId(),
											Integer.valueOf(orgRoleIds[i]))
									.getOrgRolePools();

							if (orgRolePools != null) {

								for (OrgRolePoolVo orgRolePoolVo : orgRolePools) {

									if (!currentPoolIds.contains(orgRolePoolVo.getPoolId())) {

										UsrPoolVo userPool = new UsrPoolVo();
										userPool.setEntitySyncType(2);
										userPool.setUsrLogin(user.getUsrLogin());
										userPool.setPoolId(orgRolePoolVo.getPoolId());
										UsrPoolDAO.getInstance().synchronizeDB(connection, userPool,
												userBean.getUserId());

									}
								}
							}

							Collection<OrgRoleProfileVo> orgRoleProfiles = OrganizationalRoleDAO.getInstance()
									.getOrganizationalRoleVo(connection, userBean.getEnvironmentId(),
											Integer.valueOf(orgRoleIds[i]))
									.getOrgRoleProfiles();

							if (orgRoleProfiles != null) {

								for (OrgRoleProfileVo orgRoleProfileVo : orgRoleProfiles) {

									if (!currentProfileIds.contains(orgRoleProfileVo.getPrfId())) {

										UsrProfileVo userProfile = new UsrProfileVo();
										userProfile.setEntitySyncType(2);
										userProfile.setUsrLogin(user.getUsrLogin());
										userProfile.setPrfId(orgRoleProfileVo.getPrfId());
										UsrProfileDAO.getInstance().synchronizeDB(connection, userProfile,
												userBean.getUserId());

									}
								}
							}
						}
					}

					return true;
				} else {

					ArrayList<String> arglist = new ArrayList<>();
					arglist.add(user.getUsrLogin());

					// The login is cleared on the caller's VO before the error is thrown. It stays
					// available in the message arguments.
					user.setUsrLogin(null);
					throw new DogmaException("msgUsuExi", arglist);

				}

			}
			// Verificamos que el alternativeLogin este en uso.
			int plus = 1;

			if (UserDAO.getInstance().existUserLongLogin(connection, user.getUsrLogin(), user.getUsrLongLogin())) {
				// An alternative login the caller chose explicitly is rejected instead of renamed.
				if (!user.getUsrLogin().equals(user.getUsrLongLogin())) {
					ArrayList<String> arglist = new ArrayList<>();
					arglist.add(user.getUsrLongLogin());
					user.setUsrLongLogin(null);
					throw new DogmaException("msgUsuAltExi", arglist);
				} else {
					// When the alternative login was only defaulted to the login, it is made
					// unique by appending a counter. With "jdoe" taken, "jdoe_1" is tried, then
					// "jdoe_2", until one is free.
					boolean exist = true;
					while (exist) {

						user.setUsrLongLogin(user.getUsrLogin() + "_" + plus);

						plus = plus + 1;

						exist = UserDAO.getInstance().existUserLongLogin(connection, user.getUsrLogin(),
								user.getUsrLongLogin());
					}
				}
			}

			// Unless flag 5 is set, the password must not match a recent one (compared as digests)
			// and must pass the configured validation class. The class receives the plain text.
			if (!user.getFlagValue(5)) {

				// Verificamos el password en rango.
				if (SecurityFacade.getInstance().checkPasswordInRange(connection, user.getUsrLogin(),
						CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()))) {

					throw new DogmaException("msgPwdAlreadyUsed");

				}
				// Valida la contraseña con la validación de la clase.
				if (Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {

					this.validatePasswordWithClass(user.getUsrLogin(), user.getUsrPassword());

				}

			}

			// Verificamos que el login no se encuentre eliminado localmente.
			if (!onlyInseIl && UserDAO.getInstance().existDeletedUserLogin(connection, user.getUsrLogin())) {

				// A login found in the deleted log returns false after the password checks but
				// before any write. The caller can then ask and retry with onlyInseIl true, which
				// skips this test.
				return false;

			}

			// The directory user is created for every login except "admin", and only when
			// onlyInseIl is false. This runs before the digest below, so the user passed still
			// holds the password as entered.
			if (!onlyInseIl && !"admin".equals(user.getUsrLogin())
					&& Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)) {

				LDAPAccessor access = new LDAPAccessor();
				access.createUser(user);

			}

			if (!user.getFlagValue(5)) {

				user.setUsrPassword(CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()));

			}

			// A new user starts with zero failed logins, and both the password-change and
			// last-login dates are set to now.
			user.setEntitySyncType(2);
			user.setUsrLoginCount(0);
			user.setUsrLastPwdChange(new Date());
			user.setUsrLastUsrLogin(new Date());

			// The user row is written before the profile, environment and group rows that refer to
			// its login.
			UserDAO.getInstance().synchronizeDB(connection, user, userBean.getUserId());

			if (profileIds != null) {
				for (int i = 0; i < profileIds.length; i++) {
					// Creamos el perfil de usuario.
					UsrProfileVo usrProfile = new UsrProfileVo();
					usrProfile.setEntitySyncType(1);
					usrProfile.setUsrLogin(user.getUsrLogin());
					usrProfile.setFlagValue(UsrProfileVo.FLAG_SET_BY_USER, true);
					usrProfile.setPrfId(Integer.valueOf(profileIds[i]));
					UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfile, userBean.getUserId());

				}
			}

			// Creamos la relación entre usuarios y ambientes.
			ArrayList<Integer> addedEnvs = new ArrayList<Integer>();

			if (envIds != null) {
				for (int i = 0; i < envIds.length; i++) {
					// Creamos la relación entre usuarios y ambientes.
					EnvUserVo envUserVo = new EnvUserVo();
					envUserVo.setEntitySyncType(1);
					envUserVo.setUsrLogin(user.getUsrLogin());
					envUserVo.setEnvId(Integer.valueOf(envIds[i]));
					EnvUserDAO.getInstance().synchronizeDB(connection, envUserVo, userBean.getUserId());
					addedEnvs.add(Integer.valueOf(envIds[i]));
				}
			}

			// Creamos el grupo.
			createAutoPool(connection, user, addedEnvs, userBean, onlyInseIl);

			if (poolIds != null) {

				for (int i = 0; i < poolIds.length; i++) {

					// Buscamos el grupo.
					UsrPoolVo poolVo = new UsrPoolVo();
					poolVo.setEntitySyncType(1);
					poolVo.setUsrLogin(user.getUsrLogin());
					poolVo.setPoolId(Integer.valueOf(poolIds[i]));
					poolVo.setFlagValue(1, true);
					UsrPoolDAO.getInstance().synchronizeDB(connection, poolVo, userBean.getUserId());

				}
			}

			if (allEnvPoolIds != null) {

				for (int i = 0; i < allEnvPoolIds.length; i++) {

					// Buscamos el grupo.
					UsrPoolVo poolVo = new UsrPoolVo();
					poolVo.setEntitySyncType(1);
					poolVo.setUsrLogin(user.getUsrLogin());
					poolVo.setPoolId(Integer.valueOf(allEnvPoolIds[i]));
					poolVo.setFlagValue(1, true);
					poolVo.setFlagValue(2, true);
					UsrPoolDAO.getInstance().synchronizeDB(connection, poolVo, userBean.getUserId());

				}
			}

			// The user's groups and profiles in the caller's environment are read after the
			// explicit ones above are written, so role grants never duplicate them.
			if (orgRoleIds != null) {

				// Generamos una lista con todos los ids de los pools
				// que el usuario posee explicitamente
				Collection<PoolVo> userPools = PoolDAO.getInstance().getUserEnvPools(connection, userBean.getEnvironmentId(),
						user.getUsrLogin());

				Set<Integer> currentPoolIds = new HashSet<>();

				if (userPools != null) {

					for (PoolVo qPool : userPools) {

						currentPoolIds.add(qPool.getPoolId());

					}
				}

				// Generamos una lista con todos los ids de los perfiles
				// que el usuario posee explicitamente.
				Collection<ProfileVo> userProfiles = ProfileDAO.getInstance().getUserEnvProfiles(connection,
						userBean.getEnvironmentId(), user.getUsrLogin());

				Set<Integer> currentProfileIds = new HashSet<>();

				if (userProfiles != null) {

					for (ProfileVo qProfile : userProfiles) {

						currentProfileIds.add(qProfile.getPrfId());

					}

				}

				for (int i = 0; i < orgRoleIds.length; i++) {
					// Creamos la relación entre usuario y rol.
					UsrOrgRoleVo usrOrgRole = new UsrOrgRoleVo();
					usrOrgRole.setEntitySyncType(1);
					usrOrgRole.setUsrLogin(user.getUsrLogin());
					usrOrgRole.setOrgRoleId(Integer.valueOf(orgRoleIds[i]));
					// The role link records the caller's environment id.
					usrOrgRole.setEnvId(userBean.getEnvironmentId());
					UsrOrgRoleDAO.getInstance().synchronizeDB(connection, usrOrgRole, userBean.getUserId());

					Collection<OrgRolePoolVo> orgRolePools = OrganizationalRoleService.getInstance()
							.getOrganizationalRole(connection, userBean.getEnvironmentId(),
									Integer.valueOf(orgRoleIds[i]))
							.getOrgRolePools();

					if (orgRolePools != null) {

						for (OrgRolePoolVo orgRolePoolVo : orgRolePools) {

							if (!currentPoolIds.contains(orgRolePoolVo.getPoolId())) {

								UsrPoolVo userPool = new UsrPoolVo();
								userPool.setEntitySyncType(2);
								userPool.setUsrLogin(user.getUsrLogin());
								userPool.setPoolId(orgRolePoolVo.getPoolId());
								UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userBean.getUserId());

							}
						}
					}

					Collection<OrgRoleProfileVo> orgRoleProfiles = OrganizationalRoleService.getInstance()
							.getOrganizationalRole(connection, userBean.getEnvironmentId(),
									Integer.valueOf(orgRoleIds[i]))
							.getOrgRoleProfiles();

					if (orgRoleProfiles != null) {

						for (OrgRoleProfileVo orgRoleProfileVo : orgRoleProfiles) {

							if (!currentProfileIds.contains(orgRoleProfileVo.getPrfId())) {

								UsrProfileVo userProfile = new UsrProfileVo();
								userProfile.setEntitySyncType(2);
								userProfile.setUsrLogin(user.getUsrLogin());
								userProfile.setPrfId(orgRoleProfileVo.getPrfId());
								UsrProfileDAO.getInstance().synchronizeDB(connection, userProfile, userBean.getUserId());

							}
						}
					}
				}
			}

			// Estilos
			if (usrStyles != null && usrStyles.size() > 0) {
				// Styles run last, after the environment links exist, because syncUsrStyles checks
				// membership against the stored user.
				getInstance().syncUsrStyles(connection, user.getUsrLogin(), usrStyles, userBean.getUserId());
			}

			return true;
		} catch (DAOException e) {

			throw new DogmaException(e);

		}

		catch (DogmaException e) {
			// DogmaException is rethrown unchanged so its message key reaches the caller. Anything
			// else is wrapped.
			throw e;
		}

		catch (Exception e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Valida la contraseña con la validación de la clase Parameters.
	 * PWD_VALIDATION_CLASS.
	 * 
	 * @param login    login del usuario.
	 * @param password String con la contraseña del usuario en texto plano.
	 * @throws DogmaException Si la contraseña no pasa la validación la excepción
	 *                        contiene la causa del mismo.
	 */
	private void validatePasswordWithClass(String login, String password) throws DogmaException {
		try {

			Class<?> theClass = null;
			ApiaPasswordValidation obj = null;
			// The class named by PWD_VALIDATION_CLASS is loaded and instantiated on every call. It
			// needs an accessible no-argument constructor.
			theClass = BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS);

			obj = (ApiaPasswordValidation) theClass.newInstance();
			obj.validatePassword(login, password);

		} catch (ApiaPasswordValidationException e) {
			// A rejected password surfaces as a DogmaException wrapping the validator's exception.
			// Every other failure, Errors included, is printed and wrapped the same way.
			throw new DogmaException(e);
		} catch (IllegalAccessException e) {

			e.printStackTrace();
			throw new DogmaException(e);
		} catch (InstantiationException e) {

			e.printStackTrace();
			throw new DogmaException(e);
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
			throw new DogmaException(e);
		} catch (Exception e) {

			e.printStackTrace();
			throw new DogmaException(e);
		} catch (Throwable e) {

			e.printStackTrace();
			throw new DogmaException(e);
		}
	}

	/**
	 * Sincroniza con la tabla de USR_STYLES.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param usrLog       Login de usuario.
	 * @param usrStylesArr lista con los elementos UsrStyles.
	 * @param userId       Id de usuario.
	 * @throws DogmaException Ante una inconsistencia de datos o ante un error de
	 *                        infraestructura.
	 */
	private void syncUsrStyles(DBConnection connection, String usrLog, ArrayList<UsrStylesVo> usrStylesArr, String userId)
			throws DogmaException {
		try {
			if (usrStylesArr != null) {
				// The user is read again so that environment membership reflects links written
				// earlier in the same call.
				UserVo uservo = this.getUser(connection, usrLog);
				for (UsrStylesVo usrStyle : usrStylesArr) {
					// Styles are written in list order. The first style for an environment the
					// user lacks throws, and the styles before it stay written.
					if (uservo.belongsToEnvironment(usrStyle.getEnvId())) {
						usrStyle.setEntitySyncType(1);
						UsrStylesDAO.getInstance().synchronizeDB(connection, usrStyle, userId);
					} else {
						String envName = usrStyle.getEnvName();
						// The environment name for the message comes from the style or, when
						// absent, from CoreFacade.
						if (envName == null) {
							EnvironmentVo env = CoreFacade.getInstance().getEnvironment(usrStyle.getEnvId());
							envName = env.getEnvName();
						}
						ArrayList<String> arglist = new ArrayList<>();
						arglist.add(usrLog);
						arglist.add(envName);
						throw new DogmaException("msgUsuInvEnv", arglist);
					}
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Indica si se puede eliminar el usuario o no.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param user       Usuario.
	 * @param userVoId   Id del usuario que elimina.
	 * @param envId      Id de ambiente.
	 * @param parallel   Indica si se verifica que no sea el propio usuario, el
	 *                   admin o el guest.
	 * @return si existe algún problema retorna la exception, caso contrario retorna
	 *         null.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public DogmaException determinateCanDeleteUser(DBConnection connection, UserVo user, String userVoId,
			Integer envId, boolean parallel) throws DogmaException {

		// Dependency conflicts are returned rather than thrown, so batch removals can record the
		// login and continue. Only infrastructure errors and the dashboard-user case below are
		// thrown.
		ArrayList<String> arglist = new ArrayList<>();
		arglist.add(user.getUsrLogin());

		try {

			// A login no longer present in the table has nothing to block, so null is returned.
			if (UserDAO.getInstance().getUserVo(connection, user.getUsrLogin()) == null) {

				return null;

			}

			// Verificamos que no sea el usuario que elimina.
			if (parallel && user.getUsrLogin().equals(userVoId)) {

				// parallel enables the self, admin and guest protections. updateUser passes false
				// when it checks a single environment link.
				return new DogmaException("msgUsuAutBor", arglist);

			}

			// Verificamos que el usuario no sea el admin.
			if (parallel && "admin".equalsIgnoreCase(user.getUsrLogin())) {

				// Admin and guest are matched ignoring case, so "Admin" and "GUEST" are protected
				// as well.
				return new DogmaException("msgUsuAdmNoBor", arglist);

			}

			// Verificamos que el usuario no sea el guest.
			if (parallel && "guest".equalsIgnoreCase(user.getUsrLogin())) {

				return new DogmaException("msgUsuGuestNoBor", arglist);

			}

			// Verificamos que quien elimina no sea el usuario de dashboard.
			if (Parameters.LOGIN_DASHBOARD_USER.equals(userVoId)) {

				// This is thrown rather than returned, so when the dashboard login is the one
				// deleting, the whole operation aborts. removeUsers lets it propagate because it
				// only catches DAOException.
				throw new DogmaException();

			}

			// Si ningún otro usuario tiene permiso de mantenimiento sobre el documento,
			// se asigna el permiso al admin.
			Collection<DocumentVo> docList = DocumentService.getInstance().getDocumentsForUser(connection,
					user.getUsrLogin(), envId);

			if (docList != null && docList.size() > 0) {
				DocPermissionVo perm = null;
				boolean hasMaint = false;

				for (DocumentVo doc : docList) {

					// Documents whose allow-all setting is "M" need no reassignment. For the rest,
					// the scan stops at the first other user holding "M" permission. If none is
					// found, a permission is handed to admin so the document keeps a maintainer.
					if (!"M".equals(doc.getDocAllowAll())) {

						hasMaint = false;
						perm = null;

						if (doc.getDocPermissions() != null) {

							for (Iterator<DocPermissionVo> iter = doc.getDocPermissions().iterator(); iter.hasNext()
									&& !hasMaint;) {

								perm = iter.next();
								hasMaint = !user.getUsrLogin().equals(perm.getUsrLogin()) && "M".equals(perm.getDocPerType());

							}
						}

						// Asignamos el permiso al administrador del sistema.
						if (!hasMaint && perm != null) {

							perm.setUsrLogin("admin");
							perm.setEntitySyncType(3);
							DocPermissionDAO.getInstance().synchronizeDB(connection, perm, userVoId);

						}
					}
				}
			}

			// Verificamos que el usuario no tenga tareas adquiridas.

			if (UserDAO.getInstance().userHasAcquiredTasks(connection, user.getUsrLogin(), envId)) {

				return new DogmaException("msgUsuTieTarTom", arglist);

			}

			// Verificamos que se pueda eliminar el grupo autogenerado del usuario.

			PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());

			DogmaException ret = autoPool == null ? null
					: SecurityFacade.getInstance().determinateCanDeleteGroup(connection, autoPool, envId);

			if (ret != null) {

				return ret;

			}

			// Verificamos que el usuario no esta como suplente.
			Collection<?> substitutes = UsersSubstitutesDAO.getInstance()
					.getUserDependencies(connection, user.getUsrLogin());

			if (substitutes.size() > 0) {

				return new DogmaException("msgUsuUsaSuplencias", arglist);

			}

			// Verificamos que el usuario no este en una publicación de ws.
			Collection<?> wsDependencies = WsPublicationDAO.getInstance().getUserDependencies(connection,
					user.getUsrLogin(), null);
			if (wsDependencies.size() > 0) {

				return new DogmaException("msgUsuUsaWss", arglist);

			}

			// Verificamos que el usuario no este en una campaña.
			Collection<?> campaignDependencies = CampaignDAO.getInstance().getUserDependencies(connection,
					user.getUsrLogin(), null);

			if (campaignDependencies.size() > 0) {

				return new DogmaException("msgUsuUsaCmp", arglist);

			}

			// Verificamos que el usuario no este en un mon_docs.
			campaignDependencies = MonDocumentDAO.getInstance().getUserDependencies(connection, envId,
					user.getUsrLogin());
			// Monitored-document dependencies reuse the campaign message key.
			if (campaignDependencies.size() > 0) {

				return new DogmaException("msgUsuUsaCmp", arglist);

			}

			// Verificamos que el usuario no sea administrador de una unidad organizacional.
			Collection<OrgUnitAdminsVo> orgAdmins = OrgUnitAdminsDAO.getInstance().getOrgUnitAdminByAdmin(connection,
					envId, user.getUsrLogin());
			if (orgAdmins.size() > 0) {

				return new DogmaException("msgUsrIsOrgUnitAdmin", arglist);

			}

			return null;

		}

		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Determina el estado de sync con el que se elimina un usuario.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param user       Usuario.
	 * @return 6 (borrado l&oacute;gico) o 5 (borrado).
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	private int getDeleteSyncType(DBConnection connection, UserVo user) throws DogmaException {
		try {
			// This setting forces a logical delete (6) for every user, and no activity is queried.
			if (Parameters.LOGICAL_DELETE_FOR_USERS) {
				return 6;
			}

			// The checks stop at the first one that finds activity. Any past activity leads to a
			// logical delete (6), and only users with none are deleted (5).
			boolean activity = ProEleInstanceDAO.getInstance().getUserUsage(connection, user.getUsrLogin())
					|| DocumentDAO.getInstance().getUserUsage(connection, user.getUsrLogin())
					|| BusEntInstanceDAO.getInstance().userHasActiveInstances(connection, user.getUsrLogin(), null)
					|| BusEntInstanceDAO.getInstance().getUserUsage(connection, user.getUsrLogin())
					|| ProInstanceDAO.getInstance().userHasActiveInstances(connection, user.getUsrLogin(), null)
					|| ProInstanceDAO.getInstance().getUserUsage(connection, user.getUsrLogin())
					|| ProEleInstHistoryDAO.getInstance().getUserUsage(connection, user.getUsrLogin());

			if (activity) {
				return 6;
			}
			return 5;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina usuarios.
	 * 
	 * @param connection    Conexi&oacute;n principal (deber&iacute;a estar
	 *                      abierto).
	 * @param processEngine Conexi&oacute;n al Process Engine.
	 * @param users         Colecci&oacute;n de usuarios a eliminar.
	 * @param userBean      Datos de usuario.
	 * @return objeto que contiene el resultado de la operación.
	 * @throws DogmaException Ante una inconsistencia de datos o ante un error de
	 *                        infraestructura.
	 */
	public DeleteResultVo removeUsers(DBConnection connection, DBConnection processEngine, Collection<UserVo> users,
			UserData userBean) throws DogmaException {
		DeleteResultVo result = new DeleteResultVo();
		try {

			if (users != null) {

				// Each user is handled on its own. A user blocked by a dependency is listed in the
				// result and the rest continue. DoneOk is set even when some users were blocked.
				for (UserVo user : users) {

					if (this.removeUser(connection, processEngine, user, userBean) != null) {

						result.addCantDeleteDeps(user.getUsrLogin());

					}

					else {

						result.incDeleted();

					}
				}
			}

			result.setDoneOk(true);
			return result;
		}

		catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Remueve un usuario.
	 * 
	 * @param connection    Conexi&oacute;n principal (deber&iacute;a estar
	 *                      abierto).
	 * @param processEngine Conexi&oacute;n al Process Engine.
	 * @param user          Usuario.
	 * @param userBean      Datos de usuario.
	 * @return excepci&oacute;n si no se puede eliminar por alguna dependencia.
	 * @throws DogmaException Ante un error de infraestructura.
	 * @throws DAOException   ante un error de infraestructura.
	 */
	public DogmaException removeUser(DBConnection connection, DBConnection processEngine, UserVo user, UserData userBean)
			throws DogmaException, DAOException {

		String userVoId = userBean.getUserId();

		// Verificamos que se pueda eliminar el usuario.
		DogmaException result = this.determinateCanDeleteUser(connection, user, userVoId, null, true);
		// envId null checks dependencies in every environment. parallel true adds the self, admin
		// and guest protections.
		if (result == null) {

			// The delete state is chosen before related rows are removed, in particular before the
			// user's entity instances are deleted below, so the activity checks still see them.
			user.setEntitySyncType(getDeleteSyncType(connection, user));

			// Eliminamos sus perfiles.

			for (UsrProfileVo userProfile : UsrProfileDAO.getInstance().getUserProfiles(connection, user.getUsrLogin())) {

				// Marcamos como eliminado el perfil del usuario.
				userProfile.setEntitySyncType(5);
				UsrProfileDAO.getInstance().synchronizeDB(connection, userProfile, userVoId);

			}

			// Eliminamos sus grupos.
			for (UsrPoolVo userPool : UsrPoolDAO.getInstance().getUserPools(connection, user.getUsrLogin(), true)) {

				// Marcamos como eliminado el grupo del usuario.
				userPool.setEntitySyncType(5);
				UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userVoId);

			}

			// Eliminamos sus relaciones de ambiente-usuario y sus instancias.
			Collection<EnvUserVo> envsUsers = EnvUserDAO.getInstance().getEnvironmentsUsers(connection,
					user.getUsrLogin());
			// Environment links are marked removed first. The same loaded collection then drives
			// instance deletion per environment.
			for (EnvUserVo envUser : envsUsers) {

				envUser.setEntitySyncType(5);
				EnvUserDAO.getInstance().synchronizeDB(connection, envUser, userVoId);

			}

			for (EnvUserVo envUser : envsUsers) {

				Collection<Integer> instances = BusEntInstanceDAO.getInstance().existsUserInstance(connection,
						envUser.getEnvId(), envUser.getUsrLogin());

				// Eliminamos las instancia del usuario.
				if (instances != null) {

					BusEntInstanceVo instance = null;
					UserData instanceUserData = null;

					for (Iterator<Integer> iter = instances.iterator(); iter.hasNext();) {

						instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, envUser.getEnvId(),
								iter.next());
						// Each instance is deleted with a fresh UserData that carries only the
						// deleting user's id.
						instanceUserData = new UserData();
						instanceUserData.setUserId(userVoId);
						EntityInstanceService.getInstance().deleteEntInstance(connection, processEngine, instance,
								false, false, instanceUserData);

					}
				}
			}

			// Eliminamos los permisos de documentos.
			Collection<DocPermissionVo> docPermissionsUsers = DocPermissionDAO.getInstance()
					.getDocPermissionsForUser(connection, user.getUsrLogin(), null);
			if (docPermissionsUsers != null) {

				for (DocPermissionVo docPermission : docPermissionsUsers) {

					docPermission.setEntitySyncType(5);
					DocPermissionDAO.getInstance().synchronizeDB(connection, docPermission, userVoId);

				}
			}

			// Eliminamos los bloqueos de documentos.
			Collection<DocLockVo> docLocks = DocLockDAO.getInstance().getDocLockForUser(connection, user.getUsrLogin(),
					null);
			if (docLocks != null) {

				for (DocLockVo docLock : docLocks) {

					docLock.setEntitySyncType(5);
					DocLockDAO.getInstance().synchronizeDB(connection, docLock, userVoId);

				}
			}

			// Eliminamos sus notificaciones.
			UsrNotReadDAO.getInstance().deleteUserNotifications(connection, user.getUsrLogin());

			// Eliminamos sus privilegios sobre tareas.
			PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());

			Collection<TskSchPrivilegeVo> taskPrivileges = autoPool == null ? null : TskSchPrivilegeDAO.getInstance()
					.getAllUserPrivileges(connection, user.getUsrLogin(), autoPool.getPoolId());

			if (taskPrivileges != null) {

				for (TskSchPrivilegeVo taskPrivilege : taskPrivileges) {

					taskPrivilege.setEntitySyncType(5);
					TskSchPrivilegeDAO.getInstance().synchronizeDB(connection, taskPrivilege, userBean.getUserId());

				}
			}

			// Eliminamos los permisos a objetos.
			Collection<ObjAccessVo> objectAccess = autoPool == null ? null : ObjAccessDAO.getInstance().getAllUserPrivileges(connection,
					autoPool.getPoolId());

			if (objectAccess != null) {

				for (ObjAccessVo objAccess : objectAccess) {

					objAccess.setEntitySyncType(5);
					ObjAccessDAO.getInstance().synchronizeDB(connection, objAccess, userBean.getUserId());

				}
			}

			// Eliminamos el grupo automático y sus relaciones.
			if (autoPool != null) {

				Collection<UsrPoolVo> usrAutoPools = UsrPoolDAO.getInstance().getUsersForPool(connection,
						autoPool.getPoolId());
				if (usrAutoPools != null) {

					for (UsrPoolVo poolUser : usrAutoPools) {

						poolUser.setEntitySyncType(5);
						UsrPoolDAO.getInstance().synchronizeDB(connection, poolUser, userVoId);

					}
				}

				Collection<UsrSubstitutePoolVo> usrSubstitutPools = UsrSubstitutePoolDAO.getInstance()
						.getUserPools(connection, autoPool.getPoolId());

				for (UsrSubstitutePoolVo poolUser : usrSubstitutPools) {

					poolUser.setEntitySyncType(5);
					UsrSubstitutePoolDAO.getInstance().synchronizeDB(connection, poolUser, userVoId);

				}

				SecurityFacade.getInstance().removePool(connection, autoPool, user.getUsrLogin());

				// removePool decides the group's final state. If it ended as a logical delete (6),
				// the user row is kept logically deleted too.
				if (autoPool.getEntitySyncType() == 6) {

					user.setEntitySyncType(6);

				}
			}

			// Dasboard Objects.
			// Se debe eliminar de USR_DSH_PNL_PRM.
			for (UsrDshPnlParameterVo usrPnlParam : UsrDshPnlParameterDAO.getInstance().getUsrDshPnlParameters(connection,
					user.getUsrLogin())) {

				// Remuevo la relación con USR_DSH_PNL_PRM.
				usrPnlParam.setEntitySyncType(5);
				// Dashboard rows are removed in order from panel parameters to panels to
				// dashboards.
				UsrDshPnlParameterDAO.getInstance().synchronizeDB(connection, usrPnlParam, userVoId);

			}

			// Se debe eliminar de USR_DSH_PANEL.
			for (UsrDshPanelVo userDhsPanel : UsrDshPanelDAO.getInstance().getUsrDshPanels(connection,
					user.getUsrLogin())) {

				// Remuevo la relación del panel con el usuario.
				userDhsPanel.setEntitySyncType(5);
				UsrDshPanelDAO.getInstance().synchronizeDB(connection, userDhsPanel, userVoId);

			}

			// Se debe eliminar de USR_DASHBOARD.
			for (UsrDashboardVo usrDashBoard : UsrDashboardDAO.getInstance().getUsrDashboards(connection,
					user.getUsrLogin())) {

				// Remuevo la relación del Dasboard con el usuario.
				usrDashBoard.setEntitySyncType(5);
				UsrDashboardDAO.getInstance().synchronizeDB(connection, usrDashBoard, userVoId);

			}

			UsrStylesDAO.getInstance().removeUserStyles(connection, user.getUsrLogin());

			UsrPwdHistoryDAO.getInstance().removeUsrHistory(connection, user.getUsrLogin());

			// eliminamos todos los mensajes de objetos del usuario

			SocMesChannelsDAO.getInstance().removeObjMessages(connection, null, "U", user.getUsrLogin());

			// (Administración de organizaciones).
			// Remuevo el rol organizacional del usuario.
			UsrOrgRoleDAO.getInstance().removeUsrOrgRole(connection, user.getUsrLogin());

			// The user row is written last, after every row that refers to the login.
			UserDAO.getInstance().synchronizeDB(connection, user, userVoId);

			if (!"admin".equals(user.getUsrLogin())
					&& Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)) {

				LDAPAccessor access = new LDAPAccessor();
				access.removeUser(user);

			}

			// Sessions are closed only when the caller has a session. Security-server failures are
			// not rethrown, so the deletion stands, and the monitoring connection is closed in
			// every case.
			if (userBean.getSession() != null) {

				DBConnection monitoringConnection = null;
				SecurityClient secClient;

				try {

					monitoringConnection = DBManagerUtil.getApiaConnection();
					secClient = DogmaUtil.getSecurityClient(monitoringConnection, userBean.getSession());
					secClient.killUser(user.getUsrLogin(), userBean.getSessionId());
					secClient.cleanConnection();

				} catch (SecurityServerException | DogmaException e) {

				}

				finally {

					DBManagerUtil.close(monitoringConnection);

				}
			}
		}

		else {

			return result;

		}

		return null;
	}

	/**
	 * Modifica el estilo o los estilos visuales de un usuario.
	 * 
	 * @param connection Conexión a la base de datos.
	 * @param styleName  Nombre del estilo de usuario.
	 * @param userBean   UserData del usuario.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public void updateUsrStyle(DBConnection connection, String styleName, UserData userBean) throws DogmaException {
		try {
			UserVo user = this.getUser(connection, userBean.getUserId());
			UsrStylesVo usrStyleVo = new UsrStylesVo();
			usrStyleVo.setEnvId(userBean.getEnvironmentId());
			usrStyleVo.setUsrLogin(user.getUsrLogin());
			usrStyleVo.setStyleName(styleName);
			// A null or empty style name deletes the style row for the caller's environment (5).
			// Any other name updates it.
			if (styleName != null && !"".equals(styleName)) {
				usrStyleVo.setEntitySyncType(3);
			} else {
				usrStyleVo.setEntitySyncType(5);
			}
			UsrStylesDAO.getInstance().synchronizeDB(connection, usrStyleVo, userBean.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina un estilo/s de usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param usrLogin   Login de usuario.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public void removeUserStyles(DBConnection connection, String usrLogin) throws DogmaException {
		try {
			UsrStylesDAO.getInstance().removeUserStyles(connection, usrLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Actualiza el email de un usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de usuario.
	 * @param email      Email de usuario.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public void updateUserEmail(DBConnection connection, String userId, String email) throws DogmaException {
		try {
			UserVo user = UserDAO.getInstance().getUsersVo(connection, userId, false);
			user.setUsrEmail(email);
			user.setEntitySyncType(3);
			UserDAO.getInstance().synchronizeDB(connection, user, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Actualiza un usuario y su relación con los perfiles.
	 * 
	 * @param connection     Conexi&oacute;n.
	 * @param user           Usuario.
	 * @param userBean       DatosUsuario.
	 * @param changePassword Indica si cambi&oacute; la contraseña.
	 * @param profileIds     Ids. de perfiles.
	 * @param envIds         Ids. de ambientes.
	 * @param poolIds        Ids. de grupos.
	 * @param usrStyles      UsrStyles.
	 * @param modifiedByUser UserId modifica.
	 * @throws DogmaException DogmaException.
	 */
	public void updateUser(DBConnection connection, UserVo user, UserData userBean, boolean changePassword,
			String[] profileIds, String[] envIds, String[] poolIds, ArrayList<UsrStylesVo> usrStyles,
			String modifiedByUser) throws DogmaException {
		// Environments are updated too (skipEnvUpdate is false).
		this.updateUser(connection, user, userBean, changePassword, profileIds, envIds, poolIds, usrStyles,
				modifiedByUser, false);
	}

	/**
	 * Actualiza un usuario y su relación con los perfiles.
	 * 
	 * @param connection     Conexi&oacute;n.
	 * @param user           Usuario.
	 * @param userBean       DatosUsuario.
	 * @param changePassword Indica si cambi&oacute; la contraseña.
	 * @param profileIds     Ids. de perfiles.
	 * @param envIds         Ids. de ambientes.
	 * @param poolIds        Grupos.
	 * @param usrStyles      UsrStyles.
	 * @param modifiedByUser UserId modifica.
	 * @param skipEnvUpdate  Indica si no se actualizan los ambientes.
	 * @throws DogmaException DogmaException.
	 */
	public void updateUser(DBConnection connection, UserVo user, UserData userBean, boolean changePassword,
			String[] profileIds, String[] envIds, String[] poolIds, ArrayList<UsrStylesVo> usrStyles,
			String modifiedByUser, boolean skipEnvUpdate) throws DogmaException {
		// Rewrites the user's profiles, groups and, unless skipped, environments to match the
		// given id lists. Groups not listed are marked removed (5).
		try {
			// Verificamos que el login alternativo.
			if (user.getUsrLongLogin() == null || user.getUsrLongLogin().length() == 0) {
				user.setUsrLongLogin(user.getUsrLogin());
			}
			if (UserDAO.getInstance().existUserLongLogin(connection, user.getUsrLogin(), user.getUsrLongLogin())) {

				ArrayList<String> arglist = new ArrayList<>();
				arglist.add(user.getUsrLongLogin());
				// The login, not the alternative login, is cleared on the caller's VO before the
				// error is thrown.
				user.setUsrLogin(null);
				throw new DogmaException("msgUsuAltExi", arglist);

			}

			// Email.
			if (user.getUsrEmail() != null && !user.getUsrEmail().equals("")
					&& !this.isValidEmailFormat(user.getUsrEmail())) {

				throw new DogmaException("msgEmailFailed");
			}

			// The directory update receives the password as received, before it is digested below.
			// The "admin" login is never sent.
			if (!"admin".equals(user.getUsrLogin())
					&& Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)) {

				LDAPAccessor access = new LDAPAccessor();
				access.updateUser(user, changePassword);

			}

			// With flag 10 set, the stored password becomes a single space and changePassword is
			// ignored.
			if (user.getFlagValue(10)) {

				user.setUsrPassword(" ");

			}

			else {

				// With flag 5 set, the range check, the validation class and the digest are all
				// skipped. The change date and the history entry are written either way.
				if (changePassword) {

					// Verificamos el password en rango.
					if (!user.getFlagValue(5)) {

						if (SecurityFacade.getInstance().checkPasswordInRange(connection, user.getUsrLogin(),
								CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()))) {

							throw new DogmaException("msgPwdAlreadyUsed");

						}

						// Valida la contraseña con la validación de la clase.
						if (Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {

							this.validatePasswordWithClass(user.getUsrLogin(), user.getUsrPassword());

						}

					}

					if (!user.getFlagValue(5)) {

						user.setUsrPassword(CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()));

					}

					user.setUsrLastPwdChange(new Date());

					// Agrego al histórico.
					UsrPwdHistoryVo history = new UsrPwdHistoryVo();

					history.setEntitySyncType(1);
					history.setUsrLogin(user.getUsrLogin());
					history.setUsrPassword(user.getUsrPassword());

					UsrPwdHistoryDAO.getInstance().synchronizeDB(connection, history, modifiedByUser);

				}
			}

			user.setEntitySyncType(3);
			// Every update resets the failed-login count.
			user.setUsrLoginCount(0);

			UserDAO.getInstance().synchronizeDB(connection, user, modifiedByUser);

			// Obtenemos los perfiles que el usuario posee actualmente.
			Collection<UsrProfileVo> currentProfiles = UsrProfileDAO.getInstance().getUserProfiles(connection,
					user.getUsrLogin());
			Map<Integer, String> currentProfilesHash = new HashMap<>();
			Collection<UsrProfileVo> userProfileVoCollection = new ArrayList<>();

			// Generamos una lista con todos los ids de los perfiles que el usuario actual.
			if (currentProfiles != null) {

				for (UsrProfileVo qProfile : currentProfiles) {

					// Current per-relation flags are kept for profiles that stay, so resubmitting
					// the same list does not reset them. Newly added profiles start with flag 1.
					currentProfilesHash.put(qProfile.getPrfId(), qProfile.getUsrPrfFlags());

				}
			}

			// Asignamos los nuevos perfiles.
			UsrProfileVo usrProfile = null;

			if (profileIds != null) {
				for (int i = 0; i < profileIds.length; i++) {

					usrProfile = new UsrProfileVo();
					// Only DAOException is caught in this method, so a non-numeric id escapes as
					// NumberFormatException.
					usrProfile.setPrfId(Integer.valueOf(profileIds[i]));
					usrProfile.setUsrLogin(user.getUsrLogin());

					if (currentProfilesHash.containsKey(usrProfile.getPrfId())) {

						usrProfile.setUsrPrfFlags(currentProfilesHash.get(usrProfile.getPrfId()));

					}

					else {

						usrProfile.setFlagValue(UsrProfileVo.FLAG_SET_BY_USER, true);

					}

					userProfileVoCollection.add(usrProfile);

				}
			}

			// Comparamos las listas de perfiles.
			Collection<UsrProfileVo> profiles = DogmaUtil.compareCollections(userProfileVoCollection, currentProfiles,
					2, 5);

			boolean hasChanges = false;

			// sync.
			for (Iterator<UsrProfileVo> iter = profiles.iterator(); iter.hasNext();) {

				usrProfile = iter.next();

				// Any non-zero state means an assignment changed. That later closes the user's
				// session.
				if (usrProfile.getEntitySyncType() != 0) {

					hasChanges = true;

				}

				UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfile, modifiedByUser);

			}

			// Dependencia.
			PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());

			// Obtenemos los ambientes que el usuario posee actualmente.
			Collection<EnvUserVo> currentEnvs = EnvUserDAO.getInstance().getEnvironmentsUsers(connection,
					user.getUsrLogin());
			Collection<EnvUserVo> envUserVoCollection = new ArrayList<>();
			Collection<Integer> envsIds = new ArrayList<>();
			EnvUserVo envUserVo = null;

			// Asignamos los nuevos ambientes.
			if (envIds != null) {

				// For a global user (flag 2), no environment ids are collected, so envsIds stays
				// empty.
				if (!user.getFlagValue(2)) {

					for (int i = 0; i < envIds.length; i++) {

						envUserVo = new EnvUserVo();
						envUserVo.setEnvId(Integer.valueOf(envIds[i]));
						envUserVo.setUsrLogin(user.getUsrLogin());
						envUserVoCollection.add(envUserVo);
						envsIds.add(Integer.valueOf(envIds[i]));

					}
				}
			}

			if (!skipEnvUpdate) {

				// Comparamos las listas de los ambientes.
				Collection<EnvUserVo> envUsers = DogmaUtil.compareCollections(envUserVoCollection, currentEnvs, 2, 5);

				// Actualizamos la relación entre usuarios y ambientes.
				for (Iterator<EnvUserVo> iter = envUsers.iterator(); iter.hasNext();) {

					envUserVo = iter.next();

					if (envUserVo.getEntitySyncType() == 5 && !user.getFlagValue(2)) {

						// Verificamos que el usuario se pueda eliminar.
						DogmaException canDelete = this.determinateCanDeleteUser(connection, user, modifiedByUser,
								envUserVo.getEnvId(), false);
						if (canDelete != null) {
							throw canDelete;
						}

					}

					if (envUserVo.getEntitySyncType() != 0) {

						hasChanges = true;

					}

					EnvUserDAO.getInstance().synchronizeDB(connection, envUserVo, modifiedByUser);

				}

				// global.
				if (user.getFlagValue(2)) {

					autoPool.setPoolAllEnvs(1);

				}

				else {

					autoPool.setPoolAllEnvs(0);

				}

				SecurityFacade.getInstance().updatePoolGlobal(connection, autoPool, envsIds, modifiedByUser);

			}

			Map<Integer, String> currentPoolsHash = new HashMap<>();
			// Obtenemos los grupos que el usuario posee actualmente.
			Collection<UsrPoolVo> currentPools = UsrPoolDAO.getInstance().getUserPools(connection, user.getUsrLogin());
			Collection<UsrPoolVo> usrPools = new ArrayList<>();

			// Generamos una lista con todos los ids de los grupos que el usuario actual.
			if (currentPools != null) {

				for (UsrPoolVo qPool : currentPools) {

					// Kept groups retain their current flags, and new ones get flag 1.
					currentPoolsHash.put(qPool.getPoolId(), qPool.getUsrPoolFlags());

				}
			}

			// Asignamos los nuevos grupos.
			UsrPoolVo usrPool = null;

			if (poolIds != null) {

				for (int i = 0; i < poolIds.length; i++) {

					usrPool = new UsrPoolVo();
					usrPool.setPoolId(Integer.valueOf(poolIds[i]));
					usrPool.setUsrLogin(user.getUsrLogin());

					if (currentPoolsHash.containsKey(usrPool.getPoolId())) {

						usrPool.setUsrPoolFlags(currentPoolsHash.get(usrPool.getPoolId()));

					}

					else {

						usrPool.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);

					}

					usrPools.add(usrPool);

				}
			}

			// Comparamos las listas de grupos.
			Collection<UsrPoolVo> pools = this.compareUserPoolCollections(usrPools, currentPools, 2, 5);

			// Obtenemos nuevamente el grupo autogenerado.
			autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());

			// autoPool was read again just above, after updatePoolGlobal, so the simulation update
			// below starts from the stored row.
			PoolVo removedPoolVo = null;

			boolean canDeletePool = true;

			for (Iterator<UsrPoolVo> iter = pools.iterator(); iter.hasNext();) {

				usrPool = iter.next();

				if (usrPool.getEntitySyncType() == 5) {

					removedPoolVo = PoolDAO.getInstance().getPoolVo(connection, usrPool.getPoolId());

					// canDeletePool is true when the user still has tasks listed under the group's
					// name. The removal is then refused.
					canDeletePool = TasksListDAO.getInstance().getTasks(connection, user.getUsrLogin(),
							removedPoolVo.getPoolName()).size() > 0;

					if (canDeletePool) {

						ArrayList<String> arglist = new ArrayList<>();

						arglist.add(removedPoolVo.getPoolName());

						throw new DogmaException("msgUsrPoolNotUnlink", arglist);

					}

					// Unlinking a group whose relation carries flag 0 is refused as well.
					if (usrPool.getFlagValue(UsrPoolVo.FLAG_SUBSTITUTION)) {

						ArrayList<String> arglist = new ArrayList<>();

						arglist.add(removedPoolVo.getPoolName());

						throw new DogmaException("msgPoolUsaSubst", arglist);

					}
				}

				if (!autoPool.getPoolId().equals(usrPool.getPoolId())) {

					if (usrPool.getEntitySyncType() != 0) {

						hasChanges = true;

					}

					UsrPoolDAO.getInstance().synchronizeDB(connection, usrPool, modifiedByUser);

				}
			}

			if (user.getAutoPoolVo() == null) {

				user.setAutoPoolVo(new PoolVo());

			}
			// Simulation values are copied from the user's holder. An empty holder is created
			// first when none was sent.
			autoPool.setPoolSimCalId(user.getAutoPoolVo().getPoolSimCalId());
			autoPool.setPoolSimType(user.getAutoPoolVo().getPoolSimType());
			autoPool.setPoolSimCostHour(user.getAutoPoolVo().getPoolSimCostHour());
			autoPool.setPoolSimCostFixed(user.getAutoPoolVo().getPoolSimCostFixed());
			autoPool.setEntitySyncType(3);
			PoolDAO.getInstance().synchronizeDB(connection, autoPool, modifiedByUser);

			// Estilos
			this.removeUserStyles(connection, user.getUsrLogin());

			// All styles were removed just above, so a null or empty list leaves the user with
			// none.
			if (usrStyles != null && usrStyles.size() > 0) {
				this.syncUsrStyles(connection, user.getUsrLogin(), usrStyles, userBean.getUserId());
			}

			// Si requiere invalidar la sesión existente.
			if (hasChanges && userBean.getSession() != null && !user.getUsrLogin().equals(userBean.getUserId())) {

				// A session is closed only when assignments changed and the edited user is not the
				// caller.
				DBConnection monitoringConnection = null;
				SecurityClient secClient;

				try {

					monitoringConnection = DBManagerUtil.getApiaConnection();
					secClient = DogmaUtil.getSecurityClient(monitoringConnection, userBean.getSession());
					secClient.killUser(user.getUsrLogin(), userBean.getSessionId());
					secClient.cleanConnection();

				} catch (SecurityServerException | DogmaException e) {

				}

				finally {

					DBManagerUtil.close(monitoringConnection);

				}
			}
		} catch (DAOException e) {

			throw new DogmaException(e);

		}

	}

	/**
	 * Obtiene todos los perfiles de usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de usuario.
	 * @return Colecci&oacute;n de ProfileVo o null.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public Collection<ProfileVo> getUserProfiles(DBConnection connection, String userId) throws DogmaException {
		try {
			return ProfileDAO.getInstance().getUserProfiles(connection, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene todos los perfiles del usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de usuario.
	 * @return Array con ids. de perfiles.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public String[] getUserProfilesStrings(DBConnection connection, String userId) throws DogmaException {

		// Expects the lookup to return a collection. The ids come back in its iteration order.
		Collection<ProfileVo> userProfiles = this.getUserProfiles(connection, userId);

		Iterator<ProfileVo> iterProfiles = userProfiles.iterator();
		ProfileVo profile = null;
		String[] profileIds = new String[userProfiles.size()];
		int count = 0;

		while (iterProfiles.hasNext()) {

			profile = iterProfiles.next();
			profileIds[count] = profile.getPrfId().toString();
			count++;

		}

		return profileIds;
	}

	/**
	 * findUserEnvPools.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de Usuario.
	 * @param envId      Id de Ambiente.
	 * @return lista de grupos.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	private Collection<PoolVo> findUserEnvPools(DBConnection connection, String userId, Integer envId)
			throws DogmaException {

		try {

			return PoolDAO.getInstance().getAllUserEnvPools(connection, envId, userId);

		}

		catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Actualiza un usuario y su relaci&oacute;n con ambiente-perfiles.
	 * 
	 * @param connection     Conexi&oacute;n.
	 * @param envId          Id de ambiente.
	 * @param user           Usuario.
	 * @param userBean       DatosUsuario.
	 * @param changePassword Indica si cambi&oacute; la contraseña.
	 * @param profileIds     Id de perfil de usuario.
	 * @param poolIds        Ids de grupos.
	 * @param usrStyles      UsrStyles.
	 * @param orgRoleIds     Ids de roles organizativos (no se utiliza).
	 * @param userId         Usuario que modifica.
	 * @throws DogmaException DogmaException.
	 */
	public void updateUserEnv(DBConnection connection, Integer envId, UserVo user, UserData userBean,
			boolean changePassword, String[] profileIds, String[] poolIds, ArrayList<UsrStylesVo> usrStyles,
			String[] orgRoleIds, String userId) throws DogmaException {
		// The role ids received here are not forwarded. Both role ids and all-environment groups
		// are passed as null.
		this.updateUserEnv(connection, envId, user, userBean, changePassword, profileIds, poolIds, usrStyles, null,
				null, userId);
	}

	/**
	 * Actualiza un usuario y su relaci&oacute;n con ambiente-perfiles.
	 * 
	 * @param connection     Conexi&oacute;n.
	 * @param envId          Id de ambiente.
	 * @param user           Usuario.
	 * @param userBean       DatosUsuario.
	 * @param changePassword Indica si cambi&oacute; la contraseña.
	 * @param profileIds     Id de perfil de usuario.
	 * @param poolIds        Ids de grupos.
	 * @param usrStyles      UsrStyles.
	 * @param orgRoleIds     Ids de roles organizativos.
	 * @param allEnvPoolIds  Ids de grupos para todos los ambientes.
	 * @param userId         Usuario que modifica.
	 * @throws DogmaException DogmaException.
	 */
	public void updateUserEnv(DBConnection connection, Integer envId, UserVo user, UserData userBean,
			boolean changePassword, String[] profileIds, String[] poolIds, ArrayList<UsrStylesVo> usrStyles,
			String[] orgRoleIds, String[] allEnvPoolIds, String userId) throws DogmaException {
		try {
			// invalidate records whether any assignment changed. At the end it decides whether the
			// user's session is closed.
			boolean invalidate = false;
			// Verificamos el login alternativo.
			if (user.getUsrLongLogin() == null || user.getUsrLongLogin().length() == 0) {
				user.setUsrLongLogin(user.getUsrLogin());
			}
			if (UserDAO.getInstance().existUserLongLogin(connection, user.getUsrLogin(), user.getUsrLongLogin())) {

				ArrayList<String> arglist = new ArrayList<>();
				arglist.add(user.getUsrLogin());
				user.setUsrLogin(null);
				throw new DogmaException("msgUsuAltExi", arglist);

			}

			if (!"admin".equals(user.getUsrLogin())
					&& Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)) {

				LDAPAccessor access = new LDAPAccessor();
				access.updateUser(user, changePassword);

			}

			// On this path the password is always checked against the range and the validation
			// class, and always digested. Flag 5 is not consulted.
			if (changePassword) {

				// Verificamos el password en rango.
				if (SecurityFacade.getInstance().checkPasswordInRange(connection, user.getUsrLogin(),
						CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()))) {

					throw new DogmaException("msgPwdAlreadyUsed");

				}

				// Valida la contraseña con la validación de la clase.
				if (Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {

					this.validatePasswordWithClass(user.getUsrLogin(), user.getUsrPassword());

				}

				user.setUsrPassword(CryptUtils.makePasswordDigest(user.getUsrLogin(), user.getUsrPassword()));
				user.setUsrLastPwdChange(new Date());

				// Agrego al histórico.
				UsrPwdHistoryVo history = new UsrPwdHistoryVo();

				history.setEntitySyncType(1);
				history.setUsrLogin(user.getUsrLogin());
				history.setUsrPassword(user.getUsrPassword());

				UsrPwdHistoryDAO.getInstance().synchronizeDB(connection, history, userId);

			}

			user.setEntitySyncType(3);
			user.setUsrLoginCount(0);

			UserDAO.getInstance().synchronizeDB(connection, user, userId);

			// Obtenemos los perfiles.
			Collection<ProfileVo> envProfiles = ProfileDAO.getInstance().getUserEnvProfiles(connection, envId,
					user.getUsrLogin());
			Collection<UsrProfileVo> usrProfiles = UsrProfileDAO.getInstance().getUserProfiles(connection,
					user.getUsrLogin());
			Map<Integer, String> mapUserProfilesFlags = new HashMap<>();
			Collection<UsrProfileVo> userProfileVoCollection = new ArrayList<>();
			UsrProfileVo userProfile = null;

			// Generamos una lista con todos los ids de los perfiles que el usuario posee
			// actualmente por el ambiente.
			if (envProfiles != null) {

				// The baseline is only the profiles the user holds in envId, so profiles from
				// other environments are outside the comparison and only this environment's
				// profiles are candidates for removal.
				for (ProfileVo qProfile : envProfiles) {

					userProfile = new UsrProfileVo();
					userProfile.setPrfId(qProfile.getPrfId());
					userProfile.setUsrLogin(user.getUsrLogin());

					for (UsrProfileVo usrProfile : usrProfiles) {

						if (usrProfile.getPrfId().equals(userProfile.getPrfId())) {

							// The flags are taken from the stored relation, so a profile that
							// stays keeps its flags.
							userProfile.setUsrPrfFlags(usrProfile.getUsrPrfFlags());
							mapUserProfilesFlags.put(userProfile.getPrfId(), usrProfile.getUsrPrfFlags());
							break;

						}
					}

					userProfileVoCollection.add(userProfile);

				}

			}

			// Generamos una lista con todos los ids de los perfiles nuevos
			Collection<UsrProfileVo> newUserProfiles = new ArrayList<>();

			if (profileIds != null) {
				for (int i = 0; i < profileIds.length; i++) {

					userProfile = new UsrProfileVo();
					userProfile.setPrfId(Integer.valueOf(profileIds[i]));
					userProfile.setUsrLogin(user.getUsrLogin());

					if (mapUserProfilesFlags.containsKey(userProfile.getPrfId())) {

						userProfile.setUsrPrfFlags(mapUserProfilesFlags.get(userProfile.getPrfId()));

					}

					else {

						userProfile.setFlagValue(UsrProfileVo.FLAG_SET_BY_USER, true);

					}

					newUserProfiles.add(userProfile);

				}

			}

			// Comparamos las listas.
			Collection<UsrProfileVo> envUsrsProfiles = DogmaUtil.compareCollections(newUserProfiles,
					userProfileVoCollection, 2, 5);
			UsrProfileVo usrProfile = null;
			ArrayList<Integer> profilesToNotUnlink = new ArrayList<>();

			// Synchronize.
			for (Iterator<UsrProfileVo> iter = envUsrsProfiles.iterator(); iter.hasNext();) {

				usrProfile = iter.next();

				if (usrProfile.getEntitySyncType() != 0) {

					invalidate = true;

				}

				// Removed profiles are remembered here. After the role step, any of them still
				// granted by a role in the caller's environment is linked again.
				if (usrProfile.getEntitySyncType() == 5 || usrProfile.getEntitySyncType() == 6) {

					profilesToNotUnlink.add(usrProfile.getPrfId());

				}

				UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfile, userId);
			}

			// Obtenemos los grupos que el usuario posee actualmente.
			Collection<UsrPoolVo> usrPools = UsrPoolDAO.getInstance().getUserPools(connection, user.getUsrLogin());
			Map<Integer, String> mapUserPoolsFlags = new HashMap<>();
			UsrPoolVo usrPool = null;

			// Generamos una lista con todos los ids de los grupos que el usuario posee
			// actualmente.
			if (usrPools != null) {
				for (UsrPoolVo userpool : usrPools) {

					mapUserPoolsFlags.put(userpool.getPoolId(), userpool.getUsrPoolFlags());

				}
			}

			// Generamos una lista con todos los ids de los grupos nuevos.
			Collection<UsrPoolVo> newUsrPools = new ArrayList<>();

			if (poolIds != null) {

				for (int i = 0; i < poolIds.length; i++) {

					usrPool = new UsrPoolVo();
					usrPool.setPoolId(Integer.valueOf(poolIds[i]));
					usrPool.setUsrLogin(user.getUsrLogin());

					if (mapUserPoolsFlags.containsKey(usrPool.getPoolId())) {

						usrPool.setUsrPoolFlags(mapUserPoolsFlags.get(usrPool.getPoolId()));

					}

					else {

						usrPool.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);

					}

					newUsrPools.add(usrPool);

				}

			}

			// Generamos una lista con todos los ids de los grupos nuevos globales.
			if (allEnvPoolIds != null) {

				for (int i = 0; i < allEnvPoolIds.length; i++) {

					usrPool = new UsrPoolVo();
					usrPool.setPoolId(Integer.valueOf(allEnvPoolIds[i]));
					usrPool.setUsrLogin(user.getUsrLogin());

					if (mapUserPoolsFlags.containsKey(usrPool.getPoolId())) {

						usrPool.setUsrPoolFlags(mapUserPoolsFlags.get(usrPool.getPoolId()));

					}

					else {

						// A new all-environment group gets flag 2 as well as flag 1. One already
						// held keeps its current flags.
						usrPool.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);
						usrPool.setFlagValue(UsrPoolVo.FLAG_DESC_AD_GEN_POOL, true);

					}

					newUsrPools.add(usrPool);

				}

			}

			// Comparamos las listas.
			Collection<UsrPoolVo> envUsrsPools = this.compareUserPoolCollections(newUsrPools, usrPools, 2, 5);
			PoolVo removedPoolVo = null;
			boolean canDeletePool = true;
			ArrayList<Integer> poolsToNotUnlink = new ArrayList<>();

			PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());
			// Synchronize.
			for (Iterator<UsrPoolVo> iter = envUsrsPools.iterator(); iter.hasNext();) {

				usrPool = iter.next();

				// These are the same refusal rules as in updateUser: tasks listed under the
				// group's name, or flag 0 on the relation.
				if (usrPool.getEntitySyncType() == 5) {

					removedPoolVo = PoolDAO.getInstance().getPoolVo(connection, usrPool.getPoolId());

					canDeletePool = TasksListDAO.getInstance().getTasks(connection, user.getUsrLogin(),
							removedPoolVo.getPoolName()).size() > 0;

					if (canDeletePool) {

						ArrayList<String> arglist = new ArrayList<>();

						arglist.add(removedPoolVo.getPoolName());

						throw new DogmaException("msgUsrPoolNotUnlink", arglist);

					}

					if (usrPool.getFlagValue(UsrPoolVo.FLAG_SUBSTITUTION)) {

						ArrayList<String> arglist = new ArrayList<>();

						arglist.add(removedPoolVo.getPoolName());

						throw new DogmaException("msgPoolUsaSubst", arglist);

					}

					invalidate = true;

				}

				if (!autoPool.getPoolId().equals(usrPool.getPoolId())) {

					if (usrPool.getEntitySyncType() != 0) {

						invalidate = true;

					}

					if (usrPool.getEntitySyncType() == 5 || usrPool.getEntitySyncType() == 6) {

						poolsToNotUnlink.add(usrPool.getPoolId());

					}

					UsrPoolDAO.getInstance().synchronizeDB(connection, usrPool, userId);
				}
			}

			// (Administración de organizaciones).
			// Obtenemos los Roles Organizativos para el ambiente que posee el usuario
			// actualmente.
			Collection<OrganizationalRoleVo> usrOrgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(connection,
					envId, user.getUsrLogin());

			UsrOrgRoleVo usrOrgRole = null;
			ArrayList<UsrOrgRoleVo> usrOrgRoleVoCollection = new ArrayList<>();

			if (usrOrgRoles != null) {
				for (OrganizationalRoleVo orgRoleVo : usrOrgRoles) {
					usrOrgRole = new UsrOrgRoleVo();
					usrOrgRole.setOrgRoleId(orgRoleVo.getOrgRoleId());
					usrOrgRole.setUsrLogin(user.getUsrLogin());
					usrOrgRole.setEnvId(envId);
					usrOrgRoleVoCollection.add(usrOrgRole);
				}
			}

			// Obtenemos los Roles Organizativos nuevos.
			ArrayList<UsrOrgRoleVo> newUsrOrgRoles = new ArrayList<>();

			if (orgRoleIds != null) {
				for (int i = 0; i < orgRoleIds.length; i++) {

					usrOrgRole = new UsrOrgRoleVo();
					usrOrgRole.setOrgRoleId(Integer.valueOf(orgRoleIds[i]));
					usrOrgRole.setUsrLogin(user.getUsrLogin());
					usrOrgRole.setEnvId(envId);
					newUsrOrgRoles.add(usrOrgRole);

				}
			}

			// Comparamos las listas.
			Collection<UsrOrgRoleVo> envUsrsOrgRoles = DogmaUtil.compareCollections(newUsrOrgRoles,
					usrOrgRoleVoCollection, 2, 5);

			// Generamos una lista con todos los ids de los grupos que el usuario posee
			// explicitamente.
			Collection<UsrPoolVo> userPools = UsrPoolDAO.getInstance().getUserPools(connection, user.getUsrLogin());

			// The groups are read after the explicit changes above, so role grants are compared
			// against the updated assignments.
			Set<Integer> newPoolIds = new HashSet<>();

			if (userPools != null) {

				for (UsrPoolVo qUsrPool : userPools) {

					newPoolIds.add(qUsrPool.getPoolId());

				}
			}

			Set<Integer> additionalPoolIds = new HashSet<>();
			Set<Integer> deletedPoolIds = new HashSet<>();

			// Generamos una lista con todos los ids de los perfiles
			// que el usuario posee explicitamente.
			Collection<UsrProfileVo> userProfiles = UsrProfileDAO.getInstance().getUserProfiles(connection,
					user.getUsrLogin());

			Set<Integer> currentProfileIds = new HashSet<>();

			if (userProfiles != null) {

				for (UsrProfileVo qProfile : userProfiles) {

					currentProfileIds.add(qProfile.getPrfId());

				}

			}

			Set<Integer> additionalProfileIds = new HashSet<>();
			Set<Integer> deletedProfileIds = new HashSet<>();

			// sync (Administración de organizaciones).
			for (Iterator<UsrOrgRoleVo> iter = envUsrsOrgRoles.iterator(); iter.hasNext();) {

				usrOrgRole = iter.next();

				if (usrOrgRole.getEntitySyncType() != 0) {

					invalidate = true;

				}

				// The state is read before the write so that the branches below use the value the
				// comparison assigned.
				int syncType = usrOrgRole.getEntitySyncType();
				UsrOrgRoleDAO.getInstance().synchronizeDB(connection, usrOrgRole, userId);

				// States 1 and 2 queue the role's groups and profiles that the user does not yet
				// hold. States 5 and 6 queue them for removal. Nothing is written until the loops
				// below.
				if (syncType == 1 | syncType == 2 | syncType == 5 | syncType == 6) {

					Collection<OrgRolePoolVo> orgRolePools = OrganizationalRoleService.getInstance()
							.getOrganizationalRole(connection, userBean.getEnvironmentId(), usrOrgRole.getOrgRoleId())
							.getOrgRolePools();

					if (orgRolePools != null) {

						if (syncType == 1 | syncType == 2) {

							for (OrgRolePoolVo orgRolePoolVo : orgRolePools) {

								if (!newPoolIds.contains(orgRolePoolVo.getPoolId())) {

									additionalPoolIds.add(orgRolePoolVo.getPoolId());

								}
							}
						}

						if (syncType == 5 | syncType == 6) {

							for (OrgRolePoolVo orgRolePoolVo : orgRolePools) {

								boolean canDeletePoolRel = true;
								// Indica si es el grupo autogenerado del usuario.
								boolean isAutoPool = autoPool != null && autoPool.getPoolId().equals(orgRolePoolVo.getPoolId());

								UsrPoolVo usrPoolVo = CoreFacade.getInstance()
										.getUsrPoolVoByIds(user.getUsrLogin(), orgRolePoolVo.getPoolId());

								if (usrPoolVo != null && !usrPoolVo.getFlagValue(UsrPoolVo.FLAG_DESC_AD_HIERARCHICAL_POOL)) {
									if (user.getUserEnvironments().size() > 1 && !isAutoPool) {
										canDeletePoolRel = !hasPoolInOtherEnvs(connection, user.getUserEnvironments(),
												orgRolePoolVo.getPoolVo(), userBean.getEnvironmentId(), user.getUsrLogin());
									}
									if (canDeletePoolRel) {
										deletedPoolIds.add(orgRolePoolVo.getPoolId());
									}
								}

							}
						} // if delete
					} // if pools

					Collection<OrgRoleProfileVo> orgRoleProfiles = OrganizationalRoleService.getInstance()
							.getOrganizationalRole(connection, userBean.getEnvironmentId(), usrOrgRole.getOrgRoleId())
							.getOrgRoleProfiles();

					if (orgRoleProfiles != null) {

						if (syncType == 1 | syncType == 2) {

							for (OrgRoleProfileVo orgRoleProfileVo : orgRoleProfiles) {

								if (!currentProfileIds.contains(orgRoleProfileVo.getPrfId())) {

									additionalProfileIds.add(orgRoleProfileVo.getPrfId());

								}
							}
						}

						if (syncType == 5 | syncType == 6) {

							for (OrgRoleProfileVo orgRoleProfileVo : orgRoleProfiles) {

								boolean canDeletePromileRel = true;

								if (user.getUserEnvironments().size() > 1) {
									canDeletePromileRel = !hasProfileInOtherEnvs(connection,
											user.getUserEnvironments(), orgRoleProfileVo.getProfileVo(),
											userBean.getEnvironmentId(), user.getUsrLogin());
								}
								if (canDeletePromileRel) {
									deletedProfileIds.add(orgRoleProfileVo.getPrfId());
								}

							}
						} // if delete
					} // if profiles

				}

			}

			if (additionalPoolIds.size() > 0) {

				UsrPoolVo userPool = null;

				for (Integer qPoolId : additionalPoolIds) {

					userPool = new UsrPoolVo();
					userPool.setEntitySyncType(1);
					userPool.setUsrLogin(user.getUsrLogin());
					userPool.setPoolId(qPoolId);
					UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userBean.getUserId());

				}

			}

			// A queued group is removed only if no role the user still holds in the caller's
			// environment grants it, and the user does not hold it with flag 1.
			if (deletedPoolIds.size() > 0) {
				Set<Integer> currentEnvPoolIds = new HashSet<>();
				Collection<OrgRolePoolVo> envPools = OrgRolePoolDAO.getInstance().getOrgRolePoolForUser(connection,
						userBean.getEnvironmentId(), user.getUsrLogin());
				for (OrgRolePoolVo orgRolePool : envPools) {
					currentEnvPoolIds.add(orgRolePool.getPoolId());
				}
				Collection<UsrPoolVo> currentUsrPools = UsrPoolDAO.getInstance().getUserPools(connection,
						user.getUsrLogin());
				for (UsrPoolVo currentUsrPool : currentUsrPools) {
					if (currentUsrPool.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER)) {
						currentEnvPoolIds.add(currentUsrPool.getPoolId());
					}
				}

				for (Integer qPoolId : deletedPoolIds) {
					if (!currentEnvPoolIds.contains(qPoolId)) {
						UsrPoolVo userPool = new UsrPoolVo();
						userPool.setEntitySyncType(5);
						userPool.setUsrLogin(user.getUsrLogin());
						userPool.setPoolId(qPoolId);
						UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userBean.getUserId());
					}

				}

			}

			// Groups removed explicitly earlier in this method are linked again when a role in the
			// caller's environment still grants them. A manual unlink therefore does not outlast a
			// role grant.
			if (poolsToNotUnlink.size() > 0) {

				Collection<OrgRolePoolVo> envPools = OrgRolePoolDAO.getInstance().getOrgRolePoolForUser(connection,
						userBean.getEnvironmentId(), user.getUsrLogin());
				UsrPoolVo userPool = null;

				for (OrgRolePoolVo envPool : envPools) {

					if (poolsToNotUnlink.contains(envPool.getPoolId())) {

						userPool = new UsrPoolVo();
						userPool.setEntitySyncType(1);
						userPool.setUsrLogin(user.getUsrLogin());
						userPool.setPoolId(envPool.getPoolId());
						UsrPoolDAO.getInstance().synchronizeDB(connection, userPool, userBean.getUserId());

					}

				}
			}

			if (additionalProfileIds.size() > 0) {

				for (Integer qProfileId : additionalProfileIds) {

					userProfile = new UsrProfileVo();
					userProfile.setEntitySyncType(1);
					userProfile.setUsrLogin(user.getUsrLogin());
					userProfile.setPrfId(qProfileId);
					UsrProfileDAO.getInstance().synchronizeDB(connection, userProfile, userBean.getUserId());

				}

			}

			// Profiles follow the same rule: a queued profile survives if a remaining role in the
			// caller's environment grants it or the user holds it with flag 1.
			if (deletedProfileIds.size() > 0) {
				Set<Integer> currentEnvProfileIds = new HashSet<>();
				Collection<OrgRoleProfileVo> orgRoleEnvProfiles = OrgRoleProfileDAO.getInstance()
						.getOrgRoleProfileForUser(connection, userBean.getEnvironmentId(), user.getUsrLogin());
				for (OrgRoleProfileVo orgRoleProfile : orgRoleEnvProfiles) {
					currentEnvProfileIds.add(orgRoleProfile.getPrfId());
				}
				Collection<UsrProfileVo> currentUserProfiles = UsrProfileDAO.getInstance().getUserProfiles(connection,
						user.getUsrLogin());
				for (UsrProfileVo currentUsrProfile : currentUserProfiles) {
					if (currentUsrProfile.getFlagValue(UsrProfileVo.FLAG_SET_BY_USER)) {
						currentEnvProfileIds.add(currentUsrProfile.getPrfId());
					}
				}
				for (Integer qPrfId : deletedProfileIds) {
					if (!currentEnvProfileIds.contains(qPrfId)) {
						UsrProfileVo userPrf = new UsrProfileVo();
						userPrf.setEntitySyncType(5);
						userPrf.setUsrLogin(user.getUsrLogin());
						userPrf.setPrfId(qPrfId);
						UsrProfileDAO.getInstance().synchronizeDB(connection, userPrf, userBean.getUserId());
					}
				}

			}

			// Dependencia.
			if (profilesToNotUnlink.size() > 0) {

				Collection<OrgRoleProfileVo> orgRoleEnvProfiles = OrgRoleProfileDAO.getInstance()
						.getOrgRoleProfileForUser(connection, userBean.getEnvironmentId(), user.getUsrLogin());

				for (OrgRoleProfileVo envProfile : orgRoleEnvProfiles) {

					if (profilesToNotUnlink.contains(envProfile.getPrfId())) {

						userProfile = new UsrProfileVo();
						userProfile.setEntitySyncType(1);
						userProfile.setUsrLogin(user.getUsrLogin());
						userProfile.setPrfId(envProfile.getPrfId());
						UsrProfileDAO.getInstance().synchronizeDB(connection, userProfile, userBean.getUserId());

					}

				}
			}

			// Estilos
			this.removeUserStyles(connection, user.getUsrLogin());

			if (usrStyles != null && usrStyles.size() > 0) {
				syncUsrStyles(connection, user.getUsrLogin(), usrStyles, userBean.getUserId());
			}

			// Si requiere invalidar la sesión existente.
			if (invalidate && userBean.getSession() != null && !user.getUsrLogin().equals(userBean.getUserId())) {

				DBConnection monitoringConnection = null;
				SecurityClient secClient;

				try {

					monitoringConnection = DBManagerUtil.getApiaConnection();
					secClient = DogmaUtil.getSecurityClient(monitoringConnection, userBean.getSession());
					secClient.killUser(user.getUsrLogin(), userBean.getSessionId());
					secClient.cleanConnection();

				} catch (SecurityServerException | DogmaException e) {

				}

				finally {

					DBManagerUtil.close(monitoringConnection);

				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Remueve un ussuario de un ambiente.
	 * 
	 * @param connection    Conexi&oacute;n principal (deber&iacute;a estar
	 *                      abierto).
	 * @param processEngine Conexi&oacute;n al Process Engine.
	 * @param user          Usuario.
	 * @param envId         Id de abiente.
	 * @param userBean      Datos de usuario.
	 * @return excepci&oacute;n si no se puede eliminar por alguna dependencia.
	 * @throws DogmaException Ante un error de infraestructura.
	 * @throws DAOException   ante un error de infraestructura.
	 */
	public DogmaException removeUserFromEnvironment(DBConnection connection, DBConnection processEngine, UserVo user,
			Integer envId, UserData userBean) throws DogmaException, DAOException {

		// Removes the user's profiles, groups, roles, document permissions and locks for one
		// environment, then the environment link itself. When no environment remains, the user is
		// removed entirely.
		String userVoId = userBean.getUserId();

		// Verificamos que se pueda eliminar el usuario de un ambiente.
		DogmaException result = this.determinateCanDeleteUser(connection, user, userVoId, envId, true);

		// Cerramos la sesión del usuario.
		DBConnection monitoringConnection = null;
		SecurityClient secClient;

		try {

			if (userBean.getSession() != null) {
				monitoringConnection = DBManagerUtil.getApiaConnection();
				secClient = DogmaUtil.getSecurityClient(monitoringConnection, userBean.getSession());
				secClient.killUser(user.getUsrLogin(), userBean.getSessionId());
				secClient.cleanConnection();
			}
		} catch (SecurityServerException | DogmaException e) {

		} finally {

			DBManagerUtil.close(monitoringConnection);

		}

		if (result == null) {

			// Eliminamos perfiles que se tienen asignados por la organización y se tienen
			// asignados al usuario
			Collection<ProfileVo> envProfiles = ProfileDAO.getInstance().getUserEnvProfiles(connection, envId,
					user.getUsrLogin());
			if (envProfiles != null) {
				for (ProfileVo qProfile : envProfiles) {

					boolean canDeletePrfRel = true;

					// A profile also granted by a role in another of the user's environments is
					// kept.
					if (user.getUserEnvironments().size() > 1) {
						canDeletePrfRel = !hasProfileInOtherEnvs(connection, user.getUserEnvironments(), qProfile,
								envId, user.getUsrLogin());
					}
					if (canDeletePrfRel) {
						// Marcamos el usuario como eliminado del perfil.
						UsrProfileVo usrProfileVo = new UsrProfileVo();
						usrProfileVo.setEntitySyncType(5);
						usrProfileVo.setPrfId(qProfile.getPrfId());
						usrProfileVo.setUsrLogin(user.getUsrLogin());
						UsrProfileDAO.getInstance().synchronizeDB(connection, usrProfileVo, userVoId);
					}
				}
			}

			// Eliminamos grupos que se tienen asignados por la organización y se tienen
			// asignados al usuario
			Collection<PoolVo> envPools = PoolDAO.getInstance().getUserEnvPools(connection, envId, user.getUsrLogin());
			if (envPools != null) {
				for (PoolVo qPool : envPools) {
					boolean canDeletePoolRel = true;
					boolean isAutoPool = user.getAutoPoolVo() != null && user.getAutoPoolVo().getPoolId().equals(qPool.getPoolId());

					UsrPoolVo usrPoolVo = CoreFacade.getInstance().getUsrPoolVoByIds(user.getUsrLogin(),
							qPool.getPoolId());
					if (usrPoolVo.getFlagValue(UsrPoolVo.FLAG_DESC_AD_HIERARCHICAL_POOL)) {
						continue;
					}

					if (user.getUserEnvironments().size() > 1 && !isAutoPool) {
						canDeletePoolRel = !hasPoolInOtherEnvs(connection, user.getUserEnvironments(), qPool, envId,
								user.getUsrLogin());
					}

					if (canDeletePoolRel && !isAutoPool) {
						UsrPoolVo usrPool = new UsrPoolVo();
						usrPool.setEntitySyncType(5);
						usrPool.setPoolId(qPool.getPoolId());
						usrPool.setUsrLogin(user.getUsrLogin());
						UsrPoolDAO.getInstance().synchronizeDB(connection, usrPool, userVoId);
					}
				}
			}

			// (Administración de organizaciones).
			// Eliminamos Roles Organizativos para el ambiente que posee el usuario
			// actualmente.
			removeOrgRolesFromEnv(connection, envId, user, userVoId);

			// Marcamos el usuario como eliminado del ambiente.
			EnvUserVo envUserVo = EnvUserDAO.getInstance().getEnvUserVo(connection, envId, user.getUsrLogin());
			envUserVo.setEntitySyncType(5);
			EnvUserDAO.getInstance().synchronizeDB(connection, envUserVo, userVoId);

			// Eliminamos los permisos de documentos.
			Collection<DocPermissionVo> docPermissionsUsers = DocPermissionDAO.getInstance()
					.getDocPermissionsForUser(connection, user.getUsrLogin(), envId);
			if (docPermissionsUsers != null) {
				for (DocPermissionVo docPermission : docPermissionsUsers) {
					docPermission.setEntitySyncType(5);
					DocPermissionDAO.getInstance().synchronizeDB(connection, docPermission, userVoId);
				}
			}

			// Eliminamos los bloqueos de documentos.
			Collection<DocLockVo> docLocks = DocLockDAO.getInstance().getDocLockForUser(connection, user.getUsrLogin(),
					envId);
			if (docLocks != null) {
				for (DocLockVo docLock : docLocks) {
					docLock.setEntitySyncType(5);
					DocLockDAO.getInstance().synchronizeDB(connection, docLock, userVoId);
				}
			}

			// Verificamos que el usuario tenga otros ambientes, de no tener se elimina.
			Collection<EnvUserVo> envsUsers = EnvUserDAO.getInstance().getEnvironmentsUsers(connection,
					user.getUsrLogin());
			if (envsUsers == null || envsUsers.size() == 0) {
				this.removeUser(connection, processEngine, user, userBean);
			} else {
				PoolVo autoPool = PoolDAO.getInstance().getAutoGenerated(connection, user.getUsrLogin());
				if (autoPool != null) {
					SecurityFacade.getInstance().removePoolEnv(connection, envId, autoPool, userVoId);
				}
			}
			return null;
		} else {

			return result;

		}
	}

	private boolean hasProfileInOtherEnvs(DBConnection connection, Collection<EnvironmentVo> environments,
			ProfileVo profile, Integer envId, String usrLogin) throws DAOException {

		// Only role-granted profiles count, and envId itself is skipped.
		for (EnvironmentVo env : environments) {
			if (!env.getEnvId().equals(envId)) {

				if (hasOrgRoleProfile(connection, env.getEnvId(), usrLogin, profile)) {
					return true;
				}
			}
		}

		return false;

	}

	private boolean hasOrgRoleProfile(DBConnection connection, Integer envId, String usrLogin, ProfileVo profile)
			throws DAOException {

		// Matches by profile id against the profiles of the user's roles in a single environment.
		Collection<OrgRoleProfileVo> profiles = OrgRoleProfileDAO.getInstance().getOrgRoleProfileForUser(connection,
				envId, usrLogin);

		if (profiles != null) {

			for (OrgRoleProfileVo qProfile : profiles) {

				if (qProfile.getPrfId().equals(profile.getPrfId())) {

					return true;
				}
			}

		}

		return false;
	}

	private boolean hasPoolInOtherEnvs(DBConnection connection, Collection<EnvironmentVo> environments, PoolVo pool,
			Integer envId, String usrLogin) throws DAOException {

		// Only role-granted groups count, and envId itself is skipped.
		for (EnvironmentVo env : environments) {
			if (!env.getEnvId().equals(envId)) {

				if (hasOrgRolePool(connection, env.getEnvId(), usrLogin, pool)) {
					return true;
				}
			}
		}

		return false;

	}

	private boolean hasOrgRolePool(DBConnection connection, Integer envId, String usrLogin, PoolVo pool)
			throws DAOException {

		// Matches by group id against the groups of the user's roles in a single environment.
		Collection<OrgRolePoolVo> pools = OrgRolePoolDAO.getInstance().getOrgRolePoolForUser(connection, envId,
				usrLogin);

		if (pools != null) {

			for (OrgRolePoolVo qPool : pools) {

				if (qPool.getPoolId().equals(pool.getPoolId())) {

					return true;
				}
			}

		}

		return false;
	}

	private void removeOrgRolesFromEnv(DBConnection connection, Integer envId, UserVo user, String userVoId)
			throws DAOException {
		// Marks every role the user holds in envId as removed. Roles in other environments stay.
		Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(connection,
				envId, user.getUsrLogin());
		UsrOrgRoleVo usrOrgRole = null;

		if (orgRoles != null) {
			for (OrganizationalRoleVo orgRoleVo : orgRoles) {
				usrOrgRole = new UsrOrgRoleVo();
				usrOrgRole.setEntitySyncType(5);
				usrOrgRole.setOrgRoleId(orgRoleVo.getOrgRoleId());
				usrOrgRole.setUsrLogin(user.getUsrLogin());
				usrOrgRole.setEnvId(envId);
				UsrOrgRoleDAO.getInstance().synchronizeDB(connection, usrOrgRole, userVoId);
			}
		}
	}

	/**
	 * Obtiene los perfiles que corresponden a los ambientes indicados.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param userId       Id de usuario.
	 * @param environments Colecci&oacute;n de EnvironmentVo.
	 * @param profiles     Colecci&oacute;n de ProfileVo.
	 * @return Colecci&oacute;n de ProfileVo.
	 * @throws DogmaException Ante un error de infraestructura.
	 */
	public Collection<ProfileVo> getUserProfilesForEnvironments(DBConnection connection, String userId,
			Collection<EnvironmentVo> environments, Collection<ProfileVo> profiles) throws DogmaException {
		try {
			Collection<ProfileVo> result = new ArrayList<>();

			if (profiles != null) {
				for (ProfileVo profileVo : profiles) {
					// Profiles for all environments (1) pass without a lookup. Others pass once if
					// any of their environments is in the list.
					if (profileVo.getPrfAllEnv().intValue() == 1) {
						result.add(profileVo);
						continue;
					} else {
						for (EnvProfileVo envProfileVo : EnvProfileDAO.getInstance().getProfileEnvs(connection,
								profileVo.getPrfId())) {
							// The probe carries only the id, so the match depends on
							// EnvironmentVo.equals comparing ids.
							EnvironmentVo envVo = new EnvironmentVo();
							envVo.setEnvId(envProfileVo.getEnvId());
							if (environments.contains(envVo) && !result.contains(profileVo)) {
								result.add(profileVo);
							}
						}
					}
				}
			}

			return result;
		}

		catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Borrar usuarios en un ambiente.
	 * 
	 * @param connection     Conexi&oacute;n principal (deber&iacute;a estar
	 *                       abierto).
	 * @param processEngine  Conexi&oacute;n al Proccess Engine.
	 * @param envId          Id de ambiente.
	 * @param userCollection Colecci&oacute;n de usuarios (a eliminar).
	 * @param userBean       Datos de usuario.
	 * @return objeto que contiene el resultado de la operación.
	 * @throws DogmaException Ante una inconsistencia de datos o ante un error de
	 *                        infraestructura.
	 */
	public DeleteResultVo removeUsersEnv(DBConnection connection, DBConnection processEngine, Integer envId,
			Collection<UserVo> userCollection, UserData userBean) throws DogmaException {
		DeleteResultVo result = new DeleteResultVo();
		try {
			if (userCollection != null) {
				// Each user is handled on its own, as in removeUsers. Blocked logins are listed
				// and the others proceed.
				for (UserVo user : userCollection) {
					if (removeUserFromEnvironment(connection, processEngine, user, envId, userBean) != null) {
						result.addCantDeleteDeps(user.getUsrLogin());
					} else {
						result.incDeleted();
					}
				}
			}

			result.setDoneOk(true);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene los grupos que corresponden a los ambientes indicados.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param userId       Id de usuario.
	 * @param environments Colecci&oacute;n de EnvironmentVo.
	 * @param pools        Colecci&oacute;n de PoolVo.
	 * @return Colecci&oacute;n de PoolVo.
	 * @throws DAOException DAOException.
	 */
	public Collection<PoolVo> getUserPoolsForEnvironments(DBConnection connection, String userId,
			Collection<EnvironmentVo> environments, Collection<PoolVo> pools) throws DAOException {
		Collection<PoolVo> result = new ArrayList<>();

		if (pools != null) {

			PoolVo poolVo = null;
			EnvironmentVo envVo = null;

			for (Iterator<PoolVo> iter = pools.iterator(); iter.hasNext();) {

				poolVo = iter.next();

				if (poolVo.getPoolAllEnvs().intValue() == 1 || "1".equals(poolVo.getPoolGenerated())) {
					result.add(poolVo);
					continue;
				} else {
					for (Iterator<EnvPoolVo> iterEnvPool = EnvPoolDAO.getInstance().getPoolEnvsVO(connection,
							poolVo.getPoolId()).iterator(); iterEnvPool.hasNext();) {

						envVo = new EnvironmentVo();
						envVo.setEnvId(iterEnvPool.next().getEnvId());
						// The probe carries only the id, and contains on result keeps each group
						// at most once.
						if (environments.contains(envVo) && !result.contains(poolVo)) {
							result.add(poolVo);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Obtiene la lista de los grupos asociados a los ambientes, generando un XML.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param userId       Id de Usuario.
	 * @param environments Ambientes.
	 * @param allGlobal    allGlobal.
	 * @param userFilter   Filtro de usuario.
	 * @return XML con los grupos.
	 * @throws DAOException DAOException.
	 */
	public String getPoolsXML(DBConnection connection, String userId, Collection<EnvironmentVo> environments,
			boolean allGlobal, String userFilter) throws DAOException {
		StringBuffer xml = new StringBuffer();
		Collection<PoolVo> poolsCollection = new ArrayList<>();

		// Obtenemos los grupos globales.
		poolsCollection.addAll(PoolDAO.getInstance().getGlobalPools(connection, userId, allGlobal, userFilter));

		EnvironmentVo environment = null;
		PoolVo poolVo = null;

		// Global groups are all kept. Environment groups are added only while the count is within
		// MAX_RESULT_MODAL, and not at all if the global groups already exceed it. The test allows
		// one more: with a limit of 50 and 50 collected, a 51st is still added before the loops
		// stop.
		if (Parameters.MAX_RESULT_MODAL.intValue() >= poolsCollection.size()) {

			if (environments != null && environments.size() > 0) {

				for (Iterator<EnvironmentVo> iter = environments.iterator(); iter.hasNext()
						&& Parameters.MAX_RESULT_MODAL.intValue() >= poolsCollection.size();) {

					environment = iter.next();

					// Obtenemos los grupos de los ambientes.
					Collection<PoolVo> pools = PoolDAO.getInstance().getEnvPools(connection, environment.getEnvId(),
							userId, false, allGlobal, userFilter);

					if (pools != null && pools.size() > 0) {

						for (Iterator<PoolVo> iterPool = pools.iterator(); iterPool.hasNext()
								&& Parameters.MAX_RESULT_MODAL.intValue() >= poolsCollection.size();) {

							poolVo = iterPool.next();

							// Duplicates across environments are dropped using PoolVo equality.
							if (!poolsCollection.contains(poolVo)) {

								poolsCollection.add(poolVo);

							}

						}
					}
				}
			}
		}

		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		if (poolsCollection != null) {

			for (Iterator<PoolVo> iter = poolsCollection.iterator(); iter.hasNext();) {

				poolVo = iter.next();
				xml.append("<ROW>")
						.append("<ID_NODE>")
						.append(poolVo.getPoolId())
						.append("</ID_NODE>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(poolVo.getPoolName()))
						.append("</NAME>")
						.append("<POOL_DESC>")
						.append(StringUtil.escapeXML(poolVo.getPoolDesc()))
						.append("</POOL_DESC>")
						.append("<POOL_ALL_ENV>")
						.append(poolVo.getPoolAllEnvs())
						.append("</POOL_ALL_ENV>")
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Obtiene la lista de los perfiles asociados a los ambientes, generando un XML.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param userId       Id de Usuario.
	 * @param environments Ambientes.
	 * @param userFilter   Filtro de usuario.
	 * @return XML con los perfiles
	 * @throws DAOException DAOException.
	 */
	public String getProfilesXML(DBConnection connection, String userId, Collection<EnvironmentVo> environments,
			boolean userFilter) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		EnvironmentVo environment = null;
		Collection<ProfileVo> profilesCollection = new ArrayList<>();

		if (environments != null) {

			for (Iterator<EnvironmentVo> iter = environments.iterator(); iter.hasNext();) {

				environment = iter.next();
				Collection<ProfileVo> profilesVo = ProfileDAO.getInstance().getEnvProfiles(connection, userId,
						environment.getEnvId(), userFilter);

				if (profilesVo != null) {

					for (ProfileVo profileVo : profilesVo) {

						// A profile offered in several environments is listed once, using
						// ProfileVo equality.
						if (!profilesCollection.contains(profileVo)) {

							profilesCollection.add(profileVo);

						}

					}
				}
			}
		}

		ProfileVo profileVo = null;

		if (profilesCollection != null) {

			for (Iterator<ProfileVo> iterator = profilesCollection.iterator(); iterator.hasNext();) {

				profileVo = iterator.next();

				// Se omite el perfil con id 1.
				if (profileVo.getPrfId().intValue() == 1) {
					continue;
				}

				xml.append("<ROW>")
						.append("<ID_NODE>")
						.append(profileVo.getPrfId())
						.append("</ID_NODE>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(profileVo.getPrfName()))
						.append("</NAME>")
						.append("<PRF_DESC>")
						.append(StringUtil.escapeXML(profileVo.getPrfDesc()))
						.append("</PRF_DESC>")
						.append("<PRF_ALL_ENV>")
						.append(profileVo.getPrfAllEnv())
						.append("</PRF_ALL_ENV>")
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Obtiene todos los grupos del usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de usuario.
	 * @return Colecci&oacute;n de PoolVo o null.
	 * @throws DAOException DAOException.
	 */
	public Collection<PoolVo> getUserPools(DBConnection connection, String userId) throws DAOException {

		return PoolDAO.getInstance().getUserPools(connection, userId);

	}

	/**
	 * Obtiene todos los grupos del usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de Usuario.
	 * @return Colecci&oacute;n de ids.
	 * @throws DAOException DAOException.
	 */
	public String[] getUserPoolsStrings(DBConnection connection, String userId) throws DAOException {

		// Expects the lookup to return a collection. The ids come back in its iteration order.
		Collection<PoolVo> userPools = this.getUserPools(connection, userId);
		Iterator<PoolVo> iterPools = userPools.iterator();
		PoolVo pool = null;
		String[] poolIds = new String[userPools.size()];
		int count = 0;

		while (iterPools.hasNext()) {

			pool = iterPools.next();
			poolIds[count] = pool.getPoolId().toString();
			count++;

		}

		return poolIds;
	}

	/**
	 * Obtiene los usuarios a traves de la jerarquía.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param name       Filtro por login.
	 * @param surname    Filtro por nombre.
	 * @param origUserId Login del usuario original.
	 * @param excludeId  Id de usuario a excluir.
	 * @param envId      Id. de ambiente.
	 * @param begin      Fecha desde.
	 * @param end        Fecha hasta.
	 * @return Colecci&oacute;n de UserVo, no puede ser null.
	 * @throws DAOException   DAOException.
	 * @throws DogmaException DogmaException.
	 */
	private Collection<UserVo> findHierarchyUsers(DBConnection connection, String name, String surname,
			String origUserId, String excludeId, Integer envId, Date begin, Date end)
			throws DAOException, DogmaException {
		Collection<String> allPools = null;
		Collection<UserVo> available = new ArrayList<>();

		// The environment's group tree is read once and reused for every group of the original
		// user.
		ArrayList<?> vecHierarchy = (ArrayList<?>) PoolHierarchyBusiness.getInstance().getEnvPoolTree(connection, envId);

		// Obtenemos los pools del usuario.
		for (PoolVo pool : this.getUserPools(connection, origUserId)) {

			// Each child path is a '-'-separated list of group ids, so "4-9-15" queries groups 4,
			// 9 and 15. The user's own group id is added as a one-element path.
			allPools = PoolHierarchyBusiness.getInstance().getChildPaths(pool.getPoolId(), vecHierarchy,
					pool.getPoolId());

			allPools.add(pool.getPoolId().toString());

			if (allPools != null) {

				String[] poolIds;

				for (String poolTree : allPools) {

					if (poolTree != null && !poolTree.equals("")) {

						poolIds = poolTree.split("-");

						for (int i = 0; i < poolIds.length; i++) {

							Collection<UserVo> users = SecurityFacade.getInstance().getPoolUsers(connection,
									Integer.valueOf(poolIds[i]), name, surname);

							if (users != null) {

								for (UserVo userVo : users) {

									/*
									 * Si el usuario no tiene suplencia en el período y su login coincide, o su
									 * nombre coincide, se retorna solo ese usuario.
									 */
									if ((UsersSubstitutesDAO.getInstance().getUserVo(connection, userVo.getUsrLogin(),
											begin, end) == null && name != null && !"".equals(name)
											&& userVo.getUsrLogin().contains(name))
											|| (surname != null && !"".equals(surname)
													&& userVo.getUsrName().contains(surname))) {

										// A login match for a user with no substitution in the
										// period, or a name match, ends the search and returns
										// only that user.
										available.add(userVo);

										return available;
									}

									if (!available.contains(userVo) && (excludeId == null
											|| (excludeId != null && !excludeId.equals("")
													&& !userVo.getUsrLogin().equals(excludeId)))) {

										available.add(userVo);

									}

								}
							}
						}
					}
				}
			}
		}

		return available;
	}

	/**
	 * Obtiene los usuarios a traves de la jerarquía, construyendo un XML.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param name       Filtro por login.
	 * @param surname    Filtro por nombre.
	 * @param origUserId Login del usuario original.
	 * @param excludeId  Id. de usuario a excluir
	 * @param envId      Id de ambiente.
	 * @param from       Fecha desde.
	 * @param to         Fecha hasta.
	 * @return XML con los usuarios.
	 * @throws DAOException   DAOException.
	 * @throws DogmaException DogmaException.
	 */
	public String getUsersByHierarchyXML(DBConnection connection, String name, String surname, String origUserId,
			String excludeId, Integer envId, Date from, Date to) throws DAOException, DogmaException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");
		Collection<UserVo> users = this.findHierarchyUsers(connection, name, surname, origUserId, excludeId, envId,
				from, to);

		if (users != null) {
			for (UserVo user : users) {

				// ACTIVE is true only when neither flag 1, which lockUser sets, nor flag 9 is set.
				xml.append("<ROW>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(user.getUsrName()))
						.append("</NAME>")
						.append(LOGIN_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrLogin()))
						.append(LOGIN_CLOSE_TAG)
						.append(EMAIL_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrEmail()))
						.append(EMAIL_CLOSE_TAG)
						.append(ACTIVE_OPEN_TAG)
						.append(!user.getFlagValue(1) && !user.getFlagValue(9))
						.append(ACTIVE_CLOSE_TAG)
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();

	}

	/**
	 * changeUserPwd.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param login      Login de usuario.
	 * @param userPwd    Password del usuario.
	 * @param isExpired  No se utiliza.
	 * @throws DogmaException DogmaException.
	 */
	public void changeUserPwd(DBConnection connection, String login, String userPwd, boolean isExpired)
			throws DogmaException {
		try {

			// userPwd is stored exactly as given, with no digest or range check, and the same
			// value goes into the history. Flag 8 is set, the login is recorded as the modifier,
			// and isExpired is not read.
			UserVo usuario = UserDAO.getInstance().getUsersVo(connection, login);
			usuario.setEntitySyncType(3);
			usuario.setUsrPassword(userPwd);
			usuario.setUsrLastPwdChange(new Date());
			usuario.setUsrLastUsrLogin(new Date());
			usuario.setUsrLoginCount(0);
			usuario.setFlagValue(8, true);
			UserDAO.getInstance().synchronizeDB(connection, usuario, login);

			UsrPwdHistoryVo usrHistory = new UsrPwdHistoryVo();
			usrHistory.setEntitySyncType(1);
			usrHistory.setUsrLogin(login);
			usrHistory.setUsrPassword(userPwd);

			UsrPwdHistoryDAO.getInstance().synchronizeDB(connection, usrHistory, login);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene un usuario y su ambiente.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param envId      Id de ambiente.
	 * @param userId     Id de usuario.
	 * @return UserVo.
	 * @throws DAOException DAOException.
	 */
	public UserVo getUserEnv(DBConnection connection, Integer envId, String userId) throws DAOException {
		return UserDAO.getInstance().getUserEnvVo(connection, envId, userId);
	}

	/**
	 * Obtiene la lista de perfiles de usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param login      Login de usuario.
	 * @return XML de perfiles.
	 * @throws DAOException DAOException.
	 */
	public String getUserProfilesXML(DBConnection connection, String login) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<ProfileVo> profiles = ProfileDAO.getInstance().getAllProfiles(connection);
		Collection<ProfileVo> usrProfiles = ProfileDAO.getInstance().getUserProfiles(connection, login);

		if (profiles != null) {

			for (ProfileVo profileVo : profiles) {

				xml.append("<ROW>");

				// CHECKED is written only when the user's profile list was loaded. With null, the
				// rows carry no CHECKED element.
				if (usrProfiles != null) {

					if (usrProfiles.contains(profileVo)) {

						xml.append("<CHECKED>Y</CHECKED>");

					}

					else {

						xml.append("<CHECKED>N</CHECKED>");

					}
				}

				xml.append("<PRF_ID>")
						.append(profileVo.getPrfId())
						.append("</PRF_ID>")
						.append("<PRF_NAME>")
						.append(StringUtil.escapeXML(profileVo.getPrfName()))
						.append("</PRF_NAME>")
						.append("</ROW>");

			}

		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Obtiene la lista de perfiles del usuario por ambiente.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param login        Login de usuario.
	 * @param envId        Id de ambiente.
	 * @param nameOrSurame Nombre o apellido de usuario.
	 * @return XML de perfiles.
	 * @throws DAOException DAOException.
	 */
	public String getEnvUsersProfilesXML(DBConnection connection, String login, Integer envId, String nameOrSurame)
			throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<ProfileVo> envProfiles = ProfileDAO.getInstance().getUserEnvProfiles(connection, envId, login,
				nameOrSurame);

		if (envProfiles != null) {

			for (ProfileVo profileVo : envProfiles) {

				xml.append("<ROW>")
						.append("<PRF_ID>")
						.append(profileVo.getPrfId())
						.append("</PRF_ID>")
						.append("<PRF_NAME>")
						.append(StringUtil.escapeXML(profileVo.getPrfName()))
						.append("</PRF_NAME>")
						.append("</ROW>");

			}

		}

		xml.append("</ROWSET>");

		return xml.toString();

	}

	/**
	 * Obtiene la lista de ambientes de usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param login      Login de usuario.
	 * @return XML con la lista de ambientes.
	 * @throws DAOException DAOException.
	 */
	public String getUserEnvsXML(DBConnection connection, String login) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<EnvironmentVo> profiles = EnvironmentDAO.getInstance().getAllEnvs(connection);
		Collection<EnvironmentVo> usrEnvs = EnvironmentDAO.getInstance().getUserEnvs(connection, login);

		if (profiles != null) {

			for (EnvironmentVo envVo : profiles) {

				xml.append("<ROW>");

				// As with profiles, CHECKED is omitted entirely when the user's environment list
				// is null.
				if (usrEnvs != null) {

					if (usrEnvs.contains(envVo)) {

						xml.append("<CHECKED>Y</CHECKED>");

					}

					else {

						xml.append("<CHECKED>N</CHECKED>");

					}
				}

				xml.append(ENV_ID_OPEN_TAG)
						.append(envVo.getEnvId())
						.append(ENV_ID_CLOSE_TAG)
						.append(ENV_NAME_OPEN_TAG)
						.append(StringUtil.escapeXML(envVo.getEnvName()))
						.append(ENV_NAME_CLOSE_TAG)
						.append("</ROW>");

			}

		}

		xml.append("</ROWSET>");

		return xml.toString();

	}

	/**
	 * Obtiene las lista de los grupos del usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param login      Login de usuario.
	 * @return XML con los grupos.
	 * @throws DAOException DAOException.
	 */
	public String getUserPoolsXML(DBConnection connection, String login) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<PoolVo> pools = PoolDAO.getInstance().getAllPools(connection);
		Collection<PoolVo> usrPools = PoolDAO.getInstance().getUserPools(connection, login);

		if (pools != null) {

			for (PoolVo poolVo : pools) {

				xml.append("<ROW>");

				// As with profiles, CHECKED is omitted entirely when the user's group list is
				// null.
				if (usrPools != null) {

					if (usrPools.contains(poolVo)) {

						xml.append("<CHECKED>Y</CHECKED>");

					}

					else {

						xml.append("<CHECKED>N</CHECKED>");

					}
				}

				xml.append("<POOL_ID>")
						.append(poolVo.getPoolId())
						.append("</POOL_ID>")
						.append("<POOL_NAME>")
						.append(StringUtil.escapeXML(poolVo.getPoolName()))
						.append("</POOL_NAME>")
						.append("</ROW>");

			}

		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Devuelve un XML con los datos de los usuarios externos.
	 * 
	 * @param login Cadena para la búsqueda.
	 * @return xml.
	 * @throws DogmaException DogmaException.
	 */
	public String getExternalUsersXML(String login) throws DogmaException {

		Collection external = null;

		// External users come from the configured validation class or from LDAP, and only with
		// full authentication. Otherwise the result is an empty string with no XML header.
		if (Parameters.AUTHENTICATION_EXT.equals(Parameters.AUTHENTICATION_METHOD) && Parameters.AUTHENTICATION_FULL) {

			try {

				Class<?> theClass = null;
				ApiaUserValidation userValClass = null;

				theClass = BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS);

				// The class needs an accessible no-argument constructor, and it is instantiated
				// again on every call.
				userValClass = (ApiaUserValidation) theClass.newInstance();

				external = userValClass.searchUsers(login);

			} catch (IllegalAccessException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (InstantiationException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (Exception e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (Throwable e) {

				e.printStackTrace();
				throw new DogmaException(e);
			}

		}

		else if (Parameters.AUTHENTICATION_LDAP.equals(Parameters.AUTHENTICATION_METHOD)
				&& Parameters.AUTHENTICATION_FULL) {

			LDAPAccessor access = new LDAPAccessor();
			external = access.getLDAPUsers(login);

		}

		else {

			return "";
		}

		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD);

		// A Throwable as the first element reports a search failure. Its message goes into
		// EXCEPTION instead of a row set.
		if (external != null && external.size() > 0 && ((ArrayList) external).get(0) instanceof Throwable) {

			xml.append("<EXCEPTION>")
					.append(((Throwable) ((ArrayList) external).get(0)).getMessage())
					.append("</EXCEPTION>");

		}

		else {

			xml.append("<ROWSET>");

			if (external != null) {

				com.talvalor.busClass.userValidation.UserData userData = null;

				for (Iterator<com.talvalor.busClass.userValidation.UserData> iter = external
						.iterator(); iter.hasNext();) {

					userData = iter.next();

					xml.append("<ROW>")
							.append("<NAME>")
							.append(StringUtil.escapeXML(userData.getUserName()))
							.append("</NAME>")
							.append(LOGIN_OPEN_TAG)
							.append(StringUtil.escapeXML(userData.getUserLogin()))
							.append(LOGIN_CLOSE_TAG)
							.append(EMAIL_OPEN_TAG)
							.append(StringUtil.escapeXML(userData.getUserEMail()))
							.append(EMAIL_CLOSE_TAG)
							.append(COMM_OPEN_TAG)
							.append(StringUtil.escapeXML(userData.getUserComments()))
							.append(COMM_CLOSE_TAG)
							.append("</ROW>");

				}
			}

			xml.append("</ROWSET>");
		}

		return xml.toString();
	}

	/**
	 * Devuelve una lista de usuarios externos.
	 * 
	 * @param login Cadena para la búsqueda.
	 * @return Lista de usuarios.
	 * @throws DogmaException DogmaException.
	 */
	public Collection<UserVo> getExternalUsers(String login) throws DogmaException {

		Collection<UserVo> usersVo = new ArrayList<>();
		Collection external = null;

		if (Parameters.AUTHENTICATION_EXT.equals(Parameters.AUTHENTICATION_METHOD) && Parameters.AUTHENTICATION_FULL) {

			try {

				Class<?> theClass = null;
				ApiaUserValidation userValClass = null;

				theClass = BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS);

				userValClass = (ApiaUserValidation) theClass.newInstance();

				external = userValClass.searchUsers(login);

			} catch (IllegalAccessException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (InstantiationException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (Exception e) {

				e.printStackTrace();
				throw new DogmaException(e);
			} catch (Throwable e) {

				e.printStackTrace();
				throw new DogmaException(e);
			}

		}

		else if (Parameters.AUTHENTICATION_LDAP.equals(Parameters.AUTHENTICATION_METHOD)
				&& Parameters.AUTHENTICATION_FULL) {

			LDAPAccessor access = new LDAPAccessor();
			external = access.getLDAPUsers(login);

		}

		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD);

		// Here a reported Throwable is thrown. When no source applies, the result is an empty
		// list.
		if (external != null && external.size() > 0 && ((ArrayList) external).get(0) instanceof Throwable) {

			throw new DogmaException((Throwable) ((ArrayList) external).get(0));

		}

		com.talvalor.busClass.userValidation.UserData userData = null;
		UserVo uservo = null;
		if (!CollectionUtil.isEmpty(external)) {
			for (Iterator<com.talvalor.busClass.userValidation.UserData> iter = external.iterator(); iter.hasNext();) {

				userData = iter.next();
				// Only login, name, email and comments are copied. Nothing is stored in the
				// database.
				uservo = new UserVo();
				uservo.setUsrLogin(userData.getUserLogin());
				uservo.setUsrName(userData.getUserName());
				uservo.setUsrEmail(userData.getUserEMail());
				uservo.setUsrComments(userData.getUserComments());
				usersVo.add(uservo);
			}
		}
		return usersVo;
	}

	/**
	 * Usuarios de un ambiente.
	 * 
	 * @param connection        Conexi&oacute;n a la base de datos.
	 * @param login             Login.
	 * @param nameOrSurame      Nombre o Apellido.
	 * @param notInEnvironments Identificador de environment.
	 * @return XML con los usuarios.
	 * @throws DAOException DAOException.
	 */
	public String getUsersXML(DBConnection connection, String login, String nameOrSurame, Integer notInEnvironments)
			throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		// The finder is passed MAX_RESULT_MODAL as its limit.
		Collection<UserVo> usersCollection = UserDAO.getInstance().getFinderUsers(connection, login, nameOrSurame,
				notInEnvironments, Parameters.MAX_RESULT_MODAL);

		if (usersCollection != null) {

			for (UserVo user : usersCollection) {

				xml.append("<ROW>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(user.getUsrName()))
						.append("</NAME>")
						.append(LOGIN_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrLogin()))
						.append(LOGIN_CLOSE_TAG)
						.append(EMAIL_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrEmail()))
						.append(EMAIL_CLOSE_TAG)
						.append(ACTIVE_OPEN_TAG)
						.append(!user.getFlagValue(1) && !user.getFlagValue(9))
						.append(ACTIVE_CLOSE_TAG)
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Obtiene el XML de usuarios para suplencias.
	 * 
	 * @param connection   Conexi&oacute;n a la base de datos.
	 * @param login        Login.
	 * @param nameOrSurame Nombre o apellido.
	 * @param envId        Id. de ambiente.
	 * @param excludeId    Id de usuario.
	 * @param from         Fecha desde.
	 * @param to           Fecha hasta.
	 * @return XML con los usuarios para suplencia.
	 * @throws DAOException DAOException.
	 */
	public String getUsersForSubstitutesXML(DBConnection connection, String login, String nameOrSurame, Integer envId,
			String excludeId, Date from, Date to) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<UserVo> users = UserDAO.getInstance().getFinderUsersForSubstitutes(connection, login, nameOrSurame,
				envId, excludeId, Parameters.MAX_RESULT_MODAL, from, to);

		if (users != null) {

			for (UserVo user : users) {

				xml.append("<ROW>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(user.getUsrName()))
						.append("</NAME>")
						.append(LOGIN_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrLogin()))
						.append(LOGIN_CLOSE_TAG)
						.append(EMAIL_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrEmail()))
						.append(EMAIL_CLOSE_TAG)
						.append(ACTIVE_OPEN_TAG)
						.append(!user.getFlagValue(1) && !user.getFlagValue(9))
						.append(ACTIVE_CLOSE_TAG)
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * getUsersXML.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param login      Login.
	 * @param name       Nombre.
	 * @return XML con los usuarios.
	 * @throws DAOException DAOException.
	 */
	public String getUsersXML(DBConnection connection, String login, String name) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<UserVo> users = UserDAO.getInstance().getFinderUsers(connection, login, name,
				Parameters.MAX_RESULT_MODAL);

		if (users != null) {

			for (UserVo user : users) {

				xml.append("<ROW>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(user.getUsrName()))
						.append("</NAME>")
						.append(LOGIN_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrLogin()))
						.append(LOGIN_CLOSE_TAG)
						.append(EMAIL_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrEmail()))
						.append(EMAIL_CLOSE_TAG)
						.append(ACTIVE_OPEN_TAG)
						.append(!user.getFlagValue(1) && !user.getFlagValue(9))
						.append(ACTIVE_CLOSE_TAG)
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * getEnvPoolUsersXML.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param envId      Id de ambiente.
	 * @param poolId     Id de grupo.
	 * @return XML con los usuarios.
	 * @throws DAOException DAOException.
	 */
	public String getEnvPoolUsersXML(DBConnection connection, Integer envId, Integer poolId) throws DAOException {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD).append("<ROWSET>");

		Collection<UserVo> users = UserDAO.getInstance().getEnvPoolUsers(connection, envId, poolId);

		if (users != null) {

			for (UserVo user : users) {

				xml.append("<ROW>")
						.append("<NAME>")
						.append(StringUtil.escapeXML(user.getUsrName()))
						.append("</NAME>")
						.append(LOGIN_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrLogin()))
						.append(LOGIN_CLOSE_TAG)
						.append(EMAIL_OPEN_TAG)
						.append(StringUtil.escapeXML(user.getUsrEmail()))
						.append(EMAIL_CLOSE_TAG)
						.append("</ROW>");
			}
		}

		xml.append("</ROWSET>");

		return xml.toString();
	}

	/**
	 * Obtiene el estilo usado actualmente por el usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param usrLogin   Login de usuario.
	 * @return Colecci&oacute;n de UsrStylesVo, no es necesario que tenga elementos.
	 * @throws DAOException DAOException.
	 */
	public Collection<UsrStylesVo> getUserStyles(DBConnection connection, String usrLogin) throws DAOException {
		return UsrStylesDAO.getInstance().getUserStyles(connection, usrLogin);
	}

	/**
	 * Busca en la colecci&oacute;n el elemento con el mismo grupo y usuario.
	 * 
	 * @param coll Colecci&oacute;n de objetos UsrPoolVo.
	 * @param obj  objeto UsrPoolVo.
	 * @return UsrPoolVo o null.
	 */
	public static UsrPoolVo getObject(Collection<UsrPoolVo> coll, UsrPoolVo obj) {

		UsrPoolVo user = null;

		if (coll != null) {

			for (UsrPoolVo poolUser : coll) {

				user = poolUser;

				// Returns the first element with the same group id and login. All other fields are
				// ignored, and the scan is linear over coll.
				if (user.getPoolId().equals(obj.getPoolId()) && user.getUsrLogin().equals(obj.getUsrLogin())) {
					return user;
				}
			}
		}

		return null;
	}

	/**
	 * Compara colecciones de UsrPoolVo, creando estados de sincronizaci&oacute;n.
	 * <ol>
	 * <li>Para cada elemento de src (si no es nula ni vac&iacute;a):
	 * <ol>
	 * <li>Se busca el elemento con el mismo grupo y usuario en la colección
	 * dest.</li>
	 * <li>Si no existe, se setea el estado de sincronizaci&oacute;n indicado por
	 * srcElementsSyncType.</li>
	 * <li>Si existe y no es idéntico (isSame), se marca como que necesita
	 * update.</li>
	 * <li>Caso contrario, se marca como que no necesita actualización.</li>
	 * </ol>
	 * </li>
	 * <li>Si src es nula o vac&iacute;a, se setea a cada elemento de dest el estado
	 * destElementsSyncType y se retorna dest.</li>
	 * <li>Caso contrario, cada elemento de dest que no se encuentra en src se marca
	 * con destElementsSyncType y se agrega a src; se retorna src.</li>
	 * </ol>
	 * 
	 * @param src                  Colección base para las comparaciones.
	 * @param dest                 Colección con la que se comparan los elementos
	 *                             de src para lograr diferencias.
	 * @param srcElementsSyncType  Estado de sincronizaci&oacute;n de los elementos
	 *                             de src que no se encuentran en dest.
	 * @param destElementsSyncType Estado de sincronizaci&oacute;n de los elementos
	 *                             de dest que no se encuentran en src.
	 * @return Colección de UsrPoolVo.
	 */
	public static Collection<UsrPoolVo> compareUserPoolCollections(Collection<UsrPoolVo> src,
			Collection<UsrPoolVo> dest, int srcElementsSyncType, int destElementsSyncType) {

		// Mutates its inputs: elements of src get new states, and dest elements missing from src
		// are appended to src, so src must accept add. Matching is by group id and login only.
		// Example with states 2 and 5: src {A, B} and dest {B, C}, with B unchanged, gives A=2,
		// B=0 and C=5, and returns {A, B, C}. With a null or empty src, dest itself is returned
		// with every element set to 5.
		UsrPoolVo srcElement = null;
		UsrPoolVo destElement = null;

		// Ciclo por src y me fijo si todos exiten en dest.
		if (src != null && src.size() > 0) {

			for (Iterator<UsrPoolVo> iter = src.iterator(); iter.hasNext();) {

				srcElement = iter.next();
				destElement = getObject(dest, srcElement);

				if (destElement == null) {

					// No existe.
					srcElement.setEntitySyncType(srcElementsSyncType);

				}

				else {

					// Si el contenido difiere, se marca para actualizar.
					if (!srcElement.isSame(destElement)) {

						srcElement.setEntitySyncType(3);

					}

					else {

						srcElement.setEntitySyncType(0);

					}
				}
			}
		}

		if (src == null || src.size() == 0) {

			// Si src está vacía, se marcan todos los elementos de dest.
			if (dest != null) {

				for (Iterator<UsrPoolVo> iter = dest.iterator(); iter.hasNext();) {

					srcElement = iter.next();
					srcElement.setEntitySyncType(destElementsSyncType);

				}
			}

			return dest;

		}

		// Verifico que no existan algunos elementos, faltantes.
		if (dest != null && dest.size() > 0) {

			for (Iterator<UsrPoolVo> iter = dest.iterator(); iter.hasNext();) {

				destElement = iter.next();
				srcElement = getObject(src, destElement);

				if (srcElement == null) {

					// No existe, marco como eliminado.
					destElement.setEntitySyncType(destElementsSyncType);
					// Agrego el elemento y continuo con el ciclo.
					src.add(destElement);

				}
			}
		}

		return src;
	}

	/**
	 * Bloquea al usuario.
	 * 
	 * @param connection  Conexi&oacute;n a la base de datos.
	 * @param userId      Id de usuario.
	 * @param description Descripción del bloqueo.
	 * @param userBean    DatosUsuario.
	 * @throws DogmaException DogmaException.
	 */
	public void lockUser(DBConnection connection, String userId, String description, UserData userBean)
			throws DogmaException {
		try {
			UserVo userVo = UserDAO.getInstance().getUsersVo(connection, userId);
			// Flag 1 marks the lock, and the description is stored with it.
			userVo.setFlagValue(1, true);
			userVo.setUsrBlockDesc(description);
			userVo.setEntitySyncType(3);
			UserDAO.getInstance().synchronizeDB(connection, userVo, userBean.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Desbloquea al usuario.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @param userId     Id de usuario.
	 * @param userBean   DatosUsuario.
	 * @throws DogmaException DogmaException.
	 */
	public void unlockUser(DBConnection connection, String userId, UserData userBean) throws DogmaException {
		try {
			UserVo userVo = UserDAO.getInstance().getUsersVo(connection, userId);
			// Unlocking clears both flag 1 and flag 9, drops the description and resets the
			// failed-login count. The ACTIVE tag in the user lists reads the two flags.
			userVo.setFlagValue(1, false);
			userVo.setFlagValue(9, false);
			userVo.setUsrBlockDesc(null);
			userVo.setUsrLoginCount(0);
			userVo.setEntitySyncType(3);
			UserDAO.getInstance().synchronizeDB(connection, userVo, userBean.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtiene una colección con todos los usuarios de la base.
	 * 
	 * @param connection Conexi&oacute;n a la base de datos.
	 * @return Colección de usuarios.
	 * @throws DogmaException DogmaException.
	 */
	public Collection<UserVo> getAllUsers(DBConnection connection) throws DogmaException {

		try {

			return UserDAO.getInstance().getAllUsers(connection);

		} catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Obtiene los grupos de un usuario.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userId     Id de Usuario.
	 * @return Colecci&oacute;n de UsrPoolVo.
	 * @throws DAOException DAOException.
	 */
	public Collection<UsrPoolVo> getUsrPoolForUser(DBConnection connection, String userId) throws DAOException {

		return UsrPoolDAO.getInstance().getUserPools(connection, userId);

	}

	/**
	 * Obtiene uno UsrPoolVo, usando sus ids como claves.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userId     Id. de usuario.
	 * @param poolId     Id. de grupo.
	 * @return UsrPoolVo.
	 * @throws DogmaException DogmaException.
	 */
	public UsrPoolVo getUsrPoolVoByIds(DBConnection connection, String userId, Integer poolId) throws DogmaException {

		try {

			return UsrPoolDAO.getInstance().getUsrPoolVo(connection, userId, poolId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Obtiene los perfiles de un usuario.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userId     Id. de Usuario.
	 * @return Colecci&oacute;n de UsrProfileVo.
	 * @throws DAOException DAOException.
	 */
	public Collection<UsrProfileVo> getUsrProfileForUser(DBConnection connection, String userId) throws DAOException {

		return UsrProfileDAO.getInstance().getUserProfiles(connection, userId);

	}

	/**
	 * Registrar una push-notification para un usuario.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param pushVo     UsrPushNotificationVo.
	 * @param userId     Id de Usuario.
	 * @throws DAOException DAOException.
	 */
	public void registerUsrPushNotification(DBConnection connection, UsrPushNotificationVo pushVo, String userId)
			throws DAOException {
		// The VO is changed in place before it is written.
		pushVo.setEntitySyncType(2);
		UsrPushNotificationDAO.getInstance().synchronizeDB(connection, pushVo, userId);
	}

	/**
	 * Obtiene un usuario con sus token para notificaciones push.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userId     Id de Usuario.
	 * @return UsrPushNotificationVo.
	 * @throws DAOException DAOException.
	 */
	public UsrPushNotificationVo getUsrPushNotificationVo(DBConnection connection, String userId) throws DAOException {

		return UsrPushNotificationDAO.getInstance().getUsrPushNotificationVo(connection, userId);

	}

	/**
	 * Valida la password del usuario.
	 * 
	 * @param password Password encriptada.
	 * @param usrVo    Usuario.
	 * @return si las password es el mismo o no.
	 */
	public boolean validateUsrPassword(String password, UserVo usrVo) {
		// The incoming password arrives AES-encrypted with the login pass phrase. It is decrypted,
		// digested with the login and compared to the stored digest. Decryption runs even when
		// usrVo is null, in which case the result is false.
		String pass = AES.decrypt(password, LoginBean.getInstance().getPassPhrase());

		if (usrVo != null) {
			return CryptUtils.makePasswordDigest(usrVo.getUsrLogin(), pass).equals(usrVo.getUsrPassword());
		}

		return false;
	}

	/**
	 * Obtiene los permisos del usuario ingresado.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param envId      Id de Ambiente.
	 * @param userId     Id de Usuario.
	 * @return OrgUnitAdminsVo.
	 * @throws DogmaException DogmaException.
	 */
	public Collection<OrgUnitAdminsVo> checkUserPermits(DBConnection connection, Integer envId, String userId)
			throws DogmaException {

		try {

			return OrgUnitAdminsDAO.getInstance().getOrgUnitAdminByAdmin(connection, envId, userId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		}

	}

	/**
	 * Obtiene el UsrPwdTokensVo del usuario.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param userId     Id de Usuario.
	 * @return UsrPwdTokensVo.
	 * @throws DAOException DAOException.
	 */
	public UsrPwdTokensVo getUsrTokenVo(DBConnection connection, String userId) throws DAOException {

		return UsrPwdTokensDAO.getInstance().getUsrPwdTokensVo(connection, userId);

	}

	/**
	 * Guarda la token en la base de datos.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param usrTknVo   UsrPwdTokensVo.
	 * @throws DAOException DAOException.
	 */
	public void inserUsrTokenVo(DBConnection connection, UsrPwdTokensVo usrTknVo) throws DAOException {

		usrTknVo.setEntitySyncType(1);
		// The token's own login is recorded as the modifier. Deletion below does the same.
		UsrPwdTokensDAO.getInstance().synchronizeDB(connection, usrTknVo, usrTknVo.getUsrLogin());

	}

	/**
	 * Elimina la token de la base de datos.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param usrTknVo   UsrPwdTokensVo.
	 * @throws DAOException DAOException.
	 */
	public void deleteUsrToken(DBConnection connection, UsrPwdTokensVo usrTknVo) throws DAOException {

		usrTknVo.setEntitySyncType(5);
		UsrPwdTokensDAO.getInstance().synchronizeDB(connection, usrTknVo, usrTknVo.getUsrLogin());

	}

	/**
	 * Obtener UsrPwdTokensVo.
	 * 
	 * @param connection Conexi&oacute;n.
	 * @param usrLogin   Id. de usuario.
	 * @return UsrPwdTokensVo o null.
	 * @throws DAOException DAOException.
	 */
	public UsrPwdTokensVo getUsrTknVoByUsrLgin(DBConnection connection, String usrLogin) throws DAOException {
		return UsrPwdTokensDAO.getInstance().getUsrTknVoByUsrLgin(connection, usrLogin);
	}

}
