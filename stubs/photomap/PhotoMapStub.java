// Stand-in for the photo-map web service that the app calls (get.php, put.php, thumb.php and the
// stored pictures, under all of the app's host names), which can't be had here. It keeps its data
// in memory; what the real service would post on Facebook and Twitter or send by e-mail is kept in
// notes and postcards. Start: java stubs/photomap/PhotoMapStub.java PORT [seed file]
package photomap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class PhotoMapStub {
    public static final int PAGE = 10;

    public static class Account {
        public String login, pass, email, name;
        public boolean pub;
    }

    /** A taplog, or a private message or postcard when `to` is set. */
    public static class Item {
        public int id;
        public String from, to, title, desc, pic, lat, lon;
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Set<String> friendships = new HashSet<>();
    public final List<Item> taplogs = new ArrayList<>();
    public final List<Item> messages = new ArrayList<>();
    public final List<Item> postcards = new ArrayList<>();
    /** What would go to Facebook and Twitter: network, login, password as received, text. */
    public final List<String[]> notes = new ArrayList<>();
    public final Map<String, byte[]> pictures = new HashMap<>();
    public final Map<String, Item> liveFrames = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    public PhotoMapStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PhotoMapStub stub = new PhotoMapStub(Integer.parseInt(args[0]));
        if (args.length > 1)
            stub.seed(Path.of(args[1]));
        stub.start();
        System.out.println("photo-map stand-in on " + stub.address());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public InetSocketAddress address() {
        return server.getAddress();
    }

    /**
     * Lines of the seed file: "account LOGIN PASSWORD PUB(0|2) FULL NAME", "friends LOGIN LOGIN",
     * "taplog LOGIN JPEG-FILE LAT LON TITLE" (the file relative to the seed); # starts a comment.
     */
    public void seed(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            String[] w = line.trim().split(" +", 6);
            if (w[0].equals("account"))
                createAccount(w[1], w[2], "", w.length > 4 ? w[4] + (w.length > 5 ? " " + w[5] : "") : "", w[3]);
            else if (w[0].equals("friends"))
                friendships.add(w[1] + " " + w[2]);
            else if (w[0].equals("taplog"))
                store(taplogs, w[1], null, w[5], "", Files.readAllBytes(file.resolveSibling(w[2])), w[3], w[4]);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        String type = "text/plain; charset=utf-8";
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/get.php"))
                reply = get(q).getBytes(StandardCharsets.UTF_8);
            else if (path.endsWith("/put.php"))
                reply = put(q, body).getBytes(StandardCharsets.UTF_8);
            else if (path.endsWith("/thumb.php"))
                reply = thumb(pictures.get(q.get("pic")), Integer.parseInt(q.get("mx")), Integer.parseInt(q.get("my")),
                        new Color(Integer.parseInt(q.get("bg"), 16)));
            else
                reply = pictures.get(path.substring(1));
            // pictures as octet-stream: a JVM host's URL.getContent() hands that back as a stream, as Android's does
            if (!path.endsWith("get.php") && !path.endsWith("put.php"))
                type = "application/octet-stream";
        } catch (RuntimeException e) {
            reply = null;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private synchronized String get(Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        if ("y".equals(q.get("rnd"))) {
            List<Item> pub = select(taplogs, t -> accounts.get(t.from).pub);
            if (pub.isEmpty())
                return "";
            Item t = pub.get(new Random().nextInt(pub.size()));
            return t.id + "|" + t.title + "|" + t.pic;
        }
        if ("y".equals(q.get("at")))
            return list(select(taplogs, t -> accounts.get(t.from).pub), page, t -> t.title + " (" + t.from + ")");
        String user = login(q);
        if (user == null)
            return "ERR";
        if ("y".equals(q.get("frt")))
            return list(select(taplogs, t -> areFriends(user, t.from)), page, t -> t.title + " (" + t.from + ")");
        if ("y".equals(q.get("fr"))) {
            List<Account> friends = accounts.values().stream().filter(a -> areFriends(user, a.login))
                    .sorted((a, b) -> a.login.compareTo(b.login)).collect(Collectors.toList());
            return page(friends, page).stream().map(a -> a.login + "," + a.name).collect(Collectors.joining("|"));
        }
        if ("y".equals(q.get("pv")))
            return list(select(messages, m -> m.to.equals(user)), page, m -> m.title + " (from " + m.from + ")");
        if (q.containsKey("getpv")) {
            Item m = find(messages, q.get("getpv"), m1 -> m1.to.equals(user));
            if (m == null)
                return "ERR";
            return m.title + "|" + m.pic + "|" + m.desc + "|" + m.from + (m.lat.isEmpty() ? "" : "|" + m.lat + "|" + m.lon);
        }
        if (q.containsKey("tap")) {
            Item t = find(taplogs, q.get("tap"), t1 -> t1.from.equals(user));
            return t == null ? "ERR" : t.title + "|" + t.desc + "|" + t.pic;
        }
        return list(select(taplogs, t -> t.from.equals(user)), page, t -> t.title);
    }

    private synchronized String put(Map<String, String> q, byte[] body) {
        if (q.containsKey("cu")) {
            String login = q.get("cu");
            if (login.isEmpty())
                return "Login is empty.";
            if (login.contains(" "))
                return "Login may not hold spaces.";
            if (accounts.containsKey(login))
                return "Login " + login + " is taken.";
            createAccount(login, q.get("p"), q.get("m"), q.get("n"), q.get("pub"));
            return "OK";
        }
        String user = login(q);
        if (user == null)
            return "ERR";
        String lat = q.getOrDefault("lat", ""), lon = q.getOrDefault("lon", "");
        if ("y".equals(q.get("lv"))) {
            Item frame = new Item();
            frame.from = user;
            frame.pic = "live/" + user + ".jpg";
            frame.lat = lat;
            frame.lon = lon;
            pictures.put(frame.pic, body);
            liveFrames.put(user, frame);
            return "OK";
        }
        if (q.containsKey("tap")) {
            Item t = find(taplogs, q.get("tap"), t1 -> t1.from.equals(user));
            if (t == null)
                return "ERR";
            t.title = q.get("t");
            t.desc = q.get("d");
            return "OK";
        }
        if (body.length == 0)
            return "No picture.";
        String to = q.get("to");
        if (to == null) {
            Item t = store(taplogs, user, null, q.get("t"), q.get("d"), body, lat, lon);
            String text = t.title + " http://photomap.example/?ltap=" + t.id;
            if (!q.getOrDefault("fbl", "").isEmpty())
                notes.add(new String[] {"facebook", q.get("fbl"), q.get("fbp"), text});
            if (!q.getOrDefault("twl", "").isEmpty())
                notes.add(new String[] {"twitter", q.get("twl"), q.get("twp"), text});
        } else if (to.contains("@")) {
            store(postcards, user, to, q.get("t"), q.get("d"), body, lat, lon);
        } else {
            if (!accounts.containsKey(to))
                return "No such user: " + to;
            store(messages, user, to, q.get("t"), q.get("d"), body, lat, lon);
        }
        return "OK";
    }

    private void createAccount(String login, String pass, String email, String name, String pub) {
        Account a = new Account();
        a.login = login;
        a.pass = pass;
        a.email = email;
        a.name = name;
        a.pub = "2".equals(pub);
        accounts.put(login, a);
    }

    private Item store(List<Item> into, String from, String to, String title, String desc, byte[] jpeg, String lat, String lon) {
        Item t = new Item();
        t.id = nextId++;
        t.from = from;
        t.to = to;
        t.title = title;
        t.desc = desc;
        t.pic = "pic/" + t.id + ".jpg";
        t.lat = lat;
        t.lon = lon;
        pictures.put(t.pic, jpeg);
        into.add(t);
        return t;
    }

    /** The account's login when the password matches, else null. */
    private String login(Map<String, String> q) {
        Account a = accounts.get(q.getOrDefault("u", ""));
        return a != null && a.pass.equals(q.get("p")) ? a.login : null;
    }

    private boolean areFriends(String a, String b) {
        return friendships.contains(a + " " + b) || friendships.contains(b + " " + a);
    }

    /** Newest first. */
    private static List<Item> select(List<Item> items, Predicate<Item> which) {
        List<Item> found = items.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(found);
        return found;
    }

    private static Item find(List<Item> items, String id, Predicate<Item> allowed) {
        for (Item t : items)
            if (String.valueOf(t.id).equals(id))
                return allowed.test(t) ? t : null;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page) {
        return all.subList(Math.min(page * PAGE, all.size()), Math.min((page + 1) * PAGE, all.size()));
    }

    private static String list(List<Item> items, int page, java.util.function.Function<Item, String> text) {
        return page(items, page).stream().map(t -> t.id + "," + text.apply(t)).collect(Collectors.joining("|"));
    }

    /** The picture scaled to fit mx by my, centred on the background colour. */
    private static byte[] thumb(byte[] jpeg, int mx, int my, Color bg) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(jpeg));
            double scale = Math.min((double) mx / src.getWidth(), (double) my / src.getHeight());
            int w = (int) Math.round(src.getWidth() * scale), h = (int) Math.round(src.getHeight() * scale);
            BufferedImage out = new BufferedImage(mx, my, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setColor(bg);
            g.fillRect(0, 0, mx, my);
            g.drawImage(src, (mx - w) / 2, (my - h) / 2, w, h, null);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bos);
            return bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
