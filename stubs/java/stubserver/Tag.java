/*
 * Part of the stand-in for the messenger server (not the real server; see Server.java).
 * One protocol field and the wire codec: request bodies are read as "&tag=..&cmd=..&type=..&val=.."
 * lines, replies and events are written in the binary little-endian tag format the client reads.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

class Tag
{
  /** Method number of each one-character command code the client writes. */
  private static final String CODES = "0 0|2 2|3 3|G 4|1 5|F 6|E 10|D 12|C 14|B 15|A 16|9 17|8 19|7 20|6 40|5 41|4 42";

  String name;
  int type;
  int method;
  String value;
  List<Tag> list;

  Tag(String name, int type, int method, String value)
  {
    this.name = name;
    this.type = type;
    this.method = method;
    this.value = value;
    if (type == 9 || type == 12) list = new ArrayList<Tag>();
  }

  static Tag str(String name, String value) { return new Tag(name, 10, 0, value); }
  static Tag dn(String name, String value) { return new Tag(name, 13, 0, value); }
  static Tag num(String name, long value) { return new Tag(name, 8, 0, Long.toString(value)); }
  static Tag list(String name) { return new Tag(name, 9, 0, null); }
  static Tag multi(String name) { return new Tag(name, 12, 0, null); }

  Tag method(int m) { method = m; return this; }

  Tag add(Tag t) { list.add(t); return this; }

  /** Adds a string field unless the value is null. */
  Tag put(String name, String value)
  {
    if (value != null) list.add(str(name, value));
    return this;
  }

  static Tag find(List<Tag> tags, String name)
  {
    if (tags == null) return null;
    for (int i = 0; i < tags.size(); i++)
      if (tags.get(i).name.equalsIgnoreCase(name)) return tags.get(i);
    return null;
  }

  static String get(List<Tag> tags, String name)
  {
    Tag t = find(tags, name);
    return t == null ? null : t.value;
  }

  static List<Tag> all(List<Tag> tags, String name)
  {
    List<Tag> found = new ArrayList<Tag>();
    if (tags != null)
      for (int i = 0; i < tags.size(); i++)
        if (tags.get(i).name.equalsIgnoreCase(name)) found.add(tags.get(i));
    return found;
  }

  Tag find(String name) { return find(list, name); }
  String get(String name) { return get(list, name); }

  //------------------------------------------------------------------ request decoding

  /** Parses one request body line into its top-level fields. */
  static List<Tag> parse(String body)
  {
    String[] parts = body.split("&");
    int[] pos = new int[] { 0 };
    List<Tag> tags = new ArrayList<Tag>();
    while (pos[0] < parts.length)
    {
      if (parts[pos[0]].length() == 0) { pos[0]++; continue; }
      Tag t = parseOne(parts, pos);
      if (t == null) break;
      tags.add(t);
    }
    return tags;
  }

  private static Tag parseOne(String[] parts, int[] pos)
  {
    if (pos[0] + 3 >= parts.length || !parts[pos[0]].startsWith("tag=")) return null;
    String name = parts[pos[0]].substring(4);
    String cmd = part(parts[pos[0] + 1]);
    int type = Integer.parseInt(part(parts[pos[0] + 2]));
    String val = part(parts[pos[0] + 3]);
    pos[0] += 4;

    int method = 0;
    String[] codes = CODES.split("\\|");
    for (int i = 0; i < codes.length; i++)
      if (codes[i].substring(0, 1).equals(cmd)) method = Integer.parseInt(codes[i].substring(2));

    Tag t = new Tag(name, type, method, null);
    if (type == 9 || type == 12)
    {
      int n = Integer.parseInt(val);
      for (int i = 0; i < n; i++)
      {
        Tag child = parseOne(parts, pos);
        if (child == null) break;
        t.list.add(child);
      }
    }
    else if (type == 10 || type == 13)
    {
      try { t.value = URLDecoder.decode(val, "UTF-8"); }
      catch (UnsupportedEncodingException e) { t.value = val; }
    }
    else
    {
      t.value = val;
    }
    return t;
  }

  private static String part(String s)
  {
    int eq = s.indexOf('=');
    return eq < 0 ? "" : s.substring(eq + 1);
  }

  //------------------------------------------------------------------ reply and event encoding

  /** A reply: status line, empty header, the fields, then the terminating zero byte. */
  static byte[] reply(List<Tag> tags)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] head = utf8("HTTP/1.0 200 OK\r\n\r\n");
    out.write(head, 0, head.length);
    for (int i = 0; i < tags.size(); i++) tags.get(i).write(out);
    out.write(0);
    return out.toByteArray();
  }

  void write(ByteArrayOutputStream out)
  {
    out.write(type);
    out.write(method);
    byte[] n = utf8(name);
    int32(out, n.length + 1);
    out.write(n, 0, n.length);
    out.write(0);
    if (list != null)
    {
      int32(out, list.size());
      for (int i = 0; i < list.size(); i++) list.get(i).write(out);
    }
    else if (type == 10 || type == 13)
    {
      string(out, value);
    }
    else
    {
      int32(out, value == null ? 0 : (int) Long.parseLong(value));
    }
  }

  static void int32(ByteArrayOutputStream out, int v)
  {
    out.write(v);
    out.write(v >> 8);
    out.write(v >> 16);
    out.write(v >> 24);
  }

  static void int16(ByteArrayOutputStream out, int v)
  {
    out.write(v);
    out.write(v >> 8);
  }

  /** Length (with the closing zero) and UTF-8 text; a null string is written as length 0. */
  static void string(ByteArrayOutputStream out, String s)
  {
    if (s == null)
    {
      int32(out, 0);
      return;
    }
    byte[] b = utf8(s);
    int32(out, b.length + 1);
    out.write(b, 0, b.length);
    out.write(0);
  }

  /** Starts an event: its code and the DN of the user who caused it. */
  static ByteArrayOutputStream event(int code, String qualifier)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int32(out, code);
    string(out, qualifier);
    return out;
  }

  static byte[] utf8(String s)
  {
    try { return s.getBytes("UTF-8"); }
    catch (UnsupportedEncodingException e) { return s.getBytes(); }
  }
}
