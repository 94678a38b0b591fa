/*
 * Stand-in for the document converter (ConvertUtils.BASE_URL /chat/api6/c=<code>) and its
 * task-status service (/q): the conversions are handed to Debian's LibreOffice (headless) and
 * poppler-utils, the results kept in the server's store and served for download.
 *   1070  PDF -> docx / xlsx / pptx   body CodecUtil.encryptDesSqx(json, "1070"); answers at once
 *   1073  docx / xlsx / pptx / txt -> PDF   body encrypted with "1073"; answers at once
 *   30    images -> one PDF           body {"filelist":[...]}; answers a taskId to poll
 *   50    PDFs -> one PDF             body {"filelist":[...]}; answers a taskId to poll
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Converter {
    private final StandInServer server;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Object office = new Object();
    private File profile;

    Converter(StandInServer server) {
        this.server = server;
    }

    /** One queued conversion of a file list. */
    static class Task {
        volatile String status = "Doing";
        volatile double progress;
        volatile String url = "";
        volatile String msg = "";
        volatile int count;
        volatile long size;
    }

    /** POST /chat/api6/c=<code>&v=4&a=<appid> */
    JsonObject submit(String codeAndQuery, byte[] body) {
        String code = "";
        for (String pair : codeAndQuery.split("&")) {
            if (pair.startsWith("c=")) {
                code = pair.substring(2);
            }
        }
        switch (code) {
            case "1070":
            case "1073":
                return convertNow(code, new String(body, StandardCharsets.UTF_8));
            case "30":
            case "50":
                return queue(code, new String(body, StandardCharsets.UTF_8));
            default:
                JsonObject answer = codeAnswer("400", null);
                answer.addProperty("message", "未知转换: c=" + code);
                answer.addProperty("status", Backend.UNKNOWN_COMMAND);
                answer.addProperty("desinfo", "未知转换: c=" + code);
                return answer;
        }
    }

    private JsonObject convertNow(String code, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(decryptDesSqx(body.trim(), code)).getAsJsonObject();
        } catch (Exception e) {
            return badRequest("请求无法解密");
        }
        JsonObject param = Backend.obj(request, "param");
        String url = Backend.str(param, "url");
        boolean fromPdf = code.equals("1070");
        String type = Backend.str(param, fromPdf ? "type" : "fileType").toLowerCase();
        if (url.isEmpty()) {
            return badRequest("缺少文件地址");
        }
        if (!(fromPdf ? type.matches("docx|xlsx|pptx") : type.matches("docx|xlsx|pptx|txt|doc|xls|ppt"))) {
            return badRequest("不支持的类型: " + type);
        }
        try {
            File work = server.workDir();
            File in = fetch(url, new File(work, "input." + (fromPdf ? "pdf" : type)));
            if (fromPdf && !isPdf(in)) {
                return badRequest("文件不是PDF");
            }
            File out = fromPdf ? fromPdf(in, type, work) : office(in, "pdf", null, work);
            return codeAnswer("200", server.putFile(baseName(url) + "." + (fromPdf ? type : "pdf"), Files.readAllBytes(out.toPath())));
        } catch (Exception e) {
            JsonObject answer = codeAnswer("500", null);
            answer.addProperty("desinfo", "转换失败: " + e.getMessage());
            return answer;
        }
    }

    private JsonObject queue(String code, String body) {
        List<String> urls = new ArrayList<>();
        try {
            JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("filelist");
            for (JsonElement e : list) {
                urls.add(e.getAsString());
            }
        } catch (Exception e) {
            return listError("请求格式错误");
        }
        if (urls.isEmpty()) {
            return listError("文件列表为空");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Task task = new Task();
        task.count = urls.size();
        tasks.put(id, task);
        Thread worker = new Thread(() -> run(task, code, urls), "standin-convert");
        worker.setDaemon(true);
        worker.start();
        JsonObject bean = new JsonObject();
        bean.addProperty("taskId", id);
        JsonObject answer = Backend.ok();
        answer.add("pdfBean", bean);
        return answer;
    }

    private void run(Task task, String code, List<String> urls) {
        try {
            File work = server.workDir();
            List<File> pdfs = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                File in = fetch(urls.get(i), new File(work, i + "-" + fileName(urls.get(i))));
                if (code.equals("30")) {
                    File dir = new File(work, "page" + i);
                    pdfs.add(office(in, "pdf", null, dir));
                } else {
                    if (!isPdf(in)) {
                        throw new IOException(fileName(urls.get(i)) + " 不是PDF");
                    }
                    pdfs.add(in);
                }
                task.progress = (i + 1) / (double) (urls.size() + 1);
            }
            File out = new File(work, "result.pdf");
            if (pdfs.size() == 1) {
                Files.copy(pdfs.get(0).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                List<String> command = new ArrayList<>();
                command.add("pdfunite");
                for (File pdf : pdfs) {
                    command.add(pdf.getPath());
                }
                command.add(out.getPath());
                exec(command, work);
            }
            task.size = out.length();
            task.url = server.putFile(baseName(urls.get(0)) + ".pdf", Files.readAllBytes(out.toPath()));
            task.progress = 1;
            task.status = "Done";
        } catch (Exception e) {
            task.msg = "转换失败: " + e.getMessage();
            task.status = "Failed";
        }
    }

    /** GET /q?token=<taskId>&...&taskId=<taskId> */
    JsonObject taskStatus(Map<String, String> query) {
        String id = query.getOrDefault("taskId", query.getOrDefault("token", ""));
        Task task = tasks.get(id);
        JsonObject answer = new JsonObject();
        JsonObject result = new JsonObject();
        answer.addProperty("token", id);
        if (task == null) {
            answer.addProperty("code", 10004);
            answer.addProperty("msg", "任务不存在");
            result.addProperty("status", "NotFound");
        } else {
            answer.addProperty("code", 10000);
            answer.addProperty("msg", task.msg);
            result.addProperty("status", task.status);
            result.addProperty("progress", task.progress);
            result.addProperty("count", task.count);
            result.addProperty("filesize", task.size);
            result.addProperty("fileurl", task.url);
            result.addProperty("pdfurl", task.url);
        }
        answer.add("result", result);
        return answer;
    }

    // ---- conversions ----

    private File fromPdf(File pdf, String type, File work) throws IOException, InterruptedException {
        switch (type) {
            case "docx":
                return office(pdf, "docx", "writer_pdf_import", work);
            case "pptx":
                return office(pdf, "pptx", "impress_pdf_import", work);
            default: {
                // xlsx: the text of each page with its layout, a cell per run of text
                File text = new File(work, "text.txt");
                exec(List.of("pdftotext", "-layout", "-enc", "UTF-8", pdf.getPath(), text.getPath()), work);
                StringBuilder csv = new StringBuilder();
                for (String line : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
                    line = line.replace("\f", "");
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    String[] cells = line.trim().split("\\s{2,}");
                    for (int i = 0; i < cells.length; i++) {
                        csv.append(i == 0 ? "" : ",").append('"').append(cells[i].replace("\"", "\"\"")).append('"');
                    }
                    csv.append('\n');
                }
                File table = new File(work, "table.csv");
                Files.write(table.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
                return office(table, "xlsx", "CSV:44,34,76,1", work);
            }
        }
    }

    /** soffice --headless --convert-to; one at a time, with the server's own profile. */
    private File office(File in, String format, String filter, File outDir) throws IOException, InterruptedException {
        synchronized (office) {
            if (profile == null) {
                profile = server.workDir();
            }
            outDir.mkdirs();
            List<String> command = new ArrayList<>();
            command.add("soffice");
            command.add("-env:UserInstallation=" + profile.toURI());
            command.add("--headless");
            command.add("--norestore");
            if (filter != null) {
                command.add("--infilter=" + filter);
            }
            command.add("--convert-to");
            command.add(format);
            command.add("--outdir");
            command.add(outDir.getPath());
            command.add(in.getPath());
            exec(command, outDir);
        }
        String name = in.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + "." + format);
        if (!out.isFile() || out.length() == 0) {
            throw new IOException("LibreOffice made no " + format);
        }
        return out;
    }

    private static void exec(List<String> command, File dir) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "log.txt")).start();
        if (!process.waitFor(180, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IOException(command.get(0) + " timed out");
        }
        if (process.exitValue() != 0) {
            throw new IOException(command.get(0) + " exit " + process.exitValue());
        }
    }

    /** The file behind an address: from the store, else downloaded. */
    private File fetch(String url, File to) throws IOException {
        to.getParentFile().mkdirs();
        File stored = server.fileOf(url);
        if (stored != null) {
            if (!stored.isFile()) {
                throw new IOException("文件不存在");
            }
            Files.copy(stored.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return to;
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(15000);
        http.setReadTimeout(60000);
        try (InputStream in = http.getInputStream()) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    private static boolean isPdf(File file) throws IOException {
        byte[] head = new byte[5];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.read(head) == 5 && new String(head, StandardCharsets.ISO_8859_1).equals("%PDF-");
        }
    }

    private static String fileName(String url) {
        String path = url.split("[?#]")[0];
        String name = StandInServer.decode(path.substring(path.lastIndexOf('/') + 1));
        return name.isEmpty() ? "file" : name;
    }

    private static String baseName(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static JsonObject codeAnswer(String code, String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (data != null) {
            answer.addProperty("data", data);
        }
        return answer;
    }

    /** The file-list calls answer status and desinfo (the converter's spelling). */
    private static JsonObject listError(String desinfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", Backend.BAD_REQUEST);
        answer.addProperty("desinfo", desinfo);
        return answer;
    }

    private static JsonObject badRequest(String message) {
        JsonObject answer = codeAnswer("400", null);
        answer.addProperty("message", message);
        return answer;
    }

    /** The reverse of app.config2.CodecUtil.encryptDesSqx: DES with the key "sqx" + code + "gsd". */
    static String decryptDesSqx(String data, String code) throws Exception {
        DESKeySpec spec = new DESKeySpec(("sqx" + code + "gsd").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
