/*
 * Creator snapin for objects of the "nnmSessionAgent" directory class. Each method returns either
 * a fixed string (the class name and the help id) or a text lookup in the agent resource bundle
 * (the dialog title, snapin name and description).
 */
package com.novell.netmessenger.admin.agent;

/**
 * The NNMSessionCreatorSnapin class is the creator snapin for session agent objects.
 */
public class NNMSessionCreatorSnapin extends NNMAgentCreatorSnapin
{

	/**
	 * @see com.novell.netmessenger.admin.agent.NNMAgentCreatorSnapin#getObjectClass()
	 */
	public String getObjectClass()
	{
		return "nnmSessionAgent";
	}

	public String getDialogTitle()
	{
		return NNMAgentResource.get("SessionCreateTitle");
	}
	public String getHelpID()
	{
		return "agentsessioncreate";
	}
	public String getSnapinDescription()
	{
		return NNMAgentResource.get("SessionAgentSnapinDesc");
	}
	public String getSnapinName()
	{
		return NNMAgentResource.get("SessionAgentSnapinName");
	}
}
