/*
 * Collects search criteria for process instances from an HTTP request and turns them into a SQL
 * condition string. Call init first to take the environment id from the request, and setBusEntId
 * to supply the business entity. setFilter then reads every criterion from request parameters, and
 * getSQLFilter adds one condition per non-null criterion through the base-class buffer helpers.
 * clearFilter nulls every criterion but keeps envId and busEntId, so the same object can be
 * refilled and queried again. getSQLFilter throws a NullPointerException if envId or busEntId is
 * still null, because it calls toString on both.
 */
package com.talvalor.vo.filter;

import com.talvalor.busClass.object.Identifier;
import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter for process instances, combining fixed process columns with numbered process-instance and
 * entity-instance attribute columns. The base class supplies the request-reading and SQL-buffer
 * helpers.
 */
public class ProStartFilterVo extends BasicFilterVo {
 
	private static final long serialVersionUID = 1479937606991829729L;

	/**
	 * The three values proInstBackLog is compared against in getSQLFilter, taken from
	 * MonitorProcessFilterVo so both filters read the same status codes. Any other value adds no
	 * backlog condition.
	 */
	public static String ESTADO_ACTIVIDAD_ATRASADO = MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO; 
	public static String ESTADO_ACTIVIDAD_ALARMA = MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA;
	public static String ESTADO_ACTIVIDAD_EN_FECHA = MonitorProcessFilterVo.ESTADO_ACTIVIDAD_EN_FECHA;
	
	
	/**
	 * Ordering codes. getSQLOrder in this class returns null and does not read them.
	 */
	public final static int ORDER_ID=0;
	public final static int ORDER_NAME=1;
	public final static int ORDER_CREATE_DATE=2;
	public final static int ORDER_CREATE_USER=3;
	
	/**
	 * Field codes passed to getFilterFieldValue. FILTER_USU_CRE has no case there and yields the
	 * empty string like any unknown code.
	 */
	public final static int FILTER_ID=0;
	public final static int FILTER_NAME=1;
	public final static int FILTER_USU_CRE=2;
	public final static int FILTER_CRE_START=3;
	public final static int FILTER_CRE_END=4;
	
	/**
	 * Both are placed unconditionally in the SQL. envId comes only from init and busEntId only
	 * from setBusEntId, and neither is touched by setFilter or clearFilter.
	 */
	private Integer envId;
	private Integer busEntId;
	private String proTitle;
	private String proAction;
	private String proInstBackLog;
	private String proUser;
	private Date proStartFrom;
	private Date proStartTo;
	/**
	 * Instance name in three parts: prefix, number and suffix. getFilterFieldValue joins them
	 * through Identifier, and getSQLFilter matches each part on its own column.
	 */
	private String proInstNamePre;
	private Integer proInstNameNum;
	private String proInstNamePos;
	
	/**
	 * Text attribute criteria, each matched on pro_inst_att_value_N as a contains search (LIKE
	 * '%value%').
	 */
	private String proInstAttValue1;
	private String proInstAttValue2;
	private String proInstAttValue3;
	private String proInstAttValue4;
	private String proInstAttValue5;

	/**
	 * Numeric attribute criteria, each compared with equality on pro_inst_att_value_num_N.
	 */
	private Integer proInstAttValueNum1;
	private Integer proInstAttValueNum2;
	private Integer proInstAttValueNum3;
	
	/**
	 * Lower bounds (I) for the date attributes. The column's date part must be on or after this
	 * date.
	 */
	private Date proInstAttValueDte1I;
	private Date proInstAttValueDte2I;
	private Date proInstAttValueDte3I;
	
	private Date proInstAttValueDte1F;
	private Date proInstAttValueDte2F;
	private Date proInstAttValueDte3F;
	
	/**
	 * Entity-instance text attributes 1 to 10, matched as contains searches on
	 * ent_inst_att_value_N.
	 */
	private String entInstAttValue1;
	private String entInstAttValue2;
	private String entInstAttValue3;
	private String entInstAttValue4;
	private String entInstAttValue5;
	
	private String entInstAttValue6;
	private String entInstAttValue7;
	private String entInstAttValue8;
	private String entInstAttValue9;
	private String entInstAttValue10;

	/**
	 * Entity-instance numeric attributes 1 to 8, compared with equality.
	 */
	private Integer entInstAttValueNum1;
	private Integer entInstAttValueNum2;
	private Integer entInstAttValueNum3;
	
	private Integer entInstAttValueNum4;
	private Integer entInstAttValueNum5;
	private Integer entInstAttValueNum6;
	private Integer entInstAttValueNum7;
	private Integer entInstAttValueNum8;

	
	/**
	 * Inclusive lower and upper date bounds for entity-instance date attributes 1 to 6, paired by
	 * index in the same way as the process ones.
	 */
	private Date entInstAttValueDte1I;
	private Date entInstAttValueDte2I;
	private Date entInstAttValueDte3I;

	private Date entInstAttValueDte4I;
	private Date entInstAttValueDte5I;
	private Date entInstAttValueDte6I;

	private Date entInstAttValueDte1F;
	private Date entInstAttValueDte2F;
	private Date entInstAttValueDte3F;
	
	private Date entInstAttValueDte4F;
	private Date entInstAttValueDte5F;
	private Date entInstAttValueDte6F;
	
	/**
	 * Returns the current value behind a FILTER_* code, for example to show the active criteria.
	 * FILTER_ID builds a fresh Identifier from the three name parts on each call. Unmatched codes
	 * return "" rather than null.
	 */
	@Override
	public Object getFilterFieldValue(int field) {
		switch(field){
			case FILTER_ID:
				return (new Identifier(proInstNamePre,proInstNameNum,proInstNamePos)).getIdentifier();
			case FILTER_NAME:
				return proTitle;
			case FILTER_CRE_START:
				return proStartFrom;
			case FILTER_CRE_END:
				return proStartTo;
		}
		return "";
	}

	/**
	 * Only reads the environment id. Every other criterion is left for setFilter.
	 */
	@Override
	public void init(HttpServletRequest request) {
		envId=getEnvId(request);
	}

	/**
	 * Reassigns every criterion on each call from its request parameter, using the base-class
	 * helper that matches the field's type. As a result, values put in through the setters below
	 * are replaced by whatever the helpers return for this request.
	 */
	@Override
	public void setFilter(HttpServletRequest request) {

		proTitle=getParString(request,"txtProTitle");
		proAction=getParString(request,"cmbAct");
		proInstBackLog=getParString(request,"cmbBackLog");
		proUser=getParString(request,"txtInstUser");
		proInstNamePre=getParString(request,"txtNamPre");
		proInstNameNum=getParInt(request,"txtNamNum");
		proInstNamePos=getParString(request,"txtNamPos");
		proStartFrom=getParDate(request,"txtStaSta");
		proStartTo=getParDate(request,"txtStaEnd");
		
		//Analiza el termino de busqueda proInstNamePre, proInstNameNum y proInstNamePos
		Object[] names=parsePreNumPos(getParString(request,"txtId"));
		// Runs after the separate name fields are read, so a parsed txtId overrides them only
		// where a part was recognised. Example: with txtNamPre "ABC" and a txtId that parses to
		// {null, 42, null}, the prefix stays "ABC" and the number becomes 42. The casts need slot
		// 1 to hold an Integer and slots 0 and 2 to hold Strings.
		if (names!=null){
			if(names[0]!=null)
				proInstNamePre=(String) names[0];	
			if(names[1]!=null)
				proInstNameNum=(Integer) names[1];	
			if(names[2]!=null)
				proInstNamePos=(String) names[2];				
		}

		proInstAttValue1=getParString(request,"txtFilProInstAttVal1");
		proInstAttValue2=getParString(request,"txtFilProInstAttVal2");
		proInstAttValue3=getParString(request,"txtFilProInstAttVal3");
		proInstAttValue4=getParString(request,"txtFilProInstAttVal4");
		proInstAttValue5=getParString(request,"txtFilProInstAttVal5");
		
		proInstAttValueNum1=getParInt(request,"txtFilProInstAttValNum1");
		proInstAttValueNum2=getParInt(request,"txtFilProInstAttValNum2");
		proInstAttValueNum3=getParInt(request,"txtFilProInstAttValNum3");
		
		proInstAttValueDte1I=getParDate(request,"txtFilProInstAttValDte1I");
		proInstAttValueDte2I=getParDate(request,"txtFilProInstAttValDte2I");
		proInstAttValueDte3I=getParDate(request,"txtFilProInstAttValDte3I");

		proInstAttValueDte1F=getParDate(request,"txtFilProInstAttValDte1F");
		proInstAttValueDte2F=getParDate(request,"txtFilProInstAttValDte2F");
		proInstAttValueDte3F=getParDate(request,"txtFilProInstAttValDte3F");

		entInstAttValue1=getParString(request,"txtFilEntInstAttVal1");
		entInstAttValue2=getParString(request,"txtFilEntInstAttVal2");
		entInstAttValue3=getParString(request,"txtFilEntInstAttVal3");
		entInstAttValue4=getParString(request,"txtFilEntInstAttVal4");
		entInstAttValue5=getParString(request,"txtFilEntInstAttVal5");
		
		entInstAttValue6=getParString(request,"txtFilEntInstAttVal6");
		entInstAttValue7=getParString(request,"txtFilEntInstAttVal7");
		entInstAttValue8=getParString(request,"txtFilEntInstAttVal8");
		entInstAttValue9=getParString(request,"txtFilEntInstAttVal9");
		entInstAttValue10=getParString(request,"txtFilEntInstAttVal10");

		entInstAttValueNum1=getParInt(request,"txtFilEntInstAttValNum1");
		entInstAttValueNum2=getParInt(request,"txtFilEntInstAttValNum2");
		entInstAttValueNum3=getParInt(request,"txtFilEntInstAttValNum3");
		
		entInstAttValueNum4=getParInt(request,"txtFilEntInstAttValNum4");
		entInstAttValueNum5=getParInt(request,"txtFilEntInstAttValNum5");
		entInstAttValueNum6=getParInt(request,"txtFilEntInstAttValNum6");
		entInstAttValueNum7=getParInt(request,"txtFilEntInstAttValNum7");
		entInstAttValueNum8=getParInt(request,"txtFilEntInstAttValNum8");

		entInstAttValueDte1I=getParDate(request,"txtFilEntInstAttValDte1I");
		entInstAttValueDte2I=getParDate(request,"txtFilEntInstAttValDte2I");
		entInstAttValueDte3I=getParDate(request,"txtFilEntInstAttValDte3I");

		
		entInstAttValueDte4I=getParDate(request,"txtFilEntInstAttValDte4I");
		entInstAttValueDte5I=getParDate(request,"txtFilEntInstAttValDte5I");
		entInstAttValueDte6I=getParDate(request,"txtFilEntInstAttValDte6I");

		
		entInstAttValueDte1F=getParDate(request,"txtFilEntInstAttValDte1F");
		entInstAttValueDte2F=getParDate(request,"txtFilEntInstAttValDte2F");
		entInstAttValueDte3F=getParDate(request,"txtFilEntInstAttValDte3F");
		
		entInstAttValueDte4F=getParDate(request,"txtFilEntInstAttValDte4F");
		entInstAttValueDte5F=getParDate(request,"txtFilEntInstAttValDte5F");
		entInstAttValueDte6F=getParDate(request,"txtFilEntInstAttValDte6F");
		
	}

	/**
	 * Nulls every criterion so getSQLFilter emits only the environment and business-entity
	 * conditions. envId and busEntId are kept so the filter still works after clearing.
	 */
	@Override
	public void clearFilter() {
		proTitle=null;
		proAction=null;
		proInstBackLog=null;
		proUser=null;
		proInstNamePre=null;
		proInstNameNum=null;
		proInstNamePos=null;
		proStartFrom=null;
		proStartTo=null;
		
		proInstAttValue1=null;
		proInstAttValue2=null;
		proInstAttValue3=null;
		proInstAttValue4=null;
		proInstAttValue5=null;

		proInstAttValueNum1=null;
		proInstAttValueNum2=null;
		proInstAttValueNum3=null;
		
		proInstAttValueDte1I=null;
		proInstAttValueDte2I=null;
		proInstAttValueDte3I=null;

		proInstAttValueDte1F=null;
		proInstAttValueDte2F=null;
		proInstAttValueDte3F=null;
		
		entInstAttValue1=null;
		entInstAttValue2=null;
		entInstAttValue3=null;
		entInstAttValue4=null;
		entInstAttValue5=null;
		
		entInstAttValue6=null;
		entInstAttValue7=null;
		entInstAttValue8=null;
		entInstAttValue9=null;
		entInstAttValue10=null;
		

		entInstAttValueNum1=null;
		entInstAttValueNum2=null;
		entInstAttValueNum3=null;
		
		entInstAttValueNum4=null;
		entInstAttValueNum5=null;
		entInstAttValueNum6=null;
		entInstAttValueNum7=null;
		entInstAttValueNum8=null;
		
		entInstAttValueDte1I=null;
		entInstAttValueDte2I=null;
		entInstAttValueDte3I=null;
		
		entInstAttValueDte4I=null;
		entInstAttValueDte5I=null;
		entInstAttValueDte6I=null;
		
		entInstAttValueDte1F=null;
		entInstAttValueDte2F=null;
		entInstAttValueDte3F=null;
		
		entInstAttValueDte4F=null;
		entInstAttValueDte5F=null;
		entInstAttValueDte6F=null;

	}

	/**
	 * Builds the condition by appending one clause for each non-null criterion, in a fixed order.
	 * The environment and business-entity clauses always come first, so the result is never empty.
	 * Text values go through StringUtil.escapeSQL before being quoted. Integer values are written
	 * with toString and dates are rendered by SQLUtil, so neither is quoted here.
	 */
	@Override
	public String getSQLFilter() {
		StringBuffer strFin = new StringBuffer();
		// Throws a NullPointerException if init has not run, and the next line does the same if
		// setBusEntId was not called.
		addToAndBuffer(strFin," env_id = "+envId.toString());
		addToAndBuffer(strFin," bus_ent_id = " +busEntId.toString());
		if(proTitle!=null){
			// Only the title is upper-cased before matching. Example: "invoice" becomes pro_title
			// like '%INVOICE%', which suits a column stored in upper case. The other LIKE criteria
			// keep the user's case.
			addToAndBuffer(strFin," pro_title like '%"+StringUtil.escapeSQL(proTitle.toUpperCase())+"%'");
		}
		if(proUser!=null){
			addToAndBuffer(strFin," pro_inst_create_user like '%"+StringUtil.escapeSQL(proUser)+"%'");
		}
		if(proAction!=null){
			// The action is an exact match, unlike the name and user criteria, which match
			// substrings.
			addToAndBuffer(strFin," pro_action = '"+StringUtil.escapeSQL(proAction)+"'");
		}
		if(proInstNamePre!=null){
			addToAndBuffer(strFin," pro_inst_name_pre like '%"+StringUtil.escapeSQL(proInstNamePre)+"%'");
		}
		if(proInstNameNum!=null){
			// The name number is an exact equality, while prefix and suffix are substring matches.
			addToAndBuffer(strFin," pro_inst_name_num = " +proInstNameNum.toString());
		}
		if(proInstNamePos!=null){
			addToAndBuffer(strFin," pro_inst_name_pos like '%"+StringUtil.escapeSQL(proInstNamePos)+"%'");
		}
		// Backlog status. Each case compares an instance's end date, or the current database time
		// if the instance is still open, against the creation date shifted by a duration column
		// through addSQLAddHourTo.
		if (proInstBackLog!=null){
			
			// ATRASADO selects instances past PRO_MAX_DURATION. ALARMA selects those past
			// PRO_ALERT_DURATION but not past PRO_MAX_DURATION. Both skip rows whose maximum
			// duration is 0. Example: with alert 2 and max 5 duration units, an open instance that
			// is 3 units old is in alarm, while one that is 6 units old is late.
			if(ESTADO_ACTIVIDAD_ATRASADO.equals(proInstBackLog) || ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog) ) {
				addToAndBuffer(strFin," PRO_MAX_DURATION <> 0 ");
				// The group is assembled from several raw pieces, so addAnd adds the joining
				// connector once and addToBuffer writes the rest without further connectors. The
				// outer parentheses keep the inner OR from binding with the neighbouring
				// conditions.
				addAnd(strFin);
				addToBuffer(strFin," (");
				if(ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog)) {
					// Extra group for the alert-threshold test. Closing it with ") AND NOT ("
					// wraps the max-duration test that follows, so ALARMA keeps only rows that
					// passed the alert threshold but not the maximum.
					addToBuffer(strFin," (");
					addToBuffer(strFin, SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE")+" AND PRO_INST_END_DATE > "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_ALERT_DURATION"));
					addToBuffer(strFin," OR ");
					addToBuffer(strFin,SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE")+" AND "+SQLUtil.getInstance().getSQLSystemDate()+" > "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_ALERT_DURATION"));
					addToBuffer(strFin,") AND NOT (");
				}
				addToBuffer(strFin, SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE")+" AND PRO_INST_END_DATE > "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_MAX_DURATION"));
				addToBuffer(strFin," OR ");
				addToBuffer(strFin,SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE")+" AND "+SQLUtil.getInstance().getSQLSystemDate()+" > "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_MAX_DURATION"));
				
				// Closes the NOT group opened only in the ALARMA branch. The next line closes the
				// outer group, so both branches end with balanced parentheses.
				if(ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog)) {
					addToBuffer(strFin,")");
				}
				addToBuffer(strFin,")");
				
			} else if (ESTADO_ACTIVIDAD_EN_FECHA.equals(proInstBackLog)){
				// EN_FECHA is the complement for the maximum duration: the instance ended by
				// creation plus PRO_MAX_DURATION, or is still open and the current time has not
				// passed that point. This branch has no PRO_MAX_DURATION <> 0 guard.
				addAnd(strFin);
				addToBuffer(strFin," (");
				addToBuffer(strFin,SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE")+" AND PRO_INST_END_DATE <= "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_MAX_DURATION"));
				addToBuffer(strFin," OR ");
				addToBuffer(strFin,SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE")+" AND "+SQLUtil.getInstance().getSQLSystemDate()+" <= "+SQLUtil.getInstance().addSQLAddHourTo("PRO_INST_CREATE_DATE", "PRO_MAX_DURATION"));
				addToBuffer(strFin,")");
			}	
			
		}
		
		// Both start bounds are inclusive and compare only the date part of PRO_INST_CREATE_DATE.
		// Setting from and to to the same day therefore returns instances created at any time on
		// that day.
		if(proStartFrom!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().getSQLDate(proStartFrom)+" <= "+SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE"));
		}
		if(proStartTo!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE")+" <= "+SQLUtil.getInstance().getSQLDate(proStartTo));
		}
		
		// Process attribute text criteria are contains matches with the user's original case kept.
		if(proInstAttValue1!=null){
			addToAndBuffer(strFin," pro_inst_att_value_1 like '%"+StringUtil.escapeSQL(proInstAttValue1)+"%'");
		}
		if(proInstAttValue2!=null){
			addToAndBuffer(strFin," pro_inst_att_value_2 like '%"+StringUtil.escapeSQL(proInstAttValue2)+"%'");
		}
		if(proInstAttValue3!=null){
			addToAndBuffer(strFin," pro_inst_att_value_3 like '%"+StringUtil.escapeSQL(proInstAttValue3)+"%'");
		}
		if(proInstAttValue4!=null){
			addToAndBuffer(strFin," pro_inst_att_value_4 like '%"+StringUtil.escapeSQL(proInstAttValue4)+"%'");
		}
		if(proInstAttValue5!=null){
			addToAndBuffer(strFin," pro_inst_att_value_5 like '%"+StringUtil.escapeSQL(proInstAttValue5)+"%'");
		}

		// Numeric attribute values are appended without quotes because they are Integers.
		if(proInstAttValueNum1!=null){
			addToAndBuffer(strFin," pro_inst_att_value_num_1 = " +proInstAttValueNum1.toString());
		}
		if(proInstAttValueNum2!=null){
			addToAndBuffer(strFin," pro_inst_att_value_num_2 = " +proInstAttValueNum2.toString());
		}
		if(proInstAttValueNum3!=null){
			addToAndBuffer(strFin," pro_inst_att_value_num_3 = " +proInstAttValueNum3.toString());
		}
		
		// Lower bounds: the attribute's date part must be on or after the given date.
		if(proInstAttValueDte1I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_1")+" >= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte1I));
		}
		
		if(proInstAttValueDte2I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_2")+" >= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte2I));
		}
		
		if(proInstAttValueDte3I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_3")+" >= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte3I));
		}
		
		// Upper bounds, inclusive. Each one is independent of its lower bound, so a range with
		// only one end set is open on the other side.
		if(proInstAttValueDte1F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_1")+" <= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte1F));
		}
		
		if(proInstAttValueDte2F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_2")+" <= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte2F));
		}
		
		if(proInstAttValueDte3F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("pro_inst_att_value_dte_3")+" <= "+SQLUtil.getInstance().getSQLDate(proInstAttValueDte3F));
		}
		
		// Entity-instance text attributes, built the same way as the process ones.
		if(entInstAttValue1!=null){
			addToAndBuffer(strFin," ent_inst_att_value_1 like '%"+StringUtil.escapeSQL(entInstAttValue1)+"%'");
		}
		if(entInstAttValue2!=null){
			addToAndBuffer(strFin," ent_inst_att_value_2 like '%"+StringUtil.escapeSQL(entInstAttValue2)+"%'");
		}
		if(entInstAttValue3!=null){
			addToAndBuffer(strFin," ent_inst_att_value_3 like '%"+StringUtil.escapeSQL(entInstAttValue3)+"%'");
		}
		if(entInstAttValue4!=null){
			addToAndBuffer(strFin," ent_inst_att_value_4 like '%"+StringUtil.escapeSQL(entInstAttValue4)+"%'");
		}
		if(entInstAttValue5!=null){
			addToAndBuffer(strFin," ent_inst_att_value_5 like '%"+StringUtil.escapeSQL(entInstAttValue5)+"%'");
		}
		
		if(entInstAttValue6!=null){
			addToAndBuffer(strFin," ent_inst_att_value_6 like '%"+StringUtil.escapeSQL(entInstAttValue6)+"%'");
		}
		if(entInstAttValue7!=null){
			addToAndBuffer(strFin," ent_inst_att_value_7 like '%"+StringUtil.escapeSQL(entInstAttValue7)+"%'");
		}
		if(entInstAttValue8!=null){
			addToAndBuffer(strFin," ent_inst_att_value_8 like '%"+StringUtil.escapeSQL(entInstAttValue8)+"%'");
		}
		if(entInstAttValue9!=null){
			addToAndBuffer(strFin," ent_inst_att_value_9 like '%"+StringUtil.escapeSQL(entInstAttValue9)+"%'");
		}
		if(entInstAttValue10!=null){
			addToAndBuffer(strFin," ent_inst_att_value_10 like '%"+StringUtil.escapeSQL(entInstAttValue10)+"%'");
		}
			

		// Entity-instance numeric attributes, compared with equality.
		if(entInstAttValueNum1!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_1 = " +entInstAttValueNum1.toString());
		}
		if(entInstAttValueNum2!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_2 = " +entInstAttValueNum2.toString());
		}
		if(entInstAttValueNum3!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_3 = " +entInstAttValueNum3.toString());
		}

		if(entInstAttValueNum4!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_4 = " +entInstAttValueNum4.toString());
		}
		if(entInstAttValueNum5!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_5 = " +entInstAttValueNum5.toString());
		}
		if(entInstAttValueNum6!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_6 = " +entInstAttValueNum6.toString());
		}
		if(entInstAttValueNum7!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_7 = " +entInstAttValueNum7.toString());
		}

		if(entInstAttValueNum8!=null){
			addToAndBuffer(strFin," ent_inst_att_value_num_8 = " +entInstAttValueNum8.toString());
		}
		
		// Entity-instance date lower bounds for indexes 1 to 6.
		if(entInstAttValueDte1I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_1")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte1I));
		}
		
		if(entInstAttValueDte2I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_2")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte2I));
		}
		
		if(entInstAttValueDte3I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_3")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte3I));
		}

		if(entInstAttValueDte4I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_4")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte4I));
		}
		
		if(entInstAttValueDte5I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_5")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte5I));
		}
		
		if(entInstAttValueDte6I!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_6")+" >= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte6I));
		}
			
		// Entity-instance date upper bounds for indexes 1 to 6, inclusive.
		if(entInstAttValueDte1F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_1")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte1F));
		}
		if(entInstAttValueDte2F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_2")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte2F));
		}
		
		if(entInstAttValueDte3F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_3")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte3F));
		}
		
		if(entInstAttValueDte4F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_4")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte4F));
		}
		
		if(entInstAttValueDte5F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_5")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte5F));
		}
		
		if(entInstAttValueDte6F!=null){
			addToAndBuffer(strFin," "+SQLUtil.getInstance().timeStampToDate("ent_inst_att_value_dte_6")+" <= "+SQLUtil.getInstance().getSQLDate(entInstAttValueDte6F));
		}
		
		
		// Returns the accumulated conditions. The result always holds at least the env_id and
		// bus_ent_id clauses.
		return strFin.toString();
	}

	/**
	 * Produces no ordering clause and returns null.
	 */
	@Override
	public String getSQLOrder() {
		return null;
	}

	/**
	 * The name, action, backlog, user and start-date criteria have getters only. They change only
	 * through setFilter and clearFilter.
	 */
	public Integer getEnvId() {
		return envId;
	}


	public String getProAction() {
		return proAction;
	}


	public String getProInstBackLog() {
		return proInstBackLog;
	}


	public Integer getProInstNameNum() {
		return proInstNameNum;
	}


	public String getProInstNamePos() {
		return proInstNamePos;
	}


	public String getProInstNamePre() {
		return proInstNamePre;
	}



	public Date getProStartFrom() {
		return proStartFrom;
	}



	public Date getProStartTo() {
		return proStartTo;
	}



	public String getProTitle() {
		return proTitle;
	}

	public String getProUser() {
		return proUser;
	}
	
	/**
	 * busEntId is not read from the request.
	 */
	public Integer getBusEntId() {
		return busEntId;
	}

	/**
	 * Must be called before getSQLFilter. setFilter and clearFilter leave this value unchanged.
	 */
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}

	public String getProInstAttValue1() {
		return proInstAttValue1;
	}

	/**
	 * The attribute setters below let code set criteria directly. A later setFilter call replaces
	 * them with the values taken from the request.
	 */
	public void setProInstAttValue1(String proInstAttValue1) {
		this.proInstAttValue1 = proInstAttValue1;
	}

	public String getProInstAttValue2() {
		return proInstAttValue2;
	}

	public void setProInstAttValue2(String proInstAttValue2) {
		this.proInstAttValue2 = proInstAttValue2;
	}

	public String getProInstAttValue3() {
		return proInstAttValue3;
	}

	public void setProInstAttValue3(String proInstAttValue3) {
		this.proInstAttValue3 = proInstAttValue3;
	}

	public String getProInstAttValue4() {
		return proInstAttValue4;
	}

	public void setProInstAttValue4(String proInstAttValue4) {
		this.proInstAttValue4 = proInstAttValue4;
	}

	public String getProInstAttValue5() {
		return proInstAttValue5;
	}

	public void setProInstAttValue5(String proInstAttValue5) {
		this.proInstAttValue5 = proInstAttValue5;
	}

	public Integer getProInstAttValueNum1() {
		return proInstAttValueNum1;
	}

	public void setProInstAttValueNum1(Integer proInstAttValueNum1) {
		this.proInstAttValueNum1 = proInstAttValueNum1;
	}

	public Integer getProInstAttValueNum2() {
		return proInstAttValueNum2;
	}

	public void setProInstAttValueNum2(Integer proInstAttValueNum2) {
		this.proInstAttValueNum2 = proInstAttValueNum2;
	}

	public Integer getProInstAttValueNum3() {
		return proInstAttValueNum3;
	}

	public void setProInstAttValueNum3(Integer proInstAttValueNum3) {
		this.proInstAttValueNum3 = proInstAttValueNum3;
	}

	public Date getProInstAttValueDte1I() {
		return proInstAttValueDte1I;
	}

	/**
	 * Date bound setters store the Date as given. getSQLFilter uses only its date part through
	 * SQLUtil.getSQLDate.
	 */
	public void setProInstAttValueDte1I(Date proInstAttValueDte1I) {
		this.proInstAttValueDte1I = proInstAttValueDte1I;
	}

	public Date getProInstAttValueDte2I() {
		return proInstAttValueDte2I;
	}

	public void setProInstAttValueDte2I(Date proInstAttValueDte2I) {
		this.proInstAttValueDte2I = proInstAttValueDte2I;
	}

	public Date getProInstAttValueDte3I() {
		return proInstAttValueDte3I;
	}

	public void setProInstAttValueDte3I(Date proInstAttValueDte3I) {
		this.proInstAttValueDte3I = proInstAttValueDte3I;
	}

	public Date getProInstAttValueDte1F() {
		return proInstAttValueDte1F;
	}

	public void setProInstAttValueDte1F(Date proInstAttValueDte1F) {
		this.proInstAttValueDte1F = proInstAttValueDte1F;
	}

	public Date getProInstAttValueDte2F() {
		return proInstAttValueDte2F;
	}

	public void setProInstAttValueDte2F(Date proInstAttValueDte2F) {
		this.proInstAttValueDte2F = proInstAttValueDte2F;
	}

	public Date getProInstAttValueDte3F() {
		return proInstAttValueDte3F;
	}

	public void setProInstAttValueDte3F(Date proInstAttValueDte3F) {
		this.proInstAttValueDte3F = proInstAttValueDte3F;
	}

	public String getEntInstAttValue1() {
		return entInstAttValue1;
	}

	public void setEntInstAttValue1(String entInstAttValue1) {
		this.entInstAttValue1 = entInstAttValue1;
	}

	public String getEntInstAttValue2() {
		return entInstAttValue2;
	}

	public void setEntInstAttValue2(String entInstAttValue2) {
		this.entInstAttValue2 = entInstAttValue2;
	}

	public String getEntInstAttValue3() {
		return entInstAttValue3;
	}

	public void setEntInstAttValue3(String entInstAttValue3) {
		this.entInstAttValue3 = entInstAttValue3;
	}

	public String getEntInstAttValue4() {
		return entInstAttValue4;
	}

	public void setEntInstAttValue4(String entInstAttValue4) {
		this.entInstAttValue4 = entInstAttValue4;
	}

	public String getEntInstAttValue5() {
		return entInstAttValue5;
	}

	public void setEntInstAttValue5(String entInstAttValue5) {
		this.entInstAttValue5 = entInstAttValue5;
	}

	public Integer getEntInstAttValueNum1() {
		return entInstAttValueNum1;
	}

	public void setEntInstAttValueNum1(Integer entInstAttValueNum1) {
		this.entInstAttValueNum1 = entInstAttValueNum1;
	}

	public Integer getEntInstAttValueNum2() {
		return entInstAttValueNum2;
	}

	public void setEntInstAttValueNum2(Integer entInstAttValueNum2) {
		this.entInstAttValueNum2 = entInstAttValueNum2;
	}

	public Integer getEntInstAttValueNum3() {
		return entInstAttValueNum3;
	}

	public void setEntInstAttValueNum3(Integer entInstAttValueNum3) {
		this.entInstAttValueNum3 = entInstAttValueNum3;
	}

	public Date getEntInstAttValueDte1I() {
		return entInstAttValueDte1I;
	}

	public void setEntInstAttValueDte1I(Date entInstAttValueDte1I) {
		this.entInstAttValueDte1I = entInstAttValueDte1I;
	}

	public Date getEntInstAttValueDte2I() {
		return entInstAttValueDte2I;
	}

	public void setEntInstAttValueDte2I(Date entInstAttValueDte2I) {
		this.entInstAttValueDte2I = entInstAttValueDte2I;
	}

	public Date getEntInstAttValueDte3I() {
		return entInstAttValueDte3I;
	}

	public void setEntInstAttValueDte3I(Date entInstAttValueDte3I) {
		this.entInstAttValueDte3I = entInstAttValueDte3I;
	}

	public Date getEntInstAttValueDte1F() {
		return entInstAttValueDte1F;
	}

	public void setEntInstAttValueDte1F(Date entInstAttValueDte1F) {
		this.entInstAttValueDte1F = entInstAttValueDte1F;
	}

	public Date getEntInstAttValueDte2F() {
		return entInstAttValueDte2F;
	}

	public void setEntInstAttValueDte2F(Date entInstAttValueDte2F) {
		this.entInstAttValueDte2F = entInstAttValueDte2F;
	}

	public Date getEntInstAttValueDte3F() {
		return entInstAttValueDte3F;
	}

	public void setEntInstAttValueDte3F(Date entInstAttValueDte3F) {
		this.entInstAttValueDte3F = entInstAttValueDte3F;
	}

	public String getEntInstAttValue6() {
		return entInstAttValue6;
	}

	public void setEntInstAttValue6(String entInstAttValue6) {
		this.entInstAttValue6 = entInstAttValue6;
	}

	public String getEntInstAttValue7() {
		return entInstAttValue7;
	}

	public void setEntInstAttValue7(String entInstAttValue7) {
		this.entInstAttValue7 = entInstAttValue7;
	}

	public String getEntInstAttValue8() {
		return entInstAttValue8;
	}

	public void setEntInstAttValue8(String entInstAttValue8) {
		this.entInstAttValue8 = entInstAttValue8;
	}

	public String getEntInstAttValue9() {
		return entInstAttValue9;
	}

	public void setEntInstAttValue9(String entInstAttValue9) {
		this.entInstAttValue9 = entInstAttValue9;
	}

	public String getEntInstAttValue10() {
		return entInstAttValue10;
	}

	public void setEntInstAttValue10(String entInstAttValue10) {
		this.entInstAttValue10 = entInstAttValue10;
	}

	public Integer getEntInstAttValueNum4() {
		return entInstAttValueNum4;
	}

	public void setEntInstAttValueNum4(Integer entInstAttValueNum4) {
		this.entInstAttValueNum4 = entInstAttValueNum4;
	}

	public Integer getEntInstAttValueNum5() {
		return entInstAttValueNum5;
	}

	public void setEntInstAttValueNum5(Integer entInstAttValueNum5) {
		this.entInstAttValueNum5 = entInstAttValueNum5;
	}

	public Integer getEntInstAttValueNum6() {
		return entInstAttValueNum6;
	}

	public void setEntInstAttValueNum6(Integer entInstAttValueNum6) {
		this.entInstAttValueNum6 = entInstAttValueNum6;
	}

	public Integer getEntInstAttValueNum7() {
		return entInstAttValueNum7;
	}

	public void setEntInstAttValueNum7(Integer entInstAttValueNum7) {
		this.entInstAttValueNum7 = entInstAttValueNum7;
	}

	public Integer getEntInstAttValueNum8() {
		return entInstAttValueNum8;
	}

	public void setEntInstAttValueNum8(Integer entInstAttValueNum8) {
		this.entInstAttValueNum8 = entInstAttValueNum8;
	}

	public Date getEntInstAttValueDte4I() {
		return entInstAttValueDte4I;
	}

	public void setEntInstAttValueDte4I(Date entInstAttValueDte4I) {
		this.entInstAttValueDte4I = entInstAttValueDte4I;
	}

	public Date getEntInstAttValueDte5I() {
		return entInstAttValueDte5I;
	}

	public void setEntInstAttValueDte5I(Date entInstAttValueDte5I) {
		this.entInstAttValueDte5I = entInstAttValueDte5I;
	}

	public Date getEntInstAttValueDte6I() {
		return entInstAttValueDte6I;
	}

	public void setEntInstAttValueDte6I(Date entInstAttValueDte6I) {
		this.entInstAttValueDte6I = entInstAttValueDte6I;
	}

	public Date getEntInstAttValueDte4F() {
		return entInstAttValueDte4F;
	}

	public void setEntInstAttValueDte4F(Date entInstAttValueDte4F) {
		this.entInstAttValueDte4F = entInstAttValueDte4F;
	}

	public Date getEntInstAttValueDte5F() {
		return entInstAttValueDte5F;
	}

	public void setEntInstAttValueDte5F(Date entInstAttValueDte5F) {
		this.entInstAttValueDte5F = entInstAttValueDte5F;
	}

	public Date getEntInstAttValueDte6F() {
		return entInstAttValueDte6F;
	}

	public void setEntInstAttValueDte6F(Date entInstAttValueDte6F) {
		this.entInstAttValueDte6F = entInstAttValueDte6F;
	}
	
	
}
