package com.nortevel.idle.global;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One local API server for the test JVM; the app reaches it through the launcher.baseUrl setting.
 * Package-data and verify requests take the answers a test queues; logAction is recorded.
 */
public final class ApiTestServer {
    public static final BlockingQueue<MockResponse> packageAnswers = new LinkedBlockingQueue<>();
    public static final BlockingQueue<MockResponse> verifyAnswers = new LinkedBlockingQueue<>();
    public static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** While false, package-data requests get a 404 at once instead of waiting for an answer. */
    public static volatile boolean holdPackageData;
    private static MockWebServer server;

    private ApiTestServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.add(request);
                String path = request.getPath();
                if (path.endsWith("/get_package_data") && holdPackageData) {
                    return orTimeout(packageAnswers.poll(20, TimeUnit.SECONDS));
                }
                if (path.contains("/verify")) {
                    return orTimeout(verifyAnswers.poll(20, TimeUnit.SECONDS));
                }
                if (path.endsWith("/logAction")) {
                    return json("{\"code\":0}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        System.setProperty("launcher.baseUrl", url.substring(0, url.length() - 1));
    }

    private static MockResponse orTimeout(MockResponse answer) {
        return answer != null ? answer : new MockResponse().setResponseCode(504);
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    public static List<String> bodies(String pathEnd) {
        return requests.stream().filter(r -> r.getPath().endsWith(pathEnd))
                .map(r -> r.getBody().clone().readUtf8()).collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds, waiting for HTTP answers in between. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** True once the client held in the static field has no call left running. */
    public static boolean idle(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return ((OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
