/*
 * Keeps the security server's in-memory licence state, held in LicenceSupport's static structures,
 * in step with stored data, and guards session requests with an expiration check. Licence rows are
 * read from or written to the database through LicenceDAO on a connection that each method opens
 * and closes itself. At startup, mustRecover only reports whether saved state is recent enough;
 * recover is the step that loads it, either from the database status row or from the newest
 * checkpoint file. The login, permission, logout and kill requests each look up the id's
 * SecurityInformation, reject a missing or expired certificate, and then pass a SessionEntry to
 * LicenceSupport.
 */
package com.talvalor.security.business;

import com.talvalor.DogmaException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.dao.LicenceDAO;
import com.talvalor.security.exception.CertificateExpiredException;
import com.talvalor.security.exception.InsufficientPermissionException;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.info.SecurityInformation;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Only static methods and no fields, so every call works on the shared LicenceSupport state.
 */
public class LicenceBusiness {
	
	/**
	 * Returns true when the last saved state is no older than Configuration.SRV_RECOVERY_LIMIT,
	 * measured in milliseconds against the current time. For example, with now at 1,000,000, last
	 * save at 940,000 and a limit of 120,000, the delta is 60,000 and recovery applies.
	 */
	public static boolean mustRecover() throws SecurityServerException {
		long c = new Date().getTime();
		
		SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "Verifying if we must recover with current: "+c+" and limit: "+Configuration.SRV_RECOVERY_LIMIT);
		
		// Any setting other than exactly "FILE", null included, selects the database branch,
		// because the literal is the receiver of equals.
		if (!"FILE".equals(Configuration.SRV_RECOVERY_STORAGE)) {
			DBConnection conn = null;
			try {
				conn = DBManagerUtil.getApiaConnection();
				
				long l = LicenceDAO.getInstance(conn).selectStatusDate("APIA");
				
				// The stored status date is subtracted directly from the current millisecond time,
				// so it has to be on the same scale.
				long d = c - l;
				
				SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "RECOVER CURRENT TIME: "+c);
				SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "RECOVER LAST TIME: "+l);
				SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "RECOVER DELTA: "+d);
				
				// The limit is inclusive, and a stored time later than now gives a negative delta,
				// which also counts as recent.
				if (d <= Configuration.SRV_RECOVERY_LIMIT) {
					SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "We must recover from database");
					return true;
				}
				
				SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "We must NOT recover from database");
				
				return false;
			} catch (DAOException e) {
				SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
				// Both failure types become the same startup message, with the cause text appended
				// after a newline.
				throw new SecurityServerException("msgSecSerIncorrectStartup\n"+e.getMessage());
			} catch (DogmaException e) {
				SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
				throw new SecurityServerException("msgSecSerIncorrectStartup\n"+e.getMessage());
			} finally {
				// Runs on the early returns too, so the connection is released on every path.
				DBManagerUtil.close(conn);
			}
		} else {
			/*
			 * Primeiro deveremos localizar a pasta onde estao os arquivos de checkpoint
			 * Depois, devemos obter os arquivos de estado
			 * Depois, devemos ver se algum arquivo de estado esta em condicoes de recuperar.
			 */
			
			String fd = Configuration.LOG_CHECKPOINT;
			// Cuts the file name off the configured checkpoint path, taking the later of '/' or
			// '\' so either separator works; "logs/chk/state.dat" becomes "logs/chk".
			int fdp1 = fd.lastIndexOf("/");
			int fdp2 = fd.lastIndexOf("\\");
			int fdp = Math.max(fdp1, fdp2);
			
			// A separator at index 0 or none at all (-1) leaves the path unchanged, so the whole
			// configured value is treated as the directory.
			if (fdp > 0) {
				fd = fd.substring(0, fdp);
			}
			
			File checkpointFile = new File(fd);
			// listFiles returns null when the path is not a readable directory, which is handled
			// like an empty directory.
			File[] stateFiles =  checkpointFile.listFiles();
			
			if (stateFiles != null && stateFiles.length > 0) {
				boolean must = false;
				
				for (int i = 0; i < stateFiles.length; i++) {
					// Only names starting with "licence." count. The first one within the limit
					// ends the scan, so the listing order does not change the answer.
					if (stateFiles[i].getName().startsWith("licence.")) {
						long d = c - stateFiles[i].lastModified();
						
						SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER, "Analyzing file "+stateFiles[i].getName()+": "+stateFiles[i].lastModified()+" delta: "+d);
						
						if (d <= Configuration.SRV_RECOVERY_LIMIT) {
							must = true;
							
							SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, stateFiles[i].getName()+" file was selected");
							
							break;
						}
					}
				}
				
				// False when files exist but none is a recent licence file.
				return must;
			} else {
				SecurityServerLogger.info(Configuration.APPLICATION_LOGGER, "No licence state file found. Must restart");
				
				return false;
			}
		}
	}

	/**
	 * Loads saved licence text into LicenceSupport. A null database value is rejected. In file
	 * mode the chosen file is the licence file with the greatest modification time.
	 */
	public static void recover() throws SecurityServerException {
		if (!"FILE".equals(Configuration.SRV_RECOVERY_STORAGE)) {

			DBConnection conn = null;
			try {
				conn = DBManagerUtil.getApiaConnection();

				String data = LicenceDAO.getInstance(conn).selectStatus("APIA");

				if (data != null) {
					LicenceSupport.setLicenceData(data);
				} else {
					throw new SecurityServerException("msgSecSerIncorrectStartup\nRecovery data is null");
				}
			} catch (DAOException e) {
				SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
				throw new SecurityServerException("msgSecSerIncorrectStartup\n"+e.getMessage());
			} catch (DogmaException e) {
				SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
				throw new SecurityServerException("msgSecSerIncorrectStartup\n"+e.getMessage());
			} finally {
				DBManagerUtil.close(conn);
			}

		} else {
			/*
			 * Primeiro deveremos localizar a pasta onde estao os arquivos de checkpoint
			 * Depois, devemos obter os arquivos de estado
			 * Depois, devemos escolher o arquivo de estado mais recente.
			 * Por fim, devemos recuperar o conteudo do arquivo em memoria
			 */

			try {	
				
				String fd = Configuration.LOG_CHECKPOINT;
				int fdp1 = fd.lastIndexOf("/");
				int fdp2 = fd.lastIndexOf("\\");
				int fdp = Math.max(fdp1, fdp2);
				
				if (fdp > 0) {
					fd = fd.substring(0, fdp);
				}
				
				File fdd = new File(fd);
				File[] states = fdd.listFiles();

				// ix_d starts at -1 so the first licence file always wins, even one whose
				// lastModified is 0. The strict comparison keeps the earlier-listed file on ties.
				int ix = -1;
				long ix_d = -1;

				if (states != null) {
					for (int i = 0; i < states.length; i++) {
						if (states[i].getName().startsWith("licence.")) {
							if (states[i].lastModified() > ix_d) {
								ix = i;
								ix_d = states[i].lastModified();
							}
						}
					}
				}

				// When no licence file exists, the method returns without loading anything and
				// without an error.
				if (ix != -1) {
					// Rebuilds the full path from the directory's absolute path and the chosen
					// file name.
					String licenceData = FileUtil.readFile(fdd.getAbsolutePath()+File.separator+states[ix].getName());

					if (licenceData != null) {
						LicenceSupport.setLicenceData(licenceData);
					} else {
						throw new SecurityServerException("msgSecSerIncorrectStartup\nRecovery data is null");
					}
				}
			} catch (IOException e) {
				throw new SecurityServerException(e);
			}
		}
	}

	/**
	 * Replaces the in-memory licence structures with every row currently stored. They are cleared
	 * first so entries for deleted rows do not survive.
	 */
	public static void startup() throws SecurityServerException {

		DBConnection conn = null;
		try {
			conn = DBManagerUtil.getApiaConnection();

			LicenceSupport.cleanStructures();

			Collection c = LicenceDAO.getInstance(conn).selectAll();
			if (c != null && c.size() > 0) {
				Iterator i = c.iterator();
				while (i.hasNext()) {
					// Each row is an array whose first three elements are strings, passed in the
					// same order that installCertificate uses for id, certificate and password.
					Object[] o = (Object[])i.next();

					LicenceSupport.populateStructures((String)o[0], (String)o[1], (String)o[2]);
				}
			}

			// The commit comes only after all rows are loaded; a failure mid-loop leaves the
			// structures partly filled.
			DBManagerUtil.commit(conn);
		} catch (DAOException e) {
			// If the rollback itself fails, the same startup message is thrown, and the original
			// error is the one logged.
			if (conn != null) {
				try {
					conn.rollback();
				} catch (DAOException e1) {
					SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
					throw new SecurityServerException("msgSecSerIncorrectStartup");
				}
			}
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerIncorrectStartup");
		} catch (DogmaException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerIncorrectStartup\n"+e.getMessage());
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * Plain delegate; null here means no licence data is loaded for the id.
	 */
	public static SecurityInformation getSecurityInformation(String id) throws SecurityServerException {

		return LicenceSupport.getInformation(id);
	}

	/**
	 * The checks run in a fixed order: missing data, then missing expiration date, then expiry.
	 * Only a request that passes all three reaches LicenceSupport, as a "nominated"/"login" entry
	 * with the configured session timeout.
	 */
	public static void requestLogin(String id, String userName, String sessionId, String serviceId, int servicePort, String machineId) throws SecurityServerException {

		SecurityInformation si = LicenceSupport.getInformation(id);

		if (si != null) {
			Date expirationDate = si.getExpirationDate();

			if (expirationDate != null) {
				// before is strict, so a certificate expiring at exactly the current instant is
				// still accepted.
				if (expirationDate.before(new Date())) {
					SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Certificate expired: "+expirationDate.toString());

					throw new CertificateExpiredException("msgSecSerCertificateExpired");
				}

				LicenceSupport.request(new SessionEntry(id, userName, sessionId, serviceId, servicePort, machineId, "nominated", "login", Configuration.SRV_SESSION_TIMEOUT));
			} else {
				throw new SecurityServerException("msgSecSerNoExpirationDate");
			}
		} else {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
	}

	public static void requestPermission(String id, String userName, String sessionId, String serviceId, int servicePort, String machineId, String permission, String perform) throws SecurityServerException {
		
		// The permission must contain a dot. Null or dotless values fail before any licence
		// lookup; concatenating them into the log message is safe even when they are null.
		if (permission == null || permission.indexOf(".") == -1) {
			SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Insufficient permission for: "+permission+"."+perform);
			
			throw new InsufficientPermissionException("msgSecSerInsufficientPermissions");
		}
		
		// The subsystem is the text before the first dot: "docs.read.x" gives "docs".
		String subSystem = permission.substring(0, permission.indexOf("."));
		
		SecurityInformation si = LicenceSupport.getInformation(id);

		if (si != null) {
			Date expirationDate = si.getExpirationDate();

			if (expirationDate != null) {
				if (expirationDate.before(new Date())) {
					SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Certificate expired: "+expirationDate.toString());

					throw new CertificateExpiredException("msgSecSerCertificateExpired");
				}

				// Security login and logout pass once the certificate is found valid, but they do
				// not register any session entry.
				if ("security".equals(subSystem) && "logout".equals(perform)) {
					return;
				} else if ("security".equals(subSystem) && "login".equals(perform)) {
					return;
				}
				
				LicenceSupport.request(new SessionEntry(id, userName, sessionId, serviceId, servicePort, machineId, subSystem, perform, Configuration.SRV_SESSION_TIMEOUT));
			} else {
				throw new SecurityServerException("msgSecSerNoExpirationDate");
			}
		} else {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
	}

	/**
	 * Differs from requestKill only in the true flag given to LicenceSupport.remove. Both build
	 * the entry with null subsystem and action.
	 */
	public static void requestLogout(String id, String userName, String sessionId, String serviceId, int servicePort, String machineId) throws SecurityServerException {

		SecurityInformation si = LicenceSupport.getInformation(id);

		if (si != null) {
			Date expirationDate = si.getExpirationDate();

			if (expirationDate != null) {
				if (expirationDate.before(new Date())) {
					SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Certificate expired: "+expirationDate.toString());

					throw new CertificateExpiredException("msgSecSerCertificateExpired");
				}

				LicenceSupport.remove(new SessionEntry(id, userName, sessionId, serviceId, servicePort, machineId, null, null, Configuration.SRV_SESSION_TIMEOUT), true);
			} else {
				throw new SecurityServerException("msgSecSerNoExpirationDate");
			}
		} else {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
	}

	/**
	 * Same checks as requestLogout, but it calls remove with false.
	 */
	public static void requestKill(String id, String userName, String sessionId, String serviceId, int servicePort, String machineId) throws SecurityServerException {

		SecurityInformation si = LicenceSupport.getInformation(id);

		if (si != null) {
			Date expirationDate = si.getExpirationDate();

			if (expirationDate != null) {
				if (expirationDate.before(new Date())) {
					SecurityServerLogger.fatal(Configuration.APPLICATION_LOGGER, "Certificate expired: "+expirationDate.toString());

					throw new CertificateExpiredException("msgSecSerCertificateExpired");
				}

				LicenceSupport.remove(new SessionEntry(id, userName, sessionId, serviceId, servicePort, machineId, null, null, Configuration.SRV_SESSION_TIMEOUT), false);
			} else {
				throw new SecurityServerException("msgSecSerNoExpirationDate");
			}
		} else {
			throw new SecurityServerException("msgSecSerNoSecurityData");
		}
	}

	/**
	 * Stores the certificate, commits, and only then rebuilds memory. If the write fails, memory
	 * is left as it was.
	 */
	public static void installCertificate(String id, String certificate, String password) throws SecurityServerException {
		DBConnection conn = null;

		try {
			conn = DBManagerUtil.getApiaConnection();

			LicenceDAO.getInstance(conn).insert(id, certificate, password);

			DBManagerUtil.commit(conn);

			// The clear before populating leaves only this certificate in memory; others loaded by
			// startup are dropped until the next startup.
			LicenceSupport.cleanStructures();
			LicenceSupport.populateStructures(id, certificate, password);
		} catch (DAOException e) {
			if (conn != null) {
				try {
					// Unlike startup, the rollback here goes through DBManagerUtil, so its failure
					// arrives as DogmaException.
					DBManagerUtil.rollback(conn);
				} catch (DogmaException e1) {
					SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
					throw new SecurityServerException("msgSecSerInstallCertificate");
				}
			}
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerInstallCertificate");
		} catch (DogmaException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerInstallCertificate");
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * Same sequence as installCertificate but with an update. Memory afterwards holds only the
	 * given certificate.
	 */
	public static void updateCertificate(String id, String certificate, String password) throws SecurityServerException {
		DBConnection conn = null;

		try {
			conn = DBManagerUtil.getApiaConnection();

			LicenceDAO.getInstance(conn).update(id, certificate, password);

			DBManagerUtil.commit(conn);

			LicenceSupport.cleanStructures();
			LicenceSupport.populateStructures(id, certificate, password);
		} catch (DAOException e) {
			if (conn != null) {
				try {
					DBManagerUtil.rollback(conn);
				} catch (DogmaException e1) {
					SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
					throw new SecurityServerException("msgSecSerUpdateCertificate");
				}
			}
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerUpdateCertificate");
		} catch (DogmaException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerUpdateCertificate");
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * After the delete commits, all in-memory licence structures are cleared, not just the entry
	 * for this id.
	 */
	public static void removeCertificate(String id) throws SecurityServerException {
		DBConnection conn = null;

		try {
			conn = DBManagerUtil.getApiaConnection();

			LicenceDAO.getInstance(conn).delete(id);

			DBManagerUtil.commit(conn);

			LicenceSupport.cleanStructures();
		} catch (DAOException e) {
			if (conn != null) {
				try {
					// A rollback failure ends with the same removal message, logging the original
					// error.
					conn.rollback();
				} catch (DAOException e1) {
					SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
					throw new SecurityServerException("msgSecSerRemoveCertificate");
				}
			}
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerRemoveCertificate");
		} catch (DogmaException e) {
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER, e);
			throw new SecurityServerException("msgSecSerRemoveCertificate");
		} finally {
			DBManagerUtil.close(conn);
		}
	}

}
