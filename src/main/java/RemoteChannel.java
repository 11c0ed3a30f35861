/**
 * Key-value channel whose public read and write calls always use the stored state.
 */
public abstract class RemoteChannel
{
	public ScriptValue state;

	public abstract void connect();

	public final ScriptValue read(ScriptValue key) throws ProtocolException
	{
		return this.readRaw(this.state, key);
	}

	public final ScriptValue readBlocking(ScriptValue key) throws ProtocolException
	{
		return this.readRetrying(this.state, key);
	}

	public final void write(ScriptValue key, ScriptValue value) throws ProtocolException
	{
		this.writeRaw(this.state, key, value);
	}

	public final void writeBlocking(ScriptValue key, ScriptValue value) throws ProtocolException
	{
		this.tryWrite(this.state, key, value);
	}

	public abstract ScriptValue readRaw(ScriptValue state, ScriptValue key) throws ProtocolException;

	public abstract ScriptValue tryRead(ScriptValue state, ScriptValue key) throws ProtocolException;

	public final ScriptValue readRetrying(ScriptValue state, ScriptValue key) throws ProtocolException
	{
		// If interrupted, the last (null) result is returned and the interrupt flag is set again
		// for the caller.
		ScriptValue result = new ScriptValue();
		try
		{
			result = this.tryRead(state, key);
			// Backoff sleeps 2, 4, 8 … 131072 ms. The next doubling, 262144, exceeds 240000 and
			// resets to 2.
			long delay = 2L;
			while (result.isNull())
			{
				Thread.sleep(delay);
				delay = delay * 2L;
				if (delay > 240000L)
					delay = 2L;
				result = this.tryRead(state, key);
			}
		}
		catch (InterruptedException ie1)
		{
			Thread.currentThread().interrupt();
		}
		return result;
	}

	public abstract void writeRaw(ScriptValue state, ScriptValue key, ScriptValue value) throws ProtocolException;

	public abstract void tryWrite(ScriptValue state, ScriptValue key, ScriptValue value) throws ProtocolException;
}
