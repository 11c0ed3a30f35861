/**
 * Exchanges moves through a RemoteChannel, each stored under the color of the side that made it:
 * reads under its own color key and writes the opponent's moves under the opposite one.
 */
public final class MirkaPlayer extends Player
{
	public RemoteChannel mirka;
	public XmlElement settings;

public MirkaPlayer( short color, String name, RemoteChannel rc, XmlElement e )
{
	super( color, name );
	mirka = rc;
	settings = e;

	moveRequested = false;
	start();
}

public final void onMove( int fromx, int fromy, int tox, int toy )
{
	ScriptValue sv = new ScriptValue( 4 );
	ScriptValue key;
	// Sent as four longs: from column, from row, to column, to row.
	sv.setElement( new ScriptValue( (long)fromx ), 0 );
	sv.setElement( new ScriptValue( (long)fromy ), 1 );
	sv.setElement( new ScriptValue( (long)tox ), 2 );
	sv.setElement( new ScriptValue( (long)toy ), 3 );
	if (color==1)
		key = new ScriptValue( "black" );
	else
		key = new ScriptValue( "white" );
	try {
		mirka.write( key, sv );
	} catch (ProtocolException e) {
		System.out.println( "Incorect access to mirka:" + e );
	}
}

public final void run()
{
	boolean mirkaWait = true;
	int fromx=0, fromy=0, tox=0, toy=0;
	ScriptValue key = null;
	ScriptValue sv;
	try {
		for (;running;) {
			synchronized (this) {		// cekani na pozadani o provedeni tahu
				for (;!moveRequested && running;)
					wait();
				if (!running) return;
				// comunication with mirka
				if (color==1)
					key = new ScriptValue( "white" );
				else
					key = new ScriptValue( "black" );
				sv = null;
				mirkaWait = true;
				// Polls every 2 seconds until a non-null value arrives; read errors are printed
				// and the read is retried.
				while (mirkaWait) {
					try {
						sv = mirka.read( key );
					} catch (ProtocolException e) {
						System.out.println( "Chyba pristupu k Mirce." );
					}
					if (sv==null || sv.isNull()) {
						wait( 2000 );
					} else
						mirkaWait = false;
				}
				fromx = sv.intAt( 0 );
				fromy = sv.intAt( 1 );
				tox = sv.intAt( 2 );
				toy = sv.intAt( 3 );
				
				// vlastni tah hrace pocitace
				moveRequested = false;
				try {
					// gui update - nestane se nic, tah se provadi
					listener.displayMove( fromx, fromy, tox, toy );
					// jen cekani
					synchronized (this) {
						try {
							// Pauses 2 seconds between showing and making the move; wait releases
							// the monitor meanwhile.
							wait( 2000 );
						} catch (InterruptedException e) { }
					}
					listener.makeMove( this, fromx, fromy, tox, toy );
				} catch (IllegalMoveException e) {
					System.err.println( "MirkaPlayer error " + e.code + " (" + sv + ")." );
					// Keeps the request open so the loop reads another move without a new request.
					moveRequested = true;
				}
			}
		}
	} catch (InterruptedException e)  {
		System.out.println( "Interrupted" );
	}
}

final public XmlElement toElement()
{
	XmlElement e = super.toElement();
	e.setAttribute( "TYPE", "MIRKA" );
	return e;
}
}
