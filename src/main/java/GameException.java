/**
 * Checked exception with an optional message and nothing beyond Exception's behaviour.
 */
public final class GameException extends Exception
{
public GameException()
{
	super();
}

public GameException( String s )
{
	super(s);
}
}
