/*
 * Describes one parameter of an instruction: identifier, display text, tooltip description, label,
 * required and dynamic flags, a runtime value and an optional sort position. The constructors
 * differ only in which optional fields they fill, so anything not passed keeps its default: label
 * stays null and both flags stay false. Display text and tooltip are exposed through the ILabel
 * methods, and compareTo orders parameters by their position.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.sdk.util.interfaces.ILabel;

public class BasicInstructionParameter implements ILabel, Comparable<BasicInstructionParameter>
{
	private BasicInstruction owner;
	private Integer order;
	private String identifier;
	private String text;
	private String description;
	private String label;
	private boolean required=false;
	private boolean dynamic=false;
	/**
	 * Value given to the parameter at run time; null until setValue is called.
	 */
	private String value;


    public BasicInstructionParameter(String id, String text, String description)
    {
		this.identifier = id;
		this.text = text;
		this.description = description;
	}
    
    public BasicInstructionParameter(String id, String text, String description, boolean dynamic)
    {
		this.identifier = id;
		this.text = text;
		this.description = description;
		this.dynamic = dynamic;
	}

    public BasicInstructionParameter(String id, String text, String description, String label)
    {
		this.identifier = id;
		this.text = text;
		this.description = description;
		this.label = label;

	}

    public BasicInstructionParameter(String id, String text, String description, String label, boolean required)
    {
		this.identifier = id;
		this.text = text;
		this.description = description;
		this.label = label;
		this.required = required;
	}

    public BasicInstructionParameter(String id, String text, String description, String label, boolean required, boolean dynamic)
    {
		this.identifier = id;
		this.text = text;
		this.description = description;
		this.label = label;
		this.required = required;
		this.dynamic = dynamic;
	}

	@Override
	public String getDefaultText() {
	    return this.text;
	}

    public String getDefaultTooltip()
    {
	    return this.description;
	}

	@Override
	public int compareTo(BasicInstructionParameter other)
	{
		// A parameter without an order sorts before any other, and because this side is checked
		// first, two unordered parameters compare as -1 rather than 0.
		if(this.order==null)
		{
			return -1;
		}

		if(other.order==null)
		{
			return 1;
		}

		// Both orders are set, so this is plain Integer ordering; for example, 2 against 5 gives a
		// negative result.
		return this.order.compareTo(other.order);
	}

    public String getText()
    {
    	return text;
	}

	public String getDescription()
	{
		return description;
	}

	public String getLabel()
	{
		return label;
	}

	public boolean isRequired()
	{
		return required;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return identifier;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * The owner accessors are package-private, so only code in this package can link a parameter
	 * to its instruction.
	 */
	BasicInstruction getOwner()
	{
		return owner;
	}

	void setOwner(BasicInstruction owner)
	{
		this.owner = owner;
	}

	/**
	 * @return the order
	 */
	public Integer getOrder()
	{
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(Integer order)
	{
		this.order = order;
	}

	public boolean isDynamic()
	{
		return dynamic;
	}

	public void setDynamic(boolean dynamic)
	{
		this.dynamic = dynamic;
	}
}
