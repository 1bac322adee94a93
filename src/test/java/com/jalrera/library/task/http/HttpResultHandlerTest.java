/*
 * Runs HttpResultHandler through TaskClient against a local JDK HttpServer whose canned answers,
 * picked by request path, are envelopes of code, msg and data. The server logs each request into
 * seen, so a test can check where each parameter went. TaskManager gets an executor that runs
 * tasks on the calling thread, and the tests rely on the work being done by the time the enqueue
 * call returns, reading each Recorder on the next line.
 */
package com.jalrera.library.task.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.task.ProgressDialogTracker;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskManager;
import com.jalrera.library.task.TaskNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The API envelope's branches and the parameter placement, through TaskClient and HttpExecutor. */
@RunWith(RobolectricTestRunner.class)
public class HttpResultHandlerTest {
    public static class Item implements JsonInterface {
        String name;
    }

    private HttpServer server;
    private String base;
    /**
     * Requests in arrival order; JUnit builds a new test instance for each method, so each test
     * starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();
    private TaskClient client;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // For example POST m=Goods page=2 Bearer t; an empty body leaves two spaces, and a
            // missing query or header reads null.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + body.toString("UTF-8") + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            // The HTTP status is 200 for every path, so success or failure lives only in the
            // envelope's code; any path not listed, such as /bad, gets a string where an object is
            // expected.
            String answer = path.equals("/ok") ? "{\"code\":200,\"msg\":\"fine\",\"data\":{\"name\":\"x\"}}"
                    : path.equals("/list") ? "{\"code\":0,\"msg\":\"\",\"data\":{\"List\":[{\"name\":\"a\"},{\"name\":\"b\"}]}}"
                    : path.equals("/array") ? "{\"code\":200,\"msg\":\"\",\"data\":[{\"name\":\"c\"}]}"
                    : path.equals("/error") ? "{\"code\":401,\"msg\":\"please log in\",\"data\":null}"
                    : "{\"code\":200,\"msg\":\"\",\"data\":\"not an item\"}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Executor inline = Runnable::run;
        client = new TaskClient(RuntimeEnvironment.getApplication(), new TaskManager(inline, true), null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Tests make anonymous subclasses, new Recorder<Item>() {}, which keep the type argument
     * readable by reflection; code starts at -1 so a recorded 0 proves onFailure ran.
     */
    static class Recorder<T> extends HttpResultHandler<T> {
        T value;
        String msg;
        int code = -1;
        Throwable error;

        @Override
        public void onSuccess(T object) {
        }

        @Override
        public void onMessage(T object, String msg) {
            value = object;
            this.msg = msg;
        }

        @Override
        public void onFailure(T object, int httpStatus, int code, String msg, Throwable e) {
            this.code = code;
            this.msg = msg;
            error = e;
        }
    }

    @Test
    public void successHandsOverTheData() {
        Recorder<Item> item = new Recorder<Item>() {};
        client.enqueueUrl(base + "/ok", null, item);
        assertEquals("x", item.value.name);
        assertEquals("fine", item.msg);

        // Envelope code 0 is expected to count as success too, with the list taken from inside
        // data's List key: two items, a then b.
        Recorder<List<Item>> keyed = new Recorder<List<Item>>() {};
        client.enqueueUrl(base + "/list", null, keyed);
        assertEquals(2, keyed.value.size());
        assertEquals("b", keyed.value.get(1).name);

        Recorder<List<Item>> bare = new Recorder<List<Item>>() {};
        client.enqueueUrl(base + "/array", null, bare);
        assertEquals("c", bare.value.get(0).name);
    }

    @Test
    public void serverErrorCodeIsAFailureWithItsMessage() {
        Recorder<Item> item = new Recorder<Item>() {};
        client.enqueueUrl(base + "/error", null, item);
        // Although the HTTP status was 200, envelope code 401 is expected to reach onFailure with
        // its msg and no throwable, and onMessage never to run.
        assertNull(item.value);
        assertEquals(401, item.code);
        assertEquals("please log in", item.msg);
        assertNull(item.error);
    }

    @Test
    public void dataOfAnotherShapeIsAFormatError() {
        Recorder<Item> item = new Recorder<Item>() {};
        client.enqueueUrl(base + "/bad", null, item);
        assertNull(item.value);
        // A string where an Item belongs is expected to fail with an HttpFormatException as the
        // throwable.
        assertTrue(item.error instanceof HttpFormatException);
    }

    @Test
    public void noResultIsAFailure() {
        Recorder<Item> item = new Recorder<Item>() {};
        // A TaskNode with nothing set but its callback is expected to fail with code 0.
        TaskNode<Object, HttpResponseObject> task = new TaskNode<>();
        task.callback = item;
        client.execute(task);
        assertEquals(0, item.code);
    }

    @Test
    public void progressCallsShowTheDialogAndDownloadToTheirPath() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new TaskClient(activity).executeUrlWithMessage(base + "/ok", null, new Recorder<Item>() {}, "wait");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        File target = new File(activity.getCacheDir(), "ok.json");
        // With the inline TaskManager the download is done before the length check; the file
        // should then hold the /ok answer.
        new TaskClient(activity, new TaskManager(Runnable::run, true), new ProgressDialogTracker(activity))
                .downloadToPath(base + "/ok", null, target.getPath(), new FileHttpHandler() {
                    @Override
                    public void onMessage(File object, String msg) {
                    }
                });
        assertTrue(target.length() > 0);
    }

    @Test
    public void paramsGoWhereTheirTypeSays() {
        // Expected: the untyped page in the POST body, m in the query, the token in the
        // Authorization header.
        HttpParams params = new HttpParams()
                .put("page", 2)
                .put("m", "Goods", HttpParams.Type.GET)
                .put("Authorization", "Bearer t", HttpParams.Type.HEADER);
        client.enqueueUrl(base + "/ok", params, new Recorder<Item>() {});
        assertEquals("POST m=Goods page=2 Bearer t", seen.get(0));

        // A GET-only parameter with a URL that already has a query: expected a GET with m appended
        // after a=1, an empty body and no header.
        client.enqueueUrl(base + "/ok?a=1", new HttpParams().put("m", "Goods", HttpParams.Type.GET), new Recorder<Item>() {});
        assertEquals("GET a=1&m=Goods  null", seen.get(1));
    }
}
