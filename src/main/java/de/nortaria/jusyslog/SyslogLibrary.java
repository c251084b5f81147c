/*
 * Maps the C functions openlog, syslog and closelog for JNA, passing the ident as native Memory.
 */
package de.nortaria.jusyslog;

import com.sun.jna.Library;
import com.sun.jna.Memory;

/**
 * JNA mapping.
 */
public interface SyslogLibrary extends Library {

    void openlog(Memory ident, int log_options, int facility);

    void syslog(int priority, String format, String content);

    void closelog();

}
