/*
 * Declares two package-private constructors taking a connection, project id, entity id and,
 * optionally, a process id; neither keeps its arguments.
 */
package com.talvalor.workflow;

import com.st.db.dataAccess.DBConnection;

public class ConditionFactory {
    
    ConditionFactory(DBConnection dbConnection, Integer projectId, Integer entityId, Integer processId) {
    }
    
    ConditionFactory(DBConnection dbConnection, Integer projectId, Integer entityId) {
    }
    
    
}
