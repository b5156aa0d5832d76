/*
 * Part of the stand-in for the messenger server (not the real server; see Server.java).
 * One client connection: reads "POST /<command>" requests, answers each with its transaction id and
 * result code, and sends the events the command causes to the other signed-in users afterwards.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.novell.messenger.common.StringCipher;

import stubserver.Server.Arc;
import stubserver.Server.Conf;
import stubserver.Server.Item;
import stubserver.Server.Room;
import stubserver.Server.User;

class Session implements Runnable
{
  private final Server srv;
  private final Socket socket;
  private final boolean archivePort;
  private InputStream in;
  private OutputStream out;
  private volatile boolean closed = false;
  User user;
  final Set<String> subscriptions = new HashSet<String>();

  Session(Server srv, Socket socket, boolean archivePort)
  {
    this.srv = srv;
    this.socket = socket;
    this.archivePort = archivePort;
  }

  public void run()
  {
    try
    {
      in = new BufferedInputStream(socket.getInputStream());
      out = socket.getOutputStream();
      String line;
      while (!closed && (line = readLine()) != null)
      {
        if (line.length() == 0) continue;
        String[] request = line.split(" ");
        String header;
        while ((header = readLine()) != null && header.length() > 0) { }
        if (request.length < 2) break;
        if (request[0].equals("GET"))
        {
          synchronized (this) { srv.serveFile(request[1], out); }
          break;
        }
        String body = readLine();
        if (body == null) break;
        handle(request[1].substring(1), Tag.parse(body));
      }
    }
    catch (IOException e) { }
    close();
  }

  private String readLine() throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1 && b != '\n') line.write(b);
    if (b == -1 && line.size() == 0) return null;
    String s = new String(line.toByteArray(), "UTF-8");
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }

  private void handle(String command, List<Tag> args)
  {
    List<Tag> reply = new ArrayList<Tag>();
    List<Object[]> events;
    int rc;
    synchronized (srv)
    {
      try { rc = command(command, args, reply); }
      catch (RuntimeException e) { rc = 53505; }
      events = srv.takeEvents();
      if (rc != 0)
      {
        reply.clear();
        events.clear();
      }
    }
    reply.add(0, Tag.str("NM_A_SZ_TRANSACTION_ID", Tag.get(args, "NM_A_SZ_TRANSACTION_ID")));
    reply.add(1, Tag.str("NM_A_SZ_RESULT_CODE", Integer.toString(rc)));
    send(Tag.reply(reply));
    Server.deliver(events);
  }

  void send(byte[] data)
  {
    synchronized (this)
    {
      try
      {
        out.write(data);
        out.flush();
        return;
      }
      catch (IOException e) { }
      catch (RuntimeException e) { }
    }
    close();
  }

  void close()
  {
    if (closed) return;
    closed = true;
    try { socket.close(); } catch (IOException e) { }
    List<Object[]> events;
    synchronized (srv)
    {
      srv.sessions.remove(this);
      srv.signOff(this);
      events = srv.takeEvents();
    }
    Server.deliver(events);
  }

  //------------------------------------------------------------------ commands

  private int command(String c, List<Tag> a, List<Tag> r)
  {
    if (c.equals("login")) return login(a, r);
    if (user == null) return 53505;
    if (c.equals("ping")) return 0;
    if (c.equals("logout"))
    {
      // Signed off at once; the client closes the connection after reading this reply.
      srv.signOff(this);
      user = null;
      return 0;
    }
    if (archivePort)
    {
      if (c.equals("searcharchive")) return searchArchive(a, r);
      if (c.equals("getarcresults")) return archiveResults(a, r);
      if (c.equals("getarcsession")) return archiveSession(a, r);
      if (c.equals("stopsearch")) return stopSearch(a);
      return 53514;
    }
    if (c.equals("getausettings")) return updateSettings(r);
    if (c.equals("setstatus")) return setStatus(a);
    if (c.equals("getdetails")) return details(a, r);
    if (c.equals("getstatus")) return status(a, r);
    if (c.equals("notify")) return notify(a);
    if (c.equals("unsubscribe")) return unsubscribe(a);
    if (c.equals("createcontact")) return createContact(a, r);
    if (c.equals("createfolder")) return createFolder(a, r);
    if (c.equals("deletecontact")) return deleteContact(a);
    if (c.equals("movecontact")) return moveContact(a, r);
    if (c.equals("updateitem")) return updateItem(a);
    if (c.equals("updatesequence")) return updateSequence(a, r);
    if (c.equals("updateattribs")) return updateAttributes(a);
    if (c.equals("updateblocks")) return updateBlocks(a);
    if (c.equals("createblock")) return createBlock(a);
    if (c.equals("updateparams")) return changePassword(a);
    if (c.equals("createconf")) return createConf(a, r);
    if (c.equals("sendmessage")) return sendMessage(a);
    if (c.equals("sendtyping")) return sendTyping(a);
    if (c.equals("sendinvite")) return sendInvite(a);
    if (c.equals("joinconf")) return joinConf(a, r);
    if (c.equals("rejectconf")) return rejectConf(a);
    if (c.equals("leaveconf")) return leaveConf(a);
    if (c.equals("removepart")) return removeParticipant(a);
    if (c.equals("topic")) return topic(a);
    if (c.equals("createsearch")) return createSearch(a);
    if (c.equals("getresults")) return searchResults(a, r);
    if (c.equals("chatsearch")) return roomSearch(r);
    if (c.equals("getchatsearchresults")) return roomSearchResults(a, r);
    if (c.equals("stopsearch")) return stopSearch(a);
    if (c.equals("chatproperties")) return roomProperties(a, r);
    if (c.equals("chatcreate")) return createRoom(a);
    if (c.equals("chatupdate")) return updateRoom(a);
    if (c.equals("chatdelete")) return deleteRoom(a);
    if (c.equals("joinchat")) return joinRoom(a, r);
    if (c.equals("chatpassword")) return roomPassword(a);
    return 53514;
  }

  private int login(List<Tag> a, List<Tag> r)
  {
    User u = srv.lookup(Tag.get(a, "NM_A_SZ_USERID"));
    if (u == null) return 53517;
    if (!u.password.equals(Tag.get(a, "NM_A_SZ_CREDENTIALS"))) return 53516;
    if (archivePort && !u.has("archive")) return 53589;
    user = u;
    if (archivePort) return 0;

    if (u.session != null && u.session != this)
    {
      // The newest sign-in wins: the earlier connection is told (114) and closed.
      Session old = u.session;
      old.user = null;
      srv.event(u, Tag.event(114, null).toByteArray());
      srv.closeLater(old);
    }
    u.session = this;
    u.status = 2;
    u.statusText = null;
    u.autoReply = null;

    r.add(Tag.num("NM_A_UD_BUILD", 6));
    r.add(Tag.dn("NM_A_SZ_DN", u.dn));
    r.add(Tag.str("CN", u.id));
    r.add(Tag.str("Given Name", u.given));
    r.add(Tag.str("Surname", u.surname));
    r.add(Tag.str("Full Name", u.full));

    Tag list = Tag.list("NM_A_FA_CONTACT_LIST");
    List<Item> folders = u.siblings(true, "0");
    for (int i = 0; i < folders.size(); i++) list.add(folder(folders.get(i), 0));
    for (int i = 0; i < u.items.size(); i++)
      if (!u.items.get(i).folder) list.add(contact(u.items.get(i), 0));
    if (!list.list.isEmpty()) r.add(list);

    if (!u.statuses.isEmpty())
    {
      Tag statuses = Tag.list("NM_A_FA_CUSTOM_STATUSES");
      for (int i = 0; i < u.statuses.size(); i++)
      {
        String[] s = u.statuses.get(i);
        statuses.add(Tag.list("NM_A_FA_STATUS").put("NM_A_SZ_TYPE", s[0]).put("NM_A_SZ_DISPLAY_NAME", s[1])
            .put("NM_A_SZ_MESSAGE_BODY", s[2]));
      }
      r.add(statuses);
    }
    if (!u.settings.isEmpty())
    {
      Tag settings = Tag.list("NM_A_FA_CLIENT_SETTINGS");
      for (Map.Entry<String, String> e : u.settings.entrySet()) settings.put(e.getKey(), e.getValue());
      r.add(settings);
    }

    r.add(Tag.str("nnmBlocking", u.blocking ? "1" : "0"));
    blockList(r, "nnmBlockingAllowExtList", u.allow);
    blockList(r, "nnmBlockingDenyExtList", u.deny);

    String[][] policy = { { "nnmQuery", "query" }, { "nnmChatCreate", "chatcreate" }, { "nnmBroadcast", "broadcast" },
        { "nnmSystemBroadcast", "systembroadcast" }, { "nnmPasswordChange", "passwordchange" },
        { "nnmPasswordRemember", "passwordremember" }, { "nnmPersonalHistory", "history" },
        { "nnmPrintSave", "printsave" } };
    for (int i = 0; i < policy.length; i++) r.add(Tag.str(policy[i][0], u.has(policy[i][1]) ? "1" : "0"));
    r.add(Tag.str("nnmArchive", "1"));
    r.add(Tag.str("nnmMaxContacts", Integer.toString(u.maxContacts)));
    r.add(Tag.num("NM_A_UD_KEEPALIVE", 10));
    r.add(Tag.str("NM_A_SZ_ARCHIVE_RIGHTS_GRANTED", u.has("archive") ? "1" : "0"));
    if (u.has("archive"))
    {
      r.add(Tag.str("NM_A_SZ_ARC_ADDRESS", "localhost"));
      r.add(Tag.num("NM_A_UW_ARC_PORT", srv.archivePort));
    }
    srv.presence(u);
    return 0;
  }

  private static void blockList(List<Tag> r, String name, Set<String> dns)
  {
    if (dns.isEmpty()) return;
    Tag list = Tag.multi(name);
    for (String dn : dns) list.add(Tag.dn(name, dn));
    r.add(list);
  }

  private int updateSettings(List<Tag> r)
  {
    if (srv.updateVersion == null) return 0;
    Tag t = Tag.list("NM_A_FA_AU_SETTINGS");
    t.put("nnmClientVersion", srv.updateVersion).put("nnmClientDate", srv.updateDate());
    t.put("nnmClientCurrentVersion", srv.updateVersion).put("nnmClientCurrentDate", srv.updateDate());
    t.put("nnmSoftwareDescription", srv.updateText).put("nnmClientGraceLogins", Integer.toString(srv.updateGrace));
    r.add(t);
    return 0;
  }

  //------------------------------------------------------------------ presence and directory

  private int setStatus(List<Tag> a)
  {
    int status = number(Tag.get(a, "NM_A_SZ_STATUS"), 0);
    if (status < 1 || status > 5) return 53505;
    String text = Tag.get(a, "NM_A_SZ_STATUS_TEXT");
    user.status = status;
    user.statusText = text != null ? text : Tag.get(a, "NM_A_SZ_MESSAGE_BODY");
    user.autoReply = Tag.get(a, "NM_A_SZ_MESSAGE_BODY");
    srv.presence(user);
    return 0;
  }

  /** The directory attributes, presence (as this session's user sees it) and display array of a user. */
  private List<Tag> attributes(User u)
  {
    List<Tag> t = new ArrayList<Tag>();
    t.add(Tag.dn("NM_A_SZ_DN", u.dn));
    t.add(Tag.str("CN", u.id));
    t.add(Tag.str("Given Name", u.given));
    t.add(Tag.str("Surname", u.surname));
    t.add(Tag.str("Full Name", u.full));
    t.add(Tag.str("nnmArchive", "1"));
    Tag info = Tag.list("NM_A_FA_INFO_DISPLAY_ARRAY").put("OU", u.ou).put("Title", u.title)
        .put("Telephone Number", u.phone).put("Internet EMail Address", u.email);
    if (!info.list.isEmpty()) t.add(info);
    boolean hidden = Server.hidden(u, user);
    t.add(Tag.str("NM_A_SZ_STATUS", Integer.toString(hidden ? 1 : u.status)));
    if (u.statusText != null && !hidden) t.add(Tag.str("NM_A_SZ_MESSAGE_BODY", u.statusText));
    return t;
  }

  private Tag results(String name, User u)
  {
    Tag t = Tag.list(name);
    t.list.addAll(attributes(u));
    return t;
  }

  private int details(List<Tag> a, List<Tag> r)
  {
    String id = Tag.get(a, "NM_A_SZ_USERID");
    if (id != null)
    {
      User u = srv.lookup(id);
      if (u == null) return 53517;
      r.add(results("NM_A_FA_RESULTS", u));
      return 0;
    }
    List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
    for (int i = 0; i < dns.size(); i++)
    {
      User u = srv.lookup(dns.get(i).value);
      if (u != null) r.add(results("NM_A_FA_RESULTS", u));
    }
    return r.isEmpty() ? 53540 : 0;
  }

  private int status(List<Tag> a, List<Tag> r)
  {
    User u = srv.lookup(Tag.get(a, "NM_A_SZ_DN"));
    if (u == null) return 53540;
    boolean hidden = Server.hidden(u, user);
    r.add(Tag.str("NM_A_SZ_STATUS", Integer.toString(hidden ? 1 : u.status)));
    if (u.statusText != null && !hidden) r.add(Tag.str("NM_A_SZ_MESSAGE_BODY", u.statusText));
    return 0;
  }

  private int notify(List<Tag> a)
  {
    List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
    for (int i = 0; i < dns.size(); i++)
    {
      User u = srv.lookup(dns.get(i).value);
      if (u == null) continue;
      subscriptions.add(u.dn);
      srv.event(user, Server.presenceEvent(u, user));
    }
    return 0;
  }

  private int unsubscribe(List<Tag> a)
  {
    List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
    for (int i = 0; i < dns.size(); i++) subscriptions.remove(dns.get(i).value.toLowerCase());
    return 0;
  }

  private int createSearch(List<Tag> a)
  {
    if (!user.has("query")) return 53589;
    String id = Tag.get(a, "NM_A_SZ_OBJECT_ID");
    List<Tag> criteria = new ArrayList<Tag>();
    for (int i = 0; i < a.size(); i++)
      if (!a.get(i).name.equals("NM_A_SZ_OBJECT_ID") && !a.get(i).name.equals("NM_A_SZ_TRANSACTION_ID")) criteria.add(a.get(i));
    if (id == null || criteria.isEmpty()) return 53538;
    List<User> hits = new ArrayList<User>();
    for (User u : srv.users.values())
    {
      boolean all = true;
      for (int i = 0; i < criteria.size(); i++) all &= matches(criteria.get(i), u);
      if (all) hits.add(u);
    }
    srv.userSearches.put(id, hits);
    return 0;
  }

  /** One search criterion: a group (41 or, 40 not, else and) or a field test (4 equals, 19 begins, 20 ends, else contains). */
  private static boolean matches(Tag t, User u)
  {
    if (t.list != null)
    {
      boolean any = false, all = true;
      for (int i = 0; i < t.list.size(); i++)
      {
        boolean m = matches(t.list.get(i), u);
        any |= m;
        all &= m;
      }
      boolean result = t.method == 41 ? any : all;
      return t.method == 40 ? !result : result;
    }
    String n = t.name;
    String v = n.equalsIgnoreCase("Given Name") ? u.given : n.equalsIgnoreCase("Surname") ? u.surname
        : n.equalsIgnoreCase("Full Name") ? u.full : n.equalsIgnoreCase("Title") ? u.title
        : n.equalsIgnoreCase("OU") ? u.ou : n.equalsIgnoreCase("NM_A_SZ_DN") ? u.dn : u.id;
    if (v == null || t.value == null) return false;
    v = v.toLowerCase();
    String q = t.value.toLowerCase();
    switch (t.method)
    {
      case 4: return v.equals(q);
      case 14: return !v.equals(q);
      case 19: return v.startsWith(q);
      case 20: return v.endsWith(q);
      default: return v.indexOf(q) >= 0;
    }
  }

  private int searchResults(List<Tag> a, List<Tag> r)
  {
    List<User> hits = srv.userSearches.remove(Tag.get(a, "NM_A_SZ_OBJECT_ID"));
    if (hits == null) return 53537;
    r.add(Tag.str("NM_A_SZ_STATUS", "2"));
    Tag list = Tag.list("NM_A_FA_RESULTS");
    for (int i = 0; i < hits.size(); i++) list.add(results("NM_A_FA_USER_DETAILS", hits.get(i)));
    r.add(list);
    return 0;
  }

  //------------------------------------------------------------------ contact list

  private Tag folder(Item f, int method)
  {
    return Tag.list("NM_A_FA_FOLDER").method(method).put("NM_A_SZ_OBJECT_ID", f.id).put("NM_A_SZ_PARENT_ID", "0")
        .put("NM_A_SZ_SEQUENCE_NUMBER", Integer.toString(f.seq)).put("NM_A_SZ_DISPLAY_NAME", f.name)
        .put("NM_A_SZ_TYPE", "1").put("NM_A_SZ_STATUS", Integer.toString(f.status));
  }

  private Tag contact(Item c, int method)
  {
    Tag t = Tag.list("NM_A_FA_CONTACT").method(method).put("NM_A_SZ_OBJECT_ID", c.id).put("NM_A_SZ_PARENT_ID", c.parent)
        .put("NM_A_SZ_SEQUENCE_NUMBER", Integer.toString(c.seq)).put("NM_A_SZ_DISPLAY_NAME", c.name)
        .add(Tag.dn("NM_A_SZ_DN", c.dn)).put("NM_A_SZ_TYPE", "2");
    User u = srv.lookup(c.dn);
    if (u != null) t.add(results("NM_A_FA_USER_DETAILS", u));
    return t;
  }

  private Tag record(Item it, int method)
  {
    return it.folder ? folder(it, method) : contact(it, method);
  }

  private static Tag contactList(List<Tag> records)
  {
    Tag t = Tag.list("NM_A_FA_CONTACT_LIST");
    t.list.addAll(records);
    return t;
  }

  private int createContact(List<Tag> a, List<Tag> r)
  {
    String parent = Tag.get(a, "NM_A_SZ_PARENT_ID");
    if (parent == null) parent = "0";
    Item folder = user.item(parent);
    if (!parent.equals("0") && (folder == null || !folder.folder)) return 53505;
    String dn = Tag.get(a, "NM_A_SZ_DN");
    User t = srv.lookup(dn != null ? dn : Tag.get(a, "NM_A_SZ_USERID"));
    if (t == null) return dn != null ? 53540 : 53517;
    if (t == user) return 53544;
    List<Item> siblings = user.siblings(false, parent);
    for (int i = 0; i < siblings.size(); i++)
      if (siblings.get(i).dn.equals(t.dn)) return 53543;
    int count = 0;
    for (int i = 0; i < user.items.size(); i++)
      if (!user.items.get(i).folder) count++;
    if (count >= user.maxContacts) return 53545;
    String name = Tag.get(a, "NM_A_SZ_DISPLAY_NAME");
    Item c = user.addItem(false, parent, name != null && name.length() > 0 ? name : t.full, t.dn);

    Tag results = Tag.list("NM_A_FA_RESULTS");
    results.list.addAll(contact(c, 0).list);
    List<Tag> added = new ArrayList<Tag>();
    added.add(contact(c, 5));
    results.add(contactList(added));
    r.add(results);
    return 0;
  }

  private int createFolder(List<Tag> a, List<Tag> r)
  {
    String name = Tag.get(a, "NM_A_SZ_DISPLAY_NAME");
    if (name == null || name.length() == 0) return 53505;
    if (user.folderNamed(name) != null) return 53542;
    Item f = user.addItem(true, "0", name, null);
    List<Item> changed = user.reorder(f, number(Tag.get(a, "NM_A_SZ_SEQUENCE_NUMBER"), -1));
    r.add(Tag.str("NM_A_SZ_OBJECT_ID", f.id));
    r.add(contactList(records(changed)));
    return 0;
  }

  private List<Tag> records(List<Item> items)
  {
    List<Tag> list = new ArrayList<Tag>();
    for (int i = 0; i < items.size(); i++) list.add(record(items.get(i), 5));
    return list;
  }

  private int deleteContact(List<Tag> a)
  {
    Item it = user.item(Tag.get(a, "NM_A_SZ_OBJECT_ID"));
    if (it == null) return 53505;
    user.items.remove(it);
    if (it.folder)
    {
      for (int i = user.items.size() - 1; i >= 0; i--)
        if (!user.items.get(i).folder && user.items.get(i).parent.equals(it.id)) user.items.remove(i);
    }
    return 0;
  }

  /** The item named by the first entry of NM_A_FA_CONTACT_LIST with the given method. */
  private Item listedItem(List<Tag> a, int method)
  {
    Tag list = Tag.find(a, "NM_A_FA_CONTACT_LIST");
    if (list == null || list.list == null) return null;
    for (int i = 0; i < list.list.size(); i++)
      if (list.list.get(i).method == method && list.list.get(i).list != null)
        return user.item(list.list.get(i).get("NM_A_SZ_OBJECT_ID"));
    return null;
  }

  private int moveContact(List<Tag> a, List<Tag> r)
  {
    Item c = listedItem(a, 2);
    String target = Tag.get(a, "NM_A_SZ_PARENT_ID");
    if (c == null || c.folder || target == null) return 53505;
    Item folder = user.item(target);
    if (!target.equals("0") && (folder == null || !folder.folder)) return 53505;
    List<Item> siblings = user.siblings(false, target);
    for (int i = 0; i < siblings.size(); i++)
      if (siblings.get(i) != c && siblings.get(i).dn.equals(c.dn)) return 53543;
    String oldParent = c.parent;
    c.parent = target;
    c.seq = Integer.MAX_VALUE;
    List<Item> changed = user.reorder(c, number(Tag.get(a, "NM_A_SZ_SEQUENCE_NUMBER"), -1));
    List<Item> rest = user.siblings(false, oldParent);
    for (int i = 0; i < rest.size(); i++) rest.get(i).seq = i;
    r.add(contactList(records(changed)));
    return 0;
  }

  private int updateItem(List<Tag> a)
  {
    Tag list = Tag.find(a, "NM_A_FA_CONTACT_LIST");
    Item it = listedItem(a, 5);
    if (it == null) return 53505;
    String name = null;
    for (int i = 0; i < list.list.size(); i++)
      if (list.list.get(i).method == 5) name = list.list.get(i).get("NM_A_SZ_DISPLAY_NAME");
    if (name == null || name.length() == 0) return 53505;
    if (it.folder && user.folderNamed(name) != null && user.folderNamed(name) != it) return 53542;
    it.name = name;
    return 0;
  }

  private int updateSequence(List<Tag> a, List<Tag> r)
  {
    Item it = listedItem(a, 2);
    if (it == null) return 53505;
    r.add(contactList(records(user.reorder(it, number(Tag.get(a, "NM_A_SZ_SEQUENCE_NUMBER"), -1)))));
    return 0;
  }

  private int updateAttributes(List<Tag> a)
  {
    Tag statuses = Tag.find(a, "NM_A_FA_CUSTOM_STATUSES");
    if (statuses != null && statuses.list != null)
    {
      for (int i = 0; i < statuses.list.size(); i++)
      {
        Tag s = statuses.list.get(i);
        if (s.list == null) continue;
        String name = s.get("NM_A_SZ_DISPLAY_NAME");
        String[] existing = null;
        for (int j = 0; j < user.statuses.size(); j++)
          if (user.statuses.get(j)[1].equalsIgnoreCase(name)) existing = user.statuses.get(j);
        if (s.method == 2 && existing != null) user.statuses.remove(existing);
        if (s.method == 5)
        {
          if (existing != null) return 53534;
          user.statuses.add(new String[] { s.get("NM_A_SZ_TYPE"), name, s.get("NM_A_SZ_MESSAGE_BODY") });
        }
      }
    }
    Tag settings = Tag.find(a, "NM_A_FA_CLIENT_SETTINGS");
    if (settings != null && settings.list != null)
    {
      for (int i = 0; i < settings.list.size(); i++)
      {
        Tag s = settings.list.get(i);
        if (s.method == 2) user.settings.remove(s.name);
        else user.settings.put(s.name, s.value);
      }
    }
    Tag list = Tag.find(a, "NM_A_FA_CONTACT_LIST");
    if (list != null && list.list != null)
    {
      for (int i = 0; i < list.list.size(); i++)
      {
        Tag f = list.list.get(i);
        Item it = f.list == null ? null : user.item(f.get("NM_A_SZ_OBJECT_ID"));
        if (f.method == 5 && it != null && it.folder) it.status = number(f.get("NM_A_SZ_STATUS"), 0);
      }
    }
    return 0;
  }

  //------------------------------------------------------------------ privacy and password

  private int updateBlocks(List<Tag> a)
  {
    for (int i = 0; i < a.size(); i++)
    {
      Tag t = a.get(i);
      String dn = t.value == null ? null : t.value.toLowerCase();
      if (t.name.equals("nnmBlocking")) user.blocking = "1".equals(t.value);
      else if (t.name.startsWith("nnmBlockingAllow") && t.method == 2) user.allow.remove(dn);
      else if (t.name.startsWith("nnmBlockingDeny") && t.method == 2) user.deny.remove(dn);
    }
    srv.presence(user);
    return 0;
  }

  private int createBlock(List<Tag> a)
  {
    String allow = Tag.get(a, "NM_A_SZ_BLOCKING_ALLOW_ITEM");
    String deny = Tag.get(a, "NM_A_SZ_BLOCKING_DENY_ITEM");
    User u = srv.lookup(allow != null ? allow : deny);
    if (u == null) return 53540;
    Set<String> list = allow != null ? user.allow : user.deny;
    if (!list.add(u.dn)) return 53543;
    srv.presence(user);
    return 0;
  }

  private int changePassword(List<Tag> a)
  {
    if (!user.has("passwordchange")) return 53589;
    if (!user.password.equals(Tag.get(a, "NM_A_SZ_CREDENTIALS"))) return 53516;
    String password = Tag.get(a, "NM_A_SZ_NEW_CREDENTIALS");
    if (password == null || password.length() == 0) return 53505;
    user.password = password;
    return 0;
  }

  //------------------------------------------------------------------ conversations

  private Conf conf(List<Tag> a)
  {
    Tag conv = Tag.find(a, "NM_A_FA_CONVERSATION");
    return conv == null || conv.list == null ? null : srv.confs.get(conv.get("NM_A_SZ_OBJECT_ID"));
  }

  private static ByteArrayOutputStream confEvent(int code, String dn, Conf c)
  {
    ByteArrayOutputStream out = Tag.event(code, dn);
    Tag.string(out, c.guid);
    return out;
  }

  /** Sends an event to every participant of c except the given DN. */
  private void toOthers(Conf c, String except, byte[] data)
  {
    for (String p : c.parts.keySet())
      if (!p.equals(except)) srv.event(srv.lookup(p), data);
  }

  private int createConf(List<Tag> a, List<Tag> r)
  {
    int flags = number(Tag.get(a, "NM_A_SZ_OBJECT_FLAGS"), 0);
    if ((flags & 8) != 0 && !user.has("systembroadcast")) return 53589;
    if ((flags & 4) != 0 && !user.has("broadcast")) return 53589;
    Conf c = srv.newConf(flags);
    c.parts.put(user.dn, Integer.valueOf(3));
    if ((flags & 12) == 0)
    {
      List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
      for (int i = 0; i < dns.size(); i++)
      {
        User u = srv.lookup(dns.get(i).value);
        if (u != null) c.parts.put(u.dn, Integer.valueOf(3));
      }
    }
    r.add(Tag.list("NM_A_FA_CONVERSATION").put("NM_A_SZ_OBJECT_ID", c.guid)
        .put("NM_A_SZ_OBJECT_FLAGS", Integer.toString(flags)));
    return 0;
  }

  private int sendMessage(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null || !c.parts.containsKey(user.dn)) return 53547;
    if (c.room != null && (Server.rights(c.room, user.dn) & 2) == 0) return 53589;
    Tag message = Tag.find(a, "NM_A_FA_MESSAGE");
    String body = message == null || message.list == null ? null : message.get("NM_A_SZ_MESSAGE_BODY");
    if (body == null || body.length() == 0) return 53550;

    List<User> to = new ArrayList<User>();
    if ((c.flags & 8) != 0)
    {
      to.addAll(srv.users.values());
    }
    else if ((c.flags & 4) != 0)
    {
      List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
      for (int i = 0; i < dns.size(); i++)
      {
        User u = srv.lookup(dns.get(i).value);
        if (u != null && !to.contains(u)) to.add(u);
      }
    }
    else
    {
      for (String p : c.parts.keySet()) to.add(srv.lookup(p));
    }
    List<User> online = new ArrayList<User>();
    int blocked = 0;
    for (int i = 0; i < to.size(); i++)
    {
      User u = to.get(i);
      if (u == null || u == user || u.session == null) continue;
      if (Server.blocks(u, user)) blocked++;
      else online.add(u);
    }
    if (online.isEmpty() && blocked > 0) return 53561;

    for (int i = 0; i < online.size(); i++)
    {
      ByteArrayOutputStream out;
      if ((c.flags & 8) != 0) out = Tag.event(123, user.dn);
      else if ((c.flags & 4) != 0) out = Tag.event(122, user.dn);
      else
      {
        out = confEvent(108, user.dn, c);
        Tag.int32(out, c.flags);
      }
      Tag.string(out, body);
      srv.event(online.get(i), out.toByteArray());
      if ((c.flags & 4) == 0 && online.get(i).autoReply != null)
      {
        // 121: the recipient's automatic reply goes back to the sender.
        ByteArrayOutputStream reply = confEvent(121, online.get(i).dn, c);
        Tag.int32(reply, c.flags);
        Tag.string(reply, online.get(i).autoReply);
        srv.event(user, reply.toByteArray());
      }
    }
    srv.log(c, 6, user, body, message.get("NM_A_SZ_MESSAGE_TEXT"), null);
    // A broadcast conversation carries one message; the client makes a new one for the next.
    if ((c.flags & 4) != 0) srv.confs.remove(c.guid);
    return 0;
  }

  private int sendTyping(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null || !c.parts.containsKey(user.dn)) return 53547;
    int code = number(Tag.find(a, "NM_A_FA_CONVERSATION").get("NM_A_SZ_TYPE"), 0);
    if (code != 112 && code != 113) return 53505;
    toOthers(c, user.dn, confEvent(code, user.dn, c).toByteArray());
    return 0;
  }

  private int sendInvite(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null || !c.parts.containsKey(user.dn)) return 53547;
    if ((c.flags & 4) != 0) return 53514;
    String text = Tag.get(a, "NM_A_SZ_MESSAGE_BODY");
    List<Tag> dns = Tag.all(a, "NM_A_SZ_DN");
    for (int i = 0; i < dns.size(); i++)
    {
      User u = srv.lookup(dns.get(i).value);
      if (u == null || c.parts.containsKey(u.dn) || u.session == null || Server.blocks(u, user)) continue;
      c.invited.add(u.dn);
      ByteArrayOutputStream out = confEvent(117, user.dn, c);
      Tag.string(out, text);
      Tag.int32(out, c.flags);
      srv.event(u, out.toByteArray());
      toOthers(c, null, confEvent(118, u.dn, c).toByteArray());
      srv.log(c, 4, user, null, null, u.dn);
    }
    return 0;
  }

  private Tag conversation(Conf c, boolean withId)
  {
    Tag t = Tag.list("NM_A_FA_CONVERSATION");
    if (withId) t.put("NM_A_SZ_OBJECT_ID", c.guid);
    t.put("NM_A_SZ_OBJECT_FLAGS", Integer.toString(c.flags));
    if (withId) t.put("NM_A_SZ_TOPIC", c.topic);
    Tag parts = Tag.list("NM_A_FA_PARTICIPANTS");
    for (Map.Entry<String, Integer> e : c.parts.entrySet())
      parts.add(Tag.list("NM_A_FA_CONTACT").add(Tag.dn("NM_A_SZ_DN", e.getKey()))
          .put("NM_A_SZ_ACCESS_FLAGS", e.getValue().toString()));
    t.add(parts);
    if (!c.invited.isEmpty())
    {
      Tag invites = Tag.list("NM_A_FA_INVITES");
      for (String dn : c.invited) invites.add(Tag.list("NM_A_FA_CONTACT").add(Tag.dn("NM_A_SZ_DN", dn)));
      t.add(invites);
    }
    return t;
  }

  /** Adds the user to c and tells the others (106). */
  private void enter(Conf c, int rights)
  {
    c.invited.remove(user.dn);
    if (c.parts.containsKey(user.dn)) return;
    c.parts.put(user.dn, Integer.valueOf(rights));
    ByteArrayOutputStream out = confEvent(106, user.dn, c);
    Tag.int32(out, 0);
    out.write(rights);
    toOthers(c, user.dn, out.toByteArray());
    srv.log(c, 1, user, null, null, null);
  }

  private int joinConf(List<Tag> a, List<Tag> r)
  {
    Conf c = conf(a);
    if (c == null || (!c.invited.contains(user.dn) && !c.parts.containsKey(user.dn))) return 53547;
    enter(c, c.room != null ? Server.rights(c.room, user.dn) : 3);
    r.add(conversation(c, false));
    if (c.room != null) r.add(roomAttributes(c.room));
    return 0;
  }

  private int rejectConf(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null) return 53547;
    if (!c.invited.remove(user.dn)) return 0;
    toOthers(c, null, confEvent(119, user.dn, c).toByteArray());
    srv.log(c, 2, user, null, null, null);
    srv.dissolveIfDone(c);
    return 0;
  }

  private int leaveConf(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null) return 53547;
    if (c.parts.containsKey(user.dn)) srv.leave(c, user.dn);
    return 0;
  }

  private int removeParticipant(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null || !c.parts.containsKey(user.dn)) return 53547;
    Tag conv = Tag.find(a, "NM_A_FA_CONVERSATION");
    User target = srv.lookup(conv.get("NM_A_SZ_DN"));
    if (target == null || !c.parts.containsKey(target.dn)) return 53505;
    if (c.room != null && (Server.rights(c.room, user.dn) & 8) == 0) return 53589;
    ByteArrayOutputStream out = confEvent(132, user.dn, c);
    Tag.int16(out, 3); // reason: 1 room deleted, 2 rights taken away, 3 removed by a moderator
    Tag.string(out, conv.get("NM_A_SZ_MESSAGE_BODY"));
    srv.event(target, out.toByteArray());
    srv.leave(c, target.dn);
    return 0;
  }

  private int topic(List<Tag> a)
  {
    Conf c = conf(a);
    if (c == null || !c.parts.containsKey(user.dn)) return 53547;
    c.topic = Tag.find(a, "NM_A_FA_CONVERSATION").get("NM_A_SZ_TOPIC");
    ByteArrayOutputStream out = confEvent(129, user.dn, c);
    Tag.string(out, c.topic);
    toOthers(c, user.dn, out.toByteArray());
    return 0;
  }

  //------------------------------------------------------------------ chat rooms

  private Tag roomAttributes(Room rm)
  {
    Tag t = Tag.list("NM_A_FA_CHAT").put("nnmDisplayName", rm.name).put("nnmDescription", rm.description)
        .put("nnmDisclaimer", rm.disclaimer).put("nnmQuery", rm.query ? "1" : "0")
        .put("nnmArchive", rm.archive ? "1" : "0").put("nnmMaxUsers", Integer.toString(rm.maxUsers))
        .add(Tag.num("NM_A_UD_CHAT_RIGHTS", Server.rights(rm, user.dn)))
        .add(Tag.num("NM_A_UD_PARTICIPANTS", rm.conf == null ? 0 : rm.conf.parts.size()))
        .add(Tag.num("NM_A_B_PASSWORD_REQUIRED", rm.password != null ? 1 : 0))
        .add(Tag.dn("nnmChatOwnerDN", rm.owner)).put("nnmCreatorName", rm.creator)
        .put("nnmCreationTime", Long.toString(rm.created));
    if (!rm.acl.isEmpty())
    {
      Tag acl = Tag.list("NM_A_FA_CHAT_ACL");
      for (Map.Entry<String, Integer> e : rm.acl.entrySet())
        acl.add(Tag.list("NM_A_FA_CHAT_ACL_ENTRY").add(Tag.dn("NM_A_SZ_DN", e.getKey()))
            .put("NM_A_SZ_ACCESS_FLAGS", e.getValue().toString()));
      t.add(acl);
    }
    return t;
  }

  private int roomProperties(List<Tag> a, List<Tag> r)
  {
    Room rm = srv.room(Tag.get(a, "nnmDisplayName"));
    if (rm == null) return 53586;
    r.add(roomAttributes(rm));
    return 0;
  }

  /**
   * Applies room attributes (method 2 clears one) and access entries (rights 0 removes one).
   * Returns whether the access list changed.
   */
  private boolean applyRoom(Room rm, Tag chat)
  {
    boolean aclChanged = false;
    for (int i = 0; i < chat.list.size(); i++)
    {
      Tag t = chat.list.get(i);
      String v = t.method == 2 ? null : t.value;
      if (t.name.equals("nnmDescription")) rm.description = v;
      else if (t.name.equals("nnmDisclaimer")) rm.disclaimer = v;
      else if (t.name.equals("nnmQuery")) rm.query = number(v, 0) > 0;
      else if (t.name.equals("nnmArchive")) rm.archive = number(v, 0) > 0;
      else if (t.name.equals("nnmMaxUsers")) rm.maxUsers = number(v, rm.maxUsers);
      else if (t.name.equals("nnmChatOwnerDN") && srv.lookup(v) != null) rm.owner = srv.lookup(v).dn;
      else if (t.name.equals("NM_A_FA_CHAT_ACL") && t.list != null)
      {
        for (int j = 0; j < t.list.size(); j++)
        {
          Tag e = t.list.get(j);
          String dn = e.list == null ? null : e.get("NM_A_SZ_DN");
          if (dn == null || dn.length() == 0) continue;
          User u = srv.lookup(dn);
          if (!dn.equals("*")) dn = u != null ? u.dn : dn.toLowerCase();
          int rights = number(e.get("NM_A_SZ_ACCESS_FLAGS"), 0);
          // a removed entry (ChatRoom.removeAclEntry) comes with method 2, delete
          if (rights == 0 || e.method == 2) rm.acl.remove(dn);
          else rm.acl.put(dn, Integer.valueOf(rights));
          aclChanged = true;
        }
      }
    }
    return aclChanged;
  }

  private int createRoom(List<Tag> a)
  {
    if (!user.has("chatcreate")) return 53589;
    Tag chat = Tag.find(a, "NM_A_FA_CHAT");
    String name = chat == null || chat.list == null ? null : chat.get("nnmDisplayName");
    if (name == null || name.length() == 0) return 53505;
    if (srv.room(name) != null) return 53585;
    Room rm = new Room();
    rm.name = name;
    rm.owner = user.dn;
    rm.creator = user.full;
    rm.created = System.currentTimeMillis() / 1000;
    applyRoom(rm, chat);
    srv.rooms.put(name.toLowerCase(), rm);
    return 0;
  }

  private int updateRoom(List<Tag> a)
  {
    Room rm = srv.room(Tag.get(a, "nnmDisplayName"));
    if (rm == null) return 53586;
    if ((Server.rights(rm, user.dn) & 0x14) == 0) return 53589;
    Tag chat = Tag.find(a, "NM_A_FA_CHAT");
    if (chat == null || chat.list == null) return 53505;
    String newName = chat.get("nnmDisplayName");
    if (newName != null && !newName.equalsIgnoreCase(rm.name) && srv.room(newName) != null) return 53585;

    String oldName = rm.name, oldOwner = rm.owner;
    String[] before = { rm.description, rm.archive ? "1" : "0", Integer.toString(rm.maxUsers) };
    boolean aclChanged = applyRoom(rm, chat);
    if (newName != null && newName.length() > 0 && !newName.equals(oldName))
    {
      srv.rooms.remove(oldName.toLowerCase());
      rm.name = newName;
      srv.rooms.put(newName.toLowerCase(), rm);
    }
    Conf c = rm.conf;
    if (c == null) return 0;
    c.flags = 0x100 | (rm.archive ? 1 : 0);

    // Tell the others in the room: renamed (130), properties (128), new owner (133), access (131).
    if (!rm.name.equals(oldName))
    {
      ByteArrayOutputStream out = confEvent(130, user.dn, c);
      Tag.string(out, oldName);
      Tag.string(out, rm.name);
      toOthers(c, user.dn, out.toByteArray());
    }
    String[] after = { rm.description, rm.archive ? "1" : "0", Integer.toString(rm.maxUsers) };
    int[] codes = { 2, 4, 5 };
    ByteArrayOutputStream props = new ByteArrayOutputStream();
    int n = 0;
    for (int i = 0; i < 3; i++)
    {
      if (after[i] == null ? before[i] == null : after[i].equals(before[i])) continue;
      n++;
      props.write(codes[i]);
      props.write(after[i] == null ? 2 : 6);
      if (after[i] != null) Tag.string(props, after[i]);
    }
    if (n > 0)
    {
      ByteArrayOutputStream out = confEvent(128, user.dn, c);
      out.write(n);
      byte[] p = props.toByteArray();
      out.write(p, 0, p.length);
      Tag.int32(out, c.flags);
      toOthers(c, user.dn, out.toByteArray());
    }
    for (String p : c.parts.keySet())
    {
      if (p.equals(user.dn)) continue;
      if (!rm.owner.equals(oldOwner))
      {
        ByteArrayOutputStream out = confEvent(133, user.dn, c);
        Tag.string(out, rm.name);
        Tag.string(out, rm.owner);
        Tag.int32(out, Server.rights(rm, p));
        srv.event(srv.lookup(p), out.toByteArray());
      }
      if (aclChanged)
      {
        // The rights that now apply to each participant ("*" resolved), as the client reads them.
        ByteArrayOutputStream out = confEvent(131, user.dn, c);
        out.write(c.parts.size());
        for (String q : c.parts.keySet())
        {
          Tag.string(out, q);
          out.write(Server.rights(rm, q));
        }
        srv.event(srv.lookup(p), out.toByteArray());
      }
    }
    return 0;
  }

  private int deleteRoom(List<Tag> a)
  {
    Room rm = srv.room(Tag.get(a, "nnmDisplayName"));
    if (rm == null) return 53586;
    if ((Server.rights(rm, user.dn) & 0x10) == 0) return 53589;
    srv.rooms.remove(rm.name.toLowerCase());
    return 0;
  }

  private int roomPassword(List<Tag> a)
  {
    Room rm = srv.room(Tag.get(a, "nnmDisplayName"));
    if (rm == null) return 53586;
    if ((Server.rights(rm, user.dn) & 0x10) == 0) return 53589;
    if (rm.password != null && !rm.password.equals(Tag.get(a, "NM_A_SZ_CREDENTIALS"))) return 53516;
    rm.password = Tag.get(a, "NM_A_SZ_NEW_CREDENTIALS");
    return 0;
  }

  private int joinRoom(List<Tag> a, List<Tag> r)
  {
    Room rm = srv.room(Tag.get(a, "nnmDisplayName"));
    if (rm == null) return 53586;
    int rights = Server.rights(rm, user.dn);
    if (rm.password != null && (rights & 0x10) == 0 && !rm.password.equals(Tag.get(a, "NM_A_SZ_CREDENTIALS"))) return 53516;
    if ((rights & 1) == 0) return 53589;
    Conf c = rm.conf;
    if (c == null)
    {
      c = srv.newConf(0x100 | (rm.archive ? 1 : 0));
      c.room = rm;
      rm.conf = c;
    }
    enter(c, rights);
    r.add(conversation(c, true));
    r.add(roomAttributes(rm));
    return 0;
  }

  private int roomSearch(List<Tag> r)
  {
    List<Room> hits = new ArrayList<Room>();
    for (Room rm : srv.rooms.values())
      if (rm.query || rm.owner.equals(user.dn)) hits.add(rm);
    int id = srv.nextId();
    srv.roomSearches.put(Integer.valueOf(id), hits);
    r.add(Tag.num("NM_A_UD_OBJECT_ID", id));
    return 0;
  }

  private int roomSearchResults(List<Tag> a, List<Tag> r)
  {
    List<Room> hits = srv.roomSearches.remove(Integer.valueOf(number(Tag.get(a, "NM_A_UD_OBJECT_ID"), 0)));
    if (hits == null) return 53537;
    r.add(Tag.num("NM_A_UW_STATUS", 2));
    Tag list = Tag.list("NM_A_FA_RESULTS");
    for (int i = 0; i < hits.size(); i++)
    {
      Room rm = hits.get(i);
      list.add(Tag.list("NM_A_FA_CHAT").put("nnmDisplayName", rm.name)
          .add(Tag.num("NM_A_UD_PARTICIPANTS", rm.conf == null ? 0 : rm.conf.parts.size()))
          .add(Tag.dn("nnmChatOwnerDN", rm.owner)));
    }
    r.add(list);
    return 0;
  }

  private int stopSearch(List<Tag> a)
  {
    Integer id = Integer.valueOf(number(Tag.get(a, "NM_A_UD_OBJECT_ID"), 0));
    srv.roomSearches.remove(id);
    srv.archiveSearches.remove(id);
    return 0;
  }

  //------------------------------------------------------------------ archive (archive port)

  private int searchArchive(List<Tag> a, List<Tag> r)
  {
    List<String> people = new ArrayList<String>();
    List<Tag> ids = Tag.all(a, "NM_A_SZ_USERID");
    for (int i = 0; i < ids.size(); i++)
    {
      User u = srv.lookup(decrypt(ids.get(i).value));
      people.add(u == null ? "?" : u.dn);
    }
    String text = Tag.get(a, "NM_A_SZ_MESSAGE_BODY");
    text = text == null ? null : decrypt(text).toLowerCase();
    long from = number(Tag.get(a, "NM_A_SZ_START_TIME"), 0);
    long to = number(Tag.get(a, "NM_A_SZ_END_TIME"), -1);
    int first = Math.max(1, number(Tag.get(a, "NM_A_UD_ARC_START"), 1));
    int last = number(Tag.get(a, "NM_A_UD_ARC_MAX_HITS"), Integer.MAX_VALUE);

    // Each hit: the conversation and the text of its first matching message.
    List<Object[]> hits = new ArrayList<Object[]>();
    for (int i = 0; i < srv.archive.size(); i++)
    {
      Arc arc = srv.archive.get(i);
      if (!arc.users.containsAll(people)) continue;
      for (int j = 0; j < arc.events.size(); j++)
      {
        Object[] e = arc.events.get(j);
        long time = ((Long) e[1]).longValue();
        String said = e[4] != null ? (String) e[4] : (String) e[3];
        if (said == null || time < from || (to >= 0 && time > to)) continue;
        if (text != null && said.toLowerCase().indexOf(text) < 0) continue;
        hits.add(new Object[] { arc, said });
        break;
      }
    }
    List<Object[]> page = new ArrayList<Object[]>();
    for (int i = first - 1; i < hits.size() && i < last; i++) page.add(hits.get(i));
    int id = srv.nextId();
    srv.archiveSearches.put(Integer.valueOf(id), new Object[] { page, Integer.valueOf(hits.size()) });
    r.add(Tag.num("NM_A_UD_OBJECT_ID", id));
    return 0;
  }

  private int archiveResults(List<Tag> a, List<Tag> r)
  {
    Object[] search = srv.archiveSearches.remove(Integer.valueOf(number(Tag.get(a, "NM_A_UD_OBJECT_ID"), 0)));
    if (search == null) return 53537;
    @SuppressWarnings("unchecked")
    List<Object[]> page = (List<Object[]>) search[0];
    StringBuffer xml = new StringBuffer("<results>");
    for (int i = 0; i < page.size(); i++)
    {
      Arc arc = (Arc) page.get(i)[0];
      xml.append("<hit><iteminfo><info><sid>").append(escape(arc.guid)).append("</sid><aid>").append(arc.aid)
          .append("</aid><file>session").append(arc.aid).append(".xml</file><slen>").append(arc.events.size())
          .append("</slen>");
      participants(xml, arc, false);
      xml.append("<conv type=\"").append(arc.type).append("\" time=\"")
          .append(Long.toHexString(((Long) arc.events.get(0)[1]).longValue())).append("\">")
          .append(escape((String) page.get(i)[1])).append("</conv></info></iteminfo></hit>");
    }
    xml.append("</results>");
    r.add(Tag.num("NM_A_UW_STATUS", 2));
    r.add(Tag.num("NM_A_UD_ARC_AVAILABLE", ((Integer) search[1]).intValue()));
    r.add(Tag.list("NM_A_FA_RESULTS").put("NM_A_SZ_RESULTS_XML", encrypt(xml.toString())));
    return 0;
  }

  private int archiveSession(List<Tag> a, List<Tag> r)
  {
    String summary = Tag.get(a, "NM_A_SZ_SUMMARY_XML");
    Matcher m = Pattern.compile("<aid>(\\d+)</aid>").matcher(summary == null ? "" : decrypt(summary));
    int aid = m.find() ? Integer.parseInt(m.group(1)) : 0;
    if (aid < 1 || aid > srv.archive.size()) return 53564;
    Arc arc = srv.archive.get(aid - 1);
    StringBuffer xml = new StringBuffer("<session>");
    participants(xml, arc, true);
    for (int i = 0; i < arc.events.size(); i++)
    {
      Object[] e = arc.events.get(i);
      xml.append("<evt type=\"").append(e[0]).append("\" time=\"").append(Long.toHexString(((Long) e[1]).longValue()))
          .append("\" pidx=\"").append(e[2]).append("\">");
      if (e[3] != null)
        xml.append("<robots_noindex><![CDATA[").append(((String) e[3]).replace("]]>", "]]]]><![CDATA[>"))
            .append("]]></robots_noindex>");
      if (e[4] != null) xml.append("<txt>").append(escape((String) e[4])).append("</txt>");
      if (e[5] != null) user(xml, srv.lookup((String) e[5]), -1);
      xml.append("</evt>");
    }
    xml.append("</session>");
    r.add(Tag.str("NM_A_SZ_SESSION_XML", encrypt(xml.toString())));
    return 0;
  }

  private void participants(StringBuffer xml, Arc arc, boolean numbered)
  {
    xml.append("<part>");
    for (int i = 0; i < arc.users.size(); i++) user(xml, srv.lookup(arc.users.get(i)), numbered ? i : -1);
    xml.append("</part>");
  }

  private static void user(StringBuffer xml, User u, int index)
  {
    if (u == null) return;
    xml.append("<usr uid=\"").append(escape(u.id)).append("\" dn=\"").append(escape(u.dn)).append("\" fn=\"")
        .append(escape(u.given)).append("\" ln=\"").append(escape(u.surname)).append("\" name=\"")
        .append(escape(u.full)).append("\"");
    if (index >= 0) xml.append(" pidx=\"").append(index).append("\"");
    xml.append("/>");
  }

  private static String escape(String s)
  {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Archive texts travel through the client's own cipher class. */
  private static String encrypt(String s)
  {
    try { return StringCipher.encrypt(1, s); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  private static String decrypt(String s)
  {
    try { return StringCipher.decrypt(1, s); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  private static int number(String s, int otherwise)
  {
    try { return Integer.parseInt(s.trim()); }
    catch (RuntimeException e) { return otherwise; }
  }
}
