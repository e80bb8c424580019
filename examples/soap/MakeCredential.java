import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.Holder;
import org.bouncycastle.asn1.x509.V2AttributeCertificateInfoGenerator;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V1CertificateGenerator;

import net.solnetix.isi.abac.X509Credential;

/**
 * MakeCredential ISSUER_DN CREDENTIAL HOLDER_DN AA_PEM CRED_B64: makes an attribute authority
 * ISSUER_DN (a new RSA key and a self-signed certificate, written as PEM to AA_PEM) and an X.509
 * attribute certificate it signs for HOLDER_DN, valid for a year, written in base64 to CRED_B64.
 * The tests make theirs with make().
 * Its one attribute (X509Credential.GroupOID) holds the RT0 CREDENTIAL as an explicitly tagged
 * UTF8String, the form X509Credential reads back.
 */
@SuppressWarnings("deprecation")
public class MakeCredential {
    public static void main(String[] arg) throws Exception {
        String[] made = make(arg[0], arg[1], arg[2], 365);
        write(arg[3], made[0]);
        write(arg[4], made[1] + "\n");
        System.out.println("Wrote " + arg[3] + " (" + arg[0] + ") and " + arg[4] + " (" + arg[1] + ")");
    }

    /**
     * The authority's certificate (PEM) and the attribute certificate (base64), valid for DAYS
     * from now or, for a negative DAYS, ended that many days ago.
     */
    public static String[] make(String issuer, String credential, String holder, int days) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair aa = kpg.generateKeyPair();
        long now = System.currentTimeMillis(), day = 86400000L;
        Date to = new Date(now + days * day), from = new Date(days > 0 ? now - 60000L : to.getTime() - day);

        X509V1CertificateGenerator cg = new X509V1CertificateGenerator();
        cg.setSerialNumber(BigInteger.valueOf(now));
        cg.setIssuerDN(new X500Principal(issuer));
        cg.setSubjectDN(new X500Principal(issuer));
        cg.setNotBefore(new Date(now - day));
        cg.setNotAfter(new Date(now + 3650 * day));
        cg.setPublicKey(aa.getPublic());
        cg.setSignatureAlgorithm("SHA256WithRSAEncryption");
        X509Certificate cert = cg.generate(aa.getPrivate(), "BC");
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";

        AlgorithmIdentifier sha256Rsa =
                new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V2AttributeCertificateInfoGenerator ig = new V2AttributeCertificateInfoGenerator();
        ig.setHolder(new Holder(names(holder)));
        ig.setIssuer(new AttCertIssuer(new V2Form(names(issuer))));
        ig.setSerialNumber(new ASN1Integer(now));
        ig.setSignature(sha256Rsa);
        ig.setStartDate(new ASN1GeneralizedTime(from));
        ig.setEndDate(new ASN1GeneralizedTime(to));
        ig.addAttribute(new Attribute(new ASN1ObjectIdentifier(X509Credential.GroupOID),
                new DERSet(new DERTaggedObject(true, 0, new DERUTF8String(credential)))));
        AttributeCertificateInfo info = ig.generateAttributeCertificateInfo();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(aa.getPrivate());
        sig.update(info.getEncoded(ASN1Encoding.DER));
        AttributeCertificate ac = new AttributeCertificate(info, sha256Rsa, new DERBitString(sig.sign()));
        return new String[] { pem, Base64.getEncoder().encodeToString(ac.getEncoded(ASN1Encoding.DER)) };
    }

    static void write(String file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** DN as X500Principal reads it (RFC 2253), so the issuer's name reads back as written. */
    static GeneralNames names(String dn) {
        return new GeneralNames(new GeneralName(X500Name.getInstance(new X500Principal(dn).getEncoded())));
    }
}
