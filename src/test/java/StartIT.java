/*
 * Tests starting the program and the window's menu items. Some tests launch separate JVMs on a
 * copy of checkers.jar in a temporary folder, so the program's settings.xml is written there and
 * can be read back. Others open DamaApp windows in this JVM through Gui.app and drive its dialogs.
 * The checks cover command-line options, the first-start language prompt and saved settings, the
 * board and menus, the environment and Mirka settings, help pages in two languages, serial export,
 * refused licence files and the About box. The app field is disposed after each test.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The program's start, window, settings, help and licence items (run from target/). */
class StartIT
{
  @TempDir
  Path dir;
  DamaApp app;

  @AfterEach
  void closeWindow() throws Exception
  {
    // Null in tests that only launch separate processes and open no window.
    if( app!=null )
      Gui.edt( () -> app.dispose() );
  }

  /** Runs a program in a folder holding a copy of checkers.jar and returns what it printed. */
  String run( Path folder, int expectedExit, String... command ) throws Exception
  {
    // The jar is copied only once per folder, since one test may launch several runs; the source
    // path is relative, hence running from target/.
    if( !Files.exists( folder.resolve( "checkers.jar" ) ) )
      Files.copy( Paths.get( "checkers.jar" ),folder.resolve( "checkers.jar" ) );
    List<String> line = new ArrayList<>();
    // Uses the same Java installation that runs the tests.
    line.add( Paths.get( System.getProperty( "java.home" ),"bin","java" ).toString() );
    for( String part : command )
      line.add( part );
    // Standard error is merged into the output, and the working folder is the given folder, so
    // files the program writes land there.
    Process p = new ProcessBuilder( line ).directory( folder.toFile() ).redirectErrorStream( true ).start();
    // Each run gets up to 60 seconds; a wrong exit code fails with the program's output as the
    // message.
    assertTrue( p.waitFor( 60,TimeUnit.SECONDS ),"the program ended" );
    String output = new String( p.getInputStream().readAllBytes() );
    assertEquals( expectedExit,p.exitValue(),output );
    return output;
  }

  String drive( String language, String close, String... programArgs ) throws Exception
  {
    // The jar comes first on the classpath, then the test classpath that holds AppDriver; the
    // language and close values go to AppDriver, and the program's own arguments follow.
    List<String> line = new ArrayList<>( List.of( "-cp","checkers.jar"+File.pathSeparator
      +System.getProperty( "java.class.path" ),"AppDriver",language,close ) );
    line.addAll( List.of( programArgs ) );
    return run( dir,0,line.toArray( new String[0] ) );
  }

  @Test
  void commandLineOptions() throws Exception
  {
    // Help, the language list and a malformed language code all print and exit with 0, and none of
    // them creates settings.xml.
    assertTrue( run( dir,0,"-jar","checkers.jar","-?" ).contains( "Usage:java -jar checkers.jar" ) );
    String list = run( dir,0,"-jar","checkers.jar","-c" );
    assertTrue( list.contains( "cs-CZ " ),list );
    assertTrue( list.contains( "en-GB English" ),list );
    assertTrue( run( dir,0,"-jar","checkers.jar","-l","x" ).contains( "Malformed language code" ) );
    assertFalse( Files.exists( dir.resolve( "settings.xml" ) ) );
    assertTrue( drive( "-","menu","-l","en-GB" ).contains( "TITLE=Checkers" ) );
  }

  @Test
  void firstStartAsksForTheLanguageAndTheNextStartReadsItBack() throws Exception
  {
    String first = drive( "English","menu" );
    // The language list is printed with Java unicode escapes, which is why the expected text
    // doubles the backslashes.
    assertTrue( first.contains( "LANGUAGES=\\u010ce\\u0161tina;English;" ),first );
    assertTrue( first.contains( "TITLE=Checkers" ),first );
    Settings saved = new Settings( new XmlDocument( new InputStreamReader(
      new FileInputStream( dir.resolve( "settings.xml" ).toFile() ) ) ) );
    // The first start must have saved the chosen language, port 10235, a 150-character serial and
    // the default image path.
    assertEquals( "en",saved.locale.getLanguage() );
    assertEquals( 10235,saved.port );
    assertEquals( 150,saved.serial.length() );
    assertEquals( "kameny/PBN.gif",saved.getImage( "PBN" ) );

    // A second start that answers "-" to the prompt reads the saved file and keeps the same
    // serial.
    String again = drive( "-","window" );
    assertTrue( again.contains( "TITLE=Checkers" ),again );
    Settings reread = new Settings( new XmlDocument( new InputStreamReader(
      new FileInputStream( dir.resolve( "settings.xml" ).toFile() ) ) ) );
    assertEquals( saved.serial,reread.serial,"the serial is kept" );
  }

  @Test
  void theWindowShowsTheBoardToolbarAndMenus() throws Exception
  {
    app = Gui.app( "en","GB" );
    int pieces = 0;
    // Every square icon must be 60 pixels wide, and exactly 16 must show a piece picture matching
    // the pattern.
    for( JLabel[] row : app.boardPanel.squares )
      for( JLabel square : row ) {
        String picture = ( (ImageIcon)square.getIcon() ).getDescription();
        assertEquals( 60,square.getIcon().getIconWidth(),picture );
        if( picture.matches( ".*kameny/[PJSV][BC]N\\.gif" ) )
          pieces++;
      }
    assertEquals( 16,pieces );
    assertEquals( 5,app.toolbar.getComponentCount() );
    assertFalse( app.startButton.isEnabled() );
    assertEquals( 3,app.menuBar.getMenuCount() );
    assertEquals( "Game",app.gameMenu.getText() );
    assertEquals( "Settings",app.settingsMenu.getText() );
    assertEquals( "Help",app.helpMenu.getText() );
    assertTrue( app.newItem.isEnabled() );
    assertFalse( app.saveItem.isEnabled() );
  }

  @Test
  void environmentSettingsReloadThePiecesAtOnceAndKeepTheLanguage() throws Exception
  {
    Settings settings = new Settings( "en","GB" );
    // A custom image set; pressing OK without changes keeps English but switches the pieces to the
    // "pyramida" folder.
    settings.setImages( "ja/bile.gif","ja/cerne.gif","ja/vodorovny.gif","ja/svisly.gif","pyramida","gif" );
    app = Gui.app( settings );
    Gui.later( () -> app.environmentItem.doClick() );
    SettingsDialog dialog = Gui.waitFor( SettingsDialog.class );
    Gui.edt( () -> dialog.okButton.doClick() );
    assertEquals( "en",app.settings.locale.getLanguage(),"OK keeps what was not changed" );
    assertEquals( "pyramida/PBN.gif",app.settings.getImage( "PBN" ) );
    Gui.later( () -> app.environmentItem.doClick() );
    // The test keeps the first dialog reference, so it relies on the same dialog object being
    // shown again.
    Gui.waitFor( SettingsDialog.class );
    Gui.edt( () -> {
      // Style index 2 and language index 0 reload the pieces at once, but the menus stay English
      // until the next start, while the written settings already hold cs.
      dialog.styleBox.setSelectedIndex( 2 );
      dialog.languageBox.setSelectedIndex( 0 );
      dialog.okButton.doClick();
    } );
    assertFalse( dialog.isVisible() );
    String picture = ( (ImageIcon)app.boardPanel.squares[0][0].getIcon() ).getDescription();
    assertTrue( picture.endsWith( "starustkova/JBN.gif" ),picture );
    assertEquals( "cs",app.settings.locale.getLanguage() );
    assertEquals( "Game",app.gameMenu.getText(),"the language applies at the next start" );
    assertTrue( text( app.settings.toDocument() ).contains( "<LANGUAGE>cs</LANGUAGE>" ) );

    Gui.later( () -> app.environmentItem.doClick() );
    Gui.waitFor( SettingsDialog.class );
    Gui.edt( () -> {
      // With an empty language list, OK must leave the locale at cs.
      dialog.languageBox.removeAllItems();
      dialog.okButton.doClick();
    } );
    assertEquals( "cs",app.settings.locale.getLanguage(),"an empty language list changes nothing" );
  }

  static String text( XmlDocument doc ) throws Exception
  {
    // Writes the settings document into memory so its XML text can be searched.
    java.io.StringWriter out = new java.io.StringWriter();
    doc.write( out );
    return out.toString();
  }

  @Test
  void mirkaSettingsStorePortAndPasswords() throws Exception
  {
    app = Gui.app( "en","GB" );
    Gui.later( () -> app.mirkaSettingsItem.doClick() );
    ServerSettingsDialog dialog = Gui.waitFor( ServerSettingsDialog.class );
    Gui.edt( () -> {
      dialog.portField.setText( "12345" );
      dialog.whitePasswordField.setText( "white1" );
      dialog.blackPasswordField.setText( "black1" );
      dialog.okButton.doClick();
    } );
    assertEquals( 12345,app.settings.port );
    assertEquals( "white1",app.settings.whitePassword );
    assertEquals( "black1",app.settings.blackPassword );
    assertTrue( text( app.settings.toDocument() ).contains( "<PORT>12345</PORT>" ) );

    Gui.later( () -> app.mirkaSettingsItem.doClick() );
    Gui.waitFor( ServerSettingsDialog.class );
    Gui.edt( () -> {
      // A port that is not a number falls back to 10235.
      dialog.portField.setText( "port" );
      dialog.okButton.doClick();
    } );
    assertEquals( 10235,app.settings.port );
  }

  void showsPage( javax.swing.JMenuItem item, String page, String heading ) throws Exception
  {
    Gui.later( () -> item.doClick() );
    HtmlPageDialog dialog = Gui.waitFor( HtmlPageDialog.class );
    JEditorPane pane = Gui.find( dialog.getContentPane(),JEditorPane.class );
    // The page URL must end in "!/" plus the file name, so the page is read from inside a jar.
    Gui.until( () -> pane.getPage().toString().endsWith( "!/"+page ),page );
    Gui.until( () -> {
      Document shown = pane.getDocument();
      String[] text = { "" };
      // Reads the text under the document's render lock while the page may still be loading, and
      // retries until the heading appears.
      shown.render( () -> {
        try { text[0] = shown.getText( 0,shown.getLength() ); } catch( BadLocationException e ) { }
      } );
      return text[0].contains( heading );
    }, heading );
    // Only hides the dialog, so the next call's waitFor can find a newly shown one.
    Gui.edt( () -> dialog.setVisible( false ) );
  }

  @Test
  void helpPagesComeInTheCurrentLanguage() throws Exception
  {
    app = Gui.app( "en","GB" );
    showsPage( app.rulesItem,"rules_en_GB.html","Rules" );
    showsPage( app.controlsItem,"help_en_GB.html","Controls" );
    showsPage( app.licenceItem,"licence_en_GB.html","Licence" );
    Gui.edt( () -> app.dispose() );
    // A Czech window: the help menu label and the rules page must both be in Czech.
    app = Gui.app( "cs","CZ" );
    assertEquals( "N\u00e1pov\u011bda",app.helpMenu.getText() );
    showsPage( app.rulesItem,"rules_cs_CZ.html","Pravidla" );
  }

  @Test
  void theSerialIsExportedAndWrongLicenceFilesAreRefused() throws Exception
  {
    app = Gui.app( "en","GB" );
    assertFalse( app.licenceManager.isRegistered() );
    File serialFile = dir.resolve( "serial.kod" ).toFile();
    Gui.later( () -> app.exportSerialItem.doClick() );
    Gui.chooseFile( serialFile );
    Gui.until( () -> serialFile.length()>0,"the serial file" );
    // The short pause gives the export time to finish writing after its first bytes appear.
    Thread.sleep( 500 );
    LicenceFile exported = new LicenceFile();
    exported.load( new FileInputStream( serialFile ) );
    // The exported file must hold a SERIAL entry equal to the settings' serial and no LICENCE
    // entry.
    assertEquals( app.settings.serial,exported.getEntry( "SERIAL" ).encode() );
    assertFalse( exported.hasEntry( "LICENCE" ) );

    File wrongHeader = dir.resolve( "header.kod" ).toFile();
    // A file that starts with some other UTF header followed by an int 0.
    DataOutputStream out = new DataOutputStream( new FileOutputStream( wrongHeader ) );
    out.writeUTF( "SOME OTHER FILE" );
    out.writeInt( 0 );
    out.close();
    KeyMatrix unfitting = KeyMatrix.random();
    // Keeps drawing random matrices while the product of the two determinants, taken with
    // KeyMatrix.multiply, equals 26401; the licence file built from the result is one the test
    // expects to be refused.
    while( KeyMatrix.multiply( app.licenceManager.serial.determinant(),unfitting.determinant() )==26401 )
      unfitting = KeyMatrix.random();
    LicenceFile withLicence = new LicenceFile();
    withLicence.addEntry( "LICENCE",unfitting );
    File unfittingFile = dir.resolve( "unfitting.kod" ).toFile();
    FileOutputStream unfittingOut = new FileOutputStream( unfittingFile );
    withLicence.save( unfittingOut );
    unfittingOut.close();

    String serial = app.settings.serial;
    // Each of the three files, a wrong header, a serial-only file and an unfitting licence, must
    // leave the app unregistered with its licence empty and its serial unchanged.
    for( File file : new File[] { wrongHeader,serialFile,unfittingFile } ) {
      Gui.later( () -> app.importLicenceItem.doClick() );
      Gui.chooseFile( file );
      Gui.settle();
      assertFalse( app.licenceManager.isRegistered(),file.getName() );
      assertNull( app.licenceManager.licence );
      assertEquals( "",app.settings.licence );
      assertEquals( serial,app.settings.serial );
    }
  }

  @Test
  void aboutOpensAndCloses() throws Exception
  {
    app = Gui.app( "en","GB" );
    Gui.later( () -> app.aboutItem.doClick() );
    AboutDialog about = Gui.waitFor( AboutDialog.class );
    assertEquals( "About Checkers",about.getTitle() );
    // Agreeing closes the About box, so it must no longer be visible.
    Gui.edt( () -> about.agreeButton.doClick() );
    assertFalse( about.isVisible() );
  }
}
