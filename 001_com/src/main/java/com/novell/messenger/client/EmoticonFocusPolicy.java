package com.novell.messenger.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Focus policy for the emoticons popup window.
 * 
 */
class EmoticonFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
	/**
	 * Every traversal query returns this one target, so Tab and Shift-Tab never move focus off it
	 * and the popup's key listener keeps receiving keys.
	 */
	private Component focusTarget = null;
	private final EmoticonPopup owner;
	
	public EmoticonFocusPolicy(EmoticonPopup emoticonPopup,
		Component focusTarget)
	{
		owner = emoticonPopup;
		
		this.focusTarget = focusTarget;
	}

	/**
	 * Accept focus target.
	 * @param component the device's focus owner
	 * @return true if specified component if focus target. false if
	 * not.
	 */
	protected boolean accept(Component component) 
	{
		// Only the target counts as focusable.
		if (component == focusTarget) 
		{
			return true;
		}
		return false;
	}

	/**
	 * Gets component after specified component to finq the focus cycle root
	 * @return component after specified component.
	 */
	public Component getComponentAfter(Container container, 
		Component component) 
	{
		return focusTarget;
	}

	/**
	 * Gets component before specified component to find the focus
	 * cycle root
	 * @return component before specified component.
	 */
	public Component getComponentBefore(Container container, 
		Component component) 
	{
		return focusTarget;
	}

	/**
	 * Gets the default component to focus. Return target.
	 * @return Control to give input focus to
	 */
	public Component getFirstComponent(Container container) 
	{
		return focusTarget;
	}

	/**
	 * Gets the implicit down-cycle behavior.
	 * @return true if focus traversal cycles are implicitlly re-rooted.
	 * False if not.
	 */
	public boolean getImplicitDownCycleTraversal()
	{
		// Always false; the setter below ignores its argument.
		return false;
	}

	/**
	 * Gets the last component.
	 * @return focus target 
	 */
	public Component getLastComponent(Container container) 
	{
		return focusTarget;
	}

	/**
	 * Sets the implicit down-cycle behavior
	 * @param accept true if focus traversal cycles should be implicitlly 
	 * re-rooted. 
	 */
	public void setImplicitDownCycleTraversal(boolean accept) 
	{
		// Ignore setting
	}
}
