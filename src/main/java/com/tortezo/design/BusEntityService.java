/*
 * Manages business entities at design time: inserting, updating, cloning, deleting and
 * re-initialising an entity together with the rows that hang off it, such as processes, forms,
 * relations, statuses, events, permissions, menu functionalities, generated queries and BI cubes.
 * Writes go through DAO singletons, and each value object is stamped with an entity sync type
 * before its synchronizeDB call, so methods order their calls parents-first on insert and
 * children-first on delete. populateAttributeColumns keeps the columns of the generated model and
 * entity queries aligned with the entity's attribute slots. importERD builds entities, relations,
 * forms, queries and processes from table diagrams through the same insert path. DAO failures
 * surface as DogmaException.
 */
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
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.query.QueryFacade;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntPanelFormDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntStaRelationDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmFldEntBindingDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleBusEntStatusDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import java.util.Date;
import java.util.Iterator;
import com.tortezo.design.parser.BusEntityParser;
import com.talvalor.Parameters;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.condition.ConditionTranslator;
import com.talvalor.dao.BusEntEvtEntStatusDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.dao.FrmFldPropertyDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.SchBusClaActivityVo;
import java.util.List;
import com.tortezo.security.FunctionalityService;
import com.tortezo.bi.BIFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.XMLTags;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.Column;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import java.io.IOException;
import com.talvalor.dao.BusEntInstAsociationDAO;
import com.talvalor.dao.BusEntInstCategoryDAO;
import com.talvalor.dao.BusEntInstCommentDAO;
import com.talvalor.dao.BusEntInstStatisticsDAO;
import com.talvalor.dao.BusEntInstVisibilityDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstStatisticsVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.FileUtil;
import java.io.File;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.IEvent;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;


/**
 * Singleton service: the only instance is created eagerly in a static field and handed out by
 * getInstance. The class keeps no other state, so all per-call data travels through the parameters
 * and the connections passed in, and callers decide transaction boundaries.
 */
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
		// The instance already exists when the class loads, so no lazy creation or locking is
		// involved.
		return instance;
	}

    /**
     * Splits a fixed total of 630 (640 minus 10) evenly across the columns of type S whose flag 0
     * is unset, overwriting their widths; all other columns keep theirs. The counter starts at 1,
     * so one extra share is always reserved and the division can never be by zero: with three such
     * columns each gets 630 / 4 = 157 by integer division.
     */
    private void distributeSqlColumnWidths(Collection<QryColumnVo> qryColumns) {
        int columnWidth = 640 - 10;
        int visibleColumnsCount = 1;
        for (QryColumnVo column : qryColumns) {
            if ("S".equals(column.getQryColType()) && !column.getFlagValue(0)) {
                visibleColumnsCount += 1;
            }
        }
        // The quotient is boxed once and the same Integer is assigned to every matching column in
        // the second pass.
        Integer columnNewWidth = new Integer(columnWidth / visibleColumnsCount);
        for (QryColumnVo column : qryColumns) {
            if ("S".equals(column.getQryColType()) && !column.getFlagValue(0)) {
                column.setQryColWidth(columnNewWidth);
            }
        }
    }

    /**
     * Returns the first column of type S whose name matches case-insensitively, or null for a null
     * or empty collection or when nothing matches; columns of type U with the same name are never
     * returned. columnName must be non-null because equalsIgnoreCase is called on it.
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
        // newLastPos counts the slots placed so far; a placed column gets order newLastPos + 2,
        // leaving order 1 to the instance-number column the query builders add. Example: with
        // lastPos 0 the first defined attribute is ordered 2 and 1 is returned, the next defined
        // one is ordered 3 and 2 is returned; an undefined attribute returns the count unchanged.
        int newLastPos = lastPos;
        QryColumnVo oldQryColumn = findSqlColumn(qryColumns, columnName);
        if (attObj != null) {
            if (oldQryColumn == null) {
                // No visible column yet for this slot: a visible S column with width 100 and a U
                // column are added with the same order, and the position advances by one only,
                // because the pair shares one slot.
                qryColumns.add(createQryColumn(entity.getEnvId(), columnName, attObj.getAttLabel(),
                    attType, true, newLastPos + 2));
                qryColumns.add(createQryColumn(entity.getEnvId(), columnName, attObj.getAttLabel(),
                    attType, false, newLastPos + 2));
                newLastPos += 1;
            } else {
                // An existing S column keeps its header and type and only gets its order
                // refreshed, so it follows slots that appeared or disappeared before it; the U
                // column of the same name is not touched.
                oldQryColumn.setQryColOrder(newLastPos + 2);
                newLastPos += 1;
            }
        } else {
            if (oldQryColumn != null) {
                // The slot no longer has an attribute, so every S column with this name is
                // removed, one per findSqlColumn pass, until none remains; this needs a collection
                // that supports remove.
                do {
                    qryColumns.remove(oldQryColumn);
                    oldQryColumn = findSqlColumn(qryColumns, columnName);
                } while(oldQryColumn != null);
            }
        }
        return newLastPos;
    }

    /**
     * Returns currentPos when the entity's combo index equals comboIndex and defaultPos otherwise,
     * so chaining it after every slot keeps the last match. In populateAttributeColumns index 0-9
     * follows att_value_1 to att_value_10, 10-17 follows att_value_num_1 to 8 and 18-23 follows
     * att_value_dte_1 to 6. A null combo index always keeps defaultPos.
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
		// Edits the query's own column collection when one is set, so columns read from the
		// database or built by a query builder are changed in place; a fresh list is used only
		// when the query has none.
		Collection<QryColumnVo> qryColumns;
        if (query.getColumns() == null) {
            qryColumns = new ArrayList<QryColumnVo>();
        } else {
            qryColumns = query.getColumns();
        }
        // Maps each attribute id listed on the entity to the attribute re-read from the database,
        // so headers use the stored labels. Slot ids that are null or not in the entity's list
        // look up to null, and that slot's columns are then removed.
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
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_1",        attributesMap.get(entity.getAttId1()),        "S",   firstPos);
        // Slots are visited in a fixed order, ten string, eight numeric and six date, and each
        // call feeds its returned position into the next, so column orders follow that order with
        // gaps closed. Example: with only att_value_2 and att_value_num_1 defined and combo index
        // 10, they are ordered 2 and 3 and newColIdModText ends as 2.
        newColIdModText     = resolveComboPosition(entity, 0, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_2",        attributesMap.get(entity.getAttId2()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 1, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_3",        attributesMap.get(entity.getAttId3()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 2, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_4",        attributesMap.get(entity.getAttId4()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 3, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_5",        attributesMap.get(entity.getAttId5()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 4, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_6",        attributesMap.get(entity.getAttId6()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 5, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_7",        attributesMap.get(entity.getAttId7()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 6, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_8",        attributesMap.get(entity.getAttId8()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 7, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_9",        attributesMap.get(entity.getAttId9()),        "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 8, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_10",       attributesMap.get(entity.getAttId10()),       "S",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 9, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_1",    attributesMap.get(entity.getAttIdNum1()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 10, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_2",    attributesMap.get(entity.getAttIdNum2()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 11, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_3",    attributesMap.get(entity.getAttIdNum3()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 12, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_4",    attributesMap.get(entity.getAttIdNum4()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 13, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_5",    attributesMap.get(entity.getAttIdNum5()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 14, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_6",    attributesMap.get(entity.getAttIdNum6()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 15, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_7",    attributesMap.get(entity.getAttIdNum7()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 16, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_num_8",    attributesMap.get(entity.getAttIdNum8()),     "N",   lastPos);
        newColIdModText     = resolveComboPosition(entity, 17, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_1",    attributesMap.get(entity.getAttIdDte1()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 18, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_2",    attributesMap.get(entity.getAttIdDte2()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 19, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_3",    attributesMap.get(entity.getAttIdDte3()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 20, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_4",    attributesMap.get(entity.getAttIdDte4()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 21, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_5",    attributesMap.get(entity.getAttIdDte5()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 22, lastPos, newColIdModText);
        lastPos             = syncAttributeColumn(entity, qryColumns, "att_value_dte_6",    attributesMap.get(entity.getAttIdDte6()),     "D",     lastPos);
        newColIdModText     = resolveComboPosition(entity, 23, lastPos, newColIdModText);
        // Widths are computed only after all adds and removals, so the count of visible columns is
        // final.
        distributeSqlColumnWidths(qryColumns);
		query.setColumns(qryColumns);
		// Position fields written on the query: value position 0, text position taken from the
		// combo slot found above (0 when the entity has no combo index or it matched no slot), and
		// -1 for both parameter positions.
		query.setPosColIdModValue(0);
        query.setPosColIdModText(newColIdModText);
        query.setPosColIdModValueParam(-1);
        query.setPosColIdModTextParam(-1);
	}
	
	/**
	 * Returns true if the entity has relations with other entities
	 */
	private boolean hasEntityRelations(DBConnection con, BusEntityVo entity) throws DogmaException {
		// True when the DAO reports at least one relation definition for the entity; a null or
		// empty result counts as none. The init methods use it to refuse re-initialising related
		// entities.
		try {
			Collection entityRelations = BusEntInstRelationDAO.getInstance().getEntityDefRelationsB(con, entity.getEnvId(), entity.getBusEntId());
			// Null and empty are treated alike, so a DAO returning either means the entity may be
			// re-initialised.
			if (entityRelations == null || entityRelations.size() <= 0){
				return false;
			} else {
				return true;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

    /**
     * Empties an entity's runtime data: initialises its processes, deletes every instance through
     * deleteBusEntInstances, writes an init log entry and frees its numbering. It returns true
     * whenever it returns at all; every failure is reported as an exception.
     */
    private boolean reinitEntity(DBConnection con, DBConnection conPip, BusEntityVo entity, UserData dataUser)
        throws DogmaException, DAOException {
        boolean success = false;
        //Obtenemos los procesos asocidados con la entidad
        Collection<ProcessVo> processes;
        // Entities flagged FLAG_DISABLE_INIT are refused with msgEntNegNotInit and the entity name
        // before anything is changed.
        if (entity.getFlagValue(BusEntityVo.FLAG_DISABLE_INIT)) {
            ArrayList<String> params = new ArrayList<String>();
            params.add(entity.getBusEntName());
            throw new DogmaException("msgEntNegNotInit", params);
        } else if (!entity.getBusEntAdminType().equals("F")) {
            processes = ProcessDAO.getInstance().getProcessesForEntity(con, entity.getEnvId(), entity.getBusEntId(), null);
            for (ProcessVo process : processes) {
                ProcessService.getInstance().initProcess(con, conPip, process, dataUser);
            }
        }
        // The entity is re-read after the process step, so instance lookup, log and numbering use
        // its stored state rather than the caller's copy.
        BusEntityVo reloadedEntity = BusEntityDAO.getInstance().getBusEntityVo(con, entity.getEnvId(), entity.getBusEntId());
        Collection instances = BusEntInstanceDAO.getInstance().getBusEntInstances(con, reloadedEntity.getEnvId(), reloadedEntity.getBusEntId());
        deleteBusEntInstances(con, reloadedEntity, instances, dataUser);
        // The log row is written only after every instance was deleted, then the numbers recorded
        // for this entity under type E are released.
        BusEntityDAO.getInstance().insertLogAfterInit(con, reloadedEntity, dataUser.getUserId(), "Z");
        GenericDAO.getInstance().freeAllNumbers(reloadedEntity.getEnvId(), "E", reloadedEntity.getBusEntId());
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
		// Rounds to the nearest multiple of ten with exact halves going down: 26 gives 30, 25
		// gives 20, 24 gives 20. Integer division truncates toward zero, so the rule holds for the
		// non-negative second counts estimateCubeLoadTime passes.
		int lowerTen = (anInt / 10) * 10;
		int upperTen = lowerTen + 10;
		int inverse = upperTen - anInt;
		int upInverse = anInt - lowerTen;
		if (inverse < upInverse) {
			return upperTen;
		} else {
			return lowerTen;
		}
	}

	/**
	 * Builds, without saving, the type A query MDL_<entity name> over the generic business view,
	 * filtered on the entity id and reg status 0. Fixed columns are the instance number, optional
	 * combo columns and the two filters; attribute columns are added at the end by
	 * populateAttributeColumns. Callers insert the result through QueryFacade.
	 */
	private QueryVo buildModelQuery(DBConnection con, BusEntityVo entity) throws DAOException {
		QueryVo query = new QueryVo();
		query.setQryType("A");
		query.setEnvId(entity.getEnvId());
		// The name is cut to 50 characters; updateBusinessEntity applies the same cut when it
		// renames an existing model query, so both paths produce the same name.
		String qryName = "MDL_" + entity.getBusEntName();
		if (qryName.length() > 50) {
			qryName = qryName.substring(0,50);
		}
		query.setQryName(qryName);
		query.setQryTitle(entity.getBusEntTitle());
		query.setQryDesc(entity.getBusEntDesc());
		query.setImgPath(entity.getImgPath());
		query.setPrjId(entity.getPrjId());
		query.setFlagValue(QueryVo.FLAG_ENT_ATTRIBUTES, true);
		query.setFlagValue(QueryVo.FLAG_TO_VIEW, true);
		query.setFlagValue(QueryVo.FLAG_ALLOW_ATTRIBUTE, true);
		query.setFlagValue(QueryVo.FLAG_ALL_ENT_ATT, true);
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
		qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColWidth(100);
		qryColumn.setQryColOrder(1);
		// The instance-number column is visible only when the entity has no combo index.
		qryColumn.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, entity.getBusEntAttCmb() != null);
		qryColumns.add(qryColumn);
		
		//columnas en función del atributo combo

		if (entity.getBusEntAttCmb() != null 
				&& AttributeDAO.getInstance().getAttributeVo(con, entity.getEnvId(), entity.getAttIdTextCmb()) != null){
			//dejar primero la columna usuario, despues la columna almacenada, para que el script encuentre
			//primero la de usuario que es la que necesitamos, (ordenacion por readOnly descendente)
			AttributeVo attribModel = AttributeDAO.getInstance().getAttributeVo(con, entity.getEnvId(), entity.getAttIdTextCmb());
			// Combo columns are added only when the entity has a combo index and its text
			// attribute exists; the attribute is then read a second time for use. The column name
			// depends only on the attribute type and always targets slot 1 of that type; an
			// unrecognised type leaves name and data type unset.
			qryColumn = new QryColumnVo();
			qryColumn.setEnvId(entity.getEnvId());		
			if (AttributeVo.TYPE_NUMERIC.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_num_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
			} else if (AttributeVo.TYPE_STRING.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
			} else if (AttributeVo.TYPE_DATE.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_dte_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);				
			}			

			qryColumn.setQryColHeadName(attribModel.getAttName());
			qryColumn.setQryColType("S");
			qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);			
			qryColumn.setQryColWidth(100);
			qryColumn.setQryColOrder(2);
			qryColumns.add(qryColumn);
			
			// This U column mirrors the S column above, with order 1 and no width. Because the S
			// column carries the slot-1 name, populateAttributeColumns later finds it and
			// re-orders it instead of adding a duplicate when that slot has an attribute.
			qryColumn = new QryColumnVo();
			qryColumn.setEnvId(entity.getEnvId());		
			
			if (AttributeVo.TYPE_NUMERIC.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_num_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
			} else if (AttributeVo.TYPE_STRING.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
			} else if (AttributeVo.TYPE_DATE.equals(attribModel.getAttType())){
				qryColumn.setQryColName("att_value_dte_1");
				qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);				
			}
			qryColumn.setQryColHeadName(attribModel.getAttName());
			qryColumn.setQryColType("U");
			qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);			
			qryColumn.setQryColOrder(1);
			qryColumns.add(qryColumn);
			
			
		}
		//columna para el filtro entidad
		qryColumn = new QryColumnVo();
		// Filter restricting rows to this entity's id; its order is the current column count plus
		// one, so it follows whatever columns were added above.
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_ID);
		qryColumn.setQryColType("F");
		qryColumn.setQryColTypeFilter("E");
		qryColumn.setQryColValue(entity.getBusEntId().toString());
		qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColOrder(qryColumns.size() + 1);
		qryColumns.add(qryColumn);

		//columna para el filtro regStatus
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		// The second filter holds the reg status at 0.
		qryColumn.setQryColName(QueryColumns.COLUMN_REG_STATUS);
		qryColumn.setQryColType("F");
		qryColumn.setQryColTypeFilter("E");
		qryColumn.setQryColValue("0");
		qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColOrder(qryColumns.size() + 1);
		qryColumns.add(qryColumn);
		

		query.setColumns(qryColumns);		

		// The fixed columns are set on the query first, because populateAttributeColumns edits the
		// query's current column list and appends to it.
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
		// Type Y query ENT_<name> over the generic entity view; unlike the model query the name is
		// not truncated, it carries the entity's functionality id and enables buttons 0, 2, 3, 4,
		// 5 and 21. Columns are the instance number at order 1 and the entity filter at order 2,
		// followed by the attribute columns from populateAttributeColumns.
		QueryVo query = new QueryVo();
		query.setQryType("Y");
		query.setEnvId(entity.getEnvId());
		// The functionality id copied here is what syncFunctionality later reads back through the
		// entity to point the menu entry at this query.
		query.setQryName("ENT_" + entity.getBusEntName());
		query.setQryTitle(entity.getBusEntTitle());
		query.setQryDesc(entity.getBusEntDesc());
		query.setImgPath(entity.getImgPath());
		query.setFncId(entity.getFncId());
		query.setPrjId(entity.getPrjId());
		query.setFlagValue(QueryVo.FLAG_ENT_ATTRIBUTES, true);
		query.setFlagValue(QueryVo.FLAG_TO_VIEW, true);
		query.setFlagValue(QueryVo.FLAG_ALLOW_ATTRIBUTE, true);
		query.setFlagValue(QueryVo.FLAG_ALL_ENT_ATT, true);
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
		int order = 1;
		//columna de nombre de entidad
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(entity.getEnvId());		
		qryColumn.setQryColName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM);
		qryColumn.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM.toLowerCase());				
		qryColumn.setQryColType("S");
		qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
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
		qryColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		qryColumn.setQryColOrder(order++);
		qryColumns.add(qryColumn);
		
		query.setColumns(qryColumns);		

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
		// Visible columns get type S and width 100, the others type U and no width. Every column
		// is a plain DB column with an empty value, so header, data type and order come only from
		// the arguments.
		QryColumnVo qryColumn;
		qryColumn = new QryColumnVo();
		qryColumn.setEnvId(envId);		
		qryColumn.setQryColName(columnName);
		qryColumn.setQryColHeadName(colHeadName);
		
		if (visible == true){
			qryColumn.setQryColType("S");
			qryColumn.setQryColWidth(100);	
		} else {
			qryColumn.setQryColType("U");
		}
		qryColumn.setQryColDataType(dataType);	
		qryColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		
		qryColumn.setQryColOrder(order);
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
		// Updates the functionality already linked to the entity so its title, tooltip, icon and
		// URL follow the entity and the given query; it never creates one. The query must already
		// be saved, since the URL is built from its type and id. Returns null when the entity has
		// no functionality or it belongs to another environment.
		FunctionalityVo fncVo = null;
		if (entity.getFncId() != null) {
			fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(con, entity.getFncId());
			if (fncVo.getEnvId() == null
					|| !fncVo.getEnvId().equals(entity.getEnvId())) {
				fncVo = null;
			}
		}
		if (fncVo == null) {
			return null;
		}
		// Marked with sync type 3 so the existing functionality row is updated rather than
		// inserted.
		fncVo.setEntitySyncType(3);
        fncVo.setFncTitle(entity.getBusEntTitle());
        fncVo.setFncToolTip(entity.getBusEntDesc());
        // SecurityFacade builds the URL from the query type and id, which is why callers insert or
        // update the query before calling this method.
        fncVo.setFncUrl(SecurityFacade.getInstance().createUrlQuery(query.getQryType(), query.getQryId()));
        fncVo.setImgPath(entity.getImgPath());
		FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, data.getUserId());
        return fncVo;
    }

    /**
     * Decides whether deleteBusinessEntity may run, checking references in a fixed order and
     * returning at the first decisive one. Live instances, instances marked deleted, profile links
     * (checked only when the entity has a functionality) and form dependencies return false, while
     * field-to-entity bindings throw msgEntNegNoBor with the entity name.
     */
    private boolean canDeleteBusinessEntity(DBConnection conn, BusEntityVo vo) throws DogmaException
    {
        QueryVo query;
        try
        {
            Object fkContraints = null;
            // Chequeo referencias
            // Si tiene instancias debe estar borradas
            if (BusEntityDAO.getInstance().entityHasInstances(conn, vo.getEnvId(), vo.getBusEntId()))
            {
                return false;
            }
            // Si tiene instancias marcadas como deleted
            else if (BusEntityDAO.getInstance().entityHasDeletedInstances(conn, vo.getEnvId(), vo.getBusEntId()))
            {
                return false;
            }
            // Si participa en un Profile Funcion no se borra
            else if (vo.getFncId() != null && BusEntityDAO.getInstance().entityHasProfileFuncion(conn,
                            vo.getEnvId(), vo.getBusEntId()))
            {
                return false;
            }
            //Si es referenciada por formularios no se borra
            Collection dependencies = FormDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }
            // This is the only check that throws instead of returning false, so
            // removeBusinessEntity stops on it rather than listing the entity as not deleted.
            dependencies = FrmFldEntBindingDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(),
                            vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                ArrayList params = new ArrayList();
                params.add(vo.getBusEntName());
                throw new DogmaException("msgEntNegNoBor", params);
            }

            //Dependencias de querys: no impiden el borrado
            dependencies = QueryDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                if( fkContraints != null)
                {
                    return false;
                }
            }
            
            //Si la entidad tiene query asociada, se decide segun si la query se puede borrar
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "A", vo.getBusEntId());
            if (query != null)
            {
                return QueryFacade.getInstance().checkQueryDelete(conn, query, true);
            }

            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "Y", vo.getBusEntId());
            if (query != null)
            {
                return QueryFacade.getInstance().checkQueryDelete(conn, query, true);
            }

            //Si la entidad es referenciada desde columnas de querys, no se borra.
            dependencies = QryColumnDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            //Si es referenciada por un negocio no se debe borrar
            dependencies = MonBusinessDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            //Si existe algun documento monitoreado de la entidad, no se borra
            dependencies = MonDocumentDAO.getInstance().getBusEntDependencies(conn, vo.getEnvId(), vo.getBusEntId());
            if (dependencies != null && dependencies.size() > 0)
            {
                return false;
            }

            // Tratamiento de Lenguaje Natural.
            Collection natLangCol = NatLanguageDAO.getInstance().getNatLangForElement(conn, vo.getEnvId(), vo.getBusEntId(), NatLanguageVo.TYPE_BUS_ENT);
            // Final check: true only when no natural-language entry refers to the entity.
            if (CollectionUtil.notEmpty(natLangCol) == false)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (DAOException ex)
        {
            // DAO errors are rethrown as DogmaException so callers handle a single exception type.
            throw new DogmaException(ex);
        }
    }

    /**
     * Deletes an entity with its dependents when canDeleteBusinessEntity allows it, and returns
     * false without changes otherwise. Deletion goes from the outside in: process links, forms,
     * panels, relations, documents, the entity query, the functionality and its profile links,
     * status relations, combos, the model query, events, monitor forms and document permissions,
     * and the entity row last.
     */
    private boolean deleteBusinessEntity(DBConnection conn, BusEntityVo vo, UserData userData) throws DogmaException
    {
        try
        {
            //chequeo s eesta en condiciones de ser borrado
            if (!canDeleteBusinessEntity(conn, vo))
            {
                return false;
            }
            Collection col;
            QueryVo query;

            //Borro Procesos
            col = BusEntProcessDAO.getInstance().getBusEntityProcesses(conn, vo.getEnvId(), vo.getBusEntId(), false);
            // All dependent collections are read before the first write, so later deletions cannot
            // change what earlier lookups find.
            Collection busEntityFormsForDel = BusEntFormDAO.getInstance().getBusEntitiesFormsForDelete(conn, vo.getEnvId(), vo.getBusEntId());
            Collection busEntPanelFormCollection = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(conn, vo.getEnvId(), vo.getBusEntId(), true);
            Collection entRelatedB = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelatedB(conn, vo.getEnvId(), vo.getBusEntId());
            Collection staRelCol = BusEntStaRelationDAO.getInstance().getEntStaRelations(conn, vo.getEnvId(), vo.getBusEntId());
            Collection busEntityEventCollection = BusEntEvtBusClassDAO.getInstance().getEntityEvents(conn, vo.getEnvId(), vo.getBusEntId());
            Collection entAttVoCol = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(conn, vo.getEnvId(), vo.getBusEntId());
            if (col != null)
            {
                Iterator iter = col.iterator();
                BusEntProcessVo processVo;
                ProElementVo elementVo;
                ProEleBusEntFormVo formVo;
                Collection formsCol;
                Collection formsElement;

                while (iter.hasNext())
                {
                    //recorro los procesos
                    processVo = (BusEntProcessVo)iter.next();
                    // Each process link is marked for delete first but written only after its
                    // element-form links, so the rows that point at this entity through the
                    // process go before the link.
                    processVo.setEntitySyncType(5);

                    //borro entidades y formularios de los procesos
                    formsElement = ProElementDAO.getInstance().getProcessElements(conn, processVo.getEnvId(), processVo.getProId(), processVo.getProVerId());
                    if (formsElement != null && formsElement.size() > 0)
                    {
                        Iterator processIterator = formsElement.iterator();

                        while (processIterator.hasNext())
                        {
                            elementVo = (ProElementVo)processIterator.next();
                            // Only this entity's element-form links on this process version and
                            // element are removed; the process elements themselves are left alone.
                            formsCol = ProEleBusEntFormDAO.getInstance().getElementEntityForms(conn, vo.getEnvId(), vo.getBusEntId(), processVo.getProId(), processVo.getProVerId(), elementVo.getProEleId());
                            if (formsCol != null && formsCol.size() > 0)
                            {
                                Iterator formsIter = formsCol.iterator();
                                while (formsIter.hasNext())
                                {
                                    formVo = (ProEleBusEntFormVo)formsIter.next();
                                    formVo.setEntitySyncType(5);
                                    ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, formVo, userData.getUserId());
                                }
                            }
                        }
                    }
                    // The process link is written after its inner loop, whether or not any
                    // element-form links existed.
                    BusEntProcessDAO.getInstance().synchronizeDB(conn, processVo, userData.getUserId());
                }
            }

            //borro todos los formularios de la entidad
            if (busEntityFormsForDel != null)
            {
                BusEntFormVo busEntityFormVo;
                Iterator iter = busEntityFormsForDel.iterator();
                Collection proEleForms;

                while (iter.hasNext())
                {
                    busEntityFormVo = (BusEntFormVo)iter.next();
                    // The form link is marked 5 first because that sync type is copied onto every
                    // process-element link of the form, and those links are saved before the form
                    // link.
                    busEntityFormVo.setEntitySyncType(5);
                    proEleForms = ProEleBusEntFormDAO.getInstance().getForEntityForm(conn, busEntityFormVo.getEnvId(), busEntityFormVo.getBusEntId(), busEntityFormVo.getFrmId());
                    if (proEleForms != null)
                    {
                        Iterator proEleIter = proEleForms.iterator();
                        ProEleBusEntFormVo proEleFormVo;
                        while (proEleIter.hasNext())
                        {
                            proEleFormVo = (ProEleBusEntFormVo)proEleIter.next();
                            proEleFormVo.setEntitySyncType(busEntityFormVo.getEntitySyncType());
                            ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, proEleFormVo, userData.getUserId());
                        }
                    }
                    // The form link itself goes after all process-element links that refer to it.
                    BusEntFormDAO.getInstance().synchronizeDB(conn, busEntityFormVo, userData.getUserId());
                }
            }

            //borro  todos los formularios de panel de la entidad
            if (busEntPanelFormCollection != null)
            {
                BusEntPanelFormVo busEntPanelFormVo;
                Iterator iter = busEntPanelFormCollection.iterator();
                while (iter.hasNext())
                {
                    busEntPanelFormVo = (BusEntPanelFormVo)iter.next();
                    busEntPanelFormVo.setEntitySyncType(5);
                    BusEntPanelFormDAO.getInstance().synchronizeDB(conn, busEntPanelFormVo, userData.getUserId());
                }
            }
            //borro las relaciones de la entidad
            if (entRelatedB != null)
            {
                BusEntRelExtendedVo busEntRelatedVo;
                Iterator iter = entRelatedB.iterator();
                while (iter.hasNext())
                {
                    busEntRelatedVo = (BusEntRelExtendedVo)iter.next();
                    busEntRelatedVo.setEntitySyncType(5);
                    BusEntRelatedDAO.getInstance().synchronizeDB(conn, busEntRelatedVo, userData.getUserId());
                }
            }

            //borro los documentos y su infomacion
            DocumentService.getInstance().deleteDocumentsForEntity(conn, vo, userData, false);

            //Borro la query de la entidad
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "Y", vo.getBusEntId());
            if (query != null)
            {
                // The query's functionality id is cleared before removal; the functionality itself
                // is deleted in the next block.
                query.setFncId(null);
                QueryFacade.getInstance().removeQuery(conn, query, userData, true);
            }

            EnvPrfFunctionalityVo envPrfFunctionalityVo;
            //recorro la funcion viculada a la entidad y la borro
            if (vo.getFncId() != null)
            {
                // The entity is saved first with a null functionality id (sync type 3), then the
                // functionality's environment-profile and profile links are deleted, and only then
                // the functionality, so the entity and profile rows no longer point at it. vo
                // keeps the null id for the final delete.
                Integer fncId = vo.getFncId();
                //borro su relacion con la entidad
                vo.setEntitySyncType(3);
                vo.setFncId(null);
                BusEntityDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
                FunctionalityVo functionalityVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, fncId);
                //borro la funcion de todos los profiles
                col = EnvPrfFunctionalityDAO.getInstance().getFncProfiles(conn, vo.getEnvId(), functionalityVo.getFncId());
                if (col != null)
                {
                    Iterator iter = col.iterator();
                    while (iter.hasNext())
                    {
                        envPrfFunctionalityVo = (EnvPrfFunctionalityVo)iter.next();
                        envPrfFunctionalityVo.setEntitySyncType(5);
                        EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFunctionalityVo, userData.getUserId());
                    }
                }
                col = PrfFuncionalityDAO.getInstance().getFncProfiles(conn, functionalityVo.getFncId());
                if (col != null)
                {
                    Iterator iter = col.iterator();
                    PrfFuncionalityVo prfFuncionalityVo;
                    while (iter.hasNext())
                    {
                        prfFuncionalityVo = (PrfFuncionalityVo)iter.next();
                        prfFuncionalityVo.setEntitySyncType(5);
                        PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFuncionalityVo, userData.getUserId());
                    }
                }

                //borro la funcion
                functionalityVo.setEntitySyncType(5);
                FunctionalityDAO.getInstance().synchronizeDB(conn, functionalityVo, userData.getUserId());
            }
            ProEleBusEntStatusVo staVo;

            //borro las relaciones con estados
            if (staRelCol != null)
            {
                Iterator iter = staRelCol.iterator();
                BusEntStaRelationVo entStaRelVo;
                Collection proEleStaCol;
                while (iter.hasNext())
                {
                    entStaRelVo = (BusEntStaRelationVo)iter.next();
                    //borro de los procesos y elementos que hacena  referencia al estado
                    proEleStaCol = ProEleBusEntStatusDAO.getInstance().getAllProEleBusEntStatus(conn, entStaRelVo.getEnvId(), entStaRelVo.getEntStaId());
                    if (proEleStaCol != null)
                    {
                        Iterator proEleStaIter = proEleStaCol.iterator();
                        while (proEleStaIter.hasNext())
                        {
                            staVo = (ProEleBusEntStatusVo)proEleStaIter.next();
                            staVo.setEntitySyncType(5);
                            ProEleBusEntStatusDAO.getInstance().synchronizeDB(conn, staVo, userData.getUserId());
                        }
                    }
                    //borro la relacion entre la entidad y el estado
                    entStaRelVo.setEntitySyncType(5);
                    BusEntStaRelationDAO.getInstance().synchronizeDB(conn, entStaRelVo, userData.getUserId());
                }
            }
            //borro la relacion con atributos cmb
            if (entAttVoCol != null)
            {
                Iterator iter = entAttVoCol.iterator();
                BusEntAttCmbVo attCmbVo;
                while (iter.hasNext())
                {
                    attCmbVo = (BusEntAttCmbVo)iter.next();
                    attCmbVo.setEntitySyncType(5);
                    BusEntAttCmbDAO.getInstance().synchronizeDB(conn, attCmbVo, userData.getUserId());
                }
            }
            //borro la otra query de la entidad
            query = QueryDAO.getInstance().getOneEntityQuery(conn, vo.getEnvId(), "A", vo.getBusEntId());
            if (query != null)
            {
                QueryFacade.getInstance().removeQuery(conn, query, userData, true);
            }

            //borro los eventos y sus parametros
            if (busEntityEventCollection != null)
            {
                BusEntEvtBusClassVo entityEventVo;
                Iterator iter = busEntityEventCollection.iterator();
                BusClaParBindingVo eventParamsVo;
                while (iter.hasNext())
                {
                    entityEventVo = (BusEntEvtBusClassVo)iter.next();
                    // Bindings are marked 5 in memory and handed to BusClaParBindingDAO as one
                    // collection; the id it returns is stored on the event before the event row is
                    // deleted.
                    entityEventVo.setEntitySyncType(5);
                    //borro los parametros
                    if (entityEventVo.getBindings() != null)
                    {

                        //recorro los bindigs.
                        Iterator iterBidings = entityEventVo.getBindings().iterator();

                        while (iterBidings.hasNext())
                        {
                            eventParamsVo = (BusClaParBindingVo)iterBidings.next();
                            eventParamsVo.setEntitySyncType(5);
                        }
                    }
                    //borro los bindings
                    if (entityEventVo.getBindings() != null)
                    {
                        // The binding write comes before the event write, so the event row is
                        // deleted with the binding id the DAO returned.
                        entityEventVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(conn, entityEventVo.getBusClaParBndId(), entityEventVo.getBindings(), userData.getUserId()));
                    }

                    // Ahora borro el evento
                    BusEntEvtBusClassDAO.getInstance().synchronizeDB(conn, entityEventVo, userData.getUserId());
                }
            }
            // Elimino la Conexion que se hubiera realizado entre la Entidad y el Formulario de Monitorear una Entidad.
            MonBusEntFormDAO.getInstance().deleteMonBusEntForms(conn, vo.getEnvId(), vo.getBusEntId());


            // Elimino los Permisos que se hubiera asignado sobre los distintos Tipos de Documentos a la Entidad.
            Collection docPermCol = DocTypePermittedDAO.getInstance().getDocTypePermitted(conn, vo.getEnvId(), vo.getBusEntId(), "E");
            // Document-type permissions are read with object type E; CollectionUtil.notEmpty
            // covers both null and empty.
            if (CollectionUtil.notEmpty(docPermCol))
            {
                Iterator iterDocPerm = docPermCol.iterator();
                while (iterDocPerm.hasNext())
                {
                    DocTypePermittedVo docPermVo = (DocTypePermittedVo)iterDocPerm.next();
                    docPermVo.setEntitySyncType(5);
                    DocTypePermittedDAO.getInstance().synchronizeDB(conn, docPermVo, userData.getUserId());
                }
            }

            //borro la entidad
            vo.setEntitySyncType(5);
            // The entity row is deleted last, after every row found above that refers to it; true
            // is returned only when this point is reached.
            BusEntityDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
            return true;
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
     * Thin wrapper; unlike most wrappers here it catches every Exception, runtime ones included,
     * and wraps it in DogmaException.
     */
    public Collection<BusEntityVo>  getAllBusEntities(DBConnection conn, Integer envId) throws DogmaException
    {
        try
        {              
            return BusEntityDAO.getInstance().getAllBusEntities(conn, envId);
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }

    /**
     * Looks up the entity linked to a query id; any exception, runtime ones included, is wrapped.
     */
    public BusEntityVo getBusEntityByQuery(DBConnection conn, Integer envId, Integer queryId) throws DogmaException
    {
        try
        {              
            return  BusEntityDAO.getInstance().getBusEntityByQuery(conn, envId, queryId);
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Lists all entities except those with admin type F, the same type for which insert and reinit
     * skip process handling.
     */
    public Collection<BusEntityVo> getBusEntitiesForProcess(DBConnection conn, Integer envId) throws DogmaException
    {
         try
        {
            return BusEntityDAO.getInstance().getAllBusEntitiesExcept(conn, envId, "F");
        }
        catch (Exception e) 
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Count first, page data second: data is fetched only when the count reports some, so an empty
     * result costs one query and leaves the navigation data unset.
     */
    public NavigationVo getBusinessEntityList(DBConnection conn, Integer envId, Integer page, BusEntityFilterVo filter) throws DogmaException
    {
        try
        {
            NavigationVo navigation = new  NavigationVo();
            navigation.setMaxCount(BusEntityDAO.getInstance().getPagedListCount(conn, envId, page, filter));
            
            if (navigation.hasDataInCount())
            {
                navigation.setData(BusEntityDAO.getInstance().getPagedList(conn, envId, page, filter));
            }
            return navigation;
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }
    
    /**
     * Overload without permitted document types: every argument is forwarded in order and null is
     * passed for them. Parameter names differ from the target's: entityCreation and
     * nombreEntClaAux arrive as the entity and status definitions, alterFiles as doRecreateCube,
     * refresh as createDefaultView and expirationDate as lastETL.
     */
    public void insertBusinessEntity(DBConnection anotherConn, DBConnection conn, BusEntityVo vo, Collection<BusEntProcessVo> processList,
        Collection<BusEntFormVo> formsList, Collection<MonBusEntFormVo> monBusEntFormList, Collection<BusEntPanelFormVo> busEntPanelFormList,
        Collection<BusEntRelatedVo> entRelatedList, Collection<DocumentVo> docList, Collection<BusEntStaRelationVo> staRelationList,
        String entityCreation, String nombreEntClaAux, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
        Collection<EntityDwColumnVo> dwColumnList, Collection<ProfileVo> profileCol, boolean alterFiles, boolean refresh,
        Date expirationDate, Collection<ObjAccessVo> accessCol, UserData userData) throws DogmaException
    {       
        insertBusinessEntity(anotherConn, conn, vo, processList, formsList, monBusEntFormList, busEntPanelFormList,
            entRelatedList, docList, staRelationList, entityCreation, nombreEntClaAux, schemaVo, cubeVo,
            schemaInfoVo, dwColumnList, profileCol, alterFiles, refresh, expirationDate, accessCol, null,
            userData);
    }

	/**
	 * Inserts a new business entity.
	 */
	public void insertBusinessEntity( DBConnection env, DBConnection biDBConnection, BusEntityVo busEntityVo,
			Collection<BusEntProcessVo> colBusEntProcessVo, Collection<BusEntFormVo> colBusEntFormVo,
			Collection<MonBusEntFormVo> colMonBusEntFormVo, Collection<BusEntPanelFormVo> colBusEntPanelFormVo,
			Collection<BusEntRelatedVo> colBusEntRelatedVo, Collection<DocumentVo> colDocumentVO,
			Collection<BusEntStaRelationVo> colBusEntStaRelationVo, String busEntityDefinition,
			String busEntityEntStatusDefinition, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<EntityDwColumnVo> colEntityDwColumnVo, Collection<ProfileVo> colProfileVo,
			boolean doRecreateCube, boolean createDefaultView, Date lastETL,
			Collection<ObjAccessVo> objectAccessCollection, Collection<DocTypePermittedVo> docTypePermittedCollection,
			UserData ud) throws DogmaException {
		// hasBiGimage only records whether a schema was supplied; a cube is built later only when
		// it is true and BI is secure. Everything else runs on env, and biDBConnection is used
		// only for the cube.
		boolean hasBiGimage = schemaVo != null;
		try {
			BusEntityVo auxBusEntityVo;
			BusEntProcessVo busEntProcessVo;
			BusEntFormVo busEntFormVo;
			MonBusEntFormVo monBusEntFormVo;
			BusEntPanelFormVo busEntPanelFormVo;
			BusEntRelatedVo busEntRelatedVo;
			BusEntStaRelationVo busEntStaRelationVo;
			BusEntAttCmbVo busEntAttCmbVo;
			BusEntEvtBusClassVo busEntEvtBusClassVo;
			ObjAccessVo objAccessVo;
			QueryVo queryVo;
			FunctionalityVo fncAdminVo, fncExecVo;
			// Names must be unique in the user's environment; a clash throws msgEntNegExi before
			// anything is written.
			if (BusEntityDAO.getInstance().existBusEntityName(env, ud.getEnvironmentId(), busEntityVo.getBusEntName(),
					null)) {
				ArrayList arrParam = new ArrayList();
				arrParam.add(busEntityVo.getBusEntName());
				throw new DogmaException("msgEntNegExi", arrParam);
			} else {
				// First create the entities functionality.
				fncAdminVo = null;
				// Functionalities are inserted before the entity so their ids can be stored on it:
				// the monitor one only with FLAG_HAS_MON_ENTITY, the explorer one for every admin
				// type except P.
				if (busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY)) {
					fncAdminVo = createFunctionality(env, busEntityVo, ud, false);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncAdminVo, ud.getUserId());
					busEntityVo.setFncMonEntId(fncAdminVo.getFncId());
				}
				fncExecVo = null;
				// Admin type P entities get no explorer functionality, so their fncId stays as
				// supplied.
				if (!busEntityVo.getBusEntAdminType().equals("P")) {
					fncExecVo = createFunctionality(env, busEntityVo, ud, true);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncExecVo, ud.getUserId());
					busEntityVo.setFncId(fncExecVo.getFncId());
				}
				// Insert the entity.
				busEntityVo.setEntitySyncType(1);
				// The environment always comes from the user data, overriding whatever the
				// incoming object held; after synchronizeDB the object carries the busEntId used
				// by every later step.
				busEntityVo.setEnvId(ud.getEnvironmentId());
				BusEntityDAO.getInstance().synchronizeDB(env, busEntityVo, ud.getUserId());
				// Update the functionalities with the new entity id
				if (fncExecVo != null) {
					// Second pass on the functionalities: their URLs need the entity id, which
					// exists only after the insert, so they are updated with sync type 3 now.
					fncExecVo.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="
							+ busEntityVo.getBusEntId().toString());
					fncExecVo.setEntitySyncType(3);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncExecVo, ud.getUserId());
				}
				if (busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY) && fncAdminVo != null) {
					fncAdminVo.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="
							+ busEntityVo.getBusEntId().toString());
					fncAdminVo.setEntitySyncType(3);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncAdminVo, ud.getUserId());
				}
				// Move the entity's documents.
				DocumentService.getInstance().moveDocuments(env, busEntityVo, colDocumentVO, ud);
				// Processes.
				if (colBusEntProcessVo != null && !busEntityVo.getBusEntAdminType().equals("F")) {
					// Process links are skipped for admin type F even when supplied. Like every
					// child collection below, each item is stamped for insert and pointed at the
					// new entity id before saving, and a null collection is skipped.
					Iterator<BusEntProcessVo> iterateBusEntProcess = colBusEntProcessVo.iterator();
					while (iterateBusEntProcess.hasNext()) {
						busEntProcessVo = iterateBusEntProcess.next();
						busEntProcessVo.setEntitySyncType(1);
						busEntProcessVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntProcessDAO.getInstance().synchronizeDB(env, busEntProcessVo, ud.getUserId());
					}
				}
				// Forms
				if (colBusEntFormVo != null) {
					Iterator<BusEntFormVo> iterateBusEntForm = colBusEntFormVo.iterator();
					while (iterateBusEntForm.hasNext()) {
						busEntFormVo = iterateBusEntForm.next();
						busEntFormVo.setEntitySyncType(1);
						busEntFormVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntFormDAO.getInstance().synchronizeDB(env, busEntFormVo, ud.getUserId());
					}
				}
				// Forms Monitor
				if (colMonBusEntFormVo != null) {
					Iterator<MonBusEntFormVo> iterateBusEntForm = colMonBusEntFormVo.iterator();
					while (iterateBusEntForm.hasNext()) {
						monBusEntFormVo = iterateBusEntForm.next();
						monBusEntFormVo.setEntitySyncType(1);
						monBusEntFormVo.setBusEntId(busEntityVo.getBusEntId());
						MonBusEntFormDAO.getInstance().synchronizeDB(env, monBusEntFormVo, ud.getUserId());
					}
				}
				// Panels
				if (colBusEntPanelFormVo != null) {
					Iterator<BusEntPanelFormVo> iterateBusEntPanelForm = colBusEntPanelFormVo.iterator();
					while (iterateBusEntPanelForm.hasNext()) {
						busEntPanelFormVo = iterateBusEntPanelForm.next();
						busEntPanelFormVo.setEntitySyncType(1);
						busEntPanelFormVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntPanelFormDAO.getInstance().synchronizeDB(env, busEntPanelFormVo, ud.getUserId());
					}
				}
				// Relations
				if (colBusEntRelatedVo != null) {
					Iterator<BusEntRelatedVo> iterateBusEntRelated = colBusEntRelatedVo.iterator();
					while (iterateBusEntRelated.hasNext()) {
						busEntRelatedVo = iterateBusEntRelated.next();
						busEntRelatedVo.setEntitySyncType(1);
						// Relations store the new entity as role A; role B stays as supplied.
						busEntRelatedVo.setBusEntIdRoleA(busEntityVo.getBusEntId());
						BusEntRelatedDAO.getInstance().synchronizeDB(env, busEntRelatedVo, ud.getUserId());
					}
				}
				// States
				if (colBusEntStaRelationVo != null) {
					Iterator<BusEntStaRelationVo> iterateBusEntStaRelation = colBusEntStaRelationVo.iterator();
					while (iterateBusEntStaRelation.hasNext()) {
						busEntStaRelationVo = iterateBusEntStaRelation.next();
						busEntStaRelationVo.setEntitySyncType(1);
						busEntStaRelationVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntStaRelationDAO.getInstance().synchronizeDB(env, busEntStaRelationVo, ud.getUserId());
					}
				}
				// BusEntAttCmbVo
				if (busEntityVo.getColBusEntAttCmb() != null) {
					Iterator<BusEntAttCmbVo> iterateBusEntAttCmbVo = busEntityVo.getColBusEntAttCmb().iterator();
					while (iterateBusEntAttCmbVo.hasNext()) {
						busEntAttCmbVo = iterateBusEntAttCmbVo.next();
						busEntAttCmbVo.setEntitySyncType(1);
						// Combo rows come from the entity object itself and also get its
						// environment id set here.
						busEntAttCmbVo.setEnvId(busEntityVo.getEnvId());
						busEntAttCmbVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntAttCmbDAO.getInstance().synchronizeDB(env, busEntAttCmbVo, ud.getUserId());
					}
				}
				// Parse the definition data
				auxBusEntityVo = new BusEntityParser().parseEntityDefinition(busEntityVo, busEntityDefinition, ud);
				// From here on the parsed result is used; its events are saved with bindings
				// first, so the binding id returned by BusClaParBindingDAO is on the event when
				// the event row is written.
				if (auxBusEntityVo.getBusEntEvents() != null) {
					Iterator<BusEntEvtBusClassVo> iterateBusEntEvtBusClass = auxBusEntityVo.getBusEntEvents()
							.iterator();
					while (iterateBusEntEvtBusClass.hasNext()) {
						busEntEvtBusClassVo = iterateBusEntEvtBusClass.next();
						busEntEvtBusClassVo.setEntitySyncType(1);
						busEntEvtBusClassVo.setBusEntId(auxBusEntityVo.getBusEntId());
						// Events without bindings are saved with whatever binding id they already
						// carry.
						if (busEntEvtBusClassVo.getBindings() != null) {
							busEntEvtBusClassVo.setBusClaParBndId(BusClaParBindingDAO.getInstance()
									.synchronizeDB(env, busEntEvtBusClassVo.getBusClaParBndId(),
											busEntEvtBusClassVo.getBindings(), ud.getUserId()));
						}
						// A skip condition is stored both as given and translated to SQL by
						// ConditionTranslator with empty extra arguments.
						if (busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition() != null) {
							// Translate the condition into SQL.
							busEntEvtBusClassVo.setBusEntEvtBusClaSkipConditionSqlCmp(ConditionTranslator
									.translateCondition(env, auxBusEntityVo.getEnvId(),
											busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition(), "", "", "", ""));
						}
						BusEntEvtBusClassDAO.getInstance().synchronizeDB(env, busEntEvtBusClassVo, ud.getUserId());
					}
				}

				// Parse the state definition
				auxBusEntityVo = new BusEntityParser().parseEntityStatusDefinition(auxBusEntityVo,
						busEntityEntStatusDefinition, ud);
				// Status events are kept only when their status id appears in
				// colBusEntStaRelationVo; when either collection is null the kept list is empty
				// and no status events are saved. Example: parsed events for statuses 4 and 9 with
				// a relation only for 4 keep one event.
				Collection<BusEntEvtEntStatusVo> colBusEntEvtEntStatusVoTemp = new ArrayList<BusEntEvtEntStatusVo>();
				if (auxBusEntityVo.getBusEntEvtEntStatus() != null && colBusEntStaRelationVo != null) {
					// Keep only the states that exist in the entity's state relations.
					for (BusEntEvtEntStatusVo statusVo : auxBusEntityVo.getBusEntEvtEntStatus()) {
						for (BusEntStaRelationVo relationVo : colBusEntStaRelationVo) {
							// The inner loop stops at the first matching relation, so a status
							// listed twice in the relations still keeps its event once.
							if (statusVo.getEntStaId().equals(relationVo.getEntStaId())) {
								colBusEntEvtEntStatusVoTemp.add(statusVo);
								break;
							}
						}
					}
				}
				auxBusEntityVo.setBusEntEvtEntStatus(colBusEntEvtEntStatusVoTemp);
				if (auxBusEntityVo.getBusEntEvtEntStatus() != null) {
					for (BusEntEvtEntStatusVo statusVo : auxBusEntityVo.getBusEntEvtEntStatus()) {
						statusVo.setEntitySyncType(1);
						statusVo.setBusEntId(auxBusEntityVo.getBusEntId());
						if (statusVo.getSkipCond() != null) {
							// Translate the condition into SQL.
							statusVo.setSkipCondSqlCmp(ConditionTranslator.translateCondition(env,
									auxBusEntityVo.getEnvId(), statusVo.getSkipCond(), "", "", "", ""));
						}
						BusEntEvtEntStatusDAO.getInstance().synchronizeDB(env, statusVo, ud.getUserId());
					}
				}
				// Copies of the object accesses for the queries.
				Collection<ObjAccessVo> colObjAccessTemp = new ArrayList<ObjAccessVo>();
				// The copies carry environment, FLAG_QUERY, read and write flags, project use,
				// pool and user but no object id; the originals are saved for the entity further
				// down with objAccId set, which the copies do not see.
				if (objectAccessCollection != null) {
					for (Iterator<ObjAccessVo> iterObjAcc = objectAccessCollection.iterator(); iterObjAcc
							.hasNext();) {
						objAccessVo = iterObjAcc.next();
						ObjAccessVo objAccessVoTemp = new ObjAccessVo();
						objAccessVoTemp.setEnvId(objAccessVo.getEnvId());
						objAccessVoTemp.setFlagValue(ObjAccessVo.FLAG_QUERY, true);
						objAccessVoTemp.setObjAccReadOnly(objAccessVo.getReadOnly());
						objAccessVoTemp.setObjAccReadWrite(objAccessVo.getReadWrite());
						objAccessVoTemp.setObjAccUsePrj(objAccessVo.getObjAccUsePrj());
						objAccessVoTemp.setPoolId(objAccessVo.getPoolId());
						objAccessVoTemp.setRegUser(objAccessVo.getRegUser());
						colObjAccessTemp.add(objAccessVoTemp);
					}
				}
				// Queries
				if (auxBusEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL)) {
					// Each generated query is inserted before syncFunctionality runs, since the
					// functionality URL needs the query id; only the automatic query updates the
					// functionality.
					queryVo = buildModelQuery(env, auxBusEntityVo);
					QueryFacade.getInstance().insertQuery(env, queryVo, colObjAccessTemp, ud, false);
				}
				if (auxBusEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_AUTOMATIC_QUERY)) {
					queryVo = buildEntityQuery(env, auxBusEntityVo);
					QueryFacade.getInstance().insertQuery(env, queryVo, colObjAccessTemp, ud, false);
					syncFunctionality(auxBusEntityVo, queryVo, ud, env);
				}
				// Insert a block record for the new entity.
				GenericDAO.getInstance().insertBlockRecord(env, auxBusEntityVo.getEnvId(), "Z",
						auxBusEntityVo.getBusEntId(), -1);
				// BI cube
				if (hasBiGimage && DBManagerUtil.isBiSecure()) {
					// The cube is built only when a schema was given and BI is secure; otherwise
					// this step is skipped silently, whereas updateBusinessEntity throws in the
					// same situation.
					BIEngine.createBusEntityCube(env, biDBConnection, auxBusEntityVo, schemaVo, cubeVo, schemaInfoVo,
							colProfileVo, colEntityDwColumnVo, createDefaultView, doRecreateCube, lastETL, false, ud);
				}
				// ***************************************************
				// CUD operations for the accesses panel.
				// ***************************************************
				// Object Access
				if (objectAccessCollection != null && objectAccessCollection.size() > 0) {
					Iterator<ObjAccessVo> iterateObjAccess = objectAccessCollection.iterator();
					while (iterateObjAccess.hasNext()) {
						objAccessVo = iterateObjAccess.next();
						objAccessVo.setEntitySyncType(1);
						// The original access rows take the new entity id as object id and are
						// inserted for the entity itself.
						objAccessVo.setObjAccId(auxBusEntityVo.getBusEntId());
						ObjAccessDAO.getInstance().synchronizeDB(env, objAccessVo, ud.getUserId());
					}
				}
				// Document Types
				if (CollectionUtil.notEmpty(docTypePermittedCollection)) {
					Iterator<DocTypePermittedVo> iterateDocTypePermitted = docTypePermittedCollection.iterator();
					while (iterateDocTypePermitted.hasNext()) {
						DocTypePermittedVo docTypePermittedVo = iterateDocTypePermitted.next();
						docTypePermittedVo.setEntitySyncType(1);
						docTypePermittedVo.setObjId(auxBusEntityVo.getBusEntId());
						DocTypePermittedDAO.getInstance().synchronizeDB(env, docTypePermittedVo, ud.getUserId());
					}
				}
				// Force inner caches to recalculate their values.
				ApiaAbstractClass.CACHE_ATTRIBUTES = null;
				EntityFormService.clearCaches();
			}
		} catch (DAOException e) {
			// On a DAO or Dogma failure the supplied documents are marked new again before
			// rethrowing; other runtime exceptions pass through without this step.
			DocumentService.getInstance().markInsertedDocumentsNew(colDocumentVO);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocumentVO);
			throw e;
		}
	}

	/** To be used for both Functionality instances that an entity will have. */
	private FunctionalityVo createFunctionality(DBConnection env, BusEntityVo busEntVo, UserData ud,
			boolean isExplorerFunc) throws DAOException {
		FunctionalityVo functionalityVo = new FunctionalityVo();
		functionalityVo.setEntitySyncType(1);
		functionalityVo.setFncAllEnv(0);
		functionalityVo.setEnvId(ud.getEnvironmentId());
		functionalityVo.setFncName("ENT_" + System.currentTimeMillis());
		functionalityVo.setFncTitle(busEntVo.getBusEntTitle());
		functionalityVo.setFncToolTip(busEntVo.getBusEntDesc());
		functionalityVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
		functionalityVo.setImgPath(busEntVo.getImgPath());
		functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
		functionalityVo.setFncGroup(3);
		functionalityVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
		functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_ENT_FNC, true);
		if (isExplorerFunc) {
			functionalityVo.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			functionalityVo.setFncOrder(FunctionalityDAO.getInstance()
					.getFunctionalityNextOrder(env, busEntVo.getEnvId(), Parameters.BUS_ENTITY_FATHER_ID));
			functionalityVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, busEntVo.getFlagValue(BusEntityVo.FLAG_HIDDE_FUNCTIONALITY));
		} else {
			functionalityVo.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
			functionalityVo.setFncOrder(FunctionalityDAO.getInstance()
					.getFunctionalityNextOrder(env, busEntVo.getEnvId(), Parameters.QUERY_MONITOR_FATHER_ID));
		}
		return functionalityVo;
	}

	/**
	 * Wrapper returning the status relations stored for the entity; DAO errors become
	 * DogmaException.
	 */
	public Collection<BusEntStaRelationVo> getEntStaRelations(DBConnection conn, Integer envId, Integer busEntId)
			throws DogmaException {
		try {
			return BusEntStaRelationDAO.getInstance().getEntStaRelations(conn, envId, busEntId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Updates the business entity and synchronizes its events, status events, processes, forms, monitors, panels,
	 * related entities, queries, functionality, BI cube, permissions and permitted document types.
	 */
	public void updateBusinessEntity(DBConnection con, DBConnection conBI, BusEntityVo businessEntity, Collection<BusEntProcessVo> processes, Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monitors,
			Collection<BusEntPanelFormVo> panels, Collection<BusEntRelatedVo> relEntities, Collection<BusEntStaRelationVo> relations, String prevBusEntName, String qryName, 
			SchemaVo schema, CubeVo cube, SchemaInfoVo biGroup, Collection<EntityDwColumnVo> biDW,
			Collection<ProfileVo> biProfile, SchBusClaActivityVo biProject, boolean biCube, boolean ignoreMDPerm, Date dwMinDate, Collection<ObjAccessVo> permissions,
			Collection<DocTypePermittedVo> documentTypes, String rolePrf, UserData userData) throws DogmaException {

		// itIsSchema and bis are captured up front; the BI check they feed happens only after all
		// entity rows were saved.
		boolean itIsSchema = schema != null;

		boolean bis = DBManagerUtil.isBiSecure();
		try {
			// wrongEntity is the stored version, read before any change; it supplies the previous
			// admin type and the functionality to delete. The name check that follows excludes the
			// entity's own id.
			BusEntityVo wrongEntity = BusEntityDAO.getInstance().getBusEntityVo(con, userData.getEnvironmentId(), businessEntity.getBusEntId());
			// I check that there is no other business entity with the same name.
			if (BusEntityDAO.getInstance().existBusEntityName(con, userData.getEnvironmentId(), businessEntity.getBusEntName(), businessEntity.getBusEntId())) {
				List<String> lis = new ArrayList<>();
				lis.add(businessEntity.getBusEntName());
				throw new DogmaException("msgEntNegExi", lis);
			}
			

			boolean delete = false;
			// Switching the admin type from F to P is refused with msgFncDepPrf while any profile
			// still uses the stored functionality; otherwise delete is set and that functionality
			// is dropped after the entity is saved.
			if (wrongEntity.getBusEntAdminType().equals("F") && businessEntity.getBusEntAdminType().equals("P")) {
				Collection processDep = ProfileDAO.getInstance().getFunctionalityDep(con, wrongEntity.getFncId());
				if (!processDep.isEmpty()) {
					throw new DogmaException("msgFncDepPrf");
				}
				delete = true;
			}
			

			// Switching from P to F creates a fresh explorer functionality, but only when the
			// stored entity still has a functionality id.
			if (wrongEntity.getBusEntAdminType().equals("P") && businessEntity.getBusEntAdminType().equals("F") && wrongEntity.getFncId() != null) {
				FunctionalityVo fncCreated = createFunctionality(con, businessEntity, userData, true);
				FunctionalityDAO.getInstance().synchronizeDB(con, fncCreated, userData.getUserId());
				businessEntity.setFncId(fncCreated.getFncId());
			}
			

			//Inicio el proceso de interpretación de acuerdo a la definición dada por el usuario.
			businessEntity = new BusEntityParser().parseEntityDefinition(businessEntity, prevBusEntName, userData);
			
			// The definition passed as prevBusEntName has been parsed into businessEntity's
			// events; they are diffed against the stored events, and only the differences are
			// written.
			Collection current = BusEntEvtBusClassDAO.getInstance().getEntityEvents(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection finalEntEven = businessEntity.getBusEntEvents();
			// compareCollections diffs the requested collection against the stored one; a null
			// result means nothing to write and the whole event block is skipped.
			Collection<BusEntEvtBusClassVo> dif = DogmaUtil.compareCollections(finalEntEven, current, 2, 5);
	
			if (dif != null) {
				Collection<BusEntEvtBusClassVo> special = new ArrayList<>();
				
				// For each changed event the stored twin is found with DogmaUtil.getObject; its
				// bindings, or an empty list for a new event, are the baseline against which the
				// event's own bindings are diffed.
				for (BusEntEvtBusClassVo busEntEvtBusClassVo : dif) {
					BusEntEvtBusClassVo anterior = null;
					Collection sine = null;
					if (current != null) {
						anterior = (BusEntEvtBusClassVo) DogmaUtil.getObject(current, busEntEvtBusClassVo);
					}

					if (anterior != null) {
						sine = anterior.getBindings();
					} else {
						sine = new ArrayList<>();
					}

					// An event of sync type 5 is not diffed; every binding it carries is marked 5
					// instead.
					if (busEntEvtBusClassVo.getEntitySyncType() != 5) {
						//Controlo los bindings de cada pareja evento-código
						busEntEvtBusClassVo.setBindings(DogmaUtil.compareCollections(busEntEvtBusClassVo.getBindings(), sine, 2, 5));
					} else {
						if (busEntEvtBusClassVo.getBindings() != null) {
							for (BusClaParBindingVo bus : busEntEvtBusClassVo.getBindings()) {
								bus.setEntitySyncType(5);
							}
						}
					}
					special.add(busEntEvtBusClassVo);
				}
				
				for (BusEntEvtBusClassVo busEntEvtBusClassVo : special) {
					busEntEvtBusClassVo.setBusEntId(businessEntity.getBusEntId());
					if (busEntEvtBusClassVo.getBindings() != null) {
						busEntEvtBusClassVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(con, busEntEvtBusClassVo.getBusClaParBndId(), busEntEvtBusClassVo.getBindings(), userData.getUserId()));
					}
					if (busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition() != null) {
						busEntEvtBusClassVo.setBusEntEvtBusClaSkipConditionSqlCmp(com.talvalor.condition.ConditionTranslator.translateCondition(con, businessEntity.getEnvId(), busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition(), "", "", "", ""));
					}
					// Events not being deleted are saved with sync type 2 after their bindings, so
					// the binding id returned by BusClaParBindingDAO is already set on them.
					if (busEntEvtBusClassVo.getEntitySyncType() != 5) {
						busEntEvtBusClassVo.setEntitySyncType(2);
					}
					BusEntEvtBusClassDAO.getInstance().synchronizeDB(con, busEntEvtBusClassVo, userData.getUserId());
				}				
			}
			
			//Proceso de interpretación de estado de la clase de negocio.
			businessEntity = new BusEntityParser().parseEntityStatusDefinition(businessEntity, qryName, userData);

			// Keep only the status events whose status is part of the relations.
			Collection events = businessEntity.getBusEntEvtEntStatus();
			// Status events parsed from the definition passed as qryName are filtered as in
			// insertBusinessEntity: kept only when their status appears in relations, and an empty
			// list when either is null. The filtered list is then diffed against the stored status
			// events with the codes 1 and 5.
			Collection temEvents = new ArrayList();
			if (events != null && relations != null) {
				for (Iterator iterator = events.iterator(); iterator.hasNext();) {
					BusEntEvtEntStatusVo busEntEvtEntStVo = (BusEntEvtEntStatusVo) iterator.next();
					for (BusEntStaRelationVo busEntSta : relations) {
						if (busEntEvtEntStVo.getEntStaId().equals(busEntSta.getEntStaId())) {
							temEvents.add(busEntEvtEntStVo);
							break;
						}
					}
				}
			}
			businessEntity.setBusEntEvtEntStatus(temEvents);

			current = BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			finalEntEven = businessEntity.getBusEntEvtEntStatus();
			Collection<BusEntEvtEntStatusVo> difEvt = DogmaUtil.compareCollections(finalEntEven, current, 1, 5);
			
			// The menu functionality is created or updated before the child collections and its id
			// written back, so the entity save below stores it; updateFunctionalityMonitor may
			// change fncMonEntId or the monitor flag on the same object.
			businessEntity.setFncId(updateFunctionality(con,businessEntity,userData).getFncId());
			updateFunctionalityMonitor(con, businessEntity, userData);
			
			
			// Stored collections are read fresh and each incoming collection is diffed against its
			// counterpart; a null diff skips that collection.
			current = BusEntProcessDAO.getInstance().getBusEntityProcesses(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentForms = BusEntFormDAO.getInstance().getBusEntitiesForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentMonFormForm = MonBusEntFormDAO.getInstance().getMonBusEntitiesForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentPanels = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentRelEnt = BusEntRelatedDAO.getInstance().getAllBusEntRelated(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection currentRelations = BusEntStaRelationDAO.getInstance().getEntStaRelations(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection currentAttCombs = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(con, businessEntity.getEnvId(), businessEntity.getBusEntId());

			Collection<BusEntProcessVo> difProcesses = DogmaUtil.compareCollections(processes, current, 2, 5);
			Collection<BusEntFormVo> difForms = DogmaUtil.compareCollections(forms, currentForms, 2, 5);
			Collection<MonBusEntFormVo> difMonFormForm = DogmaUtil.compareCollections(monitors, currentMonFormForm, 2, 5);
			Collection<BusEntPanelFormVo> difPanels = DogmaUtil.compareCollections(panels, currentPanels, 2, 5);
			Collection<BusEntRelatedVo> difRelEnt = DogmaUtil.compareCollections(relEntities, currentRelEnt, 2, 5);
			Collection<BusEntStaRelationVo> difRelations = DogmaUtil.compareCollections(relations, currentRelations, 2, 5);
			Collection<BusEntAttCmbVo> difAttCombs = DogmaUtil.compareCollections(businessEntity.getColBusEntAttCmb(), currentAttCombs, 2, 5);

			// Before any process link is removed (sync type 5 or 6), the processes that already
			// have instances are loaded; removing a link whose proId-proVerId key is among them
			// throws msgEntNegNoUdp. Otherwise this entity's element-form links on that process
			// version are deleted before the link is written.
			if (difProcesses != null) {
				//Precargaré los procesos instanciados de la clase de negocio.
				businessEntity.setBusEntInstProcess(
						ProcessDAO.getInstance().getGetAllProcWithInstForEntity(con, businessEntity.getEnvId(), businessEntity.getBusEntId()));
				for (BusEntProcessVo busEntProcessVo : difProcesses) {
					if (busEntProcessVo.getEntitySyncType() == 5 || busEntProcessVo.getEntitySyncType() == 6) {
						// The key is built as proId, a hyphen and proVerId, for example 12-3, and
						// must match the keys of getBusEntInstProcessMap.
						if (businessEntity.getBusEntInstProcessMap().get(busEntProcessVo.getProId()+"-" + busEntProcessVo.getProVerId()) != null) {
							List<String> lis = new ArrayList<>();
							lis.add(businessEntity.getBusEntName());
							throw new DogmaException("msgEntNegNoUdp", lis);
						}

						Collection currentElems = ProElementDAO.getInstance().getProcessElements(con, busEntProcessVo.getEnvId(), busEntProcessVo.getProId(), busEntProcessVo.getProVerId());
						if (currentElems != null && currentElems.size() > 0) {
							//Si tengo elementos.
							for (Iterator iteraElems = currentElems.iterator(); iteraElems.hasNext();) {
								ProElementVo proElementVo = (ProElementVo) iteraElems.next();
								//Obtengo los formularios.
								Collection currentElemForms = ProEleBusEntFormDAO.getInstance().getElementEntityForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(),
										busEntProcessVo.getProId(), busEntProcessVo.getProVerId(), proElementVo.getProEleId());
								if (currentElemForms != null && currentElemForms.size() > 0) {
									for (Iterator iterator = currentElemForms.iterator(); iterator.hasNext();) {
										ProEleBusEntFormVo proEleBusEntFormVo = (ProEleBusEntFormVo) iterator.next();
										proEleBusEntFormVo.setEntitySyncType(5);
										ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
									}
								}
							}
						}
					}
					BusEntProcessDAO.getInstance().synchronizeDB(con, busEntProcessVo, userData.getUserId());
				}
			}
			
			if (difForms != null) {
				for (BusEntFormVo busEntFormVo : difForms) {
					// Removed forms (sync type 5 or 6) pass their type on to the process-element
					// links of that form, which are written before the form link.
					if (6 == busEntFormVo.getEntitySyncType() || 5 == busEntFormVo.getEntitySyncType()) {
						Collection<ProEleBusEntFormVo> procElements = ProEleBusEntFormDAO.getInstance()
								.getForEntityForm(con, busEntFormVo.getEnvId(), busEntFormVo.getBusEntId(), busEntFormVo.getFrmId());
						if (procElements != null) {
							for (ProEleBusEntFormVo proEleBusEntFormVo : procElements) {
								proEleBusEntFormVo.setEntitySyncType(busEntFormVo.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
							}
						}
					}
					BusEntFormDAO.getInstance().synchronizeDB(con, busEntFormVo, userData.getUserId());
				}

			}

			if (difMonFormForm != null) {
				for (MonBusEntFormVo monitorScreens : difMonFormForm) {
					// For monitor forms only sync type 6 is passed on to the process-element links
					// of the same form id.
					if (6 == monitorScreens.getEntitySyncType()) {
						Collection<ProEleBusEntFormVo> procElements = ProEleBusEntFormDAO.getInstance().getForEntityForm(con, monitorScreens.getEnvId(),
								monitorScreens.getBusEntId(), monitorScreens.getFrmId());
						if (procElements != null) {
							for (ProEleBusEntFormVo proEleBusEntFormVo : procElements) {
								proEleBusEntFormVo.setEntitySyncType(monitorScreens.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
							}
						}
					}
					MonBusEntFormDAO.getInstance().synchronizeDB(con, monitorScreens, userData.getUserId());
				}

			}

			if (difPanels != null) {
				for (BusEntPanelFormVo busEntPanelFormVo : difPanels) {
					BusEntPanelFormDAO.getInstance().synchronizeDB(con, busEntPanelFormVo, userData.getUserId());
				}

			}

			if (difRelEnt != null) {
				for (BusEntRelatedVo busEntRelatedVo : difRelEnt) {
					BusEntRelatedDAO.getInstance().synchronizeDB(con, busEntRelatedVo, userData.getUserId());
				}
			}
			
			if (difAttCombs != null) {
				for (BusEntAttCmbVo busEntAttCmbVo : difAttCombs) {
					BusEntAttCmbDAO.getInstance().synchronizeDB(con, busEntAttCmbVo, userData.getUserId());
				}
			}
			

			if (difRelations != null) {
				for (BusEntStaRelationVo busEntStaRelationVo : difRelations) {
					BusEntStaRelationDAO.getInstance().synchronizeDB(con, busEntStaRelationVo, userData.getUserId());
				}
			}
			

			if (difEvt != null) {
				for (BusEntEvtEntStatusVo busEntEvtEntStatusVo : difEvt) {
					// Every changed status event with a skip condition gets it translated to SQL
					// before it is saved.
					if (busEntEvtEntStatusVo.getSkipCond() != null) {
						busEntEvtEntStatusVo.setSkipCondSqlCmp(com.talvalor.condition.ConditionTranslator.translateCondition(con, businessEntity.getEnvId(), busEntEvtEntStatusVo.getSkipCond(), "", "", "", ""));
					}
					BusEntEvtEntStatusDAO.getInstance().synchronizeDB(con, busEntEvtEntStatusVo, userData.getUserId());
				}
			}
			
			
			// Model query: created when missing and requested, refreshed when present and
			// requested, removed when present and no longer requested.
			QueryVo oldModelQuery = QueryDAO.getInstance().getOneEntityQuery(con, businessEntity.getEnvId(), "A", businessEntity.getBusEntId());
			if (oldModelQuery == null) {
				if (businessEntity.getFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL)) {
					QueryVo modelQuery = buildModelQuery(con, businessEntity);
					QueryFacade.getInstance().insertQuery(con, modelQuery, null, userData, false);
				} 
			} else {
				if (businessEntity.getFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL)) {
					// Si hay que usar un query modal.
					String qryNameOld = oldModelQuery.getQryName();
					// An existing model query is regenerated only while FLAG_UPDATED is unset: its
					// columns are reloaded, matched by QueryUtil, renamed MDL_<entity name> cut to
					// 50 characters, retitled and re-synced with the attribute slots, then saved
					// with the permissions read for object type 11.
					if (!oldModelQuery.getFlagValue(QueryVo.FLAG_UPDATED)) {
						oldModelQuery.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, oldModelQuery.getEnvId(), oldModelQuery.getQryId()));
						// Matcheo los atributos con las columnas en el query si existen o los nuevos.
						QueryUtil.determinateQryColIdModal(oldModelQuery);
						oldModelQuery.setQryName("MDL_" + businessEntity.getBusEntName());
						if (oldModelQuery.getQryName().length()>50){
							// Se trunca en 50 el nombre
							oldModelQuery.setQryName(oldModelQuery.getQryName().substring(0,50));
						}
						oldModelQuery.setQryTitle(businessEntity.getBusEntTitle());
						oldModelQuery.setQryDesc(businessEntity.getBusEntDesc());
						//TODO: ver si hay que sincronizar la columna.
						populateAttributeColumns(con, businessEntity, oldModelQuery);
						// Permissions are read back and passed in so updateQuery keeps the query's
						// current access rows.
						Collection qryPermissions = DesignFacade.getInstance().getPermissions(con, oldModelQuery.getEnvId(), oldModelQuery.getQryId(), 11);
						QueryFacade.getInstance().updateQuery(con, oldModelQuery, false, qryPermissions, userData, false);
					}
					// qryNameOld differs only when the query was regenerated above; form field
					// properties of type 10 holding the old name are then rewritten to the new
					// one.
					if (!qryNameOld.equals(oldModelQuery.getQryName())) {
						// Debo cambiar el nombre en el propertyValue por si se esta usando a nivel propiedades de formulario.
						FrmFldPropertyDAO.getInstance().updateOldPropertyValue(con, oldModelQuery.getEnvId(), 10, qryNameOld, oldModelQuery.getQryName());
					}
				} else {
					// Existe el modal pero no se usa más
					QueryFacade.getInstance().removeQuery(con, oldModelQuery, userData, true);
				}
			}
			//------------------------------------ Query de entidad ------------------------------------------------//
			FrmFldPropertyDAO.getInstance().updateOldPropertyName(con, businessEntity.getEnvId(), 11, businessEntity.getOldName(), businessEntity.getBusEntName());
			// Form field properties of type 11 were renamed from the old entity name just above. A
			// missing entity query is built when requested; an existing one takes the entity's
			// functionality id and is regenerated, or only renamed with FLAG_UPDATED, then
			// updated; an unwanted one is removed and the functionality refreshed.
			QueryVo entityQuery = QueryDAO.getInstance().getOneEntityQuery(con, businessEntity.getEnvId(), "Y", businessEntity.getBusEntId());
			if (entityQuery == null) {
				if (businessEntity.getFlagValue(BusEntityVo.FLAG_HAS_AUTOMATIC_QUERY)) {
					QueryVo generalQuery = buildEntityQuery(con, businessEntity);
					QueryFacade.getInstance().insertQuery(con, generalQuery, null, userData, false);
					syncFunctionality(businessEntity, generalQuery, userData, con);
				}
			} else {
				if (businessEntity.getFlagValue(BusEntityVo.FLAG_HAS_AUTOMATIC_QUERY)) {
					entityQuery.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, entityQuery.getEnvId(), entityQuery.getQryId()));
					entityQuery.setFncId(businessEntity.getFncId());
					if (!entityQuery.getFlagValue(QueryVo.FLAG_UPDATED)) {
						entityQuery.setQryName("ENT_" + businessEntity.getBusEntName());
						entityQuery.setQryTitle(businessEntity.getBusEntTitle());
						entityQuery.setQryDesc(businessEntity.getBusEntDesc());
						populateAttributeColumns(con, businessEntity, entityQuery);
					} else {
						entityQuery.setQryName("ENT_" + businessEntity.getBusEntName());
					}
					// The same object type 11 is used for the permissions read here as for the
					// model query.
					Collection qryPermissions = DesignFacade.getInstance().getPermissions(con, entityQuery.getEnvId(), entityQuery.getQryId(), 11);
					QueryFacade.getInstance().updateQuery(con, entityQuery, false, qryPermissions, userData, false);
					syncFunctionality(businessEntity, entityQuery, userData, con);
				} else {
					entityQuery.setFncId(null);
					QueryFacade.getInstance().removeQuery(con, entityQuery, userData, true);
					updateFunctionality(con, businessEntity, userData);
				}
			}

			// Si el funcionality se cambio de funcionality a perfil debo borrar el flag ia bd
			if (delete) {
				// After an F to P switch the entity is saved without a functionality id, and the
				// functionality stored before the update is deleted only after that save.
				businessEntity.setFncId((null));
			}
			businessEntity.setEntitySyncType(3);
			BusEntityDAO.getInstance().synchronizeDB(con, businessEntity, userData.getUserId());

			// Si el functionality se cambio de functionality a perfil debo borrar el flag ia bd
			if (delete) {
				FunctionalityVo fncVo = new FunctionalityVo();
				fncVo.setRegUser(userData.getUserId());
				fncVo.setFncId((wrongEntity.getFncId()));
				fncVo.setEntitySyncType(5);
				FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userData.getUserId());
			}
			
			//Actualizo el cubo de la clase de negocio en caso de haberse realizado cambios en la BD
			if (itIsSchema && !bis) {
				// With a schema supplied but BI not secure the call fails here, after the entity
				// rows above were written; with secure BI the cube is updated when the entity has
				// one and created otherwise.
				throw new DogmaException(BIEngine.getBIConfErrorLbl());
			} else if (itIsSchema && bis) {
				if (businessEntity.getCubeId() != null) {
					BIEngine.updateBusEntityCube(con, conBI, businessEntity, cube, biDW, biProfile, schema, biGroup, biProject, biCube, ignoreMDPerm, dwMinDate, userData);
				} else {
					BIEngine.createBusEntityCube(con, conBI, businessEntity, schema, cube, biGroup, biProfile, biDW, ignoreMDPerm, biCube, dwMinDate, true, userData);
				}
			}
			
			
			// Object access rows are read for object type 5 and diffed against the incoming
			// permissions, then written like the child collections.
			Collection perResult = ObjAccessDAO.getInstance().getPermissions(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), Integer.valueOf(5));
			Collection<ObjAccessVo> perForUpdate = DogmaUtil.compareCollections(permissions, perResult, 2, 5);
			if (perForUpdate != null) {
				for (ObjAccessVo obj : perForUpdate) {
					ObjAccessDAO.getInstance().synchronizeDB(con, obj, userData.getUserId());
				}
			}
			
			//Actualizo listado de documentos permitidos
			Collection typeDocPer = DocTypePermittedDAO.getInstance().getDocTypePermitted(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), "E");
			// Permitted document types are read with object type E and diffed the same way;
			// CollectionUtil.notEmpty also covers a null diff.
			Collection<DocTypePermittedVo> docPerForUpdate = DogmaUtil.compareCollections(documentTypes, typeDocPer, 2, 5);
			
			if (CollectionUtil.notEmpty(docPerForUpdate)) {
				for (DocTypePermittedVo doc : docPerForUpdate) {
					DocTypePermittedDAO.getInstance().synchronizeDB(con, doc, userData.getUserId());
				} //end of for DocTypePermittedVo
			}
			
			// Actualizo los textos del propertyValue con el nuevo nombre.
			if (rolePrf != null) {
				// When rolePrf is given, every form field property of type 11 whose value equals
				// it is set to the entity's current name and updated.
				Collection properties = FrmFldPropertyDAO.getInstance().getAllFrmFldPropertyVoByPrp(con, userData.getEnvironmentId(), 11, rolePrf);
				if (properties != null && properties.size() > 0) {
					for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
						FrmFldPropertyVo frmFldPropertyVo = (FrmFldPropertyVo) iterator.next();
						frmFldPropertyVo.setFrmFldPrpStrValue((businessEntity.getBusEntName()));
						frmFldPropertyVo.setEntitySyncType(3);
						FrmFldPropertyDAO.getInstance().synchronizeDB(con, frmFldPropertyVo, userData.getUserId());
					}
				}
			}
			
			ApiaAbstractClass.CACHE_ATTRIBUTES = null;
			//Si se realizó una modificación se debe limpiar los caches que tienen elementos VO o Collections de los mismos.
			EntityFormService.clearCaches();

		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		}
	}

	/**
	 * Creates or updates the menu functionality record that gives access to a business entity from the menu tree.
	 * The linked functionality identifier is kept in the entity (fncId). When no functionality exists yet one is
	 * created under the configured "business entities" parent node.
	 *
	 * @param p_Connection Connection to Data Base
	 * @param p_objBusEnt The business entity definition
	 * @param p_objUserData Current user logged data
	 * @return the saved functionality
	 * @throws DAOException If some error occurred
	 */
	public FunctionalityVo updateFunctionality(DBConnection p_Connection,BusEntityVo p_objBusEnt,UserData p_objUserData) throws DAOException {
		// A linked functionality is reused only when it exists and belongs to the entity's
		// environment; otherwise a new one is built under BUS_ENTITY_FATHER_ID at the next free
		// order and inserted, while any old one is left in place. Either way title, tooltip, icon,
		// the URL with the entity id and the hide-in-menu flag are refreshed, so the entity must
		// already have an id.
		FunctionalityVo objFunctionality = null;
		if (p_objBusEnt.getFncId()!=null){
			objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncId());
			if (objFunctionality == null || objFunctionality.getEnvId()==null || !objFunctionality.getEnvId().equals(p_objBusEnt.getEnvId()))
				objFunctionality = null;
		}
		if (objFunctionality==null){
			objFunctionality = new FunctionalityVo();
			objFunctionality.setEntitySyncType(1);
			objFunctionality.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			objFunctionality.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,p_objBusEnt.getEnvId(),Parameters.BUS_ENTITY_FATHER_ID));
			objFunctionality.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
			objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
			objFunctionality.setFncGroup(3);
			objFunctionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			objFunctionality.setFncAllEnv(0);
			objFunctionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			objFunctionality.setFlagValue(FunctionalityVo.FLAG_IS_ENT_FNC, true);
			objFunctionality.setEnvId(p_objBusEnt.getEnvId());
		}else{
			objFunctionality.setEntitySyncType(3);
		}
		objFunctionality.setFncTitle(p_objBusEnt.getBusEntTitle());
		objFunctionality.setFncToolTip(p_objBusEnt.getBusEntDesc());
		objFunctionality.setImgPath(p_objBusEnt.getImgPath());
		objFunctionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="+p_objBusEnt.getBusEntId().toString());
		objFunctionality.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU,p_objBusEnt.getFlagValue(BusEntityVo.FLAG_HIDDE_FUNCTIONALITY));
		FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
		return(objFunctionality);
	}

	/**
	 * Creates, updates or deletes the monitor-section functionality record that gives access to a business entity
	 * from the query monitor. The linked functionality identifier is kept in the entity (fncMonEntId).
	 *
	 * @param p_Connection Connection to Data Base
	 * @param p_objBusEnt The business entity definition
	 * @param p_objUserData Current user logged data
	 * @throws DAOException If some error occurred
	 */
	public void updateFunctionalityMonitor(DBConnection p_Connection,BusEntityVo p_objBusEnt,UserData p_objUserData) throws DAOException {
		// With the monitor flag on, the functionality at fncMonEntId is updated, or a new one is
		// built under QUERY_MONITOR_FATHER_ID and inserted when none is found; its id is set on
		// the entity object only, so the caller must save the entity.
		if (p_objBusEnt.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY)){
            FunctionalityVo objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncMonEntId());
            if (objFunctionality==null){
            	objFunctionality = new FunctionalityVo();
            	objFunctionality.setEntitySyncType(1);
            	objFunctionality.setFncAllEnv(0);
            	objFunctionality.setEnvId(p_objUserData.getEnvironmentId());
            	objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
		        objFunctionality.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
		        objFunctionality.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,p_objBusEnt.getEnvId(),Parameters.QUERY_MONITOR_FATHER_ID));
		        objFunctionality.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
		        objFunctionality.setFncAllEnv(0);
            	objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
            	objFunctionality.setFncGroup(3);
            	objFunctionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV,true);
            	objFunctionality.setFlagValue(FunctionalityVo.FLAG_IS_MON_ENTITY,true);
            }else{
            	objFunctionality.setEntitySyncType(3);
            }
            objFunctionality.setFncTitle(p_objBusEnt.getBusEntTitle());
		    objFunctionality.setFncToolTip(p_objBusEnt.getBusEntDesc());
		    objFunctionality.setImgPath(p_objBusEnt.getImgPath());
		    objFunctionality.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="+p_objBusEnt.getBusEntId().toString());
		    FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
            p_objBusEnt.setFncMonEntId(objFunctionality.getFncId());
		}else
			if (p_objBusEnt.getFncMonEntId()!=null){
				// With the flag off but an id still stored, the functionality is removed when it
				// is missing or FunctionalityService allows deletion: the entity is saved first
				// without the id, then the functionality deleted.
				FunctionalityVo objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncMonEntId());
				FunctionalityService objFunctionalityService = FunctionalityService.getInstance();
				// When deletion is not allowed the monitor flag is switched back on, so the
				// caller's later save keeps the monitor functionality.
				if (objFunctionality==null || objFunctionalityService.canDelete(p_Connection,objFunctionality.getEnvId(),objFunctionality.getFncId())){
					p_objBusEnt.setFncMonEntId(null);
					p_objBusEnt.setEntitySyncType(3);
					BusEntityDAO.getInstance().synchronizeDB(p_Connection,p_objBusEnt,p_objUserData.getUserId());
					if (objFunctionality!=null){
						objFunctionality.setEntitySyncType(5);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
					}
				}else{
					p_objBusEnt.setFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY, true);
				}
			}
	}


	/**
	 * Creates new menu and monitor functionalities for the business entities of the given environment and links
	 * them to the entities, copying the profile associations when requested.
	 *
	 * @param p_Connection Data Base connection.
	 * @param p_iEnvId The environment identifier.
	 * @param p_blnCopyProfiles Indicates if the business entity entries profile associations must be copied.
	 * @param p_hshAdaptIds Map of ids to adapt while copying.
	 * @param p_objUserData Current user logged data.
	 * @throws DogmaException Thrown when the clone operation can't be realized.
	 */
	public void updateClonedBusinessEntitys
	(DBConnection p_Connection,
	 Integer p_iEnvId,
	 boolean p_blnCopyProfiles,
	 HashMap< Integer,Integer> p_hshAdaptIds,
	 UserData p_objUserData) throws DogmaException {
		// Runs over every entity of the environment. For each linked explorer or monitor
		// functionality a new one is inserted under the existing one's parent, or the default
		// parent when it is gone, after remapping that parent through p_hshAdaptIds; the entity is
		// pointed at the new ids, saved and given a block record of type Z.
		try{
			Collection colBusinessEntities = BusEntityDAO.getInstance().getAllBusEntities(p_Connection,p_iEnvId);
			if(colBusinessEntities!=null){
				for(Iterator itBusinessEntities = colBusinessEntities.iterator(); itBusinessEntities.hasNext(); ){
					BusEntityVo objBusinessEntity = (BusEntityVo)itBusinessEntities.next();
					if (objBusinessEntity.getFncId()!=null){
						FunctionalityVo objOrinFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,objBusinessEntity.getFncId());
						// The parent id is resolved before any insert, so the next free order is
						// read under the final parent.
						Integer iFatherFncId=null;
						if (objOrinFunctionality==null)
							iFatherFncId = Parameters.BUS_ENTITY_FATHER_ID;
						else
							iFatherFncId = objOrinFunctionality.getFncIdFather();
						// p_hshAdaptIds is both read and extended: each new explorer functionality
						// registers old id to new id, so a later functionality whose parent is one
						// of them lands under the copy. Monitor functionalities are remapped but
						// never registered.
						if (p_hshAdaptIds.containsKey(iFatherFncId))
							iFatherFncId= p_hshAdaptIds.get(iFatherFncId);
						Integer iNewFncOrder = FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,objBusinessEntity.getEnvId(),iFatherFncId);
						FunctionalityVo objFunctionality = new FunctionalityVo();
						objFunctionality.setEntitySyncType(1);
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setEnvId(objBusinessEntity.getEnvId());
						// The explorer copy keeps the existing name when the old functionality was
						// found; the monitor copy always gets a fresh ENT_ name.
						objFunctionality.setFncName((objOrinFunctionality!=null?objOrinFunctionality.getFncName():"ENT_"+System.currentTimeMillis()));
						objFunctionality.setFncTitle(objBusinessEntity.getBusEntTitle());
						objFunctionality.setFncIdFather(iFatherFncId);
						objFunctionality.setFncOrder(iNewFncOrder);
						objFunctionality.setFncToolTip(objBusinessEntity.getBusEntDesc());
						objFunctionality.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
						objFunctionality.setImgPath(objBusinessEntity.getImgPath());
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
						objFunctionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="+objBusinessEntity.getBusEntId().toString());
						objFunctionality.setFncGroup(3);
						objFunctionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
						objFunctionality.setFlagValue(FunctionalityVo.FLAG_IS_ENT_FNC, true);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
						if (objOrinFunctionality!=null)
							p_hshAdaptIds.put(objOrinFunctionality.getFncId(),objFunctionality.getFncId());
						// With p_blnCopyProfiles the environment-profile links of the old
						// functionality are re-inserted pointing at the new one.
						if (p_blnCopyProfiles){
							Collection colEnvPrfFncs = EnvPrfFunctionalityDAO.getInstance().getAllEnvFnctionalityProfiles(p_Connection,objBusinessEntity.getEnvId(),objBusinessEntity.getFncId());
							if (colEnvPrfFncs!=null){
								for(Iterator itEnvPfrs = colEnvPrfFncs.iterator(); itEnvPfrs.hasNext(); ){
									EnvPrfFunctionalityVo objEnvPrfFnc = (EnvPrfFunctionalityVo)itEnvPfrs.next();
									objEnvPrfFnc.setEntitySyncType(1);
									objEnvPrfFnc.setEnvId(objFunctionality.getEnvId());
									objEnvPrfFnc.setFncId(objFunctionality.getFncId());
									EnvPrfFunctionalityDAO.getInstance().synchronizeDB(p_Connection,objEnvPrfFnc,p_objUserData.getUserId());
								}
							}
						}
						objBusinessEntity.setEntitySyncType(3);
						objBusinessEntity.setFncId(objFunctionality.getFncId());
					}
					if (objBusinessEntity.getFncMonEntId()!=null){
						FunctionalityVo objOrinFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,objBusinessEntity.getFncMonEntId());
						Integer iFatherFncId=null;
						if (objOrinFunctionality==null)
							iFatherFncId = Parameters.QUERY_MONITOR_FATHER_ID;
						else
							iFatherFncId = objOrinFunctionality.getFncIdFather();
						if (p_hshAdaptIds.containsKey(iFatherFncId))
							iFatherFncId= p_hshAdaptIds.get(iFatherFncId);
						Integer iNewFncOrder = FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,objBusinessEntity.getEnvId(),iFatherFncId);
						FunctionalityVo objFunctionality = new FunctionalityVo();
						objFunctionality.setEntitySyncType(1);
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setEnvId(objBusinessEntity.getEnvId());
						objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
						objFunctionality.setFncTitle(objBusinessEntity.getBusEntTitle());
						objFunctionality.setFncIdFather(iFatherFncId);
						objFunctionality.setFncOrder(iNewFncOrder);
						objFunctionality.setFncToolTip(objBusinessEntity.getBusEntDesc());
						objFunctionality.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
						objFunctionality.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="+objBusinessEntity.getBusEntId().toString());
						objFunctionality.setFncGroup(3);
						objFunctionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
						objFunctionality.setFlagValue(FunctionalityVo.FLAG_IS_MON_ENTITY, true);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
						if (p_blnCopyProfiles){
							Collection colEnvPrfFncs = EnvPrfFunctionalityDAO.getInstance().getAllEnvFnctionalityProfiles(p_Connection,objBusinessEntity.getEnvId(),objBusinessEntity.getFncMonEntId());
							if (colEnvPrfFncs!=null){
								for(Iterator itEnvPfrs = colEnvPrfFncs.iterator(); itEnvPfrs.hasNext(); ){
									EnvPrfFunctionalityVo objEnvPrfFnc = (EnvPrfFunctionalityVo)itEnvPfrs.next();
									objEnvPrfFnc.setEntitySyncType(1);
									objEnvPrfFnc.setEnvId(objFunctionality.getEnvId());
									objEnvPrfFnc.setFncId(objFunctionality.getFncId());
									EnvPrfFunctionalityDAO.getInstance().synchronizeDB(p_Connection,objEnvPrfFnc,p_objUserData.getUserId());
								}
							}
						}
						objBusinessEntity.setEntitySyncType(3);
						objBusinessEntity.setFncMonEntId(objFunctionality.getFncId());
					}
					// Every entity is saved and gets a block record, even when it had neither
					// functionality.
					BusEntityDAO.getInstance().synchronizeDB(p_Connection,objBusinessEntity,p_objUserData.getUserId());
					GenericDAO.getInstance().insertBlockRecord(p_Connection,objBusinessEntity.getEnvId(),"Z",objBusinessEntity.getBusEntId(),-1);
				}
			}
		}catch (DAOException daoException) {
			throw new DogmaException(daoException);
		}
	}
	
	/**
	 * Copies an entity into the user's environment with new functionalities, forms, relations,
	 * combos, statuses, events, documents, model query, permissions, panel forms and translations,
	 * and optionally its BI cube. busEntityVo is the source and becomes the copy in place, so the
	 * source ids are saved first and every source read happens either before the insert or through
	 * those saved ids.
	 */
	public void  cloneBusinessEntity (DBConnection connection, Integer toEnvId,BusEntityVo busEntityVo,
			com.talvalor.UserData clientData, boolean cloneData)
			throws DogmaException {	        
		Integer originalBusEntityId = busEntityVo.getBusEntId();
		Integer originalEnvId = busEntityVo.getEnvId();
		Integer originalFncId = busEntityVo.getFncId();
		Integer originalMonFncId =  null;		
		ArrayList tmpArray = new ArrayList();
		boolean bi_secure = DBManagerUtil.isBiSecure();
		boolean isClonedCube = false;
		FunctionalityDAO functionalityDAO = FunctionalityDAO.getInstance();
		FunctionalityVo newFuncionality = new FunctionalityVo();		
		FunctionalityVo newMonitorFinct = new FunctionalityVo();
		BusEntityDAO bedao = BusEntityDAO.getInstance();	
		try {
			// Name uniqueness is checked in the target environment before anything is inserted.
			if (bedao.existBusEntityName(connection, clientData.getEnvironmentId(), busEntityVo.getBusEntName(), null)) {
				tmpArray.add(busEntityVo.getBusEntName());
				throw new DogmaException("msgEntNegExi",tmpArray);
			}	
			newFuncionality.setEntitySyncType(1);
			newFuncionality.setFncAllEnv(0);
			newFuncionality.setEnvId(clientData.getEnvironmentId());
			newFuncionality.setFncName("ENT_" + System.currentTimeMillis());
			newFuncionality.setFncTitle (busEntityVo.getBusEntTitle());
			newFuncionality.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			newFuncionality.setFncOrder(functionalityDAO.getFunctionalityNextOrder(connection,busEntityVo.getEnvId(), Parameters.BUS_ENTITY_FATHER_ID ));
			newFuncionality.setFncToolTip(busEntityVo.getBusEntDesc());
			newFuncionality.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			newFuncionality.setFncAllEnv(0);
			newFuncionality.setFncDesc(".:- AUTO GENERATED -:.");
			newFuncionality.setFncGroup(3);			 
			newFuncionality.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			newFuncionality.setFlagValue(FunctionalityVo.FLAG_IS_ENT_FNC, true);

			// The explorer functionality is inserted without a URL, since the new entity id does
			// not exist yet; the URL is added right after the entity insert.
			functionalityDAO.synchronizeDB(connection, newFuncionality, clientData.getUserId());
			newMonitorFinct = new FunctionalityVo();
			if (busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY)) {
				originalMonFncId = busEntityVo.getFncMonEntId();
				newMonitorFinct = new FunctionalityVo();
				newMonitorFinct.setEntitySyncType(1);
				newMonitorFinct.setFncAllEnv(0);
				newMonitorFinct.setEnvId(clientData.getEnvironmentId());
				newMonitorFinct.setFncName("ENT_" + System.currentTimeMillis());
				newMonitorFinct.setFncTitle (busEntityVo.getBusEntTitle());
				newMonitorFinct.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
				newMonitorFinct.setFncOrder(functionalityDAO.getFunctionalityNextOrder(connection,busEntityVo.getEnvId(), Parameters.QUERY_MONITOR_FATHER_ID ));
				newMonitorFinct.setFncToolTip(busEntityVo.getBusEntDesc());
				newMonitorFinct.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				newMonitorFinct.setFncAllEnv(0);
				newFuncionality.setImgPath(busEntityVo.getImgPath());
				newMonitorFinct.setFncDesc(".:- AUTO GENERATED -:.");
				newMonitorFinct.setFncGroup(3);			 
				newMonitorFinct.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				newMonitorFinct.setFlagValue(FunctionalityVo.FLAG_IS_MON_ENTITY, true);
				functionalityDAO.synchronizeDB(connection, newMonitorFinct, clientData.getUserId());

				busEntityVo.setFncMonEntId(newMonitorFinct.getFncId());
			}	
			// All source collections are read now, while busEntityVo still holds the source
			// environment and id.
			Collection forms = BusEntFormDAO.getInstance().getBusEntitiesForms(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId(), true);
			Collection monForms = MonBusEntFormDAO.getInstance().getMonBusEntitiesForms(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId(), true);
			Collection relations = BusEntRelatedDAO.getInstance().getBusEntitiesRelated(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection docs = DocumentDAO.getInstance().getDocuments(connection, busEntityVo.getEnvId(), busEntityVo, false);
			Collection busEntStatus = BusEntStatusDAO.getInstance().getEntityStatus(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection evts = BusEntEvtBusClassDAO.getInstance().getEntityEvents(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection busEntEvStat = BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection attCmb = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			
			
			DocumentManager documentManager = DocumentAccessor.getInstance ().getDocumentManager (connection);
													
			busEntityVo.setEntitySyncType(1);
			busEntityVo.setEnvId(clientData.getEnvironmentId());
			busEntityVo.setFncId(newFuncionality.getFncId());		
			// The cube id is cleared on the copy and remembered, so the cube is handled separately
			// at the end.
			if ( busEntityVo.getCubeId() != null ) {
				isClonedCube = true;
				busEntityVo.setCubeId(null);
			}
			// Inserting the entity gives it its new id, which every following copy uses as parent
			// id.
			bedao.synchronizeDB(connection, busEntityVo, clientData.getUserId());
			newFuncionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId=" + busEntityVo.getBusEntId().toString());
			newFuncionality.setEntitySyncType(3);
			functionalityDAO.synchronizeDB(connection,newFuncionality, clientData.getUserId());

			// The monitor URL is set only when the flag is on; otherwise newMonitorFinct is an
			// unsaved empty object and is left as is.
			if ( busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY) && newMonitorFinct != null) {
				newMonitorFinct.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId=" + busEntityVo.getBusEntId().toString());
				newMonitorFinct.setEntitySyncType(3);
				functionalityDAO.synchronizeDB(connection, newMonitorFinct, clientData.getUserId());
			}
			
			if (docs != null ) {					
				DocumentVo 	newDocument;
				Iterator 	itDocs = docs.iterator();
	
				while (itDocs.hasNext()) {
					// Each source document is marked for insert as a new version, given the
					// source's permissions and downloaded before moveDocuments attaches the set to
					// the copy.
					newDocument = (DocumentVo)itDocs.next();						
					newDocument.setEntitySyncType(1);
					newDocument.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(connection, busEntityVo.getEnvId(), newDocument.getDocId()));
					newDocument.setNewVersion(true);
					documentManager.downloadDocument(newDocument, clientData);
				}
								
				DocumentService.getInstance().moveDocuments(connection, busEntityVo, docs, clientData);
			}
			
			if (forms != null ) {
				BusEntFormVo fvo;
				Iterator i = forms.iterator();
				while (i.hasNext()) {
					fvo = (BusEntFormVo)i.next();
					fvo.setEntitySyncType(1);
					fvo.setBusEntId(busEntityVo.getBusEntId());
					BusEntFormDAO.getInstance().synchronizeDB(connection, fvo, clientData.getUserId());
				}
			}
			
			if (monForms != null ) {
				MonBusEntFormVo fvo;
				Iterator i = monForms.iterator();
				while (i.hasNext()) {
					fvo = (MonBusEntFormVo)i.next();
					fvo.setEntitySyncType(1);
					fvo.setBusEntId(busEntityVo.getBusEntId());
					MonBusEntFormDAO.getInstance().synchronizeDB(connection, fvo, clientData.getUserId());					
				}
			}

			if (relations != null ) {
				BusEntRelatedVo vo;
				Iterator i = relations.iterator();
				while (i.hasNext()) {
					vo = (BusEntRelatedVo)i.next();
					vo.setEntitySyncType(1);
					vo.setBusEntIdRoleA(busEntityVo.getBusEntId());
					BusEntRelatedDAO.getInstance().synchronizeDB(connection, vo, clientData.getUserId());					
				}
			}
			
			if (attCmb != null ) {
				BusEntAttCmbVo vo;
				Iterator i = attCmb.iterator();
				while (i.hasNext()) {
					vo = (BusEntAttCmbVo)i.next();
					vo.setEntitySyncType(1);
					vo.setEnvId(busEntityVo.getEnvId());
					vo.setBusEntId(busEntityVo.getBusEntId());
					BusEntAttCmbDAO.getInstance().synchronizeDB(connection, vo, clientData.getUserId());					
				}
			}
			
			// The source's status list is turned into new entity-status relations for the copy
			// instead of being copied row by row.
			if (busEntStatus != null ) {
				BusEntStatusVo bInst;
				Iterator i = busEntStatus.iterator();
				while (i.hasNext()) {
					bInst = (BusEntStatusVo)i.next();
					BusEntStaRelationVo  rel = new BusEntStaRelationVo ();
					rel.setEntitySyncType(1);
					rel.setBusEntId(busEntityVo.getBusEntId());
					rel.setEntStaId(bInst.getEntStaId());
					rel.setEnvId(bInst.getEnvId());
					BusEntStaRelationDAO.getInstance().synchronizeDB(connection, rel, clientData.getUserId());					
				}
			}
			
			if (evts != null ) {
				BusEntEvtBusClassVo evt;
				Iterator i = evts.iterator();
				BusClaParBindingDAO bus = BusClaParBindingDAO.getInstance();
				Collection bindings;
				while (i.hasNext()) {
					evt = (BusEntEvtBusClassVo)i.next();
					evt.setEntitySyncType(1);
					evt.setBusEntId(busEntityVo.getBusEntId());
					// Binding ids are cleared on the event and on every binding, so synchronizeDB
					// creates new binding rows instead of sharing the source's.
					evt.setBusClaParBndId(null);
					bindings = evt.getBindings();
					if (bindings != null) {

						Iterator itBinds = bindings.iterator();
						BusClaParBindingVo aux = null;
						while (itBinds.hasNext()) {
							aux = (BusClaParBindingVo)itBinds.next();
							aux.setBusClaParBndId(null);
						}
					}
					// Unlike insert and update, the binding write runs even when the event has no
					// bindings.
					evt.setBusClaParBndId(bus.synchronizeDB(connection, evt.getBusClaParBndId(), (Collection)evt.getBindings(), clientData.getUserId()));
					BusEntEvtBusClassDAO.getInstance().synchronizeDB(connection, evt, clientData.getUserId());					
				}
			}

			
			if (busEntEvStat != null ) {
				BusEntEvtEntStatusVo evt;
				Iterator i = busEntEvStat.iterator();
				while (i.hasNext()) {
					evt = (BusEntEvtEntStatusVo)i.next();
					evt.setEntitySyncType(1);
					evt.setBusEntId(busEntityVo.getBusEntId());
					BusEntEvtEntStatusDAO.getInstance().synchronizeDB(connection, evt, clientData.getUserId());					
				}
			}
			if (busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL)) {
				// The model query is rebuilt from the copy rather than copied from the source.
				QueryFacade.getInstance().insertQuery(connection,buildModelQuery (connection, busEntityVo),null, clientData, false);
			}
			GenericDAO.getInstance().insertBlockRecord(connection,busEntityVo.getEnvId(),"Z",busEntityVo.getBusEntId(),-1);				
			
			// Cube cloning needs cloneData and a source cube; without secure BI the call fails
			// after all rows above were written. The source entity is re-read through the saved
			// ids because busEntityVo now describes the copy.
			if ( cloneData && isClonedCube && ! bi_secure)
				throw new DogmaException(BIEngine.getBIConfErrorLbl());
			if ( cloneData && isClonedCube && bi_secure) {
				BIEngine.cloneEntOrProcCube(connection, 
							BusEntityDAO.getInstance().getBusEntityVo(connection,originalEnvId,originalBusEntityId), 
							busEntityVo, clientData.getUserId());
			}
			
			// Permissions (object type 5), document types (type E) and panel forms are read
			// through the saved source ids, after the copy was inserted.
			Collection permissions = DesignFacade.getInstance().getPermissions(connection, originalEnvId, originalBusEntityId, 5);
			if (permissions != null) {
				ObjAccessVo accessVo = null;
				ObjAccessDAO objectDAO = ObjAccessDAO.getInstance();
				Iterator i = permissions.iterator();
				while (i.hasNext()) {
					accessVo = (ObjAccessVo)i.next();
					accessVo.setEntitySyncType(1);
					accessVo.setObjIdCmp(busEntityVo.getBusEntId());
					objectDAO.synchronizeDB(connection,accessVo, clientData.getUserId());
				}
			}
			
			Collection permitted = DocTypePermittedDAO.getInstance().getDocTypePermitted (connection, originalEnvId, originalBusEntityId, "E");
			if (CollectionUtil.notEmpty(permitted)) {
				DocTypePermittedVo permittedVo;
				for(Iterator iter = permitted.iterator(); iter.hasNext(); ) {
					permittedVo = (DocTypePermittedVo)iter.next();
					permittedVo.setEntitySyncType(1);
					permittedVo.setObjId(busEntityVo.getBusEntId());
					DocTypePermittedDAO.getInstance().synchronizeDB(connection, permittedVo, clientData.getUserId());
				}
			}
			
			Collection panelForms = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(connection, originalEnvId, originalBusEntityId, true);
			if (panelForms != null ) {
				for(Iterator iter = panelForms.iterator(); iter.hasNext(); ) {
					BusEntPanelFormVo pFormVo = (BusEntPanelFormVo)iter.next();
					pFormVo.setEntitySyncType(1);
					pFormVo.setBusEntId(busEntityVo.getBusEntId());
					BusEntPanelFormDAO.getInstance().synchronizeDB(connection, pFormVo, clientData.getUserId());
				}
			}
			
			
			// Translations are copied for the entity with type E and for each functionality with
			// type U, pairing source and copy ids.
			TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalBusEntityId, busEntityVo.getBusEntId(), "E");
			TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalFncId, busEntityVo.getFncId(), "U");
			if (busEntityVo.getFlagValue(BusEntityVo.FLAG_HAS_MON_ENTITY))
				TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalMonFncId, busEntityVo.getFncMonEntId(), "U");
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
		catch (DogmaException e ) {
			throw e;
		}
	}

	public void loadBusEntInitData(DBConnection  connection, 
								   BusEntityVo busEntityVo)
		throws DogmaException {
		
		try {
			
			// Fills two counts on the passed entity: its instances and the instance relations on
			// its definition.
			Integer count = BusEntInstanceDAO.getInstance().
				getBusEntInstancesCount(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			busEntityVo.setBusEntInstCount(count);
			Integer countRel = BusEntInstRelationDAO.getInstance().
				getBusEntDefInstRelationsBCount(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			busEntityVo.setBusEntInstRelCount(countRel);			
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}		
		
	}
	
	/**
	 * Re-initialises a batch all-or-nothing: the first pass stops at the first writable entity
	 * that has relations, and then nothing is re-initialised and false is returned. A null
	 * collection returns true without doing anything.
	 */
	public boolean initBusinessEntity(DBConnection connection, DBConnection connectionBI, Collection<BusEntityVo> busEntities, UserData clientData) throws DogmaException {
		
		try {
			Iterator<BusEntityVo> iterator;
			boolean comprobate = true;

			if (busEntities != null) {

				iterator = busEntities.iterator();
				// The loop condition ends the scan as soon as one conflict is found, so later
				// entities are not checked.
				while (comprobate && iterator.hasNext()) {

					BusEntityVo entity = iterator.next();
					// Entities the user cannot write are skipped in both passes: they neither
					// block the batch nor get re-initialised.
					if (DesignFacade.getInstance().checkUsrCanWrite(connection, entity.getEnvId(), entity.getBusEntId(), entity.getPrjId(), 5, clientData.getUserId()))
						comprobate = !hasEntityRelations(connection, entity);
				}
				
				if (comprobate) {

					iterator = busEntities.iterator();
					while (iterator.hasNext()) {

						BusEntityVo entity = iterator.next();
						if (DesignFacade.getInstance().checkUsrCanWrite(connection, entity.getEnvId(), entity.getBusEntId(), entity.getPrjId(), 5, clientData.getUserId())) {
							// After reinit, entities with a cube also lose their cube data on the
							// BI connection.
							reinitEntity(connection, connectionBI, entity, clientData);
							if (entity.getCubeId() != null)
								BIFacade.getInstance().removeSchemaAllEntCubeData(connectionBI, entity.getBusEntId(), entity.getEnvId());
						}
					}
				}
				return comprobate;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return true;
	}
	
	/**
	 * Deletes the entity's relation definitions first, so the relation check can no longer block,
	 * then re-initialises; unlike the other init methods it does not clear cube data.
	 */
	public void forceInitBusinessEntity(DBConnection connection, DBConnection connectionBI, BusEntityVo entity, UserData clientData) throws DogmaException {
		
		try {
			BusEntInstRelationDAO.getInstance().deleteEntityDefRelationsB(connection, entity.getEnvId(), entity.getBusEntId());
			reinitEntity(connection, connectionBI, entity, clientData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public boolean initBusinessEntity(DBConnection connection, DBConnection connectionBI, BusEntityVo entity, UserData clientData) throws DogmaException {
		
		try {
			// Single-entity variant without a write-permission check: re-initialises only when the
			// entity has no relations and returns whether it did.
			if (!hasEntityRelations(connection, entity)) {
				reinitEntity(connection, connectionBI, entity, clientData);
				if (entity.getCubeId() != null)
					BIFacade.getInstance().removeSchemaAllEntCubeData(connectionBI, entity.getBusEntId(), entity.getEnvId());
				return true;
			}
			return false;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	// Returns the names that could not be removed, the names without write permission and the count removed
	public Collection<Object> removeBusinessEntity(DBConnection connection, Collection<BusEntityVo> busEntities,
			UserData clientData) throws DogmaException {
		
		// The result is a three-item list: arrayLabelEntDeleted, which collects names of writable
		// entities that were not deleted; arrayLabelEntNotDeleted, names the user could not write;
		// and the number actually deleted.
		Collection<Object> dataReturn = new ArrayList<Object>();
		int numberEntDeleted = 0;
		Collection<String> arrayLabelEntDeleted = new ArrayList<String>();
		Collection<String> arrayLabelEntNotDeleted = new ArrayList<String>();
		boolean bi_secure = DBManagerUtil.isBiSecure();
		boolean canDelinCube = false;
		boolean isCubeDeleted = false;		

		try {
			if (busEntities != null) {

				Iterator<BusEntityVo> iterator = busEntities.iterator();
				while (iterator.hasNext()) {

					BusEntityVo entityVo = iterator.next();
					if (DesignFacade
						.getInstance()
						.checkUsrCanWrite(connection, 
										  entityVo.getEnvId(), 
										  entityVo.getBusEntId(), 
										  entityVo.getPrjId(), 
										  5, 
										  clientData.getUserId())
					) {
						canDelinCube = this.canDeleteBusinessEntity(connection, entityVo);
						boolean hasCube = entityVo.getCubeId() != null;
						isCubeDeleted = false;
						boolean changes = false;
						
						// An entity with a cube while BI is not secure throws and ends the whole
						// call, including entities not yet reached.
						if ( hasCube && ! bi_secure )
							throw new DogmaException(BIEngine.getBIConfErrorLbl());

						// The cube is removed only for entities that pass canDeleteBusinessEntity,
						// and the entity only when it has no cube or its cube removal succeeded;
						// anything else counts as not deleted. Example: a deletable entity whose
						// cube removal returns false is kept and its name goes to the first list.
						if ( canDelinCube && hasCube)
							isCubeDeleted = BIEngine.removeSchemaFromEntityOrProcess(connection,entityVo, null, clientData.getUserId());						
						if ( canDelinCube && 
							 ((hasCube && isCubeDeleted) || !hasCube) ) 
							changes = this.deleteBusinessEntity(connection, entityVo, clientData);

						if ( canDelinCube && ((hasCube && isCubeDeleted) || !hasCube) && changes) 
							numberEntDeleted++;						
						else
							arrayLabelEntDeleted.add(entityVo.getBusEntName());	
					} else
						arrayLabelEntNotDeleted.add(entityVo.getBusEntName());							
				}
			}
			
			// The list order is fixed, so callers read the items by position.
			dataReturn.add(arrayLabelEntDeleted);
			dataReturn.add(arrayLabelEntNotDeleted);
			dataReturn.add(numberEntDeleted);
			
		} catch (DogmaException e) {
			throw e;
		}

		return dataReturn;
	}

	public BusEntityVo getBusinessEntity(DBConnection conn, Integer envId, String busEntName ) throws DogmaException {
		try {
			// Besides the entity, reports whether a model query of type A exists by setting
			// FLAG_HAS_QUERY_MODAL, and sets modalDependency when that query has more than one
			// dependency. The flag is only ever set here, never cleared.
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityByName(conn, envId, busEntName);
			if (busEnt != null) {
				QueryVo qry = QueryDAO.getInstance().getOneEntityQuery(conn, busEnt.getEnvId(), "A", busEnt.getBusEntId());
				if ( qry != null ) {
					busEnt.setFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL, true );
					// More than one dependency, not at least one, is required for modalDependency.
					Collection qryDeps = QueryFacade.getInstance().getQueryDependencies(conn, envId, qry.getQryId());
					busEnt.setModalDependency(qryDeps != null && qryDeps.size() > 1);
				}
			}
			return busEnt;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}


	public String getAllFormsXML( DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			// Lists every form as ROW elements inside ROWSET, without an XML header. When busEntId
			// is given each row also gets CHECKED Y or N, decided by contains with a probe
			// BusEntFormVo carrying environment, entity and form id, so the result depends on how
			// BusEntFormVo defines equality.
			StringBuffer xml = new StringBuffer();
			Collection forms = FormDAO.getInstance().getAllForms( conn, envId, true );
			Collection busEntForms = null;
			if (busEntId != null) {
				busEntForms = BusEntFormDAO.getInstance().getBusEntitiesForms( conn, envId, busEntId, true );
			}
			xml.append("<ROWSET>");
			if (forms != null) {
				Iterator formsIt = forms.iterator();
				while ( formsIt.hasNext() ) {
					FormVo form = (FormVo) formsIt.next();
					xml.append("<ROW>");
					if (busEntForms != null ) {
						// should add CHECKED
						BusEntFormVo be = new BusEntFormVo();
						be.setEnvId(envId);
						be.setBusEntId( busEntId );
						be.setFrmId( form.getFrmId() );
						xml.append("<CHECKED>");
						// Membership is tested per form against the whole entity form list.
						if ( busEntForms.contains( be ) ) {
							xml.append("Y");
						} else {
							xml.append("N");
						}
						xml.append("</CHECKED>");
					}
					xml.append("<FORM_ID>");
					xml.append(form.getFrmId());
					xml.append("</FORM_ID>");
					xml.append("<FORM_NAME>");
					// Form names are XML-escaped; the numeric id is written as is.
					xml.append( StringUtil.escapeXML(form.getFrmName()) );
					xml.append("</FORM_NAME>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Reads the entity's forms with false as the DAO's last argument, where getAllFormsXML and
	 * updateBusinessEntity pass true.
	 */
	public Collection<BusEntFormVo> getBusEntitiesForms (DBConnection conn, Integer envId, Integer busEntId ) throws DogmaException {
		try {
			return BusEntFormDAO.getInstance().getBusEntitiesForms(conn, envId, busEntId, false);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}


	public String getBusEntInstancesXML( DBConnection conn, Integer envId, Integer busEntId ) throws DogmaException {
		try {
			// One ROW per instance with name prefix, number and suffix, then only string values
			// 1-5, numeric values 1-3 and date values 1-3, each left out when null. Strings are
			// XML-escaped; numbers and dates use their default string form.
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			Collection businessEnts = BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId);
			if (businessEnts != null) {
				Iterator busEntsIt = businessEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntInstanceVo instance = (BusEntInstanceVo) busEntsIt.next();
					xml.append("<ROW>");
					xml.append("<NAME_PRE>" + StringUtil.escapeXML(instance.getBusEntInstNamePre()) + "</NAME_PRE>");
					xml.append("<NAME_NUM>" + instance.getBusEntInstNameNum() + "</NAME_NUM>");
					xml.append("<NAME_POS>" + StringUtil.escapeXML(instance.getBusEntInstNamePos()) + "</NAME_POS>");
					// Only non-null values produce an element, so rows can differ in which
					// elements they hold.
					if ( instance.getAttValue1() != null )
						xml.append("<VAL_STR1>" + StringUtil.escapeXML(instance.getAttValue1()) + "</VAL_STR1>");
					if ( instance.getAttValue2() != null )
						xml.append("<VAL_STR2>" + StringUtil.escapeXML(instance.getAttValue2()) + "</VAL_STR2>");
					if ( instance.getAttValue3() != null )
						xml.append("<VAL_STR3>" + StringUtil.escapeXML(instance.getAttValue3()) + "</VAL_STR3>");
					if ( instance.getAttValue4() != null )
						xml.append("<VAL_STR4>" + StringUtil.escapeXML(instance.getAttValue4()) + "</VAL_STR4>");
					if ( instance.getAttValue5() != null )
						xml.append("<VAL_STR5>" + StringUtil.escapeXML(instance.getAttValue5()) + "</VAL_STR5>");
					if ( instance.getAttValueNum1() != null )
						xml.append("<VAL_NUM1>" + instance.getAttValueNum1() + "</VAL_NUM1>");
					if ( instance.getAttValueNum2() != null )
						xml.append("<VAL_NUM2>" + instance.getAttValueNum2() + "</VAL_NUM2>");
					if ( instance.getAttValueNum3() != null )
						xml.append("<VAL_NUM3>" + instance.getAttValueNum3() + "</VAL_NUM3>");
					if ( instance.getAttValueDte1() != null )
						xml.append("<VAL_DTE1>" + instance.getAttValueDte1() + "</VAL_DTE1>");
					if ( instance.getAttValueDte2() != null )
						xml.append("<VAL_DTE2>" + instance.getAttValueDte2() + "</VAL_DTE2>");
					if ( instance.getAttValueDte3() != null )
						xml.append("<VAL_DTE3>" + instance.getAttValueDte3() + "</VAL_DTE3>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Wrapper returning all instances of the entity.
	 */
	public Collection<BusEntInstanceVo> getBusEntInstances (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}

	}

	/**
	 * Export variant restricted to the given system attributes.
	 */
	public Collection<BusEntInstExportVo> getBusEntInstances (DBConnection conn, Integer envId, Integer busEntId, Collection<Integer> systemAttributes ) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId, systemAttributes);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getBusinessEntity(DBConnection conn, Integer envId, Integer id, boolean xml) throws DogmaException {
		try {
			// Same modal-query flags as the name-based lookup; xml is passed through to the DAO.
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityVo(conn, envId, id, true, xml);
			if (busEnt != null) {
				QueryVo qry = QueryDAO.getInstance().getOneEntityQuery(conn, busEnt.getEnvId(), "A", busEnt.getBusEntId());
				if ( qry != null ) {
					busEnt.setFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL, true );
					Collection qryDeps = QueryFacade.getInstance().getQueryDependencies(conn, envId, qry.getQryId());
					busEnt.setModalDependency(qryDeps != null && qryDeps.size() > 1);
				}
			}
			return busEnt;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getExtBusinessEntity(DBConnection conn, Integer envId, Integer id ) throws DogmaException {
		try {
			// Wrapper for the extended entity lookup.
			return BusEntityDAO.getInstance().getExtBusEntityVo(conn, envId, id, true);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<BusEntProcessVo> getEntityProcesses(DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			// Process links are read with true as the DAO's last argument, as updateBusinessEntity
			// does.
			return BusEntProcessDAO.getInstance().getBusEntityProcesses( conn, envId, busEntId, true );
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getBusinessEntityLight(DBConnection conn, Integer envId, Integer id) throws DogmaException {
		try {
			// Wrapper for the light entity lookup.
			return BusEntityDAO.getInstance().getBusEntityVoLight(conn, envId, id, true);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Calls updateFunctionality for every entity in the environment and saves each entity with the
	 * returned id, so entities whose functionality was missing or from another environment end up
	 * linked to a new one.
	 */
	public void updateAllBusinessEntityFunctionalites(DBConnection conn, Integer envId, UserData userData) throws DogmaException {
		try {
			Collection busEnties = BusEntityDAO.getInstance().getAllBusEntities(conn, envId);
			if ( busEnties != null) {
				Iterator busEntIt = busEnties.iterator();
				while ( busEntIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntIt.next();
					FunctionalityVo fnc = updateFunctionality( conn, busEnt, userData );
					busEnt.setEntitySyncType( 3 );
					busEnt.setFncId( fnc.getFncId() );
					BusEntityDAO.getInstance().synchronizeDB( conn, busEnt, userData.getUserId() );
				}
			}
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}

	}

	public Collection<AttributeVo> getEntAttributes (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			// Merges the entity's attributes with its redundant ones, appending only those not
			// already present by AttributeVo equality, so the first list keeps its order and
			// extras come last.
			Collection<AttributeVo> attributes = AttributeDAO.getInstance().getBusEntAttributes( conn, envId, busEntId );
			Collection<AttributeVo> redundantAttributes = getRedundantAttributes( conn, envId, busEntId );
			// Null or empty redundant results leave the first list unchanged.
			if ( redundantAttributes != null && redundantAttributes.size() > 0 ) {
				Iterator<AttributeVo> redAttIt = redundantAttributes.iterator();
				while ( redAttIt.hasNext() ) {
					AttributeVo att = redAttIt.next();
					if ( !attributes.contains( att ) ) {
						attributes.add(att);
					}
				}
			}
			return attributes;
		} catch (Exception e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Wrapper around AttributeDAO.getEntAttributes; any exception, runtime ones included, becomes
	 * DogmaException.
	 */
	public Collection<AttributeVo>getRedundantAttributes (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return AttributeDAO.getInstance().getEntAttributes( conn, envId, busEntId );
		} catch (Exception e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Wrapper for lookup by name within an environment.
	 */
	public BusEntityVo getEntityByName (DBConnection conn, Integer envId, String entName) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getBusEntityByName(conn, envId, entName);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getEntitiesXML(DBConnection conn, String entityName ) throws DogmaException {
		try {
			// At most Parameters.MAX_RESULT_MODAL entities matching entityName, written as ENT_ID,
			// ENT_NAME and ENT_DESC rows with name and description XML-escaped.
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			Collection busEnts = BusEntityDAO.getInstance().getFinderEntities( conn, entityName, Parameters.MAX_RESULT_MODAL );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<ENT_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</ENT_ID>");
						xml.append("<ENT_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</ENT_NAME>");
						xml.append("<ENT_DESC>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntDesc() ) );
						xml.append("</ENT_DESC>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getEntitiesEnvXML(DBConnection conn, String entityName, Integer envId) throws DogmaException {
		try {
			// Same output as getEntitiesXML, with the finder limited to envId.
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			Collection busEnts = BusEntityDAO.getInstance().getFinderEntitiesEnv( conn, entityName, Parameters.MAX_RESULT_MODAL, envId );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<ENT_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</ENT_ID>");
						xml.append("<ENT_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</ENT_NAME>");
						xml.append("<ENT_DESC>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntDesc() ) );
						xml.append("</ENT_DESC>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getBusEntityXML ( DBConnection conn, String returnType, Integer returnId ) throws DogmaException {
		try {
			// Entities found for returnId and returnType, written under FORM_ID and FORM_NAME
			// tags, the same tag names getAllFormsXML uses.
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			Collection busEnts = BusEntityDAO.getInstance().getFindBusEntityByName(conn, returnId, returnType );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<FORM_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</FORM_ID>");
						xml.append("<FORM_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</FORM_NAME>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Collects every object that refers to the entity: process instances, profiles, forms,
	 * queries, instances, field bindings, businesses, natural-language entries, query columns and
	 * monitored documents, plus widgets and BI cubes when the entity has a cube.
	 */
	public Collection<? extends BasicVo> getBusEntDependencies(DBConnection conn, DBConnection biConn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			Collection dependencies = new ArrayList();
			Collection deps = ProcessDAO.getInstance().getBusEntityDependenciesInstance( conn, envId, busEntId );
			dependencies.addAll( deps );
			dependencies.addAll( ProfileDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( FormDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( QueryDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( BusEntInstanceDAO.getInstance().getBusEntityDependencies( conn, envId, busEntId ) );
			dependencies.addAll( FrmFldEntBindingDAO.getInstance().getBusEntDependencies(conn, envId, busEntId) );
			dependencies.addAll(MonBusinessDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			dependencies.addAll(NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, busEntId, NatLanguageVo.TYPE_BUS_ENT));
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityVo(conn, envId, busEntId);
			// A cube with BI not installed or misconfigured throws a specific message instead of
			// returning a partial list.
			if ( busEnt.getCubeId() != null ) {
				if (!Parameters.BI_INSTALLED) {
					throw new DogmaException("msgBiBusEntHasCbeButBiNotInstalled");
				}
				if ( ! BIEngine.biCorrectlyInstalled() ) {
					throw new DogmaException("msgBiBusEntHasCbeButBiWrngConfig");
				}
				deps = WidgetDAO.getInstance().getCubesDependencies(conn, busEnt.getCubeId());
				if ( deps != null && deps.size() > 0 ) {
					dependencies.addAll( deps );
				}
				deps = BIFacade.getInstance().getCubesUsingEntityCube(biConn, busEntId, envId, busEnt.getCubeId() );
				if ( deps != null && deps.size() > 0 ) {
					dependencies.addAll( deps );
				}
			}
			dependencies.addAll(QryColumnDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			dependencies.addAll(MonDocumentDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			return dependencies;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Wrapper; durableRelationship is passed through to select the relation kind.
	 */
	public Collection<BusEntRelExtendedVo> getEntityRelations(DBConnection conn, Integer envId, Integer busEntId, boolean durableRelationship) throws DogmaException {
		try {
			return BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(conn, envId, busEntId, durableRelationship);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Wrapper returning the instance id for a designation.
	 */
	public Integer getBusEntInstIdByDesig(DBConnection conn, Integer envId, Integer busEntId, Integer desigId, boolean loadFullInstance) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig( conn, envId, busEntId, desigId, loadFullInstance );
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Name lookup passing false as the DAO's fourth argument; the parameters come name first and
	 * environment second, the reverse of getEntityByName.
	 */
	public BusEntityVo getBusEntityByName(DBConnection connection, String name, Integer enviromentId) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getBusEntityByName(connection, enviromentId, name, false);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Builds a message with the estimated load time of the entity cube, based on the number of
	 * instances and on the given count.
	 */
	public String estimateCubeLoadTime(DBConnection conn, BusEntityVo busEnt, String[] attributes, int attCount) throws DogmaException {
		// The estimate is 0.015 s per instance plus 4.25 s per attribute, truncated to whole
		// seconds. Under 16 s the message is the fixed range 5 to 20; under 60 it is the rounded
		// value minus and plus ten; otherwise whole minutes. With no entity id the instance count
		// stays 0.
		double secsPerInstance = 0.015;
		double secsPerAtt = 4.25;
		int instanceCount = 0;
		try {
			if (busEnt.getBusEntId() != null) {
				instanceCount = BusEntInstAttributeDAO.getInstance().getCantInstances(conn, busEnt.getBusEntId(), busEnt.getEnvId(), attributes);
			}
			// Examples: 1000 instances and 4 attributes give 15 + 17 = 32 s, rounded to 30, so 20
			// to 40; 10000 instances and 10 attributes give 192 s, so 3 minutes.
			int seconds = Double.valueOf(instanceCount * secsPerInstance + attCount * secsPerAtt).intValue() + 0 * 10;
			if (seconds < 16) {
				String msg = LabelManager.getName("msgEstTimeBetween");
				Collection params = new ArrayList();
				params.add("5");
				params.add("20");
				return StringUtil.parseMessage(msg, params);
			}
			if (seconds < 60) {
				int rounded = roundToTen(seconds);
				String msg = LabelManager.getName("msgEstTimeBetween");
				Collection params = new ArrayList();
				params.add(Integer.toString(rounded - 10));
				params.add(Integer.toString(rounded + 10));
				return StringUtil.parseMessage(msg, params);
			}
			String msg = LabelManager.getName("msgEstTimeMoreThan");
			int minutes = seconds / 60;
			Collection params = new ArrayList();
			params.add(Integer.valueOf(minutes).toString());
			return StringUtil.parseMessage(msg, params);
		} catch (DogmaException e) {
			throw e;
		}
	}


	/**
	 * Saves the form link exactly as given; the caller must set its sync type and ids.
	 */
	public void insertBusEntForm(DBConnection cnn, BusEntFormVo vo, UserData userData) throws DogmaException {
		try {
			BusEntFormDAO.getInstance().synchronizeDB(cnn, vo, userData.getUserId());
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Forces the user's environment and sync type 1 before saving the relation.
	 */
	public void insertBusEntRelated(DBConnection cnn, BusEntRelatedVo relVo, UserData userData) throws DogmaException {
		try {
			relVo.setEnvId(userData.getEnvironmentId());
			relVo.setEntitySyncType(1);			
			BusEntRelatedDAO.getInstance().synchronizeDB(cnn, relVo, userData.getUserId());
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	/**
	 * Turns diagram tables into design objects in four passes over erdTables: attributes and
	 * entities, then relations from foreign keys, then forms and free-SQL queries, then creation
	 * and alteration processes. Later passes depend on tablesEntsIds filled in the first and on
	 * the redundant mapping stored on each Table. Foreign keys are validated per table inside the
	 * first pass, so a bad key in a later table is found after earlier tables were inserted.
	 */
	public void importERD(DBConnection configCnn,DBConnection erdCnn,Collection<Table> erdTables,UserData userData)throws DogmaException{
		try{
			
			// colsAttsIds maps a column name to its attribute id and is shared by all tables, so
			// equal column names in different tables share one attribute; tablesEntsIds maps a
			// table name to its new entity id.
			HashMap<String,Integer> colsAttsIds=new HashMap<String,Integer>();

			HashMap<String,Integer> tablesEntsIds=new HashMap<String,Integer>();

			
			Collection<String> allTableNames=new ArrayList<String>();
			for(Table t:erdTables)allTableNames.add(t.getName());
			

			for(Table t:erdTables){
				Collection<ForeignKey> tableFKs= t.getForeignKeys();
				if (tableFKs != null && tableFKs.size()>0){
					for (ForeignKey fk:tableFKs){
						// Every foreign key's father must be one of the imported tables, otherwise
						// msgEntMerRelErr with the father and table names.
						if (!allTableNames.contains(fk.getFather())){
							ArrayList args = new ArrayList();
							args.add(fk.getFather());
							args.add(t.getName());
							throw new DogmaException("msgEntMerRelErr", args);
						}						
					}
				}
				
				for(Column column:t.getColumns().values()){
					
					// Attributes are looked up by upper-cased column name and created when
					// missing, with the column name as label and description and the column type
					// as attribute type.
					AttributeVo att=DataDictionaryService.getInstance().getAttribute(configCnn,userData.getEnvironmentId(),column.getName().toUpperCase());
					
					if(att==null){
						att=new AttributeVo();
						att.setAttName(column.getName().toUpperCase());
						att.setAttLabel(column.getName());
						att.setAttDesc(column.getName());
						att.setAttLength(null);
						att.setPrjId(null);
						att.setAttType(column.getType());
						att.setEnvId(userData.getEnvironmentId());
						DataDictionaryService.getInstance().insertAttribute(configCnn, att, null, userData);
					} 
					colsAttsIds.put(column.getName(),att.getAttId());
				} 
				
				
				// The entity gets the upper-cased table entity name, the table's admin type,
				// prefix and template, and the fixed identifier codes A, F and N with no suffix.
				BusEntityVo busEntVo=new BusEntityVo();
				busEntVo.setBusEntName(t.getEntName().toUpperCase());

				busEntVo.setBusEntTitle(t.getEntName());
				
				busEntVo.setBusEntAdminType(t.getAdminType());
				busEntVo.setPrjId(null);
				busEntVo.setCubeId(null);
				busEntVo.setEnvId(userData.getEnvironmentId());
				busEntVo.setBusEntIdeNumCmp("A");
				busEntVo.setBusEntIdePreCmp("F");
				busEntVo.setBusEntIdePreFixCmp(t.getEntPrefix());
				busEntVo.setBusEntIdePosCmp("N");
				busEntVo.setBusEntIdePosFixCmp(null);
				busEntVo.setBusEntExeTemplate(t.getTemplateEnt());
				
				HashMap<String,Column> hasht=t.getColumns();
				Column field=null;
				int attsNum=1,attsNumericos=1,attsFechas=1;
				Integer cmbAttId = null;
				String comboAtt[] = null;
				HashMap<String, String> redundantMap = new HashMap<String, String>();
				t.setRedundantMapping(redundantMap);
				// The combo attribute string has the form type-column and always takes slot 1 of
				// its type, with combo index 0, 10 or 18, and a unique constraint when the column
				// is in the primary key (for N only when numeric keys are not ignored). That
				// type's counter moves to 2, so the loop below fills the remaining slots.
				if (t.getComboRedundantAtt() != null && t.getComboRedundantAtt().length()>0){
					// format: "<type>-<columnName>"
					comboAtt = t.getComboRedundantAtt().split("-");

					// Example: N-CODE sets AttIdNum1 to the attribute of CODE, combo index 10 and
					// maps CODE to att_value_num_1.
					cmbAttId = colsAttsIds.get(comboAtt[1]);

					if ("S".equals(comboAtt[0])){
						attsNum ++;
						busEntVo.setAttId1(cmbAttId);
						busEntVo.setBusEntAttCmb(0);
						if (t.isPK(comboAtt[1])){
							busEntVo.setUniqueConstraint(0, true);
						}
						redundantMap.put(comboAtt[1], "att_value_1");
					}
					else if ("N".equals(comboAtt[0])){
						attsNumericos ++;
						busEntVo.setAttIdNum1(cmbAttId);
						busEntVo.setBusEntAttCmb(10);
						redundantMap.put(comboAtt[1], "att_value_num_1");
						if (t.getPk()!=null && t.getPk().getColumns()!=null && !t.isIgnoreNumericPK()
								&& t.getPk().getColumns().contains(comboAtt[1])){
							busEntVo.setUniqueConstraint(10, true);
						}
					}
					else if ("D".equals(comboAtt[0])){
						attsFechas ++;
						busEntVo.setAttIdDte1(cmbAttId);
						busEntVo.setBusEntAttCmb(18);
						redundantMap.put(comboAtt[1], "att_value_dte_1");
					}
					// The entity's attribute list gets the combo attribute first and then the
					// other ids of colsAttsIds; populateAttributeColumns reads this list later to
					// label the generated query columns.
					AttributeVo atr=new AttributeVo();
					atr.setAttId(cmbAttId);
					if(busEntVo.getBusEntAttributes() ==null){
						busEntVo.setBusEntAttributes(new ArrayList<AttributeVo>());
					}
					busEntVo.getBusEntAttributes().add(atr);
					Iterator<Integer> itat = colsAttsIds.values().iterator();
					while(itat.hasNext()){
						AttributeVo attVo = new AttributeVo();
						Integer val = itat.next();
						if (val != cmbAttId){
							attVo.setAttId(val);
							busEntVo.getBusEntAttributes().add(attVo);
						}
					}
				}

				Integer cmbAt = null;
				if (cmbAttId != null){
					cmbAt = cmbAttId.intValue();
				}
				// Remaining columns fill slots in sorted-column order: strings up to 10, numbers
				// up to 8, dates up to 6. Each placed column records its slot in redundantMap and,
				// when in the primary key, gets a unique constraint at slot minus one, plus 10 for
				// numbers and 18 for dates. Example: the third numeric column sets AttIdNum3, maps
				// to att_value_num_3 and uses constraint 12.
				for(Column column:t.getSortedColumns()){
					field=hasht.get(column.getName());
					
					Integer attId=colsAttsIds.get(field.getName());

					// The combo attribute already holds slot 1 of its type, so it is skipped here.
					if (attId.equals(cmbAt)){
						continue;
					}
					
					if(field.getType().equals("S")){
						if(attsNum<=10){
							switch(attsNum){
							case 1:
								busEntVo.setAttId1(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(0, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_1");
								break;
							case 2:
								busEntVo.setAttId2(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(1, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_2");
								break;
							case 3:
								busEntVo.setAttId3(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(2, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_3");
								break;
							case 4:
								busEntVo.setAttId4(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(3, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_4");
								break;
							case 5:
								busEntVo.setAttId5(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(4, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_5");
								break;
							case 6:
								busEntVo.setAttId6(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(5, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_6");
								break;
							case 7:
								busEntVo.setAttId7(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(6, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_7");
								break;
							case 8:
								busEntVo.setAttId8(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(7, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_8");
								break;
							case 9:
								busEntVo.setAttId9(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(8, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_9");
								break;
							case 10:
								busEntVo.setAttId10(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(9, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_10");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo String.");
								break;
							}
						}
					}
					else if(field.getType().equals("N")){
						// Numeric columns add a unique constraint only when the table does not
						// ignore numeric primary keys; columns past the eighth get no slot.
						if(attsNumericos<=8){
							switch(attsNumericos){
							case 1:
								busEntVo.setAttIdNum1(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(10, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_1");
								break;
							case 2:
								busEntVo.setAttIdNum2(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(11, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_2");
								break;
							case 3:
								busEntVo.setAttIdNum3(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(12, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_3");
								break;
							case 4:
								busEntVo.setAttIdNum4(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(13, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_4");
								break;
							case 5:
								busEntVo.setAttIdNum5(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(14, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_5");
								break;
							case 6:
								busEntVo.setAttIdNum6(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(15, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_6");
								break;
							case 7:
								busEntVo.setAttIdNum7(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(16, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_7");
								break;
							case 8:
								busEntVo.setAttIdNum8(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(17, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_8");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo Num\u00ef\u00bf\u00bdrico.");
								break;
							}
						}
					}
					else if(field.getType().equals("D")){
						if(attsFechas<=6){
							switch(attsFechas){
							case 1:
								busEntVo.setAttIdDte1(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(18, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_1");
								break;
							case 2:
								busEntVo.setAttIdDte2(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(19, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_2");
								break;
							case 3:
								busEntVo.setAttIdDte3(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(20, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_3");
								break;
							case 4:
								busEntVo.setAttIdDte4(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(21, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_4");
								break;
							case 5:
								busEntVo.setAttIdDte5(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(22, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_5");
								break;
							case 6:
								busEntVo.setAttIdDte6(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(23, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_6");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo Fecha.");
								break;
							}
						}
					}
				}
				
				Collection busEntInstances = null;
				Collection busEntries = null;
				Collection busEntCubes = null;
				Collection schemaCombo = null;
				ArrayList cubeCombo= new ArrayList();
				Collection quesryStatements = null;
				Collection securityRoles = null;
				// Both definitions passed to insertBusinessEntity are the same minimal document
				// with an empty EVENTS element, so the new entity starts without events or status
				// events.
				String sql = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION"+">";
				String sqlEvents = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION"+">";
				SchemaVo busEntSchemas = null; 
				CubeVo busEntCubeVo = null;
				SchemaInfoVo busEntSchemaInfoVo = null;
				boolean calculatedBD = false;
				boolean readCommitedBD = false;
				Date cubeDate = null;
				Collection<ObjAccessVo> modelAttention = null;
				
				// createModal sets FLAG_HAS_QUERY_MODAL, so insertBusinessEntity also builds the
				// MDL_ query that generated forms name in their datasource properties.
				if (t.isCreateModal()){
					busEntVo.setFlagValue(BusEntityVo.FLAG_HAS_QUERY_MODAL, true);
				}
				
				// Child collections are null, or empty for relations, and no cube, access or
				// document-type data is passed, so the insert creates the entity, the
				// functionalities its admin type and flags call for, and optionally the model
				// query.
				this.insertBusinessEntity(configCnn, erdCnn, busEntVo, busEntInstances, busEntries, busEntCubes, schemaCombo
						, cubeCombo, quesryStatements, securityRoles, sql, sqlEvents
						, busEntSchemas, busEntCubeVo, busEntSchemaInfoVo, (Collection) null, (Collection) null
						, calculatedBD, readCommitedBD, cubeDate, modelAttention, userData); 
				
				tablesEntsIds.put(t.getName(),busEntVo.getBusEntId()); 
			}
			
			Collection<ForeignKey> tableFKs=null; 
			for(Table t:erdTables){
				
				// Second pass: all entities exist now, so both ends of every relation have ids in
				// tablesEntsIds.
				tableFKs= t.getForeignKeys();
				if (tableFKs != null && tableFKs.size()>0){
					for (ForeignKey fk:tableFKs){
						// Keys whose child admin type is N create no relation.
						if("N".equals(fk.getChildAdminType())) continue;
						try {
							// The matching key on the father side, found among the father table's
							// exported keys pointing back to this table, supplies role A's name
							// and role B's cardinality. Role A is the father's entity, role B this
							// table's. A missing key or id raises NullPointerException, which
							// becomes msgEntMerRelErr.
							ForeignKey fatherFK = this.findForeignKey(erdTables, fk.getFather(), t.getName());
							
							BusEntRelatedVo newRel = new BusEntRelatedVo();
							newRel.setBusEntIdRoleB(tablesEntsIds.get(t.getName()));
							newRel.setBusEntIdRoleA(tablesEntsIds.get(fk.getFather()));
							
							newRel.setBusEntRelNameRoleA(fatherFK.getRelationName());
							newRel.setBusEntRelNameRoleB(fk.getRelationName());
							newRel.setBusEntIdRoleACardinality("1");
							// Role A's cardinality is always 1; role B's comes from the
							// father-side key and defaults to 1.
							newRel.setBusEntIdRoleBCardinality(fatherFK.getCardinality()!=null?fatherFK.getCardinality():"1");

							newRel.setEnvId(userData.getEnvironmentId());
							newRel.setEntitySyncType(2);
							
							BusEntRelatedDAO.getInstance().synchronizeDB(configCnn, newRel, userData.getUserId());
							
						}catch (NullPointerException e) {
							ArrayList args = new ArrayList();
							args.add(fk.getFather());
							args.add(t.getName());
							throw new DogmaException("msgEntMerRelErr", args);
						}
					}
				}
			}
			FormVo insertedForm; 
			for(Table t:erdTables){
				// Initial forms are named FRM_<ENTITY>; an existing form with that name aborts
				// with msgForExi. A new form is saved and linked as both entity form and monitor
				// form at order 1, and createErdProcess later finds it by the same name.
				if(t.hasInitialform() == true){ 
					String formName = "FRM_"+t.getEntName().toUpperCase();
					// The lookup uses the upper-cased entity name, the same name createEntityForm
					// gives the form.
					FormVo formVO = CoreFacade.getInstance().getForm(userData.getEnvironmentId(), formName);
					if (formVO == null){
						insertedForm=createEntityForm(erdTables, userData.getEnvironmentId(), t,colsAttsIds);
						FormDAO.getInstance().synchronizeDB(configCnn, insertedForm, userData.getUserId());
						
						BusEntFormVo busEntFormLink=new BusEntFormVo();
						busEntFormLink.setEntitySyncType(1);
						busEntFormLink.setEnvId(userData.getEnvironmentId());

						busEntFormLink.setBusEntId(tablesEntsIds.get(t.getName()));
						busEntFormLink.setFrmId(insertedForm.getFrmId());
						busEntFormLink.setBusEntFrmOrder(1);
						BusEntFormDAO.getInstance().synchronizeDB(configCnn, busEntFormLink, userData.getUserId());
						MonBusEntFormVo mon = new MonBusEntFormVo();
						mon.setEnvId(userData.getEnvironmentId());
						mon.setEntitySyncType(1);
						mon.setBusEntId(tablesEntsIds.get(t.getName()));						
						mon.setBusEntFrmOrder(1);
						mon.setFrmId(insertedForm.getFrmId());
						MonBusEntFormDAO.getInstance().synchronizeDB(configCnn, mon, userData.getUserId());						
					}else{
						ArrayList args = new ArrayList();
						args.add(formName);
						throw new DogmaException("msgForExi", args);
					}
				}
				// A free-SQL query is built and inserted for tables that request one; it relies on
				// the redundant mapping filled in the first pass.
				if(t.hasGenerateQuery()){
						QueryVo queryVo = this.buildFreeSqlQuery(configCnn, userData.getEnvironmentId(),tablesEntsIds.get(t.getName()),tablesEntsIds,t,erdTables);
						QueryFacade.getInstance().insertQuery(configCnn, queryVo, null, userData);
				}
			}

			for(Table t:erdTables){
				// Processes are generated only for tables whose admin type is not F, after the
				// forms exist, because the process template needs the form id.
				if (!"F".equals(t.getAdminType())){
					if(t.hasCreationProcess()){
						this.createErdProcess(configCnn, t, userData, tablesEntsIds, true);
					}	
					if (t.hasAlterProcess()){
						this.createErdProcess(configCnn, t, userData, tablesEntsIds, false);
					}
				}
			}
			
		}catch(IOException ieix){
			// IOException comes from reading the process template file.
			throw new DogmaException(ieix);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}catch (DogmaException dgex) {
			throw dgex;			
		}
	}

    /**
     * Deletes each instance with everything attached, in the order attributes, documents,
     * relations, categories, comments, visibility, outgoing and incoming associations, statistics,
     * then the instance. An instance on side A of a relation stops the whole call with
     * msgEntNegNoInitInst; instances handled before it were already processed. instances must not
     * be null.
     */
    public void deleteBusEntInstances(DBConnection conn, BusEntityVo busEntVo, Collection<BusEntInstanceVo> instances,
            UserData userData) throws DogmaException, DAOException {
        for (BusEntInstanceVo busEntInstance : instances) {

            Collection<BusEntInstRelationVo> entInstanceRelationsCollectionA = BusEntInstRelationDAO.getInstance()
                    .getEntityRelationsA(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            if (entInstanceRelationsCollectionA != null && entInstanceRelationsCollectionA.size() > 0) {
                //Initiation relation exists, then negotiations cannot be deleted directly
                Collection<Object> negParams = new ArrayList<Object>();
                // Only the first relation is reported: the message carries the entity name, the
                // instance identification, the related entity's name and the related instance
                // number, or null when that number is missing.
                BusEntInstRelationVo busEntInstRelationVo = entInstanceRelationsCollectionA.iterator().next();
                negParams.add(busEntVo.getBusEntName());
                negParams.add(busEntInstance.getEntityIdentification());
                BusEntInstanceVo initiationInstance = BusEntInstanceDAO.getInstance().getBusEntById(conn, busEntVo.getEnvId(),
                        busEntInstRelationVo.getBusEntInsIdB());
                negParams.add(BusEntityDAO.getInstance().getBusEntityVo(conn, busEntVo.getEnvId(), initiationInstance.getBusEntId(),
                        true, true).getBusEntName());
                negParams.add(initiationInstance.getBusEntInstNameNum() == null ? null : initiationInstance.getBusEntInstNameNum()
                        .toString());
                throw new DogmaException("msgEntNegNoInitInst", negParams);
            }

            Collection<Integer> toDeleteDocs = new ArrayList<Integer>();
            Collection<BusEntInstAttributeVo> busEntInstAttributeVos = BusEntInstAttributeDAO.getInstance()
                    .getAttributesCollection(conn, busEntInstance.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAttributeVo busEntInstAttributeVo : busEntInstAttributeVos) {
                busEntInstAttributeVo.setEntitySyncType(5);
                // Attribute rows are marked 5 and deleted in one batch; a document they point to
                // is queued for removal only when countRelations reports exactly one reference.
                if (busEntInstAttributeVo.getEntInstAttDocId() != null) {
                    //add document to delete in case this document is not used anymore
                    if (DocumentService.getInstance().countRelations(conn, busEntVo.getEnvId(),
                            busEntInstAttributeVo.getEntInstAttDocId()) == 1) {
                        toDeleteDocs.add(busEntInstAttributeVo.getEntInstAttDocId());
                    }
                }
            }
            // The attribute batch goes before the queued documents are removed.
            BusEntInstAttributeDAO.getInstance().synchronizeDBBatch(conn, busEntInstAttributeVos, userData.getUserId());

            //Remove Documents
            DocumentService.getInstance().removeDocumentsByIds(conn, busEntVo.getEnvId(), null, toDeleteDocs, userData, false, false);

            DocumentService.getInstance().removeDocumentsForEntity(conn, busEntInstance, userData, false, false);

            Collection<BusEntInstRelationVo> busEntInstRelationVos = BusEntInstRelationDAO.getInstance().getEntityRelations(conn,
                    busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            // Instance relations found through getEntityRelations are deleted one by one after the
            // documents.
            for (BusEntInstRelationVo busEntInstRelationVo : busEntInstRelationVos) {
                busEntInstRelationVo.setEntitySyncType(5);
                BusEntInstRelationDAO.getInstance().synchronizeDB(conn, busEntInstRelationVo, userData.getUserId());
            }

            Collection<BusEntInstCategoryVo> busEntInstCategoryVos = BusEntInstCategoryDAO.getInstance()
                    .getBusEntInstCategoriesByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstCategoryVo busEntInstCategoryVo : busEntInstCategoryVos) {
                busEntInstCategoryVo.setEntitySyncType(5);
                BusEntInstCategoryDAO.getInstance().synchronizeDB(conn, busEntInstCategoryVo, userData.getUserId());
            }

            Collection<BusEntInstCommentVo> busEntInstCommentVos = BusEntInstCommentDAO.getInstance()
                    .getBusEntInstCommentsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstCommentVo busEntInstCommentVo : busEntInstCommentVos) {
                busEntInstCommentVo.setEntitySyncType(5);
                // Comments are removed through syncComments, which also takes the entity id.
                BusEntInstCommentDAO.getInstance().syncComments(conn, busEntInstCommentVo, busEntInstance.getBusEntId(),
                        userData.getUserId());
            }

            Collection<BusEntInstVisibilityVo> busEntInstVisibilityVos = BusEntInstVisibilityDAO.getInstance()
                    .getBusEntInstVisibilitiesByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstVisibilityVo busEntInstVisibilityVo : busEntInstVisibilityVos) {
                busEntInstVisibilityVo.setEntitySyncType(5);
                BusEntInstVisibilityDAO.getInstance().synchronizeDB(conn, busEntInstVisibilityVo, userData.getUserId());
            }

            Collection<BusEntInstAsociationVo> busEntInstAsociationVos = BusEntInstAsociationDAO.getInstance()
                    .getBusEntInstAsociationsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAsociationVo busEntInstAsociationVo : busEntInstAsociationVos) {
                busEntInstAsociationVo.setEntitySyncType(5);
                BusEntInstAsociationDAO.getInstance().synchronizeDB(conn, busEntInstAsociationVo, userData.getUserId());
            }

            // Incoming associations are deleted as well, so no other instance keeps an association
            // to this one.
            busEntInstAsociationVos = BusEntInstAsociationDAO.getInstance()
                    .getBusEntInstIncomingAsociationsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstAsociationVo busEntInstAsociationVo : busEntInstAsociationVos) {
                busEntInstAsociationVo.setEntitySyncType(5);
                BusEntInstAsociationDAO.getInstance().synchronizeDB(conn, busEntInstAsociationVo, userData.getUserId());
            }

            Collection<BusEntInstStatisticsVo> busEntInstStatisticsVos = BusEntInstStatisticsDAO.getInstance()
                    .getBusEntInstStatisticsByBusEntInstId(conn, busEntVo.getEnvId(), busEntInstance.getBusEntInstId());
            for (BusEntInstStatisticsVo busEntInstStatisticsVo : busEntInstStatisticsVos) {
                busEntInstStatisticsVo.setEntitySyncType(5);
                BusEntInstStatisticsDAO.getInstance().synchronizeDB(conn, busEntInstStatisticsVo, userData.getUserId());
            }

            //Delete Instance
            busEntInstance.setEntitySyncType(5);
            BusEntInstanceDAO.getInstance().synchronizeDB(conn, busEntInstance, userData.getUserId());
        }
    }


    /**
     * Wrapper returning the instance's visibility rows; DAO errors become DogmaException.
     */
    public Collection<BusEntInstVisibilityVo> getBusEntityInstanceVisibility(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstVisibilityDAO.getInstance().getBusEntInstVisibilitiesByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    /**
     * Wrapper returning the instance's categories.
     */
    public Collection<BusEntInstCategoryVo> getBusEntityInstanceCategories(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    /**
     * Wrapper returning the instance's outgoing associations.
     */
    public Collection<BusEntInstAsociationVo> getBusEntityInstanceAssociations(DBConnection conn, Integer comEnvId,
            Integer busEntInstId) throws DogmaException {
        try {
            return BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstId(conn, comEnvId, busEntInstId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    /**
     * Searches the table named table for an exported key whose getFather equals fatherTab and
     * returns the first found; null when the table or key is missing, which importERD turns into
     * msgEntMerRelErr.
     */
    private ForeignKey findForeignKey(Collection<Table> tables, String table, String fatherTab) {
        for (Table tab : tables) {
            if (table.equals(tab.getName())) {
                if (tab.getExportedKeys() != null) {
                    for (ForeignKey fk : tab.getExportedKeys()) {
                        if (fk.getFather().equals(fatherTab)) {
                            return fk;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void createErdProcess(DBConnection conn, Table table, UserData userData, HashMap<String, Integer> busEntMap,
            boolean creation) throws IOException, DAOException, DogmaException {
        // The pool is looked up by name with true and then false as the DAO flag; when neither
        // finds it the call throws with the pool name.
        PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, table.getPoolForProcesses(), true);

        // The second lookup runs only when the first returned nothing.
        if (poolVo == null)
            poolVo = PoolDAO.getInstance().getPoolVo(conn, table.getPoolForProcesses(), false);
        if (poolVo == null) {
            throw new DogmaException("Pool " + table.getPoolForProcesses() + " not found.");

        }

        // The template is read from programs/administration/entities/ERDProcessTemplate.xml under
        // Parameters.APP_PATH, and its ###...### placeholders and the ROLE_DEF element are
        // replaced by plain text substitution.
        String xml = FileUtil.readFile(new File(Parameters.APP_PATH + File.separator + "programs" + File.separator + "administration"
                + File.separator + "entities" + File.separator + "ERDProcessTemplate.xml"));
        xml = StringUtil.replaceAll(xml, "###POOL_NAME###", poolVo.getPoolName());
        xml = StringUtil.replaceAll(xml, "###POOL_ID###", poolVo.getPoolId().toString());
        xml = StringUtil.replaceAll(xml, "###TASK_NAME###", table.getTaskName());

        // With a role name the upper-cased role is created when missing and referenced in place of
        // the ROLE_DEF element; without one that element stays in the XML.
        if (table.getRoleName() != null && table.getRoleName().length() > 0) {
            //creates the role if it does not exist
            RoleVo roleVo = RoleDAO.getInstance().getRoleVo(conn, userData.getEnvironmentId(), table.getRoleName().toUpperCase());
            if (roleVo == null) {
                roleVo = new RoleVo();
                roleVo.setEnvId(userData.getEnvironmentId());
                roleVo.setEntitySyncType(1);
                roleVo.setRolDesc("Autogenerated by ERD Import");
                roleVo.setRolName(table.getRoleName().toUpperCase());
                roleVo.setRegUser(userData.getUserId());
                roleVo.setRegStatus(0);
                RoleDAO.getInstance().synchronizeDB(conn, roleVo, userData.getUserId());
            }
            // The role id is taken from the object after synchronizeDB, so a newly created role
            // has its id set here.
            xml = StringUtil.replaceAll(xml, "<ROLE_DEF/>", "<RoleRef apia:RoleId=\"" + roleVo.getRolId() + "\" apia:RoleName=\""
                    + roleVo.getRolName() + "\" />");
        }

        // The action code C for creation or A for alteration is written both into the template and
        // onto the process definition.
        xml = StringUtil.replaceAll(xml, "###PRO_ACTION###", creation ? "C" : "A");
        // The form FRM_<ENTITY> must already exist, because its id goes into the template;
        // importERD creates it in its form pass.
        xml = StringUtil.replaceAll(xml, "###FRM_ID###",
                FormService.getInstance().getForm(conn, userData.getEnvironmentId(), "FRM_" + table.getEntName().toUpperCase())
                        .getFrmId().toString());
        xml = StringUtil.replaceAll(xml, "###FRM_NAME###", "FRM_" + table.getEntName().toUpperCase());

        ProDefinitionVo proDefinitionVo = new ProDefinitionVo();

        proDefinitionVo.setEnvId(userData.getEnvironmentId());
        // Process names are <ENTITY>_CRE or <ENTITY>_ALT, so one table yields at most one of each.
        proDefinitionVo.setProNameCmp(table.getEntName().toUpperCase() + "_" + (creation ? "CRE" : "ALT"));
        proDefinitionVo.setProTitleCmp(table.getEntName());
        proDefinitionVo.setProDescCmp("Auto-generated by ERD");
        if (creation)
            proDefinitionVo.setProActionCmp("C");
        else
            proDefinitionVo.setProActionCmp("A");

        proDefinitionVo.setProTypeCmp("A");
        proDefinitionVo.setClaTreIdCmp(null);
        proDefinitionVo.setProIdeNumCmp("A");
        proDefinitionVo.setProIdePreCmp("F");
        proDefinitionVo.setProIdePreFixCmp(table.getEntPrefix());
        proDefinitionVo.setProIdePosCmp("N");
        proDefinitionVo.setProIdePosFixCmp(null);
        proDefinitionVo.setProExeTemplate(table.getTemplatePro());

        // The entity link carried by the definition ties the new process to the table's entity id
        // from busEntMap.
        BusEntProcessVo busEntProcessVo = new BusEntProcessVo();
        busEntProcessVo.setEntitySyncType(1);
        busEntProcessVo.setEnvId(userData.getEnvironmentId());
        busEntProcessVo.setBusEntId(busEntMap.get(table.getName()));
        proDefinitionVo.setEntityProcessVo(busEntProcessVo);

        proDefinitionVo.setProMaxDurationCmp(0);
        proDefinitionVo.setProAlertDurationCmp(0);

        proDefinitionVo.setProDefinitionXml(xml);
        proDefinitionVo.setProNotGeneric(null, userData.getEnvironmentId());
        proDefinitionVo.setProNotMessages(null, userData.getEnvironmentId(), userData.getLabelSetId(), userData.getLangId());
        // insertXPDLProcess receives the substituted XML, entity id, name and title, with two
        // empty lists and two nulls for the remaining arguments.
        BPMNService.getInstance().insertXPDLProcess(
                conn,
                userData,
                proDefinitionVo.getProDefinitionXml(),
                busEntMap.get(table.getName()),
                proDefinitionVo.getProName(),
                proDefinitionVo.getProTitle(),
                true,
                false,
                new ArrayList<>(),
                new ArrayList<>(),
                null,
                null,
                proDefinitionVo);
    }

    private FormVo createEntityForm(Collection<Table> entTables, Integer envId, Table currentEntityTable, HashMap<String,Integer> currentEntityAtts) {
        //Generate form object
        FormVo form = new FormVo();
        // Builds, unsaved, the form FRM_<ENTITY> with one field per column, extra fields for
        // related tables and onload events. Field ids come from one counter starting at 0, which
        // also drives the row numbers.
        form.setEnvId(envId);
        form.setEntitySyncType(1);
        form.setFrmName("FRM_" + currentEntityTable.getEntName().toUpperCase());
        form.setFrmTitle("Formulario inicial de la entidad " + currentEntityTable.getEntName().toUpperCase());
        
        //Create fields
        int fieldId = 0;
        int execOrder = 0;
        Collection<Integer> processedAttriutes = new ArrayList<Integer>();
        if(currentEntityTable.getColumns().values()!=null){
            for(Column col : currentEntityTable.getColumns().values()){
                FrmFieldVo field = new FrmFieldVo();
                field.setOwnerVo(form);
                field.setEntitySyncType(1);
                field.setEnvId(envId);
                // Each column field takes the next id and uses the counter after the increment as
                // its row, so the first field is id 0 on row 1.
                field.setFrmFldId(fieldId++);
                // A primary key that is not a foreign key, on a table that ignores numeric keys,
                // becomes a hidden field whose default is CURRENT_ENTITY_IDENTIFIER.
                if(col.isPK() && !currentEntityTable.isFK(col) && currentEntityTable.isIgnoreNumericPK()) {
                    field.setFldTypId(IFldType.TYPE_HIDDEN);    //1st field is hidden by default when the PK is automatically assigned.
                } else {
                    field.setFldTypId(IFldType.TYPE_INPUT);    //The rest are text fields
                }
                field.setAttId(currentEntityAtts.get(col.getName()));
                // processedAttriutes records placed attribute ids so grid and related fields never
                // repeat a column already on the form.
                processedAttriutes.add(field.getAttId());
                field.setFrmFldPosX(0);
                field.setFrmFldPosY(fieldId);
                form.getFormFields().add(field);
                //If the PK is automatically assigned the current entity identifier is the default value
                if(col.isPK() && !currentEntityTable.isFK(col) && currentEntityTable.isIgnoreNumericPK()) {
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(IProperty.PROPERTY_DEFAULT);  //Default value
                            frmFldprop.setFrmFldPrpStrValue("<CURRENT_ENTITY_IDENTIFIER>");

                    // Properties are added both to the field and to the form's own property list.
                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                
                //If the column is required we set the mandatory
                if(col.isRequired()) {
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(IProperty.PROPERTY_REQUIRED);  //Mandatory
                            frmFldprop.setFrmFldPrpStrValue("true");

                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                //If the field is in an administered children we set the uneditable property
                boolean isAdministered = false;
                // The column becomes read-only when any table has an exported key administered by
                // father whose getFather names this table and whose columns include this column.
                for(Table tb : entTables){
                    if(tb.getExportedKeys()!=null){
                        for(ForeignKey fk : tb.getExportedKeys()){
                            if(fk.getFather().equals(currentEntityTable.getName()) && fk.isAdministeredByFather()){
                                for(String childCols : fk.getColumns()){
                                    if(childCols.equals(col.getName())){
                                        isAdministered = true;
                                    }
                                }
                            }
                        }
                    }
                }
                if(isAdministered){
                    FrmFldPropertyVo frmFldprop = new FrmFldPropertyVo();
                            frmFldprop.setEntitySyncType(1);
                            frmFldprop.setEnvId(envId);
                            frmFldprop.setFrmFldId(field.getFrmFldId());
                            frmFldprop.setPrpId(IProperty.PROPERTY_READONLY);  //Readonly
                            frmFldprop.setFrmFldPrpStrValue("true");

                    field.getFormFieldsProperties().add(frmFldprop);
                    form.getFormFieldsProperties().add(frmFldprop);
                }
                
                //if the filed is a fk to a catalog or a script we set add a script
                if(currentEntityTable.getForeignKeys() != null){
                    for(ForeignKey fk : currentEntityTable.getForeignKeys()){
                        // Only this table's own foreign keys are scanned, with column names
                        // compared case-insensitively.
                        if(fk.getColumns() != null){
                            for(String columns : fk.getColumns()){
                                if(columns.equalsIgnoreCase(col.getName())){
                                    //if is related to a catalog or script add a dropdown
                                    if("S".equals(fk.getChildAdminType()) || "A".equals(fk.getChildAdminType())){
                                        FrmFldPropertyVo fieldProp = new FrmFldPropertyVo();
                                            fieldProp.setEntitySyncType(1);
                                            fieldProp.setEnvId(envId);
                                            fieldProp.setFrmFldId(field.getFrmFldId());
                                            fieldProp.setPrpId(IProperty.PROPERTY_MODAL); //Datasource
                                        String appNickame = "";
                                        // The last table whose name equals the father wins when
                                        // several match.
                                        for(Table fk2 : entTables){
                                            if(fk2.getName().equals(fk.getFather())){
                                                appNickame = fk2.getEntName();
                                            }
                                        }
                                            fieldProp.setFrmFldPrpStrValue("MDL_" + appNickame.toUpperCase());

                                        field.getFormFieldsProperties().add(fieldProp);
                                        form.getFormFieldsProperties().add(fieldProp);
                                        //If a page is preset for Editing the selection
                                        if("A".equals(fk.getChildAdminType())){
                                            // For admin type A a button is added in column 2 on
                                            // the same row: its id is the next counter value and
                                            // its row is that value minus nothing after increment,
                                            // equal to the field's row. It runs business class 19
                                            // on click, with EntName bound to the father entity
                                            // name and EntNum to this column's attribute.
                                            FrmFieldVo tmpField = new FrmFieldVo();
                                            tmpField.setOwnerVo(form);
                                            tmpField.setEntitySyncType(1);
                                            tmpField.setEnvId(envId);
                                            tmpField.setFrmFldId(fieldId++);
                                            tmpField.setFldTypId(IFldType.TYPE_BUTTON);
                                            tmpField.setFrmFldPosX(2);
                                            tmpField.setFrmFldPosY(fieldId - 1);
                                            form.getFormFields().add(tmpField);

                                            FrmFldPropertyVo prop = new FrmFldPropertyVo();
                                                    prop.setEntitySyncType(1);
                                                    prop.setEnvId(envId);
                                                    prop.setFrmFldId(tmpField.getFrmFldId());
                                                    prop.setPrpId(IProperty.PROPERTY_VALUE);
                                                    prop.setFrmFldPrpStrValue("Crear/Editar");
                                            tmpField.getFormFieldsProperties().add(prop);
                                            form.getFormFieldsProperties().add(prop);

                                            FrmFldEvtBusClassVo evt = new FrmFldEvtBusClassVo();
                                                evt.setEntitySyncType(1);
                                                evt.setEnvId(envId);
                                                evt.setFrmFldId(tmpField.getFrmFldId());
                                                evt.setBusClaId(19);
                                                evt.setEvtId(IEvent.EVENT_FLD_ONCLICK);
                                                evt.setFrmFldEvtBusClaExecOrder(execOrder++);
                                            tmpField.getFormFieldsEvents().add(evt);

                                            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                                                vo1.setEntitySyncType(1);
                                                Object m = null;
                                                    if(evt.getBindings() == null){
                                                        evt.setBindings(new ArrayList<BusClaParBindingVo>());
                                                    }
                                                    Collection<BusClaParBindingVo> coll = evt.getBindings();
                                                // Bindings take the event's binding id and business
                                                // class; the collection is created on first use and
                                                // shared by both bindings.
                                                vo1.setBusClaParBndId(evt.getBusClaParBndId());
                                                vo1.setEnvId(envId);
                                                vo1.setBusClaId(evt.getBusClaId());
                                            coll.add(vo1);
                                                vo1.setBusClaParId(1);
                                                vo1.setBusClaParName("EntName");
                                                vo1.setBusClaParType("S");
                                                vo1.setBusClaParBndType("V");
                                                vo1.setBusClaParBndValue(appNickame.toUpperCase());

                                            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                                                vo2.setEntitySyncType(1);
                                                Object m2 = null;
                                                    if(evt.getBindings() == null){
                                                        evt.setBindings(new ArrayList<BusClaParBindingVo>());
                                                    }
                                                    Collection<BusClaParBindingVo> coll2 = evt.getBindings();
                                                vo2.setBusClaParBndId(evt.getBusClaParBndId());
                                                vo2.setEnvId(envId);
                                                vo2.setBusClaId(evt.getBusClaId());
                                            coll2.add(vo2);
                                            vo2.setBusClaParId(2);
                                            vo2.setBusClaParName("EntNum");
                                            vo2.setBusClaParType("N");
                                            vo2.setBusClaParBndType("E");
                                            vo2.setAttId(currentEntityAtts.get(col.getName()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //Check the exported keys for 1-1 or 1-n relationships
        Iterator<ForeignKey> it = null;
        String gridFields = "";
        String gridTables = "";
        String gridServices = "";
        String attFields = "";
        String attTables = "";

        if(currentEntityTable.getExportedKeys() != null){
            it = currentEntityTable.getExportedKeys().iterator();
            while(it.hasNext()){
                ForeignKey fk = it.next();
                // One-to-many keys, n in any case, add a title and a grid named GRD_<entity>
                // filled with the other table's columns; one-to-one keys add that table's columns
                // as plain fields.
                if("n".equalsIgnoreCase(fk.getCardinality())){
                    //If is a 1 to N relationship we add a grid
                        Iterator<Table> tbIt = entTables.iterator();
                        // parentEntity ends as the entity name of the last table whose name equals
                        // the key's father, or empty when none does.
                        String parentEntity = "";
                        while(tbIt.hasNext()){
                            Table currentTable = tbIt.next();
                            if(currentTable.getName().equals(fk.getFather())){
                                parentEntity = currentTable.getEntName();
                            }
                        }

                    // -> Empty field for separate grids on the same form
                    //Add the grid start delimiter
                    FrmFieldVo startDelimiter = new FrmFieldVo();
                    startDelimiter.setOwnerVo(form);
                    startDelimiter.setEntitySyncType(1);
                    startDelimiter.setEnvId(envId);
                    startDelimiter.setFrmFldId(fieldId++);
                    startDelimiter.setFrmFldPosX(0);
                    // The title takes the next id and the following row, and the grid after it
                    // does the same, so each grid sits below its title.
                    startDelimiter.setFrmFldPosY(fieldId);
                    startDelimiter.setFldTypId(IFldType.TYPE_TITLE);

                    FrmFldPropertyVo gridDelimiter = new FrmFldPropertyVo();
                        gridDelimiter.setEntitySyncType(1);
                        gridDelimiter.setEnvId(envId);
                        gridDelimiter.setFrmFldId(startDelimiter.getFrmFldId());
                        gridDelimiter.setPrpId(IProperty.PROPERTY_VALUE); //Label
                        gridDelimiter.setFrmFldPrpStrValue("Datos de " + parentEntity.toUpperCase());

                    startDelimiter.getFormFieldsProperties().add(gridDelimiter);
                    form.getFormFieldsProperties().add(gridDelimiter);
                    form.getFormFields().add(startDelimiter);

                        //Add the container field
                    FrmFieldVo parentField = new FrmFieldVo();
                    parentField.setOwnerVo(form);
                    parentField.setEntitySyncType(1);
                    parentField.setEnvId(envId);
                    parentField.setFrmFldId(fieldId++);
                    parentField.setFrmFldPosX(0);
                    parentField.setFrmFldPosY(fieldId);
                    parentField.setFldTypId(IFldType.TYPE_GRID);

                    FrmFldPropertyVo gridName = new FrmFldPropertyVo();
                        gridName.setEntitySyncType(1);
                        gridName.setEnvId(envId);
                        gridName.setFrmFldId(parentField.getFrmFldId());
                        gridName.setPrpId(IProperty.PROPERTY_NAME); //Grid name
                        gridName.setFrmFldPrpStrValue("GRD_" + parentEntity.toUpperCase());
                        parentField.getFormFieldsProperties().add(gridName);

                    form.getFormFieldsProperties().add(gridName);
                    //Save propertie values
                    if(gridFields.length() > 0){
                        gridFields += "###";
                        gridTables += "###";
                        gridServices += "###";
                    }
                    // Grid name, table and true are appended with ### separators, so two grids
                    // give GRD_A###GRD_B, TA###TB and true###true for the onload bindings.
                    gridFields += gridName.getFrmFldPrpStrValue();
                    gridTables += fk.getFather();
                    gridServices += "true";
                    form.getFormFields().add(parentField);

                    Iterator<Table> fkit2 = entTables.iterator();
                    while(fkit2.hasNext()){
                        Table next = fkit2.next();
                        // Table names are matched case-insensitively here, while the title lookup
                        // above uses exact equality.
                        if(next.getName().equalsIgnoreCase(fk.getFather()) && next.getColumns() != null){
                            Iterator<String> cols = next.getColumns().keySet().iterator();
                            FrmFieldVo gridField = null;
                            int gridPosX = 1;
                            while(cols.hasNext()){
                                String colStr = cols.next();
                                Column column = next.getColumns().get(colStr);
                                //If the attribute is an incremental PK is ignored or it was already added
                                if(column.isPK() && currentEntityTable.isIgnoreNumericPK()
                                        || processedAttriutes.contains(currentEntityAtts.get(column.getName()))) {
                                    continue;
                                }

                                // Auto-numbered primary keys and already placed attributes were
                                // skipped above; grid fields are children of the grid at X 1, 2
                                // and so on, row 0.
                                gridField = new FrmFieldVo();
                                gridField.setOwnerVo(form);

                                gridField.setEnvId(envId);
                                gridField.setAttId(currentEntityAtts.get(column.getName()));
                                processedAttriutes.add(gridField.getAttId());
                                gridField.setEntitySyncType(1);
                                gridField.setFrmFldId(fieldId++);
                                gridField.setFldTypId(IFldType.TYPE_INPUT);
                                gridField.setFrmFldIdFather(parentField.getFrmFldId());
                                gridField.setFrmFldPosX(gridPosX++);
                                gridField.setFrmFldPosY(0);
                                form.getFormFields().add(gridField);

                                //If is a fk we add a datasource
                                if(!next.isPK(column)){
                                    // Non-key grid columns that are a primary key of some imported
                                    // table get a datasource MDL_<that entity>.
                                    Iterator<Table> fkit3 = entTables.iterator();
                                    while(fkit3.hasNext()){
                                        Table next1 = fkit3.next();
                                        if(next1.isPK(column)){
                                            FrmFldPropertyVo fieldProp = new FrmFldPropertyVo();
                                            fieldProp.setEntitySyncType(1);
                                            fieldProp.setEnvId(envId);
                                            fieldProp.setFrmFldId(gridField.getFrmFldId());
                                            fieldProp.setPrpId(IProperty.PROPERTY_MODAL); //Datasource
                                            parentEntity = next1.getEntName();
                                            fieldProp.setFrmFldPrpStrValue("MDL_" + parentEntity.toUpperCase());
                                            gridField.getFormFieldsProperties().add(fieldProp);
                                            form.getFormFieldsProperties().add(fieldProp);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }else if("1".equalsIgnoreCase(fk.getCardinality())){
                    //If is a 1 to 1 cardinality we add the fields of the parent
                    String attributes = "";
                    //Load table columns
                    Iterator<Table> tbIt = entTables.iterator();
                    while(tbIt.hasNext()){
                        Table currentTable = tbIt.next();
                        if(currentTable.getName().equalsIgnoreCase(fk.getFather()) && currentTable.getColumns() != null){
                            Iterator<String> cols = currentTable.getColumns().keySet().iterator();
                            FrmFieldVo field = null;
                            while(cols.hasNext()){
                                String colStr = cols.next();
                                Column column = currentTable.getColumns().get(colStr);
                                //If the attribute is an incremental PK is ignored or it was already added
                                if(column.isPK() && currentEntityTable.isIgnoreNumericPK()
                                        || processedAttriutes.contains(currentEntityAtts.get(column.getName()))) {
                                    continue;
                                }
                                field = new FrmFieldVo();
                                field.setOwnerVo(form);
                                field.setEnvId(envId);
                                field.setAttId(currentEntityAtts.get(column.getName()));
                                processedAttriutes.add(field.getAttId());
                                field.setEntitySyncType(1);
                                field.setFrmFldId(fieldId++);
                                field.setFldTypId(IFldType.TYPE_INPUT);
                                field.setFrmFldPosX(0);
                                // One-to-one fields use ++fieldId for the row after the id
                                // increment, so the counter moves by two per field and rows leave
                                // gaps.
                                field.setFrmFldPosY(++fieldId);
                                form.getFormFields().add(field);

                                if(attributes.length()> 0){
                                    attributes+="-";
                                }

                                // Column names are joined with a hyphen per key, and key groups
                                // with ### when appended below.
                                attributes+=column.getName().toUpperCase();
                            }
                        }
                    }
                    if(attFields.length() > 0){
                        attFields += "###";
                        attTables += "###";
                    }
                    attFields += attributes;
                    attTables += fk.getFather();
                }
            }
        }
        //If there are grids the event for the form load is set
        if(gridFields.length() > 0){
            //Set script for the form load
            FrmEvtBusClassVo frmLoadEvt = new FrmEvtBusClassVo();
            // Grids get one onload event running business class 507 with GRID_NAME,
            // ENTITY_TO_ADMIN and FILTER_BY_FATHER bound to the accumulated strings; execOrder is
            // shared with the button events, so no two events get the same order.
            frmLoadEvt.setEntitySyncType(1);
            frmLoadEvt.setEnvId(envId);
            frmLoadEvt.setBusClaId(507);
            frmLoadEvt.setEvtId(IEvent.EVENT_FRM_ONLOAD);
            frmLoadEvt.setFrmEvtBusClaExecOrder(execOrder++);
            form.getFormEvents().add(frmLoadEvt);

            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                vo1.setEntitySyncType(1);
                Object m = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll = frmLoadEvt.getBindings();
                // Each binding copies the event's binding id and business class, and all three
                // share the event's binding collection.
                vo1.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo1.setEnvId(envId);
                vo1.setBusClaId(frmLoadEvt.getBusClaId());
            coll.add(vo1);
                vo1.setBusClaParId(1);
                vo1.setBusClaParName("GRID_NAME");
                vo1.setBusClaParType("S");
                vo1.setBusClaParBndType("V");
                vo1.setBusClaParBndValue(gridFields);

            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                vo2.setEntitySyncType(1);
                Object m2 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll2 = frmLoadEvt.getBindings();
                vo2.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo2.setEnvId(envId);
                vo2.setBusClaId(frmLoadEvt.getBusClaId());
            coll2.add(vo2);
                vo2.setBusClaParId(2);
                vo2.setBusClaParName("ENTITY_TO_ADMIN");
                vo2.setBusClaParType("S");
                vo2.setBusClaParBndType("V");
                vo2.setBusClaParBndValue(gridTables);

            BusClaParBindingVo vo3 = new BusClaParBindingVo();
                vo3.setEntitySyncType(1);
                Object m3 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll3 = frmLoadEvt.getBindings();
                vo3.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo3.setEnvId(envId);
                vo3.setBusClaId(frmLoadEvt.getBusClaId());
            coll3.add(vo3);
                vo3.setBusClaParId(3);
                vo3.setBusClaParName("FILTER_BY_FATHER");
                vo3.setBusClaParType("S");
                vo3.setBusClaParBndType("V");
                vo3.setBusClaParBndValue(gridServices);
        }
        if(attFields.length() > 0){
            //Set script for the form load
            FrmEvtBusClassVo frmLoadEvt = new FrmEvtBusClassVo();
            // One-to-one fields get a second onload event, business class 508, with ATT_NAMES and
            // ENTITY_TO_ADMIN.
            frmLoadEvt.setEntitySyncType(1);
            frmLoadEvt.setEnvId(envId);
            frmLoadEvt.setBusClaId(508);
            frmLoadEvt.setEvtId(IEvent.EVENT_FRM_ONLOAD);
            frmLoadEvt.setFrmEvtBusClaExecOrder(execOrder++);
            form.getFormEvents().add(frmLoadEvt);

            BusClaParBindingVo vo1 = new BusClaParBindingVo();
                vo1.setEntitySyncType(1);
                Object m = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll = frmLoadEvt.getBindings();
                vo1.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo1.setEnvId(envId);
                vo1.setBusClaId(frmLoadEvt.getBusClaId());
            coll.add(vo1);
                vo1.setBusClaParId(1);
                vo1.setBusClaParName("ATT_NAMES");
                vo1.setBusClaParType("S");
                vo1.setBusClaParBndType("V");
                vo1.setBusClaParBndValue(attFields);

            BusClaParBindingVo vo2 = new BusClaParBindingVo();
                vo2.setEntitySyncType(1);
                Object m2 = null;
                    if(frmLoadEvt.getBindings() == null){
                        frmLoadEvt.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    Collection<BusClaParBindingVo> coll2 = frmLoadEvt.getBindings();
                vo2.setBusClaParBndId(frmLoadEvt.getBusClaParBndId());
                vo2.setEnvId(envId);
                vo2.setBusClaId(frmLoadEvt.getBusClaId());
            coll2.add(vo2);
                vo2.setBusClaParId(2);
                vo2.setBusClaParName("ENTITY_TO_ADMIN");
                vo2.setBusClaParType("S");
                vo2.setBusClaParBndType("V");
                vo2.setBusClaParBndValue(attTables);
        }
        return form;
    }

	private QueryVo buildFreeSqlQuery(DBConnection con, Integer envId,
			Integer busEntId, HashMap<String, Integer> entIdMap, Table t,
			Collection<Table> tables) {
		// Builds, unsaved, a type Q free-SQL query QRY_<entity> over instances of busEntId joined
		// to bus_entity for the admin type; envId and busEntId are written into the SQL text as
		// numbers.
		QueryVo queryVo = new QueryVo();

		StringBuffer selectClause = new StringBuffer();
		selectClause.append("SELECT ");

		StringBuffer fromClause = new StringBuffer();
		fromClause.append(" FROM bus_ent_instance z, bus_entity be ");

		StringBuffer whereClause = new StringBuffer();

		whereClause
				.append(" WHERE be.env_id=z.env_id and be.bus_ent_id_auto = z.bus_ent_id and z.env_id="
						+ envId + " and z.bus_ent_id = " + busEntId + " and ");

		queryVo.setEnvId(envId);
		queryVo.setQryName("QRY_" + t.getEntName());
		queryVo.setQryTitle("QRY_" + t.getEntName());
		queryVo.setQryDesc("Autogenerated query for " + t.getEntName());
		queryVo.setQryType("Q");
		queryVo.setFlagValue(QueryVo.FLAG_ENT_ATTRIBUTES, true);
		queryVo.setFlagValue(QueryVo.FLAG_TO_VIEW, true);
		queryVo.setFlagValue(QueryVo.FLAG_ALLOW_ATTRIBUTE, true);
		queryVo.setFlagValue(QueryVo.FLAG_ALL_ENT_ATT, true);
		queryVo.setQryViewName("<FREE SQL SENTENCE>");

		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();

                int order = 1;
		// instance and env cols
		QryColumnVo envCol = new QryColumnVo();
		// Seven fixed columns come first at orders 1 to 7: environment, entity, admin type and
		// instance id hidden, then instance number, prefix and suffix visible; each also adds its
		// select item.
		envCol.setEnvId(envId);
		envCol.setQryColName(QueryColumns.COLUMN_ENV_ID);
		envCol.setQryColHeadName(QueryColumns.COLUMN_ENV_ID.toLowerCase());
		envCol.setQryColType("S");
		envCol.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, true);
		envCol.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		envCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		envCol.setQryColWidth(100);
                envCol.setQryColOrder(order++);
		columns.add(envCol);
		selectClause.append(" z.env_id, ");

		QryColumnVo entCol = new QryColumnVo();
		entCol.setEnvId(envId);
		entCol.setQryColName(QueryColumns.COLUMN_BUS_ENT_ID);
		entCol.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_ID.toLowerCase());
		entCol.setQryColType("S");
		entCol.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, true);
		entCol.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		entCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		entCol.setQryColWidth(100);
                entCol.setQryColOrder(order++);
		columns.add(entCol);
		selectClause.append(" be.bus_ent_id_auto as bus_ent_id, ");

		QryColumnVo entAdminTypCol = new QryColumnVo();
		entAdminTypCol.setEnvId(envId);
		entAdminTypCol
				.setQryColName(QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE);
		entAdminTypCol
				.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE
						.toLowerCase());
		entAdminTypCol.setQryColType("S");
		entAdminTypCol.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, true);
		entAdminTypCol.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
		entAdminTypCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		entAdminTypCol.setQryColWidth(100);
                entAdminTypCol.setQryColOrder(order++);
		columns.add(entAdminTypCol);
		selectClause.append(" be.bus_ent_admin_type, ");

		QryColumnVo instIdCol = new QryColumnVo();
		instIdCol.setEnvId(envId);
		instIdCol.setQryColName(QueryColumns.COLUMN_BUS_ENT_INST_ID);
		instIdCol.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_INST_ID
				.toLowerCase());
		instIdCol.setQryColType("S");
		instIdCol.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, true);
		instIdCol.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		instIdCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		instIdCol.setQryColWidth(100);
                instIdCol.setQryColOrder(order++);
		columns.add(instIdCol);
		selectClause
				.append(" z.bus_ent_inst_id_auto as bus_ent_inst_id, ");

		QryColumnVo numCol = new QryColumnVo();
		numCol.setEnvId(envId);
		numCol.setQryColName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM);
		numCol
				.setQryColHeadName(QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM
						.toLowerCase());
		numCol.setQryColType("S");
		numCol.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
		numCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		numCol.setQryColWidth(100);
                numCol.setQryColOrder(order++);
		columns.add(numCol);
		selectClause.append(" z.bus_ent_inst_name_num, ");

		QryColumnVo preCol = new QryColumnVo();
		preCol.setEnvId(envId);
		preCol.setQryColName("BUS_ENT_INST_NAME_PRE");
		preCol.setQryColHeadName("bus_ent_inst_name_pre");
		preCol.setQryColType("S");
		preCol.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
		preCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		preCol.setQryColWidth(100);
                preCol.setQryColOrder(order++);
		columns.add(preCol);
		selectClause.append(" z.bus_ent_inst_name_pre, ");

		QryColumnVo posCol = new QryColumnVo();
		posCol.setEnvId(envId);
		posCol.setQryColName("BUS_ENT_INST_NAME_POS");
		posCol.setQryColHeadName("bus_ent_inst_name_pos");
		posCol.setQryColType("S");
		posCol.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
		posCol.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
		posCol.setQryColWidth(100);
                posCol.setQryColOrder(order++);
		columns.add(posCol);

		selectClause.append(" z.bus_ent_inst_name_pos, ");

		// attributes

		Collection attribs = t.getColumns().values();
		Iterator it = attribs.iterator();
		while (it.hasNext()) {
			Column t1 = (Column) it.next();
			// Only non-key columns with a redundant slot are selected, as z.<slot> AS <column>; a
			// column that belongs to a foreign key is tagged with the father entity id.
			if (t1.isPK())
				continue;
			if (t.getRedundantMapping().get(t1.getName()) == null)
				continue;
			QryColumnVo column = new QryColumnVo();
			column.setEnvId(envId);
			column.setQryColName(t1.getName());
			column.setQryColHeadName(t1.getName());
			column.setQryColType("S");
			if ("N".equals(t1.getType())) {
				column.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
			} else if ("S".equals(t1.getType())) {
				column.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
			} else if ("D".equals(t1.getType())) {
				column.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);
			}
			column.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
			column.setQryColWidth(100);
                        column.setQryColOrder(order++);
			selectClause.append(" z."
					+ t.getRedundantMapping().get(t1.getName())
					+ " as " + t1.getName() + ", ");
			// When a column is in several keys the last matching key decides the entity id.
			if (t.getForeignKeys() != null) {
				for (ForeignKey fk : t.getForeignKeys()) {
					if (fk.getColumns().contains(t1.getName())) {
						column.setBusEntId(entIdMap.get(fk
								.getFather()));
					}
				}
			}
			columns.add(column);
		}

		// related entities attributes
		int zCounter = 1;
		Table t1 = null;
		if (t.getExportedKeys() != null) {
			for (ForeignKey fk : t.getExportedKeys()) {
				// Each one-to-many exported key, compared as exactly n here, adds a numbered join
				// z<k> and rel<k>: instances of the other entity related to the main instance as
				// side B. Their non-key columns are selected from z<k> through that table's
				// redundant mapping. Example: the first such key adds bus_ent_instance z1 and
				// bus_ent_inst_relation rel1.
				if ("n".equals(fk.getCardinality())) {
					Integer otherId = entIdMap.get(fk.getFather());
					t1 = findTableByName(tables, fk.getFather());
					for (Column t2 : t1.getColumns().values()) {
						if (t2.isPK())
							continue;
						QryColumnVo relColumn = new QryColumnVo();
						relColumn.setEnvId(envId);
						relColumn.setQryColName(t2.getName());
						relColumn.setQryColType("S");
						relColumn.setQryColHeadName(t2.getName());
						if ("N".equals(t2.getType())) {
							relColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
						} else if ("S".equals(t2.getType())) {
							relColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
						} else if ("D".equals(t2.getType())) {
							relColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);
						}
						relColumn.setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
						relColumn.setQryColDbType(QryColumnVo.DB_TYPE_COLUMN);
						relColumn.setQryColWidth(100);
                                                relColumn.setQryColOrder(order++);
						if (t1.getForeignKeys() != null) {
							for (ForeignKey fk1 : t1.getForeignKeys()) {
								if (fk1.getColumns().contains(t2.getName())) {
									relColumn.setBusEntId(entIdMap
											.get(fk1.getFather()));
								}
							}
						}
						columns.add(relColumn);
						selectClause.append("z"
								+ zCounter
								+ "."
								+ t1.getRedundantMapping().get(
										t2.getName()) + " as " + t2.getName()
								+ ", ");
					}
					// zCounter is incremented only after the clauses are written, so the columns
					// and joins of one key share the same suffix.
					fromClause.append(", bus_ent_instance z" + zCounter
							+ ", bus_ent_inst_relation rel" + zCounter + " ");
					whereClause
							.append(" z"
									+ zCounter
									+ ".env_id="
									+ envId
									+ " and z"
									+ zCounter
									+ ".bus_ent_id="
									+ otherId.toString()
									+ " and z"
									+ zCounter
									+ ".env_id = rel"
									+ zCounter
									+ ".env_id and z"
									+ zCounter
									+ ".bus_ent_inst_id_auto = rel"
									+ zCounter
									+ ".bus_ent_ins_id_b and rel"
									+ zCounter
									+ ".bus_ent_ins_id_a = z.bus_ent_inst_id_auto and ");
					zCounter++;
				}
			}

		}

		// view clause
		StringBuffer viewClause = new StringBuffer();
		// The select list always ends with a comma after the fixed columns, and the cut removes it
		// before the FROM clause is joined.
		if (selectClause.toString().trim().endsWith(",")) {
			viewClause.append(selectClause.toString().trim().substring(0,
					selectClause.toString().trim().length() - 1));
		} else {
			viewClause.append(selectClause);
		}
		viewClause.append(fromClause);
		// The where clause always ends in and, because the base condition ends with one; its last
		// three characters are cut.
		if (whereClause.toString().trim().endsWith("and")) {
			viewClause.append(whereClause.toString().trim().substring(0,
					whereClause.toString().trim().length() - 3));
		} else {
			viewClause.append(whereClause);
		}
		// The statement is also printed to standard output.
		System.out.println(viewClause.toString());

		queryVo.setFreeSQL(viewClause.toString());

		queryVo.setColumns(columns);
		return queryVo;
	}

	/**
	 * Exact-name linear search; returns null when no table matches.
	 */
	private Table findTableByName(Collection<Table> tables, String name) {
		Iterator itT = tables.iterator();
		while (itT.hasNext()) {
			Table t = (Table) itT.next();
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}
}
