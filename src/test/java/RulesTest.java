/*
 * Tests the move rules by building a Board, either the starting one or one from a position code,
 * and calling ChessPiece.moveTo directly. Each test checks the resulting board or the code carried
 * by the IllegalMoveException. Columns and rows are zero-based and given as col, row. A final test
 * runs a ComputerPlayer thread on a fixed position and checks that it ends.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The move rules of ChessPiece on a Board. */
class RulesTest
{
  static int code( ChessPiece piece, int col, int row )
  {
    // Fails the test unless the move throws, and returns the exception's numeric code.
    return assertThrows( IllegalMoveException.class,() -> piece.moveTo( col,row ) ).code;
  }

  @Test
  void aDiagonalMoveToAFreeSquareIsMadeAndThePiecePauses() throws Exception
  {
    Board board = new Board();
    ChessPiece bishop = board.getPiece( 1,1 );
    // Goes two squares diagonally from 1,1 to 3,3 in one move; the piece is then paused, and a
    // further move gets code 5.
    bishop.moveTo( 3,3 );
    assertSame( bishop,board.getPiece( 3,3 ) );
    assertNull( board.getPiece( 1,1 ) );
    assertTrue( bishop.paused );
    assertEquals( 5,code( bishop,2,4 ),"a paused piece may not move" );
  }

  @Test
  void aMoveOffTheDiagonalOrOverAnOwnPieceIsRefusedAndChangesNothing()
  {
    Board board = new Board();
    String before = board.toCode();
    // Both a move off the diagonal and a move from 0,0 over the own piece on 1,1 get code 3, and
    // the board code stays the same.
    assertEquals( 3,code( board.getPiece( 1,1 ),1,2 ) );
    assertEquals( 3,code( board.getPiece( 0,0 ),2,2 ) );
    assertEquals( before,board.toCode() );
  }

  @Test
  void whenACaptureIsPossibleAMoveWithoutItIsRefused()
  {
    Board board = new Board( "YNWBAc3BBAd4WpAh1BpAh8" );
    ChessPiece bishop = board.getPiece( 2,2 );
    // This position offers a capture, so a plain step gets 9 and the bishop stays where it was.
    assertEquals( 9,code( bishop,1,3 ) );
    assertSame( bishop,board.getPiece( 2,2 ) );
    assertNull( board.getPiece( 1,3 ) );
  }

  @Test
  void aCaptureLowersTheCapturedPieceAndACapturedPawnLeavesTheBoard() throws Exception
  {
    Board board = new Board( "YNWBAc3BBAd4WpAh1BpAh8" );
    // Jumping from 2,2 to 4,4 captures on 3,3: a captured bishop becomes a knight, while a
    // captured pawn is removed and blackCount drops to 1.
    board.getPiece( 2,2 ).moveTo( 4,4 );
    assertEquals( ChessPiece.KNIGHT,board.getPiece( 3,3 ).kind );

    board = new Board( "YNWBAc3BpAd4WpAh1BpAh8" );
    board.getPiece( 2,2 ).moveTo( 4,4 );
    assertNull( board.getPiece( 3,3 ) );
    assertEquals( 1,board.blackCount,"one black piece left" );
    assertEquals( ChessPiece.BISHOP,board.getPiece( 4,4 ).kind );
  }

  @Test
  void capturesWaitUntilTheSideHasMovedARook() throws Exception
  {
    Board board = new Board( "NNWBAc3BBAd4WRAa1BpAh8" );
    // Code 4 means captures are locked; moving the rook from 0,0 unlocks them for side 1 and gives
    // a one-jump capture.
    assertEquals( 4,code( board.getPiece( 2,2 ),4,4 ),"no capture before a rook has moved" );
    board.getPiece( 0,0 ).moveTo( 1,1 );
    assertTrue( board.canJump( (short)1 ) );
    assertEquals( 1,board.getPiece( 2,2 ).longestCapture() );
  }

  @Test
  void aPieceInTheMiddleOfACaptureKeepsTheTurnAndNoOtherPieceMayMove() throws Exception
  {
    Board board = new Board( "YNWBAa1BpAb2BpAd4WpAh1BpAh8" );
    ChessPiece bishop = board.getPiece( 0,0 );
    // After the first jump the bishop is still unpaused and held as pendingJumper, so any other
    // piece gets 10; the second jump ends the chain.
    bishop.moveTo( 2,2 );
    assertFalse( bishop.paused );
    assertSame( bishop,board.pendingJumper );
    assertEquals( 10,code( board.getPiece( 7,0 ),6,1 ) );
    bishop.moveTo( 4,4 );
    assertTrue( bishop.paused );
    assertNull( board.pendingJumper );
  }

  @Test
  void inTheMiddleOfACaptureOnlyMovesThatCanBePlayedAreOffered() throws Exception
  {
    Board board = new Board( "YNWBAa1BBAb2BpAd4WpAh1BpAh8" );
    ChessPiece bishop = board.getPiece( 0,0 );
    bishop.moveTo( 2,2 );
    // collectMoves fills a raw Vector; each move runs on a copy of the board, so one move cannot
    // affect the next, and any throw fails the test.
    java.util.Vector moves = new java.util.Vector();
    bishop.collectMoves( moves );
    assertFalse( moves.isEmpty() );
    for( Object move : moves )
      ( (Move)move ).execute( new Board( board ) );
  }

  @Test
  void theComputerWithNoMoveLeftStopsAndTheProgramGoesOn() throws Exception
  {
    ComputerPlayer computer = new ComputerPlayer( (short)1 );
    computer.board = new Board( "NNWpAa1WpAc1WpAe1WpAg1BpAb2BpAd2BpAf2BpAh2" );
    // requestMove starts the computer's thread; after up to 30 seconds that thread must have ended
    // on its own.
    computer.requestMove();
    computer.join( 30000 );
    assertFalse( computer.isAlive() );
  }
}
