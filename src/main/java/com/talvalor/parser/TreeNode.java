/*
 * Tree contract used by NodeStack: open and close hooks, a parent link and indexed children.
 */
package com.talvalor.parser;

public interface TreeNode
{
    void openNode();
    void closeNode();
    void setParent(TreeNode parent);
    TreeNode getParent();
    void setChild(TreeNode child, int index);
    TreeNode getChild(int index);
    int getChildCount();
}
