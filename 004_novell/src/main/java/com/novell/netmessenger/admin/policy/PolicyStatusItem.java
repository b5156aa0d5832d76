/*
 * Holds one custom status (type, name, optional description) and converts it to and from a
 * ';'-separated string. Both constructors validate through setType and setName, which throw for an
 * unknown type or a blank name.
 */
package com.novell.netmessenger.admin.policy;

import java.util.StringTokenizer;

public class PolicyStatusItem
{
	/**
	 * These are the only two values setType accepts.
	 */
	public static final int I_STATUS_TYPE_BUSY = 3;
	public static final int I_STATUS_TYPE_AWAY = 4;

	private static final String S_STATUS_TYPE_DELIMITER = ";";

	private int m_iType;
	private String m_sName;
	private String m_sDescription;

	public PolicyStatusItem(int type, String name, String description) throws Exception
	{
		setType(type);
		setName(name);
		setDescription(description);
	}

	public PolicyStatusItem(String statusString) throws Exception
	{
		Integer sType = null;
		String sName = null;
		String sDescription = null;

		// StringTokenizer drops empty fields, so "4;;Lunch" reads name Lunch, and runs of ';'
		// inside the description collapse to one.
		StringTokenizer st = new StringTokenizer(statusString, S_STATUS_TYPE_DELIMITER);

		if (st.countTokens() < 2)
			throw new Exception("Custom status item not in a valid format: " + statusString);

		try
		{
			sType = new Integer(st.nextToken());
		}
		catch (Exception e)
		{
			throw new Exception("Custom status item not in a valid format: " + statusString);
		}

		sName = st.nextToken();

		// Tokens after the name are rejoined with ';': "4;Lunch;a;b" gives type 4, name Lunch,
		// description a;b. With only two fields the description stays null.
		if (st.countTokens() > 0)
		{
			String tempString = "";
			while (st.countTokens() > 0)
				tempString = tempString + st.nextToken() + S_STATUS_TYPE_DELIMITER;

			sDescription = tempString.substring(0, tempString.length() - 1);
		}

		setType(sType.intValue());
		setName(sName);
		setDescription(sDescription);
	}

	public void setType(int type) throws Exception
	{
			switch (type)
			{
				case I_STATUS_TYPE_AWAY :
					m_iType = I_STATUS_TYPE_AWAY;
					break;
				case I_STATUS_TYPE_BUSY :
					m_iType = I_STATUS_TYPE_BUSY;
					break;
				default :
					throw new Exception("Invalid status type provided: " + type);
			}
	}

	public int getType()
	{
		return m_iType;
	}

	public void setName(String name) throws Exception
	{
		if ((name == null) || (name.trim().length() == 0))
			throw new Exception("An invalid name was provided for custom status: " + name);

		m_sName = name;
	}

	public String getName()
	{
		return m_sName;
	}

	public void setDescription(String description)
	{
		m_sDescription = description;
	}

	public String getDescription()
	{
		return m_sDescription;
	}

	public String toString()
	{
		// Lists show only the name.
		return m_sName;
	}

	public String toStringExt()
	{
		String desc = m_sDescription;

		if (desc == null)
			desc = "";

		// A null description is written as empty, e.g. 3;Meeting; which parses back with a null
		// description.
		return m_iType + S_STATUS_TYPE_DELIMITER + m_sName + S_STATUS_TYPE_DELIMITER + desc;
	}
}
