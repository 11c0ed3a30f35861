/** Instances of <code>IllegalMoveException</code>
 * are thrown when a particular move is found to be illegal and cannot be
 * made.
 */
public final class IllegalMoveException extends Exception
{
/*===========================< F I E L D S > ==============================*/
 /** An error code associated with this exception object.
  */
 public int code;
/*============================< C O N S T R U C T O R S >==================================*/
 public IllegalMoveException()
 {
  super();
  code = 0;
 }
 /**
  * The error code is stored without a message; the no-argument constructor uses code 0.
  */
 public IllegalMoveException(int code)
 {
  this.code = code;
 }
/*===========================<  A U X I L I A R Y    M E T H O D S >================================*/
 public final String toString()
 {
  return "IllegalMove. Error code: "+code;
 }
}
