package com.belbenex.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, or a directory with everything under it.
 */
public class FileCopy {

    /**
     * No instances; only the static copy is used.
     */
    private FileCopy() {
    }

    /**
     * A file is copied onto destination, replacing it. For a directory, destination is made if
     * missing and the directory's contents are copied into it, so copying "template" to "pkg"
     * gives "pkg/..." and not "pkg/template/...".
     */
    public static void copy(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            // An existing directory is reused as it is, and files in it that the source lacks are
            // kept.
            if (!destination.isDirectory() && !destination.mkdirs())
                throw new IOException("Cannot create directory " + destination);
            File[] children = source.listFiles();
            // listFiles gives null when the directory cannot be read, which would otherwise end in
            // a NullPointerException.
            if (children == null)
                throw new IOException("Cannot list directory " + source);
            for (int i = 0; i < children.length; i++)
                copy(children[i], new File(destination, children[i].getName()));
        } else {
            InputStream in = new FileInputStream(source);
            try {
                // Opened inside the outer try, so the input is closed even when the destination
                // cannot be opened.
                OutputStream out = new FileOutputStream(destination);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1)
                        out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
