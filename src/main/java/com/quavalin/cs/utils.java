/*
 * Static helpers for plain text I/O and MD5 hashing: fetching a URL body as text, reading and
 * writing whole streams, hashing a string or a file to 32 lowercase hex characters, and turning a
 * URL into a relative directory path. requestURL, readString and getFileMD5 print I/O failures and
 * return null; writeString prints them and returns nothing.
 */
package com.quavalin.cs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class utils {
    public static String requestURL(String url) {
        try {
            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            // getInputStream sends the request with the connection's default GET method; an error
            // status surfaces as an IOException, so the caller gets null.
            InputStream inputStream = con.getInputStream();
            return readString(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String readString(InputStream is) {
        try (BufferedReader bw = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = bw.readLine()) != null) {
                // Line breaks are normalised: each line, including a last one without a
                // terminator, gets a single "\n", so "a\r\nb" comes back as "a\nb\n".
                buffer.append(line).append("\n");
            }
            is.close();
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void writeString(String s, OutputStream stream) {
        try {
            // No charset is given, so the platform default encodes s; the caller's stream is
            // closed at the end and must not be reused.
            OutputStreamWriter osw = new OutputStreamWriter(stream);
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(s);
            bw.flush();

            bw.close();
            osw.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    public static String md5(String input) {
        byte[] messageDigest = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            messageDigest = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Signum 1 keeps the value positive; toString(16) then drops leading zero digits, which
        // the loop restores, e.g. a digest starting with byte 0x0f gives 31 digits and gets one
        // "0" in front.
        BigInteger signum = new BigInteger(1, messageDigest);
        String hashText = signum.toString(16);
        while (hashText.length() < 32) {
            hashText = "0" + hashText;
        }
        return hashText;
    }

    public static String getFileDirByUrl(String url) {
        String dirPath = url.substring(0, url.lastIndexOf('/') + 1);
        return dirPath.replaceFirst("://", "/").replace(":", "#0A");
    }

    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Closing the channel closes its stream.
        try (FileChannel channel = new FileInputStream(file).getChannel()) {
            long size = channel.size();
            // 按 Integer.MAX_VALUE 字节分段映射文件
            int count = (int) Math.ceil(size / (double) Integer.MAX_VALUE);
            MappedByteBuffer[] buffers = new MappedByteBuffer[count];
            long position = 0L;
            for (int i = 0; i < count; i++) {
                long length = Math.min(size - position, Integer.MAX_VALUE);
                buffers[i] = channel.map(FileChannel.MapMode.READ_ONLY, position, length);
                position += length;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (int i = 0; i < count; i++) {
                digest.update(buffers[i]);
            }
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            for (byte b : bytes) {
                // Masking before the shift keeps the index in 0 to 15 even for negative bytes,
                // e.g. -1 gives 0xf0 >> 4 = 15.
                buffer.append(hexDigits[(b & 0xf0) >> 4]);
                buffer.append(hexDigits[b & 0xf]);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
