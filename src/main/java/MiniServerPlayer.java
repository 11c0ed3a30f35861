/**
 * Player whose moves pass through a MirkaServer value store. Moves are stored under the colour of
 * the side that made them: "white" for colour 1, "black" otherwise.
 */
public final class MiniServerPlayer extends Player
{
	public MirkaServer miniServer;

	/**
	 * Vytvori novy objekt
	 *
	 * @param color    farba, za ktoru benduje tento hrac.
	 * @param newName  meno hraca
	 * @param server   miniserver, cez ktory sa vymienaju tahy
	 */
	public MiniServerPlayer(short color, String newName, MirkaServer server)
	{
		super(color, newName);
		this.miniServer = server;
		this.moveRequested = false;
		// moveRequested must be false before the thread starts, or run() would poll for a move at
		// once.
		this.start();
	}

	/**
	 * Zaregistruj tah protihraca
	 *
	 * @param fromX X-ova suradnica pociatku
	 * @param fromY Y-ova suradnica pociatku
	 * @param toX   X-ova suradnica konca
	 * @param toY   Y-ova suradnica konca
	 */
	public void onMove(int fromX, int fromY, int toX, int toY)
	{
		// Four-element array in the order fromX, fromY, toX, toY, the same order run() reads back.
		ScriptValue move = new ScriptValue(4);
		move.setElement(new ScriptValue((long) fromX), 0);
		move.setElement(new ScriptValue((long) fromY), 1);
		move.setElement(new ScriptValue((long) toX), 2);
		move.setElement(new ScriptValue((long) toY), 3);
		ScriptValue farba = null;
		// This is the opponent's move, so it is keyed by the opponent's colour.
		if (this.color == 1)
			farba = new ScriptValue("black");
		else
			farba = new ScriptValue("white");
		this.miniServer.addValue(farba, move);
	}

	/**
	 * Toto bude volat automaticky java pri spusteni objektu vo vlakne
	 */
	public void run()
	{
		try
		{
			while (this.running)
			{
				synchronized (this)
				{
					while (!this.moveRequested && this.running)
						wait();
					if (!this.running)
						return;
					ScriptValue key = null;
					if (this.color == 1)
						key = new ScriptValue("white");
					else
						key = new ScriptValue("black");
					ScriptValue move = null;
					boolean polling = true;
					while (polling && this.running)
					{
						move = this.miniServer.takeValue(key);
						// Polls every 2 s. wait releases this object's lock between polls.
						if (move == null || move.isNull())
							wait(2000);
						else
						{
							polling = false;
						}
					}
					// A player shut down while polling stops here.
					if (!this.running)
						return;
					int fromX = move.intAt(0);
					int fromY = move.intAt(1);
					int toX = move.intAt(2);
					int toY = move.intAt(3);
					// Cleared before makeMove, which may request the next move.
					this.moveRequested = false;
					try
					{
						this.listener.displayMove(fromX, fromY, toX, toY);
						synchronized (this)
						{
							try
							{
								// Pause of about 2 s between the animation and applying the move.
								this.wait(2000);
							}
							catch (InterruptedException ie1)
							{
							}
						}
						this.listener.makeMove(this, fromX, fromY, toX, toY);
					}
					catch (IllegalMoveException ime1)
					{
						System.err.println("MirkaServerPlayer error " + ime1.code + " (" + move + ").");
						// The request stays set after a rejected move, so the loop reads the next
						// stored value.
						this.moveRequested = true;
					}
				}
			}
		}
		catch (InterruptedException exc1)
		{
			System.out.println("Interrupted");
		}
	}

	public XmlElement toElement()
	{
		XmlElement result = super.toElement();
		result.setAttribute("TYPE", "MINISERVER");
		return result;
	}
}
