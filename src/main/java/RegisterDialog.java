/*
 * Registration form with nick, first name, surname, password with confirmation, and an agreement
 * checkbox. Edits to the nick, password and confirmation fields, and every checkbox toggle, re-run
 * updateRegisterButton. That method enables Register only when the local checks pass. Register
 * probes the server through the app's HTTP client and then sends the registration data. A numeric
 * reply is shown as the new user id, and the form closes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class RegisterDialog extends BaseDialog implements ActionListener, DocumentListener, ItemListener
{
	/**
	 * Fetched from the app again on each submission.
	 */
	public HttpClient client;
	public JTextField nickField;
	public JTextField firstNameField;
	public JTextField surnameField;
	public JPasswordField passwordField;
	public JPasswordField confirmField;
	public JCheckBox agreementBox;

	public JButton cancelButton;
	public JButton registerButton;
	public ResourceBundle bundle;
	public ErrorDialog errorDialog;
	public RegistrationResultDialog resultDialog;
	public DamaApp app;

	public RegisterDialog(DamaApp app, ResourceBundle bundle)
	{
		super(app.getFrame(), bundle.getString("REGISTER_TITLE"), true);
		this.bundle = bundle;
		this.app = app;
		this.errorDialog = new ErrorDialog(app.getFrame(), this.bundle);
		this.resultDialog = new RegistrationResultDialog(app.getFrame(), this.bundle);

		addComponent(this.contentPanel, new JLabel(bundle.getString("NICK")), 0, 0, 1, 1);
		this.nickField = new JTextField(10);
		this.nickField.getDocument().addDocumentListener(this);
		addComponent(this.contentPanel, this.nickField, 1, 0, 1, 1);
		addComponent(this.contentPanel, new JLabel(bundle.getString("FIRSTNAME")), 0, 1, 1, 1);
		this.firstNameField = new JTextField(20);
		addComponent(this.contentPanel, this.firstNameField, 1, 1, 1, 1);
		addComponent(this.contentPanel, new JLabel(bundle.getString("SURNAME")), 0, 2, 1, 1);
		this.surnameField = new JTextField(20);
		addComponent(this.contentPanel, this.surnameField, 1, 2, 1, 1);
		addComponent(this.contentPanel, new JLabel(bundle.getString("PASSWORD")), 0, 3, 1, 1);
		this.passwordField = new JPasswordField(20);
		this.passwordField.getDocument().addDocumentListener(this);
		addComponent(this.contentPanel, this.passwordField, 1, 3, 1, 1);
		addComponent(this.contentPanel, new JLabel(bundle.getString("CONFIRM_PASSWORD")), 0, 4, 1, 1);
		this.confirmField = new JPasswordField(20);
		this.confirmField.getDocument().addDocumentListener(this);
		addComponent(this.contentPanel, this.confirmField, 1, 4, 1, 1);

		this.agreementBox = new JCheckBox(bundle.getString("AGREEMENT"), false);
		this.agreementBox.addItemListener(this);
		addComponent(this.contentPanel, this.agreementBox, 0, 5, 2, 1);

		this.cancelButton = new JButton(bundle.getString("CANCEL"));
		this.cancelButton.addActionListener(this);
		addComponent(this.contentPanel, this.cancelButton, 0, 6, 1, 1);
		this.registerButton = new JButton(bundle.getString("BT_REGISTER"));
		this.registerButton.setEnabled(false);
		this.registerButton.addActionListener(this);
		addComponent(this.contentPanel, this.registerButton, 1, 6, 1, 1);
	}

	/**
	 * Enabled only when the nick has at least 3 characters, the agreement is ticked, the password
	 * has at least 6 characters and the confirmation is identical. For example, password "abcdef"
	 * (6 > 5) passes, but "abcde" does not.
	 */
	private void updateRegisterButton()
	{
		boolean ready = true;
		// The initial true is overwritten here, so the nick length alone starts the chain.
		ready = this.nickField.getText().length() > 2;
		ready = ready && this.agreementBox.isSelected();
		ready = ready && this.passwordField.getPassword().length > 5;
		if (ready)
		{
			char[] first = this.passwordField.getPassword();
			char[] second = this.confirmField.getPassword();
			// Lengths are compared first, so the loop never indexes past the end of second.
			if (first.length != second.length)
				ready = false;
			if (ready)
			{
				for (int i = 0; i < first.length; i++)
					ready = ready && (first[i] == second[i]);
			}
		}
		this.registerButton.setEnabled(ready);
	}

	/**
	 * Every failure shows a message and then throws into the empty catch, so the dialog stays open
	 * and the user can retry. Only a numeric reply reaches close().
	 */
	private void submitRegistration()
	{
		this.client = this.app.getServerConnection();
		try
		{
			// The server must reply ACK to PROBE before any personal data is sent.
			String resp = this.client.getSingle("ACTION", "PROBE");
			if (resp == null || !resp.equals("ACK"))
			{
				this.errorDialog.showError(this.bundle.getString("ERR_NO_CHECKERS"));
				throw new Exception("ff");
			}
			Hashtable table = new Hashtable();
			table.put("ACTION", "REGISTER");
			table.put("NICK", this.nickField.getText());
			table.put("FIRSTNAME", this.firstNameField.getText());
			table.put("SURNAME", this.surnameField.getText());
			// The password is sent as a String built from the field's character array.
			table.put("PASSWORD", new String(this.passwordField.getPassword()));
			table.put("SERIAL", this.app.settings.serial);
			resp = this.client.getWith(table);
			if (resp == null)
			{
				this.errorDialog.showError(this.bundle.getString("ERR_REGISTRATION_FAILED"));
				throw new Exception("ff");
			}
			int userId = 0;
			try
			{
				// A numeric reply is the new user id. DENIED maps to the refused message, and any
				// other text maps to the general failure message.
				userId = Integer.parseInt(resp);
				this.resultDialog.showResult(userId);
			}
			catch (NumberFormatException e)
			{
				if (resp.equals("DENIED"))
					this.errorDialog.showError(this.bundle.getString("ERR_REGISTRATION_REFUSED"));
				else
					this.errorDialog.showError(this.bundle.getString("ERR_REGISTRATION_FAILED"));
				throw new Exception("ff");
			}
			this.close();
		}
		catch (Exception e)
		{
		}
	}

	public void changedUpdate(DocumentEvent e)
	{
		this.updateRegisterButton();
	}

	public void insertUpdate(DocumentEvent e)
	{
		this.updateRegisterButton();
	}

	public void removeUpdate(DocumentEvent e)
	{
		this.updateRegisterButton();
	}

	public void itemStateChanged(ItemEvent e)
	{
		this.updateRegisterButton();
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Cancel closes the dialog without sending anything.
		if (ev.getSource() == this.cancelButton)
			this.close();
		if (ev.getSource() == this.registerButton)
			this.submitRegistration();
	}

	public void showDialog()
	{
		this.pack();
		this.setVisible(true);
	}
}
