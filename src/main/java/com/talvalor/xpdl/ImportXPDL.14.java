package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ImportXPDL {
    
    private HashMap<String,ArrayList<AttributeVo>> attributeVos = new HashMap<>();                  //Id de proceso como llave, lista de atributos como valor.
    private HashMap<String,ArrayList> busClassesByProcess = new HashMap<>();                        //Id de proceso como llave, lista de entradas (nombre en la posición 0) como valor.
    private HashMap<String,ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<>();          //Id de proceso como llave, lista de Tareas como valor.
    private HashMap<String,ArrayList<Dependency>> dependenciesByProcess = new HashMap<>();          //Id de proceso como llave, todas las dependencias del mismo, listadas como valor.
    private HashMap<String,ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<>();     //Id de proceso como llave, lista de AttributeXPDL como valor.
    private HashMap<String,ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<>();      //Id de proceso como llave, lista de listas con los nombres de atributos en el XPDL.
    private HashMap<String,ProDefinitionVo> processDefinitions = new HashMap<>();                   //Nombre de proceso en mayúsculas como llave, definición del proceso como valor.
    private HashMap<String,HashMap<String,ArrayList>> processesByDocument = new HashMap<>();         //Id de documento como llave, todos los procesos del mismo, listados como valor.
    private HashMap<String,String> descriptionsByProcess = new HashMap<>();                         //Nombre de proceso como llave, nombre leído de la descripción del mapeo como valor.
    private HashMap<String,ArrayList<String>> activityIds = new HashMap<>();                        //Id de proceso como llave, lista de Ids usados, en String, como valor.
    private HashMap<String,Integer> apiaProcessIds = new HashMap<>();                               //Resultado de la última inserción de proceso en Apia.
    private HashMap<String,String> generatedIds = new HashMap<>();                                  //Id del proceso (String), String que contiene el Id generado para ese proceso.
    private HashMap<Integer,Integer> mappedIds = new HashMap<>();                                   //Id de proceso en XPDL (numérico), Id de proceso en Apia (numérico).
    private HashSet<Integer> assignedIds = new HashSet<>();
    private boolean loaded = false;                                                                 //Indica si alguna vez se ha creado un proceso en Apia.

    //Método que recibe la colección de HashMaps con la información de los procesos de cada documento cargado.
    private void createDocumentProcesses(DBConnection con, UserData ud, String pack, boolean all, String proId, List<org.wfmc.x2008.xpdl21.ProcessType> xpdlProcesses, 
            String xmlBpmnPackage, boolean override, boolean update, PackageDocument packageDoc, Integer mdlId,
            Boolean isTemplate, String folderPath, ProDefinitionVo tempProDef, boolean addPermits, String curPath) throws DogmaException {
        // Every entry in processesByDocument is a list of name (0), process id (1),
        // ProcessChildren (2) and a Boolean created flag (3). With all set, every process of the
        // document pack is handled; otherwise only proId and the in-package subprocesses it
        // reaches.
        boolean allChildsOk = true;
        
        if (all) {
            Collection pred = this.processesByDocument.get(pack).values();
            
            Iterator it = pred.iterator();
 
            while (it.hasNext()) {
                
                ArrayList p = (ArrayList) it.next();
                
                ProcessChildren children = (ProcessChildren) p.get(2);
                
                // Index 3 must hold a non-null Boolean; unboxing a null flag throws
                // NullPointerException.
                if (!children.getHasSubFlow() && (Boolean) p.get(3) == false) { //Proceso sin subprocesos
                    
                    // The definition is built from an XPDL that keeps only this process, while the
                    // full package text is still passed alongside it.
                    String newXmlBpmnPackage = getXMLProcessMap(ud, (String) p.get(1), xmlBpmnPackage);
                    
                    ProDefinitionVo pdVo = createProDefinition(con, ud, (String) p.get(0), null, newXmlBpmnPackage, (String) p.get(1), 
                            xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                    
                    //Crear el subproceso...
                    boolean res = insertProcess(con, ud, pdVo, (String) p.get(1), override, null, null, null, addPermits, null);
                    
                    if (res) {
                        p.set(3, true); //Actualizar el status.
                        
                        // descriptionsByProcess is keyed by process name (index 0), so an entry is
                        // found only when that name matches exactly.
                        String processDescription = this.descriptionsByProcess.get(p.get(0));
                        if (processDescription != null) { //Actualizar los hijos del padre relacionado si es que existe el valor de la descripción.
                            // Marks this process as a created child of the related parent, so the
                            // parent's children can pass the created check in a later pass.
                            markChildCreated(pack, processDescription, p);
                        }
                    }                        
                    else
                        throw new DogmaException("No se pudo crear el proceso " + p.get(0) + " en Apia.");
                    
                }
                else { //Proceso tiene subprocesos o ya fue creado (no debe ocurrir).
                    
                    if (children.getHasSubFlow()) {
                        ArrayList<ProcessChild> childs = (ArrayList<ProcessChild>) children.getChilds();
                        
                        for (int i = 0; i < childs.size(); i++) {

                            ProcessChild curChild = childs.get(i);

                            if (!curChild.getCreated()) {

                                if (!containsProcess(curChild.getActName(), pack)) {

                                    //Manda llamar el método para leer el contenido XPDL de cada proceso...
                                    try {
                                        
                                        // A child without a package reference is skipped in this
                                        // mode and stays uncreated.
                                        if (curChild.getFullPackRef()!=null && curChild.getFullPackRef().length() > 0) {
                                            
                                            readXPDL(con, curChild.getFullPackRef(), null, null, null, null, ud, false, 
                                                curChild.getSubFlowId(), override, update, null, null, null, isTemplate, 
                                                    folderPath, tempProDef, addPermits, null);
                                        }
                                        
                                    } catch (DogmaException ex) {
                                        
                                        throw new DogmaException("Error al leer la definición del proceso " + 
                                            curChild.getActName() + " en el documento: " + 
                                                curChild.getFullPackRef() + ".");
                                    }
                                }
                                else {  //Validar que no sea él mismo...
                                    
                                    // A subflow that names its own parent counts as created, so a
                                    // self-referencing process does not wait for itself.
                                    if (curChild.getActName().equalsIgnoreCase(curChild.getParentName())) {
                                        curChild.setCreated(true);
                                    }
                                    else {
                                        allChildsOk = false;
                                    }
                                }
                            }
                        }

                        if (allChildsOk == false) {
                            p.set(3, false);
                        }
                        else {
                            String newXmlBpmnPackage = getXMLProcessMap(ud, (String) p.get(1), xmlBpmnPackage);
                            
                            ProDefinitionVo pdVo = createProDefinition(con, ud, (String) p.get(0), null, newXmlBpmnPackage, (String) p.get(1), 
                                    xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                            
                            boolean res = insertProcess(con, ud, pdVo, (String) p.get(1), override, null, null, null, addPermits, null);

                            if (res) {
                                p.set(3, true); //Se actualiza el status.
                            }                        
                            else
                                throw new DogmaException("No se pudo crear el proceso " + p.get(0) + " en Apia.");
                        }
                    }
                }
            }
            
            // Second walk over the same entries: any false flag at index 3 triggers another full
            // pass.
            Iterator iter = pred.iterator();
 
            boolean allCreated = true;
 
            while (iter.hasNext()) {
                
                ArrayList proc = (ArrayList) iter.next();
                
                if ((Boolean) proc.get(3) == false) {
                    allCreated = false;
                    break;
                }
            }
            
            // Passes repeat until every flag is true. Each pass must turn at least one flag true,
            // or the recursion does not end.
            if (!allCreated) {
                createDocumentProcesses(con, ud, pack, true, null, xpdlProcesses, xmlBpmnPackage, override, update, 
                        packageDoc, mdlId, isTemplate, folderPath, tempProDef, addPermits, curPath);
            }

        }
        else {

            boolean allCreated = true;
            
            HashMap<String,ArrayList> processes = this.processesByDocument.get(pack);
            
            // The lookup is by process id (index 1), ignoring case.
            ArrayList proc = (ArrayList)findProcessEntry(processes.values(), proId);
            
            if (proc != null) {

                ProcessChildren children = (ProcessChildren) proc.get(2);
                
                if (!children.getHasSubFlow() && (Boolean) proc.get(3) == false) { //Proceso sin subprocesos

                    String newXmlBpmnPackage = getXMLProcessMap(ud, (String) proc.get(1), xmlBpmnPackage);

                    ProDefinitionVo pdVo = createProDefinition(con, ud, (String) proc.get(0), null, newXmlBpmnPackage, (String) proc.get(1), 
                            xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);

                    //Crear el subproceso...
                    boolean res = insertProcess(con, ud, pdVo, (String) proc.get(1), override, null, null, null, addPermits, null);

                    if (res) {
                        proc.set(3, true); //Actualizar el status.
                        
                        String processDescription = this.descriptionsByProcess.get(proc.get(0));
                        if (processDescription != null) { //Actualizar los hijos del padre relacionado si es que existe el valor de la descripción.
                            markChildCreated(pack, processDescription, proc);
                        }
                    }                    
                    else
                        throw new DogmaException("No se pudo crear el proceso " + proc.get(0) + " en Apia.");

                }
                else { //Proceso tiene subprocesos o ya fue creado (no debe ocurrir).

                    if (children.getHasSubFlow()) {

                        ArrayList<ProcessChild> childs = (ArrayList<ProcessChild>) children.getChilds();
                        
                        for (int i = 0; i < childs.size(); i++) {

                            ProcessChild curChild = childs.get(i);

                            if (!curChild.getCreated()) {

                                // The child is defined in another package, so that package is read
                                // before this parent can be built.
                                if (!containsProcess(curChild.getActName(), pack)) {

                                    //Manda llamar el método para leer el contenido XPDL de cada proceso...
                                    try {
                                        
                                        if (curChild.getFullPackRef()!=null && curChild.getFullPackRef().length() > 0) {
                                            
                                            readXPDL(con, curChild.getFullPackRef(), null, null, null, null, ud, false,
                                                curChild.getSubFlowId(), override, update, null, null, null, isTemplate, 
                                                    folderPath, tempProDef, addPermits, null);
                                        }
                                        else {
                                            // Unlike the all mode, a missing package reference is
                                            // reported on standard output, and the loop moves on.
                                            System.out.println("Ha ocurrido un error: El nombre de la tarea correspondiente al subproceso, no tiene el mismo nombre que el proceso " +
                                                proc.get(0) + ".");
                                        }
                                        
                                    } catch (DogmaException ex) {
                                        
                                        throw new DogmaException("Error al leer la definición del proceso " + 
                                            curChild.getActName() + " en el documento: " + 
                                                curChild.getFullPackRef());
                                    }
                                } 
                                else { //El subproceso ya existe... volver a llamar el análisis para los hijos de este proceso.
                                    // The subprocess lives in this package. It is built
                                    // depth-first, and the parent stays pending until a call in
                                    // which no child needed work.
                                    allCreated = false;

                                    createDocumentProcesses(con, ud, pack, false, curChild.getSubFlowId(), 
                                            xpdlProcesses, xmlBpmnPackage, override, update, packageDoc, mdlId, 
                                                isTemplate, folderPath, tempProDef, addPermits, "");
                                }
                            }                        
                        }
                        
                        // The parent is inserted only when every child was already created before
                        // this call.
                        if (allCreated == false) {
                            proc.set(3, false);
                        }
                        else { //Todos los subprocesos de éste, han sido creados.
                            
                            String newXmlBpmnPackage = getXMLProcessMap(ud, (String) proc.get(1), xmlBpmnPackage);
                            
                            ProDefinitionVo pdVo = createProDefinition(con, ud, (String) proc.get(0), null, newXmlBpmnPackage, (String) proc.get(1), 
                                    xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                            
                            boolean res = insertProcess(con, ud, pdVo, (String) proc.get(1), override, null, null, null, addPermits, null);

                            if (res) {
                                //Se actualiza el status.
                                proc.set(3, true);
                            } 
                            else
                                throw new DogmaException("No se pudo crear el proceso " + proc.get(0) + " en Apia.");
                        }
                    }
                }
            }
            else //El subproceso no existe en el documento.
                throw new DogmaException("No se encontró el proceso con id: " + proId + " en el documento: " + pack + ".");
        }
    }
    
/************************************************************************/
    
    //Método para encontrar dentro de todos los procesos cargados, el proceso a mapear.
    private ArrayList findProcessEntry(Collection processes, String proId) {
        
        // Returns the first entry whose id at index 1 equals proId, ignoring case, or null when
        // none matches. Index 1 must be a non-null String.
        Iterator iter = processes.iterator();
 
        while (iter.hasNext()) {
            ArrayList proc = (ArrayList) iter.next();
            if (((String)proc.get(1)).equalsIgnoreCase(proId)){
                return proc;
            }
        }
                
        return null;
    }
    
    //Método para encontrar dentro de todos los procesos cargados, el proceso por nombre.
    private ArrayList findProcessEntryByName(String proName) {
 
        Iterator it  = this.processesByDocument.values().iterator();
        
        while (it.hasNext()) {
           
            HashMap values = (HashMap) it.next();
            
            // The key lookup is exact. The case-insensitive check of index 0 only confirms a key
            // that already matched.
            if (values.containsKey(proName)) {
                
                ArrayList proc = (ArrayList) values.get(proName);
                
                if (((String)proc.get(0)).equalsIgnoreCase(proName))
                    return proc;
            }
        }
                
        return null;
    }
    
    //Método para cargar una definición de proceso a Apia.
    private boolean insertProcess(DBConnection con, UserData ud, ProDefinitionVo pdVo, String proId,
            boolean override, Collection docTypeVos, Collection<MonProFormVo> monProFormVos, 
            Collection<ObjAccessVo> lstObjAccessVos, boolean addPermits, Collection<DocTypePermittedVo> userDocTypeVos) 
            throws DogmaException {

        int sid = 0;
        boolean res = false;
        Object sess = null;
        
        try {
            
            Integer iProId;
            
            //Determinar si el proId es númerico o cadena.
            try {
                // The XPDL id is stored as given, before any replacement by a generated id.
                pdVo.setProXpdlId(proId);
                iProId = Integer.valueOf(proId);
            } catch (NumberFormatException ex) {
                // A non-numeric id must have a numeric entry in generatedIds. Otherwise the parse
                // below throws NumberFormatException, which this method does not catch.
                proId = this.generatedIds.get(proId);
            }
            
            iProId = Integer.valueOf(proId);
            
            // Holds only the result of the latest insertion; each call replaces it.
            this.apiaProcessIds = DesignFacade.getInstance().insertBpmnProcess(con, null, pdVo, docTypeVos, monProFormVos, 
                    lstObjAccessVos, true, null, null, null, null, null, false, false, null, ud, !override, addPermits, userDocTypeVos);
            
            // When the thread carries a "permsProjVo" collection, every inserted definition is
            // added to it.
            Collection permsProjVos = (Collection) ThreadData.get("permsProjVo");
            
            if (permsProjVos != null)
                permsProjVos.add(pdVo);
            
            //Obtener el Id de proceso de Apia...
            Integer apiaProcessId = pdVo.getProId();
            
            // The Apia id is read from pdVo after insertion, so the insert call has to fill it in.
            if (apiaProcessId == null)
                throw new DogmaException("No se pudo realizar el mapeo entre el Process Id de Xpdl y el de Apia.");
            
            // Later lookups key definitions by upper-case name; a second process with the same
            // name replaces the first.
            this.processDefinitions.put(pdVo.getProName().toUpperCase(), pdVo);
            // Maps the numeric XPDL id, or its generated id, to the Apia id. A repeated id
            // overwrites the earlier mapping.
            this.mappedIds.put(iProId, apiaProcessId); //Agregar el Id de mapeo de XPDL a Apia.
            
            res = true;
            this.loaded = true;
        } catch (DogmaException ex) {
            
            // Whenever this method returns, the result is true; failures reach the caller as
            // DogmaException after this message.
            System.out.println("No se pudo crear el proceso " + pdVo.getProName().toUpperCase() + " en Apia.");
            throw ex;
        }

        return res;
    }
    
    /**
     * Changes the given dependencies in place and returns the same list.
     */
    private ArrayList setDependenciesFrom(ArrayList dependencies, String fromId) {
        
        for (int i = 0; i < dependencies.size(); i++) {
            ((Dependency)dependencies.get(i)).setFrom(fromId);
        }
        
        return dependencies;
    }
    
    /**
     * Returns null when the process has no id list or an empty one. For ids "3", "12" and "7" it
     * returns 12. Every id must parse as an int, and the result is never below 0.
     */
    private Integer findMaxUsedId(String processId) {
        int maxId = 0;
        
        ArrayList proActivityIds = this.activityIds.get(processId);
        
        if (proActivityIds != null) {
            if (proActivityIds.size() > 0) {
                for (int i = 0; i < proActivityIds.size(); i++) {
                    String currentId = (String) proActivityIds.get(i);
                    int num = Integer.parseInt(currentId);
                    if (num > maxId)
                        maxId = num;
                }
            }
            else
                return null;
        }
        else
            return null;
        
        return maxId;
    }
    
    private String findElementIdByXpdlId(String xpdlId, String processId) {
        
        // The process must have an entry in activitiesByProcess. The XPDL id is matched ignoring
        // case, and null means no activity matched.
        for (int i = 0; i < this.activitiesByProcess.get(processId).size(); i++) {
            ActivityXPDL act = (ActivityXPDL)this.activitiesByProcess.get(processId).get(i);
            if (act.getXpdlId().equalsIgnoreCase(xpdlId))
                return act.getElementId();
        }
        
        return null;
    }
    
    private ArrayList findDependenciesFrom(String elementId, String processId) {
        ArrayList selDeps = new ArrayList();
        
        // The process must have a dependency list. Sources are compared to elementId ignoring
        // case, and a new list is returned.
        for (int i = 0; i < this.dependenciesByProcess.get(processId).size(); i++) {
            Dependency dep = (Dependency) this.dependenciesByProcess.get(processId).get(i);
            if (dep.getFrom().equalsIgnoreCase(elementId))
                selDeps.add(dep);
        }
        
        return selDeps;
    }
    
    private ArrayList findEntryByName(String entityName, String processId) {
        
        if (this.busClassesByProcess.get(processId) != null) {
            
            for (int i = 0; i < this.busClassesByProcess.get(processId).size(); i++) {
                // Entries that are null or have a null name at position 0 are skipped. The name is
                // matched ignoring case.
                ArrayList curEntry = (ArrayList) this.busClassesByProcess.get(processId).get(i);
                if (curEntry != null) {
                    if (curEntry.get(0) != null) {
                        if (((String)curEntry.get(0)).equalsIgnoreCase(entityName))
                            return curEntry;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Puts an AND gateway in front of a group of dependencies. A new dependency runs from the
     * group's source to the gateway, and the group is then repointed to start at the gateway.
     * Returns only the new dependency, or an empty list when the group is empty or null, or when
     * the process has no used ids.
     */
    private ArrayList addAndGateway(ArrayList dependencies, String processId, double x, double y) {
        ArrayList newDependencies = new ArrayList();
        Dependency resDep;
        
        if (dependencies != null) {
           
            if (dependencies.size() > 0) {
                Integer _maxId = findMaxUsedId(processId);

                if (_maxId != null) {
                    
                    // Only the first dependency's source is read, so the group must share one
                    // source.
                    Dependency curDep = (Dependency)dependencies.get(0);
                    
                    //Crear una dependencia, que se debe agregar al inicio de las mismas...
                    resDep = new Dependency();
                    resDep.setFrom(curDep.getFrom());
                    
                    // With a highest used id of 14, the new dependency gets id "15" and the
                    // gateway XPDL id "16"; both are recorded as used.
                    String newId = String.valueOf(_maxId + 1);
                    
                    ArrayList proActivityIds = this.activityIds.get(processId);
                    
                    proActivityIds.add(newId);
                    
                    resDep.setDepId(newId);
                    
                    newId = String.valueOf(_maxId + 2);
                    proActivityIds.add(newId);
                    resDep.setTo(newId);
                    
                    resDep.setLoopback(false);
                    resDep.setCondition("");
                    resDep.setName("");
                    
                    newDependencies.add(resDep);
                    this.dependenciesByProcess.get(processId).add(resDep);
                    
                    //Crear la activityXpdl de tipo gateway...
                    ArrayList allActivities = this.activitiesByProcess.get(processId);
                    ActivityXPDL actXpdl = new ActivityXPDL();
                    
                    
                    // When no numeric element id exists, the new dependency and both ids stay
                    // registered, but no gateway is added and the group keeps its source.
                    Integer maxElementId = findMaxActivityElementId(this.activitiesByProcess.get(processId));
                    
                    if (maxElementId != null) {
                        
                        String newElementId = String.valueOf(maxElementId + 1);
                        
                        actXpdl.setType("O");
                        actXpdl.setName("And_" + newElementId);
                        actXpdl.setXpdlId(newId);
                        actXpdl.setApiaId(null);
                        
                        GraphicsInfo coord = new GraphicsInfo();
                        // The gateway is drawn 50 units right of the given point.
                        coord.setX(x + 50);
                        coord.setY(y);
                        
                        actXpdl.setCoordinates(coord);
                        actXpdl.setElementId(newElementId);
                        
                        allActivities.add(actXpdl);
                        
                        // newId now holds the gateway's XPDL id (max + 2), not the dependency id.
                        setDependenciesFrom(dependencies, newId);
                    }
                }
            }
        }
        
        return newDependencies;
    }
    
    private Integer findMaxActivityElementId(ArrayList activities) {
        
        // Starts at -1 so that an element id of 0 still counts. For ids "2", "start" and "9" the
        // result is 9. Null means a missing list, an empty list, or no numeric id at all.
        int maxId = -1;
        
        if (activities != null) {
           
            if (activities.size() > 0) {
                
                for (int i = 0; i < activities.size(); i++) {
                    ActivityXPDL actXpdl = (ActivityXPDL) activities.get(i);
                    
                    try {
                        int num = Integer.parseInt(actXpdl.getElementId());
                        if (num > maxId)
                            maxId = num;
                    } catch (NumberFormatException ex) {
                        //Se ignoran los ids no numéricos.
                    }
                }
                
                if (maxId != -1)
                    return maxId;
                else
                    return null;
            }
            else
                return null;
        }
        else
            return null;
    }
    
    private Integer findMaxDependencyDepId(ArrayList dependencies) {
        
        // An empty list gives 0. Unlike the element-id search, a non-numeric dependency id throws
        // NumberFormatException here.
        int maxId = 0;
        
        for (int i = 0; i < dependencies.size(); i++) {
            Dependency dep = (Dependency) dependencies.get(i);
            
            int num = Integer.parseInt(dep.getDepId());
            
            if (num > maxId) {
                maxId = num;
            }
        }
        
        return maxId;
    }
    
    private String findMappedValue(String varName, String processId) {
        
        // Each inner list holds an attribute name at 0 and its mapped value at 1. The process must
        // have an entry, and names are compared case-sensitively.
        for (int i = 0; i < this.attributeNameLists.get(processId).size(); i++) {
            ArrayList currentNameList = (ArrayList) this.attributeNameLists.get(processId).get(i);
            if (currentNameList.get(0).equals(varName)) {
                return currentNameList.get(1).toString();
            }
        }
        
        return null;
    }
    
    /**
     * Returns the package text with only one WorkflowProcess kept inside WorkflowProcesses. Tags
     * are found by plain text search, either unprefixed or with the "apia:" prefix, and unprefixed
     * tags are tried first.
     */
    public String getXMLProcessMap(UserData ud, String processId, String content) {
        
        int activityRef = -1;
        String insertContent = "";
        
        //Crear un nuevo XPDL.
        String auxGeneralContent = content;
        
        int indexWPst = auxGeneralContent.indexOf("<WorkflowProcesses>");
        if (indexWPst == -1) {
            indexWPst = auxGeneralContent.indexOf("<apia:WorkflowProcesses>");
        }
        
        // Everything up to and including the '>' of the opening WorkflowProcesses tag is kept as
        // is.
        int firstCorFromWPs = auxGeneralContent.indexOf(">", indexWPst);
        
        //Localizar el proceso buscado y descartar los demás.
        int currentElem = auxGeneralContent.indexOf("<WorkflowProcess ");
        if (currentElem == -1) {
            currentElem = auxGeneralContent.indexOf("<apia:WorkflowProcess ");
        }
        
        // A non-numeric id is replaced by its generated id, because the text holds the generated
        // one.
        try {
            Integer iProcessId = Integer.valueOf(processId);
        } catch (NumberFormatException ex) {
            processId = this.generatedIds.get(processId);
        }
        
        // This fast path matches only when Id is the first attribute, right after the tag name,
        // with the exact case of the id.
        if (auxGeneralContent.contains("<WorkflowProcess Id=\"" + processId + "\"") ||
            auxGeneralContent.contains("<apia:WorkflowProcess Id=\"" + processId + "\"")) {
            activityRef = auxGeneralContent.indexOf("<WorkflowProcess Id=\"" + processId + "\"");
            if (activityRef == -1) {
                activityRef = auxGeneralContent.indexOf("<apia:WorkflowProcess Id=\"" + processId + "\"");
            }
            
            // Walks the process start tags until the walk reaches the matched one, so that
            // currentElem ends equal to activityRef.
            while (currentElem != activityRef && currentElem != -1) {
                int nextElem = auxGeneralContent.indexOf("<WorkflowProcess ", currentElem + 1);
                if (nextElem == -1) {
                    //Buscar la nomenclatura de apia.
                    currentElem = auxGeneralContent.indexOf("<apia:WorkflowProcess ", currentElem + 1);
                }
                else {
                    currentElem = nextElem;
                }
            }
        }
        else {
            int i1 = -1, i2 = 0, i3 = -1, i4 = -1;
            String idValue = "-1";

            // Fallback: reads the Id attribute wherever it sits in the tag, and compares it
            // ignoring case.
            while (!idValue.equalsIgnoreCase(processId)) {
                
                i1 = auxGeneralContent.indexOf("<WorkflowProcess ", i2);
                
                if (i1 == -1) {
                    i2 = auxGeneralContent.indexOf("<apia:WorkflowProcess ", i2); 
                }
                else {
                    i2 = i1;
                }
                
                i3 = auxGeneralContent.indexOf(" Id=\"", i2);

                //Posición de las comillas que abren el valor del Id.
                i4 = auxGeneralContent.indexOf("\"", i3 + 1);

                idValue = auxGeneralContent.substring(i4 + 1, auxGeneralContent.indexOf("\"", i4 + 1));

            }

            //Si llego a este punto, entonces se encontró la sección de definición del proceso buscado,
            //ya sea por su verdadero Id o por su generado.
            if (i2 > 0 && i4 != -1) {
                currentElem = i2;
                activityRef = i2;                
            }
        }
        
        // They differ only when no process was located, and then the content comes back unchanged.
        if (currentElem == activityRef) {
            // The process ends at the first closing WorkflowProcess tag after its start, and the
            // cut includes that tag's '>'.
            int firstCorFromActEleById = auxGeneralContent.indexOf("</WorkflowProcess>", currentElem);
            if (firstCorFromActEleById == -1) {
                firstCorFromActEleById = auxGeneralContent.indexOf("</apia:WorkflowProcess>", currentElem);
            }

            int fLpCont = auxGeneralContent.indexOf(">", firstCorFromActEleById);
            String fLProcess = auxGeneralContent.substring(currentElem, fLpCont + 1);

            // For processes with Id "4" and "7", asking for "7" yields the header, process 7
            // alone, and everything from the closing WorkflowProcesses tag on.
            insertContent = auxGeneralContent.substring(0, firstCorFromWPs + 1);
            insertContent = insertContent.concat("\n    " + fLProcess);

            int firstCorFromWPe = auxGeneralContent.indexOf("</WorkflowProcesses>");
            if (firstCorFromWPe == -1){
                firstCorFromWPe = auxGeneralContent.indexOf("</apia:WorkflowProcesses>");
            }

            String endContent = auxGeneralContent.substring(firstCorFromWPe, auxGeneralContent.length());

            insertContent = insertContent.concat("\n  " + endContent);            
        } else {
            insertContent = auxGeneralContent;
        }
        
        return insertContent;
    }
}
