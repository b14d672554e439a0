package com.talvalor.report;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.ReportVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.DBManagerDB2;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.util.Map;

import org.pentaho.reporting.engine.classic.core.DataFactory;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.DriverConnectionProvider;
import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactory;
import org.pentaho.reporting.libraries.resourceloader.Resource;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Report generator that loads its report definition from a file path
 *
 */
public class ReportGenerator extends AbstractReportGenerator {

    /**
     * Plain file system path of the report definition, turned into a file: URL when the definition
     * is loaded.
     */
    private String reportPath;

    private Map<String, Object> reportParameters;

    /**
     * Retrieve the definition of the output report
     * {@inheritDoc}
     * @return The report definition
     */
    @Override
    public MasterReport getReportDefinition() {
        MasterReport rpt = null;
        try {
            String fullPath = "" ;
            // Windows paths start with a drive letter, so a slash is added: "C:/r.prpt" becomes
            // "file:/C:/r.prpt"; elsewhere "/opt/r.prpt" becomes "file:/opt/r.prpt".
            if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0) {
                fullPath = "file:/" + reportPath;
            }
            else {
                fullPath = "file:" + reportPath;
            }
            URL url = new URL(fullPath);
            ResourceManager rm = new ResourceManager();
            rm.registerDefaults();
            final Resource res = rm.createDirectly(url, MasterReport.class);
            rpt = (MasterReport) res.getResource();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return rpt;
    }

    /**
     * Retrieve the data factory that provides the data for the report 
     * {@inheritDoc}
     * @return The data factory that provides data for the report
     */
    @Override
    public DataFactory getDataFactory(DBConnection con, ReportVo po) {
        String driver = "";
        String url = "";
        String usr = "";
        String pass = "";

        // Connection id 0 returns no factory, so the definition keeps its own. Id -1 reuses the
        // given connection; any other id is looked up by environment and id.
        if(po.getDbConId() == 0) {
            return null;
        }
        else if(po.getDbConId() == -1) {
            ConnectionGetter getter = new ConnectionGetter();
            Connection dbCon = getter.getDBConnection2(con);

            // The factory works over an already open Connection instead of opening one from a
            // driver.
            SQLReportDataFactory dataFactory = new SQLReportDataFactory(dbCon);
            dataFactory.setQuery(po.getQueryName(),po.getRepQuery());
            return dataFactory;
        }
        else {
            try {
                DbConnectionVo vo = DesignFacade.getInstance().getDbConn(con, po.getEnvId(), po.getDbConId());
                url = vo.getDbConString();
                usr = vo.getDbConUser();
                pass = vo.getDbConPassword();
                // The type code picks the JDBC driver class. An unknown code leaves the driver
                // empty and a provider is still built from it; a DogmaException from the lookup
                // is rethrown unchecked.
                if(vo.getDbConType().equals(DbConnectionVo.TYPE_ORACLE)) driver = "oracle.jdbc.driver.OracleDriver";
                else if(vo.getDbConType().equals(DbConnectionVo.TYPE_POSTGRE)) driver = "org.postgresql.Driver";
                else if(vo.getDbConType().equals(DbConnectionVo.TYPE_SQLSERVER)) driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                else if(vo.getDbConType().equals(DbConnectionVo.TYPE_MYSQL)) driver = "com.mysql.jdbc.Driver";
                else if(vo.getDbConType().equals(DbConnectionVo.TYPE_DB2)) driver = DBManagerDB2.getDriverName();
            }
            catch (DogmaException ex) {
                throw new IllegalStateException("Connection lookup failed for id " + po.getDbConId(), ex);
            }
        }
        DriverConnectionProvider provider = new DriverConnectionProvider();
        provider.setDriver(driver);
        provider.setUrl(url);
        provider.setProperty("user",usr);
        provider.setProperty("password",pass);

        SQLReportDataFactory dataFactory = new SQLReportDataFactory(provider);
        // The query is registered under the name the report definition uses to request its data.
        dataFactory.setQuery(po.getQueryName(),po.getRepQuery());

        return dataFactory;
    }

    /**
     * Receive the parameters that will be used in the report
     *  
     * @return The report parameters
     */
    @Override
    public Map<String, Object> getReportParameters() {
        return reportParameters;
    }

    /**
     * Get the reportPath
     * @return String
     */
    public String getReportPath() {
        return reportPath;
    }

    /**
     * Set the reportPath
     * @param reportPath - the value of reportPath variable
     */
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public static void main(String[] args)
            throws IOException, ReportProcessingException {

        System.out.println("---------------------------------");

        final File outputFile = new File(ReportGenerator.class.getSimpleName() + ".pdf");

        // Create and configure the report generator
        final ReportGenerator reportGenerator = new ReportGenerator();

        reportGenerator.generateReport(null, null,OutputType.PDF, outputFile);
        System.err.println("Generated the report [" + outputFile.getAbsolutePath() + "]");

    }

    /**
     * Set the reportParameters
     * @param reportParameters - the value of reportParameters variable
     */

    public void setReportParameters(Map<String, Object> reportParameters) {
        this.reportParameters = reportParameters;
    }

    /**
     * Used by getDataFactory in the -1 case to obtain a Connection from the given DBConnection.
     */
    protected class ConnectionGetter extends ConnectionDAO {
        public Connection getDBConnection2(DBConnection con) {
            return  ConnectionDAO.getDBConnection(con)    ;
        }
    }
}
