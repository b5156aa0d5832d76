/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.snapins;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.context.SnapinContext;

/** Context of property pages: the object, its NSObject (one per property book) and the book. */
public class PageSnapinContext implements SnapinContext
{
	private final ObjectEntry entry;
	private final NSObject nsObj;
	private final PropertyBook book;

	public PageSnapinContext(ObjectEntry entry, NSObject nsObj, PropertyBook book)
	{
		this.entry = entry;
		this.nsObj = nsObj;
		this.book = book;
	}

	public ObjectEntry getObjectEntry()
	{
		return entry;
	}

	public NSObject getNSObject()
	{
		return nsObj;
	}

	public PropertyBook getPropertyBook()
	{
		return book;
	}
}
