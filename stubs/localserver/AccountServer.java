// Local replacement, on loopback, for the servers the app talks to: the account server (service
// map, sign-in page, user info, device/subscription check, user metadata for the trial, order
// list, receipt binding) and the licence activation server. It stands in for services that can't
// be had here: nothing is ever paid, every licence activation (ERR101) and enterprise licence check
// (110016) is refused, and nobody is subscribed unless a test's own call (subscribe) records it.
// Sign-in is a plain stand-in: the page hands the app a token for the e-mail typed in (none for an
// empty one), as the real sign-in page does through the "external" JavaScript interface. Given an
// upstream (the other stand-in services), it is the end point: its service list adds the upstream's
// and every request it does not answer goes on to the upstream.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    private static final String[] SERVICE_KEYS = {"fcp_user_signin_page", "fcp_user_signout_new", "fcp_users", "fcp_users_online_state",
            "fcp_check_mobile_terminal_active", "fcp_get_mobile_terminal_active_devices_list", "fcp_remove_mobile_terminal_device",
            "fcp_client_action_log", "fcp_account_page", "fcp_client_manage_page", "fcp_cas_ticket_by_id", "fcp_get_user_enterprises",
            "fcp_client_request", "fcp_cloud_domain"};

    /** The plan the store sells: name, price in cents, currency. */
    private static final String[] PLAN = {"year", "29900", "CNY"};

    private final HttpServer server;
    /** access token -> e-mail of the signed-in user */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** e-mail + "/" + key -> user metadata value (the trial start) */
    private final Map<String, String> metadata = new ConcurrentHashMap<>();
    /** receipt -> e-mail it is bound to */
    private final Map<String, String> receipts = new ConcurrentHashMap<>();
    /** e-mail -> time its subscription was recorded */
    private final Map<String, Long> subscriptions = new ConcurrentHashMap<>();
    private final String upstream;

    public AccountServer() throws IOException {
        this(null);
    }

    public AccountServer(String upstream) throws IOException {
        this.upstream = upstream;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to set as the account end point; the activation server is getBaseUrl() + "/activation". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Records a yearly subscription of the product for this e-mail; only a test's own call does this. */
    public void subscribe(String email) {
        subscriptions.put(email.toLowerCase(), System.currentTimeMillis());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String user = tokens.get(String.valueOf(query.get("access-token")));
        String type = "application/json";
        String out;
        if (path.endsWith("cpdfApi.json")) {
            StringBuilder urls = new StringBuilder();
            for (String key : SERVICE_KEYS) {
                // the cloud domain is a host: this server
                String url = key.equals("fcp_cloud_domain") ? getBaseUrl() : getBaseUrl() + "/fcp/" + key;
                urls.append(urls.length() == 0 ? "" : ",").append('"').append(key).append("\":\"").append(url).append('"');
            }
            out = "{\"cwsConfig\":{\"url\":\"\",\"type\":0},\"url\":{" + urls + "}}";
            if (upstream != null) try {
                org.json.JSONObject list = new org.json.JSONObject(new String(call(ex, new byte[0]).body, StandardCharsets.UTF_8));
                org.json.JSONObject own = new org.json.JSONObject(out).getJSONObject("url");
                for (String key : SERVICE_KEYS) list.getJSONObject("url").put(key, own.getString(key));
                out = list.toString();
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } else if (path.equals("/fcp/fcp_user_signin_page")) {
            type = "text/html";
            out = "<html><body><form onsubmit=\"var x=new XMLHttpRequest();x.open('GET','/signin?email='+encodeURIComponent(this.email.value),false);x.send();"
                    + "if(x.status==200)external.DispatchFun('Login','SetUserIdAndUserToken',x.responseText);else alert('Enter your e-mail');return false;\">"
                    + "<input name=\"email\" type=\"email\" required/><button type=\"submit\">Sign in</button></form></body></html>";
        } else if (path.equals("/signin") && query.getOrDefault("email", "").trim().isEmpty()) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        } else if (path.equals("/signin")) {
            String email = query.get("email");
            String token = UUID.randomUUID().toString();
            tokens.put(token, email);
            out = "{\"access_token\":\"" + token + "\",\"user_id\":\"" + id(email) + "\",\"user_email\":\"" + email + "\",\"is_remember\":1,\"login_host\":\"" + getBaseUrl() + "\"}";
        } else if (path.equals("/fcp/fcp_users")) {
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0,\"data\":[{\"username\":\"" + user + "\",\"cUserID\":\"" + id(user)
                    + "\",\"userEmail\":\"" + user + "\",\"register_type\":\"0\"}]}";
        } else if (path.equals("/fcp/fcp_check_mobile_terminal_active")) {
            // 200: the device is active; the data is the user's subscription, when one was recorded
            Long since = user == null ? null : subscriptions.get(user.toLowerCase());
            String updated = since == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(since));
            out = user == null ? "{\"ret\":100000003}" : since == null ? "{\"ret\":200,\"data\":[]}"
                    : "{\"ret\":200,\"data\":{\"app_code\":\"mobilepdf\",\"plan_type\":\"yearly\",\"updated\":\"" + updated
                    + "\",\"from\":\"appstore\",\"max_device\":3,\"next_plan_time\":" + (since / 1000 + 365L * 24 * 3600) + "}}";
        } else if (path.equals("/fcp/fcp_get_mobile_terminal_active_devices_list")) {
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":200,\"data\":[]}";
        } else if (path.equals("/fcp/fcp_users_online_state")) {
            out = "{\"ret\":0,\"message\":\"OK\"}";
        } else if (path.equals("/fcp/fcp_client_action_log")) {
            out = "{\"ret\":0}";
        } else if (path.equals("/fcp/fcp_get_user_enterprises")) {
            out = "{\"ret\":0,\"data\":[]}";
        } else if (path.equals("/fcp/fcp_user_signout_new")) {
            type = "text/html";
            out = "<html><body>Signed out.</body></html>";
        } else if (path.equals("/fcp/fcp_client_request")) {
            // the enterprise licence check: no licence is ever valid here
            out = "{\"ret\":110016,\"data\":[]}";
        } else if (path.equals("/api/auth/get-user-metadata")) {
            String value = user == null ? null : metadata.get(user + "/" + query.get("key"));
            out = value == null ? "{}" : "{\"value\":\"" + value + "\"}";
        } else if (path.equals("/api/auth/set-user-metadata")) {
            String key = field(body, "key");
            if (user != null && key != null && !metadata.containsKey(user + "/" + key)) {
                metadata.put(user + "/" + key, String.valueOf(field(body, "value")));
            }
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0}";
        } else if (path.equals("/fcp/fcp_cas_ticket_by_id")) {
            // a one-time ticket for the signed-in user's web pages
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0,\"data\":{\"ticket\":\"ST-" + UUID.randomUUID() + "\"}}";
        } else if (path.equals("/api/appstore/edu")) {
            // no account here is a school account
            out = "{\"ret\":false}";
        } else if (path.equals("/api/appstore-subscription/get-plan")) {
            // the one plan sold, its price in cents
            out = "[{\"plan_name\":\"" + PLAN[0] + "\",\"price\":\"" + PLAN[1] + "\",\"currency\":\"" + PLAN[2] + "\"}]";
        } else if (path.equals("/appstore/app-list")) {
            // the store page: the plan, and a buy link; paying needs a payment service, which is not here
            type = "text/html";
            out = "<html><body><h1>mobilepdf</h1><p>" + PLAN[2] + " " + PLAN[1] + " / " + PLAN[0] + "</p><a href=\"/appstore/pay?product=mobilepdf&access_token="
                    + query.getOrDefault("access_token", "") + "\">Buy</a></body></html>";
        } else if (path.equals("/appstore/pay")) {
            type = "text/html";
            out = "<html><body><p>No payment service: nothing was paid.</p><a href=\"zalteroAndroidWebIABClose\">Close</a></body></html>";
        } else if (path.equals("/api/order/my-apps")) {
            out = "{\"ret\":0,\"data\":[]}";
        } else if (path.equals("/api/iap/bind-receipt")) {
            String receipt = field(body, "receipt");
            if (user != null && receipt != null) receipts.putIfAbsent(receipt, user);
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0}";
        } else if (path.equals("/api/iap/receipt-owner")) {
            out = "{\"email\":\"" + receipts.getOrDefault(query.getOrDefault("receipt", ""), "") + "\"}";
        } else if (path.equals("/activation")) {
            type = "text/xml";
            out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><registration_response><Code>ERR101</Code></registration_response>";
        } else if (upstream != null && !path.startsWith("/fcp/")) {
            Reply reply = call(ex, raw);
            if (reply.type != null) ex.getResponseHeaders().add("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
            return;
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static class Reply {
        int code;
        String type;
        byte[] body;
    }

    /** The same request made to the upstream. */
    private Reply call(HttpExchange ex, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(upstream + ex.getRequestURI()).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) c.setRequestProperty("Content-Type", type);
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        Reply reply = new Reply();
        reply.code = c.getResponseCode();
        reply.type = c.getContentType();
        try (InputStream in = reply.code < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply.body = in == null ? new byte[0] : in.readAllBytes();
        }
        return reply;
    }

    private static String id(String email) {
        return Integer.toHexString(email.toLowerCase().hashCode());
    }

    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }
}
