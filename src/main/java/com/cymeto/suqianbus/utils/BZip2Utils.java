/*
 * Decompresses a whole bzip2 byte array in memory, copying the decompressed stream out in 4 KB
 * chunks until it reports the end of the data.
 */
package com.cymeto.suqianbus.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bzip2 解压（线路锚点、线路站点的应答体）
 */
public class BZip2Utils {

    public static byte[] decompress(byte[] data) throws IOException {
        if (data == null) {
            // A null body and corrupt data both surface as IOException, so callers deal with a
            // single exception type.
            throw new IOException("empty body");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorInputStream in = new BZip2CompressorInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
