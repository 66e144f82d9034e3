package sun.jdbc.odbc;

/**
 * Stand-in for the JDBC-ODBC bridge driver (sun.jdbc.odbc.JdbcOdbcDriver), which left the JDK with
 * Java 8 and can't be had here. The settings managers only load this class by name; none of its
 * members is called, and the connections go through the drivers on the class path.
 */
public class JdbcOdbcDriver {
}
