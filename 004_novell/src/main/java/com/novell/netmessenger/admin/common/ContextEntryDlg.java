/*
 * A modal dialog for entering one context DN, with a checkbox that marks it as a subtree entry.
 * setContextEntry splits a leading "*." off into the checkbox. OK rebuilds the prefixed string
 * into m_sContextEntry, and Cancel sets it to null. The caller reads getContextEntry after show
 * returns.
 */
package com.novell.netmessenger.admin.common;

import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/*************************************************************************
<p>
The ContextEntryDlg is a dialog used to get a context entry (DN) for
addition to a {@link ContextList}.
Handles collection of <code>*.</code> type subtree paths.
</p>
*************************************************************************
 */
 
public class ContextEntryDlg
   extends BaseDlg {

   /**
    * Holds the context name without any "*." prefix.
    */
   private OESTextField m_tfContextEntry;
   private JCheckBoxExt m_cbSubContexts;
   /**
    * Starts as the value passed to the constructor and is the dialog's result once it closes.
    */
   private String m_sContextEntry;

   public ContextEntryDlg(Component parent, String contextEntry) {

      // The parent is cast to Dialog, so a non-Dialog parent throws ClassCastException here.
      // ContextList catches that and abandons the add or edit. The title is null until it is set
      // after layout.
      super((Dialog)parent, null, true, "contextlistentry");

      this.m_sContextEntry = contextEntry;

      m_tfContextEntry = new OESTextField(this);
      m_tfContextEntry.setVisible(1, false);
      m_tfContextEntry.setNameType(2);
      m_tfContextEntry.setFilter(StaticUtilities.SA_OBJECT_TYPE_CONTEXT);

      m_cbSubContexts = new JCheckBoxExt(Resource.get("ContextListSubContexts"));
         
      layoutControls();
      this.setTitle(Resource.get("ContextListEntryDlgTitle"));

      // Called after layout so the field and checkbox show the starting value. A null start, as
      // for Add, leaves both empty.
      setContextEntry(m_sContextEntry);
      
   } // end ContextEntryDlg

   public void layoutControls () {

      JLabelExt lblContextEntry =
         new JLabelExt (Resource.get("ContextListEntry"), m_tfContextEntry);

      JPanel jpN = new JPanel(new GridBagLayout ());
      GridBagConstraints gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets (5, 5, 2, 5);
      gridBagConstraints.weightx = 0;
      jpN.add (lblContextEntry, gridBagConstraints);
      gridBagConstraints.weightx = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      jpN.add (m_tfContextEntry, gridBagConstraints);

      // Row 2 with gridwidth 2 puts the checkbox under both the label column and the field column.
      // The earlier adds used relative placement and sit side by side on the first row.
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.insets.top = 2;
      gridBagConstraints.insets.bottom = 5;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      jpN.add (m_cbSubContexts, gridBagConstraints);
         
      getContentPane().add(jpN, BorderLayout.NORTH);
      
      // Adds the button row before pack, so the packed size fits both the north panel and the
      // buttons.
      super.layoutControls();
      setModal (true);
      setResizable (false);
      pack ();

   } // end layoutControls

   /*************************************************************************
    * Set & query the context entry
    */

   public String getContextEntry() {
      return m_sContextEntry;
   }

   public void setContextEntry(String contextEntry) {

      // Null or empty input leaves the field blank and the checkbox unchecked.
      if (contextEntry == null || contextEntry.length() <= 0) return;

      // Detect subtree entry
      if (contextEntry.startsWith(ContextList.S_SUB_CONTEXTS_PREFIX)) {
         // For example, "*.Sales" puts "Sales" in the field and checks the checkbox.
         m_tfContextEntry.setText(contextEntry.substring(
         ContextList.S_SUB_CONTEXTS_PREFIX.length()));            
         m_cbSubContexts.setSelected(true);
      } else {
         m_tfContextEntry.setText(contextEntry);
      }

   }

   /*************************************************************************
    * Implement BaseDlg abstract methods.
    */
      
   protected void okButtonAction() {

      String contextEntry = m_tfContextEntry.getText();
      // An empty field keeps the previous result. Clearing an edited entry and pressing OK returns
      // the original value, and for a new entry it returns null.
      if (contextEntry != null && contextEntry.length() > 0) {
         if (m_cbSubContexts.isSelected())
            m_sContextEntry = ContextList.S_SUB_CONTEXTS_PREFIX + contextEntry;
         else
            m_sContextEntry = contextEntry;
      }
      dispose ();

   } // end okButtonAction

   protected void cancelButtonAction() {

      // Null is how the caller tells Cancel, or a window close, from OK.
      m_sContextEntry = null;
      dispose ();

   } // end cancelButtonAction

} // end  class ContextEntryDlg
