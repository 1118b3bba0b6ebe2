/*
 * Builds one result per address by resolving it and opening a timed TCP connection, then sends all
 * results together. check copies the list and returns at once, while a daemon thread runs the
 * checks one after another and posts a single record through Reporter once every address is done.
 */
package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATALogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Network check: on a background thread, resolves and TCP-connects to each address (URL, host or
 * host:port; port 443 for https, else 80) and reports one "network_check" record with all results.
 */
public class NetworkChecker {
    /**
     * The connect timeout per address is in milliseconds; the name lookup has no timeout of its
     * own.
     */
    private static final int TIMEOUT = 3000;

    public void check(final Context context, List<String> domains) {
        // The copy shields the background loop from later changes by the caller, and a null list
        // throws here on the caller's thread.
        final List<String> list = new ArrayList<>(domains);
        Thread t = new Thread(() -> {
            try {
                JSONArray results = new JSONArray();
                for (String domain : list) {
                    results.put(checkDomain(domain));
                }
                new Reporter(context).send("network_check", new JSONObject().put("results", results));
            } catch (Exception ex) {
                GATALogger.exception(ex);
            }
        }, "gata-netcheck");
        // As a daemon, a pending check does not keep the VM from exiting.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Failures while parsing, resolving or connecting are caught and stored as the error text,
     * with reachable false and cost covering the time spent.
     */
    private static JSONObject checkDomain(String domain) throws Exception {
        JSONObject result = new JSONObject().put("domain", domain == null ? JSONObject.NULL : domain);
        long start = System.currentTimeMillis();
        boolean ok = false;
        String ip = null;
        String error = null;
        try {
            String s = domain == null ? "" : domain.trim();
            String host;
            int port = 80;
            if (s.contains("://")) {
                URI uri = URI.create(s);
                host = uri.getHost();
                port = uri.getPort() > 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            } else {
                host = s;
                int i = s.lastIndexOf(':');
                // A colon is read as a port separator only when it is the only one, so "host:8080"
                // gives port 8080 while an address with several colons stays whole on port 80. A
                // non-numeric port throws and becomes the error.
                if (i > 0 && s.indexOf(':') == i) {
                    host = s.substring(0, i);
                    port = Integer.parseInt(s.substring(i + 1));
                }
            }
            if (host == null || host.isEmpty()) {
                throw new IllegalArgumentException("empty host");
            }
            InetSocketAddress addr = new InetSocketAddress(host, port);
            // InetSocketAddress resolves in its constructor, and an unresolved name is turned into
            // an UnknownHostException.
            if (addr.isUnresolved()) {
                throw new java.net.UnknownHostException(host);
            }
            ip = addr.getAddress().getHostAddress();
            Socket socket = new Socket();
            try {
                socket.connect(addr, TIMEOUT);
                ok = true;
            } finally {
                // Closing in finally releases the socket after a failed connect as well.
                socket.close();
            }
        } catch (Exception ex) {
            error = String.valueOf(ex);
        }
        return result.put("reachable", ok)
                .put("ip", ip == null ? JSONObject.NULL : ip)
                .put("cost", System.currentTimeMillis() - start)
                .put("error", error == null ? JSONObject.NULL : error);
    }
}
