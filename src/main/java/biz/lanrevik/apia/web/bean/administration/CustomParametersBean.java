/*
 * Backs the administration screens for environment custom parameters: a paged list, a create/edit
 * form, cloning, deletion, and a view mode where the values of all parameters are edited together.
 * Edit and clone flows load a parameter into editedParameter in canCreate, canUpdate or canClone,
 * then persist it in confirm or confirmClone through CoreFacade. Each successful write ends with
 * Parameters.reloadCustomParameters, so the in-memory copy is refreshed after the database
 * changes. View mode is decided in init from the server mode and the user, and
 * loadParametersForView must run before a view-mode confirm because it fills parameterList.
 * initFilter stores envId, which the last-update methods read to compare database and memory
 * timestamps.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps state across calls: the parameter under edit (null until a can* method sets it), the
 * create and view flags, the list loaded for view mode, the cached user data, the environment id
 * taken from the filter and the last synchronisation result. Methods read these fields instead of
 * reloading them, so the order in which they are called matters.
 */
public class CustomParametersBean extends BasicAdminBean<CustomParametersVo> {

	private static final long	serialVersionUID	= -3565536536681233192L;

	/** The parameter being edited. */
	private CustomParametersVo editedParameter;

	/** Variable indicating if the parametrized action is in create mode */
	private boolean				modeCreate				= true;

	/** Variable indicating if the parametrized action is in view mode */
	private boolean				modeView					= false;

	/** Custom parameters list **/
	private Collection<CustomParametersVo> parameterList;

	/** Datos usuario en sesión */
	private UserData userData;

	/** Enviroment identifier **/
	private Integer envId;

	/** Indicates if parameters are syncronized with DB */
	private boolean parametersSynchronized;

	/**
	 * Only forwards the argument to the superclass; create mode stays on and view mode off until
	 * init or a can* method changes them.
	 */
	public CustomParametersBean( final String field ) {
		super( field );
	}

	/**
	 * Copies the values of the edition form into the edited parameter
	 * 
	 * @param request
	 *            Request information
	 */
	private void bindFormValues( final HttpServletRequestResponse request ) {
		// The name is stored in upper case, so "max_items" is saved as "MAX_ITEMS"; confirmClone
		// applies the same rule to cloned names.
		editedParameter.setParName( getParameterAsString( request, "parName" ).toUpperCase() );
		editedParameter.setParLabel( getParameterAsString( request, "parLabel" ) );
		editedParameter.setParDesc( getParameterAsString( request, "parDesc" ) );
		editedParameter.setPrjId( getParameterAsInteger( request, "prjId" ) );
		editedParameter.setParType( getParameterAsString( request, "parType" ) );
		// The type read just above decides which single request field supplies the value, and the
		// other two value slots are nulled, so a parameter changed from INTEGER to DATE keeps no
		// stale number.
		if ( CustomParametersVo.CUS_PAR_DATE.equals( editedParameter.getParType() ) ) {
			editedParameter.setParValNum( null );
			editedParameter.setParValStr( null );
			editedParameter.setParValDte( getParameterAsFormatedDate( request, "parValDte" ) );
		} else if ( CustomParametersVo.CUS_PAR_INTEGER.equals( editedParameter.getParType() ) ) {
			editedParameter.setParValStr( null );
			editedParameter.setParValDte( null );
			editedParameter.setParValNum( getParameterAsInteger( request, "parValNum" ) );
		} else if ( CustomParametersVo.CUS_PAR_BOOL_CMB.equals( editedParameter.getParType() ) ) {
			editedParameter.setParValDte( null );
			editedParameter.setParValNum( null );
			// Combo values are taken as raw text from the parValCmb field.
			editedParameter.setParValStr( getParameterAsString( request, "parValCmb" ) );
		} else if ( CustomParametersVo.CUS_PAR_CHECKBOX.equals( editedParameter.getParType() ) ) {
			editedParameter.setParValDte( null );
			editedParameter.setParValNum( null );
			// The checkbox value is stored as the text "true" or "false" produced by
			// String.valueOf.
			editedParameter.setParValStr( String.valueOf( getParameterAsBoolean( request, "parValChk" ) ) );
		} else {
			editedParameter.setParValDte( null );
			editedParameter.setParValNum( null );
			// Any type not matched above, the string type included, is read as free text from
			// parValStr.
			editedParameter.setParValStr( getParameterAsString( request, "parValStr" ) );
		}
		// Both flags are written for every type, after the value has been set.
		editedParameter.setFlagValue( CustomParametersVo.FLAG_REQUIRED, getParameterAsBoolean( request, "parFlagRequired" ) );
		editedParameter.setFlagValue( CustomParametersVo.FLAG_READONLY, getParameterAsBoolean( request, "parFlagReadonly" ) );
	}

	/**
	 * Indicates if the event has the flag to force the view mode
	 * 
	 * @param request
	 *            Request information
	 * @return true if the event has the flag
	 */
	private boolean isForceViewMode( final HttpServletRequestResponse request ) {
		// Lets a request force view mode even for a user who would otherwise edit; init,
		// goToViewMode and goBack all OR this flag in.
		return getParameterAsBoolean( request, "forceModeView" );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#init(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public void init( final HttpServletRequestResponse request ) {
		// The superclass runs first; userData is then cached for getAllProjects, goToViewMode and
		// goBack, which read the field instead of the request.
		super.init( request );

		// Obtenemos datos de usuario para saber si estamos en modo vista
		this.userData = getUserData( request );
		// View mode is on when SERVER_MODE is true and the user id is not exactly "admin", or when
		// the request forces it; with SERVER_MODE true, any other user id gets view mode, while
		// "admin" without the force flag gets edit mode.
		this.modeView = ( Configuration.SERVER_MODE && !"admin".equals( userData.getUserId() ) ) || isForceViewMode( request );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getEditionObject()
	 */
	@Override
	public CustomParametersVo getEditionObject() {
		return this.editedParameter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getDependencies(biz.lanrevik.sdk.util.HttpServletRequestResponse, boolean)
	 */
	@Override
	public Collection<?> getDependencies( final HttpServletRequestResponse request, final boolean isConfirm ) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canCreate(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public boolean canCreate( final HttpServletRequestResponse request ) {
		// Set create mode
		this.modeCreate = true;
		// A fresh object tied to the user's environment replaces any parameter left from an
		// earlier edit; the type defaults to the string type, so the form opens with a text value.
		this.editedParameter = new CustomParametersVo();
		this.editedParameter.setEnvId( getUserData( request ).getEnvironmentId() );

		// Set default values
		this.editedParameter.setParType( CustomParametersVo.CUS_PAR_STRING );

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canUpdate(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public boolean canUpdate( final HttpServletRequestResponse request ) {
		// Clearing modeCreate makes confirm call updateCustomParameter instead of
		// insertCustomParameter.
		this.modeCreate = false;

		Integer id = getParameterAsInteger( request, "id" );

		// The selection is reset to just this id, so the list highlights the row being edited.
		resetSelected();
		addSelected( id );

		try {
			editedParameter = CoreFacade.getInstance().getCustomParameterVo( getUserData( request ).getEnvironmentId(), id );
		} catch ( final DogmaException e ) {
			// On a lookup error the edit object is dropped and false is returned; a parameter that
			// is not found also gives false through the null check below.
			processException( request, e );
			this.editedParameter = null;
			return false;
		}

		return ( editedParameter != null );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#canClone(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public boolean canClone( final HttpServletRequestResponse request ) {
		// Loads the source parameter exactly like an update, which leaves modeCreate false;
		// confirmClone later clears the id, so the same object is inserted as a new row.
		return this.canUpdate( request );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#confirm(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public AjaxXml confirm( final HttpServletRequestResponse request ) {
		// Response object
		AjaxXml xml = new AjaxXml();
		// This local shadows the userData field for the rest of the method.
		UserData userData = getUserData( request );

		try {
			// Edit mode saves the single editedParameter; view mode saves the values of all
			// parameters loaded by loadParametersForView.
			if ( !modeView ) {
				// Bind the values to the form
				bindFormValues( request );

				// Perform the insert or update
				if ( modeCreate ) {
					// modeCreate was set by canCreate or cleared by canUpdate, and that choice
					// picks insert or update here.
					CoreFacade.getInstance().insertCustomParameter( editedParameter, userData );
				} else {
					CoreFacade.getInstance().updateCustomParameter( editedParameter, userData );
				}

				// The selection is set to the saved parameter's id for the list shown after going
				// back.
				resetSelected();
				addSelected( editedParameter.getParId() );

				// Reloads the custom parameters held by Parameters after the write.
				Parameters.reloadCustomParameters();

				// Go back
				xml = generateResultGoBack( request );
			} else {
				// parameterList comes from the last loadParametersForView call. Each entry that is
				// not read-only takes its new value from the request field "cusPar_" plus its id,
				// so parameter 12 reads cusPar_12. Types other than the five listed keep their
				// current value.
				if ( CollectionUtil.notEmpty( parameterList ) ) {
					for ( CustomParametersVo par : parameterList ) {
						if ( !par.getFlagValue( CustomParametersVo.FLAG_READONLY ) ) {
							if ( CustomParametersVo.CUS_PAR_INTEGER.equals( par.getParType() ) ) {
								par.setParValNum( getParameterAsInteger( request, "cusPar_" + par.getParId() ) );
							} else if ( CustomParametersVo.CUS_PAR_DATE.equals( par.getParType() ) ) {
								par.setParValDte( getParameterAsFormatedDate( request, "cusPar_" + par.getParId() ) );
							} else if ( CustomParametersVo.CUS_PAR_STRING.equals( par.getParType() ) ) {
								par.setParValStr( getParameterAsString( request, "cusPar_" + par.getParId() ) );
							} else if ( CustomParametersVo.CUS_PAR_BOOL_CMB.equals( par.getParType() ) ) {
								par.setParValStr( getParameterAsString( request, "cusPar_" + par.getParId() ) );
							} else if ( CustomParametersVo.CUS_PAR_CHECKBOX.equals( par.getParType() ) ) {
								par.setParValStr( String.valueOf( getParameterAsBoolean( request, "cusPar_" + par.getParId() ) ) );
							}
						}
					}
				}
				// The whole list is saved, including read-only entries with their values
				// unchanged.
				CoreFacade.getInstance().saveCustomParametersValues( parameterList, userData );

				Parameters.reloadCustomParameters();

				// PopUp de confirmacion
				UserData uData = getUserData( request );

				// Instead of going back, view mode returns a confirmation popup with setCloseAll
				// turned on.
				AjaxForm form = new AjaxForm( LabelManager.getName( uData, "titConfirmation" ) );
				form.setCloseAll( true );
				form.addElement( AjaxElementFactory.columnText( LabelManager.getName( uData, "msgOpOk" ), true ) );
				xml = new AjaxXml( new AjaxLoad( form, true ) );

				// Ponemos la llamada para recargar la ventana tras cerrar el popUp
				String urlInfo =
					"/" + BasicAction.getLastUrlCalled( request ) + ".run?" + (new StringBuilder( "action" ).append( "=" ).append( "reloadAfterReload" )).append( "&" )
						.toString() + "tabId" + "=" + getTabId( request );
				// Tells the client to run functionTimedCall with "100" and a reloadChanges call on
				// that URL, so the view reloads after the popup.
				AjaxAction recaller = new AjaxAction( "functionTimedCall" );
				recaller.addParam( new AjaxParam( "100" ) );
				recaller.addParam( new AjaxParam( "reloadChanges('" + urlInfo + "')" ) );
				xml.addAction( recaller );
			}

		} catch ( final DogmaException e ) {
			// On failure the error goes through processException and xml keeps whatever it held;
			// it is still the empty AjaxXml when the save itself failed, and generateXmlMessages
			// below adds the messages.
			processException( request, e );
		}

		// Add messages
		generateXmlMessages( request, xml );

		return xml;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#processDelete(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public DeleteResultVo processDelete( final HttpServletRequestResponse request ) {

		// Obtenemos datos de usuario
		UserData uData = getUserData( request );

		// The selection is cleared first and then rebuilt with each id being deleted.
		resetSelected();

		try {
			// Obtenemos los ids de los objetos a borrar
			String[] ids = StringUtil.split( getParameterAsString( request, "id" ), ";" );

			// The "id" parameter carries one or more ids joined by ';', so "4;9" deletes
			// parameters 4 and 9; each one is looked up in the user's environment before removal.
			Collection<CustomParametersVo> parameters = new ArrayList<CustomParametersVo>();
			for ( String sid : ids ) {
				// Obtenemos el ID
				Integer id = Integer.valueOf( sid );
				// Integer.valueOf throws NumberFormatException for a part that is not a number,
				// and the DogmaException handler below does not catch it.
				addSelected( id );

				CustomParametersVo obj = CoreFacade.getInstance().getCustomParameterVo( uData.getEnvironmentId(), id );
				parameters.add( obj );
			}

			// Process the deletion
			DeleteResultVo delResult = CoreFacade.getInstance().removeCustomParameters( parameters, uData );
			// The in-memory parameters are reloaded only when removal returns without a
			// DogmaException.
			Parameters.reloadCustomParameters();

			return delResult;
		} catch ( final DogmaException e ) {
			// An error returns an empty DeleteResultVo after the exception is recorded.
			processException( request, e );

			// Invalid operation
			return new DeleteResultVo();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getDataList(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public NavigationVo getDataList( final HttpServletRequestResponse request ) {

		try {
			// Ajustamos el valor en caso de que no contenga uno correcto
			if ( currentPage <= 0 ) {
				// A page of zero or below is treated as page 1.
				currentPage = 1;
			}

			int rows = Parameters.ROWS_PER_PAGE;
			// firstRow is the last row of the page and firstRowOfPage its first, both 1-based and
			// inclusive; with currentPage 3 and 20 rows per page they are 60 and 41.
			Integer firstRow = currentPage * rows;
			Integer firstRowOfPage = firstRow - rows + 1;

			// Obtenemos los elementos de la lista
			NavigationVo navVo =
				CoreFacade.getInstance().getCustomParametersList( firstRowOfPage, firstRow, (CustomParametersFilterVo)filter );

			return navVo;

		} catch ( final DogmaException e ) {
			processException( request, e );

			// On error an empty NavigationVo is returned, so the list shows no rows.
			return new NavigationVo();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#initFilter(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public void initFilter( final HttpServletRequestResponse request ) {
		CustomParametersFilterVo fil = new CustomParametersFilterVo();
		fil.init( request.getRequest() );
		// The environment id always comes from the user data, replacing any value that fil.init
		// read from the request.
		fil.setEnvId( getUserData( request ).getEnvironmentId() );
		filter = fil;

		// envId is kept for getLastMemoryUpdate and getLastDBUpdate, so those methods need
		// initFilter to have run first.
		envId = fil.getEnvId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getListColumns(com.talvalor.vo.gen.BasicVo, biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public AjaxRow getListColumns( final BasicVo vo, final HttpServletRequestResponse request ) {
		CustomParametersVo parameter = (CustomParametersVo)vo;

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// The first cell is left empty; the cells after it hold the name, label, type label,
		// registering user and registration date, in that order.
		cells.add( new AjaxCell( "" ) );
		// Name and label are HTML-escaped before they are sent to the list.
		cells.add( new AjaxCell( StringUtil.escapeHTML( parameter.getParName() ) ) );
		cells.add( new AjaxCell( StringUtil.escapeHTML( parameter.getParLabel() ) ) );
		cells.add( new AjaxCell( CustomParametersVo.getLabelType( parameter.getParType() ) ) );
		cells.add( new AjaxCell( parameter.getRegUser() ) );
		cells.add( new AjaxCell( getDateAsString( request, parameter.getRegDate() ) ) );

		// Generamos la ROW
		AjaxRow row = new AjaxRow( cells );
		// The row carries its id and a "true"/"false" selected flag taken from the current
		// selection, which canUpdate, confirm, confirmClone or processDelete set.
		row.addProperty( "id", parameter.getParId() );
		row.addProperty( "selected", (Object)BooleanUtils.toString( isSelected( parameter.getParId() ) ) );

		return row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getAdditionalInfoColumns(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns( final HttpServletRequestResponse request ) {
		UserData userData = getUserData( request );
		// The id of the row being expanded comes from the request, and the parameter is read again
		// rather than taken from editedParameter.
		Integer id = getParameterAsInteger( request, "id" );

		try {
			// Obtenemos el elemento
			CustomParametersVo parameter = CoreFacade.getInstance().getCustomParameterVo( userData.getEnvironmentId(), id );

			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

			// PROJECT
			String projectName = "";
			// A parameter with no project, or whose project lookup returns null, shows an empty
			// project name.
			if ( parameter.getPrjId() != null ) {
				ProjectVo project = CoreFacade.getInstance().getProject( parameter.getPrjId(), userData.getEnvironmentId() );
				if ( project != null ) {
					projectName = project.getPrjName();
				}
			}
			// Each cell carries its caption in a "name" property, resolved through LabelManager
			// for the user.
			cells.add( new AjaxCell( projectName ).addAProperty( "name", LabelManager.getName( userData, "titPrj" ) ) );

			// DESCRIPTION
			cells
				.add( new AjaxCell( parameter.getParDesc() ).addAProperty( "name", LabelManager.getName( userData, "lblDesc" ) ) );

			// VALUE
			cells
				.add( new AjaxCell( parameter.getValueAsString( userData.getEnvironmentId() ) ).addAProperty( "name",
					LabelManager.getName( userData, "lblVal" ) ) );

			// REQUIRED
			if ( !CustomParametersVo.CUS_PAR_BOOL_CMB.equals( parameter.getParType() ) && !CustomParametersVo.CUS_PAR_CHECKBOX.equals( parameter.getParType() ) ) {
				// The Required row is left out for the combo and checkbox types, so those
				// parameters show only the Read-only entry.
				cells
					.add( new AjaxCell( LabelManager.getName(
						userData.getLabelSetId(),
						userData.getLangId(),
						parameter.getFlagValue( CustomParametersVo.FLAG_REQUIRED )
							? "lblSi"
							: "lblNo" ) ).addAProperty( "name", LabelManager.getName( userData, "lblReq" ) ) );
			}

			// READONLY
			cells.add( new AjaxCell( LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), parameter.getFlagValue( CustomParametersVo.FLAG_READONLY )
				? "lblSi"
				: "lblNo" ) ).addAProperty( "name", LabelManager.getName( userData, "lblReadOnly" ) ) );

			return new AjaxRow( cells );

		} catch ( final DogmaException e ) {
			processException( request, e );

			// An error returns null instead of a row.
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#prepareCloneModal(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public AjaxXml prepareCloneModal( final HttpServletRequestResponse request ) {
		// Refreshes the userData field, which getAllProjects reads below.
		this.userData = getUserData( request );

		// The form posts back to the same action URL with action=confirmClone and isAjax=true, so
		// submitting it lands in confirmClone.
		AjaxForm form =
			new AjaxForm(
				LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "btnClo" ),
				"/" + BasicAction.getLastUrlCalled( request ) + ".run?" + "tabId" + "=" + getTabId( request ) + "&action=confirmClone&isAjax=true" );
		form.setAjaxSumbit( true );

		// Nombre
		AjaxElement element =
			AjaxElementFactory.text( "custParName", LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblNom" ) );
		// The name is mandatory, limited to 50 characters and checked on the client with the
		// validName rule.
		element.addProperty( "mandatory", "true" );
		element.addProperty( "class", "validate['required','~validName']" );
		element.addProperty( "maxlength", "50" );
		form.addElement( element );

		// LISTA DE PROJECTS
		Collection<ProjectVo> listPrj = getAllProjects();
		Collection<AjaxOption> listOptions = new ArrayList<AjaxOption>();
		// The leading blank option, with an empty string as its value, lets the clone have no
		// project.
		listOptions.add( new AjaxOption( "", "" ) );
		if ( CollectionUtil.notEmpty( listPrj ) ) {
			for ( ProjectVo prj : listPrj ) {
				listOptions.add( new AjaxOption( String.valueOf( prj.getPrjId() ), prj.getPrjName() ) );
			}
		}
		// The project select starts at the source parameter's project, or at the blank option when
		// the source has none.
		form
			.addElement( AjaxElementFactory.select(
				"custParProject",
				LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "titPrj" ),
				editedParameter.getPrjId() != null
					? String.valueOf( editedParameter.getPrjId() )
					: "",
				listOptions ) );

		// Valor
		if ( CustomParametersVo.CUS_PAR_STRING.equals( editedParameter.getParType() ) ) {
			// Only the value field depends on the source's type, because confirmClone keeps that
			// type; the string type gets a text box of at most 255 characters.
			AjaxElement eleValue =
				AjaxElementFactory.text( "custParValue", LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblVal" ),
					editedParameter.getValueAsString() );
			eleValue.addProperty( "maxlength", "255" );
			// Comprobamos si el campo valor es obligatorio
			if ( editedParameter.getFlagValue( CustomParametersVo.FLAG_REQUIRED ) ) {
				// Client-side required validation is added only when the source is flagged as
				// required.
				eleValue.addProperty( "mandatory", "true" );
				eleValue.addProperty( "class", "validate['required']" );
			}
			form.addElement( eleValue );
		} else if ( CustomParametersVo.CUS_PAR_INTEGER.equals( editedParameter.getParType() ) ) {
			AjaxElement eleValue =
				AjaxElementFactory.text( "custParValue", LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblVal" ),
					editedParameter.getValueAsString() );
			// Comprobamos si el campo valor es obligatorio
			if ( editedParameter.getFlagValue( CustomParametersVo.FLAG_REQUIRED ) ) {
				eleValue.addProperty( "mandatory", "true" );
				// Integer values are always checked as digits, and the required flag adds a
				// mandatory check on top.
				eleValue.addProperty( "class", "validate['required','digit']" );
			} else {
				eleValue.addProperty( "class", "validate['digit']" );
			}
			form.addElement( eleValue );
		} else if ( CustomParametersVo.CUS_PAR_DATE.equals( editedParameter.getParType() ) ) {
			// Date values are formatted with the environment-aware getValueAsString and shown in a
			// date picker, which the createDatePickerModalClone onLoad hook set below initialises.
			AjaxElement eleValue =
				AjaxElementFactory.text( "custParValue", LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblVal" ),
					editedParameter.getValueAsString( userData.getEnvironmentId() ) );
			// Comprobamos si el campo valor es obligatorio
			if ( editedParameter.getFlagValue( CustomParametersVo.FLAG_REQUIRED ) ) {
				eleValue.addProperty( "mandatory", "true" );
				eleValue.addProperty( "class", "datePicker validate['required']" );
			} else {
				eleValue.addProperty( "class", "datePicker" );
			}

			form.setOnLoad( "createDatePickerModalClone" );
			form.addElement( eleValue );
		} else if ( CustomParametersVo.CUS_PAR_BOOL_CMB.equals( editedParameter.getParType() ) ) {
			// The combo offers the values "true" and "false" with localised yes/no captions; the
			// current choice is whether BooleanUtils.isTrue reads parValStr as true.
			Collection<AjaxOption> ls = new ArrayList<AjaxOption>( 2 );
			ls.add( new AjaxOption( String.valueOf( true ), LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblSi" ) ) );
			ls.add( new AjaxOption( String.valueOf( false ), LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblNo" ) ) );
			form
				.addElement( AjaxElementFactory.select(
					"custParValue",
					LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblVal" ),
					String.valueOf( BooleanUtils.isTrue( editedParameter.getParValStr() ) ),
					ls ) );
		} else if ( CustomParametersVo.CUS_PAR_CHECKBOX.equals( editedParameter.getParType() ) ) {
			// The checkbox starts checked when BooleanUtils.isTrue reads the stored string as
			// true.
			form
				.addElement( AjaxElementFactory.checkbox(
					"custParValue",
					"custParValue",
					LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblVal" ),
					"",
					BooleanUtils.isTrue( editedParameter.getParValStr() ) ) );
		}

		// Add buttons
		form.addButton( new AjaxButton( LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "btnClo" ) ) );

		return new AjaxXml( new AjaxLoad( form ) );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#confirmClone(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@SuppressWarnings ( { "unchecked", "rawtypes" })
	@Override
	public AjaxXml confirmClone( final HttpServletRequestResponse request ) {
		AjaxXml xml = new AjaxXml();

		try {
			// Nos quedamos con los valores que realmente se han clonado, para resetear el formulario
			editedParameter.setParId( null );
			// With the id cleared just above, the insert creates a new row; only the project, name
			// and value come from the clone form, while label, description, type and flags stay as
			// canClone loaded them.
			editedParameter.setPrjId( getParameterAsInteger( request, "custParProject" ) );
			editedParameter.setParName( getParameterAsString( request, "custParName" ).toUpperCase() );
			// The value is read according to the kept type, with the same field mapping as
			// bindFormValues, but the other value slots are not cleared because the type does not
			// change.
			if ( CustomParametersVo.CUS_PAR_DATE.equals( editedParameter.getParType() ) ) {
				editedParameter.setParValDte( getParameterAsFormatedDate( request, "custParValue" ) );
			} else if ( CustomParametersVo.CUS_PAR_INTEGER.equals( editedParameter.getParType() ) ) {
				editedParameter.setParValNum( getParameterAsInteger( request, "custParValue" ) );
			} else if ( CustomParametersVo.CUS_PAR_BOOL_CMB.equals( editedParameter.getParType() ) ) {
				editedParameter.setParValStr( getParameterAsString( request, "custParValue" ) );
			} else if ( CustomParametersVo.CUS_PAR_CHECKBOX.equals( editedParameter.getParType() ) ) {
				editedParameter.setParValStr( String.valueOf( getParameterAsBoolean( request, "custParValue" ) ) );
			} else {
				editedParameter.setParValStr( getParameterAsString( request, "custParValue" ) );
			}

			// Perform the insert
			CoreFacade.getInstance().insertCustomParameter( editedParameter, getUserData( request ) );
			// The reload and the selection happen only after the insert returns; on a
			// DogmaException xml stays empty and only messages are added to it.
			Parameters.reloadCustomParameters();

			resetSelected();
			addSelected( editedParameter.getParId() );

			// Go back
			xml = generateResultGoBack( request );
		} catch ( final DogmaException e ) {
			processException( request, e );
		}

		// Add messages
		generateXmlMessages( request, xml );

		return xml;
	}

	/**
	 * Obtenemos toda la lista de Proyectos dados de alta en el entorno
	 *
	 * @return Collection
	 */
	public Collection<ProjectVo> getAllProjects() {
		// Returns null when the lookup fails, and the error is added as a message.
		Collection<ProjectVo> listProject = null;
		try {
			// Reads the userData field, so init or prepareCloneModal must have set it.
			listProject = CoreFacade.getInstance().getAllProjects( userData.getEnvironmentId() );
			if ( listProject != null ) {
				// Traduccion y tratamiento de etiquetas
				for ( ProjectVo proj : listProject ) {
					// Each project is given the user's language and passed to
					// TranslationManager.setTranslationByNumber before the list is returned.
					proj.setLanguage( userData.getLangId() );
					TranslationManager.setTranslationByNumber( proj );
				}
			}
		} catch ( final DogmaException e ) {
			addMessage( e );
		}

		return listProject;
	}

	/**
	 * Retrieves the custom parameters as XML
	 * 
	 * @param request
	 *            Request object
	 * @return XML with the parameters, or an empty XML if there is an error
	 */
	public AjaxXml loadParametersForView( final HttpServletRequestResponse request ) {
		// If the fetch fails, xml is replaced by an empty AjaxXml, so the client receives only the
		// messages.
		AjaxXml xml = null;

		Collection<CustomParametersVo> parameters = null;
		Map<Integer, Collection<CustomParametersVo>> projectsParameters = new HashMap<Integer, Collection<CustomParametersVo>>();

		// parameterList is rebuilt on every call, and a later view-mode confirm saves exactly this
		// list.
		parameterList = new ArrayList<CustomParametersVo>();

		try {
			// The result is a call to the client function processXMLParameters, whose child is the
			// parameters element built below.
			final AjaxFunction function = new AjaxFunction( "processXMLParameters" );
			xml = new AjaxXml( new AjaxLoad( function ) );

			// Obtenemos datos de usuario
			Integer envId = getUserData( request ).getEnvironmentId();

			// Obtenemos la lista de parametros
			parameters = CoreFacade.getInstance().getAllCustomParameters( envId );

			final Xml xmlParameters = new Xml( "parameters" );
			function.addChild( xmlParameters );

			if ( CollectionUtil.notEmpty( parameters ) ) {
				// Agrupamos los parametros por proyecto
				for ( CustomParametersVo parameter : parameters ) {
					// Agrupamos por proyecto
					Integer projectId = parameter.getPrjId();
					// Parameters are grouped by project id, with null as the key for those without
					// a project; HashMap accepts a null key.
					if ( !projectsParameters.containsKey( projectId ) ) {
						projectsParameters.put( projectId, new ArrayList<CustomParametersVo>() );
					}
					projectsParameters.get( projectId ).add( parameter );
					// Every fetched parameter goes into parameterList, including the one skipped
					// when the XML is built.
					parameterList.add( parameter );
				}
				// Recorremos la lista de proyectos
				for ( Integer projectId : projectsParameters.keySet() ) {
					// Project groups follow HashMap iteration order, not fetch order; within a
					// group the fetch order is kept.
					Xml xmlProject = new Xml( "project" );
					// The null group gets the id "global", so the client sees groups such as
					// "global" and 7.
					xmlProject.addProperty( "id", projectId != null
						? projectId
						: "global" );
					xmlParameters.addChild( xmlProject );

					// Cargamos la lista de parametros
					for ( CustomParametersVo parameter : projectsParameters.get( projectId ) ) {
						// The parameter with id 1 holds the last update time and is not shown
						if ( parameter.getParId().intValue() == 1 ) {
							continue;
						}
						Xml xmlParameter = new Xml( "parameter" );
						xmlParameter.addProperty( "id", parameter.getParId() );
						xmlParameter.addProperty( "label", (Object)parameter.getParLabel() );
						// An empty or null description is sent as the empty string.
						xmlParameter.addProperty( "desc", biz.lanrevik.sdk.util.StringUtil.notEmpty( parameter.getParDesc() )
							? (Object)parameter.getParDesc()
							: "" );
						xmlParameter.addProperty( "type", (Object)parameter.getParType() );
						// The value is formatted with the environment-aware getValueAsString, and
						// the two flags are sent as booleans.
						xmlParameter.addProperty( "value", (Object)parameter.getValueAsString( envId ) );
						xmlParameter.addProperty( "required", parameter.getFlagValue( CustomParametersVo.FLAG_REQUIRED ) );
						xmlParameter.addProperty( "readonly", parameter.getFlagValue( CustomParametersVo.FLAG_READONLY ) );
						xmlProject.addChild( xmlParameter );
					}
				}
			}
		} catch ( final DogmaException e ) {
			xml = new AjaxXml();
			processException( request, e );
		}

		generateXmlMessages( request, xml );

		return xml;
	}

	/** Changes to view mode */
	public void goToViewMode( final HttpServletRequestResponse request ) {
		// Repeats the view-mode rule from init, using the userData cached there and this request's
		// force flag.
		this.modeView = ( Configuration.SERVER_MODE && !"admin".equals( userData.getUserId() ) ) || isForceViewMode( request );
	}

	/**
	 * Go back to method
	 * 
	 * @param request
	 *            Request object
	 */
	public void goBack( final HttpServletRequestResponse request ) {
		// Applies the same rule as goToViewMode, re-evaluated with the force flag of the current
		// request.
		this.modeView = ( Configuration.SERVER_MODE && !"admin".equals( userData.getUserId() ) ) || isForceViewMode( request );
	}

	/***
	 * @return the variable indicating if the parametrized action is in create mode
	 */
	public boolean isModeCreate() {
		return modeCreate;
	}

	/***
	 * @return the variable indicating if the parametrized action is in view mode
	 */
	public boolean isModeView() {
		return modeView;
	}

	public String getLastMemoryUpdate() {
		String timeUpdate;
		// The parameter with id 1 holds the last update time in memory
		CustomParametersVo parameter = Parameters.getEnvCustomParametersVo( envId, 1 );
		// The stored value is epoch milliseconds as text; when it is missing the current time is
		// used, so the method then reports the present moment.
		if ( parameter != null && parameter.getParValStr() != null ) {
			timeUpdate = parameter.getParValStr();
		} else {
			timeUpdate = Long.toString( System.currentTimeMillis() );
		}

		// The pattern is the environment's prmtEnvFmtDate plus " HH:mm:ss"; a format of
		// "dd/MM/yyyy" gives "dd/MM/yyyy HH:mm:ss", so the result is precise to the second.
		return ApiaTranslator.getDate(
			new Date( Long.parseLong( timeUpdate ) ),
			EnvParameters.getEnvParameter( envId, "prmtEnvFmtDate" ) + " HH:mm:ss" );
	}

	public String getLastDBUpdate() {
		DBConnection oracleConnection = null;
		String lastUpdate = "";
		try {
			// Opens a connection that the finally block closes whether or not the read succeeds.
			oracleConnection = DBManagerUtil.getApiaConnection();
			// Reads the last update time stored in the database for envId, which initFilter sets.
			String timeUpdate = GenericDAO.getInstance().getLastEnvCustomParametersUpdate( oracleConnection, envId );
			if ( timeUpdate != null ) {
				lastUpdate =
					ApiaTranslator.getDate(
						new Date( Long.parseLong( timeUpdate ) ),
						EnvParameters.getEnvParameter( envId, "prmtEnvFmtDate" ) + " HH:mm:ss" );
				// Both times are compared as formatted strings, so times that differ only in
				// milliseconds count as synchronised.
				parametersSynchronized = lastUpdate.equals( this.getLastMemoryUpdate() );
			} else {
				// With no database time, the memory time is reported and the parameters count as
				// synchronised.
				lastUpdate = this.getLastMemoryUpdate();
				parametersSynchronized = true;
			}

		} catch ( Exception e ) {
			// On any failure the stack trace is printed, lastUpdate keeps what it held (the empty
			// string if formatting never finished) and parametersSynchronized keeps its earlier
			// value.
			e.printStackTrace();
		} catch ( Throwable t ) {
			t.printStackTrace();
		} finally {
			DBManagerUtil.close( oracleConnection );
		}

		return lastUpdate;
	}

	public boolean getSynchronizedParameters() {
		// Holds the result of the last getLastDBUpdate call; before the first call it is false.
		return parametersSynchronized;
	}

	/**
	 * Reloads the custom parameters from the database into memory
	 * 
	 * @param request
	 *            Request object
	 * @return AjaxXml with result
	 */
	public AjaxXml reloadParameters( HttpServletRequestResponse request ) {
		DBConnection reloadConnection = null;
		// Loads the parameters from the database on a connection that the finally block closes on
		// both success and failure.
		try {
			// We reload the custom parameters from database
			reloadConnection = DBManagerUtil.getApiaConnection();
			Parameters.loadCustomParameters( reloadConnection );
		} catch ( final DogmaException e ) {
			// On failure an XML carrying only the error messages is returned and no popup is
			// built.
			e.printStackTrace();
			processException( request, e );
			final AjaxXml errorXml = new AjaxXml();
			generateXmlMessages( request, errorXml );
			return errorXml;
		} finally {
			DBManagerUtil.close( reloadConnection );
		}

		// The user data is read only after a successful reload, for the popup labels.
		UserData userData = getUserData( request );

		// Confirmation popup
		final AjaxForm form = new AjaxForm( LabelManager.getName( userData, "titConfirmation" ) );
		form.setCloseAll( true );
		form.addElement( AjaxElementFactory.columnText( LabelManager.getName( userData, "msgParamReloadedOk" ), true ) );

		AjaxXml result = new AjaxXml( new AjaxLoad( form, true ) );

		// Recall the view
		final String urlInfo =
			"/" + BasicAction.getLastUrlCalled( request ) + ".run?" + (new StringBuilder( "action" ).append( "=" ).append( "reloadAfterReload" )).append( "&" )
				.toString() + "tabId" + "=" + getTabId( request );
		// The same delayed reloadChanges call as in view-mode confirm, pointing at the
		// reloadAfterReload action for this tab.
		final AjaxAction recaller = new AjaxAction( "functionTimedCall" );
		recaller.addParam( new AjaxParam( "100" ) );
		recaller.addParam( new AjaxParam( "reloadChanges('" + urlInfo + "')" ) );
		result.addAction( recaller );

		// Add messages
		generateXmlMessages( request, result );

		return result;

	}

	/**
	 * Returns the date of the last update of the custom parameters in database
	 * 
	 * @param request
	 *            Request object
	 * @return AjaxXml with result
	 */
	public AjaxXml getLastUpdate( HttpServletRequestResponse request ) {
		AjaxXml result = new AjaxXml();
		Xml xml = new Xml( "RESULT" );
		// The content is the string from getLastDBUpdate, which may be empty after a failure; that
		// call also updates parametersSynchronized.
		xml.setContent( getLastDBUpdate() );

		result.addChild( null, xml );

		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getObjectId()
	 */
	@Override
	public Integer getObjectId() {
		return editedParameter.getParId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getObjectId(com.talvalor.vo.gen.BasicVo)
	 */
	@Override
	public Integer getObjectId( final BasicVo vo ) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.apia.web.bean.BasicAdminBean#getObjectName(com.talvalor.vo.gen.BasicVo)
	 */
	@Override
	public String getObjectName( final BasicVo vo ) {
		return null;
	}

}
