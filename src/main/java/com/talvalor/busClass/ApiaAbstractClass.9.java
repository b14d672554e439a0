package com.talvalor.busClass;
import com.tortezo.core.ApiFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Category;
import com.talvalor.busClass.object.CommandResponse;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Folder;
import com.talvalor.busClass.object.IMessage;
import com.talvalor.business.DocumentService;
import com.talvalor.business.integration.MTransferService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;
import com.st.util.StringUtil;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

/**
 * Base for business classes, holding the user, connection and environment id that every helper
 * here works against. Platform DogmaExceptions are rethrown wrapped in BusClassException.
 */
public abstract class ApiaAbstractClass extends ConnectionDAO {

    private UserData userData;
    private DBConnection apiaConn;
    private Integer envId;

    public IMessage transferProcessMessageToRemoteApplication(String transfName, String targetApp, String type, Entity toPass, com.talvalor.busClass.object.Process process) throws BusClassException {
        return MTransferService.getInstance().doTransfer(this, apiaConn, envId, transfName, targetApp, type, toPass, process, getCurrentUser().getLogin());
    }

    /**
     * Creates a folder with the provided name and description.
     *
     * @param folderName name of the new folder
     * @param folderDesc description of the new folder
     * @param parentFolder optional father folder
     * @param externalAccess empty or "ACCESS_DENIED" - access not allowed, "EDIT" - read and edit, anything else - read only
     * @return the created folder
     * @throws com.talvalor.busClass.BusClassException
     */
    public Folder createFolder(String folderName, String folderDesc, Folder parentFolder, String externalAccess) throws BusClassException {
        try {
            // Validate if folder name is non-empty
            if (StringUtil.isEmpty(folderName)) {
                throw new BusClassException(6);
            }

            // Uniqueness is checked within the given parent's folder id, or with null when no
            // parent is passed. An existing match fails with error 81.
            boolean exist = ApiFacade.getInstance().folderAlreadyExists(getApiaConn(), envId, folderName, parentFolder == null ? null : parentFolder.getFolderId());
            if (exist) {
                throw new BusClassException(81);
            }

            folderName = folderName.trim();
            DocFolderVo folderVo = new DocFolderVo();
            folderVo.setFolderName(folderName);
            folderVo.setFolderDescCmp(folderDesc);
            folderVo.setEnvId(envId);
            folderVo.setLanguage(userData.getLangId());
            // Parent folder is not stored on the folder record
            folderVo.setFolderIdFather(null);
            // External access options
            if (StringUtil.isEmpty(externalAccess) || externalAccess.equals("ACCESS_DENIED")) {
                folderVo.setFolderAllowAll(null);
            } else if (externalAccess.equals("EDIT")) {
                folderVo.setFolderAllowAll(DocFolderVo.EDIT);
            } else {
                folderVo.setFolderAllowAll(DocFolderVo.READ);
            }

            // The creator always receives EDIT permission. The user is taken from ThreadData, not
            // from this instance's userData.
            ArrayList permissions = new ArrayList();
            DocFolderPermissionVo folderPer = new DocFolderPermissionVo();
            folderPer.setEnvId(ThreadData.getUserData().getEnvironmentId());
            folderPer.setUsrLogin(ThreadData.getUserData().getUserId());
            folderPer.setFolderPerType(DocFolderVo.EDIT);
            permissions.add(folderPer);
            folderVo.setPermissions(permissions);
            ApiFacade.getInstance().insertDocumentsFolder(apiaConn, folderVo, getUserData());

            Folder folder = BusClaObjFactory.createFolder(apiaConn, folderVo);

            // The parent link is set only on the returned object, after the insert.
            if (parentFolder != null) {
                folder.setFather(parentFolder);
            }
            return folder;
        } catch (DogmaException me) {
            throw new BusClassException(me);
        }
    }

    /**
     * @param name Folder name
     * @return Collection of Folder objects defined with the folder name "name".
     *
     */
    public Collection<Folder> getFoldersByName(String name) throws BusClassException {
        try {
            Collection folderVos = ApiFacade.getInstance().getAllFolderByName(apiaConn, getEnvId(), name);
            Collection<Folder> folders = new ArrayList<Folder>();
            for (Iterator it = folderVos.iterator(); it.hasNext();) {
                DocFolderVo folderVo = (DocFolderVo) it.next();
                folders.add((Folder) BusClaObjFactory.createFolder(apiaConn, folderVo));
            }
            return folders;
        } catch (DogmaException me) {
            throw new BusClassException(me);
        }
    }

    /**
     * @param path Path of the folder to search
     * @return the Folder object or null if no folder with the provided path could be found
     */
    public Folder getFolderByAbsoulutePath(String path) throws BusClassException {
        if (!StringUtil.isEmpty(path)) {
            // Only the last segment is queried by name, and the result is then filtered by exact
            // full path. For example, "a/b/c" fetches folders named "c" and returns the first
            // whose path equals "a/b/c".
            String[] split = path.split("/");
            Collection<Folder> folders = getFoldersByName(split[split.length - 1]);

            for (Iterator<Folder> it = folders.iterator(); it.hasNext();) {
                Folder folder = it.next();
                if (folder.getPath().equals(path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * @param pathEnd The end of a folder path to search
     * @return a collection of folders with a path that ends as pathEnd
     */
    public Collection<Folder> getFolderByRelativePath(String pathEnd) throws BusClassException {
        Collection<Folder> folders = new ArrayList<Folder>();
        // An empty or null pathEnd returns an empty collection.
        if (!StringUtil.isEmpty(pathEnd)) {
            String[] split = pathEnd.split("/");
            Collection<Folder> tmpFolders = getFoldersByName(split[split.length - 1]);
            for (Iterator<Folder> it = tmpFolders.iterator(); it.hasNext();) {
                Folder folder = it.next();
                // This is a plain string suffix test, not a segment test. "b/c" also matches a
                // path ending in "ab/c".
                if (folder.getPath().endsWith(pathEnd)) {
                    folders.add(folder);
                }
            }
        }
        return folders;
    }

    /**
     * Same as the full overload, with no language group and no language id.
     */
    public com.talvalor.busClass.object.Document addDocument(String pathToFile, String docName, String docDescription, boolean locked, String docTypeName) throws BusClassException {
        return addDocument(pathToFile, docName, docDescription, locked, null, null, docTypeName);
    }

    public com.talvalor.busClass.object.Document addDocument(String pathToFile, String docName, String docDescription, boolean locked, Integer langGroup, Integer langId, String docTypeName) throws BusClassException {
        DBConnection con = getApiaConn();
        UserData dataToInsert = getUserData();

        Collection messReplace = new ArrayList(1);
        messReplace.add(docName);
        try {
            File f = new File(pathToFile);
            String fileName = FileUtil.getFileNameFromPath(pathToFile);
            // A null or empty type name skips all type validation, and the document is saved with
            // type id 1.
            boolean defaultDocType = (docTypeName == null || docTypeName.equals(""));
            boolean validExt = false;

            Collection messReplaceExt = new ArrayList();
            messReplaceExt.add(fileName);
            String[] validExtensions = null;
            Integer docTypeId = null;

            if (!defaultDocType) {
                // Document type names are looked up upper-cased.
                DocTypeVo fileTypeVo = SecurityFacade.getInstance().getDocTypeVoByName(con, docTypeName.toUpperCase());
                if (fileTypeVo == null) {
                    Collection mess = new ArrayList();
                    mess.add(docTypeName);
                    throw new BusClassException(68, mess);
                }
                if (!StringUtil.isEmpty(fileTypeVo.getDocTypeExtensions())) {
                    validExtensions = fileTypeVo.getDocTypeExtensions().split(";");
                }
                docTypeId = fileTypeVo.getDocTypeId();
                String fileExtension = "";

                if (fileName.contains(".")) {
                    // The extension is the text after the last dot. For example, "report.tar.gz"
                    // gives "gz". A name without a dot is rejected when a type is given.
                    fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                } else {
                    throw new BusClassException(69);
                }

                int fileSizeBytes = (int) f.length();

                // A null maximum size compares the file size with itself, so there is no size
                // limit. The extension check is case-sensitive against the ';'-separated list.
                validExt = ArrayUtils.contains(validExtensions, fileExtension) && fileSizeBytes <= (fileTypeVo.getDocTypeMaxSize() != null ? fileTypeVo.getDocTypeMaxSize() : fileSizeBytes);
            }

            // When the document type defines no extensions, validExtensions stays null and no
            // error is raised. Any file is then accepted, and the size check result is not used.
            if (!defaultDocType && !validExt && validExtensions != null) {
                throw new BusClassException(70, messReplace);
            }

            // The current milliseconds are prefixed to the file name so repeated uploads of the
            // same name get distinct temp paths, such as "<millis>report.pdf". The copy must exist
            // before saving, because the document service is given this temp path.
            String tmpFileAppPath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + fileName;

            // Copy the file
            FileUtil.copyFile(f, new File(tmpFileAppPath));

            // Add document using document service
            Integer classId = null;

            DocumentVo docVo = new DocumentVo();

            docVo.setEntitySyncType(classId == null ? 1 : 3);
            docVo.setEnvId(dataToInsert.getEnvironmentId());
            docVo.setDocAllowAll("M");
            docVo.setDocDesc(docDescription);
            docVo.setDocName(docName);
            docVo.setDocPath("PATH");
            docVo.setDocSize(new Long(f.length()));
            docVo.setDocStatus("U");
            docVo.setTmpFilePath(tmpFileAppPath);
            docVo.setNewVersion(true);
            docVo.setLockedByUser(locked);
            docVo.setTmpUser(dataToInsert.getUserId());

            if (docTypeId != null) {
                docVo.setDocTypeId(docTypeId);
            } else {
                docVo.setDocTypeId(1);
            }

            // Without a language group, a random group in 0..9999999 is assigned and langId is
            // left unset. langId is only applied together with a given group.
            if (langGroup == null) {
                docVo.setLangGroup(new Random().nextInt(10000000) + 0);
            } else {
                docVo.setLangGroup(langGroup);
                docVo.setLangId(langId);
            }

            // The current document version = document to update id
            DocumentVo currentVersion = new DocumentVo(docVo.getDocId());
            currentVersion.setEnvId(dataToInsert.getEnvironmentId());

            DocumentService.getInstance().saveDocumentInTransaction(con, docVo, currentVersion, dataToInsert);

            // Set only after the save returned without an exception.
            docVo.setDocInserted(true);

            return BusClaObjFactory.getDocument(con, docVo, currentVersion, getUserData());
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
     *
     * @param text Command to process
     * @return com.talvalor.busClass.object.CommandResponse object representing the command processing
     * @throws BusClassException
     */
    public CommandResponse executeCommand(String text) throws BusClassException {
        try {
            return BusClaObjFactory.createCommandResponse(ApiFacade.getInstance().executeScript(text));
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    public com.talvalor.busClass.object.Document getDocumentByURLForDownload(String docIdAES) throws BusClassException {
        try {
            DBConnection con = getApiaConn();
            UserData userData = getUserData();

            // The document id is decoded from the download token by DocumentVo. The document is
            // then read as the current user.
            Integer docId = DocumentVo.getDocIdByURLForDownload(docIdAES);

            DocumentVo docVo = ApiFacade.getInstance().getDocument(con, getEnvId(), docId, userData.getUserId());

            return BusClaObjFactory.getDocument(con, docVo, null, userData);
        } catch (DogmaException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Creates a category in the database and returns the category object.
     *
     * @param catName name of the category
     * @param catTitle title of the category
     * @param description description of the category
     * @param url url of the category
     * @param order The order parameter can be used in case you want to order your categories.
     * @param parentCategory Optional, the father category
     * @return created category
     */
    public Category createCategory(String catName, String catTitle, String description, String url, Integer order, Category parentCategory) throws BusClassException {
        Category cat = null;
        // A null or empty name fails with error 6, the same code createFolder uses.
        if (catName == null || "".equals(catName)) {
            throw new BusClassException(6);
        } else {
            DBConnection con = getApiaConn();

            try {
                //if category already exists throw exception
                CategoryVo catv = ApiFacade.getInstance().getCategory(con, envId, catName);
                // Category names are unique per environment, and a duplicate fails with error 88.
                if (catv != null) {
                    throw new BusClassException(88);
                }

                //create new category
                CategoryVo categoryVo = new CategoryVo();
                categoryVo.setCatName(catName);
                categoryVo.setCatDescription(description);
                categoryVo.setCatUrl(url);
                categoryVo.setCatOrder(order);
                ApiFacade.getInstance().insertCategory(con, categoryVo);
                cat = BusClaObjFactory.createCategory(con, categoryVo);

                //set the parent of the category created
                if (parentCategory != null) {
                    cat.setFather(parentCategory);
                }
            } catch (DogmaException me) {
                throw new BusClassException(me);
            }

        }
        return cat;
    }

    /**
     * Titles are resolved for the current user's environment and language.
     */
    public String getProcessTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getProcTitle(translationInfo, "", userData.getEnvironmentId(), userData.getLangId());
    }

    public String getTaskTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getTaskTitle(translationInfo, "", userData.getEnvironmentId(), userData.getLangId());
    }

    public String getFormTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getFrmTitle(translationInfo, "", userData.getEnvironmentId(), userData.getLangId());
    }

    public String getAttTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getAttTitle(translationInfo, "", userData.getEnvironmentId(), userData.getLangId());
    }

    public String getQueryTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getQueryTitle(translationInfo, "", userData.getEnvironmentId(), userData.getLangId());
    }

    /**
     * Environment titles depend only on the user's language.
     */
    public String getEnvironmentTitleTranslation(String translationInfo, String defaultTitle) {
        return TranslationManager.getEnvTitle(translationInfo, "", userData.getLangId());
    }

    /**
     * Pairs a connection with a name.
     */
    private class ConnectionHolder {

        public DBConnection connection;
        public String name;

        public DBConnection getConnection() {
            return connection;
        }

        public void setConnection(DBConnection connection) {
            this.connection = connection;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Watchdog thread. It sleeps for the activity's maximum execution time and, if not interrupted
     * first, logs and mails a notice. Interrupting it is how a run that ends in time cancels the
     * notice.
     */
    private class MaxExecTimeMonitor extends Thread {

        private final SchBusClaActivityVo activity;

        public MaxExecTimeMonitor(SchBusClaActivityVo activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // The configured value is in minutes and is converted to milliseconds for sleep.
                // For example, 5 becomes 5 * 60 * 1000 = 300000.
                int minutes = activity.getSchMaxExecTime().intValue() * 60 * 1000;
                Thread.sleep(minutes);
                Log.debug("<--CLASS " + activity.getBusClassVo().getBusClaName() + " EXCEEDED MAXIMUM EXECUTION TIME: " + minutes + " minutes---->");
                Log.debug("<-- Sending notification... ---->");

                // With no mail list configured, exceeding the limit is only logged.
                if (activity.getSchMaxExecMails() == null) {
                    return;
                }
                String[] mails = activity.getSchMaxExecMails().split(";");

                EmailData mailData = new EmailData();
                DogmaUtil.setEmailData(mailData);
                mailData.setDebug(true);
                mailData.setMessageType("text/plain; charset=" + Configuration.APP_ENCODING);
                mailData.setSubject(activity.generateSubjectMaxExecTime());
                mailData.setMessage(activity.generateMessageMaxExecTime());
                for (String mail : mails) {
                    // Every address goes in BCC, and the address is also used as the display name.
                    mailData.addBccReciber(mail, mail);
                }
                // Parameters.USE_MAIL_QUEUE chooses between queued delivery and sending right
                // away.
                if (Parameters.USE_MAIL_QUEUE) {
                    EmailQueueSender.sendMesage(mailData, false, null);
                } else {
                    EmailSender.send(mailData);
                }
            } catch (Exception e) {
                // InterruptedException is the normal cancellation path, so it is not logged.
                if (!(e instanceof InterruptedException)) {
                    Log.debug(e);
                }
            }

        }
    }

}
