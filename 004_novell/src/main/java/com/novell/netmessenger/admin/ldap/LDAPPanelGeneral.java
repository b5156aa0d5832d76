/*
 * Shows and edits an LDAP profile's general settings: base DN and scope, additional DNs, the
 * referral flag, query limits, and proxy credentials. layoutControls calls init and then stacks
 * three titled panels inside a padded inner panel that scrolls. readData fills the controls from
 * m_ldapNSObject before registering listeners, and saveData writes back only modified controls.
 * The proxy user and password travel as one "user:password" string through
 * StaticUtilities.decodeDecrypt and encryptEncode. Additional DNs are stored with a 1-based
 * position prefix, which is how their order survives a read and save round trip.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.admin.common.security.NSetPasswordDlg;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.ContextList;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JComboBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class LDAPPanelGeneral extends LDAPAdminPage implements ActionListener
{
	//controls
	private OESTextField m_tfBaseDN;
	private JTextFieldExt m_tfUsername;
	private NIncrementBox m_incQueryMaxResults, m_incQueryTimeout;
	private JButtonExt m_btnPassword;
	private JCheckBoxExt m_cbReferral;
	private JComboBoxExt m_cmbBaseScope;
	private ContextList m_listAdditionalDNs;
	/**
	 * Three localized scope labels; the selected index is itself the stored base scope value, read
	 * with setSelectedIndex and written with getSelectedIndex.
	 */
	private Vector vBaseScope;
	/**
	 * The proxy password has no text control; it is held here after readData decodes it or after
	 * the password dialog returns, and it stays null until one of these happens.
	 */
	private String m_sPassword;

	public LDAPPanelGeneral(InitSnapinInfo initSnapinInfo, AdminPageSnapin ps, NSObject nsObj)
	{
		super(initSnapinInfo, ps, nsObj);
	}

  protected void init()
	{
		vBaseScope = new Vector();
		vBaseScope.addElement(Resource.get("BaseScopeOption0"));
		vBaseScope.addElement(Resource.get("BaseScopeOption1"));
		vBaseScope.addElement(Resource.get("BaseScopeOption2"));
		m_tfBaseDN = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfBaseDN.setNameType(2);
		m_tfBaseDN.setFilter(StaticUtilities.SA_OBJECT_TYPE_CONTEXT);
		m_cmbBaseScope = new JComboBoxExt(vBaseScope);
		m_cmbBaseScope.setLightWeightPopupEnabled(false);
		m_listAdditionalDNs = new ContextList(propertyBook.getComponent(), true);
		m_listAdditionalDNs.setNameType(2);
		m_cbReferral = new JCheckBoxExt(Resource.get("LabelReferral"));
		m_tfUsername = new JTextFieldExt(25);
		m_btnPassword = new JButtonExt(Resource.get("LabelPasswordButton"));
		m_incQueryTimeout = new NIncrementBox(0, 30, 0);
		m_incQueryMaxResults = new NIncrementBox(0, 1000, 0);
	}

	public void layoutControls()
	{
		init();

		// The inner panel adds a 5-pixel margin and sits in a scroll pane, so the page scrolls
		// when it is smaller than its content.
		JPanelExtInner pMain = new JPanelExtInner(this, new GridBagLayout());
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;

		JPanel pDN = createDNPanel();
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		pMain.add(pDN, gbc);

		JPanel pQuery = createQueryPanel();
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		pMain.add(pQuery, gbc);
		
		JPanel pProxy = createProxyPanel();
		setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		pMain.add(pProxy, gbc);

		JScrollPane mainScroll = new JScrollPane(pMain,
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// The same constraints object is reused, so these weights and BOTH fill make the scroll
		// pane take all of the page.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(mainScroll, gbc);
	}

	private JPanel createDNPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		JLabelExt label1 = new JLabelExt(Resource.get("LabelBaseDN"), m_tfBaseDN);
		JLabelExt label3 = new JLabelExt(Resource.get("LabelBaseScope"), m_cmbBaseScope);
		JLabelExt label4 = new JLabelExt(Resource.get("LabelAdditionalDN"), m_listAdditionalDNs);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(Resource.get("PanelDNs")));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label1, gbc);
		// Because gbc is shared, insets.left has to be reset before each add: 2 for labels, 20 for
		// the value controls.
		gbc.insets.left = 20;
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		panel.add(m_tfBaseDN, gbc);
		gbc.insets.left = 2;
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label3, gbc);
		gbc.insets.left = 20;
		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(m_cmbBaseScope, gbc);
		gbc.insets.left = 2;
		setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label4, gbc);
		gbc.insets.left = 20;
		setGBC(gbc, 2, 3, 2, 1, GridBagConstraints.BOTH, 1, 0);
		panel.add(m_listAdditionalDNs, gbc);
		gbc.insets.left = 20;
		// The checkbox has no label; with rows 4 to 6 empty, GridBagLayout collapses them and the
		// box sits right under the DN list.
		setGBC(gbc, 2, 7, 0, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(m_cbReferral, gbc);

		return panel;
	}
	
	private JPanel createProxyPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabelExt label1 = new JLabelExt(Resource.get("LabelUsername"), m_tfUsername);
		JLabelExt label2 = new JLabelExt(Resource.get("LabelPassword"));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(Resource.get("PanelProxySettings")));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label1, gbc);
		gbc.insets.left = 20;
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		panel.add(m_tfUsername, gbc);
		gbc.insets.left = 2;
		// The password is set through a button placed beside the username field, not through a
		// text field.
		setGBC(gbc, 3, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(m_btnPassword, gbc);

		return panel;
	}
	
	private JPanel createQueryPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		JLabelExt label1 = new JLabelExt(Resource.get("LabelQueryMaxResults"), m_incQueryMaxResults);
		JLabelExt label2 = new JLabelExt(Resource.get("LabelQueryTimeout"), m_incQueryTimeout);
		
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(Resource.get("PanelQuerySettings")));
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label1, gbc);
		gbc.insets.left = 20;
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 1, 0);
		panel.add(m_incQueryMaxResults, gbc);
		gbc.insets.left = 2;
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		panel.add(label2, gbc);
		gbc.insets.left = 20;
		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 1, 0);
		panel.add(m_incQueryTimeout, gbc);
		
		return panel;
	}
	
	public void readData()
	{
		m_tfBaseDN.setText(m_ldapNSObject.getBaseDN());
		// A stored scope outside 0 to 2 makes JComboBox.setSelectedIndex throw
		// IllegalArgumentException.
		m_cmbBaseScope.setSelectedIndex(m_ldapNSObject.getBaseScope());
		String sProxy = m_ldapNSObject.getProxy();
		String sDecoded = null;
		// Any exception during decoding leaves sDecoded null, so the username and m_sPassword
		// remain unset.
		try { sDecoded = StaticUtilities.decodeDecrypt(sProxy); } catch (Exception e) { sDecoded = null; }
		if (sDecoded != null)
		{
			int iColon = sDecoded.indexOf(':');
			// The first ':' separates the parts: "admin:secret" gives user admin and password
			// secret, and "admin:se:cret" gives password se:cret. An empty username is ignored.
			if (iColon > 0)
			{
				m_tfUsername.setText(sDecoded.substring(0, iColon));
				m_sPassword = sDecoded.substring(iColon + 1);
			}
		}
		m_cbReferral.setSelected(m_ldapNSObject.getReferral());
		m_incQueryMaxResults.setValue(m_ldapNSObject.getQueryMaxResults());
		m_incQueryTimeout.setValue(m_ldapNSObject.getQueryTimeout());
		
		//process additional DNs, stored as "index:dn" with a 1-based index
		Vector vValues = m_ldapNSObject.getAdditionalDNs();
		if (vValues != null)
		{
			DefaultListModel dlm = (DefaultListModel)m_listAdditionalDNs.getModel();
			// Each entry goes to the slot given by its index, so "2:o=b" lands in sReorder[1]. A
			// later duplicate index overwrites an earlier one. Non-numeric or out-of-range
			// indices, and DNs holding ':', are skipped, and slots left null are not added.
			String[] sReorder = new String[vValues.size()];
			for (int i=0; i<vValues.size(); i++)
			{
				// StringTokenizer merges adjacent colons, so "1::o=a" still yields the two tokens
				// "1" and "o=a".
				StringTokenizer stValue = new StringTokenizer((String)vValues.elementAt(i), ":");
				if (stValue.countTokens() != 2)
					continue;
				try	{ sReorder[Integer.parseInt(stValue.nextToken())-1] = stValue.nextToken(); } catch (Exception e) {}
			}
			// Missing indices leave gaps that are dropped here: entries "1:o=a" and "3:o=c" show
			// as two items, and after a save they become 1 and 2.
			for (int i=0; i<vValues.size(); i++)
				if (sReorder[i] != null)
					dlm.addElement(sReorder[i]);
		}
		
		// Listeners come after loading, so the values filled in above do not mark the page
		// modified.
		m_listAdditionalDNs.addListDataListener(this);
		m_tfBaseDN.addDocumentListener(this);
		m_tfUsername.addDocumentListener(this);
		m_btnPassword.addActionListener(this);
		m_cbReferral.addItemListener(this);
		m_cmbBaseScope.addItemListener(this);
		m_incQueryTimeout.addDocumentListener(this);
		m_incQueryMaxResults.addDocumentListener(this);
	}

	public boolean saveData()
	{
		if (m_tfBaseDN.isModified())
			m_ldapNSObject.setBaseDN(m_tfBaseDN.getText().trim());
		// This branch also runs after a new password is chosen, because actionPerformed sets this
		// field's modified flag.
		if (m_tfUsername.isModified())
		{
			String sProxy = null;
			String username = m_tfUsername.getText().trim();
			// A blank username stores a null proxy even if a password is set, and an encryption
			// failure also stores null.
			if (username.length() != 0)
			{
				// With no password, username "admin" is encoded as "admin:", which readData splits
				// back into "admin" and an empty password.
				String password = m_sPassword == null ? "" : m_sPassword;
				String source = username + ":" + password;
				try { sProxy = StaticUtilities.encryptEncode(source); } catch (Exception e) { sProxy = null; }
			}

			m_ldapNSObject.setProxy(sProxy);
		}
		
		// The DNs are renumbered from 1 in list order, so o=a and o=b are saved as "1:o=a" and
		// "2:o=b".
		if (m_listAdditionalDNs.isModified())
		{
			Vector vValues = new Vector();
			DefaultListModel dlm = (DefaultListModel)m_listAdditionalDNs.getModel();
			Enumeration e = dlm.elements();
			if (e != null)
			{
				int i=1;
				while (e.hasMoreElements())
				{
					String sValue = (String)e.nextElement();
					vValues.addElement(Integer.toString(i) + ":" + sValue);
					i++;
				}

				m_ldapNSObject.setAdditionalDNs(vValues);
			}
		}
		
		if (m_cbReferral.isModified())
			m_ldapNSObject.setReferral(m_cbReferral.isSelected());

		if (m_cmbBaseScope.isModified())
			m_ldapNSObject.setBaseScope(m_cmbBaseScope.getSelectedIndex());
		
		if (m_incQueryMaxResults.isModified())
			m_ldapNSObject.setQueryMaxResults(m_incQueryMaxResults.getValue());
		if (m_incQueryTimeout.isModified())
			m_ldapNSObject.setQueryTimeout(m_incQueryTimeout.getValue());
		
		// No validation happens here, so saving always reports success.
		return true;
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Only the password button registers this page as an ActionListener.
		if (ev.getSource().equals(m_btnPassword))
		{
			NSetPasswordDlg spd = new NSetPasswordDlg(shell);
			// The new password is kept only when launch returns 1; any other result leaves
			// m_sPassword unchanged.
			if (spd.launch() == 1)
			{
				m_sPassword = spd.getNewPassword();
              	// The password has no control of its own, so flagging the username field is what
              	// makes saveData re-encode the proxy string.
              	m_tfUsername.setModified(true);
				propertyBook.setModified(true, pageSnapin);
			}
			fixFocus();
      	}
	}

	/**
	 * A plain panel whose getInsets always returns a fixed 5-pixel margin on every side.
	 */
	private static class JPanelExtInner extends JPanel
	{
		private final LDAPPanelGeneral owner;
		
		public JPanelExtInner(LDAPPanelGeneral owner, LayoutManager lm)
		{
			super(lm);
			this.owner = owner;
		}

		public Insets getInsets()
		{
			return new Insets(5, 5, 5, 5);
		}
	}
}
