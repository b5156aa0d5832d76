/*
 * Stand-in for the messenger server (not the real server, which cannot be had here).
 *
 * A small working server for the client: it listens on localhost only, speaks the client's framed
 * protocol over TLS with a certificate for localhost that it makes on first start, reads its users
 * from a small properties file, and keeps contact lists, presence, conversations, chat rooms,
 * broadcasts, directory search and an archive of the messages it routes in memory.
 *
 * Start:  java -cp <build> stubserver.Server [port [users-file]]
 * Settings (system properties):
 *   stubserver.port         main port (default 8300)
 *   stubserver.archivePort  archive port (default main port + 10)
 *   stubserver.users        users file (default: stubserver/users.properties from the class path)
 *   stubserver.dir          where the keystore and the client's trust store are kept (default target/stubserver)
 *   stubserver.updateVersion, stubserver.updateDir, stubserver.updateText, stubserver.updateGrace
 *                           a newer client version to offer, the folder whose files (files.txt and those it
 *                           lists) are served at https://localhost:<port>/client/..., its text and reminder count;
 *                           without updateVersion no newer version is offered
 * The client trusts it with -Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server
{
  static final String PASSWORD = "changeit";

  int port;
  int archivePort;
  File dir;
  String usersFile;
  String updateVersion;
  String updateDir;
  String updateText;
  int updateGrace;
  final Date started = new Date();

  final Map<String, User> users = new LinkedHashMap<String, User>();
  final Map<String, Conf> confs = new HashMap<String, Conf>();
  final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
  final Map<String, List<User>> userSearches = new HashMap<String, List<User>>();
  final Map<Integer, List<Room>> roomSearches = new HashMap<Integer, List<Room>>();
  final Map<Integer, Object[]> archiveSearches = new HashMap<Integer, Object[]>();
  final List<Arc> archive = new ArrayList<Arc>();
  final List<Session> sessions = new ArrayList<Session>();
  private List<Object[]> events = new ArrayList<Object[]>();
  private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
  private final Random random = new Random();
  private int counter = 0;

  public static void main(String[] args) throws Exception
  {
    Server server = new Server();
    if (args.length > 0) server.port = Integer.parseInt(args[0]);
    if (args.length > 1) server.usersFile = args[1];
    server.start();
    System.out.println("Messenger server stand-in on localhost:" + server.port + " (archive " + server.archivePort
        + "), users " + server.users.keySet());
    System.out.println("Client trust store: " + new File(server.dir, "truststore.p12").getPath()
        + " (password " + PASSWORD + ")");
  }

  public Server()
  {
    port = Integer.getInteger("stubserver.port", 8300).intValue();
    archivePort = Integer.getInteger("stubserver.archivePort", 0).intValue();
    dir = new File(System.getProperty("stubserver.dir", "target/stubserver"));
    usersFile = System.getProperty("stubserver.users");
    updateVersion = System.getProperty("stubserver.updateVersion");
    updateDir = System.getProperty("stubserver.updateDir");
    updateText = System.getProperty("stubserver.updateText", "A newer client version is available.");
    updateGrace = Integer.getInteger("stubserver.updateGrace", 3).intValue();
  }

  /** Loads the users, makes the certificate if needed and starts listening. */
  public void start() throws Exception
  {
    if (archivePort == 0) archivePort = port + 10;
    loadUsers();
    SSLContext context = tlsContext();
    listen(context, port, false);
    listen(context, archivePort, true);
  }

  public void stop()
  {
    for (int i = 0; i < listeners.size(); i++)
    {
      try { listeners.get(i).close(); } catch (IOException e) { }
    }
    List<Session> open;
    synchronized (this) { open = new ArrayList<Session>(sessions); }
    for (int i = 0; i < open.size(); i++) open.get(i).close();
  }

  private void listen(SSLContext context, int listenPort, final boolean forArchive) throws IOException
  {
    InetAddress[] addresses = InetAddress.getAllByName("localhost");
    int bound = 0;
    IOException failure = null;
    for (int i = 0; i < addresses.length; i++)
    {
      if (!addresses[i].isLoopbackAddress()) continue;
      try
      {
        final ServerSocket socket = context.getServerSocketFactory().createServerSocket(listenPort, 50, addresses[i]);
        listeners.add(socket);
        bound++;
        new Thread("stubserver-accept-" + listenPort)
        {
          public void run()
          {
            while (!socket.isClosed())
            {
              try
              {
                Socket s = socket.accept();
                Session session = new Session(Server.this, s, forArchive);
                synchronized (Server.this) { sessions.add(session); }
                Thread t = new Thread(session, "stubserver-session");
                t.setDaemon(true);
                t.start();
              }
              catch (IOException e) { }
            }
          }
        }.start();
      }
      catch (IOException e) { failure = e; }
    }
    if (bound == 0) throw failure != null ? failure : new IOException("no loopback address for localhost");
  }

  //------------------------------------------------------------------ TLS

  /** Makes the key pair and the client's trust store with the JDK's keytool when they are missing. */
  private SSLContext tlsContext() throws Exception
  {
    File keys = new File(dir, "server.p12");
    File trust = new File(dir, "truststore.p12");
    if (!keys.isFile() || !trust.isFile())
    {
      dir.mkdirs();
      keys.delete();
      trust.delete();
      File cert = new File(dir, "server.cer");
      keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
          "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1,ip:::1",
          "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
      keytool("-exportcert", "-alias", "stubserver", "-keystore", keys.getPath(), "-storepass", PASSWORD,
          "-file", cert.getPath());
      keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(),
          "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }
    KeyStore store = KeyStore.getInstance("PKCS12");
    InputStream in = new FileInputStream(keys);
    try { store.load(in, PASSWORD.toCharArray()); } finally { in.close(); }
    KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    factory.init(store, PASSWORD.toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(factory.getKeyManagers(), null, null);
    return context;
  }

  private static void keytool(String... args) throws Exception
  {
    List<String> command = new ArrayList<String>();
    command.add(new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath());
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    byte[] b = new byte[4096];
    StringBuffer output = new StringBuffer();
    int n;
    while ((n = in.read(b)) > 0) output.append(new String(b, 0, n));
    if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
  }

  //------------------------------------------------------------------ users

  private void loadUsers() throws IOException
  {
    Properties p = new Properties();
    InputStream in = null;
    if (usersFile != null) in = new FileInputStream(usersFile);
    if (in == null) in = Server.class.getResourceAsStream("/stubserver/users.properties");
    if (in == null) in = new FileInputStream("stubs/resources/stubserver/users.properties");
    try { p.load(in); } finally { in.close(); }

    String[] ids = p.getProperty("users", "").split(",");
    for (int i = 0; i < ids.length; i++)
    {
      String id = ids[i].trim();
      if (id.length() == 0) continue;
      User u = new User();
      u.id = id;
      u.dn = "cn=" + id.toLowerCase() + ",ou=users,o=stub";
      u.password = p.getProperty(id + ".password", id);
      u.given = p.getProperty(id + ".given", id);
      u.surname = p.getProperty(id + ".surname", "");
      u.full = p.getProperty(id + ".full", (u.given + " " + u.surname).trim());
      u.ou = p.getProperty(id + ".ou");
      u.title = p.getProperty(id + ".title");
      u.phone = p.getProperty(id + ".phone");
      u.email = p.getProperty(id + ".email");
      u.maxContacts = Integer.parseInt(p.getProperty(id + ".maxContacts", "50"));
      String[] rights = p.getProperty(id + ".rights", "").split(",");
      for (int j = 0; j < rights.length; j++) u.rights.add(rights[j].trim().toLowerCase());
      users.put(id.toLowerCase(), u);
    }

    // Seed contact lists: <id>.folder.<Folder name>=<id>,<id>,...
    Set<String> keys = new TreeSet<String>(p.stringPropertyNames());
    for (String key : keys)
    {
      int at = key.indexOf(".folder.");
      if (at < 0) continue;
      User u = users.get(key.substring(0, at).toLowerCase());
      if (u == null) continue;
      Item folder = u.addItem(true, "0", key.substring(at + 8), null);
      String[] members = p.getProperty(key).split(",");
      for (int j = 0; j < members.length; j++)
      {
        User m = users.get(members[j].trim().toLowerCase());
        if (m != null && m != u) u.addItem(false, folder.id, m.full, m.dn);
      }
    }
  }

  /** A user by id, by DN, or by "id@host". */
  User lookup(String name)
  {
    if (name == null) return null;
    name = name.trim().toLowerCase();
    if (name.indexOf('=') >= 0)
    {
      for (User u : users.values())
        if (u.dn.equals(name)) return u;
      return null;
    }
    if (name.indexOf('@') > 0) name = name.substring(0, name.indexOf('@'));
    return users.get(name);
  }

  /** Whether the recipient's allow/block settings refuse the sender. */
  static boolean blocks(User recipient, User sender)
  {
    if (recipient.blocking) return !recipient.allow.contains(sender.dn);
    return recipient.deny.contains(sender.dn);
  }

  //------------------------------------------------------------------ events (collected under the lock)

  void event(User to, byte[] data)
  {
    if (to != null && to.session != null) events.add(new Object[] { to.session, data });
  }

  void closeLater(Session s)
  {
    events.add(new Object[] { s, null });
  }

  List<Object[]> takeEvents()
  {
    List<Object[]> taken = events;
    events = new ArrayList<Object[]>();
    return taken;
  }

  static void deliver(List<Object[]> list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Session s = (Session) list.get(i)[0];
      byte[] data = (byte[]) list.get(i)[1];
      if (data == null) s.close();
      else s.send(data);
    }
  }

  /** Presence of u (code 103) to every signed-in user who has u on the contact list or subscribed to u. */
  void presence(User u)
  {
    for (User w : users.values())
    {
      if (w == u || w.session == null) continue;
      if (w.hasContact(u.dn) || w.session.subscriptions.contains(u.dn)) event(w, presenceEvent(u, w));
    }
  }

  /** Whether u shows as offline to the viewer: a user that u blocks sees u offline. */
  static boolean hidden(User u, User viewer)
  {
    return viewer != null && viewer != u && blocks(u, viewer);
  }

  /** Presence of u (code 103) as the viewer sees it. */
  static byte[] presenceEvent(User u, User viewer)
  {
    java.io.ByteArrayOutputStream out = Tag.event(103, u.dn);
    Tag.int16(out, hidden(u, viewer) ? 1 : u.status);
    Tag.string(out, hidden(u, viewer) ? null : u.statusText);
    return out.toByteArray();
  }

  /** Marks a session's user offline, takes it out of its conversations and tells the others. */
  void signOff(Session s)
  {
    User u = s.user;
    if (u == null || u.session != s) return;
    u.session = null;
    u.status = 1;
    u.statusText = null;
    u.autoReply = null;
    presence(u);
    List<Conf> all = new ArrayList<Conf>(confs.values());
    for (int i = 0; i < all.size(); i++)
    {
      Conf c = all.get(i);
      c.invited.remove(u.dn);
      if (c.parts.containsKey(u.dn)) leave(c, u.dn);
      else dissolveIfDone(c);
    }
  }

  //------------------------------------------------------------------ conferences

  Conf newConf(int flags)
  {
    Conf c = new Conf();
    counter++;
    c.guid = String.format("[%08X-%08X-%08X-%04X-%04X]", counter, random.nextInt(), random.nextInt(),
        random.nextInt(0x10000), random.nextInt(0x10000));
    c.flags = flags;
    confs.put(c.guid, c);
    return c;
  }

  int nextId()
  {
    return ++counter;
  }

  /** Drops dn from c; the others get code 107. */
  void leave(Conf c, String dn)
  {
    c.parts.remove(dn);
    for (String p : c.parts.keySet())
    {
      java.io.ByteArrayOutputStream out = Tag.event(107, dn);
      Tag.string(out, c.guid);
      Tag.int32(out, c.flags);
      event(lookup(p), out.toByteArray());
    }
    log(c, 3, lookup(dn), null, null, null);
    dissolveIfDone(c);
  }

  /** A conversation ends when fewer than two members are left (a room's when nobody is left). */
  void dissolveIfDone(Conf c)
  {
    boolean done = c.room != null ? c.parts.isEmpty() : c.parts.size() + c.invited.size() < 2;
    if (!done) return;
    confs.remove(c.guid);
    if (c.room != null && c.room.conf == c) c.room.conf = null;
  }

  //------------------------------------------------------------------ rooms

  Room room(String name)
  {
    return name == null ? null : rooms.get(name.toLowerCase());
  }

  /** Rights of dn in a room: the owner has all, no list means view and send, else its entry or the "*" entry. */
  static int rights(Room r, String dn)
  {
    if (dn.equalsIgnoreCase(r.owner)) return 31;
    if (r.acl.isEmpty()) return 3;
    if (r.acl.containsKey(dn)) return r.acl.get(dn).intValue();
    if (r.acl.containsKey("*")) return r.acl.get("*").intValue();
    return 0;
  }

  //------------------------------------------------------------------ archive

  /** Records an event of an archived conversation (flag 1): 1 joined, 2 declined, 3 left, 4 invited, 6 message. */
  void log(Conf c, int type, User who, String body, String text, String secondDn)
  {
    if ((c.flags & 1) == 0 || who == null) return;
    if (c.arc == null)
    {
      c.arc = new Arc();
      c.arc.guid = c.guid;
      c.arc.aid = archive.size() + 1;
      c.arc.type = c.room != null ? 2 : (c.flags & 8) != 0 ? 4 : (c.flags & 4) != 0 ? 3 : 1;
      c.arc.users.addAll(c.parts.keySet());
      archive.add(c.arc);
    }
    Arc a = c.arc;
    if (!a.users.contains(who.dn)) a.users.add(who.dn);
    if (secondDn != null && !a.users.contains(secondDn)) a.users.add(secondDn);
    a.events.add(new Object[] { Integer.valueOf(type), Long.valueOf(System.currentTimeMillis() / 1000),
        Integer.valueOf(a.users.indexOf(who.dn)), body, text, secondDn });
  }

  //------------------------------------------------------------------ update files over HTTPS

  /** Answers a GET: a file of the update folder when a newer version is offered, else 404. */
  void serveFile(String path, OutputStream out) throws IOException
  {
    String name = path.substring(path.lastIndexOf('/') + 1);
    File file = updateVersion != null && updateDir != null && path.startsWith("/client/") && name.length() > 0
        && !name.startsWith(".") ? new File(updateDir, name) : null;
    if (file == null || !file.isFile())
    {
      out.write(Tag.utf8("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"));
      out.flush();
      return;
    }
    out.write(Tag.utf8("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
        + file.length() + "\r\nConnection: close\r\n\r\n"));
    InputStream in = new FileInputStream(file);
    try
    {
      byte[] b = new byte[8192];
      int n;
      while ((n = in.read(b)) > 0) out.write(b, 0, n);
    }
    finally { in.close(); }
    out.flush();
  }

  String updateDate()
  {
    return new SimpleDateFormat("d/M/yyyy H:m").format(started);
  }

  //------------------------------------------------------------------ state

  static class User
  {
    String id, password, dn, given, surname, full, ou, title, phone, email;
    Set<String> rights = new HashSet<String>();
    int maxContacts;
    /** Folders and contacts of the contact list; folders sit under "0", contacts under "0" or a folder. */
    List<Item> items = new ArrayList<Item>();
    /** Custom statuses: type, name, message. */
    List<String[]> statuses = new ArrayList<String[]>();
    Map<String, String> settings = new LinkedHashMap<String, String>();
    boolean blocking;
    Set<String> allow = new LinkedHashSet<String>();
    Set<String> deny = new LinkedHashSet<String>();
    int status = 1;
    String statusText;
    /** Automatic reply sent back to whoever writes while the status carries one. */
    String autoReply;
    Session session;
    private int nextItem = 0;

    boolean has(String right) { return rights.contains(right); }

    boolean hasContact(String dn)
    {
      for (int i = 0; i < items.size(); i++)
        if (!items.get(i).folder && dn.equals(items.get(i).dn)) return true;
      return false;
    }

    Item item(String id)
    {
      for (int i = 0; i < items.size(); i++)
        if (items.get(i).id.equals(id)) return items.get(i);
      return null;
    }

    Item folderNamed(String name)
    {
      for (int i = 0; i < items.size(); i++)
        if (items.get(i).folder && items.get(i).name.equalsIgnoreCase(name)) return items.get(i);
      return null;
    }

    /** Folders, or the contacts of one parent, in sequence order. */
    List<Item> siblings(boolean folders, String parent)
    {
      List<Item> list = new ArrayList<Item>();
      for (int i = 0; i < items.size(); i++)
      {
        Item it = items.get(i);
        if (it.folder == folders && (folders || it.parent.equals(parent))) list.add(it);
      }
      for (int i = 1; i < list.size(); i++)
        for (int j = i; j > 0 && list.get(j - 1).seq > list.get(j).seq; j--) list.add(j - 1, list.remove(j));
      return list;
    }

    Item addItem(boolean folder, String parent, String name, String dn)
    {
      Item it = new Item();
      it.folder = folder;
      it.id = Integer.toString(++nextItem);
      it.parent = parent;
      it.name = name;
      it.dn = dn;
      it.seq = siblings(folder, parent).size();
      items.add(it);
      return it;
    }

    /** Puts an item at a sequence position (-1 or past the end: last) and renumbers; returns the items whose number changed. */
    List<Item> reorder(Item it, int seq)
    {
      List<Item> list = siblings(it.folder, it.parent);
      list.remove(it);
      if (seq < 0 || seq > list.size()) seq = list.size();
      list.add(seq, it);
      List<Item> changed = new ArrayList<Item>();
      for (int i = 0; i < list.size(); i++)
      {
        if (list.get(i).seq != i || list.get(i) == it) changed.add(list.get(i));
        list.get(i).seq = i;
      }
      return changed;
    }
  }

  static class Item
  {
    boolean folder;
    String id, parent, name, dn;
    int seq;
    int status;
  }

  static class Conf
  {
    String guid;
    int flags;
    /** Participant DN to rights. */
    Map<String, Integer> parts = new LinkedHashMap<String, Integer>();
    Set<String> invited = new LinkedHashSet<String>();
    String topic;
    Room room;
    Arc arc;
  }

  static class Room
  {
    String name, description, disclaimer, owner, creator, password;
    long created;
    boolean query = true;
    boolean archive;
    int maxUsers = 500;
    Map<String, Integer> acl = new LinkedHashMap<String, Integer>();
    Conf conf;
  }

  /** One archived conversation: its users (the index is the participant number) and events. */
  static class Arc
  {
    int aid;
    int type;
    String guid;
    List<String> users = new ArrayList<String>();
    /** type, time (epoch seconds), user index, body, plain text, second user DN. */
    List<Object[]> events = new ArrayList<Object[]>();
  }
}
