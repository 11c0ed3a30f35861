/*
 * Modal dialog that shows the localized text for a move error code and closes when its button is
 * pressed.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class InvalidMoveDialog extends BaseDialog implements ActionListener
{
	public int errorCode;
	public ResourceBundle messages;

	public JLabel messageLabel;
	public JButton agreeButton;

public InvalidMoveDialog( Frame f, ResourceBundle r, ResourceBundle m )
{
	super( f, r.getString("INVALID_MOVE"), true );
	messages = m;
	messageLabel = new JLabel( "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" );
	agreeButton = new JButton(r.getString("AGREE") );
	addComponent( contentPanel, messageLabel, 1, 1, 1, 1 );
	addComponent( contentPanel, agreeButton, 1, 2, 1, 1 );
	agreeButton.addActionListener( this );
}

public final void showError( int e )
{
	String s;
	errorCode = e;
	// Codes below 10 get a leading zero so that keys stay two digits: 7 looks up ERR07 and 12
	// looks up ERR12.
	if (errorCode<10)
		s = "ERR0" + errorCode;
	else
		s = "ERR" + errorCode;
	messageLabel.setText( messages.getString(s) +"                                " );
	// pack runs after setText so the dialog resizes to fit the new message.
	pack();
	setVisible( true );
}

public final void actionPerformed( ActionEvent e )
{
	close();
}
}
