import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/** Test helper: starts the program's window, finds its dialogs and waits for them. */
final class Gui
{
  /** The main window in the given language, shown as DamaApp.main shows it. */
  static DamaApp app( Settings settings ) throws Exception
  {
    DamaApp[] app = new DamaApp[1];
    SwingUtilities.invokeAndWait( () -> {
      app[0] = new DamaApp( settings );
      app[0].pack();
      app[0].setVisible( true );
    } );
    return app[0];
  }

  static DamaApp app( String language, String country ) throws Exception
  {
    return app( new Settings( language,country ) );
  }

  /** Ends the window's game, as Game > Interrupt does, and closes the window. */
  static void close( DamaApp... apps ) throws Exception
  {
    for( Window w : Window.getWindows() )
      if( w instanceof BaseDialog && w.isShowing() )
        edt( () -> w.setVisible( false ) );
    for( DamaApp app : apps )
      if( app!=null ) {
        if( app.game!=null )
          app.game.close();
        edt( () -> app.dispose() );
      }
  }

  /** Game > Save into the chosen file; returns once the file (with .xml added) is written. */
  static void save( DamaApp app, File chosen ) throws Exception
  {
    File file = chosen.getName().endsWith( ".xml" ) ? chosen : new File( chosen.getPath()+".xml" );
    later( () -> app.saveItem.doClick() );
    chooseFile( chosen );
    until( () -> file.length()>0,"the saved file" );
    Thread.sleep( 500 );
  }

  static void until( BooleanSupplier condition, String what )
  {
    long end = System.currentTimeMillis()+30000;
    while( !condition.getAsBoolean() ) {
      if( System.currentTimeMillis()>end )
        fail( "Timed out waiting for "+what );
      try { Thread.sleep( 50 ); } catch( InterruptedException e ) { return; }
    }
  }

  /** Waits for a showing window of the given type and returns it. */
  static <T extends Window> T waitFor( Class<T> type )
  {
    Object[] found = new Object[1];
    until( () -> {
      for( Window w : Window.getWindows() )
        if( type.isInstance( w ) && w.isShowing() ) { found[0] = w; return true; }
      return false;
    }, type.getName() );
    return type.cast( found[0] );
  }

  /** Runs a step on the event thread, as a click does; the step may open a modal dialog. */
  static void later( Runnable step )
  {
    SwingUtilities.invokeLater( step );
  }

  /** Returns once the event thread has finished what was handed to it before. */
  static void settle() throws Exception
  {
    edt( () -> { } );
  }

  /** Runs a step that shows an error, closes the error and waits for the step to end. */
  static String error( Runnable step ) throws Exception
  {
    later( step );
    ErrorDialog error = waitFor( ErrorDialog.class );
    String text = error.messageLabel.getText().trim();
    edt( () -> error.agreeButton.doClick() );
    settle();
    return text;
  }

  /** Runs a step on a thread of its own, as the program's player threads and its start do. */
  static Thread async( Runnable step )
  {
    Thread t = new Thread( step );
    t.setDaemon( true );
    t.start();
    return t;
  }

  static void edt( Runnable step ) throws Exception
  {
    SwingUtilities.invokeAndWait( step );
  }

  static <T extends Component> T find( Container root, Class<T> type )
  {
    for( Component c : root.getComponents() ) {
      if( type.isInstance( c ) )
        return type.cast( c );
      if( c instanceof Container ) {
        T inner = find( (Container)c,type );
        if( inner!=null )
          return inner;
      }
    }
    return null;
  }

  /** Picks a file in the file chooser that the program has just opened. */
  static void chooseFile( File file ) throws Exception
  {
    JFileChooser[] chooser = new JFileChooser[1];
    until( () -> {
      for( Window w : Window.getWindows() )
        if( w.isShowing() && w instanceof Container
          && ( chooser[0] = find( (Container)w,JFileChooser.class ) )!=null )
          return true;
      return false;
    }, "file chooser" );
    edt( () -> {
      chooser[0].setSelectedFile( file );
      chooser[0].approveSelection();
    } );
  }

  /** Waits until the game has made the move to its end, when it stands last in the history. */
  static void made( DamaApp app, int fromCol, int fromRow, int toCol, int toRow )
  {
    until( () -> {
      MoveNode last = app.game.history.tail;
      return last!=null && last.fromColumn==fromCol && last.fromRow==fromRow
        && last.toColumn==toCol && last.toRow==toRow;
    }, "the move "+fromCol+","+fromRow+" to "+toCol+","+toRow );
  }

  /** A mouse drag on the board from one square to another, as BoardPanel receives it. */
  static void drag( BoardPanel panel, int fromCol, int fromRow, int toCol, int toRow ) throws Exception
  {
    // As a person would, drag once the player is waiting for a move: an earlier one is dropped.
    Player player = panel.moveListener;
    until( () -> player.moveRequested && player.getState()==Thread.State.WAITING,"the player's turn" );
    edt( () -> {
      panel.dispatchEvent( mouse( panel,MouseEvent.MOUSE_PRESSED,fromCol,fromRow ) );
      panel.dispatchEvent( mouse( panel,MouseEvent.MOUSE_RELEASED,toCol,toRow ) );
    } );
  }

  private static MouseEvent mouse( BoardPanel panel, int id, int col, int row )
  {
    return new MouseEvent( panel,id,System.currentTimeMillis(),0,
      20+col*60+30,20+( 7-row )*60+30,1,false,MouseEvent.BUTTON1 );
  }
}
