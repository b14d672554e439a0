package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.vo.DocTypeVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/** Document Type's filter Vo. */
public class DocTypeFilterVo extends BasicFilterVo {
  /** Serial ID. */
  private static final long serialVersionUID = -356087593041089404L;
  /** Document Type Name. */
  private String name;
  /** Document Type Title. */
  private String title;
  /** Document Type Description. */
  private String desc;
  /** Document Max Size (Min). */
  private Integer maxSizeMin;
  /** Document Max Size (Max). */
  private Integer maxSizeMax;
  /** Document Extensions. */
  private String extensions;
  /** Document Free Metadata. */
  private String freeMetadata;
  /** Document register user. */
  private String regUser;
  /** Document register date. */
  private Date regDate;
  /** Is Document Type disabled?. */
  private String disabled;
  /** Just user's conf. doc. types?. */
  private boolean onlyUsersDocType;

  /** Order by field: name. */
  public static final int ORDER_NAME = 0;
  /** Order by field: title. */
  public static final int ORDER_TITLE = 1;
  /** Order by field: desc. */
  public static final int ORDER_DESC = 2;
  /** Order by field: max_size_min. */
  public static final int ORDER_MAX_SIZE_MIN = 3;
  /** Order by field: extensions. */
  public static final int ORDER_EXTENSIONS = 4;
  /** Order by field: free_metadata. */
  public static final int ORDER_FREE_METADATA = 5;
  /** Order by field: reg_user. */
  public static final int ORDER_USER = 6;
  /** Order by field: reg_date. */
  public static final int ORDER_DATE = 7;
  /** Order by field: max_size_max. */
  public static final int ORDER_MAX_SIZE_MAX = 8;
  /** Filter field: name. */
  public static final int FILTER_NAME = 0;
  /** Filter field: title. */
  public static final int FILTER_TITLE = 1;
  /** Filter field: desc. */
  public static final int FILTER_DESC = 2;
  /** Filter field: max_size_min. */
  public static final int FILTER_MAX_SIZE_MIN = 3;
  /** Filter field: extensions. */
  public static final int FILTER_EXTENSIONS = 4;
  /** Filter field: free_metadata. */
  public static final int FILTER_FREE_METADATA = 5;
  /** Filter field: reg_user. */
  public static final int FILTER_USER = 6;
  /** Filter field: reg_date. */
  public static final int FILTER_DATE = 7;
  /** Filter field: max_size_max. */
  public static final int FILTER_MAX_SIZE_MAX = 8;
  /** Filter field: disabled. */
  public static final int FILTER_DISABLED = 9;

  /**
   * Returns the value of the filter field.
   *
   * @param index Filter's index.
   * @return Filter's field value
   */
  @Override
  public Object getFilterFieldValue(int index) {
    // Maps a FILTER_* index to its stored value. Any other index yields an empty string, never
    // null.
    switch (index) {
      case FILTER_NAME:
        return this.name;
      case FILTER_TITLE:
        return this.title;
      case FILTER_DESC:
        return this.desc;
      case FILTER_MAX_SIZE_MIN:
        return this.maxSizeMin;
      case FILTER_EXTENSIONS:
        return this.extensions;
      case FILTER_FREE_METADATA:
        return this.freeMetadata;
      case FILTER_USER:
        return this.regUser;
      case FILTER_DATE:
        return this.regDate;
      case FILTER_MAX_SIZE_MAX:
        return this.maxSizeMax;
      case FILTER_DISABLED:
        return this.disabled;
      default:
        return "";
    }
  }

  /**
   * The Document Type's SQL filter.
   *
   * @return Filter's SQL
   */
  @Override
  public String getSQLFilter() {
    // This form always includes the title and description conditions in the SQL.
    return getSQLFilter(Boolean.TRUE);
  }

  /**
   * The Document Type's SQL filter.
   * @param labels Indicate if the labels are being filtered
   * @return Filter's SQL
   */
  public String getSQLFilter(Boolean labels) {

    // With labels false, the title and description conditions are left out of the SQL.
    // filterWithLabel checks those same two fields against the resolved label text. The result has
    // no WHERE keyword and is empty when nothing is set.
    StringBuffer sqlFilter = new StringBuffer();

    // Just user's custom doc. types.
    if (this.onlyUsersDocType) {
      // Only types with doc_type_id_auto of 1000 or more pass this condition.
      addToAndBuffer(sqlFilter, " doc_type_id_auto >= 1000");
    }

    // Only the input is upper-cased; the column is compared as stored.
    if (this.name != null && !this.name.equals("")) {
      addToAndBuffer(
          sqlFilter,
          " doc_type_name like '%"
              + StringUtil.escapeSQL(this.name.toUpperCase())
              + "%'");
    }
    if (labels) {
      // Both sides are lower-cased, so the title and description matches ignore case.
      if (this.title != null && !this.title.equals("")) {
        addToAndBuffer(
            sqlFilter,
            " lower(doc_type_title) like '%"
                + StringUtil.escapeSQL(this.title.toLowerCase())
                + "%'");
      }
      if (this.desc != null && !this.desc.equals("")) {
        addToAndBuffer(
            sqlFilter,
            " lower(doc_type_desc) like '%"
                + StringUtil.escapeSQL(this.desc.toLowerCase())
                + "%'");
      }
    }

    // Both bounds are inclusive and each is optional. For example, min 10 and max 50 give
    // doc_type_max_size >= 10 AND doc_type_max_size <= 50. If min is greater than max, no row can
    // match.
    if (this.maxSizeMin != null) {
      addToAndBuffer(
          sqlFilter, " doc_type_max_size >= " + this.maxSizeMin.intValue());
    }
    if (this.maxSizeMax != null) {
      addToAndBuffer(
          sqlFilter, " doc_type_max_size <= " + this.maxSizeMax.intValue());
    }
    // The input is split on ';' and empty pieces are skipped. Each extension must appear between
    // semicolons in the stored column. For example, "pdf;doc" gives (like '%;pdf;%' OR like
    // '%;doc;%'). The parentheses keep the OR inside the surrounding AND chain. An input such as
    // ";;" adds nothing.
    if (this.extensions != null && !this.extensions.equals("")) {
      String[] extensionsList = StringUtil.split(this.extensions, ";");
      String sql = "";
      for (String extension : extensionsList) {
        if (!"".equals(extension)) {
          if (!"".equals(sql)) {
            sql += " OR ";
          }
          sql +=
              " doc_type_extensions like '%;"
                  + StringUtil.escapeSQL(extension)
                  + ";%'";
        }
      }
      if (!"".equals(sql)) {
        addToAndBuffer(sqlFilter, "(" + sql + ")");
      }
    }
    // Exact match: no wildcards and no case change.
    if (this.freeMetadata != null && !this.freeMetadata.equals("")) {
      addToAndBuffer(
          sqlFilter,
          " doc_type_free_metadata = '" + StringUtil.escapeSQL(this.freeMetadata) + "'");
    }
    // Only the input is lower-cased; reg_user is compared as stored.
    if (this.regUser != null && !this.regUser.equals("")) {
      addToAndBuffer(
          sqlFilter,
          " reg_user like '%"
              + StringUtil.escapeSQL(this.regUser.toLowerCase())
              + "%'");
    }
    // The date is compared for equality through the expression that suits
    // Configuration.DB_IMPLEMENTATION.
    if (this.regDate != null) {
      String filterSQLDate =
          SQLUtil.filterSQLDate(
              "reg_date", Configuration.DB_IMPLEMENTATION);
      filterSQLDate +=
          " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate);
      addToAndBuffer(sqlFilter, filterSQLDate);
    }
    // The first character of doc_type_flags is read as the disabled flag. "Y" selects '1%'. Any
    // other non-empty value, "N" included, selects '0%'.
    if (this.disabled != null && !"".equals(this.disabled)) {
      if ("Y".equals(this.disabled)) {
        addToAndBuffer(sqlFilter, " doc_type_flags like '1%'");
      } else {
        addToAndBuffer(sqlFilter, " doc_type_flags like '0%'");
      }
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
    // ORDER_MAX_SIZE_MIN and ORDER_MAX_SIZE_MAX both sort on doc_type_max_size. An unknown index
    // falls back to name order.
    switch (getOrderBy()) {
      case ORDER_NAME:
        return " doc_type_name " + this.orderType;
      case ORDER_TITLE:
        return " doc_type_title " + this.orderType;
      case ORDER_DESC:
        return " doc_type_desc " + this.orderType;
      case ORDER_MAX_SIZE_MIN:
        return " doc_type_max_size " + this.orderType;
      case ORDER_EXTENSIONS:
        return " doc_type_extensions " + this.orderType;
      case ORDER_FREE_METADATA:
        return " doc_type_free_metadata " + this.orderType;
      case ORDER_USER:
        return " reg_user " + this.orderType;
      case ORDER_DATE:
        return " reg_date " + this.orderType;
      case ORDER_MAX_SIZE_MAX:
        return " doc_type_max_size " + this.orderType;
      default:
        return " doc_type_name " + this.orderType;
    }
  }

  /**
   * Filters the document types according to the labels.
   *
   * @param docTypeVo {@link DocTypeVo} document type to check
   * @return {@link Boolean} Flag indicating if it will pass the filter
   */
  public Boolean filterWithLabel(DocTypeVo docTypeVo) {
    // Starts as true and ANDs in each check, so a single failure rejects the type.
    Boolean pass = Boolean.TRUE;

    // I check the Title
    String labelKey = docTypeVo.getDocTypeTitle();
    // If the title key resolves to no usable text (null, empty, or containing LBL_NOT_FOUND), the
    // raw key is searched instead. Only the filter is lower-cased in that case. An empty filter
    // title always passes.
    if (labelKey != null && this.title != null) {
      String labelVal = LabelManager.getName(labelKey);
      String titleFil = this.title.toLowerCase();
      if (labelVal == null
          || labelVal.equals("")
          || labelVal.contains("LBL_NOT_FOUND")) {
        pass &= labelKey.contains(titleFil);
      } else {
        pass &= labelVal.toLowerCase().contains(titleFil);
      }
    } else {
      // A null filter title passes. A set filter fails when the doc type has no title key.
      pass &= this.title == null;
    }

    // I check the Description
    labelKey = docTypeVo.getDocTypeDesc();
    // Same rules as the title check above, applied to the description key.
    if (labelKey != null && this.desc != null) {
      String labelVal = LabelManager.getName(labelKey);
      String descFil = this.desc.toLowerCase();
      if (labelVal == null
          || labelVal.equals("")
          || labelVal.contains("LBL_NOT_FOUND")) {
        pass &= labelKey.contains(descFil);
      } else {
        pass &= labelVal.toLowerCase().contains(descFil);
      }
    } else {
      pass &= this.desc == null;
    }

    return pass;
  }

  /**
   * Sets the filter form into the Value Object.
   *
   * @param request HttpServletRequest with the request info
   */
  @Override
  public void setFilter(HttpServletRequest request) {
    // No case change is made here. getSQLFilter and filterWithLabel apply their own.
    this.name = getParString(request, "txtName");
    this.title = getParString(request, "txtTitle");
    this.desc = getParString(request, "txtDesc");
    this.maxSizeMin = getParInt(request, "txtMaxSizeMin");
    this.maxSizeMax = getParInt(request, "txtMaxSizeMax");
    this.extensions = getParString(request, "txtExt");
    this.freeMetadata = getParString(request, "txtFreeMeta");
    this.regUser = getParString(request, "txtRegUsr");
    this.regDate = getParDate(request, "txtRegDte");
    this.disabled = getParString(request, "txtDisabled");
  }

  /**
   * Init the filter fields with the necessary data.
   *
   * @param request HttpServletRequest with the request info
   */
  @Override
  public void init(HttpServletRequest request) {}

  /** Clears all the filter fields. */
  @Override
  public void clearFilter() {
    // onlyUsersDocType is not reset, so the custom-types restriction survives clearing.
    this.name = null;
    this.title = null;
    this.desc = null;
    this.regUser = null;
    this.regDate = null;
    this.maxSizeMin = null;
    this.maxSizeMax = null;
    this.extensions = null;
    this.freeMetadata = null;
    this.disabled = null;
  }

  /**
   * Returns the Document Type's name.
   *
   * @return Document Type's name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Returns the doc. type's title.
   *
   * @return Document Type's Title
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * Returns the Document Type's description.
   *
   * @return Document Type's description
   */
  public String getDesc() {
    return this.desc;
  }

  /**
   * Returns the Document Type's Min. size.
   *
   * @return Document Type's Min. size
   */
  public Integer getMaxSizeMin() {
    return this.maxSizeMin;
  }

  /**
   * Returns the Document Type's Max. size.
   *
   * @return Document Type's Max. size
   */
  public Integer getMaxSizeMax() {
    return this.maxSizeMax;
  }

  /**
   * Returns the Document Type's extensions.
   *
   * @return Document Type's extensions
   */
  public String getExtensions() {
    return this.extensions;
  }

  /**
   * Returns the Document Type's free metadata.
   *
   * @return Document Type's free metadata
   */
  public String getFreeMetadata() {
    return this.freeMetadata;
  }

  /**
   * Returns the Document Type's register user's name.
   *
   * @return Document Type's register user's name
   */
  public String getRegUser() {
    return this.regUser;
  }

  /**
   * Returns the Document Type's register date.
   *
   * @return Document Type's register date
   */
  public Date getRegDate() {
    return this.regDate;
  }

  /**
   * Sets the Document Type's name.
   *
   * @param name Document Type's name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the doc. type's title.
   *
   * @param value Document Type's title
   */
  public void setTitle(String value) {
    this.title = value;
  }

  /**
   * Sets the Document Type's description.
   *
   * @param value Document Type's description
   */
  public void setDesc(String value) {
    this.desc = value;
  }

  /**
   * Sets the Document Type's Min. size.
   *
   * @param maxSizeMin Document Type's Min. size
   */
  public void setMaxSizeMin(Integer maxSizeMin) {
    this.maxSizeMin = maxSizeMin;
  }

  /**
   * Sets the Document Type's Max. size.
   *
   * @param maxSizeMax Document Type's Max. size
   */
  public void setMaxSizeMax(Integer maxSizeMax) {
    this.maxSizeMax = maxSizeMax;
  }

  /**
   * Sets the Document Type's extensions.
   *
   * @param extensions Document Type's extensions
   */
  public void setExtensions(String extensions) {
    this.extensions = extensions;
  }

  /**
   * Sets the Document Type's free metadata.
   *
   * @param value Document Type's free metadata
   */
  public void setFreeMetadata(String value) {
    this.freeMetadata = value;
  }

  /**
   * Sets the Document Type's register user's name.
   *
   * @param regUser Document Type's register user's name
   */
  public void setRegUser(String regUser) {
    this.regUser = regUser;
  }

  /**
   * Sets the Document Type's register date.
   *
   * @param regDate Document Type's register date
   */
  public void setRegDate(Date regDate) {
    this.regDate = regDate;
  }

  /**
   * Returns if the doc. type is disabled or not.
   *
   * @return Is document type disabled?
   */
  public String getDisabled() {
    return this.disabled;
  }

  /**
   * Sets if the doc. type is disabled or not.
   *
   * @param value Is document type disabled?
   */
  public void setDisabled(String value) {
    this.disabled = value;
  }

  /**
   * Is filter applied just to the users configurable document types? .
   *
   * @return true if the filter must return just the users doc. types
   */
  public boolean isOnlyUsersDocType() {
    return onlyUsersDocType;
  }

  /**
   * Sets if the filter is applied just to the users configurable document.
   *
   * @param onlyUsersDocType true if the filter must return just the users doc.
   *     types
   */
  public void setOnlyUsersDocType(boolean onlyUsersDocType) {
    this.onlyUsersDocType = onlyUsersDocType;
  }
}
