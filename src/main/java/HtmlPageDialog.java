import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/** zobrazuje HTML stranku */
public final class HtmlPageDialog extends BaseDialog
{
  private JEditorPane editorPane = new JEditorPane();

  /**
   * Constructor
   * @param owner vlastnik dialogu
   * @param bundle sada resourcu
   */
  public HtmlPageDialog( Frame owner, ResourceBundle bundle )
  {
    // No title is set here. showPage sets it on every display.
    super( owner,true );

    editorPane.setEditable( false );
    JScrollPane pane = new JScrollPane( editorPane );
    pane.setPreferredSize( new Dimension( 500,300 ) );
    addComponent( contentPanel, pane, 0,0,1,1,1,GridBagConstraints.NORTHWEST,1f,1f,5,5,5,5 );
  }

  /** Zobrazeni okna dialogu 
   * @param title titulek okna
   * @param url URL, ktera se ma zobrazit
   */
  public final void showPage( String title, URL url )
  {
    try {
      // If loading fails, the pane keeps the page it had before, and the dialog is still shown
      // with the new title.
      editorPane.setPage( url );
    }
    catch( IOException e )
    {
      System.err.println( "Attempted to read a bad URL: " + url );
    }
    setTitle( title );
    pack();
    setVisible( true );
  }

}
