import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper run as a program of its own (StartIT starts it in a folder holding checkers.jar): it
 * starts DamaApp.main, picks a language in the language dialog if one is named, prints the window
 * title and closes the program by Game > Close ("menu") or by the window's close button ("window").
 * Usage: AppDriver LANGUAGE|- menu|window [program arguments]
 */
public class AppDriver
{
  public static void main( String[] args ) throws Exception
  {
    String[] programArgs = new String[args.length-2];
    System.arraycopy( args,2,programArgs,0,programArgs.length );
    Thread program = Gui.async( () -> DamaApp.main( programArgs ) );
    Window[] first = new Window[1];
    Gui.until( () -> {
      for( Window w : Window.getWindows() )
        if( w.isShowing() && ( w instanceof LanguageDialog || w instanceof DamaApp ) )
          first[0] = w;
      return first[0]!=null;
    }, "a window" );
    if( first[0] instanceof LanguageDialog ) {
      if( args[0].equals( "-" ) ) {
        System.out.println( "UNEXPECTED LANGUAGE DIALOG" );
        System.exit( 3 );
      }
      String buttons = "";
      for( Component c : ( (LanguageDialog)first[0] ).contentPanel.getComponents() )
        if( c instanceof AbstractButton ) {
          AbstractButton button = (AbstractButton)c;
          buttons += button.getText()+";";
          if( button.getText().equals( args[0] ) )
            SwingUtilities.invokeLater( () -> button.doClick() );
        }
      String ascii = "";
      for( char c : buttons.toCharArray() )
        ascii += c<128 ? ""+c : String.format( "\\u%04x",(int)c );
      System.out.println( "LANGUAGES="+ascii );
    }
    DamaApp app = Gui.waitFor( DamaApp.class );
    // As a person would, close only once the start is over.
    program.join( 20000 );
    System.out.println( "TITLE="+app.getTitle() );
    System.out.flush();
    if( args[1].equals( "menu" ) )
      SwingUtilities.invokeLater( () -> app.closeItem.doClick() );
    else
      SwingUtilities.invokeLater( () -> app.dispatchEvent( new WindowEvent( app,WindowEvent.WINDOW_CLOSING ) ) );
    Thread.sleep( 20000 );
    System.out.println( "DID NOT EXIT" );
    System.exit( 4 );
  }
}
