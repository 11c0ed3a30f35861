/*
 * Collects server, port and login details, opens a GameEngine connection with them, and saves or
 * restores those fields as an XML element. openForColor sets the player colour and shows the
 * dialog. The Connect button calls connect, which builds the engine, logs in and sets its area,
 * while Cancel hides the dialog without a new connection. Through stateChanged, the mini server
 * checkbox disables the login, notice, session and opponent fields and fills them with fixed
 * values derived from playerColor. collectSettings and the XmlElement constructor write and read
 * the same child names and the MINISERVER attribute.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ConnectDialog extends BaseDialog implements ChangeListener, ActionListener
{
	public JTextField serverField;
	public JTextField portField;

	public JTextField loginField;
	public JTextField noticeField;
	public JTextField sessionField;
	public JTextField opponentField;
	public JPasswordField passwordField;

	public ResourceBundle messages;
	public JButton connectButton;
	public JButton cancelButton;
	public JButton createButton;
	public MirkaFindDialog searchDialog;
	public ErrorDialog errorDisplay;
	public JButton searchButton;
	public boolean connected;

	public JCheckBox miniServerBox;
	/**
	 * 1 selects the white login and any other value selects the black login; it stays 0 until
	 * openForColor sets it.
	 */
	public short playerColor;
	/**
	 * Set to null when connect fails to reach the host or to log in.
	 */
	public GameEngine server;

	public final void stateChanged(ChangeEvent e)
	{
		loginField.setEnabled(!miniServerBox.isSelected());
		noticeField.setEnabled(!miniServerBox.isSelected());
		sessionField.setEnabled(!miniServerBox.isSelected());
		opponentField.setEnabled(!miniServerBox.isSelected());
		// Deselecting only re-enables the fields and leaves their text as it was.
		if (miniServerBox.isSelected())
		{
			noticeField.setText("game");
			loginField.setText(playerColor == 1 ? "white" : "black");
			sessionField.setText("");
			opponentField.setText("");
		}
	}

	private void searchServer()
	{
		searchDialog.pack();
		searchDialog.setVisible(true);
		String selection;
		// A null selection keeps the current server text.
		if ((selection = searchDialog.selectedServer) != null)
			this.serverField.setText(selection);
	}

	public final void actionPerformed(ActionEvent e)
	{
		boolean dismiss = false;
		if (e.getSource() == connectButton)
		{
			this.connect();
			// connected becomes true on every Connect click, but the dialog hides only when
			// connect left an engine in server, so a failed attempt keeps the dialog open for
			// another try.
			dismiss = server != null;
			connected = true;
		}
		if (e.getSource() == cancelButton)
		{
			dismiss = true;
			connected = false;
		}
		if (e.getSource() == searchButton)
			this.searchServer();
		if (dismiss)
			this.setVisible(false);
	}

	public final void dismiss()
	{
		connected = false;
		setVisible(false);
	}

	public final void connect()
	{
		String hostName = serverField.getText();
		String portStr = portField.getText();
		if (hostName.equals(""))
			hostName = "localhost";
		// -1 marks a missing or unparsable port; any negative parsed value, such as -5, also takes
		// the host-only GameEngine constructor.
		int port = -1;
		try
		{
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException exc)
		{
		}
		try
		{
			server = port < 0 ? new GameEngine(hostName) : new GameEngine(hostName, port);
		} catch (ConnectionException exc)
		{
			errorDisplay.showError(MessageFormat.format(messages.getString("MIRKA_NOTCONNECTED"), new Object[]
			{
				hostName
			}));
			server = null;
		}
		if (server == null)
			return;

		try
		{
			String login;
			String game;
			if (miniServerBox.isSelected())
			{
				login = playerColor == 1 ? "white" : "black";
				game = "game";
			} else
			{
				login = loginField.getText();
				game = noticeField.getText();
			}
			// The password field is cleared only after open returns, so a ProtocolException skips
			// the clearing.
			server.open(login, new String(passwordField.getPassword()));
			passwordField.setText("");
			// An empty game name leaves the engine's area unchanged.
			if (!game.equals(""))
				server.area = new ScriptValue(game);
		} catch (ProtocolException exc)
		{
			errorDisplay.showError(messages.getString("MIRKA_NOTLOGGED"));
			server = null;
			return;
		}
	}

	public ConnectDialog(Frame owner, ResourceBundle messages)
	{
		super(owner, messages.getString("MIRKACNTITLE"), true);

		this.messages = messages;

		this.errorDisplay = new ErrorDialog(owner, messages);
		this.serverField = new JTextField("localhost", 20);
		this.portField = new JTextField(6);
		this.loginField = new JTextField(20);
		this.loginField.setEnabled(false);
		// playerColor is still 0 here, so the field starts as black until openForColor sets it.
		this.loginField.setText(playerColor == 1 ? "white" : "black");
		this.passwordField = new JPasswordField(20);
		this.passwordField.setEchoChar('*');
		this.noticeField = new JTextField(30);
		this.noticeField.setEnabled(false);
		this.noticeField.setText("game");
		this.sessionField = new JTextField(30);
		this.sessionField.setEnabled(false);
		this.sessionField.setText("");
		this.opponentField = new JTextField(30);
		this.opponentField.setEnabled(false);
		this.opponentField.setText("");
		this.connectButton = new JButton(messages.getString("CONNECT"));
		this.connectButton.addActionListener(this);
		this.cancelButton = new JButton(messages.getString("CANCEL"));
		this.cancelButton.addActionListener(this);
		this.searchButton = new JButton(messages.getString("BT_SERVER_SEARCH"));
		this.searchButton.addActionListener(this);
		this.createButton = new JButton(messages.getString("CREATE"));
		this.createButton.addActionListener(this);
		this.createButton.setEnabled(false);
		// Starts selected, which matches the disabled fields and fixed texts set above.
		miniServerBox = new JCheckBox(messages.getString("MINI_SERVER"), true);
		miniServerBox.addChangeListener(this);

		// y counts grid rows; each y++ moves to the next row after the label and field that share
		// a row.
		int y = 0;
		addComponent(contentPanel, new JLabel(messages.getString("SERVER")), 0, y, 1, 1);
		addComponent(contentPanel, serverField, 1, y++, 1, 1);

		addComponent(contentPanel, this.searchButton, 1, y++, 1, 1);

		addComponent(contentPanel, new JLabel(messages.getString("PORT")), 0, y, 1, 1);
		addComponent(contentPanel, portField, 1, y++, 1, 1);

		addComponent(contentPanel, miniServerBox, 0, y++, 2, 1);
		addComponent(contentPanel, new JLabel(messages.getString("LOGIN")), 0, y, 1, 1);
		addComponent(contentPanel, loginField, 1, y++, 1, 1);

		addComponent(contentPanel, new JLabel(messages.getString("PASSWORD")), 0, y, 1, 1);
		addComponent(contentPanel, passwordField, 1, y++, 1, 1);

		addComponent(contentPanel, new JLabel(messages.getString("SESSION")), 0, y, 1, 1);
		addComponent(contentPanel, sessionField, 1, y++, 1, 1);

		addComponent(contentPanel, new JLabel(messages.getString("NOTICEBOARD")), 0, y, 1, 1);
		addComponent(contentPanel, noticeField, 1, y++, 1, 1);

		addComponent(contentPanel, new JLabel(messages.getString("OPONENT")), 0, y, 1, 1);
		addComponent(contentPanel, opponentField, 1, y++, 1, 1);

		addComponent(contentPanel, connectButton, 0, y, 1, 1);
		addComponent(contentPanel, cancelButton, 1, y++, 1, 1);

		searchDialog = new MirkaFindDialog(new Frame(), messages);
	}

	public ConnectDialog(Frame owner, ResourceBundle messages, XmlElement xnode)
	{
		this(owner, messages);
		this.serverField.setText(xnode.getChildText("SERVER"));
		this.portField.setText(xnode.getChildText("PORT"));
		this.loginField.setText(xnode.getChildText("LOGIN"));
		this.sessionField.setText(xnode.getChildText("SESSION"));
		this.noticeField.setText(xnode.getChildText("NOTICEBOARD"));
		// Swing fires a change event only when the selection actually changes, so NO deselects the
		// box and stateChanged re-enables the fields, while YES keeps the restored texts in
		// disabled fields.
		this.miniServerBox.setSelected(xnode.getAttribute("MINISERVER").equals("YES"));
	}

	public final GameEngine openForColor(short playerToColor)
	{
		playerColor = playerToColor;
		this.loginField.setText(playerToColor == 1 ? "white" : "black");
		// res is the engine from before this showing; after a Cancel, connected is false and res
		// is returned even if a failed connect has meanwhile set server to null.
		GameEngine res = this.server;
		pack();
		this.setVisible(true);
		return connected ? this.server : res;
	}

	public final XmlElement collectSettings()
	{
		// Uses the same names the XmlElement constructor reads; opponentField is neither saved
		// here nor restored there.
		XmlElement settings = new XmlElement("CONNECTMIRKA");
		settings.addTextChild("SERVER", serverField.getText());
		settings.addTextChild("PORT", portField.getText());
		settings.addTextChild("LOGIN", loginField.getText());
		settings.addTextChild("SESSION", sessionField.getText());
		settings.addTextChild("NOTICEBOARD", noticeField.getText());
		settings.setAttribute("MINISERVER", miniServerBox.isSelected() ? "YES" : "NO");
		return settings;
	}
}
