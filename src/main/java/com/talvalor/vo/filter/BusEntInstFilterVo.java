/*
 * Holds the search criteria for a list of business entity instances and turns them into SQL
 * fragments. setFilter reads the criteria from HTTP request parameters into nullable fields.
 * getSQLFilter builds a WHERE fragment from every criterion that is set, and getSQLOrder builds an
 * ORDER BY fragment from the inherited order code and direction. init has to run to load envId
 * from the request, because setFilter never sets it. clearFilter resets the criteria that
 * setFilter reads, except busEntId.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class BusEntInstFilterVo extends BasicFilterVo {
  private static final long serialVersionUID = 4001706721334023057L;


  /**
   * These codes are matched against getOrderBy() in getSQLOrder. Codes 4 to 27 are also the case
   * labels of getFilterFieldName, so ORDER_ATT_1 (4) maps to the request parameter "txtFilAttVal1"
   * and ORDER_ATT_DTE_1 (22) maps to "txtFilAttValDte1I" or "txtFilAttValDte1F".
   */
  public static final int ORDER_ID   = 0;
  public static final int ORDER_TYPE = 1;
  public static final int ORDER_STATUS = 2;
  public static final int ORDER_PROCESS = 3;
  public static final int ORDER_ATT_1 = 4;
  public static final int ORDER_ATT_2 = 5;
  public static final int ORDER_ATT_3 = 6;
  public static final int ORDER_ATT_4 = 7;
  public static final int ORDER_ATT_5 = 8;
  public static final int ORDER_ATT_6 = 9;
  public static final int ORDER_ATT_7 = 10;
  public static final int ORDER_ATT_8 = 11;
  public static final int ORDER_ATT_9 = 12;
  public static final int ORDER_ATT_10 = 13;
  public static final int ORDER_ATT_NUM_1 = 14;
  public static final int ORDER_ATT_NUM_2 = 15;
  public static final int ORDER_ATT_NUM_3 = 16;
  public static final int ORDER_ATT_NUM_4 = 17;
  public static final int ORDER_ATT_NUM_5 = 18;
  public static final int ORDER_ATT_NUM_6 = 19;
  public static final int ORDER_ATT_NUM_7 = 20;
  public static final int ORDER_ATT_NUM_8 = 21;
  public static final int ORDER_ATT_DTE_1 = 22;
  public static final int ORDER_ATT_DTE_2 = 23;
  public static final int ORDER_ATT_DTE_3 = 24;
  public static final int ORDER_ATT_DTE_4 = 25;
  public static final int ORDER_ATT_DTE_5 = 26;
  public static final int ORDER_ATT_DTE_6 = 27;
  public static final int ORDER_CREATE_DATE = 28;
  public static final int ORDER_CREATE_USER = 29;
  public static final int ORDER_NAME = 30;
  public static final int ORDER_REG_DATE = 31;
  public static final int ORDER_VIEWS = 32;
  public static final int ORDER_RATED = 33;
  /**
   * entName is matched against the title. The next three fields are the prefix, number and suffix
   * of the instance identifier, and FILTER_ID joins them back together through Identifier.
   */
  private String entName;
  private String entNamePre;
  private Integer entNameNum;
  private String entNamePos;
  private Integer status;
  /**
   * Inclusive lower and upper bounds on the creation date column; either one can be set without
   * the other.
   */
  private Date dateFrom;
  private Date dateTo;
  private String usuCre;
  private Integer blnProc;
  private String attValue1;
  private String attValue2;
  private String attValue3;
  private String attValue4;
  private String attValue5;
  private String attValue6;
  private String attValue7;
  private String attValue8;
  private String attValue9;
  private String attValue10;
  private Integer attValueNum1;
  private Integer attValueNum2;
  private Integer attValueNum3;
  private Integer attValueNum4;
  private Integer attValueNum5;
  private Integer attValueNum6;
  private Integer attValueNum7;
  private Integer attValueNum8;
  private Date attValueDte1I;
  private Date attValueDte1F;
  private Date attValueDte2I;
  private Date attValueDte2F;
  private Date attValueDte3I;
  private Date attValueDte3F;
  private Date attValueDte4I;
  private Date attValueDte4F;
  private Date attValueDte5I;
  private Date attValueDte5F;
  private Date attValueDte6I;
  private Date attValueDte6F;
  
  /**
   * envId is set only by init or setEnvId. setFilter does not touch it and clearFilter does not
   * reset it, so it lasts across filter changes.
   */
  private Integer envId;
  private Integer busEntId;
  /**
   * A raw comma-separated id list. It is kept as given and turned into SQL only through toIdList
   * inside getSQLFilter.
   */
  private String busEntIds;
  private Integer catId;

  /**
   * Codes for getFilterFieldValue(int). FILTER_USU_CRE (3) has no case there, so it falls to the
   * default and returns an empty string.
   */
  public static final int FILTER_ID = 0;
  public static final int FILTER_NAME = 1;
  public static final int FILTER_STATUS = 2;
  public static final int FILTER_USU_CRE = 3;
  public static final int FILTER_CRE_START = 4;
  public static final int FILTER_CRE_END = 5;
  public static final int FILTER_BUS_ENT_ID = 6;
  
  @Override
  public Object getFilterFieldValue(int filterId) {
    switch(filterId) {
      case FILTER_ID:
        return(new Identifier(entNamePre, entNameNum, entNamePos).getIdentifier());
      case FILTER_NAME:
        return(entName);
      case FILTER_STATUS:
        return(status);
      case FILTER_CRE_START:
        return(dateFrom);
      case FILTER_CRE_END:
        return(dateTo);
      case FILTER_BUS_ENT_ID:
        return (busEntId);
      default:
        return("");
    }
  }

  @Override
  public String getSQLFilter() {
    // The environment condition goes in through addToBuffer, and every later condition goes
    // through addToAndBuffer, so envId is the only criterion that uses the first helper. A
    // criterion that is null adds nothing.
    StringBuffer sb = new StringBuffer();

    if (envId!=null) {
      addToBuffer(sb, " env_id = "+envId.toString());
    }

    if (busEntId!=null) {
      addToAndBuffer(sb, " bus_ent_id = "+busEntId.toString());
    }

    // The list is rebuilt from parsed integers, so only digits, minus signs and commas reach the
    // SQL. For example, " 3, x,7" becomes "3,7" and the result is " bus_ent_id in (3,7)". If the
    // string has no usable id, as with "a, ,b", " 1 = 0" is added instead, which matches no rows.
    if (busEntIds!=null && !busEntIds.isEmpty()) {
      String ids = toIdList(busEntIds);
      addToAndBuffer(sb, ids.isEmpty() ? " 1 = 0" : " bus_ent_id in ("+ids+")");
    }

    // A correlated subquery that refers to the outer alias b and the outer column
    // bus_ent_inst_id_auto. The condition holds only when the instance has a category row with
    // reg_status 0 for catId in the same environment.
    if (catId!=null) {
      addToAndBuffer (sb, "(select cat_id from bus_ent_inst_category where reg_status = 0  and b.env_id=env_id and bus_ent_inst_id = bus_ent_inst_id_auto and cat_id = "+catId.toString()+") is not null");
    }
    
    // Both sides are uppercased, so the substring match ignores case. Only null is skipped here,
    // so an empty entName gives like '%%', which keeps every row with a non-null title.
    if( entName!=null ) {
      addToAndBuffer(sb, " upper(bus_ent_title) like '%"+ StringUtil.escapeSQL(entName.toUpperCase())+"%'");
    }

    // Unlike the title, the user is not uppercased, so whether case matters depends on the
    // database collation.
    if( usuCre!=null ) {
      addToAndBuffer(sb, " bus_ent_inst_create_user like '%"+ StringUtil.escapeSQL(usuCre)+"%'");
    }
    
    // The prefix and suffix need a non-empty value and match as case-insensitive substrings. The
    // number is compared for exact equality.
    if( entNamePre!=null && entNamePre.length()>0 ) {
      addToAndBuffer(sb, " upper(bus_ent_inst_name_pre) like '%"+StringUtil.escapeSQL(entNamePre.toUpperCase())+"%'");
    }
    if( entNameNum!=null ) {
      addToAndBuffer(sb, " bus_ent_inst_name_num = "+entNameNum.toString() + "");
    }
    if( entNamePos!=null && entNamePos.length()>0 ) {
      addToAndBuffer(sb, " upper(bus_ent_inst_name_pos) like '%"+StringUtil.escapeSQL(entNamePos.toUpperCase())+"%'");
    }
    if( status!=null ) {
      addToAndBuffer(sb, " ent_sta_id = "+status.toString());
    }
    // The column is passed through timeStampToDate before it is compared. The two-argument
    // getSQLDate(date, true) is used here, while the attribute date bounds below use the
    // one-argument form.
    if( dateFrom!=null ) {
      addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("bus_ent_inst_create_data")+" >= "+SQLUtil.getInstance().getSQLDate(dateFrom, true));
    }
    if( dateTo!=null ) {
      addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("bus_ent_inst_create_data")+" <= "+SQLUtil.getInstance().getSQLDate(dateTo, true));
    }
       
    // SQLUtil.addLike supplies the operator and the pattern for each text attribute. A value is
    // used only when it is non-empty.
    if( attValue1!=null && attValue1.length()>0){
    	addToAndBuffer(sb, " att_value_1 "+SQLUtil.getInstance().addLike(attValue1));}
    if( attValue2!=null && attValue2.length()>0){
    	addToAndBuffer(sb, " att_value_2 "+SQLUtil.getInstance().addLike(attValue2));}
    if( attValue3!=null && attValue3.length()>0){
    	addToAndBuffer(sb, " att_value_3 "+SQLUtil.getInstance().addLike(attValue3));}
    if( attValue4!=null && attValue4.length()>0){
    	addToAndBuffer(sb, " att_value_4 "+SQLUtil.getInstance().addLike(attValue4));}
    if( attValue5!=null && attValue5.length()>0){
    	addToAndBuffer(sb, " att_value_5 "+SQLUtil.getInstance().addLike(attValue5));}
    if( attValue6!=null && attValue6.length()>0){
    	addToAndBuffer(sb, " att_value_6 "+SQLUtil.getInstance().addLike(attValue6));}
    if( attValue7!=null && attValue7.length()>0){
    	addToAndBuffer(sb, " att_value_7 "+SQLUtil.getInstance().addLike(attValue7));}
    if( attValue8!=null && attValue8.length()>0){
    	addToAndBuffer(sb, " att_value_8 "+SQLUtil.getInstance().addLike(attValue8));}
    if( attValue9!=null && attValue9.length()>0){
    	addToAndBuffer(sb, " att_value_9 "+SQLUtil.getInstance().addLike(attValue9));}
    if( attValue10!=null && attValue10.length()>0){
    	addToAndBuffer(sb, " att_value_10 "+SQLUtil.getInstance().addLike(attValue10));}
    // Numeric attributes are matched exactly. Integer.toString writes the value without quotes.
    if( attValueNum1!=null ) {
    	addToAndBuffer(sb, " att_value_num_1 = "+attValueNum1.toString());}
    if( attValueNum2!=null ) {
    	addToAndBuffer(sb, " att_value_num_2 = "+attValueNum2.toString());}
    if( attValueNum3!=null ) {
    	addToAndBuffer(sb, " att_value_num_3 = "+attValueNum3.toString());}
    if( attValueNum4!=null ) {
    	addToAndBuffer(sb, " att_value_num_4 = "+attValueNum4.toString());}
    if( attValueNum5!=null ) {
    	addToAndBuffer(sb, " att_value_num_5 = "+attValueNum5.toString());}
    if( attValueNum6!=null ) {
    	addToAndBuffer(sb, " att_value_num_6 = "+attValueNum6.toString());}
    if( attValueNum7!=null ) {
    	addToAndBuffer(sb, " att_value_num_7 = "+attValueNum7.toString());}
    if( attValueNum8!=null ) {
    	addToAndBuffer(sb, " att_value_num_8 = "+attValueNum8.toString());}
    // Each bound is tested on its own, so setting only attValueDte1I gives an open range: every
    // att_value_dte_1 on or after that date.
    if( attValueDte1I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_1")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte1I));}
    if( attValueDte1F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_1")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte1F));}
    if( attValueDte2I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_2")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte2I));}
    if( attValueDte2F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_2")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte2F));}
    if( attValueDte3I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_3")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte3I));}
    if( attValueDte3F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_3")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte3F));}
    if( attValueDte4I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_4")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte4I));}
    if( attValueDte4F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_4")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte4F));}
    if( attValueDte5I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_5")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte5I));}
    if( attValueDte5F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_5")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte5F));}
    if( attValueDte6I!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_6")+" >= "+SQLUtil.getInstance().getSQLDate(attValueDte6I));}
    if( attValueDte6F!=null ) {
    	addToAndBuffer(sb, " "+SQLUtil.getInstance().timeStampToDate("att_value_dte_6")+" <= "+SQLUtil.getInstance().getSQLDate(attValueDte6F));}
   
    return sb.toString();
  }

  /**
   * Splits the text on commas, trims each token, and skips blank tokens and tokens that
   * Integer.parseInt rejects, including values outside the int range such as "99999999999". Each
   * parsed value is written back from the int. For example, "12, 0x1, ,-4" gives "12,-4", and
   * input with no valid token gives "".
   */
  private static String toIdList(String ids) {
    StringBuilder list = new StringBuilder();
    for (String token : ids.split(",")) {
      String id = token.trim();
      if (id.isEmpty()) continue;
      try {
        int value = Integer.parseInt(id);
        if (list.length() > 0) list.append(",");
        list.append(value);
      } catch (NumberFormatException e) {
        // not an identifier, ignored
      }
    }
    return list.toString();
  }

  /**
   * orderType is inherited. String.valueOf turns a null into "null", which fails the check below,
   * so null, an empty value and any other text all give "". The ORDER BY then uses the database
   * default direction. A matching value is returned with its case unchanged.
   */
  private String getSQLOrderType() {
    String type = String.valueOf(this.orderType).trim();
    if ("asc".equalsIgnoreCase(type) || "desc".equalsIgnoreCase(type)) {
      return type;
    }
    return "";
  }

  @Override
  public String getSQLOrder() {
    String orderType = getSQLOrderType();
    switch (getOrderBy()) {
    case ORDER_ID:
      return(" bus_ent_inst_name_pre "+orderType+", bus_ent_inst_name_num "+orderType+", bus_ent_inst_name_pos "+orderType);
    case ORDER_TYPE:
      return(" bus_ent_id "+orderType);
    case ORDER_STATUS:
      return(" ent_sta_id "+orderType);
    case ORDER_PROCESS:
      return(" pro_name "+orderType);
    case ORDER_ATT_1:
    	return(" att_value_1 "+orderType);
    case ORDER_ATT_2:
    	return(" att_value_2 "+orderType);
    case ORDER_ATT_3:
    	return(" att_value_3 "+orderType);
    case ORDER_ATT_4:
    	return(" att_value_4 "+orderType);
    case ORDER_ATT_5:
    	return(" att_value_5 "+orderType);
    case ORDER_ATT_6:
    	return(" att_value_6 "+orderType);
    case ORDER_ATT_7:
    	return(" att_value_7 "+orderType);
    case ORDER_ATT_8:
    	return(" att_value_8 "+orderType);
    case ORDER_ATT_9:
    	return(" att_value_9 "+orderType);
    case ORDER_ATT_10:
    	return(" att_value_10 "+orderType);
    case ORDER_ATT_NUM_1:
    	return(" att_value_num_1 "+orderType);
    case ORDER_ATT_NUM_2:
    	return(" att_value_num_2 "+orderType);
    case ORDER_ATT_NUM_3:
    	return(" att_value_num_3 "+orderType);
    case ORDER_ATT_NUM_4:
    	return(" att_value_num_4 "+orderType);
    case ORDER_ATT_NUM_5: 
    	return(" att_value_num_5 "+orderType);
    case ORDER_ATT_NUM_6: 
    	return(" att_value_num_6 "+orderType);
     case ORDER_ATT_NUM_7: 
    	return(" att_value_num_7 "+orderType);
    case ORDER_ATT_NUM_8: 
    	return(" att_value_num_8 "+orderType);
    case ORDER_ATT_DTE_1: 
    	return(" att_value_dte_1 "+orderType);
    case ORDER_ATT_DTE_2:
    	return(" att_value_dte_2 "+orderType);
    case ORDER_ATT_DTE_3: 
    	return(" att_value_dte_3 "+orderType);
    case ORDER_ATT_DTE_4: 
    	return(" att_value_dte_4 "+orderType);
    case ORDER_ATT_DTE_5: 
    	return(" att_value_dte_5 "+orderType);
    case ORDER_ATT_DTE_6: 
    	return(" att_value_dte_6 "+orderType);
    case ORDER_CREATE_DATE:
      return(" bus_ent_inst_create_data "+orderType);
    case ORDER_CREATE_USER:
      return(" bus_ent_inst_create_user "+orderType);
    case ORDER_NAME:
      return(" bus_ent_title "+orderType);
    case ORDER_REG_DATE:
      return(" reg_date "+orderType);
    case ORDER_VIEWS:
      // Sorts by the statistics count of type 4 for the same instance and environment. It is
      // always descending and ignores orderType.
      return (" (select beis.bus_ent_inst_disp_count from bus_ent_inst_statistics beis where beis.bus_ent_inst_id = bus_ent_inst_id_auto and beis.env_id = env_id and beis.bus_ent_inst_sta_type = 4) desc ");
    case ORDER_RATED:      
      // " nulls last" is appended only when the configured database is Oracle or Postgres. On
      // other databases, where instances without a statistics row appear is left to the database
      // default. This subquery refers to the outer alias bei and is always descending.
      String nulls="";
      if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION) || "POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
          nulls = " nulls last";
        }  
      return ("(select beis2.bus_ent_inst_disp_count from bus_ent_inst_statistics beis2 where beis2.bus_ent_inst_id = bus_ent_inst_id_auto and beis2.env_id = bei.env_id and beis2.bus_ent_inst_sta_type = 2) desc "+nulls);     
    default:
      return(" bus_ent_id "+orderType);
    }
  }
  
  
  /**
   * Writes the same field that setFilter fills from "filBusEntId".
   */
  public void setFilterByBusEntId(Integer busEntId) {
      this.busEntId = busEntId;
  }

  @Override
  public void setFilter(HttpServletRequest request) {
    setEntNamePre(getParString(request, "filEntNamPre"));
    setEntNameNum(getParInt(request, "filEntNamNum"));
    setEntNamePos(getParString(request, "filEntNamPos"));
    setEntName(getParString(request, "entName"));
    setStatus(getParInt(request, "filStaEnt"));

    setDateFrom(this.getParDate(request, "filFchDes"));
    setDateTo(this.getParDate(request, "filFchHas"));
    setBlnProc(getParInt(request, "filProAct"));
    setUsuCre(getParString(request, "filUsuCre"));
    
    // busEntId is replaced only when the request carries filBusEntId. A value set earlier through
    // setFilterByBusEntId therefore survives requests that lack that parameter.
    if (  request.getParameter("filBusEntId") != null ) {
        this.busEntId = getParInt(request, "filBusEntId");
    }

    // txtId is split by parsePreNumPos into prefix, number and suffix. This step runs after the
    // filEntNam reads, so any part it finds overrides the separate field read above, while parts
    // it leaves null keep those values.
    Object[] id = parsePreNumPos(getParString(request, "txtId"));
    
    if (id != null) {
      if (id[0]!=null) setEntNamePre((String)id[0]);
      if (id[1]!=null) setEntNameNum((Integer)id[1]);
      if (id[2]!=null) setEntNamePos((String)id[2]);
    }
    this.setAttValue1(getParString(request,"txtFilAttVal1"));
    this.setAttValue2(getParString(request,"txtFilAttVal2"));
    this.setAttValue3(getParString(request,"txtFilAttVal3"));
    this.setAttValue4(getParString(request,"txtFilAttVal4"));
    this.setAttValue5(getParString(request,"txtFilAttVal5"));
    this.setAttValue6(getParString(request,"txtFilAttVal6"));
    this.setAttValue7(getParString(request,"txtFilAttVal7"));
    this.setAttValue8(getParString(request,"txtFilAttVal8"));
    this.setAttValue9(getParString(request,"txtFilAttVal9"));
    this.setAttValue10(getParString(request,"txtFilAttVal10"));
    this.setAttValueNum1(getParInt(request, "txtFilAttValNum1"));
    this.setAttValueNum2(getParInt(request, "txtFilAttValNum2"));
    this.setAttValueNum3(getParInt(request, "txtFilAttValNum3"));
    this.setAttValueNum4(getParInt(request, "txtFilAttValNum4"));
    this.setAttValueNum5(getParInt(request, "txtFilAttValNum5"));
    this.setAttValueNum6(getParInt(request, "txtFilAttValNum6"));
    this.setAttValueNum7(getParInt(request, "txtFilAttValNum7"));
    this.setAttValueNum8(getParInt(request, "txtFilAttValNum8"));
    this.setAttValueDte1I(getParDate(request,"txtFilAttValDte1I"));
    this.setAttValueDte2I(getParDate(request,"txtFilAttValDte2I"));
    this.setAttValueDte3I(getParDate(request,"txtFilAttValDte3I"));
    this.setAttValueDte4I(getParDate(request,"txtFilAttValDte4I"));
    this.setAttValueDte5I(getParDate(request,"txtFilAttValDte5I"));
    this.setAttValueDte6I(getParDate(request,"txtFilAttValDte6I"));
    this.setAttValueDte1F(getParDate(request,"txtFilAttValDte1F"));
    this.setAttValueDte2F(getParDate(request,"txtFilAttValDte2F"));
    this.setAttValueDte3F(getParDate(request,"txtFilAttValDte3F"));
    this.setAttValueDte4F(getParDate(request,"txtFilAttValDte4F"));
    this.setAttValueDte5F(getParDate(request,"txtFilAttValDte5F"));
    this.setAttValueDte6F(getParDate(request,"txtFilAttValDte6F"));
  }
  
  /**
   * Maps codes 4 to 27, the same values as ORDER_ATT_1 through ORDER_ATT_DTE_6, to the request
   * parameter names that setFilter reads. For date codes, ini picks the I (lower) or F (upper)
   * suffix. For example, 23 with ini false gives "txtFilAttValDte2F". Any other code gives "".
   */
  public String getFilterFieldName(int i,  boolean ini) {
    String name = "";
    switch(i) { 	   
        case 4: name = "txtFilAttVal1";break;
        case 5: name = "txtFilAttVal2";break;
        case 6: name = "txtFilAttVal3";break;
        case 7: name = "txtFilAttVal4";break;
        case 8: name = "txtFilAttVal5";break;
        case 9: name = "txtFilAttVal6";break;     
        case 10: name = "txtFilAttVal7";break;
        case 11: name = "txtFilAttVal8";break;
        case 12: name = "txtFilAttVal9";break;
        case 13: name = "txtFilAttVal10";break;
        case 14: name = "txtFilAttValNum1";break;
        case 15: name = "txtFilAttValNum2";break;
        case 16: name = "txtFilAttValNum3";break;
        case 17: name = "txtFilAttValNum4";break;
        case 18: name = "txtFilAttValNum5";break;
        case 19: name = "txtFilAttValNum6";break;
        case 20: name = "txtFilAttValNum7";break;
        case 21: name = "txtFilAttValNum8";break;
        case 22: name = "txtFilAttValDte1"+(ini ? "I" : "F");break;
        case 23: name = "txtFilAttValDte2"+(ini ? "I" : "F");break;
        case 24: name = "txtFilAttValDte3"+(ini ? "I" : "F");break;
        case 25: name = "txtFilAttValDte4"+(ini ? "I" : "F");break;
        case 26: name = "txtFilAttValDte5"+(ini ? "I" : "F");break;
        case 27: name = "txtFilAttValDte6"+(ini ? "I" : "F");break;
        default: name = "";break;
      }  
    
    return name;
  }

  /**
   * Indices here start at 0, four below the codes of getFilterFieldName, so index i pairs with
   * name code i+4. For example, 0 returns attValue1, whose parameter is getFilterFieldName(4,
   * ...). For indices 18 to 23, ini picks the lower or upper date bound. An unknown index gives
   * "".
   */
  public Object getFilterFieldValue(int i,  boolean ini) {
    Object value = "";
    switch(i) { 	    
        case 0: value = this.attValue1;break;
        case 1: value = this.attValue2;break;
        case 2: value = this.attValue3;break;
        case 3: value = this.attValue4;break;
        case 4: value = this.attValue5;break;
        case 5: value = this.attValue6;break;     
        case 6: value = this.attValue7;break;
        case 7: value = this.attValue8;break;
        case 8: value = this.attValue9;break;
        case 9: value = this.attValue10;break;
        case 10: value = this.attValueNum1;break;
        case 11: value = this.attValueNum2;break;
        case 12: value = this.attValueNum3;break;
        case 13: value = this.attValueNum4;break;
        case 14: value = this.attValueNum5;break;
        case 15: value = this.attValueNum6;break;
        case 16: value = this.attValueNum7;break;
        case 17: value = this.attValueNum8;break;
        case 18: value = (ini ? this.attValueDte1I: this.attValueDte1F);break;
        case 19: value = (ini ? this.attValueDte2I: this.attValueDte2F);break;
        case 20: value = (ini ? this.attValueDte3I: this.attValueDte3F);break;
        case 21: value = (ini ? this.attValueDte4I: this.attValueDte4F);break;
        case 22: value = (ini ? this.attValueDte5I: this.attValueDte5F);break;
        case 23: value = (ini ? this.attValueDte6I: this.attValueDte6F);break;
        default: value = "";break;
      }
    return value;
  }
  
  @Override
  public void clearFilter() {
    setEntNamePre(null);
    setEntNameNum(null);
    setEntNamePos(null);
    setStatus(null);
    setDateFrom(null);
    setDateTo(null);
    setBlnProc(null);
    
    setEntName(null);
    setUsuCre(null);
    this.setAttValue1(null);
    this.setAttValue2(null);
    this.setAttValue3(null);
    this.setAttValue4(null);
    this.setAttValue5(null);
    this.setAttValue6(null);
    this.setAttValue7(null);
    this.setAttValue8(null);
    this.setAttValue9(null);
    this.setAttValue10(null);
    this.setAttValueNum1(null);
    this.setAttValueNum2(null);
    this.setAttValueNum3(null);
    this.setAttValueNum4(null);
    this.setAttValueNum5(null);
    this.setAttValueNum6(null);
    this.setAttValueNum7(null);
    this.setAttValueNum8(null);
    this.setAttValueDte1I(null);
    this.setAttValueDte2I(null);
    this.setAttValueDte3I(null);
    this.setAttValueDte4I(null);
    this.setAttValueDte5I(null);
    this.setAttValueDte6I(null);
    this.setAttValueDte1F(null);
    this.setAttValueDte2F(null);
    this.setAttValueDte3F(null);
    this.setAttValueDte4F(null);
    this.setAttValueDte5F(null);
    this.setAttValueDte6F(null);
  }
  
  @Override
  public void init(HttpServletRequest request) {
    envId = getEnvId(request);
  }

  public String getAttValue1() {
    return attValue1;
  }

  public void setAttValue1(String attValue1) {
    this.attValue1 = attValue1;
  }

  public String getAttValue2() {
    return attValue2;
  }

  public void setAttValue2(String attValue2) {
    this.attValue2 = attValue2;
  }

  public String getAttValue3() {
    return attValue3;
  }

  public void setAttValue3(String attValue3) {
    this.attValue3 = attValue3;
  }

  public String getAttValue4() {
    return attValue4;
  }

  public void setAttValue4(String attValue4) {
    this.attValue4 = attValue4;
  }

  public String getAttValue5() {
    return attValue5;
  }

  public String getAttValue6() {
    return attValue6;
  }

  public String getAttValue7() {
    return attValue7;
  }

  public String getAttValue8() {
    return attValue8;
  }

  public String getAttValue9() {
    return attValue9;
  }

  public String getAttValue10() {
    return attValue10;
  }

  public void setAttValue5(String attValue5) {
    this.attValue5 = attValue5;
  }

  public void setAttValue6(String attValue6) {
    this.attValue6 = attValue6;
  }

  public void setAttValue7(String attValue7) {
    this.attValue7 = attValue7;
  }

  public void setAttValue8(String attValue8) {
    this.attValue8 = attValue8;
  }

  public void setAttValue9(String attValue9) {
    this.attValue9 = attValue9;
  }

  public void setAttValue10(String attValue10) {
    this.attValue10 = attValue10;
  }

  public Date getAttValueDte1F() {
    return attValueDte1F;
  }

  public void setAttValueDte1F(Date attValueDte1F) {
    this.attValueDte1F = attValueDte1F;
  }

  public Date getAttValueDte1I() {
    return attValueDte1I;
  }

  public void setAttValueDte1I(Date attValueDte1I) {
    this.attValueDte1I = attValueDte1I;
  }

  public Date getAttValueDte2F() {
    return attValueDte2F;
  }

  public void setAttValueDte2F(Date attValueDte2F) {
    this.attValueDte2F = attValueDte2F;
  }

  public Date getAttValueDte2I() {
    return attValueDte2I;
  }

  public void setAttValueDte2I(Date attValueDte2I) {
    this.attValueDte2I = attValueDte2I;
  }

  public Integer getAttValueNum1() {
    return attValueNum1;
  }

  public void setAttValueNum1(Integer attValueNum1) {
    this.attValueNum1 = attValueNum1;
  }

  public Integer getAttValueNum2() {
    return attValueNum2;
  }

  public void setAttValueNum2(Integer attValueNum2) {
    this.attValueNum2 = attValueNum2;
  }

  public Integer getAttValueNum3() {
    return attValueNum3;
  }

  public Integer getAttValueNum4() {
    return attValueNum4;
  }

  public Integer getAttValueNum5() {
    return attValueNum5;
  }

  public Integer getAttValueNum6() {
    return attValueNum6;
  }

  public Integer getAttValueNum7() {
    return attValueNum7;
  }

  public Integer getAttValueNum8() {
    return attValueNum8;
  }

  public void setAttValueNum3(Integer attValueNum3) {
    this.attValueNum3 = attValueNum3;
  }

  public void setAttValueNum4(Integer attValueNum4) {
    this.attValueNum4 = attValueNum4;
  }

  public void setAttValueNum5(Integer attValueNum5) {
    this.attValueNum5 = attValueNum5;
  }

  public void setAttValueNum6(Integer attValueNum6) {
    this.attValueNum6 = attValueNum6;
  }

  public void setAttValueNum7(Integer attValueNum7) {
    this.attValueNum7 = attValueNum7;
  }

  public void setAttValueNum8(Integer attValueNum8) {
    this.attValueNum8 = attValueNum8;
  }

  public Integer getBlnProc() {
    return blnProc;
  }

  public void setBlnProc(Integer blnProc) {
    this.blnProc = blnProc;
  }

  public Date getDateFrom() {
    return dateFrom;
  }

  public void setDateFrom(Date dateFrom) {
    this.dateFrom = dateFrom;
  }

  public Date getDateTo() {
    return dateTo;
  }

  public void setDateTo(Date dateTo) {
    this.dateTo = dateTo;
  }

  public Integer getEntNameNum() {
    return entNameNum;
  }

  public void setEntNameNum(Integer entNameNum) {
    this.entNameNum = entNameNum;
  }

  public String getEntNamePos() {
    return entNamePos;
  }

  public void setEntNamePos(String entNamePos) {
    this.entNamePos = entNamePos;
  }

  public String getEntNamePre() {
    return entNamePre;
  }

  public void setEntNamePre(String entNamePre) {
    this.entNamePre = entNamePre;
  }

  public Integer getEnvId() {
    return envId;
  }

  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Date getAttValueDte3F() {
	return attValueDte3F;
  }

  public Date getAttValueDte3I() {
	return attValueDte3I;
  }

  public Date getAttValueDte4F() {
	return attValueDte4F;
  }

  public Date getAttValueDte4I() {
	return attValueDte4I;
  }

  public Date getAttValueDte5F() {
	return attValueDte5F;
  }

  public Date getAttValueDte5I() {
	return attValueDte5I;
  }

  public Date getAttValueDte6F() {
	return attValueDte6F;
  }

  public Date getAttValueDte6I() {
	return attValueDte6I;
  }

  public void setAttValueDte3F(Date attValueDte3F) {
	this.attValueDte3F = attValueDte3F;
  }

  public void setAttValueDte3I(Date attValueDte3I) {
	this.attValueDte3I = attValueDte3I;
  }

  public void setAttValueDte4F(Date attValueDte4F) {
	this.attValueDte4F = attValueDte4F;
  }

  public void setAttValueDte4I(Date attValueDte4I) {
	this.attValueDte4I = attValueDte4I;
  }

  public void setAttValueDte5F(Date attValueDte5F) {
	this.attValueDte5F = attValueDte5F;
  }

  public void setAttValueDte5I(Date attValueDte5I) {
	this.attValueDte5I = attValueDte5I;
  }

  public void setAttValueDte6F(Date attValueDte6F) {
	this.attValueDte6F = attValueDte6F;
  }

  public void setAttValueDte6I(Date attValueDte6I) {
	this.attValueDte6I = attValueDte6I;
  }


public String getEntName() {
	return entName;
}


public void setEntName(String entName) {
	this.entName = entName;
}


public String getUsuCre() {
	return usuCre;
}


public void setUsuCre(String usuCre) {
	this.usuCre = usuCre;
}


public Integer getBusEntId() {
    return busEntId;
}


/**
 * Stored unparsed; any text is accepted, and only integers survive when toIdList builds the SQL.
 */
public void setBusEntIds(String busEntIds) {
    this.busEntIds = busEntIds;
}

/**
 * Enables the category subquery in getSQLFilter. clearFilter leaves it set.
 */
public void setCatId(Integer catId) {
    this.catId = catId;
}

}
