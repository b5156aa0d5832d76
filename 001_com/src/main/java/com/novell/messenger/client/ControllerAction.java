/*
 * Named Swing action that hands its event to the ConversationWindow given at construction by
 * calling confirmClose; when that window is null, firing the action does nothing.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that asks the parent ConversationWindow to confirm closing.
 */

public class ControllerAction extends AbstractAction
{
    private ConversationWindow controller = null;

    public ControllerAction(ConversationWindow conversationController, String name)
	{
        super(name);
        controller = conversationController;
    }

    public void actionPerformed(ActionEvent e) 
	{
        if (controller != null)
		{
            controller.confirmClose();
        }
    }

}
