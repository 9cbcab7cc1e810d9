/*
 * Computes MD5 digests as lowercase hex strings of 32 characters, from a bitmap, a file or a
 * string. md5ofImage compresses the bitmap to bytes, writes them to a fixed temporary file and
 * hands that file to md5ofFile. The image digest therefore covers the compressed bytes in the
 * chosen format, not the raw pixels.
 */
package de.velnorio.framework;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 digests of bitmaps, files and strings; each method returns null when the MD5 algorithm
 * is unavailable, and md5ofImage also when its temporary file can't be written.
 */
public class MD5 {
    public static String md5ofImage(final Bitmap img, final Bitmap.CompressFormat format) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Quality 100 is the highest setting and is ignored by lossless formats such as PNG, so
        // the digest depends on the format and on the encoder's output.
        img.compress(format, 100, bos);

        File file = null;
        try {
            // The temporary file goes to the temp folder (the app's cache on Android), which is
            // writable, unlike the working directory.
            file = new File(System.getProperty("java.io.tmpdir"), "md5image");

            final FileOutputStream fos = new FileOutputStream(file);

            fos.write(bos.toByteArray());
            fos.close();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }

        // The temporary file is left in place after hashing and is overwritten by the next call.
        return md5ofFile(file);
    }

    public static String md5ofFile(final File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            return null;
        }
        final byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads 8 KiB chunks until read reports end of stream, and feeds only the bytes
            // actually read into the digest.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            final byte[] md5sum = digest.digest();
            final BigInteger bigInt = new BigInteger(1, md5sum);
            // Signum 1 makes the number positive, but BigInteger drops leading zero nibbles. A
            // digest starting 0x00 0x3f gives only 30 digits, so %32s pads it on the left with
            // spaces, and those are turned into zeros.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (final IOException e) {
            // A read failure escapes as an unchecked exception rather than as null.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
                // A return in finally replaces the digest computed above, so a failure to close
                // the stream yields null.
                return null;
            }
        }
    }

    public static String md5ofString(final String s) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            digest.update(s.getBytes());
            final byte[] messageDigest = digest.digest();

            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0..255, so -1 becomes ff. A value
                // below 16, such as 0x0a, gives "a" and is padded to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }
}
