package com.talvalor.vo;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * One row of a task list: task, process and entity data flattened into a single value object. It
 * also derives identifiers, a link query string and time-based warning and overdue flags from its
 * own fields.
 */
public class TasksListVo extends BasicVo{
	
	/**
	 * Keep this value unchanged while instances serialized earlier must still be read. A different
	 * value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -2271492982222442979L;
	
	private Integer priority;
	private Integer tsk_inst_id;
	private String tsk_name;
	private String tsk_title;
	
	/**
	 * These are the three parts of the process identifier. getProcessIdentifier joins whichever
	 * parts are non-null.
	 */
	private Integer pro_inst_id;
	private String pro_inst_id_pre;
	private Integer pro_inst_id_num;	 
	private String pro_inst_id_pos;
	
	/**
	 * These are the three parts of the entity identifier. They are read and written through the
	 * EntInstId* accessors and joined by getEntityIdentifier.
	 */
	private String pro_inst_ref_pre;
	private Integer pro_inst_ref_num;	 
	private String pro_inst_ref_pos;
	
	
	
	private String pro_name;
	private String pro_title;
	private String grp_name;
	private String pro_type;
	private Integer pel_inst_id;
	private Date tsk_creation_date;
	private Date pro_creation_date;
	private String bus_ent_name;
	private String pro_create_user;
	private String ent_status;
	private String user_login;
	private Date tsk_acquired;
	private String users_pool;
	/**
	 * Process attribute slots come in fixed counts: five text, three numeric and three date
	 * values. Each has a label field with the same number.
	 */
	private String pro_att_1_value;
	private String pro_att_2_value;
	private String pro_att_3_value;
	private String pro_att_4_value;
	private String pro_att_5_value;
	private Double pro_att_1_value_num;
	private Double pro_att_2_value_num;
	private Double pro_att_3_value_num;
	private Date pro_att_1_value_dte;
	private Date pro_att_2_value_dte;
	private Date pro_att_3_value_dte;
	private String pro_att_label_1;
	private String pro_att_label_2;
	private String pro_att_label_3;
	private String pro_att_label_4;
	private String pro_att_label_5;
	private String pro_att_label_num_1;
	private String pro_att_label_num_2;
	private String pro_att_label_num_3;
	private String pro_att_label_dte_1;
	private String pro_att_label_dte_2;
	private String pro_att_label_dte_3;
	/**
	 * Entity attribute slots are ten text, eight numeric and six date values, with label fields in
	 * the same counts. There is no numeric slot past 8 and no date slot past 6, so a further
	 * attribute needs new fields and accessors.
	 */
	private String ent_inst_att_1_value;
	private String ent_inst_att_2_value;
	private String ent_inst_att_3_value;
	private String ent_inst_att_4_value;
	private String ent_inst_att_5_value;
	private String ent_inst_att_6_value;
	private String ent_inst_att_7_value;
	private String ent_inst_att_8_value;	
	private String ent_inst_att_9_value;
	private String ent_inst_att_10_value;
	private Double ent_inst_att_1_value_num;
	private Double ent_inst_att_2_value_num;
	private Double ent_inst_att_3_value_num;
	private Double ent_inst_att_4_value_num;
	private Double ent_inst_att_5_value_num;
	private Double ent_inst_att_6_value_num;
	private Double ent_inst_att_7_value_num;
	private Double ent_inst_att_8_value_num;
	private Date ent_inst_att_1_value_dte;
	private Date ent_inst_att_2_value_dte;
	private Date ent_inst_att_3_value_dte;
	private Date ent_inst_att_4_value_dte;
	private Date ent_inst_att_5_value_dte;
	private Date ent_inst_att_6_value_dte;
	private String ent_att_label_1;
	private String ent_att_label_2;
	private String ent_att_label_3;
	private String ent_att_label_4;
	private String ent_att_label_5;
	private String ent_att_label_6;
	private String ent_att_label_7;
	private String ent_att_label_8;
	private String ent_att_label_9;
	private String ent_att_label_10;
	private String ent_att_label_num_1;
	private String ent_att_label_num_2;
	private String ent_att_label_num_3;
	private String ent_att_label_num_4;
    private String ent_att_label_num_5;
    private String ent_att_label_num_6;
    private String ent_att_label_num_7;
    private String ent_att_label_num_8;
	private String ent_att_label_dte_1;
	private String ent_att_label_dte_2;
	private String ent_att_label_dte_3;
	private String ent_att_label_dte_4;
    private String ent_att_label_dte_5;
    private String ent_att_label_dte_6;
    

    /**
     * When one of these four dates is null, the matching warning or overdue check returns false
     * instead of comparing.
     */
    private Date pro_ins_alert_date;
    private Date pro_ins_end_date;
    private Date pel_ins_alert_date;
    private Date pel_ins_end_date;    
	
	/**
	 * Returns the same result as isAdquired under a get-prefixed name, for callers that read
	 * properties only through getters.
	 */
	public boolean getIsAdquired(){
		return isAdquired();
	}
    
    /**
     * Acquired requires both a user login that passes StringUtil.notEmpty and a non-null
     * acquisition date. A login without a date, or a date with a null or empty login, reads as not
     * acquired.
     */
    public boolean isAdquired(){
        if(StringUtil.notEmpty( user_login ) && ( getTaskAcquired() != null ) ){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Built from pro_inst_id and pel_inst_id, not from proId.
     */
    public String getQueryString(){
        return getQueryString( pro_inst_id ,pel_inst_id);
    } 
    
    /**
     * Both keys are always written, even when an id is null, so the string always has the same
     * shape. For 12 and null the result is "proInstId=12&proEleInstId=". Integer text holds only
     * digits and an optional minus sign, so nothing is percent-encoded.
     */
    public  static String getQueryString(Integer proInstId, Integer pelInstId){
        String querry = "proInstId=";
        querry+=(proInstId!=null?proInstId.toString():"") + "&";
        querry+="proEleInstId=";
        querry+=(pelInstId!=null?pelInstId.toString():"");
        return querry;
    }

	/**
	 * @return the ent_att_label_1
	 */
	public String getEntAttLabel1() {
		return ent_att_label_1;
	}

	/**
	 * @param ent_att_label_1 the ent_att_label_1 to set
	 */
	public void setEntAttLabel1(String ent_att_label_1) {
		this.ent_att_label_1 = ent_att_label_1;
	}

	/**
	 * @return the ent_att_label_2
	 */
	public String getEntAttLabel2() {
		return ent_att_label_2;
	}

	/**
	 * @param ent_att_label_2 the ent_att_label_2 to set
	 */
	public void setEntAttLabel2(String ent_att_label_2) {
		this.ent_att_label_2 = ent_att_label_2;
	}

	/**
	 * @return the ent_att_label_3
	 */
	public String getEntAttLabel3() {
		return ent_att_label_3;
	}

	/**
	 * @param ent_att_label_3 the ent_att_label_3 to set
	 */
	public void setEntAttLabel3(String ent_att_label_3) {
		this.ent_att_label_3 = ent_att_label_3;
	}

	/**
	 * @return the ent_att_label_4
	 */
	public String getEntAttLabel4() {
		return ent_att_label_4;
	}

	/**
	 * @param ent_att_label_4 the ent_att_label_4 to set
	 */
	public void setEntAttLabel4(String ent_att_label_4) {
		this.ent_att_label_4 = ent_att_label_4;
	}

	/**
	 * @return the ent_att_label_5
	 */
	public String getEntAttLabel5() {
		return ent_att_label_5;
	}

	/**
	 * @param ent_att_label_5 the ent_att_label_5 to set
	 */
	public void setEntAttLabel5(String ent_att_label_5) {
		this.ent_att_label_5 = ent_att_label_5;
	}

	/**
	 * @return the ent_att_label_dte_1
	 */
	public String getEntAttLabelDte1() {
		return ent_att_label_dte_1;
	}

	/**
	 * @param ent_att_label_dte_1 the ent_att_label_dte_1 to set
	 */
	public void setEntAttLabelDte1(String ent_att_label_dte_1) {
		this.ent_att_label_dte_1 = ent_att_label_dte_1;
	}

	/**
	 * @return the ent_att_label_dte_2
	 */
	public String getEntAttLabelDte2() {
		return ent_att_label_dte_2;
	}

	/**
	 * @param ent_att_label_dte_2 the ent_att_label_dte_2 to set
	 */
	public void setEntAttLabelDte2(String ent_att_label_dte_2) {
		this.ent_att_label_dte_2 = ent_att_label_dte_2;
	}

	/**
	 * @return the ent_att_label_dte_3
	 */
	public String getEntAttLabelDte3() {
		return ent_att_label_dte_3;
	}

	/**
	 * @param ent_att_label_dte_3 the ent_att_label_dte_3 to set
	 */
	public void setEntAttLabelDte3(String ent_att_label_dte_3) {
		this.ent_att_label_dte_3 = ent_att_label_dte_3;
	}

	/**
	 * @return the ent_att_label_num_1
	 */
	public String getEntAttLabelNum1() {
		return ent_att_label_num_1;
	}

	/**
	 * @param ent_att_label_num_1 the ent_att_label_num_1 to set
	 */
	public void setEntAttLabelNum1(String ent_att_label_num_1) {
		this.ent_att_label_num_1 = ent_att_label_num_1;
	}

	/**
	 * @return the ent_att_label_num_2
	 */
	public String getEntAttLabelNum2() {
		return ent_att_label_num_2;
	}

	/**
	 * @param ent_att_label_num_2 the ent_att_label_num_2 to set
	 */
	public void setEntAttLabelNum2(String ent_att_label_num_2) {
		this.ent_att_label_num_2 = ent_att_label_num_2;
	}

	/**
	 * @return the ent_att_label_num_3
	 */
	public String getEntAttLabelNum3() {
		return ent_att_label_num_3;
	}

	/**
	 * @param ent_att_label_num_3 the ent_att_label_num_3 to set
	 */
	public void setEntAttLabelNum3(String ent_att_label_num_3) {
		this.ent_att_label_num_3 = ent_att_label_num_3;
	}

	/**
	 * @return the ent_inst_att_1_value
	 */
	public String getEntInstAtt1Value() {
		return ent_inst_att_1_value;
	}

	/**
	 * @param ent_inst_att_1_value the ent_inst_att_1_value to set
	 */
	public void setEntInstAtt1Value(String ent_inst_att_1_value) {
		this.ent_inst_att_1_value = ent_inst_att_1_value;
	}

	/**
	 * @return the ent_inst_att_1_value_dte
	 */
	public Date getEntInstAtt1ValueDte() {
		return ent_inst_att_1_value_dte;
	}

	/**
	 * @param ent_inst_att_1_value_dte the ent_inst_att_1_value_dte to set
	 */
	public void setEntInstAtt1ValueDte(Date ent_inst_att_1_value_dte) {
		this.ent_inst_att_1_value_dte = ent_inst_att_1_value_dte;
	}

	/**
	 * @return the ent_inst_att_1_value_num
	 */
	public Double getEntInstAtt1ValueNum() {
		return ent_inst_att_1_value_num;
	}

	/**
	 * @param ent_inst_att_1_value_num the ent_inst_att_1_value_num to set
	 */
	public void setEntInstAtt1ValueNum(Double ent_inst_att_1_value_num) {
		this.ent_inst_att_1_value_num = ent_inst_att_1_value_num;
	}

	/**
	 * @return the ent_inst_att_2_value
	 */
	public String getEntInstAtt2Value() {
		return ent_inst_att_2_value;
	}

	/**
	 * @param ent_inst_att_2_value the ent_inst_att_2_value to set
	 */
	public void setEntInstAtt2Value(String ent_inst_att_2_value) {
		this.ent_inst_att_2_value = ent_inst_att_2_value;
	}

	/**
	 * @return the ent_inst_att_2_value_dte
	 */
	public Date getEntInstAtt2ValueDte() {
		return ent_inst_att_2_value_dte;
	}

	/**
	 * @param ent_inst_att_2_value_dte the ent_inst_att_2_value_dte to set
	 */
	public void setEntInstAtt2ValueDte(Date ent_inst_att_2_value_dte) {
		this.ent_inst_att_2_value_dte = ent_inst_att_2_value_dte;
	}

	/**
	 * @return the ent_inst_att_2_value_num
	 */
	public Double getEntInstAtt2ValueNum() {
		return ent_inst_att_2_value_num;
	}

	/**
	 * @param ent_inst_att_2_value_num the ent_inst_att_2_value_num to set
	 */
	public void setEntInstAtt2ValueNum(Double ent_inst_att_2_value_num) {
		this.ent_inst_att_2_value_num = ent_inst_att_2_value_num;
	}

	/**
	 * @return the ent_inst_att_3_value
	 */
	public String getEntInstAtt3Value() {
		return ent_inst_att_3_value;
	}

	/**
	 * @param ent_inst_att_3_value the ent_inst_att_3_value to set
	 */
	public void setEntInstAtt3Value(String ent_inst_att_3_value) {
		this.ent_inst_att_3_value = ent_inst_att_3_value;
	}

	/**
	 * @return the ent_inst_att_3_value_dte
	 */
	public Date getEntInstAtt3ValueDte() {
		return ent_inst_att_3_value_dte;
	}

	/**
	 * @param ent_inst_att_3_value_dte the ent_inst_att_3_value_dte to set
	 */
	public void setEntInstAtt3ValueDte(Date ent_inst_att_3_value_dte) {
		this.ent_inst_att_3_value_dte = ent_inst_att_3_value_dte;
	}

	/**
	 * @return the ent_inst_att_3_value_num
	 */
	public Double getEntInstAtt3ValueNum() {
		return ent_inst_att_3_value_num;
	}

	/**
	 * @param ent_inst_att_3_value_num the ent_inst_att_3_value_num to set
	 */
	public void setEntInstAtt3ValueNum(Double ent_inst_att_3_value_num) {
		this.ent_inst_att_3_value_num = ent_inst_att_3_value_num;
	}

	/**
	 * @return the ent_inst_att_4_value
	 */
	public String getEntInstAtt4Value() {
		return ent_inst_att_4_value;
	}

	/**
	 * @param ent_inst_att_4_value the ent_inst_att_4_value to set
	 */
	public void setEntInstAtt4Value(String ent_inst_att_4_value) {
		this.ent_inst_att_4_value = ent_inst_att_4_value;
	}

	/**
	 * @return the ent_inst_att_5_value
	 */
	public String getEntInstAtt5Value() {
		return ent_inst_att_5_value;
	}

	/**
	 * @param ent_inst_att_5_value the ent_inst_att_5_value to set
	 */
	public void setEntInstAtt5Value(String ent_inst_att_5_value) {
		this.ent_inst_att_5_value = ent_inst_att_5_value;
	}

	/**
	 * @return the pro_inst_ref_num
	 */
	public Integer getEntInstIdNum() {
		return pro_inst_ref_num;
	}

	/**
	 * @param pro_inst_ref_num the pro_inst_ref_num to set
	 */
	public void setEntInstIdNum(Integer pro_inst_ref_num) {
		this.pro_inst_ref_num = pro_inst_ref_num;
	}

	/**
	 * @return the pro_inst_ref_pos
	 */
	public String getEntInstIdPos() {
		return pro_inst_ref_pos;
	}

	/**
	 * @param pro_inst_ref_pos the pro_inst_ref_pos to set
	 */
	public void setEntInstIdPos(String pro_inst_ref_pos) {
		this.pro_inst_ref_pos = pro_inst_ref_pos;
	}

	/**
	 * @return the pro_inst_ref_pre
	 */
	public String getEntInstIdPre() {
		return pro_inst_ref_pre;
	}

	/**
	 * @param pro_inst_ref_pre the pro_inst_ref_pre to set
	 */
	public void setEntInstIdPre(String pro_inst_ref_pre) {
		this.pro_inst_ref_pre = pro_inst_ref_pre;
	}

	/**
	 * @return the ent_status
	 */
	public String getEntStatus() {
		return ent_status;
	}

	/**
	 * @param ent_status the ent_status to set
	 */
	public void setEntStatus(String ent_status) {
		this.ent_status = ent_status;
	}

	/**
	 * @return the grp_name
	 */
	public String getGroupName() {
		return grp_name;
	}

	/**
	 * @param grp_name the grp_name to set
	 */
	public void setGroupName(String grp_name) {
		this.grp_name = grp_name;
	}

	/**
	 * @return the priority
	 */
	public Integer getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * @return the pro_att_label_1
	 */
	public String getProAttLabel1() {
		return pro_att_label_1;
	}

	/**
	 * @param pro_att_label_1 the pro_att_label_1 to set
	 */
	public void setProAttLabel1(String pro_att_label_1) {
		this.pro_att_label_1 = pro_att_label_1;
	}

	/**
	 * @return the pro_att_label_2
	 */
	public String getProAttLabel2() {
		return pro_att_label_2;
	}

	/**
	 * @param pro_att_label_2 the pro_att_label_2 to set
	 */
	public void setProAttLabel2(String pro_att_label_2) {
		this.pro_att_label_2 = pro_att_label_2;
	}

	/**
	 * @return the pro_att_label_3
	 */
	public String getProAttLabel3() {
		return pro_att_label_3;
	}

	/**
	 * @param pro_att_label_3 the pro_att_label_3 to set
	 */
	public void setProAttLabel3(String pro_att_label_3) {
		this.pro_att_label_3 = pro_att_label_3;
	}

	/**
	 * @return the pro_att_label_4
	 */
	public String getProAttLabel4() {
		return pro_att_label_4;
	}

	/**
	 * @param pro_att_label_4 the pro_att_label_4 to set
	 */
	public void setProAttLabel4(String pro_att_label_4) {
		this.pro_att_label_4 = pro_att_label_4;
	}

	/**
	 * @return the pro_att_label_5
	 */
	public String getProAttLabel5() {
		return pro_att_label_5;
	}

	/**
	 * @param pro_att_label_5 the pro_att_label_5 to set
	 */
	public void setProAttLabel5(String pro_att_label_5) {
		this.pro_att_label_5 = pro_att_label_5;
	}

	/**
	 * @return the pro_att_label_dte_1
	 */
	public String getProAttLabelDte1() {
		return pro_att_label_dte_1;
	}

	/**
	 * @param pro_att_label_dte_1 the pro_att_label_dte_1 to set
	 */
	public void setProAttLabelDte1(String pro_att_label_dte_1) {
		this.pro_att_label_dte_1 = pro_att_label_dte_1;
	}

	/**
	 * @return the pro_att_label_dte_2
	 */
	public String getProAttLabelDte2() {
		return pro_att_label_dte_2;
	}

	/**
	 * @param pro_att_label_dte_2 the pro_att_label_dte_2 to set
	 */
	public void setProAttLabelDte2(String pro_att_label_dte_2) {
		this.pro_att_label_dte_2 = pro_att_label_dte_2;
	}

	/**
	 * @return the pro_att_label_dte_3
	 */
	public String getProAttLabelDte3() {
		return pro_att_label_dte_3;
	}

	/**
	 * @param pro_att_label_dte_3 the pro_att_label_dte_3 to set
	 */
	public void setProAttLabelDte3(String pro_att_label_dte_3) {
		this.pro_att_label_dte_3 = pro_att_label_dte_3;
	}

	/**
	 * @return the pro_att_label_num_1
	 */
	public String getProAttLabelNum1() {
		return pro_att_label_num_1;
	}

	/**
	 * @param pro_att_label_num_1 the pro_att_label_num_1 to set
	 */
	public void setProAttLabelNum1(String pro_att_label_num_1) {
		this.pro_att_label_num_1 = pro_att_label_num_1;
	}

	/**
	 * @return the pro_att_label_num_2
	 */
	public String getProAttLabelNum2() {
		return pro_att_label_num_2;
	}

	/**
	 * @param pro_att_label_num_2 the pro_att_label_num_2 to set
	 */
	public void setProAttLabelNum2(String pro_att_label_num_2) {
		this.pro_att_label_num_2 = pro_att_label_num_2;
	}

	/**
	 * @return the pro_att_label_num_3
	 */
	public String getProAttLabelNum3() {
		return pro_att_label_num_3;
	}

	/**
	 * @param pro_att_label_num_3 the pro_att_label_num_3 to set
	 */
	public void setProAttLabelNum3(String pro_att_label_num_3) {
		this.pro_att_label_num_3 = pro_att_label_num_3;
	}

	/**
	 * @return the pro_create_user
	 */
	public String getProcCreateUser() {
		return pro_create_user;
	}

	/**
	 * @param pro_create_user the pro_create_user to set
	 */
	public void setProcCreateUser(String pro_create_user) {
		this.pro_create_user = pro_create_user;
	}

	/**
	 * @return the pro_creation_date
	 */
	public Date getProcCreationDate() {
		return pro_creation_date;
	}

	/**
	 * @param pro_creation_date the pro_creation_date to set
	 */
	public void setProcCreationDate(Date pro_creation_date) {
		this.pro_creation_date = pro_creation_date;
	}

	/**
	 * @return the pro_name
	 */
	public String getProcessName() {
		return pro_name;
	}

	/**
	 * @param pro_name the pro_name to set
	 */
	public void setProcessName(String pro_name) {
		this.pro_name = pro_name;
	}

	/**
	 * @return the pro_title
	 */
	public String getProcessTitle() {
		return pro_title;
	}

	/**
	 * @param pro_title the pro_title to set
	 */
	public void setProcessTitle(String pro_title) {
		this.pro_title = pro_title;
	}

	/**
	 * @return the pro_type
	 */
	public String getProcessType() {
		return pro_type;
	}

	/**
	 * @param pro_type the pro_type to set
	 */
	public void setProcessType(String pro_type) {
		this.pro_type = pro_type;
	}

	/**
	 * @return the pro_inst_id
	 */
	public Integer getProcInstId() {
		return pro_inst_id;
	}

	/**
	 * @param pro_inst_id the pro_inst_id to set
	 */
	public void setProcInstId(Integer pro_inst_id) {
		this.pro_inst_id = pro_inst_id;
	}

	/**
	 * @return the pro_inst_id_num
	 */
	public Integer getProcInstIdNum() {
		return pro_inst_id_num;
	}

	/**
	 * @param pro_inst_id_num the pro_inst_id_num to set
	 */
	public void setProcInstIdNum(Integer pro_inst_id_num) {
		this.pro_inst_id_num = pro_inst_id_num;
	}

	/**
	 * @return the pro_inst_id_pos
	 */
	public String getProcInstIdPos() {
		return pro_inst_id_pos;
	}

	/**
	 * @param pro_inst_id_pos the pro_inst_id_pos to set
	 */
	public void setProcInstIdPos(String pro_inst_id_pos) {
		this.pro_inst_id_pos = pro_inst_id_pos;
	}

	/**
	 * @return the pro_inst_id_pre
	 */
	public String getProcInstIdPre() {
		return pro_inst_id_pre;
	}

	/**
	 * @param pro_inst_id_pre the pro_inst_id_pre to set
	 */
	public void setProcInstIdPre(String pro_inst_id_pre) {
		this.pro_inst_id_pre = pro_inst_id_pre;
	}

	/**
	 * @return the pel_inst_id
	 */
	public Integer getProEleInstId() {
		return pel_inst_id;
	}

	/**
	 * @param pel_inst_id the pel_inst_id to set
	 */
	public void setProEleInstId(Integer pel_inst_id) {
		this.pel_inst_id = pel_inst_id;
	}

	/**
	 * @return the pro_att_1_value
	 */
	public String getProInstAtt1Value() {
		return pro_att_1_value;
	}

	/**
	 * @param pro_att_1_value the pro_att_1_value to set
	 */
	public void setProInstAtt1Value(String pro_att_1_value) {
		this.pro_att_1_value = pro_att_1_value;
	}

	/**
	 * @return the pro_att_1_value_dte
	 */
	public Date getProInstAtt1ValueDte() {
		return pro_att_1_value_dte;
	}

	/**
	 * @param pro_att_1_value_dte the pro_att_1_value_dte to set
	 */
	public void setProInstAtt1ValueDte(Date pro_att_1_value_dte) {
		this.pro_att_1_value_dte = pro_att_1_value_dte;
	}

	/**
	 * @return the pro_att_1_value_num
	 */
	public Double getProInstAtt1ValueNum() {
		return pro_att_1_value_num;
	}

	/**
	 * @param pro_att_1_value_num the pro_att_1_value_num to set
	 */
	public void setProInstAtt1ValueNum(Double pro_att_1_value_num) {
		this.pro_att_1_value_num = pro_att_1_value_num;
	}

	/**
	 * @return the pro_att_2_value
	 */
	public String getProInstAtt2Value() {
		return pro_att_2_value;
	}

	/**
	 * @param pro_att_2_value the pro_att_2_value to set
	 */
	public void setProInstAtt2Value(String pro_att_2_value) {
		this.pro_att_2_value = pro_att_2_value;
	}

	/**
	 * @return the pro_att_2_value_dte
	 */
	public Date getProInstAtt2ValueDte() {
		return pro_att_2_value_dte;
	}

	/**
	 * @param pro_att_2_value_dte the pro_att_2_value_dte to set
	 */
	public void setProInstAtt2ValueDte(Date pro_att_2_value_dte) {
		this.pro_att_2_value_dte = pro_att_2_value_dte;
	}

	/**
	 * @return the pro_att_2_value_num
	 */
	public Double getProInstAtt2ValueNum() {
		return pro_att_2_value_num;
	}

	/**
	 * @param pro_att_2_value_num the pro_att_2_value_num to set
	 */
	public void setProInstAtt2ValueNum(Double pro_att_2_value_num) {
		this.pro_att_2_value_num = pro_att_2_value_num;
	}

	/**
	 * @return the pro_att_3_value
	 */
	public String getProInstAtt3Value() {
		return pro_att_3_value;
	}

	/**
	 * @param pro_att_3_value the pro_att_3_value to set
	 */
	public void setProInstAtt3Value(String pro_att_3_value) {
		this.pro_att_3_value = pro_att_3_value;
	}

	/**
	 * @return the pro_att_3_value_dte
	 */
	public Date getProInstAtt3ValueDte() {
		return pro_att_3_value_dte;
	}

	/**
	 * @param pro_att_3_value_dte the pro_att_3_value_dte to set
	 */
	public void setProInstAtt3ValueDte(Date pro_att_3_value_dte) {
		this.pro_att_3_value_dte = pro_att_3_value_dte;
	}

	/**
	 * @return the pro_att_3_value_num
	 */
	public Double getProInstAtt3ValueNum() {
		return pro_att_3_value_num;
	}

	/**
	 * @param pro_att_3_value_num the pro_att_3_value_num to set
	 */
	public void setProInstAtt3ValueNum(Double pro_att_3_value_num) {
		this.pro_att_3_value_num = pro_att_3_value_num;
	}

	/**
	 * @return the pro_att_4_value
	 */
	public String getProInstAtt4Value() {
		return pro_att_4_value;
	}

	/**
	 * @param pro_att_4_value the pro_att_4_value to set
	 */
	public void setProInstAtt4Value(String pro_att_4_value) {
		this.pro_att_4_value = pro_att_4_value;
	}

	/**
	 * @return the pro_att_5_value
	 */
	public String getProInstAtt5Value() {
		return pro_att_5_value;
	}

	/**
	 * @param pro_att_5_value the pro_att_5_value to set
	 */
	public void setProInstAtt5Value(String pro_att_5_value) {
		this.pro_att_5_value = pro_att_5_value;
	}

	/**
	 * @return the tsk_acquired
	 */
	public Date getTaskAcquired() {
		return tsk_acquired;
	}

	/**
	 * @param tsk_acquired the tsk_acquired to set
	 */
	public void setTaskAcquired(Date tsk_acquired) {
		this.tsk_acquired = tsk_acquired;
	}

	/**
	 * @return the tsk_creation_date
	 */
	public Date getTaskCreationDate() {
		return tsk_creation_date;
	}

	/**
	 * @param tsk_creation_date the tsk_creation_date to set
	 */
	public void setTaskCreationDate(Date tsk_creation_date) {
		this.tsk_creation_date = tsk_creation_date;
	}

	/**
	 * @return the tsk_inst_id
	 */
	public Integer getTaskInstId() {
		return tsk_inst_id;
	}

	/**
	 * @param tsk_inst_id the tsk_inst_id to set
	 */
	public void setTaskInstId(Integer tsk_inst_id) {
		this.tsk_inst_id = tsk_inst_id;
	}

	/**
	 * @return the tsk_name
	 */
	public String getTaskName() {
		return tsk_name;
	}

	/**
	 * @param tsk_name the tsk_name to set
	 */
	public void setTaskName(String tsk_name) {
		this.tsk_name = tsk_name;
	}

	/**
	 * @return the tsk_title
	 */
	public String getTaskTitle() {
		return tsk_title;
	}

	/**
	 * @param tsk_title the tsk_title to set
	 */
	public void setTaskTitle(String tsk_title) {
		this.tsk_title = tsk_title;
	}

	/**
	 * @return the user_login
	 */
	public String getUserLogin() {
		return user_login;
	}

	/**
	 * @param user_login the user_login to set
	 */
	public void setUserLogin(String user_login) {
		this.user_login = user_login;
	}

	/**
	 * @return the users_pool
	 */
	public String getUsersPool() {
		return users_pool;
	}

	/**
	 * @param users_pool the users_pool to set
	 */
	public void setUsersPool(String users_pool) {
		this.users_pool = users_pool;
	}

	/**
	 * @return the pel_ins_end_date
	 */
	public Date getProEleInstEndDate() {
		return pel_ins_end_date;
	}

	/**
	 * @param pel_ins_end_date the pel_ins_end_date to set
	 */
	public void setProEleInstEndDate(Date pel_ins_end_date) {
		this.pel_ins_end_date = pel_ins_end_date;
	}

	/**
	 * @return the pel_ins_alert_date
	 */
	public Date getProEleInstAlertDate() {
		return pel_ins_alert_date;
	}

	/**
	 * @param pel_ins_alert_date the pel_ins_alert_date to set
	 */
	public void setProEleInstAlertDate(Date pel_ins_alert_date) {
		this.pel_ins_alert_date = pel_ins_alert_date;
	}

	/**
	 * @return the pro_ins_alert_date
	 */
	public Date getProInstAlertDate() {
		return pro_ins_alert_date;
	}

	/**
	 * @param pro_ins_alert_date the pro_ins_alert_date to set
	 */
	public void setProInstAlertDate(Date pro_ins_alert_date) {
		this.pro_ins_alert_date = pro_ins_alert_date;
	}

	/**
	 * @return the pro_ins_end_date
	 */
	public Date getProInstEndDate() {
		return pro_ins_end_date;
	}

	/**
	 * @param pro_ins_end_date the pro_ins_end_date to set
	 */
	public void setProInstEndDate(Date pro_ins_end_date) {
		this.pro_ins_end_date = pro_ins_end_date;
	}

	/**
	 * @return the ent_att_label_10
	 */
	public String getEntAttLabel10() {
		return ent_att_label_10;
	}

	/**
	 * @param ent_att_label_10 the ent_att_label_10 to set
	 */
	public void setEntAttLabel10(String ent_att_label_10) {
		this.ent_att_label_10 = ent_att_label_10;
	}

	/**
	 * @return the ent_att_label_6
	 */
	public String getEntAttLabel6() {
		return ent_att_label_6;
	}

	/**
	 * @param ent_att_label_6 the ent_att_label_6 to set
	 */
	public void setEntAttLabel6(String ent_att_label_6) {
		this.ent_att_label_6 = ent_att_label_6;
	}

	/**
	 * @return the ent_att_label_7
	 */
	public String getEntAttLabel7() {
		return ent_att_label_7;
	}

	/**
	 * @param ent_att_label_7 the ent_att_label_7 to set
	 */
	public void setEntAttLabel7(String ent_att_label_7) {
		this.ent_att_label_7 = ent_att_label_7;
	}

	/**
	 * @return the ent_att_label_8
	 */
	public String getEntAttLabel8() {
		return ent_att_label_8;
	}

	/**
	 * @param ent_att_label_8 the ent_att_label_8 to set
	 */
	public void setEntAttLabel8(String ent_att_label_8) {
		this.ent_att_label_8 = ent_att_label_8;
	}

	/**
	 * @return the ent_att_label_9
	 */
	public String getEntAttLabel9() {
		return ent_att_label_9;
	}

	/**
	 * @param ent_att_label_9 the ent_att_label_9 to set
	 */
	public void setEntAttLabel9(String ent_att_label_9) {
		this.ent_att_label_9 = ent_att_label_9;
	}

	/**
	 * @return the ent_att_label_dte_4
	 */
	public String getEntAttLabelDte4() {
		return ent_att_label_dte_4;
	}

	/**
	 * @param ent_att_label_dte_4 the ent_att_label_dte_4 to set
	 */
	public void setEntAttLabelDte4(String ent_att_label_dte_4) {
		this.ent_att_label_dte_4 = ent_att_label_dte_4;
	}

	/**
	 * @return the ent_att_label_dte_5
	 */
	public String getEntAttLabelDte5() {
		return ent_att_label_dte_5;
	}

	/**
	 * @param ent_att_label_dte_5 the ent_att_label_dte_5 to set
	 */
	public void setEntAttLabelDte5(String ent_att_label_dte_5) {
		this.ent_att_label_dte_5 = ent_att_label_dte_5;
	}

	/**
	 * @return the ent_att_label_dte_6
	 */
	public String getEntAttLabelDte6() {
		return ent_att_label_dte_6;
	}

	/**
	 * @param ent_att_label_dte_6 the ent_att_label_dte_6 to set
	 */
	public void setEntAttLabelDte6(String ent_att_label_dte_6) {
		this.ent_att_label_dte_6 = ent_att_label_dte_6;
	}

	/**
	 * @return the ent_att_label_num_4
	 */
	public String getEntAttLabelNum4() {
		return ent_att_label_num_4;
	}

	/**
	 * @param ent_att_label_num_4 the ent_att_label_num_4 to set
	 */
	public void setEntAttLabelNum4(String ent_att_label_num_4) {
		this.ent_att_label_num_4 = ent_att_label_num_4;
	}

	/**
	 * @return the ent_att_label_num_5
	 */
	public String getEntAttLabelNum5() {
		return ent_att_label_num_5;
	}

	/**
	 * @param ent_att_label_num_5 the ent_att_label_num_5 to set
	 */
	public void setEntAttLabelNum5(String ent_att_label_num_5) {
		this.ent_att_label_num_5 = ent_att_label_num_5;
	}

	/**
	 * @return the ent_att_label_num_6
	 */
	public String getEntAttLabelNum6() {
		return ent_att_label_num_6;
	}

	/**
	 * @param ent_att_label_num_6 the ent_att_label_num_6 to set
	 */
	public void setEntAttLabelNum6(String ent_att_label_num_6) {
		this.ent_att_label_num_6 = ent_att_label_num_6;
	}

	/**
	 * @return the ent_att_label_num_7
	 */
	public String getEntAttLabelNum7() {
		return ent_att_label_num_7;
	}

	/**
	 * @param ent_att_label_num_7 the ent_att_label_num_7 to set
	 */
	public void setEntAttLabelNum7(String ent_att_label_num_7) {
		this.ent_att_label_num_7 = ent_att_label_num_7;
	}

	/**
	 * @return the ent_att_label_num_8
	 */
	public String getEntAttLabelNum8() {
		return ent_att_label_num_8;
	}

	/**
	 * @param ent_att_label_num_8 the ent_att_label_num_8 to set
	 */
	public void setEntAttLabelNum8(String ent_att_label_num_8) {
		this.ent_att_label_num_8 = ent_att_label_num_8;
	}

	/**
	 * @return the ent_inst_att_10_value
	 */
	public String getEntInstAtt10Value() {
		return ent_inst_att_10_value;
	}

	/**
	 * @param ent_inst_att_10_value the ent_inst_att_10_value to set
	 */
	public void setEntInstAtt10Value(String ent_inst_att_10_value) {
		this.ent_inst_att_10_value = ent_inst_att_10_value;
	}

	/**
	 * @return the ent_inst_att_4_value_dte
	 */
	public Date getEntInstAtt4ValueDte() {
		return ent_inst_att_4_value_dte;
	}

	/**
	 * @param ent_inst_att_4_value_dte the ent_inst_att_4_value_dte to set
	 */
	public void setEntInstAtt4ValueDte(Date ent_inst_att_4_value_dte) {
		this.ent_inst_att_4_value_dte = ent_inst_att_4_value_dte;
	}

	/**
	 * @return the ent_inst_att_4_value_num
	 */
	public Double getEntInstAtt4ValueNum() {
		return ent_inst_att_4_value_num;
	}

	/**
	 * @param ent_inst_att_4_value_num the ent_inst_att_4_value_num to set
	 */
	public void setEntInstAtt4ValueNum(Double ent_inst_att_4_value_num) {
		this.ent_inst_att_4_value_num = ent_inst_att_4_value_num;
	}

	/**
	 * @return the ent_inst_att_5_value_dte
	 */
	public Date getEntInstAtt5ValueDte() {
		return ent_inst_att_5_value_dte;
	}

	/**
	 * @param ent_inst_att_5_value_dte the ent_inst_att_5_value_dte to set
	 */
	public void setEntInstAtt5ValueDte(Date ent_inst_att_5_value_dte) {
		this.ent_inst_att_5_value_dte = ent_inst_att_5_value_dte;
	}

	/**
	 * @return the ent_inst_att_5_value_num
	 */
	public Double getEntInstAtt5ValueNum() {
		return ent_inst_att_5_value_num;
	}

	/**
	 * @param ent_inst_att_5_value_num the ent_inst_att_5_value_num to set
	 */
	public void setEntInstAtt5ValueNum(Double ent_inst_att_5_value_num) {
		this.ent_inst_att_5_value_num = ent_inst_att_5_value_num;
	}

	/**
	 * @return the ent_inst_att_6_value
	 */
	public String getEntInstAtt6Value() {
		return ent_inst_att_6_value;
	}

	/**
	 * @param ent_inst_att_6_value the ent_inst_att_6_value to set
	 */
	public void setEntInstAtt6Value(String ent_inst_att_6_value) {
		this.ent_inst_att_6_value = ent_inst_att_6_value;
	}

	/**
	 * @return the ent_inst_att_6_value_dte
	 */
	public Date getEntInstAtt6ValueDte() {
		return ent_inst_att_6_value_dte;
	}

	/**
	 * @param ent_inst_att_6_value_dte the ent_inst_att_6_value_dte to set
	 */
	public void setEntInstAtt6ValueDte(Date ent_inst_att_6_value_dte) {
		this.ent_inst_att_6_value_dte = ent_inst_att_6_value_dte;
	}

	/**
	 * @return the ent_inst_att_6_value_num
	 */
	public Double getEntInstAtt6ValueNum() {
		return ent_inst_att_6_value_num;
	}

	/**
	 * @param ent_inst_att_6_value_num the ent_inst_att_6_value_num to set
	 */
	public void setEntInstAtt6ValueNum(Double ent_inst_att_6_value_num) {
		this.ent_inst_att_6_value_num = ent_inst_att_6_value_num;
	}

	/**
	 * @return the ent_inst_att_7_value
	 */
	public String getEntInstAtt7Value() {
		return ent_inst_att_7_value;
	}

	/**
	 * @param ent_inst_att_7_value the ent_inst_att_7_value to set
	 */
	public void setEntInstAtt7Value(String ent_inst_att_7_value) {
		this.ent_inst_att_7_value = ent_inst_att_7_value;
	}

	/**
	 * @return the ent_inst_att_7_value_num
	 */
	public Double getEntInstAtt7ValueNum() {
		return ent_inst_att_7_value_num;
	}

	/**
	 * @param ent_inst_att_7_value_num the ent_inst_att_7_value_num to set
	 */
	public void setEntInstAtt7ValueNum(Double ent_inst_att_7_value_num) {
		this.ent_inst_att_7_value_num = ent_inst_att_7_value_num;
	}

	/**
	 * @return the ent_inst_att_8_value
	 */
	public String getEntInstAtt8Value() {
		return ent_inst_att_8_value;
	}

	/**
	 * @param ent_inst_att_8_value the ent_inst_att_8_value to set
	 */
	public void setEntInstAtt8Value(String ent_inst_att_8_value) {
		this.ent_inst_att_8_value = ent_inst_att_8_value;
	}

	/**
	 * @return the ent_inst_att_8_value_num
	 */
	public Double getEntInstAtt8ValueNum() {
		return ent_inst_att_8_value_num;
	}

	/**
	 * @param ent_inst_att_8_value_num the ent_inst_att_8_value_num to set
	 */
	public void setEntInstAtt8ValueNum(Double ent_inst_att_8_value_num) {
		this.ent_inst_att_8_value_num = ent_inst_att_8_value_num;
	}

	/**
	 * @return the ent_inst_att_9_value
	 */
	public String getEntInstAtt9Value() {
		return ent_inst_att_9_value;
	}

	/**
	 * @param ent_inst_att_9_value the ent_inst_att_9_value to set
	 */
	public void setEntInstAtt9Value(String ent_inst_att_9_value) {
		this.ent_inst_att_9_value = ent_inst_att_9_value;
	}

	/**
	 * @return the bus_ent_name
	 */
	public String getBusEntName() {
		return bus_ent_name;
	}

	/**
	 * @param bus_ent_name the bus_ent_name to set
	 */
	public void setBusEntName(String bus_ent_name) {
		this.bus_ent_name = bus_ent_name;
	}
	
	private String tsk_image;

    /**
     * @return the tsk_image
     */
    public String getTskImage() {
        return tsk_image;
    }

    /**
     * @param tsk_image the tsk_image to set
     */
    public void setTskImage(String tsk_image) {
        this.tsk_image = tsk_image;
    }

    /**
     * @return the pro_image
     */
    public String getProImage() {
        return pro_image;
    }

    /**
     * @param pro_image the pro_image to set
     */
    public void setProImage(String pro_image) {
        this.pro_image = pro_image;
    }

    private String pro_image;
	
	

	/**
	 * Joins pre, num and pos with Parameters.IDENTIFIER_SEPARATOR and leaves out any null part.
	 * For pre "A", num 7 and pos "B" the result is A, separator, 7, separator, B. With num null it
	 * is A, separator, separator, B, and with all three null it is "". An empty but non-null pre
	 * or pos still adds its separator.
	 */
	public String getProcessIdentifier(){
		String procesIdentifier="";
		 procesIdentifier+=pro_inst_id_pre!=null?pro_inst_id_pre+Parameters.IDENTIFIER_SEPARATOR:"";
		 procesIdentifier+=pro_inst_id_num!=null?pro_inst_id_num.toString():"";
		 procesIdentifier+=pro_inst_id_pos!=null?Parameters.IDENTIFIER_SEPARATOR+pro_inst_id_pos:"";
		 
		return procesIdentifier;
	}
	/**
	 * Uses the same joining rule as getProcessIdentifier, applied to the pro_inst_ref_* parts.
	 */
	public String getEntityIdentifier(){
		String entityIdentifier="";
		entityIdentifier+=pro_inst_ref_pre!=null?pro_inst_ref_pre+Parameters.IDENTIFIER_SEPARATOR:"";
		entityIdentifier+=pro_inst_ref_num!=null?pro_inst_ref_num.toString():"";
		entityIdentifier+=pro_inst_ref_pos!=null?Parameters.IDENTIFIER_SEPARATOR+pro_inst_ref_pos:"";

		return entityIdentifier;
	}
	
	/**
	 * These four get-prefixed methods return the same values as the matching is* methods,
	 * recomputed on every call.
	 */
	public boolean getProInWarning(){
	    return isProInWarning();
	}
	
	public boolean getProInOverdue(){
	    return isProInOverdue();
	}
	
    public boolean getTskInWarning(){
        return isTskInWarning();
    }
    
    public boolean getTskInOverdue(){
        return isTskInOverdue();
    }
	
	/**
	 * The date is compared with the clock on every call, so the result can turn true later without
	 * any field changing. The test is strictly after, so at the exact alert instant it is still
	 * false.
	 */
	public boolean isProInWarning(){
	    if(pro_ins_alert_date!=null){
	        return new Date().after(pro_ins_alert_date);
	    }
	    return false;
	}
	/**
	 * Applies the same rule against the process end date.
	 */
	public boolean isProInOverdue(){
	    if(pro_ins_end_date!=null){
	        return new Date().after(pro_ins_end_date);
	    }
	    return false;
	}
	/**
	 * Task warning and overdue checks use the pel_ins_* dates, not any tsk_* field.
	 */
	public boolean isTskInWarning(){
	    if(pel_ins_alert_date!=null){
	        return new Date().after(pel_ins_alert_date);
	    }
	    return false;
	}
	public boolean isTskInOverdue(){
	    if(pel_ins_end_date!=null){
	        return new Date().after(pel_ins_end_date);
	    }
	    return false;
	}
	
	/**
	 * Returns 0 for neither, 1 for warning and 2 for overdue. Overdue is tested last, so it
	 * overrides warning. A process past its end date but with no alert date still gives 2. Each
	 * test reads the clock separately.
	 */
	public int getProStatus(){
	    int procStatus=0;
	    if(isProInWarning()){
	        procStatus=1;
	    }
        if(isProInOverdue()){
            procStatus=2;
        }
        return procStatus;
	    
	}
    /**
     * Uses the same 0/1/2 scale for the task, computed from the pel_ins_* dates.
     */
    public int getTskStatus(){
        int tskStatus=0;
        if(isTskInWarning()){
            tskStatus=1;
        }
        if(isTskInOverdue()){
            tskStatus=2;
        }
        return tskStatus;
        
    }
    
    private Integer envId;
    
    /**
     * @return the envId
     */
    public Integer getEnvId() {
        return envId;
    }

    /**
     * @param envId the envId to set
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }
    
	/**
	 * These are kept apart from tsk_inst_id and pro_inst_id. Setting one pair does not change the
	 * other, and getQueryString reads only pro_inst_id.
	 */
	private Integer tskId;
	private Integer proId;
        
	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}
	public Integer getTskId() {
		return tskId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}
	public Integer getProId() {
		return proId;
	}
	
	private Integer language;

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}
}
