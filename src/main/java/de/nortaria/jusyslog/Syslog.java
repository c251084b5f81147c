/*
 * Loads the C library through JNA and wraps openlog(3) and syslog(3) in synchronized static
 * methods, so all callers share one ident and facility. setIdent and setFacility each reopen the
 * log with the current pair, while log only hands a priority and text to syslog.
 */
package de.nortaria.jusyslog;

import com.sun.jna.Memory;
import com.sun.jna.Native;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static state shared by the appender and the writer: ident and facility, and the calls to syslog(3).
 */
public final class Syslog {

    private static final SyslogLibrary LIBRARY = Native.load("c", SyslogLibrary.class);

    private static final int LOG_PID = 0x01;

    /**
     * Facility names by their syslog code; local0 to local7 are 16 to 23.
     */
    private static final List<String> FACILITIES = Arrays.asList("kern", "user", "mail", "daemon", "auth",
            "syslog", "lpr", "news", "uucp", "cron", "authpriv", "ftp");

    /**
     * Kept in a static field because openlog holds on to the pointer rather than copying the
     * string, so the native buffer must stay reachable while messages are sent.
     */
    private static Memory ident;

    /**
     * The facility code is stored already shifted left by three, as syslog expects, and starts at
     * user (1 << 3 = 8).
     */
    private static int facility = 1 << 3;

    private Syslog() {
    }

    public static synchronized void setIdent(String value) {
        final byte[] bytes = Native.toByteArray(value);
        ident = new Memory(bytes.length);
        ident.write(0, bytes, 0, bytes.length);
        LIBRARY.openlog(ident, LOG_PID, facility);
    }

    public static synchronized void setFacility(String value) {
        final String name = value.toLowerCase(Locale.ROOT);
        int code = FACILITIES.indexOf(name);
        if (name.matches("local[0-7]")) {
            // For "local3", charAt(5) is '3', giving 16 + 3 = 19, which is then shifted to 152.
            code = 16 + name.charAt(5) - '0';
        }
        if (code < 0) {
            throw new IllegalArgumentException("Unknown syslog facility: " + value);
        }
        facility = code << 3;
        LIBRARY.openlog(ident, LOG_PID, facility);
    }

    public static synchronized void log(int priority, String message) {
        // The fixed "%s" format keeps a '%' in the message, such as "4% done", from being read as
        // a conversion.
        LIBRARY.syslog(priority, "%s", message);
    }

}
