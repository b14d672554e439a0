package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gesti√≥n del men√∫ de tipos de documento.
 * 
 */
public class DocumentTypeBean extends BasicAdminBean<DocTypeVo> implements IPermissionBean{

	/** UID */
	private static final long serialVersionUID = -3565536536684373192L;

	/* Tags del XML generado para la carga din√°mica de extensiones */
	private static final String EXTENSIONS_TAG = "extensions";
	private static final String EXTENSION_TAG = "extension";
	/* Tags del XML generado para la carga din√°mica de metadatos */
	private static final String METADATA_TAG = "metadata";
	private static final String EXT_ATTR = "ext";
	private static final String NAME_ATTR = "name";
	private static final String TITLE_ATTR = "title";
	private static final String TYPE_ATTR = "type";
	private static final String REQUIRED_ATTR = "required";
	private static final String USED_ATTR = "used";

	/* Ratios para convertir un tama√±o expresado en bytes */
	public static final int KILOBYTE = 1024;
	/**
	 * MEGABYTE is 1048576 and GIGABYTE is 1073741824. Both fit in an int, but any larger multiple
	 * of GIGABYTE would overflow.
	 */
	public static final int MEGABYTE = KILOBYTE * 1024;
	public static final int GIGABYTE = MEGABYTE * 1024;

	/**
	 * Tipo objeto cuya cola edici√≥n y path de su imagen se guardan. 
	 */
	private DocTypeVo editionObject;

	/** Indica si estamos en modo creaci√≥n o pantalla de edici√≥n */
	private boolean modeCreate = true;

	/** Auxiliar para guardar el valor original del label */
	private String originalTitle;

	/** Auxiliar para guardar el valor original del label */
	private String originalDesc;

	/**
	 * Constructores.
	 */
	public DocumentTypeBean(final String dataLabel) {
		super(dataLabel);
	}


	// ---------------------------------------------------
	//    LECTURA DE PAR√ÅMETROS Y DATOS DE PANTALLA
	// ---------------------------------------------------


	/**
	 * Lee par√°metros de una pantalla de edici√≥n y los vuelca sobre el
	 * objeto en edici√≥n.
	 * 
	 * @param request Contexto http
	 */
	private void readEditionParameters(final HttpServletRequestResponse request) {
		// Actualiza los campos booleanos del objeto
		FlagUtil.setFlagValue(editionObject, 0,
				getParameterAsBoolean(request, "docTypeDisabled"));
		// Both flags are set before the early return below, so the disabled and avoid-index
		// settings stay editable even for APIA default types.
		FlagUtil.setFlagValue(editionObject, 2,
				getParameterAsBoolean(request, "docTypeAvoidIndex"));
		// Si s√≥lo se puede modificar estado y est√° vinculado con un tipo APIA que no
		// es OTROS, no se pueden leer m√°s campos (los vuelca del original)
		if (!modeCreate && editionObject.isApiaDefaultDocType()) {
			// canUpdate replaced the title and description with translated labels for display. The
			// stored keys are restored here so that the translations are never saved over them.
			editionObject.setDocTypeTitle(originalTitle);
			editionObject.setDocTypeDesc(originalDesc);
			return;
		}
		// Actualiza el resto de valores (es fuerza de ataque, pero es para
		// poder leer s√≥lo los campos modificables
		editionObject.setDocTypeName(getParameterAsString(request, "docTypeName").toUpperCase());
		editionObject.setDocTypeTitle(getParameterAsString(request, "docTypeTitle"));
		editionObject.setDocTypeDesc(getParameterAsString(request, "docTypeDesc"));
		//
		editionObject.setDocTypeMaxSize(getParameterAsInteger(request, "docTypeMaxSize"));
		editionObject.setDocTypeExtensions(getParameterAsString(request, "docTypeExt"));
		String imgPath = getParameterAsString(request, "imgPath");
		// A blank image path is stored as null.
		if (imgPath != null && "".equals(imgPath.trim()))
			imgPath = null;
		editionObject.setImgPath(imgPath);
		//
		editionObject.setDocTypeFreeMetadata(
				getParameterAsBoolean(request,"docTypeFreeMetadata").booleanValue() ? "Y" : "N");
		// Entries are separated by ";" and fields by a middle dot, in the form id, name, type,
		// required and an optional title. An id of "null" marks a new metadata entry, and fewer
		// than four fields makes the indexing below throw.
		final String[] splits = StringUtil.split(getParameterAsString(request, "txtMetadata"), ";");
		final Collection<DocTypeMetadataVo> dtmd = new ArrayList<DocTypeMetadataVo>();
		if (splits != null && splits.length > 0) {
			// Any incoming order is discarded. Metadata is numbered from 1 in the order it was
			// submitted.
			int order = 1;
			for (String part : splits) {
				final String[] parts = StringUtil.split(part, "\u00b7");
				DocTypeMetadataVo metadata = new DocTypeMetadataVo();
				metadata.setDocTypeId(editionObject.getDocTypeId());
				metadata.setDocTypeMetadataId("null".equals(parts[0]) ? null : Integer.valueOf(parts[0]));
				metadata.setDocTypeMetadataName(parts[1].toUpperCase());
				metadata.setDocTypeMetadataType(parts[2]);
				metadata.setDocTypeMetadataRequired(parts[3]);
				metadata.setDocTypeMetadataTitle(parts.length > 4 ? parts[4] : null);
				// Asigna un orden autom√°tico
				metadata.setDocTypeMetadataOrder(order);
				dtmd.add(metadata);
				order++;
			}
		}
		// The metadata list is always replaced, and it becomes empty when nothing was sent.
		editionObject.setDocTypeMetadata(dtmd);
	}


	// -----------------------------
	//    GESTI√ìN DEL MEN√ö
	// -----------------------------


	@Override
	public void init(final HttpServletRequestResponse request) {
		super.init(request);
	}

	/**
	 * Devuelve el objeto de edici√≥n.
	 */
	@Override
	public DocTypeVo getEditionObject() {
		return editionObject;
	}

	
	/**
	 * Devuelve todos los objetos relacionados con el seleccionado cuyo borrado
	 * generar√≠a una violaci√≥n constraint.
	 */
	@Override
	public Collection<?> getDependencies(final HttpServletRequestResponse request, final boolean isAsync) {
		// Returns null when the lookup fails.
		final Integer id = getParameterAsInteger(request,"id");
		try {
			return CoreFacade.getInstance().getDocumentTypeDependencies(id);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}



	/**
	 * Prepara la creaci√≥n de una entidad documental
	 * 
	 * @param request Contexto http
	 * @return Siempre True
	 */
	@Override
	public boolean canCreate(final HttpServletRequestResponse request) {
		// A fresh empty object is created, so nothing from a previous edit carries over into a new
		// type.
		modeCreate = true;
		// Prepara un objeto vac√≠o donde volcar√° los par√°metros que lea
		editionObject = new DocTypeVo();
		return true;
	}

	/**
	 * Carga la entidad documental seleccionada para su edici√≥n
	 * 
	 * @param request Contexto http
	 * @return True si se ha podido cargar
	 */
	@Override
	public boolean canUpdate(final HttpServletRequestResponse request) {
		// The mode is switched before loading, so it stays in edit mode even when the load fails.
		modeCreate = false;
		final Integer id = getParameterAsInteger(request,"id");
		try {
			// Lo marca como seleccionado
			resetSelected();
			addSelected(id);
			// Obtiene el objeto
			editionObject = CoreFacade.getInstance().getDocTypeVo(id);
			// A missing type still returns true, with editionObject left null.
			if (editionObject != null) {
				// Carga sus metadatos
				editionObject.setDocTypeMetadata(CoreFacade.getInstance().getDocTypeMetadataForDocType(id));
				// Si es OTROS, traduce su t√≠tulo y su descripci√≥n para mostrarlos
				if (editionObject.isApiaDefaultDocType()) {
					final UserData user = getUserData(request);
					//
					originalTitle = editionObject.getDocTypeTitle();
					editionObject.setDocTypeTitle(LabelManager.getName(
							user.getLabelSetId(), user.getLangId(), originalTitle));
					//
					originalDesc = editionObject.getDocTypeDesc();
					// An empty description is left untranslated, but its original value has
					// already been stored.
					if (!StringUtil.isEmpty(originalDesc)) {
						editionObject.setDocTypeDesc(LabelManager.getName(
								user.getLabelSetId(), user.getLangId(), originalDesc));
					}
				}
			}
			return true;
		} catch (DogmaException e) {
			processException(request, e);
			editionObject = null;
			return false;
		}
	}

	/**
	 * Clona una entidad documental
	 */
	@Override
	public boolean canClone(final HttpServletRequestResponse request) {
		// Cloning loads the source exactly as an edit does. confirmClone then clears the id and
		// inserts the object as new.
		return canUpdate(request);
	}
	/**
	 * Confirma altas y modificaciones.
	 */
	@Override
	public AjaxXml confirm(final HttpServletRequestResponse request) {
		AjaxXml xml = new AjaxXml();
		//
		final UserData user = getUserData(request);
		try {
			// Actualiza el objeto leyendo los campos de la pantalla
			readEditionParameters(request);
			// Actualiza contra bbdd
			if (modeCreate) {
				// 452 reads whatever id insertDocType leaves on the object.
				CoreFacade.getInstance().insertDocType(editionObject, user);
			} else {
				CoreFacade.getInstance().updateDocType(editionObject, user);
			}
			// Lo marca como seleccionado
			resetSelected();
			addSelected(editionObject.getDocTypeId());
			// The go-back result is produced only on success. On failure the response carries only
			// the messages.
			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		// Generar el transaction messages
		generateXmlMessages(request, xml);
		return xml;
	}


	/**
	 * Borra tipos de documento
	 */
	@Override
	public DeleteResultVo processDelete(final HttpServletRequestResponse request) {
		final UserData user = getUserData(request);
		// Borra contra bbdd
		resetSelected();
		try {
			// Several ids can arrive separated by ";". Each one is selected and loaded before
			// everything is removed in a single call.
			final String[] ids = StringUtil.split(getParameterAsString(request,"id"),";");
			final Collection<DocTypeVo> veList = new ArrayList<DocTypeVo>();
			for (String id : ids) {
				addSelected(Integer.valueOf(id));
				veList.add(CoreFacade.getInstance().getDocTypeVo(Integer.valueOf(id)));
			}
			return CoreFacade.getInstance().removeDocTypeVo(veList,user);
		} catch (DogmaException e) {
			processException(request, e);
			return new DeleteResultVo();
		}
	}



	// -----------------------------
	//    GESTI√ìN DEL FILTRO
	// -----------------------------

	/**
	 * Devuelve la lista de tipos
	 */
	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse request) {
		try {
			// Se calculan cu√°l ser√° la primera y √∫ltima fila de la p√°gina a
			// mostrar
			if (currentPage <= 0)
				currentPage = 1;
			final int RPP = Parameters.ROWS_PER_PAGE;
			final Integer ultimo = currentPage * RPP;
			// Same inclusive 1-based range as in other lists. For example, page 2 with 20 rows
			// gives 21 to 40.
			final Integer primero = ultimo - RPP + 1;
			// Se obtiene el n√∫mero de registros que traer√°
			return CoreFacade.getInstance().getDocTypeListList(primero, ultimo, (DocTypeFilterVo) filter);
		} catch (DogmaException e) {
			processException(request, e);
			return new NavigationVo();
		}
	}


	/**
	 * Inicializa un filtro vac√≠o
	 */
	@Override
	public void initFilter(final HttpServletRequestResponse request) {
		DocTypeFilterVo filter = new DocTypeFilterVo();
		filter.init(request.getRequest());
		this.filter = filter;
	}


	// --------------------------------------------
	//    LECTURA DE VALORES A MOSTRAR EN PANTALLA
	// --------------------------------------------


	/**
	 * Devuelve los valores que se pondr√°n en las columnas de una fila de la
	 * lista
	 */
	@Override
	public AjaxRow getListColumns(final BasicVo object, final HttpServletRequestResponse request) {
		DocTypeVo dt = (DocTypeVo) object;
		// Si es de los de APIA, traduce su t√≠tulo y su descripci√≥n para
		// mostrarlos
		if (dt.isApiaDefaultDocType()) {
			// The translation overwrites title and description on the listed object itself.
			final UserData user = getUserData(request);
			//
			dt.setDocTypeTitle(LabelManager.getName(user.getLabelSetId(), user.getLangId(), dt.getDocTypeTitle()));
			//
			if (!StringUtil.isEmpty(dt.getDocTypeDesc())) {
				dt.setDocTypeDesc(LabelManager.getName(user.getLabelSetId(), user.getLangId(), dt.getDocTypeDesc()));
			}
		}
		final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// Datos
		cells.add(new AjaxCell(StringUtil.escapeHTML(dt.getDocTypeName())));
		// Name, title and description are HTML-escaped here, while the registering user is
		// written as it is.
		cells.add(new AjaxCell(StringUtil.escapeHTML(dt.getDocTypeTitle())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(dt.getDocTypeDesc())));
		// Nombre y fecha de alta
		cells.add(new AjaxCell(dt.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(request,dt.getRegDate())));
		// Genera la fila
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id",dt.getDocTypeId());
		row.addProperty("selected",(Object) BooleanUtils.toString(isSelected(dt.getDocTypeId())));
		
		if (dt.isDocTypeDisabled()) {
			row.addProperty("classToAdd",(Object) "locked");
		}
		// Types with ids below 1000 are marked as not editable in the list.
		if (dt.getDocTypeId().intValue() < 1000) {
			row.addProperty("uneditableTR",(Object) "true");
		}
		return row;
	}


	/**
	 * Devuelve los valores de las columnas de informaci√≥n adicional
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse request) {
		final UserData user = getUserData(request);
		final Integer id = getParameterAsInteger(request,"id");
		try {
			final DocTypeVo dt = CoreFacade.getInstance().getDocTypeVo(id);
			final Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			// Tama√±o m√°ximo
			cells.add(new AjaxCell(
					dt.getDocTypeMaxSize() != null ? (dt.getDocTypeMaxSize() + " B") : "").addAProperty(
					"name",LabelManager.getName(user,"lblMaxSize")));
			// ¬øAdmite metadatos libres?
			final boolean allowFreeMetadata = DocTypeVo.FREE_METADATA_TRUE.equals(dt.getDocTypeFreeMetadata());
			cells.add(new AjaxCell(
					allowFreeMetadata ? LabelManager.getName(user, "lblSi") : LabelManager.getName(user, "lblNo")).
					addAProperty("name",LabelManager.getName(user,"lblFreeMetadata")));
			// ¬øEst√° deshabilitado?
			cells.add(new AjaxCell(
					dt.isDocTypeDisabled() ? LabelManager.getName(user, "lblSi") : LabelManager.getName(user, "lblNo")).
					addAProperty("name",LabelManager.getName(user,"prpDisabled")));
			// Extensiones
			String ext = dt.getDocTypeExtensions();
			if (!StringUtil.isEmpty(ext)) {
				// The stored extension list starts and ends with ";", and only those two
				// characters are removed. For example, ";pdf;doc;" becomes "pdf;doc".
				ext = ext.substring(";".length());
				ext = ext.substring(0,ext.length() - 1);
			}
			cells.add(new AjaxCell(ext).
					addAProperty("name",LabelManager.getName(user,"lblExts")).
					addAProperty("newline","true"));
			//
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(request, e);
			// Returns null when the type cannot be read.
			return null;
		}
	}


	// -----------------------------
	//    CLONADO DE ENTIDADES
	// -----------------------------


	/**
	 * Muestra el formulario de clonaci√≥n
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		final UserData user = getUserData(request);
		// The form posts back by Ajax to the last URL called, with action confirmClone.
		AjaxForm form = new AjaxForm(LabelManager.getName(user.getLabelSetId(),user.getLangId(),"btnClo"),
		"/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request) + "&action=confirmClone&isAjax=true");
        form.setAjaxSumbit(true);
        AjaxElement element = AjaxElementFactory.text("docTypeName",
		LabelManager.getName(user.getLabelSetId(),user.getLangId(),"lblNom"));
        element.addProperty("mandatory", "true");
        element.addProperty("class","validate['required','~validName']");
		// The length limit here applies only to the clone form, not to readEditionParameters.
		element.addProperty("maxlength","50");
        form.addElement(element);
        //
        form.addButton(new AjaxButton(LabelManager.getName(user.getLabelSetId(),user.getLangId(),"btnClo")));        
		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * Confirma la clonaci√≥n
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		AjaxXml xml = new AjaxXml();
		try {
			// Clearing the id makes the insert create a new type. Every other field, including
			// metadata, comes from the object canClone loaded.
			editionObject.setDocTypeId(null);
			editionObject.setDocTypeName(getParameterAsString(request,"docTypeName").toUpperCase());
			// Insert contra bbdd
			CoreFacade.getInstance().insertDocType(editionObject, getUserData(request));
			// Lo marca como seleccionado
			resetSelected();
			addSelected(editionObject.getDocTypeId());
			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		// Generar el transaction message
		generateXmlMessages(request, xml);
		return xml;
	}

	
	// ---------------------------------
	//    CARGA DE DATOS RELACIONADOS
	// ---------------------------------
	
	/**
	 * AÒade al request un XML con las extensiones ya existentes de este tipo de documento
	 * 
	 * @param request
	 */
	public void loadExtensions(final HttpServletRequestResponse request) {
		final Xml xml = new Xml(EXTENSIONS_TAG);
		xml.setMainTag(true);
		if (!StringUtil.isEmpty(editionObject.getDocTypeExtensions())) {
			for (String ext : StringUtil.split(editionObject.getDocTypeExtensions(), ";")) {
				// This skips the empty pieces produced by the leading and trailing ";".
				if (!StringUtil.isEmpty(ext)) {
					final Xml extxml = new Xml(EXTENSION_TAG);
					extxml.addProperty(EXT_ATTR, (Object) ext);
					// Lee si est√° usada
					boolean used = false;
					try {
						// The database is checked once per extension. A failed check leaves the
						// extension marked as not used.
						used = CoreFacade.getInstance().isDocTypeExtensionUsed(editionObject.getDocTypeId(), ext);
					} catch (DogmaException e) {
						processException(request, e);
					}
					extxml.addProperty(USED_ATTR, used);
					xml.addChild(extxml);
				}
			}
		}
		// loadMetadata writes to the same request attribute, so only the later of the two calls
		// survives within one request.
		request.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * AÒade al request un XML con los metadatos propios de esta entidad documental
	 * 
	 * @param request
	 */
	public void loadMetadata(final HttpServletRequestResponse request) {
		final UserData user = getUserData(request);
		final Xml xml = new Xml("result");
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(editionObject.getDocTypeMetadata())) {
			for (DocTypeMetadataVo met : editionObject.getDocTypeMetadata()) {
				final Xml xmlmet = new Xml(METADATA_TAG);
				xmlmet.addProperty("id", met.getDocTypeMetadataId());
				xmlmet.addProperty(NAME_ATTR, (Object) met.getDocTypeMetadataName());
				xmlmet.addProperty(TITLE_ATTR, (Object) met.getDocTypeMetadataTitle());
				xmlmet.addProperty(TYPE_ATTR, (Object) met.getDocTypeMetadataType());
				xmlmet.addProperty(REQUIRED_ATTR, (Object) met.getDocTypeMetadataRequired());
				// Lee si est√° usada
				boolean used = false;
				// In create mode nothing is stored yet, so no metadata is looked up and all of it
				// is reported as unused.
				if (!modeCreate) {
					try {
						used = CoreFacade.getInstance().isUsedDocTypeMetadata(
								user.getEnvironmentId(),editionObject.getDocTypeId(),met.getDocTypeMetadataId());
					} catch (DogmaException e) {
						processException(request, e);
					}
				}
				xmlmet.addProperty(USED_ATTR, used);
				xml.addChild(xmlmet);
			}
		}
		request.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	

	
	// ----------------------------------
	//    ATRIBUTOS LEÕDOS DE PANTALLA
	// ----------------------------------


	/**
	 * Devuelve la etiqueta con el valor del tamaÅo m√°ximo que se le ha subido
	 * a un tipo de documento.
	 * 
	 * @return Un String con la etiqueta montada para poder mostrarla por
	 * 		   pantalla.
	 */
	public String getMaxSizeUploaded() {
		// In create mode, and whenever the lookup throws, an empty string is returned.
		if (!modeCreate) {
			Integer maxSize = null;
			try {
				maxSize = CoreFacade.getInstance().getMaxSizeDocTypeUploaded(
						editionObject.getDocTypeId());
				if (maxSize != null) {
					// The token is replaced with the raw byte count followed by " B".
					return LabelManager.getName("lblMaxUpSize").
							replaceFirst("<TOK1>", maxSize  + " B");
				} else {
					return LabelManager.getName("lblNoUpType");
				}
			} catch (DogmaException e) {
			}
		}
		return "";
	}
	
	public String getImgFullPath() {
		if (!StringUtil.isEmpty(editionObject.getImgPath())) {
			// The stored path is relative to images/uploaded/.
			return "images/uploaded/" + editionObject.getImgPath();
		}
		return "";
	}

	/**
	 * Indica si estamos en modo creaci√≥n o pantalla de edici√≥n
	 */
	public boolean isModeCreate() {
		return modeCreate;
	}

	/**
	 * Establece el modo creaci√≥n
	 */
	public void setModeCreate(final boolean modeCreate) {
		this.modeCreate = modeCreate;
	}
	
	
	// ----------------------------------
	//    M…TODOS PARA LA ASIGNACI”N DE
	//    PERMISOS DE ACCESO A OBJETOS
	// ----------------------------------
	
	/**
	 * El id del objeto.
	 */
	@Override
	public Integer getObjectId() {
		// This assumes an object has already been loaded by canCreate, canUpdate or canClone.
		return editionObject.getDocTypeId();
	}
	
	/**
	 * El flag de objeto (DocTye).
	 */
	@Override
	public int getObjectFlag() {
		// The same fixed flag is returned for every document type, whatever object is being
		// edited.
		return 25;
	}

	/**
	 * @return El id del objeto (DocTye).
	 */
	@Override
	public Integer getObjectId(final BasicVo basicVo) {
		return ((DocTypeVo)basicVo).getDocTypeId();
	}

	/**
	 * @return El nombre del objeto (DocTye).
	 */
	@Override
	public String getObjectName(final BasicVo basicVo) {
		return ((DocTypeVo)basicVo).getDocTypeName();
	}
}
