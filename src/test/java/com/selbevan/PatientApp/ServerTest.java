/*
 * Before each test a subclass gets a fresh server and the app's URLs pointed at it. After the
 * test, settle waits for requests still in flight, and only then does the server stop.
 */
package com.selbevan.PatientApp;

import org.junit.After;
import org.junit.Before;

import server.AppServer;

/** A test with the server replacement running, the app pointed at it. */
public abstract class ServerTest {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        AppRunner.settle();
        server.stop();
    }
}
