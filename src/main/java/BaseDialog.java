import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Predek vsech dialogu: jediny panel s rozvrzenim GridBagLayout, do ktereho potomci
 * umistuji komponenty. Panel je pristupny pod jmeny panel, contentPanel a layout.
 */
public class BaseDialog extends JDialog
{
  public JPanel panel;
  public JPanel contentPanel;
  public JPanel layout;

  public BaseDialog( Frame owner, String title, boolean modal )
  {
    super( owner,title,modal );
    panel = new JPanel( new GridBagLayout() );
    contentPanel = panel;
    layout = panel;
    setContentPane( panel );
  }

  public BaseDialog( Frame owner, boolean modal )
  {
    this( owner,"",modal );
  }

  public final void addComponent( Container target, Component comp, int x, int y, int w, int h )
  {
    place( target,comp,x,y,w,h );
  }

  public final void place( Container target, Component comp, int x, int y, int w, int h )
  {
    place( target,comp,x,y,w,h,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,0f,0f,2,2,2,2 );
  }

  public final void place( Container target, Component comp, int x, int y, int w, int h,
    int fill, int anchor, float weightx, float weighty, int top, int left, int bottom, int right )
  {
    target.add( comp,new GridBagConstraints( x,y,w,h,weightx,weighty,anchor,fill,
      new Insets( top,left,bottom,right ),0,0 ) );
  }

  /** Skryje dialog. */
  public void close()
  {
    setVisible( false );
  }

  public void dismiss()
  {
    setVisible( false );
  }

  public void closeDialog()
  {
    setVisible( false );
  }
}
