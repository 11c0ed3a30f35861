import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** The Checkers aplication consists of a menubar, a chessboard panel and a toolbar
 * which constitute the central panel. The menubar brings many options, the toolbar
 * can display the next move by the player, and the bottom part contains the chessboard.
 */
public class DamaApp
extends JFrame
implements ActionListener, WindowListener
{
 /** The application with its settings can store multiple internationalized versions.
  * There are two resource packages for entry into the application, each applicable in
  * several languages. The separation corresponds to the classes internationalized.<br>
  * This bundle determines the static dictionaries for the application.*/
 public ResourceBundle gameBundle;
 /** The application with its settings can store multiple internationalized versions.
  * There are two resource packages for entry into the application, each applicable in
  * several languages. The separation corresponds to the classes internationalized.<br>
  * This bundle determines the static dictionaries for the error messages.*/
 public ResourceBundle errorBundle;
 /** Stores internationalization settings, as well as user settings.*/
 public Settings settings;
 public LicenceManager licenceManager;
 /** The bottom part of the central panel contains this board panel.*/
 public BoardPanel boardPanel;
 /** This panel shows the main toolbar.*/
 public JPanel toolbar;
 /** The Game returns the message about invalid move via this dialog.*/
 public InvalidMoveDialog invalidMoveDialog;
 /** This dialog is displayed when the game is over.*/
 public GameOverDialog gameOverDialog;
 public NewGameDialog newGameDialog;
 public HtmlPageDialog pageDialog;
 public SettingsDialog environmentDialog;
 public UrlSettingsDialog urlSettingsDialog;
 public ServerSettingsDialog mirkaSettingsDialog;
 public RegisterDialog registerDialog;
 public AboutDialog aboutDialog;
 public HttpClient serverConnection;
 /** The main menubar. */
 public JMenuBar menuBar;
 /** The menu for game commands.*/
 public JMenu gameMenu;
 /** The menu for game settings.*/
 public JMenu settingsMenu;
 /** The menu for help displays.*/
 public JMenu helpMenu;
 /** An item for starting a new game.*/
 public JMenuItem newItem;
 /** An item for opening a file with saved game status.*/
 public JMenuItem openItem;
 /** An item for storing the game status into a file.*/
 public JMenuItem saveItem;
 /** An item for closing current game and forgetting all the game progress.*/
 public JMenuItem interruptItem;
 /** An item for closing the application.*/
 public JMenuItem closeItem;
 /** An item for showing the definition of rules.*/
 public JMenuItem rulesItem;
 public JMenuItem exportSerialItem;
 public JMenuItem importLicenceItem;
 /** An item for showing dialog for web settings.*/
 public JMenuItem wwwSettingsItem;
 public JMenuItem mirkaSettingsItem;
 /** An item which shows the environment settings dialog.*/
 public JMenuItem environmentItem;
 /** An item which opens the registration dialog; it is never created.*/
 public JMenuItem registerItem;
 /** An item which displays controls in the HTML browser.*/
 public JMenuItem controlsItem;
 /** An item which displays the licence in the HTML browser.*/
 public JMenuItem licenceItem;
 /** An item which displays basic information on the application*/
 public JMenuItem aboutItem;
 /** A button from the toolbar for activating the automatic playing mode.*/
 public JButton startButton;
 /** A button from the toolbar for deactivation the automatic playing mode mode.*/
 public JButton stopButton;
 /** A button from the toolbar for taking in the move of The Checkers.*/
 public JButton nextButton;
 /** Shows the piece of the player on move; its labels sit in the toolbar.*/
 public PieceDisplay statusPanel;
 /** This dialog allows to choose filenames for opening and saving files.*/
 public JFileChooser fileChooser;
 /** This object is controlled by the toolbar buttons in automatic playing mode.*/
 public HistoryPlayer historyPlayer;
 /** This field carries reference to the game object which holds the state of the game.*/
 public GameController game;
/*===========================================<  C O N S T R U C T O R >=========================================*/
 /** Constructor for The Checkers aplication. Creates a self-sufficient window with a menu,
  * chessboard and optional toolbar with the Automatic and ther buttons.
  * @param settings Settings object with necessary initial values of various settings.
  */
 public DamaApp(Settings settings)
 {
  // The title is read straight from settings because a super call must come first, before
  // gameBundle can be assigned.
  super(settings.getBundle("Game").getString("TITLE"));
  this.settings = settings;
  // The licence manager must exist before the help menu is built, because that menu asks it
  // whether this copy is registered.
  this.licenceManager = new LicenceManager(this);
  this.setLocale(settings.locale);
  gameBundle = settings.getBundle("Game");

  aboutDialog = new AboutDialog(this, gameBundle);

  errorBundle = settings.getBundle("Errors");
  invalidMoveDialog = new InvalidMoveDialog(this, gameBundle, errorBundle);
  gameOverDialog = new GameOverDialog(this, gameBundle);
  newGameDialog = new NewGameDialog(this, gameBundle);
  pageDialog = new HtmlPageDialog(this, gameBundle);
  environmentDialog = new SettingsDialog(this);
  // These dialogs start as null and are created on first use, in actionPerformed. The server
  // connection is already made by getServerConnection for the new game dialog, and is shared.
  urlSettingsDialog = null;
  mirkaSettingsDialog = null;
  registerDialog = null;
  // The status panel must exist before the toolbar is assembled, because its two labels are placed
  // on either side of the buttons.
  statusPanel = new PieceDisplay(this);

  /**The Chessboard creation*/
  /**First the menubar.*/
  menuBar = new JMenuBar();
  this.setJMenuBar(menuBar);
  /**the game menu.*/
  gameMenu = new JMenu(gameBundle.getString("GAME"));
  newItem = new JMenuItem(gameBundle.getString("NEW"));
  newItem.addActionListener(this);
  gameMenu.add(newItem);
  openItem = new JMenuItem(gameBundle.getString("OPEN"));
  openItem.addActionListener(this);
  gameMenu.add(openItem);
  saveItem = new JMenuItem(gameBundle.getString("SAVE"));
  saveItem.addActionListener(this);
  // Save and interrupt start disabled because no game is running yet; updateMenus toggles them
  // whenever game changes.
  saveItem.setEnabled(false);
  gameMenu.add(saveItem);
  interruptItem = new JMenuItem(gameBundle.getString("INTERRUPT"));
  interruptItem.addActionListener(this);
  interruptItem.setEnabled(false);
  gameMenu.add(interruptItem);
  closeItem = new JMenuItem(gameBundle.getString("CLOSE"));
  closeItem.addActionListener(this);
  gameMenu.add(closeItem);
  this.menuBar.add(gameMenu);
  /**the application settings menu.*/
  settingsMenu = new JMenu(gameBundle.getString("SETTINGS"));
  environmentItem = new JMenuItem(gameBundle.getString("ENVIRONMENT"));
  environmentItem.addActionListener(this);
  settingsMenu.add(environmentItem);
  wwwSettingsItem = new JMenuItem(gameBundle.getString("WWW_SETTINGS"));
  wwwSettingsItem.addActionListener(this);
  settingsMenu.add(wwwSettingsItem);
  mirkaSettingsItem = new JMenuItem(gameBundle.getString("MIRKA_SETTINGS"));
  mirkaSettingsItem.addActionListener(this);
  settingsMenu.add(mirkaSettingsItem);
  this.menuBar.add(settingsMenu);
  /**the help menu.*/
  helpMenu = new JMenu(gameBundle.getString("HELP"));
  rulesItem = new JMenuItem(gameBundle.getString("RULES"));
  rulesItem.addActionListener(this);
  helpMenu.add(rulesItem);
  licenceItem = new JMenuItem(gameBundle.getString("LICENCE"));
  licenceItem.addActionListener(this);
  helpMenu.add(licenceItem);
  controlsItem = new JMenuItem(gameBundle.getString("CONTROLS"));
  controlsItem.addActionListener(this);
  helpMenu.add(controlsItem);
  // The serial export item is created only for unregistered copies. Otherwise exportSerialItem
  // stays null, and its branch in actionPerformed never matches an event source.
  if(!licenceManager.isRegistered())
  {
  exportSerialItem = new JMenuItem(gameBundle.getString("EXPORT_SERIAL"));
  exportSerialItem.addActionListener(this);
  helpMenu.add(exportSerialItem);
  }
  importLicenceItem = new JMenuItem(gameBundle.getString("IMPORT_LICENCE"));
  importLicenceItem.addActionListener(this);
  helpMenu.add(importLicenceItem);
  aboutItem = new JMenuItem(gameBundle.getString("ABOUT"));
  aboutItem.addActionListener(this);
  helpMenu.add(aboutItem);
  this.menuBar.add(helpMenu);
  // A window close goes through exitApp, so a running game is closed and the settings are written
  // before the JVM stops.
  this.addWindowListener(this);

  /**and now the central panel with the toolbar and the chessboard panel*/
  Container cont = this.getContentPane();
  cont.setLayout(new BorderLayout());
  /**Now we put the toolbar here*/
  toolbar = new JPanel();
  toolbar.add(statusPanel.firstLabel);
  startButton = new JButton(loadIcon("start.gif"));
  startButton.addActionListener(this);
  toolbar.add(startButton);
  stopButton = new JButton(loadIcon("stop.gif"));
  stopButton.addActionListener(this);
  toolbar.add(stopButton);
  nextButton = new JButton(loadIcon("dalsi.gif"));
  nextButton.addActionListener(this);
  toolbar.add(nextButton);
  toolbar.add(statusPanel.secondLabel);
  cont.add("North",toolbar);
  /**Next we put the chessboard*/
  boardPanel = new BoardPanel(this);
  cont.add("South",boardPanel);
  /**and the actual game object will be initially as empty*/
  game = null;

  /**The file chooser is too re-used in many operations*/
  ExtensionFilter xmlFilter = new ExtensionFilter(".xml", gameBundle.getString("GAMEFILETYPE"));
  this.fileChooser = new JFileChooser();
  // Only the open and save game dialogs use this chooser. The licence import and export build
  // their own choosers, so this XML filter does not apply to them.
  this.fileChooser.setFileFilter(xmlFilter);

  /**and at the end we give button startButton a good state*/
  historyPlayer = null;
  // The toolbar buttons stay disabled until setHistoryPlayer supplies a non-null HistoryPlayer.
  startButton.setEnabled(false);
  stopButton.setEnabled(false);
  nextButton.setEnabled(false);
 }
/*======================< R E P O R T I N G   M E T H O D S >================================*/
 /** Used by the game object to report wrong move.*/
 public final void showInvalidMove(int errCode)
 {
  invalidMoveDialog.showError(errCode);
 }
 /** Used by the GameController to report winner and the game result.*/
 public final void showResult(int winner)
 {
  gameOverDialog.showResult(winner);
 }
 /** Used by the GameController to show the underlying move.*/
 public final void setStatus(short color, boolean whiteJumps, boolean blackJumps)
 {
  statusPanel.setPieceIcon(color, whiteJumps, blackJumps);
 }
/*========================< P R I V A T E   A U X I L I A R Y   M E T H O D S >==================================*/
 /** This method is used to change enablation of menuItem-s.*/
 private void updateMenus()
 {
  // Rule: new and open are enabled exactly when no game is running, and save and interrupt exactly
  // when one is. Call this after every change to game.
  newItem.setEnabled(game == null);
  openItem.setEnabled(game == null);
  saveItem.setEnabled(game != null);
  interruptItem.setEnabled(game != null);
 }
 /** Exiting the application.*/
 private void exitApp()
 {
  // Order: the running game is closed, the window is hidden and disposed, the settings are
  // written, and the JVM exits.
  if(game != null)
   closeGame();
  this.setVisible(false);
  this.dispose();
  try
  {
  // settings.xml is resolved against the working directory; main reads the same file at startup.
  OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream("settings.xml"));
  XmlDocument storer = settings.toDocument();
  storer.write(out);
  }
  catch(IOException e){System.err.println("CHYBA I/O:"+e);}
  // The exit happens even when writing the settings failed; such a failure is only printed.
  System.exit(0);
 }
 /** Saving the game status into an opened file.*/
 private void saveGame()
 {
  fileChooser.setDialogTitle(gameBundle.getString("DIALOG_SAVE"));
  // A cancelled dialog returns silently and leaves nothing written.
  if(fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
   return;
  String s = fileChooser.getSelectedFile().getPath();
  // The suffix check is case-sensitive. For example, "game1" becomes "game1.xml", but "game1.XML"
  // becomes "game1.XML.xml".
  if(!s.endsWith(".xml"))
  	s += ".xml";
  try
  {
   // The target file is created, or truncated, before the game state is synchronised and
   // serialised.
   OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(s));
   game.syncToServers();
   XmlDocument storer = game.saveState();
   storer.write(out);
  }
  catch(IOException e){System.err.println("CHYBA I/O:"+e);}
 }
 /** Opening of a file with stored game status.*/
 private void openGame()
 {
  fileChooser.setDialogTitle(gameBundle.getString("DIALOG_OPEN"));
  if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
   return;
  String s = fileChooser.getSelectedFile().getPath();
  try
  {
   InputStreamReader in = new InputStreamReader(new FileInputStream(s));
   XmlDocument reader = new XmlDocument(in);
   // The field changes only if the file parses. On an I/O or XML error the previous value stays,
   // and the menus are still refreshed below.
   game = new GameController(this, boardPanel, reader);
   setTitle(gameBundle.getString("TITLE")+": "
    +game.getPlayerName((short)1)+" - "
    +game.getPlayerName((short)-1));
  }
  catch(IOException e){System.err.println("CHYBA I/O:"+e);}
  catch(GameException ge){System.err.println("CHYBA XML:"+ge);}
  updateMenus();
 }
 /** Creating a new game.*/
 private void newGame()
 {
  // This local variable shadows the field. The field is set only when the dialog returns a
  // controller, so a cancelled dialog leaves the state unchanged.
  GameController game;
  if((game = newGameDialog.showDialog())!=null)
  {
   this.game = game;
   setTitle(gameBundle.getString("TITLE")+": "
    +game.getPlayerName((short)1)+" - "
    +game.getPlayerName((short)-1));
  }
  updateMenus();
 }
 /** Closing the running game.*/
 private void closeGame()
 {
  // Precondition: game is non-null. interruptItem is enabled only while a game runs, and exitApp
  // checks before calling this.
  game.close();
  game = null;
  updateMenus();
 }
 /**
  * Writes the keys exported by the licence manager to a chosen file. The chooser proposes
  * "serial.kod" in its current directory.
  */
 private void	exportLicence()
 {
  JFileChooser fc = new JFileChooser();
  fc.setSelectedFile(new File("serial.kod"));
  if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
   return;
  String s = fc.getSelectedFile().getPath();
  LicenceFile data = licenceManager.exportKeys();
  try
  {
   FileOutputStream out = new FileOutputStream(new File(s));
   data.save(out);
   out.close();
  }
  catch(IOException e){System.err.println("CHYBA I/O:"+e);}
 }
 private void importLicence()
 {
  JFileChooser fc = new JFileChooser();
  if(fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
   return;
  String s = fc.getSelectedFile().getPath();
  LicenceFile data = new LicenceFile();
  try
  {
   FileInputStream in = new FileInputStream(new File(s));
   data.load(in);
   in.close();
   // The inner try separates a file that loads but is rejected by the licence manager from read or
   // header failures. Both outcomes are only printed.
   try
   {
    licenceManager.importKeys(data);
   }
   catch(LicenceException le)
   {
    System.err.println("Spatny licencni soubor");
   }
  }
  catch(IOException e){System.err.println("CHYBA I/O:"+e);}
 }
 /**
  * titleKey is a gameBundle key. file is a base name that settings turns into a localised page
  * inside the jar.
  */
 public final void showDocument(String titleKey, String file)
 {
  URL url;
  try
  {
   // The jar path is relative, so pages are found only when the program starts in the directory
   // that holds checkers.jar.
   url = new URL(new URL("jar:file:./checkers.jar!/"), settings.localizedHtml(file));
   pageDialog.showPage(gameBundle.getString(titleKey), url);
  }
  catch(MalformedURLException mue){System.err.println("Bad URL for "+file);}
 }
 /**
  * Passing null disables all three automatic-play buttons; actionPerformed also checks
  * historyPlayer before using it.
  */
 public final void setHistoryPlayer(HistoryPlayer historyPlayer)
 {
  this.historyPlayer = historyPlayer;
  startButton.setEnabled(this.historyPlayer != null);
  stopButton.setEnabled(this.historyPlayer != null);
  nextButton.setEnabled(this.historyPlayer != null);
 }
/*=====================================< I M P L E M E N T E D    M E T H O D S >===================================*/
 ///************************< I M P L E M E N T   A C T I O N   L I S T E N E R >**************************
 public final void actionPerformed(ActionEvent ae)
 {
  // These are independent ifs, and each source matches at most one of them. exitApp does not
  // return, because it ends in System.exit.
  if(ae.getSource() == closeItem)
   exitApp();
  if(ae.getSource() == aboutItem)
  {
   aboutDialog.pack();
   aboutDialog.setVisible(true);
  }
  if(ae.getSource() == environmentItem)
  {
   environmentDialog.pack();
   environmentDialog.setVisible(true);
  }
  if(ae.getSource() == wwwSettingsItem)
  {
   // The dialog is built once and reused, so it keeps its state between openings.
   if(urlSettingsDialog == null)
    urlSettingsDialog = new UrlSettingsDialog(this, gameBundle);
   urlSettingsDialog.display();
  }
  if(ae.getSource() == mirkaSettingsItem)
  {
   if(mirkaSettingsDialog == null)
    mirkaSettingsDialog = new ServerSettingsDialog(this, gameBundle);
   mirkaSettingsDialog.display();
  }
  if(ae.getSource() == rulesItem)
   showDocument("RULES", "rules");
  if(ae.getSource() == controlsItem)
   showDocument("CONTROLS", "help");
  if(ae.getSource() == licenceItem)
   showDocument("LICENCE", "licence");
  if(ae.getSource() == saveItem)
   saveGame();
  if(ae.getSource() == openItem)
   openGame();
  if(ae.getSource() == newItem)
   newGame();
  if(ae.getSource() == interruptItem)
   closeGame();
  if(ae.getSource() == startButton && historyPlayer!=null)
   historyPlayer.enableDelay();
  if(ae.getSource() == stopButton && historyPlayer!=null)
   historyPlayer.disableDelay();
  if(ae.getSource() == nextButton && historyPlayer!=null)
   historyPlayer.trigger();
  if(ae.getSource() == registerItem)
  {
   if(registerDialog == null)
    registerDialog = new RegisterDialog(this, gameBundle);
   registerDialog.showDialog();
  }
  if(ae.getSource() == exportSerialItem)
   exportLicence();
  if(ae.getSource() == importLicenceItem)
   importLicence();
 }

 ///***********************< I M P L E M E N T   W I N D O W     L I S T E N E R  >*************************
 public final void windowActivated(WindowEvent we){}
 public final void windowClosed(WindowEvent we){}
 /**
  * Only closing is handled, so every way of closing the window goes through exitApp.
  */
 public final void windowClosing(WindowEvent we){exitApp();}
 public final void windowDeactivated(WindowEvent we){}
 public final void windowDeiconified(WindowEvent we){}
 public final void windowIconified(WindowEvent we){}
 public final void windowOpened(WindowEvent we){}
/*====================================< M E T H O D S   F O R   I N T E R N A L   U S A G E >=========================================*/
 public final Frame getFrame()
 {
  return this;
 }
 /**
  * Icons are resolved from the jar in the working directory. Returns null only when the URL cannot
  * be formed.
  */
 public final ImageIcon loadIcon(String iconName)
 {
  URL url;
  try
  {
   url = new URL(new URL("jar:file:./checkers.jar!/"), iconName);
  }
  catch(MalformedURLException mue)
  {
   System.out.println("Bad URL for "+iconName);
   return null;
  }
  return new ImageIcon(url);
 }
 /**
  * Only the settings reference and the board icons are refreshed. The bundles, menus and an
  * already created server connection keep their earlier values.
  */
 public final void applySettings(Settings settings)
 {
  this.settings = settings;
  boardPanel.reloadIcons(this);
 }
 /** Returns a proxy for the HTTP class. This object, returned by this method, provides
  * useful methods with specific protocols of the game server.
  * It also carries the settings with URL to the server.*/
 public final HttpClient getServerConnection()
 {
  // The connection is created once from the settings. Later URL changes are made directly on its
  // url field by UrlSettingsDialog.
  if(serverConnection == null)
   serverConnection = new HttpClient(settings.toUrl());
  return serverConnection;
 }
 public static final void listLanguages()
 {
  System.out.println("Currently supported languages");
  System.out.println("=============================");
  System.out.println("Code  Language");
  try
  {
   URL url = new URL("jar:file:checkers.jar!/languages.xml");
   InputStreamReader in1 = new InputStreamReader(url.openStream());
   XmlDocument reader = new XmlDocument(in1);
   XmlElement rootEl = (XmlElement)reader.getChild("LANGUAGES");
   String code;
   String country;
   String name;
   XmlElement itemEl;
   // Each child of LANGUAGES prints as "CODE-COUNTRY name", which matches the form that -l
   // accepts.
   for(Enumeration en = rootEl.getChildren();en.hasMoreElements();)
   {
    itemEl = (XmlElement)en.nextElement();
    code = itemEl.getAttribute("CODE");
    country = itemEl.getAttribute("COUNTRY");
    name = itemEl.getText();
    System.out.println(code+"-"+country+" "+name);
   }
  }
  catch(MalformedURLException muex){System.err.println("Malformed URL for list of languages.");}
  catch(IOException e){System.err.println("Unable to load list of languages since error:"+e);}
  catch(GameException ec){System.err.println("CHYBA XML:"+ec);}
  // This line is printed whether or not the list could be read.
  System.out.println("We look for localizators into other languages.");
 }
/*============================< S T A T I C    M A I N    M E T H O D >============================*/
 public static void main(String[] args)
 {
  Settings settings = null;
  // State 0 expects an option. State 1 means the previous argument was -l, so this argument is the
  // language code.
  int parsingState = 0;
  boolean runApp = true;
  for(int argc = 0; argc<args.length; argc++)
  {
   String ai = args[argc];
   switch(parsingState)
   {
   case 0:
    if(ai.equals("-?"))
    {
     System.out.println("CUBIC CHECKERS");
     System.out.println("Game by copyright  (c) 2003 Jan Novak (Slovakia)");
     System.out.println("Programmed by copyright  (c) 2004, 2005 Petr Svoboda (Czech republic)\n");
     System.out.println("Usage:java -jar checkers.jar [-?] [-c] [-l language code]");
     System.out.println("\n");
     System.out.println("-? Shows this help");
     System.out.println("-c Shows list of supported languages");
     System.out.println("-l Starts programm in a given language");
     // -? and -c only print and prevent the start. Parsing still continues with the remaining
     // arguments.
     runApp = false;
    }
    else if(ai.equals("-l"))
     parsingState = 1;
    else if(ai.equals("-c"))
    {
     runApp = false;
     listLanguages();
    }
    else System.out.println("Unknown option "+ai);
    break;
   case 1:/*getting language string*/
    // Only the exact form "ll-CC" is accepted. For example, "en-GB" gives language "en" and
    // country "GB"; letter case is not checked.
    if(ai.length() == 5 && ai.charAt(2) == '-')
    {
     String iso639code = ai.substring(0, 2);
     String iso3166code = ai.substring(3, 5);
     settings = new Settings(iso639code, iso3166code);
    }
    else
    {
     System.out.println("Malformed language code. Use option -c to list language codes.");
     runApp = false;
    }
    // Each code, valid or not, returns to state 0. A trailing -l with nothing after it leaves
    // settings null, so the startup fallback applies.
    parsingState = 0;
    break;
   }/*end switch()*/
  }/*end for()*/
  if(runApp)
  {
   // Precedence: the -l code, then settings.xml, then the language dialog when the file cannot be
   // read, then defaults. An XML error skips the dialog and goes straight to defaults.
   if(settings == null)
   try
   {
    InputStreamReader in = new InputStreamReader(new FileInputStream("settings.xml"));
    settings = new Settings(new XmlDocument(in));
   }
   catch(IOException e)
   {
   //Asking for the default language
   LanguageDialog languageDialog = new LanguageDialog();
   // A cancelled language dialog returns null, which falls back to default settings.
   if((settings = languageDialog.chooseLanguage()) == null)
    settings = new Settings();
   }
   catch(GameException ge){settings = new Settings();}
   DamaApp app = new DamaApp(settings);
   app.pack();
   app.setVisible(true);
  }
 }
}
