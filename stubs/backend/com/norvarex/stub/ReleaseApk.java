// Backend replacement: the newer release that appUpdate names. It is this build's archive (target/merchant.ap_, made by
// aapt) signed with the release key (target/release.p12, made by stubs/setup.sh), the key that the installed app on the
// emulated device carries too.
package com.norvarex.stub;

import com.android.apksig.ApkSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

public final class ReleaseApk {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static byte[] signed;

    private ReleaseApk() {}

    private static KeyStore keys() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.release", "target/release.p12"))) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    /** The release certificate. */
    public static X509Certificate certificate() throws Exception {
        return (X509Certificate) keys().getCertificate("release");
    }

    /** The signed archive (v1 and v2 signatures), made once per run. */
    static synchronized byte[] bytes() throws Exception {
        if (signed == null) {
            KeyStore ks = keys();
            File out = File.createTempFile("release", ".apk");
            new ApkSigner.Builder(Collections.singletonList(new ApkSigner.SignerConfig.Builder("release",
                    (PrivateKey) ks.getKey("release", PASSWORD),
                    Collections.singletonList((X509Certificate) ks.getCertificate("release"))).build()))
                    .setInputApk(new File("target/merchant.ap_")).setOutputApk(out).build().sign();
            signed = Files.readAllBytes(out.toPath());
            out.delete();
        }
        return signed;
    }
}
