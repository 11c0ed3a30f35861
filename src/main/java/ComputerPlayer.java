/*
 * Runs a computer opponent on its own thread and keeps a private Board that mirrors the game. When
 * a move is requested, run chooses one by alpha-beta search over board copies. It then plays that
 * move one step per request through playNext and applies it to the private board once it is
 * finished. onMove applies the other side's moves to the same board; it and the body of run share
 * the object's monitor, so they never change the board at the same time.
 */
import java.util.Vector;

public final class ComputerPlayer extends Player
{
	public Board board;
	public Move currentMove;
	public boolean started;
	/**
	 * These are the weights evaluate uses; with scoreBias and scoreLimit both negative, the factor
	 * there grows as pieces leave the board.
	 */
	public int pieceWeight = 5,
		rankWeight = 3,
		jumpWeight = 10,
		advanceWeight = 2,
		scoreBias = -10,
		scoreLimit = -10,
		tempoWeight = 1;

public ComputerPlayer( short c )
{
	super( c, "COMPUTER ENGINE 0" );
	moveRequested = false;
	board = new Board();
	currentMove = null;
	started = false;
	start();
}

public final void run()
{
	try {
		for (;running;) {
			synchronized (this) {		// cekani na pozadani o provedeni tahu
				for (;!moveRequested && running;)
					wait();
				if (!running) return;
				// A move that lasts several steps is chosen once and kept in currentMove across
				// requests. Captured flags are cleared before each search.
				if (currentMove==null) {
					board.refreshPieces();
					currentMove = chooseMove();
					// With no move left the computer has lost and plays no more.
					if (currentMove.path.size()==0) return;
					currentMove.rewind();
				}
				// vlastni tah hrace pocitace
				moveRequested = false;
				try {
					// gui update - nestane se nic, tah se provadi
					currentMove.playNext( this, listener );
					if (currentMove.isFinished()) {
						currentMove.execute( board );
						currentMove = null;
					}
				} catch (IllegalMoveException e) {
					System.out.println( "HracPocitac: chybny tah" );
					System.out.println( currentMove );
					System.out.println( "Kod chyby: " + e.code );
					System.out.println( board );
				}
			}
		}
	} catch (InterruptedException e)  {
		System.out.println( "Interrupted" );
	}
}

// evaluate boards state for player with color 'c'
private int evaluate( Board b, short c )
{
	// Scores from white's side, so a positive score favours white. Only side c records its longest
	// capture and how many pieces reach it; the other side's count is zeroed, and if c has no
	// capture its count becomes its piece total minus one. A side with three or fewer pieces
	// scores 0. With the default weights the factor is 17 minus the pieces left: 16 pieces give 1
	// and 10 give 7.
	int whites = b.whiteCount,
		blacks = b.blackCount,
		whiteJumps = ( b.whiteJumps ? 1 : 0 ),
		blackJumps = ( b.blackJumps ? 1 : 0),
		whiteAdvance = 0,
		blackAdvance = 0,
		whiteRank = 0,
		blackRank = 0,
		whiteAdvanceCount = 0,
		blackAdvanceCount = 0;
	ChessPiece piece;
	int temp;

	for (int col=0; col<8; col++) {
		for (int row=0; row<8; row++) {
			if ( (piece = b.getPiece( col, row ))!=null ) {
				if ( piece.color==1 ) {
					whiteRank += piece.kind;
					temp = piece.longestCapture();
					if (temp>whiteAdvance && c==1) {
						whiteAdvance = temp;
						whiteAdvanceCount = 0;
					}
					if (temp==whiteAdvance)
						whiteAdvanceCount++;
				} else {
					blackRank += piece.kind;
					temp = piece.longestCapture();
					if ( temp>blackAdvance && c==-1) {
						blackAdvance = temp;
						blackAdvanceCount = 0;
					}
					if (temp==blackAdvance)
						blackAdvanceCount++;
				}
			}
		}
	}
	if (c==1) {
		blackAdvanceCount = 0;
		if (whiteAdvance==0)
			whiteAdvanceCount = whites - 1;
	}
	if (c==-1) {
		whiteAdvanceCount = 0;
		if (blackAdvance==0)
			blackAdvanceCount = blacks -1;
	}
	int scorew, scoreb;
	if (whites>3)
		scorew = whites * pieceWeight + whiteRank * rankWeight + 
			whiteJumps * jumpWeight + whiteAdvance * advanceWeight + 
			whiteAdvanceCount * tempoWeight ;
	else
		scorew = 0;
	if (blacks>3)
		scoreb = blacks * pieceWeight + blackRank * rankWeight + 
			blackJumps * jumpWeight + blackAdvance * advanceWeight + 
			blackAdvanceCount * tempoWeight ;
	else 
		scoreb = 0 ;
	int factor = 1;
	if (scoreBias>0) {			// favorising with too much pawns
		if (scoreLimit>=0)
			factor = whiteRank + blackRank;
		else
			factor = 25 -(whiteRank + blackRank );
	}
	if (scoreBias<0){		// ( fewer pieces )
		if (scoreLimit>=0)
			factor = whites + blacks;
		else
			factor = 17 -( whites + blacks );
	}
	return factor * (scorew - scoreb);
}

// nalezeni nejlepsiho tahu
private Move chooseMove()
{
	// The first search looks one ply ahead. Later searches look five plies when both jump flags
	// are set and three otherwise.
	int depth;
	if (started) {
		if (board.canJump( (short) 1 ) && board.canJump( (short) -1 ))
			depth = 5;
		else
			depth = 3;
	} else {
		depth = 1;
		started = true;
	}
	return search( board, color,
		depth, -100000, +100000 );
}

// Alpha-Beta algoritmus pro nalezeni nejlepsiho tahu
private Move search( Board b, short color, int depth, int alpha, int beta )
{
	// White maximises the score and black minimises it. Each allowed move is executed on a copy of
	// b. At depth 0 or game over it is scored by evaluate, from the side to move next. Otherwise
	// it takes the score of the reply found one ply deeper, with the window narrowed by the best
	// score so far. The loop stops early once white exceeds beta or black falls below alpha.
	int jumps, maxJumps = 0;	// nejdelsi skok, ktery muze udelat
	ChessPiece pom;
	Vector allowedMoves = new Vector();
	Board newBoard;
	Move m;
	// With jumps possible only pieces with the highest longestCapture move; otherwise maxJumps stays
	// 0 and only pieces scoring 0 are tried.
	if (b.canJump( color)) {
		for (int x=0; x<8; x++)
			for (int y=0; y<8; y++)
				if ( (pom = b.getPiece( x, y ))!=null)
					if (pom.color==color && (jumps = pom.longestCapture())>maxJumps ) 
						maxJumps = jumps;
	}
	for (int x=0; x<8; x++)
		for (int y=0; y<8; y++)
			if ( (pom = b.getPiece( x, y ))!=null)
				if (pom.color==color && !pom.paused && (pom.longestCapture()==maxJumps))
					pom.collectMoves( allowedMoves );
	int branchScore = (color==1 ? -100000 : 100000), cs;
	// A side with no move has lost: an empty Move carries the worst score for it.
	if (allowedMoves.size()==0) { 
		System.out.println( "Chyba! Pocitac nenasel z nasledujiciho stavu zadny tah:" );
		System.out.print( depth + ": " );
		System.out.print( color==1? "BILY " : "CERNY" );
		System.out.println( " (" + alpha + ", " + beta + ")" );
		System.out.println( b );
		m = new Move();
		m.score = (color==1 ? -100000 : 100000);
		return m;
	}
	for (int i=0; i<allowedMoves.size(); i++ ) {
		m = (Move)allowedMoves.elementAt( i );
		newBoard = new Board( b );
		try {
			m.execute( newBoard );
			if ( depth==0 || newBoard.isGameOver() ) {
				m.score = evaluate( newBoard, (short)-color );
			} else {
				Move recursiveMove;
				if (color==1)
					recursiveMove = search( newBoard, (short)-color, depth - 1, 
						( branchScore>alpha ? branchScore : alpha ), beta );
				else 
					recursiveMove = search( newBoard, (short)-color, depth - 1, 
						alpha, ( branchScore<beta ? branchScore : beta ) );
				if (recursiveMove!=null)
					m.score = recursiveMove.score;
				else {
					System.out.println( "Chyba, tah je null!" );
					// A null reply is scored just outside the window, on the mover's losing side.
					m.score = (color == 1 ? alpha - 10 : beta + 10 );
				}
			}
			cs = m.score;
			if (color==1) {
				if (cs>branchScore) {
					branchScore = cs;
					if (branchScore>beta) {
						break;
					}
				}
			} else {
				if (cs<branchScore) {
					branchScore = cs;
					if (branchScore<alpha) {
						break;
					}
				}
			}
		} catch (IllegalMoveException e) {
			System.out.println( "Hrac pocitac, analyzator: " + e );
			System.out.println( m );
			System.out.println( "K preskoceni: " + maxJumps );
			System.out.print( depth + ": " );
			System.out.print( color==1? "BILY " : "CERNY" );
			System.out.println( " (" + alpha + ", " + beta + ")" );
			System.out.println( b );
			// An illegal move here ends the whole program after printing the position.
			System.exit(1);
		}
	}
	Vector bs = new Vector();
	// Ties for the best score are broken at random, so equal positions need not repeat the same
	// move.
	for (int i=0; i<allowedMoves.size(); i++ ) {
		m = (Move)allowedMoves.elementAt( i );
		if (m.score==branchScore) {
			bs.add( m );
		}
	}
	m = null;
	if (bs.size()>0)
		m = (Move)bs.elementAt((int)(Math.random()*bs.size()));
	return m;
}

synchronized public final void onMove( int fromx, int fromy, int tox, int toy )
{
	ChessPiece pom;
	try {
		pom = board.getPiece( fromx, fromy );
		pom.moveTo( tox, toy );
	} catch( IllegalMoveException e ) {
		System.out.println( "HracPocitac: chybny tah protihrace" );
		// Prints the move as column letter and row number, so (0,2) to (1,3) shows as a3-->b4.
		System.out.println( "" + ("abcdefgh".charAt( fromx )) + (fromy+1) + "-->" + ("abcdefgh".charAt(tox)) + (toy+1));
		System.out.println( "Kod chyby: " + e.code );
		System.out.println( board );
	}
}

final public XmlElement toElement()
{
	XmlElement ds = super.toElement();
	ds.setAttribute("TYPE", "COMPUTER");
	return ds;
}
}
