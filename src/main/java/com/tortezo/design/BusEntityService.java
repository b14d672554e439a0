package com.tortezo.design;

import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class BusEntityService {
	
	//************************************************
	//*****************    ATTRIBUTES   **************
	//************************************************	
		
	/**
	 * Singleton instance of BusEntityService
	 */
	private static BusEntityService instance = new BusEntityService();
	
	
	//************************************************ 
	//*********************    METHODS    ************
	//************************************************	
	
	/**
	 * Protected constructor
	 */
	protected BusEntityService() {}
	
	/**
	 * Static method to access to the unique instance of this class (implementing 
	 * the Singleton pattern)
	 */
	public static BusEntityService getInstance() {
		return instance;
	}

    /**
     * Splits a fixed total of 630 (640 minus 10) evenly across the visible "S" columns whose flag
     * 0 is false; flagged and "U" columns keep their own width.
     */
    private void distributeSqlColumnWidths(Collection<QryColumnVo> qryColumns) {
        int columnWidth = 640 - 10;
        // The count starts at 1, so the divisor is one more than the number of matching columns.
        // With 2 matching columns each gets 630 / 3 = 210, and the integer division drops any
        // remainder.
        int visibleColumnsCount = 1;
        for (QryColumnVo column : qryColumns) {
            if ("S".equals(column.getQryColType()) && !column.getFlagValue(0)) {
                visibleColumnsCount += 1;
            }
        }
        Integer columnNewWidth = new Integer(columnWidth / visibleColumnsCount);
        for (QryColumnVo column : qryColumns) {
            if ("S".equals(column.getQryColType()) && !column.getFlagValue(0)) {
                column.setQryColWidth(columnNewWidth);
            }
        }
    }

    /**
     * Returns the first "S" column whose name matches ignoring case, or null for a null or empty
     * collection. "U" columns with the same name are never returned, and columnName must not be
     * null.
     */
    private QryColumnVo findSqlColumn(Collection<QryColumnVo> qryColumns, String columnName) {
        if (qryColumns == null || qryColumns.size() <= 0) {
            return null;
        }
        for (QryColumnVo column : qryColumns) {
            if (columnName.equalsIgnoreCase(column.getQryColName()) && "S".equals(column.getQryColType())) {
                return column;
            }
        }
        return null;
    }

    /**
     * Adds (visible and user) columns for a defined attribute, or removes the
     * columns of an attribute that is no longer defined. Returns the new last position.
     */
    private int syncAttributeColumn(BusEntityVo entity,
                                    Collection<QryColumnVo> qryColumns,
                                    String columnName,
                                    AttributeVo attObj,
                                    String attType,
                                    int lastPos) {
        // Each defined attribute moves the position forward by one. Its columns take order lastPos
        // + 2, so with firstPos 0 the first attribute gets order 2, right after the instance name
        // column at order 1.
        int newLastPos = lastPos;
        QryColumnVo oldQryColumn = findSqlColumn(qryColumns, columnName);
        if (attObj != null) {
            // A new attribute gets a pair of columns, a visible "S" and a user "U", both at the
            // same order.
            if (oldQryColumn == null) {
                qryColumns.add(createQryColumn(entity.getEnvId(), columnName, attObj.getAttLabel(),
                    attType, true, newLastPos + 2));
                qryColumns.add(createQryColumn(entity.getEnvId(), columnName, attObj.getAttLabel(),
                    attType, false, newLastPos + 2));
                newLastPos += 1;
            } else {
                // Only the "S" column is found and reordered; an existing "U" column with the same
                // name keeps its old order.
                oldQryColumn.setQryColOrder(newLastPos + 2);
                newLastPos += 1;
            }
        } else {
            if (oldQryColumn != null) {
                // Repeats until no "S" column of that name is left, so duplicates are removed as
                // well. "U" columns are not matched by findSqlColumn and stay in the collection.
                do {
                    qryColumns.remove(oldQryColumn);
                    oldQryColumn = findSqlColumn(qryColumns, columnName);
                } while(oldQryColumn != null);
            }
        }
        return newLastPos;
    }

    /**
     * Returns currentPos only when the entity's combo index equals comboIndex; otherwise
     * defaultPos passes through unchanged. currentPos is taken after the slot was synced, so a
     * defined slot 0 yields 1.
     */
    private int resolveComboPosition(BusEntityVo entity, int comboIndex, int currentPos, int defaultPos) {
        int newColIdModText = defaultPos;
        if (entity.getBusEntAttCmb() != null && entity.getBusEntAttCmb().intValue() == comboIndex) {
            newColIdModText = currentPos;
        }
        return newColIdModText;
    }

	/**
	 * Synchronizes the attribute columns of the query with the attributes of the entity
	 */
	private void populateAttributeColumns(DBConnection con, BusEntityVo entity, QueryVo query) throws DAOException {
		// When the query already has columns, that same collection is edited in place, so the
		// columns built by the callers are synced rather than replaced.
		Collection<QryColumnVo> qryColumns;
        if (query.getColumns() == null) {
            qryColumns = new ArrayList<QryColumnVo>();
        } else {
            qryColumns = query.getColumns();
        }
        // Maps each listed attribute id to the attribute read from the database. A slot whose id
        // is not in the list maps to null and is treated as undefined, which removes its columns.
        HashMap<Integer, AttributeVo> attributesMap = new HashMap<Integer, AttributeVo>();
        int lastPos = 0;
        int firstPos = 0;
        int newColIdModText = 0;
        if (entity.getBusEntAttributes() != null) {
            for (AttributeVo attFromList : entity.getBusEntAttributes()) {
                if (attFromList != null) {
                    AttributeVo attFromDb = AttributeDAO.getInstance().getAttributeVo(con, entity.getEnvId(), attFromList.getAttId());
                    attributesMap.put(attFromList.getAttId(), attFromDb);
                }
            }
        }
        //Almacenados
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_1",        (AttributeVo) attributesMap.get(entity.getAttId1()),        "S",   firstPos);
        // The 24 slots must stay in this order: positions build on each other, and combo indices 0
        // to 23 follow the same order (10 strings, then 8 numbers, then 6 dates). If no index
        // matches, the text position stays 0.
        newColIdModText     = resolveComboPosition(entity, 0, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_2",        (AttributeVo) attributesMap.get(entity.getAttId2()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 1, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_3",        (AttributeVo) attributesMap.get(entity.getAttId3()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 2, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_4",        (AttributeVo) attributesMap.get(entity.getAttId4()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 3, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_5",        (AttributeVo) attributesMap.get(entity.getAttId5()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 4, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_6",        (AttributeVo) attributesMap.get(entity.getAttId6()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 5, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_7",        (AttributeVo) attributesMap.get(entity.getAttId7()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 6, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_8",        (AttributeVo) attributesMap.get(entity.getAttId8()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 7, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_9",        (AttributeVo) attributesMap.get(entity.getAttId9()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 8, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_10",       (AttributeVo) attributesMap.get(entity.getAttId10()),       "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 9, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_1",    (AttributeVo) attributesMap.get(entity.getAttIdNum1()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 10, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_2",    (AttributeVo) attributesMap.get(entity.getAttIdNum2()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 11, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_3",    (AttributeVo) attributesMap.get(entity.getAttIdNum3()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 12, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_4",    (AttributeVo) attributesMap.get(entity.getAttIdNum4()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 13, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_5",    (AttributeVo) attributesMap.get(entity.getAttIdNum5()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 14, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_6",    (AttributeVo) attributesMap.get(entity.getAttIdNum6()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 15, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_7",    (AttributeVo) attributesMap.get(entity.getAttIdNum7()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 16, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_8",    (AttributeVo) attributesMap.get(entity.getAttIdNum8()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 17, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_1",    (AttributeVo) attributesMap.get(entity.getAttIdDte1()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 18, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_2",    (AttributeVo) attributesMap.get(entity.getAttIdDte2()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 19, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_3",    (AttributeVo) attributesMap.get(entity.getAttIdDte3()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 20, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_4",    (AttributeVo) attributesMap.get(entity.getAttIdDte4()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 21, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_5",    (AttributeVo) attributesMap.get(entity.getAttIdDte5()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 22, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_6",    (AttributeVo) attributesMap.get(entity.getAttIdDte6()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 23, lastPos, newColIdModText);
        // Runs after every slot is synced, so newly added visible columns get their share of the
        // width instead of the default 100.
        distributeSqlColumnWidths(qryColumns);
		query.setColumns(qryColumns);
		// The value position is always 0 and the text position is the combo slot found above; -1
		// is stored for both parameter positions.
		query.setPosColIdModValue(0);
        query.setPosColIdModText(newColIdModText);
        query.setPosColIdModValueParam(-1);
        query.setPosColIdModTextParam(-1);
	}
	
	/**
	 * Returns true if the entity has relations with other entities
	 */
	private boolean hasEntityRelations(DBConnection con, BusEntityVo entity) throws DogmaException {
		try {
			// A null or empty result counts as no relations; DAO failures are rethrown as
			// DogmaException.
			Collection entityRelations = BusEntInstRelationDAO.getInstance().getEntityDefRelationsB(con, entity.getEnvId(), entity.getBusEntId());
			if (entityRelations == null || entityRelations.size() <= 0){
				return false;
			} else {
				return true;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

    private boolean reinitEntity(DBConnection con, DBConnection conPip, BusEntityVo entity, UserData dataUser)
        throws DogmaException, DAOException {
        boolean success = false;
        //Obtenemos los procesos asocidados con la entidad
        Collection<ProcessVo> processes;
        // An entity with flag 4 set cannot be reinitialized; the error carries the entity name as
        // its only parameter.
        if (entity.getFlagValue(4)) {
            ArrayList<String> params = new ArrayList<String>();
            params.add(entity.getBusEntName());
            throw new DogmaException("msgEntNegNotInit", params);
        } else if (!entity.getBusEntAdminType().equals("F")) {
            processes = ProcessDAO.getInstance().getProcessesForEntity(con, entity.getEnvId(), entity.getBusEntId(), null);
            for (ProcessVo process : processes) {
                ProcessService.getInstance().initProcess(con, conPip, process, dataUser);
            }
        }
        // The entity is read again from the database, and the instance deletion, log entry and
        // number release use the stored values rather than the object passed in.
        BusEntityVo reloadedEntity = BusEntityDAO.getInstance().getBusEntityVo(con, entity.getEnvId(), entity.getBusEntId());
        Collection instances = BusEntInstanceDAO.getInstance().getBusEntInstances(con, reloadedEntity.getEnvId(), reloadedEntity.getBusEntId());
        deleteBusEntInstances(con, reloadedEntity, instances, dataUser);
        BusEntityDAO.getInstance().insertLogAfterInit(con, reloadedEntity, dataUser.getUserId(), "Z");
        GenericDAO.getInstance().freeAllNumbers(reloadedEntity.getEnvId(), "E", reloadedEntity.getBusEntId());
        // Only reached when no step threw, so a normal return is always true.
        success = true;
        return success;
    }
	
	/**
	 * Rounds a value to tens
	 *
	 * @param 	anInt   value to be rounded
     * @return  anInt value Rounded
	 */
	private int roundToTen(int anInt)  {
		int lowerTen = (anInt / 10) * 10;
		int upperTen = lowerTen + 10;
		int inverse = upperTen - anInt;
		int upInverse = anInt - lowerTen;
		// Ties go down: 15 gives 10 (5 against 5), while 17 gives 20 (3 against 7).
		if (inverse < upInverse) {
			return upperTen;
		} else {
			return lowerTen;
		}
	}

	private QueryVo buildModelQuery(DBConnection con, BusEntityVo entity) throws DAOException {
		QueryVo query = new QueryVo();
		query.setQryType("A");
		query.setEnvId(entity.getEnvId());
		String qryName = "MDL_" + entity.getBusEntName();
		// The name, prefix included, is cut to 50 characters, so an entity name of 47 characters
		// keeps only its first 46.
		if (qryName.length() > 50) {
			qryName = qryName.substring(0,50);
		}
		query.setQryName(qryName);
		query.setQryTitle(entity.getBusEntTitle());
		query.setQryDesc(entity.getBusEntDesc());
		query.setImgPath(entity.getImgPath());
		query.setPrjId(entity.getPrjId());
		query.setFlagValue(0, true);
		query.setFlagValue(2, true);
		query.setFlagValue(5, true);
		query.setFlagValue(6, true);
		query.setQryViewName("VW_QRY_GENERIC_BUSINESS");
		Collection<QryColumnVo> qryColumns = new ArrayList<QryColumnVo>();
		QryColumnVo qryColumn;
        QryColumnVo qryColumnInitSystem = null;
		//columna de nombre de entidad
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM);
		qryColumn.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM.toLowerCase());
		qryColumn.setQryColType("S");
		qryColumn.setQryColDataType("N");
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColWidth(100);
		qryColumn.setQryColOrder(1);
		// Flag 0 is set only when the entity has a combo attribute; distributeSqlColumnWidths
		// skips such columns, so this one keeps width 100.
		qryColumn.setFlagValue(0, entity.getBusEntAttCmb() != null);
		qryColumns.add(qryColumn);
		
		//columnas en función del atributo combo

		if (entity.getBusEntAttCmb() != null 
				&& AttributeDAO.getInstance().getAttributeVo(con, entity.getEnvId(), entity.getAttIdTextCmb()) != null){
			//dejar primero la columna usuario, despues la columna almacenada, para que el script encuentre
			//primero la de usuario que es la que necesitamos, (ordenacion por readOnly descendente)
			AttributeVo attribModel = AttributeDAO.getInstance().getAttributeVo(con, entity.getEnvId(), entity.getAttIdTextCmb());
			qryColumn = new QryColumnVo();
			qryColumn.setEnvId(entity.getEnvId());		
			// An attribute type other than "N", "S" or "D" leaves the column name and data type
			// unset.
			if ("N".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_num_1");
				qryColumn.setQryColDataType("N");
			} else if ("S".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_1");
				qryColumn.setQryColDataType("S");
			} else if ("D".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_dte_1");
				qryColumn.setQryColDataType("D");				
			}			

			// When the combo attribute is a string, this "S" column is named att_value_1.
			// syncAttributeColumn finds it for slot 1 and reorders it, or removes it if slot 1 has
			// no attribute.
			qryColumn.setQryColHeadName(attribModel.getAttName());
			qryColumn.setQryColType("S");
			qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);			
			qryColumn.setQryColWidth(100);
			qryColumn.setQryColOrder(2);
			qryColumns.add(qryColumn);
			
			qryColumn = new QryColumnVo();
			qryColumn.setEnvId(entity.getEnvId());		
			
			if ("N".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_num_1");
				qryColumn.setQryColDataType("N");
			} else if ("S".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_1");
				qryColumn.setQryColDataType("S");
			} else if ("D".equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_dte_1");
				qryColumn.setQryColDataType("D");				
			}
			qryColumn.setQryColHeadName(attribModel.getAttName());
			qryColumn.setQryColType("U");
			qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);			
			qryColumn.setQryColOrder(1);
			qryColumns.add(qryColumn);
			
			
		}
		//columna para el filtro entidad
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_ID);
		qryColumn.setQryColType("F");
		qryColumn.setQryColTypeFilter("E");
		qryColumn.setQryColValue(entity.getBusEntId().toString());
		qryColumn.setQryColDataType("N");
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		// Filter columns are numbered after the columns already added: orders 2 and 3 without a
		// combo attribute, 4 and 5 with one.
		qryColumn.setQryColOrder(qryColumns.size() + 1);
		qryColumns.add(qryColumn);

		//columna para el filtro regStatus
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_REG_STATUS);
		qryColumn.setQryColType("F");
		qryColumn.setQryColTypeFilter("E");
		// Only rows whose status equals 0 are selected.
		qryColumn.setQryColValue("0");
		qryColumn.setQryColDataType("N");
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColOrder(qryColumns.size() + 1);
		qryColumns.add(qryColumn);
		

		// populateAttributeColumns reads this same list and appends the attribute columns to it.
		query.setColumns(qryColumns);		

		populateAttributeColumns(con, entity, query);
        return query;
	}

	/**
	 * Builds and returns the new query
	 * 
	 * @param con      data base connection
	 * @param entity   business entity the query is built for
     * @return QueryVo builded query
	 */
	private QueryVo buildEntityQuery(DBConnection con, BusEntityVo entity) throws DAOException {
		QueryVo query = new QueryVo();
		query.setQryType("Y");
		query.setEnvId(entity.getEnvId());
		query.setQryName("ENT_" + entity.getBusEntName());
		query.setQryTitle(entity.getBusEntTitle());
		query.setQryDesc(entity.getBusEntDesc());
		query.setImgPath(entity.getImgPath());
		query.setFncId(entity.getFncId());
		query.setPrjId(entity.getPrjId());
		query.setFlagValue(0, true);
		query.setFlagValue(2, true);
		query.setFlagValue(5, true);
		query.setFlagValue(6, true);
		//botones para una query
		query.setButtonValue(0, true);
		query.setButtonValue(2, true);
		query.setButtonValue(3, true);
		query.setButtonValue(4, true);
		query.setButtonValue(5, true);
		query.setButtonValue(21, true);
		query.setQryViewName("VW_QRY_GENERIC_ENTITY");
		Collection<QryColumnVo> qryColumns = new ArrayList<QryColumnVo>();
		QryColumnVo qryColumn;
		// The counter gives the name column order 1 and the entity filter order 2.
		int order = 1;
		//columna de nombre de entidad
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM);
		qryColumn.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM.toLowerCase());				
		qryColumn.setQryColType("S");
		qryColumn.setQryColDataType("N");
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColWidth(100);
		qryColumn.setQryColOrder(order++);
		qryColumns.add(qryColumn);			
				
		//columna para el filtro de entidad
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_ID);
		qryColumn.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_ID.toLowerCase());				
		qryColumn.setQryColType("F");
		qryColumn.setQryColTypeFilter("E");
		qryColumn.setQryColValue(entity.getBusEntId().toString());
		qryColumn.setQryColDataType("N");
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColOrder(order++);
		qryColumns.add(qryColumn);
		
		query.setColumns(qryColumns);		

		// Attribute columns are appended after the name and filter columns set above.
		populateAttributeColumns(con, entity, query);
        return query;
	}
	
	/**
	 * Creates a new Query Column
	 * 
     * @param envId        environment id
     * @param columnName   name of the Column
     * @param colHeadName  header name of the Column
     * @param dataType     data type of the Column
     * @param visible      true for a visible column, false for a user column
     * @param order        position of the Column
	 * @return a Query Column based on an Attribute
	 */
	private QryColumnVo createQryColumn(Integer envId, String columnName,String colHeadName, String dataType, boolean visible, int order) {
		QryColumnVo qryColumn;
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(envId);		
		qryColumn.setQryColName(columnName);
		qryColumn.setQryColHeadName(colHeadName);
		
		// Only visible columns get a width; the 100 is later replaced by the share from
		// distributeSqlColumnWidths when flag 0 is false.
		if (visible == true){
			qryColumn.setQryColType("S");
			qryColumn.setQryColWidth(100);	
		} else {
			qryColumn.setQryColType("U");
		}
		qryColumn.setQryColDataType(dataType);	
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		
		qryColumn.setQryColOrder(order);
		// New attribute columns always start with an empty value.
		qryColumn.setQryColValue("");
		return qryColumn;
	}

	/**
	 * Synchronizes the Functionality that has referenced the BusEntity
	 * 
     * @param entity   synchronized BusEntityVo
     * @param query    synchronized QueryVo
     * @param data     user data
     * @param con      data base connection
	 * @throws com.st.db.dataAccess.DAOException
     * @return FunctionalityVo return the functionality synchronized
	 */
	private FunctionalityVo syncFunctionality(BusEntityVo entity, QueryVo query, UserData data, DBConnection con) throws DAOException {
		FunctionalityVo fncVo = null;
		// The functionality is looked up only when the entity references one, and it is discarded
		// when its environment differs from the entity's.
		if (entity.getFncId() != null) {
			fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(con, entity.getFncId());
			if (fncVo.getEnvId() == null
					|| !fncVo.getEnvId().equals(entity.getEnvId())) {
				fncVo = null;
			}
		}
		fncVo.setEntitySyncType(3);
        fncVo.setFncTitle(entity.getBusEntTitle());
        fncVo.setFncToolTip(entity.getBusEntDesc());
        // The URL is built from the query's type and id.
        fncVo.setFncUrl(SecurityFacade.getInstance().createUrlQuery(query.getQryType(), query.getQryId()));
        fncVo.setImgPath(entity.getImgPath());
		FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, data.getUserId());
        return fncVo;
    }

}
