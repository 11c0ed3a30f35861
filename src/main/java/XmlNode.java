/*
 * Base XML node: siblings chain through nextSibling, and subclasses supply write and getName.
 */
import java.io.IOException;
import java.io.Writer;

/**
 * Element u XML
 */
public abstract class XmlNode
{
  public XmlNode nextSibling;

  public abstract void write( Writer stream ) throws IOException;
  public abstract String getName();
}
