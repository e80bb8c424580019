/*
 * Writes an empty ContextInfo to /tmp/test with Java object serialization, so the type must be
 * serializable.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class WSDLTest {

    public static void main(String[] args) throws Exception {
	ContextInfo info = new ContextInfo();
	FileOutputStream fos = new FileOutputStream("/tmp/test");
	ObjectOutputStream out = new ObjectOutputStream(fos);
	out.writeObject(info);

    }

}
