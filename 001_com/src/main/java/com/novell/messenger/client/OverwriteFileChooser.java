package com.novell.messenger.client;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * This class is a file chooser that displays a warning prompt if the user
 * attempts to select a file that already exists. This can be used in place of
 * the standard JFileChooser.
 */

public class OverwriteFileChooser extends JFileChooser
{
  private String messageKey = ""; //$NON-NLS-1$

  private JFrame parentFrame = null;

  /**
   * Creates a standard file chooser that prompts before selecting an existing
   * file.
   * 
   * @param messageKey
   *          The key for the message prompt to display
   */
  public OverwriteFileChooser(String messageKey)
  {
    this.messageKey = messageKey;
  }

  public OverwriteFileChooser(JFrame parentFrame, String messageKey)
  {
    this.parentFrame = parentFrame;
    this.messageKey = messageKey;
  }

  /**
   * Asks before accepting an existing file. If the user does not confirm, this returns without
   * approving and the chooser stays open. New files and a null selection go straight through.
   */
  public void approveSelection()
  {
    File selectedFile = getSelectedFile();

    if ((selectedFile != null) && selectedFile.exists())
    {
      String filename = selectedFile.getName();
      StringBuffer prefix = new StringBuffer(filename);

      prefix.append(" "); //$NON-NLS-1$

      // The prompt is the file name, a space, then the message for messageKey.
      String prompt = prefix.toString() + Messages.getString(messageKey);
      ConfirmDialog dialog = null;

      if (parentFrame != null)
        dialog = new ConfirmDialog(parentFrame, prompt);

      else
        dialog = new ConfirmDialog(prompt);

      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);

      if (!dialog.isConfirmed())
        return;
    }

    super.approveSelection();
  }
}
