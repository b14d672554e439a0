/*
 * Manages label sets and their per-language labels: paging and reading them, creating, updating
 * and deleting them, and reading label rows from csv, txt or xls files. Each database method opens
 * its own connection and closes it in finally. The writers run every DAO call on that connection,
 * commit once at the end and roll back on a DAOException, so a set and its labels change together.
 * Changes are requested by setting entitySyncType on a vo before a DAO synchronizeDB call. Imports
 * run importLabels, importLabelsFile, then parseCsvLabels or parseExcelLabels, and return LabelsVo
 * objects without saving them.
 */
package com.talvalor.business.labels;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.LabelsDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.ParametersDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.DownloadUtil;
import com.talvalor.vo.LabelsVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.LabelFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class LabelSetService {
    /**
     * Values assigned to entitySyncType before a DAO synchronizeDB call; removal uses the literal
     * 5 instead of a constant.
     */
    public static final int SYNC_NONE = 0;

    public static final int SYNC_INSERT = 1;

    public static final int SYNC_UPDATE_LABEL = 2;

    public static final int SYNC_UPDATE = 3;

    /**
     * Given to the labels of a language flagged as installation default when a set is inserted;
     * labels of other languages get SYNC_UPDATE_LABEL.
     */
    public static final int SYNC_INSTALL_DEFAULT = 4;

    /**
     * Length limits applied by parseExcelLabels: a cell longer than its limit is left unset while
     * the row is still imported, so an access key can hold at most one character.
     */
    public static final int MAX_ACCESS_KEY_LENGTH = 1;
    public static final int MAX_NAME_LENGTH = 255;
    public static final int MAX_DESC_LENGTH = 255;
    public static final int MAX_TOOLTIP_LENGTH = 255;

    private static final LabelSetService instance = new LabelSetService();

    /**
     * Singleton implementation for LabelsSetService class
     */
    private LabelSetService() {
    }

    /**
     * Singleton holder
     *
     * @return LabelSetService instance
     */
    public static LabelSetService getInstance() {
        return instance;
    }

    /**
     * Collect all environments and parameters that depend on the label set
     *
     * @param _lblSetId
     *            label set id
     * @return Collection of dependenciesVos
     * @throws DogmaException
     */
    public Collection<? extends BasicVo> getLabelSetDependencies(final Integer _lblSetId)
            throws DogmaException {
        // Environments come first, then parameters, in one list; an empty list means nothing
        // refers to the set, which is the test deleteLabelSets applies before removing it.
        DBConnection connApia = DBManagerUtil.getApiaConnection();

        try {
            Collection<BasicVo> _depList = new ArrayList<BasicVo>();
            _depList.addAll(EnvironmentDAO.getInstance().getLabelsSetDependencies(connApia,
                    _lblSetId));
            _depList.addAll(ParametersDAO.getInstance().getLabelsSetDependencies(connApia,
                    _lblSetId));

            return _depList;

        } catch (DAOException e) {
            DBManagerUtil.rollback(connApia);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }
    }

    /**
     * @param from
     * @param howmuch
     * @param filter
     * @return a vo with total records in db and data for the requested page
     * @throws DogmaException
     */
    public NavigationVo getPagedLabelSets(final Integer from, final Integer howmuch,
            final LabelFilterVo filter) throws DogmaException {

        DBConnection connApia = DBManagerUtil.getApiaConnection();
        NavigationVo result;
        try {
            result = new NavigationVo();
            // Data and count are both read with the same offset, size and filter; any exception,
            // not only a DAOException, becomes a DogmaException.
            result.setData(LblSetDAO.getInstance().getPagedList(connApia, from, howmuch, filter));
            result.setMaxCount(LblSetDAO.getInstance().getPagedListCount(connApia, from, howmuch,
                    filter));
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return result;
    }

    /**
     * Insert new labels set to current application database
     *
     * @param lbls
     * @param loggedUser
     * @throws DogmaException
     */
    public void insertLabelSet(final LblSetVo lbls, final String loggedUser)
            throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        try {
            // check existing
            if (LblSetDAO.getInstance().existLabelSetName(connApia, lbls.getLblSetName(), null)) {
                // The name check passes null as the id to exclude, so any existing set with this
                // name blocks the insert before anything is written; this DogmaException is
                // outside the DAOException catch, so only the close in finally runs.
                ArrayList<Object> _arg = new ArrayList<Object>(1);
                _arg.add(lbls.getLblSetName());
                throw new DogmaException("msgLblSetExi", _arg);
            }

            lbls.setEntitySyncType(SYNC_INSERT);
            // The insert must run first because the following lines read lblSetId from the vo to
            // attach the default labels and the language labels to the new set.
            LblSetDAO.getInstance().synchronizeDB(connApia, lbls, loggedUser);
            // insert default labels
            LblSetDAO.getInstance().copyDefaultLabels(connApia, lbls.getLblSetId(), loggedUser);

            LabelsVo labelVo;
            // getLanguages must be non-null, and languages whose label list is null are skipped.
            // Each label is bound to this set and its language and gets type 4 for the
            // installation default language or 2 otherwise.
            for (LanguageVo langVo : lbls.getLanguages()) {
                if (langVo.getLabels() != null) {
                    for (Iterator<LabelsVo> labelIt = langVo.getLabels().iterator(); labelIt
                            .hasNext();) {
                        labelVo = labelIt.next();
                        labelVo.setLblSetId(lbls.getLblSetId());
                        labelVo.setLangId(langVo.getLangId());
                        labelVo.setEntitySyncType(langVo.isInstallDefault() ? SYNC_INSTALL_DEFAULT
                                : SYNC_UPDATE_LABEL);
                        LabelsDAO.getInstance().synchronizeDB(connApia, labelVo, loggedUser);
                    }
                }
            }

            // One commit covers the set row, the copied default labels and every language label.
            DBManagerUtil.commit(connApia);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connApia);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }
    }

    /**
     *
     * @param lbls
     * @param loggedUser
     * @throws DogmaException
     */
    public void updateLabelSet(final LblSetVo lbls, final String loggedUser) throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        try {
            // check existing
            if (LblSetDAO.getInstance().existLabelSetName(connApia, lbls.getLblSetName(),
                    lbls.getLblSetId())) {
                // Here the set's own id is excluded, so saving under its current name passes while
                // taking another set's name is refused.
                ArrayList<Object> _arg = new ArrayList<Object>(1);
                _arg.add(lbls.getLblSetName());
                throw new DogmaException("msgLblSetExi", _arg);
            }

            // update labels set
            lbls.setEntitySyncType(SYNC_UPDATE);
            // The set row is updated before languages and labels are reconciled; the languages
            // currently stored for the set are read next and compared with the submitted ones.
            LblSetDAO.getInstance().synchronizeDB(connApia, lbls, loggedUser);

            // load original (DB) languages
            Collection<LanguageVo> dbLangs = LanguageDAO.getInstance().getLabelSetLanguages(
                    connApia, lbls.getLblSetId());

            // only deleted (5) or inserted (1) languages must be handled
            Collection<LanguageVo> editLangs = DogmaUtil.compareCollections(lbls.getLanguages(),
                    dbLangs, SYNC_INSERT, 5);
            // Only languages that compareCollections marks with 1 or 5 are acted on. A language
            // marked 5 loses all its labels in this set unless it is the installation default,
            // which is left untouched. A language marked 1 has each submitted label bound to the
            // set and language and stored with whatever sync type that label already carries.
            for (Iterator<LanguageVo> langIt = editLangs.iterator(); langIt.hasNext();) {
                LanguageVo langVo = langIt.next();
                // a deleted language that is not the installation default loses its labels,
                // an added language gets its labels inserted
                if (!langVo.isInstallDefault()
                        && 5 == langVo.getEntitySyncType()) {
                    // all labelSet labels of the language must be removed
                    LabelsDAO.getInstance().removeLanguage(connApia, lbls.getLblSetId(),
                            langVo.getLangId());
                } else if (5 != langVo.getEntitySyncType()
                        && SYNC_INSERT == langVo.getEntitySyncType()) {
                    if (langVo.getLabels() != null) {
                        for (Iterator<LabelsVo> labelIt = langVo.getLabels().iterator(); labelIt
                                .hasNext();) {
                            LabelsVo label = labelIt.next();
                            label.setLblSetId(lbls.getLblSetId());
                            label.setLangId(langVo.getLangId());
                            LabelsDAO.getInstance().synchronizeDB(connApia, label, loggedUser);
                        }
                    }
                }
            }

            // insert new labels, update existing labels that changed
            LabelsVo theLabel, newLabel;
            // Second pass over every submitted label, including those handled above: each one is
            // looked up by label id, set and language to choose between an update and an insert.
            for (LanguageVo langVo : lbls.getLanguages()) {
                if (langVo != null && langVo.getLabels() != null) {
                    for (Iterator<LabelsVo> labelsIt = langVo.getLabels().iterator(); labelsIt
                            .hasNext();) {
                        theLabel = labelsIt.next();
                        newLabel = LabelsDAO.getInstance().getLabelsById(connApia,
                                theLabel.getLblId(), lbls.getLblSetId(), langVo.getLangId());
                        // A stored label is rewritten only when name, tooltip, access key or
                        // description differ, with null against a value counting as a change; for
                        // example a submitted tooltip of null against a stored "Save" triggers an
                        // update, while four equal fields cause no write.
                        if (newLabel != null) {
                            String name1 = theLabel.getLblName();
                            String name2 = newLabel.getLblName();
                            String tip1 = theLabel.getLblToolTip();
                            String tip2 = newLabel.getLblToolTip();
                            String key1 = theLabel.getLblAccessKey();
                            String key2 = newLabel.getLblAccessKey();
                            String desc1 = theLabel.getLblDesc();
                            String desc2 = newLabel.getLblDesc();

                            // null and non-null values count as different
                            if ((name1 == null && name2 != null)
                                    || (name1 != null && name2 == null)
                                    || (name1 != null && name2 != null && !name1.equals(name2))
                                    || (tip1 == null && tip2 != null)
                                    || (tip1 != null && tip2 == null)
                                    || (tip1 != null && tip2 != null && !tip1.equals(tip2))
                                    || (key1 == null && key2 != null)
                                    || (key1 != null && key2 == null)
                                    || (key1 != null && key2 != null && !key1.equals(key2))
                                    || (desc1 == null && desc2 != null)
                                    || (desc1 != null && desc2 == null)
                                    || (desc1 != null && desc2 != null && !desc1.equals(desc2))) {

                                // A missing name is stored as the text "NULL", and missing
                                // language or set ids are copied from the stored row.
                                if (theLabel.getLblName() == null) {
                                    theLabel.setLblName("NULL");
                                }
                                if (theLabel.getLangId() == null) {
                                    theLabel.setLangId(newLabel.getLangId());
                                }
                                if (theLabel.getLblSetId() == null) {
                                    theLabel.setLblSetId(newLabel.getLblSetId());
                                }
                                theLabel.setEntitySyncType(SYNC_UPDATE);
                                LabelsDAO.getInstance().synchronizeDB(connApia, theLabel,
                                        loggedUser);
                            }
                        } else {
                            // A label not found in the database is inserted only when it has a
                            // non-empty id; labels without one are dropped silently.
                            if (theLabel.getLblId() != null && theLabel.getLblId().length() > 0) {
                                theLabel.setEntitySyncType(SYNC_INSERT);
                                theLabel.setLblSetId(lbls.getLblSetId());
                                theLabel.setLangId(langVo.getLangId());
                                LabelsDAO.getInstance()
                                        .synchronizeDB(connApia, theLabel, loggedUser);
                            }
                        }
                    }
                }
            }

            // A DAOException anywhere in the three phases rolls back the set update together with
            // all language and label changes.
            DBManagerUtil.commit(connApia);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connApia);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }
    }

    /**
     * Automatically search for csv, txt and xls extension and use right parser
     * for it.
     *
     * @param fileName
     * @return null if unknown extension, import file and return import VO
     * @throws DogmaException
     */
    public Collection<LabelsVo> importLabels(final String fileName) throws DogmaException {
        // Always resolves the name inside the temporary file storage folder.
        return importLabelsFile(fileName, true);
    }

    /**
     * Automatically search for csv, txt and xls extension and use right parser
     * for it.
     *
     * @param fileName
     * @param useTempFilePath
     *            if true then temporary file path is used for source file lookup
     * @return null if unknown extension, import file and return import VO
     * @throws DogmaException
     */
    public Collection<LabelsVo> importLabelsFile(final String fileName,
            final boolean useTempFilePath) throws DogmaException {
        Collection<LabelsVo> _result = null;

        // With useTempFilePath the name is joined to Parameters.TMP_FILE_STORAGE; otherwise it is
        // taken as a full path and no folder check is made.
        String _filePath = useTempFilePath ? Parameters.TMP_FILE_STORAGE +
                File.separator + fileName : fileName;
        File file = new File(_filePath);
        if (useTempFilePath) {
            boolean inside;
            try {
                // A name that resolves outside the storage folder, such as "../other/x.csv", is
                // refused with msgFilUplErr before the file is opened.
                inside = isInsideFolder(new File(Parameters.TMP_FILE_STORAGE + File.separator), file);
            } catch (IOException e) {
                throw new DogmaException(e);
            }
            if (!inside) {
                throw new DogmaException("msgFilUplErr");
            }
        }
        if (file.exists()) {
            // The parser is chosen by the trailing letters of the name, case-sensitive and without
            // requiring a dot; a name ending in anything else, such as "labels.XLS", returns null.
            if (file.getName().endsWith("txt") || file.getName().endsWith("csv")) {
                _result = parseCsvLabels(file);
            } else if (file.getName().endsWith("xls")) {
                _result = parseExcelLabels(file);
            }
        } else {
            throw new DogmaException("msgFilUplErr");
        }

        return _result;
    }

    private static boolean isInsideFolder(final File folder, final File file) throws IOException {
        String basePath = folder.getCanonicalPath();
        // Appending the separator keeps a sibling folder that shares the prefix, such as
        // "/data/tmpX" beside "/data/tmp", from passing the startsWith test; canonical paths
        // resolve ".." segments first.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * @param excelFile
     * @return collection of labels vo fetched from '.xls' file
     * @throws DogmaException
     */
    protected Collection<LabelsVo> parseExcelLabels(final File excelFile) throws DogmaException {
        // Reads the first sheet, skips its first row as a title, and maps columns 0 to 4 to id,
        // name, tooltip, description and access key.
        Collection<LabelsVo> _result = new ArrayList<LabelsVo>();
        try {
            FileInputStream fis = null;
            HSSFWorkbook workbook;

            fis = new FileInputStream(excelFile);
            workbook = new HSSFWorkbook(fis);

            HSSFSheet wSheet = workbook.getSheetAt(0);

            HSSFRow row;

            // first row is title
            Iterator<?> rows = wSheet.rowIterator();
            // An empty sheet makes this call throw, which the catch below turns into msgFilNoEnc.
            rows.next();

            LabelsVo _labels;
            while (rows.hasNext()) {
                row = (HSSFRow) rows.next();
                _labels = new LabelsVo();

                // label id must exist
                if (row.getLastCellNum() > 0 && row.getCell(0) != null)
                    _labels.setLblId(row.getCell(0).getStringCellValue());

                // Rows with no first cell have no id and are skipped.
                if (_labels.getLblId() == null) {
                    continue;
                }

                // getLastCellNum guards each column index, so short rows leave the later fields
                // null.
                if (row.getLastCellNum() > 1 && row.getCell(1) != null
                        && row.getCell(1).getStringCellValue().length() <= MAX_NAME_LENGTH) {
                    _labels.setLblName(row.getCell(1).getStringCellValue());
                }

                if (row.getLastCellNum() > 3 && row.getCell(3) != null
                        && row.getCell(3).getStringCellValue().length() <= MAX_DESC_LENGTH) {
                    _labels.setLblDesc(row.getCell(3).getStringCellValue());
                }

                if (row.getLastCellNum() > 2 && row.getCell(2) != null
                        && row.getCell(2).getStringCellValue().length() <= MAX_TOOLTIP_LENGTH) {
                    _labels.setLblToolTip(row.getCell(2).getStringCellValue());
                }

                if (row.getLastCellNum() > 4 && row.getCell(4) != null
                        && row.getCell(4).getStringCellValue().length() <= MAX_ACCESS_KEY_LENGTH) {
                    _labels.setLblAccessKey(row.getCell(4).getStringCellValue());
                }

                _result.add(_labels);
            }
        } catch (Exception _e) {
            // the file could not be read, let the user know which file failed
            ArrayList<Object> _arg = new ArrayList<Object>(1);
            // Any failure, including a cell that POI cannot read as a string, aborts the whole
            // import; the message argument is the file name after its first "$$", so
            // "17$$labels.xls" is reported as "labels.xls".
            _arg.add(excelFile.getName().substring(excelFile.getName().indexOf("$$") + 2));
            throw new DogmaException("msgFilNoEnc", _arg);
        }
        return _result;
    }

    /**
     * Import labels from a csv or txt file; the file is deleted after reading
     *
     * @param csvFile
     * @return collection of labels vo fetched from the file
     * @throws DogmaException
     */
    protected Collection<LabelsVo> parseCsvLabels(final File csvFile) throws DogmaException {
        // Reads the file in Parameters.APP_ENCODING line by line, skipping the first line as a
        // title, and deletes the file after a complete read; nothing is saved to the database.
        Collection<LabelsVo> _result = new ArrayList<LabelsVo>();

        try {
            if (csvFile.exists()) {
                // load labels from file and fill response

                BufferedReader labelFile = new BufferedReader(new InputStreamReader(
                        new FileInputStream(csvFile), Parameters.APP_ENCODING));

                String line, recordLine;
                boolean firstRow = true;

                LabelsVo _labels;
                while ((recordLine = labelFile.readLine()) != null) {
                    // first is title
                    if (firstRow) {
                        firstRow = false;
                        continue;
                    }

                    // Each line is decoded through DownloadUtil and StringUtil and split on
                    // Parameters.CSV_FIELD_SEPARATOR into fields in the order id, name, tooltip,
                    // description, access key.
                    line = DownloadUtil.decodeNewLine(recordLine);
                    String[] fields = StringUtil.decodeCsv(StringUtil.decodeString(line, Parameters.CSV_FIELD_SEPARATOR));

                    // skip all lines without label name (id)
                    if (fields.length < 4 || fields[0] == null || fields[0].length() == 0
                            || "\"\"".equals(fields[0])) {
                        // Lines with fewer than four fields or an empty id, including an id
                        // written as two quote characters, are skipped.
                        continue;
                    }

                    _labels = new LabelsVo();
                    _labels.setLblId(fields[0]);
                    _labels.setLblName(fields[1]);
                    // The literal "NULL" leaves tooltip, description or access key unset, while a
                    // name of "NULL" is kept as text, matching how updateLabelSet stores missing
                    // names; the fifth field is optional.
                    if (!"NULL".equals(fields[2]))
                        _labels.setLblToolTip(fields[2]);
                    if (!"NULL".equals(fields[3]))
                        _labels.setLblDesc(fields[3]);
                    if (fields.length > 4 && !"NULL".equals(fields[4]))
                        _labels.setLblAccessKey(fields[4]);

                    _result.add(_labels);
                }
                labelFile.close();
                // Reached only after every line was read; an IOException skips the delete and
                // surfaces as a DogmaException.
                csvFile.delete();

            } else {
                // A missing file is only logged and yields an empty collection.
                Log.error("***** FILE NOT EXIST: " + csvFile.getName());
            }
        } catch (IOException e) {
            throw new DogmaException(e);
        }
        return _result;
    }

    /**
     * @param lblSets
     * @param loggedUser
     * @return names of the label sets that were not removed because they are in use
     * @throws DogmaException
     */
    public Collection<String> deleteLabelSets(final Collection<LblSetVo> lblSets,
            final String loggedUser) throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();

        // Collects the names of sets kept because something depends on them; it is returned to the
        // caller and is empty when lblSets is null.
        Collection<String> nokLabelSets = new ArrayList<String>();

        try {
            if (lblSets != null) {
                for (Iterator<LblSetVo> _itLblSet = lblSets.iterator(); _itLblSet.hasNext();) {
                    // Each set is re-read by id and skipped if it no longer exists.
                    LblSetVo labelSetVo = _itLblSet.next();
                    // re-read before (check existing before remove)
                    LblSetVo lbl2del = LblSetDAO.getInstance().getLblSetVo(connApia,
                            labelSetVo.getLblSetId());
                    if (lbl2del == null)
                        continue;

                    // if label set is referenced in installation don't delete
                    Collection<? extends BasicVo> dependencies = getLabelSetDependencies(labelSetVo
                            .getLblSetId());

                    // The dependency check runs on its own connection, opened and closed by
                    // getLabelSetDependencies, separate from connApia. With no dependencies the
                    // labels are removed before the set row itself, which gets sync type 5.
                    if (dependencies == null || dependencies.size() == 0) {
                        LabelsDAO.getInstance().deleteAllLabels(connApia, labelSetVo.getLblSetId());
                        labelSetVo.setEntitySyncType(5);
                        LblSetDAO.getInstance().synchronizeDB(connApia, labelSetVo, loggedUser);
                    } else {
                        nokLabelSets.add(labelSetVo.getLblSetName());
                    }
                }
            }

            // One commit covers every deletion, so a DAOException also rolls back sets removed
            // earlier in the loop.
            DBManagerUtil.commit(connApia);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connApia);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return nokLabelSets;
    }

    /**
     * @param id
     * @return all languages and labelSet data for requested id
     * @throws DogmaException
     */
    public LblSetVo getLabelSet(final Integer id) throws DogmaException {
        // getLabelSet and the readers after it open a connection, return what the DAO gives and
        // close it; they neither commit nor roll back.
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        LblSetVo result;
        try {
            result = LblSetDAO.getInstance().getLblSetVo(connApia, id);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return result;
    }

    /**
     * @param setId
     * @param langId
     * @return all labels for requested language and labelSet,
     * @throws DogmaException
     */
    public Collection<LabelsVo> getLanguageLabels(final Integer setId, final Integer langId)
            throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        Collection<LabelsVo> result;
        try {
            result = LabelsDAO.getInstance().getLabelsForLanguage(connApia, setId, langId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return result;
    }

    /**
     * @param lblSetId
     * @return used labelSet languages
     * @throws DogmaException
     */
    public Collection<LanguageVo> getLabelSetLanguages(final Integer lblSetId)
            throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        Collection<LanguageVo> result;
        try {
            result = LanguageDAO.getInstance().getLabelSetLanguages(connApia, lblSetId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return result;
    }

    /**
     * @return load all labels sets from DB
     * @throws DogmaException
     */
    public Collection<LblSetVo> getAllLabelSets() throws DogmaException {
        DBConnection connApia = DBManagerUtil.getApiaConnection();
        Collection<LblSetVo> result;
        try {
            result = LblSetDAO.getInstance().getAllLabelSets(connApia);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connApia);
        }

        return result;
    }
}
