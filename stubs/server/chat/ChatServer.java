package chat;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.cryptography.TLSContextFactory;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the school's chat server, which can't be reached from here. It hands on to an XMPP
 * server served from Maven Central (Apache Vysper), run in this JVM on port 5222 of this machine:
 * the port RoosterConnection connects to. TLS is required, as RoosterConnection requires it, with
 * a self-signed certificate for the domain made at start (keytool of the running JDK). A client
 * trusts it only when told to: the file trustStore() names can be given as javax.net.ssl.trustStore.
 * Each parent has an account ParentId@domain with the app's shared password; the school's own
 * account sends the notifications (send).
 *
 * The domain is the app's chat host (ApiConstants.socialHost, system property school.chat.host).
 */
public class ChatServer {

    public static final int PORT = 5222;
    /** The school's account, the sender of notifications. */
    public static final String SCHOOL = "school";
    private static final String STORE_PASSWORD = "chatstandin";

    private final String domain;
    private XMPPServer server;
    private File keyStore;

    public ChatServer(String domain) {
        this.domain = domain;
    }

    /** Starts the server with an account for each parent id, all with this password. */
    public ChatServer start(List<String> parentIds, String password) throws Exception {
        keyStore = selfSignedKeyStore();
        MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
        AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
        accounts.addUser(EntityImpl.parse(SCHOOL + "@" + domain), password);
        for (String parentId : parentIds) {
            accounts.addUser(EntityImpl.parse(parentId + "@" + domain), password);
        }
        server = new XMPPServer(domain);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(PORT);
        server.addEndpoint(endpoint);
        server.setStorageProviderRegistry(storage);
        server.setTLSCertificateInfo(keyStore, STORE_PASSWORD);
        server.start();
        ((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(
                new Tls12ContextFactory(server.getServerRuntimeContext().getSslContext()));
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** A key store holding the server's certificate, to be trusted by a client. */
    public File trustStore() {
        return keyStore;
    }

    /** True once the parent has logged in and bound a resource. */
    public boolean online(String parentId) {
        return !server.getServerRuntimeContext().getResourceRegistry()
                .getBoundResources(EntityImpl.parseUnchecked(parentId + "@" + domain), false).isEmpty();
    }

    /** Sends a chat message from the school's account to the parent. */
    public void send(String parentId, String body) throws Exception {
        Entity to = EntityImpl.parse(parentId + "@" + domain);
        server.getServerRuntimeContext().getStanzaRelay().relay(to, StanzaBuilder.createMessageStanza(
                EntityImpl.parse(SCHOOL + "@" + domain), to, MessageStanzaType.CHAT, null, body).build(),
                new IgnoreFailureStrategy());
    }

    /**
     * The server's TLS limited to TLS 1.2. Under TLS 1.3 the server sends a session ticket after
     * the handshake, and the old MINA that Vysper 0.7 runs on now and then loses the client's first
     * bytes that cross it (the stream restart after STARTTLS then goes unanswered).
     */
    private static final class Tls12ContextFactory implements TLSContextFactory {
        private final SSLContext context;

        Tls12ContextFactory(SSLContext context) {
            this.context = context;
        }

        @Override
        public SSLContext getSSLContext() {
            return new SSLContext(new SSLContextSpi() {
                @Override
                protected void engineInit(KeyManager[] keys, TrustManager[] trust, SecureRandom random) {
                }

                @Override
                protected SSLSocketFactory engineGetSocketFactory() {
                    return context.getSocketFactory();
                }

                @Override
                protected SSLServerSocketFactory engineGetServerSocketFactory() {
                    return context.getServerSocketFactory();
                }

                @Override
                protected SSLEngine engineCreateSSLEngine() {
                    return tls12(context.createSSLEngine());
                }

                @Override
                protected SSLEngine engineCreateSSLEngine(String host, int port) {
                    return tls12(context.createSSLEngine(host, port));
                }

                @Override
                protected SSLSessionContext engineGetServerSessionContext() {
                    return context.getServerSessionContext();
                }

                @Override
                protected SSLSessionContext engineGetClientSessionContext() {
                    return context.getClientSessionContext();
                }
            }, context.getProvider(), context.getProtocol()) {
            };
        }

        private static SSLEngine tls12(SSLEngine engine) {
            engine.setEnabledProtocols(new String[] {"TLSv1.2"});
            return engine;
        }
    }

    private File selfSignedKeyStore() throws Exception {
        File dir = Files.createTempDirectory("chat-tls").toFile();
        File store = new File(dir, "chat.jks");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "chat", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + domain, "-ext", "SAN=dns:" + domain,
                "-keystore", store.getPath(), "-storetype", "JKS",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        return store;
    }
}
