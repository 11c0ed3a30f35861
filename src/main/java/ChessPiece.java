/*
 * Models one piece of a diagonal capture game on an 8x8 board: its color, rank (kind), position
 * and pause/captured flags, with conversion to XML and to a five-character code. moveTo checks and
 * performs one diagonal leg on the shared Board, capturing opponents it passes over and insisting
 * that the longest capture chain is taken; it rolls the board back when it rejects a leg.
 * scanDirection measures capture chains recursively on scratch boards, and collectMoves uses the
 * same scanning to list only moves that reach that maximum. A multi-jump leaves the piece as
 * board.pendingJumper, with dirX/dirY holding the direction for the next leg.
 */
import java.util.Vector;

public final class ChessPiece {
  public final static int PAWN = 0;
  public final static int KNIGHT = 1;
  public final static int BISHOP = 2;
  public final static int ROOK = 3;
  /**
   * Set when this piece is captured in the current jump sequence. A piece with this flag can't be
   * jumped over again until clearCaptured resets it.
   */
  public boolean captured;

  /**
   * A paused piece can't move, and longestCapture and longestCaptureOnward report no jumps for it.
   */
  public boolean paused;
  /**
   * 1 for white and -1 for black, as the XML and code constructors set it and toXml and toCode
   * read it.
   */
  public short color;
  /**
   * Zero-based board coordinates: column 0 is file a and row 0 is rank 1.
   */
  public int column;
  public int row;

  /**
   * Ranges from PAWN to ROOK; downgrade decrements it on capture, and a value below PAWN removes
   * the piece.
   */
  public int kind;
  private Board board;
  /**
   * Direction of the previous jump while this piece is board.pendingJumper, so the next moveTo
   * asks longestCaptureOnward only for chains that don't reverse.
   */
  private int dirX;
  private int dirY;

  /**
   * A null board gives a detached piece, as copy uses; otherwise the piece places itself on its
   * square.
   */
  public ChessPiece( int kind, short color, Board brd, int col, int rw ) {
    this.kind = kind;
    this.color = color;
    paused = false;
    board = brd;
    column = col;
    row = rw;

    if( board != null ) board.setPiece( column, row, this );


    captured=false;
    }

  public ChessPiece( Board board, XmlElement xml ) {
    this.board = board;

    // Only CUBE elements are read; any COLOR other than WHITE means black, and an unrecognized
    // VALUE leaves the kind as PAWN.
    if( xml.tagName.equals( "CUBE" )) {
      color = xml.getAttribute( "COLOR" ).equals( "WHITE" ) ? (short)1 : (short)-1;
      String value = xml.getAttribute( "VALUE" );

      kind = PAWN;
      if( value.equals( "PAWN" )) kind = PAWN;
      else if( value.equals( "KNIGHT" )) kind = KNIGHT;
      else if( value.equals( "BISHOP" )) kind = BISHOP;
      else if( value.equals( "ROOK" )) kind = ROOK;
        paused=xml.getAttribute("PAUSING").equals("YES");
        if (paused) {
            // Paused pieces are also registered with the board, as moveTo does when a leg ends the
            // piece's turn.
            this.board.addPaused(this);
        }
     // Only the first character of COLUMN counts: letters a-h map to 0-7, anything else to -1.
     switch( xml.getChildText( "COLUMN" ).charAt( 0 )) {
     	case 'a': column = 0; break;
     	case 'b': column = 1; break;
     	case 'c': column = 2; break;
     	case 'd': column = 3; break;
     	case 'e': column = 4; break;
     	case 'f': column = 5; break;
     	case 'g': column = 6; break;
     	case 'h': column = 7; break;
     	default:
     	    column = -1; break;
        }
     // ROW is stored one-based, so ROW 3 becomes row 2.
     row = xml.getChildInt( "ROW" ) - 1;
     }
    else System.out.println( "neni to kostka" );

    board.setPiece( column, row, this );
    }

  /**
   * Parses the five-character form toCode writes: color, kind, pause flag, file, rank. For example
   * WKPc3 is a paused white knight at column 2, row 2. An unknown kind letter falls back to PAWN,
   * and an unknown file or rank character gives -1.
   */
  public ChessPiece( Board board, String code ) {
    this.board = board;
    color = code.charAt( 0 ) == 'W' ? (short)1 : (short)-1;
    kind = PAWN;
    switch( code.charAt( 1 )) {
    	case 'p': kind = PAWN; break;
    	case 'K': kind = KNIGHT; break;
    	case 'B': kind = BISHOP; break;
    	case 'R': kind = ROOK; break;
        }
    paused = code.charAt( 2 ) == 'P';
    if (paused) {
            this.board.addPaused(this);
        }
    column = "abcdefgh".indexOf( code.charAt( 3 ));
    row = "12345678".indexOf( code.charAt( 4));

    board.setPiece( column, row, this );
    }

  /**
   * Writes the attributes and children the XML constructor reads back, with the column as a letter
   * and the row one-based.
   */
  public final XmlElement toXml() {
    XmlElement xml = new XmlElement( "CUBE" );
    switch( color ) {
    	case -1: xml.setAttribute( "COLOR", "BLACK" ); break;
    	case 1: xml.setAttribute( "COLOR", "WHITE" ); break;
        }
    switch( kind ) {
    	case PAWN: xml.setAttribute( "VALUE", "PAWN" ); break;
    	case KNIGHT: xml.setAttribute( "VALUE", "KNIGHT" ); break;
    	case BISHOP: xml.setAttribute( "VALUE", "BISHOP" ); break;
    	case ROOK: xml.setAttribute( "VALUE", "ROOK" ); break;
        }
    xml.setAttribute( "PAUSING", paused ? "YES" : "NO" );
    xml.addTextChild( "COLUMN", "" + "abcdefgh".charAt( column ));
    xml.addIntChild( "ROW", row + 1 );

    return xml;
    }

  public final String toCode() {
    String str = color == 1 ? "W" : "B";
    switch( kind ) {
    	case PAWN: str += "p"; break;
    	case ROOK: str += "R"; break;
    	case KNIGHT: str += "K"; break;
    	case BISHOP: str += "B"; break;
        }

    str += paused ? "P" : "A";
    str += squareName( column, row );

    return str;
    }

  /**
   * Column 0, row 0 gives a1; a column outside 0-7 makes charAt throw.
   */
  static public final String squareName( int column, int row ) {
    return "" + "abcdefgh".charAt( column ) + (row + 1);
    }

  /**
   * The constructor places the new piece on the target board and resets both flags, so they are
   * copied afterwards.
   */
  public final void copyTo( Board board ) {
    ChessPiece piece = new ChessPiece( kind, color, board, column, row );
    piece.paused = paused;
    piece.captured=captured;
    }

  /**
   * moveTo uses this to snapshot pieces before downgrade alters them; the copy has no board until
   * one is assigned.
   */
  public final ChessPiece copy() {
    ChessPiece piece = new ChessPiece( kind, color, null, column, row );
    piece.paused = paused;
    piece.captured=captured;
    return piece;
    }

  public final boolean isSameColor( ChessPiece piece ) {
    if( piece == null ) return false;
    if( color == piece.color ) return true;
    return false;
    }

  /**
   * Any differing color counts as an opponent; an empty square (null) counts as neither.
   */
  public final boolean isOpponent( ChessPiece piece ) {
    if( piece == null ) return false;
    if( color != piece.color ) return true;
    return false;
    }

  /**
   * Codes thrown: 5 paused, 3 non-diagonal leg, blocked path or occupied target, 10 another piece
   * must finish its chain, 11 crossing a piece already captured in this chain, 4 more captures
   * than required, 9 a chain shorter than the longest. For example, white at c3 moving to e5 over
   * a black piece on d4 counts one capture and downgrades that piece.
   */
  public final void moveTo( int destColumn, int destRow ) throws IllegalMoveException {
    if( paused ) throw new IllegalMoveException( 5 );
    if( Math.abs( destColumn-column )!=Math.abs( destRow-row )) throw new IllegalMoveException( 3 );

    // Only the sign of each step matters, because the check above guarantees equal distance on
    // both axes.
    int dcolumn = destColumn < column ? -1 : 1;
    int drow = destRow < row ? -1 : 1;
    int capturedOpponents = 0;
    int requiredJumps = 0;
    int oldColumn = 0;
    int oldRow = 0;

    // During a chain only the pending jumper may move, and its required count leaves out turning
    // back along the previous jump.
    if( board.hasJumpPending()) {
      if( board.pendingJumper != this ) throw new IllegalMoveException( 10 );
      requiredJumps = longestCaptureOnward( dirX, dirY );
      }
    else requiredJumps = longestCapture();

    if( board.getPiece( destColumn, destRow ) != null ) throw new IllegalMoveException( 3 );

    // Snapshots are indexed by column: on one diagonal each square has a distinct column, so eight
    // slots cover the whole path.
    ChessPiece crossing[] = new ChessPiece[8];
    // Walks target squares from two steps out to the destination and examines the square just
    // before each one, so every square between start and destination is checked once.
    for( int ccolumn = column + dcolumn * 2, crow = row + drow * 2;
    	 ccolumn >= 0 && (destColumn-ccolumn)*dcolumn >= 0 && ccolumn < 8 && crow >= 0 && (destRow-crow)*drow >= 0 && crow < 8;
    	 ccolumn += dcolumn, crow += drow ) {
      ChessPiece priorField = null;
      ChessPiece destField = board.getPiece( ccolumn, crow );
      priorField = board.getPiece( ccolumn - dcolumn, crow - drow );
      // Two occupied squares in a row, or any own piece on the path, blocks the leg.
      if(( priorField != null && destField != null ) || isSameColor( priorField )) throw new IllegalMoveException( 3 );

      if( priorField != null && priorField.captured)
      {
      	throw new IllegalMoveException( 11 );
      }

      crossing[ccolumn-dcolumn] = priorField != null ? priorField.copy() : null;
      // An opponent followed by an empty square is captured; downgrade changes the live board at
      // once, which is why the snapshot is taken first.
      if( isOpponent( priorField ) && destField == null ) {
      	capturedOpponents++;
      	priorField.downgrade();
      	}
      }
    // Puts the snapshots back on every square strictly between start and destination, restoring
    // their board link and paused registration, before rejecting the leg.
    if( capturedOpponents > requiredJumps ) {
      for( int ccolumn = column + dcolumn, crow = row + drow;
	   ccolumn >= 0 && (destColumn-ccolumn)*dcolumn > 0 && ccolumn < 8 && crow >= 0 && (destRow-crow)*drow > 0 && crow < 8;
	   ccolumn += dcolumn, crow += drow ) {
	board.setPiece( ccolumn, crow, crossing[ccolumn] );
	if( crossing[ccolumn] != null ) {
	  crossing[ccolumn].board = board;
	  if( crossing[ccolumn].paused ) board.addPaused( crossing[ccolumn] );
	  }
	}
      throw new IllegalMoveException( 4 );
      }

    oldColumn = column;
    oldRow = row;
    board.setPiece( column, row, null );

    column = destColumn;
    row = destRow;
    board.setPiece( column, row, this );

    // Counts the further captures possible from the landing square, leaving out the reverse
    // direction.
    int availableJumps = longestCaptureOnward( dcolumn, drow );

    // Pokud by hrac mohl bit a tah smeroval mimo diagonalu, neni tah povolen.
    if( requiredJumps != 0 && availableJumps + capturedOpponents != requiredJumps ) {
      // The captures made now plus those still available must add up to the required count; for
      // example, required 2, captured 1 and available 0 fails. The snapshots are restored and the
      // piece returns to its start.
      for( int ccolumn = oldColumn + dcolumn, crow = oldRow + drow;
      	   ccolumn >= 0 && (destColumn-ccolumn)*dcolumn > 0 && ccolumn < 8 && crow >= 0 && (destRow-crow)*drow > 0 && crow < 8;
      	   ccolumn += dcolumn, crow += drow ) {
        board.setPiece( ccolumn, crow, crossing[ccolumn] );

        if( crossing[ccolumn] != null ) {
          if( crossing[ccolumn].paused ) board.addPaused( crossing[ccolumn] );
          crossing[ccolumn].board = board;
          }
        }
      board.setPiece( column, row, null );

      column = oldColumn;
      row = oldRow;
      board.setPiece( column, row, this );
      throw new IllegalMoveException( 9 );
      }
    else if( requiredJumps != 0 && availableJumps != 0 ) {
      board.pendingJumper = this;
      dirX = dcolumn;
      dirY = drow;
      }
    else {
      paused = true;
      board.addPaused( this );
      board.pendingJumper = null;
      }

    // Called for every accepted leg, with a flag saying whether the leg captured.
    board.updateStall( this, capturedOpponents > 0 );
    // A rook move switches on jumping for its color, which longestCapture checks first.
    if( kind == ROOK ) board.enableJumps( color );
    }

  public final void unpause() {
    paused = false;
    }

  /**
   * A captured piece loses one rank, so a rook survives three captures and a pawn is removed by
   * its first. The captured flag stops it being jumped again in the chain until clearCaptured
   * resets it.
   */
  private void downgrade() {
    kind--;
    captured=true;
    if( kind<0 ) board.removePiece( this );
    }

  /**
   * Returns the length of the longest capture chain that begins by capturing along (dcolumn,
   * drow), or 0. The scan stops at the first piece it meets; a capture needs that piece to be an
   * uncaptured opponent with an empty square just past it.
   */
  private int scanDirection( int dcolumn, int drow ) {
    boolean freeWay = true;
    boolean canCapture = false;
    ChessPiece destField = null;
    ChessPiece priorField = null;
    ChessPiece piece = null;
    int ccolumn = column + dcolumn * 2;
    int crow = row + drow * 2;


    for( ;
    	 freeWay && ccolumn >= 0 && crow >= 0 && ccolumn < 8 && crow < 8;
    	 ccolumn += dcolumn, crow += drow ) {
      priorField = board.getPiece( ccolumn - dcolumn, crow - drow );
      if( priorField != null ) {
      	freeWay = false;
      	if( isOpponent( priorField ) && !priorField.captured) {
      	  destField = board.getPiece( ccolumn, crow );
      	  canCapture = destField == null;
      	  }
      	}
      }

    // After the loop, ccolumn sits one square past the landing square, so ccolumn - dcolumn is the
    // landing and ccolumn - 2*dcolumn is the captured piece.
    if( canCapture ) {
      // The capture is replayed on a new Board built from the current one, and the recursion runs
      // on that board's piece.
      Board board = new Board( this.board );
      piece = board.getPiece( column, row );
      priorField = board.getPiece( ccolumn - dcolumn * 2, crow - drow * 2 );
      priorField.downgrade();
      board.setPiece( column, row, null );
      piece.column = ccolumn - dcolumn;
      piece.row = crow - drow;
      board.setPiece( ccolumn - dcolumn, crow - drow, piece );

      // From the first landing square the chain may go straight on or turn either way, but not
      // back.
      int maxJumps = piece.scanDirection( dcolumn, drow );
      int jumps = piece.scanDirection( -dcolumn, drow );
      if( jumps > maxJumps ) maxJumps = jumps;
      jumps = piece.scanDirection( dcolumn, -drow );
      if( jumps > maxJumps ) maxJumps = jumps;

      // The piece may also land on any later empty square along the line; from each one only turns
      // are tried, since going straight would find the same next piece.
      for( ; ccolumn >= 0 && crow >= 0 && ccolumn < 8 && crow < 8 && board.getPiece( ccolumn, crow ) == null; ccolumn += dcolumn, crow += drow ) {
        board.setPiece( ccolumn - dcolumn, crow - drow, null );
        piece.column = ccolumn;
        piece.row = crow;
        board.setPiece( ccolumn, crow, piece );

        jumps = piece.scanDirection( -dcolumn, drow );
        if( jumps > maxJumps ) maxJumps = jumps;
        jumps = piece.scanDirection( dcolumn, -drow );
        if( jumps > maxJumps ) maxJumps = jumps;
       	}
      // Adds the capture just made, so a single capture with no follow-up returns 1. The recursion
      // ends because captured pieces are never captured again.
      return maxJumps + 1;
      }

    return 0;
    }

  /**
   * Returns 0 while the board forbids jumps for this color or the piece is paused; otherwise
   * returns the best chain over all four diagonals.
   */
  public final int longestCapture() {
    if( !board.canJump( color )) return 0;
    if( paused ) return 0;

    int maxJumps = scanDirection(1,1);
    int jumps = scanDirection(1,-1);
    if( jumps > maxJumps ) maxJumps = jumps;
    jumps = scanDirection(-1,1);
    if( jumps > maxJumps ) maxJumps = jumps;
    jumps = scanDirection(-1,-1);
    if( jumps > maxJumps ) maxJumps = jumps;

    return maxJumps;
    }

  /**
   * Works like longestCapture but leaves out the direction (-dcolumn, -drow), which would turn
   * back along the last jump.
   */
  public final int longestCaptureOnward( int dcolumn, int drow ) {
    if( !board.canJump( color )) return 0;
    if( paused ) return 0;

    int maxJumps = scanDirection( dcolumn, drow );
    int jumps = scanDirection( dcolumn, -drow );
    if( jumps > maxJumps ) maxJumps = jumps;
    jumps = scanDirection( -dcolumn, drow );
    if( jumps > maxJumps ) maxJumps = jumps;

    return maxJumps;
    }

  /**
   * Appends the moves this piece may make; when it can capture, only chains of the maximum length
   * are added.
   */
  public final void collectMoves( Vector moves ) {
    collectRays( moves, 1, 1 );
    collectRays( moves, -1, 1 );
    collectRays( moves, 1, -1 );
    collectRays( moves, -1, -1 );
    }

  /**
   * With no capture available, a non-pawn may stop on any empty square it slides over, and a pawn
   * only on the last one before a piece or the edge.
   */
  private void collectRays( Vector moves, int dcolumn, int drow ) {
    int availableJumps = longestCapture();
    boolean freeWay = true;
    int ccolumn = column + dcolumn;
    int crow = row + drow;
    ChessPiece destField = null;
    Move move = null;

    if( availableJumps == 0 ) {
      for( ;
      	   ccolumn >= 0 && ccolumn < 8 && crow >= 0 && crow < 8 && freeWay;
      	   ccolumn += dcolumn, crow += drow ) {
      	if(( destField = board.getPiece( ccolumn, crow )) == null ) {
      	  move = new Move( column, row, ccolumn, crow );
      	  if( kind != PAWN ) moves.addElement( move );
      	  }
      	else freeWay = false;
      	}
      // move now holds the farthest empty square, which is added for a pawn; nothing is added if
      // the adjacent square was occupied.
      if( move == null || kind != PAWN ) {
	}
      else moves.addElement( move );
      }
    else {
      ChessPiece priorField = null;
      boolean canCapture = false;

      // Same scan as scanDirection: find the first piece along the ray and check whether it can be
      // captured.
      ccolumn = column + dcolumn * 2;
      crow = row + drow * 2;
      for( ;
      	   ccolumn >= 0 && ccolumn < 8 && crow >= 0 && crow < 8 && freeWay;
      	   ccolumn += dcolumn, crow += drow ) {
        priorField = board.getPiece( ccolumn - dcolumn, crow - drow );
        if( priorField != null ) {
      	  freeWay = false;
      	  canCapture = priorField.color != color && !priorField.captured && board.getPiece( ccolumn, crow ) == null;
      	  }
        }

      if( canCapture ) {
      	// A single capture finishes the move, so every empty square past the captured piece is a
      	// landing, filtered for pawns as in plain slides.
      	if( availableJumps == 1 ) {
      	  move = new Move( column, row, ccolumn - dcolumn, crow - drow );
      	  if( kind != PAWN ) moves.addElement( move );
      	  for( ;
      	       ccolumn >= 0 && ccolumn < 8 && crow >= 0 && crow < 8 && (destField = board.getPiece( ccolumn, crow )) == null;
      	       ccolumn += dcolumn, crow += drow ) {
      	    move = new Move( column, row, ccolumn, crow );
      	    if( kind != PAWN ) moves.addElement( move );
      	    }
      	  if( kind == PAWN ) moves.addElement( move );
          }
      	else {
      	  // Longer chains are replayed on a new board; collectRaysFrom extends the move and adds
      	  // it only when jumpsToGo reaches the last capture.
      	  Board board = new Board( this.board );
      	  ChessPiece piece = board.getPiece( column, row );
      	  priorField = board.getPiece( ccolumn - dcolumn * 2, crow - drow * 2 );
      	  priorField.downgrade();
      	  board.setPiece( column, row, null );
      	  piece.column = ccolumn - dcolumn;
      	  piece.row = crow - drow;
      	  board.setPiece( ccolumn - dcolumn, crow - drow, piece );

      	  move = new Move( column, row, ccolumn - dcolumn, crow - drow );
      	  piece.collectRaysFrom( moves, availableJumps - 1, dcolumn, drow, move );
      	  piece.collectRaysFrom( moves, availableJumps - 1, -dcolumn, drow, move );
      	  piece.collectRaysFrom( moves, availableJumps - 1, dcolumn, -drow, move );


      	  // Each further empty landing square on the line starts new chains; an occupied square
      	  // ends the whole method.
      	  for( ;
      	       ccolumn >= 0 && crow >= 0 && ccolumn < 8 && crow < 8;
      	       ccolumn += dcolumn, crow += drow ) {
      	    if( board.getPiece( ccolumn, crow ) != null ) return;
      	    board.setPiece( ccolumn - dcolumn, crow - drow, null );
      	    piece.column = ccolumn;
      	    piece.row = crow;
      	    board.setPiece( ccolumn, crow, piece );


      	    move = new Move( column, row, ccolumn, crow );
      	    piece.collectRaysFrom( moves, availableJumps - 1, -dcolumn, drow, move );
      	    piece.collectRaysFrom( moves, availableJumps - 1, dcolumn, -drow, move );
      	    }
          }
        }
      }
    }

  /**
   * Extends move by one capture along (dcolumn, drow). It adds nothing when no capture is possible
   * here, so chains shorter than jumpsToGo are dropped.
   */
  private void collectRaysFrom( Vector moves, int jumpsToGo, int dcolumn, int drow, Move move ) {
    boolean freeWay = true;
    boolean canCapture = false;
    ChessPiece destField = null;
    int ccolumn = column + dcolumn * 2;
    int crow = row + drow * 2;

    for( ;
    	 freeWay && ccolumn >= 0 && crow >= 0 && ccolumn < 8 && crow < 8;
    	 ccolumn += dcolumn, crow += drow ) {
      ChessPiece priorField = board.getPiece( ccolumn - dcolumn, crow - drow );
      if( priorField != null ) {
      	freeWay = false;
      	canCapture = priorField.color != color && !priorField.captured && board.getPiece( ccolumn, crow ) == null;
      	}
      }

    if( canCapture ) {
      // This is the last capture of the chain, so landing squares are recorded as collectRays does
      // for single captures.
      if( jumpsToGo == 1 ) {
      	Move landing = new Move( move, ccolumn - dcolumn, crow - drow );
      	if( kind != PAWN ) moves.addElement( landing );
      	for( ;
      	     ccolumn >= 0 && ccolumn < 8 && crow >= 0 && crow < 8 && (destField = board.getPiece( ccolumn, crow )) == null;
      	     ccolumn += dcolumn, crow += drow ) {
      	  landing = new Move( move, ccolumn, crow );
      	  if( kind != PAWN ) moves.addElement( landing );
      	  }
      	if( kind == PAWN ) moves.addElement( landing );
      	}
      else {
      	// Replays the capture on a new board and recurses with one capture fewer, as the
      	// multi-jump branch of collectRays does.
      	Board board = new Board( this.board );
      	ChessPiece piece = board.getPiece( column, row );
      	ChessPiece priorField = board.getPiece( ccolumn - dcolumn * 2, crow - drow * 2 );
      	priorField.downgrade();
      	board.setPiece( column, row, null );
      	piece.column = ccolumn - dcolumn;
      	piece.row = crow - drow;
      	board.setPiece( ccolumn - dcolumn, crow - drow, piece );

      	Move landing = new Move( move, ccolumn - dcolumn, crow - drow );
      	piece.collectRaysFrom( moves, jumpsToGo - 1, dcolumn, drow, landing );
      	piece.collectRaysFrom( moves, jumpsToGo - 1, -dcolumn, drow, landing );
      	piece.collectRaysFrom( moves, jumpsToGo - 1, dcolumn, -drow, landing );

      	for( ;
      	     ccolumn >= 0 && crow >= 0 && ccolumn < 8 && crow < 8;
      	     ccolumn += dcolumn, crow += drow ) {
      	  if( board.getPiece( ccolumn, crow ) != null ) return;
      	  board.setPiece( ccolumn - dcolumn, crow - drow, null );
      	  piece.column = ccolumn;
      	  piece.row = crow;
      	  board.setPiece( ccolumn, crow, piece );


      	  Move further = new Move( move, ccolumn, crow );
      	  piece.collectRaysFrom( moves, jumpsToGo - 1, -dcolumn, drow, further );
      	  piece.collectRaysFrom( moves, jumpsToGo - 1, dcolumn, -drow, further );
      	  }
      	}
      }
    }

  /**
   * Resets the flag that moveTo, scanDirection and the move collectors check to stop this piece
   * being jumped twice in one chain.
   */
  public final void clearCaptured() {
    captured=false;
  }

  /**
   * A paused piece is prefixed with an asterisk; the color and kind words follow, then the square
   * name.
   */
  public final String toString() {
    String str = "";

    if( paused ) str += "*";
    if( color == 1 ) str += "Bily ";
    else str += "Cerny ";
    switch( kind ) {
    	case PAWN: str += "pesec"; break;
    	case KNIGHT: str += "jezdec"; break;
    	case BISHOP: str += "strelec"; break;
    	case ROOK: str += "vez"; break;
        }
    str += " na " + squareName( column, row );

    return str;
    }
  }
