/*
 * Holds an in-memory schema model (dimensions, cubes, roles, an environment id and a selected cube
 * name) and turns it into XML by concatenating each child's own toXml output inside a schema
 * element. Most queries, such as fact and dimension tables, columns, measures, calculated members
 * and all-member names, act only on the cube whose name equals actualCube, so setActualCube must
 * be called before them whenever cubes is non-empty. If no cube matches, they return null or a
 * default string. getAllColumns merges dimension and measure columns and regroups them by table
 * prefix, and getCbeMeasures keys measures by the cube id that CoreFacade finds for each cube
 * name.
 */
package com.talvalor.vo.biSchemaDef;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.CubeVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SchemaInfoVo implements Serializable{

private static final long serialVersionUID = 607109393160283025L;

	private String 					name;
	private Collection<DimensionInfoVo> 	dimensions;
	private Collection<CubeInfoVo>		cubes;
	private Collection<RoleInfoVo>			roles;
	/**
	 * Written through intValue() by every toXml overload, so it must be non-null at serialisation
	 * time; the no-arg constructor sets it to 0.
	 */
	private Integer					envId;	
	/**
	 * Name of the selected cube; neither constructor sets it, so it stays null until setActualCube
	 * is called.
	 */
	private String 					actualCube;
	
	
	/**
	 * Starts with empty lists and envId 0, while name and actualCube stay null.
	 */
	public SchemaInfoVo(){
		dimensions =  new ArrayList<DimensionInfoVo>();
		cubes = new ArrayList<CubeInfoVo>();
		envId=0;
		roles = new ArrayList<RoleInfoVo>();
	}	
	
	/**
	 * Keeps the passed collections as given; toXml skips null collections, but deleteCube,
	 * deleteDimension, getCube and getAllMembersName iterate cubes or dimensions without a null
	 * check.
	 */
	public SchemaInfoVo(String name, Collection<DimensionInfoVo> dimensions, Collection<CubeInfoVo> cubes, Collection<RoleInfoVo> roles, Integer envId){
		this.name=name;
		this.dimensions=dimensions;
		this.cubes=cubes;
		this.roles=roles;
		this.envId=envId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Collection<DimensionInfoVo> getDimensions() {
		return dimensions;
	}
	public void setDimensions(Collection<DimensionInfoVo> dimensions) {
		this.dimensions = dimensions;
	}
	public Collection<CubeInfoVo> getCubes() {
		return cubes;
	}
	public void setCubes(Collection<CubeInfoVo> cubes) {
		this.cubes = cubes;
	}
	
	/**
	 * Rebuilds the list without every cube whose name equals cubeName and swaps it in, so the
	 * previously held collection is not modified; with two cubes named "Sales", both are dropped.
	 * cubeName must be non-null because equals is called on it.
	 */
	public void deleteCube(String cubeName){
		Collection<CubeInfoVo> colAux = new ArrayList<CubeInfoVo>();
		for (CubeInfoVo cubeVo: getCubes()){
			if (!cubeName.equals(cubeVo.getName())){
				colAux.add(cubeVo);
			}		
		}
		setCubes(colAux);
	}
	
	/**
	 * Same rebuild-and-replace as deleteCube, applied to schema-level dimensions only.
	 */
	public void deleteDimension(String dimensionName){
		Collection<DimensionInfoVo> colAux = new ArrayList<DimensionInfoVo>();
		for (DimensionInfoVo dimensionVo: getDimensions()){
			if (!dimensionName.equals(dimensionVo.getName())){
				colAux.add(dimensionVo);
			}				
		}					
		setDimensions(colAux);
	}
	
	/**
	 * Searches dimensions inside each cube, not the schema-level list, and returns the all-member
	 * name of the first hierarchy of the first matching dimension, because the inner loop returns
	 * on its first pass. A matching dimension with no hierarchies lets the search continue; "ALL"
	 * comes back when nothing answers.
	 */
	public String getAllMembersName(String dimensionName){		
		for (CubeInfoVo cube: getCubes()){			
			Collection<DimensionInfoVo> dims = cube.getDimensions();
			for (DimensionInfoVo dim:dims){
				if (dimensionName.equals(dim.getName())){
					for (HierarchyInfoVo hiddlen: dim.getHierarchies()){
						return hiddlen.getAllMemberName();
					}	
				}		
			}
		}
		return "ALL";				
	}//getAllMembersName()	
	
	/**
	 * Delegates to the selected cube; with no cubes or no name match, dimension "Region" yields
	 * "All Region".
	 */
	public String getAllMemberName(String dimensionName){	
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getAllMemberName(dimensionName);					
				}	
			}
		}
		return "All "+dimensionName;				
	}//getAllMemberName()
	
	/**
	 * Updates every cube whose name equals actualCube, and does nothing when none matches.
	 */
	public void setAllMemberName(String dimensionName,String allMemberName){	
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					cube.setAllMemberName(dimensionName,allMemberName);
				}	
			}
		}				
	}//setAllMemberName()
	
	/**
	 * Returns the first cube with that exact name, or null.
	 */
	public CubeInfoVo getCube (String cubeName){
		for (CubeInfoVo cube: getCubes()){
			if (cubeName.equals(cube.getName())){
				return cube;
			}		
		}
		return null;
	}
	
	/**
	 * Equality rests on name alone, and an object with a null name is unequal even to itself.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual=false;
		if (object instanceof  SchemaInfoVo){
			SchemaInfoVo aux = (SchemaInfoVo) object;
			isEqual=getName()!=null && getName().equals(aux.getName());
			if (getName() != null){
				isEqual = (getName() != null && getName().equals(aux.getName()));
			}
		}
		return isEqual;
	}	
	
	/**
	 * Fixed order of dimensions, then cubes, then roles; a null envId throws at intValue().
	 */
	public String toXml(){		
		String str ="<"+TagsDef.TAG_SCHEMA+" "+TagsDef.ATT_NAME+"=\""+getName()+"\" "+TagsDef.ATT_ENV_ID+"=\""+getEnvId().intValue()+"\">";		
		if (getDimensions()!=null){
			for (DimensionInfoVo dim: getDimensions()){
				str+=dim.toXml();
			}	
		}
		if (getCubes()!=null){
			for (CubeInfoVo cube: getCubes()){
				str+=cube.toXml();
			}	
		}		
		
		if (getRoles()!=null){
			for (RoleInfoVo roles: getRoles()){
				str+=roles.toXml();
			}	
		}						
		str+="</"+TagsDef.TAG_SCHEMA+">";
		return str;
	}//toXml()
	

	/**
	 * Same layout as toXml(), but passes dbImplementation down to dimensions and cubes so table
	 * names can follow the target database; roles get no argument.
	 */
	public String toXml(String dbImplementation){		
		String str ="<"+TagsDef.TAG_SCHEMA+" "+TagsDef.ATT_NAME+"=\""+getName()+"\" "+TagsDef.ATT_ENV_ID+"=\""+getEnvId().intValue()+"\">";		
		if (getDimensions()!=null){
			for (DimensionInfoVo dim: getDimensions()){
				str+=dim.toXml(dbImplementation);
			}	
		}
		if (getCubes()!=null){
			for (CubeInfoVo cube: getCubes()){
				str+=cube.toXml(dbImplementation);
			}	
		}					
		if (getRoles()!=null){
			for (RoleInfoVo roles: getRoles()){
				str+=roles.toXml();
			}	
		}						
		str+="</"+TagsDef.TAG_SCHEMA+">";
		return str;
	}//toXml()	

	/**
	 * Same as toXml() except that roles are omitted when withRoles is false; toXml(true) yields
	 * the same string as toXml().
	 */
	public String toXml(boolean withRoles){		
		String str ="<"+TagsDef.TAG_SCHEMA+" "+TagsDef.ATT_NAME+"=\""+getName()+"\" "+TagsDef.ATT_ENV_ID+"=\""+getEnvId().intValue()+"\">";		
		if (getDimensions()!=null){
			for (DimensionInfoVo dim: getDimensions()){
				str+=dim.toXml();
			}	
		}
		if (getCubes()!=null){
			for (CubeInfoVo cube: getCubes()){
				str+=cube.toXml();
			}	
		}						
		if (withRoles && getRoles()!=null){
			for (RoleInfoVo roles: getRoles()){
				str+=roles.toXml();
			}	
		}								
		str+="</"+TagsDef.TAG_SCHEMA+">";
		return str;
	}//toXml()	
		

	/**
	 * Fact tables come first, then dimension tables, and duplicates are kept; the result is empty
	 * rather than null when the selected cube is missing.
	 */
	public Collection<String> getAllTables(){
		Collection<String> allTables = new ArrayList<String>();
		Collection<String> factTable = getFactTable();
		Collection<String> dimenTables = getDimensionTables();
		if (factTable!=null){
			allTables.addAll(factTable);
		}
		if (dimenTables!=null){
			allTables.addAll(dimenTables);
		}
		return allTables;
	}
	
	/**
	 * Returns the selected cube's fact tables, or null when cubes is empty or no name matches
	 * actualCube.
	 */
	public Collection<String> getFactTable(){				
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getFactTable();
				}	
			}	
		}
		return null;
	}
	
	public Collection<String> getDimensionTables(){
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					// Passes the cube's own dimensions, so schema-level dimensions never
					// contribute tables.
					return cube.getDimensionTables(cube.getDimensions());										
				}	
			}	
		}
		return null;
	}
	
	/**
	 * The column list comes from the selected cube using its fact table and dimensions; envId and
	 * userData are only passed through.
	 */
	public Collection<String> getDimensionsColumns(Integer envId, UserData userData){
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getDimensionsColumns(cube.getFactTable(), cube.getDimensions(), envId, userData);					
				}	
			}
		}
		return null;
	}
	
	public Collection<String> getMeasuresColumns(){
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getMeasuresColumns();
				}
			}
		}
		return null;
	}
	public Collection<MeasureInfoVo> getActualCubeMeasures(){
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getMeasures();
				}
			}
		}
		return null;
	}	
	
	/**
	 * Cubes that CoreFacade does not find, or whose lookup throws DogmaException, are left out, so
	 * the map can hold fewer entries than cubes; two cubes resolving to one id keep the later
	 * measures.
	 */
	public HashMap<Integer,Collection<MeasureInfoVo>> getCbeMeasures(){	
		HashMap<Integer,Collection<MeasureInfoVo>> aux = new HashMap<Integer,Collection<MeasureInfoVo>>();
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				try{
					CubeVo cubeVo=CoreFacade.getInstance().getCubeByName(cube.getName());
					if (cubeVo!=null){
						aux.put(cubeVo.getCubeId(), cube.getMeasures());
					}					
				}catch (DogmaException e){;}
			}
		}		
		return aux;
	}
		

	public Collection<CalculatedMemberInfoVo> getActualCalMembers(){
		if (getCubes()!=null && getCubes().size()>0){
			for (CubeInfoVo cube: getCubes()){
				if (getActualCube().equals(cube.getName())){
					return cube.getCalculatedMembers();
				}
			}
		}
		return null;
	}
	
	/**
	 * Takes dimension columns in their given order, appends each measure column not already
	 * present, then regroups the "table.column" strings by table through a HashMap, so output
	 * order follows map key order rather than input order. For example, SALES.AMT, DIM.ID and
	 * SALES.QTY come out as DIM.ID, SALES.AMT, SALES.QTY or with the groups swapped. The split is
	 * at the first dot ("a.b.c" becomes table a, column b.c), and an entry with no dot makes
	 * substring throw. The result is empty, not null, when there is nothing.
	 */
	public Collection<String> getAllColumns(Integer envId, UserData userData) {
		Collection<String> allColumns = new ArrayList<String>();		
		Collection<String> dims  = getDimensionsColumns(envId, userData);  
		Collection<String> measures = getMeasuresColumns();
		//Fill list of columns, avoiding repeated ones
		if (dims!=null){
			allColumns.addAll(dims);
		}		
		if (measures!=null && measures.size()>0){
			Iterator<String> measIterator = measures.iterator();
			while (measIterator.hasNext()){
				String column=measIterator.next();
				if (!allColumns.contains(column)){
					allColumns.add(column);
				}
			}
		}
		
		//Group the columns by table
		HashMap<String,Collection<String>> columnHash=new HashMap<String,Collection<String>>();
		
		if (allColumns!=null){
			Iterator<String> join = allColumns.iterator();
			while (join.hasNext()){
				String join_column=join.next();
				String table =join_column.substring(0, join_column.indexOf("."));
				String column= join_column.substring(join_column.indexOf(".")+1);
				
				Collection<String> tempColumns =null;
				if (columnHash.get(table)==null){
					tempColumns= new ArrayList<String>();//just only this table.
				}else{
					tempColumns=columnHash.get(table);
				}
				tempColumns.add(column);
				columnHash.put(table, tempColumns);
			}
		}		
		Collection<String> allColumnsAlias = new ArrayList<String>();
		Collection<String> tables= null;
		if (columnHash.size()>0){
			tables = columnHash.keySet();
			if (tables!=null){
				for(Iterator<String> table=tables.iterator();table.hasNext();){
					String actual_table = table.next();
					Collection<String> columns= columnHash.get(actual_table);
					if (columns!=null){
						for(Iterator<String> column=columns.iterator();column.hasNext();){
							String actual_column = column.next();
							allColumnsAlias.add(actual_table+"."+actual_column);
						}	
					}
				}							
			}	
		}		
		allColumns=allColumnsAlias;	
		return allColumns;
	}	
	
	
	/**
	 * Uses only the first cube and its first measure, and throws NoSuchElementException if cubes,
	 * measures, dimensions, hierarchies or levels are empty. A sample result is: select NON EMPTY
	 * {[Measures].[Amount]} ON COLUMNS, NON EMPTY {[Region.Geo].[All Regions].Children} ON ROWS
	 * from [Sales].
	 */
	public String getDefaultMdxQry(){
		String str="";
		String measure="select NON EMPTY {[Measures].[";
		String row_measure="";
		String col_dim="NON EMPTY {[";
		
		CubeInfoVo ci = getCubes().iterator().next();
		MeasureInfoVo m= ci.getMeasures().iterator().next();
		row_measure=m.getName()+"]}";		
		Collection<DimensionInfoVo> users = ci.getDimensions();
		boolean notFound=true;
		DimensionInfoVo uT=null;
		HierarchyInfoVo hT=null;
		//Look for the first dimension whose first level is not a process or entity identifier
		for (Iterator<DimensionInfoVo> users_iter = users.iterator();users_iter.hasNext() && notFound;) {			
			uT = users_iter.next();
			hT= uT.getHierarchies().iterator().next();
			LevelsInfoVo aux = hT.getLevels().iterator().next();
			// The loop stops at the first dimension whose first hierarchy's first level column is
			// neither of these identifiers; the column must be non-null.
			if (!aux.getColumn().equals("PRO_IDENT") && !aux.getColumn().equals("BUS_ENT_IDENT")){
				notFound=false;
			}
		}
		// When every dimension was skipped, uT is the last one visited and its first hierarchy is
		// used.
		hT = (notFound)? uT.getHierarchies().iterator().next() : hT;
		str=measure+row_measure+" ON COLUMNS, "+col_dim+uT.getName()+"."+hT.getName()+"].["+hT.getAllMemberName()+"].Children"+"} ON ROWS";
		str+=" from ["+ci.getName()+"]";
		return str;		
	}
	
	public String getActualCube() {
		return actualCube;
	}

	public void setActualCube(String actualCube) {
		this.actualCube = actualCube;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}


	public Collection<RoleInfoVo> getRoles() {
		return roles;
	}

	public void setRoles(Collection<RoleInfoVo> roles) {
		this.roles = roles;
	}







}//SchemaInfoVo
