/*
 * Logback appender that sends each event's formatted message to syslog through the static Syslog
 * methods. The syslogName and facility properties from the Logback configuration go straight to
 * Syslog and are not kept on the appender. append turns the event level into a numeric syslog
 * priority by checking OFF, INFO, WARN and ERROR in turn.
 */
package de.nortaria.jusyslog.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import de.nortaria.jusyslog.Syslog;

public class SyslogAppender extends AppenderBase<ILoggingEvent>{
    
    public SyslogAppender() {
        super();
    }
    
    public void setSyslogName(String value) {
        Syslog.setIdent(value);
    }

    public void setFacility(String value) {
        Syslog.setFacility(value);
    }

    @Override
    protected void append(ILoggingEvent e) {
    	final Level level = e.getLevel();
    	// OFF goes out as 0, the most severe priority.
    	if (level.equals(Level.OFF)) {
            // syslog LOG_EMERG
            Syslog.log(0,
            		e.getFormattedMessage());
            return;
        }
        if (level.equals(Level.INFO)) {
            // syslog LOG_INFO
            Syslog.log(6,
            		e.getFormattedMessage());
            return;
        }
        if (level.equals(Level.WARN)) {
            // syslog LOG_WARNING
            Syslog.log(4,
            		e.getFormattedMessage());
            return;
        }
        if (level.equals(Level.ERROR)) {
            // syslog LOG_ERR
            Syslog.log(3,
            		e.getFormattedMessage());
            // DEBUG, TRACE and any other level fall through to 7.
            return;
        }
        // syslog LOG_DEBUG
        Syslog.log(7,
        		e.getFormattedMessage());
    }
    
}
