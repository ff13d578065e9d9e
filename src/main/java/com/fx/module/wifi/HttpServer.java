/*
 * Runs the Wi-Fi file server. start sets the running flag and launches run on a new thread, which
 * binds port 8080 and loops on accept, handing each socket to a ConnectionTask on its own thread.
 * Each task binds an HttpCore connection, lets HttpService answer one request through
 * FileRequestHandler, and then shuts the connection down. stop clears the flag and closes the
 * server socket to end the loop. All connections share one HttpService and one BasicHttpContext.
 */
package com.fx.module.wifi;

import android.content.Context;

import com.fx.app.AppManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

class HttpServer implements Runnable {
    private boolean running = false;
    private HttpService httpService;
    private BasicHttpContext httpContext;
    private ServerSocket serverSocket;
    private HttpRequestHandlerRegistry handlerRegistry;
    private BasicHttpProcessor processor = new BasicHttpProcessor();
    private Context context;

    public HttpServer(Context context) {
        this.context = context;
        // These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
        // Connection headers to each response.
        processor.addInterceptor(new ResponseDate());
        processor.addInterceptor(new ResponseServer());
        processor.addInterceptor(new ResponseContent());
        processor.addInterceptor(new ResponseConnControl());

        handlerRegistry = new HttpRequestHandlerRegistry();
        // The pattern * sends every request path to the single handler, which dispatches on the
        // URI itself.
        handlerRegistry.register("*", new FileRequestHandler(context, 8080));

        httpService = new HttpService(processor, new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        httpService.setHandlerResolver(handlerRegistry);
        httpContext = new BasicHttpContext();
    }

    public synchronized void start() {
        running = true;
        AppManager.getInstance().getMainHandler().runOnNewThread(this);
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                // Closing the socket makes a blocked accept throw. The loop logs the error, finds
                // running false and exits.
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // Listens on the Wi-Fi address the prompt shows; without a Wi-Fi connection only on
            // this device (loopback).
            String ip = WifiUtils.getLocalIpAddress(context);
            // A backlog of 0 lets ServerSocket use its default queue length.
            serverSocket = new ServerSocket(8080, 0, "0.0.0.0".equals(ip)
                    ? InetAddress.getLoopbackAddress() : InetAddress.getByName(ip));
            serverSocket.setReuseAddress(true);

            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    ConnectionTask pair = new ConnectionTask(socket);
                    AppManager.getInstance().getMainHandler().runOnNewThread(pair);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ConnectionTask implements Runnable {
        private Socket socket;
        private DefaultHttpServerConnection connection;

        public ConnectionTask(Socket socket) {
            super();
            this.socket = socket;
            connection = new DefaultHttpServerConnection();
        }

        @Override
        public void run() {
            try {
                if (!connection.isOpen()) {
                    connection.bind(socket, new BasicHttpParams());
                }
                // Only one request is served per connection, which is shut down afterwards even
                // when the client asked for keep-alive.
                httpService.handleRequest(connection, httpContext);
                connection.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
