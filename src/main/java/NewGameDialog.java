/*
 * A dialog lets the user choose, for each colour, who plays it: a human, the computer, a Mirka
 * server, a Mirka player or an HTTP player. From those choices it builds a GameController. Each
 * side's radio buttons share one ButtonGroup, so exactly one is selected per side.
 * itemStateChanged limits the other side's options after each change and refreshes the client and
 * create buttons. The two client buttons open helper dialogs, and the sessions they return are
 * kept in fields that updateCreateButton checks. showDialog clears result, shows the dialog and
 * returns whatever actionPerformed stored before calling close, which is null after cancel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class NewGameDialog extends BaseDialog
  implements ActionListener, ItemListener
{
  /**
   * Set only by a successful create; it stays null after cancel or after a failed server start.
   */
  public GameController result;
  public DamaApp app;
  /**
   * Stays null until the HTTP game dialog reports success; while it is null, choosing an HTTP
   * player keeps create disabled.
   */
  public HttpClient httpSession;
  /**
   * Whatever connectDialog.openForColor last returned; create is enabled for a Mirka player only
   * when it is not null.
   */
  public GameEngine mirkaSession;
  /**
   * Rebuilt by startMiniServer on every create that needs it. Any previous instance is stopped
   * first.
   */
  public MirkaServer miniServer;
  public ResourceBundle bundle;
  public NewGameDialog2 httpGameDialog;
  public ConnectDialog connectDialog;

  public JRadioButton whiteHumanButton;
  public JRadioButton whiteComputerButton;
  public JRadioButton whiteMirkaServerButton;
  public JRadioButton whiteMirkaPlayerButton;
  public JRadioButton whiteHttpPlayerButton;

  public JRadioButton blackHumanButton;
  public JRadioButton blackComputerButton;
  public JRadioButton blackMirkaServerButton;
  public JRadioButton blackMirkaPlayerButton;
  public JRadioButton blackHttpPlayerButton;

  public ButtonGroup whiteGroup;
  public ButtonGroup blackGroup;

  public JTextField whiteNameField;
  public JTextField blackNameField;

  public JButton mirkaClientButton;
  public JButton httpClientButton;

  public JButton cancelButton;
  public JButton createButton;


  public NewGameDialog(DamaApp app, ResourceBundle bundle)
  {
    // The bundle supplies every visible string, so it must hold each key this constructor and
    // actionPerformed look up.
    super(app, bundle.getString("NEWGAME"), true);

    this.app = app;
    this.bundle = bundle;

    whiteGroup = new ButtonGroup();
    blackGroup = new ButtonGroup();
    // The second argument to addComponent is 0 for every white control and 1 for every black one.
    // The client buttons span two cells.
    addComponent(contentPanel, new JLabel(bundle.getString("WHITE_PLAYER"))
      , 0, 0, 1, 1);
    addComponent(contentPanel, new JLabel(bundle.getString("BLACK_PLAYER"))
      , 1, 0, 1, 1);

    whiteNameField = new JTextField(20);
    addComponent(contentPanel, whiteNameField, 0, 1, 1, 1);
    blackNameField = new JTextField(20);
    addComponent(contentPanel, blackNameField, 1, 1, 1, 1);

    // Human starts selected on both sides, so each group always has a selection and create can
    // always build both players.
    whiteHumanButton = new JRadioButton(bundle.getString("HUMAN"), true);
    whiteHumanButton.addItemListener(this);
    addComponent(contentPanel, whiteHumanButton, 0, 2, 1, 1);
    whiteGroup.add(whiteHumanButton);

    whiteComputerButton = new JRadioButton(bundle.getString("COMPUTER"));
    whiteComputerButton.addItemListener(this);
    whiteGroup.add(whiteComputerButton);
    addComponent(contentPanel, whiteComputerButton, 0, 3, 1, 1);

    whiteMirkaServerButton = new JRadioButton(bundle.getString("MIRKA_SERVER"));
    whiteMirkaServerButton.addItemListener(this);
    whiteGroup.add(whiteMirkaServerButton);
    addComponent(contentPanel, whiteMirkaServerButton, 0, 4, 1, 1);

    whiteMirkaPlayerButton = new JRadioButton(bundle.getString("MIRKA_PLAYER"));
    whiteMirkaPlayerButton.addItemListener(this);
    whiteGroup.add(whiteMirkaPlayerButton);
    addComponent(contentPanel, whiteMirkaPlayerButton, 0, 6, 1, 1);
    mirkaClientButton = new JButton(bundle.getString("BT_MIRKA_CLIENT"));
    mirkaClientButton.addActionListener(this);
    addComponent(contentPanel, mirkaClientButton, 0, 7, 2, 1);

    whiteHttpPlayerButton = new JRadioButton(bundle.getString("HTTP_PLAYER"));
    whiteHttpPlayerButton.addItemListener(this);
    whiteGroup.add(whiteHttpPlayerButton);
    addComponent(contentPanel, whiteHttpPlayerButton, 0, 8, 1, 1);

    blackHumanButton = new JRadioButton(bundle.getString("HUMAN"), true);
    blackHumanButton.addItemListener(this);
    addComponent(contentPanel, blackHumanButton, 1, 2, 1, 1);
    blackGroup.add(blackHumanButton);

    blackComputerButton = new JRadioButton(bundle.getString("COMPUTER"));
    blackComputerButton.addItemListener(this);
    blackGroup.add(blackComputerButton);
    addComponent(contentPanel, blackComputerButton, 1, 3, 1, 1);

    blackMirkaServerButton = new JRadioButton(bundle.getString("MIRKA_SERVER"));
    blackMirkaServerButton.addItemListener(this);
    blackGroup.add(blackMirkaServerButton);
    addComponent(contentPanel, blackMirkaServerButton, 1, 4, 1, 1);

    blackMirkaPlayerButton = new JRadioButton(bundle.getString("MIRKA_PLAYER"));
    blackMirkaPlayerButton.addItemListener(this);
    blackGroup.add(blackMirkaPlayerButton);
    addComponent(contentPanel, blackMirkaPlayerButton, 1, 6, 1, 1);
    blackHttpPlayerButton = new JRadioButton(bundle.getString("HTTP_PLAYER"));
    blackHttpPlayerButton.addItemListener(this);
    blackGroup.add(blackHttpPlayerButton);
    addComponent(contentPanel, blackHttpPlayerButton, 1, 8, 1, 1);
    httpClientButton = new JButton(bundle.getString("BT_MIRKA_CLIENT"));
    httpClientButton.addActionListener(this);
    addComponent(contentPanel, httpClientButton, 0, 9, 2, 1);

    cancelButton = new JButton(bundle.getString("CANCEL"));
    cancelButton.addActionListener(this);
    addComponent(contentPanel, cancelButton, 0, 10, 1, 1);
    createButton = new JButton(bundle.getString("CREATE"));
    createButton.addActionListener(this);
    addComponent(contentPanel, createButton, 1, 10, 1, 1);

    // Computer play is offered only to registered copies. showDialog and itemStateChanged apply
    // this check again.
    boolean registered = this.app.licenceManager.isRegistered();
    whiteComputerButton.setEnabled(registered);
    blackComputerButton.setEnabled(registered);

    // With both sessions null, choosing an HTTP or Mirka player disables create until the matching
    // client dialog supplies a session.
    httpSession = null;
    // The helper dialogs are built once and reused each time their client button is pressed.
    httpGameDialog = new NewGameDialog2(this.app, bundle);

    mirkaSession = null;
    connectDialog = new ConnectDialog(this.app, bundle);
    miniServer = null;

    new ServerSettingsDialog(this.app, bundle);
  }


  public final GameController showDialog()
  {
    // Registration is checked again on every opening because it may have changed since the
    // constructor ran.
    boolean registered = app.licenceManager.isRegistered();
    whiteComputerButton.setEnabled(registered);
    blackComputerButton.setEnabled(registered);
    // Cleared so that a controller from an earlier opening is never returned again.
    result = null;
    pack();
    setVisible(true);
    return result;
  }


  /**
   * Create is enabled unless a remote player is chosen without its session. When an HTTP and a
   * Mirka player are both selected, the Mirka test decides because it runs last.
   */
  private void updateCreateButton()
  {
    boolean enabled = true;

    if ((whiteHttpPlayerButton.isSelected())
    ||(blackHttpPlayerButton.isSelected()))
      enabled = httpSession != null;

    if ((whiteMirkaPlayerButton.isSelected())
    ||(blackMirkaPlayerButton.isSelected()))
      enabled = mirkaSession != null;

    createButton.setEnabled(enabled);
  }


  private void startMiniServer()
  {
    // Stopping the old server first lets the new one be built from the current settings, port
    // included.
    if (miniServer != null)
    {
      miniServer.stop();
      miniServer = null;
    }

    // A failed start leaves miniServer null.
    try
    {
      // Takes the white password, black password and port from app.settings.
      miniServer =
        new MirkaServer(app.settings.whitePassword,
          app.settings.blackPassword, app.settings.port);
    }
    catch (IOException e)
    {
      // The error is shown here; the caller detects the failure only through miniServer being
      // null.
      ErrorDialog errorDialog = new ErrorDialog(app, bundle);
      errorDialog.showError(bundle.getString("MIRKA_NOT_STARTED"));
      miniServer = null;
    }

    updateCreateButton();
  }


  /**
   * The branches are separate ifs, but each compares the event source with a different button, so
   * at most one of them runs.
   */
  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == cancelButton)
    {
      result = null;
      // close makes showDialog return the null result.
      close();
    }

    // The create button is re-evaluated only when the HTTP game dialog reports success.
    if ((e.getSource() == httpClientButton)
    &&(httpGameDialog.showDialog()))
    {
      // The short-circuit && means the HTTP dialog opens only for this button. A false result
      // keeps the previous session.
      httpSession = httpGameDialog.session;
      updateCreateButton();
    }

    if (e.getSource() == mirkaClientButton)
    {
      // If white is the Mirka player the connect dialog gets -1, the value used for black players
      // below; otherwise it gets 1.
      short color = whiteMirkaPlayerButton.isSelected() ?
        (short) -1 : (short) 1;
      // The returned value replaces the old session even if it is null, and updateCreateButton
      // then follows it.
      mirkaSession = connectDialog.openForColor(color);
      updateCreateButton();
    }

    if (e.getSource() == createButton)
    {
      if ((whiteMirkaServerButton.isSelected())
      ||(blackMirkaServerButton.isSelected()))
      {
        startMiniServer();
        // Returning without close keeps the dialog open with result still null, so the user can
        // change the choices or try again.
        if (miniServer == null) return;
      }

      Player white = null;
      String whiteName = whiteNameField.getText();
      // Exactly one branch matches because the group has one selection. The computer branch is the
      // only one that ignores the name field.
      if (whiteHumanButton.isSelected())
        white = new HumanPlayer((short) 1, whiteName, app);
      if (whiteHttpPlayerButton.isSelected())
        white = new HttpPlayer((short) 1, whiteName, httpSession);
      if (whiteMirkaPlayerButton.isSelected())
      {
        // The settings are collected separately for each Mirka side at the moment the player is
        // created.
        XmlElement gs = connectDialog.collectSettings();
        white = new MirkaPlayer((short) 1, whiteName, mirkaSession, gs);
      }
      if (whiteMirkaServerButton.isSelected())
        white = new MiniServerPlayer((short) 1, whiteName, miniServer);
      if (whiteComputerButton.isSelected())
        white = new ComputerPlayer((short) 1);

      Player black = null;
      String blackName = blackNameField.getText();
      if (blackHumanButton.isSelected())
        black = new HumanPlayer((short) -1, blackName, app);
      if (blackHttpPlayerButton.isSelected())
        black = new HttpPlayer((short) -1, blackName, httpSession);
      if (blackMirkaPlayerButton.isSelected())
      {
        XmlElement gs = connectDialog.collectSettings();
        black = new MirkaPlayer((short) -1, blackName, mirkaSession, gs);
      }
      if (blackMirkaServerButton.isSelected())
        black = new MiniServerPlayer((short) -1, blackName, miniServer);
      if (blackComputerButton.isSelected())
        black = new ComputerPlayer((short) -1);

      // White is always built as colour 1 and black as -1; the controller also receives the app's
      // board panel.
      result = new GameController(app, app.boardPanel, white, black);
      close();
    }
  }


  /**
   * Runs on every select and deselect event of any radio button. It ignores the event and
   * recomputes everything from the current selections. Later blocks override earlier ones. A human
   * on one side enables everything on the other side. A computer leaves only human and computer
   * open. Server, Mirka player or HTTP leaves only human. For example, selecting a white Mirka
   * server disables every black option except human.
   */
  public final void itemStateChanged(ItemEvent e)
  {
    if (whiteHumanButton.isSelected())
    {
      blackHumanButton.setEnabled(true);
      blackComputerButton.setEnabled(true);
      blackMirkaServerButton.setEnabled(true);
      blackMirkaPlayerButton.setEnabled(true);
      blackHttpPlayerButton.setEnabled(true);
    }
    if (blackHumanButton.isSelected())
    {
      whiteHumanButton.setEnabled(true);
      whiteComputerButton.setEnabled(true);
      whiteMirkaServerButton.setEnabled(true);
      whiteMirkaPlayerButton.setEnabled(true);
      whiteHttpPlayerButton.setEnabled(true);
    }
    if (whiteComputerButton.isSelected())
    {
      blackHumanButton.setEnabled(true);
      blackComputerButton.setEnabled(true);
      blackMirkaServerButton.setEnabled(false);
      blackMirkaPlayerButton.setEnabled(false);
      blackHttpPlayerButton.setEnabled(false);
    }
    if (blackComputerButton.isSelected())
    {
      whiteHumanButton.setEnabled(true);
      whiteComputerButton.setEnabled(true);
      whiteMirkaServerButton.setEnabled(false);
      whiteMirkaPlayerButton.setEnabled(false);
      whiteHttpPlayerButton.setEnabled(false);
    }
    if ((whiteMirkaServerButton.isSelected())
    ||(whiteMirkaPlayerButton.isSelected())
    ||(whiteHttpPlayerButton.isSelected()))
    {
      blackHumanButton.setEnabled(true);
      blackComputerButton.setEnabled(false);
      blackMirkaServerButton.setEnabled(false);
      blackMirkaPlayerButton.setEnabled(false);
      blackHttpPlayerButton.setEnabled(false);
    }
    if ((blackMirkaServerButton.isSelected())
    ||(blackMirkaPlayerButton.isSelected())
    ||(blackHttpPlayerButton.isSelected()))
    {
      whiteHumanButton.setEnabled(true);
      whiteComputerButton.setEnabled(false);
      whiteMirkaServerButton.setEnabled(false);
      whiteMirkaPlayerButton.setEnabled(false);
      whiteHttpPlayerButton.setEnabled(false);
    }

    // The Mirka client button is usable when either side is a Mirka player, the HTTP client button
    // when either side is an HTTP player.
    mirkaClientButton.setEnabled(whiteMirkaPlayerButton.isSelected()
      || blackMirkaPlayerButton.isSelected());
    httpClientButton.setEnabled(whiteHttpPlayerButton.isSelected()
      || blackHttpPlayerButton.isSelected());

    // The computer buttons follow only the registration state, overriding whatever the blocks
    // above set for them.
    boolean registered = app.licenceManager.isRegistered();
    whiteComputerButton.setEnabled(registered);
    blackComputerButton.setEnabled(registered);

    updateCreateButton();
  }
}
