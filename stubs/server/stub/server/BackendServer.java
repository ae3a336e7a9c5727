/*
 * Backend stand-in: a small working replacement for the app's PHP backend, which can't be had.
 * This file is its core: the HTTP server, the path dispatch, area discovery.
 *
 * HOW IT IS REACHED. The app names three fixed addresses (http://203.0.113.1:8080, .10, .68; all
 * one backend). Nothing may be sent there: the JVM's proxy settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port> send every HTTP request here instead, as an absolute-URI request
 * ("POST http://203.0.113.10:8080/index.php/... HTTP/1.1"). Requests are served by their path
 * alone; the host is ignored. startFromProxySetting() starts on http.proxyPort (and refuses a
 * proxy host that is not this machine). Start is idempotent per JVM (tests call it before each
 * test); under Robolectric, keep package stub.server out of the sandbox class loaders
 * (AppTestCase's runner does) so all sandboxes share this one server.
 *
 * FILES (package stub.server, test source root stubs/server):
 *   BackendServer  this core          Req       the parsed request (params, files)
 *   Handler        one path's work    Reply     envelope helpers ok/fail/obj, Raw answers
 *   Area           a file of handlers Fail      thrown to answer a failure envelope
 *   Store          data in memory     Captchas  SMS codes, printed to stdout
 *   Data           stubs/server/data.json (regions, categories, tags: what no screen creates)
 *   CommonHandlers the first area: post categories, area id by name
 *
 * ADDING HANDLERS: write a class in package stub.server that implements Area (public, no-argument
 * constructor); it is found when the server starts (no list to edit). Example:
 *
 *   public class PostHandlers implements Area {
 *       public void register(BackendServer s) {
 *           s.on("/index.php/api5/woyao/praise_act", r -> {
 *               Store.User u = r.store().userFor(r);          // uid + token, else "30000"
 *               Posts posts = r.store().state(Posts.class);   // this area's own collections
 *               ...
 *               return ok("点赞成功", obj("nums", n));
 *           });
 *       }
 *   }
 *
 * One handler per path the app calls, each doing the real work from what the app sent. A path
 * registered twice stops the start (IllegalStateException). A path without handler answers
 * HTTP 404 and is reported on stderr ("stub: NO HANDLER ..."), and listed by unhandled().
 * Area state: common things (users, tokens, captchas, uploads, id counters) are in Store; an
 * area keeps its own collections in its own class via store.state(Cls.class) (reset() drops them).
 * Handlers run one at a time (under the store's lock), so they need no locking of their own.
 *
 * REPLIES: {"code":"10000","message":...,"resultCode":...}; "30000" = login expired; see Reply.
 * System properties: stub.log=true logs every request to stderr; stub.data=<file> names the data
 * file (default stubs/server/data.json under the working directory).
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

    private static BackendServer running;

    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Data data;
    private final Map<String, Reply.Raw> icons;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, String> owners = new ConcurrentHashMap<String, String>();
    private final Set<String> unhandled = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final boolean log = Boolean.getBoolean("stub.log");
    private String registering = "?";

    private BackendServer(int port) throws IOException {
        this.port = port;
        this.data = Data.load();
        this.store = new Store(data);
        this.icons = data.icons();
        for (Area a : discoverAreas()) {
            registering = a.getClass().getSimpleName();
            a.register(this);
        }
        registering = "?";
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    // ---- life cycle ----

    /** Starts the stand-in on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized BackendServer start(int port) {
        if (running != null) {
            if (running.port != port) {
                System.err.println("stub: already running on port " + running.port + ", not " + port);
            }
            return running;
        }
        final BackendServer s;
        try {
            s = new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub: cannot listen on 127.0.0.1:" + port, e);
        }
        // The JDK server's dispatcher thread takes the daemon flag of the thread that starts it:
        // start it from a daemon thread so a running stand-in never keeps the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                s.http.start();
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = s;
        System.err.println("backend stand-in on 127.0.0.1:" + port + " (" + s.handlers.size()
                + " paths, data " + s.data.file.getPath() + ")");
        return s;
    }

    /**
     * Starts on the JVM's HTTP proxy setting (http.proxyPort), which is where the app's requests
     * go. Refuses to run when the proxy is unset or not this machine: the app would then reach
     * out to the real addresses.
     */
    public static synchronized BackendServer startFromProxySetting() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || !(host.equals("127.0.0.1") || host.equals("localhost"))) {
            throw new IllegalStateException("stub: http.proxyHost must be 127.0.0.1 (is " + host + ")");
        }
        if (port == null || port.trim().isEmpty()) {
            throw new IllegalStateException("stub: http.proxyPort is not set");
        }
        return start(Integer.parseInt(port.trim()));
    }

    /** The running stand-in; fails when none was started. */
    public static synchronized BackendServer get() {
        if (running == null) {
            throw new IllegalStateException("stub: backend stand-in not started");
        }
        return running;
    }

    /** True when a stand-in is running in this JVM. */
    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** Stops this server (a later start() makes a new one, with an empty store). */
    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public int port() {
        return port;
    }

    public Store store() {
        return store;
    }

    public Data data() {
        return data;
    }

    // ---- registration ----

    /** Registers the handler of one path ("/index.php/api5/woyao/xxx"). */
    public void on(String path, Handler h) {
        String p = normalise(path);
        String before = owners.putIfAbsent(p, registering);
        if (before != null) {
            throw new IllegalStateException("stub: " + p + " registered twice (" + before + ", " + registering + ")");
        }
        handlers.put(p, h);
    }

    /** The registered paths, sorted. */
    public Set<String> paths() {
        return new TreeSet<String>(handlers.keySet());
    }

    /** "METHOD /path" of requests that found no handler, in order of first arrival. */
    public List<String> unhandled() {
        synchronized (unhandled) {
            return new ArrayList<String>(unhandled);
        }
    }

    /** Every concrete Area in this package, by class name. */
    private static List<Area> discoverAreas() {
        String pkg = BackendServer.class.getPackage().getName();
        Map<String, Area> found = new TreeMap<String, Area>();
        for (String simple : classNamesInPackage()) {
            Class<?> c;
            try {
                c = Class.forName(pkg + "." + simple, false, BackendServer.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (Area.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                try {
                    found.put(c.getName(), (Area) c.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("stub: area " + c.getName() + " needs a public no-argument constructor", e);
                }
            }
        }
        return new ArrayList<Area>(found.values());
    }

    /** Simple names of the top-level classes next to BackendServer (directory or jar). */
    private static List<String> classNamesInPackage() {
        List<String> out = new ArrayList<String>();
        URL here = BackendServer.class.getResource("BackendServer.class");
        try {
            if ("file".equals(here.getProtocol())) {
                File dir = new File(here.toURI()).getParentFile();
                String[] names = dir.list();
                if (names != null) {
                    for (String n : names) {
                        if (n.endsWith(".class") && n.indexOf('$') < 0) {
                            out.add(n.substring(0, n.length() - 6));
                        }
                    }
                }
            } else if ("jar".equals(here.getProtocol())) {
                String prefix = BackendServer.class.getPackage().getName().replace('.', '/') + "/";
                JarFile jar = ((JarURLConnection) here.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                    String n = e.nextElement().getName();
                    if (n.startsWith(prefix) && n.endsWith(".class") && n.indexOf('/', prefix.length()) < 0
                            && n.indexOf('$') < 0) {
                        out.add(n.substring(prefix.length(), n.length() - 6));
                    }
                }
            } else {
                throw new IllegalStateException("stub: cannot list classes at " + here);
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("stub: cannot list classes at " + here, e);
        }
        Collections.sort(out);
        return out;
    }

    // ---- serving ----

    static String normalise(String path) {
        String p = path == null || path.isEmpty() ? "/" : path;
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = normalise(ex.getRequestURI().getPath());
            byte[] body = Req.readAll(ex.getRequestBody());
            Handler h = handlers.get(path);
            if (h == null) {
                Reply.Raw file = staticFile(path);
                if (file != null) {
                    send(ex, 200, file.contentType, file.body);
                    return;
                }
                String key = method + " " + path;
                unhandled.add(key);
                System.err.println("stub: NO HANDLER for " + key + " (as " + ex.getRequestURI() + ")");
                send(ex, 404, "text/plain; charset=UTF-8", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            Req r = null;
            try {
                r = new Req(this, method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                synchronized (store) {
                    result = h.handle(r);
                }
                if (result == null) {
                    throw new IllegalStateException("handler of " + path + " returned null");
                }
            } catch (Fail f) {
                result = Reply.fail(f.code, f.getMessage());
            }
            if (result instanceof Reply.Raw) {
                Reply.Raw raw = (Reply.Raw) result;
                if (log) {
                    System.err.println("stub: " + r + " -> " + raw.contentType);
                }
                send(ex, 200, raw.contentType, raw.body);
                return;
            }
            String json = gson.toJson(result);
            if (log) {
                System.err.println("stub: " + (r != null ? r : method + " " + path) + " -> " + json);
            }
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            System.err.println("stub: handler error for " + ex.getRequestMethod() + " " + ex.getRequestURI());
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    private Reply.Raw staticFile(String path) {
        String rel = path.substring(1);
        Reply.Raw f = icons.get(rel);
        if (f != null) {
            return f;
        }
        synchronized (store) {
            return store.uploads.get(rel);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
