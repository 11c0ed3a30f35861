/*
 * Shows the game result as a localised message and closes when the agree button is pressed.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class GameOverDialog extends BaseDialog implements ActionListener
{
	public ResourceBundle messages;
	public JLabel messageLabel;
	public JButton agreeButton;

	public final void showResult(int result)
	{
		String msgShort;
		// 1 means white wins, -1 means black wins, 0 picks the REMIS key and any other value picks
		// a fallback key; each key is looked up in messages.
		switch (result)
		{
			case 1:
			msgShort = "WHITE_WINNER";
			break;

			case -1:
			msgShort = "BLACK_WINNER";
			break;

			case 0:
			msgShort = "REMIS";
			break;

			default:
			msgShort = "kunda";
		}
		// The trailing spaces widen the label before pack sizes the dialog.
		messageLabel.setText(messages.getString(msgShort) + "                                ");
		pack();
		this.setVisible(true);
	}

	public final void actionPerformed(ActionEvent e)
	{
		close();
	}

	public GameOverDialog(Frame owner, ResourceBundle messages)
	{
		super(owner, messages.getString("GAME_OVER"), true);

		this.messages = messages;
		// This text only sizes the label until showResult replaces it.
		messageLabel = new JLabel("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		agreeButton = new JButton(messages.getString("AGREE"));

		addComponent(contentPanel, messageLabel, 1, 1, 1, 1);
		addComponent(contentPanel, agreeButton, 1, 2, 1, 1);

		agreeButton.addActionListener(this);
	}
}
