/*
 * Runs two DamaApp windows in one JVM and has them play one game over the built-in mini server,
 * then saves, stops and reopens both sides. The server window hosts the game with the Mirka server
 * as its white player. The client window joins as the other side through the connect and search
 * dialogs. Each stage drives the Swing dialogs through Gui helpers and waits for the effect before
 * asserting. The shared fields let the after-each hook close whatever windows the test opened, and
 * the saved files live in the per-test temporary folder.
 */
import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Two copies of the program playing over the built-in mini server, with save and open. */
class NetworkGameIT
{
  /**
   * JUnit gives each test a new empty folder, so saved games never collide between runs.
   */
  @TempDir
  Path dir;
  DamaApp server;
  DamaApp client;

  /**
   * Runs after every test, failed ones too, so open windows do not leak into the next test.
   */
  @AfterEach
  void closeWindows() throws Exception
  {
    Gui.close( client,server );
  }

  /**
   * Binding port 0 makes the system pick an unused port; closing the socket hands that number to
   * the caller to bind again.
   */
  static int freePort() throws Exception
  {
    ServerSocket socket = new ServerSocket( 0 );
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  /**
   * Waits for the move on both windows, mover first, so the next drag starts from a position both
   * sides share.
   */
  static void dragAndWait( DamaApp mover, DamaApp other, int fromCol, int fromRow, int toCol, int toRow )
    throws Exception
  {
    Gui.drag( mover.boardPanel,fromCol,fromRow,toCol,toRow );
    Gui.made( mover,fromCol,fromRow,toCol,toRow );
    Gui.made( other,fromCol,fromRow,toCol,toRow );
  }

  File save( DamaApp app, String name ) throws Exception
  {
    // For example, name "server" gives server.xml in the temporary folder.
    File file = dir.resolve( name+".xml" ).toFile();
    Gui.save( app,file );
    return file;
  }

  static void open( DamaApp app, File file ) throws Exception
  {
    // The click is only queued, not awaited, because the item opens a file chooser that the next
    // call has to answer.
    Gui.later( () -> app.openItem.doClick() );
    Gui.chooseFile( file );
  }

  static XmlElement root( File file ) throws Exception
  {
    // Reads the saved XML back and returns its top element so callers can check which child
    // sections were written.
    return (XmlElement)new XmlDocument( new FileReader( file ) ).getChild( "CUBIC-CHEECKERS" );
  }

  @Test
  void twoCopiesPlayThroughTheMiniServerAndReopenASavedGame() throws Exception
  {
    int port = freePort();
    Settings settings = new Settings( "en","GB" );
    // White's password is "w1" and black's is empty; the last check expects the empty black
    // password to survive a save and reopen.
    settings.port = port;
    settings.setPasswords( "w1","" );
    server = Gui.app( settings );
    client = Gui.app( "en","GB" );

    Gui.later( () -> server.newItem.doClick() );
    NewGameDialog serverDialog = Gui.waitFor( NewGameDialog.class );
    // Holding the chosen port makes starting the server fail; the test expects an error and the
    // dialog to stay open for a retry.
    ServerSocket busy = new ServerSocket( port );
    Gui.edt( () -> serverDialog.whiteMirkaServerButton.setSelected( true ) );
    assertEquals( "The Mirka server could not be started.",
      Gui.error( () -> serverDialog.createButton.doClick() ) );
    assertTrue( serverDialog.isVisible() );
    // Once the port is released, the same dialog, still with its selection, creates the game.
    busy.close();
    Gui.edt( () -> serverDialog.createButton.doClick() );
    Gui.until( () -> server.game!=null,"the server's game" );
    assertTrue( server.game.whitePlayer instanceof MiniServerPlayer );

    // Set before the client's dialogs open; the search below is then expected to list localhost.
    System.setProperty( "mirka.broadcast","127.0.0.1" );
    Gui.later( () -> client.newItem.doClick() );
    NewGameDialog clientDialog = Gui.waitFor( NewGameDialog.class );
    Gui.edt( () -> clientDialog.blackMirkaPlayerButton.setSelected( true ) );
    // With black set to a Mirka player, Create stays disabled until a connection has been made.
    assertFalse( clientDialog.createButton.isEnabled() );

    Gui.later( () -> clientDialog.mirkaClientButton.doClick() );
    ConnectDialog connect = Gui.waitFor( ConnectDialog.class );
    assertEquals( "white",connect.loginField.getText() );
    int closedPort = freePort();
    // An empty server field and a port with no listener: the expected message names localhost for
    // the empty field.
    Gui.edt( () -> {
      connect.serverField.setText( "" );
      connect.portField.setText( ""+closedPort );
    } );
    assertEquals( "Cannot connect to the server localhost.",
      Gui.error( () -> connect.connectButton.doClick() ) );
    Gui.later( () -> connect.searchButton.doClick() );
    MirkaFindDialog find = Gui.waitFor( MirkaFindDialog.class );
    assertEquals( "localhost",find.listModel.getElementAt( 0 ) );
    Gui.edt( () -> {
      find.list.setSelectedIndex( 0 );
      find.okButton.doClick();
    } );
    Gui.until( () -> connect.serverField.getText().equals( "localhost" ),"the server found" );
    // Right server and port but a wrong password, so the login fails while the connect dialog
    // stays open.
    Gui.edt( () -> {
      connect.portField.setText( ""+port );
      connect.passwordField.setText( "wrong" );
    } );
    assertEquals( "Login to the server failed.",
      Gui.error( () -> connect.connectButton.doClick() ) );
    assertTrue( connect.isVisible(),"a refused login leaves room for another try" );
    assertFalse( clientDialog.createButton.isEnabled() );
    Gui.edt( () -> connect.passwordField.setText( "w1" ) );
    Gui.edt( () -> connect.connectButton.doClick() );
    // Lets the login finish on the event thread before checking that Create has been enabled.
    Gui.settle();
    assertTrue( clientDialog.createButton.isEnabled() );
    Gui.edt( () -> clientDialog.createButton.doClick() );
    Gui.until( () -> client.game!=null,"the client's game" );

    // The client plays white and moves first, so the turns go client, server, client; both boards
    // must then give the same code.
    dragAndWait( client,server,1,1,2,2 );
    dragAndWait( server,client,0,6,1,5 );
    dragAndWait( client,server,3,1,4,2 );
    String position = server.game.board.toCode();
    assertEquals( position,client.game.board.toCode() );

    File serverFile = save( server,"server" );
    File clientFile = save( client,"client" );
    // Only the server's file holds the board; the client's file stores how to connect, so a
    // reopened client has to get its position from the server.
    assertNotNull( root( serverFile ).getChild( "MINIMIRKASERVER" ) );
    assertNotNull( root( serverFile ).getChild( "BOARD" ) );
    assertNotNull( root( clientFile ).getChild( "CONNECTMIRKA" ) );
    assertNull( root( clientFile ).getChild( "BOARD" ) );

    Gui.edt( () -> client.interruptItem.doClick() );
    Gui.edt( () -> server.interruptItem.doClick() );
    // The stopped server's listener lets the port go once its accept has ended.
    ServerSocket[] taken = new ServerSocket[1];
    Gui.until( () -> {
      try { taken[0] = new ServerSocket( port ); } catch( java.io.IOException e ) { }
      return taken[0]!=null;
    }, "the port to be free" );
    // With the port held, reopening the server file shows the start error and leaves the server
    // window with no game.
    open( server,serverFile );
    ErrorDialog error = Gui.waitFor( ErrorDialog.class );
    assertEquals( "The Mirka server could not be started.",error.messageLabel.getText().trim() );
    Gui.edt( () -> error.agreeButton.doClick() );
    Gui.settle();
    assertNull( server.game,"no game without its server" );
    // After the port is freed, the same file reopens with the saved position and the saved
    // passwords.
    taken[0].close();
    open( server,serverFile );
    Gui.until( () -> server.game!=null,"the reopened server game" );
    assertEquals( position,server.game.board.toCode() );
    assertEquals( "",( (MiniServerPlayer)server.game.whitePlayer ).miniServer.passwords.get( "black" ) );

    // Opening the client's file asks to reconnect, with the port prefilled from the file.
    Gui.later( () -> client.openItem.doClick() );
    Gui.chooseFile( clientFile );
    ConnectDialog reconnect = Gui.waitFor( ConnectDialog.class );
    assertEquals( ""+port,reconnect.portField.getText() );
    Gui.edt( () -> reconnect.passwordField.setText( "w1" ) );
    Gui.edt( () -> reconnect.connectButton.doClick() );
    Gui.until( () -> client.game!=null,"the reopened client game" );
    assertEquals( position,client.game.board.toCode() );
    // After white, black and white have moved it is black's turn, so the server's move shows the
    // reconnected pair still play.
    assertSame( client.game.blackPlayer,client.game.currentPlayer );
    dragAndWait( server,client,2,6,3,5 );
  }
}
