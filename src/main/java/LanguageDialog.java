/*
 * Startup dialog that shows a logo and a welcome text, then one button per LANGUAGES entry read
 * from languages.xml inside checkers.jar, laid out four to a row. chooseLanguage packs and shows
 * the dialog and returns selectedLanguage. A language button sets that value before hiding and
 * disposing the dialog, so it stays null if no button was pressed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class LanguageDialog extends BaseDialog implements ActionListener
{
	public LanguageDialog()
	{
		super(new JFrame(), "Select language", true);
		ImageIcon icon = null;
		try
		{
			// The jar path is resolved against the working directory. On a malformed URL the icon
			// stays null and the label shows no image.
			icon = new ImageIcon(new URL("jar:file:./checkers.jar!/logo.jpg"));
		}
		catch (MalformedURLException ex1)
		{
			System.out.println("Bad URL for logo image.");
		}
		String info =
				"<HTML><BODY><H1>Thank you for choosing Cubic checkers.</H1><P>Select language you want to use in the program.</P></BODY></HTML>";
		JLabel label = new JLabel(icon);
		this.addComponent(this.contentPanel, label, 0, 0, 4, 1);
		this.addComponent(this.contentPanel, new JLabel(info), 0, 1, 4, 1);
		// Rows 0 and 1 hold the logo and the text, and buttons start at row 2. With five
		// languages, the fifth lands at column 0 of row 3, and the credits label goes to row 4.
		int row = 2;
		int col = 0;
		try
		{
			URL localUrl = new URL("jar:file:checkers.jar!/languages.xml");
			InputStreamReader reader = new InputStreamReader(localUrl.openStream());
			XmlDocument xml = new XmlDocument(reader);
			XmlElement root = (XmlElement) xml.getChild("LANGUAGES");
			Enumeration langEnum = root.getChildren();
			while (langEnum.hasMoreElements())
			{
				XmlElement el = (XmlElement) langEnum.nextElement();
				final String lang = el.getAttribute("CODE");
				final String country = el.getAttribute("COUNTRY");
				final String name = el.getText();
				JButton butt = new LanguageButton(name, lang, country);
				this.addComponent(this.contentPanel, butt, col, row, 1, 1);
				col++;
				if (col >= 4)
				{
					col = 0;
					row++;
				}
				butt.addActionListener(this);
			}
		}
		catch (MalformedURLException ex2)
		{
			System.err.println("Malformed URL for list of languages.");
		}
		catch (IOException ex3)
		{
			System.err.println("Unable to load list of languages since error:" + ex3);
		}
		catch (GameException ex)
		{
			System.err.println("CHYBA XML:" + ex);
		}
		row++;
		this.addComponent(this.contentPanel, new JLabel("Game by (c) 2003 Adam Lesny, prgrammed by (c) 2004-2006 Boris " + "Zeleny"), 0, row, 4, 1);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Only LanguageButtons register this listener, so the source is always one of them.
		LanguageButton button = (LanguageButton) event.getSource();
		this.selectedLanguage = new Settings(button.languageCode, button.countryCode);
		this.setVisible(false);
		this.dispose();
	}

	public Settings chooseLanguage()
	{
		this.pack();
		this.setVisible(true);
		return this.selectedLanguage;
	}

	public Settings selectedLanguage;

	/**
	 * JButton that keeps the language and country codes read from its XML entry.
	 */
	private static final class LanguageButton extends JButton
	{
		String languageCode;
		String countryCode;

		LanguageButton(String name, String lang, String country)
		{
			super(name);
			this.languageCode = lang;
			this.countryCode = country;
		}
	}
}
