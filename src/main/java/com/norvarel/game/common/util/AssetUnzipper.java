/*
 * Extracts a zip archive stored in the app's assets into a folder on disk, returning true only
 * when the loop has written every entry and both streams have closed. Entries are read one at a
 * time from a ZipInputStream over the asset stream: folder entries become directories, and file
 * entries replace any file already at the same path. An exception during extraction is printed and
 * gives false, and an empty or null path gives false at once.
 */
package com.norvarel.game.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.qtt.perfmonitor.trace.core.MethodBeat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUnzipper {

	public static boolean unzipAssets(Context context, String assetFilePath, String outFolderPath) {
        boolean result = false;
        MethodBeat.i(723);
        if(!TextUtils.isEmpty(assetFilePath) && !TextUtils.isEmpty(outFolderPath)) {
            File dir = new File(outFolderPath);
            if(!dir.exists()) {
                // Created before the asset is opened, so the folder exists even when extraction
                // later fails.
                dir.mkdirs();
            }

            InputStream is = null;
            ZipInputStream zis = null;
            String filename;
            boolean finished = false;

            try {
                is = context.getAssets().open(assetFilePath);
                zis = new ZipInputStream(is);

                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    if (ze.isDirectory()) {
                        // isDirectory is true when the name ends with '/', so this strips that
                        // slash before mkdirs.
                        filename = filename.substring(0, filename.length() - 1);
                        new File(outFolderPath + File.separator + filename).mkdirs();
                        continue;
                    }
                    File fmd = new File(outFolderPath + File.separator + filename);
                    // An existing file at the path is deleted and created again, so the entry's
                    // bytes replace it.
                    if (fmd.exists()) {
                        fmd.delete();
                    }
                    // An archive need not hold an entry for each folder, so the parent is made here.
                    fmd.getParentFile().mkdirs();
                    fmd.createNewFile();
                    FileOutputStream fout = new FileOutputStream(fmd);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry in chunks of up to 1024
                        // bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                            fout.flush();
                        }
                    } finally {
                        // The file is closed even when a write fails; the exception then reaches
                        // the outer catch.
                        fout.close();
                    }
                }
                result = true;
                finished = true;
            } catch (Exception e) {
                e.printStackTrace();
                finished = true;
            } finally {
                try {
                    if(zis != null) {
                        zis.close();
                    }
                    if(is != null) {
                        is.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    MethodBeat.o(723);
                    // A failure while closing gives false even after every entry was extracted.
                    return false;
                }
                // an Error still propagates, but the trace is closed first
                if (!finished) {
                    MethodBeat.o(723);
                }
            }
        }
        MethodBeat.o(723);
        return result;
	}
}
