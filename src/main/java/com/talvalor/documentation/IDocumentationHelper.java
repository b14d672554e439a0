package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.documentation.xml.ElementVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.custom.DocumentationVo;

import java.util.Collection;

/**
 * Documentation helper
 */
public interface IDocumentationHelper {
    
    /**
     * AttributeVo name
     */
    public static final String ATTRIBUTE_VO = "AttributeVo";
    
    /**
     * DbConnectionVo name
     */
    public static final String DB_CONNECTION_VO = "DbConnectionVo";

    /**
     * BusClassVo name
     */
    public static final String BUS_CLASS_VO = "BusClassVo";

    /**
     * BusClaParameterVo name
     */
    public static final String BUS_CLA_PARAMETER_VO = "BusClaParameterVo";

    /**
     * FormVo name
     */
    public static final String FORM_VO = "FormVo";

    /**
     * FrmPropertyVo name
     */
    public static final String FRM_PROPERTY_VO = "FrmPropertyVo";

    /**
     * FrmEvtBusClassVo name
     */
    public static final String FRM_EVT_BUS_CLASS_VO = "FrmEvtBusClassVo";

    /**
     * FrmFieldVo name
     */
    public static final String FRM_FIELD_VO = "FrmFieldVo";

    /**
     * FrmFldEventVo name
     */
    public static final String FRM_FLD_EVENT_VO = "FrmFldEventVo";

    /**
     * BusEntStatusVo name
     */
    public static final String BUS_ENT_STATUS_VO = "BusEntStatusVo";

    /**
     * RoleVo name
     */
    public static final String ROLE_VO = "RoleVo";

    /**
     * ClaTreeVo name
     */
    public static final String CLA_TREE_VO = "ClaTreeVo";
    
    /**
     * QueryVo name
     */
    public static final String QUERY_VO = "QueryVo";
    
    /**
     * QryColumnVo name
     */
    public static final String QRY_COLUMN_VO = "QryColumnVo";
    
    /**
     * QryColFilterVo name
     */
    public static final String QRY_FILTER_VO = "QryColFilterVo";
    
    /**
     * QryColUsrFilterVo name
     */
    public static final String QRY_USER_FILTER_VO = "QryColUsrFilterVo";
    
    /**
     * QryEventVo name
     */
    public static final String QRY_EVENT_VO = "QryEventVo";
    
    /**
     * QrySchedulerVo name
     */
    public static final String QRY_SCHEDULER_VO = "QrySchedulerVo";
    
    /**
     * SchedulerVo name
     */
    public static final String SCHEDULER_VO = "SchedulerVo";
    
    /**
     * SchParamVo name
     */
    public static final String SCH_PARAM_VO = "SchParamVo";

    /**
     * TaskVo name
     */
    public static final String TASK_VO = "TaskVo";

    /**
     * TskNotificationVo name
     */
    public static final String TSK_NOTIFICATION_VO = "TskNotificationVo";

    /**
     * TskNotMessageVo name
     */
    public static final String TSK_NOT_MESSAGE_VO = "TskNotMessageVo";

    /**
     * TskNotPoolVo name
     */
    public static final String TSK_NOT_POOL_VO = "TskNotPoolVo";

    /**
     * BusEntityVo name
     */
    public static final String BUS_ENTITY_VO = "BusEntityVo";
    
    /**
     * BusEntEvtBusClassVo name
     */
    public static final String BUS_ENT_EVT_BUS_CLASS_VO = "BusEntEvtBusClassVo";
    
    /**
     * ProcessVo name
     */
    public static final String PROCESS_VO = "ProcessVo";

    /**
     * ProNotificationVo name
     */
    public static final String PRO_NOTIFICATION_VO = "ProNotificationVo";

    /**
     * ProNotMessageVo name
     */
    public static final String PRO_NOT_MESSAGE_VO = "ProNotMessageVo";

    /**
     * ProNotPoolVo name
     */
    public static final String PRO_NOT_POOL_VO = "ProNotPoolVo";

    /**
     * ProEvtBusClassVo name
     */
    public static final String PRO_EVT_BUS_CLASS_VO = "ProEvtBusClassVo";

    /**
     * ProConditionVo name
     */
    public static final String PRO_CONDITION_VO = "ProConditionVo";

    /**
     * ProTskPoolVo name
     */
    public static final String PRO_TSK_POOL_VO = "ProTskPoolVo";

    /**
     * ProTskEvtBusClassVo name
     */
    public static final String PRO_TSK_EVT_BUS_CLASS_VO = "ProTskEvtBusClassVo";
    
    /**
     * Documentation creating
     * 
     * @param vo             DocumentationVo
     * @param elements       document elements
     * @param information    instance information
     * @return               generated document
     * @throws Exception
     */
    public String createDocument(DocumentationVo vo, Collection<ElementVo> elements, IInformation information) throws Exception;

    /**
     * Information on item
     * 
     * @param entityName    entityName
     * @param information   instance information
     * @return              document item information
     * @throws DogmaException
     */
    public Collection<? extends IInformation> getItems(String entityName, IInformation information) throws DogmaException;
    
    /**
     * Documents list of entity
     * 
     * @param information   instance information
     * @return              document info
     * @throws DogmaException
     */
    public Collection<DocumentVo> getDocuments(IInformation information) throws DogmaException;

    /**
     * Object name by entity name
     * 
     * @param elementName   entity name
     * @param information   instance information
     * @return              item name
     */
    public String getObjectName(String elementName, IInformation information);
    
    /**
     * Return attribute label by column name
     * 
     * @param elementName    entity name
     * @param information    instance information
     * @param column         db column name
     * @return               column label
     */
    public String getColumnLabel(String elementName, IInformation information, String column);
}
