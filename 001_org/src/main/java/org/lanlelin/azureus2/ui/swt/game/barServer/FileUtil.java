/*
 * Static file helpers: a character copy for text, a byte copy that also carries over the
 * modification time, and .bak backup and restore built on that byte copy. There is also an encoder
 * that turns a file's modification time into two 32-bit words, and a table-name prefixer. The copy
 * methods report failure by returning false and printing to stderr instead of throwing.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    // splits the scaled modification time into low and high 32-bit words
    static public int[] getLastModifiedTime(File file, long correctValue, long time) {
        // File.lastModified gives 0 for a missing file, so the result is then correctValue*time.
        // For example, t = 0x100000005 splits into [5, 1].
        long t = file.lastModified() + correctValue;
        t = t * time;
        int[] lastModified = new int[2];
        lastModified[0] = (int) t;
        lastModified[1] = (int) (t >>> 32);
        return lastModified;
    }

    static public String formatTableName(String s) {
        String name = s;
        // For example, "orders" becomes "_orders".
        name = '_' + name;
        return name;
    }


    /**
     * Copy text file
     */
    static public boolean copyFile(String srcFile, String destFile) {
        boolean hasCopied = true;
        try {
            File inputFile = new File(srcFile);
            File outputFile = new File(destFile);

            // Reading and writing both use the platform default charset; copyBinFile is the one to
            // use when bytes must stay exact.
            FileReader in = new FileReader(inputFile);
            BufferedReader bin = new BufferedReader(in);

            FileWriter out = new FileWriter(outputFile);
            BufferedWriter bout = new BufferedWriter(out);
            int c;

            while ((c = bin.read()) != -1) {
                bout.write(c);
            }

            bin.close();
            bout.close();
        } catch (IOException e) {
            hasCopied = false;
            System.err.println(e);
        }
        return hasCopied;
    }


    /**
     * copy binary file
     */
    static public boolean copyBinFile(String srcFile, String destFile) {
        boolean hasCopied = true;
        try {
            File inputFile = new File(srcFile);
            File outputFile = new File(destFile);
            FileInputStream in = new FileInputStream(inputFile);
            BufferedInputStream bin = new BufferedInputStream(in);

            FileOutputStream out = new FileOutputStream(outputFile);
            BufferedOutputStream bout = new BufferedOutputStream(out);
            int c;

            while ((c = bin.read()) != -1) {
                bout.write(c);
            }

            bin.close();
            bout.close();

            // The time is set only after the output is closed, so the final write cannot replace
            // it with the current time.
            long time = inputFile.lastModified();
            outputFile.setLastModified(time);
        } catch (IOException e) {
            hasCopied = false;
            System.err.println(e);
        }
        return hasCopied;
    }

    static public void backupFile(String srcFile) throws IOException {
        File src = new File(srcFile);
        File dest = new File(srcFile + ".bak");
        if (src.exists()) {
            // createNewFile does nothing if the .bak already exists, and the copy overwrites it
            // either way. A missing source skips the backup, and a failed copy shows only on
            // stderr because copyBinFile's result is not passed on.
            dest.createNewFile();
            FileUtil.copyBinFile(srcFile, srcFile + ".bak");
        }
    }

    static public void restoreFile(String srcFile) throws IOException {
        File src = new File(srcFile);
        File back = new File(srcFile + ".bak");
        // Only runs when a .bak exists; it overwrites the source and keeps the .bak.
        if (back.exists()) {
            src.createNewFile();
            FileUtil.copyBinFile(srcFile + ".bak", srcFile);
        }
    }
}
