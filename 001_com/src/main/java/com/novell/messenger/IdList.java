/*
 * Holds a count, a total and two int arrays, set and read through plain accessors. The setters
 * keep the caller's arrays by reference, and nothing ties count or total to the array lengths.
 */
package com.novell.messenger;

public class IdList {

	private int[] ids = null;
	private int[] extraIds = null;
	private int count = 0;
	private int total = 0 ;
	
	public IdList() {
	}
	
	public int getCount() {
		
		return count;
	}
	
	public int[] getIds() {
		
		return ids;
	}
	
	public int[] getExtraIds() {
		
		return extraIds;
	}
	
	public int getTotal() {
		
		return total;
	}
	
	public void setCount(int count) {
		
		this.count = count;		
	}
	
	public void setIds(int[] ids) {
		
		this.ids = ids;
	}
	
	public void setExtraIds(int[] extraIds) {
		
		this.extraIds = extraIds;
	}

	public void setTotal(int total) {
		
		this.total = total;
	}
}
