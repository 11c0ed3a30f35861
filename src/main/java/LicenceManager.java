/*
 * Keeps the application's serial and licence keys as KeyMatrix objects and decides whether the
 * application counts as registered. The constructor loads both keys from Settings and creates and
 * stores a new serial when none can be read. The serial carries a registration time and an expiry
 * time in fixed cells, which isInValidPeriod reads back. The licence is accepted when its
 * determinant combined with the serial's matches a fixed value. importKeys replaces the keys only
 * when that check passes.
 */
import java.util.GregorianCalendar;

/** registrace aplikaci */
public final class LicenceManager
{
/** licencni a seriove cislo */

  public KeyMatrix serial;
  public KeyMatrix licence;

/** aplikace, pro kterou pusobi licencni mechanismus */
  public DamaApp app;

/** konstruktor */
  public LicenceManager( DamaApp app )
  {
    this.app = app;

    Settings config = app.settings;

// serove cislo
    String keyString = config.serial;
    serial = null;
    // Only a string of exactly 150 characters is parsed; any other length leaves serial null, so a
    // fresh serial is generated below.
    if( keyString.length()==5*5*6 ) {
      try {
        serial = new KeyMatrix( keyString );
      }
      catch( InvalidCodeException e )
      {
        System.out.println( "V nastaveni je neplatne seriove cislo" );
      }
    }
    // A missing or unreadable serial is replaced and written back to the settings, so serial is
    // never null after the constructor. The licence below has no such fallback and may stay null.
    if( serial==null ) {
      serial = createSerial();
      config.serial = serial.encode();
    }

// licencni cislo
    keyString = config.licence;
    licence = null;
    if( keyString.length()==5*5*6 ) {
      try {
        licence = new KeyMatrix( keyString );
      }
      catch( InvalidCodeException e )
      {
        System.out.println( "V nastaveni je neplatne licencni cislo" );
      }
    }
  }

  /**
   * Splits a long big-endian into eight values from 0 to 255, with index 0 the most significant.
   * For example, 0x0102 gives result[6]=1, result[7]=2 and zeros elsewhere.
   */
  private int[] toBytes( long number )
  {
    int [] result = new int[8];
    result[0] = (int)((number >> 64-8)&0xff);
    result[1] = (int)((number >> 64-16)&0xff);
    result[2] = (int)((number >> 64-24)&0xff);
    result[3] = (int)((number >> 64-32)&0xff);
    result[4] = (int)((number >> 64-40)&0xff);
    result[5] = (int)((number >> 64-48)&0xff);
    result[6] = (int)((number >> 64-56)&0xff);
    result[7] = (int)(number &0xff);
    return result;
  }

/** Vytvoření seriového čísla */
  private KeyMatrix createSerial()
  {
    GregorianCalendar expirationDate = new GregorianCalendar( 2100,0,1 );
    KeyMatrix result = KeyMatrix.random();
    result.set( 0,0,2 );
    result.set( 0,1,1 );
    long regTime = System.currentTimeMillis();
    long expTime = expirationDate.getTimeInMillis();
    int[] bytes = toBytes( regTime );
    // The cells used for the two timestamps here must match the cells and order that
    // isInValidPeriod reads; changing one without the other breaks the period check.
    result.set( 0,2,bytes[0] );
    result.set( 0,3,bytes[1] );
    result.set( 0,4,bytes[2] );
    result.set( 0,5,bytes[3] );
    result.set( 0,6,bytes[4] );
    result.set( 1,1,bytes[5] );
    result.set( 1,2,bytes[6] );
    result.set( 1,3,bytes[7] );
    bytes = toBytes( expTime );
    result.set( 1,4,bytes[0] );
    result.set( 1,5,bytes[1] );
    result.set( 1,6,bytes[2] );
    result.set( 2,2,bytes[3] );
    result.set( 2,3,bytes[4] );
    result.set( 2,4,bytes[5] );
    result.set( 2,5,bytes[6] );
    result.set( 2,6,bytes[7] );
    result.set( 3,3,0 );
    // Adjusts column 0 of rows 1 to 6 until the determinant is non-zero, leaving the timestamp
    // cells untouched.
    while( result.determinant()==0 ) {
      for( int i=1;i<7;i++ )
        result.set( i,0,KeyMatrix.add( result.get( i,0 ),i ) );
    }
    return result;
  }

  /**
   * Rebuilds the two longs by shifting in eight cells each, most significant first. The check is
   * true when now is after begin and no later than end.
   */
  public final boolean isInValidPeriod()
  {
    long begin    = serial.get(0,2);
    begin         = begin << 8;
    begin         = begin+serial.get(0,3);
    begin         = begin << 8;
    begin         = begin+serial.get(0,4);
    begin         = begin << 8;
    begin         = begin+serial.get(0,5);
    begin         = begin << 8;
    begin         = begin+serial.get(0,6);
    begin         = begin << 8;
    begin         = begin+serial.get(1,1);
    begin         = begin << 8;
    begin         = begin+serial.get(1,2);
    begin         = begin << 8;
    begin         = begin+serial.get(1,3);
    long end      = serial.get(1,4);
    end           = end << 8;
    end           = end+serial.get(1,5);
    end           = end << 8;
    end           = end+serial.get(1,6);
    end           = end << 8;
    end           = end+serial.get(2,2);
    end           = end << 8;
    end           = end+serial.get(2,3);
    end           = end << 8;
    end           = end+serial.get(2,4);
    end           = end << 8;
    end           = end+serial.get(2,5);
    end           = end << 8;
    end           = end+serial.get(2,6);

    long currTime = System.currentTimeMillis();
    if( begin<currTime && currTime<=end )
      return true;
    else
      return false;
  }

/** Zjisteni zda aplikace neni blokovana */
  private boolean isBlocked()
  {
    return false;
  }

/** Zjisteni platnositi licence*/
  public final boolean isLicenceValid()
  {
    if( licence==null )
      return false;
    // With no licence this is never reached, because of the null check above.
    if( KeyMatrix.multiply( serial.determinant(),licence.determinant() )==26401 )
      return true;
    else
      return false;
  }

/** Zjisteni registrace aplikace */
  public final boolean isRegistered()
  {
    // && binds tighter than ||, so this reads isBlocked() || (isLicenceValid() &&
    // isInValidPeriod()).
    if( isBlocked() || isLicenceValid()&&isInValidPeriod() )
      return true;
    else
      return false;
  }

/** Export klicu */
  public final LicenceFile exportKeys()
  {
    LicenceFile result = new LicenceFile();
    result.addEntry( "SERIAL",serial );
    return result;
  }

/** Import klicu */
  public final void importKeys( LicenceFile file ) throws LicenceException
  {
    // A file without LICENCE is rejected before any field changes. SERIAL is optional, and when it
    // is absent the current serial is checked against the new licence.
    if( !file.hasEntry( "LICENCE" ) )
      throw new LicenceException();
    KeyMatrix oldSerial = serial;
    KeyMatrix oldLicence = licence;
    if( file.hasEntry( "SERIAL" ) )
      serial = file.getEntry( "SERIAL" );
    licence = file.getEntry( "LICENCE" );

    // Only a passing pair is saved to the settings; otherwise the previous keys are restored, so a
    // failed import leaves state unchanged. The validity period is not checked here.
    if( isLicenceValid() ) {
      Settings config = app.settings;
      config.serial = serial.encode();
      config.licence = licence.encode();
    }
    else {
      serial = oldSerial;
      licence = oldLicence;
      throw new LicenceException();
    }
  }
}
