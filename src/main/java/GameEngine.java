/**
 * Připojení ke hře na serveru
 */
public final class GameEngine extends RemoteChannel
{
  /**
   * Every read, write, open and close below delegates to this connection.
   */
  public ServerConnection connection;

/**
 * Constructor.
 */
  public GameEngine( String hostName, int port ) throws ConnectionException
  {
    connection = new ServerConnection( hostName,port );
  }

/**
 * Constructor.
 */
  public GameEngine( String location ) throws ConnectionException
  {
    connection = new ServerConnection( location );
  }

/**
 * Přihlášení k existující hře.
 */
  public final void open( String login,String password ) throws ProtocolException
  {
    // The server is called first. If login throws, area keeps its previous value.
    connection.login( login,password );
    // area has two elements: "HOME" at index 0 and the login at index 1.
    area = new ScriptValue( 2 );
    area.setElement( new ScriptValue( "HOME" ),0 );
    area.setElement( new ScriptValue( login ),1 );
  }

/**
 * Uzavření spojení
 */
  public final void close()
  {
    connection.disconnect();
  }

/**
 * Základní funkce pro čtení dat ze serveru.
 */
  public final ScriptValue pop( ScriptValue area, ScriptValue key ) throws ProtocolException
  {
    return connection.pop( area,key );
  }

/**
 * Základní pro lokální čtení dat.
 */
  public final ScriptValue get( ScriptValue area, ScriptValue key ) throws ProtocolException
  {
    return connection.get( area,key );
  }

/**
 * Zápis pro uzlové body ve hře.
 */
  public final void add( ScriptValue area, ScriptValue key, ScriptValue value ) throws ProtocolException
  {
    connection.add( area,key,value );
  }

/**
 * Zápis pro lokální data.
 */
  public final void set( ScriptValue area, ScriptValue key, ScriptValue value ) throws ProtocolException
  {
    connection.set( area,key,value );
  }

}
