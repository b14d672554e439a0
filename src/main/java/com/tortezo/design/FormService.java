/*
 * Manages forms in a repository: creating, cloning, updating and deleting them through DAO
 * singletons that share the caller's DBConnection, plus lookups that wrap DAO calls and turn
 * DAOException into DogmaException. The create and update paths replace the form's child
 * collections with empty lists, parse the layout XML with FormParser, validate the parsed form
 * with validateForm, set sync states with compareToPersist against a baseline, and then call
 * FormDAO.synchronizeDB. Documentation rows and permissions are written after that call because
 * they are tied to the form id it leaves on the value object. Deletion first runs
 * findFormDependency and then works through documents, documentation, form views, privileges and
 * finally the form row. The class is a singleton reached through getInstance and keeps no per-call
 * state.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.design.parser.FormParser;
import com.tortezo.security.TranslationService;
import com.talvalor.condition.eval.ConditionValidator;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmDocEventsDAO;
import com.talvalor.dao.FrmFieldDAO;
import com.talvalor.dao.FrmFldPropertyDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.vo.IEvent;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.BeanUtils;

/**
 * The only field is the shared instance, so every method depends only on its arguments and the
 * database behind the connection.
 */
class FormService
{
    /**
     * Created when the class is initialized, so getInstance never returns null.
     */
    private static FormService instance = new FormService();

    protected FormService()
    {
	super();
    }

    public static FormService getInstance()
    {
	return instance;

    }


    /**
     * Throws DogmaException with a message key at the first broken rule and returns normally
     * otherwise. For each field, in order, it checks the attribute binding, the file type,
     * duplicate attributes, the formula and grid properties, and then the field events. Form-level
     * events are checked last.
     */
    private void validateForm( DBConnection con, FormVo formVo) throws DogmaException, DAOException
    {
	//Validate form fields
	if(formVo.getFormFields()!=null)
	{
	    // Attribute ids seen so far in this form, so that a second field bound to the same
	    // attribute can be detected; the check is a linear contains on the list.
	    Collection<Integer> attributes = new ArrayList<Integer>();
	    for(FrmFieldVo formFieldVo : formVo.getFormFields())
	    {
		// Fields of any other type must be bound to an attribute
		if(  IFldType.TYPE_GRID != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_CAPTCHA != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_BUTTON != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_IMAGE != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_LABEL != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_HREF != formFieldVo.getFldTypId().intValue() &&
		     IFldType.TYPE_TITLE != formFieldVo.getFldTypId().intValue() &&
		     formFieldVo.getAttId() == null &&
		     formFieldVo.getEntitySyncType() != 6 &&
		     formFieldVo.getEntitySyncType() != 5 )
		{
		    throw new DogmaException("msgForInpReqAtt");
		}



		// A file field must point at a string attribute; if the attribute lookup returns null, the
		// check is skipped rather than failing.
		if( IFldType.TYPE_FILE == formFieldVo.getFldTypId().intValue() )
		{
		    AttributeVo attribute = AttributeDAO.getInstance().getAttributeVo( con,formFieldVo.getEnvId(), formFieldVo.getAttId() );
		    if(attribute!=null && !AttributeVo.TYPE_STRING.equals(attribute.getAttType()))
			throw new DogmaException( "msgForInpFilTyp" );
		}
		// Chech that attributes are not duplicated
		if(formFieldVo.getAttId() != null)
		{
		    // Exempt fields are still appended below, so a later field is compared against them.
		    // For example, field A on attribute 7 with sync type 5 is accepted, and a following
		    // field B on attribute 7 with sync type 1 throws msgForDupAtt with the attribute name
		    // as its placeholder.
		    if(attributes.contains(formFieldVo.getAttId())
			    && formFieldVo.getEntitySyncType() != 5 && formFieldVo.getEntitySyncType() != 6)
		    {
			AttributeVo attribute = AttributeDAO.getInstance().getAttributeVo(con, formFieldVo.getEnvId(), formFieldVo.getAttId() );
			Collection<String> placeholderValues = new ArrayList<String>();
			placeholderValues.add(attribute.getAttName());
			throw new DogmaException( "msgForDupAtt", placeholderValues );

		    }
		    attributes.add(formFieldVo.getAttId());
		}

		Collection<FrmFldPropertyVo> classProperties =  formFieldVo.getFormFieldsProperties();
		if( classProperties!=null )
		{
		    for( FrmFldPropertyVo property : classProperties )
		    {
			// The formula string is passed to ConditionValidator with the form's environment; any
			// exception it throws leaves validateForm unchanged.
			if( IProperty.PROPERTY_FIELD_FORMULA==property.getPrpId().intValue())
			{
			    // validate conditions of fields
			    String resolvedCondition = property.getFrmFldPrpStrValue();
			    ConditionValidator.validate(con,formVo.getEnvId(),resolvedCondition);
			}
			if(  IProperty.PROPERTY_PAGED_GRID_SIZE==property.getPrpId().intValue() )
			{
			    // A NumberFormatException from the numeric getter counts as zero, so an unparsable
			    // size fails the same way 0 or -5 does; the comparison uses intValue, so the long
			    // is narrowed to int before the test.
			    Long gridSize=null;
			    try
			    {
				gridSize=property.getFrmFldPrpNumValue();
			    }
			    catch(NumberFormatException e)
			    {
				gridSize=new Long(0);
			    }

			    if( gridSize.intValue() <=0 )
				throw new DogmaException( "msgForGridSize" );
			}

			//valida si el mismo atributo tiene máx filas máyor a cero
			if(  IProperty.PROPERTY_MAX_REG_GRID ==property.getPrpId().intValue())
			{
			    // Same rule as the page size, applied to the maximum number of grid rows and
			    // reported with its own key, msgForMaxGridRecs.
			    Long gridSize=null;
			    try
			    {
				gridSize=property.getFrmFldPrpNumValue();


			    }
			    catch(NumberFormatException e)
			    {
				gridSize=new Long(0);
			    }
			    if( gridSize.intValue() <=0 )
				throw new DogmaException( "msgForMaxGridRecs" );
			}

		    }
		}

		if(formFieldVo.getFormFieldsEvents()!=null)
		{
		    // The business class is loaded for every field event before the event id is tested. An
		    // on-modal-return event whose class is not of the JavaScript programming type is
		    // rejected unless the event has sync type 5.
		    Collection<FrmFldEvtBusClassVo> classFieldsEvents =  formFieldVo.getFormFieldsEvents();
		    for( FrmFldEvtBusClassVo classEvents: classFieldsEvents)
		    {
			Integer busClaId = classEvents.getBusClaId();
			BusClassVo classVo = BusClassDAO.getInstance().getBusClassVo(con, formVo.getEnvId(), busClaId) ;
			if(  classEvents.getEntitySyncType() != 5 &&
				IEvent.EVENT_FLD_ONMODALRETURN == classEvents.getEvtId().intValue() &&
				!BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(classVo.getBusClaType()) )
			    throw new DogmaException( "msgForOnModalClassType" );
		    }
		}
	    }
	}
	if( formVo.getFormEvents() != null )
	{
	    // Form-level events of the after-print kind must also use a JavaScript programming class;
	    // events with sync type 5 skip this test.
	    Collection<FrmEvtBusClassVo> frmEvtBusClassVos = formVo.getFormEvents();
	    for( FrmEvtBusClassVo frmEvtBusClassVo: frmEvtBusClassVos )
	    {
		Integer busClaId = frmEvtBusClassVo.getBusClaId();
		BusClassVo classVo = BusClassDAO.getInstance().getBusClassVo(con, formVo.getEnvId(), busClaId) ;
		if( frmEvtBusClassVo.getEntitySyncType() != 5 &&
		    ( IEvent.EVENT_FRM_ONAFTER_PRINT == frmEvtBusClassVo.getEvtId().intValue() ||
			IEvent.EVENT_FRM_ONAFTER_PRINT == frmEvtBusClassVo.getEvtId().intValue() ) &&
			!BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(classVo.getBusClaType()) )
		    throw new DogmaException( "msgForOnPrintClassType" );
	    }
	}
    }



    /**
     * Returns 0 when the form was deleted or was already absent. When findFormDependency reports a
     * dependency, the id of the blocking form or view is returned before anything is changed.
     * Deletion runs in a fixed order: documents, documentation rows, views, privileges, and the
     * form row last.
     */
    private Integer deleteForm(DBConnection con,  FormVo vo, UserData userData) throws DogmaException
    {

	try
	{
	    Collection<FrmDocEventsVo> documentation;
	    FormVo currentForm;
	    // A form missing from the database returns 0, which removeForms counts as a removal.
	    currentForm = FormDAO.getInstance().getFormVo( con, vo.getEnvId(), vo.getFrmId());
	    // If the form is not on the DB don't need to  delete it.

	    if(currentForm == null)
		return 0;

	    //before deleting the form we must check for any dependence
	    Integer dependentElementId = findFormDependency( con, vo );

	    // Any nonzero id means something depends on this form or one of its views, and that id is
	    // passed up for reporting.
	    if( ! dependentElementId.equals(new Integer(0)) )
		return dependentElementId;

	    /* Add to the form data information for comparing */
	    currentForm =  FormDAO.getInstance().getCompleteForm(con, vo.getEnvId(), vo.getFrmId());

	    vo.setEntitySyncType(5);
	    vo.compareToPersist(currentForm, 5);
	    // Attached documents are removed while the form row still exists, ahead of the final
	    // synchronizeDB.
	    DocumentService.getInstance().removeDocumentsForEntity(con, vo, userData, false);

	    // Documentation rows are reloaded, stamped with the caller's environment from userData and
	    // this form id, and synchronized one at a time with sync type 5.
	    documentation = FormService.getInstance().getFormDocumentation(con, vo.getEnvId(), vo.getFrmId());

	    if(documentation != null)
	    {
		for( Iterator<FrmDocEventsVo> iter = documentation.iterator(); iter.hasNext(); )
		{
		    FrmDocEventsVo aDocVo = iter.next();
		    aDocVo.setEnvId(userData.getEnvironmentId());
		    aDocVo.setFrmId(vo.getFrmId());
		    aDocVo.setEntitySyncType(5);
		    FrmDocEventsDAO.getInstance().synchronizeDB(con, aDocVo, userData.getUserId());
		}
	    }
	    // Each view goes through deleteForm, so its own dependency check, documents, documentation
	    // and nested views are handled the same way.
	    deleteFormViews( con, vo, userData );
	    // Privileges of type 3 for this form id are removed before the form row itself is
	    // synchronized.
	    ObjAccessService.getInstance().deleteTypePrivileges(con, vo.getEnvId(), vo.getFrmId(), 3 );
	    FormDAO.getInstance().synchronizeDB(con, vo, userData.getUserId());
	} catch (DAOException e)
	{
	    // Only DAO failures are wrapped here; a DogmaException from the helpers passes through
	    // unchanged.
	    throw new DogmaException(e);
	}
	return 0;

    }


    private void deleteFormViews(DBConnection con, FormVo formVo, UserData userData) throws DAOException, DogmaException
    {
	// The views to delete come from FormDAO and can differ from the view list that
	// findFormDependency checks; each one can recurse further if it has views of its own.
	Collection<FormVo>formViewsToDelete= FormDAO.getInstance().getFormViewsToDelete(con, formVo.getEnvId(), formVo.getFrmId());
	if(formViewsToDelete!=null && formViewsToDelete.size()>0)
	{
	    for (FormVo formViewVo : formViewsToDelete)
	    {
		deleteForm(con, formViewVo, userData);

	    }
	}
    }


    /**
     * This valida if a form have any dependence before delete it
     * @return the id of the dependent form, or 0 if there is none
     */
    private Integer findFormDependency(DBConnection con, FormVo vo) throws DogmaException
    {
	try
	{
	    // Checks stop at the first hit in this order: BusEntFormDAO, ProEleFormDAO,
	    // FrmFldPropertyDAO by form name, MonDocumentDAO, then each view's BusEntFormDAO and
	    // ProEleFormDAO links, and NatLanguageDAO last. A direct hit returns the form's own id.
	    Collection<?> dependencies = BusEntFormDAO.getInstance().getFormDependencies(con, vo.getEnvId(),vo.getFrmId() );
	    if(dependencies!=null && dependencies.size()>0)
		return vo.getFrmId();

	    Collection<?> proEleFormDependencies = ProEleFormDAO.getInstance().getFormDependencies(con, vo.getEnvId(), vo.getFrmId(), false);
	    if(proEleFormDependencies!=null && proEleFormDependencies.size()>0)
		return vo.getFrmId();

	    // Field properties are matched by form name rather than id, so vo must have getFrmName set
	    // for this check to find anything.
	    Collection<?>formFieldProperties=FrmFldPropertyDAO.getInstance().getFormDependencies(con, vo.getEnvId(), vo.getFrmName());
	    if(formFieldProperties!=null && formFieldProperties.size()>0)
		return vo.getFrmId();

	    Collection<?>monIndicator = MonDocumentDAO.getInstance().getFormsDependencies(con,vo.getEnvId(),vo.getFrmId());
	    if(monIndicator!=null&&monIndicator.size()>0)
		return vo.getFrmId();

	    // Only business-entity-form and process-element links are checked for each view, and a hit
	    // returns the view's id, which removeForms turns into the view's name.
	    Collection<FormVo> interfaceVws = FormDAO.getInstance().getFormViewDependencies(con, vo.getEnvId(), vo.getFrmId());
	    if(interfaceVws!=null && interfaceVws.size()>0)
	    {
		for (FormVo interfaceVwVo : interfaceVws)
		{
		    dependencies = BusEntFormDAO.getInstance().getFormDependencies(con, interfaceVwVo.getEnvId(), interfaceVwVo.getFrmId());
		    if(dependencies!=null && dependencies.size()>0)
			return interfaceVwVo.getFrmId();

		    proEleFormDependencies = ProEleFormDAO.getInstance().getFormDependencies(con, interfaceVwVo.getEnvId(), interfaceVwVo.getFrmId(), false);
		    if(proEleFormDependencies!=null && proEleFormDependencies.size()>0)
			return interfaceVwVo.getFrmId();
		}
	    }

	    Collection<?>natLang=NatLanguageDAO.getInstance().getNatLangForElement(con,vo.getEnvId(),vo.getFrmId(),NatLanguageVo.TYPE_FORM);
	    if(CollectionUtil.notEmpty(natLang))
	    {
		return vo.getFrmId();
	    }

	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}


	// Zero is the no-dependency value that deleteForm and removeForms test for.
	return new Integer(0);
    }

    /**
     * Collects every element that depends on the given form.
     */

    public Collection<?extends BasicVo> getFormDependencies(DBConnection con, Integer envId, Integer frmId) throws DogmaException
    {
	try
	{
	    // Unlike findFormDependency, this collects every dependency into one list instead of
	    // stopping at the first. It also includes ProEleBusEntFormDAO results and the view forms
	    // themselves, and any exception, not only DAOException, is wrapped.
	    Collection<BasicVo> formDependencies = new ArrayList<BasicVo>();

	    formDependencies.addAll(ProEleFormDAO.getInstance().getFormDependencies(con, envId, frmId, false));

	    formDependencies.addAll(ProEleBusEntFormDAO.getInstance().getFormProEleBusEntDependencies(con, envId, frmId, false));

	    formDependencies.addAll(BusEntFormDAO.getInstance().getFormDependencies(con, envId, frmId));

	    formDependencies.addAll(FormDAO.getInstance().getFormViewDependencies(con, envId, frmId));

	    // The form row is loaded here only for its name, which the field-property lookup needs.
	    FormVo formVo = FormDAO.getInstance().getFormVo(con, envId, frmId);

	    formDependencies.addAll(FrmFldPropertyDAO.getInstance().getFormDependencies(con, envId, formVo.getFrmName()));

	    formDependencies.addAll(MonDocumentDAO.getInstance().getFormsDependencies(con,envId,frmId));

	    formDependencies.addAll(NatLanguageDAO.getInstance().getNatLangForElement(con,envId,frmId,NatLanguageVo.TYPE_FORM));

	    return formDependencies;
	} catch (Exception e)
	{
	    throw new DogmaException(e);
	}
    }

    public NavigationVo getFormsList(DBConnection con, Integer envId, Integer prjId, FormFilterVo filterVo) throws DogmaException
    {
	try
	{
	    // Get data.
	    NavigationVo navigationVo = new NavigationVo();
	    // The count query runs first, and the page query runs only when hasDataInCount reports
	    // rows, so an empty result costs a single query.
	    navigationVo.setMaxCount(FormDAO.getInstance().getPagedListCount(con, envId, prjId, filterVo));
	    if(navigationVo.hasDataInCount())
	    {
		navigationVo.setData(FormDAO.getInstance().getPagedList(con, envId, prjId, filterVo));
	    }
	    return navigationVo;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}

    }

    public FormVo getForm(DBConnection con, Integer envId, Integer frmId) throws DogmaException
    {
	try
	{
	    FormVo formVo = FormDAO.getInstance().getFormVo(con, envId,frmId);
	    // The generated XML is blanked on the returned object before it is handed out.
	    formVo.setGeneratedXML("");
	    return formVo;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    public Collection<FrmDocEventsVo> getFormDocumentation(DBConnection con, Integer envId,Integer frmId) throws DogmaException
    {
	try
	{
	    return FrmDocEventsDAO.getInstance().getFrmDocEvents(con, envId, frmId);
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    /**
     * Include a generated form in the repository.
     * The form and their children are added to the repository, and their ID's are added to the object value object
     *
     * @param con
     * DB connection
     * @param formVo
     * Form Value Object.
     * @param xml
     * Generated XML.
     * @param documents
     * Documents of the form.
     * @param permissions
     * Permissions of the form.
     * @param userData
     * Data of the current user.
     * @throws DogmaException
     * If there is an exception.
     */
    public void includeForm( DBConnection con, FormVo formVo, String xml, Collection<DocumentVo> documents, Collection<ObjAccessVo> permissions, UserData userData ) throws DogmaException
    {
	try
	{
	    // Passing null as the id to exclude means any existing form with this name or unique id is
	    // a clash; updateForm passes the form's own id instead.
	    if(FormDAO.getInstance().existForm(con, userData.getEnvironmentId(), formVo.getFrmName(), null))
	    {
		Collection<String> placeholderValues = new ArrayList<String>();
		placeholderValues.add(formVo.getFrmName() );
		throw new DogmaException( "msgForExi", placeholderValues );
	    }

	    if(FormDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), formVo.getFrmUniqueId(), null))
	    {
		Collection<String> placeholderValues = new ArrayList<String>();
		placeholderValues.add(formVo.getFrmUniqueId() );
		throw new DogmaException( "msgForIdExi", placeholderValues );
	    }

	    formVo.setEntitySyncType(1);
	    // The environment comes from userData, not from the incoming object, so the form is stored
	    // in the caller's environment.
	    formVo.setEnvId(userData.getEnvironmentId());

	    FormParser formParser = new FormParser();
	    // Initialize collections and parse form elements
	    formVo.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
	    formVo.setFormEventsClasses(new ArrayList<>());
	    formVo.setFormFields(new ArrayList<FrmFieldVo>());
	    formVo.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
	    formVo.setFormFieldsProperties(new ArrayList<>());
	    formVo.setFormProperties(new ArrayList<>());
	    formVo.setFormFieldBinds(new ArrayList<>());
	    formVo.setEventsBnd(new ArrayList<>());
	    // Validation runs on the parsed result, before anything for this form is written.
	    FormVo parsedForm = formParser.parseFormLayout(formVo, xml, userData);

	    validateForm( con, parsedForm );

	    // An empty FormVo is the comparison baseline because nothing for this form is stored yet.
	    parsedForm.compareToPersist(new FormVo(), 6);

	    // After this call parsedForm carries the id that documents, documentation rows and
	    // permissions below are tied to.
	    FormDAO.getInstance().synchronizeDB(con, parsedForm, userData.getUserId());

	    // Insert documents
	    DocumentService.getInstance().moveDocuments(con, parsedForm, documents, userData);

	    // Insert documentation
	    Collection<BasicVo> coll = new ArrayList<BasicVo>();
	    if(parsedForm.getFldDocEvents() != null)
		coll.addAll(parsedForm.getFldDocEvents());
	    if(parsedForm.getFrmDocEvents() != null)
		coll.addAll(parsedForm.getFrmDocEvents());
	    Collection<FrmDocEventsVo> documentationBd = FormService.getInstance().getFormDocumentation(con, parsedForm.getEnvId(), parsedForm.getFrmId());
	    // The parsed documentation is compared with the stored rows using codes 1 and 5. Only the
	    // objects compareCollections returns are synchronized, and a null result skips the loop.
	    coll = DogmaUtil.compareCollections(coll, (Collection) documentationBd, 1, 5);

	    if(coll != null)
		for(Iterator<BasicVo> iter = coll.iterator(); iter.hasNext();)
		{
		    FrmDocEventsVo docEvtVo = (FrmDocEventsVo)iter.next();
		    docEvtVo.setEnvId(userData.getEnvironmentId());
		    docEvtVo.setFrmId(parsedForm.getFrmId());
		    FrmDocEventsDAO.getInstance().synchronizeDB(con, docEvtVo, userData.getUserId());
		}

	    // Each permission gets sync type 1 and is pointed at the new form through setObjAccId
	    // before it is synchronized.
	    if(permissions != null && permissions.size() > 0)
	    {
		for( Iterator<ObjAccessVo> iter = permissions.iterator(); iter.hasNext(); )
		{
		    ObjAccessVo accessVo = iter.next();
		    accessVo.setEntitySyncType(1);
		    accessVo.setObjAccId(parsedForm.getFrmId());
		    ObjAccessDAO.getInstance().synchronizeDB(con, accessVo, userData.getUserId());
		}
	    }
	}
	catch (DAOException e)
	{
	    // Only a DAOException reaches this block; the documents are passed to
	    // markInsertedDocumentsNew before the wrapped exception is thrown. A DogmaException from
	    // validation leaves them untouched, since validation runs before moveDocuments.
	    DocumentService.getInstance().markInsertedDocumentsNew(documents);
	    throw new DogmaException(e);
	}
    }


    /**
     * Clone a form in the repository.
     *
     * @param con Database connection
     * @param formVo Form data
     * */
    public void cloneForm(DBConnection con, FormVo formVo, UserData userData,boolean repeatedForm) throws DogmaException
    {
	// Loads the complete source form, gives it the new name from formVo and a null unique id,
	// clears the binding ids, and persists it as a new form. The source's documentation,
	// privileges and translations are then copied to the new id, and finally the copy's properties
	// are written back into formVo.
	try
	{
	    int AccessObjIdCmp;
	    FormVo copyFormVo;

	    // The source id is kept as an int because copyProperties overwrites formVo at the end, and
	    // the privilege and translation copies still need the source id.
	    AccessObjIdCmp = formVo.getFrmId().intValue();

	    // Only the name is checked for clashes; the copy's unique id is set to null below.
	    if(FormDAO.getInstance().existForm(con, userData.getEnvironmentId(), formVo.getFrmName(), null))
	    {
		Collection<String> placeholderValues = new ArrayList<String>();
		placeholderValues.add(formVo.getFrmName() );
		throw new DogmaException( "msgForExi", placeholderValues );
	    }
	    // Documentation is read from the source form before the copy is persisted, then reattached
	    // to the copy's id.
	    Collection documentationBd = FormService.getInstance().getFormDocumentation(con, formVo.getEnvId(), formVo.getFrmId());
	    copyFormVo = FormDAO.getInstance().getCompleteForm(con,formVo.getEnvId(),formVo.getFrmId());
	    copyFormVo.setEntitySyncType(1);
	    copyFormVo.setFrmName(formVo.getFrmName());
	    copyFormVo.setFrmUniqueId( null );
	    // As in includeForm, an empty FormVo is the baseline, so the loaded children are compared
	    // against nothing.
	    copyFormVo.compareToPersist(new FormVo(), 6);

	    //set to null the form events id
	    if(copyFormVo.getFormFields()!=null)
	    {
	    	for(FrmFieldVo frmFieldVo : copyFormVo.getFormFields())
	    	{
	    		if(frmFieldVo.getFormFieldsEvents()!=null && frmFieldVo.getFormFieldsEvents().size()!=0 )// control de posible vector vacio
	    		{
	    			for(FrmFldEvtBusClassVo frmFldEvtVo :frmFieldVo.getFormFieldsEvents() )
	    			{
	    				//Set the binding ids to null so dogma know that is a new bindding
	    				if(frmFldEvtVo.getBindings()!=null)
	    				{
	    					for(BusClaParBindingVo binding : frmFldEvtVo.getBindings())
	    					{
	    						binding.setBusClaParBndId(null);
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	    // Form-event bindings get the same id clearing as the field-event bindings above.
	    if(copyFormVo.getFormEvents()!=null)
	    {
	    	for(FrmEvtBusClassVo frmEvtVo : copyFormVo.getFormEvents())
	    	{
	    		//Set the binding ids to null so dogma know that is a new bindding
	    		if(frmEvtVo.getBindings()!=null)
	    		{
	    			for(BusClaParBindingVo binding : frmEvtVo.getBindings())
	    			{
	    				binding.setBusClaParBndId(null);
	    			}
	    		}
	    	}
	    }

	    // When repeatedForm is set, the copy's father is its id as read before synchronizeDB,
	    // which came from the loaded source form.
	    if(repeatedForm)
	    {
		copyFormVo.setFrmFatherCmp(copyFormVo.getFrmId());
	    }

	    FormDAO.getInstance().synchronizeDB(con, copyFormVo, userData.getUserId());

	    if(documentationBd != null)
	    {
		for( Iterator<BasicVo> iter = documentationBd.iterator(); iter.hasNext(); )
		{
		    FrmDocEventsVo aDocVo = (FrmDocEventsVo)iter.next();
		    aDocVo.setEnvId(userData.getEnvironmentId());
		    aDocVo.setFrmId(copyFormVo.getFrmId());
		    aDocVo.setEntitySyncType(1);
		    FrmDocEventsDAO.getInstance().synchronizeDB(con, aDocVo, userData.getUserId());
		}
	    }
	    // Clone the privileges
	    Collection<ObjAccessVo> permissions = DesignFacade.getInstance().getPermissions(con, formVo.getEnvId(), new Integer(AccessObjIdCmp), 3);
	    if(permissions != null)
	    {
		for( Iterator<ObjAccessVo> iter = permissions.iterator(); iter.hasNext(); )
		{
		    ObjAccessVo accessVo = iter.next();
		    accessVo.setEntitySyncType(1);
		    accessVo.setObjIdCmp( copyFormVo.getFrmId() );
		    ObjAccessDAO.getInstance().synchronizeDB(con, accessVo, userData.getUserId());
		}
	    }
	    // Clone the translations
	    TranslationService.getInstance().cloneTranslation( con, userData.getEnvironmentId(), new Integer(AccessObjIdCmp), copyFormVo.getFrmId(), "F" );
	    // copyProperties takes the destination first, so formVo ends up describing the copy; its
	    // reflection exceptions are wrapped below.
	    BeanUtils.copyProperties(formVo, copyFormVo);
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	} catch (IllegalAccessException e)
	{
	    throw new DogmaException(e);
	} catch (InvocationTargetException e)
	{
	    throw new DogmaException(e);
	}
    }

    /**
     * Update an existing form.
     *
     * @param con
     * DB connection
     * @param formVo
     * Form Value Object.
     * @param xml
     * Generated XML.
     * @param permissions
     * Permissions of the form.
     * @param userData
     * Data of the current user.
     * @throws DogmaException
     * If there is an exception.
     */
    public void updateForm( DBConnection con, FormVo formVo, String xml, Collection<ObjAccessVo> permissions, UserData userData ) throws DogmaException
    {
	try
	{
	    // Passing the form's own id excludes it, so keeping the current name or unique id does not
	    // count as a clash.
	    if(FormDAO.getInstance().existForm(con, userData.getEnvironmentId(), formVo.getFrmName(), formVo.getFrmId()))
	    {
		Collection<String> placeholderValues = new ArrayList<String>();
		placeholderValues.add(formVo.getFrmName() );
		throw new DogmaException( "msgForExi", placeholderValues );
	    }

	    if(FormDAO.getInstance().checkUniqueId(con, userData.getEnvironmentId(), formVo.getFrmUniqueId(), formVo.getFrmId()))
	    {
		Collection<String> placeholderValues = new ArrayList<String>();
		placeholderValues.add(formVo.getFrmUniqueId() );
		throw new DogmaException( "msgForIdExi", placeholderValues );
	    }

	    formVo.setEntitySyncType(3);
	    formVo.setEnvId(userData.getEnvironmentId());
	    formVo.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
	    formVo.setFormEventsClasses(new ArrayList<>());
	    formVo.setFormFields(new ArrayList<FrmFieldVo>());
	    formVo.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
	    formVo.setFormFieldsProperties(new ArrayList<>());
	    formVo.setFormProperties(new ArrayList<>());
	    formVo.setFormFieldBinds(new ArrayList<>());
	    formVo.setEventsBnd(new ArrayList<>());

	    FormParser parser = new FormParser();
	    FormVo parsedFormVo = parser.parseFormLayout(formVo, xml, userData );
	    // The baseline is the complete form as stored, not an empty FormVo, and the comparison
	    // runs before validation, which is the reverse of the order in includeForm.
	    parsedFormVo.compareToPersist(FormDAO.getInstance().getCompleteForm(con, parsedFormVo.getEnvId(), parsedFormVo.getFrmId()), 5);
	    parsedFormVo.avoidDeleteFormParentProperties();

	    // Validation runs after avoidDeleteFormParentProperties, so it sees the form as it will be
	    // synchronized.
	    validateForm( con, parsedFormVo );

	    FormDAO.getInstance().synchronizeDB(con, parsedFormVo, userData.getUserId());

	    // Insert documentation
	    Collection<BasicVo> coll = new ArrayList<BasicVo>();
	    if(parsedFormVo.getFldDocEvents() != null)
		coll.addAll(parsedFormVo.getFldDocEvents());
	    if(parsedFormVo.getFrmDocEvents() != null)
		coll.addAll(parsedFormVo.getFrmDocEvents());
	    Collection<FrmDocEventsVo> documentationBd = FormService.getInstance().getFormDocumentation(con, parsedFormVo.getEnvId(), parsedFormVo.getFrmId());
	    coll = DogmaUtil.compareCollections(coll, (Collection) documentationBd, 1, 5);

	    if(coll != null)
		for(Iterator<BasicVo> iter = coll.iterator(); iter.hasNext();)
		{
		    FrmDocEventsVo docEvtVo = (FrmDocEventsVo)iter.next();
		    docEvtVo.setEnvId(userData.getEnvironmentId());
		    docEvtVo.setFrmId(parsedFormVo.getFrmId());
		    FrmDocEventsDAO.getInstance().synchronizeDB(con, docEvtVo, userData.getUserId());
		}

	    // After the form row is synchronized, each view of this form is brought in line with it,
	    // and then validated and synchronized on its own.
	    Collection<FormVo> interfaceVws = FormDAO.getInstance().getFormViewDependencies(con, parsedFormVo.getEnvId(), parsedFormVo.getFrmId());
	    if(interfaceVws != null)
	    {
		for (FormVo interfaceVwVo : interfaceVws)
		{
		    // The complete form is reloaded from the database for every view, after the
		    // synchronizeDB above, so each view is compared against the saved state.
		    FormVo frmFVo = FormDAO.getInstance().getCompleteForm(con, parsedFormVo.getEnvId(), parsedFormVo.getFrmId());
		    interfaceVwVo.setEntitySyncType(3);
		    // View names have the form name before _VW_ and a suffix after it. For example, view
		    // ORDERS_VW_2 becomes SALES_VW_2 when the form is renamed to SALES.
		    String str[] = interfaceVwVo.getFrmName().split("_VW_");
		    if( !interfaceVwVo.getPrjId().equals(frmFVo.getPrjId()) ) //Si el valor guardado en la BD es diferente del valor entre forma y vista lo actualiza
			interfaceVwVo.setPrjId(frmFVo.getPrjId());
		    if( !str[0].equals(frmFVo.getFrmName()))  //Si el nombre del forma es diferente del nombre en la interface vista se cambia el nombre de la vista
			interfaceVwVo.setFrmName( frmFVo.getFrmName() + "_VW_" + str[1]); //Actualiza el nombre de la forma en la vista
		    if( !interfaceVwVo.getFrmTitle().equals(frmFVo.getFrmTitle()) ) //Si el valor guardado en la BD es diferente del valor entre forma y vista lo actualiza
			interfaceVwVo.setFrmTitle(frmFVo.getFrmTitle()); //Actualiza el titulo de la forma en la vista

		    //Objeto swap
		    int egtOriginal = interfaceVwVo.getFrmId();
		    // The view takes the form's id only while compareToPersistVW matches it against
		    // frmFVo, and gets its own id back before checkViewUpd, validation and
		    // synchronization.
		    interfaceVwVo.swapFrmId( frmFVo.getFrmId() );

		    interfaceVwVo.compareToPersistVW(frmFVo, 5);
		    interfaceVwVo.swapFrmId(egtOriginal);
		    interfaceVwVo.checkViewUpd();
		    validateForm( con, interfaceVwVo );
		    FormDAO.getInstance().synchronizeDB(con, interfaceVwVo, userData.getUserId());
		}
	    }

	    // Permissions are compared with the stored type 3 permissions using codes 2 and 5, and
	    // only the objects compareCollections returns are synchronized.
	    Collection<ObjAccessVo> businessEntitiesToUpdate = DogmaUtil.compareCollections( permissions, ObjAccessDAO.getInstance().getPermissions( con, parsedFormVo.getEnvId(), parsedFormVo.getFrmId(), Integer.valueOf(3) ), 2, 5 );

	    if(businessEntitiesToUpdate != null)
	    {
		for( ObjAccessVo objAccessVo : businessEntitiesToUpdate )
		{
		    ObjAccessDAO.getInstance().synchronizeDB( con, objAccessVo, userData.getUserId() );
		}
	    }
	    // Caches are cleared only when the whole update succeeds; any exception above skips this
	    // call.
	    EntityFormService.clearCaches();
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}

    }

    /**
     * Retrieves the father information of the forms.
     *
     * @param con
     * DB connection
     * @param envId
     * Environment ID.
     * @param frmId
     * Form ID.
     * @return
     * Collection of Form Value Object's.
     * @throws DogmaException
     * If there is an exception.
     */
    public Collection<FormVo> getFrmAdInformation( DBConnection con, Integer envId, Integer frmId ) throws DogmaException
    {
	try
	{
	    Collection<FormVo> adInformation = new ArrayList<FormVo>();
	    // Wraps the single father lookup in a list.
	    adInformation.add( FormDAO.getInstance().getFormFather( con, envId, frmId ));
	    return adInformation;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }



    /**
     * Remove the given forms from the repository.
     * Each given form is checked against all posible foreign key constraints for it's deletion.
     * THe forms are only deleted if it doesn't have any dependency.
     * The ID's SHOULD BE equal to the repository IDs.
     *
     * @param con
     * DB connection.
     * @param forms
     * Collection of Form Value Object's
     * @param userData
     * Data of the current user.
     * @return
     * Collection with information about the removed forms:
     * [0] Collection of Forms that have dependencies.
     * [1] Collection of Forms the user is not allowed to modify.
     * [2] Number of removed forms.
     * @throws DogmaException
     * If there is an exception.
     */
    public Collection<Object> removeForms( DBConnection con, Collection<FormVo> forms, UserData userData ) throws DogmaException
    {
	// The first two result slots hold form names, not FormVo objects: names blocked by
	// dependencies, then names the user may not write. The third slot holds the count of
	// deletions.
	Collection<Object> retValue = new ArrayList<Object>();
	int deleteFormNumber = 0;
	Collection<String> nameForms = new ArrayList<String>();
	Collection<String> nameInterfaceVwo = new ArrayList<String>();
	try
	{
	    for( FormVo frmVo : forms )
	    {
		// Write permission is checked per form with object type 3; a form that fails it is listed
		// by name and never reaches deleteForm.
		if(DesignFacade.getInstance().checkUsrCanWrite(con, frmVo.getEnvId(), frmVo.getFrmId(), frmVo.getPrjId(), 3, userData.getUserId())){
		    Integer dependentFormVoId = deleteForm(con, frmVo, userData); //Delete the form, if the forms or forms childs has dependecies the forms no is deleted
		    if(!dependentFormVoId.equals(new Integer(0)))
		    {
			// When the blocking id belongs to a view, that view's name is looked up and reported;
			// otherwise the form's own name is used. The contains checks keep each name once, so
			// two forms blocked by the same view produce one entry.
			if(!frmVo.getFrmId().equals(dependentFormVoId))
			{
			    if(!nameForms.contains(FormDAO.getInstance().getFormVo(con, frmVo.getEnvId(), dependentFormVoId).getFrmName()))
				nameForms.add(FormDAO.getInstance().getFormVo(con, frmVo.getEnvId(), dependentFormVoId).getFrmName());
			}else
			{
			    if(!nameForms.contains(frmVo.getFrmName()))
				nameForms.add(frmVo.getFrmName());
			}
		    } else
		    {
			// Counts every zero result, including forms that were already missing from the
			// database.
			deleteFormNumber++;
		    }
		}else{
		    nameInterfaceVwo.add(frmVo.getFrmName());
		}
	    }
	    retValue.add( nameForms );
	    retValue.add( nameInterfaceVwo );
	    retValue.add( deleteFormNumber );
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	} catch (DogmaException e)
	{
	    throw e;
	}
	return retValue;
    }

    /**
     * Retrieves all the forms of the given environment.
     *
     * @param con
     * DB connection
     * @param envId
     * Environment ID.
     * @return
     * Collection of Form Value Object's.
     * @throws DogmaException
     * If there is an exception.
     */
    public Collection<FormVo> getAllForms( DBConnection con,Integer envId ) throws DogmaException
    {
	try
	{
	    Collection<FormVo> forms = FormDAO.getInstance().getAllForms(con, envId,true);
	    return forms;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }


    /**
     * Loads the complete form from the DB and synchronizes it again.
     *
     * @param con
     * Database connection
     * @param formId
     * Form's identifier
     */
    public void initForm(DBConnection con, Integer envId, Integer formId, String userId, boolean recomputeDependencies) throws DogmaException
    {
	try{

	    // Builds a UserData from envId and userId for the calls below. The complete stored form is
	    // compared into a fresh FormVo with sync type 5, the form and every event binding are
	    // forced to sync type 0, documents for the entity are deleted, and synchronizeDB runs with
	    // recomputeDependencies.
	    final UserData userData = new UserData();
	    userData.setEnvironmentId(envId);
	    userData.setUserId(userId);

	    FormVo originalForm = new FormVo();

	    originalForm.setEnvId(envId);
	    originalForm.setFrmId(formId);
	    originalForm.compareToPersist(FormDAO.getInstance().getCompleteForm(con, envId, formId), 5);
	    // Set after the comparison; the loops below give the bindings of field events and form
	    // events the same value, while fields and properties keep the states compareToPersist gave
	    // them.
	    originalForm.setEntitySyncType(0);

	    if(originalForm.getFormFieldsEvents() != null)
	    {
		for(FrmFldEvtBusClassVo frmFldEvtBusClassVo : originalForm.getFormFieldsEvents())
		{
		    if(frmFldEvtBusClassVo.getBindings() != null)
		    {
			for(BusClaParBindingVo busClaParBindingVo: frmFldEvtBusClassVo.getBindings())
			{
			    busClaParBindingVo.setEntitySyncType(0);
			}
		    }
		}
	    }

	    if(originalForm.getFormEvents() != null)
	    {
		for(FrmEvtBusClassVo frmEvtBusClassVo : originalForm.getFormEvents())
		{
		    if(frmEvtBusClassVo.getBindings() != null)
		    {
			for(BusClaParBindingVo busClaParBindingVo: frmEvtBusClassVo.getBindings())
			{
			    busClaParBindingVo.setEntitySyncType(0);
			}
		    }
		}
	    }
	    // Documents are deleted through the built UserData before the form is synchronized again.
	    DocumentService.getInstance().deleteDocumentsForEntity(con, originalForm,userData);

	    FormDAO.getInstance().synchronizeDB(con, originalForm, userId, recomputeDependencies);

	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    public String getFormsXML( DBConnection con, String frmName, int envId) throws DogmaException
    {
	try
	{
	    // Builds a ROWSET with one ROW per matching form, capped by Parameters.MAX_RESULT_MODAL.
	    // With no match or a null result, the output is the header followed by an empty ROWSET.
	    StringBuffer xmlBuffer = new StringBuffer();
	    xmlBuffer.append( XMLTags.XML_HEAD );
	    xmlBuffer.append( "<ROWSET>" );
	    Collection<FormVo> result = FormDAO.getInstance().getFinderForms(con,envId,frmName, Parameters.MAX_RESULT_MODAL);
	    if(result!=null)
	    {
		for (FormVo vo : result)
		{
		    xmlBuffer.append( "<ROW>" );
		    xmlBuffer.append( "<FORM_ID>" );
		    xmlBuffer.append( vo.getFrmId() );
		    xmlBuffer.append( "</FORM_ID>" );
		    xmlBuffer.append( "<FORM_NAME>" );
		    // Names are escaped before they go into the XML, while ids are appended as numbers.
		    xmlBuffer.append( StringUtil.escapeXML( vo.getFrmName() ));
		    xmlBuffer.append( "</FORM_NAME>" );
		    xmlBuffer.append( "</ROW>" );
		}
	    }
	    xmlBuffer.append( "</ROWSET>" );
	    return xmlBuffer.toString();
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    public FormVo getForm(DBConnection con,  Integer envId, String frmName) throws DogmaException{
	FormVo formvo;
	try
	{
	    // Whatever the name lookup returns is passed back unchanged.
	    formvo =  FormDAO.getInstance().getFormByName(con, envId, frmName);
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
	return formvo;
    }

    // OJO : OJO : Methods created for BI start here OJO : OJO :
    public Collection<FrmFieldVo> getAttributesByFrmIdForBI(	DBConnection con, 
    								Integer envId,
    								Integer frmId) throws DogmaException
    {
    	Collection<FrmFieldVo> attsVo = null;
    	try
    	{
	    // Returns every field of the form as FrmFieldDAO loads it, with no filtering here.
	    attsVo = FrmFieldDAO.getInstance().getAllFormFields(con, envId, frmId);
    	}
    	catch(DAOException e)
	{
	    throw new DogmaException(e);
	}

	return attsVo;

    }

    public Collection<BusEntAttsInfoVo> getFormAttsInfo(DBConnection con, Integer envId, Integer frmId) throws DogmaException
    {
    	Collection<BusEntAttsInfoVo> retValue = null;
    	
    	try
    	{
    	    // A thin wrapper; the collection comes straight from FormDAO, and a DAOException is
    	    // wrapped.
    	    retValue = FormDAO.getInstance().getFormAttsInfo(con, envId, frmId);
    	}
    	catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    	
    	return retValue;
    }
    
    public Collection<FormVo> getAllElementForms(DBConnection con, Integer envId, ArrayList<Integer> elements) throws DogmaException
    {
    	Collection<FormVo> retValue = null;
    	
    	try
    	{
    	    // The element id list is passed to FormDAO as given.
    	    retValue = FormDAO.getInstance().getAllElementForms(con, envId, elements);
    	}
    	catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    	
    	return retValue;
    }
    
    public FrmFieldVo getFrmFieldByAttId(DBConnection con, Integer envId, Integer frmId, Integer attId) throws DogmaException
    {
    	FrmFieldVo retValue;
		try {
			// Looks up the field of the given form that is bound to attId.
			retValue = FrmFieldDAO.getInstance().getFrmFieldByAttId(con, envId, frmId, attId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    	return retValue;
    }
    
    public Collection<AttributeVo> getAttributesXML(DBConnection con,  Integer envId, String frmName, Integer fldType, Integer prjId, String entClass) throws DogmaException
    {
	try
	{
	    Collection<AttributeVo> attributes = null;

	    // Without an entity class, every attribute whose name contains frmName is searched; with
	    // one, the search is limited to attributes of that class.
	    if(entClass == null)
	    {
		attributes = AttributeDAO.getInstance().getAllAttributesContaining(con,envId, frmName ); //TODO missing : set the parameter Integer prjId
	    }else
	    {
		attributes = AttributeDAO.getInstance().getAttributesContainingByType(con,envId, frmName, entClass);
	    }

	    return attributes;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    public Collection<AttributeVo> getAttributesXMLByLabel(DBConnection con,  Integer envId, String frmName, String entClass) throws DogmaException
    {
	try
	{
	    Collection<AttributeVo> attributes = null;

	    // Same choice as getAttributesXML, but the text is matched against attribute labels
	    // instead of names.
	    if(entClass == null)
	    {
		attributes = AttributeDAO.getInstance().getAllAttributesContainingByLabel(con,envId, frmName );
	    }else
	    {
		attributes = AttributeDAO.getInstance().getAttributesContainingLabelByType(con,envId, frmName, entClass);
	    }

	    return attributes;
	} catch (DAOException e)
	{
	    throw new DogmaException(e);
	}
    }

    // OJO : OJO : Methods created for BI ends here. OJO : OJO :

}
