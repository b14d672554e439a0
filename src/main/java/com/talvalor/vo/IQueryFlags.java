package com.talvalor.vo;

/**
 * Three independent groups, each numbered from 0. FLAG_ENT_ATTRIBUTES, FLAG_SHOW_BUTTON_EXPORT and
 * ACTION_VIEW_QUERY are all 0, so a value only has meaning together with the group it was read
 * for.
 */
public interface IQueryFlags {

	/** Flags para definir que tipo de datos deben utilizarse en una query y su género */
	public static final int FLAG_ENT_ATTRIBUTES = 0;
	public static final int FLAG_PRO_ATTRIBUTES = 1;
	public static final int FLAG_TO_VIEW = 2;
	public static final int FLAG_TO_PROCEDURE = 3;
	public static final int FLAG_ALL_ATTRIBUTES = 4;
	public static final int FLAG_ALLOW_ATTRIBUTE = 5;
	public static final int FLAG_ALL_ENT_ATT = 6;
	public static final int FLAG_UPDATED = 7; // Valor a 1 cuando sea una query actualizada directamente de la base de datos, a cero cuando sea la antigua
	public static final int FLAG_TO_BUS_CLASS = 8;
	public static final int FLAG_DONT_EXECUTE_FIRST = 9; // No lanzar la query en el momento que se habre, porque haya un porcentaje alto de que el usuario aplique un filtro
	/**
	 * The data flag group has no 10; 11 follows 9.
	 */
	public static final int FLAG_ORACLE_OPTIMIZATION = 11;
	public static final int FLAG_PAGED_QUERY = 12;//Especificar que sea una query que se pueda paginar
	public static final int FLAG_FORCE_DELETE_RELATION = 13; // Especificar si se quieren eliminar las dependencias en caso de relaciones definidas(1) o solo avisar de que existe y no permitir(0)
	public static final int FLAG_CANT_DELETE_ON_RELATION = 14;
	public static final int FLAG_FILTER_OPEN = 15; // Que salga por defecto el filtro abierto cuando es READ(No en alta o modificacion)
	public static final int FLAG_HIDE_FILTER = 16; // Que no saque opcion cuando es READ para poder modificar el filtro
	public static final int FLAG_SHOW_QUANT_RESULT = 17; // Muestra el cuantitativo de datos resultante tras lanzar la query
	public static final int FLAG_FORGET_USER_FILTERS = 18; // No recoger los filtros previos que el usuario hubiera puesto
	public static final int FLAG_ADD_WHERE_TO_USR_FILTERS = 19; // En las queries aplicar las where aparte de los filtros de usuario(SOLO SE PONE ESTE SI EL 18 esta a falso)
	public static final int FLAG_AUTO_GEN_PANEL = 20; // La query debe tener un panel definido o si se deja a 0 se genera automaticamente
	public static final int FLAG_HIDE_FILTER_TYPE = 21; // Si es MDX no muestra el boton de consulta
	public static final int FLAG_AUTO_FILTER = 22; // Lanza automaticamente la query una vez haya cargado los filtros (solo posible si no hay filtros que elegir)
	public static final int FLAG_HIDDE_FUNCTIONALITY = 23; // Que no permite editar el JSON ni la query desde la parametrizacion
	public static final int FLAG_RELOAD_TAB = 24; // Indica si una query debe recargarse o no al volver a la tab donde esta situado

        /** Flag que se utiliza para establecer que botones salen en una consulta **/
	public static final int FLAG_SHOW_BUTTON_EXPORT = 0;
	public static final int FLAG_SHOW_BUTTON_PRINT = 1;
	public static final int FLAG_SHOW_BUTTON_NEW = 2;
	public static final int FLAG_SHOW_BUTTON_ALTER = 3;
	public static final int FLAG_SHOW_BUTTON_DELETE = 4;
	public static final int FLAG_SHOW_BUTTON_DEP = 5;
	public static final int FLAG_SHOW_BUTTON_FILTER = 6;
	public static final int FLAG_SHOW_BUTTON_COLUMNS = 7;
	public static final int FLAG_SHOW_BUTTON_RELEASE = 8;
	public static final int FLAG_SHOW_BUTTON_ACQUIRED = 9;
	public static final int FLAG_SHOW_BUTTON_FILTER_2 = 10; // Igual que los FILTER pero estos viven dentro del panel
	public static final int FLAG_SHOW_BUTTON_COLUMNS_2 = 11; // Igual que los COLUMNS pero estos viven dentro del panel
	public static final int FLAG_SHOW_BUTTON_WORK = 12;
	public static final int FLAG_SHOW_BUTTON_WORK_2 = 13; // Igual que los WORK pero estos viven dentro del panel
	public static final int FLAG_SHOW_BUTTON_REFRESH = 14;
	public static final int FLAG_SHOW_BUTTON_REFRESH_2 = 15; // Igual que los REFRESH pero estos viven dentro del panel
	public static final int FLAG_SHOW_BUTTON_CANCEL = 16;
	public static final int FLAG_SHOW_BUTTON_TASK = 17;
	public static final int FLAG_SHOW_BUTTON_DETAILS = 18; // Detalles son el avanzar y code save en ediciones de modal
	public static final int FLAG_SHOW_BUTTON_HISTORY = 19;
	/**
	 * EXPORT_2 breaks the pattern of the other _2 buttons, which sit right after their base
	 * button. It is numbered 20, not 1.
	 */
	public static final int FLAG_SHOW_BUTTON_EXPORT_2 = 20;
	public static final int FLAG_SHOW_BUTTON_CLONE = 21;
        public static final int FLAG_SHOW_BUTTON_ONLY_MY_TASKS = 22;

	/** Constantes para definir la accion que se produce en el row handler **/
	public static final int ACTION_VIEW_QUERY = 0;
	public static final int ACTION_VIEW_FORM = 1;
	public static final int ACTION_VIEW_ENTITY = 2;
	public static final int ACTION_VIEW_PROCESS = 3;
	public static final int ACTION_VIEW_TASK = 4;
	public static final int ACTION_WORK_ENTITY = 5;
	public static final int ACTION_WORK_TASK = 6;
	public static final int ACTION_ACQUIRE_TASK = 7;
	public static final int ACTION_COMPLETE_TASK = 8;
	public static final int ACTION_VIEW_REPORT = 9;
}
