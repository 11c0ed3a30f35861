/*
 * Base class for the program's dialogs: the content pane is a single GridBagLayout panel, and
 * subclasses place components on it through addComponent. The short addComponent form fills
 * horizontally, anchors west, gives no extra weight and leaves a 2-pixel margin on each side.
 * close only hides the dialog.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Predek vsech dialogu: jediny panel contentPanel s rozvrzenim GridBagLayout, do ktereho potomci
 * umistuji komponenty.
 */
public class BaseDialog extends JDialog
{
  public JPanel contentPanel;

  public BaseDialog( Frame owner, String title, boolean modal )
  {
    super( owner,title,modal );
    contentPanel = new JPanel( new GridBagLayout() );
    setContentPane( contentPanel );
  }

  public BaseDialog( Frame owner, boolean modal )
  {
    this( owner,"",modal );
  }

  public final void addComponent( Container target, Component comp, int x, int y, int w, int h )
  {
    addComponent( target,comp,x,y,w,h,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,0f,0f,2,2,2,2 );
  }

  public final void addComponent( Container target, Component comp, int x, int y, int w, int h,
    int fill, int anchor, float weightx, float weighty, int top, int left, int bottom, int right )
  {
    // GridBagConstraints takes anchor before fill, the reverse of this method's parameter order,
    // so swapping them here would misplace every component.
    target.add( comp,new GridBagConstraints( x,y,w,h,weightx,weighty,anchor,fill,
      new Insets( top,left,bottom,right ),0,0 ) );
  }

  /** Skryje dialog. */
  public void close()
  {
    setVisible( false );
  }
}
