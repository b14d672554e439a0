/*
 * Rebuilds the document index for the current environment in one pass, unless the selected indexer
 * is the no-use value. executeClass finds the environment id by name and makes a call that its log
 * describes as deleting the environment's documents from the index. It then reads every document
 * row of that environment into DocumentVo objects. Each one gets a temporary path under the
 * document storage and an owner object that createOwnerObject builds from the row's doc_type. Each
 * document is then downloaded and handed to DocumentService for upload and indexing; a failure is
 * logged and the loop moves to the next document.
 */
package com.talvalor.automatic.index;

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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <h1>IndexFiles</h1>
 * <p>
 * Clase Java que servir&aacute; para indexar los documentos que el usuario haya
 * guardado en el sistema.
 * </p>
 * 
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class IndexFiles extends DepecreatedApiaAbstractClass
{
  // Finds the environment by name; the env_id_auto of the first matching row is the id used in
  // every later step.
  private final String environmentSql = "SELECT * FROM environment WHERE env_name = ?";
  // Every document row of one environment; besides the DAO's columns, doc_type and the owner_name
  // columns are read from it.
  private final String documentsByEnvSql = "SELECT * FROM vw_documents_01 WHERE env_id = ?";

  // Public and static, so other job classes write to the same log (IndexOptimize logs through it);
  // it is created once when the class loads.
  public static Logger logger = null;
  static
  {
    final Map<String, String> properties = new HashMap<String, String>();
    properties.put("directory", Parameters.LOG_DIRECTORY);
    properties.put("displayTime", Parameters.LOG_SHOW_TIME);
    properties.put("prefix", "INDEX_FILE");
    properties.put("suffix", ".log");
    // FileLogger settings: the configured log directory, files with prefix INDEX_FILE and suffix
    // .log, and daily periodicity.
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
    logger.log("[Info] Start index file");
    logger.log("[Info] Index active: " + Parameters.DOC_INDEX_SELECTED);
    // Compares intValue because both sides are Integer objects, and == on them would compare
    // references.
    if (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue())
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

        // When no environment matches, the else branch throws before the index is touched.
        if (envRS.next())
        {
          logger.log("[Info] Environment found");
          final Integer envId = envRS.getInt("env_id_auto");
          stmt.close();
          logger.log("[Info] Deleteing all documents of environment from index");
          final DocumentVo docVo = new DocumentVo();
          docVo.setEnvId(envId);
          // This runs before any document is read, so the index is emptied for the environment
          // first. The DocumentVo carries only the environment id, and its own owner object is
          // passed along unchanged.
          DocumentService.getInstance().indexDocumentEntity(this.getApiaConn(), docVo, docVo.getOwnerObject());

          logger.log("[Info] Retrieveing index writer");

          // get all docs by environment
          logger.log("[Info] Retrieveing all documents");
          stmt = StatementFactory.getStatement(apiaConn, documentsByEnvSql, true);
          stmt.setInt(1, envId);
          rs = stmt.executeQuery();
          final Collection<DocumentVo> docs = new ArrayList<DocumentVo>();
          DocumentVo doc = null;

          // loop through the recordset
          while (rs.next())
          {
            // create document
            doc = DocumentDAO.getInstance().createDocumentVo(rs);
            doc.setDocType(rs.getString("doc_type"));
            // The temporary path joins the storage root and doc_path. For example, storage
            // /data/docs and doc path a/b.pdf give /data/docs/a/b.pdf on Unix.
            doc.setTmpFilePath(Parameters.DOCUMENT_STORAGE + File.separator + doc.getDocPath());
            // Must run while rs is still on this row, because createOwnerObject reads the owner
            // columns of the current row.
            doc.setOwnerObject(createOwnerObject(doc, rs));
            docs.add(doc);
          }

          stmt.close();
          // All rows are buffered in docs first, so the query connection can be closed before
          // indexing; the calls below get their connection through getApiaConn.
          apiaConn.close();

          logger.log("[Info] Documents retrieve to index: " + docs.size());

          final DocumentManager docManager = DocumentAccessor.getInstance().getDocumentManager(this.getApiaConn());

          // index documents
          logger.log("[Info] Start index operation");
          int indexedDocs = 0;
          final UserData userData = new UserData();
          userData.setEnvironmentId(envId);
          // Downloads run under a UserData bound to the environment id with the user id busClass.
          userData.setUserId("busClass");
          for (final Object element : docs)
          {
            final DocumentVo currDoc = (DocumentVo) element;
            // Set only once the download returns, so the finally block removes a temporary file
            // only for documents that were actually downloaded.
            boolean downloaded = false;
            try
            {
              // download document
              docManager.downloadDocument(currDoc, userData);
              downloaded = true;

              // index document
              DocumentService.getInstance().uploadAndIndexDocument(this.getApiaConn(), currDoc, currDoc.getOwnerObject());
              // Counts only documents whose upload and index call returned without an exception.
              indexedDocs++;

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
              // Any exception from the download, the indexing or the deletion ends up here and is
              // logged by document name, and the loop goes on with the next document.
              logger.log("[ERROR] Can't index document: " + currDoc.getDocName() + ". Error: " + ex.getMessage());
            }
            finally
            {
              // Removes the temporary file when indexing threw after the download. After a
              // successful run the file is normally gone already, and the exists check makes this
              // step do nothing.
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
          logger.log("[Info] Index operation ended. Documents indexed: " + indexedDocs);
        }
        else
        {
          stmt.close();
          throw new BusClassException("Can't find current environment");
        }
      }
      catch (final Exception ex)
      {
        // Every failure, including a missing environment, is logged with its stack and rethrown
        // wrapped in BusClassException.
        logger.log("[Info] Error: " + ex.getMessage(), ex);
        throw new BusClassException(ex);
      }

    }
    else
    {
      // This end message is logged only when indexing is disabled.
      logger.log("[Info] Ended index file");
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
    // Maps the doc_type code to an owner VO: E gives a BusEntityVo, EI a BusEntInstanceVo, P a
    // ProcessVo, PI a ProInstanceVo, T a TaskVo and F a FormVo, all titled from owner_name. Any
    // other code, or null, gives null. The instance types also take the name prefix, number and
    // suffix columns and wrap a parent titled by owner_name.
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
