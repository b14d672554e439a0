/*
 * Constant element and attribute names that the schema value objects' toXml methods put into the
 * XML they build.
 */
package com.talvalor.vo.biSchemaDef;

/**
 * Only static constants, so callers refer to the class directly and never need an instance.
 */
public class TagsDef {
		
	//START MAIN TAGS
	public static final String TAG_SCHEMA = "SCHEMA";
	/**
	 * XML names are case-sensitive, so each value must match what the reader of the output
	 * expects; these element names use mixed case, unlike the schema tag.
	 */
	public static final String TAG_DIMENSION = "Dimension";
	public static final String TAG_CUBE = "Cube";
	
	public static final String TAG_HIERARCHY = "Hierarchy";
	public static final String TAG_DIMENSION_USAGE = "DimensionUsage";
	public static final String TAG_MEASURE = "Measure";
	public static final String TAG_CALCULATED_MEMBER = "CalculatedMember";
	public static final String TAG_MEASURE_EXPRESSION = "MeasureExpression";
	
	
	/**
	 * TableInfoVo opens its element with the literal "<Table", so this value must stay equal to
	 * that literal.
	 */
	public static final String TAG_TABLE = "Table";	
	public static final String TAG_VIEW = "View";
	public static final String TAG_IN_LINE_TABLE = "InLineTable";
	public static final String TAG_COLUMN_DEFS = "ColumnDefs";
	public static final String TAG_COLUMN_DEF = "ColumnDef";	
	public static final String TAG_ROWS = "Rows";
	public static final String TAG_ROW = "Row";
	/**
	 * ValueInfoVo closes with this constant but opens with a literal, so the two must match.
	 */
	public static final String TAG_VALUE = "Value";
	
	public static final String 	TAG_LEVEL = "Level";
	public static final String 	TAG_CALCULATED_MEMBER_PROPERTY = "CalculatedMemberProperty";
	public static final String 	TAG_PROPERTY = "Property";
	
	/**
	 * Used only for the closing tag in SqlInfoVo, whose opening "<SQL" is a literal.
	 */
	public static final String 	TAG_SQL = "SQL";
	
	
	//MONDRIAN (ROLE/HIERARCHY AND MEMBER GRANTS)
	public static final String TAG_MEMBER_GRANT = "MemberGrant";
	public static final String TAG_HIERARCHY_GRANT = "HierarchyGrant";	
	public static final String TAG_CUBE_GRANT = "CubeGrant";	
	public static final String TAG_SCHEMA_GRANT = "SchemaGrant";	
	public static final String TAG_ROLE = "Role";

	//START ATTRIBUTES
	public static final String 	ATT_NAME = "name";
	/**
	 * SchemaInfoVo writes this attribute from envId.intValue().
	 */
	public static final String 	ATT_ENV_ID = "envId";
	public static final String 	ATT_TYPE = "type";
	public static final String 	ATT_FOREIGN_KEY = "foreignKey";
	public static final String 	ATT_CACHE = "cache";
	public static final String 	ATT_ENABLED = "enabled";	
	public static final String 	ATT_HAS_ALL = "hasAll";
	public static final String 	ATT_ALL_MEMBER_NAME = "allMemberName";	
	public static final String 	ATT_PRIMARY_KEY =  "primaryKey";
	public static final String 	ATT_PRIMARY_KEY_TABLE = "primaryKeyTable";
	public static final String 	ATT_SOURCE = "source";
	public static final String 	ATT_COLUMN = "column";	
	public static final String 	ATT_AGGREGATOR = "aggregator";	
	public static final String 	ATT_VISIBLE = "visible";
	public static final String 	ATT_FORMAT_STRING = "formatString";	
	public static final String 	ATT_DATA_TYPE = "datatype";	
	public static final String 	ATT_CAPTION = "caption";
	public static final String 	ATT_FORMULA = "formula";
	public static final String 	ATT_DIMENSION = "dimension";
	
	/**
	 * Written by TableInfoVo and ViewInfoVo whenever an alias is set.
	 */
	public static final String 	ATT_ALIAS = "alias";
	
	public static final String 	ATT_VALUE = "value";
	
	public static final String 	ATT_UNIQUE_MEMBERS = "uniqueMembers";
	public static final String 	ATT_LEVEL_TYPE = "levelType";
	public static final String 	ATT_HIDE_MEMBER_IF = "hideMemberIf";
	public static final String 	ATT_ORDINAL_COLUMN = "ordinalColumn";
	public static final String 	ATT_FORMATTER = "formatter";
	
	/**
	 * Written by SqlInfoVo with its dialect, which defaults to "generic".
	 */
	public static final String 	ATT_DIALECT = "dialect";
	public static final String 	ATT_MEMBER = "member";
	public static final String 	ATT_ACCESS = "access";
	
	public static final String 	ATT_HIERARCHY = "hierarchy";	
	public static final String 	ATT_ROLLUPPOLICY = "rollupPolicy";
	public static final String 	ATT_TOP_LEVEL = "topLevel";
	public static final String 	ATT_BOTTOM_LEVEL = "bottomLevel";	
	public static final String 	ATT_CUBE = "cube";
	
	
	

}//TagsDef
