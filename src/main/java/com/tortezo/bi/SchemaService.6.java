package com.tortezo.bi;
import com.tortezo.security.SecurityFacade;
import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.MdxQueryDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.VwDirectoryDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.VwDirectoryVo;
import com.talvalor.vo.XmlSchemaDefVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

class SchemaService {
	
	/**
	 * Created eagerly when the class loads, so the instance exists before any caller asks for it.
	 */
	private static SchemaService oInstance = new SchemaService();

	private static final String MDX_TEMPLATE_01_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_02_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_03_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_06_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_07_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_08_ = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process Delay].[All Status].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_09_ = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionTime]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY {[Process.Process].[All Process].Children} ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_11_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Process Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_12_ = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionHours]},"
			+ "{[Process Start.Dates].[All Dates].Children}) ON COLUMNS,"
			+ "NON EMPTY Crossjoin({[Process.Process].[All Process].Children},"
			+ "{[Task.Task].[All Task].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_13_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Process Priority].[All Priority].Children}, {[Task Delay].[All Status].Children}) ON ROWS "
			+ "from [@param0]";
	private static final String MDX_TEMPLATE_15_ = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, "
			+ "NON EMPTY Crossjoin({[Task Status].[All Status].Children}, {[Process Priority].[All Priority].Children}) ON ROWS "
			+ "from [@param0]";
	
	/**
	 * Build the Process Completion environment schema.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	pEnvironmentId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pParentCubeId
	 * 			Cubes folder instance.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobalSchema
	 * 			Global flag for this schema.
	 */
	private void buildPrCompSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try { 
			String schemaName;
			String schemaDye;
			// pEnvironmentId must not be null, because intValue() on it throws before any record
			// is saved.
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-PRCOMP-GLOBAL";
				schemaDye = "Autogenerated global schema PRCOMP for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-PRCOMP-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema PRCOMP for envId=" + pEnvironmentId.intValue();
			}
			// The schema is saved first because its id keys both the XML definition and the cube
			// link made below.
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);		
	
			String fileToWrite;
			
			// Any value other than "POSTGRES", including null, picks the SQL/Oracle definition.
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_PRCOMP_SQLORACLE.toString();
			} else {
				fileToWrite = XmlSchemaDefVo.SCHEMA_PRCOMP_POSTGRES.toString();
			}

			// For environment 7, "@param1" becomes "WHERE ENV_ID = 7" and "@param2" becomes " AND
			// ENV_ID = 7". The leading space keeps the AND apart from the text before it. The
			// global branch blanks both, so the cube reads all environments.
			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvPrComp");
				fileToWrite = fileToWrite.replace("@param1", "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvPrComp");
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}
			// Stored only after every placeholder has been replaced. Any "@param" text left in
			// would reach the definition unchanged.
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);			

			// Runs after the schema and its definition exist, because the cube is linked to
			// schemaId.
			buildPrCompEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	private void buildTskPrEnEjSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try {
			String schemaName;
			String schemaDye;
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-TSKPRENEJ-GLOBAL";
				schemaDye = "Autogenerated global schema TSKPRENEJ for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-TSKPRENEJ-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema TSKPRENEJ for envId=" + pEnvironmentId.intValue();
			}
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);
			
			String fileToWrite;
			
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRENEJ_SQLORACLE.toString();
			} else {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRENEJ_POSTGRES.toString();
			}

			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvTskPrEnEj");
				fileToWrite = fileToWrite.replace("@param1", "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvTskPrEnEj");
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);

			buildTskPrEnEjEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	private void buildTskPrCompSchema(DBConnection pDBConnection, DBConnection pBIConnection, Integer pEnvironmentId, 
			Integer pParentCubeId, String pLoggedUser, boolean pGlobalSchema) throws DogmaException {
		/*
		 * Schema and cube nodes
		 */
		try {
			String schemaName;
			String schemaDye;
			if (pGlobalSchema) {
				// global
				schemaName = "SCHEMA-TSKPRCOMP-GLOBAL";
				schemaDye = "Autogenerated global schema TSKPRCOMP for envId=" + pEnvironmentId.intValue();
			} else {
				// specific environment
				schemaName = "SCHEMA-TSKPRCOMP-OF_ENVIRONMENT";
				schemaDye = "Autogenerated environment schema TSKPRCOMP for envId=" + pEnvironmentId.intValue();
			}			
			
			Integer schemaId = saveSchema(pBIConnection, schemaName, schemaDye, pEnvironmentId, "D", pLoggedUser);
			
			String fileToWrite;
			
			if (!"POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRCOMP_SQLORACLE.toString();
			}else 
			{
				fileToWrite = XmlSchemaDefVo.SCHEMA_TSKPRCOMP_POSTGRES.toString();
				
			}
			
			if (!pGlobalSchema) {
				fileToWrite = fileToWrite.replace("@param0", "lblDwEnvTskPrComp");
				fileToWrite = fileToWrite.replace("@param1",  "WHERE ENV_ID = " + pEnvironmentId.intValue());
				fileToWrite = fileToWrite.replace("@param2", " AND ENV_ID = " + pEnvironmentId.intValue());
			} else {
				fileToWrite = fileToWrite.replace("@param0", "lblDwAllEnvTskPrComp");				
				fileToWrite = fileToWrite.replace("@param1", "");
				fileToWrite = fileToWrite.replace("@param2", "");
			}

			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(pBIConnection, schemaId, fileToWrite, true);		
			
			buildTskPrCompEnvironmentCube(pDBConnection, pBIConnection, schemaId, pParentCubeId, pEnvironmentId, pLoggedUser, pGlobalSchema);		
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a schema.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strSchemaName
	 * 			Schema name.
	 * @param 	strSchemaDesc
	 * 			Schema description.
	 * @param 	pEnvId
	 * 			Environment id to which this schema pertains.
	 * @param 	pSchFlagType
	 * 			Schema flag type.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private Integer saveSchema(DBConnection pConnection, String strSchemaName, String strSchemaDesc, 
			Integer pEnvId, String pSchFlagType, String pLoggedUser) throws DogmaException {
		SchemaVo vo = new SchemaVo();
		try {
			vo.setSchemaName(strSchemaName);
			vo.setSchemaDesc(strSchemaDesc);
			vo.setEnvId(pEnvId);
			vo.setFlagType(pSchFlagType);
			vo.setEntitySyncType(2);

			SchemaDAO.getInstance().synchronizeDB(pConnection, vo, pLoggedUser);

			// The id is read from the vo after synchronizeDB runs, so it reflects whatever that
			// call left in the vo.
			return vo.getSchemaId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a cube.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strCubeName
	 * 			Cube name.
	 * @param 	strCubeDesc
	 * 			Cube description.
	 * @param 	strCubeTitle
	 * 			Cube title.
	 * @param 	pEnvId
	 * 			Environment id to which this cube pertains.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private CubeVo saveCube(DBConnection pConnection, String strCubeName, String strCubeDesc, 
			String strCubeTitle, Integer pEnvId, String strLoggedUser) throws DogmaException {
		CubeVo vo = new CubeVo();
		try {
			vo.setCubeName(strCubeName);
			vo.setCubeDesc(strCubeDesc);
			vo.setCubeTitle(strCubeTitle);
			vo.setEnvId(pEnvId);
			vo.setEntitySyncType(2);
			
			CubeDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);
			
			// Returns the whole vo because callers need both its cube id and its environment id.
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Save a view directory (used to hold cube views).
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strVwDirName
	 * 			View directory name (label).
	 * @param 	pCubeId
	 * 			Cube id to which this view directory pertains.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private Integer saveVwDirectory(DBConnection pConnection, String strVwDirName, 
			Integer pCubeId, String strLoggedUser) throws DogmaException {
		VwDirectoryVo vo = new VwDirectoryVo();
		try {
			vo.setVwDirName(strVwDirName);
			vo.setCubeId(pCubeId);
			vo.setEntitySyncType(2);

			VwDirectoryDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);

			return vo.getVwDirId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Save a cube view (user defined queries are assigned to this view).
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	strVwName
	 * 			Cube view name.
	 * @param 	pCubeId
	 * 			Cube id for this cube view.
	 * @param 	pViewDirId
	 * 			View directory to which pertains this cube view. View directory is a container
	 * for cube views.
	 * @param 	pInitialView
	 * 			Initial view flag, set it as 1 to be used as initial cube view.
	 * @param 	strLoggedUser
	 * 			Logged user.
	 * 
	 * @return	Instance generated for this record.
	 */
	private CubeViewVo saveCubeView(DBConnection pConnection, String strVwName, Integer pCubeId, 
			Integer pViewDirId, Integer pInitialView, String strLoggedUser) throws DogmaException {
		CubeViewVo vo = new CubeViewVo();
		try {
			vo.setVwName(strVwName);
			vo.setCubeId(pCubeId);
			vo.setParent(pViewDirId);
			vo.setInitialView(pInitialView);
			vo.setEntitySyncType(2);

			CubeViewDAO.getInstance().synchronizeDB(pConnection, vo, strLoggedUser);
			
			// Returns the vo so the caller can set its schema id and read its view id for the
			// query parts.
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Save a Mdx Query from a cube view.
	 * 
	 * @param 	pConnection
	 * 			Database connection.
	 * @param 	pCubeViewId
	 * 			Cube view id to which pertains this query.
	 * @param 	pMdxQry
	 * 			Mdx query string.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 */
	private void saveMdxQuery(DBConnection pConnection, Integer pCubeViewId, String pMdxQry, 
			String pLoggedUser) throws DogmaException {
		/*
		 * Query is stored in numbered pieces while it is longer than 255 characters.
		 */
		String MDX_QRY_PART;
		try {
			// Part numbers start at 1 and rise by one per piece, so the pieces can be put back
			// together in order.
			int partNum = 1;
			// A query of up to 255 characters is stored as a single part. Longer ones are cut into
			// 254-character pieces until 255 or fewer remain. For example, 600 characters are
			// stored as parts 1, 2 and 3 of 254, 254 and 92 characters.
			while (pMdxQry.length() > 255) {
				// substring(0, 254) takes characters 0 to 253, so every piece cut here is exactly
				// 254 characters long.
				MDX_QRY_PART = pMdxQry.substring(0, 254);
				pMdxQry = pMdxQry.substring(254, pMdxQry.length());

				MdxQueryVo mdxVo = new MdxQueryVo();
				mdxVo.setCubeVwId(pCubeViewId);
				mdxVo.setPartNum(partNum);
				mdxVo.setMdxQryPart(MDX_QRY_PART);
				mdxVo.setEntitySyncType(2);				
				MdxQueryDAO.getInstance().synchronizeDB(pConnection, mdxVo, pLoggedUser);

				partNum++;
			}
			/*
			 * This is the last part
			 */
			MdxQueryVo mdxVo = new MdxQueryVo();
			mdxVo.setCubeVwId(pCubeViewId);
			mdxVo.setPartNum(partNum);
			mdxVo.setMdxQryPart(pMdxQry);
			mdxVo.setEntitySyncType(2);
			MdxQueryDAO.getInstance().synchronizeDB(pConnection, mdxVo, pLoggedUser);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}		

	/**
	 * Build the PrEnEj cube of an environment, with its default views.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database. Commonly used for retrieve
	 * entities data.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	intSchemaId
	 * 			Schema id which is the parent of this cube.
	 * @param 	pParentId
	 * 			Parent id (folder id).
	 * @param 	pEnvIrId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobal
	 * 			Global flag for this cube.
	 */
	private void buildPrEnEjEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer intSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			// The environment name read here is appended to the cube name. It is also placed into
			// the localized "lblInEnvironment" text through its "<TOK1>" token.
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);

			String cubeName;
			String cubeDesc;
			String cubeTitle;

			String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
			String aux2 = "(" + thisEnvVo.getEnvName() + ")";
			if (pGlobal) {
				// The "_" plus environment name suffix makes cube names differ per environment, in
				// both the global and the environment branch.
				cubeName  = "lblDwAllEnvPrEnEj" + "_" + thisEnvVo.getEnvName();
				cubeDesc  = "lblDwAllEnvPrEnEj " + aux1;
				cubeTitle = "lblDwAllEnvPrEnEj " + aux1;
			} else {
				cubeName  = "lblDwEnvPrEnEj" + "_" + thisEnvVo.getEnvName();
				// Environment cubes use "(name)" in their description and title. Global ones use
				// the localized "lblInEnvironment" text instead.
				cubeDesc  = "lblDwEnvPrEnEj " + aux2;
				cubeTitle = "lblDwEnvPrEnEj " + aux2;
			}
			CubeVo thisCubeVo = saveCube(pBIConnection, cubeName, cubeDesc, cubeTitle, pEnvIrId, pLoggedUser);

			// Only possible after saveCube, since the link needs the new cube id.
			SchemaDAO.getInstance().insertSchCube(pBIConnection, intSchemaId, thisCubeVo.getCubeId());

			// The directory is saved before the views because each view takes its id as parent.
			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			// Only the first view gets initial flag 1. Every other view of this cube gets 0.
			CubeViewVo thisCubeViewVo1 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw1"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			// Set on the returned vo after it has been saved, so the value is not part of that
			// save. It is carried into createCubeFunctionalities.
			thisCubeViewVo1.setSchemaId(intSchemaId);
			String MDX_QRY;
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_01_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_01_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo1.getVwId(), MDX_QRY, pLoggedUser);

			CubeViewVo thisCubeViewVo3 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw3"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo3.setSchemaId(intSchemaId);
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_02_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_02_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo3.getVwId(), MDX_QRY, pLoggedUser);

			CubeViewVo thisCubeViewVo4 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw4"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo4.setSchemaId(intSchemaId);
			if (!pGlobal) {
				MDX_QRY = MDX_TEMPLATE_03_.replace("@param0", "lblDwEnvPrEnEj");
			} else {
				MDX_QRY = MDX_TEMPLATE_03_.replace("@param0", "lblDwAllEnvPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo4.getVwId(), MDX_QRY, pLoggedUser);

			// View arguments are positional. A null fills a position that no view of this cube
			// uses. The two flags at the end are always opposites.
			createCubeFunctionalities(pDBConnection, intSchemaId, pParentId, thisCubeVo, thisCubeViewVo1, null, 
					thisCubeViewVo3, thisCubeViewVo4, null, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);

			/*
			 * Grant read and write access to this cube.
			 */
			ObjAccessVo objAccessVo = new ObjAccessVo();
			// Only this cube builder writes an access record. It goes through the application
			// connection, not the data warehouse one.
			objAccessVo.setEnvId(thisCubeVo.getEnvId());
			objAccessVo.setObjAccId(thisCubeVo.getCubeId());
			objAccessVo.setFlagValue(12, true);
			objAccessVo.setPoolId(-1);
			objAccessVo.setObjAccReadOnly(1);
			objAccessVo.setObjAccReadWrite(1);
			objAccessVo.setEntitySyncType(2);
			ObjAccessDAO.getInstance().synchronizeDB(pDBConnection, objAccessVo, pLoggedUser);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	

	/**
	 * Build a Process Completion cube.
	 * 
	 * @param 	pDBConnection
	 * 			Database connection from the application database. Commonly used for retrieve
	 * entities data.
	 * @param 	pBIConnection
	 * 			Database connection for the data warehouse.
	 * @param 	pSchemaId
	 * 			Schema id which is the parent of this cube.
	 * @param 	pParentId
	 * 			Parent id (folder id).
	 * @param 	pEnvIrId
	 * 			Environment instance to be used in cube generation.
	 * @param 	pLoggedUser
	 * 			Logged user.
	 * @param 	pGlobal
	 * 			Global flag for this cube.
	 */
	private void buildPrCompEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer pSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);
			
			CubeVo thisCubeVo;
			if (!pGlobal) {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
				String aux2 = "(" + thisEnvVo.getEnvName() + ")";
				
				thisCubeVo = saveCube(pBIConnection, "lblDwEnvPrComp" + "_" + thisEnvVo.getEnvName(),
					"lblDwEnvPrComp " + aux2, "lblDwEnvPrComp " + aux2, pEnvIrId, pLoggedUser);
			} else {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());

				thisCubeVo = saveCube(pBIConnection, "lblDwAllEnvPrComp" + "_" + thisEnvVo.getEnvName(),
					"lblDwAllEnvPrComp " + aux1, "lblDwAllEnvPrComp " + aux1, pEnvIrId, pLoggedUser);
			}
			SchemaDAO.getInstance().insertSchCube(pBIConnection, pSchemaId, thisCubeVo.getCubeId());

			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			CubeViewVo thisCubeViewVo6 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw6"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			thisCubeViewVo6.setSchemaId(pSchemaId);
			String MDX_QRY6;
			if (!pGlobal) {
				MDX_QRY6 = MDX_TEMPLATE_06_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY6 = MDX_TEMPLATE_06_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo6.getVwId(), MDX_QRY6, pLoggedUser);

			CubeViewVo thisCubeViewVo7 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw7"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo7.setSchemaId(pSchemaId);
			String MDX_QRY7;
			if (!pGlobal) {
				MDX_QRY7 = MDX_TEMPLATE_07_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY7 = MDX_TEMPLATE_07_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo7.getVwId(), MDX_QRY7, pLoggedUser);

			CubeViewVo thisCubeViewVo9 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw9"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo9.setSchemaId(pSchemaId);
			String MDX_QRY9;
			if (!pGlobal) {
				// View 9 uses template 08 and view 10 uses template 09, so view labels and
				// template numbers do not match one to one.
				MDX_QRY9 = MDX_TEMPLATE_08_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY9 = MDX_TEMPLATE_08_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo9.getVwId(), MDX_QRY9, pLoggedUser);

			CubeViewVo thisCubeViewVo10 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw10"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo10.setSchemaId(pSchemaId);
			String MDX_QRY10;
			if (!pGlobal) {
				MDX_QRY10 = MDX_TEMPLATE_09_.replace("@param0", "lblDwEnvPrComp");
			} else {
				MDX_QRY10 = MDX_TEMPLATE_09_.replace("@param0", "lblDwAllEnvPrComp");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo10.getVwId(), MDX_QRY10, pLoggedUser);

			createCubeFunctionalities(pDBConnection, pSchemaId, pParentId, thisCubeVo, thisCubeViewVo6, 
					thisCubeViewVo7, null, thisCubeViewVo9, thisCubeViewVo10, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	private void buildTskPrEnEjEnvironmentCube(DBConnection pDBConnection, DBConnection pBIConnection,
			Integer pSchemaId, Integer pParentId, Integer pEnvIrId, 
			String pLoggedUser, boolean pGlobal) throws DogmaException {
		/*
		 * Cube Nodes and views
		 */
		try {
			EnvironmentVo thisEnvVo = SecurityFacade.getInstance().getEnvironment(
					pDBConnection, pEnvIrId);
			
			CubeVo thisCubeVo;
			if (!pGlobal) {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());
				String aux2 = "(" + thisEnvVo.getEnvName() + ")";
				
				thisCubeVo = saveCube(pBIConnection, "lblDwEnvTskPrEnEj" + "_" + thisEnvVo.getEnvName(),
						"lblDwEnvTskPrEnEj " + aux2, "lblDwEnvTskPrEnEj " + aux2, pEnvIrId, pLoggedUser);
			} else {
				String aux1 = LabelManager.getName("lblInEnvironment").replace("<TOK1>", thisEnvVo.getEnvName());

				thisCubeVo = saveCube(pBIConnection, "lblDwAllEnvTskPrEnEj" + "_" + thisEnvVo.getEnvName(),
						"lblDwAllEnvTskPrEnEj " + aux1, "lblDwAllEnvTskPrEnEj " + aux1, pEnvIrId, pLoggedUser);
			}
			SchemaDAO.getInstance().insertSchCube(pBIConnection, pSchemaId, thisCubeVo.getCubeId());

			Integer viewDirId = saveVwDirectory(pBIConnection, "lblDefaultViews", thisCubeVo.getCubeId(), pLoggedUser);

			CubeViewVo thisCubeViewVo11 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw11"), thisCubeVo.getCubeId(), viewDirId, 1, pLoggedUser);
			thisCubeViewVo11.setSchemaId(pSchemaId);
			String MDX_QRY11;
			if (!pGlobal) {
				MDX_QRY11 = MDX_TEMPLATE_11_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY11 = MDX_TEMPLATE_11_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo11.getVwId(), MDX_QRY11, pLoggedUser);

			CubeViewVo thisCubeViewVo12 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw12"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo12.setSchemaId(pSchemaId);
			String MDX_QRY12;
			if (!pGlobal) {
				MDX_QRY12 = MDX_TEMPLATE_12_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY12 = MDX_TEMPLATE_12_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo12.getVwId(), MDX_QRY12, pLoggedUser);

			CubeViewVo thisCubeViewVo13 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw13"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo13.setSchemaId(pSchemaId);
			String MDX_QRY13;
			if (!pGlobal) {
				MDX_QRY13 = MDX_TEMPLATE_13_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY13 = MDX_TEMPLATE_13_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo13.getVwId(), MDX_QRY13, pLoggedUser);

			CubeViewVo thisCubeViewVo15 = saveCubeView(pBIConnection, LabelManager.getName("mnuDwVw15"), thisCubeVo.getCubeId(), viewDirId, 0, pLoggedUser);
			thisCubeViewVo15.setSchemaId(pSchemaId);
			String MDX_QRY15;
			if (!pGlobal) {
				MDX_QRY15 = MDX_TEMPLATE_15_.replace("@param0", "lblDwEnvTskPrEnEj");
			} else {
				MDX_QRY15 = MDX_TEMPLATE_15_.replace("@param0", "lblDwAllEnvTskPrEnEj");
			}
			saveMdxQuery(pBIConnection, thisCubeViewVo15.getVwId(), MDX_QRY15, pLoggedUser);

			// This cube fills the slots with views 11, 12, 13 and 15. The fourth slot stays null.
			createCubeFunctionalities(pDBConnection, pSchemaId, pParentId, thisCubeVo, thisCubeViewVo11, 
					thisCubeViewVo12, thisCubeViewVo13, null, thisCubeViewVo15, pEnvIrId, pLoggedUser, !pGlobal, pGlobal);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
