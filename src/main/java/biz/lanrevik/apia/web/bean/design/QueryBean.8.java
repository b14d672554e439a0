package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;

public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {


    private QueryVo query = null;
    private String dispAttFrom = "";
    private String qryColHid;
    private String qryAttFrom;
    private boolean confirmed = false;
    private boolean hasChanges = false;
    private String cmbShoHid;
    private String columnType;


    public String getDispAttFrom() {
        // Empty only when flags 0 and 1 are both set, otherwise "none"; query must be set first or
        // this throws NullPointerException.
        dispAttFrom = (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none";

        return dispAttFrom;
    }


    public String getQryColHid() {
        qryColHid = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "T".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "N".equals(query.getQryType())) ? "" : "none";

        return qryColHid;
    }


    public String getQryAttFrom() {
        qryAttFrom = (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none";

        return qryAttFrom;
    }


    public boolean isQryDontExp() {
        // True for every type except M, A and O, including a null type.
        confirmed = ("M".equals(query.getQryType()) || "A".equals(query.getQryType()) || "O".equals(query.getQryType())) ? false : true;

        return confirmed;
    }


    public boolean isTdAllAtt() {
        // The same seven types as getCmbShoHid, plus E, L and C.
        hasChanges = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "E".equals(query.getQryType())
          || "T".equals(query.getQryType()) || "N".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "L".equals(query.getQryType()) || "C".equals(query.getQryType())) ? true : false;

        return hasChanges;
    }


    public String getQryAttJoinValues() {
        // Either flag alone is enough here, unlike the getters that need flags 0 and 1 together.
        columnType = (query.getFlagValue(0) || query.getFlagValue(1)) ? "" : "none";

        return columnType;
    }


    public QueryVo getQueryVo() {
        return query;
    }


    public String getCmbShoHid() {
        // Same type set as getQryColHid.
        cmbShoHid = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "T".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "N".equals(query.getQryType())) ? "" : "none";

        return cmbShoHid;
    }


    public AjaxXml loadWhereUser(HttpServletRequestResponse request) {
        UserData userData = this.getUserData(request);
        AjaxTable table = new AjaxTable();

        // No where-user list gives null rather than an empty response, while an empty list still
        // yields an empty table.
        if (query.getWhereUserColumns() != null) {
            for (QryColumnVo vo : query.getWhereUserColumns()) {
                // The last argument is true only for the COLUMN_REG_DATE column, matched ignoring
                // case, on a type "5" query.
                table.addChild(buildColumnRow(request, vo, userData, QueryColumns.COLUMN_REG_DATE.equalsIgnoreCase(vo.getQryColName()) && "5".equals(query.getQryType())));
            }

            AjaxFunction function = new AjaxFunction("processLoadWhereUser()");

            function.addChild(null, table);

            return new AjaxXml(new AjaxLoad(function));
        } else {
            return null;
        }
    }
}
