/*
 * Drives ApiServer over real HTTP: one server on a free port serves every test in the class, call
 * sends a query to its /api URL with an optional form body and Bearer token and parses the JSON
 * envelope, and the tests check the envelope's code and data for SMS-code login and for paging the
 * index list.
 */
package com.qianlai.miaotao.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiServerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject call(String query, String form, String token) throws Exception {
        // Supplying a form turns the request into a POST through setDoOutput; without one it stays
        // a GET. The form is sent as given, not URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "?" + query).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static String login(String phone) throws Exception {
        call("m=sms&c=send", "Mobile=" + phone, null);
        return call("m=auth&c=login", "Username=" + phone + "&Captcha=" + server.getSmsCode(phone), null)
                .getAsJsonObject("data").get("Token").getAsString();
    }

    @Test
    public void loginOnlyWithTheIssuedCode() throws Exception {
        assertEquals(401, call("m=account&c=asset&AtView=User", null, null).get("code").getAsInt());
        call("m=sms&c=send", "Mobile=13800000001", null);
        String code = server.getSmsCode("13800000001");
        // Any six digits other than the issued code; either choice differs from it.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(400, call("m=auth&c=login", "Username=13800000001&Captcha=" + wrong, null).get("code").getAsInt());
        JsonObject ok = call("m=auth&c=login", "Username=13800000001&Captcha=" + code, null);
        assertEquals(200, ok.get("code").getAsInt());
        String token = ok.getAsJsonObject("data").get("Token").getAsString();
        assertEquals(200, call("m=account&c=asset&AtView=User", null, token).get("code").getAsInt());
        // The same code is refused on a second login, so it is good for one login only.
        assertEquals(400, call("m=auth&c=login", "Username=13800000001&Captcha=" + code, null).get("code").getAsInt());
    }

    @Test
    public void pagingEndsAtTheLastPage() throws Exception {
        int total = call("m=Index&c=indexNext&CateId=0&Page=1&PageSize=5", null, null).getAsJsonObject("data").get("Count").getAsInt();
        // Ceiling division: with total 12, last is 3 and the pages hold 5, 5 and 2; with total 0,
        // last is 0 and page 1 must be empty.
        int last = (total + 4) / 5;
        int seen = 0;
        // Runs one page past the last to check that it comes back empty.
        for (int page = 1; page <= last + 1; page++) {
            int n = call("m=Index&c=indexNext&CateId=0&PageSize=5&Page=" + page, null, null).getAsJsonObject("data").getAsJsonArray("List").size();
            assertEquals(page < last ? 5 : page == last ? total - 5 * (last - 1) : 0, n);
            seen += n;
        }
        assertEquals(total, seen);
    }
}
