package com.novell.messenger;

public class RoomProperty {

	private int key = 0;
	private int type = 0;
	private String label = null;

	public static int OPT_TITLE = 1;
	public static int OPT_DESCRIPTION = 2;
	public static int OPT_OWNER = 3;
	public static int OPT_ARCHIVE = 4;
	public static int OPT_MAX_USERS = 5;

	public RoomProperty(String key, int type, String label) {

		this.key = toKey(key);
		this.type = toType(type);
		this.label = label;
	}

	/**
	 * Returns the key to identify this room property.
	 * 
	 * @return the key for this property.
	 */
	public int getKey() {

		return key;
	}

	/**
	 * Names match ignoring case, and any other name gives key 0. OPT_TITLE and OPT_OWNER are never
	 * produced here. A null name throws NullPointerException.
	 */
	private int toKey(String propertyName) {

		int key = 0;

		if(propertyName.equalsIgnoreCase("nnmDescription"))
			key = OPT_DESCRIPTION;
		else if(propertyName.equalsIgnoreCase("nnmArchive"))
			key = OPT_ARCHIVE;
		else if(propertyName.equalsIgnoreCase("nnmMaxUsers"))
			key = OPT_MAX_USERS;

		return key;
	}

	// Only the types 2, 5 and 6 are kept; any other maps to 0.
	private int toType(int propertyType) {

		int type = 0;

		switch(propertyType) {
		case 2:
			type = 2;
			break;
		case 5:
			type = 5;
			break;
		case 6:
			type = 6;
			break;
		default:
			break;
		}

		return type;
	}
}
