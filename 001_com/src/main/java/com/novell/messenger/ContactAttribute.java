/*
 * Holds one named field of a server request or response: a name, a numeric field id, a method
 * code, flag bits, a value object and a type code. Constructors and setters fill it in, and
 * ContactFolder reads these objects back from FieldList lookups through hasName and getValue. The
 * private name helpers only turn the numeric codes into labels for toString, so a code with no
 * matching case prints an unknown label instead of failing.
 */
package com.novell.messenger;

class ContactAttribute
{
	private String name;
	private int    fieldId;
	private int    method;
	private int    flags;
	/**
	 * Both constructors set this to null, and nothing in this class reads it.
	 */
	private String reserved;
	private Object value;
	private int    type;
	
	public ContactAttribute()
	{
		this.name = null;
		this.fieldId = 0;
		this.method = 0;
		this.flags = 0;
        this.reserved = null;
		this.value = null;
		this.type = 0;
	}
	
	/**
	 * Callers cannot pass reserved, so it always starts out null.
	 */
	public ContactAttribute(String name, int fieldId, int method, int flags, Object value, int type)
	{
		this.name = name;
		this.fieldId = fieldId;
		this.method = method;
		this.flags = flags;
        this.reserved = null;
		this.value = value;
		this.type = type;
	}
	
	/**
	 * The match ignores case, so a lookup such as "nm_a_sz_type" still finds "NM_A_SZ_TYPE". The
	 * stored name must be non-null, because the call is made on it.
	 */
	public boolean hasName(String name)
	{
		if (this.name.equalsIgnoreCase(name))
		{
			return true;
		}
		
		return false;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getMethod()
	{
		return method;
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * The case labels are not in numeric order and leave gaps such as 7 to 9, 11, 13 and 18. Any
	 * code without a label returns the unknown text.
	 */
	private String methodName()
	{
		switch(method)
		{
			case 0 :
				return "METHOD_VALID";
			case 1 :
				return "METHOD_IGNORE";
			case 2 :
				return "METHOD_DELETE";
			case 3 :
				return "METHOD_DELETE_ALL";
			case 4 :
				return "METHOD_EQUAL";
			case 5 :
				return "METHOD_ADD";
			case 6 :
				return "METHOD_UPDATE";
			case 17 :
				return "METHOD_SEARCH";
			case 19 :
				return "METHOD_MATCHBEGIN";
			case 20 :
				return "METHOD_MATCHEND";
			case 10 :
				return "METHOD_GTE";
			case 12 :
				return "METHOD_LTE";
			case 14 :
				return "METHOD_NE";
			case 15 :
				return "METHOD_EXIST";
			case 16 :
				return "METHOD_NOTEXIST";
			case 41 :
				return "METHOD_OR_ARRAY";
			case 42 :
				return "METHOD_AND_ARRAY";
			case 40 :
				return "METHOD_NOT_ARRAY";
		}
		
		return "UNKNOWN METHOD";
	}
	
	/**
	 * Joins the labels of the set bits among the low five with " | ", in ascending bit order. For
	 * example, flags 0x05 gives "F_FIELD_FLAGS_DONT_RETURN | F_FIELD_PROCESSED". Higher bits have
	 * no label, so flags 0x20 returns an empty string rather than "No flags".
	 */
	private String flagsName()
	{
		String temp = "";
		
		if (flags == 0) 
		{
			return "No flags";
		}
		
		if ((flags & 1) != 0)
		{
			temp += "F_FIELD_FLAGS_DONT_RETURN";
		}
		
		if ((flags & 2) != 0)
		{
			// The separator goes in only after an earlier label, so a single flag has no leading "
			// | ".
			if (temp.length() > 0)
			{
				temp += " | ";
			}
			
			temp += "F_FIELD_FLAGS_LOCKED";
		}
		
		if ((flags & 4) != 0)
		{
			if (temp.length() > 0)
			{
				temp += " | ";
			}
			
			temp += "F_FIELD_PROCESSED";
		}
		
		if ((flags & 8) != 0)
		{
			if (temp.length() > 0)
			{
				temp += " | ";
			}
			
			temp += "F_FIELD_REMOVED";
		}
		
		if ((flags & 0x10) != 0)
		{
			if (temp.length() > 0)
			{
				temp += " | ";
			}
			
			temp += "F_FIELD_MARKED";
		}
		
		return temp;
	}
	
	private String typeName()
	{
		switch(type)
		{
			case 0 :
				return "F_TYPE_INVALID";
			case 1 :
				return "F_TYPE_NUMBER";
			case 2 :
				return "F_TYPE_BINARY";
			case 3 :
				return "F_TYPE_WSBYTE";
			case 4 :
				return "F_TYPE_WUBYTE";
			case 5 :
				return "F_TYPE_WSWORD";
			case 6 :
				return "F_TYPE_WUWORD";
			case 8 :
				return "F_TYPE_WUDWORD";
			case 7 :
				return "F_TYPE_WSDWORD";
			case 10 :
				return "F_TYPE_UNICODE";
			case 14 :
				return "F_TYPE_HANDLE";
			case 11 :
				return "F_TYPE_BOOL";
			case 12 :
				return "F_TYPE_MULTIVALUE_ARRAY";
			case 13 :
				return "F_TYPE_UNICODE_DN";
			case 9 :
				return "F_TYPE_FIELD_ARRAY";
			case 15 :
				return "F_TYPE_NFIELD_ARRAY";
			case 16 :
				return "F_TYPE_REFERENCE";
		}
		
		return "UNKNOWN TYPE";
	}
	
	public void setMethod(int method)
	{
		this.method = method;
	}
	
	public void setFieldId(int fieldId)
	{
		this.fieldId = fieldId;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}
	
	/**
	 * Produces one comma-separated line that ends in CRLF, in the order name, id, method, flags,
	 * type, value. A null name or value prints as "null".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(128);
		
		buffer.append(name);
		buffer.append(", ").append(fieldId);
		buffer.append(", ").append(methodName());
		buffer.append(", ").append(flagsName());
		buffer.append(", ").append(typeName());
		
		if (value != null)
		{
			buffer.append(", ").append(value.toString());
		}
		else
		{
			buffer.append(", null");
		}
		
		buffer.append("\r\n");
		
		return buffer.toString();
	}
}
