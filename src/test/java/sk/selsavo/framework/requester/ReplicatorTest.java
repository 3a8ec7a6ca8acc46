/*
 * Runs Replicator against a fake HTTPS server inside the JVM. A URL stream handler factory routes
 * every https URL to ServerConnection, which answers from the static answers map by the URL's last
 * path segment and logs that segment in requests. Tests fill answers, call the replicator, then
 * check its results and the exact order of scripts requested.
 */
package sk.selsavo.framework.requester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.documents.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Replication against a server that answers on this machine's side of the connection. */
@RunWith(RobolectricTestRunner.class)
public class ReplicatorTest {

    /** Answers by script name; every request's script name is kept. */
    static final Map<String, String> answers = new HashMap<>();
    static final List<String> requests = new ArrayList<>();
    /**
     * URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a second
     * call. This static flag outlives the fresh instance JUnit makes for each test.
     */
    private static boolean installed;
    private static final String URL_PATH = "https://sync.example/univerozum/";

    static class ServerConnection extends HttpsURLConnection {
        /**
         * The request body is collected but never read, so answers cannot depend on what the
         * client sends.
         */
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        ServerConnection(URL url) {
            super(url);
        }

        /**
         * For example, the path /univerozum/getDocuments.php gives getDocuments.php; the query
         * string is not part of getPath.
         */
        private String script() {
            return url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        }

        @Override public OutputStream getOutputStream() { return body; }

        @Override public InputStream getInputStream() {
            // The script is logged once per getInputStream call, before the answer is chosen. A
            // script with no entry gets the plain ok reply.
            requests.add(script());
            String answer = answers.getOrDefault(script(), "{\"return\":\"ok\"}");
            return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
        }

        @Override public void connect() {}
        @Override public void disconnect() {}
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return ""; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return null; }
    }

    @Before
    public void answerHttpsHere() {
        if (!installed) {
            // Returning null for other protocols leaves them to the JVM's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new ServerConnection(url);
                }
            });
            installed = true;
        }
        // Both collections are static, so without this step one test's answers and log would leak
        // into the next.
        answers.clear();
        requests.clear();
    }

    @After
    public void closeDatabase() {
        ApplicationFramework.getStorager().closeDatabase();
    }

    @Test
    public void anUnreadServerListPushesNothing() {
        User user = new User();
        user.instance.setValue("I1");
        user.save(true);
        Instance instance = new Instance();
        instance.save(true);
        // The same error reply goes to all three reads, so every read the replicator makes is
        // refused.
        String busy = "{\"return\":\"error\",\"errorCode\":1,\"description\":\"busy\"}";
        answers.put("getDocuments.php", busy);
        answers.put("getInstances.php", busy);
        answers.put("getDocument.php", busy);

        Replicator replicator = new Replicator() {};
        replicator.userName = "user";
        assertFalse(replicator.processFolder(URL_PATH, "I1", ApplicationFramework.FOLDER_USERS.getFolder()));
        assertFalse(replicator.processInstances(URL_PATH));
        // a listed instance that cannot be pulled is not missing there
        answers.put("getInstances.php", "{\"return\":\"ok\",\"documents\":[{\"id\":\"" + instance.id.getValue() + "\"}]}");
        assertFalse(replicator.processInstances(URL_PATH));

        // There is one list read per call plus one document read for the listed instance. No other
        // script was requested, so nothing was uploaded.
        assertEquals(List.of("getDocuments.php", "getInstances.php", "getInstances.php", "getDocument.php"), requests);
    }
}
