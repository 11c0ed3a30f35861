/*
 * Builds the settings dialog, where the user picks a language and a piece style, and writes the
 * choice back to the application. The constructor fills two combo boxes from languageModel and
 * styleModel and preselects the entries matching app.settings. It then adds OK and Cancel buttons,
 * both handled by actionPerformed. On OK the chosen items are copied into app.settings and
 * applySettings is called; either button then closes the dialog. The language list is read from an
 * XML resource with XmlDocument, while the style list is fixed in code.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 *     Dialog for changing the application settings.
 */
public final class SettingsDialog extends BaseDialog implements ActionListener {
    public DamaApp app;
    public ResourceBundle bundle;
    public JComboBox languageBox;
    public JComboBox styleBox;
    public JButton okButton;
    public JButton cancelButton;

    /**
     *     Create the dialogue.
     */
    public SettingsDialog(DamaApp app) {
        // The title comes from the application's resource bundle, which is kept in the bundle
        // field for every other label and button text.
        super(app, app.gameBundle.getString("SETTINGS_TITLE"), true);
        this.app = app;
        this.bundle = app.gameBundle;

        addComponent(contentPanel, new JLabel(this.bundle.getString("LANGUAGE")),
                0, 0, 1, 1);
        addComponent(contentPanel, new JLabel(bundle.getString("LOOK")),
                0, 1, 1, 1);
        addComponent(contentPanel, new JLabel(bundle.getString("LANG_CHANGE")),
                0, 2, 2, 1);


        // Building the language model reads and parses a file each time the dialog is constructed;
        // the style model needs no input.
        this.languageBox = new JComboBox(languageModel());
        this.styleBox = new JComboBox(styleModel());
        // Both boxes start on the current settings, or on no entry when they don't offer them, so
        // that OK keeps what was not changed.
        this.languageBox.setSelectedIndex(-1);
        this.styleBox.setSelectedIndex(-1);
        // Each entry is compared by Locale with the current setting; if several entries match, the
        // last one stays selected.
        for (int i = 0; i < languageBox.getItemCount(); i++)
            if (((LanguageItem) languageBox.getItemAt(i)).toLocale().equals(app.settings.locale))
                languageBox.setSelectedIndex(i);
        for (int i = 0; i < styleBox.getItemCount(); i++) {
            StyleItem style = (StyleItem) styleBox.getItemAt(i);
            // The current style is recognised by rebuilding its PBN image path, e.g. folder
            // "pyramida" and extension "gif" give "pyramida/PBN.gif", and comparing it with the
            // path Settings holds for "PBN".
            if ((style.imageFolder + "/PBN." + style.imageExtension).equals(app.settings.getImage("PBN")))
                styleBox.setSelectedIndex(i);
        }
        this.addComponent(contentPanel, this.languageBox, 1, 0, 1, 1);
        this.addComponent(contentPanel, this.styleBox, 1, 1, 1, 1);

        // Both buttons report to this dialog's actionPerformed, which tells them apart by event
        // source.
        this.cancelButton = new JButton(this.bundle.getString("CANCEL"));
        this.cancelButton.addActionListener(this);
        this.addComponent(contentPanel, this.cancelButton, 0, 3, 1, 1);
        this.okButton = new JButton(this.bundle.getString("BT_OK"));
        this.okButton.addActionListener(this);
        this.addComponent(contentPanel, this.okButton, 1, 3, 1, 1);
    }

    /**
     *     Model of the supported languages.
     */
    public final DefaultComboBoxModel languageModel() {
        DefaultComboBoxModel languageModel = new DefaultComboBoxModel();

        try {
            // The list is read from languages.xml inside checkers.jar, where the jar is named by a
            // relative file path.
            URL languageList = new URL("jar:file:checkers.jar!/languages.xml");
            InputStreamReader reader =
                    new InputStreamReader(languageList.openStream());
            XmlDocument list = new XmlDocument(reader);
            // XmlDocument puts parsed elements under its own "root" element, so LANGUAGES is found
            // as its child. Each child of LANGUAGES gives a CODE and a COUNTRY attribute, and its
            // text is the name shown in the box.
            XmlElement languages = (XmlElement) list.getChild("LANGUAGES");
            Enumeration langs = languages.getChildren();
            while (langs.hasMoreElements()) {
                XmlElement language = (XmlElement) langs.nextElement();
                String langCode = language.getAttribute("CODE");
                String countryCode = language.getAttribute("COUNTRY");
                String name = language.getText();
                // Items are added in the order they appear in the file.
                languageModel.addElement(new LanguageItem(name, langCode,
                        countryCode));
            }

        } catch (MalformedURLException e) {
            // On any of these failures the message is printed and the model is returned with
            // whatever items were added before the error, possibly none. The reader is closed by
            // XmlDocument.parse itself.
            System.err.println("Malformed URL for list of languages.");
        } catch (IOException e) {
            System.err.println("Unable to load list of languages since error:" +
                    e);
        } catch (GameException e) {
            System.err.println("CHYBA XML:" + e);
        }
        return languageModel;

    }

    /**
     *     Model of the available piece styles.
     */
    public final DefaultComboBoxModel styleModel() {
        // The three entries differ only in name and image folder, so choosing one switches the
        // folder the images are loaded from.
        DefaultComboBoxModel styleModel = new DefaultComboBoxModel();
        // All three styles use the same file names and differ only in the image folder.
        styleModel.addElement(new StyleItem("Classic",
                "ja/bile.gif",
                "ja/cerne.gif",
                "ja/vodorovny.gif",
                "ja/svisly.gif",
                "pribylinec",
                "gif"));
        styleModel.addElement(new StyleItem("Pyramide",
                "ja/bile.gif",
                "ja/cerne.gif",
                "ja/vodorovny.gif",
                "ja/svisly.gif",
                "pyramida",
                "gif"));
        styleModel.addElement(new StyleItem("Original",
                "ja/bile.gif",
                "ja/cerne.gif",
                "ja/vodorovny.gif",
                "ja/svisly.gif",
                "starustkova",
                "gif"));
        return styleModel;
    }

    /**
     *     Handle the ending of the dialog
     */
    public final void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == okButton) {
            // getSelectedItem gives null when the box is on index -1, which the null checks below
            // rely on.
            LanguageItem language = (LanguageItem) languageBox.getSelectedItem();
            StyleItem style = (StyleItem) styleBox.getSelectedItem();
            // The existing Settings object is changed in place and then handed to applySettings,
            // so the new values take effect through that one call.
            Settings settings = app.settings;
            // A box left on no entry (none offered, or the current setting isn't) changes nothing.
            if (language != null)
                settings.locale = language.toLocale();
            if (style != null)
                settings.setImages(style.whiteImage,
                    style.blackImage,
                    style.horizontalImage,
                    style.verticalImage,
                    style.imageFolder,
                    style.imageExtension);
            app.applySettings(settings);
        }
        // Cancel reaches only this line, so it closes without touching the settings.
        close();
    }

    /**
     *     Item of the language model.
     */
    public static class LanguageItem {
        /**
         * name is what the combo box shows; code and country are combined into a Locale by
         * toLocale.
         */
        public String name;
        public String code;
        public String country;

        public LanguageItem(String name, String code, String country) {
            this.name = name;
            this.code = code;
            this.country = country;
        }

        public final String toString() {
            return this.name;
        }

        public final Locale toLocale() {
            // For example, code "cs" and country "CZ" give the Locale cs_CZ, which the constructor
            // compares with the current setting.
            return new Locale(this.code, this.country);
        }
    }

    /**
     *     Item of the piece style model.
     */
    public static class StyleItem {
        /**
         * All fields are passed unchanged to Settings.setImages when this style is confirmed with
         * OK.
         */
        public String name;
        public String whiteImage;
        public String blackImage;
        public String horizontalImage;
        public String verticalImage;
        public String imageFolder;
        public String imageExtension;

        public StyleItem(String name,
                         String whiteImage,
                         String blackImage,
                         String horizontalImage,
                         String verticalImage,
                         String imageFolder,
                         String imageExtension) {
            this.name = name;
            this.whiteImage = whiteImage;
            this.blackImage = blackImage;
            this.horizontalImage = horizontalImage;
            this.verticalImage = verticalImage;
            this.imageFolder = imageFolder;
            this.imageExtension = imageExtension;
        }

        /**
         * The combo box shows each item by its toString, so the style name is what the user sees.
         */
        public final String toString() {
            return this.name;
        }
    }

}
