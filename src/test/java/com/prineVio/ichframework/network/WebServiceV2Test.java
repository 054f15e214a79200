/*
 * Checks how WebServiceV2 encodes requests. It points Constants.BASE_URL at a loopback HttpServer
 * that records each request as one line and answers with a small body. startCapture must run
 * before any call, so that BASE_URL carries the capturing server's port. call then runs one
 * request and waits for its callback, so seen grows by one entry per call, in order. The tests
 * cover form and JSON bodies with a custom header, query text with reserved characters, and the
 * null response that a non-JSON or unreachable reply gives.
 */
package com.prineVio.ichframework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Constants;
import com.selbevan.PatientApp.AppRunner;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceV2Test {

    private HttpServer http;
    private final List<String> seen = new ArrayList<>();
    /**
     * A one-slot array lets the callback lambda store the response. answered is the flag that call
     * waits on.
     */
    private final JSONObject[] reply = new JSONObject[1];
    private boolean answered;

    @Before
    public void startCapture() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build BASE_URL.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // Each record is the method, URI, Content-Type, sessiontoken and body joined by
            // spaces. A missing header prints as null, which the GET expectation relies on.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("sessiontoken") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the /text path answers with a body that is not JSON, which is used for the
            // null-result test.
            byte[] body = (exchange.getRequestURI().getPath().equals("/text") ? "not json" : "{\"success\":1}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        Constants.BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void stopCapture() {
        http.stop(0);
    }

    private JSONObject call(WebServiceV2.HTTPMethod method, String route, Object body) {
        // answered is reset before every request. Without the reset, a second call would return at
        // once with the previous reply.
        answered = false;
        WebServiceV2 service = new WebServiceV2(RuntimeEnvironment.getApplication());
        ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
        headers.add(new WebServiceV2.HeaderValue("sessiontoken", "tok"));
        service.runThread(false, method, response -> {
            reply[0] = response;
            answered = true;
        }, route, body, headers);
        AppRunner.until(() -> answered);
        return reply[0];
    }

    @Test
    public void bodiesAreSentAsFormOrJsonWithTheHeaders() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("status", "Read");
        assertEquals(1, call(WebServiceV2.HTTPMethod.PUT, "messages/7?x=1", form).getInt("success"));
        assertEquals("PUT /messages/7?x=1 application/x-www-form-urlencoded tok status=Read", seen.get(0));

        JsonObject json = new JsonObject();
        json.addProperty("threadId", "9");
        call(WebServiceV2.HTTPMethod.POST_JSON, "usage", json);
        assertEquals("POST /usage application/json tok {\"threadId\":\"9\"}", seen.get(1));

        call(WebServiceV2.HTTPMethod.GET, "list", null);
        assertEquals("GET /list null tok ", seen.get(2));
    }

    @Test
    public void typedTextInTheAddressReachesTheServerWhole() {
        // The route mixes spaces, an & between spaces, #, a non-ASCII letter, a lone % and an
        // already encoded %2B. The expectations require the spaced & to stay inside q while &page
        // and &x still separate parameters, and require %2B to decode to + rather than a space.
        call(WebServiceV2.HTTPMethod.GET, "search?q=rock & roll #1 café 100%&page=2&x=a%2Bb", null);
        String uri = seen.get(0).split(" ")[1];
        HashMap<String, String> query = new HashMap<>();
        for (String pair : uri.substring(uri.indexOf('?') + 1).split("&")) {
            query.put(pair.split("=")[0], java.net.URLDecoder.decode(pair.split("=")[1], StandardCharsets.UTF_8));
        }
        assertEquals("rock & roll #1 café 100%", query.get("q"));
        assertEquals("2", query.get("page"));
        assertEquals("a+b", query.get("x"));
    }

    @Test
    public void failedOrNonJsonRequestsGiveNull() {
        assertNull(call(WebServiceV2.HTTPMethod.GET, "text", null));
        // Stopping the server makes this request fail to connect, which is the other case that
        // yields null.
        http.stop(0);
        assertNull(call(WebServiceV2.HTTPMethod.GET, "list", null));
    }
}
