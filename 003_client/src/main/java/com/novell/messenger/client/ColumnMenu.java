/*
 * Popup menu of check-box items that mirrors and edits a shared ViewOptions object, one item each
 * for status, first name, last name, user ID, full name, department and title. Each item starts
 * checked according to the matching isShow getter when the menu is built. Every click goes through
 * actionPerformed, which calls the single toggle method that belongs to the clicked item. The menu
 * never reads options again after building, so its marks match only while options changes solely
 * through this menu.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class ColumnMenu extends JPopupMenu implements ActionListener
{
   private ViewOptions   options;

   private JCheckBoxMenuItem statusItem;
   private JCheckBoxMenuItem firstNameItem;
   private JCheckBoxMenuItem lastNameItem;
   private JCheckBoxMenuItem userIdItem;
   private JCheckBoxMenuItem fullNameItem;
   private JCheckBoxMenuItem departmentItem;
   private JCheckBoxMenuItem titleItem;

   public ColumnMenu(ViewOptions options)
   {
      super();

      this.options = options;

      buildItems();
      IconUtil.styleMenu(this);
   }

   private void buildItems()
   {
      // Swing flips an item's check mark on click and actionPerformed flips the option, so mark
      // and option stay equal only if they start equal, which this initial value ensures.
      statusItem = new JCheckBoxMenuItem(Strings.get("Status"),
         options.isShowStatus());
      statusItem.addActionListener(this);
      add(statusItem);

      firstNameItem = new JCheckBoxMenuItem(Strings.get("FirstName"),
         options.isShowFirstName());
      firstNameItem.addActionListener(this);
      add(firstNameItem);

      lastNameItem = new JCheckBoxMenuItem(Strings.get("LastName"),
         options.isShowLastName());
      lastNameItem.addActionListener(this);
      add(lastNameItem);

      userIdItem = new JCheckBoxMenuItem(Strings.get("UserID"),
         options.isShowUserId());
      userIdItem.addActionListener(this);
      add(userIdItem);

      fullNameItem = new JCheckBoxMenuItem(Strings.get("FullName"),
         options.isShowFullName());
      fullNameItem.addActionListener(this);
      add(fullNameItem);

      departmentItem = new JCheckBoxMenuItem(Strings.get("Department"),
         options.isShowDepartment());
      departmentItem.addActionListener(this);
      add(departmentItem);

      titleItem = new JCheckBoxMenuItem(Strings.get("Title"),
         options.isShowTitle());
      titleItem.addActionListener(this);
      add(titleItem);
   }

   public void actionPerformed(ActionEvent e)
   {
      // Items are matched by identity; an event from any other source changes nothing.
      Object source = e.getSource();

      if (source == statusItem)
         options.toggleStatus();
      else if (source == firstNameItem)
         options.toggleFirstName();
      else if (source == lastNameItem)
         options.toggleLastName();
      else if (source == userIdItem)
         options.toggleUserId();
      else if (source == fullNameItem)
         options.toggleFullName();
      else if (source == departmentItem)
         options.toggleDepartment();
      else if (source == titleItem)
         options.toggleTitle();
   }
}
