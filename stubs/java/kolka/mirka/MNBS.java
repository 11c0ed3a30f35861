/*
 * Stand-in for the outside library type kolka.mirka.MNBS. The library is not to be had; the
 * project only ever passes null of this type to ServerConnection, so the class is empty.
 */
package kolka.mirka;

public class MNBS {
}
