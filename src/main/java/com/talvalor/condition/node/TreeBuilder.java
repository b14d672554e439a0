package com.talvalor.condition.node;

import java.util.ArrayList;

/**
 * Builds the condition tree while ConditionParser reads it. A scope opens for each node; when it
 * closes, the nodes pushed since it opened become the node's children, in order, and the node
 * itself is pushed.
 */
public class TreeBuilder
{

    private final ArrayList<BaseFilterException> nodes = new ArrayList<BaseFilterException>();
    private final ArrayList<Integer> marks = new ArrayList<Integer>();
    private int mark;

    /**
     * Empties the builder for a new parse.
     */
    public void reset()
    {
        nodes.clear();
        marks.clear();
        mark = 0;
    }

    /**
     * The root of the tree, once the outermost scope has closed.
     */
    public BaseFilterException rootNode()
    {
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public void openScope(BaseFilterException n)
    {
        marks.add(Integer.valueOf(mark));
        mark = nodes.size();
        n.open();
    }

    /**
     * Closes the scope of n. When keep is true, n takes the nodes pushed since its scope opened as
     * children and is pushed itself; otherwise they stay on the stack and n is dropped.
     */
    public void closeScope(BaseFilterException n, boolean keep)
    {
        int count = nodes.size() - mark;
        mark = popMark();
        if(keep)
        {
            while(count-- > 0)
            {
                BaseFilterException c = nodes.remove(nodes.size() - 1);
                c.setParent(n);
                n.addChild(c, count);
            }
            n.close();
            nodes.add(n);
        }
    }

    /**
     * Discards the scope of n that is still open, with the nodes pushed since it opened.
     */
    public void abortScope(BaseFilterException n)
    {
        while(nodes.size() > mark && !nodes.isEmpty())
            nodes.remove(nodes.size() - 1);
        mark = popMark();
    }

    /**
     * Discards every node built so far; the open scopes stay, so that the enclosing rules can
     * still abort theirs.
     */
    public void abortAll()
    {
        nodes.clear();
    }

    private int popMark()
    {
        if(marks.isEmpty())
            return 0;
        return marks.remove(marks.size() - 1).intValue();
    }
}
