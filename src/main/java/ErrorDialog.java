/*
 * Shows an error message in a label with an agree button whose action closes the dialog, so each
 * showError call reuses one instance.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

/** Objekt pro generovàní chybových zpráv
 */
public final class ErrorDialog extends BaseDialog implements ActionListener
{
  public JLabel messageLabel = new JLabel( "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" );
  public JButton agreeButton;

  public ErrorDialog( Frame owner, ResourceBundle bundle )
  {
    super( owner,bundle.getString( "ERROR" ),true );

    agreeButton = new JButton( bundle.getString( "AGREE" ) );

    addComponent( contentPanel, messageLabel, 1,1,1,1 );
    addComponent( contentPanel, agreeButton,  1,2,1,1 );
    agreeButton.addActionListener( this );
  }

  public final void showError( String text )
  {
    // The trailing spaces widen the label, so pack() sizes the dialog with some room to the right
    // of the text.
    messageLabel.setText( text+"                                " );
    pack();
    setVisible( true );
  }

  public final void actionPerformed( ActionEvent event )
  {
    close();
  }
}
