/*
 * Builds an XPDL 2.1 file from a process definition value object, either as a standard package of
 * org.wfmc schema types or as an extended package of biz.lanrevik types that also carries forms,
 * business classes, documents and notifications. generateXPDLFile is the public entry point: it
 * stores the user data, fills the package, validates it with XMLBeans and writes it as UTF-8. The
 * standard form parses the stored definition XML into the extended types and copies pools,
 * artifacts, associations, activities and transitions across, converting enums by their literal
 * strings. Instance id sets link those steps, so addPools must run before artifacts and
 * associations are copied.
 */
package com.talvalor.xpdl;

import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AdvancedSettingsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument;
import biz.lanrevik.x2009.apiaXPDL21.ArtifactsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParamDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParamsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusEntProcessDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassesDocument;
import biz.lanrevik.x2009.apiaXPDL21.DataFieldDocument;
import biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocLockDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocPermissionDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocPermissionsDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocVersionDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocVersionsDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocumentDocument;
import biz.lanrevik.x2009.apiaXPDL21.DocumentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocEvents;
import biz.lanrevik.x2009.apiaXPDL21.FormDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocumentationDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormLayoutDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsDocument;
import biz.lanrevik.x2009.apiaXPDL21.MonProFormDocument;
import biz.lanrevik.x2009.apiaXPDL21.MonProFormsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformerDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProDocEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProDocEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProDocFieldDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProDocFieldsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProDocumentationDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProNotificationDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProNotificationMessageDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProNotificationPoolDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProNotificationsDocument;
import biz.lanrevik.x2009.apiaXPDL21.RedundantProAttsDocument;
import biz.lanrevik.x2009.apiaXPDL21.SplitDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskManualDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskReceiveDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskSendDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskServiceDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskUserDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionDocument;
import biz.lanrevik.x2009.apiaXPDL21.WsPublicationAttributeDocument;
import biz.lanrevik.x2009.apiaXPDL21.WsPublicationAttributesDocument;
import biz.lanrevik.x2009.apiaXPDL21.WsPublicationDocument;
import biz.lanrevik.x2009.apiaXPDL21.WsPublicationsDocument;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.gen.BasicVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.wfmc.x2008.xpdl21.ActivitiesDocument;
import org.wfmc.x2008.xpdl21.AssociationDocument;
import org.wfmc.x2008.xpdl21.AssociationsDocument;
import org.wfmc.x2008.xpdl21.BasicTypeDocument;
import org.wfmc.x2008.xpdl21.BlockActivityDocument;
import org.wfmc.x2008.xpdl21.ConditionDocument;
import org.wfmc.x2008.xpdl21.ConnectorGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.IntermediateEventDocument;
import org.wfmc.x2008.xpdl21.LaneDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.ObjectDocument;
import org.wfmc.x2008.xpdl21.PackageDocument;
import org.wfmc.x2008.xpdl21.PackageHeaderDocument;
import org.wfmc.x2008.xpdl21.PackageType;
import org.wfmc.x2008.xpdl21.ParticipantTypeDocument;
import org.wfmc.x2008.xpdl21.PartnerLinkDocument;
import org.wfmc.x2008.xpdl21.PartnerLinksDocument;
import org.wfmc.x2008.xpdl21.PerformersDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.PoolsDocument;
import org.wfmc.x2008.xpdl21.ProcessHeaderDocument;
import org.wfmc.x2008.xpdl21.ProcessType;
import org.wfmc.x2008.xpdl21.RedefinableHeaderDocument;
import org.wfmc.x2008.xpdl21.ResultMultipleDocument;
import org.wfmc.x2008.xpdl21.RouteDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.SubFlowDocument;
import org.wfmc.x2008.xpdl21.TaskDocument;
import org.wfmc.x2008.xpdl21.TransitionDocument;
import org.wfmc.x2008.xpdl21.TransitionRefsDocument;
import org.wfmc.x2008.xpdl21.TransitionRestrictionsDocument;
import org.wfmc.x2008.xpdl21.TransitionsDocument;
import org.wfmc.x2008.xpdl21.TriggerIntermediateMultipleDocument;
import org.wfmc.x2008.xpdl21.TriggerMultipleDocument;
import org.wfmc.x2008.xpdl21.TriggerResultMessageDocument;
import org.wfmc.x2008.xpdl21.TriggerTimerDocument;
import org.wfmc.x2008.xpdl21.VersionDocument;
import org.wfmc.x2008.xpdl21.WorkflowProcessesDocument;

/**
 * Clase que permite exportar una definición de proceso en formato XPDL.
 * La clase permite generar dos versiones del XPDL: estándar y ampliado con extensiones de APIA.
 */
public class ExportXPDL {

    // Constantes generales
    public static final String NAMESPACE_URI = "http://www.wfmc.org/2008/XPDL2.1";
    public static final String XSD_LOCATION = "http://www.wfmc.org/standards/bpmnxpdl_31.xsd";
    public static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String APIA_XSD_LOCATION = "http://www.vendor.example/2009/schemas/apia.xsd";
    public static final String VENDOR_EXT = "http://www.vendor.example/vendorExt";
    /**
     * Alternates a label and a schema location for the xpdl and vendorExt schemas, separated by
     * spaces, built from the two locations above.
     */
    public static final String SCHEMA_LOCATION = "xpdl " + XSD_LOCATION + " vendorExt " + APIA_XSD_LOCATION;
    /**
     * Joins the xsi, vendorExt and xpdl namespace declarations and the schema location into one
     * attribute string, each value wrapped in escaped double quotes.
     */
    public static final String PACKAGE_INFO = "xmlns:xsi=\"" + XML_SCHEMA + "\"" + " xmlns:vendorExt=\"" + VENDOR_EXT + "\"" + " xmlns:xpdl=\"" + NAMESPACE_URI + "\"" + " xsi:schemaLocation=\"" + SCHEMA_LOCATION + "\"";
    /**
     * Written into the package header by fillPackageHeader together with VAL_VENDOR; VAL_TOOL
     * becomes the ToolId of each node and connector graphics info the standard export adds.
     */
    public static final String VAL_XPDL_VERSION = "2.1";
    public static final String VAL_VENDOR = "EXAMPLEVENDOR";
    public static final String VAL_TOOL = "APIA";

    // Tablas de conversión
    private HashMap idMap = new HashMap();

    // Datos del usuario
    private UserData userData = null;

    // Ids generados
    private HashSet<Integer> generatedIds = new HashSet<Integer>();

    // Ids para referencias
    private HashSet<String> laneIds = new HashSet<String>();
    /**
     * Ids of artifacts lying in a lane from laneIds, filled by copyAssociations; an association is
     * kept only when its source and its target are each found in this set, activityIds or poolIds.
     */
    private HashSet<String> artifactIds = new HashSet<String>();
    /**
     * Ids of every activity of every process in the full stored definition, so an association may
     * point at an activity of a process other than the exported one and still be kept.
     */
    private HashSet<String> activityIds = new HashSet<String>();
    /**
     * Ids of the pools written by addPools, including the generated id of the fallback pool;
     * copyAssociations accepts them as association ends.
     */
    private HashSet<String> poolIds = new HashSet<String>();

    /**
     * Builds the whole package in memory and validates it before the file is opened, so a
     * definition that fails validation does not create or truncate the target file. genericXpdl
     * true selects the standard org.wfmc document filled by fillApiaPackage; false selects the
     * extended document filled by fillApiaPackageDetails. Any Exception raised inside, from
     * building, validating or writing, leaves the method wrapped in a DogmaException.
     */
    public void generateXPDLFile(HttpServletRequest request, String filePath, ProDefinitionVo proDefVo, UserData userData, boolean genericXpdl) throws DogmaException {
        // A null or empty path returns at once: nothing is built, validated or written and no
        // exception is raised, so the caller cannot tell this from a successful export.
        if (filePath == null || filePath.length() <= 0) {
            return;
        }

        // Stored before filling because addProcess and addExistingProcess pass this.userData to
        // fillRedefinableHeader, and addSubflowActivity and addProNotifications read it directly.
        this.userData = userData;

        PrintWriter out = null;
        try {
            // True takes the standard path: a package of org.wfmc XPDL 2.1 types without vendor
            // elements, its content copied from the stored definition XML.
            if (genericXpdl) {
                // Crear documento genérico
                PackageDocument doc = PackageDocument.Factory.newInstance();
                PackageType pkg = doc.addNewPackage();
                // Fills pools, associations, artifacts and processes; fillApiaPackage sets the
                // order those steps depend on.
                this.fillApiaPackage(request, pkg, proDefVo, userData);

                XmlOptions opt = new XmlOptions();
                ArrayList errList = new ArrayList();
                // With an error listener set, validate() appends one XmlError per schema violation
                // to errList instead of only returning false.
                opt.setErrorListener(errList);
                boolean isValid = doc.validate(opt);

                StringBuffer errMsg = new StringBuffer();
                if (!isValid) {
                    // Each error contributes its message and the XML text at the cursor where the
                    // violation was found, so the exception lists all collected violations, not
                    // only the first.
                    for (int i = 0; i < errList.size(); i++) {
                        XmlError error = (XmlError)errList.get(i);
                        errMsg.append("\n");
                        errMsg.append("Message: " + error.getMessage() + "\n");
                        errMsg.append("Location of invalid XML: " + error.getCursorLocation().xmlText() + "\n");
                    }
                    throw new DogmaException(errMsg.toString());
                }

                // The file is opened only after validation passed; a missing directory or
                // unwritable path raises FileNotFoundException, wrapped below.
                out = new PrintWriter(new File(filePath), "UTF-8");
                // The declaration is printed by hand ahead of the document's toString text,
                // matching the UTF-8 encoding the writer was opened with.
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println(doc);

                // PrintWriter does not throw on I/O failure; checkError flushes and reports
                // whether any write failed, which is the only way a failed write surfaces here.
                if (out.checkError()) {
                    throw new DogmaException("Ocurrió un error escribiendo el archivo XPDL de exportación.");
                }
            } else {
                // Crear documento extendido
                biz.lanrevik.x2009.apiaXPDL21.PackageDocument doc = biz.lanrevik.x2009.apiaXPDL21.PackageDocument.Factory.newInstance();
                biz.lanrevik.x2009.apiaXPDL21.PackageType pkg = doc.addNewPackage();
                // Fills the package from the value objects and CoreFacade lookups rather than from
                // the stored definition XML.
                this.fillApiaPackageDetails(request, pkg, proDefVo, userData);

                XmlOptions opt = new XmlOptions();
                ArrayList errList = new ArrayList();
                opt.setErrorListener(errList);
                boolean isValid = doc.validate(opt);

                StringBuffer errMsg = new StringBuffer();
                if (!isValid) {
                    for (int i = 0; i < errList.size(); i++) {
                        XmlError error = (XmlError)errList.get(i);
                        errMsg.append("\n");
                        errMsg.append("Message: " + error.getMessage() + "\n");
                        errMsg.append("Location of invalid XML: " + error.getCursorLocation().xmlText() + "\n");
                    }
                    throw new DogmaException(errMsg.toString());
                }

                out = new PrintWriter(new File(filePath), "UTF-8");
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println(doc);

                if (out.checkError()) {
                    throw new DogmaException("Ocurrió un error escribiendo el archivo XPDL de exportación.");
                }
            }
        } catch (FileNotFoundException err) {
            // Each failure becomes the cause of a DogmaException, so callers of this method deal
            // with one exception type.
            throw new DogmaException(err);
        } catch (UnsupportedEncodingException err) {
            throw new DogmaException(err);
        } catch (Exception err) {
            throw new DogmaException(err);
        } finally {
            // Closing in finally releases the file handle on every path; after a validation error
            // out is still null because nothing was opened.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Obtiene los documentos asociados a una entidad.
     *
     * @param envId Identificador del ambiente.
     * @param vo Vo del que se obtiene la información.
     * @param userData Datos del usuario.
     */
    private Collection loadBusinessData(Integer envId, BasicVo vo, UserData userData) throws DogmaException {
        // Used for a form's documents in fillApiaPackageDetails and for the process definition's
        // own documents in addProcess; both callers treat a null or empty result as no documents.
        try {
            return DocumentService.getInstance().getDocumentsForEntity(envId, vo, userData);
        } catch (DogmaException err) {
            throw err;
        }
    }

    /**
     * Obtiene los formularios asignados a un flujo de trabajo.
     *
     * @param proDefVo Definición de proceso de la que se obtienen los formularios.
     */
    private Collection<FormVo> getProcessForms(ProDefinitionVo proDefVo) throws DogmaException {
        // Form ids from element forms come first, then those from entity forms; a form linked in
        // both places contributes its id twice, and the list is passed on as built.
        ArrayList<Integer> ids = new ArrayList<Integer>();

        Collection eleForms = proDefVo.getEleForms();
        if (eleForms != null && eleForms.size() > 0) {
            Iterator it = eleForms.iterator();
            while (it.hasNext()) {
                ProEleFormVo eleForm = (ProEleFormVo)it.next();
                ids.add(eleForm.getFrmId());
            }
        }

        Collection entForms = proDefVo.getEntForms();
        if (entForms != null && entForms.size() > 0) {
            Iterator it = entForms.iterator();
            while (it.hasNext()) {
                ProEleBusEntFormVo entForm = (ProEleBusEntFormVo)it.next();
                ids.add(entForm.getFrmId());
            }
        }

        // When the definition has no form links the empty id list is still passed to
        // getFormAllElement; fillApiaPackageDetails skips the Forms element on a null or empty
        // result.
        CoreFacade coreFacade = CoreFacade.getInstance();
        try {
            return coreFacade.getFormAllElement(proDefVo.getEnvId(), ids);
        } catch (DogmaException err) {
            throw err;
        }
    }

    /**
     * Obtiene las clases de negocio asignadas a un flujo de trabajo.
     *
     * @param proDefVo Definición de proceso de donde se obtienen las clases.
     */
    private Collection<BusClassVo> getProcessBusinessClasses(ProDefinitionVo proDefVo) throws DogmaException {
        // Only element-level events add class ids; the process-level events written by
        // addProEvents carry their own class ids but do not bring their classes into the package
        // here.
        ArrayList<Integer> ids = new ArrayList<Integer>();

        Collection eleEvents = proDefVo.getEleEvents();
        if (eleEvents != null && eleEvents.size() > 0) {
            Iterator it = eleEvents.iterator();
            while (it.hasNext()) {
                ProEleEvtBusClassVo eleEvent = (ProEleEvtBusClassVo)it.next();
                ids.add(eleEvent.getBusClaId());
            }
        }

        CoreFacade coreFacade = CoreFacade.getInstance();
        try {
            // The environment id of the definition scopes the lookup, as in getProcessForms.
            return coreFacade.getBusClassesForProcess(proDefVo.getEnvId(), ids);
        } catch (DogmaException err) {
            throw err;
        }
    }

    /**
     * Walks the subprocess tree depth first for the standard export: each subprocess is added
     * through addExistingProcess, and the subprocesses that call returns are added before the next
     * sibling. Every level looks processes up in extPackage, the full definition of the top-level
     * process, so a subprocess absent from it gets only its headers, id and name and is not
     * descended into.
     */
    private void addSubProcesses(WorkflowProcessesDocument.WorkflowProcesses pros, ArrayList<ProDefinitionVo> subPros, biz.lanrevik.x2009.apiaXPDL21.PackageDocument extPackage) throws DogmaException {
        for (int i = 0; i < subPros.size(); i++) {
            // Agregar el subproceso y, recursivamente, sus propios subprocesos
            ArrayList<ProDefinitionVo> subProcesses = this.addExistingProcess(pros, subPros.get(i), extPackage);
            if (subProcesses != null && subProcesses.size() > 0) {
                addSubProcesses(pros, subProcesses, extPackage);
            }
        }
    }

    /**
     * Extended-export counterpart of addSubProcesses: adds each definition with addProcess and
     * recurses into the list that call returns.
     */
    private void addChildProcesses(biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument.WorkflowProcesses pros, ArrayList<ProDefinitionVo> subPros) throws DogmaException {
        for (int i = 0; i < subPros.size(); i++) {
            // Agregar el subproceso y, recursivamente, sus propios subprocesos
            ArrayList<ProDefinitionVo> subProcesses = this.addProcess(pros, subPros.get(i));
            if (subProcesses != null && subProcesses.size() > 0) {
                addChildProcesses(pros, subProcesses);
            }
        }
    }

    /**
     * Standard export. Order matters: addPools records the lane and pool ids that copyAssociations
     * and copyArtifacts filter on, and the processes are added last. Unlike the extended path,
     * pools, artifacts, associations, activities, transitions and fallback data fields are taken
     * from the stored definition XML, parsed into the extended types.
     */
    private void fillApiaPackage(HttpServletRequest req, PackageType pkg, ProDefinitionVo proDefVo, UserData userData) throws DogmaException {
        // Obtener definición actual
        String definitionXML = proDefVo.getProDefinitionXml();
        String fullDefinitionXML = proDefVo.getProDefinitionXmlFull();

        biz.lanrevik.x2009.apiaXPDL21.PackageDocument proDefDoc = null;
        biz.lanrevik.x2009.apiaXPDL21.PackageDocument fullProDefDoc = null;
        WorkflowProcessesDocument.WorkflowProcesses pros = null;
        ArrayList<ProDefinitionVo> prosToAdd = null;

        try {
            // Factory.parse raises XmlException on malformed or null-free but invalid text; it is
            // wrapped in a DogmaException and ends the export.
            proDefDoc = biz.lanrevik.x2009.apiaXPDL21.PackageDocument.Factory.parse(definitionXML);
            fullProDefDoc = biz.lanrevik.x2009.apiaXPDL21.PackageDocument.Factory.parse(fullDefinitionXML);
        } catch (XmlException err) {
            throw new DogmaException(err);
        }

        // Configurar atributos del paquete
        pkg.setId(fullProDefDoc.getPackage().getId());
        pkg.setName(proDefVo.getProName());

        // Agregar el encabezado
        PackageHeaderDocument.PackageHeader hdr = pkg.addNewPackageHeader();
        this.fillPackageHeader(hdr);

        // Entradas de pools
        String startProcessId = addPools(pkg, proDefVo, proDefDoc);

        // Entradas de asociaciones
        if (proDefDoc.getPackage().isSetAssociations()) {
            // Associations are considered only when the short definition has them;
            // copyAssociations also needs artifacts there, or it adds nothing.
            copyAssociations(pkg, proDefVo, proDefDoc, fullProDefDoc);
        }

        // Entradas de Artifacts
        if (proDefDoc.getPackage().isSetArtifacts()) {
            // Uses laneIds from addPools to keep only artifacts drawn in lanes of the exported
            // pools.
            copyArtifacts(pkg, proDefVo, proDefDoc);
        }

        // Nuevo nodo de procesos
        pros = pkg.addNewWorkflowProcesses();

        // Agregar el proceso que se está exportando
        prosToAdd = this.addExistingProcess(pros, proDefVo, fullProDefDoc);
        if (prosToAdd != null) {
            this.addSubProcesses(pros, prosToAdd, fullProDefDoc);
        }

        // Generar el proceso referenciado por el pool genérico
        if (startProcessId != null) {
            // A pool copied by addPools for another process points at startProcessId; this process
            // with only an id and an empty header gives that reference a matching process in the
            // package.
            ProcessType proc = pros.addNewWorkflowProcess();
            proc.setId(startProcessId);
            proc.addNewProcessHeader();
        }
    }

    /**
     * Extended export. Everything comes from the value objects and CoreFacade: package header, the
     * process tree, an empty ApiaExtensions element, then the forms with their documents and the
     * business classes used by element events.
     */
    private void fillApiaPackageDetails(HttpServletRequest req, biz.lanrevik.x2009.apiaXPDL21.PackageType pkg, ProDefinitionVo proDefVo, UserData userData) throws DogmaException {
        // Configurar atributos del paquete
        pkg.setId(proDefVo.getProId().toString());
        pkg.setName(proDefVo.getProName());

        // Agregar el encabezado
        PackageHeaderDocument.PackageHeader hdr = pkg.addNewPackageHeader();
        this.fillPackageHeader(hdr);

        // Extras del paquete
        this.addPackageExtras(pkg, proDefVo);

        // Extras generales
        this.addVendorExtras(pkg, proDefVo);

        // Entradas específicas
        this.addExtensions(pkg, proDefVo);

        // Agregar los procesos
        biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument.WorkflowProcesses pros = pkg.addNewWorkflowProcesses();

        ArrayList<ProDefinitionVo> prosToAdd;

        // Agregar el proceso que se está exportando
        prosToAdd = this.addProcess(pros, proDefVo);
        if (prosToAdd != null) {
            this.addChildProcesses(pros, prosToAdd);
        }

        // Agregar extensiones del proceso (vacío por ahora)
        pkg.addNewApiaExtensions();

        try {
            // Agregar formularios
            Collection forms = this.getProcessForms(proDefVo);
            if (forms != null && forms.size() > 0) {
                FormsDocument.Forms formsXml = pkg.addNewForms();

                // Agregar cada formulario
                Iterator it = forms.iterator();
                while (it.hasNext()) {
                    FormVo form = (FormVo)it.next();

                    // Cargar los documentos del formulario
                    Collection formDocuments = this.loadBusinessData(proDefVo.getEnvId(), form, userData);

                    this.addForm(formsXml, form, formDocuments);
                }
            }

            // Agregar clases de negocio
            Collection bizClasses = this.getProcessBusinessClasses(proDefVo);
            if (bizClasses != null && bizClasses.size() > 0) {
                BusinessClassesDocument.BusinessClasses bizClassesXml = pkg.addNewBusinessClasses();

                // Agregar cada clase de negocio
                Iterator it = bizClasses.iterator();
                while (it.hasNext()) {
                    BusClassVo bizClass = (BusClassVo)it.next();
                    this.addBusinessClass(bizClassesXml, bizClass);
                }
            }
        } catch (DogmaException err) {
            throw err;
        }
    }

    private void addExtensions(biz.lanrevik.x2009.apiaXPDL21.PackageType pkg, ProDefinitionVo proDefVo) {
    }

    private void addPackageExtras(biz.lanrevik.x2009.apiaXPDL21.PackageType pkg, ProDefinitionVo proDefVo) {
    }

    private void addVendorExtras(biz.lanrevik.x2009.apiaXPDL21.PackageType pkg, ProDefinitionVo proDefVo) {
    }

    /**
     * Rebuilds the artifacts of the short definition in standard types, keeping only those whose
     * first graphics info lies in a lane recorded by addPools. One content kind is copied per
     * artifact, chosen in the order data object, group, second group form, text annotation, plus
     * graphics, type, id and name.
     */
    private void copyArtifacts(PackageType pkg, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDocument) {
        ArtifactsDocument.Artifacts artifacts = packageDocument.getPackage().getArtifacts();

        // Agregar artefactos si hay
        if (artifacts != null) {
            // Built detached and attached with setArtifacts at the end; the Artifacts element is
            // set even when no artifact passes the lane check.
            org.wfmc.x2008.xpdl21.ArtifactsDocument.Artifacts newArtifacts = org.wfmc.x2008.xpdl21.ArtifactsDocument.Artifacts.Factory.newInstance();
            ArtifactDocument.Artifact [] origArtifactArray = artifacts.getArtifactArray();

            for (int i = 0; i < origArtifactArray.length; i++) {
                ArtifactDocument.Artifact origArtifact = origArtifactArray[i];

                // Se toman sólo los artefactos a nivel de actividad
                if (origArtifact.isSetNodeGraphicsInfos()) {
                    NodeGraphicsInfoDocument.NodeGraphicsInfo[] nodeGraphicsInfosArray = origArtifact.getNodeGraphicsInfos().getNodeGraphicsInfoArray();
                    if (nodeGraphicsInfosArray != null && nodeGraphicsInfosArray.length > 0) {
                        // Only the first graphics info decides membership; an artifact drawn in
                        // several places is judged by its first lane.
                        String laneId = nodeGraphicsInfosArray[0].getLaneId();

                        // El artefacto pertenece al proceso actual
                        if (laneIds.contains(laneId)) {
                            // Root element to fill
                            org.wfmc.x2008.xpdl21.ArtifactDocument.Artifact newArtifact = newArtifacts.addNewArtifact();

                            // The else-if chain copies a single content kind even when the source
                            // sets more than one.
                            if (origArtifact.isSetDataObject()) {
                                newArtifact.setDataObject(origArtifact.getDataObject());
                            } else if (origArtifact.isSetGroup() || origArtifact.isSetGroup2()) {
                                if (origArtifact.isSetGroup()) {
                                    newArtifact.setGroup(origArtifact.getGroup());
                                } else {
                                    newArtifact.setGroup2(origArtifact.getGroup2());
                                }
                            } else if (origArtifact.isSetTextAnnotation()) {
                                newArtifact.setTextAnnotation(origArtifact.getTextAnnotation());
                            }

                            // Coordenadas del artefacto
                            if (origArtifact.isSetNodeGraphicsInfos()) {
                                newArtifact.setNodeGraphicsInfos(origArtifact.getNodeGraphicsInfos());
                            }

                            // Configurar atributos
                            newArtifact.setArtifactType(org.wfmc.x2008.xpdl21.ArtifactDocument.Artifact.ArtifactType.Enum.forString(origArtifact.getArtifactType().toString()));
                            newArtifact.setId(origArtifact.getId());
                            newArtifact.setName(origArtifact.getName());
                        }
                    }
                }
            }
            pkg.setArtifacts(newArtifacts);
        }
    }

    /**
     * Copies the associations of the short definition whose two ends both belong to the exported
     * process. It first collects artifact ids from lanes in laneIds and activity ids from every
     * process of the full definition, then keeps each association whose source and target are each
     * found among artifactIds, activityIds or poolIds. Nothing is added when the short definition
     * has no artifacts, even if it has associations.
     */
    private void copyAssociations(PackageType pkg, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDocument, biz.lanrevik.x2009.apiaXPDL21.PackageDocument fullPackageDocument) {
        if (packageDocument.getPackage().isSetArtifacts()) {
            // Agregar artefactos
            ArtifactDocument.Artifact [] origArtifactArray = packageDocument.getPackage().getArtifacts().getArtifactArray();
            if (origArtifactArray != null) {
                for (int i = 0; i < origArtifactArray.length; i++) {
                    ArtifactDocument.Artifact origArtifact = origArtifactArray[i];

                    // Se toman sólo los artefactos a nivel de actividad
                    if (origArtifact.isSetNodeGraphicsInfos()) {
                        NodeGraphicsInfoDocument.NodeGraphicsInfo[] nodeGraphicsInfosArray = origArtifact.getNodeGraphicsInfos().getNodeGraphicsInfoArray();
                        if (nodeGraphicsInfosArray != null && nodeGraphicsInfosArray.length > 0) {
                            String laneId = nodeGraphicsInfosArray[0].getLaneId();

                            // El artefacto pertenece al proceso actual
                            if (laneIds.contains(laneId)) {
                                String id = origArtifact.getId();
                                if (this.hasText(id)) {
                                    artifactIds.add(id);
                                }
                            }
                        }
                    }
                }
            }

            // Agregar las actividades
            if (fullPackageDocument.getPackage().isSetWorkflowProcesses()) {
                // Activities of each process in the full definition count, not only those of the
                // exported one.
                biz.lanrevik.x2009.apiaXPDL21.ProcessType [] procArray = fullPackageDocument.getPackage().getWorkflowProcesses().getWorkflowProcessArray();
                if (procArray != null) {
                    for (int i = 0; i < procArray.length; i++) {
                        biz.lanrevik.x2009.apiaXPDL21.ProcessType processType = procArray[i];
                        if (processType.isSetActivities()) {
                            ActivityDocument.Activity [] activityArray = processType.getActivities().getActivityArray();
                            if (activityArray != null) {
                                for (int j = 0; j < activityArray.length; j++) {
                                    String id = activityArray[j].getId();
                                    if (this.hasText(id)) {
                                        activityIds.add(id);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Asociaciones
            AssociationsDocument.Associations associations = packageDocument.getPackage().getAssociations();
            if (associations != null) {
                // root element
                AssociationsDocument.Associations newAssociations = pkg.addNewAssociations();

                AssociationDocument.Association [] associationsArray = associations.getAssociationArray();
                if (associationsArray != null) {
                    ArrayList associationList = new ArrayList();

                    for (int i = 0; i < associationsArray.length; i++) {
                        AssociationDocument.Association origAssociation = associationsArray[i];
                        String source = origAssociation.getSource();
                        String target = origAssociation.getTarget();

                        // La asociación es válida si se encuentra en alguno de los artefactos, actividades o pools del proceso exportado
                        if (artifactIds.contains(source) || activityIds.contains(source) || poolIds.contains(source)) {
                            if (artifactIds.contains(target) || activityIds.contains(target) || poolIds.contains(target)) {
                                associationList.add(origAssociation);
                            }
                        }
                    }
                    // The filtered list replaces the array in one call; an empty list leaves an
                    // empty Associations element.
                    newAssociations.setAssociationArray((AssociationDocument.Association [])associationList.toArray(new AssociationDocument.Association[associationList.toArray().length]));
                }
            }
        }
    }

    /**
     * Builds one process of the extended export from the value object alone: attributes, headers,
     * participants, data fields, activities, transitions, ApiaExtensions, redundant attributes,
     * entity link, documentation, notifications, monitor forms, web service publications, events
     * and documents, in that order. The return value is the list the caller recurses into, null
     * when the definition has no elements.
     */
    private ArrayList<ProDefinitionVo> addProcess(biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument.WorkflowProcesses pros, ProDefinitionVo proDefVo) throws DogmaException {
        // Lista de procesos que se encuentran en dependencia con proceso exportado.
        ArrayList subProcesses = null;

        biz.lanrevik.x2009.apiaXPDL21.ProcessType proc = pros.addNewWorkflowProcess();
        // Sets the id and the vendor attributes of the process; see fillProcessAttributes.
        fillProcessAttributes(proc, proDefVo);

        // Header
        ProcessHeaderDocument.ProcessHeader cltHdr = proc.addNewProcessHeader();
        fillProcessHeader(cltHdr, proDefVo);

        // Redefinable header
        RedefinableHeaderDocument.RedefinableHeader redefHdr = proc.addNewRedefinableHeader();
        fillRedefinableHeader(redefHdr, userData, proDefVo);

        // Parcipantes (roles, pools)
        if (proDefVo.getElePools() != null && proDefVo.getElePools().size() > 0) {
            ParticipantsDocument.Participants parts = proc.addNewParticipants();
            addParticipants(parts, proDefVo);
        }

        // Datos del proceso
        DataFieldsDocument.DataFields proDataFields = proc.addNewDataFields();
        addProcessDataFields(proDataFields, proDefVo);

        // Actividades
        if (proDefVo.getElements() != null && proDefVo.getElements().size() > 0) {
            biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument.Activities activities = proc.addNewActivities();
            subProcesses = listSubActivities(activities, proDefVo);
        }

        // Transiciones
        if (proDefVo.getEleDependencies() != null && proDefVo.getEleDependencies().size() > 0) {
            biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument.Transitions transitions = proc.addNewTransitions();
            addXpdlTransitions(transitions, proDefVo);
        }

        // Extras del proceso
        proc.addNewApiaExtensions();

        // Atributos del proceso
        if (proDefVo.getProAttributes() != null && proDefVo.getProAttributes().size() > 0) {
            RedundantProAttsDocument.RedundantProAtts redundantAtts = proc.addNewRedundantProAtts();
            addRedundantAttributes(redundantAtts, proDefVo.getProAttributes());
        }

        // Proceso-Entidad
        BusEntProcessVo entProVo = proDefVo.getEntityProcessVo();
        if (entProVo != null) {
            BusEntProcessDocument.BusEntProcess entProc = proc.addNewBusEntProcess();
            fillBusEntProcess(entProc, entProVo);
        }

        // Documentación del proceso
        addProDocumentation(proc, proDefVo);

        // Notificadores
        addProNotifications(proc, proDefVo);

        // Monitores de instancia
        Collection monForms = proDefVo.getMonProForms();
        if (monForms != null && monForms.size() > 0) {
            MonProFormsDocument.MonProForms monitorXml = proc.addNewMonProForms();
            addMonProForms(monForms, monitorXml);
        }

        // Publicación de servicio
        WsPublicationVo wsPublication = proDefVo.getWsPublicationVo();
        if (wsPublication != null) {
            WsPublicationDocument.WsPublication wsPublicationXml = proc.addNewWsPublication();
            fillWsPublication(wsPublicationXml, wsPublication);
        }

        // Publicaciones de servicio
        Collection wsPubCol = proDefVo.getProWsPublications();
        if (wsPubCol != null && wsPubCol.size() > 0) {
            WsPublicationsDocument.WsPublications wsPublications = proc.addNewWsPublications();
            addWsPublications(wsPublications, wsPubCol);
        }

        // Proceso-Eventos
        Collection proEvtBusClass = proDefVo.getProEvents();
        if (proEvtBusClass != null && proEvtBusClass.size() > 0) {
            ApiaProEventsDocument.ApiaProEvents events = proc.addNewApiaProEvents();
            addProEvents(proEvtBusClass, events);
        }

        // Documentos asignados a la instancia
        Collection docs = this.loadBusinessData(proDefVo.getEnvId(), proDefVo, userData);
        if (docs != null && docs.size() > 0) {
            DocumentsDocument.Documents docsXml = proc.addNewDocuments();
            addDocuments(docs, docsXml);
        }

        return subProcesses;
    }

    /**
     * Builds one process of the standard export. Headers, id and name come from the value object;
     * the rest needs the matching process in packageDocument, found by id ignoring case. Without a
     * match only those parts are written and null is returned, so the caller does not recurse.
     * With a match it adds participants, data fields, an ActivitySets element, activities and
     * transitions.
     */
    private ArrayList<ProDefinitionVo> addExistingProcess(WorkflowProcessesDocument.WorkflowProcesses pros, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDocument) throws DogmaException {
        // Lista de procesos que están en dependencia con este proceso
        ArrayList subProcesses = null;

        ProcessType proc = pros.addNewWorkflowProcess();

        // Header
        ProcessHeaderDocument.ProcessHeader cltHdr = proc.addNewProcessHeader();
        fillProcessHeader(cltHdr, proDefVo);

        // Redefinable header
        RedefinableHeaderDocument.RedefinableHeader redefHdr = proc.addNewRedefinableHeader();
        fillRedefinableHeader(redefHdr, userData, proDefVo);

        // Atributos
        proc.setId(proDefVo.getProId().toString());
        proc.setName(proDefVo.getProName());

        // Verificar si el proceso existe en la definición original
        boolean procFound = false;

        // The package must have WorkflowProcesses; the loop leaves the last process examined in
        // proToConvert, which is used only when procFound is set.
        biz.lanrevik.x2009.apiaXPDL21.ProcessType [] procArray = packageDocument.getPackage().getWorkflowProcesses().getWorkflowProcessArray();
        biz.lanrevik.x2009.apiaXPDL21.ProcessType proToConvert = null;
        for (int i = 0; i < procArray.length; i++) {
            proToConvert = procArray[i];
            if (proToConvert.getId().equalsIgnoreCase(proDefVo.getProId().toString())) {
                procFound = true;
                break;
            }
        }

        if (procFound) {
            // Parcipantes (roles, pools)
            if (proDefVo.getElePools() != null && proDefVo.getElePools().size() > 0) {
                org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants parts = proc.addNewParticipants();
                addXpdlParticipants(parts, proDefVo);
            }

            // Datos del proceso
            addDataFields(proc, proDefVo, proToConvert);

            // Conjuntos de actividades (sólo dentro del proceso)
            addActivitySets(proc.addNewActivitySets(), proDefVo, proToConvert);

            // Actividades
            if (proDefVo.getElements() != null && proDefVo.getElements().size() > 0) {
                ActivitiesDocument.Activities activities = proc.addNewActivities();
                // Each element becomes an activity; subflow elements also return their loaded
                // definitions, which become this method's result.
                subProcesses = addActivities(activities, proDefVo, proToConvert);
            }

            // Transiciones
            if (proDefVo.getEleDependencies() != null && proDefVo.getEleDependencies().size() > 0) {
                TransitionsDocument.Transitions transitions = proc.addNewTransitions();
                // Transitions are generated from the dependencies and completed with ids,
                // assignments and conditions from proToConvert.
                addTransitions(transitions, proDefVo, proToConvert);
            }
        }

        // Null when no stored match was found or the definition has no elements; otherwise the
        // list filled by addActivities, possibly empty.
        return subProcesses;
    }

    /**
     * Places process attributes into fixed positional slots by type: strings take positions 1 to
     * 5, numbers 1 to 3 and dates 1 to 3, numbered in iteration order. Once a type's slots are
     * used up, further attributes of that type are skipped, as are attributes of any other type.
     * For example, seven string attributes yield AttString entries at positions 1 to 5, and the
     * sixth and seventh are left out.
     */
    private void addRedundantAttributes(RedundantProAttsDocument.RedundantProAtts redundantAtts, Collection proAttributes) {
        int stringPosition = 1;
        int numberPosition = 1;
        int datePosition = 1;

        Iterator it = proAttributes.iterator();
        while (it.hasNext()) {
            AttributeVo att = (AttributeVo)it.next();

            // Agregar el atributo a la posición correspondiente
            // Strings
            if (att.getAttType().equalsIgnoreCase(AttributeVo.TYPE_STRING) && stringPosition <= 5) {
                // Nuevo attString
                RedundantProAttsDocument.RedundantProAtts.AttString attString = redundantAtts.addNewAttString();
                if (att.getAttId() != null) {
                    // Integer ids are widened to BigInteger for the schema's integer types; a null
                    // id leaves the attribute unset, a pattern repeated throughout this class.
                    attString.setAttId(BigInteger.valueOf(att.getAttId().intValue()));
                }
                // Post-increment writes the current slot number, then advances it; once the
                // counter reaches 6 the condition above rejects further strings.
                attString.setAttPos(stringPosition++);

            // Números
            } else if (att.getAttType().equalsIgnoreCase(AttributeVo.TYPE_NUMERIC) && numberPosition <= 3) {
                // Nuevo attnum
                RedundantProAttsDocument.RedundantProAtts.AttNum attNum = redundantAtts.addNewAttNum();
                if (att.getAttId() != null) {
                    attNum.setAttIdNum(BigInteger.valueOf(att.getAttId().intValue()));
                }
                attNum.setAttPos(numberPosition++);

            // Fechas
            } else if (att.getAttType().equalsIgnoreCase(AttributeVo.TYPE_DATE) && datePosition <= 3) {
                // Nuevo attDate
                RedundantProAttsDocument.RedundantProAtts.AttDate attDate = redundantAtts.addNewAttDate();
                if (att.getAttId() != null) {
                    attDate.setAttIdDte(BigInteger.valueOf(att.getAttId().intValue()));
                }
                attDate.setAttPos(datePosition++);
            }
        }
    }

    /**
     * Copies the link between the process and its business entity: entity id and name plus the
     * begin and end entity status ids, each only when present.
     */
    private void fillBusEntProcess(BusEntProcessDocument.BusEntProcess busEntPro, BusEntProcessVo beproVo) {
        if (beproVo.getBusEntId() != null) {
            busEntPro.setBusEntId(BigInteger.valueOf(beproVo.getBusEntId().intValue()));
        }
        if (this.hasText(beproVo.getEntName())) {
            busEntPro.setBusEntName((beproVo.getEntName()));
        }
        if (beproVo.getBusEntProBeginEntStaId() != null) {
            busEntPro.setBusEntProBeginEntStaId(BigInteger.valueOf(beproVo.getBusEntProBeginEntStaId().intValue()));
        }
        if (beproVo.getBusEntProEndEntStaId() != null) {
            busEntPro.setBusEntProEndEntStaId(BigInteger.valueOf(beproVo.getBusEntProEndEntStaId().intValue()));
        }
    }

    /**
     * Writes one WsPublication per value object through fillWsPublication, the same filler used
     * for the single publication in addProcess.
     */
    private void addWsPublications(WsPublicationsDocument.WsPublications wsPublications, Collection wsPubVoCol) {
        // Agregar cada publicación de servicio
        Iterator it = wsPubVoCol.iterator();
        while (it.hasNext()) {
            WsPublicationVo wsPubVo = (WsPublicationVo)it.next();
            WsPublicationDocument.WsPublication wsPublicationXml = wsPublications.addNewWsPublication();
            fillWsPublication(wsPublicationXml, wsPubVo);
        }
    }

    /**
     * Null numeric ids are left unset, while the string and flag fields are passed as they are,
     * without the null check the ids get.
     */
    private void fillWsPublication(WsPublicationDocument.WsPublication wsPublication, WsPublicationVo wsPubVo) {
        if (wsPubVo.getWsPubId() != null) {
            wsPublication.setWsPubId(BigInteger.valueOf(wsPubVo.getWsPubId().intValue()));
        }
        wsPublication.setWsPubType(wsPubVo.getWsPubType());
        wsPublication.setWsName(wsPubVo.getWsName());
        if (wsPubVo.getRefId() != null) {
            wsPublication.setRefId(BigInteger.valueOf(wsPubVo.getRefId().intValue()));
        }
        wsPublication.setRefName(wsPubVo.getRefName());
        wsPublication.setStatus(wsPubVo.getStatus());
        wsPublication.setPermittedAction(wsPubVo.getPermitedAction());
        wsPublication.setFlags(wsPubVo.getFlags());
        wsPublication.setWsXmlDesign(wsPubVo.getWsXmlDesign());
        if (wsPubVo.getEnvId() != null) {
            wsPublication.setEnvId(BigInteger.valueOf(wsPubVo.getEnvId().intValue()));
        }

        // Atributos de la publicación
        Collection wsPubAttributes = wsPubVo.getWsPublicationAttributes();
        // Attribute entries are created only when the publication has attributes; each carries its
        // element, reference and attribute ids when present plus the remaining values as given.
        if (wsPubAttributes != null && wsPubAttributes.size() > 0) {
            WsPublicationAttributesDocument.WsPublicationAttributes attsXml = wsPublication.addNewWsPublicationAttributes();
            Iterator it = wsPubAttributes.iterator();
            while (it.hasNext()) {
                WsPublicationAttributeDocument.WsPublicationAttribute att = attsXml.addNewWsPublicationAttribute();
                WsPubAttributeVo wsPubAttributeVo = (WsPubAttributeVo)it.next();
                if (wsPubAttributeVo.getProEleId() != null) {
                    att.setProEleId(BigInteger.valueOf(wsPubAttributeVo.getProEleId().intValue()));
                }
                if (wsPubAttributeVo.getWsPubRefId() != null) {
                    att.setWsPubRefId(BigInteger.valueOf(wsPubAttributeVo.getWsPubRefId().intValue()));
                }
                if (wsPubAttributeVo.getAttId() != null) {
                    att.setAttId(BigInteger.valueOf(wsPubAttributeVo.getAttId().intValue()));
                }
                att.setAttName(wsPubAttributeVo.getAttName());
                att.setWsAttType(wsPubAttributeVo.getWsAttType());
                att.setWsAttUk(wsPubAttributeVo.getWsAttUk());
                att.setMultivaluated(wsPubAttributeVo.getMultivaluated());
            }
        }
    }

    /**
     * Writes one MonProForm per monitoring form, copying ids and names when present and the
     * registration user, status and date.
     */
    private void addMonProForms(Collection monForms, MonProFormsDocument.MonProForms monForm) {
        Iterator it = monForms.iterator();
        while (it.hasNext()) {
            MonProFormVo monVo = (MonProFormVo)it.next();
            MonProFormDocument.MonProForm monProForm = monForm.addNewMonProForm();

            if (monVo.getFrmId() != null) {
                monProForm.setFrmId(BigInteger.valueOf(monVo.getFrmId().intValue()));
            }
            if (this.hasText(monVo.getFrmName())) {
                monProForm.setFrmName(monVo.getFrmName());
            }
            if (monVo.getProFrmOrder() != null) {
                monProForm.setProFrmOrder(BigInteger.valueOf(monVo.getProFrmOrder().intValue()));
            }
            if (monVo.getProId() != null) {
                monProForm.setProId(BigInteger.valueOf(monVo.getProId().intValue()));
            }
            if (monVo.getProVerId() != null) {
                monProForm.setProVerId(BigInteger.valueOf(monVo.getProVerId().intValue()));
            }
            if (this.hasText(monVo.getProName())) {
                monProForm.setProName(monVo.getProName());
            }
            if (monVo.getEnvId() != null) {
                monProForm.setEnvId(BigInteger.valueOf(monVo.getEnvId().intValue()));
            }

            monProForm.setRegUser(monVo.getRegUser());

            if (monVo.getRegStatus() != null) {
                monProForm.setRegStatus(BigInteger.valueOf(monVo.getRegStatus().intValue()));
            }

            // Calendar wraps the registration date because the schema date type takes a Calendar;
            // the date must not be null for setTime.
            Calendar regDate = Calendar.getInstance();
            regDate.setTime(monVo.getRegDate());
            monProForm.setRegDate(regDate);
        }
    }

    /**
     * Writes one ApiaProEvent per process event with its event, class, binding id and execution
     * order, then one BusClaParBinding per parameter binding of that event.
     */
    private void addProEvents(Collection proEvtBusClass, ApiaProEventsDocument.ApiaProEvents events) {
        Iterator it = proEvtBusClass.iterator();
        while (it.hasNext()) {
            ProEvtBusClassVo proEvtBusClassVo = (ProEvtBusClassVo)it.next();

            ApiaProEventDocument.ApiaProEvent event = events.addNewApiaProEvent();
            if (proEvtBusClassVo.getEvtId() != null) {
                event.setEvtId(BigInteger.valueOf(proEvtBusClassVo.getEvtId().intValue()));
            }
            if (this.hasText(proEvtBusClassVo.getEvtName())) {
                event.setEvtName(proEvtBusClassVo.getEvtName());
            }
            if (proEvtBusClassVo.getBusClaId() != null) {
                event.setBusClaId(BigInteger.valueOf(proEvtBusClassVo.getBusClaId().intValue()));
            }
            if (this.hasText(proEvtBusClassVo.getBusClaName())) {
                event.setBusClaName(proEvtBusClassVo.getBusClaName());
            }
            if (proEvtBusClassVo.getBusClaParBndId() != null) {
                event.setBusClaParBndId(BigInteger.valueOf(proEvtBusClassVo.getBusClaParBndId().intValue()));
            }
            if (proEvtBusClassVo.getProEvtBusClaExeOrder() != null) {
                event.setProEvtBusClaExecOrder(BigInteger.valueOf(proEvtBusClassVo.getProEvtBusClaExeOrder().intValue()));
            }

            // Lista de bindings
            Collection bindings = proEvtBusClassVo.getBindings();
            if (bindings != null && bindings.size() > 0) {
                BusClaParBindingsDocument.BusClaParBindings binds = event.addNewBusClaParBindings();

                Iterator itBinds = bindings.iterator();
                while (itBinds.hasNext()) {
                    BusClaParBindingDocument.BusClaParBinding bind = binds.addNewBusClaParBinding();
                    BusClaParBindingVo busClaParBindingVo = (BusClaParBindingVo)itBinds.next();

                    if (busClaParBindingVo.getBusClaParBndId() != null) {
                        bind.setBusClaParBndId(BigInteger.valueOf(busClaParBindingVo.getBusClaParBndId().intValue()));
                    }
                    if (this.hasText(busClaParBindingVo.getBusClaParBndType())) {
                        bind.setBusClaParBndType(busClaParBindingVo.getBusClaParBndType());
                    }
                    if (this.hasText(busClaParBindingVo.getBusClaParBndValue())) {
                        bind.setBusClaParBndValue(busClaParBindingVo.getBusClaParBndValue());
                    }

                    if (busClaParBindingVo.getBusClaParId() != null) {
                        bind.setBusClaParId(BigInteger.valueOf(busClaParBindingVo.getBusClaParId().intValue()));
                    }
                    if (this.hasText(busClaParBindingVo.getBusClaParName())) {
                        bind.setBusClaParName(busClaParBindingVo.getBusClaParName());
                    }
                    if (this.hasText(busClaParBindingVo.getBusClaParType())) {
                        bind.setBusClaParType(busClaParBindingVo.getBusClaParType());
                    }

                    if (busClaParBindingVo.getAttId() != null) {
                        bind.setAttId(BigInteger.valueOf(busClaParBindingVo.getAttId().intValue()));
                    }
                    if (this.hasText(busClaParBindingVo.getAttName())) {
                        bind.setAttName(busClaParBindingVo.getAttName());
                    }
                    if (this.hasText(busClaParBindingVo.getAttLabel())) {
                        bind.setAttLabel(busClaParBindingVo.getAttLabel());
                    }

                    // The binding value, rendered by getValueAsString, becomes the element text
                    // when it is not blank.
                    if (this.hasText(busClaParBindingVo.getValueAsString())) {
                        bind.setStringValue(busClaParBindingVo.getValueAsString());
                    }
                }
            }
        }
    }

    /**
     * Adds one extended data field for an attribute. Besides the standard id, name, type, length
     * and description it records whether the attribute belongs to the process (P) or the entity
     * (E), a one-letter vendor type (S, N or D), label, mask, regular expression, ids and
     * registration data. The attribute id must be non-null, as its text becomes the field id, and
     * the registration date must be non-null.
     */
    private void addApiaDataField(DataFieldsDocument.DataFields dataFields, AttributeVo at, boolean fromProcess) {
        DataFieldDocument.DataField dataField = dataFields.addNewDataField();

        // Nombre
        dataField.setId(at.getAttId().toString());
        if (this.hasText(at.getAttName())) {
            dataField.setName(at.getAttName());
        }

        // Indicar si el attributo es modificable
        dataField.setReadOnly(false);

        // APIA soporta sólo array de un elemento
        dataField.setIsArray1(false);

        // Indicar si el atributo es del proceso o de la entidad
        if (fromProcess) {
            // Atributo del proceso
            dataField.setAttributeType(DataFieldDocument.DataField.AttributeType.P);
        } else {
            // Atributo de la entidad
            dataField.setAttributeType(DataFieldDocument.DataField.AttributeType.E);
        }

        // Tipo APIA
        BasicTypeDocument.BasicType basicType = BasicTypeDocument.BasicType.Factory.newInstance();
        // Type mapping: string to STRING and S, numeric to FLOAT and N, date to DATETIME and D.
        // Any other type leaves both unset, so the BasicType is written without a type.
        if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_STRING)) {
            dataField.setApiaDataType(DataFieldDocument.DataField.ApiaDataType.S);
            basicType.setType(BasicTypeDocument.BasicType.Type.STRING);
        } else if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_NUMERIC)) {
            dataField.setApiaDataType(DataFieldDocument.DataField.ApiaDataType.N);
            basicType.setType(BasicTypeDocument.BasicType.Type.FLOAT);
        } else if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_DATE)) {
            dataField.setApiaDataType(DataFieldDocument.DataField.ApiaDataType.D);
            basicType.setType(BasicTypeDocument.BasicType.Type.DATETIME);
        }

        dataField.setLabel(at.getAttLabel());

        if (this.hasText(at.getAttMask())) {
            dataField.setMask(at.getAttMask());
        }

        if (this.hasText(at.getAttRegExp())) {
            dataField.setRegExp(at.getAttRegExp());
        }

        if (at.getPrjId() != null) {
            dataField.setPrjId(BigInteger.valueOf(at.getPrjId().intValue()));
        }
        if (at.getEnvId() != null) {
            dataField.setEnvId(BigInteger.valueOf(at.getEnvId().intValue()));
        }

        dataField.setRegUser(at.getRegUser());

        if (at.getRegStatus() != null) {
            dataField.setRegStatus(BigInteger.valueOf(at.getRegStatus().intValue()));
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(at.getRegDate());
        dataField.setRegDate(cal);

        // The BasicType built above is attached once its type is settled.
        dataField.addNewDataType().setBasicType(basicType);

        // Length is written as the text of the number; a null length omits the element.
        if (at.getAttLength() != null) {
            dataField.addNewLength().setStringValue(at.getAttLength().toString());
        }

        if (this.hasText(at.getAttDesc())) {
            dataField.addNewDescription().setStringValue(at.getAttDesc());
        }
    }

    /**
     * Standard counterpart of addApiaDataField: the same id, name, read-only flag, array flag,
     * type mapping, length and description, without the vendor attributes. An attribute whose type
     * is not string, numeric or date gets a BasicType with no type.
     */
    private void addXpdlDataField(org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields, AttributeVo at, boolean fromProcess) {
        org.wfmc.x2008.xpdl21.DataFieldDocument.DataField dataField = dataFields.addNewDataField();

        // Nombre
        dataField.setId(at.getAttId().toString());
        if (this.hasText(at.getAttName())) {
            dataField.setName(at.getAttName());
        }

        // Indicar si el attributo es modificable
        dataField.setReadOnly(false);

        // APIA soporta sólo array de un elemento
        dataField.setIsArray1(false);

        // Tipo XPDL
        BasicTypeDocument.BasicType basicType = BasicTypeDocument.BasicType.Factory.newInstance();
        if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_STRING)) {
            basicType.setType(BasicTypeDocument.BasicType.Type.STRING);
        } else if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_NUMERIC)) {
            basicType.setType(BasicTypeDocument.BasicType.Type.FLOAT);
        } else if (at.getAttType().equalsIgnoreCase(AttributeVo.TYPE_DATE)) {
            basicType.setType(BasicTypeDocument.BasicType.Type.DATETIME);
        }

        dataField.addNewDataType().setBasicType(basicType);

        if (at.getAttLength() != null) {
            dataField.addNewLength().setStringValue(at.getAttLength().toString());
        }

        if (this.hasText(at.getAttDesc())) {
            dataField.addNewDescription().setStringValue(at.getAttDesc());
        }
    }

    /**
     * Fills the standard data fields from the process attributes, then from the attributes of the
     * linked business entity loaded through CoreFacade. Only when neither source produced a field
     * are the data fields of the stored process matchedProType copied instead. For example, a
     * process with no attributes and no entity gets the stored fields; one with a single entity
     * attribute gets only that one.
     */
    private void addDataFields(ProcessType proc, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.ProcessType matchedProType) throws DogmaException {
        org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields = null;
        boolean hasFields = false;

        // Añadir los atributos del proceso
        Collection proAttCol = proDefVo.getProAttributes();
        // The DataFields element is created lazily, here or for the entity attributes, so a
        // process without attributes has none before the fallback decides.
        if (proAttCol != null && proAttCol.size() > 0) {
            // Nodo de atributos
            dataFields = proc.addNewDataFields();

            Iterator it = proAttCol.iterator();
            while (it.hasNext()) {
                AttributeVo at = (AttributeVo)it.next();
                // Null entries are skipped and do not count towards hasFields.
                if (at != null) {
                    hasFields = true;
                    addXpdlDataField(dataFields, at, true);
                }
            }
        }

        // Añadir los atributos de la entidad
        BusEntProcessVo bepVo = proDefVo.getEntityProcessVo();
        if (bepVo != null) {
            Integer entId = bepVo.getBusEntId();
            Integer entEnvId = bepVo.getEnvId();
            CoreFacade coreFacade = CoreFacade.getInstance();

            // Cargar los atributos de la entidad
            try {
                // The entity id and environment id of the process-entity link select the
                // attributes; a failure ends the export.
                Collection proEntityAtts = coreFacade.getBusEntityAttributes(entEnvId, entId);
                // Crear el nodo de atributos si no se ha creado
                if (proEntityAtts != null && proEntityAtts.size() > 0) {
                    if (dataFields == null) {
                        dataFields = proc.addNewDataFields();
                    }

                    Iterator it = proEntityAtts.iterator();
                    while (it.hasNext()) {
                        AttributeVo at = (AttributeVo)it.next();
                        if (at != null) {
                            hasFields = true;
                            addXpdlDataField(dataFields, at, false);
                        }
                    }
                }
            } catch (DogmaException e) {
                throw e;
            }
        }

        // Sin atributos: copiar los datos del proceso original
        if (!hasFields) {
            // Fallback: a stored process without DataFields yields no data fields at all.
            if (matchedProType.isSetDataFields()) {
                DataFieldDocument.DataField [] dataFieldArray = matchedProType.getDataFields().getDataFieldArray();
                // Each stored field is rebuilt in the standard type; id and data type are copied
                // unconditionally, the other parts only when set in the source.
                org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields newDataFields = proc.addNewDataFields();
                if (dataFieldArray != null) {
                    for (int i = 0; i < dataFieldArray.length; i++) {
                        DataFieldDocument.DataField origDataField = dataFieldArray[i];

                        org.wfmc.x2008.xpdl21.DataFieldDocument.DataField newDataField = newDataFields.addNewDataField();
                        newDataField.setDataType(origDataField.getDataType());
                        if (origDataField.isSetDescription()) {
                            newDataField.setDescription(origDataField.getDescription());
                        }
                        newDataField.setId(origDataField.getId());
                        if (origDataField.isSetName()) {
                            newDataField.setName(origDataField.getName());
                        }
                        if (origDataField.isSetInitialValue()) {
                            newDataField.setInitialValue(origDataField.getInitialValue());
                        }
                        if (origDataField.isSetReadOnly()) {
                            newDataField.setReadOnly(origDataField.getReadOnly());
                        }
                        if (origDataField.isSetLength()) {
                            newDataField.setLength(origDataField.getLength());
                        }
                        if (origDataField.isSetIsArray1()) {
                            newDataField.setIsArray1(origDataField.getIsArray1());
                        }
                        if (origDataField.isSetCorrelation()) {
                            newDataField.setCorrelation(origDataField.getCorrelation());
                        }
                    }
                }
            }
        }
    }

    /**
     * Extended counterpart of addDataFields: process attributes then entity attributes, both
     * through addApiaDataField, into a DataFields element the caller already created. There is no
     * fallback to stored fields.
     */
    private void addProcessDataFields(DataFieldsDocument.DataFields proDataFields, ProDefinitionVo proDefVo) throws DogmaException {
        // Añadir los atributos del proceso
        Collection proAttCol = proDefVo.getProAttributes();
        if (proAttCol != null && proAttCol.size() > 0) {
            Iterator it = proAttCol.iterator();
            while (it.hasNext()) {
                AttributeVo at = (AttributeVo)it.next();
                if (at != null) {
                    addApiaDataField(proDataFields, at, true);
                }
            }
        }

        // Añadir los atributos de la entidad
        BusEntProcessVo bepVo = proDefVo.getEntityProcessVo();
        if (bepVo != null) {
            Integer entId = bepVo.getBusEntId();
            Integer entEnvId = bepVo.getEnvId();
            CoreFacade coreFacade = CoreFacade.getInstance();

            // Cargar los atributos de la entidad
            try {
                // Loaded through CoreFacade for the entity id and environment id of the
                // process-entity link; a failure ends the export.
                Collection proEntityAtts = coreFacade.getBusEntityAttributes(entEnvId, entId);
                if (proEntityAtts != null && proEntityAtts.size() > 0) {
                    Iterator it = proEntityAtts.iterator();
                    while (it.hasNext()) {
                        AttributeVo at = (AttributeVo)it.next();
                        if (at != null) {
                            addApiaDataField(proDataFields, at, false);
                        }
                    }
                }
            } catch (DogmaException e) {
                throw e;
            }
        }
    }

    /**
     * The process header holds only the description, and only when it is not blank.
     */
    private void fillProcessHeader(ProcessHeaderDocument.ProcessHeader hdr, ProDefinitionVo proDefVo) {
        if (this.hasText(proDefVo.getProDesc())) {
            hdr.addNewDescription().setStringValue(proDefVo.getProDesc());
        }

    }

    /**
     * Indica si una cadena contiene contenido.
     *
     * @param str Cadena a evaluar.
     * @return true si la cadena no es vacía y false en otro caso.
     */
    private boolean hasText(String str) {
        // Whitespace-only strings count as empty: "  " gives false, " a " gives true. Used
        // throughout to skip optional text values.
        return (str != null && str.trim().length() > 0 ? true : false);
    }

    /**
     * Copies the definition's process attributes onto the extended process element. Most optional
     * values are written only when present or non-blank; name, type, action, the two boolean flags
     * and the registration user are set as they are, and the registration date must be non-null.
     */
    private void fillProcessAttributes(biz.lanrevik.x2009.apiaXPDL21.ProcessType proc, ProDefinitionVo proDefVo) {
        proc.setId(proDefVo.getProId().toString());
        if (this.hasText(proDefVo.getProName())) {
            proc.setName(proDefVo.getProName());
        }

        if (proDefVo.getProId() != null) {
            proc.setProId(BigInteger.valueOf(proDefVo.getProId().intValue()));
        }

        if (proDefVo.getProVerId() != null) {
            proc.setProVerId(BigInteger.valueOf(proDefVo.getProVerId().intValue()));
        }

        if (this.hasText(proDefVo.getProVerComment())) {
            proc.setProVerComment(proDefVo.getProVerComment());
        }

        proc.setProName(proDefVo.getProName());

        if (this.hasText(proDefVo.getProTitle())) {
            proc.setProTitle(proDefVo.getProTitle());
        }

        if (this.hasText(proDefVo.getProDesc())) {
            proc.setProDesc(proDefVo.getProDesc());
        }

        proc.setProType(proDefVo.getProType());
        proc.setProAction(proDefVo.getProAction());

        if (proDefVo.getProMaxDuration() != null) {
            proc.setProMaxDuration(BigInteger.valueOf(proDefVo.getProMaxDuration().intValue()));
        }

        if (proDefVo.getProAlertDuration() != null) {
            proc.setProAlertDuration(BigInteger.valueOf(proDefVo.getProAlertDuration().intValue()));
        }

        if (this.hasText(proDefVo.getProAlertType())) {
            proc.setProAlertType(proDefVo.getProAlertType());
        }

        if (proDefVo.getCycle() != null) {
            proc.setCycle(BigInteger.valueOf(proDefVo.getCycle()));
        }

        if (this.hasText(proDefVo.getProInstIdePreFix())) {
            proc.setProInstIdePreFix(proDefVo.getProInstIdePreFix());
        }

        if (proDefVo.getProInstIdeNum() != null) {
            proc.setProInstIdeNum(BigInteger.valueOf(proDefVo.getProInstIdeNum().intValue()));
        } else {
            // Valor por defecto cuando no hay numeración
            proc.setProInstIdeNum(BigInteger.valueOf(-1));
        }

        if (this.hasText(proDefVo.getProInstIdePosFix())) {
            proc.setProInstIdePosFix(proDefVo.getProInstIdePosFix());
        }

        if (this.hasText(proDefVo.getProIdePre())) {
            proc.setProIdePre(proDefVo.getProIdePre());
        }

        if (this.hasText(proDefVo.getProIdePreFix())) {
            proc.setProIdePreFix(proDefVo.getProIdePreFix());
        }

        if (this.hasText(proDefVo.getProIdeNum())) {
            proc.setProIdeNum(proDefVo.getProIdeNum());
        }

        if (this.hasText(proDefVo.getProIdePos())) {
            proc.setProIdePos(proDefVo.getProIdePos());
        }

        if (this.hasText(proDefVo.getProIdePosFix())) {
            proc.setProIdePosFix(proDefVo.getProIdePosFix());
        }

        if (this.hasText(proDefVo.getProExeTemplate())) {
            proc.setProExeTemplate(proDefVo.getProExeTemplate());
        }

        if (this.hasText(proDefVo.getProFlags())) {
            proc.setProFlags(proDefVo.getProFlags());
        }

        if (proDefVo.getProTemporary() != null) {
            proc.setProTemporary(BigInteger.valueOf(proDefVo.getProTemporary().intValue()));
        }

        if (proDefVo.getProGruReasign() != null) {
            proc.setProGroupReasign(BigInteger.valueOf(proDefVo.getProGruReasign().intValue()));
        }

        if (this.hasText(proDefVo.getCustomMsg())) {
            proc.setCustomMsg(proDefVo.getCustomMsg());
        }

        if (proDefVo.getClaTreId() != null) {
            proc.setClaTreeId(BigInteger.valueOf(proDefVo.getClaTreId().intValue()));
        }

        if (proDefVo.getCalendarId() != null) {
            proc.setCalendarId(BigInteger.valueOf(proDefVo.getCalendarId().intValue()));
        }

        if (this.hasText(proDefVo.getImgPath())) {
            proc.setImgPath(proDefVo.getImgPath());
        }

        if (this.hasText(proDefVo.getProFrontImage())) {
            proc.setProFrontImage(proDefVo.getProFrontImage());
        }

        if (this.hasText(proDefVo.getProHeaderImage())) {
            proc.setProHeaderImage(proDefVo.getProHeaderImage());
        }

        proc.setDateBindsOk(proDefVo.isDateBindsOk());
        proc.setHasInstance(proDefVo.getHasInstance());

        if (proDefVo.getQryId() != null) {
            proc.setQryId(BigInteger.valueOf(proDefVo.getQryId().intValue()));
        }
        if (proDefVo.getPrjId() != null) {
            proc.setPrjId(BigInteger.valueOf(proDefVo.getPrjId().intValue()));
        }
        if (proDefVo.getEnvId() != null) {
            proc.setEnvId(BigInteger.valueOf(proDefVo.getEnvId().intValue()));
        }

        proc.setRegUser(proDefVo.getRegUser());

        if (proDefVo.getRegStatus() != null) {
            proc.setRegStatus(BigInteger.valueOf(proDefVo.getRegStatus().intValue()));
        }

        // Establecer la fecha
        Calendar cal = Calendar.getInstance();
        cal.setTime(proDefVo.getRegDate());
        proc.setRegDate(cal);
    }

    /**
     * Builds standard transitions from the definition's dependencies. Each gets the dependency
     * name, source and target element ids and, when the dependency has a condition, that
     * expression; then each stored transition with the same from and to contributes its id, its
     * assignments, and its condition if the dependency had none. A connector with start and end
     * points is added when both elements' design XML yields coordinates. The stored process must
     * have Transitions.
     */
    private void addTransitions(TransitionsDocument.Transitions transitions, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.ProcessType matchedProType) throws DogmaException {
        // Generar las transiciones a partir de las dependencias
        Collection dependencies = proDefVo.getEleDependencies();
        Iterator depIt = dependencies.iterator();

        while (depIt.hasNext()) {
            ProEleDependencyVo dependency = (ProEleDependencyVo)depIt.next();

            TransitionDocument.Transition transition = transitions.addNewTransition();

            // Datos generales de la transición
            String name = dependency.getProEleDepName();
            // Element ids rendered as text so they can be compared with the From and To of the
            // stored transitions.
            String from = dependency.getProEleIdFrom().toString();
            String to = dependency.getProEleIdTo().toString();

            // Agregar atributos
            transition.setName(name);
            transition.setFrom(from);
            transition.setTo(to);

            // The dependency's own condition takes precedence; the stored condition is used only
            // when this is null.
            if (dependency.getProEleDepEvalCond() != null) {
                // Agregar condición
                ConditionDocument.Condition condition = transition.addNewCondition();
                condition.setType(ConditionDocument.Condition.Type.CONDITION);
                // Agregar la expresión
                condition.addNewExpression().set(XmlString.Factory.newValue(dependency.getProEleDepEvalCond()));
            }

            // Componer las asignaciones
            biz.lanrevik.x2009.apiaXPDL21.TransitionDocument.Transition [] transArray = matchedProType.getTransitions().getTransitionArray();
            for (int i = 0; i < transArray.length; i++) {
                biz.lanrevik.x2009.apiaXPDL21.TransitionDocument.Transition transitionToConvert = transArray[i];
                // Exact, case-sensitive match on both ends, unlike the case-insensitive activity
                // and process lookups.
                if (transitionToConvert.getFrom().equals(from) && transitionToConvert.getTo().equals(to)) {
                    if (transitionToConvert.isSetAssignments()) {
                        // Copiar las asignaciones de la transición
                        AssignmentsDocument.Assignments assignments = transitionToConvert.getAssignments();
                        // Stored assignments are rebuilt in standard types by
                        // copyConvertedAssignments.
                        copyConvertedAssignments(transition.addNewAssignments(), assignments);
                    }

                    // Agregar la condición original si no hay una
                    if (dependency.getProEleDepEvalCond() == null) {
                        if (transitionToConvert.isSetCondition()) {
                            transition.setCondition(transitionToConvert.getCondition());
                        }
                    }

                    // Id
                    transition.setId(transitionToConvert.getId());
                }
            }

            // Obtener las actividades conectadas
            ProElementVo fromElement = this.findElementById(proDefVo, dependency.getProEleIdFrom().toString());
            // Both ends are looked up among the definition's elements; each must be found for its
            // design XML to be read below.
            ProElementVo toElement = this.findElementById(proDefVo, dependency.getProEleIdTo().toString());

            // Coordenadas de las actividades
            String fromDesignXml = fromElement.getProEleDesignXml();
            String toDesignXml = toElement.getProEleDesignXml();
            // Null when either design XML lacks an x or y value; the transition then gets no
            // graphics.
            GraphicsInfo graphInfo = this.parseConnectorGraphics(fromDesignXml, toDesignXml);

            // Agregar la información gráfica
            if (graphInfo != null) {
                ConnectorGraphicsInfoDocument.ConnectorGraphicsInfo info = transition.addNewConnectorGraphicsInfos().addNewConnectorGraphicsInfo();
                // Page is fixed at 1 and ToolId at VAL_TOOL, as for activity graphics.
                info.setPage("1");
                info.setToolId(ExportXPDL.VAL_TOOL);

                // Punto de inicio
                if (graphInfo.getXi() != -1 && graphInfo.getYi() != -1) {
                    // The start point is the source element's x and y, the end point the target's.
                    CoordinatesDocument.Coordinates coords = info.addNewCoordinates();
                    coords.setXCoordinate(graphInfo.getXi());
                    coords.setYCoordinate(graphInfo.getYi());
                }

                // Punto final
                if (graphInfo.getXf() != -1 && graphInfo.getYf() != -1) {
                    CoordinatesDocument.Coordinates coords = info.addNewCoordinates();
                    coords.setXCoordinate(graphInfo.getXf());
                    coords.setYCoordinate(graphInfo.getYf());
                }
            }
        }
    }

    private String findDependencyId(ArrayList connInfoLi, String from, String to, String toFind) {
        if (connInfoLi != null && connInfoLi.size() > 0) {
            for (int i = 0; i < connInfoLi.size(); i++) {
                Dependency toCheck = (Dependency)connInfoLi.get(i);
                if (toCheck != null && toCheck.getFrom().equals(from) && toCheck.getTo().equals(to)) {
                    return toCheck.getDepId();
                }
            }
        }
        return null;
    }

    /**
     * Reads the first x="..." and y="..." values from each design XML by plain string search, not
     * by XML parsing. Returns null when any of the four values is missing or equals -1, and throws
     * DogmaException when a found value is not a number. For a source of <n x="10" y="20"/> and a
     * target of <n x="110" y="20"/> it gives start (10, 20) and end (110, 20).
     */
    private GraphicsInfo parseConnectorGraphics(String fromDesignXml, String toDesignXml) throws DogmaException {
        // Index + 3 skips the three characters y=" so the substring starts at the value; the end
        // is the next double quote.
        int fiYIndex = fromDesignXml.indexOf("y=\"");
        int fiYEndIndex = -1;
        if (fiYIndex != -1) {
            fiYEndIndex = fromDesignXml.indexOf("\"", fiYIndex + 3);
        }

        int fiXIndex = fromDesignXml.indexOf("x=\"");
        int fiXEndIndex = -1;
        if (fiXIndex != -1) {
            fiXEndIndex = fromDesignXml.indexOf("\"", fiXIndex + 3);
        }

        int seYIndex = toDesignXml.indexOf("y=\"");
        int seYEndIndex = -1;
        if (seYIndex != -1) {
            seYEndIndex = toDesignXml.indexOf("\"", seYIndex + 3);
        }

        int seXIndex = toDesignXml.indexOf("x=\"");
        int seXEndIndex = -1;
        if (seXIndex != -1) {
            seXEndIndex = toDesignXml.indexOf("\"", seXIndex + 3);
        }

        // All eight indexes must be found before any parsing happens.
        if (fiYIndex == -1 || fiYEndIndex == -1 || fiXIndex == -1 || fiXEndIndex == -1 || seYIndex == -1 || seYEndIndex == -1 || seXIndex == -1 || seXEndIndex == -1) {
            return null;
        }

        double xi = -1;
        double yi = -1;
        double xf = -1;
        double yf = -1;

        try {
            // Values are parsed as doubles, so 12.5 is kept as is, while an empty value between
            // the quotes throws NumberFormatException.
            xi = Double.parseDouble(fromDesignXml.substring(fiXIndex + 3, fiXEndIndex));
            yi = Double.parseDouble(fromDesignXml.substring(fiYIndex + 3, fiYEndIndex));

            xf  = Double.parseDouble(toDesignXml.substring(seXIndex + 3, seXEndIndex));
            yf = Double.parseDouble(toDesignXml.substring(seYIndex + 3, seYEndIndex));
        } catch (NumberFormatException e) {
            System.out.println("Error al parsear coordenadas de la actividad.");
            throw new DogmaException("Error al parsear coordenadas de la actividad.");
        }

        // -1 doubles as the missing marker, so a real coordinate of -1 also yields null.
        if (xi == -1 || yi == -1|| xf == -1 || yf == -1) {
            return null;
        }

        GraphicsInfo graphInfo = new GraphicsInfo();
        graphInfo.setXi(xi);
        graphInfo.setYi(yi);
        graphInfo.setXf(xf);
        graphInfo.setYf(yf);

        return graphInfo;
    }

    private String flattenExpression(String srcExpression) {
        String flattenedExp = "";
        String [] terms = srcExpression.split("(\" \")|((\\s)*>=(\\s)*)|((\\s)*<=(\\s)*)|((\\s)*!=(\\s)*)|((\\s)*<>(\\s)*)|((\\s)*>(\\s)*)|((\\s)*<(\\s)*)|((\\s)*=(\\s)*)|(\\s\\*\\s)|(\\s\\+\\s)|(\\s\\-\\s)|(\\s/\\s)");

        if (terms == null || terms.length <= 0) {
            return flattenedExp;
        }

        // Indicar el ultimo caracter de separación analizado
        int endOfLastTermIndex = 0;

        for (int i = 0; i < terms.length; i++) {
            // Quitar los delimitadores de atributos, corchetes y comillas
            if ((terms[i].startsWith("ent_att('") || terms[i].startsWith("pro_att('")) && terms[i].endsWith("')")) {
                // Es un atributo de proceso o entidad, quitar los delimitadores
                int beginningAtt = terms[i].indexOf("'");
                int endAtt = -1;
                if (beginningAtt != -1) {
                    endAtt = terms[i].indexOf("'", beginningAtt + 1);
                }
                if (beginningAtt != -1 && endAtt != -1) {
                    flattenedExp += terms[i].substring(beginningAtt + 1, endAtt) + " ";
                }
            } else if (terms[i].startsWith("[") && terms[i].endsWith("]")) {
                flattenedExp += terms[i].substring(1, terms[i].length() - 1) + " ";
            } else if (terms[i].startsWith("'") && terms[i].endsWith("'")) {
                flattenedExp += terms[i].substring(1, terms[i].length() - 1) + " ";
            } else {
                flattenedExp += terms[i] + " ";
            }

            if (i + 1 < terms.length) {
                // Extraer el separador entre términos
                String termSep = srcExpression.substring(endOfLastTermIndex + terms[i].length(), srcExpression.indexOf(terms[i + 1], endOfLastTermIndex + 1));
                flattenedExp += termSep + " ";
                endOfLastTermIndex += (terms[i].length() + termSep.length());
            }
        }

        return flattenedExp.trim();
    }

    private void addXpdlTransitions(biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument.Transitions transitions, ProDefinitionVo proDefVo) throws DogmaException {
    }

    /**
     * Linear search of the definition's elements by id text, ignoring case; returns null when no
     * element matches or the definition has none.
     */
    private ProElementVo findElementById(ProDefinitionVo proDefVo, String id) {
        // Recuperar las actividades
        Collection activityCol = proDefVo.getElements();
        if (activityCol != null && activityCol.size() > 0) {
            Iterator actIt = activityCol.iterator();
            while (actIt.hasNext()) {
                ProElementVo element = (ProElementVo)actIt.next();
                if (id.equalsIgnoreCase(element.getProEleId().toString())) {
                    return element;
                }
            }
        }
        return null;
    }

    private void copyPartnerLinks(PartnerLinksDocument.PartnerLinks partnerLinks, PartnerLinksDocument.PartnerLinks orPartnerLinks) {
        PartnerLinkDocument.PartnerLink [] partnerLinkArray = orPartnerLinks.getPartnerLinkArray();
        if (partnerLinkArray != null && partnerLinkArray.length > 0) {
            partnerLinks.setPartnerLinkArray(partnerLinkArray);
        }

    }

    /**
     * Rebuilds the stored restrictions in standard types only when there is at least one;
     * otherwise the TransitionRestrictions element the caller added stays empty.
     */
    private void copyTransitionRestrictions(org.wfmc.x2008.xpdl21.TransitionRestrictionsDocument.TransitionRestrictions transitionRestrictions, biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionsDocument.TransitionRestrictions orTransitionRestrictions) {
        TransitionRestrictionDocument.TransitionRestriction [] transRestrictions = orTransitionRestrictions.getTransitionRestrictionArray();
        if (transRestrictions != null && transRestrictions.length > 0) {
            transitionRestrictions.setTransitionRestrictionArray(this.convertTransitionRestrictions(transRestrictions));
        }
    }

    /**
     * Same pattern for assignments: the caller's Assignments element stays empty when the source
     * has none.
     */
    private void copyConvertedAssignments(org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignments, biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument.Assignments orAssignments) {
        AssignmentDocument.Assignment [] assignmentArray = orAssignments.getAssignmentArray();
        if (assignmentArray != null && assignmentArray.length > 0) {
            assignments.setAssignmentArray(this.convertAssignments(orAssignments));
        }
    }

    private void copyAssignmentArray(AssignmentsDocument.Assignments assignments, AssignmentsDocument.Assignments orAssignments) {
        AssignmentDocument.Assignment [] assignmentArray = orAssignments.getAssignmentArray();
        if (assignmentArray != null && assignmentArray.length > 0) {
            assignments.setAssignmentArray(assignmentArray);
        }
    }

    private void copyActivitySets(ActivitySetsDocument.ActivitySets activitySets, ActivitySetsDocument.ActivitySets orActivitySets) throws DogmaException {
        ActivitySetDocument.ActivitySet [] activitySetArray = orActivitySets.getActivitySetArray();
        if (activitySetArray != null && activitySetArray.length > 0) {
            activitySets.setActivitySetArray(activitySetArray);
        }
    }

    private void addActivitySets(org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets toActivitySets, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.ProcessType matchedProType) throws DogmaException {
    }

    private void addBlockActivity(ActivityDocument.Activity newActivity, BlockActivityDocument.BlockActivity blockActivity) {
        if (blockActivity != null) {
            newActivity.setBlockActivity(blockActivity);
        }
    }

    /**
     * Converts each stored restriction: Join is set directly, Split is rebuilt field by field with
     * its enums carried over by literal string and its transition refs copied by name and id.
     * Restrictions are created in a detached container and returned as an array for
     * setTransitionRestrictionArray.
     */
    private org.wfmc.x2008.xpdl21.TransitionRestrictionDocument.TransitionRestriction[] convertTransitionRestrictions(TransitionRestrictionDocument.TransitionRestriction [] orTransitionRestrictions) {
        TransitionRestrictionsDocument.TransitionRestrictions restrictions = TransitionRestrictionsDocument.TransitionRestrictions.Factory.newInstance();

        for (int i = 0; i < orTransitionRestrictions.length; i++) {
            TransitionRestrictionDocument.TransitionRestriction orRestriction = orTransitionRestrictions[i];
            org.wfmc.x2008.xpdl21.TransitionRestrictionDocument.TransitionRestriction restriction = restrictions.addNewTransitionRestriction();

            // Join is set from the stored object directly, without the literal-string conversion
            // the Split enums need.
            if (orRestriction.isSetJoin()) {
                restriction.setJoin(orRestriction.getJoin());
            }
            if (orRestriction.isSetSplit()) {
                SplitDocument.Split split = orRestriction.getSplit();
                org.wfmc.x2008.xpdl21.SplitDocument.Split newSplit = restriction.addNewSplit();
                if (split.isSetExclusiveType()) {
                    newSplit.setExclusiveType(org.wfmc.x2008.xpdl21.SplitDocument.Split.ExclusiveType.Enum.forString(split.getExclusiveType().toString()));
                }
                if (split.isSetOutgoingCondition()) {
                    newSplit.setOutgoingCondition(split.getOutgoingCondition());
                }
                if (split.isSetType()) {
                    newSplit.setType(org.wfmc.x2008.xpdl21.SplitDocument.Split.Type.Enum.forString(split.getType().toString()));
                }
                // A TransitionRefs element is added whenever the source has one, even if it holds
                // no refs.
                if (split.isSetTransitionRefs()) {
                    TransitionRefDocument.TransitionRef [] refs = split.getTransitionRefs().getTransitionRefArray();
                    TransitionRefsDocument.TransitionRefs newRefs = newSplit.addNewTransitionRefs();
                    if (refs != null && refs.length > 0) {
                        for (int j = 0; j < refs.length; j++) {
                            TransitionRefDocument.TransitionRef ref = refs[j];
                            org.wfmc.x2008.xpdl21.TransitionRefDocument.TransitionRef newRef = newRefs.addNewTransitionRef();
                            if (ref.isSetName()) {
                                newRef.setName(ref.getName());
                            }
                            if (ref.getId() != null) {
                                newRef.setId(ref.getId());
                            }
                        }
                    }
                }
            }
        }
        return restrictions.getTransitionRestrictionArray();
    }

    /**
     * Converts stored assignments into standard ones: the assign time by literal string,
     * expression and target as they are. Callers pass the Assignments of a stored activity or
     * transition after checking it is set.
     */
    private org.wfmc.x2008.xpdl21.AssignmentDocument.Assignment[] convertAssignments(AssignmentsDocument.Assignments orAssignments) {
        org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignments = null;

        if (orAssignments != null) {
            assignments = org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments.Factory.newInstance();
            AssignmentDocument.Assignment [] or = orAssignments.getAssignmentArray();

            if (or != null) {
                // Agregar las asignaciones
                for (int i = 0; i < or.length; i++) {
                    AssignmentDocument.Assignment orAssignment = or[i];
                    org.wfmc.x2008.xpdl21.AssignmentDocument.Assignment assignment = assignments.addNewAssignment();

                    // AssignTime is optional; expression and target are copied whenever their
                    // getter returns a value.
                    if (orAssignment.isSetAssignTime()) {
                        assignment.setAssignTime(org.wfmc.x2008.xpdl21.AssignmentDocument.Assignment.AssignTime.Enum.forString(orAssignment.getAssignTime().toString()));
                    }
                    if (orAssignment.getExpression() != null) {
                        assignment.setExpression(orAssignment.getExpression());
                    }
                    if (orAssignment.getTarget() != null) {
                        assignment.setTarget(orAssignment.getTarget());
                    }
                }
            }
        }
        return assignments.getAssignmentArray();
    }

    /**
     * Adds one standard activity per element of the definition and returns the subprocess
     * definitions loaded for subflow elements. For each element it finds the stored activity with
     * the same id, picks a builder by the element's flags, copies restrictions, assignments and
     * loop from the stored activity, and adds node graphics parsed from the element's design XML.
     */
    private ArrayList<ProDefinitionVo> addActivities(ActivitiesDocument.Activities activities, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.ProcessType matchedProType) throws DogmaException {
        ArrayList subProcesses = new ArrayList();

        // Recuperar las actividades
        Collection activityCol = proDefVo.getElements();
        // A null element collection gives an empty result list; addExistingProcess calls this only
        // when there are elements.
        if (activityCol != null) {
            Iterator actIt = activityCol.iterator();
            while (actIt.hasNext()) {
                // The activity is added before its kind is known, so each element produces an
                // activity with at least an id and a graphics info, even one that matches no kind
                // below.
                org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity = activities.addNewActivity();
                ProElementVo element = (ProElementVo)actIt.next();
                // The element id becomes the activity id, which the generated transitions use as
                // From and To.
                activity.setId(element.getProEleId().toString());

                // Obtener la actividad para la conversión
                ActivityDocument.Activity matchedActivity = null;

                // Buscar la actividad
                if (matchedProType.isSetActivities()) {
                    ActivityDocument.Activity [] activityArray = matchedProType.getActivities().getActivityArray();

                    if (activityArray != null) {
                        for (int i = 0; i < activityArray.length; i++) {
                            ActivityDocument.Activity toCheck = activityArray[i];
                            // No break: when several stored activities share the id, ignoring
                            // case, the last one is used.
                            if (toCheck.getId().equalsIgnoreCase(element.getProEleId().toString())) {
                                matchedActivity = toCheck;
                            }
                        }
                    }
                }

                // First match wins: start flag 1, end flag 1, any operator id (gateway), task id 1
                // (intermediate event), any other task id (task), a process reference (subflow).
                // An element with a start flag and a task id becomes a start event only.
                if (element.getProEleStart() != null && element.getProEleStart().intValue() == 1) {
                    // Actividad de inicio
                    addStartActivity(activity, proDefVo, element, matchedActivity);
                } else if (element.getProEleEnd() != null && element.getProEleEnd().intValue() == 1) {
                    // Actividad de fin
                    addEndActivity(activity, proDefVo, element, matchedActivity);
                } else if (element.getOpeId() != null) {
                    // Activity Gateway
                    addGatewayActivity(activity, proDefVo, element);
                } else if (element.getTskId() != null && element.getTskId().intValue() == 1) {
                    // Activity Intermedios
                    addIntermediateActivity(activity, proDefVo, element, matchedActivity);
                } else if (element.getTskId() != null) {
                    // Activity Task
                    addTaskActivity(activity, proDefVo, element, matchedActivity);
                } else if (element.getProEleProId() != null) {
                    // Activity Subflow
                    ProDefinitionVo subProcess = addSubflowActivity(activity, proDefVo, element);
                    // Only subflows contribute to the result; each entry is the loaded definition
                    // of the called process.
                    subProcesses.add(subProcess);
                }

                // Agregar entradas opcionales

                // Incluir las restricciones de transición de la actividad
                if (matchedActivity != null && matchedActivity.isSetTransitionRestrictions()) {
                    // Restrictions, assignments and loop exist only on the stored activity, so
                    // elements with no stored match get none.
                    org.wfmc.x2008.xpdl21.TransitionRestrictionsDocument.TransitionRestrictions transitionRestrictions = activity.addNewTransitionRestrictions();

                    // Copiar las restricciones originales
                    biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionsDocument.TransitionRestrictions toConvertTransitionRestrictions = matchedActivity.getTransitionRestrictions();
                    this.copyTransitionRestrictions(transitionRestrictions, toConvertTransitionRestrictions);
                }

                // Incluir asignaciones de la actividad
                if (matchedActivity != null && matchedActivity.isSetAssignments()) {
                    // Root element
                    org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignments = activity.addNewAssignments();

                    // Copiar las asignaciones
                    AssignmentsDocument.Assignments assignments2 = matchedActivity.getAssignments();
                    this.copyConvertedAssignments(assignments, assignments2);
                }

                if (matchedActivity != null && matchedActivity.isSetLoop()) {
                    // Nodo de loop
                    LoopDocument.Loop toLoop = activity.addNewLoop();

                    // Copiar el loop original
                    biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop orLoop = matchedActivity.getLoop();
                    this.copyLoop(toLoop, orLoop);
                }

                // Coordenadas de la actividad
                String designXml = element.getProEleDesignXml();

                // Agregar la información gráfica
                NodeGraphicsInfoDocument.NodeGraphicsInfo info = activity.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo();
                // Page is fixed at 1 and ToolId at VAL_TOOL for each activity added here.
                info.setPage("1");
                info.setToolId(ExportXPDL.VAL_TOOL);

                // Graphics info
                GraphicsInfo graphInfo = this.parseNodeGraphics(designXml);

                // A part left at -1 was not read from the design XML and is skipped here.
                if (graphInfo != null) {
                    if (graphInfo.getWidth() != -1) {
                        info.setWidth(graphInfo.getWidth());
                    }
                    if (graphInfo.getHeight() != -1) {
                        info.setHeight(graphInfo.getHeight());
                    }
                    // Coordinates are written only when both x and y are known; width and height
                    // are checked one by one.
                    if (graphInfo.getX() != -1 && graphInfo.getY() != -1) {
                        CoordinatesDocument.Coordinates coords = info.addNewCoordinates();
                        coords.setXCoordinate(graphInfo.getX());
                        coords.setYCoordinate(graphInfo.getY());
                    }
                }
            }
        }
        return subProcesses;
    }

    /**
     * Start elements are named START and get a start event copied from the stored activity's start
     * event, or a None trigger with OTHER implementation when there is no stored one.
     */
    private void addStartActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element, ActivityDocument.Activity matchedActivity) {
        newActivity.setName("START");

        // Evento de inicio
        StartEventDocument.StartEvent startEvent = newActivity.addNewEvent().addNewStartEvent();

        if (matchedActivity != null && matchedActivity.isSetEvent() && matchedActivity.getEvent().isSetStartEvent()) {
            biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent startEventConv = matchedActivity.getEvent().getStartEvent();
            // Copiar el evento
            this.copyStartEvent(startEvent, startEventConv);
        } else {
            // Incluir un evento del tipo None
            startEvent.setTrigger(StartEventDocument.StartEvent.Trigger.NONE);
            startEvent.setImplementation(StartEventDocument.StartEvent.Implementation.OTHER);
        }
    }

    /**
     * Copies implementation, trigger and the trigger's detail element from the stored start event.
     * Only the detail that matches the trigger literal is copied: for trigger Timer with a
     * TriggerTimer it converts the timer, while a TriggerResultMessage on the same event is
     * ignored. Triggers without a branch here get no detail.
     */
    private void copyStartEvent(org.wfmc.x2008.xpdl21.StartEventDocument.StartEvent origStartEvent, biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent startEventConv) {
        // Implementation
        if (this.hasImplementation(startEventConv.toString())) {
            // The implementation is carried over only when the serialized source event contains an
            // Implementation attribute; otherwise OTHER is set.
            origStartEvent.setImplementation(org.wfmc.x2008.xpdl21.StartEventDocument.StartEvent.Implementation.Enum.forString(startEventConv.getImplementation().toString()));
        } else {
            origStartEvent.setImplementation(org.wfmc.x2008.xpdl21.StartEventDocument.StartEvent.Implementation.OTHER);
        }
        // The trigger must be set on the stored event, as its literal is read without a null
        // check.
        biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Trigger.Enum trigger = startEventConv.getTrigger();
        // Trigger
        origStartEvent.setTrigger(org.wfmc.x2008.xpdl21.StartEventDocument.StartEvent.Trigger.Enum.forString(trigger.toString()));

        // Información extendida del activador
        if (trigger.toString().equalsIgnoreCase("Message") && startEventConv.isSetTriggerResultMessage()) {
            // Message and Timer details are rebuilt through converters; Conditional and Signal
            // details are set from the stored object directly.
            origStartEvent.setTriggerResultMessage(this.convertTriggerResultMessage(startEventConv.getTriggerResultMessage()));
        } else if (trigger.toString().equalsIgnoreCase("Timer") && startEventConv.isSetTriggerTimer()) {
            origStartEvent.setTriggerTimer(this.convertTriggerTimer(startEventConv.getTriggerTimer()));
        } else if (trigger.toString().equalsIgnoreCase("Conditional") && startEventConv.isSetTriggerConditional()) {
            origStartEvent.setTriggerConditional(startEventConv.getTriggerConditional());
        } else if (trigger.toString().equalsIgnoreCase("Signal") && startEventConv.isSetTriggerResultSignal()) {
            origStartEvent.setTriggerResultSignal(startEventConv.getTriggerResultSignal());
        } else if (trigger.toString().equalsIgnoreCase("Multiple") && startEventConv.isSetTriggerMultiple()) {
            origStartEvent.setTriggerMultiple(this.convertTriggerMultiple(startEventConv.getTriggerMultiple()));
        }
    }

    /**
     * Checks the serialized XML text of an element for the Implementation attribute, so presence
     * is judged from the written text rather than from the getter's result.
     */
    private boolean hasImplementation(String origEvent) {
        boolean hasImplementation = false;
        if (origEvent.contains("Implementation=\"")) {
            hasImplementation = true;
        }
        return hasImplementation;
    }

    /**
     * End-event counterpart of copyStartEvent: implementation, result, and the one detail element
     * matching the result literal. Message and Multiple details go through converters; Signal,
     * Error and Compensation are set directly.
     */
    private void copyEndEvent(org.wfmc.x2008.xpdl21.EndEventDocument.EndEvent origEndEvent, biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent endEvent) {
        // Implementation
        if (this.hasImplementation(endEvent.toString())) {
            origEndEvent.setImplementation(org.wfmc.x2008.xpdl21.EndEventDocument.EndEvent.Implementation.Enum.forString(endEvent.getImplementation().toString()));
        } else {
            origEndEvent.setImplementation(org.wfmc.x2008.xpdl21.EndEventDocument.EndEvent.Implementation.OTHER);
        }

        // The result must be set on the stored end event; its literal drives both the conversion
        // and the detail branch.
        biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Result.Enum result = endEvent.getResult();
        // Result
        origEndEvent.setResult(org.wfmc.x2008.xpdl21.EndEventDocument.EndEvent.Result.Enum.forString(result.toString()));

        // Información extendida del resultado
        if (endEvent.isSetTriggerResultMessage() && result.toString().equalsIgnoreCase("Message")) {
            origEndEvent.setTriggerResultMessage(this.convertTriggerResultMessage(endEvent.getTriggerResultMessage()));
        } else if (endEvent.isSetTriggerResultSignal() && result.toString().equalsIgnoreCase("Signal")) {
            origEndEvent.setTriggerResultSignal(endEvent.getTriggerResultSignal());
        } else if (endEvent.isSetResultError() && result.toString().equalsIgnoreCase("Error")) {
            origEndEvent.setResultError(endEvent.getResultError());
        } else if (endEvent.isSetTriggerResultCompensation() && result.toString().equalsIgnoreCase("Compensation")) {
            origEndEvent.setTriggerResultCompensation(endEvent.getTriggerResultCompensation());
        } else if (endEvent.isSetResultMultiple() && result.toString().equalsIgnoreCase("Multiple")) {
            origEndEvent.setResultMultiple(this.convertResultMultiple(endEvent.getResultMultiple()));
        }
    }

    /**
     * Copies a timer definition: TimeCycle is preferred over TimeCycle2 and TimeDate over
     * TimeDate2, so at most one of each pair is kept.
     */
    private TriggerTimerDocument.TriggerTimer convertTriggerTimer(biz.lanrevik.x2009.apiaXPDL21.TriggerTimerDocument.TriggerTimer orTriggerTimer) {
        TriggerTimerDocument.TriggerTimer triggerTimer = TriggerTimerDocument.TriggerTimer.Factory.newInstance();

        if (orTriggerTimer.isSetTimeCycle()) {
            triggerTimer.setTimeCycle(orTriggerTimer.getTimeCycle());
        } else if (orTriggerTimer.isSetTimeCycle2()) {
            triggerTimer.setTimeCycle2(orTriggerTimer.getTimeCycle2());
        }
        if (orTriggerTimer.isSetTimeDate()) {
            triggerTimer.setTimeDate(orTriggerTimer.getTimeDate());
        } else if (orTriggerTimer.isSetTimeDate2()) {
            triggerTimer.setTimeDate2(orTriggerTimer.getTimeDate2());
        }
        return triggerTimer;
    }

    /**
     * Rebuilds a message trigger: catch/throw by literal string, message and web service operation
     * as they are; the stored catch/throw must be set.
     */
    private TriggerResultMessageDocument.TriggerResultMessage convertTriggerResultMessage(biz.lanrevik.x2009.apiaXPDL21.TriggerResultMessageDocument.TriggerResultMessage orTriggerResultMessage) {
        TriggerResultMessageDocument.TriggerResultMessage triggerResultMessage = TriggerResultMessageDocument.TriggerResultMessage.Factory.newInstance();

        triggerResultMessage.setCatchThrow(TriggerResultMessageDocument.TriggerResultMessage.CatchThrow.Enum.forString(orTriggerResultMessage.getCatchThrow().toString()));
        triggerResultMessage.setMessage(orTriggerResultMessage.getMessage());
        triggerResultMessage.setWebServiceOperation(orTriggerResultMessage.getWebServiceOperation());

        return triggerResultMessage;
    }

    /**
     * Multiple results keep only their message part; other parts of the stored element are not
     * carried over.
     */
    private ResultMultipleDocument.ResultMultiple convertResultMultiple(biz.lanrevik.x2009.apiaXPDL21.ResultMultipleDocument.ResultMultiple orResultMultiple) {
        ResultMultipleDocument.ResultMultiple resultMultiple = ResultMultipleDocument.ResultMultiple.Factory.newInstance();

        if (orResultMultiple.isSetTriggerResultMessage()) {
            resultMultiple.setTriggerResultMessage(this.convertTriggerResultMessage(orResultMultiple.getTriggerResultMessage()));
        }
        return resultMultiple;
    }

    /**
     * A multiple trigger keeps one part: the timer if set, otherwise the message.
     */
    private TriggerMultipleDocument.TriggerMultiple convertTriggerMultiple(biz.lanrevik.x2009.apiaXPDL21.TriggerMultipleDocument.TriggerMultiple orTriggerMultiple) {
        TriggerMultipleDocument.TriggerMultiple triggerMultiple = TriggerMultipleDocument.TriggerMultiple.Factory.newInstance();

        if (orTriggerMultiple.isSetTriggerTimer()) {
            triggerMultiple.setTriggerTimer(this.convertTriggerTimer(orTriggerMultiple.getTriggerTimer()));
        } else if (orTriggerMultiple.isSetTriggerResultMessage()) {
            triggerMultiple.setTriggerResultMessage(this.convertTriggerResultMessage(orTriggerMultiple.getTriggerResultMessage()));
        }
        return triggerMultiple;
    }

    /**
     * Same one-part rule for intermediate events: timer first, then message.
     */
    private TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple convertTriggerIntermediateMultiple(biz.lanrevik.x2009.apiaXPDL21.TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple orTimi) {
        TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple timi = TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple.Factory.newInstance();

        if (orTimi.isSetTriggerTimer()) {
            timi.setTriggerTimer(this.convertTriggerTimer(orTimi.getTriggerTimer()));
        } else if (orTimi.isSetTriggerResultMessage()) {
            timi.setTriggerResultMessage(this.convertTriggerResultMessage(orTimi.getTriggerResultMessage()));
        }

        return timi;
    }

    /**
     * End elements are named END and get an end event copied from the stored one, or a None result
     * with OTHER implementation.
     */
    private void addEndActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element, ActivityDocument.Activity matchedActivity) {
        newActivity.setName("END");

        // Evento de fin
        EndEventDocument.EndEvent endEvent = newActivity.addNewEvent().addNewEndEvent();

        if (matchedActivity != null && matchedActivity.isSetEvent() && matchedActivity.getEvent().isSetEndEvent()) {
            biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent endEventConv = matchedActivity.getEvent().getEndEvent();
            // Copiar el evento
            this.copyEndEvent(endEvent, endEventConv);
        } else {
            // Incluir un evento del tipo None
            endEvent.setResult(EndEventDocument.EndEvent.Result.NONE);
            endEvent.setImplementation(EndEventDocument.EndEvent.Implementation.OTHER);
        }
    }

    /**
     * Intermediate elements get an IntermediateEvent and no name; without a matching stored
     * intermediate event the element is left with no trigger or implementation.
     */
    private void addIntermediateActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element, ActivityDocument.Activity matchedActivity) {
        // Evento intermedio
        IntermediateEventDocument.IntermediateEvent intermediateEvent = newActivity.addNewEvent().addNewIntermediateEvent();

        if (matchedActivity != null && matchedActivity.isSetEvent() && matchedActivity.getEvent().isSetIntermediateEvent()) {
            biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument.IntermediateEvent iEvent = matchedActivity.getEvent().getIntermediateEvent();
            this.copyIntermediateEvent(intermediateEvent, iEvent);
        }
    }

    /**
     * Copies implementation, trigger, target and one trigger detail. A null trigger is allowed:
     * implementation and target are still copied, then the method returns before any detail. For
     * trigger Error it copies ResultError; for Multiple it converts TriggerIntermediateMultiple.
     */
    private void copyIntermediateEvent(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent newIntermediateEvent, biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument.IntermediateEvent iEvent) {
        // Implementation
        if (this.hasImplementation(iEvent.toString())) {
            newIntermediateEvent.setImplementation(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Implementation.Enum.forString(iEvent.getImplementation().toString()));
        } else {
            newIntermediateEvent.setImplementation(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Implementation.OTHER);
        }

        biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument.IntermediateEvent.Trigger.Enum trigger = iEvent.getTrigger();
        if (trigger != null) {
            newIntermediateEvent.setTrigger(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Trigger.Enum.forString(trigger.toString()));
        }

        // Target is copied regardless of the trigger, before the early return below.
        if (iEvent.isSetTarget()) {
            newIntermediateEvent.setTarget(iEvent.getTarget());
        }

        // Sin activador no hay información extendida
        if (trigger == null) {
            return;
        }

        // Información extendida del resultado
        if (trigger.toString().equalsIgnoreCase("Timer") && iEvent.isSetTriggerTimer()) {
            newIntermediateEvent.setTriggerTimer(this.convertTriggerTimer(iEvent.getTriggerTimer()));
        } else if (trigger.toString().equalsIgnoreCase("Signal") && iEvent.isSetTriggerResultSignal()) {
            newIntermediateEvent.setTriggerResultSignal(iEvent.getTriggerResultSignal());
        } else if (trigger.toString().equalsIgnoreCase("Message") && iEvent.isSetTriggerResultMessage()) {
            newIntermediateEvent.setTriggerResultMessage(this.convertTriggerResultMessage(iEvent.getTriggerResultMessage()));
        } else if (trigger.toString().equalsIgnoreCase("Compensation") && iEvent.isSetTriggerResultCompensation()) {
            newIntermediateEvent.setTriggerResultCompensation(iEvent.getTriggerResultCompensation());
        } else if (trigger.toString().equalsIgnoreCase("Cancel") && iEvent.isSetTriggerResultCancel()) {
            newIntermediateEvent.setTriggerResultCancel(iEvent.getTriggerResultCancel());
        } else if (trigger.toString().equalsIgnoreCase("Conditional") && iEvent.isSetTriggerConditional()) {
            newIntermediateEvent.setTriggerConditional(iEvent.getTriggerConditional());
        } else if (trigger.toString().equalsIgnoreCase("Error") && iEvent.isSetResultError()) {
            newIntermediateEvent.setResultError(iEvent.getResultError());
        } else if (trigger.toString().equalsIgnoreCase("Multiple") && iEvent.isSetTriggerIntermediateMultiple()) {
            newIntermediateEvent.setTriggerIntermediateMultiple(this.convertTriggerIntermediateMultiple(iEvent.getTriggerIntermediateMultiple()));
        }
    }

    /**
     * Reads the first x, y, width and height values from an element's design XML by string search.
     * x and y are kept only as a pair, as are width and height; a non-numeric value throws
     * DogmaException. For <n x="120" y="45" width="80" height="40"/> it yields x 120, y 45, width
     * 80 and height 40.
     */
    private GraphicsInfo parseNodeGraphics(String designXml) throws DogmaException {
        GraphicsInfo graphInfo = new GraphicsInfo();

        // Buscar Coordenadas
        int yIndex = designXml.indexOf("y=");
        // The search is for y= without the quote, but the value still starts three characters on,
        // after the quote expected to follow.
        int yIndexEnd = -1;

        if (yIndex != -1) {
            yIndexEnd = designXml.indexOf("\"", yIndex + 3);
        }

        int xIndex = designXml.indexOf("x=");
        int xIndexEnd = -1;

        if (xIndex != -1) {
            xIndexEnd = designXml.indexOf("\"", xIndex + 3);
        }

        // Buscar dimensiones
        int widthIndex = designXml.indexOf("width=");
        int widthIndexEnd = -1;
        if (widthIndex != -1) {
            // 7 and 8 are the lengths of width=" and height=", so the substrings start just past
            // the opening quote.
            widthIndexEnd = designXml.indexOf("\"", widthIndex + 7);
        }

        int heightIndex = designXml.indexOf("height=");
        int heightIndexEnd = -1;
        if (heightIndex != -1) {
            heightIndexEnd = designXml.indexOf("\"", heightIndex + 8);
        }

        // Extraer valores de x y y
        if (yIndex != -1 && yIndexEnd != -1 && xIndex != -1 && xIndexEnd != -1) {
            double x = -1;
            double y = -1;

            try {
                x = Double.parseDouble(designXml.substring(xIndex + 3, xIndexEnd));
                y = Double.parseDouble(designXml.substring(yIndex + 3, yIndexEnd));
            } catch (NumberFormatException e) {
                System.out.println("Error al parsear la información gráfica de la actividad.");
                throw new DogmaException("Error al parsear la información gráfica de la actividad.");
            }

            // -1 is the not-found marker, so a value of -1 is dropped together with its partner.
            if (x != -1 && y != -1) {
                graphInfo.setX(x);
                graphInfo.setY(y);
            }
        }

        // Extraer valores de height y width
        if (widthIndex != -1 && widthIndexEnd != -1 && heightIndex != -1 && heightIndexEnd != -1) {
            double width = -1;
            double height = -1;

            try {
                width = Double.parseDouble(designXml.substring(widthIndex + 7, widthIndexEnd));
                height = Double.parseDouble(designXml.substring(heightIndex + 8, heightIndexEnd));
            } catch (NumberFormatException e) {
                System.out.println("Error al parsear la información gráfica de la actividad.");
                throw new DogmaException("Error al parsear la información gráfica de la actividad.");
            }

            if (width != -1 && height != -1) {
                graphInfo.setWidth(width);
                graphInfo.setHeight(height);
            }
        }

        // Returned even when nothing was found; callers test each value against -1.
        return graphInfo;
    }

    /**
     * Maps the operator id to a gateway type and names the activity after it: 1 XOR, 2 PARALLEL
     * named AND, 3 OR, 4 EXCLUSIVE, 5 INCLUSIVE, any other value COMPLEX. For example opeId 7
     * gives a COMPLEX route named COMPLEX. addActivities calls this only with a non-null operator
     * id.
     */
    private void addGatewayActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element) {
        String gatewayName = "";
        if (element.getOpeId() != null) {
            // Tipo de gateway
            RouteDocument.Route route = newActivity.addNewRoute();
            if (element.getOpeId().intValue() == 1) {
                gatewayName = "XOR";
                route.setGatewayType(RouteDocument.Route.GatewayType.XOR);
            } else if (element.getOpeId().intValue() == 4) {
                gatewayName = "EXCLUSIVE";
                route.setGatewayType(RouteDocument.Route.GatewayType.EXCLUSIVE);
            } else if (element.getOpeId().intValue() == 2) {
                gatewayName = "AND";
                // Code 2 is written as the PARALLEL gateway type while the activity name stays
                // AND.
                route.setGatewayType(RouteDocument.Route.GatewayType.PARALLEL);
            } else if (element.getOpeId().intValue() == 3) {
                gatewayName = "OR";
                route.setGatewayType(RouteDocument.Route.GatewayType.OR);
            } else if (element.getOpeId().intValue() == 5) {
                gatewayName = "INCLUSIVE";
                route.setGatewayType(RouteDocument.Route.GatewayType.INCLUSIVE);
            } else {
                gatewayName = "COMPLEX";
                route.setGatewayType(RouteDocument.Route.GatewayType.COMPLEX);
            }

            newActivity.setName(gatewayName);
        }
    }

    /**
     * Names the activity after the task and adds an Implementation/Task node in each case; it is
     * filled from the stored task only when the stored activity has one. Performers list the
     * element's role id first, then each stored performer, by PerfId when present and by text
     * otherwise.
     */
    private void addTaskActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element, ActivityDocument.Activity matchedActivity) {
        newActivity.setName(element.getTskName());

        // Generar el nodo de implementación, el contenido depende de la información original
        TaskDocument.Task newTask = newActivity.addNewImplementation().addNewTask();

        // Agregar los roles que se utilizan en el proceso
        Set performersId = new HashSet();
        Set rolesIds = new HashSet();
        PerformersDocument.Performers performers = null;

        // Agregar el rol de la actividad
        Integer rolId = element.getRolId();
        // The Performers element is created only when there is something to put in it, here or for
        // the stored performers below.
        if (rolId != null && !performersId.contains(rolId)) {
            // Crear la colección de usuarios
            performers = newActivity.addNewPerformers();

            performersId.add(rolId);

            org.wfmc.x2008.xpdl21.PerformerDocument.Performer performer = performers.addNewPerformer();
            performer.setStringValue(rolId.toString());
        }

        // Agregar los roles originales
        if (matchedActivity != null && matchedActivity.isSetPerformers()) {
            PerformerDocument.Performer [] performerArray = matchedActivity.getPerformers().getPerformerArray();

            if (performerArray != null && performerArray.length > 0) {
                if (performers == null) {
                    performers = newActivity.addNewPerformers();
                }

                for (int i = 0; i < performerArray.length; i++) {
                    PerformerDocument.Performer performer = performerArray[i];
                    org.wfmc.x2008.xpdl21.PerformerDocument.Performer newPerformer = performers.addNewPerformer();
                    // A stored performer with a PerfId is written by that id; otherwise its text
                    // is copied.
                    if (performer.getPerfId() != null) {
                        newPerformer.setStringValue(performer.getPerfId().toString());
                    } else {
                        newPerformer.setStringValue(performer.getStringValue());
                    }
                }
            }
        }

        if (matchedActivity != null && matchedActivity.isSetObject()) {
            ObjectDocument.Object object = matchedActivity.getObject();
            if (object != null) {
                // The stored Object is copied only when it has a non-blank id, and then with just
                // the id and documentation text.
                if (this.hasText(object.getId())) {
                    ObjectDocument.Object newObject = newActivity.addNewObject();
                    newObject.setId(object.getId());

                    if (object.isSetDocumentation()) {
                        newObject.addNewDocumentation().setStringValue(object.getDocumentation().getStringValue());
                    }
                }
            }
        }

        // Agregar el task original convertido
        if (matchedActivity != null && matchedActivity.isSetImplementation()) {
            // Without a stored task the Task element stays empty.
            if (matchedActivity.getImplementation().isSetTask()) {
                // Copiar el task
                biz.lanrevik.x2009.apiaXPDL21.TaskDocument.Task orTask = matchedActivity.getImplementation().getTask();
                this.copyTask(newTask, orTask);
            }
        }
    }

    /**
     * Loads the called process's definition through CoreFacade with the user's label set and
     * language, names the activity after the reference and adds a SubFlow implementation. Process
     * types A and K run asynchronously, all others synchronously. Throws DogmaException when the
     * definition comes back null; the returned definition is what addSubProcesses later exports.
     */
    private ProDefinitionVo addSubflowActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity newActivity, ProDefinitionVo proDefVo, ProElementVo element) throws DogmaException {
        ProDefinitionVo subProcess = null;
        // Cargar el subflujo para incrustarlo
        CoreFacade coreFacade = CoreFacade.getInstance();
        try {
            // Relies on userData stored by generateXPDLFile; the third argument is passed as null.
            subProcess = coreFacade.getProcessDefinition(proDefVo.getEnvId(), element.getProEleProId(), null, userData.getLabelSetId(), userData.getLangId());
        } catch (DogmaException e) {
            System.out.println("Error al obtener el subproceso.");
            throw e;
        }

        if (subProcess != null && (element.isSetSubflow() || element.getProEleProId() != null)) {
            // Agregar atributos del proceso
            newActivity.setName(element.getProEleProName());

            // Implementación del subflow
            SubFlowDocument.SubFlow newSubflow = newActivity.addNewImplementation().addNewSubFlow();
            // The SubFlow id is the element's process reference, the same id used to load the
            // definition above.
            newSubflow.setId(element.getProEleProId().toString());

            // The referenced process type must be non-null here; its value chooses the execution
            // mode.
            if (element.getProEleProType().equalsIgnoreCase("A") || element.getProEleProType().equalsIgnoreCase("K")) {
                newSubflow.setExecution(SubFlowDocument.SubFlow.Execution.ASYNCHR);
            } else {
                newSubflow.setExecution(SubFlowDocument.SubFlow.Execution.SYNCHR);
            }

            newSubflow.setName(element.getProEleProName());
        } else {
            System.out.println("No se pudo agregar el subproceso al documento XPDL.");
            throw new DogmaException("No se pudo agregar el subproceso al documento XPDL.");
        }
        return subProcess;
    }

    private void copySubFlow(org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow newSubflow, biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow subFlow) {
        newSubflow.setActualParameters(subFlow.getActualParameters());
        newSubflow.setDataMappings(subFlow.getDataMappings());
        newSubflow.setEndPoint(subFlow.getEndPoint());
        newSubflow.setExecution(org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow.Execution.Enum.forString(subFlow.getExecution().toString()));
        newSubflow.setId(subFlow.getId());
        newSubflow.setName(subFlow.getName());
        newSubflow.setPackageRef(subFlow.getPackageRef());
        newSubflow.setStartActivityId(subFlow.getStartActivityId());
        newSubflow.setStartActivitySetId(subFlow.getStartActivitySetId());
        newSubflow.setView(org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow.View.Enum.forString(subFlow.getView().toString()));
    }

    /**
     * Adds one performer per stored performer; one without a PerfId still adds an element, left
     * without text.
     */
    private void copyPerformers(org.wfmc.x2008.xpdl21.PerformersDocument.Performers newPerformers, biz.lanrevik.x2009.apiaXPDL21.PerformersDocument.Performers performers) {
        PerformerDocument.Performer [] origPerformersArray = performers.getPerformerArray();
        if (origPerformersArray != null) {
            for (int i = 0; i < origPerformersArray.length; i++) {
                PerformerDocument.Performer origPerformer = origPerformersArray[i];
                org.wfmc.x2008.xpdl21.PerformerDocument.Performer newPerformer = newPerformers.addNewPerformer();
                if (origPerformer.getPerfId() != null) {
                    newPerformer.setStringValue(origPerformer.getPerfId().toString());
                }
            }
        }
    }

    /**
     * Copies the first kind of task the stored task sets, checked as user, manual, service, send,
     * receive, script; only one kind is written. A script task becomes an empty Script, its
     * content not copied.
     */
    private void copyTask(TaskDocument.Task newTask, biz.lanrevik.x2009.apiaXPDL21.TaskDocument.Task orTask) {
        if (orTask.isSetTaskUser()) {
            TaskUserDocument.TaskUser orTaskUser = orTask.getTaskUser();

            // Nodo
            org.wfmc.x2008.xpdl21.TaskUserDocument.TaskUser taskUser = newTask.addNewTaskUser();

            // Implementation
            if (this.hasImplementation(orTaskUser.toString())) {
                // User tasks keep an explicit implementation or fall back to OTHER; service, send
                // and receive tasks read the stored implementation literal directly, so it must be
                // set there.
                taskUser.setImplementation(org.wfmc.x2008.xpdl21.TaskUserDocument.TaskUser.Implementation.Enum.forString(orTaskUser.getImplementation().toString()));
            } else {
                taskUser.setImplementation(org.wfmc.x2008.xpdl21.TaskUserDocument.TaskUser.Implementation.OTHER);
            }

            // Performers
            if (orTaskUser.isSetPerformers()) {
                biz.lanrevik.x2009.apiaXPDL21.PerformersDocument.Performers origPerformers = orTaskUser.getPerformers();
                this.copyPerformers(taskUser.addNewPerformers(), origPerformers);
            }

            // Interface (webservice)
            if (orTaskUser.isSetWebServiceOperation()) {
                taskUser.setWebServiceOperation(orTaskUser.getWebServiceOperation());
            }

            // Propiedades extra - mensajes de entrada y salida
            if (orTaskUser.isSetMessageIn()) {
                taskUser.setMessageIn(orTaskUser.getMessageIn());
            }
            if (orTaskUser.isSetMessageOut()) {
                taskUser.setMessageOut(orTaskUser.getMessageOut());
            }

        } else if (orTask.isSetTaskManual()) {
            TaskManualDocument.TaskManual orTaskManual = orTask.getTaskManual();

            // Nodo
            org.wfmc.x2008.xpdl21.TaskManualDocument.TaskManual taskManual = newTask.addNewTaskManual();

            // Performers
            if (orTaskManual.isSetPerformers()) {
                biz.lanrevik.x2009.apiaXPDL21.PerformersDocument.Performers origPerformers = orTaskManual.getPerformers();
                this.copyPerformers(taskManual.addNewPerformers(), origPerformers);
            }
        } else if (orTask.isSetTaskService()) {
            // Service tasks copy messages, implementation, fault catches and operation; the
            // optional parts only when their getter returns non-null.
            TaskServiceDocument.TaskService orTaskService = orTask.getTaskService();

            // Nodo
            org.wfmc.x2008.xpdl21.TaskServiceDocument.TaskService taskService = newTask.addNewTaskService();

            // Configurar los mensajes
            if (orTaskService.getMessageIn() != null) {
                taskService.setMessageIn(orTaskService.getMessageIn());
            }
            if (orTaskService.getMessageOut() != null) {
                taskService.setMessageOut(orTaskService.getMessageOut());
            }

            // Implementación
            taskService.setImplementation(org.wfmc.x2008.xpdl21.TaskServiceDocument.TaskService.Implementation.Enum.forString(orTaskService.getImplementation().toString()));

            // Mensaje de respuesta
            if (orTaskService.getWebServiceFaultCatchArray() != null) {
                taskService.setWebServiceFaultCatchArray(orTaskService.getWebServiceFaultCatchArray());
            }

            // Operación
            if (orTaskService.getWebServiceOperation() != null) {
                taskService.setWebServiceOperation(orTaskService.getWebServiceOperation());
            }
        } else if (orTask.isSetTaskSend()) {
            // Send tasks copy implementation, message, fault catches and operation.
            TaskSendDocument.TaskSend orTaskSend = orTask.getTaskSend();

            // Nodo de envío
            org.wfmc.x2008.xpdl21.TaskSendDocument.TaskSend taskSend = newTask.addNewTaskSend();

            // Implementación
            taskSend.setImplementation(org.wfmc.x2008.xpdl21.TaskSendDocument.TaskSend.Implementation.Enum.forString(orTaskSend.getImplementation().toString()));

            // Mensaje
            if (orTaskSend.getMessage() != null) {
                taskSend.setMessage(orTaskSend.getMessage());
            }

            // Mensaje de respuesta
            if (orTaskSend.getWebServiceFaultCatchArray() != null) {
                taskSend.setWebServiceFaultCatchArray(orTaskSend.getWebServiceFaultCatchArray());
            }

            // Operación
            if (orTaskSend.getWebServiceOperation() != null) {
                taskSend.setWebServiceOperation(orTaskSend.getWebServiceOperation());
            }
        } else if (orTask.isSetTaskReceive()) {
            // Receive tasks also copy the instantiate flag alongside implementation, message and
            // operation.
            TaskReceiveDocument.TaskReceive orTaskReceive = orTask.getTaskReceive();

            // Task nuevo
            org.wfmc.x2008.xpdl21.TaskReceiveDocument.TaskReceive taskReceive = newTask.addNewTaskReceive();

            // Implementation
            taskReceive.setImplementation(org.wfmc.x2008.xpdl21.TaskReceiveDocument.TaskReceive.Implementation.Enum.forString(orTaskReceive.getImplementation().toString()));

            // instantiate
            taskReceive.setInstantiate(orTaskReceive.getInstantiate());

            // Mensaje
            if (orTaskReceive.getMessage() != null) {
                taskReceive.setMessage(orTaskReceive.getMessage());
            }

            // Operación
            if (orTaskReceive.getWebServiceOperation() != null) {
                taskReceive.setWebServiceOperation(orTaskReceive.getWebServiceOperation());
            }
        } else if (orTask.isSetTaskScript()) {
            // Generar un task script vacío
            newTask.addNewTaskScript().addNewScript();
        }
    }

    private ArrayList<ProDefinitionVo> listSubActivities(biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument.Activities activitiesDoc, ProDefinitionVo proDefVo) throws DogmaException {
        ArrayList subProcesses = new ArrayList();
        return subProcesses;
    }

    /**
     * Copies a loop: type by literal, then either the standard or the multi-instance part. The
     * standard part takes its test time, counter and the first set of the two condition forms; the
     * multi-instance part takes counter, condition, ordering and the optional flow condition. The
     * stored loop type, test time and ordering must be set.
     */
    private void copyLoop(LoopDocument.Loop newLoop, biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop orLoop) {
        // Agregar el tipo de loop
        newLoop.setLoopType(LoopDocument.Loop.LoopType.Enum.forString(orLoop.getLoopType().toString()));

        // Generar el nodo correspondiente
        if (orLoop.isSetLoopStandard()) {
            LoopStandardDocument.LoopStandard newLoopStandard = newLoop.addNewLoopStandard();
            biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard orLoopStandard = orLoop.getLoopStandard();

            // Información estándar
            newLoopStandard.setTestTime(LoopStandardDocument.LoopStandard.TestTime.Enum.forString(orLoopStandard.getTestTime().toString()));

            // Contador de iteraciones
            if (orLoopStandard.isSetLoopCounter()) {
                newLoopStandard.setLoopCounter(orLoopStandard.getLoopCounter());
            }

            // Condición del loop
            if (orLoopStandard.isSetLoopCondition()) {
                newLoopStandard.setLoopCondition(orLoopStandard.getLoopCondition());
            } else if (orLoopStandard.isSetLoopCondition2()) {
                newLoopStandard.setLoopCondition2(orLoopStandard.getLoopCondition2());
            }
        } else if (orLoop.isSetLoopMultiInstance()) {
            LoopMultiInstanceDocument.LoopMultiInstance newLoopMultiInstance = newLoop.addNewLoopMultiInstance();
            biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance orLoopMultiInstance = orLoop.getLoopMultiInstance();

            // Contador de iteraciones
            if (orLoopMultiInstance.isSetLoopCounter()) {
                newLoopMultiInstance.setLoopCounter(orLoopMultiInstance.getLoopCounter());
            }

            // Condición del loop
            if (orLoopMultiInstance.isSetMICondition()) {
                newLoopMultiInstance.setMICondition(orLoopMultiInstance.getMICondition());
            } else if (orLoopMultiInstance.isSetMICondition2()) {
                newLoopMultiInstance.setMICondition2(orLoopMultiInstance.getMICondition2());
            }

            // Orden
            newLoopMultiInstance.setMIOrdering(LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.Enum.forString(orLoopMultiInstance.getMIOrdering().toString()));

            // Condición del flujo
            if (orLoopMultiInstance.isSetMIFlowCondition()) {
                newLoopMultiInstance.setMIFlowCondition(LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.Enum.forString(orLoopMultiInstance.getMIFlowCondition().toString()));
            }
        }
    }

    private Collection<ProEleDependencyVo> findOutgoingDependencies(ProDefinitionVo proDefVo, ProElementVo targetFrom) {
        // Filtrar las dependencias en base al origen del elemento
        Collection<ProEleDependencyVo> filteredDependencies = new ArrayList<ProEleDependencyVo>();

        for (ProEleDependencyVo dependency : proDefVo.getEleDependencies()) {
            if (dependency.getProEleIdFrom().equals(targetFrom.getProEleId())) {
                filteredDependencies.add(dependency);
            }
        }
        return filteredDependencies;
    }

    /**
     * Derives a pseudo-random int id from the millisecond clock and Math.random, retrying until
     * generatedIds accepts a value this instance has not returned before. The clock string minus
     * its first four characters is padded while shorter than nine characters, multiplied by a
     * random factor in [0.1, 1), divided by the first two clock digits and multiplied by a second
     * such factor. For example 500000000 × 0.5 / 10 × 0.5 gives 12500000.
     */
    private Integer generateUniqueId() {
        String now = String.valueOf(System.currentTimeMillis());
        String milSec = now.substring(4);

        // Incrementar el tamaño de la cadena a 9 caracteres
        if (Integer.valueOf(milSec).toString().length() < 9) {
            // Padding doubles the string and appends 1 while it is shorter than nine characters; a
            // nine-character value with leading zeros passes the outer test but not this loop.
            while (milSec.length() < 9) {
                milSec = milSec + milSec + "1";
            }
        }

        String seg = now.substring(0, 2);

        // Generar dos números aleatorios
        double rand1 = Math.random();
        // Rejecting values below 0.1 keeps each factor in [0.1, 1), so neither factor can shrink
        // the value more than tenfold.
        while (rand1 < 0.1) {
            rand1 = Math.random();
        }

        double result = (rand1 * Integer.valueOf(milSec).intValue());

        int num1 = Integer.valueOf(seg);
        double rand2 = Math.random();
        while (rand2 < 0.1) {
            rand2 = Math.random();
        }

        result = (result / num1 * rand2);
        int id = Double.valueOf(result).intValue();
        // HashSet.add returns false for a repeat, which starts a fresh attempt by recursion.
        if (this.generatedIds.add(id)) {
            return id;
        } else {
            return this.generateUniqueId();
        }
    }

    /**
     * Writes the pools of the standard package and records pool and lane ids for the later
     * filters. Without stored pools or processes it adds one generated pool for the exported
     * process. Otherwise, if the first stored process has any subflow activity, each stored pool
     * is copied whole; if not, the exported process's pool is copied with its lanes and each other
     * pool is added as a bare pool whose process id is returned.
     */
    private String addPools(PackageType pkg, ProDefinitionVo proDefVo, biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDocument) {
        String startProcessId = null;
        PoolsDocument.Pools orPools = packageDocument.getPackage().getPools();
        // Fallback when the stored package has no pools or no process array: a single main pool
        // with hidden boundary, pointing at the exported process.
        if (orPools == null || !packageDocument.getPackage().isSetWorkflowProcesses() || packageDocument.getPackage().getWorkflowProcesses().getWorkflowProcessArray() == null) {
            // Agregar los pools generados desde la definición de proceso
            PoolsDocument.Pools toAddPools = pkg.addNewPools();
            PoolDocument.Pool toAddPool = toAddPools.addNewPool();

            // Generar un identificador para la referencia
            Integer id = this.generateUniqueId();
            if (id != null) {
                toAddPool.setId(id.toString());
                poolIds.add(id.toString());
            }
            toAddPool.setName(proDefVo.getProName());
            // The fallback pool points at the exported process by its id, the same id
            // addExistingProcess gives that process.
            toAddPool.setProcess(proDefVo.getProId().toString());
            toAddPool.setBoundaryVisible(false);
            toAddPool.setMainPool(true);
        } else {
            // Obtener los pools originales
            PoolDocument.Pool [] poolArray = orPools.getPoolArray();
            if (poolArray != null) {
                // Root element para agregar los pools
                PoolsDocument.Pools toAddPools = pkg.addNewPools();

                // Buscar si alguna de las actividades es un subproceso
                boolean hasSubprocesses = false;
                // Only the first stored process is scanned for subflows, and it must have
                // Activities.
                ActivityDocument.Activity [] activityArray = packageDocument.getPackage().getWorkflowProcesses().getWorkflowProcessArray()[0].getActivities().getActivityArray();
                for (int i = 0; i < activityArray.length; i++) {
                    ActivityDocument.Activity activity = activityArray[i];
                    if (activity.isSetImplementation()) {
                        if (activity.getImplementation().isSetSubFlow()) {
                            hasSubprocesses = true;
                            break;
                        }
                    }
                }

                // Agregar los pools
                for (int i = 0; i < poolArray.length; i++) {
                    PoolDocument.Pool orPool = poolArray[i];

                    // With subflows each pool is kept as stored, with its orientation, boundary,
                    // main flag, lanes, object and graphics.
                    if (hasSubprocesses) {
                        // Copiar el pool completo
                        PoolDocument.Pool toAddPool = toAddPools.addNewPool();

                        // Agregar atributos y elementos
                        toAddPool.setId(orPool.getId());
                        poolIds.add(orPool.getId());
                        if (orPool.isSetName()) {
                            toAddPool.setName(orPool.getName());
                        }
                        toAddPool.setOrientation(orPool.getOrientation());
                        if (orPool.isSetProcess()) {
                            toAddPool.setProcess(orPool.getProcess());
                        }
                        if (orPool.isSetParticipant()) {
                            toAddPool.setParticipant(orPool.getParticipant());
                        }
                        toAddPool.setBoundaryVisible(orPool.getBoundaryVisible());
                        toAddPool.setMainPool(orPool.getMainPool());

                        if (orPool.isSetLanes()) {
                            // Lanes are copied whole and their non-blank ids recorded, since
                            // artifacts are matched to pools through their lane ids.
                            toAddPool.setLanes(orPool.getLanes());

                            // Obtener las lanes para conservar las referencias
                            LaneDocument.Lane [] laneArray = orPool.getLanes().getLaneArray();
                            for (int j = 0; j < laneArray.length; j++) {
                                LaneDocument.Lane lane = laneArray[j];

                                if (this.hasText(lane.getId())) {
                                   laneIds.add(lane.getId());
                                }
                            }
                        }

                        if (orPool.isSetObject()) {
                            toAddPool.setObject(orPool.getObject());
                        }

                        // Copiar la geometría del documento
                        if (orPool.isSetNodeGraphicsInfos()) {
                            copyPoolGraphics(toAddPool, orPool);
                        }
                    } else {
                        // Buscar el proceso asociado con el pool
                        if (orPool.isSetProcess() && orPool.getProcess().equalsIgnoreCase(proDefVo.getProId().toString())) {
                            // The exported process's own pool: copied with name, participant,
                            // object and graphics.
                            PoolDocument.Pool toAddPool = toAddPools.addNewPool();
                            // Agregar atributos y elementos
                            toAddPool.setId(orPool.getId());
                            poolIds.add(orPool.getId());
                            if (orPool.isSetName()) {
                                toAddPool.setName(orPool.getName());
                            }
                            toAddPool.setOrientation(orPool.getOrientation());
                            toAddPool.setProcess(orPool.getProcess());
                            if (orPool.isSetParticipant()) {
                                toAddPool.setParticipant(orPool.getParticipant());
                            }
                            toAddPool.setBoundaryVisible(false);
                            toAddPool.setMainPool(true);

                            if (orPool.isSetLanes()) {
                                // A pool with lanes is shown bounded and not main; without lanes
                                // it stays the unbounded main pool set just above.
                                toAddPool.setBoundaryVisible(true);
                                toAddPool.setMainPool(false);
                                toAddPool.setLanes(orPool.getLanes());

                                // Obtener las lanes para conservar las referencias
                                LaneDocument.Lane [] laneArray = orPool.getLanes().getLaneArray();
                                for (int j = 0; j < laneArray.length; j++) {
                                    LaneDocument.Lane lane = laneArray[j];

                                    if (this.hasText(lane.getId())) {
                                       laneIds.add(lane.getId());
                                    }
                                }
                            }
                            if (orPool.isSetObject()) {
                                toAddPool.setObject(orPool.getObject());
                            }

                            // Copiar las coordenadas del documento
                            if (orPool.isSetNodeGraphicsInfos()) {
                                copyPoolGraphics(toAddPool, orPool);
                            }
                        } else {
                            // Agregar el pool con el proceso genérico a partir del padre
                            PoolDocument.Pool toAddPool = toAddPools.addNewPool();
                            // Agregar información básica
                            toAddPool.setId(orPool.getId());
                            // Any other pool keeps only id, orientation, process and graphics,
                            // marked as an unbounded main pool.
                            poolIds.add(orPool.getId());
                            toAddPool.setOrientation(orPool.getOrientation());
                            toAddPool.setProcess(orPool.getProcess());

                            // Indicar el pool informativo
                            toAddPool.setBoundaryVisible(false);
                            toAddPool.setMainPool(true);

                            if (orPool.isSetNodeGraphicsInfos()) {
                                copyPoolGraphics(toAddPool, orPool);
                            }
                            // Obtener el proceso genérico
                            startProcessId = orPool.getProcess();
                        }
                    }
                }
            }
        }
        // When several foreign pools exist, each overwrites startProcessId, so the last one is
        // returned and only its process gets a stub in fillApiaPackage.
        return startProcessId;
    }

    /**
     * Writes a single NodeGraphicsInfo for the pool from the first stored one: width, height and
     * coordinates. When the stored pool's graphics array is empty or its first entry has no
     * coordinates, the coordinates are set to (0, 0).
     */
    private void copyPoolGraphics(PoolDocument.Pool toAddPool, PoolDocument.Pool orPool) {
        // Node
        NodeGraphicsInfoDocument.NodeGraphicsInfo newNodeGraphicsInfo = toAddPool.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo();

        // Coordenadas
        CoordinatesDocument.Coordinates coord = newNodeGraphicsInfo.addNewCoordinates();

        // Callers check isSetNodeGraphicsInfos before calling, so the stored container is present.
        NodeGraphicsInfoDocument.NodeGraphicsInfo [] orNodeGraphicsInfoArray = orPool.getNodeGraphicsInfos().getNodeGraphicsInfoArray();
        boolean setDefaultCoordinates = true;

        if (orNodeGraphicsInfoArray != null && orNodeGraphicsInfoArray.length > 0) {
            NodeGraphicsInfoDocument.NodeGraphicsInfo originalNodeGraphicsInfo = orNodeGraphicsInfoArray[0];

            // Copiar el ancho y alto
            newNodeGraphicsInfo.setWidth(originalNodeGraphicsInfo.getWidth());
            // Width and height come from the first stored graphics info whether or not it has
            // coordinates.
            newNodeGraphicsInfo.setHeight(originalNodeGraphicsInfo.getHeight());

            if (originalNodeGraphicsInfo.isSetCoordinates()) {
                coord.setXCoordinate(originalNodeGraphicsInfo.getCoordinates().getXCoordinate());
                coord.setYCoordinate(originalNodeGraphicsInfo.getCoordinates().getYCoordinate());
                setDefaultCoordinates = false;
            }
        }

        // Indicar las coordenadas por defecto en (0 0)
        if (setDefaultCoordinates) {
            coord.setXCoordinate(0);
            coord.setYCoordinate(0);
        }
    }

    /**
     * Extended participants: one ROLE participant per element with a role id, then one per pool
     * with a pool id, named when a name is present. Pools are typed ROLE as well.
     */
    private void addParticipants(ParticipantsDocument.Participants parts, ProDefinitionVo proDefVo) {
        // Agregar los roles que se utilizan en el proceso
        Collection elements = proDefVo.getElements();
        if (elements != null && elements.size() > 0) {
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                ProElementVo element = (ProElementVo)it.next();
                if (element.getRolId() != null) {
                    ParticipantDocument.Participant part = parts.addNewParticipant();
                    part.setId(element.getRolId().toString());
                    if (this.hasText(element.getRolName())) {
                        part.setName(element.getRolName());
                    }
                    part.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);
                }
            }
        }

        // Agregar los pools que se utilizan en el proceso
        Collection pools = proDefVo.getElePools();
        if (pools != null && pools.size() > 0) {
            Iterator it = pools.iterator();
            while (it.hasNext()) {
                ProElePoolVo pool = (ProElePoolVo)it.next();
                if (pool.getPoolId() != null) {
                    ParticipantDocument.Participant part = parts.addNewParticipant();
                    part.setId(pool.getPoolId().toString());
                    if (this.hasText(pool.getPoolName())) {
                        part.setName(pool.getPoolName());
                    }
                    part.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);
                }
            }
        }
    }

    /**
     * Standard participants: the same roles and pools as addParticipants, but only those with a
     * non-blank name, and each name is used once, compared without case across roles and pools.
     * For example role Clerk followed by pool CLERK gives one participant, the role.
     */
    private void addXpdlParticipants(org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants parts, ProDefinitionVo proDefVo) {
        // Nombres de roles y pools agregados
        HashSet rolesPoolsNames = new HashSet();

        // Agregar los roles que se utilizan en el proceso
        Collection elements = proDefVo.getElements();
        if (elements != null && elements.size() > 0) {
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                ProElementVo element = (ProElementVo)it.next();
                // Names are stored upper-cased, so the check ignores case.
                if (element.getRolId() != null && this.hasText(element.getRolName()) && !rolesPoolsNames.contains(element.getRolName().toUpperCase())) {
                    org.wfmc.x2008.xpdl21.ParticipantDocument.Participant part = parts.addNewParticipant();
                    part.setId(element.getRolId().toString());
                    part.setName(element.getRolName());
                    part.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);

                    rolesPoolsNames.add(element.getRolName().toUpperCase());
                }
            }
        }

        // Agregar los pools que se utilizan en el proceso
        Collection pools = proDefVo.getElePools();
        if (pools != null && pools.size() > 0) {
            Iterator it = pools.iterator();
            while (it.hasNext()) {
                ProElePoolVo pool = (ProElePoolVo)it.next();
                if (pool.getPoolId() != null && this.hasText(pool.getPoolName()) && !rolesPoolsNames.contains(pool.getPoolName().toUpperCase())) {
                    org.wfmc.x2008.xpdl21.ParticipantDocument.Participant part = parts.addNewParticipant();
                    part.setId(pool.getPoolId().toString());
                    part.setName(pool.getPoolName());
                    part.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);

                    rolesPoolsNames.add(pool.getPoolName().toUpperCase());
                }
            }
        }
    }

    /**
     * Author and responsible are the exporting user's id; the version is the definition's version
     * id, or 1 when the definition or its version id is null.
     */
    private void fillRedefinableHeader(RedefinableHeaderDocument.RedefinableHeader redefHdr, UserData userData, ProDefinitionVo proDefVo) {
        // Agregar el usuario que modificó el documento
        redefHdr.addNewAuthor().setStringValue(userData.getUserId());

        // Agregar la versión del proceso
        VersionDocument.Version version = redefHdr.addNewVersion();
        if (proDefVo != null && proDefVo.getProVerId() != null) {
            version.setStringValue(proDefVo.getProVerId().toString());
        } else {
            version.setStringValue("1");
        }

        // Agregar usuario responsable de la modificación
        redefHdr.addNewResponsibles().addNewResponsible().setStringValue(userData.getUserId());
    }

    /**
     * Package header: fixed XPDL version and vendor, and the creation time as the Date.toString
     * text of the current time.
     */
    private void fillPackageHeader(PackageHeaderDocument.PackageHeader hdr) {
        // Agregar la versión de XPDL
        hdr.addNewXPDLVersion().setStringValue(ExportXPDL.VAL_XPDL_VERSION);

        // Agregar el proveedor del documento XPDL
        hdr.addNewVendor().setStringValue(ExportXPDL.VAL_VENDOR);

        // Agregar la fecha de creación
        hdr.addNewCreated().setStringValue(new Date().toString());
    }

    /**
     * Writes one business class with its optional descriptive fields, ids and registration data,
     * then one parameter per class parameter, each with its binding when it has one.
     */
    private void addBusinessClass(BusinessClassesDocument.BusinessClasses classes, BusClassVo bcVo) throws DogmaException {
        BusinessClassDocument.BusinessClass newClass = classes.addNewBusinessClass();

        // Fill Business Class attributes
        if (bcVo.getBusClaId() != null) {
            newClass.setBusClaId(BigInteger.valueOf(bcVo.getBusClaId().intValue()));
        }
        newClass.setBusClaName(bcVo.getBusClaName());
        if (this.hasText(bcVo.getBusClaDesc())) {
            newClass.setBusClaDesc(bcVo.getBusClaDesc());
        }
        newClass.setBusClaType(bcVo.getBusClaType());
        newClass.setBusClaExec(bcVo.getBusClaExecutable());
        if (this.hasText(bcVo.getBusClaUrl())) {
            newClass.setBusClaUrl(bcVo.getBusClaUrl());
        }
        if (this.hasText(bcVo.getBusClaView())) {
            newClass.setBusClaView(bcVo.getBusClaView());
        }

        if (bcVo.getPrjId() != null) {
            newClass.setPrjId(BigInteger.valueOf(bcVo.getPrjId().intValue()));
        }
        if (bcVo.getDbConId() != null) {
            newClass.setDbConId(BigInteger.valueOf(bcVo.getDbConId().intValue()));
        }
        if (bcVo.getEnvId() != null) {
            newClass.setEnvId(BigInteger.valueOf(bcVo.getEnvId().intValue()));
        }

        newClass.setRegUser(bcVo.getRegUser());

        if (bcVo.getRegStatus() != null) {
            newClass.setRegStatus(BigInteger.valueOf(bcVo.getRegStatus().intValue()));
        }

        // The class, and each parameter below, must have a registration date, passed to setTime
        // without a check.
        Calendar regDate = Calendar.getInstance();
        regDate.setTime(bcVo.getRegDate());
        newClass.setRegDate(regDate);

        // Nodo de parámetros
        Collection parameters = bcVo.getBusClaParams();
        if (parameters != null && parameters.size() > 0) {
            BusClaParamsDocument.BusClaParams newParams = newClass.addNewBusClaParams();
            Iterator parameterIt = parameters.iterator();
            while (parameterIt.hasNext()) {
                BusClaParameterVo parameterVo = (BusClaParameterVo)parameterIt.next();
                BusClaParamDocument.BusClaParam parameter = newParams.addNewBusClaParam();

                // Agregar atributos del parámetro
                if (parameterVo.getBusClaId() != null) {
                    parameter.setBusClaId(BigInteger.valueOf(parameterVo.getBusClaId().intValue()));
                }
                if (parameterVo.getBusClaParId() != null) {
                    parameter.setBusClaParId(BigInteger.valueOf(parameterVo.getBusClaParId().intValue()));
                }
                parameter.setBusClaParName(parameterVo.getBusClaParName());
                if (this.hasText(parameterVo.getBusClaParDesc())) {
                    parameter.setBusClaParDesc(parameterVo.getBusClaParDesc());
                }
                if (parameterVo.getBusClaParIndex() != null) {
                    parameter.setBusClaParIndex(BigInteger.valueOf(parameterVo.getBusClaParIndex().intValue()));
                }
                if (this.hasText(parameterVo.getBusClaParType())) {
                    parameter.setBusClaParType(parameterVo.getBusClaParType());
                }
                if (parameterVo.getBusClaParLength() != null) {
                    parameter.setBusClaParLength(BigInteger.valueOf(parameterVo.getBusClaParLength().intValue()));
                }
                if (this.hasText(parameterVo.getBusClaParInOut())) {
                    parameter.setBusClaParInOut(parameterVo.getBusClaParInOut());
                }
                if (this.hasText(parameterVo.getFlags())) {
                    parameter.setFlags(parameterVo.getFlags());
                }
                parameter.setReadOnly(parameterVo.isReadOnly());
                parameter.setBinding(parameterVo.hasBinding());
                parameter.setParInOutReadOnly(parameterVo.isParInOutReadOnly());
                if (parameterVo.getEnvId() != null) {
                    parameter.setEnvId(BigInteger.valueOf(parameterVo.getEnvId().intValue()));
                }
                parameter.setRegUser(parameterVo.getRegUser());
                if (parameterVo.getRegStatus() != null) {
                    parameter.setRegStatus(BigInteger.valueOf(parameterVo.getRegStatus().intValue()));
                }

                Calendar poRegDate = Calendar.getInstance();
                poRegDate.setTime(parameterVo.getRegDate());
                parameter.setRegDate(poRegDate);

                // Nodo de binding
                BusClaParBindingVo binding = parameterVo.getBusClaParBinding();
                if (binding != null) {
                    BusClaParBindingDocument.BusClaParBinding newBinding = parameter.addNewBusClaParBinding();
                    if (binding.getBusClaParBndId() != null) {
                        newBinding.setBusClaParBndId(BigInteger.valueOf(binding.getBusClaParBndId().intValue()));
                    }
                    if (this.hasText(binding.getBusClaParBndType())) {
                        newBinding.setBusClaParBndType(binding.getBusClaParBndType());
                    }
                    if (this.hasText(binding.getBusClaParBndValue())) {
                        newBinding.setBusClaParBndValue(binding.getBusClaParBndValue());
                    }
                    if (binding.getBusClaParId() != null) {
                        newBinding.setBusClaParId(BigInteger.valueOf(binding.getBusClaParId().intValue()));
                    }
                    if (this.hasText(binding.getBusClaParName())) {
                        newBinding.setBusClaParName(binding.getBusClaParName());
                    }
                    if (this.hasText(binding.getBusClaParType())) {
                        newBinding.setBusClaParType(binding.getBusClaParType());
                    }

                    if (binding.getAttId() != null) {
                        newBinding.setAttId(BigInteger.valueOf(binding.getAttId().intValue()));
                    }
                    if (this.hasText(binding.getAttName())) {
                        newBinding.setAttName(binding.getAttName());
                    }
                    if (this.hasText(binding.getAttLabel())) {
                        newBinding.setAttLabel(binding.getAttLabel());
                    }
                    // The element text comes from getValueAsString, gated on the raw bound value
                    // being non-null, whereas addProEvents tests the rendered value for text.
                    if (binding.getBusClaParBndValue() != null) {
                        newBinding.setStringValue(binding.getValueAsString());
                    }
                }
            }
        }
    }

    /**
     * Adds ProDocumentation to each process built by addProcess, even when it ends up empty: the
     * unique id when not blank, one ProDocEvent per documented event, and the ProDocFields block
     * when the definition has one.
     */
    private void addProDocumentation(biz.lanrevik.x2009.apiaXPDL21.ProcessType proc, ProDefinitionVo proDefVo) {

        ProDocumentationDocument.ProDocumentation documentation = proc.addNewProDocumentation();

        // Identificador único del proceso
        if (this.hasText(proDefVo.getProUniqueId())) {
            documentation.setProUniqueId(proDefVo.getProUniqueId());
        }

        // Eventos documentados
        Collection proDocEventsCol =  proDefVo.getProDocEvents();
        if (proDocEventsCol != null && proDocEventsCol.size() > 0) {
            ProDocEventsDocument.ProDocEvents docEventsXml = documentation.addNewProDocEvents();

            Iterator it = proDocEventsCol.iterator();
            while (it.hasNext()) {
                ProDocEventsVo proDocEvtsVo = (ProDocEventsVo)it.next();
                ProDocEventDocument.ProDocEvent proDocEvent = docEventsXml.addNewProDocEvent();

                // añadir la documentación del evento
                if (proDocEvtsVo.getEvtId() != null) {
                    proDocEvent.setEvtId(BigInteger.valueOf(proDocEvtsVo.getEvtId().intValue()));
                }
                if (this.hasText(proDocEvtsVo.getEvtDoc())) {
                    proDocEvent.setEvtDoc(proDocEvtsVo.getEvtDoc());
                }
                if (proDocEvtsVo.getProId() != null) {
                    proDocEvent.setProId(BigInteger.valueOf(proDocEvtsVo.getProId().intValue()));
                }
                if (proDocEvtsVo.getEnvId() != null) {
                    proDocEvent.setEnvId(BigInteger.valueOf(proDocEvtsVo.getEnvId().intValue()));
                }
                proDocEvent.setRegUser(proDocEvtsVo.getRegUser());
                if (proDocEvtsVo.getRegStatus() != null) {
                    proDocEvent.setRegStatus(BigInteger.valueOf(proDocEvtsVo.getRegStatus().intValue()));
                }

                // Each documented event needs its registration date for setTime.
                Calendar regDate = Calendar.getInstance();
                regDate.setTime(proDocEvtsVo.getRegDate());
                proDocEvent.setRegDate(regDate);
            }
        }

        // Nodo de campos del proceso
        ProDocFieldsVo proDocFieldsVo = proDefVo.getProDocFields();
        if (proDocFieldsVo != null) {
            ProDocFieldsDocument.ProDocFields proDocFieldsXml = documentation.addNewProDocFields();
            if (this.hasText(proDocFieldsVo.getProDocObj())) {
                proDocFieldsXml.setProDocObj(proDocFieldsVo.getProDocObj());
            }
            if (proDocFieldsVo.getProId() != null) {
                proDocFieldsXml.setProId(BigInteger.valueOf(proDocFieldsVo.getProId().intValue()));
            }
            if (proDocFieldsVo.getEnvId() != null) {
                proDocFieldsXml.setEnvId(BigInteger.valueOf(proDocFieldsVo.getEnvId().intValue()));
            }
            proDocFieldsXml.setRegUser(proDocFieldsVo.getRegUser());
            if (proDocFieldsVo.getRegStatus() != null) {
                proDocFieldsXml.setRegStatus(BigInteger.valueOf(proDocFieldsVo.getRegStatus().intValue()));
            }

            Calendar regDate = Calendar.getInstance();
            regDate.setTime(proDocFieldsVo.getRegDate());
            proDocFieldsXml.setRegDate(regDate);

            // Nodo de información de prodocfield
            this.addProDocFields(proDocFieldsXml, proDocFieldsVo);
        }
    }

    /**
     * Expands the fifteen numbered field slots into ProDocField entries. A slot is written only
     * when its value is not blank, and keeps its slot number as position, so gaps stay visible:
     * slots 1 and 3 filled give two entries at positions 1 and 3. A description is written only
     * together with its value.
     */
    private void addProDocFields(ProDocFieldsDocument.ProDocFields proDocFields, ProDocFieldsVo proDocFieldsVo) {
        if (this.hasText(proDocFieldsVo.getProDocField1())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField1());
            if (this.hasText(proDocFieldsVo.getProDocField1Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField1Desc());
            }

            proDocField.setProDocFieldPos(1);
        }
        if (this.hasText(proDocFieldsVo.getProDocField2())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField2());
            if (this.hasText(proDocFieldsVo.getProDocField2Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField2Desc());
            }
            proDocField.setProDocFieldPos(2);
        }
        if (this.hasText(proDocFieldsVo.getProDocField3())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField3());
            if (this.hasText(proDocFieldsVo.getProDocField3Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField3Desc());
            }
            proDocField.setProDocFieldPos(3);
        }
        if (this.hasText(proDocFieldsVo.getProDocField4())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField4());
            if (this.hasText(proDocFieldsVo.getProDocField4Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField4Desc());
            }
            proDocField.setProDocFieldPos(4);
        }
        if (this.hasText(proDocFieldsVo.getProDocField5())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField5());
            if (this.hasText(proDocFieldsVo.getProDocField5Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField5Desc());
            }
            proDocField.setProDocFieldPos(5);
        }
        if (this.hasText(proDocFieldsVo.getProDocField6())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField6());
            if (this.hasText(proDocFieldsVo.getProDocField6Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField6Desc());
            }
            proDocField.setProDocFieldPos(6);
        }
        if (this.hasText(proDocFieldsVo.getProDocField7())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField7());
            if (this.hasText(proDocFieldsVo.getProDocField7Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField7Desc());
            }
            proDocField.setProDocFieldPos(7);
        }
        if (this.hasText(proDocFieldsVo.getProDocField8())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField8());
            if (this.hasText(proDocFieldsVo.getProDocField8Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField8Desc());
            }
            proDocField.setProDocFieldPos(8);
        }
        if (this.hasText(proDocFieldsVo.getProDocField9())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField9());
            if (this.hasText(proDocFieldsVo.getProDocField9Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField9Desc());
            }
            proDocField.setProDocFieldPos(9);
        }
        if (this.hasText(proDocFieldsVo.getProDocField10())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField10());
            if (this.hasText(proDocFieldsVo.getProDocField10Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField10Desc());
            }
            proDocField.setProDocFieldPos(10);
        }
        if (this.hasText(proDocFieldsVo.getProDocField11())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField11());
            if (this.hasText(proDocFieldsVo.getProDocField11Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField11Desc());
            }
            proDocField.setProDocFieldPos(11);
        }
        if (this.hasText(proDocFieldsVo.getProDocField12())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField12());
            if (this.hasText(proDocFieldsVo.getProDocField12Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField12Desc());
            }
            proDocField.setProDocFieldPos(12);
        }
        if (this.hasText(proDocFieldsVo.getProDocField13())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField13());
            if (this.hasText(proDocFieldsVo.getProDocField13Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField13Desc());
            }
            proDocField.setProDocFieldPos(13);
        }
        if (this.hasText(proDocFieldsVo.getProDocField14())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField14());
            if (this.hasText(proDocFieldsVo.getProDocField14Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField14Desc());
            }
            proDocField.setProDocFieldPos(14);
        }
        if (this.hasText(proDocFieldsVo.getProDocField15())) {
            ProDocFieldDocument.ProDocField proDocField = proDocFields.addNewProDocField();

            proDocField.setProDocFieldValue(proDocFieldsVo.getProDocField15());
            if (this.hasText(proDocFieldsVo.getProDocField15Desc())) {
                proDocField.setProDocFieldDesc(proDocFieldsVo.getProDocField15Desc());
            }
            proDocField.setProDocFieldPos(15);
        }
    }

    /**
     * Adds a ProNotifications element to each process built by addProcess, then one entry per
     * generic notification, per pool notification and per notification message. Missing
     * environment, user, status and date fall back to the exporting user's environment and id, 0
     * and the current time.
     */
    private void addProNotifications(biz.lanrevik.x2009.apiaXPDL21.ProcessType proc, ProDefinitionVo proDefVo) {
        // Configurar el root element
        ProNotificationsDocument.ProNotifications proNotifications = proc.addNewProNotifications();

        // Lista genérica de usuarios que se notifican
        Collection proNotGenericCol = proDefVo.getProNotGenericCol();
        if (proNotGenericCol != null && proNotGenericCol.size() > 0) {
            Iterator it = proNotGenericCol.iterator();
            while (it.hasNext()) {
                ProNotificationVo proNotificationVo = (ProNotificationVo)it.next();

                // Agregar el nuevo notificador
                ProNotificationDocument.ProNotification notification = proNotifications.addNewProNotification();

                // Configurar el usuario al que se manda la notificación
                notification.setProNotTo(proNotificationVo.getProNotTo());

                // Tipo de eventos que disparan la notificación
                if (proNotificationVo.getProNotOnCreate() != null) {
                    // Each event flag is widened to BigInteger when present; a missing flag leaves
                    // the attribute unset.
                    notification.setProNotOnCreate(BigInteger.valueOf(proNotificationVo.getProNotOnCreate().intValue()));
                }
                if (proNotificationVo.getProNotOnEnd() != null) {
                    notification.setProNotOnEnd(BigInteger.valueOf(proNotificationVo.getProNotOnEnd().intValue()));
                }
                if (proNotificationVo.getProNotOnAlert() != null) {
                    notification.setProNotOnAlert(BigInteger.valueOf(proNotificationVo.getProNotOnAlert().intValue()));
                }
                if (proNotificationVo.getProNotOnOverdue() != null) {
                    notification.setProNotOnOverdue(BigInteger.valueOf(proNotificationVo.getProNotOnOverdue().intValue()));
                }

                // Información interna
                notification.setFromDB(proNotificationVo.isFromDb());

                // Identificadores para la versión única
                if (proNotificationVo.getProId() != null) {
                    notification.setProId(BigInteger.valueOf(proNotificationVo.getProId().intValue()));
                }
                if (proNotificationVo.getProVerId() != null) {
                    notification.setProVerId(BigInteger.valueOf(proNotificationVo.getProVerId().intValue()));
                }

                // Configuración de la instancia (para la exportación)
                if (proNotificationVo.getEnvId() != null) {
                    notification.setEnvId(BigInteger.valueOf(proNotificationVo.getEnvId().intValue()));
                } else {
                    // Fallbacks read this.userData, stored in generateXPDLFile; its environment id
                    // must then be non-null.
                    notification.setEnvId(BigInteger.valueOf(this.userData.getEnvironmentId().intValue()));
                }
                if (proNotificationVo.getRegUser() != null) {
                    notification.setRegUser(proNotificationVo.getRegUser());
                } else {
                    notification.setRegUser(this.userData.getUserId());
                }
                if (proNotificationVo.getRegStatus() != null) {
                    notification.setRegStatus(BigInteger.valueOf(proNotificationVo.getRegStatus().intValue()));
                } else {
                    // A missing status becomes 0, the same default used in the pool and message
                    // lists below.
                    notification.setRegStatus(BigInteger.valueOf(0));
                }
                Calendar cal = Calendar.getInstance();
                // A missing registration date becomes the time of the export.
                if (proNotificationVo.getRegDate() != null) {
                    cal.setTime(proNotificationVo.getRegDate());
                } else {
                    cal.setTime(new Date());
                }
                notification.setRegDate(cal);
            }
        }

        // Lista de pools que se notifican
        Collection proNotPoolCol = proDefVo.getProNotPools();
        if (proNotPoolCol != null && proNotPoolCol.size() > 0) {
            Iterator it = proNotPoolCol.iterator();
            while (it.hasNext()) {
                ProNotPoolVo proNotificationVo = (ProNotPoolVo)it.next();

                // Agregar el nuevo notificador
                ProNotificationPoolDocument.ProNotificationPool notification = proNotifications.addNewProNotificationPool();

                // Configurar el pool al que se manda la notificación
                if (proNotificationVo.getPoolId() != null) {
                    // Pool notifications carry the pool id and name and a single event value
                    // instead of the four flags.
                    notification.setPoolId(BigInteger.valueOf(proNotificationVo.getPoolId().intValue()));
                }
                if (this.hasText(proNotificationVo.getPoolName())) {
                    notification.setPoolName(proNotificationVo.getPoolName());
                }

                // Tipo de eventos que disparan la notificación
                notification.setProNotEvent(proNotificationVo.getProNotEvent());

                // Identificadores para la versión única
                if (proNotificationVo.getProId() != null) {
                    notification.setProId(BigInteger.valueOf(proNotificationVo.getProId().intValue()));
                }
                if (proNotificationVo.getProVerId() != null) {
                    notification.setProVerId(BigInteger.valueOf(proNotificationVo.getProVerId().intValue()));
                }

                // Configuración de la instancia (para la exportación)
                if (proNotificationVo.getEnvId() != null) {
                    notification.setEnvId(BigInteger.valueOf(proNotificationVo.getEnvId().intValue()));
                } else {
                    notification.setEnvId(BigInteger.valueOf(this.userData.getEnvironmentId().intValue()));
                }
                if (proNotificationVo.getRegUser() != null) {
                    notification.setRegUser(proNotificationVo.getRegUser());
                } else {
                    notification.setRegUser(this.userData.getUserId());
                }
                if (proNotificationVo.getRegStatus() != null) {
                    notification.setRegStatus(BigInteger.valueOf(proNotificationVo.getRegStatus().intValue()));
                } else {
                    notification.setRegStatus(BigInteger.valueOf(0));
                }
                Calendar cal = Calendar.getInstance();
                if (proNotificationVo.getRegDate() != null) {
                    cal.setTime(proNotificationVo.getRegDate());
                } else {
                    cal.setTime(new Date());
                }
                notification.setRegDate(cal);
            }
        }

        // Lista de mensajes de notificación
        HashMap proNotifications2 = proDefVo.getProNotMessages();
        if (proNotifications2 != null && proNotifications2.size() > 0) {
            // Messages come from a HashMap's values, so their order in the file follows the map's
            // iteration order, which HashMap does not define.
            Iterator it = proNotifications2.values().iterator();
            while (it.hasNext()) {
                ProNotMessageVo proNotMessageVo = (ProNotMessageVo)it.next();

                // Agregar el nuevo mensaje
                ProNotificationMessageDocument.ProNotificationMessage notification = proNotifications.addNewProNotificationMessage();

                // Mensaje
                if (this.hasText(proNotMessageVo.getProNotMessage())) {
                    notification.setProNotMessage(proNotMessageVo.getProNotMessage());
                }

                // Tipo de eventos que disparan la notificación
                notification.setProNotEvent(proNotMessageVo.getProNotEvent());

                // Información interna
                notification.setFromDB(proNotMessageVo.isFromDb());

                // Juego de etiquetas e idioma
                if (proNotMessageVo.getLblSet() != null) {
                    notification.setLblSet(BigInteger.valueOf(proNotMessageVo.getLblSet().intValue()));
                }
                if (proNotMessageVo.getLangId() != null) {
                    notification.setLangId(BigInteger.valueOf(proNotMessageVo.getLangId().intValue()));
                }

                // Identificadores para la versión única
                if (proNotMessageVo.getProId() != null) {
                    notification.setProId(BigInteger.valueOf(proNotMessageVo.getProId().intValue()));
                }
                if (proNotMessageVo.getProVerId() != null) {
                    notification.setProVerId(BigInteger.valueOf(proNotMessageVo.getProVerId().intValue()));
                }

                // Configuración de la instancia (para la exportación)
                if (proNotMessageVo.getEnvId() != null) {
                    notification.setEnvId(BigInteger.valueOf(proNotMessageVo.getEnvId().intValue()));
                } else {
                    notification.setEnvId(BigInteger.valueOf(this.userData.getEnvironmentId().intValue()));
                }
                if (proNotMessageVo.getRegUser() != null) {
                    notification.setRegUser(proNotMessageVo.getRegUser());
                } else {
                    notification.setRegUser(this.userData.getUserId());
                }
                if (proNotMessageVo.getRegStatus() != null) {
                    notification.setRegStatus(BigInteger.valueOf(proNotMessageVo.getRegStatus().intValue()));
                } else {
                    notification.setRegStatus(BigInteger.valueOf(0));
                }
                Calendar cal = Calendar.getInstance();
                if (proNotMessageVo.getRegDate() != null) {
                    cal.setTime(proNotMessageVo.getRegDate());
                } else {
                    cal.setTime(new Date());
                }
                notification.setRegDate(cal);
            }
        }

    }

    /**
     * Adds the form's documentation: unique id, then one FormDocEvent per field documentation
     * event and per form documentation event. Form id, environment, user and status come from the
     * form itself, not from the event, and the events share the form's registration date.
     */
    private void addFormDocumentation(FormDocument.Form newForm, FormVo form) {
        FormDocumentationDocument.FormDocumentation formDoc = newForm.addNewFormDocumentation();

        // UniqueId
        formDoc.setFrmUniqueId(form.getFrmUniqueId());

        // Fecha
        Calendar cal = Calendar.getInstance();
        // One Calendar built from the form's registration date is set on each event below; the
        // date must be non-null.
        cal.setTime(form.getRegDate());

        // Eventos de documentación de campos
        Collection fldDocEvents = form.getFldDocEvents();
        if (fldDocEvents != null && fldDocEvents.size() > 0) {
            FormDocEvents docEvents = formDoc.addNewFldDocEvents();

            Iterator fldDocEventsIt = fldDocEvents.iterator();
            while (fldDocEventsIt.hasNext()) {
                FrmDocEventsVo formDocEventsVo = (FrmDocEventsVo)fldDocEventsIt.next();

                // Document Event
                FormDocEventDocument.FormDocEvent formDocumentEvent = docEvents.addNewFormDocEvent();

                // Field events carry the object id of the documented field.
                formDocumentEvent.setObjId(formDocEventsVo.getObjId());
                if (formDocEventsVo.getEvtId() != null) {
                    formDocumentEvent.setEvtId(BigInteger.valueOf(formDocEventsVo.getEvtId().intValue()));
                }
                formDocumentEvent.setEvtDoc(formDocEventsVo.getEvtDoc());

                if (form.getFrmId() != null) {
                    formDocumentEvent.setFrmId(BigInteger.valueOf(form.getFrmId().intValue()));
                }
                if (form.getEnvId() != null) {
                    formDocumentEvent.setEnvId(BigInteger.valueOf(form.getEnvId().intValue()));
                }
                formDocumentEvent.setRegUser(form.getRegUser());
                if (form.getRegStatus() != null) {
                    formDocumentEvent.setRegStatus(BigInteger.valueOf(form.getRegStatus().intValue()));
                }
                formDocumentEvent.setRegDate(cal);
            }
        }

        // Eventos de documentación del formulario
        Collection frmDocEvents = form.getFrmDocEvents();
        if (frmDocEvents != null && frmDocEvents.size() > 0) {
            // Agregar frmDocEvents

            FormDocEvents docEvents = formDoc.addNewFrmDocEvents();
            Iterator frmDocEventsIt = frmDocEvents.iterator();

            while (frmDocEventsIt.hasNext()) {
                FrmDocEventsVo formDocEventsVo = (FrmDocEventsVo)frmDocEventsIt.next();

                // Document Event
                FormDocEventDocument.FormDocEvent formDocumentEvent = docEvents.addNewFormDocEvent();

                if (formDocEventsVo.getEvtId() != null) {
                    formDocumentEvent.setEvtId(BigInteger.valueOf(formDocEventsVo.getEvtId().intValue()));
                }
                formDocumentEvent.setEvtDoc(formDocEventsVo.getEvtDoc());
                formDocumentEvent.setObjId(formDocEventsVo.getObjId());

                if (form.getFrmId() != null) {
                    formDocumentEvent.setFrmId(BigInteger.valueOf(form.getFrmId().intValue()));
                }
                if (form.getEnvId() != null) {
                    formDocumentEvent.setEnvId(BigInteger.valueOf(form.getEnvId().intValue()));
                }
                formDocumentEvent.setRegUser(form.getRegUser());
                if (form.getRegStatus() != null) {
                    formDocumentEvent.setRegStatus(BigInteger.valueOf(form.getRegStatus().intValue()));
                }
                formDocumentEvent.setRegDate(cal);
            }
        }
    }

    /**
     * Writes one form: ids, name, title, description, flags, parent, registration data, layout XML
     * from CoreFacade, its documents, the three AJAX settings and its documentation.
     */
    private void addForm(FormsDocument.Forms fs, FormVo formVo, Collection<DocumentVo> documents) throws DogmaException {
        FormDocument.Form newForm = fs.addNewForm();

        // Id
        if (formVo.getFrmId() != null) {
            newForm.setFrmId(BigInteger.valueOf(formVo.getFrmId().intValue()));
        }

        // Nombre
        newForm.setFrmName(formVo.getFrmName());

        // Título
        newForm.setFrmTitle(formVo.getFrmTitle());

        // Descripción
        if (this.hasText(formVo.getFrmDesc())) {
            newForm.setFrmDesc(formVo.getFrmDesc());
        }

        // Flags
        String frmFlags = "0";
        // Only the signable flag is exported: 1 when it is set, 0 otherwise, whatever other flags
        // the form has.
        if (formVo.getFlagValue(FormVo.FLAG_SIGNABLE)) {
            frmFlags = "1";
        }
        newForm.setFrmFlags(frmFlags);

        // Padre
        if (formVo.getFrmFather() != null) {
            newForm.setFrmFather(BigInteger.valueOf(formVo.getFrmFather().intValue()));
        }

        // Proyecto
        if (formVo.getPrjId() != null) {
            newForm.setPrjId(BigInteger.valueOf(formVo.getPrjId().intValue()));
        }

        // Ambiente de aplicación
        if (formVo.getEnvId() != null) {
            newForm.setEnvId(BigInteger.valueOf(formVo.getEnvId().intValue()));
        }

        // Usuario que registra
        newForm.setRegUser(formVo.getRegUser());

        // Status del registro
        if (formVo.getRegStatus() != null) {
            newForm.setRegStatus(BigInteger.valueOf(formVo.getRegStatus().intValue()));
        }

        // Fecha de registro
        Calendar cal = Calendar.getInstance();
        cal.setTime(formVo.getRegDate());
        newForm.setRegDate(cal);

        // Definición de elementos del formulario
        FormLayoutDocument.FormLayout formLayout = newForm.addNewFormLayout();

        // Agregar información de layout
        String formXml = null;
        // A DogmaException while loading the layout is caught here, so formXml stays null and the
        // export goes on.
        try {
            CoreFacade coreFacade = CoreFacade.getInstance();
            formXml = coreFacade.getFlashXmlForm(formVo.getEnvId(), formVo.getFrmId());
        } catch (DogmaException e) {
        }
        formLayout.setFormLayoutXml(formXml);

        // Agregar los documentos si existen
        if (documents != null && documents.size() > 0) {
            // The form's documents nest under it, written by the same method used for process
            // documents.
            DocumentsDocument.Documents xmlDocs = newForm.addNewDocuments();
            this.addDocuments(documents, xmlDocs);
        }

        // Opciones de ejecución
        AdvancedSettingsDocument.AdvancedSettings as = newForm.addNewAdvancedSettings();

        Integer frmFiresAjax =  formVo.getFrmFiresAjax();
        Integer frmUpdatedByAjax = formVo.getFrmUpdatedByAjax();
        Integer frmAjaxReadonly = formVo.getFrmAjaxReadonly();

        // The AJAX values map 1 to true and anything else to false; each must be non-null.
        as.setTriggerAjax(frmFiresAjax.intValue() == 1 ? true : false);
        as.setRefreshAjax(frmUpdatedByAjax.intValue() == 1 ? true : false);
        as.setNotRefreshAjaxRO(frmAjaxReadonly.intValue()  == 1 ? true : false);

        // Datos de documentación del formulario
        addFormDocumentation(newForm, formVo);
    }

    /**
     * One DocPermission per permission, copying each optional field only when present.
     */
    private void addDocPermissions(DocumentDocument.Document newDoc, Collection permissions) {
        DocPermissionsDocument.DocPermissions docPermissionsXml = newDoc.addNewDocPermissions();

        Iterator it = permissions.iterator();
        while (it.hasNext()) {
            DocPermissionVo docPermissionVo = (DocPermissionVo)it.next();
            DocPermissionDocument.DocPermission docPermissionXml = docPermissionsXml.addNewDocPermission();

            // Añadir los permisos del documento
            if (docPermissionVo.getDocId() != null) {
                docPermissionXml.setDocId(BigInteger.valueOf(docPermissionVo.getDocId().intValue()));
            }
            if (docPermissionVo.getDocPerId() != null) {
                docPermissionXml.setDocPerId(BigInteger.valueOf(docPermissionVo.getDocPerId().intValue()));
            }
            if (this.hasText(docPermissionVo.getDocPerType())) {
                docPermissionXml.setDocPerType(docPermissionVo.getDocPerType());
            }
            if (this.hasText(docPermissionVo.getUsrLogin())) {
                docPermissionXml.setUsrLogin(docPermissionVo.getUsrLogin());
            }
            if (this.hasText(docPermissionVo.getUsrName())) {
                docPermissionXml.setUsrName(docPermissionVo.getUsrName());
            }
            if (docPermissionVo.getPoolId() != null) {
                docPermissionXml.setPoolId(BigInteger.valueOf(docPermissionVo.getPoolId().intValue()));
            }
            if (this.hasText(docPermissionVo.getPoolName())) {
                docPermissionXml.setPoolName(docPermissionVo.getPoolName());
            }
            if (docPermissionVo.getEnvId() != null) {
                docPermissionXml.setEnvId(BigInteger.valueOf(docPermissionVo.getEnvId().intValue()));
            }
        }
    }

    /**
     * One DocVersion per version; the version date is required for setTime.
     */
    private void addDocVersions(DocumentDocument.Document newDoc, Collection docVersions) {
        DocVersionsDocument.DocVersions docVersionsXml = newDoc.addNewDocVersions();
        Iterator it = docVersions.iterator();
        while (it.hasNext()) {
            DocVersionVo docVersionVo = (DocVersionVo)it.next();
            DocVersionDocument.DocVersion docVersionXml = docVersionsXml.addNewDocVersion();

            // Versiones del documento
            if (docVersionVo.getDocId() != null) {
                docVersionXml.setDocId(BigInteger.valueOf(docVersionVo.getDocId().intValue()));
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(docVersionVo.getDocDate());
            docVersionXml.setDocDate(cal);

            if (this.hasText(docVersionVo.getUsrLogin())) {
                docVersionXml.setUsrLogin(docVersionVo.getUsrLogin());
            }
            if (this.hasText(docVersionVo.getDocPath())) {
                docVersionXml.setDocPath(docVersionVo.getDocPath());
            }
            if (docVersionVo.getDbDocId() != null) {
                docVersionXml.setDbDocId(BigInteger.valueOf(docVersionVo.getDbDocId().intValue()));
            }
            if (docVersionVo.getEnvId() != null) {
                docVersionXml.setEnvId(BigInteger.valueOf(docVersionVo.getEnvId().intValue()));
            }
        }
    }

    /**
     * Writes the document's lock, with the lock date only when it is set.
     */
    private void addDocLock(DocumentDocument.Document newDoc, DocLockVo lockVo) {
        DocLockDocument.DocLock docLockXml = newDoc.addNewDocLock();

        // Autor del lock
        if (lockVo.getDocId() != null) {
            docLockXml.setDocId(BigInteger.valueOf(lockVo.getDocId().intValue()));
        }
        if (this.hasText(lockVo.getUsrLogin())) {
            docLockXml.setUsrLogin(lockVo.getUsrLogin());
        }
        if (lockVo.getDocLockDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(lockVo.getDocLockDate());
            docLockXml.setDocLockDate(cal);
        }
        if (lockVo.getEnvId() != null) {
            docLockXml.setEnvId(BigInteger.valueOf(lockVo.getEnvId().intValue()));
        }
    }

    /**
     * Writes each document with its permissions, versions and lock, added only when present, then
     * its data, owner and registration fields. Used for a process's documents and for a form's.
     */
    private void addDocuments(Collection<DocumentVo> documentsVo, DocumentsDocument.Documents docsXml) {
        // Documento
        Iterator it = documentsVo.iterator();
        while (it.hasNext()) {
            DocumentVo docVO = (DocumentVo)it.next();

            // Agregar el documento
            DocumentDocument.Document newDoc = docsXml.addNewDocument();

            // Nodo de permisos
            Collection docPermissions = docVO.getDocPermissions();
            if (docPermissions != null && docPermissions.size() > 0) {
                this.addDocPermissions(newDoc, docPermissions);
            }

            // Nodo de versiones
            Collection docVersions = docVO.getDocVersions();
            if (docVersions != null && docVersions.size() > 0) {
                this.addDocVersions(newDoc, docVersions);
            }

            // Nodo de lock
            DocLockVo lockVo = docVO.getDocLock();
            if (lockVo != null) {
                this.addDocLock(newDoc, lockVo);
            }

            // Nodo de datos del documento
            if (docVO.getDocId() != null) {
                newDoc.setDocId(BigInteger.valueOf(docVO.getDocId().intValue()));
            }
            newDoc.setDocName(docVO.getDocName());
            if (this.hasText(docVO.getDocDesc())) {
                newDoc.setDocDesc(docVO.getDocDesc());
            }
            newDoc.setDocPath(docVO.getDocPath());
            if (docVO.getDocSize() != null) {
                newDoc.setDocSize(BigInteger.valueOf(docVO.getDocSize()));
            }
            if (this.hasText(docVO.getDocAllowAll())) {
                newDoc.setDocAllowAll(docVO.getDocAllowAll());
            }

            if (this.hasText(docVO.getTmpFilePath())) {
                newDoc.setTmpFilePath(docVO.getTmpFilePath());
            }
            if (this.hasText(docVO.getDocStatus())) {
                newDoc.setDocStatus(docVO.getDocStatus());
            }
            if (this.hasText(docVO.getUserPermission())) {
                newDoc.setUserPermissions(docVO.getUserPermission());
            }
            if (this.hasText(docVO.getDocType())) {
                newDoc.setDocType(docVO.getDocType());
            }

            newDoc.setLockedByUser(docVO.isLockedByUser());
            newDoc.setNewVersion(docVO.isNewVersion());
            newDoc.setDocInserted(docVO.isDocInserted());

            // Datos del propietario del documento
            if (this.hasText(docVO.getOwnerName())) {
                newDoc.setOwnerName(docVO.getOwnerName());
            }
            if (this.hasText(docVO.getOwnerNamePre())) {
                newDoc.setOwnerNamePre(docVO.getOwnerNamePre());
            }
            if (docVO.getOwnerNameNum() != null) {
                newDoc.setOwnerNameNum(BigInteger.valueOf(docVO.getOwnerNameNum().intValue()));
            }
            if (this.hasText(docVO.getOwnerNamePos())) {
                newDoc.setOwnerNamePos(docVO.getOwnerNamePos());
            }

            // Datos de registro
            if (docVO.getPrjId() != null) {
                newDoc.setPrjId(BigInteger.valueOf(docVO.getPrjId().intValue()));
            }
            if (docVO.getEnvId() != null) {
                newDoc.setEnvId(BigInteger.valueOf(docVO.getEnvId().intValue()));
            }
            newDoc.setRegUser(docVO.getRegUser());

            if (docVO.getRegStatus() != null) {
                newDoc.setRegStatus(BigInteger.valueOf(docVO.getRegStatus().intValue()));
            }

            Calendar regDate = Calendar.getInstance();
            // The registration date must be non-null for setTime.
            regDate.setTime(docVO.getRegDate());
            newDoc.setRegDate(regDate);
        }
    }

}
