/*
 * Stores a move as a flat Vector of Byte values in (column, row) pairs: the start square, then
 * each landing square of a chain. execute applies every leg to a Board at once through
 * ChessPiece.moveTo. playNext plays one leg per call through a GameController and tracks progress
 * in cursor, which rewind resets.
 */
import java.util.Vector;

public final class Move {
  /**
   * Always has an even length: even indices hold columns and odd indices hold rows, each cast to
   * byte.
   */
  public Vector path = new Vector();
  public int cursor = 0;
  public int score = 0;

  public Move() {
    }

  public Move( int column, int row, int ccolumn, int crow ) {
    this();
    addStep( column, row, ccolumn, crow );
    }

  /**
   * Copies the other path's entries, leaving that move unchanged, then appends one landing square.
   */
  public Move( Move move, int ccolumn, int crow ) {
    this();
    for( int i = 0; i < move.path.size(); i++ ) path.addElement( move.path.elementAt( i ));
    addSquare( ccolumn, crow );
    }

  public final void addStep( int column, int row, int ccolumn, int crow ) {
    path.addElement( new Byte( (byte)column ));
    path.addElement( new Byte( (byte)row ));
    path.addElement( new Byte( (byte)ccolumn ));
    path.addElement( new Byte( (byte)crow ));
    }

  public final void addSquare( int ccolumn, int crow ) {
    path.addElement( new Byte( (byte)ccolumn ));
    path.addElement( new Byte( (byte)crow ));
    }

  public final void rewind() {
    cursor = 0;
    }

  public final void playNext( Player player, GameController game ) throws IllegalMoveException {
    // Needs a start pair and a landing pair from cursor onward; a six-entry path plays legs at
    // cursor 0 and 2, then returns at cursor 4.
    if( cursor > path.size() - 4 ) return;

    int column = 0;
    int row = 0;
    int ccolumn = 0;
    int crow = 0;

    column = ((Byte)path.elementAt( cursor )).intValue();
    row = ((Byte)path.elementAt( cursor + 1 )).intValue();
    ccolumn = ((Byte)path.elementAt( cursor + 2 )).intValue();
    crow = ((Byte)path.elementAt( cursor + 3 )).intValue();
    // Advancing by one pair makes this landing square the start of the next leg.
    cursor += 2;
    game.displayMove( column, row, ccolumn, crow );

    // Waits up to two seconds on this object's monitor after the move is displayed, or less if
    // notified; an interruption is ignored.
    synchronized( this ) {
      try {
        this.wait( 2000 );
        }
      catch( InterruptedException exc ) {
        }
      }

    game.makeMove( player, column, row, ccolumn, crow );
    }

  public final boolean isFinished() {
    // True once no landing pair remains after cursor; a six-entry path is finished at cursor 4.
    if( cursor >= path.size() - 2 ) return true;
    return false;
    }

  /**
   * Each leg starts where the previous one landed. A missing piece throws code 0, and an exception
   * from moveTo leaves the earlier legs applied.
   */
  public final void execute( Board board ) throws IllegalMoveException {
    int column = 0;
    int row = 0;
    int ccolumn = 0;
    int crow = 0;



    column = ((Byte)path.elementAt( 0 )).intValue();
    row = ((Byte)path.elementAt( 1 )).intValue();

    for( int i = 2; i < path.size(); i += 2 ) {
      ccolumn = ((Byte)path.elementAt( i )).intValue();
      crow = ((Byte)path.elementAt( i + 1 )).intValue();
      ChessPiece piece = board.getPiece( column, row );

      if( piece == null ) {
      	System.out.println( "Tah " + toString() + " nelze provest, protoze na (" + "abcdefgh".charAt( column ) + "," + (row + 1) + ") nic neni." );
      	throw new IllegalMoveException( 0 );
      	}
      piece.moveTo( ccolumn, crow );
      column = ccolumn;
      row = crow;
      }
    board.refreshPieces();
    }

  /**
   * A path of 2,2,4,4 prints as c3-->e5.
   */
  public final String toString() {
    String str = "";
    String fields = "abcdefgh";
    int column = 0;
    int row = 0;
    int ccolumn = 0;
    int crow = 0;

    column = ((Byte)path.elementAt( 0 )).intValue();
    row = ((Byte)path.elementAt( 1 )).intValue();
    str += "" + fields.charAt( column ) + (row + 1);;

    for( int i = 2; i < path.size(); i += 2 ) {
      ccolumn = ((Byte)path.elementAt( i )).intValue();
      crow = ((Byte)path.elementAt( i + 1 )).intValue();
      str += "-->" + fields.charAt( ccolumn ) + (crow + 1);
      }

    return str;
    }
  }
