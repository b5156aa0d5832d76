/*
 * A common base for the snap-in's dialogs. Construction stores the help ID, installs a
 * 5-pixel-inset content pane and makes window closing run the subclass's cancel logic. A subclass
 * adds its own panels and then calls layoutControls, which puts the OK/Cancel/Help row at the
 * south edge. actionPerformed sends button clicks to the abstract ok and cancel handlers or to the
 * help handler. show centers the dialog on its parent, and dispose gives focus back to that
 * parent.
 */
package com.novell.netmessenger.admin.common;

import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.Shell;
import com.novell.netmessenger.admin.swingext.JButtonExt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

/*************************************************************************
<p>
The common base class for the dialogs in NMA snapin.
All base behavior of the dialogs should be implemented here,
so they will operate identically across the snapin.
</p>
*************************************************************************
 */
 
public abstract class BaseDlg
   extends JDialog
   implements ActionListener {

   /**
    * Created only in layoutControls, so they are null until a subclass calls it. actionPerformed
    * matches event sources against these by identity.
    */
   protected JButtonExt m_okButton;
   protected JButtonExt m_cancelButton;
   protected JButtonExt m_helpButton;

   /**
    * Set in init from MainShell.getInstance(), so subclasses can use it from construction onward.
    */
   protected Shell m_shell;

   /**
    * Passed unchanged to StaticUtilities.showHelp when Help is pressed.
    */
   private String m_sHelpID = null;
   
   public BaseDlg(Frame parent, String title, boolean modal, String sHelpID) {

      super(parent, title, modal);
      init(sHelpID);
   }

   public BaseDlg(Dialog parent, String title, boolean modal, String sHelpID) {
      super(parent, title, modal);
      init(sHelpID);
   }

   /***************************************************************
    * Initialization code common to all constructors
    */

   private void init(String sHelpID) {

      m_sHelpID = sHelpID;
		   
      // Only when tracing is on: a stack trace shows which dialog was constructed without a help
      // ID.
      if (Debug.trace && m_sHelpID == null) {
         new Throwable().printStackTrace();
         Debug.traceDlg(getParent(), "ZZZ HELP DEFINE NEEDED HERE");
      }

      m_shell = MainShell.getInstance();
      // The content pane is replaced before any subclass adds panels, so every dialog gets a
      // BorderLayout with 5-pixel gaps inside a 5-pixel margin.
      setContentPane(new JPanelExtInner(this, new BorderLayout (5, 5)));

      // Closing from the window frame runs the same cancelButtonAction as the Cancel button, so
      // subclasses handle both the same way.
      addWindowListener( new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            Debug.trace("BaseDlg.windowClosing calling cancelButtonAction()");
            cancelButtonAction ();
         }
      });

   } // end init

   /***************************************************************
    * Layout the OK/CANCEL/HELP buttons.
    */
    
   protected void layoutControls () {

      GridBagConstraints gridBagConstraints = new GridBagConstraints ();
      JPanel pnButtons = new JPanel(new GridBagLayout ());

      // Zero rows and three columns give one row of three equal-width buttons with 5-pixel gaps.
      JPanel pnOKCANCELHELP = new JPanel(new GridLayout (0, 3, 5, 5));
      m_okButton = new JButtonExt (Resource.get("ButtonLabelOK"));
      m_okButton.addActionListener(this);
      pnOKCANCELHELP.add(m_okButton);
      m_cancelButton = new JButtonExt (Resource.get("ButtonLabelCancel"));
      m_cancelButton.addActionListener(this);
      pnOKCANCELHELP.add(m_cancelButton);
      m_helpButton = new JButtonExt (Resource.get("ButtonLabelHelp"));
      m_helpButton.addActionListener(this);
      pnOKCANCELHELP.add(m_helpButton);

      // weightx 1 gives the cell the extra width, and EAST anchors the button group to the right
      // within it.
      gridBagConstraints.weightx = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      pnButtons.add (pnOKCANCELHELP, gridBagConstraints);
      
      getContentPane().add(pnButtons, BorderLayout.SOUTH);
      
   } // end layoutControls

   /***************************************************************
    * Showing the dialog:
    */

   public void show () { 

      // Positioned before super.show() because a modal show blocks until the dialog closes.
      setLocationRelativeTo (getParent());
      super.show();

   } // end show

   /***************************************************************
    * Disposing the dialog, returns focus to parent.
    */

   public void dispose () {

     // Disposes first and then asks the parent for focus, so focus goes back to the window that
     // opened the dialog.
     super.dispose ();

     // Return focus to the parent
     getParent().requestFocus ();

   } // end dispose

   /***************************************************************
    * implement ActionListener.actionPerformed()
    */
      
   public void actionPerformed(ActionEvent evt) {

      Object item = evt.getSource();
      if (item == m_okButton) {
         okButtonAction();
      } else if (item == m_cancelButton) {
         cancelButtonAction();
      } else if (item == m_helpButton) {
         helpButtonAction();
      }
   }

   /***************************************************************
    * Override for more functionality:
    */

   protected abstract void okButtonAction();
   protected abstract void cancelButtonAction();

   /**
    * Default Help behaviour; a subclass can override it.
    */
   protected void helpButtonAction() {
      
   	StaticUtilities.showHelp(this.m_sHelpID, this);
   	
   } // end helpButtonAction

   /*************************************************************************
    * Override insets of JPanel
    */
      
   private static class JPanelExtInner extends JPanel {

      final private BaseDlg owner;

      public JPanelExtInner (BaseDlg baseDlg, LayoutManager layout) {
         super (layout);
         this.owner = baseDlg;
      }

      /** Overrides this method so that the JPanelExt has a 5 pixel margin */
      public Insets getInsets() {
         // The 5-pixel margin on every side is added around the BorderLayout content.
         return new Insets(5, 5, 5, 5);
      }
   }

} // end class BaseDlg
