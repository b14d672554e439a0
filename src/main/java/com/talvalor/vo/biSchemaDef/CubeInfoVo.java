/*
 * Models one cube of a BI schema definition and turns it into a Cube XML element by appending, in
 * a fixed order, the XML each child object produces for itself. It also derives lists that callers
 * use: the fact table name, dimension table names, "table.column" strings for dimension and
 * measure columns, and "name.key" foreign keys. Dimension usages are linked to dimensions by
 * matching a usage's source to a dimension's name. The match is made against either the cube's own
 * dimensions or a list the caller supplies. Resolving a hierarchy backed by a view calls
 * CoreFacade to list the view SQL's columns.
 */
package com.talvalor.vo.biSchemaDef;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class CubeInfoVo implements Serializable {
	private static final long serialVersionUID = 7238574475912943698L;
	
	private String name;
	/**
	 * Both toXml methods call intValue() on this, so it must be non-null before serialization. The
	 * no-argument constructor sets it to 0, while the full constructor takes it as given.
	 */
	private Integer envId;
	/**
	 * Both flags start as "true" only for the no-argument constructor. The full constructor
	 * overwrites them with whatever it receives, and a null flag drops its attribute from the XML.
	 */
	private String cache = "true";
	private String enabled = "true";
	private ViewInfoVo view;
	private TableInfoVo table;
	private Collection<DimensionInfoVo> dimensions;
	private Collection<DimensionUsageInfoVo> dimensionsUsage;
	private Collection<MeasureInfoVo> measures;
	private Collection<CalculatedMemberInfoVo> calculatedMembers;
	
	/**
	 * Starts every collection empty and envId at 0, so loops over the collections run zero times.
	 * Name, view and table stay null until set.
	 */
	public CubeInfoVo() {
		this.dimensions = new ArrayList<DimensionInfoVo>();
		this.dimensionsUsage = new ArrayList<DimensionUsageInfoVo>();
		this.measures = new ArrayList<MeasureInfoVo>();
		this.calculatedMembers = new ArrayList<CalculatedMemberInfoVo>();
		this.envId = 0;
	}

	/**
	 * Stores the given collection references directly, without copying, so later changes to those
	 * collections show in this cube. A null collection is skipped by toXml.
	 */
	public CubeInfoVo(String name, String cache, String enabled, ViewInfoVo view, TableInfoVo table,
			Collection<DimensionInfoVo> dimensions, Collection<DimensionUsageInfoVo> dimensionsUsage,
			Collection<MeasureInfoVo> measures, Collection<CalculatedMemberInfoVo> calculatedMembers, Integer envId) {
		this.name = name;
		this.cache = cache;
		this.enabled = enabled;
		this.view = view;
		this.table = table;
		this.dimensions = dimensions;
		this.dimensionsUsage = dimensionsUsage;
		this.measures = measures;
		this.calculatedMembers = calculatedMembers;
		this.envId = envId;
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

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public Collection<CalculatedMemberInfoVo> getCalculatedMembers() {
		return calculatedMembers;
	}

	public void setCalculatedMembers(Collection<CalculatedMemberInfoVo> calculatedMembers) {
		this.calculatedMembers = calculatedMembers;
	}

	public Collection<DimensionUsageInfoVo> getDimensionsUsage() {
		return dimensionsUsage;
	}

	public void setDimensionsUsage(Collection<DimensionUsageInfoVo> dimensionsUsage) {
		this.dimensionsUsage = dimensionsUsage;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public Collection<MeasureInfoVo> getMeasures() {
		return measures;
	}

	public void setMeasures(Collection<MeasureInfoVo> measures) {
		this.measures = measures;
	}

	public TableInfoVo getTable() {
		return table;
	}

	public void setTable(TableInfoVo table) {
		this.table = table;
	}

	public ViewInfoVo getView() {
		return view;
	}

	public void setView(ViewInfoVo view) {
		this.view = view;
	}
	
	/**
	 * Two cubes are equal when their names are equal or both null, and no other field is compared.
	 * The nested test repeats the outer one, so any name mismatch returns false.
	 */
	@Override
	public boolean equals(Object o) {
        if (o instanceof CubeInfoVo) {

        	CubeInfoVo cubeInfoVo = (CubeInfoVo) o;
            // name
            if (this.getName() == null ? cubeInfoVo.getName() != null : !this.getName().equals(cubeInfoVo.getName())) {
                if (this.getName() == null || (this.getName() != null 
                		&& !this.getName().equals(cubeInfoVo.getName()))) {
                    return false;
                }
            }
            return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * Uses 0 for a null name so it stays consistent with equals, which treats two null names as
	 * equal.
	 */
	@Override
	public int hashCode() {
		return this.getName() == null ? 0 : this.getName().hashCode();
	}
	
	/**
	 * Children follow the opening tag in this order: view, table, dimension usages, dimensions,
	 * measures, calculated members. For example, name "Sales", envId 3, cache "true" and enabled
	 * null open with <Cube name="Sales" envId="3" cache="true">.
	 */
	public String toXml() {
		String result = "";
		
		result += "<Cube name=\"" + this.getName() + "\" " +
			"envId" + "=\"" + this.getEnvId().intValue() + "\"";
		if (this.getCache() != null) {
			result += " " + "cache" + "=\"" + this.getCache() + "\"";
		}
		if (this.getEnabled() != null) {
			result += " " + "enabled" + "=\"" + this.getEnabled() + "\"";
		}
		result += ">";
		
		if (this.getView() != null) {
			result += this.getView().toXml();
		}
		
		if (this.getTable() != null) {
			result += this.getTable().toXml();
		}
		
		if (this.getDimensionsUsage() != null) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				result += diu.toXml();
			}
		}
		
		if (this.getDimensions() != null) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				result += dim.toXml();
			}
		}
		
		if (this.getMeasures() != null) {
			for (MeasureInfoVo mea : this.getMeasures()) {
				result += mea.toXml();
			}
		}
		
		if (this.getCalculatedMembers() != null) {
			for (CalculatedMemberInfoVo cmm : this.getCalculatedMembers()) {
				result += cmm.toXml();
			}
		}
		result += "</" + "Cube" + ">";
		
		return result;
	}

	/**
	 * Has the same output shape as toXml(), but the implementation string is passed on to the
	 * table, dimension and measure children. View, usages and calculated members still render
	 * through their no-argument toXml.
	 */
	public String toXml(String DBImplementation) {
		String result = "";
		
		result += "<Cube name=\"" + this.getName() + "\" " +
			"envId" + "=\"" + this.getEnvId().intValue() + "\"";
		if (this.getCache() != null) {
			result += " " + "cache" + "=\"" + this.getCache() + "\"";
		}
		if (this.getEnabled() != null) {
			result += " " + "enabled" + "=\"" + this.getEnabled() + "\"";
		}
		result += ">";
		
		if (this.getView() != null) {
			result += this.getView().toXml();
		}
		
		if (this.getTable() != null) {
			result += this.getTable().toXml(DBImplementation);
		}
		
		if (this.getDimensionsUsage() != null) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				result += diu.toXml();
			}
		}
		
		if (this.getDimensions() != null) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				result += dim.toXml(DBImplementation);
			}
		}
		
		if (this.getMeasures() != null) {
			for (MeasureInfoVo mea : this.getMeasures()) {
				result += mea.toXml(DBImplementation);
			}
		}
		
		if (this.getCalculatedMembers() != null) {
			for (CalculatedMemberInfoVo cmm : this.getCalculatedMembers()) {
				result += cmm.toXml();
			}
		}
		result += "</" + "Cube" + ">";
		
		return result;
	}
	
	/**
	 * A table wins over a view: the one-element list holds the table name when a table is set, and
	 * otherwise the view alias. When neither is set it returns null, not an empty list.
	 */
	public Collection<String> getFactTable() {
		Collection<String> tables = null;
		if (this.getTable() != null) {
			tables = new ArrayList<String>();
			tables.add(this.getTable().getName());
		} else if (this.getView() != null) {
			tables = new ArrayList<String>();
			tables.add(this.getView().getAlias());
		}
		return tables;
	}
	
	/**
	 * Looks first for a usage with the given name, follows its source to the cube's own dimension
	 * of that name and returns that dimension's first hierarchy's value. Failing that, it matches
	 * the name against the cube's dimensions directly. When nothing matches it builds a default,
	 * so "Time" gives "All Time". The name must be non-null, and a matching usage needs a non-null
	 * source and a non-null dimensions collection.
	 */
	public String getAllMemberName(String dimensionUsageName) {
		if (this.getDimensionsUsage() != null && this.getDimensionsUsage().size() > 0) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				if (dimensionUsageName.equals(diu.getName())) {
					String diuSource = diu.getSource();
					for (DimensionInfoVo dim : this.getDimensions()) {
						if (diuSource.equals(dim.getName())) {
							for (HierarchyInfoVo hrc : dim.getHierarchies()) {
								// Returns inside the first iteration, so later hierarchies of the
								// same dimension are never consulted. A matched dimension with no
								// hierarchies lets the search go on.
								return hrc.getAllMemberName();
							}
						}
					}
				}
			}
		}
		if (this.getDimensions() != null && this.getDimensions().size() > 0) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				if (dimensionUsageName.equals(dim.getName())) {
					for (HierarchyInfoVo hrc : dim.getHierarchies()) {
						return hrc.getAllMemberName();
					}
				}
			}
		}
		return "All " + dimensionUsageName;
	}
	
	/**
	 * Uses the same two matching passes as getAllMemberName but sets the value on every hierarchy
	 * of each matched dimension. Both passes always run, so a name found both as a usage and as a
	 * dimension updates both. No name match means no change.
	 */
	public void setAllMemberName(String dimensionUsageName, String allMemberName) {
		if (this.getDimensionsUsage() != null && this.getDimensionsUsage().size() > 0) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				if (dimensionUsageName.equals(diu.getName())) {
					String diuSource = diu.getSource();
					for (DimensionInfoVo dim : this.getDimensions()) {
						if (diuSource.equals(dim.getName())) {
							for (HierarchyInfoVo hrc : dim.getHierarchies()) {
								hrc.setAllMemberName(allMemberName);
							}
						}
					}
				}
			}
		}
		if (this.getDimensions() != null && this.getDimensions().size() > 0) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				if (dimensionUsageName.equals(dim.getName())) {
					for (HierarchyInfoVo hrc : dim.getHierarchies()) {
						hrc.setAllMemberName(allMemberName);
					}
				}
			}
		}
	}
	
	/**
	 * Builds a list of table names with no repeats or empty strings, kept in order of first
	 * appearance. For usages, each source is looked up in the supplied list, which must be
	 * non-null when usages exist. Each matched hierarchy gives its primary key table or, failing
	 * that, its table name, and views are ignored.
	 */
	public Collection<String> getDimensionTables(Collection<DimensionInfoVo> dimensionList) {
		Collection<String> tables = new ArrayList<String>();
		
		if (this.getDimensionsUsage() != null && this.getDimensionsUsage().size() > 0) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				// Recupero il nome della tabella relativa alla dimensione
				// in base a quello che ho nell'oggetto Dimension
				String diuSource = diu.getSource();
				for (DimensionInfoVo dim : dimensionList) {
					if (diuSource.equals(dim.getName())) {
						for (HierarchyInfoVo hrc : dim.getHierarchies()) {
							String table = null;
							if (hrc.getPrimaryKeyTable() != null && !"".equals(hrc.getPrimaryKeyTable())) {
								table = hrc.getPrimaryKeyTable();
							} else if (hrc.getTable() != null) {
								table = hrc.getTable().getName();
							}
							if (table != null && !"".equals(table)) {
								if (isAbsent(tables, table)) {
									tables.add(table);
								}
							}
						}
					}
				}
			}
		}
		if (this.getDimensions() != null && this.getDimensions().size() > 0) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				// Unlike the usage pass, the primary key table, table name and view alias are each
				// checked on their own, so one hierarchy can contribute up to three names.
				for (HierarchyInfoVo hrc : dim.getHierarchies()) {
					String table = null;
					if (hrc.getPrimaryKeyTable() != null && !"".equals(hrc.getPrimaryKeyTable())) {
						table = hrc.getPrimaryKeyTable();
						if (table != null && !"".equals(table)) {
							if (isAbsent(tables, table)) {
								tables.add(table);
							}
						}
					}
					if (hrc.getTable() != null) {
						table = hrc.getTable().getName();
						if (table != null && !"".equals(table)) {
							if (isAbsent(tables, table)) {
								tables.add(table);
							}
						}
					}
					if (hrc.getView() != null) {
						table = hrc.getView().getAlias();
						if (table != null && !"".equals(table)) {
							if (isAbsent(tables, table)) {
								tables.add(table);
							}
						}
					}
				}
			}
		}
		return tables;
	}
	
	/**
	 * Gathers "table.column" strings for dimension columns. Each hierarchy's primary key and each
	 * level's column and ordinal column are qualified by its primary key table or, failing that,
	 * its table name. Usage dimensions come from dimensionList, and their hierarchies with neither
	 * table are skipped. The cube's own dimensions also handle views and hierarchies with no
	 * source.
	 */
	public Collection<String> getDimensionsColumns(
			Collection<String> factTables, 
			Collection<DimensionInfoVo> dimensionList,
			Integer serverNodeId, UserData userData) {
		Collection<String> columns = new ArrayList<String>();
		
		String factTable = null;
		if (factTables != null && factTables.size() > 0) {
			// Only the first element is used. With a null or empty collection, factTable stays
			// null and no foreign key columns are added.
			factTable = factTables.iterator().next();
		}
		
		if (this.getDimensionsUsage() != null && this.getDimensionsUsage().size() > 0) {
			for (DimensionUsageInfoVo diu : this.getDimensionsUsage()) {
				// Recupero il nome della tabella relativa alla dimensione
				// in base a quello che ho nell'oggetto Dimension
				
				String diuSource = diu.getSource();
				
				for (DimensionInfoVo dim : dimensionList) {
					if (diuSource.equals(dim.getName())) {
						if (dim.getForeignKey() != null && !"".equals(dim.getForeignKey())) {
							if (factTable != null && !"".equals(factTable)) {
								// Foreign keys skip the repeat check the other columns get, so
								// several usages pointing at one dimension each add the same key.
								columns.add(factTable + "." + dim.getForeignKey());
							}
						}
						
						for (HierarchyInfoVo hrc : dim.getHierarchies()) {
							String table = null;
							if (hrc.getPrimaryKeyTable() != null && !"".equals(hrc.getPrimaryKeyTable())) {
								table = hrc.getPrimaryKeyTable();
							} else if (hrc.getTable() != null) {
								table = hrc.getTable().getName();
							}
							if (table != null && !"".equals(table)) {
								// getPrimaryKey()
								if (hrc.getPrimaryKey() != null && !"".equals(hrc.getPrimaryKey())) {
									if (isAbsent(columns, table + "." + hrc.getPrimaryKey())) {
										columns.add(table + "." + hrc.getPrimaryKey());
									}
								}
								
								for (LevelsInfoVo lev : hrc.getLevels()) {
									if (lev.getColumn() != null) {
										if (isAbsent(columns, table + "." + lev.getColumn())) {
											columns.add(table + "." + lev.getColumn());
										}
									}
									if (lev.getOrdinalColumn() != null) {
										if (isAbsent(columns, table + "." + lev.getOrdinalColumn())) {
											columns.add(table + "." + lev.getOrdinalColumn());
										}
									}									
								}
							}
						}
					}
				}
			}
		}
		if (this.getDimensions() != null && this.getDimensions().size() > 0) {
			for (DimensionInfoVo dim : this.getDimensions()) {
				if (dim.getForeignKey() != null && !"".equals(dim.getForeignKey())) {
					if (factTable != null && !"".equals(factTable)) {
						columns.add(factTable + "." + dim.getForeignKey());
					}
				}
				
				for (HierarchyInfoVo hrc : dim.getHierarchies()) {
					String table = null;
					String view = null;
					// Candidates are tried in the order primary key table, table name, view alias;
					// only one applies per hierarchy, and it selects the branch below.
					if (hrc.getPrimaryKeyTable() != null && !"".equals(hrc.getPrimaryKeyTable())) {
						table = hrc.getPrimaryKeyTable();
					} else if (hrc.getTable() != null) {
						table = hrc.getTable().getName();
					} else if (hrc.getView() != null) {
						view = hrc.getView().getAlias();
					}
					if (table != null && !"".equals(table)) {
						// getPrimaryKey()
						if (hrc.getPrimaryKey() != null && !"".equals(hrc.getPrimaryKey())) {
							if (isAbsent(columns, table + "." + hrc.getPrimaryKey())) {
								columns.add(table + "." + hrc.getPrimaryKey());
							}
						}
						
						for (LevelsInfoVo lev : hrc.getLevels()) {
							if (lev.getColumn() != null) {
								if (isAbsent(columns, table + "." + lev.getColumn())) {
									columns.add(table + "." + lev.getColumn());
								}
							}
							if (lev.getOrdinalColumn() != null) {
								if (isAbsent(columns, table + "." + lev.getOrdinalColumn())) {
									columns.add(table + "." + lev.getOrdinalColumn());
								}
							}									
						}
					} else if (view != null && !"".equals(view)) {
						// If the core lookup throws DogmaException, this hierarchy adds none of
						// its view or level columns, since the level loop sits inside the same try
						// block.
						try {
							// The core returns the view SQL's columns as one comma-separated
							// string, and each piece is qualified by the view alias. For example,
							// "id,label" with alias v gives v.id and v.label; pieces are not
							// trimmed.
							String viewColStringList = CoreFacade.getInstance().getCubeSQLCols(serverNodeId, this.envId, hrc.getView().getSql().getValue());
							if (viewColStringList != null && !"".equals(viewColStringList)) {
								String[] viewColStringArray = viewColStringList.split(",");
								for (int i = 0; i < viewColStringArray.length; i++) {
									if (isAbsent(columns, view + "." + viewColStringArray[i])) {
										columns.add(view + "." + viewColStringArray[i]);
									}
								}
							}
							
							for (LevelsInfoVo lev : hrc.getLevels()) {
								if (lev.getColumn() != null) {
									if (isAbsent(columns, view + "." + lev.getColumn())) {
										columns.add(view + "." + lev.getColumn());
									}
								}
								if (lev.getOrdinalColumn() != null) {
									if (isAbsent(columns, view + "." + lev.getOrdinalColumn())) {
										columns.add(view + "." + lev.getOrdinalColumn());
									}
								}
							}
						} catch (DogmaException e) {
							// columns of a view that cannot be resolved are skipped
						}
					} else {
						// A hierarchy with no table and no view takes its level columns from the
						// fact table, so they are qualified with the first fact table name.
						for (LevelsInfoVo lev : hrc.getLevels()) {
							if (lev.getColumn() != null) {
								if (isAbsent(columns, factTable + "." + lev.getColumn())) {
									columns.add(factTable + "." + lev.getColumn());
								}
							}
							if (lev.getOrdinalColumn() != null) {
								if (isAbsent(columns, factTable + "." + lev.getOrdinalColumn())) {
									columns.add(factTable + "." + lev.getOrdinalColumn());
								}
							}									
						}
					}
				}
			}
		}
		return columns;
	}
	
	/**
	 * Linear equals scan, so filtering repeats while building a list of n entries costs on the
	 * order of n squared comparisons.
	 */
	private boolean isAbsent(Collection<String> colmns, String str) {
		for (String col : colmns) {
			if ((str).equals(col)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Qualifies each measure's column with the fact table and skips repeats, so table "sales_fact"
	 * and column "amount" give "sales_fact.amount". A cube with measures needs a table or view,
	 * since getFactTable returns null otherwise.
	 */
	public Collection<String> getMeasuresColumns() {
		Collection<String> col = new ArrayList<String>();
		if (this.getMeasures() != null && this.getMeasures().size() > 0) {
			for (MeasureInfoVo mea : this.getMeasures()) {
				String table = this.getFactTable().iterator().next();
				if (isAbsent(col, table + "." + mea.getColumn())) {
					col.add(table + "." + mea.getColumn());
				}
			}
		}
		return col;
	}
	
	/**
	 * Pairs each measure's name with its column, as in "Revenue.amount", and keeps duplicates.
	 */
	public Collection<String> getMeasuresCols() {
		Collection<String> col = new ArrayList<String>();
		if (this.getMeasures() != null && this.getMeasures().size() > 0) {
			for (MeasureInfoVo mea : this.getMeasures()) {
				col.add(mea.getName() + "." + mea.getColumn());
			}
		}
		return col;
	}
	
	/**
	 * Returns true as soon as one usage's source equals the dimension's name; the cube's own
	 * dimensions are not checked. Every usage scanned needs a non-null source.
	 */
	public boolean useDimension(DimensionInfoVo dimension) {
		Collection<DimensionUsageInfoVo> diuList = this.getDimensionsUsage();
		if (diuList != null && diuList.size() > 0) {
			for (DimensionUsageInfoVo diu : diuList) {
				if (diu.getSource().equals(dimension.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Lists usage keys first, then own-dimension keys, each built as owner name, a dot and the
	 * foreign key. Only a null key is skipped, so an empty one still yields an entry such as
	 * "Store.".
	 */
	public Collection<String> getForeignKeys() {
		Collection<String> keys = new ArrayList<String>();
		Collection<DimensionUsageInfoVo> diuList = this.getDimensionsUsage();
		if (diuList != null && diuList.size() > 0) {
			for (DimensionUsageInfoVo diu : diuList) {
				if (diu.getForeignKey() != null) {
					keys.add(diu.getName() + "." + diu.getForeignKey()); 
				}
			}
		}
		Collection<DimensionInfoVo> dimList = this.getDimensions();
		if (dimList != null && dimList.size() > 0) {
			for (DimensionInfoVo dim : dimList) {
				if (dim.getForeignKey() != null) {
					keys.add(dim.getName() + "." + dim.getForeignKey()); 
				}
			}
		}
		return keys;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
}
