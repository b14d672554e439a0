/*
 * Builds a SchemaInfoVo tree from a schema definition XML string in one SAX pass, using an inner
 * handler created for each call. The handler keeps a reference to the most recently created object
 * of each kind and attaches each new element to the current object of its parent's kind. Nesting
 * is therefore inferred from the order of start tags, not from end tags. Boolean flags and the
 * inCubeOrHier marker record whether a cube, hierarchy, view or measure expression came last, and
 * that decides where dimensions, views, SQL and tables are attached. Body text is kept only for
 * SQL and Value elements, and it is stored when they close.
 */
package com.tortezo.bi.parser;

import com.talvalor.DogmaException;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CalculatedMemberPropertyInfoVo;
import com.talvalor.vo.biSchemaDef.ColumnDefInfoVo;
import com.talvalor.vo.biSchemaDef.ColumnsDefInfoVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionUsageInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.InLineTableInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureExpressionInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.MemberGrantInfoVo;
import com.talvalor.vo.biSchemaDef.PropertyInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.RowInfoVo;
import com.talvalor.vo.biSchemaDef.RowsInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ValueInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.st.util.log.Log;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que parsea el xml del schema
 */
public class SchemaParser extends DefaultHandler implements ContentHandler, ErrorHandler {

	public SchemaParser(){}
	
	/**
	 * Any exception during setup or parsing is wrapped in a DogmaException with the key msgSysErr.
	 * This includes the NullPointerException raised when a child element appears before any parent
	 * of its kind.
	 */
	public SchemaInfoVo parseSchemaLayout(String content) throws DogmaException{
        //Crear instancia del handler
        SchContentHandler schCH = new SchContentHandler();
        try {
	        XMLReader reader = ParserFactory.createParser();
	        reader.setErrorHandler(schCH);
	        // External entities are switched off; if the first feature is rejected, the second is
	        // skipped and the parser defaults stay.
	        try {
	            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (SAXException fe) {
	            //El parser no soporta estas features; se mantienen sus valores por defecto
	        }
	        if (!(reader instanceof XMLReader)) {
	            //El factory detecto que no puede con la API XMLReader
	        } else {
	            reader.setContentHandler(schCH);
	            
	            StringReader sr = new StringReader(content);
	    	    reader.parse(new InputSource(sr));
	        }
        } catch (Exception e) {
        	throw new DogmaException(e, "msgSysErr");
        }
        // startDocument always runs on a completed parse, so this is non-null unless a null
        // SchemaInfoVo was set beforehand.
        return schCH.getSchemaInfoVo();  
	}
	
	class SchContentHandler extends DefaultHandler implements ContentHandler, ErrorHandler {
		
		private Integer 				schId;
		private Integer					envId;
		private SchemaInfoVo 	    	schemaInfoVo;
		/**
		 * Replaced at every element start. characters appends chunks untrimmed, and endElement
		 * trims the whole text only for SQL and Value.
		 */
		private StringBuffer 			text;
		private String 					user;
		/**
		 * These hold the most recently opened object of each kind. They are never cleared when an
		 * element closes, so a Level that follows a second Hierarchy goes to that second
		 * hierarchy, and one placed after a closed Hierarchy still goes to it.
		 */
		private DimensionInfoVo			dimension;
		private HierarchyInfoVo			hierarchy;
		private ViewInfoVo				view;
		private CubeInfoVo				cube;
		private SqlInfoVo				sql;
		private CalculatedMemberInfoVo	calculatedMember;
		private InLineTableInfoVo		inLineTable;
		private ColumnsDefInfoVo		columnsDef;
		private RowsInfoVo				rows;
		private RowInfoVo				row;
		private ValueInfoVo				value;
		private MeasureInfoVo			measure;
		private MeasureExpressionInfoVo	measureExpression;
		private LevelsInfoVo			level;
		/**
		 * Holds hier or cube, depending on which of Hierarchy or Cube started last. It stays null
		 * until either one appears, and until then Table elements are dropped.
		 */
		private String					inCubeOrHier = null;
		private RoleInfoVo				role;
		private SchemaGrantInfoVo		schemaGrant;
		private CubeGrantInfoVo			cubeGrant;
		private HierarchyGrantInfoVo	hierarchyGrant;
		/**
		 * The flags work in pairs, where setting one flag clears the other. View and
		 * MeasureExpression choose where SQL goes, SCHEMA and Cube choose where dimensions go, and
		 * Hierarchy and Cube choose where views go. If neither flag of a pair is set, the new
		 * object becomes current but is attached nowhere.
		 */
		boolean							sqlInView = false;
		boolean							sqlInMeasureExpression = false;
		boolean							dimInCube = false;
		boolean							dimInSchema = false;
		boolean							viewInCube = false;
		boolean							viewInHierarchy = false;
		
		public SchContentHandler() {}
		
		/*
		 * 	Callback Functions
		 */
		public void startDocument() throws SAXException {
			if(schemaInfoVo == null){
				schemaInfoVo = new SchemaInfoVo(); 
			}
		}

		public void characters(char buf[], int offset, int len) throws org.xml.sax.SAXException {
			String nameStr = new String(buf);
			if(nameStr != null){nameStr = nameStr.substring(offset, offset+len);}			
			// Chunks are kept untrimmed, so line breaks inside multi-chunk SQL survive, and only
			// the ends are trimmed when the element closes.
			text.append(nameStr);
		}
		
		public void endDocument() throws SAXException {
			
		}

		/**
		 * Dispatch uses only the local name and is case-sensitive, so SCHEMA must be upper case.
		 * Unknown elements only reset the text buffer.
		 */
		public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
			text = new StringBuffer();
			if (localName.equals("SCHEMA")){
				parseSchema(atts);		
			}else if (localName.equals("Dimension")){
				parseDimension(atts);
			}else if (localName.equals("Hierarchy")){
				parseHierarchy(atts);
			}else if (localName.equals("View")){
				parseView(atts);
			}else if (localName.equals("SQL")){
				parseSql(atts);
			}else if (localName.equals("Level")){
				parseLevel(atts);
			}else if (localName.equals("Cube")){
				parseCube(atts);
			}else if (localName.equals("DimensionUsage")){
				parseDimensionUsage(atts);
			}else if (localName.equals("Measure")){
				parseMeasure(atts);
			}else if (localName.equals("CalculatedMember")){
				parseCalculatedMember(atts);
			}else if (localName.equals("CalculatedMemberProperty")){
				parseCalculatedMemberProperty(atts);
			}else if (localName.equals("InLineTable")){
				parseInLineTable(atts);
			}else if (localName.equals("ColumnDefs")){
				parseColumnDefs(atts);
			}else if (localName.equals("ColumnDef")){
				parseColumnDef(atts);
			}else if (localName.equals("Rows")){
				parseRows(atts);
			}else if (localName.equals("Row")){
				parseRow(atts);
			}else if (localName.equals("Value")){
				parseValue(atts);
			}else if (localName.equals("MeasureExpression")){
				parseMeasureExpression(atts);
			}else if (localName.equals("Property")){
				parseProperty(atts);
			}else if (localName.equals("Table")){
				parseTable(atts);
			}else if (localName.equals("Role")){
				parseRole(atts);
			}else if (localName.equals("SchemaGrant")){
				parseSchemaGrant(atts);
			}else if (localName.equals("CubeGrant")){
				parseCubeGrant(atts);
			}else if (localName.equals("HierarchyGrant")){
				parseHierarchyGrant(atts);
			}else if (localName.equals("MemberGrant")){
				parseMemberGrant(atts);
			}
		}

		/**
		 * The text is assigned to the sql or value object created at the matching start tag. A
		 * nested child element would already have reset the buffer, dropping any text that came
		 * before it.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("SQL")){
				sql.setValue(text.toString().trim());
			}else if (localName.equals("Value")){
				value.setValue(text.toString().trim());
			}
		}
		
		private void parseSchema(Attributes atts){
			schemaInfoVo.setName(atts.getValue("name"));
			// Later Dimension elements go to the schema until a Cube starts.
			dimInCube = false;
			dimInSchema = true;
		}

		private void parseDimension(Attributes atts) {
			DimensionInfoVo dim = new DimensionInfoVo();
			dim.setName(atts.getValue("name"));
			dim.setType(atts.getValue("type"));
			dim.setForeignKey(atts.getValue("foreignKey"));
			// For example, the order SCHEMA, Dimension A, Cube, Dimension B puts A on the schema
			// and B on the cube.
			if (dimInCube){
				cube.getDimensions().add(dim);
			}else if (dimInSchema){
				schemaInfoVo.getDimensions().add(dim);
			}
			dimension = dim;
		}
		
		private void parseHierarchy(Attributes atts) {
			HierarchyInfoVo hier = new HierarchyInfoVo();
			hier.setName(atts.getValue("name"));
			hier.setHasAll(atts.getValue("hasAll"));
			hier.setAllMemberName(atts.getValue("allMemberName"));
			hier.setPrimaryKey(atts.getValue("primaryKey"));
			hier.setPrimaryKeyTable(atts.getValue("primaryKeyTable"));
			// A Dimension must come first; otherwise dimension is null and the parse fails.
			dimension.getHierarchies().add(hier);
			hierarchy = hier;
			setInCubeOrHier("hier");
			viewInHierarchy = true;
			viewInCube = false;
		}
		
		private void parseView(Attributes atts) {
			ViewInfoVo vw = new ViewInfoVo();
			vw.setName(atts.getValue("name"));
			vw.setAlias(atts.getValue("alias"));
			// A view goes to the hierarchy or the cube, whichever started last.
			if (viewInHierarchy){
				hierarchy.setView(vw);
			}else if(viewInCube){
				cube.setView(vw);
			}
			view = vw;
			sqlInView = true;
			sqlInMeasureExpression = false;
		}

		private void parseSql(Attributes atts) {
			SqlInfoVo srt = new SqlInfoVo();
			srt.setDialect(atts.getValue("dialect"));
			// For example, the order View, SQL, Measure, MeasureExpression, SQL attaches the first
			// SQL to the view and the second to the measure expression.
			if (sqlInView){
				view.setSql(srt);
			}else if (sqlInMeasureExpression){
				measureExpression.setSql(srt);
			}
			sql = srt;
		}

		private void parseLevel(Attributes atts) {
			LevelsInfoVo lvl = new LevelsInfoVo();
			lvl.setName(atts.getValue("name"));
			lvl.setColumn(atts.getValue("column"));
			lvl.setType(atts.getValue("type"));
			lvl.setUniqueMembers(atts.getValue("uniqueMembers"));
			lvl.setLevelType(atts.getValue("levelType"));
			lvl.setHideMemberIf(atts.getValue("hideMemberIf"));
			lvl.setOrdinalColumn(atts.getValue("ordinalColumn"));
			// Needs an earlier Hierarchy, and the level becomes the target for later Property
			// elements.
			hierarchy.getLevels().add(lvl); 
			level = lvl;
		}

		private void parseCube(Attributes atts) {
			CubeInfoVo cb = new CubeInfoVo();
			cb.setName(atts.getValue("name"));
			cb.setCache(atts.getValue("cache"));
			cb.setEnabled(atts.getValue("enabled"));
			schemaInfoVo.getCubes().add(cb);
			cube = cb;
			// From here on, Table and View elements go to this cube and dimensions stop going to
			// the schema.
			setInCubeOrHier("cube");
			viewInCube = true;
			viewInHierarchy = false;
			dimInCube = true;
			dimInSchema = false;
		}
		
		private void parseDimensionUsage(Attributes atts) {
			DimensionUsageInfoVo dmu = new DimensionUsageInfoVo();
			dmu.setName(atts.getValue("name"));
			dmu.setSource(atts.getValue("source"));
			dmu.setForeignKey(atts.getValue("foreignKey"));
			// DimensionUsage, Measure and CalculatedMember all need an earlier Cube.
			cube.getDimensionsUsage().add(dmu); 
		}
		
		private void parseMeasure(Attributes atts) {
			MeasureInfoVo msr = new MeasureInfoVo();
			msr.setName(atts.getValue("name"));
			msr.setColumn(atts.getValue("column"));
			msr.setAggregator(atts.getValue("aggregator"));
			msr.setVisible(atts.getValue("visible"));
			msr.setFormatString(atts.getValue("formatString"));
			msr.setDataType(atts.getValue("datatype"));
			msr.setCaption(atts.getValue("caption"));
			measure = msr;
			cube.getMeasures().add(msr);
		}
		
		private void parseCalculatedMember(Attributes atts) {
			CalculatedMemberInfoVo clm = new CalculatedMemberInfoVo();
			clm.setName(atts.getValue("name"));
			clm.setFormula(atts.getValue("formula"));
			clm.setDimension(atts.getValue("dimension"));
			clm.setVisible(atts.getValue("visible"));
			calculatedMember = clm;
			cube.getCalculatedMembers().add(clm); 
		}

		private void parseCalculatedMemberProperty(Attributes atts) {
			CalculatedMemberPropertyInfoVo clmp = new CalculatedMemberPropertyInfoVo();
			clmp.setName(atts.getValue("name"));
			clmp.setValue(atts.getValue("value"));
			// Attaches to the latest CalculatedMember, which must already exist.
			calculatedMember.setCalculatedMemberProperty(clmp); 
		}

		private void parseInLineTable(Attributes atts) {
			InLineTableInfoVo ilt = new InLineTableInfoVo();
			ilt.setAlias(atts.getValue("alias"));
			inLineTable = ilt;
			// An InLineTable always goes to the current hierarchy, whatever the cube context is.
			hierarchy.setInLineTable(ilt);
		}
		
		private void parseColumnDefs(Attributes atts) {
			ColumnsDefInfoVo cds = new ColumnsDefInfoVo();
			// ColumnDefs and Rows need an earlier InLineTable, and ColumnDef, Row and Value each
			// need the element above them in that chain.
			inLineTable.setColumnsDef(cds); 
			columnsDef = cds;
		}
		
		private void parseColumnDef(Attributes atts) {
			ColumnDefInfoVo cdf = new ColumnDefInfoVo();
			cdf.setName(atts.getValue("name"));
			cdf.setType(atts.getValue("type"));
			columnsDef.getColumns().add(cdf);
		}
		
		private void parseRows(Attributes atts) {
			RowsInfoVo rws = new RowsInfoVo();
			inLineTable.setRows(rws); 
			rows = rws;
		}
		
		private void parseRow(Attributes atts) {
			RowInfoVo rw = new RowInfoVo();
			rows.getRows().add(rw);
			row = rw;
		}
		
		private void parseValue(Attributes atts) {
			ValueInfoVo vl = new ValueInfoVo();
			vl.setColumn(atts.getValue("column"));
			row.setValue(vl);
			value = vl;
		}

		private void parseMeasureExpression(Attributes atts) {
			MeasureExpressionInfoVo mex = new MeasureExpressionInfoVo();
			// Needs an earlier Measure, and later SQL elements then go to this expression instead
			// of the view.
			measure.setMeasureExpression(mex); 
			measureExpression = mex;
			sqlInMeasureExpression = true;
			sqlInView = false;
		}

		private void parseProperty(Attributes atts) {
			PropertyInfoVo prt = new PropertyInfoVo();
			prt.setName(atts.getValue("name"));
			prt.setColumn(atts.getValue("column"));
			prt.setFormatter(atts.getValue("formatter"));
			level.getProperties().add(prt);
		}

		private void parseTable(Attributes atts) {
			TableInfoVo tab = new TableInfoVo();
			tab.setName(atts.getValue("name"));
			tab.setAlias(atts.getValue("alias"));
			// The null checks drop a Table that appears before any Hierarchy or Cube instead of
			// failing.
			if ("hier".equals(getInCubeOrHier()) && hierarchy != null){
				hierarchy.setTable(tab);
			}else if ("cube".equals(getInCubeOrHier()) && cube != null){
				cube.setTable(tab); 
			}
		}

		private void parseRole(Attributes atts) {
			RoleInfoVo rl = new RoleInfoVo();
			rl.setName(atts.getValue("name"));
			schemaInfoVo.getRoles().add(rl);
			role = rl;
		}

		private void parseSchemaGrant(Attributes atts) {
			SchemaGrantInfoVo sgv = new SchemaGrantInfoVo();
			sgv.setAccess(atts.getValue("access"));
			// Grants form the chain Role, SchemaGrant, CubeGrant, HierarchyGrant, MemberGrant, and
			// each level needs the one before it.
			role.getSchemasGrant().add(sgv);
			schemaGrant = sgv;
		}

		private void parseCubeGrant(Attributes atts) {
			CubeGrantInfoVo cgv = new CubeGrantInfoVo();
			cgv.setCube(atts.getValue("cube"));
			cgv.setAccess(atts.getValue("access"));
			schemaGrant.getCubesGrant().add(cgv);
			cubeGrant = cgv;
		}

		private void parseHierarchyGrant(Attributes atts) {
			HierarchyGrantInfoVo hgv = new HierarchyGrantInfoVo();
			hgv.setHierarchy(atts.getValue("hierarchy"));
			hgv.setAccess(atts.getValue("access"));
			// Optional attributes are set only when present, so absent ones are never passed to
			// the setters.
			if (atts.getValue("rollupPolicy") != null){
				hgv.setRollupPolicy(atts.getValue("rollupPolicy"));
			}
			if (atts.getValue("topLevel") != null){
				hgv.setTopLevel(atts.getValue("topLevel"));
			}
			if (atts.getValue("bottomLevel") != null){
				hgv.setBottomLevel(atts.getValue("bottomLevel"));
			}
			cubeGrant.getHierarchiesGrant().add(hgv);
			hierarchyGrant = hgv;
		}

		private void parseMemberGrant(Attributes atts) {
			MemberGrantInfoVo mgv = new MemberGrantInfoVo();
			mgv.setMember(atts.getValue("member"));
			mgv.setAccess(atts.getValue("access"));
			hierarchyGrant.getMembersGrant().add(mgv);
		}
		
		/*
		 * 	Error Functions
		 */
		public void warning(SAXParseException e)throws SAXException {
	        Log.warning(e.getMessage());
	    }

		/**
		 * Errors and fatal errors are rethrown after logging, which ends the parse.
		 */
		public void error(SAXParseException e)	throws SAXException {
	        Log.error(e.getMessage());
	        throw e;
	    }

		public void fatalError(SAXParseException e)	throws SAXException {
	        Log.panic(e.getMessage());
	        throw e;
	    }
	
		/*
		 * 	Getters
		 */
		public Integer getEnvId() {
			return envId;
		}

		public SchemaInfoVo getSchemaInfoVo() {
			return schemaInfoVo;
		}

		public String getUser() {
			return user;
		}

		/*
		 * 	Setters
		 */
		public void setEnvId(Integer envId) {
			this.envId = envId;
		}

		public void setSchemaInfoVo(SchemaInfoVo schemaInfoVo) {
			this.schemaInfoVo = schemaInfoVo;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public Integer getSchId() {
			return schId;
		}

		public void setSchId(Integer schId) {
			this.schId = schId;
		}

		/**
		 * parseTable reads this value to choose between the hierarchy and the cube.
		 */
		public String getInCubeOrHier() {
			return inCubeOrHier;
		}

		public void setInCubeOrHier(String inCubeOrHier) {
			this.inCubeOrHier = inCubeOrHier;
		}

		/**
		 * Setting a current object before a parse makes later child elements attach to it, for
		 * example grants without a preceding Role.
		 */
		public RoleInfoVo getCurrentRole() {
			return role;
		}

		public void setCurrentRole(RoleInfoVo rlv) {
			role = rlv;
		}

		public SchemaGrantInfoVo getCurrentSchemaGrant() {
			return schemaGrant;
		}

		public void setCurrentSchemaGrant(SchemaGrantInfoVo sgv) {
			schemaGrant = sgv;
		}

		public CubeGrantInfoVo getCurrentCubeGrant() {
			return cubeGrant;
		}

		public void setCurrentCubeGrant(CubeGrantInfoVo grant) {
			cubeGrant = grant;
		}

		public HierarchyGrantInfoVo getCurrentHierarchyGrant() {
			return hierarchyGrant;
		}

		public void setCurrentHierarchyGrant(HierarchyGrantInfoVo grant) {
			hierarchyGrant = grant;
		}
	}
}
