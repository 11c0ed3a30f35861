/** Thrown when connection to Mirka server fails for some reason. */
public final class ConnectionException extends Exception
{
}
