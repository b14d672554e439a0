/*
 * Routes element requests to one extractor per element type code and runs one stored query to load
 * an element's related elements, properties and instances. The eager static instance registers
 * seven extractors in a map keyed by type code; extract and find dispatch through that map, and
 * filterElementInstances calls the entity or process instance retrievers directly. Each of the
 * four query methods fetches the query with the same id through QueryFacade, maps its filters by
 * lower-cased column name, requires env_id and ele_id_from, sets their values, overlays business
 * security filter values, executes, and then reads each row by the positions of named show
 * columns. The filter objects reached through the map are the same objects passed to execution, so
 * values set through the map are what the query runs with.
 */
package com.tortezo.query.extractors;

import com.tortezo.query.QueryFacade;
import com.tortezo.query.extractors.implementations.EntityExtractor;
import com.tortezo.query.extractors.implementations.EntityInstanceExtractor;
import com.tortezo.query.extractors.implementations.PoolExtractor;
import com.tortezo.query.extractors.implementations.ProcessExtractor;
import com.tortezo.query.extractors.implementations.ProcessInstanceExtractor;
import com.tortezo.query.extractors.implementations.TaskExtractor;
import com.tortezo.query.extractors.implementations.UserExtractor;
import com.tortezo.query.extractors.retrievers.EntityInstanceRetriever;
import com.tortezo.query.extractors.retrievers.ProcessInstanceRetriever;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Main class to create relations (or map objects)
 */
public class MainExtractor {
    /**
     * Type codes are the keys of extractorsByType; filterElementInstances appends "I" to an
     * element type, so "E" becomes "EI" and "P" becomes "PI".
     */
    public final static String TYPE_ENTITY = "E";
    public final static String TYPE_ENTITY_INSTANCE = "EI";
    public final static String TYPE_PROCESS = "P";
    public final static String TYPE_PROCESS_INSTANCE = "PI";
    public final static String TYPE_TASK = "T";
    public final static String TYPE_POOL = "O";
    public final static String TYPE_USER = "U";    

    /**
     * Column names are compared with lower-cased query column and filter names, so these values
     * must stay lower case or every lookup misses.
     */
    public final static String COLUMN_DEP_DIRECTION = "dep_direction";    
    public final static String COLUMN_DEP_LABEL = "dep_label";    
    public final static String COLUMN_ELE_FATHER_ID = "ele_father_id";
    public final static String COLUMN_ELE_ID = "ele_id";
    public final static String COLUMN_ELE_ID_FROM = "ele_id_from";
    public final static String COLUMN_ELE_ID_TO = "ele_id_to";
    public final static String COLUMN_ELE_IMAGE = "ele_image";
    public final static String COLUMN_ELE_NAME = "ele_name";
    public final static String COLUMN_ELE_TYPE = "ele_type";
    public final static String COLUMN_ELE_TYPE_TO = "ele_type_to";
    public final static String COLUMN_ENV_ID = "env_id";
    public final static String COLUMN_INST_ID = "inst_id";
    public final static String COLUMN_INST_IDENT = "inst_ident";
    public final static String COLUMN_INST_NAME = "inst_name";
    public final static String COLUMN_PRP_NAME = "prp_name";
    public final static String COLUMN_PRP_VALUE = "prp_value";

    /**
     * Created when the class is initialised, so the extractors are registered before getInstance
     * can return.
     */
    private static MainExtractor instance = new MainExtractor();
    /**
     * Type code to extractor; find iterates its keys in HashMap order, so the order in which types
     * are searched is not fixed.
     */
    private HashMap<String, IExtractor> extractorsByType = null;

    /**
     * Private constructor to assure singleton pattern
     */
    private MainExtractor() {
        registerExtractors();
    }

    /**
     * Get the singleton instance of the Main extractor
     * @return MainExtractor
     */
    public static MainExtractor getInstance() {
        return instance;
    }
       
    private void registerExtractors() {
        // Replaces the whole map, so calling this again discards the earlier extractor objects and
        // builds seven new ones.
        this.extractorsByType = new HashMap<String, IExtractor>();
        this.extractorsByType.put(TYPE_ENTITY, new EntityExtractor());
        this.extractorsByType.put(TYPE_ENTITY_INSTANCE, new EntityInstanceExtractor());
        this.extractorsByType.put(TYPE_PROCESS, new ProcessExtractor());
        this.extractorsByType.put(TYPE_PROCESS_INSTANCE, new ProcessInstanceExtractor());
        this.extractorsByType.put(TYPE_TASK, new TaskExtractor());
        this.extractorsByType.put(TYPE_POOL, new PoolExtractor());
        this.extractorsByType.put(TYPE_USER, new UserExtractor());
    }

    /*
     * Maps each lower-cased show column name to its position in the query rows
     */
    private HashMap<String, Integer> buildShowColumnIndex(QueryVo query) {
        Collection<QryColumnVo> columns = query.getShowColumns();
        // Capacity is 0 when the query has no show columns, and the method then returns an empty
        // map.
        HashMap<String, Integer> result = new HashMap<String, Integer>(columns == null ? 0 : columns.size());
        if (columns != null && columns.size() > 0) {
            int index = 0;
            for (QryColumnVo qryColumnVo : columns) {
                // Positions count from 0 in the collection's iteration order; columns "ELE_ID",
                // "Ele_Type" give {"ele_id"=0, "ele_type"=1}, and a repeated name keeps its last
                // position.
                result.put(qryColumnVo.getQryColName().toLowerCase(), index++);
            }
        }
        return result;
    }

    /**
     * Builds a filter map using column name and filter
     * @param filters Collection of filters
     * @return HashMap<String, QryColumnFilterVo>
     */
    private HashMap<String, QryColumnFilterVo> buildFilterMap(Collection<QryColumnFilterVo> filters) {
        // An empty map is returned for null or empty input, so the callers' containsKey checks
        // then fail with msgQryNotValid.
        HashMap<String, QryColumnFilterVo> result = new HashMap<String, QryColumnFilterVo>();
        if (filters != null && filters.size() > 0) {
            for (QryColumnFilterVo filter : filters) {
                // If two filters share a lower-cased name, the later one wins the key, and only
                // that one receives values set through the map.
                result.put(filter.getQryColumnVo().getQryColName().toLowerCase(), filter);
            }
        }
        return result;
    }

    /*
     * Apply business security filters 
     */
    private void applyFilterValues(MonBusinessSecurityFilter monBusFilter, HashMap<String, QryColumnFilterVo> filters) {
        // With no filters there is nothing to match, so the security filter is not even read.
        if (filters == null || filters.size() == 0) return;
        Collection<MonBusFilterVo> monBusFilters = monBusFilter.getAllFilters();
        if (monBusFilters != null && monBusFilters.size() > 0) {    
            for (MonBusFilterVo monBusFilterVo : monBusFilters) {
                // Security filters are matched to query filters by lower-cased name; names with no
                // query filter are ignored.
                QryColumnFilterVo filter = filters.get(monBusFilterVo.getMonBusFilName().toLowerCase());
                if (filter == null) continue;
                // The value is replaced only when the column data type equals the security filter
                // type. Callers run this after setting env_id and ele_id_from, so a matching
                // security filter with one of those names replaces the caller's value.
                if (filter.getQryColumnVo().getQryColDataType().equals(monBusFilterVo.getMonBusFilType())) {
                    filter.setValue(monBusFilterVo.getExecutionFilterValue());
                }
            }
        }                
    }

    /**
     * Get extractor for a given type
     * @param type
     * @return IExtractor
     * @throws DogmaException
     */
    public IExtractor findExtractor(String type) throws DogmaException {
        // The constructor always fills the map; this rebuild only runs if it is ever null.
        if (this.extractorsByType == null) {
            registerExtractors();
        }
        IExtractor result = extractorsByType.get(type);
        if (result == null) {
            // An unknown or null type fails here rather than returning null, so callers never get
            // a null extractor.
            throw new DogmaException("Can't find extractor for type: " +  type);
        }
        return result;
    }
   
    /**
     * Builds an element vo representing the given element using the extractor of its type.
     * @param dbConn
     * @param companyId
     * @param elementType
     * @param elementId
     * @param monBusFilter
     * @return ElementVo
     * @throws DogmaException
     */
    public ElementVo extract(DBConnection dbConn, Integer companyId, String elementType, String elementId, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        // Throws DogmaException for an unregistered type before any database work.
        IExtractor extractor = findExtractor(elementType);
        return extractor.retrieve(dbConn, companyId, elementId, monBusFilter);
    }

    /**
     * Filters instances for the given element, replacing its instances with
     * the ones that match the provided filter.
     * 
     * If element type plus "I" is <code>TYPE_ENTITY_INSTANCE</code> the filter is
     * applied to all it's entity instances.
     * If element type plus "I" is <code>TYPE_PROCESS_INSTANCE</code> the filter is
     * applied to all it's process instances.
     * 
     * @param dbConn
     * @param companyId
     * @param filter
     * @param monBusFilter
     * @param nameFilter
     * @param searchIn column to search in, or "all" for all attributes
     * @param searchTextOption
     * @return
     * @throws DogmaException
     */
    public ElementVo filterElementInstances(DBConnection dbConn, Integer companyId, ElementVo filter, MonBusinessSecurityFilter monBusFilter, String nameFilter, String searchIn, String searchTextOption) throws DogmaException {
    	/* Entity instances */
    	if (TYPE_ENTITY_INSTANCE.equals(filter.getType() + "I")) {
    		// Stays null if the retriever returns null, which keeps the element's existing
    		// instances.
    		Collection<ElementVo> instances = null;
    		// "all" searches every attribute; any other value is passed on as the name of the
    		// column to search.
    		if("all".equals(searchIn)) {
    			// The element id is a String parsed to int, so a non-numeric id throws
    			// NumberFormatException.
    			instances = EntityInstanceRetriever.getInstance().searchInAllAtt(dbConn, companyId, Integer.parseInt(filter.getId()), nameFilter, monBusFilter, searchTextOption );
    		} else {
    			instances = EntityInstanceRetriever.getInstance().searchInColumn(dbConn, companyId, Integer.parseInt(filter.getId()), nameFilter, monBusFilter,searchIn, searchTextOption );
    		}
    		// Instances are cleared only when results came back, unlike the process branch which
    		// always clears.
    		if(instances != null) {
    			filter.clearInstances();
    			for (ElementVo entity : instances) {
					ElementVo.Instance instance = null;
					if (TYPE_ENTITY_INSTANCE.equals(filter.getType() + "I")) {
	                    // Each entity name is split at the first " - ": "INV-7 - Main store" gives
	                    // ident "INV-7" and name "Main store"; with no separator the name becomes
	                    // "".
	                    String[] tokens = entity.getName().split(" - ", 2);
	                    instance = new ElementVo.Instance(entity.getId(), tokens[0], tokens.length > 1 ? tokens[1] : "");
	                }
	                filter.addInstance(instance);
				}
    		}
    	}
    	/* Process instances */
    	if (TYPE_PROCESS_INSTANCE.equals(filter.getType() + "I")) {
    		// Cleared before the search, so the element ends with only the retriever's results.
    		filter.clearInstances();
    		if("all".equals(searchIn)) {
	    		filter.addInstances(ProcessInstanceRetriever.getInstance().searchInAllAtt(dbConn, companyId, Integer.parseInt(filter.getId()), nameFilter, monBusFilter, searchTextOption));	
    		}
    		else {
    			filter.addInstances(ProcessInstanceRetriever.getInstance().searchInColumn(dbConn, companyId, Integer.parseInt(filter.getId()), nameFilter, monBusFilter,searchIn, searchTextOption));
    		}
    	}
    	// Returns the same object it received, now holding the replaced instances.
    	return filter;
    }

    /**
     * Find elements for a given name and type if any
     * @param dbConn
     * @param companyId
     * @param nameFilter
     * @param eleType if null search all types except pools and instances
     * @param monBusFilter
     * @return Collection<ElementVo>
     * @throws DogmaException
     */
    public Collection<ElementVo> find(DBConnection dbConn, Integer companyId, String nameFilter, String eleType, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        Collection<ElementVo> result = new ArrayList<ElementVo>();
        // With no type, every registered type except pools and the two instance types is searched.
        if(eleType == null)  {
            for (Iterator<String> it = this.extractorsByType.keySet().iterator(); it.hasNext();) {
                String typeItem = it.next();
                if(typeItem.equals(TYPE_POOL) || typeItem.equals(TYPE_ENTITY_INSTANCE) || typeItem.equals(TYPE_PROCESS_INSTANCE)){
                    continue;
                }
                IExtractor extractor = this.extractorsByType.get(typeItem);
                // Each extractor does its own search; a null result contributes nothing.
                Collection<ElementVo> partial = extractor.search(dbConn, companyId, nameFilter, monBusFilter);
                if (partial != null) {
                    result.addAll(partial);
                }
                // The limit is checked only after a whole batch is added, so the result can exceed
                // ROWS_PER_PAGE by up to one extractor's results; remaining types are not
                // searched.
                if (result.size() > Parameters.ROWS_PER_PAGE) {
                    break;
                }
            }
        }
        else if(this.extractorsByType.containsKey(eleType)){
            // An unregistered non-null type gives an empty result instead of the exception
            // findExtractor would throw.
            IExtractor extractor = this.extractorsByType.get(eleType);
            Collection<ElementVo> partial = extractor.search(dbConn, companyId, nameFilter, monBusFilter);
            if (partial != null) {
                result.addAll(partial);
            }
        }

        return result;
    }

    /**
     * Get the elements related to an element, with their properties
     * @param dbConn
     * @param companyId
     * @param envId
     * @param eleIdFrom
     * @param monBusFilter
     * @return Collection<ElementVo>
     * @throws DogmaException
     */
    public Collection<ElementVo> executeQueryElementRelated(DBConnection dbConn, Integer companyId, Integer envId, Integer eleIdFrom, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        // monBusFilter is dereferenced here, so a null filter fails with NullPointerException
        // before anything else.
        QueryVo query = QueryFacade.getInstance().getQueryFor(dbConn, 15, null, null, envId, companyId, monBusFilter.getUserData());
        if (query == null) {
            // The exception messages are message keys, not display text.
            throw new DogmaException("msgQryNotFound");
        }
        Collection<QryColumnFilterVo> filters = query.getFilters();
        HashMap<String, QryColumnFilterVo> filterMap = buildFilterMap(filters);
        // Both filters must exist on the stored query because their values are set below without
        // null checks.
        if (!filterMap.containsKey(COLUMN_ENV_ID)) {
            throw new DogmaException("msgQryNotValid");            
        }
        if (!filterMap.containsKey(COLUMN_ELE_ID_FROM)) {
            throw new DogmaException("msgQryNotValid");            
        }
        //Set filter values
        filterMap.get(COLUMN_ENV_ID).setValue(envId);
        // Caller values are set first; applyFilterValues may then overwrite them if a security
        // filter matches by name and type.
        filterMap.get(COLUMN_ELE_ID_FROM).setValue(eleIdFrom);
        applyFilterValues(monBusFilter, filterMap);
        //Execute query
        QueryFacade.getInstance().getQueryExecutionData(dbConn, null, null, filters, query, envId, null, monBusFilter.getUserData());
        // The rows are read from the query object after execution, not from a return value.
        Collection<QryRowShowVo> rows = query.getData();
        //Add rows (relations)
        HashMap<String, Integer> cols = buildShowColumnIndex(query);
        // All seven columns are required, even the ones a particular caller might not use, before
        // any row is read.
        if (!cols.containsKey(COLUMN_ELE_ID)) {
            throw new DogmaException("msgQryNotValid");                        
        }
        if (!cols.containsKey(COLUMN_ELE_TYPE)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_ELE_NAME)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_ELE_IMAGE)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_DEP_LABEL)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_DEP_DIRECTION)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey( COLUMN_ELE_FATHER_ID)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        // Positions are looked up once and then used for every row.
        int idIdx = cols.get(COLUMN_ELE_ID);
        int typeIdx = cols.get(COLUMN_ELE_TYPE);
        int nameIdx = cols.get(COLUMN_ELE_NAME);
        int imgIdx = cols.get(COLUMN_ELE_IMAGE);
        int depLabelIdx = cols.get(COLUMN_DEP_LABEL);
        int depDir = cols.get(COLUMN_DEP_DIRECTION);
        int fatherIdIdx = cols.get(COLUMN_ELE_FATHER_ID);
        Collection<ElementVo> items = new ArrayList<ElementVo>(rows == null ? 0 : rows.size());
        if (rows != null) {
            for (QryRowShowVo row : rows) {
                Integer id = row.getValueInt(idIdx, true);
                String type = row.getValueStr(typeIdx, true);
                String name = row.getValueStr(nameIdx, true);
                String image = row.getValueStr(imgIdx, true);
                String depLabel = row.getValueStr(depLabelIdx, true);
                String dir = row.getValueStr(depDir, true);
                // The type from the row is later used both for the security check and to pick the
                // extractor that adds properties.
                ElementVo rel = new ElementVo(type, id, name, image);
                rel.setDepLabel(depLabel);
                rel.setViewDirection(dir);
                Integer fatherId = row.getValueInt(fatherIdIdx, true);
                // A row with no father id is checked against itself: ele_id 42 with a null
                // ele_father_id is tested as canShow(type, "42").
                if (fatherId == null) {
                    fatherId = id;
                }
                // Rows the security filter hides are dropped here, so they never reach property
                // loading.
                if (!monBusFilter.canShow(rel.getType(), fatherId.toString())) { //relation.father
                    continue;
                }
                items.add(rel);
            }
        }
        //Add properties
        for (ElementVo item : items) {
            // Properties are loaded per item by the extractor for its type; an unknown type throws
            // after earlier items were already enriched, and envId, not companyId, is passed.
            getInstance().findExtractor(item.getType()).addProperties(dbConn, envId, item, monBusFilter);
        }
        return items;
    }

    /**
     * Adds properties to each dependency instance.
     * @param dbConn
     * @param companyId
     * @param envId
     * @param eleIdFrom
     * @param dependencies each dependency gets the properties found for it
     * @param monBusFilter
     * @throws DogmaException
     */
    public void executeQueryDependenciesProperties(DBConnection dbConn, Integer companyId, Integer envId, Integer eleIdFrom, Collection<ElementVo> dependencies, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        // One query object is fetched and then executed once per dependency.
        QueryVo query = QueryFacade.getInstance().getQueryFor(dbConn, 15, null, null, envId, companyId, monBusFilter.getUserData());
        if (query == null) {
            throw new DogmaException("msgQryNotFound");
        }
        Collection<QryColumnFilterVo> filters = query.getFilters();
        HashMap<String, QryColumnFilterVo> filterMap = buildFilterMap(filters);
        if (!filterMap.containsKey(COLUMN_ENV_ID)) {
            throw new DogmaException("msgQryNotValid");            
        }
        if (!filterMap.containsKey(COLUMN_ELE_ID_FROM)) {
            throw new DogmaException("msgQryNotValid");            
        }
        // Besides env_id and ele_id_from, this query needs the target type and id filters, which
        // change for each dependency.
        if (!filterMap.containsKey(COLUMN_ELE_TYPE_TO)) {
            throw new DogmaException("msgQryNotValid");            
        }
        if (!filterMap.containsKey(COLUMN_ELE_ID_TO)) {
            throw new DogmaException("msgQryNotValid");            
        }
        //Set filter values
        filterMap.get(COLUMN_ENV_ID).setValue(envId);
        filterMap.get(COLUMN_ELE_ID_FROM).setValue(eleIdFrom);
        applyFilterValues(monBusFilter, filterMap);
        // Column positions stay unset until the first dependency, so with no dependencies the
        // method runs no query, checks no columns, and returns without error.
        HashMap<String, Integer> cols = null;
        int nameIdx = -1;
        int valueIdx = -1;
        //Add properties
        for (ElementVo dependency : dependencies) {
            //Set filter values
            filterMap.get(COLUMN_ELE_TYPE_TO).setValue(dependency.getType());
            // The same filter objects are overwritten for each dependency, so each execution sees
            // only the current dependency's type and id.
            filterMap.get(COLUMN_ELE_ID_TO).setValue(dependency.getId());
            //Execute query
            QueryFacade.getInstance().getQueryExecutionData(dbConn, null, null, filters, query, envId, null, monBusFilter.getUserData());
            Collection<QryRowShowVo> rows = query.getData();
            //Add properties
            if (cols == null) {
                // The column index is built and checked only once, on the first dependency, and
                // reused for later ones.
                cols = buildShowColumnIndex(query);
                if (!cols.containsKey(COLUMN_PRP_NAME)) {
                    throw new DogmaException("msgQryNotValid");                        
                }        
                if (!cols.containsKey(COLUMN_PRP_VALUE)) {
                    throw new DogmaException("msgQryNotValid");                        
                }        
                nameIdx = cols.get(COLUMN_PRP_NAME);
                valueIdx = cols.get(COLUMN_PRP_VALUE);
            }
            // A fresh list for each dependency; it is added even when empty, so every dependency
            // gets an addDepProperties call.
            Collection<ElementVo.Property> properties = new ArrayList<ElementVo.Property>();
            if (rows != null) {
                for (QryRowShowVo row : rows) {
                    String name = row.getValueStr(nameIdx, true);
                    String value = row.getValueStr(valueIdx, true);
                    properties.add(new ElementVo.Property(name, value));
                }
            }
            //Add Properties to dependency
            dependency.addDepProperties(properties);
        }
    }

    /**
     * Get properties for an element (dependency)
     * @param dbConn
     * @param companyId
     * @param envId
     * @param eleIdFrom
     * @param monBusFilter
     * @return
     * @throws DogmaException
     */
    public Collection<ElementVo.Property> executeQueryElementProperties(DBConnection dbConn, Integer companyId, Integer envId, Integer eleIdFrom, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        // Same flow as executeQueryElementRelated, but only ele_id_from selects the rows and only
        // the property name and value columns are read.
        QueryVo query = QueryFacade.getInstance().getQueryFor(dbConn, 15, null, null, envId, companyId, monBusFilter.getUserData());
        if (query == null) {
            throw new DogmaException("msgQryNotFound");
        }
        Collection<QryColumnFilterVo> filters = query.getFilters();
        HashMap<String, QryColumnFilterVo> filterMap = buildFilterMap(filters);
        if (!filterMap.containsKey(COLUMN_ENV_ID)) {
            throw new DogmaException("msgQryNotValid");            
        }
        if (!filterMap.containsKey(COLUMN_ELE_ID_FROM)) {
            throw new DogmaException("msgQryNotValid");            
        }
        //Set filter values
        filterMap.get(COLUMN_ENV_ID).setValue(envId);
        filterMap.get(COLUMN_ELE_ID_FROM).setValue(eleIdFrom);
        applyFilterValues(monBusFilter, filterMap);
        //Execute query
        QueryFacade.getInstance().getQueryExecutionData(dbConn, null, null, filters, query, envId, null, monBusFilter.getUserData());
        Collection<QryRowShowVo> rows = query.getData();
        //Add properties
        HashMap<String, Integer> cols = buildShowColumnIndex(query);
        // Both columns must exist, even when the query returns no rows.
        if (!cols.containsKey(COLUMN_PRP_NAME)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_PRP_VALUE)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        int nameIdx = cols.get(COLUMN_PRP_NAME);
        int valueIdx = cols.get(COLUMN_PRP_VALUE);
        // The list is sized from the row count and is empty, not null, when there are no rows.
        Collection<ElementVo.Property> properties = new ArrayList<ElementVo.Property>(rows == null ? 0 : rows.size());
        if (rows != null) {
            for (QryRowShowVo row : rows) {
                String name = row.getValueStr(nameIdx, true);
                String value = row.getValueStr(valueIdx, true);
                properties.add(new ElementVo.Property(name, value));
            }
        }
        // Each row becomes one name and value pair in row order; duplicate names are kept.
        return properties;
    }

    /**
     * Query to gather instances for an element
     * @param dbConn
     * @param type
     * @param companyId
     * @param envId
     * @param eleIdFrom
     * @param monBusFilter
     * @return
     * @throws DogmaException
     */
    public Collection<ElementVo.Instance> executeQueryElementInstances(DBConnection dbConn, String type, Integer companyId, Integer envId, Integer eleIdFrom, MonBusinessSecurityFilter monBusFilter) throws DogmaException {
        // companyId is used only to look up the query; the filters set afterwards are env_id and
        // ele_id_from.
        QueryVo query = QueryFacade.getInstance().getQueryFor(dbConn, 15, null, null, envId, companyId, monBusFilter.getUserData());
        if (query == null) {
            throw new DogmaException("msgQryNotFound");
        }
        Collection<QryColumnFilterVo> filters = query.getFilters();
        HashMap<String, QryColumnFilterVo> filterMap = buildFilterMap(filters);
        if (!filterMap.containsKey(COLUMN_ENV_ID)) {
            throw new DogmaException("msgQryNotValid");            
        }
        if (!filterMap.containsKey(COLUMN_ELE_ID_FROM)) {
            throw new DogmaException("msgQryNotValid");            
        }
        //Set filter values
        filterMap.get(COLUMN_ENV_ID).setValue(envId);
        filterMap.get(COLUMN_ELE_ID_FROM).setValue(eleIdFrom);
        applyFilterValues(monBusFilter, filterMap);
        //Execute query
        QueryFacade.getInstance().getQueryExecutionData(dbConn, null, null, filters, query, envId, null, monBusFilter.getUserData());
        Collection<QryRowShowVo> rows = query.getData();
        //Load instances
        HashMap<String, Integer> cols = buildShowColumnIndex(query);
        // The three instance columns are required before rows are read, so a query without them
        // fails even with no data.
        if (!cols.containsKey(COLUMN_INST_ID)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_INST_IDENT)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        if (!cols.containsKey(COLUMN_INST_NAME)) {
            throw new DogmaException("msgQryNotValid");                        
        }        
        int idIdx = cols.get(COLUMN_INST_ID);
        int identIdx = cols.get(COLUMN_INST_IDENT);
        int nameIdx = cols.get(COLUMN_INST_NAME);
        Collection<ElementVo.Instance> items = new ArrayList<ElementVo.Instance>(rows == null ? 0 : rows.size());
        if (rows != null) {
            for (QryRowShowVo row : rows) {
                Integer id = row.getValueInt(idIdx, true);
                String ident = row.getValueStr(identIdx, true);
                String name = row.getValueStr(nameIdx, true);
                // Arguments go in the same id, ident, name order that filterElementInstances uses
                // when it splits entity names.
                items.add(new ElementVo.Instance(id, ident, name));
            }
        }
        return items;        
    }
}
