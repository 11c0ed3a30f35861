/**
 * Připojení ke hře na serveru
 */
public final class GameEngine extends RemoteChannel
{
  /**
   * Every read, write, open and close below delegates to this connection.
   */
  public ServerConnection engine;

/**
 * Constructor.
 */
  public GameEngine( String hostName, int port ) throws ConnectionException
  {
    engine = new ServerConnection( hostName,port );
  }

/**
 * Constructor.
 */
  public GameEngine( String location ) throws ConnectionException
  {
    engine = new ServerConnection( location );
  }

/**
 * Přihlášení k existující hře.
 */
  public final void open( String version,String code ) throws ProtocolException
  {
    // The server is called first. If save throws, state keeps its previous value.
    engine.save( version,code );
    // state has two elements: "HOME" at index 0 and the version at index 1.
    state = new ScriptValue( 2 );
    state.setElement( new ScriptValue( "HOME" ),0 );
    state.setElement( new ScriptValue( version ),1 );
  }

/**
 * Uzavření spojení
 */
  public final void connect()
  {
    // Despite the method name, this only ends the server connection and opens nothing.
    engine.disconnect();
  }

/**
 * Základní funkce pro čtení dat ze serveru.
 */
  public final ScriptValue readRaw( ScriptValue command, ScriptValue argument ) throws ProtocolException
  {
    ScriptValue result;
    result = engine.query( command,argument );
    return result;
  }

/**
 * Základní pro lokální čtení dat.
 */
  public final ScriptValue tryRead( ScriptValue command, ScriptValue argument ) throws ProtocolException
  {
    ScriptValue result;
    result = engine.lookup( command,argument );
    return result;
  }

/**
 * Zápis pro uzlové body ve hře.
 */
  public final void writeRaw( ScriptValue command, ScriptValue target, ScriptValue payload ) throws ProtocolException
  {
    engine.update( command,target,payload );
  }

/**
 * Zápis pro lokální data.
 */
  public final void tryWrite( ScriptValue command, ScriptValue target, ScriptValue payload ) throws ProtocolException
  {
    engine.insert( command,target,payload );
  }

}
