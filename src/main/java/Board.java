/*
 * Holds a game position on an 8x8 grid with per-side piece counts, jump flags, stall counters and
 * at most one paused piece per color. It can start from the fixed opening, copy another board, or
 * be rebuilt from an XML element, a ScriptValue list or a compact string, which are the three
 * forms toConfig, toValues and toCode write. removePiece and updateStall keep the counters that
 * isGameOver and winner read.
 */
import java.util.Enumeration;

/**
 * 8x8 grid indexed cells[column][row]; pieces of color 1 are counted in whiteCount, any other
 * color in blackCount.
 */
public final class Board
{
	public boolean whiteJumps, blackJumps;
	public ChessPiece[][] cells = new ChessPiece[8][8];
	public int whiteCount, blackCount;
	public int blackStall, whiteStall;
	public ChessPiece pendingJumper;
	public ChessPiece lastWhitePiece, lastBlackPiece;

/**
 * Color 1 fills rows 0 and 1 and color -1 fills rows 6 and 7, eight pieces each. The created
 * pieces are not stored here, and the counts are set to 8 by hand rather than counted from the
 * cells.
 */
public Board()
{
	// zacinajici postaveni na sachovnici
	new ChessPiece( ChessPiece.ROOK, (short) 1, this, 2, 0 );
	new ChessPiece( ChessPiece.ROOK, (short) 1, this, 4, 0 );

	new ChessPiece( ChessPiece.BISHOP, (short) 1, this, 1, 1);
	new ChessPiece( ChessPiece.BISHOP, (short) 1, this, 3, 1);
	new ChessPiece( ChessPiece.BISHOP, (short) 1, this, 5, 1);
	new ChessPiece( ChessPiece.BISHOP, (short) 1, this, 7, 1);

	new ChessPiece( ChessPiece.KNIGHT, (short) 1, this, 0, 0 );
	new ChessPiece( ChessPiece.KNIGHT, (short) 1, this, 6, 0 );

	new ChessPiece( ChessPiece.ROOK, (short) -1, this, 3, 7 );
	new ChessPiece( ChessPiece.ROOK, (short) -1, this, 5, 7 );

	new ChessPiece( ChessPiece.BISHOP, (short) -1, this, 0, 6);
	new ChessPiece( ChessPiece.BISHOP, (short) -1, this, 2, 6);
	new ChessPiece( ChessPiece.BISHOP, (short) -1, this, 4, 6);
	new ChessPiece( ChessPiece.BISHOP, (short) -1, this, 6, 6);

	new ChessPiece( ChessPiece.KNIGHT, (short) -1, this, 1, 7 );
	new ChessPiece( ChessPiece.KNIGHT, (short) -1, this, 7, 7 );

	whiteJumps = false;			// skoky jsou zestary na zacatku
	blackJumps = false;
	whiteCount = 8;
	blackCount = 8;
	blackStall = 0;
	whiteStall = 0;
	pendingJumper = null;
}

/**
 * Paused copies are registered again so lastWhitePiece and lastBlackPiece refer to pieces in this
 * board's cells. Only the jump flags and counts are copied, so the stall counters stay 0 and
 * pendingJumper stays null.
 */
public Board( Board b )
{
	for (int x=0; x<8; x++) {
		for (int y=0; y<8; y++) {
			if (b.cells[x][y]!=null) {
				b.cells[x][y].copyTo(this);
				if (cells[x][y].paused)
					addPaused( cells[x][y] );
			}
		}
	}
	whiteJumps = b.whiteJumps;
	blackJumps = b.blackJumps;
	whiteCount = b.whiteCount;
	blackCount = b.blackCount;
}

public Board( XmlElement xe )
{
	ChessPiece ch;
	whiteCount = blackCount = 0;
	for (Enumeration e=xe.getChildren(); e.hasMoreElements();) {
		ch = new ChessPiece( this, (XmlElement)e.nextElement() );
		if (ch.color==1)
			whiteCount++;
		else
			blackCount++;
	}
	// A flag is set only for the exact value YES, which is what toConfig writes.
	whiteJumps = xe.getAttribute( "WHITEJUMPS" ).equals("YES");
	blackJumps = xe.getAttribute( "BLACKJUMPS" ).equals("YES");
}

public Board( ScriptValue sv )
{
	ChessPiece ch;
	whiteCount = blackCount = 0;
	whiteJumps = sv.elementAt( 0 ).toString().equals( "YES" );
	blackJumps = sv.elementAt( 1 ).toString().equals( "YES" );
	for (int i=2; i<sv.size(); i++) {
		ch = new ChessPiece( this, sv.elementAt( i ).toString() );
		if (ch.color==1)
			whiteCount++;
		else
			blackCount++;
	}
}

/**
 * Reads two flag characters, with Y meaning set, then five-character piece codes. The piece count
 * is (length - 2) / 5 rounded down: length 17 gives 3 pieces from [2,7), [7,12) and [12,17), while
 * length 19 leaves its last two characters unread.
 */
public Board( String data )
{
	ChessPiece ch;
	String p;
	whiteCount = blackCount = 0;
	whiteJumps = (data.charAt( 0 )=='Y');
	blackJumps = (data.charAt( 1 )=='Y');
	int d = (data.length()-2)/5;
	for (int i=0; i<d; i++) {
		p = data.substring( 2+5*i, 7+5*i );
		ch = new ChessPiece( this, p );
		if (ch.color==1)
			whiteCount++;
		else
			blackCount++;
	}
}

public final void setPiece( int x, int y, ChessPiece p )
{
	cells[x][y] = p;
}

public final ChessPiece getPiece( int x, int y )
{
	return cells[x][y];
}

public final void enableJumps( short c )
{
	if (c==-1)
		blackJumps = true;
	else if (c==1)
		whiteJumps = true;
}

// exists that existing jump for player c
public final boolean canJump( short c )
{
	return (c==1 ? whiteJumps : blackJumps);
}

public final void updateStall( ChessPiece ch, boolean captured )
{
	// A capture resets the counter for that side, any other step increments it.
	if (ch.color==1) {
		if (captured)
			whiteStall = 0;
		else
			whiteStall++;
	}
	if (ch.color==-1) {
		if (captured)
			blackStall = 0;
		else
			blackStall++;
	}
}

/**
 * Only one paused piece is kept per color: the one held before is unpaused when another of its
 * color arrives.
 */
public final void addPaused( ChessPiece p )
{
	if (p.color==1) {
		if (lastWhitePiece!=null)
			lastWhitePiece.unpause();
		lastWhitePiece = p;
	}
	if (p.color==-1) {
		if (lastBlackPiece!=null)
			lastBlackPiece.unpause();
		lastBlackPiece = p;
	}
}

public final boolean hasJumpPending()
{
	if (pendingJumper!=null)
		return true;
	else
		return false;
}

// vynda piece z desky nebo z hraca
public final void removePiece( ChessPiece piece )
{
	// Clears the cell at the piece's stored column and row, so those fields must still hold its
	// position when this is called; any color other than 1 lowers blackCount.
	cells[piece.column][piece.row] = null;
	if (piece.color==1)
		whiteCount--;
	else
		blackCount--;
}

// smaze priznak captured u vsech figur
public final void refreshPieces()
{
	ChessPiece pom;
	for (int x=0; x<8; x++)
		for (int y=0; y<8; y++)
			if ( (pom = cells[x][y])!=null )
				pom.clearCaptured();
}

// is the game over?
public final boolean isGameOver()
{
	boolean gameOver;
	// Three or fewer pieces on either side ends the game. Otherwise both sides, not just one, must
	// have gone ten or more steps without a capture.
	gameOver = (blackCount<=3 || whiteCount<=3);
	if (!gameOver)
		gameOver = (blackStall>=10 && whiteStall>=10);
	return gameOver;
}

public final int winner()
{
	// Black's count is checked first, so 1 (white wins) is returned when both sides are at 3 or
	// fewer; a stall ending returns 0.
	if (blackCount<=3)
		return 1;
	else if (whiteCount<=3)
		return -1;
	else
		return 0;
}

public final XmlElement toConfig()
{
	XmlElement xe = new XmlElement( "BOARD" );
	xe.setAttribute( "WHITEJUMPS", whiteJumps ? "YES" : "NO" );
	xe.setAttribute( "BLACKJUMPS", blackJumps ? "YES" : "NO" );
	for (int x=0; x<8; x++)
		for (int y=0; y<8; y++)
			if (cells[x][y]!=null)
				xe.appendChild( cells[x][y].toXml() );
	return xe;
}

public final ScriptValue toValues()
{
	ScriptValue sv;
	int index = 2;
	// The list is sized from the counters, so the slots from index 2 line up with the occupied
	// cells only while the counts match the grid.
	sv = new ScriptValue( 2+whiteCount+blackCount );
	sv.setElement( new ScriptValue( whiteJumps ? "YES": "NO" ), 0 );
	sv.setElement( new ScriptValue( blackJumps ? "YES" : "NO" ), 1 );
	for (int x=0; x<8; x++) {
		for (int y=0; y<8; y++) {
			if (cells[x][y]!=null)
				sv.setElement( new ScriptValue( cells[x][y].toCode() ), index++ );
		}
	}
	return sv;
}

public final String toCode()
{
	String board = (whiteJumps ? "Y" : "N" ) + (blackJumps ? "Y" : "N");
	for (int x=0; x<8; x++)
		for (int y=0; y<8; y++)
			if (cells[x][y]!=null)
				board += cells[x][y].toCode();
	return board;
}

final public String toString()
{
	StringBuffer result = new StringBuffer();
	result.append( "-------------------------------------------\n" );
	// Rows print from 7 down to 0, so row 0 is at the bottom, labelled 1, with columns a to h
	// running left to right.
	for (int y=7; y>=0; y--) {
		result.append( "" + (y+1) + " |" );
		for (int x=0; x<8; x++) {
			if (cells[x][y]!=null) {
				if (cells[x][y].paused)
					result.append( "(" );
				else
					result.append( " " );
				if (cells[x][y].color==1)
					result.append( "B" );
				else
					result.append( "C" );
				// The piece's kind is used as an index into pJSV, so it must lie in 0 to 3.
				result.append( "pJSV".charAt( cells[x][y].kind ) );
				// An asterisk marks a piece captured in this sequence, parentheses mark a paused piece.
				if (cells[x][y].captured)
					result.append( "*|" );
				else if (cells[x][y].paused)
					result.append( ")|" );
				else
					result.append( " |" );
			} else
				result.append( "    |" );
		}
		result.append( "\n-------------------------------------------\n");
	}
	result.append( "  | a  | b  | c  | d  | e  | f  | g  | h  |\n" );
	return result.toString();
}
}
