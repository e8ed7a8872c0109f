package com.synovel.jpegtopdf;

import java.io.File;

/**
 * One saved PDF: its file, its title and its size in KB.
 */
public class PdfDetails {
    private final File file;
    private final String title;
    private final float size;

    PdfDetails(File file, String title, float size) {
        this.file = file;
        this.title = title;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public float getSize() {
        return size;
    }
}
