package com.talvalor.condition.node;

/**
 * Node of the tree that ConditionParser builds for a condition. It keeps its children in order,
 * the text read for it, the name and value the parser or a resolver sets, the value type, the
 * operator code of an operator node and the SQL that the translator builds for it.
 */
public class BaseFilterException
{

    protected BaseFilterException parent;
    protected BaseFilterException children[];
    protected int id;
    protected ConditionParser parser;
    protected ErrorSource source;
    private String text;
    private String name;
    private Object value;
    private int valueType;
    private int operator;
    private String sql;

    public BaseFilterException(int id)
    {
        this.id = id;
    }

    public BaseFilterException(ConditionParser p, int id)
    {
        this(id);
        parser = p;
    }

    public BaseFilterException(ErrorSource source, int id)
    {
        this(id);
        this.source = source;
    }

    /**
     * Called by TreeBuilder when the scope of this node opens.
     */
    public void open()
    {
    }

    /**
     * Called by TreeBuilder when the scope of this node closes, after its children are set.
     */
    public void close()
    {
    }

    public void setParent(BaseFilterException n)
    {
        parent = n;
    }

    public BaseFilterException getParent()
    {
        return parent;
    }

    /**
     * Sets the child at index i, growing the array as needed.
     */
    public void addChild(BaseFilterException n, int i)
    {
        if(children == null)
        {
            children = new BaseFilterException[i + 1];
        } else
        if(i >= children.length)
        {
            BaseFilterException c[] = new BaseFilterException[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public BaseFilterException getChild(int i)
    {
        return children[i];
    }

    public int getChildCount()
    {
        return children != null ? children.length : 0;
    }

    public int getNumChildren()
    {
        return getChildCount();
    }

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * The value type, one of the ValueType codes.
     */
    public int getValueType()
    {
        return valueType;
    }

    public void setValueType(int valueType)
    {
        this.valueType = valueType;
    }

    /**
     * Same as setValueType; the parser sets the type of literals through it.
     */
    public void setType(int valueType)
    {
        setValueType(valueType);
    }

    /**
     * The operator code of an operator node (the ValueType LOGIC_, ARITH_ or CMP_ codes).
     */
    public int getOperator()
    {
        return operator;
    }

    /**
     * Sets the operator code; the parser calls it for the operator it read.
     */
    public void setKind(int operator)
    {
        this.operator = operator;
    }

    public String getSql()
    {
        return sql;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String toString()
    {
        return getClass().getSimpleName() + (text != null ? "[" + text + "]" : "");
    }
}
