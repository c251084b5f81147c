/*
 * Binds a Unix stream socket at /dev/log and reads what the C syslog call writes there, then
 * checks the priority, ident and text of each message from logback and tinylog. The server socket
 * is set up once before the tests. next accepts a connection only when it needs one and keeps
 * reading from it until it ends, so messages must be read in the order they were logged.
 */
package de.nortaria.jusyslog;

import static org.junit.Assert.assertEquals;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import de.nortaria.jusyslog.tinylog.SyslogWriter;
import java.io.InputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the syslog daemon by listening on /dev/log as a stream socket, which needs root.
 */
public class SyslogTest {

    private static ServerSocketChannel daemon;

    private static InputStream connection;

    @BeforeClass
    public static void listen() throws Exception {
        // An existing file at that path would make bind fail, so it is removed first.
        Files.deleteIfExists(Path.of("/dev/log"));
        daemon = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        daemon.bind(UnixDomainSocketAddress.of("/dev/log"));
    }

    /**
     * The next message up to its NUL byte, its timestamp dropped and this process's id written as "pid".
     */
    private static String next() throws Exception {
        final StringBuilder message = new StringBuilder();
        // A missing or closed connection reads as -1, which accepts the next client instead of
        // appending anything; the loop stops at a NUL byte, taken as the end of one message.
        for (int b; (b = connection == null ? -1 : connection.read()) != 0;) {
            if (b < 0) {
                connection = Channels.newInputStream(daemon.accept());
            } else {
                message.append((char) b);
            }
        }
        // The fixed-width timestamp is the 15 characters after '>' plus one space, so "<131>" +
        // timestamp + " jutest[42]: e" becomes "<131>jutest[pid]: e".
        return message.toString().replaceFirst(">.{15} ", ">").replace("[" + ProcessHandle.current().pid() + "]", "[pid]");
    }

    @Test(timeout = 9000)
    public void logbackSendsEachLevelWithIdentAndFacility() throws Exception {
        // Configured again from logback-test.xml, since another test may have changed ident and facility.
        final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();
        new ContextInitializer(context).autoConfig();
        final org.slf4j.Logger log = LoggerFactory.getLogger(getClass());
        log.error("e");
        log.warn("w");
        log.info("{}% done", 4);
        log.debug("d");
        log.trace("t");
        // Priority is facility times eight plus severity: 131 = 16 × 8 + 3, so local0 with err;
        // warn gives 4, info 6, and debug and trace both give 7.
        assertEquals("<131>jutest[pid]: e", next());
        assertEquals("<132>jutest[pid]: w", next());
        assertEquals("<134>jutest[pid]: 4% done", next());
        assertEquals("<135>jutest[pid]: d", next());
        assertEquals("<135>jutest[pid]: t", next());
    }

    @Test(timeout = 9000)
    public void tinylogSendsEachLevel() throws Exception {
        Syslog.setIdent("jutiny");
        // Upper case is accepted because setFacility lowercases it; local1 is 17 × 8 = 136, so
        // error arrives as 136 + 3 = 139.
        Syslog.setFacility("LOCAL1");
        Configurator.defaultConfig().writer(new SyslogWriter()).level(Level.TRACE).formatPattern("{message}").activate();
        Logger.error("e");
        Logger.warn("w");
        Logger.info("i");
        Logger.debug("d");
        Logger.trace("t");
        // tinylog ends each rendered entry with a line break.
        assertEquals("<139>jutiny[pid]: e\n", next());
        assertEquals("<140>jutiny[pid]: w\n", next());
        assertEquals("<142>jutiny[pid]: i\n", next());
        assertEquals("<143>jutiny[pid]: d\n", next());
        assertEquals("<143>jutiny[pid]: t\n", next());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownFacilityIsRefused() {
        // Only local0 to local7 match the pattern, and "local8" is not in the name list, so the
        // index stays -1.
        Syslog.setFacility("local8");
    }

}
