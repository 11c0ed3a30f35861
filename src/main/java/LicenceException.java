/**
 * Thrown by LicenceManager.importKeys when a licence file is refused.
 */
public final class LicenceException extends Exception
{
}
