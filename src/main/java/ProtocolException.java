/**
 * Checked exception with no message or fields, declared by the RemoteChannel operations.
 */
public final class ProtocolException extends Exception
{
}
