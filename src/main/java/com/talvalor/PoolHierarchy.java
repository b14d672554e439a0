/*
 * Holds a static tree of pool ids, built from father-child pairs fetched through CoreFacade, and
 * answers lookups on it. The tree is built once when the class is initialized, and load rebuilds
 * it from scratch. Each query finds the pool by a depth-first search from a sentinel root, then
 * reads children, descendants or ancestors from the linked nodes.
 */
package com.talvalor;

import com.tortezo.core.CoreFacade;
import com.talvalor.vo.PoolHierarchyVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class carries the Hierarchical scheme for Pools (Areas)
 * 
 */
public class PoolHierarchy{
    
    private static TreeNode root;
    
    static {
        load();
    }
    
    /**
     * Builds the tree from father-child pairs in passes. Each pass attaches every pair whose
     * father is already placed and drops it from the list, so pairs may come in any order. Runs
     * until the list is empty or a pass places nothing; pairs that cannot be placed are left out.
     */
    public static void load(){
        try{
            ArrayList<PoolHierarchyVo> list = (ArrayList<PoolHierarchyVo>)CoreFacade.getInstance().getGlobalTree();
            // Sentinel root with id -1: pairs whose father is -1 hang directly under it, and
            // parent walks stop before reporting it.
            root = new TreeNode(-1, null);
            while(list.size() > 0){
                int before = list.size();
                // Walking backwards lets remove(i) drop the current pair without shifting indices
                // still to visit. Example: with (-1,5),(5,7), index 1 fails because 5 is not
                // placed yet, index 0 places 5, and the next pass places 7.
                for(int i=list.size() - 1; i >= 0; i--){
                    PoolHierarchyVo v = list.get(i);
                    TreeNode parent = PoolHierarchy.findNode(v.getPoolIdFather(), root);
                    if(parent != null){
                        if(parent.children == null)
                            parent.children = new ArrayList<TreeNode>();
                        parent.children.add(new TreeNode(v.getPoolIdChild(), parent));
                        list.remove(i);
                    }
                }
                // A pass that placed nothing means the next one would place nothing either, so
                // this stops the loop on pairs that can never be placed.
                if(list.size() == before)
                    break;
            }
        }
        catch(DogmaException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Pre-order search that returns the first node with the id, or null; every call walks from
     * begin, so each lookup costs time linear in the tree size.
     */
    private static TreeNode findNode(int id, TreeNode begin){
        TreeNode found = null;
        if(begin.id == id)
            found = begin;
        else{
            if(begin.children == null)
                found = null;
            else{
                for(TreeNode child : begin.children){
                    found = PoolHierarchy.findNode(id, child);
                    if(found != null)
                        break;
                }                    
            }
        }
        return found;
    }

    public static Collection<Integer> getDirectChildren(int poolId){
        TreeNode node = PoolHierarchy.findNode(poolId, root);
        // An unknown pool yields null, while a known leaf yields an empty collection.
        if(node == null)
            return null;
        Collection<Integer> directChildren = new ArrayList<Integer>();
        if(node.children != null)
            for(TreeNode child : node.children)
                directChildren.add(child.id);
        return directChildren;
    }

    public static Collection<Integer> getChildren(int poolId){
        TreeNode node = PoolHierarchy.findNode(poolId, root);
        if(node == null)
            return null;
        return PoolHierarchy.collectDescendantIds(node);
    }

    /**
     * Pre-order: each child id is followed by all its descendants, e.g. children 5 and 9 with 7
     * under 5 give [5, 7, 9].
     */
    private static Collection<Integer> collectDescendantIds(TreeNode start) {
        Collection<Integer> children = new ArrayList<Integer>();
        if(start.children != null)
            for(TreeNode s : start.children){
                children.add(s.id);
                children.addAll(collectDescendantIds(s));
            }
        return children;
    }

    public static Collection<Integer> getParents(int poolId, int maxParents){
        TreeNode node = PoolHierarchy.findNode(poolId, root);
        if(node == null)
            return null;
        Collection<Integer> parents = new ArrayList<Integer>();
        TreeNode parent = node.parent;
        // A maxParents of zero or less means no limit, e.g. chain -1, 5, 7, 8 gives [7] for pool 8
        // with maxParents 1, else [7, 5].
        if(maxParents > 0)
            while(parent != null && parents.size() < maxParents && parent.id != -1){
                parents.add(parent.id);
                parent = parent.parent;
            }
        else
            while(parent != null && parent.id != -1){
                parents.add(parent.id);
                parent = parent.parent;
            }
        return parents;
    }
    
    //Le digo si esta en el arbol
    public static boolean isInHierarchy(int poolId){
        // Descendants of the sentinel are all placed pools.
        Collection<Integer> directChildren = PoolHierarchy.getChildren(-1);
        if(directChildren != null && directChildren.size() > 0)
            return directChildren.contains(poolId);
        else
            return false;
    }
}
