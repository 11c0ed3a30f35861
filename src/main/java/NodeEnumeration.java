import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
* Výčet sourozeneckých uzlů XML počínaje zadaným uzlem.
*
* @see  XmlElement
*/


public final class NodeEnumeration implements Enumeration {
    /**
     * Holds the node nextElement will return next; null means the enumeration is exhausted. A null
     * first node gives an empty enumeration.
     */
    private XmlNode  next;



    /**
    * Kontruktor třídy.
    *
    * @param    first   Výchozí uzel ze kterého začíná enumerace.
    */

    public NodeEnumeration(XmlNode first) {
        next = first;
    }


    /**
    * Vrací, zda-li existuje další uzel.
    *
    * @return <code>true</code> pokud existuje další uzel (metoda
    * <code>nextElement()</code> vrátí jako výsledek tento uzel),
    * <code>false</code> pokud již žádný uzel není.
    */

    public final boolean hasMoreElements() {
        if (next == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
    * Vrací další dosažitelný uzel.
    *
    * @return Uzel <code>XmlNode</code> který je další.
    * @exception NoSuchElementException Již žádný uzel neexistuje.
    */

    public final Object nextElement() throws NoSuchElementException {
        Object   result;
        
        if (next == null) {
            throw new NoSuchElementException("No XML element");
        } else {
            result = next;
            // Follows nextSibling only, so the enumeration visits the starting node and the
            // siblings after it, never any children.
            next = next.nextSibling;
            return result;
        }
    }
}
