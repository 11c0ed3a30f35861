/*
 * Integration tests that run two program windows against a separate game server process. They
 * cover creating and joining an HTTP game and playing it. They also save and reopen it, refuse a
 * wrong game password, keep a URL only when a server answers, and apply the registration form
 * rules. Each test opens its windows through app, and closeWindows ends them after it. The server
 * is started once for all tests and stopped at the end.
 */
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Play over the HTTP game server (the stand-in stubs/GameServer.java), URL settings, registration. */
class HttpGameIT
{
  /**
   * Shared by every test: the server process and the URL of the free port it listens on.
   */
  static Process gameServer;
  static String url;

  @TempDir
  Path dir;
  DamaApp first;
  DamaApp second;

  @BeforeAll
  static void startGameServer() throws Exception
  {
    int port = NetworkGameIT.freePort();
    url = "http://localhost:"+port+"/";
    // Runs the Java launcher of the running JDK directly on the source file, passing the port.
    gameServer = new ProcessBuilder( Paths.get( System.getProperty( "java.home" ),"bin","java" ).toString(),
      Paths.get( "..","stubs","GameServer.java" ).toString(),""+port ).inheritIO().start();
    HttpClient probe = new HttpClient( new URL( url ) );
    // Probes until the server answers ACK, so no test connects before the server is listening.
    Gui.until( () -> "ACK".equals( probe.getSingle( "ACTION","PROBE" ) ),"the game server" );
  }

  @AfterAll
  static void stopGameServer()
  {
    gameServer.destroy();
  }

  @AfterEach
  void closeWindows() throws Exception
  {
    Gui.close( first,second );
  }

  static DamaApp app( String scriptUrl ) throws Exception
  {
    Settings settings = new Settings( "en","GB" );
    // Each window gets the server URL before it is built, because the settings are read when the
    // window starts.
    settings.scriptUrl = scriptUrl;
    return Gui.app( settings );
  }

  /** Game > New with one side an HTTP player; creates the game when no number is given. */
  static String newGame( DamaApp app, boolean white, String number ) throws Exception
  {
    Gui.later( () -> app.newItem.doClick() );
    NewGameDialog dialog = Gui.waitFor( NewGameDialog.class );
    Gui.edt( () -> ( white ? dialog.whiteHttpPlayerButton : dialog.blackHttpPlayerButton ).setSelected( true ) );
    assertFalse( dialog.createButton.isEnabled() );
    Gui.later( () -> dialog.httpClientButton.doClick() );
    NewGameDialog2 launcher = Gui.waitFor( NewGameDialog2.class );
    Gui.edt( () -> launcher.passwordField.setText( "secret" ) );
    // With no number, the launcher's Create asks the server for a new game, and the game field is
    // filled with its number.
    if( number==null )
      Gui.edt( () -> launcher.createButton.doClick() );
    else
      Gui.edt( () -> launcher.gameField.setText( number ) );
    // Read before Connect, because the same number is what the second window joins with.
    String game = launcher.gameField.getText();
    Gui.edt( () -> launcher.connectButton.doClick() );
    // Waits for Connect's work on the event thread to finish before the dialog state is checked.
    Gui.settle();
    assertTrue( dialog.createButton.isEnabled() );
    Gui.edt( () -> dialog.createButton.doClick() );
    Gui.until( () -> app.game!=null,"the game" );
    return game;
  }

  File saveAndInterrupt( DamaApp app, String name ) throws Exception
  {
    File file = dir.resolve( name+".xml" ).toFile();
    Gui.save( app,file );
    Gui.edt( () -> app.interruptItem.doClick() );
    return file;
  }

  @Test
  void twoCopiesPlayOverTheGameServerAndReopenASavedGame() throws Exception
  {
    first = app( url );
    second = app( url );
    // In first the white player is the HTTP one, and in second the black player is, so each window
    // plays the other side locally.
    String number = newGame( first,true,null );
    assertTrue( number.matches( "[0-9]+" ),number );
    assertTrue( first.game.whitePlayer instanceof HttpPlayer );
    newGame( second,false,number );

    // The opening move is dragged in second, whose white is local, and the reply is then dragged
    // in first.
    NetworkGameIT.dragAndWait( second,first,1,1,2,2 );
    NetworkGameIT.dragAndWait( first,second,0,6,1,5 );
    String position = first.game.board.toCode();

    File firstFile = saveAndInterrupt( first,"first" );
    File secondFile = saveAndInterrupt( second,"second" );
    // A saved HTTP game stores the connection instead of a board; the position is asked from the
    // server through an HttpClient built from that element.
    XmlElement root = (XmlElement)new XmlDocument( new FileReader( firstFile ) ).getChild( "CUBIC-CHEECKERS" );
    assertNotNull( root.getChild( "HTTPCLIENT" ) );
    assertNull( root.getChild( "BOARD" ) );
    assertEquals( position,new HttpClient( (XmlElement)root.getChild( "HTTPCLIENT" ) )
      .getWithParam( "ACTION","BOARD",true ) );

    for( DamaApp app : new DamaApp[] { first,second } ) {
      Gui.later( () -> app.openItem.doClick() );
      Gui.chooseFile( app==first ? firstFile : secondFile );
      Gui.until( () -> app.game!=null,"the reopened game" );
      assertEquals( position,app.game.board.toCode() );
      // After two moves white is to move again in both reopened games.
      assertSame( app.game.whitePlayer,app.game.currentPlayer );
    }
    NetworkGameIT.dragAndWait( second,first,3,1,4,2 );
  }

  @Test
  void aWrongGamePasswordIsRefusedAndTheRightOneThenLogsIn() throws Exception
  {
    first = app( url );
    NewGameDialog2 launcher = new NewGameDialog2( first,first.gameBundle );
    // An array, so the lambda on the event thread can set the result.
    boolean[] loggedIn = { false };
    Gui.later( () -> loggedIn[0] = launcher.showDialog() );
    Gui.waitFor( NewGameDialog2.class );
    Gui.edt( () -> {
      launcher.passwordField.setText( "right" );
      // Create makes a game with the password "right"; "wrong" is typed after that, so Connect is
      // refused.
      launcher.createButton.doClick();
      launcher.passwordField.setText( "wrong" );
    } );
    assertEquals( "Wrong game number or password.",
      Gui.error( () -> launcher.connectButton.doClick() ) );
    // The refusal leaves the dialog open for a second try.
    assertTrue( launcher.isVisible() );
    Gui.edt( () -> launcher.passwordField.setText( "right" ) );
    Gui.edt( () -> launcher.connectButton.doClick() );
    Gui.settle();
    assertTrue( loggedIn[0],"the right password logs in from the same dialog" );
  }

  /** Enters a URL and presses OK; returns the error shown, or null when the dialog closes. */
  String enterUrl( UrlSettingsDialog dialog, String text, boolean refused ) throws Exception
  {
    Gui.edt( () -> dialog.urlField.setText( text ) );
    if( refused )
      return Gui.error( () -> dialog.okButton.doClick() );
    Gui.edt( () -> dialog.okButton.doClick() );
    return null;
  }

  @Test
  void aUrlIsKeptOnlyWhenTheGameServerAnswers() throws Exception
  {
    // A port with no listener, so this starting URL has no server behind it.
    String closed = "http://localhost:"+NetworkGameIT.freePort()+"/";
    first = app( closed );
    Gui.later( () -> first.wwwSettingsItem.doClick() );
    UrlSettingsDialog dialog = Gui.waitFor( UrlSettingsDialog.class );
    assertEquals( "The address is not a valid URL.",enterUrl( dialog,"nonsense",true ) );
    assertEquals( "No game server answers at this address.",
      enterUrl( dialog,"http://localhost:"+NetworkGameIT.freePort()+"/",true ) );
    // Both refused URLs left the window's connection and its settings unchanged.
    assertEquals( closed,first.getServerConnection().url.toString() );
    assertEquals( closed,first.settings.scriptUrl );
    assertNull( enterUrl( dialog,url,false ) );
    assertFalse( dialog.isVisible() );
    assertEquals( url,first.settings.scriptUrl );
    assertEquals( url,first.newGameDialog.httpGameDialog.session.url.toString(),
      "the new game dialog uses it" );
  }

  @Test
  void theRegistrationFormFollowsItsRulesAndIsRefused() throws Exception
  {
    first = app( url );
    assertNull( first.registerItem,"the form has no menu item" );
    RegisterDialog form = new RegisterDialog( first,first.gameBundle );
    // showDialog is started with later because it blocks until the form is closed.
    Gui.later( () -> form.showDialog() );
    Gui.waitFor( RegisterDialog.class );
    Gui.edt( () -> {
      form.nickField.setText( "ab" );
      form.passwordField.setText( "secret" );
      form.confirmField.setText( "secret" );
      form.agreementBox.setSelected( true );
    } );
    // The other fields are valid here, so each later assertion checks one rule at a time.
    assertFalse( form.registerButton.isEnabled(),"a nick needs three characters" );
    Gui.edt( () -> form.nickField.setText( "abc" ) );
    assertTrue( form.registerButton.isEnabled() );
    Gui.edt( () -> form.confirmField.setText( "secreT" ) );
    assertFalse( form.registerButton.isEnabled(),"the passwords differ" );
    Gui.edt( () -> {
      form.passwordField.setText( "short" );
      form.confirmField.setText( "short" );
    } );
    assertFalse( form.registerButton.isEnabled(),"a password needs six characters" );
    Gui.edt( () -> {
      form.passwordField.setText( "secret" );
      form.confirmField.setText( "secret" );
      form.agreementBox.setSelected( false );
    } );
    assertFalse( form.registerButton.isEnabled(),"the agreement must be ticked" );
    Gui.edt( () -> form.agreementBox.setSelected( true ) );
    // Every rule is now met, so the button is enabled, and the server refuses the request.
    assertEquals( "The registration was refused.",
      Gui.error( () -> form.registerButton.doClick() ) );
    assertTrue( form.isVisible() );
    Gui.edt( () -> form.cancelButton.doClick() );
  }
}
