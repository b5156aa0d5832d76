/*
 * Checks the system snap-ins under host.sales: the creator, its refusal of a blank name, and the
 * four-page book. The client page (index 3) saves a version and a date. The archive page (index 1)
 * stores its passphrase encrypted and refuses a short one. Tests that raise a dialog or message
 * answer it through SnapinHost while the code under test waits, then compare the stored attribute
 * in its bracketed form.
 */
package com.novell.netmessenger.admin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.StaticUtilities;

import java.awt.Dialog;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;

public class NNMSystemSnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();

	@Test
	public void creatorMakesSystemObject()
	{
		ObjectEntry sys = host.create("nnmSystem", host.sales, "messenger");
		assertEquals("nnmSystem", sys.getObjectType().getName());
		host.assertCreated(sys, "nnmSystem", "OU", "messenger");
		assertEquals("[1.0]", host.values(sys, "nnmVersion"));
	}

	@Test
	public void creatorRefusesEmptyName()
	{
		host.startCreator("nnmSystem", host.sales);
		Dialog d = SnapinHost.dialog(NNMSystemResource.get("SystemCreateTitle"));
		// Only blanks are typed; the expected no-name message shows that the creator treats a
		// whitespace-only name as empty.
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), "   ");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		assertEquals(NNMSystemResource.get("SystemCreateNoName"),
			SnapinHost.answer(NNMSystemResource.get("SystemCreateNoNameTitle"), "OK"));
		// After the message is answered the creator dialog stays open for another try, so Cancel
		// is still needed to close it.
		assertTrue(d.isShowing());
		SnapinHost.press(SnapinHost.button(d, "Cancel"));
		SnapinHost.waitClosed(d);
		// Four children are expected under host.sales, so the refused and then cancelled creation
		// must leave no object behind.
		assertEquals(4, host.ns.getChildren(host.sales).length);
	}

	@Test
	public void clientPageSavesVersion()
	{
		ObjectEntry sys = host.create("nnmSystem", host.sales, "messenger");
		PropertyBook book = host.book(sys);
		assertEquals(4, book.getPageSnapins().length);
		NNMSystemPanelClient client = (NNMSystemPanelClient) book.getPageSnapins()[3].getPage();
		SnapinHost.type((JTextComponent) SnapinHost.find(client, JTextField.class, 0), "2.0.1");
		assertTrue(SnapinHost.save(book));
		assertEquals("[2.0.1]", host.values(sys, "nnmClientVersion"));

		// A new book reads the attribute again, proving readData fills the field from what
		// saveData wrote.
		client = (NNMSystemPanelClient) host.book(sys).getPageSnapins()[3].getPage();
		assertEquals("2.0.1", ((JTextComponent) SnapinHost.find(client, JTextField.class, 0)).getText());
	}

	@Test
	public void clientPageKeepsAnAfternoonDate()
	{
		ObjectEntry sys = host.create("nnmSystem", host.sales, "messenger");
		PropertyBook book = host.book(sys);
		NNMSystemPanelClient client = (NNMSystemPanelClient) book.getPageSnapins()[3].getPage();
		// The first button on the client page is the one that opens the date dialog.
		SnapinHost.press((AbstractButton) SnapinHost.find(client, AbstractButton.class, 0));
		Dialog d = SnapinHost.dialog("Date and Time");
		final JSpinner spinner = (JSpinner) SnapinHost.find(d, JSpinner.class, 0);
		// The spinner is changed on the event thread, as Swing components are meant to be touched
		// only there.
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				spinner.setValue(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 15, 30).getTime());
			}
		});
		SnapinHost.press(SnapinHost.button(d, "OK"));
		SnapinHost.waitClosed(d);
		assertTrue(SnapinHost.save(book));
		// The stored form is day/month/year with a 24-hour time; the afternoon hour 15 guards
		// against a 12-hour pattern, which would write 03.
		assertEquals("[17/12/2026 15:30]", host.values(sys, "nnmClientDate"));
	}

	@Test
	public void archivePassphraseIsStoredEncrypted() throws Exception
	{
		ObjectEntry sys = host.create("nnmSystem", host.sales, "messenger");
		PropertyBook book = host.book(sys);
		NNMSystemPanelArchive archive = (NNMSystemPanelArchive) book.getPageSnapins()[1].getPage();
		// Field index 1 on the archive page holds the passphrase; field 0 takes the dotted name in
		// the next test.
		SnapinHost.type((JTextComponent) SnapinHost.find(archive, JTextField.class, 1), "open sesame");
		assertTrue(SnapinHost.save(book));

		String stored = (String) host.ns.getValues(sys, "nnmArchivePassphrase").elementAt(0);
		// The stored text must not contain the typed words, yet StaticUtilities.decodeDecrypt must
		// turn it back into them.
		assertFalse(stored.indexOf("sesame") >= 0);
		assertEquals("open sesame", StaticUtilities.decodeDecrypt(stored));
		archive = (NNMSystemPanelArchive) host.book(sys).getPageSnapins()[1].getPage();
		assertEquals("open sesame", ((JTextComponent) SnapinHost.find(archive, JTextField.class, 1)).getText());
	}

	@Test
	public void archivePageKeepsShortPassphrase()
	{
		ObjectEntry sys = host.create("nnmSystem", host.sales, "messenger");
		final PropertyBook book = host.book(sys);
		final NNMSystemPanelArchive archive = (NNMSystemPanelArchive) book.getPageSnapins()[1].getPage();
		SnapinHost.type((JTextComponent) SnapinHost.find(archive, JTextField.class, 0), "archive.server1.messenger.sales.acme");
		SnapinHost.type((JTextComponent) SnapinHost.find(archive, JTextField.class, 1), "short");
		// saved[0] receives save's result and saved[1] marks that save has returned; saved[0]
		// starts true, so the later assertFalse passes only if save really returned false.
		final boolean[] saved = {true, false};
		// The save is queued with later because the length message holds it until answered, and
		// the answer has to come from this thread.
		SnapinHost.later(new Runnable()
		{
			public void run()
			{
				// Selecting page 1 first makes the archive page the current one when save starts.
				book.selectPage(1);
				saved[0] = book.save();
				saved[1] = true;
			}
		});
		assertEquals(NNMSystemResource.get("SystemArchivePassphraseLength"),
			SnapinHost.answer(NNMSystemResource.get("SystemArchivePassphraseLengthTitle"), "OK"));
		// Polls up to 100 × 50 ms, about 5 s, for the queued save to return.
		for (int i = 0; i < 100 && !saved[1]; i++)
			SnapinHost.sleep(50);
		assertFalse(saved[0]);
		// A refused save writes nothing, so the attribute is expected to be empty.
		assertEquals("[]", host.values(sys, "nnmArchivePassphrase"));
	}
}
