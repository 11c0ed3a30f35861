/*
 * Tests the MirkaServer protocol by speaking it byte by byte over a real socket, and tests the UDP
 * search answer with one datagram. Each test starts a server with fixed white and black passwords
 * on a system-chosen port and opens one client socket to it. A session is a greeting of UTF
 * strings plus a version byte, then commands. Each command is an opcode byte followed by UTF or
 * ScriptValue arguments, and the server answers with a status byte and sometimes a payload that
 * the test reads next. The status values come straight from the assertions: 0 for success, 10 for
 * a bad version, 11 for an unknown opcode, 20 for a wrong password, 21 for not logged in, 22 for
 * refused and 30 for an unknown area.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The mini server protocol of ClientHandler over a real socket, and the UDP answer. */
class ProtocolTest
{
  MirkaServer server;
  Socket socket;
  DataInputStream in;
  DataOutputStream out;

  @BeforeEach
  void start() throws Exception
  {
    // Port 0 lets the server bind any free port; tests read it back from serverSocket.
    server = new MirkaServer( "wpw","bpw",0 );
    socket = new Socket( "localhost",server.serverSocket.getLocalPort() );
    // Ten-second read timeout, so a missing reply fails the test instead of hanging it.
    socket.setSoTimeout( 10000 );
    in = new DataInputStream( socket.getInputStream() );
    out = new DataOutputStream( socket.getOutputStream() );
  }

  @AfterEach
  void stop() throws Exception
  {
    // The client socket is closed first, then the server and its handlers are stopped.
    socket.close();
    server.stop();
  }

  int handshake( int version ) throws Exception
  {
    // The greeting string and version byte must come before any command; the returned byte is the
    // server's status for that version.
    out.writeUTF( "MirkaClient" );
    out.writeByte( version );
    out.flush();
    assertEquals( "MirkaServer",in.readUTF() );
    return in.readByte();
  }

  /** Sends a command with its arguments (String as UTF, else ScriptValue) and returns the status. */
  int command( int op, Object... args ) throws Exception
  {
    // Only the status byte is read here; any payload after it stays in the stream for the caller
    // to read.
    out.writeByte( op );
    for( Object arg : args )
      if( arg instanceof String )
        out.writeUTF( (String)arg );
      else
        ( (ScriptValue)arg ).write( out );
    out.flush();
    return in.readByte();
  }

  static ScriptValue v( String text )
  {
    return new ScriptValue( text );
  }

  static ScriptValue vector( ScriptValue... values )
  {
    // The vector is sized first and then filled by index; setElement takes the value before the
    // index.
    ScriptValue result = new ScriptValue( values.length );
    for( int i=0; i<values.length; i++ )
      result.setElement( values[i],i );
    return result;
  }

  void loggedIn() throws Exception
  {
    // Version 3 is the accepted version, and white logs in with its own password; tests that need
    // a session start here.
    assertEquals( 0,handshake( 3 ) );
    assertEquals( 0,command( 0,"white","wpw" ) );
  }

  @Test
  void aWrongVersionIsRefusedAtTheHandshake() throws Exception
  {
    assertEquals( 10,handshake( 2 ) );
  }

  @Test
  void loginIsCheckedAndRequiredBeforeAnyCommand() throws Exception
  {
    assertEquals( 0,handshake( 3 ) );
    // White with black's password gets 20; before a successful login, both a normal command and
    // the shutdown opcode get 21.
    assertEquals( 20,command( 0,"white","bpw" ) );
    assertEquals( 21,command( 3,v( "game" ),v( "white" ) ) );
    assertEquals( 21,command( 100 ) );
    assertEquals( 0,command( 0,"black","bpw" ) );
    assertEquals( 0,command( 1 ) );
    // read returning -1 shows the server closed the stream after logout.
    assertEquals( -1,in.read(),"logout closes the connection" );
  }

  @Test
  void aClientGoneWithoutLogoutIsReleased() throws Exception
  {
    loggedIn();
    socket.close();
    // Closing without logout must still end the server's handler thread, emptying its thread
    // group.
    Gui.until( () -> server.threadGroup.activeCount()==0,"the handler to end" );
  }

  @Test
  void aLoginOverABrokenConnectionFails() throws Exception
  {
    assertEquals( 0,handshake( 3 ) );
    // A second connection via GameEngine; enumerate fills at most three slots, and a count of 2
    // means both handlers are up.
    GameEngine engine = new GameEngine( "localhost",server.serverSocket.getLocalPort() );
    Gui.until( () -> server.threadGroup.enumerate( new Thread[3] )==2,"both handlers running" );
    server.stop();
    Gui.until( () -> server.threadGroup.activeCount()==0,"the handlers to end" );
    // After stop has ended both handlers, logging in over the dead connection must throw
    // ProtocolException rather than block.
    assertThrows( ProtocolException.class,() -> engine.open( "white","wpw" ) );
  }

  @Test
  void areasAndCommandsOutsideTheGameAreRefused() throws Exception
  {
    loggedIn();
    assertEquals( 22,command( 2,v( "mnbs" ),v( "x" ) ) );
    assertEquals( 22,command( 5,v( "users" ),v( "x" ),v( "y" ) ) );
    assertEquals( 30,command( 3,v( "nowhere" ),v( "x" ) ) );
    assertEquals( 22,command( 6,v( "game" ),v( "x" ) ) );
    // Opcode 55 is unknown, so it gets 11, not the 22 used for known but forbidden requests.
    assertEquals( 11,command( 55 ) );
    assertEquals( 22,command( 100 ),"a shutdown request is refused" );
    assertTrue( server.isRunning() );
    assertEquals( 0,command( 15,v( "users" ) ) );
    // Status 0 is followed by one UTF string as the payload.
    assertEquals( "WL",in.readUTF() );
    assertEquals( 0,command( 10,v( "mnbs" ) ) );
    assertEquals( vector( v( "game" ),v( "mnbs" ),v( "users" ) ),ScriptValue.read( in ) );
  }

  @Test
  void gameValuesArePoppedOldestFirst() throws Exception
  {
    loggedIn();
    ScriptValue game = v( "game" );
    // 4 stores "a" under k and 5 adds "b" after it; get (3) reads the oldest without removing it,
    // and each pop (2) takes the oldest.
    assertEquals( 0,command( 4,game,v( "k" ),v( "a" ) ) );
    assertEquals( 0,command( 5,game,v( "k" ),v( "b" ) ) );
    assertEquals( 0,command( 3,game,v( "k" ) ) );
    assertEquals( v( "a" ),ScriptValue.read( in ),"get leaves the value" );
    assertEquals( 0,command( 2,game,v( "k" ) ) );
    assertEquals( v( "a" ),ScriptValue.read( in ) );
    assertEquals( 0,command( 2,game,v( "k" ) ) );
    assertEquals( v( "b" ),ScriptValue.read( in ) );
    assertEquals( 0,command( 2,game,v( "k" ) ) );
    // Popping an empty key still answers 0, with a null ScriptValue as the payload.
    assertTrue( ScriptValue.read( in ).isNull() );

    assertEquals( 0,command( 7,game,v( "m" ),vector( v( "1" ),v( "2" ) ) ) );
    assertEquals( 0,command( 7,game,v( "m" ),vector( v( "3" ) ) ) );
    assertEquals( 0,command( 10,game ) );
    assertEquals( vector( v( "m" ) ),ScriptValue.read( in ) );
    // Two adds of 7 join into one stored vector of three elements, while listing with 10 names m
    // only once.
    assertEquals( 3,( (ScriptValue)server.gameValues.get( v( "m" ) ) ).size() );
    // 8 replaces the stored vector with just "9"; popping that single element removes the key from
    // gameValues completely.
    assertEquals( 0,command( 8,game,v( "m" ),vector( v( "9" ) ) ) );
    assertEquals( 0,command( 2,game,v( "m" ) ) );
    assertEquals( v( "9" ),ScriptValue.read( in ) );
    assertNull( server.gameValues.get( v( "m" ) ) );
  }

  @Test
  void aPasswordChangeNeedsTheOldPasswordAndTheNewOneTwice() throws Exception
  {
    loggedIn();
    ScriptValue users = v( "users" );
    ScriptValue password = v( "password" );
    // Four refused changes: wrong old password, new ones that differ, a single value instead of
    // three, and a key other than "password"; white's password stays "wpw".
    assertEquals( 22,command( 4,users,password,vector( v( "bad" ),v( "new" ),v( "new" ) ) ) );
    assertEquals( 22,command( 4,users,password,vector( v( "wpw" ),v( "new" ),v( "other" ) ) ) );
    assertEquals( 22,command( 4,users,password,v( "new" ) ) );
    assertEquals( 22,command( 4,users,v( "name" ),vector( v( "wpw" ),v( "new" ),v( "new" ) ) ) );
    assertEquals( "wpw",server.passwords.get( "white" ) );
    assertEquals( 0,command( 4,users,password,vector( v( "wpw" ),v( "new" ),v( "new" ) ) ) );
    // On the same connection the old password now gets 20 and the new one logs in.
    assertEquals( 20,command( 0,"white","wpw" ) );
    assertEquals( 0,command( 0,"white","new" ) );
  }

  @Test
  void theUdpResponderAnswersASearch() throws Exception
  {
    // A null responder means the UDP port could not be bound, so the test fails early with the
    // reason.
    assertNotNull( server.responder,"UDP port 10235 must be free for this test" );
    DatagramSocket socket = new DatagramSocket();
    try {
      socket.setSoTimeout( 5000 );
      // The query is five letters plus version byte 3; the answer is expected in the same six-byte
      // form.
      byte[] query = { 'M','I','R','K','A',3 };
      socket.send( new DatagramPacket( query,6,InetAddress.getByName( "127.0.0.1" ),10235 ) );
      DatagramPacket answer = new DatagramPacket( new byte[6],6 );
      socket.receive( answer );
      assertEquals( "MIRKA",new String( answer.getData(),0,5 ) );
      assertEquals( 3,answer.getData()[5] );
    }
    finally {
      socket.close();
    }
  }
}
