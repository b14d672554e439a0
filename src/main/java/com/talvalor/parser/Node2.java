/*
 * Base parse-tree node holding a node type that indexes SimpleLangConstants.nodeNames, an optional
 * parser, a parent link, a sparse child array and the value, text, column and payload fields that
 * the parser's rule methods fill in after a node's scope closes.
 */
package com.talvalor.parser;

public class Node2 implements com.talvalor.workflow.condition.parser.ExpressionNode {

  protected TreeNode parent;
  protected TreeNode children[];
  protected int nodeType;
  protected int value;
  protected String text;
  protected int column;
  protected SimpleLangParser parser;
  protected Object payload;

  public Node2(int nodeType) {
    this.nodeType = nodeType;
  }

  public Node2(SimpleLangParser parser, int nodeType) {
    this(nodeType);
    this.parser = parser;
  }


  /**
   * Called when the node is opened. Does nothing by default.
   */
  public void openNode() { }

  /**
   * Called when the node is closed. Does nothing by default.
   */
  public void closeNode() { }

  /**
   * Works only for nodeType 0 to 15, the indices of nodeNames; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  public String toString() { return SimpleLangConstants.nodeNames[nodeType]; }
  public String withPrefix( String indent) { return indent + toString(); }

  /**
   * Visits each non-null descendant depth first, adding one space per level; every child must be a
   * Node2 or the cast throws.
   */
  public void indentChildren( String indent ) {
    if( children != null ) {
      for( int x = 0; x < children.length; ++x ) {
        Node2 n = (Node2)children[x];
        if( n != null ) {
          n.indentChildren( indent + " " );
        }
      }
    }
  }

  // TreeNode implementation

  public void setParent( TreeNode parent ) {
    this.parent = parent;
  }

  public TreeNode getParent() {
    return parent;
  }

  /**
   * Grows the array to exactly i + 1, copying old entries and leaving gaps null: with two
   * children, setChild(n, 4) gives length 5 with slots 2 and 3 null, and getChildCount then
   * reports 5.
   */
  public void setChild( TreeNode n, int i ) {
    if (children == null) {
      children = new TreeNode[i + 1];
    } else if (i >= children.length) {
      TreeNode c[] = new TreeNode[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public TreeNode getChild( int i ) {
    return children[i];
  }

  public int getChildCount() {
    return (children == null) ? 0 : children.length;
  }

  public int getValue() { return value; }
  public void setValue(int v ) { value = v; }

  public String getText() { return text; }
  public void setText( String str ) { text = str; }

  public int getColumn() { return column; }
  public void setColumn( int col ) { column = col; }

  public Object getPayload() { return payload; }
  public void setPayload(Object obj) { payload = obj; }
}
