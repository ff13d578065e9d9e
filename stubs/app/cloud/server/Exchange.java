/*
 * Parses the request line, the headers and a body sized by Content-Length or chunked encoding, and
 * unzips gzip bodies. respond writes the whole reply and then closes the socket.
 */
package app.cloud.server;

// Part of the storage server stand-in (see LocalStorageServer): one HTTP/1.1 request and its
// response over a plain socket. Response header names are written exactly as given, since some
// SDK clients look them up case-sensitively ("Content-Type").

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

class Exchange {
    final String method;
    final URI uri;
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final byte[] body;
    private final Socket socket;

    private Exchange(Socket socket, String method, URI uri, byte[] body, Map<String, String> headers) {
        this.socket = socket;
        this.method = method;
        this.uri = uri;
        this.body = body;
        this.headers.putAll(headers);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (length > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, length));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            length -= n;
        }
        return out.toByteArray();
    }

    /** Reads one request from the socket, or null when the client closed the connection. */
    static Exchange read(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int i = line.indexOf(':');
            if (i > 0) {
                headers.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                out.write(readFully(in, n));
                readLine(in);
            }
            body = out.toByteArray();
        } else {
            String length = headers.get("Content-Length");
            body = readFully(in, length == null ? 0 : Long.parseLong(length));
        }
        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
            body = readFully(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)), Long.MAX_VALUE);
        }
        return new Exchange(socket, parts[0], new URI(parts[1]), body, headers);
    }

    void respond(int code, byte[] data, String type) throws IOException {
        respond(code, data, type, null, null);
    }

    /** extraName/extraValue add one more response header, or nothing when null. */
    void respond(int code, byte[] data, String type, String extraName, String extraValue) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code < 300 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        if (extraName != null) {
            head.append(extraName).append(": ").append(extraValue).append("\r\n");
        }
        head.append("Content-Length: ").append(data.length).append("\r\n");
        // Each reply closes the connection, so every request needs a new one, where HTTP/1.1 keeps
        // connections open by default.
        head.append("Connection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method) && code != 204) {
            out.write(data);
        }
        out.flush();
        socket.close();
    }
}
