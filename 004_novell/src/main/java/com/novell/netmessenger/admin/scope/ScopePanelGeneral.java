package com.novell.netmessenger.admin.scope;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.ContextList;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * The property page that controls the profile object's context list
 */
public class ScopePanelGeneral extends ScopeAdminPage
{
    private ContextList m_listContextList;
    
	/**
	 * Creates a new instance of the ScopePanelGeneral
	 * property page
	 *
	 * @param info the init data
	 * @param snapin the parent snapin
	 * @param nsObj the associated NSObject
	 */
	public ScopePanelGeneral(InitSnapinInfo info, AdminPageSnapin snapin, NSObject nsObj)
	{
		super(info, snapin, nsObj);
	} /* constructor ScopePanelGeneral */
    
	/**
	 * Builds the label and the context list of this page
	 */
	public void layoutControls()
	{
		GridBagConstraints gridBagC = new GridBagConstraints();
		gridBagC.insets = new Insets(2, 2, 2, 2);
		gridBagC.anchor = GridBagConstraints.NORTHWEST;
        
		setLayout(new GridBagLayout());
		m_listContextList = new ContextList(propertyBook.getComponent(), true);
        m_listContextList.setNameType(2);
		
        JLabelExt contextListLabel = new JLabelExt(ScopeResource.get("ScopeGeneralContextList"), m_listContextList);
        
		// The label spans the rest of row 1. The list sits one row down and one column right, four
		// rows high, and takes all spare space in both directions.
		gridBagC.gridx = 1;
		gridBagC.gridy = 1;
		gridBagC.gridwidth = GridBagConstraints.REMAINDER;
		add(contextListLabel, gridBagC);
        
		gridBagC.gridx = 2;
		gridBagC.gridy = 2;
        gridBagC.gridwidth = 1;
        gridBagC.gridheight = 4;
		gridBagC.weightx = 1;
		gridBagC.weighty = 1;
		gridBagC.fill = GridBagConstraints.BOTH;
		add(m_listContextList, gridBagC);
        
	} /* layoutControls */
    
	/**
	 * Fills the context list from the stored "index:context" entries,
	 * ordered by their index
	 */
	public void readData()
	{
        // Stored values look like "2:Sales.Org": a 1-based position, a colon, then the context.
        Vector scopeContextList = m_scopeNSObject.getScopeContextList();
        
        if(scopeContextList != null)
        {
            DefaultListModel modelContextList = (DefaultListModel)m_listContextList.getModel();
            // Each entry goes to slot index-1, so the stored entries "2:B" and "1:A" give the list
            // A, B.
            String[] sortedContextList = new String[scopeContextList.size()];
            
            for(int i = 0;i < scopeContextList.size();i++)
            {
                StringTokenizer stK = new StringTokenizer((String)scopeContextList.elementAt(i), ":");
                
                // Entries not split into exactly two parts by ':' are skipped, so a context that
                // itself contains ':' is dropped.
                if(stK.countTokens() == 2)
                    try
                {
                        int nIndex = Integer.parseInt(stK.nextToken());
                        String nStr = stK.nextToken();
                        
                        // A non-numeric index, or one outside 1..size, throws and is skipped by
                        // the catch below. With duplicate indexes, the later entry overwrites the
                        // earlier one.
                        sortedContextList[nIndex - 1] = nStr;
                    }
                    catch(Exception e)
                {
                    // Malformed stored entries are skipped; the list is saved back properly
                }
            }
            
            // Only slots filled by a valid entry are added, so skipped entries leave no empty
            // items in the list.
            modelContextList.removeAllElements();
            for(int i = 0;i < scopeContextList.size();i++)
                if(sortedContextList[i] != null)
                    modelContextList.addElement(sortedContextList[i]);
        }
        
		// The listener is attached only after the list is filled, so loading stored values does
		// not mark the page modified.
		m_listContextList.addListDataListener(this);
	} /* readData */
    
	
	/**
	 * Stores the context list as numbered "index:context" entries
	 */
	public boolean saveData()
	{
        // Only if we have modified the list do we need to save it in NDS, else just leave it alone
        if(m_listContextList.isModified())
        {
            Vector vScopeList = null;
            Enumeration eCtxElements = ((DefaultListModel)m_listContextList.getModel()).elements();
            
            if(eCtxElements != null)
            {
                // Numbering restarts at 1 in display order, so the list [A, B] is stored as "1:A",
                // "2:B" whatever the old indexes were.
                int i = 1;
                vScopeList = new Vector();
                    
                while(eCtxElements.hasMoreElements())
                {
                    String str = (String)eCtxElements.nextElement();
                    vScopeList.addElement(String.valueOf(i) + ":" + str);
                    i++;
                }
            }
            
            // This only updates the shared data object; the directory write happens later, in
            // saveNDSData.
            m_scopeNSObject.setScopeContextList(vScopeList);
        }
        
		return(true);
	} /* saveData */
} /* class ScopePanelGeneral */
