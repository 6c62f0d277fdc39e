/*
 * Collects TLS settings in a dialog and builds SSLSocketFactory objects from certificate and key
 * files. showTlsSslSettingsDialog fills its fields from a ClassSslTlsSettings, lets the user pick
 * file names inside ActivityMain.ssl_folder, and on OK copies every field into a new settings
 * object. It then builds a socket factory for the selected mode as a check, and passes the
 * settings to the callback only when that factory is non-null. The factory itself is dropped, so
 * only file names, passwords and the mode index travel back to the caller. The static builders
 * cover four inputs: PEM CA plus client certificate and key, PEM CA alone, a single certificate
 * file, and a BKS trust store.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

/**
 * Every method here is static, so the dialog and the factory builders are called without creating
 * an instance.
 */
public class TlsSsl {

    /**
     * Receives a fresh settings object, and only after the selected mode's socket factory was
     * built without returning null.
     */
    public interface CallbackInterface {
        void onSelect(ClassSslTlsSettings sslSettings);
    }

    int index = 0;

    /**
     * Shows a dialog that only the back button or a successful OK closes, because touching outside
     * does not cancel it. The passed sslTlsSettings is only read to prefill the fields, and OK
     * builds a new object instead of changing it.
     */
    public static void showTlsSslSettingsDialog(final Context context_, ClassSslTlsSettings sslTlsSettings, final CallbackInterface callBack) {
        final Context context = context_;
        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mqtt_settings_tls);
        dialog.setCanceledOnTouchOutside(false);
        // Starts with the soft keyboard hidden, so the file fields do not pop it up as soon as the
        // dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_folderSSL = (TextView) dialog.findViewById(R.id.TV_folderSSL);
        TextView TV_line2 = (TextView) dialog.findViewById(R.id.line2);
        final EditText ET_file1 = (EditText) dialog.findViewById(R.id.ET_file1);
        final EditText ET_file2 = (EditText) dialog.findViewById(R.id.ET_file2);
        final EditText ET_file3 = (EditText) dialog.findViewById(R.id.ET_file3);
        final EditText ET_sslPassword = (EditText) dialog.findViewById(R.id.ET_sslPassword);
        ImageView IV_file1Load = (ImageView) dialog.findViewById(R.id.IV_file1Load);
        ImageView IV_file2Load = (ImageView) dialog.findViewById(R.id.IV_file2Load);
        ImageView IV_file3Load = (ImageView) dialog.findViewById(R.id.IV_file3Load);

        final EditText ET_keyStorefile = (EditText) dialog.findViewById(R.id.ET_keyStorefile);
        final EditText ET_keyStoreKey = (EditText) dialog.findViewById(R.id.ET_keyStoreKey);
        ImageView IV_keyStorefileLoad = (ImageView) dialog.findViewById(R.id.IV_keyStorfileLoad);

        final EditText ET_caFile = (EditText) dialog.findViewById(R.id.ET_caFile);
        ImageView IV_caFile1Load = (ImageView) dialog.findViewById(R.id.IV_caFile1Load);


        final RelativeLayout RL_encryptionSettings1 = (RelativeLayout) dialog.findViewById(R.id.RL_encryptionSettings1);
        final RelativeLayout RL_encryptionSettings2 = (RelativeLayout) dialog.findViewById(R.id.RL_encryptionSettings2);
        final RelativeLayout RL_encryptionSettings3 = (RelativeLayout) dialog.findViewById(R.id.RL_encryptionSettings3);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // The selector gets two labels, one each for index 0 and index 1.
        final ArrayList<String> spinnerList = new ArrayList<String>();
        spinnerList.add(res.getString(R.string.mqtt_ssl_1));
        spinnerList.add(res.getString(R.string.mqtt_ssl_2));
        int selectedIndex = sslTlsSettings.encryptionType;
        // A negative stored type falls back to mode 0. For example, encryptionType -1 selects
        // index 0 and shows panel 3.
        if (selectedIndex < 0) selectedIndex = 0;

        // Maps each selected index to a single visible panel: 0 shows RL_encryptionSettings3, 1
        // shows RL_encryptionSettings1 and 2 shows RL_encryptionSettings2. Any other index leaves
        // the visibility of all three panels unchanged.
        final ClassSelectorText mqttSSlSelector = new ClassSelectorText(context, selectedIndex, TV_line2, spinnerList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index1) {
                if (index1 == 0) {
                    RL_encryptionSettings3.setVisibility(View.VISIBLE);
                    RL_encryptionSettings1.setVisibility(View.GONE);
                    RL_encryptionSettings2.setVisibility(View.GONE);
                } else if (index1 == 1) {
                    RL_encryptionSettings3.setVisibility(View.GONE);
                    RL_encryptionSettings1.setVisibility(View.VISIBLE);
                    RL_encryptionSettings2.setVisibility(View.GONE);
                } else if (index1 == 2) {
                    RL_encryptionSettings3.setVisibility(View.GONE);
                    RL_encryptionSettings1.setVisibility(View.GONE);
                    RL_encryptionSettings2.setVisibility(View.VISIBLE);
                }

            }
        });
        mqttSSlSelector.select(selectedIndex);
        // Shows the folder that all picked names are relative to. The OK handler joins this same
        // folder to each name when it builds a full path.
        TV_folderSSL.setText(ActivityMain.ssl_folder);
        ET_file1.setText(sslTlsSettings.filename1);
        ET_file2.setText(sslTlsSettings.filename2);
        ET_file3.setText(sslTlsSettings.filename3);
        ET_sslPassword.setText(sslTlsSettings.password1);
        ET_keyStorefile.setText(sslTlsSettings.filename4);
        ET_keyStoreKey.setText(sslTlsSettings.password2);
        ET_caFile.setText(sslTlsSettings.filename5);
        // One extension list is shared by all five file pickers below.
        final ArrayList<String> fileExtensions = new ArrayList<String>();
        fileExtensions.add("");
        IV_file1Load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Each picker opens in ssl_folder and stores only file.getName(), so the field holds a
        // bare name rather than a full path. A null file leaves the field as it was.
        IV_file1Load.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, false, false, fileExtensions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (file != null) {
                            ET_file1.setText(file.getName());
                        }
                    }
                });
            }
        });
        IV_file2Load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_file2Load.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, false, false, fileExtensions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (file != null) {
                            ET_file2.setText(file.getName());
                        }
                    }
                });
            }
        });
        IV_keyStorefileLoad.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_keyStorefileLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, false, false, fileExtensions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (file != null) {
                            ET_keyStorefile.setText(file.getName());
                        }
                    }
                });
            }
        });
        IV_file3Load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_file3Load.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, false, false, fileExtensions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (file != null) {
                            ET_file3.setText(file.getName());
                        }
                    }
                });
            }
        });
        IV_caFile1Load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_caFile1Load.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, false, false, fileExtensions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (file != null) {
                            ET_caFile.setText(file.getName());
                        }
                    }
                });
            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Validates the selected mode by building its socket factory. Early returns keep the
        // dialog open after an error, so the user can correct the fields.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each value is trimmed, so a name made only of spaces counts as empty in the
                // length checks below.
                String file1 = ET_file1.getText().toString().trim();
                String file2 = ET_file2.getText().toString().trim();
                String file3 = ET_file3.getText().toString().trim();
                String sslPassword = ET_sslPassword.getText().toString().trim();
                String keyStorefile = ET_keyStorefile.getText().toString().trim();
                String keyStoreKey = ET_keyStoreKey.getText().toString().trim();
                String caFile = ET_caFile.getText().toString().trim();
                // All seven text fields are saved whatever the mode is, so values typed for
                // another mode survive a switch of mode.
                ClassSslTlsSettings sslTlsSettings = new ClassSslTlsSettings();
                sslTlsSettings.filename1 = file1;
                sslTlsSettings.filename2 = file2;
                sslTlsSettings.filename3 = file3;
                sslTlsSettings.password1 = sslPassword;
                sslTlsSettings.filename4 = keyStorefile;
                sslTlsSettings.password2 = keyStoreKey;
                sslTlsSettings.filename5 = caFile;
                sslTlsSettings.encryptionType = mqttSSlSelector.index;
                if (mqttSSlSelector.index == 0) {
                    // Mode 0 needs all three names. file1 is passed as the CA certificate, file2
                    // as the client certificate and file3 as the private key.
                    if (file1.length() == 0 || file2.length() == 0 || file3.length() == 0) {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    // The path is the external storage root, then ssl_folder, then the name,
                    // joined with no separator added. For example, a root of /storage/emulated/0,
                    // a folder of /ssl/ and ca.pem give /storage/emulated/0/ssl/ca.pem, so the
                    // folder string must supply both slashes.
                    String tlsFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + file1;
                    String tlsFile2 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + file2;
                    String tlsFile3 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + file3;
                    SSLSocketFactory socketFactory = null;
                    try {
                        socketFactory = getSocketFactory2(tlsFile1, tlsFile2, tlsFile3, sslPassword);
                    } catch (Exception e) {
                        PublicVoids.showToast(context, e.getMessage());
                    }
                    if (socketFactory == null) {
                        PublicVoids.showToast(context, "Can't create socket factory");
                        return;
                    }
                    PublicVoids.showToast(context, res.getString(R.string.mqtt_no_ssl_1));
                    // Leaves the branch without returning, so control reaches dialog.dismiss at
                    // the end.
                    if (callBack != null) callBack.onSelect(sslTlsSettings);
                } else if (mqttSSlSelector.index == 1) {
                    // Mode 1 needs only a CA file and authenticates the server without presenting
                    // a client certificate.
                    if (caFile.length() == 0) {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    String caFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + caFile;
                    SSLSocketFactory socketFactory = null;
                    try {
                        socketFactory = getSocketFactoryCAFileOnly(caFile1);
                    } catch (Exception e) {
                        socketFactory = null;
                    }

                    if (socketFactory == null) {
                        // The failure toast appends the bare file name, so the user can see which
                        // file could not be loaded.
                        PublicVoids.showToast(context, res.getString(R.string.mqtt_no_ssl_) + " " + caFile);
                        return;
                    } else {
                        PublicVoids.showToast(context, res.getString(R.string.mqtt_no_ssl_1));
                        sslTlsSettings.encryptionType = mqttSSlSelector.index;
                        if (callBack != null) callBack.onSelect( sslTlsSettings);
                    }
                } else if (mqttSSlSelector.index == 2) {
                    // Mode 2 requires a file name, but keyStoreKey may be left empty.
                    if (keyStorefile.length() == 0) {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    String tlsFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + keyStorefile;
                    SSLSocketFactory socketFactory = null;
                    try {
                        // getSocketFactoryKeyStore catches its own exceptions and returns null, so
                        // the usual failure path is the generic toast below.
                        socketFactory = getSocketFactoryKeyStore(tlsFile1, keyStoreKey);
                    } catch (Exception e) {
                        socketFactory = null;
                        PublicVoids.showToast(context, e.getMessage());
                    }
                    if (socketFactory == null) {
                        PublicVoids.showToast(context, "SSL/TLS settings error");
                        return;
                    } else {
                        PublicVoids.showToast(context, res.getString(R.string.mqtt_no_ssl_1));
                        if (callBack != null) callBack.onSelect(sslTlsSettings);
                    }
                }
                // Runs only when no branch returned early. An index outside 0 to 2 also reaches
                // it, and then the dialog closes without calling callBack.
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without calling the callback, so any edits are lost.
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Loads a password-protected BKS file and uses it only as a trust store. No key managers are
     * given, so no client certificate is offered. Unlike the other builders, it lets exceptions
     * propagate to the caller, and the finally block closes the stream on both success and
     * failure.
     */
    public static SSLSocketFactory getSocketFactory1(String certificateFilePath, String keyStorePassword) throws Exception {

        // BKS file
        final InputStream inputStream = new FileInputStream(certificateFilePath);
        try {

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Needs a security provider that offers the BKS keystore type, or getInstance throws.
            final KeyStore trustStore = KeyStore.getInstance("BKS");
            // The password unlocks the store's integrity check. A null password makes toCharArray
            // throw before anything is loaded.
            trustStore.load(inputStream, keyStorePassword.toCharArray());
            trustManagerFactory.init(trustStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Reads the file as one X.509 certificate and trusts only that certificate. Any Exception is
     * printed and turned into a null result.
     */
    public static SSLSocketFactory getSocketFactoryKeyStore(String cerKeyStore, String password) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            File mKeyStoreFile = new File(cerKeyStore);
            InputStream caInput = new FileInputStream(mKeyStoreFile);
            Certificate ca;
            try {
                // CertificateFactory accepts a DER-encoded or PEM-encoded certificate and reads
                // only the first one from the stream.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // Loading with null creates an empty in-memory store, which must happen before
            // setCertificateEntry or that call throws.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
                    .getDefaultAlgorithm());
            // A null password throws here, and the outer catch turns that into a null return.
            kmf.init(keyStore, password.toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only trust managers are passed, so no client key is offered. A null random source
            // makes the context use the default SecureRandom.
            sslContext.init(
                    null,
                    tmf.getTrustManagers(),
                    null
            );
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a mutual-TLS factory from three PEM files: a CA certificate that verifies the server,
     * a client certificate, and its private key, which may be encrypted with password.
     * certificateDirectory is read as a single file, not as a directory. Any Exception is printed
     * and the method returns null.
     */
    public static SSLSocketFactory getSocketFactory2(String caCertificateLocation, String certificateDirectory, String keyFileName, String password) {

        try {
            // Registers the BouncyCastle provider. Security.addProvider returns -1 and changes
            // nothing if a provider with that name is already installed, so repeated calls do not
            // pile up.
            Security.addProvider(new BouncyCastleProvider());
            JcaX509CertificateConverter certificateConverter = null;
            // From Android P on, the converter uses the default providers. Below P, it is bound to
            // the provider named BC.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                certificateConverter = new JcaX509CertificateConverter();
            } else {
                certificateConverter = new JcaX509CertificateConverter().setProvider("BC");
            }

            PEMParser pemParser = new PEMParser(new FileReader(caCertificateLocation));
            X509CertificateHolder certificateHolder;
            try {
                // Takes only the first PEM object in the file. If that object is not a
                // certificate, for example a key, the cast throws and the method returns null.
                certificateHolder = (X509CertificateHolder) pemParser.readObject();
            } finally {
                pemParser.close();
            }
            X509Certificate caCert = certificateConverter.getCertificate(certificateHolder);


            PEMParser certificatePemParser = new PEMParser(new FileReader(certificateDirectory));
            X509CertificateHolder certificateHolder1;
            try {
                certificateHolder1 = (X509CertificateHolder) certificatePemParser.readObject();
            } finally {
                certificatePemParser.close();
            }
            // The client certificate goes through the same converter as the CA certificate, so it
            // follows the same provider choice for the API level.
            X509Certificate clientCertificate = certificateConverter.getCertificate(certificateHolder1);

            PEMParser pemParser1 = new PEMParser(new FileReader(keyFileName));
            Object object;
            try {
                // The key file's first PEM object decides which key branch runs below.
                object = pemParser1.readObject();
            } finally {
                pemParser1.close();
            }

            // The decryptor is built even for unencrypted keys, so a null password fails here in
            // every case.
            PEMDecryptorProvider decryptorProvider = new JcePEMDecryptorProviderBuilder().build(password.toCharArray());

            JcaPEMKeyConverter jcaPEMKeyConverter = null;
            // Chooses the provider for key conversion by API level, in the same way as the
            // certificate converter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                jcaPEMKeyConverter = new JcaPEMKeyConverter();
            } else {
                jcaPEMKeyConverter = new JcaPEMKeyConverter().setProvider("BC");
            }

            KeyPair keyPair = null;
            // An encrypted PEM key pair is decrypted with the password. Any other parsed type,
            // such as a PKCS#8 PrivateKeyInfo, fails the PEMKeyPair cast and ends in the catch.
            if (object instanceof PEMEncryptedKeyPair) {

                // Encrypted key - we will use provided password
                PEMEncryptedKeyPair ckp = (PEMEncryptedKeyPair) object;
                keyPair = jcaPEMKeyConverter.getKeyPair(ckp.decryptKeyPair(decryptorProvider));


            } else {
                // Unencrypted key - no password needed
                PEMKeyPair ukp = (PEMKeyPair) object;
                keyPair = jcaPEMKeyConverter.getKeyPair(ukp);
            }

        /* CA Certificate is used to authenticate server */
            KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Creates an empty store of the platform default type to hold the CA certificate that
            // trust decisions are based on.
            caKeyStore.load(null, null);
            caKeyStore.setCertificateEntry("ca-certificate", caCert);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caKeyStore);


        /* Client Key and Certificate are sent to server so it can authenticate
         * us */
            KeyStore clientKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The client store holds the certificate and the private key paired with a one-element
            // chain containing that certificate.
            clientKeyStore.load(null, null);
            clientKeyStore.setCertificateEntry("certificate", clientCertificate);
            // The key entry is protected with the same password that is later given to
            // KeyManagerFactory.init, so the key manager can recover the key.
            clientKeyStore.setKeyEntry("private-key", keyPair.getPrivate(), password.toCharArray(),
                    new Certificate[]{clientCertificate});
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());

        /* Create SSL socket factory */
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // The context requests the TLSv1.2 protocol. Passing both key managers and trust
            // managers lets the client answer a server's certificate request, and the null random
            // source selects the default SecureRandom.
            context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);


        /* Return socket factory */
            return context.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a server-verifying factory from one PEM CA certificate and offers no client key.
     * Failures are printed and the method returns null.
     */
    public static SSLSocketFactory getSocketFactoryCAFileOnly(String caCertificateLocation) {

        try {
            Security.addProvider(new BouncyCastleProvider());
            JcaX509CertificateConverter certificateConverter = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                certificateConverter = new JcaX509CertificateConverter();
            } else {
                certificateConverter = new JcaX509CertificateConverter().setProvider("BC");
            }

            PEMParser pemParser = new PEMParser(new FileReader(caCertificateLocation));
            X509CertificateHolder certificateHolder;
            try {
                // As in getSocketFactory2, only the first PEM object is read, and anything other
                // than a certificate fails the cast.
                certificateHolder = (X509CertificateHolder) pemParser.readObject();
            } finally {
                pemParser.close();
            }
            X509Certificate caCert = certificateConverter.getCertificate(certificateHolder);

        /* CA Certificate is used to authenticate server */
            KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty store so that the CA entry can be added.
            caKeyStore.load(null, null);
            caKeyStore.setCertificateEntry("ca-certificate", caCert);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caKeyStore);

        /* Create SSL socket factory */
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // A null key manager array means the client presents no certificate, and the null
            // random source selects the default SecureRandom.
            context.init(null, trustManagerFactory.getTrustManagers(), null);

        /* Return socket factory */
            return context.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
