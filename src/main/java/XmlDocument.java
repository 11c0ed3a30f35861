/*
 * Reads XML text one character at a time with a state machine and builds a tree of XmlElement and
 * TextNode children under a document element named "root". parse keeps the element being filled in
 * current and its open ancestors on a stack, pushing when a tag opens and popping when it closes.
 * Text, tag names and attribute values are gathered in buffer, entity references are decoded as
 * they end, and malformed input raises GameException. write emits the children in order and closes
 * the writer; parse closes its reader, so each stream serves only one call.
 */
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Stack;

/**
 *     Class that represents the whole xml file - xml document.
 *
 */
public final class XmlDocument extends XmlElement {

    /**
     *     Create an empty document and set its root name tag.
     */
    public XmlDocument() {
        // Parsed top-level elements become children of this "root" element, so callers look up the
        // real top element with getChild.
        super("root");
    }


    /**
     *     Parses the document from the stream.
     */
    public XmlDocument(Reader in) throws GameException, IOException {
        // this() names the root first, then parse fills in the children; the reader is closed by
        // parse even when parsing fails.
        this();
        parse(in);
    }

    /*
    Parses the XML read from the reader into this document.
    The reader is closed afterwards.
*/
    public final void parse(Reader in) throws GameException, IOException {
        // The stack holds the ancestors of current, so an empty stack means current is the
        // document itself.
        XmlElement newElement, current = this;
        Stack stack = new Stack();
        // Each state decides how the next character is read; the case labels below give their
        // meanings.
        int parseState = 0;
        int b;
        char znak;
        // attributeName is non-empty only while an attribute value is being read, which tells the
        // entity state where to return.
        String buffer = "", whiteSpace = "", entityName = "", attributeName = "";

        try {

            // Reading stops at end of stream; carriage returns (13) are skipped, so CR LF line
            // ends read as LF.
            while ((b = in.read()) >= 0)
                if ((znak = (char) b) != '\r')
                switch (parseState) {
                    case 0: // Before tag
                        switch (znak) {
                            // Text that begins with an entity starts from an empty buffer and goes
                            // on in state 1 after the entity.
                            case '&':
                                buffer = "";
                                entityName = "";
                                parseState = 3;
                                break;
                            case '<':
                                parseState = 4;
                                buffer = "";
                                break;
                            // Whitespace before text is dropped, so a text node never starts with
                            // blanks.
                            case ' ':
                            case '\n':
                            case '\t':
                                break;
                            default:
                                buffer = "" + znak;
                                parseState = 1;
                                break;
                        }
                        break;
                    case 1: // Within the text
                        switch (znak) {
                            case '&': // Start of an entity
                                entityName = "";
                                parseState = 3;
                                break;
                            case '<': // New element
                                // At '<' the text gathered so far becomes a TextNode of the
                                // current element before the tag is read.
                                current.appendChild(new TextNode(buffer));
                                buffer = "";
                                parseState = 4;
                                break;
                            case ' ': // White space
                            case '\n':
                            case '\t':
                                // Whitespace is held aside in whiteSpace, so whitespace right
                                // before a tag is dropped: "ab  <" gives the text "ab".
                                whiteSpace = "" + znak;
                                parseState = 2;
                                break;
                            default:
                                buffer += znak;
                                break;
                        }
                        break;
                    case 2: // Within the text and after char whiteSpace
                        switch (znak) {
                            case '&':
                                // Pending whitespace is kept when an entity follows it.
                                buffer += whiteSpace;
                                entityName = "";
                                parseState = 3;
                                break;
                            case '<': // New element
                                current.appendChild(new TextNode(buffer));
                                buffer = "";
                                parseState = 4;
                                break;
                            case ' ':
                            case '\n':
                            case '\t':
                                whiteSpace += znak;
                                break;
                            default:
                                // Whitespace inside text is kept as read: for "a  b", both spaces
                                // are added when 'b' arrives.
                                buffer += whiteSpace + znak;
                                parseState = 1;
                                break;
                        }
                        break;
                    case 3: // Within an entity
                        if (znak == ';') { // End of the entity

                            // The entity name is gathered without '&' and ';'. For example,
                            // "&#x41;" parses 41 as hex to 65, which gives 'A'.
                            if (entityName.charAt(0) == '#' && entityName.charAt(1) == 'x') {
                                // Hexadecimal character reference
                                try {
                                    int codePoint = Integer.parseInt(entityName.substring(2), 16);
                                    // Character.toChars rejects values outside the Unicode range,
                                    // and a NumberFormatException is an IllegalArgumentException,
                                    // so bad digits and too-large values are both skipped.
                                    buffer += new String(Character.toChars(codePoint));
                                } catch (IllegalArgumentException e) {
                                    // invalid reference is ignored
                                }

                            } else if (entityName.charAt(0) == '#' && entityName.charAt(1) != 'x') {
                                // Decimal character reference
                                try {
                                    // For example, "&#65;" also gives 'A'.
                                    int codePoint = Integer.parseInt(entityName.substring(1));
                                    buffer += new String(Character.toChars(codePoint));
                                } catch (IllegalArgumentException e) {
                                    // invalid reference is ignored
                                }

                            } else if (entityName.equals("amp")) {
                                // Only the five predefined XML entities are known by name; any
                                // other name throws, e.g. "&nbsp;".
                                buffer += '&';
                            } else if (entityName.equals("lt")) {
                                buffer += '<';
                            } else if (entityName.equals("gt")) {
                                buffer += '>';
                            } else if (entityName.equals("apos")) {
                                buffer += '\'';
                            } else if (entityName.equals("quot")) {
                                buffer += '"';
                            } else {
                                throw new GameException(
                                        "Bad entity");
                            }
                            // After an entity, parsing continues in the attribute value it came
                            // from, else as plain text, even if the entity began the run.
                            parseState = attributeName.equals("") ? 1 : 11;
                        } else {
                            // Characters up to ';' gather into the entity name, with no length
                            // limit.
                            entityName += znak;
                        }
                        break;
                    case 4: // After the beginning of the new element
                        if (znak == '/') { // Closing the element
                            // After "</" the buffer, cleared at '<', gathers the closing tag's
                            // name.
                            parseState = 6;
                        } else {
                            // The first character of an opening tag name starts a new buffer.
                            buffer = new Character(znak).toString();
                            parseState = 5;
                        }
                        break;
                    case 5: // Within the element name
                        switch (znak) {
                            case ' ':
                            case '\t':
                            case '\n':
                                parseState = 7; // Attributes follow
                                // A name ended by whitespace creates the element and makes it
                                // current, so attributes read in states 7 to 11 are set on it.
                                newElement = new XmlElement(buffer);
                                stack.push(current);
                                current.appendChild(newElement);
                                current = newElement;
                                attributeName = "";
                                break;
                            case '/': // Closing element
                                // "<name/" adds an empty element without pushing it, so current
                                // stays the parent; state 12 then requires '>'.
                                newElement = new XmlElement(buffer);
                                current.appendChild(newElement);
                                parseState = 12; // Waiting for '>'
                                break;
                            case '>': // End of tag
                                parseState = 0;
                                // "<name>" opens an element with no attributes; text and tags that
                                // follow go into it.
                                newElement = new XmlElement(buffer);
                                stack.push(current);
                                current.appendChild(newElement);
                                current = newElement;
                                break;
                            default:
                                buffer += znak;
                                break;
                        }
                        break;
                    case 6: // Within the closing tag
                        if (znak == '>') {
                            // The closing name must match the current element, e.g. "<a></b>"
                            // throws.
                            if (stack.empty()) { // Closing tag without an opening one
                                throw new GameException("Stand " +
                                        "alone closing tag </" + buffer +
                                        ">.");
                            } else if (!current.tagName.equals(buffer)) {
                                throw new GameException("Expected closing </" +
                                        current.tagName + ">, but reached" +
                                        " closing tag </" + buffer + ">.");
                            }
                            // Popping returns to the parent, which receives what follows.
                            current = (XmlElement) stack.pop();
                            parseState = 0;
                        } else {
                            buffer += znak;
                        }
                        break;
                    case 7: // After the beginning of the element, the element was saved
                        switch (znak) {
                            case '>': // End of tag
                                parseState = 0;
                                break;
                            case ' ':
                            case '\t':
                            case '\n':
                                break;
                            case '/': // The tag is Terminated
                                // The element was pushed when its name ended, so the "/" that ends
                                // a tag with attributes pops back to the parent.
                                current = (XmlElement) stack.pop();
                                parseState = 12; // Waiting for '>'
                                break;
                            default:
                                // The first character of an attribute name; attributeName was
                                // emptied when the element opened or after the previous value.
                                attributeName += znak;
                                parseState = 8;
                                break;
                        }
                        break;
                    case 8: // Within attribute name
                        switch (znak) {
                            case '=':
                                parseState = 10;
                                break;
                            case ' ':
                            case '\t':
                            case '\n':
                                parseState = 9;
                                break;
                            default:
                                attributeName += znak;
                                break;
                        }
                        break;
                    case 9: // Waiting for '=' after the attribute name
                        switch (znak) {
                            case '=':
                                parseState = 10;
                                break;
                            case ' ':
                            case '\t':
                            case '\n':
                                break;
                            default:
                                // Only '=' may follow a name and whitespace, so an attribute
                                // without a value, as in "<x a b='1'>", throws.
                                throw new GameException("Bad atribut.");
                        }
                        break;
                    case 10: // Waiting for the opening quote of the value
                        switch (znak) {
                            case '"':
                            case '\'':
                                // Either quote kind opens the value, and the buffer is cleared to
                                // gather it.
                                buffer = "";
                                parseState = 11;
                                break;
                            case ' ':
                            case '\t':
                            case '\n':
                                break;
                            default:
                                throw new GameException(
                                        "Value must be enclosed in quotes or apostrophs.");
                        }
                        break;
                    case 11: // Within the attribute value
                        if ((znak == '\'' || znak == '"')) {
                            // The value ends at the first quote character of either kind, so
                            // quotes inside it come as entities, which are decoded.
                            current.setAttribute(attributeName, buffer);
                            // Emptying the name marks that no attribute is being read, so a later
                            // entity in text returns to state 1.
                            attributeName = "";
                            parseState = 7;
                        } else if (znak == '&') {
                            // An entity inside a value decodes into the same buffer and returns to
                            // state 11, because attributeName is still set.
                            entityName = "";
                            parseState = 3;
                        } else {
                            buffer += znak;
                        }
                        break;
                    case 12: // Waiting for '>' of an empty tag
                        if (znak == '>') {
                            // Only '>' may close "<name/"; buffer holds the name for the error
                            // message.
                            parseState = 0;
                        } else {
                            throw new GameException(
                                    "Expected" + " > for closing <" + buffer +
                                            "/>.");
                        }
                        break;


            }
            // At end of input, text still in states 1 or 2 is added to the document itself and
            // then falls through to break; any other state except 0 means the input stopped inside
            // a tag, entity or attribute.
            switch (parseState) {
                case 1:
                case 2:
                    appendChild(new TextNode(buffer));
                case 0:
                    break;
                default:
                    throw new GameException("Unclosed XML document.");
            }

            // Every element opened with a separate closing tag must have been closed by the end of
            // input.
            if (!stack.empty()) {
                throw new GameException("Some tags are not closed.");
            }


        } finally {
            // The reader is closed on success and on every failure.
            in.close();
        }
    }

    /**
     *     Writes a document
     */
    public final void write(Writer out) throws IOException {
        // Only the children are written, in sibling order, each by its own write method; the
        // "root" element itself produces no tag.
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            n.write(out);
        }
        // Closing the writer here means a writer can take only one document.
        out.close();
    }
}
