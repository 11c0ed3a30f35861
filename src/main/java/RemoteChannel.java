/**
 * Key-value channel whose public read and write calls always use the stored area.
 */
public abstract class RemoteChannel
{
	public ScriptValue area;

	public abstract void close();

	public final ScriptValue read(ScriptValue key) throws ProtocolException
	{
		return this.pop(this.area, key);
	}

	public final ScriptValue readBlocking(ScriptValue key) throws ProtocolException
	{
		return this.readRetrying(this.area, key);
	}

	public final void write(ScriptValue key, ScriptValue value) throws ProtocolException
	{
		this.add(this.area, key, value);
	}

	public final void writeBlocking(ScriptValue key, ScriptValue value) throws ProtocolException
	{
		this.set(this.area, key, value);
	}

	public abstract ScriptValue pop(ScriptValue area, ScriptValue key) throws ProtocolException;

	public abstract ScriptValue get(ScriptValue area, ScriptValue key) throws ProtocolException;

	public final ScriptValue readRetrying(ScriptValue area, ScriptValue key) throws ProtocolException
	{
		// If interrupted, the last (null) result is returned and the interrupt flag is set again
		// for the caller.
		ScriptValue result = new ScriptValue();
		try
		{
			result = this.get(area, key);
			// Backoff sleeps 2, 4, 8 … 131072 ms. The next doubling, 262144, exceeds 240000 and
			// resets to 2.
			long delay = 2L;
			while (result.isNull())
			{
				Thread.sleep(delay);
				delay = delay * 2L;
				if (delay > 240000L)
					delay = 2L;
				result = this.get(area, key);
			}
		}
		catch (InterruptedException ie1)
		{
			Thread.currentThread().interrupt();
		}
		return result;
	}

	public abstract void add(ScriptValue area, ScriptValue key, ScriptValue value) throws ProtocolException;

	public abstract void set(ScriptValue area, ScriptValue key, ScriptValue value) throws ProtocolException;
}
