/*
 * Sends one piece of a file in one multipart/form-data POST and reports through a listener.
 * uploadFile computes the byte range of piece count, writes the form fields, streams that range
 * while reporting progress after every buffer, and finally hands the server's answer or the
 * failure to onUploadDone. A whole file takes one call per piece, made by the caller, and the
 * listener must be set before the first call.
 */
package com.example.uploadfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 分片上传：把文件的第 count 片以 multipart/form-data 发送到 requestURL。
 * 除 params 外还发送 count（片号，从0开始）和 total（总片数），服务器据此判断文件是否完整。
 */
public class UploadUtil {

    /** 每片大小 */
    public static final int CHUNK_SIZE = 1024 * 1024;
    /** 服务器已应答，message 为应答内容 */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** 文件不存在、服务器连接失败或返回错误，message 为原因 */
    public static final int UPLOAD_FAILED_CODE = 3;

    /**
     * Called on every path of uploadFile, so it must be set before uploading.
     */
    private OnUploadProcessListener onUploadProcessListener;

    /**
     * Calls come in order: initUpload with the whole file size, onUploadProcess any number of
     * times, then onUploadDone; a missing file gives only onUploadDone.
     */
    public interface OnUploadProcessListener {
        void initUpload(long fileSize);

        void onUploadProcess(long fileSize, long uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params, int count) {
        File file = new File(filePath);
        // A directory or a missing path fails here, before initUpload.
        if (!file.isFile()) {
            onUploadProcessListener.onUploadDone(UPLOAD_FAILED_CODE, "文件不存在：" + filePath);
            return;
        }
        long fileSize = file.length();
        // Multiplying as long keeps large piece numbers from overflowing int; piece 2 starts at
        // 2097152.
        long start = (long) count * CHUNK_SIZE;
        // The last piece is shorter: for a 2621440-byte file, piece 2 covers 2097152 to 2621440,
        // that is 524288 bytes. A start at or past the end sends an empty file part.
        long end = Math.min(start + CHUNK_SIZE, fileSize);
        // A random boundary makes it unlikely that the file bytes contain the separator.
        String boundary = UUID.randomUUID().toString();
        onUploadProcessListener.initUpload(fileSize);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Both streams close before the response is read, which ends the request body.
            try (OutputStream out = conn.getOutputStream(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
                StringBuilder fields = new StringBuilder();
                // Copies params in their order, then adds count and total; a params entry with
                // either name is overwritten.
                Map<String, String> form = new LinkedHashMap<>(params);
                form.put("count", String.valueOf(count));
                // Rounds up: 2621440 bytes give (2621440 + 1048575) / 1048576 = 3 pieces, and an
                // empty file gives 0.
                form.put("total", String.valueOf((fileSize + CHUNK_SIZE - 1) / CHUNK_SIZE));
                for (Map.Entry<String, String> param : form.entrySet()) {
                    fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
                }
                // The file part comes last, named by fileKey and carrying the file's own name.
                fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                        .append("\"; filename=\"").append(file.getName())
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
                byte[] buffer = new byte[8192];
                // Only the piece's bytes are read, in buffers of up to 8192 bytes, never past end.
                in.seek(start);
                for (long sent = start; sent < end; ) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, end - sent));
                    out.write(buffer, 0, read);
                    sent += read;
                    // sent is an offset into the whole file, so progress is file-wide: piece 1 of
                    // a 3 MiB file first reports 1056768 and ends at 2097152.
                    onUploadProcessListener.onUploadProcess(fileSize, sent);
                }
                // The closing boundary has two trailing dashes, which ends the form.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 counts as an answer; any other status, 201 included, is reported as
            // failed together with the status.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                onUploadProcessListener.onUploadDone(UPLOAD_FAILED_CODE, "服务器错误：" + responseCode);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            // The raw body goes to the listener; the code inside it, as UploadBean describes,
            // tells whether pieces remain.
            onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
        } catch (IOException e) {
            // Connection and stream errors, including an unreachable server, end here after any
            // progress already reported.
            onUploadProcessListener.onUploadDone(UPLOAD_FAILED_CODE, "上传失败：" + e);
        }
    }
}
