/*
 * Integer codes that name the display and behaviour properties a form field, grid, query chart or
 * document panel can carry, plus a YES/NO subset of them. A class that implements the interface
 * inherits them as static constants. Callers pick a property by its int value, so every code must
 * stay distinct. Values 1 to 96, 99 and 101 to 116 are taken, 97, 98 and 100 have no constant, and
 * 1000 to 1005 hold the special codes. Declaration order carries no meaning; only the numbers do.
 */
package com.talvalor.vo;

import java.util.ArrayList;

public interface IProperty {

	/**
	 * Codes start at 1, so a zero from an int that was never set matches none of them.
	 */
	public static final int PROPERTY_SIZE = 1;
	public static final int PROPERTY_READONLY = 2;
	public static final int PROPERTY_FORM_INVISIBLE = 3;
	public static final int PROPERTY_DISABLED = 4;
	public static final int PROPERTY_FONT_COLOR = 5;
	public static final int PROPERTY_VALUE = 6;
	public static final int PROPERTY_REQUIRED = 7;
	public static final int PROPERTY_COLSPAN = 8;
	public static final int PROPERTY_ROWSPAN = 9;
	public static final int PROPERTY_MODAL = 10;
	public static final int PROPERTY_ENTITY = 11;
	public static final int PROPERTY_ROWS = 12;
	public static final int PROPERTY_BOLD = 13;
	public static final int PROPERTY_UNDERLINED = 14;
	public static final int PROPERTY_ALIGNMENT = 15; // No incluida como campo
	public static final int PROPERTY_DEFAULT = 16; // No incluida como campo
	public static final int PROPERTY_CHECKED = 17; // No incluida como campo
	public static final int PROPERTY_SORTED = 18;
	public static final int PROPERTY_NAME = 19; // No incluida como campo
	public static final int PROPERTY_POP_VALUE = 20;
	public static final int PROPERTY_POP_TEXT = 21;
	public static final int PROPERTY_IMAGE = 22;
	public static final int PROPERTY_GRID_TYPE = 23;
	public static final int PROPERTY_COL_WIDTH = 24;
	public static final int PROPERTY_QUERY = 25;

	public static final int PROPERTY_ENTITY_BIND = 26;
	public static final int PROPERTY_GRID_HEIGHT = 27;

	public static final int PROPERTY_FORM_HIDDEN = 28;
	public static final int PROPERTY_FORM_CLOSED = 29;
	public static final int PROPERTY_HIDE_GRID_BTN = 30;
	public static final int PROPERTY_VISIBILITY_HIDDEN = 31;
	public static final int PROPERTY_GRID_HIDE_CHECKS = 32;
	public static final int PROPERTY_TRANSIENT = 33;

	public static final int PROPERTY_GRID_TITLE = 34;
	public static final int PROPERTY_TOOLTIP = 35; // No incluida como campo
	public static final int PROPERTY_FORM_TAB = 36;
	public static final int PROPERTY_VALUE_COLOR = 37;

	public static final int PROPERTY_GRID_FORM = 38;
	public static final int PROPERTY_INPUT_AS_TEXT = 39;
	public static final int PROPERTY_NOT_PRINT = 40;
	public static final int PROPERTY_GRID_ALL_LINE_PRINT = 41;

	public static final int PROPERTY_NO_DOWNLOAD = 42;
	public static final int PROPERTY_NO_ERASE = 43;
	public static final int PROPERTY_NO_LOCK = 44;
	public static final int PROPERTY_NO_HISTORY = 45;
	public static final int PROPERTY_URL = 46;
	public static final int PROPERTY_CMB_NO_NULL_VALUE = 47;

	public static final int PROPERTY_QRY_CHT_GRID = 48;
	public static final int PROPERTY_QRY_CHT_LEGEND = 49;
	public static final int PROPERTY_QRY_CHT_ITEM_VALUE = 50;
	public static final int PROPERTY_GRID_HIDE_BTN_ORDER = 51;
	public static final int PROPERTY_GRID_HIDE_BTN_INCLUDE = 52;
	public static final int PROPERTY_FIELD_FORMULA = 53;
	public static final int PROPERTY_REGEXP_MESSAGE = 54;
	public static final int PROPERTY_PAGED_GRID = 55;
	public static final int PROPERTY_PAGED_GRID_SIZE = 56;
	public static final int PROPERTY_GRID_ALTER_IN_LAST_PAGE = 57;
	public static final int PROPERTY_GRID_NOT_VERIFY_REQ_SERVER = 58;
	public static final int PROPERTY_NO_MODIFY = 59;
	public static final int PROPERTY_HIDE_SIGN_ICONS = 60;
	public static final int PROPERTY_MAX_REG_GRID = 61;
	public static final int PROPERTY_PERMITED_FILE_TYPES = 62;
	public static final int PROPERTY_FORBIDDEN_FILE_TYPES = 63;
	public static final int PROPERTY_RADIOBUTTON_DONT_BREAK_LINE = 64;
	public static final int PROPERTY_GRID_LABEL = 65;
	public static final int PROPERTY_HIDE_DOC_PERMISSIONS = 66;
	/**
	 * 101 and 102 are declared among the 60s, so reading the list in order does not show the
	 * highest code in use; that is 116, which makes 117 the next one after the main range.
	 */
	public static final int PROPERTY_QRY_CHT_X_LABELS = 101;
	public static final int PROPERTY_QRY_CHT_Y_LABELS = 102;
	public static final int PROPERTY_VERIFY_SIGNATURE_ONLY = 67;
	public static final int PROPERTY_GRID_HIDE_BTN_ADD = 68;
	public static final int PROPERTY_GRID_HIDE_BTN_DEL = 69;
	public static final int PROPERTY_HIGHLIGHT_FORM = 70;
	public static final int PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE = 71;
	public static final int PROPERTY_HIDE_DOC_UPLOAD = 72;
	public static final int PROPERTY_HIDE_DOC_DOWNLOAD = 73;
	public static final int PROPERTY_HIDE_DOC_ERASE = 74;
	public static final int PROPERTY_HIDE_DOC_LOCK = 75;
	public static final int PROPERTY_HIDE_DOC_HISTORY = 76;
	public static final int PROPERTY_PAGED_GRID_SHOW_ALL_IN_MONITORS = 77;
	public static final int PROPERTY_QRY_CHT_PRINCIPAL = 78;
	public static final int PROPERTY_FORM_COLS = 79;
	public static final int PROPERTY_FORM_ROWS = 80;
	public static final int PROPERTY_PRINT_HORIZONTAL = 81;
	public static final int PROPERTY_STORE_MDL_QUERY_RESULT = 82;// Almacena la query resultado(Cuando es query modal o en linea) en el formulario para poder opera desde la edicion formulario
	public static final int PROPERTY_INCLUDE_FIRST_ROW = 83; // Incluir una lineal vaida en formulario como primera linea
	public static final int PROPERTY_FILE_PREVIEW = 84; // Mostrar una previsualizacion del fichero cargado
	public static final int PROPERTY_HEIGHT = 85;
	public static final int PROPERTY_TREE_MULTISELECT = 86; // Mostrar un tree con multiselect
	public static final int PROPERTY_TREE_SEL_PARENT = 87; // Mostrar un tree pudiendo seleccionar cualquier padre
	public static final int PROPERTY_TREE_PARENT_ICON = 88; // Mostrar un tree su parent icon
	public static final int PROPERTY_TREE_LEAF_ICON = 89; // Mostrar un tree su leaf icon
	public static final int PROPERTY_CSS_CLASS = 90; // Mostrar tendra asociada una clase css
	public static final int PROPERTY_DOC_TYPE = 91; // Mostrar un documento seleccionader para mostrar
	public static final int PROPERTY_HIDE_DOC_METADATA=92; // Ocultar el panel de metadatos del documento
	public static final int PROPERTY_REQUIRE_TRADUCTION = 93;
	public static final int PROPERTY_REQUIRE_SIGNATURE=94;
	public static final int PROPERTY_SHOW_TOOLTIP_AS_HELP = 95;
	public static final int PROPERTY_EMBEDED_SIGNATURE = 96;//La firma es anexada al documento
	/**
	 * 103 is declared straight after 96 and before 99.
	 */
	public static final int PROPERTY_ALLOW_EDITION = 103;
	
	/**
	 * DISPLAY_NONE (99) is its own code, apart from FORM_INVISIBLE (3), FORM_HIDDEN (28) and
	 * VISIBILITY_HIDDEN (31), so a lookup on one of these never matches another.
	 */
	public static final int PROPERTY_DISPLAY_NONE = 99;

	public static final int PROPERTY_DOCUMENT_MONITOR = 104;
	
	public static final int PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_BTN = 105;
	public static final int PROPERTY_DOCUMENT_NO_ALLOW_DRAG_DROP = 106;
	public static final int PROPERTY_DOCUMENT_NO_SHOW_MODAL_ON_DROP = 107;
	public static final int PROPERTY_DOCUMENT_SHOW_DESCRIPTION = 108;
	public static final int PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_STR = 109;
	public static final int PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM = 110;
	public static final int PROPERTY_DOCUMENT_DEFAULT_FOLDER = 111;
	public static final int PROPERTY_DOCUMENT_SHOW_EXP_DATE = 112;
	public static final int PROPERTY_DOCUMENT_DONT_SHOW_MON_DOC = 113;
	
	///////////////////////PROPIEDADES PARA COLAPSABLES///////////////////
	public static final int PROPERTY_DOCUMENT_COLLAPSE_PERMITS = 114;
	public static final int PROPERTY_DOCUMENT_COLLAPSE_METADATA = 115;
	public static final int PROPERTY_DOCUMENT_COLLAPSE_FOLDER_STRC = 116;
	//////////////////////FIN PROPIEDADES COLAPSABLES//////////////
	


	/** Especiales que no van a la BBDD **/
	public static final int _CAN_DELETE_LINE = 1000;
	/**
	 * The _CAN_ codes start at 1000, well above the stored range that ends at 116, so they cannot
	 * clash with a stored code while those stay below 1000.
	 */
	public static final int _CAN_ADD_LINE = 1001;
	public static final int _CAN_ALTER_ORDER = 1002; // Orden de las lineas en un grid
	public static final int _CAN_DELETE_LINES = 1003; // Solo si _CAN_ALTER_ORDER == 2
        /**
         * Though it sits among the 1000+ special codes it has the PROPERTY_ prefix, like 1005
         * below, so the prefix does not tell which range a code is in.
         */
        public static final int PROPERTY_MODAL_DISABLED=1004; // Propiedad para indicar que estan desabilitadas las propiedades que se estan mostrando por modal
	public static final int PROPERTY_IS_HTML = 1005;
	
	/**
	 * Created empty. As a static field of an interface it is one list shared by every implementer
	 * and thread, and final only stops reassignment, not add or remove calls.
	 */
	public static final ArrayList<Integer> PROPERTIES_YESNO=new ArrayList<Integer>();
	/**
	 * The YES/NO codes are written as literals: 2 READONLY, 4 DISABLED, 7 REQUIRED, 13 BOLD, 14
	 * UNDERLINED, 17 CHECKED, 18 SORTED, 30 HIDE_GRID_BTN, 31 VISIBILITY_HIDDEN, 32
	 * GRID_HIDE_CHECKS, 33 TRANSIENT, 39 INPUT_AS_TEXT, 40 NOT_PRINT and 64
	 * RADIOBUTTON_DONT_BREAK_LINE. Renumbering any of those constants leaves this array holding
	 * the old number, and any caller can overwrite an element.
	 */
	public static final Integer[] PROPERTYS_YESNOARRAY={2,4,7,13,14,17,18,30,31,32,33,39,40,64};
}
