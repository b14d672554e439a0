/*
 * Models one node of an element graph and renders it as XML. The node holds a type, id and name,
 * its own properties, instances, and related elements bucketed by a direction key. A central node,
 * rendered with toXml(true, ...), writes one page of its instances, then its related elements in
 * the order in, out, na, then the distinct groups those elements belong to, and finally its
 * property blocks. A non-central node writes only its attributes and property blocks. The nested
 * Property and Instance classes render their own self-closing tags, which the outer toXml appends.
 */
package com.tortezo.query.extractors;

import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ElementVo {

	/**
	 * XML element names written by the toXml methods of this class and its nested classes.
	 */
	public static final String TAG_CENTRAL = "central";
	public static final String TAG_ELEMENT = "element";
	public static final String TAG_INSTANCE = "instance";
	public static final String TAG_INSTANCES = "instances";
	public static final String TAG_ELEMENTS = "elements";
	public static final String TAG_GROUPS = "groups";
	public static final String TAG_PROPERTIES = "properties";
	public static final String TAG_DEP_PROPERTIES = "depProperties";
	public static final String TAG_PROPERTY = "property";

	/**
	 * XML attribute names used on the tags that toXml writes.
	 */
	public static final String PROPERTY_ID = "id";
	public static final String PROPERTY_VALUE = "value";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_DIRECTION = "direction";
	public static final String PROPERTY_IDENT = "ident";
	public static final String PROPERTY_TOTAL = "total";
	public static final String PROPERTY_FROM = "from";
	public static final String PROPERTY_AMOUNT = "amount";
	public static final String PROPERTY_IMAGE = "image";
	public static final String PROPERTY_DEP_LABEL = "depLabel";
	public static final String PROPERTY_GROUP_ID = "groupId";
	public static final String PROPERTY_GROUP_TYPE = "groupType";

	/**
	 * Keys of the elements map. toXml on a central node renders the buckets in this order, and
	 * addElements(Collection) files an element with no direction under na.
	 */
	public static final String DIRECTION_IN = "in";
	public static final String DIRECTION_OUT = "out";
	public static final String DIRECTION_NA = "na";

	private String type;
	private String id;
	private String name;
	private String image;
	private String depLabel;
	/**
	 * Only equals reads these two fields. When both are set, this element compares as its group
	 * rather than as itself.
	 */
	private String groupId;
	private String groupType;
	private String viewDirection;
	/**
	 * Element this one is grouped under. On a child tag it becomes the groupId and groupType
	 * attributes, and the central node lists each distinct one in the groups block.
	 */
	private ElementVo groupBy;

	/**
	 * addProperty appends to properties, while addProperties and addDepProperties replace the
	 * stored collection. toXml writes properties before extraProperties in one block and
	 * depProperties in a separate block.
	 */
	private Collection<Property> properties;
	private Collection<Property> extraProperties;
	private Collection<Property> depProperties;
	private Collection<Instance> instances;
	/**
	 * Related elements keyed by direction. The map is null until the first element is added.
	 */
	private HashMap<String, Collection<ElementVo>> elements;


	public ElementVo(String type, String id) {
		this.type = type;
		this.id = id;
	}


	public ElementVo(String type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}


	/**
	 * A null Integer id leaves id null, but equals and hashCode dereference id, so those need a
	 * non-null id.
	 */
	public ElementVo(String type, Integer id, String name) {
		this.type = type;
		this.id = id != null ? id.toString() : null;
		this.name = name;
	}


	public ElementVo(String type, Integer id, String name, String image) {
		this.type = type;
		this.id = id != null ? id.toString() : null;
		this.name = name;
		this.image = image;
	}


	/**
	 * Example: an element whose groupType is "dept" and groupId is "7" equals a plain
	 * ElementVo("dept", "7"). getToExport uses this through contains, and toXml uses it through a
	 * HashSet of groups.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ElementVo)) return false;
		ElementVo element = (ElementVo) obj;

		if (groupId == null || groupType == null)
			return type.equals(element.type)
					&& id.equals(element.id);
		else
			return groupType.equals(element.type)
					&& groupId.equals(element.id);
	}


	/**
	 * A numeric id hashes to its own value, so "42" gives 42. Any other id hashes to the sum of
	 * its chars, so "ab" gives 97 + 98 = 195. Type is left out, so elements of different types
	 * with the same id share a hash and only equals tells them apart.
	 */
	@Override
	public int hashCode() {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			char[] charList = id.toCharArray();
			int acum = 0;
			for (char c : charList) {
				acum += c;
			}
			return acum;
		}
	}


	public void addProperty(int id, String name, Object value) {
		addProperty(new Property(id, name, value));
	}


	public void addProperty(int id, String name, String value) {
		addProperty(new Property(id, name, value));
	}


	public void addProperty(int id, String name, Double value) {
		addProperty(new Property(id, name, value));
	}


	public void addProperty(int id, String name, Date value) {
		addProperty(new Property(id, name, value));
	}


	public void addProperty(int id, String name, Integer value) {
		addProperty(new Property(id, name, value));
	}


	/**
	 * The int is turned into a String here, so the String-valued Property constructor is used.
	 */
	public void addProperty(int id, String name, int value) {
		addProperty(new Property(id, name, Integer.toString(value)));
	}


	/**
	 * Unboxes id with intValue, so a null id throws NullPointerException.
	 */
	public void addProperty(Integer id, String name, String image) {
		addProperty(new Property(id.intValue(), name, image));
	}


	/**
	 * A null property is ignored, and the list is created on the first add.
	 */
	public void addProperty(Property property) {
		if (property == null) return;
		if (properties == null) properties = new ArrayList<Property>();
		properties.add(property);
	}


	/**
	 * Replaces any earlier extra collection instead of appending to it, and keeps the given
	 * reference as it is.
	 */
	public void addProperties(Collection<Property> properties) {
		extraProperties = properties;
	}


	public void addDepProperties(Collection<Property> properties) {
		depProperties = properties;
	}


	/**
	 * After this call, toXml reports a total of 0 and writes no instance tags.
	 */
	public void clearInstances() {
		instances = null;
	}


	public void addInstance(String id, String ident, String name) {
		addInstance(new Instance(id, ident, name));
	}


	public void addInstance(Instance instance) {
		if (instance == null) return;
		if (instances == null) instances = new ArrayList<Instance>();
		instances.add(instance);
	}


	/**
	 * A null or empty collection changes nothing. Otherwise the instances are appended after the
	 * existing ones.
	 */
	public void addInstances(Collection<Instance> instances) {
		if (instances == null || instances.size() == 0) return;
		if (this.instances == null) this.instances = new ArrayList<Instance>();
		this.instances.addAll(instances);
	}


	/**
	 * Also stamps the child with the direction. Only the keys in, out and na are rendered by
	 * toXml, but getAllElements still returns elements filed under any other key, including null.
	 */
	public void addElement(String direction, ElementVo element) {
		if (element == null) return;

		if (elements == null) elements = new HashMap<String, Collection<ElementVo>>();
		if (!elements.containsKey(direction)) elements.put(direction, new ArrayList<ElementVo>());

		elements.get(direction).add(element);
		element.setViewDirection(direction);
	}


	public void addElements(String direction, Collection<ElementVo> elements) {
		if (elements == null || elements.size() == 0) return;

		if (this.elements == null) this.elements = new HashMap<String, Collection<ElementVo>>();
		if (!this.elements.containsKey(direction)) this.elements.put(direction, new ArrayList<ElementVo>());

		this.elements.get(direction).addAll(elements);

		for (ElementVo element : elements) {
			element.setViewDirection(direction);
		}
	}


	/**
	 * Buckets each element by its own viewDirection. An element with no direction is first set to
	 * na, which changes that element. A null entry in the collection throws.
	 */
	public void addElements(Collection<ElementVo> elements) {
		if (elements == null || elements.size() == 0) return;

		if (this.elements == null) this.elements = new HashMap<String, Collection<ElementVo>>();

		for (ElementVo element : elements) {

			if (element.getViewDirection() == null) element.setViewDirection(ElementVo.DIRECTION_NA);
			if (!this.elements.containsKey(element.getViewDirection())) {
				this.elements.put(element.getViewDirection(), new ArrayList<ElementVo>());
			}

			this.elements.get(element.getViewDirection()).add(element);
		}
	}


	/**
	 * Flattens every bucket into a new list. Bucket order follows HashMap iteration and is not
	 * fixed.
	 */
	public Collection<ElementVo> getAllElements() {
		Collection<ElementVo> elementList = new ArrayList<ElementVo>();
		if (elements != null) {
			Collection<ElementVo> inner;
			for (Iterator<Collection<ElementVo>> iterator = elements.values().iterator(); iterator.hasNext();) {
				inner = iterator.next();
				elementList.addAll(inner);
			}
		}
		return elementList;
	}


	/**
	 * Keeps each child that the argument contains, judged by equals. A child filed under two
	 * directions can appear twice. The argument must be non-null whenever this node has elements.
	 */
	public Collection<ElementVo> getToExport(Collection<ElementVo> elements) {
		Collection<ElementVo> intersection = new ArrayList<ElementVo>();
		if (this.elements != null) {
			Collection<ElementVo> inner;
			for (Iterator<Collection<ElementVo>> iterator = this.elements.values().iterator(); iterator
					.hasNext();) {
				inner = iterator.next();
				for (ElementVo element : inner) {
					if (elements.contains(element)) intersection.add(element);
				}
			}
		}
		return intersection;
	}


	public String toXml(boolean central) {
		return toXml(central, null);
	}


	public String toXml(boolean central, String direction) {
		return toXml(central, direction, null, null);
	}


	/**
	 * The direction attribute is written only when direction is non-null. A central call passes
	 * none, and children get the key of their bucket.
	 */
	public String toXml(boolean central, String direction, Integer page, Integer amount) {
		StringBuffer xml = new StringBuffer();

		String tagName = central ? TAG_CENTRAL : TAG_ELEMENT;
		xml.append("<").append(tagName);
		xml.append(" " + PROPERTY_ID + "=\"" + id + "\"");
		xml.append(" " + PROPERTY_NAME + "=\"" + StringUtil.escapeXML(name) + "\"");
		xml.append(" " + PROPERTY_TYPE + "=\"" + StringUtil.escapeXML(type) + "\"");

		if (image != null) {
			xml.append(" " + PROPERTY_IMAGE + "=\"" + StringUtil.escapeXML(image) + "\"");
		}

		if (direction != null) {
			xml.append(" " + PROPERTY_DIRECTION + "=\"" + direction + "\"");
			if (this.depLabel != null && this.depLabel.length() > 0) {
				xml.append(" " + PROPERTY_DEP_LABEL + "=\"" + StringUtil.escapeXML(depLabel) + "\"");
			}
		}

		// Group attributes go only on child tags. The central tag gets the groups block instead.
		if(!central && groupBy != null) {
			xml.append(" " + PROPERTY_GROUP_ID + "=\"" + groupBy.id + "\"");
			xml.append(" " + PROPERTY_GROUP_TYPE + "=\"" + groupBy.type + "\"");
		}

		xml.append(">");

		if (central) {
			xml.append("<" + TAG_INSTANCES
					+ " " + PROPERTY_TOTAL + "=\"" + (instances != null ? instances.size() : 0) + "\" ");

			// Without amount, one page holds every instance, so the output is that whole list
			// starting from 0.
			int pageSize;
			if (amount != null) {
				pageSize = amount;
				xml.append(PROPERTY_AMOUNT + "=\"" + amount + "\" ");
			} else {
				pageSize = instances != null ? instances.size() : 0;
			}

			int curPage;
			if (page == null) curPage = 0;
			else {
				// A negative page is clamped to 0 and one past the end is clamped to the last
				// page.
				if (page < 0) page = 0;
				if (instances != null) {
					// Example: 25 instances with pageSize 10 give 25/10 = 2 with remainder 5, so
					// lastPage is 2 and the pages are 0, 1 and 2. With 20 instances, 2 - 1 gives
					// lastPage 1.
					int lastPage = (instances.size() / pageSize) - (instances.size() % pageSize == 0 ? 1 : 0);
					if (page > lastPage) page = lastPage;
				}
				curPage = page;
			}
			int counter = 0;
			// Half-open range. Page 2 of size 10 spans 20 to 29, and with 25 instances it emits
			// counters 20 to 24.
			int fromIndex = curPage * pageSize;
			int toIndex = (curPage + 1) * pageSize;

			xml.append(PROPERTY_FROM + "=\"" + fromIndex + "\">");

			if (instances != null && instances.size() > 0) {
				for (Instance instance : instances) {
					// Collection has no indexed access, so the loop walks every instance and
					// counts, writing only those inside the range.
					if (counter < toIndex && counter >= fromIndex) xml.append(instance.toXml());
					counter++;
				}
			}

			xml.append("</" + TAG_INSTANCES + ">");

			// The HashSet removes duplicate groups through equals and hashCode. Children with no
			// group add null, which the groups loop skips. Group order is not fixed.
			Collection<ElementVo> groups = new HashSet<ElementVo>();

			xml.append("<" + TAG_ELEMENTS + ">");

			if (elements != null && elements.size() > 0) {
				String[] orderDirection = new String[] {
						DIRECTION_IN,
						DIRECTION_OUT,
						DIRECTION_NA
				};
				for (String currentDirection : orderDirection) {
					if (elements.containsKey(currentDirection)) {
						Collection<ElementVo> directionList = elements.get(currentDirection);
						for (ElementVo element : directionList) {
							// Children are rendered non-central, so each one carries only its
							// attributes and property blocks, with no nested instances or
							// elements.
							xml.append(element.toXml(false, currentDirection));
							if (!groups.contains(element.getGroupBy()))
								groups.add(element.getGroupBy());
						}
					}
				}
			}

			xml.append("</" + TAG_ELEMENTS + ">");
			xml.append("<" + TAG_GROUPS + ">");
			// Each group is written as a bare element tag without properties.
			for (ElementVo group : groups) {
				if(group == null) continue;
				
				xml.append("<" + TAG_ELEMENT);
				xml.append(" " + PROPERTY_ID + "=\"" + group.id + "\"");
				xml.append(" " + PROPERTY_NAME + "=\"" + StringUtil.escapeXML(group.name) + "\"");
				xml.append(" " + PROPERTY_TYPE + "=\"" + StringUtil.escapeXML(group.type) + "\"");

				if (group.image != null) {
					xml.append(" " + PROPERTY_IMAGE + "=\"" + StringUtil.escapeXML(group.image) + "\"");
				}
				xml.append("/>");
			}
			xml.append("</" + TAG_GROUPS + ">");

		}

		// Written in both modes, own properties first and then the extra collection. The block is
		// emitted even when empty.
		xml.append("<" + TAG_PROPERTIES + ">");

		if (properties != null && properties.size() > 0) {
			for (Property property : properties) {
				xml.append(property.toXml());
			}
		}

		if (extraProperties != null && extraProperties.size() > 0) {
			for (Property property : extraProperties) {
				xml.append(property.toXml());
			}
		}

		xml.append("</" + TAG_PROPERTIES + ">");
		// Dependency properties get their own block, which is also always emitted.
		xml.append("<" + TAG_DEP_PROPERTIES + ">");

		if (depProperties != null && depProperties.size() > 0) {
			for (Property property : depProperties) {
				xml.append(property.toXml());
			}
		}

		xml.append("</" + TAG_DEP_PROPERTIES + ">");
		xml.append("</").append(tagName).append(">");

		return xml.toString();
	}


	/**
	 * Builds a new list of own and extra properties, so changing it leaves this element untouched.
	 */
	public Collection<Property> getAllProperties() {
		Collection<Property> propertyList = new ArrayList<Property>();
		if (properties != null) propertyList.addAll(properties);
		if (extraProperties != null) propertyList.addAll(extraProperties);
		return propertyList;
	}


	/**
	 * Returns the stored reference, which is null until addDepProperties is called, unlike
	 * getAllProperties.
	 */
	public Collection<Property> getAllDepProperties() {
		return depProperties;
	}


	/**
	 * Name/value pair with an optional numeric id. Every constructor stores the value as a String.
	 */
	public static class Property {
		private Integer id;
		private String name;
		private String value;


		/**
		 * Leaves id null, so toXml writes an empty id attribute.
		 */
		public Property(String name, Object value) {
			this.name = name;
			this.value = value == null ? null : value.toString();
		}


		public Property(Integer id, String name, Object value) {
			this.id = id;
			this.name = name;
			this.value = value == null ? null : value.toString();
		}


		public Property(Integer id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}


		public Property(Integer id, String name, Integer value) {
			this.id = id;
			this.name = name;
			this.value = value != null ? value.toString() : null;
		}


		public Property(Integer id, String name, Date value) {
			this.id = id;
			this.name = name;
			this.value = value != null ? value.toString() : null;
		}


		public Property(Integer id, String name, Double value) {
			this.id = id;
			this.name = name;
			this.value = value != null ? value.toString() : null;
		}


		/**
		 * A null value or id is written as an empty attribute.
		 */
		public String toXml() {
			StringBuffer xml = new StringBuffer();
			String value = this.value == null ? "" : this.value;
			String id = this.id == null ? "" : this.id.toString();

			xml.append("<" + TAG_PROPERTY);
			xml.append(" " + PROPERTY_ID + "=\"" + id + "\"");
			xml.append(" " + PROPERTY_NAME + "=\"" + StringUtil.escapeXML(this.name) + "\"");
			xml.append(" " + PROPERTY_VALUE + "=\"" + StringUtil.escapeXML(value) + "\"");
			xml.append("/>");
			return xml.toString();
		}


		public String getName() {
			return name;
		}


		public void setName(String name) {
			this.name = name;
		}


		public String getValue() {
			return value;
		}


		public void setValue(String value) {
			this.value = value;
		}


		public Integer getId() {
			return id;
		}


		public void setId(Integer id) {
			this.id = id;
		}
	}


	/**
	 * One instance of the element. viewType is stored but toXml does not write it.
	 */
	public static class Instance {
		private String id;
		private String ident;
		private String name;
		private String viewType;


		/**
		 * Calls toString on id, so a null id throws here, unlike the Integer constructor.
		 */
		public Instance(Object id, String ident, String name) {
			this.id = id.toString();
			this.ident = ident;
			this.name = name;
		}


		public Instance(String id, String ident, String name) {
			this.id = id;
			this.ident = ident;
			this.name = name;
		}


		public Instance(Integer id, String ident, String name) {
			this.id = id != null ? id.toString() : null;
			this.ident = ident;
			this.name = name;
		}


		/**
		 * Replaces a null name with an empty string in the field itself, so getName returns ""
		 * after rendering.
		 */
		public String toXml() {
			StringBuffer xml = new StringBuffer();

			if (name == null) name = "";
			xml.append("<" + TAG_INSTANCE);
			xml.append(" " + PROPERTY_ID + "=\"" + id + "\"");
			xml.append(" " + PROPERTY_NAME + "=\"" + StringUtil.escapeXML(name) + "\"");
			xml.append(" " + PROPERTY_IDENT + "=\"" + StringUtil.escapeXML(ident) + "\"");
			xml.append("/>");

			return xml.toString();
		}


		public String getId() {
			return id;
		}


		public void setId(String id) {
			this.id = id;
		}


		public String getIdent() {
			return ident;
		}


		public void setIdent(String ident) {
			this.ident = ident;
		}


		public String getViewType() {
			return viewType;
		}


		public void setViewType(String viewType) {
			this.viewType = viewType;
		}


		public String getName() {
			return name;
		}
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDepLabel() {
		return depLabel;
	}


	public void setDepLabel(String depLabel) {
		this.depLabel = depLabel;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getViewDirection() {
		return viewDirection;
	}


	/**
	 * addElement and addElements(String, Collection) set this, and addElements(Collection) files
	 * the element by it.
	 */
	public void setViewDirection(String viewDirection) {
		this.viewDirection = viewDirection;
	}


	public Collection<Property> getProperties() {
		return this.properties;
	}


	/**
	 * Returns the live map, or null if nothing has been added, so changes through it affect this
	 * element.
	 */
	public HashMap<String, Collection<ElementVo>> getElements() {
		return this.elements;
	}


	public ElementVo getGroupBy() {
		return groupBy;
	}


	public void setGroupBy(ElementVo groupBy) {
		this.groupBy = groupBy;
	}
}
