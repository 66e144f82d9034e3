/*
 * A log4j appender that stores each event at or above a numeric level threshold as one row of the
 * MessageLog table over JDBC. append first checks or opens the connection through checkConnection.
 * It then inserts host, logger, time, level, message and the event's full XML rendering, and calls
 * closeConnection, which drops the connection after every event unless persistent is set. SQL
 * failures go to the appender's error handler rather than to the caller.
 */
package de.lorsazo.sd.common.log4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.XMLLayout;

/**
 * Writes log events into the MessageLog table of a JDBC data base.
 */
public class DBAppender extends AppenderSkeleton {

	private String url;

	private String user;

	private String password;

	private boolean persistent = false;

	/**
	 * Compared with the event level's int value. With the default INFO threshold, a DEBUG event,
	 * which has a lower int, is dropped.
	 */
	private int level = Level.INFO_INT;

	/**
	 * Opened lazily on the first appended event and kept open between events only when persistent
	 * is true.
	 */
	private Connection connection;

	private XMLLayout xmlLayout = new XMLLayout();

	private String localhost;

	public DBAppender() {
		super();
		try {
			// Used as the host column when an event carries no hostname property.
			localhost = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			localhost = "localhost";
		}

		try {
			// Loading the MySQL driver class makes it available to DriverManager. If the class is
			// absent, only a stack trace is printed and construction continues.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void activateOptions() {
	}

	@Override
	public void close() {
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
			}
		} catch (SQLException e) {
			errorHandler.error("Error closing connection", e, ErrorCode.GENERIC_FAILURE);
		}
		// closed is the flag inherited from AppenderSkeleton.
		this.closed = true;
	}

	@Override
	public void finalize() {
		close();
	}

	@Override
	public boolean requiresLayout() {
		// Returns false because the XML layout is created internally rather than configured.
		return false;
	}

	@Override
	protected void append(LoggingEvent event) {
		if (event.getLevel().toInt() < level) {
			return;
		}

		// Location info and properties are switched on for every event so the stored XML includes
		// them.
		xmlLayout.setLocationInfo(true);
		xmlLayout.setProperties(true);

		try {
			checkConnection();
			PreparedStatement s = connection.prepareStatement("INSERT INTO MessageLog (host,logger,millis,level,message,event) VALUES (?,?,?,?,?,?)");

			String host = event.getProperty("hostname");
			if (host == null) {
				host = localhost;
			}

			s.setString(1, host);
			s.setString(2, event.getLoggerName());
			// Parameters are bound in the column order of the INSERT.
			s.setLong(3, event.getTimeStamp());
			s.setInt(4, event.getLevel().toInt());
			s.setString(5, event.getRenderedMessage());
			s.setString(6, xmlLayout.format(event));
			s.execute();
			s.close();

		} catch (SQLException e) {
			errorHandler.error("Failed to insert into database", e, ErrorCode.FLUSH_FAILURE);
		}
		// Runs after both success and failure, so a non-persistent appender opens a fresh
		// connection for each event.
		closeConnection();
	}

	protected void closeConnection() {
		if (connection != null && !persistent) {
			try {
				// Commits only when auto-commit is off, since openConnection normally switches it
				// on.
				if (!connection.getAutoCommit()) {
					connection.commit();
				}
				connection.close();
			} catch (SQLException e) {
				errorHandler.error("Error closing connection", e, ErrorCode.GENERIC_FAILURE);
			}
			connection = null;
		}
	}

	protected void openConnection() throws SQLException {
		if (connection == null) {
			try {
				// Auto-commit is forced on so each INSERT is committed at once.
				connection = DriverManager.getConnection(url, user, password);
				if (!connection.getAutoCommit()) {
					connection.setAutoCommit(true);
				}
			} catch (SQLException e) {
				// Reset so the next event retries the connect; the cause is wrapped in a new
				// SQLException.
				connection = null;
				throw new SQLException(e);
			}
		}
	}

	protected void checkConnection() throws SQLException {
		if (connection == null) {
// no connection
			openConnection();
		} else {
// we have a connection test if it is still open
			try {
				// A trivial query checks that a reused connection still works. On failure the
				// reference is dropped without closing, and a new connection is opened.
				PreparedStatement s = connection.prepareStatement("SELECT 1");
				s.execute();
				s.close();
			} catch (SQLException e) {
				System.out.println("SELECT 1 failed!");
				e.printStackTrace();
				connection = null;
				openConnection();
			}
		}
	}
}
