/*
 * Tree node linking a pool id to its parent and its children.
 */
package com.talvalor;

import java.util.List;

class TreeNode{
    int id;
    TreeNode parent;
    List<TreeNode> children;
    
    public TreeNode(int id, TreeNode parent){
        this.id = id;
        this.parent = parent;
    }
}
