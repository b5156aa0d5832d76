package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.novell.messenger.MessengerSession;
import com.novell.messenger.NamedCount;

// The About dialog
class AboutDialog extends JDialog implements ActionListener
  {
  // --------------------
  // Private
  // --------------------
  
  private JLabel iconLabel;
  private JLabel copyrightLabel1;
  private JLabel copyrightLabel2;
  private JLabel releaseLabel;
  private JLabel appVersionLabel;
  private JLabel javaLabel;
  private JLabel javaVersionLabel;
  private JLabel userLabel;
  private JLabel userValue;
  private JLabel serverLabel;
  private JLabel serverValue;
  private JLabel portLabel;
  private JLabel portValue;
  private JLabel secureLabel;
  private JLabel spacerLabel;
  private JButton okButton;

  // --------------------
  // Public
  // --------------------
  
  public AboutDialog (Frame parent)
    { 
	// The parent frame becomes the dialog's owner, which dispose() relies on when it gives focus
	// back through getParent().
	super(parent);

	setTitle(Messages.getString("AboutTitle"));
	setModal(true);

	// initComponents() creates the data fields with the necessary
	// information, but it is loadConnectionInfo() that loads the
	// runtime values
	
	initComponents();
	// This must follow initComponents because it writes into labels that initComponents creates.
	loadConnectionInfo();
	UiUtils.applyOrientation(this);
	setResizable(false);
	// pack runs after the runtime text is set, so the dialog is sized to fit the loaded values.
	pack();
	}
  
  private void initComponents()
    {	
    ImageIcon iconImage = UiUtils.loadIcon("about.gif");
    iconLabel = new JLabel(iconImage);

    copyrightLabel1 = new JLabel(Messages.getString("CopyrightText1"));
    copyrightLabel2 = new JLabel(Messages.getString("CopyrightText2"));

    releaseLabel = new JLabel(Messages.getString("AboutRelease"));
    // Left empty here; loadConnectionInfo fills it with the version string and the build date when
    // one is available.
    appVersionLabel = new JLabel();
    // latest version is set in loadConnectionInfo()
    
    javaLabel = new JLabel(Messages.getString("Java"));
    javaVersionLabel = new JLabel(); // latest version is set in loadConnectionInfo()

    userLabel = new JLabel(Messages.getString("AboutUser"));
    userValue = new JLabel();
    
    serverLabel = new JLabel(Messages.getString("AboutServer"));
    serverValue = new JLabel();

    portLabel = new JLabel(Messages.getString("AboutPort"));
    portValue = new JLabel();
    
    // This stays blank when there is no session, because loadConnectionInfo only sets it when a
    // session exists.
    secureLabel = new JLabel(); // warning is set in loadConnectionInfo()

    // Place holder for last line can be changed to whatever
    
    spacerLabel = new JLabel("");
    
    // Now the button
    
    okButton = new JButton(Messages.getString("ButtonLabelOK"));
    okButton.addActionListener(this);
    // The binding is on okButton, so the event it delivers has okButton as its source and passes
    // the source check in actionPerformed. WHEN_IN_FOCUSED_WINDOW makes Escape work whichever
    // component has focus.
    okButton.registerKeyboardAction( new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        AboutDialog.this.actionPerformed(e);
        }
      },
    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    JComponent.WHEN_IN_FOCUSED_WINDOW);
    
	// Close the dialog when the window is closed
    
    addWindowListener(new WindowAdapter()
		{
		public void windowClosing(WindowEvent e)
		  {
		  // Closing from the title bar uses the same hide-and-dispose path as the OK button.
		  AboutDialog.closeWindow(AboutDialog.this);
		  }
		});
	
	// OK button becomes default button
	  
    getRootPane().setDefaultButton(okButton);

    // Layout comes last because it adds the labels and the button built above.
    layoutContent();
    }
	
  // This loads the dynamic connection information
	
  private void loadConnectionInfo()
    {
    String loginName, serverName, port;
    boolean tlsEnabled;
    
    // These defaults are what the user, server and port rows show when there is no session or it
    // is not connected.
    loginName = "";	// empty string
    serverName = "";
    port = "";
    tlsEnabled = false;
    
    MessengerSession session;
    NamedCount server;
    
    session = Messenger.getSession();	
    // Both conditions are needed. A session that exists but is not connected leaves the three
    // values empty, yet the secure row below still gets set and reads as not secure.
    if ( (session != null) && Messenger.getMainWindow().isConnected() )
      {
      loginName = session.getLoginName();
      if (loginName == null)
        loginName = " ";	// use a space if no name is available
      tlsEnabled = session.isEncrypted();
      
      server = session.getServerInfo();
      if ( (server != null) && (server.getName() != null) )
        serverName = server.getName();	// fill in the name
        
      // This test is separate from the name check, so a server with no name still shows its port.
      // getCount's int value is shown as decimal text.
      if (server != null)
        port = String.valueOf(server.getCount());
      }
    
    String buildDate;
    String version;
    
    buildDate = getBuildDate();
    version = Messages.getString("ApplicationVersion");
    // When a build date exists it is appended after two spaces. When getBuildDate returns null,
    // only the version text is shown.
    if (buildDate != null)
	  version = version + "  " + buildDate;
    appVersionLabel.setText(version);
    
	javaVersionLabel.setText(System.getProperty("java.version"));
	
    userValue.setText(loginName);
    serverValue.setText(serverName);
    portValue.setText(port);
    // This tests the session alone, not the connection. The secure row is filled whenever a
    // session exists and is blank only when there is none.
    if (session != null)
      {
      if (tlsEnabled)
		secureLabel.setText(Messages.getString("AboutSecure"));
      else
		secureLabel.setText(Messages.getString("AboutNotSecure"));
	  }
    }
	
  // This creates the actual (persistent) panels and components
  // for the contents of the dialog
  
  private void layoutContent()
    {
    // An anonymous panel whose initializer sets a white opaque background. Its getInsets override
    // returns zero insets, so the child panels reach the dialog edges.
    setContentPane(new JPanel(new BorderLayout())
      {
      {
      setOpaque(true);
      setBackground(Color.white);
      }
    public Insets getInsets()
      {
      return new Insets(0, 0, 0, 0);
      }	
    });
	
    JPanel logoPanel = new JPanel(new GridBagLayout());
    // The inner panels are not opaque, so the white content pane shows through behind them.
    logoPanel.setOpaque(false);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setOpaque(false);

    layoutHeader(logoPanel);
    getContentPane().add(logoPanel, BorderLayout.NORTH);

    layoutButtons(buttonPanel);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

  // This creates the content for the button panel
  
  private void layoutButtons(JPanel bottomPanel)
    {
    GridBagConstraints panelConstraints = new GridBagConstraints();
    // Right-to-left locales anchor OK on the west side, others on the east. weightx 1.0 widens the
    // cell to the full panel width, which is what makes the anchor move the button.
    if (Messages.isRightToLeft())
      panelConstraints.anchor = GridBagConstraints.WEST;
    else
      panelConstraints.anchor = GridBagConstraints.EAST;
    panelConstraints.weightx = 1.0;
    panelConstraints.insets.top = 5;
    panelConstraints.insets.right = 10;
    panelConstraints.insets.bottom = 10;
    panelConstraints.insets.left = 10;
	
    bottomPanel.add(okButton, panelConstraints);
    }

  // Creates the content for the logo panel
    
  private void layoutHeader(JPanel logoPanel)
    {
    JLabel spacer1 = new JLabel();
    // The two 10×10 empty labels in columns 0 and 3 form the left and right margins around the
    // text panels.
    spacer1.setPreferredSize(new Dimension(10, 10));
    JLabel spacer2 = new JLabel();
    spacer2.setPreferredSize(new Dimension(10, 10));

    GridBagConstraints panelConstraints = new GridBagConstraints();
    JPanel copyright = new JPanel(new GridBagLayout());
    copyright.setOpaque(false);
    JPanel details = new JPanel(new GridBagLayout());
    details.setOpaque(false);
    JPanel version = new JPanel(new GridBagLayout());
    version.setOpaque(false);

    panelConstraints.weighty = 1.0;
    panelConstraints.weightx = 1.0;
    panelConstraints.anchor = GridBagConstraints.NORTHWEST;

    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    // The icon spans all four columns, 0 to 3, across the top row.
    panelConstraints.gridwidth = 4;
    
    panelConstraints.insets.top = 0;
    panelConstraints.insets.left = 0;
    logoPanel.add(iconLabel, panelConstraints);
    
    // These place a small spacer (actually empty label) on
    // the left and right below the logo
    
    panelConstraints.insets.left = 0;
    panelConstraints.insets.right = 0;
    panelConstraints.insets.top = 0;
    panelConstraints.insets.bottom = 0;
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 1;
    panelConstraints.gridwidth = 1;
    logoPanel.add(spacer1, panelConstraints);

    panelConstraints.insets.left = 0;
    panelConstraints.insets.right = 0;
    panelConstraints.insets.top = 0;
    panelConstraints.insets.bottom = 0;
    panelConstraints.gridx = 3;
    panelConstraints.gridy = 1;
    panelConstraints.gridwidth = 1;
    logoPanel.add(spacer2, panelConstraints);
    
    // This is the settings for the info panels below the logo
    
    panelConstraints.insets = new Insets(0, 5, 5, 0);

    layoutCopyright(copyright);
    panelConstraints.gridx = 1;
    panelConstraints.gridy = 1;
    panelConstraints.gridwidth = 2;
    logoPanel.add(copyright, panelConstraints);
    
    layoutDetails(details);
    panelConstraints.gridwidth = 1;
    panelConstraints.insets = new Insets(5, 5, 10, 0);
    panelConstraints.gridx = 1;
    panelConstraints.gridy = 2;
    // Captions go in column 1 and values in column 2 of row 2. Each caption lines up with its
    // value only because both panels use the same row index.
    logoPanel.add(details, panelConstraints);

    layoutVersion(version);
    panelConstraints.gridwidth = 1;
    panelConstraints.insets = new Insets(5, 2, 10, 0);
    panelConstraints.gridx = 2;
    panelConstraints.gridy = 2;
    logoPanel.add(version, panelConstraints);
    }
  
  // Creates the content for the copyright panel
    
  private void layoutCopyright(JPanel panel)
    {
    GridBagConstraints panelConstraints = new GridBagConstraints();
    panelConstraints.weightx = 1.0;
    panelConstraints.weighty = 1.0;
    panelConstraints.anchor = GridBagConstraints.WEST;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;

    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    panel.add(copyrightLabel1, panelConstraints);

    panelConstraints.gridx = 0;
    panelConstraints.gridy = 1;
    panel.add(copyrightLabel2, panelConstraints);
    }
    
  // Creates the content for the leader lines (labels)
    
  private void layoutDetails(JPanel panel)
    {
    GridBagConstraints panelConstraints = new GridBagConstraints();
    panelConstraints.weightx = 1.0;
    panelConstraints.weighty = 1.0;
    panelConstraints.anchor = GridBagConstraints.WEST;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;

    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    // Rows 0 to 4 here must match rows 0 to 4 in layoutVersion: release, Java, user, server and
    // port.
    panel.add(releaseLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 1;
    panel.add(javaLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 2;
    panel.add(userLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 3;
    panel.add(serverLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 4;
    panel.add(portLabel, panelConstraints);
    }

  // Creates the content for the version data lines
    
  private void layoutVersion(JPanel panel)
    {
    GridBagConstraints panelConstraints = new GridBagConstraints();
    panelConstraints.weightx = 1.0;
    panelConstraints.weighty = 1.0;
    panelConstraints.anchor = GridBagConstraints.WEST;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;

    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    panel.add(appVersionLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 1;
    panel.add(javaVersionLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 2;
    panel.add(userValue, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 3;
    panel.add(serverValue, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 4;
    panel.add(portValue, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 5;
    // Rows 5 and 6 have no caption counterpart. The secure message sits under the port value, and
    // the spacer label fills the last row.
    panel.add(secureLabel, panelConstraints);
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 6;
    panel.add(spacerLabel, panelConstraints);
    }
    
    // Returns the build date in the short local date format

    private String getBuildDate()
      {
      // A null date from the reader passes through formatDate as null, and loadConnectionInfo then
      // leaves the date off the version line.
      BuildDateReader buildDateReader = new BuildDateReader();
      return formatDate(buildDateReader.getBuildDate());
      }
  
  private static String formatDate(Date date)
    {
    if (date == null)
      return null;
    else
      {
      Object[] args;
      args = new Object[] {date};
      // The short date style of MessageFormat uses the default locale, so the text shown varies
      // with the user's settings.
      return MessageFormat.format("{0,date,short}", args);
      }
    }

  public void dispose()
    {
    super.dispose();
    // Focus is asked for after the window is released, so the owner frame becomes the active
    // window again.
    getParent().requestFocus();	// bring parent back in focus
    }
  
  //==============================================================
  // Event handling
  //==============================================================
  
  public void actionPerformed(ActionEvent e)
    {
    // Only events whose source is okButton close the dialog; this covers both a click and the
    // Escape binding.
    if (e.getSource().equals(okButton))
      close();
    }

  private void close()
    {
    // The dialog is hidden first, then disposed, so its native resources are released.
    setVisible(false);
    dispose();	
    }

  /**
   * A static entry point so the window listener can close a given dialog instance.
   */
  static void closeWindow(AboutDialog w)
    {
    w.close();
    }
    
  }	// close the class definition
