/*
 * Lets the user change the game server URL held by the shared HttpClient from
 * DamaApp.getServerConnection. OK probes the typed address and, only on an "ACK" reply, keeps it
 * in the connection and app.settings.scriptUrl; Cancel closes unchanged. DamaApp builds this
 * dialog once and reopens it through display.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class UrlSettingsDialog
	extends BaseDialog
	implements ActionListener
{
	public HttpClient connection;
	public ResourceBundle bundle;
	public JTextField urlField;
	public JButton cancelButton;
	public JButton okButton;
	public DamaApp app;
	public ErrorDialog errorReporter;
	
	public UrlSettingsDialog(DamaApp app, ResourceBundle bundle)
	{
		super(app.getFrame(), bundle.getString("WWW_CONNECTION_SETTINGS"), true);
		this.app = app;
		this.connection = this.app.getServerConnection();
		this.bundle = bundle;
		/*error reporter is good to have ready from begin.*/
		this.errorReporter = new ErrorDialog(
			app.getFrame(), bundle
		);
		addComponent(contentPanel, new JLabel(bundle.getString("URL")),
		 0, 0, 1, 1
		);
		// Filled only at construction, so on reopening the field shows the last typed text.
		urlField = new JTextField(connection.url.toString(), 40);
		addComponent(contentPanel, urlField, 1, 0, 1, 1);
		cancelButton = new JButton(bundle.getString("CANCEL"));
		cancelButton.addActionListener(this);
		addComponent(contentPanel, cancelButton,
		 0, 1, 1, 1
		);
		okButton = new JButton(bundle.getString("OK"));
		okButton.addActionListener(this);
		addComponent(contentPanel, okButton, 1, 1, 1, 1);
	}
	public final void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == okButton)
   		applyUrl();
		if(ae.getSource() == cancelButton)
		 close();
	}/*end actionPerformed()*/

	/** Probes the entered URL and keeps it only if the server answers.*/
	private void applyUrl()
	{
		// Kept for restoring, because the probe needs connection.url already set to the new
		// address.
		URL prevUrl = connection.url;
		try
   	{
   		URL target = new URL(urlField.getText());
    	connection.url = target;
    	String val;
    	if(
    		(val = connection.getSingle("ACTION", "PROBE")) == null ||
    		!val.equals("ACK")
    	)
    	{
    		errorReporter.showError(bundle.getString("ERR_NO_CHECKERS"));
    		// Serves only to reach the generic catch below, which restores prevUrl.
    		throw new Exception("ff");
    	}
    	app.settings.scriptUrl = urlField.getText();
    	close();
   	}
   	catch(MalformedURLException mue)
   	{
   		// The URL constructor threw before connection.url changed, so nothing is restored here.
   		errorReporter.showError(bundle.getString("ERR_BAD_URL"));
   	}
   	catch(Exception ee)
   	{
	    	// Any other failure, including one from getSingle, restores the previous URL and
	    	// leaves the dialog open.
	    	connection.url = prevUrl;
   	}
	}/*end applyUrl()*/
	
	public final void display()
	{
		pack();
		setVisible(true);
	}
}
