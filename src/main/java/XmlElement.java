/*
 * Builds and writes an XML element tree. Children form a singly linked list (firstChild,
 * lastChild, each node's nextSibling) and are also indexed by name in childrenByName, while
 * attributes sit in a Hashtable. Text is stored as a TextNode child, and the text getters look it
 * up under the key "#PCDATA". write serialises the element, then each child in list order through
 * XmlNode.write, then the closing tag.
 */
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

public class XmlElement extends XmlNode
{
  public String tagName;

  public XmlNode firstChild;
  public XmlNode lastChild;

  public Hashtable attributes;
  public Hashtable childrenByName;

  /**
   * Each constructor clears nextSibling, so a new element is always the end of whatever list it
   * joins.
   */
  public XmlElement( String tagName )
  {
    this.tagName = tagName;

    lastChild = null;
    nextSibling = null;
    firstChild = null;
    attributes = new Hashtable();
    childrenByName = new Hashtable();
  }

  public XmlElement( String tagName, String text )
  {
    this.tagName = tagName;
    lastChild = null;
    nextSibling = null;
    firstChild  = null;
    attributes = new Hashtable();
    childrenByName = new Hashtable();
    addText( text );
  }

  public XmlElement( String tagName, int value )
  {
    this.tagName = tagName;
    lastChild = null;
    nextSibling = null;
    firstChild = null;
    attributes = new Hashtable();
    childrenByName = new Hashtable();
    addText( String.valueOf( value ) );
  }

  /**
   * firstChild and lastChild are both null or both set; lastChild links the new node in at the end
   * without walking the list. childrenByName.put replaces any earlier child of the same name, so
   * getChild returns the most recently added one while the list still holds all of them.
   */
  public final void appendChild( XmlNode node )
  {
    if( firstChild==null )
      firstChild = node;
    else
      lastChild.nextSibling = node;
    lastChild = node;
    childrenByName.put( node.getName(), node );
  }

  public final void addTextChild( String tagName, String value )
  {
    XmlNode element = new XmlElement( tagName, value );
    appendChild( element );
  }

  public final void addIntChild( String tagName, int value )
  {
    XmlNode element = new XmlElement( tagName, value );
    appendChild( element );
  }

  /**
   * Does the same linking as appendChild for a new text node. Several addText calls keep every
   * piece in the list, but getText returns only the last one.
   */
  public final void addText( String text )
  {
    TextNode textNode = new TextNode( text );
    if( firstChild==null )
      firstChild = textNode;
    else
      lastChild.nextSibling = textNode;
    lastChild = textNode;
    childrenByName.put( textNode.getName(), textNode );
  }

  public final String getName()
  {
    return tagName;
  }

  public final XmlNode getChild( String tagName )
  {
    return (XmlNode)childrenByName.get( tagName );
  }

  public final String getText()
  {
    if( childrenByName.containsKey( "#PCDATA" ) )
      return ((TextNode)getChild( "#PCDATA" )).value;
    else
      return null;
  }

  public final String getChildText( String tagName )
  {
    XmlNode child = getChild( tagName );
    if( child==null || !( child instanceof XmlElement ) )
      return null;
    else {
      TextNode textNode = (TextNode)((XmlElement)child).getChild( "#PCDATA" );
      if( textNode==null )
        return null;
      else
        return textNode.value;
    }
  }

  /**
   * A missing child, a non-element child or missing text all give 0, so a real value of 0 looks
   * the same as an absent one.
   */
  public final int getChildInt( String tagName )
  {
    XmlNode child = getChild( tagName );
    if( child==null || !( child instanceof XmlElement ) )
      return 0;
    else {
      TextNode textNode = (TextNode)((XmlElement)child).getChild( "#PCDATA" );
      if( textNode==null )
        return 0;
      else
        return textNode.asInt();
   }
  }

  public final Enumeration getChildren()
  {
    return new NodeEnumeration( firstChild );
  }

  public final String getAttribute( String name )
  {
    return (String)attributes.get( name );
  }

  /**
   * Hashtable rejects null values, so a null value throws NullPointerException here.
   */
  public final void setAttribute( String name, String value )
  {
    attributes.put( name,value );
  }

  private String buildAttributes()
  {
    StringBuffer result = new StringBuffer( "" );
    Enumeration keys = attributes.keys();
    while( keys.hasMoreElements() ) {
      String key = (String)keys.nextElement();
      String value = (String)attributes.get( key );
      // Keys are written as stored, values with &, <, and both quotes as entities, which
      // XmlDocument.parse decodes. Attribute order follows Hashtable enumeration, not the order in
      // which they were set.
      value = value.replace( "&","&amp;" ).replace( "<","&lt;" ).replace( "\"","&quot;" ).replace( "'","&apos;" );
      result.append( " "+key+"=\""+value+"\"" );
    }
    return result.toString();
  }

  /**
   * An element with no children is written as a self-closing tag, and closeTag then adds nothing.
   */
  public final boolean isEmpty()
  {
    if( firstChild==null )
      return true;
    else
      return false;
  }

  private String openTag()
  {
    StringBuffer result = new StringBuffer( "<"+tagName );
    result.append( buildAttributes() );
    if( isEmpty() )
      result.append( "/>" );
    else
      result.append( ">" );
    return result.toString();
  }

  private String closeTag()
  {
    if( isEmpty() )
      return "";
    else
      return "</"+tagName+">";
  }

  /**
   * Only the opening tag with its attributes is returned, without any children.
   */
  public final String toString()
  {
    return openTag();
  }

  public void write( Writer stream ) throws IOException
  {
    // Each element starts on a new line. A non-empty element is followed by a newline after its
    // closing tag, while an empty one is not.
    stream.write( "\n"+openTag() );
    if( !isEmpty() ) {
      XmlNode child = firstChild;
      while( child!=null ) {
        child.write( stream );
        child = child.nextSibling;
      }
      stream.write( closeTag()+"\n" );
    }
  }
}
