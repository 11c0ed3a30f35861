import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter accepting directories and files with the given extension.
 */
public final class ExtensionFilter extends FileFilter
{
    private String extension;
    private String description;


    /**
     * Creates a filter from an extension and its description.
     */
    public ExtensionFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    /**
     * Whether the entry is acceptable.
     */
    public final boolean accept(File f)
    {
        // Directories are always accepted so the chooser can still navigate into them.
        if (f.isDirectory()) return true;
        // A case-sensitive suffix match on the file name. Any dot must be part of the extension
        // string.
        return f.getName().endsWith(this.extension);
    }

    public final String getDescription() { return this.description; }
}
