/**
 * Returns fixed version and release-date strings and holds no state.
 */
public final class VersionInfo
{
  public static final String getVersion()
  {
    return new String("2.0.1");
  }
  public static final String getReleaseDate()
  {
    return "2006-05-24";
  }
}
