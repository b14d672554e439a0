/*
 * Builds a tree bottom-up on a stack during parsing. openNodeScope records in nodeMark the stack
 * size where a scope begins, saving the outer mark on marks; the nodes pushed afterwards become
 * children of the node handed to closeNodeScope or conditionalCloseNodeScope, which is pushed in
 * their place. Each open needs exactly one matching close or discardNodeScope, since each pops one
 * mark.
 */
package com.talvalor.parser;

import java.util.Stack;

class NodeStack
{

    NodeStack()
    {
        nodes = new Stack();
        marks = new Stack();
        nodeCount = 0;
        nodeMark = 0;
    }

    boolean isNodeCreated()
    {
        return nodeCreated;
    }

    void clearNodeStack()
    {
        nodes.removeAllElements();
        marks.removeAllElements();
        nodeCount = 0;
        nodeMark = 0;
    }

    TreeNode getRootNode()
    {
        return (TreeNode)nodes.elementAt(0);
    }

    void pushNode(TreeNode n)
    {
        nodes.push(n);
        nodeCount++;
    }

    TreeNode popNode()
    {
        if(--nodeCount < nodeMark)
            nodeMark = ((Integer)marks.pop()).intValue();
        return (TreeNode)nodes.pop();
    }

    TreeNode peekNode()
    {
        return (TreeNode)nodes.peek();
    }

    int getNodeArity()
    {
        return nodeCount - nodeMark;
    }

    void discardNodeScope(TreeNode n)
    {
        while(nodeCount > nodeMark) 
            popNode();
        nodeMark = ((Integer)marks.pop()).intValue();
    }

    void openNodeScope(TreeNode n)
    {
        marks.push(new Integer(nodeMark));
        nodeMark = nodeCount;
        n.openNode();
    }

    /**
     * Indices count down, so the earliest pushed child becomes child 0. Example: mark 2 and three
     * children pushed (count 5); closing with num 3 assigns indices 2, 1, 0 and leaves count 3
     * after n is pushed.
     */
    void closeNodeScope(TreeNode n, int num)
    {
        nodeMark = ((Integer)marks.pop()).intValue();
        while(num-- > 0) 
        {
            TreeNode child = popNode();
            child.setParent(n);
            n.setChild(child, num);
        }
        n.closeNode();
        pushNode(n);
        nodeCreated = true;
    }

    /**
     * With condition false the scope ends without a node and its children stay on the stack for
     * the enclosing scope.
     */
    void conditionalCloseNodeScope(TreeNode n, boolean condition)
    {
        if(condition)
        {
            int arity = getNodeArity();
            nodeMark = ((Integer)marks.pop()).intValue();
            while(arity-- > 0) 
            {
                TreeNode child = popNode();
                child.setParent(n);
                n.setChild(child, arity);
            }
            n.closeNode();
            pushNode(n);
            nodeCreated = true;
        } else
        {
            nodeMark = ((Integer)marks.pop()).intValue();
            nodeCreated = false;
        }
    }

    private Stack nodes;
    private Stack marks;
    private int nodeCount;
    private int nodeMark;
    private boolean nodeCreated;
}
