/*
 * Holds the search criteria for a task or release listing and turns them into SQL text: a WHERE
 * fragment from getSQLFilter and an ORDER BY column list from getSQLOrder. init takes the
 * environment id from the request, and setFilter then fills the other criteria from request
 * parameters. Only criteria that are not null add a condition. The fromReleaseTasks flag changes
 * how the process title and pool name are matched. clearFilter resets the request-driven criteria
 * and the pool ids, but it leaves envId, userNotNull and fromReleaseTasks unchanged.
 */
package com.talvalor.vo.filter;

import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class TaskReleaseFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = -5151420859440824452L;

	/**
	 * Sort codes compared with getOrderBy() in getSQLOrder. Any code without its own case sorts by
	 * usr_login.
	 */
	public static final int ORDER_USER_LOGIN = 0;
	public static final int ORDER_TSK_DATE_ACQ = 1;
	public static final int ORDER_TSK_NAME = 2;
	public static final int ORDER_TSK_TITLE = 3;
	public static final int ORDER_ID_ENT = 4;
	public static final int ORDER_ID_PRO = 5;
	public static final int ORDER_POOL = 6;
	public static final int ORDER_PRO_NAME = 7;
	public static final int ORDER_PRO_TITLE = 8;
	public static final int ORDER_PRO_TYPE = 9;
	public static final int ORDER_TSK_CREATE_DATE = 10;
	public static final int ORDER_PRO_CREATE_DATE = 11;
	public static final int ORDER_STATUS = 12;
	public static final int ORDER_PRO_CREATE_USER = 13;
	public static final int ORDER_ENT_ATT_1 = 14;
	public static final int ORDER_ENT_ATT_2 = 15;
	public static final int ORDER_ENT_ATT_3 = 16;
	public static final int ORDER_ENT_ATT_4 = 17;
	public static final int ORDER_ENT_ATT_5 = 18;
	public static final int ORDER_ENT_ATT_6 = 19;
	public static final int ORDER_ENT_ATT_7 = 20;
	public static final int ORDER_ENT_ATT_8 = 21;
	public static final int ORDER_ENT_ATT_9 = 22;
	public static final int ORDER_ENT_ATT_10 = 23;
	public static final int ORDER_ENT_ATT_NUM_1 = 24;
	public static final int ORDER_ENT_ATT_NUM_2 = 25;
	public static final int ORDER_ENT_ATT_NUM_3 = 26;
	public static final int ORDER_ENT_ATT_NUM_4 = 27;
	public static final int ORDER_ENT_ATT_NUM_5 = 28;
	public static final int ORDER_ENT_ATT_NUM_6 = 29;
	public static final int ORDER_ENT_ATT_NUM_7 = 30;
	public static final int ORDER_ENT_ATT_NUM_8 = 31;
	public static final int ORDER_ENT_ATT_DTE_1 = 32;
	public static final int ORDER_ENT_ATT_DTE_2 = 33;
	public static final int ORDER_ENT_ATT_DTE_3 = 34;
	public static final int ORDER_ENT_ATT_DTE_4 = 35;
	public static final int ORDER_ENT_ATT_DTE_5 = 36;
	public static final int ORDER_ENT_ATT_DTE_6 = 37;
	public static final int ORDER_PRO_ATT_1 = 38;
	public static final int ORDER_PRO_ATT_2 = 39;
	public static final int ORDER_PRO_ATT_3 = 40;
	public static final int ORDER_PRO_ATT_4 = 41;
	public static final int ORDER_PRO_ATT_5 = 42;
	public static final int ORDER_PRO_ATT_NUM_1 = 43;
	public static final int ORDER_PRO_ATT_NUM_2 = 44;
	public static final int ORDER_PRO_ATT_NUM_3 = 45;
	public static final int ORDER_PRO_ATT_DTE_1 = 46;
	public static final int ORDER_PRO_ATT_DTE_2 = 47;
	public static final int ORDER_PRO_ATT_DTE_3 = 48;

	/**
	 * Set by init, or through setEnvId. It is written into the SQL as an unquoted number. It must
	 * not be null when fromReleaseTasks is true and poolName is set, because that branch calls
	 * toString on it.
	 */
	private Integer envId;
	private String usuario;
	/**
	 * When true, only rows with a user login pass. Only setUserNotNull changes it; setFilter and
	 * clearFilter leave it alone.
	 */
	private boolean userNotNull;
	private Date dateAcqStart;
	private Date dateAcqEnd;
	private String tskName;
	private String tskTitle;

	/**
	 * An instance name is matched in three parts. The prefix and suffix go through addLike, and
	 * the number is compared with equality.
	 */
	private String entInstNamePre;
	private Integer entInstNameNum;
	private String entInstNamePos;

	private String proName;
	private String proTitle;
	private String proAction;
	private String proInstNamePre;
	private Integer proInstNameNum;
	private String proInstNamePos;

	private String pool;
	private String poolId;
	/**
	 * Set only through setPools. A set with no elements still adds a condition, as "pool_id in
	 * (null)", and in SQL that is never true, so no row passes.
	 */
	private Set<Integer> poolIds;
	private Date tskCreateDateStart;
	private Date tskCreateDateEnd;
	private Date proCreateDateStart;
	private Date proCreateDateEnd;
	
	/**
	 * Read from the "proNameAux" parameter. It is used only when proTitle is set, to narrow the
	 * title match to one process name.
	 */
	private String proNameAux;
	private String poolName;
	
	/**
	 * Starts as false. When true, the release form of the process-title and pool-name conditions
	 * is used instead of the task form.
	 */
	private boolean fromReleaseTasks = false;

	@Override
	public Object getFilterFieldValue(final int column) {
		return null;
	}

	@Override
	public String getSQLFilter() {
		// Each criterion that is set adds its own condition. envId is added with addToBuffer and
		// every later criterion with addToAndBuffer. If no criterion is set, the buffer is never
		// written and the result is an empty string.
		final StringBuffer result = new StringBuffer();

		if (this.envId != null) {
			addToBuffer(result, " env_id = " + this.envId.toString());
		}
		
		// The login goes to addLike unchanged. Task and process names are upper-cased first.
		if (getUsuario() != null) {
			addToAndBuffer(result, " usr_login "
					+ SQLUtil.getInstance().addLike(getUsuario()));
		}
		
		if(this.userNotNull) {
			addToAndBuffer(result, " usr_login is not null ");
		}
		
		// The start bound is written as date <= column and the end bound as column <= date. Both
		// bounds are therefore inclusive, and either one can be given alone.
		if (getDateAcqStart() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance().getSQLDate(getDateAcqStart(), true)
					+ " <= "
					+ SQLUtil.getInstance().timeStampToDate("tsk_acquired") + " ");
		}
		if (getDateAcqEnd() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance().timeStampToDate("tsk_acquired")
					+ " <= "
					+ SQLUtil.getInstance().getSQLDate(getDateAcqEnd(), true));
		}
		if (getTskName() != null) {
			addToAndBuffer(result, " tsk_name " + SQLUtil.getInstance().addLike(getTskName().toUpperCase()));
		}
		// The title must match exactly. It is escaped with escapeSQL because it is placed between
		// single quotes.
		if (getTskTitle() != null) {
			addToAndBuffer(result, " tsk_title = '" + StringUtil.escapeSQL(getTskTitle()) + "' ");
		}
		if (getEntInstNamePre() != null) {
			addToAndBuffer(
					result,
					" bus_ent_inst_name_pre "
							+ SQLUtil.getInstance().addLike(
									getEntInstNamePre()));
		}
		if (getEntInstNameNum() != null) {
			addToAndBuffer(result, " bus_ent_inst_name_num = "
					+ getEntInstNameNum());
		}
		if (getEntInstNamePos() != null) {
			addToAndBuffer(
					result,
					" bus_ent_inst_name_pos "
							+ SQLUtil.getInstance().addLike(
									getEntInstNamePos()));
		}

		if (getProName() != null) {
			addToAndBuffer(result, " pro_name "
					+ SQLUtil.getInstance().addLike(getProName().toUpperCase()));
		}
		// Para las releases se filtra directamente por pro_title y pro_name; en las tareas,
		// si hay un nombre de proceso auxiliar, se busca el proceso de la instancia con una subconsulta.
		if (getProTitle() != null) {
			// In the release form, the title and the optional upper-cased process name are
			// exact-match conditions on the row's own columns.
			if(this.fromReleaseTasks) {
				addToAndBuffer(result, " pro_title = '" + StringUtil.escapeSQL(getProTitle()) + "' ");
				if(!biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { this.proNameAux })) {
					addToAndBuffer(result, " pro_name = '" + StringUtil.escapeSQL(this.proNameAux.toUpperCase()) + "' ");
				}
			} else {
				// In the task form with an auxiliary name, a correlated EXISTS subquery looks for
				// a process instance that has the same env_id, pro_inst_name_num and instance id
				// as the outer row. The outer query must alias its source as "a" and expose those
				// columns, or the statement fails.
				if(!biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { this.proNameAux })) {
					StringBuffer subquery = new StringBuffer();
					subquery.append(" EXISTS (");
					subquery.append("SELECT pi.* FROM process p, pro_instance pi ");
					subquery.append("WHERE pi.env_id=p.env_id AND pi.pro_ver_id=p.pro_ver_id AND pi.pro_id=p.pro_id_auto ");
					subquery.append("AND p.env_id=a.env_id AND pi.pro_inst_name_num=a.pro_inst_name_num AND pi.pro_inst_id_auto=a.pro_inst_id ");
					subquery.append("AND p.pro_name = '" + StringUtil.escapeSQL(this.proNameAux.toUpperCase()) + "' ");
					subquery.append("AND p.pro_title = '" + StringUtil.escapeSQL(getProTitle()) + "' ");
					subquery.append(")");
					addToAndBuffer(result, subquery.toString());
				} else {
					// With no auxiliary name, the task form falls back to an exact match on the
					// row's pro_title.
					addToAndBuffer(result, " pro_title = '" + StringUtil.escapeSQL(getProTitle()) + "' ");
				}
			}
		}
		if (getProAction() != null) {
			addToAndBuffer(result, " pro_action = '" + StringUtil.escapeSQL(getProAction()) + "' ");
		}

		if (getProInstNamePre() != null) {
			addToAndBuffer(
					result,
					" pro_inst_name_pre "
							+ SQLUtil.getInstance().addLike(
									getProInstNamePre()));
		}
		if (getProInstNameNum() != null) {
			addToAndBuffer(result, " pro_inst_name_num = "
					+ getProInstNameNum());
		}
		if (getProInstNamePos() != null) {
			addToAndBuffer(
					result,
					" pro_inst_name_pos "
							+ SQLUtil.getInstance().addLike(
									getProInstNamePos()));
		}

		// Matches the text pool column through addLike. This is separate from poolId, poolIds and
		// poolName, which filter on pool ids or names.
		if (getPool() != null) {
			addToAndBuffer(result, " users_pool "
					+ SQLUtil.getInstance().addLike(getPool()));
		}
		if (getTskCreateDateStart() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance()
							.getSQLDate(getTskCreateDateStart(), true)
					+ " <= "
					+ SQLUtil.getInstance().timeStampToDate("task_date") + " ");
		}
		if (getTskCreateDateEnd() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance().timeStampToDate("task_date")
					+ " <= " + SQLUtil.getInstance().getSQLDate(getTskCreateDateEnd(), true));
		}
		if (getProCreateDateStart() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance().getSQLDate(
							getProCreateDateStart(), true)
					+ " <= "
					+ SQLUtil.getInstance().timeStampToDate("proc_date") + " ");
		}
		if (getProCreateDateEnd() != null) {
			addToAndBuffer(result, " "
					+ SQLUtil.getInstance().timeStampToDate("proc_date")
					+ " <= "
					+ SQLUtil.getInstance().getSQLDate(getProCreateDateEnd(), true));
		}
		// poolId is inserted as raw text without quotes.
		if(this.poolId != null) {
			addToAndBuffer(result, " pool_id = " + this.poolId.toString());
		}
		if(this.poolIds != null) {
			// Builds a comma-separated id list in the set's iteration order. For example, {3, 7}
			// gives " pool_id in (3,7) ". If the list comes out empty, the literal null is used so
			// the SQL stays valid.
			Iterator<Integer> it = this.poolIds.iterator();
			StringBuffer strBuf = new StringBuffer();
			while(it.hasNext()) {
				Integer id = it.next();
				strBuf.append(id);
				if(it.hasNext()) {
					strBuf.append(",");
				}
			}
			addToAndBuffer(result, " pool_id in (" + (strBuf.length() > 0 ? strBuf.toString() : "null") + ") ");
		}
		// An empty string counts the same as null here.
		if(this.poolName != null && !"".equals(this.poolName)) {
			if(!this.fromReleaseTasks) {
				// In the task form, both sides are lower-cased and wrapped in % signs. This gives
				// a case-insensitive substring match: "Ops" matches "devops team".
				addToAndBuffer(result, " lower(pool_name) like '%" + StringUtil.escapeSQL(this.poolName.toLowerCase()) + "%'");
			} else {
				// Para las releases se buscan los pools por nombre en la tabla pool completa,
				// limitados a los pools del ambiente actual o de todos los ambientes.
				StringBuffer sqlPoolIds = new StringBuffer();
				sqlPoolIds.append("select p.pool_id_auto from pool p where p.reg_status = 0 ");
				sqlPoolIds.append("and lower(p.pool_name) like '%" + StringUtil.escapeSQL(this.poolName.toLowerCase()) + "%' ");
				sqlPoolIds.append("and (p.pool_all_envs = 1 or p.pool_id_auto in (");
				sqlPoolIds.append("select ep.pool_id from env_pool ep where ep.reg_status = 0 and ep.env_id = " + this.envId.toString() + ")");
				sqlPoolIds.append(")");
				addToAndBuffer(result, " pool_id in (" + sqlPoolIds.toString() + ")");
			}
		}

		return result.toString();
	}

	@Override
	public String getSQLOrder() {
		// Returns column names with a leading space, ready to follow ORDER BY. Only some cases
		// append orderType; the others leave the direction to the database default, which is
		// ascending.
		switch (getOrderBy()) {
		case ORDER_USER_LOGIN:
			return " usr_login" + orderType;
		case ORDER_TSK_DATE_ACQ:
			return " tsk_acquired" + orderType;
		case ORDER_TSK_NAME:
			return " tsk_name";
		case ORDER_TSK_TITLE:
			return " tsk_title" + orderType;
		case ORDER_PRO_NAME:
			return " pro_name";
		case ORDER_PRO_TITLE:
			return " pro_title" + orderType;
		case ORDER_ID_ENT:
			// orderType follows only the last column here, so the prefix and the number always
			// sort ascending.
			return " bus_ent_inst_name_pre, bus_ent_inst_name_num, bus_ent_inst_name_pos"
					+ orderType;
		case ORDER_ID_PRO:
			// Unlike the entity case, the direction is repeated after each of the three
			// instance-name columns.
			return " pro_inst_name_pre " + orderType + " , pro_inst_name_num "
					+ orderType + " , pro_inst_name_pos " + orderType;
		case ORDER_POOL:
			return " pool_name";
		case ORDER_PRO_TYPE:
			return " pro_action";
		case ORDER_TSK_CREATE_DATE:
			return " task_date";
		case ORDER_PRO_CREATE_DATE:
			return " proc_date";
		case ORDER_STATUS:
			return " ent_sta_name";
		case ORDER_PRO_CREATE_USER:
			return " pro_inst_create_user";
		case ORDER_ENT_ATT_1:
			return " ent_inst_att_value_1";
		case ORDER_ENT_ATT_2:
			return " ent_inst_att_value_2";
		case ORDER_ENT_ATT_3:
			return " ent_inst_att_value_3";
		case ORDER_ENT_ATT_4:
			return " ent_inst_att_value_4";
		case ORDER_ENT_ATT_5:
			return " ent_inst_att_value_5";
		case ORDER_ENT_ATT_6:
			return " ent_inst_att_value_6";
		case ORDER_ENT_ATT_7:
			return " ent_inst_att_value_7";
		case ORDER_ENT_ATT_8:
			return " ent_inst_att_value_8";
		case ORDER_ENT_ATT_9:
			return " ent_inst_att_value_9";
		case ORDER_ENT_ATT_10:
			return " ent_inst_att_value_10";
		case ORDER_ENT_ATT_NUM_1:
			return " ent_inst_att_value_num_1";
		case ORDER_ENT_ATT_NUM_2:
			return " ent_inst_att_value_num_2";
		case ORDER_ENT_ATT_NUM_3:
			return " ent_inst_att_value_num_3";
		case ORDER_ENT_ATT_NUM_4:
			return " ent_inst_att_value_num_4";
		case ORDER_ENT_ATT_NUM_5:
			return " ent_inst_att_value_num_5";
		case ORDER_ENT_ATT_NUM_6:
			return " ent_inst_att_value_num_6";
		case ORDER_ENT_ATT_NUM_7:
			return " ent_inst_att_value_num_7";
		case ORDER_ENT_ATT_NUM_8:
			return " ent_inst_att_value_num_8";
		case ORDER_ENT_ATT_DTE_1:
			return " ent_inst_att_value_dte_1";
		case ORDER_ENT_ATT_DTE_2:
			return " ent_inst_att_value_dte_2";
		case ORDER_ENT_ATT_DTE_3:
			return " ent_inst_att_value_dte_3";
		case ORDER_ENT_ATT_DTE_4:
			return " ent_inst_att_value_dte_4";
		case ORDER_ENT_ATT_DTE_5:
			return " ent_inst_att_value_dte_5";
		case ORDER_ENT_ATT_DTE_6:
			return " ent_inst_att_value_dte_6";
		case ORDER_PRO_ATT_1:
			return " pro_inst_att_value_1";
		case ORDER_PRO_ATT_2:
			return " pro_inst_att_value_2";
		case ORDER_PRO_ATT_3:
			return " pro_inst_att_value_3";
		case ORDER_PRO_ATT_4:
			return " pro_inst_att_value_4";
		case ORDER_PRO_ATT_5:
			return " pro_inst_att_value_5";
		case ORDER_PRO_ATT_NUM_1:
			return " pro_inst_att_value_num_1";
		case ORDER_PRO_ATT_NUM_2:
			return " pro_inst_att_value_num_2";
		case ORDER_PRO_ATT_NUM_3:
			return " pro_inst_att_value_num_3";
		case ORDER_PRO_ATT_DTE_1:
			return " pro_inst_att_value_dte_1";
		case ORDER_PRO_ATT_DTE_2:
			return " pro_inst_att_value_dte_2";
		case ORDER_PRO_ATT_DTE_3:
			return " pro_inst_att_value_dte_3";
		default:
			return " usr_login" + orderType;
		}
	}

	@Override
	public void setFilter(final HttpServletRequest request) {
		setUsuario(getParString(request, "txtUsu"));
		setDateAcqStart(getParDate(request, "datAcqSta"));
		setDateAcqEnd(getParDate(request, "datAcqEnd"));
		setTskName(getParString(request, "txtTskName"));
		setTskTitle(getParString(request, "txtTskTit"));
		setEntInstNamePre(getParString(request, "filEntNamPre"));
		setEntInstNameNum(getParInt(request, "filEntNamNum"));
		setEntInstNamePos(getParString(request, "filEntNamPos"));
		setProInstNamePre(getParString(request, "filProNamPre"));
		setProInstNameNum(getParInt(request, "filProNamNum"));
		setProInstNamePos(getParString(request, "filProNamPos"));
		setPool(getParString(request, "txtPool"));
		setProName(getParString(request, "txtProName"));
		setProTitle(getParString(request, "txtProTit"));
		setProAction(getParString(request, "cmbProAct"));
		setTskCreateDateStart(getParDate(request, "datTskCreSta"));
		setTskCreateDateEnd(getParDate(request, "datTskCreEnd"));
		setProCreateDateStart(getParDate(request, "datProCreSta"));
		setProCreateDateEnd(getParDate(request, "datProCreEnd"));
		
		Object[] preNumPos = null;
		
		// The combined name parameters are read after the separate pre, num and pos fields. They
		// replace only the parts that parsePreNumPos returns as non-null. For example, if
		// "filEntNamNum" is 5 and filEntName yields only a prefix, the prefix changes and the
		// number stays 5.
		preNumPos = parsePreNumPos(getParString(request, "filEntName"));
		if(preNumPos != null) {
			if(preNumPos[0] != null) {
				setEntInstNamePre((String) preNumPos[0]);
			}
			if(preNumPos[1] != null) {
				setEntInstNameNum((Integer) preNumPos[1]);
			}
			if(preNumPos[2] != null) {
				setEntInstNamePos((String) preNumPos[2]);
			}
		}
		
		// The process instance name works the same way as the entity name above. Array slot 0
		// holds the prefix (String), slot 1 the number (Integer) and slot 2 the suffix (String).
		preNumPos = parsePreNumPos(getParString(request, "filProName"));
		if(preNumPos != null) {
			if(preNumPos[0] != null) {
				setProInstNamePre((String) preNumPos[0]);
			}
			if(preNumPos[1] != null) {
				setProInstNameNum((Integer) preNumPos[1]);
			}
			if(preNumPos[2] != null) {
				setProInstNamePos((String) preNumPos[2]);
			}
		}
		
		// These two are assigned straight to the fields because no public setter exists for
		// poolName.
		this.proNameAux = getParString(request, "proNameAux");
		this.poolName = getParString(request, "txtPoolName");
	}

	@Override
	public void clearFilter() {
		setUsuario(null);
		setDateAcqStart(null);
		setDateAcqEnd(null);
		setTskName(null);
		setTskTitle(null);
		setEntInstNamePre(null);
		setEntInstNameNum(null);
		setEntInstNamePos(null);
		setProInstNamePre(null);
		setProInstNameNum(null);
		setProInstNamePos(null);
		setPool(null);
		setProName(null);
		setProTitle(null);
		setProAction(null);
		setTskCreateDateStart(null);
		setTskCreateDateEnd(null);
		setProCreateDateStart(null);
		setProCreateDateEnd(null);
		this.poolId = null;
		this.poolIds = null;
		this.proNameAux = null;
		this.poolName = null;
	}
	
	@Override
	public void init(HttpServletRequest request) {
		this.envId = getEnvId(request);
	}

	public Date getDateAcqEnd() {
		return dateAcqEnd;
	}

	public void setDateAcqEnd(final Date dateAcqEnd) {
		this.dateAcqEnd = dateAcqEnd;
	}

	public Date getDateAcqStart() {
		return dateAcqStart;
	}

	public void setDateAcqStart(final Date dateAcqStart) {
		this.dateAcqStart = dateAcqStart;
	}

	public Integer getEntInstNameNum() {
		return entInstNameNum;
	}

	public void setEntInstNameNum(final Integer entInstNameNum) {
		this.entInstNameNum = entInstNameNum;
	}

	public String getEntInstNamePos() {
		return entInstNamePos;
	}

	public void setEntInstNamePos(final String entInstNamePos) {
		this.entInstNamePos = entInstNamePos;
	}

	public String getEntInstNamePre() {
		return entInstNamePre;
	}

	public void setEntInstNamePre(final String entInstNamePre) {
		this.entInstNamePre = entInstNamePre;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(final Integer envId) {
		this.envId = envId;
	}

	public String getPool() {
		return pool;
	}

	public void setPool(final String pool) {
		this.pool = pool;
	}

	public Date getProCreateDateEnd() {
		return proCreateDateEnd;
	}

	public void setProCreateDateEnd(final Date proCreateDateEnd) {
		this.proCreateDateEnd = proCreateDateEnd;
	}

	public Date getProCreateDateStart() {
		return proCreateDateStart;
	}

	public void setProCreateDateStart(final Date proCreateDateStart) {
		this.proCreateDateStart = proCreateDateStart;
	}

	public Integer getProInstNameNum() {
		return proInstNameNum;
	}

	public void setProInstNameNum(final Integer proInstNameNum) {
		this.proInstNameNum = proInstNameNum;
	}

	public String getProInstNamePos() {
		return proInstNamePos;
	}

	public void setProInstNamePos(final String proInstNamePos) {
		this.proInstNamePos = proInstNamePos;
	}

	public String getProInstNamePre() {
		return proInstNamePre;
	}

	public void setProInstNamePre(final String proInstNamePre) {
		this.proInstNamePre = proInstNamePre;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(final String proName) {
		this.proName = proName;
	}

	public String getProAction() {
		return proAction;
	}

	public void setProAction(final String proAction) {
		this.proAction = proAction;
	}

	public Date getTskCreateDateEnd() {
		return tskCreateDateEnd;
	}

	public void setTskCreateDateEnd(final Date tskCreateDateEnd) {
		this.tskCreateDateEnd = tskCreateDateEnd;
	}

	public Date getTskCreateDateStart() {
		return tskCreateDateStart;
	}

	public void setTskCreateDateStart(final Date tskCreateDateStart) {
		this.tskCreateDateStart = tskCreateDateStart;
	}

	public String getTskName() {
		return tskName;
	}

	public void setTskName(final String tskName) {
		this.tskName = tskName;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(final String usuario) {
		this.usuario = usuario;
	}

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(final String proTitle) {
		this.proTitle = proTitle;
	}

	public String getTskTitle() {
		return this.tskTitle;
	}

	public void setTskTitle(final String tskTitle) {
		this.tskTitle = tskTitle;
	}

	/**
	 * Keeps a reference to the caller's set, so elements added later still appear in the next
	 * generated filter.
	 */
	public void setPools(Set<Integer> pools) {
		this.poolIds = pools;
	}

	public void setUserNotNull(boolean userNotNull) {
		this.userNotNull = userNotNull;
	}
	
	public String getProNameAux() {
		return this.proNameAux;
	}
	
	/**
	 * Has an effect only when proTitle is also set.
	 */
	public void setProNameAux(String proNameAux) {
		this.proNameAux = proNameAux;
	}

	public boolean isFromReleaseTasks() {
		return this.fromReleaseTasks;
	}

	/**
	 * Choose the form before calling getSQLFilter. The flag changes only the process-title and
	 * pool-name conditions.
	 */
	public void setFromReleaseTasks(boolean fromReleaseTasks) {
		this.fromReleaseTasks = fromReleaseTasks;
	}
}
