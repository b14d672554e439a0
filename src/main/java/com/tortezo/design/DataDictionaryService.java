/*
 * Manages a data dictionary of attributes per environment: it reads, creates, updates, clones and
 * deletes attribute records through AttributeDAO, and writes their access records through
 * ObjAccessDAO. DAO failures are wrapped in DogmaException. Attributes can be bulk-loaded in two
 * ways. One is from an uploaded text or Excel file, where each row becomes an AttributeVo flagged
 * as valid or not. The other is from the columns of tables and views in an external database,
 * named in the marked form that getTables and getViews produce. Writes that change an attribute
 * also refresh a shared attribute cache kept in server mode. The same seven column positions drive
 * both the Excel import and the Excel export.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.query.QueryFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.business.DataBaseService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvDwAttributeDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.WsPubAttributeDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.DownloadUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Keeps no state of its own beyond the single shared instance. Each public method works on the
 * connection its caller passes, and only the database import opens and closes a connection of its
 * own.
 */
class DataDictionaryService {

    // ////////////////////////////////////////////////////////////////////////
    // ATTRIBUTE's IMPORT FILE TAGS
    // ////////////////////////////////////////////////////////////////////////

    /** Name header code. */
    private static final int NAME_CELL = 0;
    /** Description header code. */
    private static final int DESCRIPTION_CELL = 1;
    /** Label header code. */
    private static final int LABEL_CELL = 2;
    /** Type header code. */
    private static final int TYPE_CELL = 3;
    /** Long header code. */
    private static final int LENGTH_CELL = 4;
    /** Mask header code. */
    private static final int MASK_CELL = 5;
    /** Regular expression code. */
    private static final int REG_EXP_CELL = 6;

    // ////////////////////////////////////////////////////////////////////////
    // SINGLETON PATTERN FORCE
    // ////////////////////////////////////////////////////////////////////////

    /** Unique instance. */
    private static DataDictionaryService instance = new DataDictionaryService();

    /** Protected Constructor. */
    protected DataDictionaryService() {
    }

    /**
     * Gets the data dictionary service instance.
     * 
     * @return Data dictionary service instance.
     */
    public static DataDictionaryService getInstance() {
        // Returns the instance created eagerly when the class loads, so every caller shares the
        // same object.
        return instance;
    }

    // ////////////////////////////////////////////////////////////////////////
    // ATTRIBUTE IMPORT FILE PRIVATE METHODES
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Reads the uploaded file.
     * 
     * @param tmpName Temporary file name.
     * @return Collection with attributes data.
     * @throws DogmaException Dogma exception.
     */
    private Collection<AttributeVo> readAttributeFile(String tmpName) throws DogmaException {

        // The upload is looked up by its temporary name under the shared temporary storage folder,
        // so callers pass only the name the file was stored with.
        String fileName = Parameters.TMP_FILE_STORAGE + File.separator + tmpName;
        File uploadFile = new File(fileName);

        if (uploadFile.exists()) {
            // The reader is chosen by the file name's ending alone: a name ending in txt is parsed
            // as delimited text and one ending in xls as an Excel sheet. The test has no dot, so a
            // name like data.xlsx ends in xlsx and gets the wrong-format error.
            if (uploadFile.getName().endsWith("txt")) {
                return readCsvAttributes(uploadFile);
            } else if (uploadFile.getName().endsWith("xls")) {
                return readExcelAttributes(uploadFile);
            } else {
                throw new DogmaException("msgFilWroFor");
            }
        } else {
            // A missing file raises a different message key from an unsupported format, so the
            // user can tell a failed upload from a bad file type.
            throw new DogmaException("msgFilUplErr");
        }
    }

    /**
     * Reads the Excel data.
     * 
     * @param uploadFile Excel file.
     * @return Collection with attributes data.
     * @throws DogmaException Dogma exception.
     */
    private Collection<AttributeVo> readExcelAttributes(File uploadFile) throws DogmaException {
        // Each row the iterator returns after the first yields one AttributeVo, valid or flagged.
        // Because rejected rows stay in the list, updateAttributes can report them by name.
        Collection<AttributeVo> attributes = new ArrayList<AttributeVo>();
        HSSFCell cell = null;
        try {
            // Only the first sheet is read, and its first row is taken as a header and dropped
            // whatever it holds.
            HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(uploadFile));
            HSSFSheet sheet = workbook.getSheetAt(0);
            Iterator<?> rows = sheet.rowIterator();
            // Skips the header row
            if (rows.hasNext()) {
                rows.next();
            }
            while (rows.hasNext()) {
                HSSFRow row = (HSSFRow) rows.next();
                AttributeVo attribute = new AttributeVo();
                try {
                    // Each column is read only when the row reaches it, because getLastCellNum is
                    // one past the last cell index. A row whose last cell is the label column has
                    // lastCellNum 3, which leaves type, length, mask and regular expression unset.
                    if (row.getLastCellNum() > 0) {
                        // The name is upper-cased so that the exact-name lookup in
                        // updateAttributes sees a single spelling for names coming from the file.
                        attribute.setAttName(row.getCell(NAME_CELL) != null
                                             ? row.getCell(NAME_CELL).getStringCellValue().toUpperCase()
                                             : null);
                    }
                    if (row.getLastCellNum() > 1) {
                        attribute.setAttDesc(row.getCell(DESCRIPTION_CELL) != null
                                             ? row.getCell(DESCRIPTION_CELL).getStringCellValue()
                                             : null);
                    }
                    if (row.getLastCellNum() > 2) {
                        attribute.setAttLabel(row.getCell(LABEL_CELL) != null
                                              ? row.getCell(LABEL_CELL).getStringCellValue()
                                              : null);
                    }
                    if (row.getLastCellNum() > 3) {
                        attribute.setAttType(row.getCell(TYPE_CELL) != null
                                             ? row.getCell(TYPE_CELL).getStringCellValue()
                                             : null);
                    }

                    // A type written as a word is cut to its first letter and upper-cased, so a
                    // cell reading numeric becomes N; it is kept only if it equals one of the
                    // three type codes. Otherwise, or when no type is given, the row is added as
                    // an error and its remaining cells are not read.
                    if (attribute.getAttType() != null && attribute.getAttType().length() > 1) {
                        attribute.setAttType(attribute.getAttType().substring(0, 1).toUpperCase());
                        if (!AttributeVo.TYPE_DATE.equals(attribute.getAttType())
                            && !AttributeVo.TYPE_NUMERIC.equals(attribute.getAttType())
                            && !AttributeVo.TYPE_STRING.equals(attribute.getAttType())) {
                            attribute.setErrorImported(true);
                            attributes.add(attribute);
                            continue;
                        }
                    } else if (attribute.getAttType() == null) {
                        attribute.setErrorImported(true);
                        attributes.add(attribute);
                        continue;
                    }

                    // Date attributes ignore the file's length and mask. With a one-character
                    // separator S the mask becomes nn'S'nn'S'nnnn, whose digits and separators add
                    // up to the fixed length 10 (2+1+2+1+4).
                    if (AttributeVo.TYPE_DATE.equals(attribute.getAttType())) {
                        attribute.setAttMask("nn'" + Parameters.DATE_SEPARATOR + "'nn'"
                                             + Parameters.DATE_SEPARATOR + "'nnnn");
                        attribute.setAttLength(10);
                    } else {
                        // Reads Long
                        cell = row.getCell(LENGTH_CELL);
                        // POI reports cell type 0 for numeric and 1 for string cells. A numeric
                        // length is truncated to int, so 12.7 gives 12, while a text length is
                        // parsed. Text such as abc raises NumberFormatException, which the catch
                        // below handles, and the rest of that row is not read.
                        if (row.getLastCellNum() > 4
                            && cell != null
                            && ((cell.getCellType() == 0 && Double.valueOf(cell.getNumericCellValue()) != null) 
                                    || (cell.getCellType() == 1 && cell.getStringCellValue().length() > 0))) {
                            attribute.setAttLength((cell.getCellType() == 1
                                                   ? Integer.valueOf(cell.getStringCellValue()).intValue()
                                                   : Double.valueOf(cell.getNumericCellValue()).intValue()));
                        }

                        // Reads Mask
                        if (row.getLastCellNum() > 5 && row.getCell(MASK_CELL) != null) {
                            attribute.setAttMask(row.getCell(MASK_CELL).getStringCellValue());
                        }
                    }

                    // Reads Regular Expression
                    if (row.getLastCellNum() > 6 && row.getCell(REG_EXP_CELL) != null) {
                        // The regular expression is read for every type, dates included, unlike
                        // mask and length.
                        attribute.setAttRegExp(row.getCell(REG_EXP_CELL).getStringCellValue());
                    }
                    attribute.setErrorImported(false);
                } catch (NumberFormatException nfe) {
                    // A malformed number stops reading the row's later cells; the checks below
                    // still run on whatever was read before it.
                    attribute.setErrorImported(true);
                }
                // Verifies
                if (attribute.getAttName() == null
                    || attribute.getAttName().equals("")
                    || attribute.getAttLabel() == null
                    || attribute.getAttLabel().equals("")
                    || attribute.getAttName().indexOf(" ") >= 0
                    || attribute.getAttName().length() > 50
                    || attribute.getAttLabel().length() > 255
                    || !(attribute.getAttLength() == null || (attribute.getAttLength() != null && attribute.getAttLength()
                                                                                                          .intValue() < 99999))) {
                    // A row is rejected when name or label is missing or empty, the name contains
                    // a space or exceeds 50 characters, the label exceeds 255 characters, or the
                    // length is 99999 or more. A length of 99998 passes, and so does no length at
                    // all.
                    attribute.setErrorImported(true);
                } else {
                    attribute.setErrorImported(false);
                }
                // Rows are added whether valid or not; the error flag alone tells updateAttributes
                // to skip them.
                attributes.add(attribute);
            }
        } catch (IOException ioer) {
            throw new DogmaException(ioer);
        }
        return attributes;
    }

    /**
     * Reads the CSV data.
     * 
     * @param uploadFile Upload file.
     * @return Collection with attributes.
     * @throws DogmaException Dogma exception.
     */
    private Collection<AttributeVo> readCsvAttributes(File uploadFile) throws DogmaException {
        // Reads the file with the application encoding and builds one attribute per line after the
        // first, with the same validity flag as the Excel reader.
        Collection<AttributeVo> attributes = new ArrayList<AttributeVo>();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(uploadFile),
                                                                         Parameters.APP_ENCODING));
            String line = null;
            boolean firstLine = true;
            String[] temp = null;
            String strLong = null;
            while ((line = br.readLine()) != null) {
                // Every line, header included, is decoded for escaped line breaks and split on the
                // configured field separator. The header check comes after the split, so the first
                // line is split and then discarded.
                temp = StringUtil.splitCsv(DownloadUtil.decodeNewLine(line), Parameters.CSV_FIELD_SEPARATOR);
                if (firstLine) {
                    firstLine = false;
                } else {
                    AttributeVo attribute = new AttributeVo();
                    // It must have 7 columns
                    if (temp == null || temp.length != 7) {
                        // A line that does not split into exactly seven fields becomes an error
                        // entry with no name. updateAttributes neither inserts nor updates such an
                        // entry and, lacking a name, does not list it.
                        attribute.setErrorImported(true);
                        attributes.add(attribute);
                        continue;
                    }

                    try {
                        // Each text field passes through DownloadUtil.decodeStr, and the name is
                        // upper-cased as in the Excel reader so file names match stored names in
                        // one spelling.
                        attribute.setAttName(DownloadUtil.decodeStr(temp[0], true) != null
                                             ? DownloadUtil.decodeStr(temp[0], true).toUpperCase()
                                             : null);
                        attribute.setAttDesc(DownloadUtil.decodeStr(temp[1], true));
                        attribute.setAttLabel(DownloadUtil.decodeStr(temp[2], true));
                        attribute.setAttType(DownloadUtil.decodeStr(temp[3], true));

                        // As in the Excel reader, a type longer than one character is reduced to
                        // its upper-cased first letter and must be one of the three codes. A
                        // missing type ends the line as an error.
                        if (attribute.getAttType() != null && attribute.getAttType().length() > 1) {
                            attribute.setAttType(attribute.getAttType().substring(0, 1).toUpperCase());
                            if (!AttributeVo.TYPE_DATE.equals(attribute.getAttType())
                                && !AttributeVo.TYPE_NUMERIC.equals(attribute.getAttType())
                                && !AttributeVo.TYPE_STRING.equals(attribute.getAttType())) {
                                attribute.setErrorImported(true);
                                attributes.add(attribute);
                                continue;
                            }
                        } else if (attribute.getAttType() == null) {
                            attribute.setErrorImported(true);
                            attributes.add(attribute);
                            continue;
                        }

                        // Date fields get the fixed mask and length 10, so the mask and length
                        // columns of the line are ignored for them.
                        if (AttributeVo.TYPE_DATE.equals(attribute.getAttType())) {
                            attribute.setAttMask("nn'" + Parameters.DATE_SEPARATOR + "'nn'"
                                                 + Parameters.DATE_SEPARATOR + "'nnnn");
                            attribute.setAttLength(10);
                        } else {
                            attribute.setAttMask(DownloadUtil.decodeStr(temp[5], true));
                            // Long
                            strLong = temp[4];
                            // The length field is parsed raw, without decodeStr. An empty field
                            // leaves the length unset, and text such as 12a throws
                            // NumberFormatException, which the catch below handles.
                            if (strLong != null && strLong.length() > 0) {
                                attribute.setAttLength(Integer.valueOf(strLong));
                            }
                        }
                        // The regular expression, the seventh field, is read for every type, dates
                        // included.
                        attribute.setAttRegExp(DownloadUtil.decodeStr(temp[6], true));
                        attribute.setErrorImported(false);
                    } catch (NumberFormatException nfe) {
                        attribute.setErrorImported(true);
                    }
                    // Verifies
                    if (attribute.getAttName() == null
                        || attribute.getAttName().equals("")
                        || attribute.getAttLabel() == null
                        || attribute.getAttLabel().equals("")
                        || attribute.getAttName().indexOf(" ") >= 0
                        || attribute.getAttName().length() > 50
                        || attribute.getAttLabel().length() > 50
                        || !(attribute.getAttLength() == null || (attribute.getAttLength() != null && attribute.getAttLength()
                                                                                                              .intValue() < 99999))) {
                        // The CSV rule matches the Excel one except for the label limit: here a
                        // label longer than 50 characters rejects the line, where Excel allows up
                        // to 255.
                        attribute.setErrorImported(true);
                    } else {
                        attribute.setErrorImported(false);
                    }
                    attributes.add(attribute);
                }
            }
        } catch (IOException e) {
            throw new DogmaException(e);
        } finally {
            // The reader is closed whether reading succeeded or threw, so the file handle does not
            // outlive the call.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException closeEr) {
                    // Nothing more to do once the data has been read.
                }
            }
        }
        return attributes;
    }

    /**
     * Refresh form field value attribute in cache.
     * 
     * @param envId Env.
     * @param attribute Attribute.
     */
    private void refreshCachedAttribute(Integer envId, AttributeVo attribute) {
        // The shared attribute cache is touched only in server mode. It maps an environment id to
        // a map from attribute id to the cached form field value.
        if (Configuration.SERVER_MODE) {
            if (CollectionUtil.notEmpty(ApiaAbstractClass.CACHE_ATTRIBUTES)) {
                if (CollectionUtil.notEmpty(ApiaAbstractClass.CACHE_ATTRIBUTES.get(envId))) {
                    FrmFldValueVo frmFldValueVo = ApiaAbstractClass.CACHE_ATTRIBUTES.get(envId)
                                                   .get(attribute.getAttId());
                    // The cached entry, when present, is changed in place rather than replaced.
                    // Attributes not in the cache are left alone, so nothing is added to it here.
                    if (frmFldValueVo != null) {
                        frmFldValueVo.setAttLabel(attribute.getAttLabel());
                        frmFldValueVo.setAttMask(attribute.getAttMask());
                        frmFldValueVo.setAttName(attribute.getAttName());
                        frmFldValueVo.setAttType(attribute.getAttType());
                    }
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ATTRIBUTE's SERVICES PUBLIC METHODS
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Gets a page of attributes.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param expId Export ID.
     * @param attFilter Attribute filter.
     * @return Page of attributes.
     * @throws DogmaException Dogma exception.
     */
    public NavigationVo getAttributeList(DBConnection con,
                                         Integer envId,
                                         Integer expId,
                                         AttributeFilterVo attFilter) throws DogmaException {
        try {
            NavigationVo navigationVo = new NavigationVo();
            // The total is counted first and the page is fetched only when the count shows data,
            // so an empty match costs one query and returns a NavigationVo with no data set.
            navigationVo.setMaxCount(AttributeDAO.getInstance().getPagedListCount(con, envId, expId, attFilter));
            if (navigationVo.hasDataInCount()) {
                navigationVo.setData(AttributeDAO.getInstance().getPagedList(con, envId, expId, attFilter));
            }
            return navigationVo;
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Gets a collection of attributes.
     *
     * @param con Database connection.
     * @param envId Environment ID.
     * @return Collection of attributes.
     * @throws DogmaException Dogma exception.
     */
    public Collection<AttributeVo> getAttributes(DBConnection con, Integer envId) throws DogmaException {
        try {
            return AttributeDAO.getInstance().getAllAttributes(con, envId, null);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Gets form attributes.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param formId Form ID.
     * @return Collection form attributes.
     * @throws DogmaException Dogma exception.
     */
    public Collection<AttributeVo> getFormAttributes(DBConnection con,
                                                     Integer envId,
                                                     Integer formId) throws DogmaException {
        try {
            return AttributeDAO.getInstance().getFormAttributes(con, envId, formId);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Updates the attribute data collection.
     * 
     * @param con Database connection.
     * @param fileName Temporary file name.
     * @param envId Environment ID.
     * @param userId User ID.
     * @return Collection of attributes.
     * @throws DogmaException Dogma exception.
     */
    public Collection<Object> updateAttributes(DBConnection con,
                                               String fileName,
                                               Integer envId,
                                               String userId) throws DogmaException {
        // The returned collection holds the names of rows that were rejected or whose type differs
        // from the stored one, followed by two Integer counts: inserted, then updated. For
        // example, a file with three new names, one changed label and one bad row named X ends as
        // [X, 3, 1].
        Collection<Object> resultSummary = new ArrayList<Object>();
        int attributesInsert = 0;
        int attributesUpdate = 0;
        try {
            // Gets the attributes in DB
            Collection<AttributeVo> dbAttributes = AttributeDAO.getInstance().getAllAttributes(con,
                                                                                               envId,
                                                                                               null);
            // Stored attributes are indexed by exact name. Both readers upper-case file names, so
            // a stored attribute is matched only if its stored name is upper case too.
            HashMap<String, AttributeVo> dbAttrNames = new HashMap<String, AttributeVo>();
            if (dbAttributes != null) {
                for (AttributeVo att : dbAttributes) {
                    dbAttrNames.put(att.getAttName(), att);
                }
            }

            // Gets the attributes in the uploaded file
            Collection<AttributeVo> attributes = readAttributeFile(fileName);
            // Updates the object access data
            if (attributes != null && attributes.size() > 0) {
                Collection<ObjAccessVo> objAccesses = new ArrayList<ObjAccessVo>();
                // One access record is built for the whole run: pool -1, read-write set, read-only
                // and project use cleared, flagged as a data dictionary object. Each insert reuses
                // it and only changes its object id.
                ObjAccessVo objAccess = new ObjAccessVo();
                objAccess.setEnvId(envId);
                objAccess.setFlagValue(ObjAccessVo.FLAG_DATA_DICTIONARY, true);
                objAccess.setPoolId(-1);
                objAccess.setObjAccUsePrj(0);
                objAccess.setObjAccReadOnly(0);
                objAccess.setObjAccReadWrite(1);
                objAccesses.add(objAccess);
                for (AttributeVo attribute : attributes) {
                    if (!attribute.getErrorImported()) {
                        attribute.setEnvId(envId);
                        // A name not yet stored is inserted and then put in the map. A second row
                        // with the same name in the file is therefore handled as an update of the
                        // attribute just inserted.
                        if (dbAttrNames.get(attribute.getAttName()) == null) {
                            // INSERTS
                            attribute.checkStringLength();
                            attribute.setEntitySyncType(1);
                            // The access record is written after the attribute because it takes
                            // its object id from the attribute vo once synchronizeDB has run.
                            AttributeDAO.getInstance().synchronizeDB(con, attribute, userId);
                            for (ObjAccessVo oaVo : objAccesses) {
                                oaVo.setEntitySyncType(1);
                                oaVo.setObjAccId(attribute.getAttId());
                                ObjAccessDAO.getInstance().synchronizeDB(con, oaVo, userId);
                            }
                            attributesInsert++;
                            dbAttrNames.put(attribute.getAttName(), attribute);
                        } else {
                            AttributeVo att = dbAttrNames.get(attribute.getAttName());
                            // An existing attribute is updated only when stored and file types
                            // match. Only description, label and mask are then copied onto the
                            // stored vo, so the file's length and regular expression are not
                            // applied, and the cache entry is refreshed.
                            if (att.getAttType().equals(attribute.getAttType())) {
                                // UPDATES
                                attribute.checkStringLength();
                                att.setEntitySyncType(3);
                                att.setAttDesc(attribute.getAttDesc());
                                att.setAttLabel(attribute.getAttLabel());
                                att.setAttMask(attribute.getAttMask());
                                AttributeDAO.getInstance().synchronizeDB(con, att, userId);
                                refreshCachedAttribute(envId, att);
                                attributesUpdate++;
                            } else {
                                // Cannot be updated, attribute type change
                                resultSummary.add(attribute.getAttName());
                            }
                        }
                    } else {
                        // Rejected rows are listed by name when they have one. Rows without a
                        // name, such as CSV lines with the wrong field count, leave no trace in
                        // the summary.
                        if (attribute.getAttName() != null) {
                            resultSummary.add(attribute.getAttName());
                        }
                    }
                }
                // The two counts are appended last, so a caller reads them from the end of the
                // collection however many names precede them.
                resultSummary.add(attributesInsert);
                resultSummary.add(attributesUpdate);
            } else {
                // A file that yields no rows at all, such as one holding only a header, is
                // reported as an error and nothing is written.
                throw new DogmaException("msgDicNoDatLoad");
            }
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }

        return resultSummary;
    }

    /**
     * Gets the view server data.
     * 
     * @param con Database connection.
     * @param viewName View name.
     * @return Collection with database views.
     * @throws DogmaException Dogma exception.
     */
    public Collection<String> getViews(DBConnection con, String viewName) throws DogmaException {
        try {
            // Each view name is returned as the view marker, a middle dot (U+00B7) and the name.
            // That is the form the database-based updateAttributes splits to tell views from
            // tables.
            Collection<String> views = DataBaseService.getInstance().getViews(viewName, con, "", null);
            Collection<String> result = new ArrayList<String>();
            if (views != null) {
                for (String check : views) {
                    result.add(DataBaseService.GET_FROM_VIEW + "\u00b7" + check);
                }
            }
            return result;
        } catch (DogmaException daoEr) {
            throw daoEr;
        }
    }

    /**
     * Gets the table server data.
     *
     * @param con Database connection.
     * @param tableName Table name.
     * @return Collection with database tables.
     * @throws DogmaException Dogma exception.
     */
    public Collection<String> getTables(DBConnection con, String tableName) throws DogmaException {
        try {
            Collection<String> tables = DataBaseService.getInstance().getTables(tableName, con, "");
            Collection<String> result = new ArrayList<String>();
            if (tables != null) {
                for (String check : tables) {
                    // Tables are tagged the same way with the table marker, so the caller can mix
                    // entries from both lists in one selection.
                    result.add(DataBaseService.GET_FROM_TABLE + "\u00b7" + check);
                }
            }
            return result;
        } catch (DogmaException daoEr) {
            throw daoEr;
        }
    }

    /**
     * Updates the attribute data from database.
     * 
     * @param con Database connection.
     * @param dbConnection Database connection data.
     * @param dbObjects Tables or views.
     * @param envId Environment ID.
     * @param userId User ID.
     * @return Collection of attributes.
     * @throws DogmaException Dogma exception.
     */
    public Collection<Object> updateAttributes(DBConnection con,
                                               DbConnectionVo dbConnection,
                                               Collection<String> dbObjects,
                                               Integer envId,
                                               String userId) throws DogmaException {
        DBConnection conEx = null;
        // The returned collection lists table.column for each column whose name is already stored,
        // then the insert count and a fixed 0. This matches the two trailing counts of the
        // file-based updateAttributes, so callers read both the same way.
        Collection<Object> resultSummary = new ArrayList<Object>();
        int attributesInsert = 0;
        try {
            // Only the names of stored attributes are kept. The list grows with each insert, so a
            // column name found in two selected tables is inserted once and reported as existing
            // the second time.
            Collection<AttributeVo> attributeVos = AttributeDAO.getInstance().getAllAttributes(con, envId, null);
            Collection<String> dbAttributes = new ArrayList<String>();
            if (attributeVos != null) {
                for (AttributeVo vo : attributeVos) {
                    dbAttributes.add(vo.getAttName());
                }
            }

            // A separate connection to the external database is opened from the stored connection
            // data. Its pool name is the type name, a middle dot and QUERYS, then the connection
            // name. It is closed in finally even when reading fails, while the caller's con is
            // left open.
            conEx = DBManagerUtil.getApiaConnection(dbConnection.getDbConTypeName() + "\u00b7QUERYS"
                                                    + dbConnection.getDbConName(),
                                                    dbConnection.getDbConUser(),
                                                    dbConnection.getDbConPassword(),
                                                    dbConnection.getDbConString());

            if (dbObjects != null) {
                for (String table : dbObjects) {
                    // Each entry is marker, middle dot and name, as built by getTables or
                    // getViews; any entry whose marker is not the table marker is read as a view.
                    String[] data = table.split("\u00b7");
                    Collection<AttributeVo> attributes = null;
                    if (DataBaseService.GET_FROM_TABLE.equals(data[0])) {
                        attributes = DataBaseService.getInstance().getTableColumnsAsAttriubte(dbConnection.getDbConTypeName(),
                                                                                              conEx,
                                                                                              data[1],
                                                                                              null);
                    } else {
                        attributes = DataBaseService.getInstance().getViewColumnsAsAttriubte(dbConnection.getDbConTypeName(),
                                                                                             conEx,
                                                                                             data[1],
                                                                                             null);
                    }
                    if (attributes != null) {
                        // Date columns get the standard date length and mask, whatever the source
                        // column reports.
                        Integer dateLen = AttributeVo.DATE_LENGTH;
                        for (AttributeVo att : attributes) {
                            att.setEnvId(envId);
                            if (AttributeVo.TYPE_DATE.equals(att.getAttType())) {
                                att.setAttLength(dateLen);
                                att.setAttMask(AttributeVo.DATE_MASK);
                            }
                            // Existing names are never updated from a table, only reported, which
                            // is why the update count added at the end is always 0.
                            if (!dbAttributes.contains(att.getAttName())) {
                                att.setEntitySyncType(1);
                                AttributeDAO.getInstance().synchronizeDB(con, att, userId);
                                dbAttributes.add(att.getAttName());
                                attributesInsert++;
                            } else {
                                resultSummary.add(data[1] + "." + att.getAttName());
                            }
                        }
                    }
                }
            }
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        } finally {
            DBManagerUtil.close(conEx);
        }
        resultSummary.add(attributesInsert);
        resultSummary.add(0);

        return resultSummary;
    }

    /**
     * Gets the attribute dependencies.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param attId Attribute ID.
     * @return Collection with the attribute dependencies.
     * @throws DogmaException Dogma exception.
     */
    public Collection<BasicVo> getAttrDependencies(DBConnection con,
                                                   Integer envId,
                                                   Integer attId) throws DogmaException {
        try {
            // Appends the references found by ten DAOs in a fixed order without removing repeats;
            // an empty result means none of these sources refers to the attribute.
            Collection<BasicVo> result = new ArrayList<BasicVo>();
            result.addAll(ProInstAttributeDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(BusEntInstAttributeDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(QueryDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(BusEntityDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(ProcessDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(EnvDwAttributeDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(FormDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(BusClaParBindingDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(WsPubAttributeDAO.getInstance().getAttrDependencies(con, envId, attId));
            result.addAll(MonDocumentDAO.getInstance().getAttributeDependencies(con, envId, attId));
            return result;
        } catch (DAOException daoE) {
            throw new DogmaException(daoE);
        }
    }

    /**
     * Checks the attributes without dependencies.
     * 
     * @param con Database connection.
     * @param attFil Attribute Filter.
     * @param envId Environment ID.
     * @throws DogmaException Dogma exception.
     */
    public void checkAttrWithoutDependencies(DBConnection con,
                                             AttributeFilterVo attFil,
                                             Integer envId) throws DogmaException {
        // The variable is reused for each source; only whether each result is empty matters.
        Collection<? extends BasicVo> result = new ArrayList<BasicVo>();
        try {
            Collection<AttributeVo> attributes = getAttributes(con, envId);
            // The filter's attribute ids are reset to null before the scan; addFilterNoDeps then
            // adds the ids of unused attributes one at a time.
            attFil.setAttIds(null);
            for (AttributeVo attVo : attributes) {
                Integer attId = attVo.getAttId();
                // Sources are checked in a fixed order and the chain stops at the first one
                // returning a reference, so an attribute used by process instances costs a single
                // query. Eight sources are checked here, without the web service publication and
                // monitor document lookups that getAttrDependencies also makes.
                result = ProInstAttributeDAO.getInstance().getAttrDependencies(con, envId, attId);
                if (result.isEmpty()) {
                    result = BusEntInstAttributeDAO.getInstance().getAttrDependencies(con, envId, attId);
                    if (result.isEmpty()) {
                        result = QueryDAO.getInstance().getAttrDependencies(con, envId, attId);
                        if (result.isEmpty()) {
                            result = BusEntityDAO.getInstance().getAttrDependencies(con, envId, attId);
                            if (result.isEmpty()) {
                                result = ProcessDAO.getInstance().getAttrDependencies(con, envId, attId);
                                if (result.isEmpty()) {
                                    result = EnvDwAttributeDAO.getInstance().getAttrDependencies(con, envId, attId);
                                    if (result.isEmpty()) {
                                        result = FormDAO.getInstance().getAttrDependencies(con, envId, attId);
                                        if (result.isEmpty()) {
                                            result = BusClaParBindingDAO.getInstance().getAttrDependencies(con, envId, attId);
                                            if (result.isEmpty()) {
                                                // Reached only when all eight lookups came back
                                                // empty for this attribute.
                                                attFil.addFilterNoDeps(attId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (DAOException daoE) {
            throw new DogmaException(daoE);
        }

    }

    /**
     * Clones an attribute.
     * 
     * @param con Database connection.
     * @param attVo Attribute.
     * @param usrData User data.
     * @throws DogmaException Dogma exception.
     */
    public void cloneAttribute(DBConnection con, AttributeVo attVo, UserData usrData) throws DogmaException {
        try {
            // The name is checked in the user's current environment, where the attribute is
            // then written.
            if (AttributeDAO.getInstance().existAttributeName(con, usrData.getEnvironmentId(), attVo.getAttName(), null)) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(attVo.getAttName());
                // The existing name is passed as a message parameter so the error shown can
                // include it.
                throw new DogmaException("msgDicExi", params);
            } else {
                // The old id and environment are saved before the vo is changed, because the
                // permissions to copy are read from the source attribute while the same vo is
                // reused to write the copy.
                Integer oldAttId = attVo.getAttId();
                Integer oldEnvId = attVo.getEnvId();
                attVo.setEntitySyncType(1);
                attVo.setEnvId(usrData.getEnvironmentId());
                // The copy is written into the user's current environment; the permission copies
                // below take their target id from attVo after this write.
                AttributeDAO.getInstance().synchronizeDB(con, attVo, usrData.getUserId());
                Collection<ObjAccessVo> permisos = DesignFacade.getInstance().getPermissions(con,
                                                                                    oldEnvId,
                                                                                    oldAttId,
                                                                                    0);
                if (permisos != null) {
                    // Each permission of the source becomes an insert in the new environment that
                    // points at the copy's id.
                    for (ObjAccessVo oaVo : permisos) {
                        oaVo.setEntitySyncType(1);
                        oaVo.setEnvId(attVo.getEnvId());
                        oaVo.setObjIdCmp(attVo.getAttId());
                        ObjAccessDAO.getInstance().synchronizeDB(con, oaVo, usrData.getUserId());
                    }
                }
            }
        } catch (DAOException daoE) {
            throw new DogmaException(daoE);
        }
    }

    /**
     * Inserts an attribute.
     * 
     * @param con Database connection.
     * @param attVo Attribute.
     * @param oAccess Object Access.
     * @param usrData User data.
     * @throws DogmaException Dogma exception.
     */
    public void insertAttribute(DBConnection con,
                                AttributeVo attVo,
                                Collection<ObjAccessVo> oAccess,
                                UserData usrData) throws DogmaException {
        try {
            // The environment is always set to the user's current one, whatever the vo carried.
            attVo.setEnvId(usrData.getEnvironmentId());
            Integer oldAttId = attVo.getAttId();
            // A vo that already has an id is treated as a copy of an existing attribute; this only
            // decides whether translations are copied after the insert.
            boolean newRegister = (oldAttId == null);
            // The name must be free in the environment. Null as the last argument excludes no id,
            // unlike updateAttribute, which excludes the attribute's own id.
            if (AttributeDAO.getInstance().existAttributeName(con, attVo.getEnvId(), attVo.getAttName(), null)) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(attVo.getAttName());
                throw new DogmaException("msgDicExi", params);
            } else {
                attVo.setEntitySyncType(1);
                AttributeDAO.getInstance().synchronizeDB(con, attVo, usrData.getUserId());
                // Access records are linked to the attribute id only after the attribute itself
                // has been written.
                if (oAccess != null && oAccess.size() > 0) {
                    for (ObjAccessVo objAccess : oAccess) {
                        objAccess.setEntitySyncType(1);
                        objAccess.setObjAccId(attVo.getAttId());
                        ObjAccessDAO.getInstance().synchronizeDB(con, objAccess, usrData.getUserId());
                    }
                }
                if (!newRegister) {
                    // When the write left the vo with a different id than it came with, the
                    // translations of the old id are copied to the new one. oldAttId is non-null
                    // here because newRegister is false.
                    if (attVo != null && !oldAttId.equals(attVo.getAttId())) {

                        TranslationService.getInstance()
                                          .cloneTranslation(con,
                                                            usrData.getEnvironmentId(),
                                                            oldAttId,
                                                            attVo.getAttId(),
                                                            "A");
                    }
                }
            }
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Updates the attribute data.
     * 
     * @param con Database connection.
     * @param attVo Attributes Value Objects.
     * @param oAccess Object Access.
     * @param usrData User data.
     * @throws DogmaException Dogma exception.
     */
    public void updateAttribute(DBConnection con,
                                AttributeVo attVo,
                                Collection<ObjAccessVo> oAccess,
                                UserData usrData) throws DogmaException {
        try {
            attVo.setEnvId(usrData.getEnvironmentId());
            // The name check excludes the attribute's own id. Saving without renaming therefore
            // passes, while taking another attribute's name fails with msgDicExi.
            if (AttributeDAO.getInstance().existAttributeName(con, attVo.getEnvId(), attVo.getAttName(), attVo.getAttId())) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(attVo.getAttName());
                throw new DogmaException("msgDicExi", params);
            } else {
                attVo.setEntitySyncType(3);
                AttributeDAO.getInstance().synchronizeDB(con, attVo, usrData.getUserId());
                // The cache is refreshed right after the write, so forms reading from it see the
                // new label, mask, name and type.
                refreshCachedAttribute(usrData.getEnvironmentId(), attVo);
                /*
                 * Updates the dependencies of the queries giving that the name
                 * of the attributes has changed.
                 */
                if (!(attVo.getAttName().equals(attVo.getAttOldName()))) {
                    // Queries are updated only when the name differs from getAttOldName. A null
                    // old name also counts as a change, since equals against null is false.
                    QueryFacade.getInstance().updateQueryWithAttribute(con, attVo, usrData);
                }

                // The stored permissions are compared with those the caller sent, and each record
                // the comparison returns is synchronized in turn.
                Collection<ObjAccessVo> oAccessLDB = ObjAccessDAO.getInstance()
                                                                  .getPermissions(con,
                                                                                  attVo.getEnvId(),
                                                                                  attVo.getAttId(),
                                                                                  Integer.valueOf(0));
                Collection<ObjAccessVo> result = DogmaUtil.compareCollections(oAccess,
                                                                              oAccessLDB,
                                                                              2,
                                                                              5);
                if (result != null) {
                    for (ObjAccessVo oaVo : result) {
                        ObjAccessDAO.getInstance().synchronizeDB(con, oaVo, usrData.getUserId());
                    }
                }
                // Entity form caches are cleared last, after every write for the attribute has
                // been made.
                EntityFormService.clearCaches();
            }
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Removes an attribute.
     * 
     * @param con Database connection.
     * @param attVos Attribute collection.
     * @param usrData User data.
     * @return Delete result.
     * @throws DogmaException Dogma exceptions.
     */
    public DeleteResultVo removeAttribute(DBConnection con,
                                          Collection<AttributeVo> attVos,
                                          UserData usrData) throws DogmaException {
        // Each attribute is handled on its own. The result counts deletions and lists names
        // refused for lack of permission or for being in use, and doneOk is set once the loop
        // ends.
        DeleteResultVo result = new DeleteResultVo();
        try {
            for (AttributeVo attributeVo : attVos) {
                // The attribute is reloaded by environment and id. Ids that no longer exist are
                // skipped without being counted or listed.
                AttributeVo vo = AttributeDAO.getInstance()
                                             .getAttributeVo(con, attributeVo.getEnvId(), attributeVo.getAttId());
                if (vo == null) {
                    continue;
                }
                // Write permission is checked against the environment, id and project of the
                // reloaded vo.
                if (DesignFacade.getInstance()
                                .checkUsrCanWrite(con,
                                                  vo.getEnvId(),
                                                  vo.getAttId(),
                                                  vo.getPrjId(),
                                                  0,
                                                  usrData.getUserId())) {
                    // Only an attribute that idDataUsed reports as unused is deleted. The caller's
                    // vo, not the reloaded one, is written with sync type 5, and the names in the
                    // result come from the caller's vo.
                    if (!AttributeDAO.getInstance().idDataUsed(con,
                                                               attributeVo.getEnvId(),
                                                               attributeVo.getAttId(),
                                                               false)) {
                        attributeVo.setEntitySyncType(5);
                        AttributeDAO.getInstance().synchronizeDB(con, attributeVo, usrData.getUserId());
                        result.incDeleted();
                    } else {
                        result.addCantDeleteDeps(attributeVo.getAttName());
                    }
                } else {
                    result.addCantDeletePerm(attributeVo.getAttName());
                }
            }
            result.setDoneOk(true);
            return result;
        } catch (DAOException daoE) {
            throw new DogmaException(daoE);
        }
    }

    /**
     * Gets an attribute.
     * 
     * @param con Database connection.
     * @param attId Attribute ID.
     * @param envId Environment ID.
     * @return Attribute.
     * @throws DogmaException Dogma exception.
     */
    public AttributeVo getAttribute(DBConnection con, Integer envId, Integer attId) throws DogmaException {
        try {
            return AttributeDAO.getInstance().getAttributeVo(con, envId, attId);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Verifies if an attribute is in use or not.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param attId Attribute ID.
     * @return <code>true</code> if the attribute is in use; otherwise
     *         <code>false</code>.
     * @throws DogmaException Dogma exception.
     */
    public boolean isAttributeUsed(DBConnection con, Integer envId, Integer attId) throws DogmaException {
        try {
            // Uses the same usage lookup as removeAttribute, but passes true as the last argument
            // where removeAttribute passes false.
            return AttributeDAO.getInstance().idDataUsed(con, envId, attId, true);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Verifies if an attribute is in use or not to create a query.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param attId Attribute ID.
     * @return <code>true</code> if the attribute is in use; otherwise
     *         <code>false</code>.
     * @throws DogmaException Dogma exception.
     */
    public boolean isAttributeUsedAtQuery(DBConnection con, Integer envId, Integer attId) throws DogmaException {
        try {
            return AttributeDAO.getInstance().idDataQueryUsed(con, envId, attId);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Gets the data dictionary data in XML format.
     * 
     * @param con Database connection.
     * @param name Name.
     * @param label Label.
     * @param oClause Order clause.
     * @param envId Environment ID.
     * @return Data dictionary in XML format.
     * @throws DogmaException Dogma exception.
     */
    public String getDataDictionarysXML(DBConnection con,
                                        String name,
                                        String label,
                                        boolean oClause,
                                        int envId) throws DogmaException {
        StringBuffer xmlRowSet = null;
        try {
            xmlRowSet = new StringBuffer();
            // Builds the XML by hand: the header, then a ROWSET element with one ROW per attribute
            // holding ATT_ID, ATT_NAME, ATT_LABEL and ATT_TYPE. With no matches the result is the
            // header and an empty ROWSET.
            xmlRowSet.append(XMLTags.XML_HEAD);
            xmlRowSet.append("<ROWSET>");
            // At most Parameters.MAX_RESULT_MODAL attributes are requested, filtered by name and
            // label, with oClause passed through to the DAO.
            Collection<AttributeVo> atributos = AttributeDAO.getInstance()
                                                             .getFinderAttributes(con,
                                                                                  envId,
                                                                                  name,
                                                                                  label,
                                                                                  oClause,
                                                                                  Parameters.MAX_RESULT_MODAL);
            if (atributos != null) {
                for (AttributeVo att : atributos) {
                    xmlRowSet.append("<ROW>");
                    {
                        // The id is numeric and appended as is. The text values are escaped so
                        // that characters such as an ampersand in a label do not break the
                        // document.
                        xmlRowSet.append("<ATT_ID>").append(att.getAttId()).append("</ATT_ID>");
                        xmlRowSet.append("<ATT_NAME>")
                                 .append(StringUtil.escapeXML(att.getAttName()))
                                 .append("</ATT_NAME>");
                        xmlRowSet.append("<ATT_LABEL>")
                                 .append(StringUtil.escapeXML(att.getAttLabel()))
                                 .append("</ATT_LABEL>");
                        xmlRowSet.append("<ATT_TYPE>")
                                 .append(StringUtil.escapeXML(att.getAttType()))
                                 .append("</ATT_TYPE>");
                    }
                    xmlRowSet.append("</ROW>");
                }
            }
            xmlRowSet.append("</ROWSET>");
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
        return xmlRowSet.toString();
    }

    /**
     * Gets an attribute by its name.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param attName Attribute name.
     * @return Attribute Vo.
     * @throws DogmaException Dogma exception.
     */
    public AttributeVo getAttribute(DBConnection con, Integer envId, String attName) throws DogmaException {
        try {
            return AttributeDAO.getInstance().getAttributeVoByName(con, envId, attName);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * This method will return an attribute by a specified id for BI program.
     * 
     * @param con Database connection.
     * @param envId Environment ID.
     * @param attId Attribute ID.
     * @return Attribute Vo.
     * @throws DogmaException Database exception.
     */
    public AttributeVo getAttributeByIdForBI(DBConnection con, Integer envId, Integer attId) throws DogmaException {
        try {
            return AttributeDAO.getInstance().getAttributeVo(con, envId, attId);
        } catch (DAOException daoEr) {
            throw new DogmaException(daoEr);
        }
    }

    /**
     * Exports the attributes data.
     * 
     * @param con Database connection.
     * @param envId Environment.
     * @param tmpName Temporary file name.
     * @param usrData User Data.
     * @return Path of the generated file.
     * @throws DogmaException Dogma exceptions.
     */
    public String exportAttributesExcel(DBConnection con, Integer envId, String tmpName, UserData usrData) throws DogmaException {
        Integer labelSetId = usrData.getLabelSetId();
        Integer lanId = usrData.getLangId();
        WritableSheet sheet;
        int xlxRowCursor = 0;
        // The file is written to the temporary storage folder as tmpName plus .xls, and that full
        // path is returned.
        String fileName = Parameters.TMP_FILE_STORAGE + "/" + tmpName + ".xls";
        try {
            WritableCellFormat headerFormat = new WritableCellFormat();
            headerFormat.setBackground(Colour.BLACK);
            WorkbookSettings workbookSettings = new WorkbookSettings();
            // The workbook is created with an English locale setting, and the sheet is named from
            // the user's label set and language.
            workbookSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName), workbookSettings);
            sheet = workbook.createSheet(LabelManager.getName(labelSetId, lanId, "sbtDatDic"), 0);
            try {
                Collection<AttributeVo> attributes = getAttributes(con, envId);
                // The header row uses the same column constants as the Excel import. That reader
                // drops the first row, so these localized titles are never read back as data.
                sheet.addCell(new Label(NAME_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblNom"), headerFormat));
                sheet.addCell(new Label(DESCRIPTION_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblDes"), headerFormat));
                sheet.addCell(new Label(LABEL_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblLab"), headerFormat));
                sheet.addCell(new Label(TYPE_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblTipDat"), headerFormat));
                sheet.addCell(new Label(LENGTH_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblLar"), headerFormat));
                sheet.addCell(new Label(MASK_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblMas"), headerFormat));
                sheet.addCell(new Label(REG_EXP_CELL, xlxRowCursor,
                                        LabelManager.getToolTip(labelSetId, lanId, "lblExpReg"), headerFormat));
                xlxRowCursor++;
                if (attributes != null) {
                    for (AttributeVo att : attributes) {
                        // Only attributes the user may read are exported. Skipped ones leave no
                        // gap, because the row cursor moves only after a row is written.
                        if (DesignFacade.getInstance()
                                        .checkUsrCanRead(con,
                                                         att.getEnvId(),
                                                         att.getAttId(),
                                                         att.getPrjId(),
                                                         0,
                                                         usrData.getUserId())) {
                            sheet.addCell(new Label(NAME_CELL, xlxRowCursor, att.getAttName()));
                            sheet.addCell(new Label(DESCRIPTION_CELL, xlxRowCursor, att.getAttDesc()));
                            sheet.addCell(new Label(LABEL_CELL, xlxRowCursor, att.getAttLabel()));
                            sheet.addCell(new Label(TYPE_CELL, xlxRowCursor, att.getAttType()));
                            if (att.getAttLength() != null) {
                                // The length is written as text, a form readExcelAttributes
                                // accepts because it parses string cells. An unset length leaves
                                // that cell empty.
                                sheet.addCell(new Label(LENGTH_CELL, xlxRowCursor, att.getAttLength().toString()));
                            }
                            sheet.addCell(new Label(MASK_CELL, xlxRowCursor, att.getAttMask()));
                            sheet.addCell(new Label(REG_EXP_CELL, xlxRowCursor, att.getAttRegExp()));
                            xlxRowCursor++;
                        }
                    }
                }
            } catch (DogmaException daoEe) {
                // A failure while loading attributes does not abort the export: the message goes
                // into column 0 of the next free row and the file is still produced.
                sheet.addCell(new Label(0, xlxRowCursor, "ERROR: " + daoEe.getMessage()));
            }
            // With jxl, write must come before close for the cells to reach the file; the path is
            // returned only after both succeed.
            workbook.write();
            workbook.close();
            return fileName;
        } catch (WriteException wrEr) {
            // Both jxl write errors and file I/O errors are wrapped in DogmaException, so callers
            // handle a single exception type.
            throw new DogmaException(wrEr);
        } catch (IOException ioEr) {
            throw new DogmaException(ioEr);
        }
    }
    
}
