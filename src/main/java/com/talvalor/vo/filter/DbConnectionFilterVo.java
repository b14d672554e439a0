package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/** Filter Vo used to filter allocated Database connections. */
public class DbConnectionFilterVo extends BasicFilterVo {

  private static final long serialVersionUID = 7625447333621879968L;
  /** Database's name to filter. */
  private String name;
  /** Database's description to filter. */
  private String desc;
  /** Connection's type to filter. */
  private String type;
  /** Database's environment id to filter. */
  private Integer envId;
  /** Database's project id to filter. */
  private Integer prjId;
  /** Db.s project to filter. */
  private String proj;
  /** Register user's name to filter. */
  private String regUser;
  /** Register date to filter. */
  private Date regDate;
  /** Order by field: name. */
  public static final int ORDER_NAME = 0;

  /** Order by field: desc. */
  public static final int ORDER_DESC = 1;

  /** Order by field: type. */
  public static final int ORDER_TYPE = 2;

  /** Order by field: username. */
  public static final int ORDER_USER = 3;

  /** Order by field: date. */
  public static final int ORDER_DATE = 4;

  /** Order by field: project. */
  public static final int ORDER_PROJ = 5;
  /** Filter field: name. */
  public static final int FILTER_NAME = 0;

  /** Filter field: desc. */
  public static final int FILTER_DESC = 1;

  /** Filter field: type. */
  public static final int FILTER_TYPE = 2;

  /** Filter field: username. */
  public static final int FILTER_USER = 3;

  /** Filter field: date. */
  public static final int FILTER_DATE = 4;

  /** Filter field: project. */
  public static final int FILTER_PROJ = 5;

  /**
   * Returns the value of the filter field.
   *
   * @param index Filter's index.
   * @return Filter's field value
   */
  @Override
  public Object getFilterFieldValue(int index) {
    // Maps a FILTER_* index to its stored value. FILTER_PROJ returns prjId, not the proj text. Any
    // other index yields an empty string, never null.
    switch (index) {
      case FILTER_NAME:
        return this.name;
      case FILTER_DESC:
        return this.desc;
      case FILTER_TYPE:
        return this.type;
      case FILTER_USER:
        return this.regUser;
      case FILTER_DATE:
        return this.regDate;
      case FILTER_PROJ:
        return this.prjId;
      default:
        return "";
    }
  }

  /**
   * The Db. Connection's SQL filter.
   *
   * @return Filter's SQL
   */
  @Override
  public String getSQLFilter() {
    // Builds only the condition list, without the WHERE keyword. If no field is set, the result is
    // an empty string. Empty strings count as unset and add no condition.
    StringBuffer sqlFilter = new StringBuffer();

    // The environment restriction goes in first through addToBuffer. Every later condition goes
    // through addToAndBuffer.
    if (this.envId != null) {
      addToBuffer(sqlFilter, " db.env_id = " + this.envId.toString());
    }
    // setFilter has already upper-cased the name, and it is matched as an escaped substring. For
    // example, "ora" typed in the form ends up as like '%ORA%'.
    if (this.name != null && !this.name.equals("")) {
      addToAndBuffer(
          sqlFilter, " upper(db.db_con_name) like '%" + StringUtil.escapeSQL(name) + "%'");
    }
    // The column and the input are both upper-cased, so the description match ignores case.
    if (this.desc != null && !this.desc.equals("")) {
      addToAndBuffer(
          sqlFilter,
          " upper(db.db_con_desc) like '%"
              + StringUtil.escapeSQL(this.desc.toUpperCase())
              + "%'");
    }
    // The type must match exactly; this is not a substring match.
    if (this.type != null && !this.type.equals("")) {
      addToAndBuffer(
          sqlFilter, " db.db_con_type = '" + StringUtil.escapeSQL(this.type) + "'");
    }
    // A project id of 0 is treated like null, meaning no project selected, and adds no condition.
    if ((prjId != null) && (prjId.intValue() != 0)) {
      addToAndBuffer(sqlFilter, " db.prj_id = " + prjId.toString());
    }
    // This matches on the joined project's name; prjId above matches on the id. Both can apply at
    // once.
    if (this.proj != null && !this.proj.equals("")) {
      addToAndBuffer(
          sqlFilter, " upper(p.prj_name) like '%" + StringUtil.escapeSQL(this.proj) + "%'");
    }
    // Only the input is lower-cased; the reg_user column is compared as stored.
    if (this.regUser != null && !this.regUser.equals("")) {
      addToAndBuffer(
          sqlFilter,
          " db.reg_user like '%"
              + StringUtil.escapeSQL(this.regUser.toLowerCase())
              + "%'");
    }
    // The date column is wrapped in the expression that suits Configuration.DB_IMPLEMENTATION and
    // compared for equality with the formatted date.
    if (regDate != null) {
      String filterSQLDate =
          SQLUtil.filterSQLDate("db.reg_date", Configuration.DB_IMPLEMENTATION);
      filterSQLDate += " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate);
      addToAndBuffer(sqlFilter, filterSQLDate);
    }
    return sqlFilter.toString();
  }

  /**
   * Builds the order by clause.
   *
   * @return Order By clause
   */
  @Override
  public String getSQLOrder() {
    // An unknown order index falls back to name order. orderType is appended exactly as held.
    switch (getOrderBy()) {
      case ORDER_NAME:
        return " db.db_con_name " + orderType;
      case ORDER_DESC:
        return " db.db_con_desc " + orderType;
      case ORDER_TYPE:
        return " db.db_con_type " + orderType;
      case ORDER_USER:
        return " db.reg_user " + orderType;
      case ORDER_DATE:
        return " db.reg_date " + orderType;
      case ORDER_PROJ:
        return " p.prj_name " + orderType;
      default:
        return " db.db_con_name " + orderType;
    }
  }

  /**
   * Sets the filter form into the Value Object.
   *
   * @param request HttpServletRequest with the request info
   */
  @Override
  public void setFilter(HttpServletRequest request) {
    // A missing parameter stays null; otherwise the value is stored upper-cased.
    this.name =
        getParString(request, "txtName") != null
            ? (getParString(request, "txtName")).toUpperCase()
            : null;
    this.desc = getParString(request, "txtDesc");
    this.type = getParString(request, "cmbType");
    this.prjId = getParInt(request, "selPrj");
    // Stored upper-cased in the same way as txtName.
    this.proj =
        getParString(request, "txtProj") != null
            ? (getParString(request, "txtProj")).toUpperCase()
            : null;
    this.regUser = getParString(request, "txtRegUser");
    this.regDate = getParDate(request, "txtRegDate");
  }

  /**
   * Init the filter fields with the necessary data.
   *
   * @param request HttpServletRequest with the request info
   */
  @Override
  public void init(HttpServletRequest request) {
    // envId is read from the request only here. setFilter and clearFilter never touch it, so the
    // environment restriction stays in force after the form is cleared.
    this.envId = getEnvId(request);
  }

  /** Clears all the filter fields. */
  @Override
  public void clearFilter() {
    // Resets only the form fields; envId keeps its value.
    this.name = null;
    this.desc = null;
    this.prjId = null;
    this.proj = null;
    this.regUser = null;
    this.regDate = null;
    this.type = null;
  }

  /**
   * Returns the Db. connection's description.
   *
   * @return Db. connection's description
   */
  public String getDesc() {
    return this.desc;
  }

  /**
   * Sets the Db. connection's description.
   *
   * @param value Db. connection's description
   */
  public void setDesc(String value) {
    this.desc = value;
  }

  /**
   * Returns the Db. connection's name.
   *
   * @return Db. connection's name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Sets the Db. connection's name.
   *
   * @param value Db. connection's name
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Returns the Db. connection's environment ID.
   *
   * @return Db. connection's environment ID
   */
  public Integer getEnvId() {
    return envId;
  }

  /**
   * Sets the Db. connection's environment ID.
   *
   * @param envId Db. connection's environment ID
   */
  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  /**
   * Sets the Db. connection's type of connection.
   *
   * @param value Db. connection's type of connection
   */
  public void setType(String value) {
    this.type = value;
  }

  /**
   * Returns the Db. connection's type of connection.
   *
   * @return Db. connection's type of connection
   */
  public String getType() {
    return this.type;
  }

  /**
   * Returns the Db. connection's project ID.
   *
   * @return Db. connection's project ID
   */
  public Integer getPrjId() {
    return this.prjId;
  }

  /**
   * Sets the Db. connection's project ID.
   *
   * @param prjId Db. connection's project ID
   */
  public void setPrjId(Integer prjId) {
    this.prjId = prjId;
  }

  /**
   * Sets the Db. connection's project.
   *
   * @param value Db. connection's project
   */
  public void setProj(String value) {
    this.proj = value;
  }

  /**
   * Returns the Db. connection's project.
   *
   * @return Db. connection's project
   */
  public String getProj() {
    return this.proj;
  }

  /**
   * Sets the Db. connection's register user's name.
   *
   * @param value Db. connection's register user's name
   */
  public void setRegUser(String value) {
    this.regUser = value;
  }

  /**
   * Returns the Db. connection's register user's name.
   *
   * @return Db. connection's register user's name
   * */
  public String getRegUser() {
    return this.regUser;
  }

  /**
   * Sets the Db. connection's register date.
   *
   * @param date Db. connection's register date
   */
  public void setRegDate(Date date) {
    this.regDate = date;
  }

  /**
   * Returns the Db. connection's register date.
   *
   * @return Db. connection's register date
   */
  public Date getRegDate() {
    return this.regDate;
  }
}
