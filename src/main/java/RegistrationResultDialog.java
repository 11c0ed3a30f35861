/*
 * A dialog shows an obtained number to the user and closes when the single button is pressed.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class RegistrationResultDialog extends BaseDialog
  implements ActionListener
{
  public JLabel resultLabel;
  public JButton agreeButton;


  public RegistrationResultDialog(Frame owner, ResourceBundle bundle)
  {
    super(owner, bundle.getString("REGISTRATION_RESULT"), true);
    addComponent(contentPanel, new JLabel(bundle.getString("OBTAINED_PRN"))
      , 0, 0, 1, 1);

    // The placeholder text only sets the label's initial size; showResult replaces it before the
    // dialog is shown.
    resultLabel = new JLabel("XXXXXXXX");
    agreeButton = new JButton(bundle.getString("AGREE"));
    addComponent(contentPanel, resultLabel, 0, 1, 1, 1);
    addComponent(contentPanel, agreeButton, 0, 2, 1, 1);
    agreeButton.addActionListener(this);
  }


  /**
   * Sets the label, repacks so the dialog fits the number's width, then shows the dialog.
   */
  public final void showResult(int number)
  {
    resultLabel.setText("" + number);
    pack();
    setVisible(true);
  }


  public final void actionPerformed(ActionEvent e)
  {
    close();
  }
}
