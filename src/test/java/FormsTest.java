/*
 * Round-trip tests for the stored forms. A Board is checked through its code string, through an
 * XML document written and parsed again, and through a ScriptValue sent over a byte stream. XML
 * text and attributes with entities, non-ASCII characters, CR LF line ends and bad nesting are
 * also tested. MoveHistory appends after a rewind, and every ScriptValue kind crosses the wire.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The stored forms: Board codes, XML documents and ScriptValues. */
class FormsTest
{
  /**
   * Wraps the element as the only child of a fresh document, so the text is exactly what a saved
   * file would hold.
   */
  static String written( XmlElement element ) throws Exception
  {
    XmlDocument doc = new XmlDocument();
    doc.appendChild( element );
    StringWriter out = new StringWriter();
    doc.write( out );
    return out.toString();
  }

  /**
   * Writes the value to memory and reads it back, as the network protocol would carry it.
   */
  static ScriptValue sent( ScriptValue value ) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    value.write( new DataOutputStream( bytes ) );
    return ScriptValue.read( new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) );
  }

  @Test
  void theBoardReadsBackTheSamePositionFromEachForm() throws Exception
  {
    Board board = new Board();
    board.getPiece( 1,1 ).moveTo( 2,2 );
    board.getPiece( 0,6 ).moveTo( 1,5 );
    board.enableJumps( (short)1 );
    String code = board.toCode();

    assertEquals( code,new Board( code ).toCode() );
    XmlDocument doc = new XmlDocument( new StringReader( written( board.toConfig() ) ) );
    assertEquals( code,new Board( (XmlElement)doc.getChild( "BOARD" ) ).toCode() );
    assertEquals( code,new Board( sent( board.toValues() ) ).toCode() );
    assertTrue( new Board( code ).getPiece( 2,2 ).paused );
  }

  @Test
  void xmlTextWithSpecialCharactersReadsBack() throws Exception
  {
    XmlElement element = new XmlElement( "NOTE","a & b < c > d \u010de\u0161tina" );
    element.setAttribute( "KIND","x \"&<' y" );
    XmlDocument doc = new XmlDocument( new StringReader( written( element ) ) );
    XmlElement read = (XmlElement)doc.getChild( "NOTE" );
    assertEquals( "a & b < c > d \u010de\u0161tina",read.getText() );
    assertEquals( "x \"&<' y",read.getAttribute( "KIND" ) );

    // A reference above 16 bits, here 128512, must come back as the surrogate pair of two chars
    // that the assertion spells out.
    doc = new XmlDocument( new StringReader( "<A>\r\n<B>&#128512;</B>\r\n<C>c</C>\r\n</A>\r\n" ) );
    XmlElement lines = (XmlElement)doc.getChild( "A" );
    assertEquals( "\uD83D\uDE00",lines.getChildText( "B" ),"CR LF line ends and a reference past 16 bits" );
    assertEquals( "c",lines.getChildText( "C" ) );
  }

  @Test
  void aMoveAppendedAfterAReplayGoesToTheEndOfTheHistory()
  {
    MoveHistory history = new MoveHistory();
    history.append( 1,1,2,2,"" );
    history.append( 0,6,1,5,"" );
    history.rewind();
    history.append( 3,1,4,2,"" );
    // A null tail means the replay has reached the end, so the next append must still go after the
    // last node.
    history.tail = null; // as a full replay leaves it
    history.append( 1,5,0,4,"" );
    String moves = "";
    // The first columns of the moves are 1, 0, 3 and 1 in order, which gives "1031": both later
    // appends went to the end rather than to the rewind point.
    for( MoveNode node = history.head; node!=null; node = node.next )
      moves += node.fromColumn;
    assertEquals( "1031",moves );
  }

  @Test
  void xmlWithAMismatchedClosingTagIsRejected()
  {
    assertThrows( GameException.class,() -> new XmlDocument( new StringReader( "<A><B></A></B>" ) ) );
    assertThrows( GameException.class,() -> new XmlDocument( new StringReader( "<A><B></B>" ) ) );
  }

  @Test
  void everyKindOfScriptValueSurvivesTheWire() throws Exception
  {
    ScriptValue inner = new ScriptValue( 2 );
    inner.setElement( new ScriptValue( -7L ),0 );
    ScriptValue vector = new ScriptValue( 3 );
    vector.setElement( new ScriptValue( "\u010dern\u00fd" ),0 );
    vector.setElement( inner,2 );
    // new ScriptValue( 0 ) is an empty vector, kept apart from the null value listed first.
    ScriptValue[] values = { new ScriptValue(), new ScriptValue( 1234567890123L ),
      new ScriptValue( "white" ), new ScriptValue( 0 ), vector };
    for( ScriptValue value : values ) {
      ScriptValue back = sent( value );
      assertEquals( value,back );
      assertEquals( value.toString(),back.toString() );
    }
    // The middle element was never set, so it keeps the NULL kind that the vector constructor
    // gives it.
    assertTrue( sent( vector ).elementAt( 1 ).isNull() );
    assertEquals( -7,sent( vector ).elementAt( 2 ).intAt( 0 ) );
    // Equality compares kinds first, so text "7" never equals the number 7.
    assertNotEquals( new ScriptValue( "7" ),new ScriptValue( 7L ) );
  }
}
