/*
 * Integration tests of a local game in one window, driven by mouse drags on the board panel and by
 * menu items. humanGame builds a GameController directly, bypassing the dialog, so that makeMove
 * can be called with fixed board codes. The tests check refused moves and the game-over texts, the
 * computer player's moves, and saving and reopening. They also cover replaying a file that has a
 * history but no board. Each test gets a fresh English window, which closeWindow closes
 * afterwards.
 */
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** A local game: human moves, rule breaks, the end, the computer, save, open and replay. */
class LocalGameIT
{
  @TempDir
  Path dir;
  DamaApp app;

  @BeforeEach
  void window() throws Exception
  {
    app = Gui.app( "en","GB" );
  }

  @AfterEach
  void closeWindow() throws Exception
  {
    Gui.close( app );
  }

  void newHumanGame() throws Exception
  {
    Gui.later( () -> app.newItem.doClick() );
    NewGameDialog dialog = Gui.waitFor( NewGameDialog.class );
    // Only the white side's computer button is checked; this copy is expected to be unregistered.
    assertFalse( dialog.whiteComputerButton.isEnabled(),"the computer needs a registered copy" );
    Gui.edt( () -> {
      dialog.whiteNameField.setText( "Anna" );
      dialog.blackNameField.setText( "Bert" );
      dialog.createButton.doClick();
    } );
    Gui.until( () -> app.game!=null,"the game" );
    // The title is set from the two names once the game starts, so the test waits for it.
    Gui.until( () -> app.getTitle().equals( "Checkers: Anna - Bert" ),"the title" );
  }

  void dragAndWait( int fromCol, int fromRow, int toCol, int toRow ) throws Exception
  {
    Gui.drag( app.boardPanel,fromCol,fromRow,toCol,toRow );
    // The drag is made only while the player waits, and the test then waits until the move stands
    // last in the history.
    Gui.made( app,fromCol,fromRow,toCol,toRow );
  }

  String sideToMove()
  {
    // The toolbar icon's description holds its image name, which shows the side to move.
    return ( (ImageIcon)app.statusPanel.firstLabel.getIcon() ).getDescription();
  }

  /** A game between two human players, started as NewGameDialog starts it, on the given board. */
  GameController humanGame( String board ) throws Exception
  {
    // A running game is closed first so that its player threads do not keep acting on the shared
    // window.
    if( app.game!=null )
      app.game.close();
    app.game = new GameController( app,app.boardPanel,new HumanPlayer( (short)1,"w",app ),
      new HumanPlayer( (short)-1,"b",app ) );
    if( board!=null ) {
      app.game.board = new Board( board );
      // Swing components are changed only on the event thread.
      Gui.edt( () -> app.boardPanel.setBoard( app.game.board ) );
    }
    return app.game;
  }

  String gameOverText() throws Exception
  {
    GameOverDialog over = Gui.waitFor( GameOverDialog.class );
    String text = over.messageLabel.getText().trim();
    Gui.edt( () -> over.agreeButton.doClick() );
    return text;
  }

  @Test
  void humansPlayByDraggingAndRuleBreaksAreShown() throws Exception
  {
    newHumanGame();
    GameController game = app.game;
    dragAndWait( 1,1,2,2 );
    Gui.until( () -> game.currentPlayer==game.blackPlayer,"black's turn" );
    Gui.until( () -> sideToMove().endsWith( "PBP.gif" ),"the toolbar showing the side to move" );
    assertTrue( game.board.getPiece( 2,2 ).paused );

    // A second white move while black is to move shows error ERR01 and leaves the piece at 3,1.
    Gui.drag( app.boardPanel,3,1,4,2 );
    InvalidMoveDialog invalid = Gui.waitFor( InvalidMoveDialog.class );
    assertEquals( app.errorBundle.getString( "ERR01" ),invalid.messageLabel.getText().trim() );
    Gui.edt( () -> invalid.agreeButton.doClick() );
    assertNotNull( game.board.getPiece( 3,1 ) );

    dragAndWait( 0,6,1,5 );
    Gui.until( () -> game.currentPlayer==game.whitePlayer,"white's turn" );
    Gui.until( () -> sideToMove().endsWith( "PBN.gif" ),"the toolbar showing the side to move" );

    game.board = new Board( "YNWBAc3BpAd4WpAh1WpAa1WpAe1BpAh8BpAa8BpAb7" );
    Gui.edt( () -> app.boardPanel.setBoard( game.board ) );
    // The drag from 2,2 to 4,4 is a capture on the new board, and the move ends the game.
    Gui.drag( app.boardPanel,2,2,4,4 );
    assertEquals( "White wins.",gameOverText() );
    Gui.until( () -> !game.active,"the end of the game" );
    // The two opening moves and the capture are all kept in the history.
    assertNotNull( game.history.head.next.next,"three moves in the history" );
  }

  @Test
  void makeMoveRefusesWrongTurnEmptySquareWrongColourAndAShorterCapture() throws Exception
  {
    GameController game = humanGame( null );
    Player white = game.whitePlayer;
    Player black = game.blackPlayer;
    // Black moves before white has moved, so the move is refused.
    assertEquals( 8,assertThrows( IllegalMoveException.class,() -> game.makeMove( black,0,6,1,5 ) ).code );
    assertEquals( 2,assertThrows( IllegalMoveException.class,() -> game.makeMove( white,3,3,4,4 ) ).code );
    assertEquals( 1,assertThrows( IllegalMoveException.class,() -> game.makeMove( white,0,6,1,5 ) ).code );

    GameController capture = humanGame( "YNWBAc3BpAd4WpAh1WpAa1WpAe1BpAh8BpAa8BpAb7BpAg8" );
    Player captureWhite = capture.whitePlayer;
    // With a capture available, this plain step is refused, and the capture from 2,2 then removes
    // the piece on 3,3 and passes the turn to black.
    assertEquals( 7,assertThrows( IllegalMoveException.class,
      () -> capture.makeMove( captureWhite,7,0,6,1 ) ).code );
    capture.makeMove( captureWhite,2,2,4,4 );
    assertNull( capture.board.getPiece( 3,3 ) );
    assertSame( capture.blackPlayer,capture.currentPlayer );
  }

  @Test
  void theGameEndsWithBlacksWinOrADraw() throws Exception
  {
    GameController game = humanGame( "NYWpAe5WpAa1WpAc1WpAh1BBAf6BpAh8BpAg8BpAa8" );
    game.makeMove( game.whitePlayer,7,0,6,1 );
    // Runs on a thread of its own, so the test thread stays free to read and close the game-over
    // dialog that the move brings up.
    Gui.async( () -> { try { game.makeMove( game.blackPlayer,5,5,3,3 ); } catch( IllegalMoveException e ) { } } );
    assertEquals( "Black wins.",gameOverText() );

    GameController draw = humanGame( null );
    // The stall counters are set so that white's next move ends the game as a draw.
    draw.board.whiteStall = 9;
    draw.board.blackStall = 10;
    Gui.async( () -> { try { draw.makeMove( draw.whitePlayer,1,1,2,2 ); } catch( IllegalMoveException e ) { } } );
    assertEquals( "Draw.",gameOverText() );
    Gui.until( () -> !draw.active,"the end of the game" );
  }

  @Test
  void theComputerPlaysLegalMoves() throws Exception
  {
    HumanPlayer human = new HumanPlayer( (short)-1,"b",app );
    // The computer is white, so it moves as soon as the game is built.
    app.game = new GameController( app,app.boardPanel,new ComputerPlayer( (short)1 ),human );
    GameController game = app.game;
    Gui.until( () -> game.currentPlayer==human,"the computer's move" );
    MoveNode first = game.history.head;
    assertEquals( 1,game.board.getPiece( first.toColumn,first.toRow ).color );
    assertNull( game.board.getPiece( first.fromColumn,first.fromRow ) );
    // Steps across row 5 two columns at a time until it finds an empty square, and the black piece
    // on row 6 one column to the left moves there.
    int from = 0;
    while( game.board.getPiece( from+1,5 )!=null )
      from += 2;
    Gui.drag( app.boardPanel,from,6,from+1,5 );
    // The wait ends only when the computer's reply is the third move and the turn is back with the
    // human.
    Gui.until( () -> game.history.head.next!=null && game.history.head.next.next!=null
      && game.currentPlayer==human,"the computer's second move" );
    MoveNode third = game.history.head.next.next;
    assertEquals( 1,game.board.getPiece( third.toColumn,third.toRow ).color );
    assertEquals( 16,game.board.blackCount+game.board.whiteCount );
  }

  @Test
  void aSavedGameOpensAgainWithItsPositionAndPlayers() throws Exception
  {
    newHumanGame();
    dragAndWait( 1,1,2,2 );
    String position = app.game.board.toCode();
    File file = dir.resolve( "game.xml" ).toFile();
    // Given "game", Gui.save adds .xml, so the file written is the game.xml above.
    Gui.save( app,dir.resolve( "game" ).toFile() );
    XmlElement root = (XmlElement)new XmlDocument( new FileReader( file ) ).getChild( "CUBIC-CHEECKERS" );
    // After white's one move it is black's turn, and the file records that as BLACK.
    assertEquals( "BLACK",root.getChildText( "MOVES" ) );
    assertEquals( "HUMAN",( (XmlElement)root.getChild( "WHITEPLAYER" ) ).getAttribute( "TYPE" ) );
    assertEquals( "Bert",( (XmlElement)root.getChild( "BLACKPLAYER" ) ).getChildText( "NAME" ) );
    assertNotNull( root.getChild( "BOARD" ) );
    assertNotNull( ( (XmlElement)root.getChild( "HISTORY" ) ).getChild( "MOVE" ) );

    Gui.edt( () -> app.interruptItem.doClick() );
    // Interrupt drops the game and enables Open again.
    assertNull( app.game );
    assertTrue( app.openItem.isEnabled() );
    Gui.later( () -> app.openItem.doClick() );
    Gui.chooseFile( file );
    Gui.until( () -> app.game!=null,"the opened game" );
    assertEquals( position,app.game.board.toCode() );
    // The reopened game continues with black to move.
    assertSame( app.game.blackPlayer,app.game.currentPlayer );
    assertTrue( app.game.whitePlayer instanceof HumanPlayer );
    Gui.until( () -> app.getTitle().equals( "Checkers: Anna - Bert" ),"the title" );
    dragAndWait( 0,6,1,5 );
  }

  /**
   * Counts the nodes from head up to tail, so tail marks how far the replay has gone.
   */
  int replayed()
  {
    int n = 0;
    for( MoveNode node = app.game.history.head; node!=app.game.history.tail; node = node.next )
      n++;
    return n;
  }

  @Test
  void aFileWithoutBoardReplaysItsHistory() throws Exception
  {
    // Each move is column letter, row digit, column letter, row digit; b2c3 goes from 1,1 to 2,2,
    // and the test expects a piece there after one step.
    String[] moves = { "b2c3","a7b6","d2e3","c7d6","f2g3","e7f6" };
    String xml = "<CUBIC-CHEECKERS>\n<WHITEPLAYER TYPE=\"HUMAN\"><NAME>Anna</NAME></WHITEPLAYER>\n"
      +"<BLACKPLAYER TYPE=\"HUMAN\"><NAME>Bert</NAME></BLACKPLAYER>\n<HISTORY>\n";
    for( String m : moves )
      xml += "<MOVE><SOURCE><COLUMN>"+m.charAt( 0 )+"</COLUMN><ROW>"+m.charAt( 1 )
        +"</ROW></SOURCE><DESTINATION><COLUMN>"+m.charAt( 2 )+"</COLUMN><ROW>"+m.charAt( 3 )
        +"</ROW></DESTINATION></MOVE>\n";
    File file = dir.resolve( "replay.xml" ).toFile();
    FileWriter out = new FileWriter( file );
    out.write( xml+"</HISTORY>\n</CUBIC-CHEECKERS>\n" );
    out.close();

    Gui.later( () -> app.openItem.doClick() );
    Gui.chooseFile( file );
    Gui.until( () -> app.game!=null,"the replay" );
    // A file without a board opens as a replay: the game is not active, and Next, Start and Stop
    // drive it.
    assertFalse( app.game.active );
    assertTrue( app.nextButton.isEnabled() );
    Gui.edt( () -> app.nextButton.doClick() );
    Gui.until( () -> replayed()==1,"one move" );
    // Waits long enough that a second move would show if Next played more than one.
    Thread.sleep( 3000 );
    assertEquals( 1,replayed(),"Next plays one move" );
    assertNotNull( app.game.board.getPiece( 2,2 ) );

    Gui.edt( () -> app.startButton.doClick() );
    Gui.until( () -> replayed()==3,"Start plays on" );
    Gui.edt( () -> app.stopButton.doClick() );
    Thread.sleep( 4000 );
    int stopped = replayed();
    // The count taken 4 seconds after Stop must stay the same for another 6 seconds.
    Thread.sleep( 6000 );
    assertEquals( stopped,replayed(),"Stop halts" );
    assertTrue( stopped<moves.length );
    // d2e3, the third move, left a piece on 4,2.
    assertNotNull( app.game.board.getPiece( 4,2 ) );

    Gui.edt( () -> app.interruptItem.doClick() );
    assertNull( app.game );
  }
}
