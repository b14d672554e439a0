package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.comparator.QryColumnOrderComparator;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.AbstractQueryVo;
import com.st.util.FlagUtil;
import com.st.util.StringUtil;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Holds one query definition: its columns split by type, its events, charts and navigations, and
 * the result rows and paging state of a run. Flags, buttons and actions are positional flag
 * strings read and written through FlagUtil. Queries compare by title.
 */
public class QueryVo extends AbstractQueryVo implements IQuery, IQueryFlags, IFlags,
		Comparable<QueryVo> {

	private static final long serialVersionUID = 8831328133751342471L;
	/** Contains the WHERE conditions */
	private Collection<QryColumnVo> whereColumns = new ArrayList<QryColumnVo>();
	/** Contains the WHERE conditions to be managed by the user when executing */
	private Collection<QryColumnVo> whereUserColumns = new ArrayList<QryColumnVo>();
	/** Contains the columns that will show */
	private ArrayList<QryColumnVo> showColumns = new ArrayList<QryColumnVo>();
	/** Contains the remapping columns */
	private ArrayList<QryColumnVo> remapingColumns = new ArrayList<QryColumnVo>();
	/** Contains the fix-hidden columns. The columns are not shown but they are included to create the SQL of the query */
	private ArrayList<QryColumnVo> hiddenColumns = new ArrayList<QryColumnVo>();
	/** Contains the column functions*/
	private Collection<QryColumnVo> functionColumns = new ArrayList<QryColumnVo>();
	/** Contains the where and function columns */
	private Collection<QryColumnVo> whereAndFunctionColumns = new TreeSet<QryColumnVo>(new QryColumnOrderComparator());
	/** Contains the bus class assigned to the query in which it is used */
	private Collection<QryEvtBusClassVo> events = new ArrayList<QryEvtBusClassVo>();
	/** Contains the definitions of the possible charts */
	private Collection<QryChartVo> charts = new ArrayList<QryChartVo>();
	/** Contains the filters that the user must specify in order to execute the query */
	private Collection<QryColumnFilterVo> filters;
	/** Parameters that the Stored Procedure requires to execute */
	private Collection<QryColumnVo> procedureParams;
	/** Contains the result rows of the query */
	private Collection<QryRowShowVo> data;
	/** Paginated Data */
	private Collection<QryRowShowVo> pagedData;
	/** Position of the column id to bind to the attribute value input*/
	private int posColIdModValue = -1;
	/** Position of the column id to bind to the attribute text input*/
	private int posColIdModText = -1;
	/** Position of the parameter*/
	private int posColIdModValueParam = -1;
	/** Position of the parameter*/
	private int posColIdModTextParam = -1;
	private boolean fncEntity;
	/** Indicates if it is a TASK LIST query*/
	private boolean fncTaskList;
	// Process related filters
	private boolean fncProMon; // Process monitor
	/** Task monitor*/
	private boolean fncTskMon; // Task monitor
	/** Cancel process*/
	private boolean fncProCan; // Cancel process
	/** Alter process*/
	private boolean fncProAlt; // Alter process
	/** Settings of the bus ele monitor*/
	private boolean fncMonBusEleRelated;
	/** Settings of the bus ele monitor*/
	private boolean fncMonBusEleProperties;
	/** Settings of the bus ele monitor*/
	private boolean fncMonBusEleDepProperties;
	/** Settings of the bus ele monitor*/
	private boolean fncMonBusEleInstances;
	/** Settings of the bus ele monitor*/
	private boolean fncMonEntity;
	/** Indicates that the operations of the query changed the source field.
	 * <p>The changes in the source fields that can be made from the interface are: <ul>
	 * <li>Change the bus class in the events</li>
	 * <li>Change the connection</li>
	 * <li>Change the view name</li></ul>*/
	private boolean sourceChange = false;
	/** Indicates that is the first time the execute the query*/
	private boolean firstTime = true;
	/** Indicated if the SQL sentence should be read from the free SQL text*/
	private boolean freeSQL = false;
	/** Connection Id last set, used to detect changes in the connection to manage it correctly*/
	private Integer dbConId2;
	/** Name of the view last set, used to detect changes in the view to manage it correctly*/
	private String queryViewName;
	/** Id of the bus class.*/
	private Integer busClaId;
	/** Previous name of the query */
	private String oldName;
	/** Source of the query */
	private String source;
	/** Contains the text of the query */
	private String sql = "";
	/** Contains the text of the default query created by the source manager*/
	private String defaultSqlText = "";
	/** Filter indication*/
	private String filter;
	/** This field is used when sorting by a column that is not a column of the result but is an auxiliary column calculated within the query */
	private String usrQryColSortName;
	/** This field is used when sorting by a column that is not a column of the result but is an auxiliary column calculated within the query and you want to sort DESC */
	private boolean usrQryColSortNameDesc;
	private SchBusClaActivityVo schBusClaActivityVo;
	private Collection<QryNavigationVo> actionsTo;
	private String database;
	/** Contains if the query have debe or not verification or js, only it uses in case that
	 * query to use as modal of attribute*/
	private boolean modalVerification;
	private boolean modalGridVerification;
	private Object filterModalText;
	/** Field that keep text allows generate localy the SQL text*/
	private String userGeneratedSQL;
	private boolean hasUserGeneratedSQL;
	private Collection<Object> filterValues;
	/** Indicate if is a modal for the special filter.
	 */
	private boolean showSpecialFilter;
	
	// Attributes that indicate data of the result to facilitate the visualization
	/** Indicates if there is more information that was not brought from database */
	private boolean moreData = false;
	private boolean hasIncrement = false;
	private boolean useRank = false;
	/** SQL statement to obtain the amount of registers */
	private String sqlStatementCount = null;
	/** Indicates if the count SQL uses binding variables */
	private boolean sqlStatementCountBinding = false;
	/** Total amount of registers */
	private int totalRegs = -1;
	/** WS Publication vo*/
	private WsPublicationVo wsPublicationVo;
	/** WS Publication name, for manage change form */
	private String wsPublicationName;
	/** Current page (for pagination)*/
	private Integer navigationCurrentPage;
	/** Amount of attributes column to display*/
	private Integer attColumnsSize = null;
	private boolean forAdmin = false;
	private Integer language;
	private boolean updateFuncHierarchy = false;
	private Collection<QryNavReportVo> qryReports;

	/**
	 * Remove the columns that are not in the given list
	 * @param columns
	 */
	private void removeColumnsNotIn(Collection<QryColumnVo> columns) {
		// For each column of the query it will search it in the list of new columns
		boolean found;
		// A non-attribute column survives only if some column in the given list matches it by
		// equalsDb. Attribute columns are kept or dropped by flags, not by the list. The list must
		// be non-null whenever a non-attribute column exists.
		boolean equals;
		Collection<QryColumnVo> columns1 = getColumns();
		Iterator<QryColumnVo> iterator;
		Iterator<QryColumnVo> iterator1;
		QryColumnVo qcVo2;
		QryColumnVo qcVo1;
		Collection<QryColumnVo> remove = new ArrayList<QryColumnVo>();

		iterator = columns1.iterator();

		while (iterator.hasNext()) {
			qcVo1 = iterator.next();
			found = false;

			if (!qcVo1.isAtt()) {
				iterator1 = columns.iterator();

				while (iterator1.hasNext() && !found) {
					qcVo2 = iterator1.next();
					equals = qcVo2.equalsDb(qcVo1);

					if (equals)	{
						found = true;
					}
				}
			} else {
				// An attribute column with its flag 2 set survives when the query's flag 0 is set.
				// One with flag 2 clear survives when the query's flag 1 is set. With both query
				// flags clear, every attribute column is removed.
				if (qcVo1.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) && getFlagValue(0)) {
					found = true;
				}

				if (!qcVo1.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) &&
						getFlagValue(1)) {
					found = true;
				}
			}

			if (!found) {
				remove.add(qcVo1);
			}
		}

		// getColumns returns a fresh merged copy, so removing from it changes nothing until
		// setColumns splits it back into the typed lists. setColumns also rebuilds every list and
		// runs translation again.
		columns1.removeAll(remove);
		setColumns(columns1);
	}

	/**
	 * Drops every chart whose X column, or any of whose series columns, is no longer among the
	 * query's columns. A chart with no series is kept if its X column exists. It reads getColumns,
	 * so in clearSourceData it sees the columns already trimmed.
	 */
	private void removeChartsWithMissingColumns() {
		if (getCharts() == null) {
			return;
		}

		Collection<QryColumnVo> columns = getColumns();
		Collection<QryChartVo> charts = new ArrayList<QryChartVo>();
		QryColumnVo qryColumnVo;

		for (QryChartVo qryChartVo : getCharts()) {
			qryColumnVo = findColumnById(columns, qryChartVo.getQryColIdX());

			if (qryColumnVo == null) {
				charts.add(qryChartVo);
			} else {
				Collection<QryChtSerieVo> series = qryChartVo.getSeries();

				if (series == null) {
					continue;
				}

				for (QryChtSerieVo qryChtSerieVo : series) {
					qryColumnVo = findColumnById(columns, qryChtSerieVo.getQryColId());

					if (qryColumnVo == null) {
						charts.add(qryChartVo);
					}
				}
			}
		}

		getCharts().removeAll(charts);
	}

	/**
	 * Updates the column actions based on the remaining columns in the query
	 */
	private void updateActionsFromColumns() {
		Collection<QryColumnVo> columns = getAllShowColumns();

		// With no shown or hidden columns, the current actions are left as they are.
		if ((columns == null) || (columns.size() == 0)) {
			return;
		}

		// All seven actions start enabled, and the loop below only ever turns them off.
		setAction(7, true);
		setAction(2, true);
		setAction(1, true);
		setAction(3, true);
		setAction(4, true);
		setAction(5, true);
		setAction(6, true);

		// Quoted names of the columns each action requires
		String id = QueryColumns.getInstance().getRequiereActionColumns(2);
		String iui = QueryColumns.getInstance().getRequiereActionColumns(3);
		String idi = QueryColumns.getInstance().getRequiereActionColumns(4);
		String ipuq = QueryColumns.getInstance().getRequiereActionColumns(5);
		String ie = QueryColumns.getInstance().getRequiereActionColumns(6);
		String ibc = QueryColumns.getInstance().getRequiereActionColumns(7);
		String ipc = QueryColumns.getInstance().getRequiereActionColumns(8);

		String data;

		String name;

		// An action is re-checked only while it is still enabled, so a single missing column turns
		// it off for the rest of the pass. An action stays on only if every shown and hidden
		// column is listed for it.
		for (QryColumnVo qryColumnVo : columns) {
			data = qryColumnVo.getQryColName();
			// Wrapping the name in quotes makes a column ID match only an entry written "ID" in
			// the required-columns string, not a longer name such as "BUS_ID" that contains it.
			name = "\"" + data + "\"";

			if (getAction(7)) {
				setAction(7, id.indexOf(name) != -1);
			}

			if (getAction(2)) {
				setAction(2, iui.indexOf(name) != -1);
			}

			if (getAction(1)) {
				setAction(1, idi.indexOf(name) != -1);
			}

			if (getAction(3)) {
				setAction(3, ipuq.indexOf(name) != -1);
			}

			if (getAction(4)) {
				setAction(4, ie.indexOf(name) != -1);
			}

			if (getAction(5)) {
				setAction(5, ibc.indexOf(name) != -1);
			}

			if (getAction(6)) {
				setAction(6, ipc.indexOf(name) != -1);
			}
		}
	}

	/**
	 * Finds the column with the given id
	 * @param qryColVos
	 * @param qryColId
	 * @return the column, or null if not found
	 */
	private QryColumnVo findColumnById(Collection<QryColumnVo> qryColVos,
			Integer qryColId) {
		// Returns null for a null collection or a null id. Columns without an id never match.
		if (qryColVos == null) {
			return null;
		}

		if (qryColId == null) {
			return null;
		}

		for (QryColumnVo qryColumnVo : qryColVos) {
			if (qryColumnVo.getQryColId() != null &&
					qryColumnVo.getQryColId().equals(qryColId)) {
				return qryColumnVo;
			}
		}

		return null;
	}

	@Override
	public void setDbConId(Integer con) {
		// This is the baseline for compareDbConId. compareDbConId calls the superclass setter
		// directly, so only this setter moves the baseline, and repeated comparisons all measure
		// against the value set here.
		this.dbConId2 = con;
		super.setDbConId(con);
	}

	/**
	 * Sets the name of the temporal view that can be used to execute the query
	 * @param qryViewName
	 */
	@Override
	public void setQryViewName(String qryViewName) {
		// This is the baseline for compareViewName. Only this setter updates it, since
		// compareViewName goes straight to the superclass.
		this.queryViewName = qryViewName;
		super.setQryViewName(qryViewName);
	}

	/**
	 *
	 * @param events
	 */
	public void setEvents(Collection<QryEvtBusClassVo> events) {
		// busClaId is taken from the first event with id 28, and only while busClaId is still
		// null, so a later call does not replace an id already found. Every event id must be
		// non-null.
		this.events = events;

		if (events != null) {
			Iterator<QryEvtBusClassVo> iterator = events.iterator();
			QryEvtBusClassVo qryEvtBusClassVo = null;

			while (iterator.hasNext() && busClaId == null) {
				qryEvtBusClassVo = iterator.next();

				if (IEvent.EVENT_QRY_EXECUTE == qryEvtBusClassVo.getEvtId()
						.intValue()) {
					busClaId = qryEvtBusClassVo.getBusClaId();
				}
			}
		}
	}

	/**
	 *
	 * @param dbConId
	 */
	public void compareDbConId(Integer dbConId) {
		// A null and a non-null value count as different, while two nulls do not. Nothing in this
		// class resets sourceChange to false, so once set it stays set.
		if (((dbConId2 == null) && (dbConId != null)) ||
				((dbConId2 != null) && !dbConId2.equals(dbConId))) {
			sourceChange = true;
		}

		super.setDbConId(dbConId);
	}

	/**
	 *
	 * @param qryViewName
	 */
	public void compareViewName(String qryViewName) {
		// Null handling is the same as in compareDbConId. The baseline queryViewName is not moved
		// by this call.
		if (((queryViewName == null) && (qryViewName != null)) ||
				((queryViewName != null) && !queryViewName.equals(qryViewName))) {
			sourceChange = true;
		}

		super.setQryViewName(qryViewName);
	}

	/**
	 * Adds the event to the collection events of the bus class in which the query is used
	 * @param qryEvtBusClassVo
	 */
	public void addEvent(QryEvtBusClassVo qryEvtBusClassVo) {
		// An event equal to the stored one with the same id changes nothing. Otherwise it replaces
		// that event and, for event 28, marks the source as changed. busClaId is not updated here.
		QryEvtBusClassVo qryEvtBusClassVo1 = getEvent(qryEvtBusClassVo.getEvtId());

		if (((qryEvtBusClassVo1 == null) ||
				!qryEvtBusClassVo1.equals(qryEvtBusClassVo))) {
			replaceEvent(qryEvtBusClassVo);

			 // Select bus class has changed
			if (IEvent.EVENT_QRY_EXECUTE == qryEvtBusClassVo.getEvtId()
					.intValue()) {
				sourceChange = true;
			}
		}
	}

	/**
	 * Removes the event of the Collection
	 * @param qryEvtId
	 */
	public void removeEvent(Integer qryEvtId) {
		if (events == null) {
			events = new ArrayList<QryEvtBusClassVo>();
		}

		QryEvtBusClassVo qryEvtVoRemove = null;
		Iterator<QryEvtBusClassVo> it = events.iterator();

		// The loop stops at the first event with the given id. The check after the loop is needed
		// because the loop also ends on the last element when nothing matches. Only the first
		// match is removed.
		while (it.hasNext() &&
				((qryEvtVoRemove == null) ||
				!qryEvtVoRemove.getEvtId().equals(qryEvtId))) {
			qryEvtVoRemove = it.next();
		}

		if ((qryEvtVoRemove != null) && qryEvtVoRemove.getEvtId().equals(qryEvtId)) {
			events.remove(qryEvtVoRemove);
		}
	}

	/**
	 * Replaces the event of the Collection
	 * @param qryEvtVo
	 */
	public void replaceEvent(QryEvtBusClassVo qryEvtVo) {
		if (events == null) {
			events = new ArrayList<QryEvtBusClassVo>();
		}

		// Removing by id first keeps one event per id, as long as the list held at most one
		// before. The new event is appended at the end of the list.
		removeEvent(qryEvtVo.getEvtId());
		events.add(qryEvtVo);
	}

	/**
	 * Gets the event with given id
	 * @param evtId
	 */
	public QryEvtBusClassVo getEvent(Integer evtId) {
		if (events == null) {
			// A null list is replaced by an empty one as a side effect, so the lookup has nothing
			// to find.
			events = new ArrayList<QryEvtBusClassVo>();

			return null;
		}

		Iterator<QryEvtBusClassVo> it = events.iterator();

		while (it.hasNext()) {
			QryEvtBusClassVo qryEvtVo = it.next();

			if (qryEvtVo.getEvtId().equals(evtId)) {
				return qryEvtVo;
			}
		}

		return null;
	}

	/**
	 * Gets the status of the flags for the given number
	 * @param flag
	 * @return the value of the flag
	 */
	public boolean getFlagValue(int flag) {
		return FlagUtil.getFlagValue(getQryFlags(), flag);
	}

	/**
	 * Sets the value of a flag. Modified to assign to the bean property not to the column
	 * @param flag
	 * @param value
	 */
	public void setFlagValue(int flag, boolean value) {
		String flags = getQryFlags();
		flags = FlagUtil.setFlagValue(flags, flag, value);
		setQryFlags(flags);
	}

	/**
	 * Indicates if the given button is enabled
	 * @param idButton
	 * @return the boolean value
	 */
	public boolean getButtonValue(int idButton) {
		// A null buttons string means every button counts as enabled. Flags and actions, by
		// contrast, go straight to FlagUtil.
		if (getQryButtons() == null) {
			return true;
		}

		return FlagUtil.getFlagValue(getQryButtons(), idButton);
	}

	/**
	 * Sets the value of an enabled button
	 * @param idButton
	 * @param value
	 */
	public void setButtonValue(int idButton, boolean value) {
		String buttons = getQryButtons();
		buttons = FlagUtil.setFlagValue(buttons, idButton, value);
		setQryButtons(buttons);
	}

	/**
	 * Indicates if the given action is allowed
	 * @param idAction
	 * @return the boolean value
	 */
	public boolean getAction(int idAction) {
		String actions = getQryActions();

		return FlagUtil.getFlagValue(actions, idAction);
	}

	/**
	 * Sets the value of an enabled action
	 * @param idAction
	 * @param value
	 */
	public void setAction(int idAction, boolean value) {
		String actions = getQryActions();
		actions = FlagUtil.setFlagValue(actions, idAction, value);
		setQryActions(actions);
	}

	/**
	 * Gets the corresponding navigation to an action and a bus class
	 * @param idAction
	 * @param toId
	 * @param qryActId
	 * @return the navigationVo object
	 */
	public QryNavigationVo getNavigationVo(int idAction, Integer toId,
			Integer qryActId) {
		QryNavigationVo qryNavigationVo = null;

		// Returns null unless the action is enabled and some navigation matches both the action id
		// and the target id. Navigations with a null action id are skipped.
		if (getAction(idAction)) {
			if (actionsTo != null) {
				Iterator<QryNavigationVo> iterator = actionsTo.iterator();
				boolean found = false;

				while (iterator.hasNext() && !found) {
					qryNavigationVo = iterator.next();

					if ((qryNavigationVo.getQryActId() != null) &&
							qryNavigationVo.getQryActId().equals(qryActId) &&
							qryNavigationVo.getQryToId().equals(toId)) {
						found = true;
					}
				}

				// Clears the last visited entry, which the loop leaves behind when nothing
				// matched.
				if (!found) {
					qryNavigationVo = null;
				}
			}
		}

		return qryNavigationVo;
	}

	/**
		 * Indicates if there are actions to perform on the execution of the query
		 *
		 * @return true-there are actions false otherwise
		 */
		public boolean hasActions() {
			boolean actions;
			String a = getQryActions();

			// Any '1' in the actions string counts, whichever action it belongs to. A null string
			// means no actions.
			actions = (a != null) && (a.indexOf("1") != -1);

			return actions;
		}

	/**
	 * Gets the columns that should be shown as parameters, that is, the DIRECT columns of the
	 * conditions of users and of conditions
	 * @return Collection
	 */
	public Collection<QryColumnVo> getParamColumns() {
		// Only columns whose db type is DB_TYPE_PARAMETER are returned, with where columns before
		// user where columns.
		Collection<QryColumnVo> result = new ArrayList<QryColumnVo>();
		Iterator<QryColumnVo> iterator;
		QryColumnVo qryColumnVo;

		if (whereColumns.size() > 0) {
			iterator = whereColumns.iterator();

			while (iterator.hasNext()) {
				qryColumnVo = iterator.next();

				if (QryColumnVo.DB_TYPE_PARAMETER.equals(qryColumnVo.getQryColDbType())) {
					result.add(qryColumnVo);
				}
			}
		}

		if (whereUserColumns.size() > 0) {
			iterator = whereUserColumns.iterator();

			while (iterator.hasNext()) {
				qryColumnVo = iterator.next();

				if (QryColumnVo.DB_TYPE_PARAMETER.equals(qryColumnVo.getQryColDbType())) {
					result.add(qryColumnVo);
				}
			}
		}

		return result;
	}


	/**
	 * Returns the attributes displayed by a query.
	 * <p>To assist in the loading of attributes, the list of ids is returned
	 * @return the list of ids
	 */
	public ArrayList<Integer> getAttShowColumns() {
		// This returns the distinct attribute ids of the shown columns in first-seen order. Hidden
		// columns are not considered. It also stores the count in attColumnsSize.
		ArrayList<Integer> list = new ArrayList<Integer>();
		Iterator<Integer> iterator;
		Collection<QryColumnVo> columns;
		columns = new ArrayList<QryColumnVo>();
		columns.addAll(showColumns);

		Iterator<QryColumnVo> iterator1 = columns.iterator();
		QryColumnVo qryColumnVo;
		int a;

		while (iterator1.hasNext()) {
			qryColumnVo = iterator1.next();

			if (qryColumnVo.getAttId() != null) {
				iterator = list.iterator();

				a = 0;

				while (iterator.hasNext() && (a == 0)) {
					if (qryColumnVo.getAttId().equals(iterator.next())) {
						a = 1;
					}
				}

				if (a == 0) {
					list.add(qryColumnVo.getAttId());
				}
			}
		}

		attColumnsSize = list.size();

		return list;
	}

	/**
	 * Gets a unique Set of ids of columns that are associated with attributes.
	 * <p>When the query is executed, questions are asked to all these columns in order to ask the user for the attribute values
	 * <p>No remapping columns are considered
	 * @return an ArrayList<String> of "P/E" + id
	 */
	public ArrayList<String> getAttColumnIds() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<String> iterator;
		String key;
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		columns.addAll(getColumns());

		Iterator<QryColumnVo> iterator1 = columns.iterator();
		QryColumnVo qryColumnVo;
		boolean found;

		while (iterator1.hasNext()) {
			qryColumnVo = iterator1.next();

			if (qryColumnVo.getAttId() != null) {
				if ("R".equals(qryColumnVo.getQryColType())) {
					continue;
				}

				// For example, attribute 15 on a column with flag 2 gives "E15", otherwise "P15".
				// Remapping columns were skipped above, so they never produce a key.
				key = qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) ? "E" : "P";
				key = key + qryColumnVo.getAttId().toString();
				iterator = list.iterator();
				found = false;

				while (iterator.hasNext() && !found) {
					if (iterator.next().equals(key)) {
						found = true;
					}
				}

				if (!found) {
					list.add(key);
				}
			}
		}

		// The sort is on strings, so "P10" comes before "P9" and every "E" key comes before every
		// "P" key.
		Collections.sort(list);

		return list;
	}

	/**
	 * Returns ALL the columns with attribute, this method should be used to generate the SQL sentence
	 * <p>The columns are not repeated
	 * @return the list of columns
	 */
	public ArrayList<QryColumnVo> getAttColumns() {
		// This returns one column per attribute id, the first found when scanning where, user
		// where and then shown columns. Hidden, function and remapping columns are not scanned.
		ArrayList<QryColumnVo> list = new ArrayList<QryColumnVo>();
		ArrayList<Integer> added = new ArrayList<Integer>();
		Collection<QryColumnVo> columns;
		columns = new ArrayList<QryColumnVo>();
		columns.addAll(whereColumns);
		columns.addAll(whereUserColumns);
		columns.addAll(showColumns);

		Iterator<QryColumnVo> iterator = columns.iterator();
		QryColumnVo qryColumnVo1;
		boolean found;

		while (iterator.hasNext()) {
			qryColumnVo1 = iterator.next();

			if (qryColumnVo1.getAttId() != null) {
				found = added.contains(qryColumnVo1.getAttId());

				if (!found) {
					added.add(qryColumnVo1.getAttId());
					list.add(qryColumnVo1);
				}
			}
		}

		return list;
	}

	/**
	 * Gets ALL the columns
	 * @return Collection
	 */
	public Collection<QryColumnVo> getColumns() {
		// A new list is built on each call, in the order show, where, function, user where,
		// hidden, remapping. Changes to it reach the query only when passed to setColumns.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		columns.addAll(getShowColumns());
		columns.addAll(getWhereColumns());
		columns.addAll(getFunctionColumns());
		columns.addAll(getWhereUserColumns());
		columns.addAll(getHiddenColumns());
		columns.addAll(getRemapingColumns());

		return columns;
	}

	/**
	 * Gets the shown and hidden columns
	 * @return ArrayList<QryColumnVo>
	 */
	public ArrayList<QryColumnVo> getAllShowColumns() {
		ArrayList<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		columns.addAll(getShowColumns());
		columns.addAll(getHiddenColumns());

		return columns;
	}

	/**
	 * Sets the columns of the form. Separates the columns by their type.
	 * @param columns to set
	 */
	public void setColumns(Collection<QryColumnVo> columns) {
		// Creates the new collections
		setShowColumns(new ArrayList<QryColumnVo>());
		// Every list is replaced before the null check, so a null argument leaves the query with
		// no columns.
		setWhereColumns(new ArrayList<QryColumnVo>());
		setWhereUserColumns(new ArrayList<QryColumnVo>());
		setHiddenColumns(new ArrayList<QryColumnVo>());
		setFunctionColumns(new ArrayList<QryColumnVo>());
		setWhereAndFunctionColumns(new TreeSet<QryColumnVo>(new QryColumnOrderComparator()));
		setRemapingColumns(new ArrayList<QryColumnVo>());

		if (columns == null) {
			return;
		}

		for (QryColumnVo qryColumnVo: columns) {
			// Admin queries keep their columns untranslated. Otherwise the language comes from the
			// current thread's user, and Parameters.DEFAULT_LANG is used when the column still has
			// none.
			if (!isForAdmin()) {
				UserData ud = ThreadData.getUserData();
				if (ud != null) qryColumnVo.setLanguage(ud.getLangId());
				if (qryColumnVo.getLanguage() == null) qryColumnVo.setLanguage(Parameters.DEFAULT_LANG);
				TranslationManager.setTranslationByNumber(qryColumnVo);
			}
			add(qryColumnVo);
		}
	}

	/**
	 * Adds the column to the collection of its type
	 * @param qryColumnVo
	 */
	public void add(QryColumnVo qryColumnVo) {
		// Columns of any type other than F, H, S, U, T or R are silently dropped. Where and
		// function columns also go into the sorted whereAndFunctionColumns set, which keeps only
		// one of any two columns its comparator ranks equal.
		if ("F".equals(qryColumnVo.getQryColType())) // Where
		{
			getWhereColumns().add(qryColumnVo);
			getWhereAndFunctionColumns().add(qryColumnVo);
		} else if ("H".equals(qryColumnVo.getQryColType())) // Hidden
		{
			getHiddenColumns().add(qryColumnVo);
		} else if ("S".equals(qryColumnVo.getQryColType())) // Show
		{
			getShowColumns().add(qryColumnVo);
		} else if ("U".equals(qryColumnVo.getQryColType())) // Where User
		{
			getWhereUserColumns().add(qryColumnVo);
		} else if ("T".equals(qryColumnVo.getQryColType())) // Type Function
		{
			getFunctionColumns().add(qryColumnVo);
			getWhereAndFunctionColumns().add(qryColumnVo);
		} else if ("R".equals(qryColumnVo.getQryColType())) {
			getRemapingColumns().add(qryColumnVo);
		}
	}

	/**
	 *
	 * @param colName
	 * @param colType
	 * @return QryColumnVo
	 */
	public QryColumnVo getQryColumn(String colName, String colType) {
		Iterator<QryColumnVo> iterator = getColumns().iterator();
		QryColumnVo qryColumnVo = null;
		// Name matching ignores case, and a null colType matches any type. The first match in
		// getColumns order wins. colName must be non-null.
		colName = colName.toUpperCase();

		while (iterator.hasNext()) {
			qryColumnVo = iterator.next();

			if (colName.equals(qryColumnVo.getQryColName().toUpperCase()) &&
					((colType == null) || colType.equals(qryColumnVo.getQryColType()))) {
				return qryColumnVo;
			}
		}

		return null;
	}

	/**
	 * Verifies the columns occupying the structure of columns used by the query with those of the objectable used by the query.
	 * @param dataColumns
	 *
	 */
	public void clearSourceData(Collection<QryColumnVo> dataColumns) {
		// This runs only after a source change. The order matters: charts and actions are checked
		// against the columns left after the removal, and flag 4 is cleared last.
		if (sourceChange) {
			removeColumnsNotIn(dataColumns);

			// Removes charts with missing columns
			removeChartsWithMissingColumns();

			updateActionsFromColumns();

			// Reset flags
			this.setFlagValue(4, false);
		}
	}

	/**
	 * Sets the attributes in the columns with association
	 * @param list
	 */
	public void setAttributes(Collection<AttributeVo> list) {
		// A null or empty list leaves existing attribute objects untouched. Otherwise, a column
		// whose attribute is not in the list gets null, and with duplicate ids the last attribute
		// in the list wins.
		if ((list == null) || (list.size() <= 0)) {
			return;
		}

		HashMap<Integer, AttributeVo> map = new HashMap<Integer, AttributeVo>();
		Iterator<AttributeVo> iterator = list.iterator();
		AttributeVo attributeVo;

		while (iterator.hasNext()) {
			attributeVo = iterator.next();
			map.put(attributeVo.getAttId(), attributeVo);
		}

		Collection<QryColumnVo> columns = getColumns();
		Iterator<QryColumnVo> iterator1 = columns.iterator();
		QryColumnVo qryColumnVo;

		while (iterator1.hasNext()) {
			qryColumnVo = iterator1.next();

			if (qryColumnVo.getAttId() != null) {
				qryColumnVo.setAttributeVo(map.get(qryColumnVo.getAttId()));
			}
		}

		map = null;
	}

	/**
	 * Update the columns with entity name in the entity modal, and return the column with
	 * entity name.
	 * @param entity Entity id
	 * @return QryColumnVo
	 */
	public QryColumnVo updateEntityModal(Integer entity) {
		// Only where columns are searched, and only the first one named
		// QueryColumns.COLUMN_BUS_ENT_ID (case ignored) gets the value. entity must be non-null.
		Collection<QryColumnVo> columns = this.getWhereColumns();
		QryColumnVo qryColumnVo = null;
		Iterator<QryColumnVo> iterator = columns.iterator();

		while (iterator.hasNext()) {
			qryColumnVo = iterator.next();

			if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(qryColumnVo.getQryColName())) {
				qryColumnVo.setQryColValue(entity.toString());

				return qryColumnVo;
			}
		}

		return null;
	}

	/**
	 * Indicates if the query should show the attribute information or the Attributes tab
	 * @return
	 */
	public boolean isShowAttributes() {
		// getAttShowColumns runs twice here and refreshes attColumnsSize each time.
		return ((getAttShowColumns() != null) && (getAttShowColumns().size() > 0)) ||
		       getFlagValue(4);
	}


	// ///////////////////
	// Interface Comparable

	/**
	 *
	 * @param o
	 * @return int
	 */
	@Override
	public int compareTo(QueryVo o) {
		// Queries are ordered by title only, so both titles must be non-null.
		return this.getQryTitle().compareTo((o).getQryTitle());
	}

	// END Interface Comparable
	/**
	 * Sets the elements of this query with those of the new element
	 * @param query
	 * @param dataBase
	 */
	public void compareToPersist(QueryVo query, int dataBase) {
		// The merged columns go through setColumns so they are split by type again.
		Collection<QryColumnVo> columns = DogmaUtil.compareCollections(this.getColumns(),
				query.getColumns(), 1, dataBase);
		this.setColumns(columns);

		// Compares collections not contained in columns
		setActionsTo(DogmaUtil.compareCollections(this.getActionsTo(),
				query.getActionsTo(), 1, dataBase));
		setEvents(DogmaUtil.compareCollections(this.getEvents(),
				query.getEvents(), 1, dataBase));

		// Properties and series are gathered from the current charts before setCharts replaces
		// them. The merged charts are emptied below, and these lists are what gets attached again.
		Collection<QryChtPropertyVo> chartProperties = DogmaUtil.compareCollections(this.getChartProperties(),
				query.getChartProperties(), 1, dataBase);
		Collection<QryChtSerieVo> chartSeries = DogmaUtil.compareCollections(this.getChartSeries(),
				query.getChartSeries(), 1, dataBase);

		setCharts(DogmaUtil.compareCollections(this.getCharts(),
				query.getCharts(), 1, dataBase));

		QryChartVo tempChart;

		// Clears properties and series from charts
		for (QryChartVo tempChart2 : charts) {
			tempChart2.setProperties(null);
			tempChart2.setSeries(null);
		}

		for (QryChtPropertyVo chtProp: chartProperties) {
			tempChart = getChart(chtProp.getParent().getQryChtId());

			if (tempChart == null) {
				chtProp.getParent().addProperty(chtProp);
			} else {
				tempChart.addProperty(chtProp);
			}
		}

		for (QryChtSerieVo chtSerie: chartSeries) {
			tempChart = getChart(chtSerie.getParent().getQryChtId());

			if (tempChart == null) {
				chtSerie.getParent().addSerie(chtSerie);
			} else {
				tempChart.addSerie(chtSerie);
			}
		}
	}

	/**
	 * Gets the chart with given id
	 * @param chartId
	 * @return the chart
	 */
	public QryChartVo getChart(Integer chartId) {
		// charts must be non-null, and every chart in it must have an id.
		for (QryChartVo qryChartVo: charts) {
			if (qryChartVo.getQryChtId().equals(chartId)) {
				return qryChartVo;
			}
		}

		return null;
	}

	/**
	 * Gets a collection of all the properties of all the charts
	 */
	public Collection<QryChtPropertyVo> getChartProperties() {
		Collection<QryChtPropertyVo> properties = new ArrayList<QryChtPropertyVo>();

		if (charts != null) {
			for (Iterator<QryChartVo> iterator = charts.iterator(); iterator.hasNext();){
				QryChartVo qryChartVo = iterator.next();

				if (qryChartVo.getProperties() != null) {
					properties.addAll(qryChartVo.getProperties());
				}
			}
		}

		return properties;
	}

	/**
	 * Gets a collection of all the series of all the charts
	 */
	public Collection<QryChtSerieVo> getChartSeries() {
		Collection<QryChtSerieVo> series = new ArrayList<QryChtSerieVo>();

		if (charts != null) {
			for (Iterator<QryChartVo> iterator = charts.iterator(); iterator.hasNext();){
				QryChartVo qryChartVo = iterator.next();

				if (qryChartVo.getSeries() != null) {
					series.addAll(qryChartVo.getSeries());
				}
			}
		}

		return series;
	}

	/**
	 * Adds a new chart to the list of charts
	 * @param chartVo
	 */
	public void addChart(QryChartVo chartVo) {
		if (charts == null) {
			charts = new ArrayList<QryChartVo>();
		}

		charts.add(chartVo);
	}

	/**
	 * Gets the chart with the id and searches for the one that matches the value of isDataBase
	 * @param id
	 * @param isDataBase
	 * @return
	 */
	public QryChartVo getQryChart(Integer id, boolean isDataBase) {
		QryChartVo qryChartVo;

		if ((charts != null) && (charts.size() > 0)) {
			for (Iterator iterator = charts.iterator(); iterator.hasNext(); ) {
				qryChartVo = (QryChartVo) iterator.next();

				// isDataBase tells apart charts that share the same id.
				if (id.equals(qryChartVo.getQryChtId())) {
					if (qryChartVo.isInDataBase() == isDataBase) {
						return qryChartVo;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Indicate if the free sql property is used
	 * @return
	 */
	public boolean isFreeSQL() {
		// This is recomputed from the view name on every call, so the freeSQL field only mirrors
		// the last call. A query is free SQL exactly when its view name is the marker "<FREE SQL
		// SENTENCE>".
		freeSQL = "<FREE SQL SENTENCE>".equals(getQryViewName());
		return freeSQL;
	}

	/**
	 * Returns the total size of free sql string
	 * @return
	 */
	public String getFreeSQL()
	{
		StringBuffer sb = new StringBuffer();
		// Null parts are skipped, so with neither part set the result is an empty string.
		if (getQryFreeSql() != null) sb.append(getQryFreeSql());
		if (getQryFreeSql2() != null) sb.append(getQryFreeSql2());
		return sb.toString();
	}
	/**
	 * Set the free full SQL, split in two parts
	 * @param text
	 */
	public void setFreeSQL(String text) {
		// Both parts are cleared first so that a shorter text leaves no old second part behind.
		// Only the first two pieces from the split are stored, and any further piece is dropped.
		setQryFreeSql(null);
		setQryFreeSql2(null);

		String[] texts = StringUtil.split(text, 2999);
		if (texts != null && texts.length >= 1) setQryFreeSql(texts[0]);
		if (texts != null && texts.length >= 2) setQryFreeSql2(texts[1]);
	}

	/**
	 * Gets showColumns
	 * @return ArrayList<QryColumnVo>
	 */
	public ArrayList<QryColumnVo> getShowColumns() {
		return showColumns;
	}

	/**
	 * Gets whereColumns
	 * @return Collection<QryColumnVo>
	 */
	public Collection<QryColumnVo> getWhereColumns() {
		return whereColumns;
	}

	/**
	 * Getter for property whereUserColumns.
	 * @return Value of property whereUserColumns.
	 */
	public Collection<QryColumnVo> getWhereUserColumns() {
		return whereUserColumns;
	}

	/**
	 * Sets showColumns
	 * @param showColumns  showColumns to set
	 */
	public void setShowColumns(ArrayList<QryColumnVo> showColumns) {
		this.showColumns = showColumns;
	}

	/**
	 * Sets whereColumns
	 * @param whereColumns  whereColumns to set
	 */
	public void setWhereColumns(Collection<QryColumnVo> whereColumns) {
		this.whereColumns = whereColumns;
	}

	/**
	 * Setter for property whereUserColumns.
	 * @param whereUserColumns New value of property whereUserColumns.
	 */
	public void setWhereUserColumns(Collection<QryColumnVo> whereUserColumns) {
		this.whereUserColumns = whereUserColumns;
	}

	/**
	 * Getter for property fncEntity.
	 * @return Value of property fncEntity.
	 */
	public boolean isFncEntity() {
		return fncEntity;
	}

	/**
	 * Getter for property fncTaskList.
	 * @return Value of property fncTaskList.
	 */
	public boolean isFncTaskList() {
		return fncTaskList;
	}

	/**
	 * Setter for property fncEntity.
	 * @param fncEntity  fncEntity to set
	 */
	public void setFncEntity(boolean fncEntity) {
		this.fncEntity = fncEntity;
	}

	/**
	 * Setter for property fncTaskList.
	 * @param fncTaskList  fncTaskList to set
	 */
	public void setFncTaskList(boolean fncTaskList) {
		this.fncTaskList = fncTaskList;
	}

	/**
	 * Getter for property filter.
	 * @return Value of property filter.
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * Setter for property filter.
	 * @param filter New value of property filter.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Getter for property posColIdModText.
	 * @return Value of property posColIdModText.
	 */
	public int getPosColIdModText() {
		return posColIdModText;
	}

	/**
	 * Getter for property posColIdModValue.
	 * @return Value of property posColIdModValue.
	 */
	public int getPosColIdModValue() {
		return posColIdModValue;
	}

	/**
	 * Setter for property posColIdModText.
	 * @param posColIdModText New value of property posColIdModText.
	 */
	public void setPosColIdModText(int posColIdModText) {
		// The position is kept only for query types M and A. Any other type, including one not yet
		// set, stores -1, the initial value, so the type has to be set before these positions.
		if ("M".equals(getQryType()) ||
				"A".equals(getQryType())) {
			this.posColIdModText = posColIdModText;
		} else {
			this.posColIdModText = -1;
		}
	}

	/**
	 * Setter for property posColIdModValue.
	 * @param posColIdModValue New value of property posColIdModValue.
	 */
	public void setPosColIdModValue(int posColIdModValue) {
		// This follows the same rule as setPosColIdModText: -1 unless the query type is M or A.
		if ("M".equals(getQryType()) ||
				"A".equals(getQryType())) {
			this.posColIdModValue = posColIdModValue;
		} else {
			this.posColIdModValue = -1;
		}
	}

	/**
	 * Getter for property posColIdModTextParam.
	 * @return Value of property posColIdModTextParam.
	 */
	public int getPosColIdModTextParam() {
		return posColIdModTextParam;
	}

	/**
	 * Getter for property posColIdModValueParam.
	 * @return Value of property posColIdModValueParam.
	 */
	public int getPosColIdModValueParam() {
		return posColIdModValueParam;
	}

	/**
	 * Setter for property posColIdModTextParam.
	 * @param posColIdModText New value of property posColIdModTextParam.
	 */
	public void setPosColIdModTextParam(int posColIdModText) {
		this.posColIdModTextParam = posColIdModText;
	}

	/**
	 * Setter for property posColIdModValueParam.
	 * @param posColIdModValue New value of property posColIdModValueParam.
	 */
	public void setPosColIdModValueParam(int posColIdModValue) {
		this.posColIdModValueParam = posColIdModValue;
	}

	/**
	 * Getter for property procedureParams.
	 * @return Value of property procedureParams.
	 */
	public Collection<QryColumnVo> getProcedureParams() {
		return procedureParams;
	}

	/**
	 * Setter for property procedureParams.
	 * @param procedureParams New value of property procedureParams.
	 */
	public void setProcedureParams(Collection<QryColumnVo> procedureParams) {
		this.procedureParams = procedureParams;
	}

	/**
	 * Returns hiddenColumns
	 * @return ArrayList<QryColumnVo>
	 *
	 */
	public ArrayList<QryColumnVo> getHiddenColumns() {
		return hiddenColumns;
	}

	/**
	 * Sets hiddenColumns
	 * @param hiddenColumns  hiddenColumns to set
	 *
	 */
	public void setHiddenColumns(ArrayList<QryColumnVo> hiddenColumns) {
		this.hiddenColumns = hiddenColumns;
	}

	/**
	 * Getter for property sourceChange.
	 * @return Value of property sourceChange.
	 */
	public boolean isSourceChange() {
		return sourceChange;
	}

	/**
	 * @return schBusClaActivityVo
	 */
	public SchBusClaActivityVo getSchBusClaActivityVo() {
		return schBusClaActivityVo;
	}

	/**
	 * @param schBusClaActivityVo schBusClaActivityVo a establecer
	 */
	public void setSchBusClaActivityVo(SchBusClaActivityVo schBusClaActivityVo) {
		this.schBusClaActivityVo = schBusClaActivityVo;
	}

	/**
	 * Gets actionsTo
	 * @return Collection<QryNavigationVo>
	 */
	public Collection<QryNavigationVo> getActionsTo() {
		return actionsTo;
	}

	/**
	 * Sets actionsTo
	 */
	public void setActionsTo(Collection<QryNavigationVo> actionsTo) {
		this.actionsTo = actionsTo;
	}

	/**
	 * @return Returns the filters.
	 */
	public Collection<QryColumnFilterVo> getFilters() {
		return filters;
	}

	/**
	 * @param filters
	 *            The filters to set.
	 */
	public void setFilters(Collection<QryColumnFilterVo> filters) {
		this.filters = filters;
	}

	/**
	 *
	 * @return Collection<QryColumnVo>
	 */
	public Collection<QryColumnVo> getFunctionColumns() {
		return functionColumns;
	}

	/**
	 *
	 * @param functionColumns
	 */
	public void setFunctionColumns(Collection<QryColumnVo> functionColumns) {
		this.functionColumns = functionColumns;
	}

	/**
	 *
	 * @return Collection<QryColumnVo>
	 */
	public Collection<QryColumnVo> getWhereAndFunctionColumns() {
		return whereAndFunctionColumns;
	}

	/**
	 *
	 * @param whereAndFunctionColumns
	 */
	public void setWhereAndFunctionColumns(
			Collection<QryColumnVo> whereAndFunctionColumns) {
		// The input is always copied into a new set ordered by QryColumnOrderComparator, so that
		// ordering holds whatever collection is passed.
		this.whereAndFunctionColumns = new TreeSet<QryColumnVo>(new QryColumnOrderComparator());
		CollectionUtil.addAll(this.whereAndFunctionColumns, whereAndFunctionColumns);
	}

	/**
	 * Gets source
	 * @return String
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Indicates if the query has parameters
	 * @return String
	 */
	public String getIsParam() {
		// This is the string form of flag 8.
		if (getFlagValue(8)) {
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * Gets events
	 * @return returns events
	 */
	public Collection<QryEvtBusClassVo> getEvents() {
		return events;
	}

	/**
	 *
	 * @return Collection<QryRowShowVo>
	 */
	public Collection<QryRowShowVo> getData() {
		return data;
	}

	/**
	 * Sets the data and marks the query as already executed
	 */
	public void setData(Collection<QryRowShowVo> data) {
		// Storing data, even null, marks the query as already executed.
		this.firstTime = false;
		this.data = data;
	}

	/**
	 * Gets firstTime
	 * @return boolean
	 */
	public boolean isFirstTime() {
		// True only before any setData call, and only while flag 9 is set.
		return firstTime && getFlagValue(9);
	}

	/**
	 * Sets database
	 */
	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	 * Gets database
	 * @return
	 */
	public String getDatabase() {
		return this.database;
	}

	/**
	 * Getter for property fncProMon.
	 * @return Value of property fncProMon.
	 */
	public boolean isFncProMon() {
		return fncProMon;
	}

	/**
	 * Setter for property fncProMon.
	 * @param fncProMon  fncProMon to set
	 */
	public void setFncProMon(boolean fncProMon) {
		this.fncProMon = fncProMon;
	}

	/**
	 * Getter for property fncTskMon.
	 * @return Value of property fncTskMon.
	 */
	public boolean isFncTskMon() {
		return fncTskMon;
	}

	/**
	 * Setter for property fncTskMon.
	 * @param fncTskMon  fncTskMon to set
	 */
	public void setFncTskMon(boolean fncTskMon) {
		this.fncTskMon = fncTskMon;
	}

	public void setFncProCan(boolean fncProCan) {
		this.fncProCan = fncProCan;
	}

	public boolean isFncProCan() {
		return fncProCan;
	}

	public void setFncProAlt(boolean fncProAlt) {
		this.fncProAlt = fncProAlt;
	}

	public boolean isFncProAlt() {
		return fncProAlt;
	}

	/**
	 * Getter for property oldName.
	 * @return Value of property oldName.
	 */
	public String getOldName() {
		return oldName;
	}

	/**
	 * Setter for property oldName.
	 * @param oldName  oldName to set
	 */
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	/**
	 * Getter for property charts.
	 * @return Value of property charts.
	 */
	public Collection<QryChartVo> getCharts() {
		return charts;
	}

	/**
	 * Setter for property charts.
	 * @param charts New value of property charts.
	 */
	public void setCharts(Collection<QryChartVo> charts) {
		this.charts = charts;
	}

	/**
	 * @return Returns the userGeneratedSQL.
	 */
	public String getUserGeneratedSQL() {
		return userGeneratedSQL;
	}

	/**
	 * @param userGeneratedSQL The userGeneratedSQL to set.
	 */
	public void setUserGeneratedSQL(String userGeneratedSQL) {
		this.userGeneratedSQL = userGeneratedSQL;
		// The query is marked as having user SQL even when the text is null.
		this.setHasUserGeneratedSQL(true);
	}

	/**
	 * @return filterValues
	 */
	public Collection<Object> getFilterValues() {
		return filterValues;
	}

	/**
	 * @param filterValues filterValues to set
	 */
	public void setFilterValues(Collection<Object> filterValues) {
		this.filterValues = filterValues;
	}

	/**
	 * @return hasUserGeneratedSQL
	 */
	public boolean isHasUserGeneratedSQL() {
		return hasUserGeneratedSQL;
	}

	/**
	 * @param hasUserGeneratedSQL the hasUserGeneratedSQL to set
	 */
	public void setHasUserGeneratedSQL(boolean hasUserGeneratedSQL) {
		this.hasUserGeneratedSQL = hasUserGeneratedSQL;
	}

	/**
	 * @return Returns the showSpecialFilter.
	 */
	public boolean isShowSpecialFilter() {
		return this.showSpecialFilter;
	}

	/**
	 * @param showSpecialFilter the showSpecialFilter to set.
	 */
	public void setShowSpecialFilter(boolean showSpecialFilter) {
		this.showSpecialFilter = showSpecialFilter;
	}

	public String getUsrQryColSortName() {
		return usrQryColSortName;
	}

	public void setUsrQryColSortName(String usrQryColSortName) {
		this.usrQryColSortName = usrQryColSortName;
	}

	/**
	 * Gets the paged data, or all the data when there is no paged data
	 * @return Collection<QryRowShowVo>
	 */
	public Collection<QryRowShowVo> getPagedData() {
		// Falls back to the full data when no page has been set.
		if (pagedData == null) {
			return data;
		}

		return pagedData;
	}

	/**
	 *
	 * @param pagedData
	 */
	public void setPagedData(Collection<QryRowShowVo> pagedData) {
		this.pagedData = pagedData;
	}

	/**
	 *
	 * @param filterModalText
	 * @param value not used
	 */
	public void setFilterModalText(
			Object filterModalText,
			boolean value) {
		this.filterModalText = filterModalText;
	}

	/**
	 *
	 * @return Object
	 */
	public Object getFilterModalText() {
		return this.filterModalText;
	}

	/**
	 * @return modalVerification
	 */
	public boolean isModalVerification() {
		return modalVerification;
	}

	/**
	 * @param modalVerification Indicates if this query have debe or js
	 */
	public void setModalVerification(boolean modalVerification) {
		this.modalVerification = modalVerification;
	}

	/**
	 *
	 * @param moreData
	 */
	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean getMoreData() {
		return moreData;
	}

	/**
	 *
	 * @param hasIncrement
	 */
	public void setHasIncrement(boolean hasIncrement) {
		this.hasIncrement = hasIncrement;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean getHasIncrement() {
		return hasIncrement;
	}

	/**
	 *
	 * @param useRank
	 */
	public void setUseRank(boolean useRank) {
		this.useRank = useRank;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean getUseRank() {
		return useRank;
	}

	/**
	 *
	 * @param sqlStatementCount
	 */
	public void setSqlStatementCount(String sqlStatementCount) {
		this.sqlStatementCount = sqlStatementCount;
	}

	/**
	 *
	 * @return String
	 */
	public String getSqlStatementCount() {
		return sqlStatementCount;
	}

	/**
	 *
	 * @param wsPublicationVo
	 */
	public void setWsPublicationVo(WsPublicationVo wsPublicationVo) {
		this.wsPublicationVo = wsPublicationVo;
	}

	/**
	 *
	 * @return WsPublicationVo
	 */
	public WsPublicationVo getWsPublicationVo() {
		return wsPublicationVo;
	}

	/**
	 *
	 * @return String
	 */
	public String getWsPublicationName() {
		// Recomputed from the publication on each call, and null when there is none.
		this.wsPublicationName = (this.wsPublicationVo != null) ? this.wsPublicationVo.getWsName() : null;
		return this.wsPublicationName;
	}
	
	/**
	 *
	 * @param totalRegs
	 */
	public void setTotalRegs(int totalRegs) {
		this.totalRegs = totalRegs;
	}

	/**
	 *
	 * @return int
	 */
	public int getTotalRegs() {
		return this.totalRegs;
	}

	/**
	 * Gets sqlStatementCountBinding
	 */
	public boolean isSqlStatementCountBinding() {
		return sqlStatementCountBinding;
	}

	/**
	 * Setter for property sqlStatementCountBinding.
	 * @param sqlStatementCountBinding sqlStatementCountBinding to set
	 */
	public void setSqlStatementCountBinding(boolean sqlStatementCountBinding) {
		this.sqlStatementCountBinding = sqlStatementCountBinding;
	}

	/**
	 * @return navigationCurrentPage
	 */
	public Integer getNavegationCurrentPage() {
		return navigationCurrentPage;
	}

	/**
	 * @param navigationCurrentPage navigationCurrentPage to set
	 */
	public void setNavegationCurrentPage(Integer navigationCurrentPage) {
		this.navigationCurrentPage = navigationCurrentPage;
	}

	/**
	 * @return modalGridVerification
	 */
	public boolean isModalGridVerification() {
		return modalGridVerification;
	}

	/**
	 * @param modalGridVerification Indicates if this query have debe or js
	 */
	public void setModalGridVerification(boolean modalGridVerification) {
		this.modalGridVerification = modalGridVerification;
	}

	public boolean isFncMonBusEleRelated() {
		return fncMonBusEleRelated;
	}

	public void setFncMonBusEleRelated(boolean fncMonBusEleRelated) {
		this.fncMonBusEleRelated = fncMonBusEleRelated;
	}

	public boolean isFncMonBusEleProperties() {
		return fncMonBusEleProperties;
	}

	public void setFncMonBusEleProperties(boolean fncMonBusEleProperties) {
		this.fncMonBusEleProperties = fncMonBusEleProperties;
	}

	public boolean isFncMonBusEleDepProperties() {
		return fncMonBusEleDepProperties;
	}

	public void setFncMonBusEleDepProperties(boolean fncMonBusEleDepProperties) {
		this.fncMonBusEleDepProperties = fncMonBusEleDepProperties;
	}

	public boolean isFncMonBusEleInstances() {
		return fncMonBusEleInstances;
	}

	public void setFncMonBusEleInstances(boolean fncMonBusEleInstances) {
		this.fncMonBusEleInstances = fncMonBusEleInstances;
	}

	public boolean isFncMonEntity() {
		return fncMonEntity;
	}

	public void setFncMonEntity(boolean fncMonEntity) {
		this.fncMonEntity = fncMonEntity;
	}

	public ArrayList<QryColumnVo> getRemapingColumns() {
		return remapingColumns;
	}

	public void setRemapingColumns(ArrayList<QryColumnVo> remapingColumns) {
		this.remapingColumns = remapingColumns;
	}

	@Override
	public String toString() {
		return getQryName();
	}

	@Override
	public String getLblDeps()
	{
		return "sbtDepQue";
	}

	/** Gets the internal flags */
	public String getFlags()
	{
		return getQryFlags();
	}

	/** Sets the internal flags */
	public void setFlags(String flags)
	{
		setQryFlags(flags);
	}

	/** Gets attColumnsSize */
	public Integer getAttColumnsSize() {
		// Called for its side effect of refreshing attColumnsSize, which stays null until first
		// computed.
		getAttShowColumns();

		return attColumnsSize;
	}

	/** Getter for property sql. */
	public String getSql() {
		// Rebuilt from the two free SQL parts on each call, so the sql field only holds the last
		// result.
		this.sql = this.getFreeSQL();

		return sql;
	}

	/**
	 * @return usrQryColSortNameDesc
	 */
	public boolean isUsrQryColSortNameDesc() {
		return usrQryColSortNameDesc;
	}

	/**
	 * @param usrQryColSortNameDesc the usrQryColSortNameDesc to set
	 */
	public void setUsrQryColSortNameDesc(boolean usrQryColSortNameDesc) {
		this.usrQryColSortNameDesc = usrQryColSortNameDesc;
	}

	public String getFullImgPath() {
		// Returns null for a null or empty image path rather than a bare folder path.
		if (StringUtil.isEmpty(getImgPath())) return null;
		return "images/uploaded/" + getImgPath();
	}

	public boolean isForAdmin() {
		return forAdmin;
	}

	public void setForAdmin(boolean b) {
		forAdmin = b;
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	public void setUpdateFuncHierarchy(boolean updateFuncHierarchy) {
		this.updateFuncHierarchy = updateFuncHierarchy;
	}

	public boolean isUpdateFuncHierarchy() {
		return updateFuncHierarchy;
	}

	public Collection<QryNavReportVo> getQryReports() {
		return qryReports;
	}

	public void setQryReports(Collection<QryNavReportVo> qryReports) {
		this.qryReports = qryReports;
	}
}
