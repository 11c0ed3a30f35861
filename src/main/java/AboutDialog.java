/*
 * Shows a modal About box whose body is one HTML label built from localized strings and version
 * details, with a single button that hides it.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class AboutDialog extends BaseDialog implements ActionListener {
  public JButton agreeButton;

  public AboutDialog( Frame parent, ResourceBundle text ) {
    // The true argument makes the dialog modal; each getString key must exist in the bundle, or a
    // MissingResourceException is thrown.
    super( parent, text.getString( "ABOUTTITLE" ), true );
    // Text that starts with an HTML tag makes JLabel render it as HTML, so the table layout comes
    // from the markup alone.
    String html =
    "<HTML><BODY BGCOLOR=\"white\" TEXT=\"black\">"+
    "<H1>"+text.getString( "ABOUT1" )+"</H1>";

    html +=
    "<TABLE>"+
    "<TR><TH>"+text.getString( "VERSION" )+"</TH><TD>"+VersionInfo.getVersion()+"</TD></TR>"+
    "<TR><TH>"+text.getString( "BUILT_DATE" )+"</TH><TD>"+VersionInfo.getReleaseDate()+"</TD></TR>"+
    "<TR><TH>"+text.getString( "AUTHOR" )+"</TH><TD> Karel Dolezal</TD></TR>"+
    "<TR><TH>"+text.getString( "PROGRAMMER" )+"</TH><TD> Tomas Bartos </TD></TR>"+
    "<TR><TH>"+text.getString( "GRAPHICS" )+"</TH><TD> Jana Mala </TD></TR>"+
    "<TR><TH COLSPAN=\"2\">"+text.getString( "LOCALIZATION" )+"</TH></TR>"+
    "<TR><TH COLSPAN=\"2\">"+text.getString( "LOCALIZATOR" )+"</TH></TR>"+
    "</TABLE>";

    html+="</BODY></HTML>";
    addComponent( contentPanel, new JLabel( html ), 0, 0, 1, 1 );
    agreeButton = new JButton( text.getString( "AGREE" ));
    agreeButton.addActionListener( this );
    addComponent( contentPanel, agreeButton, 0, 1, 1, 1 );
    }

  public final void actionPerformed( ActionEvent event ) {
    // Hides the dialog rather than disposing of it, so the same instance can be shown again.
    if( event.getSource() == agreeButton ) setVisible( false );
    }
  }
