package com.obravex.abac.test;

import java.net.InetSocketAddress;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** The project's web app in an embedded Jetty, over http on this machine, for the tests. */
public class WebHost {
    public static Server start(int port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        app.setParentLoaderPriority(true);
        server.setHandler(app);
        server.start();
        return server;
    }

    public static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
