/*
 * Copies images and files into folders under the app's external files directory, reads them back,
 * and packs files into a zip archive. Each writer first holds the whole content in memory, creates
 * the folder path with mkdirs, then writes the bytes into the target file. Failures are not thrown
 * to the caller: they show a short toast with the write-error text and a tag L1 to L4 naming the
 * failing step, and zip then returns null.
 */
package de.velnorio.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import de.velnorio.framework.popup.PopUp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileManager {

    public static void saveImageToSD(Context context, Bitmap imageToSave, Bitmap.CompressFormat format, String subfoldersPath,
                                     String fileName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG and WEBP use the quality 75; PNG is lossless and ignores it.
        imageToSave.compress(format, 75, bytes);

        new File(context.getExternalFilesDir(null) + "/" + subfoldersPath).mkdirs();
        File f = new File(context.getExternalFilesDir(null) + "/" + subfoldersPath + "/" + fileName);
        try {
            // An existing file of the same name is overwritten, since FileOutputStream truncates
            // it; createNewFile just returns false then.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e1) {
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (L1)",
                    Toast.LENGTH_SHORT);
        }
    }

    public static Bitmap loadImageFromSD(Context context, String subfoldersPath, String fileName) {
        File f = new File(context.getExternalFilesDir(null) + "/" + subfoldersPath + "/" + fileName);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // Returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
    }

    public static void saveFileToSD(Context context, String pathToSave, String subfoldersPath, String fileName) {
        saveFileToSD(context, new File(pathToSave), subfoldersPath, fileName);
    }

    /**
     * Reads the source fully before touching the target; if reading fails, L2 is shown and nothing
     * is created.
     */
    public static void saveFileToSD(Context context, File fileToSave, String subfoldersPath, String fileName) {
        ByteArrayOutputStream bytes = null;
        try {
            final int CHUNCK_SIZE = 4096;
            byte[] data = new byte[CHUNCK_SIZE];
            int chunk;
            bytes = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(fileToSave);
            // Bytes are copied up to 4096 at a time; read's return value limits each write, so a
            // final short chunk adds no stale bytes.
            while ((chunk = in.read(data)) != -1) {
                bytes.write(data, 0, chunk);
            }
            in.close();
            bytes.close();
        } catch (IOException e1) {
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (L2)",
                    Toast.LENGTH_SHORT);
            return;
        }

        new File(context.getExternalFilesDir(null) + "/" + subfoldersPath).mkdirs();
        File f = new File(context.getExternalFilesDir(null) + "/" + subfoldersPath + "/" + fileName);
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e1) {
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (L3)",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only builds the path; the file is not checked or opened, so callers must test exists().
     */
    public static File loadFileFromSD(Context context, String subfoldersPath, String fileName) {
        return new File(context.getExternalFilesDir(null) + "/" + subfoldersPath + "/" + fileName);
    }

    public static File zip(String target, String... filesToZip) {
        try {
            final int BUFFER = 2048;

            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(target);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < filesToZip.length; i++) {
                // Missing sources are skipped without a message; entries are written in argument
                // order.
                if (new File(filesToZip[i]).exists()) {
                    FileInputStream fi = new FileInputStream(filesToZip[i]);
                    origin = new BufferedInputStream(fi, BUFFER);

                    // The entry name is the text after the last '/', so "/a/b/photo.jpg" becomes
                    // "photo.jpg"; two sources with the same name make putNextEntry throw
                    // ZipException, which ends in toast L4 and null.
                    ZipEntry entry = new ZipEntry(filesToZip[i].substring(filesToZip[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
            }

            // Closing writes the zip's central directory, so the archive is only readable once
            // this has run.
            out.close();

            return new File(target);
        } catch (Exception e) {
            e.printStackTrace();
            PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (L4)",
                    Toast.LENGTH_SHORT);
            return null;
        }
    }
}
