/*
 * Incrementally indexes the current environment's documents when an indexer is selected and batch
 * mode is on. State is kept between runs in indexFilesBatch.properties under WEB-INF/classes:
 * lastDate, the greatest registration date seen, and a numbered list of document ids still waiting
 * to be indexed. Each run reads the documents registered after lastDate, plus the stored ids, and
 * downloads and indexes them one at a time. It then rewrites the state file with the new maximum
 * date and every id that did not get indexed, so those documents are tried again on the next run.
 * The file is created empty when missing, so the first run reads nothing by date and saves the
 * current time as its starting point.
 */
package com.talvalor.automatic.index;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.FileUtil;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * <h1>IndexFilesBatch</h1>
 * <p>
 * Clase Java que servir&aacute; para indexar los documentos que el usuario haya
 * guardado en el sistema.
 * </p>
 * 
 */
@SuppressWarnings({ "deprecation" })
public class IndexFilesBatch extends DepecreatedApiaAbstractClass
{
  // Finds the environment by name; the env_id_auto of the first row is the id used in every later
  // query.
  private final String environmentSql = "SELECT * FROM environment WHERE env_name = ?";
  // Loads a single document of the environment by id; it is used to reload the ids stored for
  // retry.
  private final String documentByIdSql = "SELECT * FROM vw_documents_01 WHERE env_id = ? and doc_id_auto = ?";
  // Strictly greater than: a document whose reg_date equals the saved lastDate is not picked up
  // again.
  private final String documentsSinceDateSql = "SELECT * FROM vw_documents_01 WHERE env_id = ? and reg_date > ?";

  // Shared static logger, created when the class loads, writing daily files with the
  // INDEX_FILE_BATCH prefix.
  public static Logger logger = null;
  static
  {
    final Map<String, String> properties = new HashMap<String, String>();
    properties.put("directory", Parameters.LOG_DIRECTORY);
    properties.put("displayTime", Parameters.LOG_SHOW_TIME);
    properties.put("prefix", "INDEX_FILE_BATCH");
    properties.put("suffix", ".log");
    properties.put("periodicity", "Daily");

    logger = new FileLogger(true, properties);
  }

  /**
   * <p>
   * Execute process.
   * </p>
   * 
   * @throws BusClassException
   * 
   */
  @Override
  protected void executeClass() throws BusClassException
  {
    logger.log("[Info] Start index file batch");
    logger.log("[Info] Index active: " + Parameters.DOC_INDEX_SELECTED);
    logger.log("[Info] Batch active: " + Parameters.DOC_INDEX_BATCH);
    // Both conditions are needed: the selected indexer must differ from the no-use value (compared
    // by intValue, not by reference), and the DOC_INDEX_BATCH flag must be true. Otherwise only
    // the end message is logged.
    if (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue() && Parameters.DOC_INDEX_BATCH)
    {
      // get current connection
      logger.log("[Info] Getting current connection");
      final Connection apiaConn = getCurrentConnection();
      PreparedStatement ps = null;
      ResultSet rs = null;

      try
      {
        PreparedStatement stmt = null;
        // get environment id
        logger.log("[Info] Retrieving environment");
        stmt = StatementFactory.getStatement(apiaConn, environmentSql, true);
        stmt.setString(1, getCurrentEnvironment());
        final ResultSet envRS = stmt.executeQuery();

        // An unknown environment name throws in the else branch, before the state file is read or
        // written.
        if (envRS.next())
        {
          logger.log("[Info] Environment found");
          final Integer envId = envRS.getInt("env_id_auto");
          stmt.close();

          // get date to compare
          final Date dateToCompare = getLastDate();
          final Collection<DocumentVo> docs = new ArrayList<DocumentVo>();

          // latest registration date among the retrieved documents
          Date maxDate = null;

          // Without a stored date nothing is read by date. The run only retries stored ids and
          // then records the current time as the start point for later runs.
          if (dateToCompare != null)
          {
            logger.log("[Info] Retrieveing all documents for date " + dateToCompare);
            // get all docs by environment
            stmt = StatementFactory.getStatement(apiaConn, documentsSinceDateSql, true);
            stmt.setInt(1, envId);
            // Converted to a Timestamp so that the comparison keeps the milliseconds saved in the
            // state file.
            stmt.setTimestamp(2, new Timestamp(dateToCompare.getTime()));
            rs = stmt.executeQuery();
            DocumentVo doc = null;

            // loop through the recordset
            while (rs.next())
            {
              // create document
              doc = DocumentDAO.getInstance().createDocumentVo(rs);
              doc.setDocType(rs.getString("doc_type"));
              doc.setTmpFilePath(Parameters.DOCUMENT_STORAGE + File.separator + doc.getDocPath());
              // Must run before rs.next() moves on, because the owner columns are read from the
              // current row.
              doc.setOwnerObject(createOwnerObject(doc, rs));
              docs.add(doc);

              // compare date
              if (maxDate == null)
              {
                // The first row seeds maxDate and the check below only raises it. For example,
                // rows dated 10:00, 12:00 and 11:00 leave maxDate at 12:00, whatever order the
                // query returns.
                maxDate = doc.getRegDate();
              }
              if (maxDate.before(doc.getRegDate()))
              {
                maxDate = doc.getRegDate();
              }
            }

            stmt.close();
            logger.log("[Info] Retrieveing all documents for date " + dateToCompare + " total found: " + docs.size());
          }
          else
          {
            logger.log("[Info] No date to compare. May be first execution.");
          }

          // using max date if needed
          if (maxDate == null)
          {
            logger.log("[Info] No max date found.");
            // When no document was read by date, the saved start point becomes the time of this
            // run. For example, a run that finds zero new documents moves lastDate forward to now.
            maxDate = new Date(System.currentTimeMillis());
          }
          logger.log("[Info] Using max date: " + maxDate);

          // get docs with error
          final Collection<Integer> docsWithError = getDocIdsWithError();
          // Each stored id is reloaded with its own query. An id whose row no longer exists in
          // this environment is not added, so it drops out of the state file when the file is
          // saved again.
          if (docsWithError != null)
          {
            logger.log("[Info] Loading doc ids with error for re-indexing: " + docsWithError.size());
            // Holds the size before the retries are appended, so that afterwards the difference is
            // the number actually reloaded. For example, 5 documents by date and 3 ids of which 2
            // exist give 7 minus 5, logged as 2.
            int lastSize = docs.size();
            PreparedStatement stmtInternal;
            ResultSet rsInternal;

            for (final Integer docId : docsWithError)
            {
              stmtInternal = StatementFactory.getStatement(apiaConn, documentByIdSql, true);
              stmtInternal.setInt(1, envId);
              stmtInternal.setInt(2, docId.intValue());
              rsInternal = stmtInternal.executeQuery();

              if (rsInternal.next())
              {
                // create document
                final DocumentVo doc = DocumentDAO.getInstance().createDocumentVo(rsInternal);
                doc.setDocType(rsInternal.getString("doc_type"));
                doc.setTmpFilePath(Parameters.DOCUMENT_STORAGE + File.separator + doc.getDocPath());
                doc.setOwnerObject(createOwnerObject(doc, rsInternal));
                // The retried document is built the same way as the date results, including the
                // owner object read from rsInternal's current row.
                docs.add(doc);
              }

              stmtInternal.close();
              stmtInternal = null;
            }

            lastSize = docs.size() - lastSize;
            logger.log("[Info] Loading doc ids with error for re-indexing: " + docsWithError.size() + " total found " + lastSize);
          }
          else
          {
            logger.log("[Info] No doc ids with error for re-indexing.");
          }

          // All reads are done at this point; the indexing below gets its connections through
          // getApiaConn.
          apiaConn.close();

          logger.log("[Info] Documents retrieve for indexing: " + docs.size());

          // Even with nothing to index, the else branch saves the new maxDate and an empty retry
          // list.
          if (docs.size() > 0)
          {
            logger.log("[Info] Retrieveing index writer");

            final DocumentManager docManager = DocumentAccessor.getInstance().getDocumentManager(this.getApiaConn());

            // index documents
            logger.log("[Info] Start index operation. Index optimization will not be done at the end.");
            // Ids of the documents indexed without an exception; every document in docs that is
            // not in this list is stored for retry.
            Collection<Integer> indexedDocs = new ArrayList<Integer>();

            try
            {
              final UserData userData = new UserData();
              userData.setEnvironmentId(envId);
              // Marks the work as done by the busClass user in this environment.
              userData.setUserId("busClass");
              for (final Object element : docs)
              {
                final DocumentVo currDoc = (DocumentVo) element;
                boolean downloaded = false;
                try
                {
                  // download document
                  docManager.downloadDocument(currDoc, null);
                  // Set only after the download returns, so cleanup in finally touches only files
                  // this run produced.
                  downloaded = true;

                  // index document
                  DocumentService.getInstance().uploadAndIndexDocument(this.getApiaConn(), currDoc, currDoc.getOwnerObject());
                  // Recorded only after uploadAndIndexDocument returns, so a document whose
                  // indexing threw stays out of the list.
                  indexedDocs.add(currDoc.getDocId());

                  // delete temporal file
                  final String tmpFilePath = currDoc.getTmpFilePath();
                  // The blank check keeps an empty path away from FileUtil.deleteFile.
                  if (tmpFilePath != null && tmpFilePath.trim().length() != 0)
                  {
                    logger.log("[INFO] Deleteing temporal file: " + currDoc.getTmpFilePath());
                    FileUtil.deleteFile(tmpFilePath);
                  }
                }
                catch (final Exception ex)
                {
                  // The failed document is logged by name and id and left out of indexedDocs,
                  // which places it on the retry list. The loop continues with the next document.
                  logger.log("[ERROR] Can't index document: " + currDoc.getDocName() + " width ID: " + currDoc.getDocId() + ". Error: " + ex.getMessage());
                }
                finally
                {
                  // Covers the case where indexing threw after a successful download. On success
                  // the file is usually gone already, and the exists check makes this step do
                  // nothing.
                  if (downloaded && currDoc.getTmpFilePath() != null)
                  {
                    final File tmpFile = new File(currDoc.getTmpFilePath());
                    if (tmpFile.exists() && tmpFile.isFile())
                    {
                      tmpFile.delete();
                    }
                  }
                }
              }
            }
            finally
            {
              // Runs in a finally block, so the state file is written even when something escapes
              // the per-document handling. docsForNextIndex is docs minus indexedDocs, compared by
              // id, and it is saved together with maxDate.
              final Collection<Integer> docsForNextIndex = new ArrayList<Integer>();
              for (final Object element : docs)
              {
                final DocumentVo currDoc = (DocumentVo) element;
                // ArrayList.contains uses Integer.equals, so ids are compared by value and not by
                // reference.
                if (!indexedDocs.contains(currDoc.getDocId()))
                {
                  docsForNextIndex.add(currDoc.getDocId());
                  logger.log("[Info] Adding document " + currDoc.getDocId() + " for new index operation.");
                }
              }

              // save state
              saveBatchState(maxDate, docsForNextIndex);
            }

            logger.log("[Info] Index operation ended. Documents indexed: " + indexedDocs.size());
          }
          else
          {
            // Passing null makes saveBatchState write a count of 0, which clears any retry list
            // from the previous run.
            saveBatchState(maxDate, null);
          }
        }
        else
        {
          stmt.close();
          throw new BusClassException("Can't find current environment");
        }

      }
      catch (final Exception ex)
      {
        // Every failure, including a missing environment or a state-file error, is logged with its
        // stack and rethrown as BusClassException.
        logger.log("[Info] Error: " + ex.getMessage(), ex);
        throw new BusClassException(ex);
      }
      finally
      {
        // The end message is logged whether the run succeeded or threw.
        logger.log("[Info] Ended index file batch");
      }
    }
    else
    {
      logger.log("[Info] Ended index file batch");
    }
  }

  /**
   * <p>
   * Return the batch properties file path.
   * </p>
   * 
   * @return String.
   * @throws BusClassException
   *           if file can't be created.
   */
  private String getPropertiesFilePath() throws BusClassException
  {
    // The state file sits at APP_PATH/WEB-INF/classes/indexFilesBatch.properties, joined with the
    // platform separator.
    final String filePath = new StringBuilder().append(Configuration.APP_PATH).append(File.separator).append("WEB-INF").append(File.separator).append("classes").append(
        File.separator).append("indexFilesBatch.properties").toString();
    final File fileToReturn = new File(filePath);
    // Creating the file when it is missing lets both readers load it without
    // FileNotFoundException; an empty file simply yields no properties.
    if (!fileToReturn.exists())
    {
      logger.log("[Info] Createing empty file: " + filePath);
      try
      {
        fileToReturn.createNewFile();
      }
      catch (final Exception ex)
      {
        // A failure to create the file is wrapped, so callers see only BusClassException.
        throw new BusClassException(ex);
      }
    }

    return filePath;
  }

  /**
   * <p>
   * Return the last date use in the last indexation run.
   * </p>
   * 
   * @return Date.
   * @throws BusClassException
   *           if data can't be read.
   */
  private Date getLastDate() throws BusClassException
  {
    final Properties props = new Properties();
    try
    {
      props.load(new FileInputStream(new File(getPropertiesFilePath())));
      // A missing key means no earlier run saved a date. The value is epoch milliseconds as
      // written by saveBatchState; a non-numeric value throws NumberFormatException, which is
      // wrapped below.
      if (props.getProperty("lastDate") == null) { return null; }
      return new Date(Long.parseLong(props.getProperty("lastDate")));
    }
    catch (final Exception ex)
    {
      throw new BusClassException(ex);
    }
  }

  /**
   * <p>
   * Return the doc ids with error in the last indexation run.
   * </p>
   * 
   * @return Document id collection.
   * @throws BusClassException
   *           if data can't be read.
   */
  private Collection<Integer> getDocIdsWithError() throws BusClassException
  {
    final Properties props = new Properties();
    try
    {
      props.load(new FileInputStream(new File(getPropertiesFilePath())));

      final Collection<Integer> docIds = new ArrayList<Integer>();
      final String docsWithErrorString = props.getProperty("docIdsWithError");
      if (docsWithErrorString != null)
      {
        // docIdsWithError holds a count n, and keys docIdWithError.1 through docIdWithError.n hold
        // the ids. For example, count 2 with entries 17 and 42 gives [17, 42].
        final int totalProps = Integer.parseInt(docsWithErrorString);
        String tmpValue = null;
        for (int i = 1; i <= totalProps; i++)
        {
          tmpValue = props.getProperty("docIdWithError." + i);
          // Missing or empty entries are skipped; a non-numeric entry throws and is wrapped.
          if (StringUtil.notEmpty(tmpValue))
          {
            docIds.add(Integer.valueOf(tmpValue));
          }
        }
      }
      // Never null: without a count key the list comes back empty.
      return docIds;
    }
    catch (final Exception ex)
    {
      throw new BusClassException(ex);
    }
  }

  /**
   * <p>
   * Save state.
   * </p>
   * 
   * @param lastIndexationDate
   *          to save.
   * @param docIdsWithError
   *          to save.
   * @throws BusClassException
   *           if data can't be saved.
   */
  private void saveBatchState(final Date lastIndexationDate, final Collection<Integer> docIdsWithError) throws BusClassException
  {
    // A fresh Properties object replaces the whole file, so keys not set here disappear, including
    // old numbered entries beyond the new count.
    final Properties props = new Properties();

    if (lastIndexationDate != null)
    {
      // Stored as epoch milliseconds, the form getLastDate parses back with Long.parseLong.
      props.setProperty("lastDate", Long.toString(lastIndexationDate.getTime()));
    }

    if (docIdsWithError != null)
    {
      props.setProperty("docIdsWithError", Integer.toString(docIdsWithError.size()));
      int docIndex = 1;
      for (final Integer docId : docIdsWithError)
      {
        // Numbering starts at 1, matching the reader loop that runs from 1 to the count.
        props.setProperty("docIdWithError." + docIndex++, docId.toString());
      }
    }
    else
    {
      // A null list is saved as count 0, so the next run reloads no ids.
      props.setProperty("docIdsWithError", "0");
    }
    try
    {
      // Opening the stream truncates the existing file; getPropertiesFilePath creates it first if
      // it is missing.
      final FileOutputStream stream = new FileOutputStream(getPropertiesFilePath());
      props.store(stream, "Generated " + System.currentTimeMillis());
      stream.close();
    }
    catch (final FileNotFoundException ex)
    {
      throw new BusClassException(ex);
    }
    catch (final IOException ex)
    {
      throw new BusClassException(ex);
    }
  }

  /**
   * <p>
   * Create the document owner object.
   * </p>
   * 
   * @param doc
   *          document.
   * @param rs
   *          result set.
   * @return Basic Vo.
   * @throws SQLException
   *           if data can't be read.
   */
  private BasicVo createOwnerObject(final DocumentVo doc, final ResultSet rs) throws SQLException
  {
    // Maps doc_type to an owner VO: E gives a BusEntityVo, EI a BusEntInstanceVo, P a ProcessVo,
    // PI a ProInstanceVo, T a TaskVo and F a FormVo. Any other code, or null, gives null. The
    // instance types also read the owner name prefix, number and suffix and wrap a parent titled
    // by owner_name.
    if ("E".equals(doc.getDocType()))
    {
      final BusEntityVo busEnt = new BusEntityVo();
      busEnt.setBusEntTitle(rs.getString("owner_name"));
      return busEnt;
    }
    else if ("EI".equals(doc.getDocType()))
    {
      final BusEntityVo busEnt = new BusEntityVo();
      busEnt.setBusEntTitle(rs.getString("owner_name"));
      final BusEntInstanceVo busInst = new BusEntInstanceVo();
      busInst.setEntityType(busEnt);
      busInst.setBusEntInstNamePre(rs.getString("owner_name_pre"));
      busInst.setBusEntInstNameNum(rs.getInt("owner_name_num"));
      busInst.setBusEntInstNamePos(rs.getString("owner_name_pos"));
      return busInst;
    }
    else if ("P".equals(doc.getDocType()))
    {
      final ProcessVo process = new ProcessVo();
      process.setProTitle(rs.getString("owner_name"));
      return process;
    }
    else if ("PI".equals(doc.getDocType()))
    {
      final ProcessVo process = new ProcessVo();
      process.setProTitle(rs.getString("owner_name"));
      final ProInstanceVo processInst = new ProInstanceVo();
      processInst.setProcess(process);
      processInst.setProInstNamePre(rs.getString("owner_name_pre"));
      processInst.setProInstNameNum(rs.getInt("owner_name_num"));
      processInst.setProInstNamePos(rs.getString("owner_name_pos"));
      return processInst;
    }
    else if ("T".equals(doc.getDocType()))
    {
      final TaskVo task = new TaskVo();
      task.setTskTitle(rs.getString("owner_name"));
      return task;
    }
    else if ("F".equals(doc.getDocType()))
    {
      final FormVo form = new FormVo();
      form.setFrmTitle(rs.getString("owner_name"));
      return form;
    }
    return null;
  }
}
