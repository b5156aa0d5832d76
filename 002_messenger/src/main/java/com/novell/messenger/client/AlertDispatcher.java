package com.novell.messenger.client;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.novell.messenger.Message2;

/**
 * Background thread that sends queued messages one at a time and reports failed sends on the Swing
 * thread. The first enqueue starts it.
 */
public class AlertDispatcher
	extends Thread
{
	private boolean stopped = true;
	private boolean started = false;
	private boolean stopping;
	private Vector pending = null;
	
	AlertDispatcher()
	{
		super();
		
		this.pending = new Vector();
	}
	
	public void requestStop()
	{
		// Waits at most 10 x 100 ms, about one second, then returns whether or not run has
		// finished. If the thread was never started, stopped is still true and this returns at
		// once.
		this.stopping = true;
		this.wakeUp();

		// Wait until we actually stop
		for (int pause = 0; ! stopped && pause < 10; pause++)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	private synchronized void wakeUp()
	{
		this.notify();
	}

	private synchronized void awaitWork()
	{
		try
		{
			if (this.pending.size() == 0 && !this.stopping)
				this.wait();
		}
		catch (Exception e)
		{
		}
	}
	
	public void run()
	{
		this.stopped = false;
		this.stopping = false;

		while (!this.stopping) {
			if (this.pending.size() > 0)
				this.dispatchPending();
			else
				this.awaitWork();
		}
		
		this.stopped = true;
	}
	
	private void dispatchPending()
	{
		while (this.pending.size() > 0) {
			// Grab the next alert from the list
			PendingAlert next = (PendingAlert)this.pending.remove(0);
			
			if (next != null) {
				// Send the message
				final Message2 outbound = next.getMessage();
				final int messageType = outbound.send();
				
				// If it didn't send, pass message type to swing thread to alert user.
				if (messageType != 0) {
					final JFrame frame = next.getFrame();
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								MessageDialogs.showSendError(frame, messageType);
							}
						});
				}
			}
			
			// Take a breath so we don't starve other threads
			this.yield();
		}
	}
	
	public void enqueue(JFrame frame, Message2 message)
	{
		// Add message to the list
		this.pending.add(new PendingAlert(frame, message));
		
		// Start the thread if necessary
		if (! this.started) {
			this.started = true;
			this.start();
		}
		
		// Wake up the thread, if needed
		this.wakeUp();
	}
	
	private static class PendingAlert
	{
		private JFrame frame = null;
		private Message2 message = null;
		
		PendingAlert(JFrame frame, Message2 message)
		{
			this.frame = frame;
			this.message = message;
		}
		
		JFrame getFrame()
		{
			return this.frame;
		}
		
		Message2 getMessage()
		{
			return this.message;
		}
	}
}
