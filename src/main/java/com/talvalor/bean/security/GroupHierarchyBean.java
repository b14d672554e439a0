/*
 * Holds the pool hierarchy for either global mode or one environment, as chosen by modeGlobal, and
 * keeps it in globalHierarchy or envHierarchy. getHierarchy, confirm and doUpload fill that list
 * through CoreFacade. getXML turns it into grid XML, and three exports render it as an Excel file,
 * delimited text or XML. Each export groups the cached list by father id with
 * buildHashExportValues, orders the keys with sortFatherIds and resolves each father name with
 * getPoolHierarchyById. Set the mode before loading, because each of these methods reads only the
 * list for the current mode. Most methods report a DogmaException through addMessage and return an
 * empty or partial result instead of throwing.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.labels.PoolHierarchyBusiness;
import com.talvalor.business.labels.PoolHierarchyParser;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Group hierarchy actions bean.
 */
public class GroupHierarchyBean extends DogmaAbstractBean {

    /**
     * Defaults to global mode and decides which of the two lists each method reads and replaces,
     * so changing it between a load and an export makes the export read the other list.
     */
    private boolean modeGlobal = true;
    /**
     * Starts empty and is replaced as a whole by getHierarchy, confirm or doUploadFile in global
     * mode, so an export run before any load shows only the Root case.
     */
    private Collection<PoolHierarchyVo> globalHierarchy = new ArrayList<PoolHierarchyVo>();
    /**
     * Same role as globalHierarchy, but filled only when the bean is not in global mode.
     */
    private Collection<PoolHierarchyVo> envHierarchy = new ArrayList<PoolHierarchyVo>();
    /**
     * Only returned by getPpoolHierarchyVo and replaced by clearPoolHierarchyVo; no other method
     * here reads it.
     */
    private PoolHierarchyVo poolHierarchy = new PoolHierarchyVo();

    public GroupHierarchyBean() {
    }

    /**
     * Gets hierarchy, there are two lists for global pools and environment
     * pools.
     */
    public void getHierarchy() {
        try {
            // Only the list for the current mode is refreshed; the other one keeps whatever it
            // held before.
            if (isModeGlobal()) {
                globalHierarchy = (ArrayList<PoolHierarchyVo>) CoreFacade.getInstance().getGlobalTree();
            } else {
                envHierarchy = (ArrayList<PoolHierarchyVo>) CoreFacade.getInstance().getEnvTree(this.getEnvironmentId());
            }
        } catch (DogmaException e) {
            // When the facade fails, the list it would have replaced stays as it was.
            addMessage(e);
        }
    }

    /**
     * Updates the hierarchy
     * 
     * @param request
     */
    public void confirm(HttpServletRequest request) {
        try {
            PoolHierarchyParser parser = new PoolHierarchyParser();
            // The hierarchy edited on the page arrives as the txtMap request parameter and is
            // parsed into hierarchy entries before it is sent on.
            ArrayList<PoolHierarchyVo> hash = (ArrayList<PoolHierarchyVo>) parser.parsePoolHierarchy(request.getParameter("txtMap"));
            UserData ud = getUserData(request);

            if (isModeGlobal()) {
                // A null environment id tells the facade to confirm the global hierarchy, and the
                // list it returns becomes the cache that getXML and the exports read next.
                globalHierarchy = CoreFacade.getInstance().confirmHierarchy(hash, null, ud);
            } else {
                // Takes the environment id from the request, whereas getHierarchy uses
                // getEnvironmentId().
                envHierarchy = CoreFacade.getInstance().confirmHierarchy(hash, this.getEnvId(request), ud);
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    /**
     * Gets the environments for a pool in XML format to apply to a grid
     * 
     * @param poolId
     * @return XML
     */
    public String getPoolEnvsXML(String poolId) {
        try {
            // Integer.valueOf throws NumberFormatException on a null or non-numeric id, and only
            // DogmaException is caught here, so that exception reaches the caller.
            return PoolHierarchyBusiness.getInstance().buildEnvironmentsXml(Integer.valueOf(poolId));
        } catch (DogmaException e) {
            addMessage(e);
            // An empty string, not null, is what the caller receives on failure, with the error
            // left in the messages.
            return "";
        }
    }

    /**
     * Gets the pool users for an environment in XML format to apply to a grid.
     * 
     * @param poolId
     * @param envId
     * @return XML
     */
    public String getPoolUsersXML(String poolId, String envId) {
        try {
            // Both ids are parsed with Integer.valueOf, so a non-numeric value of either one
            // raises NumberFormatException, which is not caught.
            return PoolHierarchyBusiness.getInstance().buildUsersXml(Integer.valueOf(poolId), Integer.valueOf(envId));
        } catch (DogmaException e) {
            addMessage(e);
            return "";
        }
    }

    /**
     * Gets all pools (global or of the current environment) in XML format to apply to grid.
     * 
     * @param poolName
     * @return XML
     */
    public String getPoolsXML(String poolName) {
        try {
            Collection<PoolVo> pools = null;
            // poolName is passed to the facade as-is as a filter in both modes.
            if (isModeGlobal()) {
                pools = CoreFacade.getInstance().getGlobalPools(poolName);
            } else {
                pools = CoreFacade.getInstance().getEnvPools(getEnvironmentId(), poolName);
            }
            StringBuffer sHtml = new StringBuffer();
            sHtml.append(XMLTags.XML_HEAD);
            sHtml.append("<ROWSET>");
            // A null result still gives a well-formed document that contains an empty ROWSET.
            if (pools != null) {
                for (PoolVo vo : pools) {
                    sHtml.append("<ROW>");
                    sHtml.append("<ID>" + vo.getPoolId() + "</ID>");
                    // Name and description are escaped because they are free text; the id and
                    // counts are appended as they are.
                    sHtml.append("<NAME>" + StringUtil.escapeXML(vo.getPoolName()) + "</NAME>");
                    sHtml.append("<DESC>" + StringUtil.escapeXML(vo.getPoolDesc()) + "</DESC>");
                    sHtml.append("<POOL_ALL_ENVS>" + vo.getPoolAllEnvs() + "</POOL_ALL_ENVS>");
                    sHtml.append("<POOL_ENV_COUNT>" + vo.getCantEnvs() + "</POOL_ENV_COUNT>");
                    sHtml.append("</ROW>");
                }
            }
            sHtml.append("</ROWSET>");
            return sHtml.toString();
        } catch (DogmaException e) {
            addMessage(e);
            return "";
        }
    }

    /**
     * Gets XML of the hierarchy
     * 
     * @return XML
     */
    public String getXML() {
        // A synthetic Root row with id -1 and father 0 is always written first, so that top-level
        // pools have a node to hang under.
        StringBuffer sHtml = new StringBuffer();
        sHtml.append(XMLTags.XML_HEAD);
        sHtml.append("<ROWSET>");
        sHtml.append("<ROW>");
        sHtml.append("<ID>-1</ID>");
        sHtml.append("<FATHER>0</FATHER>");
        sHtml.append("<NAME>Root</NAME>");
        sHtml.append("<DELETE>N</DELETE>");
        sHtml.append("<GLOBAL>true</GLOBAL>");
        sHtml.append("<STYLE>N</STYLE>");
        sHtml.append("</ROW>");
        // Copies the current list into a new one so that iterating never touches the cached
        // collection.
        ArrayList<PoolHierarchyVo> lista = new ArrayList<PoolHierarchyVo>();
        if (isModeGlobal()) {
            lista.addAll(globalHierarchy);
        } else {
            lista.addAll(envHierarchy);
        }
        if (lista != null) {
            Iterator<PoolHierarchyVo> it = lista.iterator();
            PoolHierarchyVo vo = null;
            while (it.hasNext()) {
                vo = it.next();
                sHtml.append("<ROW>");
                sHtml.append("<ID>" + vo.getPoolIdChild() + "</ID>");
                // A pool without a father gets -1 and becomes a child of the synthetic Root row.
                if (vo.getPoolIdFather() == null) {
                    sHtml.append("<FATHER>-1</FATHER>");
                } else {
                    sHtml.append("<FATHER>" + vo.getPoolIdFather() + "</FATHER>");
                }
                String poolDesc = vo.getPoolDesc();
                String desc = (poolDesc == null || poolDesc.length() == 0 ? "" : " - " + poolDesc);
                // The name shown joins pool name and description, for example name Sales with
                // description EU gives "Sales - EU", while an empty or null description gives just
                // "Sales".
                sHtml.append("<NAME>" + StringUtil.escapeXML(vo.getPoolName()));
                if (vo.getPoolDesc() != null && vo.getPoolDesc().length() > 0) {
                    sHtml.append(" - " + StringUtil.escapeXML(vo.getPoolDesc()));
                }
                sHtml.append("</NAME>");

                // In environment mode a row can't be deleted when it belongs to the global
                // environment id or when its poolAllEnvs value is above 1; in global mode every
                // row is deletable.
                if (!isModeGlobal() && Integer.valueOf(PoolHierarchyVo.GLOBAL_ENV_ID.intValue()).equals(vo.getEnvId())) {
                    sHtml.append("<DELETE>N</DELETE>");
                } else if (!isModeGlobal() && vo.getPoolAllEnvs().intValue() > 1) {
                    sHtml.append("<DELETE>N</DELETE>");
                } else {
                    sHtml.append("<DELETE>Y</DELETE>");
                }

                // GLOBAL is true only when poolAllEnvs equals 1, and that same case gets style B.
                // Otherwise a pool used in more than one environment (poolEnvCount above 1) gets
                // I, and any other pool gets N.
                sHtml.append("<GLOBAL>" + Boolean.toString((vo.getPoolAllEnvs().intValue() == 1)) + "</GLOBAL>");
                if (vo.getPoolAllEnvs().intValue() == 1) {
                    sHtml.append("<STYLE>B</STYLE>");
                } else if (vo.getPoolEnvCount().intValue() > 1) {
                    sHtml.append("<STYLE>I</STYLE>");
                } else {
                    sHtml.append("<STYLE>N</STYLE>");
                }
                sHtml.append("</ROW>");
            }
        }
        sHtml.append("</ROWSET>");
        return sHtml.toString();
    }

    /**
     * Groups the current mode's list by father id and keeps list order inside each group;
     * top-level pools fall under the null key, which HashMap accepts. For example, entries (child
     * 5, father null), (7, 5) and (8, 5) give {null: [5], 5: [7, 8]}. The request argument is not
     * read.
     */
    public HashMap buildHashExportValues(HttpServletRequest request) throws DogmaException {
        HashMap<Integer, ArrayList<PoolHierarchyVo>> hAux = new HashMap<Integer, ArrayList<PoolHierarchyVo>>();

        ArrayList<PoolHierarchyVo> aux = new ArrayList<PoolHierarchyVo>();
        if (isModeGlobal()) {
            aux.addAll(globalHierarchy);
        } else {
            aux.addAll(envHierarchy);
        }

        if (aux != null) {
            for (PoolHierarchyVo vo : aux) {
                ArrayList<PoolHierarchyVo> listAux = hAux.get(vo.getPoolIdFather());
                if (listAux == null) {
                    listAux = new ArrayList<PoolHierarchyVo>();
                }
                listAux.add(vo);
                // Putting the list back on each pass is what stores a newly created list; for a
                // list that already exists it only overwrites the same entry.
                hAux.put(vo.getPoolIdFather(), listAux);
            }
        }
        return hAux;
    }

    /**
     * Finds a pool by child id with a linear scan of the current mode's list and returns the first
     * match.
     */
    public PoolHierarchyVo getPoolHierarchyById(Integer poolId) {
        if (poolId == null) {
            // A null id becomes -1, so the null key that exports use for top-level pools resolves
            // to Root.
            poolId = Integer.valueOf(-1);
        }
        ArrayList<PoolHierarchyVo> aux = new ArrayList<PoolHierarchyVo>();
        if (isModeGlobal()) {
            aux.addAll(globalHierarchy);
        } else {
            aux.addAll(envHierarchy);
        }

        if (aux != null) {
            for (PoolHierarchyVo vo : aux) {
                if (vo.getPoolIdChild().intValue() == poolId.intValue()) {
                    return vo;
                }
            }
        }
        // When -1 is not in the list, a stand-alone Root entry named "Root" is built. Any other
        // unknown id gives null, and the exports skip that group.
        if (poolId.intValue() == -1) {
            PoolHierarchyVo vo = new PoolHierarchyVo();
            vo.setPoolIdChild(-1);
            vo.setPoolName("Root");
            return vo;
        }
        return null;
    }
    
    
    /**
     * @param request
     * @return Nombre del archivo a exportar
     */
    public String exportHierarchyExcel(HttpServletRequest request) {

        // The label set and language pick the localized texts for the sheet name and the header
        // cells.
        Integer instanceId = getUserData(request).getLabelSetId();
        Integer langId = getUserData(request).getLangId();

        // The file is named after the session id, so exports from the same session overwrite each
        // other in the temporary storage folder.
        String fileName = Parameters.TMP_FILE_STORAGE + "/" + request.getSession().getId() + ".xls";
        WritableWorkbook w = null;
        WritableSheet sheet = null;
        // Row 0 is the header, so data starts at row 1.
        int col = 0, row = 1;
        try {

            WritableCellFormat format = new WritableCellFormat();
            // Header and data cells share this single format with a black background.
            format.setBackground(Colour.BLACK);

            WorkbookSettings ws = new WorkbookSettings();
            Locale loc = new Locale("en", "EN");
            ws.setLocale(loc);
            w = Workbook.createWorkbook(new File(fileName), ws);
            // The sheet takes its name from the lblEstJer label in the user's label set.
            sheet = w.createSheet(LabelManager.getName(instanceId, langId, "lblEstJer"), 0);
            // The inner try catches a DogmaException raised while building the rows, writes the
            // message into the sheet and still writes and closes the workbook.
            try {

                HashMap<Integer, ArrayList<PoolHierarchyVo>> hierarchy = buildHashExportValues(request);

                /* encabezado */
                sheet.addCell(new Label(col, row - 1, LabelManager.getName(instanceId, langId, "lblFatherGroup"), format));
                sheet.addCell(new Label(col + 1, row - 1, LabelManager.getName(instanceId, langId, "lblChildGroup"), format));

                // An empty hierarchy gives a single Root row with no child column.
                if (hierarchy.size() == 0) {
                    sheet.addCell(new Label(col, row, "Root", format));
                } else {

                    Iterator ite = hierarchy.keySet().iterator();
                    List<Integer> l = new ArrayList<Integer>();
                    while (ite.hasNext()) {
                        l.add((Integer) ite.next());
                    }

                    // Sorting puts the null-father group first and then the other father ids in
                    // ascending order, so the row order is stable no matter how the HashMap
                    // iterates.
                    sortFatherIds(l);

                    ArrayList<PoolHierarchyVo> aux;
                    PoolHierarchyVo father;
                    Iterator it = l.iterator();
                    while (it.hasNext()) {

                        Integer key = (Integer) it.next();
                        father = getPoolHierarchyById(key);
                        // A father id missing from the current list is skipped, and all of its
                        // children are skipped with it.
                        if (father == null) {
                            continue;
                        }

                        aux = hierarchy.get(key);
                        if (aux != null) {
                            PoolHierarchyVo vo;
                            for (Iterator iterator = aux.iterator(); iterator.hasNext();) {
                                vo = (PoolHierarchyVo) iterator.next();
                                // Each child gets its own row, and the father's name is repeated
                                // in the first column.
                                sheet.addCell(new Label(col, row, father.getPoolName(), format));
                                sheet.addCell(new Label(col + 1, row, vo.getPoolName(), format));
                                row++;
                            }
                        }

                    }
                }
            } catch (DogmaException e) {
                addMessage(e);
                sheet.addCell(new Label(col, row, "ERROR: " + e.getMessage()));
            }

            // The workbook is only saved by write; close then releases it, and both run only when
            // no exception was raised before them.
            w.write();
            w.close();

        } catch (WriteException e) {
            // On a write or IO failure the file name is still returned, and the error is left only
            // in the messages.
            addMessage(new DogmaException(e));
        } catch (IOException e) {
            addMessage(new DogmaException(e));
        }
        return fileName;
    }

    /**
     * @param request
     * @return Contenido exportado en texto
     */
    public String exportHierarchyTxt(HttpServletRequest request) {

        Integer instanceId = getUserData(request).getLabelSetId();
        Integer langId = getUserData(request).getLangId();

        // Columns are separated by the literal "<;>" and each line ends with CRLF.
        String sDelimitador = "<;>";
        StringBuffer buff = new StringBuffer();

        try {

            HashMap<Integer, ArrayList<PoolHierarchyVo>> hierarchy = buildHashExportValues(request);

            /* encabezado */
            buff.append(LabelManager.getName(instanceId, langId, "lblFatherGroup")).append(sDelimitador);
            buff.append(LabelManager.getName(instanceId, langId, "lblChildGroup"));
            buff.append("\r\n");


            if (hierarchy.size() == 0) {
                // An empty hierarchy gives "Root<;>" with nothing in the child column.
                buff.append("Root").append(sDelimitador);
                buff.append("\r\n");
            } else {

                Iterator ite = hierarchy.keySet().iterator();
                List<Integer> l = new ArrayList<Integer>();
                while (ite.hasNext()) {
                    l.add((Integer) ite.next());
                }

                sortFatherIds(l);

                ArrayList<PoolHierarchyVo> aux;
                PoolHierarchyVo father;
                Iterator it = l.iterator();
                while (it.hasNext()) {

                    Integer key = (Integer) it.next();
                    father = getPoolHierarchyById(key);
                    if (father == null) {
                        continue;
                    }

                    aux = hierarchy.get(key);
                    if (aux != null) {
                        PoolHierarchyVo vo;
                        for (Iterator iterator = aux.iterator(); iterator.hasNext();) {
                            vo = (PoolHierarchyVo) iterator.next();

                            // Each line holds father name and child name, so a father with three
                            // children takes three lines.
                            buff.append(father.getPoolName()).append(sDelimitador);
                            buff.append(vo.getPoolName());
                            buff.append("\r\n");
                        }
                    }


                }
            }
        } catch (DogmaException e) {
            addMessage(e);
            // On failure the exception message is appended after whatever was already built, which
            // includes at least the header line.
            buff.append(e.getMessage());
        }
        return buff.toString();
    }

    /**
     * @param request
     * @return Contenido exportado en XML
     */
    public String exportHierarchyXml(HttpServletRequest request) {

        StringBuffer buff = new StringBuffer();

        // The XML declaration is built from the environment id in the request.
        buff.append(XMLUtils.getXmlDeclaration(this.getEnvId(request)));

        try {

            HashMap<Integer, ArrayList<PoolHierarchyVo>> hierarchy = buildHashExportValues(request);

            buff.append("<Groups>");

            if (hierarchy.size() == 0) {
                // An empty hierarchy gives one Group element with father Root and an empty child
                // attribute.
                buff.append("<Group ").append("father='Root' child='").append("'/>");
            } else {

                Iterator ite = hierarchy.keySet().iterator();
                List<Integer> l = new ArrayList<Integer>();
                while (ite.hasNext()) {
                    l.add((Integer) ite.next());
                }

                sortFatherIds(l);

                ArrayList<PoolHierarchyVo> aux;
                PoolHierarchyVo father;
                Iterator it = l.iterator();
                while (it.hasNext()) {

                    Integer key = (Integer) it.next();
                    father = getPoolHierarchyById(key);
                    if (father == null) {
                        continue;
                    }

                    aux = hierarchy.get(key);
                    if (aux != null) {
                        PoolHierarchyVo vo;
                        for (Iterator iterator = aux.iterator(); iterator.hasNext();) {
                            vo = (PoolHierarchyVo) iterator.next();

                            // Names are escaped because they go inside single-quoted attributes.
                            buff.append("<Group ").append("father='").append(StringUtil.escapeXML(father.getPoolName())).append("' ");
                            buff.append("child='").append(StringUtil.escapeXML(vo.getPoolName())).append("'/>");

                        }
                    }
                }
            }
            buff.append("</Groups>");

        } catch (DogmaException e) {
            addMessage(e);
            // When a DogmaException interrupts the build, its message is appended and the closing
            // Groups tag is not written.
            buff.append(e.getMessage());
        }
        return buff.toString();
    }

    /**
     * Hace upload del archivo de importacion
     * 
     * @param request
     */
    public boolean doUpload(HttpServletRequest request) {
        try {
            // The session id serves as the storage key, which doUploadFile later combines with the
            // file name.
            UploadDataX d = uploadDocument(request, request.getSession().getId());
            if (d != null) {
                return doUploadFile(request, d);
            }
            // A null result from uploadDocument means the upload failed, and this message key is
            // added on top of any message uploadDocument already added.
            addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return false;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    protected UploadDataX uploadDocument(HttpServletRequest req, String key) {
        return uploadDocument(req, key, false);
    }

    /**
     * The flag selects uploadWithRequest or upload; the two-argument overload always passes false.
     */
    protected UploadDataX uploadDocument(HttpServletRequest req, String key, boolean request) {
        UploadDataX retorno = null;
        try {
            UploadBeanX upload = null;
            retorno = new UploadDataX();
            String root = Parameters.TMP_FILE_STORAGE;
            upload = new UploadBeanX();
            upload.setFolderstore(root);
            // Se fija si existe el directorio temporal para guardar los
            // archivos y si no, lo crea
            File storage = new File(root);
            // Creates the temporary storage folder, including its parents, if it does not exist
            // yet, before any file is stored.
            if (!storage.exists()) {
                storage.mkdirs();
            }

            ArrayList<com.talvalor.vo.FileVo> lAux = new ArrayList<com.talvalor.vo.FileVo>();
            // No file size limit is applied to the import.
            upload.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);
            if (request) {
                // The file is read from the txtUpload form field and stored under the key with
                // "$$" as separator.
                retorno = upload.uploadWithRequest(req, "txtUpload", key, "$$", lAux);
            } else {
                retorno = upload.upload(req, "txtUpload", key, "$$", lAux);
            }
            if (retorno != null) {
                if (retorno.getException() != null) {
                    // An upload that returns data carrying an exception still returns that data,
                    // so doUpload goes on to doUploadFile.
                    addMessage(retorno.getException());
                }
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            }
        } catch (Exception log) {
            retorno = null;
            Log.error("Error found: " + StringUtil.toString(log));
        }
        return retorno;
    }

    protected boolean doUploadFile(HttpServletRequest req, UploadDataX dataU) throws DogmaException {
        boolean respuesta = false;
        try {
            String fileName = dataU.getFileName();
            // The facade gets the stored file's key, built from the session id, "$$" and the file
            // name, the same parts that were handed to the upload.
            String key = req.getSession().getId() + "$$" + fileName;

            String sActualize = req.getParameter("deleteActual");
            String sForceCreate = req.getParameter("forceCreate");

            boolean bActualize = false;
            boolean bForceCreate = false;
            // A flag turns on only when its parameter is exactly "true"; a missing or differently
            // written value leaves it false.
            if (sActualize != null && "true".equals(sActualize)) {
                bActualize = true;
            }
            if (sForceCreate != null && "true".equals(sForceCreate)) {
                bForceCreate = true;
            }

            // Like confirm, environment mode takes the environment from the request, and global
            // mode passes null. The returned list replaces the cache for that mode.
            if (!isModeGlobal()) {
                envHierarchy = CoreFacade.getInstance().uploadHierarchy(key, bActualize, this.getEnvId(req), getUserData(req), bForceCreate, null);
            } else {
                globalHierarchy = CoreFacade.getInstance().uploadHierarchy(key, bActualize, null, getUserData(req), bForceCreate, null);
            }
            respuesta = true;
        } catch (DogmaException e) {
            // This method rethrows instead of calling addMessage, so doUpload is the one that
            // reports the error and returns false.
            throw e;

        }
        return respuesta;
    }

    /**
     * Get poolHierarchy.
     * 
     * @return poolHierarchy as PoolHierarchyVo.
     */
    public PoolHierarchyVo getPpoolHierarchyVo() {
        return poolHierarchy;
    }

    /**
     * Clear poolHierarchy.
     */
    public void clearPoolHierarchyVo() {
        // Replaces the object instead of clearing it, so a reference obtained earlier from
        // getPpoolHierarchyVo keeps its old content.
        poolHierarchy = new PoolHierarchyVo();
    }

    /**
     * Check modeGlobal.
     * 
     * @return true if modeGlobal else false.
     */
    public boolean isModeGlobal() {
        return modeGlobal;
    }

    /**
     * Set modeGlobal.
     * 
     * @param modeGlobal
     *            as boolean to set.
     */
    public void setModeGlobal(boolean modeGlobal) {
        this.modeGlobal = modeGlobal;
    }

    /**
     * Sorts father ids ascending, with the null key (pools without a father) first.
     */
    private static void sortFatherIds(List<Integer> l) {
        Collections.sort(l, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                if (a == null) {
                    return b == null ? 0 : -1;
                }
                if (b == null) {
                    return 1;
                }
                return a.compareTo(b);
            }
        });
    }
}
