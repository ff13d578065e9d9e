// Local replacement, on loopback, for the servers the app talks to: the account server (service
// map, sign-in page, user info, device/subscription check, user metadata for the trial, order
// list, receipt binding) and the licence activation server. It stands in for services that can't
// be had here: nobody is ever subscribed, nothing is ever paid, and every licence activation is
// refused (ERR101). Sign-in is a plain stand-in: the page hands the app a token for the e-mail
// typed in, as the real sign-in page does through the "external" JavaScript interface.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
            "fcp_client_request", "fcp_cloud_domain", "fcp_cmis_url"};

    private final HttpServer server;
    /** access token -> e-mail of the signed-in user */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** e-mail + "/" + key -> user metadata value (the trial start) */
    private final Map<String, String> metadata = new ConcurrentHashMap<>();
    /** receipt -> e-mail it is bound to */
    private final Map<String, String> receipts = new ConcurrentHashMap<>();

    public AccountServer() throws IOException {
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

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        String user = tokens.get(String.valueOf(query.get("access-token")));
        String type = "application/json";
        String out;
        if (path.endsWith("cpdfApi.json")) {
            StringBuilder urls = new StringBuilder();
            for (String key : SERVICE_KEYS) {
                urls.append(urls.length() == 0 ? "" : ",").append('"').append(key).append("\":\"").append(getBaseUrl()).append("/fcp/").append(key).append('"');
            }
            out = "{\"cwsConfig\":{\"url\":\"\",\"type\":0},\"url\":{" + urls + "}}";
        } else if (path.equals("/fcp/fcp_user_signin_page")) {
            type = "text/html";
            out = "<html><body><form onsubmit=\"var x=new XMLHttpRequest();x.open('GET','/signin?email='+encodeURIComponent(this.email.value),false);x.send();"
                    + "external.DispatchFun('Login','SetUserIdAndUserToken',x.responseText);return false;\">"
                    + "<input name=\"email\" type=\"email\"/><button type=\"submit\">Sign in</button></form></body></html>";
        } else if (path.equals("/signin")) {
            String email = query.getOrDefault("email", "");
            String token = UUID.randomUUID().toString();
            tokens.put(token, email);
            out = "{\"access_token\":\"" + token + "\",\"user_id\":\"" + id(email) + "\",\"user_email\":\"" + email + "\",\"is_remember\":1,\"login_host\":\"" + getBaseUrl() + "\"}";
        } else if (path.equals("/fcp/fcp_users")) {
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0,\"data\":[{\"username\":\"" + user + "\",\"cUserID\":\"" + id(user)
                    + "\",\"userEmail\":\"" + user + "\",\"register_type\":\"0\"}]}";
        } else if (path.equals("/fcp/fcp_check_mobile_terminal_active")) {
            // 200: the device is active, and there is no subscription to report
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":200,\"data\":[]}";
        } else if (path.equals("/api/auth/get-user-metadata")) {
            String value = user == null ? null : metadata.get(user + "/" + query.get("key"));
            out = value == null ? "{}" : "{\"value\":\"" + value + "\"}";
        } else if (path.equals("/api/auth/set-user-metadata")) {
            String key = field(body, "key");
            if (user != null && key != null && !metadata.containsKey(user + "/" + key)) {
                metadata.put(user + "/" + key, String.valueOf(field(body, "value")));
            }
            out = user == null ? "{\"ret\":100000003}" : "{\"ret\":0}";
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
        } else if (path.startsWith("/fcp/")) {
            out = "{\"ret\":0,\"data\":[]}";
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
