/**
 * Checked exception that always carries the fixed message "Invalid code string".
 */
public final class InvalidCodeException extends Exception
{
	public InvalidCodeException()
	{
		super("Invalid code string");
	}
}
