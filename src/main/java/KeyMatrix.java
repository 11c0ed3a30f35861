import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* Matice 7x7 reprezentující klíč; všechny operace probíhají modulo 45329.
*/


public final class KeyMatrix {
    /**
     * Arithmetic here assumes entries in 0..45328; the largest product of two, 45328*45328 =
     * 2,054,627,584, then stays below the int limit of 2,147,483,647.
     */
    private int[][] matrix = new int[7][7];


    public KeyMatrix() {
        // Nic
    }



    /**
    * Vyzvedne matici z textové podoby.
    *
    * @param    data    text (přesně 150 znaků)
    * @throws   InvalidCodeException    Formát není OK (délka, kontrolní
    *   součet).
    *
    * @see  #encode
    */

    public KeyMatrix(String data) throws InvalidCodeException {
        StringBuffer  buffer = new StringBuffer(data);
        int  i,j;
        int  ckecksum,check;
        int  index;

        // 150 characters are 49 entries of three base-36 digits each, plus a three-digit checksum.
        if (buffer.length() != 150) {
            throw new InvalidCodeException();
        }
        ckecksum = 0;
        index = 0;
        for (i = 0; i < 7; i++) {
            for (j = 0; j < 7; j++) {
                matrix[i][j] = decodeTriple(
                    buffer.substring(index,index+3)
                );
                ckecksum = (ckecksum + matrix[i][j])
                    % 45329;
                index += 3;
            }
        }
        check = decodeTriple(
            buffer.substring(index,index+3)
        );
        // The checksum is the sum of all 49 decoded entries modulo 45329, the same value encode
        // writes.
        if (check != ckecksum) {
            throw new InvalidCodeException();
        }
    }



    /**
    * Vyzvedne matici z binárního datového proudu.
    *
    * @param    insr    datový proud s maticí
    * @throws   IOException Chyba při vstupu z proudu
    *
    * @see  #write
    */

    public KeyMatrix(DataInputStream insr) throws IOException {
        int  i,j;

        for (i = 0; i < 7; i++) {
            for (j = 0; j < 7; j++) {
                // readShort is signed, so adding 65536 restores the unsigned 16-bit value written
                // by write; for example, -1 becomes 65535.
                matrix[i][j] = insr.readShort();
                if (matrix[i][j] < 0) {
                    matrix[i][j] = 65536 + matrix[i][j];
                }
            }
        }
    }



    /**
    * Vygeneruje novou matici pseudonáhodným algoritmem.
    *
    * @return   objekt reprezentující matici
    */

    public static final KeyMatrix random() {
        KeyMatrix  result;
        result = new KeyMatrix();
        result.randomize();
        return result;
    }


    /**
     * Starts from an upper triangular matrix, whose determinant is the product of its diagonal,
     * then mixes rows by adding multiples of one row to another.
     */
    private void randomize() {
        int  i,j,s,k,v;
        int  t1,t2,t3;

        // horní trojúhelníková matice s nenulovou diagonálou
        for (k = 0; k < 7; k++) {
            for (i = 0; i < k; i++) {
                matrix[k][i] = 0;
            }
            for (i = k; i < 7; i++) {
                matrix[k][i] =
                    (int)Math.round(1+45328*Math.random());
            }
        }
        // náhodné přičítání násobků řádků
        for (k = 0; k < 2*7; k++) {
            // Row indexes i and j are each in 0..6, and the multiplier s is in 0..45328.
            i = (int)Math.floor(7*Math.random());
            j = (int)Math.floor(7*Math.random());
            s = (int)Math.floor(45329*Math.random());
            for (v = 0; v < 7; v++) {
                t1 = matrix[i][v];
                t2 = matrix[j][v];
                // The largest value of t1 + t2*s is about 2.05 billion, which still fits in an
                // int.
                t3 = (t1 + t2 * s) % 45329;
                matrix[i][v] = t3;
            }
        }
    }

    /**
    * Vynásobí modulo 45329 dvě čísla.
    *
    * @param    a   první číslo k násobení
    * @param    b   druhé číslo k násobení
    *
    * @return   modulo 45329 součin <code>a*b</code>
    */

    public static final int multiply(int a, int b) {
        // Both arguments must be in 0..45328 so the product fits in an int. A negative argument
        // gives a negative result, because Java's % keeps the sign of the dividend.
        return ((a*b) % 45329);
    }

    /**
    * Sečte modulo 45329 dvě čísla.
    *
    * @param    a   první číslo ke sčítání
    * @param    b   druhé číslo ke sčítání
    *
    * @return   modulo 45329 součet <code>a+b</code>
    */

    public static final int add(int a, int b) {
        return ((a+b) % 45329);
    }

    /**
    * Vyzvedne položku v matici.
    *
    * @param    i   řádek
    * @param    j   sloupec
    * @return   požadovaná hodnota
    *
    * @see  #set
    */

    public final int get(int i, int j) {
        return matrix[i][j];
    }

    /**
    * Nastaví položku matice.
    *
    * @param    i   řádek
    * @param    j   sloupec
    * @param    v   požadovaná hodnota
    *
    * @see  #get
    */

    public final void set(int i, int j, int v) {
        matrix[i][j] = v;
    }

    /**
     * Cofactor expansion along the first row. n must be at least 2, because the recursion stops
     * only at n == 2. For n = 7 this evaluates 7!/2 = 2520 two-by-two determinants.
     */
    private int determinantOf(int n, int[][] A) {
        int[][] B;
        int  i,j,k,s;
        int  det;

        det = 0;
        if (n == 2) {
            det = (A[0][0]*A[1][1]) % 45329;
            // Adding 45329 before subtracting keeps det non-negative, since both products are
            // already reduced.
            det = 45329 + det -
                ((A[0][1]*A[1][0]) % 45329);
            det = det % 45329;
        } else {
            // rozvoj podle prvního řádku
            for (k = 0; k < n; k++) {
                B = new int[n-1][n-1];
                for (i = 0; i < n-1; i++) {
                    for (j = 0; j < n-1; j++) {
                        B[i][j] = A[i+1][j+((j>=k) ? 1 : 0)];
                    }
                }
                s = determinantOf(n-1,B);
                if ((k % 2) == 0) {
                    det += A[0][k]*s;
                } else {
                    // Odd columns carry a minus sign; subtracting the reduced product from 45329
                    // keeps det non-negative.
                    det += 45329 -
                        ((A[0][k]*s) % 45329);
                }
                det = det % 45329;
            }
        }
        return det;
    }

    /**
    * Vypočítá determinant matice.
    *
    * @return   determinant modulo 45329
    */

    public final int determinant() {
        return determinantOf(7,matrix);
    }



    /**
    * Vtlačí matici do binárního datového proudu.
    *
    * @param    dout    datový proud zápisu
    * @throws   IOException Chyba při výstupu do proudu
    *
    * @see  #KeyMatrix(DataInputStream)
    */

    public final void write(DataOutputStream dout) throws IOException {
        int  i,j;

        for (i = 0; i < 7; i++) {
            for (j = 0; j < 7; j++) {
                // writeShort stores the low 16 bits. Entries up to 45328 fit, and the stream
                // constructor reads them back as unsigned values.
                dout.writeShort(matrix[i][j]);
            }
        }
    }



    private String encodeTriple(int val) {
        final String  CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String  result;
        int  a1,a2,a3;
        int  k;

        // Three base-36 digits, most significant first, so val must be below 36^3 = 46656.
        // Example: 45328 = 34*1296 + 35*36 + 4, which gives "YZ4".
        a1 = val/(36*36);
        k = val % (36*36);
        a2 = k/36;
        a3 = k % 36;
        result = "" + CHARS.charAt(a1)
            + CHARS.charAt(a2) + CHARS.charAt(a3);
        return result;
    }


    private int decodeTriple(String val) {
        int  sum;
        final String  CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int  i,k;

        sum = 0;
        for (i = 0; i < val.length(); i++) {
            sum *= 36;
            k = CHARS.indexOf(val.charAt(i));
            // Characters outside 0-9 and A-Z count as digit 0, so lowercase input decodes to a
            // different value.
            sum += (k < 0) ? 0 : k;
        }
        return sum;
    }



    /**
    * Převede matici do textové podoby (150 znaků, kontrolní součet).
    *
    * @return   textová podoba matice
    *
    * @see  #KeyMatrix(String)
    */

    public final String encode() {
        StringBuffer  buffer = new StringBuffer(150);
        int  i,j;
        int  ckecksum;
        int  index;

        ckecksum = 0;
        index = 0;
        for (i = 0; i < 7; i++) {
            for (j = 0; j < 7; j++) {
                // The buffer starts empty and its length equals index at every step, so replace
                // appends the three characters.
                buffer.replace(index, index+3,
                    encodeTriple(matrix[i][j]));
                ckecksum = (ckecksum + matrix[i][j])
                    % 45329;
                index += 3;
            }
        }
        // The checksum triple takes the last three positions, 147..149.
        buffer.replace(index, index+3,
            encodeTriple(ckecksum));
        return buffer.toString();
    }
}
