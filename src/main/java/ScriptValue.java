import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Hodnota protokolu Mirka: prazdna hodnota, cele cislo, retezec nebo vektor hodnot.
 * Na sit se zapisuje jednim bajtem druhu a za nim obsahem (vektor: pocet prvku a prvky).
 */
public final class ScriptValue
{
  public static final byte NULL = 0;
  public static final byte INTEGER = 1;
  public static final byte STRING = 2;
  public static final byte VECTOR = 3;

  public byte kind;
  public long number;
  public String text;
  public ScriptValue[] elements;

  /** Prazdna hodnota. */
  public ScriptValue()
  {
    kind = NULL;
  }

  public ScriptValue( long number )
  {
    kind = INTEGER;
    this.number = number;
  }

  public ScriptValue( String text )
  {
    kind = STRING;
    this.text = text;
  }

  /** Vektor n prazdnych prvku. */
  public ScriptValue( int n )
  {
    kind = VECTOR;
    elements = new ScriptValue[n];
    for( int i=0; i<n; i++ )
      elements[i] = new ScriptValue();
  }

  public final boolean isNull()
  {
    return kind==NULL;
  }

  /** Pocet prvku vektoru; jina hodnota nema zadne prvky. */
  public final int size()
  {
    return kind==VECTOR ? elements.length : 0;
  }

  /**
   * Throws a RuntimeException for an index past the end or for a value that is not a vector.
   */
  public final ScriptValue elementAt( int index )
  {
    return elements[index];
  }

  public final void setElement( ScriptValue value, int index )
  {
    elements[index] = value;
  }

  public final int intAt( int index )
  {
    return (int)elementAt( index ).number;
  }

  /** Prvni prvek vektoru, u prazdneho vektoru prazdna hodnota. */
  public final ScriptValue first()
  {
    return size()>0 ? elementAt( 0 ) : new ScriptValue();
  }

  /** Vektor bez prvniho prvku; nezbude-li zadny prvek, prazdna hodnota. */
  public final ScriptValue rest()
  {
    if( size()<2 )
      return new ScriptValue();
    ScriptValue result = new ScriptValue( size()-1 );
    System.arraycopy( elements,1,result.elements,0,size()-1 );
    return result;
  }

  /**
   * Joins the elements of a and b into a new vector. A value that is not a vector counts as one
   * element, a null value as none.
   */
  public static final ScriptValue concat( ScriptValue a, ScriptValue b )
  {
    ScriptValue[] first = a.asElements();
    ScriptValue[] second = b.asElements();
    ScriptValue result = new ScriptValue( first.length+second.length );
    System.arraycopy( first,0,result.elements,0,first.length );
    System.arraycopy( second,0,result.elements,first.length,second.length );
    return result;
  }

  private ScriptValue[] asElements()
  {
    if( kind==VECTOR )
      return elements;
    if( kind==NULL )
      return new ScriptValue[0];
    return new ScriptValue[] { this };
  }

  public final void write( DataOutputStream out ) throws IOException
  {
    out.writeByte( kind );
    if( kind==INTEGER )
      out.writeLong( number );
    else if( kind==STRING )
      out.writeUTF( text );
    else if( kind==VECTOR ) {
      out.writeInt( elements.length );
      for( int i=0; i<elements.length; i++ )
        elements[i].write( out );
    }
  }

  public static final ScriptValue read( DataInputStream in ) throws IOException
  {
    byte kind = in.readByte();
    switch( kind ) {
      case NULL:
        return new ScriptValue();
      case INTEGER:
        return new ScriptValue( in.readLong() );
      case STRING:
        return new ScriptValue( in.readUTF() );
      case VECTOR:
        int n = in.readInt();
        if( n<0 )
          throw new IOException( "Bad vector size "+n );
        ScriptValue result = new ScriptValue( n );
        for( int i=0; i<n; i++ )
          result.elements[i] = read( in );
        return result;
      default:
        throw new IOException( "Unknown value kind "+kind );
    }
  }

  public final boolean equals( Object o )
  {
    if( !( o instanceof ScriptValue ) )
      return false;
    ScriptValue v = (ScriptValue)o;
    if( v.kind!=kind )
      return false;
    switch( kind ) {
      case INTEGER:
        return v.number==number;
      case STRING:
        return v.text.equals( text );
      case VECTOR:
        if( v.elements.length!=elements.length )
          return false;
        for( int i=0; i<elements.length; i++ )
          if( !elements[i].equals( v.elements[i] ) )
            return false;
        return true;
      default:
        return true;
    }
  }

  public final int hashCode()
  {
    switch( kind ) {
      case INTEGER:
        return (int)( number^( number>>>32 ) );
      case STRING:
        return text.hashCode();
      case VECTOR:
        int h = elements.length;
        for( int i=0; i<elements.length; i++ )
          h = 31*h+elements[i].hashCode();
        return h;
      default:
        return 0;
    }
  }

  /** Retezec vraci svuj text, cislo sve desitkove vyjadreni, vektor prvky v zavorkach. */
  public final String toString()
  {
    switch( kind ) {
      case INTEGER:
        return String.valueOf( number );
      case STRING:
        return text;
      case VECTOR:
        StringBuffer result = new StringBuffer( "(" );
        for( int i=0; i<elements.length; i++ )
          result.append( i>0 ? " " : "" ).append( elements[i] );
        return result.append( ")" ).toString();
      default:
        return "()";
    }
  }
}
