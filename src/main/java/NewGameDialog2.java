/*
 * Lets the user create a game or log in to one through the application's HttpClient session. Both
 * actions first probe the server and require an ACK answer. Create only fills the game number
 * field with the server's answer, and Connect sends game and password and, on ACK, sets loggedIn
 * and closes the dialog. showDialog resets loggedIn, shows the dialog and returns loggedIn, so
 * only a successful login makes it true. Failures are reported through a shared ErrorDialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class NewGameDialog2 extends BaseDialog implements ActionListener
{
  public HttpClient session;
  public ResourceBundle bundle;

  public JTextField gameField;
  public JTextField passwordField;

  public JButton cancelButton;
  public JButton connectButton;
  public JButton createButton;

  public DamaApp app;
  public ErrorDialog errorDialog;

  public boolean loggedIn;

  public NewGameDialog2( DamaApp app, ResourceBundle bundle )
  {
    super( app.getFrame(),bundle.getString("NEWGAME"),true );

    this.app = app;
    this.session = this.app.getServerConnection();
    this.bundle = bundle;

    errorDialog = new ErrorDialog( app.getFrame(),bundle );

    addComponent( contentPanel, new JLabel( bundle.getString( "GAME_NO" ) ), 0,1,1,1 );
    gameField = new JTextField( 5 );
    addComponent( contentPanel, gameField,1,1,1,1 );

    addComponent( contentPanel, new JLabel( bundle.getString( "PASSWORD" ) ), 0,2,1,1 );
    passwordField = new JTextField( 15 );
    addComponent( contentPanel, passwordField       ,1,2,1,1 );

    cancelButton = new JButton( bundle.getString( "CANCEL" ) );
    cancelButton.addActionListener( this );
    addComponent( contentPanel, cancelButton,0,3,1,1 );

    connectButton = new JButton( bundle.getString( "CONNECT" ) );
    connectButton.addActionListener( this );
    addComponent( contentPanel, connectButton,1,3,1,1 );

    createButton = new JButton( bundle.getString( "CREATE" ) );
    createButton.addActionListener( this );
    addComponent( contentPanel, createButton,2,3,1,1 );

    loggedIn = false;
  }

// Obsluha udalosti

  public final void actionPerformed( ActionEvent event )
  {
    if( event.getSource()==createButton )
      createGame();
    if( event.getSource()==connectButton )
      loginToGame();
    if( event.getSource()==cancelButton ) {
      loggedIn = false;
      close();
    }
  }

// Zalozeni nove hry a prihlaseni ke hre

  private void createGame()
  {
    try {
      // A missing or non-ACK probe answer shows an error and then throws a plain Exception. The
      // generic catch below swallows it, so the throw only serves to leave the method.
      String answer = session.getSingle( "ACTION","PROBE" );
      if( answer==null || !answer.equals("ACK") ) {
        errorDialog.showError( bundle.getString( "ERR_NO_CHECKERS" ) );
        throw new Exception( "ff" );
      }
      answer = session.getSingle( "CREATE",passwordField.getText() );
      // The server's answer to CREATE becomes the game number the user then connects with; a null
      // answer leaves the field empty.
      gameField.setText( answer );
    }
    catch( MalformedURLException e1 )
    {
      errorDialog.showError( bundle.getString( "ERR_BAD_URL" ) );
    }
    catch( Exception e )
    {
      return;
    }
  }

  private void loginToGame()
  {
    String answer;
    try {
      answer = session.getSingle( "ACTION","PROBE" );
      if( answer==null || !answer.equals("ACK") ) {
        errorDialog.showError( bundle.getString( "ERR_NO_CHECKERS" ) );
        throw new Exception( "ff" );
      }

      // The game number and password are set as session parameters before the LOGIN request that
      // carries them.
      session.setParam( "GAME",gameField.getText() );
      session.setParam( "PASSWORD",passwordField.getText() );
      answer = session.getWithParam( "ACTION","LOGIN",true );
      if( answer==null || !answer.equals("ACK") )
      {
       errorDialog.showError( bundle.getString( "ERR_BAD_LOGIN" ) );
       throw new Exception( "ff" );
      }
      // The login is recorded before close(), so showDialog returns true once the dialog is
      // hidden.
      loggedIn = true;
      close();
    }
    catch( MalformedURLException e )
    {
      errorDialog.showError( bundle.getString( "ERR_BAD_URL" ) );
    }
    catch( Exception e )
    {
      return;
    }
  }


  public final boolean showDialog()
  {
    // The reset keeps a login from an earlier showing from being reported again.
    loggedIn = false;
    pack();
    setVisible( true );
    return loggedIn;
  }
}
