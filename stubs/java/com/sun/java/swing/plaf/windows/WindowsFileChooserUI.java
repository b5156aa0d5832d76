/* Stand-in for the Windows look-and-feel file chooser UI of the JDK on Windows (absent elsewhere): the snap-ins'
 * UNCFileChooser extends it. Here it is the cross-platform (Metal) file chooser UI, so the chooser works on any system. */
package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class WindowsFileChooserUI extends MetalFileChooserUI
{
	public WindowsFileChooserUI(JFileChooser chooser)
	{
		super(chooser);
	}
}
