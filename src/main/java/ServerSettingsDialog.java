/*
 * Modal dialog that edits the server port and the white and black passwords held in the
 * application's Settings. OK stores both passwords and then the port, while Cancel stores nothing.
 * Either button hides the dialog, and display packs it and shows it again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ServerSettingsDialog extends BaseDialog implements ActionListener
{
	public MirkaServer miniServer;
	public JTextField portField;
	public JPasswordField blackPasswordField, whitePasswordField;
	public JButton okButton, cancelButton;
	public DamaApp app;

public ServerSettingsDialog( DamaApp da, ResourceBundle r )
{
	super( da.getFrame(), r.getString("SETSERVERTITLE"), true );
	app = da;
	portField = new JTextField( 6 );
	blackPasswordField = new JPasswordField( 20 );
	whitePasswordField = new JPasswordField( 20 );
	okButton = new JButton(r.getString("BT_OK"));
	okButton.addActionListener( this );
	cancelButton = new JButton(r.getString("CANCEL") );
	cancelButton.addActionListener( this );
	// Labels sit in column 0 and their fields in column 1, one row each, with the buttons on row
	// 3.
	addComponent( contentPanel, new JLabel( r.getString("PORT") ), 0, 0, 1, 1 );
	addComponent( contentPanel, portField, 1, 0, 1, 1 );
	addComponent( contentPanel, new JLabel( r.getString("PASSWORD_WHITE") ), 0, 1, 1, 1 );
	addComponent( contentPanel, whitePasswordField, 1, 1, 1, 1 );
	addComponent( contentPanel, new JLabel( r.getString("PASSWORD_BLACK") ), 0, 2, 1, 1 );
	addComponent( contentPanel, blackPasswordField, 1, 2, 1, 1 );
	addComponent( contentPanel, cancelButton, 0, 3, 1, 1 );
	addComponent( contentPanel, okButton, 1, 3, 1, 1 );
	miniServer = null;
}

public final void actionPerformed( ActionEvent e )
{
	if (e.getSource()==okButton) {
		Settings settings;
		settings = app.settings;
		// The passwords are saved before the port is parsed, so a bad port does not discard them.
		settings.setPasswords( new String( whitePasswordField.getPassword() ), new String( blackPasswordField.getPassword() ) );
		String text;
		text = portField.getText();
		try {
			settings.port = Integer.parseInt( text );
		} catch (NumberFormatException ex) {
			// Any text that is not an integer, including an empty field, falls back to resetPort
			// instead of changing the port.
			settings.resetPort();
		}
	}
	if (e.getSource()==cancelButton) { }
	setVisible(false);
}

final public void close()
{
	setVisible(false);
}

public final void display()
{
	pack();
	setVisible(true);
}
}
