/*
 * Loads a conversation's HistoryFile on its own thread and builds the transcript text. It hands
 * that text to a ConversationPane through SwingUtilities.invokeLater, then notifies an optional
 * listener. Callers set the log, view and flags through the setters before start(); run reads them
 * once. In all-messages mode every stored batch is shown. In recent mode only the newest messages
 * up to the history display limit are shown, unless the store is small enough to show in full.
 */
package com.novell.messenger.client;

import com.novell.messenger.HistoryFile;
import com.novell.messenger.IdList;
import com.novell.messenger.PropertyEntry;

import java.awt.Color;

import javax.swing.SwingUtilities;

public class TranscriptWriter extends Thread {

  /**
   * Package-private, so instances are created only within this package.
   */
  TranscriptWriter() {
  }

  // optional
  public void setListener(RoomEventListener listener) {
    this.listener = listener;
  }

  // implementation

  private boolean scrollOnly = false;
  private boolean showAll = false;
  /**
   * Only used in all-messages mode; recent mode always uses view.lightGray.
   */
  private boolean highlight = false;
  private RoomEventListener listener = null;
  /**
   * Must be set before start in all-messages mode, which reads it without a null check; recent
   * mode returns false when it is null.
   */
  private HistoryFile messageLog = null;
  private ConversationPane view = null;

  /**
   * Returns false only when load() reports a negative batch count. countMessages gives each batch's
   * message count, and a separator goes between non-empty batches after the first. Each line is
   * key + display date + ": " + value + CRLF.
   */
  private boolean showAllMessages() {

    final int kind;
    final Color color;
    final String msg;
    boolean hasContent = false;
    int batchCount = messageLog.load();
    if (batchCount < 0) return false;
    kind = messageLog.getKind();
    final StringBuffer sb = new StringBuffer();

    for (int i = 0; i < batchCount; i++) {
      int messageCount = messageLog.countMessages(i);
      // With batches of 2, 0 and 3 messages, exactly one separator appears, before the third
      // batch.
      if (i > 0 && messageCount > 0) sb.append("------------------------------------\r\n");
      // kind 4 carries a recipient list per batch
      if (kind == 4) appendRecipients(i, sb);
      for (int j = 0; j < messageCount; j++) {
        PropertyEntry pe = messageLog.getHistoryItem(j);
        if (pe != null) {
          String isoDate = pe.getType();
          isoDate = UiUtils.isoToDisplayDate(isoDate);
          sb.append(pe.getKey() + isoDate + ": " + pe.getValue() + "\r\n");
          hasContent = true;
        }
      }
    }
    color = (highlight) ? view.lightGray : Color.black;
    msg = sb.substring(0);

    // The text is posted even when empty, before releaseStore. msg and color are final copies, so
    // the event thread never reads the buffer or fields later.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          view.appendLine(msg, color);
        }
      }
    );

    messageLog.releaseStore();

    // With no messages, the notice, end marker and reformat are all skipped.
    if (!hasContent) return true;

    if (scrollOnly) {
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            view.appendPreviousNotice(kind);
            view.markEnd();
          }
        }
      );
    }else {
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            view.formatAll();
          }
        }
      );
    }

    return true;
  }

  private boolean showRecentMessages() {
    boolean hasContent = false;
    final String msg;
    final int kind;

    if (messageLog == null) return false;
    int max = DefaultColors.getHistoryMaxDisplay();
    int batchCount = messageLog.load();
    if (batchCount < 0) return false;
    // When the store holds no more than max messages, all-messages mode runs instead, loading the
    // log again, and this method returns false.
    if (messageLog.getStoreSize() <= max) {
      showAllMessages();
      return false;
    }

    boolean isFirst = true;
    int total = 0;
    int messageCount;

    // Batches are taken from the last entry of the extra id list down to the first. Message ids
    // are read backward from position maxCount - total - 1.
    IdList idList = messageLog.getBatch(max, batchCount);
    final StringBuffer sb = new StringBuffer();
    int[] ids = idList.getIds();
    int[] xids = idList.getExtraIds();
    int maxCount = idList.getCount();
    for (int i = idList.getTotal() - 1; i >= 0; i--) {
      int idx = xids[i];
      messageCount = messageLog.countMessages(idx);
      if (!isFirst) sb.append("------------------------------------\r\n");
      else isFirst = false;
      // Example: with maxCount 5 and a first batch of 4 messages whose first id is 1, cnt becomes
      // 3, so ids[4], ids[3] and ids[2] are read and total is 3; the next batch starts at t0 = 2.
      int t0 = maxCount - total;
      int cnt = messageCount;
      for (int j = 0; j < messageCount; j++) {
        if (j >= cnt) {
          break;
        }
        int msgIdx = ids[t0 - 1 - j];
        // Only the first message of a batch can shorten it.
        if (j == 0 && msgIdx != 0) {
          cnt = messageCount - msgIdx;
        }
        PropertyEntry pe = messageLog.getHistoryItem(msgIdx);
        if (pe != null) {
          String isoDate = pe.getType();
          isoDate = UiUtils.isoToDisplayDate(isoDate);
          sb.append(pe.getKey() + isoDate + ": " + pe.getValue() + "\r\n");
          hasContent = true;
        }
      }
      total = total + cnt;
    }
    msg = sb.substring(0);

    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          view.appendLine(msg, view.lightGray);
        }
      }
    );

    messageLog.releaseStore();

    if (!hasContent) return true;

    kind = messageLog.getKind();

    // Recent mode always ends with the notice and end marker, whatever scrollOnly holds.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          view.appendPreviousNotice(kind);
          view.markEnd();
        }
      }
    );

    return true;
  }

  /**
   * Return values are ignored, so the listener is notified even when loading failed. Its event is
   * queued after the transcript tasks, and invokeLater runs tasks in order, so the pane is already
   * updated when the listener runs.
   */
  public void run() {
    if (showAll) {
      showAllMessages();
    }else {
      showRecentMessages();
    }
    if (listener != null) {
      final IndexEvent event = new IndexEvent(this, 0);
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            listener.onRoomEvent(event);
          }
        }
      );
    }
  }

  // setters 

  public void setScrollOnly(boolean val) {
    scrollOnly = val;
  }

  public void setShowAll(boolean val) {
    showAll = val;
  }

  public void setHighlight(boolean val) {
    highlight = val;
  }

  public void setMessageLog(HistoryFile messageLog) {
    this.messageLog = messageLog;
  }

  public void setView(ConversationPane view) {
    this.view = view;
  }

  // utility

  private void appendRecipients(int messageIdx, StringBuffer sb) {
    // The localized header and trailing CRLF are added only when there is at least one recipient;
    // names are joined with ", ".
    int recipCount = messageLog.countRecipients(messageIdx);
    if (recipCount > 0) sb.append(Messages.getString("Recipients") + ": ");
    for (int i = 0; i < recipCount; i++) {
      if (i > 0) sb.append(", ");
      sb.append(messageLog.getRecipient(i));
    }
    if (recipCount > 0) sb.append("\r\n");
  }
}
