/*
 * Reads an X.509 certificate revocation list from the file named by the PATH parameter. Each
 * revoked entry's serial number and revocation date go to RevokedCertsDAO.synchronizeDB on one
 * Apia connection, which is committed once after all entries. Any failure rolls the connection
 * back and is rethrown as BusClassException.
 */
package com.talvalor.automatic;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.RevokedCertsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.RevokedCertsVo;
import com.st.db.dataAccess.DBConnection;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Collection;

public class LoadRevokedCertificates extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		DBConnection apiaConnection = null;
		try {
			apiaConnection = DBManagerUtil.getApiaConnection();
			String pathValue = getParameter("PATH").getValueAsString();
			FileInputStream fis = new FileInputStream(pathValue);
			CertificateFactory certificateFactory = CertificateFactory
					.getInstance("X.509");
			X509CRL cxsCrl;
			try {
				// The inner finally closes the file stream whether or not parsing succeeds.
				cxsCrl = (X509CRL) certificateFactory.generateCRL(fis);
			} finally {
				fis.close();
			}
			Collection<? extends X509CRLEntry> entrys = cxsCrl
					.getRevokedCertificates();
			// a CRL without revoked certificates returns null
			if (entrys != null) {
				for (X509CRLEntry cEntry : entrys) {
					RevokedCertsVo revokedCertsVo = new RevokedCertsVo();
					revokedCertsVo
							.setEntitySyncType(2);
					revokedCertsVo
							.setSerialNumber(cEntry.getSerialNumber().toString());
					revokedCertsVo.setRevocationDate(cEntry.getRevocationDate());
					RevokedCertsDAO.getInstance().synchronizeDB(apiaConnection,
							revokedCertsVo, "busClass");
				}
			}
			// A single commit covers all entries, so a failure partway through leaves none of them
			// stored by this run.
			DBManagerUtil.commit(apiaConnection);
		} catch (Exception e) {
			try {
				DBManagerUtil.rollback(apiaConnection);
			} catch (Exception e1) {
			}
			throw new BusClassException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}
}
