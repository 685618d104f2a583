/*
 * Text helpers: splitting a string on a character, reading an HTTP response into a string, and
 * reading a bundled resource, then decrypting it with TeaCipher.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class TextUtil
{
    public static final String[] split(String s, char c)
    {
      Vector vector;
      if (s.indexOf(c) == -1)
        return new String[] { s };

      // Each pass takes the text before the next separator and drops it along with the separator;
      // the remainder is added last, so "a,,b" on ',' gives "a", "", "b" and "a," gives "a", "".
      for (vector = new Vector(); s.indexOf(c) != -1; s = s.substring(s.indexOf(c) + 1))
          vector.addElement(s.substring(0, s.indexOf(c)));

      vector.addElement(s);
      return toArray(vector);
    }

    private static String[] toArray(Vector vector)
  {
      String str[] = new String[vector.size()];
      for (int i = 0; i < vector.size(); i++)
          str[i] = (String)vector.elementAt(i);

      return str;
  }

    public static String fetch(String str) throws IOException
    {
      HttpConnection httpconnection;
      InputStream inputstream;
      int i;
      StringBuffer stringbuffer;
      httpconnection = (HttpConnection)Connector.open(str);
      inputstream = httpconnection.openInputStream();
      stringbuffer = new StringBuffer();

      // Each byte becomes one char, so only single-byte text comes through unchanged.
      while ((i = inputstream.read()) != -1)
          stringbuffer.append((char)i);

      inputstream.close();
      httpconnection.close();
      return stringbuffer.toString();
    }

    public static String readDecrypted(String s) throws IOException
    {
    	InputStream inputstream = null;
      	byte data[] = null;
    	inputstream = TextUtil.class.getResourceAsStream(s);
      	int read = 0;
      	ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // The resource is read fully into memory byte by byte, then decrypted in one call and
        // decoded with the platform default charset.
        while((read = inputstream.read()) != -1) {
        	bytearrayoutputstream.write(read);
      	}
      
      	inputstream.close();
      	bytearrayoutputstream.close();
      	data = bytearrayoutputstream.toByteArray();
      	TeaCipher teacipher = new TeaCipher("PLACEHOLDER_KEY0".getBytes());
      	return new String(teacipher.decrypt(data));
    }
}
