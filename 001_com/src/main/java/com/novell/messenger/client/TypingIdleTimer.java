/*
 * Reports the end of typing to the editor's owner: each keystroke restarts a 5000 ms Swing timer,
 * and stopTyping runs when the timer fires without being restarted, or when stopAndFlush is called
 * before a send. isTimerRunning returning false marks the first keystroke after an idle period.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Tracks typing idleness for one editor. A 5-second Swing timer whose expiry, or stopAndFlush,
 * calls stopTyping on the editor's owner.
 */
class TypingIdleTimer
{
    private final RichTextEditor editor;
    Timer idleTimer;

    public TypingIdleTimer(RichTextEditor timerEditor)
    {
        editor = timerEditor;
        idleTimer = null;
        ActionListener ta = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Stopping here makes the timer fire only once per idle period, so isTimerRunning
                // returns false afterwards.
                idleTimer.stop();
                RichTextEditor.getOwner(TypingIdleTimer.getEditor(TypingIdleTimer.this)).stopTyping();
            }
        };
        idleTimer = new Timer(5000, ta);
    }

    public boolean isTimerRunning()
    {
        return idleTimer.isRunning();
    }

    public void restartTimer()
    {
        idleTimer.restart();
    }

    public void stopAndFlush()
    {
        idleTimer.stop();
        // stopTyping is called even if the timer was not running.
        RichTextEditor.getOwner(editor).stopTyping();
    }

    static RichTextEditor getEditor(TypingIdleTimer timer)
    {
        return timer.editor;
    }
}
