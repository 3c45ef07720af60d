/*
 * Stand-in for the Oracle driver's type codes: the served driver (ojdbc8) keeps this class
 * non-public, so the DAOs' OracleTypes.CURSOR comes from here. It is a compile-time constant,
 * with the value the served driver's public oracle.jdbc.OracleTypes gives it.
 */
package oracle.jdbc.driver;

public class OracleTypes {

    public static final int CURSOR = -10;
}
