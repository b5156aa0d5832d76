package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * The <code>RichTextEditor</code> class provides support for formatted
 * text in RTF using Java Swing's
 * <code>JTextPane</code>. Formatting features include B, I, U, change
 * font and size, cut/copy/paste, and undo.
 */
public class RichTextEditor extends JPanel implements MouseListener,
                                                      KeyListener
{
    private final static String[] fontSizes = UiUtils.fontSizeNames;


    private JLabel colorLabel;

    // Used in buttonless conversations to show an emoticon insert icon.
    private JLabel emoticonLabel;

    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JToggleButton underlineButton;

    // Used in buttonless conversation to show a send button.
    private JLabel sendLabel;

    // Store caret and selection when focus leaves editor and reapply
    // when focus returns.
    private int savedSelectionStart = -1;
    private int savedSelectionEnd = -1;
    private JTextPane textPane;
    private JToolBar toolBar;

    private StyleContext styleContext;
    private AbstractAction enterAction;
    private AbstractAction newLineAction;
    private AbstractAction shiftTabAction;
    private AbstractAction tabAction;
    private ControllerAction escapeAction;
    private UndoManager undoManager = null;
    private ConversationWindow owner;
    private Color editorBackground;
    private ConversationHeader contextMenu = null;

    private ComboBoxPanel fontList;
    private ComboBoxPanel sizeList;
    private int fontSize = 0;
    private String fontName = "";

    private RTFEditorKit rtfKit;
    private ColorMenu colorMenu;
    private EmoticonPopup emoticonPicker = null;
    private DefaultStyledDocument document;
    private TypingIdleTimer typingTimer;

    // True if in buttonless compose mode.
    private boolean compactMode = false;

    // True when we're rewriting character attributes.
    private boolean updatingAttributes = false;

    // True if the toolbar is shown.
    private boolean toolbarShown = true;

    // True if the conversation pane has a Send button.
    private boolean hasSendButton = false;


    ////////////////////////////////////////////////////////////////////////
    // Constructors
    /**
     * Constructor.
     * @param owner
     * @param compact     True if buttonless compose mode is desired.
     * @param sendButton True if Chat type: Send button is desired.
     */
    public RichTextEditor(ConversationWindow owner, boolean compact, boolean sendButton)
    {
        this.owner = owner;
        compactMode = compact;
        hasSendButton = sendButton;

        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(null);

        initialize();
        layoutComponents();
    }


    /** Add our key, mouse, and event listeners. */
    private void addListeners()
    {
        // Cause the toolbar buttons to update themselves when the
        // caret moves.
        CaretListener caretListener = new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                updateFromCaret(e.getDot());
            }
        };
        textPane.addCaretListener(caretListener);

        // Remember the last selection range and restore it on focus
        // regain.
        FocusListener focusListener = new FocusListener() {

            public void focusGained(FocusEvent e)
            {
                if (  (savedSelectionStart >= 0) && (savedSelectionEnd >= 0) )
                {
                    // If the caret sits at the saved start, select backwards
                    // from the saved end; otherwise select the saved range.
                    int caretPosition = textPane.getCaretPosition();

                    // A caret at the saved start means the selection was made backwards. Setting
                    // the caret at the end and then moving it to the start keeps the dot at the
                    // start. select() always leaves the dot at the end.
                    if (caretPosition == savedSelectionStart)
                    {
                        textPane.setCaretPosition(savedSelectionEnd);
                        textPane.moveCaretPosition(savedSelectionStart);
                    }
                    else
                    {
                        textPane.select(savedSelectionStart, savedSelectionEnd);
                    }
                }
            }

            public void focusLost(FocusEvent e)
            {
                // Saved on every focus loss, including to the toolbar lists and buttons, so that
                // applyAttributes can still tell whether a range was selected.
                savedSelectionStart = textPane.getSelectionStart();
                savedSelectionEnd = textPane.getSelectionEnd();
            }
        };
        textPane.addFocusListener(focusListener);

        textPane.addMouseListener(this);
    }

    private void insertLineBreak()
    {
        textPane.replaceSelection("\r\n");
    }

    /** Initialize the text editor pane. */
    private void initTextPane()
    {
        textPane = new JTextPane();

        rtfKit = new RTFEditorKit();

        textPane.setOpaque(true);
        textPane.setBackground(Color.WHITE);
        textPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        textPane.setEditorKit(rtfKit);

        // Intercept insertion calls so we can cap the length of the text.
        styleContext = new StyleContext();
        document = new DefaultStyledDocument(styleContext)
        {
            // Every insertion goes through this cap, including pastes, icons and the emoticon text
            // that copyIcons adds before sending. The document never grows past 1024 characters.
            // With 1000 present, a 50-character insert keeps only its first 24. At 1024 or more,
            // inserts are dropped without an exception.
            public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException
            {
                int len = getLength();

                if (len < 1024)
                {
                    if (len + str.length() > 1024)
                    {
                        str = str.substring(0, 1024 - len);
                    }
                    super.insertString(offs, str, a);
                }
            }
        };

        textPane.setDocument(document);
        textPane.addKeyListener(this);

        editorBackground = textPane.getBackground();

        // Set up an UndoManager and make it listen for UndoableEditEvents on the document.
        undoManager = new UndoManager();
        document.addUndoableEditListener(new UndoableEditListener() {

            {
                // This initializer block runs once, when the listener is built, and discards
                // anything the manager holds.
                undoManager.die();
            }

            public void undoableEditHappened(UndoableEditEvent e)
            {
                undoManager.addEdit(e.getEdit());
            }
        });

        // Enter key; if editor is not editable, the message send is ignored.
        enterAction = new AbstractAction("enterAction")
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isEditable())
                {
                    send();
                }
            }
        };
        // With the enter-key-new-line preference set, plain Enter keeps the text pane's default
        // binding. Alt+Enter is then the only send key.
        if (!DefaultColors.getEnterKeyNewLine())
        {
            textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "enterAction");
            textPane.getActionMap().put("enterAction", enterAction);
        }
        // Alt+Enter sends in both modes. Putting the same action into the action map again is
        // harmless.
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                InputEvent.ALT_MASK), "enterAction");
        textPane.getActionMap().put("enterAction", enterAction);

        // Menu shortcut+Enter or Shift+Enter: insert a line break.
        newLineAction = new AbstractAction("newLineAction")
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isEditable())
                {
                    insertLineBreak();
                }
            }
        };
        // Both bindings insert "\r\n", which is two characters against the 1024-character cap.
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
            "newLineAction");
        textPane.getActionMap().put("newLineAction", newLineAction);
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                InputEvent.SHIFT_MASK), "newLineAction");
        textPane.getActionMap().put("newLineAction", newLineAction);

        // Tab key: focus next component.
        tabAction = new AbstractAction("tabAction")
        {
            public void actionPerformed(ActionEvent e)
            {
                // Focus the next component if editable.
                if (isEditable())
                {
                    focusNext();
                }
            }
        };
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
            "tabAction");
        textPane.getActionMap().put("tabAction", tabAction);

        // Shift+Tab key: focus previous component.
        shiftTabAction = new AbstractAction("shiftTabAction")
        {
            public void actionPerformed(ActionEvent e)
            {
                // Focus the previous component if editor is editable.
                if (isEditable())
                {
                    focusPrevious();
                }
            }
        };
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                InputEvent.SHIFT_MASK), "shiftTabAction");
        textPane.getActionMap().put("shiftTabAction", shiftTabAction);

        escapeAction = new ControllerAction(owner, "escapeAction");
        textPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            "escapeAction");
        textPane.getActionMap().put("escapeAction", escapeAction);
    }

    private void styleToggleButton(JToggleButton button)
    {
        button.setOpaque(true);
        button.setForeground(Color.white);
        button.setBackground(new Color(0x6EA6C2));
        button.setBorderPainted(false);
    }

    private void showPopup(MouseEvent event)
    {
        new EditPopupMenu2(this).show(event.getComponent(), event.getX(), event.getY());
    }

    /** Create the bold/italic/etc. buttons. */
    private void createToolbarButtons()
    {
        // Font, color, bold, italic, underline toggle buttons.
        ImageIcon icon = UiUtils.getBoldNormalIcon();
        boldButton = new JToggleButton("", icon);
        styleToggleButton(boldButton);

        boldButton.setRolloverEnabled(true);
        boldButton.setRolloverIcon(UiUtils.getBoldRolloverIcon());
        boldButton.setPressedIcon(UiUtils.getBoldSelectedRolloverIcon());
        boldButton.setSelectedIcon(UiUtils.getBoldSelectedIcon());
        boldButton.setRolloverSelectedIcon(UiUtils.getBoldSelectedRolloverIcon());

        boldButton.setToolTipText(Messages.getString("FontBold"));

        ActionListener boldAction = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                applyBold();
                textPane.requestFocusInWindow();
            }
        };
        boldButton.addActionListener(boldAction);

        icon = UiUtils.getItalicNormalIcon();
        italicButton = new JToggleButton("", icon);
        styleToggleButton(italicButton);

        italicButton.setRolloverEnabled(true);
        italicButton.setRolloverIcon(UiUtils.getItalicRolloverIcon());
        italicButton.setPressedIcon(UiUtils.getItalicSelectedRolloverIcon());
        italicButton.setSelectedIcon(UiUtils.getItalicSelectedIcon());
        italicButton.setRolloverSelectedIcon(UiUtils.getItalicSelectedRolloverIcon());

        italicButton.setToolTipText(Messages.getString("FontItalic"));

        ActionListener italicAction = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                applyItalic();
                textPane.requestFocusInWindow();
            }
        };
        italicButton.addActionListener(italicAction);

        icon = UiUtils.getUnderlineNormalIcon();
        underlineButton = new JToggleButton("", icon);
        styleToggleButton(underlineButton);

        underlineButton.setRolloverEnabled(true);
        underlineButton.setRolloverIcon(UiUtils.getUnderlineRolloverIcon());
        underlineButton.setPressedIcon(UiUtils.getUnderlineSelectedRolloverIcon());
        underlineButton.setSelectedIcon(UiUtils.getUnderlineSelectedIcon());
        underlineButton.setRolloverSelectedIcon(UiUtils.getUnderlineSelectedRolloverIcon());

        String s = Messages.getString("Underline");
        underlineButton.setToolTipText(UiUtils.removeMnemonic(s));

        ActionListener underlineAction = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                applyUnderline();
                textPane.requestFocusInWindow();
            }
        };
        underlineButton.addActionListener(underlineAction);

        colorLabel = new JLabel(UiUtils.getPaletteIcon());
        colorLabel.addMouseListener(this);
        colorLabel.setToolTipText(Messages.getString("FontColor"));

        colorMenu = new ColorMenu(this);

        emoticonLabel = new JLabel(UiUtils.getEmoticonsIcon());
        emoticonLabel.addMouseListener(this);
        s = Messages.getString("MenuEditEmoticons");
        emoticonLabel.setToolTipText(UiUtils.removeMnemonic(s));

        sendLabel = new JLabel(UiUtils.getSendIcon());
        sendLabel.addMouseListener(this);
        s = Messages.getString("ButtonLabelSendMessage");
        sendLabel.setToolTipText(UiUtils.removeMnemonic(s));
    }

    /** Initialize the font and font size lists. */
    private void initLists()
    {
        String[] fontFamilies = UiUtils.getFontFamilies();

        // The same toolbar colour is also set in styleToggleButton and layoutToolbar. Keep all
        // three equal.
        Color toolbarColor = new Color(0x6EA6C2);

        fontList = new ComboBoxPanel(fontFamilies);

        sizeList = new ComboBoxPanel(fontSizes);

        fontList.setOpaque(true);
        fontList.setForeground(Color.white);
        fontList.setBackground(toolbarColor);
        fontList.setFont(fontList.getFont().deriveFont(Font.BOLD, 12.0f));

        sizeList.setOpaque(true);
        sizeList.setForeground(Color.white);
        sizeList.setBackground(toolbarColor);
        sizeList.setFont(sizeList.getFont().deriveFont(Font.BOLD, 12.0f));

        ListSelectionListener fontListListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                fontName = fontList.getValue().toString();
                applyFontFamily();
                textPane.requestFocusInWindow();
            }
        };
        fontList.addSelectionListener(fontListListener);

        ListSelectionListener sizeListListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                int newFontSize;
                String s;

                s = sizeList.getValue().toString();
                try
                {
                    newFontSize = Integer.parseInt(s);
                }
                catch (NumberFormatException ex)
                {
                    // A value that is not a number is ignored, and fontSize keeps its old value.
                    return;
                }

                fontSize = newFontSize;
                applyFontSize();
                textPane.requestFocusInWindow();
            }
        };
        sizeList.addSelectionListener(sizeListListener);
    }

    /**
     * Initialize all components but don't assemble them.
     */
    private void initComponents()
    {
        initLists();

        createToolbarButtons();
    }

    public void copy()
    {
        textPane.copy();
    }

    /** Cut the selected text to the clipboard. */
    public void cut()
    {
        textPane.cut();
    }

    /** Simulate pressing the Delete key. */
    public void pressDelete()
    {
        EventQueue eventQueue;

        eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // These are queued events, handled after the current event finishes. Their source is this
        // panel, with time and modifiers of 0.
        eventQueue.postEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        eventQueue.postEvent(new KeyEvent(this, KeyEvent.KEY_RELEASED, 0, 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    }

    public void changeFont()
    {
        AttributeSet attrs;
        Color currentColor;
        Color newColor;
        String name;
        int size;
        int style;
        int caretPosition;

        // Get the character element at the current caret postion.
        caretPosition = textPane.getCaretPosition();
        attrs = document.getCharacterElement(caretPosition).getAttributes();

        // Set the current values.
        name = StyleConstants.getFontFamily(attrs);
        size = StyleConstants.getFontSize(attrs);
        style = Font.PLAIN;
        if (StyleConstants.isBold(attrs))
        {
            style |= Font.BOLD;
        }
        if (StyleConstants.isItalic(attrs))
        {
            style |= Font.ITALIC;
        }
        currentColor = StyleConstants.getForeground(attrs);

        // Set the color chooser color also.
        colorMenu.setColor(currentColor);

        // The chooser's results are read after setVisible returns.
        FontChooserDialog chooser = new FontChooserDialog(owner);

        // The stored size passes through UiUtils.mapFontSize before the chooser sees it, as in
        // updateFromCaret.
        size = UiUtils.mapFontSize(size);
        chooser.setSelectedColor(currentColor);
        chooser.selectFont(name, style, size);
        chooser.setLocationRelativeTo(this);
        chooser.setVisible(true);
        newColor = chooser.getSelectedColor();

        Font newFont = chooser.getSelectedFont();
        // A null font leaves every setting unchanged, including colour.
        if (newFont != null)
        {
            try
            {
                size = chooser.getSelectedSize();
            }
            catch (NumberFormatException e)
            {
                // no entry left selected in the size list: the size stays as it was
            }
            fontSize = size;
            style = newFont.getStyle();
            name = newFont.getName();

            fontName = name;
            if (fontName.length() > 0)
            {
                fontList.selectValue(fontName);
                applyFontFamily();
            }

            // Bold and italic come from the chosen font's style. Underline is left as it was.
            boolean bold = (style & Font.BOLD) != 0;
            boldButton.setSelected(bold);
            applyBold();

            boolean italic = (style & Font.ITALIC) != 0;
            italicButton.setSelected(italic);
            applyItalic();

            sizeList.selectValue(Integer.toString(fontSize));
            applyFontSize();

            setTextColor(newColor);
            colorMenu.setColor(newColor);
        }
    }

    public void paste()
    {
        textPane.paste();
    }

    public void selectAll()
    {
        textPane.selectAll();
    }

    public void undo()
    {
        if (undoManager.canUndo())
        {
            try
            {
                undoManager.undo();
            }
            catch (final CannotUndoException cue)
            {
                System.err.println("Unable to undo: " + cue);
            }
        }
    }

    /** Get the plain text from the text editor. */
    private String getPlainText()
    {
        String s = null;

        try
        {
            s = document.getText(0, document.getLength());
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }

        return s;
    }

    /** Get the contained text editor. */
    public Component getEditorComponent()
    {
        return textPane;
    }

    /** Get the component that gets initial focus. */
    public Component getFocusComponent()
    {
        return textPane;
    }

    /** Get the text portion of an icon element. */
    private static String getIconText(Element e)
    {
        AttributeSet attr;
        ImageIcon icon;
        String text;

        attr = e.getAttributes();
        // The icon attribute is cast to ImageIcon. Its description is the key that EmoticonPopup
        // maps back to text. A null result makes copyIcons skip the icon.
        icon = (ImageIcon)StyleConstants.getIcon(attr);
        text = EmoticonPopup.textForFile(icon.getDescription());

        return text;
    }

    public Component getFontListComponent()
    {
        return fontList;
    }

    public Component getTextComponent()
    {
        return textPane;
    }

    public Component getNextFocusable(Component component)
    {
        // Fixed cycle: font list, size list, bold, italic, underline, text pane. The text pane has
        // no next item here. The palette, emoticon and send labels are not in the cycle.
        if (component == textPane)
        {
            return null;
        }
        else if (component == fontList)
        {
            return sizeList;
        }
        else if (component == sizeList)
        {
            return boldButton;
        }
        else if (component == boldButton)
        {
            return italicButton;
        }
        else if (component == italicButton)
        {
            return underlineButton;
        }
        else if (component == underlineButton)
        {
            return textPane;
        }
        else
        {
            return null;
        }
    }

    public Component getPreviousFocusable(Component component)
    {
        // Reverse of getNextFocusable. The font list has no previous item.
        if (component == textPane)
        {
            return underlineButton;
        }
        else if (component == fontList)
        {
            return null;
        }
        else if (component == sizeList)
        {
            return fontList;
        }
        else if (component == boldButton)
        {
            return sizeList;
        }
        else if (component == italicButton)
        {
            return boldButton;
        }
        else if (component == underlineButton)
        {
            return italicButton;
        }
        else
        {
            return null;
        }
    }

    /** Show if the toolbar is shown. */
    public boolean isToolbarShown()
    {
        return toolbarShown;
    }

    private void showEmoticonMenu()
    {
        int height;
        int width;

        // The picker is built once and reused.
        if (null == emoticonPicker)
        {
            emoticonPicker = new EmoticonPopup(this, owner);
        }

        Point headerPoint = emoticonLabel.getLocationOnScreen();
        Point toolBarPoint = toolBar.getLocationOnScreen();
        Dimension bs = toolBar.getSize();

        height = emoticonPicker.getHeight();
        width = emoticonPicker.getWidth();

        // Placed in screen coordinates at the emoticon label's x, 5 pixels above the toolbar's
        // bottom edge. A toolbar at screen y 100 with height 30 puts the picker at y 125.
        // getLocationOnScreen needs both components to be showing.
        emoticonPicker.setBounds(headerPoint.x,
                                 toolBarPoint.y + bs.height - 5, width,
                                 height);
        emoticonPicker.setVisible(true);
    }

    /** Return true if there is a non-empty selection range. */
    public boolean hasSelection()
    {
        return textPane.getSelectionStart() != textPane.getSelectionEnd();
    }

    /** Hide the emoticon menu. */
    public void hideEmoticonMenu()
    {
        if (null != emoticonPicker)
        {
            emoticonPicker.setVisible(false);
        }
    }

    /** Hide the toolbar. */
    public void hideToolbar()
    {
        toolbarShown = false;
        toolBar.setVisible(false);
    }

    /** Initialize after construction or after a preference change. */
    private void initialize()
    {
        if (compactMode)
        {
            // Buttonless compose mode.
        }
        else
        {
            // Full-featured compose mode.
        }

        // Order matters. The lists, buttons and colour menu must exist before loadSettings. The
        // document must exist before addListeners, loadSettings and updateFromCaret.
        initComponents();

        // Create the toolbar.
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        // Initialize the text editor.
        initTextPane();

        // Listen for events.
        addListeners();

        // Show the caret.
        textPane.requestFocusInWindow();

        // Load the settings into the buttons.
        loadSettings();
        applyParagraphAttributes();
        // Syncs the toolbar with the attributes at the start of the text.
        updateFromCaret(0);
        typingTimer = new TypingIdleTimer(this);
        // Discards the edits recorded by loadSettings and applyParagraphAttributes above, so the
        // first undo cannot strip the initial formatting.
        undoManager.die();
        // The picker is placed in screen coordinates, so it is hidden whenever this panel moves or
        // resizes rather than being left behind.
        addComponentListener(new ComponentAdapter() {

            public void componentMoved(ComponentEvent e)
            {
                hideEmoticonMenu();
            }

            public void componentResized(ComponentEvent e)
            {
                hideEmoticonMenu();
            }
        });
    }

    /** Return true if the text pane is editable. */
    public boolean isEditable()
    {
        return textPane.isEditable();
    }

    /** Returns true if the given component can be copied, selected, etc. */
    public boolean isEditorComponent(Component component)
    {
        if (component == textPane)
        {
            return true;
        }
        else if (component == fontList)
        {
            return true;
        }
        else if (component == sizeList)
        {
            return true;
        }
        else if (component == boldButton)
        {
            return true;
        }
        else if (component == italicButton)
        {
            return true;
        }
        else if (component == underlineButton)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** KeyListener interface: key pressed. */
    public void keyPressed(KeyEvent e)
    {
    }

    /** KeyListener interface: key released. */
    public void keyReleased(KeyEvent e)
    {
    }

    /** KeyListener interface: key typed. */
    public void keyTyped(KeyEvent e)
    {

        if (owner.getMessengerSession() == null)
        {
            return;
        }

        // Don't notify the server we're typing if it's a newline.
        if ('\n' == e.getKeyChar())
        {
            return;
        }

        // Notify server if we're not active.
        int serverStatus = owner.getServerStatus();
        // startTyping runs only on the first keystroke after an idle period, when the timer is
        // not running. Under server statuses 1 and 6, neither this nor the restart below happens.
        if (!typingTimer.isTimerRunning() && serverStatus != 1 && serverStatus != 6)
        {
            owner.startTyping();
        }
        if (serverStatus != 1 && serverStatus != 6)
        {
            // Every other counted keystroke pushes the 5-second idle deadline back.
            typingTimer.restartTimer();
        }
    }

    /** Lay out all components. */
    private void layoutComponents()
    {
        int hPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        int vPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        if (UiUtils.isMac())
        {
            hPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
            vPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
        }
        // This JScrollPane constructor takes the vertical policy before the horizontal one.
        JScrollPane scrollPane = new JScrollPane(textPane, vPolicy, hPolicy);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

        final int TOP_OFFSET = 1;

        setOpaque(true);
        setBackground(UiUtils.getBrandColor());
        setLayout(new GridBagLayout());

        layoutToolbar();

        GridBagConstraints c = new GridBagConstraints();
        int y = TOP_OFFSET;

        c.weightx = 1.0;
        c.gridx = 1;

        c.gridy = y++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(1, 2, 0, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(toolBar, c);

        c.gridy = y;
        // Only the scroll pane takes extra height. The toolbar row keeps its preferred height.
        c.weighty = 1.0;
        // Changing the shared insets after add is fine, because GridBagLayout keeps its own copy
        // of the constraints passed to add.
        c.insets.top = 0;
        c.insets.bottom = 2;

        c.fill = GridBagConstraints.BOTH;
        add(scrollPane, c);
    }

    private void layoutToolbar()
    {
        GridBagConstraints c = new GridBagConstraints();
        int inset;

        toolBar.setLayout(new GridBagLayout());
        toolBar.setOpaque(true);
        toolBar.setBackground(new Color(0x6EA6C2));

        // Right-to-left locales anchor each toolbar item east.
        if (Messages.isRightToLeft())
        {
            c.anchor = GridBagConstraints.EAST;
        }
        else
        {
            c.anchor = GridBagConstraints.WEST;
        }
        inset = 0 + 3;
        c.insets = new Insets(0, inset, 0, inset);

        int toolbarX = 1;
        c.gridx = toolbarX++;
        toolBar.add(fontList, c);
        c.gridx = toolbarX++;
        toolBar.add(sizeList, c);
        c.gridx = toolbarX++;
        toolBar.add(boldButton, c);
        c.gridx = toolbarX++;
        toolBar.add(italicButton, c);
        c.gridx = toolbarX++;
        toolBar.add(underlineButton, c);
        c.gridx = toolbarX++;
        toolBar.add(colorLabel, c);
        c.gridx = toolbarX++;
        toolBar.add(emoticonLabel, c);
        c.gridx = toolbarX++;
        // The send label, last in the row, takes all extra width.
        c.weightx = 1.0;
        toolBar.add(sendLabel, c);
    }

    /** MouseListener: mouse clicked. */
    public void mouseClicked(MouseEvent e)
    {
        Object source = e.getSource();
        if (source == colorLabel)
        {
            hideEmoticonMenu();
            colorMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        else
        if (source == emoticonLabel)
        {
            showEmoticonMenu();
        }
        else
        if (source == sendLabel)
        {
            hideEmoticonMenu();
            send();
        }
        else
        {
            hideEmoticonMenu();
        }
    }

    /** MouseListener: mouse entered. */
    public void mouseEntered(MouseEvent e)
    {
    }

    /** MouseListener: mouse exited. */
    public void mouseExited(MouseEvent e)
    {
    }

    /** MouseListener: mouse pressed. */
    public void mousePressed(MouseEvent e)
    {
        if ((e.getComponent() == textPane) && e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    /** MouseListener: mouse released. */
    public void mouseReleased(MouseEvent e)
    {
        if ((e.getComponent() == textPane) && e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    /**
     * Load the last used toolbar settings and apply them to the
     * current selection range.
     */
    private void loadSettings()
    {
        // Set the font family from preferences.
        fontName = DefaultColors.getComposeFontName();

        // Set the font size from preferences.
        double fontHeight = DefaultColors.getComposeFontHeight();
        // The preferred height is truncated to whole points before mapping, so 10.5 becomes 10.
        fontSize = (int)fontHeight;

        fontSize = UiUtils.mapFontSize(fontSize);

        // An empty preferred name falls back to UiUtils.getDefaultFontName.
        if (fontName.length() > 0)
        {
            fontList.selectValue(fontName);
            applyFontFamily();
        }
        else
        {
            // Fall back to the default font.
            loadDefaultFont();
        }

        // Set the font size from preferences.
        if (fontSize > 0)
        {
            // Reached only for a positive size. Zero leaves the size list and the attributes
            // untouched.
            sizeList.selectValue(Integer.toString(fontSize));
            applyFontSize();
        }

        boolean bold = DefaultColors.getComposeFontBold();
        boldButton.setSelected(bold);
        applyBold();

        boolean italic = DefaultColors.getComposeFontItalic();
        italicButton.setSelected(italic);
        applyItalic();

        boolean underline = DefaultColors.getComposeFontUnderline();
        underlineButton.setSelected(underline);
        applyUnderline();

        Color fontColor = DefaultColors.getComposeFontColor();
        setTextColor(fontColor);
        colorMenu.setColor(fontColor);
    }

    /** Send the message. */
    public void send()
    {
        // When the owner cannot send, the typing timer keeps running and the text is left as it
        // is.
        if (!owner.canSend())
        {
            return;
        }

        // This runs before the empty check, so even an empty send, which only beeps, reports that
        // typing has stopped.
        typingTimer.stopAndFlush();

        // Convert the document to RTF and get the plain text version.
        if (document.getLength() > 0)
        {
            OutputStream os;

            os = new ByteArrayOutputStream();

            // copyIcons must run before both the plain text and the RTF are taken, so that each
            // carries the emoticon text. The text goes into this same document, through the
            // 1024-character cap, and stays there if sending fails.
            try
            {
                // First insert the original text of each emoticon icon
                // into the document.
                copyIcons(document, document);

                // Get plain text for the IM client.
                String plainText = getPlainText();
                // getPlainText returns null only after a BadLocationException. Nothing is sent
                // then.
                if (null == plainText)
                {
                    return;
                }

                // Get the RTF text.
                rtfKit.write(os, document, 0, document.getLength());
                String rtfText;
                // os.toString() decodes the RTF bytes with the platform default charset.
                rtfText = UiUtils.scaleFontSizes(os.toString(), false);

                // Notify the owner that we want to send the text.  If the
                // text is actually sent successfully (message is not too
                // long and such), empty the compose window.
                if (owner.sendMessage(rtfText, plainText))
                {
                    // The editor is cleared only when sendMessage reports success. Otherwise the text
                    // stays for another try.
                    textPane.setText("");
                    textPane.requestFocusInWindow();
                }

                os.close();

                // Reapplies the toolbar size so the next message starts with it.
                applyFontSize();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (BadLocationException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void applyAttributes(AttributeSet attributes)
    {
        // updateFromCaret sets this flag while it copies the caret's attributes into the toolbar.
        // Any listener those changes fire then does not write the attributes back into the text.
        if (updatingAttributes)
        {
            return;
        }

        int startSelection = textPane.getSelectionStart();
        int endSelection = textPane.getSelectionEnd();

        // If we don't have focus (focus is on the font list or some other
        // component), we need to use the selection range we remember
        // because the caret likely has moved without the user wanting it.
        if (!textPane.hasFocus())
        {
            startSelection = savedSelectionStart;
            endSelection = savedSelectionEnd;
        }
        // Only the choice between the branches uses the saved range. setCharacterAttributes still
        // acts on the text pane's current selection. An empty range only changes the input
        // attributes used for the next typed text.
        if (startSelection != endSelection)
        {
            textPane.setCharacterAttributes(attributes, false);
        }
        else
        {
            // Set new input attributes for the next reported keystroke.
            MutableAttributeSet oldAttributes = rtfKit.getInputAttributes();
            oldAttributes.addAttributes(attributes);
        }
        // The end position sits one past the last character, so its offset minus one equals the
        // document length. A selection ending there reaches the end of the text.
        Position endPosition = document.getEndPosition();

        // When the range reaches the end, the toolbar values are also stored as paragraph
        // attributes at the saved end. This is skipped until focus has been lost once, because
        // savedSelectionEnd stays -1 until then.
        if ((savedSelectionEnd >= 0) && (endSelection == endPosition.getOffset() - 1))
        {
            applyParagraphAttributes();
        }
    }

    /** Set the text color. */
    public void setTextColor(Color color)
    {
        Color contrast = contrastColor(color);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setForeground(attributes, contrast);
        applyAttributes(attributes);

        textPane.requestFocusInWindow();
        hideEmoticonMenu();
    }

    public void insertText(String text)
    {
        // Replace selection so that if not the end of the string where
        // the caret is, the text is actually inserted.
        textPane.replaceSelection(text);
    }

    /**
     * Refresh the preferences -- called after a preference change
     * signal received.
       */
    public void refresh()
    {
        loadSettings();
        applyParagraphAttributes();
        updateFromCaret(0);
    }

    private void loadDefaultFont()
    {
        fontName = UiUtils.getDefaultFontName();
        if (null != fontName)
        {
            if (fontName.length() > 0)
            {
                fontList.selectValue(fontName);
                applyFontFamily();
            }
        }
    }

    public void insertEmoticon(int encodeIndex)
    {
        ImageIcon emotImage;
        emotImage = EmoticonPopup.loadIcon(encodeIndex);

        textPane.insertIcon(emotImage);
        // The saved range collapses to the caret after the icon. Style changes made while focus is
        // elsewhere then treat the editor as having no selection.
        savedSelectionStart = savedSelectionEnd = textPane.getCaretPosition();
    }

    /**
     * Sets the editable property of the text editor to the value
     * given. If true, the text pane gets back its normal editor
     * background color. If false, the text pane gets a light gray
     * background.
     */
    public void setEditable(boolean editable)
    {
        textPane.setEditable(editable);
        textPane.setOpaque(true);
        if (editable)
        {
            textPane.setBackground(editorBackground);
        }
        else
        {
            textPane.setBackground(Color.LIGHT_GRAY);
        }
    }

    public void requestEditorFocus()
    {
        textPane.requestFocusInWindow();
    }

    private void applyBold()
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setBold(attributes, boldButton.isSelected());
        applyAttributes(attributes);
        hideEmoticonMenu();
    }

    private void applyItalic()
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setItalic(attributes, italicButton.isSelected());
        applyAttributes(attributes);

        hideEmoticonMenu();
    }

    private void applyFontFamily()
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, fontName);
        applyAttributes(attributes);
    }

    private void applyFontSize()
    {
        int scaledFontSize;
        // Attributes store 1.3 times the toolbar size, truncated. For example, 10 becomes 13 and
        // 12 becomes 15 (from 15.6). updateFromCaret and changeFont pass stored sizes through
        // UiUtils.mapFontSize before showing them.
        scaledFontSize = (int)(fontSize * 1.3);

        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontSize(attributes, scaledFontSize);
        applyAttributes(attributes);
    }

    private void applyUnderline()
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setUnderline(attributes, underlineButton.isSelected());
        applyAttributes(attributes);
        hideEmoticonMenu();
    }

    /**
     * Applies the current toolbar settings as paragraph attributes at
     * the saved selection end.
     */
    private void applyParagraphAttributes()
    {
        int scaledFontSize;

        String name = (String)fontList.getValue();
        boolean bold = boldButton.isSelected();
        boolean italic = italicButton.isSelected();
        boolean underline = underlineButton.isSelected();
        // Same 1.3 scaling as applyFontSize. Keep the two in step.
        scaledFontSize = (int)(fontSize * 1.3);

        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, name);
        StyleConstants.setFontSize(attributes, scaledFontSize);
        StyleConstants.setBold(attributes, bold);
        StyleConstants.setItalic(attributes, italic);
        StyleConstants.setUnderline(attributes, underline);
        StyleConstants.setForeground(attributes, colorMenu.getColor());

        // Applies to the paragraph containing savedSelectionEnd. The family comes from the font
        // list's current value, not from fontName.
        document.setParagraphAttributes(savedSelectionEnd, 1, attributes, false);
    }

    /** Set the toolbar-shown flag. */
    public void setToolbarShown(boolean shown)
    {
        toolbarShown = shown;
        toolBar.setVisible(shown);
    }

    private void updateFromCaret(int caretPosition)
    {
        boolean bold;
        boolean italic;
        boolean underline;
        String name;
        int size;

        // Paired with the reset at the end of this method. While the flag is set, every apply
        // method does nothing.
        updatingAttributes = true;

        AttributeSet attrs = document.getCharacterElement(caretPosition).getAttributes();
        name = StyleConstants.getFontFamily(attrs);
        if (!fontName.equals(name))
        {
            fontName = name;
            fontList.selectValue(name);
        }

        // Set the size.
        size = StyleConstants.getFontSize(attrs);
        size = UiUtils.mapFontSize(size);
        if (fontSize != size)
        {
            fontSize = size;
            sizeList.selectValue(Integer.toString(fontSize));
        }

        // Set the bold state.
        bold = StyleConstants.isBold(attrs);
        if (bold != boldButton.isSelected())
        {
            boldButton.setSelected(bold);
        }

        //  Set the italic state.
        italic = StyleConstants.isItalic(attrs);
        if (italic != italicButton.isSelected())
        {
            italicButton.setSelected(italic);
        }

        // Set the underline state.
        underline = StyleConstants.isUnderline(attrs);
        if (underline != underlineButton.isSelected())
        {
            underlineButton.setSelected(underline);
        }

        // Set the color chooser color also.
        Color currentColor = StyleConstants.getForeground(attrs);
        colorMenu.setColor(currentColor);

        updatingAttributes = false;
    }

    /** Show the toolbar. */
    public void showToolbar()
    {
        toolbarShown = true;
        toolBar.setVisible(true);
    }

    // Tab focus traversal is done by hand; the tab actions only call
    // these when the text pane is editable.
    private void focusNext()
    {
        // The returned component is used directly, so getComponentAfter2 must not return null
        // here.
        Component container = owner.getComponentAfter2(textPane);
        container.requestFocusInWindow();
    }

    private void focusPrevious()
    {
        Component container = owner.getComponentBefore2(textPane);
        container.requestFocusInWindow();
    }

    /** Insert the original text of each icon in the input document into
     * the output document at the icon's position. */
    public static void copyIcons(DefaultStyledDocument inputDoc,
                                 DefaultStyledDocument outputDoc)
            throws BadLocationException
    {
        Element root;
        ArrayList matches;

        matches = new ArrayList();

        root = inputDoc.getDefaultRootElement();

        // Only the direct children of each paragraph are examined. In a styled document, the icon
        // leaf elements sit there.
        int paragraphCount = root.getElementCount();

        // Loop through paragraph elements.
        for (int i = 0; i < paragraphCount; i++)
        {
            Element paragraph = root.getElement(i);

            int iconCount = paragraph.getElementCount();

            // Loop through icon elements in this paragraph element.
            for (int j = 0; j < iconCount; j++)
            {
                Element icon = paragraph.getElement(j);

                if (icon.getName() == "icon")
                {
                    int startOffset = icon.getStartOffset();
                    int endOffset = icon.getEndOffset();
                    String iconText = getIconText(icon);

                    if (iconText != null)
                    {
                        // Offsets are collected first and inserted afterwards, because inserting
                        // during the walk would change the elements being iterated.
                        matches.add(new TextSpan(iconText, startOffset, endOffset));
                    }
                }
            }
        }

        // Insert the bottom-most occurrence first, then work on up until
        // we reach the top-most occurrence. This prevents later insertions
        // from shifting the offsets of earlier ones.
        for (int i = matches.size() - 1; i >= 0; i--)
        {
            TextSpan match = (TextSpan)matches.get(i);
            // Inserted with no attributes. The icon element itself is not removed.
            outputDoc.insertString(match.getDepth(), match.getText(), null);
        }
    }

    /** Update the menu state (enabled or not). */
    public void updateMenuState()
    {
        owner.setMenuEnabled(UiUtils.clipboardHasText());
        // Copy and save are enabled only for a non-empty selection.
        boolean haveSelection = textPane.getSelectionStart()
                != textPane.getSelectionEnd();
        owner.setCopyMenuEnabled(haveSelection);
        owner.setSaveMenuEnabled(haveSelection);
        owner.setPasteMenuEnabled(true);
        owner.setFontMenuEnabled(true);
        owner.setEmoticonsMenuEnabled(true);
        owner.setSelectAllMenuEnabled(false);
        owner.setSearchMenuEnabled(false);

        updateUndoItem();
    }

    /** Enable the undo menu item when an edit can be undone. */
    private void updateUndoItem()
    {
        JMenuItem menuItem = owner.getMenuItem();

        if (menuItem == null)
        {
            return;
        }
        if (undoManager.canUndo())
        {
            menuItem.setEnabled(true);
        }
        else
        {
            menuItem.setEnabled(false);
        }
    }


    // Swap black and white when the color matches the text pane background.
    private Color contrastColor(Color color)
    {
        Color contrast = color;
        Color bg = textPane.getBackground();
        // Only an exact match with the background changes anything, and only white and black are
        // swapped. White text on a white pane becomes black. Any other colour equal to the
        // background is kept.
        if (color.getRGB() == bg.getRGB())
        {
            if (color.equals(Color.white))
            {
                contrast = Color.black;
            }
            else
            {
                if (color.equals(Color.black))
                {
                    contrast = Color.white;
                }
            }
        }
        return contrast;
    }

    static ConversationWindow getOwner(RichTextEditor editor)
    {
        return editor.owner;
    }
}
