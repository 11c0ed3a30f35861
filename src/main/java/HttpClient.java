import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Komponenta provozující komunikaci s HTTP serverem.
*/

public final class HttpClient {
    public URL  url;
    public Hashtable  params;

    public HttpClient(URL url, Hashtable params) {
        this.url = url;
        this.params = params;
    }

    public HttpClient(URL url) {
        this(url, new Hashtable());
    }


    /**
    * Konstruktor pro načtení ze strukturovaného XML elementu třídy
    * <code>XmlElement</code>.
    *
    * @param    root    Kořen struktury.
    * @exception MalformedURLException  Chybná konstrukce pro URL v elementu.
    * @see      #toElement
    */

    public HttpClient(XmlElement root) throws MalformedURLException {
        XmlElement  varSet,element;
        Enumeration  iterator;
        String  item;

        url = new URL(root.getChildText("URL"));

        varSet = (XmlElement)root.getChild("VARIABLES");
        params = new Hashtable();
        iterator = varSet.getChildren();
        while (iterator.hasMoreElements()) {
            element = (XmlElement)iterator.nextElement();
            // Hashtable rejects null values, so an element without text is stored as an empty
            // string.
            if ((item = element.getText()) == null) {
                item = "";
            }
            params.put(element.tagName,item);
        }
    }




    /**
    * Nastavení trvalých parametrů pro požadavky tohoto klienta.
    *
    * @param    name    Jméno nového atributu.
    * @param    value   Hodnota tohoto atributu (null=odebrání).
    */

    public final void setParam(String name, String value) {
        // A null value removes the parameter instead of storing it, because Hashtable refuses null
        // values.
        if (value != null) {
            params.put(name, value);
        } else {
            params.remove(name);
        }
    }



    /**
    * Metoda GET s jedním parametrem.
    *
    * @param    name    Název parametru akce.
    * @param    value   Hodntota parametru.
    * @param    obligat <code>true</code> - připojí se i trvalé parametry
    *   klienta, <code>false</code> - nepřipojí se.
    * @return   Doručená aplikačně-definovaná data (<code>null</code> při
    *   síťové chybě volání).
    */

    public final String getWithParam(String name, String value, boolean
    obligat) {
        Hashtable  params;

        params = new Hashtable();
        // value must not be null, because Hashtable.put throws NullPointerException for a null
        // value.
        params.put(name,value);
        return send(params, obligat);
    }



    /**
    * Metoda GET s jedním parametrem (bez trvalých parametrů klienta).
    *
    * @param    name    Jméno parametru.
    * @param    value   Hodnota parametru.
    * @return   Doručená aplikačně-definovaná data (<code>null</code> při
    *   síťové chybě volání).
    */

    public final String getSingle(String name, String value) {
        Hashtable  params;

        params = new Hashtable();
        params.put(name,value);
        return getWith(params);
    }


    /**
    * Metoda GET s dvěma parametry.
    *
    * @param    n1  Jméno prvního parametru.
    * @param    v1  Hodnota prvního parametru.
    * @param    n2  Jméno druhého parametru.
    * @param    v2  Hodnota druhého parametru.
    * @param    obligat <code>true</code> - připojí se i trvalé parametry
    *   klienta, <code>false</code> - nepřipojí se.
    * @return   Doručená aplikačně-definovaná data (<code>null</code> při
    *   síťové chybě volání).
    */

    public final String getWithParams(String n1, String v1, String n2,
    String v2, boolean obligat) {
        Hashtable  params;

        params = new Hashtable();
        params.put(n1,v1);
        params.put(n2,v2);
        return send(params, obligat);
    }


    /**
    * Metoda GET s parametry uloženými v hashovací tabulce.
    *
    * @param    params  Parametry požadavku (dvojice řetězců).
    * @return   Doručená aplikačně-definovaná data (<code>null</code> při
    *   síťové chybě volání).
    */

    public final String getWith(Hashtable params) {
        return send(params, false);
    }



    /**
    * Sestaví URL a požádá HTTP server.
    *
    * @param    params  Parametry požadavku (dvojice řetězců).
    * @param    obligat <code>true</code> - připojí se i trvalé parametry
    *   klienta, <code>false</code> - nepřipojí se.
    * @return   Doručená aplikačně-definovaná data (<code>null</code> při
    * síťové chybě volání).
    */

    public final String send(Hashtable params, boolean obligat) {
        Enumeration  iterator;
        String  key,value;
        String  textParams;
        URL  target;
        HttpURLConnection  connection = null;
        DataInputStream  reader = null;
        String  result=null;
        int  buffer;

        textParams = "";
        // Persistent parameters go first, then the request's own, so a key present in both tables
        // is sent twice. Within each table the order follows Hashtable enumeration, not insertion
        // order.
        if (obligat) {
            iterator = this.params.keys();
            while (iterator.hasMoreElements()) {
                key = (String)iterator.nextElement();
                value = (String)this.params.get(key);
                if (textParams.length() > 0) {
                    textParams += "&";
                } else {
                    // The first parameter opens the query string with "?"; every later one is
                    // joined with "&".
                    textParams += "?";
                }
                // The one-argument URLEncoder.encode uses the platform default charset.
                textParams += URLEncoder.encode(key) + "=" +
                    URLEncoder.encode(value);
            }
        }
        iterator = params.keys();
        while (iterator.hasMoreElements()) {
            key = (String)iterator.nextElement();
            value = (String)params.get(key);
            if (textParams.length() > 0) {
                textParams += "&";
            } else {
                textParams += "?";
            }
            textParams += URLEncoder.encode(key) + "=" +
                URLEncoder.encode(value);
        }
        try {
            // With no parameters at all, url is requested unchanged.
            target = new URL(url.toString()+textParams);
            connection = (HttpURLConnection)target.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty(
                "CONTENT-TYPE",
                "application/x-www-form-urlencoded"
            );

            // For status 400 and above, HttpURLConnection throws IOException from getInputStream.
            // Those responses therefore end in the catch block and return null, and the branch
            // below sees only other non-200 codes.
            reader = new DataInputStream(
                connection.getInputStream()
            );
            if (connection.getResponseCode() != 200) {
                System.err.println("Chyba protokolu HTTP (" +
                    connection.getResponseCode() + ").");
            } else {
                result = "";
                // Each byte becomes one char in 0..255, so multibyte text is not decoded. An empty
                // body yields "" rather than null.
                while ((buffer = reader.read()) != -1) {
                    result += (char)buffer;
                }
                System.out.println("Precetl jsem " + result);
            }
        } catch (Exception e) {
            System.err.println(
                "Chyba pri komunikaci se serverem : " + e.getMessage()
            );
            // Any failure, including a malformed URL, yields null, the only failure signal the
            // caller receives.
            result = null;
        } finally {
            // Errors during cleanup are ignored so they cannot replace result.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                // Nic
            }
        }
        return result;
    }



    /**
    * Vrací strukturovaný XML element reprezentující tohoto klienta.
    *
    * @return   Požadovaný kód elementu.
    * @see      #HttpClient(XmlElement)
    */

    public final XmlElement toElement() {
        XmlElement  result,child;
        Enumeration  enumeration;
        String  key,value;

        // Produces the layout the XmlElement constructor reads back: URL text plus a VARIABLES
        // element with one child per parameter, named by its key. Keys must therefore be valid XML
        // element names.
        result = new XmlElement("HTTPCLIENT");
        result.addTextChild("URL",url.toString());
        child = new XmlElement("VARIABLES");
        result.appendChild(child);
        enumeration = params.keys();
        while (enumeration.hasMoreElements()) {
            key = (String)enumeration.nextElement();
            value = (String)params.get(key);
            child.addTextChild(key,value);
        }
        return result;
    }
}
