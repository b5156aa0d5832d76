/*
 * Gives static access to the user admin string bundle, which is loaded once when the class
 * initializes. Every getter forwards to that one ResourceBase. getInstance lazily creates a single
 * shared instance, though none of the getters needs it.
 */
package com.novell.netmessenger.admin.user;

import com.novell.netmessenger.admin.common.ResourceBase;

public class UserResource {
	private final static ResourceBase rb = ResourceBase.getBundle ("com.novell.netmessenger.admin.user.User");
	private static UserResource thisResource;

    /** Gets the single shared instance of this resource class
     */
    public static synchronized UserResource getInstance (){
		if (thisResource == null){
			thisResource = new UserResource();
		}
		return thisResource;
	}
   
    /** Gets a string for the given key from this resource bundle
     */
	public static String get (String key){
		return rb.getString (key);
    }
    
	/**
	 * Same lookup as get.
	 */
	public static String getString (String key){
		return rb.getString (key);
    }

	public static String getStringWithColon (String key){
		return rb.getStringWithColon (key);
    }

	public static String getStringWithoutColon (String key){
		return rb.getStringWithoutColon (key);
    }

	public static String getStringInFormat (String key, String value1,  String value2, String value3){
		return rb.getStringInFormat(key, value1, value2, value3);
    }

	/**
	 * The one-value form passes null for the second and third values.
	 */
	public static String getStringInFormat (String key, String value1){
		return rb.getStringInFormat(key, value1, null, null);
    }
}
