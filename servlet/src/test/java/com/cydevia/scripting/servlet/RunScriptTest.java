/*
 * Tests the RunScript servlet by mounting it in an embedded Jetty server under
 * /cydevia/scripting/run and sending raw HTTP requests through a LocalConnector, with no network
 * socket. Before each test the servlet is enabled by system property and the permission list names
 * com.cydevia.scripting.servlet, which the platform's security service reads as a comma-separated
 * list. Each test posts a form and checks parts of the raw response, from redirects to the
 * rendered status page.
 */
package com.cydevia.scripting.servlet;

import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RunScriptTest {

    private static final String ENABLED = "com.cydevia.scripting.servlet.enabled";

    private static final String PERMISSIONS = "com.cydevia.security.permissions";

    private static Server server;

    private static LocalConnector connector;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server();
        connector = new LocalConnector(server);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        // The context path must match the paths that the tests expect in redirect locations and in
        // links.
        context.setContextPath("/cydevia/scripting");
        context.addServlet(RunScript.class, "/run");
        server.setHandler(context);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Before
    public void allow() {
        System.setProperty(ENABLED, "true");
        // Spaces around the commas are allowed, so this grants both "other" and the servlet's
        // permission.
        System.setProperty(PERMISSIONS, "other, com.cydevia.scripting.servlet");
    }

    /**
     * Connection: close makes the server end the exchange after one response, so getResponse
     * returns the whole reply; Content-Length counts characters, which equals bytes only because
     * the forms are ASCII.
     */
    private String post(String form) throws Exception {
        return connector.getResponse("POST /cydevia/scripting/run HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n"
                + "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length() + "\r\n\r\n" + form);
    }

    private static void assertContains(String expected, String response) {
        assertTrue(response, response.contains(expected));
    }

    @Test
    public void runsScriptAndShowsTheFinishedPage() throws Exception {
        // %2B decodes to '+', so the script is "1+2" and returns 3, whereas a bare '+' would
        // decode to a space; wait=true makes the page show the final status.
        String page = post("script=1%2B2&engine=js&wait=true");
        assertContains("Script finished with status OK.", page);
        assertContains("Message: Script returned: 3", page);
        assertContains("<a href=\"/cydevia/job-report?jobId=", page);
    }

    @Test
    public void redirectsWhenDisabledBeforeCheckingThePermission() throws Exception {
        System.setProperty(PERMISSIONS, "other");
        // While the servlet is enabled, a missing permission redirects to not_authorized.jsp.
        assertContains("Location: http://localhost/cydevia/scripting/not_authorized.jsp", post("script=1&engine=js"));
        System.setProperty(ENABLED, "false");
        // Once disabled, the request redirects to disabled.jsp even though the permission is still
        // missing, so the enabled check comes first.
        assertContains("Location: http://localhost/cydevia/scripting/disabled.jsp", post("script=1&engine=js"));
    }

    @Test
    public void showsStartingFailedForEmptyScriptOrUnknownEngine() throws Exception {
        // An empty script field counts as no script, so starting the job fails and the page shows
        // the error.
        assertContains("Starting the script failed: Running script job requires parameter scriptName or scriptContent",
                post("script=&engine=js"));
        assertContains("Starting the script failed: Unsupported script engine cobol.", post("script=1&engine=cobol"));
    }

    @Test
    public void scriptErrorShowsTheFailedStatus() throws Exception {
        // The form decodes to throw 'boom', so the job ends with FAILED status and the page shows
        // the error text.
        String page = post("script=throw+%27boom%27&engine=js&wait=true");
        assertContains("Script finished with status FAILED.", page);
        assertContains("boom", page);
    }
}
