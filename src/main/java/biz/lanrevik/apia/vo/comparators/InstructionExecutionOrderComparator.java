/*
 * Orders BasicInstruction objects by ascending execution order, and places instructions that have
 * no order at the end. The comparator holds no state, so one shared instance, reached through
 * getInstance, serves every caller.
 */
package biz.lanrevik.apia.vo.comparators;

import biz.lanrevik.apia.framework.command.BasicInstruction;

import java.util.Comparator;

public class InstructionExecutionOrderComparator implements Comparator<BasicInstruction> {

    private static InstructionExecutionOrderComparator INSTANCE = new InstructionExecutionOrderComparator();
    
    private InstructionExecutionOrderComparator(){
        
    }
    
    public static InstructionExecutionOrderComparator getInstance(){
        return INSTANCE;
    }
    
    @Override
    public int compare(BasicInstruction inst1, BasicInstruction inst2) {
        // Two unordered instructions tie, so a stable sort keeps their relative order.
        if(inst1.getExecutionOrder()==null && inst2.getExecutionOrder()==null){
            return 0;
        }

        // An instruction without an execution order is placed after one that has it.
        if(inst2.getExecutionOrder()==null ){
            return -1;
        }

        if(inst1.getExecutionOrder()==null ){
            return 1;
        }

        if(inst1.getExecutionOrder()!=null ){
            // Both orders are non-null at this point, so orders 3 and 7 give a negative result.
            return inst1.getExecutionOrder().compareTo(inst2.getExecutionOrder());
        }

        if(inst2.getExecutionOrder()!=null ){
            return -1*inst2.getExecutionOrder().compareTo(inst1.getExecutionOrder());
        }
        return 0;
    }

}
