package com.novell.messenger;

import java.util.Vector;

/**
 * This class holds a list of Contact fields and field list items.
 * The methods defined by this class are not synchronized.
 */
class FieldList
{
	/**
	 * Never null after construction. Methods here rely on that.
	 */
	Vector items = null;
	
	/**
	 * Constructs a FieldList object with an empty list of items.
	 */
	public FieldList()
	{
		items = new Vector(3);
	}
	
	/**
	 * Adds a field to the current field list. This method instantiates
	 * a ContactAttribute object and appends it to the list of fields.
	 * 
	 * @param fieldName the name of this field
	 * @param fieldType the value of this field
	 * @param bitLength the type code of the value
	 */
	public void addField(String fieldName, int fieldValue, int valueCount, int valueLength, 
			Object fieldType, int bitLength)
	{
		ContactAttribute attribute = null;
		// Arguments go to ContactAttribute in the same order. The last one is the type code that
		// the helpers below fix.
		attribute = new ContactAttribute(fieldName, fieldValue, valueCount, valueLength, fieldType, bitLength);
		items.addElement(attribute);
	}
	
	// Adds a string value with type code 10
	public void addStringField(String fieldName, int fieldValue, int valueLength, 
			String fieldType)
	{
		ContactAttribute attribute = null;
		// The helpers always pass 0 in the second position and put their fieldValue in the third.
		attribute = new ContactAttribute(fieldName, 0, fieldValue, valueLength, fieldType, 10);
		items.addElement(attribute);
	}

	// Adds a string value with type code 13
	public void addDisplayString(String fieldName, int fieldValue, int valueLength, 
			String fieldType)
	{
		ContactAttribute attribute = null;
		attribute = new ContactAttribute(fieldName, 0, fieldValue, valueLength, fieldType, 13);
		items.addElement(attribute);
	}

	// Adds a numeric value with type code 8
	public void addLongField(String fieldName, int fieldValue, int valueLength, 
			Long fieldType)
	{
		ContactAttribute attribute = null;
		attribute = new ContactAttribute(fieldName, 0, fieldValue, valueLength, fieldType, 8);
		items.addElement(attribute);
	}

	// Adds a nested field list with type code 9
	public void addSubList(String fieldName, int fieldValue, int valueCount, 
		FieldList fieldType)
	{
		ContactAttribute attribute = null;
		attribute = new ContactAttribute(fieldName, 0, fieldValue, valueCount, fieldType, 9);
		items.addElement(attribute);
	}

	// Adds a nested field list with type code 12
	public void addNestedList(String fieldName, int fieldValue, int valueCount, 
			FieldList fieldType)
	{
		ContactAttribute attribute = null;
		attribute = new ContactAttribute(fieldName, 0, fieldValue, valueCount, fieldType, 12);
		items.addElement(attribute);
	}

	/**
	 * Finds the first field with a matching name in this field list. Only
	 * the first field found with the <em>fieldName</em> is returned.
	 * 
	 * @param fieldName the name of the field to be located
	 * @return a ContactAttribute instance if successful, null otherwise
	 */
	public ContactAttribute findField(String fieldName)
	{
		ContactAttribute attribute = null;
		
		if (!items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++)
			{
				attribute = (ContactAttribute)items.elementAt(i);
				// Name match ignores case. Every stored attribute must have a non-null name.
				if (attribute.getName().equalsIgnoreCase(fieldName))
				{
					return attribute;
				}
			}
		}
		return null;
	}

	public Object getField(int i)
	{
		return items.elementAt(i);
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Appends a ContactAttribute instance to this field list.
	 * 
	 * @param attribute a ContactAttribute instance to be added to the list
	 */
	private void appendField(ContactAttribute attribute)
	{
		items.addElement(attribute);
	}

	void removeField(ContactAttribute attribute)
	{
		// Removes only the first element equal to the argument.
		items.removeElement(attribute);
	}

	/**
	 * Shallow copy: both lists share the same ContactAttribute instances, so a change to an
	 * attribute shows in both.
	 */
	public FieldList copy()
	{
		ContactAttribute attribute = null;
		FieldList fieldList = null;
		
		fieldList = new FieldList();
		
		if (!items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++)
			{
				attribute = (ContactAttribute)items.elementAt(i);
				fieldList.appendField(attribute);
			}
		}
		
		return fieldList;
	}

	/**
	 * Returns null for an empty list. Entries are concatenated with no separator.
	 */
	public String toString()
	{
		String list = null;
		ContactAttribute attribute = null;
		
		if (!items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++)
			{
				attribute = (ContactAttribute)items.elementAt(i);
				if (list == null)
				{
					list = attribute.toString();
				}
				else
				{
					list = new StringBuffer().append(list).append(attribute.toString()).toString();
				}
			}
		}
		
		return list;
	}
}
