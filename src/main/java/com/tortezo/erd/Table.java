/*
 * Describes one table: its name, its columns, its primary key, its imported foreign keys and its
 * exported keys. It also carries naming, form, template and process settings. Columns are held
 * twice, in a map keyed by name and in a list in insertion order; readTableStructure fills both,
 * along with the keys and the name. Each collection is created on its first add, so its getter
 * returns null for a table that never got an entry. Some Boolean settings report true while unset,
 * and others report null.
 */
package com.tortezo.erd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Table {
	//Constantes
	public static final String ADMIN_FUNCT = "F";
	public static final String ADMIN_PROCESS = "P";
	public static final String ADMIN_BOTH = "B";
	
	//Atributos
	private String name;
	private HashMap<String,Column> columns;
	private PrimaryKey pk;
	private Collection<ForeignKey> foreignKeys;
	private Collection<ForeignKey> exportedKeys;
	
	private String adminType;
	
	private String entName;
	private Boolean initialform = null;
	private Boolean creationProcess = null;
	private Boolean generateQuery = null;
	private String poolForProcesses;
	private String comboRedundantAtt;
	private String templateEnt;
	private String templatePro;
	private Boolean ignoreNumericPK = null;
	
	/**
	 * Package-private, unlike the other fields; read and written through getRedundantMapping and
	 * setRedundantMapping.
	 */
	HashMap<String, String> reundantMap;
	
	private String taskName;
	private String roleName;
	
	private Collection<Column> columnsInFrm;
	
	private Boolean createModal = null;
	private Collection<Column> sortedColumns;
	private Boolean createEntity = null;
	private Boolean alterProcess = null;
	private String entPrefix;
	
	//Métodos
	public Boolean getCreateEntity() {
		if (createEntity == null){
			return true;
		}
		return createEntity;
	}
	public void setCreateEntity(Boolean create) {
		this.createEntity = create;
	}
	public Collection<Column> getSortedColumns() {
		return sortedColumns;
	}
	public void setSortedColumns(Collection<Column> columnsSorted) {
		this.sortedColumns = columnsSorted;
	}
	public void addSortedColumn(Column column) {
		if (this.sortedColumns == null){
			this.sortedColumns = new ArrayList<Column>();
		}
		this.sortedColumns.add(column);
	}
	public Boolean isCreateModal() {
		if (createModal == null){
			return true;
		}
		return createModal;
	}
	public void setCreateModal(Boolean create) {
		this.createModal = create;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String name) {
		this.taskName = name;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String name) {
		this.roleName = name;
	}
	public String getTemplateEnt() {
		return templateEnt;
	}
	public void setTemplateEnt(String template) {
		this.templateEnt = template;
	}
	public String getTemplatePro() {
		return templatePro;
	}
	public void setTemplatePro(String template) {
		this.templatePro = template;
	}
	public void setRedundantMapping(HashMap<String, String> reundantMap){
		this.reundantMap = reundantMap;
	}
	public HashMap<String, String> getRedundantMapping(){
		return reundantMap;
	}
	public String getComboRedundantAtt() {
		return comboRedundantAtt;
	}
	public void setComboRedundantAtt(String att) {
		this.comboRedundantAtt = att;
	}
	public Boolean isIgnoreNumericPK() {
		if (ignoreNumericPK == null){
			return true;
		}
		return ignoreNumericPK;
	}
	public void setIgnoreNumericPK(Boolean ignore) {
		this.ignoreNumericPK = ignore;
	}
	public String getPoolForProcesses() {
		return poolForProcesses;
	}
	public void setPoolForProcesses(String pool) {
		this.poolForProcesses = pool;
	}
	/**
	 * Returns null while unset, as do hasCreationProcess and hasAlterProcess, so callers must
	 * check before unboxing.
	 */
	public Boolean hasGenerateQuery() {
		return generateQuery;
	}
	public void setGenerateQuery(Boolean generate) {
		this.generateQuery = generate;
	}
	public Boolean hasCreationProcess() {
		return creationProcess;
	}
	public void setCreationProcess(Boolean creation) {
		this.creationProcess = creation;
	}
	public Boolean hasAlterProcess() {
		return alterProcess;
	}
	public void setAlterProcess(Boolean alter) {
		this.alterProcess = alter;
	}
	public Boolean hasInitialform() {
		if (initialform == null){
			return true;
		}
		return initialform;
	}
	public void setInitialform(Boolean initial) {
		this.initialform = initial;
	} 
	public String getEntName() {
		return entName;
	}
	public void setEntName(String name) {
		this.entName = name;
	}
	/**
	 * An explicitly set prefix wins. Otherwise the prefix is built on each call from the name with
	 * underscores removed, cut to five characters: "order_line" becomes "orderline", then "order".
	 */
	public String getEntPrefix(){
		if (entPrefix != null){
			return entPrefix;
		}
		String prefix = this.getName().replaceAll("_", "");
		if (prefix.length() > 5){
			prefix = prefix.substring(0, 5);
		}
		return prefix;
	}
	public void setEntPrefix(String prefix){
		this.entPrefix = prefix;
	}
	public String getName() {
		return name;
	}
	public void setName(String tableName) {
		this.name = tableName;
	}
	public HashMap<String,Column> getColumns() {
		return columns;
	}
	/**
	 * Keyed by column name, so a second column with the same name replaces the first in the map,
	 * while the sorted list keeps both.
	 */
	public void addColumn(Column column) {
		if (this.columns == null){
			this.columns = new HashMap<String,Column>();
		}
		this.columns.put(column.getName(),column);
	}
	public PrimaryKey getPk() {
		return pk;
	}
	public void setPk(PrimaryKey key) {
		this.pk = key;
	}
	public Collection<ForeignKey> getForeignKeys() {
		return foreignKeys;
	}
	public void addForeignKey(ForeignKey key) {
		if (this.foreignKeys == null){
			this.foreignKeys = new ArrayList<ForeignKey>();
		}
		this.foreignKeys.add(key);
	}
	public Collection<ForeignKey> getExportedKeys() {
		return exportedKeys;
	}
	public void setExportedKeys(Collection<ForeignKey> exportedKeys) {
		this.exportedKeys = exportedKeys;
	}
	public void addExportKey(ForeignKey exportedKey) {
		if (this.exportedKeys == null){
			this.exportedKeys = new ArrayList<ForeignKey>();
		}
		this.exportedKeys.add(exportedKey);
	}
	public Collection<Column> getColumnsInFrm() {
		return columnsInFrm;
	}
	/**
	 * Kept apart from columns; readTableStructure never fills it.
	 */
	public void addColumnInFrm(Column column) {
		if (this.columnsInFrm == null){
			this.columnsInFrm = new ArrayList<Column>();
		}
		this.columnsInFrm.add(column);
	}
	public String getAdminType() {
		return adminType;
	}
	public void setAdminType(String type) {
		this.adminType = type;
	}
	
	/**
	 * True when the column's name is in the primary key set; a table with no primary key gives
	 * false.
	 */
	public Boolean isPK(Column c){
		if(pk != null)
			return pk.getColumns().contains(c.getName());
		return false;
	}
	
	public Boolean isPK(String c){
		if(pk != null)
			return pk.getColumns().contains(c);
		return false;
	}
	
	/**
	 * Looks for the column name among the columns of every imported key. It returns false whenever
	 * the table has no primary key, even if foreign keys exist.
	 */
	public Boolean isFK(Column c){
		if(pk != null && foreignKeys != null){
			for(ForeignKey fk :foreignKeys){
				if(fk.getColumns() != null){
					for(String name : fk.getColumns() ){
						if (name.equals(c.getName()))
							return true;
					}
				}
			}		
		}
		
		return false;
	}
}
