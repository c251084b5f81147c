/*
 * Tinylog writer that sends each rendered log entry to syslog through the static Syslog methods.
 * Tinylog calls getRequiredLogEntryValues to learn which fields to fill, then calls write once per
 * entry. write turns the entry's level into a numeric syslog priority. init, flush and close have
 * empty bodies, so this writer opens and buffers nothing itself.
 */
package de.nortaria.jusyslog.tinylog;

import de.nortaria.jusyslog.Syslog;

import java.util.HashSet;
import java.util.Set;

import org.pmw.tinylog.Configuration;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.LogEntry;
import org.pmw.tinylog.writers.LogEntryValue;
import org.pmw.tinylog.writers.Writer;

/**
 * Tinylog {@link Writer} implementation that writes to syslog.
 */
public class SyslogWriter implements Writer {

	@Override
	public Set<LogEntryValue> getRequiredLogEntryValues() {
		// write reads only the level and the rendered entry, so nothing else is requested.
		final Set<LogEntryValue> values = new HashSet<LogEntryValue>();
		values.add(LogEntryValue.LEVEL);
		values.add(LogEntryValue.RENDERED_LOG_ENTRY);
		return values;
	}

	@Override
	public void init(final Configuration configuration) throws Exception {
	}

	@Override
	public void write(final LogEntry logEntry) throws Exception {
		// The message is read once and used by every branch.
		final String message = logEntry.getRenderedLogEntry();
		
		// syslog priorities: 0 = LOG_EMERG, 3 = LOG_ERR, 4 = LOG_WARNING, 6 = LOG_INFO, 7 = LOG_DEBUG
		if (logEntry.getLevel() == null) {
			Syslog.log(7, message);
			return;
		}
		// Calling equals on the constant cannot throw on a null level, but a null level has
		// already been sent as 7 above.
		if (Level.OFF.equals(logEntry.getLevel())) {
			Syslog.log(0, message);
			return;
		}
		if (Level.ERROR.equals(logEntry.getLevel())) {
			Syslog.log(3, message);
			return;
		}
		if (Level.WARNING.equals(logEntry.getLevel())) {
			Syslog.log(4, message);
			return;
		}
		if (Level.INFO.equals(logEntry.getLevel())) {
			Syslog.log(6, message);
			return;
		}
		// DEBUG, TRACE and any other level end up here as 7.
		Syslog.log(7, message);
	}

	/**
	 * Each write goes straight to Syslog.log, so nothing is buffered.
	 */
	@Override
	public void flush() throws Exception {
	}

	@Override
	public void close() throws Exception {
	}

}
