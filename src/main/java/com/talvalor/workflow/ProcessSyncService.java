package com.talvalor.workflow;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BPMNProcessDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProXpdlMapDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProXpdlMapVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProEleDefinitionVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.condition.ConditionTranslator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ClassUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provee los servicios que sincronizan la definicion de un workflow en las estructuras internas.
 * incluyendo tablas de BD de estructura de Workflow y estructuras en memoria de elementos y dependencias.
 * 
 * Utilizado para aplicar los cambios a la estructura.
 */
public class ProcessSyncService 
{
	/** Limite de longitud de una condicion de dependencia */
	private static final int MAX_CONDITION_LENGTH = 1000;
	/** Unica instancia del processSyncService */
	private final static ProcessSyncService INSTANCE = new ProcessSyncService();

	/** Mapa de ProcessID con ProcessName como clave para procesos definidos en el xpdl si importar. */
	private HashMap<String, Integer> processIdsByName = new HashMap<String, Integer>();

	/**
	 * Devuelve la instancia.
	 * 
	 * @return La instancia del processSyncService.
	 */
	public static ProcessSyncService getInstance() 
	{
		return INSTANCE;
	}

	/**
	 * Guarda la definicion del proceso como nueva.
	 * @param connection
	 * @param definition
	 * @param temporary
	 * @param data
	 * @throws DogmaException 
	 * @throws DAOException 
	 */
	public void saveDefinition(DBConnection connection, ProDefinitionVo definition, boolean temporary, UserData data) throws DogmaException, DAOException {

		// Se valida el proceso y se marca como no temporal.
		if (temporary){
			// Passing temporary = true validates the process and stores it as not temporary. With
			// false it is stored as given, without validation.
			this.validateProcess(connection, definition, data);
			definition.setProTemporary(DogmaConstants.DB_FALSE_INT);
		}

		// The definition is compared with a new one that only holds the environment's generic
		// notifications and messages. The result is persisted as a new process.
		ProDefinitionVo definitionAux = new ProDefinitionVo();
		definitionAux.setProNotGeneric(null, data.getEnvironmentId());
		definitionAux.setProNotMessages(null, data.getEnvironmentId(), data.getLabelSetId(), data.getLangId());
		definition.compareToPersist(definitionAux, 5);
		
		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			// A web service name may be null or empty. Otherwise it must start with a letter and
			// continue with letters, digits or underscores. Example: "pay_1" passes, "1pay" and
			// "pay-x" are rejected.
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				// Element-level publications follow the same rule but report msgTarWsNameNotValid.
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		

		ProcessDAO.getInstance().synchronizeDB(connection, definition, data.getUserId());
		
	}

	/**
	 * Actualiza la definicion del proceso contra la version persistida.
	 * @param connection
	 * @param definition
	 * @param temporary
	 * @param data
	 * @throws DAOException 
	 * @throws DogmaException 
	 */
	public void updateDefinition(DBConnection connection, ProDefinitionVo definition, boolean temporary, UserData data) throws DogmaException, DAOException {

		// Validacion del proceso
		this.validateProcess(connection, definition, data); 
		
		// Scheduler forms need an entity process. Without one, msgTskSchProdCreError is thrown
		// before anything is persisted.
		if (definition!=null && definition.getEntForms()!=null)
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
				if (definition.getEntityProcessVo()==null && (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()))
					throw new DogmaException("msgTskSchProdCreError");
			}
		
		// Once a version has instances it is persisted with sync status 6 instead of 5, as a new
		// version.
		int entitySyncStatus = 5;
		if(ProInstanceDAO.getInstance().hasProcessBeenInstanced(
		connection, definition.getEnvId(), definition.getProId(), definition.getProVerId()))
		{
		// Esta version de Process no puede ser cambiada...
		// se va a persistir como una version nueva
		entitySyncStatus = 6;
		}
		
		// Buscar la version del proceso a actualizar en BD y si es temporal
		ProDefinitionVo definitionAux = ProcessDAO.getInstance().getProcessDefinition(connection, definition.getEnvId(), definition.getProId(), definition.getProVerId(), data.getLabelSetId(), data.getLangId());
		// Asking for temporary when the stored version is not temporary creates a new version. The
		// version id is cleared, event bindings are reset, and everything is compared with an
		// empty definition so that it is inserted as new.
		if (temporary && DogmaConstants.DB_FALSE_INT.equals(definitionAux.getProTemporary())) {
			// creo nueva version y resetio los ids para insertar nueva version
			Integer tempVer = definition.getProVerId();
			definition.setProVerId(null);
			definition.resetEventsBinding();
			definition.compareToPersist(new ProDefinitionVo(), 5);
			
			// La version anterior me queda sobrante en la base y hay que eliminarla
			ProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), tempVer);
			BusEntProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), tempVer);

		} else {
			// When the stored version is temporary, the previous version (proVerId - 1) is
			// deleted. Example: stored version 5 deletes version 4.
			if (DogmaConstants.DB_TRUE_INT.equals(definitionAux.getProTemporary())) {
				// Como el proceso estaba temporal, hay que eliminar la version anterior
				ProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), definitionAux.getProVerId()-1);
				BusEntProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), definitionAux.getProVerId()-1);
				// Como se esta pasando de temporal a no temporal tengo que insertar
				// las entidades del proceso, y no realizar sync.
				definition.setEntitySyncType(3);
			}
			// sincronizar contra objeto persistido
			definition.compareToPersist(definitionAux, entitySyncStatus);
		}

		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		
		
		ProcessDAO.getInstance().synchronizeDB(connection, definition, data.getUserId());
		
	}

	/**
	 * Guarda una version de la definicion del proceso en formato BPMN.
	 * @param connection
	 * @param definition
	 * @param temporary
	 * @param data
	 * @param isBpmnImport Indica si es importacion desde el proceso BPMN.
	 * @throws DogmaException 
	 * @throws DAOException 
	 */
	public void saveDefinitionVersion(DBConnection connection, ProDefinitionVo definition, boolean temporary, UserData data, boolean isBpmnImport) throws DogmaException, DAOException {
		// Only the flow is validated here, with the non-BPMN level rule.
		this.validateProcessFlow(connection, definition, false, data);

		if (definition!=null && definition.getEntForms()!=null)
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
				if (definition.getEntityProcessVo()==null && (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()))
					throw new DogmaException("msgTskSchProdCreError");
			}
		
		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		
		
		int entitySyncStatus = 5;
		if(ProInstanceDAO.getInstance().hasProcessBeenInstanced(
		connection, definition.getEnvId(), definition.getProId(), definition.getProVerId()))
		{
		// Esta version de Process no puede ser cambiada...
		// se va a persistir como una version nueva
		entitySyncStatus = 6;
		}
		
		// Buscar la version del proceso a actualizar en BD y si es temporal
		ProDefinitionVo definitionAux = ProcessDAO.getInstance().getProcessDefinition(connection, definition.getEnvId(), definition.getProId(), definition.getProVerId(), data.getLabelSetId(), data.getLangId());
		ProDefinitionVo emptyDefinition = new ProDefinitionVo();
		// Same new-version rule as updateDefinition. The XPDL map of the replaced version is
		// deleted as well.
		if (temporary && DogmaConstants.DB_FALSE_INT.equals(definitionAux.getProTemporary())) {
			// creo nueva version y resetio los ids para insertar nueva version
			Integer tempVer = definition.getProVerId();
			definition.setProVerId(null);
			definition.compareToPersist(emptyDefinition, 5);
			
			// La version anterior me queda sobrante en la base y hay que eliminarla
			ProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), tempVer);
			BusEntProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), tempVer);
			BPMNProcessDAO.getInstance().deleteVersionProXpdlMap(connection, definition.getEnvId(), definition.getProId(), tempVer);

		} else {
			if (DogmaConstants.DB_TRUE_INT.equals(definitionAux.getProTemporary())) {
				// Como el proceso estaba temporal, hay que eliminar la version anterior 
				ProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), definitionAux.getProVerId()-1);
				BusEntProcessDAO.getInstance().deleteProcessVer(connection, definition.getEnvId(), definition.getProId(), definitionAux.getProVerId()-1);
				BPMNProcessDAO.getInstance().deleteVersionProXpdlMap(connection, definition.getEnvId(), definition.getProId(), definitionAux.getProVerId()-1);
				// Como se esta pasando de temporal a no temporal tengo que insertar
				// las entidades del proceso, y no realizar sync.
				definition.setEntitySyncType(3);
			}
			// sincronizar contra objeto persistido
			definition.compareToPersist(definitionAux, entitySyncStatus);
		}
		BPMNProcessDAO.getInstance().synchronizeDB(connection, definition, data);

		// Always called with temporary = true, so the main process id is rewritten only for a BPMN
		// import.
		saveXpdlMap(connection, definition, definition.getProDefinitionXml(), data, true, isBpmnImport);
	}

	public void persistProcessXml(DBConnection connection, final ProcessVo process, String xml, UserData data) throws DogmaException, DAOException 
	{
		ProDefinitionVo definition = parseDefinition((ProDefinitionVo) process, xml, data);
		ProDefinitionVo definitionAux = null;
		final ProDefinitionVo emptyDefinition = new ProDefinitionVo();
						
		// The stored definition is read only when both the process id and the version id are set.
		// Otherwise the process is saved as new.
		if (definition.getProId()!=null && definition.getProVerId()!=null)
			definitionAux = ProcessDAO.getInstance().getProcessDefinition(connection, definition.getEnvId(), definition.getProId(), definition.getProVerId(), data.getLabelSetId(), data.getLangId());
		
		// The comparison always treats the stored side as temporary.
		definition.setProTemporaryCmp(DogmaConstants.DB_TRUE_INT);
		
		if (definition!=null && definition.getEntForms()!=null)
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
				if (definition.getEntityProcessVo()==null && (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()))
					throw new DogmaException("msgTskSchProdCreError");
			}
		
		if (definitionAux != null)
		{
			ProDefinitionVo aux = definitionAux; 
			// A stored version that is not temporary is never overwritten. The version id is
			// cleared so that a new version is inserted.
			if (DogmaConstants.DB_FALSE_INT.equals(definitionAux.getProTemporary())) {
				// creo nueva version y resetio los ids para insertar nueva version
				Integer tempVer = definition.getProVerId();
				definition.setProVerId(null);
				definition.compareToPersist(emptyDefinition, 5);
	
			} else {
				definition.compareToPersist(aux, 5);
			}
		}
		else 
		{
			// A process with no stored version is compared against an empty definition holding
			// only the environment's notifications and messages.
			emptyDefinition.setProNotGeneric(null, data.getEnvironmentId());
			emptyDefinition.setProNotMessages(null, data.getEnvironmentId(), data.getLabelSetId(), data.getLangId());
			definition.compareToPersist(emptyDefinition, 5);
		}
		ProcessDAO.getInstance().synchronizeDB(connection, definition, data.getUserId());
	}
	
	/**
	 * Realiaza un parseo de defnicion del xml creando una definicion
	 * de proceso a partir del xml.
	 * @param definition Estructura de definicion existente con datos.
	 * @param xml XPDL con la definicion en string.
	 * @param data Datos del usuario actual.
	 * @return ProDefinitionVo Definicion del proceso completa creada a partir del xml.
	 * @throws DogmaException Cualquier excepcion no esperada o conocida en la creacion de la definicion.
	 */
	public ProDefinitionVo parseDefinition(ProDefinitionVo definition, String xml, UserData data) throws DogmaException {
		ProcessDefinitionParser parser = new ProcessDefinitionParser();
		return parser.parseDefinition(definition, xml, data);
	}

	/**
	 * Realiza un parseo de definicion de XPDL en formato BPMN
	 * creando una definicion de proceso a partir del xml.
	 * 
	 * @param definition Estructura de definicion existente con datos.
	 * @param xml XPDL con la definicion en string.
	 * @param data Datos del usuario actual.
	 * @param isBpmnImport Indica si es importacion desde el proceso BPMN.
	 * @return ProDefinitionVo Definicion del proceso completa creada a partir del xml.
	 * @throws DogmaException Cualquier excepcion no esperada o conocida en la creacion de la definicion.
	 */
	public ProDefinitionVo parseBpmnDefinition(ProDefinitionVo definition, String xml, UserData data, boolean isBpmnImport) throws DogmaException {
		XpdlImporter importer = new XpdlImporter();
		// The importer receives the shared name-to-id map, so processes imported earlier in this
		// instance can be referenced by name.
		return importer.importDefinition(definition, xml, data, processIdsByName, isBpmnImport);
	}
	
	/**
	 * Realiza un parseo del xml creando una estructura interna con la definicion
	 * y a partir de esa estructura sincronizar con la BD el proceso completo.
	 * @param connection Conexion a base de datos de donde se saca la definicion existente,.
	 * @param process Estructura de definicion existente con datos.
	 * @param xml XPDL con la definicion en string.
	 * @param temporary Declara si debe guardar el proceso como temporal o no. 
	 * @param data Datos del usuario actual.
	 * @throws DogmaException Cualquier excepcion no esperada o conocida en la creacion de la definicion.
	 * @throws DAOException Error de sincronizacion a base de datos. 
	 */
	public void validateAndSaveXml(DBConnection connection, final ProcessVo process, String xml, boolean temporary, UserData data) throws DogmaException, DAOException {
		ProDefinitionVo definition = parseDefinition((ProDefinitionVo) process, xml, data);

		if (definition!=null && definition.getEntForms()!=null)
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
				if (definition.getEntityProcessVo()==null && (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()))
					throw new DogmaException("msgTskSchProdCreError");
			}		
		
		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		
				
		// The repeated checks above run before saveDefinition, which repeats them after its own
		// validation.
		saveDefinition(connection, definition, temporary, data);
	}
	
	/**
	 * Guarda un XPDL en la BD. El xpdl debe estar en formato Wfxml.
	 * 
	 * @param connection
	 *            La conexion a la base de datos.
	 * @param process
	 *            El proceso al cual guardarle el xml.
	 * @param xml
	 *            El xpdl a guardar.
	 * @param temporary
	 *            Indica si el xml debe guardarse en la tabla de procesos
	 *            temporales o en la de procesos definitivos.
	 * @param data
	 *            El UserData con los datos del usuario que realiza la operacion.
	 * @param importAsNew
	 *            Indica si se debe setear el Process Id de todos los Sub Forms del proceso en NULL.
	 * @param keepVersion
	 *            Indica si se debe incrementar la version o no.
     * @return HashMap<String, Integer> con el nombre de los procesos importados y sus IDs
	 * @throws DogmaException
	 *             En caso de que se produzca algun error procesando el xml.
	 * @throws DAOException
	 *             Si falla la persistencia del xml en la base de datos.
	 */
    public HashMap<String, Integer> saveProcessXml(DBConnection connection, final ProcessVo process, String xml,
            boolean temporary, UserData data, boolean importAsNew, boolean keepVersion) throws DogmaException, DAOException {
        ProDefinitionVo definition = null;
        
        definition = new XpdlImporter().importDefinition(
                process,
                xml,
                data,
                processIdsByName,
                importAsNew);
        
		if (definition!=null && definition.getEntForms()!=null)
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
				if (definition.getEntityProcessVo()==null && (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()))
					throw new DogmaException("msgTskSchProdCreError");
			}		

		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo: definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
				
				// Subprocesses of type "M" must already exist and share the parent's entity
				// process. Otherwise the import stops before anything is saved.
				if (vo.getProEleProId() != null && "M".equals(vo.getProEleProType())) {
					ProcessVo chProcess = BPMNProcessDAO.getInstance().getProcessById(connection, 
							definition.getEnvId(), 
							vo.getProEleProId());
					
					if (chProcess==null) 
						throw new WorkflowException("msgXPDLSubProDoesNotExist");
					else {
						if (!definition.getEntityProcessId().equals(chProcess.getEntityProcessId())) {
							Collection param = new ArrayList();
							param.add(chProcess.getProName());
							throw new WorkflowException("msgProcSubMustHaveSameEnt", param);
						}
					}
				}
			}
		}
		
		// keepVersion reaches saveBpmnDefinition in its isBpmnImport position. It selects the BPMN
		// level rule during validation.
		Integer proId = saveBpmnDefinition(connection, definition, xml, temporary, keepVersion, data);
		// Names are stored in upper case. The map lives in the single instance, so entries from
		// every earlier import remain and are returned together.
		processIdsByName.put(definition.getProName().toUpperCase(), proId);
		return processIdsByName;
	}
  
  /**
   * Dado un WFXML y la referencia del Id original, lo actualiza con el nuevo Id.
   * 
   * @param sXpdl La definicion en formato WFXML.
   * @param oldId El Id original.
   * @param newId El nuevo Id.
   * @return String El xpdl actualizado.
   */
    private String replaceIdReferences(String sXpdl, String oldId, String newId)
    {
        // Each quoted occurrence of oldId is examined, but it is rewritten only when it is the
        // value of an Id, From, To, Source or Target attribute. The 7 characters before the quote
        // are just enough to hold the longest names, "Source=" and "Target=".
        for (int searchIndex = sXpdl.indexOf("\"" + oldId + "\""); searchIndex != -1; searchIndex = sXpdl.indexOf("\""
                + oldId + "\"", searchIndex + 1))
        {
            // The text is taken from the current, already rewritten document. An occurrence that
            // has been replaced no longer matches the search for oldId.
            String match = sXpdl.substring(searchIndex - 7, searchIndex);
            if (match.endsWith("Id=") || match.endsWith("From=") || match.endsWith("To=") || match.endsWith("Source=")
                    || match.endsWith("Target="))
            {
                // Without a closing quote after the value the occurrence is left untouched.
                int attrEnd = sXpdl.indexOf("\"", searchIndex + 1);

                if (attrEnd != -1)
                {
                    String attribute = null;
                    if (match.endsWith("From="))
                    {
                        // "From=" is 5 characters long, so the attribute text starts 5 characters
                        // before the opening quote.
                        attribute = sXpdl.substring(searchIndex - 5, attrEnd + 1);
                    }
                    else if (match.endsWith("Source=") || match.endsWith("Target="))
                    {
                        attribute = sXpdl.substring(searchIndex - 7, attrEnd + 1);
                    }
                    else
                    {
                        // "Id=" and "To=" are both 3 characters long. Example: for To="abc" the
                        // attribute text is exactly To="abc".
                        attribute = sXpdl.substring(searchIndex - 3, attrEnd + 1);
                    }
                    // The leading space makes the match cover whole attribute names only. Example:
                    // ' Id="abc"' matches ' Id="abc"' but not ' ProId="abc"'.
                    String aAttribute = " " + attribute;
                    String newAttribute = aAttribute.replaceAll("\"" + oldId + "\"", "\"" + newId + "\"");
                    // Every occurrence of this attribute in the document is rewritten, not only
                    // the one found. The attribute text is used as a regular expression pattern.
                    // Example: with oldId "abc" and newId "12", every ' From="abc"' becomes '
                    // From="12"'.
                    sXpdl = sXpdl.replaceAll(aAttribute, newAttribute);
                }
            }
        }
        return sXpdl;
    }

	/**
	 * Guarda un XPDL en la BD. El xpdl debe estar en formato BPMN.
	 * 
	 * @param connection
	 *            La conexion a la base de datos.
	 * @param definition
	 * 			  El proceso al cual guardarle el xml.
	 * @param xpdl
	 *            El xpdl a guardar.
	 * @param temporary
	 *            Indica si el xml debe guardarse en la tabla de procesos
	 *            temporales o en la de procesos definitivos.
	 * @param isBpmnImport
	 *            Indica si es importacion del BPMN.
	 * @param data
	 *            El UserData con los datos del usuario que realiza la operacion.
     * @throws DogmaException
     *             En caso de que se produzca algun error procesando el xml.
     * @throws DAOException
     *             Si falla la persistencia del xml en la base de datos.
	 */
	public Integer saveBpmnDefinition(DBConnection connection, ProDefinitionVo definition, String xpdl,
	        boolean temporary, boolean isBpmnImport, UserData data) throws DogmaException, DAOException {
        // Se valida el flujo del proceso y se marca como no temporal.
        if (temporary){
			// Flow validation uses isBpmnImport to choose the BPMN level rule.
			this.validateProcessFlow(connection, definition, isBpmnImport, data);
			definition.setProTemporary(DogmaConstants.DB_FALSE_INT);
		}

		// Control de Integraciones - Valida el nombre del servicio
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo: definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		
		
		ProDefinitionVo definitionAux = new ProDefinitionVo();
		definitionAux.setProNotGeneric(null, data.getEnvironmentId());
		definitionAux.setProNotMessages(null, data.getEnvironmentId(), data.getLabelSetId(), data.getLangId());
		// The definition is always compared with an empty one, so this path always inserts. The
		// process id is known only after synchronizeDB.
		definition.compareToPersist(definitionAux, 5);
		BPMNProcessDAO.getInstance().synchronizeDB(connection, definition, data);
		// The XPDL is stored after synchronizeDB because the id replacement needs the ids assigned
		// there.
		saveXpdlMap(connection, definition, xpdl, data, temporary, false);
		return definition.getProId();
	}

	/**
	 * Persiste en la base de datos el xpdl del proceso.
	 * 
	 * @param connection
	 *            Conexion a base de datos.
	 * @param definition
	 *            Estructura de definicion creada a partir del xml.
	 * @param sXpdl
	 *            Cadena con el xpdl del proceso sin reemplazar los Ids de las referencias.
	 * @param data
	 *            Datos del usuario actual.
	 * @throws DAOException
	 *             Si existio algún problema con la persistencia de datos.
	 * @throws DogmaException
	 *             Si falto alguna entidad para replacear el xpdl.
	 */
    private void saveXpdlMap(DBConnection connection, ProDefinitionVo definition, String sXpdl, UserData data,
            boolean temporary, boolean isBpmnImport) throws DAOException, DogmaException {
        ProXpdlMapVo proXpdlMapVo = new ProXpdlMapVo();
        proXpdlMapVo.setEnvId(definition.getEnvId());
        proXpdlMapVo.setProId(definition.getProId());
        proXpdlMapVo.setProVerId(definition.getProVerId());
        // A complete XPDL already built by the definition is stored as is, and no id replacement
        // takes place.
        if (definition.getCompleteXPDL() != null)
        {
            proXpdlMapVo.setProXpdlDataFull(definition.getCompleteXPDL());
        }
        else
        {
            // This runs after synchronizeDB so each element already has its internal id. Every
            // element needs a non-null ProEleId and a BPMN id here.
            for (ProElementVo element : definition.getElements())
            {
                // Se reemplaza el id BPMN del elemento por su id interno.
                Integer elementId = element.getProEleId();
                sXpdl = replaceIdReferences(sXpdl, element.getBpmnId(), elementId.toString());
            }
            // Se reemplaza el Id del proceso principal si no es temporal o si es importacion BPMN.
            if (!temporary || isBpmnImport)
            	sXpdl = replaceMainProcessId(sXpdl, definition.getProId());
            proXpdlMapVo.setProXpdlDataFull(sXpdl);
        }
        // ProXpdlData always receives sXpdl. That is the rewritten text when no complete XPDL
        // exists, and the unchanged input when one does.
        proXpdlMapVo.setProXpdlData(sXpdl);
        proXpdlMapVo.setEntitySyncType(1);
        ProXpdlMapDAO.getInstance().synchronizeDB(connection, proXpdlMapVo, data.getUserId());
    }

    /**
     * Buscar el Main Process y lo actualiza con el ProId.
     * 
     * @param sXpdl XPDL.
     * @param proId Id del proceso.
     * @return String con el XPDL actualizado.
     */
    private String replaceMainProcessId(String sXpdl, Integer proId) {
        String poolTag = "MainPool=\"true\"";
        int idxTag = sXpdl.indexOf(poolTag);

        String procTag = "Process=\"";
        // The default pool is the value of the first Process="..." attribute in the document. The
        // two indexes point at its opening and closing quotes.
        int iniIdxPool = sXpdl.indexOf("\"", sXpdl.indexOf(procTag) + 1);
        int endIdxPool = sXpdl.indexOf("\"", iniIdxPool + 1);
        
		// When the document has MainPool="true" and BoundaryVisible="true", and the MainPool mark
		// comes before the first closing tag after that first Process attribute, the main pool is
		// taken from the next Process attribute after that tag instead.
		if (idxTag != -1) {
 		  	procTag = "BoundaryVisible=\"true\"";
		    int actTag = sXpdl.indexOf("</", endIdxPool);
		    if (sXpdl.indexOf(procTag) != -1) {
			    if (idxTag < actTag) {
					procTag = "Process=\"";
					iniIdxPool = sXpdl.indexOf("\"", sXpdl.indexOf(procTag, actTag + 1) + 1);
					endIdxPool = sXpdl.indexOf("\"", iniIdxPool + 1);				
			    }		    	
		    }
		}

        if ((iniIdxPool != -1) && (endIdxPool != -1)) {
            String id = sXpdl.substring(iniIdxPool + 1, endIdxPool);
            procTag = "Process=\"" + id + "\"";
            // Every Process="id" reference is rewritten, not only the one found. Example: with id
            // "p1" and proId 40, each Process="p1" becomes Process="40".
            sXpdl = sXpdl.replace(procTag, "Process=\"" + proId + "\"");

            // The WorkflowProcess header is rewritten directly when Id is its first attribute
            // after the element name.
            procTag = "WorkflowProcess Id=\"" + id + "\"";
            if (sXpdl.contains(procTag)) {
                sXpdl = sXpdl.replace(procTag, "WorkflowProcess Id=\"" + proId + "\"");
            } else {
                int endWFId = -1;
                int ini = -1;
                String sid = "-1";

                // Otherwise each WorkflowProcess tag is scanned in turn until one whose Id value
                // equals the pool id, ignoring case, is found.
                while (!sid.equalsIgnoreCase(id)) {
                    ini = sXpdl.indexOf("WorkflowProcess ", ini + 1);
                    int iniIdxProcId = sXpdl.indexOf(" Id=\"", ini);
                    endWFId = sXpdl.indexOf("\"", iniIdxProcId + 1);
                    endIdxPool = sXpdl.indexOf("\"", endWFId + 1);
                    sid = sXpdl.substring(endWFId + 1, endIdxPool);
                }
                if (ini > 0 && endWFId != -1) {
                    // Reemplaza el Id del WorkflowProcess encontrado manteniendo los atributos previos.
					String sXpdlAux = sXpdl.substring(ini, endWFId - 3);
					// The tag text is matched literally and only the first match is rewritten.
					sXpdl = sXpdl.replaceFirst(Pattern.quote(sXpdlAux + "Id=\"" + id + "\""), Matcher.quoteReplacement(sXpdlAux + "Id=\"" + proId + "\""));
				}
            }
        }
        
        return sXpdl;
    }

	/**
	 * @param connection Conexion a base de datos.
	 * @param process ProcessVo actual.
	 * @param xml Cadena XPDL con el XML que se parsea.
	 * @param data Datos del usuario actual.
	 * @return Boolean True si el usuario no pertenece a los pools del primer elemento del proceso y False en caso contrario.
	 * @throws DogmaException En caso de que se produzca algun error procesando el xml.
	 * @throws DAOException	Si falla la consulta a la base de datos.
	 */
	public boolean isUserOutsidePools(DBConnection connection, ProcessVo process, String xml, UserData data) throws DogmaException, DAOException 
	{
		Collection initPools = null;
		ProDefinitionVo definition = null;
				
		// BPMN processes, marked by isBpmn 1, go through the XPDL importer, and all others through
		// the classic parser.
		if (process.getIsBpmn()!= null && process.getIsBpmn().equals(1))
		{
			definition = parseBpmnDefinition((ProDefinitionVo) process, xml, data, false);
		}
		else
		{
			definition = parseDefinition((ProDefinitionVo) process, xml, data);
		}
		
		ProEleDefinitionVo initialElement = (ProEleDefinitionVo)definition.getProcessMap().get("I");
		if (initialElement != null)
		{
			String to = "";
			// Solo se considera la primera dependencia del elemento inicial
			Iterator it = initialElement.getDependencies().iterator();
	    	if (it.hasNext()) 
	    	{
	    		ProEleDependencyVo vo = (ProEleDependencyVo) it.next();
	    		if (vo.getFromProEleReference().equals("I"))
	    		{
	    			to = vo.getToProEleReference();
	    		}
	    	}

	    	// With no start element, or no first dependency, the user is not considered outside.
	    	if (to.length() > 0)
	    	{
	    		ProEleDefinitionVo element = (ProEleDefinitionVo)definition.getProcessMap().get(to);
	    		if (element != null)
	    		{
			    	initPools = element.getElePools();
			    	
			    	Collection<Integer> poolsAux = new ArrayList<Integer>(initPools.size());
			    	for (Iterator itPools = initPools.iterator(); itPools.hasNext(); ) 
			    	{
			    		ProElePoolVo aux = (ProElePoolVo) itPools.next();
			    		poolsAux.add(aux.getPoolId());
			    	}
			    	String userId = data.getUserId();
			    	// The answer is true only when the DAO reports that the user belongs to none
			    	// of the pools of the first element after the start.
			    	boolean isInsideFirstPools = UserDAO.getInstance().getPoolsForUser(connection, poolsAux, userId);
				    if (!isInsideFirstPools)
				    {
				    	return true;
				    }
	    		}
	    	}
		}
		return false;
	}

	/**
	 * Realiza un parseo sincronizacion del proceso vs comparacion de XPDL
	 * buscando si el proceso realmente hizo cambios o paso de Temporal a Definitivo
	 * para poder informar al usuario info sobre estos cambios.
	 * @param connection Conexion a base de datos de donde se saca la definicion existente,.
	 * @param process Estructura de definicion existente con datos.
	 * @param xml XPDL con la definicion en string.
	 * @param temporary Declara si debe guardar el proceso como temporal o no.
	 * @param data Datos del usuario actual.
	 * @param replaceMainPool Indica si se reemplaza el Id del proceso principal en el xpdl.
	 * @return ProAdmResultVo Entidad con información sobre los cambios realizados.
	 * @throws DogmaException Cualquier excepcion no esperada o conocida en la creacion de la definicion.
	 * @throws DAOException Error de sincronizacion a base de datos. 
	 */
	public ProAdmResultVo updateProcess(DBConnection connection, ProcessVo process, String xml, Boolean temporary, UserData data, boolean replaceMainPool) throws DogmaException, DAOException {
		ProcessVo processXPDL = null;
		ProDefinitionVo definition = null;

        // Realizo el Lock del proceso.
        BPMNProcessDAO.getInstance().lockProcess(connection, process.getEnvId(), process.getProId(), data.getUserId());

		// Validar que no me estén actualizando una versión que ya no es la última
		Integer lastVer = BPMNProcessDAO.getInstance().getLastProVersion(connection, process.getEnvId(), process.getProId());
        // Only the latest version may be updated. An older version is rejected with msgWFProVer.
        if (!lastVer.equals(process.getProVerId()))
			throw new WorkflowException("msgWFProVer");

		definition = parseBpmnDefinition((ProDefinitionVo) process, xml, data, false);
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}

				if (vo.getProEleProId() != null && "M".equals(vo.getProEleProType())) {
					ProcessVo chProcess = BPMNProcessDAO.getInstance().getProcessById(connection, 
							definition.getEnvId(), 
							vo.getProEleProId());
					// A subprocess not found by the BPMN DAO is looked up through ProcessDAO. It
					// must still use the same entity process as the parent.
					if (chProcess==null)
						chProcess = ProcessDAO.getInstance().getProcessByProId(connection,
								definition.getEnvId(),
								vo.getProEleProId());
					
					if (!definition.getEntityProcessId().equals(chProcess.getEntityProcessId())) {
						Collection param = new ArrayList();
						param.add(chProcess.getProName());
						throw new DogmaException("msgProcSubMustHaveSameEnt", param);
					}
				}

			}
		}
		
		// Publications and attributes are captured before saving, because the definition is parsed
		// again below and would lose them.
		Collection pubList = definition.getProWsPublications();
		Collection attList = definition.getProWsAttributes();		
		
		validateProcessFlow(connection, definition, false, data);

		ProAdmResultVo resultVo = null;

		boolean hasBeenInstanced = ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection, definition.getEnvId(), definition.getProId(), definition.getProVerId());

		// The stored version used for comparison depends on the temporary flag. A non-temporary
		// definition is compared with its own version. A temporary one is compared with the
		// previous version, except version 1, which is compared with itself. Example: temporary
		// version 4 is compared with 3, and temporary version 1 with 1.
		Integer proVer = DogmaConstants.DB_FALSE_INT.equals(definition.getProTemporary())
				       ? definition.getProVerId()
				       : Integer.valueOf(definition.getProVerId().intValue() == 1
						 ? definition.getProVerId().intValue()
					     : definition.getProVerId().intValue() - 1);
		
		ProDefinitionVo definitionAux = BPMNProcessDAO.getInstance().getProcessDefinition(connection, definition.getEnvId(), definition.getProId(), proVer, data.getLabelSetId(), data.getLangId());
		
		// When no temporary flag is given, the definition is not temporary and its version already
		// has instances, nothing is saved. The result only reports what differs, and null means no
		// change.
		if (temporary == null && !DogmaConstants.DB_TRUE_INT.equals(definition.getProTemporary()) && hasBeenInstanced ) {
			// Como no se me especifico nada, vamos a comparar
			// el nuevo contra lo persistido y vemos lo que pasa...
			definition.compareToPersist(definitionAux, 5);
			resultVo = compareDefinitions(definition);
			if (resultVo.nothingChanged()) {
				return null;
			}
		} else {
			if (DogmaConstants.DB_TRUE_INT.equals(definition.getProTemporary())) { // Esta temporal
				resultVo = new ProAdmResultVo();
				resultVo.setChangeVersionComments(true);
				resultVo.setUsedInScenario(true);
			}
			definition.setProTemporaryCmp(DogmaConstants.DB_FALSE_INT);
			// replaceMainPool reaches saveDefinitionVersion in its isBpmnImport position. It
			// decides whether the main process id is rewritten in the stored XPDL.
			saveDefinitionVersion(connection, definition, (temporary!=null && temporary.booleanValue()) ? true : false, data, replaceMainPool);		
			
			processXPDL = new ProDefinitionVo();
			
			((ProDefinitionVo)process).setProWsPublications(null);
			((ProDefinitionVo)process).setProWsAttributes(null);
			
			// A freshly parsed definition is compared again against the stored version. Its web
			// service publications and attributes are rebuilt from the captured lists, leaving out
			// those with sync type 5.
			definition = parseBpmnDefinition((ProDefinitionVo) process, xml, data, false);
			
			definition.setProWsPublications(new ArrayList());
			definition.setProWsAttributes(new ArrayList());
			
			if (pubList != null){
				for (Iterator it = pubList.iterator(); it.hasNext(); ) {
					WsPublicationVo wsPubAux = (WsPublicationVo) it.next();
					if (wsPubAux.getEntitySyncType() != 5)
						definition.getProWsPublications().add(wsPubAux);												
				}
			}
			if (attList != null){
				for (Iterator it = attList.iterator(); it.hasNext(); ) {				
					WsPubAttributeVo attAux = (WsPubAttributeVo) it.next();	
					if (attAux.getEntitySyncType() != 5)
						definition.getProWsAttributes().add(attAux);												
				}
			}			
			
			// Se compara contra la ultima o penultima version dependiendo si se
			// esta sincronizando para poder ver si hubo cambios.
			definition.compareToPersist(definitionAux, 5); // Sync contra la version de la base
			DesignFacade.getInstance().updateWsProcess(connection, definition, data.getUserId());
		}		
		
		// Scenario use and cube updates are added even when nothing else set a result, so a null
		// return means none of these applies.
		if (definition.isUsedInScenario()) {
			if (resultVo==null) resultVo = new ProAdmResultVo();
			resultVo.setUsedInScenario(true);
			resultVo.setScenarios(definition.getScenarios());
		}

		if (((ProDefinitionVo)process).isCubeUpdate()) {
			if (resultVo==null) resultVo = new ProAdmResultVo();
			resultVo.setChangeCube(true);
		}
		
		return resultVo;
	}
	
	/**
	 * Realiza un parseo sincronizacion del proceso vs comparacion de XPDL
	 * buscando si el proceso realmente hizo cambios o paso de Temporal a Definitivo
	 * para poder informar al usuario info sobre estos cambios.
	 * @param connection Conexion a base de datos de donde se saca la definicion existente,.
	 * @param process Estructura de definicion existente con datos.
	 * @param xml XPDL con la definicion en string.
	 * @param temporary Declara si debe guardar el proceso como temporal o no.
	 * @param data Datos del usuario actual.
	 * @return ProAdmResultVo Entidad con información sobre los cambios realizados.
	 * @throws DogmaException Cualquier excepcion no esperada o conocida en la creacion de la definicion.
	 * @throws DAOException Error de sincronizacion a base de datos. 
	 */
	public ProAdmResultVo updateProcess(DBConnection connection, ProcessVo process, String xml, Boolean temporary, UserData data) throws DogmaException, DAOException {

		ProcessVo processXPDL = null;
		ProDefinitionVo definition = null;

		// Realizo el Lock del proceso.
        ProcessDAO.getInstance().lockProcess(connection, process.getEnvId(), process.getProId(), data.getUserId());

		// Validar que no me estén actualizando una versión que ya no es la última
		Integer lastVer = ProcessDAO.getInstance().getLastProVersion(connection, process.getEnvId(), process.getProId());
        if (!lastVer.equals(process.getProVerId()))
			throw new WorkflowException("msgWFProVer");

		if (process.getIsBpmn()!= null && process.getIsBpmn().equals(1))
		{
			definition = parseBpmnDefinition((ProDefinitionVo) process, xml, data, false);
		}
		else
		{
			definition = parseDefinition((ProDefinitionVo) process, xml, data);
		}
		
		if (definition.getWsPublicationVo() != null)
		{
			if (definition.getWsPublicationVo().getWsName() != null && definition.getWsPublicationVo().getWsName().length() > 0 && !definition.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
				throw new DogmaException("msgProcWsNameNotValid");
		}
		
		if (definition.getElements() != null)
		{
			for (ProElementVo vo : definition.getElements())
			{
				if (vo.getWsPublicationVo() != null)
				{
					if (vo.getWsPublicationVo().getWsName() != null && vo.getWsPublicationVo().getWsName().length() > 0 && !vo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*"))
						throw new DogmaException("msgTarWsNameNotValid");
				}
			}
		}		
		
        // Si hay tareas scheduler asociadas a elementos no marcados a ese tipo
		// de eventos hay que eliminarlos.
		removeTaskSchedulerElements(definition);
		
		Collection pubList = definition.getProWsPublications();
		Collection attList = definition.getProWsAttributes();		
		
		validateProcess(connection, definition, data);

		ProAdmResultVo resultVo = null;

		boolean hasBeenInstanced = ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection, definition.getEnvId(), definition.getProId(), definition.getProVerId());

		// Same version choice as in the BPMN variant. Example: temporary version 4 is compared
		// with 3, and version 1 with itself.
		Integer proVer = DogmaConstants.DB_FALSE_INT.equals(definition.getProTemporary())
				       ? definition.getProVerId()
				       : Integer.valueOf(definition.getProVerId().intValue() == 1
						 ? definition.getProVerId().intValue()
					     : definition.getProVerId().intValue() - 1);
		
		ProDefinitionVo definitionAux = ProcessDAO.getInstance().getProcessDefinition(connection, definition.getEnvId(), definition.getProId(), proVer, data.getLabelSetId(), data.getLangId());
		
		// Compare-only path. A null result means the instanced version has no differences, and
		// nothing is persisted.
		if (temporary == null && !DogmaConstants.DB_TRUE_INT.equals(definition.getProTemporary()) && hasBeenInstanced ) {
			// Como no se me especifico nada, vamos a comparar
			// el nuevo contra lo persistido y vemos lo que pasa...
			definition.compareToPersist(definitionAux, 5);
			
			// Lo que devuelve dependienda de los resultados de la
			// comparacion
			resultVo = compareDefinitions(definition);
			if (resultVo.nothingChanged()) {
				return null;
			}
		} else {
			if (DogmaConstants.DB_TRUE_INT.equals(definition.getProTemporary())) { // Esta temporal
				resultVo = new ProAdmResultVo();
				resultVo.setChangeVersionComments(true);
			}
			definition.setProTemporaryCmp(DogmaConstants.DB_FALSE_INT);
			// A null temporary flag counts as false here.
			updateDefinition(connection, definition, (temporary!=null && temporary.booleanValue()) ? true : false, data);
			
			processXPDL = new ProDefinitionVo();
			
			((ProDefinitionVo)process).setProWsPublications(null);
			((ProDefinitionVo)process).setProWsAttributes(null);
			
			definition = (process.getIsBpmn()!= null && process.getIsBpmn().equals(1))
					? parseBpmnDefinition((ProDefinitionVo) process, xml, data, false)
					: parseDefinition((ProDefinitionVo) process, xml, data);
			
			definition.setProWsPublications(new ArrayList());
			definition.setProWsAttributes(new ArrayList());
			
			if (pubList != null){
				for (Iterator it = pubList.iterator(); it.hasNext(); ) {
					WsPublicationVo wsPubAux = (WsPublicationVo) it.next();
					if (wsPubAux.getEntitySyncType() != 5)
						definition.getProWsPublications().add(wsPubAux);												
				}
			}
			if (attList != null){
				for (Iterator it = attList.iterator(); it.hasNext(); ) {				
					WsPubAttributeVo attAux = (WsPubAttributeVo) it.next();	
					if (attAux.getEntitySyncType() != 5)
						definition.getProWsAttributes().add(attAux);												
				}
			}			

			
			// Se compara contra la ultima o penultima version dependiendo si se
			// esta sincronizando para poder ver si hubo cambios.
			definition.compareToPersist(definitionAux, 5); // Sync contra la version de la base
			DesignFacade.getInstance().updateWsProcess(connection, definition, data.getUserId());
		}		
		
		if (definition.isUsedInScenario()) {
			if (resultVo==null) resultVo = new ProAdmResultVo();
			resultVo.setUsedInScenario(true);
			resultVo.setScenarios(definition.getScenarios());
		}

		if (((ProDefinitionVo)process).isCubeUpdate()) {
			if (resultVo==null) resultVo = new ProAdmResultVo();
			resultVo.setChangeCube(true);
		}
		
		return resultVo;
	}
		
	/**
	 * Si hay tareas scheduler asociadas a elementos no marcados a ese tipo
	 * de eventos hay que eliminarlos.
	 * @param definition
	 */
	public void removeTaskSchedulerElements(ProDefinitionVo definition) {
        // Los items a borrar seran:
        // Eventos de guardado y ejecucion del task scheduler
        // Formularios del task scheduler
		
		Collection ids = new ArrayList();
		if (definition.getElements() != null) {
			for (Iterator it = definition.getElements().iterator(); it.hasNext(); ) {
				ProElementVo vo = (ProElementVo) it.next();
				// Only elements without a scheduler id are cleaned. An element with a null
				// ProEleId is collected but matches nothing below.
				if (vo.getTskSchId()==null)
					ids.add(vo.getProEleId());
			}
		}
		
		if (definition.getEleEvents() != null) {
			// Matches are collected first and removed afterwards, so the collection is not changed
			// while it is being iterated.
			Collection removeItems = new ArrayList();
			for (Iterator it = ids.iterator(); it.hasNext(); ) {
				Integer id = (Integer) it.next();
				ProEleEvtBusClassVo vo = null;
				for (Iterator it2 = definition.getEleEvents().iterator(); it2.hasNext(); ) {
					vo = (ProEleEvtBusClassVo) it2.next();
					// Only the scheduler save and work events of the collected elements are
					// removed. Their other events remain.
					if (vo.getProEleId()!=null && id!=null && vo.getProEleId().intValue()==id.intValue())
						if (vo.getBusClaId().intValue()==BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() ||
							vo.getBusClaId().intValue()==BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue())
						removeItems.add(vo);
				}
			}
			for (Iterator it = removeItems.iterator(); it.hasNext(); ) {
				ProEleEvtBusClassVo vo = (ProEleEvtBusClassVo) it.next();
				definition.getEleEvents().remove(vo);
			}
		}
		
		if (definition.getEntForms() != null) {
			Collection removeItems = new ArrayList();
			for (Iterator it = ids.iterator(); it.hasNext(); ) {
				Integer id = (Integer) it.next();
				ProEleBusEntFormVo vo = null;
				for (Iterator it2 = definition.getEntForms().iterator(); it2.hasNext(); ) {
					vo = (ProEleBusEntFormVo) it2.next();
					// Only the two scheduler forms are removed from the collected elements.
					if (vo.getProEleId()!=null && id!=null && vo.getProEleId().intValue()==id.intValue())
						if (vo.getFrmId().intValue()==FormVo.TSK_SCH_TAB_FORM_ID.intValue() || vo.getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue())
							removeItems.add(vo);
				}
			}
			for (Iterator it = removeItems.iterator(); it.hasNext(); ) {
				ProEleBusEntFormVo vo = (ProEleBusEntFormVo) it.next();
				definition.getEntForms().remove(vo);
			}
		}
	}

    /**
     * Verifica que el proceso sea valido teniendo en cuenta lo definido en la
     * especificacion del workflow.
     * 
     * @param connection
     *            Conexion a base de datos.
     * @param definition
     *            Estructura del proceso a validar.
     * @throws DAOException
     *             Si no se puede comprobar la existencia de la tarea.
     * @throws WorkflowException
     *             Si el proceso es invalido.
     * @throws DogmaException
     */
	public void validateProcess(DBConnection connection, ProDefinitionVo definition, UserData data) throws DAOException,WorkflowException, DogmaException {
		// A definition without a process map is accepted with no checks at all.
		if (definition.getProcessMap() == null)
			// En la creacion del proceso no es necesario validarlo.
			return;
		
		ProEleDefinitionVo proElement = null;
		// Elemento inicial del proceso
		ProEleDefinitionVo startElement = (ProEleDefinitionVo) definition.getProcessMap().get("I");
		if (startElement == null) {
			throw new WorkflowException("msgWF1");
		}
		
		// Validation walks the graph depth first from the start element and marks every element it
		// reaches. The checks after this call depend on those marks and on the loop flags it sets.
		validateElementPath(connection, startElement, definition, "I", "", data);

    	for (Iterator it = definition.getEleDependencies().iterator(); it.hasNext(); ) {
    		ProEleDependencyVo vo = (ProEleDependencyVo) it.next();
    		// Every dependency declared as a loop ("L") must have been found closing a cycle
    		// during the walk. Otherwise msgWF12 is thrown, naming both ends.
    		if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(vo.getProEleDepType()) &&
    			!vo.hasLoop()) {
    			throw new WorkflowException("msgWF12", buildDependencyLabel(definition, vo, data));
    		}
    	}
    	
		for (Iterator it = definition.getElements().iterator(); it.hasNext(); ) {
			proElement = (ProEleDefinitionVo) it.next();
			// An unmarked element is one the walk never reached from the start element. msgWF9
			// reports the first one.
			if (!proElement.isMarked()) {
				throw new WorkflowException("msgWF9", proElement.getEleNameForUser(data));
			}
		}
    	
    	// Obtiene los niveles de grafo del proceso
    	computeGraphLevels(startElement, definition, false, data);
		
		Collection events = definition.getProEvents();
		if (events!=null)
			for (Iterator it = events.iterator(); it.hasNext(); ) {
				ProEvtBusClassVo vo = (ProEvtBusClassVo) it.next();
				if (vo.getProEvtBusClaSkipCondition()!=null) {
					vo.setProEvtBusClaSkipConditionSqlCmp(
							ConditionTranslator.translateCondition(connection, definition.getEnvId(), vo.getProEvtBusClaSkipCondition(), 
							"", "", "", ""));
				}
			}
		
		return;
	}
	
    /**
     * Verifica que el proceso sea valido teniendo en cuenta lo definido en la
     * especificacion del workflow. Solo se valida el flow de los elementos.
     * 
     * @param connection
     *            Conexion a base de datos.
     * @param definition
     *            Estructura del proceso a validar.
     * @param isBpmn
     *            Indica si el calculo de niveles de grafo es para BPMN.
     * @throws DAOException
     *             Si no se puede comprobar la existencia de la tarea.
     * @throws WorkflowException
     *             Si el proceso es invalido.
     * @throws DogmaException
     */
	public void validateProcessFlow(DBConnection connection, ProDefinitionVo definition, boolean isBpmn, UserData data) throws DAOException,WorkflowException, DogmaException {
		
		if (definition.getProcessMap() == null)
			// En la creacion del proceso no es necesario validarlo.
			return;
		
		ProEleDefinitionVo proElement = null;
		// Elemento inicial del proceso
		ProEleDefinitionVo startElement = (ProEleDefinitionVo) definition.getProcessMap().get("I");
		if (startElement == null) {
			throw new WorkflowException("msgWF1");
		}
		
		validateElementDependencies(connection, startElement, definition, "I", "", data);

    	for (Iterator it = definition.getEleDependencies().iterator(); it.hasNext(); ) {
    		ProEleDependencyVo vo = (ProEleDependencyVo) it.next();
    		if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(vo.getProEleDepType()) &&
    			!vo.hasLoop()) {
    			throw new WorkflowException("msgWF12", buildDependencyLabel(definition, vo, data));
    		}
    	}
    	
    	// Here levels are computed before the reachability check, which is the reverse of the
    	// order in validateProcess.
    	computeGraphLevels(startElement, definition, isBpmn, data);
    	
		for (Iterator it = definition.getElements().iterator(); it.hasNext(); ) {
			proElement = (ProEleDefinitionVo) it.next();
			if (!proElement.isMarked()) {
				throw new WorkflowException("msgWF9", proElement.getEleNameForUser(data));
			}
		}

		Collection events = definition.getProEvents();
		if (events!=null)
			for (Iterator it = events.iterator(); it.hasNext(); ) {
				ProEvtBusClassVo vo = (ProEvtBusClassVo) it.next();
				if (vo.getProEvtBusClaSkipCondition()!=null) {
					vo.setProEvtBusClaSkipConditionSqlCmp(
							ConditionTranslator.translateCondition(connection, definition.getEnvId(), vo.getProEvtBusClaSkipCondition(), 
							"", "", "", ""));
				}
			}
		
		return;
	}
	
	// Calcula el grafo del proceso en los niveles correspondientes
	private void computeGraphLevels(ProEleDefinitionVo elementInit, ProDefinitionVo definition, boolean isBPMN, UserData data) throws WorkflowException {
		
		// Levels are cleared first because assignGraphLevel skips any element that already carries
		// one. Without the reset, a second validation of the same definition would keep the
		// previous levels.
		for (ProElementVo element : definition.getElements()) {
			((ProEleDefinitionVo) element).setGraphLevel(null);
			((ProEleDefinitionVo) element).setGraphLevelCreator(null);
		}
		Iterator<ProEleDependencyVo> iterator = definition.getEleDependencies().iterator();
		while (iterator.hasNext()) {
			ProEleDependencyVo dep = iterator.next();
			dep.setGraphLevel(null);
			dep.setGraphLevelCreator(null);
			// Every dependency is registered on both of its ends. Both references must be present
			// in the process map at this point.
			ProEleDefinitionVo elementDst = (ProEleDefinitionVo) definition.getProcessMap().get(dep.getToProEleReference());
			ProEleDefinitionVo elementSrc = (ProEleDefinitionVo) definition.getProcessMap().get(dep.getFromProEleReference());
			elementDst.addDependencyIn(dep);
			elementSrc.addDependencyOut(dep);
		}
		// Ids temporales negativos para los elementos aun no persistidos
		int minId = -1;
		for (ProElementVo element : definition.getElements()) {
			if (element.getProEleId() == null) element.setProEleId(Integer.valueOf(minId--));
		}
		this.assignGraphLevel(elementInit, definition, elementInit.getProEleId(), isBPMN);
		iterator = definition.getEleDependencies().iterator();
		while (iterator.hasNext()) {
			ProEleDependencyVo dep = iterator.next();
			if (Integer.valueOf(1).equals(dep.getRegStatus()) || dep.getEntitySyncType() == 5 || dep.getEntitySyncType() == 6)
				continue;
			// A loopback that joins elements of different levels, or of different level creators,
			// only sets the msgWF19 warning in ThreadData. Validation does not stop here.
			if (dep.isLoopback()) {
				ProEleDefinitionVo elementFrom = (ProEleDefinitionVo) definition.getProcessMap().get(dep.getFromProEleReference());
				ProEleDefinitionVo elementTo = (ProEleDefinitionVo) definition.getProcessMap().get(dep.getToProEleReference());
				if (elementFrom.getGraphLevel() != null && (!elementFrom.getGraphLevel().equals(elementTo.getGraphLevel()) || !ClassUtil.equals(elementFrom.getGraphLevelCreator(), elementTo.getGraphLevelCreator())))
					ThreadData.set("WFWarning", "msgWF19");
			}
		}
		// Every id below zero is one of the temporary ids assigned above. It goes back to null so
		// the element is still treated as unsaved afterwards.
		for (ProElementVo element : definition.getElements()) {
			if (element.getProEleId() != null && element.getProEleId() < 0) element.setProEleId(null);
		}
	}
	
	// Asigna el grafo del proceso en los niveles correspondientes
	private void assignGraphLevel(ProEleDefinitionVo element, ProDefinitionVo definition, Integer creatorId, boolean isBPMN) {
		
		// An element that already has a level is never revisited. This guard is what ends the
		// recursion on joins and on cycles, since the outgoing loop below also follows loopback
		// dependencies. It is also why computeGraphLevels clears every level before starting.
		if (element.getGraphLevel() != null) {
			return;
		}
		element.setDependencies(element.getDependencies());
		Collection dependencies = element.getDependenciesIn();
		int maxPrevLevel = -1;
		if (dependencies != null && dependencies.size() > 0) {
			for (Iterator iterator = dependencies.iterator(); iterator.hasNext();) {
				ProEleDependencyVo dependency = (ProEleDependencyVo) iterator.next();
				// Loopback and iteration dependencies never feed an element's level. If they did,
				// an element inside a loop would wait on a level that only it can produce.
				if(dependency.isLoopback() || dependency.isIteration())
					continue;
				// In BPMN, incoming dependencies without a level are skipped. The element
				// therefore takes its level from whichever branch reaches it first.
				if (isBPMN && dependency.getGraphLevel() == null)
					continue;
				// Outside BPMN an element stays unlevelled until every incoming forward dependency
				// has a level. The return leaves the graph level null, so the last branch to
				// arrive assigns it through its own recursive call.
				if (!isBPMN && dependency.getGraphLevel() == null)
					return;
				int prevLevel = maxPrevLevel == -1 ? dependency.getGraphLevel() : Math.max(maxPrevLevel, dependency.getGraphLevel());
				if (prevLevel != maxPrevLevel)
					creatorId = dependency.getGraphLevelCreator();
				maxPrevLevel = prevLevel;
			}
		} else {
			// An element with no incoming dependencies, such as the start element, sits at level
			// 1.
			maxPrevLevel = 1;
		}
		element.setGraphLevel(maxPrevLevel);
		element.setGraphLevelCreator(creatorId);
		dependencies = element.getDependenciesOut();
		// A split (more than one outgoing dependency) opens a deeper level and becomes the creator
		// for its branches. Example: a split at level 1 with three outgoing dependencies gives all
		// three level 2, with the split's id as creator. An element with a single outgoing
		// dependency passes on its own level and creator unchanged.
		if (dependencies != null && dependencies.size() > 1) {
			maxPrevLevel += 1;
			// This id can be one of the temporary negative ids set in computeGraphLevels, so
			// creators of unsaved elements compare by those values.
			creatorId = element.getProEleId();
		}
		if (dependencies != null) {
			for (Iterator iterator = dependencies.iterator(); iterator.hasNext();) {
				ProEleDependencyVo dependency = (ProEleDependencyVo) iterator.next();
				dependency.setGraphLevel(maxPrevLevel);
				dependency.setGraphLevelCreator(creatorId);
				ProEleDefinitionVo elementDst = (ProEleDefinitionVo) definition.getProcessMap().get(dependency.getToProEleReference());
				assignGraphLevel(elementDst, definition, creatorId, isBPMN);
			}
		}
	}
	
	/* Valida recursivamente todas las dependencias del proceso
	 * motivo por el cual se le pasan los elementos para avanzar. */
	private void validateElementPath(DBConnection con, ProEleDefinitionVo element, 
					ProDefinitionVo definition, String elementRef, 
					String elementPathRef, UserData data) throws DAOException,
					WorkflowException, DogmaException {

		// Se marcan todos los elementos para indicar que fueron recorridos
		// durante la validacion.
		element.mark();

		// Obtengo las dependencias salientes del elemento
		Collection deps = element.getDepForValidation(con, definition.getEnvId());

		// Me fijo si es del tipo Task
		if (element.getTskId()!=null || // Un task normal 
			element.getProEleProId()!=null) { // Un subproceso
			definition.setHasTasks(true);
		}
			
		if (element.getProEleEnd()!=null) { // al llegar aqui no tienen que existir dependencias
			if (deps!=null)
				throw new WorkflowException("msgWF4");
			else
				return;
		}

        // Si es un operador debe tener dependencias salientes.
		if (element.getOpeId()!=null) {
			if (deps==null) { // AND OR u otro operador falto dependencia salientes.
				throw new WorkflowException("msgWF8", element.getEleNameForUser(data));
			}
		} else {
			// In this validation a non-operator, non-end element must have exactly one outgoing
			// dependency. Only operators may branch.
			if (deps==null || deps.size()>1) // task y falto dependencia salientes o tiene mas de una.
				throw new WorkflowException("msgWF7", element.getEleNameForUser(data));
			
			// A task with no role must have at least one pool, and it may not use the multiplier
			// flag.
			if (element.getTskId()!=null) { // Chequeo que tenga equipo a quien derivar o por multiplicidad de derivacion de recipiente.
				if (element.getRolId()==null) {
					boolean poolSelected = false;
					if (element.getElePools()!=null && element.getElePools().size()>0)
						poolSelected = true;
					
					if (!poolSelected)
						throw new WorkflowException("msgWF6", element.getEleNameForUser(data));
					
					if (DogmaConstants.DB_TRUE_INT.equals(element.getProEleMultiplier())) {
						throw new WorkflowException("msgWF13", element.getEleNameForUser(data));
					}
				}

				// Soporte de estados
				if (element.getEleStates()!=null) {
					for (Iterator it = element.getEleStates().iterator(); it.hasNext(); ) {
						ProEleBusEntStatusVo vo = (ProEleBusEntStatusVo)it.next();
						// An empty state condition is normalised to null so that it is not
						// translated.
						if (vo.getProEleBusEntStaEvalCond()!=null && vo.getProEleBusEntStaEvalCond().length()==0)
							vo.setProEleBusEntStaEvalCond(null);
						if (vo.getProEleBusEntStaEvalCond()!=null)
							vo.setProEleBusEntStaEvalSqlCmp(
									ConditionTranslator.translateCondition(con, definition.getEnvId(),vo.getProEleBusEntStaEvalCond(), 
									"", "", "", ""));
					}
				}
				
				// Soporte pools
				if (element.getElePools()!=null) {
					for (Iterator it = element.getElePools().iterator(); it.hasNext(); ) {
						ProElePoolVo vo = (ProElePoolVo)it.next();
						if (vo.getProElePoolEvalCond()!=null)
							vo.setProElePoolEvalSqlCmp(
									ConditionTranslator.translateCondition(con, definition.getEnvId(),vo.getProElePoolEvalCond(), 
									"", "", "", ""));
					}
				}
				
				// Soporte de formularios de entidad
				if (element.getEleEntForms() != null){
					for (Iterator it = element.getEleEntForms().iterator(); it.hasNext(); ) {
						ProEleBusEntFormVo vo = (ProEleBusEntFormVo)it.next();
						if (vo.getProEleBusEntFrmEvalCond() != null)
							vo.setProEleBusEntFrmEvalSqlCmp(
									ConditionTranslator.translateCondition(con, definition.getEnvId(), vo.getProEleBusEntFrmEvalCond(), "", "", "", ""));
						FormVo formTmp = DesignFacade.getInstance().getForm(con, definition.getEnvId(), vo.getFrmId());
						for (FrmEvtBusClassVo evtTmp : formTmp.getFormEvents()) {
							if (evtTmp.getFrmEvtBusClaSkipCond() != null)								
								evtTmp.setFrmEvtBusClaSkipCondSqlCmp(
										ConditionTranslator.translateCondition(con, definition.getEnvId(), evtTmp.getFrmEvtBusClaSkipCond(), "", "", "", ""));
						}
						
						for (FrmFldEvtBusClassVo fldEvt : formTmp.getFormFieldsEvents()) {
							if (fldEvt.getFrmFldEvtBcSkipCond() != null)								
								fldEvt.setFrmFldEvtBcSkipCondSqlCmp(
										ConditionTranslator.translateCondition(con, definition.getEnvId(), fldEvt.getFrmFldEvtBcSkipCond(), "", "", "", ""));
						}
							
					}
				}
				// Soporte de formularios proceso
				if (element.getEleProForms() != null){
					for (Iterator it = element.getEleProForms().iterator(); it.hasNext(); ) {
						ProEleFormVo vo = (ProEleFormVo)it.next();
						if (vo.getProEleFrmEvalCond() != null)
							vo.setProEleFrmEvalSqlCmp(
									ConditionTranslator.translateCondition(con, definition.getEnvId(), vo.getProEleFrmEvalCond(), "", "", "", ""));
						FormVo formTmp = DesignFacade.getInstance().getForm(con, definition.getEnvId(), vo.getFrmId());
						for (FrmEvtBusClassVo evtTmp : formTmp.getFormEvents()) {
							if (evtTmp.getFrmEvtBusClaSkipCond() != null)								
								evtTmp.setFrmEvtBusClaSkipCondSqlCmp(
										ConditionTranslator.translateCondition(con, definition.getEnvId(), evtTmp.getFrmEvtBusClaSkipCond(), "", "", "", ""));
						}
						for (FrmFldEvtBusClassVo fldEvt : formTmp.getFormFieldsEvents()) {
							if (fldEvt.getFrmFldEvtBcSkipCond() != null)								
								fldEvt.setFrmFldEvtBcSkipCondSqlCmp(
										ConditionTranslator.translateCondition(con, definition.getEnvId(), fldEvt.getFrmFldEvtBcSkipCond(), "", "", "", ""));								
						}
					}
				}
				
				if (element.getProEleSkipCondition() != null) {
					element.setProEleSkipConditionSqlCmp(
								ConditionTranslator.translateCondition(con, definition.getEnvId(), element.getProEleSkipCondition(), "", "", "", ""));
				}
				
				Collection events = element.getEleEvents();
				if (events != null){
					ProEleEvtBusClassVo eleEvent = null;
					for (Iterator it = events.iterator(); it.hasNext(); ) {
						eleEvent = (ProEleEvtBusClassVo) it.next();
						if (eleEvent.getProEleEvtBusClaSkipCondition() != null){
							eleEvent.setProEleEvtBusClaSkipConditionSqlCmp(
									ConditionTranslator.translateCondition(con, definition.getEnvId(), eleEvent.getProEleEvtBusClaSkipCondition(), "", "", "", ""));
						}							
					}
				}									
			} else if (element.getProEleProId()!=null) {
			    // Process id 1 cannot be used as a subprocess.
			    if (element.getProEleProId().intValue()==1) {
					throw new WorkflowException("msgWF20", "DEFAULT_PROCESS");
			    }
				// Only subprocesses of a type other than "M" get the entity check. A DAO failure
				// is rethrown as a WorkflowException.
				if (!"M".equals(element.getProEleProType())) {
					ProcessVo pro=null;
					// Me fijo si la clase de la entidad coincide con la del proceso
					try {
						pro = ProcessDAO.getInstance().ProForValidation(con, definition.getEnvId(), element.getProEleProId());
					} catch (DAOException e) {
						throw new WorkflowException(e);
					}
					this.checkSubflowEntity(definition, pro, element, data);
				}
			}
		}
		
		// Por cada una de las dependencias se traduce su condicion y se efectua
		// el mismo procedimiento para el elemento destino.
		for (Iterator it2 = deps.iterator(); it2.hasNext(); ) {
			ProEleDependencyVo ref = (ProEleDependencyVo) it2.next();
			if (ref.getProEleDepEvalCond()!=null){
				// Se controla que el tamaño de la condicion no exceda lo permitido.
				if (ref.getProEleDepEvalCond().length() > MAX_CONDITION_LENGTH) {
				    Collection params = new ArrayList();
				    params.add(MAX_CONDITION_LENGTH);
				    throw new WorkflowException("msgWF18", params);	
				} 	
				
				ref.setProEleDepEvalSqlCmp(
						ConditionTranslator.translateCondition(con, definition.getEnvId(),ref.getProEleDepEvalCond(), 
						"", "", "", ""));
			}
			// Verificacion para no entrar en seguimiento de loops.
			if (elementPathRef.indexOf("-"+ref.getToProEleReference()+"-")>-1 ||
				ref.getProEleIdTo()!=null && ref.getProEleIdTo().equals(ref.getProEleIdFrom())) {
				
				ref.setLoop(true);
				// In this validation a cycle is allowed only through a dependency declared as a
				// loop. Any other cycle throws msgWF5 with the names along the path.
				if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(ref.getProEleDepType())){
					throw new WorkflowException("msgWF5", buildElementNames(
					definition, elementPathRef + "-"+ref.getToProEleReference(), data));
				}
			}
			ProEleDefinitionVo toElement = (ProEleDefinitionVo) definition.getProcessMap().get(ref.getToProEleReference());
			if (toElement==null){
				throw new WorkflowException("msgWF10");
			}
			ref.setToProElement(toElement);
			ref.setProEleIdTo(toElement.getProEleId());
				
			// Loop dependencies are not followed, so the walk always ends. Elements reached only
			// through a loop dependency stay unmarked.
			if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(ref.getProEleDepType()))
				// Si la dependencia es por loop no es necesario
				// continuar y ya salimos fuera.
				validateElementPath(con, toElement, definition, 
					ref.getToProEleReference(), 
					elementPathRef + "-"+ ref.getToProEleReference() + "-", data);
		}
	}
    
    /*
     * Retorna todos los elementos de definition cuyo target coincide con el BPMN id de element
     */
    private Collection<ProEleDefinitionVo> findTargetElements(ProEleDefinitionVo element, ProDefinitionVo definition)
    {
        Collection<ProEleDefinitionVo> targetElements = new ArrayList<ProEleDefinitionVo>();

        for (ProEleDefinitionVo elem : (Collection<ProEleDefinitionVo>) (Collection) definition.getElements())
        {
            if (elem.getTarget() != null && elem.getTarget().trim().length() > 0 && element.getBpmnId() != null
                    && element.getBpmnId().equalsIgnoreCase(elem.getTarget()))
            {
                targetElements.add(elem);
            }
        }
        return targetElements;
    }

    /*
     * Valida recursivamente todas las dependencias del proceso motivo por el cual se le pasan los elementos para avanzar
     */
    private void validateElementDependencies(DBConnection con, ProEleDefinitionVo element,
            ProDefinitionVo definition, String elementRef, String elementPathRef, UserData data) throws DAOException,
            WorkflowException, DogmaException
    {
        element.mark();		

        // Unlike validateElementPath, this walk visits each element once and allows several
        // outgoing dependencies on non-operators.
        Collection deps = element.getDepForValidation(con, definition.getEnvId());
        Collection targetElements = null;

        // Me fijo si es del tipo Task
        if (element.getTskId() != null // Un task normal 
                || element.getProEleProId() != null // Un subproceso
                || element.isSetTask() || element.isSetSubflow())
        {
            definition.setHasTasks(true);
            targetElements = findTargetElements(element, definition);
        }

        if (element.getProEleEnd() != null) // al llegar aqui no tienen que existir dependencias
        {
            if (deps != null)
                throw new WorkflowException("msgWF4");
            else
                return;
        }

        // Si es un operador debe tener dependencias salientes.
        if (element.getOpeId() != null)
        {
            if (deps == null)
            { // AND OR u otro operador falto dependencia salientes.
                throw new WorkflowException("msgWF8", element.getEleNameForUser(data));
            }
        }
        else
        {
            if (deps == null)
            {
                throw new WorkflowException("msgWF7", element.getEleNameForUser(data));
            }

            // Para eventos intermedios no se necesita hacer el chequeo.
            if (element.getTskId() != null && !element.isIntermediateEvent())
            { // Chequeo que tenga equipo a quien derivar o por multiplicidad de derivacion de recipiente.
                if (element.getRolId() == null)
                {
                    boolean poolSelected = false;
                    if (element.getElePools() != null && element.getElePools().size() > 0)
                        poolSelected = true;

                    if (!poolSelected) throw new WorkflowException("msgWF6", element.getEleNameForUser(data));

                    if (DogmaConstants.DB_TRUE_INT.equals(element.getProEleMultiplier()))
                    {
                        throw new WorkflowException("msgWF13", element.getEleNameForUser(data));
                    }
                }

                // Soporte pools
                if (element.getElePools() != null)
                {
                    for (Iterator it = element.getElePools().iterator(); it.hasNext();)
                    {
                        ProElePoolVo vo = (ProElePoolVo) it.next();
                        // Only non-empty pool conditions are translated here.
                        if (vo.getProElePoolEvalCond() != null && vo.getProElePoolEvalCond().length() > 0)
                            vo.setProElePoolEvalSqlCmp(ConditionTranslator.translateCondition(con,
                                    definition.getEnvId(), vo.getProElePoolEvalCond(), "", "", "", ""));
                    }
                }

                // Soporte de formularios de entidad
                if (element.getEleEntForms() != null)
                {
                    for (Iterator it = element.getEleEntForms().iterator(); it.hasNext();)
                    {
                        ProEleBusEntFormVo vo = (ProEleBusEntFormVo) it.next();
                        if (vo.getProEleBusEntFrmEvalCond() != null)
                            vo.setProEleBusEntFrmEvalSqlCmp(ConditionTranslator.translateCondition(con,
                                    definition.getEnvId(), vo.getProEleBusEntFrmEvalCond(), "", "", "", ""));
                        FormVo formTmp = DesignFacade.getInstance().getForm(con, definition.getEnvId(), vo.getFrmId());
                        for (FrmEvtBusClassVo evtTmp : formTmp.getFormEvents())
                        {
                            if (evtTmp.getFrmEvtBusClaSkipCond() != null)
                                evtTmp.setFrmEvtBusClaSkipCondSqlCmp(ConditionTranslator.translateCondition(con,
                                        definition.getEnvId(), evtTmp.getFrmEvtBusClaSkipCond(), "", "", "", ""));
                        }

                        for (FrmFldEvtBusClassVo fldEvt : formTmp.getFormFieldsEvents())
                        {
                            if (fldEvt.getFrmFldEvtBcSkipCond() != null)
                                fldEvt.setFrmFldEvtBcSkipCondSqlCmp(ConditionTranslator.translateCondition(con,
                                        definition.getEnvId(), fldEvt.getFrmFldEvtBcSkipCond(), "", "", "", ""));
                        }

                    }
                }
                // Soporte de formularios proceso
                if (element.getEleProForms() != null)
                {
                    for (Iterator it = element.getEleProForms().iterator(); it.hasNext();)
                    {
                        ProEleFormVo vo = (ProEleFormVo) it.next();
                        if (vo.getProEleFrmEvalCond() != null)
                            vo.setProEleFrmEvalSqlCmp(ConditionTranslator.translateCondition(con, definition.getEnvId(),
                                    vo.getProEleFrmEvalCond(), "", "", "", ""));
                        FormVo formTmp = DesignFacade.getInstance().getForm(con, definition.getEnvId(), vo.getFrmId());
                        for (FrmEvtBusClassVo evtTmp : formTmp.getFormEvents())
                        {
                            if (evtTmp.getFrmEvtBusClaSkipCond() != null)
                                evtTmp.setFrmEvtBusClaSkipCondSqlCmp(ConditionTranslator.translateCondition(con,
                                        definition.getEnvId(), evtTmp.getFrmEvtBusClaSkipCond(), "", "", "", ""));
                        }
                        for (FrmFldEvtBusClassVo fldEvt : formTmp.getFormFieldsEvents())
                        {
                            if (fldEvt.getFrmFldEvtBcSkipCond() != null)
                                fldEvt.setFrmFldEvtBcSkipCondSqlCmp(ConditionTranslator.translateCondition(con,
                                        definition.getEnvId(), fldEvt.getFrmFldEvtBcSkipCond(), "", "", "", ""));
                        }
                    }
                }

                if (element.getProEleSkipCondition() != null)
                {
                    element.setProEleSkipConditionSqlCmp(ConditionTranslator.translateCondition(con,
                            definition.getEnvId(), element.getProEleSkipCondition(), "", "", "", ""));
                }

                Collection events = element.getEleEvents();
                if (events != null)
                {
                    ProEleEvtBusClassVo eleEvent = null;
                    for (Iterator it = events.iterator(); it.hasNext();)
                    {
                        eleEvent = (ProEleEvtBusClassVo) it.next();
                        if (eleEvent.getProEleEvtBusClaSkipCondition() != null)
                        {
                            eleEvent.setProEleEvtBusClaSkipConditionSqlCmp(ConditionTranslator.translateCondition(
                                    con, definition.getEnvId(), eleEvent.getProEleEvtBusClaSkipCondition(), "", "", "",
                                    ""));
                        }
                    }
                }
            }
            else if (element.getProEleProId() != null || element.isSetSubflow())
            {
                if (element.getProEleProId() == null)
                    throw new WorkflowException("msgXPDLSubProDoesNotExist");
                if (element.getProEleProId().intValue() == 1)
                {
                    throw new WorkflowException("msgWF20", "DEFAULT_PROCESS");
                }

                if (!"M".equals(element.getProEleProType()))
                {
                    ProcessVo pro = null;
                    // Me fijo si la clase de la entidad coincide con la del proceso
                    try
                    {
                        pro = ProcessDAO.getInstance().ProForValidation(con, definition.getEnvId(),
                                element.getProEleProId());
                    }
                    catch (DAOException e)
                    {
                        throw new WorkflowException(e);
                    }
                    this.checkSubflowEntity(definition, pro, element, data);
                }
            }
        }

        // Por cada una de las dependencias se traduce su condicion y se efectua
        // el mismo procedimiento para el elemento destino.
        for (Iterator it2 = deps.iterator(); it2.hasNext();)
        {
            ProEleDependencyVo ref = (ProEleDependencyVo) it2.next();
            if (ref.getProEleDepEvalCond() != null)
            {
                if (ref.getProEleDepEvalCond().length() > MAX_CONDITION_LENGTH)
                {
                    Collection params = new ArrayList();
                    params.add(MAX_CONDITION_LENGTH);
                    throw new WorkflowException("msgWF18", params);
                }
                ref.setProEleDepEvalSqlCmp(ConditionTranslator.translateCondition(con, definition.getEnvId(),
                        ref.getProEleDepEvalCond(), "", "", "", ""));
            }
            // Verificacion para no entrar en seguimiento de loops.
            if (elementPathRef.indexOf("-" + ref.getToProEleReference() + "-") > -1 || ref.getProEleIdTo() != null
                    && ref.getProEleIdTo().equals(ref.getProEleIdFrom()) || ref.getToProEleReference() != null
                    && ref.getToProEleReference().equals(ref.getFromProEleReference()))
            {
                ref.setLoop(true);
                // A cycle is not an error here. The dependency is turned into a loop dependency so
                // the loop check in validateProcessFlow accepts it.
                if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(ref.getProEleDepType()))
                {
                    // Cuando encuentra un loop setea el tipo de dependencia en Loop en caso de que no
                    // haya quedado en LOOP.					
                    ref.setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
                }
            }
            ProEleDefinitionVo toElement = (ProEleDefinitionVo) definition.getProcessMap().get(ref.getToProEleReference());
            if (toElement == null)
            {
                throw new WorkflowException("msgWF10");
            }

            ref.setToProElement(toElement);
            ref.setProEleIdTo(toElement.getProEleId());

            // Marked elements are skipped. This, not the loop type, is what stops this walk on
            // cycles and joins.
            if (!toElement.isMarked()) // no se recorren elementos ya validados
                validateElementDependencies(con, toElement, definition, ref.getToProEleReference(), elementPathRef + "-"
                        + ref.getToProEleReference() + "-", data);
        }

        // Target elements start a fresh, empty path. They count as reached for msgWF9 even though
        // no dependency leads to them.
        if (targetElements != null)
        {
            for (Iterator it = targetElements.iterator(); it.hasNext();)
            {
                ProEleDefinitionVo targetElement = (ProEleDefinitionVo) it.next();
                if (!targetElement.isMarked()) // no se recorren elementos ya validados
                    validateElementDependencies(con, targetElement, definition, "", "", data);
            }
        }
    }
    
	/*
	 * Realiza un listado de nombres de elementos con un tagHtml para ser devueltos
	 * Este es usado para reportar los problemas de validacion de loops.
	 */
	private String buildElementNames(ProDefinitionVo definition, String elementRef, UserData data) {
		// Tokenizing on "-" drops the empty pieces between wrapped references. Example: "-3--5--3"
		// yields 3, 5 and 3, one list item per element.
		StringTokenizer st = new StringTokenizer(elementRef, "-");
		ProElementVo elementVo = null;
		String ret = "";
		String e = null;
		while (st.hasMoreTokens()) {
			e = st.nextToken();
			elementVo = (ProElementVo)definition.getProcessMap().get(e);
			ret += "<LI> " + elementVo.getEleNameForUser(data);
		}
		return ret;
	}
	
	// Arma la descripcion de una dependencia con los nombres de sus elementos origen y destino
	private String buildDependencyLabel(ProDefinitionVo definition, ProEleDependencyVo vo, UserData data) {
		// The result is an HTML fragment with source and target names, used as a message
		// parameter.
		String ret = "";
		ProElementVo elementVo = (ProElementVo)definition.getProcessMap().get(vo.getFromProEleReference());
		ret += "<BR> (" + elementVo.getEleNameForUser(data) + ") - ";
		elementVo = (ProElementVo)definition.getProcessMap().get(vo.getToProEleReference());
		ret += " (" + elementVo.getEleNameForUser(data) + ")";
		return ret;
	}
	
	/**
	 * Verifica que el proceso padre y el subproceso posean la misma entidad
	 * cuando la accion del subproceso es "Z".
	 * @param definition
	 * @param chProcess
	 * @throws WorkflowException 
	 */
	public static void checkSubflowEntity(final ProcessVo definition, final ProcessVo chProcess, final ProEleDefinitionVo element, UserData data) throws WorkflowException {
		// The check applies only when both processes have a business entity. If either side has
		// none, it passes.
		if (definition!=null && chProcess!=null) {
			Integer definitionEntityId = definition.getEntityProcessVo()!=null ? definition.getEntityProcessVo().getBusEntId() : null;
			Integer chProcessEntityId = chProcess.getEntityProcessVo()!=null ? chProcess.getEntityProcessVo().getBusEntId() : null;
			if (definitionEntityId!=null && chProcessEntityId!=null) {
				if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(chProcess.getProAction())) {
				}
				// For action "Z" the subprocess must use the same business entity as the parent,
				// otherwise msgWF15 names the element.
				if (ProcessVo.PROCESS_ACTION_CANCEL.equals(chProcess.getProAction()) && !definitionEntityId.equals(chProcessEntityId)) {
					throw new WorkflowException("msgWF15", element.getEleNameForUser(data));
				}
			}
		}
	}

	/**
	 * Busca las tareas ya existentes por id de proceso
	 *
	 * @param connection
	 * @param procInstanceId
	 * @param elementId
	 * @param alertId
	 * @return
	 * @throws DogmaException
	 */
	public Integer findExistingTask(DBConnection connection, Integer procInstanceId, Integer elementId, String alertId) throws DogmaException {
		try {
			// DAO failures are rethrown wrapped in a DogmaException.
			return ProEleInstanceDAO.getInstance().existTaskInProcess(connection, procInstanceId, elementId, alertId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Sincroniza el proceso y su definicion.
	 * 
	 * @param connection
	 * @param process
	 * @param data
	 */
	public void synchronizeProcess(DBConnection connection, ProcessVo process, UserData data) throws WorkflowException, DAOException, DogmaException{

        // Realizo el Lock del proceso.
        ProcessDAO.getInstance().lockProcess(connection, process.getEnvId(), process.getProId(), data.getUserId());

		int entitySyncStatus = 5;
		if(ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection, process.getEnvId(), process.getProId(), process.getProVerId()))
		{
				entitySyncStatus = 6;
		}

		ProDefinitionVo definition = new ProDefinitionVo();

		// Obtener la version del proceso guardada en la BD y compararla
		ProDefinitionVo definitionAux = ProcessDAO.getInstance().getProcessDefinition(connection,process.getEnvId(),process.getProId(), process.getProVerId(), data.getLabelSetId(), data.getLangId(), false);
		// A version stored without an entity process takes the process-level business entity
		// instead.
		if (definitionAux.getEntityProcessVo() == null)
		{
    		//Considerar el caso donde el proceso no tiene version
    		definitionAux.setEntityProcessVo(
    				BusEntProcessDAO.getInstance().getBusEntityByProcess(connection, process.getEnvId(), process.getProId()));
		}

		definition.setProNotGeneric(null, data.getEnvironmentId());
		definition.setProNotMessages(null, data.getEnvironmentId(), data.getLabelSetId(), data.getLangId());
		
		definition.setEnvId(process.getEnvId());
		definition.setProId(process.getProId());
		definition.setProVerId(process.getProVerId());
		// An empty definition, holding only notifications and the process ids, is compared with
		// the stored version using the instanced status.
		definition.compareToPersist(definitionAux, entitySyncStatus);
		
		// The process row gets the same sync status as its definition, and both are persisted in
		// that order.
		process.setEntitySyncType(entitySyncStatus);
		
		ProcessDAO.getInstance().synchronizeDB(connection, definition, data.getUserId());
		ProcessDAO.getInstance().synchronizeDB(connection, process, data.getUserId());

	}

	/**
	 * Compara la definicion sincronizada e indica que partes del proceso cambiaron.
	 * @param definition
	 * @return
	 */
	public ProAdmResultVo compareDefinitions(ProDefinitionVo definition) {
		ProAdmResultVo resultVo = new ProAdmResultVo();
		// Basic data counts as changed only when the definition's own sync type is 3.
		resultVo.setChangeBasicData(definition.getEntitySyncType()==3);
		
		if (definition.isCubeUpdate()) resultVo.setChangeCube(true);
		
		// Dependencies, events, forms, states and pools are inspected only when the element list
		// is not null.
		if (definition.getElements()!=null) {
			Iterator it = null;
			for (it = definition.getElements().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				// Each collection stops at its first item with a non-zero sync type, which is
				// enough to raise its flag.
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeStructure(true);
					break;
				}
			}
			if (definition.getEleDependencies()!=null)
				for (it = definition.getEleDependencies().iterator(); it.hasNext(); ) {
					BasicVo vo = (BasicVo) it.next();
					if (vo.getEntitySyncType()!=0) {
						resultVo.setChangeStructure(true);
						break;
					}
				}
			
			if (definition.getEleEvents()!=null) {
				Iterator it2 = null;
				for (it = definition.getEleEvents().iterator(); it.hasNext(); ) {
					BasicVo vo = (BasicVo) it.next();
					if (vo.getEntitySyncType()!=0) {
						resultVo.setChangeEvents(true);
						break;
					} else {
						if (vo instanceof ProEleEvtBusClassVo && ((ProEleEvtBusClassVo)vo).getBindings()!=null) {
							// This break leaves only the bindings loop. The outer loop keeps
							// scanning the remaining events.
							for (it2 = ((ProEleEvtBusClassVo)vo).getBindings().iterator(); it2.hasNext(); ) {
								BasicVo tmp = (BasicVo) it2.next();
								if (tmp.getEntitySyncType()!=0) {
									resultVo.setChangeEvents(true);
									break;
								}
							}
						}
					}
				}
			}
			
			if (definition.getEleForms()!=null)
				for (it = definition.getEleForms().iterator(); it.hasNext(); ) {
					BasicVo vo = (BasicVo) it.next();
					if (vo.getEntitySyncType()!=0) {
						resultVo.setChangeForms(true);
						break;
					}
				}
			
			if (definition.getEleStates()!=null)
				for (it = definition.getEleStates().iterator(); it.hasNext(); ) {
					BasicVo vo = (BasicVo) it.next();
					if (vo.getEntitySyncType()!=0) {
						resultVo.setChangeStates(true);
						break;
					}
				}
			
			if (definition.getElePools()!=null)
				for (it = definition.getElePools().iterator(); it.hasNext(); ) {
					BasicVo vo = (BasicVo) it.next();
					if (vo.getEntitySyncType()!=0) {
						resultVo.setChangeGroups(true);
						break;
					}
				}
		}
		
		if (definition.getProNotGeneric()!=null && definition.getProNotGeneric().values()!=null)
			for (Iterator it = definition.getProNotGeneric().values().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeAlerts(true);
					break;
				}
		}
		
		if (definition.getProNotPools()!=null)
			for (Iterator it = definition.getProNotPools().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeAlerts(true);
					break;
				}
		}
		
		// Changes in notification messages are reported through the forms flag.
		if (definition.getProNotMessages()!=null && definition.getProNotMessages().values()!=null)
			for (Iterator it = definition.getProNotMessages().values().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeForms(true);
					break;
				}
		}
		
		if (definition.getProEvents()!=null) {
			Iterator it2 = null;
			for (Iterator it = definition.getProEvents().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeEvents(true);
					break;
				} else {
					if (vo instanceof ProEvtBusClassVo && ((ProEvtBusClassVo)vo).getBindings()!=null) {
						for (it2 = ((ProEvtBusClassVo)vo).getBindings().iterator(); it2.hasNext(); ) {
							BasicVo tmp = (BasicVo) it2.next();
							if (tmp.getEntitySyncType()!=0) {
								resultVo.setChangeEvents(true);
								break;
							}
						}
					}
				}
			}
		}
		if(definition.getEntForms()!=null){
			for (Iterator it = definition.getEntForms().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeForms(true);
					break;
				}
			}
		}
		if(definition.getProWsPublications()!=null){
			for (Iterator it = definition.getProWsPublications().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeWS(true);
					break;
				}
			}
		}  
		if(definition.getProWsAttributes()!=null){
			for (Iterator it = definition.getProWsAttributes().iterator(); it.hasNext(); ) {
				BasicVo vo = (BasicVo) it.next();
				if (vo.getEntitySyncType()!=0) {
					resultVo.setChangeWsAtts(true);
					break;
				}
			}
		} 
		return resultVo;
	}
	
	public boolean resolveSyncFlag(DBConnection con, ProcessVo process, boolean isImpersonateUser) throws DAOException{		
		return isImpersonateUser;
	}
}
