/*
 * Provides process-wide tracing to standard output, gated by static flags that the static
 * initializer sets from a debug.properties resource and from system properties. trace, dump and
 * traceException write through one shared PrintWriter under a single lock, and traceDlg can also
 * show a warning dialog. While a Vector sits on the context stack, trace and dump lines are
 * buffered into it instead of being written, and exitContext later prints that block between
 * separator lines. All state is static, so every thread shares the flags, the stream and the
 * context stack.
 */
package com.novell.netmessenger.admin.common;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class Debug
{
	// Constants

	private static final String TIMESTAMP = "com.novell.gw.util.Debug.code";
	/**
	 * Property keys are looked up in the loaded resource, and the last three also fall back to
	 * system properties of the same name through getDefaultProperties.
	 */
	private static final String TRACE = "com.novell.gw.util.Debug.trace";
	private static final String TRACE_DLG = "com.novell.gw.util.Debug.trace.dialog";
	private static final String STACK_TRACE = "com.novell.gw.util.Debug.stackTrace";

	// Public members

	public static boolean trace = false;
	public static boolean traceDlg = false;
	public static boolean stackTrace = false;
	/**
	 * Holds the parsed code value in seconds even when debugging is refused, so the INV message
	 * and dumpString can report it.
	 */
	public static long timestamp = 0;

	// Shared state

	private static PrintWriter debugStream = new PrintWriter(System.out, true);
	private static String lineSeparator = System.getProperty("line.separator");
	/**
	 * Guards pushes and pops of traceContext and every write to debugStream.
	 */
	protected static Object lock = new Object();

	/**
	 * Maps a thread name to its indent depth; decrementIndentLevel removes an entry when its depth
	 * reaches zero.
	 */
	private static Hashtable threadContext = new Hashtable();
	/**
	 * A single stack shared by all threads, so while any context is open, trace lines from every
	 * thread go into the top Vector.
	 */
	private static Stack traceContext = new Stack();

	private static final String TRACE_PREFIX = "";
	private static final String INDENT = "   ";
	private static final String EXCEPTION_HEADER = "============== Exception (begin) ===========================";
	private static final String EXCEPTION_FOOTER = "============== Exception (end) =============================";
	private static final String SEPARATOR = "============================================================";
	
	private static void setOutput(PrintWriter printwriter)
	{
		debugStream = printwriter;
	}
	
	private static void restoreOutput()
	{
		debugStream = new PrintWriter(System.out, true);
	}
	
	/**
	 * Nothing is recorded unless trace is true; the line is either buffered into the open context
	 * or printed at once with a line separator.
	 */
	public static void trace(String message)
	{
		// trace to screen

		if (trace)
		{
			boolean fInContext = false;

			synchronized (lock)
			{
				if (!traceContext.empty())
				{
					fInContext = true;
					((Vector) traceContext.peek()).addElement(getTraceHeader() + message);
				}
			}

			if (!fInContext)
			{
				synchronized (lock)
				{
					debugStream.print(getTraceHeader() + message + lineSeparator);
					debugStream.flush();
				}
			}
		}
	}

	private static void print(String message)
	{
		// trace to screen
		if (trace)
		{
			boolean fInContext = false;

			synchronized (lock)
			{
				if (!traceContext.empty())
				{
					fInContext = true;
					((Vector) traceContext.peek()).addElement(getTraceHeader() + message);
				}
			}

			if (!fInContext)
			{
				synchronized (lock)
				{
					debugStream.print(message);
					debugStream.flush();
				}
			}
		}
	}

	/**
	 * The message is always passed to trace, which applies its own flag, and the dialog appears
	 * only when traceDlg is set; the throwaway button just supplies a Toolkit for the beep.
	 */
	public static void traceDlg(Component parent, String message)
	{
		trace(message);
		
		if (traceDlg)
		{
			JButton btn = new JButton();
			btn.getToolkit().beep();
			JOptionPane.showMessageDialog(parent, getTraceHeader() + message, "Debug.traceDlg",
									JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public static void traceDlg(String message)
	{
		traceDlg (null, message);
	}

	/**
	 * A null status prints as the text "null" instead of throwing.
	 */
	public static void dump(Object status)
	{
		if (trace)
		{
			boolean fInContext = false;
			String buff = (status == null) ? "null" : status.toString();

		 	synchronized (lock)
			{
				if (!traceContext.empty())
				{
					fInContext = true;
					((Vector) traceContext.peek()).addElement(getTraceHeader() + buff);
				}
			}

			if (!fInContext)
			{
				synchronized(lock)
				{
					debugStream.print(getTraceHeader() + buff + lineSeparator);
					debugStream.flush();
				}
			}
		}
	}


	/**
	 * With stackTrace set, the message and full stack trace are printed; with only trace set, the
	 * thread name, the exception's toString and the message are printed, and header and footer
	 * lines appear only when trace is set.
	 */
	public static void traceException(Throwable ex, String msg)
	{
		if (! (trace || stackTrace))
			return;
		
		if (ex == null)
			return;
			
	    // Any open context is flushed first so buffered lines come out before the exception,
	    // rather than the exception being written in the middle of a pending block.
	    boolean poppedContext = Debug.exitContext();
	    
	    synchronized (lock)
	    {
	    	if (trace)
	    	{
				debugStream.print(EXCEPTION_HEADER + lineSeparator);
				debugStream.flush();
			}          

			if (stackTrace)
			{
				if (msg != null)
				{
					debugStream.print("[message: " + msg + "]" + lineSeparator);
					debugStream.flush();
				}

				ex.printStackTrace(debugStream);
			}
			else
			if (trace)
			{
				debugStream.print (Debug.getThreadTrace() + " " + ex + lineSeparator);
				debugStream.flush();

				if (msg != null)
				{
	                debugStream.print("[message: " + msg + "]" + lineSeparator);
					debugStream.flush();
				}
			}

			if (trace)
			{
				debugStream.print(EXCEPTION_FOOTER + lineSeparator);
				debugStream.flush();
			}
		}	
		
	    // A fresh, empty context is pushed so the stack depth is the same as before the call,
	    // though the lines flushed above are not buffered again.
	    if (poppedContext)
	        Debug.enterContext();
    }

    private static void traceProperties(String header, Properties ps)
    {
        if (trace)
        {
			if (header != null)
	            Debug.trace(header);

			Debug.dump(ps);			
            Debug.trace("");
        }
    }

	public static void traceException(Throwable ex)
	{
		traceException(ex, null);
	}

	private static void setProperties(Properties ps)
	{
		// Debugging is turned on only when com.novell.gw.util.Debug.code holds a
		// timestamp (seconds) that is not in the past and falls on the 13th day
		// of the month in the GMT-8 time zone.

		final int OFF = 0;
		final int INV = 1;
		final int ON = 2;

		int debug = OFF;
		long currentmillis;
		int timeofmonth = 0;

		// containsKey sees only entries read from the file, not the defaults table, so the code
		// key must be in debug.properties itself.
		if (ps.containsKey(TIMESTAMP))
		{
			debug = INV;
			// A value that is not a number throws NumberFormatException, which the IOException
			// handler in loadProperties does not catch.
			timestamp = Long.valueOf(ps.getProperty(TIMESTAMP)).longValue();
			// The time zone changes only the day-of-month field read below, not the epoch value,
			// so currentmillis holds the current time in seconds to compare with timestamp.
			GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT-8:00"));
			currentmillis = (calendar.getTime().getTime()) / 1000;

			if (currentmillis <= timestamp)
			{
				calendar.setTime(new Date(timestamp * 1000));
				timeofmonth = calendar.get(Calendar.DATE);

				if (timeofmonth == 13)
					debug = ON;
			}
		}
		
		switch(debug)
		{
			case ON:
				System.out.println("GroupWise Administration debugging is ON.");
				
				// getProperty also consults the defaults, so a key missing from the file takes the
				// system property value, or "false" when that is not set either.
				if (ps.getProperty(TRACE) != null)
					trace = Boolean.valueOf(ps.getProperty(TRACE)).booleanValue();

				if (ps.getProperty(TRACE_DLG) != null)
					traceDlg = Boolean.valueOf(ps.getProperty(TRACE_DLG)).booleanValue();

				if (ps.getProperty(STACK_TRACE) != null)
					stackTrace = Boolean.valueOf(ps.getProperty(STACK_TRACE)).booleanValue();

				break;
				
			case OFF:
				System.out.println("GroupWise Administration debugging is OFF - no code.");
				break;
				
			case INV:
				System.out.println("GroupWise Administration debugging is OFF - invalid code: " + 
								   timestamp + ", " + timeofmonth);
				break;
		}
		return;
	}    

	private static Properties getDefaultProperties()
	{
		Properties retval = new Properties();
		
		// These become the fallback table for the loaded file, which lets command-line system
		// properties stand in for keys the file omits.
		retval.put(TRACE, System.getProperty(TRACE, "false"));
		retval.put(TRACE_DLG, System.getProperty(TRACE_DLG, "false"));
		retval.put(STACK_TRACE, 
			System.getProperty(STACK_TRACE, "false"));
			
		return retval;
	}

	/**
	 * If the resource is missing, this returns quietly and every flag keeps its false initial
	 * value.
	 */
	private static void loadProperties(String path)
	{
		// load the properties file from the class path root

		InputStream istr = (new Debug()).getClass().getResourceAsStream("/" + path);

		if (istr == null)
			return;

		try
		{
			Properties props = new Properties(getDefaultProperties());
			props.load(new BufferedInputStream(istr));
			setProperties(props);
		}
		catch (IOException ex)
		{
			System.out.println("Debug.loadProperties: ex= " + ex);
		}
		finally
		{
			try
			{
				istr.close();
			}
			catch (IOException ex)
			{
			}
		}
	}

	// Private section

	private static void enterContext(String header)
	{
		// Contexts are only pushed while trace is on, so with tracing off nothing is buffered and
		// exitContext finds nothing to pop.
		if (!Debug.trace)
			return;

		Vector traceContextVector = new Vector();

		synchronized (lock)
		{
			traceContext.push(traceContextVector);
		}

		// The header becomes the first line of the buffered block when the context is later
		// printed.
		if (header != null)
			traceContextVector.addElement(getTraceHeader() + header);
	}
	
	private static void enterContext()
	{
		enterContext(null);
	}

	/**
	 * Returns true only when a Vector was popped, which lets traceException and exitAllContext
	 * know whether anything was open.
	 */
	private static boolean exitContext(String header)
	{
		if (!Debug.trace)
			return false;

		Vector vect = null;
		boolean poppedContext = false;

		synchronized (lock)
		{
		    if (!traceContext.empty())
		    {
				poppedContext = true;
				vect = (Vector)traceContext.pop();
			}
		}

		// The popped lines are written outside the pop's lock, and trace(Vector) takes the lock
		// again while it prints.
		if (vect != null)
            Debug.trace(vect);

        return poppedContext;
	}	

	private static boolean exitContext()
	{
	    return exitContext(null);
	}

	/**
	 * Pops and prints contexts until exitContext reports none left, or at once when trace is off.
	 */
	private static void exitAllContext()
	{
	    while (exitContext())
	        ;
	}

	/**
	 * Builds the line prefix as TRACE_PREFIX plus one INDENT for each level that getIndentLevel
	 * reports for the current thread's name.
	 */
	private static String getTraceHeader()
	{
		StringBuffer sb = new StringBuffer(TRACE_PREFIX);
		String threadID = Thread.currentThread().getName();

		for (int i = 0; i < getIndentLevel(threadID); i++)
			sb.append(INDENT);

		return sb.toString();
	}

	private static String getThreadTrace()
	{
		return Thread.currentThread().getName();
	}

	public static void separator()
	{
		Debug.trace(SEPARATOR);
	}

// Debug threading

	private static void incrementIndentLevel(String threadID)
	{
	 if (trace){
		int indentLevel;

		if (threadContext.containsKey(threadID))
			indentLevel = ((Integer)threadContext.get(threadID)).intValue();
		else
			indentLevel = 0;

		++indentLevel;
		threadContext.put(threadID, new Integer(indentLevel));
	 }
	}

	/**
	 * A thread with no entry is treated as depth 1, so decrementing it gives 0 and removes nothing
	 * that was not there.
	 */
	private static void decrementIndentLevel(String threadID)
	{
	 if (trace){
		int indentLevel;

		if (threadContext.containsKey(threadID))
			indentLevel = ((Integer)threadContext.get(threadID)).intValue();
		else
			indentLevel = 1;

		--indentLevel;

		if (indentLevel == 0)
			threadContext.remove(threadID);
		else
			threadContext.put(threadID, new Integer(indentLevel));
	 }
	}

	private static int getIndentLevel(String threadID)
	{
	 if (trace){
		return (0);
	 }

	 return (0);
	}

	/**
	 * Writes the whole block under one lock hold, so lines from other threads cannot land between
	 * its separators.
	 */
	private static void trace(Vector vec)
	{
		synchronized(lock)
		{
			debugStream.print(SEPARATOR + lineSeparator);

			Enumeration enumeration = vec.elements();
			while (enumeration.hasMoreElements())
			{				
				debugStream.print((String)enumeration.nextElement() + lineSeparator);
			}

			debugStream.print(SEPARATOR + lineSeparator);
			debugStream.flush();
		}
	}

	static {
		// Runs once when the class is loaded, so the flags are set before the first trace call.
		loadProperties ("debug.properties");
	}
	
	/**
	 * Lines are joined with "\n" rather than the platform line separator.
	 */
	public static String dumpString()
	{
		return "com.novell.netmessenger.admin.common\n" + " timestamp = " + timestamp + "\n" + " trace     = " + trace + "\n" + " traceDlg  = " + traceDlg + "\n" + " stackTrace= " + stackTrace;
	}
}
