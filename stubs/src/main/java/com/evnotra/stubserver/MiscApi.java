// Part of the stub server standing in for the doctor app's backend: app config, update check and its APK,
// uploads and the files they serve, placeholder images and pages, and the captcha token and page.
package com.evnotra.stubserver;

import com.evnotra.stubserver.StubServer.ApiError;
import com.evnotra.stubserver.StubServer.Raw;
import com.evnotra.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.evnotra.stubserver.Store.json;

class MiscApi {
    /** The versionCode the update check offers. */
    static volatile int latestVersionCode = 2;

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/doctor/restful/config.json", req -> {
            JsonObject o = new JsonObject();
            o.add("setting", Store.arrOf(json("name", "帮助中心", "icon", st.img("90A4AE"), "url", st.baseUrl + "/static/page/help.html")));
            o.add("a_store", new JsonArray());
            o.add("start", new JsonArray());
            JsonObject other = new JsonObject();
            other.add("inside", new JsonArray());
            other.add("outside", new JsonArray());
            other.add("forum", new JsonArray());
            other.add("doctorapp", Store.arrOf(json("id", 1, "icon", st.img("7986CB"), "url",
                    st.baseUrl + "/static/page/guide.html", "title", "医生指南")));
            o.add("other_entry", other);
            o.add("contact", json("wechat", "example_service", "phone", "400-000-0000", "qrcode", st.img("212121")));
            o.add("wechatInfo", json("name", "示例客服", "avatar", st.img("66BB6A"), "intro", "添加客服微信，完成医生认证",
                    "wechat", "example_service"));
            return o;
        });
        s.route("GET", "/update/app.json", req -> json("app", "doctor", "versionCode", latestVersionCode,
                "log", "1. 修复已知问题\n2. 优化聊天体验", "download_url", st.baseUrl + "/static/app/doctor.apk"));
        s.route("POST", "/upload.php", req -> upload(st, req));
        s.route("POST", "/upload_normal.php", req -> upload(st, req));
        s.route("GET", "/restful/misc/token.json", req -> json("token", UUID.randomUUID().toString().replace("-", "")));
        s.route("GET", "/app/code.html", req -> {
            String token = req.params.getOrDefault("token", UUID.randomUUID().toString().replace("-", ""));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>安全验证</title></head><body style=\"text-align:center;font-family:sans-serif\">"
                    + "<p>请点击按钮完成验证</p><button id=\"ok\" style=\"font-size:18px;padding:10px 30px\">点击完成验证</button>"
                    + "<script>document.getElementById('ok').onclick=function(){var r={type:'ValidateSuccess',token:'" + token
                    + "',challenge:'c" + token + "',validate:'v" + token + "',seccode:'v" + token + "|jordan'};"
                    + "location.href='bzinner://'+encodeURIComponent(JSON.stringify(r));};</script></body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "/static/app/doctor.apk", req -> new Raw("application/vnd.android.package-archive", apk()));
        s.route("GET", "/static/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            if (req.path.contains("/static/files/")) {
                byte[] b = st.files.get(name);
                if (b == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "文件不存在");
                return new Raw(name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", b);
            }
            if (req.path.contains("/static/img/") && name.matches("[0-9A-Fa-f]{6}\\.png")) {
                return new Raw("image/png", png(Integer.parseInt(name.substring(0, 6), 16)));
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>示例页面</title></head><body><h3>示例页面</h3><p>"
                    + name + "</p></body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Stores the first file part; an upload with a "forcename" is stored under that name, so the signed-in
     * user's avatar (at the forcename the avatar upload hands out) keeps its one address.
     */
    private static Object upload(Store st, Req req) throws ApiError {
        if (req.files.isEmpty()) throw new ApiError(StubServer.ERR_PARAM, "没有上传文件");
        String part = req.files.keySet().iterator().next();
        String original = req.params.getOrDefault("name", req.fileNames.get(part));
        String ext = original != null && original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')) : "";
        String forcename = req.str("forcename");
        String name = forcename.isEmpty() ? UUID.randomUUID().toString().replace("-", "") + ext : forcename;
        st.files.put(name, req.files.get(part));
        String url = st.baseUrl + "/static/files/" + name;
        return json("url", url);
    }

    /** A solid-colour 16x16 PNG. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** An archive with the shape of an APK (a manifest entry); only the download is exercised. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.evnotra.doctor\"/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
