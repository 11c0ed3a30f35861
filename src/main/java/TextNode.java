import java.io.IOException;
import java.io.Writer;

/**
 * Textovy uzel XML; jeho jmeno je vzdy "#PCDATA".
 */
public final class TextNode extends XmlNode
{
  public String value;

  public TextNode( String value )
  {
    this.value = value;
  }

  public final String getName()
  {
    return "#PCDATA";
  }

  public final int asInt()
  {
    return Integer.parseInt( value.trim() );
  }

  /**
   * Writes the text with &amp;, &lt; and &gt; as entities, and every other character outside
   * printable ASCII as a numeric reference, so XmlDocument.parse reads back the same text.
   */
  public void write( Writer stream ) throws IOException
  {
    StringBuffer result = new StringBuffer();
    for( int i=0; i<value.length(); i++ ) {
      char c = value.charAt( i );
      if( c=='&' )
        result.append( "&amp;" );
      else if( c=='<' )
        result.append( "&lt;" );
      else if( c=='>' )
        result.append( "&gt;" );
      else if( c<' ' || c>'~' )
        result.append( "&#"+(int)c+";" );
      else
        result.append( c );
    }
    stream.write( result.toString() );
  }
}
