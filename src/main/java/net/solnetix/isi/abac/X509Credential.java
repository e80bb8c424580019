package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.CredentialType;
import edu.calvevio.www.abac_types.EntityType;
import edu.calvevio.www.abac_types.RoleType;
import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.io.FileInputStream;
import java.io.StringBufferInputStream;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509Attribute;
import org.bouncycastle.x509.X509AttributeCertificate;
import org.bouncycastle.x509.X509V2AttributeCertificate;

public class X509Credential extends WebCredential
{
    protected String xml = null;
    protected X509AttributeCertificate cred = null;
    protected static KeyStore idStore = null;

    protected final static String BOUNCY_CASTLE = "BC";

    public final static String GroupOID = "1.3.6.1.5.5.7.10.4";

    public final static String GroupAttr = "id-aca 4";

    public static String KS_FILE = 
        "/usr/local/tomcat5.5/webapps/axis/WEB-INF/public.jks";
    public static String KS_PASS = "changeit";

    static
    {
        // Do static initialization of the key store
        try {
            System.out.println("Loading BouncyCastleProvider...");
            Security.addProvider(new BouncyCastleProvider());
            System.out.println("Loading default keystore...");
            setKeyStore(loadKeyStore());
            System.out.println("Static initialization of X509Credential " +
                    "is complete");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set the keystore used to verify attribute certificates.
     * The keystore should contain the public keys of all attribute authorities
     * that can be trusted.
     * @param ks
     *      KeyStore to load
     */
    public static void setKeyStore(KeyStore ks)
    {
        idStore = ks;
    }

    /**
     * Get the KeyStore used to verify attribute certificates.
     * @return
     *      The key store used to verify certificates
     */
    public static KeyStore getKeyStore()
    {
        return idStore;
    }

    /**
     * Create a new X.509 attribute certificate credential
     * @param cred
     *      The JAXB representation of the credential        
     * @throws CredentialParsingException
     *      If the credential cannot be added
     */
    public X509Credential(CredentialType cred) 
        throws CredentialParsingException
    {
        this(cred.getX509());
    }

    /**
     * Create a new X.509 attribute certificate credential
     * @param b64data
     *      The base64 representation of a DER encode X.509 attribute
     *      cerificate
     */
    public X509Credential(String b64data)
    {
        this(parseAttribute(b64data));
        isValid();
    }

    /**
     * Create a new X.509 attribute certificate credential
     * @param cert
     *      The X509 attribute certificate
     */
    public X509Credential(X509AttributeCertificate cert)
    {
        cred = cert;
        X509Attribute[] a = cert.getAttributes();

        if (a.length < 1)
            return;

        try {

            ASN1Encodable vals[] = a[0].getValues();
            ASN1TaggedObject dto = (ASN1TaggedObject) vals[0];
            byte[] der = dto.getObject().getEncoded();
            // Skip the tag and the length of the encoded string: one length byte, or in the long
            // form 0x80 plus the count of the length bytes that follow
            int skip = (der[1] & 0x80) == 0 ? 2 : 2 + (der[1] & 0x7f);
            String value = new String(der, skip, der.length - skip);
            System.out.println("Creating X509Credential for: " + value);
            StaticCredential seed = new StaticCredential(value);
            setDefinedRole(seed.getDefinedRole());
            setSubject(seed.getSubject());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check the validity time of the attribute certificate
     * @return
     *      Return true if the time is within the valid date range
     *      specified by the attribute certificate, and false otherwise
     */
    public boolean checkValidity()
    {
        try {
            cred.checkValidity();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Get a list of all public keys that correspond certificates in the 
     * keystore. This is done by obtaining the Distinguished Names of the
     * certificate signers and checking if these signers are saved in the
     * keystore.
     * @param p
     *      An array of principals that sign the certificate. Usually
     *      these are just the signers dn's
     * @return
     *      A vector of public keys corresponding to all signers that are
     *      in the keystore.
     */
    public Vector<PublicKey> getPrincipalKeys(Principal[] p)
    {

        Vector<PublicKey> pubKeys = new Vector<PublicKey>(p.length);

        for(Principal id: p) {

            try {
                if (id != null) {
                    String issuerName = id.getName();
                    if (issuerName != null) {
                        Certificate issuerCert = 
                            idStore.getCertificate(issuerName);
                        if (issuerCert != null) {
                            PublicKey issuerKey = 
                                issuerCert.getPublicKey();
                            if (issuerKey != null) {
                                pubKeys.add(issuerKey);
                            }
                        }
                    }
                }
            } catch (Exception ex) {}

        }

        return pubKeys;
    }

    /**
     * Check whether this credential is a valid X.509 attribute credential
     * or not. A valid credentials will have the correct signature and
     * will have not expired.
     * @return
     *      Return true if the credential is valid, and false otherwise
     */
    @Override
    public boolean isValid()
    {
        // First check the date validity
        if (!checkValidity())
            return false;

        // Try all public keys of the issuers found in the key store
        Vector<PublicKey> pubKeys = getPrincipalKeys(cred.getIssuer().getPrincipals());

        for (PublicKey issuerKey: pubKeys) {

            try {
                cred.verify(issuerKey, BOUNCY_CASTLE);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public CredentialType getCredentialType()
    {
        String raw = getRawX509(cred);
        CredentialType type = getCredentialType(xml);
        type.setX509(raw);
        return type;
    }

    /**
     * Get a base64 representation of the x.509 certificate
     * @param cert
     *      The credential to format
     * @return 
     *      The credential in base64 form
     */
    public static String getRawX509(X509AttributeCertificate cert)
    {
        try {
            byte[] der = cert.getEncoded();
            return new String(Base64.encode(der));
        } catch (Exception ex) {
            ex.printStackTrace();
            return new String();
        }
    }

    /**
     * Given base64 PEM data representing an X.509 certificate, return
     * the appropriate credential object for that data.
     * @param pem
     *      The base64 x.509 data
     * @return  
     *      The x.509 certificate for the data.
     */
    public static X509AttributeCertificate parseAttribute(String pem)
    {
        X509V2AttributeCertificate attrCred = null;
        try {
            byte[] der = Base64.decode(pem);
            attrCred = new X509V2AttributeCertificate(der);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return attrCred;
    }

    /**
     * Return the generated credential type
     * @param cred
     *      The credential to be converted
     * @return
     *      A JAXB type for the credential
     */
    public CredentialType getCredentialType(String cred) 
    {
        RoleType definedRole = getRoleType(getDefinedRole());
        EntityType subject = getEntityType(getSubject());
        return new CredentialType(definedRole, subject, this.xml, null);
    }

    /**
     * Load the default key store
     */
    public static KeyStore loadKeyStore()
    {
        return loadKeyStore(KS_FILE, KS_PASS);
    }

    /**
     * Load a keystore with the given filename/password
     */
    public static KeyStore loadKeyStore(String filename, String passwd)
    {
        return loadKeyStore(filename, passwd.toCharArray());
    }

    /**
     * Load a keystore with the given filename/password
     */
    public static KeyStore loadKeyStore(String filename, char[] passwd)
    {
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance("JKS");
            FileInputStream inStore = filename==null ? null : new FileInputStream(filename);
            ks.load(inStore, passwd);
            if (inStore != null) inStore.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ks;
    }

    public static String addCertificate(String alias, String cert)
    {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            StringBufferInputStream strStream = new StringBufferInputStream(cert);
            Certificate c = 
                factory.generateCertificate(strStream);
            return addCertificate(alias, c);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String addCertificate(String alias, Certificate cert)
    {
        try {
            idStore.setCertificateEntry(alias, cert);
            return alias;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String removeCertificate(String alias)
    {
        try {
            idStore.deleteEntry(alias);
            return alias;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void main(String arg[])
    {
        String cert = AddCredential.fromFile(arg[0]);
        System.out.println("Loaded certificate credential from " + arg[0]);

        try {
            X509Credential cred = new X509Credential(cert);
            System.out.println(cred.getCredentialType().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
