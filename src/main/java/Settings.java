import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
* Nastavení aplikace (jazyk, obrázky, adresa skriptu, hesla, port,
* registrace).
*/


public final class Settings {
    public Locale  locale;
    public Hashtable  images;
    public String  scriptUrl;
    public String  whitePassword;
    public String  blackPassword;
    public int  port;
    public String  serial;
    public String  licence;


    /**
    * Konstruktor třídy s hodnotami nastavení <code>default</code>.
    */

    public Settings() {
        // The defaults are language cs and country CZ.
        this(
            "cs","CZ",
            "ja/bile.gif","ja/cerne.gif","ja/vodorovny.gif","ja/svisly.gif",
            "kameny", "gif"
        );
    }



    /**
    * Konstruktor třídy s hodnotami nastavení <code>default</code> s výjimkou
    * zadaného jazyka a země.
    */

    public Settings(String language, String country) {
        this(
            language,country,
            "ja/bile.gif","ja/cerne.gif","ja/vodorovny.gif","ja/svisly.gif",
            "kameny", "gif"
        );
    }



    /**
    * Konstruktor zadání nového nastavení.
    *
    * @param    language    Jazyk výchozího nastavení.
    * @param    country Země (oblast) výchozího nastavení.
    * @param    white   Obrázek pro bílou.
    * @param    black   Obrázek pro černou.
    * @param    horizontal  Obrázek pro vodorovnou polohu.
    * @param    vertical    Obrázek pro svislou polohu.
    * @param    imageDirectory  Adresář s obrázky figurek.
    * @param    imageExtension  Přípona obrázků figurek.
    */

    public Settings(String language, String country, String white, String
    black, String horizontal, String vertical, String imageDirectory, String
    imageExtension) {
        locale = new Locale(language,country);
        images = new Hashtable();
        images.put("WHITE",white);
        images.put("BLACK",black);
        images.put("HORIZONTAL",horizontal);
        images.put("VERTICAL",vertical);
        // Each piece key maps to imageDirectory/KEY.imageExtension. With the defaults "kameny" and
        // "gif", PBN becomes kameny/PBN.gif.
        images.put("PBN",imageDirectory + "/PBN." + imageExtension);
        images.put("PBP",imageDirectory + "/PBP." + imageExtension);
        images.put("JBN",imageDirectory + "/JBN." + imageExtension);
        images.put("JBP",imageDirectory + "/JBP." + imageExtension);
        images.put("SBN",imageDirectory + "/SBN." + imageExtension);
        images.put("SBP",imageDirectory + "/SBP." + imageExtension);
        images.put("VBN",imageDirectory + "/VBN." + imageExtension);
        images.put("VBP",imageDirectory + "/VBP." + imageExtension);

        images.put("PCN",imageDirectory + "/PCN." + imageExtension);
        images.put("PCP",imageDirectory + "/PCP." + imageExtension);
        images.put("JCN",imageDirectory + "/JCN." + imageExtension);
        images.put("JCP",imageDirectory + "/JCP." + imageExtension);
        images.put("SCN",imageDirectory + "/SCN." + imageExtension);
        images.put("SCP",imageDirectory + "/SCP." + imageExtension);
        images.put("VCN",imageDirectory + "/VCN." + imageExtension);
        images.put("VCP",imageDirectory + "/VCP." + imageExtension);

        scriptUrl = "http://www.boardgame.example/game.php";
        whitePassword = "";
        blackPassword = "";
        // 10235 is also the port ServerConnection uses when none is given.
        port = 10235;
        serial = "";
        licence = "";
    }



    /**
    * Vytvoří nastavení podle obsahu XML dokumentu.
    */

    public Settings(XmlDocument data) {
        String  languageCode,countryCode;
        XmlElement  element,target;
        Enumeration  iterator;
        String  name,value;

        target = (XmlElement)data.getChild("SETTINGS");
        element = (XmlElement)target.getChild("LOCALE");
        languageCode = element.getChildText("LANGUAGE");
        countryCode = element.getChildText("COUNTRY");
        locale = new Locale(languageCode,countryCode);

        scriptUrl = target.getChildText("SCRIPT-URL");

        // Without MINISERVER, passwords are empty and the port is 10235. A missing PORT inside it
        // also falls back to 10235, matching toDocument, which omits PORT when it equals the
        // default.
        element = (XmlElement)target.getChild("MINISERVER");
        if (element != null) {
            whitePassword = element.getChildText("PASSWORD-WHITE");
            blackPassword = element.getChildText("PASSWORD-BLACK");
            if (whitePassword == null) {
                whitePassword = "";
            }
            if (blackPassword == null) {
                blackPassword = "";
            }
            value = element.getChildText("PORT");
            if (value != null) {
                // getChildInt is reached only when PORT has text.
                port = element.getChildInt("PORT");
            } else {
                port = 10235;
            }
        } else {
            whitePassword = "";
            blackPassword = "";
            port = 10235;
        }

        // REGISTRATION and its children are optional. serial and licence are never left null,
        // which toDocument relies on when it calls equals.
        element = (XmlElement)target.getChild("REGISTRATION");
        if (element != null) {
            serial = element.getChildText("SERIAL");
            if (serial == null) {
                serial = "";
            }
            licence = element.getChildText("LICENCE");
            if (licence == null) {
                licence = "";
            }
        } else {
            serial = "";
            licence = "";
        }

        // Images come only from FILE elements. A document without any leaves images empty, with
        // none of the default piece keys.
        images = new Hashtable();
        iterator = target.getChildren();
        while (iterator.hasMoreElements()) {
            element = (XmlElement)iterator.nextElement();
            if (element.tagName.equals("FILE")) {
                name = element.getAttribute("NAME");
                value = element.getText();
                // If two FILE elements share a NAME, the later one replaces the earlier.
                images.put(name,value);
            } // endif
        } // endwhile
    }



    /**
    * Nastavení nových jmen souborů s obrázky hracích figurek.
    */

    public final void setImages(String white, String black, String horizontal, String vertical, String imageDirectory, String imageExtension) {
        // Clearing first drops any keys loaded from FILE elements that this method does not write
        // again.
        images.clear();
        images.put("WHITE",white);
        images.put("BLACK",black);
        images.put("HORIZONTAL",horizontal);
        images.put("VERTICAL",vertical);
        images.put("PBN",imageDirectory + "/PBN." + imageExtension);
        images.put("PBP",imageDirectory + "/PBP." + imageExtension);
        images.put("JBN",imageDirectory + "/JBN." + imageExtension);
        images.put("JBP",imageDirectory + "/JBP." + imageExtension);
        images.put("SBN",imageDirectory + "/SBN." + imageExtension);
        images.put("SBP",imageDirectory + "/SBP." + imageExtension);
        images.put("VBN",imageDirectory + "/VBN." + imageExtension);
        images.put("VBP",imageDirectory + "/VBP." + imageExtension);

        images.put("PCN",imageDirectory + "/PCN." + imageExtension);
        images.put("PCP",imageDirectory + "/PCP." + imageExtension);
        images.put("JCN",imageDirectory + "/JCN." + imageExtension);
        images.put("JCP",imageDirectory + "/JCP." + imageExtension);
        images.put("SCN",imageDirectory + "/SCN." + imageExtension);
        images.put("SCP",imageDirectory + "/SCP." + imageExtension);
        images.put("VCN",imageDirectory + "/VCN." + imageExtension);
        images.put("VCP",imageDirectory + "/VCP." + imageExtension);
    }



    /**
    * Vrátí resource bundle (kolekci textů) pro nastavený lokál.
    *
    * @param    name    identifikátor bundle - například strings
    * @return   resource bundle
    *
    * @see      ResourceBundle
    */

    public final ResourceBundle getBundle(String name) {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle matches name.
        return ResourceBundle.getBundle(name,locale);
    }



    /**
    * Vrátí jméno souboru s obrázkem pro zadaný klíč.
    */

    public final String getImage(String name) {
        // Returns null for a key with no image.
        return (String)images.get(name);
    }



    /**
    * Cesta k souboru lokalizovaného dokumentu.
    *
    * @param    base    Základ jména (např. <code>help-game</code>).
    * @return   Jméno souboru (např. <code>help-game_cs_CZ.html</code>).
    */

    public final String localizedHtml(String base) {
        return base + "_" + locale.getLanguage() + "_" +
            locale.getCountry() + ".html";
    }



    /**
    * Vrátí URL skriptu.
    *
    * @return   URL skriptu (<code>null</code>, je-li adresa chybná).
    */

    public final URL toUrl() {
        // Returns null on a malformed address after printing it.
        try {
            return new URL(scriptUrl);
        } catch (MalformedURLException ex) {
            System.err.println("BAD URL:" + scriptUrl);
            return null;
        }
    }



    /**
    * Nastavení hesel hráčů.
    *
    * @param    whitePassword   Heslo bílého hráče nebo prázdný řetězec
    * @param    blackPassword   Heslo černého hráče nebo prázdný řetězec
    */

    public final void setPasswords(String whitePassword, String blackPassword) {
        // Stored as given. toDocument writes both as text children, and an empty string, not null,
        // is the documented way to express no password.
        this.whitePassword = whitePassword;
        this.blackPassword = blackPassword;
    }



    /**
    * Nastaví výchozí port 10235.
    */

    public final void resetPort() {
        this.port = 10235;
    }



    /**
    * Vrací XML dokument s tímto nastavením.
    *
    * @return   dokument s nastavením
    */

    public final XmlDocument toDocument() {
        XmlDocument  result;
        XmlElement  root,target;
        Enumeration  iterator;
        String  name,value;


        result = new XmlDocument();
        target = new XmlElement("SETTINGS");
        result.appendChild(target);

        root = new XmlElement("LOCALE");
        root.appendChild(new XmlElement("LANGUAGE",locale.getLanguage()));
        root.appendChild(new XmlElement("COUNTRY",locale.getCountry()));
        target.appendChild(root);

        // MINISERVER is always written, even when both passwords are empty.
        root = new XmlElement("MINISERVER");
        root.addTextChild("PASSWORD-WHITE",whitePassword);
        root.addTextChild("PASSWORD-BLACK",blackPassword);
        // The default port is omitted; the XML constructor restores 10235 when PORT is missing.
        if (port != 10235) {
            root.addIntChild("PORT",port);
        }
        target.appendChild(root);

        target.addTextChild("SCRIPT-URL",scriptUrl);

        // REGISTRATION is written only with a non-empty serial, so a licence without a serial is
        // not saved.
        if (!serial.equals("")) {
            root = new XmlElement("REGISTRATION");
            root.addTextChild("SERIAL",serial);
            if (!licence.equals("")) {
                root.addTextChild("LICENCE",licence);
            }
            target.appendChild(root);
        } // endif

        // Writes one FILE element per image key, which the XML constructor reads back. The element
        // order follows Hashtable enumeration and is not fixed.
        iterator = images.keys();
        while (iterator.hasMoreElements()) {
            name = (String)iterator.nextElement();
            value = (String)images.get(name);
            root = new XmlElement("FILE",value);
            root.setAttribute("NAME",name);
            target.appendChild(root);
        } // endwhile
        return result;
    }



    /**
    * Krátký popis nastavení s jazykem.
    *
    * @return   řetězec s lokálem nastavení.
    */

    public final String toString() {
        return "Nastaveni s jazykem " + locale.toString();
    }
}
