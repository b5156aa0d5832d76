/*
 * Shows a chat transcript in a read-only Swing JTextPane that uses an RTF editor kit over its own
 * styled document. It appends headers, plain or RTF message bodies and notice lines, then
 * post-formats the new text: emoticon text becomes icons, and URL runs become blue underlined
 * links. Appending methods make the pane editable, insert at the document end, and make it
 * read-only again. Mouse handling detects links by that same blue-underline styling to change the
 * cursor and to open them after a preference-driven confirmation. History loading hands a history
 * file to a TranscriptWriter, whose callback into onRoomEvent clears the loading flag. Printing
 * renders one message into the document and pages it through PrintablePages; init must run before
 * anything else, and setOwner must run before init for the Escape binding to exist.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

import com.novell.messenger.HistoryFile;

public class ConversationPane implements Printable, MouseListener, MouseMotionListener, RoomEventListener {
    /**
     * Set true when a history load starts and cleared only by onRoomEvent; isIdle reads it only
     * while a loader exists.
     */
    private boolean loading = false;
    private ControllerAction escapeAction = null;
    private ConversationWindow owner = null;
    private DefaultStyledDocument document = null;
    /**
     * The writer of the most recent history load; each new load replaces it with a freshly
     * configured instance.
     */
    private TranscriptWriter loader = null;
    /**
     * Stays -1 until markEnd stores the document length at that moment.
     */
    private int markPos = -1;
    /**
     * -1 makes findText start at the caret; after a hit it holds one past (forward) or one before
     * (backward) the match start, so the next search moves on.
     */
    private int searchPos = -1;
    private JTextPane pane = null;
    /**
     * Built lazily by the first print call of a job and dropped after the last page, so the next
     * job lays the document out again.
     */
    private PrintablePages printView = null;
    private RTFEditorKit rtfKit = null;
    private StyleContext styleContext = null;
    public static final Color lightGray = new Color(180, 180, 180);
    private static final Color darkGray = new Color(80, 80, 80);
    /**
     * Ten packed RGB ints, each turned into an opaque Color by appendHeader when sender fonts are
     * on; the colorID passed there must be 0 to 9, or the array access throws.
     */
    private static final int[] colorPalette = {25492, 2192169, 10826017, 8669558, 7557698, 16739072, 9750016, 16753920, 14593387, 3788469};

    /**
     * Puts the history line icon without a newline, then a gray line from the "PreviousAbove"
     * pattern; context 4 fills {0} with "Broadcasts" and any other value with "Conversations".
     * formatAll then reruns the emoticon and link pass over the whole document.
     */
    public void appendPreviousNotice(int trContext) {
        insertBlankIcon();
        String notice = Messages.getString("PreviousAbove");
        Object[] args = new Object[1];
        switch (trContext) {
            case 4:
                args[0] = Messages.getString("Broadcasts");
                break;
            default:
                args[0] = Messages.getString("Conversations");
                break;
        }
        // The leading space keeps the notice text apart from the icon that insertBlankIcon placed
        // just before it.
        appendLine(" " + MessageFormat.format(notice, args), lightGray);
        formatAll();
    }

    public boolean insertDefaultIcon() {
        return insertIcon(UiUtils.getConversationLineIcon(), true);
    }

    /**
     * Returns false and inserts nothing when icon is null, but editability is still toggled, so
     * the pane always ends read-only whatever its state was before.
     */
    private boolean insertIcon(ImageIcon icon, boolean newline) {
        boolean ok = false;
        setEditableState(true);
        // The caret is moved to the end first because JTextPane.insertIcon inserts at the caret,
        // which a user click may have left anywhere.
        scrollToEnd();
        if (icon != null) {
            this.pane.insertIcon(icon);
            // Re-scrolling after the icon makes the caret position read next lie just after the
            // icon, so the optional CRLF follows it.
            scrollToEnd();
            int pos = this.pane.getCaretPosition();
            if (newline) {
                insertText("\r\n", pos, null);
            }
            ok = true;
        }
        scrollToEnd();
        setEditableState(false);
        return ok;
    }

    private boolean insertBlankIcon() {
        return insertIcon(UiUtils.getHistoryLineIcon(), false);
    }

    /**
     * Splices "\redR\greenG\blueB;" in just before the first '}' after "\colortbl", so the new
     * color becomes the last table entry. For example, adding white to
     * "{\colortbl;\red0\green0\blue0;}" yields
     * "{\colortbl;\red0\green0\blue0;\red255\green255\blue255;}". Returns null when "\colortbl" is
     * missing or starts at index 0. A '}' must follow the table, or the substring call throws.
     */
    private String addColorEntry(String rtfText, Color newColor) {
        String entry = "\\red" + String.valueOf(newColor.getRed()) + "\\green" + String.valueOf(newColor.getGreen()) + "\\blue" + String.valueOf(newColor.getBlue());
        String result = null;
        int tblIndex = rtfText.indexOf("\\colortbl");
        if (tblIndex > 0) {
            int blockEnd = rtfText.indexOf(125, tblIndex);
            result = rtfText.substring(0, blockEnd) + entry + ";" + rtfText.substring(blockEnd);
        }
        String newText2 = null;
        return result;
    }

    /**
     * Creates the pane, the RTF kit, the style context and the document, and registers this object
     * for mouse and motion events on the pane.
     */
    private void initPane() {
        this.pane = new JTextPane();
        this.rtfKit = new RTFEditorKit();
        this.pane.setOpaque(true);
        this.pane.setBackground(Color.WHITE);
        this.pane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The kit is installed before setDocument because setEditorKit gives the pane a new
        // default document of the kit's own; the later setDocument swaps in the document built on
        // styleContext.
        this.pane.setEditorKit(this.rtfKit);
        this.styleContext = new StyleContext();
        this.document = new DefaultStyledDocument(this.styleContext);
        this.pane.setDocument(this.document);
        this.pane.setEditable(false);
        this.pane.addMouseListener(this);
        this.pane.addMouseMotionListener(this);
        if (this.owner != null) {
            this.escapeAction = new ControllerAction(this.owner, "escapeAction");
            // The binding is only installed when an owner was set before init, because the action
            // is built on that owner.
            this.pane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapeAction");
            this.pane.getActionMap().put("escapeAction", this.escapeAction);
        }
    }

    /**
     * Reads the RTF into the pane's own document, copies icons across from imageSrc, and replaces
     * emoticons from offset 0. It then inserts "name, date, blank line" at the very start. IO and
     * location errors only print their stack traces.
     */
    private void showMessage(String rtf, String nameText, String dateText, DefaultStyledDocument imageSrc) {
        try {
            setEditableState(true);
            // getBytes uses the platform default charset, so the RTF kit sees the bytes in that
            // encoding.
            byte[] rtfBuf = rtf.getBytes();
            InputStream rtfStream = new ByteArrayInputStream(rtfBuf);
            this.rtfKit.read(rtfStream, this.document, 0);
            rtfStream.close();
            RichTextEditor.copyIcons(imageSrc, this.document);
            insertImages(0, this.document, this.pane);
            String header = nameText + "\r\n" + dateText + "\r\n" + "\r\n";
            // An empty selection at offset 0 makes replaceSelection insert the header before the
            // message text rather than at the current caret.
            this.pane.setSelectionStart(0);
            this.pane.setSelectionEnd(0);
            insertAtSelection(header);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (BadLocationException be) {
            be.printStackTrace();
        }
    }

    /**
     * Yields "<WindowMainTitle> <Conversation>: <now>", with the date and time formatted by
     * UiUtils.
     */
    protected String buildTitle() {
        String caption = Messages.getString("WindowMainTitle");
        String caption2 = Messages.getString("Conversation");
        String caption3 = caption + " ";
        String caption4 = caption3 + caption2;
        String caption5 = caption4 + ": ";
        String dateText = UiUtils.formatDateTime(UiUtils.getCurrentDate(), null, false, true);
        return caption5 + dateText;
    }

    /**
     * Yields "Participants: " followed by the display names of the list's entries joined by ", ";
     * null entries add no name.
     */
    protected String buildParticipants(ContactList owners) {
        String title = Messages.getString("Participants");
        String caption = title + ": ";
        int n = owners.size();
        for (int i = 0; i < n; i++) {
            ListItemInfo item = (ListItemInfo) owners.get(i);
            if (item != null) {
                if (i > 0) {
                    caption = caption + ", ";
                }
                Contact name = item.getTarget();
                String displayName = UiUtils.getUserDisplayName(name);
                caption = caption + displayName;
            }
        }
        return caption;
    }

    public boolean hasText() {
        return this.document.getLength() > 0;
    }

    /**
     * Grows the run outward one character at a time while isLinkAt holds, so it finds the whole
     * styled link around the click. For example, a link styled over offsets 10 to 29 clicked at 15
     * gives first 10, last 29 and length 20. Any exception from reading, confirming or opening is
     * swallowed, so nothing opens.
     */
    private void openLinkAt(int docIndex) {
        if (isLinkAt(docIndex)) {
            int firstIndex = docIndex;
            int i = docIndex;
            while (true) {
                int i2 = i - 1;
                if (!isLinkAt(i2)) {
                    break;
                }
                firstIndex = i2;
                i = i2;
            }
            int lastIndex = docIndex;
            int i3 = docIndex;
            while (true) {
                int i4 = i3 + 1;
                if (!isLinkAt(i4)) {
                    break;
                }
                lastIndex = i4;
                i3 = i4;
            }
            int len = (lastIndex - firstIndex) + 1;
            try {
                String linkText = this.document.getText(firstIndex, len);
                if (confirmLink(linkText)) {
                    UiUtils.openInBrowser(linkText);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the content through setText and leaves the pane read-only.
     */
    public void resetText() {
        setEditableState(true);
        this.pane.setText("");
        setEditableState(false);
    }

    /**
     * Removes the content straight from the document; the pane's editable flag only governs user
     * editing, so no toggle is needed here.
     */
    public void clearDocument() {
        int n = this.document.getLength();
        try {
            this.document.remove(0, n);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }

    /**
     * Walks the "\red" entries between "\colortbl" and the next '}' and returns the zero-based
     * table index of the first entry whose RGB equals colorMatch, or -1. With
     * "{\colortbl;\red0\green0\blue0;\red255\green255\blue255;}" and white, the empty first slot
     * makes index 1, black raises it to 2 with no match, and white raises it to 3, so the result
     * is 2.
     */
    private int findColorIndex(String rtfText, Color colorMatch) {
        int colIndex = -1;
        int index = 0;
        int index2 = rtfText.indexOf("\\colortbl");
        if (index2 >= 0) {
            boolean first = true;
            boolean found = false;
            int tblEnd = rtfText.indexOf(125, index2);
            while (!found) {
                int zeroPos = rtfText.indexOf("\\red", index2);
                if (zeroPos < 0 || zeroPos >= tblEnd) {
                    found = true;
                } else {
                    if (first) {
                        // an empty first entry (";" before the first "\red") is the auto color
                        int semiPos = rtfText.indexOf(59, index2);
                        if (semiPos < zeroPos) {
                            index++;
                        }
                        first = false;
                    }
                    index++;
                    Color rgbText = parseColorAt(rtfText, zeroPos);
                    if (rgbText != null) {
                        // getRGB includes alpha; parsed colors are opaque, so they match the
                        // opaque constants Color.white and Color.black.
                        if (rgbText.getRGB() == colorMatch.getRGB()) {
                            found = true;
                            colIndex = index - 1;
                        } else {
                            index2 = zeroPos + 1;
                        }
                    }
                }
            }
        }
        return colIndex;
    }

    /**
     * Shows a fresh EditPopupMenu at the mouse point within the clicked component.
     */
    private void showPopup(MouseEvent e) {
        EditPopupMenu socketPopup = new EditPopupMenu(this);
        socketPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    public void copySelection() {
        this.pane.copy();
    }

    /**
     * Reads direction, case matching and the isWrap flag from the caller, and starts at searchPos,
     * or at the caret when searchPos is -1. It searches getText() and selects the hit. With isWrap
     * on, going forward over "abc abc" from caret 0 finds 0, selects 0 to 3 and sets searchPos to
     * 1; the next call then finds 4.
     */
    public void findText(JFrame parent, MessageListener caller) {
        int bookmark = this.searchPos;
        boolean searchForward = caller.isDown();
        boolean ignoreCase = !caller.isMatchCase();
        String target = caller.getText();
        if (bookmark == -1) {
            bookmark = this.pane.getCaretPosition();
        }
        boolean isSearchAgain = caller.isWrap();
        // isWrap with a backward search steps the start back two characters, and no isWrap with a
        // forward search steps it ahead two; the other two combinations leave it unchanged.
        if (isSearchAgain && !searchForward) {
            bookmark -= 2;
        } else if (!isSearchAgain && searchForward) {
            bookmark += 2;
        }
        int pos = -1;
        String haystack = getText();
        // Both strings are lowercased, so the match positions are used directly as document
        // offsets.
        if (ignoreCase) {
            haystack = haystack.toLowerCase();
            target = target.toLowerCase();
        }
        if (searchForward) {
            pos = haystack.indexOf(target, bookmark);
        } else {
            pos = haystack.lastIndexOf(target, bookmark);
        }
        if (pos >= 0) {
            selectRange(pos, pos + target.length(), searchForward);
            if (searchForward) {
                this.searchPos = pos + 1;
            } else {
                this.searchPos = pos - 1;
            }
        } else {
            String msg = MessageFormat.format(Messages.getString("CannotFindText"), target);
            ErrorDialog.show(parent, msg, 1);
        }
    }

    /**
     * Counts the entries in the first color table the same way findColorIndex numbers them,
     * including an empty auto slot before the first "\red". The table in the findColorIndex
     * example gives 3, so count minus one is the index of the last entry.
     */
    private int countColors(String rtfText) {
        int count = 0;
        boolean first = true;
        boolean found = false;
        int index = rtfText.indexOf("\\colortbl");
        if (index >= 0) {
            int tblEnd = rtfText.indexOf(125, index);
            int startSeek = index;
            while (!found) {
                int zeroPos = rtfText.indexOf("\\red", startSeek);
                if (zeroPos < 0 || zeroPos >= tblEnd) {
                    found = true;
                } else {
                    if (first) {
                        int semiPos = rtfText.indexOf(59, index);
                        if (semiPos < zeroPos) {
                            count++;
                        }
                        first = false;
                    }
                    count++;
                    startSeek = zeroPos + 1;
                }
            }
        }
        return count;
    }

    public DefaultStyledDocument getDocument() {
        return this.document;
    }

    public JTextPane getPane() {
        return this.pane;
    }

    /**
     * Scans one leaf's text from the back: lastEmoticonIndex finds the last emoticon start,
     * matchEmoticonAt fills a span, and the span is kept only when its getEndOffset is at least 0.
     * The text is then cut to before that start, so the loop ends and the spans of one element are
     * listed from last to first.
     */
    private void collectImages(DefaultStyledDocument doc, Element el, ArrayList foundIcons) throws BadLocationException {
        boolean done = false;
        int start = el.getStartOffset();
        int i = el.getEndOffset() - start;
        int endPos = -1;
        String text = doc.getText(start, i);
        while (!done) {
            int index = EmoticonPopup.lastEmoticonIndex(text);
            if (index >= 0) {
                TextSpan span = new TextSpan();
                EmoticonPopup.matchEmoticonAt(text, index, span);
                if (span.getEndOffset() >= 0) {
                    span.setElement(el);
                    foundIcons.add(span);
                }
                String prefix = text.substring(0, index);
                text = prefix;
            } else {
                done = true;
            }
        }
    }

    protected Position getEndPosition() {
        return this.document.getEndPosition();
    }

    public int getMarkPosition() {
        return this.markPos;
    }

    public Color getDarkGray() {
        return darkGray;
    }

    /**
     * Returns the decimal value of the digit run right after pattern at index. For example,
     * "\red255\green" with index at "\red" starts at index+4 and reads "255", giving 255. The
     * result is never negative. With no digits, Integer.valueOf("") throws; the text must hold a
     * non-digit after the digits, or charAt runs past the end.
     */
    private int parseNumberAfter(String text, String pattern, int index) {
        boolean done = false;
        int startPos = index + pattern.length();
        int curPos = startPos;
        int endPos = startPos;
        while (!done) {
            char curChar = text.charAt(curPos);
            if (curChar < '0' || curChar > '9') {
                done = true;
            } else {
                endPos = curPos + 1;
                curPos = endPos;
            }
        }
        String numText = text.substring(startPos, endPos);
        return Integer.valueOf(numText);
    }

    /**
     * Takes red after "\red" at index, green after the first "\green" from index, and blue after
     * the first "\blue" from that green. For example, "\red12\green34\blue56;" gives
     * Color(12,34,56). Any component above 255 makes the Color constructor throw.
     */
    private Color parseColorAt(String rtfText, int index) {
        Color color3 = null;
        int index2 = parseNumberAfter(rtfText, "\\red", index);
        if (index2 >= 0) {
            int searchFrom = index;
            int index3 = rtfText.indexOf("\\green", searchFrom);
            if (index3 >= 0) {
                int red2 = parseNumberAfter(rtfText, "\\green", index3);
                if (red2 >= 0) {
                    searchFrom = index3;
                    index3 = rtfText.indexOf("\\blue", searchFrom);
                    if (index3 >= 0) {
                        int blue2 = parseNumberAfter(rtfText, "\\blue", index3);
                        if (blue2 >= 0) {
                            color3 = new Color(index2, red2, blue2);
                        }
                    }
                }
            }
        }
        return color3;
    }

    /**
     * Serializes the whole document through the RTF kit into a byte buffer and decodes it with the
     * platform default charset; returns "" if writing fails.
     */
    public String getRtfText() {
        String result = "";
        OutputStream rtfStream = new ByteArrayOutputStream();
        try {
            this.rtfKit.write(rtfStream, this.document, 0, this.document.getLength());
            result = rtfStream.toString();
            rtfStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (BadLocationException be) {
            be.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every character but the last, so indexes into it equal document offsets. On an empty
     * document the requested length is -1, the call fails, and the caught exception leaves "".
     */
    private String getText() {
        String text = "";
        try {
            text = this.document.getText(0, this.document.getLength() - 1);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
        return text;
    }

    /**
     * Emoticons are replaced before links are styled, so the text that linkifyFrom reads already
     * reflects the icon edits and its offsets match the document.
     */
    private void formatFrom(int docIndex) throws BadLocationException {
        insertImages(docIndex, this.document, this.pane);
        linkifyFrom(docIndex);
        scrollToEnd();
    }

    /**
     * Makes the pane editable for the whole pass, because formatFrom inserts icons and changes
     * attributes; a BadLocationException skips the reset to read-only.
     */
    public void formatAll() {
        try {
            setEditableState(true);
            formatFrom(0);
            setEditableState(false);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }

    /**
     * Shows the platform print dialog; on cancel it returns with the document untouched. Otherwise
     * printWithJob loads the message into this pane's own document and prints it with this object
     * as the Printable.
     */
    public void printMessage(String rtf, String nameText, String dateText, DefaultStyledDocument imageSrc) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        if (!job.printDialog()) {
            return;
        }
        printWithJob(rtf, nameText, dateText, imageSrc, job);
    }

    /**
     * The listener callback of the loader set in startLoading and startBroadcastLoad; it flushes
     * the owner's pending events and then ends the loading state, so isIdle reports true.
     */
    @Override // com.novell.messenger.client.RoomEventListener
    public void onRoomEvent(IndexEvent event) {
        if (this.owner != null) {
            this.owner.flushPendingEvents();
        }
        this.loading = false;
    }

    protected void init() {
        initPane();
    }

    /**
     * True only for a non-empty selection; a bare caret gives equal start and end.
     */
    public boolean hasSelection() {
        int startPos = this.pane.getSelectionStart();
        int endPos = this.pane.getSelectionEnd();
        return endPos > startPos;
    }

    /**
     * Any exception, including a bad offset, becomes a false result; most callers ignore it.
     */
    private boolean insertText(String text, int index, AttributeSet attr) {
        try {
            this.document.insertString(index, text, attr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With no loader ever started the pane counts as idle; otherwise it follows the loading flag.
     */
    public boolean isIdle() {
        if (this.loader != null) {
            return !this.loading;
        }
        return true;
    }

    /**
     * Any character styled underlined and exactly Color.BLUE counts as a link, including such text
     * that arrives in RTF messages. StyleConstants.getForeground falls back to black when no color
     * is set, so paint is not null.
     */
    private boolean isLinkAt(int where) {
        AttributeSet at = this.document.getCharacterElement(where).getAttributes();
        boolean underlined = StyleConstants.isUnderline(at);
        Color paint = StyleConstants.getForeground(at);
        return underlined && paint.equals(Color.BLUE);
    }

    /**
     * A null file returns with no change. Otherwise it clears the pane, marks loading, and starts
     * a new writer that shows every entry, with highlight set by showHeading and scroll-only set
     * by sameRoom.
     */
    public void startLoading(HistoryFile historyFile, boolean sameRoom, boolean showHeading) {
        if (historyFile == null) {
            return;
        }
        this.loading = true;
        resetText();
        if (this.loader != null) {
            this.loader = null;
        }
        this.loader = new TranscriptWriter();
        this.loader.setMessageLog(historyFile);
        this.loader.setView(this);
        this.loader.setShowAll(true);
        this.loader.setHighlight(showHeading);
        this.loader.setScrollOnly(sameRoom);
        this.loader.setListener(this);
        this.loader.start();
    }

    /**
     * Broadcast history goes through startBroadcastLoad.
     */
    public void loadHistory(HistoryFile historyFile) {
        startBroadcastLoad(historyFile);
    }

    /**
     * Same sequence as startLoading, but showAll is false and both highlight and scroll-only are
     * fixed to true.
     */
    private void startBroadcastLoad(HistoryFile historyFile) {
        if (historyFile == null) {
            return;
        }
        this.loading = true;
        resetText();
        if (this.loader != null) {
            this.loader = null;
        }
        this.loader = new TranscriptWriter();
        this.loader.setMessageLog(historyFile);
        this.loader.setView(this);
        this.loader.setShowAll(false);
        this.loader.setHighlight(true);
        this.loader.setScrollOnly(true);
        this.loader.setListener(this);
        this.loader.start();
    }

    private void linkifyFrom(int docStart) {
        String text = getText();
        int docEnd = text.length();
        if (docStart < docEnd) {
            linkifyRange("http://", text, docStart, docEnd);
            linkifyRange("www", text, docStart, docEnd);
            linkifyRange("file://", text, docStart, docEnd);
        }
    }

    private void linkifyRange(String searchText, String textSubject, int docStart, int docEnd) {
        boolean done = false;
        int index1 = docStart;
        while (!done) {
            int startIndex = textSubject.indexOf(searchText, index1);
            if (startIndex < 0) {
                done = true;
            } else {
                int endIndex = -1;
                int nextIndex = textSubject.indexOf(32, startIndex);
                int returnIndex = textSubject.indexOf(13, startIndex);
                if (nextIndex > -1 && returnIndex > -1) {
                    endIndex = nextIndex < returnIndex ? nextIndex : returnIndex;
                } else if (nextIndex == -1) {
                    endIndex = returnIndex;
                } else if (returnIndex == -1) {
                    endIndex = nextIndex;
                }
                if (endIndex == -1) {
                    endIndex = docEnd;
                    done = true;
                }
                highlightLink(startIndex, endIndex);
                index1 = endIndex;
            }
        }
    }

    /**
     * Any click hands focus back to the owner's input field, so the owner must be set before
     * clicks arrive.
     */
    public void mouseClicked(MouseEvent e) {
        this.owner.focusInputField();
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Maps the mouse point to a document offset and shows the hand cursor only over link-styled
     * text.
     */
    public void mouseMoved(MouseEvent e) {
        boolean found = false;
        Point mousePt = e.getPoint();
        int i = this.pane.viewToModel(mousePt);
        if (isLinkAt(i)) {
            found = true;
        }
        if (found) {
            this.pane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            this.pane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Opens a link at the caret position, not at the offset under the mouse point. The popup is
     * checked on both press and release because platforms differ on which event is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e) {
        int i = this.pane.getCaretPosition();
        openLinkAt(i);
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * Shifts the drawing to the printable origin and clips to the imageable area, then lets
     * PrintablePages paint the page's views. Returning 0 (PAGE_EXISTS) asks for more pages;
     * returning 1 (NO_SUCH_PAGE) ends the job. The cast requires the pane's UI to be a
     * BasicTextUI.
     */
    @Override // java.awt.print.Printable
    public int print(Graphics pg, PageFormat format, int page) throws PrinterException {
        pg.translate((int) format.getImageableX(), (int) format.getImageableY());
        int wPage = (int) format.getImageableWidth();
        int hPage = (int) format.getImageableHeight();
        pg.setClip(0, 0, wPage, hPage);
        if (this.printView == null) {
            BasicTextUI basicUI = (BasicTextUI) this.pane.getUI();
            View root = basicUI.getRootView(this.pane);
            this.printView = new PrintablePages(this, this.document.getDefaultRootElement(), root, wPage, hPage);
        }
        boolean hasMore = this.printView.paintPage(pg, hPage, page);
        System.gc();
        if (hasMore) {
            return 0;
        }
        // Dropping the pager at the end makes the next print job lay out the then-current document
        // again.
        this.printView = null;
        return 1;
    }

    /**
     * The message is loaded into the document before print() starts calling back into print(); a
     * PrinterException only prints its stack trace.
     */
    private void printWithJob(String rtf, String nameText, String dateText, DefaultStyledDocument imageSrc, PrinterJob printJob) {
        try {
            showMessage(rtf, nameText, dateText, imageSrc);
            printJob.print();
        } catch (PrinterException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * A DefaultStyledDocument's end position sits one past its length, because of the implicit
     * final newline, so subtracting one puts the caret right after the last real character. For
     * example, 5 characters give end offset 6, caret 5, return 5.
     */
    protected int scrollToEnd() {
        Position endPos = this.document.getEndPosition();
        int offset = endPos.getOffset() - 1;
        this.pane.setCaretPosition(offset);
        return this.document.getLength();
    }

    /**
     * Copies everything up to and including the table's '}' unchanged, then replaces each "\cfOLD"
     * not followed by another digit with "\cfNEW". With oldID 2 and newID 1, "\cf2 hi \cf21 x"
     * becomes "\cf1 hi \cf21 x". Returns null when "\colortbl" is missing or starts at index 0.
     */
    private String replaceColorCodes(String rtfText, int oldID, int newID) {
        String oldCode = "\\cf" + String.valueOf(oldID);
        String newCode = "\\cf" + String.valueOf(newID);
        String result = null;
        int index1 = rtfText.indexOf("\\colortbl");
        if (index1 > 0) {
            int tblEnd = rtfText.indexOf(125, index1);
            String text = null;
            int index2 = tblEnd;
            boolean done = false;
            String text2 = rtfText.substring(0, tblEnd);
            while (!done) {
                int cfPos = rtfText.indexOf(oldCode, index2);
                // A match followed by another digit belongs to a larger id ("\cf2" inside
                // "\cf21"), so the search moves past it.
                while (cfPos >= 0 && cfPos + oldCode.length() < rtfText.length() && Character.isDigit(rtfText.charAt(cfPos + oldCode.length()))) {
                    cfPos = rtfText.indexOf(oldCode, cfPos + 1);
                }
                if (cfPos >= 0) {
                    String prefix = rtfText.substring(index2, cfPos);
                    text = text2 + prefix + newCode;
                    index2 = cfPos + oldCode.length();
                    text2 = text;
                } else {
                    done = true;
                }
            }
            String trailer = rtfText.substring(index2);
            result = text2 + trailer;
        }
        String text3 = null;
        return result;
    }

    protected void insertAtSelection(String text) {
        this.pane.replaceSelection(text);
    }

    public void focusPane() {
        this.pane.requestFocus();
    }

    public void selectAllText() {
        this.pane.selectAll();
    }

    /**
     * spanWords is the replace flag of setCharacterAttributes: true drops the selection's existing
     * attributes and false merges into them; with no selection, only the input attributes change.
     */
    protected void applyAttributes(MutableAttributeSet attr, boolean spanWords) {
        this.pane.setCharacterAttributes(attr, spanWords);
    }

    public void setOwner(ConversationWindow ownerObj) {
        this.owner = ownerObj;
    }

    protected void setEditableState(boolean state) {
        this.pane.setEditable(state);
    }

    /**
     * Records the current length, which getMarkPosition reports later.
     */
    public void markEnd() {
        this.markPos = this.document.getLength();
    }

    /**
     * Both branches select the same range; backward places the caret at the start, so the caret
     * ends on the side the search is moving toward.
     */
    public void selectRange(int startPos, int endPos, boolean inForward) {
        if (inForward) {
            this.pane.select(startPos, endPos);
            return;
        }
        this.pane.setCaretPosition(endPos);
        this.pane.moveCaretPosition(startPos);
    }

    protected void setSelectionEnd(int endPos) {
        this.pane.setSelectionEnd(endPos);
    }

    protected void setSelectionStart(int startPos) {
        this.pane.setSelectionStart(startPos);
    }

    /**
     * Merges blue and underline into the range, so the font, size and bold of the text stay. It
     * then collapses the selection to 0, so no selection is left visible.
     */
    private void highlightLink(int firstIndex, int lastIndex) {
        this.pane.setSelectionStart(firstIndex);
        this.pane.setSelectionEnd(lastIndex);
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setForeground(attrs, Color.BLUE);
        StyleConstants.setUnderline(attrs, true);
        applyAttributes(attrs, false);
        this.pane.setSelectionStart(0);
        this.pane.setSelectionEnd(0);
    }

    /**
     * Parses the RTF in a throwaway pane and document after charset conversion and returns every
     * character but the last. Returns null when the parsed document is empty or parsing fails;
     * appendMessage turns that null into "".
     */
    public static String rtfToText(String rtfText) {
        String result = null;
        JTextPane col = new JTextPane();
        StyleContext col2 = new StyleContext();
        DefaultStyledDocument col3 = new DefaultStyledDocument(col2);
        RTFEditorKit col4 = new RTFEditorKit();
        col.setOpaque(true);
        col.setBackground(Color.WHITE);
        col.setBorder(new EmptyBorder(0, 0, 0, 0));
        col.setEditorKit(col4);
        col.setDocument(col3);
        String rtfText2 = new RtfCharsetConverter().convertRtf(rtfText);
        byte[] rtfBuf = rtfText2.getBytes();
        InputStream rtfStream = new ByteArrayInputStream(rtfBuf);
        try {
            col4.read(rtfStream, col3, 0);
            int n = col3.getLength();
            if (n > 0) {
                result = col3.getText(0, n - 1);
            }
            rtfStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (BadLocationException be) {
            be.printStackTrace();
        }
        return result;
    }

    /**
     * Returns at once on an empty document. Each non-null log entry's title is searched from
     * transcriptStart, or from after the previous match. With newRecord the formatted timestamp
     * goes right after the title, in the style of the character there. Without it, the text from
     * after the title through the next ')' is removed; "Ann (10:00): hi" becomes "Ann: hi". No ')'
     * ends the whole loop.
     */
    public void replaceEntries(ConversationLog trLog, boolean newRecord, int transcriptStart) {
        int docLen = scrollToEnd();
        if (docLen < 1) {
            return;
        }
        setEditableState(true);
        int count = trLog.size();
        int searchStart = transcriptStart;
        String docText = getText();
        for (int i = 0; i < count; i++) {
            ClientInfo info = (ClientInfo) trLog.get(i);
            if (info != null) {
                String key = info.getTitle();
                int startPos = docText.indexOf(key, searchStart);
                if (startPos >= 0) {
                    searchStart = startPos + key.length();
                    if (newRecord) {
                        String tmpStamp = UiUtils.formatDateTime(info.getTimestamp(), null, true, true);
                        insertText(tmpStamp, searchStart, this.document.getCharacterElement(searchStart).getAttributes());
                    } else {
                        // remove everything up to and including the closing parenthesis
                        int endPos = docText.indexOf(41, startPos);
                        if (endPos < 0) {
                            break;
                        }
                        this.pane.setSelectionStart(searchStart);
                        this.pane.setSelectionEnd(endPos + 1);
                        insertAtSelection("");
                    }
                }
            }
            // Edits shift later offsets, so the text is read again before the next search;
            // searchStart then skips the entry's display length.
            docText = getText();
            if (info != null) {
                searchStart += info.getDisplayLength();
            }
        }
        setEditableState(false);
    }

    /**
     * Does nothing when emoticons are off. It starts at the paragraph holding startPos-1, so a
     * paragraph the new text continues is scanned again, or at paragraph 0. Only leaves named
     * "content" are read, which skips leaves already turned into icons.
     */
    private void insertImages(int startPos, DefaultStyledDocument doc, JTextPane dispText) throws BadLocationException {
        if (!DefaultColors.getUseEmoticons()) {
            return;
        }
        ArrayList foundIcons = new ArrayList();
        Element root = doc.getDefaultRootElement();
        int n = root.getElementCount();
        int i = 0;
        if (startPos > 0) {
            i = root.getElementIndex(startPos - 1);
        }
        int i2 = i;
        while (i2 < n) {
            Element p = root.getElement(i2);
            int listSize = p.getElementCount();
            int j = 0;
            while (j < listSize) {
                Element el = p.getElement(j);
                String s = el.getName();
                if (s.equals("content")) {
                    collectImages(doc, el, foundIcons);
                }
                j++;
            }
            i2++;
        }
        int size = foundIcons.size();
        if (size > 0) {
            // Each span's getDepth and getStartOffset, relative to its element start, bound the
            // selection that insertIcon replaces. The icon comes from the span's getEndOffset.
            for (int i3 = 0; i3 < size; i3++) {
                TextSpan span = (TextSpan) foundIcons.get(i3);
                ImageIcon icon = EmoticonPopup.loadIcon(span.getEndOffset());
                Element el2 = span.getElement();
                int startOff = el2.getStartOffset();
                int pos = startOff + span.getDepth();
                dispText.setSelectionStart(pos);
                int pos2 = startOff + span.getStartOffset();
                dispText.setSelectionEnd(pos2);
                dispText.insertIcon(icon);
            }
        }
    }

    // Swaps text that has the pane's background color for the opposite color so it stays readable.
    public String adaptColors(String rtfText) {
        // On a white background: if white is in the table at i, a black entry is found, or
        // appended and taken as the last index, and every \cf i becomes \cf j. On a black
        // background the roles swap; any other background leaves the text as is. For example,
        // black at 1 and white at 2 turn \cf2 into \cf1.
        Color currentColor = this.pane.getBackground();
        if (currentColor.equals(Color.white)) {
            Color colorMatch = Color.white;
            int i = findColorIndex(rtfText, colorMatch);
            if (i < 0) {
                return rtfText;
            }
            int j = findColorIndex(rtfText, Color.black);
            if (j < 0) {
                rtfText = addColorEntry(rtfText, Color.black);
                // addColorEntry appends at the table's end, so the new entry's index is the total
                // count minus one.
                j = countColors(rtfText) - 1;
            }
            rtfText = replaceColorCodes(rtfText, i, j);
        } else if (currentColor.equals(Color.black)) {
            Color colorMatch2 = Color.black;
            int i2 = findColorIndex(rtfText, colorMatch2);
            if (i2 < 0) {
                return rtfText;
            }
            int j2 = findColorIndex(rtfText, Color.white);
            if (j2 < 0) {
                rtfText = addColorEntry(rtfText, Color.white);
                j2 = countColors(rtfText) - 1;
            }
            rtfText = replaceColorCodes(rtfText, i2, j2);
        }
        return rtfText;
    }

    private boolean confirmLink(String url) {
        boolean docLoad = false;
        if (url.substring(0, "http://".length()).equalsIgnoreCase("http://")) {
            docLoad = true;
        } else if (url.substring(0, "www".length()).equalsIgnoreCase("www")) {
            docLoad = true;
        }
        boolean load = true;
        if (!docLoad) {
            ConfirmDialog3 confirm = new ConfirmDialog3(this.owner, Messages.getString("ConnectingToInternet"), true);
            confirm.setLocationRelativeTo(this.owner);
            confirm.setVisible(true);
            load = confirm.getResult() == 0;
        } else if (docLoad) {
            if (DefaultColors.getMsgAskToConnectToInternet()) {
                ConfirmDialog3 confirm = new ConfirmDialog3(this.owner, Messages.getString("ConnectingToInternet"), true);
                confirm.setLocationRelativeTo(this.owner);
                confirm.setVisible(true);
                int i = confirm.getResult();
                if (i == 1 || i == 0) {
                    load = i == 0;
                    DefaultColors.setMsgAskToConnectToInternet(confirm.isShowAgain());
                    DefaultColors.setMsgConnectToInternet(load);
                }
            } else {
                load = DefaultColors.getMsgConnectToInternet();
            }
        }
        return load;
    }

    /**
     * Appends the caption, then the items joined by ", " (no separator after the caption), in red,
     * and ends with a blank line because appendStyledLine adds a second CRLF. For example,
     * "Offline: " with A and B gives "Offline: A, B", CRLF, CRLF. Items become text through string
     * concatenation.
     */
    public void appendList(String caption, ArrayList listItems) {
        setEditableState(true);
        String caption2 = caption;
        int n = listItems.size();
        for (int i = 0; i < n; i++) {
            if (i != 0) {
                caption2 = caption2 + ", ";
            }
            caption2 = caption2 + listItems.get(i);
        }
        appendStyledLine(caption2 + "\r\n", Color.RED);
        setEditableState(false);
    }

    /**
     * Inserts "name[stamp]: " in bold at the document end, with no newline, so the body follows on
     * the same line. A non-null title is a message key whose pattern gets userDN as {0}. With
     * roster set, the time of msgDate, or the current time when it is null, follows the name. For
     * example, "Ann" with no roster and no title gives "Ann: ".
     */
    public void appendHeader(Date msgDate, String userDN, boolean roster, int colorID, String title) {
        scrollToEnd();
        setEditableState(true);
        Position endPos = this.document.getEndPosition();
        // The end offset is taken once, before the text is built, and equals the document length,
        // so the header goes at the end.
        int offset = endPos.getOffset() - 1;
        String nameText = null;
        if (title != null) {
            nameText = MessageFormat.format(Messages.getString(title), userDN);
        } else {
            nameText = userDN;
        }
        // For right-to-left message catalogs, one fixed character is appended to the name.
        if (Messages.isRightToLeft()) {
            char[] ca = new char[1];
            char c = 8207;
            ca[0] = c;
            String s = new String(ca);
            nameText = nameText + s;
        }
        if (roster) {
            String tmpStamp = null;
            if (msgDate != null) {
                tmpStamp = UiUtils.formatDateTime(msgDate, null, true, true);
            } else {
                tmpStamp = UiUtils.formatDateTime(UiUtils.getCurrentDate(), null, true, true);
            }
            nameText = nameText + tmpStamp;
        }
        String tmpText = nameText + ": ";
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        String s2 = DefaultColors.getComposeFontName();
        Color colorText = SystemColor.windowText;
        // Without sender fonts the window text system color is used; with them, colorID selects
        // the palette entry.
        if (DefaultColors.getUseSenderFont()) {
            int paletteIndex = colorID;
            colorText = new Color(colorPalette[paletteIndex]);
        }
        StyleConstants.setFontFamily(attrs, s2);
        StyleConstants.setBold(attrs, true);
        StyleConstants.setForeground(attrs, colorText);
        insertText(tmpText, offset, attrs);
        setEditableState(false);
    }

    /**
     * docStart is taken before the header, so formatFrom also scans the header line. Sender fonts
     * on: the RTF goes in through insertRtf. Off: plain text is used, derived from the RTF when
     * absent, in the compose style. The result is false when the RTF read fails or formatting
     * throws.
     */
    public boolean appendMessage(Date msgDate, String rtfText, String plainText, String userDN, boolean roster, int colorID, boolean emoticons) {
        boolean result = true;
        int docStart = this.document.getLength();
        appendHeader(msgDate, userDN, roster, colorID, null);
        setEditableState(true);
        if (DefaultColors.getUseSenderFont()) {
            result = insertRtf(rtfText, docStart, emoticons);
        } else {
            String plainText2 = plainText;
            if (plainText2 == null) {
                plainText2 = rtfToText(rtfText);
            }
            if (plainText2 == null) {
                plainText2 = "";
            }
            appendStyledLine(plainText2, DefaultColors.getComposeFontColor());
        }
        try {
            formatFrom(docStart);
        } catch (Exception e) {
            result = false;
        }
        setEditableState(false);
        return result;
    }

    /**
     * The flag decides whether RtfCharsetConverter runs first; font sizes are scaled in every
     * case, and the bytes use the platform charset. Returns true only when the kit read completes.
     * docStart is not read here.
     */
    public boolean insertRtf(String rtfText, int docStart, boolean doAll) {
        RtfCharsetConverter charset = new RtfCharsetConverter();
        boolean result = false;
        String dispText = rtfText;
        if (doAll) {
            dispText = charset.convertRtf(dispText);
        }
        String dispText2 = UiUtils.scaleFontSizes(dispText, true);
        byte[] rtfBuf = dispText2.getBytes();
        InputStream rtfStream = new ByteArrayInputStream(rtfBuf);
        try {
            this.rtfKit.read(rtfStream, this.document, 0);
            rtfStream.close();
            result = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (BadLocationException be) {
            be.printStackTrace();
        }
        return result;
    }

    /**
     * Public wrapper that makes the pane editable around appendStyledLine and leaves it read-only.
     */
    public void appendLine(String caption, Color textColor) {
        setEditableState(true);
        appendStyledLine(caption, textColor);
        setEditableState(false);
    }

    /**
     * Callers must have made the pane editable. It builds the attributes from the compose font
     * preferences, with a null color falling back to the compose color, and inserts caption plus
     * CRLF at the caret, which scrollToEnd has put at the document end.
     */
    private void appendStyledLine(String caption, Color textColor) {
        scrollToEnd();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        String fontID = DefaultColors.getComposeFontName();
        StyleConstants.setFontFamily(attrs, fontID);
        Color colorText = textColor;
        if (colorText == null) {
            colorText = DefaultColors.getComposeFontColor();
        }
        StyleConstants.setForeground(attrs, colorText);
        StyleConstants.setFontSize(attrs, (int) DefaultColors.getComposeFontHeight());
        StyleConstants.setBold(attrs, DefaultColors.getComposeFontBold());
        StyleConstants.setItalic(attrs, DefaultColors.getComposeFontItalic());
        StyleConstants.setUnderline(attrs, DefaultColors.getComposeFontUnderline());
        int offset = this.pane.getCaretPosition();
        String tmpText = caption + "\r\n";
        insertText(tmpText, offset, attrs);
    }
}
