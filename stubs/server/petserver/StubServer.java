// Stand-in for the app's server (petserver): answers the endpoints of module/net/IApi.kt that
// the app calls under http://127.0.0.1:PORT/api/ with the BaseResult envelope, keeps what the app
// sends in memory, and serves the object store under /oss/. It listens on 127.0.0.1 only.
// Catalogue data comes from the data directory: system property petserver.data, else
// stubs/server/data or ../../stubs/server/data from the working directory.
package petserver;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final AccountApi account;
    private final MallApi mall;
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "petserver");
            t.setDaemon(true);
            return t;
        });
        Router router = new Router(store);
        account = new AccountApi(store);
        account.register(router);
        new AccountShareApi(store).register(router);
        new UploadApi(store).register(router);
        mall = new MallApi(store);
        mall.register(router);
        new WalkApi(store).register(router);
        new DailyRecordApi(store).register(router);
        new GalleryApi(store).register(router);
        new CameraApi(store).register(router);
        new PetApi(store).register(router);
        TypeApi.of(store).register(router);
        new AccountBookApi(store).register(router);
        new StockApi(store).register(router);
        new SocialApi(store).register(router);
        new ArticleApi(store).register(router);
        new UserApi(store).register(router);
        Filter counting = new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                answering.incrementAndGet();
                try {
                    chain.doFilter(exchange);
                } finally {
                    lastAnswered = System.currentTimeMillis();
                    answering.decrementAndGet();
                }
            }

            @Override
            public String description() {
                return "counts the requests being answered";
            }
        };
        http.createContext("/api/", router).getFilters().add(counting);
        http.createContext(ObjectStore.PREFIX, store.objects).getFilters().add(counting);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            Store store = new Store(dataDir());
            store.objects.preload(new File(store.dataDir, "objects"));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, store);
            store.objects.setHost("http://127.0.0.1:" + server.port());
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static File dataDir() {
        String property = System.getProperty("petserver.data");
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        for (String candidate : new String[]{"stubs/server/data", "../../stubs/server/data"}) {
            File dir = new File(candidate);
            if (new File(dir, "app.json").isFile()) {
                return dir;
            }
        }
        throw new IllegalStateException("petserver: data directory not found (set -Dpetserver.data=...)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL for the app: "http://127.0.0.1:PORT/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** True when no request is being answered and none was in the last millis: the callers have settled. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code texted to the mobile (what that phone received), or null. */
    public String smsCodeFor(String mobile) {
        synchronized (store) {
            return store.smsOutbox.get(mobile);
        }
    }

    /** A session for the user with this mobile (made if new), as the SMS log-in would give: its token. */
    public String tokenFor(String mobile) {
        synchronized (store) {
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.newUser();
                user.mobile = mobile;
                user.nickname = "用户" + mobile.substring(mobile.length() - 4);
            }
            return store.newSession(user, 0).token;
        }
    }

    /** Customer service answers the user with this mobile in the chat (the staff side). */
    public void replyAdvice(String mobile, String content) {
        synchronized (store) {
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                throw new IllegalArgumentException("no user with mobile " + mobile);
            }
            account.reply(user, content);
        }
    }

    /** Growth the user with this mobile earned before (tasks of past days): credited to the growth log. */
    public void creditGrowth(String mobile, String desc, int growth) {
        synchronized (store) {
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                throw new IllegalArgumentException("no user with mobile " + mobile);
            }
            UserApi.of(store).addGrowth(user, desc, growth);
        }
    }

    /** The shop ships the order, which must be paid (waiting for shipping): the user gets its courier message. */
    public void shipOrder(int orderId) {
        synchronized (store) {
            mall.ship(orderId);
        }
    }

    /** Runs the server alone: args[0] = port (default 0, any free port). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        System.out.println("petserver listening on " + server.baseUrl());
    }
}
